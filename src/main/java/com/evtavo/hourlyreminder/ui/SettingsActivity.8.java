package com.evtavo.hourlyreminder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmItem;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.SeekBarSpeedPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, AbsListView.OnScrollListener {

    /**
     * These static fields are shared by every instance of this activity and stay set after it is
     * gone. The listeners read appContext, so it must be set before any of them fire.
     */
    public static Context appContext = null;

    public SharedPreferences preferences;
    public View contentView = null;

    public static FloatingActionButton fab = null;

    public MinutelyPreference minutelyPreference = null;
    public static UseTimePreference useTimePreference = null;
    public IntervalPreference intervalPreference = null;
    public static TextOfDefaultPreference textOfDefaultPreference = null;
    public static VolumeSpeakPreference volumeSpeakPreference = null;
    public BellPreference bellPreference = null;
    public SeekBarSpeedPreference seekBarSpeedPreference = null;
    public InAppOfNativeAdsPreference inAppOfNativeAdsPreference = null;
    public static VolumeOfSystemPreference systemVolumePreference = null;


    private static CheckBox bellCheckBox = null;
    private static CheckBox silenceModeSpeakCheckBox = null;

    public static AppCompatImageButton headerImageButton = null;
    private AppCompatImageButton sunnyButton = null;
    private AppCompatImageButton convenienceButton = null;
    LinearLayout headerLayout = null;
    RelativeLayout containerLayout2 = null;

    //Quick
    AppCompatImageButton commonSettingsButton = null;
    AppCompatImageButton redoButton = null;
    AppCompatImageButton copyButton = null;
    AppCompatImageButton quickBellButton = null;
    AppCompatImageButton centerButton = null;
    AppCompatImageButton rightButton = null;
    AppCompatImageButton alarmButton = null;
    AppCompatImageButton fourthButton = null;

    TextView statusText = null;

    public AppCompatImageButton childCareButton = null;
    AppCompatImageButton headerMinutesButton = null;
    AppCompatImageButton forwardButton = null;
    public AppCompatImageButton timelapseButton = null;
    AppCompatImageButton menuButton = null;
    public AppCompatImageButton voiceOverButton = null;
    public AppCompatImageButton musicNoteButton = null;
    AppCompatImageButton addAlarmButton = null;

    public TextView headMinutesText = null;
    public TextView intervalText = null;
    public TextView dayLabel = null;
    public TextView alarmSummary = null;

    public DiscreteSeekBar volumeSeekBar = null;
    public DiscreteSeekBar speedSeekBar = null;


    /**
     * Every view used here and appContext must be set before this runs. Each button vibrates,
     * flashes its background and then sends an analytics event under "[QUICK]".
     */
    public void setupQuickBarListeners() {
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                // Tapping the status line does the same as the play-preview header button, then
                // hides the status line.
                headerImageButton.callOnClick();
                statusText.setVisibility(View.GONE);
            }
        });

        commonSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                // The target list position is one higher when the user holds neither the no-ads
                // nor the all entitlement, so the list has one more row ahead of this item. The
                // same pairing is used for the speaking and bell shortcuts below. Keep all of
                // these index pairs in step if preference rows are added, removed or reordered.
                if (!InAppPurchaser.Entitlements.hasNoAds(appContext) &&
                        !InAppPurchaser.Entitlements.hasAll(appContext)) {
                    scrollToListItem(21);
                } else {
                    scrollToListItem(20);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "COMMON SETTINGS", "Button");
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                // The current-status overlay is hidden before the flash and scroll, so the target
                // row is not covered.
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                scrollToListItem(1);
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "TIME", "Button");
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                if (!InAppPurchaser.Entitlements.hasNoAds(appContext) &&
                        !InAppPurchaser.Entitlements.hasAll(appContext)) {
                    scrollToListItem(15);
                } else {
                    scrollToListItem(14);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "SPEAKING", "Button");
            }
        });

        quickBellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);

                if (!InAppPurchaser.Entitlements.hasNoAds(appContext) &&
                        !InAppPurchaser.Entitlements.hasAll(appContext)) {
                    scrollToListItem(14);
                } else {
                    scrollToListItem(13);
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "BELL", "Button");
            }
        });

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                showRateShareDialog();
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "PREMIUM", "Button");
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                // This scrolls to position 12 and opens the rate/share dialog on the same tap.
                scrollToListItem(12);
                showRateShareDialog();
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "SHARE", "Button");
            }
        });

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!InAppPurchaser.Entitlements.hasNoAds(appContext) &&
                        !InAppPurchaser.Entitlements.hasAll(appContext)) {
                    scrollToListItem(19);
                } else {
                    scrollToListItem(20);
                }
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "Alarm", "Button");
                // The alarm shortcut scrolls first and then opens the alarm clock, so the list is
                // already in place on return.
                openAlarmClock();
            }
        });

        fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                scrollToListItem(0);
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "GO TOP", "Button");
            }
        });

        headerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AppLogger.logError("[SettingsActivity] mQuickBarPlayPreviewLayout()");
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundFromTwoColors(
                        containerLayout2,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                // The preview is played through the fab's own click handler. When fab is null,
                // only the flash and the analytics event happen.
                if (fab != null) {
                    fab.callOnClick();
                }
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "Play Preview", "Button");
            }
        });

        // A view holds a single click listener, so this replaces the go-top listener set on
        // fourthButton above. The behaviour is the same: scroll to position 0.
        fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ReminderUtils.doVibTwice2(appContext);
                hideQuickBarCurrentStatus();
                ReminderUtils2.flashBackgroundPair(
                        view,
                        ReminderUtils2.getPrimaryColor(appContext),
                        ReminderUtils2.getDeepColor2(appContext), appContext);
                scrollToListItem(0);
                ReminderUtils.sendAnalyticsEvent(appContext, "[QUICK]", "GO TOP", "Button");
            }
        });

    }

    /**
     * This vibrates again, so a quick-bar button that vibrates and then scrolls gives two
     * vibration pairs per click.
     */
    public void scrollToListItem(final int index) {
        ReminderUtils.doVibTwice2(appContext);
        // The 100 ms value is used both as the scroll duration and as the delay before the second
        // scroll.
        moveToListItemPosition2(index, 100);
    }

    void moveToListItemPosition2(final int index, final int delay) {
            AppLogger.logError("[SettingsActivity] moveToListItemPosition() getListView() = "+getListView()+" index = "+index);
        if (getListView() != null) {
            // This scrolls so the item sits 10 px below the top of the list. The same call is
            // repeated after the delay because one smooth scroll may stop short of the item.
            getListView().smoothScrollToPositionFromTop(index, 10, delay);
            // scroll once more after the delay so the list settles on the item
            getListView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed scroll runs later on the list's message queue. Any exception it
                    // throws is only printed and never reaches the caller.
                    try {
                        getListView().smoothScrollToPositionFromTop(index, 10, delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);
        }
    }

    public void setNewHeadLayout2(Context context) {

        headMinutesText.setText(minutelyPreference.describeInterval());
        headMinutesText.setSelected(true);

        String interval = intervalPreference.getTitleForHead2();
        if (IntervalPreference.isIntervalEnabled(context)) {
            intervalText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
        } else {
            intervalText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.white));
        }
        intervalText.setText(interval);
        intervalText.setSelected(true);
        dayLabel.setSelected(true);
        alarmSummary.setSelected(true);

        // summary of at most four enabled alarms with ids 26..49
        String alarmInformation = "";
        int count = 0;
        try {
            // This scans alarm ids 26 through 49 in order and summarises at most four enabled
            // alarms. Disabled and missing ids are skipped.
            for (int id = 26; id < 50; id++) {
                AlarmItem alarm = AlarmStore.getAlarm(context.getContentResolver(), id);
                if (alarm != null) {
                    if (alarm.enabled) {
                        String hour = "";
                        // Hours and minutes are zero-padded to two digits. For example, hour 7 and
                        // minute 5 give "07:05", and a second alarm appends ",  [" plus its time
                        // and days.
                        if (alarm.hour < 10) {
                            hour = "0" + alarm.hour;
                        } else {
                            hour = "" + alarm.hour;
                        }

                        String minutes = "";
                        if (alarm.minutes < 10) {
                            minutes = "0" + alarm.minutes;
                        } else {
                            minutes = "" + alarm.minutes;
                        }

                        if (count == 0) {
                            alarmInformation = "[" + hour + ":" + minutes + " " + alarm.daysOfWeek.describe(context, true) + "]";
                        } else {
                            alarmInformation = alarmInformation + ",  " + "[" + hour + ":" + minutes + " " + alarm.daysOfWeek.describe(context, true) + "]";
                        }
                        count++;
                    }
                    // The check runs after each alarm that exists, so the loop stops as soon as
                    // the fourth enabled alarm has been added.
                    if (count > 3) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 0) {
            alarmInformation = "";
        }
        AppLogger.logInfo("[SettingsActivity] setNewHeadLayout() count = " + count + " alarmInformation = " + alarmInformation);

        // With no enabled alarm, a fallback text is shown in grey. With at least one, the list is
        // shown in white.
        if (alarmInformation.equalsIgnoreCase("")) {
            alarmSummary.setText(context.getString(R.string.independently) + " " + context.getString(R.string.set_alarm) + ": " + context.getString(R.string.morning_call_summary));
            alarmSummary.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
        } else {
            alarmSummary.setText(context.getString(R.string.independently) + " " + context.getString(R.string.set_alarm) + ": " + alarmInformation);
            alarmSummary.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.white));
        }

        if (ReminderUtils.isAppOn(appContext)) {
            voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
            musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
        } else {
            voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
            musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
        }

        // setupVolumeBar below sets the volume bar's max and progress again, so this first value
        // only stands while the app is off or the system volume is in use.
        volumeSeekBar.setProgress(ReminderUtils.getSpeakVolume(appContext));
        speedSeekBar.setProgress(ReminderUtils.getSpeakSpeed(appContext));
        setupVolumeBar(volumeSeekBar);
        setupVolumeBar2(speedSeekBar);

        try {
            if (ReminderUtils.isAppOn(appContext)) {
                headerMinutesButton.setImageResource(R.drawable.ic_stat_name);
                if (IntervalPreference.isIntervalEnabled(appContext)) {
                    forwardButton.setImageResource(R.drawable.ic_forward_30_white_24dp);
                } else {
                    forwardButton.setImageResource(R.drawable.ic_forward_30_black_24dp);
                }
                timelapseButton.setImageResource(R.drawable.ic_timelapse_white_24dp);
                menuButton.setImageResource(R.drawable.ic_menu_white_24dp);
                addAlarmButton.setImageResource(R.drawable.ic_alarm_add_white_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type decides the action. Type 4 opens the sentence editor, or shows no action when
     * justNotify is set. Types 2 and 3 turn on speaking in vibrate mode. Types 0 and 1 turn on
     * speaking in silent mode. Type 5 opens the use-time dialog. Any other type shows an action
     * button that does nothing.
     */
    public void showSnackbar(View mRootLayout, String labelText, int dura, int type, boolean justNotify) {
        if (mRootLayout != null) {
            Snackbar snackbar;
            if (type == 4) {
                if (ReminderUtils.isAppOn(appContext)) {

                }
                if (justNotify) {
                    snackbar = Snackbar.make(mRootLayout, labelText, dura)
                            .a(0);
                } else {
                    snackbar = Snackbar.make(mRootLayout, labelText, dura)
                            .setAction(R.string.edit_sentence_now, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textOfDefaultPreference.showEditDialog();
                                }
                            });
                }
            } else {
                snackbar = Snackbar.make(mRootLayout, labelText, dura)
                        .setAction(R.string.change_settings_now, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (type == 3 || type == 2) {
                                    // The checkbox, the stored setting and the toggle button are
                                    // all updated together, so the screen matches the saved value
                                    // without a reload.
                                    bellCheckBox.setChecked(true);
                                    ReminderUtils.setVibModeSpeak(appContext, true);
                                    setSpeakLibraryButton(true, true);
                                    ReminderUtils.showToast(100L, appContext.getString(R.string.changed_speak_even_in_vib), 0, appContext);
                                    ReminderUtils.sendAnalyticsEvent(appContext, "[SNACK BAR]", "EVEN SILENT SPEAK", "go snack");
                                } else if (type == 1 || type == 0) {
                                    silenceModeSpeakCheckBox.setChecked(true);
                                    ReminderUtils.setSilentModeSpeak(appContext, true);
                                    setSilenceModeButton(true, true);
                                    ReminderUtils.showToast(100L, appContext.getString(R.string.changed_speak_even_in_silent), 0, appContext);
                                    ReminderUtils.sendAnalyticsEvent(appContext, "[SNACK BAR]", "EVEN VIB SPEAK", "go snack");
                                } else {
                                    if (type == 5) {
                                        useTimePreference.showUseTimeDialog(appContext);
                                        ReminderUtils.sendAnalyticsEvent(appContext, "[SNACK BAR]", "GO USE TIME DIALOG", "go use time");
                                    }
                                }
                            }
                        });
            }

            if (snackbar != null) {
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
                // fab must be non-null here. Its Y position is read before the snackbar moves it,
                // so onDismissed can put it back.
                final float yPosFab = fab.getY();
                // move the fab above the snackbar while it is shown
                snackbar.setCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        // This lifts the fab 130 px above the snackbar's top edge, measured from
                        // the list bottom. For example, with the list bottom at 1800 and a
                        // snackbar 150 high, y = 1800 - 280 = 1520.
                        fab.setY(getListView().getBottom() - (snackbar.getView().getHeight() + 130));
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (fab != null) {
                            fab.setY(yPosFab);
                            // setElevation exists only from API 21, so older devices keep their
                            // default elevation.
                            if (ReminderUtils2.isLollipopOrLater()) {
                                fab.setElevation(dpToPx(6));
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * The bar is disabled while the app is off or while the system volume is in use. Otherwise its
     * range is 0 to the device's maximum for STREAM_MUSIC. When the app is on, bar must be
     * non-null.
     */
    public void setupVolumeBar(DiscreteSeekBar bar) {
        if (!ReminderUtils.isAppOn(appContext)) {
            if (bar != null) {
                bar.setEnabled(false);
            }
        } else {
            if (ReminderUtils.isSystemVolumeEnabled(appContext)) {
                bar.setEnabled(false);
            } else {
                bar.setEnabled(true);
                AudioManager manager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = ReminderUtils.getSpeakVolume(appContext);
                bar.setMax(maxVolume);
                bar.setProgress(currentVolume);
                // A volume of 0 shows the dark voice icon. Any other value shows the white one.
                if (currentVolume == 0) {
                    voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
                } else {
                    voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                }
                bar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekbar) {

                    }

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekbar, int value, boolean fromUser) {

                        AppLogger.logInfo("[SettingsActivity] onProgressChanged value = "+value);

                        // Below Android M, the volume is saved on every progress step. From M on,
                        // it is saved once when the touch ends, in onStopTrackingTouch.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            volumeSpeakPreference.saveVolume(value);
                            if (value == 0) {
                                voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
                            } else {
                                voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                            }
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekbar) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            volumeSpeakPreference.saveVolume(seekbar.getProgress());
                            if (seekbar.getProgress() == 0) {
                                voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
                            } else {
                                voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * This re-reads every toggle from stored settings and redraws its button. The anim flag is
     * passed through to each setter.
     */
    public void refreshToggles(boolean anim) {
        boolean speakTime = ReminderUtils.isSpeakTime(appContext);
        setSpeakTimeButton(ReminderUtils.isSpeakTime(appContext), anim);
        setPersonStateButton(ReminderUtils.isNotiLedMode(appContext));
        setNotificationButton2(ReminderUtils.isNotiBarOn(appContext), anim);
        setLedButton(ReminderUtils.isNotiLedEnabled(appContext), anim);
        setSystemVolumeButton(systemVolumePreference.isSystemVolumeOn(), anim);
        setVibrationModeButton(ReminderUtils.isRealVibOn(appContext), anim);
        setSpeakLibraryButton(ReminderUtils.isRealSpeakOnVib(appContext), anim);
        setSilenceModeButton(ReminderUtils.isRealSpeakOnSilent(appContext), anim);
        ignoreChange(ReminderUtils.isInCallEnabled(appContext), anim);
        // When time speaking is off, the AM/PM and 24-hour flags are also written back as off, not
        // just redrawn. Turning speaking on later starts with both off.
        if (!speakTime) {
            sunnyButton.setImageResource(R.drawable.ic_wb_sunny_black_24dp);
            convenienceButton.setImageResource(R.drawable.ic_local_convenience_store_black_24dp);
            ReminderUtils.setAmPm(appContext, false);
            ReminderUtils.set24Clock(appContext, false);
        } else {
            setAmPmButton(ReminderUtils.isAmPm(appContext), anim);
            set24TimeButton(ReminderUtils.is24ClockMode(appContext), anim);
        }

        // A bell voice index of -1 or lower means no bell voice is chosen.
        boolean voiceOver = VoiceDialog.getBellVoiceIndex(appContext) > -1;
        if (voiceOver) {
            childCareButton.setImageResource(R.drawable.ic_child_care_white_24dp);
        } else {
            childCareButton.setImageResource(R.drawable.ic_child_care_black_24dp);
        }
    }
    /**
     * Views added here go through the delegate returned by getAppCompatDelegate rather than
     * straight to the platform window.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().addContentView(view, params);
    }

}
