/*
 * Holds one stored counter as plain public fields, which CounterRepository reads and writes as
 * whole objects. Fields with an initializer give a new counter its defaults, and the rest start at
 * zero, false or null. clone returns a field-by-field copy.
 */
package a6;

/**
 * One counter: a row of the table counter_table_name_190817 (the fields stand in the column order
 * of CounterDatabase_Impl; a trailing comment names a column whose name differs from the field).
 * mounted is the reminder switch, when the next reminder time; firstValue, secondValue and
 * thirdValue are the gradient's start, end and stroke colours.
 */
public class CounterItem implements Cloneable {
    /**
     * Stays 0 until the counter is first saved: CounterRepository.saveCounter inserts the counter
     * when this is 0 and then writes the new row id back here.
     */
    public int id;
    /**
     * Starts empty rather than null, so a new counter always has a name string.
     */
    public String name = "";  // counter
    public double initValue;  // mInitValue
    public double value;  // mValue
    public String incrementMessage;  // mIncrementMessage
    public String decrementMessage;  // mDecrementMessage
    public boolean speakingOn;  // mSpeakingOn
    public boolean speakingOnTitle;  // mSpeakingOnTitle
    public boolean speakingOnValue;  // mSpeakingOnValue
    public boolean speakingOnIncrementMessage;  // mSpeakingOnIncrementMessage
    public boolean speakingOnDecrementMessage;  // mSpeakingOnDecrementMessage
    public int incrementInterval;  // mSpeakingIncrementInterval
    public int decrementInterval;  // mSpeakingDecrementInterval
    public double speakingIncrementIntervalSaved;  // mSpeakingIncrementInterval_saved
    public double speakingDecrementIntervalSaved;  // mSpeakingDecrementInterval_saved
    public boolean speakingIntervalIncrementTimeOn;  // mSpeakingIntervalIncrementTimeOn
    public boolean speakingIntervalDecrementTimeOn;  // mSpeakingIntervalDecrementTimeOn
    public boolean mounted;  // isReminderOn
    /**
     * Of the reminder speech switches, only speakReminder and showValue default to true; the other
     * switches start false.
     */
    public boolean speakReminder = true;  // isReminderSpeak
    public boolean announceTime;  // isReminderSpeakCurrentTime
    public boolean speakNextReminder;  // isReminderSpeakNextReminder
    public boolean showValue = true;  // isReminderSpeakCurrentValue
    public boolean showGoal;  // isReminderSpeakGoalValue
    public boolean speakMemo;  // isReminderSpeakMemo
    public int reminderSpeakRepeatCount;
    public int reminderSpeakRepeatCountDelay;
    public int reminderDelay = 3000;  // reminderSpeakNextReminderDelay
    public int reminderSpeakRate = 10;
    public int reminderSpeakPitch = 10;
    public String reminderSpeakingLanguage;
    public int reminderType;
    /**
     * Hour fields use a 24-hour clock, as the default end hour of 21 shows. A new counter is set
     * for 9:00 once a day, or for 9:00 to 21:00 with an interval of 1 hour and 0 minutes.
     */
    public int reminderTypeOnceADayHours = 9;
    public int reminderTypeOnceADayMinutes;
    public long reminderTypeOnceADayTime;
    public int reminderTypeSeveralTimesADayStartHours = 9;
    public int reminderTypeSeveralTimesADayStartMinutes;
    public long reminderTypeSeveralTimesADayStartTime;
    public int reminderTypeSeveralTimesADayEndHours = 21;
    public int reminderTypeSeveralTimesADayEndMinutes;
    public long reminderTypeSeveralTimesADayEndTime;
    public int reminderTypeSeveralTimesADayIntervalHours = 1;
    public int reminderTypeSeveralTimesADayIntervalMinutes;
    public long reminderTypeSeveralTimesADayIntervalTime;
    public int reminderCycleType;
    /**
     * The default mask 0x7f has its seven low bits set (binary 1111111). With one bit per weekday,
     * as the field name reads, that selects every day.
     */
    public int reminderCycleDaysOfWeek = 0x7f;
    public int reminderCycleIntervalDay = 1;
    public int reminderCycleOnlyOnceYear;
    public int reminderCycleOnlyOnceMonth;
    public int reminderCycleOnlyOnceDay;
    public long reminderCycleOnlyOnceTime;
    public int reminderCycleSameDayOfMonth;
    public long reminderCycleSameDayOfMonthTime;
    public int reminderCycleSameDayOfYearMonth;
    public int reminderCycleSameDayOfYearDay;
    public long reminderCycleSameDayOfYearTime;
    public int reminderCycleLastDayOfMonth;
    public long reminderCycleLastDayOfMonthTime;
    public int reminderYear;
    public int reminderMonth;
    public int reminderDay;
    public int reminderHours;
    public int reminderMinutes;
    public int reminderSeconds;
    public long when;  // reminderTime
    public boolean autoReset;  // mAutoReset
    public String memo;  // mMemo
    public long valueChangedTime;  // mValueChangedTime
    public long incrementTime;  // mIncrementTime
    public long decrementTime;  // mDecrementTime
    public long createdTime;  // mCreatedTime
    public boolean soundOn;  // mSoundOn
    public boolean soundsExtended;  // mSoundsExtended
    public String ringtoneIncrement;  // mRingtoneIncrement
    public String ringtoneDecrement;  // mRingtoneDecrement
    public boolean vibrationOn;  // mVibrationOn
    public boolean keyControlEnabled;  // mHardControlOn
    public boolean proximitySensorControlOn;  // mProximitySensorControlOn
    public boolean proximitySensorSpeakTitleOn;  // mProximitySensorSpeakTitleOn
    public boolean currentValueLabelControlOn;  // mCurrentValueLabelControlOn
    /**
     * Increment and decrement steps both default to 1.
     */
    public double incrementValue = 1;  // mDefaultIncrementValue
    public double decrementValue = 1;  // mDefaultDecrementValue
    public String unit = "";  // mDefaultUnitValue
    public String theme;  // mTheme
    public boolean keepScreenOn;  // mKeepScreenOn
    /**
     * Colour ints here are ARGB with 0xFF as the top byte, so every default colour is fully
     * opaque. backgroundColor and firstValue start out equal.
     */
    public int backgroundColor = 0xFF3F51B5;  // mItemStyleBackgroundColor
    public boolean gradientOn;  // mItemStyleLabelGradientOn
    public String gradientOrientation;  // mItemStyleGradientOrientation
    public String gradientShape;  // mItemStyleGradientShape
    public String gradientType;  // mItemStyleGradientType
    public int gradientRadius;  // mItemStyleGradientRadius
    /**
     * 255 is the top of the 0–255 alpha range, so the gradient starts fully opaque.
     */
    public int gradientAlpha = 255;  // mItemStyleGradientAlpha
    public int firstValue = 0xFF3F51B5;  // mItemStyleGradientStartColor
    public int secondValue = 0xFF00BCD4;  // mItemStyleGradientEndColor
    public int gradientStrokeWidth;  // mItemStyleGradientStrokeWidth
    public int thirdValue = 0xFFFFFFFF;  // mItemStyleGradientStrokeColor
    public boolean briefingOn;  // mBriefingOn
    public boolean briefingOnTitle;  // mBriefingOnTitle
    public boolean briefingOnValue;  // mBriefingOnValue
    public boolean briefingOnIncrementMessage;  // mBriefingOnIncrementMessage
    public boolean briefingOnDecrementMessage;  // mBriefingOnDecrementMessage
    public boolean useDecimal;  // mDecimalPoint
    public boolean goalValueOn;  // mGoalValueOn
    public double goalValue = 100;  // mGoalValue
    public String goalValueSpeakMessage;  // mGoalValueSpeakMessage
    public boolean goalValueSpeakMessageOn;  // mGoalValueSpeakMessageOn
    public String goalValueFirstSound;  // mGoalValueFirstSound
    public String goalValueSecondSound;  // mGoalValueSecondSound
    public int goalSecondSoundDelay;  // mGoalSecondSoundDelay
    public int ttsSpeed = 10;  // mTtsSpeed
    public int ttsSynthesis = 10;  // mTtsSynthesis
    public String ttsLanguage;  // mTtsLanguage

    /**
     * The counter's colour, used for its notification.
     */
    public int getColor() {
        // Reads backgroundColor only, whatever gradientOn and the gradient colours hold.
        return backgroundColor;
    }

    /**
     * Object.clone copies every field. Each field is a primitive or an immutable String, so the
     * copy shares no changeable state with the original. Because the class implements Cloneable,
     * the declared exception is never thrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
