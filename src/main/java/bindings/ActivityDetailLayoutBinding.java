/*
 * Binding for the detail screen's layout: the constructor looks up the content frame and the ad
 * view by id in the root once and holds them in final fields.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * Binding of activity_detail_layout.
 */
public class ActivityDetailLayoutBinding extends LayoutBinding {
    public final FrameLayout contentFrame;
    public final AdManagerAdView detailCounterAdsView;

    public ActivityDetailLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        contentFrame = root.findViewById(R.id.content_frame);
        detailCounterAdsView = root.findViewById(R.id.detail_counter_ads_view);
    }
}
