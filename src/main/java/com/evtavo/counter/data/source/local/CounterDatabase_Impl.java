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

import storage.CounterLogDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r4.g_2;
import r4.l_2;

import t4.d_2;

/**
 * Concrete database with four tables. It builds the open callback that creates, drops and checks
 * the schema, and it creates each DAO lazily, at most once per database instance.
 */
public final class CounterDatabase_Impl extends CounterDatabase {
  /**
   * Every DAO field is volatile. The getters read it outside the lock, and without volatile
   * another thread could see a reference to a DAO that is not fully constructed.
   */
  public volatile CounterDaoImpl _counterDao;

  public volatile CounterLogDaoImpl _counterLogDao;

  public volatile SentenceDaoImpl _sentenceDao;

  public volatile SentenceGroupDaoImpl _sentenceGroupDao;

  public volatile HistoryDaoImpl _historyDao;

  /**
   * Describes the four tables to g_2. There are no shadow tables or views, so both maps are empty.
   */
  @Override
  public g_2 e() {
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables created in a() and checked in g(). Renaming a table means
    // changing all three places.
    return new g_2(this, _shadowTablesMap, _viewTables, "counter_table_name_190817","histories","sentence_db3","sentencegroup_db");
  }

  @Override
  public v4.b_2 f(r4.b_2 config) {
    // The callback holds every schema step. The string passed after it must equal the identity
    // hash written to room_master_table in a(), or the two will not agree.
    final l_2 _openCallback = new l_2(config, new l_2.a_2(3) {
      @Override
      public void a(w4.a_2 _db) {
        // Every column here is repeated in g(). Any change to a name, type or NOT NULL here
        // without the same change there makes the check report a mismatch.
        _db.s("CREATE TABLE IF NOT EXISTS `counter_table_name_190817` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `counter` TEXT NOT NULL, `mInitValue` REAL NOT NULL, `mValue` REAL NOT NULL, `mIncrementMessage` TEXT, `mDecrementMessage` TEXT, `mSpeakingOn` INTEGER NOT NULL, `mSpeakingOnTitle` INTEGER NOT NULL, `mSpeakingOnValue` INTEGER NOT NULL, `mSpeakingOnIncrementMessage` INTEGER NOT NULL, `mSpeakingOnDecrementMessage` INTEGER NOT NULL, `mSpeakingIncrementInterval` REAL NOT NULL, `mSpeakingDecrementInterval` REAL NOT NULL, `mSpeakingIncrementInterval_saved` REAL NOT NULL, `mSpeakingDecrementInterval_saved` REAL NOT NULL, `mSpeakingIntervalIncrementTimeOn` INTEGER NOT NULL, `mSpeakingIntervalDecrementTimeOn` INTEGER NOT NULL, `isReminderOn` INTEGER NOT NULL, `isReminderSpeak` INTEGER NOT NULL, `isReminderSpeakCurrentTime` INTEGER NOT NULL, `isReminderSpeakNextReminder` INTEGER NOT NULL, `isReminderSpeakCurrentValue` INTEGER NOT NULL, `isReminderSpeakGoalValue` INTEGER NOT NULL, `isReminderSpeakMemo` INTEGER NOT NULL, `reminderSpeakRepeatCount` INTEGER NOT NULL, `reminderSpeakRepeatCountDelay` INTEGER NOT NULL, `reminderSpeakNextReminderDelay` INTEGER NOT NULL, `reminderSpeakRate` INTEGER NOT NULL, `reminderSpeakPitch` INTEGER NOT NULL, `reminderSpeakingLanguage` TEXT, `reminderType` INTEGER NOT NULL, `reminderTypeOnceADayHours` INTEGER NOT NULL, `reminderTypeOnceADayMinutes` INTEGER NOT NULL, `reminderTypeOnceADayTime` INTEGER NOT NULL, `reminderTypeSeveralTimesADayStartHours` INTEGER NOT NULL, `reminderTypeSeveralTimesADayStartMinutes` INTEGER NOT NULL, `reminderTypeSeveralTimesADayStartTime` INTEGER NOT NULL, `reminderTypeSeveralTimesADayEndHours` INTEGER NOT NULL, `reminderTypeSeveralTimesADayEndMinutes` INTEGER NOT NULL, `reminderTypeSeveralTimesADayEndTime` INTEGER NOT NULL, `reminderTypeSeveralTimesADayIntervalHours` INTEGER NOT NULL, `reminderTypeSeveralTimesADayIntervalMinutes` INTEGER NOT NULL, `reminderTypeSeveralTimesADayIntervalTime` INTEGER NOT NULL, `reminderCycleType` INTEGER NOT NULL, `reminderCycleDaysOfWeek` INTEGER NOT NULL, `reminderCycleIntervalDay` INTEGER NOT NULL, `reminderCycleOnlyOnceYear` INTEGER NOT NULL, `reminderCycleOnlyOnceMonth` INTEGER NOT NULL, `reminderCycleOnlyOnceDay` INTEGER NOT NULL, `reminderCycleOnlyOnceTime` INTEGER NOT NULL, `reminderCycleSameDayOfMonth` INTEGER NOT NULL, `reminderCycleSameDayOfMonthTime` INTEGER NOT NULL, `reminderCycleSameDayOfYearMonth` INTEGER NOT NULL, `reminderCycleSameDayOfYearDay` INTEGER NOT NULL, `reminderCycleSameDayOfYearTime` INTEGER NOT NULL, `reminderCycleLastDayOfMonth` INTEGER NOT NULL, `reminderCycleLastDayOfMonthTime` INTEGER NOT NULL, `reminderYear` INTEGER NOT NULL, `reminderMonth` INTEGER NOT NULL, `reminderDay` INTEGER NOT NULL, `reminderHours` INTEGER NOT NULL, `reminderMinutes` INTEGER NOT NULL, `reminderSeconds` INTEGER NOT NULL, `reminderTime` INTEGER NOT NULL, `mAutoReset` INTEGER NOT NULL, `mMemo` TEXT, `mValueChangedTime` INTEGER NOT NULL, `mIncrementTime` INTEGER NOT NULL, `mDecrementTime` INTEGER NOT NULL, `mCreatedTime` INTEGER NOT NULL, `mSoundOn` INTEGER NOT NULL, `mSoundsExtended` INTEGER NOT NULL, `mRingtoneIncrement` TEXT, `mRingtoneDecrement` TEXT, `mVibrationOn` INTEGER NOT NULL, `mHardControlOn` INTEGER NOT NULL, `mProximitySensorControlOn` INTEGER NOT NULL, `mProximitySensorSpeakTitleOn` INTEGER NOT NULL, `mCurrentValueLabelControlOn` INTEGER NOT NULL, `mDefaultIncrementValue` REAL NOT NULL, `mDefaultDecrementValue` REAL NOT NULL, `mDefaultUnitValue` TEXT, `mTheme` TEXT, `mKeepScreenOn` INTEGER NOT NULL, `mItemStyleBackgroundColor` INTEGER NOT NULL, `mItemStyleLabelGradientOn` INTEGER NOT NULL, `mItemStyleGradientOrientation` TEXT, `mItemStyleGradientShape` TEXT, `mItemStyleGradientType` TEXT, `mItemStyleGradientRadius` INTEGER NOT NULL, `mItemStyleGradientAlpha` INTEGER NOT NULL, `mItemStyleGradientStartColor` INTEGER NOT NULL, `mItemStyleGradientEndColor` INTEGER NOT NULL, `mItemStyleGradientStrokeWidth` INTEGER NOT NULL, `mItemStyleGradientStrokeColor` INTEGER NOT NULL, `mBriefingOn` INTEGER NOT NULL, `mBriefingOnTitle` INTEGER NOT NULL, `mBriefingOnValue` INTEGER NOT NULL, `mBriefingOnIncrementMessage` INTEGER NOT NULL, `mBriefingOnDecrementMessage` INTEGER NOT NULL, `mDecimalPoint` INTEGER NOT NULL, `mGoalValueOn` INTEGER NOT NULL, `mGoalValue` REAL NOT NULL, `mGoalValueSpeakMessage` TEXT, `mGoalValueSpeakMessageOn` INTEGER NOT NULL, `mGoalValueFirstSound` TEXT, `mGoalValueSecondSound` TEXT, `mGoalSecondSoundDelay` INTEGER NOT NULL, `mTtsSpeed` INTEGER NOT NULL, `mTtsSynthesis` INTEGER NOT NULL, `mTtsLanguage` TEXT)");
        _db.s("CREATE TABLE IF NOT EXISTS `histories` (`entryid` TEXT NOT NULL, `counterid` INTEGER NOT NULL, `datecreated` INTEGER NOT NULL, `logtitle` TEXT NOT NULL, `event` TEXT, `daygroup` TEXT NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`entryid`))");
        // The foreign key is only enforced because d() turns foreign_keys on. ON UPDATE CASCADE
        // rewrites groups when a group_name changes. ON DELETE SET DEFAULT moves a sentence to
        // 'default' when its group is deleted, so that delete only succeeds while a group named
        // 'default' exists. This table may be created before sentencegroup_db, because SQLite
        // checks the parent table when rows change, not at CREATE.
        _db.s("CREATE TABLE IF NOT EXISTS `sentence_db3` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT NOT NULL, `groups` TEXT NOT NULL DEFAULT 'default', `memo` TEXT NOT NULL, `createdTime` INTEGER NOT NULL, `modifiedTime` INTEGER NOT NULL, `dueTime` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `briefing` INTEGER NOT NULL, `onTimeFullScreen` INTEGER NOT NULL, `alarmFullScreen` INTEGER NOT NULL, `autoStartBriefing` INTEGER NOT NULL, `countOfAutoStartBriefing` INTEGER NOT NULL, FOREIGN KEY(`groups`) REFERENCES `sentencegroup_db`(`group_name`) ON UPDATE CASCADE ON DELETE SET DEFAULT )");
        _db.s("CREATE TABLE IF NOT EXISTS `sentencegroup_db` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT NOT NULL DEFAULT 'default', `group_color` TEXT NOT NULL, `createdTime` INTEGER NOT NULL, `groupCount` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL)");
        // SQLite needs the referenced parent column to be unique. Without this index, writes to
        // sentence_db3 fail with a foreign key mismatch.
        _db.s("CREATE UNIQUE INDEX IF NOT EXISTS `index_sentencegroup_db_group_name` ON `sentencegroup_db` (`group_name`)");
        // The table holds a single row, id 42. INSERT OR REPLACE overwrites it, so running a()
        // again leaves one row with the current hash.
        _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7a262f526aa34e6109e8363d2e477659')");
      }

      @Override
      public void b(w4.a_2 _db) {
        // Tables are dropped before they are recreated. IF EXISTS makes each drop a no-op when the
        // table is missing. room_master_table is kept, and a() replaces its row.
        _db.s("DROP TABLE IF EXISTS `counter_table_name_190817`");
        _db.s("DROP TABLE IF EXISTS `histories`");
        // sentence_db3 is dropped before sentencegroup_db. With foreign keys on, dropping the
        // parent first would run the delete action against every child row.
        _db.s("DROP TABLE IF EXISTS `sentence_db3`");
        _db.s("DROP TABLE IF EXISTS `sentencegroup_db`");
        if (CounterDatabase_Impl.this.g != null) {
          int _size = CounterDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            CounterDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public void c(w4.a_2 _db) {
        // g may be null when no callbacks were registered. Each registered callback gets a() after
        // creation.
        if (CounterDatabase_Impl.this.g != null) {
          int _size = CounterDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            CounterDatabase_Impl.this.g.get(_i).a();
          }
        }
      }

      // Runs each time the database is opened, in this order: store the connection, enable foreign
      // keys, run k, then notify callbacks. Both k and the callbacks see the connection with
      // constraints already active.
      @Override
      public void d(w4.a_2 _db) {
        // Stored first so that k and the callbacks can reach the open connection through this
        // instance.
        CounterDatabase_Impl.this.a = _db;
        // SQLite leaves foreign keys off and sets them per connection, so this must run on every
        // open. Without it the CASCADE and SET DEFAULT actions on sentence_db3 never fire.
        _db.s("PRAGMA foreign_keys = ON");
        CounterDatabase_Impl.this.k(_db);
        if (CounterDatabase_Impl.this.g != null) {
          int _size = CounterDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            CounterDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      public void e() {
      }

      @Override
      public void f(w4.a_2 _db) {
        t4.c_2.a(_db);
      }

      // Compares the expected shape of each table with what the open database actually contains.
      // The check stops at the first table that differs, so later tables are not examined.
      @Override
      public l_2.b_2 g(w4.a_2 _db) {
        // The capacity matches the 111 column entries that follow. The histories, sentence_db3 and
        // sentencegroup_db maps use 7, 14 and 6 the same way.
        final HashMap<String, d_2.a_2> _columnsCounterTable = new HashMap<String, d_2.a_2>(111);
        // A first argument of 1 marks the primary-key column (id, entryid) and 0 marks the others.
        // The boolean mirrors NOT NULL in the CREATE statement. The fourth argument is the
        // declared default, null when there is none.
        _columnsCounterTable.put("id", new d_2.a_2(1, "id", "INTEGER", null, true, 1));
        _columnsCounterTable.put("counter", new d_2.a_2(0, "counter", "TEXT", null, true, 1));
        _columnsCounterTable.put("mInitValue", new d_2.a_2(0, "mInitValue", "REAL", null, true, 1));
        _columnsCounterTable.put("mValue", new d_2.a_2(0, "mValue", "REAL", null, true, 1));
        _columnsCounterTable.put("mIncrementMessage", new d_2.a_2(0, "mIncrementMessage", "TEXT", null, false, 1));
        _columnsCounterTable.put("mDecrementMessage", new d_2.a_2(0, "mDecrementMessage", "TEXT", null, false, 1));
        _columnsCounterTable.put("mSpeakingOn", new d_2.a_2(0, "mSpeakingOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSpeakingOnTitle", new d_2.a_2(0, "mSpeakingOnTitle", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSpeakingOnValue", new d_2.a_2(0, "mSpeakingOnValue", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSpeakingOnIncrementMessage", new d_2.a_2(0, "mSpeakingOnIncrementMessage", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSpeakingOnDecrementMessage", new d_2.a_2(0, "mSpeakingOnDecrementMessage", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSpeakingIncrementInterval", new d_2.a_2(0, "mSpeakingIncrementInterval", "REAL", null, true, 1));
        _columnsCounterTable.put("mSpeakingDecrementInterval", new d_2.a_2(0, "mSpeakingDecrementInterval", "REAL", null, true, 1));
        _columnsCounterTable.put("mSpeakingIncrementInterval_saved", new d_2.a_2(0, "mSpeakingIncrementInterval_saved", "REAL", null, true, 1));
        _columnsCounterTable.put("mSpeakingDecrementInterval_saved", new d_2.a_2(0, "mSpeakingDecrementInterval_saved", "REAL", null, true, 1));
        _columnsCounterTable.put("mSpeakingIntervalIncrementTimeOn", new d_2.a_2(0, "mSpeakingIntervalIncrementTimeOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSpeakingIntervalDecrementTimeOn", new d_2.a_2(0, "mSpeakingIntervalDecrementTimeOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("isReminderOn", new d_2.a_2(0, "isReminderOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("isReminderSpeak", new d_2.a_2(0, "isReminderSpeak", "INTEGER", null, true, 1));
        _columnsCounterTable.put("isReminderSpeakCurrentTime", new d_2.a_2(0, "isReminderSpeakCurrentTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("isReminderSpeakNextReminder", new d_2.a_2(0, "isReminderSpeakNextReminder", "INTEGER", null, true, 1));
        _columnsCounterTable.put("isReminderSpeakCurrentValue", new d_2.a_2(0, "isReminderSpeakCurrentValue", "INTEGER", null, true, 1));
        _columnsCounterTable.put("isReminderSpeakGoalValue", new d_2.a_2(0, "isReminderSpeakGoalValue", "INTEGER", null, true, 1));
        _columnsCounterTable.put("isReminderSpeakMemo", new d_2.a_2(0, "isReminderSpeakMemo", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderSpeakRepeatCount", new d_2.a_2(0, "reminderSpeakRepeatCount", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderSpeakRepeatCountDelay", new d_2.a_2(0, "reminderSpeakRepeatCountDelay", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderSpeakNextReminderDelay", new d_2.a_2(0, "reminderSpeakNextReminderDelay", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderSpeakRate", new d_2.a_2(0, "reminderSpeakRate", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderSpeakPitch", new d_2.a_2(0, "reminderSpeakPitch", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderSpeakingLanguage", new d_2.a_2(0, "reminderSpeakingLanguage", "TEXT", null, false, 1));
        _columnsCounterTable.put("reminderType", new d_2.a_2(0, "reminderType", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeOnceADayHours", new d_2.a_2(0, "reminderTypeOnceADayHours", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeOnceADayMinutes", new d_2.a_2(0, "reminderTypeOnceADayMinutes", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeOnceADayTime", new d_2.a_2(0, "reminderTypeOnceADayTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayStartHours", new d_2.a_2(0, "reminderTypeSeveralTimesADayStartHours", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayStartMinutes", new d_2.a_2(0, "reminderTypeSeveralTimesADayStartMinutes", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayStartTime", new d_2.a_2(0, "reminderTypeSeveralTimesADayStartTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayEndHours", new d_2.a_2(0, "reminderTypeSeveralTimesADayEndHours", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayEndMinutes", new d_2.a_2(0, "reminderTypeSeveralTimesADayEndMinutes", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayEndTime", new d_2.a_2(0, "reminderTypeSeveralTimesADayEndTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayIntervalHours", new d_2.a_2(0, "reminderTypeSeveralTimesADayIntervalHours", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayIntervalMinutes", new d_2.a_2(0, "reminderTypeSeveralTimesADayIntervalMinutes", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTypeSeveralTimesADayIntervalTime", new d_2.a_2(0, "reminderTypeSeveralTimesADayIntervalTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleType", new d_2.a_2(0, "reminderCycleType", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleDaysOfWeek", new d_2.a_2(0, "reminderCycleDaysOfWeek", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleIntervalDay", new d_2.a_2(0, "reminderCycleIntervalDay", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleOnlyOnceYear", new d_2.a_2(0, "reminderCycleOnlyOnceYear", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleOnlyOnceMonth", new d_2.a_2(0, "reminderCycleOnlyOnceMonth", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleOnlyOnceDay", new d_2.a_2(0, "reminderCycleOnlyOnceDay", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleOnlyOnceTime", new d_2.a_2(0, "reminderCycleOnlyOnceTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleSameDayOfMonth", new d_2.a_2(0, "reminderCycleSameDayOfMonth", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleSameDayOfMonthTime", new d_2.a_2(0, "reminderCycleSameDayOfMonthTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleSameDayOfYearMonth", new d_2.a_2(0, "reminderCycleSameDayOfYearMonth", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleSameDayOfYearDay", new d_2.a_2(0, "reminderCycleSameDayOfYearDay", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleSameDayOfYearTime", new d_2.a_2(0, "reminderCycleSameDayOfYearTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleLastDayOfMonth", new d_2.a_2(0, "reminderCycleLastDayOfMonth", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderCycleLastDayOfMonthTime", new d_2.a_2(0, "reminderCycleLastDayOfMonthTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderYear", new d_2.a_2(0, "reminderYear", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderMonth", new d_2.a_2(0, "reminderMonth", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderDay", new d_2.a_2(0, "reminderDay", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderHours", new d_2.a_2(0, "reminderHours", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderMinutes", new d_2.a_2(0, "reminderMinutes", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderSeconds", new d_2.a_2(0, "reminderSeconds", "INTEGER", null, true, 1));
        _columnsCounterTable.put("reminderTime", new d_2.a_2(0, "reminderTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mAutoReset", new d_2.a_2(0, "mAutoReset", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mMemo", new d_2.a_2(0, "mMemo", "TEXT", null, false, 1));
        _columnsCounterTable.put("mValueChangedTime", new d_2.a_2(0, "mValueChangedTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mIncrementTime", new d_2.a_2(0, "mIncrementTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mDecrementTime", new d_2.a_2(0, "mDecrementTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mCreatedTime", new d_2.a_2(0, "mCreatedTime", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSoundOn", new d_2.a_2(0, "mSoundOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mSoundsExtended", new d_2.a_2(0, "mSoundsExtended", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mRingtoneIncrement", new d_2.a_2(0, "mRingtoneIncrement", "TEXT", null, false, 1));
        _columnsCounterTable.put("mRingtoneDecrement", new d_2.a_2(0, "mRingtoneDecrement", "TEXT", null, false, 1));
        _columnsCounterTable.put("mVibrationOn", new d_2.a_2(0, "mVibrationOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mHardControlOn", new d_2.a_2(0, "mHardControlOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mProximitySensorControlOn", new d_2.a_2(0, "mProximitySensorControlOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mProximitySensorSpeakTitleOn", new d_2.a_2(0, "mProximitySensorSpeakTitleOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mCurrentValueLabelControlOn", new d_2.a_2(0, "mCurrentValueLabelControlOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mDefaultIncrementValue", new d_2.a_2(0, "mDefaultIncrementValue", "REAL", null, true, 1));
        _columnsCounterTable.put("mDefaultDecrementValue", new d_2.a_2(0, "mDefaultDecrementValue", "REAL", null, true, 1));
        _columnsCounterTable.put("mDefaultUnitValue", new d_2.a_2(0, "mDefaultUnitValue", "TEXT", null, false, 1));
        _columnsCounterTable.put("mTheme", new d_2.a_2(0, "mTheme", "TEXT", null, false, 1));
        _columnsCounterTable.put("mKeepScreenOn", new d_2.a_2(0, "mKeepScreenOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleBackgroundColor", new d_2.a_2(0, "mItemStyleBackgroundColor", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleLabelGradientOn", new d_2.a_2(0, "mItemStyleLabelGradientOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleGradientOrientation", new d_2.a_2(0, "mItemStyleGradientOrientation", "TEXT", null, false, 1));
        _columnsCounterTable.put("mItemStyleGradientShape", new d_2.a_2(0, "mItemStyleGradientShape", "TEXT", null, false, 1));
        _columnsCounterTable.put("mItemStyleGradientType", new d_2.a_2(0, "mItemStyleGradientType", "TEXT", null, false, 1));
        _columnsCounterTable.put("mItemStyleGradientRadius", new d_2.a_2(0, "mItemStyleGradientRadius", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleGradientAlpha", new d_2.a_2(0, "mItemStyleGradientAlpha", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleGradientStartColor", new d_2.a_2(0, "mItemStyleGradientStartColor", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleGradientEndColor", new d_2.a_2(0, "mItemStyleGradientEndColor", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleGradientStrokeWidth", new d_2.a_2(0, "mItemStyleGradientStrokeWidth", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mItemStyleGradientStrokeColor", new d_2.a_2(0, "mItemStyleGradientStrokeColor", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mBriefingOn", new d_2.a_2(0, "mBriefingOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mBriefingOnTitle", new d_2.a_2(0, "mBriefingOnTitle", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mBriefingOnValue", new d_2.a_2(0, "mBriefingOnValue", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mBriefingOnIncrementMessage", new d_2.a_2(0, "mBriefingOnIncrementMessage", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mBriefingOnDecrementMessage", new d_2.a_2(0, "mBriefingOnDecrementMessage", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mDecimalPoint", new d_2.a_2(0, "mDecimalPoint", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mGoalValueOn", new d_2.a_2(0, "mGoalValueOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mGoalValue", new d_2.a_2(0, "mGoalValue", "REAL", null, true, 1));
        _columnsCounterTable.put("mGoalValueSpeakMessage", new d_2.a_2(0, "mGoalValueSpeakMessage", "TEXT", null, false, 1));
        _columnsCounterTable.put("mGoalValueSpeakMessageOn", new d_2.a_2(0, "mGoalValueSpeakMessageOn", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mGoalValueFirstSound", new d_2.a_2(0, "mGoalValueFirstSound", "TEXT", null, false, 1));
        _columnsCounterTable.put("mGoalValueSecondSound", new d_2.a_2(0, "mGoalValueSecondSound", "TEXT", null, false, 1));
        _columnsCounterTable.put("mGoalSecondSoundDelay", new d_2.a_2(0, "mGoalSecondSoundDelay", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mTtsSpeed", new d_2.a_2(0, "mTtsSpeed", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mTtsSynthesis", new d_2.a_2(0, "mTtsSynthesis", "INTEGER", null, true, 1));
        _columnsCounterTable.put("mTtsLanguage", new d_2.a_2(0, "mTtsLanguage", "TEXT", null, false, 1));
        // This table has no foreign keys or indices, so the check expects none to be present.
        final HashSet<d_2.b_2> _foreignKeysCounterTable = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesCounterTable = new HashSet<d_2.d_3>(0);
        final d_2 _infoCounterTable = new d_2("counter_table_name_190817", _columnsCounterTable, _foreignKeysCounterTable, _indicesCounterTable);
        // Reads the table's actual columns, keys and indices from the database, so the comparison
        // reflects the file on disk.
        final d_2 _existingCounterTable = d_2.a(_db, "counter_table_name_190817");
        // A mismatch returns a failure carrying both descriptions, so the message shows exactly
        // which column or key differs.
        if (! _infoCounterTable.equals(_existingCounterTable)) {
          return new l_2.b_2(false, "counter_table_name_190817(com.evtavo.counter.data.Counter).\n"
                  + " Expected:\n" + _infoCounterTable + "\n"
                  + " Found:\n" + _existingCounterTable);
        }
        final HashMap<String, d_2.a_2> _columnsHistories = new HashMap<String, d_2.a_2>(7);
        _columnsHistories.put("entryid", new d_2.a_2(1, "entryid", "TEXT", null, true, 1));
        _columnsHistories.put("counterid", new d_2.a_2(0, "counterid", "INTEGER", null, true, 1));
        _columnsHistories.put("datecreated", new d_2.a_2(0, "datecreated", "INTEGER", null, true, 1));
        _columnsHistories.put("logtitle", new d_2.a_2(0, "logtitle", "TEXT", null, true, 1));
        _columnsHistories.put("event", new d_2.a_2(0, "event", "TEXT", null, false, 1));
        _columnsHistories.put("daygroup", new d_2.a_2(0, "daygroup", "TEXT", null, true, 1));
        _columnsHistories.put("completed", new d_2.a_2(0, "completed", "INTEGER", null, true, 1));
        final HashSet<d_2.b_2> _foreignKeysHistories = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesHistories = new HashSet<d_2.d_3>(0);
        final d_2 _infoHistories = new d_2("histories", _columnsHistories, _foreignKeysHistories, _indicesHistories);
        final d_2 _existingHistories = d_2.a(_db, "histories");
        if (! _infoHistories.equals(_existingHistories)) {
          return new l_2.b_2(false, "histories(com.evtavo.counter.data.History).\n"
                  + " Expected:\n" + _infoHistories + "\n"
                  + " Found:\n" + _existingHistories);
        }
        final HashMap<String, d_2.a_2> _columnsSentenceDb3 = new HashMap<String, d_2.a_2>(14);
        _columnsSentenceDb3.put("id", new d_2.a_2(1, "id", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("text", new d_2.a_2(0, "text", "TEXT", null, true, 1));
        // The default is stored with its quotes, "'default'", because the comparison uses the
        // literal text of the SQL default.
        _columnsSentenceDb3.put("groups", new d_2.a_2(0, "groups", "TEXT", "'default'", true, 1));
        _columnsSentenceDb3.put("memo", new d_2.a_2(0, "memo", "TEXT", null, true, 1));
        _columnsSentenceDb3.put("createdTime", new d_2.a_2(0, "createdTime", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("modifiedTime", new d_2.a_2(0, "modifiedTime", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("dueTime", new d_2.a_2(0, "dueTime", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("completed", new d_2.a_2(0, "completed", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("favorite", new d_2.a_2(0, "favorite", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("briefing", new d_2.a_2(0, "briefing", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("onTimeFullScreen", new d_2.a_2(0, "onTimeFullScreen", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("alarmFullScreen", new d_2.a_2(0, "alarmFullScreen", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("autoStartBriefing", new d_2.a_2(0, "autoStartBriefing", "INTEGER", null, true, 1));
        _columnsSentenceDb3.put("countOfAutoStartBriefing", new d_2.a_2(0, "countOfAutoStartBriefing", "INTEGER", null, true, 1));
        final HashSet<d_2.b_2> _foreignKeysSentenceDb3 = new HashSet<d_2.b_2>(1);
        // The action strings mirror the ON DELETE SET DEFAULT and ON UPDATE CASCADE clauses in
        // a(). The lists pair groups in this table with group_name in sentencegroup_db, position
        // by position.
        _foreignKeysSentenceDb3.add(new d_2.b_2("sentencegroup_db", "SET DEFAULT", "CASCADE", Arrays.asList("groups"), Arrays.asList("group_name")));
        final HashSet<d_2.d_3> _indicesSentenceDb3 = new HashSet<d_2.d_3>(0);
        final d_2 _infoSentenceDb3 = new d_2("sentence_db3", _columnsSentenceDb3, _foreignKeysSentenceDb3, _indicesSentenceDb3);
        final d_2 _existingSentenceDb3 = d_2.a(_db, "sentence_db3");
        if (! _infoSentenceDb3.equals(_existingSentenceDb3)) {
          return new l_2.b_2(false, "sentence_db3(com.evtavo.counter.data.Sentence).\n"
                  + " Expected:\n" + _infoSentenceDb3 + "\n"
                  + " Found:\n" + _existingSentenceDb3);
        }
        final HashMap<String, d_2.a_2> _columnsSentencegroupDb = new HashMap<String, d_2.a_2>(6);
        _columnsSentencegroupDb.put("id", new d_2.a_2(1, "id", "INTEGER", null, true, 1));
        // Same quoted default as groups in sentence_db3, so a sentence reset by SET DEFAULT points
        // at a group_name that can exist.
        _columnsSentencegroupDb.put("group_name", new d_2.a_2(0, "group_name", "TEXT", "'default'", true, 1));
        _columnsSentencegroupDb.put("group_color", new d_2.a_2(0, "group_color", "TEXT", null, true, 1));
        _columnsSentencegroupDb.put("createdTime", new d_2.a_2(0, "createdTime", "INTEGER", null, true, 1));
        _columnsSentencegroupDb.put("groupCount", new d_2.a_2(0, "groupCount", "INTEGER", null, true, 1));
        _columnsSentencegroupDb.put("isChecked", new d_2.a_2(0, "isChecked", "INTEGER", null, true, 1));
        final HashSet<d_2.b_2> _foreignKeysSentencegroupDb = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesSentencegroupDb = new HashSet<d_2.d_3>(1);
        // Name, uniqueness and column must match the CREATE UNIQUE INDEX statement in a().
        // Renaming the index in one place only breaks the check.
        _indicesSentencegroupDb.add(new d_2.d_3("index_sentencegroup_db_group_name", true, Arrays.asList("group_name"), Arrays.asList("ASC")));
        final d_2 _infoSentencegroupDb = new d_2("sentencegroup_db", _columnsSentencegroupDb, _foreignKeysSentencegroupDb, _indicesSentencegroupDb);
        final d_2 _existingSentencegroupDb = d_2.a(_db, "sentencegroup_db");
        if (! _infoSentencegroupDb.equals(_existingSentencegroupDb)) {
          return new l_2.b_2(false, "sentencegroup_db(com.evtavo.counter.data.SentenceGroup).\n"
                  + " Expected:\n" + _infoSentencegroupDb + "\n"
                  + " Found:\n" + _existingSentencegroupDb);
        }
        // Reached only when all four tables match. A failure result carries no message.
        return new l_2.b_2(true, null);
      }
    }, "7a262f526aa34e6109e8363d2e477659", "3c8b34ff018c5751c0c51794721bfd74");
    final Context _context = config.b;
    // The helper cannot be built without a context, so a missing one fails here, before any file
    // is touched.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final v4.b_2.b_3 _sqliteConfig = new v4.b_2.b_3(_context, config.c, _openCallback, false);
    // config.a builds the open helper from the configuration, and this method hands it back as is.
    final v4.b_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * No entries are supplied, so the list is always empty.
   */
  @Override
  public List<s4.b_2> g() {
    return Arrays.asList(new s4.b_2[0]);
  }

  /**
   * No classes are registered, so the set is always empty.
   */
  @Override
  public Set<Class<? extends s4.a_2>> h() {
    return new HashSet<Class<? extends s4.a_2>>();
  }

  /**
   * Each DAO interface is listed with an empty list, so none of them is given any converter
   * classes.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> i() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CounterDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AlarmDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(HistoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SentenceGroupDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CounterLogDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public CounterDao groupDao() {
    // This is the fast path with no lock once the DAO exists. The second null check inside the
    // lock keeps two racing threads from each constructing one.
    if (_counterDao != null) {
      return _counterDao;
    } else {
      // All getters lock on this same instance, so first calls to different getters briefly wait
      // on each other.
      synchronized(this) {
        if(_counterDao == null) {
          _counterDao = new CounterDaoImpl(this);
        }
        return _counterDao;
      }
    }
  }

  @Override
  public CounterLogDao sentenceDao() {
    if (_counterLogDao != null) {
      return _counterLogDao;
    } else {
      // Same lazy, single-instance pattern as groupDao, using _counterLogDao.
      synchronized(this) {
        if(_counterLogDao == null) {
          _counterLogDao = new CounterLogDaoImpl(this, 5);
        }
        return _counterLogDao;
      }
    }
  }

  @Override
  public SentenceGroupDao settingsDao() {
    if (_sentenceGroupDao != null) {
      return _sentenceGroupDao;
    } else {
      // Same lazy, single-instance pattern as groupDao, using _sentenceGroupDao.
      synchronized(this) {
        if(_sentenceGroupDao == null) {
          _sentenceGroupDao = new SentenceGroupDaoImpl(this);
        }
        return _sentenceGroupDao;
      }
    }
  }

  @Override
  public AlarmDao alarmDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      // Same lazy, single-instance pattern as groupDao, using _historyDao.
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    if (_sentenceDao != null) {
      return _sentenceDao;
    } else {
      // Same lazy, single-instance pattern as groupDao, using _sentenceDao.
      synchronized(this) {
        if(_sentenceDao == null) {
          _sentenceDao = new SentenceDaoImpl(this);
        }
        return _sentenceDao;
      }
    }
  }
}
