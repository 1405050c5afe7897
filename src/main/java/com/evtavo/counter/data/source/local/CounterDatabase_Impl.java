/*
 * Implements a Room database over four SQLite tables: a wide counter table, a history table, a
 * sentence table and a sentence-group table that the sentences reference through a foreign key.
 * createOpenHelper wraps a RoomOpenHelper whose delegate holds the schema. Room calls that
 * delegate to create the tables in a new file, drop them on a destructive migration, check them
 * against expected definitions, and prepare each connection as it opens. The same four table names
 * recur in the invalidation tracker, the CREATE statements, the drop list, clearAllTables and the
 * validation code, so a change to any table has to be made in each of those places. Each DAO
 * accessor builds one implementation per database instance on first use and caches it in a
 * volatile field.
 */
package com.evtavo.counter.data.source.local;

import android.content.Context;

import dao.AlarmDao;
import dao.CounterDao;
import dao.CounterDaoImpl;
import dao.CounterLogDao;
import dao.HistoryDao;
import dao.HistoryDaoImpl;
import dao.SentenceDaoImpl;
import dao.SentenceGroupDao;
import dao.SentenceGroupDaoImpl;

import dao.CounterLogDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database class: the superclass supplies the open helper, the transaction methods and
 * mCallbacks, and this class fills in schema creation, schema checking, table clearing and the DAO
 * instances those superclass services back.
 */
public final class CounterDatabase_Impl extends CounterDatabase {
  /**
   * Cached CounterDaoImpl returned by groupDao. It is null until the first call, is then set once
   * under the instance lock, and is read without locking afterwards, which is why it is volatile.
   */
  public volatile CounterDaoImpl _counterDao;

  /**
   * Cached CounterLogDaoImpl returned by sentenceDao. It is created on first use from this
   * database and the argument 5.
   */
  public volatile CounterLogDaoImpl _counterLogDao;

  /**
   * Cached SentenceDaoImpl that alarmDao returns as its AlarmDao. It is null until alarmDao is
   * first called.
   */
  public volatile SentenceDaoImpl _sentenceDao;

  /**
   * Cached SentenceGroupDaoImpl handed out by settingsDao. It is created lazily, like the other
   * DAO fields.
   */
  public volatile SentenceGroupDaoImpl _sentenceGroupDao;

  /**
   * Cached HistoryDaoImpl handed out by historyDao. It stays null until that accessor runs.
   */
  public volatile HistoryDaoImpl _historyDao;

  /**
   * Describes the four tables to the InvalidationTracker. There are no shadow tables or views, so
   * both maps are empty.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names are the tables whose writes the tracker watches, and they must match the names
    // in the CREATE statements exactly. A table left out here is not tracked, so observers
    // querying it would not hear of its changes. The order of the names has no effect.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "counter_table_name_190817","histories","sentence_db3","sentencegroup_db");
  }

  /**
   * Builds the SQLite open helper that Room uses for every connection. RoomOpenHelper calls
   * createAllTables and onCreate for a new file. For an older version it calls onPreMigrate, the
   * migrations and then onPostMigrate, and onValidateSchema checks the result. It calls onOpen on
   * every open.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built for schema version 3, which RoomOpenHelper compares with the file's
    // stored version to choose between creating, migrating or simply opening. Two identity strings
    // follow the delegate; the first is the same one createAllTables writes into
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      // Creates every table, the unique index and the master table in a fresh database. Each
      // statement uses IF NOT EXISTS, so running it over an existing table leaves that table and
      // its rows untouched rather than failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Flags and timestamps are stored as INTEGER NOT NULL and fractional values as REAL. Only
        // the TEXT columns without NOT NULL may hold null. onValidateSchema repeats each of these
        // column definitions, so a column added, renamed or retyped here must change there too, or
        // every open will fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `counter_table_name_190817` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `counter` TEXT NOT NULL, `mInitValue` REAL NOT NULL, `mValue` REAL NOT NULL, `mIncrementMessage` TEXT, `mDecrementMessage` TEXT, `mSpeakingOn` INTEGER NOT NULL, `mSpeakingOnTitle` INTEGER NOT NULL, `mSpeakingOnValue` INTEGER NOT NULL, `mSpeakingOnIncrementMessage` INTEGER NOT NULL, `mSpeakingOnDecrementMessage` INTEGER NOT NULL, `mSpeakingIncrementInterval` REAL NOT NULL, `mSpeakingDecrementInterval` REAL NOT NULL, `mSpeakingIncrementInterval_saved` REAL NOT NULL, `mSpeakingDecrementInterval_saved` REAL NOT NULL, `mSpeakingIntervalIncrementTimeOn` INTEGER NOT NULL, `mSpeakingIntervalDecrementTimeOn` INTEGER NOT NULL, `isReminderOn` INTEGER NOT NULL, `isReminderSpeak` INTEGER NOT NULL, `isReminderSpeakCurrentTime` INTEGER NOT NULL, `isReminderSpeakNextReminder` INTEGER NOT NULL, `isReminderSpeakCurrentValue` INTEGER NOT NULL, `isReminderSpeakGoalValue` INTEGER NOT NULL, `isReminderSpeakMemo` INTEGER NOT NULL, `reminderSpeakRepeatCount` INTEGER NOT NULL, `reminderSpeakRepeatCountDelay` INTEGER NOT NULL, `reminderSpeakNextReminderDelay` INTEGER NOT NULL, `reminderSpeakRate` INTEGER NOT NULL, `reminderSpeakPitch` INTEGER NOT NULL, `reminderSpeakingLanguage` TEXT, `reminderType` INTEGER NOT NULL, `reminderTypeOnceADayHours` INTEGER NOT NULL, `reminderTypeOnceADayMinutes` INTEGER NOT NULL, `reminderTypeOnceADayTime` INTEGER NOT NULL, `reminderTypeSeveralTimesADayStartHours` INTEGER NOT NULL, `reminderTypeSeveralTimesADayStartMinutes` INTEGER NOT NULL, `reminderTypeSeveralTimesADayStartTime` INTEGER NOT NULL, `reminderTypeSeveralTimesADayEndHours` INTEGER NOT NULL, `reminderTypeSeveralTimesADayEndMinutes` INTEGER NOT NULL, `reminderTypeSeveralTimesADayEndTime` INTEGER NOT NULL, `reminderTypeSeveralTimesADayIntervalHours` INTEGER NOT NULL, `reminderTypeSeveralTimesADayIntervalMinutes` INTEGER NOT NULL, `reminderTypeSeveralTimesADayIntervalTime` INTEGER NOT NULL, `reminderCycleType` INTEGER NOT NULL, `reminderCycleDaysOfWeek` INTEGER NOT NULL, `reminderCycleIntervalDay` INTEGER NOT NULL, `reminderCycleOnlyOnceYear` INTEGER NOT NULL, `reminderCycleOnlyOnceMonth` INTEGER NOT NULL, `reminderCycleOnlyOnceDay` INTEGER NOT NULL, `reminderCycleOnlyOnceTime` INTEGER NOT NULL, `reminderCycleSameDayOfMonth` INTEGER NOT NULL, `reminderCycleSameDayOfMonthTime` INTEGER NOT NULL, `reminderCycleSameDayOfYearMonth` INTEGER NOT NULL, `reminderCycleSameDayOfYearDay` INTEGER NOT NULL, `reminderCycleSameDayOfYearTime` INTEGER NOT NULL, `reminderCycleLastDayOfMonth` INTEGER NOT NULL, `reminderCycleLastDayOfMonthTime` INTEGER NOT NULL, `reminderYear` INTEGER NOT NULL, `reminderMonth` INTEGER NOT NULL, `reminderDay` INTEGER NOT NULL, `reminderHours` INTEGER NOT NULL, `reminderMinutes` INTEGER NOT NULL, `reminderSeconds` INTEGER NOT NULL, `reminderTime` INTEGER NOT NULL, `mAutoReset` INTEGER NOT NULL, `mMemo` TEXT, `mValueChangedTime` INTEGER NOT NULL, `mIncrementTime` INTEGER NOT NULL, `mDecrementTime` INTEGER NOT NULL, `mCreatedTime` INTEGER NOT NULL, `mSoundOn` INTEGER NOT NULL, `mSoundsExtended` INTEGER NOT NULL, `mRingtoneIncrement` TEXT, `mRingtoneDecrement` TEXT, `mVibrationOn` INTEGER NOT NULL, `mHardControlOn` INTEGER NOT NULL, `mProximitySensorControlOn` INTEGER NOT NULL, `mProximitySensorSpeakTitleOn` INTEGER NOT NULL, `mCurrentValueLabelControlOn` INTEGER NOT NULL, `mDefaultIncrementValue` REAL NOT NULL, `mDefaultDecrementValue` REAL NOT NULL, `mDefaultUnitValue` TEXT, `mTheme` TEXT, `mKeepScreenOn` INTEGER NOT NULL, `mItemStyleBackgroundColor` INTEGER NOT NULL, `mItemStyleLabelGradientOn` INTEGER NOT NULL, `mItemStyleGradientOrientation` TEXT, `mItemStyleGradientShape` TEXT, `mItemStyleGradientType` TEXT, `mItemStyleGradientRadius` INTEGER NOT NULL, `mItemStyleGradientAlpha` INTEGER NOT NULL, `mItemStyleGradientStartColor` INTEGER NOT NULL, `mItemStyleGradientEndColor` INTEGER NOT NULL, `mItemStyleGradientStrokeWidth` INTEGER NOT NULL, `mItemStyleGradientStrokeColor` INTEGER NOT NULL, `mBriefingOn` INTEGER NOT NULL, `mBriefingOnTitle` INTEGER NOT NULL, `mBriefingOnValue` INTEGER NOT NULL, `mBriefingOnIncrementMessage` INTEGER NOT NULL, `mBriefingOnDecrementMessage` INTEGER NOT NULL, `mDecimalPoint` INTEGER NOT NULL, `mGoalValueOn` INTEGER NOT NULL, `mGoalValue` REAL NOT NULL, `mGoalValueSpeakMessage` TEXT, `mGoalValueSpeakMessageOn` INTEGER NOT NULL, `mGoalValueFirstSound` TEXT, `mGoalValueSecondSound` TEXT, `mGoalSecondSoundDelay` INTEGER NOT NULL, `mTtsSpeed` INTEGER NOT NULL, `mTtsSynthesis` INTEGER NOT NULL, `mTtsLanguage` TEXT)");
        // History rows are keyed by a text entryid instead of an autoincrement number. counterid
        // is a plain INTEGER with no FOREIGN KEY clause, so deleting a counter row leaves its
        // history rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `histories` (`entryid` TEXT NOT NULL, `counterid` INTEGER NOT NULL, `datecreated` INTEGER NOT NULL, `logtitle` TEXT NOT NULL, `event` TEXT, `daygroup` TEXT NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`entryid`))");
        // groups points at sentencegroup_db.group_name. With foreign keys on, renaming a group
        // from 'work' to 'home' rewrites every sentence whose groups was 'work' (ON UPDATE
        // CASCADE). Deleting the 'work' group sets those sentences to the column default 'default'
        // (ON DELETE SET DEFAULT), and that delete then fails the constraint unless a group named
        // 'default' exists. SQLite accepts this reference even though sentencegroup_db is created
        // by the next statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sentence_db3` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT NOT NULL, `groups` TEXT NOT NULL DEFAULT 'default', `memo` TEXT NOT NULL, `createdTime` INTEGER NOT NULL, `modifiedTime` INTEGER NOT NULL, `dueTime` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `briefing` INTEGER NOT NULL, `onTimeFullScreen` INTEGER NOT NULL, `alarmFullScreen` INTEGER NOT NULL, `autoStartBriefing` INTEGER NOT NULL, `countOfAutoStartBriefing` INTEGER NOT NULL, FOREIGN KEY(`groups`) REFERENCES `sentencegroup_db`(`group_name`) ON UPDATE CASCADE ON DELETE SET DEFAULT )");
        // group_name defaults to 'default', the same value that sentence_db3.groups falls back to
        // when its group is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sentencegroup_db` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT NOT NULL DEFAULT 'default', `group_color` TEXT NOT NULL, `createdTime` INTEGER NOT NULL, `groupCount` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL)");
        // SQLite requires the parent column of a foreign key to be a primary key or to carry a
        // unique index. Without this index, writes to sentence_db3 would fail with a foreign key
        // mismatch. The index also stops two groups from sharing a name.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sentencegroup_db_group_name` ON `sentencegroup_db` (`group_name`)");
        // Room's own bookkeeping table, which keeps the schema identity string apart from the four
        // app tables. dropAllTables leaves it in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id is fixed, so INSERT OR REPLACE overwrites the single row on each run instead
        // of adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7a262f526aa34e6109e8363d2e477659')");
      }

      // Removes the four app tables during a destructive migration, after which Room rebuilds them
      // through createAllTables. The master table is kept, and its row is replaced when
      // createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `counter_table_name_190817`");
        _db.execSQL("DROP TABLE IF EXISTS `histories`");
        // sentence_db3 is dropped before sentencegroup_db. With foreign keys on, dropping the
        // parent first would run an implicit delete whose SET DEFAULT action would have to rewrite
        // child rows that might have no valid default parent.
        _db.execSQL("DROP TABLE IF EXISTS `sentence_db3`");
        _db.execSQL("DROP TABLE IF EXISTS `sentencegroup_db`");
        // Callbacks hear of the destructive migration only after all four drops, so they see a
        // database without the app tables. A null list means no callbacks were registered.
        if (CounterDatabase_Impl.this.mCallbacks != null) {
          int _size = CounterDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CounterDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered. Each registered callback gets
        // onCreate after creation.
        if (CounterDatabase_Impl.this.mCallbacks != null) {
          int _size = CounterDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CounterDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the database is opened, in this order: store the connection, enable foreign
      // keys, init the invalidation tracker, then notify callbacks. Both see the connection with
      // constraints already active.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so that the tracker and the callbacks can reach the open connection through
        // this instance.
        CounterDatabase_Impl.this.mDatabase = _db;
        // SQLite leaves foreign-key enforcement off on each new connection by default, so it is
        // switched on at every open. Without it, the CASCADE and SET DEFAULT actions on
        // sentence_db3 would never fire and unknown group names would be stored.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Uses the open connection to set up the tracker's change bookkeeping for the four tables
        // named in createInvalidationTracker. Observers depend on this having run before they see
        // any writes.
        CounterDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CounterDatabase_Impl.this.mCallbacks != null) {
          int _size = CounterDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CounterDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs restoring after migrations, because this schema creates no FTS tables or
      // views whose triggers would need rebuilding.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs before any migration step. DBUtil.dropFtsSyncTriggers removes FTS synchronisation
      // triggers found in the file, and this schema itself creates none.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // For each table, builds a TableInfo from the columns, foreign keys and indices declared
      // below, reads the real definition with TableInfo.read, and compares the two. The tables are
      // checked in a fixed order. The first mismatch is returned at once, so later tables are not
      // examined.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 111 equals the number of columns put below, one entry for each column in
        // the counter CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCounterTable = new HashMap<String, TableInfo.Column>(111);
        // TableInfo.Column takes the column name, the declared type, whether it is NOT NULL, its
        // position in the primary key and its default value text. The position is 1 for id, the
        // only key column, and 0 for every other column.
        _columnsCounterTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("counter", new TableInfo.Column("counter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mInitValue", new TableInfo.Column("mInitValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mValue", new TableInfo.Column("mValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false marks a column that may be null, matching a TEXT column declared without NOT NULL.
        _columnsCounterTable.put("mIncrementMessage", new TableInfo.Column("mIncrementMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mDecrementMessage", new TableInfo.Column("mDecrementMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingOn", new TableInfo.Column("mSpeakingOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingOnTitle", new TableInfo.Column("mSpeakingOnTitle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingOnValue", new TableInfo.Column("mSpeakingOnValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingOnIncrementMessage", new TableInfo.Column("mSpeakingOnIncrementMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingOnDecrementMessage", new TableInfo.Column("mSpeakingOnDecrementMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingIncrementInterval", new TableInfo.Column("mSpeakingIncrementInterval", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingDecrementInterval", new TableInfo.Column("mSpeakingDecrementInterval", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingIncrementInterval_saved", new TableInfo.Column("mSpeakingIncrementInterval_saved", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingDecrementInterval_saved", new TableInfo.Column("mSpeakingDecrementInterval_saved", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingIntervalIncrementTimeOn", new TableInfo.Column("mSpeakingIntervalIncrementTimeOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSpeakingIntervalDecrementTimeOn", new TableInfo.Column("mSpeakingIntervalDecrementTimeOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("isReminderOn", new TableInfo.Column("isReminderOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("isReminderSpeak", new TableInfo.Column("isReminderSpeak", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("isReminderSpeakCurrentTime", new TableInfo.Column("isReminderSpeakCurrentTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("isReminderSpeakNextReminder", new TableInfo.Column("isReminderSpeakNextReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("isReminderSpeakCurrentValue", new TableInfo.Column("isReminderSpeakCurrentValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("isReminderSpeakGoalValue", new TableInfo.Column("isReminderSpeakGoalValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("isReminderSpeakMemo", new TableInfo.Column("isReminderSpeakMemo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderSpeakRepeatCount", new TableInfo.Column("reminderSpeakRepeatCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderSpeakRepeatCountDelay", new TableInfo.Column("reminderSpeakRepeatCountDelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderSpeakNextReminderDelay", new TableInfo.Column("reminderSpeakNextReminderDelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderSpeakRate", new TableInfo.Column("reminderSpeakRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderSpeakPitch", new TableInfo.Column("reminderSpeakPitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderSpeakingLanguage", new TableInfo.Column("reminderSpeakingLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderType", new TableInfo.Column("reminderType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeOnceADayHours", new TableInfo.Column("reminderTypeOnceADayHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeOnceADayMinutes", new TableInfo.Column("reminderTypeOnceADayMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeOnceADayTime", new TableInfo.Column("reminderTypeOnceADayTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayStartHours", new TableInfo.Column("reminderTypeSeveralTimesADayStartHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayStartMinutes", new TableInfo.Column("reminderTypeSeveralTimesADayStartMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayStartTime", new TableInfo.Column("reminderTypeSeveralTimesADayStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayEndHours", new TableInfo.Column("reminderTypeSeveralTimesADayEndHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayEndMinutes", new TableInfo.Column("reminderTypeSeveralTimesADayEndMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayEndTime", new TableInfo.Column("reminderTypeSeveralTimesADayEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayIntervalHours", new TableInfo.Column("reminderTypeSeveralTimesADayIntervalHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayIntervalMinutes", new TableInfo.Column("reminderTypeSeveralTimesADayIntervalMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayIntervalTime", new TableInfo.Column("reminderTypeSeveralTimesADayIntervalTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleType", new TableInfo.Column("reminderCycleType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleDaysOfWeek", new TableInfo.Column("reminderCycleDaysOfWeek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleIntervalDay", new TableInfo.Column("reminderCycleIntervalDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleOnlyOnceYear", new TableInfo.Column("reminderCycleOnlyOnceYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleOnlyOnceMonth", new TableInfo.Column("reminderCycleOnlyOnceMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleOnlyOnceDay", new TableInfo.Column("reminderCycleOnlyOnceDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleOnlyOnceTime", new TableInfo.Column("reminderCycleOnlyOnceTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleSameDayOfMonth", new TableInfo.Column("reminderCycleSameDayOfMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleSameDayOfMonthTime", new TableInfo.Column("reminderCycleSameDayOfMonthTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleSameDayOfYearMonth", new TableInfo.Column("reminderCycleSameDayOfYearMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleSameDayOfYearDay", new TableInfo.Column("reminderCycleSameDayOfYearDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleSameDayOfYearTime", new TableInfo.Column("reminderCycleSameDayOfYearTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleLastDayOfMonth", new TableInfo.Column("reminderCycleLastDayOfMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderCycleLastDayOfMonthTime", new TableInfo.Column("reminderCycleLastDayOfMonthTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderYear", new TableInfo.Column("reminderYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderMonth", new TableInfo.Column("reminderMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderDay", new TableInfo.Column("reminderDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderHours", new TableInfo.Column("reminderHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderMinutes", new TableInfo.Column("reminderMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderSeconds", new TableInfo.Column("reminderSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("reminderTime", new TableInfo.Column("reminderTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mAutoReset", new TableInfo.Column("mAutoReset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mMemo", new TableInfo.Column("mMemo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mValueChangedTime", new TableInfo.Column("mValueChangedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mIncrementTime", new TableInfo.Column("mIncrementTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mDecrementTime", new TableInfo.Column("mDecrementTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mCreatedTime", new TableInfo.Column("mCreatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSoundOn", new TableInfo.Column("mSoundOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mSoundsExtended", new TableInfo.Column("mSoundsExtended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mRingtoneIncrement", new TableInfo.Column("mRingtoneIncrement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mRingtoneDecrement", new TableInfo.Column("mRingtoneDecrement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mVibrationOn", new TableInfo.Column("mVibrationOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mHardControlOn", new TableInfo.Column("mHardControlOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mProximitySensorControlOn", new TableInfo.Column("mProximitySensorControlOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mProximitySensorSpeakTitleOn", new TableInfo.Column("mProximitySensorSpeakTitleOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mCurrentValueLabelControlOn", new TableInfo.Column("mCurrentValueLabelControlOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mDefaultIncrementValue", new TableInfo.Column("mDefaultIncrementValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mDefaultDecrementValue", new TableInfo.Column("mDefaultDecrementValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mDefaultUnitValue", new TableInfo.Column("mDefaultUnitValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mTheme", new TableInfo.Column("mTheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mKeepScreenOn", new TableInfo.Column("mKeepScreenOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleBackgroundColor", new TableInfo.Column("mItemStyleBackgroundColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleLabelGradientOn", new TableInfo.Column("mItemStyleLabelGradientOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientOrientation", new TableInfo.Column("mItemStyleGradientOrientation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientShape", new TableInfo.Column("mItemStyleGradientShape", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientType", new TableInfo.Column("mItemStyleGradientType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientRadius", new TableInfo.Column("mItemStyleGradientRadius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientAlpha", new TableInfo.Column("mItemStyleGradientAlpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientStartColor", new TableInfo.Column("mItemStyleGradientStartColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientEndColor", new TableInfo.Column("mItemStyleGradientEndColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientStrokeWidth", new TableInfo.Column("mItemStyleGradientStrokeWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mItemStyleGradientStrokeColor", new TableInfo.Column("mItemStyleGradientStrokeColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mBriefingOn", new TableInfo.Column("mBriefingOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mBriefingOnTitle", new TableInfo.Column("mBriefingOnTitle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mBriefingOnValue", new TableInfo.Column("mBriefingOnValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mBriefingOnIncrementMessage", new TableInfo.Column("mBriefingOnIncrementMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mBriefingOnDecrementMessage", new TableInfo.Column("mBriefingOnDecrementMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mDecimalPoint", new TableInfo.Column("mDecimalPoint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mGoalValueOn", new TableInfo.Column("mGoalValueOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mGoalValue", new TableInfo.Column("mGoalValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mGoalValueSpeakMessage", new TableInfo.Column("mGoalValueSpeakMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mGoalValueSpeakMessageOn", new TableInfo.Column("mGoalValueSpeakMessageOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mGoalValueFirstSound", new TableInfo.Column("mGoalValueFirstSound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mGoalValueSecondSound", new TableInfo.Column("mGoalValueSecondSound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mGoalSecondSoundDelay", new TableInfo.Column("mGoalSecondSoundDelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mTtsSpeed", new TableInfo.Column("mTtsSpeed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mTtsSynthesis", new TableInfo.Column("mTtsSynthesis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterTable.put("mTtsLanguage", new TableInfo.Column("mTtsLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The counter table declares no foreign keys or indices, so both sets are empty. A file
        // whose table had gained an extra index would therefore fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounterTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCounterTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCounterTable = new TableInfo("counter_table_name_190817", _columnsCounterTable, _foreignKeysCounterTable, _indicesCounterTable);
        // Reads the live table's columns, foreign keys and indices from the file, so the check
        // compares against what is actually on disk.
        final TableInfo _existingCounterTable = TableInfo.read(_db, "counter_table_name_190817");
        // TableInfo equality compares the table name, columns, foreign keys and indices. A
        // difference in type, nullability, primary-key position or default counts as a mismatch.
        if (! _infoCounterTable.equals(_existingCounterTable)) {
          // The failure message names the table and its entity class and prints both definitions,
          // so the differing column can be found by reading Expected against Found.
          return new RoomOpenHelper.ValidationResult(false, "counter_table_name_190817(com.evtavo.counter.data.Counter).\n"
                  + " Expected:\n" + _infoCounterTable + "\n"
                  + " Found:\n" + _existingCounterTable);
        }
        // Same check for histories: it has seven columns, entryid is the only primary-key column,
        // and event is the only column allowed to be null.
        final HashMap<String, TableInfo.Column> _columnsHistories = new HashMap<String, TableInfo.Column>(7);
        _columnsHistories.put("entryid", new TableInfo.Column("entryid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("counterid", new TableInfo.Column("counterid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("datecreated", new TableInfo.Column("datecreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("logtitle", new TableInfo.Column("logtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("daygroup", new TableInfo.Column("daygroup", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistories = new TableInfo("histories", _columnsHistories, _foreignKeysHistories, _indicesHistories);
        final TableInfo _existingHistories = TableInfo.read(_db, "histories");
        if (! _infoHistories.equals(_existingHistories)) {
          return new RoomOpenHelper.ValidationResult(false, "histories(com.evtavo.counter.data.History).\n"
                  + " Expected:\n" + _infoHistories + "\n"
                  + " Found:\n" + _existingHistories);
        }
        // The fourteen sentence_db3 columns are all NOT NULL, and only id belongs to the primary
        // key.
        final HashMap<String, TableInfo.Column> _columnsSentenceDb3 = new HashMap<String, TableInfo.Column>(14);
        _columnsSentenceDb3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is given as SQL text with its quotes, matching DEFAULT 'default' in the
        // CREATE statement.
        _columnsSentenceDb3.put("groups", new TableInfo.Column("groups", "TEXT", true, 0, "'default'", TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("memo", new TableInfo.Column("memo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("dueTime", new TableInfo.Column("dueTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("briefing", new TableInfo.Column("briefing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("onTimeFullScreen", new TableInfo.Column("onTimeFullScreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("alarmFullScreen", new TableInfo.Column("alarmFullScreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("autoStartBriefing", new TableInfo.Column("autoStartBriefing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentenceDb3.put("countOfAutoStartBriefing", new TableInfo.Column("countOfAutoStartBriefing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSentenceDb3 = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, the child
        // columns and the parent columns. So this reads groups to sentencegroup_db.group_name,
        // with SET DEFAULT on delete and CASCADE on update, as in the DDL.
        _foreignKeysSentenceDb3.add(new TableInfo.ForeignKey("sentencegroup_db", "SET DEFAULT", "CASCADE", Arrays.asList("groups"), Arrays.asList("group_name")));
        final HashSet<TableInfo.Index> _indicesSentenceDb3 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSentenceDb3 = new TableInfo("sentence_db3", _columnsSentenceDb3, _foreignKeysSentenceDb3, _indicesSentenceDb3);
        final TableInfo _existingSentenceDb3 = TableInfo.read(_db, "sentence_db3");
        if (! _infoSentenceDb3.equals(_existingSentenceDb3)) {
          return new RoomOpenHelper.ValidationResult(false, "sentence_db3(com.evtavo.counter.data.Sentence).\n"
                  + " Expected:\n" + _infoSentenceDb3 + "\n"
                  + " Found:\n" + _existingSentenceDb3);
        }
        // The six sentencegroup_db columns, checked together with the unique index that the
        // sentence_db3 foreign key depends on.
        final HashMap<String, TableInfo.Column> _columnsSentencegroupDb = new HashMap<String, TableInfo.Column>(6);
        _columnsSentencegroupDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentencegroupDb.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, "'default'", TableInfo.CREATED_FROM_ENTITY));
        _columnsSentencegroupDb.put("group_color", new TableInfo.Column("group_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentencegroupDb.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentencegroupDb.put("groupCount", new TableInfo.Column("groupCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentencegroupDb.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSentencegroupDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSentencegroupDb = new HashSet<TableInfo.Index>(1);
        // Index takes the name, whether it is unique, the columns and their sort orders. It must
        // match the ascending unique index created by createAllTables, name included.
        _indicesSentencegroupDb.add(new TableInfo.Index("index_sentencegroup_db_group_name", true, Arrays.asList("group_name"), Arrays.asList("ASC")));
        final TableInfo _infoSentencegroupDb = new TableInfo("sentencegroup_db", _columnsSentencegroupDb, _foreignKeysSentencegroupDb, _indicesSentencegroupDb);
        final TableInfo _existingSentencegroupDb = TableInfo.read(_db, "sentencegroup_db");
        if (! _infoSentencegroupDb.equals(_existingSentencegroupDb)) {
          return new RoomOpenHelper.ValidationResult(false, "sentencegroup_db(com.evtavo.counter.data.SentenceGroup).\n"
                  + " Expected:\n" + _infoSentencegroupDb + "\n"
                  + " Found:\n" + _existingSentencegroupDb);
        }
        // Reached only when all four tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7a262f526aa34e6109e8363d2e477659", "3c8b34ff018c5751c0c51794721bfd74");
    // A context is needed to build the SQLite configuration. A null one stops here with an
    // exception, before the factory is asked for a helper.
    final Context _context = config.context;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The configuration joins the context, the database name from config and the RoomOpenHelper
    // callback. Every create, upgrade or open that the helper performs therefore goes through the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, config.name, _openCallback, false, false);
    // The configuration's factory builds the open helper from the configuration, and this method hands it back as is.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties every table in one transaction; foreign keys are checked at its end.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, because the
    // deletes below block until they finish.
    super.assertNotMainThread();
    // Takes the writable connection from the helper, opening the database first if it is not open
    // yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the superclass, so Room's own bookkeeping for the
      // transaction happens along with SQLite's.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The deletes run in this order so that sentence_db3 is emptied before sentencegroup_db. No
      // child rows remain when the groups go, and the SET DEFAULT action has nothing to rewrite.
      _db.execSQL("DELETE FROM `counter_table_name_190817`");
      _db.execSQL("DELETE FROM `histories`");
      _db.execSQL("DELETE FROM `sentence_db3`");
      _db.execSQL("DELETE FROM `sentencegroup_db`");
      // Marks the transaction for commit. If any delete throws, this is skipped and endTransaction
      // rolls back every table, so the tables are cleared together or not at all.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a delete failed, ending the transaction begun above.
      super.endTransaction();
    }
  }

  /**
   * There are no automatic migrations, so the list is empty and the spec map passed in is not
   * read.
   */
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  /**
   * No auto-migration spec classes are required, which matches the empty migration list above.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  /**
   * Maps each listed DAO interface to an empty list, meaning none of these five DAO types needs a
   * type converter supplied at runtime.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CounterDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AlarmDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(HistoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SentenceGroupDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CounterLogDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Returns the CounterDao backed by CounterDaoImpl. The unlocked read returns the cached instance
   * quickly. The second null check inside the lock stops two threads that both saw null from each
   * building one, so every caller gets the same object.
   */
  @Override
  public CounterDao groupDao() {
    if (_counterDao != null) {
      return _counterDao;
    } else {
      // Locks on the database instance, which the other four accessors also use, so their first
      // creations are serialized.
      synchronized(this) {
        if(_counterDao == null) {
          // The instance is built while the lock is held and published through the volatile write,
          // so a thread on the unlocked path never sees a half-built object.
          _counterDao = new CounterDaoImpl(this);
        }
        return _counterDao;
      }
    }
  }

  /**
   * Returns CounterLogDao through the same double-checked pattern, caching a CounterLogDaoImpl in
   * _counterLogDao.
   */
  @Override
  public CounterLogDao sentenceDao() {
    if (_counterLogDao != null) {
      return _counterLogDao;
    } else {
      synchronized(this) {
        if(_counterLogDao == null) {
          _counterLogDao = new CounterLogDaoImpl(this, 5);
        }
        return _counterLogDao;
      }
    }
  }

  /**
   * Returns SentenceGroupDao, creating SentenceGroupDaoImpl once per database instance under the
   * shared lock.
   */
  @Override
  public SentenceGroupDao settingsDao() {
    if (_sentenceGroupDao != null) {
      return _sentenceGroupDao;
    } else {
      synchronized(this) {
        if(_sentenceGroupDao == null) {
          _sentenceGroupDao = new SentenceGroupDaoImpl(this);
        }
        return _sentenceGroupDao;
      }
    }
  }

  /**
   * Returns HistoryDao the same way, caching HistoryDaoImpl in _historyDao after the first call.
   */
  @Override
  public HistoryDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }

  /**
   * Returns AlarmDao by creating and caching a SentenceDaoImpl in _sentenceDao. It uses the same
   * unlocked fast path and locked second check as the other accessors.
   */
  @Override
  public AlarmDao alarmDao() {
    if (_sentenceDao != null) {
      return _sentenceDao;
    } else {
      synchronized(this) {
        if(_sentenceDao == null) {
          _sentenceDao = new SentenceDaoImpl(this);
        }
        return _sentenceDao;
      }
    }
  }
}
