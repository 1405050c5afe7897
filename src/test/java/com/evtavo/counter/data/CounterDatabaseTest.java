/*
 * Checks that CounterDatabase creates a new database with its seed rows and upgrades an older file
 * to schema version 3. Each round deletes the file, lets the new database seed a counter and the
 * "default" group, then reopens the file with plain SQLite. There it drops the sentence tables and
 * sets the version back to 1 or 2. Reopening through Room must run the migration, keep the
 * counter, and add one sentence and one default group.
 */
package com.evtavo.counter.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.evtavo.counter.data.source.local.CounterDatabase;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import a6.CounterItem;
import executors.AppExecutors;

@RunWith(RobolectricTestRunner.class)
public class CounterDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppExecutors executors = new AppExecutors();

    /** Room refuses queries on the main thread: runs them on another. */
    private static <T> T off(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    /**
     * Polls up to 50 times, 20 ms apart, about one second in all, with each check run off the main
     * thread. It returns even if the condition never held, so the assertions that follow report
     * the failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !off(condition); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Clearing the static instance makes getInstance build a new database object over the file on
     * disk. The reopen after the schema rollback relies on this to run the migration.
     */
    private CounterDatabase open() {
        CounterDatabase.instance = null;
        return CounterDatabase.getInstance(context, executors);
    }

    private List<CounterItem> counters(final CounterDatabase db) throws Exception {
        return off(() -> db.groupDao().getCounters());
    }

    @Test
    public void createsSeedsAndMigratesFromVersions1And2() throws Exception {
        for (int from = 1; from <= 2; from++) {
            // The file is deleted at the start of each round, so round 2 starts from a new
            // database, not from round 1's migrated one.
            context.deleteDatabase(CounterDatabase.DATABASE_NAME);
            CounterDatabase db = open();
            // A new database gets its first counter from ScheduleTask.
            waitFor(() -> !db.groupDao().getCounters().isEmpty());
            assertEquals("Counter", counters(db).get(0).name);
            // Seeding runs in the background, so the default group is awaited before the database
            // is closed and rolled back.
            waitFor(() -> db.settingsDao().countGroups("default") == 1);
            db.close();

            // Back to the old schema: no sentence tables.
            SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath(CounterDatabase.DATABASE_NAME).getPath(), null, 0);
            old.execSQL("DROP TABLE sentence_db3");
            old.execSQL("DROP TABLE sentencegroup_db");
            old.setVersion(from);
            old.close();

            final CounterDatabase migrated = open();
            assertEquals("Counter", counters(migrated).get(0).name);
            // getVersion reads SQLite's user version, which Room sets to the schema version once
            // the migration has run.
            int version = off(() -> migrated.getOpenHelper().getWritableDatabase().getVersion());
            assertEquals(3, version);
            // The migration seeds the default group and a first sentence in it.
            waitFor(() -> migrated.alarmDao().countSentences() == 1);
            // After the wait, the exact count 1 is asserted, which rules out a duplicate sentence
            // as well as a missing one.
            assertEquals(1, (int) off(() -> migrated.alarmDao().countSentences()));
            assertEquals(1, (int) off(() -> migrated.settingsDao().countGroups("default")));
            migrated.close();
        }
    }
}
