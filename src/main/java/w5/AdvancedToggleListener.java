/*
 * Reacts to the advanced toggle: the frame's visibility follows the checked state. On the first
 * opening after the counter has loaded, it creates an AppConfig for that counter, keeps it in the
 * activity's counterState, and places it in the settings frame.
 */
package w5;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.evtavo.counter.counterAddEdit.AddEditCounterActivity;
import com.evtavo.hourlyreminder.R;

import a6.CounterItem;

/**
 * Opens and closes the advanced settings below the counter's fields. The first opening puts the
 * counter's AppConfig there.
 */
public class AdvancedToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AddEditCounterActivity activity;
    public final ToggleButton toggleButton;
    public final FrameLayout advancedFrame;

    public AdvancedToggleListener(AddEditCounterActivity activity, ToggleButton toggleButton, FrameLayout advancedFrame) {
        this.activity = activity;
        this.toggleButton = toggleButton;
        this.advancedFrame = advancedFrame;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        advancedFrame.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        CounterItem counter = AddEditCounterActivity.getViewModel(activity).currentCounter.getValue();
        // counterState prevents adding a second fragment on later openings. If the counter has not
        // loaded yet, the frame opens empty and the next opening tries again.
        if (isChecked && activity.counterState == null && counter != null) {
            // Passing false keeps the fragment from scrolling to the item style rows.
            activity.counterState = AppConfig.newInstance(counter.id, counter.name, false);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame_settings, activity.counterState).commit();
        }
    }
}
