/*
 * Keeps only the application context, which outlives any screen, for the scheduling work. instance
 * is a shared static slot.
 */
package b8;

import android.content.Context;

/**
 * Keeps the application context for the alarm schedule work that runs after the app's screens
 * start. instance is set by whoever starts that work.
 */
public class SchedulerHelper {
    public static SchedulerHelper instance;
    public final Context context;

    public SchedulerHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
