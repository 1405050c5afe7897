/*
 * Runs PrefUtils.handleWifiJob off the main thread, then finishes the job and asks for it to be
 * rescheduled. onStartJob stores the parameters and starts WifiCheckTask. The task passes the
 * constant job id and the application context to that helper. In onPostExecute it calls
 * jobFinished on the service, if the service is still reachable.
 */
package com.evtavo.hourlyreminder.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.evtavo.hourlyreminder.ui.AppApplication;

import java.lang.ref.WeakReference;

import util.PrefUtils;
import util.AppUtils;

public class WifiJobService extends JobService {

    /**
     * Constant id passed to handleWifiJob; it is not taken from jobParameters.
     */
    public static final int jobId = 0;
    public JobParameters jobParameters;

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // True asks the scheduler to run the job again if it is stopped early.
        return true;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        jobParameters.getJobId();
        WifiCheckTask task = new WifiCheckTask(this);
        task.execute();
        // True keeps the job open until onPostExecute calls jobFinished.
        return true;
    }

    public static final class WifiCheckTask extends AsyncTask<Void, Integer, Void> {

        public final WeakReference<WifiJobService> serviceRef;

        public WifiCheckTask(WifiJobService service) {
            serviceRef = new WeakReference<>(service);
        }
        @Override
        public final Void doInBackground(Void... voids) {
            int jobId = WifiJobService.jobId;
            PrefUtils.handleWifiJob(jobId, AppApplication.appContext);
            return null;
        }

        @Override
        public final void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            int jobId = WifiJobService.jobId;
            WifiJobService service = serviceRef.get();
            try {
                if (service != null) {
                    if (service.jobParameters != null) {
                        // True requests a reschedule under the job's retry policy, so the check
                        // repeats after each run.
                        service.jobFinished(service.jobParameters, true);
                    }
                }
            } catch (NullPointerException e) {
                AppUtils.logError(service.getApplicationContext(), "AlarmJobService jobFinished ", e.getMessage());
            }
        }
    }
}
