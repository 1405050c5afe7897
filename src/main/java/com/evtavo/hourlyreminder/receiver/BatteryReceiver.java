/*
 * Listens for battery broadcasts and turns changes in charge level or plug state into
 * notifications, bells and spoken messages. onReceive stores level and plug state in static
 * fields, takes a timed wake lock, and posts a main-thread runnable. That runnable compares the
 * level with the one saved in preferences and, depending on the enabled options, posts a runnable
 * for a power change, a low battery or a completed charge. showBatteryNotification builds a
 * notification for a BatteryEvent and starts a BatteryReceiverAsyncTask unless an alert is already
 * running; the task's onPostExecute calls handleSpeakBellChild, which picks the bell, child sound
 * or text from preferences, posts the notification, speaks, and schedules a follow-up runnable.
 * The steps share state through static fields (levels, plug state, last event, alerting flag,
 * notification receiver) and through instance fields such as the builder and the current task.
 */
package com.evtavo.hourlyreminder.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import battery.PreferenceUtils;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.battery.BatteryChargingCompletedPreference;
import com.evtavo.hourlyreminder.preference.battery.BatteryChargingInPreference;
import com.evtavo.hourlyreminder.preference.battery.BatteryChargingOutPreference;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Objects;

import androidx.core.app.NotificationCompat;

import player.AlarmPlayer;

import notification.NotificationActionReceiver;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;

import util.PrefUtils;
import util.AppUtils;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Copied from batteryLevel in onReceive before a connect or disconnect broadcast refreshes the
     * level, so it holds the level as it stood before that refresh.
     */
    public static int previousLevel;
    /**
     * Static, so every receiver instance sees the same value; it is -1 when a BATTERY_CHANGED
     * intent lacks the level extra.
     */
    public static int batteryLevel;
    /**
     * Taken from the plugged extra of BATTERY_CHANGED, or forced to 2 on power connected and 0 on
     * power disconnected.
     */
    public static int pluggedState;
    /**
     * Event of the most recent alert request; showBatteryNotification compares it with the new
     * event to decide whether a running task is cancelled. It is updated even when the new alert
     * is dropped.
     */
    public static BatteryEvent lastEvent = BatteryEvent.CHARGER_DISCONNECTED;
    /**
     * Set when an alert task starts and cleared by releaseWakeLock or by the do-not-disturb exit
     * in onPostExecute; while it is true, showBatteryNotification starts no new task in any
     * instance.
     */
    public static boolean isAlerting = false;
    /**
     * Static and registered on the application context, so a single action receiver serves every
     * BatteryReceiver instance; the flag below records whether that registration succeeded.
     */
    public static NotificationActionReceiver notificationReceiver = null;
    public static boolean notificationReceiverRegistered = false;
    /**
     * Overwritten by each onReceive and showBatteryNotification call, and used for strings,
     * preferences and log calls in later steps.
     */
    public Context context;
    /**
     * Acquired fresh on each broadcast with a 60 second timeout.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Low-battery threshold in percent, parsed from a string preference whose default is "30".
     */
    public int lowPercentage;
    /**
     * Cleared together with repeatHandler when the completed level is reached while the device is
     * not charging; pending callbacks for this runnable are removed first.
     */
    public Runnable repeatRunnable;
    public Handler repeatHandler;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * The one alert task this receiver tracks; null means none is tracked. handleSpeakBellChild
     * stores its sound and speech decisions on this task.
     */
    public BatteryReceiverAsyncTask alertTask;
    /**
     * The task gets only a weak reference, so it does not keep the receiver reachable by itself.
     */
    public WeakReference<BatteryReceiver> selfReference;
    /**
     * Set by a connect or disconnect broadcast and consumed by the posted runnable, where it gives
     * the power-change path priority over level alerts.
     */
    public boolean powerStateChanged = false;
    /**
     * Mirrors the "pref_battery_level" preference so that a repeated level can be skipped.
     */
    public int lastLevel = -1;
    /**
     * Parsed from a string preference when the completed level is reached; set to 0 when that
     * level is reached while not charging.
     */
    public int completedRepeatCount = 1;
    /**
     * Used as the notification id for notify and cancel, and as the request code of the content
     * PendingIntent, so each battery alert replaces the previous one.
     */
    public final int notificationId = 20180119;
    /**
     * Action filtered by notificationReceiver and carried by the PendingIntent set as the
     * notification's content intent.
     */
    public final String stopSpeakingAction = "action_stop_notification_speaking";
    /**
     * The four channel names are overwritten with localized strings in handleSpeakBellChild before
     * any channel is created on API 26 and above.
     */
    public String connectedChannelName = "battery_channle_connected_name";
    public String disconnectedChannelName = "battery_channle_disconnected_name";
    public String completedChannelName = "battery_channle_completed_name";
    public String lowChannelName = "battery_channle_connected_name";
    /**
     * Instance flag guarding against registering this receiver twice.
     */
    public boolean batteryReceiverRegistered = false;

    /**
     * Kind of alert; getEventTag maps each value to a short tag used in log lines.
     */
    public enum BatteryEvent {
        CHARGER_CONNECTED,
        CHARGER_DISCONNECTED,
        BATTERY_LOW,
        BATTERY_COMPLETED
    }

    /**
     * Registers on the application context so the registration is not tied to the caller's
     * lifetime; power connect and disconnect actions are added only from Oreo on. If registration
     * throws, the error is logged and the flag stays false, so a later call tries again.
     */
    public final void registerBatteryReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
            if (AppUtils.isAtLeastOreo()) {
                intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
                intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            }
            if (!this.batteryReceiverRegistered) {
                context.getApplicationContext().registerReceiver(this, intentFilter);
                this.batteryReceiverRegistered = true;
            }
        } catch (Exception e) {
            AppUtils.logError(this.context, "BatteryReceiver registerBatteryChangeReceiver() ", e.getMessage());
        }
    }

    /**
     * Clears the static alerting flag and releases the lock only if it is still held, so calling
     * it twice or after the 60 second timeout has already expired does nothing more.
     */
    public final void releaseWakeLock() {
        isAlerting = false;
        AppUtils.isAtLeastOreo();
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }

    /**
     * Called for each registered battery or power broadcast: it takes a wake lock, may unregister
     * everything when both alert types are disabled, updates the static level and plug state,
     * makes sure the action receiver is registered, and posts the real decision to the main looper
     * 10 ms later.
     */
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Returns before any wake lock is taken, so nothing needs releasing.
        if (intent == null) {
            return;
        }
        this.context = context;
        try {
            // The 60 second timeout lets the lock end on its own on paths that never call
            // releaseWakeLock.
            this.wakeLock = WakeLockHelper.newWakeLock2(context);
            this.wakeLock.acquire(60000L);
        } catch (Exception e) {
            AppUtils.logError(this.context, getClass().getSimpleName() + " onReceive() wakeLock ", e.getMessage());
        }
        Objects.toString(notificationReceiver);
        // With both plug and level alerts off, the receiver unregisters itself and the shared
        // action receiver and returns, so later broadcasts stop arriving until
        // registerBatteryReceiver is called again.
        if (!PreferenceUtils.isBatteryPlugAlertEnabled(context) && !PreferenceUtils.isBatteryLevelAlertEnabled(context)) {
            if (this.batteryReceiverRegistered) {
                try {
                    context.unregisterReceiver(this);
                    this.batteryReceiverRegistered = false;
                } catch (Exception e) {
                    AppUtils.logError(this.context, "BatteryReceiver unRegisterBatteryChangeReceiver() ", e.getMessage());
                }
            }
            if (notificationReceiverRegistered) {
                try {
                    context.unregisterReceiver(notificationReceiver);
                    notificationReceiverRegistered = false;
                    notificationReceiver = null;
                } catch (Exception e) {
                    AppUtils.logError(context, "BatteryReceiver unRegisterNotificationReceiver() ", e.getMessage());
                }
            }
            return;
        }
        String action = intent.getAction();
        // Only BATTERY_CHANGED carries these extras; a missing extra gives -1.
        if (action != null && action.equals("android.intent.action.BATTERY_CHANGED")) {
            try {
                batteryLevel = intent.getIntExtra("level", -1);
                intent.getIntExtra("scale", -1);
                pluggedState = intent.getIntExtra("plugged", -1);
            } catch (Exception e) {
                AppUtils.logError(this.context, "BatteryReceiver ", e.getLocalizedMessage());
            }
        }
        Context applicationContext = context.getApplicationContext();
        // The action receiver is created and registered once per process; if registration throws,
        // the flag stays false and the next broadcast tries again with a new instance.
        if (notificationReceiver == null || !notificationReceiverRegistered) {
            notificationReceiver = new NotificationActionReceiver(this);
            try {
                Objects.toString(notificationReceiver);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(this.stopSpeakingAction);
                applicationContext.registerReceiver(notificationReceiver, intentFilter);
                notificationReceiverRegistered = true;
            } catch (Exception e) {
                AppUtils.logError(this.context, getClass().getSimpleName() + "notificationReceiver() 5", e.getMessage());
            }
        }
        // Intents without a status extra give -1, so charging is false for them.
        int status = intent.getIntExtra("status", -1);
        // status 2 = charging, 5 = full
        boolean charging = status == 2 || status == 5;
        intent.getIntExtra("plugged", -1);
        // Captured before the connect and disconnect branches below overwrite batteryLevel.
        previousLevel = batteryLevel;
        // Power connected and disconnected set the plug state directly and read the level from
        // BatteryManager instead of from the intent; both mark powerStateChanged.
        if (action != null && action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            pluggedState = 2;
            this.powerStateChanged = true;
            BatteryManager batteryManager = (BatteryManager) context.getSystemService("batterymanager");
            if (batteryManager != null) {
                batteryLevel = batteryManager.getIntProperty(4);
            }
        } else if (action != null && action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
            pluggedState = 0;
            BatteryManager batteryManager = (BatteryManager) context.getSystemService("batterymanager");
            if (batteryManager != null) {
                batteryLevel = batteryManager.getIntProperty(4);
            }
            this.powerStateChanged = true;
        }
        // Copies the statics into locals so the posted runnable sees the values from this
        // broadcast even if another broadcast changes the statics before it runs.
        int plugged = pluggedState;
        int level = batteryLevel;
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    int previous = BatteryReceiver.previousLevel;
                    // Defaults to the current level, so with no saved value the level counts as
                    // unchanged. For example, if the saved value is 57 and 57 arrives with no
                    // power change, the runnable only releases the wake lock.
                    int savedLevel = BatteryReceiver.this.lastLevel = PrefUtils.getInt(context, level, "pref_battery_level");
                    // A level of 0 or below (including -1 from a missing extra) is skipped unless
                    // the power state changed.
                    if (!BatteryReceiver.this.powerStateChanged && (level <= 0 || level == savedLevel)) {
                        BatteryReceiver.this.releaseWakeLock();
                    } else {
                        BatteryReceiver.this.lowPercentage = Integer.valueOf(PrefUtils.getString(context, "key_desk_clock_settings_battery_use_percentage", "30"));
                        // A power change takes priority over level checks; the flag is reset
                        // first, so the next broadcast without a connect or disconnect goes down
                        // the level path.
                        if (BatteryReceiver.this.powerStateChanged) {
                            BatteryReceiver.this.powerStateChanged = false;
                            new Handler(Looper.getMainLooper()).postDelayed(new PowerChangedRunnable(plugged, level, context, BatteryReceiver.this), 10L);
                            // The level is saved so that an identical level on the next broadcast
                            // is skipped.
                            BatteryReceiver.this.lastLevel = level;
                            PrefUtils.putInt(context, level, "pref_battery_level");
                        } else if (PreferenceUtils.isBatteryLevelAlertEnabled(context)) {
                            boolean lowUse = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_use", false);
                            boolean completedUse = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_use", false);
                            int completedPercentage = Integer.valueOf(PrefUtils.getString(context, "key_desk_clock_settings_battery_completed_percentage", "100"));
                            // Low is checked before completed. With the default threshold of 30, a
                            // level of 25 is low; completion needs exact equality, so with a
                            // completed percentage of 100 only a level of exactly 100 matches.
                            boolean isLow = lowUse && level <= BatteryReceiver.this.lowPercentage;
                            boolean isCompleted = completedUse && level == completedPercentage;
                            if (isLow) {
                                new Handler(Looper.getMainLooper()).postDelayed(new BatteryLowRunnable(level, plugged, context, BatteryReceiver.this), 2000L);
                            } else if (isCompleted) {
                                BatteryReceiver.this.completedRepeatCount = Integer.valueOf(PrefUtils.getString(context, "key_desk_clock_settings_battery_completed_repeat", "1"));
                                // While charging (status 2 or 5) the completed alert is posted
                                // after 2 seconds; otherwise the repeat count is zeroed and any
                                // pending repeat callbacks are dropped.
                                if (charging) {
                                    try {
                                        new Handler(Looper.getMainLooper()).postDelayed(new BatteryCompletedRunnable(BatteryReceiver.this, isCompleted, charging, context, level), 2000L);
                                    } catch (Exception e) {
                                        AppUtils.logError(BatteryReceiver.this.context, BatteryReceiver.this.getClass().getSimpleName() + "showBatteryNotification() charge_complete ", e.getMessage());
                                    }
                                } else {
                                    BatteryReceiver.this.completedRepeatCount = 0;
                                    if (BatteryReceiver.this.repeatHandler != null) {
                                        BatteryReceiver.this.repeatHandler.removeCallbacksAndMessages(BatteryReceiver.this.repeatRunnable);
                                    }
                                    BatteryReceiver.this.repeatHandler = null;
                                    BatteryReceiver.this.repeatRunnable = null;
                                    BatteryReceiver.this.releaseWakeLock();
                                }
                            } else {
                                BatteryReceiver.this.releaseWakeLock();
                            }
                            // Saving the level after each decision means a low alert fires once
                            // per new level. For example, 25 alerts, 25 again is skipped, and 24
                            // alerts again.
                            BatteryReceiver.this.lastLevel = level;
                            PrefUtils.putInt(context, level, "pref_battery_level");
                        }
                    }
                    handler.removeCallbacksAndMessages(this);
                }
            }, 10L);
        } catch (Exception e) {
            // A failure to post is logged, and the wake lock is released because no runnable will
            // release it.
            AppUtils.logError(this.context, getClass().getSimpleName() + " onReceive() ", e.getMessage());
            releaseWakeLock();
        }
    }

    /**
     * Synchronized on the receiver so that two alerts cannot rebuild the same builder and task
     * fields at once. It cancels the previous notification, builds a fresh builder, and starts a
     * new alert task unless one is tracked or an alert is still running.
     */
    public static void showBatteryNotification(BatteryReceiver receiver, Context context, Uri soundUri, int smallIcon, int level, BatteryEvent event, boolean restart) throws Exception {
        synchronized (receiver) {
            receiver.context = context;
            Objects.toString(receiver.notificationManager);
            NotificationManager notificationManager = receiver.notificationManager;
            if (notificationManager != null) {
                notificationManager.cancel(receiver.notificationId);
            }
            String ticker = "";
            // The ticker text depends only on the event; a BatteryEvent outside these cases leaves
            // the ticker empty.
            switch (event) {
                case CHARGER_CONNECTED:
                    ticker = receiver.context.getString(R.string.battery_plugged_in);
                    break;
                case CHARGER_DISCONNECTED:
                    ticker = receiver.context.getString(R.string.battery_plugged_out);
                    break;
                case BATTERY_LOW:
                    ticker = receiver.context.getString(R.string.battery_low);
                    break;
                case BATTERY_COMPLETED:
                    ticker = receiver.context.getString(R.string.battery_completed);
                    break;
                default:
                    break;
            }
            // When do-not-disturb is active now, only a toast with the ticker is shown, and the
            // method returns before a builder or task is created.
            if (DndSettingsFragment.isDndActiveNow(context)) {
                Toast.makeText(context, context.getString(R.string.do_not_disturb_mode) + ": " + ticker, Toast.LENGTH_SHORT).show();
                return;
            }
            String levelText = receiver.context.getString(R.string.battery_charging_level, Integer.valueOf(level));
            // The builder starts with an empty channel id; on API 26 and above
            // handleSpeakBellChild sets the per-event channel before the notification is built.
            receiver.notificationBuilder = new NotificationCompat.Builder(receiver.context, "");
            try {
                Bitmap bitmap = AppUtils.getLargeIcon(receiver.context.getResources());
                receiver.notificationBuilder.setLargeIcon(bitmap);
            } catch (Exception e) {
                AppUtils.logError(receiver.context, "BatteryReceiver showBatteryNotification() 1 ", e.getMessage());
            }
            receiver.notificationBuilder.setContentTitle(receiver.context.getString(R.string.battery_charge_status));
            NotificationCompat.Builder builder = receiver.notificationBuilder;
            builder.setSmallIcon(smallIcon);
            builder.setColor(AppUtils.getPrimaryColor(receiver.context));
            receiver.notificationBuilder.setTicker(ticker);
            receiver.notificationBuilder.setAutoCancel(true);
            receiver.notificationBuilder.setOngoing(false);
            receiver.notificationBuilder.setContentText(receiver.context.getString(R.string.alert_notification_channel_description_for_battery_group) + ": " + levelText);
            builder = receiver.notificationBuilder;
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // The level is treated as a percentage of 100; the scale extra from the intent is not
            // applied.
            builder.setProgress(100, level, false);
            getEventTag(event);
            if (event == BatteryEvent.CHARGER_CONNECTED || event == BatteryEvent.CHARGER_DISCONNECTED || event == BatteryEvent.BATTERY_LOW || event == BatteryEvent.BATTERY_COMPLETED) {
                Objects.toString(lastEvent);
                event.toString();
                // A new event or a forced restart cancels the running alert
                if (lastEvent != event || restart) {
                    // cancel(true) also interrupts the background thread; per AsyncTask's
                    // contract, a cancelled task gets onCancelled instead of onPostExecute.
                    BatteryReceiverAsyncTask task = receiver.alertTask;
                    if (task != null) {
                        task.cancel(true);
                    }
                    receiver.alertTask = null;
                }
                Objects.toString(receiver.alertTask);
                boolean alerting = BatteryReceiver.isAlerting;
                // A repeated event while a task is still tracked, or any event while isAlerting is
                // set, is dropped, and its wake lock is released right away.
                if (receiver.alertTask == null && !alerting) {
                    BatteryReceiver.isAlerting = true;
                    receiver.selfReference = new WeakReference<>(receiver);
                    BatteryReceiverAsyncTask task = new BatteryReceiverAsyncTask(receiver.selfReference);
                    receiver.alertTask = task;
                    task.level = level;
                    task.event = event;
                    task.soundUri = soundUri;
                    // The thread pool executor keeps this task from queuing behind other
                    // AsyncTasks on the default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                } else {
                    receiver.releaseWakeLock();
                }
                lastEvent = event;
            }
        }
    }

    /**
     * Called from onPostExecute on the main thread. It reads the event's text, bell, child-sound
     * and capacity preferences, sets vibration and sound from the ringer mode, posts the
     * notification if anything is to be shown, and speaks the text. It returns early without a
     * task because its decisions are stored on that task.
     */
    public static void handleSpeakBellChild(BatteryReceiver receiver, Context context, BatteryEvent event, Uri childSound, int level) {
        if (receiver.alertTask == null) {
            AppUtils.log(context, "handleSpeakBellChild() batteryReceiverAsyncTask == NULL");
            return;
        }
        boolean headsetSpeaker = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_headset_speaker", false);
        // Headset state comes from static flags kept by the headset and Bluetooth receivers.
        boolean headsetConnected = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;
        // Notification usage unless a headset is connected and the speaker option is off
        int usage;
        if (headsetConnected && headsetSpeaker || !headsetConnected) {
            usage = 5;
        } else if (Build.VERSION.SDK_INT >= 26) {
            usage = 1;
        } else {
            usage = 3;
        }
        String text = "";
        Uri bellUri;
        boolean hasBell;
        boolean useChild;
        boolean speakCapacity;
        // Each event reads its own preference keys; an unset bell URI is stored as an empty
        // string, so hasBell is false for it.
        switch (event) {
            case CHARGER_CONNECTED:
                text = BatteryChargingInPreference.getUseText(context);
                bellUri = Uri.parse(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_in_bell_uri", ""));
                hasBell = !TextUtils.isEmpty(bellUri.toString());
                useChild = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_in_child", true);
                speakCapacity = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_in_remaining_capacity", true);
                break;
            case CHARGER_DISCONNECTED:
                text = BatteryChargingOutPreference.getSpokenText(context);
                bellUri = Uri.parse(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_out_bell_uri", ""));
                hasBell = !TextUtils.isEmpty(bellUri.toString());
                useChild = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_out_child", true);
                speakCapacity = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_out_remaining_capacity", true);
                break;
            case BATTERY_LOW:
                text = PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_low_use_text", context.getString(R.string.battery_plugged_low_text));
                bellUri = Uri.parse(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_low_bell_uri", ""));
                hasBell = !TextUtils.isEmpty(bellUri.toString());
                useChild = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_child", true);
                speakCapacity = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_remaining_capacity", true);
                break;
            case BATTERY_COMPLETED:
                text = BatteryChargingCompletedPreference.getUseText(context);
                bellUri = Uri.parse(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_completed_bell_uri", ""));
                hasBell = !TextUtils.isEmpty(bellUri.toString());
                useChild = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_child", true);
                speakCapacity = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_remaining_capacity", true);
                break;
            // An event outside the four cases leaves the text empty and the bell URI null.
            default:
                bellUri = null;
                hasBell = false;
                useChild = true;
                speakCapacity = true;
                break;
        }
        Objects.toString(bellUri);
        // Non-empty text means both speaking and showing the notification; with no bell and the
        // child sound off, vibration is set to a zero-length pattern.
        if (!TextUtils.isEmpty(text)) {
            BatteryReceiverAsyncTask task = receiver.alertTask;
            task.speakText = true;
            task.showNotification = true;
            if (TextUtils.isEmpty(bellUri.toString()) && !useChild) {
                NotificationCompat.Builder builder = receiver.notificationBuilder;
                if (builder != null) {
                    builder.setVibrate(new long[]{0L, 0L});
                }
            }
        } else {
            receiver.alertTask.speakText = false;
        }
        int ringerMode = PrefUtils.getRingerMode((AudioManager) context.getSystemService("audio"), context);
        // Sound only in normal ringer mode; vibrate or silent patterns otherwise
        boolean soundOn;
        if (ringerMode != 2) {
            if (ringerMode == 1) {
                // The pattern starts with a 0 ms delay, followed by a 100 ms vibration.
                receiver.notificationBuilder.setVibrate(new long[]{0L, 100L});
            } else if (ringerMode == 0) {
                receiver.notificationBuilder.setVibrate(new long[]{0L});
            }
            soundOn = false;
        } else {
            soundOn = true;
        }
        // A bell takes priority over the child sound. Below Oreo the sound is attached to the
        // builder, while on Oreo and above it is played through Ringtone further down, because the
        // channel itself is silent.
        if (hasBell) {
            if (soundOn && !AppUtils.isAtLeastOreo()) {
                receiver.notificationBuilder.setSound(bellUri, usage);
            }
            receiver.alertTask.showNotification = true;
        } else if (PrefUtils.isVoiceChildrenAvailable(context) && useChild) {
            if (soundOn && !AppUtils.isAtLeastOreo()) {
                receiver.notificationBuilder.setSound(childSound, usage);
            }
            receiver.alertTask.showNotification = true;
        }
        // The notification is posted only if the text, bell or child-sound branch above set
        // showNotification.
        if (receiver.alertTask.showNotification) {
            if (receiver.notificationManager == null) {
                receiver.notificationManager = (NotificationManager) context.getSystemService("notification");
            }
            // On API 26 and above, a silent channel with a per-event id is created on every alert,
            // and the builder is pointed at that id.
            if (Build.VERSION.SDK_INT >= 26) {
                receiver.connectedChannelName = context.getString(R.string.alert_notification_channel_description_battery_connected);
                receiver.disconnectedChannelName = context.getString(R.string.alert_notification_channel_description_battery_disconnected);
                receiver.completedChannelName = context.getString(R.string.alert_notification_channel_description_battery_completed);
                receiver.lowChannelName = context.getString(R.string.alert_notification_channel_description_battery_low);
                String channelName = receiver.connectedChannelName;
                String channelId = "battery_channle_connected_id";
                switch (event) {
                    case CHARGER_CONNECTED:
                        channelName = receiver.connectedChannelName;
                        break;
                    case CHARGER_DISCONNECTED:
                        channelName = receiver.disconnectedChannelName;
                        channelId = "battery_channle_disconnected_id";
                        break;
                    case BATTERY_LOW:
                        channelName = receiver.lowChannelName;
                        channelId = "battery_channle_low_id";
                        break;
                    case BATTERY_COMPLETED:
                        channelName = receiver.completedChannelName;
                        channelId = "battery_channle_completed_id";
                        break;
                    default:
                        break;
                }
                NotificationChannel channel = PrefUtils.createNotificationChannel(5, channelId, channelName);
                channel.setSound(null, null);
                channel.setVibrationPattern(new long[]{0L, 0L});
                int contentType = usage != 1 ? 4 : 2;
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
                // The channel is silent, so the bell or child sound is played directly
                if (hasBell) {
                    if (soundOn) {
                        try {
                            Ringtone ringtone = RingtoneManager.getRingtone(context, bellUri);
                            ringtone.setAudioAttributes(attributes);
                            ringtone.play();
                        } catch (Exception e) {
                            AppUtils.logError(context, "BatteryReceiver RingtoneManager bell ", e.getMessage());
                        }
                    }
                    receiver.alertTask.showNotification = true;
                } else if (PrefUtils.isVoiceChildrenAvailable(context) && useChild) {
                    if (soundOn) {
                        try {
                            Ringtone ringtone = RingtoneManager.getRingtone(context, childSound);
                            ringtone.setAudioAttributes(attributes);
                            ringtone.play();
                        } catch (Exception e) {
                            AppUtils.logError(context, "BatteryReceiver RingtoneManager child ", e.getMessage());
                        }
                    }
                    receiver.alertTask.showNotification = true;
                }
                // The group id and the group name are both the localized group string.
                String groupName = context.getString(R.string.alert_notification_channel_description_for_battery_group);
                NotificationChannelGroup group = new NotificationChannelGroup(groupName, groupName);
                if (receiver.notificationManager != null) {
                    receiver.notificationManager.createNotificationChannelGroup(group);
                }
                channel.setGroup(groupName);
                if (receiver.notificationManager != null) {
                    receiver.notificationManager.createNotificationChannel(channel);
                }
                receiver.notificationBuilder.setChannelId(channelId);
            }
            // The manager was fetched above if it was null, and the fixed notification id makes
            // this replace any earlier battery notification.
            NotificationManager notificationManager = receiver.notificationManager;
            Notification notification = receiver.notificationBuilder.build();
            notificationManager.notify(receiver.notificationId, notification);
        }
        // The capacity phrase is appended to the event text; for example, at level 57 the spoken
        // text ends with the capacity string, "57", "%" and the closing string.
        if (speakCapacity) {
            text = new StringBuilder().append(text).append(context.getString(R.string.battery_current_capacity)).append(level).append("%").append(context.getString(R.string.is)).toString();
        }
        Objects.toString(childSound);
        // When there is neither text nor capacity to speak, the alert is only logged; otherwise
        // the text is spoken, but only in normal ringer mode.
        if (!receiver.alertTask.speakText && !speakCapacity) {
            PrefUtils.logMessage(context, "[\ubca8 \ubc30\ud130\ub9ac]  [\uc0c1\ud0dc] " + getEventTag(event) + " [\ubca8] " + hasBell + " [\uc544\uc774] " + useChild);
        } else {
            // Speech waits 2000 ms after a bell, 3000 ms when the child option is on (even if no
            // child sound played), and starts immediately otherwise.
            int delay = hasBell ? 2000 : useChild ? 3000 : 0;
            PrefUtils.logMessage(context, "[\ub9d0 \ubc30\ud130\ub9ac]  [\uc0c1\ud0dc] ".concat(getEventTag(event)));
            if (soundOn) {
                AlarmPlayer.speak(delay, 1007, context.getApplicationContext(), text, true);
            }
        }
    }

    /**
     * Returns a short tag for log lines: CON, DISCON, LOW or COMP, and an empty string for
     * anything else.
     */
    public static String getEventTag(BatteryEvent batteryEvent) {
        switch (batteryEvent) {
            case CHARGER_CONNECTED:
                return "CON";
            case CHARGER_DISCONNECTED:
                return "DISCON";
            case BATTERY_LOW:
                return "LOW";
            case BATTERY_COMPLETED:
                return "COMP";
            default:
                return "";
        }
    }

    /**
     * Carries the event, level and sound into one alert run and collects the speakText and
     * showNotification decisions made in handleSpeakBellChild; it reaches the receiver only
     * through a weak reference.
     */
    public static final class BatteryReceiverAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        public BatteryEvent event;
        public Uri soundUri;
        public final WeakReference<BatteryReceiver> receiverRef;
        /**
         * Set by showBatteryNotification before executeOnExecutor, so onPreExecute already sees
         * it.
         */
        public int level = 0;
        public int progress = 0;
        public boolean speakText = false;
        public boolean showNotification = false;

        public BatteryReceiverAsyncTask(WeakReference<BatteryReceiver> weakReference) {
            this.receiverRef = weakReference;
        }

        /**
         * Runs on the thread that called executeOnExecutor. It resets progress and both flags,
         * then sets the builder's progress and an event-specific title.
         */
        @Override // android.os.AsyncTask
        public final void onPreExecute() {
            super.onPreExecute();
            BatteryReceiver batteryReceiver = this.receiverRef.get();
            this.progress = 0;
            this.speakText = false;
            this.showNotification = false;
            Objects.toString(batteryReceiver == null ? "null" : batteryReceiver.notificationManager);
            Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());
            // If the receiver has been collected, the builder is left untouched.
            if (batteryReceiver == null) {
                return;
            }
            try {
                if (batteryReceiver.notificationBuilder != null) {
                    batteryReceiver.notificationBuilder.setAutoCancel(true);
                    NotificationCompat.Builder notificationBuilder = batteryReceiver.notificationBuilder;
                    int level = this.level;
                    notificationBuilder.setProgress(100, level, false);
                    if (this.event == BatteryEvent.CHARGER_CONNECTED) {
                        notificationBuilder.setContentTitle(batteryReceiver.context.getString(R.string.battery_plugged_in));
                    } else if (this.event == BatteryEvent.CHARGER_DISCONNECTED) {
                        notificationBuilder.setContentTitle(batteryReceiver.context.getString(R.string.battery_plugged_out));
                    } else if (this.event == BatteryEvent.BATTERY_LOW) {
                        notificationBuilder.setContentTitle(batteryReceiver.context.getString(R.string.battery_plugged_low_text));
                    } else if (this.event == BatteryEvent.BATTERY_COMPLETED) {
                        notificationBuilder.setContentTitle(batteryReceiver.context.getString(R.string.battery_plugged_completed_text));
                    }
                }
            } catch (NullPointerException e) {
                AppUtils.logError(batteryReceiver.context, BatteryReceiverAsyncTask.class.getSimpleName() + " BatteryReceiverAsyncTask() 2 ", e.getMessage());
            }
        }

        /**
         * The loop adds 100 to progress on each pass, so it runs twice (progress 0, then 100) and
         * returns null once progress reaches 200; an interrupt from cancel(true) during the sleep
         * is ignored.
         */
        @Override // android.os.AsyncTask
        public final Integer doInBackground(Integer[] params) {
            BatteryReceiver batteryReceiver = this.receiverRef.get();
            this.progress = 0;
            while (true) {
                int current = this.progress;
                if (current > 100) {
                    return null;
                }
                try {
                    Thread.sleep(0L);
                } catch (InterruptedException e) {
                }
                this.progress = current + 100;
            }
        }

        /**
         * Both cancel callbacks only defer to AsyncTask; nothing is cleaned up here.
         */
        @Override // android.os.AsyncTask
        public final void onCancelled() {
            super.onCancelled();
        }

        @Override // android.os.AsyncTask
        public final void onCancelled(Integer result) {
            super.onCancelled(result);
        }

        /**
         * Runs on the main thread after doInBackground returns. It builds the stop action's
         * PendingIntent, checks do-not-disturb, calls handleSpeakBellChild for the event, and
         * schedules AlertFinishedRunnable.
         */
        @Override // android.os.AsyncTask
        public final void onPostExecute(Integer result) {
            super.onPostExecute(result);
            BatteryReceiver receiver = this.receiverRef.get();
            Objects.toString(receiver != null ? receiver.notificationManager : "null");
            isCancelled();
            if (receiver == null) {
                return;
            }
            if (isCancelled()) {
                new Handler(Looper.getMainLooper()).postDelayed(new CancelledTaskRunnable(receiver), 0L);
                return;
            }
            // Tapping the notification broadcasts the stop action to the shared action receiver.
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
            // and FLAG_IMMUTABLE is added from API 23 on.
            Intent intent = new Intent(receiver.stopSpeakingAction);
            intent.putExtra("stop_notification_speaking", true);
            int sdkInt = Build.VERSION.SDK_INT;
            int flags = sdkInt >= 23 ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
            PendingIntent broadcast = PendingIntent.getBroadcast(receiver.context, receiver.notificationId, intent, flags);
            // If do-not-disturb is on and the battery do-not-disturb option is off, only a toast
            // is shown; the alert flag is cleared and the wake lock released before returning.
            if (!PrefUtils.getBoolean(receiver.context, "key_desk_clock_settings_battery_do_not_disturb", false) && PrefUtils.isDoNotDisturb(receiver.context)) {
                PrefUtils.showToast(R.string.disable_battery_notification_in_do_not_disturb_summary, receiver.context, false);
                BatteryReceiver.isAlerting = false;
                receiver.releaseWakeLock();
                return;
            }
            NotificationCompat.Builder builder = receiver.notificationBuilder;
            if (builder != null) {
                builder.setContentIntent(broadcast);
                // From API 31, this asks for the notification to be shown immediately rather than
                // deferred.
                if (sdkInt >= 31) {
                    builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                }
            }
            // The extra-bell index is read per event after handleSpeakBellChild; -1 means none is
            // set.
            int plusBellIndex = -1;
            if (this.event == BatteryEvent.CHARGER_CONNECTED) {
                BatteryReceiver.handleSpeakBellChild(receiver, receiver.context, BatteryEvent.CHARGER_CONNECTED, this.soundUri, this.level);
                plusBellIndex = PrefUtils.getInt(receiver.context, -1, "key_desk_clock_settings_battery_plugged_in_plus_bell_index");
            } else if (this.event == BatteryEvent.CHARGER_DISCONNECTED) {
                BatteryReceiver.handleSpeakBellChild(receiver, receiver.context, BatteryEvent.CHARGER_DISCONNECTED, this.soundUri, this.level);
                plusBellIndex = PrefUtils.getInt(receiver.context, -1, "key_desk_clock_settings_battery_plugged_out_plus_bell_index");
            } else if (this.event == BatteryEvent.BATTERY_LOW) {
                BatteryReceiver.handleSpeakBellChild(receiver, receiver.context, BatteryEvent.BATTERY_LOW, this.soundUri, this.level);
                plusBellIndex = PrefUtils.getInt(receiver.context, -1, "key_desk_clock_settings_battery_plugged_low_plus_bell_index");
            } else if (this.event == BatteryEvent.BATTERY_COMPLETED) {
                BatteryReceiver.handleSpeakBellChild(receiver, receiver.context, BatteryEvent.BATTERY_COMPLETED, this.soundUri, this.level);
                plusBellIndex = PrefUtils.getInt(receiver.context, -1, "key_desk_clock_settings_battery_plugged_completed_plus_bell_index");
            }
            // AlertFinishedRunnable is scheduled only if something was shown or spoken.
            if (this.showNotification || this.speakText) {
                // Wait long enough for the chosen extra bell to finish
                int delay;
                // Indexes 0 and below wait 5000 ms, and unlisted positive indexes wait 11000 ms.
                // Index 5 uses Calendar.HOUR, which is 12-hour: at 3 am or 3 pm it waits 15000 ms,
                // and at 7 it waits 30000 ms.
                if (plusBellIndex > 0) {
                    if (plusBellIndex == 8) {
                        delay = 23000;
                    } else if (plusBellIndex == 9) {
                        delay = 32000;
                    } else if (plusBellIndex == 11) {
                        delay = 16000;
                    } else if (plusBellIndex == 5) {
                        Calendar instance = Calendar.getInstance();
                        instance.setTimeInMillis(System.currentTimeMillis());
                        delay = instance.get(Calendar.HOUR) < 5 ? 15000 : 30000;
                    } else {
                        delay = 11000;
                    }
                } else {
                    delay = 5000;
                }
                Objects.toString(this.event);
                new Handler(Looper.getMainLooper()).postDelayed(new AlertFinishedRunnable(receiver), delay);
            }
        }
    }
}
