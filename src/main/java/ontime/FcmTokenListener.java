/*
 * Completion listener for a token request. It copies a successful, non-null result into a shared
 * AtomicReference, which another thread can read.
 */
package ontime;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the messaging token once the request finishes; a failed request leaves the reference
 * as it was.
 */
public final class FcmTokenListener implements OnCompleteListener<String> {
    public final AtomicReference<String> token;
    public final int requestCode;

    public FcmTokenListener(AtomicReference<String> token, int requestCode) {
        this.token = token;
        this.requestCode = requestCode;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // Failure and a null result are treated alike: the reference keeps its earlier value,
        // which may be null.
        if (task.isSuccessful() && task.getResult() != null) {
            token.set(task.getResult());
        }
    }
}
