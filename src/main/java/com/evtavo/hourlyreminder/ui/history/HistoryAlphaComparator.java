/*
 * String.valueOf turns a null text into "null", so such entries sort as that word instead of
 * throwing.
 */
package com.evtavo.hourlyreminder.ui.history;

import java.util.Comparator;

/**
 * Orders history entries alphabetically by their text.
 */
public class HistoryAlphaComparator implements Comparator<HistoryItem> {
    @Override
    public int compare(HistoryItem first, HistoryItem second) {
        return String.valueOf(first.text).compareToIgnoreCase(String.valueOf(second.text));
    }
}
