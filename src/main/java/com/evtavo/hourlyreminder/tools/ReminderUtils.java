/*
 * Static helper hub for an hourly reminder app: it reads and writes settings, builds the sentences
 * that are spoken or shown for the current time or the next stored alarm, posts the status-bar
 * notification with its action buttons, registers headset and Bluetooth receivers, picks speak
 * modes and volumes, and plays vibration patterns. Sentence builders combine front and back
 * messages, date text and a time made by getHourStr2, getMinutesStr2 and getAmPmStr2. Those three
 * read the next alarm from AlarmStore unless asked for the real current time. State shared across
 * calls lives in static fields: the notification manager and id, toast handler, receiver instances
 * and the hasSpeakSettingsText flag. Settings use two stores, per-key files from
 * getSharedPreferences(key) and the default shared preferences, and a value written to one store
 * is not seen when reading the other.
 */
package com.evtavo.hourlyreminder.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;
import com.evtavo.hourlyreminder.receiver.NotificationReceiver;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All members are static, so every caller in the process shares the same notification, receiver
 * and handler state held here.
 */
public class ReminderUtils {

    /**
     * Prepended to every log message written by this class.
     */
    public static String logPrefix = "[Tools] ";

    /**
     * Used as the notification id and as the request code of every PendingIntent built here.
     * showNotificationDelayed sets it to 30001, so later shows and clears use that value instead
     * of the starting 30000.
     */
    public static int notificationId = 30000;
    /**
     * Assigned only inside showNotification; until then clearNotification has nothing to cancel
     * with.
     */
    static NotificationManager notificationManager = null;

    /**
     * Replaced on every showToast call, so these fields only reach the most recent toast post.
     */
    public static Handler toastHandler = null;
    public static Runnable toastRunnable = null;

    /**
     * Written by makeSpeakSettingsText2: true only when the hourly sentence for the next alarm
     * came back non-empty.
     */
    public static boolean hasSpeakSettingsText = false;

    /**
     * Filled by sendScreenView each time a screen view is sent.
     */
    public static Tracker analyticsTracker;

    static Context appContext = null;

    public static Handler mainHandler = null;
    public static Runnable mainRunnable = null;

    public static Handler delayHandler = null;
    public static Runnable delayRunnable = null;

    /**
     * These hold the same numbers getSpeakMode returns for speaking (4) and for a vibrate ringer
     * with vibration on and speaking off (3).
     */
    public static int speakSilentMode = 4;
    public static int speakVibrateMode = 3;

    /**
     * Each register method unregisters a stored instance before creating a new one, so at most one
     * instance of each receiver is kept here.
     */
    public static HeadSetReceiver headSetReceiver = null;
    public static BlueToothReceiver blueToothReceiver = null;

    /**
     * Gets the tracker by casting the application object to AnalyticsApplication and sends one
     * event with the given category, action and label.
     */
    public static void sendAnalyticsEvent(Context context, String category, String action, String label) {

        try {
            Tracker t = ((AnalyticsApplication) context.getApplicationContext()).getTracker();

            // Build and send an Event.
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        } catch (Exception e) {
            // A failed cast or send is only printed, so analytics never interrupts the caller.
            e.printStackTrace();
        }
    }

    /**
     * Caches the tracker in analyticsTracker, enables advertising-id collection, then sets the
     * screen name and sends a screen view. Any exception is swallowed without logging.
     */
    public static void sendScreenView(String title, Context context) {

        try {

            // Get tracker.
            analyticsTracker = ((AnalyticsApplication) context.getApplicationContext()).getTracker();

            // Set screen name.
            analyticsTracker.enableAdvertisingIdCollection(true);
            // The screen name must be set before the hit is built, because the tracker attaches it
            // to the hits sent after it.
            analyticsTracker.setScreenName(title);

            // Send a screen view.
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {
        }
    }

    /**
     * Builds the preview of the default sentence from the stored front and back messages. With
     * speak-time on it joins front, date text, time and back. With it off it joins front, one
     * space and back. For example, front "Hello" and back "" give "Hello ". When both are empty
     * the result is a single space, which is replaced by the hourly_sentence_none string.
     */
    public static String getDefaultText2(Context context, boolean isHourlyDialog) {

        String frontText = "";
        String backText = "";
        String dateText = "";
        String last = "";

        // Both messages come from the per-key store, with string resources as defaults when
        // nothing was saved.
        frontText = getStringPreferenceOr("front_message", context.getString(R.string.default_speaking_text_summary), context);
        backText = getStringPreferenceOr("back_message", context.getString(R.string.default_speaking_text_back_summary), context);

        // Speak-time defaults to on when the per-key file has no value.
        boolean isSpeakTime = getBoolPreference("key_setting_speak_time", true, context);

        if (isSpeakTime) {

            dateText = SpeechDateUtils.getDateText(context, false);
            String timeStr = "";

            // In the hourly dialog the hour comes from the dialog's selected hour; otherwise the
            // display time of the next alarm is used.
            if (isHourlyDialog) {
                timeStr = getPreviewTimeStrHourlyDialog(context, true);
            } else {
                timeStr = getDisplayTimeStr(context);
            }

            // An empty front message gets no trailing space, so the sentence does not start with a
            // blank.
            if (frontText.equalsIgnoreCase("")) {
                // when no text in front
                frontText = "";
            } else {
                frontText = frontText + " ";
            }

            // No space is inserted before the back message when AM/PM comes before the time, and
            // one space is inserted otherwise.
            last = frontText + dateText + " " + timeStr + (isAmPmBeforeTime(context) ? "" : " ") + backText;


        } else {

            last = frontText + " " + backText;

            // Only reached when front and back are both empty, since then the concatenation is
            // exactly one space.
            if (last.equalsIgnoreCase(" ")) {
                last = context.getString(R.string.hourly_sentence_none);
            }
        }
        AppLogger.logInfo(logPrefix + "getDefaultText() = " + last + " isSpeakTime = " + isSpeakTime);

        return last;
    }

    /**
     * Hour 0 to 23 of the device clock in the default time zone.
     */
    public static int getCurrentHourOfDay() {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int day = c.get(Calendar.HOUR_OF_DAY);

        AppLogger.logDebug(logPrefix + "getCurrentHourOfDay = " + day);

        return day;
    }

    /**
     * Posts the toast on the main looper after delay milliseconds, so it can be called from any
     * thread. The context is captured by the runnable and used when it runs.
     */
    public static void showToast(long delay, final String text, final int length, final Context context) {

        toastHandler = new Handler(Looper.getMainLooper());
        toastRunnable = new Runnable() {
            @Override
            public void run() {

                Toast toast = Toast.makeText(context, text, length);
                // ToastManager is given the new toast before it is shown.
                ToastManager.replaceToast(toast);
                toast.show();

                // Removes any still-queued post of this same runnable object; each call creates a
                // new runnable.
                toastHandler.removeCallbacks(this);
            }
        };

        if (toastHandler != null)
            toastHandler.postDelayed(toastRunnable, delay);
    }

    /**
     * When the notification-bar setting is on, cancels the current notification at once and posts
     * showNotification after time milliseconds on the main looper. When the setting is off,
     * nothing is cancelled or shown.
     */
    public static void showNotificationDelayed(final Context context, int time) {

        // Set before clearNotification, so the cancel and the later notify both use 30001.
        notificationId = 30001;

        if (ReminderUtils.isNotiBarOn(context)) {
            clearNotification(context);

            // A local handler is used here; it does not touch the static delayHandler field.
            final Handler delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ReminderUtils.showNotification(context);

                    delayHandler.removeCallbacks(this);
                }
            }, time);
        }
    }

    /**
     * Builds and posts the status-bar notification. The title is the next reminder label followed
     * by getNextAlertDateStr2's date and time. The body is the next-message prefix plus either the
     * focused hourly sentence or getNextAlertText2. Three broadcast actions to
     * NotificationReceiver follow: speak, bell and app on/off. The NotificationManager is stored
     * in the static field and notify uses notificationId, so a repeat call replaces the existing
     * notification.
     */
    public static void showNotification(final Context context) {

        AppLogger.logError(logPrefix + "delayShowNotification()");

        //-----------------------------
        // THE NOTIFICATION TITLE
        //-----------------------------
        Context cxt = context.getApplicationContext();
        // AM/PM is included when the per-key am/pm setting is on, and a tomorrow-style date is
        // used for an alarm on another weekday.
        String nextTimeStr = ReminderUtils.getNextAlertDateStr2(cxt, ReminderUtils.isAmPm(cxt), true);

        Intent startIntent = new Intent(cxt, SettingsActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT drops any earlier content intent with the same request code before a
        // new one is made.
        PendingIntent intent = PendingIntent.getActivity(cxt, notificationId, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String icontentTitle = cxt.getString(R.string.next_reminder) + " " + cxt.getString(R.string.remind) + ": " + nextTimeStr;

        String msg = cxt.getString(R.string.hourly_reminder_next_message);

        String subText = "";
        String msg2 = "";

        // While HourlyTextTools reports text focus, its sentence is shown and no subtext is set.
        if (HourlyTextTools.hasTextFocus()) {

            msg2 = HourlyTextTools.getHourlySentence(cxt, true);
        } else {

            subText = getNextSubText(cxt);
            msg2 = ReminderUtils.getNextAlertText2(cxt, false);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cxt);

        String ticker = "";

        mBuilder.setContentTitle(icontentTitle);
        mBuilder.setContentText(msg + msg2);

        // getNextSubText replaces an empty sentence with a hint, so it returns an empty string
        // only from its exception path.
        if (!subText.equalsIgnoreCase("")) {
            mBuilder.setSubText(cxt.getString(R.string.next_reminder) + " " + cxt.getString(R.string.hourly_sentence) + subText);
        }

        ticker = icontentTitle + "\n" + msg + msg2;

        mBuilder.setContentIntent(intent);
        // PRIORITY_MAX asks pre-Oreo systems to rank the notification highest.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        // LED
        if (ReminderUtils.getBoolPreference("key_setting_noti_bar_led", false, cxt)) {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        }

        mBuilder.setSmallIcon(R.drawable.ic_stat_name);
        // The accent color comes from ReminderUtils2's current color setting.
        mBuilder.setColor(ReminderUtils2.getCurrentColor2(cxt));
        mBuilder.setTicker(ticker);

        boolean isBellEnabled = ReminderUtils.isBellEnabled(cxt);
        boolean isSpeakTime = ReminderUtils.isSpeakTime(cxt);
        boolean isSpeakDefaultText = ReminderUtils.isSpeakDefaultTextEnabled(cxt);
        // The speak icon counts as active when either the time or the default text is spoken.
        boolean isSpeak = isSpeakTime || isSpeakDefaultText;

        // Speak and bell icons show their active or inactive states only while the app is on. When
        // the app is off, both show the off icons whatever their settings are.
        if (ReminderUtils.isAppOn(cxt)) {

            mBuilder.addAction(isSpeak ? R.drawable.ic_mic_white_24dp : R.drawable.ic_mic_off_white_24dp, cxt.getString(R.string.speak), ReminderUtils.getSpeakActionIntent(cxt));
            mBuilder.addAction(isBellEnabled ? R.drawable.ic_notifications_active_white_24dp : R.drawable.ic_notifications_off_white_24dp, cxt.getString(R.string.alert), ReminderUtils.getBellActionIntent(cxt));
        } else {

            mBuilder.addAction(R.drawable.ic_mic_off_white_24dp, cxt.getString(R.string.speak), ReminderUtils.getSpeakActionIntent(cxt));
            mBuilder.addAction(R.drawable.ic_notifications_off_white_24dp, cxt.getString(R.string.alert), ReminderUtils.getBellActionIntent(cxt));
        }

        // APP ON OFF
        mBuilder.addAction(ReminderUtils.isAppOn(cxt) ? R.drawable.ic_settings_power_white_24dp : R.drawable.ic_power_settings_new_white_24dp,
                ReminderUtils.isAppOn(cxt) ? cxt.getString(R.string.app_off) : cxt.getString(R.string.app_on), ReminderUtils.getAppOnActionIntent(cxt));

        // Gets an instance of the NotificationManager service
        notificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        notificationManager.notify(notificationId, mBuilder.build());
    }

	/**
	 * Cancels by the current notificationId. It does nothing until showNotification has run in
	 * this process and stored the manager.
	 */
	public static void clearNotification(Context context) {

        AppLogger.logInfo(logPrefix + "clearNotification");

        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Keeps a single headset-plug receiver: any stored instance is unregistered first, then a new
     * one is registered for ACTION_HEADSET_PLUG. Failures are printed and swallowed.
     */
    public static void registerHeadSetReceiver(Context context) {

        try {
            if (ReminderUtils.headSetReceiver != null) {

                unregisterHeadSetReceiver(context);
            }

            ReminderUtils.headSetReceiver = new HeadSetReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(ReminderUtils.headSetReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that this context did not register throws IllegalArgumentException.
     * It is printed, and the field is cleared anyway in finally.
     */
    public static void unregisterHeadSetReceiver(Context context) {

        try {
            if (ReminderUtils.headSetReceiver != null) {

                context.unregisterReceiver(headSetReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Clearing here lets the next register call start fresh even after a failed
            // unregister.
            ReminderUtils.headSetReceiver = null;
        }
    }

    /**
     * Registers one BlueToothReceiver instance three times, once for each ACL action: connected,
     * disconnected and disconnect requested. Any stored instance is unregistered first.
     */
    public static void registerBlueToothReceiver(Context context) {

        try {
            AppLogger.logInfo(logPrefix + "setBlueToothHeadSetReceiver() blueToothReceiver = " + blueToothReceiver);

            if (ReminderUtils.blueToothReceiver != null) {
                // re-arrange
                unregisterBlueToothReceiver(context);
            }

            // Built with the context passed in, which the receiver can keep for its own use.
            ReminderUtils.blueToothReceiver = new BlueToothReceiver(context);
            IntentFilter filterConnected = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            IntentFilter filterDisConnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            IntentFilter filterDisConnectedRequest = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);

            // Three registrations of one instance, so a single unregisterReceiver call later
            // removes all three filters.
            context.registerReceiver(ReminderUtils.blueToothReceiver, filterConnected);
            context.registerReceiver(ReminderUtils.blueToothReceiver, filterDisConnected);
            context.registerReceiver(ReminderUtils.blueToothReceiver, filterDisConnectedRequest);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all filters registered for the stored receiver and always nulls the field, even if
     * the unregister throws.
     */
    public static void unregisterBlueToothReceiver(Context context) {

        try {
            if (ReminderUtils.blueToothReceiver != null) {

                context.unregisterReceiver(blueToothReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            ReminderUtils.blueToothReceiver = null;
        }
    }

    /**
     * On API 23 and above, when the app may not write system settings, shows an error toast after
     * 10 ms and opens the system screen that grants this package that permission.
     */
    public static void requestWriteSettingsPermission(Context context) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {

                showToast(10, context.getString(R.string.write_permission_error), Toast.LENGTH_LONG, context);

                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Needed because the context may not be an activity, and starting an activity from
                // a non-activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Chooses the bell volume. While an alarm rings it uses alarm_bell_volume (default 3). With
     * system volume on it uses half the music stream volume, using integer division. Otherwise it
     * uses key_settings_volume_notification (default 2). The first three come from the default
     * preferences.
     */
    public static int getNotificationVolume(Context context) {

        int notificationVolume = 5;

        if (AlarmKlaxon.isAlarmRunning()) {

            notificationVolume = PreferenceManager.getDefaultSharedPreferences(context).getInt("alarm_bell_volume", 3);

        } else {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (isSystemVolumeEnabled(context)) {

                // For example, a music volume of 7 gives 3, and 0 gives 0.
                notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 2;

                // Halving 1 would give 0, so a music volume of 1 is kept at 1 and the bell stays
                // audible.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 1) {
                    notificationVolume = 1;
                }

            } else {

                notificationVolume = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_settings_volume_notification", 2);
            }
        }
        return notificationVolume;
    }

    /**
     * Reads from the default preferences, falling back to 1 when unset.
     */
    public static int getRepeatValue(Context context) {

        int repeatTimes = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_setting_repeat", 1);

        AppLogger.logInfo(logPrefix + "TextOfRepeatPreference, getRepeatValue = " + repeatTimes);

        return repeatTimes;
    }

    /**
     * Starts from the hour after now, wrapping 23 to 0. If a next alarm exists, that alarm's hour
     * of day replaces it. An exception from the store leaves the wrapped value.
     */
    public static int getNextAlertHour2(Context context) {

        int hour = getCurrentHourOfDay();
        int nextHour = hour;

        if (hour == 23) {
            nextHour = 0;
        } else {
            nextHour = hour + 1;
        }

        try {

            // The variable holds an Alarm whose time field is epoch milliseconds.
            Alarm label = AlarmStore.getNextAlarm(context);

            if (label != null) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(label.time);

                int reminderTimeHour = c.get(Calendar.HOUR_OF_DAY);

                nextHour = reminderTimeHour;
                AppLogger.logError(logPrefix + "getNextAlertHour() hour = " + nextHour + " enabled = " + label.enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nextHour;
    }

    /**
     * When the app is off, returns the next-message prefix followed by the none hint. Otherwise
     * returns HourlyTextTools' next text, prefixed only when isNotiBar is true.
     */
    public static String getNextAlertText2(Context context, boolean isNotiBar) {

        String msg = "";

        if (!isAppOn(context)) {
            msg = context.getString(R.string.hourly_reminder_next_message) + context.getString(R.string.hourly_sentence_none_hint);
        } else {

            AppLogger.logError(logPrefix + "getNextAlertText()");

            String nextMsg = context.getString(R.string.hourly_reminder_next_message);
            boolean isTime = getBoolPreference("key_setting_speak_time", true, context);

            msg = HourlyTextTools.getNextText(context, isTime);

            // The prefix is added here only for notification-bar use. showNotification passes
            // false and adds the same prefix itself.
            if (isNotiBar) {
                msg = nextMsg + msg;
            }
        }
        return msg;
    }

    /**
     * Finds the hourly sentence saved for an alarm's weekday and hour. It uses the alarm passed
     * in, or the next stored alarm when null. Returns an empty string when there is no alarm, or
     * when any lookup throws.
     */
    public static String getNextAlertHourlyText2(Context context, Alarm item) {

        String text = "";
        int hour = -1;

        getSettingsActivity();

        try
        {
            if (item == null) {
                item = getNextAlarm(context);
            }

            if (item != null) {

                // The weekday comes from AlarmStore's computed time for the item, while the hour
                // comes from the item's own hour field.
                long timeMillis = AlarmStore.getAlarmTime(item);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timeMillis);
                int day = c.get(Calendar.DAY_OF_WEEK);
                // Converts Calendar's Sunday=1 numbering to the Monday-first index 0 to 6 that
                // TextOfHourlyPreference keys use.
                day = toDayIndex(day);

                AppLogger.logError(logPrefix + "getNextAlertHourlyText() day = " + (day) + " nextAlarm = " + item);

                if (item != null) {

                    hour = item.hour;

                    text = TextOfHourlyPreference.getHourlyTextFromPref2(day, hour, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Builds the display form of the next alarm's time. AM/PM goes before the time with a space
     * when isAmPmBeforeTime holds, and directly after the minutes otherwise. is24Clock is passed
     * as is24hChecked: true takes 24-hour mode from the default-text dialog's checkbox (false if
     * that checkbox is absent), and false uses the stored 24-hour setting.
     */
    public static String getSpeakTimeStr(Context context, boolean isAmPm, boolean is24Clock) {

        String dateStr = "";

        if (!isAmPm) {

            dateStr = getHourStr2(context, false, true, is24Clock, false) + getMinutesStr2(context, false, true);

        } else {

            if (isAmPmBeforeTime(context)) {

                String amPm = getAmPmStr2(context, false, -1);
                String hourStr = getHourStr2(context, false, true, is24Clock, false);
                String minStr = getMinutesStr2(context, false, true);

                dateStr = amPm + " " + hourStr + minStr;

            } else {

                String hourStr = getHourStr2(context, false, true, is24Clock, false);
                String minStr = getMinutesStr2(context, false, true);
                String amPm = getAmPmStr2(context, false, -1);

                dateStr = hourStr + minStr + amPm;
            }
        }

        return dateStr;
    }

    /**
     * Formats the next alarm as a day label and a time. With no alarm it returns the
     * settings_use_time_no string. For example, an alarm today at 14:05 with 12-hour clock and
     * AM/PM after the time gives the today string plus "02:05 PM".
     */
    public static String getNextAlertDateStr2(Context context, boolean isAmPm, boolean useTomorrowDateString) {

        String dateStr = "";

        Alarm nextAlarm = getNextAlarm(context);

        // getStringResource returns an empty string for a null context instead of throwing.
        if (nextAlarm == null) {

            dateStr = getStringResource(context, R.string.settings_use_time_no);

        } else {

            Calendar todayCal = Calendar.getInstance();
            int today = todayCal.get(Calendar.DAY_OF_WEEK);
            int nextAlarmDay = today;

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(nextAlarm.time);
            nextAlarmDay = c.get(Calendar.DAY_OF_WEEK);

            String todayStr = context.getString(R.string.today) + " ";
            String tomorrowStr = "";

            String pattern = "";

            // The 24-hour setting overrides AM/PM: HH:mm has no marker even when isAmPm is true.
            if (!getBoolPreference("key_setting_24_clock", false, context)) {

                if (!isAmPm) {
                    pattern = "hh:mm";
                } else {

                    if (isAmPmBeforeTime(context)) {
                        pattern = "aa hh:mm";
                    } else {
                        pattern = "hh:mm aa";
                    }
                }
            } else {
                pattern = "HH:mm";
            }

            // Only weekdays are compared, not full dates.
            if (today != nextAlarmDay) {

                // When useTomorrowDateString is false, dateStr stays empty and the result starts
                // with a space before the time.
                if (useTomorrowDateString) {
                    tomorrowStr = SpeechDateUtils.getDateTextByMode(context, false, false, false, true);
                }

                dateStr = tomorrowStr;

            } else {

                // getTheDaysString gives the today string here, because the next alarm falls on
                // today's weekday.
                dateStr = getTheDaysString(nextAlarmDay, context, false);
            }

            AppLogger.logError(logPrefix + "getNextAlertDateStr() date = " + dateStr);

            // SimpleDateFormat uses the default locale, so the AM/PM text here can differ from the
            // TTS-locale text in getAmPmStr2.
            dateStr = dateStr + " " + new SimpleDateFormat(pattern).format(new Date(nextAlarm.time));
        }

        return dateStr;
    }

    /**
     * Returns null both when no alarm is stored and when the store throws.
     */
    public static Alarm getNextAlarm(Context context) {

        Alarm nextAlarm = null;

        try {
            nextAlarm = AlarmStore.getNextAlarm(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextAlarm;
    }

    /**
     * Folds hours 13 to 23 down by 12 unless the 24-hour setting is on. Values of 12 or less come
     * back unchanged, so 0 stays 0, 12 stays 12 and -1 stays -1. For example, 15 gives 3 in
     * 12-hour mode.
     */
    public static int to12Hour(int day, Context context) {

        int hour = day;
        boolean is24Clock = is24ClockMode(context);

        if (is24Clock) return hour;

        if (day > 12) {
            hour = day - 12;
        }

        return hour;
    }

    /**
     * Maps a day number to a localized weekday name, Monday first. With isRealDayLabel false, the
     * input is a Calendar DAY_OF_WEEK (Sunday=1) and is converted first. With true, it must
     * already be 0 to 6. Out-of-range values give an empty name.
     */
    public static String getTheDaysString(int day, Context context, boolean isRealDayLabel) {

        String theDay = "";

        DateFormatSymbols symbols = new DateFormatSymbols();
        String week[] = symbols.getWeekdays();

        // getWeekdays is indexed by Calendar constants (SUNDAY=1 through SATURDAY=7), so this
        // reorders them so that index 0 is Monday and index 6 is Sunday.
        String theDaysS[] = {week[2], week[3], week[4], week[5], week[6], week[7], week[1]};

        int dayOfWeek = day;

        if (!isRealDayLabel)
            dayOfWeek = toDayIndex(day);

        switch (dayOfWeek) {
            case 0:
                theDay = theDaysS[0];
                break;
            case 1:
                theDay = theDaysS[1];
                break;
            case 2:
                theDay = theDaysS[2];
                break;
            case 3:
                theDay = theDaysS[3];
                break;
            case 4:
                theDay = theDaysS[4];
                break;
            case 5:
                theDay = theDaysS[5];
                break;
            case 6:
                theDay = theDaysS[6];
                break;

            default:
                break;
        }

        Alarm nextAlarm = AlarmStore.getNextAlarm(context);
        Calendar c = Calendar.getInstance();
        int dayOfWeek1 = c.get(Calendar.DAY_OF_WEEK);

        // For an alarm on today's weekday, the day name is replaced by the "today" string.
        // Without an alarm the plain name is returned.
        if (nextAlarm != null) {
            c.setTimeInMillis(nextAlarm.time);
            int nextAlarmDay = c.get(Calendar.DAY_OF_WEEK);

            // The day argument plays no part in this check: any name is replaced whenever the next
            // alarm's weekday equals today's.
            if (dayOfWeek1 == nextAlarmDay) {
                theDay = context.getString(R.string.today);
            }
        }

        AppLogger.logDebug(logPrefix + "getTheDaysString days = " + day + " theDay = " + theDay);

        return theDay;
    }

    /**
     * Spoken form of the next alarm's time, using the stored 24-hour setting and speech-style hour
     * and minute text. AM/PM is placed before the time with a space, or after it with a space,
     * following isAmPmBeforeTime.
     */
    public static String getSpeakSettingsStr(Context context) {

        AppLogger.logInfo(logPrefix + "getForSpeakSettingsStr() ");

        String hourStr;
        String minStr;

        if (!isAmPm(context)) {

            hourStr = getHourStr2(context, false, false, false, false);
            minStr = getMinutesStr2(context, false, false);

            return hourStr + minStr;
        } else {

            if (isAmPmBeforeTime(context)) {

                String amPmStr = getAmPmStr2(context, false, -1);
                hourStr = getHourStr2(context, false, false, false, false);
                minStr = getMinutesStr2(context, false, false);

                return amPmStr + " " + hourStr + minStr;

            } else {

                hourStr = getHourStr2(context, false, false, false, false);
                minStr = getMinutesStr2(context, false, false);

                String amPmStr = getAmPmStr2(context, false, -1);
                return hourStr + minStr + " " + amPmStr;
            }

        }

    }

    /**
     * Same layout as getSpeakSettingsStr, but every part, AM/PM included, is taken from the
     * current time instead of the next alarm.
     */
    public static String getSpeakRealTimeStr(Context context) {

        AppLogger.logInfo(logPrefix + "getForSpeakRealTimeStr() ");

        String hourStr;
        String minStr;

        if (!isAmPm(context)) {

            hourStr = getHourStr2(context, true, false, false, false);
            minStr = getMinutesStr2(context, true, false);

            return hourStr + minStr;
        } else {

            if (isAmPmBeforeTime(context)) {

                String amPmStr = getAmPmStr2(context, true, -1);
                hourStr = getHourStr2(context, true, false, false, false);
                minStr = getMinutesStr2(context, true, false);

                return amPmStr + " " + hourStr + minStr;

            } else {

                hourStr = getHourStr2(context, true, false, false, false);
                minStr = getMinutesStr2(context, true, false);

                String amPmStr = getAmPmStr2(context, true, -1);
                return hourStr + minStr + " " + amPmStr;
            }

        }

    }

    /**
     * Display form of the next alarm's time, using the stored 24-hour setting. When AM/PM follows
     * the time it is appended with no separating space, and relies on the trailing space
     * getMinutesStr2 may add.
     */
    public static String getDisplayTimeStr(Context context) {

        String displayStr = "";

        if (isAmPm(context)) {

            if (isAmPmBeforeTime(context)) {

                String amPm = getAmPmStr2(context, false, -1);
                String hourStr = getHourStr2(context, false, true, false, false);
                String minStr = getMinutesStr2(context, false, true);

                displayStr = amPm + " " + hourStr + minStr;
            } else {

                String hourStr = getHourStr2(context, false, true, false, false);
                String minStr = getMinutesStr2(context, false, true);
                String amPm = getAmPmStr2(context, false, -1);

                displayStr = hourStr + minStr + amPm;
            }
        } else {

            String hourStr = getHourStr2(context, false, true, false, false);
            String minStr = getMinutesStr2(context, false, true);

            displayStr = hourStr + minStr;
        }

        AppLogger.logInfo(logPrefix + "getForDisplayTimeStr text = " + displayStr);
        return displayStr;
    }

    /**
     * Preview time for the default-text dialog. It reads that dialog's live AM/PM checkbox, and
     * its 24-hour checkbox through is24hChecked=true. Returns an empty string when the AM/PM
     * checkbox is absent.
     */
    public static String getPreviewTimeStrDefaultDialog(Context context) {

        String timeText = "";

        if (isAmPmBeforeTime(context)) {

            // The static checkbox reference is only present while the dialog's views exist, so
            // this guard decides between a preview and an empty result.
            if (TextOfDefaultPreference.ampmCheckBox != null) {

                if (TextOfDefaultPreference.ampmCheckBox.isChecked()) {

                    timeText = getAmPmStr2(context, false, -1) + " " + getHourStr2(context, false, false, true, false) + getMinutesStr2(context, false, false);

                } else {

                    timeText = getHourStr2(context, false, false, true, false) + getMinutesStr2(context, false, false);
                }
            }
        } else {

            if (TextOfDefaultPreference.ampmCheckBox != null) {

                if (TextOfDefaultPreference.ampmCheckBox.isChecked()) {

                    timeText = getHourStr2(context, false, false, true, false) + getMinutesStr2(context, false, false) + getAmPmStr2(context, false, -1);

                } else {

                    timeText = getHourStr2(context, false, false, true, false) + getMinutesStr2(context, false, false);
                }
            }
        }

        AppLogger.logInfo(logPrefix + "getForPreviewTimeStrDefaultDialog timeStr = " + timeText);

        return timeText;

    }

    /**
     * Preview time for the hourly-text dialog. The hour and the AM/PM choice come from the
     * dialog's selected hour, while the minutes come from the next alarm. isForDisplay picks
     * display or speech formatting for both hour and minutes.
     */
    public static String getPreviewTimeStrHourlyDialog(Context context, boolean isForDisplay) {

        String timeStr = "";

        AppLogger.logInfo(logPrefix + "getForPreviewTimeStrHourlyDialog()");

        // Passed as the hour to getAmPmStr2, so AM/PM follows the selected hour; 0 to 11 gives AM.
        int day = TextOfHourlyPreference.currentHour;

        if (isAmPm(context)) {

            if (isAmPmBeforeTime(context)) {

                timeStr = getAmPmStr2(context, false, day) + " " + getHourStr2(context, false, isForDisplay, false, true) + getMinutesStr2(context, false, isForDisplay);

            } else {

                timeStr = getHourStr2(context, false, isForDisplay, false, true) + getMinutesStr2(context, false, isForDisplay) + " " + getAmPmStr2(context, false, day);
            }

        } else {

            timeStr = getHourStr2(context, false, isForDisplay, false, true) + getMinutesStr2(context, false, isForDisplay);
        }

        AppLogger.logInfo(logPrefix + "getForPreviewTimeStrDefaultDialog 2 hourlyText = " + timeStr);
        return timeStr;
    }

    /**
     * Returns the AM or PM text in the TTS locale. With hour -1 it reads AM_PM from a calendar set
     * to now, or to the next alarm when fromRealTime is false and an alarm exists. Otherwise hours
     * 0 to 11 give AM and any other value gives PM, so 12 gives PM and 0 gives AM.
     */
    public static String getAmPmStr2(Context context, boolean fromRealTime, int hour) {

        String am_pmS = "";

        Calendar c = Calendar.getInstance();

        if (!fromRealTime) {

            // With no stored alarm the calendar keeps the current time.
            Alarm nextAlarm = AlarmStore.getNextAlarm(context);

            if (nextAlarm != null) {
                c.setTimeInMillis(nextAlarm.time);
            }
        }

        // getAmPmStrings returns AM at index 0 and PM at index 1, matching Calendar.AM and
        // Calendar.PM.
        String[] amPmS = new DateFormatSymbols(ReminderUtils2.getTtsLocale(context)).getAmPmStrings();

        int day = 0;

        if (hour == -1) {
            day = c.get(Calendar.AM_PM);
        } else {
            if (hour >= 0 && hour < 12) {

                day = Calendar.AM;
            } else {
                day = Calendar.PM;
            }
        }

        switch (day) {
            case Calendar.AM:
                am_pmS = amPmS[0];
                break;
            case Calendar.PM:
                am_pmS = amPmS[1];
                break;

            default:
                break;
        }

        AppLogger.logInfo(logPrefix + "getAmPmStr() am_pmS = " + am_pmS);

        return am_pmS;
    }

    /**
     * Builds the hour part of a time string. The hour comes from the hourly dialog's selected
     * hour, from the next alarm, or from now. 24-hour mode comes from getSentence24hMode. For
     * example, a next alarm at 21:30 in 12-hour mode gives hour 9, which an English display shows
     * as "09".
     */
    public static String getHourStr2(Context context, boolean fromRealTime, boolean isForDisplay, boolean is24hChecked, boolean isFromHourlyDialog) {

        String hourStr = "";

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // With is24hChecked true, the mode comes from the default-text dialog's checkbox;
        // otherwise from the stored setting.
        boolean is24h = getSentence24hMode(context, is24hChecked);
        int hour = 0;

        if (isFromHourlyDialog) {

            hour = TextOfHourlyPreference.currentHour;

            // Folding to 12-hour: for example, 13 becomes 1; 12 stays 12.
            if (hour > 12 && !is24h) {
                hour = hour - 12;
            }

            // Midnight is shown as 12 when the dialog hour is 0.
            if (hour == 0) {
                hour = 12;
            }

        } else {

            if (!fromRealTime) {

                Alarm nextAlarm = AlarmStore.getNextAlarm(context);

                if (nextAlarm != null) {
                    c.setTimeInMillis(nextAlarm.time);
                }
            }

            if (is24h) {

                hour = c.get(Calendar.HOUR_OF_DAY);

            } else {

                // Calendar.HOUR runs 0 to 11, so 0 is shown as 12 to give 12:xx for noon and
                // midnight.
                hour = c.get(Calendar.HOUR);

                if (hour == 0) {
                    hour = 12;
                }
            }

        }

        // Display strings depend on the app's UI locale. Spoken strings depend on whether
        // SpeechDateUtils supports the TTS language.
        if (isForDisplay) {

            // Korean appends the hour-unit string to the digits; Japanese and Chinese use
            // SpeechDateUtils' worded hour.
            if (isKorean(context)) {

                hourStr = String.valueOf(hour) + context.getString(R.string.time_hour);

            } else if (isJapanese(context) || isChinese(context) || isTraditionalChinese(context)) {

                hourStr = SpeechDateUtils.getHourText(context, hour, is24h);

            } else {

                // Other locales get a leading zero for 1 to 9, so 9 becomes "09".
                if (hour > 0 && hour < 10)
                    hourStr = "0" + hour;
                else
                    hourStr = String.valueOf(hour);
            }
        } else {

            if (SpeechDateUtils.isTtsLanguageSupported(context)) {

                hourStr = SpeechDateUtils.getHourText(context, hour, is24h);
            } else {

                hourStr = String.valueOf(hour);

                // Without TTS language support, only 24-hour speech gets a leading zero, so 7 is
                // "07" in 24-hour mode and "7" otherwise.
                if (is24h && hour > 0 && hour < 10) {

                    hourStr = "0" + hour;
                }
            }
        }

        AppLogger.logInfo(logPrefix + "getHourStr() hourStr = " + hourStr + " isForDisplay = " + isForDisplay + " isSentenceDialog24h = " + is24hChecked + " isFromHourlyDialog = " + isFromHourlyDialog + " is24hChecked = " + is24h);

        return hourStr;
    }

    /**
     * Builds the minute part from the current time or the next alarm. Display: non-zero minutes
     * become ":05" or ":30" in non-CJK locales and a space plus worded minutes in CJK locales;
     * zero minutes become ":00 " in non-CJK locales and stay empty in CJK locales. Speech: worded
     * minutes when the TTS language is supported, else ":05" style, with zero giving ":00 " only
     * in 24-hour mode.
     */
    public static String getMinutesStr2(Context context, boolean fromRealTime, boolean isForDisplay) {

        String minutesStr = "";

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        if (!fromRealTime) {

            Alarm nextAlarm = AlarmStore.getNextAlarm(context);

            if (nextAlarm != null) {
                c.setTimeInMillis(nextAlarm.time);
            }
        }

        int min = c.get(Calendar.MINUTE);

        if (min == 60) min = 0;

        AppLogger.logInfo(logPrefix + "getMinutesStr() forDisplay= " + isForDisplay + " min = " + min);

        // For example, a display of minute 5 in English with an unsupported TTS language gives
        // ":05", then ":05 " after the final space is added.
        if (isForDisplay) {

            if (min > 0) {

                if (!isKorean(context) && !isJapanese(context) && !isChinese(context) && !isTraditionalChinese(context)) {

                    if (min < 10) {
                        minutesStr = ":0" + min;
                    } else {
                        minutesStr = ":" + min;
                    }
                } else {

                    minutesStr = " " + SpeechDateUtils.getMinutesText(context, min);
                }
            } else {

                if (!isKorean(context) && !isJapanese(context) && !isChinese(context) && !isTraditionalChinese(context)) {

                    if (isForDisplay || is24ClockMode(context)) {
                        minutesStr = ":00 ";
                    }
                }
            }
        } else {

            // Spoken minutes above zero use worded text for a supported TTS language and digit
            // form otherwise.
            if (min > 0) {

                if (SpeechDateUtils.isTtsLanguageSupported(context)) {
                    minutesStr = " " + SpeechDateUtils.getMinutesText(context, min);
                } else {

                    if (min < 10) {
                        minutesStr = ":0" + min;
                    } else {
                        minutesStr = ":" + min;
                    }
                }
            } else {

                // A supported TTS language also speaks zero minutes through getMinutesText, rather
                // than leaving them empty.
                if (SpeechDateUtils.isTtsLanguageSupported(context)) {
                    minutesStr = " " + SpeechDateUtils.getMinutesText(context, min);
                } else {

                    // In 12-hour speech without TTS support, an exact hour gets no minute part at
                    // all, so only the hour and AM/PM are spoken.
                    if (is24ClockMode(context)) {
                        minutesStr = ":00 ";
                    }
                }
            }
        }

        // Without TTS language support a trailing space is always added. This is the separator
        // that callers appending AM/PM with no space rely on.
        if (SpeechDateUtils.isTtsLanguageSupported(context)) {

            AppLogger.logInfo(logPrefix + "getMinutesStr() minutes = " + minutesStr + " min = " + min);
        } else {

            minutesStr = minutesStr + " ";
            AppLogger.logInfo(logPrefix + "getMinutesStr() BLANK minutes = " + minutesStr + " min = " + min);
        }

        return minutesStr;
    }

    /**
     * Converts Calendar's DAY_OF_WEEK (Sunday=1 to Saturday=7) to a Monday-first index: Monday 2
     * becomes 0 and Sunday 1 becomes 6. Any other value is returned unchanged.
     */
    public static int toDayIndex(int day) {
        int dayi = day;

        switch (day) {
            case 1:
                dayi = 6;
                break;
            case 2:
                dayi = 0;
                break;
            case 3:
                dayi = 1;
                break;
            case 4:
                dayi = 2;
                break;
            case 5:
                dayi = 3;
                break;
            case 6:
                dayi = 4;
                break;
            case 7:
                dayi = 5;
                break;

            default:
                break;
        }

        return dayi;
    }

    /**
     * Today's weekday as the Monday-first index 0 to 6.
     */
    public static int getToday2() {
        int day_of_week = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        day_of_week = c.get(Calendar.DAY_OF_WEEK);

        day_of_week = toDayIndex(day_of_week);

        AppLogger.logError(logPrefix + "getToday() day_of_week = " + day_of_week);
        return day_of_week;
    }

    /**
     * Today's weekday name in the default locale, wrapped in square brackets.
     */
    public static String getTodayName() {

        String theDay = "";

        DateFormatSymbols symbols = new DateFormatSymbols();
        String week[] = symbols.getWeekdays();

        // getWeekdays is indexed from Calendar.SUNDAY=1, so this reorders the names so that index
        // 0 is Monday, matching getToday2.
        String theDaysS[] = {week[2], week[3], week[4], week[5], week[6], week[7], week[1]};

        int dayOfWeek = getToday2();

        switch (dayOfWeek) {
            case 0:
                theDay = theDaysS[0];
                break;
            case 1:
                theDay = theDaysS[1];
                break;
            case 2:
                theDay = theDaysS[2];
                break;
            case 3:
                theDay = theDaysS[3];
                break;
            case 4:
                theDay = theDaysS[4];
                break;
            case 5:
                theDay = theDaysS[5];
                break;
            case 6:
                theDay = theDaysS[6];
                break;

            default:
                break;
        }

        return "[" + theDay + "]";
    }

    /**
     * Reads the hourly sentence saved for today's weekday and the current hour. The key is the day
     * prefix joined with the hour's key, and the value comes from the per-key store. Returns an
     * empty string when nothing was saved.
     */
    public static String getRealTimeHourlyText(Context context) {

        String text = "";
        String str = "";
        String day = "";

        int today = getToday2(); //0 - 6
        int hour = getCurrentHourOfDay(); //0 - 23

        day = TextOfHourlyPreference.getDayPrefix(today);

        // The current hour, 0 to 23, indexes hourlyTextKeys directly, so that array needs an entry
        // for every hour.
        str = day + TextOfHourlyPreference.hourlyTextKeys[hour];
        text = getStringPreference(str, context);

        AppLogger.logInfo(logPrefix + "getRealTimeHourlyTextStr() daysKey = " + str + " hourlySentence = " + text);

        return text;
    }

    /**
     * Builds the sentence spoken now: front, date, current time and back when speak-time is on, or
     * just front and back when it is off. The hourly text or alarm text is then added after one
     * space. For example, front "Now", empty back, speak-time off and hourly text "Drink water"
     * give "Now  Drink water".
     */
    public static String makeSpeakRealTimeText2(Context context) {

        String hourlyText = "";

        String real_time_text = "";
        String front = ReminderUtils.getFrontMessage(context);
        String back = ReminderUtils.getBackMessage(context);

        // Spaces are added only next to non-empty messages, so an empty front or back leaves no
        // extra blank.
        if (front.equalsIgnoreCase("")) {

            front = "";
        } else {
            front = front + " ";
        }

        if (back.equalsIgnoreCase("")) {

            back = "";
        } else {
            back = " " + back;
        }

        boolean isSpeakTime = isSpeakTime(context);

        if (isSpeakTime) {

            String dateText = SpeechDateUtils.getDateText(context, false);
            String timeStr = ReminderUtils.getSpeakRealTimeStr(context);

            if (dateText.equalsIgnoreCase("")) {

                dateText = "";
            } else {
                dateText = dateText + " ";
            }

            real_time_text = front + dateText + timeStr + back;
        } else {

            real_time_text = front + back;
        }

        // While an alarm rings, its own text "<alarmId>_speaking_text_for_alarm" takes the place
        // of the hourly sentence. If that alarm does not speak the default text, it is dropped and
        // only the alarm text is spoken.
        if (AlarmKlaxon.isAlarmRunning()) {
            if (AlarmKlaxon.currentAlarm != null) {
                hourlyText = getStringPreferenceOr(AlarmKlaxon.currentAlarm.id + "_speaking_text_for_alarm", "", context);
                if (!SetAlarm.isSpeakDefaultText(AlarmKlaxon.currentAlarm.id, context)) {
                    real_time_text = "";
                }
            }
        } else {
            if (isSpeakHourlyTextEnabled(context)) {
                hourlyText = getRealTimeHourlyText(context);
            }
        }

        // The joining space is added even when either part is empty, giving a leading or trailing
        // blank.
        String speakWord = real_time_text + " " + hourlyText;

        AppLogger.logInfo(logPrefix + "makeSpeakRealTimeText() speakWord = " + speakWord);

        return speakWord;
    }

    /**
     * Preview sentence for the hourly-text dialog. Front and back are dropped when speak_sentence
     * is off. The time comes from getPreviewTimeStrHourlyDialog in speech form and is preceded by
     * date text when speak-time is on.
     */
    public static String makeSpeakTextForHourlyDialog(Context context) {

        String real_time_text = "";
        String speak_time_text = "";

        String front = ReminderUtils.getFrontMessage(context);
        String back = ReminderUtils.getBackMessage(context);


        if (front.equalsIgnoreCase("")) {

            front = "";
        } else {
            front = front + " ";
        }

        if (back.equalsIgnoreCase("")) {

            back = "";
        } else {
            back = " " + back;
        }

        boolean isSpeakDefaultText = isSpeakDefaultTextEnabled(context);

        // speak_sentence controls the front and back parts in this preview, but not in
        // makeSpeakRealTimeText2.
        if (!isSpeakDefaultText) {
            front = "";
        }

        if (!isSpeakDefaultText) {
            back = "";
        }

        AppLogger.logInfo(logPrefix + "makeSpeakTextForHourlyTextDialog() front = " + front + "back = " + back);

        String currentHourlyText = "";
        currentHourlyText = getPreviewTimeStrHourlyDialog(context, false);

        boolean isSpeakTime = isSpeakTime(context);

        if (isSpeakTime) {

            String dateText = SpeechDateUtils.getDateText(context, false);

            if (dateText.equalsIgnoreCase("")) {

                dateText = "";
            } else {
                dateText = dateText + " ";
            }

            if (currentHourlyText.equalsIgnoreCase("")) {

                currentHourlyText = "";
            } else {
                currentHourlyText = currentHourlyText + " ";
            }

            speak_time_text = dateText + currentHourlyText;
            real_time_text = front + speak_time_text + back;

        } else {

            // With speak-time off and both messages empty, this yields a single space.
            real_time_text = front + " " + back;
        }

        String speakWord = real_time_text;

        AppLogger.logInfo(logPrefix + "makeSpeakTextForHourlyTextDialog() speakWord = " + speakWord);

        return speakWord;
    }

    /**
     * Preview sentence for the default-text dialog, read entirely from its live widgets held as
     * statics in TextOfDefaultPreference. With both the sentence and speak switches off it returns
     * an empty string. The switch reads after the try block are outside it, so the widgets must
     * exist when this is called.
     */
    public static String makeSpeakTextForDefaultDialog(Context context) {

        getSettingsActivity();

        String real_time_text = "";

        String front = "";
        String back = "";

        try {

            // The early return covers the case where neither the messages nor the time would be
            // spoken.
            if (!TextOfDefaultPreference.sentenceSwitch.isChecked() &&
                !TextOfDefaultPreference.speakSwitch.isChecked()) {

                return "";
            }

            front = TextOfDefaultPreference.frontEditText.getText().toString();
            back = TextOfDefaultPreference.backEditText.getText().toString();

            if (front.equalsIgnoreCase("")) {

                front = "";
            } else {
                front = front + " ";
            }

            if (back.equalsIgnoreCase("")) {

                back = "";
            } else {
                back = " " + back;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.logInfo(logPrefix + "makeSpeakTextForDefaultTextDialog() =  front = " + front + " back = " + back);

        String currentTimeText = "";

        // With speaking on, the date text is rebuilt from the dialog's year, day and weekday
        // checkboxes, not from the saved settings.
        if (TextOfDefaultPreference.speakSwitch.isChecked()) {

            String dateText = SpeechDateUtils.getDateText(context, false);

            // With the sentence switch on, the result is front + date + space + time + back; with
            // it off, only date + space + time.
            if (TextOfDefaultPreference.sentenceSwitch.isChecked()) {

                boolean isUseDate4Time = TextOfDefaultPreference.yearCheckBox.isChecked();
                boolean isUseFullDate = TextOfDefaultPreference.dayCheckBox.isChecked();
                boolean isUseWeekdayForWeekend = TextOfDefaultPreference.weekdayCheckBox.isChecked();

                dateText = SpeechDateUtils.getDateStr(context, false, isUseDate4Time, isUseFullDate, isUseWeekdayForWeekend);
                currentTimeText = getPreviewTimeStrDefaultDialog(context);

                real_time_text = front + dateText + " " + currentTimeText + back;

            } else {

                boolean isUseDate4Time = TextOfDefaultPreference.yearCheckBox.isChecked();
                boolean isUseFullDate = TextOfDefaultPreference.dayCheckBox.isChecked();
                boolean isUseWeekdayForWeekend = TextOfDefaultPreference.weekdayCheckBox.isChecked();

                dateText = SpeechDateUtils.getDateStr(context, false, isUseDate4Time, isUseFullDate, isUseWeekdayForWeekend);

                currentTimeText = getPreviewTimeStrDefaultDialog(context);

                real_time_text = dateText + " " + currentTimeText;
            }

        } else {

            // With speaking off, only front + back remain, and only when the sentence switch is
            // on.
            if (TextOfDefaultPreference.sentenceSwitch.isChecked()) {

                real_time_text = front + back;
            } else {

                real_time_text = "";
            }
        }

        String speakWord = real_time_text;

        AppLogger.logInfo(logPrefix + "makeSpeakTextForDefaultTextDialog() speakWord = " + speakWord);

        return speakWord;
    }

    /**
     * Builds the sentence for the next alarm: front, date, the next alarm's spoken time and back,
     * then the hourly sentence saved for that alarm after one space. It also sets
     * hasSpeakSettingsText so callers can tell whether an hourly sentence was found.
     */
    public static String makeSpeakSettingsText2(Context context, TextToSpeech tts) {

        String real_time_text = "";

        String front = ReminderUtils.getFrontMessage(context);
        String back = ReminderUtils.getBackMessage(context);


        if (front.equalsIgnoreCase("")) {

            front = "";

        } else {

            front = front + " ";
        }

        if (back.equalsIgnoreCase("")) {

            back = "";

        } else {

            back = " " + back;
        }

        boolean isSpeakTime = isSpeakTime(context);

        if (isSpeakTime) {

            String dateText = SpeechDateUtils.getDateText(context, false);
            String timeStr = ReminderUtils.getSpeakSettingsStr(context);

            if (dateText.equalsIgnoreCase("")) {

                dateText = "";

            } else {

                dateText = dateText + " ";
            }

            real_time_text = front + dateText + timeStr + back;

        } else {

            real_time_text = front + back;
        }

        String hourlyText = "";

        // When hourly text is off, the flag is cleared and no alarm lookup is made.
        if (isSpeakHourlyTextEnabled(context)) {

            Alarm nextAlarm;

            // SECTION: Next Alarm
            try {

                nextAlarm = ReminderUtils.getNextAlarm(context);
                hourlyText = ReminderUtils.getNextAlertHourlyText2(context, nextAlarm);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty sentence, including one left empty by a caught exception, counts as no
            // hourly text.
            if (hourlyText.equalsIgnoreCase("")) {

                hasSpeakSettingsText = false;
            } else {
                hasSpeakSettingsText = true;
            }
        } else {
            hasSpeakSettingsText = false;
        }

        String speakWord = real_time_text + " " + hourlyText;

        AppLogger.logInfo(logPrefix + "makeSpeakSettingsText() speakWord = " + speakWord);

        return speakWord;
    }

    /**
     * AM/PM is placed before the time exactly when SpeechDateUtils supports the TTS language.
     * Every time-string builder here follows this choice.
     */
    public static boolean isAmPmBeforeTime(Context context) {

        return SpeechDateUtils.isTtsLanguageSupported(context);
    }

    /**
     * Returns a code for what the reminder should do now. 6: app off. 5: the current hour is not
     * active today. 4: speak. A silent ringer gives 4 when silence-speak is on; otherwise 1 with
     * vibration on or 0 with it off. A vibrate ringer gives 4 when vibrate-speak is on (default);
     * otherwise 3 with vibration or 2 without. getVolumeDetailString turns these codes into
     * labels.
     */
    public static int getSpeakMode(Context context) {

        int speakMode;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (isAppOn(context)) {

            int hour = getCurrentHourOfDay();
            boolean hourActive = ReminderUtils2.isAlarmActiveToday(hour, context);

            if (hourActive) {

                // getRingerMode also logs the mode it returns.
                int ringerMode = getRingerMode(audioManager);

                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {

                    if (getBoolPreference("key_setting_silence_mode_speak", false, context)) {

                        speakMode = 4;
                    } else {

                        if (isRealVibOn(context)) {

                            speakMode = 1;
                        } else {

                            speakMode = 0;
                        }
                    }

                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {

                    if (getBoolPreference("key_setting_vib_mode_speak", true, context)) {

                        speakMode = 4;
                    } else {

                        if (isRealVibOn(context)) {

                            speakMode = 3;
                        } else {

                            speakMode = 2;
                        }
                    }

                } else {

                    // Any ringer mode other than silent or vibrate is treated as normal and
                    // speaks.
                    speakMode = 4;
                }

            } else {

                // ReminderUtils2 decides from the current hour whether today's schedule covers it.
                speakMode = 5;
            }

        } else {

            speakMode = 6;
        }

        return speakMode;
    }

    /**
     * Delegates to BellPreference, which decides where the bell setting is stored.
     */
    public static boolean isBellEnabled(Context context) {

        boolean isBell = BellPreference.isBellEnabled(context);

        AppLogger.logInfo(logPrefix + "getIsRealBell = " + isBell);

        return isBell;
    }

    /**
     * Read from the per-key store, where setSpeakSentence writes it; defaults to on.
     */
    public static boolean isSpeakDefaultTextEnabled(Context context) {

        boolean isSpeakDefaultText = getBoolPreference("speak_sentence", true, context);

        AppLogger.logInfo(logPrefix + "getIsRealSpeakDefaultText = " + isSpeakDefaultText);

        return isSpeakDefaultText;
    }

    /**
     * Per-key store, written by setHourlyTextOnOff; defaults to on.
     */
    public static boolean isSpeakHourlyTextEnabled(Context context) {

        boolean isSpeakHourlyText = getBoolPreference("hourly_text_use_on_off", true, context);

        AppLogger.logInfo(logPrefix + "getIsRealSpeakHourlyText = " + isSpeakHourlyText);

        return isSpeakHourlyText;
    }

    /**
     * The per-key file wins. The default-preferences value under the same key only supplies the
     * fallback when the per-key file has no entry. saveAppOnOff writes only the per-key file.
     */
    public static boolean isAppOn(Context context) {

        boolean defaultValue = getDefaultBoolPreference("key_settings_speak", false, context);
        boolean isOnState = getBoolPreference("key_settings_speak", defaultValue, context);

        AppLogger.logInfo(logPrefix + "getIsAppOn = " + isOnState);

        return isOnState;
    }

    /**
     * Per-key store, matching setNotiBarLed; defaults to off.
     */
    public static boolean isNotiLedEnabled(Context context) {

        boolean isNotiLed = getBoolPreference("key_setting_noti_bar_led", false, context);

        AppLogger.logInfo(logPrefix + "getIsRealNotiLed = " + isNotiLed);

        return isNotiLed;
    }

    /**
     * Per-key store; defaults to off.
     */
    public static boolean isInCallEnabled(Context context) {

        boolean isInCall = getBoolPreference("key_setting_in_call", false, context);

        AppLogger.logInfo(logPrefix + "getIsRealInCall = " + isInCall);

        return isInCall;
    }

    /**
     * Moves the music stream one step up and shows the system volume panel. Returns false in every
     * case.
     */
    public static boolean raiseVolume(Context context) {

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

        return false;
    }

    /**
     * Moves the music stream one step down, showing the volume panel, and returns false.
     */
    public static boolean lowerVolume(Context context) {

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

        return false;
    }

    /**
     * ADJUST_SAME leaves the level unchanged but still shows the volume panel because of
     * FLAG_SHOW_UI. Returns false.
     */
    public static boolean adjustVolumeSame(Context context) {

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);

        return false;
    }

    /**
     * Per-key store, written by setVibModeSpeak; defaults to on, like the check in getSpeakMode.
     */
    public static boolean isRealSpeakOnVib(Context context) {

        boolean isSpeakOnVib = getBoolPreference("key_setting_vib_mode_speak", true, context);

        AppLogger.logInfo(logPrefix + "getIsRealSpeakOnVib = " + isSpeakOnVib);

        return isSpeakOnVib;
    }

    /**
     * Per-key store, written by setSilentModeSpeak; defaults to off.
     */
    public static boolean isRealSpeakOnSilent(Context context) {

        boolean isSpeakOnSilent = getBoolPreference("key_setting_silence_mode_speak", false, context);

        AppLogger.logInfo(logPrefix + "getIsRealSpeakOnSilent = " + isSpeakOnSilent);

        return isSpeakOnSilent;
    }

    /**
     * Per-key store, written by setVibration; defaults to on.
     */
    public static boolean isRealVibOn(Context context) {

        boolean isVibration = getBoolPreference("key_setting_vibration", true, context);

        AppLogger.logInfo(logPrefix + "getIsRealVibOn = " + isVibration);

        return isVibration;
    }

    /**
     * Reads the default preferences, which is where setSystemVolume writes.
     */
    public static boolean isSystemVolumeEnabled(Context context) {

        boolean isSystemVolume = getDefaultBoolPreference("key_settings_volume_system", false, context);

        AppLogger.logInfo(logPrefix + "getIsSystemVolume() = " + isSystemVolume);

        return isSystemVolume;
    }

    /**
     * Reads the default preferences; defaults to off.
     */
    public static boolean isSilentDuringMusic(Context context) {

        boolean isSilentDuringMusic = getDefaultBoolPreference("key_settings_silent_during_music", false, context);

        AppLogger.logInfo(logPrefix + "getIsSilentInMusicVolume() = " + isSilentDuringMusic);

        return isSilentDuringMusic;
    }

    /**
     * Per-key store, written by set24Clock. getNextAlertDateStr2, to12Hour and getMinutesStr2 also
     * use it.
     */
    public static boolean is24ClockMode(Context context) {

        boolean is24Clock = getBoolPreference("key_setting_24_clock", false, context);

        AppLogger.logInfo(logPrefix + "getIsReal24ClockMode = " + is24Clock);

        return is24Clock;
    }

    /**
     * isSettingsDialog true takes the default-text dialog's 24-hour checkbox, or false when that
     * checkbox is absent. isSettingsDialog false takes the stored setting.
     */
    public static boolean getSentence24hMode(Context context, boolean isSettingsDialog) {

        boolean is24Clock = false;

        if (isSettingsDialog) {

            if (TextOfDefaultPreference.clock24CheckBox != null) {
                is24Clock = TextOfDefaultPreference.clock24CheckBox.isChecked();
            }
        } else {
            is24Clock = is24ClockMode(context);
        }

        return is24Clock;
    }

    /**
     * Per-key store, written by setAmPm; defaults to off.
     */
    public static boolean isAmPm(Context context) {

        boolean isAmPm = getBoolPreference("key_setting_am_pm", false, context);

        AppLogger.logInfo(logPrefix + "getIsRealAmPm = " + isAmPm);

        return isAmPm;
    }

    /**
     * Per-key store, written by setSpeakTime; defaults to on.
     */
    public static boolean isSpeakTime(Context context) {

        boolean isSpeakTime = getBoolPreference("key_setting_speak_time", true, context);

        AppLogger.logInfo(logPrefix + "getIsRealSpeakTime = " + isSpeakTime);

        return isSpeakTime;
    }

    /**
     * Per-key store, written by setNotiBar; defaults to on. showNotificationDelayed checks it.
     */
    public static boolean isNotiBarOn(Context context) {

        boolean isNoti = getBoolPreference("key_setting_noti_bar", true, context);

        AppLogger.logInfo(logPrefix + "getIsRealNoti = " + isNoti);

        return isNoti;
    }

    /**
     * This and the other *Mode readers below use the default preferences, while the matching is*
     * readers and set* writers use per-key files, so the two can return different values for the
     * same key.
     */
    public static boolean isSpeakMode(Context context) {

        boolean isSpeakMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_noti_bar", true);

        AppLogger.logInfo(logPrefix + "getIsSpeak = " + isSpeakMode);

        return isSpeakMode;
    }

    public static boolean isAmPmMode(Context context) {

        boolean isAmPmMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_am_pm", false);

        AppLogger.logInfo(logPrefix + "getIsAmPmMode = " + isAmPmMode);

        return isAmPmMode;
    }

    public static boolean isNotiLedMode(Context context) {

        boolean isNotiLedMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_noti_bar_led", false);

        AppLogger.logInfo(logPrefix + "getIsNotiLedMode = " + isNotiLedMode);

        return isNotiLedMode;
    }

    public static boolean isInCallMode(Context context) {

        boolean isInCallMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_in_call", false);

        AppLogger.logInfo(logPrefix + "getIsInCallMode = " + isInCallMode);

        return isInCallMode;
    }

    public static boolean isSilentModeSpeak(Context context) {

        boolean isSilentMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_silence_mode_speak", false);

        return isSilentMode;
    }

    public static boolean isVibModeSpeak(Context context) {

        boolean isVibMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_vib_mode_speak", true);

        return isVibMode;
    }

    public static boolean isVibOnMode(Context context) {

        boolean isVibOnMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_vibration", true);

        AppLogger.logInfo(logPrefix + "getIsVibOnMode = " + isVibOnMode);

        return isVibOnMode;
    }

    /**
     * Default-preferences read that returns defaultValue for a null context.
     */
    public static boolean getDefaultBoolPreference(String key, boolean defaultValue, Context context) {

        boolean value = defaultValue;

        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            value = sp.getBoolean(key, defaultValue);
        }
        return value;
    }

    /**
     * Writes to the default preferences with commit, which writes synchronously. A null context is
     * ignored.
     */
    public static void saveDefaultPreferenceBool(String key, boolean value, Context context) {

        if (context != null) {

            // preValue is read only for the log line.
            boolean preValue = getDefaultBoolPreference(key, value, context);

            AppLogger.logInfo(logPrefix + "saveDefaultPreferenceBoolean() preValue = " + preValue + " value = " + value);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Default-preferences int write; a null context is ignored.
     */
    public static void saveDefaultPreferenceInt(String key, int value, Context context) {


        if (context != null) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Default-preferences int read with a fallback for a null context or a missing key.
     */
    public static int getDefaultIntPreference(String key, int defaultValue, Context context) {

        int value = defaultValue;

        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            value = sp.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * Per-key store: each key gets its own private preferences file named after the key, holding a
     * single entry of the same name.
     */
    public static void savePreferenceBool(String key, boolean value, Context context) {

        if (context == null) {
            AppLogger.logInfo(logPrefix + "savePreferenceBool context = null return");
        } else {

            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Reads from the per-key file written by savePreferenceBool. A null context or a missing entry
     * gives defaultValue.
     */
    public static boolean getBoolPreference(String key, boolean defaultValue, Context context) {

        boolean value = defaultValue;

        if (context == null) {
            AppLogger.logInfo(logPrefix + "getPreferenceBool context = null return");
        } else {

            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            value = sharedPreferences.getBoolean(key, defaultValue);
        }
        return value;
    }

    /**
     * Writes only the per-key file; isAppOn reads that file first.
     */
    public static void saveAppOnOff(Context context, boolean value) {

        ReminderUtils.savePreferenceBool("key_settings_speak", value, context);

        AppLogger.logInfo(logPrefix + "saveAppOnOff = " + value);
    }

    /**
     * Default preferences, unlike most other setters here.
     */
    public static void setBell(Context context, boolean value) {

        ReminderUtils.saveDefaultPreferenceBool("key_setting_bell", value, context);
    }

    public static void setVibration(Context context, boolean value) {
        ReminderUtils.savePreferenceBool("key_setting_vibration", value, context);
    }

    /**
     * Default preferences, which getNotificationVolume reads when system volume is off.
     */
    public static void setNotificationVolume(Context context, int value) {
        ReminderUtils.saveDefaultPreferenceInt("key_settings_volume_notification", value, context);
    }

    public static void setHourlyTextOnOff(Context context, boolean value) {
        ReminderUtils.savePreferenceBool("hourly_text_use_on_off", value, context);
    }

    public static void setSpeakSentence(Context context, boolean value) {
        ReminderUtils.savePreferenceBool("speak_sentence", value, context);
    }

    public static void setSpeakTime(Context context, boolean value) {
        ReminderUtils.savePreferenceBool("key_setting_speak_time", value, context);
    }

    public static void set24Clock(Context context, boolean value) {
        ReminderUtils.savePreferenceBool("key_setting_24_clock", value, context);
    }

    public static void setAmPm(Context context, boolean value) {
        ReminderUtils.savePreferenceBool("key_setting_am_pm", value, context);
    }

    /**
     * Default preferences, read back by isSystemVolumeEnabled.
     */
    public static void setSystemVolume(Context context, boolean value) {
        ReminderUtils.saveDefaultPreferenceBool("key_settings_volume_system", value, context);
    }

    public static void setNotiBar(Context context, boolean value) {

        savePreferenceBool("key_setting_noti_bar", value, context);
    }

    public static void setNotiBarLed(Context context, boolean value) {
        ReminderUtils.savePreferenceBool("key_setting_noti_bar_led", value, context);
    }

    /**
     * Default preferences, read by getSpeakVolume when system volume is off.
     */
    public static void setVolume(Context context, int value) {

        ReminderUtils.saveDefaultPreferenceInt("key_settings_volume", value, context);
    }

    public static void setSilentModeSpeak(Context context, boolean value) {

        ReminderUtils.savePreferenceBool("key_setting_silence_mode_speak", value, context);
    }

    public static void setVibModeSpeak(Context context, boolean value) {

        ReminderUtils.savePreferenceBool("key_setting_vib_mode_speak", value, context);
    }

    /**
     * These language checks use the app resources' locale. getAmPmStr2 and the hour text follow
     * the TTS locale instead.
     */
    public static boolean isKorean(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        boolean isKorean = locale.getLanguage().equalsIgnoreCase("ko");
        return isKorean;
    }

    public static boolean isJapanese(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        boolean isJapanese = locale.getLanguage().equalsIgnoreCase("ja");
        return isJapanese;
    }

    public static boolean isChinese(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        // Locale.getLanguage returns only the language code.
        boolean isChinese = locale.getLanguage().equalsIgnoreCase("zh") || locale.getLanguage().equalsIgnoreCase("zh_CN");
        return isChinese;
    }

    public static boolean isTraditionalChinese(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        boolean isTraditionalChinese = locale.getLanguage().equalsIgnoreCase("zh_TW");
        return isTraditionalChinese;
    }

    /**
     * Chooses the speaking volume. While an alarm rings it uses alarm_speaking_volume (default 5).
     * With system volume on it uses the full music stream volume, not halved as in
     * getNotificationVolume. Otherwise it uses key_settings_volume (default 5).
     */
    public static int getSpeakVolume(Context context) {

        int volume = 5;

        if (AlarmKlaxon.isAlarmRunning()) {

            volume = PreferenceManager.getDefaultSharedPreferences(context).getInt("alarm_speaking_volume", 5);

        } else {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (isSystemVolumeEnabled(context)) {

                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            } else {
                volume = getDefaultIntPreference("key_settings_volume", 5, context);
            }
        }
        return volume;
    }

    /**
     * Per-key string write with commit; a null context is only logged.
     */
    public static void savePreferenceString(String key, String value, Context context) {

        if (context == null) {
            AppLogger.logInfo(logPrefix + "context = null return");
        } else {

            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Per-key string read with an empty-string default. Unlike the other readers, a null context
     * is not checked.
     */
    public static String getStringPreference(String key, Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "");

        return value;
    }

    /**
     * Per-key string read that returns defaultValue for a null context or a missing entry.
     */
    public static String getStringPreferenceOr(String key, String defaultValue, Context context) {

        String value = defaultValue;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            value = sharedPreferences.getString(key, defaultValue);
        }
        return value;
    }

    /**
     * Per-key int write; a null context is ignored.
     */
    public static void savePreferenceInt(String key, int value, Context context) {

        if (context != null) {

            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Per-key int read with a fallback for a null context or a missing entry.
     */
    public static int getIntPreference(String key, int defaultValue, Context context) {

        int value = defaultValue;

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            value = sharedPreferences.getInt(key, defaultValue);
        }

        return value;
    }

    /**
     * Returns the system ringer mode unchanged and logs which of the three known modes it is.
     */
    public static int getRingerMode(AudioManager audioManager) {

        int mode = -1;

        mode = audioManager.getRingerMode();

        if (mode == AudioManager.RINGER_MODE_SILENT) AppLogger.logInfo(logPrefix + "RINGER_MODE: SILENT");
        if (mode == AudioManager.RINGER_MODE_VIBRATE)
            AppLogger.logInfo(logPrefix + "RINGER_MODE: VIBRATE");
        if (mode == AudioManager.RINGER_MODE_NORMAL) AppLogger.logInfo(logPrefix + "RINGER_MODE: NORMAL");

        return mode;
    }

    /**
     * Plays one hourly buzz pattern. The array alternates wait and on times in milliseconds: 0
     * wait, 100 on, 400 off, 100 on, 400 off, 600 on. Repeat index -1 plays it once.
     */
    public static void doVibHourly2(Context context) {

        AppLogger.logInfo(logPrefix + "doVibHourly()");

        // Skipped while a ringing alarm with an id above 25 is current.
        if (AlarmKlaxon.currentAlarm == null || AlarmKlaxon.currentAlarm.id <= 25) {

            long pattern[] = {0, 100, 400, 100, 400, 600};

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(pattern, -1);
        }
    }

    /**
     * Plays an 80 ms pulse, a 50 ms gap and a 300 ms pulse, whatever the ringer mode.
     */
    public static void doVibAppOn2(Context context) {

        AppLogger.logInfo(logPrefix + "doVibAppOn()");

        long pattern[] = {0, 80, 50, 300};

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(pattern, -1);
    }

    /**
     * Plays a short run of pulses ending in a 400 ms buzz, only when the ringer is not silent.
     */
    public static void doVibAppOff2(Context context) {

        AppLogger.logInfo(logPrefix + "doVibAppOff()");

        if (getRingerMode((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)) != AudioManager.RINGER_MODE_SILENT) {

            long pattern[] = {0, 50, 10, 80, 30, 50, 50, 400};

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(pattern, -1);
        }
    }

    /**
     * Plays a single 150 ms pulse, only when vibration effects are on in the default preferences
     * and the ringer is not silent.
     */
    public static void doVibOnce2(Context context) {

        if (getDefaultBoolPreference("key_setting_vibration_effect", false, context)) {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            AppLogger.logInfo(logPrefix + "doVibOnce()");

            if (ReminderUtils.getRingerMode(audioManager) != AudioManager.RINGER_MODE_SILENT) {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(150);
            }
        }
    }

    /**
     * Plays two 100 ms pulses 50 ms apart, under the same two conditions as doVibOnce2.
     */
    public static void doVibTwice2(Context context) {

        if (getDefaultBoolPreference("key_setting_vibration_effect", false, context)) {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            AppLogger.logInfo(logPrefix + "doVibTwice()");

            if (ReminderUtils.getRingerMode(audioManager) != AudioManager.RINGER_MODE_SILENT) {

                long pattern[] = {0, 100, 50, 100};

                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Stops any vibration started through this service when the device has a vibrator.
     */
    public static void cancelVibration(Context context) {

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (v.hasVibrator() && v != null) {
            v.cancel();
        }
    }

    /**
     * Maps getSpeakMode codes to preview labels: 3 and 2 get the vibration text, 1 and 0 the
     * silent text, and every other code, including 4, 5 and 6, the time text.
     */
    public static String getVolumeDetailString(int speakOutputValue, Context context) {

        String volumeStr = "";

        if (speakOutputValue == 3) {

            volumeStr = context.getString(R.string.preview_detail_vib);

        } else if (speakOutputValue == 2) {

            volumeStr = context.getString(R.string.preview_detail_vib);

        } else if (speakOutputValue == 1) {

            volumeStr = context.getString(R.string.preview_detail_silent);

        } else if (speakOutputValue == 0) {

            volumeStr = context.getString(R.string.preview_detail_silent);

        } else {

            volumeStr = context.getString(R.string.preview_detail_time);
        }

        return volumeStr;
    }

    /**
     * Returns true, after a short toast, only when music is playing and the music-control setting
     * equals 1. Returns false otherwise.
     */
    public static boolean doStopDuringMusic2(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        boolean result = true;
        boolean music = audioManager.isMusicActive();
        // The value 1 is the one setting that mutes the reminder during music.
        boolean musicSilent = MusicControlPreference.getMusicControlValue2(context) == 1 ? true : false;
        boolean isSilentInMusic = false;

        if (music) {
            if (musicSilent) {
                isSilentInMusic = true;
            }
        }

        AppLogger.logInfo(logPrefix + "doStopDuringMusic() isSilentInMusic = " + isSilentInMusic);

        if (isSilentInMusic) {

            long toastLong = 10;

            showToast(toastLong, context.getString(R.string.bell_no_play_in_music_summary), Toast.LENGTH_SHORT, context);
            result = true;

        } else {

            result = false;
        }

        return result;
    }

    /**
     * Same per-key lookup and resource default as in getDefaultText2.
     */
    public static String getFrontMessage(Context context) {
        return getStringPreferenceOr("front_message", context.getString(R.string.default_speaking_text_summary), context);
    }

    public static String getBackMessage(Context context) {
        return getStringPreferenceOr("back_message", context.getString(R.string.default_speaking_text_back_summary), context);
    }

    /**
     * Clears the key's own per-key file and removes the key from it. Mode 0 is MODE_PRIVATE.
     */
    public static void removePreference2(String key, Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(key, 0);

        if (sharedPreferences != null)
            if (sharedPreferences.edit() != null) {
                // Each edit() call returns a new editor, so the clear and remove are applied by
                // this chain's commit.
                sharedPreferences.edit().clear().remove(key).commit();
                AppLogger.logInfo(logPrefix + "removePreference() key = " + key);
            }
    }

    /**
     * Title text: the none hint when the app is off, otherwise the next reminder label plus
     * getNextAlertDateStr2's date and time.
     */
    public static String getNextTimeForTitle2(Context context) {

        String nextAlarmTimeHedder = "";
        String nextAlarmTimeStr = "";
        String msg = "";

        if (!isAppOn(context)) {

            msg = context.getString(R.string.next_remind_time_title) + context.getString(R.string.hourly_sentence_none_hint);

        } else {

            AppLogger.logError(logPrefix + "getNextTimeForTitle()");

            nextAlarmTimeStr = ReminderUtils.getNextAlertDateStr2(context, ReminderUtils.isAmPm(context), true);
            nextAlarmTimeHedder = context.getString(R.string.next_reminder) + " " + context.getString(R.string.remind) + ": ";
            msg = nextAlarmTimeHedder + nextAlarmTimeStr;

        }

        return msg;
    }

    /**
     * Returns an empty string instead of throwing when the context is null. Being static
     * synchronized, it shares the class lock with getSettingsActivity.
     */
    public static synchronized String getStringResource(Context context, int id) {

        String returnText = "";

        if (context != null) {
            returnText = context.getString(id);
        }

        return returnText;

    }

    /**
     * Returns SettingsActivity's static activity reference cast to its type, which is null when
     * none was stored.
     */
    public static synchronized SettingsActivity getSettingsActivity() {
        return (SettingsActivity) SettingsActivity.activity;
    }

    /**
     * Broadcast to NotificationReceiver that toggles speaking. All three action intents use
     * notificationId as their request code; the different action strings keep them distinct
     * PendingIntents.
     */
    public static PendingIntent getSpeakActionIntent(Context context) {

        int flag = PendingIntent.FLAG_CANCEL_CURRENT;
        // On API 21 and above an existing matching PendingIntent is updated in place, instead of
        // being cancelled and recreated.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        Intent sendIntent = new Intent(context, NotificationReceiver.class);
        sendIntent.setAction("com.evtavo.hourlyreminder_pro.on_off_speaking_action");

        PendingIntent intent = PendingIntent.getBroadcast(context, notificationId, sendIntent, flag);
        return intent;
    }

    /**
     * Same as getSpeakActionIntent, but with the bell toggle action.
     */
    public static PendingIntent getBellActionIntent(Context context) {

        int flag = PendingIntent.FLAG_CANCEL_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        Intent sendIntent = new Intent(context, NotificationReceiver.class);
        sendIntent.setAction("com.evtavo.hourlyreminder_pro.on_off_bell_action");

        PendingIntent intent = PendingIntent.getBroadcast(context, notificationId, sendIntent, flag);
        return intent;
    }

    /**
     * Same as getSpeakActionIntent, but with the app on/off toggle action.
     */
    public static PendingIntent getAppOnActionIntent(Context context) {

        int flag = PendingIntent.FLAG_CANCEL_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        Intent sendIntent = new Intent(context, NotificationReceiver.class);
        sendIntent.setAction("com.evtavo.hourlyreminder_pro.on_off_app_action");

        PendingIntent intent = PendingIntent.getBroadcast(context, notificationId, sendIntent, flag);
        return intent;
    }

    /**
     * Returns the hourly sentence saved for the next alarm's weekday and hour. showNotification
     * uses it as notification subtext.
     */
    public static String getNextSubText(Context context) {

        String nextAlertHourlyText = "";
        boolean isAmPm = isAmPm(context);
        Alarm nextAlarm = getNextAlarm(context);
        String hour_header = "";
        String nextTimeSubText = "";
        int hour = -1;

        try {

            if (nextAlarm != null) {
                hour = nextAlarm.hour;
                nextAlertHourlyText = getNextAlertHourlyText2(context, nextAlarm);
            }

            hour_header = to12Hour(hour, context) + context.getString(R.string.time_hour);

            if (isAmPm) {

                String amPm = getAmPmStr2(context, false, hour);

                if (ReminderUtils.isKorean(context) || ReminderUtils.isChinese(context) || ReminderUtils.isJapanese(context)) {

                    nextTimeSubText = amPm + " " + hour_header + ": ";
                } else {

                    nextTimeSubText = hour_header + " " + amPm + ": ";
                }

            } else {

                nextTimeSubText = hour_header + " : ";
            }

            // With no alarm, or no saved sentence, the none hint is returned instead of an empty
            // string.
            if (nextAlertHourlyText.equalsIgnoreCase("")) {

                nextAlertHourlyText = context.getString(R.string.hourly_sentence_none_hint);
            }

        } catch (Exception e) {
            // An exception leaves an empty result, which makes showNotification omit the subtext.
            e.printStackTrace();
            nextAlertHourlyText = "";
        }

        return nextAlertHourlyText;
    }

}
