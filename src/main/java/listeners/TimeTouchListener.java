/*
 * Gives pressed feedback on the time row by dimming it to half opacity.
 */
package listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * Dims the time row while it is pressed; the touch goes on to the click listener.
 */
public final class TimeTouchListener implements View.OnTouchListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public TimeTouchListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            preference.currentTimeLayout.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            preference.currentTimeLayout.setAlpha(1.0f);
        }
        // Returning false leaves the touch unconsumed, so the click listener still receives the
        // tap.
        return false;
    }
}
