/*
 * Runnable that calls the fragment's dismissProgressDialog3 whenever it runs; the time it fires is
 * set by whoever posts it.
 */
package ontime;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

/**
 * Closes the app-off progress dialog after its time is up, even if the work is still running.
 */
public final class ProgressDismissTask implements Runnable {
    public final OnTimeFragment fragment;

    public ProgressDismissTask(OnTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.dismissProgressDialog3();
    }
}
