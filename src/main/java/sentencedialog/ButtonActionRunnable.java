/*
 * Clears the animation on the given button, then removes any further posts of this same runnable
 * from the handler.
 */
package sentencedialog;

import android.os.Handler;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** Ends the view's highlight animation after its delay. */
public final class ButtonActionRunnable implements Runnable {
    public final AlarmDefaultTextPreference preference;
    public final android.widget.ImageButton view;
    public final Handler handler;

    public ButtonActionRunnable(AlarmDefaultTextPreference preference, android.widget.ImageButton view, Handler handler) {
        this.preference = preference;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.clearAnimation();
        }
        // Removing pending copies of this runnable stops a repeated post from clearing the
        // animation again later.
        handler.removeCallbacks(this);
    }
}
