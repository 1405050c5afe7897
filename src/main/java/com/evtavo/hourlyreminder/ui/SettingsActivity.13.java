package com.evtavo.hourlyreminder.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmClock;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.FadeOutPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.preference.SeekBarOfDelayPreference;
import com.evtavo.hourlyreminder.preference.SeekBarSpeedPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfBellPreference;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AdManager;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.tools.SpeechPreview;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.google.android.gms.ads.InterstitialAd;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

// Settings screen: lifecycle callbacks, preference handling, list scrolling
// and the header button icons.
public class SettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener ,AbsListView.OnScrollListener
{

    public static Context appContext = null;

    public static FloatingActionButton fab = null;

    public static UseTimePreference useTimePreference = null;
    public static TextOfDefaultPreference textOfDefaultPreference = null;
    public static TextOfHourlyPreference hourlyTextPreference = null ;
    public static VolumeSpeakPreference volumeSpeakPreference = null ;
    public static VolumeOfBellPreference volumeOfBellPreference = null ;
    public static FadeOutPreference fadeOutPreference = null ;
    public static VolumeOfSystemPreference systemVolumePreference = null ;
    public static VoicePreference voicePreference = null ;

    public static boolean adDismissed = false;

    public static InterstitialAd interstitialAd = null;


    static Toolbar toolbar = null;
    static View blinkView = null;
    public static SpeechPreview preview = null;

    public static boolean isOnDialogShown = false;

    int blinkColor ;

    public SharedPreferences prefs;

    public View contentView = null;
     public MinutelyPreference minutelyPreference = null;
    public IntervalPreference intervalPreference = null ;
    public BellPreference bellPreference = null ;
    public SeekBarOfDelayPreference delayPreference = null ;
    public TextOfRepeatPreference textOfRepeatPreference = null ;
    public SeekBarSpeedPreference seekBarSpeedPreference = null ;
    public InAppOfNativeAdsPreference nativeAdsPreference = null ;


    LinearLayout bottomBar = null;

    private AppCompatImageButton headerSpeakDefaultSentenceButton  = null;
    private AppCompatImageButton peopleButton  = null;
    private AppCompatImageButton sunnyButton = null;
    private AppCompatImageButton convenienceButton = null;
    AppCompatImageButton alarmButton  = null;
    AppCompatImageButton buttonX = null;
    public AppCompatImageButton clockButton = null;
    AppCompatImageButton headerMinutesButton = null ;
    AppCompatImageButton forwardButton  = null;
    public AppCompatImageButton timelapseButton = null;
    AppCompatImageButton menuButton  = null;
    public AppCompatImageButton voiceOverButton = null;
    public AppCompatImageButton musicNoteButton = null;
    AppCompatImageButton addAlarmButton  = null;



    public DiscreteSeekBar volumeSeekBar = null;
    public DiscreteSeekBar speedSeekBar = null;

    private DrawerLayout drawerLayout = null ;
    NavigationView navigationView = null ;

    BlinkAsyncTask blinkTask = null;

    @Override
    public void onPause()
    {

        super.onPause();

        AppLogger.logInfo("[SettingsActivity] onPause()");
        this.isOnDialogShown = true;

        AdManager.pauseNativeAds() ;

        // The blink is asked to stop after 2100, and the running blink task is also cancelled
        // further down, so it is ended both ways.
        stopBlinkAfter(2100);

        hideQuickBarCurrentStatus();

        if (getListView() != null)
            getListView().clearAnimation();

        if (this.contentView != null) {
            (this.contentView).clearAnimation();
            if((this.contentView).animate() != null)
                (this.contentView).animate().cancel();
        }

        AppLogger.logInfo("[SettingsActivity] onPause() mBlinkAsyncTask = "+ blinkTask);
        if (blinkTask != null)
        {
            blinkTask.onCancelled();
        }


        // Put back the saved background colour so a paused screen is not left in the middle of a
        // blink.
        if (this.blinkView != null)
        {
            this.blinkView.setBackgroundColor(blinkColor);
        }


        if (SettingsActivity.preview != null)
        {
            SettingsActivity.preview.stopSpeaking();
        }

        // Speech stops before the engine is shut down. A failure in any step is only logged, so
        // the remaining lifecycle work still runs.
        try {

            SpeakingTts.stopSpeaking(appContext);
            SpeakingTts.stopBellPlayer();
            SpeakingTts.cancelBellNotification2(100L);
            SpeakingTts.shutdownTts();

            if (SettingsActivity.preview != null) {
                SettingsActivity.preview.speaker = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {

            // The preview is always dropped, even when a stop call throws, so the next visit
            // builds a new one.
            SettingsActivity.preview = null;
        }

        ReminderUtils2.stopPreviewProgress();
        ReminderUtils2.updateMediumWidget(SettingsActivity.appContext);

        // The medium widget refreshes at once; the small and large widgets refresh 100 ms later on
        // the main thread. This runnable reads the static appContext, so that field must stay set
        // after pause.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    ReminderUtils2.updateSmallWidget(SettingsActivity.appContext);
                    ReminderUtils2.updateLargeWidget(SettingsActivity.appContext);

                    // The runnable removes itself so no copy of it stays queued on this handler.
                    handler.removeCallbacks(this);
                }
            }, 100L );

        // A music control value of 2 or more stops the alarm klaxon when the screen pauses; 0 and
        // 1 leave it playing.
        if (MusicControlPreference.getMusicControlValue2(getApplicationContext()) >= 2)
        {
            AlarmKlaxon.stop(appContext);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        AppLogger.logInfo("[SettingsActivity] onPostCreate()");

        // A failure in the post-create step, including the AppCompat delegate's, is logged instead
        // of ending the activity.
        try {
            super.onPostCreate(savedInstanceState);
            getAppCompatDelegate().onPostCreate(savedInstanceState);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        AppLogger.logInfo("[SettingsActivity] onPostResume()");

        super.onPostResume();

        getAppCompatDelegate().onPostResume();

            // The toolbar, list and drawer are set up again on every resume, not only when the
            // activity is created.
            initToolbarListView2();

        setupDrawer();



        // If the use-time preference still reports needsInit(), its open dialog is cancelled
        // rather than shown again after resume.
        if (useTimePreference != null && useTimePreference.getDialog() != null && useTimePreference.needsInit())
        {
            useTimePreference.getDialog().cancel();
        }
    }



    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Only the keys below get a new summary. The method always returns true, so every change
        // is accepted and saved.
        AppLogger.logInfo("[SettingsActivity] onPreferenceChange pref = " + preference.getKey() + " neValue = " + newValue);
        // Set summary to be the user-description for the selected value

        if ( "key_settings_speak_text_front".equals(preference.getKey()) ) {

            ((TextOfDefaultPreference) preference).setSummary((String) newValue);


            // With am/pm on, editing the default sentence also clears the 24-hour option, both in
            // the checkbox and in stored preferences, so the two are never left on together.
            if (ReminderUtils.getBoolPreference("key_setting_am_pm", false, this.appContext)) {
                CheckBoxPreference chk = (CheckBoxPreference) this.findPreference("key_setting_24_clock");
                Boolean mIs24Clock = chk.isChecked() == true;

                if (mIs24Clock) {

                    chk.setChecked(false);
                    ReminderUtils.savePreferenceBool("key_setting_24_clock", false, this.appContext);
                }
            }

        }
        else if( "key_setting_minutes".equals(preference.getKey())){



            (( (MinutelyPreference)preference )).setSummary(getString(R.string.default_speaking_manually_summary_1) + " " + newValue + getString(R.string.default_speaking_manually_summary_2));

        }
        else if( "key_setting_bell".equals(preference.getKey())) {

            (( (BellPreference)preference )).setSummary( (String ) newValue);

        }
        else if ("key_settings_volume_notification".equals(preference.getKey())) {

             BellPreference bellPref = (BellPreference) preference;

        }
        else if ("key_setting_speak_time".equals(preference.getKey())) {

        }
        else if ("key_setting_repeat".equals(preference.getKey())) {

            // String.valueOf turns a null value into the text "null" instead of throwing.
            String repeatString = String.valueOf(newValue);


            String fullString  = "";

            // Korean puts the quoted count before the summary text; other languages place it
            // between a front and a back string. For example, a value of 5 gives '5' inside the
            // sentence.
            if ( ReminderUtils.isKorean(this.appContext ) ) {
                fullString = "'" + repeatString + "'" + this.appContext.getString(R.string.timer_summary);

            } else {
                fullString = this.appContext.getString(R.string.timer_summary_front) + "'" + repeatString +"'"+ this.appContext.getString(R.string.timer_summary_back);
            }

            // A repeat value of 1 replaces the whole summary with the "not used" text.
            if (repeatString.equalsIgnoreCase("1")) {
                fullString = this.appContext.getString(R.string.timer_not_use);
            }

            AppLogger.logInfo("[SettingsActivity] onPreferenceChange KEY_SETTINGS_REPEAT = " + fullString);
            // This relies on bindPreferences() having filled textOfRepeatPreference first.
            textOfRepeatPreference.setSummary(fullString);


        }
        else if ("key_settings_tts_language".equals(preference.getKey())) {

            AppLogger.logInfo("[SettingsActivity] onPreferenceChange KEY_SETTINGS_LANGUAGE = " + newValue);
            preference.setSummary( (String ) newValue);



        }



        return true;
    }

    public void openAlarmClock() {

        Intent alarmClock = new Intent();
        alarmClock.setClass(SettingsActivity.this, AlarmClock.class);
        this.startActivity(alarmClock);

    }


    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {

        AppLogger.logInfo("[SettingsActivity] onPreferenceTreeClick() getKey() = " + preference.getKey());


        // Keys handled below return true, marking the click as consumed.
        boolean retValue = true;

        // Only this key is compared ignoring case; the others need an exact match.
        if (preference.getKey().equalsIgnoreCase("key_settings_briefing_alarm")) {


            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=com.evtavo.hourlyremindera"));

            this.appContext.startActivity(goToMarket);

            ReminderUtils.showToast(10L, this.appContext.getString(R.string.moving_play_store), 1, this.appContext);

            ReminderUtils.sendAnalyticsEvent(this.appContext, "[New App]", "<브리핑 받으러 가기 프리퍼런스 >", "*****");

            ReminderUtils.sendScreenView("브리핑 받으러 가기 - 프리퍼런스", this.appContext);

        }else if ("key_setting_more_options".equals(preference.getKey())) {

            if (this.drawerLayout != null && this.navigationView != null)
                this.drawerLayout.h(this.navigationView);


        }
        else if ("key_setting_sweet_stars".equals(preference.getKey())) {

            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + this.appContext.getPackageName()));
            this.appContext.startActivity(goToMarket);



        }
        else if ("key_settings_tts_engine".equals(preference.getKey())) {

            ReminderUtils.showToast(100L, this.getString(R.string.settings_check_tts_my_summary), 1, this.appContext);
            Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
            // The engine settings are opened with request code 0.
            this.startActivityForResult(intent, 0);


            ReminderUtils.sendAnalyticsEvent(this.appContext, "[MENU]" , "<ENGINE>", "go engine");
        }
        else  if ("key_settings_tts_language".equals(preference.getKey())) {

            // A new engine is created only when none exists yet; an existing engine goes straight
            // to checkTtsData().
            if (SpeakingTts.tts == null)
                SpeakingTts.tts = new TextToSpeech(appContext, ttsInitListener);
            else
                checkTtsData();

        }
        else {


            // Any other key falls back to the default handling, and that result is returned.
            retValue = super.onPreferenceTreeClick(preferenceScreen, preference);



        }
        return retValue;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Request 100 asks for two permissions. Both must be granted, and fewer than two
            // results, such as an empty array, counts as denied. Either way only a log line
            // follows.
            case 100: {

                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // both permissions granted, nothing more to do here

                } else {
                    AppLogger.logInfo("[SettingsActivity] Permission always deny");

                }


                return;
            }

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        AppLogger.logInfo("[SettingsActivity] onResume() mToolbar_Title_Bar = " + this.toolbar);
        super.onResume();

        // These flags were set in onPause; clearing them marks the screen as active again.
        this.isOnDialogShown = false;
        this.adDismissed = false;

        // The write-settings permission is requested only while the app is switched on.
        if (ReminderUtils.isAppOn(SettingsActivity.appContext)) {
            ReminderUtils.requestWriteSettingsPermission(this.appContext);
        }

        hideQuickBarCurrentStatus();



        AdManager.resumeNativeAds();

        // A preview held by the medium widget is released. The field is cleared in finally even
        // when the release throws, so it is never released twice.
        if ( WidgetHourlyPro_medium.speechController != null)
        {
            AppLogger.logInfo("[SettingsActivity] finishApp() WidgetHourlyPro_medium.mPreview ");

            try {
                WidgetHourlyPro_medium.speechController.releasePreview();
            }catch (Exception err){
                err.printStackTrace();
            }
            finally {
                WidgetHourlyPro_medium.speechController = null;
            }

        }


        showSettingsLayout();


        scheduleRefresh(false);

    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only at the top of the list, with at least four rows laid out, is the button placed
        // under the second row. On Lollipop and later it goes at that row's bottom plus a third of
        // the button's height; for example, top 120, height 200 and a button 168 tall give 120 +
        // 200 + 56 = 376. Earlier versions use the row's top.
        if (view != null && view.getChildCount() > 0 && firstVisibleItem == 0) {

            AppLogger.logInfo("[SettingsActivity] onScroll() 1 = " + getToolbarActionBar().getHeight() + " view.getChildCount() = "
                    + view.getChildCount());

            View fourthChild = view.getChildAt(3);
            View thirdChild = view.getChildAt(2);
            View secondChild = view.getChildAt(1);

            if (view.getChildAt(0) == null || secondChild == null || thirdChild == null || fourthChild == null) {
                return;
            }

            view.getChildAt(2).getHeight();
            view.getChildAt(1).getHeight();
            view.getChildAt(1).getTop();

            // place the button just below the second list row
            int fabY = ReminderUtils2.isLollipopOrLater() ? view.getChildAt(1).getHeight() + view.getChildAt(1).getTop() + fab.getHeight() / 3
                    : view.getChildAt(1).getTop();

            final Handler handler = new Handler(Looper.getMainLooper());
            final int targetY = fabY;
            // The position is applied 300 ms later, and a negative value is clamped to 0.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (SettingsActivity.fab != null) {
                        SettingsActivity.fab.setY(targetY > 0 ? targetY : 0.0F);
                    }

                    handler.removeCallbacks(this);
                }
            }, 300L);

        } else {

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                @TargetApi(21)
                public void run() {

                    if (SettingsActivity.fab != null && view != null) {

                        // without purchased ad removal, keep room for the ad banner
                        if (!InAppPurchaser.Entitlements.hasNoAds(SettingsActivity.appContext) && !InAppPurchaser.Entitlements.hasAll(SettingsActivity.appContext)) {
                            // Otherwise the button sits at the list bottom, 170 px higher while
                            // ads are shown. For example, a bottom of 1800 and a button 168 tall
                            // give 1462 with ads and 1632 without.
                            SettingsActivity.fab.setY(view.getBottom() - SettingsActivity.fab.getHeight() - 170);
                        } else {
                            SettingsActivity.fab.setY(view.getBottom() - SettingsActivity.fab.getHeight());
                        }

                        if (ReminderUtils2.isLollipopOrLater()) {
                            SettingsActivity.fab.setElevation(SettingsActivity.this.dpToPx(6));
                        }
                    }

                    handler.removeCallbacks(this);
                }
            }, 300L);
        }

        // The toolbar is flat while the first row is visible and gets 4 dp of elevation once the
        // list is scrolled.
        if (ReminderUtils2.isLollipopOrLater()) {
            if (firstVisibleItem == 0) {
                toolbar.setElevation(0.0F);
            } else {
                toolbar.setElevation(dpToPx(4));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state hides the quick bar.
        hideQuickBarCurrentStatus();
    }



    public void showInterstitialAd(){

        AppLogger.logError("[SettingsActivity] showInterAd() mInterstitialAd = " + SettingsActivity.interstitialAd);

        boolean isInAppRemoveAds = InAppPurchaser.Entitlements.hasNoAds(this.appContext);


        if (!isInAppRemoveAds) {
            isInAppRemoveAds = InAppPurchaser.Entitlements.hasAll(this.appContext);

        }
        AppLogger.logError("[SettingsActivity] showInterAd() isInAppRemoveAds = " + isInAppRemoveAds);
        // Owning either "no ads" or "all" drops the interstitial. Otherwise it shows only once
        // loaded; a missing or still-loading ad is skipped without a message.
        if (isInAppRemoveAds) {

            SettingsActivity.interstitialAd = null;
        } else {

            if (SettingsActivity.interstitialAd != null && SettingsActivity.interstitialAd.isLoaded()) {

               SettingsActivity.interstitialAd.show();

            }

        }

    }


    @Override
    public void onStart() {
        AppLogger.logInfo("[SettingsActivity] onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLogger.logInfo("[SettingsActivity] onStop()");
        super.onStop();
        getAppCompatDelegate().onStop();
    }


    /**
     * Call this after the preference XML is inflated. findPreference gives null for a key that is
     * absent, and each cast requires the matching preference class. Several targets are static, so
     * the latest activity to bind overwrites them.
     */
    public void bindPreferences(){

        minutelyPreference = (MinutelyPreference) findPreference("key_setting_minutes");
        textOfDefaultPreference = (TextOfDefaultPreference) findPreference("key_settings_speak_text_front");
        useTimePreference = (UseTimePreference) findPreference("key_settings_multi_usetime");
        hourlyTextPreference = (TextOfHourlyPreference) findPreference("key_setting_hourly_text");
        volumeSpeakPreference = (VolumeSpeakPreference) findPreference("key_settings_volume");
        seekBarSpeedPreference = (SeekBarSpeedPreference) findPreference("key_settings_speed");
        bellPreference = (BellPreference) findPreference("key_setting_bell");
        delayPreference = (SeekBarOfDelayPreference) findPreference("key_settings_speaking_delay");
        volumeOfBellPreference = (VolumeOfBellPreference) findPreference("key_settings_volume_notification");
        fadeOutPreference = (FadeOutPreference) findPreference("key_settings_fade_out");
        systemVolumePreference = (VolumeOfSystemPreference) findPreference("key_settings_volume_system");
        voicePreference = (VoicePreference) findPreference("key_settings_voice");
        intervalPreference = (IntervalPreference)findPreference("key_setting_interval");
        textOfRepeatPreference = (TextOfRepeatPreference)findPreference("key_setting_repeat");

    }

    /**
     * With the app off, the icons are dark and each button is null-checked. The music note stays
     * white when a bell voice is chosen, meaning an index above -1.
     */
    public void updateIcons() {



        try {

             if ( !ReminderUtils.isAppOn(appContext) ) {

                if ( peopleButton != null)
                    peopleButton.setImageResource(R.drawable.ic_people_black_24dp);

                if ( headerSpeakDefaultSentenceButton  != null)
                    headerSpeakDefaultSentenceButton .setImageResource(R.drawable.ic_person_black_24dp);

                setSpeakLibraryButton(false, true);

                setSilenceModeButton(false, true);

                setSystemVolumeButton(false, true);

                ignoreChange(false, true);


                if ( headerSpeakDefaultSentenceButton  != null)
                    sunnyButton.setImageResource(R.drawable.ic_wb_sunny_black_24dp);

                if ( headerSpeakDefaultSentenceButton  != null)
                    convenienceButton.setImageResource(R.drawable.ic_local_convenience_store_black_24dp);

                if ( headerMinutesButton  != null)
                    headerMinutesButton.setImageResource(R.drawable.ic_minutes_black_36);


                 if ( forwardButton  != null)
                     forwardButton.setImageResource(R.drawable.ic_forward_30_black_24dp);


                if ( timelapseButton != null )
                    timelapseButton.setImageResource(R.drawable.ic_timelapse_black_24dp);

                if ( menuButton != null )
                    menuButton.setImageResource(R.drawable.ic_menu_black_24dp);


                 if ( voiceOverButton != null )
                     voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);

                 if ( musicNoteButton != null )
                 {
                     if ( VoiceDialog.getBellVoiceIndex(appContext) > -1){

                         musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                     }else {
                         musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                     }
                 }


                 setVibrateButton(false);


                 setPersonButton(false);
                 setChildCareButton(false);
                 setMusicButton(false);
                 setPeopleButton(false);


                 if (clockButton != null)
                        clockButton.setImageResource(R.drawable.ic_access_time_black_24dp);


                setPersonButton(false);

            } else {

                 // States are loaded before the "on" icons are set. In this branch a missing
                 // button throws, the outer catch logs it, and the remaining icons and both seek
                 // bars are left unchanged.
                 loadPreferenceStates(appContext);


                 peopleButton.setImageResource(R.drawable.ic_people_white_24dp);

                 headerSpeakDefaultSentenceButton .setImageResource(R.drawable.ic_person_white_24dp);


                 setSpeakLibraryButton(false, true);

                 setSilenceModeButton(false, true);

                 setSystemVolumeButton(false, true);
                 ignoreChange(false, true);


                 sunnyButton.setImageResource(R.drawable.ic_wb_sunny_white_24dp);

                 convenienceButton.setImageResource(R.drawable.ic_local_convenience_store_white_24dp);

                 headerMinutesButton.setImageResource(R.drawable.ic_stat_name);

                // The forward icon is white only while the interval setting is enabled.
                if (IntervalPreference.isIntervalEnabled(appContext))
                {
                    forwardButton.setImageResource(R.drawable.ic_forward_30_white_24dp);
                }else {
                    forwardButton.setImageResource(R.drawable.ic_forward_30_black_24dp);
                }


                timelapseButton.setImageResource(R.drawable.ic_timelapse_white_24dp);

                menuButton.setImageResource(R.drawable.ic_menu_white_24dp);


                addAlarmButton.setImageResource(R.drawable.ic_alarm_add_white_24dp);


                voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);

                musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);

            }


            setupVolumeBar(volumeSeekBar);
            setupVolumeBar2(speedSeekBar);




        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * All three content-view overloads go through the AppCompat delegate, so support widgets such
     * as the toolbar work inside this PreferenceActivity.
     */
    @Override
    public void setContentView(int layoutResId) {
        getAppCompatDelegate().setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        getAppCompatDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().setContentView(view, params);
    }
}
