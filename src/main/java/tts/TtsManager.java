/*
 * Creates one TextToSpeech engine lazily on the first speak call and registers itself as the
 * engine's init listener. Until onInit reports success, texts go to pending and the last requested
 * language goes to pendingLanguage; onInit then applies that language, speaks the backlog and
 * clears both. rate and pitch are shared fields, so the backlog is spoken with the values of the
 * latest speak call. pauseSpeech drops the backlog and stops the engine but keeps it.
 */
package tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The counters' speech: one TextToSpeech engine, created on first use. Texts asked for before the
 * engine is ready are spoken once it is. state: 0 idle, 1 speaking, 2 paused.
 */
public class TtsManager implements TextToSpeech.OnInitListener {
    public static TtsManager instance;

    public Context context;
    public TextToSpeech textToSpeech;
    public boolean isReady = false;
    public int state = 0;

    private final ArrayList<String> pending = new ArrayList<>();
    private float rate = 1.0f;
    private float pitch = 1.0f;
    private String pendingLanguage;

    private TtsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The method is not synchronized. Only the first context passed in is kept, as its application
     * context, so the singleton holds no activity.
     */
    public static TtsManager getInstance(Context context) {
        if (instance == null) {
            instance = new TtsManager(context);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        isReady = status == TextToSpeech.SUCCESS;
        if (isReady) {
            if (!TextUtils.isEmpty(pendingLanguage)) {
                textToSpeech.setLanguage(Locale.forLanguageTag(pendingLanguage));
            }
            for (String text : pending) {
                speakNow(text);
            }
        }
        // This also runs when init fails, so texts queued before a failed start are dropped.
        pending.clear();
        pendingLanguage = null;
    }

    /**
     * Queues the text after what is being spoken. rate and pitch are tenths (10 = normal); 0 keeps
     * the normal one. A blank language keeps the engine's.
     */
    public void speak(String text, int rate, int pitch, String language) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // For example, rate 15 gives 1.5, and rate 0 or -3 gives 1.0.
        this.rate = rate > 0 ? rate / 10f : 1.0f;
        this.pitch = pitch > 0 ? pitch / 10f : 1.0f;
        if (textToSpeech == null) {
            // Reset so that this call and later ones queue their text until onInit runs.
            isReady = false;
            textToSpeech = new TextToSpeech(context, this);
        }
        if (!TextUtils.isEmpty(language) && isReady) {
            textToSpeech.setLanguage(Locale.forLanguageTag(language));
        } else if (!TextUtils.isEmpty(language)) {
            pendingLanguage = language;
        }
        if (isReady) {
            speakNow(text);
        } else {
            pending.add(text);
        }
    }

    /**
     * Adds a pause of the given length after what is queued.
     */
    public void pause(long millis) {
        if (textToSpeech != null && isReady && millis > 0) {
            // QUEUE_ADD puts the silence after the texts already queued. Before the engine is
            // ready, the pause is dropped rather than queued.
            textToSpeech.playSilentUtterance(millis, TextToSpeech.QUEUE_ADD, null);
        }
    }

    private void speakNow(String text) {
        textToSpeech.setSpeechRate(rate);
        textToSpeech.setPitch(pitch);
        // Every utterance gets the same id and is added after the last one, so texts never cut
        // each other off.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "counter");
        state = 1;
    }

    /**
     * Stops what is being spoken; the engine stays for the next text.
     */
    public void pauseSpeech() {
        pending.clear();
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        state = 2;
    }
}
