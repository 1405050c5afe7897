/*
 * Opens the settings screen with the app switched on and presses its play button three times:
 * play, stop within the 2 s delay, then play again. Static speech state is cleared first, so the
 * first press creates a fresh TextToSpeech that the test can shadow.
 */
package com.evtavo.hourlyreminder.tools;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.ui.SettingsActivityTest;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The play button of the settings screen previews the next announcement. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPreviewTest {
    @Test
    public void playSpeaksTheNextSentenceAndASecondPressStops() throws InterruptedException {
        // These are statics that outlive a test; clearing them makes the first press create a new
        // engine.
        SpeakingTts.tts = null;
        SpeakingTts.readyForTts = false;
        SettingsActivity.preview = null;
        SettingsActivityTest.open();
        SettingsActivityTest.switchOn();

        SettingsActivity.fab.performClick(); // play: speech starts after the 2 s delay
        ShadowTextToSpeech tts = shadowOf(SpeakingTts.tts);
        // Reports the engine ready by hand so that speech can be queued.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SettingsActivity.fab.performClick(); // stop
        // 3 s passes the 2 s delay; because stop was pressed at 1 s, nothing has been spoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(tts.getLastSpokenText());

        SettingsActivity.fab.performClick(); // play again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The spoken sentence must contain a digit, and the text itself is the failure message.
        assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().matches(".*\\d.*"));
    }
}
