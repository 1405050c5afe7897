/*
 * Holds a table of seven weekdays by 24 hours, with a spoken sentence, a music file name and a
 * music title for each cell, and shows a full-screen dialog for editing it in either sentence mode
 * or music mode (musicMode). Stored values are read from SharedPreferences under keys built from
 * dayPrefix and the hour key arrays. They are copied into the working String[7][24] arrays and
 * into per-day "saved" ConcurrentHashMap snapshots. The dialog opens through onClick, then
 * showHourlyDialog, then WaitDialogAsyncTask, which inflates and shows the view first, loads data
 * in the background, and fills the 24 hour fields last. collectChangedText and collectChangedMusic
 * compare fields or working arrays with the snapshot or storage and set per-cell flags, and
 * SaveAsyncTask writes back only the flagged cells plus the per-hour "use this time" selections.
 * State is shared through the static instance and public fields that the separate listener and
 * runnable classes read and write.
 */
package com.evtavo.hourlyreminder.preference;


import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import billing.BillingHelper;
import billing.MediaController;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.fragment.ActiveFragmentHolder;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ui.ViewColorUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import listeners.ApplyAllTimesClickListener;
import listeners.ApplyTimeOnlyClickListener;
import listeners.CloseHourlyDialogRunnable;
import listeners.ConfirmDialogShowListener;
import listeners.ConfirmNoListener;
import listeners.ConfirmYesListener;
import listeners.DayRadioClickListener;
import listeners.DelayedLayoutRunnable;
import listeners.DialogLayoutListener;
import listeners.FullEditClickListener;
import listeners.HourClickListener;
import listeners.HourFocusListener;
import listeners.HourTextWatcher;
import listeners.HourlyDialogRunnable;
import listeners.ListLayoutClickListener;
import listeners.MusicButtonsRunnable;
import listeners.MusicClickListener;
import listeners.PreviewButtonListener;
import listeners.ResetDialogShowListener;
import listeners.RootLayoutClickListener;

import sound.AlarmSoundPlayer;

import util.AppUtils;
import util.DialogHolder;
import util.PrefUtils;

public class HourlyTextPreference extends Preference {

    /**
     * Spinner found inside the dialog view by WaitDialogAsyncTask.onPreExecute. It is static so
     * that HideWaitViewRunnable, which holds no reference to a preference, can hide it after the
     * scroll-to-hour step.
     */
    public static ContentLoadingProgressBar contentProgressBar;
    /**
     * Shared object returned by getInstance and used by the static helpers and async tasks. The
     * constructor never assigns it, so a preference inflated from XML and this instance can be
     * different objects; onClick forwards the dialog work to this one.
     */
    public static HourlyTextPreference instance;

    /**
     * Snapshot maps of stored sentences, one per day index from 0 (Monday, prefix "mon_") to 6
     * (Sunday), keyed by hour 0..23. loadAllHourlyTextsAndUseTime creates them together and puts
     * them in savedHourlyTexts.
     */
    public static ConcurrentHashMap<Integer, String> hourlyTextMapDay0;
    public static ConcurrentHashMap<Integer, String> hourlyTextMapDay1;
    public static ConcurrentHashMap<Integer, String> hourlyTextMapDay2;
    public static ConcurrentHashMap<Integer, String> hourlyTextMapDay3;
    public static ConcurrentHashMap<Integer, String> hourlyTextMapDay4;
    public static ConcurrentHashMap<Integer, String> hourlyTextMapDay5;
    public static ConcurrentHashMap<Integer, String> hourlyTextMapDay6;

    /**
     * Snapshot maps of stored music file names for days 0..6, collected into savedMusicNames by
     * loadAllHourlyTextsAndUseTime.
     */
    public static ConcurrentHashMap<Integer, String> musicNameMapDay0;
    public static ConcurrentHashMap<Integer, String> musicNameMapDay1;
    public static ConcurrentHashMap<Integer, String> musicNameMapDay2;
    public static ConcurrentHashMap<Integer, String> musicNameMapDay3;
    public static ConcurrentHashMap<Integer, String> musicNameMapDay4;
    public static ConcurrentHashMap<Integer, String> musicNameMapDay5;
    public static ConcurrentHashMap<Integer, String> musicNameMapDay6;

    /**
     * Snapshot maps of stored music titles for days 1..6 only. For day 0, savedMusicTitles holds
     * an unnamed map created each time that array is rebuilt.
     */
    public static ConcurrentHashMap<Integer, String> musicTitleMapDay1;
    public static ConcurrentHashMap<Integer, String> musicTitleMapDay2;
    public static ConcurrentHashMap<Integer, String> musicTitleMapDay3;
    public static ConcurrentHashMap<Integer, String> musicTitleMapDay4;
    public static ConcurrentHashMap<Integer, String> musicTitleMapDay5;
    public static ConcurrentHashMap<Integer, String> musicTitleMapDay6;

    /**
     * Index is the hour of day. A stored key is dayPrefix(day) plus this entry, so day 2, hour 9
     * gives "wed_hourly_text_9", and an unknown day gives "hourly_text_9". readHourlyText uses the
     * same string as both the SharedPreferences file name and the entry name.
     */
    public static final String[] hourlyTextKeys = {"hourly_text_0", "hourly_text_1", "hourly_text_2", "hourly_text_3",
            "hourly_text_4", "hourly_text_5", "hourly_text_6", "hourly_text_7", "hourly_text_8", "hourly_text_9",
            "hourly_text_10", "hourly_text_11", "hourly_text_12", "hourly_text_13", "hourly_text_14", "hourly_text_15",
            "hourly_text_16", "hourly_text_17", "hourly_text_18", "hourly_text_19", "hourly_text_20", "hourly_text_21",
            "hourly_text_22", "hourly_text_23"};
    /**
     * Hour-indexed key suffixes for music file names, combined with dayPrefix in the same way as
     * hourlyTextKeys.
     */
    public static final String[] hourlyMusicKeys = {"hourly_music_0", "hourly_music_1", "hourly_music_2", "hourly_music_3",
            "hourly_music_4", "hourly_music_5", "hourly_music_6", "hourly_music_7", "hourly_music_8", "hourly_music_9",
            "hourly_music_10", "hourly_music_11", "hourly_music_12", "hourly_music_13", "hourly_music_14",
            "hourly_music_15", "hourly_music_16", "hourly_music_17", "hourly_music_18", "hourly_music_19",
            "hourly_music_20", "hourly_music_21", "hourly_music_22", "hourly_music_23"};
    /**
     * Hour-indexed key suffixes for music titles, combined with dayPrefix in the same way as
     * hourlyTextKeys.
     */
    public static final String[] hourlyMusicTitleKeys = {"hourly_music_title_0", "hourly_music_title_1", "hourly_music_title_2",
            "hourly_music_title_3", "hourly_music_title_4", "hourly_music_title_5", "hourly_music_title_6",
            "hourly_music_title_7", "hourly_music_title_8", "hourly_music_title_9", "hourly_music_title_10",
            "hourly_music_title_11", "hourly_music_title_12", "hourly_music_title_13", "hourly_music_title_14",
            "hourly_music_title_15", "hourly_music_title_16", "hourly_music_title_17", "hourly_music_title_18",
            "hourly_music_title_19", "hourly_music_title_20", "hourly_music_title_21", "hourly_music_title_22",
            "hourly_music_title_23"};

    /**
     * Source of the per-hour "use this time" selections. loadHourlyData takes its arrays by
     * reference, and SaveAsyncTask assigns them back and asks it to persist. It stays null when
     * the dialog is opened through onClick until loadHourlyData fetches one.
     */
    public UseTimePreference useTimePreference;
    public ImageButton sttButton;
    /**
     * Builder created anew each time WaitDialogAsyncTask.onPreExecute opens the dialog.
     */
    public AlertDialog.Builder dialogBuilder;

    /**
     * One input field per hour, bound by createDialogView from the most recently inflated layout.
     * initEditTextMap treats hourEditText0 == null as "layout not yet inflated".
     */
    public AppCompatEditText hourEditText0 = null;
    public AppCompatEditText hourEditText1 = null;
    public AppCompatEditText hourEditText2 = null;
    public AppCompatEditText hourEditText3 = null;
    public AppCompatEditText hourEditText4 = null;
    public AppCompatEditText hourEditText5 = null;
    public AppCompatEditText hourEditText6 = null;
    public AppCompatEditText hourEditText7 = null;
    public AppCompatEditText hourEditText8 = null;
    public AppCompatEditText hourEditText9 = null;
    public AppCompatEditText hourEditText10 = null;
    public AppCompatEditText hourEditText11 = null;
    public AppCompatEditText hourEditText12 = null;
    public AppCompatEditText hourEditText13 = null;
    public AppCompatEditText hourEditText14 = null;
    public AppCompatEditText hourEditText15 = null;
    public AppCompatEditText hourEditText16 = null;
    public AppCompatEditText hourEditText17 = null;
    public AppCompatEditText hourEditText18 = null;
    public AppCompatEditText hourEditText19 = null;
    public AppCompatEditText hourEditText20 = null;
    public AppCompatEditText hourEditText21 = null;
    public AppCompatEditText hourEditText22 = null;
    public AppCompatEditText hourEditText23 = null;

    /**
     * Hour labels bound by bindMusicButtons, which also writes each one into the matching
     * hourLabelViews slot.
     */
    public TextView hourLabel0 = null;
    public TextView hourLabel1 = null;
    public TextView hourLabel2 = null;
    public TextView hourLabel3 = null;
    public TextView hourLabel4 = null;
    public TextView hourLabel5 = null;
    public TextView hourLabel6 = null;
    public TextView hourLabel7 = null;
    public TextView hourLabel8 = null;
    public TextView hourLabel9 = null;
    public TextView hourLabel10 = null;
    public TextView hourLabel11 = null;
    public TextView hourLabel12 = null;
    public TextView hourLabel13 = null;
    public TextView hourLabel14 = null;
    public TextView hourLabel15 = null;
    public TextView hourLabel16 = null;
    public TextView hourLabel17 = null;
    public TextView hourLabel18 = null;
    public TextView hourLabel19 = null;
    public TextView hourLabel20 = null;
    public TextView hourLabel21 = null;
    public TextView hourLabel22 = null;
    public TextView hourLabel23 = null;

    /**
     * Hour-to-field lookup used everywhere instead of the named fields. initEditTextMap fills it;
     * it stays empty when inflation fails, and loops bounded by its size then do nothing.
     */
    public ConcurrentHashMap<Integer, AppCompatEditText> hourEditTexts = null;

    /**
     * Context used for strings, themes and dialogs. showHourlyDialog and the init button's handler
     * replace it with the context they are given.
     */
    public Context context = null;

    /**
     * The preference's list row, kept from onBindViewHolder.
     */
    public View itemView = null;
    /**
     * Root of the dialog content currently in use; null means no dialog is built. showHourlyDialog
     * opens a new dialog only when it is null, and closeDialogBehavior2 clears it.
     */
    public View dialogView = null;

    public TextView defaultMessageView = null;
    /**
     * Shows the text of the selected hour; setTimeListeners copies the focused field's text into
     * it.
     */
    public TextView hourlyMessageView = null;
    public TextView daysView = null;
    /**
     * Progress dialog created by showWaitDialog; a later call replaces the reference.
     */
    public ProgressDialog waitDialog = null;

    /**
     * Focus and click listeners created in WaitDialogAsyncTask.onPostExecute before
     * applyHourlyTexts or applyMusicTitles call setTimeListeners, which attaches them to the
     * fields and hour labels.
     */
    public HourFocusListener focusListener = null;
    public HourClickListener timeClickListener = null;

    /**
     * Listeners for the per-hour full-edit and music buttons and the shared text watcher, all
     * created in WaitDialogAsyncTask.onPostExecute.
     */
    public FullEditClickListener fullEditClickListener = null;
    public MusicClickListener musicClickListener = null;
    public HourTextWatcher textWatcher = null;

    /**
     * Set by the play button's first handler, and cleared by closeDialogBehavior2.
     */
    public boolean previewRequested = false;
    /**
     * Preview player created lazily by doPreview with request code 1001. hasPlayableContent and
     * selectCurrentMusicName compare a player's request code with that same value.
     */
    public DialogHolder previewSound = null;

    /**
     * View id of the hour-0 field, captured once in WaitDialogAsyncTask.onPostExecute.
     */
    public int firstEditTextId = 0;
    /**
     * Hour being edited, 0..23, or -1 before the dialog opens. It is set from the clock, from
     * savedHour, or from findFocusedHour, which returns the map size (24) when no field is
     * focused.
     */
    public int selectedHour = -1;
    /**
     * Reset to -1 by closeDialogBehavior2.
     */
    public int lastSelectedHour = -1;
    /**
     * Hour that applyChangedMusic writes into. While it is -1, applyChangedMusic returns without
     * doing anything.
     */
    public int pendingHour = -1;

    /**
     * Switches the shared dialog between sentence editing and music editing. onClick and
     * closeHourlyDialog2 both set it back to false.
     */
    public boolean musicMode = false;

    public AlertDialog dialog = null;
    /**
     * Set when showHourlyDialog has already shown the pro-version toast, so
     * WaitDialogAsyncTask.onPreExecute skips its "waiting" toast once and clears the flag.
     */
    public boolean musicToastPending = false;

    public TextView titleView = null;
    public TextView subtitleView = null;
    public SwitchCompat switchView = null;
    /**
     * Source text for showApplyAllTimeDialog and SaveTextAsyncTask when they are not copying from
     * the current hour's field.
     */
    public AppCompatAutoCompleteTextView inputText = null;
    public TextView summaryView = null;
    public View rootView = null;
    /**
     * Closed by SaveTextAsyncTask.onPostExecute after copying from inputText.
     */
    public AlertDialog copyDialog = null;
    /**
     * Dialog offering "this time only" or "every time", built by showApplyAllTimeDialog and
     * dismissed when SaveTextAsyncTask finishes.
     */
    public AlertDialog applyAllDialog = null;

    public AlertDialog.Builder applyAllBuilder = null;

    public Button extraButton = null;
    /**
     * Root and list containers. WaitDialogAsyncTask.onPostExecute attaches click listeners to
     * both.
     */
    public LinearLayout rootLayout = null;
    public RelativeLayout listLayout = null;
    public RelativeLayout boardLayout = null;
    public RelativeLayout titleLayout = null;
    /**
     * Weekday radio group bound in setupRadioLayout. buildDayTimeLabel reads its checked id and
     * returns "" while it is null.
     */
    public RadioGroup dayRadioGroup = null;

    public RadioButton mondayRadio = null;
    public RadioButton tuesdayRadio = null;
    public RadioButton wednesdayRadio = null;
    public RadioButton thursdayRadio = null;
    public RadioButton fridayRadio = null;
    public RadioButton saturdayRadio = null;
    public RadioButton sundayRadio = null;

    /**
     * Full weekday names for the default locale, ordered Monday first so that index equals the day
     * index.
     */
    public final String[] weekdayNames;

    /**
     * First character of each full weekday name, in Monday-first order.
     */
    public final String[] weekdayInitials;

    /**
     * Locale short weekday names in Monday-first order.
     */
    public final String[] weekdayShortNames;

    /**
     * Hour labels indexed by hour. The constructor fills it with the still-null hourLabel fields,
     * so every slot is null until bindMusicButtons assigns it.
     */
    public final TextView[] hourLabelViews;
    /**
     * Per-hour music buttons, null until bindMusicButtons binds them from a layout.
     */
    public final ImageButton[] musicButtons;
    /**
     * Per-hour full-edit buttons, null until bindMusicButtons binds them from a layout.
     */
    public final ImageButton[] fullEditButtons;

    public ImageButton playButton;
    public ImageButton useButton;
    public ImageButton initButton;
    /**
     * Content container whose height WaitDialogShowListener copies into pendingCount when the
     * dialog is shown.
     */
    public ViewGroup coordinatorLayout;
    public int pendingCount;
    public TextView hourlyLabel;

    /**
     * Day index 0 (Monday) to 6 (Sunday) shown in the dialog, or -1 before setupRadioLayout picks
     * today. Most per-hour loops skip their work while it is -1.
     */
    public int selectedDay;
    /**
     * Day whose edits ChangedRadioAsyncTask collects; it is set to selectedDay at the start of a
     * day switch.
     */
    public int previousDay;

    /**
     * Set by ChangedRadioAsyncTask. SaveAsyncTask passes it on, but its preChanged=true argument
     * makes the collect methods use selectedDay anyway.
     */
    public boolean savingRequested;

    /**
     * Working copy of the sentences as [day][hour]. Edits, resets and copies change it first, and
     * only cells flagged in hourlyTextChanged reach storage.
     */
    public String[][] hourlyTexts;
    /**
     * Working copies of music file names and titles as [day][hour], persisted only for cells
     * flagged in musicNameChanged.
     */
    public String[][] musicNames;
    public String[][] musicTitles;

    /**
     * Per-day flags meaning "something on this day needs saving". Any true entry makes
     * SaveAsyncTask run its write loop even if the current day has no differences.
     */
    public boolean[] dayTextChanged;
    public boolean[] dayMusicChanged;
    /**
     * Days visited in the dialog. SaveAsyncTask hands the array to
     * useTimePreference.mTempDayChanged.
     */
    public boolean[] dayRadioSelected;

    public Button yesButton;
    public Button noButton;
    public Button resetButton;
    public TextView amLabel;
    public TextView pmLabel;
    public ScrollView scrollView;
    /**
     * Hour to restore focus to when the dialog shows; -1 means use the current clock hour.
     */
    public int savedHour;

    /**
     * Per-day snapshots of what storage held at load time or at the last save. collectChangedText
     * compares the visible fields against these.
     */
    public ConcurrentHashMap<Integer, String>[] savedHourlyTexts;
    public ConcurrentHashMap<Integer, String>[] savedMusicNames;
    public ConcurrentHashMap<Integer, String>[] savedMusicTitles;

    /**
     * Per-cell "write this sentence" flags. SaveAsyncTask writes only the cells marked true.
     */
    public boolean[][] hourlyTextChanged;
    /**
     * Per-cell "write this music" flags. SaveAsyncTask writes both the name and the title of each
     * marked cell.
     */
    public boolean[][] musicNameChanged;
    /**
     * Shared by reference with useTimePreference.mWillSaveCheckBoxValues; toggleHourSelection
     * reads it by hour index.
     */
    public boolean[] dayUseTimeFlags;
    /**
     * Per-day, per-hour "use this time" flags, shared by reference with
     * useTimePreference.mTempHour. toggleHourSelection flips them, and SaveAsyncTask derives the
     * used days from them.
     */
    public boolean[][] hourSelections;
    /**
     * Shared by reference with useTimePreference.mSavedCheckBoxValues; toggleHourSelection reads
     * it by hour index.
     */
    public boolean[] savedDaySelections;
    public boolean[][] useTimeHourSelections;

    /**
     * Builds the Monday-first weekday label arrays from the default locale, then sets the icon,
     * title and a summary for the next alarm. Failures in that last part are only logged, so
     * construction still completes with whatever was set.
     */
    public HourlyTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getWeekdays and getShortWeekdays are indexed by Calendar constants (SUNDAY = 1 through
        // SATURDAY = 7, with index 0 empty), so the lookups below reorder them so that Monday
        // comes first.
        final DateFormatSymbols symbols = new DateFormatSymbols();
        final String[] fullNames = symbols.getWeekdays();
        final String[] shortNames = symbols.getShortWeekdays();

        this.weekdayNames = new String[] {
                fullNames[Calendar.MONDAY],
                fullNames[Calendar.TUESDAY],
                fullNames[Calendar.WEDNESDAY],
                fullNames[Calendar.THURSDAY],
                fullNames[Calendar.FRIDAY],
                fullNames[Calendar.SATURDAY],
                fullNames[Calendar.SUNDAY]
        };

        fullNames[Calendar.MONDAY].substring(0, 3);
        fullNames[Calendar.TUESDAY].substring(0, 3);
        fullNames[Calendar.WEDNESDAY].substring(0, 3);
        fullNames[Calendar.THURSDAY].substring(0, 3);
        fullNames[Calendar.FRIDAY].substring(0, 3);
        fullNames[Calendar.SATURDAY].substring(0, 3);
        fullNames[Calendar.SUNDAY].substring(0, 3);

        // Takes the first character of each full name, so in English "Tuesday" and "Thursday" both
        // give "T". setupRadioLayout uses these only when PrefUtils.useDayInitials is true.
        this.weekdayInitials = new String[] {
                fullNames[Calendar.MONDAY].substring(0, 1),
                fullNames[Calendar.TUESDAY].substring(0, 1),
                fullNames[Calendar.WEDNESDAY].substring(0, 1),
                fullNames[Calendar.THURSDAY].substring(0, 1),
                fullNames[Calendar.FRIDAY].substring(0, 1),
                fullNames[Calendar.SATURDAY].substring(0, 1),
                fullNames[Calendar.SUNDAY].substring(0, 1)
        };

        this.weekdayShortNames = new String[] {
                shortNames[Calendar.MONDAY],
                shortNames[Calendar.TUESDAY],
                shortNames[Calendar.WEDNESDAY],
                shortNames[Calendar.THURSDAY],
                shortNames[Calendar.FRIDAY],
                shortNames[Calendar.SATURDAY],
                shortNames[Calendar.SUNDAY]
        };

        this.hourLabelViews = new TextView[] {
                hourLabel0, hourLabel1, hourLabel2, hourLabel3,
                hourLabel4, hourLabel5, hourLabel6, hourLabel7,
                hourLabel8, hourLabel9, hourLabel10, hourLabel11,
                hourLabel12, hourLabel13, hourLabel14, hourLabel15,
                hourLabel16, hourLabel17, hourLabel18, hourLabel19,
                hourLabel20, hourLabel21, hourLabel22, hourLabel23
        };

        // All 24 slots stay null until bindMusicButtons runs against an inflated layout.
        this.musicButtons = new ImageButton[] {
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null
        };

        this.fullEditButtons = new ImageButton[] {
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null
        };

        this.playButton = null;
        this.useButton = null;
        this.initButton = null;
        this.coordinatorLayout = null;
        this.pendingCount = 0;
        this.hourlyLabel = null;
        // -1 marks "no day chosen"; setupRadioLayout replaces it with today's index.
        this.selectedDay = -1;
        this.previousDay = -1;
        this.savingRequested = false;
        this.hourlyTexts = null;
        this.musicNames = null;
        this.musicTitles = null;
        this.dayTextChanged = null;
        this.dayMusicChanged = null;
        this.dayRadioSelected = null;

        this.yesButton = null;
        this.noButton = null;
        this.resetButton = null;
        this.amLabel = null;
        this.pmLabel = null;
        this.scrollView = null;

        // -1 makes showHourlyDialog and WaitDialogShowListener fall back to the clock hour.
        this.savedHour = -1;
        this.savedHourlyTexts = null;
        this.savedMusicNames = null;
        this.savedMusicTitles = null;
        this.hourlyTextChanged = null;
        this.musicNameChanged = null;
        this.dayUseTimeFlags = null;
        this.hourSelections = null;
        this.savedDaySelections = null;
        this.useTimeHourSelections = null;

        // Stored before the try block so that buildSummary and the error log use it even if
        // setting the icon fails.
        this.context = context;
        try {
            setIcon(AppUtils.isDarkTheme(context) ? R.drawable.ic_record_voice_over_white_24dp : R.drawable.ic_record_voice_over_black_24dp);
            setTitle(R.string.hourly_speaking_text_title);
            // getNextAlarm may return null, in which case buildSummary returns the generic summary
            // text.
            Alarm alarm = ReminderUtils.getNextAlarm(this.context);
            setSummary(buildSummary(this.context, alarm));
        } catch (Exception e) {
            AppUtils.logError(context, "HourlyTextPreference HourlyTextPreference() ", e.getMessage());
        }
    }

    /**
     * Returns the generic summary unless there is a next alarm whose cell has a non-empty stored
     * sentence. In that case it builds "[hour minute] Sentence: text", plus a music line when a
     * title is stored. For an alarm at 09:05 it reads hour 9 of that day's cell and starts with
     * "[9" + hour unit + " 5" + minute unit + "] ". It also pushes the result to the active
     * fragment's sentence and music preferences.
     */
    public static String buildSummary(Context context, Alarm alarm) {
        String summary = context.getString(R.string.hourly_speaking_text_summary);

        if (alarm != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(alarm.time);

            // toDayIndex maps Calendar.DAY_OF_WEEK to this class's day index, and the result is
            // used by dayPrefix to build the storage key.
            int dayIndex = PrefUtils.toDayIndex(cal.get(Calendar.DAY_OF_WEEK));
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            String hourText = readHourlyText(dayIndex, context, hour);
            String musicTitle = readMusicTitle(dayIndex, context, hour);

            String timeLabel = "[" + hour + context.getString(R.string.time_hour) + " " + minute
                    + context.getString(R.string.time_minute) + "] ";

            // Only a stored sentence replaces the generic summary; a music title alone leaves it
            // unchanged. The music line is appended only when the title is non-empty.
            if (!TextUtils.isEmpty(hourText)) {
                summary = "" + timeLabel + context.getString(R.string.sentence) + ": "
                        + (hourText.equalsIgnoreCase("") ? context.getString(R.string.none_text) : hourText)
                        + (musicTitle.equalsIgnoreCase("") ? ""
                        : "\n" + context.getString(R.string.music_button_description) + ": " + musicTitle);
            }

            // The fragment's two summaries are updated only while it holds a sentence preference.
            ActiveFragmentHolder fragmentHolder = ActiveFragmentHolder.getInstance();
            if (fragmentHolder != null) {
                HourlyTextPreference pref = fragmentHolder.hourlyTextPreference;
                if (pref != null) {
                    fragmentHolder.updateSummary(pref, summary);
                    fragmentHolder.updateSummary(fragmentHolder.hourlyMusicPreference, summary);
                }
            }
        }

        Objects.toString(alarm);
        return summary;
    }

    /**
     * Writes the music file name for one cell under dayPrefix(day) + the hour key; both branches
     * use the same key. A day outside 0..6 writes the unprefixed key, and an hour outside 0..23
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void saveMusicName(Context context, int dayIndex, int hour, String name) {
        String key = dayPrefix(dayIndex) + hourlyMusicKeys[hour];

        if (dayIndex != -1) {
            PrefUtils.setString(context, key, name);
        } else {
            PrefUtils.setString(context, key, name);
        }
    }

    /**
     * Writes the music title for one cell, with the same key and range rules as saveMusicName.
     */
    public static void saveMusicTitle(Context context, int dayIndex, int hour, String title) {
        String key = dayPrefix(dayIndex) + hourlyMusicTitleKeys[hour];

        if (dayIndex != -1) {
            PrefUtils.setString(context, key, title);
        } else {
            PrefUtils.setString(context, key, title);
        }
    }

    /**
     * Writes one sentence, with the same key and range rules as saveMusicName.
     */
    public static void saveHourlyText2(Context context, int dayIndex, int hour, String text) {
        String key = dayPrefix(dayIndex) + hourlyTextKeys[hour];

        if (dayIndex != -1) {
            PrefUtils.setString(context, key, text);
        } else {
            PrefUtils.setString(context, key, text);
        }
    }

    /**
     * Copies buildDayTimeLabel's "weekday 'hour'" text into daysView and into hourlyLabel with ":
     * " added. Marking hourlyMessageView as selected is what lets a marquee-ellipsized TextView
     * scroll.
     */
    public static void refreshHeaderViews(HourlyTextPreference pref) {
        String dayTimeLabel = pref.buildDayTimeLabel();

        if (pref.daysView != null) {
            pref.daysView.setText(dayTimeLabel);
        }
        String labelText = dayTimeLabel + ": ";
        if (pref.hourlyLabel != null) {
            pref.hourlyLabel.setText(labelText);
        }
        if (pref.hourlyMessageView != null) {
            pref.hourlyMessageView.setSelected(true);
        }
    }

    /**
     * Background step of WaitDialogAsyncTask. It ensures the flag and selection arrays exist, then
     * gets or creates the UseTimePreference and adopts its arrays by reference, so that hour
     * toggles edit that object's state directly. Next it binds the field map, and finally it loads
     * from storage only when the app is on and any cache array is missing.
     */
    public static void loadHourlyData(HourlyTextPreference pref, Context context) {
        pref.initDayArrays();
        pref.initHourSelectionArrays();
        UseTimePreference current = pref.useTimePreference;
        if (current == null) {
            // A freshly obtained UseTimePreference is cleared, initialised and reloaded from
            // storage before its arrays are taken.
            UseTimePreference created = UseTimePreference.getInstance(pref.context, true);
            pref.useTimePreference = created;
            created.clearTempArrays();
            created.initEveryArray3();
            pref.useTimePreference.reloadState(true, true, pref.context);
            UseTimePreference loaded = pref.useTimePreference;
            // These assignments replace the arrays initHourSelectionArrays may have just
            // allocated, so from now on both objects share the same boolean arrays.
            pref.hourSelections = loaded.mTempHour;
            pref.useTimeHourSelections = loaded.mTempOldHour;
            pref.dayUseTimeFlags = loaded.mWillSaveCheckBoxValues;
            pref.savedDaySelections = loaded.mSavedCheckBoxValues;
        } else {
            pref.hourSelections = current.mTempHour;
            pref.useTimeHourSelections = current.mTempOldHour;
            pref.dayUseTimeFlags = current.mWillSaveCheckBoxValues;
            pref.savedDaySelections = current.mSavedCheckBoxValues;
        }
        // Inflates the layout only if the hour fields are still unbound; after
        // WaitDialogAsyncTask.onPreExecute they are already bound.
        pref.initEditTextMap(context);
        // The working arrays survive closing the dialog, so a later opening shows the in-memory
        // values unless one of the six caches is null.
        if (PrefUtils.isAppOn(context) && (pref.savedHourlyTexts == null || pref.hourlyTexts == null
                || pref.savedMusicNames == null || pref.musicNames == null || pref.savedMusicTitles == null
                || pref.musicTitles == null)) {
            pref.loadAllHourlyTextsAndUseTime(context);
        }
    }

    /**
     * For the selected day, shows each hour's stored music title or an empty field with a hint. In
     * music mode it makes the fields non-typable and hides the per-hour music buttons. It then
     * re-attaches listeners and refreshes button icons. A NullPointerException anywhere, for
     * example from an unbound musicButtons slot, stops the work and is only logged.
     */
    public static void applyMusicTitles(HourlyTextPreference pref, Context context) {
        try {
            if (pref.hourEditTexts == null) {
                pref.initEditTextMap(context);
            }
            for (int hour = 0; hour < 24; hour++) {
                // With selectedDay at -1 every hour is skipped, but listeners and buttons are
                // still set up afterwards.
                int day = pref.selectedDay;
                if (day > -1) {
                    String title = pref.musicTitles[day][hour];
                    EditText editText = pref.hourEditTexts.get(hour);
                    if (title.equalsIgnoreCase("")) {
                        if (editText != null) {
                            if (BellPreference.isBellEnabled(context)) {
                                String hint = context.getString(R.string.bell_default);
                                // Hint choice: index -5 without the paid flag gives the bell-plus
                                // label, the paid flag gives the music label, and anything else
                                // gives the default bell label. It is shown as label + "(" +
                                // stored alert title + ")".
                                int alertIndex = PrefUtils.getInt(context, -1, "alert_for_hourly_index");
                                if (!PrefUtils.getBoolean(context, "alert_for_hourly_music_paid", false) && alertIndex == -5) {
                                    hint = context.getString(R.string.bell_plus);
                                } else if (PrefUtils.getBoolean(context, "alert_for_hourly_music_paid", false)) {
                                    hint = context.getString(R.string.music_button_description);
                                }
                                editText.setHint(hint + "(" + PrefUtils.getString(context, "alert_for_hourly_title", "") + ")");
                                editText.setText("");
                            } else {
                                editText.setHint(pref.context.getString(R.string.hourly_sentence_none_hint));
                                editText.setText("");
                            }
                        }
                    } else if (editText != null) {
                        editText.setText(title);
                    }
                    if (pref.musicMode) {
                        if (editText != null) {
                            // Input type 0 is InputType.TYPE_NULL, so the field can be focused and
                            // clicked but accepts no typing.
                            editText.setInputType(0);
                        }
                        pref.musicButtons[hour].setVisibility(View.GONE);
                    }
                }
            }
            // Listeners are attached before the button icons are refreshed; both passes look views
            // up by their resource names.
            pref.setTimeListeners();
            pref.setupMusicButtons();
            pref.setupFullEditButtons();
        } catch (NullPointerException e) {
            AppUtils.logError(context, "setHourlyMusicTitle() " + e.getMessage());
        }
    }

    /**
     * Fills the 24 fields with the selected day's sentences, or clears them and shows the "none"
     * hint for empty ones, then re-enables each field and re-attaches listeners and full-edit
     * handlers. When no day is selected or hourlyTexts is null, text stays "" and every field is
     * cleared.
     */
    public static void applyHourlyTexts(HourlyTextPreference pref) {
        if (pref.hourEditTexts == null) {
            pref.initEditTextMap(pref.context);
        }
        String text = "";
        for (int hour = 0; hour < 24; hour++) {
            int day = pref.selectedDay;
            if (day > -1 && pref.hourlyTexts != null) {
                text = pref.hourlyTexts[day][hour];
            }
            EditText editText = pref.hourEditTexts.get(hour);
            // Each hour has its own try block, so a failure on one field is logged and the
            // remaining hours are still filled.
            try {
                if (text.equalsIgnoreCase("")) {
                    if (editText != null) {
                        if (pref.context != null) {
                            editText.setHint(pref.context.getString(R.string.hourly_sentence_none_hint));
                        }
                        editText.setText("");
                    }
                } else if (editText != null) {
                    editText.setText(text);
                }
                if (editText != null) {
                    editText.setEnabled(true);
                }
            } catch (Exception e) {
                AppUtils.logError(pref.context, "setHourlyText() " + e.getMessage());
            }
        }
        pref.setTimeListeners();
        // Full-edit buttons are looked up by their "full_edit_button_<hour>" resource name for the
        // click listener, while the background is applied through the fullEditButtons array.
        for (int hour = 0; hour < 24; hour++) {
            View button = pref.findImageButton("full_edit_button_" + hour);
            if (button != null) {
                button.setOnClickListener(pref.fullEditClickListener);
            }
            AppUtils.setBackgroundDrawable(pref.fullEditButtons[hour], AppUtils.getButtonBackground(pref.context, GradientDrawable.Orientation.TOP_BOTTOM));
        }
    }

    /**
     * Hands the work to HourlyDialogRunnable on a new thread; failure to start is logged under the
     * same message in both catch blocks.
     */
    public static void dismissProgressDialog2(HourlyTextPreference pref, Context context) {
        try {
            new Thread(new HourlyDialogRunnable(pref, context)).start();
        } catch (ClassCastException e) {
            AppUtils.logError(context, pref.getClass().getSimpleName().concat(" dismissProgressDialog() "), e.getMessage());
        } catch (Exception e) {
            AppUtils.logError(context, pref.getClass().getSimpleName().concat(" dismissProgressDialog() "), e.getMessage());
        }
    }

    /**
     * Hides the keyboard using the hour-0 field's window token, which all fields share because
     * they belong to the same dialog. It therefore needs the hour fields to be bound.
     */
    public static void hideKeyboard(HourlyTextPreference pref) {
        InputMethodManager inputMethodManager = (InputMethodManager) pref.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(pref.hourEditText0.getWindowToken(), 0);
        }
    }

    /**
     * Opens the "apply to this time / to every time" dialog. The source is the current hour's
     * field when fromCurrentHour is true, and inputText otherwise. An empty source only triggers a
     * warning and a toast; the dialog still opens. With fromCurrentHour false, inputText must be
     * non-null or a NullPointerException propagates to the caller.
     */
    public static void showApplyAllTimeDialog(HourlyTextPreference pref, Context context, boolean fromCurrentHour) throws NullPointerException {
        if (fromCurrentHour) {
            if (getCurrentHourText(context).equalsIgnoreCase("")) {
                PrefUtils.warn(context);
                if (pref.musicMode) {
                    PrefUtils.showToast(1, 100L, context, context.getString(R.string.sentence_all_time_no_music));
                } else {
                    PrefUtils.showToast(1, 100L, context, context.getString(R.string.sentence_all_time_no_text));
                }
            }
        } else if (pref.inputText.getText().toString().equalsIgnoreCase("")) {
            PrefUtils.warn(context);
            if (pref.musicMode) {
                PrefUtils.showToast(1, 100L, context, context.getString(R.string.sentence_all_time_no_music));
            } else {
                PrefUtils.showToast(1, 100L, context, context.getString(R.string.sentence_all_time_no_text));
            }
        }
        PrefUtils.clickFeedback(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            AppUtils.logError(context, "showCopyText layoutInflater : null");
        } else {
            // The two buttons in the inflated layout are handed to listeners that receive
            // fromCurrentHour, so they read from the same source that was checked above.
            View view = inflater.inflate(R.layout.z_hourly_text_full_apply_all_time, null);
            View applyTimeButton = view.findViewById(R.id.apply_just_the_time);
            View applyAllButton = view.findViewById(R.id.apply_every_all_time);
            if (fromCurrentHour) {
                TextView applyText = (TextView) view.findViewById(R.id.apply_text);
                String currentText = getCurrentHourText(context);
                String label;
                if (!currentText.equalsIgnoreCase("")) {
                    // For hour 9 with the text "Drink water" this gives "9" + hour unit + ":(Drink
                    // water)" in the default text color; with an empty field it gives the "none"
                    // text in red.
                    label = pref.selectedHour + context.getString(R.string.time_hour) + ":(" + currentText + ")";
                    applyText.setTextColor(AppUtils.getDefaultTextColor(context));
                } else {
                    applyText.setTextColor(AppUtils.getColor(context, R.color.red));
                    label = pref.selectedHour + context.getString(R.string.time_hour) + ":("
                            + context.getString(R.string.none_text) + ")";
                }
                applyText.setText(label);
                applyText.setSelected(true);
            }
            // The builder and the created dialog are stored on pref so that the button listeners
            // and SaveTextAsyncTask can reach and dismiss them.
            pref.applyAllBuilder = new AlertDialog.Builder(context,
                    AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
            pref.applyAllBuilder.setView(view);
            int icon = AppUtils.isDarkTheme(context) ? R.drawable.ic_content_copy_white_24dp
                    : R.drawable.ic_content_copy_black_24dp;
            pref.applyAllBuilder.setIcon(icon);
            pref.applyAllBuilder.setTitle(pref.musicMode ? R.string.sentence_all_time_to_go_title_music
                    : R.string.sentence_all_time_to_go_title);
            pref.applyAllDialog = pref.applyAllBuilder.create();
            applyTimeButton.setOnClickListener(new ApplyTimeOnlyClickListener(pref, context, fromCurrentHour));
            applyAllButton.setOnClickListener(new ApplyAllTimesClickListener(pref, context, fromCurrentHour));
            AppUtils.setBackgroundDrawable(applyTimeButton, AppUtils.getButtonBackground(context, GradientDrawable.Orientation.TOP_BOTTOM));
            AppUtils.setBackgroundDrawable(applyAllButton, AppUtils.getButtonBackground(context, GradientDrawable.Orientation.TOP_BOTTOM));
            AlertDialog applyDialog = pref.applyAllDialog;
            String yesText = context.getString(android.R.string.yes);
            applyDialog.setButton(DialogInterface.BUTTON_NEGATIVE, yesText, new CancelClickListener());
            // Shown only if not already showing, so a double tap does not stack two copies.
            if (!pref.applyAllDialog.isShowing()) {
                pref.applyAllDialog.show();
            }
        }
    }

    /**
     * Copies a sentence to one hour on all seven days, or to every cell when hour is -100, using
     * SaveTextAsyncTask on the thread pool. The task runs on the shared instance from getInstance,
     * not necessarily on pref.
     */
    public static void saveTextToAllTimeOrTheTime(HourlyTextPreference pref, int hour, boolean fromCurrentHour) {
        try {
            SaveTextAsyncTask task = new SaveTextAsyncTask(getInstance(pref.context));
            task.hour = hour;
            task.fromCurrentHour = fromCurrentHour;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            AppUtils.logError(pref.context, "saveTheTextToAllTimeOrTheTime() " + e.getMessage());
        }
    }

    /**
     * Resets the in-memory sentences for all seven days to the defaults: hours 8, 12 and 21 get
     * their default strings and every other hour becomes "". All 168 cells and all 7 days are
     * flagged, so the next save writes every sentence. Nothing is written to storage here.
     */
    public static void resetTempHourlyText(HourlyTextPreference pref, Context context) {
        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 24; hour++) {
                if (hour == 8) {
                    pref.hourlyTexts[day][hour] = context.getString(R.string.hourly_text_default_8_am);
                } else if (hour == 12) {
                    pref.hourlyTexts[day][hour] = context.getString(R.string.hourly_text_default_12_pm);
                } else if (hour == 21) {
                    pref.hourlyTexts[day][hour] = context.getString(R.string.hourly_text_default_9_pm);
                } else {
                    pref.hourlyTexts[day][hour] = "";
                }
                pref.hourlyTextChanged[day][hour] = true;
            }
            pref.dayTextChanged[day] = true;
        }
    }

    /**
     * Clears the in-memory music file names (titles are left as they are) and flags every cell and
     * day. An index failure stops the reset at the day where it happened.
     */
    public static void resetTempMusicPrefs(HourlyTextPreference pref, Context context) {
        for (int day = 0; day < 7; day++) {
            try {
                for (int hour = 0; hour < 24; hour++) {
                    pref.musicNames[day][hour] = "";
                    pref.musicNameChanged[day][hour] = true;
                }
                pref.dayMusicChanged[day] = true;
            } catch (ArrayIndexOutOfBoundsException e) {
                AppUtils.logError(context, "resetTempHourlyMusicPref() " + e.getMessage());
                break;
            }
        }
    }

    /**
     * Shows a spinner with the given message only while the app is in the foreground. When
     * OnTimeFragment exists, its appInBackground flag decides; otherwise the dialog shows if there
     * is no fragment holder or the holder is not in the background. A BadTokenException from a
     * vanished window is logged.
     */
    public static void showWaitDialog(HourlyTextPreference pref, int messageRes, Context context) {
        OnTimeFragment onTimeFragment = OnTimeFragment.instance;
        boolean canShow = onTimeFragment != null ? !OnTimeFragment.appInBackground
                : ActiveFragmentHolder.getInstance() == null
                || !ActiveFragmentHolder.getInstance().isInBackground();
        if (canShow) {
            try {
                pref.waitDialog = new ProgressDialog(context,
                        AppUtils.isDarkTheme(pref.context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
                // Style 0 is ProgressDialog.STYLE_SPINNER.
                pref.waitDialog.setProgressStyle(0);
                pref.waitDialog.setMessage(context.getString(messageRes));
                pref.waitDialog.show();
            } catch (WindowManager.BadTokenException e) {
                AppUtils.logError(context, "showWaitDialog ", e.getMessage());
            }
        }
    }

    /**
     * Maps day index 0..6 to the Monday..Sunday key prefixes. Any other value, including -1, gives
     * "", so the unprefixed hour key is used.
     */
    public static String dayPrefix(int dayIndex) {
        String prefix;
        switch (dayIndex) {
            case 0:
                prefix = "mon_";
                break;
            case 1:
                prefix = "tue_";
                break;
            case 2:
                prefix = "wed_";
                break;
            case 3:
                prefix = "thu_";
                break;
            case 4:
                prefix = "fri_";
                break;
            case 5:
                prefix = "sat_";
                break;
            case 6:
                prefix = "sun_";
                break;
            default:
                prefix = "";
                break;
        }
        return prefix;
    }

    /**
     * Reads one stored music title from the SharedPreferences file named by the key itself and
     * returns "" when nothing is stored. An hour outside 0..23 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String readMusicTitle(int dayIndex, Context context, int hour) {
        String key = dayPrefix(dayIndex) + hourlyMusicTitleKeys[hour];
        String title = context.getSharedPreferences(key, 0).getString(key, "");
        PrefUtils.getBoolean(context, "is_first_enter_app", false);
        title.length();
        return title;
    }

    /**
     * Returns what is currently typed in the shared instance's field for selectedHour, binding the
     * field map first if needed. A selectedHour with no field, such as -1 or 24, gives "".
     */
    public static String getCurrentEditHourText(Context context) {
        if (instance == null) {
            instance = getInstance(context);
        }
        if (instance.hourEditTexts == null) {
            instance.initEditTextMap(context);
        }

        int hour = instance.selectedHour;
        String text = "";
        if (instance.hourEditTexts.get(hour) != null) {
            text = instance.hourEditTexts.get(hour).getText().toString();
        }

        boolean isMusic = instance.musicMode;
        return text;
    }

    /**
     * Reads one stored music file name, with the same key, default and range rules as
     * readMusicTitle.
     */
    public static String readMusicName(int dayIndex, Context context, int hour) {
        String key = dayPrefix(dayIndex) + hourlyMusicKeys[hour];
        String name = context.getSharedPreferences(key, 0).getString(key, "");
        PrefUtils.getBoolean(context, "is_first_enter_app", false);
        name.length();
        return name;
    }

    /**
     * Performs the same lookup as getCurrentEditHourText: the live field text for selectedHour, or
     * "" when there is no field for that hour.
     */
    public static String getCurrentHourText(Context context) {
        if (instance == null) {
            instance = getInstance(context);
        }
        if (instance.hourEditTexts == null) {
            instance.initEditTextMap(context);
        }

        int hour = instance.selectedHour;
        String text = "";
        if (instance.hourEditTexts.get(hour) != null) {
            text = instance.hourEditTexts.get(hour).getText().toString();
        }

        boolean isMusic = instance.musicMode;
        return text;
    }

    /**
     * Reads one stored sentence, with the same key, default and range rules as readMusicTitle.
     */
    public static String readHourlyText(int dayIndex, Context context, int hour) {
        String key = dayPrefix(dayIndex) + hourlyTextKeys[hour];
        String text = context.getSharedPreferences(key, 0).getString(key, "");
        PrefUtils.getBoolean(context, "is_first_enter_app", false);
        return text;
    }

    /**
     * Returns the stored, not the typed, sentence for the shared instance's selected day and hour.
     * selectedHour must be 0..23 because it indexes hourlyTextKeys directly; a day of -1 reads the
     * unprefixed key.
     */
    public static String readCurrentHourText(Context context) {
        if (instance == null) {
            instance = getInstance(context);
        }
        if (instance.hourEditTexts == null) {
            instance.initEditTextMap(context);
        }
        String currentText = readHourlyText(instance.selectedDay, context, instance.selectedHour);

        boolean isMusicMode = instance.musicMode;

        return currentText;
    }

    /**
     * Creates the shared instance on first use when a context is given; with a null context and no
     * instance it returns null.
     */
    public static HourlyTextPreference getInstance(Context context) {
        Objects.toString(instance);
        if (instance == null && context != null) {
            instance = new HourlyTextPreference(context, null);
        }
        return instance;
    }

    /**
     * Allocates all-false 7x24 selection arrays only when they are missing, so arrays already
     * shared with UseTimePreference are kept.
     */
    public final void initHourSelectionArrays() {
        if (this.useTimeHourSelections == null) {
            this.useTimeHourSelections = new boolean[7][24];
        }
        if (this.hourSelections == null) {
            this.hourSelections = new boolean[7][24];
        }
    }

    /**
     * Reloads every cell from storage: 7 days x 24 hours x 3 kinds, which is 504 reads. Each value
     * goes into both the working arrays and the snapshot maps. Snapshot maps are rebuilt only when
     * their array or a backing map is missing, and working arrays are allocated only when null.
     * Reloading overwrites any unsaved edits in the working arrays.
     */
    public final void loadAllHourlyTextsAndUseTime(Context context) {
        if (savedHourlyTexts == null
                || hourlyTextMapDay0 == null || hourlyTextMapDay1 == null
                || hourlyTextMapDay2 == null || hourlyTextMapDay3 == null
                || hourlyTextMapDay4 == null || hourlyTextMapDay5 == null
                || hourlyTextMapDay6 == null) {
            hourlyTextMapDay0 = new ConcurrentHashMap<>();
            hourlyTextMapDay1 = new ConcurrentHashMap<>();
            hourlyTextMapDay2 = new ConcurrentHashMap<>();
            hourlyTextMapDay3 = new ConcurrentHashMap<>();
            hourlyTextMapDay4 = new ConcurrentHashMap<>();
            hourlyTextMapDay5 = new ConcurrentHashMap<>();
            hourlyTextMapDay6 = new ConcurrentHashMap<>();
            savedHourlyTexts = new ConcurrentHashMap[]{hourlyTextMapDay0, hourlyTextMapDay1, hourlyTextMapDay2, hourlyTextMapDay3, hourlyTextMapDay4, hourlyTextMapDay5, hourlyTextMapDay6};

        }

        if (this.savedMusicNames == null
                || musicNameMapDay0 == null || musicNameMapDay1 == null
                || musicNameMapDay2 == null || musicNameMapDay3 == null
                || musicNameMapDay4 == null || musicNameMapDay5 == null
                || musicNameMapDay6 == null) {
            musicNameMapDay0 = new ConcurrentHashMap<>();
            musicNameMapDay1 = new ConcurrentHashMap<>();
            musicNameMapDay2 = new ConcurrentHashMap<>();
            musicNameMapDay3 = new ConcurrentHashMap<>();
            musicNameMapDay4 = new ConcurrentHashMap<>();
            musicNameMapDay5 = new ConcurrentHashMap<>();
            musicNameMapDay6 = new ConcurrentHashMap<>();

            savedMusicNames = new ConcurrentHashMap[]{musicNameMapDay0, musicNameMapDay1, musicNameMapDay2, musicNameMapDay3, musicNameMapDay4, musicNameMapDay5, musicNameMapDay6};
        }

        if (this.savedMusicTitles == null
                || musicNameMapDay0 == null || musicTitleMapDay1 == null
                || musicTitleMapDay2 == null || musicTitleMapDay3 == null
                || musicTitleMapDay4 == null || musicTitleMapDay5 == null
                || musicTitleMapDay6 == null) {
            musicTitleMapDay1 = new ConcurrentHashMap<>();
            musicTitleMapDay2 = new ConcurrentHashMap<>();
            musicTitleMapDay3 = new ConcurrentHashMap<>();
            musicTitleMapDay4 = new ConcurrentHashMap<>();
            musicTitleMapDay5 = new ConcurrentHashMap<>();
            musicTitleMapDay6 = new ConcurrentHashMap<>();

            savedMusicTitles = new ConcurrentHashMap[]{new ConcurrentHashMap<>(), musicTitleMapDay1, musicTitleMapDay2, musicTitleMapDay3, musicTitleMapDay4, musicTitleMapDay5, musicTitleMapDay6};
        }

        // Working arrays are created only when missing; existing arrays have every cell
        // overwritten by the loop below.
        if (this.hourlyTexts == null) {
            this.hourlyTexts = new String[7][24];
        }

        if (this.musicNames == null) {
            this.musicNames = new String[7][24];
        }

        if (this.musicTitles == null) {
            this.musicTitles = new String[7][24];
        }

        // For each day the values are read first and then copied into that day's snapshot, so the
        // working value and the snapshot start out equal and collectChangedText reports no change
        // until a field differs.
        for (int day = 0; day < 7; day++) {
            this.hourlyTexts[day][0] = readHourlyText(day, context, 0);
            this.hourlyTexts[day][1] = readHourlyText(day, context, 1);
            this.hourlyTexts[day][2] = readHourlyText(day, context, 2);
            this.hourlyTexts[day][3] = readHourlyText(day, context, 3);
            this.hourlyTexts[day][4] = readHourlyText(day, context, 4);
            this.hourlyTexts[day][5] = readHourlyText(day, context, 5);
            this.hourlyTexts[day][6] = readHourlyText(day, context, 6);
            this.hourlyTexts[day][7] = readHourlyText(day, context, 7);
            this.hourlyTexts[day][8] = readHourlyText(day, context, 8);
            this.hourlyTexts[day][9] = readHourlyText(day, context, 9);
            this.hourlyTexts[day][10] = readHourlyText(day, context, 10);
            this.hourlyTexts[day][11] = readHourlyText(day, context, 11);
            this.hourlyTexts[day][12] = readHourlyText(day, context, 12);
            this.hourlyTexts[day][13] = readHourlyText(day, context, 13);
            this.hourlyTexts[day][14] = readHourlyText(day, context, 14);
            this.hourlyTexts[day][15] = readHourlyText(day, context, 15);
            this.hourlyTexts[day][16] = readHourlyText(day, context, 16);
            this.hourlyTexts[day][17] = readHourlyText(day, context, 17);
            this.hourlyTexts[day][18] = readHourlyText(day, context, 18);
            this.hourlyTexts[day][19] = readHourlyText(day, context, 19);
            this.hourlyTexts[day][20] = readHourlyText(day, context, 20);
            this.hourlyTexts[day][21] = readHourlyText(day, context, 21);
            this.hourlyTexts[day][22] = readHourlyText(day, context, 22);
            this.hourlyTexts[day][23] = readHourlyText(day, context, 23);

            savedHourlyTexts[day].put(0, this.hourlyTexts[day][0]);
            savedHourlyTexts[day].put(1, this.hourlyTexts[day][1]);
            savedHourlyTexts[day].put(2, this.hourlyTexts[day][2]);
            savedHourlyTexts[day].put(3, this.hourlyTexts[day][3]);
            savedHourlyTexts[day].put(4, this.hourlyTexts[day][4]);
            savedHourlyTexts[day].put(5, this.hourlyTexts[day][5]);
            savedHourlyTexts[day].put(6, this.hourlyTexts[day][6]);
            savedHourlyTexts[day].put(7, this.hourlyTexts[day][7]);
            savedHourlyTexts[day].put(8, this.hourlyTexts[day][8]);
            savedHourlyTexts[day].put(9, this.hourlyTexts[day][9]);
            savedHourlyTexts[day].put(10, this.hourlyTexts[day][10]);
            savedHourlyTexts[day].put(11, this.hourlyTexts[day][11]);
            savedHourlyTexts[day].put(12, this.hourlyTexts[day][12]);
            savedHourlyTexts[day].put(13, this.hourlyTexts[day][13]);
            savedHourlyTexts[day].put(14, this.hourlyTexts[day][14]);
            savedHourlyTexts[day].put(15, this.hourlyTexts[day][15]);
            savedHourlyTexts[day].put(16, this.hourlyTexts[day][16]);
            savedHourlyTexts[day].put(17, this.hourlyTexts[day][17]);
            savedHourlyTexts[day].put(18, this.hourlyTexts[day][18]);
            savedHourlyTexts[day].put(19, this.hourlyTexts[day][19]);
            savedHourlyTexts[day].put(20, this.hourlyTexts[day][20]);
            savedHourlyTexts[day].put(21, this.hourlyTexts[day][21]);
            savedHourlyTexts[day].put(22, this.hourlyTexts[day][22]);
            savedHourlyTexts[day].put(23, this.hourlyTexts[day][23]);

            this.musicNames[day][0] = readMusicName(day, context, 0);
            this.musicNames[day][1] = readMusicName(day, context, 1);
            this.musicNames[day][2] = readMusicName(day, context, 2);
            this.musicNames[day][3] = readMusicName(day, context, 3);
            this.musicNames[day][4] = readMusicName(day, context, 4);
            this.musicNames[day][5] = readMusicName(day, context, 5);
            this.musicNames[day][6] = readMusicName(day, context, 6);
            this.musicNames[day][7] = readMusicName(day, context, 7);
            this.musicNames[day][8] = readMusicName(day, context, 8);
            this.musicNames[day][9] = readMusicName(day, context, 9);
            this.musicNames[day][10] = readMusicName(day, context, 10);
            this.musicNames[day][11] = readMusicName(day, context, 11);
            this.musicNames[day][12] = readMusicName(day, context, 12);
            this.musicNames[day][13] = readMusicName(day, context, 13);
            this.musicNames[day][14] = readMusicName(day, context, 14);
            this.musicNames[day][15] = readMusicName(day, context, 15);
            this.musicNames[day][16] = readMusicName(day, context, 16);
            this.musicNames[day][17] = readMusicName(day, context, 17);
            this.musicNames[day][18] = readMusicName(day, context, 18);
            this.musicNames[day][19] = readMusicName(day, context, 19);
            this.musicNames[day][20] = readMusicName(day, context, 20);
            this.musicNames[day][21] = readMusicName(day, context, 21);
            this.musicNames[day][22] = readMusicName(day, context, 22);
            this.musicNames[day][23] = readMusicName(day, context, 23);

            savedMusicNames[day].put(0, this.musicNames[day][0]);
            savedMusicNames[day].put(1, this.musicNames[day][1]);
            savedMusicNames[day].put(2, this.musicNames[day][2]);
            savedMusicNames[day].put(3, this.musicNames[day][3]);
            savedMusicNames[day].put(4, this.musicNames[day][4]);
            savedMusicNames[day].put(5, this.musicNames[day][5]);
            savedMusicNames[day].put(6, this.musicNames[day][6]);
            savedMusicNames[day].put(7, this.musicNames[day][7]);
            savedMusicNames[day].put(8, this.musicNames[day][8]);
            savedMusicNames[day].put(9, this.musicNames[day][9]);
            savedMusicNames[day].put(10, this.musicNames[day][10]);
            savedMusicNames[day].put(11, this.musicNames[day][11]);
            savedMusicNames[day].put(12, this.musicNames[day][12]);
            savedMusicNames[day].put(13, this.musicNames[day][13]);
            savedMusicNames[day].put(14, this.musicNames[day][14]);
            savedMusicNames[day].put(15, this.musicNames[day][15]);
            savedMusicNames[day].put(16, this.musicNames[day][16]);
            savedMusicNames[day].put(17, this.musicNames[day][17]);
            savedMusicNames[day].put(18, this.musicNames[day][18]);
            savedMusicNames[day].put(19, this.musicNames[day][19]);
            savedMusicNames[day].put(20, this.musicNames[day][20]);
            savedMusicNames[day].put(21, this.musicNames[day][21]);
            savedMusicNames[day].put(22, this.musicNames[day][22]);
            savedMusicNames[day].put(23, this.musicNames[day][23]);

            this.musicTitles[day][0] = readMusicTitle(day, context, 0);
            this.musicTitles[day][1] = readMusicTitle(day, context, 1);
            this.musicTitles[day][2] = readMusicTitle(day, context, 2);
            this.musicTitles[day][3] = readMusicTitle(day, context, 3);
            this.musicTitles[day][4] = readMusicTitle(day, context, 4);
            this.musicTitles[day][5] = readMusicTitle(day, context, 5);
            this.musicTitles[day][6] = readMusicTitle(day, context, 6);
            this.musicTitles[day][7] = readMusicTitle(day, context, 7);
            this.musicTitles[day][8] = readMusicTitle(day, context, 8);
            this.musicTitles[day][9] = readMusicTitle(day, context, 9);
            this.musicTitles[day][10] = readMusicTitle(day, context, 10);
            this.musicTitles[day][11] = readMusicTitle(day, context, 11);
            this.musicTitles[day][12] = readMusicTitle(day, context, 12);
            this.musicTitles[day][13] = readMusicTitle(day, context, 13);
            this.musicTitles[day][14] = readMusicTitle(day, context, 14);
            this.musicTitles[day][15] = readMusicTitle(day, context, 15);
            this.musicTitles[day][16] = readMusicTitle(day, context, 16);
            this.musicTitles[day][17] = readMusicTitle(day, context, 17);
            this.musicTitles[day][18] = readMusicTitle(day, context, 18);
            this.musicTitles[day][19] = readMusicTitle(day, context, 19);
            this.musicTitles[day][20] = readMusicTitle(day, context, 20);
            this.musicTitles[day][21] = readMusicTitle(day, context, 21);
            this.musicTitles[day][22] = readMusicTitle(day, context, 22);
            this.musicTitles[day][23] = readMusicTitle(day, context, 23);

            savedMusicTitles[day].put(0, this.musicTitles[day][0]);
            savedMusicTitles[day].put(1, this.musicTitles[day][1]);
            savedMusicTitles[day].put(2, this.musicTitles[day][2]);
            savedMusicTitles[day].put(3, this.musicTitles[day][3]);
            savedMusicTitles[day].put(4, this.musicTitles[day][4]);
            savedMusicTitles[day].put(5, this.musicTitles[day][5]);
            savedMusicTitles[day].put(6, this.musicTitles[day][6]);
            savedMusicTitles[day].put(7, this.musicTitles[day][7]);
            savedMusicTitles[day].put(8, this.musicTitles[day][8]);
            savedMusicTitles[day].put(9, this.musicTitles[day][9]);
            savedMusicTitles[day].put(10, this.musicTitles[day][10]);
            savedMusicTitles[day].put(11, this.musicTitles[day][11]);
            savedMusicTitles[day].put(12, this.musicTitles[day][12]);
            savedMusicTitles[day].put(13, this.musicTitles[day][13]);
            savedMusicTitles[day].put(14, this.musicTitles[day][14]);
            savedMusicTitles[day].put(15, this.musicTitles[day][15]);
            savedMusicTitles[day].put(16, this.musicTitles[day][16]);
            savedMusicTitles[day].put(17, this.musicTitles[day][17]);
            savedMusicTitles[day].put(18, this.musicTitles[day][18]);
            savedMusicTitles[day].put(19, this.musicTitles[day][19]);
            savedMusicTitles[day].put(20, this.musicTitles[day][20]);
            savedMusicTitles[day].put(21, this.musicTitles[day][21]);
            savedMusicTitles[day].put(22, this.musicTitles[day][22]);
            savedMusicTitles[day].put(23, this.musicTitles[day][23]);
        }
    }

    /**
     * Allocates missing change flags and working arrays, filling the string arrays with "" so that
     * later equalsIgnoreCase calls never see null. musicTitles is left for
     * loadAllHourlyTextsAndUseTime to allocate. Arrays that already exist keep their contents.
     */
    public final void initDayArrays() {
        if (dayTextChanged == null) {
            dayTextChanged = new boolean[]{false, false, false, false, false, false, false};
        }
        if (dayMusicChanged == null) {
            dayMusicChanged = new boolean[]{false, false, false, false, false, false, false};
        }
        if (hourlyTextChanged == null) {
            hourlyTextChanged = new boolean[7][24];
        }
        if (hourlyTexts == null) {
            hourlyTexts = new String[7][24];
            for (int day = 0; day < 7; day++) {
                for (int hour = 0; hour < 24; hour++) {
                    hourlyTexts[day][hour] = "";
                }
            }
        }
        if (musicNames == null) {
            musicNames = new String[7][24];
            for (int day = 0; day < 7; day++) {
                for (int hour = 0; hour < 24; hour++) {
                    musicNames[day][hour] = "";
                }
            }
        }
        if (musicNameChanged == null) {
            musicNameChanged = new boolean[7][24];
            for (int day = 0; day < 7; day++) {
                for (int hour = 0; hour < 24; hour++) {
                    musicNameChanged[day][hour] = false;
                }
            }
        }
    }

    /**
     * Clears the seven visited-day flags, or allocates them when missing. An array shorter than 7
     * stops the clearing, is logged, and keeps the entries already cleared.
     */
    public final void initRadioSelected() {
        if (dayRadioSelected != null) {
            try {
                for (int day = 0; day < 7; day++) {
                    dayRadioSelected[day] = false;
                }
            } catch (IndexOutOfBoundsException e) {
                AppUtils.logError(context, "initRadioSelectedItem() ", e.getMessage());
                return;
            }
        } else {
            dayRadioSelected = new boolean[]{false, false, false, false, false, false, false};
        }
    }

    /**
     * True when the paid-music flag is set, or when the alarm's cell has a music file name. While
     * the active player carries the preview request code 1001, the name comes from the selected
     * hour's working value instead of storage. With a null alarm only the paid flag counts.
     */
    public final boolean hasPlayableContent(Context context, Alarm alarm) {
        String musicName;
        boolean isPaid = PrefUtils.getBoolean(context, "alert_for_hourly_music_paid", false);
        boolean hasMusicFile = false;
        if (alarm != null) {
            AlarmSoundPlayer player = AlarmSoundPlayer.instance;
            if (player != null && player.requestCode == 1001) {
                musicName = getMusicNameAt(true);
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(alarm.time);
                int dayOfWeek = PrefUtils.toDayIndex(cal.get(Calendar.DAY_OF_WEEK));
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                musicName = readMusicName(dayOfWeek, context, hour);
            }
            hasMusicFile = !TextUtils.isEmpty(musicName);
        }
        return isPaid || hasMusicFile;
    }

    /**
     * Builds the hour-to-field map, inflating the layout through createDialogView when the fields
     * are still unbound. The returned view is not stored here; only the fields it binds are used.
     * ConcurrentHashMap rejects null values, so every editText_<hour> must exist in the layout or
     * the put calls throw.
     */
    public final void initEditTextMap(Context context) {
        if (hourEditTexts == null) {
            hourEditTexts = new ConcurrentHashMap<>();
        }

        if (hourEditText0 == null) {
            try {
                createDialogView(context);
            } catch (NullPointerException | UnsupportedOperationException | InflateException e) {
                AppUtils.logError(context, "putAllHourlyEditTextHash() " + e.getMessage());
                return;
            }
        }

        // If inflation produced no fields, the map is left as it is, possibly empty, and callers'
        // per-hour lookups return null.
        if (hourEditText0 == null) {
            return;
        }

        hourEditTexts.put(0, hourEditText0);
        hourEditTexts.put(1, hourEditText1);
        hourEditTexts.put(2, hourEditText2);
        hourEditTexts.put(3, hourEditText3);
        hourEditTexts.put(4, hourEditText4);
        hourEditTexts.put(5, hourEditText5);
        hourEditTexts.put(6, hourEditText6);
        hourEditTexts.put(7, hourEditText7);
        hourEditTexts.put(8, hourEditText8);
        hourEditTexts.put(9, hourEditText9);
        hourEditTexts.put(10, hourEditText10);
        hourEditTexts.put(11, hourEditText11);
        hourEditTexts.put(12, hourEditText12);
        hourEditTexts.put(13, hourEditText13);
        hourEditTexts.put(14, hourEditText14);
        hourEditTexts.put(15, hourEditText15);
        hourEditTexts.put(16, hourEditText16);
        hourEditTexts.put(17, hourEditText17);
        hourEditTexts.put(18, hourEditText18);
        hourEditTexts.put(19, hourEditText19);
        hourEditTexts.put(20, hourEditText20);
        hourEditTexts.put(21, hourEditText21);
        hourEditTexts.put(22, hourEditText22);
        hourEditTexts.put(23, hourEditText23);
    }

    /**
     * Inflates the dialog layout, binds every control into the fields, styles it for the theme and
     * mode, attaches the button handlers, and returns the root, or null when there is no inflater
     * or inflation fails. Each call rebinds the fields to the new copy, so they always point into
     * the most recently inflated view, whichever one is on screen.
     */
    public final View createDialogView(Context context) {
        Objects.toString(dialogView);
        LayoutInflater inflater;
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            return null;
        }
        if (inflater == null) {
            AppUtils.logError(context, "setDialogLayout inflate is null");
            return null;
        }

        View localDialogView;

        try {
            localDialogView = inflater.inflate(R.layout.z_sentence_hourly_dialog, null, false);
        } catch (UnsupportedOperationException e) {
            AppUtils.logError(context, "setDialogLayout UnsupportedOperationException " + e.getLocalizedMessage());
            return null;

        } catch (InflateException e) {
            AppUtils.logError(context, "setDialogLayout " + e.getLocalizedMessage());
            return null;
        }

        LinearLayout radioFrame = (LinearLayout) localDialogView.findViewById(R.id.hourly_text_radio_include);
        try {
            // The content container is kept so that WaitDialogShowListener can record its height.
            coordinatorLayout = (ViewGroup) localDialogView.findViewById(R.id.hourly_sentence_content);
        } catch (UnsupportedOperationException e) {
            AppUtils.logError(this.context, "setDialogLayout() UnsupportedOperationException 2", e.getMessage());
        }

        rootLayout = (LinearLayout) localDialogView.findViewById(R.id.hourly_sentence_root_view);
        listLayout = (RelativeLayout) localDialogView.findViewById(R.id.scrollViewList);
        boardLayout = (RelativeLayout) localDialogView.findViewById(R.id.hourly_sentence_board);

        amLabel = (TextView) localDialogView.findViewById(R.id.textview_dialog_am);
        pmLabel = (TextView) localDialogView.findViewById(R.id.textview_dialog_pm);

        playButton = (ImageButton) localDialogView.findViewById(R.id.hourly_sentence_play_button);
        AppUtils.setGradientBackground(AppUtils.getGradientStartColor(context), AppUtils.getGradientEndColor(context), context, playButton);

        useButton = (ImageButton) localDialogView.findViewById(R.id.hourly_sentence_use_button);
        initButton = (ImageButton) localDialogView.findViewById(R.id.hourly_sentence_init_button);
        defaultMessageView = (TextView) localDialogView.findViewById(R.id.hourly_sentence_default_message);
        hourlyMessageView = (TextView) localDialogView.findViewById(R.id.hourly_sentence_hourly_message);
        hourlyLabel = (TextView) localDialogView.findViewById(R.id.hourly_sentence_hourly_label);
        daysView = (TextView) localDialogView.findViewById(R.id.hourly_sentence_days);
        sttButton = (ImageButton) localDialogView.findViewById(R.id.hourly_sentence_stt);
        yesButton = (Button) localDialogView.findViewById(R.id.hourly_sentence_yes);
        noButton = (Button) localDialogView.findViewById(R.id.hourly_sentence_no);
        resetButton = (Button) localDialogView.findViewById(R.id.hourly_sentence_initialization);
        scrollView = (ScrollView) localDialogView.findViewById(R.id.scrollView);

        hourEditText0 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_0);
        hourEditText1 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_1);
        hourEditText2 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_2);
        hourEditText3 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_3);
        hourEditText4 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_4);
        hourEditText5 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_5);
        hourEditText6 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_6);
        hourEditText7 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_7);
        hourEditText8 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_8);
        hourEditText9 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_9);
        hourEditText10 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_10);
        hourEditText11 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_11);
        hourEditText12 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_12);
        hourEditText13 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_13);
        hourEditText14 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_14);
        hourEditText15 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_15);
        hourEditText16 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_16);
        hourEditText17 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_17);
        hourEditText18 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_18);
        hourEditText19 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_19);
        hourEditText20 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_20);
        hourEditText21 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_21);
        hourEditText22 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_22);
        hourEditText23 = (AppCompatEditText) localDialogView.findViewById(R.id.editText_23);

        // Music buttons, full-edit buttons and hour labels are bound from this same view, so all
        // per-hour controls belong to one copy of the layout.
        bindMusicButtons(context, localDialogView);

        // Initial state of the use toggle from the speak-hourly setting; the musicMode branch
        // further down replaces it.
        if (PrefUtils.isSpeakHourlyOn(context)) {
            useButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
            useButton.setTag(Boolean.TRUE);
        } else {
            useButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
            useButton.setTag(Boolean.FALSE);
        }

        // First play handler: marks a preview as requested and runs doPreview.
        // WaitDialogAsyncTask.onPostExecute later replaces it with PreviewButtonListener.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                previewRequested = true;
                doPreview(view);
            }
        });

        // Save handler. Music mode needs the pro version and otherwise only shows a toast;
        // everything else runs SaveAsyncTask on the thread pool against the shared instance.
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view4) {

                if (musicMode && !BillingHelper.ProVersionChecker.isProVersion(context)) {
                    PrefUtils.showToast(R.string.settings_inapp_sub_music_toast, view4.getContext(), false);
                    return;
                }
                new SaveAsyncTask(getInstance(context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        TextView titleText = (TextView) localDialogView.findViewById(R.id.textView_sentence_title);

        // In the dark theme the title, buttons, day label and AM/PM labels are switched to a light
        // grey, and the containers to the dark primary color.
        if (AppUtils.isDarkTheme(context)) {
            titleText.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            yesButton.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            noButton.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            resetButton.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            daysView.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            rootLayout.setBackgroundColor(AppUtils.getColor(context, R.color.colorPrimaryDark));
            listLayout.setBackgroundColor(AppUtils.getColor(context, R.color.colorPrimaryDark));
            ImageView icon = (ImageView) localDialogView.findViewById(R.id.imageView_sentence_title_icon);
            icon.setImageResource(AppUtils.isDarkTheme(context) ? R.drawable.ic_people_white_24dp : R.drawable.ic_people_black_24dp);
            amLabel.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            pmLabel.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
        }

        // Music mode retitles the dialog, swaps the icon and relabels the button that opens the
        // apply-to-all dialog.
        if (musicMode) {
            titleText.setText(R.string.hourly_music_title_setting);
            ImageView icon = (ImageView) localDialogView.findViewById(R.id.imageView_sentence_title_icon);
            icon.setImageResource(AppUtils.isDarkTheme(context) ? R.drawable.ic_queue_music_white_24dp : R.drawable.ic_queue_music_black_24dp);
            resetButton.setText(R.string.sentence_all_time_to_go_music);
        }

        // Opens the apply dialog with the current hour's field as the source (fromCurrentHour =
        // true).
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view4) {

                showApplyAllTimeDialog(HourlyTextPreference.this, context, true);
            }
        });

        // Cancel path: a toast, then cancelling the dialog, which also makes
        // WaitDialogCancelListener run its close sequence. After that CloseHourlyDialogRunnable
        // runs on a new thread and closeHourlyDialog2(false) runs here.
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view4) {

                PrefUtils.showToast(0, 10L, context, context.getString(android.R.string.cancel));

                if (HourlyTextPreference.this.dialog != null && HourlyTextPreference.this.dialog.isShowing()) {
                    HourlyTextPreference.this.dialog.cancel();
                }
                new Thread(new CloseHourlyDialogRunnable(HourlyTextPreference.this)).start();
                closeHourlyDialog2(false);
            }
        });

        // Asks for confirmation before resetting; the positive button is handled by
        // ResetConfirmListener and the negative one only dismisses.
        initButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view4) {

                PrefUtils.clickFeedback(context);

                AppUtils.setGradientBackground(AppUtils.getGradientStartColor(context), AppUtils.getGradientEndColor(context), context, view4);

                HourlyTextPreference.this.context = context;

                AlertDialog.Builder builder = new AlertDialog.Builder(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
                builder.setTitle(R.string.sentence_all_reset);
                String resetText = HourlyTextPreference.this.context.getString(R.string.sentence_all_init_question);
                builder.setMessage(resetText);
                builder.setIcon(AppUtils.isDarkTheme(context) ? R.drawable.ic_people_white_24dp : R.drawable.ic_people_black_24dp);
                builder.setNegativeButton(android.R.string.no, new DismissClickListener());

                builder.setPositiveButton(android.R.string.yes, new ResetConfirmListener(HourlyTextPreference.this));

                AlertDialog resetDialog = builder.create();
                resetDialog.setOnShowListener(new ResetDialogShowListener(HourlyTextPreference.this, context, resetDialog));
                resetDialog.show();
            }
        });

        // In music mode the toggle's Boolean tag starts from the stored "use hourly music"
        // setting, which defaults to true.
        if (musicMode) {

            boolean useMusic = PrefUtils.getBoolean(context, "key_settings_use_hourly_music", true);
            useButton.setTag(Boolean.valueOf(useMusic));
            useButton.setImageResource(R.drawable.ic_queue_music_white_24dp);
        } else {

            if (PrefUtils.isSpeakHourlyOn(context)) {
                useButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                useButton.setTag(Boolean.TRUE);
            } else {
                useButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
                useButton.setTag(Boolean.FALSE);
            }
        }

        // Flips the toggle's Boolean tag, tint and toast without persisting anything.
        // SaveAsyncTask.onPostExecute later reads the tag: true turns speaking on, false asks the
        // user to confirm.
        useButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view4) {

                PrefUtils.clickFeedback(context);

                AppUtils.setGradientBackground(AppUtils.getGradientStartColor(context), AppUtils.getGradientEndColor(context), context, view4);

                boolean currentState;
                if (useButton != null) {
                    // The tag is always set to a Boolean above before this handler can run, so the
                    // unboxing does not see null.
                    currentState = (Boolean) useButton.getTag();
                } else {
                    currentState = true;
                }

                String eventKey = musicMode ? "Use Hourly Music" : "Speak Hourly Button";
                PrefUtils.logEvent(context, "[HOURLY_TEXT]", eventKey, "" + !currentState);
                int musicIcon = R.drawable.ic_queue_music_white_24dp;
                // When it was on, it turns off with a black tint; when it was off, it turns on
                // with a white tint. The icon is the same in both cases, so only the tint and tag
                // show the state.
                if (currentState) {
                    int toastMsgRes = musicMode ? R.string.settings_do_not_use_hourly_music_behavior : R.string.settings_do_not_speak_hourly_sentence_behavior;
                    PrefUtils.showToast(0, 100L, context, context.getString(toastMsgRes));

                    useButton.setTag(Boolean.FALSE);
                    useButton.setImageResource(!musicMode ? R.drawable.ic_record_voice_over_white_24dp : musicIcon);
                    useButton.setColorFilter(ContextCompat.getColor(HourlyTextPreference.this.context, R.color.black));
                } else {
                    int toastMsgRes = musicMode ? R.string.settings_do_use_hourly_music_behavior : R.string.settings_do_speak_hourly_sentence_behavior;
                    PrefUtils.showToast(0, 100L, context, context.getString(toastMsgRes));

                    useButton.setTag(Boolean.TRUE);
                    useButton.setImageResource(!musicMode ? R.drawable.ic_record_voice_over_white_24dp : musicIcon);
                    useButton.setColorFilter(ContextCompat.getColor(HourlyTextPreference.this.context, R.color.white));
                }
            }
        });

        useButton.setVisibility(View.VISIBLE);

        AppUtils.setBackgroundDrawable(titleLayout,
                AppUtils.getButtonBackground(context, GradientDrawable.Orientation.TOP_BOTTOM));

        // Board background: a right-to-left gradient from the accent color to the gradient end
        // color, with a 20 px corner radius and a 4 px stroke in the end color. GradientDrawable
        // takes both values in pixels.
        final RelativeLayout layoutForBg = boardLayout;

        final float CORNER_RADIUS = 20.0F;
        final GradientDrawable.Orientation ORIENTATION = GradientDrawable.Orientation.RIGHT_LEFT;

        GradientDrawable gradientBg = new GradientDrawable(
                ORIENTATION,
                new int[]{AppUtils.getAccentColor(context), AppUtils.getGradientEndColor(context)}
        );
        gradientBg.setShape(GradientDrawable.RECTANGLE);
        gradientBg.setCornerRadius(CORNER_RADIUS);

        final int STROKE_WIDTH = 4;
        gradientBg.setStroke(STROKE_WIDTH, AppUtils.getGradientEndColor(context));

        AppUtils.setBackgroundDrawable(layoutForBg, gradientBg);

        AppUtils.setGradientBackground(AppUtils.getGradientStartColor(context), AppUtils.getGradientEndColor(context), context, useButton);
        AppUtils.setGradientBackground(AppUtils.getGradientStartColor(context), AppUtils.getGradientEndColor(context), context, initButton);
        defaultMessageView.setText(ReminderUtils.getDefaultText2(context, true));
        defaultMessageView.setSelected(true);
        radioFrame.setVisibility(View.VISIBLE);
        amLabel.hasFocusable();
        amLabel.requestFocus();
        // The ads container is looked up now but hidden only at the end, after the speech handler
        // is attached.
        final LinearLayout adsLayout = (LinearLayout) localDialogView.findViewById(R.id.hourly_text_ads_layout);
        // Starts system speech recognition in the user's default language through
        // DashBoardActivity with request code 210, so the result is delivered to that activity's
        // onActivityResult. The handler does nothing if that activity is gone, and shows a toast
        // when no recogniser app is installed.
        sttButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view3) {
                DashBoardActivity dashboardActivity = DashBoardActivity.instance;
                if (dashboardActivity == null) {
                    return;
                }

                try {
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("calling_package", "com.evtavo.hourlyreminder");
                    intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault());
                    SpeechRecognizer.createSpeechRecognizer(dashboardActivity);
                    DashBoardActivity activity = DashBoardActivity.instance;
                    if (activity != null) {
                        activity.startActivityForResult(intent, 210);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(dashboardActivity, R.string.not_support_yet, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    AppUtils.logError(dashboardActivity, "SpeechRecognizer() " + e.getMessage());
                }
            }
        });
        if (adsLayout != null) {
            adsLayout.setVisibility(View.GONE);
        }
        return localDialogView;
    }

    /**
     * For each hour it attaches the focus listener to the field, and the click listener plus 10 px
     * padding to the hour label found by its "time_<hour>" resource name. It then mirrors the
     * selected hour's text into hourlyMessageView and adds the text watcher to every field. A
     * missing dialogView is built on the way, which also rebinds the field members to that new
     * view.
     */
    public final void setTimeListeners() {

        for (int i = 0; i < 24; i++) {
            EditText edit = this.hourEditTexts.get(i);
            if (edit != null) {
                edit.setOnFocusChangeListener(this.focusListener);
            }
            String timeId = "time_" + i;
            // The id is resolved by name at run time, so the labels must keep the time_0..time_23
            // ids.
            int resId = this.context.getResources().getIdentifier(timeId, "id", "com.evtavo.hourlyreminder");

            if (this.dialogView == null) {
                this.dialogView = createDialogView(this.context);
            }
            TextView timeView = this.dialogView != null ? (TextView) this.dialogView.findViewById(resId) : null;
            if (timeView != null) {
                timeView.setOnClickListener(this.timeClickListener);
                timeView.setPadding(10, 10, 10, 10);

            }
        }
        // selectedHour may be -1 or 24; the map then returns null and the message view is left as
        // it is.
        try {
            EditText currentEdit = this.hourEditTexts.get(this.selectedHour);
            if (this.hourlyMessageView != null && currentEdit != null) {
                this.hourlyMessageView.setText(currentEdit.getText());
            }
        } catch (Exception e) {
            AppUtils.logError(this.context, e.getMessage());
        }
        if (this.hourEditTexts != null) {
            // The loop is bounded by the map size, which is 24 when all fields are bound and 0
            // when inflation failed.
            for (int i = 0; i < this.hourEditTexts.size(); i++) {
                EditText edit = this.hourEditTexts.get(i);
                if (edit != null) {
                    edit.addTextChangedListener(this.textWatcher);

                }
            }
        }
    }

    /**
     * Binds the 24 music buttons, 24 full-edit buttons and 24 hour labels from parent. When parent
     * is null it inflates a separate copy of the layout, whose views are not the ones shown in the
     * dialog. A missing inflater or unsupported inflation is thrown to the caller, and in sentence
     * mode every music button is hidden.
     */
    public final void bindMusicButtons(Context context, View parent) {
        if (parent == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                throw new NullPointerException("setFullMusicButton layoutInflater : null");
            }
            try {
                parent = layoutInflater.inflate(R.layout.z_sentence_hourly_dialog, null);
            } catch (UnsupportedOperationException e) {
                throw new UnsupportedOperationException("setFullMusicButton UnsupportedOperationException");
            }
        }
        musicButtons[0] = (ImageButton) parent.findViewById(R.id.music_button_0);
        musicButtons[1] = (ImageButton) parent.findViewById(R.id.music_button_1);
        musicButtons[2] = (ImageButton) parent.findViewById(R.id.music_button_2);
        musicButtons[3] = (ImageButton) parent.findViewById(R.id.music_button_3);
        musicButtons[4] = (ImageButton) parent.findViewById(R.id.music_button_4);
        musicButtons[5] = (ImageButton) parent.findViewById(R.id.music_button_5);
        musicButtons[6] = (ImageButton) parent.findViewById(R.id.music_button_6);
        musicButtons[7] = (ImageButton) parent.findViewById(R.id.music_button_7);
        musicButtons[8] = (ImageButton) parent.findViewById(R.id.music_button_8);
        musicButtons[9] = (ImageButton) parent.findViewById(R.id.music_button_9);
        musicButtons[10] = (ImageButton) parent.findViewById(R.id.music_button_10);
        musicButtons[11] = (ImageButton) parent.findViewById(R.id.music_button_11);
        musicButtons[12] = (ImageButton) parent.findViewById(R.id.music_button_12);
        musicButtons[13] = (ImageButton) parent.findViewById(R.id.music_button_13);
        musicButtons[14] = (ImageButton) parent.findViewById(R.id.music_button_14);
        musicButtons[15] = (ImageButton) parent.findViewById(R.id.music_button_15);
        musicButtons[16] = (ImageButton) parent.findViewById(R.id.music_button_16);
        musicButtons[17] = (ImageButton) parent.findViewById(R.id.music_button_17);
        musicButtons[18] = (ImageButton) parent.findViewById(R.id.music_button_18);
        musicButtons[19] = (ImageButton) parent.findViewById(R.id.music_button_19);
        musicButtons[20] = (ImageButton) parent.findViewById(R.id.music_button_20);
        musicButtons[21] = (ImageButton) parent.findViewById(R.id.music_button_21);
        musicButtons[22] = (ImageButton) parent.findViewById(R.id.music_button_22);
        musicButtons[23] = (ImageButton) parent.findViewById(R.id.music_button_23);

        fullEditButtons[0] = (ImageButton) parent.findViewById(R.id.full_edit_button_0);
        fullEditButtons[1] = (ImageButton) parent.findViewById(R.id.full_edit_button_1);
        fullEditButtons[2] = (ImageButton) parent.findViewById(R.id.full_edit_button_2);
        fullEditButtons[3] = (ImageButton) parent.findViewById(R.id.full_edit_button_3);
        fullEditButtons[4] = (ImageButton) parent.findViewById(R.id.full_edit_button_4);
        fullEditButtons[5] = (ImageButton) parent.findViewById(R.id.full_edit_button_5);
        fullEditButtons[6] = (ImageButton) parent.findViewById(R.id.full_edit_button_6);
        fullEditButtons[7] = (ImageButton) parent.findViewById(R.id.full_edit_button_7);
        fullEditButtons[8] = (ImageButton) parent.findViewById(R.id.full_edit_button_8);
        fullEditButtons[9] = (ImageButton) parent.findViewById(R.id.full_edit_button_9);
        fullEditButtons[10] = (ImageButton) parent.findViewById(R.id.full_edit_button_10);
        fullEditButtons[11] = (ImageButton) parent.findViewById(R.id.full_edit_button_11);
        fullEditButtons[12] = (ImageButton) parent.findViewById(R.id.full_edit_button_12);
        fullEditButtons[13] = (ImageButton) parent.findViewById(R.id.full_edit_button_13);
        fullEditButtons[14] = (ImageButton) parent.findViewById(R.id.full_edit_button_14);
        fullEditButtons[15] = (ImageButton) parent.findViewById(R.id.full_edit_button_15);
        fullEditButtons[16] = (ImageButton) parent.findViewById(R.id.full_edit_button_16);
        fullEditButtons[17] = (ImageButton) parent.findViewById(R.id.full_edit_button_17);
        fullEditButtons[18] = (ImageButton) parent.findViewById(R.id.full_edit_button_18);
        fullEditButtons[19] = (ImageButton) parent.findViewById(R.id.full_edit_button_19);
        fullEditButtons[20] = (ImageButton) parent.findViewById(R.id.full_edit_button_20);
        fullEditButtons[21] = (ImageButton) parent.findViewById(R.id.full_edit_button_21);
        fullEditButtons[22] = (ImageButton) parent.findViewById(R.id.full_edit_button_22);
        fullEditButtons[23] = (ImageButton) parent.findViewById(R.id.full_edit_button_23);

        // The chained assignment keeps each named hourLabel field and its hourLabelViews slot
        // pointing at the same view.
        hourLabelViews[0] = hourLabel0 = (TextView) parent.findViewById(R.id.time_0);
        hourLabelViews[1] = hourLabel1 = (TextView) parent.findViewById(R.id.time_1);
        hourLabelViews[2] = hourLabel2 = (TextView) parent.findViewById(R.id.time_2);
        hourLabelViews[3] = hourLabel3 = (TextView) parent.findViewById(R.id.time_3);
        hourLabelViews[4] = hourLabel4 = (TextView) parent.findViewById(R.id.time_4);
        hourLabelViews[5] = hourLabel5 = (TextView) parent.findViewById(R.id.time_5);
        hourLabelViews[6] = hourLabel6 = (TextView) parent.findViewById(R.id.time_6);
        hourLabelViews[7] = hourLabel7 = (TextView) parent.findViewById(R.id.time_7);
        hourLabelViews[8] = hourLabel8 = (TextView) parent.findViewById(R.id.time_8);
        hourLabelViews[9] = hourLabel9 = (TextView) parent.findViewById(R.id.time_9);
        hourLabelViews[10] = hourLabel10 = (TextView) parent.findViewById(R.id.time_10);
        hourLabelViews[11] = hourLabel11 = (TextView) parent.findViewById(R.id.time_11);
        hourLabelViews[12] = hourLabel12 = (TextView) parent.findViewById(R.id.time_12);
        hourLabelViews[13] = hourLabel13 = (TextView) parent.findViewById(R.id.time_13);
        hourLabelViews[14] = hourLabel14 = (TextView) parent.findViewById(R.id.time_14);
        hourLabelViews[15] = hourLabel15 = (TextView) parent.findViewById(R.id.time_15);
        hourLabelViews[16] = hourLabel16 = (TextView) parent.findViewById(R.id.time_16);
        hourLabelViews[17] = hourLabel17 = (TextView) parent.findViewById(R.id.time_17);
        hourLabelViews[18] = hourLabel18 = (TextView) parent.findViewById(R.id.time_18);
        hourLabelViews[19] = hourLabel19 = (TextView) parent.findViewById(R.id.time_19);
        hourLabelViews[20] = hourLabel20 = (TextView) parent.findViewById(R.id.time_20);
        hourLabelViews[21] = hourLabel21 = (TextView) parent.findViewById(R.id.time_21);
        hourLabelViews[22] = hourLabel22 = (TextView) parent.findViewById(R.id.time_22);
        hourLabelViews[23] = hourLabel23 = (TextView) parent.findViewById(R.id.time_23);
        // Hiding the buttons in sentence mode needs every music_button id to exist; a null slot
        // throws NullPointerException.
        if (!this.musicMode) {
            for (ImageButton button : this.musicButtons) {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets margins of 0, 10, 0 and -5 px on summaryView, where the negative bottom margin pulls
     * the next view up by 5 px, and shows the day-and-hour label. summaryView must already be
     * assigned.
     */
    public final void updateSummaryView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, -5);
        summaryView.setLayoutParams(params);

        summaryView.setText(buildDayTimeLabel());
    }

    /**
     * Stores a chosen music file name and title into the selected day at pendingHour and flags
     * that cell for saving. In music mode it updates the field text and label colors, sets the
     * note icon on the full-edit or music button, then focuses the field with a fade-in. It does
     * nothing while pendingHour or selectedDay is -1.
     */
    public final void applyChangedMusic(String musicName, String musicTitle) {
        int day = selectedDay;
        if (pendingHour == -1 || day == -1) return;

        if (musicNameChanged == null) initDayArrays();
        Context preferenceContext = getContext();
        // Missing title or name arrays trigger a full reload from storage before the new values
        // are written, so earlier unsaved edits in those arrays are replaced.
        if (musicTitles == null || musicNames == null) loadAllHourlyTextsAndUseTime(preferenceContext);

        musicNames[selectedDay][pendingHour] = musicName;
        musicTitles[selectedDay][pendingHour] = musicTitle;
        musicNameChanged[selectedDay][pendingHour] = true;

        if (hourEditTexts == null) initEditTextMap(preferenceContext);

        if (this.musicMode) {
            // An empty title means the music was cleared: the field shows the "none" hint and the
            // label goes back to its unselected background and grey text.
            if (musicTitle.equalsIgnoreCase("")) {
                EditText editText = hourEditTexts.get(pendingHour);
                if (editText != null) {
                    editText.setHint(context.getString(R.string.hourly_sentence_none_hint));
                    editText.setText("");
                }

                if (AppUtils.isDarkTheme(context)) {
                    AppUtils.setDarkUnselectedBackground(context, hourLabelViews[pendingHour]);
                } else {
                    AppUtils.setUnselectedBackground(context, hourLabelViews[pendingHour]);
                }

                hourLabelViews[pendingHour].setTextColor(
                        context.getResources().getColor(R.color.material_grey_600));

            } else {
                // A title means music is set: the field shows the title and the label gets the
                // selected gradient (blue tones in the dark theme) with white text.
                EditText editText = hourEditTexts.get(pendingHour);
                if (editText != null) {
                    editText.setText(musicTitle);
                }

                if (AppUtils.isDarkTheme(context)) {
                    AppUtils.setGradientBackground(AppUtils.getColor(context, R.color.colorAccent_Blue),
                            AppUtils.getColor(context, R.color.colorAccent_lightBlue),
                            context, hourLabelViews[pendingHour]);
                } else {
                    AppUtils.setGradientBackground(AppUtils.getGradientStartColor(context), AppUtils.getGradientEndColor(context),
                            context, hourLabelViews[pendingHour]);
                }

                hourLabelViews[pendingHour].setTextColor(
                        context.getResources().getColor(R.color.white));
            }
        }

        if (fullEditButtons == null || musicButtons == null) {
            try {
                bindMusicButtons(context, null);
            } catch (NullPointerException e) {
                AppUtils.logError(context, "setHourlyChangedMusic " + e.getMessage());
            } catch (UnsupportedOperationException e) {
                AppUtils.logError(context, "setHourlyChangedMusic " + e.getMessage());
            }
        }

        // The white note means the cell has a music file and the black note means it has none.
        // Music mode puts the icon on the full-edit button and sentence mode puts it on the music
        // button.
        if (TextUtils.isEmpty(musicName)) {
            if (this.musicMode) {
                fullEditButtons[pendingHour].setImageResource(R.drawable.ic_music_note_black_24dp);
            } else {
                musicButtons[pendingHour].setImageResource(R.drawable.ic_music_note_black_24dp);
            }
        } else {
            if (this.musicMode) {
                fullEditButtons[pendingHour].setImageResource(R.drawable.ic_music_note_white_24dp);
            } else {
                musicButtons[pendingHour].setImageResource(R.drawable.ic_music_note_white_24dp);
            }
        }

        if (hourEditTexts.get(pendingHour) != null) {
            EditText editText = hourEditTexts.get(pendingHour);
            if (editText != null) {
                // callOnClick runs the field's click listener as if tapped before it takes focus.
                editText.callOnClick();
                editText.requestFocus();

                // Fade-in lasting 1000 ms after a 100 ms offset, repeated once so it plays twice.
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                if (animation != null) {
                    animation.setDuration(1000L);
                    animation.setStartOffset(100L);
                    animation.setRepeatCount(1);
                }
                editText.setAnimation(animation);
                editText.startAnimation(animation);
            }
        }

        if (this.musicMode) {
            if (hourEditTexts.get(pendingHour) != null) {
                if (AppUtils.isDarkTheme(context)) {
                    hourEditTexts.get(pendingHour).setTextColor(
                            ContextCompat.getColor(context, R.color.material_grey_100));
                } else {
                    hourEditTexts.get(pendingHour).setTextColor(
                            ContextCompat.getColor(context, R.color.black));
                }
            }

            // Gives every field except the selected hour's the theme's text color, light grey on
            // dark and black on light.
            for (int i = 0; i < 24; i++) {
                if (i != selectedHour && hourEditTexts.get(pendingHour) != null) {
                    EditText editText = hourEditTexts.get(i);
                    if (editText != null) {
                        if (AppUtils.isDarkTheme(context)) {
                            editText.setTextColor(
                                    ContextCompat.getColor(context, R.color.material_grey_100));
                        } else {
                            editText.setTextColor(
                                    ContextCompat.getColor(context, R.color.black));
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints each hour label as selected or unselected from hourSelections for the selected day;
     * while no day is selected every hour is skipped. Selected labels get the gradient (blue tones
     * in the dark theme) with white text, and unselected ones the plain background with grey text.
     */
    public final void updateHourButtons() {
        for (int hour = 0; hour < 24; hour++) {
            boolean selected;
            if (this.selectedDay > -1) {
                selected = this.hourSelections[this.selectedDay][hour];
            } else {
                continue;
            }

            if (this.hourSelections == null || this.hourLabelViews == null) {
                closeHourlyDialog2(true);
                AppUtils.logError(this.context, "HourlyPref setInitHourButton NULL");
                return;
            }

            if (selected) {
                if (AppUtils.isDarkTheme(this.context)) {
                    AppUtils.setGradientBackground(
                            AppUtils.getColor(this.context, R.color.colorAccent_Blue),
                            AppUtils.getColor(this.context, R.color.colorAccent_lightBlue),
                            this.context,
                            this.hourLabelViews[hour]
                    );
                } else {
                    AppUtils.setGradientBackground(
                            AppUtils.getGradientStartColor(this.context),
                            AppUtils.getGradientEndColor(this.context),
                            this.context,
                            this.hourLabelViews[hour]
                    );
                }
                this.hourLabelViews[hour].setTextColor(
                        AppUtils.getColor(this.context, R.color.white)
                );
            } else {
                if (AppUtils.isDarkTheme(this.context)) {
                    AppUtils.setDarkUnselectedBackground(this.context, this.hourLabelViews[hour]);
                } else {
                    AppUtils.setUnselectedBackground(this.context, this.hourLabelViews[hour]);
                }
                this.hourLabelViews[hour].setTextColor(
                        AppUtils.getColor(this.context, R.color.material_grey_600)
                );
            }
        }
    }

    /**
     * Music-mode version of the hour-label painting, delegated to MusicButtonsRunnable on a new
     * thread with argument 0.
     */
    public final void initHourButtonsForMusic() {
        try {
            new Thread(new MusicButtonsRunnable(this, 0)).start();
        } catch (Exception e) {
            AppUtils.logError(this.context, "setInitHourButtonForMusic() ", e.getMessage());
        }
    }

    /**
     * For each hour it attaches the music click listener to the button found by its
     * "music_button_<hour>" name, sets the background through the musicButtons array, and shows
     * the white note when the selected day has a music file name for that hour. With no day
     * selected every icon is black.
     */
    public final void setupMusicButtons() {
        String musicName;
        for (int hour = 0; hour < 24; hour += 1) {
            ImageButton musicButton = findImageButton("music_button_" + hour);
            if (musicButton != null) {
                musicButton.setOnClickListener(musicClickListener);
            }
            AppUtils.setBackgroundDrawable(musicButtons[hour], AppUtils.getButtonBackground(context, GradientDrawable.Orientation.TOP_BOTTOM));

            if (this.selectedDay > -1) {
                musicName = musicNames[this.selectedDay][hour];
            } else {
                musicName = "";
            }
            if (!musicName.equalsIgnoreCase("")) {
                if (musicButton != null) {
                    musicButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                }
            } else if (musicButton != null) {
                musicButton.setImageResource(R.drawable.ic_music_note_black_24dp);
            }
        }
    }

    /**
     * Same pass for the full-edit buttons, except that their note icon is changed only in music
     * mode; in sentence mode only the listener and background are set.
     */
    public final void setupFullEditButtons() {
        for (int hour = 0; hour < 24; hour += 1) {
            ImageButton imageButton = findImageButton("full_edit_button_" + hour);
            if (imageButton != null) {
                imageButton.setOnClickListener(fullEditClickListener);
            }
            AppUtils.setBackgroundDrawable(fullEditButtons[hour], AppUtils.getButtonBackground(context, GradientDrawable.Orientation.TOP_BOTTOM));

            String pendingMusicName;
            if (this.selectedDay > -1) {
                pendingMusicName = musicNames[this.selectedDay][hour];
            } else {
                pendingMusicName = "";
            }

            if (musicMode) {
                if (!pendingMusicName.equalsIgnoreCase("")) {
                    if (imageButton != null) {
                        imageButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                    }

                } else if (imageButton != null) {
                    imageButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                }
            }
        }
    }

    /**
     * Binds the weekday radios and labels, checks today's radio, and draws the hour labels for
     * today. Requires dialogView. Labels use initials in languages with one-character weekday
     * names, and short weekday names otherwise. PrefUtils.getTodayIndex must return 0..6, because
     * dayRadioSelected[day] is read without a range check.
     */
    public final void setupRadioLayout() {
        if (dialogView == null) {
            AppUtils.logError(context, "setRadioLayout == null");
            return;
        }

        // titleLayout is assigned here, so it stays null until the dialog has been shown once.
        titleLayout = (RelativeLayout) dialogView.findViewById(R.id.hourly_text_title_layout);

        TextView dayText0 = (TextView) dialogView.findViewById(R.id.tv_table_mon);
        TextView dayText1 = (TextView) dialogView.findViewById(R.id.tv_table_tue);
        TextView dayText2 = (TextView) dialogView.findViewById(R.id.tv_table_wed);
        TextView dayText3 = (TextView) dialogView.findViewById(R.id.tv_table_thr);
        TextView dayText4 = (TextView) dialogView.findViewById(R.id.tv_table_fri);
        TextView dayText5 = (TextView) dialogView.findViewById(R.id.tv_table_sat);
        TextView dayText6 = (TextView) dialogView.findViewById(R.id.tv_table_sun);

        dayRadioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
        mondayRadio = (RadioButton) dialogView.findViewById(R.id.radio_table_mon);
        tuesdayRadio = (RadioButton) dialogView.findViewById(R.id.radio_table_tue);
        wednesdayRadio = (RadioButton) dialogView.findViewById(R.id.radio_table_wed);
        thursdayRadio = (RadioButton) dialogView.findViewById(R.id.radio_table_thr);
        fridayRadio = (RadioButton) dialogView.findViewById(R.id.radio_table_fri);
        saturdayRadio = (RadioButton) dialogView.findViewById(R.id.radio_table_sat);
        sundayRadio = (RadioButton) dialogView.findViewById(R.id.radio_table_sun);

        if (PrefUtils.useDayInitials(this.context)) {
            dayText0.setText(this.weekdayInitials[0]);
            dayText1.setText(this.weekdayInitials[1]);
            dayText2.setText(this.weekdayInitials[2]);
            dayText3.setText(this.weekdayInitials[3]);
            dayText4.setText(this.weekdayInitials[4]);
            dayText5.setText(this.weekdayInitials[5]);
            dayText6.setText(this.weekdayInitials[6]);
        } else {
            dayText0.setText(this.weekdayShortNames[0]);
            dayText1.setText(this.weekdayShortNames[1]);
            dayText2.setText(this.weekdayShortNames[2]);
            dayText3.setText(this.weekdayShortNames[3]);
            dayText4.setText(this.weekdayShortNames[4]);
            dayText5.setText(this.weekdayShortNames[5]);
            dayText6.setText(this.weekdayShortNames[6]);
        }
        // onShow can run while WaitDialogAsyncTask.doInBackground is still loading, so the per-day
        // flags may not exist yet and are created here.
        if (this.dayTextChanged == null) {
            this.dayTextChanged = new boolean[]{false, false, false, false, false, false, false};
        }
        if (this.dayMusicChanged == null) {
            this.dayMusicChanged = new boolean[]{false, false, false, false, false, false, false};
        }
        initRadioSelected();

        DayRadioClickListener radioClickListener = new DayRadioClickListener(this);

        mondayRadio.setId(R.id.radio_table_mon);
        tuesdayRadio.setId(R.id.radio_table_tue);
        wednesdayRadio.setId(R.id.radio_table_wed);
        thursdayRadio.setId(R.id.radio_table_thr);
        fridayRadio.setId(R.id.radio_table_fri);
        saturdayRadio.setId(R.id.radio_table_sat);
        sundayRadio.setId(R.id.radio_table_sun);

        mondayRadio.setOnClickListener(radioClickListener);
        tuesdayRadio.setOnClickListener(radioClickListener);
        wednesdayRadio.setOnClickListener(radioClickListener);
        thursdayRadio.setOnClickListener(radioClickListener);
        fridayRadio.setOnClickListener(radioClickListener);
        saturdayRadio.setOnClickListener(radioClickListener);
        sundayRadio.setOnClickListener(radioClickListener);

        // Selected and previous day both start at today, so the first day switch collects the
        // edits made for today.
        int day = PrefUtils.getTodayIndex();
        this.selectedDay = day;
        this.previousDay = day;

        if (day > -1) {
            this.dayRadioSelected[day] = true;
        }

        boolean daySelected = this.dayRadioSelected[day];

        // RadioGroup.check does not fire the OnClickListeners attached above, so checking today's
        // radio does not start a day switch.
        switch (day) {
            case 0:
                this.dayRadioGroup.check(R.id.radio_table_mon);
                break;
            case 1:
                this.dayRadioGroup.check(R.id.radio_table_tue);
                break;
            case 2:
                this.dayRadioGroup.check(R.id.radio_table_wed);
                break;
            case 3:
                this.dayRadioGroup.check(R.id.radio_table_thr);
                break;
            case 4:
                this.dayRadioGroup.check(R.id.radio_table_fri);
                break;
            case 5:
                this.dayRadioGroup.check(R.id.radio_table_sat);
                break;
            case 6:
                this.dayRadioGroup.check(R.id.radio_table_sun);
                break;
            default:
                break;
        }

        // Music mode paints the hour labels through MusicButtonsRunnable; sentence mode paints
        // them directly from hourSelections.
        if (this.musicMode) {
            initHourButtonsForMusic();
        } else {
            updateHourButtons();
        }
    }

    /**
     * Stores the context and use-time preference, stops any playing sound, and in music mode
     * without pro shows a toast and sets musicToastPending. Without a stored dialog view it picks
     * the hour and starts WaitDialogAsyncTask. With one, it only detaches that view and clears it,
     * so a following call opens the dialog; a stored view with no parent is left in place and
     * nothing opens.
     */
    public final void showHourlyDialog(Context context, UseTimePreference useTimePreference) {
        this.context = context;

        this.useTimePreference = useTimePreference;

        Objects.toString(this.dialogView);
        stopSound2();

        if (this.musicMode && !BillingHelper.ProVersionChecker.isProVersion(context)) {
            this.musicToastPending = true;
            PrefUtils.showToast(R.string.settings_inapp_sub_music_toast, context, true);
        }

        if (this.dialogView == null) {

            // Either branch leaves selectedHour at the current clock hour; the first also moves
            // savedHour to that hour.
            if (this.savedHour != -1) {
                this.savedHour = PrefUtils.getCurrentHour();
                this.selectedHour = this.savedHour;
            } else {
                this.selectedHour = PrefUtils.getCurrentHour();
            }
            // Runs on the shared instance from getInstance rather than on this object.
            new WaitDialogAsyncTask(getInstance(context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ViewGroup parent = (ViewGroup) this.dialogView.getParent();
            if (parent != null) {
                parent.removeView(this.dialogView);
                this.dialogView = null;
            }
        }
    }

    /**
     * Stops and releases the shared sound player if one exists; any exception is logged, so
     * closing and saving still go on.
     */
    public final void stopSound2() {
        try {
            AlarmSoundPlayer player = AlarmSoundPlayer.instance;
            if (player != null) {
                player.stop(this.context);
                AlarmSoundPlayer.instance.release();
            }
        } catch (Exception e) {
            AppUtils.logError(this.context, this.getClass().getSimpleName().concat(" stopSound() "), e.getMessage());
        }
    }

    /**
     * Compares each hour's stored music file name with the working value for one day and sets that
     * cell's flag, returning true when any cell differs. The day is previousDay when saving and
     * selectedDay otherwise, and preChanged forces selectedDay. For example, stored "" against a
     * working "a.mp3" flags the cell and returns true. The hour bound is the field map's size, so
     * an empty map returns false.
     */
    public final boolean collectChangedMusic(boolean saving, boolean preChanged) {
        boolean changed = false;
        int dayIndex = saving ? previousDay : selectedDay;
        if (preChanged) {
            dayIndex = selectedDay;
        }

        if (musicNameChanged == null) {
            musicNameChanged = new boolean[7][24];
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 24; j++) {
                    musicNameChanged[i][j] = false;
                }
            }
        }

        // A day of -1 returns false once the flag array exists.
        if (dayIndex < 0) {
            return changed;
        }

        for (int hour2 = 0; hour2 < hourEditTexts.size(); hour2++) {
            String curMusicName = HourlyTextPreference.readMusicName(dayIndex, context, hour2);
            String newMusicName = musicNames[dayIndex][hour2];
            if (curMusicName.equalsIgnoreCase(newMusicName)) {
                musicNameChanged[dayIndex][hour2] = false;
            } else {
                musicNameChanged[dayIndex][hour2] = true;
                musicNames[dayIndex][hour2] = newMusicName;
                changed = true;
                newMusicName = musicNames[dayIndex][hour2];
            }
        }
        return changed;
    }

    /**
     * Compares each visible field with that day's snapshot. A mismatch, or a missing snapshot
     * entry, copies the field text into hourlyTexts, flags the cell and makes the method return
     * true. Day choice and the hour bound follow the same rules as collectChangedMusic. Because
     * equalsIgnoreCase is used, changing only letter case is not flagged.
     */
    public final boolean collectChangedText(boolean saving, boolean preChanged) {
        boolean changed = false;
        int dayIndex = saving ? previousDay : selectedDay;

        if (preChanged) {
            dayIndex = selectedDay;
        }

        if (hourlyTextChanged == null) {
            hourlyTextChanged = new boolean[7][24];
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 24; j++) {
                    hourlyTextChanged[i][j] = false;
                }
            }
        }

        if (dayIndex < 0) {
            return changed;
        }

        String curText = "";
        for (int hour2 = 0; hour2 < hourEditTexts.size(); hour2++) {
            String saveHourlyText = savedHourlyTexts[dayIndex].get(hour2);
            EditText editTexts = hourEditTexts.get(hour2);
            if (editTexts != null) {
                curText = editTexts.getText().toString();
            }

            if (saveHourlyText != null && saveHourlyText.equalsIgnoreCase(curText)) {
                hourlyTextChanged[dayIndex][hour2] = false;
            } else {
                hourlyTextChanged[dayIndex][hour2] = true;
                hourlyTexts[dayIndex][hour2] = curText;
                changed = true;
                curText = hourlyTexts[dayIndex][hour2];
            }
        }
        return changed;
    }

    /**
     * Flips the selected day's "use this time" flag for one hour, repaints its label, shows a
     * toast such as "'9<hour unit>'" followed by the use or not-use text, and focuses that hour's
     * field. savedDaySelections and dayUseTimeFlags must be non-null with more than hour entries,
     * because both are read here. With no day selected the label is painted as unused.
     */
    public final void toggleHourSelection(int hour) {
        PrefUtils.clickFeedback(this.context);

        if (this.selectedDay > -1) {
            // XOR with true inverts the flag.
            hourSelections[this.selectedDay][hour] ^= true;
        }

        boolean isUsed = savedDaySelections[hour];
        boolean flagDay = dayUseTimeFlags[hour];

        boolean newState = this.selectedDay > -1 ? hourSelections[this.selectedDay][hour] : false;

        StringBuilder timeBuilder;
        String msg;

        if (newState) {
            timeBuilder = new StringBuilder("'");
            timeBuilder.append(hour).append(context.getString(R.string.time_hour)).append("'");
            msg = timeBuilder.append(context.getString(R.string.use_the_time)).toString();

            PrefUtils.showToast(0, 10L, context, msg);
            if (AppUtils.isDarkTheme(this.context)) {
                AppUtils.setGradientBackground(
                        AppUtils.getColor(this.context, R.color.colorAccent_Blue),
                        AppUtils.getColor(this.context, R.color.colorAccent_lightBlue),
                        this.context,
                        this.hourLabelViews[hour]
                );
            } else {
                AppUtils.setGradientBackground(
                        AppUtils.getGradientStartColor(this.context),
                        AppUtils.getGradientEndColor(this.context),
                        this.context,
                        this.hourLabelViews[hour]
                );
            }
            this.hourLabelViews[hour].setTextColor(
                    this.context.getResources().getColor(R.color.white)
            );
        } else {
            timeBuilder = new StringBuilder("'");
            timeBuilder.append(hour).append(context.getString(R.string.time_hour)).append("'");
            msg = timeBuilder.append(context.getString(R.string.use_not_the_time)).toString();

            PrefUtils.showToast(0, 10L, context, msg);
            if (AppUtils.isDarkTheme(this.context)) {
                AppUtils.setDarkUnselectedBackground(this.context, this.hourLabelViews[hour]);
            } else {
                AppUtils.setUnselectedBackground(this.context, this.hourLabelViews[hour]);
            }

            this.hourLabelViews[hour].setTextColor(
                    this.context.getResources().getColor(R.color.material_grey_600)
            );
        }
        this.hourEditTexts.get(hour).requestFocus();
    }

    /**
     * When the hour's field is empty, it opens the music list screen to choose a file. Otherwise
     * it shows a snackbar that music is not used for that hour, resets the label, and calls
     * applyChangedMusic with empty values. That call clears the cell at pendingHour, so
     * pendingHour must already be this hour for the clear to land on it.
     */
    public final void onMusicButtonClick(int hour) {
        PrefUtils.clickFeedback(this.context);

        String currentText = this.hourEditTexts.get(hour).getText().toString();

        if (currentText != null && currentText.equalsIgnoreCase("")) {
            Context context = this.context;
            // Explicit intent limited to the app's own package.
            Intent intent = new Intent(context, MusicOnTimeListActivity.class);
            intent.setPackage("com.evtavo.hourlyreminder");
            context.startActivity(intent);
        } else {
            View view = this.dialogView;
            StringBuilder msgBuilder = new StringBuilder("'");
            msgBuilder.append(hour).append(this.context.getString(R.string.time_hour)).append("' ");

            ViewColorUtils.showSnackbar(view, msgBuilder.append(this.context.getString(R.string.not_use_music)).toString(), 0);

            if (AppUtils.isDarkTheme(this.context)) {
                AppUtils.setDarkUnselectedBackground(this.context, this.hourLabelViews[hour]);
            } else {
                AppUtils.setUnselectedBackground(this.context, this.hourLabelViews[hour]);
            }

            applyChangedMusic("", "");
            this.hourLabelViews[hour].setTextColor(
                    this.context.getResources().getColor(R.color.material_grey_600)
            );
        }
        this.hourEditTexts.get(hour).requestFocus();
    }

    /**
     * Closing steps: stop sound, show a toast with the next alarm time, rebuild the summary and
     * log it, reset the hour, preview and saving state, reset the play icons on the other screens,
     * then drop the dialog view and the change flags. The working text and music arrays are kept,
     * so the next opening shows them unless loadHourlyData reloads.
     */
    public final void closeDialogBehavior2(boolean isResetMode) {
        stopSound2();

        Alarm alarm = null;

        try {
            alarm = ReminderUtils.getNextAlarm(this.context);

            if (alarm != null) {
                String toastMsg = SetAlarm.formatToast(this.context, alarm.time, true);
                PrefUtils.showToast(1, 10L, this.context, toastMsg);
            }
        } catch (Exception e) {
            AppUtils.logError(this.context, this.getClass().getSimpleName().concat(" closeDialogBehavior() "), e.getMessage());
        }

        // The summary is rebuilt even when getNextAlarm failed, in which case alarm is null and
        // the generic text is used.
        setSummary(buildSummary(this.context, alarm));

        String log = "[BELL] 시간별 음악저장: " + getSummary();
        PrefUtils.logMessage(this.context, log);

        lastSelectedHour = -1;
        savedHour = -1;
        previewRequested = false;
        savingRequested = false;

        ActiveFragmentHolder holder = ActiveFragmentHolder.getInstance();
        if (holder != null && holder.playButton != null) {
            holder.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
        }

        OnTimeFragment onTimeFragment = OnTimeFragment.instance;
        if (onTimeFragment != null) {
            FloatingActionButton fab = onTimeFragment.quickBarPreviewButton;
            if (fab != null) {
                fab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        }

        // Clearing dialogView lets the next showHourlyDialog build a fresh dialog; clearing the
        // flag arrays makes the next opening reallocate them with every cell unflagged.
        this.dialogView = null;
        this.rootView = null;
        this.dayTextChanged = null;
        this.musicNameChanged = null;
        this.hourlyTextChanged = null;
    }

    /**
     * Stops all media, refreshes the on-time screen's play state, updates notification 100, runs
     * the closing steps, cancels the dialog if it is still showing, and returns to sentence mode.
     * Cancelling leads to WaitDialogCancelListener.onCancel, which calls this method again with
     * true. Any exception is logged.
     */
    public final void closeHourlyDialog2(boolean useTimeDialog) {
        try {
            MediaController.stopAll();

            OnTimeFragment onTimeFragment = OnTimeFragment.instance;
            if (onTimeFragment != null) {
                onTimeFragment.refreshPlayState();
            }

            PrefUtils.updateNotification(100, this.context);
            closeDialogBehavior2(useTimeDialog);

            if (this.dialog != null && this.dialog.isShowing()) {
                Dialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
            }
            this.musicMode = false;
        } catch (Exception e) {
            AppUtils.logError(this.context, "closeHourlyDialog() ", e.getMessage());
        }
    }

    /**
     * Sets selectedHour to the focused field's hour, which is 24 when no field is focused. The
     * first call creates a DialogHolder with request code 1001 and plays it. Later calls stop it
     * if FirstBellPreference's player is playing and play it otherwise. On NullPointerException
     * the holder is rebuilt and played.
     */
    public final void doPreview(View view) {
        Objects.toString(this.previewSound);

        this.selectedHour = findFocusedHour();

        if (this.previewSound == null) {
            this.previewSound = new DialogHolder(1001, this.context, view);
            this.previewSound.play();
        } else {
            try {
                FirstBellPreference alarmPreference = FirstBellPreference.getInstance(this.context);
                boolean isPlaying = alarmPreference != null && alarmPreference.mediaPlayer != null && alarmPreference.mediaPlayer.isPlaying();

                if (isPlaying) {
                    this.previewSound.stop();
                } else {
                    this.previewSound.play();
                }
            } catch (NullPointerException e) {
                AppUtils.logError(this.context, this.getClass().getSimpleName().concat(" doPreview "), e.getMessage());
                this.previewSound = null;
                this.previewSound = new DialogHolder(1001, this.context, view);
                this.previewSound.play();
            } catch (Exception e) {
                AppUtils.logError(this.context, this.getClass().getSimpleName().concat(" doPreview "), e.getMessage());
            }
        }
    }

    /**
     * Scans the fields in hour order and returns the first one that has focus.
     */
    public final int findFocusedHour() {
        int focusedHour = 0;
        if (this.hourEditTexts != null) {
            // When no field has focus, this ends at the map size
            for (; focusedHour < this.hourEditTexts.size(); focusedHour += 1) {
                EditText edit = this.hourEditTexts.get(focusedHour);
                if ((edit != null) && edit.hasFocus()) {
                    return focusedHour;
                }
            }
        }

        return focusedHour;
    }

    /**
     * Returns the working music title for the selected day and hour, or "" while the titles are
     * missing or either index is -1.
     */
    public final String getCurrentMusicTitle() {
        String str = "";
        try {
            if (musicTitles != null
                    && selectedDay > -1
                    && selectedHour > -1) {
                str = musicTitles[selectedDay][selectedHour];
            }

        } catch (NullPointerException e) {
            AppUtils.logError(context, "setHourlyMusicTitle() " + e.getMessage());
        }
        return str;
    }

    /**
     * Keeps the row view, lets the summary use up to 10 lines for the multi-line text from
     * buildSummary, and loads the cache from storage when the app is on and any of the six arrays
     * is missing.
     */
    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        itemView = holder.itemView;
        ((TextView) itemView.findViewById(android.R.id.summary)).setMaxLines(10);

        TextView titleView = (TextView) itemView.findViewById(android.R.id.title);

        if (PrefUtils.isAppOn(context) && (savedHourlyTexts == null
                || hourlyTexts == null
                || savedMusicNames == null
                || musicNames == null
                || savedMusicTitles == null
                || musicTitles == null)) {
            loadAllHourlyTextsAndUseTime(context);
        }
    }

    /**
     * Always opens in sentence mode, on the shared instance and with no use-time preference, so
     * loadHourlyData fetches one itself.
     */
    @Override
    public final void onClick() {
        PrefUtils.clickFeedback(context);

        this.musicMode = false;
        getInstance(this.context).showHourlyDialog(this.context, null);
    }

    /**
     * Finds a button in the current dialog view by resource name, returning null when there is no
     * dialog view, no context or no such id. A view of another type fails the cast and is logged
     * as null.
     */
    public final ImageButton findImageButton(String name) {
        ImageButton button = null;
        try {
            if (dialogView != null) {
                Context context = this.context;
                if (context != null) {
                    int identifier = context.getResources().getIdentifier(name, "id", "com.evtavo.hourlyreminder");
                    button = (ImageButton) dialogView.findViewById(identifier);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(this.context, "getImageButton() ", e.getLocalizedMessage());
        }
        return button;
    }

    /**
     * Same choice as hasPlayableContent but returns the name itself. Outside preview playback it
     * needs a non-null alarm, because alarm.time is read directly.
     */
    public final String selectCurrentMusicName(Context context, Alarm alarm) {
        String musicName;
        AlarmSoundPlayer player = AlarmSoundPlayer.instance;
        if (player != null && player.requestCode == 1001) {
            musicName = getMusicNameAt(true);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(alarm.time);
            int dayOfWeek = PrefUtils.toDayIndex(cal.get(Calendar.DAY_OF_WEEK));
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            musicName = readMusicName(dayOfWeek, context, hour);
        }
        return musicName;
    }

    /**
     * Returns the working music file name for the selected day at selectedHour (current = true) or
     * at pendingHour. It returns "" when names are missing, the hour is -1, no day is selected, or
     * the hour is out of range, for example 24 from findFocusedHour.
     */
    public final String getMusicNameAt(boolean current) {
        int hourIndex;
        if (current) {
            hourIndex = selectedHour;
        } else {
            hourIndex = pendingHour;
        }

        if (musicNames == null)
            return "";
        if (hourIndex == -1)
            return "";
        if (selectedDay < 0)
            return "";

        try {
            return musicNames[selectedDay][hourIndex];
        } catch (ArrayIndexOutOfBoundsException e) {

            return "";
        }
    }

    /**
     * Formats selectedHour for display. In 24-hour format 15 gives "15" + unit. With AM/PM, 0..11
     * keep their value (0 stays 0) after the AM text, and 12..23 become hour - 12 after the PM
     * text, with 12 shown for noon, so 15 gives PM 3. Without AM/PM the same 12-hour numbers are
     * used with no prefix.
     */
    public final String buildTimeLabel() {
        String buildHour;
        int displayHour;
        String morText;

        if (PrefUtils.is24HourFormat(this.context)) {
            buildHour = selectedHour + context.getString(R.string.time_hour);

        } else if (PrefUtils.showAmPm(this.context)) {
            if (selectedHour >= 0 && selectedHour < 12) {
                morText = context.getString(R.string.am);
                displayHour = selectedHour;
                buildHour = morText + " " + displayHour + context.getString(R.string.time_hour);
            } else {
                int hour = selectedHour;
                morText = context.getString(R.string.pm);
                displayHour = hour - 12 != 0 ? hour - 12 : 12;
                buildHour = morText + " " + displayHour + context.getString(R.string.time_hour);
            }

        } else {
            if (selectedHour >= 0 && selectedHour < 12) {
                displayHour = selectedHour;
                buildHour = displayHour + context.getString(R.string.time_hour);
            } else {
                int hour = selectedHour;
                displayHour = hour - 12 != 0 ? hour - 12 : 12;
                buildHour = displayHour + context.getString(R.string.time_hour);
            }
        }
        return buildHour;
    }

    /**
     * Returns the checked day's full locale name followed by buildTimeLabel in single quotes, for
     * example Wednesday '9' plus the hour unit. It returns "" when the radio group is not bound or
     * no radio is checked.
     */
    public final String buildDayTimeLabel() {
        if (this.dayRadioGroup == null)
            return "";

        String[] allDayNames = new DateFormatSymbols().getWeekdays();
        // getWeekdays uses Calendar indexes (1 = Sunday), so indexes 2..7 then 1 give Monday-first
        // order to match the radio ids.
        String[] weekDayNames = new String[] {
                allDayNames[2],
                allDayNames[3],
                allDayNames[4],
                allDayNames[5],
                allDayNames[6],
                allDayNames[7],
                allDayNames[1]
        };

        String dayLabel = "";

        int checkId = this.dayRadioGroup.getCheckedRadioButtonId();

        switch (checkId) {
            case R.id.radio_table_mon:
                dayLabel = weekDayNames[0] + " '" + buildTimeLabel() + "'";
                break;
            case R.id.radio_table_tue:
                dayLabel = weekDayNames[1] + " '" + buildTimeLabel() + "'";
                break;
            case R.id.radio_table_wed:
                dayLabel = weekDayNames[2] + " '" + buildTimeLabel() + "'";
                break;
            case R.id.radio_table_thr:
                dayLabel = weekDayNames[3] + " '" + buildTimeLabel() + "'";
                break;
            case R.id.radio_table_fri:
                dayLabel = weekDayNames[4] + " '" + buildTimeLabel() + "'";
                break;
            case R.id.radio_table_sat:
                dayLabel = weekDayNames[5] + " '" + buildTimeLabel() + "'";
                break;
            case R.id.radio_table_sun:
                dayLabel = weekDayNames[6] + " '" + buildTimeLabel() + "'";
                break;
            default:
                break;
        }

        return dayLabel;
    }

    /**
     * Resets the in-memory sentences and music names off the main thread behind a progress dialog,
     * then refills the fields for the current mode and shows a toast. Nothing is persisted until
     * the save button runs SaveAsyncTask.
     */
    public static final class ResetAsyncTask extends AsyncTask<Void, String, String> {
        public ProgressDialog progressDialog = null;
        public final WeakReference<HourlyTextPreference> ownerRef;

        public ResetAsyncTask(HourlyTextPreference pref) {
            this.ownerRef = new WeakReference<>(pref);
        }

        @Override
        public final String doInBackground(Void... voids) {
            HourlyTextPreference pref = ownerRef.get();
            try {
                resetTempHourlyText(pref, pref.context);
                resetTempMusicPrefs(pref, pref.context);
            } catch (Exception e) {
                AppUtils.logError(pref.context, "ResetAsyncTask()  ", e.getMessage());
            }
            return "";
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            HourlyTextPreference pref = ownerRef.get();

            if (pref.musicMode) {
                applyMusicTitles(pref, pref.context);
            } else {
                applyHourlyTexts(pref);
            }

            pref.setupMusicButtons();

            String applied = pref.context.getString(R.string.sentence_applied);
            PrefUtils.showToast(0, 100L, pref.context, applied);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }

        @Override
        public final void onPreExecute() {
            HourlyTextPreference pref = ownerRef.get();
            try {
                progressDialog = new ProgressDialog(pref.context, AppUtils.isDarkTheme(pref.context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
                progressDialog.setProgressStyle(0);
                progressDialog.setMessage(pref.context.getString(R.string.loading_hourly_alarm));
                // The context must be an Activity; otherwise the cast throws, the catch logs it
                // and no progress dialog is shown.
                if (!((Activity) pref.context).isFinishing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                AppUtils.logError(pref.context, "ResetAsyncTask onPreExecute ", e.getMessage());
            }
            super.onPreExecute();
        }
    }

    /**
     * Saves the dialog. Music mode writes flagged music names and titles and returns. Sentence
     * mode writes flagged sentences and then always persists the "use this time" selections.
     * onPostExecute closes the dialog or asks whether to turn speaking on, based on the use
     * toggle.
     */
    public static final class SaveAsyncTask extends AsyncTask<Void, String, Void> {
        public final WeakReference<HourlyTextPreference> ownerRef;

        public SaveAsyncTask(HourlyTextPreference pref) {
            this.ownerRef = new WeakReference<>(pref);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            HourlyTextPreference pref = ownerRef.get();
            pref.stopSound2();

            if (pref.musicMode) {
                boolean saving = pref.savingRequested;
                boolean changed;
                try {
                    // preChanged = true makes the comparison use selectedDay, so only the day on
                    // screen is compared with storage here. Other days rely on the flags set by
                    // day switches, resets and copies.
                    changed = pref.collectChangedMusic(saving, true);
                } catch (NullPointerException e) {
                    AppUtils.handleNullPointer(pref.context);
                    AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveChangedMusic() 1 "), e.getMessage());
                    changed = true;
                }

                // Any flagged day forces the write loop, even if the day on screen matches
                // storage.
                for (int i = 0; i < 7; i++) {
                    try {
                        if (pref.dayMusicChanged[i]) {
                            changed = true;
                        }
                    } catch (NullPointerException e) {
                        AppUtils.handleNullPointer(pref.context);
                        e.printStackTrace();
                        break;
                    }
                }

                // Not reached when any day is flagged. Otherwise it walks the seven flags; if the
                // flag array is missing it breaks out and falls through to the write loop instead.
                if (!changed) {
                    int i = 0;
                    while (true) {
                        // Nothing changed: finish without saving
                        if (i >= 7) {
                            return null;
                        }
                        try {
                            boolean flag = pref.dayMusicChanged[i];
                            i++;
                        } catch (NullPointerException e) {
                            AppUtils.handleNullPointer(pref.context);
                            AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveChangedMusic() 2 "), e.getMessage());
                            break;
                        }
                    }
                }

                try {
                    boolean hasMusic = false;
                    for (int d = 0; d < 7; d++) {
                        for (int h = 0; h < 24; h++) {
                            // hasMusic looks at every cell, not just flagged ones, so the stored
                            // marker reflects the whole table after the save.
                            if (!TextUtils.isEmpty(pref.musicNames[d][h])) {
                                hasMusic = true;
                            }
                            if (pref.musicNameChanged[d][h]) {
                                String name = pref.musicNames[d][h];
                                hasMusic = hasMusic || !name.equalsIgnoreCase("");

                                // Each flagged cell's snapshot is updated and written to storage,
                                // and its title is written with it. applyChangedMusic and
                                // SaveTextAsyncTask set the name flag whenever they change a
                                // title, so the title follows.
                                pref.savedMusicNames[d].put(h, name);
                                saveMusicName(pref.context, d, h, name);
                                String savedName = pref.savedMusicNames[d].get(h);

                                String title = pref.musicTitles[d][h];
                                pref.savedMusicTitles[d].put(h, title);
                                saveMusicTitle(pref.context, d, h, title);
                                String savedTitle = pref.savedMusicTitles[d].get(h);
                            }
                        }
                    }
                    PrefUtils.putBoolean(pref.context, "is_there_a_hourly_music_in_pref", hasMusic);
                    return null;
                } catch (NullPointerException e) {
                    AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveHourlyMusic() 1"), e.getMessage());
                    AppUtils.handleNullPointer(pref.context);
                    return null;
                } catch (Exception e) {
                    AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveHourlyMusic() 2"), e.getMessage());
                    return null;
                }
            }

            boolean saving = pref.savingRequested;
            boolean changed;
            try {
                changed = pref.collectChangedText(saving, true);
            } catch (NullPointerException e) {
                AppUtils.handleNullPointer(pref.context);
                AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveChangedSentence() 1 "), e.getMessage());
                changed = true;
            }

            for (int i = 0; i < 7; i++) {
                try {
                    if (pref.dayTextChanged[i]) {
                        changed = true;
                    }
                } catch (NullPointerException e) {
                    AppUtils.handleNullPointer(pref.context);
                    break;
                }
            }

            // Leaving this labelled block skips the sentence writes but still runs the use-time
            // save below.
            saveText:
            {
                if (!changed) {
                    int i = 0;
                    while (true) {
                        // Nothing changed: skip writing the texts
                        if (i >= 7) {
                            break saveText;
                        }
                        try {
                            boolean flag = pref.dayTextChanged[i];
                            i++;
                        } catch (NullPointerException e) {
                            AppUtils.handleNullPointer(pref.context);
                            AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveChangedSentence() 2"), e.getMessage());
                            break;
                        }
                    }
                }

                // The first failure stops all remaining sentence writes, and cells already written
                // stay written.
                oloop:
                for (int d = 0; d < 7; d++) {
                    for (int h = 0; h < 24; h++) {
                        try {
                            if (pref.hourlyTextChanged[d][h]) {
                                String text = pref.hourlyTexts[d][h];
                                pref.savedHourlyTexts[d].put(h, text);

                                saveHourlyText2(pref.context, d, h, text);
                                String savedTexts = pref.savedHourlyTexts[d].get(h);
                            }
                        } catch (NullPointerException e) {
                            AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveHourlyText() 1"), e.getMessage());
                            AppUtils.handleNullPointer(pref.context);
                            break oloop;
                        } catch (Exception e) {
                            AppUtils.logError(pref.context, pref.getClass().getSimpleName().concat(" saveHourlyText() 2"), e.getMessage());
                            break oloop;
                        }
                    }
                }
            }

            // Always runs in sentence mode, even when no sentence changed, so hour toggles are
            // persisted on every save.
            Context context = pref.context;
            try {
                pref.initHourSelectionArrays();
                if (pref.useTimePreference == null) {
                    pref.useTimePreference = UseTimePreference.getInstance(context, true);
                }

                UseTimePreference preference = pref.useTimePreference;
                // The arrays are handed over by reference, so UseTimePreference saves exactly what
                // the toggles changed.
                preference.mTempHour = pref.hourSelections;
                preference.mTempOldHour = pref.useTimeHourSelections;
                preference.mTempDayChanged = pref.dayRadioSelected;
                preference.mSavedCheckBoxValues = pref.savedDaySelections;
                preference.mWillSaveCheckBoxValues = pref.dayUseTimeFlags;

                // A day counts as used when at least one of its hours is selected. For example,
                // Sunday with hours 8 and 21 selected gives true, and a day with none selected
                // gives false.
                boolean[] daySelections = new boolean[] { true, true, true, true, true, true, true };

                for (int d = 0; d < 7; d++) {
                    int count = 0;
                    for (int h = 0; h < 24; h++) {
                        if (pref.hourSelections[d][h]) {
                            count++;
                        }
                    }

                    if (count == 0) {
                        daySelections[d] = false;
                    } else {
                        daySelections[d] = true;
                    }
                }

                preference.mUseDays = daySelections;

                pref.useTimePreference.saveChangedDays(true);
                pref.useTimePreference.saveHourPrefs();

                PrefUtils.setString(context, "key_my_use_days_set", pref.useTimePreference.saveDaysToString2());

                preference = pref.useTimePreference;
                // Hour toggles and day summary are refreshed only while the use-time preference
                // has a dialog view of its own.
                if (preference.mDialogView != null) {
                    preference.initHourToggles();
                    pref.useTimePreference.makeSummaryForDays();
                }

                // When interval alarms are on, they are rescheduled and notification 100 is
                // updated so they follow the new selections.
                if (IntervalPreference.isIntervalEnabled(context)) {
                    IntervalPreference.rescheduleIfEnabled(context);
                    PrefUtils.updateNotification(100, context);
                }

            } catch (NullPointerException e) {
                AppUtils.handleNullPointer(context);
                e.printStackTrace();
            } catch (Exception e) {
                AppUtils.logError(context, "saveUseTime()  ", e.getMessage());
            }
            return null;
        }

        /**
         * Dismisses the progress dialog and then reads the use toggle's tag. false keeps the
         * dialog open and asks whether to turn speaking on; true shows a toast, closes the dialog
         * and stores speaking as on. When neither paid music nor any stored music exists,
         * whole-play is turned off and a hint is posted 100 ms later, but only while that
         * preference is present.
         */
        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            HourlyTextPreference pref = ownerRef.get();

            Objects.toString(pref.useButton);

            dismissProgressDialog2(pref, pref.context);

            boolean flag;
            if (pref.useButton != null) {
                // The tag holds the Boolean set by createDialogView or the toggle's handler;
                // without a use button the state counts as on.
                flag = (Boolean) pref.useButton.getTag();
            } else {
                flag = true;
            }

            if (!flag) {
                AlertDialog.Builder builder = new AlertDialog.Builder(pref.context, AppUtils.isDarkTheme(pref.context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
                builder.setIcon(AppUtils.isDarkTheme(pref.context) ? R.drawable.ic_people_white_24dp : R.drawable.ic_people_black_24dp);

                builder.setTitle(R.string.hourly_speaking_text_title);
                builder.setMessage(R.string.settings_do_not_speak_will_you_turn_on);
                builder.setPositiveButton(android.R.string.yes, new ConfirmYesListener());
                builder.setNegativeButton(android.R.string.no, new ConfirmNoListener());

                AlertDialog confirmDialog = builder.create();
                confirmDialog.setOnShowListener(new ConfirmDialogShowListener(pref, confirmDialog));
                confirmDialog.setCancelable(true);
                confirmDialog.show();
            } else {
                String text = pref.context.getString(R.string.hourly_speaking_set_on);
                PrefUtils.showToast(0, 10L, pref.context, text);
                pref.closeHourlyDialog2(false);
            }

            if (flag) {
                PrefUtils.setSpeakHourly(pref.context, true);
            }
            HourlyTextPreference instance = getInstance(pref.context);

            Context context = pref.context;

            boolean flagVip = PrefUtils.getBoolean(context, "alert_for_hourly_music_paid", false);
            boolean flagMusic = PrefUtils.getBoolean(pref.context, "is_there_a_hourly_music_in_pref", false);

            if (!flagVip && !flagMusic) {
                PrefUtils.putBoolean(pref.context, "key_settings_music_whole_play", false);

                if (ActiveFragmentHolder.getInstance() != null && ActiveFragmentHolder.getInstance().wholePlayPreference != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new ShowHourlyHintRunnable(), 100L);
                }
            }
        }

        /**
         * The spinner is shown before doInBackground starts, and the progress-dialog step in
         * onPostExecute ends it.
         */
        @Override
        public final void onPreExecute() {
            HourlyTextPreference pref = ownerRef.get();
            showWaitDialog(pref, R.string.saving_hourly_alarm, pref.context);
            super.onPreExecute();
        }
    }

    /**
     * Opens the dialog in three steps. onPreExecute inflates and shows it with a spinner,
     * doInBackground loads data through loadHourlyData, and onPostExecute attaches the listeners
     * and fills the fields for the current mode.
     */
    public static final class WaitDialogAsyncTask extends AsyncTask<Void, String, Void> {
        public final WeakReference<HourlyTextPreference> ownerRef;

        public WaitDialogAsyncTask(HourlyTextPreference pref) {
            this.ownerRef = new WeakReference<>(pref);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            HourlyTextPreference pref = ownerRef.get();
            try {
                loadHourlyData(pref, pref.context);
            } catch (Exception e) {
                AppUtils.logError(pref.context, WaitDialogAsyncTask.class.getSimpleName().concat(" WaitDialogAsyncTask() "), e.getMessage());
            }
            return null;
        }

        @Override
        public final void onCancelled() {
            super.onCancelled();
            // Runs instead of onPostExecute when onPreExecute cancelled the task because inflation
            // failed.
            HourlyTextPreference pref = ownerRef.get();
            dismissProgressDialog2(pref, pref.context);
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            HourlyTextPreference pref = ownerRef.get();
            int timeHour = pref.savedHour;

            // Captured once; later openings keep the first value.
            if (pref.firstEditTextId == 0) {
                pref.firstEditTextId = pref.hourEditText0.getId();
            }

            // Replaces the play handler set in createDialogView.
            pref.playButton.setOnClickListener(new PreviewButtonListener(pref));

            // These must exist before applyHourlyTexts or applyMusicTitles run, because
            // setTimeListeners attaches whatever these fields hold at that moment.
            pref.focusListener = new HourFocusListener(pref);
            pref.timeClickListener = new HourClickListener(pref);
            pref.fullEditClickListener = new FullEditClickListener(pref, 0);
            pref.musicClickListener = new MusicClickListener(pref, 0);
            pref.textWatcher = new HourTextWatcher(pref);

            pref.listLayout.setOnClickListener(new ListLayoutClickListener(pref));
            pref.rootLayout.setOnClickListener(new RootLayoutClickListener(pref));

            // Runs DelayedLayoutRunnable 100 ms later on the main thread, with the same handler.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedLayoutRunnable(pref, handler), 100L);

            View rootView = pref.dialogView;
            if (rootView != null) {
                ViewTreeObserver observer = rootView.getViewTreeObserver();
                if (observer != null) {
                    observer.addOnGlobalLayoutListener(new DialogLayoutListener(pref));
                }
            }

            // Music mode hides speech input, shows titles, clicks and focuses the selected hour's
            // field, and gives every field the theme text color.
            if (pref.musicMode) {
                pref.sttButton.setVisibility(View.GONE);
                applyMusicTitles(pref, pref.context);

                int currentHour = pref.selectedHour;
                EditText editText = pref.hourEditTexts.get(currentHour);
                if (editText != null) {
                    editText.callOnClick();

                    if (AppUtils.isDarkTheme(ownerRef.get().context)) {
                        editText.setTextColor(ContextCompat.getColor(pref.context, R.color.material_grey_100));
                    } else {
                        editText.setTextColor(ContextCompat.getColor(pref.context, R.color.black));
                    }
                    editText.requestFocus();
                }

                for (int i = 0; i < 24; i++) {
                    if (i != pref.selectedHour) {
                        EditText otherEdit = pref.hourEditTexts.get(i);
                        if (otherEdit != null) {
                            if (AppUtils.isDarkTheme(ownerRef.get().context)) {
                                otherEdit.setTextColor(ContextCompat.getColor(pref.context, R.color.material_grey_100));
                            } else {
                                otherEdit.setTextColor(ContextCompat.getColor(pref.context, R.color.black));
                            }
                        }
                    }
                }
            } else {
                // Sentence mode shows speech input and fills the fields with the selected day's
                // sentences.
                pref.sttButton.setVisibility(View.VISIBLE);
                applyHourlyTexts(pref);
            }

            // Button icons are refreshed in both modes before the progress dialog closes and any
            // pending toast is cancelled.
            pref.setupMusicButtons();
            dismissProgressDialog2(pref, pref.context);
            Toast toast = PrefUtils.toast;
            if (toast != null) {
                toast.cancel();
            }

            // Logs the opening with the country of the current locale.
            Locale locale = pref.context.getResources().getConfiguration().locale;
            PrefUtils.logEvent(pref.context, "[HOURLY_TEXT]", "Dialog Opened", locale.getCountry());
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            HourlyTextPreference pref = ownerRef.get();

            DialogHolder.showing = false;

            // Shows the "waiting" toast unless showHourlyDialog has just shown the pro toast, and
            // always resets that flag.
            if (!pref.musicToastPending) {
                PrefUtils.showToast(R.string.waiting, pref.context, true);
            }
            pref.musicToastPending = false;

            Objects.toString(pref.dialogView);

            pref.dialogBuilder = new AlertDialog.Builder(pref.context, AppUtils.isDarkTheme(pref.context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);

            View builtDialogView;
            try {
                // Each opening inflates a new view, which also rebinds all field members to it
                // before the dialog is created.
                builtDialogView = pref.createDialogView(pref.context);
                pref.dialogView = builtDialogView;
            } catch (NullPointerException e) {
                AppUtils.logError(pref.context, "setDialogLayout layoutInflater : null");
                // cancel(true) makes onCancelled run instead of onPostExecute; doInBackground may
                // still be entered.
                cancel(true);
                return;
            } catch (UnsupportedOperationException e) {
                AppUtils.logError(pref.context, "setDialogLayout UnsupportedOperationException");
                cancel(true);
                return;
            } catch (InflateException e) {
                AppUtils.logError(pref.context, "setDialogLayout InflateException");
                cancel(true);
                return;
            }
            // A null view returns without cancelling, so doInBackground and onPostExecute still
            // run.
            if (builtDialogView == null) {
                return;
            }

            pref.dialogBuilder.setView(builtDialogView);
            pref.dialog = pref.dialogBuilder.create();

            try {
                contentProgressBar = (ContentLoadingProgressBar) pref.dialogView.findViewById(R.id.content_progressbar);
                Objects.toString(contentProgressBar);
                if (contentProgressBar != null) {
                    // SRC_IN tints the spinner's drawable with the accent color while keeping its
                    // shape.
                    contentProgressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getAccentColor(pref.context), PorterDuff.Mode.SRC_IN);
                    contentProgressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                AppUtils.logError(pref.context, e.getMessage());
            }

            // The show listener sizes the window and scrolls to the hour; the cancel listener runs
            // the close sequence.
            pref.dialog.setOnShowListener(new WaitDialogShowListener(pref));
            pref.dialog.setOnCancelListener(new WaitDialogCancelListener(pref));
            if (pref.dialog != null && !pref.dialog.isShowing()) {
                pref.dialog.show();
            }
        }

        @Override
        public final void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Runs when the dialog appears. It makes the window full screen, centers the action buttons
     * for pro users, shows a wait spinner and records the content height. After 10 ms it focuses
     * and scrolls to the saved or current hour; it then sets up the weekday radios and header and
     * shows the board.
     */
    public static final class WaitDialogShowListener implements DialogInterface.OnShowListener {
        public final HourlyTextPreference preference;

        public WaitDialogShowListener(HourlyTextPreference pref) {
            this.preference = pref;
        }

        @Override
        public final void onShow(DialogInterface dialog) {

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            HourlyTextPreference pref = this.preference;
            // Uses pref.dialog's window rather than the dialog passed in; both refer to the same
            // dialog when the listener is attached by WaitDialogAsyncTask.
            Window window = pref.dialog.getWindow();
            if (window == null) {
                return;
            }
            lp.copyFrom(window.getAttributes());
            // MATCH_PARENT in both directions makes the dialog fill the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.setTitle(null);

            try {
                window.setAttributes(lp);
            } catch (IllegalArgumentException e) {
                AppUtils.logError(pref.context, "window.setAttributes ", e.getLocalizedMessage());
            }

            if (BillingHelper.ProVersionChecker.isProVersion(pref.context)) {
                try {
                    pref.yesButton.setGravity(Gravity.CENTER);
                    pref.noButton.setGravity(Gravity.CENTER);
                    pref.resetButton.setGravity(Gravity.CENTER);

                } catch (Exception e) {
                    AppUtils.logError(pref.context,"ALIGN_PARENT_BOTTOM ", e.getMessage());
                }
            }

            HourlyTextPreference.showWaitDialog(pref, R.string.waiting, pref.context);


            // Height is 0 before the container has been laid out.
            Integer height = null;
            View coordinatorLayout = pref.coordinatorLayout;
            if (coordinatorLayout != null) {
                height = coordinatorLayout.getHeight();
            }
            pref.pendingCount = height;

            // The fields' left and top positions are 0 until layout has run, so the positions are
            // read in a short delayed task.
            pref.scrollView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        HourlyTextPreference.WaitDialogShowListener listener = HourlyTextPreference.WaitDialogShowListener.this;
                        int selectedEdit = PrefUtils.getCurrentHour();
                        int x = 0;
                        int y = 0;
                        try {
                            HourlyTextPreference pref3 = listener.preference;
                            if (pref3.hourEditTexts == null) {
                                pref3.initEditTextMap(pref3.context);
                            }

                            HourlyTextPreference pref2 = listener.preference;
                            EditText editText;
                            // A saved hour wins over the clock hour. In both cases the field is
                            // focused, becomes selectedHour, and the scroll target is its top
                            // minus a third of the use button's height, so a field at top 900 with
                            // a 120 px button gives y = 860. The cursor is then put at the end of
                            // its text.
                            if (pref2.savedHour != -1) {
                                editText = pref2.hourEditTexts.get(pref2.savedHour);
                                if (editText != null) {
                                    pref2.hourEditTexts.get(pref2.savedHour).requestFocus();
                                }
                                pref2.selectedHour = pref2.savedHour;
                                x = pref2.hourEditTexts.get(pref2.selectedHour).getLeft();
                                y = pref2.hourEditTexts.get(pref2.savedHour).getTop();
                                y = y - pref2.useButton.getHeight()/3;
                                Editable text = pref2.hourEditTexts.get(pref2.savedHour).getText();
                                Selection.setSelection(text, text.length());
                            } else {
                                HourlyTextPreference pref1 = listener.preference;

                                pref1.hourEditTexts.get(selectedEdit).requestFocus();
                                pref1.selectedHour = selectedEdit;

                                editText = pref1.hourEditTexts.get(selectedEdit);
                                x = editText.getLeft();
                                editText = pref1.hourEditTexts.get(selectedEdit);
                                y = editText.getTop();
                                y = y - pref1.useButton.getHeight()/3;
                                Editable text = pref1.hourEditTexts.get(selectedEdit).getText();
                                Selection.setSelection(text, text.length());
                            }


                            // Scrolls to the field, then hides the content spinner 400 ms later.
                            pref2.scrollView.smoothScrollTo(x, y);
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new HourlyTextPreference.WaitDialogShowListener.HideWaitViewRunnable(), 400L);

                        } catch (Exception e) {
                            Context context = listener.preference.context;
                            Log.e(AppLogger.LOG_PREFIX, "WaitDialogAsyncTask() onShow" + e.getMessage());
                        }
                    }

            }, 10L);

            try {
                // Radio and header setup runs on every show, and a NullPointerException here only
                // logs a warning.
                pref.setupRadioLayout();
                HourlyTextPreference.refreshHeaderViews(pref);
                pref.boardLayout.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) {
                AppUtils.logWarning(pref.context, "WaitDialogAsyncTask() " + e.getMessage());
            }

        }

        /**
         * Hides the spinner through the static field, so it needs no reference to a preference.
         */
        public static final class HideWaitViewRunnable implements Runnable {

            @Override
            public final void run() {
                View progressBar = HourlyTextPreference.contentProgressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Cancelling the dialog, by the back key, a tap outside or an explicit cancel, runs the close
     * sequence with true and then CloseHourlyDialogRunnable on a new thread. Dialog.cancel sends
     * its cancel notification only once per showing, so calling it again here does not re-enter
     * this listener.
     */
    public static final class WaitDialogCancelListener implements DialogInterface.OnCancelListener {
        public final HourlyTextPreference preference;

        public WaitDialogCancelListener(HourlyTextPreference pref) {
            this.preference = pref;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            if (dialog != null) {
                dialog.cancel();
            }
            HourlyTextPreference pref = this.preference;
            pref.closeHourlyDialog2(true);
            new Thread(new CloseHourlyDialogRunnable(pref)).start();
        }
    }

    /**
     * Copies one text to one hour on every day, or to all 168 cells when hour is -100, in memory
     * only. The text goes into both the sentence and title arrays and musicName into the name
     * array, with all flags set so the next save writes them. onPostExecute refreshes the fields
     * and closes the copy and apply dialogs.
     */
    public static final class SaveTextAsyncTask extends AsyncTask<Object, String, Object> {
        public int hour;
        public boolean fromCurrentHour;
        /**
         * Both default to "". In sentence mode musicName is never set, so a copy also clears the
         * music file name of every target cell.
         */
        public String text = "";
        public String musicName = "";

        public final WeakReference<HourlyTextPreference> ownerRef;

        public SaveTextAsyncTask(HourlyTextPreference pref) {
            this.ownerRef = new WeakReference<>(pref);
        }

        @Override
        public final Object doInBackground(Object... params) {
            HourlyTextPreference pref = ownerRef.get();
            for (int i = 0; i < 7; i++) {
                try {
                    for (int j = 0; j < 24; j++) {
                        // -100 means "every hour"; any other value copies only the cell whose hour
                        // matches.
                        if (hour == -100) {
                            pref.hourlyTexts[i][j] = text;
                            pref.musicTitles[i][j] = text;
                            pref.musicNames[i][j] = musicName;
                            pref.hourlyTextChanged[i][j] = true;
                            pref.musicNameChanged[i][j] = true;
                        } else if (hour == j) {
                            pref.hourlyTexts[i][j] = text;
                            pref.musicTitles[i][j] = text;
                            pref.musicNames[i][j] = musicName;
                            pref.hourlyTextChanged[i][j] = true;
                            pref.musicNameChanged[i][j] = true;
                        }
                    }
                    // All seven days are flagged regardless of the target hour, so the next save
                    // runs its write loop.
                    pref.dayTextChanged[i] = true;
                    pref.dayMusicChanged[i] = true;
                } catch (Exception e) {
                    AppUtils.logError(pref.context, SaveTextAsyncTask.class.getSimpleName().concat(" saveTheTextToAllTimeOrTheTimeAsync() doIn "), e.getMessage());
                    break;
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            HourlyTextPreference pref = ownerRef.get();
            dismissProgressDialog2(pref, pref.context);
            try {
                // For every hour the sentence fields, music buttons and title fields are
                // refreshed, in that order.
                if (hour == -100) {
                    applyHourlyTexts(pref);
                    pref.setupMusicButtons();
                    applyMusicTitles(pref, pref.context);
                } else if (!fromCurrentHour) {
                    if (text.equalsIgnoreCase("")) {
                        if (pref.hourEditTexts.get(hour) != null) {
                            pref.hourEditTexts.get(hour).setHint(pref.context.getString(R.string.hourly_sentence_none_hint));
                            pref.hourEditTexts.get(hour).setText("");
                        }
                    } else {
                        if (pref.hourEditTexts.get(hour) != null) {
                            pref.hourEditTexts.get(hour).setText(text);
                        }
                    }
                }
                if (!fromCurrentHour) {
                    if (pref.copyDialog != null && pref.copyDialog.isShowing()) {
                        pref.copyDialog.cancel();
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(pref.context, SaveTextAsyncTask.class.getSimpleName().concat(" saveTheTextToAllTimeOrTheTimeAsync() onPost"), e.getMessage());
            }

            // The toast wording depends on the mode, and the apply dialog is dismissed whichever
            // path ran.
            String notifyText = pref.context.getString(pref.musicMode ? R.string.copy_music_done : R.string.copy_done);
            PrefUtils.showToast(0, 10L, pref.context, notifyText);

            if (pref.applyAllDialog != null && pref.applyAllDialog.isShowing()) {
                pref.applyAllDialog.dismiss();
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            HourlyTextPreference pref = ownerRef.get();

            showWaitDialog(pref, R.string.saving_hourly_alarm, pref.context);

            // The source is the current hour's field plus, in music mode, that cell's working
            // music file name; otherwise it is inputText.
            if (fromCurrentHour) {
                text = getCurrentHourText(pref.context);
                if (pref.musicMode) {
                    int day = pref.selectedDay;
                    if (day > -1) {
                        int currentHour = pref.selectedHour;
                        if (currentHour > -1) {
                            try {
                                musicName = pref.musicNames[day][currentHour];
                            } catch (ArrayIndexOutOfBoundsException e) {
                                AppUtils.logError(pref.context, "saveTheTextToAllTimeOrTheTimeAsync ArrayIndexOutOfBoundsException ", e.getLocalizedMessage());
                            }
                        }
                    }
                }
            } else {
                EditText editText = pref.inputText;
                if (editText != null) {
                    text = editText.getText().toString();
                }
            }

            // Allocates the sentence flags if missing before doInBackground writes them.
            if (pref.hourlyTextChanged == null) {
                pref.hourlyTextChanged = new boolean[7][24];
            }
        }
    }

    /**
     * Runs on a weekday switch. onPreExecute records the day being left in previousDay, and
     * doInBackground flags that day's changed sentences and music. onPostExecute passes the rest
     * to ChangedRadioRunnable on a new thread.
     */
    public static final class ChangedRadioAsyncTask extends AsyncTask<Void, String, Void> {
        public int index;
        public final WeakReference<HourlyTextPreference> ownerRef;

        public ChangedRadioAsyncTask(HourlyTextPreference pref) {
            this.ownerRef = new WeakReference<>(pref);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            HourlyTextPreference pref = ownerRef.get();
            try {
                // saving = true with preChanged = false makes both comparisons use previousDay,
                // the day that was on screen when the switch began.
                boolean changedText = pref.collectChangedText(true, false);
                boolean changedMusic = pref.collectChangedMusic(true, false);

                if (changedText) {
                    // previousDay must be 0..6 here, because only NullPointerException is caught.
                    pref.dayTextChanged[pref.previousDay] = true;
                }
                if (changedMusic) {
                    pref.dayMusicChanged[pref.previousDay] = true;
                }
            } catch (NullPointerException e) {
                AppUtils.logError(pref.context, "setChangedMovingRadioTempValue() " + e.getMessage());
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            HourlyTextPreference pref = ownerRef.get();

            new Thread(new ChangedRadioRunnable(this)).start();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            HourlyTextPreference pref = ownerRef.get();

            // Set here and later passed to SaveAsyncTask's collect calls.
            pref.savingRequested = true;
            if (pref.dayRadioSelected == null) {
                pref.initRadioSelected();
            }
            int day = pref.selectedDay;
            // previousDay takes the current selectedDay, and that day is marked as visited unless
            // it is -1.
            pref.previousDay = day;

            if (day != -1) {
                pref.dayRadioSelected[day] = true;
            }
        }
    }
}
