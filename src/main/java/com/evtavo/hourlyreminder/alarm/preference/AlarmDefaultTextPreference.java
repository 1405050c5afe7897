/*
 * Shows an alarm's spoken-text settings as a preference row. On tap, it opens a custom dialog
 * where the user sets front and back sentences and chooses which date and time parts are spoken.
 * The dialog view is inflated once, cached in public fields, and reused on later taps after being
 * detached from its old parent. The same preference object is handed to the many sentencedialog
 * listeners, which work through those public fields. showDialog2 fills the widgets from alarmData,
 * wires the listeners, then builds and shows an AlertDialog, while showFullEditDialog opens a
 * second editor for one sentence and writes the result back into frontInput or backInput.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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
import androidx.preference.Preference;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.luna.LunaUtils;

import androidx.preference.PreferenceViewHolder;

import ui.ViewColorUtils;

import java.util.Date;

import sentencedialog.DialogShowListener;
import sentencedialog.SentenceTextWatcher;
import sentencedialog.FrontFocusListener;
import sentencedialog.BackFocusListener;
import sentencedialog.FocusRequestRunnable;
import sentencedialog.ViewActionRunnable;
import sentencedialog.ButtonActionRunnable;
import sentencedialog.FabClickListener;
import sentencedialog.AmPmCheckedListener;
import sentencedialog.Check24hListener;
import sentencedialog.TimeClickListener;
import sentencedialog.TimeTouchListener;
import sentencedialog.FrontExpandClickListener;
import sentencedialog.BackExpandClickListener;
import sentencedialog.FrontEditClickListener;
import sentencedialog.BackEditClickListener;
import sentencedialog.SpeakSwitchListener;
import sentencedialog.YesClickListener;
import sentencedialog.NoClickListener;
import sentencedialog.DialogDismissListener;

import util.PrefUtils;
import util.AlarmTextFormatter;
import util.AppUtils;
import util.LunaTextFormatter;
import util.DialogHolder;

/**
 * Its public widget fields are the state shared with the sentencedialog listeners; most stay null
 * until showDialog2 first inflates the dialog view.
 */
public class AlarmDefaultTextPreference extends Preference {
	/**
	 * Used for strings, theme checks and system services; showDialog2 replaces it with the context
	 * it is given.
	 */
	public Context con;
	/**
	 * Static, so all instances share one watcher; showDialog2 creates a new one on each inflation
	 * and attaches it to both sentence inputs.
	 */
	public static SentenceTextWatcher textWatcher;
	/**
	 * Read from AlarmSettingsFragment.instance only when the dialog view is first inflated, so
	 * later taps reuse the same Alarm object; while it is null, showDialog2 logs an error and
	 * shows nothing.
	 */
	public Alarm alarmData;
	public CheckBox checkYear = null;
	public CheckBox checkDay = null;
	public CheckBox checkWeekday = null;
	public CheckBox checkAmPm = null;
	public CheckBox check24h = null;
	public EditText frontInput = null;
	public EditText backInput = null;
	public CheckBox checkLunaDate = null;
	public CheckBox checkLunaYear = null;
	public CheckBox checkGanji = null;
	public View dialogView = null;
	public TextView currentTimeText = null;
	public TextView currentDateText = null;
	public ImageView showTimeIcon = null;
	public Switch speakTimeSwitch = null;
	public View summaryView = null;
	@SuppressWarnings("FieldCanBeLocal")
	public final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (currentDateText != null) {
				// The year, day and weekday flags build the base text, while the lunar-date and
				// ganji flags are passed separately; checkLunaYear's state is not read here.
				LunaUtils.getLunaInfo(con, new Date(), LunaTextFormatter.buildLunaText(con, checkYear.isChecked(), checkDay.isChecked(), checkWeekday.isChecked()), checkLunaDate.isChecked(), checkGanji.isChecked(), currentDateText);
			}
		}
	};
	/**
	 * A boxed false that is set as the fab's tag on inflation, giving FabClickListener a starting
	 * value.
	 */
	public final Boolean falseValue = false;
	public ImageButton fab = null;

	public DialogHolder dialogHolder = null;
	public Button yesButton = null;
    public Button noButton = null;
	public LinearLayout currentTimeLayout = null;
	public RelativeLayout checkboxLayout = null;
	public RelativeLayout checkboxLayout2 = null;
	public ImageButton expandFrontButton = null;
	public ImageButton expandBackButton = null;
	public ImageButton frontEditButton = null;
	public ImageButton backEditButton = null;
	public boolean speakEnabled = true;
	public AlertDialog dialog = null;
	public AutoCompleteTextView fullEditText = null;
	public AlertDialog.Builder dialogBuilder = null;
	/**
	 * Reset to null each time the dialog view is inflated.
	 */
	public View pendingView = null;

	public AnimationDrawable animation = null;


	public AlarmDefaultTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;

		// The icon colour follows the theme: white glyph on a dark theme, black otherwise.
		setIcon(AppUtils.isDarkTheme(con) ? R.drawable.ic_access_time_white_24dp : R.drawable.ic_access_time_black_24dp);
		setTitle(R.string.speaking_alarmtime_text_set);
		// Runs while alarmData is still null, because alarmData is assigned only inside
		// showDialog2.
		CharSequence message = updateSummary();
		setSummary(message);
	}

	@Override
	public final void setSummary(CharSequence title) {
		super.setSummary(title);
		if (title == null) {
			updateSummary();
		}
	}

	/**
	 * Builds the summary from alarmData with AlarmTextFormatter and stores it as this preference's
	 * persisted value. It then reports the string to any change listener before returning it.
	 */
	public final String updateSummary() {
		String timeSet = AlarmTextFormatter.buildSummary(con, alarmData, false, true, true);
		persistString(timeSet);
		callChangeListener(timeSet);
		return timeSet;
	}


	/**
	 * Must run after showFullEditDialog has created fullEditText. Copies the given input's text
	 * into it, then shows the none hint whenever the field is empty on a focus change or is edited
	 * down to empty.
	 */
	public final void setupHintWatcher(EditText sentenceInput) {
		fullEditText.setText(sentenceInput.getText());
		fullEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				// Runs on both focus gain and focus loss; only an empty field gets the hint.
				if(fullEditText.getText().toString().equalsIgnoreCase("")){
					fullEditText.setHint(R.string.hourly_sentence_none_hint);
				}
			}
		});
		TextWatcher hourlyTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, deleting the last remaining character yields an empty string here,
				// and the hint appears.
				String oldStr = String.valueOf(s);
				if(oldStr.equalsIgnoreCase("")){
					fullEditText.setHint(R.string.hourly_sentence_none_hint);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		fullEditText.addTextChangedListener(hourlyTextWatcher);
	}

    /**
     * Returns early if a dialog is already open or the context is null. The first call inflates
     * and caches every widget, and later calls reuse them. Only when alarmData is set does it load
     * the alarm's flags and texts, attach listeners and show the dialog.
     */
    public final void showDialog2(Context context) {

        con = context;

        // Keeps a second dialog from stacking on one that is already open.
        if ((dialog != null) && dialog.isShowing()) {
 	       return;
        }

        if(context==null){
            return;
        }

        if(dialogView ==null) {
            try {
                StringBuilder sbMsg;
                sbMsg = new StringBuilder();
                if(dialogView !=null) sbMsg.append(dialogView.toString()).append("\n");
                LayoutInflater mInflater = null;
                try {
                    // A failed service lookup is logged and leaves mInflater null, which skips the
                    // whole widget setup.
                    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                } catch(NullPointerException e){
                    AppUtils.logError(context, sbMsg.append("setDialogDefaultLayout() ").append(e.getMessage()).toString());
                }
                if((mInflater != null)) {
                    // The only place alarmData is loaded.
                    alarmData = AlarmSettingsFragment.instance.getAlarm();
                    dialogView = mInflater.inflate(R.layout.z_sentence_default_dialog, null);
                    ImageView titleIconImage = dialogView.findViewById(R.id.imageView_sentence_title_icon);
                    TextView title = dialogView.findViewById(R.id.textView_sentence_title);

                    currentDateText = dialogView.findViewById(R.id.textView_Add_Current_Date);
                    currentTimeText = dialogView.findViewById(R.id.textView_Add_Current_Time);
                    showTimeIcon = dialogView.findViewById(R.id.switch_show_time);
                    currentTimeLayout = dialogView.findViewById(R.id.textView_Current_Time_layout);
                    checkboxLayout = dialogView.findViewById(R.id.sentence_checkbox_layout);
                    checkboxLayout2 = dialogView.findViewById(R.id.sentence_checkbox_layout2);
                    LinearLayout switchLayout = dialogView.findViewById(R.id.sentence_switch_layout_1_1);
                    LinearLayout switchLayout2 = dialogView.findViewById(R.id.sentence_switch_layout_2);
                    LinearLayout btnLayout = dialogView.findViewById(R.id.sentence_switch_layout_3);

                    checkYear = dialogView.findViewById(R.id.checkBox_year);
                    checkDay = dialogView.findViewById(R.id.checkBox_day);
                    checkWeekday = dialogView.findViewById(R.id.checkBox_weekday);
                    checkAmPm = dialogView.findViewById(R.id.checkBox_ampm);
                    // The AM/PM box is hidden in this dialog, although its listener is still
                    // attached further down.
                    checkAmPm.setVisibility(View.GONE);
                    check24h = dialogView.findViewById(R.id.checkBox_24h);
                    checkLunaDate = dialogView.findViewById(R.id.checkBox_lunadate);
                    checkLunaYear = dialogView.findViewById(R.id.checkBox_lunayear);
                    checkGanji = dialogView.findViewById(R.id.checkBox_ganji);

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
                    // The fab starts hidden, and its click listener receives this preference and
                    // the context.
                    fab.setVisibility(View.GONE);
                    fab.setTag(falseValue);
                    fab.setOnClickListener(new FabClickListener(this, context));

                    // The first date preview uses the checkboxes' layout defaults; the alarm's
                    // saved flags are applied later.
                    currentDateText.setText(LunaTextFormatter.buildLunaText(con, checkYear.isChecked(), checkDay.isChecked(), checkWeekday.isChecked()));

                    pendingView = null;

                    frontInput.setOnFocusChangeListener(new FrontFocusListener(this));

                    backInput.setOnFocusChangeListener(new BackFocusListener(this));

                    // A fresh watcher is made for each inflation; it is attached to both inputs
                    // further down.
                    textWatcher = new SentenceTextWatcher(this);

                    titleIconImage.setImageResource(R.drawable.ic_access_time_black_24dp);
                    title.setText(R.string.default_speaking_text_set);

                    // On a dark theme, every icon is tinted white and the text and background of
                    // dialog_ll are recoloured; a light theme keeps the layout's colours.
                    if (AppUtils.isDarkTheme(context)) {
                        titleIconImage.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                        expandFrontButton.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                        expandBackButton.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                        frontEditButton.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                        backEditButton.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                        showTimeIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

                        ViewColorUtils.applyTextColor((ViewGroup) dialogView.findViewById(R.id.dialog_ll), AppUtils.getColor(context, R.color.material_grey_50));
                        dialogView.findViewById(R.id.dialog_ll).setBackgroundResource(R.drawable.a_round_stroke_top_bottom);
                    }
                }
            } catch (Exception e) {
                Log.e(AppLogger.LOG_PREFIX, "setDialogDefaultLayout() " + e.getMessage());
            }
        }
        else{
            // A View can have only one parent, so the cached view is removed from the previous
            // dialog's container before builder.setView attaches it again; otherwise Android
            // throws IllegalStateException.
            ViewGroup parentNow = (ViewGroup)dialogView.getParent();
            if(parentNow!=null) {
                parentNow.removeView(dialogView);
            }
        }

        if (alarmData == null) {
            AppUtils.logError(context, "showDialog() mAlarmData is Null");
        } else {
            // The alarm time feeds both the time preview and the 24-hour listener.
            long alarmTime = AlarmStore.getAlarmTime(alarmData);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, (AppUtils.isDarkTheme(con) ? R.style.PauseDialog_Dark : R.style.PauseDialog));

            checkYear.setText(this.con.getString(R.string.speak_year));
            checkDay.setText(this.con.getString(R.string.speak_date));
            checkWeekday.setText(this.con.getString(R.string.speak_weekday));

            // The listeners are attached before the setChecked calls below, so any saved flag that
            // differs from a box's current state fires its listener as it loads.
            checkYear.setOnCheckedChangeListener(checkedListener);
            checkDay.setOnCheckedChangeListener(checkedListener);
            checkWeekday.setOnCheckedChangeListener(checkedListener);
            checkAmPm.setOnCheckedChangeListener(new AmPmCheckedListener(this, context));
            check24h.setOnCheckedChangeListener(new Check24hListener(this, context, alarmTime));

            checkYear.setChecked(alarmData.speakYear);
            checkDay.setChecked(alarmData.speakDate);
            checkWeekday.setChecked(alarmData.speakWeekday);
            check24h.setChecked(alarmData.use24Hour);
            checkLunaDate.setChecked(alarmData.speakLunaDate);
            checkGanji.setChecked(alarmData.speakGanji);
            checkLunaYear.setOnCheckedChangeListener(checkedListener);
            checkLunaDate.setOnCheckedChangeListener(checkedListener);
            checkGanji.setOnCheckedChangeListener(checkedListener);

            String frontText = alarmData.frontText;
            String backText = alarmData.backText;
            // An empty saved sentence leaves the field with the none hint; otherwise the saved
            // text is loaded.
            if (frontText.equalsIgnoreCase("")) {
                frontInput.setHint(R.string.hourly_sentence_none_hint);
            } else {
                frontInput.setText(frontText);
            }
            if (backText.equalsIgnoreCase("")) {
                backInput.setHint(R.string.hourly_sentence_none_hint);
            } else {
                backInput.setText(backText);
            }
            // Formatted using the 24-hour box state just loaded from alarmData.use24Hour.
            currentTimeText.setText(AlarmTextFormatter.formatTime(context, alarmTime, check24h.isChecked(), false));
            // Puts the cursor at the end of each loaded sentence, so typing appends to it.
            Editable et = frontInput.getText();
            Selection.setSelection(et, et.length());

            Editable ebt = backInput.getText();
            Selection.setSelection(ebt, ebt.length());

            // One click listener and one touch listener are shared by the icon, the time text, the
            // date text and their row, so all four react the same way.
            TimeClickListener timeClickListener = new TimeClickListener(this, context);

            showTimeIcon.setOnClickListener(timeClickListener);

            currentTimeText.setOnClickListener(timeClickListener);

            currentDateText.setOnClickListener(timeClickListener);

            currentTimeLayout.setOnClickListener(timeClickListener);

            TimeTouchListener timeTouchListener = new TimeTouchListener(this, context);

            showTimeIcon.setOnTouchListener(timeTouchListener);

            currentTimeText.setOnTouchListener(timeTouchListener);

            currentDateText.setOnTouchListener(timeTouchListener);

            currentTimeLayout.setOnTouchListener(timeTouchListener);

            AppUtils.setBackgroundColor(currentTimeLayout, AppUtils.backgroundColor(context));
            AppUtils.setBackgroundColor(checkboxLayout, AppUtils.backgroundColor(context));
            AppUtils.setBackgroundColor(checkboxLayout2, AppUtils.backgroundColor(context));

            expandFrontButton.setOnClickListener(new FrontExpandClickListener(this, context));

            expandBackButton.setOnClickListener(new BackExpandClickListener(this, context));

            frontEditButton.setOnClickListener(new FrontEditClickListener(this, context));
            backEditButton.setOnClickListener(new BackEditClickListener(this, context));

            // The same static watcher is attached to both inputs.
            if (frontInput != null) {
                frontInput.addTextChangedListener(textWatcher);
            }

            if (backInput != null) {
                backInput.addTextChangedListener(textWatcher);
            }

            if (speakTimeSwitch == null) {
                speakTimeSwitch = dialogView.findViewById(R.id.default_text_speak_time_or_not);
            }

            // The switch reflects the app-wide setting read through PrefUtils rather than a field
            // of alarmData; the time row is visible only while it is on.
            speakTimeSwitch.setChecked(PrefUtils.isTimeEnabled(context));

            if (speakTimeSwitch.isChecked()) {
                currentTimeLayout.setVisibility(View.VISIBLE);
            } else {
                currentTimeLayout.setVisibility(View.GONE);
            }

            // Attached after the stored state is loaded, so on the first show that load fires no
            // switch listener.
            speakTimeSwitch.setOnCheckedChangeListener(new SpeakSwitchListener(this, context));

            builder.setView(dialogView);
            // Null labels leave out the builder's own buttons; the layout's yesButton and noButton
            // carry the actions instead.
            builder.setPositiveButton((CharSequence) null, null);
            builder.setNegativeButton((CharSequence) null, null);

            yesButton.setOnClickListener(new YesClickListener(this, context));

            noButton.setOnClickListener(new NoClickListener(this, context));

            DialogDismissListener dismissListener = new DialogDismissListener(this);
            // Both the dismiss and show listeners receive this preference, so they can act on the
            // shared fields.
            builder.setOnDismissListener(dismissListener);
            dialog = builder.create();
            dialog.setOnShowListener(new DialogShowListener(this, context));
            if (dialog != null && !dialog.isShowing()) {
 	        dialog.show();
 	    }

            // Fires the shared TimeClickListener once right after showing, just as a tap on the
            // time row would.
            if(currentTimeLayout!=null){
                currentTimeLayout.callOnClick();
            }
        }
    }


	/**
	 * Opens a separate editor for the front sentence (isFront true) or the back one, prefilled
	 * from that input. Confirming, or an editor action with id 6, copies the text back into the
	 * input, while cancelling leaves the input unchanged. The builder and editor are kept in
	 * dialogBuilder and fullEditText, which setupHintWatcher also uses.
	 */
	public final void showFullEditDialog(final Context dialogContext, final boolean isFront){
		dialogBuilder =  new AlertDialog.Builder(dialogContext, (AppUtils.isDarkTheme(con) ? R.style.PauseDialog_Dark : R.style.PauseDialog));
		LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.z_sentence_default_dialog_full, null);
		fullEditText = (AutoCompleteTextView)layout.findViewById(R.id.full_dialog_front_view);
		if(isFront) {
			if((frontInput !=null) && (frontInput.getText()!=null)) {
				fullEditText.setText(frontInput.getText());
			}
			// The title is the two strings joined with no separator.
			String frontFull = dialogContext.getString(R.string.default_speaking_text_front) + dialogContext.getString(R.string.default_speaking_text_front_full);
			dialogBuilder.setTitle(frontFull);
			Drawable originalDrawable = dialogContext.getDrawable(R.drawable.ic_flight_takeoff_black_24dp);
			// On a dark theme the icon is tinted white; a null drawable goes to setIcon untinted.
			if(AppUtils.isDarkTheme(dialogContext) && (originalDrawable !=null)){
				originalDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
			}
			dialogBuilder.setIcon(originalDrawable);
			// Copies the input's text into the editor again and installs the empty-text hint.
			setupHintWatcher(frontInput);
		}else{
			if((backInput !=null) && (backInput.getText()!=null)) {
				fullEditText.setText(backInput.getText());
			}
			String backFull = dialogContext.getString(R.string.default_speaking_texts_back) + dialogContext.getString(R.string.default_speaking_text_back_full);
			dialogBuilder.setTitle(backFull);
			Drawable originalDrawable = dialogContext.getDrawable(R.drawable.ic_flight_land_black_24dp);
			if(AppUtils.isDarkTheme(dialogContext) && (originalDrawable !=null)){
				originalDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
			}
			dialogBuilder.setIcon(originalDrawable);
			setupHintWatcher(backInput);
		}

		// Puts the cursor after the existing text.
		Editable et = fullEditText.getText();
		Selection.setSelection(et, et.length());
		fullEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only actionId 6 copies the text back; a key event with code 66 passes the outer
				// test but changes nothing. Returning false lets the default editor-action
				// handling run as well.
				if (((event != null) && (event.getKeyCode() == 66)) || (actionId == 6)) {
					if(actionId==6) {
						if (isFront) {
							frontInput.setText(fullEditText.getText());
						} else {
							backInput.setText(fullEditText.getText());
						}
					}
				}
				return false;
			}
		});

		dialogBuilder.setView(layout);
		dialogBuilder.setNegativeButton(android.R.string.no, new CancelOnClickListener());


		// Writes the edited text into the matching input, where the attached text watcher sees the
		// change, then closes this dialog.
		dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInt, int arg1) {
				if(isFront) {
					frontInput.setText(fullEditText.getText());
				}else{
					backInput.setText(fullEditText.getText());
				}
				dialogInt.cancel();
			}
		});


		// A back press cancels without copying the text.
		dialogBuilder.setCancelable(true);
 	    final AlertDialog alertDialog = dialogBuilder.create();
 	    // After a 10 ms delay on the main looper, the window is widened to full width with content
 	    // height and given a theme-dependent animation style. When called from the main thread,
 	    // the runnable runs only after this method returns and show has run. An
 	    // IllegalArgumentException from setAttributes is logged as a warning.
 	    Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
				Window window = alertDialog.getWindow();
				if (window != null) {
					// Starts from the window's current attributes, so only the fields set below
					// change.
					wmlp.copyFrom(window.getAttributes());
				}
				wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
				wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

				wmlp.windowAnimations = AppUtils.isDarkTheme(con) ? R.style.PauseDialog_Dark : R.style.PauseDialogAnimation;

				wmlp.setTitle(null);
				if (window != null) {
					try {
						window.setAttributes(wmlp);
					} catch(IllegalArgumentException e){
						String msg = e.getLocalizedMessage();
						AppUtils.logWarning(dialogContext, "window.setAttributes ", msg);
					}
				}
				handler.removeCallbacksAndMessages(this);
			}
		}, 10);


		// When shown, asks the input method to open the keyboard for fullEditText; on a light
		// theme both buttons take the accent colour.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface d) {
				InputMethodManager mgr = (InputMethodManager)con.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mgr != null) {
					mgr.showSoftInput(fullEditText, 0);
				}
				if (!AppUtils.isDarkTheme(dialogContext)) {
					final int color = AppUtils.getAccentColor(con);
					alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
				}
			}
		});

		if (!alertDialog.isShowing()) {
 	       alertDialog.show();
 	    }
	}

	/**
	 * Posts a FocusRequestRunnable for the view after 500 ms on the main looper; the same handler
	 * is passed to the runnable.
	 */
	public final void delayFocusRequest(final View view) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new FocusRequestRunnable(this, view, handler), 500);
	}

	/**
	 * Same pattern with a caller-chosen delay in milliseconds and a ViewActionRunnable.
	 */
	public final void delayViewAction(final View view, final int duration) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new ViewActionRunnable(this, view, handler), duration);
	}

	/**
	 * Same pattern for an image button with a ButtonActionRunnable.
	 */
	public final void delayButtonAction(final ImageButton button, final int delay) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new ButtonActionRunnable(this, button, handler), delay);
	}

	@Override
	public final void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		summaryView = holder.itemView;
		TextView summary = summaryView.findViewById(android.R.id.summary);
		summary.setMaxLines(10);
	}

	@Override
	public final void onClick() {
		showDialog2(con);
	}

	@Override
	public final void onDetached() {
		super.onDetached();
	}
}
