/*
 * Keeps the alarm screen's two ad views in static fields shared across the process, so any caller
 * can pause or tear them down without holding the views itself; stopAll pauses both, and release
 * destroys both and clears the fields.
 */
package billing;

import com.google.android.gms.ads.BaseAdView;

/**
 * The alarm screen's two ad views: the on-time banner and the alarm (full popup) banner.
 */
public class MediaController {
    public static BaseAdView bannerAd = null;
    public static BaseAdView fullAd = null;

    /**
     * Ignores null, so stopAll does nothing harmful before a view is stored or after release has
     * cleared it.
     */
    public static void pause(BaseAdView ad) {
        if (ad != null) {
            ad.pause();
        }
    }

    /** Stops what the ad views play by pausing both. */
    public static void stopAll() {
        pause(bannerAd);
        pause(fullAd);
    }

    /** Destroys both ad views and forgets them. */
    public static void release() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (fullAd != null) {
            fullAd.destroy();
            fullAd = null;
        }
    }
}
