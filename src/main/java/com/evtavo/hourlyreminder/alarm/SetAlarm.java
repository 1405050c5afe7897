/*
 * Loads an alarm from the intent, or starts a blank one, and fills the time picker, label, repeat
 * preference, vibrate box and the three speech options from it. Save copies the widgets back into
 * the alarm, stores it with AlarmStore, commits the speech options under keys built from the alarm
 * id, reschedules and shows a countdown toast. The static getters read those same keys for the
 * parts of the app that speak the alarm. The save path and the getters must build their keys the
 * same way.
 */
package com.evtavo.hourlyreminder.alarm;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;

import java.util.Calendar;

/**
 * The alarm editor: time, repeat days, label, vibration and what the alarm speaks. It edits the
 * alarm passed as extra "com.evtavo.hourlyreminder.intent.extra.alarm", or a new one. The spoken
 * text and the two voice options are kept per alarm id in the per-key preference files the other
 * settings use, under "&lt;id&gt;_speaking_text_for_alarm" and the keys below.
 */
public class SetAlarm extends PreferenceActivity {

    private Alarm alarm;
    private RepeatPreference repeatPref;
    private TimePicker timePicker;
    private EditText labelText;
    private EditText speakText;
    private CheckBox vibrateCheck;
    private CheckBox speakDefaultTextCheck;
    private CheckBox babyVoiceCheck;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.set_alarm);

        // A missing extra means a new alarm, and every widget then starts from a fresh Alarm's
        // values.
        alarm = getIntent().getParcelableExtra(AlarmReceiver.EXTRA_ALARM);
        if (alarm == null) {
            alarm = new Alarm();
        }

        timePicker = (TimePicker) findViewById(R.id.set_alarm_time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        timePicker.setCurrentHour(alarm.hour);
        timePicker.setCurrentMinute(alarm.minute);
        labelText = (EditText) findViewById(R.id.set_alarm_label);
        labelText.setText(alarm.label);
        // The preferences must be inflated before findPreference can return the repeat preference.
        addPreferencesFromResource(R.xml.set_alarm);
        repeatPref = (RepeatPreference) findPreference("set_alarm_repeat");
        repeatPref.setRepeatDays(alarm.repeatDays);
        vibrateCheck = (CheckBox) findViewById(R.id.set_alarm_vibrate);
        vibrateCheck.setChecked(alarm.vibrate);
        speakText = (EditText) findViewById(R.id.set_alarm_speak_text);
        speakText.setText(getSpeakText(alarm.id, this));
        speakDefaultTextCheck = (CheckBox) findViewById(R.id.set_alarm_speak_default_text);
        speakDefaultTextCheck.setChecked(isSpeakDefaultText(alarm.id, this));
        babyVoiceCheck = (CheckBox) findViewById(R.id.set_alarm_baby_voice);
        babyVoiceCheck.setChecked(isBabyVoice(alarm.id, this));

        findViewById(R.id.set_alarm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
                finish();
            }
        });
        View delete = findViewById(R.id.set_alarm_delete);
        // The delete button is shown only for alarm ids above 25. Other ids can be edited but not
        // deleted here.
        delete.setVisibility(alarm.id > 25 ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored alarm is deleted; the activity closes without saving the
                // widgets.
                AlarmStore.delete(SetAlarm.this, alarm.id);
                finish();
            }
        });
    }

    /**
     * Each save marks the alarm enabled, so saving a switched-off alarm turns it back on.
     */
    private void saveAlarm() {
        alarm.hour = timePicker.getCurrentHour();
        alarm.minute = timePicker.getCurrentMinute();
        alarm.label = labelText.getText().toString();
        // The days are copied into the alarm's existing RepeatDays object, not swapped for the
        // preference's object.
        alarm.repeatDays.copyFrom(repeatPref.getSelectedDays());
        alarm.vibrate = vibrateCheck.isChecked();
        alarm.enabled = true;
        AlarmStore.saveAlarm(this, alarm);

        // Each option lives in its own preference file, named the same as its key. commit writes
        // synchronously, so the values are stored before scheduling runs and the activity
        // finishes.
        prefs(this, alarm.id + "_speaking_text_for_alarm").edit()
                .putString(alarm.id + "_speaking_text_for_alarm", speakText.getText().toString()).commit();
        prefs(this, alarm.id + "_speak_default_text_for_alarm").edit()
                .putBoolean(alarm.id + "_speak_default_text_for_alarm", speakDefaultTextCheck.isChecked()).commit();
        prefs(this, alarm.id + "_baby_voice_for_alarm").edit()
                .putBoolean(alarm.id + "_baby_voice_for_alarm", babyVoiceCheck.isChecked()).commit();
        scheduleAlarm(this, alarm.time);
    }

    /**
     * The file name and the key are the same string in every caller, so each per-alarm option is
     * its own preferences file.
     */
    private static android.content.SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * The text the alarm speaks, "" when none is set.
     */
    public static String getSpeakText(int id, Context context) {
        String key = id + "_speaking_text_for_alarm";
        return prefs(context, key).getString(key, "");
    }

    /**
     * Whether the alarm also speaks the default sentence (time and front/back text) before its own
     * text.
     */
    public static boolean isSpeakDefaultText(int id, Context context) {
        String key = id + "_speak_default_text_for_alarm";
        // Defaults to true, so an alarm whose options were never saved speaks the default
        // sentence.
        return prefs(context, key).getBoolean(key, true);
    }

    /**
     * Whether the alarm starts with the child voice saying the hour, followed by its bell.
     */
    public static boolean isBabyVoice(int id, Context context) {
        String key = id + "_baby_voice_for_alarm";
        // Defaults to false when the option was never saved.
        return prefs(context, key).getBoolean(key, false);
    }

    /**
     * Computes the next fire time from the hour, minute and repeat days, then goes through the
     * same path as a saved alarm.
     */
    public static void scheduleAlarm(Context context, int hour, int minute, Alarm.RepeatDays repeatDays) {
        scheduleAlarm(context, AlarmStore.computeAlarmTime(hour, minute, repeatDays).getTimeInMillis());
    }

    /**
     * Sets the next alarm again and tells the user how long until the alarm at timeInMillis.
     */
    public static void scheduleAlarm(Context context, long timeInMillis) {
        // Rescheduling does not use timeInMillis; the value only feeds the toast.
        AlarmStore.reschedule(context);
        Toast.makeText(context, formatToast(context, timeInMillis, true), Toast.LENGTH_LONG).show();
    }

    /**
     * "Alarm set for 0 days 2 hours 5 minutes from now", with the alarm's clock time appended when
     * withTime is true.
     */
    public static String formatToast(Context context, long timeInMillis, boolean withTime) {
        // Adding 59999 rounds the time left up to a whole minute. For example, 125 minutes and 1
        // second gives (7501000 + 59999) / 60000 = 126. A time already past gives zero or a
        // negative value, which max turns into 0.
        long minutesLeft = Math.max(0, (timeInMillis - System.currentTimeMillis() + 59999) / 60000);
        // 126 minutes splits into 126 / 1440 = 0 days, 126 / 60 % 24 = 2 hours and 126 % 60 = 6
        // minutes.
        String text = context.getString(R.string.alarm_set_from_now, minutesLeft / (24 * 60), minutesLeft / 60 % 24, minutesLeft % 60);
        if (withTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            text += " (" + AlarmStore.formatTime(context, calendar) + ")";
        }
        return text;
    }
}
