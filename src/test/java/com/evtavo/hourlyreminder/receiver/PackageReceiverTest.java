/*
 * Seeds the saved state PackageReceiver reads: app on, a 24-slot use-time string, a manual minute
 * and an am/pm flag. It then hands the receiver a package-replaced intent for this package. The
 * checks cover three results: the hour alarms rebuilt from the slots, the flag still readable
 * afterwards and the status notification posted.
 */
package com.evtavo.hourlyreminder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After an update the hour alarms come back from the saved use-time, settings move, the notification shows. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void packageReplacedRestoresHoursMigratesAndNotifies() {
        ReminderUtils.saveAppOnOff(context, true);
        // 24 comma-terminated booleans, one per hour from 0 to 23; only slot 7 is true.
        ReminderUtils.savePreferenceString("key_my_use_time_set",
                "false,false,false,false,false,false,false,true,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,", context);
        // The minute given to each restored hour alarm, read back as 15 below.
        ReminderUtils.savePreferenceInt("manually_minute_pro", 15, context);
        // Written straight into the default shared preferences; it must still read true through
        // ReminderUtils after the receiver runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_setting_am_pm", true).commit();

        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + context.getPackageName()));
        // Robolectric registers manifest receivers without their <data>, so sendBroadcast cannot
        // deliver this intent: resolve it through the manifest and hand it to the receiver found.
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(replaced, 0);
        // Confirms the manifest routes this intent to PackageReceiver before the receiver is
        // called by hand.
        assertEquals(PackageReceiver.class.getName(), found.get(0).activityInfo.name);
        new PackageReceiver().onReceive(context, replaced);
        // 400 ms of looper time lets the receiver's delayed work, such as the notification post,
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Slot 7 shows up as alarm id 8, so the id is the hour plus one. Id 9, which is hour 8,
        // stays off.
        Alarm seven = AlarmStore.getAlarm(context.getContentResolver(), 8);
        assertTrue(seven.enabled);
        assertEquals(15, seven.minute);
        assertFalse(AlarmStore.getAlarm(context.getContentResolver(), 9).enabled);
        assertTrue(ReminderUtils.getBoolPreference("key_setting_am_pm", false, context));
        // 30001 is the same status notification id checked in NotificationReceiverTest.
        assertNotNull(shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(30001));
    }
}
