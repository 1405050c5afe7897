/*
 * Posted on a handler to give a view focus after a delay. It then removes any still-pending posts
 * of itself from that handler, so repeated posts focus the view only once; a null view is skipped.
 */
package sentencedialog;

import android.os.Handler;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** Gives the view the focus, once the dialog has settled. */
public final class FocusRequestRunnable implements Runnable {
    public final AlarmDefaultTextPreference preference;
    public final View view;
    public final Handler handler;

    public FocusRequestRunnable(AlarmDefaultTextPreference preference, View view, Handler handler) {
        this.preference = preference;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.requestFocus();
        }
        handler.removeCallbacks(this);
    }
}
