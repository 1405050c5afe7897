package com.evtavo.hourlyreminder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmItem;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.FadeOutPreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfBellPreference;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

/**
 * Settings screen that wires the master switch, the floating button and the reminder preferences,
 * and handles first-launch seeding and one-time migrations.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
        AbsListView.OnScrollListener {


    public SharedPreferences preferences;
    public boolean isReminderOn;

    public static Context appContext = null;

    /**
     * Shared across the app and mirrors the on/off state last shown. showPlayState sets it true
     * and showStopState sets it false.
     */
    public static boolean appActivated = false;


    LinearLayout headerLayout = null;
    LinearLayout contentLayout = null;
    LinearLayout footerLayout = null;
    LinearLayout bottomLayout = null;

    RelativeLayout relativeLayout = null;

    public static FloatingActionButton fab = null;

    public static SwitchCompat masterSwitch = null;

    public static AppCompatImageButton sharedImageButton = null;
    public AppCompatImageButton primaryImageButton = null;
    AppCompatImageButton leftImageButton = null;
    AppCompatImageButton rightImageButton = null;
    public AppCompatImageButton topImageButton = null;
    public AppCompatImageButton bottomImageButton = null;
    AppCompatImageButton centerImageButton = null;

    public static boolean isFirstEnter = true;

    public static UseTimePreference useTimePreference = null;
    public static TextOfDefaultPreference textOfDefaultPreference = null;
    public static TextOfHourlyPreference hourlyTextPreference = null;

    public static VolumeSpeakPreference volumeSpeakPreference = null;
    public static VolumeOfBellPreference volumeOfBellPreference = null;
    public static FadeOutPreference fadeOutPreference = null;
    public static VolumeOfSystemPreference systemVolumePreference = null;
    public static VoicePreference voicePreference = null;

    public MinutelyPreference minutelyPreference = null;
    public IntervalPreference intervalPreference = null;
    public BellPreference bellPreference = null;
    public TextOfRepeatPreference textOfRepeatPreference = null;

    /**
     * Key under which the chosen theme colour is stored. It is read when the screen view is
     * reported.
     */
    public static String themeKey = "app_theme";




    /**
     * Order matters here. Stored defaults and migrations run before initializeSettings, and fab is
     * assigned before showPlayState or showStopState dereference it.
     */
    private void onCreateBehavior() {

        initActionBarSwitch();

        ReminderUtils.registerHeadSetReceiver(getApplicationContext());
        ReminderUtils.registerBlueToothReceiver(getApplicationContext());

        prepareInterstitialAd2();

        // appContext is static and is used without a null check, so it must already be set when
        // this runs.
        ReminderUtils.sendScreenView("<CURRENT THEME COLOR> " + ReminderUtils.getStringPreferenceOr(themeKey, "", appContext) + ", "
                        +  appContext.getResources().getConfiguration().locale.getCountry(), appContext);


        // The flag defaults to true when absent, so a fresh install takes the first-launch branch.
        boolean firstEnter = ReminderUtils.getBoolPreference("is_first_enter_app", true, appContext);
        isFirstEnter = firstEnter;

        if (firstEnter) {

            // On first launch the reminder starts on only if the default speak preference is true.
            // If that preference is absent it starts off.
            boolean isSetSpeaker = ReminderUtils.getDefaultBoolPreference("key_settings_speak", false, appContext);
            ReminderUtils.saveAppOnOff(appContext, isSetSpeaker);


            AppLogger.logError("[SettingsActivity] doOnCreateBehavior IS_FIRST_ENTER_APP = " + isFirstEnter);

            //set default text here from resources
            ReminderUtils.savePreferenceString("mon_hourly_text_8", appContext.getString(R.string.hourly_text_default_8_am), appContext);
            ReminderUtils.savePreferenceString("tue_hourly_text_8", appContext.getString(R.string.hourly_text_default_8_am), appContext);
            ReminderUtils.savePreferenceString("wed_hourly_text_8", appContext.getString(R.string.hourly_text_default_8_am), appContext);
            ReminderUtils.savePreferenceString("thu_hourly_text_8", appContext.getString(R.string.hourly_text_default_8_am), appContext);
            ReminderUtils.savePreferenceString("fri_hourly_text_8", appContext.getString(R.string.hourly_text_default_8_am), appContext);
            ReminderUtils.savePreferenceString("sat_hourly_text_8", appContext.getString(R.string.hourly_text_default_8_am), appContext);
            ReminderUtils.savePreferenceString("sun_hourly_text_8", appContext.getString(R.string.hourly_text_default_8_am), appContext);


            ReminderUtils.savePreferenceString("mon_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
            ReminderUtils.savePreferenceString("tue_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
            ReminderUtils.savePreferenceString("wed_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
            ReminderUtils.savePreferenceString("thu_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
            ReminderUtils.savePreferenceString("fri_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
            ReminderUtils.savePreferenceString("sat_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
            ReminderUtils.savePreferenceString("sun_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);

            ReminderUtils.savePreferenceString("mon_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
            ReminderUtils.savePreferenceString("tue_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
            ReminderUtils.savePreferenceString("wed_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
            ReminderUtils.savePreferenceString("thu_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
            ReminderUtils.savePreferenceString("fri_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
            ReminderUtils.savePreferenceString("sat_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
            ReminderUtils.savePreferenceString("sun_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);



            movePrefToDrawer3();

        } else {
            //second enter here
            if (ReminderUtils.getBoolPreference("is_second_enter_app", true, appContext)) {

                // A later launch only fills the 12 and 21 o'clock texts that are still empty. It
                // never overwrites user text and never reseeds the 8 o'clock texts.
                if (ReminderUtils.getStringPreference("mon_hourly_text_12", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("mon_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("tue_hourly_text_12", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("tue_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("wed_hourly_text_12", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("wed_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("thu_hourly_text_12", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("thu_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("fri_hourly_text_12", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("fri_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("sat_hourly_text_12", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("sat_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("sun_hourly_text_12", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("sun_hourly_text_12", appContext.getString(R.string.hourly_text_default_12_pm), appContext);
                }



                if (ReminderUtils.getStringPreference("mon_hourly_text_21", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("mon_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("tue_hourly_text_21", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("tue_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("wed_hourly_text_21", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("wed_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("thu_hourly_text_21", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("thu_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("fri_hourly_text_21", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("fri_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("sat_hourly_text_21", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("sat_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
                }

                if (ReminderUtils.getStringPreference("sun_hourly_text_21", appContext).equalsIgnoreCase("")) {
                    ReminderUtils.savePreferenceString("sun_hourly_text_21", appContext.getString(R.string.hourly_text_default_9_pm), appContext);
                }


                // Cleared here so this refill block runs at most once per install.
                ReminderUtils.savePreferenceBool("is_second_enter_app", false, appContext);
            }
        }

        // showPlayState and showStopState call fab.setImageResource without a null check, so fab
        // must be found before either runs.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        setupFab(fab);

        checkShortcutInstalled();

        // showStopState dereferences every preference field without a null check, so they must be
        // non-null by the time it runs.
        initializeSettings();

        boolean isOnOff = ReminderUtils.isAppOn(appContext);
        AppLogger.logError("[SettingsActivity] doOnCreateBehavior isAppOn = " + isOnOff + " justFirstEnter = " + firstEnter);
        if (isOnOff) {
            // On first launch with the reminder on, activateApp(true) runs instead of only
            // reflecting the stored state.
            if (firstEnter) {
                activateApp(true);
            } else {
                // The switch is set 10 ms later on the main thread, so the change lands after this
                // method returns. masterSwitch must be non-null by then.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.masterSwitch.setChecked(true);
                        handler.removeCallbacks(this);
                    }
                }, 10L);
                showPlayState();
            }
            if (fab != null) {
                fab.a();
            }
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsActivity.masterSwitch.setChecked(false);
                    handler.removeCallbacks(this);
                }
            }, 10L);
            showStopState();
        }

        if (!firstEnter && !ReminderUtils.getStringPreferenceOr("app_version", "", appContext).equalsIgnoreCase("3.1.3")) {
            // no update step for this case
        }

        // One-time migration for data stored by version "3.1.3": the old boolean
        // silent-during-music setting becomes a value of the music-control list.
        if (ReminderUtils.getStringPreferenceOr("app_version", "", appContext).equalsIgnoreCase("3.1.3")) {

            SharedPreferences silentDuringMusic = appContext.getSharedPreferences("key_settings_silent_during_music", Context.MODE_PRIVATE);

            AppLogger.logError("[SettingsActivity] checkUpdate pref = " + silentDuringMusic);

            if (silentDuringMusic != null) {
                //silentDuringMusic exist
                boolean isSilentDuringMusic = ReminderUtils.isSilentDuringMusic(appContext);

                ReminderUtils.removePreference2("key_settings_silent_during_music", appContext);

                MusicControlPreference музыкУправленийPreference = (MusicControlPreference)findPreference("key_settings_music_control");

                // Silent during music maps to "1", and anything else maps to "3". The summary is
                // then refreshed to the entry shown for that value.
                музыкУправленийPreference.setValue(isSilentDuringMusic ? "1":"3");

                музыкУправленийPreference.setSummary(музыкУправленийPreference.getEntry());

            }
        }


        // Stamping the version after the check means the "3.1.3" migration cannot run again on the
        // next launch.
        ReminderUtils.savePreferenceString("app_version", "3.1.9", appContext);


        // The flag is cleared before the alarm is built, so the default alarm is seeded once even
        // if a later step throws.
        if (ReminderUtils.getBoolPreference("is_first_26_alarm", true, getApplicationContext())) {
            ReminderUtils.savePreferenceBool("is_first_26_alarm", false,  getApplicationContext());

            AlarmItem alarmItem = new AlarmItem();

            // Default alarm with id 26 at 07:30, enabled for day indexes 0 to 4. Its spoken text
            // is stored under "26_speaking_text_for_alarm", a key built from the id.
            alarmItem.id = 26;
            alarmItem.hour = 7;
            alarmItem.minute = 30;
            alarmItem.days.setDayEnabled(0, true);
            alarmItem.days.setDayEnabled(1, true);
            alarmItem.days.setDayEnabled(2, true);
            alarmItem.days.setDayEnabled(3, true);
            alarmItem.days.setDayEnabled(4, true);

            ReminderUtils.savePreferenceString(alarmItem.id+"_speaking_text_for_alarm", appContext.getString(R.string.good_morning), getApplicationContext());

            AlarmStore.saveAlarm(getApplicationContext(), alarmItem);

        }


    }

    /**
     * Marks the app active and shows the play icon. Unlike showStopState, it leaves the
     * preferences' enabled state and the receivers untouched.
     */
    private void showPlayState() {
        fab.setImageResource(android.R.drawable.ic_media_play);

        appActivated = true;
        if (fab != null) {
            fab.a();
        }
    }

    /**
     * Unregisters the headset and Bluetooth receivers registered in onCreateBehavior, then
     * disables every reminder preference to match appActivated being false.
     */
    private void showStopState() {
        fab.setImageResource(R.drawable.ic_power_settings_new_white_24dp);
        ReminderUtils.unregisterHeadSetReceiver(getApplicationContext());
        ReminderUtils.unregisterBlueToothReceiver(getApplicationContext());
        appActivated = false;
        volumeSpeakPreference.setEnabled(appActivated);
        bellPreference.setEnabled(appActivated);
        volumeOfBellPreference.setEnabled(appActivated);
        fadeOutPreference.setEnabled(appActivated);
        systemVolumePreference.setEnabled(appActivated);
        voicePreference.setEnabled(appActivated);
        useTimePreference.setEnabled(appActivated);
        hourlyTextPreference.setEnabled(appActivated);
        textOfDefaultPreference.setEnabled(appActivated);
        minutelyPreference.setEnabled(appActivated);
        intervalPreference.setEnabled(appActivated);
        textOfRepeatPreference.setEnabled(appActivated);
        updateIcons();

        showFirstDescriptionDialog2();
    }

    /**
     * Reads its own preferences file, separate from the app's other settings. Despite its name,
     * isReminderOn holds the shortcut-installed flag here.
     */
    private void checkShortcutInstalled() {
        preferences = getSharedPreferences("SHORTCUT_INSTALLED_FIRST_TIME", Context.MODE_PRIVATE);
        isReminderOn = preferences.getBoolean("isInstalled_ShortCut", false);
        AppLogger.logInfo("[SettingsActivity] isInstalled_ShortCut: " + isReminderOn);
        if (!isReminderOn) {
            // While no shortcut is recorded, the dialog show count is reset to 1 on every call.
            saveIntPref("never_show_dialog_show_count", 1);
        }
    }

}
