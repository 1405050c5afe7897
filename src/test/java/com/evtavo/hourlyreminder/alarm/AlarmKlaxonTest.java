package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.evtavo.hourlyreminder.tools.BellMediaPlayer;
import com.evtavo.hourlyreminder.ui.AlarmSettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A user alarm going off: the service rings, vibrates and opens the ringing screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmKlaxonTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void firedAlarmRingsVibratesAndOpensTheRingingScreen() throws Exception {
        SpeakingTts.tts = null;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Alarm alarm = new Alarm();
        alarm.label = "Wake up";
        alarm.enabled = true;
        AlarmStore.saveAlarm(context, alarm);

        // The time comes: AlarmManager fires AlarmReceiver, which starts the ALARM_ALERT service.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals("com.evtavo.hourlyreminder.ALARM_ALERT", service.getAction());
        org.robolectric.android.controller.ServiceController<AlarmKlaxon> klaxon =
                Robolectric.buildService(AlarmKlaxon.class, service).create().startCommand(0, 1);

        Intent ringing = shadowOf(context).getNextStartedActivity();
        assertEquals("com.evtavo.hourlyreminder.alarm.AlarmActivity", ringing.getComponent().getClassName());
        assertTrue((ringing.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(alarm.id, AlarmReceiver.currentAlarm.id);
        assertEquals("Wake up", AlarmReceiver.currentAlarm.label);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(AlarmKlaxon.vibratePattern, shadowOf(vibrator).getPattern());

        shadowOf(SpeakingTts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(BellMediaPlayer.bellPlayer.isPlaying());
        assertNotNull(shadowOf(SpeakingTts.tts).getLastSpokenText());
        assertEquals(5 * 60000, AlarmSettingsActivity.getAutoSilenceMillis());
        klaxon.destroy(); // the ringing state is static: later tests start without an alarm
    }
}
