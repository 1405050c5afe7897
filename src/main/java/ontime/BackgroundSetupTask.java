/*
 * Runnable holding an OnTimeFragment and a flag. It refreshes the status notification through
 * PrefUtils and, when the flag is set, the small, medium and large widgets through ReminderUtils2.
 */
package ontime;

import android.content.Context;

import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * Started on its own thread after the board's look changes: brings the status notification and,
 * with widgets true, the home-screen widgets up to date.
 */
public final class BackgroundSetupTask implements Runnable {
    public final OnTimeFragment fragment;
    public final boolean widgets;

    public BackgroundSetupTask(OnTimeFragment fragment, boolean widgets) {
        this.fragment = fragment;
        this.widgets = widgets;
    }

    @Override
    public final void run() {
        // The context is read when the task runs, not when it is built, so a context cleared in
        // the meantime ends the task before any update.
        Context context = fragment.mContext;
        if (context == null) {
            return;
        }
        PrefUtils.updateNotification(100, context);
        if (widgets) {
            ReminderUtils2.updateWidgetSmall(context);
            ReminderUtils2.updateWidgetMedium(context);
            ReminderUtils2.updateWidgetLarge(context);
        }
    }
}
