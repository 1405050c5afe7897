/*
 * Defines the app's Room database as a lazily built process-wide singleton, together with the
 * migrations it accepts. getInstance builds the database once under a lock with the application
 * context, then flags databaseExists if the database file is found on disk. buildDatabase
 * registers both migrations, allows destructive fallback for other version paths and queues a
 * ScheduleTask when the database is first created. Each migration creates the sentence-group and
 * sentence tables column by column, then queues a seeding task for each table on the internetWrite
 * executor.
 */
package com.evtavo.counter.data.source.local;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import c6.GroupInsertTask;
import c6.SentenceInsertTask;

import com.evtavo.hourlyreminder.ui.AppApplication;

import dao.AlarmDao;
import dao.CounterDao;
import dao.CounterLogDao;
import dao.HistoryDao;
import dao.SentenceGroupDao;

import executors.AppExecutors;

import t3.ScheduleTask;

import util.AppUtils;

public abstract class CounterDatabase extends RoomDatabase{
    /**
     * Both migrations are set in the static initializer, which runs before any call to
     * buildDatabase can read them.
     */
    public static final Migration migration1;
    public static final Migration migration2;
    /**
     * Written only inside the synchronized block in getInstance. Reading it directly before the
     * first call gives null.
     */
    public static CounterDatabase instance;
    public static final Object lock = new Object();
    /**
     * Used both as Room's file name and for the existence check in getInstance. Changing it makes
     * Room open a different file.
     */
    public static final String DATABASE_NAME = "Counters_190826_02.db";
    /**
     * Only ever posted true, when the file is found right after the first build in this process.
     * Otherwise it holds no value.
     */
    public final MutableLiveData<Boolean> databaseExists = new MutableLiveData<>();

    /**
     * The lock makes concurrent first calls build a single database. The application context is
     * used so the singleton keeps no activity alive. postValue is used because this method may run
     * off the main thread.
     */
    public static CounterDatabase getInstance(Context context, AppExecutors executors) {
        synchronized (lock) {
            if (instance == null) {
                instance = buildDatabase(context.getApplicationContext(), executors);

                if (context.getApplicationContext().getDatabasePath(CounterDatabase.DATABASE_NAME).exists()) {
                    instance.databaseExists.postValue(true);
                }
            }
            return instance;
        }
    }

    public static CounterDatabase buildDatabase(Context appContext, AppExecutors executors) {
        RoomDatabase.Builder<CounterDatabase> builder = new RoomDatabase.Builder<>(appContext, CounterDatabase.class, DATABASE_NAME);
        // Room follows a registered path: from version 2 it runs migration1 (2 to 3), and from
        // version 1 it runs migration2 (1 to 3) directly. Any start version without a registered
        // path falls back to dropping and recreating the tables, which loses their data.
        builder.addMigrations(migration1, migration2);
        builder.fallbackToDestructiveMigration();
        RoomDatabase.Callback callback = new RoomDatabase.Callback() {
            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                executors.internetWrite.execute(new ScheduleTask(4, appContext, executors));
            }
        };
        builder.addCallback(callback);
        return builder.build();
    }

    static {
        // Handles databases at version 2. Each table block has its own try, so a failure in the
        // group block is logged and the sentence block still runs.
        migration1 = new Migration(2, 3) {
            @Override
            public final void migrate(SupportSQLiteDatabase database) {
                // sentence group table
                String sql = "";
                try {
                    final String tableName = "sentencegroup_db";

                    // The table starts with only id, and each further column is added by ALTER
                    // with its own NOT NULL DEFAULT, which SQLite requires for a NOT NULL column
                    // added that way. If the table already exists with these columns, CREATE does
                    // nothing. The first ALTER then fails, and the rest of the block, including
                    // the seeding task, is skipped.
                    String createTableQuery = "CREATE TABLE IF NOT EXISTS `" + tableName + "` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))";
                    database.execSQL(createTableQuery);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN group_name             TEXT    NOT NULL DEFAULT 'default'";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN group_color            TEXT    NOT NULL DEFAULT ''";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN groupCount             INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN createdTime            INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN isChecked              INTEGER NOT NULL DEFAULT 1";
                    database.execSQL(sql);

                    // group_name gets a unique index because sentence_db3.groups declares a
                    // foreign key that references it.
                    sql = "CREATE UNIQUE INDEX index_sentencegroup_db_group_name ON " + tableName + " (group_name)";
                    database.execSQL(sql);

                    // Seeding is queued on the executor, so migrate does not wait for it. Argument
                    // 0 here and 1 in migration2 are the only difference between the two group
                    // blocks.
                    AppApplication.instance.getExecutors().internetWrite.execute(new GroupInsertTask(0));
                } catch (IllegalArgumentException e){
                    AppUtils.logError(AppApplication.appContext,"migrate() ", e.getLocalizedMessage());
                }
                catch (Exception e){
                    AppUtils.logError(AppApplication.appContext,"migrate() ", e.getLocalizedMessage());
                }

                // sentence table
                try {
                    // sentence_db3 is built the same way: the id-only table first, then one ALTER
                    // per column.
                    final String tableName = "sentence_db3";

                    String createTableQuery = "CREATE TABLE IF NOT EXISTS `" + tableName + "` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))";
                    database.execSQL(createTableQuery);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN text                     TEXT    NOT NULL DEFAULT ''";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN createdTime              INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN modifiedTime             INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN dueTime                  INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    // The REFERENCES clause ties groups to sentencegroup_db(group_name). The
                    // declared actions reset a sentence's group to 'default' when its group is
                    // deleted and carry renamed group names over to sentences.
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN groups                   TEXT    NOT NULL DEFAULT 'default' CONSTRAINT FOREIGN_KEY REFERENCES sentencegroup_db(group_name) ON DELETE SET DEFAULT ON UPDATE CASCADE";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN memo                     TEXT    NOT NULL DEFAULT ''";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN completed                INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN favorite                 INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN briefing                 INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN onTimeFullScreen         INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN alarmFullScreen          INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN autoStartBriefing        INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN countOfAutoStartBriefing INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    // Reached only if every statement above succeeded. Argument 1 here differs
                    // from the 2 used in migration2.
                    AppApplication.instance.getExecutors().internetWrite.execute(new SentenceInsertTask(1));
                } catch (IllegalArgumentException e){
                    AppUtils.logError(AppApplication.appContext,"migrate() ", e.getLocalizedMessage());
                }
                catch (Exception e){
                    AppUtils.logError(AppApplication.appContext, "migrate() ", e.getLocalizedMessage());
                }

            }
        };

        // Takes version 1 straight to 3 with the same statements as migration1. Only the arguments
        // given to the two seeding tasks differ.
        migration2 = new Migration(1, 3) {
            @Override
            public final void migrate(SupportSQLiteDatabase database) {
                // sentence group table
                String sql = "";
                try {
                    final String tableName = "sentencegroup_db";

                    String createTableQuery = "CREATE TABLE IF NOT EXISTS `" + tableName + "` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))";
                    database.execSQL(createTableQuery);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN group_name             TEXT    NOT NULL DEFAULT 'default'";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN group_color            TEXT    NOT NULL DEFAULT ''";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN groupCount             INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN createdTime            INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN isChecked              INTEGER NOT NULL DEFAULT 1";
                    database.execSQL(sql);

                    sql = "CREATE UNIQUE INDEX index_sentencegroup_db_group_name ON " + tableName + " (group_name)";
                    database.execSQL(sql);

                    // Argument 1, where migration1 passes 0.
                    AppApplication.instance.getExecutors().internetWrite.execute(new GroupInsertTask(1));

                } catch (IllegalArgumentException e){
                    AppUtils.logError(AppApplication.appContext,"migrate() ", e.getLocalizedMessage());
                }
                catch (Exception e){
                    AppUtils.logError(AppApplication.appContext,"migrate() ", e.getLocalizedMessage());
                }
                // sentence table
                try {
                    final String tableName = "sentence_db3";

                    String createTableQuery = "CREATE TABLE IF NOT EXISTS `" + tableName + "` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))";
                    database.execSQL(createTableQuery);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN text                     TEXT    NOT NULL DEFAULT ''";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN createdTime              INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN modifiedTime             INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN dueTime                  INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN groups                   TEXT    NOT NULL DEFAULT 'default' CONSTRAINT FOREIGN_KEY REFERENCES sentencegroup_db(group_name) ON DELETE SET DEFAULT ON UPDATE CASCADE";
                    database.execSQL(sql);

                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN memo                     TEXT    NOT NULL DEFAULT ''";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN completed                INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN favorite                 INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN briefing                 INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN onTimeFullScreen         INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN alarmFullScreen          INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN autoStartBriefing        INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);
                    sql = "ALTER TABLE " + tableName + "  ADD COLUMN countOfAutoStartBriefing INTEGER NOT NULL DEFAULT 0";
                    database.execSQL(sql);

                    // Argument 2, where migration1 passes 1.
                    AppApplication.instance.getExecutors().internetWrite.execute(new SentenceInsertTask(2));
                } catch (IllegalArgumentException e){
                    AppUtils.logError(AppApplication.appContext,"migrate() ", e.getLocalizedMessage());
                }
                catch (Exception e){
                    AppUtils.logError(AppApplication.appContext, "migrate() ", e.getLocalizedMessage());
                }

            }
        };
    }

    /**
     * Getter names differ from the types they return: groupDao returns CounterDao, sentenceDao
     * returns CounterLogDao and settingsDao returns SentenceGroupDao. Pick a getter by its return
     * type.
     */
    public abstract AlarmDao alarmDao();
    public abstract CounterDao groupDao();
    public abstract CounterLogDao sentenceDao();
    public abstract SentenceGroupDao settingsDao();
    public abstract HistoryDao historyDao();
}
