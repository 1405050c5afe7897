/*
 * Runs on a handler once a highlight animation's delay has passed. It clears the view's animation,
 * skips a null view, and removes any other pending posts of itself so the effect ends only once.
 */
package sentencedialog;

import android.os.Handler;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** Ends the view's highlight animation after its delay. */
public final class ViewActionRunnable implements Runnable {
    public final AlarmDefaultTextPreference preference;
    public final android.view.View view;
    public final Handler handler;

    public ViewActionRunnable(AlarmDefaultTextPreference preference, android.view.View view, Handler handler) {
        this.preference = preference;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.clearAnimation();
        }
        handler.removeCallbacks(this);
    }
}
