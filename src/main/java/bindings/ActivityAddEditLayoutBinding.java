/*
 * Binding for the add/edit screen's layout: the constructor resolves each view by id from the root
 * once and keeps it in a final field, giving callers the content frames, the advanced-settings
 * toggle, the settings progress bar and text, and the ad view without repeated lookups.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * Binding of activity_add_edit_layout.
 */
public class ActivityAddEditLayoutBinding extends LayoutBinding {
    public final FrameLayout contentFrame;
    public final ToggleButton advancedSettingsButton;
    public final ContentLoadingProgressBar contentFrameSettingsContentProgressbar;
    public final TextView contentFrameSettingsLoadingTv;
    public final FrameLayout contentFrameSettings;
    public final AdManagerAdView detailCounterAdsView;

    public ActivityAddEditLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // findViewById searches the root's whole subtree and returns null when the id is absent,
        // so a layout variant lacking a view leaves that field null.
        contentFrame = root.findViewById(R.id.content_frame);
        advancedSettingsButton = root.findViewById(R.id.advanced_settings_button);
        contentFrameSettingsContentProgressbar = root.findViewById(R.id.content_frame_settings_content_progressbar);
        contentFrameSettingsLoadingTv = root.findViewById(R.id.content_frame_settings_loading_tv);
        contentFrameSettings = root.findViewById(R.id.content_frame_settings);
        detailCounterAdsView = root.findViewById(R.id.detail_counter_ads_view);
    }
}
