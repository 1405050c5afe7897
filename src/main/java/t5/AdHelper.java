/*
 * Offers two ways to show a banner, each checking ad-free status first. loadBannerAd fills an
 * AdManagerAdView already in the layout, while createBannerAdView builds an adaptive AdView sized
 * to the screen width. Callers of createBannerAdView must handle a null return.
 */
package t5;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import billing.BillingHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * Banners of the counter, sentence and do-not-disturb screens. Ad-free users get none.
 */
public class AdHelper {
    /** Hides the banner for ad-free users; otherwise requests an ad for it. */
    public static void loadBannerAd(Activity activity, AdManagerAdView adView) {
        if (BillingHelper.ProVersionChecker.isAdFree(activity)) {
            adView.setVisibility(View.GONE);
            return;
        }
        // The request is built with no targeting or extras.
        adView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * For ad-free users hides the container and returns null. Otherwise puts a banner as wide as
     * the window into the container, requests an ad for the unit and returns the banner.
     */
    public static AdView createBannerAdView(Activity activity, Context context, FrameLayout container, WindowManager windowManager, String adUnitId) {
        if (BillingHelper.ProVersionChecker.isAdFree(context)) {
            container.setVisibility(View.GONE);
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Adaptive sizes take the width in dp: pixels divided by density, truncated. Example: 1080
        // px at density 2.75 gives 392 dp.
        int widthDp = (int) (metrics.widthPixels / metrics.density);

        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        // The anchored adaptive size chooses a banner height suited to this width in the current
        // orientation.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp));
        // Existing children are removed first, so a repeated call does not stack banners in the
        // container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
