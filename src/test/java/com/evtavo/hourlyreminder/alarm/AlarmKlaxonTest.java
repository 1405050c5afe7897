/*
 * Follows a user alarm from the AlarmManager firing it to the AlarmKlaxon service ringing it. The
 * first test sends the scheduled pending intent and starts the service with the intent the
 * receiver produced. It then checks the ringing activity, the current alarm, the vibration
 * pattern, the bell and the spoken text. The second test first changes the vibration type and
 * speaking speed through the alarm's settings editor, then checks that the service uses them. Both
 * tests destroy the service at the end, because the ringing state is held in static fields.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evtavo.hourlyreminder.alarm.preference.AlarmSpeakingSpeedPreference;

import com.evtavo.hourlyreminder.tools.BellMediaPlayer;
import com.evtavo.hourlyreminder.ui.AlarmSettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import settings.AlarmSettingsFragment;
import settings.AlarmSettingsFragmentTest;

/** A user alarm going off: the service rings, vibrates and opens the ringing screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmKlaxonTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Clears the static speech engine so each test sees the engine its own service creates. It
     * also registers the default alarm ringtone with ShadowMediaPlayer, with a 60-second length
     * and no preparation delay, so playing it does not fail.
     */
    @Before
    public void alarmSound() {
        SpeakingTts.tts = null;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void firedAlarmRingsVibratesAndOpensTheRingingScreen() throws Exception {
        Alarm alarm = new Alarm();
        alarm.label = "Wake up";
        alarm.enabled = true;
        AlarmStore.saveAlarm(context, alarm);

        // The time comes: AlarmManager fires AlarmReceiver, which starts the ALARM_ALERT service.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Saving an enabled alarm must already have scheduled it. Sending that pending intent
        // stands in for the alarm coming due.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals("com.evtavo.hourlyreminder.ALARM_ALERT", service.getAction());
        // The service is built from the exact intent the receiver started, then given a start
        // command with flags 0 and start id 1.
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

        // The shadow engine never calls onInit by itself. Reporting SUCCESS here lets the service
        // start speaking.
        shadowOf(SpeakingTts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Three seconds of main-looper time let the delayed bell and speech steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(BellMediaPlayer.bellPlayer.isPlaying());
        assertNotNull(shadowOf(SpeakingTts.tts).getLastSpokenText());
        // With no auto-silence setting changed, the expected length is 5 minutes, which is 300000
        // ms.
        assertEquals(5 * 60000, AlarmSettingsActivity.getAutoSilenceMillis());
        klaxon.destroy(); // the ringing state is static: later tests start without an alarm
    }

    /** A tap on the seek bar where value of its max lies, as a finger sets it. */
    private static void tap(SeekBar bar, int value) {
        // The tap point is the left padding plus the value's share of the track width. For
        // example, with padding 0 and 20, width 340 and max 30, value 15 lands at 0 + 320 × 15 /
        // 30 = 160. The y of 5 only needs to fall inside the bar.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        // The up event reuses the down time and comes 50 ms later, so the bar treats the pair as a
        // single tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void alarmRingsWithTheVibrationPatternAndSpeakingSpeedOfItsEditor() throws Exception {
        Alarm alarm = new Alarm();
        alarm.enabled = true;
        AlarmStore.saveAlarm(context, alarm);

        AlarmSettingsFragment editor = AlarmSettingsFragmentTest.open(alarm.id);
        editor.findPreference("alarm_vibration_type").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list dialog lives in a DialogFragment tagged "alarm_list_dialog" under the editor's
        // parent fragment manager.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) editor.getParentFragmentManager().findFragmentByTag("alarm_list_dialog")).getDialog();
        ListView list = dialog.getListView();
        // The click passes the adapter's view for position 3 and id 3, so choice 3 is selected
        // before OK confirms it.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmSpeakingSpeedPreference speed = editor.findPreference("alarm_speaking_speed");
        // The preference's seek bar is the first child of its seekBar container.
        tap((SeekBar) speed.seekBar.getChildAt(0), 15);
        shadowOf(Looper.getMainLooper()).idle();

        org.robolectric.android.controller.ServiceController<AlarmKlaxon> klaxon =
                Robolectric.buildService(AlarmKlaxon.class, AlarmActivityTest.goOff(alarm)).create().startCommand(0, 1);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // This pattern is expected for list choice 3, set in the editor above.
        assertArrayEquals(new long[]{0, 100, 100, 140, 100, 160, 1500}, shadowOf(vibrator).getPattern());
        shadowOf(SpeakingTts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shadowOf(SpeakingTts.tts).getLastSpokenText());
        // The speech rate is read from the framework engine's parameter bundle. A seek value of 15
        // is expected to appear there as rate 150.
        Bundle engine = ReflectionHelpers.getField(SpeakingTts.tts, "mParams");
        assertEquals(150, engine.getInt("rate"));
        klaxon.destroy();
    }
}
