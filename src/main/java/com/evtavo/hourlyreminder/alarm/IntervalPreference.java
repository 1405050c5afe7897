/*
 * Settings row for an interval reminder: a switch, plus a title and summary that open a dialog
 * where the user picks an interval from 1 to 30 minutes and chooses whether the series restarts at
 * the hourly minute each hour. Any interval other than 30 needs an in-app entitlement. On Yes, the
 * choices are stored in preferences, the row is persisted as on, and scheduleAlarm moves the alarm
 * stored under id 25 to the next interval slot. IntervalUpdateTask then reschedules again in the
 * background and refreshes the row. The dialog is built lazily behind the dialogBuilder guard, and
 * the cancel, No and task-finish paths set the builder and dialogView back to null so the next
 * open starts fresh.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * The row persists only an on/off boolean under its own key; the interval length and the o'clock
 * flag are kept in the separate preferences 'interval_minute' and 'interval_from_oclock'.
 */
public class IntervalPreference extends Preference {

    public static String LOG_TAG = "[IntervalPreference] ";
    /** The one the board opened last. */
    public static IntervalPreference sInstance;
    public TextView titleView;
    Drawable background;
    /**
     * Static, so it is shared by all instances. Each onCreateView sets it, and getSummaryView2
     * uses it as the parent to inflate into when no row view exists yet.
     */
    private static ViewGroup parentGroup = null;
    /**
     * Minute of the hourly reminder, read from MinutelyPreference each time the dialog opens.
     * updateExample and the no-interval checks add the interval to it; for example 50 + 15 = 65
     * means no interval slot fits before the next hour.
     */
    private int currentMinutes = 0;
    /**
     * Interval in minutes, loaded from 'interval_minute' with a default of 30. The picker listener
     * overwrites it while the dialog is open, before anything is confirmed, so it can differ from
     * the stored value until the dialog closes.
     */
    public int intervalMinutes = 30;

    public Context context = null;

    public Alarm.RepeatDays alarmData = new Alarm.RepeatDays(0);

    /**
     * Set by the Yes button when the confirmed value differs from the field at that moment;
     * IntervalUpdateTask clears it when it finishes.
     */
    public boolean changedMinutes = false;
    LayoutInflater inflater;

    View dialogView = null;
    ImageButton imageButton = null;
    NumberPicker intervalPicker = null;

    TextView exampleTextView = null;
    TextView exampleDetailView = null;
    TextView fromOclockTextView = null;
    SwitchCompat fromOclockCheckBox = null;

    private Button firstButton = null;
    private Button secondButton = null;

    /**
     * Snapshot of the stored switch state, taken in onSetInitialValue; the other methods call
     * getPersistedBoolean directly.
     */
    public boolean persistedValue = false;

    public TextView summaryView = null;

    public View rootView = null;
    LayoutInflater layoutInflater = null;
    private ImageView iconView = null;

    public SwitchCompat switchCompat = null;
    public RelativeLayout widgetFrame = null;

    /**
     * True when the switch itself was toggled, in which case checking it enables the interval at
     * once. Title and summary taps set it to false first, so the check they cause opens the dialog
     * instead. The close paths set it back to true.
     */
    private boolean fromSwitchClick = true;

    TimePickerDialog timePickerDialog = null;
    AlertDialog.Builder dialogBuilder = null;
    AlertDialog dialog = null;
    public boolean dialogCancelled = false;

    /**
     * Picker choices in minutes. The NumberPicker runs over the indexes 0 to 10 of this array and
     * displays these strings, so picker.getValue() is an index, not a minute count. Index 10 holds
     * 30, the only value allowed without a purchase.
     */
    String[] intervalValues = {"1", "2", "3", "4", "5", "6", "10", "12", "15", "20", "30"};

    /**
     * Cached entitlement: true if either the intervals entitlement or the all-features entitlement
     * is owned. It is re-read when the dialog opens and again when Yes is pressed.
     */
    boolean purchased = false;
    private String intervalSummary = "";

    public String exampleText = "";

    /**
     * Loads the stored interval and sets the summary and title before any view exists. The
     * fallback text for 'interval_summary' is used only until updateExample first saves a
     * generated example list.
     */
    public IntervalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        AppLogger.logInfo(LOG_TAG + "IntervalPreference()");
        this.intervalMinutes = IntervalPreference.getIntervalMinutes(this.context);
        this.intervalSummary = ReminderUtils.getStringPreferenceOr("interval_summary", context.getString(R.string.example) + " 08:00, 09:00, 10:00, 11:00...", this.context);

        setSummary(buildSummaryText());
        setTitle(buildTitle(IntervalPreference.isIntervalEnabled(this.context)));
    }

    /**
     * Writes the same key that isIntervalEnabled reads. It does not schedule or disable the alarm
     * itself.
     */
    public static void saveEnabled(Context con, boolean isEnabled) {
        ReminderUtils.saveDefaultPreferenceBool("key_setting_interval", isEnabled, con);
    }

    //-----------------------------------------------------------------------
    private void inflatePreferenceView(ViewGroup parent) {
        // Inflates the row and wires up its views. onCreateView calls this only while rootView is
        // null, so it runs once per instance. The switch starts from the persisted boolean,
        // defaulting to off.
        layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = layoutInflater.inflate(R.layout.z_switch_preference, parent, false);

        summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        titleView = (TextView) rootView.findViewById(android.R.id.title);
        iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);

        if (iconView != null) {
            iconView.setImageResource(R.drawable.ic_forward_30_black_24dp);
        }
        widgetFrame = (RelativeLayout) rootView.findViewById(android.R.id.widget_frame);

        background = rootView.getBackground();

        switchCompat = (SwitchCompat) rootView.findViewById(R.id.z_switch_compat);

        // setChecked runs before the listener is attached, so restoring the stored state here does
        // not persist anything, schedule an alarm or open the dialog.
        switchCompat.setChecked(getPersistedBoolean(false));

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                AppLogger.logInfo(LOG_TAG + "mSwitchCompat.setOnCheckedChangeListener mFromSwitchClick = " + fromSwitchClick);
                if (switchCompat.isChecked()) {

                    // The check came from a title or summary tap, so the dialog takes over. It
                    // persists the value and schedules only when Yes is pressed; cancelling turns
                    // the switch back off.
                    if (!fromSwitchClick) {
                        showMinutelyDialog2(context);
                    } else {
                        // Direct toggle on: enable using the already stored interval and o'clock
                        // flag, schedule the alarm, refresh the summary of the default preference,
                        // then ask the activity to refresh.
                        IntervalPreference.this.persistBoolean(true);
                        setSummary(IntervalPreference.this.makeSummary2());
                        setTitle(IntervalPreference.this.buildTitle(true));
                        IntervalPreference.scheduleAlarm(context);

                        SettingsActivity ca = ReminderUtils.getSettingsActivity();
                        SettingsActivity.textOfDefaultPreference.setSummary(SettingsActivity.textOfDefaultPreference.makeSummary());

                        ca.scheduleRefresh(false);
                    }
                } else {
                    // Direct toggle off: persist false and disable alarm 25. Turning the row on
                    // again goes through scheduleAlarm, which gives the alarm a new time before
                    // enabling it.
                    IntervalPreference.this.persistBoolean(false);
                    setSummary(context.getString(R.string.settings_interval_summary_off));
                    setTitle(IntervalPreference.this.buildTitle(false));
                    AlarmStore.enableAlarm(context, 25, false);
                    SettingsActivity ca = ReminderUtils.getSettingsActivity();
                    SettingsActivity.textOfDefaultPreference.setSummary(SettingsActivity.textOfDefaultPreference.makeSummary());

                    ca.scheduleRefresh(false);
                }

                ReminderUtils.sendAnalyticsEvent(context, "[INTERVAL]", "IS O'CLOCK START", "" + switchCompat.isChecked());
            }

        });


        // Tapping the title always opens the dialog. If the switch was off, setChecked(true)
        // already opens it through the listener, and the later call then does nothing because
        // dialogBuilder is already set.
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fromSwitchClick = false;

                if (!switchCompat.isChecked()) {
                    switchCompat.setChecked(true);
                }
                AppLogger.logInfo(LOG_TAG + "mTitle.setOnClickListener = " + switchCompat.isChecked());

                showMinutelyDialog2(context);
            }
        });

        // Works like the title tap. The order matters: fromSwitchClick must be false before
        // setChecked(true), or the listener would enable the interval without showing the dialog.
        summaryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fromSwitchClick = false;

                if (!switchCompat.isChecked()) {
                    switchCompat.setChecked(true);
                }
                showMinutelyDialog2(context);
            }
        });
    }

    public static void rescheduleIfEnabled(Context context) {
        if (!isIntervalEnabled(context)) {
            return;
        }
        scheduleAlarm(context);
    }

    /**
     * Returns the stored interval, or 30 when none was saved. The alarm is always computed from
     * this value, never from the live picker field.
     */
    public static int getIntervalMinutes(Context context) {
        return ReminderUtils.getIntPreference("interval_minute", 30, context);
    }

    /**
     * The head line of the board, as getTitleForHead2 builds it, from the stored switch.
     */
    public static String getSummary(Context context) {
        if (!isIntervalEnabled(context)) {
            return context.getString(R.string.mid) + " [X]";
        }
        // Reads the interval from preferences, so it works without an instance. The o'clock flag
        // does not change this text.
        return context.getString(R.string.mid) + " " + context.getString(R.string.custom_title_interval_head, getIntervalMinutes(context));
    }

    public static boolean isIntervalEnabled(Context context) {
        return ReminderUtils.getDefaultBoolPreference("key_setting_interval", false, context);
    }

    /**
     * Inflates the layout on first use. Otherwise it detaches the kept view from its previous
     * dialog, because a View can have only one parent and setView would throw while the old one is
     * still attached.
     */
    private void resetDialogLayout() {
        if (this.dialogView == null) {
            initDialogLayout();
        } else {
            ViewGroup viewGroup = (ViewGroup) this.dialogView.getParent();

            if (viewGroup != null) {
                viewGroup.removeView(this.dialogView);
                AppLogger.logInfo(LOG_TAG + "setDialogLayout() removeView");
            }
        }
    }

    /**
     * Builds the dialog content only when dialogView is null. The close paths reset it to null, so
     * a reopened dialog gets fresh views and a checkbox state reloaded from preferences.
     */
    private void initDialogLayout() {
        AppLogger.logInfo(LOG_TAG + "setDialogDefaultLayout() mDialogView = " + this.dialogView);

        if (this.dialogView == null) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dialogView = inflater.inflate(R.layout.z_interval_dialog, null);

            this.intervalPicker = (NumberPicker) this.dialogView.findViewById(R.id.numberPicker_dialog_interval);
            this.exampleTextView = (TextView) this.dialogView.findViewById(R.id.custom_minutes_example);
            this.exampleDetailView = (TextView) this.dialogView.findViewById(R.id.custom_minutes_example_detail);
            // Lets the example list, which spans several hour groups, scroll inside its view.
            this.exampleDetailView.setMovementMethod(new ScrollingMovementMethod());

            ReminderUtils2.setBackgroundCompat((LinearLayout) dialogView.findViewById(R.id.interval_example_layout), ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));

            ReminderUtils2.setPickerDividerColor(this.intervalPicker, ReminderUtils2.getPrimaryDarkColor(context));

            this.fromOclockTextView = (TextView) dialogView.findViewById(R.id.interval_from_oclock_textview);
            // Tapping the label toggles the switch next to it. setChecked also fires the checkbox
            // listener, which rebuilds the example.
            this.fromOclockTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    boolean isChecked = fromOclockCheckBox.isChecked();

                    fromOclockCheckBox.setChecked(!isChecked);
                    AppLogger.logInfo(LOG_TAG + "mFromOclockTv() mFromOclockCb.isChecked() = " + isChecked);

                    updateExample(intervalMinutes);
                }
            });
            // For other locales the label is built by getStringWithSuffix from a 0-minute text.
            // showMinutelyDialog2 replaces this label with the real hourly minute every time the
            // dialog opens.
            if (!ReminderUtils.isKorean(context)) {
                String temp = ReminderUtils2.getStringWithSuffix(R.string.custom_minute_from_oclock, context.getString(R.string.minutes, "0"), this.context);
                this.fromOclockTextView.setText(temp);
            }
            this.fromOclockCheckBox = (SwitchCompat) this.dialogView.findViewById(R.id.interval_from_oclock_checkbox);

            // The checkbox takes the saved flag only when the view is inflated; only the Yes
            // button writes it back.
            boolean checked = ReminderUtils.getBoolPreference("interval_from_oclock", false, context);

            if (checked) {
                this.fromOclockCheckBox.setChecked(true);
            } else {
                this.fromOclockCheckBox.setChecked(false);
            }

            // The listener is attached after the initial setChecked, so loading the saved state
            // does not trigger an example rebuild.
            this.fromOclockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateExample(intervalMinutes);
                }
            });
        }
    }

    /**
     * Repositions alarm 25 at the next interval slot. It reads the o'clock flag, the interval and
     * the hourly minute from preferences, so any value the caller wants applied must be saved
     * before this runs.
     */
    private static void scheduleAlarm(Context ctx) {
        boolean isFromOclock = ReminderUtils.getBoolPreference("interval_from_oclock", false, ctx);
        int intervalMin = getIntervalMinutes(ctx);
        int hourlyMinutes = MinutelyPreference.readMinutes(ctx);

        // With the o'clock flag, the series restarts at the hourly minute every hour. If a single
        // step already reaches the next hour, no slot lies between reminders: hourly 40 + interval
        // 20 = 60 disables the interval alarm and returns.
        if (isFromOclock && hourlyMinutes + intervalMin >= 60) {
            AppLogger.logInfo(LOG_TAG
                    + "[No Interval] \uc815\uac01\uc774\ub9cc \uc6b8\ub9b0\ub2e4. \uc65c\ub0d0\uba74 isFromOclock && (hourly_min + interval_min >=60)");
            AlarmStore.enableAlarm(ctx, 25, false);
            return;
        }

        long nextAlarmInterval = intervalMin * 60 * 1000;

        Calendar calendar = Calendar.getInstance();

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = calendar.get(Calendar.MINUTE);

        // hour starts at the current hour and minutes at the hourly minute. The branches below
        // move minutes in steps of intervalMin. needSave means the current hour offered no usable
        // slot, so the next alarm's hour is used instead.
        int hour = currentHour, minutes = hourlyMinutes;
        boolean needSave = true;

        // Record 25 is updated and enabled at the end. nextAlarm supplies the repeat days copied
        // onto it.
        final Alarm alarm = AlarmStore.getAlarm(ctx.getContentResolver(), 25);
        Alarm nextAlarm = AlarmStore.getAlarm(ctx.getContentResolver(), currentHour + 1);

        // When an alarm is active for the current hour, look for the first slot after now within
        // this hour. Example: hourly 0, interval 15, now :20 steps to 15, then 30; since 20 < 30
        // the slot is :30 this hour.
        if (ReminderUtils2.isAlarmActiveToday(currentHour, ctx)) {
            needSave = false;

            // you're on alarm
            if (currentMinutes >= hourlyMinutes) {
                // current minutes is already larger than old alarm time
                do {
                    minutes = minutes + intervalMin;
                    AppLogger.logInfo(LOG_TAG + "[Active Hour]repeat alarm now:next = " + currentMinutes + ":" + minutes);

                    // Stepping past the hour leaves no slot in this hour, so fall back to the next
                    // alarm's hour.
                    if (minutes >= 60) {
                        needSave = true;
                        break;
                    } else if (currentMinutes < minutes) {
                        break;
                    }
                } while (true);
            } else {
                // Now is still before the hourly minute. With the o'clock flag no slot comes
                // before the hourly minute, so the next-alarm path decides.
                if (isFromOclock) {
                    // alarm as a new "o'clock alarm"
                    minutes = hourlyMinutes;
                    needSave = true;
                } else if (hourlyMinutes - intervalMin > currentMinutes) {
                    // Step back by the interval towards the current time
                    minutes = hourlyMinutes - intervalMin;

                    // Steps back from one interval before the hourly minute to the smallest slot
                    // that is still after now. Example: hourly 45, interval 10, now :12 gives 35,
                    // 25, 15, then stops because 5 <= 12; the result is :15.
                    do {
                        if ((minutes - intervalMin) <= currentMinutes) {
                            break;
                        }
                        minutes = minutes - intervalMin;
                    } while (currentMinutes <= minutes);
                } else {
                    // Use a hourly alarm as a new interval
                    minutes = hourlyMinutes;
                    // No earlier slot lies after now. For example, with hourly 45, interval 40 and
                    // now :12, the earlier slot 45 - 40 = 5 is not after 12, so defer to the next
                    // alarm's hour.
                    needSave = true;
                }
            }

            AppLogger.logInfo(LOG_TAG + "[Active Hour]repeat alarm = " + currentHour + ":" + minutes);
        } else {
            // No alarm is active this hour, so the slot is always taken from the next alarm.
            needSave = true;
        }

        // Whatever minutes held before is discarded here; the slot is rebuilt from the hourly
        // minute and the hour of the next upcoming alarm.
        if (needSave) {
            minutes = hourlyMinutes;
            // With no upcoming alarm, the method returns without saving and leaves alarm 25 as it
            // was.
            nextAlarm = AlarmStore.getNextAlarm(ctx, true);
            Calendar cal = Calendar.getInstance();

            if (nextAlarm != null) {

                AppLogger.logInfo(LOG_TAG + "[Interval] next alarm =" + AppLogger.formatTimestamp(nextAlarm.time));

                cal.setTimeInMillis(nextAlarm.time);

                // With the o'clock flag, the first slot is one interval after the hourly minute in
                // that hour; hourly 0 with interval 20 gives :20.
                if (isFromOclock) {
                    hour = cal.get(Calendar.HOUR_OF_DAY);
                    minutes = minutes + intervalMin;
                    AppLogger.logInfo(LOG_TAG + "[Inactive fromOclock]repeat alarm set = " + hour + ":" + minutes);
                } else {
                    hour = cal.get(Calendar.HOUR_OF_DAY);

                    // Without the flag, the series is aligned to the hourly minute and the
                    // earliest slot in the hour is taken. Hourly 45 with interval 10 steps through
                    // 35, 25, 15, 5 and stops at :05. Hourly 5 with interval 10 cannot step back
                    // and gives :15.
                    if (minutes - intervalMin < 0) {
                        minutes = minutes + intervalMin;
                    } else {
                        do {
                            minutes = minutes - intervalMin;
                            if (minutes < intervalMin) {
                                break;
                            }
                        } while (true);
                    }
                }
            } else {
                AppLogger.logInfo(LOG_TAG + "[Inactive fromOclock] alarm == null");
                return;
            }
        }

        // Saving with enabled set to true both moves the alarm and switches it on. If record 25
        // does not exist, nothing is scheduled.
        if (alarm != null) {
            alarm.hour = hour;
            alarm.minute = minutes;
            alarm.repeatDays = nextAlarm.repeatDays;
            alarm.enabled = true;

            AlarmStore.saveAlarm(ctx, alarm);
            AppLogger.logInfo(LOG_TAG + "Interval nextAlarm trigger = " + hour + ":" + minutes);
        } else {
            AppLogger.logError(LOG_TAG + "Interval nextAlarm == null");
        }
    }

    /**
     * Builds the row summary from the stored enabled flag, the interval field and the hourly
     * minute. The Korean locale uses its own word order. Both branches switch to the single
     * no-interval sentence when the o'clock flag is set and hourly + interval reaches 60, the same
     * cut-off scheduleAlarm uses.
     */
    private String buildSummaryText() {
        boolean isFromOclock = false;
        int intervalMin = this.intervalMinutes;
        int hourlyMinutes = MinutelyPreference.readMinutes(this.context);
        String result = "";

        if (!isIntervalEnabled(this.context)) {
            result = context.getString(R.string.settings_interval_summary_off);
        } else {

            if (ReminderUtils.isKorean(context)) {
                isFromOclock = ReminderUtils.getBoolPreference("interval_from_oclock", false, this.context);

                if (isFromOclock) {
                    if ((intervalMin + hourlyMinutes) >= 60) {
                        result = context.getString(R.string.custom_all_sentence_minutes_no_interval, hourlyMinutes, intervalMinutes);
                    } else {
                        result += "[" + context.getString(R.string.minutes, Integer.toString(hourlyMinutes)) + "]";
                        result += " " + context.getString(R.string.custom_from);
                        result += " [" + context.getString(R.string.minutes, Integer.toString(intervalMin)) + "]";
                        result += " " + context.getString(R.string.custom_interval);
                    }
                } else {
                    result += "[" + context.getString(R.string.minutes, Integer.toString(intervalMin)) + "]";
                    result += " " + context.getString(R.string.custom_interval);
                }
            } else {
                if (ReminderUtils.getBoolPreference("interval_from_oclock", false, this.context)) {
                    // if will hit the new hour, then we don't need interval

                    if ((intervalMin + hourlyMinutes) >= 60) {
                        result = context.getString(R.string.custom_all_sentence_minutes_no_interval, hourlyMinutes, intervalMinutes);
                    } else {
                        result += "[" + context.getString(R.string.minutes, Integer.toString(hourlyMinutes)) + "]";
                        result += " " + context.getString(R.string.custom_to);

                        result += " " + context.getString(R.string.every);
                        result += " [" + context.getString(R.string.minutes, Integer.toString(intervalMin)) + "]";
                    }
                } else {

                    result += context.getString(R.string.every);
                    result += " [" + context.getString(R.string.minutes, Integer.toString(intervalMin)) + "]";
                }
            }
        }

        return result;
    }

    /**
     * Also checks the row's own persisted boolean. If it is off, the off text is returned even
     * when key_setting_interval says enabled.
     */
    private String makeSummary2() {
        String summary = buildSummaryText();

        boolean checked = getPersistedBoolean(false);
        AppLogger.logInfo(LOG_TAG + "makeSummary() getPersistedBoolean() = " + checked);

        if (!checked) {
            summary = context.getString(R.string.settings_interval_summary_off);
        }

        AppLogger.logInfo(LOG_TAG + "makeSummary() summary = " + summary);
        return summary;
    }

    /**
     * Linear search of intervalValues for a minute count; 15 gives index 8. If nothing matches,
     * the loop runs to the end and returns the array length, 11.
     */
    int indexOfValue(int value) {
        int index = 0;

        for (index = 0; index < this.intervalValues.length; index++) {
            if (Integer.parseInt(this.intervalValues[index]) == value) {
                break;
            }
        }
        return index;
    }

    /**
     * Returns the cached summary view, or tries to inflate a new row into the static parentGroup.
     * It returns null when neither a row view nor a parent is known.
     */
    public TextView getSummaryView2() {
        AppLogger.logInfo(LOG_TAG + "getSummaryView() mSummary = " + summaryView
                + " mParent = " + IntervalPreference.parentGroup
                + " mRootView = " + rootView);

        if (summaryView != null) {
            return summaryView;
        }

        if (parentGroup == null && rootView != null) {
            parentGroup = (ViewGroup) rootView.getParent();
        }

        if (parentGroup != null) {
            if (rootView == null) {
                final LayoutInflater layoutInflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rootView = layoutInflater.inflate(R.layout.z_switch_preference, parentGroup, false);
            }

            if (rootView != null) {
                summaryView = (TextView) rootView.findViewById(android.R.id.summary);
            }
        }

        return summaryView;
    }

    /**
     * Builds the title from an on/off flag passed in rather than the stored one, so the switch
     * listener can label the row directly. The interval comes from the field.
     */
    public String buildTitle(boolean isStart) {
        String result = "";

        if (isStart) {
            if (ReminderUtils.getBoolPreference("interval_from_oclock", false, this.context)) {
                result = context.getString(R.string.interval_title)
                        + " " + context.getString(R.string.custom_title_interval_from_oclock_example, intervalMinutes);
            } else {
                result = context.getString(R.string.interval_title) + " " + context.getString(R.string.custom_title_interval_example, intervalMinutes);
            }
        } else {
            result = context.getString(R.string.interval_title) + " [" + context.getString(R.string.auto_silence_never) + "]";
        }

        return result;
    }

    /**
     * Opens the interval dialog unless one is already being built or shown, which a non-null
     * dialogBuilder signals. It also replaces the context field with the context passed in, and
     * the later callbacks use that one.
     */
    public void showMinutelyDialog2(final Context context) {
        this.context = context;
        AppLogger.logInfo(LOG_TAG + "showMinutelyDialog() mBuilder = " + this.dialogBuilder);

        if (this.dialogBuilder == null) {

            ReminderUtils.doVibTwice2(context);

            // Must run before anything touches the picker or the labels, because it makes sure
            // dialogView and its child fields exist.
            resetDialogLayout();

            this.currentMinutes = MinutelyPreference.readMinutes(context);

            // The label shows the hourly minute. currentMinutes is refreshed on every open, so the
            // examples and the no-room checks follow changes to the hourly setting.
            String temp = context.getString(R.string.custom_minute_from_oclock, this.currentMinutes);
            this.fromOclockTextView.setText(temp);

            this.purchased = InAppPurchaser.Entitlements.hasIntervals(context);

            if (!this.purchased) {
                this.purchased = InAppPurchaser.Entitlements.hasAll(context);
            }

            // Live preview only; nothing is stored until Yes. It updates intervalMinutes and warns
            // when the o'clock flag leaves no room (for example hourly 50 + 15 >= 60). It then
            // rebuilds the example and warns when a paid value is picked without the entitlement.
            this.intervalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    int selectedIndex = intervalPicker.getValue();
                    String selectedValue = intervalValues[selectedIndex];
                    int temp = Integer.parseInt(selectedValue);
                    intervalMinutes = temp;

                    if (fromOclockCheckBox.isChecked() && (currentMinutes
                            + intervalMinutes) >= 60) {

                        ReminderUtils.doVibAppOff2(IntervalPreference.this.context);
                        ReminderUtils.showToast(200, IntervalPreference.this.context.getString(R.string.custom_all_sentence_minutes_no_interval, currentMinutes, temp), 0, IntervalPreference.this.context);
                    }

                    updateExample(temp);

                    if (temp != 30
                            && !IntervalPreference.this.purchased) {
                        ReminderUtils.doVibAppOff2(context);
                        ReminderUtils.showToast(100, IntervalPreference.this.context.getString(R.string.settings_inapp_get_interval_toast), 0, IntervalPreference.this.context);
                    }
                }
            });

            // Reloads the stored interval so that a preview value from a cancelled dialog does not
            // carry over into this one.
            this.intervalMinutes = IntervalPreference.getIntervalMinutes(context);
            updateExample(this.intervalMinutes);

            this.intervalPicker.setMaxValue(10);
            this.intervalPicker.setMinValue(0);
            this.intervalPicker.setDisplayedValues(this.intervalValues);
            this.intervalPicker.setWrapSelectorWheel(true);
            // The picker works on indexes, so the stored minute count is mapped to its position;
            // 30 becomes index 10.
            this.intervalPicker.setValue(indexOfValue(this.intervalMinutes));

            this.dialogBuilder = new AlertDialog.Builder(context, R.style.PauseDialog);

            this.dialogBuilder.setTitle(null);

            // These builder listeners are empty because the real handlers are set on the Button
            // views in onShow. That replaces the builder's own click handling, which would dismiss
            // the dialog on every click, so Yes can keep the dialog open while a purchase is
            // needed.
            this.dialogBuilder.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            this.dialogBuilder.setNegativeButton(context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // The Buy button exists only when no entitlement is owned.
            if (!this.purchased) {
                this.dialogBuilder.setNeutralButton(R.string.settings_inapp_get_interval_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            // Runs on back, on an outside tap and on each dialog.cancel() call below. If the
            // switch was turned on only to open the dialog and nothing was confirmed, the
            // persisted value is still false, so the switch is turned back off; its listener then
            // disables the alarm. Clearing dialogBuilder and dialogView lets the next open rebuild
            // the dialog.
            this.dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    try {
                        SettingsActivity ca = ReminderUtils.getSettingsActivity();
                        ca.showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (dialog != null) {
                        dialog.cancel();
                    }

                    boolean prefChecked = getPersistedBoolean(false);

                    if (!prefChecked && switchCompat != null) {
                        switchCompat.setChecked(false);
                    }

                    IntervalPreference.this.dialogBuilder = null;

                    fromSwitchClick = true;
                    dialogCancelled = false;
                    IntervalPreference.this.dialogView = null;
                }

            });

            this.dialogBuilder.setCancelable(true);

            this.dialogBuilder.setView(this.dialogView);

            this.dialog = this.dialogBuilder.create();

            final int color = ReminderUtils2.getPrimaryColor(context);

            // Dialog buttons exist only after show, so their colours and click handlers are
            // installed here.
            this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    final Button firstButton = IntervalPreference.this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    final Button secondButton = IntervalPreference.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    final Button thirdButton = IntervalPreference.this.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                    firstButton.setTextColor(color);
                    secondButton.setTextColor(color);
                    thirdButton.setTextColor(color);

                    // No: turns the switch back off if nothing is persisted, reports false to the
                    // change listener and closes. The stored interval and o'clock flag stay
                    // untouched.
                    firstButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            AppLogger.logInfo(LOG_TAG + "setNegativeButton getPersistedBoolean() = " + IntervalPreference.this.getPersistedBoolean(false));

                            ReminderUtils.showToast(10, IntervalPreference.this.context.getString(android.R.string.cancel), 0, IntervalPreference.this.context);

                            try {
                                SettingsActivity ca = ReminderUtils.getSettingsActivity();
                                ca.showInterstitialAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            boolean prefChecked = getPersistedBoolean(false);
                            if (!prefChecked && switchCompat != null) {
                                switchCompat.setChecked(false);
                            }

                            callChangeListener(false);

                            IntervalPreference.this.dialogBuilder = null;

                            fromSwitchClick = true;

                            IntervalPreference.this.dialog.cancel();

                            IntervalPreference.this.dialogView = null;
                        }
                    });

                    secondButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            int selectedIndex = intervalPicker.getValue();
                            String selectedValue = intervalValues[selectedIndex];
                            int temp = Integer.parseInt(selectedValue);

                            // The entitlement is checked again at confirm time, so a purchase made
                            // through the Buy button while the dialog is open takes effect.
                            purchased = InAppPurchaser.Entitlements.hasIntervals(context);

                            if (!purchased) {
                                purchased = InAppPurchaser.Entitlements.hasAll(IntervalPreference.this.context);
                            }

                            // A paid value without an entitlement keeps the dialog open and starts
                            // the purchase flow; nothing is saved.
                            if (!purchased && temp != 30) {
                                ReminderUtils.showToast(10, IntervalPreference.this.context.getString(R.string.settings_inapp_get_interval_toast), 1, IntervalPreference.this.context);

                                SettingsActivity ca = (SettingsActivity) ReminderUtils.getSettingsActivity();

                                ca.inAppOfPurchasePreference.showPurchaseDialog();

                                return;
                            }

                            // The interval and the o'clock flag are saved before scheduleAlarm,
                            // which reads both from preferences.
                            ReminderUtils.savePreferenceInt("interval_minute", temp, IntervalPreference.this.context);

                            changedMinutes = false;

                            if (intervalMinutes != temp) {
                                changedMinutes = true;
                            }

                            intervalMinutes = temp;

                            ReminderUtils.savePreferenceBool("interval_from_oclock", fromOclockCheckBox.isChecked(), IntervalPreference.this.context);

                            AppLogger.logInfo(LOG_TAG + "setPositiveButton mIntervalValue = " + intervalMinutes);

                            // Order: persist the row as on, schedule the alarm, then report true
                            // to the change listener.
                            IntervalPreference.this.persistBoolean(true);

                            scheduleAlarm(IntervalPreference.this.context);

                            callChangeListener(true);

                            if (switchCompat != null) {
                                if (!switchCompat.isChecked()) {
                                    switchCompat.setChecked(true);
                                }
                            }

                            // The background task reschedules and rebuilds the summary off the
                            // main thread, then updates the row and clears the dialog state.
                            IntervalUpdateTask task = new IntervalUpdateTask();
                            if (task != null) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            ReminderUtils.sendAnalyticsEvent(IntervalPreference.this.context, "[INTERVAL]", "VALUE", "" + intervalMinutes);

                            Locale locale = IntervalPreference.this.context.getResources().getConfiguration().locale;

                            // cancel() also runs the OnCancelListener, which clears the builder
                            // and the view. The persisted value is already true by now, so the
                            // switch is not turned back off.
                            IntervalPreference.this.dialog.cancel();
                        }
                    });

                    thirdButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            SettingsActivity ca = (SettingsActivity) ReminderUtils.getSettingsActivity();

                            ca.inAppOfPurchasePreference.showPurchaseDialog();
                        }
                    });

                }
            });

            // The dialog is shown 200 ms later on the main looper, and only if it is not already
            // showing.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }, 200);
        }
    }

    void updateSummary() {
        String summary = makeSummary2();

        setSummary(summary);
    }

    /**
     * Builds the example reminder list for the dialog. It starts at 8 o'clock and ends with the
     * first entry in 11 o'clock. It needs the dialog layout for fromOclockCheckBox and a positive
     * interval; with zero the hour loop would never end.
     */
    public void updateExample(final int intervalMinutes) {
        int hourArr[] = {8, 9, 10, 11};
        int tempMinutes = this.currentMinutes;
        String example_first = "08:";
        String example_second = "";
        int exampleTaskCounter = 0;
        final boolean checked = this.fromOclockCheckBox.isChecked();

        // Without the o'clock flag, the series is aligned to the hourly minute, so walk back to
        // the earliest slot in the hour. Hourly 25 with interval 10 gives 15, 5, -5, then adds 10
        // back for 08:05. Hourly 20 with interval 10 stops at exactly 0.
        if (!checked) {
            do {
                tempMinutes = tempMinutes - intervalMinutes;
                if (tempMinutes <= 0) {
                    break;
                }
            } while (true);

            if (tempMinutes < 0) {
                tempMinutes += intervalMinutes;
            }
        }

        example_first += (tempMinutes < 10) ? ("0" + tempMinutes) : (String.valueOf(tempMinutes));
        example_first += ", ";

        // list the reminders until the third following hour is reached
        while (exampleTaskCounter < hourArr.length - 1) {
            boolean skip = false;

            // Each step adds the interval. Passing 60 moves to the next hour in hourArr and
            // inserts a blank line, so the loop ends after the third wrap, having written one
            // entry for 11 o'clock.
            tempMinutes += intervalMinutes;

            if (tempMinutes >= 60) {
                exampleTaskCounter++;
                skip = true;
                example_second += "\n\n";
                tempMinutes -= 60;
            }

            // and it means hour + 1
            // if checked "o'clock interval",
            // then we don't use interval minutes
            // so we need to reset here
            if (checked && skip) {
                // Example: hourly 20 with interval 15 gives 08:20, 08:35, 08:50, then 09:20
                // instead of 09:05.
                tempMinutes = this.currentMinutes;
            }

            String minutesText = (tempMinutes < 10) ? ("0" + tempMinutes) : (String.valueOf(tempMinutes));

            example_second += ((hourArr[exampleTaskCounter] < 10) ? ("0" + hourArr[exampleTaskCounter]) : String.valueOf(hourArr[exampleTaskCounter])) + ":" + minutesText + ", ";

            AppLogger.logInfo(LOG_TAG + "calcIntervalReminder() example_second = " + example_second);
        }

        // Removes the trailing separator left by the last entry.
        if (example_second.length() > 2 &&
                example_second.substring(example_second.length() - 2, example_second.length()).equalsIgnoreCase(", ")) {
            example_second = example_second.substring(0, example_second.length() - 2);
        }

        // The stored copy has the blank lines removed so it fits a one-line summary. exampleText
        // keeps them so the detail view groups the entries by hour.
        this.intervalSummary = example_first + example_second;
        this.intervalSummary = this.intervalSummary.replace("\n", "");
        ReminderUtils.savePreferenceString("interval_summary", this.intervalSummary, context);

        this.exampleText = "";
        this.exampleText = example_first + example_second;

        Handler handler = new Handler(Looper.getMainLooper());
        // The text views are set on the main looper 100 ms later, using the flag captured at the
        // top and the interval passed in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String temp = "";

                if (checked) {
                    if ((currentMinutes + intervalMinutes) >= 60) {
                        temp = context.getString(R.string.custom_all_sentence_minutes_no_interval, currentMinutes, intervalMinutes);
                    } else {

                        temp = context.getString(R.string.custom_all_sentence_minutes, currentMinutes, intervalMinutes);
                    }
                } else {
                    temp = context.getString(R.string.custom_all_sentence_minutes_every, intervalMinutes);
                }

                IntervalPreference.this.exampleTextView.setText(temp);
                IntervalPreference.this.exampleDetailView.setText(IntervalPreference.this.exampleText);

                handler.removeCallbacks(this);
            }
        }, 100);
    }

    /**
     * Instance version of getSummary: it uses the persisted boolean and the interval field instead
     * of the stored preferences.
     */
    public String getTitleForHead2() {
        String tempTitle = "";

        if (getPersistedBoolean(false)) {
            AppLogger.logInfo(LOG_TAG + "getTitleForHead() getPersistedBoolean() = true");

            if (ReminderUtils.getBoolPreference("interval_from_oclock", false, context)) {
                AppLogger.logInfo(LOG_TAG + "getTitleForHead() FROM_OCLOCK_INTERVAL() = false");
                tempTitle = context.getString(R.string.mid) + " " + context.getString(R.string.custom_title_interval_head, this.intervalMinutes);
            } else {
                AppLogger.logInfo(LOG_TAG + "getTitleForHead() FROM_OCLOCK_INTERVAL() = true");
                tempTitle = context.getString(R.string.mid) + " " + context.getString(R.string.custom_title_interval_head, this.intervalMinutes);
            }
        } else {
            AppLogger.logInfo(LOG_TAG + "getTitleForHead() getPersistedBoolean() = false");
            tempTitle = context.getString(R.string.mid) + " [X]";
        }

        return tempTitle;
    }

    /**
     * Like buildTitle, but the on/off state comes from the persisted boolean.
     */
    public String buildCurrentTitle() {
        String result = "";

        if (getPersistedBoolean(false)) {
            if (ReminderUtils.getBoolPreference("interval_from_oclock", false, this.context)) {
                result = context.getString(R.string.interval_title)
                        + " " + context.getString(R.string.custom_title_interval_from_oclock_example, this.intervalMinutes);
            } else {
                result = context.getString(R.string.interval_title) + " " + context.getString(R.string.custom_title_interval_example, this.intervalMinutes);
            }
        } else {
            result = context.getString(R.string.interval_title) + " [" + context.getString(R.string.auto_silence_never) + "]";
        }

        return result;
    }

    /**
     * Stores the parent in the static parentGroup and returns the cached row, inflating it only
     * the first time. The view created by super is discarded.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        parentGroup = parent;
        super.onCreateView(parent);

        if (this.rootView == null) {

            inflatePreferenceView(parent);

            // One-shot layout listeners refresh the summary and the title once the row is laid
            // out, then remove themselves. The version check picks the removal method, because the
            // newer name exists only from API 16.
            if (summaryView != null) {
                summaryView.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.
                                OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                AppLogger.logInfo(LOG_TAG + "onGlobalLayout()");

                                String summary = makeSummary2();
                                setSummary(summary);
                                callChangeListener(summary);

                                if (Build.VERSION.SDK_INT > 15) {
                                    summaryView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    summaryView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }

                        });
            }

            if (titleView != null) {
                titleView.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.
                                OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                AppLogger.logInfo(LOG_TAG + "onGlobalLayout()");

                                String title = buildCurrentTitle();
                                setTitle(title);

                                callChangeListener(title);

                                if (Build.VERSION.SDK_INT > 15) {
                                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }

                        });
            }
            AppLogger.logInfo(LOG_TAG + "onCreateView() getTitle() = " + getTitle().toString());
        }

        return this.rootView;
    }

    /**
     * Reloads the interval, then either reads the persisted switch state (restore) or writes the
     * XML default. A default that is not a Boolean leaves the value false.
     */
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        this.intervalMinutes = IntervalPreference.getIntervalMinutes(this.context);

        if (restore) {
            try {
                this.persistedValue = getPersistedBoolean(this.persistedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogger.logInfo(LOG_TAG + "onSetInitialValue mCurrentMinutes checked = " + this.persistedValue);
        } else {
            boolean tempValue = false;

            // Set default state from the XML attribute
            try {
                tempValue = (Boolean) defaultValue;
            } catch (Exception e) {
                AppLogger.logError(LOG_TAG + "Invalid default Boolean value: "
                        + defaultValue.toString());
            }
            persistBoolean(tempValue);

            this.persistedValue = tempValue;
        }
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute only cast and forward to runInBackground and
     * finishUpdate. The spinner opened in onPreExecute is closed in finishUpdate.
     */
    class IntervalUpdateTask extends AsyncTask {
        ProgressDialog progressDialog = null;

        protected String runInBackground(Void... params) {
            AppLogger.logInfo(LOG_TAG + "MinutesAndDayTask on doInBackground mChangedMinutes = " + changedMinutes);

            // Reschedules from the values the Yes button just saved, but only if
            // key_setting_interval is on.
            IntervalPreference.rescheduleIfEnabled(context);

            String summary = makeSummary2();

            return summary;
        }

        protected void finishUpdate(String param) {
            AppLogger.logInfo(LOG_TAG + "MinutesAndDayTask on PostExecute mIntervalValue = " + intervalMinutes);

            if (progressDialog != null) {
                progressDialog.cancel();
            }

            // Runs back on the main thread: it updates the row, asks the activity to refresh and
            // clears the dialog state like the other close paths, so the next tap rebuilds the
            // dialog.
            ReminderUtils.showNotificationDelayed(context, 100);

            setSummary(param);
            setTitle(buildCurrentTitle());

            ((SettingsActivity) SettingsActivity.activity).scheduleRefresh(false);

            try {
                SettingsActivity ac = ReminderUtils.getSettingsActivity();
                ac.showInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }

            changedMinutes = false;

            if (dialog != null
                    && dialog.isShowing()) {
                dialog.cancel();
            }
            dialogBuilder = null;
            fromSwitchClick = true;
            dialogView = null;

            super.onPostExecute(param);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object param) {
            finishUpdate((String) param);
        }

        @Override
        protected void onPreExecute() {
            AppLogger.logInfo(LOG_TAG + "MinutesAndDayTask on PreExecute mChangedMinutes = " + changedMinutes);

            // The spinner uses the context field, which showMinutelyDialog2 last set.
            progressDialog = new ProgressDialog(context);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.loading_mid_alarm));
            progressDialog.show();
            super.onPreExecute();
        }

    }
}
