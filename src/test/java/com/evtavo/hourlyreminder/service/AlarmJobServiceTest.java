/*
 * Starts AlarmJobService while AlarmKlaxon.isPlaying is set and checks that the job stays open. It
 * then clears the flag and waits for the job to finish. The flag is read away from the main
 * thread, so the test sleeps for real time and idles the main looper between checks.
 */
package com.evtavo.hourlyreminder.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;

import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm job stays open while the alarm sound plays and finishes once it stopped. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobServiceTest {

    @Test
    public void finishesWhenTheSoundStopped() throws Exception {
        AlarmKlaxon.isPlaying = true;
        AlarmJobService service = Robolectric.buildService(AlarmJobService.class).create().get();
        // Built directly with job id 7 and empty extras; no job scheduler is involved.
        JobParameters parameters = new JobParameters(null, null, 7, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);

        // true tells the system the job goes on after onStartJob returns.
        assertTrue(service.onStartJob(parameters));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service).getIsJobFinished());

        AlarmKlaxon.isPlaying = false;
        // Polls up to 100 times at 20 ms each, about 2 s, for the finish to be reported.
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
