/*
 * Stops speech when a true finish event arrives; with no speech manager instance there is nothing
 * to stop, so the event is dropped.
 */
package listeners;

import androidx.lifecycle.Observer;

import t5.Event;
import tts.TtsManager;

/**
 * When the list screen closes, speaking stops.
 */
public class FinishObserver implements Observer<Event<Boolean>> {
    @Override
    public void onChanged(Event<Boolean> event) {
        if (Boolean.TRUE.equals(event.getContentIfNotHandled()) && TtsManager.instance != null) {
            TtsManager.instance.pauseSpeech();
        }
    }
}
