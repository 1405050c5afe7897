// Stand-in for the Google consent SDK's ConsentStatus (consent-library): the answer a consent update delivers.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
