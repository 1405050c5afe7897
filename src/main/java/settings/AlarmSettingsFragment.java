/*
 * Edits one alarm held in currentAlarm. createPreferences loads it (or starts a new one), binds
 * every row to the alarm's own values and registers this fragment as each row's change listener.
 * onPreferenceChange copies each change into the alarm and saveAlarm writes it; the enable switch
 * added above the list saves the same way.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.preference.AlarmBellPreference;
import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;
import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatPreference;
import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatTypeBehaviorPreference;
import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatTypePreference;
import com.evtavo.hourlyreminder.alarm.preference.AlarmSoundTypeBehaviorPreference;
import com.evtavo.hourlyreminder.alarm.preference.AlarmVolumeBellPreference;
import com.evtavo.hourlyreminder.alarm.preference.EditTextWithButton;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;

import screen.ReminderScreen;

import util.AlarmTextFormatter;

/**
 * The editor of one alarm (argument alarm_id; none or -1 makes a new alarm). Its rows edit the
 * alarm held here, and every change stores the alarm and sets the next alarm again.
 */
public class AlarmSettingsFragment extends ReminderScreen implements Preference.OnPreferenceChangeListener {

    /**
     * A missing bundle, a missing key or any negative value all lead to a new alarm.
     */
    public static final String ARG_ALARM_ID = "alarm_id";
    /**
     * The editor most recently created, published for other code; it is null once that editor is
     * destroyed.
     */
    public static AlarmSettingsFragment instance;

    public Context context;
    public PreferenceScreen screen;
    public Alarm currentAlarm;
    public CompoundButton alarmSwitch;
    /**
     * hour and minute are copies of the alarm's time, taken when the rows are built.
     */
    public int hour;
    public int minute;
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public int firstRepeatValue;
    public int secondRepeatValue;
    public int thirdRepeatValue;

    public AlarmRepeatTypePreference repeatTypePreference;
    public AlarmRepeatPreference repeatDaysPreference;
    public AlarmRepeatTypeBehaviorPreference repeatBehaviorPreference;
    /** Skip holidays (alarm.detailEnabled) and, under it, alternative holidays too (alarm.flag1). */
    public TwoStatePreference repeatOptionPreference;
    /**
     * The alternative-holiday switch; its state is stored in flag1 as 1 or 0.
     */
    public TwoStatePreference repeatDetailPreference;
    public CustomListPreference soundTypePreference;
    public AlarmSoundTypeBehaviorPreference musicTitlePreference;
    public AlarmBellPreference musicPreference;
    public AlarmVolumeBellPreference volumePreference;
    public TwoStatePreference headsetAlarmPreference;
    public TwoStatePreference vibSpeakPref;
    public TwoStatePreference silentSpeakPref;
    public EditTextWithButton speakingTextPreference;
    public AlarmDefaultTextPreference defaultTextPreference;

    @Override
    public void createPreferences(String rootKey) {
        // Set first, so instance already points here while the rows are being built.
        instance = this;
        context = getContext();
        int id = getArguments() == null ? -1 : getArguments().getInt(ARG_ALARM_ID, -1);
        // A negative id skips the lookup; if the lookup returns null, the check below falls back
        // to a new Alarm.
        currentAlarm = id < 0 ? null : AlarmStore.getAlarm(context.getContentResolver(), id);
        if (currentAlarm == null) {
            currentAlarm = new Alarm();
        }
        hour = currentAlarm.hour;
        minute = currentAlarm.minute;
        // The XML must be inflated before findPreference runs; every key below must exist there or
        // the calls that follow throw NullPointerException.
        setPreferencesFromResource(R.xml.alarm_edit_preferences, rootKey);
        screen = getPreferenceScreen();

        repeatTypePreference = findPreference("alarm_repeat_type");
        repeatDaysPreference = findPreference("alarm_repeat_days");
        repeatBehaviorPreference = findPreference("alarm_repeat_behavior");
        repeatOptionPreference = findPreference("alarm_holiday_enable");
        repeatDetailPreference = findPreference("alarm_holiday_alternative_enable");
        soundTypePreference = findPreference("alarm_sound_type");
        musicTitlePreference = findPreference("alarm_sound_type_behavior");
        musicPreference = findPreference("alarm_bell");
        volumePreference = findPreference("alarm_bell_volume");
        headsetAlarmPreference = findPreference("alarm_headset_speaker");
        vibSpeakPref = findPreference("alarm_speak_in_vibrate");
        silentSpeakPref = findPreference("alarm_speak_in_silent");
        speakingTextPreference = findPreference("alarm_speaking_text");
        defaultTextPreference = findPreference("alarm_default_text");

        // The rows show the alarm's own values, not the last ones stored under their keys.
        repeatTypePreference.setValue(String.valueOf(currentAlarm.repeatType));
        repeatTypePreference.workingIndex = repeatTypePreference.committedIndex = currentAlarm.repeatType;
        repeatDaysPreference.bindState(currentAlarm.repeatDays);
        repeatOptionPreference.setChecked(currentAlarm.detailEnabled);
        // flag1 is an int; only exactly 1 turns the switch on.
        repeatDetailPreference.setChecked(currentAlarm.flag1 == 1);
        soundTypePreference.setValue(String.valueOf(currentAlarm.soundType));
        soundTypePreference.workingIndex = soundTypePreference.committedIndex = currentAlarm.soundType;
        musicTitlePreference.setSummary(currentAlarm.musicTitle);
        musicPreference.setAlarmUri(currentAlarm.alert);
        headsetAlarmPreference.setChecked(currentAlarm.headsetSpeaker);
        vibSpeakPref.setChecked(currentAlarm.speakInVibrate);
        silentSpeakPref.setChecked(currentAlarm.speakInSilent);
        speakingTextPreference.text = currentAlarm.speakingText;
        speakingTextPreference.setSummary(currentAlarm.speakingText);
        // The sentence row edits this same Alarm object, so YesClickListener's changes reach
        // currentAlarm directly.
        defaultTextPreference.alarmData = currentAlarm;
        defaultTextPreference.setSummary(AlarmTextFormatter.buildSummary(context, currentAlarm, false, true, true));
        // Only the screen's direct children get the listener; rows nested inside a category would
        // not.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            screen.getPreference(i).setOnPreferenceChangeListener(this);
        }
        repeatTypePreference.applyRepeatType(this, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        // The enable switch is a plain view, not a preference, so it bypasses onPreferenceChange
        // and saves through its own listener.
        alarmSwitch = new SwitchCompat(view.getContext());
        alarmSwitch.setText(R.string.alarm_switch_title);
        alarmSwitch.setChecked(currentAlarm.enabled);
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentAlarm.enabled = isChecked;
                saveAlarm();
            }
        });
        ((ViewGroup) rootView).addView(alarmSwitch, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check stops an older editor's teardown from clearing a newer one that has already
        // replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The list rows leave their onClick empty; their dialog is opened here.
        if (preference instanceof CustomListPreference) {
            CustomListPreference.CustomListPreferenceDialog dialog = CustomListPreference.CustomListPreferenceDialog.newInstance(preference.getKey());
            // The target fragment links the dialog back to this screen. Returning true marks the
            // click as handled, so super does nothing more.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), "alarm_list_dialog");
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    public Alarm getAlarm() {
        return currentAlarm;
    }

    /** The time left until time, as "2h 5m". */
    public static String formatRemainingTime(long time, Context context) {
        // Example: 125 minutes ahead gives 125/60 = 2 and 125%60 = 5, so "2" plus the hour label,
        // a space, "5" plus the minute label. Division truncates, so 59 seconds left count as 0
        // minutes, and past times clamp to 0.
        long minutes = Math.max(0, (time - System.currentTimeMillis()) / 60000L);
        return minutes / 60 + context.getString(R.string.time_hour) + " " + minutes % 60 + context.getString(R.string.time_minute);
    }

    public boolean isUnavailable() {
        // Either condition alone counts, since an attached fragment can still briefly have no
        // activity.
        return !isAdded() || getActivity() == null;
    }

    /**
     * Copies a row's new value into the alarm, then stores the alarm. The rows that edit the
     * alarm themselves (time, dates, sound, sentence) hand over any value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Alarm alarm = currentAlarm;
        // The type and the day toggles set each other; the alarm takes both.
        if (preference == repeatTypePreference) {
            // List rows deliver their value as a string, so it is parsed; a non-numeric value
            // would throw NumberFormatException.
            alarm.repeatType = Integer.parseInt(newValue.toString());
            // This event carries only the type, so the days come from the day row's
            // lastSavedState.
            alarm.repeatDays.copyFrom(repeatDaysPreference.lastSavedState);
        } else if (preference == repeatDaysPreference) {
            // The days are copied into the alarm's existing RepeatDays; newValue must be a
            // RepeatDays or the cast throws.
            alarm.repeatDays.copyFrom((Alarm.RepeatDays) newValue);
            alarm.repeatType = Integer.parseInt(repeatTypePreference.getValue());
        } else if (preference == repeatOptionPreference) {
            alarm.detailEnabled = (Boolean) newValue;
        } else if (preference == repeatDetailPreference) {
            // Stored as 1 or 0 to match the flag1 == 1 test used when the row is bound.
            alarm.flag1 = (Boolean) newValue ? 1 : 0;
        } else if (preference == soundTypePreference) {
            alarm.soundType = Integer.parseInt(newValue.toString());
        } else if (preference == headsetAlarmPreference) {
            alarm.headsetSpeaker = (Boolean) newValue;
        } else if (preference == vibSpeakPref) {
            alarm.speakInVibrate = (Boolean) newValue;
        } else if (preference == silentSpeakPref) {
            alarm.speakInSilent = (Boolean) newValue;
        } else if (preference == speakingTextPreference) {
            alarm.speakingText = newValue.toString();
            preference.setSummary(alarm.speakingText);
        }
        // Runs even when no branch matched, so rows that changed the alarm themselves are stored
        // too.
        saveAlarm();
        // Returning true lets each row accept and keep its new value; no change is ever rejected.
        return true;
    }

    /**
     * Stores the alarm (a new one gets its id here) with its spoken text, and sets the next alarm.
     */
    public void saveAlarm() {
        // Runs first, so a new alarm has its id before the key below is built from it.
        AlarmStore.saveAlarm(context, currentAlarm);
        // Example: alarm id 7 gives the file name and key "7_speaking_text_for_alarm", so each
        // alarm has its own preferences file holding one string.
        String key = currentAlarm.id + "_speaking_text_for_alarm";
        // apply writes in the background; the text may reach disk after this method returns.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, currentAlarm.speakingText).apply();
    }
}
