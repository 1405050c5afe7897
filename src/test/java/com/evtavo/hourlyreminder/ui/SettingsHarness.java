/*
 * Static helpers that put SettingsActivity into a known switched-on state, find list rows and
 * showing dialogs, and fire the scheduled reminder. The reminder runs through the real alert
 * service so the speech engine's output can be captured. Two static fields persist across calls:
 * the engine whose init has been fired, and how many of its spoken texts were already returned.
 * The usual order is openSwitchedOn, then taps, then announce or spoken. announce needs a live
 * scheduled alarm.
 */
package com.evtavo.hourlyreminder.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Drives SettingsActivity in tests: opens it switched on, taps rows, hears the hourly announcement. */
public final class SettingsHarness {
    /**
     * The engine whose init callback was fired, compared by identity with SpeakingTts.tts to
     * detect a new engine.
     */
    private static TextToSpeech initialised;
    /**
     * The number of entries in that engine's spoken list that earlier calls already returned.
     */
    private static int heard;

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the background work the screen started is done. */
    public static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep plus 10 ms simulated time, about 5 s. On timeout it
        // returns anyway and the caller's check fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // The extra 500 ms delivers callbacks posted after the condition turned true.
        idle(500);
    }

    /** The settings screen, after the user turned the app on with the toolbar switch. */
    public static SettingsActivity openSwitchedOn() {
        // Clearing the engine makes spoken() treat the next one as new and fire its init again.
        SpeakingTts.tts = null;
        // A fresh process: no hourly-sentence dialog left from an earlier screen.
        TextOfHourlyPreference.dialogView = null;
        TextOfHourlyPreference.sentenceReady = false;
        // A user who removed the sample 07:30 alarm: only the hourly reminders are scheduled.
        com.evtavo.hourlyreminder.tools.ReminderUtils.savePreferenceBool("is_first_26_alarm", false, RuntimeEnvironment.getApplication());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(200);
        // The switch tap turns the app on; the looper and the screen's task are then run to
        // completion.
        SettingsActivity.masterSwitch.performClick();
        idle(1000);
        try {
            SettingsActivityTest.waitForTasks();
        } catch (InterruptedException e) {
            // Interruption is rethrown as an AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
        return activity;
    }

    private static int position(SettingsActivity activity, String key) {
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the preference object, not by comparing keys.
            if (adapter.getItem(i) == activity.findPreference(key)) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The row of the preference with this key, as the list shows it. */
    public static View row(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        // A null convertView makes the adapter build a fresh row view on each call, rather than
        // returning the one on screen.
        return list.getAdapter().getView(position(activity, key), null, list);
    }

    /** Taps the row of the preference with this key. */
    public static void tapRow(SettingsActivity activity, String key) {
        int position = position(activity, key);
        ListView list = activity.getListView();
        // performItemClick is given the same position and id the list would pass on a real tap.
        list.performItemClick(row(activity, key), position, list.getAdapter().getItemId(position));
        idle(1000);
    }

    /** The showing dialog that holds the view with this id. */
    public static Dialog dialogWith(int viewId) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search runs newest first, so a later dialog holding the same id wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId));
    }

    /** Lets the speech engine start (once per engine) and speak; returns what it spoke since the last call. */
    public static String spoken() {
        if (SpeakingTts.tts != initialised) {
            initialised = SpeakingTts.tts;
            heard = 0;
            // Robolectric does not run engine init by itself, so SUCCESS is delivered by hand,
            // once per engine.
            shadowOf(SpeakingTts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        idle(4000);
        java.util.List<String> texts = shadowOf(SpeakingTts.tts).getSpokenTextList();
        // Only utterances from index heard onward are joined. For example, with 3 already heard
        // and 5 now, items 3 and 4 are returned.
        String said = String.join(" | ", texts.subList(heard, texts.size()));
        heard = texts.size();
        return said;
    }

    /** The alarm AlarmManager holds now (rescheduling cancels the PendingIntent of the one before). */
    public static ShadowAlarmManager.ScheduledAlarm scheduled() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Earlier alarms stay listed with their PendingIntent cancelled, so the first
            // uncancelled one is the live alarm. Null is returned if there is none.
            if (!shadowOf(alarm.operation).isCanceled()) {
                return alarm;
            }
        }
        return null;
    }

    /** The minute of the hour at which the scheduled alarm goes off. */
    public static int scheduledMinute() {
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(scheduled().triggerAtTime);
        return at.get(java.util.Calendar.MINUTE);
    }

    /** Fires the next scheduled reminder as AlarmManager would and returns what it says. */
    public static String announce() throws Exception {
        // Sending the PendingIntent does what AlarmManager would at the trigger time.
        scheduled().operation.send();
        idle(10);
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.evtavo.hourlyreminder.ALARM_ALERT".equals(service.getAction()));
        // The alert service is built with that Intent and started directly, so it speaks as it
        // would on a device.
        Robolectric.buildService(AlarmKlaxon.class, service).create().startCommand(0, 1);
        return spoken();
    }
}
