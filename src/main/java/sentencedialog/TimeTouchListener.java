/*
 * Dims the time row to half alpha on ACTION_DOWN and restores it on ACTION_UP or ACTION_CANCEL.
 */
package sentencedialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** The time row dims while pressed; the tap itself goes on to TimeClickListener. */
public final class TimeTouchListener implements View.OnTouchListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public TimeTouchListener(AlarmDefaultTextPreference preference, Context context) {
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
        // Returning false leaves the event unconsumed, so the view still detects its click.
        return false;
    }
}
