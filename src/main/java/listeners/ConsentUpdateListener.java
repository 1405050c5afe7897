/*
 * Callback for a Google consent-information update. A success needs no action here, and a failure
 * reason is passed to AppUtils.logError with the activity as context.
 */
package listeners;

import android.app.Activity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

import util.AppUtils;

/**
 * Takes the answer to a consent update started from the privacy item; a failure is logged.
 */
public class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final Activity activity;

    public ConsentUpdateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        AppUtils.logError(activity, "ConsentUpdateListener ", reason);
    }
}
