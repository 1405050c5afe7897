// Stand-in for the Google consent SDK's ConsentInformation (consent-library): no consent server, so updates fail.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /** False until consent information has been received, which never happens here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }

    /** Nothing is stored, so there is nothing to reset. */
    public void reset() {
    }

    /**
     * The publisher ids are ignored, while the real call sends them to the consent server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToUpdateConsentInfo("No consent server is reachable.");
            }
        });
    }
}
