/*
 * start replaces the static instance with a new timer and posts its first tick one interval later.
 * run counts once through the view model and reposts itself, so ticks continue until stop removes
 * the pending callback. All posts go to the main looper, so ticks run on the main thread. stop
 * clears instance only when it is the current timer.
 */
package l6;

import android.os.Handler;
import android.os.Looper;

import a6.CounterItem;
import y5.CounterDetailViewModel;

/**
 * The detail screen's interval counting: while it runs, the counter goes up every
 * incrementInterval seconds (speakingIntervalIncrementTimeOn) or down every decrementInterval
 * seconds (speakingIntervalDecrementTimeOn). One runs at a time.
 */
public class ReminderTimer implements Runnable {
    /**
     * The one running timer, or null; start stops it before building another.
     */
    public static ReminderTimer instance;

    public final CounterDetailViewModel viewModel;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final boolean increment;
    public final long intervalMillis;

    private ReminderTimer(CounterDetailViewModel viewModel, boolean increment, long intervalMillis) {
        this.viewModel = viewModel;
        this.increment = increment;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Starts the counter's interval counting, if it has one, in place of a running one.
     */
    public static void start(CounterDetailViewModel viewModel, CounterItem counter) {
        if (instance != null) {
            instance.stop();
        }
        if (counter.speakingIntervalIncrementTimeOn && counter.incrementInterval > 0) {
            // Seconds become milliseconds, so an incrementInterval of 5 gives 5000. Increment wins
            // when both modes are on.
            instance = new ReminderTimer(viewModel, true, counter.incrementInterval * 1000L);
        } else if (counter.speakingIntervalDecrementTimeOn && counter.decrementInterval > 0) {
            instance = new ReminderTimer(viewModel, false, counter.decrementInterval * 1000L);
        } else {
            // With no interval mode, instance stays null, because the running timer was already
            // stopped above.
            return;
        }
        instance.handler.postDelayed(instance, instance.intervalMillis);
    }

    @Override
    public void run() {
        // A null counter skips the count for this tick but still reposts.
        CounterItem counter = viewModel.currentCounter.getValue();
        if (counter != null) {
            if (increment) {
                viewModel.addCount(counter, false);
            } else {
                viewModel.subtractCount(counter);
            }
        }
        handler.postDelayed(this, intervalMillis);
    }

    public void stop() {
        handler.removeCallbacks(this);
        if (instance == this) {
            instance = null;
        }
    }
}
