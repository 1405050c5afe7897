/*
 * Opens the dashboard with the app switched on and taps the on-time board's speaking text to bring
 * up the default sentence dialog. The first test checks that Yes stores the typed front and back
 * texts and the ticked options. The second checks that the preview button speaks the sentence
 * exactly as typed. The third checks that the lunar date option makes a real hourly announcement
 * say the lunar date fetched from a locally started server. Shared statics such as
 * DialogHolder.tts, LunaApiClient.service and SpeakingTts.tts are cleared first so each test reads
 * objects created for it.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.AlarmReceiver;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.luna.LunaUtils;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.go.data.apis.LrsrCldInfoServer;
import network.LunaApiClient;
import util.DialogHolder;
import util.PrefUtils;

/** The default sentence dialog, opened from the on-time board. */
@RunWith(RobolectricTestRunner.class)
public class DefaultTextPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DefaultTextPreference open() {
        PrefUtils.setAppOn(context, true);
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        // Three seconds of looper time let the dashboard finish its posted setup, so that
        // OnTimeFragment.instance and its views exist before they are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        OnTimeFragment board = OnTimeFragment.instance;
        board.speakingText.performClick();
        return board.defaultTextPreference;
    }

    @Test
    public void yesSavesTextsAndOptions() {
        DefaultTextPreference pref = open();
        assertTrue(pref.dialog.isShowing());
        pref.frontInput.setText("Good");
        pref.backInput.setText("have a nice day");
        pref.yearCheckBox.setChecked(true);
        pref.hour24CheckBox.setChecked(true);
        pref.yesButton.performClick();

        // After Yes the dialog may either be nulled or merely hidden; both pass this check.
        assertFalse(pref.dialog != null && pref.dialog.isShowing());
        assertEquals("Good", PrefUtils.getFrontText(context));
        assertEquals("have a nice day", PrefUtils.getBackText(context));
        assertTrue(PrefUtils.getBoolean(context, "option_speak_year", false));
        assertTrue(PrefUtils.is24HourFormat(context));
        assertTrue(PrefUtils.isTimeEnabled(context));
        // Only the two ends of the summary are fixed: the front text comes first and the back text
        // last, with other text between them.
        assertTrue(pref.getSummary().toString().startsWith("Good "));
        assertTrue(pref.getSummary().toString().endsWith(" have a nice day"));
    }

    @Test
    public void previewSpeaksTheSentenceAsTyped() {
        DialogHolder.tts = null;
        DefaultTextPreference pref = open();
        pref.frontInput.setText("Good");
        pref.backInput.setText("have a nice day");
        // With the time switched off, the preview is just the front and back texts joined by one
        // space, which is exactly what the assertion expects.
        pref.speakTimeSwitch.setChecked(false);
        pref.fab.performClick();
        // The preview's engine speaks only once it is initialised, so the test fires its init
        // listener with SUCCESS by hand.
        shadowOf(DialogHolder.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Good have a nice day", shadowOf(DialogHolder.tts).getLastSpokenText());
        assertTrue(DialogHolder.showing);
    }

    @Test
    public void lunarDateBoxAddsTheServersLunarDateToTheAnnouncement() throws Exception {
        // Cleared before the base URL is stored, so the lunar client that follows is expected to
        // use the address of the local server started on this line.
        LunaApiClient.service = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_luna_base_url", LrsrCldInfoServer.start()).commit();
        DefaultTextPreference pref = open();
        pref.lunaDateCheckBox.performClick();
        // The date row asks the lunar-date server for this month.
        for (int i = 0; i < 100 && !pref.currentDateView.getText().toString().contains("Lunar"); i++) {
            // Polls up to 100 times at 100 ms intervals, about ten seconds in all. The reply
            // arrives on another thread and appears in the view only after the main looper runs.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pref.yesButton.performClick();

        int hour = ReminderUtils.getCurrentHourOfDay();
        // Enables the alarm whose id is the next hour, then sends its alert broadcast with that id
        // and the current time to drive a real announcement.
        AlarmStore.enableAlarm(context, hour + 1, true);
        // Cleared so that the engine read below is the one created for this alert, and its
        // readiness starts from false.
        SpeakingTts.tts = null;
        SpeakingTts.readyForTts = false;
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).setAction(AlarmStore.ALARM_ALERT_ACTION)
                .putExtra(AlarmStore.EXTRA_ALARM_ID, hour + 1).putExtra(AlarmStore.EXTRA_ALARM_TIME, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be queued ahead of the alert, so the loop skips them until it reaches
        // the alert action.
        while (!"com.evtavo.hourlyreminder.ALARM_ALERT".equals(alert.getAction())) {
            alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Robolectric only records started services, so the klaxon is built and started by hand
        // with the intent that was found.
        Robolectric.buildService(AlarmKlaxon.class, alert).create().startCommand(0, 1);
        shadowOf(SpeakingTts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        String said = shadowOf(SpeakingTts.tts).getLastSpokenText();
        // The expected phrase is built from today's date in yyyyMMdd form, so it matches the
        // announcement only when both run on the same day.
        String lunar = LunaUtils.formatSolarAsLunar(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        assertTrue(said, said.contains("Lunar " + lunar));
    }
}
