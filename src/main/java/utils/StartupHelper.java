/*
 * Keeps one application-wide context in a static field; initialize must run before other code
 * reads it, or the field stays null.
 */
package utils;

import android.content.Context;

/**
 * Start-up work of the app on Android 8.0 and later.
 */
public final class StartupHelper {
    public static Context context;

    private StartupHelper() {
    }

    public static void initialize(Context context) {
        StartupHelper.context = context.getApplicationContext();
    }
}
