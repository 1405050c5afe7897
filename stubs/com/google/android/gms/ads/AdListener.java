// Stand-in for Google Mobile Ads' AdListener (play-services-ads): the ad stand-ins only ever report a failed load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
