package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background executors of the app.
 */
public final class AppExecutors {
    /** Runs database writes one after another, off the main thread. */
    public final Executor internetWrite = Executors.newSingleThreadExecutor();
}
