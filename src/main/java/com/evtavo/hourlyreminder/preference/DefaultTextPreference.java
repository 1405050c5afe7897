/*
 * Provides a settings row whose summary shows the spoken hourly sentence and which, when clicked,
 * opens a dialog for editing that sentence's front text, back text and the date, lunar and time
 * parts spoken with it. showDialog inflates the dialog layout once, keeps its views in public
 * fields, restores their states from preferences and wires them to listener classes that each
 * receive this object. showFullDialog opens a larger editor whose result is copied back into the
 * front or back input. resetDialog drops the cached view, the dialog and the static instance, so
 * the next showDialog inflates afresh, and getInstance shares that static instance.
 */
package com.evtavo.hourlyreminder.preference;


import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.luna.LunaFormatter;
import com.evtavo.hourlyreminder.tools.luna.LunaUtils;
import com.evtavo.hourlyreminder.ui.fragment.ActiveFragmentHolder;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import ui.ViewColorUtils;

import java.util.Date;
import java.util.Objects;

import listeners.DelayedButtonRunnable;
import listeners.DelayedFocusRunnable;
import listeners.DelayedViewRunnable;
import listeners.DismissListener;
import listeners.ExpandBackClickListener;
import listeners.ExpandBackEditListener;
import listeners.ExpandFrontClickListener;
import listeners.ExpandFrontEditListener;
import listeners.AmPmCheckedListener;
import listeners.BackFocusListener;
import listeners.FabClickListener;
import listeners.FrontFocusListener;
import listeners.Hour24CheckedListener;
import listeners.NoClickListener;
import listeners.ShowListener;
import listeners.SpeakTimeSwitchListener;
import listeners.TextChangeWatcher;
import listeners.TimeClickListener;
import listeners.TimeTouchListener;
import listeners.YesClickListener;

import sound.AlarmSoundPlayer;

import util.AppUtils;
import util.DialogHolder;
import util.LunaTextFormatter;
import util.PrefUtils;

public class DefaultTextPreference extends Preference {
    /**
     * Boolean object stored as the fab's tag each time showDialog inflates the layout.
     */
    public final Boolean falseValue = false;
    /**
     * Last constructed object: the constructor sets it, and resetDialog and onDetached set it back
     * to null.
     */
    public static DefaultTextPreference instance;
    /**
     * Context used for resources and preferences; every showDialog call replaces it with its
     * argument, so onClick reopens with the most recent one.
     */
    public Context context;
    /**
     * Static watcher, created anew each time the dialog layout is inflated and added to both the
     * front and back inputs.
     */
    public static TextChangeWatcher textWatcher;
    public TextView additionalTextView;
    public CheckBox yearCheckBox = null;
    public CheckBox dayCheckBox = null;
    public CheckBox weekdayCheckBox = null;
    public CheckBox ampmCheckBox = null;
    public CheckBox hour24CheckBox = null;
    public CheckBox termsCheckBox;
    public EditText frontInput = null;
    public EditText backInput = null;
    public CheckBox lunaDateCheckBox = null;
    public CheckBox lunaYearCheckBox = null;
    public CheckBox ganjiCheckBox = null;
    public ImageButton fab = null;
    /**
     * Inflated dialog layout kept between showDialog calls; null means the next call inflates it
     * and looks up every view again.
     */
    public View dialogView = null;
    public DialogHolder speakHolder = null;
    public TextView currentTimeView = null;
    public TextView currentDateView = null;
    public ImageView showTimeImage = null;
    public Button yesButton = null;
    public Button noButton = null;
    public LinearLayout currentTimeLayout = null;
    public RelativeLayout checkBoxLayout = null;
    public RelativeLayout checkBoxLayout2 = null;
    public Switch speakTimeSwitch = null;
    public ImageButton expandFrontButton = null;
    public ImageButton expandBackButton = null;
    public ImageButton frontEditButton = null;
    public ImageButton backEditButton = null;
    /**
     * Starts true, and resetDialog sets it back to true.
     */
    public boolean ready = true;
    /**
     * Dialog built by the last showDialog; while it is showing, showDialog returns without
     * building another.
     */
    public AlertDialog dialog = null;
    /**
     * Input of the larger editor; showFullDialog assigns a freshly inflated one on each call, and
     * bindEditText needs it set first.
     */
    public AppCompatAutoCompleteTextView fullInput = null;
    public AlertDialog.Builder fullBuilder = null;
    public View fullDialogView = null;
    /**
     * Row view from the latest onBindViewHolder.
     */
    public View holderView = null;
    public AnimationDrawable animationDrawable = null;

    /**
     * Registers itself as the shared instance, then sets the icon, the title and a summary built
     * by loadSpeakText, so creating the row also stores the current sentence as its value.
     */
    public DefaultTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        instance = this;

        try {
            // The white icon is used under the dark theme and the black one otherwise; a missing
            // drawable is logged and the row keeps no icon.
            int icon = AppUtils.isDarkTheme(this.context) ?
                    R.drawable.ic_record_voice_over_white_24dp : R.drawable.ic_record_voice_over_black_24dp;
            setIcon(icon);
        } catch (Resources.NotFoundException e)
        {
            AppUtils.logError(this.context, "FirstBellPreference setIcon() ", e.getMessage());
        }
        setTitle(R.string.default_speaking_text_set);

        setSummary(loadSpeakText());
    }

    /**
     * Returns the shared instance, or builds one with null attributes when there is none; the
     * constructor stores the new object as instance, so later calls return it until resetDialog or
     * onDetached clears it. The context is only used when building.
     */
    public static DefaultTextPreference getInstance(Context context) {
        if (instance == null) {
            return new DefaultTextPreference(context, null);
        } else {
            return instance;
        }
    }

    /**
     * Tears down after the dialog closes. It schedules the time layout and both expand buttons to
     * be cleared 100 ms later, drops the cached view, dialog and instance so the next showDialog
     * rebuilds everything, stops and releases any alarm sound, and returns both preview buttons to
     * their play icons.
     */
    public final void resetDialog() {
        clearViewDelayed(currentTimeLayout, 100);
        clearViewDelayed(expandFrontButton, 100);
        clearViewDelayed(expandBackButton, 100);

        // With dialogView null, the next showDialog inflates a new layout instead of reusing this
        // one.
        dialogView = null;
        dialog = null;
        instance = null;

        // The sound is stopped before it is released, and both steps are skipped when the player
        // has no static instance.
        if (AlarmSoundPlayer.instance != null) {
            AlarmSoundPlayer.instance.stop(this.context);
            AlarmSoundPlayer.instance.release();
        }

        // Each icon reset is skipped when its holder, fragment or button is absent.
        if (ActiveFragmentHolder.getInstance() != null) {
            if (ActiveFragmentHolder.getInstance().previewButton != null)
                ActiveFragmentHolder.getInstance().previewButton.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
        }

        OnTimeFragment onTime = OnTimeFragment.instance;
        if (onTime != null) {
            if (onTime.quickBarPreviewButton != null)
                onTime.quickBarPreviewButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
        this.ready = true;
    }

    /**
     * Builds the full default sentence from the stored settings, saves it as this preference's
     * value and passes it to any change listener, then returns it for the summary; the listener's
     * result does not stop the save.
     */
    public final String loadSpeakText() {
        String pref = ReminderUtils.getDefaultText2(this.context, false);
        PrefUtils.getBoolean(this.context, "key_setting_speak_time", true);

        persistString(pref);
        callChangeListener(pref);
        return pref;
    }

    /**
     * Copies the given input's text into fullInput and makes fullInput show the none hint whenever
     * it is empty on a focus change or after an edit; showFullDialog assigns fullInput before
     * calling this.
     */
    public final void bindEditText(EditText editText)
    {
        fullInput.setText(editText.getText());
        fullInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                // Show the hint whenever the field is empty.
                if (fullInput.getText().toString().equalsIgnoreCase(""))
                {
                    fullInput.setHint(R.string.hourly_sentence_none_hint);
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sString = String.valueOf(s);
                if (sString.equalsIgnoreCase(""))
                {
                    fullInput.setHint(R.string.hourly_sentence_none_hint);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        fullInput.addTextChangedListener(watcher);
    }

    /**
     * Opens the editing dialog unless one is already showing or no context is given. The layout is
     * inflated on first use or after resetDialog; otherwise the cached view is detached from its
     * old parent and reused. Every call then restores check states and texts from preferences,
     * rewires listeners and builds a new AlertDialog around the view.
     */
    public final void showDialog(final Context context) {
        this.context = context;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (context == null) {
            return;
        }

        if (dialogView == null) {
            try {
                LayoutInflater inflater = null;
                Objects.toString(dialogView);
                // A failed inflater lookup is logged and inflation is skipped; any other exception
                // while inflating or finding views is logged by the outer catch.
                try {
                    inflater  = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

                } catch (NullPointerException e) {
                    AppUtils.log(context, "setDialogDefaultLayout() " + e.getMessage());
                }

                if (inflater != null) {
                    dialogView = inflater.inflate(R.layout.z_sentence_default_dialog, null);

                    ImageView titleIcon = (ImageView) dialogView.findViewById(R.id.imageView_sentence_title_icon);


                    currentDateView = dialogView.findViewById(R.id.textView_Add_Current_Date);
                    currentTimeView = dialogView.findViewById(R.id.textView_Add_Current_Time);
                    showTimeImage = dialogView.findViewById(R.id.switch_show_time);
                    currentTimeLayout = dialogView.findViewById(R.id.textView_Current_Time_layout);
                    checkBoxLayout = dialogView.findViewById(R.id.sentence_checkbox_layout);
                    checkBoxLayout2 = dialogView.findViewById(R.id.sentence_checkbox_layout2);
                    LinearLayout switchLayout1 = dialogView.findViewById(R.id.sentence_switch_layout_1_1);
                    LinearLayout switchLayout2 = dialogView.findViewById(R.id.sentence_switch_layout_2);
                    LinearLayout switchLayout3 = dialogView.findViewById(R.id.sentence_switch_layout_3);

                    yearCheckBox = dialogView.findViewById(R.id.checkBox_year);
                    dayCheckBox = dialogView.findViewById(R.id.checkBox_day);
                    weekdayCheckBox = dialogView.findViewById(R.id.checkBox_weekday);
                    ampmCheckBox = dialogView.findViewById(R.id.checkBox_ampm);
                    hour24CheckBox = dialogView.findViewById(R.id.checkBox_24h);
                    lunaDateCheckBox = dialogView.findViewById(R.id.checkBox_lunadate);
                    lunaYearCheckBox = dialogView.findViewById(R.id.checkBox_lunayear);
                    ganjiCheckBox = dialogView.findViewById(R.id.checkBox_ganji);
                    termsCheckBox = dialogView.findViewById(R.id.checkBox_terms24);
                    additionalTextView = dialogView.findViewById(R.id.tv_additional_text);

                    frontInput = dialogView.findViewById(R.id.editText_front_input);
                    backInput = dialogView.findViewById(R.id.editText_back_input);
                    expandFrontButton = dialogView.findViewById(R.id.iv_expand_front);
                    expandBackButton = dialogView.findViewById(R.id.iv_expand_back);
                    frontEditButton = dialogView.findViewById(R.id.expand_front_editText_);
                    backEditButton = dialogView.findViewById(R.id.expand_back_editText_);
                    yesButton = dialogView.findViewById(R.id.sentence_yes);
                    noButton = dialogView.findViewById(R.id.sentence_no);
                    Button allButton = dialogView.findViewById(R.id.sentence_all);
                    speakTimeSwitch = dialogView.findViewById(R.id.default_text_speak_time_or_not);
                    fab = dialogView.findViewById(R.id.hourly_sentence_dialog_fab);
                    // The fab's tag starts as Boolean false after each inflation, before its click
                    // listener is attached.
                    fab.setTag(falseValue);
                    fab.setOnClickListener(new FabClickListener(this, context));


                    fullDialogView = null;
                    frontInput.setOnFocusChangeListener(new FrontFocusListener(this));
                    backInput.setOnFocusChangeListener(new BackFocusListener(this));

                    // A new watcher is created per inflation and added to both inputs further
                    // down.
                    textWatcher = new TextChangeWatcher(this);

                    // Under the dark theme the title icon and image buttons are tinted white, all
                    // text inside dialog_ll is recoloured light grey and its background is
                    // swapped.
                    if (AppUtils.isDarkTheme(context))
                    {
                        titleIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

                        expandFrontButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
                        expandBackButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
                        frontEditButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
                        backEditButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
                        showTimeImage.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

                        ViewGroup dialogViewGroup = dialogView.findViewById(R.id.dialog_ll);
                        ViewColorUtils.applyTextColor(dialogViewGroup, AppUtils.getColor(context, R.color.material_grey_50));
                        dialogView.findViewById(R.id.dialog_ll).setBackgroundResource(R.drawable.a_round_stroke_top_bottom);
                    }
                }
            } catch (Exception e) {
                AppUtils.log(context, "setDialogDefaultLayout() " + e.getMessage());
            }
        } else {
            // A view can have only one parent, so the cached layout is removed from the previous
            // dialog before the new builder gets it; otherwise adding it to the new dialog would
            // throw.
            ViewGroup parent = (ViewGroup) this.dialogView.getParent();
            if (parent != null) {
                parent.removeView(this.dialogView);
            }
        }

        // The dialog style follows this.context's theme, which was just set to the argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppUtils.isDarkTheme(this.context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);

        int pm = -1;

        String pmString = ReminderUtils.getAmPmStr2(context, false, pm);
        ampmCheckBox.setText(pmString);

        this.yearCheckBox.setText(this.context.getString(R.string.speak_year));
        dayCheckBox.setText(this.context.getString(R.string.speak_date));
        weekdayCheckBox.setText(this.context.getString(R.string.speak_weekday));
        // The am/pm and 24-hour states are restored before their listeners are attached, so
        // restoring them fires neither listener.
        ampmCheckBox.setChecked(PrefUtils.getBoolean(context, "key_setting_am_pm", false));
        hour24CheckBox.setChecked(PrefUtils.is24HourFormat(context));
        // Year, day and weekday get the shared listener before their states are restored; a
        // CompoundButton notifies only on an actual change, so a restored true state redraws the
        // date line through checkedChangeListener.
        this.yearCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        dayCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        weekdayCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        ampmCheckBox.setOnCheckedChangeListener(new AmPmCheckedListener(this, context));
        hour24CheckBox.setOnCheckedChangeListener(new Hour24CheckedListener(this, context));
        this.yearCheckBox.setChecked(PrefUtils.getBoolean(context, "option_speak_year", false));
        dayCheckBox.setChecked(PrefUtils.getBoolean(context, "option_speak_day", false));
        weekdayCheckBox.setChecked(PrefUtils.getBoolean(context, "option_speak_days_week", false));

        // The lunar and solar-term boxes also get the listener first; restoring terms24 as true
        // fills additionalTextView with the solar-terms text and writes the same true value back
        // to its preference.
        lunaYearCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        lunaDateCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        ganjiCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        termsCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        lunaDateCheckBox.setChecked(PrefUtils.getBoolean(context, "option_speak_lunaday", false));
        lunaYearCheckBox.setChecked(PrefUtils.getBoolean(context, "option_speak_lunayear", false));
        ganjiCheckBox.setChecked(PrefUtils.getBoolean(context, "option_speak_lunaganji", false));
        termsCheckBox.setChecked(PrefUtils.getBoolean(context, "key_settings_hourly_show_terms24", false));

        String frontSpeakText = PrefUtils.getFrontText(context);
        String backSpeakText = PrefUtils.getBackText(context);

        // An empty stored text leaves the field blank with the none hint; any other text is set
        // into the field.
        if (frontSpeakText.equalsIgnoreCase(""))
        {
            frontInput.setHint(R.string.hourly_sentence_none_hint);
        } else {
            frontInput.setText(frontSpeakText);
        }

        if (backSpeakText.equalsIgnoreCase(""))
        {
            backInput.setHint(R.string.hourly_sentence_none_hint);
        } else {
            backInput.setText(backSpeakText);
        }

        // The time preview uses the am/pm and 24-hour states just restored.
        currentTimeView.setText(ReminderUtils.getSpeakTimeStr(context, ampmCheckBox.isChecked(), hour24CheckBox.isChecked()));

        // The cursor goes to the end of each input, e.g. after the 12th character of a
        // 12-character text, so typing appends.
        Editable frontEditable = frontInput.getText();
        Selection.setSelection(frontEditable, frontEditable.length());

        Editable backEditable = backInput.getText();
        Selection.setSelection(backEditable, backEditable.length());

        // One click listener and one touch listener are shared by the time icon, the time text,
        // the date text and the time layout.
        TimeClickListener timeClickListener = new TimeClickListener(this, context);
        showTimeImage.setOnClickListener(timeClickListener);
        currentTimeView.setOnClickListener(timeClickListener);
        currentDateView.setOnClickListener(timeClickListener);
        currentTimeLayout.setOnClickListener(timeClickListener);

        TimeTouchListener timeTouchListener = new TimeTouchListener(this, context);

        showTimeImage.setOnTouchListener(timeTouchListener);
        currentTimeView.setOnTouchListener(timeTouchListener);
        currentDateView.setOnTouchListener(timeTouchListener);
        currentTimeLayout.setOnTouchListener(timeTouchListener);

        // Fills the date line from today's date, with the year, day and weekday parts chosen by
        // their boxes and the lunar-date and ganji flags passed separately; checkedChangeListener
        // repeats this same refresh when a box changes.
        LunaUtils.getLunaInfo(this.context, new Date(), LunaTextFormatter.buildLunaText
                (this.context, yearCheckBox.isChecked(), dayCheckBox.isChecked(), weekdayCheckBox.isChecked()),
                lunaDateCheckBox.isChecked(), ganjiCheckBox.isChecked(), currentDateView);

        // Under the dark theme the time and checkbox panels take the theme's background colour.
        if (AppUtils.isDarkTheme(context))
        {
            AppUtils.setBackgroundColor(currentTimeLayout, AppUtils.backgroundColor(context));
            AppUtils.setBackgroundColor(checkBoxLayout, AppUtils.backgroundColor(context));
            AppUtils.setBackgroundColor(checkBoxLayout2, AppUtils.backgroundColor(context));
        }

        // Front and back each have an expand button and an edit button, and each button gets its
        // own listener class holding this object.
        expandFrontButton.setOnClickListener(new ExpandFrontClickListener(this, context));
        expandBackButton.setOnClickListener(new ExpandBackClickListener(this, context));
        frontEditButton.setOnClickListener(new ExpandFrontEditListener(this, context));
        backEditButton.setOnClickListener(new ExpandBackEditListener(this, context));

        if (frontInput != null) {
            frontInput.addTextChangedListener(textWatcher);
        }

        if (backInput != null) {
            backInput.addTextChangedListener(textWatcher);
        }

        // The switch is looked up again if the field is still null.
        if (speakTimeSwitch == null)
        {
            speakTimeSwitch = dialogView.findViewById(R.id.default_text_speak_time_or_not);
        }

        // The time layout is shown only when speaking the time is enabled; SpeakTimeSwitchListener
        // is attached afterwards, so setting the stored state here does not fire it.
        speakTimeSwitch.setChecked(PrefUtils.isTimeEnabled(context));

        // 시간 출력 여부
        if (speakTimeSwitch.isChecked())
        {
            currentTimeLayout.setVisibility(View.VISIBLE);
        } else {
            currentTimeLayout.setVisibility(View.GONE);
        }

        speakTimeSwitch.setOnCheckedChangeListener(new SpeakTimeSwitchListener(this, context));

        builder.setView(dialogView);
        // Null labels keep the builder's own buttons from showing, so the layout's yes and no
        // buttons, wired just below, confirm or decline.
        builder.setPositiveButton((CharSequence) null, null);
        builder.setNegativeButton((CharSequence) null, null);
        yesButton.setOnClickListener(new YesClickListener(this, context));
        noButton.setOnClickListener(new NoClickListener(this, context));

        // The dismiss listener is set on the builder, while the show listener is set on the
        // created dialog.
        DismissListener dismListener = new DismissListener(this);

        builder.setOnDismissListener(dismListener);

        dialog = builder.create();
        dialog.setOnShowListener(new ShowListener(this, context));

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // After the dialog is shown, the time layout's click listener runs once, as if it had been
        // tapped.
        if (currentTimeLayout != null) {
            currentTimeLayout.callOnClick();
        }
    }

    /**
     * Opens a larger editor for the front text when front is true, else for the back text. Each
     * call inflates a new layout and fullInput and seeds it from the matching small input. The
     * positive button or the keyboard's done action copies the edited text back, and the negative
     * button closes without copying.
     */
    public final void showFullDialog(Context context, final boolean front) {
        Drawable drawable;
        fullBuilder = new AlertDialog.Builder(context, AppUtils.isDarkTheme(this.context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);

        LayoutInflater inflater  = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View fVieww = inflater.inflate(R.layout.z_sentence_default_dialog_full, null);
        fullInput = fVieww.findViewById(R.id.full_dialog_front_view);

        if (front) {

            // Seeding is skipped when the small input or its text is absent; bindEditText below
            // sets the same text again and adds the hint handling.
            if (this.frontInput != null && this.frontInput.getText() != null)
            {
                fullInput.setText(this.frontInput.getText());
            }
            fullBuilder.setTitle(context.getString(R.string.default_speaking_text_front)
                    + context.getString(R.string.default_speaking_text_front_full));

            // The icon is tinted white only under the dark theme; a null drawable is passed on
            // untinted.
            drawable = context.getDrawable(R.drawable.ic_flight_takeoff_black_24dp);
            if (AppUtils.isDarkTheme(context) && drawable != null)
                drawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
            fullBuilder.setIcon(drawable);
            bindEditText(frontInput);
        } else {
            if (this.backInput != null && this.backInput.getText() != null)
            {
                fullInput.setText(this.backInput.getText());
            }
            fullBuilder.setTitle(context.getString(R.string.default_speaking_texts_back)
                    + context.getString(R.string.default_speaking_text_back_full));

            drawable = context.getDrawable(R.drawable.ic_flight_land_black_24dp);
            if (AppUtils.isDarkTheme(context) && drawable != null)
                drawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
            fullBuilder.setIcon(drawable);
            bindEditText(backInput);
        }
        Editable e = fullInput.getText();
        Selection.setSelection(e, e.length());

        fullInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The outer test passes for an Enter key event or the done action, but text is
                // copied only for done, so an Enter key with another action changes nothing;
                // returning false lets the default editor handling run as well.
                if(((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        if (front) {
                            frontInput.setText(fullInput.getText());
                        } else {
                            backInput.setText(fullInput.getText());
                        }
                    }
                }
                return false;
            }
        });

        fullBuilder.setView(fVieww);
        // No only cancels, leaving the small input unchanged; yes copies the text first and then
        // cancels.
        fullBuilder.setNegativeButton(android.R.string.no, new CancelClickListener());
        fullBuilder.setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface f, int i) {
                if (front) {
                    frontInput.setText(fullInput.getText());
                } else {
                    backInput.setText(fullInput.getText());
                }
                f.cancel();
            }
        });

        fullBuilder.setCancelable(true);

        final AlertDialog alertDialog = fullBuilder.create();

        // The runnable runs on the main looper 10 ms later, so when this method is called on the
        // main thread it comes after show() below; it makes the window fill the width, wrap its
        // height and use the dialog animation style.
        Handler mHandleColor = new Handler(Looper.getMainLooper());
        mHandleColor.postDelayed(new Runnable() {
            @Override
            public void run() {

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = alertDialog.getWindow();
                // Attributes are copied only when the window exists, and a rejected setAttributes
                // is logged.
                if (window != null) {
                    layoutParams.copyFrom(window.getAttributes());
                }
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                layoutParams.windowAnimations = R.style.PauseDialogAnimation;
                layoutParams.setTitle(null);
                if (window != null) {
                    try {
                        window.setAttributes(layoutParams);
                    } catch (IllegalArgumentException e) {
                        AppUtils.logError(context, "window.setAttributes ", e.getLocalizedMessage());
                    }
                }

                mHandleColor.removeCallbacksAndMessages(this);
            }
        }, 10);

        // Once shown, the keyboard is requested for fullInput, and under the light theme both
        // buttons take the accent colour.
        alertDialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) DefaultTextPreference.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(fullInput, 0);
                }

                if (!AppUtils.isDarkTheme(context))
                {
                    int color = AppUtils.getAccentColor(DefaultTextPreference.this.context);
                    alertDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
                    alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                }
            }
        });


        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Listener shared by the date-related boxes. The terms24 box is handled on its own: checking
     * it writes the solar-terms text into additionalTextView, unchecking empties it, and either
     * way the state is saved. Any other box only rebuilds the date line from the current states of
     * all boxes, is not saved here, and does nothing while currentDateView is null.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.checkBox_terms24) { // 절기용은 별도로 처리한다.
                if (isChecked) {
                    additionalTextView.setText(LunaFormatter.getSolarTermsText(DefaultTextPreference.this.getContext(), null, additionalTextView));
                } else {
                    additionalTextView.setText("");
                }

                PrefUtils.putBoolean(DefaultTextPreference.this.getContext(), "key_settings_hourly_show_terms24", isChecked);
            } else {
                if (currentDateView != null) {
                    LunaUtils.getLunaInfo(context, new Date(), LunaTextFormatter.buildLunaText
                                    (context, yearCheckBox.isChecked(), dayCheckBox.isChecked(), weekdayCheckBox.isChecked()),
                            lunaDateCheckBox.isChecked(), ganjiCheckBox.isChecked(), currentDateView);
                }
            }
        }
    };

    /**
     * Posts a DelayedFocusRunnable on the main looper after a fixed 500 ms, passing it both the
     * view and the handler.
     */
    public final void clearFocusDelayed(final View view) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new DelayedFocusRunnable(this, view, mHandler), 500);
    }

    /**
     * Same pattern with a caller-chosen delay, e.g. 100 ms from resetDialog, using
     * DelayedViewRunnable.
     */
    public final void clearViewDelayed(final View view, int delay) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new DelayedViewRunnable(this, view, mHandler), delay);
    }

    /**
     * Same pattern for image buttons, using DelayedButtonRunnable.
     */
    public final void clearButtonDelayed(final ImageButton view, final int delay) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new DelayedButtonRunnable(this, view, mHandler), delay);
    }

    /**
     * After the superclass binds the row, this keeps the row view and allows the summary up to 10
     * lines. The bound layout must contain android.R.id.summary.
     */
    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        holderView = holder.itemView;
        TextView summaryView = holderView.findViewById(android.R.id.summary);
        summaryView.setMaxLines(10);
    }

    @Override
    public final void onClick() {
        // Opens with the stored context: the constructor's, or the one given to the most recent
        // showDialog.
        showDialog(context);
    }

    /**
     * Clears the static instance when the row is detached, so getInstance builds a new object.
     */
    @Override
    public final void onDetached() {
        super.onDetached();
        instance = null;
    }

}
