/*
 * Runs as a started service that turns proximity-sensor readings into counter increments for the
 * counter on the detail screen. onCreate takes the view model from the static
 * CounterDetailFragment.instance and registers this class as the proximity listener. On API 26 and
 * up, onStartCommand moves the service to the foreground with an ongoing notification that opens
 * CounterDetailActivity. eventCount links the callbacks: it is reset on each registration, and the
 * first event after each reset is skipped. onDestroy unregisters the listener.
 */
package com.evtavo.counter.counterDetail;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.evtavo.hourlyreminder.R;

import colors.ColorResolver;

import y5.CounterDetailFragment;
import y5.CounterDetailViewModel;

public class ProximitySensorService extends Service implements SensorEventListener {


    /**
     * Also serves as the registration flag: registerSensor sets it while registering, and
     * onDestroy clears it after unregistering.
     */
    public SensorManager sensorManager;
    public Context appContext = null;
    /**
     * Captured once in onCreate. If no detail fragment existed then, it stays null, and sensor
     * events only raise eventCount.
     */
    public CounterDetailViewModel detailViewModel;

    public ProximitySensorService() {
        new ProximityBinder();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * A count is added only when the first value is non-zero and an earlier event has arrived
     * since the last reset. Readings 5, 0, 5 give one count: the first 5 is skipped, the 0 is
     * ignored and the second 5 counts.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if(event.values[0] != 0){
            // the first event after registering is not counted
            if(eventCount != 0) {
                if(detailViewModel != null) {
                    // Passes the current counter, which is null when none is loaded, with true,
                    // whereas the key handler in CounterDetailActivity passes false.
                    detailViewModel.addCount(detailViewModel.currentCounter.getValue(), true);
                }
            }
        }
        ++eventCount;

    }
    /**
     * Raised on every event, zero or not, and reset to 0 in onCreate and whenever onStartCommand
     * re-registers.
     */
    public int eventCount = 0;
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        eventCount = 0;
        appContext = this.getApplicationContext();

        // The fragment must already exist when the service is created, because this lookup runs
        // only here.
        CounterDetailFragment detailFragment = CounterDetailFragment.instance;
        if(detailFragment != null){
            detailViewModel = detailFragment.viewModel;
        }

        registerSensor();
    }
    /**
     * The null check stops a second call from registering the same listener twice.
     */
    public final void registerSensor(){
        if(sensorManager == null) {
            sensorManager = (SensorManager) appContext.getSystemService(SENSOR_SERVICE);
            Sensor proxSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    public final void onDestroy() {
        if(sensorManager != null) {
            // Unregistering before the manager is cleared stops further callbacks into the
            // destroyed service.
            sensorManager.unregisterListener(this);
        }
        sensorManager = null;

        // Only on API 26 and up did onStartCommand post a foreground notification, so only there
        // is it removed with stopForeground(true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
        //상단 푸시창 삭제
        super.onDestroy();
    }

    /**
     * On API 26 and up the service posts its ongoing notification through startForeground. The
     * channel uses importance low.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            if(notificationManager != null) {
                if (sdkInt >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "NOTI_CHANNEL_SENSOR";

                    String CHANNEL_NAME = "NOTI_SNSOR";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // FLAG_IMMUTABLE exists only from API 23, hence this check. Inside this API 26+
                // branch, the first alternative is always taken.
                int flag = sdkInt >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT;
                // Request code 1122 identifies this PendingIntent, so FLAG_UPDATE_CURRENT updates
                // an earlier one with the same code instead of adding another.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this.appContext, 1122, new Intent(this.appContext, CounterDetailActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION),
                        flag);
                // The channel id must match the one created above, or on API 26+ the notification
                // has no channel to post to.
                builder = new NotificationCompat.Builder(this.appContext, "NOTI_CHANNEL_SENSOR");
                builder.setOngoing(true);
                builder.setLocalOnly(true);
                builder.setShowWhen(false);
                builder.setAutoCancel(false);
                builder.setContentIntent(pendingIntent);
                builder.setPriority(Notification.PRIORITY_HIGH);

                builder.setCategory("alarm");
                builder.setSmallIcon(R.drawable.ic_recurring_reminder);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);

                builder.setStyle(new NotificationCompat.BigTextStyle());

                builder.setColor(ColorResolver.getColor(this.appContext, R.color.default_background));
            } else {
                builder = null;
            }
            // Starting the foreground service using notification
            startForeground(SERVICE_ID, builder.build());
        }
        // Registers only when no registration is active, and resets eventCount so the first new
        // event is skipped again.
        if(sensorManager == null) {
            eventCount = 0;
            registerSensor();
        }

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }
    /**
     * Notification id passed to startForeground, which requires a non-zero value.
     */
    private static final int SERVICE_ID = 4678;
    public final class ProximityBinder extends Binder {

    }
}
