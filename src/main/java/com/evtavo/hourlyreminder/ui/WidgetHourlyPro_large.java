/*
 * Turns taps on a large home-screen widget into changes to the hourly reminder settings, then
 * redraws every instance of the widget. Each button carries a PendingIntent that broadcasts its
 * action string back to this provider. onReceive records the action in lastIntentAction, holds a
 * wake lock and a goAsync result, and 10 ms later on the main thread runs handleAction and then
 * refreshWidgets, which reaches updateWidget through onUpdate. updateWidget rebuilds the
 * RemoteViews through the set*Button and set*Volume helpers; except after volume taps, it fills
 * the next-reminder texts from an AsyncTask that first waits for ReminderUtils2.isReady. State
 * that has to outlast one broadcast, such as the media icon state, the toggle guards and the alpha
 * step, is kept in static fields, since the system may create a new provider object for each
 * broadcast.
 */
package com.evtavo.hourlyreminder.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ProgressDialogActivity;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.tools.SpeechPreview;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetHourlyPro_large extends AppWidgetProvider {

    public static ImageView previewImage = null;
    public static boolean previewActive = false;

    /**
     * Reassigned on every onReceive and updateWidget; the background task reads it to fetch the
     * next reminder title, so it holds whichever context arrived last.
     */
    public static Context appContext = null;

    /**
     * Either empty or one of the two media action strings; handleAction writes it and
     * setPlayButton2 maps it to the preview icon, with empty meaning "choose by app on/off".
     */
    public static String mediaState = "";
    /**
     * Set by the home click and cleared by the delayed runnable in setHomeButton, so the pressed
     * icon shows for one redraw cycle of about one second.
     */
    public static String homeClickState = "";
    /**
     * Tracks where the preview tap cycle stands: false before the first tap or after a stop, true
     * while a preview is starting or has just been paused.
     */
    public static boolean mediaToggling = false;

    /**
     * Per instance, not static: set by an on/off tap and cleared either by the 7 s reset or after
     * the polling loop in the background task, whichever comes first; while true the loop sleeps
     * longPollMs instead of shortPollMs.
     */
    public boolean waitingToggle = false;
    /**
     * Sleep lengths in milliseconds for the readiness loop in updateWidget.
     */
    public int shortPollMs = 10;
    public int longPollMs  = 60;

    /**
     * Cycles 0, 1, 2, 0 and advances once per setAlphaButton call, that is once per widget
     * redrawn, not only on an alpha tap; with two instances a single refresh moves it two steps.
     */
    public static int alphaStep = 0;

    /**
     * Written from the incoming action in onReceive, read by updateWidget to take the fast path
     * after volume taps and to pick the on/off toast, then reset to empty so later redraws do not
     * repeat them.
     */
    static String lastIntentAction = "";

    // Preview Function.
    public static SpeechPreview hourlyController = null;

    /**
     * Blocks a second on/off tap for 7 seconds after the first; during that window the tap only
     * shows the "processing" toast.
     */
    public static boolean appToggling = false;

    /**
     * Holds the most recent background text loader; each updateWidget call replaces it with a new
     * task.
     */
    private AsyncTask waitTask = null;

    SpeakingTts speechHelper = null;

    /**
     * Applies one widget tap to the settings. The four flags are read once before the switch, so
     * every toggle flips away from the state the user saw when tapping. An action with no matching
     * case changes nothing but still reaches the small and medium widget refresh at the end; the
     * just-update case and the system-volume branches return early and skip that refresh.
     */
    private void handleAction(Context context, Intent intent) {

        SettingsActivity.adDismissed = true;

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.z_widget_hourly_pro_s_medium);

        boolean isAppOn          = ReminderUtils.isAppOn(context);
        boolean speakEnabled     = ReminderUtils.isSpeakTime(context);
        boolean speakHourly      = ReminderUtils.isSpeakHourlyTextEnabled(context);
        boolean speakSentence    = ReminderUtils.isSpeakDefaultTextEnabled(context);

        // Kept for the background task in updateWidget, which reads the static copy rather than a
        // parameter.
        appContext = context;

        ReminderUtils.getSettingsActivity();

        // Never null here, because onReceive schedules this method only for intents that carry an
        // action.
        switch (intent.getAction()){
            // Returns before the small and medium widgets are refreshed; onReceive still calls
            // refreshWidgets afterwards, so the large widgets are redrawn anyway.
            case "status_widget_just_update_large":
                return;

            case "com.evtavo.hourlyreminder_pro.large_widget_home":

                ReminderUtils.doVibTwice2(context);

                // Makes the next redraw show the pressed home icon; setHomeButton restores it
                // after one second.
                homeClickState = "large_status_widget_media_click_home";

                Intent secondaryIntent = new Intent(context, SettingsActivity.class);
                // A context that is not an Activity needs NEW_TASK to start an activity.
                secondaryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(secondaryIntent);
                break;

            // Only records the icon state; setPlayButton2 chooses the drawable at the next redraw.
            case "large_status_widget_media_play":  // after clicking pause -> replaced as play
                mediaToggling = false;
                mediaState = "large_status_widget_media_play";
                break;

            case "large_status_widget_media_pause":
                mediaState = "large_status_widget_media_pause";
                break;

            // Preview taps go through a three-step cycle. The first tap (no controller yet) shows
            // the progress dialog and creates the controller; the next tap, with mediaToggling
            // false, calls startPreview and clears the previewing flag; the one after that, with
            // mediaToggling true, stops the preview and resets the icon state to play. The
            // controller is not set back to null here, so later taps repeat the last two steps.
            case "com.evtavo.hourlyreminder_pro.large_widget_preview":
                if (isAppOn) {
                    if (hourlyController == null){ // stopped: nothing to pause
                        mediaToggling = true;
                        launchProgressDialog(context.getApplicationContext(), false);
                        hourlyController = new SpeechPreview(context.getApplicationContext(), null, null, false, true);
                    } else { /* hourly_controller != null */
                        if (!mediaToggling){        // playing -> pause it
                            mediaToggling = true;
                            hourlyController.startPreview(false, false, true);
                            SpeechPreview.setPreviewing(false);
                        } else {        // toggling: transitting now
                            mediaToggling = false;
                            mediaState = "large_status_widget_media_play";
                            hourlyController.stopPreview();
                        }
                    }
                    // hourlyController is non-null here in every branch, because the first branch
                    // has just assigned it. The icon state is then taken from the shared TTS
                    // engine: speaking gives the play state, idle gives the pause state.
                    if (hourlyController.speaker != null) {
                        if (SpeakingTts.tts != null) {
                            if (SpeakingTts.tts.isSpeaking()) {
                                mediaState = "large_status_widget_media_play";
                            } else {
                                mediaState = "large_status_widget_media_pause";
                            }
                        }
                    }
                } else {
                    // Preview needs the app to be on; otherwise the user gets only the reminder to
                    // press start.
                    pushStartButton(context);
                }
                break;

            // setAppOnOff is given the on/off state read before the switch. The toast and
            // vibration match the direction of the change, and appToggling plus waitingToggle stay
            // set until the main-thread handler clears them 7000 ms later, so rapid repeat taps
            // are refused.
            case "com.evtavo.hourlyreminder_pro.large_widget_app_on_off":
                if (appToggling == false) {
                    appToggling = true;
                    if(isAppOn){
                        ReminderUtils.showToast(1, context.getString(R.string.app_finishing), 0, context);
                        ReminderUtils.doVibAppOff2(context);
                    } else {
                        ReminderUtils.showToast(1, context.getString(R.string.app_starting), 0, context);
                        ReminderUtils.doVibAppOn2(context);
                    }
                    waitingToggle = true;
                    ReminderUtils2.setAppOnOff(isAppOn, context.getApplicationContext());
                    // reset the controlling variables after 7 seconds
                    Handler handler_fake = new Handler(Looper.getMainLooper());  // UI handler.
                    handler_fake.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appToggling = false;
                            waitingToggle = false;
                        }
                    }, 7000);

                } else {
                    ReminderUtils.showToast(1, context.getString(R.string.app_is_processing),  0, context );
                }
                break;

            // setBell stores the inverted flag, and the matching alert call follows: a bell that
            // was on calls setAlertOff, a bell that was off calls setAlertOn; refreshAppState then
            // applies the change.
            case "com.evtavo.hourlyreminder_pro.large_widget_bell_on_off":
                ReminderUtils.doVibTwice2(context);
                boolean bellEnabled = ReminderUtils.isBellEnabled(context);
                if (isAppOn) {
                    ReminderUtils.setBell(context, !bellEnabled); // toggle the bell

                    if (bellEnabled) { //previously enabled -> go disable
                        ReminderUtils2.setAlertOff(context);   // disabled
                    } else {           //previously disabled -> go enable
                        ReminderUtils2.setAlertOn(context);
                    }
                    ReminderUtils2.refreshAppState(context, true);
                } else {
                    pushStartButton(context);
                }
                break;

            // Flips the default-sentence option from its state at tap time and then refreshes app
            // state; when the app is off, nothing changes except the start-button prompt.
            case "com.evtavo.hourlyreminder_pro.large_widget_speak_default":
                ReminderUtils.doVibTwice2(context);
                if (isAppOn==true) {
                    if (speakSentence == true) {        // enabled -> disable it
                        ReminderUtils2.setSpeakSentenceDisabled(context, true);
                    } else {                            // disabled -> enable it
                        ReminderUtils2.setSpeakSentenceEnabled(context, true);
                    }
                    ReminderUtils2.refreshAppState(context, true);
                } else {
                    pushStartButton(context);
                }
                break;

            // Same flip-and-refresh pattern for speaking the time.
            case "com.evtavo.hourlyreminder_pro.large_widget_speak_time":
                ReminderUtils.doVibTwice2(context);
                if (isAppOn==true){
                    if (speakEnabled==true){            // enabled ->  go disable
                        ReminderUtils2.setSpeakTimeOff(context);
                    } else {                            // disable -> go enable
                        ReminderUtils2.setSpeakTimeOn(context);
                    }
                    ReminderUtils2.refreshAppState(context, true);
                } else {
                    pushStartButton(context);
                }
                break;

            // Same flip-and-refresh pattern for the hourly sentence.
            case "com.evtavo.hourlyreminder_pro.large_widget_speak_hourly":
                ReminderUtils.doVibTwice2(context);
                if(isAppOn==true){
                    if (speakHourly == true){
                        ReminderUtils2.setSpeakHourlySentenceOff(context);
                    } else {
                        ReminderUtils2.setSpeakHourlySentenceOn(context);
                    }
                    ReminderUtils2.refreshAppState(context, true);
                } else {
                    pushStartButton(context);
                }
                break;


            /////////////////////////////////////////////////////////////////////////////////

            case "com.evtavo.hourlyreminder_pro.large_widget_bell_volume_plus":
                // When the system-volume option is on, the tap raises the volume through
                // ReminderUtils and returns at once. Otherwise the bell level is capped at the
                // alarm stream maximum: with a maximum of 7, a level of 6 becomes 7, while a level
                // of 7 gives 8 > 7, so it is left unchanged and only the refusal vibration plays.
                if (isAppOn) {
                    if(ReminderUtils.isSystemVolumeEnabled(context)) { // in case of SystemVolume Enabled
                        ReminderUtils.doVibOnce2(context.getApplicationContext());
                        ReminderUtils.showToast(10, context.getString(R.string.settings_volume_media_summary), 0, context);
                        ReminderUtils.raiseVolume(context);
                        return;
                    } else {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int bellVolume = ReminderUtils.getNotificationVolume(context);
                        if ((bellVolume + 1) > audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)) {
                            ReminderUtils.doVibAppOff2(context);
                        } else {
                            ReminderUtils.doVibOnce2(context.getApplicationContext());
                            ReminderUtils.setNotificationVolume(context, bellVolume + 1);
                        }
                        AppLogger.logError("[WidgetHourlyPro_large] WIDGET_BELL_VOLUME_PLUS bellVolume = " + bellVolume);
                    }
                } else {
                    pushStartButton(context);
                }
                break;

            case "com.evtavo.hourlyreminder_pro.large_widget_bell_volume_minus":
                // Lower bound is 0: a level of 1 drops to 0, a level of 0 would give -1 < 0 and is
                // refused with the off vibration. The system-volume branch returns early, as in
                // the plus case.
                if (isAppOn) {
                    if(ReminderUtils.isSystemVolumeEnabled(context)) { // in case of SystemVolume Enabled
                        ReminderUtils.doVibOnce2(context.getApplicationContext());
                        ReminderUtils.showToast(10, context.getString(R.string.settings_volume_media_summary), 0, context);
                        ReminderUtils.lowerVolume(context);
                        return;
                    } else {
                        int bellVolume = ReminderUtils.getNotificationVolume(context);
                        if ((bellVolume - 1) < 0) {
                            ReminderUtils.doVibAppOff2(context);
                        } else {
                            ReminderUtils.doVibOnce2(context);
                            bellVolume--;
                            ReminderUtils.setNotificationVolume(context, bellVolume);
                        }
                    }
                } else {
                    pushStartButton(context);
                }
                break;

            case "com.evtavo.hourlyreminder_pro.large_widget_speak_volume_plus":
                // Speech volume is capped against the music stream maximum rather than the alarm
                // stream used for the bell.
                if (isAppOn) {
                    if(ReminderUtils.isSystemVolumeEnabled(context)) { // in case of SystemVolume Enabled
                        ReminderUtils.doVibOnce2(context.getApplicationContext());
                        ReminderUtils.showToast(10, context.getString(R.string.settings_volume_media_summary), 0, context);
                        ReminderUtils.raiseVolume(context);
                        return;
                    } else {
                        int speakVolume = ReminderUtils.getSpeakVolume(context);
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if ((speakVolume + 1) > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                            ReminderUtils.doVibAppOff2(context);
                        } else {
                            ReminderUtils.doVibOnce2(context);
                            ReminderUtils.setVolume(context, speakVolume + 1);
                        }
                    }
                } else {
                    pushStartButton(context);
                }
                break;

            case "com.evtavo.hourlyreminder_pro.large_widget_speak_volume_minus":
                // Refuses to go below 0, as with the bell minus button.
                if (isAppOn) {
                    if(ReminderUtils.isSystemVolumeEnabled(context)) { // in case of SystemVolume Enabled
                        ReminderUtils.doVibOnce2(context.getApplicationContext());
                        ReminderUtils.showToast(10, context.getString(R.string.settings_volume_media_summary), 0, context);
                        ReminderUtils.lowerVolume(context);
                        return;
                    } else {
                        int speakVolume = ReminderUtils.getSpeakVolume(context);
                        if ((speakVolume - 1) < 0) {
                            ReminderUtils.doVibAppOff2(context);
                        } else {
                            ReminderUtils.doVibOnce2(context);
                            speakVolume--;
                            ReminderUtils.setVolume(context, speakVolume);
                        }
                    }
                } else {
                    pushStartButton(context);
                }
                break;


            ///////////////////////////////////////////////////////////////////

        }

        // An intent carrying ONE_SHOT=true skips the refresh of the small and medium widgets; any
        // other intent that gets this far updates both.
        if (intent.getBooleanExtra("ONE_SHOT", false)) {
            // one shot timer executed
        } else {
            ReminderUtils2.updateWidgetSmall(context);
            ReminderUtils2.updateWidgetMedium(context);
        }
    }


    /**
     * Starts ProgressDialogActivity with "from"="large" in its extras by wrapping the intent in a
     * one-shot PendingIntent and sending it right away; a cancelled PendingIntent is only logged.
     */
    public static void launchProgressDialog(Context context, boolean debugMode){

            Bundle bundle = new Bundle();

            bundle.putString("from", "large");

            Intent intent = new Intent(context.getApplicationContext(), ProgressDialogActivity.class);
            intent.putExtras(bundle);
            PendingIntent pintent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pintent.send();
            } catch (PendingIntent.CanceledException e) {
                AppLogger.logError("[WidgetHourlyPro_large] PendingIntent: " + e.getMessage());
            }
        }

    /**
     * Sets a background resource on a view inside the RemoteViews through its
     * setBackgroundResource method; both branches make the same call.
     */
    private void setBackground(RemoteViews views, int id, int background) {
        if(ReminderUtils2.isLollipopOrLater()){
            views.setInt(id, "setBackgroundResource", background);
        } else {
            views.setInt(id, "setBackgroundResource", background);
        }
    }

    /**
     * Shared response for every control that needs the app to be on: the "off" vibration plus a
     * toast asking the user to press start.
     */
    private void pushStartButton(Context context){
        ReminderUtils.doVibAppOff2(context);
        ReminderUtils.showToast(10, context.getString(R.string.app_start_button_push), 0, context);
    }

    /**
     * Looks up the ids of every placed instance of this provider and redraws all of them through
     * onUpdate.
     */
    public void refreshWidgets(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids  =  appWidgetManager.getAppWidgetIds(new ComponentName(context,WidgetHourlyPro_large.class));
        onUpdate(context,appWidgetManager,ids);
    }

    /**
     * Redraws one widget instance. It needs either the widget entitlement or the all-features
     * entitlement; with neither, it only shows a toast and pushes no views, so the widget keeps
     * whatever it showed before.
     */
    void updateWidget(final Context context, final AppWidgetManager appWidgetManager,
                      final int appWidgetId) {
        appContext   = context;

        AppLogger.logError("[WidgetHourlyPro_large] updateAppWidget() Large" );

        boolean inAppPurchased = InAppPurchaser.Entitlements.hasWidget(context);

        if (!inAppPurchased) {
            boolean inAppPurchaseEntitled = InAppPurchaser.Entitlements.hasAll(appContext);
            inAppPurchased = inAppPurchaseEntitled;
        }

        if (!inAppPurchased){
            ReminderUtils.showToast(1, context.getString(R.string.settings_inapp_get_widget_toast), 0, context);
        }
        else {
            final RemoteViews views;

            // Each call starts from a fresh RemoteViews, so every button image and click intent
            // has to be set again below.
            views = new RemoteViews(context.getPackageName(), R.layout.z_widget_hourly_pro_s_large);

            views.setTextViewText(R.id.appwidget_text, context.getString(R.string.app_label_hourly));

            // Final so the anonymous task below can read the state as it was when this redraw
            // started.
            final boolean isAppOn = ReminderUtils.isAppOn(context);

            // Order matters for the preview image: setPowerButton sets it, setPlayButton2 then
            // overwrites it, and onPostExecute may overwrite it again.
            setHomeButton(views, appWidgetManager, appWidgetId, context);
            setPowerButton(views, isAppOn, context);

            setPlayButton2(views, isAppOn, context);
            setSpeakDefaultButton(views, isAppOn, context);
            setSpeakHourlyButton(views, isAppOn, context);
            setSpeakTimeButton(views, isAppOn, context);
            setBellButton(views, isAppOn, context);
            setBellVolume(views, isAppOn, context);
            setSpeakVolume(views, isAppOn, context);
            setAlphaButton(views, context);

            /////////////////////////////////////////////////////////////////////// clock and TextFields

            AppLogger.logInfo("[WidgetHourlyPro_large] updateAppWidget() mIntentAction = " + lastIntentAction);

            // After a volume tap the views are pushed right away and the method returns, so no
            // background task runs and the next-reminder text fields are not filled in this
            // update.
            if (lastIntentAction.equalsIgnoreCase("com.evtavo.hourlyreminder_pro.large_widget_bell_volume_minus") ==  true
                    || lastIntentAction.equalsIgnoreCase("com.evtavo.hourlyreminder_pro.large_widget_bell_volume_plus") ==  true
                    || lastIntentAction.equalsIgnoreCase("com.evtavo.hourlyreminder_pro.large_widget_speak_volume_plus") ==  true
                    || lastIntentAction.equalsIgnoreCase("com.evtavo.hourlyreminder_pro.large_widget_speak_volume_minus") == true)
            {
                // volume changes are shown at once, without waiting for settlement
                appWidgetManager.updateAppWidget(appWidgetId, views);
                // Clearing here means that when several instances are redrawn, only the first
                // takes this fast path; the rest go through the background task.
                lastIntentAction = "";
                return;
            }

            try {

                // doInBackground waits and reads the two texts off the main thread; onPostExecute
                // applies them to the captured views on the main thread and pushes the update. The
                // text fields below carry the results from one method to the other.
                waitTask = new AsyncTask() {

                    String nextRemindMessage = "";
                    String textC = "";
                    String sentence = "";
                    String textD = "";
                    String textE = "";

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        AppLogger.logInfo("[WidgetHourlyPro_large] waitOnOffAsync() doInBackground ");

                        // There are at most nine sleeps, because count runs 1 to 9 and the test
                        // fails at 10. Each sleep lasts 60 ms while waitingToggle is set and 10 ms
                        // otherwise. That caps the wait at 540 ms after an on/off click and 90 ms
                        // otherwise. The loop ends early as soon as ReminderUtils2.isReady is
                        // true, so the texts below are read after a running refresh has ended.
                        int count = 0;

                        // poll while the reminder state is still settling
                        while (++count < 10 && !ReminderUtils2.isReady) {

                            AppLogger.logInfo("[WidgetHourlyPro_large] waitOnOffAsync() doInBackground count = " + count);

                            try {
                                Thread.sleep(waitingToggle ? longPollMs : shortPollMs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Cleared here as well as by the 7 s handler, so once one wait has
                        // finished, later redraws poll with the short interval.
                        waitingToggle = false;

                        // Reads through the static appContext, while the next call uses the
                        // captured context.
                        nextRemindMessage = ReminderUtils.getNextTimeForTitle2(appContext);

                        sentence = ReminderUtils.getNextAlertText2(context, true);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                        AppLogger.logInfo("[WidgetHourlyPro_large] waitOnOffAsync() onPostExecute nextSentence = " + sentence);

                        views.setTextViewText(R.id.widget_large_next_remind_message, nextRemindMessage);
                        views.setTextViewText(R.id.widget_large_sentence_text, sentence);

                        if (isAppOn) {
                            views.setTextColor(R.id.widget_large_next_remind_message, context.getResources().getColor(R.color.white));
                            views.setTextColor(R.id.widget_large_sentence_text,  context.getResources().getColor(R.color.white));
                        } else {
                            views.setTextColor(R.id.widget_large_next_remind_message, context.getResources().getColor(R.color.colorAccent_Black));
                            views.setTextColor(R.id.widget_large_sentence_text,  context.getResources().getColor(R.color.colorAccent_Black));
                        }

                        // Shows the pause icon while the shared TTS engine is speaking a preview,
                        // replacing the choice made by setPlayButton2.
                        if(hourlyController != null) {
                            if (hourlyController.speaker != null) {
                                if (SpeakingTts.tts != null) {
                                    if(SpeakingTts.tts.isSpeaking()) {
                                        views.setImageViewResource(R.id.widget_preview, R.drawable.ic_pause_circle_outline_black_48dp);
                                    }
                                }
                            }
                        }

                        // Runs after the speaking check, so when the app is off the dark play icon
                        // wins even if speech is in progress.
                        if (!isAppOn) {
                            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
                        }

                        if(appWidgetManager != null) {
                            appWidgetManager.updateAppWidget(appWidgetId, views);
                        }

                        // After an on/off tap the toast reports the state read at the start of
                        // this redraw.
                        if (lastIntentAction.equalsIgnoreCase("com.evtavo.hourlyreminder_pro.large_widget_app_on_off")) {
                            if(isAppOn) {
                                ReminderUtils.showToast(1, context.getString(R.string.app_started), 0, context );
                            } else {
                                ReminderUtils.showToast(1, context.getString(R.string.app_finished),  0, context );
                            }
                        }

                        lastIntentAction = "";

                    }

                    // Shows the same on/off toast as onPostExecute, with the app label in front,
                    // and also clears the stored action.
                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        if (lastIntentAction.equalsIgnoreCase("com.evtavo.hourlyreminder_pro.large_widget_app_on_off")) {
                            if(isAppOn) {
                                ReminderUtils.showToast(1, context.getString(R.string.app) + " " + context.getString(R.string.app_started),  0, context );
                            } else {
                                ReminderUtils.showToast(1, context.getString(R.string.app) + " " + context.getString(R.string.app_finished),  0, context );
                            }
                        }
                        lastIntentAction = "";
                    }
                };

                // The task gets no arguments; everything it needs is captured from updateWidget.
                waitTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Right after a home tap, shows the dark pressed icon and posts a runnable that, after one
     * second, restores the white icon, pushes the views for this widget id and clears
     * homeClickState. The click intent is rebound on every call.
     */
    public void setHomeButton(final RemoteViews views, final AppWidgetManager appWidgetManager, final int appWidgetId, Context context){

        if (homeClickState.equalsIgnoreCase("large_status_widget_media_click_home")) {
            views.setImageViewResource(R.id.widget_home, R.drawable.ic_home_black_48dp);
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    views.setImageViewResource(R.id.widget_home,  R.drawable.ic_home_white_48dp);
                    /* Clicking one time makes it visible as pushed and then disappears only*/
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                    homeClickState = "";
                    handler.removeCallbacks(this);
                }
            };
            handler.postDelayed(runnable, 1000);
        }

        // Every button uses request code 0, but the PendingIntents stay separate because their
        // action strings differ and intent matching compares actions.
        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_home").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_home, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));
    }


    /**
     * Changes the look of the upper and lower layouts on each redraw: step 0 sets the rounded
     * background on both, step 1 sets the upper layout to alpha 0.5, step 2 sets it to 0.9, then
     * the cycle starts again.
     */
    public void setAlphaButton(RemoteViews views, Context context){

        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_alpha").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_alpha, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));

        AppLogger.logError("[WidgetHourlyPro_large] setAlpha() alpha = " + alphaStep);

        if (alphaStep == 0) {
            setBackground(views, R.id.up_stair_layout, R.drawable.a_round_shape_bg);
            setBackground(views, R.id.down_stair_layout, R.drawable.a_round_shape_bg);
            alphaStep++;
        } else if (alphaStep == 1) {
            views.setFloat(R.id.up_stair_layout, "setAlpha", 0.5f);
            alphaStep++;
        } else if (alphaStep == 2) {
            views.setFloat(R.id.up_stair_layout, "setAlpha", 0.9f);
            alphaStep = 0;
        }


    }

    /**
     * Chooses the preview icon from mediaState: the play state gives the white play icon, the
     * pause state gives the dark pause icon, and an empty state falls back to white when the app
     * is on and dark when it is off.
     */
    public void setPlayButton2(RemoteViews views, boolean isAppOn, Context context){

            AppLogger.logInfo("[WidgetHourlyPro_large] setPlayButton() MEDIA_IMAGE = " + mediaState);

            if (mediaState.equalsIgnoreCase("large_status_widget_media_play")) {
                views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_white_48dp);
            }  else if (mediaState.equalsIgnoreCase("large_status_widget_media_pause")) {
                AppLogger.logInfo("[WidgetHourlyPro_large] setPlayButton() GO_PAUSE ");
                views.setImageViewResource(R.id.widget_preview, R.drawable.ic_pause_circle_outline_black_48dp);
            } else {
                if (isAppOn) {
                    views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_white_48dp);
                } else {
                    views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
                }
            }

            Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_preview").setClass(context, WidgetHourlyPro_large.class);
            views.setOnClickPendingIntent(R.id.widget_preview, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));
}

    /**
     * With the app on, the static ReminderUtils2.isAppOn flag decides the look for one redraw. If
     * the flag is set, the dark power icon and rounded background are drawn and the flag is
     * cleared; the next redraw with the app on then draws the white icon on a transparent
     * background. With the app off, the dark look is always drawn.
     */
    public void setPowerButton(RemoteViews views, boolean isAppOn, Context context){
        if (isAppOn) {
            if (ReminderUtils2.isAppOn == true) {
                views.setImageViewResource(R.id.widget_power, R.drawable.ic_power_settings_new_black_48dp);
                views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
                ReminderUtils2.isAppOn = false;
                setBackground(views, R.id.widget_power, R.drawable.a_round_shape_bg);
            } else {    // Go On state
                views.setImageViewResource(R.id.widget_power, R.drawable.ic_settings_power_white_48dp);
                views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_white_48dp);
                setBackground(views, R.id.widget_power, R.color.transparent);
            }
        } else {
            views.setImageViewResource(R.id.widget_power, R.drawable.ic_power_settings_new_black_48dp);
            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
            setBackground(views, R.id.widget_power, R.drawable.a_round_shape_bg);
        }

        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_app_on_off").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_power, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));
    }


    /**
     * The icon is white only when the option is enabled and the app is on; both other cases use
     * the dark icon.
     */
    public void setSpeakDefaultButton(RemoteViews views, boolean isAppOn, Context context){

        if (ReminderUtils.isSpeakDefaultTextEnabled(context) == true) {    // state: go disable
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_speak_default, R.drawable.ic_person_white_48dp);
            } else {
                views.setImageViewResource(R.id.widget_speak_default, R.drawable.ic_person_black_48dp);
            }
        } else {                                            //state: go enable
            views.setImageViewResource(R.id.widget_speak_default, R.drawable.ic_person_black_48dp);
        }

        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_speak_default").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_speak_default, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));

    }

    /**
     * Same white-only-when-enabled-and-on rule for the hourly sentence button.
     */
    public void setSpeakHourlyButton(RemoteViews views, boolean isAppOn, Context context){

        if (ReminderUtils.isSpeakHourlyTextEnabled(context) == true) {          // go disable
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_speak_hourly, R.drawable.ic_people_white_48dp);
            } else {
                views.setImageViewResource(R.id.widget_speak_hourly, R.drawable.ic_people_black_48dp);
            }
        } else {                                                                // go enable
            views.setImageViewResource(R.id.widget_speak_hourly, R.drawable.ic_people_black_48dp);
        }

        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_speak_hourly").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_speak_hourly, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));

    }

    /**
     * Same rule for the speak-time button.
     */
    public void setSpeakTimeButton(RemoteViews views, boolean isAppOn, Context context)
    {
        if (ReminderUtils.isSpeakTime(context) == true) {           // go disable
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_speak_time, R.drawable.ic_access_time_white_48dp);
            } else {
                views.setImageViewResource(R.id.widget_speak_time, R.drawable.ic_access_time_black_48dp);
            }
        } else {                                                    // go enable
            views.setImageViewResource(R.id.widget_speak_time, R.drawable.ic_access_time_black_48dp);
        }

        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_speak_time").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_speak_time, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));
    }

    /**
     * An enabled bell shows the active white icon only while the app is on; otherwise the
     * crossed-out dark icon is shown.
     */
    public void setBellButton(RemoteViews views, boolean isAppOn, Context context){
        if (ReminderUtils.isBellEnabled(context) == true) {
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_bell, R.drawable.ic_notifications_active_white_48dp);

            } else {
                views.setImageViewResource(R.id.widget_bell, R.drawable.ic_notifications_off_black_48dp);
            }
        } else {
            views.setImageViewResource(R.id.widget_bell, R.drawable.ic_notifications_off_black_48dp);
        }

        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_bell_on_off").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_bell, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));
    }

    /**
     * Draws the bell volume row: white controls only when the bell is enabled and the app is on.
     * The number shown is the current notification volume, and the plus and minus icons broadcast
     * the bell volume actions handled in handleAction.
     */
    public void setBellVolume(RemoteViews views, boolean isAppOn, Context context){

        if (ReminderUtils.isBellEnabled(context) == true){

            // Icon
            if (isAppOn){
                views.setImageViewResource(R.id.widget_large_bell_volume_iv, R.drawable.ic_notifications_active_white_24dp);
                views.setImageViewResource(R.id.widget_large_bell_volume_plus_iv, R.drawable.ic_add_circle_white_24dp);
                views.setImageViewResource(R.id.widget_large_bell_volume_minus_iv, R.drawable.ic_remove_circle_white_24dp);
                views.setTextColor(R.id.widget_large_bell_volume_tv, context.getResources().getColor(R.color.white));
            } else {
                views.setImageViewResource(R.id.widget_large_bell_volume_iv,  R.drawable.ic_notifications_off_black_24dp);
                views.setImageViewResource(R.id.widget_large_bell_volume_plus_iv,  R.drawable.ic_add_circle_black_24dp);
                views.setImageViewResource(R.id.widget_large_bell_volume_minus_iv,  R.drawable.ic_remove_circle_black_24dp);
                views.setTextColor(R.id.widget_large_bell_volume_tv, context.getResources().getColor(R.color.colorAccent_Black));
            }
        } else {
            views.setImageViewResource(R.id.widget_large_bell_volume_iv,  R.drawable.ic_notifications_off_black_24dp);
            views.setImageViewResource(R.id.widget_large_bell_volume_plus_iv,  R.drawable.ic_add_circle_black_24dp);
            views.setImageViewResource(R.id.widget_large_bell_volume_minus_iv,  R.drawable.ic_remove_circle_black_24dp);
            views.setTextColor(R.id.widget_large_bell_volume_tv, context.getResources().getColor(R.color.colorAccent_Black));
        }
        // text
        views.setTextViewText(R.id.widget_large_bell_volume_tv, String.valueOf(ReminderUtils.getNotificationVolume(context.getApplicationContext())));

        // bell volume plus/minus buttons
        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_bell_volume_plus").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_large_bell_volume_plus_iv, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));

        intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_bell_volume_minus").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_large_bell_volume_minus_iv, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));
    }


    /**
     * The speech volume row counts as active when any of the three speech options is enabled, and
     * is drawn white only if the app is also on.
     */
    public void setSpeakVolume(RemoteViews views, boolean isAppOn, Context context){
        if (ReminderUtils.isSpeakTime(context) || ReminderUtils.isSpeakDefaultTextEnabled(context) || ReminderUtils.isSpeakHourlyTextEnabled(context)){

            if (isAppOn){
                views.setImageViewResource(R.id.widget_large_speak_volume_iv, R.drawable.ic_record_voice_over_white_24dp);

                views.setImageViewResource(R.id.widget_large_speak_volume_plus_iv, R.drawable.ic_add_circle_white_24dp);
                views.setImageViewResource(R.id.widget_large_speak_volume_minus_iv, R.drawable.ic_remove_circle_white_24dp);
                views.setTextColor(R.id.widget_large_speak_volume_tv, context.getResources().getColor(R.color.white));
            } else {
                views.setImageViewResource(R.id.widget_large_speak_volume_iv, R.drawable.ic_record_voice_over_black_24dp);
                views.setImageViewResource(R.id.widget_large_speak_volume_plus_iv, R.drawable.ic_add_circle_black_24dp);
                views.setImageViewResource(R.id.widget_large_speak_volume_minus_iv, R.drawable.ic_remove_circle_black_24dp);
                views.setTextColor(R.id.widget_large_speak_volume_tv, context.getResources().getColor(R.color.colorAccent_Black));
            }

        } else {
            views.setImageViewResource(R.id.widget_large_speak_volume_iv, R.drawable.ic_record_voice_over_black_24dp);
            views.setImageViewResource(R.id.widget_large_speak_volume_plus_iv, R.drawable.ic_add_circle_black_24dp);
            views.setImageViewResource(R.id.widget_large_speak_volume_minus_iv, R.drawable.ic_remove_circle_black_24dp);
            views.setTextColor(R.id.widget_large_speak_volume_tv, context.getResources().getColor(R.color.colorAccent_Black));
        }

        ReminderUtils.getSettingsActivity();

        // text
        views.setTextViewText(R.id.widget_large_speak_volume_tv, String.valueOf(ReminderUtils.getSpeakVolume(context)));

        // speak volume plus/minus buttons
        Intent intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_speak_volume_plus").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_large_speak_volume_plus_iv, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));

        intent = new Intent("com.evtavo.hourlyreminder_pro.large_widget_speak_volume_minus").setClass(context, WidgetHourlyPro_large.class);
        views.setOnClickPendingIntent(R.id.widget_large_speak_volume_minus_iv, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0));

    }


    /**
     * Shuts down the shared TTS engine only when this instance holds a speech helper, then drops
     * the reference.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // when Widget is removed
        if(speechHelper != null) {
            SpeakingTts.shutdownTts();
        }
        speechHelper = null;
    }

    @Override
    public void onDisabled(Context context) {
        // When removing last widget

    }

    /**
     * Runs when the first instance is placed: shows a loading toast, and without the widget or
     * all-features entitlement opens settings with a purchase toast.
     */
    @Override
    public void onEnabled(Context context) {
        // when Placing first widget
        ReminderUtils.showToast(100,context.getString(R.string.app_label_hourly) + " " + context.getString(R.string.loading_hourly_alarm),  0, context );

        boolean inAppPurchased = InAppPurchaser.Entitlements.hasWidget(context);
        AppLogger.logError("[WidgetHourlyPro_large] onEnabled() isBought = " + inAppPurchased);

        if (!inAppPurchased) {
            boolean inAppPurchaseEntitled = InAppPurchaser.Entitlements.hasAll(context);
            inAppPurchased = inAppPurchaseEntitled;
        }

        if (!inAppPurchased){
            InAppPurchaser.openSettingsWithToast(context);
        }
    }

    /**
     * super.onReceive still dispatches the standard widget broadcasts to onUpdate and the other
     * callbacks. Every intent with an action, including the system update broadcast, is then also
     * handled below, so a system update redraws the widgets twice.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        super.onReceive(context, intent);

        AppLogger.logError("[WidgetHourlyPro_large] onReceive() intent.getAction() = " + intent.getAction() );

        if (intent.getAction() != null) {

            appContext = context;

            lastIntentAction = intent.getAction().toString();

            // goAsync keeps the broadcast open after this method returns, and the wake lock keeps
            // the CPU awake until the delayed work has run; both are released inside the runnable.
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            final PowerManager.WakeLock wakeLock = WakeLockHelper.newWakeLock2(context);

            wakeLock.acquire();

            final Handler seconds = new Handler(Looper.getMainLooper());  // UI handler.

            // The work runs on the main thread 10 ms later: handleAction first so the settings
            // change before refreshWidgets redraws. The AsyncTask that updateWidget starts is not
            // waited for; finish and release run as soon as it has been queued.
            seconds.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleAction(context, intent);
                        refreshWidgets(context);

                        pendingResult.finish();
                        wakeLock.release();
                        seconds.removeCallbacks(this);
                    }
                }, 10);
        }
    }

        /**
         * Each id gets its own updateWidget call, so each non-volume redraw starts its own
         * background text task.
         */
        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        AppLogger.logInfo("[WidgetHourlyPro_large] onUpdate");

        // There may be multiple widgets active, so update all of them
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }
}
