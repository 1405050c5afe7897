package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's thread pools: diskIO (one thread, database reads and writes in order), internetWrite
 * (a small pool for background jobs such as seeding the database) and mainThread.
 */
public class AppExecutors {
    public final Executor diskIO;
    public final Executor internetWrite;
    public final Executor mainThread;

    public AppExecutors() {
        diskIO = Executors.newSingleThreadExecutor();
        internetWrite = Executors.newFixedThreadPool(3);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
    }
}
