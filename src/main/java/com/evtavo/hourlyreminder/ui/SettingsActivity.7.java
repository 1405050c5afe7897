package com.evtavo.hourlyreminder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.colorpicker.ColorPickerDialog;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.FadeOutPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.InAppOfPurchasePreference;
import com.evtavo.hourlyreminder.preference.SeekBarSpeedPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfBellPreference;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

/**
 * Settings screen built on PreferenceActivity. The activity itself handles preference changes and
 * list scrolling. The header and quick-setting buttons get their listeners in setupClickListeners.
 */
public class SettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, AbsListView.OnScrollListener {
    /**
     * This is static so the anonymous listeners can reach a Context. Every handler passes it on,
     * so it must be assigned before any click arrives.
     */
    public static Context appContext = null;

    public SharedPreferences preferences;
    public View contentView = null;
    public static FloatingActionButton fab = null;

    public MinutelyPreference minutelyPreference = null;
    public IntervalPreference intervalPreference = null;
    public BellPreference bellPreference = null;
    public SeekBarSpeedPreference seekBarSpeedPreference = null;
    public static UseTimePreference useTimePreference = null;
    public static TextOfDefaultPreference textOfDefaultPreference = null;
    public static TextOfHourlyPreference hourlyTextPreference = null;
    public static VolumeSpeakPreference volumeSpeakPreference = null;
    public static VolumeOfBellPreference volumeOfBellPreference = null;
    public static FadeOutPreference fadeOutPreference = null;
    public static VolumeOfSystemPreference systemVolumePreference = null;
    public static VoicePreference voicePreference = null;

    public static InAppOfPurchasePreference inAppOfPurchasePreference = null;
    public InAppOfNativeAdsPreference nativeAdsPreference = null;
    public InAppOfNativeAdsPreference inAppAdPreference2 = null;
    public InAppOfNativeAdsPreference inAppNativeAdsPreference3 = null;

    private TextView headPlusText = null;
    private TextView durationTextView = null;
    public static AppCompatImageButton actionButton = null;
    LinearLayout bottomBar = null;
    LinearLayout headerLayout = null;
    private AppCompatImageButton headerSpeakDefaultSentenceButton = null;
    private AppCompatImageButton peopleButton = null;
    private AppCompatImageButton sunnyButton = null;
    private AppCompatImageButton convenienceButton = null;
    private AppCompatImageButton headerNotificationButton = null;
    private AppCompatImageButton ledButton = null;
    public AppCompatImageButton powerButton = null;
    private AppCompatImageButton childButton = null;
    private AppCompatImageButton deleteButton = null;
    private AppCompatImageButton addButton = null;
    private AppCompatImageButton editButton = null;
    private AppCompatImageButton colorPickerButton = null;
    AppCompatImageButton plusButton = null;
    TextView statusText = null;

    AppCompatImageButton headerMinutesButton = null;
    AppCompatImageButton forwardButton = null;
    public AppCompatImageButton timelapseButton = null;
    AppCompatImageButton menuButton = null;
    AppCompatImageButton addAlarmButton = null;

    public LinearLayout headerMinutesLayout = null;
    public LinearLayout headerIntervalLayout = null;
    public TextView intervalText = null;


    public LinearLayout dayLayout = null;
    public TextView dayLabel = null;
    public LinearLayout alarmLayout = null;
    public TextView alarmSummary = null;


    public TextView headerPlusSettingText = null;

    private DrawerLayout drawerLayout = null;
    NavigationView navigationView = null;

    /**
     * Almost every listener reads this to choose between doing the requested action and switching
     * the app on. It is static and must be non-null before the first click.
     */
    public static SwitchCompat masterSwitch = null;


    public static String themeKey = "app_theme";

    // Wires up the click listeners of the header and quick-setting buttons.
    private void setupClickListeners() {
        AppLogger.logError("[SettingsActivity] setToolbarShowDialog()");
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);

                // When the app is on, this restores the default sentence. When it is off, the same
                // click turns the app on instead.
                if (masterSwitch.isChecked()) {

                    textOfDefaultPreference.resetDefault();
                } else {
                    // These three steps repeat in every off branch: check the switch, store the on
                    // flag, then activate. Keep them together so the visible switch and the stored
                    // flag agree.
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                // The event is sent in both branches, including when the click only turned the app
                // on.
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Next Message", "Text Message");
            }
        });

        // The minutes button and its layout share this listener, so either area opens the same
        // dialog.
        View.OnClickListener minutesSettingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(headerMinutesLayout, appContext);
                ReminderUtils2.flashBackgroundOnce(headerMinutesButton, ReminderUtils2.getPrimaryColor(appContext), appContext);
                if (masterSwitch.isChecked()) {
                    minutelyPreference.show2(appContext);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Time Setting", "Text Message");
            }
        };
        headerMinutesButton.setOnClickListener(minutesSettingListener);
        headerMinutesLayout.setOnClickListener(minutesSettingListener);

        // forwardButton and intervalText share this listener. What a click does depends on which
        // view was clicked.
        View.OnClickListener intervalSettingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(headerIntervalLayout, appContext);
                ReminderUtils2.flashBackgroundOnce(forwardButton, ReminderUtils2.getPrimaryColor(appContext), appContext);
                if (masterSwitch.isChecked()) {
                    // Only the view with id header_interval_button can turn the interval off. A
                    // click on any other view always opens the dialog, even while the interval is
                    // enabled.
                    if (v.getId() == R.id.header_interval_button) {
                        // If the interval is already enabled, the button turns it off
                        AppLogger.logInfo("[SettingsActivity] intervalSettingListener() mIntervalPref.mSwitchCompat.isChecked()  = " + IntervalPreference.isIntervalEnabled(appContext));
                        if (IntervalPreference.isIntervalEnabled(appContext)) {
                            // If the preference and its switch exist, the change goes through the
                            // switch. Otherwise only the stored flag is written. Either way the
                            // header text and icon are refreshed below.
                            if (intervalPreference != null && intervalPreference.switchCompat != null) {
                                intervalPreference.switchCompat.setChecked(false);
                            } else {
                                IntervalPreference.saveEnabled(appContext, false);
                            }
                            String quickTitle2 = intervalPreference.getTitleForHead2();
                            // A title containing "[X]" is drawn dark grey. Any other title is
                            // drawn white.
                            if (quickTitle2.contains("[X]")) {
                                intervalText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
                            } else {
                                intervalText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.white));
                            }

                            intervalText.setText(quickTitle2);
                            // After disabling, the button goes back to the black icon.
                            forwardButton.setImageResource(R.drawable.ic_forward_30_black_24dp);

                        } else {
                            // The interval is off, so this button opens the dialog instead of
                            // toggling.
                            intervalPreference.showMinutelyDialog2(appContext);
                        }

                    } else {
                        intervalPreference.showMinutelyDialog2(appContext);
                    }
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Interval Setting", "Text Message");
            }
        };

        forwardButton.setOnClickListener(intervalSettingListener);
        intervalText.setOnClickListener(intervalSettingListener);

        // timelapseButton and dayLabel share this listener.
        View.OnClickListener useTimeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(dayLayout, appContext);
                ReminderUtils2.flashBackgroundOnce(timelapseButton, ReminderUtils2.getPrimaryColor(appContext), appContext);
                if (masterSwitch.isChecked()) {
                    useTimePreference.showDialogWhenReady(appContext);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Use Time Setting", "Text Message");
            }
        };
        timelapseButton.setOnClickListener(useTimeListener);
        dayLabel.setOnClickListener(useTimeListener);

        View.OnClickListener alarmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(alarmLayout, appContext);
                ReminderUtils2.flashBackgroundOnce(addAlarmButton, ReminderUtils2.getPrimaryColor(appContext), appContext);

                // There is no master-switch check here: the alarm clock opens whether or not the
                // app is on.
                openAlarmClock();
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Alarm Setting", "Text Message");
            }
        };
        addAlarmButton.setOnClickListener(alarmListener);
        alarmSummary.setOnClickListener(alarmListener);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();

                ReminderUtils2.flashBackgroundLight(v, appContext);
                if (masterSwitch.isChecked()) {
                    drawerLayout.h(navigationView);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }

                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Plus Drawer", "Text Message");
            }
        });

        headerPlusSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);
                if (masterSwitch.isChecked()) {
                    drawerLayout.h(navigationView);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }

                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Plus Drawer", "Text Message");
            }
        });

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();

                ReminderUtils2.flashBackgroundLight(v, appContext);
                if (masterSwitch.isChecked()) {
                    disableTextOfHourly();
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }

                // This event's label is "Text Button", unlike the other header events.
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Hourly Message", "Text Button");

            }
        });
        // Unlike most buttons, this click does nothing while the app is off beyond feedback and
        // analytics. It does not switch the app on.
        headPlusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundDeep(v, appContext);
                if (masterSwitch.isChecked()) {
                    drawerLayout.h(navigationView);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Plus Button", "go plus");
            }
        });
        // Same rule as headPlusText: while the app is off there is no action and no activation.
        durationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundDeep(v, appContext);
                if (masterSwitch.isChecked()) {
                    drawerLayout.h(navigationView);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[HEAD]", "Useful Button", "go useful");
            }
        });

        headerSpeakDefaultSentenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibration, flash and hiding the quick bar happen only while the app is on. The
                // off branch turns the app on with no feedback and sends no analytics.
                if (masterSwitch.isChecked()) {
                    ReminderUtils.doVibTwice2(appContext);
                    hideQuickBarCurrentStatus();
                    ReminderUtils2.flashBackgroundLight(v, appContext);
                    toggleSpeakDefaultSentence();
                    ReminderUtils.showNotificationDelayed(appContext, 100);
                    setChangeTime2();
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
            }
        });

        peopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (masterSwitch.isChecked()) {
                    ReminderUtils.doVibTwice2(appContext);
                    hideQuickBarCurrentStatus();
                    ReminderUtils2.flashBackgroundLight(v, appContext);
                    // This toggles the hourly speech. The notification is then refreshed after a
                    // short delay so it shows the new state.
                    toggleSpeakHourly();
                    ReminderUtils.showNotificationDelayed(appContext, 100);
                    setChangeTime2();
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
            }
        });

        // There is no master-switch check: the bell toggles even while the app is off.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();


                ReminderUtils2.flashBackgroundPair(v, ReminderUtils2.getPrimaryColor(appContext), ReminderUtils2.getDeepColor2(appContext), appContext);

                // The state is read before it changes. If the bell is on, the icon turns black and
                // the bell is turned off. If it is off, the icon turns white and the bell dialog
                // opens.
                boolean isBellEnable = BellPreference.isBellEnabled(appContext);
                if (isBellEnable) {
                    actionButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                    bellPreference.turnOff();
                } else {
                    actionButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                    bellPreference.showBellDialog2(appContext);
                }

                ReminderUtils.showNotificationDelayed(appContext, 100);
                setChangeTime2();

                // This logs the intended new state, e.g. "true" when the bell was off at click
                // time.
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Bell Button", (!isBellEnable) + "");
            }
        });

        sunnyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);
                // This is read before the master-switch check, so the event below logs the negated
                // value in both branches. That includes clicks that only switched the app on.
                // Example: amPm false logs "true".
                boolean amPm = ReminderUtils.isAmPm(appContext);
                if (masterSwitch.isChecked()) {
                    ReminderUtils.setAmPm(appContext, !amPm);
                    setAmPmButton(!amPm, false);
                    setChangeTime2();
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "AmPm Button", (!amPm) + "");
            }
        });

        convenienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);
                // Same pattern as the AM/PM button: the value read here is negated for both the
                // setting and the analytics event.
                boolean is24Clock = ReminderUtils.is24ClockMode(appContext);
                if (masterSwitch.isChecked()) {
                    ReminderUtils.set24Clock(appContext, !is24Clock);
                    set24TimeButton(!is24Clock, false);
                    setChangeTime2();
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "24 mode Button", (!is24Clock) + "");
            }
        });

        headerNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);
                // The notification bar setting flips, and the notification is refreshed after a
                // short delay so the change shows at once.
                boolean isNotiBarOn = ReminderUtils.isNotiBarOn(appContext);
                if (masterSwitch.isChecked()) {
                    ReminderUtils.setNotiBar(appContext, !isNotiBarOn);
                    setNotificationButton2(!isNotiBarOn, false);
                    setChangeTime2();
                    ReminderUtils.showNotificationDelayed(appContext, 100);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }

                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Noti Button", (!isNotiBarOn) + "");
            }
        });

        ledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);
                boolean isNotiLedOn = ReminderUtils.isNotiLedEnabled(appContext);
                if (masterSwitch.isChecked()) {
                    ReminderUtils.setNotiBarLed(appContext, !isNotiLedOn);
                    setLedButton(!isNotiLedOn, false);
                    setChangeTime2();
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Led Button", (!isNotiLedOn) + "");
            }
        });

        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);
                // This is read once and negated. The same flipped value goes to the preference or
                // stored setting, to the button, and to the analytics event.
                boolean VolumeEnable1 = ReminderUtils.isSystemVolumeEnabled(appContext);

                if (masterSwitch.isChecked()) {

                    AppLogger.logError("[SettingsActivity] mSystemVolumeButton() isSystemVolume = " + VolumeEnable1);
                    // When the preference object exists, the change goes through it. Otherwise
                    // only the stored setting is written. The button is updated in both cases.
                    if (systemVolumePreference != null) {
                        systemVolumePreference.setChecked(!VolumeEnable1);
                    } else {
                        ReminderUtils.setSystemVolume(appContext, !VolumeEnable1);
                    }
                    setSystemVolumeButton(!VolumeEnable1, false);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "SystemVolume Button", (!VolumeEnable1) + "");
            }
        });

        childButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(v, ReminderUtils2.getPrimaryColor(appContext), ReminderUtils2.getDeepColor2(appContext), appContext);
                // This is 1 when a voice bell index is set (any index above -1) and 0 when none is
                // set.
                int isBellEnable = VoiceDialog.getBellVoiceIndex(appContext) > -1 ? 1 : 0;
                // There is no master-switch check: the voice dialog opens even while the app is
                // off.
                new VoiceDialog(appContext).showVoiceBellDialog2(appContext);
                // This logs "true" when no voice bell was set at click time. The value reflects
                // the state before the dialog, not the user's choice in it.
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Child Button", (isBellEnable == 0) + "");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();

                ReminderUtils2.flashBackgroundLight(v, appContext);
                // There is no master-switch check: vibration toggles even while the app is off.
                boolean vibrationMode = ReminderUtils.isRealVibOn(appContext);
                ReminderUtils.setVibration(appContext, !vibrationMode);
                setVibrationModeButton(!vibrationMode, false);
                setChangeTime2();

                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Vib Button", (!vibrationMode) + "");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();

                ReminderUtils2.flashBackgroundLight(v, appContext);
                // This only changes whether speech happens in vibrate mode. It is toggled only
                // while the app is on.
                boolean mRealSpeakOnVib = ReminderUtils.isRealSpeakOnVib(appContext);
                if (masterSwitch.isChecked()) {
                    ReminderUtils.setVibModeSpeak(appContext, !mRealSpeakOnVib);
                    setSpeakLibraryButton(!mRealSpeakOnVib, false);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Even Vib Speak Button", (!mRealSpeakOnVib) + "");
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundLight(v, appContext);
                // This only changes whether speech happens in silent mode. It is toggled only
                // while the app is on.
                boolean mRealSpeakOnSilent = ReminderUtils.isRealSpeakOnSilent(appContext);
                if (masterSwitch.isChecked()) {
                    ReminderUtils.setSilentModeSpeak(appContext, !mRealSpeakOnSilent);
                    setSilenceModeButton(!mRealSpeakOnSilent, false);
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[BOARD]", "Even Silent Speak Button", (!mRealSpeakOnSilent) + "");
            }
        });

        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();

                ReminderUtils2.flashBackgroundLight(v, appContext);

                if (masterSwitch.isChecked()) {
                    // The color dialog opens only while the app is on. The color the user picks is
                    // handled by colorSelectedListener.
                    ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                            ReminderUtils2.colorPalette,
                            1, 4, 2, appContext);

                    // The dialog can be dismissed without picking a color, and in that case the
                    // listener is not given a new color.
                    dialog.setCancelable(true);
                    dialog.setOnColorSelectedListener(colorSelectedListener);
                    dialog.show();
                } else {
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }

            }
        });


    }

}
