/*
 * Builds a fresh banner of the given size and makes it the layout's only child. It then stores the
 * banner in one of two static slots on MediaController, destroying the banner that slot held
 * before.
 */
package a7;

import android.app.Activity;
import android.widget.FrameLayout;

import billing.MediaController;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The alarm screen's banner. Called again on a configuration change, so a new banner replaces the
 * one before it.
 */
public class AdBannerLoader {
    /**
     * With a unit id (alarm mode) the banner becomes MediaController.fullAd and an ad is requested;
     * without one (on-time mode) it becomes MediaController.bannerAd and nothing is requested.
     */
    public static void loadBanner(Activity activity, FrameLayout layout, AdSize adSize, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        // Clearing the container first keeps exactly one banner in it.
        layout.removeAllViews();
        layout.addView(adView);

        if (adUnitId == null) {
            if (MediaController.bannerAd != null) {
                // The replaced banner is destroyed to release it before the static slot drops its
                // reference.
                MediaController.bannerAd.destroy();
            }
            MediaController.bannerAd = adView;
        } else {
            if (MediaController.fullAd != null) {
                MediaController.fullAd.destroy();
            }
            MediaController.fullAd = adView;
            // The unit id has to be set before loadAd issues the request.
            adView.setAdUnitId(adUnitId);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
