/*
 * Wraps a switched-on SettingsActivity so tests can reach preferences by key, bind their rows, tap
 * them in the list and run the hourly announcement. An announcement clears the static engine in
 * SpeakingTts, builds a new one and fires its init callback by hand, because the test engine does
 * not call it. Time passes only through idle, which advances the main looper's clock.
 */
package com.evtavo.hourlyreminder.preference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.ui.SettingsActivityTest;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Reaches the preferences of the main settings screen as a user does. */
final class SettingsScreen {
    final SettingsActivity activity;

    /** The screen with the app switched on, as the settings rows are disabled while it is off. */
    SettingsScreen() throws InterruptedException {
        activity = SettingsActivityTest.open();
        SettingsActivityTest.switchOn();
    }

    Preference find(String key) {
        return activity.findPreference(key);
    }

    /** The row the list shows for the preference, bound to it. */
    View row(String key) {
        // A new view is created and bound on each call rather than the one on screen, so a change
        // made on it goes through the preference's own bindings.
        return find(key).getView(null, activity.getListView());
    }

    /** A tap on the preference's row in the list. */
    void tap(String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // Items are matched by identity: a key not in the list clicks nothing, and an item matched
        // twice is clicked twice.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == find(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
            }
        }
        // Lets work posted by the click run.
        idle(100);
    }

    /** Starts the hourly announcement as the ALARM_ALERT service does: the bell rings, speech follows. */
    ShadowTextToSpeech startAnnouncement() {
        // Cleared so the constructor builds a fresh engine instead of reusing one from an earlier
        // test.
        SpeakingTts.tts = null;
        SpeakingTts.readyForTts = false;
        new SpeakingTts(activity.getApplicationContext(), 11);
        ShadowTextToSpeech tts = shadowOf(SpeakingTts.tts);
        // Reporting SUCCESS lets the speech proceed.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** The whole hourly announcement; returns what was spoken. */
    String announce() {
        ShadowTextToSpeech tts = startAnnouncement();
        // Three seconds cover the bell and the default 2-second delay before speech; the result is
        // null if nothing was spoken.
        idle(3000);
        return tts.getLastSpokenText();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Dialog shownDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
