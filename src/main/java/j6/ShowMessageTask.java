/*
 * Shows the stored message as a short toast when run; the toast needs a thread with a Looper, such
 * as the main thread.
 */
package j6;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public class ShowMessageTask implements Runnable {
    public final Context context;
    public final String message;

    public ShowMessageTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
