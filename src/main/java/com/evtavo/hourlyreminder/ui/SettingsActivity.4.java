package com.evtavo.hourlyreminder.ui;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.DeskClock;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.FadeOutPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.SeekBarOfDelayPreference;
import com.evtavo.hourlyreminder.preference.SeekBarSpeedPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.SpeechPreview;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

public class SettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener,
        AbsListView.OnScrollListener {
    public static Context appContext = null;
    public static boolean appActivated = false;
    public static FloatingActionButton fab = null;
    public static UseTimePreference useTimePreference = null;
    public static TextOfDefaultPreference textOfDefaultPreference = null;
    public static TextOfHourlyPreference hourlyTextPreference = null;
    public static VolumeSpeakPreference volumeSpeakPreference = null;
    public static FadeOutPreference fadeOutPreference = null;
    public static VolumeOfSystemPreference systemVolumePreference = null;
    public static VoicePreference voicePreference = null;
    public static AppCompatImageButton headerImageButton = null;
    public static SwitchCompat masterSwitch = null;
    private static int defaultIndex = 0;
    public static SpeechPreview preview = null;
    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;
    public SharedPreferences preferences;
    private AppCompatDelegate appCompatDelegate;
    public SharedPreferences defaultPreferences;
    public boolean finishing = false;
    public View contentView = null;
    public MinutelyPreference minutelyPreference = null;
    public IntervalPreference intervalPreference = null;
    public BellPreference bellPreference = null;
    public SeekBarOfDelayPreference delayPreference = null;
    public TextOfRepeatPreference textOfRepeatPreference = null;
    public SeekBarSpeedPreference seekBarSpeedPreference = null;
    public InAppOfNativeAdsPreference nativeAdsPreference = null;
    public InAppOfNativeAdsPreference inAppAdPreference2 = null;
    LayoutInflater layoutInflater = null;
    LinearLayout footerLayout = null;
    AppCompatImageButton leftButton = null;
    AppCompatImageButton centerButton = null;
    AppCompatImageButton rightButton = null;
    AppCompatImageButton alarmButton = null;
    AppCompatImageButton fourthButton = null;
    AppCompatImageButton extraButton = null;
    TextView statusText = null;
    TextView statusText2 = null;
    public AppCompatImageButton voiceOverButton = null;
    private AsyncTask appOffTask = null;
    Boolean fabState = new Boolean(false);
    NavigationView navigationView = null;
    private int[] menuItemIds = null;
    private String[] itemTitles = null;
    private MenuItem[] menuItems = null;
    private CheckBox[] checkBoxes = null;
    private CheckBox amPmCheckBox = null;
    private int checkBoxLimit = 9;

    /**
     * Fills menuItems and checkBoxes from the drawer menu, index by index in step with menuItemIds
     * and itemTitles, so those arrays must be at least as long as menuItemIds. Any exception, such
     * as an item with no CheckBox action view, stops binding for every later index.
     */
    private void bindDrawerCheckBoxes() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu navMenu = null;
        if (navigationView != null) {
            navMenu = navigationView.getMenu();
        }
        if (navigationView != null && navMenu != null) {
            try {
                for (int a = 0; a < menuItemIds.length; a++) {
                    menuItems[a] = navMenu.findItem(menuItemIds[a]);
                    // The bound is inclusive, so with checkBoxLimit at 9 indices 0 through 9 get a
                    // check box: ten items. Items past the limit are looked up but get no check
                    // box.
                    if (a <= checkBoxLimit) {
                        checkBoxes[a] = (CheckBox) menuItems[a].getActionView();
                        // Index 5 takes its state from the system volume preference rather than
                        // from a boolean keyed by its title, so systemVolumePreference must
                        // already be set when this runs.
                        if (a == 5) {
                            checkBoxes[a].setChecked(systemVolumePreference.getSavedState());
                        } else {
                            // Every other check box reads a boolean stored under its item title,
                            // defaulting to false when nothing has been saved.
                            checkBoxes[a].setChecked(ReminderUtils.getBoolPreference(itemTitles[a], false, appContext));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-time migration. While "is_first_enter_app" is absent or true, the current value of each
     * setting is copied into its key_setting_* key so the drawer check boxes start from what the
     * user already had.
     */
    private void movePrefToDrawer3() {
        AppLogger.logInfo("[SettingsActivity] movePrefToDrawer() 1 ");
        if (ReminderUtils.getBoolPreference("is_first_enter_app", true, appContext)) {
            AppLogger.logInfo("[SettingsActivity] movePrefToDrawer() 2 ");
            ReminderUtils.savePreferenceBool("key_setting_speak_time", ReminderUtils.isSpeakTime(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_am_pm", ReminderUtils.isAmPmMode(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_24_clock", ReminderUtils.is24ClockMode(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_noti_bar", ReminderUtils.isSpeakMode(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_noti_bar_led", ReminderUtils.isNotiLedMode(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_vibration", ReminderUtils.isVibOnMode(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_vib_mode_speak", ReminderUtils.isVibModeSpeak(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_silence_mode_speak", ReminderUtils.isSilentModeSpeak(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_in_call", ReminderUtils.isInCallMode(appContext), appContext);
            ReminderUtils.savePreferenceBool("key_setting_hourly_text", ReminderUtils.isSpeakHourlyTextEnabled(appContext), appContext);

            // The flag is cleared last. If the copy is interrupted, it runs again on the next
            // launch. Once cleared, later launches never overwrite the drawer keys.
            ReminderUtils.savePreferenceBool("is_first_enter_app", false, appContext);
        }
    }

    /**
     * Created lazily on first use and reused afterwards, so each activity instance has a single
     * delegate.
     */
    private AppCompatDelegate getAppCompatDelegate() {
        if (appCompatDelegate == null) appCompatDelegate = AppCompatDelegate.create(this, null);
        return appCompatDelegate;
    }

    // Runs the action stored in defaultIndex
    private void runPendingAction() {
        // defaultIndex is static, so the value is shared by every instance of this activity.
        // Values with no case here (5, 7, 10 to 14, 18, above 25) do nothing.
        switch (defaultIndex) {
            case 0:
                // A preference that is not bound yet makes the action a silent no-op instead of
                // throwing.
                if (minutelyPreference == null) return;
                minutelyPreference.show2(appContext);
                break;
            case 1:
                if (intervalPreference == null) return;
                intervalPreference.showMinutelyDialog2(appContext);
                break;
            case 2:
                if (textOfDefaultPreference == null) return;
                textOfDefaultPreference.showEditDialog();
                break;
            case 3:
                if (useTimePreference == null) return;
                useTimePreference.showDialogWhenReady(appContext);
                break;
            case 4:
                if (bellPreference == null) return;
                bellPreference.showBellDialog2(appContext);
                break;
            case 6:
                ReminderUtils.showToast(100L, getString(R.string.settings_check_tts_my_summary), Toast.LENGTH_LONG, appContext);
                // Opens the system text-to-speech settings screen by its action string. The toast
                // just before it explains why the user is being sent there.
                startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"), 0);
                break;
            case 8:
                if (useTimePreference == null) return;
                useTimePreference.showDialogWhenReady(appContext);
                break;
            case 9:
                if (useTimePreference == null) return;
                useTimePreference.showDialogWhenReady(appContext);
                break;
            case 15:
                startActivity(new Intent(appContext, DeskClock.class));
                break;
            case 16:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.addCategory(Intent.CATEGORY_DEFAULT);
                // The shared text is the localized message followed by the store link built from
                // this package name.
                String sharingBody = appContext.getString(R.string.share_app_content) +
                        "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
                send.putExtra(Intent.EXTRA_TEXT, sharingBody);
                send.setType("text/plain");
                startActivity(Intent.createChooser(
                        send, appContext.getString(R.string.default_settings_share_title)));
                break;
            case 17:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
                appContext.startActivity(i);
                break;
            case 19:
                Intent intentOtherApp = new Intent(Intent.ACTION_VIEW);
                intentOtherApp.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                appContext.startActivity(intentOtherApp);
                break;
            case 20:
                if (textOfDefaultPreference == null) return;
                textOfDefaultPreference.showEditDialog();
                break;
            case 21:
                if (textOfDefaultPreference == null) return;
                textOfDefaultPreference.showEditDialog();
                break;
            case 22:
                if (textOfDefaultPreference == null) return;
                textOfDefaultPreference.showEditDialog();
                break;
            case 23:
                if (textOfDefaultPreference == null) return;
                textOfDefaultPreference.showEditDialog();
                break;
            case 24:
                if (textOfDefaultPreference == null) return;
                textOfDefaultPreference.showEditDialog();
                break;
            case 25:
                if (textOfDefaultPreference == null) return;
                textOfDefaultPreference.showEditDialog();
                break;
        }
    }

    /**
     * Turns the reminder off. The UI is switched first and alarms are disabled on a background
     * thread, so the steps after executeOnExecutor run before that thread finishes.
     */
    private void turnAppOff() {
        AppLogger.logError("[SettingsActivity] doAppOffBehavior()");
        ReminderUtils.doVibAppOff2(appContext);
        ReminderUtils.showToast(10L, appContext.getString(R.string.hourly_speaking_set_off), Toast.LENGTH_LONG, appContext);
        ReminderUtils2.isAppOn = true;
        bindPreferences();
        masterSwitch.setChecked(false);
        fab.setImageResource(R.drawable.ic_power_settings_new_white_24dp);
        masterSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_raster_48, 0, 0, 0);
        try {
            // The task exists only to run disableAllAlarms off the main thread. onPostExecute runs
            // back on the main thread, which makes it the place to reset upgradingOrRestoring and
            // redraw the icons once alarms are gone.
            appOffTask = new AsyncTask() {
                protected Object doInBackground(Object[] voids) {
                    useTimePreference.disableAllAlarms();
                    return null;
                }

                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    UseTimePreference.upgradingOrRestoring = false;
                    updateIcons();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleRefresh(false);
        finishApp2();
        // The notification is cleared only when the notification bar setting is off.
        if (!ReminderUtils.isNotiBarOn(appContext))
            ReminderUtils.clearNotification(appContext); // Do not cancel indicator notification
        appActivated = false;
        if (alarmManager != null) alarmManager.cancel(alarmIntent);
        finishing = false;
        // Every preference field below must be non-null here. A single unbound preference throws,
        // and the isActivated flag is then never written.
        textOfDefaultPreference.setEnabled(false);
        useTimePreference.setEnabled(false);
        hourlyTextPreference.setEnabled(false);
        minutelyPreference.setEnabled(false);
        intervalPreference.setEnabled(false);
        bellPreference.setEnabled(false);
        textOfRepeatPreference.setEnabled(false);
        systemVolumePreference.setEnabled(false);
        voicePreference.setEnabled(false);
        volumeSpeakPreference.setEnabled(false);
        fadeOutPreference.setEnabled(false);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putBoolean("isActivated", false);
        // commit writes synchronously, so isActivated is false on disk before this method returns.
        editor.commit();
    }

    /**
     * The first call inflates the layout and runs onCreateBehavior exactly once per instance.
     * Later calls only rebind the preferences to the existing view.
     */
    private void showSettingsLayout() {
        if (contentView == null) {
            layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.settings_wraper_layout, null);
            setContentView(contentView);
            bindPreferences();
            onCreateBehavior();
        } else {
            bindPreferences();
        }
    }

    private void showOpenSourceDialog() {
        ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<OPEN SOURCE>", "go opensource");
        LayoutInflater l = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = l.inflate(R.layout.z_opensource_license, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(appContext);
        // The button and the dismiss listener both cancel, so every way of closing the dialog
        // takes the same path.
        adb.setPositiveButton(appContext.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                d.cancel();
            }
        });
        adb.setCancelable(true);
        adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                d.cancel();
            }
        });
        adb.setView(v);
        adb.show();
    }

    /**
     * When needToClear is true, no toast is shown for any id. Ids not listed below are ignored.
     */
    private void announceSettingChange(int id, boolean b, boolean needToClear) {
        if (!needToClear) {
            switch (id) {
                case R.id.header_speak_default_sentence_button:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_do_speak_sentence_behavior), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_do_not_speak_sentence_behavior), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_vibration:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.setting_vib_summary_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.setting_vib_summary_off), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_vib_mode_speak:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_vib_mode_speak_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_vib_mode_speak_off), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_silence_mode_speak:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_silence_mode_speak_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_silence_mode_speak_off), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                // For the in-call setting, a true value shows the "off" summary and a false value
                // shows the "on" summary.
                case R.id.key_setting_in_call:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.setting_in_call_summary_off), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.setting_in_call_summary_on), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_speak_time:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_do_speak_time_summary_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_do_speak_time_summary_off), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_am_pm:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_am_pm_summary_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_am_pm_summary_off), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_24_clock:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_24_clock_summary_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        // The 24-hour "off" toast is shown only when the AM/PM box is unchecked,
                        // so amPmCheckBox must be bound before this case can run.
                        if (amPmCheckBox.isChecked() == false) {
                            ReminderUtils.showToast(100L,
                                    getString(R.string.settings_24_clock_summary_off), Toast.LENGTH_SHORT, appContext);
                        }
                    }
                    break;
                case R.id.key_setting_noti_bar:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_noti_bar_summary_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_noti_bar_summary_off), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_noti_bar_led:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_noti_bar_led_summary_on), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_noti_bar_led_summary_off), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
                case R.id.key_setting_system_volume:
                    if (b) {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_volume_media_summary), Toast.LENGTH_SHORT, appContext);
                    } else {
                        ReminderUtils.showToast(100L,
                                getString(R.string.settings_volume_app_summary), Toast.LENGTH_SHORT, appContext);
                    }
                    break;
            }
        }
    }

    /**
     * The FAB tag holds a Boolean: true while a preview is playing, false while it is stopped. The
     * initial tag is fabState, which is false.
     */
    private void setupFab(final FloatingActionButton fab) {
        fab.setTag(fabState);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAppOn = ReminderUtils.isAppOn(appContext);
                AppLogger.logError("[SettingsActivity] mFab isAppOn: " + isAppOn + " (Boolean)mFab.getTag() = " + (Boolean) fab.getTag());
                if (isAppOn) {
                    // The first press creates the preview and starts it after a 600 ms delay.
                    // Later presses toggle between resuming and stopping the same SpeechPreview
                    // instance.
                    if (preview == null) {
                        fab.setTag(new Boolean(true));
                        if (headerImageButton != null)
                            headerImageButton.setImageResource(R.drawable.ic_pause_white_24dp);
                        preview = new SpeechPreview(appContext, fab, view, false, false);
                        ReminderUtils2.startPreviewProgress(600L, preview, SettingsActivity.this);
                    } else {
                        if (((Boolean) fab.getTag()).booleanValue() == false) { // is STOP
                            fab.setTag(new Boolean(true));
                            if (headerImageButton != null)
                                headerImageButton.setImageResource(R.drawable.ic_pause_white_24dp);
                            preview.startPreview(false, false, false);
                            SpeechPreview.setPreviewing(false);
                        } else { // currently START
                            fab.setTag(new Boolean(false));
                            if (headerImageButton != null)
                                headerImageButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            preview.stopPreview();
                        }
                    }
                    // The summary is refreshed after every press while the app is on, whatever the
                    // toggle did.
                    textOfDefaultPreference.setSummary(textOfDefaultPreference.getSummaryText());
                } else { // APP_OFF
                    // When the app is off, a press turns it on. The switch is checked and the on
                    // state is saved before activateApp runs.
                    masterSwitch.setChecked(true);
                    ReminderUtils.saveAppOnOff(appContext, true);
                    activateApp(true);
                }
            }
        });
    }

    private void setupToolbar(Toolbar toolbar) {
        getAppCompatDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Each key is stored in its own preferences file, named after the key, in private mode (0). A
     * reader must open the same file name to see the value.
     */
    private void saveIntPref(String key, int i) {
        SharedPreferences.Editor edits = getSharedPreferences(key, 0).edit();
        edits.putInt(key, i);
        edits.commit();
    }

    /**
     * Same layout as saveIntPref: one private file per key, written synchronously with commit.
     */
    private void saveBooleanPref(String key, boolean b) {
        SharedPreferences.Editor edits = getSharedPreferences(key, 0).edit();
        edits.putBoolean(key, b);
        edits.commit();
    }

    /**
     * Only forwards to setSpeakTimeButton.
     */
    private void applyState(boolean b, boolean needClear) {
        setSpeakTimeButton(b, needClear);
    }

    private void shareApp(boolean postLint, boolean quickBarAction) {
        ReminderUtils.showToast(10L, appContext.getString(R.string.quick_bar_rate_share_toast),
                Toast.LENGTH_SHORT, appContext);
        Intent send = new Intent(Intent.ACTION_SEND);
        String sharingBody = appContext.getString(R.string.share_app_content) +
                "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.putExtra(Intent.EXTRA_TEXT, sharingBody);
        send.setType("text/plain");
        startActivity(Intent.createChooser(send, appContext.getString(R.string.default_settings_share_title)));
        // The analytics category falls back in this order: quick bar first, then menu, then
        // drawer. For example, a call with both flags true is counted as "[QUICK]".
        String category = "[DRAWER]";
        if (quickBarAction == true) category = "[QUICK]";
        else if (postLint == true) category = "[MENU]";
        ReminderUtils.sendAnalyticsEvent(appContext, category, "<SHARE>", "go sharing");
    }

    private void rateOnPlayStore(final boolean postLint, final boolean quickBarAction) {
        ReminderUtils.showToast(10L, appContext.getString(R.string.moving_play_store), Toast.LENGTH_SHORT, appContext);
        // The store is opened 500 ms later on the main looper, so the toast has time to appear
        // before the activity switch.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
                appContext.startActivity(i);
                // Assignment order sets the precedence: the quick-bar check comes last and wins
                // over the menu, matching shareApp.
                String category2 = "[DRAWER]";
                if (postLint == true) category2 = "[MENU]";
                if (quickBarAction == true) category2 = "[QUICK]";
                ReminderUtils.sendAnalyticsEvent(appContext, category2, "<SWEET STARS>", "*****");
            }
        }, 500);
    }
}
