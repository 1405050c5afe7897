/*
 * Checks that AppUtils takes its hour pattern from the 24-hour preference, and that a theme colour
 * once set gives back a primary colour and a dark flag.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void hourFormatFollowsTheTwentyFourHourSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // Until the preference is stored, the 12-hour pattern "h" is returned; storing true
        // switches it to "HH".
        assertEquals("h", AppUtils.getHourFormat(context));

        PrefUtils.setBoolean(context, "key_setting_24_clock", true);
        assertEquals("HH", AppUtils.getHourFormat(context));
    }

    @Test
    public void aPickedColourStoresItsThemeAndAnUnknownOneTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.setAppTheme(-11382190, context);
        assertTrue(AppUtils.isDarkTheme(context));
        assertEquals(-11382190, AppUtils.getPrimaryColor(context));

        // 0x123456 matches no theme, so the default is stored, whose primary colour is -11549705
        // and which is not dark.
        AppUtils.setAppTheme(0x123456, context);
        assertFalse(AppUtils.isDarkTheme(context));
        assertEquals(-11549705, AppUtils.getPrimaryColor(context));
    }
}
