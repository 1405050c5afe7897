/*
 * Runs the medium home-screen widget. It turns taps on its buttons into changes of the reminder
 * settings, then redraws itself. Each tap arrives as a broadcast whose action is one of the string
 * constants below. onReceive keeps the receiver alive with goAsync and a wake lock, then on the
 * main thread runs handleAction to apply the change and refresh to rebuild every medium instance.
 * updateWidget sets each button's icon and click intent, then waits briefly on a background task
 * before filling in the next reminder's title and sentence and pushing the views. Static fields
 * carry state from one broadcast to the next, while instance fields such as mediaState and
 * homeClickState only reach the refresh of the same broadcast.
 */
package com.evtavo.hourlyreminder.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

public class WidgetHourlyPro_medium extends AppWidgetProvider {

    public static ImageView preview = null;
    public static boolean updatePending = false;
    public static boolean enabledFlag = false;
    public static Context appContext = null;
    /**
     * Set true by a power tap and cleared by a main-thread callback 5 s later; while it is true,
     * further power taps only show the "processing" toast.
     */
    public static boolean processing=false;
    /**
     * Action of the latest broadcast, set in onReceive; the background task reads it to decide
     * whether to show the started/finished toast, then resets it to empty.
     */
    static String intentAction = "";

    /**
     * Broadcast actions attached to the buttons by the set...Button methods and matched again in
     * handleAction's switch.
     */
    public static final String widgetHome="com.evtavo.hourlyreminder_pro.widget_home";
    public static final String widgetPreview="com.evtavo.hourlyreminder_pro.widget_preview";
    public static final String widgetAppOnOff="com.evtavo.hourlyreminder_pro.widget_app_on_off";
    public static final String widgetSpeakDefault="com.evtavo.hourlyreminder_pro.widget_speak_default";
    public static final String widgetSpeakHourly="com.evtavo.hourlyreminder_pro.widget_speak_hourly";
    public static final String widgetSpeakTime="com.evtavo.hourlyreminder_pro.widget_speak_time";
    public static final String widgetBell="com.evtavo.hourlyreminder_pro.widget_bell_on_off";

    /**
     * Makes handleAction return before asking the other widgets to update, while onReceive still
     * refreshes this widget.
     */
    public static final String appWidgetJustUpdate="status_widget_just_update_medium";

    /**
     * Null until the first preview tap while the app is on; after that it is kept across
     * broadcasts, and each preview tap either restarts or stops the preview depending on
     * mediaPaused.
     */
    public static SpeechPreview speechController = null;
    public static boolean mediaPaused = false;
    /**
     * Written by the preview branch of handleAction and read by setPlayButton3 in the refresh that
     * follows on the same instance; empty means the icon follows the app on/off state.
     */
    public String mediaState = "";
    /**
     * Set by a home tap so the next setHomeButton shows the pressed icon for one second.
     */
    public String homeClickState = "";

    /**
     * True from a power tap until the wait loop finishes or the 5 s callback runs; while true, the
     * wait loop sleeps longDelayMs instead of shortDelayMs.
     */
    public boolean running = false;
    public int shortDelayMs = 10;
    public int longDelayMs = 60;

    private AsyncTask waitTask = null;

    SpeakingTts speaker = null;

    public boolean refreshing = false;

    /**
     * Applies one button tap. It reads the current settings first, so each toggle flips away from
     * the value it had before the tap. For every action except the just-update one, it ends by
     * asking the small and large widgets to redraw.
     */
    private void handleAction(Context context, Intent intent) {

        SettingsActivity.adDismissed = true;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.z_widget_hourly_pro_s_medium);
        views.setTextViewText(R.id.appwidget_text, context.getString(R.string.app_label_hourly));

        boolean isAppON = ReminderUtils.isAppOn(context);
        final boolean isTimeTTSEnabled = ReminderUtils.isSpeakTime(context);
        // isDefaultTTSEnabled holds the hourly-text setting and isCustomTTSEnabled holds the
        // default-text setting; the speak-hourly and speak-default branches use them that way
        // round.
        final boolean isDefaultTTSEnabled = ReminderUtils.isSpeakHourlyTextEnabled(context);
        final boolean isCustomTTSEnabled = ReminderUtils.isSpeakDefaultTextEnabled(context);
        appContext = context;

        // onReceive only calls this with a non-null action, which a string switch needs because
        // switching on null throws; standard widget actions such as updates fall into the default
        // branch.
        switch (intent.getAction()) {
            case widgetHome:
                ReminderUtils.doVibTwice2(context);

                homeClickState = "status_widget_media_click_home";
                final Intent intentHome = new Intent(context, SettingsActivity.class);
                intentHome.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(intentHome);
                break;
            // With no controller, a progress dialog is launched and a new SpeechPreview is created
            // with mediaPaused set true. With a controller and mediaPaused false, the preview
            // starts again. With mediaPaused true, the preview stops and the icon state becomes
            // play.
            case widgetPreview:
                if(isAppON) {
                    if( speechController == null ) {
                        mediaPaused = true;
                        launchProgressDialog(context.getApplicationContext());
                        speechController = new SpeechPreview(context.getApplicationContext(), null, null, false, true);
                    } else {
                        if( !mediaPaused ) {
                            mediaPaused = true;
                            speechController.startPreview(false, false,true);
                            SpeechPreview.setPreviewing(false);
                        } else {
                            mediaPaused = false;
                            mediaState="status_widget_media_play";
                            //停止
                            speechController.stopPreview();
                        }
                    }
                    // When a speaker and the TTS engine both exist, whether TTS is speaking right
                    // now overrides the icon state chosen above.
                    if( speechController.speaker != null && SpeakingTts.tts != null ) {
                        if(SpeakingTts.tts.isSpeaking()) {
                            mediaState="status_widget_media_play";
                        } else {
                            mediaState="status_widget_media_pause";
                        }
                    }
                } else {
                    // Preview does nothing while the app is off; restartApp only vibrates and
                    // shows a toast.
                    restartApp(context);
                }
                break;
            case widgetAppOnOff:

                // Guards against a second power tap before the first settles; for example, a tap 2
                // s after the first only gets the processing toast.
                if( !processing ) {
                    processing=true;
                    if (isAppON) {
                        ReminderUtils.showToast(1L, context.getString(R.string.app_finishing), 0, context);
                        ReminderUtils.doVibAppOff2(context);
                    } else {
                        ReminderUtils.showToast(1L, context.getString(R.string.app_starting), 0, context);
                        ReminderUtils.doVibAppOn2(context);
                    }
                    // Makes the wait loop in the refresh that follows this tap use the longer 60
                    // ms sleep.
                    running = true;
                    // Receives the on/off state as it was before the tap.
                    ReminderUtils2.setAppOnOff(isAppON, context.getApplicationContext());
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            processing=false;
                            running = false;
                        }
                    }, 5000);
                } else {
                    ReminderUtils.showToast(1L, context.getString(R.string.app_is_processing), 0, context);
                }
                break;
            case widgetSpeakDefault:
                ReminderUtils.doVibTwice2(context);
                if (!isAppON) {
                    restartApp(context);
                    break;
                }
                // Flips the default-text setting, then refreshAppState applies it.
                if (isCustomTTSEnabled) {
                    ReminderUtils2.setSpeakSentenceDisabled(context, true);
                } else {
                    ReminderUtils2.setSpeakSentenceEnabled(context, true);
                }
                ReminderUtils2.refreshAppState(context, true);
                break;
            case widgetSpeakHourly:
                ReminderUtils.doVibTwice2(context);
                if (!isAppON) {
                    restartApp(context);
                    break;
                }
                if (isDefaultTTSEnabled) {
                    ReminderUtils2.setSpeakHourlySentenceOff(context);
                } else {
                    ReminderUtils2.setSpeakHourlySentenceOn(context);
                }
                ReminderUtils2.refreshAppState(context, true);
                break;
            case widgetSpeakTime:
                ReminderUtils.doVibTwice2(context);
                if (!isAppON) {
                    restartApp(context);
                    break;
                }
                if (isTimeTTSEnabled) {
                    ReminderUtils2.setSpeakTimeOff(context);
                } else {
                    ReminderUtils2.setSpeakTimeOn(context);
                }
                ReminderUtils2.refreshAppState(context, true);
                break;
            case widgetBell:
                ReminderUtils.doVibTwice2(context);
                // The bell state is read before the app-on check, but it is only used once the app
                // is known to be on.
                final boolean isBell = ReminderUtils.isBellEnabled(context);
                if (!isAppON) {
                    restartApp(context);
                    break;
                }
                // Stores the inverted bell flag, then switches the alert to match the new value.
                ReminderUtils.setBell(context, !isBell);
                if (isBell) {
                    ReminderUtils2.setAlertOff(context);
                } else {
                    ReminderUtils2.setAlertOn(context);
                }
                ReminderUtils2.refreshAppState(context, true);
                break;
            case appWidgetJustUpdate:
                // Returns early, so neither the small nor the large widget is asked to update.
                return;
            default:
                break;
        }
        //update all widgets
        final boolean updateAlways=intent.getBooleanExtra("ONE_SHOT",false);
        if( !updateAlways ) {
            ReminderUtils2.updateWidgetSmall( context );
            ReminderUtils2.updateWidgetLarge( context );
        }
    }

    /**
     * Calls setBackgroundResource on the remote view by name, so colorId may be a drawable or a
     * color resource id.
     */
    private void setBackground(RemoteViews views, int id, int colorId) {
        if ( ReminderUtils2.isLollipopOrLater()) {
            views.setInt(id,"setBackgroundResource",colorId);
        } else {
            views.setInt(id, "setBackgroundResource", colorId);
        }
    }

    /**
     * Starts ProgressDialogActivity with extra from=medium by sending a one-shot PendingIntent at
     * once; a cancelled send is only logged.
     */
    public static void launchProgressDialog(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "medium");
        Intent intent = new Intent(context.getApplicationContext(), ProgressDialogActivity.class);
        intent.putExtras(bundle);
        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            AppLogger.logError("[WidgetHourlyPro_medium] PendingIntent: " + e.getMessage() );
        }
    }

    /**
     * Changes no setting; it only gives vibration and toast feedback asking the user to press the
     * start button.
     */
    private void restartApp(Context context) {
        ReminderUtils.doVibAppOff2(context);
        ReminderUtils.showToast( 10L, context.getString( R.string.app_start_button_push ), 0, context );
    }

    /**
     * Rebuilds every instance of this provider by passing all ids the manager holds for this class
     * to onUpdate; with zero ids nothing is drawn.
     */
    public void refresh(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, WidgetHourlyPro_medium.class);
        int[] ids = awm.getAppWidgetIds(cn);
        onUpdate(context, awm, ids);
    }

    /**
     * Without the widget or all-features entitlement, this only shows a toast and leaves the
     * widget as it was. Otherwise the button icons and click intents are set at once, but the
     * views are pushed only in onPostExecute, so new icons appear together with the new text.
     */
    void updateWidget(Context context, final AppWidgetManager appWidgetManager
            , final int appWidgetId) {
        appContext = context;

        AppLogger.logError( "[WidgetHourlyPro_medium] updateAppWidget() medium mIntentAction = " + intentAction );
        // The widget entitlement is checked first, and the all-features entitlement is checked
        // only when it is missing.
        boolean isBought = InAppPurchaser.Entitlements.hasWidget(context);
        if (!isBought) {
            isBought = InAppPurchaser.Entitlements.hasAll(appContext);
        }
        //確認する
        if (!isBought) {
            //　Show warning
            ReminderUtils.showToast(1L, context.getString(R.string.settings_inapp_get_widget_toast), 0, context);
        } else {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.z_widget_hourly_pro_s_medium);
            final boolean isAppOn = ReminderUtils.isAppOn(context);
            // Order matters: setPowerButton also sets the preview icon, and setPlayButton3 runs
            // after it, so its choice wins; onPostExecute may still override it.
            setHomeButton( views, appWidgetManager, appWidgetId, context );
            setPowerButton( views, isAppOn, context );
            setPlayButton3( views, isAppOn, context );
            setSpeakDefaultButton( views, isAppOn, context );
            setSpeakHourlyButton( views, isAppOn, context );
            setSpeakTimeButton( views, isAppOn, context );
            setBellButton( views, isAppOn, context );

            try {
                // doInBackground runs off the main thread so the sleeps and text lookups do not
                // block it; onPostExecute then runs on the main thread to touch the views.
                waitTask = new AsyncTask() {

                    String nextTitle = "";
                    String nextSentence = "";
                    String tempC="";
                    String tempD="";
                    String tempE="";

                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {

                        AppLogger.logInfo("[WidgetHourlyPro_medium] waitOnOffAsync() doInBackground ");
                        // 準備が終わるまで少し待つ
                        int count = 0;
                        // Runs at most 9 rounds (count 1 to 9) and exits as soon as
                        // ReminderUtils2.isReady is true. The worst case is 9 × 60 = 540 ms after
                        // an on/off tap, or 9 × 10 = 90 ms otherwise.
                        while (++count < 10) {
                            if (ReminderUtils2.isReady) {
                                break;
                            }
                            AppLogger.logInfo("[WidgetHourlyPro_medium] waitOnOffAsync() doInBackground count = " + count);
                            try {
                                // Keeps the loop's total wait short either way while
                                // ReminderUtils2.isReady stays false.
                                Thread.sleep( (running ? longDelayMs:shortDelayMs) );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reset so later refreshes fall back to the short delay.
                        running = false;
                        // The next alert's title and sentence are computed here, after the wait,
                        // so they reflect the settings change just made.
                        nextTitle = ReminderUtils.getNextTimeForTitle2(appContext);
                        nextSentence = ReminderUtils.getNextAlertText2(context, true);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        AppLogger.logInfo("[WidgetHourlyPro_medium] waitOnOffAsync() onPostExecute nextSentence = " + nextSentence );
                        views.setTextViewText(R.id.widget_medium_next_remind_message, nextTitle );
                        views.setTextViewText(R.id.widget_medium_sentence_text, nextSentence );
                        if (isAppOn) {
                            views.setTextColor(R.id.widget_medium_next_remind_message, context.getResources().getColor(R.color.white));
                            views.setTextColor(R.id.widget_medium_sentence_text, context.getResources().getColor(R.color.white));
                        } else {
                            views.setTextColor(R.id.widget_medium_next_remind_message, context.getResources().getColor( R.color.colorAccent_Black ));
                            views.setTextColor(R.id.widget_medium_sentence_text, context.getResources().getColor( R.color.colorAccent_Black ));
                        }
                        // Shows the pause icon while TTS is speaking.
                        if (WidgetHourlyPro_medium.speechController != null && WidgetHourlyPro_medium.speechController.speaker != null && SpeakingTts.tts != null && SpeakingTts.tts.isSpeaking()) {
                            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_pause_circle_outline_black_48dp);
                        }
                        // App off always wins with the black play icon, overriding the pause icon
                        // just set.
                        if (!isAppOn) {
                            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
                        }
                        if( appWidgetManager != null ) {
                            appWidgetManager.updateAppWidget(appWidgetId, views);
                        }

                        // Completes the "starting/finishing" toast from the power tap; clearing
                        // intentAction afterwards keeps later periodic updates from repeating it.
                        if (intentAction.equalsIgnoreCase(widgetAppOnOff)) {
                            if (isAppOn) {
                                ReminderUtils.showToast(1L, context.getString(R.string.app_started), 0, context);
                            } else {
                                ReminderUtils.showToast(1L, context.getString(R.string.app_finished), 0, context);
                            }
                        }
                        intentAction = "";

                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        if (intentAction.equalsIgnoreCase(widgetAppOnOff)) {
                            if (isAppOn) {
                                ReminderUtils.showToast(1L, context.getString(R.string.app_started), 0, context);
                            } else {
                                ReminderUtils.showToast(1L, context.getString(R.string.app_finished), 0, context);
                            }
                        }
                        intentAction = "";
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            updatePending = false;
        }
    }

    /**
     * After a home tap, shows the black home icon, then after 1 s switches it to white, pushes the
     * views for this id and clears homeClickState, giving a short pressed highlight. The runnable
     * captures the same views object that updateWidget pushes later.
     */
    public void setHomeButton( RemoteViews views, final AppWidgetManager appWidgetManager, final int id, Context context ) {
        if (homeClickState.equalsIgnoreCase("status_widget_media_click_home")) {
            views.setImageViewResource(R.id.widget_home, R.drawable.ic_home_black_48dp);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    views.setImageViewResource(R.id.widget_home, R.drawable.ic_home_white_48dp);
                    appWidgetManager.updateAppWidget( id, views );
                    homeClickState = "";
                    handler.removeCallbacks( this );
                }
            }, 1000);
        }
        // The intent explicitly targets this class. Every button uses request code 0 and flags 0,
        // and the PendingIntents stay distinct only because each button has its own action string.
        Intent active = new Intent(widgetHome).setClass(context, WidgetHourlyPro_medium.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent( R.id.widget_home, actionPendingIntent );
    }
    /**
     * Chooses the icon by priority: explicit play state, then pause state, then the app on/off
     * state.
     */
    public void setPlayButton3( RemoteViews views, boolean isAppOn, Context context ) {
        AppLogger.logInfo( "[WidgetHourlyPro_medium] setPlayButton() MEDIA_IMAGE = " + mediaState );
        if (mediaState.equalsIgnoreCase("status_widget_media_play")) {
            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_white_48dp);
        } else if (mediaState.equalsIgnoreCase("status_widget_media_pause")) {
            AppLogger.logInfo( "[WidgetHourlyPro_medium] setPlayButton() GO_PAUSE " );
            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_pause_circle_outline_black_48dp);
        } else if (isAppOn) {
            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_white_48dp);
        } else {
            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
        }
        Intent active = new Intent(widgetPreview).setClass(context, WidgetHourlyPro_medium.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent( R.id.widget_preview, actionPendingIntent );
    }

    /**
     * When the app is on but ReminderUtils2.isAppOn is still set, the black icon on the round
     * background is shown once and the flag is cleared, so the next refresh shows the white icon
     * on a transparent background. The flag is shared, so whichever widget refreshes first clears
     * it.
     */
    public void setPowerButton( RemoteViews views, boolean isAppOn, Context context ) {
        if (isAppOn) {
            if( ReminderUtils2.isAppOn) {
                views.setImageViewResource(R.id.widget_power, R.drawable.ic_power_settings_new_black_48dp);
                views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
                ReminderUtils2.isAppOn = false;
                setBackground(views, R.id.widget_power, R.drawable.a_round_shape_bg);
            } else {
                views.setImageViewResource(R.id.widget_power, R.drawable.ic_settings_power_white_48dp);
                views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_white_48dp);
                setBackground(views, R.id.widget_power, R.color.transparent);
            }
        } else {
            views.setImageViewResource(R.id.widget_power, R.drawable.ic_power_settings_new_black_48dp);
            views.setImageViewResource(R.id.widget_preview, R.drawable.ic_play_circle_outline_black_48dp);
            setBackground(views, R.id.widget_power, R.drawable.a_round_shape_bg);
        }
        Intent active = new Intent(widgetAppOnOff).setClass(context, WidgetHourlyPro_medium.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent(R.id.widget_power, actionPendingIntent);
    }

    /**
     * The icon is white only when the setting is enabled and the app is on; in every other case it
     * is black.
     */
    public void setSpeakDefaultButton( RemoteViews views, boolean isAppOn, Context context ) {
        if (ReminderUtils.isSpeakDefaultTextEnabled(context)) {
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_speak_default, R.drawable.ic_person_white_48dp);
            } else {
                views.setImageViewResource(R.id.widget_speak_default, R.drawable.ic_person_black_48dp);
            }
        } else {
            views.setImageViewResource(R.id.widget_speak_default, R.drawable.ic_person_black_48dp);
        }
        Intent active = new Intent(widgetSpeakDefault).setClass(context, WidgetHourlyPro_medium.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent(R.id.widget_speak_default, actionPendingIntent);
    }

    /**
     * Uses the same white-only-when-enabled-and-on rule for the hourly-text setting.
     */
    public void setSpeakHourlyButton( RemoteViews views, boolean isAppOn, Context context ) {
        if (ReminderUtils.isSpeakHourlyTextEnabled(context)) {
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_speak_hourly, R.drawable.ic_people_white_48dp);
            } else {
                views.setImageViewResource(R.id.widget_speak_hourly, R.drawable.ic_people_black_48dp);
            }
        } else {
            views.setImageViewResource(R.id.widget_speak_hourly, R.drawable.ic_people_black_48dp);
        }
        Intent active = new Intent(widgetSpeakHourly).setClass(context, WidgetHourlyPro_medium.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent(R.id.widget_speak_hourly, actionPendingIntent);
    }

    /**
     * Uses the same rule for the speak-time setting.
     */
    public void setSpeakTimeButton( RemoteViews views, boolean isAppOn, Context context ) {
        if (ReminderUtils.isSpeakTime(context)) {
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_speak_time, R.drawable.ic_access_time_white_48dp);
            } else {
                views.setImageViewResource(R.id.widget_speak_time, R.drawable.ic_access_time_black_48dp);
            }
        } else {
            views.setImageViewResource(R.id.widget_speak_time, R.drawable.ic_access_time_black_48dp);
        }
        Intent active = new Intent(widgetSpeakTime).setClass(context, WidgetHourlyPro_medium.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent(R.id.widget_speak_time, actionPendingIntent);
    }

    /**
     * Shows the active bell only when the bell is enabled and the app is on, and the off bell
     * otherwise.
     */
    public void setBellButton( RemoteViews views, boolean isAppOn, Context context ) {
        if (ReminderUtils.isBellEnabled(context)) {
            if (isAppOn) {
                views.setImageViewResource(R.id.widget_bell, R.drawable.ic_notifications_active_white_48dp);
            } else {
                views.setImageViewResource(R.id.widget_bell, R.drawable.ic_notifications_off_black_48dp);
            }
        } else {
            views.setImageViewResource(R.id.widget_bell, R.drawable.ic_notifications_off_black_48dp);
        }
        Intent active = new Intent(widgetBell).setClass(context, WidgetHourlyPro_medium.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent(R.id.widget_bell, actionPendingIntent);
    }

    /**
     * Shuts down the shared TTS engine only when this instance holds a speaker, then clears the
     * reference.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if( speaker != null ) {
            SpeakingTts.shutdownTts();
        }
        speaker = null;
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Runs when the first medium instance is placed: it shows a loading toast and, without either
     * entitlement, opens settings with a toast.
     */
    @Override
    public void onEnabled(Context context) {

        //実行するときの初回動作
        ReminderUtils.showToast( 100L, context.getString( R.string.app_label_hourly ) + " " + context.getString( R.string.loading_hourly_alarm ), 0
                , context );

        //購入しているか
        boolean isBought = InAppPurchaser.Entitlements.hasWidget(context);            //確認する
        if( !isBought ) {
            isBought = InAppPurchaser.Entitlements.hasAll(context);
        }
        AppLogger.logError("[WidgetHourlyPro_medium] onEnabled() isBought = " + isBought );
        if( !isBought ) {
            //　Show warning
            InAppPurchaser.openSettingsWithToast(context);
        }
    }

    /**
     * super.onReceive first dispatches standard widget broadcasts to onUpdate, onEnabled and the
     * other callbacks. Any non-null action, standard ones included, then schedules handleAction
     * and refresh 10 ms later on the main thread. goAsync and the wake lock keep the work alive
     * past the return, and they are released only after both steps have run.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);

        AppLogger.logError( "[WidgetHourlyPro_medium] onReceive() intent.getAction() = " + intent.getAction() );

        if (intent.getAction() != null) {
            appContext = context;
            intentAction = intent.getAction().toString();
            // ブロードキャスト受信したときに実行される処理
            final BroadcastReceiver.PendingResult pendingResult = goAsync();

            // Update UI
            PowerManager.WakeLock lock = WakeLockHelper.newWakeLock2(context);
            lock.acquire(); //ロックしておく
            final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleAction(context, intent);
                    refresh(context);
                    pendingResult.finish();
                    lock.release();
                    mainThreadHandler.removeCallbacks(this);
                }
            }, 10);
        }
    }

    /**
     * Draws each given instance in turn; each call starts its own background task.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        AppLogger.logInfo("[WidgetHourlyPro_medium] onUpdate");
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
