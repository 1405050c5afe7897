/*
 * Taps the engine and language rows and follows the intents they start. The language row starts
 * the check-data activity only after a fresh engine reports success. The reply's voice list fills
 * a dialog, and the choice made there is used by the next announcement.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The TTS engine and language rows. */
@RunWith(RobolectricTestRunner.class)
public class TtsPreferencesTest {
    private SettingsScreen screen;

    @Before
    public void open() throws InterruptedException {
        screen = new SettingsScreen();
    }

    @Test
    public void engineRowOpensTheSystemTtsSettings() {
        screen.tap("key_settings_tts_engine");
        assertEquals("com.android.settings.TTS_SETTINGS",
                shadowOf(screen.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void chosenLanguageIsStoredAndSpoken() {
        // Cleared so the tap creates a new engine whose init listener can then be fired.
        SpeakingTts.tts = null;
        screen.tap("key_settings_tts_language");
        shadowOf(SpeakingTts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowActivity.IntentForResult check = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals("android.speech.tts.engine.CHECK_TTS_DATA", check.intent.getAction());

        // Result code 1 is the value of TextToSpeech.Engine.CHECK_VOICE_DATA_PASS; the listed
        // voices become the rows of the language dialog.
        shadowOf(screen.activity).receiveResult(check.intent, 1, new Intent()
                .putStringArrayListExtra("availableVoices", new ArrayList<>(Arrays.asList("eng-USA", "kor-KOR"))));
        SettingsScreen.idle(100);
        ListView languages = ((AlertDialog) SettingsScreen.shownDialog()).getListView();
        // Position 1 is the "kor-KOR" entry.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        SettingsScreen.idle(100);

        Locale korean = new Locale("kor", "KOR");
        // Registered as available so the engine accepts the language when the announcement sets
        // it.
        ShadowTextToSpeech.addLanguageAvailability(korean);
        screen.announce();
        assertEquals(korean, shadowOf(SpeakingTts.tts).getCurrentLanguage());
    }
}
