/*
 * Formats one fixed afternoon time with AlarmTextFormatter and checks three forms: 24-hour,
 * 12-hour with the marker after, and 12-hour with the marker first.
 */
package util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTextFormatterTest {

    @Test
    public void timeTextFollowsTheTwelveOrTwentyFourHourChoice() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 14, 5);
        long time = calendar.getTimeInMillis();

        // At 14:05, true for 24-hour keeps "14:05"; false turns hour 14 into 2, and the last
        // argument moves PM in front.
        assertEquals("14:05", AlarmTextFormatter.formatTime(context, time, true, false));
        assertEquals("2:05 PM", AlarmTextFormatter.formatTime(context, time, false, false));
        assertEquals("PM 2:05", AlarmTextFormatter.formatTime(context, time, false, true));
    }
}
