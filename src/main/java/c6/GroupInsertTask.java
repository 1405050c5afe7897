/*
 * Runnable that inserts the 'default' group through the shared database's settings DAO, on
 * whatever thread runs it, with an empty second field and the current time in milliseconds.
 */
package c6;

import com.evtavo.counter.data.source.local.CounterDatabase;

/**
 * Seeds the sentence group table: the group 'default', which sentences fall back to (their groups
 * column defaults to it). source tells which migration or task queued it.
 */
public class GroupInsertTask implements Runnable {
    public static final String DEFAULT_GROUP = "default";
    public final int source;

    public GroupInsertTask(int source) {
        this.source = source;
    }

    @Override
    public void run() {
        CounterDatabase.instance.settingsDao().insertGroup(DEFAULT_GROUP, "", System.currentTimeMillis());
    }
}
