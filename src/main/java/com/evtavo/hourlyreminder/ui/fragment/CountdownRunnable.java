/*
 * Updates the remaining-time label until the next alarm by re-posting itself on the fragment's
 * handler. It refreshes once a minute while more than 59 minutes remain, and once a second after
 * that. Rescheduling stops when that handler is null, as CircleProgressTask's cancellation
 * arranges.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;

import java.util.Calendar;

import util.AppUtils;

public final class CountdownRunnable implements Runnable {

    public final CircleProgressTask task;
    public final Object result;

    public CountdownRunnable(CircleProgressTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        // A TRUE result shows the countdown, a null result keeps polling, and FALSE only re-posts
        // each second without changing the label.
        if (result == null || Boolean.valueOf((Boolean) result) == Boolean.TRUE) {
            // Without a result yet, keep polling every second
            if (result == null) {
                if (task.fragment.handler != null) {
                    task.fragment.handler.postDelayed(this, 1000);
                }
                return;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            try {
                // With no alarm the difference is 0, which gives 0 minutes and takes the
                // per-second branch.
                long diff = task.alarm != null ? task.alarm.time - System.currentTimeMillis() : 0L;
                // Integer division truncates: with 3,725,000 ms left this gives 62 minutes, so the
                // formatted time is shown and the next update comes 60 s later.
                long minutesLeft = diff / 60_000;

                // More than an hour left: show the formatted time and refresh once a minute
                if (minutesLeft > 59) {
                    if (task.fragment.remainTimeText != null) {
                        task.fragment.remainTimeText.setText(AlarmSettingsFragment.formatRemainingTime(task.alarm.time, task.fragment.mContext));
                    }
                    if (task.fragment.handler != null) {
                        task.fragment.handler.postDelayed(this, 60_000);
                    }
                } else {
                    // The seconds count down to the wall clock's next minute, not the alarm's: at
                    // clock second 15 this gives 45, and at second 0 it gives 60, which is shown
                    // as 0.
                    int seconds = 60 - cal.get(Calendar.SECOND);
                    if (seconds == 60) {
                        seconds = 0;
                    }

                    if (task.fragment.remainTimeText != null) {
                        String remainingTime = minutesLeft + task.fragment.mContext.getString(R.string.time_minute) + " " + seconds + task.fragment.mContext.getString(R.string.custom_seconds);
                        task.fragment.remainTimeText.setText(remainingTime);
                    }
                    if (task.fragment.handler != null) {
                        task.fragment.handler.postDelayed(this, 1000);
                    }
                }
            } catch (NullPointerException ignored) {
            } catch (Exception e) {
                String callerClassName = CountdownRunnable.class.getSimpleName();
                AppUtils.logError(task.fragment.mContext, callerClassName + " circleAsync 2", e.getMessage());
            }
        } else {
            if (task.fragment.handler != null) {
                task.fragment.handler.postDelayed(this, 1000);
            }
        }
    }
}
