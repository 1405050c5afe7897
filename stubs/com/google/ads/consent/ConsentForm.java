// Stand-in for the Google consent SDK's ConsentForm (consent-library): never built, since no consent information arrives.
package com.google.ads.consent;

public class ConsentForm {
    private ConsentForm() {
    }
}
