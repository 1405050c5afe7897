// Stand-in for Google Mobile Ads' MobileAds (play-services-ads): there is no ad SDK to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * This does nothing, while the real call starts the SDK in the background.
     */
    public static void initialize(Context context) {
    }

    /** The listener hears on the main thread that initialisation is done (with no ad network). */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
