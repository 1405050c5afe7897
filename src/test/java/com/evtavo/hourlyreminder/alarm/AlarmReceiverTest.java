/*
 * Checks how AlarmReceiver and AlarmKlaxon handle the hourly reminder for the current hour. Each
 * hourly alarm has the id hour + 1. fire() broadcasts that alarm as AlarmStore schedules it and
 * returns the service the receiver started, or null if it started none. The tests cover four
 * cases: an enabled hour that speaks and schedules the next hour; an hour in a quiet period that
 * stays silent; a quiet hour arriving while a user alarm is ringing; and a disabled hour.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The hourly alarm that AlarmStore schedules, as AlarmReceiver and the ALARM_ALERT service handle it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The hour is read once, when the test instance is created, so every id and text key in a test
     * refers to the same hour.
     */
    private final int hour = ReminderUtils.getCurrentHourOfDay();

    /**
     * Speech state is static and carries over between tests, so the engine and its ready flag are
     * cleared first.
     */
    @Before
    public void reset() {
        SpeakingTts.tts = null;
        SpeakingTts.readyForTts = false;
    }

    /** Sends what AlarmStore schedules for this hour's alarm (id hour + 1), due now; returns the service started. */
    private Intent fire() {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction(AlarmStore.ALARM_ALERT_ACTION)
                .putExtra(AlarmStore.EXTRA_ALARM_ID, hour + 1)
                .putExtra(AlarmStore.EXTRA_ALARM_TIME, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void enabledHourSpeaksTimeAndSentenceThenNextHourIsScheduled() {
        // The next hour wraps around midnight. For example, hour 23 gives next 0, so ids 24 and 1
        // are enabled.
        int next = (hour + 1) % 24;
        AlarmStore.enableAlarm(app, hour + 1, true);
        AlarmStore.enableAlarm(app, next + 1, true);
        // The hourly sentence is stored under today's day prefix plus the key for this hour. The
        // speech is therefore expected to include it.
        ReminderUtils.savePreferenceString(TextOfHourlyPreference.getDayPrefix(ReminderUtils.getToday2())
                + TextOfHourlyPreference.hourlyTextKeys[hour], "Time for a walk", app);

        Robolectric.buildService(AlarmKlaxon.class, fire()).create().startCommand(0, 1);
        shadowOf(SpeakingTts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        String said = shadowOf(SpeakingTts.tts).getLastSpokenText();
        // The pattern requires a digit, optionally followed by ":mm", ending a word somewhere
        // before "Time for a walk". In other words, the time is spoken before the sentence.
        assertTrue(said, said.matches(".*\\d(:\\d\\d)?\\b.*Time for a walk.*"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(next + 1, scheduled.getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1));
    }

    @Test
    public void hourInsideTheQuietPeriodStaysSilentAndNextHourIsScheduled() {
        int next = (hour + 1) % 24;
        AlarmStore.enableAlarm(app, hour + 1, true);
        AlarmStore.enableAlarm(app, next + 1, true);
        // Opening the do-not-disturb settings sets DndSettingsFragment.instance. Clicking its
        // always-on switch puts every hour inside the quiet period.
        Robolectric.buildActivity(DoNotDisturbSettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DndSettingsFragment.instance.alwaysOnSwitch.performClick();

        AlarmKlaxon klaxon = Robolectric.buildService(AlarmKlaxon.class, fire()).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // No speech engine was created, so nothing was spoken.
        assertNull(SpeakingTts.tts);
        assertTrue(shadowOf(klaxon).isStoppedBySelf());
        // Besides the quiet period's daily refresh, the next hour is set.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Other alarms may also be scheduled, so the test searches all of them for the next hour's
        // id instead of taking the first one.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation).getSavedIntent()
                .getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1) == next + 1));
    }

    @Test
    public void hourInsideTheQuietPeriodLeavesARingingAlarmRinging() throws Exception {
        Alarm alarm = new Alarm();
        alarm.enabled = true;
        AlarmStore.saveAlarm(app, alarm);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A user alarm starts ringing first, with its ringtone registered so playback works,
        // before the hourly alarm is enabled and quiet mode is switched on.
        org.robolectric.android.controller.ServiceController<AlarmKlaxon> klaxon =
                Robolectric.buildService(AlarmKlaxon.class, AlarmActivityTest.goOff(alarm)).create().startCommand(0, 1);
        AlarmStore.enableAlarm(app, hour + 1, true);
        Robolectric.buildActivity(DoNotDisturbSettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DndSettingsFragment.instance.alwaysOnSwitch.performClick();

        // The hourly alarm reaches the same running service as a second command with start id 2.
        klaxon.withIntent(fire()).startCommand(0, 2);

        // The quiet hour must not stop the service, and the user alarm must stay the current one.
        assertFalse(shadowOf(klaxon.get()).isStoppedBySelf());
        assertEquals(alarm.id, AlarmKlaxon.currentAlarm.id);
        klaxon.destroy();
    }

    @Test
    public void disabledHourStaysSilent() {
        // The hour was never enabled, so the receiver starts no service and no speech engine
        // exists.
        assertNull(fire());
        assertNull(SpeakingTts.tts);
    }
}
