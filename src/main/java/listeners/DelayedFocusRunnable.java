/*
 * Runnable that takes focus off the given view, if there is one, then empties the handler it came
 * with.
 */
package listeners;

import android.os.Handler;
import android.view.View;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * Takes the focus off a field of the default-sentence dialog a little later.
 */
public final class DelayedFocusRunnable implements Runnable {
    public final DefaultTextPreference preference;
    public final View view;
    public final Handler handler;

    public DelayedFocusRunnable(DefaultTextPreference preference, View view, Handler handler) {
        this.preference = preference;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.clearFocus();
        }
        // Passing null drops everything queued on this handler, so other work posted to the same
        // handler is cancelled as well.
        handler.removeCallbacksAndMessages(null);
    }
}
