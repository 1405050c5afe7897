/*
 * Both fields are public and mutable; Gson reads and writes them by field name when the history is
 * stored.
 */
package com.evtavo.hourlyreminder.ui.history;

/**
 * One stored history entry: when it happened and what was said.
 */
public class HistoryItem {
    public String time;
    public String text;

    public HistoryItem(String time, String text) {
        this.time = time;
        this.text = text;
    }
}
