/*
 * Runnable that clears any animation on the given ImageButton, then empties the handler it came
 * with.
 */
package listeners;

import android.os.Handler;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * Posted when the default-sentence dialog is reset: stops the animation left on the view.
 */
public final class DelayedButtonRunnable implements Runnable {
    public final DefaultTextPreference preference;
    public final android.widget.ImageButton view;
    public final Handler handler;

    public DelayedButtonRunnable(DefaultTextPreference preference, android.widget.ImageButton view, Handler handler) {
        this.preference = preference;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.clearAnimation();
        }
        // Passing null removes every pending callback and message of this handler, not just this
        // runnable, so anything else queued on it is cancelled too.
        handler.removeCallbacksAndMessages(null);
    }
}
