/*
 * Plain mutable holder for one history row, with no logic; the comment beside a field names its
 * table column where the two differ.
 */
package com.evtavo.counter.data;

/**
 * One entry of a counter's history: a row of the table histories.
 */
public class History {
    public String entryId;      // entryid
    public int counterId;       // counterid
    public long dateCreated;    // datecreated
    public String logTitle;     // logtitle
    public String event;
    public String dayGroup;     // daygroup, yyyy-MM-dd
    public boolean completed;
}
