/*
 * Lets the user choose the date part of an alarm's repeat schedule and shows the result as this
 * preference's title and summary. The alarm comes from AlarmSettingsFragment.instance. onClick
 * reads the alarm's repeat type and opens one of three dialogs: a full date picker (types 3 and
 * 7), a single day-of-month wheel (4 and 8), or month and day wheels (5 and 9). Type 6 only shows
 * a toast, and type 10 applies directly. While a dialog is open, adjustCalendar moves a working
 * calendar to the next suitable year, and buildPreviewText lists upcoming dates from it. The
 * date-picker and day-wheel confirm buttons write the chosen date into the alarm and the
 * fragment's selected fields. They then call applyRepeatType, which sets the title and summary
 * through buildSummaryText.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import screen.ReminderScreen;

import w6.CancelClickListener;
import w6.ConfirmClickListener;
import w6.DayPickerChangeListener;
import w6.DialogShowListener;
import w6.MonthPickerChangeListener;
import w6.PreferenceDismissListener;

import util.AppUtils;
import w7.Constants;
import util.DeviceUtil;
import util.PrefUtils;

/**
 * <pre>
 * 반복 설정
 * </pre>
 */

public class AlarmRepeatTypeBehaviorPreference extends Preference {

    /**
     * Held for strings, resources, toasts and dialog builders; the dialog listeners reach it
     * through the outer instance.
     */
    public final Context context;

    /**
     * Takes the starting repeat type from the fragment's current alarm, using 0 when the alarm is
     * null. If the fragment instance is null, the field keeps its int default of 0. The icon is
     * then picked to match the theme.
     */
    public AlarmRepeatTypeBehaviorPreference ( final Context context, final AttributeSet attrs )
    {
        super( context, attrs );

        this.context = context;

        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;
        if( alarmSettingsFragment != null ) {
            Alarm currentAlarm = alarmSettingsFragment.getAlarm();
            // Integer.valueOf("0") unboxes to 0, so a missing alarm gives type 0, which none of
            // the switch cases in this class handle.
            repeatType = currentAlarm == null ? Integer.valueOf( "0" ) : currentAlarm.repeatType;
        }

        // A failure while checking the theme or setting the icon is only logged, so building the
        // preference continues without an icon.
        try {
            if( AppUtils.isDarkTheme( getContext() )) {
                setIcon( R.drawable.ic_repeat_white_24dp );
            }
            else {
                setIcon( R.drawable.ic_repeat_black_24dp );
            }
        }
        catch ( Exception e ) {
            AppUtils.logError( context, "AlarmRepeatTypePreference() ", e.getMessage() );
        }
    }

    /**
     * Read by the confirm and dismiss listeners when they run, not when they are created. onClick
     * reloads it from the alarm before each dialog opens, so it matches the alarm's type while a
     * dialog is showing.
     */
    public int repeatType;
    /**
     * Always equal to the working calendar's year after setCalendarYear or an adjustCalendar year
     * branch; the single-day dialog's confirm writes it into the alarm.
     */
    public int startYear;
    public int startMonth;
    public int startDay;
    /**
     * The start year for which the "this year" or "next year" toast was last shown.
     * buildPreviewText compares each preview's year against it and updates it.
     */
    public int baseYear;
    /**
     * The date last confirmed for types 3 and 7. Zero in lastSavedYear means nothing has been
     * confirmed yet, and applyRepeatType then keeps the alarm's own date.
     */
    public int lastSavedYear = 0;
    public int lastSavedMonth = 0;
    public int lastSavedDay = 0;

    /**
     * Set only by showMonthDayPickerDialog and null before that. adjustCalendar checks dayPicker
     * for null before touching it, because the single-day dialog calls adjustCalendar without
     * these wheels.
     */
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;
    public TextView todayView;
    public TextView nextTitleView;
    public TextView nextView;
    /**
     * Working calendar for the month-and-day dialog, loaded from the alarm's date and time when
     * the dialog opens.
     */
    public Calendar pickerCalendar;
    public TextView singleNextView;
    /**
     * Working calendar for the single-day dialog; it starts on today with the alarm's hour and
     * minute.
     */
    public Calendar singleDateCalendar;
    public NumberPicker singleDayPicker;

    /**
     * Sets the year and reads it back into startYear, so startYear follows the calendar even after
     * lenient normalization.
     */
    public final void setCalendarYear( Calendar calendar, int year )
    {
        calendar.set( Calendar.YEAR, year );
        startYear = calendar.get( Calendar.YEAR );
    }

    /**
     * Moves the given calendar to selectedMonth and selectedDay at the alarm's hour and minute.
     * The calendar's year is kept, or set to this year or next year so the date does not lie in
     * the past. The flags choose the rule. For example, this month 5 and selected month 3 with the
     * months-only-once flag moves a calendar still on year Y to Y+1. Selected month 8 resets it to
     * Y. Months passed in are 1-based.
     */
    @SuppressWarnings( "unused" )
    public final void adjustCalendar( Calendar pickerCalendar, Alarm currentAlarm,
                                      boolean isTypeDaysOnlyOnce, boolean isTypeSameDaysOfMonthsOrEveryMonthOnlyOnce,
                                      boolean isTypeSameDaysOfMonthsOnlyOnce, boolean isTypeSameDaysOfEveryMonthOnlyOnce,
                                      int selectedMonth, int selectedDay )
    {
        Calendar currentCalendar;
        int currentYear;
        int currentMonth;
        int currentDay;
        int currentHour;
        int currentMinute;

        int selectedAlarmYear;
        int pickerCalendarYear;

        // Snapshot of now; the month is made 1-based so it compares directly with selectedMonth.
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis( System.currentTimeMillis() );
        currentYear = currentCalendar.get( Calendar.YEAR );
        currentMonth = currentCalendar.get( Calendar.MONTH ) + 1;
        currentDay = currentCalendar.get( Calendar.DAY_OF_MONTH );
        currentHour = currentCalendar.get( Calendar.HOUR_OF_DAY );
        currentMinute = currentCalendar.get( Calendar.MINUTE );

        selectedAlarmYear = currentAlarm.year;
        pickerCalendar.get( Calendar.YEAR );

        // The days-only-once case writes the day into the alarm and passes the alarm to
        // Constants.applyEveryMonth. It places the calendar on the alarm's month as it is after
        // that call, and returns before any year or month-length logic. An alarm month of 0 gives
        // -1 here, which the floor turns into January.
        if( isTypeDaysOnlyOnce ) {
            currentAlarm.day = selectedDay;
            Constants.applyEveryMonth( currentAlarm );

            int alarmMonthForCalendar = currentAlarm.month - 1;
            pickerCalendar.set( Calendar.MONTH, alarmMonthForCalendar >= Calendar.JANUARY
                    ? alarmMonthForCalendar : Calendar.JANUARY );
            pickerCalendar.set( Calendar.DAY_OF_MONTH, selectedDay );
            pickerCalendar.set( Calendar.HOUR_OF_DAY, currentAlarm.hour );
            pickerCalendar.set( Calendar.MINUTE, currentAlarm.minute );
            return;
        }

        // Months-only-once: the year is chosen from how the selected month and day compare with
        // today.
        if( isTypeSameDaysOfMonthsOnlyOnce ) {
            // 월: 비교.
            if( selectedMonth < currentMonth ) {
                // 선택한 월이 현재 월 보다 작음.
                if( pickerCalendar.get( Calendar.YEAR ) == currentYear ) {
                    // The selected month has already passed this year, so the date moves to next
                    // year. The year check stops repeated calls from adding more than one year:
                    // month 3 picked in month 5 moves a year-Y calendar to Y+1, and a second call
                    // leaves it there.
                    setCalendarYear( pickerCalendar, currentYear + 1 );
                }
            }
            else if( selectedMonth > currentMonth ) {
                // 선택한 월이 현재 월 보다 큼.
                if( pickerCalendar.get( Calendar.YEAR ) != currentYear ) {
                    // A month still ahead this year brings a calendar that was pushed to a later
                    // year back to this year.
                    pickerCalendar.set( Calendar.YEAR, currentYear );
                    startYear = pickerCalendar.get( Calendar.YEAR );
                }
            }
            else if( selectedMonth == currentMonth ) {
                // 선택한 월이 현재 월 같음.
                if( currentDay < selectedDay ) {
                    // 현재 일이 선택한 일보다 작음.
                    if( pickerCalendar.get( Calendar.YEAR ) == currentYear ) {
                        setCalendarYear( pickerCalendar, currentYear + 1 );
                        // 현재 년이 현재 년과 같으면 달력의 년을 다음 년으로 변경함.
                    }
                }
                else if( currentDay == selectedDay ) {
                    // 현재 일과 선택한 일이 같음.
                    if( currentAlarm.hour >= currentHour && !(currentAlarm.hour == currentHour && currentAlarm.minute <= currentMinute) ) {
                        // Reached only when the alarm time is strictly later than now. That means
                        // a later hour, or the same hour with a later minute. At 14:30 an alarm at
                        // 14:31 stays this year, while 14:30 itself counts as past and goes to the
                        // else branch.
                        startYear = currentYear;
                        // 선택한 시간이 현재 시간보다 큼.
                        pickerCalendar.set( Calendar.YEAR, currentYear );
                    }
                    else {
                        // 선택한 시간이 현재 시간보다 작음. (==: 과거)
                        if( pickerCalendar.get( Calendar.YEAR ) == currentYear ) {
                            // Today's time has passed, so the same month and day next year is
                            // used, unless the calendar already left the current year.
                            setCalendarYear( pickerCalendar, currentYear + 1 );
                        }
                    }
                }
            }
        }
        else if( isTypeSameDaysOfEveryMonthOnlyOnce && currentMonth == selectedMonth ) {
            // 현재 월과 선택한 월이 같음.
            if( selectedDay < currentDay ) {
                // 선택한 일이 현재 일보다 작음.
                if( pickerCalendar.get( Calendar.YEAR ) == currentYear ) {
                    // isTypeDaysOnlyOnce is false here because that case returned above. The year
                    // moves forward only when the months-or-every-month flag is also set, as in
                    // showMonthDayPickerDialog's same-month call.
                    if( !isTypeDaysOnlyOnce ) {
                        if( isTypeSameDaysOfMonthsOrEveryMonthOnlyOnce ) {
                            setCalendarYear( pickerCalendar, currentYear + 1 );
                        }
                    }
                    else {
                        selectedMonth = selectedMonth + 1;
                    }
                }
            }
            else if( selectedDay > currentDay ) {
                // 선택한 일이 현재 일보다 큼.
                pickerCalendar.set( Calendar.YEAR, currentYear );
                // A day later this month fits in the current year, so the calendar is set back to
                // it and startYear follows.
                startYear = pickerCalendar.get( Calendar.YEAR );
            }
            else if( selectedDay == currentDay ) {
                // 선택한 일이 현재 일과 같음.
                if( currentAlarm.hour >= currentHour && !(currentAlarm.hour == currentHour && currentAlarm.minute <= currentMinute) ) {
                    // Same strict later-than-now test as above: a later hour, or the same hour
                    // with a later minute, keeps this year.
                    startYear = currentYear;
                    // 선택한 시간이 현재 시간보다 큼.
                    pickerCalendar.set( Calendar.YEAR, currentYear );
                }
                else {
                    // 선택한 시간이 현재 시간보다 작음. (==: 과거)
                    if( pickerCalendar.get( Calendar.YEAR ) == currentYear ) {
                        if( !isTypeDaysOnlyOnce ) {
                            if( isTypeSameDaysOfMonthsOrEveryMonthOnlyOnce ) {
                                // The day is today and its time has passed, so with the
                                // months-or-every-month flag the calendar moves to next year.
                                setCalendarYear( pickerCalendar, currentYear + 1 );
                            }
                        }
                        else {
                            selectedMonth = selectedMonth + 1;
                        }
                    }
                }
            }
        }

        // Once the year is settled, the day is checked against the length of the chosen month in
        // that year.
        int selectableMaxDay;

        pickerCalendarYear = pickerCalendar.get( Calendar.YEAR );
        int selectedMonthForCalendar = selectedMonth - 1;

        // 선택한 년, 월의 최대 일
        Calendar tempCalendar = Calendar.getInstance();
        // Day 1 is set before the year and month. Otherwise today's day could overflow a shorter
        // month when fields resolve: day 31 with month 1 (February) would roll into March and
        // report March's 31 days.
        tempCalendar.set( Calendar.DAY_OF_MONTH, 1 );
        tempCalendar.set( Calendar.YEAR, pickerCalendarYear );
        tempCalendar.set( Calendar.MONTH, selectedMonthForCalendar < Calendar.JANUARY
                ? Calendar.JANUARY : selectedMonthForCalendar );

        // For example, 28 for February in a common year and 29 in a leap year.
        selectableMaxDay = tempCalendar.getActualMaximum( Calendar.DAY_OF_MONTH );

        // Only with this flag is an oversized day pulled down to the month's end. Day 31 in month
        // 4 becomes 30 in startDay, in the local day and on the day wheel when one exists.
        if( isTypeSameDaysOfMonthsOrEveryMonthOnlyOnce ) {
            if( selectableMaxDay < selectedDay ) {
                if( dayPicker != null ) {
                    dayPicker.setValue( selectableMaxDay );
                }

                startDay = selectableMaxDay;
                selectedDay = selectableMaxDay;
            }

            if( dayPicker != null ) {
                // The wheel's upper bound follows the chosen month even when no clamping was
                // needed, so switching from month 2 to month 3 widens it again.
                dayPicker.setMaxValue( selectableMaxDay );
            }
        }

        pickerCalendar.get( Calendar.YEAR );
        // Final write of month, day and alarm time. Without the flag above the day is not clamped,
        // so in lenient mode a day past the month's end rolls into the next month.
        pickerCalendar.set( Calendar.MONTH, selectedMonthForCalendar >= Calendar.JANUARY
                ? selectedMonthForCalendar : Calendar.JANUARY );
        pickerCalendar.set( Calendar.DAY_OF_MONTH, selectedDay );
        pickerCalendar.set( Calendar.HOUR_OF_DAY, currentAlarm.hour );
        pickerCalendar.set( Calendar.MINUTE, currentAlarm.minute );
    }

    /**
     * Returns one formatted date-time per line: the calendar's own date, followed by 24 more. Each
     * later line is one month on when isTypeSameDaysOfMonthsOnlyOnce is set, and one year on
     * otherwise. The work is done on a copy, so the caller's calendar is unchanged. The wanted day
     * comes from singleDayPicker or dayPicker, so the matching picker must already be inflated. A
     * change of start year also triggers a toast.
     */
    public final String buildPreviewText( Calendar pickerCalendar, boolean isTypeSameDaysOfMonthsOnlyOnce ) {
        String showText;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( pickerCalendar.getTimeInMillis() );

        // Length of the copy's current month, used for the first check of the wanted day.
        int maxDay = calendar.getActualMaximum( Calendar.DAY_OF_MONTH );

        // The Korean pattern adds year, month, day and weekday suffixes. Other languages get an
        // ISO-like order. Weekday names follow the default locale.
        if( PrefUtils.isKorean( context ) ) {
            showText = new SimpleDateFormat( "yyyy년 MM월 dd일 E요일 HH:mm", Locale.getDefault() ).format( new Date( calendar.getTimeInMillis() ) );
        }
        else {
            showText = new SimpleDateFormat( "yyyy-MM-dd E HH:mm", Locale.getDefault() ).format( new Date( calendar.getTimeInMillis() ) );
        }

        int tempYear = calendar.get( Calendar.YEAR );
        // A toast fires only when the start year differs from the last one seen. baseYear is then
        // updated, so further changes within the same year stay silent. The toast held in
        // PrefUtils.toast is cancelled first so toasts do not queue up.
        if( tempYear != baseYear ) {
            Toast currentToast = PrefUtils.toast;
            if( currentToast != null ) {
                currentToast.cancel();
            }

            // Compared with the previous baseYear: baseYear Y and a preview in Y+1 gives the
            // next-year message, and going back to Y gives the this-year message.
            if( tempYear > baseYear ) {
                PrefUtils.showToast( R.string.will_start_from_next_year, context, true );
            }
            else {
                PrefUtils.showToast( R.string.will_start_from_this_year, context, true );
            }

            baseYear = calendar.get( Calendar.YEAR );

        }

        // The day the schedule should land on each month, read live from the wheel instead of from
        // the calendar.
        int _dayMonthly = isTypeSameDaysOfMonthsOnlyOnce ? singleDayPicker.getValue() : dayPicker.getValue();
        // 일을 결정함.
        if( maxDay < _dayMonthly ) {
            calendar.add( Calendar.MONTH, 1 );
            calendar.set( Calendar.DAY_OF_MONTH, _dayMonthly );
        }

        // 24 more lines, so each preview shows 25 dates before the caller appends "...".
        for( int i = 0; i < 24; i++ ) {

            if( isTypeSameDaysOfMonthsOnlyOnce ) {
                // Calendar.add pins the day to the new month's end, so the 31st plus one month
                // lands on the 28th or 29th of February. Because that month is shorter than the
                // wanted day, another month is added and day 31 is set, giving the 31st of March.
                // Months too short for the day are skipped.
                calendar.add( Calendar.MONTH, 1 );

                int tempCalendarYear = calendar.get( Calendar.YEAR );
                int tempCalendarMonthGet = calendar.get( Calendar.MONTH );
                maxDay = calendar.getActualMaximum( Calendar.DAY_OF_MONTH );
                int tempCalendarDayGet = calendar.get( Calendar.DAY_OF_MONTH );

                if( maxDay < _dayMonthly ) {
                    calendar.add( Calendar.MONTH, 1 );
                    calendar.set( Calendar.DAY_OF_MONTH, _dayMonthly );
                }

                int tempCalendarMonth = calendar.get( Calendar.MONTH );
            }
            else {
                // Yearly steps keep the same month and day; Calendar.add pins 29 February to 28
                // February in a common year.
                calendar.add( Calendar.YEAR, 1 );
                // 매년 참고로 매년이면 이제 일이 변하지 않는 상태로 유지됨.
            }

            // The locale check and formatter are repeated for each line, so every line uses the
            // same pattern as the first.
            if( PrefUtils.isKorean( context ) ) {
                showText = showText.concat( "\n" ) + new SimpleDateFormat( "yyyy년 MM월 dd일 E요일 HH:mm", Locale.getDefault() ).format( new Date( calendar.getTimeInMillis() ) );
            }
            else {
                showText = showText.concat( "\n" ) + new SimpleDateFormat( "yyyy-MM-dd E HH:mm", Locale.getDefault() ).format( new Date( calendar.getTimeInMillis() ) );
            }
        }
        return showText;
    }

    /**
     * Builds a two-line summary. The first line describes the type and date, and the second starts
     * with the next-reminder label and gives the date with year and weekday. Both lines format a
     * calendar built from the alarm's values on entry. If the alarm is null it shows a message and
     * returns nextDateTimeString unchanged. It is synchronized with applyRepeatType on this
     * instance and is called from it while the lock is held.
     */
    public final synchronized String buildSummaryText( boolean isTypeDaysOnlyOnce, Alarm currentAlarm, int repeatType, String nextDateTimeString, boolean isGeneratingPreview )
    {
        if( currentAlarm == null ) {
            AppUtils.showMessage( context, context.getString( R.string.refresh_app ) );
            return nextDateTimeString;
        }

        Calendar currentCalendar;
        Calendar calendar;
        int currentYear;
        int currentMonth;
        int currentDay;
        int currentHour;
        int currentMinute;

        currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis( System.currentTimeMillis() );
        currentYear = currentCalendar.get( Calendar.YEAR );
        currentMonth = currentCalendar.get( Calendar.MONTH ) + 1;
        currentDay = currentCalendar.get( Calendar.DAY_OF_MONTH );
        currentHour = currentCalendar.get( Calendar.HOUR_OF_DAY );
        currentMinute = currentCalendar.get( Calendar.MINUTE );

        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;

        // Only one-time alarms show the year on the first line; repeating ones show just month and
        // day.
        int dateFormatFlag = (isTypeDaysOnlyOnce ? DateUtils.FORMAT_SHOW_YEAR : 0)
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE;

        boolean isEveryYear = Constants.isEveryYear( currentAlarm );
        boolean isEveryMonth = Constants.isEveryMonth( currentAlarm );

        int typeSameDayOfLastDayOfEveryMonth;
        // Types 6 and 10 are treated as last-day-of-month schedules below, and take priority over
        // the other first-line formats.
        if( currentAlarm.repeatType != 6 && currentAlarm.repeatType != 10 ) {
            typeSameDayOfLastDayOfEveryMonth = 0;
        }
        else {
            typeSameDayOfLastDayOfEveryMonth = 1;
        }

        // The calendar is filled from the alarm before the apply calls below change the alarm.
        // Every date formatted at the end therefore reflects the year, month and day passed in.
        // The month is made zero-based and floored at
        // January. The day is set after the month, so in Calendar's default lenient mode a day
        // past the month's end rolls into the next month.
        calendar = Calendar.getInstance();
        calendar.set( Calendar.YEAR, currentAlarm.year );
        calendar.set( Calendar.MONTH, currentAlarm.month - 1 < Calendar.JANUARY
                ? Calendar.JANUARY : currentAlarm.month - 1 );
        calendar.set( Calendar.DAY_OF_MONTH, currentAlarm.day );

        // Outside preview mode, each apply branch copies the alarm's year, month and day into the
        // fragment's selected fields after the Constants call. A preview passes the alarm to the
        // Constants call but leaves the fragment fields alone.
        if( isEveryYear ) {
            Constants.applyEveryYear( currentAlarm );

            if( !isGeneratingPreview ) {
                alarmSettingsFragment.selectedYear = currentAlarm.year;
                alarmSettingsFragment.selectedMonth = currentAlarm.month;
                alarmSettingsFragment.selectedDay = currentAlarm.day;
            }
        }
        else if( isEveryMonth ) {
            Constants.applyEveryMonth( currentAlarm );

            if( !isGeneratingPreview ) {
                alarmSettingsFragment.selectedYear = currentAlarm.year;
                alarmSettingsFragment.selectedMonth = currentAlarm.month;
                alarmSettingsFragment.selectedDay = currentAlarm.day;
            }
        } else {
            // Reached only when the alarm is neither every-year nor every-month. Types 6 and 10
            // apply the last-day rule; other types go on to the expiry check.
            if( typeSameDayOfLastDayOfEveryMonth != 0 ) {
                Constants.applyLastDayOfMonth( currentAlarm );

                if( !isGeneratingPreview ) {
                    alarmSettingsFragment.selectedYear = currentAlarm.year;
                    alarmSettingsFragment.selectedMonth = currentAlarm.month;
                    alarmSettingsFragment.selectedDay = currentAlarm.day;
                }
            }
            else {
                // For an expired one-time alarm while the settings screen is visible, focus is
                // reset and a toast is shown unless previewing. The past-time message then
                // replaces the summary. If the screen is not shown, the normal summary is built
                // from the stored date.
                if( AlarmStore.isExpired( currentAlarm )) {
                    if( isTypeDaysOnlyOnce ) {
                        // AlarmSettingsFragment.instance is used here as a ReminderScreen so its
                        // rootView can be checked for visibility.
                        ReminderScreen reminderScreen = AlarmSettingsFragment.instance;
                        if( reminderScreen != null ) {
                            View rootView = reminderScreen.rootView;
                            if( rootView != null && rootView.isShown() ) {
                                PrefUtils.resetFocus( context );
                                if( !isGeneratingPreview ) {
                                    PrefUtils.showToast( R.string.can_not_set_past_time, context, false );
                                }

                                return context.getString( R.string.can_not_set_past_time );
                            }
                        }
                    }
                }
                else {
                    if( isTypeDaysOnlyOnce ) {
                        // The alarm's time of day is at or after now, which includes the current
                        // minute: at 09:15 an alarm at 09:15 passes. This differs from
                        // adjustCalendar's strict test.
                        if( currentAlarm.hour > currentHour || (currentAlarm.hour == currentHour && currentAlarm.minute >= currentMinute) ) {
                            // When the alarm's year is not this year, the calendar's normalized
                            // date is written back into the alarm, the fragment and lastSaved*.
                            // The values equal the alarm's own unless normalization changed them:
                            // month 0 becomes January, and day 31 in a 30-day month becomes the
                            // 1st of the next month.
                            if( currentAlarm.year != currentYear ) {

                                if( !isGeneratingPreview ) {
                                    currentAlarm.year = calendar.get( Calendar.YEAR );
                                    alarmSettingsFragment.selectedYear = currentAlarm.year;

                                    lastSavedYear = currentAlarm.year;

                                    currentAlarm.month = calendar.get( Calendar.MONTH ) + 1;
                                    alarmSettingsFragment.selectedMonth = currentAlarm.month;

                                    lastSavedMonth = currentAlarm.month;

                                    currentAlarm.day = calendar.get( Calendar.DAY_OF_MONTH );
                                    alarmSettingsFragment.selectedDay = currentAlarm.day;

                                    lastSavedDay = currentAlarm.day;
                                }
                            }

                            // Same write-back when the month differs from this month. Both blocks
                            // can run for one call, and the second writes the same values again.
                            if( currentAlarm.month != currentMonth ) {
                                if( !isGeneratingPreview ) {
                                    currentAlarm.year = calendar.get( Calendar.YEAR );
                                    alarmSettingsFragment.selectedYear = currentAlarm.year;

                                    lastSavedYear = currentAlarm.year;

                                    currentAlarm.month = calendar.get( Calendar.MONTH ) + 1;
                                    alarmSettingsFragment.selectedMonth = currentAlarm.month;

                                    lastSavedMonth = currentAlarm.month;

                                    currentAlarm.day = calendar.get( Calendar.DAY_OF_MONTH );
                                    alarmSettingsFragment.selectedDay = currentAlarm.day;

                                    lastSavedDay = currentAlarm.day;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Formatted from the calendar built before the apply calls, so the shown date is the one
        // passed in.
        String firstLineDateString = DateUtils.formatDateTime( context, calendar.getTimeInMillis(), dateFormatFlag );
        String finalString;

        // Types 6 and 10 show the last-day label, with the lunar label inserted only for type 10.
        if( typeSameDayOfLastDayOfEveryMonth != 0 ) {
            finalString = context.getString( R.string.last_day_of_each_month )
                    + "; " + (repeatType == 10
                    ? context.getString( R.string.luna ) + " " : "") + ": " + firstLineDateString;
        }
        else if( isEveryYear || isEveryMonth ) {
            String eachDayString;

            // Large devices get a locale-aware pattern with the repeat word first. Other devices
            // get a fixed day/month pattern with the repeat word last.
            if( DeviceUtil.isLargeDevice( context ) ) {
                String pattern;

                if( PrefUtils.isKorean( context ) ) {
                    // Every-month schedules show only the day; every-year schedules also show the
                    // month, ordered by language and by the month-first setting.
                    pattern = isEveryMonth ? "d일" : "M월 d일";
                }
                else if( PrefUtils.isMonthFirstLocale( context ) ) {
                    pattern = isEveryMonth ? "dd" : "MM/dd";
                }
                else {
                    pattern = isEveryMonth ? "dd" : "dd/MM";
                }

                SimpleDateFormat sdf = new SimpleDateFormat( pattern, Locale.getDefault() );
                eachDayString = sdf.format( new Date( calendar.getTimeInMillis() ) );

                // The lunar label is added only for type 9; for other types an empty string sits
                // between the comma and the date.
                finalString = (isEveryMonth ? context.getString( R.string.every_month ) : context.getString( R.string.every_year )) + ", "
                        + (repeatType == 9 ? context.getString( R.string.luna ) : "")
                        + " " + eachDayString;
            }
            else {
                String pattern = "dd/MM";

                SimpleDateFormat sdf = new SimpleDateFormat( pattern, Locale.getDefault() );
                eachDayString = sdf.format( new Date( calendar.getTimeInMillis() ) );

                finalString = (repeatType == 9
                        ? context.getString( R.string.luna ) + ", " : "") + eachDayString + " "
                        + (isEveryMonth ? context.getString( R.string.every_month ) : context.getString( R.string.every_year ));
            }
        }
        else {
            // One-time types are prefixed with the only-once label, plus the lunar label for type
            // 7; other types show the bare date.
            if( isTypeDaysOnlyOnce ) {
                finalString = context.getString( R.string.only_once ) + ", " + (repeatType == 7
                        ? context.getString( R.string.luna ) + ", " : "") + firstLineDateString;
            }
            else {
                finalString = firstLineDateString;
            }
        }

        // Adds year and weekday whatever dateFormatFlag was, so the second line is always a full
        // date.
        int dateFormatFlag2 = DateUtils.FORMAT_SHOW_YEAR | dateFormatFlag | DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
        String secondLineDateString = DateUtils.formatDateTime( context, calendar.getTimeInMillis(), dateFormatFlag2 );
        finalString += "\n" + context.getString( R.string.next_reminder ) + " " + context.getString( R.string.default_label ) + ": " + secondLineDateString;

        return finalString;

    }

    /**
     * Sets the title to the entry for repeatType and fills in missing date parts. It applies the
     * type's date rule and sets the resulting summary, which it also returns. repeatType indexes
     * alarm_repeat_entries, so it must lie within that array. Types outside 3–10 get just the
     * entry name as summary. The title is set even when the alarm is null and the error text is
     * returned.
     */
    public final synchronized String applyRepeatType( int repeatType, Alarm currentAlarm, boolean isGeneratingPreview )
    {
        String summary;
        String[] typeList = this.context.getResources().getStringArray( R.array.alarm_repeat_entries );
        setTitle( typeList[repeatType] );
        summary = typeList[repeatType];

        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;

        if( currentAlarm == null ) {
            AppUtils.showMessage( context, context.getString( R.string.refresh_app ) );
            return context.getString( R.string.error_try_again );
        }

        Calendar calendar;

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis( System.currentTimeMillis() );

        // Outside preview mode, a year, month or day below 1 is replaced by today's value. Each
        // chained assignment writes the same value into the fragment and the alarm, so month 0
        // becomes the current 1-based month in both.
        if( !isGeneratingPreview ) {
            currentAlarm.year = alarmSettingsFragment.selectedYear = currentAlarm.year < 1
                    ? calendar.get( Calendar.YEAR ) : currentAlarm.year;

            currentAlarm.month = alarmSettingsFragment.selectedMonth = currentAlarm.month < 1
                    ? calendar.get( Calendar.MONTH ) + 1 : currentAlarm.month;

            currentAlarm.day = alarmSettingsFragment.selectedDay = currentAlarm.day < 1
                    ? calendar.get( Calendar.DAY_OF_MONTH ) : currentAlarm.day;
        }

        switch( repeatType ) {
            case 3:
            case 7: {
                // Types 3 and 7 restore the date the user last confirmed in the date dialog, but
                // only if one was saved and this is not a preview.
                int previousYear = lastSavedYear;
                int previousMonth = lastSavedMonth;
                int previousDay = lastSavedDay;

                if( !isGeneratingPreview && previousYear > 0 ) {
                    currentAlarm.year = alarmSettingsFragment.selectedYear = previousYear;
                    currentAlarm.month = alarmSettingsFragment.selectedMonth = previousMonth;
                    currentAlarm.day = alarmSettingsFragment.selectedDay = previousDay;
                }

                // True marks a one-time schedule, which shows the year and runs the expiry and
                // write-back checks in buildSummaryText.
                summary = buildSummaryText( true, currentAlarm,
                        repeatType, summary, isGeneratingPreview );
                PrefUtils.logEvent( context, "[알람 반복]", "타입", "REPEAT_TYPE_DAYS_ONLY_ONCE" );
                break;
            }
            case 4:
            case 8:
                // Monthly types pass the alarm to Constants.applyEveryMonth before building the
                // summary, then mirror the alarm's date into the fragment unless previewing.
                Constants.applyEveryMonth( currentAlarm );
                if( !isGeneratingPreview ) {
                    alarmSettingsFragment.selectedYear = currentAlarm.year;
                    alarmSettingsFragment.selectedMonth = currentAlarm.month;
                    alarmSettingsFragment.selectedDay = currentAlarm.day;
                }

                summary = buildSummaryText( false, currentAlarm,
                        repeatType, summary, isGeneratingPreview );
                PrefUtils.logEvent( context, "[알람 반복]", "타입", "REPEAT_TYPE_SAME_DAYS_OF_EVERY_MONTH" );
                break;
            case 5:
            case 9:
                // Yearly types follow the same steps through Constants.applyEveryYear.
                Constants.applyEveryYear( currentAlarm );
                if( !isGeneratingPreview ) {
                    alarmSettingsFragment.selectedYear = currentAlarm.year;
                    alarmSettingsFragment.selectedMonth = currentAlarm.month;
                    alarmSettingsFragment.selectedDay = currentAlarm.day;
                }

                summary = buildSummaryText( false, currentAlarm,
                        repeatType, summary, isGeneratingPreview );
                PrefUtils.logEvent( context, "[알람 반복]", "타입", "REPEAT_TYPE_SAME_DAYS_OF_EVERY_YEAR" );
                break;
            case 6:
            case 10:
                // Last-day types follow the same steps through Constants.applyLastDayOfMonth.
                Constants.applyLastDayOfMonth( currentAlarm );
                if( !isGeneratingPreview ) {
                    alarmSettingsFragment.selectedYear = currentAlarm.year;
                    alarmSettingsFragment.selectedMonth = currentAlarm.month;
                    alarmSettingsFragment.selectedDay = currentAlarm.day;
                }

                summary = buildSummaryText( false, currentAlarm,
                        repeatType, summary, isGeneratingPreview );
                PrefUtils.logEvent( context, "[알람 반복]", "타입", "REPEAT_TYPE_LAST_DAYS_OF_EVERY_MONTH" );
                break;
            default:
                break;
        }

        // Types without a case keep the entry name from the start of the method as summary.
        setSummary( summary );
        return summary;
    }

    /**
     * Opens a date dialog for one-time types. The picker starts at the alarm's date, or today
     * where a part is missing, and cannot go before now. Confirming copies the picked date into
     * the alarm for types 3 and 7, reapplies the repeat type, notifies listeners and closes. The
     * Today button moves the picker without closing.
     */
    public final void showDatePickerDialog()
    {
        final Context context = this.context;
        AlertDialog.Builder builder = new AlertDialog.Builder( context, AppUtils.isDarkTheme( context ) ? R.style.PauseDialog_Dark : R.style.PauseDialog );

        String[] typeList = this.getContext().getResources().getStringArray( R.array.alarm_repeat_entries );

        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;
        // Without the settings fragment or its alarm, a refresh message is shown and no dialog
        // opens.
        if( alarmSettingsFragment == null) {
            // 알람 설정 화면을 찾을 수 없음.
            AppUtils.showMessage( context, context.getString( R.string.refresh_app ) );
            return;
        }

        final Alarm currentAlarm = alarmSettingsFragment.getAlarm();
        if( currentAlarm == null ) {
            // 알람 생성 오류
            AppUtils.showMessage( context, context.getString( R.string.refresh_app ) );
            return;
        }

        AlertDialog.Builder alertParams = builder;
        // Index 3 of the repeat entries is used as the title for types 3 and 7 alike.
        alertParams.setTitle(typeList[3]);
        alertParams.setIcon( AppUtils.isDarkTheme( context )
                ? R.drawable.ic_today_white_24dp : R.drawable.ic_today_black_24dp );

        LayoutInflater layoutInflater = LayoutInflater.from( context );

        final View dialogView = layoutInflater.inflate( R.layout.date_picker, null );

        final DatePicker datePicker = dialogView.findViewById( R.id.datePicker );

        Calendar calendar = Calendar.getInstance();

        int month = calendar.get( Calendar.MONTH );

        // Dates before now cannot be picked, so a one-time date can only be today or later.
        datePicker.setMinDate( System.currentTimeMillis() );

        // A year, month or day below 1 falls back to today's. The alarm's month is made 0-based
        // for DatePicker, while the calendar month is already 0-based.
        int initializeYear = currentAlarm.year < 1 ? calendar.get( Calendar.YEAR ) : currentAlarm.year;
        int initializeMonth = currentAlarm.month < 1 ? calendar.get( Calendar.MONTH ) : currentAlarm.month - 1;
        int initializeDay = currentAlarm.day < 1 ? calendar.get( Calendar.DAY_OF_MONTH ) : currentAlarm.day;

        // The change listener does nothing; the picked date is read only when the positive button
        // is pressed.
        datePicker.init( initializeYear, initializeMonth, initializeDay,

                new android.widget.DatePicker.OnDateChangedListener()
                {
                    @Override
                    public void onDateChanged( android.widget.DatePicker view, int newYear, int newMonth, int newDay )
                    {
                    }
                } );

        builder.setView( dialogView );

        builder.setPositiveButton( android.R.string.yes, new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( android.content.DialogInterface dialog, int which )
            {
                if( dialogView == null ) {
                    AppUtils.handleNullPointer( AlarmRepeatTypeBehaviorPreference.this.context );
                }
                else {

                    // Only types 3 and 7 copy the picked date into the alarm and lastSaved*.
                    // applyRepeatType then runs for every type, on the alarm captured when the
                    // dialog opened.
                    if( repeatType == 3 || repeatType == 7 ) {
                        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;
                        Alarm selectedAlarm = alarmSettingsFragment.getAlarm();
                        if( selectedAlarm == null ) {
                            AppUtils.handleNullPointer( AlarmRepeatTypeBehaviorPreference.this.context );
                        }
                        else {
                            if( datePicker == null ) {
                                AppUtils.handleNullPointer( AlarmRepeatTypeBehaviorPreference.this.context );
                            }
                            else {
                                // DatePicker months are 0-based, so one is added. Each value goes
                                // to the alarm, the fragment and lastSaved*, so a later
                                // applyRepeatType for type 3 or 7 restores it.
                                selectedAlarm.year = alarmSettingsFragment.selectedYear = datePicker.getYear();
                                lastSavedYear = selectedAlarm.year;

                                selectedAlarm.month = alarmSettingsFragment.selectedMonth = datePicker.getMonth() + 1;
                                lastSavedMonth = selectedAlarm.month;

                                selectedAlarm.day = alarmSettingsFragment.selectedDay = datePicker.getDayOfMonth();
                                lastSavedDay = selectedAlarm.day;

                                datePicker.getYear();
                            }
                        }
                    }
                }

                applyRepeatType( repeatType, currentAlarm, false );

                callChangeListener( this );
                dialog.dismiss();

            }

        } );

        // No listener is given here; the real handler is attached in onShow so pressing Today does
        // not close the dialog, as a builder-set button would.
        builder.setNeutralButton( R.string.today, null );

        builder.setNegativeButton( android.R.string.cancel, new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( android.content.DialogInterface dialog, int which )
            {
                dialog.dismiss();
            }
        } );

        final AlertDialog dialog = builder.create();

        // After showing, the window is widened to full width and the Today button gets its
        // handler.
        dialog.setOnShowListener( new android.content.DialogInterface.OnShowListener()
        {
            @Override
            public void onShow( android.content.DialogInterface dialogInterface )
            {

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                final Window window = dialog.getWindow();

                if( window == null ) {
                    return;
                }

                // The current attributes are copied first, so only width, height and title change.
                params.copyFrom( window.getAttributes() );

                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.setTitle( null );
                try {
                    // An IllegalArgumentException from setAttributes is logged, and the dialog
                    // stays at its default size.
                    window.setAttributes( params );
                }
                catch ( IllegalArgumentException exception ) {
                    AppUtils.logError( AlarmRepeatTypeBehaviorPreference.this.context, "window.setAttributes ", exception.getLocalizedMessage() );
                }

                // 오늘 버튼: 날짜 선택기를 오늘 날짜로 이동
                dialog.getButton( DialogInterface.BUTTON_NEUTRAL ).setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        final Calendar c = Calendar.getInstance();
                        c.setTimeInMillis( System.currentTimeMillis() );
                        int pYear = c.get( Calendar.YEAR );
                        int pMonth = c.get( Calendar.MONTH ) + 1;
                        int pDayOfMonth = c.get( Calendar.DAY_OF_MONTH );

                        datePicker.getMonth();

                        PrefUtils.showToast( R.string.go_today, AlarmRepeatTypeBehaviorPreference.this.context, true );
                        int newMonth = pMonth - 1 < Calendar.JANUARY ? Calendar.JANUARY : pMonth - 1;
                        // The 1-based month is turned back into the 0-based value updateDate
                        // expects.
                        datePicker.updateDate( pYear, newMonth, pDayOfMonth );
                    }
                } );
            }
        } );
        dialog.show();

    }

    /**
     * Dialog for yearly types with a month wheel and a day wheel. It shows today, and a list of
     * upcoming dates built from pickerCalendar. If AlarmSettingsFragment.instance is null, the
     * NullPointerException from the first line reaches onClick's catch, which shows the refresh
     * message. Wheel changes and the buttons are handled by listener classes that receive this
     * preference and the alarm.
     */
    public final void showMonthDayPickerDialog() {
        Alarm currentAlarm = AlarmSettingsFragment.instance.getAlarm();
        final Context context = this.context;
        if( currentAlarm == null ) {
            // 알람 생성 오류
            AppUtils.handleNullPointer( context );
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( context,
                AppUtils.isDarkTheme( context ) ? R.style.PauseDialog_Dark : R.style.PauseDialog );

        String[] typeList = getContext().getResources().getStringArray( R.array.alarm_repeat_entries );

        AlertDialog.Builder alertParams = builder;
        // Index 5 of the repeat entries is the title for types 5 and 9.
        alertParams.setTitle(typeList[5]);

        // Both start from the alarm's year, so the first preview toasts only if adjustCalendar
        // moves the year.
        startYear = baseYear = currentAlarm.year;

        final View dialogView = LayoutInflater.from( context ).inflate( R.layout.number_picker_two, null );

        monthPicker = dialogView.findViewById( R.id.numberPicker_left );
        dayPicker = dialogView.findViewById( R.id.numberPicker_right );

        todayView = dialogView.findViewById( R.id.numberPicker_today );
        nextTitleView = dialogView.findViewById( R.id.numberPicker_next_title );

        nextView = dialogView.findViewById( R.id.numberPicker_next );

        // The calendar starts on the alarm's stored date and time, with month 0 floored to
        // January.
        pickerCalendar = Calendar.getInstance();
        // [start] currentAlarm
        pickerCalendar.set( Calendar.YEAR, currentAlarm.year );
        pickerCalendar.set( Calendar.MONTH, currentAlarm.month - 1 < Calendar.JANUARY
                ? Calendar.JANUARY : currentAlarm.month - 1 );
        pickerCalendar.set( Calendar.DAY_OF_MONTH, currentAlarm.day );
        pickerCalendar.set( Calendar.HOUR_OF_DAY, currentAlarm.hour );
        pickerCalendar.set( Calendar.MINUTE, currentAlarm.minute );
        // [end] currentAlarm

        nextView.setMovementMethod( new ScrollingMovementMethod() );

        // In the dark theme the three text views get the app typeface and a light grey text color.
        if( AppUtils.isDarkTheme( getContext() ) ) {
            AppUtils.setTypeface( todayView, AppUtils.getTypeface( getContext() ) );
            AppUtils.setTypeface( nextTitleView, AppUtils.getTypeface( getContext() ) );
            AppUtils.setTypeface( nextView, AppUtils.getTypeface( getContext() ) );

            nextTitleView.setTextColor( AppUtils.getColor( getContext(), R.color.material_grey_50 ) );
            nextView.setTextColor( AppUtils.getColor( getContext(), R.color.material_grey_50 ) );
        }

        /*선택 년월일시분: 시작*/
        startMonth = currentAlarm.month;
        // startMonth and startDay begin as the alarm's values; adjustCalendar may later clamp
        // startDay.
        startDay = currentAlarm.day;

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis( System.currentTimeMillis() );

        int currentYear = currentCalendar.get( Calendar.YEAR );
        int currentMonth = currentCalendar.get( Calendar.MONTH ) + 1;
        int currentDay = currentCalendar.get( Calendar.DAY_OF_MONTH );
        int currentHour = currentCalendar.get( Calendar.HOUR_OF_DAY );
        int currentMinute = currentCalendar.get( Calendar.MINUTE );

        // Only dates that have already passed this year are adjusted on opening. With this month
        // 5, alarm month 3 uses the months-only-once rule and moves to next year. Alarm month 5
        // with a day on or before today uses the same-month rule. Later months keep the stored
        // year.
        int alarmMonth = currentAlarm.month;
        if( alarmMonth <= currentMonth ) {
            if( alarmMonth < currentMonth ) {
                // Flags in order are days-only-once false, months-or-every-month true,
                // months-only-once true and every-month-only-once false.
                adjustCalendar( pickerCalendar, currentAlarm,  false,  true,  true,  false, alarmMonth, startDay );
            }
            else if( alarmMonth == currentMonth ) {
                if( currentAlarm.day <= currentDay ) {
                    // 월이 같고 일이 지나감.
                    adjustCalendar( pickerCalendar, currentAlarm,  false,  true,  false,  true,
                            startMonth, currentAlarm.day );
                }
            }
        }

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set( Calendar.YEAR, todayCalendar.get( Calendar.YEAR ) );
        todayCalendar.set( Calendar.MONTH, todayCalendar.get( Calendar.MONTH ) );
        todayCalendar.set( Calendar.DAY_OF_MONTH, todayCalendar.get( Calendar.DAY_OF_MONTH ) );
        todayCalendar.set( Calendar.HOUR_OF_DAY, todayCalendar.get( Calendar.HOUR_OF_DAY ) );
        todayCalendar.set( Calendar.MINUTE, todayCalendar.get( Calendar.MINUTE ) );
        // Today's date with abbreviated month, year and weekday, shown above the preview list.
        String todayString = DateUtils.formatDateTime( context, todayCalendar.getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY );

        todayView.setText( new StringBuilder().append(context.getString(R.string.today)).append(": ").toString() + todayString );

        // The trailing "..." shows that the schedule continues after the 25 listed dates.
        String message = buildPreviewText( pickerCalendar, false ) + "\n...";
        String next = context.getString( R.string.next_reminder ) + " " + context.getString( R.string.default_label );

        nextTitleView.setText( next );
        nextView.setText( message );
        /*선택 년월일시분: 종료*/

        // 월
        monthPicker.setMaxValue( 12 );
        // The month wheel runs 1–12 and wraps.
        monthPicker.setMinValue( 1 );
        monthPicker.setWrapSelectorWheel( true );

        // A stored month of 0 falls back to the calendar's month, made 1-based.
        monthPicker.setValue( currentAlarm.month == 0 ? pickerCalendar.get( Calendar.MONTH ) + 1 : currentAlarm.month );

        // 일: 알람의 년, 월의 최대 일
        Calendar maxDayCalendar = Calendar.getInstance();
        // Day 1 is set before the year and month so today's day cannot push a short month forward.
        // The day wheel's upper bound is then the length of the alarm's month, for example 29 in a
        // leap-year February.
        maxDayCalendar.set( Calendar.DAY_OF_MONTH, 1 );
        maxDayCalendar.set( Calendar.YEAR, currentAlarm.year );
        int alarmMonthForCalendar = currentAlarm.month - 1;
        maxDayCalendar.set( Calendar.MONTH, alarmMonthForCalendar < Calendar.JANUARY ? Calendar.JANUARY : alarmMonthForCalendar );
        dayPicker.setMaxValue( maxDayCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ) );
        dayPicker.setMinValue( 1 );
        dayPicker.setWrapSelectorWheel( true );

        // A stored day of 0 falls back to the calendar's day.
        dayPicker.setValue( currentAlarm.day == 0 ? pickerCalendar.get( Calendar.DAY_OF_MONTH ) : currentAlarm.day );

        currentYear = pickerCalendar.get( Calendar.YEAR );
        int currentMonthForCalendar = pickerCalendar.get( Calendar.MONTH );
        currentDay = pickerCalendar.get( Calendar.DAY_OF_MONTH );
        currentHour = pickerCalendar.get( Calendar.HOUR_OF_DAY );
        currentMinute = pickerCalendar.get( Calendar.MINUTE );

        alertParams.setIcon(AppUtils.isDarkTheme( getContext() ) ? R.drawable.ic_today_white_24dp : R.drawable.ic_today_black_24dp);

        // Both wheel listeners receive this preference and the alarm captured when the dialog
        // opened.
        monthPicker.setOnValueChangedListener( new MonthPickerChangeListener( this, currentAlarm ) );
        dayPicker.setOnValueChangedListener( new DayPickerChangeListener( this, currentAlarm ) );

        builder.setView( dialogView );
        builder.setPositiveButton( android.R.string.yes, new ConfirmClickListener( this, currentAlarm ) );
        builder.setNegativeButton( android.R.string.cancel, new CancelClickListener() );

        // The dismiss listener is given this preference.
        alertParams.setOnDismissListener(new PreferenceDismissListener( this ));

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener( new DialogShowListener( this, dialog ) );
        dialog.show();
    }

    /**
     * Dialog for monthly types with one day wheel. isSelectYear only chooses the title: entry 8
     * for type 8, entry 4 for type 4. Changing the day redraws the preview. Confirming writes
     * startYear, the calendar's month and the picked day into the alarm and fragment, then
     * reapplies the repeat type. Cancelling restores the date saved on opening.
     */
    public final void showDayOfMonthDialog( boolean isSelectYear )
    {
        final Context context = this.context;
        AlertDialog.Builder builder = new AlertDialog.Builder( context,
                AppUtils.isDarkTheme( context ) ? R.style.PauseDialog_Dark : R.style.PauseDialog );

        String[] typeList = getContext().getResources().getStringArray( R.array.alarm_repeat_entries );
        AlertDialog.Builder alertParams = builder;
        if( isSelectYear ) {
            alertParams.setTitle(typeList[8]);
        }
        else {
            alertParams.setTitle(typeList[4]);
        }

        final View dialogView = LayoutInflater.from( context ).inflate( R.layout.number_picker, null );
        // Kept in a field because buildPreviewText reads the wanted day from it when called with
        // the single-day flag.
        singleDayPicker = dialogView.findViewById( R.id.numberPicker );

        // The alarm is read after inflating; if it is null, the null-pointer handler runs and no
        // dialog is shown.
        final Alarm currentAlarm = AlarmSettingsFragment.instance.getAlarm();
        if( currentAlarm == null ) {
            // 알람 생성 오류
            AppUtils.handleNullPointer( context );
            return;
        }

        // The calendar starts on today with the alarm's hour and minute, instead of the alarm's
        // stored date.
        singleDateCalendar = Calendar.getInstance();
        // [start] currentAlarm
        singleDateCalendar.set( Calendar.YEAR, singleDateCalendar.get( Calendar.YEAR ) );
        singleDateCalendar.set( Calendar.MONTH, singleDateCalendar.get( Calendar.MONTH ) );
        singleDateCalendar.set( Calendar.DAY_OF_MONTH, singleDateCalendar.get( Calendar.DAY_OF_MONTH ) );
        singleDateCalendar.set( Calendar.HOUR_OF_DAY, currentAlarm.hour );
        singleDateCalendar.set( Calendar.MINUTE, currentAlarm.minute );
        // [end] currentAlarm

        baseYear = singleDateCalendar.get( Calendar.YEAR );
        // startYear is set to the current year here. The days-only-once path of adjustCalendar
        // returns before touching it, so confirm writes this year.
        startYear = singleDateCalendar.get( Calendar.YEAR );

        // A stored day of 0 is treated as 1, both here and on the wheel. This call also writes the
        // day into the alarm; cancel puts back the date saved here.
        final int savedYear = currentAlarm.year, savedMonth = currentAlarm.month, savedDay = currentAlarm.day;
        // With days-only-once set, adjustCalendar writes the day into the alarm and places the
        // calendar on the alarm's month as updated by Constants.applyEveryMonth. It then returns
        // early.
        adjustCalendar( singleDateCalendar, currentAlarm,  true, false, false, true, singleDateCalendar.get( Calendar.MONTH ) + 1,
                currentAlarm.day == 0 ? 1 : currentAlarm.day );

        // The wheel always offers 1–31. For months shorter than the picked day, buildPreviewText
        // moves on to the next month long enough for it.
        singleDayPicker.setMaxValue( 31 );
        singleDayPicker.setMinValue( 1 );
        singleDayPicker.setWrapSelectorWheel( true );
        singleDayPicker.setValue( currentAlarm.day == 0 ? 1 : currentAlarm.day );

        // Built after the wheel's value is set, because buildPreviewText reads the wanted day from
        // singleDayPicker.
        String message = buildPreviewText( singleDateCalendar, true ) + "\n...";
        String next = context.getString( R.string.next_reminder ) + " " + context.getString( R.string.default_label );

        // This local shadows the field of the same name and holds the every-month label, not the
        // next-reminder title.
        final TextView nextTitleView = dialogView.findViewById( R.id.numberPicker_one_every_year );
        final TextView nextSubTitleView = dialogView.findViewById( R.id.numberPicker_one_next_title );
        singleNextView = dialogView.findViewById( R.id.numberPicker_one_next );
        singleNextView.setMovementMethod( new ScrollingMovementMethod() );

        String everyMonthText = context.getString( R.string.every ) + "\n" + context.getString( R.string.default_speaking_label_mon );
        // Korean joins the two words on one line; other languages put them on separate lines.
        nextTitleView.setText( PrefUtils.isKorean( context )
                ? context.getString( R.string.every ) + context.getString( R.string.default_speaking_label_mon ) : everyMonthText );

        nextSubTitleView.setText( next );
        singleNextView.setText( message );

        if( AppUtils.isDarkTheme( context ) ) {
            AppUtils.setTypeface( nextSubTitleView, AppUtils.getTypeface( context ) );
            AppUtils.setTypeface( singleNextView, AppUtils.getTypeface( context ) );

            nextSubTitleView.setTextColor( AppUtils.getColor( getContext(), R.color.material_grey_50 ) );
            singleNextView.setTextColor( AppUtils.getColor( getContext(), R.color.material_grey_50 ) );
        }

        alertParams.setIcon(AppUtils.isDarkTheme(this.getContext()) ? R.drawable.ic_today_white_24dp : R.drawable.ic_today_black_24dp);

        // Each change repositions the working calendar with the new day, rebuilds the preview and
        // scrolls it back to the top.
        singleDayPicker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange( NumberPicker picker, int oldVal, int newVal )
            {
                final Calendar c2 = Calendar.getInstance();
                int pm2 = c2.get( Calendar.MONTH ) + 1;

                // The month passed is the current month, but with days-only-once set
                // adjustCalendar takes the month from the alarm and ignores it.
                adjustCalendar( singleDateCalendar, currentAlarm, true, false, false, true, pm2, newVal );

                String message = buildPreviewText( singleDateCalendar, true );
                message += "\n...";
                String next = AlarmRepeatTypeBehaviorPreference.this.context.getString( R.string.next_reminder ) + " "
                        + AlarmRepeatTypeBehaviorPreference.this.context.getString( R.string.default_label );

                final TextView nextTitleView = dialogView.findViewById( R.id.numberPicker_one_next_title );
                final TextView nextView = dialogView.findViewById( R.id.numberPicker_one_next );
                nextTitleView.setText( next );
                nextView.setText( message );

                // Scrolls back to the top so the first dates of the new list are visible.
                singleNextView.scrollTo( 0, 0 );
            }
        } );

        builder.setView( dialogView );
        builder.setPositiveButton( android.R.string.yes, new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( android.content.DialogInterface dialog, int which )
            {
                // If the alarm or the wheel is missing, the null-pointer handler runs and the
                // dialog stays open.
                if( currentAlarm == null || singleDayPicker == null ) {
                    AppUtils.handleNullPointer( AlarmRepeatTypeBehaviorPreference.this.context );
                }
                else {
                    AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;

                    // Chained assignments write each value into the alarm and the fragment. The
                    // year is startYear, the month comes from the working calendar and the day
                    // from the wheel.
                    alarmSettingsFragment.selectedYear = currentAlarm.year = startYear;
                    alarmSettingsFragment.selectedMonth = currentAlarm.month = singleDateCalendar.get( Calendar.MONTH ) + 1;
                    alarmSettingsFragment.selectedDay = currentAlarm.day = singleDayPicker.getValue();

                    singleDayPicker.getValue();

                    // Uses the repeatType field, which onClick set before opening this dialog, on
                    // the alarm captured at opening.
                    String appliedRepeatTypeSummary
                            = applyRepeatType( repeatType, currentAlarm, false );
                    setSummary( appliedRepeatTypeSummary );

                    callChangeListener( this );

                    dialog.dismiss();
                }
            }
        } );

        builder.setNegativeButton( android.R.string.cancel, new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( android.content.DialogInterface dialog, int which )
            {
                // Restores the year, month and day saved before adjustCalendar wrote the day into
                // the alarm on opening.
                currentAlarm.year = savedYear;
                currentAlarm.month = savedMonth;
                currentAlarm.day = savedDay;
                dialog.dismiss();
            }
        } );

        alertParams.setOnDismissListener( new android.content.DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss( android.content.DialogInterface dialog )
            {
                // Runs after confirm or cancel alike; types above 6 get the not-supported toast
                // again when the dialog closes.
                if( repeatType > 6 ) {
                    PrefUtils.showToast( R.string.not_support_yet, AlarmRepeatTypeBehaviorPreference.this.context, false );
                }
            }
        } );

        // builder.show() creates and shows the dialog in one step; no reference to it is kept.
        builder.show();

    }

    /**
     * Reloads the repeat type from the current alarm and opens the matching dialog or action. Any
     * NullPointerException along the way shows the refresh message; an exception raised later from
     * a dialog listener is not caught here.
     */
    @Override
    public final void onClick()
    {

        final Context context = this.context;
        try {
            // getAlarm is called on the instance before the null check below, so a missing
            // fragment throws here and ends in the catch.
            Alarm currentAlarm = AlarmSettingsFragment.instance.getAlarm();
            AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;
            if( alarmSettingsFragment == null) {
                // 알람 설정 화면을 찾을 수 없음.
                AppUtils.showMessage( context, context.getString( R.string.refresh_app ) );
                return;
            }

            // The field is updated before dispatching, because the dialogs' listeners read it
            // later.
            repeatType = Integer.valueOf( alarmSettingsFragment.getAlarm().repeatType );

            // Types 7–10 get the not-supported toast but still continue to their dialog or action
            // below.
            if( repeatType > 6 ) {
                PrefUtils.showToast( R.string.not_support_yet, context, false );
            }

            switch( repeatType ) {
                case 3:
                    showDatePickerDialog();
                    break;
                case 4:
                    showDayOfMonthDialog( false );
                    break;
                case 5:
                    showMonthDayPickerDialog();
                    break;
                case 6:
                    // Type 6 only shows the last-day label as a toast; the alarm and summary are
                    // left as they are.
                    PrefUtils.showToast( R.string.last_day_of_each_month, context, true );
                    break;
                case 7:
                    showDatePickerDialog();
                    break;
                case 8:
                    showDayOfMonthDialog( true );
                    break;
                case 9:
                    showMonthDayPickerDialog();
                    break;
                case 10:
                    // Type 10 has no dialog and is applied directly with the alarm read at the
                    // start.
                    applyRepeatType( repeatType, currentAlarm, false );
                    break;
                default:
                    break;
            }

        }
        catch ( NullPointerException exception ) {
            AppUtils.showMessage( context, context.getString( R.string.refresh_app ) );
        }
    }
}
