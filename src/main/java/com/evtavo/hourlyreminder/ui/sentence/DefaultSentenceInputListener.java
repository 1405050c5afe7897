package com.evtavo.hourlyreminder.ui.sentence;

/**
 * The input listener variable of the sentence screen's layout. The screen's own input page
 * does the typing, speech input and saving.
 */
public interface DefaultSentenceInputListener {
}
