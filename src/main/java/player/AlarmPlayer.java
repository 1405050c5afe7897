/*
 * Keeps one TextToSpeech in a static field. speak creates the engine on first use and speaks once
 * it reports ready, or speaks at once when an engine already exists. A completion listener shuts
 * the engine down once nothing is left speaking, so the next call builds a new one, and all engine
 * work runs on the main looper.
 */
package player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Speaks a short alert text (the battery alerts) through its own TextToSpeech on the notification
 * stream. The engine is shut down when the text is spoken or stop() is called.
 */
public class AlarmPlayer {

    /**
     * Null whenever no engine is live; stop and the completion check both reset it.
     */
    public static TextToSpeech textToSpeech;

    /**
     * After delayMs, speaks text with the utterance id; flush drops what is still being spoken,
     * otherwise the text is queued after it.
     */
    public static void speak(int delayMs, final int id, final Context context, final String text, final boolean flush) {
        // Posting to the main looper lets speak be called from any thread while all engine access
        // stays on one thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flush) {
                    // Flushing stops and shuts down the current engine, so a flushed call always
                    // builds a new one.
                    stop();
                }
                if (textToSpeech == null) {
                    textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            // The field is checked again because stop may have run between
                            // creation and init; the text is then dropped.
                            if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                                speakNow(id, text, flush);
                            }
                        }
                    });
                    // Set right after construction, before init finishes, so the first utterance
                    // already has the completion handling.
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // onDone may run off the main thread, so the check and shutdown are
                            // posted to the main looper like the rest.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // isSpeaking stays true while queued text remains, so a text
                                    // added with QUEUE_ADD keeps the engine alive until it
                                    // finishes too.
                                    if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                                        stop();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String utteranceId) {
                            // An error is handled like completion, so a failed utterance still
                            // releases the engine.
                            onDone(utteranceId);
                        }
                    });
                } else {
                    speakNow(id, text, flush);
                }
            }
        }, delayMs);
    }

    /**
     * Assumes textToSpeech is non-null; both callers have just checked it or are inside its ready
     * callback.
     */
    static void speakNow(int id, String text, boolean flush) {
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_NOTIFICATION);
        // The id becomes the utterance id string, so 3 becomes "3"; flush selects QUEUE_FLUSH and
        // otherwise QUEUE_ADD is used.
        textToSpeech.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params, String.valueOf(id));
    }

    public static void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            // shutdown releases the engine, and clearing the field makes the next speak create a
            // new one.
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
