/*
 * Plays a spoken preview for a settings dialog through one shared TextToSpeech engine, and keeps
 * the showing flag that canShow reports. All state is static, so the holder built last sets
 * dialogType for every play, and the engine outlives the holders. play picks the text first and
 * then sets showing. Its first call creates the engine and speaks once initialisation succeeds,
 * and later calls speak at once. The progress listener clears showing when an utterance ends or
 * fails, and stop clears it at once.
 */
package util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;
import com.evtavo.hourlyreminder.tools.HourlyTextTools;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

/**
 * The preview a settings dialog plays. dialogType is the request code of the dialog that made it
 * (1001 hourly text, 1002 default text); showing is true while its preview runs.
 */
public class DialogHolder {

    public static int dialogType;
    public static boolean showing = false;
    /** The engine the previews speak with. */
    public static TextToSpeech tts;

    public final Context context;

    public DialogHolder(int dialogType, Context context, View view) {
        DialogHolder.dialogType = dialogType;
        this.context = context;
    }

    /**
     * True while a dialog's preview runs, so the reminder screen shows it even in silent mode.
     */
    public static boolean canShow(Context context) {
        return showing;
    }

    /**
     * Speaks what the dialog would: the default-text dialog's sentence (stored as previewText), the
     * hourly dialog's default sentence with the hour being edited, otherwise the next reminder.
     */
    public void play() {
        // The text is final because the init listener captures it and speaks it later.
        final String text;
        if (dialogType == 1002) {
            text = PrefUtils.getString(context, "previewText", "");
        } else if (dialogType == 1001) {
            text = ReminderUtils.getDefaultText2(context, true) + " " + HourlyTextPreference.getCurrentHourText(context);
        } else {
            text = HourlyTextTools.getNextText(context, false);
        }
        // Showing is set before the engine exists, so canShow already holds during initialisation.
        showing = true;
        if (tts == null) {
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // If initialisation fails, showing is cleared so the reminder screen stops
                    // treating a preview as running.
                    if (status == TextToSpeech.SUCCESS && tts != null) {
                        speak(text);
                    } else {
                        showing = false;
                    }
                }
            });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    showing = false;
                }

                @Override
                public void onError(String utteranceId) {
                    showing = false;
                }
            });
        } else {
            speak(text);
        }
    }

    private static void speak(String text) {
        // QUEUE_FLUSH cuts off a preview that is still speaking. The utterance id is needed for
        // the progress listener to get onDone and onError.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "preview");
    }

    public void stop() {
        if (tts != null) {
            // Only the speech stops. The engine is kept, so the next play speaks without
            // initialising again.
            tts.stop();
        }
        showing = false;
    }
}
