/*
 * Runnable that closes the fragment's progress dialog if it is still showing, then clears the
 * handler it was given.
 */
package ontime;

import android.os.Handler;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

/**
 * Posted after a pause or finish: closes a progress dialog still showing and empties the
 * handler it was posted on.
 */
public final class HandlerCleanupTask implements Runnable {
    public final OnTimeFragment fragment;
    public final Handler handler;

    public HandlerCleanupTask(OnTimeFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            // The dismiss only runs when a dialog exists and is on screen.
            fragment.dismissProgressDialog3();
        }
        // A null token removes every pending callback and message on this handler, not only those
        // tied to this task.
        handler.removeCallbacksAndMessages(null);
    }
}
