package com.evtavo.hourlyreminder.ui;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.FadeOutPreference;
import com.evtavo.hourlyreminder.preference.InAppOfPurchasePreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.preference.SeekBarOfDelayPreference;
import com.evtavo.hourlyreminder.preference.SeekBarSpeedPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfBellPreference;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AdManager;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.google.android.gms.ads.InterstitialAd;
import java.util.List;
import java.util.Locale;

/**
 * Settings screen built from preference XML. Many fields are static so other classes can reach the
 * preferences and toolbar widgets of the most recently created instance. Nothing clears them
 * except the few reset in onDestroy.
 */
public class SettingsActivity extends PreferenceActivity implements
        AbsListView.OnScrollListener,
        Preference.OnPreferenceChangeListener {

    /**
     * Assigned to this in onCreate. A newer instance overwrites them, and code reading them before
     * any onCreate sees null.
     */
    public static Context appContext = null;
    public static Activity activity = null;

    public static FloatingActionButton fab = null;

    public SharedPreferences preferences;
    public View contentView = null;

    public static UseTimePreference useTimePreference = null;
    public static TextOfDefaultPreference textOfDefaultPreference = null;
    public static TextOfHourlyPreference hourlyTextPreference = null;

    public static VolumeSpeakPreference volumeSpeakPreference = null;
    public static VolumeOfBellPreference volumeOfBellPreference = null;
    public static FadeOutPreference fadeOutPreference = null;
    public static VolumeOfSystemPreference systemVolumePreference = null;
    public static VoicePreference voicePreference = null;

    public static InAppOfPurchasePreference inAppOfPurchasePreference = null;

    public static MenuItem switchMenuItem = null;
    public static SwitchCompat masterSwitch = null;

    public static MenuItem adsMenuItem = null;
    public static AppCompatImageButton changeStyleButton = null;

    public static MenuItem helpMenuItem = null;

    public static AppCompatImageButton helpInfoButton = null;

    public MinutelyPreference minutelyPreference = null;
    public IntervalPreference intervalPreference = null;
    public BellPreference bellPreference = null;
    public SeekBarOfDelayPreference delayPreference = null;
    public TextOfRepeatPreference textOfRepeatPreference = null;

    public SeekBarSpeedPreference seekBarSpeedPreference = null;

    public static InterstitialAd interstitialAd = null;

    static Toolbar toolbar = null;

    /**
     * Reset to false in onDestroy so a later instance does not inherit a stale dialog flag.
     */
    public static boolean isOnDialogShown = false;

    LayoutInflater layoutInflater = null;

    LinearLayout bottomBar = null;
    LinearLayout footerLayout = null;

    /**
     * When true, the next inflation pass replaces contentView. It is cleared right after
     * inflating.
     */
    private boolean isThemeChanged = false;


    AppCompatImageButton leftButton = null;
    AppCompatImageButton rightButton = null;
    AppCompatImageButton alarmButton = null;

    TextView statusText = null;

    ActionBarDrawerToggle drawerToggle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and before any view is inflated. Views
        // created earlier would keep the old theme.
        ReminderUtils2.applyThemeToActivity(this);

        // An exception from super.onCreate is only printed, and creation carries on with the rest
        // of setup.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appContext = this;
        activity = this;

        try {
            setNewsSubscription(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Either the no-ads entitlement or the all entitlement loads settings_remove_ads. Only a
        // user with neither gets the full settings XML.
        boolean isRemovedAds = InAppPurchaser.Entitlements.hasNoAds(appContext);
        AppLogger.logError("[SettingsActivity] onCreate() isRemovedAds " + isRemovedAds);

        if (!isRemovedAds && !InAppPurchaser.Entitlements.hasAll(appContext)) {
            addPreferencesFromResource(R.xml.settings);
        } else {
            addPreferencesFromResource(R.xml.settings_remove_ads);
        }

        // Keys must match the loaded XML. findPreference returns null for a key missing from it,
        // so any of these fields can end up null depending on which XML was chosen above.
        minutelyPreference = (MinutelyPreference) findPreference("key_setting_minutes");

        textOfDefaultPreference = (TextOfDefaultPreference) findPreference("key_settings_speak_text_front");
        useTimePreference = (UseTimePreference) findPreference("key_settings_multi_usetime");

        hourlyTextPreference = (TextOfHourlyPreference) findPreference("key_setting_hourly_text");

        volumeSpeakPreference = (VolumeSpeakPreference) findPreference("key_settings_volume");

        seekBarSpeedPreference = (SeekBarSpeedPreference) findPreference("key_settings_speed");

        inAppOfPurchasePreference = (InAppOfPurchasePreference) findPreference("key_settings_in_app");

        bellPreference = (BellPreference) findPreference("key_setting_bell");

        volumeOfBellPreference = (VolumeOfBellPreference) findPreference("key_settings_volume_notification");

        fadeOutPreference = (FadeOutPreference) findPreference("key_settings_fade_out");
        systemVolumePreference = (VolumeOfSystemPreference) findPreference("key_settings_volume_system");
        voicePreference = (VoicePreference) findPreference("key_settings_voice");

        delayPreference = (SeekBarOfDelayPreference) findPreference("key_settings_speaking_delay");

        intervalPreference = (IntervalPreference) findPreference("key_setting_interval");
        textOfRepeatPreference = (TextOfRepeatPreference) findPreference("key_setting_repeat");

        // Taken from the activity context so inflated views resolve attributes against the theme
        // applied at the start of onCreate.
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (!"inapp".equals("pro")) {
            // A fresh instance starts with contentView null, so the wrapper layout is always
            // inflated here on first creation.
            if (contentView == null || isThemeChanged) {
                contentView = layoutInflater.inflate(R.layout.settings_wraper_layout, null);
                isThemeChanged = false;
            }
        } else {
            if (contentView == null || isThemeChanged) {
                contentView = layoutInflater.inflate(R.layout.settings_wraper_layout, null);
                isThemeChanged = false;
            }
        }

        Window window = activity.getWindow();

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared, or
        // setStatusBarColor below has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = appContext.getTheme();
        // With resolveRefs true, typedValue.data holds the final ARGB colour even when the
        // attribute points at a colour resource.
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        int color = typedValue.data;

        if (ReminderUtils2.isLollipopOrLater()) {
            window.setStatusBarColor(color);
        }
        setContentView(contentView);

        onCreateBehavior();
        initToolbarListView2();

        AppLogger.logError("[SettingsActivity] onCreate finished <----");
    }

    /**
     * Builds the three toolbar action views and wires their listeners. The static toolbar field is
     * not assigned here and must already be non-null, because it is used directly further down.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        AppLogger.logError("[SettingsActivity] onCreateOptionsMenu()");

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The cast requires ic_more_vert_white_24dp to be a bitmap resource. getDimension returns
        // pixels as a float, truncated by the cast. For example, 24dp at density 2.0 gives a 48 by
        // 48 bitmap.
        BitmapDrawable bd = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.ic_more_vert_white_24dp));
        Bitmap b = bd.getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b,
                (int) getResources().getDimension(R.dimen.drawer_size),
                (int) getResources().getDimension(R.dimen.drawer_size), true);

        BitmapDrawable resizedDrawable = new BitmapDrawable(getResources(), bitmapResized);

        // setActionView replaces each item's view with a custom layout. The casts below require
        // each layout's root to be a RelativeLayout.
        switchMenuItem = menu.findItem(R.id.myswitch);
        switchMenuItem.setActionView(R.layout.custom_switch_toolbar);

        adsMenuItem = menu.findItem(R.id.myPallete);
        adsMenuItem.setActionView(R.layout.custom_pallete_toolbar);

        helpMenuItem = menu.findItem(R.id.helpInfo);
        helpMenuItem.setActionView(R.layout.custom_help_info_toolbar);


        RelativeLayout item = (RelativeLayout) switchMenuItem.getActionView();

        masterSwitch = (SwitchCompat) item.findViewById(R.id.switchForActionBar);

        item = (RelativeLayout) adsMenuItem.getActionView();

        // The palette and help layouts both use the id buttonForActionBar. Each lookup is scoped
        // to its own action view, so they resolve to two different buttons.
        changeStyleButton = (AppCompatImageButton) item.findViewById(R.id.buttonForActionBar);

        RelativeLayout item2 = (RelativeLayout) item.findViewById(R.id.switchView);

        item = (RelativeLayout) helpMenuItem.getActionView();

        helpInfoButton = (AppCompatImageButton) item.findViewById(R.id.buttonForActionBar);


        changeStyleButton.setImageResource(R.drawable.ic_alarm_add_white_24dp);

        ReminderUtils2.setBackgroundCompat(changeStyleButton, ReminderUtils2.createRoundedGradient(appContext,
                GradientDrawable.Orientation.TOP_BOTTOM));

        ReminderUtils2.setBackgroundCompat(helpInfoButton, ReminderUtils2.createRoundedGradient(appContext,
                GradientDrawable.Orientation.TOP_BOTTOM));

        boolean isAppOn = ReminderUtils.isAppOn(appContext);
        AppLogger.logError("[SettingsActivity] onCreateOptionsMenu  isAppOn = " + isAppOn + " mAppOnOffSwitch = " + masterSwitch);
        // The switch state is applied shortly after the menu has been built
        if (isAppOn) {

            // Runs 50 ms later on the main thread. removeCallbacks(this) only drops other pending
            // copies of this runnable, because the running one is already dequeued.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    masterSwitch.setChecked(true);
                    handler.removeCallbacks(this);
                }
            }, 50L);

        } else {

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    masterSwitch.setChecked(false);
                    handler.removeCallbacks(this);
                }
            }, 50L);
        }


        // setChecked does not fire an OnClickListener. Only a user tap reaches onAppOnOffClicked,
        // not the delayed state sync above.
        masterSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppOnOffClicked();
            }
        });

        changeStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logError("[SettingsActivity] mChangeStyleButton()");
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.flashBackgroundPair(changeStyleButton, ReminderUtils2.getPrimaryColor(appContext), ReminderUtils2.getDeepColor2(appContext), appContext);
                openAlarmClock();
            }
        });

        helpInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logError("[SettingsActivity] mHelpInfoButton()");
                ReminderUtils.doVibTwice2(appContext);
                ReminderUtils2.flashBackgroundPair(helpInfoButton, ReminderUtils2.getPrimaryColor(appContext), ReminderUtils2.getDeepColor2(appContext), appContext);
                showWarningDialog();
            }
        });

        toolbar.setOverflowIcon(resizedDrawable);

        ReminderUtils2.setBackgroundCompat(toolbar, ReminderUtils2.createShapeGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM,
                ReminderUtils2.getDeepColor2(appContext),
                0,
                0));

        // The listener is set on the toolbar itself. Returning true consumes the click; unmatched
        // ids and the two final branches fall through to false.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                AppLogger.logError("[SettingsActivity] onCreateOptionsMenu id = " + id + " item = " + item);

                if (id == R.id.action_help) {
                    showHelpDialog(appContext);
                    return true;

                } else if (id == R.id.action_update_info) {
                    showUpgradeDialog();
                    Locale locale = appContext.getResources().getConfiguration().locale;
                    ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<GO Update Information> on menu", locale.getCountry());

                    return true;
                } else if (id == R.id.action_get_real_beta) {

                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/apps/testing/com.evtavo.hourlyreminder"));
                    startActivity(i);

                    Locale locale = appContext.getResources().getConfiguration().locale;
                    ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<GO BETA> on menu", locale.getCountry());

                    return true;

                } else if (id == R.id.action_email){

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");

                    Locale locale = appContext.getResources().getConfiguration().locale;
                    String manufacture = Build.MANUFACTURER + ": " + Build.MODEL;
                    PackageInfo pInfo = null;
                    try {
                        pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    String version = pInfo.versionName;
                    int verCode    = pInfo.versionCode;

                    String engine = appContext.getString(R.string.settings_menu_email_tts);

                    // Any failure while querying the engine leaves engine at the fallback string
                    // or at whatever was appended before the failure.
                    try {
                        if(SpeakingTts.tts != null) {
                            List<TextToSpeech.EngineInfo> engineInfo = SpeakingTts.tts.getEngines();
                            engine = engineInfo.toString();

                            engine += "\n" + "[Default Engine] " + SpeakingTts.tts.getDefaultEngine().toString();
                            // getDefaultLanguage exists only from API 18. Older versions append an
                            // empty string after the label.
                            engine += "\n" + "[Default Language] " + ((Build.VERSION.SDK_INT >= 18) ? SpeakingTts.tts.getDefaultLanguage().toString() : "");
                            engine += "\n" + "[Speaking Language] " + SpeakingTts.tts.getLanguage().toString() + "\n";
                        }

                    } catch(Exception e){
                        e.printStackTrace();
                    }

                    String emailText = "";
                    // For non-Korean users, a fixed English body replaces the localized thanks
                    // string.
                    boolean bKorean = ReminderUtils.isKorean(appContext);

                    String bodyData = appContext.getString(R.string.settings_menu_email_thanks);

                    if(!bKorean){
                        bodyData = "1. If you want to see or hear the text as your country language. Please write the details here.\n" +
                                "e.g) Default text -> 기본문장, speak 13 -> 13 hundred, speak 1 -> 1時 etc... We will translate it\n" +
                                "\n" +
                                "2. If you are having problems using app or have some suggestions, just write the details here..\n" +
                                "\n" +
                                "Thank you for your feedback!!";

                    }

                    // The device block sits above the user-facing text so replies always carry
                    // locale, model, app version, SDK level and TTS details.
                    emailText  = "----------------------------------\n" +
                                 "[Country] " + locale + "\n" +
                                 "[Model] " + manufacture + "\n" +
                                 "[AppVersion] " + version + " , " + verCode + "\n" +
                                 "[OS Version] " +  Build.VERSION.SDK_INT +  "\n" +
                                 "[TTS Engine] " + engine +
                                 "\n----------------------------------\n" +
                                 appContext.getString(R.string.settings_menu_email_info) + "\n\n" + bodyData +
                                 "\n\n--------------------------------------\n\n";

                    // EXTRA_EMAIL must be a String array; a plain String is ignored by mail apps.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, appContext.getString(R.string.settings_menu_email_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, emailText);
                    startActivity(intent);

                    return true;
                }else if (id == R.id.action_licence) {
                    showOpenSourceDialog();

                    return true;
                } else if (id == R.id.action_get_beta) {

                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Points at a different package from this app, unlike the rate entry further
                    // down, which uses getPackageName().
                    intent.setData(Uri.parse("market://details?id=com.evtavo.hourlyremindera"));
                    appContext.startActivity(intent);

                    ReminderUtils.sendAnalyticsEvent(appContext, "[New App]", "<새 앱 받으러 가기 메뉴 >", "*****");
                    ReminderUtils.sendScreenView("새 앱 받으러 가기 - 메뉴", appContext);

                    return true;
                } else if (id == R.id.action_evtavo) {

                    Locale locale = appContext.getResources().getConfiguration().locale;
                    ReminderUtils.sendAnalyticsEvent(appContext, "[MENU[", "<GO More Apps> on menu", locale.getCountry());

                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                    appContext.startActivity(webIntent);

                    return true;

                } else if (id == R.id.action_share) {

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            appContext.getString(R.string.share_app_content) + "https://play.google.com/store/apps/details?id="+appContext.getPackageName());
                    sharingIntent.setType("text/plain");

                    // createChooser shows the picker every time, even when the user has a default
                    // handler for text/plain.
                    startActivity(Intent.createChooser(sharingIntent, appContext.getString(R.string.default_settings_share_title)));

                    ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<SHARE>", "go sharing");

                    return true;

                } else if (id == R.id.action_rate) {

                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
                    appContext.startActivity(intent);

                    ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<SWEET STARAS>", "*****");
                    return true;
                } else if (id == R.id.action_tts_engine) {

                    ReminderUtils.showToast(100L, getString(R.string.settings_check_tts_my_summary), 1, appContext);
                    // Opens the system TTS settings screen by action string, with request code 0.
                    Intent intent = new Intent("com.android.settings.TTS_SETTINGS");

                    startActivityForResult(intent, 0);

                    ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<ENGINE>", "go engine");

                    return true;
                } else if (id == R.id.action_tts_lang) {

                    // On first use the engine is created and ttsInitListener runs once
                    // initialisation completes. Otherwise the data check runs immediately. Either
                    // way the click returns false.
                    if(SpeakingTts.tts == null) {

                        SpeakingTts.tts = new TextToSpeech(appContext, ttsInitListener);

                    } else {
                        checkTtsData();
                    }

                }else if(id == R.id.myswitch){
                    AppLogger.logError("[SettingsActivity] onCreateOptionsMenu myswitch = ");

                }

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Releases shared state owned by this screen: billing helper, ads, static ad references and
     * the headset and Bluetooth receivers. It runs before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        getAppCompatDelegate().onDestroy();

        isOnDialogShown = false;

        InAppPurchaser.disposeBillingHelper();
        finishApp2();

        AdManager.destroyNativeAds();
        AdManager.bannerAdView = null;
        interstitialAd = null;

        ReminderUtils.unregisterHeadSetReceiver(appContext.getApplicationContext());
        ReminderUtils.unregisterBlueToothReceiver(appContext.getApplicationContext());

        // The alarm is stopped only when the music control value is 2 or more. Lower values leave
        // it running after the screen is gone.
        if (MusicControlPreference.getMusicControlValue2(getApplicationContext()) >= 2) {
            AlarmKlaxon.stopAlarm(appContext);
        }
        super.onDestroy();
    }

    /**
     * The drawer toggle gets the first chance at every item. drawerToggle must be assigned before
     * any item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
