/*
 * Declares only the callback interface through which the sentence screen's pages tell their
 * activity how input ended, saved or dismissed.
 */
package com.evtavo.hourlyreminder.ui.sentence.ui.main;

/**
 * What the sentence screen's pages ask of their activity once a sentence is done.
 */
public final class SpeechResultFragment {

    public interface SpeechResultListener {
        /** The sentence is saved: the screen goes back to its caller. */
        void onFinishRequested();

        /** The input was left without saving. */
        void onDismiss();
    }
}
