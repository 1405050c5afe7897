// Stand-in for Play services' Task (play-services-tasks, kept out with the Firebase stand-ins): an already finished task.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final boolean successful;
    private final TResult result;

    public Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    /** The listener hears on the main thread, as with the real tasks. */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        // This returns the result even for a failed task, while the real Task throws in that case.
        return result;
    }
}
