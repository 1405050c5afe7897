/*
 * Runs the settings dialog for the default spoken text. In the dialog the user picks whether the
 * time and the two sentences (front and back) are spoken, which date parts are added (year, day,
 * weekday), AM/PM or 24-hour style, and bell, vibration, notification and LED switches.
 * onCreateView shows a shared row view with a summary from makeSummary. onPrepareDialogBuilder
 * uses buildDialogLayout to fill the static widget fields, loads saved preferences into them and
 * wires their listeners. The layout's own yes button writes everything back and rebuilds the
 * summary. onDialogClosed stops blinking and speech and clears dialogView, so the next opening
 * inflates a new layout. Blinking of the time row and the expand buttons is done with delayed
 * main-thread Handler posts: startBlinkView starts a looping two-frame animation, and
 * stopBlinkView or stopBlinkAnim ends it later.
 */
package com.evtavo.hourlyreminder.preference;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.tools.SpeechDateUtils;
import com.evtavo.hourlyreminder.tools.SpeechPreview;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

public class TextOfDefaultPreference extends EditTextPreference {
    /**
     * Static and overwritten by every constructor, so the most recently built instance's context
     * serves all instances and all static helpers such as showLoadingDialog.
     */
    public static Context context;

    /**
     * Date-part boxes read by getDateSpeechText for the date preview and saved by the yes button
     * under option_speak_year, option_speak_day and option_speak_days_week.
     */
    public static CheckBox yearCheckBox = null;
    public static CheckBox dayCheckBox = null;
    public static CheckBox weekdayCheckBox = null;

    /**
     * The listeners in onPrepareDialogBuilder keep these two boxes mutually exclusive;
     * clock24CheckBox is looked up there, not in buildDialogLayout, so it stays null until the
     * first dialog is prepared.
     */
    public static CheckBox ampmCheckBox = null;
    public static CheckBox clock24CheckBox = null;

    public static String logTag = "[TextOfDefaultPreference] ";

    /**
     * Last parent passed to onCreateView; getSummaryView falls back to it when it must inflate a
     * row of its own.
     */
    private static ViewGroup parentGroup = null;

    /**
     * Shared by all instances; onCreateView hands back the same rootView, with its existing
     * summary, unless it has to inflate it again.
     */
    public static TextView summaryView = null;
    public static View rootView = null;

    /**
     * Sentence fields whose text the yes button saves as front_message and back_message; set by
     * buildDialogLayout and read by the static startPreviewDelayed.
     */
    public static EditText frontEditText = null;
    public static EditText backEditText = null;

    /**
     * Its tag holds a Boolean that the click listener reads: true while the preview is playing,
     * false while it is stopped.
     */
    public static FloatingActionButton speakFab = null;

    /**
     * Polling state for startPreviewDelayed: retryCount counts one-second checks, lastRetryCount
     * copies it, and retryExhausted turns true once the count passes 11.
     */
    public static boolean retryExhausted = false;
    public static Handler delayHandler = null;
    public static Runnable delayRunnable = null;
    public static ProgressDialog loadingDialog = null;
    public static int retryCount = 0;
    public static int lastRetryCount = 0;
    public static boolean pendingFlag = false;
    public static boolean dialogOpen = false;
    public static boolean cancelRequested = false;

    /**
     * Loaded from key_setting_speak_time and speak_sentence; startPreviewDelayed reads them, so
     * buildDialogLayout must have run before a preview is started.
     */
    public static SwitchCompat speakSwitch = null;
    public static SwitchCompat sentenceSwitch = null;

	/**
	 * Loaded from current settings in onPrepareDialogBuilder. The yes button saves vibration,
	 * notification and LED, while the bell switch acts as soon as it is toggled.
	 */
	public static SwitchCompat bellSentenceSwitch = null;
    public static SwitchCompat vibSentenceSwitch = null;
    public static SwitchCompat notiSentenceSwitch = null;
    public static SwitchCompat notiLedSentenceSwitch = null;

	/**
	 * editTextWatcher is created by setFocusListeners and added to both sentence fields;
	 * fullDialogWatcher is created again for each full-screen editor by bindFullEditor.
	 */
	private static TextWatcher editTextWatcher = null;
	private static TextWatcher fullDialogWatcher = null;

    LayoutInflater inflater;
    LayoutInflater dialogInflater;
    LayoutInflater groupInflater = null;

    /**
     * rootBackground is copied from rootView while the dialog is prepared and put back on the time
     * row when a touch on it ends.
     */
    Drawable rootBackground;
    int backgroundColor;

    /**
     * Returned by getSummary, so the row displays this string whatever text was last passed to
     * setSummary; makeSummary, onSetInitialValue and the yes button set it.
     */
    public String summaryText = "";
    private ImageView iconView = null;

    /**
     * Shared by the year, day and weekday boxes: any toggle rebuilds the date preview from all
     * three boxes. The null check covers toggles made before buildDialogLayout has found the date
     * label.
     */
    private CompoundButton.OnCheckedChangeListener summaryUpdateListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (dateTextView != null) {
                dateTextView.setText(getDateSpeechText());
            }
        }
    };

    /**
     * Null means buildDialogLayout inflates a new layout on its next call; onDialogClosed and the
     * yes and no buttons set it back to null.
     */
    public View dialogView = null;
    TextView timeTextView = null;
	TextView dateTextView = null;
	ImageView showTimeSwitch = null;
    /**
     * Initial fab tag: not playing.
     */
    Boolean fabTag = new Boolean(false);
	/**
	 * Created on the first fab tap and reused for later taps while the same layout lives.
	 */
	SpeechPreview speechPreview = null;

    public Button yesButton = null;
    public Button noButton = null;
    public Button allButton = null;

    private LinearLayout timeLayout = null;
    private RelativeLayout checkboxLayout = null;
    private LinearLayout switchLayout1 = null;
    private LinearLayout switchLayout2 = null;
    private LinearLayout switchLayout3 = null;

	/**
	 * These look up the same ids as frontExpandButton and backExpandButton, so both pairs refer to
	 * the same two views.
	 */
	public ImageView frontExpandIcon = null;
    public ImageView backExpandIcon = null;
    private ImageButton expandImageButton = null;
	private AppCompatImageButton frontExpandButton = null;
    private AppCompatImageButton backExpandButton = null;
	private AppCompatImageButton frontDeleteButton = null;
    private AppCompatImageButton backDeleteButton = null;

    /**
     * Snapshots of the sentence texts: first the stored messages, then the fields' contents when
     * the sentence switch is clicked.
     */
    private String frontText = "";
    private String backText = "";

	/**
	 * Toggled by the date listener to show or hide the date checkbox row; reset to true on close
	 * so the next opening's callOnClick shows the row.
	 */
	boolean showDateNext = true;

    private TextView frontHint = null;
    private TextView backHint = null;

	/**
	 * Editor of the full-screen sentence dialog, inflated again by each showSentenceEditor; the
	 * inline watcher checks whether it is on screen.
	 */
	AppCompatAutoCompleteTextView fullPopUpEditBox = null;
    AlertDialog.Builder fullDialogBuilder = null;

	/**
	 * Only one blink animation is tracked at a time: starting another stops the one held here.
	 */
	private View blinkView = null;
    private AnimationDrawable blinkAnimation = null;

    private AsyncTask waitTask = null;

    Drawable dialogBackground = null;

    /**
     * Every construction replaces the static context shared by all instances.
     */
    public TextOfDefaultPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTitle(R.string.default_speaking_text_set);
    }

    // Polls every second until the preview starts speaking, showing a loading dialog meanwhile.
    public static void startPreviewDelayed(long delay, final SpeechPreview preview) {
        // Nothing is scheduled when both sentence fields are empty or when both the speak-time and
        // sentence switches are off. Otherwise a runnable checks whether speech has begun, first
        // after delay and then every second.
        if (frontEditText != null && frontEditText.getText().toString().equalsIgnoreCase("") &&
                backEditText != null && backEditText.getText().toString().equalsIgnoreCase("")) {
        } else if (!speakSwitch.isChecked() && !sentenceSwitch.isChecked()) {
        } else {
            delayHandler = new Handler(Looper.getMainLooper());
            delayRunnable = new Runnable() {
                public void run() {
                    // Worked example with delay 600: checks run at 0.6 s, 1.6 s and so on. If
                    // speech never starts, the twelfth check at 11.6 s raises retryCount to 12 and
                    // sets retryExhausted, and the thirteenth at 12.6 s takes the else branch and
                    // closes the spinner.
                    if (!retryExhausted && !isPreviewSpeaking(preview)) {

                        // The spinner opens on the first check that finds no speech, not when
                        // scheduling starts.
                        if (loadingDialog == null) {
                            showLoadingDialog();
                        }
                        retryCount++;
                        lastRetryCount = retryCount;

                        if (retryCount > 11) {
                            retryExhausted = true;
                        }
                        delayHandler.postDelayed(delayRunnable, 1000);

                    } else {
                        // Cleanup runs only when a spinner was shown; if speech is found at the
                        // first check, no spinner exists and no state is touched.
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.cancel();
                            }
                            retryExhausted = false;
                            retryCount = 0;
                            loadingDialog = null;
                            // Removes any pending post and drops the handler and runnable, so no
                            // further checks run.
                            resetPreviewState();
                        }
                    }
                }
            };
            if (delayHandler != null) {
                delayHandler.postDelayed(delayRunnable, delay);
            }
        }
    }

	/**
	 * Copies the field's text into the full-screen editor and shows the empty-sentence hint
	 * whenever that editor loses or gains focus while empty, or is cleared while typing.
	 */
	private void bindFullEditor(EditText edit) {
		fullPopUpEditBox.setText(edit.getText());

		fullPopUpEditBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (fullPopUpEditBox.getText().toString().equalsIgnoreCase("")) {
					fullPopUpEditBox.setHint(R.string.hourly_sentence_none_hint);
				}
			}
		});

		fullDialogWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = String.valueOf(s);

				if (text.equalsIgnoreCase("")) {
					fullPopUpEditBox.setHint(R.string.hourly_sentence_none_hint);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		fullPopUpEditBox.addTextChangedListener(fullDialogWatcher);

	}

    /**
     * Returns true when a preview with a speaker exists and SpeakingTts is either paused or its
     * engine is speaking. A paused preview therefore counts as speaking and ends polling; a null
     * preview, a null speaker or a null engine gives false.
     */
    public static boolean isPreviewSpeaking(SpeechPreview preview) {
        if ((preview == null) || (preview.speaker == null) || !(SpeakingTts.isPaused())) {
            if ((preview == null) || (preview.speaker == null) || (SpeakingTts.tts == null) || !(SpeakingTts.tts.isSpeaking())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops future polling; it closes no spinner and leaves retryExhausted as it is, so callers
     * must clear that flag themselves.
     */
    public static void resetPreviewState() {
        if (delayHandler != null) {
            if (delayRunnable != null) {
                delayHandler.removeCallbacks(delayRunnable);
            }
            delayHandler = null;
            delayRunnable = null;
        }
        loadingDialog = null;
        retryCount = 0;
    }

    /**
     * Spinner shown while the text-to-speech engine prepares; it uses the static context of the
     * last constructed instance.
     */
    public static void showLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(context.getString(R.string.settings_loading_tts));
        loadingDialog.show();
    }

    /**
     * Builds the spoken-date preview from the year, day and weekday boxes; the second flag is
     * passed as false. buildDialogLayout must have set the boxes first.
     */
    private String getDateSpeechText() {
        return SpeechDateUtils.getDateTextByMode(
                context,
                yearCheckBox.isChecked(),
                false,
                dayCheckBox.isChecked(),
                weekdayCheckBox.isChecked());
    }

    /**
     * Inflates the layout when none exists; otherwise detaches the existing view from its old
     * parent, because Android lets a view have only one parent.
     */
    private void ensureDialogLayout() {
        if (dialogView == null) {
            buildDialogLayout();
        } else {
            ViewGroup viewGroup = (ViewGroup) dialogView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(dialogView);
                AppLogger.logInfo(logTag + "setDialogLayout() removeView");
            }
        }
    }

    /**
     * Does nothing while dialogView exists, so the static widget fields keep pointing into the
     * current layout until dialogView is cleared and a new one is inflated.
     */
    private void buildDialogLayout() {
        AppLogger.logInfo(logTag + "setDialogDefaultLayout() mDialogView = " + dialogView);
        if (dialogView == null) {
            dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = dialogInflater.inflate(R.layout.z_sentence_default_dialog, null);

            // Each lookup stores into a shared field that other methods, including static ones,
            // read later.
            dateTextView = dialogView.findViewById(R.id.textView_Add_Current_Date);
            timeTextView = dialogView.findViewById(R.id.textView_Add_Current_Time);
            showTimeSwitch = dialogView.findViewById(R.id.switch_show_time);
            timeLayout = dialogView.findViewById(R.id.textView_Current_Time_layout);
            checkboxLayout = dialogView.findViewById(R.id.sentence_checkbox_layout);
            // The lunar boxes' row belongs to the newer dialogs; this one offers year, day and weekday.
            dialogView.findViewById(R.id.sentence_checkbox_layout2).setVisibility(View.GONE);
            switchLayout1 = dialogView.findViewById(R.id.sentence_switch_layout_1_1);
            switchLayout2 = dialogView.findViewById(R.id.sentence_switch_layout_2);
            switchLayout3 = dialogView.findViewById(R.id.sentence_switch_layout_3);


            yearCheckBox = dialogView.findViewById(R.id.checkBox_year);
            dayCheckBox = dialogView.findViewById(R.id.checkBox_day);
            weekdayCheckBox = dialogView.findViewById(R.id.checkBox_weekday);

            ampmCheckBox = dialogView.findViewById(R.id.checkBox_ampm);

            frontEditText = dialogView.findViewById(R.id.editText_front_input);
            backEditText = dialogView.findViewById(R.id.editText_back_input);

            frontExpandButton = dialogView.findViewById(R.id.iv_expand_front);
			backExpandButton = dialogView.findViewById(R.id.iv_expand_back);

			frontDeleteButton = dialogView.findViewById(R.id.expand_front_editText_);
			backDeleteButton = dialogView.findViewById(R.id.expand_back_editText_);

            speakSwitch = dialogView.findViewById(R.id.speak_switch);
            sentenceSwitch = dialogView.findViewById(R.id.sentence_switch);

            bellSentenceSwitch = dialogView.findViewById(R.id.switch_bell_sentence);
            vibSentenceSwitch = dialogView.findViewById(R.id.switch_vib_sentence);
            notiSentenceSwitch = dialogView.findViewById(R.id.switch_noti_sentence);
            notiLedSentenceSwitch = dialogView.findViewById(R.id.switch_noti_led_sentence);

            frontExpandIcon = dialogView.findViewById(R.id.iv_expand_front);
            backExpandIcon = dialogView.findViewById(R.id.iv_expand_back);

            yesButton = dialogView.findViewById(R.id.sentence_yes);
            noButton = dialogView.findViewById(R.id.sentence_no);
            allButton = dialogView.findViewById(R.id.sentence_all);
            dialogBackground = dialogView.getBackground();
            // Taken from the time label and used only in the log line of showSentenceFields.
            backgroundColor = timeTextView.getDrawingCacheBackgroundColor();

            // The fab cycles between three cases: no preview yet, stopped and playing.
            speakFab = dialogView.findViewById(R.id.hourly_sentence_dialog_fab);
            speakFab.setTag(fabTag);
            speakFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First tap: marks the fab as playing, shows the pause icon, builds the
                    // preview on this fab view and starts polling for speech 600 ms later.
                    if (speechPreview == null) {
                        speakFab.setTag(new Boolean(true));
                        speakFab.setImageResource(android.R.drawable.ic_media_pause);
                        speechPreview = new SpeechPreview(context, v, false, true);
                        startPreviewDelayed(600, speechPreview);
                    } else if ((boolean) speakFab.getTag() == false) {
                        speakFab.setTag(new Boolean(true));
                        speakFab.setImageResource(android.R.drawable.ic_media_pause);
                        speechPreview.startPreview(false, true, false);
                        SpeechPreview.setPreviewing(false);
                    } else {
                        // Playing: resets the tag and icon, then stops the preview.
                        speakFab.setTag(new Boolean(false));
                        speakFab.setImageResource(android.R.drawable.ic_media_play);
                        speechPreview.stopPreview();
                    }
                }
            });
            // Clears the recorded view so the next startBlinkView records its view rather than
            // clearing an old one.
            blinkView = null;
            // Needs the sentence fields and expand buttons found above; the watcher it builds is
            // added to the fields only later, in onPrepareDialogBuilder.
            setFocusListeners();
        }
    }

	/**
	 * Shows both sentence fields with their expand and delete buttons; hideSentenceFields hides
	 * the same six views.
	 */
	private void showSentenceFields() {
		AppLogger.logError(logTag + "visibleSentence() backgroundColor = " + backgroundColor);

		frontEditText.setVisibility(View.VISIBLE);
		backEditText.setVisibility(View.VISIBLE);
		frontExpandButton.setVisibility(View.VISIBLE);
		backExpandButton.setVisibility(View.VISIBLE);
		frontDeleteButton.setVisibility(View.VISIBLE);
		backDeleteButton.setVisibility(View.VISIBLE);
	}

	private void hideSentenceFields() {
		frontEditText.setVisibility(View.GONE);
		backEditText.setVisibility(View.GONE);
		frontExpandButton.setVisibility(View.GONE);
		backExpandButton.setVisibility(View.GONE);
		frontDeleteButton.setVisibility(View.GONE);
		backDeleteButton.setVisibility(View.GONE);
	}

	/**
	 * The three switch rows show only while neither the time nor a sentence is spoken, as decided
	 * in onPrepareDialogBuilder and the two switch listeners.
	 */
	private void hideSwitchLayouts() {
		switchLayout1.setVisibility(View.GONE);
		switchLayout2.setVisibility(View.GONE);
		switchLayout3.setVisibility(View.GONE);
	}

	private void showSwitchLayouts() {
		switchLayout1.setVisibility(View.VISIBLE);
		switchLayout2.setVisibility(View.VISIBLE);
		switchLayout3.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the cached summary label if present. Otherwise it takes the parent from rootView
	 * when needed, inflates a row if rootView is missing, and finds the label there. With no known
	 * parent it returns null, for example when rootView exists but is detached.
	 */
	public TextView getSummaryView() {
		AppLogger.logInfo(logTag + "getSummaryView() mSummary = " + summaryView + " mParent = " + parentGroup + " mRootView = " + rootView);

		if (summaryView != null) {

		} else {

			if (parentGroup == null) {
				if (rootView != null) {
					parentGroup = (ViewGroup) rootView.getParent();
				}
			}

			if (parentGroup != null) {

				if (rootView == null) {
					LayoutInflater layoutInflater;
					layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rootView = layoutInflater.inflate(R.layout.z_preference, parentGroup, false);
				}

				if (rootView != null) {
					summaryView = rootView.findViewById(android.R.id.summary);
				}
			}
		}

		return summaryView;
	}

	/**
	 * After msec, clears the view's background and then restores the steady highlight. An expand
	 * button regains the highlight only while its field has focus; any other view, such as the
	 * time row, always gets it back. Finally the animation is stopped.
	 */
	public void stopBlinkView(int msec, View view) {
		final View finalView = view;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					AppLogger.logError(logTag + "stopAndStayBlinkViewRoundStop view = " + view);
					if (finalView != null) {
						ReminderUtils2.setBackgroundCompat(finalView, null);
					}

					// Returning here exits run before blinkAnimation is stopped and cleared, so
					// the animation keeps running and stays tracked.
					if (frontExpandButton == null || backExpandButton == null) {
						AppLogger.logError(logTag + "stopAndStayBlinkViewRoundStop mFrontExpandIv = " + frontExpandButton + " mBackExpandIv = " + backExpandButton);
						return;
					}

					if (finalView.getId() == frontExpandButton.getId()) {
						if (frontEditText.hasFocus()) {
							ReminderUtils2.setBackgroundCompat(finalView, ReminderUtils2.createTransparentPrimaryGradient(context));
						}
					} else if (finalView.getId() == backExpandButton.getId()) {
						if (backEditText.hasFocus()) {
							ReminderUtils2.setBackgroundCompat(finalView, ReminderUtils2.createTransparentPrimaryGradient(context));
						}
					} else {
						ReminderUtils2.setBackgroundCompat(finalView, ReminderUtils2.createTransparentPrimaryGradient(context));
					}

					// blinkAnimation is cleared below even when a step above threw.
					if (blinkAnimation != null)
						blinkAnimation.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

				blinkAnimation = null;
				handler.removeCallbacks(this);
			}
		}, msec);
	}

	/**
	 * After msec, stops any running blink and then alternates the recorded view: the first call
	 * records the view, the next clears the recorded view's background and forgets it.
	 */
	public void startBlinkView(final Context context, final View view, int msec) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				if (blinkAnimation != null) {
					blinkAnimation.stop();
					blinkAnimation = null;
				}

				if (blinkView == null) {
					blinkView = view;
				} else {
					// 투명화
					blinkView.setBackgroundDrawable(null);
					blinkView = null;
				}
				// Two 600 ms frames looped forever give a 1.2 s cycle between the primary gradient
				// and the view's cache background colour.
				blinkAnimation = new AnimationDrawable();
				blinkAnimation.addFrame(ReminderUtils2.createTransparentPrimaryGradient(TextOfDefaultPreference.context), 600); // animation speed (in milliseconds)
				ReminderUtils2.setBackgroundCompat(view, blinkAnimation);
				// The drawing-cache background colour is transparent unless
				// setDrawingCacheBackgroundColor was called on the view, so this frame usually
				// shows nothing.
				blinkAnimation.addFrame(new ColorDrawable(view.getDrawingCacheBackgroundColor()), 600);
				blinkAnimation.setOneShot(false);
				blinkAnimation.start();

				handler.removeCallbacks(this);
			}
		}, msec);
	}

	/**
	 * Opens a second, full-width dialog with a larger editor for the front field or the back
	 * field. The Done action or the positive button copies its text back; the context parameter
	 * supplies only the title strings.
	 */
	public void showSentenceEditor(Context context, final boolean isFront) {

		// The builder and the inflater use the static context, not the context argument.
		fullDialogBuilder = new AlertDialog.Builder(this.context, R.style.PauseDialog);
		dialogInflater = (LayoutInflater) TextOfDefaultPreference.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = dialogInflater.inflate(R.layout.z_sentence_default_dialog_full, null);
		fullPopUpEditBox = (AppCompatAutoCompleteTextView) view.findViewById(R.id.full_dialog_front_view);

		if (isFront) {
			if ((frontEditText != null) && (frontEditText.getText() != null)) {
				fullPopUpEditBox.setText(frontEditText.getText());
			}
			fullDialogBuilder.setTitle(context.getString(R.string.default_speaking_text_front) + context.getString(R.string.default_speaking_text_front_full));
			fullDialogBuilder.setIcon(R.drawable.ic_flight_takeoff_black_24dp);
			bindFullEditor(frontEditText);
		} else {
			if ((backEditText != null) && (backEditText.getText() != null)) {
				fullPopUpEditBox.setText(backEditText.getText());
			}
			fullDialogBuilder.setTitle(context.getString(R.string.default_speaking_texts_back) + context.getString(R.string.default_speaking_text_back_full));
			fullDialogBuilder.setIcon(R.drawable.ic_flight_land_black_24dp);
			bindFullEditor(backEditText);
		}

		// Puts the cursor at the end so typing continues after the existing text.
		fullPopUpEditBox.setSelection(fullPopUpEditBox.length());
		Editable editable = fullPopUpEditBox.getText();
		Selection.setSelection(editable, editable.length());

		fullPopUpEditBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter key events and the Done action both enter this branch, but only Done
				// copies the text back. Returning false keeps the editor's default handling of the
				// action.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {

					AppLogger.logDebug(logTag + "Enter pressed");

					if (actionId == EditorInfo.IME_ACTION_DONE) {

						if (isFront) {
							frontEditText.setText(fullPopUpEditBox.getText());
						} else {
							backEditText.setText(fullPopUpEditBox.getText());
						}
					}
				}
				return false;
			}
		});

		fullDialogBuilder.setView(view);
		fullDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@SuppressWarnings({"deprecation"})
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		fullDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@SuppressWarnings({"deprecation"})
			public void onClick(DialogInterface dialog, int id) {
				if (isFront) {
					frontEditText.setText(fullPopUpEditBox.getText());
				} else {
					backEditText.setText(fullPopUpEditBox.getText());
				}

				dialog.cancel();
			}
		});

		fullDialogBuilder.setCancelable(true);

		final AlertDialog dialog = fullDialogBuilder.create();
		if (dialog != null) {
			final Handler handler = new Handler(Looper.getMainLooper());
			// Runs 10 ms after posting, once show below has created the window: full width, height
			// fitted to content, and the PauseDialogAnimation style.
			handler.postDelayed(new Runnable() {
				public void run() {
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
					Window window = dialog.getWindow();
					layoutParams.copyFrom(window.getAttributes());
					layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.windowAnimations = R.style.PauseDialogAnimation;
					layoutParams.setTitle(null);
					window.setAttributes(layoutParams);

					handler.removeCallbacks(this);
				}
			}, 10);
			// Buttons exist only once the dialog is shown, so their tint and the soft keyboard
			// request for the editor are applied here.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog1) {
					InputMethodManager imm = (InputMethodManager) TextOfDefaultPreference.context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(fullPopUpEditBox, 0);
					int color = ReminderUtils2.getPrimaryColor(TextOfDefaultPreference.context);
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
				}
			});
		}

		if (dialog.isShowing()) {

		} else {
			dialog.show();
		}
	}

	/**
	 * Like stopBlinkView but leaves the view with no background at all, without restoring the
	 * highlight.
	 */
	public void stopBlinkAnim(int msec, View view) {
		final View finalView = view;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					if (finalView != null) {
						ReminderUtils2.setBackgroundCompat(finalView, null);
					}
					if (blinkAnimation != null)
						blinkAnimation.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

				blinkAnimation = null;
				handler.removeCallbacks(this);
			}
		}, msec);
	}

	/**
	 * Focusing one sentence field stops blinking on the other field's expand button and highlights
	 * its own.
	 */
	public void setFocusListeners() {

		frontEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				AppLogger.logInfo(logTag + "mFrontEditText setOnFocusChangeListener() hasFocus = " + b);

				if (b) {
					stopBlinkAnim(50, backExpandButton);
					ReminderUtils2.setBackgroundCompat(frontExpandButton, ReminderUtils2.createTransparentPrimaryGradient(context));
				}
			}
		});

		backEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				AppLogger.logInfo(logTag + "mBackEditText setOnFocusChangeListener() hasFocus = " + b);

				if (b) {
					stopBlinkAnim(50, frontExpandButton);
					ReminderUtils2.setBackgroundCompat(backExpandButton, ReminderUtils2.createTransparentPrimaryGradient(context));
				}
			}
		});

		// One watcher serves both sentence fields; it decides by focus which field changed.
		editTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				AppLogger.logInfo(logTag + "mEditTextWatcher beforeTextChanged s = " + s);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = String.valueOf(s);
				AppLogger.logInfo(logTag + "mEditTextWatcher onTextChanged s = " + s);

				if (fullPopUpEditBox != null) {
					AppLogger.logInfo(logTag + "mEditTextWatcher mFullPopUpEditBox.isPopupShowing() = " + fullPopUpEditBox.isPopupShowing());
					AppLogger.logInfo(logTag + "mEditTextWatcher mFullPopUpEditBox.isShown() = " + fullPopUpEditBox.isShown());

					// While the full-screen editor is on screen, changes come from it, so the
					// watcher only moves the focused field's cursor to the end and skips the blink
					// logic.
					if (fullPopUpEditBox.isShown()) {
						if (frontEditText == null && backEditText == null) {
							return;
						}

						if (frontEditText.isFocused()) {
							frontEditText.setSelection(frontEditText.length());

							Editable editable = frontEditText.getText();
							Selection.setSelection(editable, editable.length());
						} else if (backEditText.isFocused()) {
							backEditText.setSelection(backEditText.length());

							Editable editable = backEditText.getText();
							Selection.setSelection(editable, editable.length());
						}
						return;
					}
				}

				if (frontEditText == null && backEditText == null) {
					return;
				}

				// Any change while the front field lacks focus, including setText from the delete
				// or sentence-switch buttons, is handled as a back-field change.
				if (frontEditText.isFocused()) {
					// The check is exactly two lines. Text that wraps onto a second line makes the
					// expand button blink from 0.5 s to 4.5 s and shows a hint toast, again on
					// every edit while the text stays at two lines. At three or more lines it
					// falls back to the steady highlight.
					if (frontEditText.getLineCount() == 2) {
						startBlinkView(context, frontExpandButton, 500);
						stopBlinkView(4500, frontExpandButton);
						stopBlinkAnim(10, backExpandButton);

						ReminderUtils.showToast(100, context.getString(R.string.open_full_message_popup), 0, context);
					} else {
						stopBlinkAnim(10, backExpandButton);
						ReminderUtils2.setBackgroundCompat(frontExpandButton, ReminderUtils2.createTransparentPrimaryGradient(context));
					}
				} else {
					if (backEditText.getLineCount() == 2) {
						startBlinkView(context, backExpandButton, 500);
						stopBlinkView(4500, backExpandButton);
						stopBlinkAnim(10, frontExpandButton);
						ReminderUtils.showToast(100, context.getString(R.string.open_full_message_popup), 0, context);
					} else {
						stopBlinkAnim(10, frontExpandButton);
						ReminderUtils2.setBackgroundCompat(backExpandButton, ReminderUtils2.createTransparentPrimaryGradient(context));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	// Dismisses the current dialog, waits up to about two seconds for it to be gone, then shows it again.
	public void showDialogAfterWait() {
		// Dismissing the dialog lets getDialog return null, which the background loop waits for.
		if (getDialog() != null) {
			getDialog().dismiss();
		}
		waitTask = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				int i = 0;
				// Sleeps 100 ms per pass. i reaches 20 and breaks before a twentieth sleep, so the
				// wait is at most 19 sleeps, about 1.9 s.
				while (getDialog() != null) {
					if (++i >= 20) {
						break;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				AppLogger.logInfo(logTag + "waitNullAsync() doInBackground getDialog() = " + getDialog() + " count = " + i);
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				AppLogger.logInfo(logTag + "waitNullAsync() onPostExecute getDialog() = " + getDialog());
				// Runs on the main thread and reopens the dialog only if the old one is gone;
				// after a timeout nothing is shown.
				if (getDialog() == null) {
					showDialog(null);
				}
			}
		}.execute();
	}

	/**
	 * Hides both the time row and the date checkbox row.
	 */
	public void hideTimeLayout() {
		timeLayout.setVisibility(View.GONE);
		checkboxLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the time row only, leaving the checkbox row as it is, and refreshes the time and date
	 * previews from the current boxes.
	 */
	public void showTimeLayout() {
		timeLayout.setVisibility(View.VISIBLE);

		timeTextView.setText(ReminderUtils.getSpeakTimeStr(context, ampmCheckBox.isChecked(), true));
		dateTextView.setText(getDateSpeechText());
	}

	/**
	 * The base class shows getSummary, so this makes the row display summaryText.
	 */
	@Override
	public CharSequence getSummary() {
		return summaryText;
	}

	/**
	 * Recreates the activity held in the static SettingsActivity.activity.
	 */
	public void recreateActivity() {
		AppLogger.logError(logTag + "reCreateActivity()");
		SettingsActivity settingsActivity = null;
		if (settingsActivity == null) {
			settingsActivity = ((SettingsActivity) SettingsActivity.activity);
			AppLogger.logError(logTag + "reCreateActivity() = null");
		}
		settingsActivity.recreate();
	}

	/**
	 * Builds the summary with getDefaultText2, keeps it in summaryText, stores it as this
	 * preference's value and notifies the change listener. It returns the text so callers can pass
	 * it to setSummary.
	 */
	public String makeSummary() {
		String summary = ReminderUtils.getDefaultText2(context, false);
		boolean isTimeSpeak = ReminderUtils.getBoolPreference("key_setting_speak_time", true, context);

		summaryText = summary;
		persistString(summary);
		callChangeListener(summary);

		AppLogger.logInfo(logTag + "makeSummary: " + summary + " isTimeSpeak = " + isTimeSpeak);
		return summary;
	}

	/**
	 * Posts a resize 10 ms later to make the dialog full width. Height fits content from Lollipop
	 * on and fills the screen on older versions.
	 */
	@Override
	protected void onBindDialogView(View view) {
		AppLogger.logInfo(logTag + "onBindDialogView");
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {

				if (getDialog() != null) {
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
					Window window = getDialog().getWindow();
					layoutParams.copyFrom(window.getAttributes());
					layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					} else {
						layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
					}
					layoutParams.setTitle(null);
					window.setAttributes(layoutParams);
					handler.removeCallbacks(this);
				} else {
					handler.sendEmptyMessageDelayed(-1, 10);
				}
			}
		}, 10);
		super.onBindDialogView(view);
	}

	@Override
	protected View onCreateDialogView() {
		// The base class's dialog view is discarded; the custom layout is returned instead.
		super.onCreateDialogView();

		AppLogger.logInfo(logTag + "onCreateDialogView() mDialogView = " + dialogView);

		// Inflates only when no layout is kept; since closing clears dialogView, each opening
		// usually gets a new one.
		if (dialogView == null) {
			ensureDialogLayout();
		}

		return dialogView;
	}

	/**
	 * EditTextPreference shows the keyboard for its own edit text once the dialog is up, so that
	 * field must sit, hidden, in the custom layout.
	 */
	@Override
	protected void onAddEditTextToDialogView(View view, EditText editText) {
		// Gone so it takes no space; the cast assumes the custom layout's root is a ViewGroup.
		editText.setVisibility(View.GONE);
		((ViewGroup) view).addView(editText);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// parentGroup follows the latest parent. rootView is static and inflated again only when
		// it is missing or still attached to another parent; otherwise the same row view is
		// returned with its existing summary.
		parentGroup = parent;
		// The base row view is discarded in favour of the shared rootView.
		super.onCreateView(parent);

		// Inflates when there is no row yet, or when the row is still attached to a parent other
		// than the current one.
		if (rootView == null || (rootView.getParent() != null && rootView.getParent() != parent)) {
			AppLogger.logInfo(logTag + "onCreateView()");
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.z_preference, parent, false);
			summaryView = (TextView) rootView.findViewById(android.R.id.summary);
			iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
			// Allows long sentence summaries to span up to ten lines.
			summaryView.setMaxLines(10);
			if (iconView != null) {
				iconView.setImageResource(R.drawable.ic_person_black_24dp);
			}
			// makeSummary also stores the text, so building the row updates the stored value.
			setSummary(makeSummary());
		}


		return rootView;
	}


	/**
	 * Stops blinking on the time row and both expand buttons 100 ms later, and stops speech, the
	 * bell notification and any blink in the activity.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		stopBlinkView(100, timeLayout);
		stopBlinkView(100, frontExpandButton);
		stopBlinkView(100, backExpandButton);

		SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();

		if (settingsActivity != null) {
			settingsActivity.stopBlinkAfter(100);
		}

		dialogOpen = false;
		// The static widget fields still point into the old layout until the next
		// buildDialogLayout replaces them.
		dialogView = null;

		// The activity's play icons are reset because speech started from this dialog has just
		// been stopped.
		SpeakingTts.stopSpeaking(context);
		SpeakingTts.cancelBellNotification2(100);
		if (SettingsActivity.fab != null) {
			SettingsActivity.fab.setImageResource(android.R.drawable.ic_media_play);
		}
		if (SettingsActivity.headerImageButton != null) {
			SettingsActivity.headerImageButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
		}

		// Paired with the callOnClick at the end of onPrepareDialogBuilder, which flips it back to
		// false.
		showDateNext = true;
	}

	/**
	 * Builds or reuses the layout, loads current settings into every widget, wires the listeners
	 * and replaces the builder's buttons with the layout's own yes and no buttons.
	 */
	@Override
	protected void onPrepareDialogBuilder(android.app.AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		AppLogger.logInfo(logTag + "onPrepareDialogBuilder");

		// Errors here are only logged, but the lines after this need the widgets it finds.
		try {
			buildDialogLayout();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ampmCheckBox.setText(ReminderUtils.getAmPmStr2(context, false, -1));
		yearCheckBox.setText(context.getString(R.string.speak_year));
		dayCheckBox.setText(context.getString(R.string.speak_date));
		weekdayCheckBox.setText(context.getString(R.string.speak_weekday));

		// Both boxes are set before their listeners are attached below, so loading them triggers
		// no preview updates or analytics events.
		ampmCheckBox.setChecked(ReminderUtils.getBoolPreference("key_setting_am_pm", false, context));
		clock24CheckBox = dialogView.findViewById(R.id.checkBox_24h);
		clock24CheckBox.setChecked(ReminderUtils.is24ClockMode(context));

		// The three date boxes are loaded after this listener is attached, so loading them
		// rebuilds the date preview.
		yearCheckBox.setOnCheckedChangeListener(summaryUpdateListener);
		dayCheckBox.setOnCheckedChangeListener(summaryUpdateListener);
		weekdayCheckBox.setOnCheckedChangeListener(summaryUpdateListener);

		// Checking AM/PM unchecks 24-hour, which runs the 24-hour listener in turn; the time
		// preview uses this box's new state.
		ampmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (ampmCheckBox.isChecked()) {
					if (clock24CheckBox.isChecked()) {
						clock24CheckBox.setChecked(false);
					}
				}
				timeTextView.setText(ReminderUtils.getSpeakTimeStr(context, isChecked, true));
				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "ampm checkbox", "" + isChecked);
			}
		});

		// Checking 24-hour unchecks AM/PM, and the AM/PM listener then writes the preview with
		// false.
		clock24CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				boolean tempIsType24 = false;

				if (clock24CheckBox.isChecked()) {
					if (ampmCheckBox.isChecked()) {
						ampmCheckBox.setChecked(false);
					}
				}

				// Passed as the AM/PM flag: true only when 24-hour is off and AM/PM is on. With
				// both off, false gives the plain time.
				tempIsType24 = (!clock24CheckBox.isChecked() && ampmCheckBox.isChecked());

				timeTextView.setText(ReminderUtils.getSpeakTimeStr(context, tempIsType24, true));
				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "24h checkbox", "" + isChecked);
			}
		});


		yearCheckBox.setChecked(ReminderUtils.getBoolPreference("option_speak_year", false, context));
		dayCheckBox.setChecked(ReminderUtils.getBoolPreference("option_speak_day", false, context));
		weekdayCheckBox.setChecked(ReminderUtils.getBoolPreference("option_speak_days_week", false, context));

		// An empty stored message gets only the hint, so the field keeps its current text.
		frontText = ReminderUtils.getFrontMessage(context);
		backText = ReminderUtils.getBackMessage(context);

		if (frontText.equalsIgnoreCase("")) {
			frontEditText.setHint(R.string.hourly_sentence_none_hint);
		} else {
			frontEditText.setText(frontText);
		}


		if (backText.equalsIgnoreCase("")) {
			backEditText.setHint(R.string.hourly_sentence_none_hint);
		} else {
			backEditText.setText(backText);
		}

		timeTextView.setText(ReminderUtils.getSpeakTimeStr(context, ampmCheckBox.isChecked(), true));

		// Puts both cursors at the end of the loaded text.
		frontEditText.setSelection(frontEditText.length());
		backEditText.setSelection(backEditText.length());
		Editable frontEditable = frontEditText.getText();
		Selection.setSelection(frontEditable, frontEditable.length());
		Editable backEditable = backEditText.getText();
		Selection.setSelection(backEditable, backEditable.length());

		// Speaking the time shows the time row but hides the date boxes. Otherwise both are
		// hidden.
		boolean isSpeakTime = ReminderUtils.isSpeakTime(context);
		if (isSpeakTime) {
			checkboxLayout.setVisibility(View.GONE);
		} else {
			hideTimeLayout();
		}

		// The sentence fields follow the default-text setting.
		boolean isDefaultText = ReminderUtils.isSpeakDefaultTextEnabled(context);

		if (isDefaultText) {
			showSentenceFields();
		} else {
			hideSentenceFields();
		}

		// Example: time spoken but sentences off gives no switch rows; both off gives all three
		// rows, so bell, vibration and notification can be set there.
		if (isSpeakTime || isDefaultText) {
			hideSwitchLayouts();
		} else {
			showSwitchLayouts();
		}

		// Set before the bell listener is attached below, so loading it neither opens the bell
		// dialog nor turns the bell off. The defaults are vibration on, notification on and LED
		// off.
		if (BellPreference.isBellEnabled(context)) {
			bellSentenceSwitch.setChecked(true);
		} else {
			bellSentenceSwitch.setChecked(false);
		}

		if (ReminderUtils.getBoolPreference("key_setting_vibration", true, context)) {
			vibSentenceSwitch.setChecked(true);
		} else {
			vibSentenceSwitch.setChecked(false);
		}

		if (ReminderUtils.getBoolPreference("key_setting_noti_bar", true, context)) {
			notiSentenceSwitch.setChecked(true);
		} else {
			notiSentenceSwitch.setChecked(false);
		}

		if (ReminderUtils.getBoolPreference("key_setting_noti_bar_led", false, context)) {
			notiLedSentenceSwitch.setChecked(true);
		} else {
			notiLedSentenceSwitch.setChecked(false);
		}

		// A click listener rather than a checked-change listener, so setChecked below triggers no
		// toast or layout change.
		View.OnClickListener speakSwitchListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (speakSwitch.isChecked()) {
					showTimeLayout();
					ReminderUtils.showToast(100, context.getString(R.string.settings_do_speak_time_behavior), 1, context);

					hideSwitchLayouts();
				} else {
					hideTimeLayout();
					ReminderUtils.showToast(100, context.getString(R.string.settings_do_not_speak_time_behavior), 1, context);

					if (!sentenceSwitch.isChecked()) {
						showSwitchLayouts();
					}
				}
			}
		};

		// The speak-time switch shows its saved state; as a click listener, it reacts only to user
		// taps.
		speakSwitch.setChecked(ReminderUtils.getBoolPreference("key_setting_speak_time", true, context));
		speakSwitch.setOnClickListener(speakSwitchListener);

		// Turning sentences on fills any empty field with the default sentence string. Setting
		// non-empty text again also runs the watcher.
		View.OnClickListener sentenceSwitchListener = new View.OnClickListener() {
			public void onClick(View v) {

				frontText = frontEditText.getText().toString();
				backText = backEditText.getText().toString();

				// Switch rows return only when both the sentence switch and the speak-time switch
				// are off.
				if (sentenceSwitch.isChecked()) {
					if (frontText.equalsIgnoreCase("")) {
						frontEditText.setText(context.getString(R.string.default_speaking_text_summary));
					} else {
						frontEditText.setText(frontText);
					}

					if (backText.equalsIgnoreCase("")) {
						backEditText.setText(context.getString(R.string.default_speaking_text_back_summary));
					} else {
						backEditText.setText(backText);
					}

					ReminderUtils.showToast(100, context.getString(R.string.settings_do_speak_sentence_behavior), 0, context);
					showSentenceFields();
					hideSwitchLayouts();
				} else {
					ReminderUtils.showToast(100, context.getString(R.string.settings_do_not_speak_sentence_behavior), 0, context);
					hideSentenceFields();

					if (!speakSwitch.isChecked()) {
						showSwitchLayouts();
					}
				}

				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "Speak Switch", "" + speakSwitch.isChecked());
			}
		};

		sentenceSwitch.setChecked(ReminderUtils.getBoolPreference("speak_sentence", true, context));
		sentenceSwitch.setOnClickListener(sentenceSwitchListener);

		// Acts at once through the activity's bellPreference instead of waiting for the yes
		// button; SettingsActivity.activity must be a SettingsActivity.
		bellSentenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					((SettingsActivity) SettingsActivity.activity).bellPreference.showBellDialog2(context);
				} else {
					((SettingsActivity) SettingsActivity.activity).bellPreference.turnOff();
				}

				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "Bell Switch", "" + isChecked);
			}
		});

		// Tapping the time row, its labels or the arrow vibrates and toggles the date checkbox
		// row.
		final View.OnClickListener showDateListener = new View.OnClickListener() {
			public void onClick(View v) {
				AppLogger.logInfo(logTag + "showDateListener() mIsClicked = " + showDateNext);

				ReminderUtils.doVibTwice2(context);
				if (showDateNext) {
					checkboxLayout.setVisibility(View.VISIBLE);
					showDateNext = false;
				} else {
					checkboxLayout.setVisibility(View.GONE);
					showDateNext = true;
				}
			}
		};

		showTimeSwitch.setOnClickListener(showDateListener);
		timeTextView.setOnClickListener(showDateListener);
		dateTextView.setOnClickListener(showDateListener);
		timeLayout.setOnClickListener(showDateListener);

		// If rootView is null the error is logged and the previous rootBackground is kept.
		try {
			rootBackground = rootView.getBackground();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every touch restarts the time-row blink, from 0.5 s to 2 s. Down greys the row and up
		// restores its background. Returning false for down and up keeps the click listener
		// firing, while other actions return true and are consumed.
		View.OnTouchListener showDateMotionListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean ret = false;

				int action = motionEvent.getAction();

				startBlinkView(context, timeLayout, 500);
				stopBlinkView(2000, timeLayout);

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (timeLayout != null) {
							timeLayout.setBackgroundResource(R.color.material_grey_100);
						}

						break;

					case MotionEvent.ACTION_UP: {
						if (timeLayout != null) {
							if (rootBackground != null) {
								timeLayout.setBackgroundDrawable(rootBackground);
							}
						}

						break;
					}

					default:
						ret = true;
						break;
				}
				return ret;
			}
		};

		showTimeSwitch.setOnTouchListener(showDateMotionListener);
		timeTextView.setOnTouchListener(showDateMotionListener);
		dateTextView.setOnTouchListener(showDateMotionListener);
		timeLayout.setOnTouchListener(showDateMotionListener);

		// Blinks the time row once when the dialog opens, from 0.5 s to 2 s.
		startBlinkView(context, timeLayout, 500);
		stopBlinkView(2000, timeLayout);

		// The expand buttons open the full-screen editor for their field.
		frontExpandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReminderUtils.doVibTwice2(context);
				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "BUTTON", "Front Expand");
				showSentenceEditor(context, true);
			}
		});

		backExpandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReminderUtils.doVibTwice2(context);
				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "BUTTON", "Back Expand");
				showSentenceEditor(context, false);
			}
		});

		// Clearing a field runs the watcher like any other edit.
		frontDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReminderUtils.doVibTwice2(context);
				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "BUTTON", "Front Delete");
				frontEditText.setText("");
			}
		});

		backDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReminderUtils.doVibTwice2(context);
				ReminderUtils.sendAnalyticsEvent(context, "[DEFAULT TEXT]", "BUTTON", "Back Delete");
				backEditText.setText("");
			}
		});

		// Added on every preparation; if the layout was reused, the same watcher is added to the
		// field once more.
		if (frontEditText != null) {
			frontEditText.addTextChangedListener(editTextWatcher);

		}

		if (backEditText != null) {
			backEditText.addTextChangedListener(editTextWatcher);

		}

		// The builder's own buttons are cleared so that only the layout's yes and no buttons act.
		builder.setView(dialogView);
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);

		// Saves every dialog value, updates the summary and closes the dialog.
		yesButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Sentence switch on: both texts are saved, and speak_sentence turns off if both
				// are empty. Switch off: both texts are cleared and speak_sentence is off.
				if (sentenceSwitch.isChecked()) {
					ReminderUtils.savePreferenceString("front_message", frontEditText.getText().toString(), context);
					ReminderUtils.savePreferenceString("back_message", backEditText.getText().toString(), context);

					if (frontEditText.getText().toString().equalsIgnoreCase("") &&
							backEditText.getText().toString().equalsIgnoreCase("")) {
						ReminderUtils.showToast(100, context.getString(R.string.settings_do_not_speak_sentence_behavior), 0, context);
						ReminderUtils.savePreferenceBool("speak_sentence", false, context);
					} else {
						ReminderUtils.savePreferenceBool("speak_sentence", true, context);
					}
				} else {
					ReminderUtils.savePreferenceString("front_message", "", context);
					ReminderUtils.savePreferenceString("back_message", "", context);
					ReminderUtils.savePreferenceBool("speak_sentence", false, context);
				}

				ReminderUtils.savePreferenceBool("option_speak_year", yearCheckBox.isChecked(), context);
				ReminderUtils.savePreferenceBool("option_speak_day", dayCheckBox.isChecked(), context);
				ReminderUtils.savePreferenceBool("option_speak_days_week", weekdayCheckBox.isChecked(), context);

				// Stored only when changed. Example: AM/PM checked while the stored flag is false
				// sets it true and switches 24-hour mode off if it was on. The 24-hour block then
				// finds the box and the stored value both false and does nothing.
				if (ampmCheckBox.isChecked() != ReminderUtils.getBoolPreference("key_setting_am_pm", false, context)) {
					ReminderUtils.setAmPm(context, ampmCheckBox.isChecked());

					if (ampmCheckBox.isChecked()) {
						if (ReminderUtils.is24ClockMode(context)) {
							ReminderUtils.set24Clock(context, false);
							ReminderUtils.showToast(100, context.getString(R.string.settings_am_pm_not_24clock), 0, context);
						}
					}
				}

				// The reverse rule: turning 24-hour on clears a stored AM/PM flag and shows a
				// toast.
				boolean is24Clock = clock24CheckBox.isChecked();
				if (is24Clock != ReminderUtils.getBoolPreference("key_setting_24_clock", false, context)) {
					ReminderUtils.set24Clock(context, is24Clock);

					if (is24Clock) {
						if (ReminderUtils.isAmPm(context)) {
							ReminderUtils.setAmPm(context, false);
							ReminderUtils.showToast(100, context.getString(R.string.settings_24_clock_not_ampm), 0, context);
						}
					}
				}
				// Saved unconditionally; the bell is absent here because its switch has already
				// applied its state.
				ReminderUtils.setSpeakTime(context, speakSwitch.isChecked());
				ReminderUtils.setVibration(context, vibSentenceSwitch.isChecked());
				ReminderUtils.setNotiBar(context, notiSentenceSwitch.isChecked());
				ReminderUtils.setNotiBarLed(context, notiLedSentenceSwitch.isChecked());

				AppLogger.logInfo(logTag + "onPrepareDialogBuilder() mSpeakTimeSwitch.isChecked() = "
						+ speakSwitch.isChecked() + " Tools.getPreferenceBool(SettingsActivity.KEY_SETTINGS_SPEAK_TIME, true, mContext) = "
						+ ReminderUtils.getBoolPreference("key_setting_speak_time", true, context));


				// Wrapped so a failing ad call does not stop the saving and refresh below.
				try {
					SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();
					settingsActivity.showInterstitialAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
				((SettingsActivity) SettingsActivity.activity).scheduleRefresh(false);

				// A failure building the next-alarm toast is logged and does not stop the summary
				// update.
				try {
					Alarm nextAlarmItem = ReminderUtils.getNextAlarm(context);
					ReminderUtils.showToast(10, SetAlarm.formatToast(context, nextAlarmItem.time, true), 1, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rebuilds the row summary from the newly saved settings.
				String summary = makeSummary();
				setSummary(summary);

				summaryText = String.valueOf(summary);
				persistString(summary);
				callChangeListener(summary);

				// Refreshes the notification 100 ms later so it reflects the new settings.
				ReminderUtils.showNotificationDelayed(context, 100);

				if (getDialog() != null) {
					getDialog().cancel();
				}

				// Forces the next opening to inflate a new layout.
				dialogView = null;
			}
		});

		// Closes without saving the dialog's fields, but calls the activity's
		// bellPreference.saveBell2 with true.
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ReminderUtils.showToast(10, context.getString(android.R.string.cancel), 0, context);
				((SettingsActivity) SettingsActivity.activity).bellPreference.saveBell2(true, context);
				try {
					SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();
					settingsActivity.showInterstitialAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (getDialog() != null) {
					getDialog().cancel();
				}

				dialogView = null;
			}
		});

		// Back or an outside tap shows the interstitial ad and cancels the dialog.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();
					settingsActivity.showInterstitialAd();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (getDialog() != null) {
					getDialog().cancel();
				}
			}
		});

		// With showDateNext true this shows the date checkbox row, sets the flag to false and
		// vibrates, so every opening starts with the date boxes visible.
		timeLayout.callOnClick();
	}


	/**
	 * Sets the stored value and summary when the preference is first attached.
	 */
	@Override
	protected void onSetInitialValue(boolean restoreValue,
									 Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);

		// The persisted text is read and logged, but makeSummary then builds and stores fresh
		// text, and that fresh text is what is shown.
		if (restoreValue) {
			summaryText = getPersistedString(summaryText);
			AppLogger.logInfo(logTag + "onSetInitialValue mFromValue = " + summaryText);
			makeSummary();
			setSummary(summaryText);

		} else {
			// A non-string default fails the cast; the error is ignored and an empty string is
			// stored.
			String fromString = "";
			try {
				fromString = (String) defaultValue;
			} catch (Exception e) {
			}

			persistString(fromString);

			summaryText = fromString;
		}
	}

	@Override
	public void setSummary(CharSequence summary) {
		super.setSummary(summary);

		// A null summary triggers makeSummary, which rebuilds and stores summaryText; getSummary
		// then shows that text.
		if (summary == null)
		{
			makeSummary();
		}
	}
}
