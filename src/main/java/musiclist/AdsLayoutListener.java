/*
 * One-shot layout listener on MusicListActivity's ad row. It waits until the row has a real width,
 * then builds an adaptive banner sized to that width and loads it.
 */
package musiclist;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.MusicListActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Once the ad row is laid out, a banner as wide as the row is put in it and asked for. */
public class AdsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MusicListActivity activity;
    public final LinearLayout adsLayout;

    public AdsLayoutListener(MusicListActivity activity, LinearLayout adsLayout) {
        this.activity = activity;
        this.adsLayout = adsLayout;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires again and again, and adding the banner causes another layout, so the
        // listener removes itself first and the body runs only once.
        adsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        AdView adView = new AdView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // The width is in pixels and the size call wants dp. For example, 1080 px at density 3.0
        // gives 360 dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (adsLayout.getWidth() / density)));
        adView.setAdUnitId(activity.getString(R.string.banner_alarm_full_popup_unit_id));
        // Anything already in the row is dropped, so it ends up holding only this banner.
        adsLayout.removeAllViews();
        adsLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
