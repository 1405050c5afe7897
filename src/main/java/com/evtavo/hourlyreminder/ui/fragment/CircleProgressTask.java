/*
 * Drives the on-time screen's progress display. onPreExecute marks the fragment as animating and
 * loads the next alarm. The background loop polls every 10 ms, and onProgressUpdate copies the
 * circular bar's rounded progress into a percentage label. onPostExecute fades the label in, shows
 * the next alert date, wires the click listeners and hands off to CountdownRunnable for the live
 * countdown. The fragment's animationRunning flag is set at the start and cleared at the end or on
 * cancellation, and the fragment's handler carries the countdown, so clearing it stops that loop.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import com.evtavo.hourlyreminder.tools.ReminderUtils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.preference.UseTimePreference;

import java.util.Calendar;

import util.AppUtils;

public final class CircleProgressTask extends AsyncTask {

    public final OnTimeFragment fragment;
    /**
     * Last rounded bar progress. It is written on the UI thread in onPreExecute and
     * onProgressUpdate, and read by the background loop to decide when to stop.
     */
    public int progress = 0;
    /**
     * Next alarm; CountdownRunnable reads its time to compute how long is left.
     */
    public Alarm alarm = null;

    public CircleProgressTask(OnTimeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        // Ends once the published progress reaches the fragment's target truncated to int; for
        // example, a target of 100.0 stops the loop when the bar rounds from 99.6 up to 100.
        while (progress < (int) fragment.progressValue) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the loop with FALSE; CountdownRunnable meets a non-TRUE result
                // by only re-posting itself each second.
                return Boolean.FALSE;
            }
            if (progress == (int) fragment.progressValue) {
                return Boolean.TRUE;
            }
            // Each tick asks the UI thread to re-read the bar, so progress advances only as fast
            // as the bar itself does.
            publishProgress();
        }
        return Boolean.TRUE;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (fragment.isDetachedFromFragment()) {
            return;
        }

        alarm = ReminderUtils.getNextAlarm(fragment.mContext);
        if (alarm == null) {
            // With no next alarm the task is cancelled, so completion is routed to onCancelled
            // instead of onPostExecute.
            cancel(true);
        }

        fragment.animationRunning = true;
        fragment.remainTimeText.setText(progress + "%");
        // Starts from the bar's current value, so a bar already at the target ends the background
        // loop on its first check.
        progress = Math.round(fragment.circularProgressBar.getProgress());
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        if (fragment.isDetachedFromFragment()) {
            cancel(true);
            return;
        }

        Calendar cal = Calendar.getInstance();
        if (cal != null) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        if (fragment.circularProgressBar != null) {
            progress = Math.round(fragment.circularProgressBar.getProgress());
        }
        if (fragment.remainTimeText != null) {
            fragment.remainTimeText.setText(progress + "%");
        }

        super.onProgressUpdate(progress);
    }

    @Override
    public final void onPostExecute(Object result) {
        OnTimeFragment task = fragment;
        super.onPostExecute(result);

        // Exceptions anywhere in this block are logged with a tag naming this class, and the
        // header refresh, listener wiring and flag reset after the block still run.
        try {
            // While the use-time dialog is initializing, this return leaves the whole method,
            // skipping everything below, including clearing animationRunning.
            if (UseTimePreference.current != null && UseTimePreference.current.isDialogInitializing) {
                return;
            }

            if (task.isDetachedFromFragment()) {
                return;
            }

            int alarmIndex = alarm.id;
            Animation animation = AnimationUtils.loadAnimation(task.mContext, android.R.anim.fade_in);
            if (animation != null) {
                animation.setDuration(1_500);
                animation.setStartOffset(100);
                // A repeat count of 2 makes the 1.5 s fade play three times in all.
                animation.setRepeatCount(2);
            }

            if (task.remainTimeText != null) {
                task.remainTimeText.startAnimation(animation);
            }

            String nextAlarmDate = ReminderUtils.getNextAlertDateStr2(task.mContext, true, true);
            if (task.nextDateText != null) {
                task.nextDateText.setText(nextAlarmDate);
                task.nextDateText.setSelected(true);
            }

            // Reloaded so that CountdownRunnable, posted a second later on a new main-looper
            // handler stored on the fragment, counts down to the current next alarm.
            alarm = ReminderUtils.getNextAlarm(task.mContext);
            task.handler = new Handler(Looper.getMainLooper());
            task.handler.postDelayed(new CountdownRunnable(this, result), 1_000);
        } catch (Exception e) {
            String callerClassName = CircleProgressTask.class.getSimpleName();
            AppUtils.logError(task.mContext, callerClassName + " circleAsync 3", e.getMessage());
        }

        task.refreshHeaderTexts(task.mContext);

        // Click listeners are attached only here, so tapping the labels has an effect only after
        // the animation has finished.
        if (!(task.remainTimeText == null)) {
            task.remainTimeText.setOnClickListener(task.clickListener);
        }
        View view = task.remainTimeTitleText;
        if (!(view == null)) {
            view.setOnClickListener(task.clickListener);
        }

        progress = 0;
        if (task.circularProgressBar != null) {
            task.circularProgressBar.removeCallbacks(null);
        }

        // Cleared last so the fragment reports the animation as running until every step above is
        // done.
        task.animationRunning = false;
    }

    @Override
    public final void onCancelled(Object result) {
        super.onCancelled(result);
        fragment.animationRunning = false;

        if (fragment.handler != null) {
            fragment.handler.removeCallbacksAndMessages(null);
            fragment.handler = null;
        }
        if (fragment.circularProgressBar != null) {
            fragment.circularProgressBar.removeCallbacks(null);
            fragment.circularProgressBar = null;
        }
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
        fragment.animationRunning = false;
        if (fragment.handler != null) {
            fragment.handler.removeCallbacksAndMessages(null);
            fragment.handler = null;
        }
        if (fragment.circularProgressBar != null) {
            fragment.circularProgressBar.removeCallbacks(null);
            fragment.circularProgressBar = null;
        }
    }
}
