package com.evtavo.hourlyreminder.preference;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.DialogPreference;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import java.lang.reflect.Array;
import java.text.DateFormatSymbols;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UseTimePreference extends DialogPreference {
    public static String logTag = "[UseTimePreference] ";

    /**
     * Static, so every instance and every background task uses the context set last; the
     * constructor and showDialogWhenReady overwrite it.
     */
    public static Context mContext = null;
    /** The one the newer screens share; getInstance makes it. */
    public static UseTimePreference current = null;

    /**
     * Must equal the length of mSeparator, a comma and two spaces. makeSummary and loadUseDays cut
     * this many characters to drop a trailing separator, e.g. "8 ~ 22,  " becomes "8 ~ 22".
     */
    public static int mSeparatorLength = 3;
    public static String mSeparator = ",  ";
    /**
     * Read from the "my_first_time" boolean preference in InitializeTask.onPreExecute, with false
     * as the default.
     */
    public static boolean mFirstTimeSetup = false;
    /**
     * Set true in AppOnOffTask.onPreExecute so that its doInBackground runs the migration in
     * upgradeUseTime2. The OK and Cancel buttons, setDialogLayout, onCreateDialogView and the
     * task's finish or cancel set it back to false.
     */
    public static boolean mIsOrientationChanged = false;
    /**
     * Grid being edited: the row is the weekday (0 Monday to 6 Sunday, the order of
     * arrFullWeekDay) and the column is the hour 0 to 23. It is static, so edits survive a new
     * instance until clearTempArrays or a loader overwrites them.
     */
    public static boolean[][] mTempHour = null;
    /**
     * Grid as last read from the alarm store by loadDaysFromDb or loadInitialDays; saveChangedDays
     * writes an hour only where this grid and mTempHour disagree.
     */
    public static boolean[][] mTempOldHour = null;
    /**
     * One flag per weekday. saveChangedDays looks at a day only when its flag is set, so every
     * path that edits a row must also set the flag.
     */
    public static boolean[] mTempDayChanged = null;
    /**
     * Weekdays visited in the dialog; prepareSavedFromRadio copies a row into mSavedCheckBoxValues
     * only for a flagged day. InitializeTask clears the flags when it finishes.
     */
    public static boolean[] mIsSelectedRadioItem = null;
    /**
     * Hours of the shown day as loaded into the toggles; applyChangedValues compares the toggles
     * with it to find the hours the user changed. Its length (24) also bounds the hour loop of
     * both loaders, which leave Sunday's row in it.
     */
    public static boolean[] mSavedCheckBoxValues = null;
    /**
     * Hours as read back from the toggles by getValueFromCheckBox, or as set by the AM and PM
     * buttons; copyAllDaysToEach spreads it over all rows.
     */
    public static boolean[] mWillSaveCheckBoxValues = null;
    /**
     * Per weekday, whether the day is in use. loadUseDays loads it from "key_my_use_days_set",
     * saveChangedDays updates it for each changed day, and saveDaysToString2 turns it back into a
     * string.
     */
    public static boolean[] mUseDays = null;

    /**
     * Toggles for hours 0 to 23, looked up in the dialog layout each time it is inflated; code
     * other than setDialogDefaultLayout reaches them through mHourToggle.
     */
    ToggleButton mUseTimeHourCheckBox0 = null;
    ToggleButton mUseTimeHourCheckBox1 = null;
    ToggleButton mUseTimeHourCheckBox2 = null;
    ToggleButton mUseTimeHourCheckBox3 = null;
    ToggleButton mUseTimeHourCheckBox4 = null;
    ToggleButton mUseTimeHourCheckBox5 = null;
    ToggleButton mUseTimeHourCheckBox6 = null;
    ToggleButton mUseTimeHourCheckBox7 = null;
    ToggleButton mUseTimeHourCheckBox8 = null;
    ToggleButton mUseTimeHourCheckBox9 = null;
    ToggleButton mUseTimeHourCheckBox10 = null;
    ToggleButton mUseTimeHourCheckBox11 = null;
    ToggleButton mUseTimeHourCheckBox12 = null;
    ToggleButton mUseTimeHourCheckBox13 = null;
    ToggleButton mUseTimeHourCheckBox14 = null;
    ToggleButton mUseTimeHourCheckBox15 = null;
    ToggleButton mUseTimeHourCheckBox16 = null;
    ToggleButton mUseTimeHourCheckBox17 = null;
    ToggleButton mUseTimeHourCheckBox18 = null;
    ToggleButton mUseTimeHourCheckBox19 = null;
    ToggleButton mUseTimeHourCheckBox20 = null;
    ToggleButton mUseTimeHourCheckBox21 = null;
    ToggleButton mUseTimeHourCheckBox22 = null;
    ToggleButton mUseTimeHourCheckBox23 = null;

    LayoutInflater mLIflater = null;
    LayoutInflater mLIflater2 = null;
    /**
     * Inflated dialog content. Null means the next open must inflate and wire it again; OK,
     * Cancel, cancelling and closing the dialog all set it back to null.
     */
    public View mDialogView = null;
    Button mOKButton = null;
    Button mCancelButton = null;
    Button mUseTimeYesDialogButton = null;
    AppCompatImageButton mUseTimeReset = null;
    AppCompatImageButton mUseTimeMuteDialogButton = null;
    AppCompatImageButton mUseTimeSpeakDialogButton = null;
    AppCompatButton mButtonAmOnOff = null;
    AppCompatButton mButtonPmOnOff = null;
    ViewGroup mParent = null;
    public TextView mSummaryUseTime = null;
    TextView mUseTimeTitle = null;
    TextView mUseTimeSummaryText = null;
    ImageView mIconImage = null;
    View mRootView = null;
    FloatingActionButton mUseTimeCheckSets = null;
    AsyncTask mAsyncTask = null;
    AsyncTask mCurrentTask = null;
    /**
     * Count of checked hours, reset and recounted by the parsers and loaders. In loadDaysFromDb it
     * tallies across all days, e.g. 15 hours on 7 days gives 105.
     */
    public int mCheckTimeHours = 16;
    public String mSummary = "";

    private TableRow rlTop = null;
    private TableRow rlBottom = null;
    private TableLayout resTable = null;
    public TextView tvMon = null;
    public TextView tvTue = null;
    public TextView tvWed = null;
    public TextView tvThu = null;
    public TextView tvFri = null;
    public TextView tvSat = null;
    public TextView tvSun = null;

    public RadioGroup rlRadioGroup = null;

    private AppCompatRadioButton rdoMon = null;
    private AppCompatRadioButton rdoTue = null;
    private AppCompatRadioButton rdoWed = null;
    private AppCompatRadioButton rdoThu = null;
    private AppCompatRadioButton rdoFri = null;
    private AppCompatRadioButton rdoSat = null;
    private AppCompatRadioButton rdoSun = null;

    private ImageButton tvInfo = null;

    /**
     * getWeekdays is indexed by the Calendar constants, 1 = Sunday to 7 = Saturday, with index 0
     * empty. The arrays below reorder it so index 0 is Monday and 6 is Sunday, matching the grid
     * rows. arrShortWeekDay keeps the first three characters of each name and arrInitWeekDay the
     * first one, e.g. Monday gives "Mon" and "M" in English.
     */
    String[] weekDays = new DateFormatSymbols().getWeekdays();
    String[] arrFullWeekDay = {weekDays[2], weekDays[3], weekDays[4], weekDays[5], weekDays[6], weekDays[7], weekDays[1]};
    String[] arrShortWeekDay = {weekDays[2].substring(0, 3), weekDays[3].substring(0, 3), weekDays[4].substring(0, 3),
            weekDays[5].substring(0, 3), weekDays[6].substring(0, 3), weekDays[7].substring(0, 3), weekDays[1].substring(0, 3)};
    String[] arrInitWeekDay = {weekDays[2].substring(0, 1), weekDays[3].substring(0, 1), weekDays[4].substring(0, 1),
            weekDays[5].substring(0, 1), weekDays[6].substring(0, 1), weekDays[7].substring(0, 1), weekDays[1].substring(0, 1)};

    /**
     * True while InitializeTask runs, from its onPreExecute until onPostExecute or cancellation;
     * the Cancel button and onCreateDialogView also clear it.
     */
    public boolean isDialogInitializing = false;
    public boolean isUseTimeSaving = false;
    /**
     * Set true when a save or copy task starts; SaveTask clears it when it ends or is cancelled,
     * and so does the Cancel button.
     */
    public boolean isUseTimeWorking = false;
    public int saveLastState = 0;

    private TextView tvMonTitle = null;
    private TextView tvTueTitle = null;
    private TextView tvWedTitle = null;
    private TextView tvThuTitle = null;
    private TextView tvFriTitle = null;
    private TextView tvSatTitle = null;
    private TextView tvSunTitle = null;

    private TextView tvMonSummary = null;
    private TextView tvTueSummary = null;
    private TextView tvWedSummary = null;
    private TextView tvThuSummary = null;
    private TextView tvFriSummary = null;
    private TextView tvSatSummary = null;
    private TextView tvSunSummary = null;
    private TextView tvAllDaysSummary = null;
    boolean mIsLimitEnabled = false;

    boolean changed = false;
    Button mUseTimeSetAllDays = null;

    TextOfHourlyPreference hourlyTextPreference = null;

    private AnimationDrawable blinkAnimation = null;

    private boolean mButtonAmState = true;
    private boolean mButtonPmState = true;
    private boolean mButtonCommonState = true;

    /**
     * Maps hour 0 to 23 to its toggle. bindHourToggles refills it with the newest dialog's views,
     * and every lookup by hour needs all 24 entries present.
     */
    public ConcurrentHashMap<Integer, ToggleButton> mHourToggle = null;
    /**
     * Hour of the last touched toggle, or -1; applyHourlySentence opens the sentence editor on it.
     */
    public int mSelectedCheckBox = -1;
    public boolean mIsHasJustOpenedDialog = false;

    Snackbar mSnackBar = null;

    /**
     * Preference keys for the per-day summary text, in grid row order Monday to Sunday;
     * saveDaySummaryPrefs writes one key per row.
     */
    String[] tempSummaryKey = {"use_time_summary_mon", "use_time_summary_tue", "use_time_summary_wed", "use_time_summary_thu",
            "use_time_summary_fri", "use_time_summary_sat", "use_time_summary_sun" };

    TextView[] tempSummaryView = { tvMonSummary, tvTueSummary, tvWedSummary, tvThuSummary,
            tvFriSummary, tvSatSummary, tvSunSummary };

    String tempDaySummary = "";

    /**
     * Per-day summary texts, indexed by grid row. The array is null until makeSummaryForDays first
     * runs, and refreshHeader uses that to choose between a full reload and a redraw.
     */
    public String[] mDaySummaries = null;
    private final String mNoneHoursLabel = "NONE_HOURS";

    /**
     * Grid row shown in the dialog, or -1 before one is chosen; setCheckBoxOnOff and
     * prepareSavedFromRadio index the grid with it.
     */
    int mTouchedRadio = -1;
    /**
     * Row shown before the last day switch; applyChangedValues writes the toggle edits into this
     * row.
     */
    int mLastRadio = -1;
    /**
     * Id of the last clicked day radio, or -1 until one is clicked; while it is -1, showCopyDialog
     * names today instead of mTouchedRadio.
     */
    int mClickedRadioId = -1;
    List<AppCompatRadioButton> rotatingRadioButtons = null;
    /**
     * When set, doUpgradeOrRestoring marks the row being left as visited before switching.
     */
    public boolean mIsTimerOrPreferencesChanged = false;
    public int mSyncUseTimeCount = 0;
    boolean[] mSyncUseDays = null;
    /**
     * Initials of the days in use joined with mSeparator, e.g. "M,  W"; loadUseDays builds it and
     * the dialog header shows it.
     */
    public String mUseDaysString = "";
    int mCheckTimeDays = 0;
    String tempSummary = "";

    /**
     * Discards whatever the static arrays held, allocates them again, fills the grids from the
     * alarm store and the used days from preferences, then inflates the preference row and starts
     * the summary task. The order matters: loadDaysFromDb indexes arrays that only initEveryArray3
     * creates, and setLayout needs those arrays for its summaries. Because the arrays are static,
     * a new instance throws away edits held by an older one.
     */
    public UseTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLogger.logInfo(logTag + "UseTimePreference()");
        UseTimePreference.mContext = context;
        clearTempArrays();
        initEveryArray3();
        mDialogView = null;
        String tempTitle = ReminderUtils2.formatResourceString(R.string.settings_use_time, R.string.time, mContext) +
                " " + mContext.getString(R.string.set_for_korean);
        setTitle(tempTitle);
        loadDaysFromDb();
        loadUseDays();
        setLayout(null);
        makeSummaryForDays();
    }

    /**
     * The shared instance, made on first use; with reload its grid is read again from the alarms.
     */
    public static UseTimePreference getInstance(Context context, boolean reload) {
        // The first call builds the instance, and its constructor already reads the alarms, so
        // reload is honoured only on later calls.
        if (current == null) {
            current = new UseTimePreference(context, null);
        } else if (reload) {
            current.reloadState(true, true, context);
        }
        return current;
    }

    /**
     * Shows all 7×24 grid flags as text, one paragraph per weekday starting with Monday, in a
     * dialog whose two buttons both just close it; the all-days button opens it.
     */
    private void showTempHours() {
        String tempString = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.PauseDialog);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 24; j++) {
                tempString += mTempHour[i][j] + ", ";
            }
            tempString += "\n\n";
        }
        builder.setMessage(tempString);

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int whichButton) {
                dialog.cancel();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int whichButton) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Inflates and wires the dialog only when mDialogView is null, so listeners are set once per
     * inflated view. In either case it reloads the used days and puts their initials in the dialog
     * header.
     */
    private void setDialogDefaultLayout() {
        AppLogger.logInfo(logTag + "setDialogDefaultLayout() mDialogView = " + mDialogView);

        if (mDialogView == null) {
            mLIflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDialogView = mLIflater.inflate(R.layout.z_use_time_set_dialog, null);

            mUseTimeTitle = (TextView) mDialogView.findViewById(R.id.usetime_title);
            mUseTimeSummaryText = (TextView) mDialogView.findViewById(R.id.use_time_use_days);
            String helpBarTitle = ReminderUtils2.formatResourceString(R.string.settings_use_time, R.string.time, mContext);
            mUseTimeTitle.setText(helpBarTitle + " " + mContext.getString(R.string.set_for_korean));

            mUseTimeHourCheckBox0 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_0);
            mUseTimeHourCheckBox1 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_1);
            mUseTimeHourCheckBox2 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_2);
            mUseTimeHourCheckBox3 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_3);
            mUseTimeHourCheckBox4 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_4);
            mUseTimeHourCheckBox5 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_5);
            mUseTimeHourCheckBox6 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_6);
            mUseTimeHourCheckBox7 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_7);
            mUseTimeHourCheckBox8 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_8);
            mUseTimeHourCheckBox9 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_9);
            mUseTimeHourCheckBox10 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_10);
            mUseTimeHourCheckBox11 = (ToggleButton) mDialogView.findViewById(R.id.use_time_checkbox_11);
            mUseTimeHourCheckBox12 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_12);
            mUseTimeHourCheckBox13 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_13);
            mUseTimeHourCheckBox14 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_14);
            mUseTimeHourCheckBox15 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_15);
            mUseTimeHourCheckBox16 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_16);
            mUseTimeHourCheckBox17 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_17);
            mUseTimeHourCheckBox18 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_18);
            mUseTimeHourCheckBox19 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_19);
            mUseTimeHourCheckBox20 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_20);
            mUseTimeHourCheckBox21 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_21);
            mUseTimeHourCheckBox22 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_22);
            mUseTimeHourCheckBox23 = (ToggleButton) mDialogView.findViewById(R.id.use_time_pm_checkbox_23);

            // In 24-hour mode, hour 0 and hours 13 to 23 get 24-hour labels for both states; hours
            // 1 to 12 keep the labels from the layout.
            if (ReminderUtils.is24ClockMode(mContext)) {
                mUseTimeHourCheckBox0.setTextOn(mContext.getString(R.string.am12_24));
                mUseTimeHourCheckBox0.setTextOff(mContext.getString(R.string.am12_24));
                mUseTimeHourCheckBox13.setTextOn(mContext.getString(R.string.pm13));
                mUseTimeHourCheckBox14.setTextOn(mContext.getString(R.string.pm14));
                mUseTimeHourCheckBox15.setTextOn(mContext.getString(R.string.pm15));
                mUseTimeHourCheckBox16.setTextOn(mContext.getString(R.string.pm16));
                mUseTimeHourCheckBox17.setTextOn(mContext.getString(R.string.pm17));
                mUseTimeHourCheckBox18.setTextOn(mContext.getString(R.string.pm18));
                mUseTimeHourCheckBox19.setTextOn(mContext.getString(R.string.pm19));
                mUseTimeHourCheckBox20.setTextOn(mContext.getString(R.string.pm20));
                mUseTimeHourCheckBox21.setTextOn(mContext.getString(R.string.pm21));
                mUseTimeHourCheckBox22.setTextOn(mContext.getString(R.string.pm22));
                mUseTimeHourCheckBox23.setTextOn(mContext.getString(R.string.pm23));

                mUseTimeHourCheckBox13.setTextOff(mContext.getString(R.string.pm13));
                mUseTimeHourCheckBox14.setTextOff(mContext.getString(R.string.pm14));
                mUseTimeHourCheckBox15.setTextOff(mContext.getString(R.string.pm15));
                mUseTimeHourCheckBox16.setTextOff(mContext.getString(R.string.pm16));
                mUseTimeHourCheckBox17.setTextOff(mContext.getString(R.string.pm17));
                mUseTimeHourCheckBox18.setTextOff(mContext.getString(R.string.pm18));
                mUseTimeHourCheckBox19.setTextOff(mContext.getString(R.string.pm19));
                mUseTimeHourCheckBox20.setTextOff(mContext.getString(R.string.pm20));
                mUseTimeHourCheckBox21.setTextOff(mContext.getString(R.string.pm21));
                mUseTimeHourCheckBox22.setTextOff(mContext.getString(R.string.pm22));
                mUseTimeHourCheckBox23.setTextOff(mContext.getString(R.string.pm23));
            }

            // Must follow the 24 lookups above, because it maps the toggles by hour and
            // initHourToggles immediately styles each one.
            bindHourToggles();

            mOKButton = (Button) mDialogView.findViewById(R.id.use_time_yes);
            mCancelButton = (Button) mDialogView.findViewById(R.id.use_time_no);
            mUseTimeYesDialogButton = (Button) mDialogView.findViewById(R.id.use_time_copy);
            mUseTimeSetAllDays = (Button) mDialogView.findViewById(R.id.use_time_show_all_days);

            mUseTimeReset = (AppCompatImageButton) mDialogView.findViewById(R.id.use_time_reset_button);
            mUseTimeMuteDialogButton = (AppCompatImageButton) mDialogView.findViewById(R.id.not_use_the_day_button);
            mUseTimeSpeakDialogButton = (AppCompatImageButton) mDialogView.findViewById(R.id.use_time_hourly_sentence_button);

            resTable = (TableLayout) mDialogView.findViewById(R.id.table_use_time_set);
            tvMon = (TextView) mDialogView.findViewById(R.id.tv_table_mon);
            tvTue = (TextView) mDialogView.findViewById(R.id.tv_table_tue);
            tvWed = (TextView) mDialogView.findViewById(R.id.tv_table_wed);
            tvThu = (TextView) mDialogView.findViewById(R.id.tv_table_thr);
            tvFri = (TextView) mDialogView.findViewById(R.id.tv_table_fri);
            tvSat = (TextView) mDialogView.findViewById(R.id.tv_table_sat);
            tvSun = (TextView) mDialogView.findViewById(R.id.tv_table_sun);
            rlRadioGroup = (RadioGroup) mDialogView.findViewById(R.id.radio_group);
            rdoMon = (AppCompatRadioButton) mDialogView.findViewById(R.id.radio_table_mon);
            rdoTue = (AppCompatRadioButton) mDialogView.findViewById(R.id.radio_table_tue);
            rdoWed = (AppCompatRadioButton) mDialogView.findViewById(R.id.radio_table_wed);
            rdoThu = (AppCompatRadioButton) mDialogView.findViewById(R.id.radio_table_thr);
            rdoFri = (AppCompatRadioButton) mDialogView.findViewById(R.id.radio_table_fri);
            rdoSat = (AppCompatRadioButton) mDialogView.findViewById(R.id.radio_table_sat);
            rdoSun = (AppCompatRadioButton) mDialogView.findViewById(R.id.radio_table_sun);

            mButtonAmOnOff = (AppCompatButton) mDialogView.findViewById(R.id.am_set_button);
            mButtonPmOnOff = (AppCompatButton) mDialogView.findViewById(R.id.pm_set_button);

            LinearLayout amSetLayout = (LinearLayout) mDialogView.findViewById(R.id.am_set_layout);
            LinearLayout pmOnOff = (LinearLayout) mDialogView.findViewById(R.id.pm_set_layout);

            ReminderUtils2.setBackgroundCompat(amSetLayout, ReminderUtils2.createPrimaryDarkGradient(mContext));
            ReminderUtils2.setBackgroundCompat(mButtonAmOnOff, ReminderUtils2.createRoundedGradient(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
            ReminderUtils2.setBackgroundCompat(pmOnOff, ReminderUtils2.createPrimaryDarkGradient(mContext));
            ReminderUtils2.setBackgroundCompat(mButtonPmOnOff, ReminderUtils2.createRoundedGradient(mContext, GradientDrawable.Orientation.TOP_BOTTOM));

            RelativeLayout tvOnlyOn = (RelativeLayout) mDialogView.findViewById(R.id.use_time_switch_button_layout);
            ReminderUtils2.setBackgroundCompat(tvOnlyOn, ReminderUtils2.createPrimaryDarkGradient(mContext));

            // Korean and Japanese show a single initial per day in the table header; other
            // languages show three letters.
            if (!ReminderUtils.isKorean(mContext) && !ReminderUtils.isJapanese(mContext)) {
                tvMon.setText(arrShortWeekDay[0]);
                tvTue.setText(arrShortWeekDay[1]);
                tvWed.setText(arrShortWeekDay[2]);
                tvThu.setText(arrShortWeekDay[3]);
                tvFri.setText(arrShortWeekDay[4]);
                tvSat.setText(arrShortWeekDay[5]);
                tvSun.setText(arrShortWeekDay[6]);
            } else {
                tvMon.setText(arrInitWeekDay[0]);
                tvTue.setText(arrInitWeekDay[1]);
                tvWed.setText(arrInitWeekDay[2]);
                tvThu.setText(arrInitWeekDay[3]);
                tvFri.setText(arrInitWeekDay[4]);
                tvSat.setText(arrInitWeekDay[5]);
                tvSun.setText(arrInitWeekDay[6]);
            }

            // Nulls mDialogView so the next open inflates afresh, then saves on the thread pool
            // and cancels the dialog while the task is still running. The toggles stay reachable
            // through mHourToggle, so SaveTask can still commit the shown day from them.
            mOKButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogView = null;

                    UseTimePreference.SaveTask saveTask = new UseTimePreference.SaveTask();
                    if (saveTask != null)
                    {
                        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    mIsOrientationChanged = false;
                    AppLogger.logInfo(logTag + "onDialogClosed end");

                    if (getDialog() != null) {
                        getDialog().cancel();
                    }
                }
            });

            // Writes nothing to the alarm store. The edited grid stays in the static arrays until
            // the next open, where InitializeTask reloads it from the alarms and so drops those
            // edits.
            mCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mCheckTimeHours = 0;
                    isDialogInitializing = false;
                    isUseTimeWorking = false;
                    mIsHasJustOpenedDialog = false;
                    mDialogView = null;
                    mIsOrientationChanged = false;
                    ReminderUtils.showToast(10L, mContext.getString(android.R.string.cancel), 0, mContext);
                    try {
                        ReminderUtils.getSettingsActivity().showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getDialog() != null) {
                        getDialog().cancel();
                    }
                }
            });

            mUseTimeYesDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCopyDialog();
                }
            });

            mUseTimeSetAllDays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTempHours();
                }
            });

            // The speak button's icon shows whether hourly sentences are spoken.
            if (ReminderUtils.isSpeakHourlyTextEnabled(mContext)) {
                mUseTimeSpeakDialogButton.setImageResource(R.drawable.ic_people_white_24dp);
            } else {
                mUseTimeSpeakDialogButton.setImageResource(R.drawable.ic_people_black_24dp);
            }
            ReminderUtils2.setBackgroundCompat(mUseTimeReset, ReminderUtils2.createRoundedGradient(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
            ReminderUtils2.setBackgroundCompat(mUseTimeMuteDialogButton, ReminderUtils2.createRoundedGradient(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
            ReminderUtils2.setBackgroundCompat(mUseTimeSpeakDialogButton, ReminderUtils2.createRoundedGradient(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
            final LinearLayout finalAmSetLayout = amSetLayout;
            final LinearLayout finalAmSetLayoutPm = pmOnOff;

            // Each press alternates between turning hours 0 to 11 all off and all on. It starts
            // with off, since mButtonAmState starts true; the PM button below does the same for
            // hours 12 to 23.
            mButtonAmOnOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReminderUtils.doVibTwice2(mContext);
                    ReminderUtils2.flashBackgroundBetweenColors(finalAmSetLayout, ReminderUtils2.getPrimaryColor(mContext), ReminderUtils2.getPrimaryDarkColor(mContext), mContext);
                    ReminderUtils2.flashBackgroundBetweenColors(mButtonAmOnOff, ReminderUtils2.getPrimaryDarkColor(mContext), ReminderUtils2.getDeepColor2(mContext), mContext);
                    toggleAmHours();
                }
            });
            mButtonPmOnOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReminderUtils.doVibTwice2(mContext);
                    ReminderUtils2.flashBackgroundBetweenColors(finalAmSetLayoutPm, ReminderUtils2.getPrimaryColor(mContext), ReminderUtils2.getPrimaryDarkColor(mContext), mContext);
                    ReminderUtils2.flashBackgroundBetweenColors(mButtonPmOnOff, ReminderUtils2.getPrimaryDarkColor(mContext), ReminderUtils2.getDeepColor2(mContext), mContext);
                    togglePmHours();
                }
            });
            // After confirmation, every weekday gets hours 8 to 22 and is marked changed, so the
            // next save writes all seven rows; setCheckBoxOnOff(true) then puts the shown day's
            // new row on the toggles.
            mUseTimeReset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppLogger.logInfo(logTag + "mUseTimeReset setOnClickListener");
                    ReminderUtils.doVibOnce2(mContext);
                    ReminderUtils2.flashBackgroundBetweenColors(view, ReminderUtils2.getPrimaryDarkColor(mContext), ReminderUtils2.getDeepColor2(mContext), mContext);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getString(R.string.use_time_reset) + mContext.getString(R.string.use_time_days_reset));
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int whichButton) {
                            resetToDefault();
                            setCheckBoxOnOff(true);

                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int whichButton) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    final int color = ReminderUtils2.getPrimaryColor(mContext);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            button.setTextColor(color);
                            button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setTextColor(color);
                        }
                    });
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });

            // toggleAllHours flips mButtonCommonState, so the test below sees the state after the
            // press. False means the hours were just cleared and the toast names the day as not
            // used; true means they were just restored.
            mUseTimeMuteDialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReminderUtils.doVibTwice2(mContext);
                    ReminderUtils2.flashBackgroundBetweenColors(view, ReminderUtils2.getPrimaryDarkColor(mContext), ReminderUtils2.getDeepColor2(mContext), mContext);
                    toggleAllHours();

                    if (mButtonCommonState) {
                        ReminderUtils.showToast(10L, mContext.getString(android.R.string.cancel, getSelectedDay()), 0, mContext);
                    } else {
                        ReminderUtils.showToast(10L, mContext.getString(R.string.not_use_the_day, getSelectedDay()), 0, mContext);
                    }
                }
            });
            mUseTimeSpeakDialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReminderUtils2.flashBackgroundBetweenColors(view, ReminderUtils2.getPrimaryDarkColor(mContext), ReminderUtils2.getDeepColor2(mContext), mContext);
                    applyHourlySentence(false);
                }
            });
        }
        loadUseDays();
        if (mUseTimeSummaryText != null) {
            mUseTimeSummaryText.setText(mUseDaysString);
        }
    }

    /**
     * Alternates between clearing all 24 toggles and restoring them from mSavedCheckBoxValues. The
     * restore brings back the hours as loaded for this day, not edits made before clearing. Only
     * the toggles change; applyChangedValues picks the result up from them later.
     */
    private void toggleAllHours() {
        AppLogger.logInfo(logTag + "setCheckBoxAllOff()");
        updateButtonAllOff();
        for (int i = 0; i < 24; i++) {
            if (mButtonCommonState) {
                mHourToggle.get(i).setChecked(false);
            } else {
                mHourToggle.get(i).setChecked(mSavedCheckBoxValues[i]);
            }
            updateToggleColor(i);
        }
        mButtonCommonState = !mButtonCommonState;
    }

    /**
     * Runs before the state flips, so the icon shows what the next press will do: after a clear it
     * shows the restore icon.
     */
    private void updateButtonAllOff() {
        if (mButtonCommonState) {
            mUseTimeMuteDialogButton.setImageResource(R.drawable.ic_settings_backup_restore_white_24dp);
        } else {
            mUseTimeMuteDialogButton.setImageResource(R.drawable.ic_delete_sweep_white_24dp);
        }
    }

    /**
     * Unlike toggleAllHours, it also writes mWillSaveCheckBoxValues, although getValueFromCheckBox
     * refills that array from the toggles at the next commit.
     */
    private void toggleAmHours() {
        AppLogger.logInfo(logTag + "setCheckBoxAmOff()");
        for (int i = 0; i < 12; i++) {
            if (mButtonAmState) {
                mHourToggle.get(i).setChecked(false);
                mWillSaveCheckBoxValues[i] = false;
            } else {
                mHourToggle.get(i).setChecked(true);
                mWillSaveCheckBoxValues[i] = true;
            }
            updateToggleColor(i);
        }
        mButtonAmState = !mButtonAmState;
    }

    private void togglePmHours() {
        AppLogger.logInfo(logTag + "setCheckBoxPmOff()");
        for (int i = 12; i < 24; i++) {
            if (mButtonPmState) {
                mHourToggle.get(i).setChecked(false);
                mWillSaveCheckBoxValues[i] = false;
            } else {
                mHourToggle.get(i).setChecked(true);
                mWillSaveCheckBoxValues[i] = true;
            }
            updateToggleColor(i);
        }
        mButtonPmState = !mButtonPmState;
    }

    /**
     * Sets every weekday to hours 8 to 22, marks all seven days changed and visited, and leaves
     * mSavedCheckBoxValues holding the same pattern. mCheckTimeHours ends at 105, which is 15
     * hours on each of 7 days. Only memory changes; the alarms are written when the dialog is
     * saved.
     */
    private void resetToDefault() {
        mCheckTimeHours = 0;
        clearSelectedDays();
        for (int i = 0; i < 7; i++) {
            mTempDayChanged[i] = true;
            mIsSelectedRadioItem[i] = true;
            for (int j = 0; j < 24; j++) {
                if (j > 7 && j < 23) {
                    mTempHour[i][j] = true;
                    mSavedCheckBoxValues[j] = true;
                    mCheckTimeHours++;
                } else {
                    mTempHour[i][j] = false;
                    mSavedCheckBoxValues[j] = false;
                }
            }
        }
    }

    /**
     * Recounts mCheckTimeHours from the toggles, e.g. hours 8 to 22 checked gives 15; it needs all
     * 24 entries in mHourToggle.
     */
    private void getValueFromCheckBox() {
        mCheckTimeHours = 0;
        AppLogger.logDebug(logTag + "getValueFromCheckBox()");
        for (int i = 0; i < 24; i++) {
            mWillSaveCheckBoxValues[i] = mHourToggle.get(i).isChecked();
            AppLogger.logDebug(logTag + "getValueFromCheckBox() mWillSaveCheckBoxValues[" + i + "] = " + mWillSaveCheckBoxValues[i]);
            if (mWillSaveCheckBoxValues[i] == true) {
                mCheckTimeHours++;
            }
        }
    }

    /**
     * Selects today's radio, treating the getToday2 index 0 as Monday, as in the grid. Any other
     * value leaves the radio group unchanged, but mTouchedRadio still takes it. The method returns
     * early, before touching the radios, when the dialog views have not been found yet.
     */
    private void setCheckTodayRadio() {
        mTouchedRadio = ReminderUtils.getToday2();
        AppLogger.logDebug(logTag + "setCheckTodayRadio() mSelectedRadioItemIndex = " + mTouchedRadio);
        if (tvMon == null || tvTue == null || tvWed == null || tvTue == null ||
                tvFri == null || tvSat == null || tvSun == null || arrShortWeekDay == null ||
                arrInitWeekDay == null || rlRadioGroup == null) {
            return;
        }
        if (!ReminderUtils.isKorean(mContext) && !ReminderUtils.isJapanese(mContext)) {
            tvMon.setText(arrShortWeekDay[0]);
            tvTue.setText(arrShortWeekDay[1]);
            tvWed.setText(arrShortWeekDay[2]);
            tvThu.setText(arrShortWeekDay[3]);
            tvFri.setText(arrShortWeekDay[4]);
            tvSat.setText(arrShortWeekDay[5]);
            tvSun.setText(arrShortWeekDay[6]);
        } else {
            tvMon.setText(arrInitWeekDay[0]);
            tvTue.setText(arrInitWeekDay[1]);
            tvWed.setText(arrInitWeekDay[2]);
            tvThu.setText(arrInitWeekDay[3]);
            tvFri.setText(arrInitWeekDay[4]);
            tvSat.setText(arrInitWeekDay[5]);
            tvSun.setText(arrInitWeekDay[6]);
        }
        switch (mTouchedRadio) {
            case 0:
                rlRadioGroup.check(R.id.radio_table_mon);
                break;
            case 1:
                rlRadioGroup.check(R.id.radio_table_tue);
                break;
            case 2:
                rlRadioGroup.check(R.id.radio_table_wed);
                break;
            case 3:
                rlRadioGroup.check(R.id.radio_table_thr);
                break;
            case 4:
                rlRadioGroup.check(R.id.radio_table_fri);
                break;
            case 5:
                rlRadioGroup.check(R.id.radio_table_sat);
                break;
            case 6:
                rlRadioGroup.check(R.id.radio_table_sun);
                break;
        }
    }

    /**
     * Uses click listeners rather than a check-change listener, so the setChecked and check calls
     * made by this class do not trigger a day switch. mIsHasJustOpenedDialog is true only while
     * the switch runs.
     */
    private void setRadioListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.logError(logTag + "setRadioListener() OnClickListener ");
                mClickedRadioId = view.getId();
                mIsHasJustOpenedDialog = true;
                doUpgradeOrRestoring(mClickedRadioId);
                mIsHasJustOpenedDialog = false;
            }
        };
        rdoMon.setId(R.id.radio_table_mon);
        rdoTue.setId(R.id.radio_table_tue);
        rdoWed.setId(R.id.radio_table_wed);
        rdoThu.setId(R.id.radio_table_thr);
        rdoFri.setId(R.id.radio_table_fri);
        rdoSat.setId(R.id.radio_table_sat);
        rdoSun.setId(R.id.radio_table_sun);

        rdoMon.setOnClickListener(listener);
        rdoTue.setOnClickListener(listener);
        rdoWed.setOnClickListener(listener);
        rdoThu.setOnClickListener(listener);
        rdoFri.setOnClickListener(listener);
        rdoSat.setOnClickListener(listener);
        rdoSun.setOnClickListener(listener);
    }

    /**
     * Marks no weekday as visited, and creates the array when it is missing.
     */
    private void clearSelectedDays() {
        if (mIsSelectedRadioItem == null) {
            mIsSelectedRadioItem = new boolean[]{false, false, false, false, false, false, false};
        } else {
            for (int i = 0; i < 7; i++) {
                mIsSelectedRadioItem[i] = false;
            }
        }
    }

    /**
     * Empties the shown day's loaded hours, and creates the array when it is missing, so a later
     * loader starts from all hours off.
     */
    private void initSavedHours() {
        if (mSavedCheckBoxValues == null) {
            AppLogger.logError(logTag + "initSavedCheckBoxValues() NEW");
            mSavedCheckBoxValues = new boolean[24];
        } else {
            AppLogger.logError(logTag + "initSavedCheckBoxValues() All False");
            for (int i = 0; i < 24; i++) {
                mSavedCheckBoxValues[i] = false;
            }
        }
    }

    /**
     * Commits the dialog's edits into row mLastRadio: it reads the toggles, then copies an hour
     * only where it differs from mSavedCheckBoxValues, and marks that day changed. E.g. with
     * Tuesday loaded as hours 8 to 22 and hour 9 unchecked, mSaved[9] is true and mWill[9] is
     * false, so mTempHour[1][9] becomes false and mTempDayChanged[1] becomes true. mLastRadio must
     * be a valid row whenever mTouchedRadio is not -1.
     */
    private void applyChangedValues() {
        AppLogger.logDebug(logTag + "setChangedTempValue() mSelectedRadioItemIndexOld = " + mLastRadio + " mSelectedRadioItemIndex = " + mTouchedRadio +
                " mSavedCheckBoxValues[9] = " + mSavedCheckBoxValues[9] + " mSavedCheckBoxValues[10] = " + mSavedCheckBoxValues[10]);

        getValueFromCheckBox();
        if (mTouchedRadio != -1) {
            for (int i = 0; i < 24; i++) {
                AppLogger.logDebug(logTag + "setChangedTempValue() mSavedCheckBoxValues[" + i + "] = " + mSavedCheckBoxValues[i]
                        + " mWillSaveCheckBoxValues[" + i + "] = " + mWillSaveCheckBoxValues[i]);

                if (mSavedCheckBoxValues[i] != mWillSaveCheckBoxValues[i]) {
                    mTempDayChanged[mLastRadio] = true;
                    mTempHour[mLastRadio][i] = mWillSaveCheckBoxValues[i];
                }
            }
        }
    }

    /**
     * Loads row mTouchedRadio into mSavedCheckBoxValues and onto the toggles, through
     * setCheckBoxOnOff(true); mTouchedRadio must be 0 to 6.
     */
    private void prepareSavedFromRadio() {
        AppLogger.logDebug(logTag + "prepareSavedCheckBoxFromRadio() mSelectedRadioItemIndex = " + mTouchedRadio);
        AppLogger.logDebug(logTag + "prepareSavedCheckBoxFromRadio() mIsSelectedRadioItem[mSelectedRadioItemIndex] = " + mIsSelectedRadioItem[mTouchedRadio]);
        if (mIsSelectedRadioItem[mTouchedRadio]) {
            for (int i = 0; i < 24; i++) {
                mSavedCheckBoxValues[i] = mTempHour[mTouchedRadio][i];
            }
        }
        setCheckBoxOnOff(true);
    }

    /**
     * Inflates the preference row with its per-day title and summary lines, using full weekday
     * names and bold for today. It then hides the all-days line and starts the summary task, whose
     * progress updates fill the summary views found here.
     */
    private void setLayout(ViewGroup parent) {
        AppLogger.logInfo(logTag + "setLayout() ");
        mLIflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = mLIflater2.inflate(R.layout.z_preference_more, parent, false);
        mSummaryUseTime = (TextView) mRootView.findViewById(android.R.id.summary);
        mIconImage = (ImageView) mRootView.findViewById(R.id.iv_pref_icon);
        mIconImage.setImageResource(R.drawable.ic_timelapse_black_24dp);

        tvMonTitle = (TextView) mRootView.findViewById(R.id.use_time_mon_title);
        tvTueTitle = (TextView) mRootView.findViewById(R.id.use_time_tue_title);
        tvWedTitle = (TextView) mRootView.findViewById(R.id.use_time_wed_title);
        tvThuTitle = (TextView) mRootView.findViewById(R.id.use_time_thu_title);
        tvFriTitle = (TextView) mRootView.findViewById(R.id.use_time_fri_title);
        tvSatTitle = (TextView) mRootView.findViewById(R.id.use_time_sat_title);
        tvSunTitle = (TextView) mRootView.findViewById(R.id.use_time_sun_title);

        tvMonSummary = (TextView) mRootView.findViewById(R.id.use_time_mon_summary);
        tvTueSummary = (TextView) mRootView.findViewById(R.id.use_time_tue_summary);
        tvWedSummary = (TextView) mRootView.findViewById(R.id.use_time_wed_summary);
        tvThuSummary = (TextView) mRootView.findViewById(R.id.use_time_thu_summary);
        tvFriSummary = (TextView) mRootView.findViewById(R.id.use_time_fri_summary);
        tvSatSummary = (TextView) mRootView.findViewById(R.id.use_time_sat_summary);
        tvSunSummary = (TextView) mRootView.findViewById(R.id.use_time_sun_summary);

        tvAllDaysSummary = (TextView) mRootView.findViewById(R.id.use_time_all_days_summary);

        AppLogger.logInfo(logTag + "setLayout() mMonSummaryTitle = " + tvMonTitle);

        tvMonTitle.setText(arrFullWeekDay[0]);
        tvTueTitle.setText(arrFullWeekDay[1]);
        tvWedTitle.setText(arrFullWeekDay[2]);
        tvThuTitle.setText(arrFullWeekDay[3]);
        tvFriTitle.setText(arrFullWeekDay[4]);
        tvSatTitle.setText(arrFullWeekDay[5]);
        tvSunTitle.setText(arrFullWeekDay[6]);

        switch (ReminderUtils.getToday2()) {
            case 0:
                tvMonTitle.setTypeface(null, Typeface.BOLD);
                break;
            case 1:
                tvTueTitle.setTypeface(null, Typeface.BOLD);
                break;
            case 2:
                tvWedTitle.setTypeface(null, Typeface.BOLD);
                break;
            case 3:
                tvThuTitle.setTypeface(null, Typeface.BOLD);
                break;
            case 4:
                tvFriTitle.setTypeface(null, Typeface.BOLD);
                break;
            case 5:
                tvSatTitle.setTypeface(null, Typeface.BOLD);
                break;
            case 6:
                tvSunTitle.setTypeface(null, Typeface.BOLD);
                break;
        }
        hideAllDaysSummary();
        loadUseDays();
        makeSummaryForDays();
    }

    // Parses a comma separated list of 24 hour flags; an empty value yields the default 8 ~ 22.
    private boolean[] ParsingHour(String inStrValue) {
        // split drops trailing empty strings, so a stored "true,false,true," gives three groups:
        // hours 0 and 2 on, a count of 2, and hours 3 to 23 left at the array default of false.
        // Any token other than true or false counts as off.
        boolean[] tempValue = new boolean[24];

        if (!inStrValue.equalsIgnoreCase("")) {
            String[] groups = inStrValue.split(",");
            mCheckTimeHours = 0;
            for (int i = 0; i < groups.length; i++) {
                if (groups[i].equalsIgnoreCase("false")) {
                    tempValue[i] = false;
                } else if (groups[i].equalsIgnoreCase("true")) {
                    tempValue[i] = true;
                    mCheckTimeHours++;
                } else {
                    tempValue[i] = false;
                }
            }
        } else {
            for (int i = 0; i < 24; i++) {
                if (i > 7 && i < 23) {
                    tempValue[i] = true;
                    mCheckTimeHours++;
                } else {
                    tempValue[i] = false;
                }
            }
        }
        return tempValue;
    }

    /**
     * Makes the shown day both the old and the new row, so applyChangedValues commits the toggles
     * into it without switching days; SaveTask calls it before writing.
     */
    private void selectDay(int whichDay) {

        AppLogger.logError(logTag + "checkChangedValueForOKButton() whichDay = " + whichDay);
        mLastRadio = whichDay;
        mTouchedRadio = whichDay;

        mIsSelectedRadioItem[whichDay] = true;
        applyChangedValues();
    }

    /**
     * Starts with every day on, but each token present overwrites its day, so only days past the
     * end of the string stay on. E.g. "true,false" gives Monday on, Tuesday off and Wednesday to
     * Sunday on, with mCheckTimeDays 1, since only explicit true tokens count. An empty string
     * splits into one empty token, which turns Monday off.
     */
    private boolean[] ParsingUseDays(String inStrValue) {
        mCheckTimeDays = 0;
        boolean[] tempValue = new boolean[7];

        tempValue[0] = true;
        tempValue[1] = true;
        tempValue[2] = true;
        tempValue[3] = true;
        tempValue[4] = true;
        tempValue[5] = true;
        tempValue[6] = true;

        String[] groups = inStrValue.split(",");
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].equalsIgnoreCase("false")) {
                tempValue[i] = false;
            } else if (groups[i].equalsIgnoreCase("true")) {
                tempValue[i] = true;
                mCheckTimeDays++;
            } else {
                tempValue[i] = false;
            }
            AppLogger.logError(logTag + "doSplitItem useDays[" + i + "] = " + tempValue[i]);
        }
        return tempValue;
    }

    // Switches the edited day to the radio button with the given id and reloads its hours.
    private void doUpgradeOrRestoring(int checkedId) {
        // Resets the clear-all button so its next press clears again, matching the icon set below.
        mButtonCommonState = true;
        mUseTimeMuteDialogButton.setImageResource(R.drawable.ic_delete_sweep_white_24dp);
        if (mIsTimerOrPreferencesChanged) {
            mIsSelectedRadioItem[mTouchedRadio] = true;
        }
        // The row being left becomes mLastRadio before mTouchedRadio changes. The commit at the
        // end relies on this to write the edits into the old day before prepareSavedFromRadio
        // loads the new one.
        mLastRadio = mTouchedRadio;
        mIsSelectedRadioItem[mLastRadio] = true;
        switch (checkedId) {
            case R.id.radio_table_mon:
                AppLogger.logError(logTag + "doRadioCheckBehavior() radio_table_mon");
                rdoTue.setChecked(false);
                rdoWed.setChecked(false);
                rdoThu.setChecked(false);
                rdoFri.setChecked(false);
                rdoSat.setChecked(false);
                rdoSun.setChecked(false);
                mTouchedRadio = 0;
                mIsSelectedRadioItem[0] = true;
                ReminderUtils.showToast(100L, arrFullWeekDay[0], 0, mContext);
                break;
            case R.id.radio_table_tue:
                AppLogger.logError(logTag + "doRadioCheckBehavior() radio_table_tue");
                rdoMon.setChecked(false);
                rdoWed.setChecked(false);
                rdoThu.setChecked(false);
                rdoFri.setChecked(false);
                rdoSat.setChecked(false);
                rdoSun.setChecked(false);
                mTouchedRadio = 1;
                mIsSelectedRadioItem[1] = true;
                ReminderUtils.showToast(100L, arrFullWeekDay[1], 0, mContext);
                break;
            case R.id.radio_table_wed:
                AppLogger.logError(logTag + "doRadioCheckBehavior() radio_table_wed");
                rdoMon.setChecked(false);
                rdoTue.setChecked(false);
                rdoThu.setChecked(false);
                rdoFri.setChecked(false);
                rdoSat.setChecked(false);
                rdoSun.setChecked(false);
                mTouchedRadio = 2;
                mIsSelectedRadioItem[2] = true;
                ReminderUtils.showToast(100L, arrFullWeekDay[2], 0, mContext);
                break;
            case R.id.radio_table_thr:
                AppLogger.logError(logTag + "doRadioCheckBehavior() radio_table_thr");
                rdoMon.setChecked(false);
                rdoTue.setChecked(false);
                rdoWed.setChecked(false);
                rdoFri.setChecked(false);
                rdoSat.setChecked(false);
                rdoSun.setChecked(false);
                mTouchedRadio = 3;
                mIsSelectedRadioItem[3] = true;
                ReminderUtils.showToast(100L, arrFullWeekDay[3], 0, mContext);
                break;
            case R.id.radio_table_fri:
                AppLogger.logError(logTag + "doRadioCheckBehavior() radio_table_fri");
                rdoMon.setChecked(false);
                rdoTue.setChecked(false);
                rdoWed.setChecked(false);
                rdoThu.setChecked(false);
                rdoSat.setChecked(false);
                rdoSun.setChecked(false);
                mTouchedRadio = 4;
                mIsSelectedRadioItem[4] = true;
                ReminderUtils.showToast(100L, arrFullWeekDay[4], 0, mContext);
                break;
            case R.id.radio_table_sat:
                AppLogger.logError(logTag + "doRadioCheckBehavior() radio_table_sat");
                rdoMon.setChecked(false);
                rdoTue.setChecked(false);
                rdoWed.setChecked(false);
                rdoThu.setChecked(false);
                rdoFri.setChecked(false);
                rdoSun.setChecked(false);
                mTouchedRadio = 5;
                mIsSelectedRadioItem[5] = true;
                ReminderUtils.showToast(100L, arrFullWeekDay[5], 0, mContext);
                break;
            case R.id.radio_table_sun:
                AppLogger.logError(logTag + "checkChangedValueForOKButton() radio_table_sun");
                rdoMon.setChecked(false);
                rdoTue.setChecked(false);
                rdoWed.setChecked(false);
                rdoThu.setChecked(false);
                rdoFri.setChecked(false);
                rdoSat.setChecked(false);
                mTouchedRadio = 6;
                mIsSelectedRadioItem[6] = true;
                ReminderUtils.showToast(100L, arrFullWeekDay[6], 0, mContext);
                break;
            // An unknown id keeps the same day, so the calls below commit and reload the current
            // row.
            default:
                AppLogger.logError(logTag + "checkChangedValueForOKButton() default");
                mTouchedRadio = mLastRadio;
                mIsSelectedRadioItem[mTouchedRadio] = true;
                break;
        }
        AppLogger.logError(logTag + "doRadioCheckBehavior() index = " + mTouchedRadio + " oldIndex = " + mLastRadio);
        resTable.setVisibility(View.VISIBLE);
        applyChangedValues();
        prepareSavedFromRadio();
    }

    /**
     * With holdSavedValue true, it first copies row mTouchedRadio into mSavedCheckBoxValues, and
     * mTouchedRadio must then be 0 to 6; with false, it shows mSavedCheckBoxValues as it is. It
     * does nothing before the arrays and the toggle map exist.
     */
    private void setCheckBoxOnOff(boolean holdSavedValue) {
        if (mSavedCheckBoxValues == null || mHourToggle == null) {
            return;
        }

        for (int i = 0; i < 24; i++) {
            if (holdSavedValue) {
                mSavedCheckBoxValues[i] = mTempHour[mTouchedRadio][i];
                AppLogger.logDebug(logTag + "setCheckBoxOnOff() mTempHour[" + mTouchedRadio + "][" + i + "] = " + mTempHour[mTouchedRadio][i]);
            }
            mHourToggle.get(i).setChecked(mSavedCheckBoxValues[i]);
            updateToggleColor(i);
        }
    }

    private void hideAllDaysSummary() {
        if (tvAllDaysSummary != null) {
            tvAllDaysSummary.setVisibility(View.GONE);
        }
    }

    /**
     * On a fresh dialog it inflates the content, empties the loaded hours and starts on today's
     * row. Otherwise it detaches the kept view from its old parent, since Android will not add a
     * view that already has a parent.
     */
    private void setDialogLayout() {
        if (mDialogView == null) {
            AppLogger.logInfo(logTag + "setDialogLayout()");
            mIsOrientationChanged = false;
            setDialogDefaultLayout();
            initSavedHours();
            mTouchedRadio = ReminderUtils.getToday2();
            setRadioListener();
        } else {
            ViewGroup parent = (ViewGroup) mDialogView.getParent();
            if (parent != null) {
                parent.removeView(mDialogView);
                AppLogger.logInfo(logTag + "setDialogLayout() removeView");
            }
        }
    }

    /**
     * Marks every day changed and visited, then copies the shown day's toggles into all seven rows
     * off the main thread, with a spinner shown meanwhile. The alarms are written only when the
     * dialog is saved.
     */
    private void copyAllDaysAsync() {
        new AsyncTask() {
            ProgressDialog dialog = null;

            @Override
            protected Object doInBackground(Object[] params) {
                for (int i = 0; i < 7; i++) {
                    mTempDayChanged[i] = true;
                    mIsSelectedRadioItem[i] = true;
                }
                copyAllDaysToEach();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isUseTimeWorking = true;
                dialog = new ProgressDialog(mContext);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(mContext.getString(R.string.loading_hourly_alarm));
                dialog.show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks before copying the shown day to every day. The message names today until a day radio
     * has been clicked, and the shown day after that.
     */
    private void showCopyDialog() {
        AlertDialog copyDayDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.PauseDialog);
        int today = ReminderUtils.getToday2();
        int selectedDay = today;
        if (mClickedRadioId != -1) {
            selectedDay = mTouchedRadio;
        }
        String summary = mContext.getString(R.string.use_time_set_all_day_messate) + "\n\n[" + arrFullWeekDay[selectedDay] + " " + mContext.getString
                (R.string.time) + " --> " + mContext.getString(R.string.use_time_set_all_day_messate_all) + "]";
        builder.setIcon(R.drawable.ic_content_copy_black_24dp);
        builder.setTitle(R.string.use_time_set_all_day_title);
        builder.setMessage(summary);

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int whichButton) {
                copyAllDaysAsync();
                dialog.cancel();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int whichButton) {
                dialog.cancel();
            }
        });

        copyDayDialog = builder.create();
        final AlertDialog finalAlertGotoMarket = copyDayDialog;
        copyDayDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                final int color = ReminderUtils2.getPrimaryColor(mContext);
                Button button = finalAlertGotoMarket.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(color);
                button = finalAlertGotoMarket.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(color);
            }
        });
        copyDayDialog.show();
    }

    /**
     * Returns the cached summary view when there is one. Otherwise it takes the parent from the
     * row view and returns null while there is none; with a parent, it inflates the row if missing
     * and looks up its summary view.
     */
    public TextView getSummaryView8() {
        AppLogger.logInfo(logTag + "getSummaryView() mSummaryUseTime = " + mSummaryUseTime + " mParent = " + mParent + " mRootView = " + mRootView);
        if (mRootView != null) {
            AppLogger.logInfo(logTag + "getSummaryView() mRootView.getParent() = " + mRootView.getParent());
        }

        if (mSummaryUseTime != null) {
            return mSummaryUseTime;
        }

        if (mParent == null) {
            if (mRootView != null) {
                mParent = (ViewGroup) mRootView.getParent();
            }
        }

        if (mParent == null) {
            return mSummaryUseTime;
        }

        if (mRootView == null) {
            LayoutInflater mLIflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = mLIflater.inflate(R.layout.z_preference_more, mParent, false);
        }

        if (mRootView != null) {
            mSummaryUseTime = (TextView) mRootView.findViewById(android.R.id.summary);
        }

        return mSummaryUseTime;
    }

    // Builds a summary of the checked hours such as "0, 8 ~ 22".
    public String makeSummary(boolean[] dsetValue, boolean setSummary) {
        ReminderUtils.getToday2();
        String summary = "";
        ReminderUtils.is24ClockMode(mContext);
        // Each run of true flags becomes "start ~ end", or a single hour, and i jumps to the run's
        // end. Worked example with hours 0 and 8 to 22 true: i=0 gives "0,  ", and i=8 scans to 22
        // and gives "8 ~ 22,  ", so the text is "0,  8 ~ 22,  " before the trailing separator is
        // cut. All false gives an empty string.
        for (int i = 0; i < dsetValue.length; ++i) {
            if (dsetValue[i]) {
                summary += String.valueOf(i);
                int temp = i;
                for (int j = i; j < dsetValue.length; j++) {
                    if (dsetValue[j]) {
                        temp = j;
                    } else {
                        break;
                    }
                }
                if (i == temp) {
                    summary += mSeparator;
                } else {
                    summary += " ~ " + String.valueOf(temp) + mSeparator;
                }
                i = temp;
            }
        }
        String temp = "";
        // Drops the trailing separator only when the last mSeparatorLength characters equal it, so
        // an empty summary is returned unchanged.
        if (summary.length() > 2) {
            temp = summary.substring(summary.length() - mSeparatorLength, summary.length());
            AppLogger.logInfo(logTag + "makeSummary 1 summary = " + summary);
            AppLogger.logInfo(logTag + "makeSummary temp = " + temp);
            if (temp.equalsIgnoreCase(mSeparator)) {
                summary = summary.substring(0, summary.length() - mSeparatorLength);
                AppLogger.logInfo(logTag + "makeSummary 2 summary = " + summary);
            }
        }
        AppLogger.logInfo(logTag + "makeSummary **** summary = " + summary);
        return summary;
    }

    /**
     * A checked hour gets white text and a flash between the primary and deep colours, and the
     * white text is set again once the flash delay plus 50 ms has passed. An unchecked hour gets
     * grey text 10 ms later and a rounded white background. The delayed callbacks run on the main
     * thread.
     */
    public void updateToggleColor(final int i) {
        AppLogger.logInfo(logTag + "setToggleBoxTextColor() isChecked[" + i + "] = " + mHourToggle.get(i).isChecked());
        if (mHourToggle.get(i).isChecked()) {
            mHourToggle.get(i).setTextColor(ReminderUtils2.getColorCompat(mContext, R.color.white));
            Handler handler5 = new Handler(Looper.getMainLooper());
            handler5.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHourToggle.get(i).setTextColor(ReminderUtils2.getColorCompat(mContext, R.color.white));
                }
            }, ReminderUtils2.progressDelayMs + 50);
            ReminderUtils2.flashOvalBetweenColors(mHourToggle.get(i), ReminderUtils2.getPrimaryColor(mContext), ReminderUtils2.getDeepColor2(mContext), mContext);
        } else {
            Handler handler5 = new Handler(Looper.getMainLooper());
            handler5.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHourToggle.get(i).setTextColor(mContext.getResources().getColor(R.color.material_grey_600));
                }
            }, 10L);
            AppLogger.logInfo(logTag + "setToggleBoxTextColor() mIsHasJustOpenedDialog = " + mIsHasJustOpenedDialog);
            ReminderUtils2.setRoundedWhiteBackground(mHourToggle.get(i), mContext);
        }
    }

    /**
     * Dismisses any open dialog, then checks getDialog() up to 20 times on a background thread
     * with no pause between checks. Back on the main thread, it shows the dialog only if none is
     * open by then; otherwise nothing is shown.
     */
    public void showDialogWhenReady(Context context) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        // The static context is replaced before the task starts, so the dialog and every later
        // call use the caller's context.
        mContext = context;

        mAsyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int count = 0;
                while (getDialog() != null) {
                    count++;
                    if (count >= 20) {
                        break;
                    }
                }
                AppLogger.logInfo(UseTimePreference.logTag + "waitNullAsync() doInBackground getDialog() = " + getDialog() + " count = " + count);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                AppLogger.logInfo(UseTimePreference.logTag + "waitNullAsync() onPostExecute getDialog() = " + getDialog());
                if (getDialog() == null) {
                    showDialog(null);
                }
            }
        }.execute();
    }

    /**
     * Records which hour toggle was tapped, by view id; an id that is not listed leaves the
     * previous hour in place.
     */
    public void selectHourFromView(View view) {
        switch (view.getId()) {
            case R.id.use_time_checkbox_0:
                mSelectedCheckBox = 0;
                break;
            case R.id.use_time_checkbox_1:
                mSelectedCheckBox = 1;
                break;
            case R.id.use_time_checkbox_2:
                mSelectedCheckBox = 2;
                break;
            case R.id.use_time_checkbox_3:
                mSelectedCheckBox = 3;
                break;
            case R.id.use_time_checkbox_4:
                mSelectedCheckBox = 4;
                break;
            case R.id.use_time_checkbox_5:
                mSelectedCheckBox = 5;
                break;
            case R.id.use_time_checkbox_6:
                mSelectedCheckBox = 6;
                break;
            case R.id.use_time_checkbox_7:
                mSelectedCheckBox = 7;
                break;
            case R.id.use_time_checkbox_8:
                mSelectedCheckBox = 8;
                break;
            case R.id.use_time_checkbox_9:
                mSelectedCheckBox = 9;
                break;
            case R.id.use_time_checkbox_10:
                mSelectedCheckBox = 10;
                break;
            case R.id.use_time_checkbox_11:
                mSelectedCheckBox = 11;
                break;
            case R.id.use_time_pm_checkbox_12:
                mSelectedCheckBox = 12;
                break;
            case R.id.use_time_pm_checkbox_13:
                mSelectedCheckBox = 13;
                break;
            case R.id.use_time_pm_checkbox_14:
                mSelectedCheckBox = 14;
                break;
            case R.id.use_time_pm_checkbox_15:
                mSelectedCheckBox = 15;
                break;
            case R.id.use_time_pm_checkbox_16:
                mSelectedCheckBox = 16;
                break;
            case R.id.use_time_pm_checkbox_17:
                mSelectedCheckBox = 17;
                break;
            case R.id.use_time_pm_checkbox_18:
                mSelectedCheckBox = 18;
                break;
            case R.id.use_time_pm_checkbox_19:
                mSelectedCheckBox = 19;
                break;
            case R.id.use_time_pm_checkbox_20:
                mSelectedCheckBox = 20;
                break;
            case R.id.use_time_pm_checkbox_21:
                mSelectedCheckBox = 21;
                break;
            case R.id.use_time_pm_checkbox_22:
                mSelectedCheckBox = 22;
                break;
            case R.id.use_time_pm_checkbox_23:
                mSelectedCheckBox = 23;
                break;
        }
    }

    /**
     * Replaces any running blink with a two-frame loop of 600 ms per frame: the rounded gradient,
     * then a colour drawable. After duration ms it flashes the view once and stops;
     * onCreateDialogView passes 5400 ms, which is 4.5 cycles of 1200 ms.
     */
    public void blinkView(final View target, final int duration) {
        if (blinkAnimation != null) {
            blinkAnimation.stop();
            blinkAnimation = null;
        }
        blinkAnimation = new AnimationDrawable();
        Drawable drawable4 = ReminderUtils2.createRoundedGradient(mContext, GradientDrawable.Orientation.TOP_BOTTOM);
        blinkAnimation.addFrame(drawable4, 600);
        ReminderUtils2.setBackgroundCompat(target, blinkAnimation);
        Drawable drawable5 = new ColorDrawable(target.getDrawingCacheBackgroundColor());
        blinkAnimation.addFrame(drawable5, 600);
        blinkAnimation.setOneShot(false);
        blinkAnimation.start();

        final Handler handler2 = new Handler(Looper.getMainLooper());
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    AppLogger.logError(logTag + "stopAndStayBlinkViewRoundStop view = " + String.valueOf(target));

                    ReminderUtils2.flashBackgroundBetweenColors(target, ReminderUtils2.getPrimaryDarkColor(mContext), ReminderUtils2.getDeepColor2(mContext), mContext);

                    if (blinkAnimation != null) {
                        blinkAnimation.stop();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                blinkAnimation = null;
                handler2.removeCallbacks(this);
            }
        }, duration);
    }

    /**
     * Builds a new snackbar only when isFromDialog is false. With true, it re-hooks and re-shows a
     * snackbar built by an earlier call, or does nothing when there is none. From Lollipop on, the
     * snackbar sits in the dialog's description layout, which is hidden again once the snackbar is
     * dismissed and not queued; earlier versions use the given view. mDialogView must be inflated.
     */
    public void showSnackBar2(View view, String message, int duration, final boolean isFromDialog) {
        AppLogger.logInfo(logTag + "showSnackBar()");

        final LinearLayout descriptionLayout = (LinearLayout) mDialogView.findViewById(R.id.use_time_snackBar_layout);
        if (!isFromDialog) {
            if (ReminderUtils2.isLollipopOrLater()) {
                descriptionLayout.setVisibility(View.VISIBLE);
                mSnackBar = Snackbar.make(descriptionLayout, message, duration)
                        .setAction(R.string.hourly_sentence_make,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyHourlySentence(true);
                                    }
                                });
            } else {
                mSnackBar = Snackbar.make(view, message, duration)
                        .setAction(R.string.hourly_sentence_make,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyHourlySentence(true);
                                    }
                                });
            }
        }

        if (ReminderUtils2.isLollipopOrLater() && mSnackBar != null) {
            mSnackBar.setCallback(new Snackbar.Callback() {
                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);
                    AppLogger.logInfo(logTag + "mSnackBar.setCallback() onShown");
                }

                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);

                    if (mSnackBar != null) {
                        AppLogger.logInfo(logTag + "mSnackBar.setCallback() onDismissed isShownOrQueued = " + mSnackBar.isShownOrQueued());
                        if (!mSnackBar.isShownOrQueued()) {
                            descriptionLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        if (mSnackBar != null) {
            TextView textView = (TextView) mSnackBar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            mSnackBar.show();
        }
    }

    /**
     * Turns on all seven weekdays of the given repeat set.
     */
    public void enableAllDays(Alarm.RepeatDays daysOfWeek) {
        daysOfWeek.set(0, true);
        daysOfWeek.set(1, true);
        daysOfWeek.set(2, true);
        daysOfWeek.set(3, true);
        daysOfWeek.set(4, true);
        daysOfWeek.set(5, true);
        daysOfWeek.set(6, true);
    }

    /**
     * With isFocusedSentence true, the sentence editor opens on the last touched hour; otherwise
     * on none (-1). SettingsActivity.hourlyTextPreference must be set.
     */
    public void applyHourlySentence(boolean isFocusedSentence) {
        ReminderUtils.doVibTwice2(mContext);
        ReminderUtils.getSettingsActivity();
        if (isFocusedSentence) {
            SettingsActivity.hourlyTextPreference.focusIndex = mSelectedCheckBox;
        } else {
            mSelectedCheckBox = -1;
            SettingsActivity.hourlyTextPreference.focusIndex = -1;
        }
        SettingsActivity.hourlyTextPreference.waitForDialogThenShow(mContext, true);
    }

    /**
     * Re-reads both grids from the alarm store. With bMySettings false, it first empties the shown
     * day's loaded hours; in either case loadDaysFromDb then overwrites them with Sunday's row.
     */
    public void reloadState(boolean bMySettings, boolean justUndo, Context context) {
        mCheckTimeHours = 0;
        if (bMySettings) {
            ReminderUtils.getSettingsActivity();
        } else {
            initSavedHours();
        }

        loadDaysFromDb();
    }

    /**
     * Fills both grids from alarms 1 to 24 as loadDaysFromDb does, but counts a repeat day as on
     * without checking whether the alarm is enabled. Each alarm is read once per weekday. On the
     * seventh pass (Sunday) it is saved with its hour set to its index and, when it repeats,
     * enabled. mSavedCheckBoxValues ends up holding Sunday's row.
     */
    public void loadInitialDays(boolean[] inValue) {
        mCheckTimeHours = 0;
        for (int ii = 0; ii < 7; ii++) {
            AppLogger.logInfo(logTag + "************************** prepareInitEachDays [" + ii + "] ****************************************");
            int alarmId = 1;

            for (int j = 0; j < mSavedCheckBoxValues.length; j++) {
                Alarm alarmItem = AlarmStore
                        .getAlarm(mContext.getContentResolver(), alarmId);

                alarmItem.hour = j;
                Alarm.RepeatDays rds = alarmItem.repeatDays;

                if (rds.isRepeatSet()) {
                    if (rds.getBooleanArray()[ii]) {
                        mTempHour[ii][j] = true;
                        mTempOldHour[ii][j] = true;
                        mSavedCheckBoxValues[j] = true;
                        mCheckTimeHours++;
                    } else {
                        mSavedCheckBoxValues[j] = false;
                        mTempHour[ii][j] = false;
                        mTempOldHour[ii][j] = false;
                    }
                    alarmItem.enabled = true;
                } else
                {
                    mSavedCheckBoxValues[j] = false;
                    mTempHour[ii][j] = false;
                    mTempOldHour[ii][j] = false;
                }
                AppLogger.logInfo(logTag + "prepareInitEachDays() enabled = " + alarmItem.enabled + "  daysOfWeek = " + rds.getCoded() + " mSavedCheckBoxValues[" + j + "] = " + mSavedCheckBoxValues[j]);
                if (ii == 6) {
                    AlarmStore.saveAlarm(mContext, alarmItem);
                }
                alarmId++;
            }
        }
    }

    /**
     * Returns the shown day's full name in single quotes, e.g. 'Monday', or '' when mTouchedRadio
     * is outside 0 to 6; toasts use it.
     */
    public String getSelectedDay() {
        String[] weekDays = new DateFormatSymbols().getWeekdays();
        String[] arrFullWeekDay = {weekDays[2], weekDays[3], weekDays[4], weekDays[5], weekDays[6], weekDays[7],
                weekDays[1]};
        String selectedWeek = "";
        switch (mTouchedRadio) {
            case 0:
                selectedWeek = arrFullWeekDay[0];
                break;
            case 1:
                selectedWeek = arrFullWeekDay[1];
                break;
            case 2:
                selectedWeek = arrFullWeekDay[2];
                break;
            case 3:
                selectedWeek = arrFullWeekDay[3];
                break;
            case 4:
                selectedWeek = arrFullWeekDay[4];
                break;
            case 5:
                selectedWeek = arrFullWeekDay[5];
                break;
            case 6:
                selectedWeek = arrFullWeekDay[6];
                break;
        }
        selectedWeek = "'" + selectedWeek + "'";
        return selectedWeek;
    }

    /**
     * Turns off all seven weekdays of the given repeat set.
     */
    public void clearAllDays(Alarm.RepeatDays daysOfWeek) {
        AppLogger.logDebug(logTag + "setAllFalseDaysOfWeek()");
        daysOfWeek.set(0, false);
        daysOfWeek.set(1, false);
        daysOfWeek.set(2, false);
        daysOfWeek.set(3, false);
        daysOfWeek.set(4, false);
        daysOfWeek.set(5, false);
        daysOfWeek.set(6, false);
    }

    // Writes every changed hour of the changed days back to the alarm store.
    public void saveChangedDays(boolean doNotUseThis) {
        AppLogger.logDebug(logTag + "setAlarmUpdateDays()");
        if (mUseDays == null) {
            mUseDays = new boolean[7];
        }
        for (int i = 0; i < 7; i++) {
            AppLogger.logDebug(logTag + "setAlarmUpdateDays() mTempDayChanged[" + i + "] = " + mTempDayChanged[i]);
            // For each hour whose flag changed on this day, the alarm's repeat set is rebuilt from
            // that hour across all seven rows, not just this one. E.g. hour 9 on every day except
            // Tuesday gives a set of six days and an enabled alarm; hour 9 on no day clears the
            // set and disables the alarm.
            if (mTempDayChanged[i]) {
                int checkedHours = 0;
                for (int j = 0; j < 24; j++) {
                    Alarm.RepeatDays daysOfWeek = new Alarm.RepeatDays(0);
                    // Alarm ids are the hour plus one: hour 0 is alarm 1 and hour 23 is alarm 24.
                    Alarm alarmItem = AlarmStore.getAlarm(mContext.getContentResolver(), j + 1);
                    alarmItem.id = j + 1;
                    alarmItem.hour = j;
                    if (mTempHour[i][j]) {
                        checkedHours++;
                    }
                    if (mTempOldHour[i][j] != mTempHour[i][j]) {
                        AppLogger.logDebug(logTag + "setAlarmUpdateDays() mTempHour[" + i + "][" + j + "]     = " + mTempHour[i][j]);
                        AppLogger.logDebug(logTag + "setAlarmUpdateDays() mTempOldHour[" + i + "][" + j + "]     = " + mTempOldHour[i][j]);
                        if (!doNotUseThis) {
                            AppLogger.logDebug(logTag + "setAlarmUpdateDays() mSavedCheckBoxValues[" + j + "]    = " + mSavedCheckBoxValues[j]);
                            AppLogger.logDebug(logTag + "setAlarmUpdateDays() mWillSaveCheckBoxValues[" + j + "] = " + mWillSaveCheckBoxValues[j]);
                        }
                        // Both branches build the set from every row. When this day has the hour
                        // the set cannot be empty, so only the else branch can reach the case that
                        // disables the alarm.
                        if (mTempHour[i][j]) {
                            if (mTempHour[0][j]) {
                                daysOfWeek.set(0, mTempHour[0][j]);
                            }
                            if (mTempHour[1][j]) {
                                daysOfWeek.set(1, mTempHour[1][j]);
                            }
                            if (mTempHour[2][j]) {
                                daysOfWeek.set(2, mTempHour[2][j]);
                            }
                            if (mTempHour[3][j]) {
                                daysOfWeek.set(3, mTempHour[3][j]);
                            }
                            if (mTempHour[4][j]) {
                                daysOfWeek.set(4, mTempHour[4][j]);
                            }
                            if (mTempHour[5][j]) {
                                daysOfWeek.set(5, mTempHour[5][j]);
                            }
                            if (mTempHour[6][j]) {
                                daysOfWeek.set(6, mTempHour[6][j]);
                            }
                            alarmItem.repeatDays = daysOfWeek;
                            alarmItem.enabled = true;
                        } else {
                            if (mTempHour[0][j] || mTempHour[1][j] || mTempHour[2][j] || mTempHour[3][j] || mTempHour[4][j]
                                    || mTempHour[5][j] || mTempHour[6][j]) {
                                if (mTempHour[0][j]) {
                                    daysOfWeek.set(0, mTempHour[0][j]);
                                }
                                if (mTempHour[1][j]) {
                                    daysOfWeek.set(1, mTempHour[1][j]);
                                }
                                if (mTempHour[2][j]) {
                                    daysOfWeek.set(2, mTempHour[2][j]);
                                }
                                if (mTempHour[3][j]) {
                                    daysOfWeek.set(3, mTempHour[3][j]);
                                }
                                if (mTempHour[4][j]) {
                                    daysOfWeek.set(4, mTempHour[4][j]);
                                }
                                if (mTempHour[5][j]) {
                                    daysOfWeek.set(5, mTempHour[5][j]);
                                }
                                if (mTempHour[6][j]) {
                                    daysOfWeek.set(6, mTempHour[6][j]);
                                }
                                alarmItem.repeatDays = daysOfWeek;
                                alarmItem.enabled = true;
                            } else {
                                clearAllDays(daysOfWeek);
                                alarmItem.repeatDays = daysOfWeek;
                                alarmItem.enabled = false;
                            }
                        }
                        AppLogger.logDebug(logTag + "setAlarmUpdateDays() daysOfWeek = " + daysOfWeek.getCoded() + " alarm.enabled = " + alarmItem.enabled);
                        // With doNotUseThis false, the written hour also counts as loaded for the
                        // shown day.
                        if (!doNotUseThis) {
                            mSavedCheckBoxValues[j] = mWillSaveCheckBoxValues[j];
                        }
                        AlarmStore.saveAlarm(mContext, alarmItem);
                    }
                }
                // A changed day counts as used when it has at least one hour; unchanged days keep
                // the value loadUseDays gave them.
                if (checkedHours == 0) {
                    mUseDays[i] = false;
                } else {
                    mUseDays[i] = true;
                }
                AppLogger.logDebug(logTag + "setAlarmUpdateDays() checkedHourCount = " + checkedHours + " mUseDays[" + i + "] = " + mUseDays[i]);
            }
        }
        // Gives TextOfHourlyPreference the grid arrays themselves, not copies.
        shareTempArrays(true);
    }

    /**
     * The map is made once. Each call replaces all 24 entries with the newest dialog's toggles,
     * then styles them and sets their listeners.
     */
    public void bindHourToggles() {
        if (mHourToggle == null) {
            mHourToggle = new ConcurrentHashMap<Integer, ToggleButton>();
        }
        mHourToggle.put(0, mUseTimeHourCheckBox0);
        mHourToggle.put(1, mUseTimeHourCheckBox1);
        mHourToggle.put(2, mUseTimeHourCheckBox2);
        mHourToggle.put(3, mUseTimeHourCheckBox3);
        mHourToggle.put(4, mUseTimeHourCheckBox4);
        mHourToggle.put(5, mUseTimeHourCheckBox5);
        mHourToggle.put(6, mUseTimeHourCheckBox6);
        mHourToggle.put(7, mUseTimeHourCheckBox7);
        mHourToggle.put(8, mUseTimeHourCheckBox8);
        mHourToggle.put(9, mUseTimeHourCheckBox9);
        mHourToggle.put(10, mUseTimeHourCheckBox10);
        mHourToggle.put(11, mUseTimeHourCheckBox11);
        mHourToggle.put(12, mUseTimeHourCheckBox12);
        mHourToggle.put(13, mUseTimeHourCheckBox13);
        mHourToggle.put(14, mUseTimeHourCheckBox14);
        mHourToggle.put(15, mUseTimeHourCheckBox15);
        mHourToggle.put(16, mUseTimeHourCheckBox16);
        mHourToggle.put(17, mUseTimeHourCheckBox17);
        mHourToggle.put(18, mUseTimeHourCheckBox18);
        mHourToggle.put(19, mUseTimeHourCheckBox19);
        mHourToggle.put(20, mUseTimeHourCheckBox20);
        mHourToggle.put(21, mUseTimeHourCheckBox21);
        mHourToggle.put(22, mUseTimeHourCheckBox22);
        mHourToggle.put(23, mUseTimeHourCheckBox23);
        initHourToggles();
    }

    /**
     * Points TextOfHourlyPreference's static fields at this class's arrays: the day grids when
     * sharedValueIsDays is true, otherwise the two 24-hour arrays. The array allocated for a null
     * field is replaced by the next assignment, so afterwards both classes read and write the same
     * arrays.
     */
    public void shareTempArrays(boolean sharedValueIsDays) {
        if (sharedValueIsDays) {
            if (TextOfHourlyPreference.oldCheckedHourOfDay == null) {
                int[] dimensId = new int[]{7, 24};
                TextOfHourlyPreference.oldCheckedHourOfDay = (boolean[][]) Array.newInstance(boolean.class, dimensId);
            }
            TextOfHourlyPreference.oldCheckedHourOfDay = mTempOldHour;
            if (TextOfHourlyPreference.newCheckedHourOfDay == null) {
                int[] dimensId = new int[]{7, 24};
                TextOfHourlyPreference.newCheckedHourOfDay = (boolean[][]) Array.newInstance(boolean.class, dimensId);
            }
            TextOfHourlyPreference.newCheckedHourOfDay = mTempHour;
        } else {
            if (TextOfHourlyPreference.oldCheckedHours == null) {
                TextOfHourlyPreference.oldCheckedHours = new boolean[24];
            }
            TextOfHourlyPreference.oldCheckedHours = mSavedCheckBoxValues;
            if (TextOfHourlyPreference.newCheckedHours == null) {
                TextOfHourlyPreference.newCheckedHours = new boolean[24];
            }
            TextOfHourlyPreference.newCheckedHours = mWillSaveCheckBoxValues;
        }
    }

    /**
     * Styles each toggle and sets a click listener that vibrates, recolours the toggle and records
     * the hour. The toggle has already flipped its checked state when onClick runs, so the colour
     * follows the new state.
     */
    public void initHourToggles(){
        mSelectedCheckBox = -1;
        for (int i = 0; i < 24; i++) {
            ReminderUtils2.setRoundedWhiteBackground(mHourToggle.get(i), mContext);
            mHourToggle.get(i).setPadding(5, 5, 5, 5);
            updateToggleColor(i);
            final int originNumber = i;
            mHourToggle.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReminderUtils.doVibTwice2(mContext);
                    mHourToggle.get(originNumber).setActivated(!mHourToggle.get(originNumber).isChecked());
                    updateToggleColor(originNumber);
                    selectHourFromView(view);
                }
            });
        }
    }

    /**
     * Starts a background pass that builds each weekday's summary, and returns at once. The value
     * returned and stored in mSummary is whatever tempDaySummary holds at that moment, which may
     * be the last day (Sunday) of an earlier pass, or empty on the first call. onPreExecute
     * replaces mDaySummaries; each progress update stores one day's text and fills its view,
     * bolding today; onPostExecute redraws the activity header. synchronized covers only the start
     * of the task.
     */
    public synchronized String makeSummaryForDays() {
        mContext.getString(R.string.hourly_sentence_none_hint);
        mContext.getString(R.string.hourly_sentence_none_hint);
        mContext.getString(R.string.hourly_sentence_none_hint);
        mContext.getString(R.string.hourly_sentence_none_hint);
        mContext.getString(R.string.hourly_sentence_none_hint);
        mContext.getString(R.string.hourly_sentence_none_hint);
        mContext.getString(R.string.hourly_sentence_none_hint);

        try {
            new AsyncTask() {
                int today = ReminderUtils.getToday2();

                protected String doWorking(Object[] params) {
                    boolean[] dsetValue = new boolean[24];
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 24; j++) {
                            try {
                                // If the grid is null, each hour publishes the error text for that
                                // day, and the day's summary is then built from whatever dsetValue
                                // still holds.
                                dsetValue[j] = mTempHour[i][j];
                            } catch (NullPointerException e) {
                                publishProgress("*** ERROR ***", i);
                            }
                            AppLogger.logDebug(logTag + "makeSummaryDays() today = " + arrFullWeekDay[i] + " checkedValue[" + j + "] = " + dsetValue[j]);
                        }
                        tempDaySummary = makeSummary(dsetValue, false);
                        publishProgress(tempDaySummary, i);
                    }
                    return null;
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return doWorking(params);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    updateHeaderText();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mDaySummaries = new String[7];
                }

                @Override
                protected void onProgressUpdate(Object[] values) {
                    String summary1 = (String) values[0];
                    int today1 = (Integer) values[1];
                    boolean isToday = (today1 == today);
                    AppLogger.logInfo(UseTimePreference.logTag + "onProgressUpdate() **** today(" + today1 + ") summary = " + summary1);
                    // Progress updates run on the main thread in publish order, so all seven
                    // entries are set before onPostExecute redraws the header.
                    mDaySummaries[today1] = summary1;
                    switch (today1) {
                        case 0:
                            if (tvMonSummary != null) {
                                tvMonSummary.setText(summary1);
                                if (isToday) {
                                    tvMonSummary.setTypeface(null, Typeface.BOLD);
                                }
                            }
                            break;

                        case 1:
                            if (tvTueSummary != null) {
                                tvTueSummary.setText(summary1);
                                if (isToday) {
                                    tvTueSummary.setTypeface(null, Typeface.BOLD);
                                }
                            }
                            break;

                        case 2:
                            if (tvWedSummary != null) {
                                tvWedSummary.setText(summary1);
                                if (isToday) {
                                    tvWedSummary.setTypeface(null, Typeface.BOLD);
                                }
                            }
                            break;

                        case 3:
                            if (tvThuSummary != null) {
                                tvThuSummary.setText(summary1);
                                if (isToday) {
                                    tvThuSummary.setTypeface(null, Typeface.BOLD);
                                }
                            }
                            break;

                        case 4:
                            if (tvFriSummary != null) {
                                tvFriSummary.setText(summary1);
                                if (isToday) {
                                    tvFriSummary.setTypeface(null, Typeface.BOLD);
                                }
                            }
                            break;

                        case 5:
                            if (tvSatSummary != null) {
                                tvSatSummary.setText(summary1);
                                if (isToday) {
                                    tvSatSummary.setTypeface(null, Typeface.BOLD);
                                }
                            }
                            break;

                        case 6:
                            if (tvSunSummary != null) {
                                tvSunSummary.setText(summary1);
                                if (isToday) {
                                    tvSunSummary.setTypeface(null, Typeface.BOLD);
                                }
                            }
                            break;
                    }
                    super.onProgressUpdate(values);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppLogger.logInfo(logTag + "makeSummaryDays mCheckTimeDays = " + mCheckTimeDays);
        AppLogger.logInfo(logTag + "makeSummaryDays summary = " + tempDaySummary);

        mSummary = tempDaySummary;
        return mSummary;
    }

    /**
     * Without summaries, it rebuilds everything from the alarms: new arrays, new grids and a
     * summary pass whose end redraws the header. With summaries, it only redraws.
     */
    public void refreshHeader() {
        if (mDaySummaries == null) {
            AppLogger.logInfo(logTag + "setHeadUseTime() = 1");
            clearTempArrays();
            initEveryArray3();
            loadDaysFromDb();
            makeSummaryForDays();
        } else {
            AppLogger.logInfo(logTag + "setHeadUseTime() = 2");
            updateHeaderText();
        }
    }

    /**
     * Shows today's summary in the activity header after the use-time title and today's name. An
     * empty summary gets dark text and the black icon; any other summary gets white text and the
     * white icon. A missing summary array or entry, or a missing activity, ends in the catch and
     * leaves the header as it was.
     */
    public void updateHeaderText() {
        String useTime = ReminderUtils2.formatResourceString(R.string.settings_use_time, R.string.time, mContext);

        try {
            String currentDayPrefs = mDaySummaries[ReminderUtils.getToday2()];
            if (currentDayPrefs.equalsIgnoreCase("")) {
                ReminderUtils.getSettingsActivity().dayLabel.setTextColor(ReminderUtils2.getColorCompat(mContext, R.color.material_grey_900));
                ReminderUtils.getSettingsActivity().timelapseButton.setImageResource(R.drawable.ic_timelapse_black_24dp);
            } else {
                ReminderUtils.getSettingsActivity().dayLabel.setTextColor(ReminderUtils2.getColorCompat(mContext, R.color.white));
                ReminderUtils.getSettingsActivity().timelapseButton.setImageResource(R.drawable.ic_timelapse_white_24dp);
            }
            ReminderUtils.getSettingsActivity().dayLabel.setText(useTime + ": " + ReminderUtils.getTodayName() + " " + currentDayPrefs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each weekday's summary under its key, e.g. Monday with hours 8 to 22 stores "8 ~ 22"
     * under use_time_summary_mon.
     */
    public void saveDaySummaryPrefs() {
        boolean[] dsetValue = new boolean[24];

        ReminderUtils.getSettingsActivity();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 24; j++) {
                dsetValue[j] = mTempHour[i][j];
                AppLogger.logDebug(logTag + "makeUseDaysSummaryToPref() checkedValue[" + j + "] = " + dsetValue[j]);
            }
            boolean isMinuteUsing = false;
            if (i == 0) {
                ReminderUtils.savePreferenceString(tempSummaryKey[0], makeSummary(dsetValue, isMinuteUsing), mContext);
            } else if (i == 1) {
                ReminderUtils.savePreferenceString(tempSummaryKey[1], makeSummary(dsetValue, isMinuteUsing), mContext);
            } else if (i == 2) {
                ReminderUtils.savePreferenceString(tempSummaryKey[2], makeSummary(dsetValue, isMinuteUsing), mContext);
            } else if (i == 3) {
                ReminderUtils.savePreferenceString(tempSummaryKey[3], makeSummary(dsetValue, isMinuteUsing), mContext);
            } else if (i == 4) {
                ReminderUtils.savePreferenceString(tempSummaryKey[4], makeSummary(dsetValue, isMinuteUsing), mContext);
            } else if (i == 5) {
                ReminderUtils.savePreferenceString(tempSummaryKey[5], makeSummary(dsetValue, isMinuteUsing), mContext);
            } else if (i == 6) {
                ReminderUtils.savePreferenceString(tempSummaryKey[6], makeSummary(dsetValue, isMinuteUsing), mContext);
            }
        }
    }

    /**
     * Drops every shared array; because they are static, this affects all instances.
     * initEveryArray3 must run before any loader or dialog step indexes them again.
     */
    public void clearTempArrays() {
        mTempHour = null;
        mTempOldHour = null;
        mTempDayChanged = null;
        mSavedCheckBoxValues = null;
        mWillSaveCheckBoxValues = null;
        mIsSelectedRadioItem = null;
        mUseDays = null;
    }

    /**
     * Always true, so needsInit checks the day grids as well.
     */
    public boolean usesDayArrays() {
        boolean useDays = true;
        return useDays;
    }

    /**
     * True when any array the dialog needs is missing.
     */
    public boolean needsInit() {
        boolean needInit = false;
        if (usesDayArrays()) {
            if (mTempHour == null || mTempOldHour == null || mTempDayChanged == null ||
                    mSavedCheckBoxValues == null || mWillSaveCheckBoxValues == null ||
                    mIsSelectedRadioItem == null) {
                needInit = true;
            }
        } else {
            if (mSavedCheckBoxValues == null || mWillSaveCheckBoxValues == null) {
                needInit = true;
            }
        }
        return needInit;
    }

    /**
     * Allocates only the arrays that are null and keeps existing ones with their contents. New
     * grids start with every hour off, for a loader to fill; new 24-hour arrays start with hours 8
     * to 22 on, 15 of the 24.
     */
    public void initEveryArray3() {
        AppLogger.logDebug(logTag + "initEveryArray() mTempDayChanged = " + mTempDayChanged + "\nmIsSelectedRadioItem = " + mIsSelectedRadioItem +
                "\nmTempHour = " + mTempHour + "\nmTempOldHour = " + mTempOldHour +
                "\nmSavedCheckBoxValues = " + mSavedCheckBoxValues +
                "\nmWillSaveCheckBoxValues = " + mWillSaveCheckBoxValues);
        // mUseDays is dropped on every call; loadUseDays or saveChangedDays rebuilds it.
        mUseDays = null;
        if (mTempDayChanged == null) {
            mTempDayChanged = new boolean[]{false, false, false, false, false, false, false};
        }
        if (mIsSelectedRadioItem == null) {
            mIsSelectedRadioItem = new boolean[]{false, false, false, false, false, false, false};
        }
        boolean initTempHour = false;
        if (mTempHour == null || mTempOldHour == null) {
            boolean initTempOldHour = false;
            if (mTempHour == null) {
                initTempHour = true;
                int[] dimens = new int[]{7, 24};
                mTempHour = (boolean[][]) Array.newInstance(boolean.class, dimens);
            }
            if (mTempOldHour == null) {
                initTempOldHour = true;
                int[] dimens = new int[]{7, 24};
                mTempOldHour = (boolean[][]) Array.newInstance(boolean.class, dimens);
            }
            for (int i = 0; i < 7; ++i) {
                for (int j = 0; j < 24; j++) {
                    if (i > 7 && i < 23) {
                        if (initTempHour) {
                            mTempHour[i][j] = true;
                        }
                        if (initTempOldHour) {
                            mTempOldHour[i][j] = true;
                        }
                    } else {
                        if (initTempHour) {
                            mTempHour[i][j] = false;
                        }
                        if (initTempOldHour) {
                            mTempOldHour[i][j] = false;
                        }
                    }
                }
            }
        }

        if (mSavedCheckBoxValues == null) {
            mSavedCheckBoxValues = new boolean[]{false, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false};
        }
        if (mWillSaveCheckBoxValues == null) {
            mWillSaveCheckBoxValues = new boolean[]{false, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false};
        }
        AppLogger.logDebug(logTag + "initEveryArray() END mWillSaveCheckBoxValues[8] = " + mWillSaveCheckBoxValues[8]);
    }

    /**
     * Reads alarms 1 to 24 once per weekday, 168 reads in all, and sets a grid cell only when the
     * alarm is enabled, repeats, and has that weekday's bit. E.g. alarm 10, enabled and repeating
     * on Monday and Tuesday, marks hour 9 in rows 0 and 1. Both grids get the same values, so
     * nothing counts as changed right after. mSavedCheckBoxValues ends up holding Sunday's row,
     * and the grids are then shared with TextOfHourlyPreference.
     */
    public void loadDaysFromDb() {
        mCheckTimeHours = 0;
        for (int ii = 0; ii < 7; ii++) {
            AppLogger.logInfo(logTag + "************************** prepareEachDays [" + ii + "] ****************************************");
            int alarmId = 1;

            for (int j = 0; j < mSavedCheckBoxValues.length; j++) {
                Alarm alarmItem = AlarmStore
                        .getAlarm(mContext.getContentResolver(), alarmId);

                boolean alarmIsEnabled = alarmItem.enabled;
                Alarm.RepeatDays rds = alarmItem.repeatDays;

                if (alarmIsEnabled) {
                    if (rds.isRepeatSet()) {
                        if (rds.getBooleanArray()[ii]) {
                            mSavedCheckBoxValues[j] = true;
                            mTempHour[ii][j] = true;
                            mTempOldHour[ii][j] = true;
                            mCheckTimeHours++;
                        } else {
                            mSavedCheckBoxValues[j] = false;
                            mTempHour[ii][j] = false;
                            mTempOldHour[ii][j] = false;
                        }
                    } else {
                        mSavedCheckBoxValues[j] = false;
                        mTempHour[ii][j] = false;
                        mTempOldHour[ii][j] = false;
                    }
                } else {
                    mSavedCheckBoxValues[j] = false;
                    mTempHour[ii][j] = false;
                    mTempOldHour[ii][j] = false;
                }
                AppLogger.logInfo(logTag + "prepareEachDays() enabled = " + alarmIsEnabled + "  daysOfWeek = " + rds.getCoded() + " mSavedCheckBoxValues[" + j + "] = " + mSavedCheckBoxValues[j]);
                alarmId++;
            }
        }
        shareTempArrays(true);
    }

    /**
     * Copies the shown day's toggles into all seven rows of the edit grid. It does not mark days
     * changed, so a caller that wants them saved must set mTempDayChanged, as copyAllDaysAsync
     * does.
     */
    public void copyAllDaysToEach() {
        getValueFromCheckBox();
        AppLogger.logDebug(logTag + "moveAllDaysToEachDays() mWillSaveCheckBoxValues = " + mWillSaveCheckBoxValues);
        for (int ii = 0; ii < 7; ii++) {
            for (int j = 0; j < 24; j++) {
                mTempHour[ii][j] = mWillSaveCheckBoxValues[j];
            }
        }
    }

    /**
     * With no stored hour string, it writes the default to the alarms: alarms 9 to 23 (hours 8 to
     * 22) on for every weekday, and the rest off with no days. It then stores the 24 flags, each
     * followed by a comma, and the default summary. With a stored string, it parses the string
     * into mSavedCheckBoxValues and reloads the grids from the alarms through loadInitialDays.
     */
    public void initDbValues() {
        AppLogger.logInfo(logTag + "setInitDbValue()");
        initSavedHours();
        String key24DBPref = "key_my_saved_use_time_set";
        String savedEntryValuePref = ReminderUtils.getStringPreferenceOr(key24DBPref, "", mContext);
        AppLogger.logInfo(logTag + "setInitDbValue() savedEntryValuePref = " + savedEntryValuePref);
        if (savedEntryValuePref.equalsIgnoreCase("")) {
            int alarmId = 1;
            String daysString = "";
            for (int j = 0; j < mSavedCheckBoxValues.length; j++) {
                Alarm alarmItem = AlarmStore
                        .getAlarm(mContext.getContentResolver(), alarmId);
                if (j > 7 && j < 23) {
                    alarmItem.enabled = true;
                    enableAllDays(alarmItem.repeatDays);
                    mSavedCheckBoxValues[j] = true;
                    mCheckTimeHours++;
                } else {
                    alarmItem.enabled = false;
                    clearAllDays(alarmItem.repeatDays);
                    mSavedCheckBoxValues[j] = false;
                }
                daysString += (mSavedCheckBoxValues[j]) +",";
                AlarmStore.saveAlarm(mContext, alarmItem);
                alarmId++;
            }
            ReminderUtils.savePreferenceString(key24DBPref, daysString, mContext);
            // This is the same text makeSummary gives for hours 8 to 22.
            ReminderUtils.savePreferenceString("use_time_summary_default", "8 ~ 22", mContext);
        } else {
            mSavedCheckBoxValues = ParsingHour(savedEntryValuePref);
            loadInitialDays(mSavedCheckBoxValues);
            // Empties the older key, so upgradeUseTime2 will not copy it again.
            ReminderUtils.savePreferenceString("key_my_use_time_set", "", mContext);
        }
        AppLogger.logInfo(logTag + "setInitDbValue() end ");
    }

    /**
     * Builds the dialog content only on the first open after mDialogView was cleared. Otherwise it
     * detaches the kept view from its old parent so that it can be placed again.
     */
    @Override
    protected View onCreateDialogView() {
        super.onCreateDialogView();

        if (mDialogView == null) {
            AppLogger.logInfo(logTag + "onCreateDialogView()");
            mIsOrientationChanged = false;
            isDialogInitializing = false;
            isUseTimeWorking = false;
            mIsHasJustOpenedDialog = true;
            setDialogLayout();
            ReminderUtils.sendScreenView("<USE TIME Dialog Open>", mContext);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.PauseDialog);
            builder.setView(mDialogView);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mDialogView = null;
                    if (getDialog() != null) {
                        getDialog().cancel();
                    }
                }
            });

            // Posted so it runs after the current call returns, and it needs getDialog() to be
            // non-null by then. It widens the window, sets its height and animation, re-shows the
            // hint snackbar, blinks the sentence button for 5.4 s, and starts InitializeTask,
            // which loads the grids and shows today's row.
            final Handler handler3 = new Handler(Looper.getMainLooper());
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Window window = getDialog().getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

                    if (ReminderUtils2.isLollipopOrLater()) {
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    } else {
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                    layoutParams.windowAnimations = R.style.PauseDialogAnimation;
                    layoutParams.setTitle(null);
                    window.setAttributes(layoutParams);

                    showSnackBar2(mDialogView, mContext.getString(R.string.hourly_sentence_make_description_button), 0, true);
                    blinkView(mUseTimeSpeakDialogButton, 5400);
                    runInitializeTask();
                    handler3.removeCallbacks(this);
                }
            }, 10L);
        } else {
            ViewGroup parent = (ViewGroup) mDialogView.getParent();
            if (parent != null) {
                parent.removeView(mDialogView);
                AppLogger.logInfo(logTag + "onCreateDialogView() removeView");
            }
        }
        return mDialogView;
    }

    /**
     * Keeps the parent for getSummaryView8 and inflates the row only once, so every later call
     * returns the same view with its summary texts.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        mParent = parent;
        super.onCreateView(parent);

        AppLogger.logInfo(logTag + "onCreateView()");
        if (mRootView == null) {
            setLayout(parent);
        }
        return mRootView;
    }

    /**
     * Drops the dialog content so the next open inflates it afresh.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult){
        super.onDialogClosed(positiveResult);

        mDialogView = null;
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }

    /**
     * Removes the framework's own buttons, since the layout has its own OK and Cancel. Cancelling
     * the dialog from outside shows the interstitial ad.
     */
    @Override
    protected void onPrepareDialogBuilder(android.app.AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        AppLogger.logInfo(logTag + "onPrepareDialogBuilder()");

        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                try {
                    ReminderUtils.getSettingsActivity().showInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Disables alarm ids 1 to 25.
     */
    public void disableAllAlarms() {
        for (int ii = 0; ii < 25; ii++) {
            AlarmStore
                    .enableAlarm(mContext, ii + 1, false);
        }
    }

    /**
     * Copies a value from the older key into "key_my_saved_use_time_set" when the older key is not
     * empty; initDbValues then either writes the defaults or loads from the saved string.
     */
    public void upgradeUseTime2() {
        String key24Pref = "key_my_use_time_set";
        String key24DBPref = "key_my_saved_use_time_set";
        String removedPref = ReminderUtils.getStringPreferenceOr(key24Pref, "", mContext);
        String savedEntryValuePref = ReminderUtils.getStringPreferenceOr(key24DBPref, "", mContext);
        AppLogger.logError(logTag + "upgradeUseTime() myUseTime = " + removedPref + " mySavedTime = " + savedEntryValuePref);
        if (!removedPref.equalsIgnoreCase("")) {
            ReminderUtils.savePreferenceString(key24DBPref, removedPref, mContext);
        }
        initDbValues();
    }

    /**
     * Runs InitializeTask on the thread pool, so it may run alongside other tasks of this class.
     */
    public void runInitializeTask() {
        UseTimePreference.InitializeTask initTask = new UseTimePreference.InitializeTask();
        if (initTask != null) {
            initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs AppOnOffTask, a full reload of arrays, days and grids, on the thread pool.
     */
    public void runAppOnOffTask() {
        UseTimePreference.AppOnOffTask clearTask = new UseTimePreference.AppOnOffTask();
        if (clearTask != null) {
            clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the used days, all on by default, and builds their initials string. E.g. Monday and
     * Wednesday on gives "M,  W,  ", which becomes "M,  W" once the trailing separator is cut.
     */
    public void loadUseDays() {
        mUseDays = ParsingUseDays(ReminderUtils.getStringPreferenceOr("key_my_use_days_set", "true,true,true,true,true,true,true", mContext));
        mUseDaysString = "";
        for (int i = 0; i < 7; i++) {
            if (mUseDays[i]) {
                mUseDaysString += arrInitWeekDay[i] + mSeparator;
            }
        }
        if (mUseDaysString.length() > 2) {
            String temp = mUseDaysString.substring(mUseDaysString.length() - mSeparatorLength, mUseDaysString.length());
            AppLogger.logInfo(logTag + "setmUseDays 1 mUseDaysString = " + mUseDaysString);
            AppLogger.logInfo(logTag + "setmUseDays temp = " + temp);
            if (temp.equalsIgnoreCase(mSeparator)) {
                mUseDaysString = mUseDaysString.substring(0, mUseDaysString.length() - mSeparatorLength);
                AppLogger.logInfo(logTag + "setmUseDays 2 mUseDaysString = " + mUseDaysString);
            }
        }
    }

    /**
     * Writes mUseDays as seven true/false tokens without a trailing comma, e.g.
     * "true,false,true,true,true,true,true", which ParsingUseDays reads back; it also counts the
     * days in use.
     */
    public String saveDaysToString2() {
        mCheckTimeDays = 0;
        String useDays = "";
        for (int i = 0; i < 7; i++) {
            if (mUseDays[i]) {
                mCheckTimeDays++;
                if (i == 0) {
                    useDays = "true";
                } else {
                    useDays += ",true";
                }
            } else {
                if (i == 0) {
                    useDays = "false";
                } else {
                    useDays += ",false";
                }
            }
        }
        AppLogger.logError(logTag + "saveDaysToString() useDays = " + useDays);
        return useDays;
    }

    /**
     * Stores each alarm's enabled flag, for hours 0 to 23, as "true," or "false," in one string;
     * ParsingHour reads it back, with split dropping the trailing comma.
     */
    public void saveHourPrefs() {
        String daysValue = "";
        for (int j = 0; j < 24; j++) {
            Alarm alarmItem = AlarmStore
                    .getAlarm(mContext.getContentResolver(), j + 1);
            daysValue += String.valueOf(alarmItem.enabled) +",";
        }
        String key24DBPref = "key_my_saved_use_time_set";
        ReminderUtils.savePreferenceString(key24DBPref, daysValue, mContext);
    }

    /**
     * Saves the dialog on a background thread while a spinner shows. The steps run in order:
     * commit the shown day, write changed hours to the alarms, store the hour flags read from the
     * alarms just written, store the per-day summaries and the used days, restart the summary
     * pass, and reschedule when the interval mode is on. mActivity is taken when the task is made.
     */
    public class SaveTask extends AsyncTask<Void, Integer, String> {
        ProgressDialog dialog = null;
        SettingsActivity mActivity = ReminderUtils.getSettingsActivity();
        String summary = "";
        boolean isEnabled = false;
        boolean isModified = false;

        @Override
        protected void onPreExecute() {
            isUseTimeWorking = true;
            dialog = new ProgressDialog(mContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(mContext.getString(R.string.loading_hourly_alarm));
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... _void) {
            AppLogger.logInfo(logTag + "SaveTask on doInBackground isCheckedSwitch = " + isEnabled + " isChangedSwitch = " + isModified);
            isUseTimeWorking = true;
            loadUseDays();
            // Commits the shown day's toggles only while the sentence editor's dialog is not open;
            // SettingsActivity.hourlyTextPreference must be set here.
            if (SettingsActivity.hourlyTextPreference.getDialog() == null) {
                selectDay(mTouchedRadio);
            }

            saveChangedDays(false);
            saveHourPrefs();
            saveDaySummaryPrefs();
            String keyUseDays = "key_my_use_days_set";
            ReminderUtils.savePreferenceString(keyUseDays, saveDaysToString2(), mContext);
            summary = makeSummaryForDays();
            if (IntervalPreference.isIntervalEnabled(mContext))
            {
                IntervalPreference.rescheduleIfEnabled(mContext);
                ReminderUtils.showNotificationDelayed(mContext, 100);
            }
            return summary;
        }

        /**
         * Back on the main thread, it shows the ad, refreshes notifications and the activity,
         * toasts the next alarm's time and closes the spinner. Each outside step has its own
         * catch, so a failure in one does not stop the rest.
         */
        @Override
        protected void onPostExecute(String result) {
            AppLogger.logInfo(logTag + "SaveTask on PostExecute ");
            isUseTimeWorking = false;
            try {
                ReminderUtils.getSettingsActivity().showInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SettingsActivity.hourlyTextPreference != null) {
                if (SettingsActivity.hourlyTextPreference.getDialog() == null) {
                    hideAllDaysSummary();
                }
            }
            try {
                ReminderUtils.showNotificationDelayed(mContext, 100);
                ((SettingsActivity) SettingsActivity.activity).scheduleRefresh(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Alarm nextAlarm = ReminderUtils.getNextAlarm(mContext);
                String useTimeSummary = SetAlarm.formatToast(mContext, nextAlarm.time, true);
                ReminderUtils.showToast(10L, useTimeSummary, 1, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            isUseTimeSaving = false;
            AppLogger.logInfo(logTag + "SaveTask on PostExecute Finished");
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isUseTimeWorking = false;
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            isUseTimeWorking = false;
        }
    }

    /**
     * Rebuilds all state from scratch: new arrays, migration and default setup through
     * upgradeUseTime2, then used days, grids and summaries. The spinner shows only while the
     * activity exists and its ad has not been dismissed.
     */
    public class AppOnOffTask extends AsyncTask<Void, Integer, String> {
        ProgressDialog dialog = null;
        String summary = "";
        SettingsActivity mActivity = ReminderUtils.getSettingsActivity();

        @Override
        protected void onPreExecute() {
            AppLogger.logInfo(logTag + "AppOnOffTASK on PreExecute ");
            mIsOrientationChanged = true;
            dialog = new ProgressDialog(mContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(mContext.getString(R.string.loading_database_prepare_hourly_alarm));
            if (SettingsActivity.activity != null && !SettingsActivity.adDismissed) {
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... _void) {
            AppLogger.logInfo(logTag + "AppOnOffTASK on doInBackground doUpgradeOrRestoring = " + mIsOrientationChanged);
            clearTempArrays();
            initEveryArray3();
            // mIsOrientationChanged was set true in onPreExecute, so the migration runs unless the
            // flag was cleared in between.
            if (mIsOrientationChanged) {
                upgradeUseTime2();
            }
            loadUseDays();
            loadDaysFromDb();
            summary = makeSummaryForDays();
            return summary;
        }

        @Override
        protected void onPostExecute(String result) {
            AppLogger.logInfo(logTag + "AppOnOffTASK on PostExecute mSummary = " + result);
            mIsOrientationChanged = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            if (mUseTimeSummaryText != null) {
                mUseTimeSummaryText.setText(mUseDaysString);
            }
            ReminderUtils.showNotificationDelayed(mContext, 100);
            if (SettingsActivity.activity != null) {
                mActivity.scheduleRefresh(false);
            }
            try {
                Alarm nextAlarm = ReminderUtils.getNextAlarm(mContext);
                String useTimeSummary = SetAlarm.formatToast(mContext, nextAlarm.time, true);
                ReminderUtils.showToast(10L, useTimeSummary, 1, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsOrientationChanged = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            mIsOrientationChanged = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * Loads the dialog's state when it opens. doInBackground keeps existing arrays, but
     * reloadState overwrites both grids from the alarms, so edits not saved earlier are lost.
     * onPostExecute then clears the visited days, selects today's radio and shows today's row,
     * each step in its own try so that one failure does not skip the others.
     */
    public class InitializeTask extends AsyncTask<Void, Integer, String> {
        ProgressDialog dialog = null;
        String summary = "";

        @Override
        protected void onPreExecute() {
            AppLogger.logInfo(logTag + "InitializeTASK on PreExecute ");
            isDialogInitializing = true;
            dialog = new ProgressDialog(mContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(mContext.getString(R.string.loading_hourly_alarm));
            dialog.show();
            mFirstTimeSetup = ReminderUtils.getBoolPreference("my_first_time", false, mContext);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... _void) {
            AppLogger.logInfo(logTag + "InitializeTASK on doInBackground doUpgradeOrRestoring = " + mIsOrientationChanged);
            isDialogInitializing = true;
            initEveryArray3();
            loadUseDays();
            reloadState(false, false, mContext);
            summary = makeSummaryForDays();
            return summary;
        }

        @Override
        protected void onPostExecute(String result) {
            AppLogger.logInfo(logTag + "InitializeTASK on PostExecute mSummary = " + result);

            try {
                clearSelectedDays();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                setCheckTodayRadio();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                setCheckBoxOnOff(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                if (mUseTimeSummaryText != null) {
                    mUseTimeSummaryText.setText(mUseDaysString);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            isDialogInitializing = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isDialogInitializing = false;
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            isDialogInitializing = false;
        }
    }
}
