/*
 * Logs one info line once Mobile Ads initialisation completes; the status argument is never read,
 * so adapter states go unchecked here.
 */
package com.evtavo.hourlyreminder.ui;

import com.evtavo.hourlyreminder.tools.AppLogger;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Hears that the Mobile Ads SDK has started.
 */
public class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
        AppLogger.logInfo("[AppApplication] MobileAds initialized");
    }
}
