/*
 * Runnable that shows or hides the fragment's floating action button according to isShown. It does
 * no thread switch of its own, so it must run on a thread that may touch the view.
 */
package u5;

import android.os.Handler;

import com.evtavo.counter.counter.CountersFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Shows or hides the list's + button on the main thread.
 */
public class UpdateFabRunnable implements Runnable {
    public final CountersFragment fragment;
    public final boolean isShown;
    public final Handler handler;

    public UpdateFabRunnable(CountersFragment fragment, boolean isShown, Handler handler) {
        this.fragment = fragment;
        this.isShown = isShown;
        this.handler = handler;
    }

    @Override
    public void run() {
        FloatingActionButton fab = fragment.getFab();
        // When the fragment has no button, there is nothing to show or hide.
        if (fab == null) {
            return;
        }
        if (isShown) {
            fab.show();
        } else {
            fab.hide();
        }
    }
}
