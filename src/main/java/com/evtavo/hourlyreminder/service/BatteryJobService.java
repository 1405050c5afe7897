/*
 * Keeps the battery receiver in step with two preferences, battery mode and power mode. onStartJob
 * ends at once when both are off. Otherwise a worker thread enables the manifest BatteryReceiver
 * component and registers the shared receiver held in DashBoardActivity.batteryReceiver, creating
 * it first if it is null. The thread then finishes the job and asks for it to be rescheduled.
 * onStartCommand uses the same two preferences to decide whether the system should recreate the
 * service after killing it.
 */
package com.evtavo.hourlyreminder.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import battery.PreferenceUtils;

import com.evtavo.hourlyreminder.receiver.BatteryReceiver;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;

import java.util.Objects;

import util.AppUtils;

public class BatteryJobService extends JobService {

    /**
     * Set in onStartJob; the worker thread reads it when it calls jobFinished.
     */
    public JobParameters jobParameters;
    public Context context;

    @Override
    public final void onCreate() {
        super.onCreate();
        Objects.toString(jobParameters);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public final int onStartCommand(Intent startIntent, int flags, int startId) {
        // The service is sticky only while either mode is on, so it is recreated after being
        // killed only while it has work to do.
        if (PreferenceUtils.isBatteryModeOn(getApplicationContext()) || PreferenceUtils.isPowerModeOn(getApplicationContext())) {
            return START_STICKY;
        } else {
            return START_NOT_STICKY;
        }
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        context = getApplicationContext();
        // With both modes off there is nothing to watch, so the job is finished without
        // rescheduling and false reports that no work is pending.
        if (!PreferenceUtils.isBatteryModeOn(context) && !PreferenceUtils.isPowerModeOn(context)) {
            jobFinished(jobParameters, false);
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread works from the application-wide context held by AppApplication, not
                // from the service's own context.
                Context context = AppApplication.appContext;
                DashBoardActivity dashBoardInstance = DashBoardActivity.instance;
                try {
                    boolean enable = false;
                    // The modes are checked again on the worker thread because the preferences may
                    // have changed since the check in onStartJob; enable picks the component
                    // state.
                    if (PreferenceUtils.isBatteryModeOn(context) || PreferenceUtils.isPowerModeOn(context)) {
                        enable = true;
                    }
                    ComponentName componentName = new ComponentName(context, BatteryReceiver.class);
                    if (enable) {
                        // DONT_KILL_APP keeps the running process alive while the component state
                        // changes.
                        context.getPackageManager().setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    } else {
                        context.getPackageManager().setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                    context.getPackageManager().getComponentEnabledSetting(componentName);
                    // Registration happens only with a mode on, and the shared receiver is reused,
                    // so repeated jobs do not create a new instance each time.
                    if (PreferenceUtils.isBatteryModeOn(context) || PreferenceUtils.isPowerModeOn(context)) {
                        if (DashBoardActivity.batteryReceiver == null) {
                            DashBoardActivity.batteryReceiver = new BatteryReceiver();
                        }
                        DashBoardActivity.batteryReceiver.registerBatteryReceiver(context);
                    }
                } catch (Exception e) {
                    AppUtils.logError(context, " unRegisterBatteryBroadCastReceiver() ", e.getMessage());
                }
                // Reached even after a logged exception; true asks the scheduler to reschedule the
                // job under its retry policy.
                jobFinished(jobParameters, true);
            }
        }).start();
        // True keeps the job open until the thread calls jobFinished.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // True asks for the job to be rescheduled if the system stops it early.
        return true;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
