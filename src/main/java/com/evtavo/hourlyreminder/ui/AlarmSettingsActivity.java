/*
 * Presents the alarm settings screen from an XML preference resource and keeps each list
 * preference's summary in step with its stored value. Static getters read the same default
 * SharedPreferences keys that the screen writes, so other code can query these settings without
 * this activity running. onCreate loads the preferences, seeds the ringtone preference and removes
 * the ad row for entitled users. onResume re-reads every stored value through setupPreferences,
 * and onPostCreate injects a toolbar above the list. onPreferenceChange rewrites summaries as the
 * user edits, and turning auto-dismiss on disables the auto-silence list.
 */
package com.evtavo.hourlyreminder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.AlarmPreference;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

public class AlarmSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Returns the auto-silence timeout in milliseconds, but only while AlarmKlaxon.isPlaying is
     * true; otherwise it returns 0. The stored value is a string of minutes, and -1 means never,
     * which also maps to 0. For example, "5" gives 5 * 1000 * 60 = 300000. It reads through
     * SpeakingTts.appContext, so that static must be set before the call. A non-numeric stored
     * string throws NumberFormatException.
     */
    public static int getAutoSilenceMillis() {
        if( !AlarmKlaxon.isPlaying )
        {
            return 0;
        }
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(SpeakingTts.appContext);
        int minutes = Integer.parseInt(prefs.getString("auto_silence", "5"));
        return minutes != -1 ? minutes * 1000 * 60 : 0;
    }

    /**
     * For Korean the count sits directly after the prefix string; otherwise front and back strings
     * wrap the quoted count. For example, 3 gives the prefix, then '3', then the suffix text.
     */
    private String makeRepeatSummary2(Context context, int mFromValue) {
        AppLogger.logInfo("[AlarmSettingsActivity] makeRepeatSummary() mFromValue = "+ mFromValue);
        String summary = ReminderUtils.isKorean(context) ?
                context.getString(R.string.timer_summary_0) + " '" + mFromValue + "'" + context.getString(R.string.timer_summary) :
                context.getString(R.string.timer_summary_0)
                        + " " + context.getString(R.string.timer_summary_front) + "'" + mFromValue + "'" + context.getString(R.string.timer_summary_back);

        // A value of 1 means no repetition, so the count summary is replaced with the not-used
        // text.
        if( mFromValue == 1 )
        {
            summary = ReminderUtils.isKorean(context) ?
                    context.getString(R.string.timer_summary_0)
                            + " " + context.getString(R.string.timer_not_use) : context.getString(R.string.timer_not_use) ;
        }

        return summary;
    }

    /**
     * -1 shows the never text; any other value is formatted into the summary string as minutes. A
     * non-numeric value throws NumberFormatException.
     */
    private void setAutoSilenceSummary(ListPreference autoSilence, String autoSilenceVal) {
        int minutes = Integer.parseInt(autoSilenceVal);
        if (minutes == -1) {
            autoSilence.setSummary(R.string.auto_silence_never);
        } else {
            String autoSnoozeText = getString(R.string.auto_silence_summary, minutes);
            autoSilence.setSummary(autoSnoozeText);
        }
    }

    /**
     * Runs on every resume, so the screen reflects values changed elsewhere. Each findPreference
     * assumes the key exists in the alarm_settings resource; a missing key would fail on the first
     * call made on it.
     */
    private void setupPreferences() {

        final CheckBoxPreference silentPref = (CheckBoxPreference) findPreference("alarm_in_silent_mode");
        final CheckBoxPreference vibrationPref = (CheckBoxPreference) findPreference("alarm_in_vibration_mode");
        final CheckBoxPreference autoDismissPref = (CheckBoxPreference) findPreference("alarm_auto_dismiss");

        // Uses the same defaults as the static getters (true, true, false), so an unset preference
        // shows what callers of those getters see.
        silentPref.setChecked(isAlarmInSilentMode(getApplicationContext()));
        vibrationPref.setChecked(isAlarmInVibrationMode(getApplicationContext()));
        autoDismissPref.setChecked(isAlarmAutoDismiss(getApplicationContext()));
        autoDismissPref.setOnPreferenceChangeListener(this);

        final ListPreference snoozeMinutes =
                (ListPreference) findPreference("snooze_duration");
        // getEntry is the display label of the current value, not the raw stored value.
        snoozeMinutes.setSummary(snoozeMinutes.getEntry());
        snoozeMinutes.setOnPreferenceChangeListener(this);

        final ListPreference autoSilence =
                (ListPreference) findPreference("auto_silence");
        String autoSilenceMinutes = autoSilence.getValue();
        setAutoSilenceSummary(autoSilence, autoSilenceMinutes);
        autoSilence.setOnPreferenceChangeListener(this);

        // This must come after setAutoSilenceSummary, because it overwrites that summary. While
        // auto-dismiss is on, the list shows the auto-dismiss text and cannot be edited.
        if (AlarmSettingsActivity.isAlarmAutoDismiss(getApplicationContext())){
            autoSilence.setSummary(R.string.alarm_auto_dismiss_summary_2);
            autoSilence.setEnabled(false);
        }
        else {
            autoSilence.setEnabled(true);
        }


        final ListPreference repeatSpeakText = (ListPreference) findPreference("repeat_alarm_speak_text");
        // Uses the same title and summary as onCreate. Repeating them here keeps the summary
        // current after each resume and adds the icon.
        int repeatText = AlarmSettingsActivity.getRepeatAlarmSpeakText(getApplicationContext());

        repeatSpeakText.setSummary(makeRepeatSummary2(getApplicationContext(), repeatText));
        String repeat =getApplicationContext().getString(R.string.alarm_repeat) + " " + getApplicationContext().getString(R.string.settings_speak_do) + " " + getApplicationContext().getString(R.string.repeat_title);
        repeatSpeakText.setTitle(repeat);
        repeatSpeakText.setIcon(R.drawable.ic_repeat_black_24dp);
        repeatSpeakText.setDialogTitle(repeat);

        repeatSpeakText.setOnPreferenceChangeListener(this);
    }

    public static boolean isAlarmInSilentMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("alarm_in_silent_mode", true);
    }

    public static boolean isAlarmInVibrationMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("alarm_in_vibration_mode", true);
    }

    public static boolean isAlarmAutoDismiss(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("alarm_auto_dismiss", false);
    }


    /**
     * The value is stored as a string; the default "1" is the value makeRepeatSummary2 shows as
     * not used.
     */
    public static int getRepeatAlarmSpeakText(Context context) {

        return Integer.parseInt( PreferenceManager.getDefaultSharedPreferences(context)
                .getString("repeat_alarm_speak_text","1"));
    }

    /**
     * Uses the same default "5" as getAutoSilenceMillis. It is used when auto-dismiss turns off,
     * to restore the summary from the saved value.
     */
    public String getAutoSilenceSetting(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getString("auto_silence", "5");
    }

    public static boolean isTurnScreenOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_alarm_turn_screen_on", true);
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ReminderUtils2.applyThemeToActivity(this);

        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and set as the content view only after the preferences are
        // added. onPostCreate depends on this layout's nesting around the list.
        View v = inflater.inflate(R.layout.alarm_settings_list, null);

        addPreferencesFromResource(R.xml.alarm_settings);

        final AlarmPreference alarmRingtonePref = (AlarmPreference)findPreference("default_ringtone");

        alarmRingtonePref.setRingtoneType(RingtoneManager.TYPE_ALL);

        // Start from the system's current default ringtone, if there is one.
        final Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALL);
        // If the system has no default ringtone, the preference keeps whatever it already holds.
        if (ringtoneUri != null) {
            alarmRingtonePref.setRingtoneUri(ringtoneUri);
        }

        alarmRingtonePref.updateSummary();

        InAppOfNativeAdsPreference inAppOfNativeAdsPreference = (InAppOfNativeAdsPreference) findPreference(
                "key_alarm_setting_native_medium_ad");


        // Users holding the no-ads or all entitlement do not see the native ad preference.
        if(InAppPurchaser.Entitlements.hasNoAdsOrAll(getApplicationContext()))
        {
            getPreferenceScreen().removePreference(inAppOfNativeAdsPreference);
        }

        ListPreference repeatSpeakText = (ListPreference)findPreference("repeat_alarm_speak_text");

        String repeat = getApplicationContext().getString(R.string.alarm_repeat) + " " + getApplicationContext().getString(R.string.settings_speak_do) + " " + getApplicationContext().getString(R.string.repeat_title);

        repeatSpeakText.setTitle(repeat);
        repeatSpeakText.setDialogTitle(repeat);
        repeatSpeakText.setSummary(makeRepeatSummary2(this, getRepeatAlarmSpeakText(this)));

        setContentView(v);

        ReminderUtils.sendScreenView("[Alarm Common Setting] ",getApplicationContext());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Add the compat Toolbar to our root list view's container
        View list = findViewById(android.R.id.list);

        // Climbs exactly three parents from the list to reach the LinearLayout; the cast fails if
        // that nesting changes.
        LinearLayout root = (LinearLayout) list.getParent().getParent().getParent();

        // Passing root gives the toolbar its layout params, while attachToRoot false lets it be
        // inserted at index 0 rather than appended.
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);

        root.addView(bar, 0); // insert at top
        Drawable bg = ReminderUtils2.createThemeGradient(getApplicationContext(), GradientDrawable.Orientation.RIGHT_LEFT);
        ReminderUtils2.setBackgroundCompat(bar, bg);

        // The navigation icon closes this screen
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Always returns true, so every change is persisted. Summaries are built from newValue because
     * the stored value has not yet been updated when this runs.
     */
    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        if ("snooze_duration".equals(pref.getKey())) {
            ListPreference listPref = (ListPreference) pref;
            // Maps the chosen value to its index so the human-readable label, not the raw value,
            // becomes the summary.
            final int idx = listPref.findIndexOfValue((String) newValue);
            listPref.setSummary(listPref.getEntries()[idx]);
        } else if ("auto_silence".equals(pref.getKey())) {
            setAutoSilenceSummary((ListPreference) pref, (String) newValue);
        } else if ("alarm_auto_dismiss".equalsIgnoreCase(pref.getKey())) {
            CheckBoxPreference autoDismissPref = (CheckBoxPreference) pref;
            ListPreference autoSilence = (ListPreference) findPreference("auto_silence");

            // The old state is read here, so unchecked means auto-dismiss is being switched on;
            // that disables auto-silence. Switching it off restores the summary from the saved
            // auto-silence value.
            if (!autoDismissPref.isChecked()) {// still the value before this change
                autoSilence.setSummary(R.string.alarm_auto_dismiss_summary_2);
                autoSilence.setEnabled(false);
            } else {
                String minutes = getAutoSilenceSetting(getApplicationContext());
                setAutoSilenceSummary(autoSilence, minutes);
                autoSilence.setEnabled(true);
            }
        }
        else if ("repeat_alarm_speak_text".equalsIgnoreCase(pref.getKey())) {

            // newValue arrives as the string entry value and is parsed to the repeat count.
            pref.setSummary(makeRepeatSummary2(this, Integer.parseInt((String) newValue)));
        }


        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes all checkboxes and summaries from storage each time the screen returns to the
        // foreground.
        setupPreferences();
    }
}
