/*
 * Maps CounterItem to the counter table's 111 columns and back on the RoomDatabase passed to the
 * constructor. Writes use three statements built once there: an insert-or-replace and an update by
 * id, both filled by bindCounter so they share one column order, and a shared delete by id. Reads
 * take a pooled query, bind an id if there is one, and turn each row into an item with
 * readCounter, which looks columns up by name. Every public method first asserts that it is not
 * inside a suspending transaction, and each write runs in its own transaction that commits only
 * when the statement returns.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import a6.CounterItem;

/**
 * CounterDao on the Room runtime, written the way Room's processor writes it.
 */
public final class CounterDaoImpl implements CounterDao {
    /**
     * The database that every statement and transaction below runs on; all three statements are
     * tied to it.
     */
    private final RoomDatabase __db;
    /**
     * Compiles the insert once and reuses it; each call binds a new item into it.
     */
    private final EntityInsertionAdapter<CounterItem> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<CounterItem> __updateAdapter;
    /**
     * A shared statement: acquire hands back the cached statement when it is free, and each use
     * must release it so the next caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteCounterById;

    public CounterDaoImpl(RoomDatabase db) {
        __db = db;
        __insertionAdapter = new EntityInsertionAdapter<CounterItem>(db) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes an insert with an existing id overwrite that row. nullif(?, 0)
                // sends an id of 0 as NULL, so an item with id 0 is not stored under key 0 and the
                // table supplies the key; an item with id 7 replaces row 7 or creates it.
                return "INSERT OR REPLACE INTO `counter_table_name_190817` (`id`,`counter`,`mInitValue`,`mValue`,`mIncrementMessage`,`mDecrementMessage`,`mSpeakingOn`,`mSpeakingOnTitle`,`mSpeakingOnValue`,`mSpeakingOnIncrementMessage`,`mSpeakingOnDecrementMessage`,`mSpeakingIncrementInterval`,`mSpeakingDecrementInterval`,`mSpeakingIncrementInterval_saved`,`mSpeakingDecrementInterval_saved`,`mSpeakingIntervalIncrementTimeOn`,`mSpeakingIntervalDecrementTimeOn`,`isReminderOn`,`isReminderSpeak`,`isReminderSpeakCurrentTime`,`isReminderSpeakNextReminder`,`isReminderSpeakCurrentValue`,`isReminderSpeakGoalValue`,`isReminderSpeakMemo`,`reminderSpeakRepeatCount`,`reminderSpeakRepeatCountDelay`,`reminderSpeakNextReminderDelay`,`reminderSpeakRate`,`reminderSpeakPitch`,`reminderSpeakingLanguage`,`reminderType`,`reminderTypeOnceADayHours`,`reminderTypeOnceADayMinutes`,`reminderTypeOnceADayTime`,`reminderTypeSeveralTimesADayStartHours`,`reminderTypeSeveralTimesADayStartMinutes`,`reminderTypeSeveralTimesADayStartTime`,`reminderTypeSeveralTimesADayEndHours`,`reminderTypeSeveralTimesADayEndMinutes`,`reminderTypeSeveralTimesADayEndTime`,`reminderTypeSeveralTimesADayIntervalHours`,`reminderTypeSeveralTimesADayIntervalMinutes`,`reminderTypeSeveralTimesADayIntervalTime`,`reminderCycleType`,`reminderCycleDaysOfWeek`,`reminderCycleIntervalDay`,`reminderCycleOnlyOnceYear`,`reminderCycleOnlyOnceMonth`,`reminderCycleOnlyOnceDay`,`reminderCycleOnlyOnceTime`,`reminderCycleSameDayOfMonth`,`reminderCycleSameDayOfMonthTime`,`reminderCycleSameDayOfYearMonth`,`reminderCycleSameDayOfYearDay`,`reminderCycleSameDayOfYearTime`,`reminderCycleLastDayOfMonth`,`reminderCycleLastDayOfMonthTime`,`reminderYear`,`reminderMonth`,`reminderDay`,`reminderHours`,`reminderMinutes`,`reminderSeconds`,`reminderTime`,`mAutoReset`,`mMemo`,`mValueChangedTime`,`mIncrementTime`,`mDecrementTime`,`mCreatedTime`,`mSoundOn`,`mSoundsExtended`,`mRingtoneIncrement`,`mRingtoneDecrement`,`mVibrationOn`,`mHardControlOn`,`mProximitySensorControlOn`,`mProximitySensorSpeakTitleOn`,`mCurrentValueLabelControlOn`,`mDefaultIncrementValue`,`mDefaultDecrementValue`,`mDefaultUnitValue`,`mTheme`,`mKeepScreenOn`,`mItemStyleBackgroundColor`,`mItemStyleLabelGradientOn`,`mItemStyleGradientOrientation`,`mItemStyleGradientShape`,`mItemStyleGradientType`,`mItemStyleGradientRadius`,`mItemStyleGradientAlpha`,`mItemStyleGradientStartColor`,`mItemStyleGradientEndColor`,`mItemStyleGradientStrokeWidth`,`mItemStyleGradientStrokeColor`,`mBriefingOn`,`mBriefingOnTitle`,`mBriefingOnValue`,`mBriefingOnIncrementMessage`,`mBriefingOnDecrementMessage`,`mDecimalPoint`,`mGoalValueOn`,`mGoalValue`,`mGoalValueSpeakMessage`,`mGoalValueSpeakMessageOn`,`mGoalValueFirstSound`,`mGoalValueSecondSound`,`mGoalSecondSoundDelay`,`mTtsSpeed`,`mTtsSynthesis`,`mTtsLanguage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CounterItem item) {
                // Placeholders 1 to 111 follow the column list above in the same order, so the
                // list and bindCounter must change together.
                bindCounter(stmt, item);
            }
        };
        __updateAdapter = new EntityDeletionOrUpdateAdapter<CounterItem>(db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint failure abort the statement and throw instead of
                // skipping the row. The id is both set (placeholder 1) and matched (placeholder
                // 112), so the row keeps its id.
                return "UPDATE OR ABORT `counter_table_name_190817` SET `id` = ?,`counter` = ?,`mInitValue` = ?,`mValue` = ?,`mIncrementMessage` = ?,`mDecrementMessage` = ?,`mSpeakingOn` = ?,`mSpeakingOnTitle` = ?,`mSpeakingOnValue` = ?,`mSpeakingOnIncrementMessage` = ?,`mSpeakingOnDecrementMessage` = ?,`mSpeakingIncrementInterval` = ?,`mSpeakingDecrementInterval` = ?,`mSpeakingIncrementInterval_saved` = ?,`mSpeakingDecrementInterval_saved` = ?,`mSpeakingIntervalIncrementTimeOn` = ?,`mSpeakingIntervalDecrementTimeOn` = ?,`isReminderOn` = ?,`isReminderSpeak` = ?,`isReminderSpeakCurrentTime` = ?,`isReminderSpeakNextReminder` = ?,`isReminderSpeakCurrentValue` = ?,`isReminderSpeakGoalValue` = ?,`isReminderSpeakMemo` = ?,`reminderSpeakRepeatCount` = ?,`reminderSpeakRepeatCountDelay` = ?,`reminderSpeakNextReminderDelay` = ?,`reminderSpeakRate` = ?,`reminderSpeakPitch` = ?,`reminderSpeakingLanguage` = ?,`reminderType` = ?,`reminderTypeOnceADayHours` = ?,`reminderTypeOnceADayMinutes` = ?,`reminderTypeOnceADayTime` = ?,`reminderTypeSeveralTimesADayStartHours` = ?,`reminderTypeSeveralTimesADayStartMinutes` = ?,`reminderTypeSeveralTimesADayStartTime` = ?,`reminderTypeSeveralTimesADayEndHours` = ?,`reminderTypeSeveralTimesADayEndMinutes` = ?,`reminderTypeSeveralTimesADayEndTime` = ?,`reminderTypeSeveralTimesADayIntervalHours` = ?,`reminderTypeSeveralTimesADayIntervalMinutes` = ?,`reminderTypeSeveralTimesADayIntervalTime` = ?,`reminderCycleType` = ?,`reminderCycleDaysOfWeek` = ?,`reminderCycleIntervalDay` = ?,`reminderCycleOnlyOnceYear` = ?,`reminderCycleOnlyOnceMonth` = ?,`reminderCycleOnlyOnceDay` = ?,`reminderCycleOnlyOnceTime` = ?,`reminderCycleSameDayOfMonth` = ?,`reminderCycleSameDayOfMonthTime` = ?,`reminderCycleSameDayOfYearMonth` = ?,`reminderCycleSameDayOfYearDay` = ?,`reminderCycleSameDayOfYearTime` = ?,`reminderCycleLastDayOfMonth` = ?,`reminderCycleLastDayOfMonthTime` = ?,`reminderYear` = ?,`reminderMonth` = ?,`reminderDay` = ?,`reminderHours` = ?,`reminderMinutes` = ?,`reminderSeconds` = ?,`reminderTime` = ?,`mAutoReset` = ?,`mMemo` = ?,`mValueChangedTime` = ?,`mIncrementTime` = ?,`mDecrementTime` = ?,`mCreatedTime` = ?,`mSoundOn` = ?,`mSoundsExtended` = ?,`mRingtoneIncrement` = ?,`mRingtoneDecrement` = ?,`mVibrationOn` = ?,`mHardControlOn` = ?,`mProximitySensorControlOn` = ?,`mProximitySensorSpeakTitleOn` = ?,`mCurrentValueLabelControlOn` = ?,`mDefaultIncrementValue` = ?,`mDefaultDecrementValue` = ?,`mDefaultUnitValue` = ?,`mTheme` = ?,`mKeepScreenOn` = ?,`mItemStyleBackgroundColor` = ?,`mItemStyleLabelGradientOn` = ?,`mItemStyleGradientOrientation` = ?,`mItemStyleGradientShape` = ?,`mItemStyleGradientType` = ?,`mItemStyleGradientRadius` = ?,`mItemStyleGradientAlpha` = ?,`mItemStyleGradientStartColor` = ?,`mItemStyleGradientEndColor` = ?,`mItemStyleGradientStrokeWidth` = ?,`mItemStyleGradientStrokeColor` = ?,`mBriefingOn` = ?,`mBriefingOnTitle` = ?,`mBriefingOnValue` = ?,`mBriefingOnIncrementMessage` = ?,`mBriefingOnDecrementMessage` = ?,`mDecimalPoint` = ?,`mGoalValueOn` = ?,`mGoalValue` = ?,`mGoalValueSpeakMessage` = ?,`mGoalValueSpeakMessageOn` = ?,`mGoalValueFirstSound` = ?,`mGoalValueSecondSound` = ?,`mGoalSecondSoundDelay` = ?,`mTtsSpeed` = ?,`mTtsSynthesis` = ?,`mTtsLanguage` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CounterItem item) {
                bindCounter(stmt, item);
                // Placeholder 112 is the WHERE id; an item whose id has no row changes nothing and
                // handle reports 0.
                stmt.bindLong(112, item.id);
            }
        };
        __preparedStmtOfDeleteCounterById = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // Needs only an id, so it can be a prepared shared statement rather than an entity
                // adapter.
                return "DELETE FROM `counter_table_name_190817` WHERE `id` = ?";
            }
        };
    }

    /**
     * Fills placeholders 1 to 111 of either write statement in column order. Nullable strings take
     * the bindNull branch because bindString refuses null; booleans become 1 or 0; doubles stay
     * doubles; int and long fields bind as longs. name has no null branch, so an item needs a name
     * before it is written.
     */
    static void bindCounter(SupportSQLiteStatement stmt, CounterItem item) {
        stmt.bindLong(1, item.id);
        stmt.bindString(2, item.name);
        // Start and current values bind as doubles, so fractions such as 2.5 are kept.
        stmt.bindDouble(3, item.initValue);
        stmt.bindDouble(4, item.value);
        // A null incrementMessage is stored as SQL NULL, and readCounter's getString reads it back
        // as null.
        if (item.incrementMessage == null) stmt.bindNull(5); else stmt.bindString(5, item.incrementMessage);
        if (item.decrementMessage == null) stmt.bindNull(6); else stmt.bindString(6, item.decrementMessage);
        // true is stored as 1 and false as 0; readCounter turns any nonzero value back into true.
        stmt.bindLong(7, item.speakingOn ? 1 : 0);
        stmt.bindLong(8, item.speakingOnTitle ? 1 : 0);
        stmt.bindLong(9, item.speakingOnValue ? 1 : 0);
        stmt.bindLong(10, item.speakingOnIncrementMessage ? 1 : 0);
        stmt.bindLong(11, item.speakingOnDecrementMessage ? 1 : 0);
        // Bound as a double; readCounter reads the column as a double and casts it to int, which
        // truncates toward zero.
        stmt.bindDouble(12, item.incrementInterval);
        stmt.bindDouble(13, item.decrementInterval);
        stmt.bindDouble(14, item.speakingIncrementIntervalSaved);
        stmt.bindDouble(15, item.speakingDecrementIntervalSaved);
        stmt.bindLong(16, item.speakingIntervalIncrementTimeOn ? 1 : 0);
        stmt.bindLong(17, item.speakingIntervalDecrementTimeOn ? 1 : 0);
        // From here on, several field names differ from their column names: mounted goes into
        // isReminderOn, so position follows the column list, not the field name.
        stmt.bindLong(18, item.mounted ? 1 : 0);
        stmt.bindLong(19, item.speakReminder ? 1 : 0);
        stmt.bindLong(20, item.announceTime ? 1 : 0);
        stmt.bindLong(21, item.speakNextReminder ? 1 : 0);
        stmt.bindLong(22, item.showValue ? 1 : 0);
        stmt.bindLong(23, item.showGoal ? 1 : 0);
        stmt.bindLong(24, item.speakMemo ? 1 : 0);
        // Counts, delays, rate and pitch are widened to long for bindLong, and readCounter narrows
        // them back with getInt.
        stmt.bindLong(25, item.reminderSpeakRepeatCount);
        stmt.bindLong(26, item.reminderSpeakRepeatCountDelay);
        stmt.bindLong(27, item.reminderDelay);
        stmt.bindLong(28, item.reminderSpeakRate);
        stmt.bindLong(29, item.reminderSpeakPitch);
        if (item.reminderSpeakingLanguage == null) stmt.bindNull(30); else stmt.bindString(30, item.reminderSpeakingLanguage);
        stmt.bindLong(31, item.reminderType);
        stmt.bindLong(32, item.reminderTypeOnceADayHours);
        stmt.bindLong(33, item.reminderTypeOnceADayMinutes);
        // The Time fields bind as longs and return through getLong, so values beyond the int range
        // survive.
        stmt.bindLong(34, item.reminderTypeOnceADayTime);
        stmt.bindLong(35, item.reminderTypeSeveralTimesADayStartHours);
        stmt.bindLong(36, item.reminderTypeSeveralTimesADayStartMinutes);
        stmt.bindLong(37, item.reminderTypeSeveralTimesADayStartTime);
        stmt.bindLong(38, item.reminderTypeSeveralTimesADayEndHours);
        stmt.bindLong(39, item.reminderTypeSeveralTimesADayEndMinutes);
        stmt.bindLong(40, item.reminderTypeSeveralTimesADayEndTime);
        stmt.bindLong(41, item.reminderTypeSeveralTimesADayIntervalHours);
        stmt.bindLong(42, item.reminderTypeSeveralTimesADayIntervalMinutes);
        stmt.bindLong(43, item.reminderTypeSeveralTimesADayIntervalTime);
        stmt.bindLong(44, item.reminderCycleType);
        stmt.bindLong(45, item.reminderCycleDaysOfWeek);
        stmt.bindLong(46, item.reminderCycleIntervalDay);
        stmt.bindLong(47, item.reminderCycleOnlyOnceYear);
        stmt.bindLong(48, item.reminderCycleOnlyOnceMonth);
        stmt.bindLong(49, item.reminderCycleOnlyOnceDay);
        stmt.bindLong(50, item.reminderCycleOnlyOnceTime);
        stmt.bindLong(51, item.reminderCycleSameDayOfMonth);
        stmt.bindLong(52, item.reminderCycleSameDayOfMonthTime);
        stmt.bindLong(53, item.reminderCycleSameDayOfYearMonth);
        stmt.bindLong(54, item.reminderCycleSameDayOfYearDay);
        stmt.bindLong(55, item.reminderCycleSameDayOfYearTime);
        stmt.bindLong(56, item.reminderCycleLastDayOfMonth);
        stmt.bindLong(57, item.reminderCycleLastDayOfMonthTime);
        stmt.bindLong(58, item.reminderYear);
        stmt.bindLong(59, item.reminderMonth);
        stmt.bindLong(60, item.reminderDay);
        stmt.bindLong(61, item.reminderHours);
        stmt.bindLong(62, item.reminderMinutes);
        stmt.bindLong(63, item.reminderSeconds);
        // when is stored in reminderTime, position 64.
        stmt.bindLong(64, item.when);
        stmt.bindLong(65, item.autoReset ? 1 : 0);
        if (item.memo == null) stmt.bindNull(66); else stmt.bindString(66, item.memo);
        stmt.bindLong(67, item.valueChangedTime);
        stmt.bindLong(68, item.incrementTime);
        stmt.bindLong(69, item.decrementTime);
        stmt.bindLong(70, item.createdTime);
        stmt.bindLong(71, item.soundOn ? 1 : 0);
        stmt.bindLong(72, item.soundsExtended ? 1 : 0);
        if (item.ringtoneIncrement == null) stmt.bindNull(73); else stmt.bindString(73, item.ringtoneIncrement);
        if (item.ringtoneDecrement == null) stmt.bindNull(74); else stmt.bindString(74, item.ringtoneDecrement);
        stmt.bindLong(75, item.vibrationOn ? 1 : 0);
        // keyControlEnabled is stored in mHardControlOn.
        stmt.bindLong(76, item.keyControlEnabled ? 1 : 0);
        stmt.bindLong(77, item.proximitySensorControlOn ? 1 : 0);
        stmt.bindLong(78, item.proximitySensorSpeakTitleOn ? 1 : 0);
        stmt.bindLong(79, item.currentValueLabelControlOn ? 1 : 0);
        stmt.bindDouble(80, item.incrementValue);
        stmt.bindDouble(81, item.decrementValue);
        // unit is stored in mDefaultUnitValue.
        if (item.unit == null) stmt.bindNull(82); else stmt.bindString(82, item.unit);
        if (item.theme == null) stmt.bindNull(83); else stmt.bindString(83, item.theme);
        stmt.bindLong(84, item.keepScreenOn ? 1 : 0);
        // An int colour bound as a long keeps its sign: 0xFF000000 is stored as -16777216, and
        // getInt reads back the same int.
        stmt.bindLong(85, item.backgroundColor);
        stmt.bindLong(86, item.gradientOn ? 1 : 0);
        if (item.gradientOrientation == null) stmt.bindNull(87); else stmt.bindString(87, item.gradientOrientation);
        if (item.gradientShape == null) stmt.bindNull(88); else stmt.bindString(88, item.gradientShape);
        if (item.gradientType == null) stmt.bindNull(89); else stmt.bindString(89, item.gradientType);
        stmt.bindLong(90, item.gradientRadius);
        stmt.bindLong(91, item.gradientAlpha);
        // firstValue, secondValue and thirdValue go into the gradient start, end and stroke colour
        // columns at 92, 93 and 95, with the stroke width between them at 94.
        stmt.bindLong(92, item.firstValue);
        stmt.bindLong(93, item.secondValue);
        stmt.bindLong(94, item.gradientStrokeWidth);
        stmt.bindLong(95, item.thirdValue);
        stmt.bindLong(96, item.briefingOn ? 1 : 0);
        stmt.bindLong(97, item.briefingOnTitle ? 1 : 0);
        stmt.bindLong(98, item.briefingOnValue ? 1 : 0);
        stmt.bindLong(99, item.briefingOnIncrementMessage ? 1 : 0);
        stmt.bindLong(100, item.briefingOnDecrementMessage ? 1 : 0);
        // useDecimal is stored in mDecimalPoint.
        stmt.bindLong(101, item.useDecimal ? 1 : 0);
        stmt.bindLong(102, item.goalValueOn ? 1 : 0);
        stmt.bindDouble(103, item.goalValue);
        if (item.goalValueSpeakMessage == null) stmt.bindNull(104); else stmt.bindString(104, item.goalValueSpeakMessage);
        stmt.bindLong(105, item.goalValueSpeakMessageOn ? 1 : 0);
        if (item.goalValueFirstSound == null) stmt.bindNull(106); else stmt.bindString(106, item.goalValueFirstSound);
        if (item.goalValueSecondSound == null) stmt.bindNull(107); else stmt.bindString(107, item.goalValueSecondSound);
        stmt.bindLong(108, item.goalSecondSoundDelay);
        stmt.bindLong(109, item.ttsSpeed);
        stmt.bindLong(110, item.ttsSynthesis);
        // 111 is the last placeholder both statements share; the update adds only the id at 112.
        if (item.ttsLanguage == null) stmt.bindNull(111); else stmt.bindString(111, item.ttsLanguage);
    }

    /**
     * Reads the row the cursor is on without moving it. Each column is found by name through
     * getColumnIndexOrThrow, so any SELECT * works whatever the column order, and a missing column
     * throws IllegalArgumentException. Each field mirrors the position bindCounter writes it to.
     */
    static CounterItem readCounter(Cursor c) {
        CounterItem item = new CounterItem();
        item.id = c.getInt(c.getColumnIndexOrThrow("id"));
        // getString gives null for an SQL NULL, so the nullable text columns come back as null.
        item.name = c.getString(c.getColumnIndexOrThrow("counter"));
        item.initValue = c.getDouble(c.getColumnIndexOrThrow("mInitValue"));
        item.value = c.getDouble(c.getColumnIndexOrThrow("mValue"));
        item.incrementMessage = c.getString(c.getColumnIndexOrThrow("mIncrementMessage"));
        item.decrementMessage = c.getString(c.getColumnIndexOrThrow("mDecrementMessage"));
        // Any nonzero integer reads as true, which matches the 1 or 0 that bindCounter writes.
        item.speakingOn = c.getInt(c.getColumnIndexOrThrow("mSpeakingOn")) != 0;
        item.speakingOnTitle = c.getInt(c.getColumnIndexOrThrow("mSpeakingOnTitle")) != 0;
        item.speakingOnValue = c.getInt(c.getColumnIndexOrThrow("mSpeakingOnValue")) != 0;
        item.speakingOnIncrementMessage = c.getInt(c.getColumnIndexOrThrow("mSpeakingOnIncrementMessage")) != 0;
        item.speakingOnDecrementMessage = c.getInt(c.getColumnIndexOrThrow("mSpeakingOnDecrementMessage")) != 0;
        // Read as a double and truncated to int, e.g. 12.0 becomes 12.
        item.incrementInterval = (int) c.getDouble(c.getColumnIndexOrThrow("mSpeakingIncrementInterval"));
        item.decrementInterval = (int) c.getDouble(c.getColumnIndexOrThrow("mSpeakingDecrementInterval"));
        item.speakingIncrementIntervalSaved = c.getDouble(c.getColumnIndexOrThrow("mSpeakingIncrementInterval_saved"));
        item.speakingDecrementIntervalSaved = c.getDouble(c.getColumnIndexOrThrow("mSpeakingDecrementInterval_saved"));
        item.speakingIntervalIncrementTimeOn = c.getInt(c.getColumnIndexOrThrow("mSpeakingIntervalIncrementTimeOn")) != 0;
        item.speakingIntervalDecrementTimeOn = c.getInt(c.getColumnIndexOrThrow("mSpeakingIntervalDecrementTimeOn")) != 0;
        // isReminderOn fills mounted, the reverse of position 18 in bindCounter.
        item.mounted = c.getInt(c.getColumnIndexOrThrow("isReminderOn")) != 0;
        item.speakReminder = c.getInt(c.getColumnIndexOrThrow("isReminderSpeak")) != 0;
        item.announceTime = c.getInt(c.getColumnIndexOrThrow("isReminderSpeakCurrentTime")) != 0;
        item.speakNextReminder = c.getInt(c.getColumnIndexOrThrow("isReminderSpeakNextReminder")) != 0;
        item.showValue = c.getInt(c.getColumnIndexOrThrow("isReminderSpeakCurrentValue")) != 0;
        item.showGoal = c.getInt(c.getColumnIndexOrThrow("isReminderSpeakGoalValue")) != 0;
        item.speakMemo = c.getInt(c.getColumnIndexOrThrow("isReminderSpeakMemo")) != 0;
        item.reminderSpeakRepeatCount = c.getInt(c.getColumnIndexOrThrow("reminderSpeakRepeatCount"));
        item.reminderSpeakRepeatCountDelay = c.getInt(c.getColumnIndexOrThrow("reminderSpeakRepeatCountDelay"));
        item.reminderDelay = c.getInt(c.getColumnIndexOrThrow("reminderSpeakNextReminderDelay"));
        item.reminderSpeakRate = c.getInt(c.getColumnIndexOrThrow("reminderSpeakRate"));
        item.reminderSpeakPitch = c.getInt(c.getColumnIndexOrThrow("reminderSpeakPitch"));
        item.reminderSpeakingLanguage = c.getString(c.getColumnIndexOrThrow("reminderSpeakingLanguage"));
        item.reminderType = c.getInt(c.getColumnIndexOrThrow("reminderType"));
        item.reminderTypeOnceADayHours = c.getInt(c.getColumnIndexOrThrow("reminderTypeOnceADayHours"));
        item.reminderTypeOnceADayMinutes = c.getInt(c.getColumnIndexOrThrow("reminderTypeOnceADayMinutes"));
        // Time columns are read with getLong, so values beyond 2147483647 are not cut.
        item.reminderTypeOnceADayTime = c.getLong(c.getColumnIndexOrThrow("reminderTypeOnceADayTime"));
        item.reminderTypeSeveralTimesADayStartHours = c.getInt(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayStartHours"));
        item.reminderTypeSeveralTimesADayStartMinutes = c.getInt(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayStartMinutes"));
        item.reminderTypeSeveralTimesADayStartTime = c.getLong(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayStartTime"));
        item.reminderTypeSeveralTimesADayEndHours = c.getInt(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayEndHours"));
        item.reminderTypeSeveralTimesADayEndMinutes = c.getInt(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayEndMinutes"));
        item.reminderTypeSeveralTimesADayEndTime = c.getLong(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayEndTime"));
        item.reminderTypeSeveralTimesADayIntervalHours = c.getInt(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayIntervalHours"));
        item.reminderTypeSeveralTimesADayIntervalMinutes = c.getInt(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayIntervalMinutes"));
        item.reminderTypeSeveralTimesADayIntervalTime = c.getLong(c.getColumnIndexOrThrow("reminderTypeSeveralTimesADayIntervalTime"));
        item.reminderCycleType = c.getInt(c.getColumnIndexOrThrow("reminderCycleType"));
        item.reminderCycleDaysOfWeek = c.getInt(c.getColumnIndexOrThrow("reminderCycleDaysOfWeek"));
        item.reminderCycleIntervalDay = c.getInt(c.getColumnIndexOrThrow("reminderCycleIntervalDay"));
        item.reminderCycleOnlyOnceYear = c.getInt(c.getColumnIndexOrThrow("reminderCycleOnlyOnceYear"));
        item.reminderCycleOnlyOnceMonth = c.getInt(c.getColumnIndexOrThrow("reminderCycleOnlyOnceMonth"));
        item.reminderCycleOnlyOnceDay = c.getInt(c.getColumnIndexOrThrow("reminderCycleOnlyOnceDay"));
        item.reminderCycleOnlyOnceTime = c.getLong(c.getColumnIndexOrThrow("reminderCycleOnlyOnceTime"));
        item.reminderCycleSameDayOfMonth = c.getInt(c.getColumnIndexOrThrow("reminderCycleSameDayOfMonth"));
        item.reminderCycleSameDayOfMonthTime = c.getLong(c.getColumnIndexOrThrow("reminderCycleSameDayOfMonthTime"));
        item.reminderCycleSameDayOfYearMonth = c.getInt(c.getColumnIndexOrThrow("reminderCycleSameDayOfYearMonth"));
        item.reminderCycleSameDayOfYearDay = c.getInt(c.getColumnIndexOrThrow("reminderCycleSameDayOfYearDay"));
        item.reminderCycleSameDayOfYearTime = c.getLong(c.getColumnIndexOrThrow("reminderCycleSameDayOfYearTime"));
        item.reminderCycleLastDayOfMonth = c.getInt(c.getColumnIndexOrThrow("reminderCycleLastDayOfMonth"));
        item.reminderCycleLastDayOfMonthTime = c.getLong(c.getColumnIndexOrThrow("reminderCycleLastDayOfMonthTime"));
        item.reminderYear = c.getInt(c.getColumnIndexOrThrow("reminderYear"));
        item.reminderMonth = c.getInt(c.getColumnIndexOrThrow("reminderMonth"));
        item.reminderDay = c.getInt(c.getColumnIndexOrThrow("reminderDay"));
        item.reminderHours = c.getInt(c.getColumnIndexOrThrow("reminderHours"));
        item.reminderMinutes = c.getInt(c.getColumnIndexOrThrow("reminderMinutes"));
        item.reminderSeconds = c.getInt(c.getColumnIndexOrThrow("reminderSeconds"));
        // reminderTime fills when.
        item.when = c.getLong(c.getColumnIndexOrThrow("reminderTime"));
        item.autoReset = c.getInt(c.getColumnIndexOrThrow("mAutoReset")) != 0;
        item.memo = c.getString(c.getColumnIndexOrThrow("mMemo"));
        item.valueChangedTime = c.getLong(c.getColumnIndexOrThrow("mValueChangedTime"));
        item.incrementTime = c.getLong(c.getColumnIndexOrThrow("mIncrementTime"));
        item.decrementTime = c.getLong(c.getColumnIndexOrThrow("mDecrementTime"));
        item.createdTime = c.getLong(c.getColumnIndexOrThrow("mCreatedTime"));
        item.soundOn = c.getInt(c.getColumnIndexOrThrow("mSoundOn")) != 0;
        item.soundsExtended = c.getInt(c.getColumnIndexOrThrow("mSoundsExtended")) != 0;
        item.ringtoneIncrement = c.getString(c.getColumnIndexOrThrow("mRingtoneIncrement"));
        item.ringtoneDecrement = c.getString(c.getColumnIndexOrThrow("mRingtoneDecrement"));
        item.vibrationOn = c.getInt(c.getColumnIndexOrThrow("mVibrationOn")) != 0;
        item.keyControlEnabled = c.getInt(c.getColumnIndexOrThrow("mHardControlOn")) != 0;
        item.proximitySensorControlOn = c.getInt(c.getColumnIndexOrThrow("mProximitySensorControlOn")) != 0;
        item.proximitySensorSpeakTitleOn = c.getInt(c.getColumnIndexOrThrow("mProximitySensorSpeakTitleOn")) != 0;
        item.currentValueLabelControlOn = c.getInt(c.getColumnIndexOrThrow("mCurrentValueLabelControlOn")) != 0;
        item.incrementValue = c.getDouble(c.getColumnIndexOrThrow("mDefaultIncrementValue"));
        item.decrementValue = c.getDouble(c.getColumnIndexOrThrow("mDefaultDecrementValue"));
        item.unit = c.getString(c.getColumnIndexOrThrow("mDefaultUnitValue"));
        item.theme = c.getString(c.getColumnIndexOrThrow("mTheme"));
        item.keepScreenOn = c.getInt(c.getColumnIndexOrThrow("mKeepScreenOn")) != 0;
        // A negative stored colour such as -16777216 returns as the same int.
        item.backgroundColor = c.getInt(c.getColumnIndexOrThrow("mItemStyleBackgroundColor"));
        item.gradientOn = c.getInt(c.getColumnIndexOrThrow("mItemStyleLabelGradientOn")) != 0;
        item.gradientOrientation = c.getString(c.getColumnIndexOrThrow("mItemStyleGradientOrientation"));
        item.gradientShape = c.getString(c.getColumnIndexOrThrow("mItemStyleGradientShape"));
        item.gradientType = c.getString(c.getColumnIndexOrThrow("mItemStyleGradientType"));
        item.gradientRadius = c.getInt(c.getColumnIndexOrThrow("mItemStyleGradientRadius"));
        item.gradientAlpha = c.getInt(c.getColumnIndexOrThrow("mItemStyleGradientAlpha"));
        // The start, end and stroke colour columns fill firstValue, secondValue and thirdValue.
        item.firstValue = c.getInt(c.getColumnIndexOrThrow("mItemStyleGradientStartColor"));
        item.secondValue = c.getInt(c.getColumnIndexOrThrow("mItemStyleGradientEndColor"));
        item.gradientStrokeWidth = c.getInt(c.getColumnIndexOrThrow("mItemStyleGradientStrokeWidth"));
        item.thirdValue = c.getInt(c.getColumnIndexOrThrow("mItemStyleGradientStrokeColor"));
        item.briefingOn = c.getInt(c.getColumnIndexOrThrow("mBriefingOn")) != 0;
        item.briefingOnTitle = c.getInt(c.getColumnIndexOrThrow("mBriefingOnTitle")) != 0;
        item.briefingOnValue = c.getInt(c.getColumnIndexOrThrow("mBriefingOnValue")) != 0;
        item.briefingOnIncrementMessage = c.getInt(c.getColumnIndexOrThrow("mBriefingOnIncrementMessage")) != 0;
        item.briefingOnDecrementMessage = c.getInt(c.getColumnIndexOrThrow("mBriefingOnDecrementMessage")) != 0;
        item.useDecimal = c.getInt(c.getColumnIndexOrThrow("mDecimalPoint")) != 0;
        item.goalValueOn = c.getInt(c.getColumnIndexOrThrow("mGoalValueOn")) != 0;
        item.goalValue = c.getDouble(c.getColumnIndexOrThrow("mGoalValue"));
        item.goalValueSpeakMessage = c.getString(c.getColumnIndexOrThrow("mGoalValueSpeakMessage"));
        item.goalValueSpeakMessageOn = c.getInt(c.getColumnIndexOrThrow("mGoalValueSpeakMessageOn")) != 0;
        item.goalValueFirstSound = c.getString(c.getColumnIndexOrThrow("mGoalValueFirstSound"));
        item.goalValueSecondSound = c.getString(c.getColumnIndexOrThrow("mGoalValueSecondSound"));
        item.goalSecondSoundDelay = c.getInt(c.getColumnIndexOrThrow("mGoalSecondSoundDelay"));
        item.ttsSpeed = c.getInt(c.getColumnIndexOrThrow("mTtsSpeed"));
        item.ttsSynthesis = c.getInt(c.getColumnIndexOrThrow("mTtsSynthesis"));
        item.ttsLanguage = c.getString(c.getColumnIndexOrThrow("mTtsLanguage"));
        return item;
    }

    @Override
    public List<CounterItem> getCounters() {
        // Returns every row in no specified order, since the query has no ORDER BY; an empty table
        // gives an empty list.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM `counter_table_name_190817`", 0));
    }

    @Override
    public CounterItem getCounterById(int id) {
        // acquire takes a pooled query sized for one argument, and query releases it back to the
        // pool.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `counter_table_name_190817` WHERE `id` = ?", 1);
        statement.bindLong(1, id);
        List<CounterItem> items = query(statement);
        // Takes the first row if several match, and returns null when no row has that id.
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Shared by both reads: runs the query, builds one item per row, and always closes the cursor
     * and releases the query.
     */
    private List<CounterItem> query(RoomSQLiteQuery statement) {
        // Throws when called from within a suspending transaction, where a blocking call is not
        // allowed.
        __db.assertNotSuspendingTransaction();
        // false asks that the cursor not be copied, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Presized to the row count, e.g. 3 rows give a list of capacity 3, so adding never
            // grows it.
            List<CounterItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readCounter(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public long insertCounter(CounterItem counter) {
        __db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction; if it throws, setTransactionSuccessful is
        // skipped and endTransaction rolls it back.
        __db.beginTransaction();
        try {
            // The id of the inserted row, which for an item with id 0 is the key the table
            // supplied.
            long id = __insertionAdapter.insertAndReturnId(counter);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateCounter(CounterItem counter) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns how many rows changed, 0 when no row has the item's id, so callers
            // can tell an update from a missing counter.
            int rows = __updateAdapter.handle(counter);
            __db.setTransactionSuccessful();
            return rows;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteCounterById(int id) {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the shared statement is
        // freed even when the delete throws.
        SupportSQLiteStatement stmt = __preparedStmtOfDeleteCounterById.acquire();
        stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
            // Returns how many rows were deleted, 0 for an unknown id.
            int rows = stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return rows;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteCounterById.release(stmt);
        }
    }
}
