/*
 * Runs the main reminder screen: it inflates one layout, finds its header views in
 * initHeaderViews, wires click and seek-bar listeners in setupListeners, and repaints icons and
 * texts from stored preferences, the active alarm and several preference singletons. The app
 * on/off state is the hub: the header switch or onAppToggle stores it, doAppOnBehavior or
 * doAppOffBehavior2 run the side effects, and applyTheme repaints the header in either a white
 * "on" style or a grey/black "off" style. The easy-button flags are cached in fields by
 * initEasyButtons and read back by updateSummaryText and the icon setters. Static fields
 * (instance, needsReinflate, appInBackground) are shared with other classes, and finishApp2 tears
 * down sound, vibration, handlers and those references. Most view-touching methods first ask
 * isDetachedFromFragment and return early once the view or activity is gone.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import helper.AlarmHelper;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ontime.ChildCareClickListener;
import ontime.BellVolumeChangeListener;
import ontime.DefaultTextClickListener;
import ontime.TimeClickListener;
import ontime.HourlyClickListener;
import ontime.PlusSettingClickListener;
import ontime.NotificationClickListener;
import ontime.SystemVolumeClickListener;
import ontime.VibSpeakClickListener;
import ontime.SilentSpeakClickListener;
import ontime.ThemeClickListener;
import ontime.SpeakVolumeChangeListener;
import ontime.ProgressDismissTask;
import ontime.PlayServicesErrorListener;
import ontime.UiRefreshTask;
import ontime.HandlerCleanupTask;
import ontime.BackgroundSetupTask;
import ontime.DndClickListener;
import ontime.QuickBarClickListener;
import ontime.FcmTokenListener;
import ontime.VibrationClickListener;
import ontime.SpeakingSwitchHandler;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmActivity;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.colorpicker.ColorSwatch;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;
import com.evtavo.hourlyreminder.preference.FirstBellPreference;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.preference.group.GroupPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_medium;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity;
import com.evtavo.hourlyreminder.deskclock.TimerCircleFrameLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import billing.BillingClientHolder;
import billing.BillingHelper;

import ui.ViewColorUtils;

import com.evtavo.hourlyreminder.billing.IabHelper;
import com.evtavo.hourlyreminder.tools.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import sound.AlarmSoundPlayer;

import settings.FirstBellDialog;

import util.PrefUtils;
import util.AppUtils;
import util.DeviceUtil;
import util.DialogHolder;

/**
 * Fragment that owns the reminder header; the hosting context must implement
 * OnHeadlineSelectedListener, or onAttach throws, and many public view fields are read and written
 * by the listener classes constructed with this fragment.
 */
public class OnTimeFragment extends Fragment {

    /**
     * Set to the live fragment in onCreateView and cleared in finishApp2, so other code that reads
     * it must handle null once a theme change or destroy has run.
     */
    public static OnTimeFragment instance;
    /**
     * Set true after the theme listener recreates the activity; onCreateView then inflates a fresh
     * layout even if rootView survived, and clears the flag afterwards.
     */
    public static boolean needsReinflate;
    /**
     * Becomes true in onPause only when an AlarmActivity is active and the dashboard is on a tab
     * other than 0 or 1; onResume and onDestroy reset it to false.
     */
    public static boolean appInBackground;
    public LinearLayout expandLayout;
    public AppCompatImageButton settingsButton;
    public AppCompatTextView remainTimeTitleText;
    public ImageButton circleRefreshButton;
    public CircularProgressBar circularProgressBar;
    public OnHeadlineSelectedListener listener;
    public LinearLayout dndLayout;
    public AppCompatImageButton firstBellButton;
    public TextView dndText;
    public TextView firstBellText;
    public TextView dndTitleText;
    public AppCompatImageButton backBellButton;
    public TextView backBellText;
    public ImageButton bookmarkButton;
    public View headerContainer;
    public ToggleButton expandToggle;
    public UseTimePreference useTimePreference;
    public DefaultTextPreference defaultTextPreference;
    /**
     * Assigned in onAttach and used by most methods in place of their Context parameter, so it is
     * null before the fragment is first attached.
     */
    public Context mContext = null;
    /**
     * Kept across onCreateView calls so the same view tree can be reused; null here makes
     * isDetachedFromFragment report true, which turns most UI methods into no-ops.
     */
    public View rootView = null;
    /**
     * Remembered from onCreateView so onResume and initHeaderViews can inflate a replacement
     * layout with the same parent for layout parameters.
     */
    public ViewGroup container = null;
    public AppCompatTextView nextDateText = null;
    public View header = null;
    public AppCompatImageButton vibButton = null;
    public AppCompatImageButton firstBellIconButton = null;
    public AppCompatImageButton childIconButton = null;
    public AppCompatImageButton defaultTextIconButton = null;
    public AppCompatImageButton timeIconButton = null;
    public AppCompatImageButton hourlyIconButton = null;
    public AppCompatImageButton bellIconButton = null;
    public TextView easyButtonTitleText = null;
    public View circleDivider = null;
    public TextView minutesText = null;
    public AppCompatTextView minutesTitleText = null;
    public AppCompatTextView intervalText = null;
    public TextView speakingText = null;
    public TextView speakingTitleText = null;
    public TextView hourlyTitleText = null;
    public TextView hourlyText = null;
    public TextView musicText = null;
    public TextView musicTitleText = null;
    public LinearLayout useTimeLayout = null;
    public TextView useTimeTitleText = null;
    public TextView useTimeSummaryText = null;
    public TextView useTimeTodayText = null;
    public AppCompatImageButton useTimeTitleIcon = null;
    public AppCompatImageButton hourlyTitleButton = null;
    public AppCompatImageButton nextDateButton = null;
    public AppCompatImageButton intervalButton = null;
    public AppCompatTextView remainTimeText = null;
    public LinearLayout nextMessageLayout = null;
    public LinearLayout hourlyMessageLayout = null;
    public LinearLayout remainTimeLayout = null;
    public AppCompatImageButton musicTitleButton = null;
    public AppCompatImageButton speakingSentenceButton = null;
    public TextView plusSettingText = null;
    public AppCompatImageButton notificationButton = null;
    public AppCompatImageButton systemVolumeButton = null;
    public AppCompatImageButton vibSpeakButton = null;
    public AppCompatImageButton silentSpeakButton = null;
    public AppCompatImageButton themeButton = null;
    public AppCompatImageButton premiumButton = null;
    public DiscreteSeekBar speakVolumeSeekBar = null;
    public DiscreteSeekBar bellVolumeSeekBar = null;
    public AppCompatImageButton speakVolumeButton = null;
    public AppCompatImageButton bellVolumeButton = null;
    public LinearLayout settingsButtonLayout = null;
    public LinearLayout refreshButtonLayout = null;
    public FloatingActionButton quickBarPreviewButton = null;
    /**
     * One shared click handler registered on many header views in initHeaderViews and
     * setupListeners; it is built with this fragment so it can reach the fields above.
     */
    public final OnTimeClickListener clickListener = new OnTimeClickListener(this);
    /**
     * Boxed false used as the "idle" tag on the quick-bar preview button; refreshPlayState and
     * setupListeners reset the tag to this value.
     */
    public final Boolean falseValue = Boolean.FALSE;
    public Boolean checkedState = falseValue;
    /**
     * Cached on/off state of each easy button; all start true and initEasyButtons overwrites them
     * from preferences, after which updateSummaryText builds its bracketed list from them.
     */
    public boolean vibrateEnabled = true;
    public boolean voiceEnabled = true;
    public boolean firstBellEnabled = true;
    public boolean defaultTextEnabled = true;
    public boolean timeEnabled = true;
    public boolean hourlyTextEnabled = true;
    public boolean musicEnabled = true;
    /**
     * Shared handler for the first-bell and back-bell controls, which appear both in the
     * easy-button row and in the header, so each case groups three view ids.
     */
    public final View.OnClickListener easyButtonListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            switch (view.getId()) {
                case R.id.easy_button_first_bell_icon:
                case R.id.header_first_bell_button:
                case R.id.header_first_bell_ll:
                    // Returns instead of breaking, so nothing is toggled or stored when the view
                    // or activity is gone.
                    if (isDetachedFromFragment()) {
                        AppUtils.logWarning(mContext, "setEasyButtonListener() isNotAttachedToFragment!");
                        return;
                    }
                    // Clicks while the app is off do nothing, leaving the flag and stored setting
                    // unchanged.
                    if (PrefUtils.isAppOn(mContext)) {
                        // The flag flips before branching: turning off stores the "0" index and
                        // greys the icons at once, while turning on only opens the picker dialog,
                        // so the flag is true even before the user chooses an index.
                        firstBellEnabled = !firstBellEnabled;
                        PrefUtils.updateNotification(100, mContext);
                        if (!firstBellEnabled) {
                            // Index "0" is the first entry of the list that setFirstBellIcons
                            // indexes, which is the silent label.
                            PrefUtils.setString(mContext, "key_settings_first_bell", "0");
                            updateSummaryText(mContext);
                            setFirstBellIcons(mContext, firstBellEnabled);
                            String msg = getString(R.string.first_not_use);
                            PrefUtils.showToast(Toast.LENGTH_SHORT, 0L, mContext, msg);
                        } else {
                            // The current index is handed to the dialog under the "index" argument
                            // so it opens with the stored choice selected.
                            int selectedIndex = FirstBellPreference.getSelectedIndex(mContext);
                            FirstBellDialog firstBellDialog = new FirstBellDialog();
                            Bundle args = new Bundle();
                            args.putInt("index", selectedIndex);
                            firstBellDialog.setArguments(args);
                            // The dialog is shown under the same tag as the preference key it
                            // edits.
                            if (getActivity().getSupportFragmentManager() != null) {
                                firstBellDialog.show(getActivity().getSupportFragmentManager(), "key_settings_first_bell");
                            }
                        }
                    }
                    break;
                case R.id.easy_button_bell_icon:
                case R.id.header_back_bell_button:
                case R.id.header_back_bell_ll:
                    if (isDetachedFromFragment()) {
                        AppUtils.logWarning(mContext, "setEasyButtonListener() isNotAttachedToFragment!");
                        return;
                    }
                    if (PrefUtils.isAppOn(mContext)) {
                        // Same flip-then-branch pattern as the first bell; the icons are repainted
                        // before the stored setting changes.
                        musicEnabled = !musicEnabled;
                        PrefUtils.updateNotification(100, mContext);
                        setAlertSoundIcons(mContext, musicEnabled);
                        if (musicEnabled) {
                            // When the bell preference singleton exists it reloads its state so
                            // the re-enabled bell uses the stored sound.
                            if (BellPreference.getInstance(mContext) != null) {
                                BellPreference.getInstance(mContext).refresh(mContext);
                            }
                        } else {
                            // Turning the bell off writes false to key_setting_bell and warns with
                            // a toast.
                            PrefUtils.putBoolean(mContext, "key_setting_bell", false);
                            String msg = mContext.getString(R.string.warning_current_description_bell);
                            PrefUtils.showToast(Toast.LENGTH_SHORT, 10L, mContext, msg);
                        }
                        // The summary is rebuilt in both branches because it reads musicEnabled.
                        updateSummaryText(mContext);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handle of the latest IntervalCheckTask started by loadHeaderAsync; onDetach cancels it.
     */
    public AsyncTask headerTask = null;
    /**
     * Created lazily the first time the app is turned off and reused afterwards, so its message
     * and style come from the first creation.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Handler whose callbacks are cleared before a new circle animation and during teardown.
     */
    public Handler handler = null;
    /**
     * Handle of the CircleProgressTask started by startCircularAnimation2; cancelled in
     * stopCircularAnimation, onPause, onDetach, finishApp2 and the app-off path.
     */
    public AsyncTask animationTask = null;
    /**
     * Percentage shown on the circular progress bar, 0 to 100, derived from the minutes left to
     * the next alarm.
     */
    public double progressValue = 0.0;
    /**
     * Read by startCircularAnimation2, which returns early while it is true.
     */
    public boolean animationRunning = false;
    public SwitchCompat appSwitch = null;
    /**
     * Colour-picker callback that applies a new app theme, then tears the screen down and
     * recreates the activity.
     */
    public final ColorSwatch.OnColorSelectedListener themeListener = new ColorSwatch.OnColorSelectedListener() {
        @Override
        public final void onColorSelected2(int color) {
            // Without the pro version only the four listed colour values are accepted; any other
            // colour shows a toast, starts the purchase flow and returns without changing the
            // theme.
            if (!BillingHelper.ProVersionChecker.isProVersion(mContext) && color != -6697984 && color != -11549705
                    && color != -40832 && color != -11382190) {
                String msg = mContext.getString(R.string.settings_inapp_get_all_description_theme);
                PrefUtils.showToast(Toast.LENGTH_LONG, 10L, mContext, msg);
                DashBoardActivity.instance.launchPurchase();
                return;
            }

            // 앱 전체 테마 적용
            AppUtils.setAppTheme(color, mContext);
            OnTimeFragment current = OnTimeFragment.instance;
            String theme = PrefUtils.getString(mContext, "app_theme", "");
            Locale locale2 = mContext.getResources().getConfiguration().locale;
            // Logs the stored theme value together with the device locale's country.
            PrefUtils.logEvent(mContext, "[테마]", "<테마 색 변경>", theme + ", " + locale2.getCountry());
            // Teardown runs before recreate so sound, vibration, handlers, rootView and instance
            // are released; needsReinflate then forces onCreateView to inflate a new layout in the
            // new theme.
            finishApp2();
            if (getActivity() != null) {
                getActivity().recreate();
                needsReinflate = true;
            }
        }
    };
    public Snackbar snackbar = null;
    public DialogHolder preview = null;

    /**
     * Shows a confirmation toast for one quick setting; callers pass their "no toast" flag as
     * doNotToast, so a true value (used while repainting) skips everything, and unknown ids do
     * nothing.
     */
    public static void updateSummary(int id, Context context, boolean on, boolean doNotToast) {
        if (doNotToast) {
            return;
        }
        switch (id) {
            case R.id.key_setting_vibration:
                if (on) {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.setting_vib_summary_on));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.setting_vib_summary_off));
                }
                break;
            case R.id.key_setting_noti_bar:
                if (on) {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_noti_bar_summary_on));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_noti_bar_summary_off));
                }
                break;
            case R.id.key_setting_noti_bar_led:
                if (on) {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_noti_bar_led_summary_on));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_noti_bar_led_summary_off));
                }
                break;
            case R.id.key_setting_system_volume:
                if (on) {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_volume_media_summary));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_volume_app_summary));
                }
                break;
            case R.id.key_setting_vib_mode_speak:
                if (on) {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_vib_mode_speak_on));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_vib_mode_speak_off));
                }
                break;
            case R.id.key_setting_silence_mode_speak:
                if (on) {
                    // Turning silent-mode speaking on from API 23 without notification-policy
                    // access asks the dashboard for Do Not Disturb permission instead of showing
                    // the "on" toast; the break skips that toast.
                    if (Build.VERSION.SDK_INT >= 23) {
                        NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (nm != null && !nm.isNotificationPolicyAccessGranted()) {
                            DashBoardActivity dashBoard = DashBoardActivity.instance;
                            if (dashBoard != null) {
                                dashBoard.requestDoNotDisturbPermission(context, false, false, false, true);
                            }
                            break;
                        }
                    }
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_silence_mode_speak_on));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_silence_mode_speak_off));
                }
                break;
            case R.id.key_setting_in_call:
                if (on) {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.setting_in_call_summary_off));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.setting_in_call_summary_on));
                }
                break;
            case R.id.key_setting_speak_time:
                if (on) {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_do_speak_time_summary_on));
                } else {
                    PrefUtils.showToast(Toast.LENGTH_SHORT, 100L, context, context.getString(R.string.settings_do_speak_time_summary_off));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static icon helper: with speak true the icon is always the white variant; otherwise it is
     * black when speaking the time is disabled and white when it is enabled.
     */
    public static void setDefaultTextIcon(final Context context, OnTimeFragment onTimeFragment, boolean speak) {
        if (speak) {
            onTimeFragment.defaultTextIconButton.setImageResource(R.drawable.ic_person_white_24dp);
        } else if (!PrefUtils.isTimeEnabled(context)) {
            if (onTimeFragment.defaultTextIconButton != null) {
                onTimeFragment.defaultTextIconButton.setImageResource(R.drawable.ic_person_black_24dp);
            }
        } else if (onTimeFragment.defaultTextIconButton != null) {
            onTimeFragment.defaultTextIconButton.setImageResource(R.drawable.ic_person_white_24dp);
        }
    }

    /**
     * Synchronized so two callers cannot interleave while assigning headerTask; each call starts a
     * new IntervalCheckTask on the shared pool and overwrites the earlier handle.
     */
    public final synchronized void loadHeaderAsync() {
        if (isDetachedFromFragment()) {
            return;
        }
        try {
            headerTask = new IntervalCheckTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            AppUtils.logError(mContext, "setHeaderAsyncTask() ", e.getLocalizedMessage());
        }
    }

    /**
     * Repaints the whole header for the given on/off state; both branches end by starting a
     * BackgroundSetupTask thread and refreshing the header texts and the easy-button summary.
     */
    public final void applyTheme(Context context, boolean appOn) {
        if (isDetachedFromFragment()) {
            return;
        }
        if (appOn) {
            // Order matters: initEasyButtons reloads the cached flags first, then the seek bars
            // and quick-setting buttons are repainted from preferences, all without toasts.
            initEasyButtons(context);
            setVolumeSeekBars(context);
            refreshEasyButtons(context);

            if (themeButton != null) {
                themeButton.setImageResource(R.drawable.ic_palette_white_24dp);
            }
            if (premiumButton != null) {
                premiumButton.setImageResource(R.drawable.ic_card_giftcard_white_24dp);
            }
            if (nextDateText != null) {
                // Each text colour is chosen per view: a light grey on the dark theme and white
                // otherwise.
                nextDateText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (circleDivider != null) {
                circleDivider.setBackgroundColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (minutesText != null) {
                minutesText.setTextColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (minutesTitleText != null) {
                minutesTitleText.setTextColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (intervalText != null) {
                intervalText.setTextColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (remainTimeTitleText != null) {
                remainTimeTitleText.setTextColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (remainTimeText != null) {
                remainTimeText.setTextColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (speakingText != null) {
                speakingText.setTextColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_50) : AppUtils.getColor(mContext, R.color.white));
            }
            if (settingsButton != null) {
                settingsButton.setImageResource(R.drawable.ic_settings_white_24dp);
            }
            if (hourlyText != null) {
                hourlyText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_50) : AppUtils.getColor(context, R.color.white));
            }
            if (musicTitleText != null) {
                musicTitleText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_50) : AppUtils.getColor(context, R.color.white));
            }
            if (musicText != null) {
                musicText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_50) : AppUtils.getColor(context, R.color.white));
            }
            if (useTimeTodayText != null) {
                useTimeTodayText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_50) : AppUtils.getColor(context, R.color.white));
            }
            if (useTimeSummaryText != null) {
                useTimeSummaryText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_50) : AppUtils.getColor(context, R.color.white));
            }
            if (remainTimeTitleText != null) {
                remainTimeTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hourly_reminder_time_white, 0, 0, 0);
            }
            if (quickBarPreviewButton != null) {
                quickBarPreviewButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
            if (circleRefreshButton != null) {
                circleRefreshButton.setImageResource(R.drawable.ic_expand_more_white_24dp);
            }
            // The next-alert line is recomputed so the header shows the upcoming reminder right
            // after the app turns on.
            String strRecentTTS = ReminderUtils.getNextAlertText2(context, false);
            if (nextDateText != null) {
                nextDateText.setText(strRecentTTS);
            }
            // Refreshes the interval and minute texts that the off branch blanks out.
            setCircleViewTimeRefresh2();
            // The "turn the app on" snackbar is dismissed once the app is on.
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            // Passing false to each icon setter forces the grey/black variants regardless of the
            // stored settings.
            setPeopleIcon(context, false);
            setVibrationIcon(context, false);
            setDefaultTextButton(context, false);
            setFirstBellIcons(context, false);
            setChildCareIcon(context, false);
            setAlertSoundIcons(context, false);

            String strMinutely = getString(R.string.voice_dialog_title) + ": " +
                    getString(R.string.none_text);
            if (easyButtonTitleText != null) {
                easyButtonTitleText.setText(strMinutely);
            }

            // These setters also write preferences: the silent-speak setting is stored as false
            // and the notification LED setting is cleared, while the true last-but-one arguments
            // keep them from showing toasts.
            setVibSpeakButton(context, false, true);
            setSilentSpeakButton2(context, false, true, false);
            setSystemVolumeButton(context, false, true);
            setNotificationButton(context, false, true);

            if (themeButton != null) {
                themeButton.setImageResource(R.drawable.ic_palette_white_24dp);
            }
            if (premiumButton != null) {
                premiumButton.setImageResource(R.drawable.ic_card_giftcard_white_24dp);
            }
            if (speakVolumeButton != null) {
                speakVolumeButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
            }
            if (bellVolumeButton != null) {
                bellVolumeButton.setImageResource(R.drawable.ic_music_note_white_24dp);
            }
            // Volume seek bars are disabled while the app is off; setVolumeSeekBars enables them
            // again when it is turned back on.
            if (speakVolumeSeekBar != null) {
                speakVolumeSeekBar.setEnabled(false);
            }
            if (bellVolumeSeekBar != null) {
                bellVolumeSeekBar.setEnabled(false);
            }
            if (nextDateText != null) {
                nextDateText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_600) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (circleDivider != null) {
                circleDivider.setBackgroundColor(AppUtils.isDarkTheme(mContext) ? AppUtils.getColor(mContext, R.color.material_grey_700) : AppUtils.getColor(mContext, R.color.material_grey_900));
            }
            if (minutesText != null) {
                minutesText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (minutesTitleText != null) {
                minutesTitleText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (intervalText != null) {
                intervalText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (remainTimeTitleText != null) {
                remainTimeTitleText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (remainTimeText != null) {
                remainTimeText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (speakingText != null) {
                speakingText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (hourlyText != null) {
                hourlyText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (musicText != null) {
                musicText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (useTimeTodayText != null) {
                useTimeTodayText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (useTimeSummaryText != null) {
                useTimeSummaryText.setTextColor(AppUtils.isDarkTheme(context) ? AppUtils.getColor(context, R.color.material_grey_700) : AppUtils.getColor(context, R.color.material_grey_900));
            }
            if (settingsButton != null) {
                settingsButton.setImageResource(R.drawable.ic_settings_black_24dp);
            }
            if (circleRefreshButton != null) {
                circleRefreshButton.setImageResource(R.drawable.ic_expand_less_black_24dp);
            }
            if (quickBarPreviewButton != null) {
                quickBarPreviewButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
            // The progress circle and countdown texts are reset to empty values so no stale
            // countdown remains.
            if (circularProgressBar != null) {
                circularProgressBar.setProgress(0f);
            }
            if (minutesText != null) {
                minutesText.setText(R.string.none_text);
            }
            if (intervalText != null) {
                intervalText.setText("");
            }
            if (nextDateText != null) {
                nextDateText.setText(R.string.settings_use_time_no);
            }
            if (remainTimeTitleText != null) {
                remainTimeTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hourly_reminder_time_black, 0, 0, 0);
            }
            if (remainTimeText != null) {
                remainTimeText.setText(R.string.none_text);
            }
            DashBoardActivity dashBoard = DashBoardActivity.instance;
            // The start snackbar appears only while the dashboard shows tab 0; showStartSnackbar
            // also requires the fragment to be resumed.
            if (dashBoard != null && dashBoard.getCurrentTabIndex(mContext) == 0) {
                showStartSnackbar(context);
            }
            if (timeIconButton != null) {
                timeIconButton.setImageResource(R.drawable.ic_access_time_black_24dp);
            }
        }
        // A new thread is started on every call; nothing here keeps a reference to it.
        new Thread(new BackgroundSetupTask(this, true)).start();
        refreshHeaderTexts(context);
        updateSummaryText(context);
    }

    /**
     * Reloads all seven cached easy-button flags from preferences and repaints each icon and the
     * summary line.
     */
    public final void initEasyButtons(Context context) {
        if (isDetachedFromFragment()) {
            return;
        }
        try {
            // 진동
            this.vibrateEnabled = PrefUtils.isVibrateEnabled(context);
            // The first bell counts as on when the selected index is above 0, and the voice when
            // its index is above -1; for example voice index 0 is on and -1 is off.
            this.firstBellEnabled = FirstBellPreference.getSelectedIndex(context) > 0;
            this.voiceEnabled = VoiceDialog.getBellVoiceIndex(context) > -1;
            // equalsIgnoreCase("") is an emptiness test, so default text counts as on when either
            // the front or the back text is non-empty.
            this.defaultTextEnabled = !PrefUtils.getFrontText(context).equalsIgnoreCase("")
                    || !PrefUtils.getBackText(context).equalsIgnoreCase("");
            this.timeEnabled = PrefUtils.isTimeEnabled(context);
            this.hourlyTextEnabled = PrefUtils.isSpeakHourlyOn(context);
            this.musicEnabled = BellPreference.isBellEnabled(context);
            setVibrationIcon(context, vibrateEnabled);
            setFirstBellIcons(context, firstBellEnabled);
            setChildCareIcon(context, voiceEnabled);
            setDefaultTextButton(context, defaultTextEnabled);
            // The true argument suppresses the toast, but setSpeakTimeButton still writes the
            // speak-time preference, and with false it also clears the AM/PM and 24-hour settings.
            setSpeakTimeButton(context, timeEnabled, true);
            setPeopleIcon(context, hourlyTextEnabled);
            setAlertSoundIcons(context, musicEnabled);
            updateSummaryText(context);
        } catch (Exception e) {
            AppUtils.logError(mContext, getClass().getSimpleName().concat(" setInitEasyButton() "), e.getMessage());
        }
    }

    /**
     * Builds three header lines: the default-text summary, the hourly sentence for the next
     * alarm's hour, and the hourly music label for that hour.
     */
    public final void refreshHeaderTexts(final Context _context) {
        isDetached();
        if (getActivity() != null) {
            getActivity().isFinishing();
        }

        if (isDetachedFromFragment()) {
            return;
        }

        // Default text summary shown in speakingText.
        String speakingSummary = ReminderUtils.getDefaultText2(_context, false);
        boolean hasBackSpeaking = AlarmHelper.hasHourlySentence(_context, true);
        String strRc = "";

        String strRemainTime;
        // With no hourly sentence configured, the hint text replaces the sentence.
        if (!hasBackSpeaking) {
            strRemainTime = _context.getString(R.string.hourly_sentence_none_hint);
        } else {
            boolean doSpeak = PrefUtils.isAppOn(_context);
            Alarm currentAlarm = AlarmHelper.getActiveAlarm(_context);
            try {
                int hour;
                String sentence;
                // Without an active alarm the hour is -1 and the sentence empty, so the hint is
                // shown below.
                if (currentAlarm != null) {
                    hour = currentAlarm.hour;
                    sentence = ReminderUtils.getNextAlertHourlyText2(_context, currentAlarm);
                } else {
                    sentence = "";
                    hour = -1;
                }
                PrefUtils.resetDisplay(_context);
                _context.getString(R.string.time_hour);
                // Only while the app is on: the alarm for that hour is cancelled, and a sentence
                // is prepared unless a call is active or speaking text already exists.
                if (doSpeak) {
                    AlarmHelper.cancelAlarm(hour, _context);
                    if (!PrefUtils.isInCall(_context) && !PrefUtils.hasSpeakingText(_context)) {
                        PrefUtils.prepareSentence(_context);
                    }
                }
                // An empty sentence falls back to the same hint shown when no hourly sentence
                // exists.
                strRemainTime = sentence.equalsIgnoreCase("")
                        ? _context.getString(R.string.hourly_sentence_none_hint) : sentence;
            } catch (Exception e) {
                AppUtils.logError(_context, e.getMessage(), e.getMessage());
                strRemainTime = "";
            }
        }

        // When hourly speaking is off, "not used" replaces whatever was computed above.
        if (!PrefUtils.isSpeakHourlyOn(_context)) {
            strRemainTime = _context.getString(R.string.not_use);
        }

        // The hour shown defaults to the current hour of day; with an active alarm it is replaced
        // by that alarm's hour.
        Alarm alarm2 = AlarmHelper.getActiveAlarm(_context);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.get(Calendar.DAY_OF_WEEK);
        int hour = calendar2.get(Calendar.HOUR_OF_DAY);
        if (alarm2 != null) {
            calendar2.setTimeInMillis(alarm2.time);
            // Calendar weekdays are converted with PrefUtils.toDayIndex before the per-day music
            // title is read. strRc stays empty when there is no active alarm.
            int hourlyDay = PrefUtils.toDayIndex(calendar2.get(Calendar.DAY_OF_WEEK));
            hour = calendar2.get(Calendar.HOUR_OF_DAY);
            strRc = HourlyTextPreference.readMusicTitle(hourlyDay, _context, hour);
            // No per-hour music title: with the bell on, a non-paid bell at index -5 shows
            // bell_default(bell_plus), a paid one shows bell_default(music_button_description),
            // any other case bell_default(bell_default); with the bell off the text is "none".
            if (strRc.equalsIgnoreCase("")) {
                if (BellPreference.isBellEnabled(_context)) {
                    String bellLabel = _context.getString(R.string.bell_default);
                    int index = PrefUtils.getInt(_context, -1, "alert_for_hourly_index");
                    if (!PrefUtils.getBoolean(_context, "alert_for_hourly_music_paid", false) && index == -5) {
                        bellLabel = _context.getString(R.string.bell_plus);
                    } else if (PrefUtils.getBoolean(_context, "alert_for_hourly_music_paid", false)) {
                        bellLabel = _context.getString(R.string.music_button_description);
                    }
                    strRc = _context.getString(R.string.bell_default) + "(" + bellLabel + ")";
                } else {
                    strRc = _context.getString(R.string.none);
                }
            }
        }
        if (speakingText != null) {
            // Selecting the TextView lets a marquee-ellipsized line scroll; the same is done for
            // the hourly and music lines.
            speakingText.setSelected(true);
            speakingText.setText(speakingSummary);
        }

        if (hourlyText != null) {
            hourlyText.setSelected(true);
            // For example an alarm at hour 9 gives "[9" + the hour suffix + "] " followed by the
            // sentence.
            String hourlyLine = "[" + hour + getString(R.string.time_hour) + "] " + strRemainTime;
            hourlyText.setText(hourlyLine);
        }

        if (musicText != null) {
            musicText.setSelected(true);
            // The music line uses the same hour bracket followed by a colon; strRc stays empty
            // when there is no active alarm.
            String musicLine = "[" + hour + getString(R.string.time_hour) + "]: " + strRc;
            musicText.setText(musicLine);
        }
        // The use-time summary is posted to the UI thread; a null preference instance surfaces as
        // a NullPointerException, which is caught and treated as empty, and an empty summary
        // becomes "none".
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String useTimeSummary;
                    try {
                        useTimeSummary = UseTimePreference.getInstance(_context, false).mSummary;
                    } catch (NullPointerException e) {
                        AppUtils.logError(_context, "Null", e.getMessage());
                        useTimeSummary = "";
                    }
                    String summaryText = TextUtils.isEmpty(useTimeSummary)
                            ? _context.getString(R.string.none_text) : useTimeSummary;
                    useTimeSummaryText.setText(summaryText);
                }
            });
        }
    }

    /**
     * Repaints the notification button; turning it off also clears the notification LED setting,
     * and a toast appears only when noti is false.
     */
    public final void setNotificationButton(Context context, boolean ep, boolean noti) {
        if (ep) {
            if (notificationButton != null) {
                notificationButton.setImageResource(R.drawable.ic_notifications_active_white_24dp);
            }
        } else {
            if (notificationButton != null) {
                notificationButton.setImageResource(R.drawable.ic_notifications_active_black_24dp);
            }
            PrefUtils.setBoolean(context, "key_setting_noti_bar_led", false);
        }

        updateSummary(R.id.key_setting_noti_bar, context, ep, noti);
    }

    /**
     * Stores the new on/off state and logs it before running the on or off side effects, so those
     * side effects see the new value through PrefUtils.isAppOn.
     */
    public final void onAppToggle(final Context context, boolean switchisOn) {
        PrefUtils.setAppOn(context, switchisOn);

        PrefUtils.logEvent(context, "[APP ON OFF]",
                "<FROM WHERE>",
                "switchisOn = " + switchisOn);
        if (switchisOn) {
            doAppOnBehavior(context);
        } else {
            doAppOffBehavior2(context);
        }
    }

    /**
     * Repaints the four quick-setting buttons from their stored values with all toasts suppressed;
     * passing initTabs true keeps the silent-speak setter from requesting permissions.
     */
    public final void refreshEasyButtons(Context context) {
        setNotificationButton(context, PrefUtils.isNotificationEnabled(context), true);
        setSystemVolumeButton(context, PrefUtils.isSystemVolume(context), true);
        setVibSpeakButton(context, PrefUtils.isVibSpeakEnabled(context), true);
        setSilentSpeakButton2(context, PrefUtils.isSilentSpeakEnabled(context), true, true);
    }

    /**
     * Applies the silent-mode speaking setting: screenOn is the new value, isPlusTab suppresses
     * toasts and initTabs skips the permission check, which runs only on API 23+ when turning the
     * setting on.
     */
    public final void setSilentSpeakButton2(Context context, boolean screenOn, boolean isPlusTab, boolean initTabs) {
        if (Build.VERSION.SDK_INT >= 23 && !initTabs && screenOn) {
            try {
                // When permission is already granted the flow continues and updateSummary runs
                // once more at the end of the method.
                updateSummary(R.id.key_setting_silence_mode_speak, context, screenOn, isPlusTab);
            } catch (WindowManager.BadTokenException e) {
                AppUtils.logError(context, "setSilentSpeakButton() BadTokenException 1", e.getMessage());
            }

            try {
                NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null && !nm.isNotificationPolicyAccessGranted()) {
                    if (DashBoardActivity.instance != null) {
                        // notCalled is true while the dashboard's permission-request key has not
                        // been stored yet, and it is passed on to the permission request.
                        boolean notCalled = !PrefUtils.getBoolean(context, DashBoardActivity.doNotDisturbPermissionKey, false);
                        DashBoardActivity.instance.requestDoNotDisturbPermission(context, notCalled, false, true, false);
                    }
                    // Returning here skips the preference write and icon change, so the setting
                    // stays off until permission is granted.
                    return;
                }
            } catch (WindowManager.BadTokenException e) {
                AppUtils.logError(context, "setSilentSpeakButton() BadTokenException 2", e.getMessage());
            }
        }

        // The value is written through both setBoolean and putBoolean.
        PrefUtils.setBoolean(context, "key_setting_silence_mode_speak", screenOn);
        PrefUtils.putBoolean(context, "key_setting_silence_mode_speak", screenOn);
        if (screenOn) {
            if (silentSpeakButton != null) {
                silentSpeakButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
            }
        } else {
            if (silentSpeakButton != null) {
                silentSpeakButton.setImageResource(R.drawable.ic_volume_off_black_24dp);
            }
        }

        // BadTokenException is caught because the toast or dialog may target a window that is no
        // longer valid.
        try {
            updateSummary(R.id.key_setting_silence_mode_speak, context, screenOn, isPlusTab);
        } catch (WindowManager.BadTokenException e) {
            AppUtils.logError(context, "setSilentSpeakButton() BadTokenException", e.getMessage());
        }
    }

    /**
     * Subscribes to the "news" messaging topic and requests the registration token;
     * FcmTokenListener receives the shared reference, and the token arrives asynchronously after
     * this method returns.
     */
    public final void subscribeToNews() throws Exception {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        getString(R.string.msg_subscribed);
        AtomicReference<String> token = new AtomicReference<>("");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new FcmTokenListener(token, 0));
        token.toString();
    }

    /**
     * Applies the system-volume setting: when on, both in-app volume seek bars are disabled and,
     * on dashboard tab 0, ongoing speech is stopped; when off, the bars are enabled.
     */
    public final void setSystemVolumeButton(Context context, boolean ep, boolean isPlusTab) {
        if (ep) {
            if (systemVolumeButton != null) {
                systemVolumeButton.setImageResource(R.drawable.ic_speaker_white_24dp);
            }
        } else {
            if (systemVolumeButton != null) {
                systemVolumeButton.setImageResource(R.drawable.ic_speaker_black_24dp);
            }
        }

        if (ep) {
            if (DashBoardActivity.instance.getCurrentTabIndex(context) == 0) {
                SpeakingTts.stopSpeaking(context);
            }
            if (speakVolumeSeekBar != null) {
                speakVolumeSeekBar.setEnabled(false);
            }
            if (bellVolumeSeekBar != null) {
                bellVolumeSeekBar.setEnabled(false);
            }
        } else {
            if (speakVolumeSeekBar != null) {
                speakVolumeSeekBar.setEnabled(true);
            }
            if (bellVolumeSeekBar != null) {
                bellVolumeSeekBar.setEnabled(true);
            }
        }
        // setVolumeSeekBars then re-checks the app state, so with the app off the bars end up
        // disabled again.
        setVolumeSeekBars(context);
        updateSummary(R.id.key_setting_system_volume, context, ep, isPlusTab);
    }

    /**
     * Synchronized wrapper used by lifecycle code to start the header task.
     */
    public final synchronized void refreshHeader() {
        loadHeaderAsync();
    }

    /**
     * Puts the quick-bar preview button back to its idle play state.
     */
    public final void refreshPlayState() {
        if (quickBarPreviewButton != null) {
            quickBarPreviewButton.setTag(falseValue);
            quickBarPreviewButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }

    /**
     * Repaints the vibration-mode speaking button; isPlus suppresses the toast.
     */
    public final void setVibSpeakButton(Context context, boolean vibModeSpeak, boolean isPlus) {
        if (vibModeSpeak) {
            if (vibSpeakButton != null) {
                vibSpeakButton.setImageResource(R.drawable.ic_local_library_white_24dp);
            }
        } else {
            if (vibSpeakButton != null) {
                vibSpeakButton.setImageResource(R.drawable.ic_local_library_black_24dp);
            }
        }

        updateSummary(R.id.key_setting_vib_mode_speak, context, vibModeSpeak, isPlus);
    }

    /**
     * With the app on, each volume icon turns white only when its stored volume is above 0 and the
     * bars are enabled only without system volume; this method never disables them in that case.
     * With the app off both bars are disabled.
     */
    public final void setVolumeSeekBars(final Context context) {
        if (PrefUtils.isAppOn(context)) {
            if (PrefUtils.getVolume(context, false) > 0) {
                if (speakVolumeButton != null) {
                    speakVolumeButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                }
            }
            if (PrefUtils.getBellVolume(context, false) > 0) {
                if (bellVolumeButton != null) {
                    bellVolumeButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                }
            }
            if (!PrefUtils.isSystemVolume(context)) {
                if (speakVolumeSeekBar != null) {
                    speakVolumeSeekBar.setEnabled(true);
                }
                if (bellVolumeSeekBar != null) {
                    bellVolumeSeekBar.setEnabled(true);
                }
            }
        } else {
            if (speakVolumeButton != null) {
                speakVolumeButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
            }
            if (bellVolumeButton != null) {
                bellVolumeButton.setImageResource(R.drawable.ic_music_note_white_24dp);
            }
            if (speakVolumeSeekBar != null) {
                speakVolumeSeekBar.setEnabled(false);
            }
            if (bellVolumeSeekBar != null) {
                bellVolumeSeekBar.setEnabled(false);
            }
        }
    }

    /**
     * Shows an indefinite snackbar with a large, up to five-line message and an action that turns
     * the app on; it only appears while the app is off and the fragment is resumed.
     */
    public final void showStartSnackbar(final Context context) {
        if (!PrefUtils.isAppOn(context) && isResumed()) {
            // The old reference is dropped and a new snackbar built each time; the earlier one is
            // not dismissed here.
            snackbar = null;
            snackbar = Snackbar.make(rootView, context.getString(R.string.start_on_button), Snackbar.LENGTH_INDEFINITE);

            View _snackbarView = snackbar.getView();

            TextView text = (TextView) _snackbarView.findViewById(R.id.snackbar_text);

            text.setTextSize(20.0F);
            text.setMaxLines(5);
            text.setTextColor(-1);
            TextView button = (TextView) _snackbarView.findViewById(R.id.snackbar_action);
            button.setTextColor(AppUtils.getColor(context, R.color.pink));
            snackbar.setAction(R.string.app_on, new ActionClickListener(this, context));
            snackbar.show();
        }
    }

    /**
     * Animates the circle to the share of the current hour already passed before the next alarm,
     * then starts the periodic CircleProgressTask.
     */
    public final void startCircularAnimation2() {
        boolean running = animationRunning;
        // The guards run in order: a running use-time task, an animation already running, a
        // detached fragment and a hidden root view each skip the animation.
        if (UseTimePreference.current != null && UseTimePreference.current.isUseTimeWorking) {
            return;
        }
        if (running) {
            return;
        }
        if (isDetachedFromFragment()) {
            return;
        }

        if (!rootView.isShown()) {
            return;
        }

        // Pending callbacks of any earlier handler are removed and the handler dropped before a
        // new animation starts.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        double remainMinute = 59.0;
        try {
            Alarm alarm = AlarmHelper.getActiveAlarm(mContext);
            long remainTime = alarm != null ? alarm.time - System.currentTimeMillis() : 0L;
            if (alarm != null) {
                // Integer division truncates: 14 minutes 50 seconds left gives 14; with no alarm
                // the value 3600 makes the progress 0 below.
                remainMinute = remainTime / 60000L;
            } else {
                remainMinute = 3600.0;
            }
            if (alarm != null) {
                // 알람 시간을 분 단위로 변환
                long alarmTimeInMinutes = alarm.time / 60000L;
            }
        } catch (Exception e) {
            AppUtils.logError(mContext, getClass().getSimpleName().concat(" startCircularAnimation() "), e.getMessage());
        }

        if (remainMinute < 60.0) {
            // Example: 15 minutes left gives (60 - 15) / 60 * 100 = 75 percent; if the lookup
            // threw, the default 59 gives about 1.7 percent.
            progressValue = (60.0 - remainMinute) / 60.0 * 100.0;
        } else {
            progressValue = 0.0;
        }
        // The circle views are looked up on demand if they were never found or were cleared.
        if (circularProgressBar == null || header == null) {
            initHeaderViews(mContext);
        }
        // The bar jumps to 0 with no animation, then fills to the target over 1.5 seconds, so each
        // call replays the fill from empty.
        circularProgressBar.setProgressWithAnimation(0f, 0L);
        circularProgressBar.setProgressWithAnimation((float) progressValue, 1500L);
        animationTask = new CircleProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the periodic task and clears handler callbacks; unlike teardown it keeps the handler
     * object itself.
     */
    public final void stopCircularAnimation() {
        if (animationTask != null) {
            animationTask.cancel(true);
            animationTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Dismissal runs through DismissDialogTask on a new thread; only a failure to start the thread
     * is caught here.
     */
    public final void dismissProgressDialog3() {
        try {
            new Thread(new DismissDialogTask(this)).start();
        } catch (Exception e) {
            AppUtils.logError(mContext, getClass().getSimpleName().concat(" dismissProgressDialog() 2"), e.getMessage());
        }
    }

    /**
     * Turns the app off: sounds stop and speaking is paused at once, then an AsyncTask shows a
     * progress dialog, disables alarms in the background and repaints the off state.
     */
    public final void doAppOffBehavior2(final Context context) {
        AlarmKlaxon.stopAll();
        PrefUtils.showToast(Toast.LENGTH_LONG, 10L, context, context.getString(R.string.hourly_speaking_set_off));
        AppUtils.speakingPaused = true;
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    if (!isDetachedFromFragment()) {
                        String strMessage = context.getString(R.string.app_finishing);
                        try {
                            // The dialog is built only if none exists yet and the activity is
                            // alive; its theme follows the dark-theme setting.
                            if (progressDialog == null && getActivity() != null && !getActivity().isFinishing()) {
                                progressDialog = new ProgressDialog(getActivity(),
                                        AppUtils.isDarkTheme(getActivity()) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setMessage(strMessage);
                            }
                            Dialog dialog = progressDialog;
                            if (dialog != null) {
                                dialog.isShowing();
                                isDetached();
                                getActivity().isFinishing();
                                if (!progressDialog.isShowing() && !isDetachedFromFragment()) {
                                    progressDialog.show();
                                    new Handler(Looper.getMainLooper()).postDelayed(new ProgressDismissTask(OnTimeFragment.this), 3000L);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError(mContext, OnTimeFragment.this.getClass().getSimpleName().concat(" showProgressDialog() "),
                                    e.getMessage());
                        }
                    }
                    // The circle animation and its handler are stopped so the countdown does not
                    // keep running after the app is off.
                    if (animationTask != null) {
                        animationTask.cancel(true);
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    animationTask = null;
                    handler = null;
                }

                @Override
                protected final Void doInBackground(Void... voids) {
                    UseTimePreference.getInstance(context, false);
                    int index = 0;
                    // The index is incremented before each call, so enableAlarm disables
                    // ids 1 through 25, with a reschedule after each. One more reschedule
                    // follows the loop.
                    while (index < 25) {
                        index++;
                        AlarmStore.enableAlarm(context, index, false);
                        AlarmStore.reschedule(context);
                    }
                    AlarmStore.reschedule(context);
                    return null;
                }

                @Override
                protected final void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (!isDetachedFromFragment()) {
                        // Dismiss dialog
                        dismissProgressDialog3();
                        applyTheme(context, false);
                    }
                    PrefUtils.setPlayState(0, context);
                    SpeakingSwitchHandler switchHandler = SpeakingSwitchHandler.instance;
                    if (switchHandler != null) {
                        CompoundButton switchButton = switchHandler.switchButton;
                        if (switchButton != null) {
                            // The checked-change listener is detached while the switch is set to
                            // off so the change does not run the toggle logic again, then it is
                            // restored.
                            switchButton.setOnCheckedChangeListener(null);
                            switchHandler.switchButton.setChecked(false);
                            switchHandler.switchButton.setOnCheckedChangeListener(switchHandler.checkedChangeListener);
                        }
                        switchHandler.updateSwitch(false);
                    }
                    // The ongoing reminder notification is removed last.
                    ReminderUtils.clearNotification(context);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            AppUtils.logError(mContext, "doAppOffBehavior() ", e.getMessage());
        }
    }

    /**
     * Turns the app on: starts the use-time on/off task, shows a toast, resumes speaking and
     * refreshes the day summary.
     */
    public final void doAppOnBehavior(final Context context) {
        UseTimePreference.getInstance(context, false).runAppOnOffTask();

        String strHours = context.getString(R.string.hourly_speaking_set_on_settings);
        String strDesc = strHours + context.getString(
                R.string.hourly_speaking_set_on_default_time);
        PrefUtils.showToast(Toast.LENGTH_LONG, 10L, context, strDesc);

        AppUtils.speakingPaused = false;

        isDetachedFromFragment();
        // On the first app-on after this flag was introduced, a default ringtone is stored only if
        // no hourly alert title exists yet.
        boolean isFirst = PrefUtils.getBoolean(context, "is_first_app_on_ver_2_0", true);
        if (isFirst) {
            PrefUtils.setBoolean(context, "is_first_app_on_ver_2_0", false);
            if (PrefUtils.getString(context, "alert_for_hourly_title", "").equalsIgnoreCase("")) {
                setDefaultRingtone(context);
            }
        }
        // The refreshed instance is also kept in useTimePreference for later use by this fragment.
        UseTimePreference preference = UseTimePreference.getInstance(mContext, false);
        useTimePreference = preference;
        if (preference != null) {
            preference.makeSummaryForDays();
        }
    }

    /**
     * Prepares stored settings before views are bound: registers headset and Bluetooth receivers,
     * starts the pro-version check, seeds defaults on first run or after an upgrade, and clamps
     * free-user dismiss settings.
     */
    public final void initSettings() {
        useTimePreference = UseTimePreference.getInstance(mContext, false);
        ReminderUtils.registerHeadSetReceiver(getActivity().getApplicationContext());
        ReminderUtils.registerBlueToothReceiver(getActivity().getApplicationContext());
        if (BillingClientHolder.enabled && !BillingHelper.ProVersionChecker.isInitialized(mContext)) {
            BillingHelper.ProVersionChecker.isProVersion(mContext);
        }
        PrefUtils.getString(mContext, "app_version", "").equalsIgnoreCase("3.1.3");

        // First run: five default alarms get fixed ids 27 to 31, and the default hourly texts for
        // hours 8, 12 and 21 are stored for every day under "<day>_hourly_text_<hour>".
        if (PrefUtils.getBoolean(getActivity().getApplicationContext(), "is_first_26_alarm", true)) {
            PrefUtils.setBoolean(getActivity().getApplicationContext(), "is_first_26_alarm", false);
            setDefaultAlarms(false);

            String def = mContext.getString(R.string.hourly_text_default_8_am);
            PrefUtils.setString(mContext, "mon_hourly_text_8", def);
            PrefUtils.setString(mContext, "tue_hourly_text_8", def);
            PrefUtils.setString(mContext, "wed_hourly_text_8", def);
            PrefUtils.setString(mContext, "thu_hourly_text_8", def);
            PrefUtils.setString(mContext, "fri_hourly_text_8", def);
            PrefUtils.setString(mContext, "sat_hourly_text_8", def);
            PrefUtils.setString(mContext, "sun_hourly_text_8", def);
            def = mContext.getString(R.string.hourly_text_default_12_pm);
            PrefUtils.setString(mContext, "mon_hourly_text_12", def);
            PrefUtils.setString(mContext, "tue_hourly_text_12", def);
            PrefUtils.setString(mContext, "wed_hourly_text_12", def);
            PrefUtils.setString(mContext, "thu_hourly_text_12", def);
            PrefUtils.setString(mContext, "fri_hourly_text_12", def);
            PrefUtils.setString(mContext, "sat_hourly_text_12", def);
            PrefUtils.setString(mContext, "sun_hourly_text_12", def);
            def = mContext.getString(R.string.hourly_text_default_9_pm);
            PrefUtils.setString(mContext, "mon_hourly_text_21", def);
            PrefUtils.setString(mContext, "tue_hourly_text_21", def);
            PrefUtils.setString(mContext, "wed_hourly_text_21", def);
            PrefUtils.setString(mContext, "thu_hourly_text_21", def);
            PrefUtils.setString(mContext, "fri_hourly_text_21", def);
            PrefUtils.setString(mContext, "sat_hourly_text_21", def);
            PrefUtils.setString(mContext, "sun_hourly_text_21", def);
        } else {
            String version = PrefUtils.getString(mContext, "app_version", "");
            PrefUtils.getBoolean(mContext, "update_3_3_3_3_9_2_dialog", false);
            // After a version change, default alarms are created once more with fresh ids unless
            // they were already made; setDefaultAlarms stores was_made_default_alarm once it gets
            // past its activity check, so this does not repeat.
            if (!version.equalsIgnoreCase("4.0.0.1") &&
                    !PrefUtils.getBoolean(mContext, "was_made_default_alarm", false)) {
                setDefaultAlarms(true);
            }

            // The stored version is stamped on each run of this branch so the version comparison
            // above sees the current value next time.
            PrefUtils.setString(mContext, "app_version", "4.0.0.1");
            PrefUtils.setBoolean(mContext, "NOT_NEED_TO_UPGRADE_DB", true);
        }

        // A free user left on the paid bell index -5 is reset to the first system ringtone.
        if (!BillingHelper.ProVersionChecker.isProVersion(mContext)
                && PrefUtils.getInt(mContext, 0, "alert_for_hourly_index") == -5) {
            setDefaultRingtone(mContext);
        }
        boolean isPro = (BillingHelper.ProVersionChecker.isSubscribed(mContext) ||
                BillingHelper.ProVersionChecker.isPurchased(mContext));

        // Free users have the dismiss settings clamped: for example stored steps "6" become "4"
        // and difficulty "3" becomes "2", each change logged with the old value; a non-numeric
        // stored value makes Integer.valueOf throw out of this method.
        if (!isPro) {
            int steps = Integer.valueOf(PrefUtils.getString(mContext, "ontime_dismiss_calculate_steps", "1"));
            int diff = Integer.valueOf(PrefUtils.getString(mContext, "ontime_dismiss_calculate_difficulty", "0"));
            if (diff > 2) {
                PrefUtils.setString(mContext, "ontime_dismiss_calculate_difficulty", "2");
                String strDiff = "[롤백인앱 정각 칼크디피] : " + diff;
                PrefUtils.logMessage(mContext, strDiff);
            }
            if (steps > 4) {
                PrefUtils.setString(mContext, "ontime_dismiss_calculate_steps", "4");
                String strStep = "[롤백인앱 정각 칼크스텝] : " + steps;
                PrefUtils.logMessage(mContext, strStep);
            }
        }
    }

    /**
     * Tears down shared state used by this screen; afterwards rootView and instance are null, so
     * isDetachedFromFragment returns true until a new view is inflated.
     */
    public final void finishApp2() {
        final Handler cleanupHandler = new Handler(Looper.getMainLooper());
        // HandlerCleanupTask gets its own handler and runs 2.1 seconds later on the main thread.
        cleanupHandler.postDelayed(new HandlerCleanupTask(this, cleanupHandler), 2100);

        // Dismiss dialogs
        dismissProgressDialog3();
        // Clear screen stuff
        if (rootView != null) {
            // Running view animations are cancelled before the view reference is dropped.
            rootView.clearAnimation();
            if (rootView.animate() != null) {
                rootView.animate().cancel();
            }
        }
        rootView = null;
        instance = null;

        // Release helper
        if (preview != null) {
            try {
                DialogHolder.showing = false;
            } catch (Exception e) {
                AppUtils.logError(mContext, getClass().getSimpleName().concat(" finishApp() mPreview.shutdownPreview "), e.getMessage());
            } finally {
                preview = null;
            }
        }
        // Release helper
        if (WidgetHourlyPro_medium.speechController != null) {
            try {
                DialogHolder.showing = false;
            } catch (Exception e) {
                AppUtils.logError(mContext, getClass().getSimpleName().concat(" finishApp() WidgetHourlyPro "), e.getMessage());
            } finally {
                WidgetHourlyPro_medium.speechController = null;
            }
        }

        // If the alarm sound player holds an active player, its state is reset, sound stopped,
        // media released and the alarm service stopped through an intent limited to this package;
        // the player reference is cleared in finally.
        AlarmSoundPlayer alarmSoundHelper = AlarmSoundPlayer.instance;
        if (alarmSoundHelper != null) {
            if (alarmSoundHelper.activePlayer != null) {
                try {
                    PrefUtils.resetState();
                    alarmSoundHelper.stopSound();
                    alarmSoundHelper.releaseMedia();
                    Intent alarmServiceIntent = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT");
                    alarmServiceIntent.setPackage("com.evtavo.hourlyreminder");
                    mContext.getApplicationContext().stopService(alarmServiceIntent);
                } catch (Exception e) {
                    AppUtils.logError(mContext, getClass().getSimpleName().concat(" finishApp() 1 cancelVibeRation "), e.getMessage());
                } finally {
                    alarmSoundHelper.activePlayer = null;
                }
            }

            // Unregistering throws IllegalArgumentException if the receiver is not registered; in
            // every case the registered flag and the receiver are reset in finally.
            if (alarmSoundHelper.receiverRegistered) {
                try {
                    alarmSoundHelper.appContext.unregisterReceiver(alarmSoundHelper.receiver);
                } catch (IllegalArgumentException e) {
                    AppUtils.logError(mContext, getClass().getSimpleName().concat(" finishApp() unregisterReceiver "), e.getMessage());
                } catch (Exception e) {
                    AppUtils.logError(mContext, getClass().getSimpleName().concat(" finishApp() 4.1 "), e.getMessage());
                } finally {
                    alarmSoundHelper.receiverRegistered = false;
                    alarmSoundHelper.receiver = null;
                }
            }
        }
        try {
            // Vibration is cancelled only when the shared vibrator exists and the device has one.
            Vibrator vibrator = AlarmKlaxon.vibrator;
            if (vibrator != null && vibrator.hasVibrator()) {
                AlarmKlaxon.vibrator.cancel();
            }
        } catch (Exception e) {
            AppUtils.logError(mContext, getClass().getSimpleName().concat(" finishApp() 2 cancelVibration "), e.getMessage());
        }

        if (animationTask != null) {
            animationTask.cancel(true);
            animationTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Clearing the static use-time reference lets startCircularAnimation2 run again afterwards
        // without the use-time guard.
        UseTimePreference.current = null;
        useTimePreference = null;
    }

    /**
     * Binds the header: looks up views, syncs the on/off switch with the stored state, configures
     * both volume seek bars, reloads easy-button flags and attaches click listeners.
     */
    public final void setupListeners(final Context context) {
        initHeaderViews(context);

        // 왼쪽 상단 App On/Off SwitchCompat의 초기값 설정
        boolean switchIsChecked = PrefUtils.isAppOn(context);
        appSwitch.isChecked();
        if (appSwitch != null) {
            appSwitch.setChecked(switchIsChecked);
        }

        if (appSwitch != null) {
            // A click listener rather than a checked-change listener: it stores the new state,
            // reruns setupListeners to rebind the header with that state, then runs the on or off
            // behavior.
            appSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    boolean newCheckedState = appSwitch.isChecked();

                    // Save the new state
                    PrefUtils.setAppOn(context, newCheckedState);

                    setupListeners(context);
                    appSwitch.isChecked();
                    if (appSwitch.isChecked()) {
                        doAppOnBehavior(context);
                        if (quickBarPreviewButton != null) {
                            quickBarPreviewButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        }
                    } else {
                        doAppOffBehavior2(context);
                    }
                }
            });
        }

        DiscreteSeekBar speakSeekBar = speakVolumeSeekBar;
        boolean appOn = PrefUtils.isAppOn(mContext);
        // Fixed maximum for the speaking seek bar and fallback maximum for the bell seek bar when
        // no AudioManager is available.
        int max = 15;
        if (!appOn) {
            if (speakSeekBar != null) {
                speakSeekBar.setEnabled(false);
            }
        } else if (PrefUtils.isSystemVolume(mContext)) {
            speakVolumeButton.setImageResource(R.drawable.ic_person_black_24dp);
            speakSeekBar.setEnabled(false);
        } else {
            speakSeekBar.setEnabled(true);
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            int currentVolume = PrefUtils.getVolume(mContext, false);
            // The speaking bar always spans 0 to 15; a stored volume of 0 selects the black icon
            // and any other value the white one.
            speakSeekBar.setMax(15);
            speakSeekBar.setProgress(currentVolume);
            if (currentVolume == 0) {
                speakVolumeButton.setImageResource(R.drawable.ic_person_black_24dp);
            } else {
                speakVolumeButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
            }
            speakSeekBar.setOnProgressChangeListener(new SpeakVolumeChangeListener(this));
        }

        DiscreteSeekBar bellSeekBar = bellVolumeSeekBar;
        if (!PrefUtils.isAppOn(mContext)) {
            if (bellSeekBar != null) {
                bellSeekBar.setEnabled(false);
            }
        } else if (PrefUtils.isSystemVolume(mContext)) {
            bellVolumeButton.setImageResource(R.drawable.ic_music_note_black_24dp);
            bellSeekBar.setEnabled(false);
        } else {
            bellSeekBar.setEnabled(true);
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // The bell bar spans 0 to the alarm stream's maximum; if no AudioManager is returned
            // it falls back to 15.
            int bellMax = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) : max;
            int currentVolume = PrefUtils.getBellVolume(mContext, false);
            bellSeekBar.setMax(bellMax);
            bellSeekBar.setProgress(currentVolume);
            if (currentVolume == 0) {
                bellVolumeButton.setImageResource(R.drawable.ic_music_note_black_24dp);
            } else {
                bellVolumeButton.setImageResource(R.drawable.ic_music_note_white_24dp);
            }
            // Changes on either bar are handled by listener objects built with this fragment.
            bellSeekBar.setOnProgressChangeListener(new BellVolumeChangeListener(this));
        }
        // Easy-button flags are reloaded here so icons match preferences before their listeners
        // are attached.
        initEasyButtons(context);

        vibButton.setOnClickListener(new VibrationClickListener(this, context));
        firstBellIconButton.setOnClickListener(easyButtonListener);
        header.findViewById(R.id.header_first_bell_ll).setOnClickListener(easyButtonListener);
        childIconButton.setOnClickListener(new ChildCareClickListener(this, context));
        defaultTextIconButton.setOnClickListener(new DefaultTextClickListener(this, context));
        timeIconButton.setOnClickListener(new TimeClickListener(this, context));
        hourlyIconButton.setOnClickListener(new HourlyClickListener(this, context));
        bellIconButton.setOnClickListener(easyButtonListener);
        header.findViewById(R.id.header_back_bell_ll).setOnClickListener(easyButtonListener);

        // The settings, refresh and interval views share the single clickListener instance.
        settingsButton.setOnClickListener(clickListener);
        refreshButtonLayout.setOnClickListener(clickListener);
        circleRefreshButton.setOnClickListener(clickListener);

        nextMessageLayout.setOnClickListener(clickListener);
        minutesText.setOnClickListener(clickListener);
        minutesTitleText.setOnClickListener(clickListener);
        intervalText.setOnClickListener(clickListener);

        quickBarPreviewButton.setOnClickListener(clickListener);

        plusSettingText.setOnClickListener(new PlusSettingClickListener(this, context));
        notificationButton.setOnClickListener(new NotificationClickListener(this, context));
        systemVolumeButton.setOnClickListener(new SystemVolumeClickListener(this, context));
        vibSpeakButton.setOnClickListener(new VibSpeakClickListener(this, context));
        silentSpeakButton.setOnClickListener(new SilentSpeakClickListener(this, context));
        themeButton.setOnClickListener(new ThemeClickListener(this, context));
        // The preview button starts in the idle state and gets a dedicated listener, replacing
        // clickListener set a few lines above.
        if (quickBarPreviewButton != null) {
            quickBarPreviewButton.setTag(falseValue);
            quickBarPreviewButton.setOnClickListener(new QuickBarClickListener(this, context));
        }
    }

    /**
     * Returns true when there is no root view, no activity, the fragment is not added or is
     * detached, or the activity is finishing; UI methods use it as their early-return guard.
     */
    public final boolean isDetachedFromFragment() {
        if (rootView == null) {
            return true;
        }
        if (getActivity() == null) {
            return true;
        }
        return !(isAdded() && !isDetached() && (getActivity() == null || !getActivity().isFinishing()));
    }

    /**
     * Saves five default alarms and initializes groups; with isLanguageChanged false they use ids
     * 27 to 31, otherwise ids follow the current maximum, for example a maximum of 40 gives 41 to
     * 45.
     */
    public final void setDefaultAlarms(boolean isLanguageChanged) {
        if (getActivity() == null) {
            return;
        }
        // The flag is stored before the alarms are saved, so initSettings does not call this again
        // even if a save fails.
        PrefUtils.setBoolean(mContext, "was_made_default_alarm", true);
        // The group names from R.array.group_array become the alarms' groups, and indexes 0, 2, 3
        // and 4 are read below, so the array must hold at least five entries.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(
                mContext.getResources().getStringArray(R.array.group_array)));

        new Alarm();
        int index = AlarmStore.getMaxId(mContext);
        Alarm alarm = new Alarm();
        if (isLanguageChanged) {
            index++;
        }
        // Repeat-day indexes 0 to 4 are on and 5 to 6 off for this alarm.
        alarm.id = isLanguageChanged ? index : 27;
        alarm.hour = 7;
        alarm.minute = 30;
        alarm.repeatDays.set(0, true);
        alarm.repeatDays.set(1, true);
        alarm.repeatDays.set(2, true);
        alarm.repeatDays.set(3, true);
        alarm.repeatDays.set(4, true);
        alarm.repeatDays.set(5, false);
        alarm.repeatDays.set(6, false);
        alarm.label = AppUtils.fromCodePoint(9200) + " " + mContext.getString(R.string.morning_call_label);
        alarm.speakingText = mContext.getString(R.string.good_morning);
        alarm.soundType = 2;
        alarm.speakingType = 2;
        alarm.vibrate = true;
        alarm.silent = false;
        alarm.alarmSoundMode = 1;
        alarm.enabled = true;
        alarm.fadeIn = -1.0;
        alarm.groupName = list.get(0);
        AlarmStore.saveAlarm(getActivity().getApplicationContext(), alarm);

        // The same alarm object is reused for the second default alarm
        if (isLanguageChanged) {
            index++;
        }
        alarm.id = isLanguageChanged ? index : 28;
        alarm.hour = 10;
        alarm.minute = 25;
        alarm.repeatDays.set(0, true);
        alarm.repeatDays.set(1, true);
        alarm.repeatDays.set(2, true);
        alarm.repeatDays.set(3, true);
        alarm.repeatDays.set(4, true);
        alarm.repeatDays.set(5, true);
        alarm.repeatDays.set(6, true);
        alarm.label = AppUtils.fromCodePoint(127922) + " " + mContext.getString(R.string.brain_time_label);
        alarm.speakingText = mContext.getString(R.string.brain_time_speaking);
        alarm.soundType = 1;
        alarm.vibrate = false;
        alarm.alarmSoundMode = 3;
        alarm.enabled = true;
        alarm.priority = 3;
        alarm.fadeIn = -1.0;
        alarm.volume = 1.0;
        alarm.repeatMode = 2;
        alarm.flag1 = 1;
        alarm.hasAlert = true;
        alarm.headsetSpeaker = true;
        alarm.groupName = list.get(2);

        AlarmStore.saveAlarm(getActivity().getApplicationContext(), alarm);

        // A fresh Alarm is used from here on, so any field not set below keeps the Alarm defaults.
        alarm = new Alarm();
        if (isLanguageChanged) {
            index++;
        }
        alarm.id = isLanguageChanged ? index : 29;
        alarm.hour = 11;
        alarm.minute = 59;
        alarm.repeatDays.set(0, true);
        alarm.repeatDays.set(1, true);
        alarm.repeatDays.set(2, true);
        alarm.repeatDays.set(3, true);
        alarm.repeatDays.set(4, true);
        alarm.repeatDays.set(5, false);
        alarm.repeatDays.set(6, false);
        alarm.label = AppUtils.fromCodePoint(127837) + " " + mContext.getString(R.string.lunch_label);
        alarm.speakingText = mContext.getString(R.string.hourly_text_default_12_pm);
        alarm.soundType = 2;

        alarm.vibrate = false;
        alarm.enabled = true;
        alarm.priority = 4;
        alarm.fadeIn = -1.0;
        alarm.groupName = list.get(3);

        AlarmStore.saveAlarm(getActivity().getApplicationContext(), alarm);
        alarm = new Alarm();

        if (isLanguageChanged) {
            index++;
        }
        alarm.id = isLanguageChanged ? index : 30;
        alarm.hour = 15;
        alarm.minute = 15;
        alarm.repeatDays.set(0, true);
        alarm.repeatDays.set(1, true);
        alarm.repeatDays.set(2, true);
        alarm.repeatDays.set(3, true);
        alarm.repeatDays.set(4, true);
        alarm.repeatDays.set(5, true);
        alarm.repeatDays.set(6, true);
        alarm.label = AppUtils.fromCodePoint(129371) + " " + mContext.getString(R.string.water_label);
        alarm.speakingText = mContext.getString(R.string.water_speaking);
        alarm.soundType = 1;

        alarm.vibrate = false;
        alarm.priority = 5;
        alarm.fadeIn = -1.0;
        // This alarm and the last one set snoozeLimit to 120 and 60 respectively; the others keep
        // the default.
        alarm.snoozeLimit = 120.0;
        alarm.groupName = list.get(2);

        AlarmStore.saveAlarm(getActivity().getApplicationContext(), alarm);

        alarm = new Alarm();
        if (isLanguageChanged) {
            index++;
        }
        alarm.id = isLanguageChanged ? index : 31;
        alarm.hour = 21;
        alarm.minute = 35;
        alarm.repeatDays.set(0, true);
        alarm.repeatDays.set(1, true);
        alarm.repeatDays.set(2, true);
        alarm.repeatDays.set(3, true);
        alarm.repeatDays.set(4, true);
        alarm.repeatDays.set(5, true);
        alarm.repeatDays.set(6, true);
        alarm.label = AppUtils.fromCodePoint(128716) + " " + mContext.getString(R.string.good_night_label);
        alarm.speakingText = mContext.getString(R.string.hourly_text_default_9_pm);
        alarm.soundType = 2;

        alarm.vibrate = false;
        alarm.priority = 2;
        alarm.fadeIn = -1.0;
        alarm.snoozeLimit = 60.0;
        alarm.groupName = list.get(4);

        AlarmStore.saveAlarm(getActivity().getApplicationContext(), alarm);
        // Groups are initialized after all saves so they can see the group names just assigned.
        new GroupPreference(mContext, null).initGroups(mContext);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles three results: 10001 goes to the billing helper, which may hand it back to the base
     * class; a voice-data check with pass result under 7777 opens the TTS language dialog with the
     * returned voices.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            Objects.toString(data);

            // Pass on the activity result to the helper for handling
            IabHelper resultHandler = BillingHelper.resultHandler;
            // Without a billing helper the method returns at once, so the later request-code
            // checks are not reached for this request code.
            if (resultHandler == null) {
                return;
            }
            if (!resultHandler.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 0 && resultCode == 1000) {
            // A missing result intent ends handling for request code 0 with result 1000.
            if (data == null) {
                return;
            }
            data.getBooleanExtra("is_checked", false);
        }
        if (requestCode == 7777 && resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            if (data == null) {
                return;
            }

            ArrayList<String> availableVoices = data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);

            Objects.toString(availableVoices);
            try {
                ReminderUtils2.showTtsLanguageDialog(mContext, availableVoices, AppUtils.getTtsEngine(mContext), null);
            } catch (Exception e) {
                AppUtils.logError(mContext, "onActivityResult() tts", e.getMessage());
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        try {
            listener = (OnHeadlineSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Objects.toString(rootView);

        AppUtils.applyTheme(getActivity());
        instance = this;
        this.container = container;
        if (getActivity() != null) {
            ReminderUtils.registerHeadSetReceiver(getActivity().getApplicationContext());
            ReminderUtils.registerBlueToothReceiver(getActivity().getApplicationContext());
        }
        if (BillingClientHolder.enabled && !BillingHelper.ProVersionChecker.isInitialized(mContext)) {
            BillingHelper.ProVersionChecker.isProVersion(mContext);
        }

        try {
            subscribeToNews();
        } catch (Exception e) {
            AppUtils.logError(mContext, getClass().getSimpleName().concat(" OnCreateView() "), e.getMessage());
        }
        // A fresh inflate happens on first creation or after a theme change; initSettings must run
        // before setupListeners so defaults exist when views read preferences, and refreshHeader
        // runs last.
        if (rootView == null || needsReinflate) {
            // Inflate the layout for this fragment
            try {
                rootView = inflater.inflate(R.layout.fragment_on_time, container, false);
            } catch (InflateException e) {
                AppUtils.logWarning(mContext, "OnTimeFragment onCreateView() InflateException " + e.getMessage());
                // On inflation failure the base implementation's view is returned and none of the
                // setup below runs.
                return super.onCreateView(inflater, container, savedInstanceState);
            } catch (Resources.NotFoundException e) {
                AppUtils.logWarning(mContext, "OnTimeFragment onCreateView() Resources.NotFoundException " + e.getMessage());
                return super.onCreateView(inflater, container, savedInstanceState);
            }
            needsReinflate = false;
            initSettings();
            setupListeners(mContext);
            refreshHeader();
        } else {
            // Remove view from its parent before it is attached again
            ViewGroup parent = (ViewGroup) (rootView.getParent());
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        appInBackground = false;
        BillingHelper.reset();
        finishApp2();
        ReminderUtils.unregisterHeadSetReceiver(mContext.getApplicationContext());
        ReminderUtils.unregisterBlueToothReceiver(mContext.getApplicationContext());
        if (MusicControlPreference.getMusicControlValue2(getActivity().getApplicationContext()) >= 2) {
            AlarmKlaxon.stopAll();
        }

        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) (rootView.getParent());
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        isDetached();
        if (getActivity() != null) {
            getActivity().isFinishing();
        }
        listener = null;
        if (headerTask != null) {
            headerTask.cancel(true);
        }
        if (animationTask != null) {
            animationTask.cancel(true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Objects.toString(AlarmActivity.activeInstance);

        BillingClientHolder.endConnection(BillingClientHolder.client);

        final Handler cleanupHandler = new Handler(Looper.getMainLooper());
        cleanupHandler.postDelayed(new HandlerCleanupTask(this, cleanupHandler), 2100);

        if (rootView != null) {
            rootView.clearAnimation();
            if (rootView.animate() != null) {
                rootView.animate().cancel();
            }
        }

        DashBoardActivity.instance.getCurrentTabIndex(mContext);
        // Background handling runs only when an AlarmActivity is active and the dashboard is on
        // neither tab 0 nor tab 1; then the preview is released and sounds stopped when music
        // control is 2 or more.
        if (AlarmActivity.activeInstance != null && DashBoardActivity.instance.getCurrentTabIndex(mContext) != 1
                && DashBoardActivity.instance.getCurrentTabIndex(mContext) != 0) {
            appInBackground = true;

            if (preview != null) {
                DialogHolder.showing = false;
            }

            try {
                DialogHolder holder = preview;
            } catch (Exception e) {
                AppUtils.logError(mContext, getClass().getSimpleName().concat(" onPause() 2"), e.getMessage());
            } finally {
                preview = null;
            }

            if (MusicControlPreference.getMusicControlValue2(AppApplication.instance) >= 2) {
                AlarmKlaxon.stopAll();
            }
        }
        // For subscribed or pro users the billing helper is reset and re-initialized 100 ms later
        // on the main thread.
        if (BillingHelper.ProVersionChecker.isSubscribed(mContext) || BillingHelper.ProVersionChecker.isProVersion(mContext)) {
            BillingHelper.reset();
            final Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BillingHelper.ProVersionChecker.init(mContext);
                    // The runnable passes itself as the token, removing callbacks and messages
                    // posted with that token on this handler.
                    h.removeCallbacksAndMessages(this);
                }
            }, 100L);
        }
        if (animationTask != null) {
            animationTask.cancel(true);
            animationTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        appInBackground = false;

        if (getActivity() != null) {
            boolean isLarge = DeviceUtil.isLargeDevice(getActivity());
        }

        if (WidgetHourlyPro_medium.speechController != null) {
            try {
                DialogHolder.showing = false;
            } catch (Exception e) {
                AppUtils.logError(mContext, getClass().getSimpleName().concat(" onResume() "), e.getMessage());
            } finally {
                WidgetHourlyPro_medium.speechController = null;
            }
        }

        // Teardown may have nulled rootView; it is inflated again and initSettings rerun, while
        // the view fields are not rebound here.
        if (rootView == null) {
            try {
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (li != null) {
                    rootView = li.inflate(R.layout.fragment_on_time, container, false);
                }
            } catch (InflateException e) {
                AppUtils.logWarning(mContext, "OnTimeFragment refresh() InflateException " + e.getMessage());
            } catch (Exception e) {
                Log.e(AppLogger.LOG_PREFIX, "OnTimeFragment refresh() Exception " + e.getMessage());
            }
            initSettings();
        }

        if (PrefUtils.isAppOn(mContext)) {
            refreshHeader();
        }
        if (rootView != null
                && (dndLayout = (LinearLayout) rootView.findViewById(R.id.do_not_disturb_layout_ontime)) != null) {
            dndText = (TextView) rootView.findViewById(R.id.quick_dnd_tv);
            dndTitleText = (TextView) rootView.findViewById(R.id.quick_dnd_title_tv);
            if (dndLayout != null && dndTitleText != null) {
                // The panel is visible only while Do Not Disturb is active now; the title's
                // trailing ring uses the normal or grey drawable to match.
                if (DoNotDisturbSettingsActivity.DndSettingsFragment.isDndActiveNow(mContext)) {
                    dndLayout.setVisibility(View.VISIBLE);
                    dndTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,
                            R.drawable.ic_do_not_disturb_on_white_18dp), null,
                            ContextCompat.getDrawable(mContext, R.drawable.a_roundr_ring), null);
                } else {
                    dndTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,
                            R.drawable.ic_do_not_disturb_on_white_18dp), null,
                            ContextCompat.getDrawable(mContext, R.drawable.a_roundr_ring_grey), null);
                    dndLayout.setVisibility(View.GONE);
                }
            }
            dndText.setSelected(false);
            DndClickListener dndClickListener = new DndClickListener(this);

            // The Do Not Disturb text starts with "always on" or the time-range summary; a
            // non-empty Wi-Fi exception summary adds a newline and a Wi-Fi icon, otherwise a
            // chevron icon is shown.
            if (DoNotDisturbSettingsActivity.DndSettingsFragment.isAlwaysOnEnabled(mContext)) {
                String exceptionSummary = DoNotDisturbSettingsActivity.DndSettingsFragment.getWifiExceptionSummary(mContext);
                if (!exceptionSummary.equalsIgnoreCase("")) {
                    exceptionSummary = exceptionSummary.concat("\n");
                    dndText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.drawable.ic_wifi_white_18dp), null);
                } else {
                    dndText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.drawable.ic_chevron_right_white_18dp), null);
                }
                String alwaysOnSummary = mContext.getString(R.string.turn_on_always) + " " + exceptionSummary;
                dndText.setText(alwaysOnSummary);
            } else {
                String exceptionSummary = DoNotDisturbSettingsActivity.DndSettingsFragment.getWifiExceptionSummary(mContext);
                if (!exceptionSummary.equalsIgnoreCase("")) {
                    exceptionSummary = exceptionSummary.concat("\n");
                    dndText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.drawable.ic_wifi_white_18dp), null);
                } else {
                    dndText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.drawable.ic_chevron_right_white_18dp), null);
                }
                String timeSummary = DoNotDisturbSettingsActivity.DndSettingsFragment.getTimeRangeSummary(mContext) + " " + exceptionSummary;
                dndText.setText(timeSummary);
            }

            // The text, title and whole layout share one DndClickListener instance.
            dndText.setOnClickListener(dndClickListener);
            dndTitleText.setOnClickListener(dndClickListener);
            dndLayout.setOnClickListener(dndClickListener);
        }
        if (getActivity() != null) {
            // Two UiRefreshTask runs are queued on the UI thread, first with false and then with
            // true.
            getActivity().runOnUiThread(new UiRefreshTask(this, false));
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new UiRefreshTask(this, true));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Check Google Play Services
        try {
            final FragmentActivity context = getActivity();

            if (context != null) {
                GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
                int errorCode = gApi.isGooglePlayServicesAvailable(context);
                if (errorCode != ConnectionResult.SUCCESS) {
                    if (gApi.isUserResolvableError(errorCode)) {
                        PrefUtils.showToast(Toast.LENGTH_LONG, 0L, context,
                                context.getString(R.string.google_play_service_update_toast));
                        gApi.getErrorDialog(context, errorCode, 0, new PlayServicesErrorListener(context)).show();
                    } else {
                        PrefUtils.showToast(Toast.LENGTH_LONG, 0L, context, context.getString(R.string.google_play_service_update_toast));
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(mContext, "checkPlayServices() ", e.getMessage());
        }

        if (getActivity() != null) {
            boolean isLarge = DeviceUtil.isLargeDevice(getActivity());
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Builds the easy-button summary, for example vibration and time on gives the voice-dialog
     * title, a space, then "[" + vibrate + " + " + time + "]"; with the app off it shows "[" +
     * none + "]".
     */
    public final void updateSummaryText(final Context context) {

        if (isDetachedFromFragment()) {
            return;
        }

        String strDefault = context.getString(R.string.voice_dialog_title);
        String str = "[";
        if (vibrateEnabled) {
            str += context.getString(R.string.alarm_vibrate);
        }

        if (firstBellEnabled) {
            // The string starts as "[" of length 1, so a separator is added only after the first
            // item.
            if (str.length() > 1) {
                str += " + ";
            }
            str += context.getString(R.string.first_bell);
        }

        if (voiceEnabled) {
            if (str.length() > 1) {
                str += " + ";
            }
            str += context.getString(R.string.voice_baby);
        }

        if (musicEnabled) {
            if (str.length() > 1) {
                str += " + ";
            }
            str += context.getString(R.string.alert);
            str += "(" + context.getString(R.string.music_button_description) + ")";
        }

        if (defaultTextEnabled) {
            if (str.length() > 1) {
                str += " + ";
            }
            str += context.getString(R.string.default_text);
        }

        if (timeEnabled) {
            if (str.length() > 1) {
                str += " + ";
            }
            str += context.getString(R.string.time);
        }

        if (hourlyTextEnabled) {
            if (str.length() > 1) {
                str += " + ";
            }
            str += context.getString(R.string.hourly_text);
        }

        if (!vibrateEnabled && !voiceEnabled && !musicEnabled && !defaultTextEnabled && !timeEnabled && !hourlyTextEnabled) {
            str = "[" + context.getString(R.string.none_text) + "]";
        } else {
            str += "]";
        }

        // The app-off check runs last and overrides any list built above.
        if (!PrefUtils.isAppOn(context)) {
            str = "[" + context.getString(R.string.none_text) + "]";
        }

        // The text is only set when the view exists; without it the built string is discarded.
        if (easyButtonTitleText != null) {
            str = strDefault + " " + str;
            easyButtonTitleText.setText(str);
        }
    }

    /**
     * Refreshes the interval summary and the minute description from their preferences; any
     * exception is logged and leaves the old texts.
     */
    public final void setCircleViewTimeRefresh2() {
        try {
            String texts = IntervalPreference.getSummary(mContext);

            // Both branches pick the same text colour, so the colour does not depend on whether
            // the interval is enabled.
            if (!IntervalPreference.isIntervalEnabled(mContext)) {
                if (intervalText != null) {
                    intervalText.setTextColor(AppUtils.getColor(mContext, R.color.material_grey_50));
                }
            } else {
                if (intervalText != null) {
                    intervalText.setTextColor(AppUtils.getColor(mContext, R.color.material_grey_50));
                }
            }

            if (intervalText != null) {
                intervalText.setText(texts);
            }
            if (minutesText != null) {
                minutesText.setText(new MinutelyPreference(mContext, null).describeInterval());
            }
        } catch (Exception e) {
            AppUtils.logError(mContext, getClass().getSimpleName().concat(" setCircleViewTimeRefresh() "), e.getMessage());
        }
    }

    /**
     * Stores the first ringtone listed for all ringtone types as the hourly alert: index 0, its
     * title as current and old title, and a URI made from the cursor's base URI, "/" and the row's
     * id column.
     */
    public final void setDefaultRingtone(Context context) {
        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_ALL);
            Cursor cursor = manager.getCursor();
            // With no ringtones the cursor is empty and nothing is stored.
            if (cursor != null && cursor.moveToFirst()) {
                Uri notificationSound = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX));
                cursor.getLong(RingtoneManager.URI_COLUMN_INDEX);
                cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                int position = cursor.getInt(0);
                String alertPath = notificationSound + "/" + position;
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                PrefUtils.putInt(context, 0, "alert_for_hourly_index");
                PrefUtils.setString(context, "alert_for_hourly_title", title);
                PrefUtils.setString(context, "alert_old_for_hourly_title", title);
                PrefUtils.setString(context, "alert_for_hourly_uri", alertPath == null ? "" : alertPath);
            }
        } catch (Exception e) {
            AppUtils.logError(context, getClass().getSimpleName().concat(" setDefaultRingTone() "), e.getMessage());
        }
    }

    /**
     * Shows the white icon only when the mode is on and the app is on; every other case uses the
     * black icon.
     */
    public final void setChildCareIcon(final Context context, boolean vibrateMode) {
        if (isDetachedFromFragment()) {
            return;
        }
        if (vibrateMode) {
            if (!PrefUtils.isAppOn(context)) {
                if (childIconButton != null) {
                    childIconButton.setImageResource(R.drawable.ic_child_care_black_24dp);
                }
            } else {
                if (childIconButton != null) {
                    childIconButton.setImageResource(R.drawable.ic_child_care_white_24dp);
                }
            }
        } else {
            if (childIconButton != null) {
                childIconButton.setImageResource(R.drawable.ic_child_care_black_24dp);
            }
        }
    }

    /**
     * Repaints both bell icons; the back-bell text shows the stored alert title when on with the
     * app on, "silent" when off, and stays unchanged when on with the app off.
     */
    public final void setAlertSoundIcons(final Context context, boolean musicMode) {
        if (isDetachedFromFragment()) {
            return;
        }
        if (musicMode) {
            if (!PrefUtils.isAppOn(context)) {
                if (bellIconButton != null) {
                    bellIconButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                }
                if (backBellButton != null) {
                    backBellButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                }
            } else {
                if (bellIconButton != null) {
                    bellIconButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                }
                if (backBellButton != null) {
                    backBellButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                }
                if (backBellText != null) {
                    String preStr = getString(R.string.alert) + ": ";
                    String currentStr = PrefUtils.getString(context, "alert_for_hourly_title", "");
                    preStr += currentStr;
                    backBellText.setText(preStr);
                }
            }
        } else {
            if (bellIconButton != null) {
                bellIconButton.setImageResource(R.drawable.ic_music_note_black_24dp);
            }
            if (backBellButton != null) {
                backBellButton.setImageResource(R.drawable.ic_music_note_black_24dp);
            }
            String preStr = getString(R.string.alert) + ": " + getString(R.string.silent);
            backBellText.setText(preStr);
        }
    }

    /**
     * Default-text icon is white only when the mode is on and the app is on.
     */
    public final void setDefaultTextButton(Context context, boolean speakMode) {
        if (isDetachedFromFragment()) {
            return;
        }

        if (speakMode) {
            if (!PrefUtils.isAppOn(context)) {
                if (defaultTextIconButton != null) {
                    defaultTextIconButton.setImageResource(R.drawable.ic_person_black_24dp);
                }
            } else {
                if (defaultTextIconButton != null) {
                    defaultTextIconButton.setImageResource(R.drawable.ic_person_white_24dp);
                }
            }
        } else {
            if (defaultTextIconButton != null) {
                defaultTextIconButton.setImageResource(R.drawable.ic_person_black_24dp);
            }
        }
    }

    /**
     * Repaints both first-bell icons and the header text; the stored key_settings_first_bell value
     * indexes the five labels, so "0" shows silent and "3" the third bell label, and a value
     * outside 0 to 4 throws.
     */
    public final void setFirstBellIcons(final Context context, boolean b) {
        if (isDetachedFromFragment()) {
            return;
        }

        if (b) {
            if (!PrefUtils.isAppOn(context)) {
                if (firstBellIconButton != null) {
                    firstBellIconButton.setImageResource(R.drawable.ic_flag_black_24dp);
                }
                if (firstBellButton != null) {
                    firstBellButton.setImageResource(R.drawable.ic_flag_black_24dp);
                }
            } else {
                if (firstBellIconButton != null) {
                    firstBellIconButton.setImageResource(R.drawable.ic_flag_white_24dp);
                }
                if (firstBellButton != null) {
                    firstBellButton.setImageResource(R.drawable.ic_flag_white_24dp);
                }
                String strSummary = Arrays.asList(
                        context.getString(R.string.silent),
                        context.getString(R.string.first_bell_01),
                        context.getString(R.string.first_bell_02),
                        context.getString(R.string.first_bell_03),
                        context.getString(R.string.first_bell_04)
                ).get(Integer.valueOf(PrefUtils.getString(context, "key_settings_first_bell", "1")));
                String strFirst = getString(R.string.first_bell);

                strFirst = strFirst + ": " + strSummary;
                firstBellText.setText(strFirst);
            }
        } else {
            if (firstBellIconButton != null) {
                firstBellIconButton.setImageResource(R.drawable.ic_flag_black_24dp);
            }
            if (firstBellButton != null) {
                firstBellButton.setImageResource(R.drawable.ic_flag_black_24dp);
            }
            String strFirst = getString(R.string.first_bell);
            strFirst = strFirst + ": " + getString(R.string.silent);
            firstBellText.setText(strFirst);
        }
    }

    /**
     * Hourly-text icon is white only when speaking is on and the app is on.
     */
    public final void setPeopleIcon(Context context, boolean speak) {
        if (isDetachedFromFragment()) {
            return;
        }
        if (speak) {
            if (!PrefUtils.isAppOn(context)) {
                if (hourlyIconButton != null) {
                    hourlyIconButton.setImageResource(R.drawable.ic_people_black_24dp);
                }
            } else {
                if (hourlyIconButton != null) {
                    hourlyIconButton.setImageResource(R.drawable.ic_people_white_24dp);
                }
            }
        } else if (hourlyIconButton != null) {
            hourlyIconButton.setImageResource(R.drawable.ic_people_black_24dp);
        }
    }

    /**
     * Besides the icon, stores the speak-time setting: on with the app on stores true, on with the
     * app off stores nothing, and off stores false and also clears the AM/PM and 24-hour settings.
     */
    public final void setSpeakTimeButton(Context context, boolean speakTime, boolean isPlusIcon) {
        if (isDetachedFromFragment()) {
            return;
        }
        if (speakTime) {
            if (!PrefUtils.isAppOn(context)) {
                if (timeIconButton != null) {
                    timeIconButton.setImageResource(R.drawable.ic_access_time_black_24dp);
                }
            } else {
                if (timeIconButton != null) {
                    timeIconButton.setImageResource(R.drawable.ic_access_time_white_24dp);
                }
                PrefUtils.setSpeakTimeEnabled(context, true);
            }
        } else {
            if (timeIconButton != null) {
                timeIconButton.setImageResource(R.drawable.ic_access_time_black_24dp);
            }
            PrefUtils.setSpeakTimeEnabled(context, false);
            PrefUtils.setBoolean(context, "key_setting_am_pm", false);
            PrefUtils.setBoolean(context, "key_setting_24_clock", false);
        }

        updateSummary(R.id.key_setting_speak_time, context, speakTime, isPlusIcon);
    }

    /**
     * Vibration icon is white only when vibration is on and the app is on.
     */
    public final void setVibrationIcon(Context context, boolean vibrateMode) {
        if (isDetachedFromFragment()) {
            return;
        }

        if (vibrateMode) {
            if (!PrefUtils.isAppOn(context)) {
                if (vibButton != null) {
                    vibButton.setImageResource(R.drawable.ic_vibration_black_24dp);
                }
            } else {
                if (vibButton != null) {
                    vibButton.setImageResource(R.drawable.ic_vibration_white_24dp);
                }
            }
        } else {
            if (vibButton != null) {
                vibButton.setImageResource(R.drawable.ic_vibration_black_24dp);
            }
        }
    }

    /**
     * Looks up every header view into the fields, sets the static titles, attaches clickListener
     * and easyButtonListener, and applies theme colours; most other methods depend on these fields
     * being set first.
     */
    public final void initHeaderViews(final Context context) {
        // If no root view exists, one is inflated, not attached to the container. If inflation is impossible,
        // the method returns before any view lookup.
        if (rootView == null) {
            LayoutInflater inflater;
            try {
                inflater = LayoutInflater.from(context);
            } catch (NullPointerException npe) {
                AppUtils.logWarning(context, "setHeadLayout() NULL");
                inflater = null;
            }
            if (inflater != null) {
                rootView = inflater.inflate(R.layout.fragment_on_time, container, false);
            }
        }
        if (rootView == null) {
            return;
        }
        // Most views are looked up under the header view, a few directly under the root view.
        header = rootView.findViewById(R.id.fragment_on_time_header);
        headerContainer = header.findViewById(R.id.container);
        quickBarPreviewButton = (FloatingActionButton) rootView.findViewById(R.id.ontime_quick_bar_preview);
        appSwitch = (SwitchCompat) header.findViewById(R.id.switchForActionBar);
        nextDateText = (AppCompatTextView) header.findViewById(R.id.header_next_date_tv);
        circleDivider = header.findViewById(R.id.head_circle_divider);
        minutesText = (TextView) header.findViewById(R.id.head_minustes_tv);
        minutesTitleText = (AppCompatTextView) header.findViewById(R.id.head_minustes_title_tv);
        intervalText = (AppCompatTextView) header.findViewById(R.id.head_interval_tv);
        remainTimeText = (AppCompatTextView) header.findViewById(R.id.header_remain_time_tv);
        settingsButton = (AppCompatImageButton) header.findViewById(R.id.header_settings_button);
        circularProgressBar = (CircularProgressBar) header.findViewById(R.id.circular_progress_bar);
        remainTimeTitleText = (AppCompatTextView) header.findViewById(R.id.header_remain_time_title_tv);
        circleRefreshButton = (ImageButton) header.findViewById(R.id.header_circle_refresh_button);
        speakingText = (TextView) header.findViewById(R.id.head_speaking_text_tv);
        speakingTitleText = (TextView) header.findViewById(R.id.head_speaking_text_title_tv);
        hourlyTitleText = (TextView) header.findViewById(R.id.head_hourly_title_tv);
        hourlyText = (TextView) header.findViewById(R.id.head_hourly_text_tv);
        hourlyTitleButton = (AppCompatImageButton) header.findViewById(R.id.head_hourly_title_ib);
        musicTitleText = (TextView) header.findViewById(R.id.head_hourly_music_title_tv);
        musicText = (TextView) header.findViewById(R.id.head_hourly_music_text_tv);
        musicTitleButton = (AppCompatImageButton) rootView.findViewById(R.id.head_hourly_music_title_ib);
        useTimeTitleText = (TextView) header.findViewById(R.id.head_use_time_title_tv);
        useTimeLayout = (LinearLayout) header.findViewById(R.id.head_use_time_layout);
        useTimeSummaryText = (TextView) header.findViewById(R.id.head_use_time_summary_tv);
        useTimeTodayText = (TextView) header.findViewById(R.id.head_use_time_today_tv);
        useTimeTitleIcon = (AppCompatImageButton) header.findViewById(R.id.head_use_time_title_iv);
        TimerCircleFrameLayout circleLayout = (TimerCircleFrameLayout) header.findViewById(R.id.head_circlular_frame_layout);
        TimerCircleFrameLayout chartLayout = (TimerCircleFrameLayout) header.findViewById(R.id.head_chart_frame_layout);
        remainTimeLayout = (LinearLayout) rootView.findViewById(R.id.header_remain_time_layout);
        settingsButtonLayout = (LinearLayout) header.findViewById(R.id.header_settings_button_layout);
        refreshButtonLayout = (LinearLayout) header.findViewById(R.id.header_circle_refresh_button_layout);
        AppCompatImageButton speakingTitleButton = (AppCompatImageButton) rootView.findViewById(R.id.head_speaking_text_title_iv);
        nextDateButton = (AppCompatImageButton) rootView.findViewById(R.id.head_next_date_iv);
        intervalButton = (AppCompatImageButton) rootView.findViewById(R.id.head_interval_ib);
        speakingSentenceButton = (AppCompatImageButton) rootView.findViewById(R.id.head_speaking_sentence_ib);
        LinearLayout sentenceLayout = (LinearLayout) rootView.findViewById(R.id.head_sentence_layout);
        AppCompatImageButton sentenceTitleButton = (AppCompatImageButton) rootView.findViewById(R.id.head_sentence_title_ib);
        TextView sentenceTitleText = (TextView) rootView.findViewById(R.id.head_sentence_title_tv);
        LinearLayout volumeLayout = (LinearLayout) header.findViewById(R.id.header_volume_layout);
        speakVolumeButton = (AppCompatImageButton) header.findViewById(R.id.header_speak_volume_button);
        bellVolumeButton = (AppCompatImageButton) header.findViewById(R.id.header_bell_volume_button);
        speakVolumeSeekBar = (DiscreteSeekBar) header.findViewById(R.id.head_speak_seekbar);
        bellVolumeSeekBar = (DiscreteSeekBar) header.findViewById(R.id.head_bell_seekbar);
        nextMessageLayout = (LinearLayout) header.findViewById(R.id.head_next_message_layout);
        hourlyMessageLayout = (LinearLayout) header.findViewById(R.id.head_hourly_message_layout);
        LinearLayout etcLayout = (LinearLayout) header.findViewById(R.id.header_etc_layout);
        AppCompatImageButton plusButton = (AppCompatImageButton) header.findViewById(R.id.plus_button_image);
        plusSettingText = (TextView) header.findViewById(R.id.plus_setting_tv);
        notificationButton = (AppCompatImageButton) header.findViewById(R.id.header_notification);
        systemVolumeButton = (AppCompatImageButton) header.findViewById(R.id.header_system_volume);
        vibSpeakButton = (AppCompatImageButton) header.findViewById(R.id.header_vib_speak);
        silentSpeakButton = (AppCompatImageButton) header.findViewById(R.id.header_silent_speak);
        themeButton = (AppCompatImageButton) header.findViewById(R.id.header_theme);
        premiumButton = (AppCompatImageButton) header.findViewById(R.id.header_premium);
        firstBellButton = (AppCompatImageButton) header.findViewById(R.id.header_first_bell_button);
        firstBellText = (TextView) header.findViewById(R.id.header_first_bell_tv);
        backBellButton = (AppCompatImageButton) header.findViewById(R.id.header_back_bell_button);
        backBellText = (TextView) header.findViewById(R.id.header_back_bell_tv);
        LinearLayout easyTable = (LinearLayout) header.findViewById(R.id.head_easy_table);
        vibButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_vib_icon);
        firstBellIconButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_first_bell_icon);
        childIconButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_child_icon);
        bellIconButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_bell_icon);
        defaultTextIconButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_default_text_icon);
        timeIconButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_time_icon);
        hourlyIconButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_hourly_icon);
        easyButtonTitleText = (TextView) header.findViewById(R.id.easy_button_title_text);
        AppCompatImageButton advanceButton = (AppCompatImageButton) header.findViewById(R.id.header_advance_button);
        TextView advanceTextButton = (TextView) header.findViewById(R.id.header_advance_tv);

        AppCompatImageButton easyTitleButton = (AppCompatImageButton) header.findViewById(R.id.easy_button_image);
        easyTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ViewColorUtils.showSnackbar(getView(), context.getString(R.string.tab_reminder_button), 0);
            }
        });
        easyButtonTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ViewColorUtils.showSnackbar(getView(), context.getString(R.string.tab_reminder_button), 0);
            }
        });
        ImageView divider = (ImageView) header.findViewById(R.id.header_divider);

        // The minutes title reads "at" unless a call is active, in which case it keeps its layout
        // text.
        if (!PrefUtils.isInCall(context)) {
            if (minutesTitleText != null) {
                minutesTitleText.setText(R.string.at);
            }
        }
        if (minutesText != null) {
            minutesText.setText(new MinutelyPreference(context, null).describeInterval());
        }

        String texts = IntervalPreference.getSummary(context);
        if (!IntervalPreference.isIntervalEnabled(context)) {
            if (intervalText != null) {
                intervalText.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            }
        } else {
            if (intervalText != null) {
                intervalText.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            }
        }
        if (intervalText != null) {
            intervalText.setText(texts);
        }
        // Seek bars and quick-setting buttons are repainted right after lookup so they reflect
        // stored preferences before any click.
        setVolumeSeekBars(context);
        refreshEasyButtons(context);

        ImageButton sentenceTitleIcon = (ImageButton) header.findViewById(R.id.head_speaking_text_title_iv);

        if (sentenceTitleIcon != null) {
            sentenceTitleIcon.setOnClickListener(clickListener);
        }

        expandToggle = (ToggleButton) rootView.findViewById(R.id.head_expand_more);
        expandLayout = (LinearLayout) header.findViewById(R.id.head_expand_layout);
        // A checked toggle means collapsed: a stored true hides the expand layout and false shows
        // it.
        boolean expand_toggle = PrefUtils.getBoolean(mContext, "expand_toggle", false);
        expandToggle.setChecked(expand_toggle);
        if (expand_toggle) {
            expandLayout.setVisibility(View.GONE);
        } else {
            expandLayout.setVisibility(View.VISIBLE);
        }

        expandToggle.setOnClickListener(clickListener);

        LinearLayout helpLayout = (LinearLayout) header.findViewById(R.id.header_help_layout);
        AppCompatImageButton helpButton = (AppCompatImageButton) header.findViewById(R.id.header_help_button);
        TextView helpTextButton = (TextView) header.findViewById(R.id.header_help_tv);
        helpLayout.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        helpTextButton.setOnClickListener(clickListener);

        // The use-time title is the header label followed by a colon, and the today marker is
        // shown in brackets.
        String headerStr = AppUtils.getHeaderLabel(context) + ":";
        useTimeTitleText.setText(headerStr);
        useTimeTitleText.setOnClickListener(clickListener);
        useTimeSummaryText.setOnClickListener(clickListener);
        useTimeTodayText.setOnClickListener(clickListener);
        headerStr = "[" + context.getString(R.string.today) + "]";
        useTimeTodayText.setText(headerStr);

        speakingText.setOnClickListener(clickListener);
        speakingTitleText.setOnClickListener(clickListener);
        headerStr = context.getString(R.string.default_text) + ": ";
        speakingTitleText.setText(headerStr);

        headerStr = context.getString(R.string.hourly_text) + ": ";
        hourlyTitleText.setText(headerStr);
        hourlyTitleText.setOnClickListener(clickListener);
        hourlyText.setOnClickListener(clickListener);

        headerStr = context.getString(R.string.hourly_music_title) + ": ";
        musicTitleText.setText(headerStr);
        musicTitleText.setOnClickListener(clickListener);
        musicText.setOnClickListener(clickListener);
        musicTitleButton.setOnClickListener(clickListener);

        nextDateText.setOnClickListener(clickListener);
        nextDateButton.setOnClickListener(clickListener);
        useTimeTitleIcon.setOnClickListener(clickListener);
        hourlyTitleButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        settingsButtonLayout.setOnClickListener(clickListener);
        intervalButton.setOnClickListener(clickListener);
        speakingSentenceButton.setOnClickListener(clickListener);
        sentenceLayout.setOnClickListener(clickListener);
        sentenceTitleButton.setOnClickListener(clickListener);
        sentenceTitleText.setOnClickListener(clickListener);

        advanceButton.setOnClickListener(clickListener);
        advanceTextButton.setOnClickListener(clickListener);

        // The header's first-bell and back-bell buttons share the easy-button listener with their
        // easy-row counterparts.
        firstBellButton.setOnClickListener(easyButtonListener);
        backBellButton.setOnClickListener(easyButtonListener);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String useTimeSummary;
                    try {
                        // Unlike refreshHeaderTexts, this version checks the preference instance
                        // for null before reading its summary.
                        if (UseTimePreference.getInstance(context, false) != null) {
                            useTimeSummary = UseTimePreference.getInstance(context, false).mSummary;
                        } else {
                            useTimeSummary = "";
                        }
                    } catch (NullPointerException e) {
                        AppUtils.logError(context, "Null", e.getMessage());
                        useTimeSummary = "";
                    }
                    if (TextUtils.isEmpty(useTimeSummary)) {
                        useTimeSummary = context.getString(R.string.none_text);
                    }
                    TextView summaryView = useTimeSummaryText;
                    if (summaryView != null) {
                        summaryView.setText(useTimeSummary);
                    }
                }
            });
        }

        circularProgressBar.setBackgroundColor(AppUtils.getProgressBackgroundColor(context));

        // The refresh button background is a gradient from the primary colour at the bottom to the
        // background colour at the top.
        GradientDrawable refreshBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{AppUtils.getPrimaryColor(context), AppUtils.backgroundColor(context)});
        refreshBackground.setShape(GradientDrawable.RECTANGLE);
        AppUtils.setBackgroundDrawable(circleRefreshButton, refreshBackground);

        AppUtils.setBackgroundDrawable(expandToggle, AppUtils.getCardBackground(context));
        headerContainer.setBackgroundColor(AppUtils.backgroundColor(context));
        rootView.setBackgroundColor(AppUtils.backgroundColor(context));
        // The toolbar shadow inside this layout is always hidden.
        rootView.findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        bookmarkButton = (ImageButton) rootView.findViewById(R.id.bookmark_ontime);
    }

    /**
     * Callback the host activity must implement; onAttach casts the context to it and fails
     * otherwise.
     */
    public interface OnHeadlineSelectedListener {
        void onHeadlineSelected(int position);
    }
}
