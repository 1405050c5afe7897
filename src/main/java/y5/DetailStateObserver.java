/*
 * Hides or shows the detail content frame as CounterDetailViewModel's loading flag changes.
 */
package y5;

import android.view.View;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;
import com.evtavo.hourlyreminder.R;

/**
 * While the counter loads, the detail content is hidden.
 */
public class DetailStateObserver implements Observer<Boolean> {
    public final CounterDetailActivity activity;

    public DetailStateObserver(CounterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        // Only true hides the frame, so a null value shows it. INVISIBLE keeps the frame's space,
        // so the layout does not jump when loading ends.
        activity.findViewById(R.id.content_frame).setVisibility(Boolean.TRUE.equals(value) ? View.INVISIBLE : View.VISIBLE);
    }
}
