/*
 * Opens SentenceActivity, types into its input fragment, and appends dictated text through a faked
 * speech-recognition result. It then saves and expects the activity to finish with one more
 * sentence stored. The fragment is reached through the static SentenceInputFragment.instance after
 * the main looper has run.
 */
package com.evtavo.hourlyreminder.ui.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.evtavo.counter.data.source.local.CounterDatabase;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.evtavo.hourlyreminder.ui.sentence.ui.main.SentenceInputFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Typing or dictating a sentence and saving it. */
@RunWith(RobolectricTestRunner.class)
public class SentenceActivityTest {

    /** The database is a static singleton; an earlier test's one runs on that test's executors. */
    @Before
    public void clearDatabase() {
        CounterDatabase.instance = null;
    }

    @Test
    public void dictationIsAppendedAndTheSentenceSaved() throws Exception {
        SentenceActivity activity = Robolectric.buildActivity(SentenceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SentenceInputFragment input = SentenceInputFragment.instance;
        input.inputEditText.setText("hello");

        input.getView().findViewById(com.evtavo.hourlyreminder.R.id.sentence_input_stt).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, sent.intent.getAction());
        // The recognizer is expected to be launched for a result with request code 1000; the faked
        // answer is delivered against that same intent.
        assertEquals(1000, sent.requestCode);

        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("world")));
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, result);
        // The recognized word is expected after a space, following the text already typed.
        assertEquals("hello world", input.inputEditText.getText().toString());

        // Counted before saving, so the check below needs just one more row whatever earlier runs
        // stored.
        int before = countSentences(activity);
        input.getView().findViewById(com.evtavo.hourlyreminder.R.id.sentence_input_save).performClick();
        // Real sleeps let other threads progress, while each idle runs what they post back. The
        // loop allows up to 100 rounds of 20 ms, about two seconds, and stops once the activity is
        // finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(activity.isFinishing());
        assertEquals(before + 1, countSentences(activity));
    }

    /** The database may not be read on the main thread. */
    private static int countSentences(SentenceActivity activity) throws InterruptedException {
        // A one-element array carries the count out of the lambda, which can capture only
        // effectively final locals; join waits for the read to end.
        final int[] count = new int[1];
        Thread reader = new Thread(() -> count[0] = CounterDatabase.getInstance(activity,
                ((AppApplication) activity.getApplication()).getExecutors()).alarmDao().countSentences());
        reader.start();
        reader.join();
        return count[0];
    }
}
