/*
 * Click listener for the board's notification-bar button. It flips the stored notification
 * setting, updates the button, and rebuilds the status notification.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's notification-bar button: shows or hides the status notification.
 */
public final class NotificationClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public NotificationClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the other board icons, this reads the current state back from PrefUtils rather
        // than a fragment field, and it works whether or not the app is on.
        boolean enabled = !PrefUtils.isNotificationEnabled(context);
        PrefUtils.setBoolean(context, "key_setting_noti_bar", enabled);
        fragment.setNotificationButton(context, enabled, false);
        PrefUtils.updateNotification(100, context);
    }
}
