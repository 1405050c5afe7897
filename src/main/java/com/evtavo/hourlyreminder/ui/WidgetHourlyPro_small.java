/*
 * Runs the small widget, which has a single power button. A tap arrives as a broadcast. onReceive
 * holds a wake lock and uses goAsync, then on the main thread handleAction toggles the app on or
 * off and asks the medium and large widgets to redraw. After that, refresh rebuilds every small
 * instance synchronously. The static processing flag and the last-built views persist across
 * broadcasts.
 */
package com.evtavo.hourlyreminder.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

public class WidgetHourlyPro_small extends AppWidgetProvider {

    public static Context lastContext = null;
    public static final String appWidgetAppOnOff="com.evtavo.hourlyreminder_pro.widget_app_on_off_1_1";
    public static final String appWidgetJustUpdate="status_widget_just_update_small";
    /**
     * Used both to build the power button's click intent and to recognise the tap in handleAction,
     * so the two always match.
     */
    public static String powerAction =  appWidgetAppOnOff;
    static String intentAction = "";
    /**
     * Replaced on every updateWidget call; it holds the most recently built layout.
     */
    public static RemoteViews views = null;
    /**
     * Cleared 3 s after a power tap; it is kept apart from the medium widget's own flag.
     */
    public static boolean processing=false;

    /**
     * For a power tap, toggles the app unless a toggle is still settling. For any action other
     * than just-update, it asks the medium and large widgets to redraw.
     */
    private void handleAction(Context context, Intent intent) {
        SettingsActivity.adDismissed = true;
        //ボタンがタッチされたときに呼ばれる
        final boolean isAppOn = ReminderUtils.isAppOn( context );

        lastContext = context;

        // The just-update action does nothing here, so onReceive only refreshes this widget.
        if( intent.getAction().equalsIgnoreCase(appWidgetJustUpdate )) {
            //ウィジェットを更新しない
        } else {
            if (
                    intent.getAction().equalsIgnoreCase(powerAction)
                    ) {
                if( !processing ) {
                    processing=true;
                    if (isAppOn) {
                        ReminderUtils.doVibAppOff2(context);
                        ReminderUtils.showToast(1L, context.getString(R.string.app_finishing), 0, context);
                    } else {
                        ReminderUtils.doVibAppOn2(context);
                        ReminderUtils.showToast(1L, context.getString(R.string.app_starting), 0, context);
                    }
                    // Receives the on/off state as it was before the tap.
                    ReminderUtils2.setAppOnOff(isAppOn, context.getApplicationContext());
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            processing=false;
                        }
                    }, 3000);
                } else {
                    ReminderUtils.showToast(1L, context.getString(R.string.app_is_processing), 0, context);
                }
            }

            //update all widgets
            final boolean updateAlways=intent.getBooleanExtra("ONE_SHOT",false);
            if( !updateAlways ) {
                ReminderUtils2.updateWidgetMedium( context );
                ReminderUtils2.updateWidgetLarge( context );
            }
        }

    }

    public void refresh(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, WidgetHourlyPro_small.class);
        int[] ids = awm.getAppWidgetIds(cn);
        onUpdate(context, awm, ids);
    }


    /**
     * Builds and pushes the views at once with no background wait, so the icon reflects the state
     * at the moment of the call.
     */
    void updateWidget(Context context, final AppWidgetManager appWidgetManager
            , final int appWidgetId) {
        // Construct the RemoteViews object
        views = new RemoteViews(context.getPackageName(), R.layout.z_widget_hourly_pro_s_small);

        views.setTextViewText(R.id.appwidget_text, context.getString( R.string.app_label_hourly ) );
        final boolean isAppOn = ReminderUtils.isAppOn( context );
        // ボタンをクリックしたときの処理
        if( isAppOn ) {
            // The shared ReminderUtils2.isAppOn flag shows the black icon once and is cleared, so
            // the next refresh shows white.
            if( ReminderUtils2.isAppOn) {
                views.setImageViewResource(R.id.widget_power_1_1, R.drawable.ic_power_settings_new_black_48dp);
                ReminderUtils2.isAppOn = false;
            } else {
                views.setImageViewResource(R.id.widget_power_1_1, R.drawable.ic_settings_power_white_48dp);
            }
        } else {
            views.setImageViewResource(R.id.widget_power_1_1, R.drawable.ic_power_settings_new_black_48dp);
        }

        Intent active = new Intent(powerAction).setClass(context, WidgetHourlyPro_small.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(),0, active,0 );
        views.setOnClickPendingIntent( R.id.widget_power_1_1, actionPendingIntent );

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * super.onReceive dispatches standard widget callbacks. Any non-null action then runs
     * handleAction and refresh 10 ms later on the main thread, and the pending result and wake
     * lock are released after both steps.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);


        AppLogger.logError( "[WidgetHourlyPro_small] onReceive() intent.getAction() = " + intent.getAction() );

        if (intent.getAction() != null) {
            lastContext = context;
            intentAction = intent.getAction().toString();
            // ブロードキャスト受信したときに実行される処理
            final BroadcastReceiver.PendingResult pendingResult = goAsync();

            PowerManager.WakeLock lock = WakeLockHelper.newWakeLock2(context) ;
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
     * Calls updateWidget for each given id; an empty array draws nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        AppLogger.logInfo("[WidgetHourlyPro_small] onUpdate");
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
