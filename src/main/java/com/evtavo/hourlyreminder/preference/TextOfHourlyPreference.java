/*
 * Backs a settings dialog in which the user writes one spoken sentence per hour (0–23) for each
 * day of the week (0 Monday to 6 Sunday) and picks which hours are used. Stored sentences are
 * loaded from per-key shared preferences into two copies: dayTexts, the baseline, and
 * tempHourlyTexts, the working copy. The dialog's 24 edit boxes show the selected day's working
 * texts. Changing day or saving compares the boxes with the baseline and flags changed cells in
 * changedHours and dayTextChanged. Opening inflates the layout in onCreateDialogView and starts
 * WaitAsyncTask to load data off the UI thread and then wire the views; Yes runs SaveAsyncTask,
 * which writes the flagged cells, hands hour selections back to UseTimePreference, and ends in
 * finishSpeakingSetup and closeDialogBehavior2, which drop the views and arrays so the next
 * opening starts over.
 */
package com.evtavo.hourlyreminder.preference;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.DialogPreference;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.HourlyTextTools;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.tools.SpeechPreview;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * As a DialogPreference, the framework calls onCreateView to build the settings row and
 * onCreateDialogView when the row is tapped. getDialog() returns null while no dialog is held, and
 * several tasks below check it. Most view and data fields are static, so every instance shares
 * them and they survive from one opening to the next until closeDialogBehavior2 or resetArrays
 * clears them.
 */
public class TextOfHourlyPreference extends DialogPreference {
    /**
     * Shared by all instances and replaced by the constructor, onCreateDialogView,
     * showResetConfirm and waitForDialogThenShow. Every view inflation, string lookup and
     * preference access in this class goes through whichever context was stored last.
     */
    public static Context context = null;
    public static String logTag = "[TextOfHourlyPreference] ";
    /**
     * Set true when a reset to defaults is confirmed in showResetConfirm and set back to false at
     * the end of WaitAsyncTask.onPostExecute.
     */
    private static boolean resetting = false;
    private AsyncTask waitNullTask = null;

    public static Holder holder = null;
    public static class Holder {

    }

    public String noText = "";

    /**
     * Views of the settings row. They are static so that onCreateView can return the same row to
     * any instance, and getSummaryView6 can rebuild them when the summary is missing.
     */
    public static TextView summaryView = null;
    public static View rootView = null;
    private static ViewGroup parentView = null;
    /**
     * Inflated dialog content. While it is null, the next onCreateDialogView inflates a fresh
     * layout and reloads all data; closeDialogBehavior2 sets it to null when the dialog closes.
     */
    public static View dialogView = null;

    private TextView titleView = null;
    private ImageView iconView = null;

    public static TextView defaultMessage = null;
    public static TextView hourlyMessage = null;
    public AppCompatTextView daysText = null;
    /**
     * One edit box per hour of the day, filled by inflateDialogLayout. hourEditMap indexes them by
     * hour 0–23, and most code reaches them only through that map.
     */
    public static EditText hourEdit0 = null;
    public static EditText hourEdit1 = null;
    public static EditText hourEdit2 = null;
    public static EditText hourEdit3 = null;
    public static EditText hourEdit4 = null;
    public static EditText hourEdit5 = null;
    public static EditText hourEdit6 = null;
    public static EditText hourEdit7 = null;
    public static EditText hourEdit8 = null;
    public static EditText hourEdit9 = null;
    public static EditText hourEdit10 = null;
    public static EditText hourEdit11 = null;
    public static EditText hourEdit12 = null;
    public static EditText hourEdit13 = null;
    public static EditText hourEdit14 = null;
    public static EditText hourEdit15 = null;
    public static EditText hourEdit16 = null;
    public static EditText hourEdit17 = null;
    public static EditText hourEdit18 = null;
    public static EditText hourEdit19 = null;
    public static EditText hourEdit20 = null;
    public static EditText hourEdit21 = null;
    public static EditText hourEdit22 = null;
    public static EditText hourEdit23 = null;

    /**
     * Created in setupDialogListeners and attached per hour by setHourListeners,
     * setFullButtonListeners and setEditWatchers. Those methods must run after
     * setupDialogListeners, or they attach null instead of a listener.
     */
    private static View.OnFocusChangeListener focusListener = null;
    private static View.OnClickListener hourClickListener = null;
    private static View.OnClickListener fullEditClickListener = null;
    private static TextWatcher editWatcher = null;
    private static TextWatcher fullEditWatcher = null;
    private static int firstEditId = 0;

    private static boolean pendingFlag = false;
    /**
     * True while setHourListeners or setFullButtonListeners wire up views; closeDialogBehavior2
     * also sets it to true when the dialog closes.
     */
    private static boolean settingUp = true;
    public static boolean playRequested = false;

    /**
     * Hour labels, filled by inflateDialogLayout. Clicking one toggles that hour for the selected
     * day, and setInitHourButton2 paints each one as checked or unchecked.
     */
    public TextView timeLabel0 = null;
    public TextView timeLabel1 = null;
    public TextView timeLabel2 = null;
    public TextView timeLabel3 = null;
    public TextView timeLabel4 = null;
    public TextView timeLabel5 = null;
    public TextView timeLabel6 = null;
    public TextView timeLabel7 = null;
    public TextView timeLabel8 = null;
    public TextView timeLabel9 = null;
    public TextView timeLabel10 = null;
    public TextView timeLabel11 = null;
    public TextView timeLabel12 = null;
    public TextView timeLabel13 = null;
    public TextView timeLabel14 = null;
    public TextView timeLabel15 = null;
    public TextView timeLabel16 = null;
    public TextView timeLabel17 = null;
    public TextView timeLabel18 = null;
    public TextView timeLabel19 = null;
    public TextView timeLabel20 = null;
    public TextView timeLabel21 = null;
    public TextView timeLabel22 = null;
    public TextView timeLabel23 = null;

    public static LinearLayout sentenceRootLayout = null;
    public static RelativeLayout sentenceListLayout = null;
    public static RelativeLayout sentenceBoard = null;
    public static AppCompatImageButton playButton = null;
    public static AppCompatImageButton useButton = null;
    /**
     * Working sentences indexed [day][hour]. Edits reach it through checkChangedHourlyText2,
     * saveTextToTimeOrAll and setDefaultHourlyTexts. saveChangedHours writes out only the cells
     * flagged in changedHours.
     */
    static String[][] tempHourlyTexts = null;
    public static int pendingIndex = 0;
    public static TextView amLabel = null;
    /**
     * The hour whose box has focus. Previews, the sentence board, getCurrentHourText and the apply
     * dialog all use it. It is -1 until a dialog sets it.
     */
    public static int currentHour = -1;
    /**
     * The hour picked by a label click or a full-editor button. The full editor's single-hour
     * apply targets this hour.
     */
    public static int selectedHour = -1;
    /**
     * State for the speech-preview spinner run by startPreviewProgress: progressTicks counts
     * one-second polls, and previewStopped ends polling after the twelfth.
     */
    public static boolean previewStopped = false;
    public static Handler progressHandler = null;
    public static Runnable progressRunnable = null;
    public static ProgressDialog progressDialog = null;
    public static int progressTicks = 0;
    public static int lastProgressTicks = 0;
    public static ProgressDialog waitDialog = null;
    /**
     * False while WaitAsyncTask is loading; set to true once it has filled the dialog.
     */
    public static boolean sentenceReady = false;
    public static Handler waitHandler = null;
    public static Runnable waitRunnable = null;
    /**
     * Maps hour 0–23 to its edit box. ConcurrentHashMap rejects null values, so the map can only
     * be built after inflateDialogLayout has set every hourEdit field.
     */
    public static ConcurrentHashMap<Integer, EditText> hourEditMap = null;

    static boolean pendingSave = false;


    /**
     * Stored sentences for one day, keyed by hour, as last loaded from or written to preferences.
     * This is the baseline that the edit boxes are compared against.
     */
    public static ConcurrentHashMap<Integer, String> monTexts = null;
    public static ConcurrentHashMap<Integer, String> tueTexts = null;
    public static ConcurrentHashMap<Integer, String> wedTexts = null;
    public static ConcurrentHashMap<Integer, String> thrTexts = null;
    public static ConcurrentHashMap<Integer, String> friTexts = null;
    public static ConcurrentHashMap<Integer, String> satTexts = null;
    public static ConcurrentHashMap<Integer, String> sunTexts = null;

    /**
     * Holds the seven day maps in day order, 0 Monday to 6 Sunday. Java cannot create an array of
     * a generic type, so the array is raw and get returns Object; that is why readers call
     * toString on the values.
     */
    public static ConcurrentHashMap[] dayTexts = null;

    /**
     * Rebuilds all seven maps together when any one is missing, so dayTexts never mixes new and
     * old maps. When all seven exist, they are kept with their contents.
     */
    private static void initDayTextMaps() {
        if (dayTexts == null ||
                monTexts == null ||
                tueTexts == null ||
                wedTexts == null ||
                thrTexts == null ||
                friTexts == null ||
                satTexts == null ||
                sunTexts == null) {
            monTexts = new ConcurrentHashMap<>();
            tueTexts = new ConcurrentHashMap<>();
            wedTexts = new ConcurrentHashMap<>();
            thrTexts = new ConcurrentHashMap<>();
            friTexts = new ConcurrentHashMap<>();
            satTexts = new ConcurrentHashMap<>();
            sunTexts = new ConcurrentHashMap<>();

            dayTexts = new ConcurrentHashMap[]{
                    monTexts, tueTexts,
                    wedTexts, thrTexts,
                    friTexts, satTexts, sunTexts};
        }
    }

    /**
     * Preference key suffix for each hour, indexed by hour. getDayPrefix supplies the day part;
     * for example, day 4 and hour 9 give the key fri_hourly_text_9.
     */
    public static final String[] hourlyTextKeys = {
            "hourly_text_0",
            "hourly_text_1",
            "hourly_text_2",
            "hourly_text_3",
            "hourly_text_4",
            "hourly_text_5",
            "hourly_text_6",
            "hourly_text_7",
            "hourly_text_8",
            "hourly_text_9",
            "hourly_text_10",
            "hourly_text_11",
            "hourly_text_12",
            "hourly_text_13",
            "hourly_text_14",
            "hourly_text_15",
            "hourly_text_16",
            "hourly_text_17",
            "hourly_text_18",
            "hourly_text_19",
            "hourly_text_20",
            "hourly_text_21",
            "hourly_text_22",
            "hourly_text_23"};
    
    LayoutInflater layoutInflater = null;

    /**
     * Hour-use selections shared with UseTimePreference. After loadSettingsHours these are the
     * same array objects as its static fields, and saveSettings assigns them back.
     * newCheckedHourOfDay[day][hour] is what the hour labels show and toggle.
     */
    public static boolean[] newCheckedHours = null;
    public static boolean[][] newCheckedHourOfDay = null;

    public static boolean[] oldCheckedHours = null;
    public static boolean[][] oldCheckedHourOfDay = null;
    public static int pendingHour = -1;

    /**
     * Counts the runs of WaitAsyncTask's delayed check. It is compared against 2000 and reset to 0
     * once the spinner is shown.
     */
    int waitCount = 0;

    /**
     * Its height is stored in contentHeight when loading ends. The global layout listener compares
     * later heights with it to tell when the soft keyboard has made the dialog shorter.
     */
    CoordinatorLayout contentLayout = null;

    // full-dialog edit view
    private TextView fullDefaultMessage = null;
    /**
     * Views of the full-screen editor for a single hour. fullDialogView stays non-null while that
     * editor is open, and openFullEditDialog uses this to refuse to open a second one.
     */
    private TextView fullHourlyMessage = null;
    SwitchCompat infoSwitch = null;
    AppCompatAutoCompleteTextView fullEditBox = null;
    AppCompatTextView fullDaysLabel = null;
    View fullDialogView = null;
    /**
     * Kept as fields so that saveTextToTimeOrAll can close the editor and the apply dialog when
     * its copy finishes.
     */
    AlertDialog editDialog = null;
    AlertDialog applyAllDialog = null;
    AlertDialog.Builder applyAllBuilder = null;
    // hour value that stands for "every hour"
    final int allTimeHour = -100;
    Button applyEveryButton = null;
    TextView fullHourlyLabel = null;

    private TableRow tableRow1 = null;
    private TableRow tableRow2 = null;
    private RelativeLayout titleLayout = null;
    private TableLayout tableLayout = null;

    /**
     * Day-of-week headers above the radio buttons; initViews fills them with one-letter or
     * three-letter day names.
     */
    public TextView monLabel = null;
    public TextView tueLabel = null;
    public TextView wedLabel = null;
    public TextView thrLabel = null;
    public TextView friLabel = null;
    public TextView satLabel = null;
    public TextView sunLabel = null;

    /**
     * Its checked id decides which day name getTodayOrSelectedHour2 returns.
     */
    public RadioGroup radioGroup = null;

    /**
     * One radio button per day. setupRadioButtons gives them fixed ids and a single shared click
     * listener that runs doRadioCheckBehavior2.
     */
    private AppCompatRadioButton monRadio = null;
    private AppCompatRadioButton tueRadio = null;
    private AppCompatRadioButton wedRadio = null;
    private AppCompatRadioButton thrRadio = null;
    private AppCompatRadioButton friRadio = null;
    private AppCompatRadioButton satRadio = null;
    private AppCompatRadioButton sunRadio = null;

    private ImageButton pictureButton = null;

    /**
     * DateFormatSymbols.getWeekdays returns an array indexed by the Calendar day constants, with
     * index 0 unused. The arrays below reorder it Monday first, to match the day indexes 0–6 used
     * throughout.
     */
    String[] weekdayNames = new DateFormatSymbols().getWeekdays();

    String[] sentenceDayNames = {
            weekdayNames[Calendar.MONDAY],
            weekdayNames[Calendar.TUESDAY],
            weekdayNames[Calendar.WEDNESDAY],
            weekdayNames[Calendar.THURSDAY],
            weekdayNames[Calendar.FRIDAY],
            weekdayNames[Calendar.SATURDAY],
            weekdayNames[Calendar.SUNDAY],
    };


    /**
     * The first three characters of each localized day name, used for the table headers. Each name
     * needs at least three characters for substring to succeed during construction.
     */
    String[] shortDayNames = {weekdayNames[Calendar.MONDAY].substring(0, 3),
            weekdayNames[Calendar.TUESDAY].substring(0, 3),
            weekdayNames[Calendar.WEDNESDAY].substring(0, 3),
            weekdayNames[Calendar.THURSDAY].substring(0, 3),
            weekdayNames[Calendar.FRIDAY].substring(0, 3),
            weekdayNames[Calendar.SATURDAY].substring(0, 3),
            weekdayNames[Calendar.SUNDAY].substring(0, 3)};

    /**
     * The first character of each day name, used for the headers in Korean and Japanese.
     */
    String[] initialDayNames = {weekdayNames[Calendar.MONDAY].substring(0, 1),
            weekdayNames[Calendar.TUESDAY].substring(0, 1),
            weekdayNames[Calendar.WEDNESDAY].substring(0, 1),
            weekdayNames[Calendar.THURSDAY].substring(0, 1),
            weekdayNames[Calendar.FRIDAY].substring(0, 1),
            weekdayNames[Calendar.SATURDAY].substring(0, 1),
            weekdayNames[Calendar.SUNDAY].substring(0, 1)};

    LinearLayout radioInclude = null;

    /**
     * Built while the fields it lists are still null, so every slot starts null.
     * inflateDialogLayout stores each view it finds into both the field and its slot, and the code
     * reads views through the array.
     */
    public TextView[] timeLabels = {timeLabel0, timeLabel1, timeLabel2, timeLabel3, timeLabel4, timeLabel5,
            timeLabel6, timeLabel7, timeLabel8, timeLabel9, timeLabel10, timeLabel11,
            timeLabel12, timeLabel13, timeLabel14, timeLabel15, timeLabel16, timeLabel17,
            timeLabel18, timeLabel19, timeLabel20, timeLabel21, timeLabel22, timeLabel23};

    ImageButton fullEditButton0 = null;
    ImageButton fullEditButton1 = null;
    ImageButton fullEditButton2 = null;
    ImageButton fullEditButton3 = null;
    ImageButton fullEditButton4 = null;
    ImageButton fullEditButton5 = null;
    ImageButton fullEditButton6 = null;
    ImageButton fullEditButton7 = null;
    ImageButton fullEditButton8 = null;
    ImageButton fullEditButton9 = null;
    ImageButton fullEditButton10 = null;
    ImageButton fullEditButton11 = null;
    ImageButton fullEditButton12 = null;
    ImageButton fullEditButton13 = null;
    ImageButton fullEditButton14 = null;
    ImageButton fullEditButton15 = null;
    ImageButton fullEditButton16 = null;
    ImageButton fullEditButton17 = null;
    ImageButton fullEditButton18 = null;
    ImageButton fullEditButton19 = null;
    ImageButton fullEditButton20 = null;
    ImageButton fullEditButton21 = null;
    ImageButton fullEditButton22 = null;
    ImageButton fullEditButton23 = null;
    /**
     * Starts as 24 null slots, like timeLabels. inflateDialogLayout fills both the fields and the
     * array, and setFullButtonListeners and resetFullEditButton read the array.
     */
    ImageButton[] fullEditButtons = {fullEditButton0, fullEditButton1,
            fullEditButton2, fullEditButton3, fullEditButton4,
            fullEditButton5, fullEditButton6, fullEditButton7,
            fullEditButton8, fullEditButton9, fullEditButton10,
            fullEditButton11, fullEditButton12, fullEditButton13,
            fullEditButton14, fullEditButton15, fullEditButton16,
            fullEditButton17, fullEditButton18, fullEditButton19,
            fullEditButton20, fullEditButton21, fullEditButton22,
            fullEditButton23
    };

    public AppCompatImageButton initButton = null;
    TextView headerView = null;
    private int contentHeight = 0;
    TextView hourlyLabel = null;
    public int selectedIndex = 0;

    /**
     * The day index 0–6 shown in the edit boxes, -1 before checkTodayRadio runs. oldSelectedDay
     * holds the day being left during a radio change.
     */
    int selectedDay = -1;
    int oldSelectedDay = -1;
    int selectedRadioId = -1;
    public boolean radioClicking = false;
    private boolean dayChanged = true;
    /**
     * Set by the first radio change and cleared in closeDialogBehavior2. While it is set,
     * checkChangedHourlyText2 compares against oldSelectedDay, except when checking for a save.
     */
    private boolean movingRadio = false;

    /**
     * dayTextChanged marks days where at least one sentence differs from its stored value; any
     * true entry makes saveChangedSentence2 write the flagged cells. selectedDays records the days
     * shown in this dialog and is handed to UseTimePreference on save.
     */
    boolean[] dayTextChanged = null;
    boolean[] selectedDays = null;

    public Button yesButton = null;
    public Button noButton = null;
    public Button initializeButton = null;
    private ImageButton iconButton = null;

    SaveAsyncTask saveTask = null;
    WaitAsyncTask waitTask = null;
    ResetAsyncTask resetTask = null;
    DialogInterface pendingDialog = null;
    public ScrollView scrollView = null;
    /**
     * focusIndex is the hour to start on, or -1 to start on the current hour of the day. When
     * focusPending is true, finishSpeakingSetup does not switch that hour on.
     */
    public int focusIndex = -1;
    public boolean focusPending = false;

    static LayoutInflater inflater;
    /**
     * Created by the first startPreview call and reused by later ones.
     */
    SpeechPreview previewPopup = null;
    private AnimationDrawable animation = null;

    /**
     * Flags indexed [day][hour] for cells whose working sentence saveChangedHours must write.
     */
    public boolean[][] changedHours = null;

    private AsyncTask backgroundTask = null;

    /**
     * Loads every stored sentence at construction, on the calling thread. resetArrays runs first,
     * so initDaysHourlyTextHash2 allocates a fresh tempHourlyTexts. WaitAsyncTask loads the
     * sentences again each time the dialog opens.
     */
    public TextOfHourlyPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppLogger.logInfo(logTag + "TextOfHourlyPreference()");

        TextOfHourlyPreference.context = context;
        // With a null title and null button texts, DialogPreference adds no title or buttons of
        // its own; the inflated layout provides its own Yes, No and reset controls.
        setDialogTitle(null);
        setPositiveButtonText(null);
        setNegativeButtonText(null);

        resetArrays();

        initHashPref2(context);
    }

    /**
     * Gives the day radios the ids that doRadioCheckBehavior2 and checkTodayRadio switch on, and
     * attaches one shared listener to all seven. radioClicking is true only during the synchronous
     * part of doRadioCheckBehavior2; its background comparison runs after the flag has been
     * cleared.
     */
    private void setupRadioButtons() {
        View.OnClickListener radioListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.logError(logTag + "setRadioListener() OnClickListener ");
                selectedRadioId = view.getId();
                radioClicking = true;
                doRadioCheckBehavior2(selectedRadioId);
                radioClicking = false;
            }
        };
        monRadio.setId(R.id.radio_table_mon);
        tueRadio.setId(R.id.radio_table_tue);
        wedRadio.setId(R.id.radio_table_wed);
        thrRadio.setId(R.id.radio_table_thr);
        friRadio.setId(R.id.radio_table_fri);
        satRadio.setId(R.id.radio_table_sat);
        sunRadio.setId(R.id.radio_table_sun);
        monRadio.setOnClickListener(radioListener);
        tueRadio.setOnClickListener(radioListener);
        wedRadio.setOnClickListener(radioListener);
        thrRadio.setOnClickListener(radioListener);
        friRadio.setOnClickListener(radioListener);
        satRadio.setOnClickListener(radioListener);
        sunRadio.setOnClickListener(radioListener);
    }

    /**
     * Clears the record of visited days, allocating it the first time, so each opening starts with
     * no day marked.
     */
    private void resetDayFlags() {
        if (selectedDays == null) {
            selectedDays = new boolean[]{false, false, false, false, false, false, false};
        } else {
            for (int i = 0; i < 7; i++) {
                selectedDays[i] = false;
            }
        }
    }

    /**
     * Runs on a worker thread during a day change, while the boxes still show the day being left.
     * movingRadio is already true, so the comparison uses oldSelectedDay. For example, leaving
     * Tuesday with hour 8 edited sets dayTextChanged[1].
     */
    private void markPreviousDayChanged() {
        AppLogger.logDebug(logTag + "setChangedMovingRadioTempValue() " +
                "mSelectedRadioItemIndexOld = " + oldSelectedDay +
                " mSelectedRadioDayIndex = " + selectedDay);

        boolean isChanged = checkChangedHourlyText2(true, false);
        if (isChanged) {
            dayTextChanged[oldSelectedDay] = true;
        }
    }

    /**
     * Refills the 24 boxes from the working sentences of selectedDay.
     */
    private void showHourlyText2() {
        AppLogger.logDebug(logTag + "showHourlyText() " +
                "mSelectedRadioDayIndex = " + selectedDay);
        AppLogger.logDebug(logTag + "showHourlyText() mIsSelectedRadioDay" +
                "[mSelectedRadioDayIndex] = " + selectedDays[selectedDay]);

        setHourlyText2(false);
    }

    /**
     * Starts the dialog on today. ReminderUtils.getToday2 must return 0 for Monday through 6 for
     * Sunday, the order the switch below expects, because the result also indexes selectedDays.
     */
    private void checkTodayRadio() {
        selectedDay = ReminderUtils.getToday2();
        // The old and current day start out equal, so the first radio change compares against
        // today.
        oldSelectedDay = selectedDay;
        selectedDays[oldSelectedDay] = true;


        AppLogger.logDebug(logTag + "setCheckTodayRadio() " +
                "mSelectedRadioDayIndex = " + selectedDay);
        AppLogger.logDebug(logTag + "setCheckTodayRadio() mIsSelectedRadioDay" +
                "[mSelectedRadioDayIndex] = " + selectedDays[selectedDay]);

        switch (selectedDay) {
            case 0:
                radioGroup.check(R.id.radio_table_mon);
                break;
            case 1:
                radioGroup.check(R.id.radio_table_tue);
                break;
            case 2:
                radioGroup.check(R.id.radio_table_wed);
                break;
            case 3:
                radioGroup.check(R.id.radio_table_thr);
                break;
            case 4:
                radioGroup.check(R.id.radio_table_fri);
                break;
            case 5:
                radioGroup.check(R.id.radio_table_sat);
                break;
            case 6:
                radioGroup.check(R.id.radio_table_sun);
                break;
        }
    }

    /**
     * Attaches the shared focus listener to each hour's box and the hour click listener to each
     * time label. The labels are looked up by resource name, time_0 to time_23. The padding values
     * are in pixels.
     */
    private void setHourListeners() {
        settingUp = true;
        View.OnFocusChangeListener editTextFocusChangeListener = focusListener;
        for (int i = 0; i < 24; i++) {
            hourEditMap.get(i).setOnFocusChangeListener(editTextFocusChangeListener);

            String labelName = "time_" + i;
            TextView label = findTimeLabel(labelName);
            label.setOnClickListener(hourClickListener);
            label.setPadding(10, 10, 10, 10);
        }
        settingUp = false;
    }

    /**
     * Wires each hour's full-editor button and gives it a rounded gradient background. The click
     * listener goes on the view found by name, and the background goes on fullEditButtons[i];
     * these are the same view once inflateDialogLayout has filled the array. resetFullEditButton
     * later removes the background of a clicked hour.
     */
    private void setFullButtonListeners() {
        AppLogger.logInfo(logTag + "setOnFullButtonListener()");
        settingUp = true;
        for (int i = 0; i < 24; i++) {
            String textViewName = "full_edit_button_" + i;
            ImageButton button = findFullEditButton(textViewName);
            button.setOnClickListener(fullEditClickListener);
            ReminderUtils2.setBackgroundCompat(fullEditButtons[i],
                    ReminderUtils2.createRoundedGradient(context,
                            GradientDrawable.Orientation.TOP_BOTTOM));
        }
        settingUp = false;
    }

    /**
     * Attaches editWatcher to every box in hourEditMap, hours 0 to size − 1.
     */
    private void setEditWatchers() {
        for (int i = 0; i < hourEditMap.size(); i++) {
            hourEditMap.get(i).addTextChangedListener(editWatcher);
        }
    }

    /**
     * Stops any speech in progress. Errors are printed and ignored so that closing or saving
     * carries on.
     */
    private void stopSpeaking() {
        try {
            SpeakingTts.stopSpeaking(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the visible day's edits into tempHourlyTexts, then writes every flagged cell if that
     * day or any earlier-flagged day has changes. isForSave is true, so selectedDay is compared
     * whatever movingRadio holds. Runs on SaveAsyncTask's worker thread.
     */
    private void saveChangedSentence2() {
        AppLogger.logError(logTag + "saveChangedSentence  mIsMovingRadio = " + movingRadio);

        boolean changed = false;

        changed |= checkChangedHourlyText2(movingRadio, true);

        AppLogger.logError(logTag + "*********");
        for (int i = 0; i < 7; i++) {
            if (dayTextChanged[i])
                changed = true;
            AppLogger.logError(logTag + "saveChangedSentence  mIsDayChangedText[" + i + "] = " + dayTextChanged[i]);
        }
        AppLogger.logError(logTag + "*********");
        if (!changed) {
            int unchangedCount = 0;
            for (int i = 0; i < 7; i++) {
                if (!dayTextChanged[i])
                    unchangedCount++;
            }
            if (unchangedCount == 7) {
                AppLogger.logError(logTag + "saveChangedSentence UseDay Nothing Changed!! ");
            } else {
                AppLogger.logError(logTag + "saveChangedSentence NoDay Nothing Changed!! ");
            }
        } else {
            // Writes only the cells marked in changedHours, not whole days.
            saveChangedHours();
        }
    }


    /**
     * Shown after a save when the use button was left off; it asks whether to turn speaking on.
     * The builder's button handlers are empty, and the real handlers replace the buttons' click
     * listeners in onShow, so the dialog closes only through their explicit cancel calls. All
     * three paths update the activity's speak icon when that button exists and end in
     * finishSpeakingSetup.
     */
    private void showSpeakingConfirmDialog() {
        AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(context, R.style.PauseDialog);
        confirmDialogBuilder.setIcon(R.drawable.ic_people_black_24dp);
        confirmDialogBuilder.setTitle(R.string.hourly_speaking_text_title);
        confirmDialogBuilder.setMessage(R.string.settings_do_not_speak_will_you_turn_on);
        confirmDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        confirmDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alertDialog = confirmDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int color = ReminderUtils2.getPrimaryColor(context);
                Button posiButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negaButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                posiButton.setTextColor(color);
                negaButton.setTextColor(color);
                final SettingsActivity activity = ReminderUtils.getSettingsActivity();
                posiButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.logInfo(logTag + "onPostExecute onClick YES");
                        ReminderUtils.showToast(10, context.getString(R.string.hourly_speaking_set_on), Toast.LENGTH_SHORT, context);
                        // Yes switches speaking on in preferences, whatever the use button's tag
                        // holds.
                        ReminderUtils.setHourlyTextOnOff(context, true);
                        if (alertDialog != null &&
                                alertDialog.isShowing()) {
                            alertDialog.cancel();
                        }
                        if (activity.useTimePreference.mUseTimeSpeakDialogButton != null) {
                            activity.useTimePreference.mUseTimeSpeakDialogButton.setImageResource(R.drawable.ic_people_white_24dp);
                        }
                        finishSpeakingSetup();
                    }
                });

                negaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No stores the choice held in the use button's tag. This dialog is only
                        // shown when the tag is false.
                        ReminderUtils.setHourlyTextOnOff(context, (Boolean) useButton.getTag());
                        if (alertDialog != null &&
                                alertDialog.isShowing()) {
                            alertDialog.cancel();
                        }
                        if (activity.useTimePreference.mUseTimeSpeakDialogButton != null) {
                            if (ReminderUtils.isSpeakHourlyTextEnabled(context)) {
                                activity.useTimePreference.mUseTimeSpeakDialogButton.setImageResource(R.drawable.ic_people_white_24dp);
                            } else {
                                activity.useTimePreference.mUseTimeSpeakDialogButton.setImageResource(R.drawable.ic_people_black_24dp);
                            }
                        }
                        finishSpeakingSetup();
                    }
                });

                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (alertDialog != null &&
                                alertDialog.isShowing()) {
                            alertDialog.cancel();
                        }
                        if (activity.useTimePreference.mUseTimeSpeakDialogButton != null) {
                            if (ReminderUtils.isSpeakHourlyTextEnabled(context)) {
                                activity.useTimePreference.mUseTimeSpeakDialogButton.setImageResource(R.drawable.ic_people_white_24dp);
                            } else {
                                activity.useTimePreference.mUseTimeSpeakDialogButton.setImageResource(R.drawable.ic_people_black_24dp);
                            }
                        }
                        finishSpeakingSetup();
                    }
                });
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * The final step of every way the dialog closes. It refreshes the settings screen from
     * preferences, switches on the preset hour if it now has a sentence, reschedules, posts the
     * notification after 100 ms, clears this dialog's state and dismisses it. An exception is
     * printed and skips the remaining steps.
     */
    private void finishSpeakingSetup() {
        try {
            final SettingsActivity activity = ReminderUtils.getSettingsActivity();
            activity.loadPreferenceStates(context);
            // When focusIndex is -1 the map has no box for it, so nothing is switched on when no
            // hour was preset.
            if (!focusPending &&
                    hourEditMap.get(focusIndex) != null) {
                String str = hourEditMap.get(focusIndex).getText().toString();
                AppLogger.logInfo(logTag + "onPostExecute() str = " + str);
                if (!str.equalsIgnoreCase("")) {
                    activity.useTimePreference.mHourToggle.get(focusIndex).setChecked(true);
                    activity.useTimePreference.updateToggleColor(focusIndex);
                }
            }
            activity.scheduleRefresh(false);
            ReminderUtils.showNotificationDelayed(context, 100);
            // closeDialogBehavior2 sets dialogView and the working arrays to null, so it comes
            // after the last use of them in this method.
            closeDialogBehavior2();

            if (getDialog().isShowing()) {
                dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a day index to its key prefix. Any value outside 0–6 gives an empty string, so the key
     * becomes just hourly_text_N.
     */
    public static String getDayPrefix(int whichDay) {
        String daysKey = "";
        switch (whichDay) {
            case 0:
                daysKey = "mon_";
                break;
            case 1:
                daysKey = "tue_";
                break;
            case 2:
                daysKey = "wed_";
                break;
            case 3:
                daysKey = "thu_";
                break;
            case 4:
                daysKey = "fri_";
                break;
            case 5:
                daysKey = "sat_";
                break;
            case 6:
                daysKey = "sun_";
                break;
            default:
                break;
        }
        return daysKey;
    }

    /**
     * Builds the key from the day prefix and the hour and reads it with an empty default; for
     * example, day 0 and hour 21 give mon_hourly_text_21. hour must be 0–23, or the hourlyTextKeys
     * lookup throws. The is_first_enter_app flag is read only for the log line.
     */
    public static String getHourlyTextFromPref2(int whichDay, int hour, Context context) {
        String daysKey = getDayPrefix(whichDay);
        String key = daysKey + hourlyTextKeys[hour].toString();
        String hourlyText = getPrefString(key, "", context);

        boolean isFirst = ReminderUtils.getBoolPreference("is_first_enter_app", false, context);
        AppLogger.logInfo(logTag + "getHourlyTextFromPref() isFirst = " + isFirst +
                " day = " + whichDay + " hour = " + hour +
                " daysKey = " + key + " hourlyText = " + hourlyText);
        return hourlyText;
    }

    /**
     * Returns the text of the currentHour box, or an empty string when the map has no box for
     * currentHour, as with -1.
     */
    public static String getCurrentHourText(Context context) {
        String text = "";
        if (hourEditMap == null) {
            initHourEditMap();
        }
        int index = currentHour;
        if (hourEditMap.get(index) != null) {
            text = hourEditMap.get(index).getText().toString();
        }
        AppLogger.logInfo(HourlyTextTools.logTag + "getHourlyTextCurrentEditText "
                + "index = " + index + " sentence = " + text);
        return text;
    }

    /**
     * Each key is read from a preferences file named after the key itself, so each day-and-hour
     * sentence is looked up in its own file.
     */
    public static String getPrefString(String key, String defValue, Context context) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String pref = sp.getString(key, defValue);
        return pref;
    }

    /**
     * Writes through ReminderUtils.savePreferenceString under the same day-prefixed key that
     * getHourlyTextFromPref2 reads; that helper decides where the value is stored.
     */
    private void saveHourlyTextToPref2(int whichDay, int hour, String newText, Context context) {
        String daysKey = getDayPrefix(whichDay);
        String key = daysKey + hourlyTextKeys[hour].toString();
        if (whichDay != -1) {
            ReminderUtils.savePreferenceString(key, newText, context);
        } else {
            ReminderUtils.savePreferenceString(key, newText, context);
        }
        AppLogger.logError(logTag + "saveHourlyTextToPref() days = " + whichDay +
                " hour = " + hour + " daysKey = " + key + " hourlyText = " + newText + "\n");
    }

    /**
     * Seeds the full editor from the chosen hour's box and keeps its preview line in step with
     * typing. Both the focus listener and the watcher show the none hint in the preview when the
     * text is empty. fullEditWatcher is static and replaced on each call; it is added to the box
     * that belongs to the current fullDialogView.
     */
    private void showRealTimeSentence(EditText editBoxTemp) {
        final EditText editBox = editBoxTemp;
        fullDefaultMessage.setText(ReminderUtils.getDefaultText2(context, true));
        fullHourlyMessage.setText(editBox.getText());

        AppLogger.logInfo(logTag + "realTimeSentence() mFullPopUpEditBox = " + editBox.getText().toString());

        // With no text, only a hint is set, so the editor opens empty.
        if (editBox.getText().toString().equalsIgnoreCase("")) {
            fullEditBox.setHint(editBox.getText().toString());
        } else {
            fullEditBox.setText(editBox.getText().toString());
        }
        fullEditBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String s = fullEditBox.getText().toString();
                if (s.equalsIgnoreCase("")) {
                    fullHourlyMessage.setText(R.string.hourly_sentence_none_hint);
                    fullEditBox.setHint(R.string.hourly_sentence_none_hint);
                } else {
                    fullHourlyMessage.setText(s);
                }
            }
        });
        fullEditWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                final String s = String.valueOf(sequence);
                if (s.equalsIgnoreCase("")) {
                    fullHourlyMessage.setText(R.string.hourly_sentence_none_hint);
                    fullEditBox.setHint(R.string.hourly_sentence_none_hint);
                } else {
                    fullHourlyMessage.setText(s);
                }
            }
        };
        fullEditBox.addTextChangedListener(fullEditWatcher);
    }

    /**
     * Returns true while SpeakingTts.busy is set. When it is not busy, it returns true only if the
     * popup, its speaker and the engine all exist and the engine is speaking. startPreviewProgress
     * keeps its spinner polling while this returns false.
     */
    public static boolean isSpeaking(SpeechPreview previewPopupTemp) {
        boolean speaking = true;
        final SpeechPreview previewPopup = previewPopupTemp;
        if (!SpeakingTts.busy) {
            if (previewPopup != null &&
                    previewPopup.speaker != null &&
                    SpeakingTts.tts != null &&
                    SpeakingTts.tts.isSpeaking()) {
                return speaking;
            }
            speaking = false;
        }
        return speaking;
    }

    /**
     * Compares each hour's box with one day's stored sentence. It marks every hour in changedHours
     * as changed or not, copies the text of changed boxes into tempHourlyTexts, and returns
     * whether any hour differed. The comparison ignores case, so an edit that only changes letter
     * case counts as unchanged and is not saved.
     */
    private boolean checkChangedHourlyText2(boolean mIsMovingRadio, boolean isForSave) {
        boolean isChanged = false;
        String tempStringOld = "";
        String tempStringNew = "";

        // Example: on a move from Monday (0) to Friday (4) with isForSave false, Monday is
        // checked; a later save check uses selectedDay and checks Friday.
        int radioIndex = mIsMovingRadio ? oldSelectedDay : selectedDay;

        if (isForSave) {
            radioIndex = selectedDay;
        }
        AppLogger.logInfo(logTag + "checkChangedHourlyText() isForSave = " + isForSave +
                " isMovingRadio = " + mIsMovingRadio + " radioIndex = " + radioIndex);
        if (changedHours == null) {
            changedHours = new boolean[7][24];
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 24; j++) {
                    changedHours[i][j] = false;
                }
            }
        }
        for (int hour = 0; hour < hourEditMap.size(); hour++) {
            // toString is needed because the raw dayTexts array returns Object. All 24 hour keys
            // must already be present, which initDaysHourlyTextHash2 ensures.
            tempStringOld = dayTexts[radioIndex].get(hour).toString();
            tempStringNew = hourEditMap.get(hour).getText().toString();
            AppLogger.logInfo(logTag + "checkChangedHourlyText() hour = " + hour);
            AppLogger.logInfo(logTag + "checkChangedHourlyText() tempStringOld = " + tempStringOld);
            AppLogger.logInfo(logTag + "checkChangedHourlyText() tempStringNew = " + tempStringNew);

            // An unchanged hour has its flag cleared. This also drops a flag set earlier for that
            // cell by a copy or a reset, once the box matches the stored text again.
            if (tempStringOld.equalsIgnoreCase(tempStringNew)) {
                changedHours[radioIndex][hour] = false;
            } else {
                changedHours[radioIndex][hour] = true;
                isChanged = true;
                tempHourlyTexts[radioIndex][hour] = tempStringNew;
                AppLogger.logError(logTag + "checkChangedHourlyText() " +
                        "mTempHourlyTextsOnTheDay[" + radioIndex + "][" + hour + "] = " +
                        tempHourlyTexts[radioIndex][hour]);
            }
        }
        AppLogger.logError(logTag + "******** checkChangedHourlyText() changed = " + isChanged + "\n");
        return isChanged;
    }

    /**
     * Reads all 7 × 24 = 168 stored sentences and puts each into both the day's baseline map and
     * the working array, so the two start equal and nothing is flagged. The assignment inside each
     * put stores the value in tempHourlyTexts and passes the same string to the map. Called from
     * the constructor and from WaitAsyncTask's worker thread.
     */
    public static void initDaysHourlyTextHash2(Context context) {
        AppLogger.logInfo(logTag + "initDaysHourlyTextHash()");

        initDayTextMaps();

        // Allocated only when missing. An existing array is overwritten cell by cell, which
        // discards any unsaved working edits.
        if (tempHourlyTexts == null) {
            tempHourlyTexts = new String[7][24];
        }
        for (int weekDay = 0; weekDay < 7; weekDay++) {
            dayTexts[weekDay].put(0, tempHourlyTexts[weekDay][0] = getHourlyTextFromPref2(weekDay, 0, context));
            dayTexts[weekDay].put(1, tempHourlyTexts[weekDay][1] = getHourlyTextFromPref2(weekDay, 1, context));
            dayTexts[weekDay].put(2, tempHourlyTexts[weekDay][2] = getHourlyTextFromPref2(weekDay, 2, context));
            dayTexts[weekDay].put(3, tempHourlyTexts[weekDay][3] = getHourlyTextFromPref2(weekDay, 3, context));
            dayTexts[weekDay].put(4, tempHourlyTexts[weekDay][4] = getHourlyTextFromPref2(weekDay, 4, context));
            dayTexts[weekDay].put(5, tempHourlyTexts[weekDay][5] = getHourlyTextFromPref2(weekDay, 5, context));
            dayTexts[weekDay].put(6, tempHourlyTexts[weekDay][6] = getHourlyTextFromPref2(weekDay, 6, context));
            dayTexts[weekDay].put(7, tempHourlyTexts[weekDay][7] = getHourlyTextFromPref2(weekDay, 7, context));
            dayTexts[weekDay].put(8, tempHourlyTexts[weekDay][8] = getHourlyTextFromPref2(weekDay, 8, context));
            dayTexts[weekDay].put(9, tempHourlyTexts[weekDay][9] = getHourlyTextFromPref2(weekDay, 9, context));
            dayTexts[weekDay].put(10, tempHourlyTexts[weekDay][10] = getHourlyTextFromPref2(weekDay, 10, context));
            dayTexts[weekDay].put(11, tempHourlyTexts[weekDay][11] = getHourlyTextFromPref2(weekDay, 11, context));
            dayTexts[weekDay].put(12, tempHourlyTexts[weekDay][12] = getHourlyTextFromPref2(weekDay, 12, context));
            dayTexts[weekDay].put(13, tempHourlyTexts[weekDay][13] = getHourlyTextFromPref2(weekDay, 13, context));
            dayTexts[weekDay].put(14, tempHourlyTexts[weekDay][14] = getHourlyTextFromPref2(weekDay, 14, context));
            dayTexts[weekDay].put(15, tempHourlyTexts[weekDay][15] = getHourlyTextFromPref2(weekDay, 15, context));
            dayTexts[weekDay].put(16, tempHourlyTexts[weekDay][16] = getHourlyTextFromPref2(weekDay, 16, context));
            dayTexts[weekDay].put(17, tempHourlyTexts[weekDay][17] = getHourlyTextFromPref2(weekDay, 17, context));
            dayTexts[weekDay].put(18, tempHourlyTexts[weekDay][18] = getHourlyTextFromPref2(weekDay, 18, context));
            dayTexts[weekDay].put(19, tempHourlyTexts[weekDay][19] = getHourlyTextFromPref2(weekDay, 19, context));
            dayTexts[weekDay].put(20, tempHourlyTexts[weekDay][20] = getHourlyTextFromPref2(weekDay, 20, context));
            dayTexts[weekDay].put(21, tempHourlyTexts[weekDay][21] = getHourlyTextFromPref2(weekDay, 21, context));
            dayTexts[weekDay].put(22, tempHourlyTexts[weekDay][22] = getHourlyTextFromPref2(weekDay, 22, context));
            dayTexts[weekDay].put(23, tempHourlyTexts[weekDay][23] = getHourlyTextFromPref2(weekDay, 23, context));
        }
    }

    /**
     * Shows the selected day's working sentences in the 24 boxes, using the none hint for empty
     * ones, then re-attaches the per-hour listeners and the full-editor buttons. Setting the text
     * fires the boxes' text watchers. selectedDay must already be 0–6, and every cell must be
     * non-null.
     */
    private void setHourlyText2(boolean copyToAll) {
        if (hourEditMap == null) {
            initHourEditMap();
        }
        for (int index = 0; index < 24; index++) {
            String text = tempHourlyTexts[selectedDay][index];
            AppLogger.logDebug(logTag + "setHourlyText() mTempHourlyTextsOnTheDay[" + selectedDay + "][" + index + "] = " + text);
            if (text.equalsIgnoreCase("")) {
                hourEditMap.get(index).setHint(context.getString(R.string.hourly_sentence_none_hint));
                hourEditMap.get(index).setText("");
            } else {
                hourEditMap.get(index).setText(text);
            }
        }
        setupEditListeners();
        setFullButtonListeners();
    }

    /**
     * Switches the dialog to the clicked day in two phases. First, on the UI thread, it records
     * the day being left, unchecks the other radios and sets selectedDay. Then a worker thread
     * runs markPreviousDayChanged while the boxes still show the old day, and only after that does
     * onPostExecute refill them for the new day. In the other order, the new day's texts would be
     * compared against the old day's baseline.
     */
    private void doRadioCheckBehavior2(int selectedRadioId) {
        movingRadio = true;
        dayChanged = true;
        oldSelectedDay = selectedDay;
        // The day being left counts as visited.
        selectedDays[oldSelectedDay] = true;
        switch (selectedRadioId) {
            case R.id.radio_table_mon:
                tueRadio.setChecked(false);
                wedRadio.setChecked(false);
                thrRadio.setChecked(false);
                friRadio.setChecked(false);
                satRadio.setChecked(false);
                sunRadio.setChecked(false);

                selectedDay = 0;
                selectedDays[selectedDay] = true;

                ReminderUtils.showToast(100, sentenceDayNames[selectedDay], Toast.LENGTH_SHORT, context);
                break;
            case R.id.radio_table_tue:

                monRadio.setChecked(false);
                wedRadio.setChecked(false);
                thrRadio.setChecked(false);
                friRadio.setChecked(false);
                satRadio.setChecked(false);
                sunRadio.setChecked(false);

                selectedDay = 1;
                selectedDays[selectedDay] = true;

                ReminderUtils.showToast(100, sentenceDayNames[selectedDay], Toast.LENGTH_SHORT, context);
                break;
            case R.id.radio_table_wed:
                monRadio.setChecked(false);

                tueRadio.setChecked(false);
                thrRadio.setChecked(false);
                friRadio.setChecked(false);
                satRadio.setChecked(false);
                sunRadio.setChecked(false);

                selectedDay = 2;
                selectedDays[selectedDay] = true;

                ReminderUtils.showToast(100, sentenceDayNames[selectedDay], Toast.LENGTH_SHORT, context);
                break;
            case R.id.radio_table_thr:
                monRadio.setChecked(false);
                tueRadio.setChecked(false);
                wedRadio.setChecked(false);
                friRadio.setChecked(false);
                satRadio.setChecked(false);
                sunRadio.setChecked(false);

                selectedDay = 3;
                selectedDays[selectedDay] = true;

                ReminderUtils.showToast(100, sentenceDayNames[selectedDay], Toast.LENGTH_SHORT, context);
                break;
            case R.id.radio_table_fri:
                monRadio.setChecked(false);
                tueRadio.setChecked(false);
                wedRadio.setChecked(false);
                thrRadio.setChecked(false);
                satRadio.setChecked(false);
                sunRadio.setChecked(false);

                selectedDay = 4;
                selectedDays[selectedDay] = true;

                ReminderUtils.showToast(100, sentenceDayNames[selectedDay], Toast.LENGTH_SHORT, context);
                break;
            case R.id.radio_table_sat:
                monRadio.setChecked(false);
                tueRadio.setChecked(false);
                wedRadio.setChecked(false);
                thrRadio.setChecked(false);
                friRadio.setChecked(false);
                sunRadio.setChecked(false);

                selectedDay = 5;
                selectedDays[selectedDay] = true;

                ReminderUtils.showToast(100, sentenceDayNames[selectedDay], Toast.LENGTH_SHORT, context);
                break;
            case R.id.radio_table_sun:
                monRadio.setChecked(false);
                tueRadio.setChecked(false);
                wedRadio.setChecked(false);
                thrRadio.setChecked(false);
                friRadio.setChecked(false);
                satRadio.setChecked(false);

                selectedDay = 6;
                selectedDays[selectedDay] = true;

                ReminderUtils.showToast(100, sentenceDayNames[selectedDay], Toast.LENGTH_SHORT, context);
                break;
            // An id that matches no radio keeps the current day.
            default:
                selectedDay = oldSelectedDay;
                selectedDays[selectedDay] = true;

                break;
        }
        AppLogger.logDebug(logTag + "doRadioCheckBehavior() index = " + selectedDay + " oldIndex = " + oldSelectedDay);


        AppLogger.logDebug(logTag + "doRadioCheckBehavior() mIsSelectedRadioDay[mSelectedRadioDayIndex] = "
                + selectedDays[selectedDay]);
        // The spinner created here belongs to this task only; onPostExecute closes it after the
        // refresh.
        new AsyncTask() {
            ProgressDialog progressDialog = null;

            @Override
            protected Object doInBackground(Object[] params) {
                markPreviousDayChanged();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.loading_prepare_hourly_alarm));
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // Fill the boxes for the new day, repaint the hour labels for that day, then
                // update the day label.
                showHourlyText2();
                setInitHourButton2();
                updateDaysLabel();
                if (progressDialog.isShowing())
                    progressDialog.cancel();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Static loader called by the constructor; it loads all stored sentences into the baseline
     * maps and the working array.
     */
    private static void initHashPref2(Context context) {
        AppLogger.logInfo(logTag + "initHashPref()");
        initDaysHourlyTextHash2(context);
    }


    /**
     * Replaces every working sentence with the defaults: a default string at hours 8, 12 and 21,
     * and empty elsewhere. It flags all 168 cells and all seven days, so the next save writes
     * every one. Nothing reaches preferences until Yes. changedHours and dayTextChanged must
     * already be allocated, as WaitAsyncTask and initViews leave them.
     */
    private void setDefaultHourlyTexts(Context context) {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 24; j++) {
                if (j == 8) {
                    tempHourlyTexts[i][j] = context.getString(R.string.hourly_text_default_8_am);
                } else if (j == 12) {
                    tempHourlyTexts[i][j] = context.getString(R.string.hourly_text_default_12_pm);
                } else if (j == 21) {
                    tempHourlyTexts[i][j] = context.getString(R.string.hourly_text_default_9_pm);
                } else {
                    tempHourlyTexts[i][j] = "";
                }
                changedHours[i][j] = true;
            }
            dayTextChanged[i] = true;
        }
    }

    /**
     * Removes any pending preview poll and forgets the handler, the spinner and the tick count.
     * The spinner is forgotten without being closed, so callers close it first, as
     * startPreviewProgress does.
     */
    public static void cancelProgressHandler() {
        if (progressHandler != null) {
            if (progressRunnable != null)
                progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
            progressRunnable = null;
        }
        progressDialog = null;
        progressTicks = 0;
    }

    /**
     * Refreshes the map from the hourEdit fields, reusing an existing map. Must run after
     * inflateDialogLayout: ConcurrentHashMap rejects null values, so any field that is still unset
     * throws NullPointerException.
     */
    public static void initHourEditMap() {
        if (hourEditMap == null) {
            hourEditMap = new ConcurrentHashMap<Integer, EditText>();
        }
        hourEditMap.put(0, hourEdit0);
        hourEditMap.put(1, hourEdit1);
        hourEditMap.put(2, hourEdit2);
        hourEditMap.put(3, hourEdit3);
        hourEditMap.put(4, hourEdit4);
        hourEditMap.put(5, hourEdit5);
        hourEditMap.put(6, hourEdit6);
        hourEditMap.put(7, hourEdit7);
        hourEditMap.put(8, hourEdit8);
        hourEditMap.put(9, hourEdit9);
        hourEditMap.put(10, hourEdit10);
        hourEditMap.put(11, hourEdit11);
        hourEditMap.put(12, hourEdit12);
        hourEditMap.put(13, hourEdit13);
        hourEditMap.put(14, hourEdit14);
        hourEditMap.put(15, hourEdit15);
        hourEditMap.put(16, hourEdit16);
        hourEditMap.put(17, hourEdit17);
        hourEditMap.put(18, hourEdit18);
        hourEditMap.put(19, hourEdit19);
        hourEditMap.put(20, hourEdit20);
        hourEditMap.put(21, hourEdit21);
        hourEditMap.put(22, hourEdit22);
        hourEditMap.put(23, hourEdit23);
    }

    /**
     * Builds the shared listeners that are later attached per hour, and wires the layout-level
     * clicks and the keyboard watcher. WaitAsyncTask.onPostExecute runs it before setHourlyText2,
     * which attaches the per-hour listeners built here.
     */
    private void setupDialogListeners() {
        // The field is static and set only while it is zero, so it keeps the first dialog's id.
        if (firstEditId == 0) {
            firstEditId = hourEdit0.getId();
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRequested = true;
                ReminderUtils.sendAnalyticsEvent(context, "[HOURLY_TEXT]", "PLAY BUTTON", "GO PLAY");
                TextOfHourlyPreference.this.startPreview(view);
            }
        });

        // On any focus change, gained or lost, recomputes currentHour from whichever box now has
        // focus. It then refreshes the sentence board with that hour's text, or the none hint if
        // empty, and updates the day label. Exceptions, such as when no box has focus, are printed
        // and ignored.
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    currentHour = getFocusedHour();

                    defaultMessage.setText(ReminderUtils.getDefaultText2(context, true));
                    String editSentence = hourEditMap.get(currentHour).getText().toString();
                    if (editSentence.equalsIgnoreCase(""))
                        editSentence = context.getString(R.string.hourly_sentence_none_hint);
                    hourlyMessage.setText(editSentence);
                    updateDaysLabel();
                    AppLogger.logInfo(logTag + "mEditBoxFocusChangeListener " +
                            "editSentence = " + editSentence);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Reads the hour from the first two characters of the clicked label; for example, a label
        // starting with 07 gives 7. It then toggles that hour for the selected day. If the first
        // two characters are not a number, selectedHour keeps its old value, and the analytics
        // event still sends it.
        hourClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View textView) {
                try {
                    String text = ((TextView) textView).getText().toString();
                    AppLogger.logInfo(logTag + "label.substring" +
                            "checkOnOffHourButton(0, 2) = " + text.substring(0, 2));
                    selectedHour = Integer.parseInt(text.substring(0, 2));
                    toggleHourChecked(selectedHour);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ReminderUtils.sendAnalyticsEvent(context, "[HOURLY_TEXT]", "HOUR BUTTON", "" + selectedHour);
            }
        };

        // Maps the clicked button's id to its hour, removes that button's background, and opens
        // the full editor on that hour's box.
        fullEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = -1;

                switch (view.getId()) {
                    case R.id.full_edit_button_0:
                        hour = 0;
                        break;
                    case R.id.full_edit_button_1:
                        hour = 1;
                        break;
                    case R.id.full_edit_button_2:
                        hour = 2;
                        break;
                    case R.id.full_edit_button_3:
                        hour = 3;
                        break;
                    case R.id.full_edit_button_4:
                        hour = 4;
                        break;
                    case R.id.full_edit_button_5:
                        hour = 5;
                        break;
                    case R.id.full_edit_button_6:
                        hour = 6;
                        break;
                    case R.id.full_edit_button_7:
                        hour = 7;
                        break;
                    case R.id.full_edit_button_8:
                        hour = 8;
                        break;
                    case R.id.full_edit_button_9:
                        hour = 9;
                        break;
                    case R.id.full_edit_button_10:
                        hour = 10;
                        break;
                    case R.id.full_edit_button_11:
                        hour = 11;
                        break;
                    case R.id.full_edit_button_12:
                        hour = 12;
                        break;
                    case R.id.full_edit_button_13:
                        hour = 13;
                        break;
                    case R.id.full_edit_button_14:
                        hour = 14;
                        break;
                    case R.id.full_edit_button_15:
                        hour = 15;
                        break;
                    case R.id.full_edit_button_16:
                        hour = 16;
                        break;
                    case R.id.full_edit_button_17:
                        hour = 17;
                        break;
                    case R.id.full_edit_button_18:
                        hour = 18;
                        break;
                    case R.id.full_edit_button_19:
                        hour = 19;
                        break;
                    case R.id.full_edit_button_20:
                        hour = 20;
                        break;
                    case R.id.full_edit_button_21:
                        hour = 21;
                        break;
                    case R.id.full_edit_button_22:
                        hour = 22;
                        break;
                    case R.id.full_edit_button_23:
                        hour = 23;
                        break;
                }
                resetFullEditButton(hour, context);


                selectedHour = hour;
                openFullEditDialog(context, hourEditMap.get(hour));
            }
        };

        // Mirrors typing into the sentence board, showing the none hint when the text is empty. It
        // is attached to every box but reads currentHour, so it uses the hour the focus listener
        // last recorded.
        editWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                String s = String.valueOf(sequence);
                AppLogger.logInfo(logTag + "mEditTextWatcher s = " + s);
                if (hourEditMap == null) {
                    initHourEditMap();
                }
                if (s.equalsIgnoreCase("")) {
                    if (hourlyMessage != null)
                        hourlyMessage.setText(context.getString(R.string.hourly_sentence_none_hint));
                    hourEditMap.get(currentHour).setHint(context.getString(R.string.hourly_sentence_none_hint));
                } else {
                    hourlyMessage.setText(sequence);
                }

                EditText currentEditBox = hourEditMap.get(currentHour);
            }
        };

        // A tap on the list area hides the keyboard 100 ms later, through a handler on the main
        // looper.
        sentenceListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.logInfo(logTag + "mHourlySentenceLayout");
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                        handler.removeCallbacks(this);
                    }
                }, 100);
            }
        });

        // A tap on the root layout does the same.
        sentenceRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.logInfo(logTag + "mHourlySentenceLayout_up");
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                        handler.removeCallbacks(this);
                    }
                }, 100);
            }
        });


        // Hides any open keyboard once, 100 ms after setup.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                handler.removeCallbacks(this);
            }
        }, 100);


        // hide the sentence board while the soft keyboard shrinks the content
        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // contentHeight stays 0 until WaitAsyncTask.onPostExecute records it after this
                // listener is attached; until then no height is smaller and the board is never
                // hidden. After that, a shorter content layout hides the board, and a restored one
                // shows it again 10 ms later. oldHeight is only logged.
                int oldHeight = contentLayout.getHeight();
                AppLogger.logInfo(logTag + "addOnGlobalLayoutListener() OldHeight = " + oldHeight +
                        " mRootLayout.getHeight() = " + contentLayout.getHeight());
                if (contentLayout.getHeight() < contentHeight) {
                    sentenceBoard.setVisibility(View.GONE);
                } else if (!sentenceBoard.isShown()) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sentenceBoard.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(this);
                        }
                    }, 10);
                }
            }
        });

    }

    /**
     * Formats currentHour in one of three styles. In 24-hour mode it is the hour followed by the
     * hour unit. In AM/PM mode the am or pm string comes first: 15 gives pm and 3, and 12 gives pm
     * and 12, because 12 − 12 is 0. Otherwise it uses 12-hour numbers without a prefix. Hours 0–11
     * are shown unchanged, so 0 stays 0.
     */
    private String getSelectedTime2() {
        String time = "";
        if (ReminderUtils.is24ClockMode(context)) {
            time += currentHour + context.getString(R.string.time_hour);
        } else if (ReminderUtils.isAmPm(context)) {
            if (currentHour >= 0 &&
                    currentHour < 12) {
                time += context.getString(R.string.am) + " " +
                        currentHour + context.getString(R.string.time_hour);
            } else {
                int hour = currentHour - 12 != 0 ? currentHour - 12 : 12;
                time += context.getString(R.string.pm) + " " +
                        hour + context.getString(R.string.time_hour);
            }
        } else {
            if (currentHour >= 0 &&
                    currentHour < 12) {
                time += currentHour + context.getString(R.string.time_hour);
            } else {
                int hour = currentHour - 12 != 0 ? currentHour - 12 : 12;
                time += hour + context.getString(R.string.time_hour);
            }
        }
        AppLogger.logInfo(logTag + "getSelectedTime() time = " + time);
        return time;
    }

    /**
     * Returns the checked day's full name followed by getSelectedTime2 in single quotes, or an
     * empty string when no radio is checked. The day names are rebuilt on each call, Monday first
     * like the field.
     */
    private String getTodayOrSelectedHour2() {
        String today = "";

        String[] weekdayNames = new DateFormatSymbols().getWeekdays();

        String[] sentenceDayNames = {weekdayNames[Calendar.MONDAY],
                weekdayNames[Calendar.TUESDAY],
                weekdayNames[Calendar.WEDNESDAY],
                weekdayNames[Calendar.THURSDAY],
                weekdayNames[Calendar.FRIDAY],
                weekdayNames[Calendar.SATURDAY],
                weekdayNames[Calendar.SUNDAY]};

        int checkedRadioId = radioGroup.getCheckedRadioButtonId();
        switch (checkedRadioId) {
            case R.id.radio_table_mon:
                today = sentenceDayNames[0] + " '" + getSelectedTime2() + "'";
                break;
            case R.id.radio_table_tue:
                today = sentenceDayNames[1] + " '" + getSelectedTime2() + "'";
                break;
            case R.id.radio_table_wed:
                today = sentenceDayNames[2] + " '" + getSelectedTime2() + "'";
                break;
            case R.id.radio_table_thr:
                today = sentenceDayNames[3] + " '" + getSelectedTime2() + "'";
                break;
            case R.id.radio_table_fri:
                today = sentenceDayNames[4] + " '" + getSelectedTime2() + "'";
                break;
            case R.id.radio_table_sat:
                today = sentenceDayNames[5] + " '" + getSelectedTime2() + "'";
                break;
            case R.id.radio_table_sun:
                today = sentenceDayNames[6] + " '" + getSelectedTime2() + "'";
                break;
        }
        AppLogger.logInfo(logTag + "getTodayOrSelectedHour() today = " + today);
        return today;
    }

    /**
     * Lays the full editor's day label out at full width with pixel margins, then sets it to the
     * day-and-time text.
     */
    private void updateFullDaysLabel() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, -5);
        fullDaysLabel.setLayoutParams(params);
        fullDaysLabel.setText(getTodayOrSelectedHour2());
    }

    /**
     * Writes the day-and-time text to the board header and to the hourly label, which adds a colon
     * and a space.
     */
    private void updateDaysLabel() {

        String todayOrDay = getTodayOrSelectedHour2();
        daysText.setText(todayOrDay);
        hourlyLabel.setText(todayOrDay + ": ");
    }

    /**
     * Inflates the dialog layout without a parent and looks up every view the dialog uses. The
     * full-editor buttons and time labels are stored into both their fields and their arrays. Must
     * run before initHourEditMap, setFullButtonListeners and findTimeLabel, which read the views
     * set here. Ends by giving focus to the am label.
     */
    private void inflateDialogLayout() {
        AppLogger.logInfo(logTag + "setDialogLayout() mDialogView = " + dialogView);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = layoutInflater.inflate(R.layout.z_sentence_hourly_dialog, null);

        radioInclude = (LinearLayout) dialogView.findViewById(R.id.hourly_text_radio_include);
        contentLayout = (CoordinatorLayout) dialogView.findViewById(R.id.hourly_sentence_content);

        sentenceRootLayout = (LinearLayout) dialogView.findViewById(R.id.hourly_sentence_root_view);
        sentenceListLayout = (RelativeLayout) dialogView.findViewById(R.id.scrollViewList);
        sentenceBoard = (RelativeLayout) dialogView.findViewById(R.id.hourly_sentence_board);
        amLabel = (TextView) dialogView.findViewById(R.id.textview_dialog_am);

        playButton = (AppCompatImageButton) dialogView.findViewById(R.id.hourly_sentence_play_button);
        ReminderUtils2.flashOvalBetweenColors(playButton, ReminderUtils2.getPrimaryColor(context),
                ReminderUtils2.getDeepColor2(context), context);

        useButton = (AppCompatImageButton) dialogView.findViewById(R.id.hourly_sentence_use_button);
        initButton = (AppCompatImageButton) dialogView.findViewById(R.id.hourly_sentence_init_button);

        defaultMessage = (TextView) dialogView.findViewById(R.id.hourly_sentence_default_message);
        hourlyMessage = (TextView) dialogView.findViewById(R.id.hourly_sentence_hourly_message);
        hourlyLabel = (TextView) dialogView.findViewById(R.id.hourly_sentence_hourly_label);

        daysText = (AppCompatTextView) dialogView.findViewById(R.id.hourly_sentence_days);
        hourEdit0 = (EditText) dialogView.findViewById(R.id.editText_0);
        hourEdit1 = (EditText) dialogView.findViewById(R.id.editText_1);
        hourEdit2 = (EditText) dialogView.findViewById(R.id.editText_2);
        hourEdit3 = (EditText) dialogView.findViewById(R.id.editText_3);
        hourEdit4 = (EditText) dialogView.findViewById(R.id.editText_4);
        hourEdit5 = (EditText) dialogView.findViewById(R.id.editText_5);
        hourEdit6 = (EditText) dialogView.findViewById(R.id.editText_6);
        hourEdit7 = (EditText) dialogView.findViewById(R.id.editText_7);
        hourEdit8 = (EditText) dialogView.findViewById(R.id.editText_8);
        hourEdit9 = (EditText) dialogView.findViewById(R.id.editText_9);
        hourEdit10 = (EditText) dialogView.findViewById(R.id.editText_10);
        hourEdit11 = (EditText) dialogView.findViewById(R.id.editText_11);
        hourEdit12 = (EditText) dialogView.findViewById(R.id.editText_12);
        hourEdit13 = (EditText) dialogView.findViewById(R.id.editText_13);
        hourEdit14 = (EditText) dialogView.findViewById(R.id.editText_14);
        hourEdit15 = (EditText) dialogView.findViewById(R.id.editText_15);
        hourEdit16 = (EditText) dialogView.findViewById(R.id.editText_16);
        hourEdit17 = (EditText) dialogView.findViewById(R.id.editText_17);
        hourEdit18 = (EditText) dialogView.findViewById(R.id.editText_18);
        hourEdit19 = (EditText) dialogView.findViewById(R.id.editText_19);
        hourEdit20 = (EditText) dialogView.findViewById(R.id.editText_20);
        hourEdit21 = (EditText) dialogView.findViewById(R.id.editText_21);
        hourEdit22 = (EditText) dialogView.findViewById(R.id.editText_22);
        hourEdit23 = (EditText) dialogView.findViewById(R.id.editText_23);

        fullEditButton0 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_0);
        fullEditButtons[0] = fullEditButton0;
        fullEditButton1 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_1);
        fullEditButtons[1] = fullEditButton1;
        fullEditButton2 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_2);
        fullEditButtons[2] = fullEditButton2;
        fullEditButton3 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_3);
        fullEditButtons[3] = fullEditButton3;
        fullEditButton4 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_4);
        fullEditButtons[4] = fullEditButton4;
        fullEditButton5 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_5);
        fullEditButtons[5] = fullEditButton5;
        fullEditButton6 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_6);
        fullEditButtons[6] = fullEditButton6;
        fullEditButton7 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_7);
        fullEditButtons[7] = fullEditButton7;
        fullEditButton8 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_8);
        fullEditButtons[8] = fullEditButton8;
        fullEditButton9 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_9);
        fullEditButtons[9] = fullEditButton9;
        fullEditButton10 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_10);
        fullEditButtons[10] = fullEditButton10;
        fullEditButton11 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_11);
        fullEditButtons[11] = fullEditButton11;
        fullEditButton12 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_12);
        fullEditButtons[12] = fullEditButton12;
        fullEditButton13 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_13);
        fullEditButtons[13] = fullEditButton13;
        fullEditButton14 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_14);
        fullEditButtons[14] = fullEditButton14;
        fullEditButton15 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_15);
        fullEditButtons[15] = fullEditButton15;
        fullEditButton16 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_16);
        fullEditButtons[16] = fullEditButton16;
        fullEditButton17 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_17);
        fullEditButtons[17] = fullEditButton17;
        fullEditButton18 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_18);
        fullEditButtons[18] = fullEditButton18;
        fullEditButton19 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_19);
        fullEditButtons[19] = fullEditButton19;
        fullEditButton20 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_20);
        fullEditButtons[20] = fullEditButton20;
        fullEditButton21 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_21);
        fullEditButtons[21] = fullEditButton21;
        fullEditButton22 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_22);
        fullEditButtons[22] = fullEditButton22;
        fullEditButton23 = (ImageButton) dialogView.findViewById(R.id.full_edit_button_23);
        fullEditButtons[23] = fullEditButton23;


        timeLabel0 = (TextView) dialogView.findViewById(R.id.time_0);
        timeLabels[0] = timeLabel0;
        timeLabel1 = (TextView) dialogView.findViewById(R.id.time_1);
        timeLabels[1] = timeLabel1;
        timeLabel2 = (TextView) dialogView.findViewById(R.id.time_2);
        timeLabels[2] = timeLabel2;
        timeLabel3 = (TextView) dialogView.findViewById(R.id.time_3);
        timeLabels[3] = timeLabel3;
        timeLabel4 = (TextView) dialogView.findViewById(R.id.time_4);
        timeLabels[4] = timeLabel4;
        timeLabel5 = (TextView) dialogView.findViewById(R.id.time_5);
        timeLabels[5] = timeLabel5;
        timeLabel6 = (TextView) dialogView.findViewById(R.id.time_6);
        timeLabels[6] = timeLabel6;
        timeLabel7 = (TextView) dialogView.findViewById(R.id.time_7);
        timeLabels[7] = timeLabel7;
        timeLabel8 = (TextView) dialogView.findViewById(R.id.time_8);
        timeLabels[8] = timeLabel8;
        timeLabel9 = (TextView) dialogView.findViewById(R.id.time_9);
        timeLabels[9] = timeLabel9;
        timeLabel10 = (TextView) dialogView.findViewById(R.id.time_10);
        timeLabels[10] = timeLabel10;
        timeLabel11 = (TextView) dialogView.findViewById(R.id.time_11);
        timeLabels[11] = timeLabel11;
        timeLabel12 = (TextView) dialogView.findViewById(R.id.time_12);
        timeLabels[12] = timeLabel12;
        timeLabel13 = (TextView) dialogView.findViewById(R.id.time_13);
        timeLabels[13] = timeLabel13;
        timeLabel14 = (TextView) dialogView.findViewById(R.id.time_14);
        timeLabels[14] = timeLabel14;
        timeLabel15 = (TextView) dialogView.findViewById(R.id.time_15);
        timeLabels[15] = timeLabel15;
        timeLabel16 = (TextView) dialogView.findViewById(R.id.time_16);
        timeLabels[16] = timeLabel16;
        timeLabel17 = (TextView) dialogView.findViewById(R.id.time_17);
        timeLabels[17] = timeLabel17;
        timeLabel18 = (TextView) dialogView.findViewById(R.id.time_18);
        timeLabels[18] = timeLabel18;
        timeLabel19 = (TextView) dialogView.findViewById(R.id.time_19);
        timeLabels[19] = timeLabel19;
        timeLabel20 = (TextView) dialogView.findViewById(R.id.time_20);
        timeLabels[20] = timeLabel20;
        timeLabel21 = (TextView) dialogView.findViewById(R.id.time_21);
        timeLabels[21] = timeLabel21;
        timeLabel22 = (TextView) dialogView.findViewById(R.id.time_22);
        timeLabels[22] = timeLabel22;
        timeLabel23 = (TextView) dialogView.findViewById(R.id.time_23);
        timeLabels[23] = timeLabel23;


        radioInclude.setVisibility(View.VISIBLE);
        amLabel.hasFocusable();
        amLabel.requestFocus();
    }


    /**
     * Resolves a view id from its resource name at run time, for example full_edit_button_5, and
     * finds it in the dialog view. getIdentifier returns 0 when the name is unknown.
     */
    public ImageButton findFullEditButton(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        ImageButton button = (ImageButton) dialogView.findViewById(id);
        return button;
    }

    /**
     * Returns the cached summary view if there is one. Otherwise it takes the parent from rootView
     * when needed, returns null when there is still no parent, inflates the preference row if
     * rootView is missing, and then looks up the summary in it.
     */
    public TextView getSummaryView6() {

        AppLogger.logInfo(logTag + "getSummaryView() mSummary = " + summaryView +
                " mParent = " + parentView + " mRootView = " + rootView);
        if (summaryView != null) {

        } else {

            if (parentView == null && rootView !=
                    null) {
                parentView = ((ViewGroup) rootView.getParent());
            }
            if (parentView == null) {
                return summaryView;
            }
            if (rootView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate
                        (R.layout.z_preference, parentView, false);
            }
            if (rootView != null) {
                summaryView = (TextView) rootView.findViewById(android.R.id.summary);
            }
        }
        return summaryView;
    }

    /**
     * Removes the gradient background of one hour's full-editor button; hour must be 0–23.
     */
    public void resetFullEditButton(int hour, Context context) {
        ReminderUtils2.setBackgroundCompat(fullEditButtons[hour], null);
    }

    /**
     * Copies one sentence into the working array for one hour on all seven days, or for every hour
     * when specificHour is allTimeHour. It flags those cells and all seven days. For example,
     * specificHour 9 updates the seven cells [0..6][9], and allTimeHour updates all 168. Nothing
     * is written to preferences until the main Yes.
     */
    public void saveTextToTimeOrAll(int specificHour, boolean allHours, Context context) {
        new AsyncTask() {
            ProgressDialog progressDialog = null;
            String text = "";

            @Override
            protected Object doInBackground(Object[] params) {
                AppLogger.logInfo(logTag + "saveTheTextToAllTimeOrTheTime() " +
                        "doInBackground whichHour = " + specificHour);
                for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                    for (int hourIndex = 0; hourIndex < 24; hourIndex++) {
                        if (specificHour == allTimeHour) {
                            tempHourlyTexts[dayIndex][hourIndex] = text;
                            changedHours[dayIndex][hourIndex] = true;
                        } else if (specificHour == hourIndex) {
                            tempHourlyTexts[dayIndex][hourIndex] = text;
                            changedHours[dayIndex][hourIndex] = true;
                        }
                    }
                    // All seven days are flagged, even when only one hour was copied.
                    dayTextChanged[dayIndex] = true;
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The text is read here, on the UI thread, so the worker never touches views. With
                // allHours true it is the main dialog's currentHour box; otherwise it is the full
                // editor's box.
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.loading_hourly_alarm));
                progressDialog.show();
                if (allHours) {
                    text = getCurrentHourText(context);
                } else {
                    text = fullEditBox.getText().toString();
                }
                AppLogger.logInfo(logTag + "saveTheTextToAllTimeOrTheTime() " +
                        "text = " + text);
                if (changedHours == null) {
                    changedHours = new boolean[7][24];
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                try {
                    // An every-hour copy reloads all boxes from the selected day. A single-hour
                    // copy from the full editor sets that hour's box directly. A single-hour copy
                    // from the main dialog needs no refresh, because the box already holds the
                    // text.
                    if (specificHour == allTimeHour) {
                        setHourlyText2(true);
                    } else if (!allHours) {
                        if (text.equalsIgnoreCase("")) {
                            hourEditMap.get(specificHour).setHint(
                                    TextOfHourlyPreference.context.getString(R.string.hourly_sentence_none_hint));
                            hourEditMap.get(specificHour).setText("");
                        } else {
                            hourEditMap.get(specificHour).setText(text);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progressDialog.isShowing())
                    progressDialog.cancel();

                // The full editor is closed only when the copy came from it; the toast and the
                // closing of the apply dialog happen in both cases.
                if (!allHours &&
                        editDialog.isShowing())
                    editDialog.cancel();
                ReminderUtils.showToast(10, context.getString(R.string.copy_done), Toast.LENGTH_SHORT, context);
                if (applyAllDialog.isShowing())
                    applyAllDialog.cancel();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Polls once a second on the main thread, after an initial delay. While nothing is speaking,
     * the first poll shows the spinner and each poll counts a tick; after the twelfth tick,
     * previewStopped makes the next poll stop. With delayMillis 600 and no speech, polls run at
     * 0.6 s, 1.6 s and so on, and polling stops at about 12.6 s. Once speech is detected, polling
     * stops as well.
     */
    public void startPreviewProgress(long delayMillis, SpeechPreview previewPopup2) {
        final SpeechPreview previewPopup = previewPopup2;

        progressHandler = new Handler(Looper.getMainLooper());
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (!previewStopped && isSpeaking(previewPopup) == false) {
                    if (progressDialog == null) {

                        showPreviewProgress();
                    }
                    progressTicks++;
                    lastProgressTicks = progressTicks;
                    if (progressTicks > 11) {
                        previewStopped = true;
                    }
                    progressHandler.postDelayed(progressRunnable, 1000);
                } else {
                    AppLogger.logError(logTag + "showPreviewProgressBarHandler doStop <----");
                    // State is cleared only when a spinner exists; either way the runnable is not
                    // posted again, so polling ends.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())
                            progressDialog.cancel();
                        previewStopped = false;
                        progressTicks = 0;
                        progressDialog = null;
                        cancelProgressHandler();
                    }
                }
            }
        };
        if (progressHandler != null)
            progressHandler.postDelayed(progressRunnable, delayMillis);
    }

    /**
     * Opens the full-screen editor for one hour's box unless one is already open, which is tracked
     * by fullDialogView being non-null. The Yes, No and dismiss paths all set it back to null, so
     * the next request can open. Yes copies the editor's text into the box, which fires that box's
     * watcher; nothing is saved to preferences here.
     */
    public void openFullEditDialog(Context context, EditText position) {
        if (fullDialogView == null) {
            Locale locale = TextOfHourlyPreference.context.getResources().getConfiguration().locale;
            try {
                ReminderUtils.sendAnalyticsEvent(TextOfHourlyPreference.context, "[HOURLY_TEXT]", "FULL Dialog Opened",
                        position.getText() != null ? position.getText().toString() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ReminderUtils.doVibTwice2(context);
            // currentHour follows the chosen hour, and focusing its box 100 ms later keeps the
            // main dialog's focus on the same hour.
            currentHour = selectedHour;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hourEditMap.get(currentHour).requestFocus();
                }
            }, 100);
            LayoutInflater inflater = (LayoutInflater) TextOfHourlyPreference.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            fullDialogView = inflater.inflate(R.layout.z_sentence_hourly_dialog_full, null);
            fullDaysLabel = (AppCompatTextView) fullDialogView.findViewById(R.id.hourly_sentence_full_days);
            fullEditBox = (AppCompatAutoCompleteTextView) fullDialogView.findViewById(R.id.full_dialog_hourly_edit_box);
            fullDefaultMessage = (TextView) fullDialogView.findViewById(R.id.hourly_sentence_default_message);
            fullHourlyMessage = (TextView) fullDialogView.findViewById(R.id.hourly_sentence_hourly_message);
            infoSwitch = (SwitchCompat) fullDialogView.findViewById(R.id.information_switch);
            applyEveryButton = (Button) fullDialogView.findViewById(R.id.information_apply_every_time);
            fullHourlyLabel = (TextView) fullDialogView.findViewById(R.id.hourly_sentence_hourly_label);
            fullHourlyLabel.setText(R.string.hourly_sentence);
            RelativeLayout clockLayout = (RelativeLayout) fullDialogView.findViewById(R.id.information_time_clock_layout);
            ReminderUtils2.setBackgroundCompat(clockLayout,
                    ReminderUtils2.createPrimaryDarkGradient(TextOfHourlyPreference.context));
            ReminderUtils2.setBackgroundCompat(applyEveryButton,
                    ReminderUtils2.createRoundedGradient(context,
                            GradientDrawable.Orientation.TOP_BOTTOM));
            // Checking the switch hides the information panel and unchecking it shows the panel;
            // the panel starts hidden.
            infoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    RelativeLayout layout = (RelativeLayout) fullDialogView.
                            findViewById(R.id.sentence_hourly_dialog_full_info_layout);
                    if (isChecked) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                    }
                    updateFullDaysLabel();
                    ReminderUtils.sendAnalyticsEvent(TextOfHourlyPreference.context, "[HOURLY_TEXT]", "HIDE BUTTON", "" + isChecked);
                }
            });
            RelativeLayout layout = (RelativeLayout) fullDialogView.
                    findViewById(R.id.sentence_hourly_dialog_full_info_layout);
            layout.setVisibility(View.GONE);

            updateFullDaysLabel();
            ReminderUtils2.setBackgroundCompat(fullDaysLabel,
                    ReminderUtils2.createRoundedGradient(TextOfHourlyPreference.context,
                            GradientDrawable.Orientation.TOP_BOTTOM));
            ReminderUtils2.setBackgroundCompat(layout,
                    ReminderUtils2.createRoundedGradient(TextOfHourlyPreference.context,
                            GradientDrawable.Orientation.TOP_BOTTOM));
            AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(TextOfHourlyPreference.context, R.style.PauseDialog);
            editDialogBuilder.setTitle(null);
            editDialogBuilder.setIcon(R.drawable.ic_people_black_24dp);

            showRealTimeSentence(position);
            // Places the cursor after the seeded text.
            fullEditBox.setSelection(fullEditBox.length());
            Editable editable = fullEditBox.getText();
            Selection.setSelection(editable, editable.length());

            editDialogBuilder.setView(fullDialogView);

            editDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fullDialogView = null;
                    dialog.cancel();
                }
            });

            editDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    position.setText(fullEditBox.getText());
                    fullDialogView = null;
                    dialog.cancel();
                }
            });


            applyEveryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showApplyAllDialog(context, false);
                }
            });

            editDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    fullDialogView = null;
                    dialog.cancel();
                }
            });
            editDialogBuilder.setCancelable(true);

            editDialog = editDialogBuilder.create();
            if (editDialog != null) {
                // When shown, the dialog opens the keyboard on the editor 10 ms later, widens its
                // window to full width with wrap-content height, and tints the buttons in the
                // primary color.
                editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager)
                                        TextOfHourlyPreference.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(fullEditBox, 0);
                                handler.removeCallbacks(this);
                            }
                        }, 10);
                        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        Window window = editDialog.getWindow();
                        params.copyFrom(window.getAttributes());
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.windowAnimations = R.style.PauseDialogAnimation;
                        params.setTitle(null);

                        window.setAttributes(params);

                        int primaryColorId = ReminderUtils2.getPrimaryColor(TextOfHourlyPreference.context);
                        editDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(primaryColorId);
                        editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(primaryColorId);
                        editDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(primaryColorId);
                    }
                });
            }
            if (!editDialog.isShowing())
                editDialog.show();
        }
    }

    @Override
    protected View onCreateDialogView() {
        // A null dialogView means a fresh opening: pick the starting hour, inflate, and start
        // WaitAsyncTask to load the data and wire the views. Otherwise the kept view is detached
        // from its old parent, because a view can have only one parent and it is about to be
        // placed in the new dialog. The view returned by the super call is not used.
        super.onCreateDialogView();
        AppLogger.logInfo(logTag + "onCreateDialogView() mDialogView = " + dialogView);

        context = getContext();
        setDialogTitle(null);
        setPositiveButtonText(null);
        setNegativeButtonText(null);
        stopSpeaking();
        if (dialogView == null) {
            // The starting hour is the preset focusIndex, or else the current hour of the day.
            if (focusIndex != -1) {
                currentHour = focusIndex;
            } else {
                currentHour = ReminderUtils.getCurrentHourOfDay();
            }
            stopSpeaking();
            inflateDialogLayout();
            waitTask = new WaitAsyncTask();
            if (waitTask != null)
                waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ViewGroup parentLocal = (ViewGroup) dialogView.getParent();


            if (parentLocal != null) {
                parentLocal.removeView(dialogView);
                AppLogger.logInfo(logTag + "setDialogLayout() removeView");
            }
        }
        return dialogView;
    }


    /**
     * Dismisses any open dialog. A worker thread then loops until getDialog() returns null or 20
     * passes have run, without sleeping between passes, and the dialog is reopened on the UI
     * thread only if it is gone by then.
     */
    public void waitForDialogThenShow(Context context, boolean scrollToTime) {
        if (this.getDialog() != null) {

            this.getDialog().dismiss();
        }
        TextOfHourlyPreference.context = context;
        waitNullTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int waitCount = 0;
                while (getDialog() != null) {
                    waitCount++;
                    if (waitCount < 20) {
                    } else break;

                }
                AppLogger.logInfo(logTag + "waitNullAsync() doInBackground getDialog() = " + getDialog() + " count = " + waitCount);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                AppLogger.logInfo(logTag + "waitNullAsync() onPostExecute getDialog() = " + getDialog());
                if (getDialog() == null) {

                    showDialog(null);
                }
            }
        }.execute();
    }


    /**
     * Sets currentHour from the focused box, then speaks it. The first call creates the
     * SpeechPreview and starts the spinner polling 600 ms later. Later calls reuse the popup and
     * do not start the spinner.
     */
    public void startPreview(View view) {
        currentHour = getFocusedHour();
        if (previewPopup == null) {
            previewPopup = new SpeechPreview(context, view, true, false);
            startPreviewProgress(600, previewPopup);
        } else {
            previewPopup.startPreview(true, false, false);
            SpeechPreview.setPreviewing(false);
        }
    }

    /**
     * Resolves a time label by resource name, for example time_7, in the same way as
     * findFullEditButton.
     */
    public TextView findTimeLabel(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        TextView layout = (TextView) dialogView.findViewById(id);
        return layout;
    }

    /**
     * rootView is static and inflated again only when it is missing or still attached to another
     * parent; otherwise later calls return the same view. The static context must already be set,
     * which the constructor does.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        // Stored before the framework call, so getSummaryView6 can later inflate the row into this
        // parent.
        parentView = parent;
        super.onCreateView(parent);
        if (rootView == null || (rootView.getParent() != null && rootView.getParent() != parent)) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_preference, parent, false);
            summaryView = (TextView) rootView.findViewById(android.R.id.summary);
            // Lets the summary use up to ten lines.
            summaryView.setMaxLines(10);
            titleView = (TextView) rootView.findViewById(android.R.id.title);
            titleView.setText(R.string.hourly_speaking_text_title);
            summaryView.setText(R.string.hourly_speaking_text_summary);
            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
            if (iconView != null) {
                iconView.setImageResource(R.drawable.ic_people_black_24dp);
            }
        }
        return rootView;
    }

    /**
     * Finds the day table views, labels the days, resets the visited days, wires the radios,
     * checks today's radio and paints the hour labels for today. checkTodayRadio must come before
     * setInitHourButton2, which paints nothing while selectedDay is -1.
     */
    public void initViews() {

        titleLayout = (RelativeLayout) dialogView.findViewById(R.id.hourly_text_title_layout);
        monLabel = (TextView) dialogView.findViewById(R.id.tv_table_mon);
        tueLabel = (TextView) dialogView.findViewById(R.id.tv_table_tue);
        wedLabel = (TextView) dialogView.findViewById(R.id.tv_table_wed);
        thrLabel = (TextView) dialogView.findViewById(R.id.tv_table_thr);
        friLabel = (TextView) dialogView.findViewById(R.id.tv_table_fri);
        satLabel = (TextView) dialogView.findViewById(R.id.tv_table_sat);
        sunLabel = (TextView) dialogView.findViewById(R.id.tv_table_sun);
        radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
        monRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_table_mon);
        tueRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_table_tue);
        wedRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_table_wed);
        thrRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_table_thr);
        friRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_table_fri);
        satRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_table_sat);
        sunRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_table_sun);

        // Korean and Japanese use one-character day initials; all other locales use three
        // characters.
        if (ReminderUtils.isKorean(context) ||
                ReminderUtils.isJapanese(context)) {
            monLabel.setText(initialDayNames[0]);
            tueLabel.setText(initialDayNames[1]);
            wedLabel.setText(initialDayNames[2]);
            thrLabel.setText(initialDayNames[3]);
            friLabel.setText(initialDayNames[4]);
            satLabel.setText(initialDayNames[5]);
            sunLabel.setText(initialDayNames[6]);
        } else {
            monLabel.setText(shortDayNames[0]);
            tueLabel.setText(shortDayNames[1]);
            wedLabel.setText(shortDayNames[2]);
            thrLabel.setText(shortDayNames[3]);
            friLabel.setText(shortDayNames[4]);
            satLabel.setText(shortDayNames[5]);
            sunLabel.setText(shortDayNames[6]);
        }
        if (dayTextChanged == null) {
            dayTextChanged = new boolean[]{false, false, false, false, false, false, false};
        }
        resetDayFlags();
        setupRadioButtons();
        checkTodayRadio();
        setInitHourButton2();

    }

    /**
     * Toggles the hour for the selected day only. After loadSettingsHours this array is the same
     * object as UseTimePreference.mTempHour, so the change lands there directly.
     */
    public void toggleHourChecked(int hour) {

        AppLogger.logInfo(logTag + "checkOnOffHourButton() selectedHour = " + hour);
        ReminderUtils.doVibTwice2(context);

        // Flips only the selected day's cell. For example, with Wednesday (2) selected, clicking
        // hour 7 flips newCheckedHourOfDay[2][7].
        newCheckedHourOfDay[selectedDay][hour] = !newCheckedHourOfDay[selectedDay][hour];

        AppLogger.logInfo(logTag + "checkOnOffHourButton() mIsOldCheckedHour[" + hour + "] = " + oldCheckedHours[hour]);
        AppLogger.logInfo(logTag + "checkOnOffHourButton() mIsNewCheckedHour[" + hour + "] = " + newCheckedHours[hour]);

        if (newCheckedHourOfDay[selectedDay][hour]) {
            ReminderUtils.showToast(10, "'" + hour + context.getString(R.string.time_hour) + "'" +
                    context.getString(R.string.use_the_time), Toast.LENGTH_SHORT, context);
            ReminderUtils2.flashOvalBetweenColors(timeLabels[hour],
                    ReminderUtils2.getPrimaryColor(context),
                    ReminderUtils2.getDeepColor2(context), context);

            timeLabels[hour].setTextColor(context.getResources().getColor(R.color.white));
        } else {

            ReminderUtils.showToast(10, "'" + hour + context.getString(R.string.time_hour) + "'" +
                    context.getString(R.string.use_not_the_time), Toast.LENGTH_SHORT, context);
            ReminderUtils2.setRoundedWhiteBackground(timeLabels[hour], context);

            timeLabels[hour].setTextColor(context.getResources().getColor(R.color.material_grey_600));
        }

        // Focusing this hour's box moves currentHour there through the focus listener.
        hourEditMap.get(hour).requestFocus();

    }

    /**
     * Asks whether a sentence applies to this one hour or to every hour. allTime true comes from
     * the main dialog's initialize button and uses the currentHour box; false comes from the full
     * editor and uses its box. An empty source text triggers a vibration and a warning, but the
     * dialog still opens.
     */
    public void showApplyAllDialog(Context context, boolean allTime) {
        if (allTime) {
            if (getCurrentHourText(context).equalsIgnoreCase("")) {
                ReminderUtils.doVibAppOff2(context);
                ReminderUtils.showToast(100, context.getString(R.string.sentence_all_time_no_text),
                        Toast.LENGTH_LONG, context);
            }
        } else {
            if (fullEditBox.getText().toString().equalsIgnoreCase("")) {
                ReminderUtils.doVibAppOff2(context);
                ReminderUtils.showToast(100, context.getString(R.string.sentence_all_time_no_text),
                        Toast.LENGTH_LONG, context);
            }
        }

        ReminderUtils.doVibTwice2(context);
        LayoutInflater inflater = (LayoutInflater) TextOfHourlyPreference.context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View applyAllView = inflater.inflate(R.layout.z_hourly_text_full_apply_all_time, null);

        Button justTheTime = (Button) applyAllView.findViewById(R.id.apply_just_the_time);
        Button everyAllTime = (Button) applyAllView.findViewById(R.id.apply_every_all_time);
        if (allTime) {
            TextView applyText = (TextView) applyAllView.findViewById(R.id.apply_text);
            String text = getCurrentHourText(context);

            // With currentHour 9 the label shows 9, the hour unit, a colon and the text in
            // parentheses. It uses the accent color when there is text, and red with the none
            // string otherwise.
            String label = "";
            if (!text.equalsIgnoreCase("")) {
                label = currentHour + context.getString(R.string.time_hour) + ":" + "(" + text + ")";
                applyText.setTextColor(ReminderUtils2.getAccentColor(context));
            } else {
                applyText.setTextColor(ReminderUtils2.getColorCompat(context, R.color.red));
                label = currentHour + context.getString(R.string.time_hour) + ":" + "(" + context.getString(R.string.none_text) + ")";
            }
            applyText.setText(label);
        }

        applyAllBuilder = new AlertDialog.Builder(TextOfHourlyPreference.context, R.style.PauseDialog);
        applyAllBuilder.setView(applyAllView);
        applyAllBuilder.setTitle(R.string.sentence_all_time_to_go_title);
        applyAllDialog = applyAllBuilder.create();
        justTheTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Locale locale = TextOfHourlyPreference.context.getResources().getConfiguration().locale;
                ReminderUtils.sendAnalyticsEvent(TextOfHourlyPreference.context, "[HOURLY_TEXT]", "FULL JUST THE TIME", locale.getCountry());
                ReminderUtils.doVibOnce2(context);
                // This option targets currentHour from the main dialog or selectedHour from the
                // full editor, and applies the text on all seven days.
                if (allTime) {
                    saveTextToTimeOrAll(currentHour, allTime, context);
                } else {
                    saveTextToTimeOrAll(selectedHour, allTime, context);
                }
            }
        });

        everyAllTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Locale locale = TextOfHourlyPreference.context.getResources().getConfiguration().locale;
                ReminderUtils.sendAnalyticsEvent(TextOfHourlyPreference.context, "[HOURLY_TEXT]", "FULL ALL TIME", locale.getCountry());
                ReminderUtils.doVibOnce2(context);
                // allTimeHour makes saveTextToTimeOrAll fill all 168 cells.
                saveTextToTimeOrAll(allTimeHour, allTime, context);
            }
        });
        ReminderUtils2.setBackgroundCompat(justTheTime,
                ReminderUtils2.createRoundedGradient(TextOfHourlyPreference.context,
                        GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(everyAllTime,
                ReminderUtils2.createRoundedGradient(TextOfHourlyPreference.context,
                        GradientDrawable.Orientation.TOP_BOTTOM));

        applyAllDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        if (!applyAllDialog.isShowing())
            applyAllDialog.show();
    }

    /**
     * Drops the working arrays; code that finds them null allocates them again, as initEveryArray2
     * and initDaysHourlyTextHash2 do.
     */
    public void resetArrays() {
        tempHourlyTexts = null;
        changedHours = null;
        dayTextChanged = null;
        selectedDays = null;
    }


    /**
     * Confirms a reset to the default sentences. Yes runs ResetAsyncTask, which changes only the
     * working arrays until the main Yes saves them.
     */
    public void showResetConfirm(Context context) {
        TextOfHourlyPreference.context = context;
        AlertDialog.Builder askDialogBuilder = new AlertDialog.Builder(TextOfHourlyPreference.context);
        askDialogBuilder.setTitle(R.string.sentence_all_reset);
        askDialogBuilder.setMessage(TextOfHourlyPreference.context.getString(R.string.sentence_all_init_question));
        askDialogBuilder.setIcon(R.drawable.ic_people_black_24dp);
        askDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        askDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // resetting is cleared again at the end of WaitAsyncTask.onPostExecute.
                resetting = true;
                ReminderUtils.doVibTwice2(TextOfHourlyPreference.context);
                ReminderUtils.sendAnalyticsEvent(TextOfHourlyPreference.context, "[HOURLY_TEXT]", "INITIALIZED", "All Initialized");
                resetTask = new ResetAsyncTask();
                if (resetTask != null)
                    resetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        final AlertDialog alertDialog = askDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int color = ReminderUtils2.getPrimaryColor(TextOfHourlyPreference.context);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            }
        });
        alertDialog.show();
    }

    /**
     * Allocates any missing working arrays. A new tempHourlyTexts is filled with empty strings so
     * that no cell is null, because setHourlyText2 calls equalsIgnoreCase on every cell. Existing
     * arrays keep their contents.
     */
    public void initEveryArray2() {
        AppLogger.logDebug(logTag + "initEveryArray() " +
                "mIsDayChangedText = " + dayTextChanged + "\n" +
                "mIsSelectedRadioDay = " + selectedDays + "\n" +
                "mTempHourlyTextsOnTheDay = " + tempHourlyTexts + "\n");
        if (dayTextChanged == null) {
            dayTextChanged = new boolean[]{false, false, false, false, false, false, false};
        }

        if (changedHours == null) {
            changedHours = new boolean[7][24];
        }


        if (tempHourlyTexts == null) {
            tempHourlyTexts = new String[7][24];

            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 24; j++) {
                    tempHourlyTexts[i][j] = "";
                }
            }
        }
        AppLogger.logDebug(logTag + "initEveryArray() END ");
    }

    /**
     * Allocates all-false 7 × 24 selection arrays when they are missing, so later indexing works.
     * loadSettingsHours replaces them with UseTimePreference's arrays.
     */
    public void initCheckHourButton2() {
        AppLogger.logInfo(logTag + "initCheckHourButton() mIsOldCheckedHourOfDay = " + oldCheckedHourOfDay);
        AppLogger.logInfo(logTag + "initCheckHourButton() mIsNewCheckedHourOfDay = " + newCheckedHourOfDay);
        if (oldCheckedHourOfDay == null) {
            oldCheckedHourOfDay = new boolean[7][24];
        }
        if (newCheckedHourOfDay == null) {
            newCheckedHourOfDay = new boolean[7][24];
        }
    }

    /**
     * Makes the open dialog's window fill the screen in both directions; getDialog() must not be
     * null.
     */
    public void sizeDialogToScreen() {
        AppLogger.logInfo(logTag + "dialogSizeLayout");
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getDialog().getWindow();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setTitle(null);

        window.setAttributes(params);
    }

    /**
     * Wires the dialog's buttons and, 10 ms later, focuses and scrolls to the starting hour. Runs
     * after setupDialogListeners in WaitAsyncTask.onPostExecute.
     */
    public void setPrepareListeners() {
        AppLogger.logInfo(logTag + "setPrepareLayout");

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRequested = true;
                startPreview(view);
            }
        });

        yesButton = (Button) dialogView.findViewById(R.id.hourly_sentence_yes);
        noButton = (Button) dialogView.findViewById(R.id.hourly_sentence_no);
        initializeButton = (Button) dialogView.findViewById(R.id.hourly_sentence_initialization);
        scrollView = (ScrollView) dialogView.findViewById(R.id.scrollView);
        // Runs after a short delay, so the boxes have been laid out before their positions are
        // read. The starting hour is focusIndex, or the current hour of the day, and it also
        // becomes currentHour.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentTime = ReminderUtils.getCurrentHourOfDay();
                int x = 0;
                int y = 0;
                if (focusIndex != -1) {
                    hourEditMap.get(focusIndex).requestFocus();
                    currentHour = focusIndex;
                    x = hourEditMap.get(focusIndex).getLeft();
                    y = hourEditMap.get(focusIndex).getTop();
                } else {
                    hourEditMap.get(currentTime).requestFocus();
                    currentHour = currentTime;
                    x = hourEditMap.get(currentTime).getLeft();
                    y = hourEditMap.get(currentTime).getTop();
                }
                AppLogger.logInfo(logTag + "mCheckBoxIndexForFocus = " + focusIndex +
                        " currentTime = " + currentTime + " x = " + x + " y = " + y);
                scrollView.smoothScrollTo(x, y);
            }
        }, 10);
        // Yes starts SaveAsyncTask, which does the writing on a worker thread.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTask = new SaveAsyncTask();
                if (saveTask != null)
                    saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        initializeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApplyAllDialog(context, true);
            }
        });

        // No closes without saving. closeDialogBehavior2, reached through finishSpeakingSetup,
        // discards the working arrays.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReminderUtils.showToast(10, context.getString(android.R.string.cancel), Toast.LENGTH_SHORT, context);
                if (getDialog() != null &&
                        getDialog().isShowing())
                    getDialog().cancel();
                finishSpeakingSetup();
            }
        });

        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReminderUtils.doVibTwice2(context);
                ReminderUtils2.flashOvalBetweenColors(view, ReminderUtils2.getPrimaryColor(context),
                        ReminderUtils2.getDeepColor2(context), context);
                showResetConfirm(context);
            }
        });

        // The tag holds the pending speak-on choice as a Boolean, seeded from preferences. The
        // toggle below changes only the tag and the icon; SaveAsyncTask.onPostExecute acts on the
        // tag.
        useButton.setTag(new Boolean(ReminderUtils.isSpeakHourlyTextEnabled(context)));
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReminderUtils.doVibTwice2(context);
                ReminderUtils2.flashOvalBetweenColors(view, ReminderUtils2.getPrimaryColor(context),
                        ReminderUtils2.getDeepColor2(context), context);
                boolean enabled = (Boolean) useButton.getTag();

                ReminderUtils.sendAnalyticsEvent(context, "[HOURLY_TEXT]", "Speak Hourly Button", "" + !enabled);
                if (enabled) {
                    ReminderUtils.showToast(100, context.getString(R.string.settings_do_not_speak_hourly_sentence_behavior),
                            Toast.LENGTH_SHORT, context);
                    useButton.setTag(new Boolean(false));
                    useButton.setImageResource(R.drawable.ic_people_black_24dp);
                } else {
                    ReminderUtils.showToast(100, context.getString(R.string.settings_do_speak_hourly_sentence_behavior),
                            Toast.LENGTH_SHORT, context);
                    useButton.setTag(new Boolean(true));
                    useButton.setImageResource(R.drawable.ic_people_white_24dp);
                }
            }
        });
    }

    /**
     * Cleans up after closing. It stops speech, shows when the next alarm fires, resets focus and
     * preview state, and restores the play icons on the settings screen. It then sets dialogView,
     * fullDialogView and the working arrays to null, so the next opening inflates and reloads.
     * Errors while showing the alarm toast are printed and skipped.
     */
    public void closeDialogBehavior2() {
        AppLogger.logError(logTag + "closeDialogBehavior()");
        stopSpeaking();
        try {
            Alarm alarmItem = ReminderUtils.getNextAlarm(context);
            ReminderUtils.showToast(10,
                    SetAlarm.formatToast(context, alarmItem.time, true),
                    Toast.LENGTH_LONG, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pendingHour = -1;
        focusIndex = -1;
        focusPending = false;
        settingUp = true;
        playRequested = false;
        movingRadio = false;
        if (SettingsActivity.fab != null)
            SettingsActivity.fab.setImageResource(android.R.drawable.ic_media_play);

        if (SettingsActivity.headerImageButton != null)
            SettingsActivity.headerImageButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);

        dialogView = null;
        fullDialogView = null;
        dayTextChanged = null;
        changedHours = null;
        tempHourlyTexts = null;
    }

    /**
     * Returns the first hour whose box has focus, or 0 when the map is missing. When no box has
     * focus it returns 24, the map's size, which is not a key in the map.
     */
    public int getFocusedHour() {
        int focused = 0;
        if (hourEditMap != null) {
            for (focused = 0; focused < hourEditMap.size(); focused++) {
                if (hourEditMap.get(focused).hasFocus()) {
                    break;
                }
            }
        }
        return focused;
    }

    /**
     * Shows the spinner that the preview polling closes once speech starts or the poll limit is
     * reached.
     */
    public void showPreviewProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.settings_loading_tts));
        progressDialog.show();
    }

    /**
     * Hides the soft keyboard using the window token of hour 0's box, which sits in the same
     * dialog layout as the other boxes.
     */
    public void hideKeyboard() {
        InputMethodManager IMM = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        IMM.hideSoftInputFromWindow(hourEdit0.getWindowToken(), 0);
    }

    public void setupEditListeners() {
        setHourListeners();
        setEditWatchers();
    }

    /**
     * Saves on a worker thread: it stops speech, writes the changed sentences, and hands the hour
     * selections to UseTimePreference and preferences. Afterwards, if the use button is off, it
     * asks whether to turn speaking on; if it is on, it confirms, closes through
     * finishSpeakingSetup, and then stores speaking as on.
     */
    class SaveAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;

        @Override
        protected Void doInBackground(Void... params) {
            stopSpeaking();
            saveChangedSentence2();
            saveSettings();
            return null;
        }

        @Override
        protected void onPreExecute() {

            AppLogger.logInfo(logTag + "onPreExecute ");
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.loading_hourly_alarm));
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppLogger.logInfo(logTag + "onPostExecute ");
            pendingDialog = null;
            if (progressDialog != null &&
                    progressDialog.isShowing())
                progressDialog.cancel();
            // When the tag is true, finishSpeakingSetup runs before the check below stores
            // speaking as on.
            if (!(Boolean) useButton.getTag()) {
                showSpeakingConfirmDialog();
            } else {
                ReminderUtils.showToast(10, context.getString(R.string.hourly_speaking_set_on), Toast.LENGTH_SHORT, context);
                finishSpeakingSetup();
            }
            if ((Boolean) useButton.getTag()) {
                ReminderUtils.setHourlyTextOnOff(context, true);
            }
            AppLogger.logInfo(logTag + "onPostExecute() mCheckBoxIndexForFocus = " + focusIndex);
        }
    }

    /**
     * For each flagged cell, copies the working sentence into the day's baseline map and into
     * preferences, so later comparisons treat it as unchanged. Unflagged cells keep their stored
     * values, and the flags are not cleared here.
     */
    public void saveChangedHours() {
        String saveText = "";
        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 24; hour++) {
                if (changedHours[day][hour]) {
                    saveText = tempHourlyTexts[day][hour];
                    dayTexts[day].put(hour, saveText);
                    saveHourlyTextToPref2(day, hour, saveText, context);
                    AppLogger.logError(logTag + "saveChangedSentence() " +
                            "mDaysHashArray[" + day + "][" + hour + "] = " +
                            dayTexts[day].get(hour) + " saveText = " + saveText);
                }
            }
        }
    }

    public void dismissDialog() {
        if (getDialog() != null)
            getDialog().cancel();

    }

    /**
     * Replaces the working sentences with the defaults on a worker thread, then shows the selected
     * day's defaults in the boxes. Preferences are untouched until the main Yes.
     */
    class ResetAsyncTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog = null;
        boolean isUseDayOn = false;

        @Override
        protected String doInBackground(Void... params) {
            try {
                AppLogger.logInfo(logTag + "ResetAsyncTask doInBackground() isUseDayOn = " + isUseDayOn);
                setDefaultHourlyTexts(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            AppLogger.logInfo(logTag + "ResetAsyncTask onPreExecute ");
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.loading_hourly_alarm));
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String t) {
            super.onPostExecute(t);
            AppLogger.logInfo(logTag + "ResetAsyncTask onPostExecute ");
            // Refreshing the boxes also re-attaches the per-hour listeners.
            setHourlyText2(true);
            ReminderUtils.showToast(100, context.getString(R.string.sentence_applied),
                    Toast.LENGTH_SHORT, context);
            if (progressDialog != null &&
                    progressDialog.isShowing())
                progressDialog.cancel();
        }
    }

    /**
     * Reloads UseTimePreference's hour selections and then takes its static arrays by reference,
     * so toggles made here change them directly. The references are taken after the three calls,
     * so they point at whatever arrays those calls leave in the static fields.
     */
    public void loadSettingsHours() {
        final SettingsActivity activity = ReminderUtils.getSettingsActivity();
        activity.useTimePreference.clearTempArrays();
        activity.useTimePreference.initEveryArray3();
        activity.useTimePreference.reloadState(true, true, context);
        newCheckedHourOfDay = UseTimePreference.mTempHour;
        oldCheckedHourOfDay = UseTimePreference.mTempOldHour;
        newCheckedHours = UseTimePreference.mWillSaveCheckBoxValues;
        oldCheckedHours = UseTimePreference.mSavedCheckBoxValues;
    }

    /**
     * Loads data after the dialog view has been inflated. The worker runs these steps in order:
     * working arrays, selection arrays, shared selections, the hour box map (which needs the
     * inflated views), then the stored sentences. onPostExecute then wires the views on the UI
     * thread.
     */
    class WaitAsyncTask extends AsyncTask<Void, Void, EditText> {
        ProgressDialog progressDialog = null;

        @Override
        protected EditText doInBackground(Void... params) {
            try {
                AppLogger.logInfo(logTag + "WaitAsyncTask doInBackground() ");
                initEveryArray2();
                initCheckHourButton2();
                loadSettingsHours();
                initHourEditMap();
                initDaysHourlyTextHash2(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            AppLogger.logInfo(logTag + "WaitAsyncTask onPreExecute ");
            // Ten milliseconds after the task starts, if getDialog() exists or waitCount has
            // passed 2000, the window is made full screen and a spinner is shown. onPostExecute or
            // onCancelled closes that spinner.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitCount++;
                    if (getDialog() != null ||
                            waitCount > 2000) {
                        waitCount = 0;
                        sizeDialogToScreen();
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(context.getString(R.string.loading_prepare_hourly_alarm));
                        progressDialog.show();
                        handler.removeCallbacks(this);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                }
            }, 10);
            sentenceReady = false;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(EditText result) {
            super.onPostExecute(result);
            AppLogger.logInfo(logTag + "WaitAsyncTask onPostExecute() " +
                    "mCheckBoxIndexForFocus = " + focusIndex);
            if (getDialog() != null) {

                // Cancelling the dialog, for example with back or an outside touch, closes it
                // through finishSpeakingSetup, the same way No does.
                getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        finishSpeakingSetup();
                    }
                });
            }

            // initViews sets selectedDay before updateDaysLabel and setHourlyText2 read it.
            initViews();
            updateDaysLabel();
            ReminderUtils2.setBackgroundCompat(titleLayout,
                    ReminderUtils2.createRoundedGradient(context,
                            GradientDrawable.Orientation.TOP_BOTTOM));
            ReminderUtils2.setBackgroundCompat(sentenceBoard,
                    ReminderUtils2.createRoundedGradient(context,
                            GradientDrawable.Orientation.TOP_BOTTOM));

            ReminderUtils2.flashOvalBetweenColors(useButton, ReminderUtils2.getPrimaryColor(context),
                    ReminderUtils2.getDeepColor2(context), context);

            ReminderUtils2.flashOvalBetweenColors(initButton, ReminderUtils2.getPrimaryColor(context),
                    ReminderUtils2.getDeepColor2(context), context);
            if (ReminderUtils.isSpeakHourlyTextEnabled(context))
                useButton.setImageResource(R.drawable.ic_people_white_24dp);
            else useButton.setImageResource(R.drawable.ic_people_black_24dp);

            // setupDialogListeners must run before setHourlyText2 below, which attaches the
            // listeners it builds.
            setupDialogListeners();
            setPrepareListeners();

            // Recorded here, after loading, as the full height that the keyboard listener compares
            // against.
            contentHeight = contentLayout.getHeight();
            Locale locale = context.getResources().getConfiguration().locale;
            ReminderUtils.sendAnalyticsEvent(context, "[HOURLY_TEXT]", "Dialog Opened", locale.getCountry());
            // Fills the boxes for today and attaches the per-hour listeners.
            setHourlyText2(false);
            if (progressDialog != null &&
                    progressDialog.isShowing()) {
                AppLogger.logInfo(logTag + "WaitAsyncTask onPostExecute() " +
                        "mProgressDialog.isShowing() = " + progressDialog.isShowing());
                progressDialog.cancel();
            }
            defaultMessage.setText(ReminderUtils.getDefaultText2(context, true));
            // Marks the dialog as loaded and ends any reset state.
            sentenceReady = true;
            resetting = false;
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null && progressDialog.isShowing()) {
                AppLogger.logInfo(logTag + "WaitAsyncTask onCancelled() ");
                progressDialog.cancel();
            }
        }
    }

    /**
     * A day counts as used when at least one of its 24 hours is checked. For example, a Saturday
     * with no hour checked gives false at index 5.
     */
    public boolean[] checkUseDays2() {
        AppLogger.logInfo(logTag + "checkUseDays()");
        boolean[] useDays1 = new boolean[] {true, true, true, true, true, true, true};
        for (int days = 0; days < 7; days++) {
            int hourCount = 0;
            for (int hour = 0; hour < 24; hour++) {
                AppLogger.logInfo(logTag + "checkUseDays() " +
                        "mIsNewCheckedHourOfDay[" + days + "][" + hour + "] = " +
                        newCheckedHourOfDay[days][hour]);
                if (newCheckedHourOfDay[days][hour])
                    hourCount++;
            }
            if (hourCount == 0) {
                useDays1[days] = false;
            } else {
                useDays1[days] = true;
            }
        }

        return useDays1;
    }

    /**
     * Hands this dialog's selection arrays and visited days back to UseTimePreference's static
     * fields and derives which days are used. It then has UseTimePreference save the days and
     * hours and rebuild its summaries. When interval reminders are on, it reschedules them and
     * posts the notification after 100 ms. initCheckHourButton2 runs first so none of the arrays
     * are null.
     */
    public void saveSettings() {
        final SettingsActivity activity = ReminderUtils.getSettingsActivity();
        initCheckHourButton2();
        UseTimePreference.mTempHour = newCheckedHourOfDay;
        UseTimePreference.mTempOldHour = oldCheckedHourOfDay;

        // The days shown in this dialog are handed over as the changed days.
        UseTimePreference.mTempDayChanged = selectedDays;
        UseTimePreference.mSavedCheckBoxValues = oldCheckedHours;
        UseTimePreference.mWillSaveCheckBoxValues = newCheckedHours;
        UseTimePreference.mUseDays = checkUseDays2();
        ReminderUtils.savePreferenceString("key_my_use_days_set",
                activity.useTimePreference.saveDaysToString2(), context);
        activity.useTimePreference.saveChangedDays(true);
        activity.useTimePreference.saveHourPrefs();

        activity.useTimePreference.makeSummaryForDays();
        activity.useTimePreference.saveDaySummaryPrefs();

        ReminderUtils.savePreferenceString("key_my_use_days_set",
                activity.useTimePreference.saveDaysToString2(), context);

        activity.useTimePreference.makeSummaryForDays();

        if (activity.intervalPreference.isIntervalEnabled(context)) {
            activity.intervalPreference.rescheduleIfEnabled(context);

            ReminderUtils.showNotificationDelayed(context, 100);
        }
    }

    /**
     * Paints each hour label for the selected day. A checked hour flashes between the primary and
     * deep colors with white text; an unchecked one gets a white rounded background and grey text.
     * Hour i uses alarm id i + 1, so hour 0 is alarm 1 and hour 23 is alarm 24.
     */
    public void setInitHourButton2() {

        for (int i = 0; i < 24; i++) {
            Alarm alarm = AlarmStore.getAlarm(context.getContentResolver(), (i + 1));
            // Hours without a stored alarm, and every hour while selectedDay is -1, are left
            // unpainted.
            if (alarm != null &&
                    selectedDay > -1) {
                alarm.repeatDays.getCoded();

                AppLogger.logInfo(logTag + "setInitHourButton() mIsNewCheckedHourOfDay" +
                        "[" + selectedDay + "][" + i + "] = " + newCheckedHourOfDay[selectedDay][i]);

                if (newCheckedHourOfDay[selectedDay][i]) {
                    ReminderUtils2.flashOvalBetweenColors(timeLabels[i],
                            ReminderUtils2.getPrimaryColor(context),
                            ReminderUtils2.getDeepColor2(context),
                            context);

                    timeLabels[i].setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
                } else {

                    ReminderUtils2.setRoundedWhiteBackground(timeLabels[i], context);

                    timeLabels[i].setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
                }
            }
        }
    }
}
