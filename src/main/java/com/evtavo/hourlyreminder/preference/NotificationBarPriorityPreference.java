/*
 * Decides how the notification priority setting is edited. Where notification channels exist,
 * opening it dismisses the inherited list dialog after a short delay and shows a two-button dialog
 * instead. Each button makes sure its channel (full or short, both under one shared group) exists,
 * then opens the system settings page for that channel, where the user sets its priority.
 * Otherwise the inherited list dialog is used, filled by buildDialog, and commitOrRevert settles
 * the chosen index when it closes.
 */
package com.evtavo.hourlyreminder.preference;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference_custom.CustomDialogState;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;

import listeners.CancelClickListener2;
import listeners.ListItemClickListener;

import util.AppUtils;
import util.PrefUtils;

import sound.AlarmSoundPlayer;

/**
 * The working and committed indexes used here are inherited from CustomListPreference; this class
 * only decides how they are copied.
 */
public class NotificationBarPriorityPreference extends CustomListPreference {
    public final String logPrefix = "[NotificationBarPriorityPreference] ";
    public int priority = 3;

    /**
     * Kept from the constructor because t() checks its theme and casts it to Activity before
     * showing; a non-Activity context makes that cast throw, the catch logs it, and no dialog
     * appears.
     */
    public final Context context;

    /**
     * A missing icon resource is logged rather than thrown, so the preference is still built.
     */
    public NotificationBarPriorityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        try {
            if (AppUtils.isDarkTheme(context)) {
                J(R.drawable.ic_notifications_active_white_24dp);
                T(R.drawable.ic_notifications_active_black_24dp);
            } else {
                J(R.drawable.ic_notifications_active_white_24dp);
                T(R.drawable.ic_notifications_active_black_24dp);
            }
        } catch (Resources.NotFoundException e) {
            AppUtils.logError(context, "NotificationBarPreference setIcon() ", e.getMessage());
        }
    }

    /**
     * Fills the list dialog for systems without channels with the priority entries array, a
     * selection computed from the string "3" (IMPORTANCE_DEFAULT), a ListItemClickListener tied to
     * this preference, and a cancel button handled by CancelClickListener2.
     */
    @Override
    public final void buildDialog(androidx.appcompat.app.e.a_2 builder, CustomDialogState dialogState) {
        this.h0 = a.getString(android.R.string.ok);
        this.i0 = a.getString(android.R.string.cancel);

        builder.i(R.array.notification_priority_entries,
                l(Integer.toString(NotificationManager.IMPORTANCE_DEFAULT)),
                new ListItemClickListener(this));

        builder.g(android.R.string.cancel, new CancelClickListener2());

        builder.d(null, null);
    }

    @Override
    public final void commitOrRevert(boolean positiveResult) {
        if (positiveResult) {
            committedIndex = workingIndex;
        } else {
            workingIndex = committedIndex;
        }
    }

    /**
     * On channel-capable systems super.t() is not called; a fresh two-button dialog is built on
     * every call, so nothing from an earlier opening is reused.
     */
    @Override
    public final void t() {
        // The channel APIs below need notification channel support; without it the parent's list dialog opens.
        if (AppUtils.isAtLeastOreo()) {
            // Dismiss the preference's current dialog shortly after.
            Handler mHandler = new Handler(Looper.getMainLooper());
            // The runnable reads the field named dialog when it runs, 10 ms later on the main
            // thread; the local Dialog declared further down is not in scope here, so it is not
            // the one dismissed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, 10 );

            Context c = a;

            // Inflated without a parent; both buttons are looked up inside this view, so the
            // layout must contain left_button and right_button, or findViewById returns null and
            // setText below fails.
            View dialogContent = LayoutInflater.from(c).inflate(R.layout.two_button_layot, null);

            androidx.appcompat.app.e.a_2 builder = new androidx.appcompat.app.e.a_2(c, (AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog));
            int drawableResId = AppUtils.isDarkTheme(context) ? R.drawable.ic_notifications_active_white_24dp : R.drawable.ic_notifications_active_black_24dp;
            builder.a.c = drawableResId;
            builder.l(R.string.notification_priority);
            builder.m(dialogContent);

            final Button left_button = (Button) dialogContent.findViewById(R.id.left_button);
            final Button right_button = (Button) dialogContent.findViewById(R.id.right_button);

            // Called before channelNameFull, channelNameShort, groupId and groupName are read,
            // both for the button labels and inside the click handlers.
            AlarmSoundPlayer.init(c);

            left_button.setText(AlarmSoundPlayer.channelNameFull);
            AppUtils.setButtonTint(left_button, AppUtils.getAccentColor(c));

            left_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same literal channel id appears in the existence check, the creation
                    // call and the settings intent, so all three must change together. An existing
                    // channel is left untouched and its settings page still opens.
                    if (!PrefUtils.channelExists(a, "Notification channel on time full id")) {
                        // The user-visible name of the channel.
                        NotificationChannel mChannel = PrefUtils.createNotificationChannel(3, "Notification channel on time full id", AlarmSoundPlayer.channelNameFull);

                        String groupId = AlarmSoundPlayer.groupId, groupName = AlarmSoundPlayer.groupName;
                        NotificationChannelGroup channelGroup = new NotificationChannelGroup(groupId, groupName);

                        NotificationManager mNotificationManager = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mNotificationManager != null) {
                            // The group is registered before the channel that names it through
                            // setGroup.
                            mNotificationManager.createNotificationChannelGroup(channelGroup);
                        }

                        String channelDescription = "";

                        // Configure the notification channel.
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // Sound and vibration are configured before creation, since the system
                        // ignores app changes to them once the channel exists; the channel starts
                        // silent.
                        mChannel.setSound(null, null);
                        // Set the Vibration Pattern for the notifications or null for default
                        mChannel.setVibrationPattern(new long[]{0L, 0L});
                        mChannel.setDescription(channelDescription);
                        mChannel.setGroup(groupId);

                        if (mNotificationManager != null) {
                            // With no NotificationManager nothing is created, but the settings
                            // intent below is still launched.
                            mNotificationManager.createNotificationChannel(mChannel);
                        }
                    }
                    // Opens the system page for this one channel of this app; the outer version
                    // check makes the channel settings action available.
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "Notification channel on time full id")
                            .putExtra(Settings.EXTRA_APP_PACKAGE, a.getPackageName());
                    a.startActivity(intent);
                }
            });

            right_button.setText(AlarmSoundPlayer.channelNameShort);
            AppUtils.setButtonTint(right_button, AppUtils.getAccentColor(c));

            right_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the left button, using the short channel name and its own id.
                    if (!PrefUtils.channelExists(a, "Notification_channel on time id")) {
                        // The user-visible name of the channel.
                        NotificationChannel mChannel = PrefUtils.createNotificationChannel(3, "Notification_channel on time id", AlarmSoundPlayer.channelNameShort);

                        String groupId = AlarmSoundPlayer.groupId, groupName = AlarmSoundPlayer.groupName;
                        NotificationChannelGroup channelGroup = new NotificationChannelGroup(groupId, groupName);

                        NotificationManager mNotificationManager = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mNotificationManager != null) {
                            mNotificationManager.createNotificationChannelGroup(channelGroup);
                        }

                        String channelDescription = "";

                        // Configure the notification channel.
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        mChannel.setSound(null, null);
                        // Set the Vibration Pattern for the notifications or null for default
                        mChannel.setVibrationPattern(new long[]{0L, 0L});
                        mChannel.setDescription(channelDescription);
                        mChannel.setGroup(groupId);

                        if (mNotificationManager != null) {
                            mNotificationManager.createNotificationChannel(mChannel);
                        }
                    }
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "Notification_channel on time id")
                            .putExtra(Settings.EXTRA_APP_PACKAGE, a.getPackageName());
                    a.startActivity(intent);
                }
            });

            // The positive button only closes this dialog; priority changes are made on the system
            // settings pages.
            builder.g(android.R.string.yes, new DismissClickListener());

            Dialog dialog = builder.a();

            if (!dialog.isShowing()) {
                try {
                    // Showing on a finishing Activity is skipped because its window is going away;
                    // any failure here, including a failed cast, is logged instead of crashing.
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    AppUtils.logError(context, "SpeakingTts() " + "showLanguageDialog" + " ", e.getLocalizedMessage());
                }
            }
        } else {
            // Without channel support the inherited behaviour runs, using buildDialog and
            // commitOrRevert.
            super.t();
        }
    }

}
