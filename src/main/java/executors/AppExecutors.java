/*
 * Provides two single-thread executors, each running its tasks one at a time in submission order
 * on its own background thread, plus an executor for the main thread.
 */
package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background executors of the app.
 */
public final class AppExecutors {
    /** Runs database writes one after another, off the main thread. */
    public final Executor internetWrite = Executors.newSingleThreadExecutor();
    /** The counters' database reads and writes, in order, off the main thread. */
    public final Executor diskIO = Executors.newSingleThreadExecutor();
    /** Runs on the main thread. */
    public final Executor mainThread;

    public AppExecutors() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each command is posted to the main looper's queue, so it runs later even when execute is
        // called from the main thread.
        mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
    }
}
