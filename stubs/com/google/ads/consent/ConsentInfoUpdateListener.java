// Stand-in for the Google consent SDK's ConsentInfoUpdateListener (consent-library): only the failure is ever reported here.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
