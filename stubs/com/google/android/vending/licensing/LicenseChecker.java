// Stand-in for the Play licence library's LicenseChecker (LVL): no licence server answers, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    /** Policy.RETRY: the server could not be reached. */
    private static final int RETRY = 291;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * All arguments are ignored, so no policy or key is consulted before answering.
     */
    public LicenseChecker(Context context, l policy, String encodedPublicKey) {
    }

    /** The callback is told "not allowed" (RETRY) on the main thread. */
    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.b(RETRY);
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
