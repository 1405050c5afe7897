package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.DialogHolder;
import util.PrefUtils;

/** The default sentence dialog, opened from the on-time board. */
@RunWith(RobolectricTestRunner.class)
public class DefaultTextPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DefaultTextPreference open() {
        PrefUtils.setAppOn(context, true);
        Robolectric.buildActivity(DashBoardActivity.class).setup();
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

        assertFalse(pref.dialog != null && pref.dialog.isShowing());
        assertEquals("Good", PrefUtils.getFrontText(context));
        assertEquals("have a nice day", PrefUtils.getBackText(context));
        assertTrue(PrefUtils.getBoolean(context, "option_speak_year", false));
        assertTrue(PrefUtils.is24HourFormat(context));
        assertTrue(PrefUtils.isTimeEnabled(context));
        assertTrue(pref.getSummary().toString().startsWith("Good "));
        assertTrue(pref.getSummary().toString().endsWith(" have a nice day"));
    }

    @Test
    public void previewSpeaksTheSentenceAsTyped() {
        DialogHolder.tts = null;
        DefaultTextPreference pref = open();
        pref.frontInput.setText("Good");
        pref.backInput.setText("have a nice day");
        pref.speakTimeSwitch.setChecked(false);
        pref.fab.performClick();
        shadowOf(DialogHolder.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Good have a nice day", shadowOf(DialogHolder.tts).getLastSpokenText());
        assertTrue(DialogHolder.showing);
    }
}
