/*
 * Keeps a scheduled job open until the shared static flag AlarmKlaxon.isPlaying turns false, then
 * reports it done. onStartJob stores the parameters and starts AlarmCheckTask. The task's
 * background step waits on that flag. Its main-thread step calls jobFinished without rescheduling,
 * if the service is still reachable, and then clears the flag.
 */
package com.evtavo.hourlyreminder.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.AlarmReceiver;

import java.lang.ref.WeakReference;
import java.util.Objects;

import util.AppUtils;

public class AlarmJobService extends JobService {

    public JobParameters jobParameters;

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the scheduler not to retry the job if it is stopped early.
        return false;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        Objects.toString(AlarmReceiver.state);

        AlarmCheckTask task = new AlarmCheckTask(this);
        task.execute();
        // True means the work goes on in the task, so the job stays open until onPostExecute calls
        // jobFinished.
        return true;
    }

    public static final class AlarmCheckTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Held weakly so the task does not keep the service alive; once it has been collected,
         * onPostExecute skips jobFinished.
         */
        public final WeakReference<AlarmJobService> serviceRef;

        public AlarmCheckTask(AlarmJobService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            long[] pattern = AlarmKlaxon.vibratePattern;
            // Wait until the klaxon stops playing
            while (AlarmKlaxon.isPlaying) {}
            return null;
        }

        @Override
        public final void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            long[] pattern = AlarmKlaxon.vibratePattern;
            AlarmJobService service = serviceRef.get();
            try {
                if (service != null) {
                    if (service.jobParameters != null) {
                        service.jobFinished(service.jobParameters, false);
                    }
                }
            } catch (NullPointerException e) {
                AppUtils.logError(service.getApplicationContext(), "AlarmJobService jobFinished ", e.getMessage());
            }
            // Cleared after the job is reported, so the next check starts from a stopped state.
            AlarmKlaxon.isPlaying = false;
        }
    }

}
