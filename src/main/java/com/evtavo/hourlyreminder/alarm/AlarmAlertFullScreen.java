/*
 * Shows the alarm that went off over the lock screen and lets the user snooze or dismiss it.
 * onCreate takes the alarm from the intent's EXTRA_ALARM extra, or else from
 * AlarmReceiver.currentAlarm, and closes at once when neither has one. Both buttons end in
 * stopAlert, which stops the ALARM_ALERT service and closes the screen. Snooze first stores the
 * snooze in AlarmStore, which sets the AlarmManager alarm again. activeInstance points at this
 * screen from a successful onCreate until onDestroy.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

import java.util.Calendar;

/**
 * The old full-screen alert: the alarm's label and time over the lock screen, with snooze and
 * dismiss. Both stop the ALARM_ALERT service; snooze also sets the alarm again after the snooze
 * length of the alarm settings.
 */
public class AlarmAlertFullScreen extends Activity {

    /** The alert screen on display, or null. */
    public static AlarmAlertFullScreen activeInstance;

    /**
     * Set once in onCreate; the button listeners read its id after that.
     */
    protected Alarm alarm;

    /**
     * A subclass can return another layout, but that layout must still have the alertTitle,
     * alert_time, snooze and dismiss views that onCreate looks up.
     */
    protected int getLayoutId() {
        return R.layout.alarm_alert_fullscreen;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        alarm = getIntent().getParcelableExtra(AlarmReceiver.EXTRA_ALARM);
        if (alarm == null) {
            alarm = AlarmReceiver.currentAlarm;
        }
        if (alarm == null) {
            finish();
            return;
        }
        // This is set only after an alarm is found, so a screen that finishes at once never
        // becomes the active one.
        activeInstance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());

        ((TextView) findViewById(R.id.alertTitle)).setText(alarm.label);
        // Only hour and minute replace today's values, so the screen shows the alarm's set time of
        // day and not the moment the alarm fired.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minute);
        ((TextView) findViewById(R.id.alert_time)).setText(AlarmStore.formatTime(this, calendar));

        findViewById(R.id.snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snooze length is stored as a string of minutes and defaults to "10", which
                // gives now + 10 × 60000 = 600000 ms. saveSnoozeAlert also sets the next alarm, so
                // the snooze is scheduled before the alert stops.
                AlarmStore.saveSnoozeAlert(AlarmAlertFullScreen.this, alarm.id,
                        System.currentTimeMillis() + Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
                                AlarmAlertFullScreen.this).getString("snooze_duration", "10")) * 60000L);
                stopAlert();
            }
        });
        findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAlert();
            }
        });
    }

    private void stopAlert() {
        Intent intent = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT");
        intent.setPackage(getPackageName());
        stopService(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer screen may already have replaced activeInstance, so the field is cleared only
        // while it still points at this one.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }
}
