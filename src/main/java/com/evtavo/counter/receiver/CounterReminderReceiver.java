/*
 * Receives two alarm broadcasts: an auto-reset action, which loads counters into an AutoResetTask,
 * and a counter-alarm action, which runs fireNextReminder2. fireNextReminder2 loads all counters
 * and runs CounterUpdater on each mounted one. It then picks the fired counter and the earliest
 * upcoming one, plus the groups sharing their times. buildReminderText formats the text and posts
 * a ReminderDelayTask and a notification, and showReminderMessage posts a message task. The work
 * runs on the main looper 100 ms after onReceive, under goAsync and wake locks. The static helpers
 * share state with the receiver through the instance they are given: notifiedCount,
 * accumulatedDelay and lastMessage.
 */
package com.evtavo.counter.receiver;

import a6.CounterItem;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.evtavo.counter.ErrorLog;
import androidx.core.app.NotificationCompat;

import b6.CounterDataSource;
import b6.CounterRepository;

import com.evtavo.counter.counter.CountersActivity;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity;

import fc.Injection;

import j6.AutoResetTask;
import j6.ReminderDelayTask;
import j6.ShowMessageTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import fragment.MainScreen;

import m6.NumberFormatter;
import m6.ReminderSync;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;

import util.AlarmTextFormatter;
import util.AppUtils;
import util.LunaTextFormatter;
import util.PrefUtils;

import z5.CounterUpdater;

public class CounterReminderReceiver extends BroadcastReceiver {

    /**
     * Set again at the start of each onReceive and used as the context for event and message
     * logging.
     */
    public Context appContext = null;

    /**
     * Clone of the counter that fired, taken before CounterUpdater changes it. It is cleared at
     * the start of each load.
     */
    public CounterItem currentCounter;
    /**
     * Clone of the mounted counter with the earliest when after updating. It stays null when no
     * counter is mounted.
     */
    public CounterItem nextCounter;
    public CounterRepository counterRepository;
    /**
     * False while a load is in progress. It becomes true after a successful pass, or when no
     * repository could be obtained, and it stays false after onDataNotAvailable or a caught
     * exception.
     */
    public boolean dataLoaded = false;

    /**
     * Zero is used both as the start index of loops and as the marker for "no delay accumulated
     * yet".
     */
    public static final int NONE_INDEX = 0;

    /**
     * Defaults to 1. It is replaced by the intent extra (which also defaults to 1), by an explicit
     * reminderId, or by the earliest counter's id when reminderId is -1.
     */
    public int counterId = 1;

    /**
     * Counts grouped reminders handled by buildReminderText. Once it passes 1, the spoken time
     * prefix is dropped.
     */
    public int notifiedCount = NONE_INDEX;
    /**
     * Starts at the first grouped reminder with 1500 and then grows by each counter's
     * reminderDelay. For example, with reminderDelay 3000 it goes 1500, 4500, 7500.
     */
    public int accumulatedDelay = NONE_INDEX;

    public String title;

    /**
     * Text describing the next reminder as "[names] date". It is written by buildReminderText and
     * shown in the persistent notification.
     */
    public String lastMessage = "NONE";

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        appContext = context;

        // Keeps the broadcast alive after onReceive returns, until finish() is called at the end
        // of the delayed runnable.
        final PendingResult pendingResult = goAsync();
        final PowerManager.WakeLock wakeLock = WakeLockHelper.newWakeLock2(context);
        // The 10-minute timeout releases this lock even if the runnable never reaches its release
        // call.
        wakeLock.acquire(DateUtils.MINUTE_IN_MILLIS * 10);

        // The 100 ms delay runs all of the work below on the main thread, where the repository
        // callbacks and Handler tasks also run.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                Context applicationContext = context.getApplicationContext();

                // wakeLock == null 예외처리
                if (WakeLockHelper.wakeLock == null) {
                    // The shared static lock is created again when another path has already
                    // released and cleared it, and it is released before this runnable ends.
                    WakeLockHelper.wakeLock = WakeLockHelper.newWakeLock2(applicationContext);
                    if (WakeLockHelper.wakeLock != null) {
                        WakeLockHelper.wakeLock.acquire(DateUtils.MINUTE_IN_MILLIS * 10);
                    }
                }

                // A null intent only releases the shared lock. No counter work is done.
                if (intent == null) {
                    if (WakeLockHelper.wakeLock != null && WakeLockHelper.wakeLock.isHeld()) {
                        WakeLockHelper.wakeLock.release();
                        WakeLockHelper.wakeLock = null;
                    }
                } else {
                    AppApplication appAppApplication = AppApplication.instance;
                    if (appAppApplication == null) {
                        // A new AppApplication is used only as the argument to repository
                        // injection when the static instance is not set.
                        appAppApplication = new AppApplication();
                    }
                    // 자동 재설정 알람
                    if ("com.evtavo.counter.alarm_auto_reset_action".equalsIgnoreCase(intent.getAction())) {
                        try {
                            // If injection throws, the field keeps whatever value it already had,
                            // so the null check below catches only a repository that never
                            // existed.
                            counterRepository = Injection.provideCounterRepository(appAppApplication);
                        } catch (Exception e) {
                            e.getMessage();
                            ErrorLog.logCaught(applicationContext);
                        }

                        if (counterRepository == null) {
                            ErrorLog.logCaught(applicationContext);
                        } else {
                            // 자동 재설정이 필요한 카운터 가져오기
                            counterRepository.loadCounters(new AutoResetTask(CounterReminderReceiver.this, applicationContext));
                        }
                    }
                    // 카운터 알람 시간이 되었을 경우
                    else if ("com.evtavo.counter.alarm_counter_action".equalsIgnoreCase(intent.getAction())) {
                        // A missing extra gives 1, so this path never passes -1 on as "no specific
                        // counter" unless the extra itself is -1.
                        counterId = intent.getIntExtra("alarm_reminder_id", 1);
                        String valueName = intent.getStringExtra("alarm_reminder_name");
                        String valueMemo = intent.getStringExtra("alarm_reminder_memo");
                        String valueCurrent = intent.getStringExtra("alarm_reminder_value");
                        String valueGoal = intent.getStringExtra("alarm_reminder_goal_value");
                        boolean isDailyGoal = intent.getBooleanExtra("alarm_reminder_is_goal_value", false);

                        // isNotify false lets the notification and the persistent-notification
                        // update happen. handleNoti true allows posting, and handleManual false
                        // lets ReminderSync schedule the next alarm.
                        fireNextReminder2(applicationContext, false, appAppApplication, counterId, true, false);

                        PrefUtils.logEvent(appContext, "[미리 알림 R]", valueName, valueCurrent + "/" + valueGoal);
                        String valueString;
                        // These extras are used only for the event and message logs, not for the
                        // reminder itself.
                        valueString = "[미리 알림 R] " + valueName + ", " + valueMemo + " (" + valueCurrent + "/" + valueGoal + ")";

                        PrefUtils.logMessage(appContext, valueString);
                    }

                    // 열려 있는 MainScreen 이 있으면 해당 view 를 클릭
                    final MainScreen mMainScreen = MainScreen.instance;
                    if (mMainScreen != null) {

                        final View view = mMainScreen.cancelView;
                        if (view != null) {
                            // Clicking the open screen's cancelView acts as if the user dismissed
                            // that screen.
                            view.performClick();
                        }
                    }

                    if (WakeLockHelper.wakeLock != null && WakeLockHelper.wakeLock.isHeld()) {
                        WakeLockHelper.wakeLock.release();
                        WakeLockHelper.wakeLock = null;
                    }
                }

                try {
                    // finish() may be called only once per PendingResult, and an
                    // IllegalStateException from it is logged instead of thrown.
                    pendingResult.finish();
                } catch (IllegalStateException e) {
                    e.getMessage();
                    ErrorLog.logCaught(context);
                }

                if (wakeLock.isHeld()) {
                    // Released only if still held, because the timeout may already have released
                    // it.
                    wakeLock.release();
                }
            }
        }, 100);
    }

    /**
     * Loads all counters asynchronously and reminds for the fired counter or its time group.
     * isNotify true only refreshes lastMessage and skips notifications and the
     * persistent-notification update. reminderId -1 picks the earliest mounted counter. handleNoti
     * gates posting the notification and the message task, and handleManual true skips
     * ReminderSync.
     */
    public final void fireNextReminder2(Context context, boolean isNotify, AppApplication appAppApplication, int reminderId, boolean handleNoti, boolean handleManual) {

        // Reset so that code polling dataLoaded sees the new load as unfinished until the callback
        // completes.
        dataLoaded = false;
        try {
            counterRepository = Injection.provideCounterRepository(appAppApplication);
        } catch (Exception e) {
            AppUtils.logError(context, "fireNextReminder() ", "Injection --> " + e.getMessage());
        }

        if (counterRepository == null) {
            AppUtils.logError(context, "fireNextReminder() ", " counterRepository is null");
            dataLoaded = true;
            return;
        }

        // reminderId 가 주어지면 현재 counter id 로 사용
        if (reminderId != -1) {
            // An explicit id overrides counterId before the load, so the loop below matches
            // against it.
            counterId = reminderId;
        }

        counterRepository.loadCounters(new CounterDataSource.LoadCallback() {

            @Override
            public void onCountersLoaded(List<CounterItem> counters) {

                try {

                    nextCounter = null;
                    currentCounter = null;
                    // Snapshot of the list before CounterUpdater changes items. It is used to
                    // compare mounted state and to find the fired counter's group at its original
                    // time.
                    ArrayList<CounterItem> temp = cloneList(counters);

                    ArrayList<CounterItem> nextSetTimersList;
                    ArrayList<CounterItem> nextSetTimers;
                    ArrayList<CounterItem> currentSetTimerList;
                    ArrayList<CounterItem> currentSetTimer;

                    int ok_count = counters.size();

                    // Long.MAX_VALUE lets the first mounted counter win. Because the test is <=,
                    // ties go to the later counter in the list, so whens 1000, 500, 500 pick the
                    // third.
                    long minCounterWhen = Long.MAX_VALUE;

                    for (int i = NONE_INDEX; i <= (ok_count - 1); i++) {

                        CounterItem _counterItem = counters.get(i);
                        if (_counterItem == null) {
                            continue;
                        }

                        if (_counterItem.mounted) {

                            // 1. current timer를 찾는다.
                            if (_counterItem.id == counterId) {
                                // Cloned before updateCounter runs, so currentCounter keeps the
                                // time and value it had when it fired.
                                currentCounter = (CounterItem) _counterItem.clone();
                            }

                            CounterUpdater.updateCounter(_counterItem, false, true, false, false, handleNoti, counterRepository, null, context);

                            if (temp.get(i).mounted != _counterItem.mounted) {
                                counters.get(i).mounted = _counterItem.mounted;
                            }

                            // 가장 이른 알람 시간의 counter
                            if (_counterItem.mounted && _counterItem.when <= minCounterWhen) {
                                minCounterWhen = _counterItem.when;
                                nextCounter = (CounterItem) _counterItem.clone();
                            }
                        }
                    }

                    if (reminderId == -1) {
                        // With no explicit id, the fired counter is taken to be the earliest one,
                        // and counterId follows it.
                        currentCounter = nextCounter;
                        if (currentCounter != null) counterId = currentCounter.id;
                    }

                    // currentCounter 와 같은 시간에 울리는 카운터들
                    currentSetTimerList = new ArrayList<>();
                    if (currentCounter != null) {

                        currentSetTimerList.clear();

                        for (int i = NONE_INDEX; i <= (temp.size() - 1); i++) {

                            CounterItem _counterItem = temp.get(i);

                            // Matches against the pre-update snapshot. For example, if the current
                            // counter fired at T and two other mounted counters were also due at
                            // T, the list holds all three, including the current counter.
                            if (_counterItem.mounted && currentCounter.when == _counterItem.when) {
                                currentSetTimerList.add((CounterItem) _counterItem.clone());
                            }
                        }
                    }

                    // nextCounter 와 같은 시간에 울리는 카운터들
                    nextSetTimersList = new ArrayList<>();
                    if (nextCounter != null) {

                        nextSetTimersList.clear();

                        for (int i = NONE_INDEX; i <= (ok_count - 1); i++) {

                            CounterItem _counterItem = counters.get(i);

                            // Uses the updated list, so this group holds the counters sharing the
                            // next alarm time, including nextCounter itself.
                            if (_counterItem.mounted && nextCounter.when == _counterItem.when) {
                                nextSetTimersList.add((CounterItem) _counterItem.clone());
                            }

                        }
                    }

                    nextSetTimers = nextSetTimersList;
                    currentSetTimer = currentSetTimerList;

                    // When no group was found, one reminder is made with count 1 and no next-list.
                    // Otherwise each group member gets its own reminder with count equal to the
                    // group size.
                    if (currentSetTimer.isEmpty()) {
                        if (currentCounter != null) {
                            lastMessage = buildReminderText(CounterReminderReceiver.this, context, 1, currentCounter, nextCounter, null, isNotify, handleNoti);
                            showReminderMessage(CounterReminderReceiver.this, handleNoti, context, currentCounter.name);
                        }
                    } else {
                        for (int i = NONE_INDEX; i <= (currentSetTimer.size() - 1); i++) {
                            lastMessage = buildReminderText(CounterReminderReceiver.this, context, currentSetTimer.size(), currentSetTimer.get(i), nextCounter, nextSetTimers, isNotify, handleNoti);
                            showReminderMessage(CounterReminderReceiver.this, handleNoti, context, currentSetTimer.get(i).name);
                        }
                    }

                    if (!handleManual) {
                        // Passes nextCounter even when it is null, which happens when no counter
                        // remains mounted.
                        ReminderSync.sync(nextCounter, null, context);
                    }

                    String recentMessage = lastMessage;

                    // 알림바의 타이머 정보 업데이트
                    if (!isNotify) {
                        // When there is no next counter, the persistent notification is updated
                        // with no counter and empty text.
                        if (nextCounter != null) {
                            PrefUtils.updateNotification(context, false, nextCounter, recentMessage, null);
                        } else {
                            PrefUtils.updateNotification(context, false, null, "", null);
                        }
                    }

                    // 현재 활성 CountersActivity가 있는 경우 List를 업데이트
                    if (CountersActivity.instance != null && CountersActivity.instance.viewModel != null) {
                        // Refreshes an open counters screen so it shows the values written by
                        // CounterUpdater.
                        CountersActivity.instance.viewModel.refresh();
                    }

                    dataLoaded = true;

                } catch (Exception e) {
                    e.getMessage();
                    // On any exception dataLoaded stays false, and the error is only logged.
                    ErrorLog.logCaught(context);
                }
            }

            @Override
            public void onDataNotAvailable() {
                // Only logs. dataLoaded stays false.
                AppUtils.logError(context, "fireNextReminder() ", "onDataNotAvailable");
            }
        });

    }

    /**
     * Builds the notification title and body for currentCounter and returns "[next names] next
     * date". The result is empty when currentCounter or nextCounter is null. Unless isNotifyOnly
     * is set, it also advances the receiver's group counters, posts a ReminderDelayTask, and sends
     * a notification unless Do Not Disturb is active.
     */
    public static String buildReminderText(CounterReminderReceiver counterReminder, Context context, int count, CounterItem currentCounter, CounterItem nextCounter, ArrayList<CounterItem> nextCountersList, boolean isNotifyOnly, boolean handleNoti) {
        String nextReminderText = "";

        if (currentCounter == null) {
            String message = context.getString(R.string.error_try_again);
            ErrorLog.logCaught(context);
        } else {

            int counterId = currentCounter.id;
            String recentCounterName = "[" + currentCounter.name + "] ";

            String counterMemo = currentCounter.memo;

            //현재값
            String valueCurrentInt = context.getString(R.string.comma_format_0, currentCounter.value);
            //목표값
            String valueGoalInt = context.getString(R.string.comma_format_0, currentCounter.goalValue);
            // Decimal counters use the two-decimal format string for both the value and the goal,
            // instead of the zero-decimal one.
            if (currentCounter.useDecimal) {
                valueCurrentInt = context.getString(R.string.comma_format_2, currentCounter.value);
                valueGoalInt = context.getString(R.string.comma_format_2, currentCounter.goalValue);
            }

            String valueUnit = currentCounter.unit;

            int color = currentCounter.getColor();

            boolean showGoal = currentCounter.showGoal;
            boolean showValue = currentCounter.showValue;

            String valueCurrentString = "";
            String valueCurrentStringWithUnit;
            // The label setting chooses between the short "current" string and the longer
            // edit-value string. The same rule picks the goal label below.
            if (NumberFormatter.useShortLabels(context)) {
                valueCurrentStringWithUnit = context.getString(R.string.current) + " ";
            } else {
                valueCurrentStringWithUnit = context.getString(R.string.dialog_edit_value) + " ";
            }
            valueCurrentStringWithUnit += valueCurrentInt + valueUnit;
            // valueCurrentString stays empty unless showValue is set, and only that string is
            // passed to ReminderDelayTask.
            if (showValue) {
                valueCurrentString = valueCurrentStringWithUnit;
            }
            String valueGoalString;
            if (NumberFormatter.useShortLabels(context)) {
                valueGoalString = context.getString(R.string.goal);
            } else {
                valueGoalString = context.getString(R.string.settings_goal_value);
            }
            String currentCounterText;
            if (showGoal) {

                // 현재값이 노출되면서 동시에 목표값까지 노출
                if (showValue) {
                    if (valueCurrentString.equalsIgnoreCase("")) {
                        valueCurrentString = "";
                    } else {
                        // With both flags set, the spoken text gains ". goal: 10km is" after the
                        // current value, for example with goal 10 and unit km.
                        valueCurrentString += ". " + valueGoalString + ": " + valueGoalInt + valueUnit + context.getString(R.string.is);
                    }
                }

                // With showGoal set, the body always contains the current value, whatever
                // showValue says. For value 3, goal 10 and unit km it reads "<current label> 3km,
                // <goal label>: 10km(3/10)".
                currentCounterText = valueCurrentStringWithUnit + ", " + valueGoalString + ": " + valueGoalInt + valueUnit + "(" + valueCurrentInt + "/" + valueGoalInt + ")";
            } else {
                currentCounterText = valueCurrentString;
            }

            String notificationTitle;
            // With a memo, both the title and the name passed on become "[name] memo". Without
            // one, the title becomes "[name] label: value" plus the goal part when showGoal is
            // set.
            if (!TextUtils.isEmpty(counterMemo)) {
                notificationTitle = recentCounterName + counterMemo;
                recentCounterName = recentCounterName + counterMemo;
            } else {
                String currentString;
                if (NumberFormatter.useShortLabels(context)) {
                    currentString = context.getString(R.string.current);
                } else {
                    currentString = context.getString(R.string.dialog_edit_value);
                }

                String goalString = "";
                if (showGoal) {
                    if (NumberFormatter.useShortLabels(context)) {
                        goalString = context.getString(R.string.goal);
                    } else {
                        goalString = context.getString(R.string.settings_goal_value);
                    }
                    goalString = goalString + ": " + valueGoalInt;
                }
                notificationTitle = recentCounterName + currentString + ": " + valueCurrentInt + " " + goalString;
            }

            // 다음 알림 시간 및 이름
            String nextReminderDateText;
            String nextReminderNameText;
            // The next time is described relative to now. It is compared by year and day of year
            // with today, tomorrow and the day after, with today moved forward one day before each
            // check, so at most one label matches.
            if (nextCounter != null) {
                String format = LunaTextFormatter.getFormattedString(context, R.string.full_wday_month_day_with_year_h_m, AppUtils.getLocaleCode(context));
                Calendar today = Calendar.getInstance();

                today.setTimeInMillis(System.currentTimeMillis());

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(nextCounter.when);

                boolean isNextCounterDayFound = false;

                String day = "";

                if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    day = context.getString(R.string.today);
                    day = "'" + day + "', ";
                    isNextCounterDayFound = true;
                }
                today.add(Calendar.DAY_OF_YEAR, 1);

                if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    day = context.getString(R.string.nex_day);
                    day = "'" + day + "', ";
                    isNextCounterDayFound = true;
                }
                today.add(Calendar.DAY_OF_YEAR, 1);
                if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    day = context.getString(R.string.day_after_tomorrow);
                    day = "'" + day + "', ";
                    isNextCounterDayFound = true;
                }

                // Dates past the day after tomorrow use the full weekday, month, day, year, hour
                // and minute format. A matched day uses the quoted label followed by the hour and
                // minute, for example "'<tomorrow>', " then the time.
                if (!isNextCounterDayFound) {
                    nextReminderDateText = new SimpleDateFormat(format, AppUtils.getLocale(context)).format(nextCounter.when);
                } else {
                    format = LunaTextFormatter.getFormattedString(context, R.string.a_hour_minutes, AppUtils.getLocaleCode(context));
                    nextReminderDateText = (new StringBuilder()).append(day).append(new SimpleDateFormat(format, AppUtils.getLocale(context)).format(nextCounter.when)).toString();
                }

                nextReminderNameText = nextCounter.name;

                // 같은 시간에 울리는 카운터 이름들을 나열
                StringBuilder sb = new StringBuilder();
                // A non-empty group replaces the single name with every member's name joined by ",
                // ". For example, A, B and C give "A, B, C".
                if (nextCountersList != null && !nextCountersList.isEmpty()) {
                    for (int i = NONE_INDEX; i <= (nextCountersList.size() - 1); i++) {
                        if (i != (nextCountersList.size() - 1)) {
                            sb.append(nextCountersList.get(i).name);
                            sb.append(", ");
                        } else {
                            sb.append(nextCountersList.get(i).name);
                        }
                    }
                    nextReminderNameText = sb.toString();
                }

                nextReminderText = "[" + nextReminderNameText + "] " + nextReminderDateText;
            } else {
                nextReminderText = "";
                nextReminderDateText = "";
                nextReminderNameText = "";
            }

            if (isNotifyOnly) {
                // In notify-only mode only lastMessage is updated. Nothing is posted.
                counterReminder.lastMessage = nextReminderText;
            } else {

                // Only grouped reminders count toward notifiedCount and accumulatedDelay. A single
                // reminder leaves both unchanged.
                if (nextCountersList != null && !nextCountersList.isEmpty()) {

                    counterReminder.notifiedCount++;
                    int delay = (counterReminder.accumulatedDelay == NONE_INDEX) ? 1500 : currentCounter.reminderDelay;

                    if (counterReminder.accumulatedDelay == NONE_INDEX) {
                        counterReminder.accumulatedDelay = 1500;
                    } else {
                        counterReminder.accumulatedDelay += delay;
                    }
                }

                String timeRemain = "";
                // The time prefix is kept only for the first reminder of a group, so that for
                // grouped counters the time is announced once.
                if (currentCounter.announceTime) {
                    timeRemain = AlarmTextFormatter.getAlarmPrefix(context) + AlarmTextFormatter.getAlarmSuffix(context) + context.getString(R.string.is) + ". ";
                    if (nextCountersList != null && !nextCountersList.isEmpty()) {
                        if (counterReminder.notifiedCount > 1) {
                            timeRemain = "";
                        }
                    }
                }

                // 알람이 울리고 있으면 25초 지연
                long alarmDelay = AlarmKlaxon.currentAlarm != null ? ((7 * DateUtils.SECOND_IN_MILLIS) + (18 * DateUtils.SECOND_IN_MILLIS)) : 0;
                new Handler(Looper.getMainLooper()).postDelayed(new ReminderDelayTask(counterReminder, handleNoti, currentCounter, context, nextCountersList, count, timeRemain, recentCounterName, valueCurrentString), alarmDelay);

                // During Do Not Disturb the notification is skipped, but the ReminderDelayTask
                // above is still posted.
                if (!DoNotDisturbSettingsActivity.DndSettingsFragment.isDndActiveNow(context)) {
                    if (!TextUtils.isEmpty(counterMemo)) {
                        counterReminder.sendNotification2(context, counterId, notificationTitle, currentCounterText, color, currentCounterText, handleNoti);
                    } else {
                        counterReminder.sendNotification2(context, counterId, notificationTitle, currentCounterText, color, currentCounterText, handleNoti);
                    }
                }
                nextReminderText = "[" + nextReminderNameText + "] " + nextReminderDateText;
                counterReminder.lastMessage = nextReminderText;
            }
        }

        return nextReminderText;
    }

    /**
     * Acts only when isNotify is true, which callers pass from handleNoti. After one second it
     * posts a ShowMessageTask with the counter name, or with the Do Not Disturb text when that
     * mode is active.
     */
    public static void showReminderMessage(CounterReminderReceiver counterReminder, boolean isNotify, Context context, String valueName) {
        if (isNotify) {
            try {
                boolean dndEnabled = DoNotDisturbSettingsActivity.DndSettingsFragment.isDndActiveNow(context);
                Handler h = new Handler(Looper.getMainLooper());
                String msg = valueName;

                if (dndEnabled) {
                    msg = context.getString(R.string.do_not_disturb_mode);
                }

                h.postDelayed(new ShowMessageTask(context, msg), 1000);

            } catch (Exception e) {
                e.getMessage();
                ErrorLog.logCaught(context);
            }
        }
    }

    /**
     * Builds a notification for one counter and posts it under the counter's id, so a later
     * reminder for the same counter replaces the earlier one. The notification is always built but
     * posted only when handleNoti is true, and any exception is logged.
     */
    public final void sendNotification2(Context context, int notiId, String title, String contextString, int defVal, String desc, boolean handleNoti) {

        try {
            Intent intent = new Intent(context, CountersActivity.class);  // Intent가 실행될 Activity 지정
            intent.setPackage("com.evtavo.hourlyreminder");
            intent.putExtra("id", notiId);
            intent.putExtra("fromReminderNotification", true);  // Intent로 값 넘겨줌
            // One PendingIntent per counter (request code = its id), shared by the notification body
            // and the action button and brought up to date on each post. FLAG_IMMUTABLE is added on
            // API 23 and later.
            int flag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intent, flag);    // PendingIntent 생성

            // One fixed channel id is used for every counter reminder.
            String CHANNEL_ID = "reminder_notification_channel";
            NotificationCompat.Builder notificationBuilder;
            NotificationCompat.BigTextStyle bigStyle;

            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            bigStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
            bigStyle.bigText(desc);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Android vibration timing: wait 0 ms, vibrate 50, pause 100, vibrate 50.
            long[] vibrationPattern = {0L, 50L, 100L, 50L};

            notificationBuilder.setSmallIcon(R.drawable.ic_counter_notification);          // notification icon

            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(contextString);

            notificationBuilder.setAutoCancel(true);       // AutoCancel 설정
            notificationBuilder.setSound(defaultSoundUri);                          // Sound 설정
            notificationBuilder.setStyle(bigStyle);                                   // BigStyle 설정
            notificationBuilder.setColor(defVal);
            // Grouping by title bundles notifications that share the same title text.
            notificationBuilder.setGroup(title);

            notificationBuilder.setColorized(true);

            notificationBuilder.setVibrate(vibrationPattern);

            notificationBuilder.setSubText(context.getString(R.string.counter_name_title));

            // The light uses the counter's color, on for 800 ms and off for 1000 ms.
            notificationBuilder.setLights(defVal, 800, 1000);

            notificationBuilder.setDefaults(1);

            notificationBuilder.setContentIntent(pendingIntent);                            // 알림바를 눌러 액티비티를 열기 위한 intent 설정

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and later this asks for immediate display instead of the system's
                // deferral of foreground-service notifications.
                notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
            }

            String actionTxt = context.getString(R.string.edit_sentence_now);
            // The edit action reuses the body's PendingIntent, so both open the counters screen
            // for this counter.
            notificationBuilder.addAction(R.drawable.ic_edit, actionTxt, pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Oreo (+ Android 8.0 - API 26)
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                String channelName = context.getString(R.string.counter_reminder_alarm);      // The user-visible name of the notification channel.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating a channel whose id already exists does not change its sound or
                // vibration, so those settings apply only when the channel is first created.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);    // Creates a notification channel

                // The group uses the channel's display name as both its id and its name.
                NotificationChannelGroup group = new NotificationChannelGroup(channelName, channelName);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannelGroup(group);
                }
                mChannel.setGroup(channelName);

                mChannel.setSound(defaultSoundUri, audioAttributes);
                mChannel.setVibrationPattern(vibrationPattern);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }

                notificationBuilder.setChannelId(CHANNEL_ID);

            }

            if (notificationManager != null && handleNoti) {
                // notify() with the same id replaces any notification still shown for that
                // counter.
                notificationManager.notify(notiId, notificationBuilder.build());
            }
        } catch (Exception e) {
            AppUtils.logError(context, "sendNotification() ", e.getLocalizedMessage());
        }
    }

    // 클론 리스트 만들기
    public static ArrayList<CounterItem> cloneList(List<CounterItem> counterListNew) {
        // Clones each element so later changes to the originals do not reach the copy. An item
        // whose clone throws CloneNotSupportedException is logged and left out, so the copy can be
        // shorter than the source.
        ArrayList<CounterItem> clone = new ArrayList<>(counterListNew.size());

        for (Iterator<CounterItem> i = counterListNew.iterator(); i.hasNext();) {
            try {
                clone.add((CounterItem) (i.next()).clone());
            } catch (CloneNotSupportedException ex) {
                AppUtils.logError(AppApplication.appContext, "cloneList ", ex.getLocalizedMessage());
            }
        }
        return clone;
    }
}
