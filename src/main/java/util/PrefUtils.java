/*
 * Reads and writes the app's settings, and gathers the small helpers built on them: volumes,
 * language checks, weekday indexes, toasts, vibrations, window brightness, notification channels
 * and logs. Every read goes through store, so a key written with setBoolean, setString or putInt
 * to its own file outranks the same key in the default store until remove clears both.
 * prepareSentence stores the next reminder sentence that getSpeakingText and hasSpeakingText later
 * read. requestUpdate and handleWifiJob pass work to the reminder tools to refresh the status
 * notification and widgets. The static toast field is shared by every showToast call, so only the
 * latest toast stays on screen.
 */
package util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import a6.CounterItem;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.HourlyTextTools;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.SpeechDateUtils;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;
import com.evtavo.hourlyreminder.ui.history.HistoryAdapter;
import com.evtavo.hourlyreminder.ui.history.HistoryItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import battery.PreferenceUtils;

/**
 * Settings access, toasts and event logs. The app keeps its settings in two stores, as
 * tools/ReminderUtils does: a private file named after each key (setBoolean, setString, putInt)
 * and the default store, where the preference screens write (putBoolean). A read takes the key's
 * own file when it holds the key and the default store otherwise, as ReminderUtils.isAppOn does.
 */
public class PrefUtils {

    /**
     * This is the log tag used by logEvent, logScreenView and logMessage.
     */
    private static final String TAG = "PrefUtils";

    /** The last toast shown, so a new one or a caller can cancel it. */
    public static Toast toast = null;

    /**
     * Example: after setBoolean(context, "key_settings_speak", true), the file
     * "key_settings_speak" holds the key. Reads then return that value and ignore whatever the
     * preference screen later writes to the default store.
     */
    private static SharedPreferences store(Context context, String key) {
        SharedPreferences own = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return own.contains(key) ? own : PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The default value comes back only when neither the key's own file nor the default store
     * holds the key.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return store(context, key).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes the value before it returns, unlike apply, so a read right after sees the
        // new value.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // This writes only the default store. If the key's own file already holds the key, reads
        // keep returning the own-file value instead of this one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return store(context, key).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The default comes before the key, unlike getString and getBoolean. */
    public static int getInt(Context context, int defaultValue, String key) {
        return store(context, key).getInt(key, defaultValue);
    }

    public static void putInt(Context context, int value, String key) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void remove(Context context, String key) {
        // Both stores are cleared, so the next read falls back to the caller's default value.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().remove(key).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
    }

    /**
     * Keeps the next counter reminder for the status notification: the counter's id and the text
     * (after title, when one is given). No counter clears both, unless keepOld is set.
     */
    public static void updateNotification(Context context, boolean keepOld, CounterItem next, String message, String title) {
        // With keepOld and no counter, the id and text stored last are left in place.
        if (next == null && keepOld) {
            return;
        }
        // -1 marks that no counter reminder is pending.
        putInt(context, next != null ? next.id : -1, "counter_next_reminder_id");
        // Example: title "Water" and message "drink" store "Water drink", and a null title stores
        // "drink" alone.
        setString(context, "counter_next_reminder_message", next == null ? "" : title != null ? title + " " + message : message);
    }

    public static boolean isAppOn(Context context) {
        // The app is off until a write stores true for this key.
        return getBoolean(context, "key_settings_speak", false);
    }

    public static void setAppOn(Context context, boolean on) {
        setBoolean(context, "key_settings_speak", on);
    }

    public static boolean isVibrateEnabled(Context context) {
        return getBoolean(context, "key_setting_vibration", true);
    }

    public static boolean isVibSpeakEnabled(Context context) {
        return getBoolean(context, "key_setting_vib_mode_speak", true);
    }

    public static boolean isSilentSpeakEnabled(Context context) {
        return getBoolean(context, "key_setting_silence_mode_speak", false);
    }

    public static boolean isSystemVolume(Context context) {
        return getBoolean(context, "key_settings_volume_system", false);
    }

    public static boolean isNotificationEnabled(Context context) {
        return getBoolean(context, "key_setting_noti_bar", true);
    }

    public static boolean isInCall(Context context) {
        return getBoolean(context, "key_setting_in_call", false);
    }

    /** Speaking the default sentence (front and back text). */
    public static boolean isPersonSpeakEnabled(Context context) {
        return getBoolean(context, "speak_sentence", true);
    }

    /** Speaking the time (with the date) in the default sentence. */
    public static boolean isTimeEnabled(Context context) {
        return getBoolean(context, "key_setting_speak_time", true);
    }

    public static void setSpeakTimeEnabled(Context context, boolean on) {
        setBoolean(context, "key_setting_speak_time", on);
    }

    /** Speaking the hourly sentences. */
    public static boolean isSpeakHourlyOn(Context context) {
        return getBoolean(context, "hourly_text_use_on_off", true);
    }

    public static void setSpeakHourly(Context context, boolean on) {
        setBoolean(context, "hourly_text_use_on_off", on);
    }

    public static boolean is24HourFormat(Context context) {
        return getBoolean(context, "key_setting_24_clock", false);
    }

    public static boolean showAmPm(Context context) {
        return getBoolean(context, "key_setting_am_pm", false);
    }

    /** The text spoken before the time. */
    public static String getFrontText(Context context) {
        return getString(context, "front_message", context.getString(R.string.default_speaking_text_summary));
    }

    /** The text spoken after the time. */
    public static String getBackText(Context context) {
        return getString(context, "back_message", context.getString(R.string.default_speaking_text_back_summary));
    }

    /**
     * The speaking volume (0..15): the alarm's own while an alarm rings, else the music stream's
     * with the system volume option, else the app's.
     */
    public static int getVolume(Context context, boolean alarmRinging) {
        if (alarmRinging) {
            // While an alarm rings, the alarm's own volume is used, and the system volume option
            // is ignored.
            return getInt(context, 5, "alarm_speaking_volume");
        }
        if (isSystemVolume(context)) {
            // Here the current level of the music stream is returned as it is.
            return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // The app's own speaking volume is used when no stored value exists yet; it defaults to 5.
        return getInt(context, 5, "key_settings_volume");
    }

    /** The bell volume; with the system volume option half the music stream's, at least 1 of 1. */
    public static int getBellVolume(Context context, boolean alarmRinging) {
        if (alarmRinging) {
            return getInt(context, 3, "alarm_bell_volume");
        }
        if (isSystemVolume(context)) {
            int music = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: music volume 7 gives a bell volume of 3. A volume of 1 gives 1, because
            // halving it would give 0 and silence the bell.
            return music == 1 ? 1 : music / 2;
        }
        // When nothing is stored, the app's own bell volume defaults to 2.
        return getInt(context, 2, "key_settings_volume_notification");
    }

    public static boolean isKorean(Context context) {
        return getLanguage(context).equalsIgnoreCase("ko");
    }

    /** Japanese, which like Korean labels weekdays with their full names cut to three letters. */
    public static boolean isSecondaryLocale(Context context) {
        return getLanguage(context).equalsIgnoreCase("ja");
    }

    /** Languages whose weekday labels are single characters. */
    public static boolean useDayInitials(Context context) {
        String language = getLanguage(context);
        return language.equals("ko") || language.equals("ja") || language.equals("zh");
    }

    /** Whether the locale writes a date with the month before the day. */
    public static boolean isMonthFirstLocale(Context context) {
        String pattern = DateFormat.getBestDateTimePattern(context.getResources().getConfiguration().locale, "MMdd");
        // A pattern such as "MM/dd" puts 'M' before 'd' and gives true, while "dd/MM" gives false.
        return pattern.indexOf('M') < pattern.indexOf('d');
    }

    /** The children's voice recordings are Korean. */
    public static boolean isVoiceChildrenAvailable(Context context) {
        return isKorean(context);
    }

    private static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static int getCurrentHour() {
        // The hour runs from 0 to 23 in the device's time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Calendar.DAY_OF_WEEK (Sunday 1) to the app's day index (Monday 0 .. Sunday 6). */
    public static int toDayIndex(int dayOfWeek) {
        // Calendar numbers Sunday as 1, so it is mapped to the last index, 6.
        if (dayOfWeek == Calendar.SUNDAY) {
            return 6;
        }
        // Example: MONDAY 2 gives 0, and SATURDAY 7 gives 5. Any other value is returned
        // unchanged.
        return dayOfWeek >= Calendar.MONDAY && dayOfWeek <= Calendar.SATURDAY ? dayOfWeek - 2 : dayOfWeek;
    }

    public static int getTodayIndex() {
        return toDayIndex(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    public static int getRingerMode(AudioManager audioManager, Context context) {
        return audioManager.getRingerMode();
    }

    /** Whether the system Do Not Disturb mode holds back notifications. */
    public static boolean isDoNotDisturb(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The SDK check runs first, so getCurrentInterruptionFilter is never called below API 23.
        // Priority-only, total silence and alarms-only are all above INTERRUPTION_FILTER_ALL and
        // count as Do Not Disturb. ALL and UNKNOWN do not.
        return Build.VERSION.SDK_INT >= 23 && nm.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    /** Shows the text after delayMs on the main thread; the toast shown before is cancelled. */
    public static void showToast(final int length, long delayMs, final Context context, final String text) {
        // The toast is posted to the main looper, so this method can be called from any thread. A
        // delay of 0 still waits until the current main-thread work finishes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The previous toast is cancelled so toasts replace one another instead of
                // queueing up.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, text, length);
                toast.show();
            }
        }, delayMs);
    }

    public static void showToast(int resId, Context context, boolean longDuration) {
        // The resource text is shown at once, with no delay.
        showToast(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, 0L, context, context.getString(resId));
    }

    /** A short vibration on a click, when the vibration effect is on and the ringer is not silent. */
    public static void clickFeedback(Context context) {
        // Reaching vibrate needs both the vibration effect option and a ringer that is not silent.
        if (canVibrate(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
        }
    }

    /** A double vibration that tells of something missing or wrong. */
    public static void warn(Context context) {
        // The pattern starts at once, vibrates 100 ms, pauses 50 ms, then vibrates 100 ms again.
        // -1 stops it from repeating.
        if (canVibrate(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 100, 50, 100}, -1);
        }
    }

    /** Takes the focus, and with it the keyboard, off the view of the activity that has it. */
    public static void resetFocus(Context context) {
        // Only an Activity has a focused view here. Any other context leaves both the focus and
        // the keyboard as they are.
        View focused = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focused != null) {
            focused.clearFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    private static boolean canVibrate(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The option is off unless stored as on. Vibrate ringer mode still allows the vibration,
        // and only silent mode blocks it.
        return getBoolean(context, "key_setting_vibration_effect", false)
                && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    /** Light icons for the dark theme. */
    public static void tintDrawable(Drawable drawable, Context context) {
        if (drawable != null) {
            // SRC_IN keeps the drawable's shape, taken from its alpha, and paints every visible
            // pixel the light grey. A null drawable is skipped.
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.material_grey_50), PorterDuff.Mode.SRC_IN);
        }
    }

    public static boolean channelExists(Context context, String channelId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel that has not been created yet comes back as null, so this answers false.
        return nm.getNotificationChannel(channelId) != null;
    }

    public static NotificationChannel createNotificationChannel(int importance, String channelId, CharSequence name) {
        // The channel is only built here and is not registered with the NotificationManager.
        return new NotificationChannel(channelId, name, importance);
    }

    public static void logEvent(Context context, String category, String action, String label) {
        Log.i(TAG, category + " " + action + " " + label);
    }

    public static void logScreenView(Context context, String screen) {
        Log.i(TAG, "screen " + screen);
    }

    /** Logs the message and appends it, with the time, to the history the history screen lists. */
    public static void logMessage(Context context, String message) {
        Log.i(TAG, message);
        // Every call loads the whole history, appends the message and saves the list back. The
        // time is written in 24-hour local form, such as "2024-03-05 14:05:00".
        ArrayList<HistoryItem> history = HistoryAdapter.loadHistory(context);
        history.add(new HistoryItem(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString(), message));
        HistoryAdapter.saveHistory(context, history);
    }

    /** The screens' play state of the on-time speaking: 0 idle. */
    public static void setPlayState(int state, Context context) {
        // The state goes to the key's own file, so it outranks any value in the default store.
        putInt(context, state, "key_play_state");
    }

    /** Ends a repeat left running by the last speaking, so the next one starts from its count. */
    public static void resetState() {
        SpeakingTts.resetTempRepeat();
    }

    /** The progress (0..100) the board's circle last showed. */
    public static void saveProgressValue(int progress, Context context) {
        // Like the play state, the progress value is written to the key's own file.
        putInt(context, progress, "key_progress_value");
    }

    /** Logs a user action on the board. */
    public static void recordAction(Context context) {
        logMessage(context, "[BOARD] action");
    }

    /** The sentence shown for the coming reminder; prepareSentence fills it. */
    public static String getSpeakingText(Context context) {
        return getString(context, "key_display_speaking_text", "");
    }

    public static boolean hasSpeakingText(Context context) {
        // This is false until prepareSentence has stored a sentence, and false again after
        // resetDisplay.
        return !getSpeakingText(context).equalsIgnoreCase("");
    }

    public static void prepareSentence(Context context) {
        // The next reminder text is stored, so the screens can show it without building it again.
        setString(context, "key_display_speaking_text", HourlyTextTools.getNextText(context, false));
    }

    public static void resetDisplay(Context context) {
        setString(context, "key_display_speaking_text", "");
    }

    /** Whether the on-time reminder pops up its full-screen alert. */
    public static boolean isPopupEnabled(Context context) {
        return getBoolean(context, "key_settings_popup_screen", true);
    }

    /** Whether the pop-up also tells, while the phone is silent or vibrating, that nothing is spoken. */
    public static boolean isSilentEnabled(Context context) {
        return getBoolean(context, "key_settings_popup_screen_on_when_vib_silent", false);
    }

    /** Whether the weekday is spoken with the time. */
    public static boolean isSpeakerEnabled(Context context) {
        return getBoolean(context, "option_speak_days_week", false);
    }

    /** Whether the repeat is told with the reminder. */
    public static boolean isExtraShown(Context context) {
        // A repeat count above 1 means the reminder is spoken more than once, so the repeat is
        // told.
        return ReminderUtils.getRepeatValue(context) > 1;
    }

    /** The weekday's name: dayIndex 0 (Monday) .. 6, or -1 for today. */
    public static String getDayName(int dayIndex, Context context) {
        // -1 is replaced by today's index, so the rest works only with 0 to 6.
        int day = dayIndex == -1 ? getTodayIndex() : dayIndex;
        String[] names = new java.text.DateFormatSymbols(context.getResources().getConfiguration().locale).getWeekdays();
        // getWeekdays is indexed by Calendar's day constants. Example: index 0 reads
        // names[MONDAY], which is names[2], and index 6 reads names[SUNDAY], which is names[1].
        return names[day == 6 ? Calendar.SUNDAY : day + Calendar.MONDAY];
    }

    /** The time now as spoken, with AM/PM when amPm is set. */
    public static String getTimeString(Context context, boolean amPm, boolean is24Hour) {
        return ReminderUtils.getSpeakTimeStr(context, amPm, is24Hour);
    }

    /** Today's date as spoken. */
    public static String getDateString(Context context, boolean abbreviatedWeekday) {
        return SpeechDateUtils.getDateText(context, abbreviatedWeekday);
    }

    /** The window brightness of a reminder screen: -1 keeps the system's. */
    public static void applyDisplayMode(int brightness, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The brightness is a percentage: 60 gives a window brightness of 0.6f. Any negative value
        // hands brightness back to the system setting.
        params.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 100f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Run by BatteryReceiverForRestart after the task was removed: while a battery mode is on,
     * BatteryJobService runs at once and enables and registers the battery receiver again.
     */
    public static void onBatteryRestart(Context context) {
        // With neither the battery mode nor the power mode on, no job is scheduled.
        if (!PreferenceUtils.isBatteryModeOn(context) && !PreferenceUtils.isPowerModeOn(context)) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // setOverrideDeadline(0) lets the job run without waiting for any constraint. The service
        // is named by a string rather than by its class. Scheduling id 1001 again replaces a
        // pending job that has the same id.
        scheduler.schedule(new JobInfo.Builder(1001, new ComponentName(context.getPackageName(),
                "com.evtavo.hourlyreminder.service.BatteryJobService")).setOverrideDeadline(0).build());
    }

    /** Shows the status notification again after delayMs, while the app is on. */
    public static void updateNotification(int delayMs, Context context) {
        // While the app is off, no notification is shown.
        if (isAppOn(context)) {
            ReminderUtils.showNotificationDelayed(context, delayMs);
        }
    }

    /** The widgets at once and the status notification after delayMs show the current settings. */
    public static void requestUpdate(int delayMs, Context context) {
        // The notification is only scheduled after delayMs, while all three widget sizes are
        // refreshed straight away.
        updateNotification(delayMs, context);
        ReminderUtils2.updateWidgetSmall(context);
        ReminderUtils2.updateWidgetMedium(context);
        ReminderUtils2.updateWidgetLarge(context);
    }

    /**
     * The periodic Wi-Fi check of WifiJobService: whether do-not-disturb holds depends on the
     * network connected now, so the status notification is shown again; with both Wi-Fi rules off
     * the checks stop.
     */
    public static void handleWifiJob(int jobId, Context context) {
        // Each check is logged with its job id and whether Do Not Disturb holds right now.
        logMessage(context, "[DND] Wi-Fi check " + jobId + ": " + DndSettingsFragment.isDndActiveNow(context));
        // Turning both Wi-Fi rules off cancels the periodic job, so later checks stop. Otherwise
        // the notification is refreshed with no delay.
        if (!DndSettingsFragment.isAlwaysOnWifiExceptionEnabled(context) && !DndSettingsFragment.isFromNowToSsidDndOnEnabled(context)) {
            DndSettingsFragment.cancelWifiJob(context);
        } else {
            updateNotification(0, context);
        }
    }
}
