package com.evtavo.hourlyreminder.ui;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmItem;
import com.evtavo.hourlyreminder.alarm.DeskClock;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.InAppOfPurchasePreference;
import com.evtavo.hourlyreminder.preference.SeekBarOfDelayPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfBellPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, AbsListView.OnScrollListener {

    public  IntervalPreference intervalPreference = null;
    public  static FloatingActionButton fab = null;
    public  static Context appContext = null;

    public  static UseTimePreference useTimePreference = null;
    public  static VolumeOfBellPreference volumeOfBellPreference = null;
    public  static VoicePreference voicePreference = null;
    public  BellPreference bellPreference = null;
    public  SeekBarOfDelayPreference seekBarOfDelayPreference = null;
    public  InAppOfNativeAdsPreference nativeAdsPreference = null;
    public  InAppOfNativeAdsPreference secondNativeAdsPreference = null;
    public  static InAppOfPurchasePreference inAppOfPurchasePreference = null;


    public  static String themeKey = "app_theme";

    public SharedPreferences preferences;


    public boolean isSettingsDirty = false;
    public  View contentView = null;

    public  static boolean isDialogShown = false;

    static Toolbar toolbar = null;

    private TextView bellStatusText = null;

    public static SwitchCompat masterSwitch = null;

    // 버튼 설정
    LinearLayout                    headerLayout = null;
    private AppCompatImageButton    faceDefaultButton = null;
    AppCompatImageButton            speakerButton = null;
    AppCompatImageButton            ringingButton = null;
    TextView                        statusText = null;
    public  AppCompatImageButton    vibrateButton = null;
    public  AppCompatImageButton    voiceButton = null;
    public  AppCompatImageButton    speakDefaultButton = null;
    public  AppCompatImageButton    speakTimeButton = null;
    public  AppCompatImageButton    volumnButton = null;
    public  AppCompatImageButton    bellButton = null;
    public  AppCompatImageButton    musicNoteButton = null;

    public boolean isVibrate = true;
    public boolean isSound = true;
    public boolean isDefaultSentence = true;
    public boolean isRepeat = true;
    public boolean speakEnabled = true;
    public boolean speakAlert = true;

    AnimationDrawable animationDrawable = null;

    /**
     * Converts a dp value to pixels for the current screen density.
     */
    public int dpToPx(int dp) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Truncates toward zero. For example, at 420 dpi, 16 dp gives 420 / 160 × 16 = 42 px, and
        // at 480 dpi it gives 48 px.
        int px = (int) (displayMetrics.densityDpi / 160f * dp);

        return px;
    }

    TextView noteTextView = null;
    TextView shareText = null;
    TextView footerTextView = null;

    public void showRateShareDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.PauseDialog);

        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.z_rate_share_dialog, null);

        noteTextView = (TextView) view.findViewById(R.id.quick_bar_rate_dialog_text);
        shareText = (TextView) view.findViewById(R.id.quick_bar_share_dialog_text);
        footerTextView = (TextView) view.findViewById(R.id.quick_bar_premium_dialog_text);

        ReminderUtils2.setBackgroundCompat(noteTextView, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(shareText, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(footerTextView, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));


        builder.setTitle(R.string.quick_bar_rate_share_title);
        builder.setIcon(R.drawable.ic_sentiment_very_satisfied_black_24dp);

        builder.setView(view);
        // The dialog is created before the listeners below, because each of them closes it after
        // its action.
        final AlertDialog dialog = builder.create();

        Button mPlayStoreButton = (Button) view.findViewById(R.id.quick_bar_premium_ok);
        mPlayStoreButton.setTextColor(ReminderUtils2.getPrimaryColor(appContext));
        mPlayStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        noteTextView.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                // Each option vibrates, gives visual feedback and runs its action, and only then
                // closes the dialog.
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.flashBackgroundPair(noteTextView, ReminderUtils2.getPrimaryColor(appContext), ReminderUtils2.getDeepColor2(appContext), appContext);
                rateOnPlayStore(false, true);
                dialog.cancel();
            }
        });

        shareText.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.setBackgroundCompat(shareText, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
                shareApp(false, true);
                dialog.cancel();
            }
        });

        footerTextView.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.setBackgroundCompat(footerTextView, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));

                // Relies on the static inAppOfPurchasePreference having been set before this
                // dialog is shown.
                inAppOfPurchasePreference.startPurchase();
                dialog.cancel();
            }
        });

        builder.setNeutralButton(null, null);
        builder.setNegativeButton(null, null);

        final DialogInterface.OnClickListener okListener =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.cancel();
            }
        };

        builder.setPositiveButton(android.R.string.yes, okListener);

        builder.setCancelable(true);

        dialog.show();
    }


    public void loadPreferenceStates(final Context context) {

        isVibrate = ReminderUtils.isRealVibOn(context);

        // 음성 유무
        int index = VoiceDialog.getBellVoiceIndex(context);
        // A voice index of -1 means no voice. Any index of 0 or more counts as sound on.
        isSound = (index > -1) ? true : false;

        String fString = ReminderUtils.getFrontMessage(context);
        String bString = ReminderUtils.getBackMessage(context);

        // The default sentence counts as on when either the front or the back message is
        // non-empty.
        isDefaultSentence = (!fString.equalsIgnoreCase("")) || (!bString.equalsIgnoreCase("")) ? true : false;
        isRepeat = ReminderUtils.isSpeakTime(context);
        speakEnabled = ReminderUtils.isSpeakHourlyTextEnabled(context);
        speakAlert = ReminderUtils.isBellOn(context);

        // This updates the header buttons, so they must already be bound before it runs.
        setVibrateButton(isVibrate);
        setChildCareButton(isSound);
        setPersonButton(isDefaultSentence);
        applyState(isRepeat, true);
        setPeopleButton(speakEnabled);
        setMusicButton(speakAlert);

        updateSummaryText(context);
    }


    public void setupVolumeBar2(DiscreteSeekBar slider) {

        // With the app off, the slider is disabled and left without a range, a value or a
        // listener.
        if (!ReminderUtils.isAppOn(appContext)) {

            if (slider != null) {
                slider.setEnabled(false);
            }

        } else {

            // When the system volume is used, the slider stays disabled and no saved volume is
            // loaded.
            if (ReminderUtils.isSystemVolumeEnabled(appContext)) {

                slider.setEnabled(false);

            } else {

                slider.setEnabled(true);

                AudioManager am = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
				// The slider runs from 0 to the maximum of BellPreference.streamType. The saved
				// volume is expected to lie in that range.
				int maxVolume = am.getStreamMaxVolume(BellPreference.streamType);
				int savedVolume = ReminderUtils.getSavedVolume(appContext);
                slider.setMax(maxVolume);
                slider.setProgress(savedVolume);



                // The note icon is white only when the saved volume is above 0 and the bell is
                // enabled. A volume of 0 always shows the black icon.
                if (savedVolume == 0) {
                    musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                } else {
                    if (BellPreference.isBellEnabled(appContext)) {
                        musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                    } else {
                        musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                    }
                }

                // The listener is attached only after setMax and setProgress have loaded the saved
                // volume, so loading that value is not reported to it as a user change.
                slider.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                        AppLogger.logInfo("[SettingsActivity] onProgressChanged value = " + value);

                        // Below API 23 the volume is saved while dragging
                        if (Build.VERSION.SDK_INT < 23) {
                            volumeOfBellPreference.saveVolume(value);
                            if (value == 0) {
                                musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                            } else {
                                if (BellPreference.isBellEnabled(appContext)) {
                                    musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                                } else {
                                    musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                                }
                            }
                        }


                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                        // From API 23 on the volume is saved when the touch ends
                        if (Build.VERSION.SDK_INT >= 23) {
                            volumeOfBellPreference.saveVolume(seekBar.getProgress());
                            if (seekBar.getProgress() == 0) {
                                musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                            } else {
                                if (BellPreference.isBellEnabled(appContext)) {
                                    musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                                } else {
                                    musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public void scheduleRefresh(final boolean isRefresh) {

        // Runs 100 ms later on the main thread. It marks the dialog as shown and then rebinds the
        // toolbar touch handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SettingsActivity.isDialogShown = true;

                setupToolbarTouch(isRefresh);
                handler.removeCallbacks(this);


            }
        }, 100);
    }
    public void toggleSpeakDefaultSentence() {

        boolean isSpeak = ReminderUtils.getBoolPreference("speak_sentence", true, appContext);
        AppLogger.logError("[SettingsActivity] mSpeakDefaultSentenceButton() isSpeak = " + isSpeak);

        // The logged value is the state after the toggle, not the stored value read above.
        ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Speak Default Button", !isSpeak + "");

        // Both branches update the person and time buttons before saving. setChangeTime2 runs
        // before the save when enabling, and after it when disabling.
        if (isSpeak) {

            setPersonStateButton(false);
            setSpeakTimeButton(false, false);
            ReminderUtils2.setSpeakSentenceDisabled(appContext, true);
            announceSettingChange(R.id.header_speak_default_sentence_button, false, false);
            setChangeTime2();

        } else {

            setPersonStateButton(true);
            setSpeakTimeButton(true, false);
            setChangeTime2();
            ReminderUtils2.setSpeakSentenceEnabled(appContext, true);
            announceSettingChange(R.id.header_speak_default_sentence_button, true, false);
        }
    }

    public void stopBlinkAfter(int afterTime) {

		AppLogger.logError("[SettingsActivity] showBlinkViewColorStop mAnimationDrawable = " + animationDrawable);

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Any Throwable from stopBlinking is swallowed so the posted runnable cannot crash
				// the main thread. The drawable is cleared in every case.
				try {
					stopBlinking();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}

				animationDrawable = null;

                handler.removeCallbacks(this);
            }
        }, afterTime);
    }
	void updateSummaryText(final Context context) {

		// This builds a bracketed list joined by " + ". For example, with vibrate and time on, the
		// result is "[<alarm_vibrate> + <time>]".
		String settingsString ="[";

        if (isVibrate) {
            settingsString += "" + context.getString(R.string.alarm_vibrate);
        }

        if (!isVibrate) {
            settingsString += "";
        }

        if (isSound) {
            settingsString += " + " + context.getString(R.string.voice_baby);
        }

        if (speakAlert) {
            settingsString += " + " + context.getString(R.string.alert);
        }

        if (isDefaultSentence) {
            settingsString += " + " + context.getString(R.string.default_text);
        }

        if (isRepeat) {
            settingsString += " + " + context.getString(R.string.time);
        }

        if (speakEnabled) {
            settingsString += " + " + context.getString(R.string.hourly_text);
        }

        settingsString += "]";

        // With every flag off, the list is replaced by the "none" text.
        if (!isVibrate && !isSound && !speakAlert && !isDefaultSentence && !isRepeat && !speakEnabled) {
            settingsString = "[" + context.getString(R.string.none_text) + "]";
        }

        // The app-off check comes last, so it overrides any flags and always shows the "none"
        // text.
        if (!ReminderUtils.isAppOn(appContext)) {
            settingsString = "[" + context.getString(R.string.none_text) + "]";
        }

        if (summaryText != null) {
            summaryText.setText(settingsString);
        }

    }


    TextView summaryText = null;
    public void setupToolbarTouch(final boolean showUpdate) {

        if (toolbar != null) {
            toolbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    ReminderUtils.doVibTwice2(appContext);

                    // The desk clock opens only while the app is on. Otherwise a touch only
                    // vibrates.
                    if (ReminderUtils.isAppOn(appContext)) {
                        ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<DESK CLOCK>", "go deskclock");

                        Intent intent = new Intent(appContext, DeskClock.class);
                        startActivity(intent);
                    }

                    // Returning false leaves the event unconsumed, so the toolbar still handles
                    // it.
                    return false;
                }
            });
        }

        startWaitHeadAsync(showUpdate);
    }
    public String refreshNextAlarmText() {

        String alarmSubMessage = "";

        try {
            AlarmItem nextAlert = ReminderUtils.getNextAlarm(appContext);
            String nextMessage = ReminderUtils.getNextAlertHourlyText2(appContext, nextAlert);
            alarmSubMessage = ReminderUtils.getNextSubText(appContext);
            String nextSpeakHour = String.valueOf(ReminderUtils.getNextAlertHour2(appContext));
            // The status line reads as the next-message text, then the next hour in brackets with
            // the hour suffix, then the sub-text.
            bellStatusText.setText(appContext.getString(R.string.hourly_reminder_next_message) + " [" + nextSpeakHour + appContext.getString(R.string.time_hour) + "] " + alarmSubMessage);

            // This local shadows the field. It reads the preference afresh and leaves the field
            // unchanged.
            boolean speakEnabled = ReminderUtils.isSpeakHourlyTextEnabled(appContext);

            if (speakEnabled) {
                faceDefaultButton.setImageResource(R.drawable.ic_people_white_24dp);
            } else {
                faceDefaultButton.setImageResource(R.drawable.ic_people_black_24dp);
            }

            // The text is grey when there is no next message. It is white only when hourly text is
            // enabled and the next alarm itself is enabled.
            if (nextMessage.equalsIgnoreCase("")) {
                bellStatusText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
            } else {
                if (speakEnabled && nextAlert.enabled) {
                    bellStatusText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.white));
                } else {
                    bellStatusText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the sub-text alone, without the hour prefix shown in bellStatusText.
        return alarmSubMessage;
    }
	public void bindClickListeners(final Context activity) {


        vibrateButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // While the master switch is off, the first tap only turns the app on. The vibrate
                // setting is not toggled until the next tap.
                if (!masterSwitch.isChecked()) {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                    return;
                }

                // The local flag is flipped first. The button, the stored preference and the
                // summary are then all driven from it.
                isVibrate = !isVibrate;

                ReminderUtils.doVibTwice2(appContext);
                setVibrateButton(isVibrate);
                ReminderUtils.setVibration(activity, isVibrate);

                updateSummaryText(activity);

                scheduleRefresh(true);
            }
        });
        volumnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the app on and still applies the toggle
                if (!masterSwitch.isChecked()) {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }

                // Unlike the other buttons, this one does not return after turning the app on. The
                // same tap also flips the hourly text setting.
                speakEnabled = !speakEnabled;

                ReminderUtils.doVibTwice2(appContext);
                setPeopleButton(speakEnabled);

                ReminderUtils.setHourlyTextOnOff(activity, speakEnabled);

                updateSummaryText(activity);

                scheduleRefresh(true);
            }
        });
        bellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!masterSwitch.isChecked()) {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                    return;
                }

                speakAlert = !speakAlert;
                ReminderUtils.doVibTwice2(appContext);
                setMusicButton(speakAlert);

                // Turning the bell on opens the bell dialog rather than saving directly. Turning
                // it off saves false and also unchecks the bell preference.
                if (speakAlert) {
                    bellPreference.showBellDialog2(appContext);
                } else {
                    ReminderUtils.setBell(activity, false);

                    if (bellPreference != null) {
                        bellPreference.setChecked(false);
                    }
                }

                updateSummaryText(activity);

                scheduleRefresh(true);
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!masterSwitch.isChecked()) {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                    return;
                }

                isSound = !isSound;
                ReminderUtils.doVibTwice2(appContext);

                // The voice dialog is created lazily, so the null check that follows always
                // passes.
                if (voicePreference.voiceDialog == null) {
                    voicePreference.voiceDialog = new VoiceDialog(appContext);
                }


                if (voicePreference.voiceDialog != null) {

                    // Turning sound on lets the user pick a voice in the dialog. Turning it off
                    // stores index -1, which loadPreferenceStates reads as no voice.
                    if (isSound) {

                        voicePreference.voiceDialog.showVoiceBellDialog2(appContext);
                    } else {
                        int index = 0;
                        int voiceIndex = -1;

                        // In this branch isSound is false, so index is -1 and voiceIndex ends as
                        // -1 in either locale.
                        if (!isSound) {
                            index = -1;
                        }
                        if (!ReminderUtils.isKorean(appContext)) {
                            if (isSound) {
                                voiceIndex = 2;
                            }
                        } else {
                            voiceIndex = index;
                        }

                        VoiceDialog.selectedIndex = voiceIndex;
                        voicePreference.voiceDialog.saveVoiceBell2(appContext);

                        voicePreference.setSummary(VoiceDialog.getVoiceBellName2(activity, voiceIndex));
                    }
                }

                setChildCareButton(isSound);

                updateSummaryText(activity);

                scheduleRefresh(true);

            }
        });
        speakDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!masterSwitch.isChecked()) {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                    return;
                }

                isDefaultSentence = !isDefaultSentence;
                ReminderUtils.doVibTwice2(appContext);

                setPersonButton(isDefaultSentence);

                // Turning the default sentence off clears the person state only when speaking the
                // time is also off.
                if (isDefaultSentence) {

                    ReminderUtils2.setSpeakSentenceEnabled(activity, false);
                    setPersonStateButton(true);

                } else {


                    ReminderUtils2.setSpeakSentenceDisabled(activity, false);

                    Boolean speakTime = ReminderUtils.isSpeakTime(appContext);
                    if (!speakTime) {
                        setPersonStateButton(false);
                    }
                }

                updateSummaryText(activity);

                scheduleRefresh(true);
            }
        });
        speakTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!masterSwitch.isChecked()) {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                    return;
                }

                isRepeat = !isRepeat;
                ReminderUtils.doVibTwice2(appContext);
                applyState(isRepeat, false);

                ReminderUtils.setSpeakTime(activity, isRepeat);

                // Turning time speech off clears the person state only when the in-call setting is
                // also off. Turning it on always sets the person state.
                if (!isRepeat) {

                    boolean isCallEnable = ReminderUtils.isInCallEnabled(appContext);
                    if (!isCallEnable) {
                        setPersonStateButton(false);
                    }

                } else {
                    setPersonStateButton(true);
                }

                updateSummaryText(activity);

                scheduleRefresh(true);
            }
        });
	}
}
