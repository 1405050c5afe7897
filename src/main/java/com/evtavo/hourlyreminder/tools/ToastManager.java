package com.evtavo.hourlyreminder.tools;

import android.widget.Toast;

public class ToastManager {
    // Keeps a single Toast; a new one cancels the previous one.
    private static Toast currentToast = null;
    public static void cancelToast() {
        if (currentToast != null)
            currentToast.cancel();
        currentToast = null;
    }

    /**
     * The previous toast is cancelled before being replaced. Passing null just drops the
     * reference.
     */
    public static void replaceToast(Toast newToast) {
        if (currentToast != null)
            currentToast.cancel();

        currentToast = newToast;
    }
}
