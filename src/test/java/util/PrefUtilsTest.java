/*
 * Checks PrefUtils under Robolectric on a fresh test application. The on/off flag is read from the
 * default preferences until setAppOn overrides it. The integer helpers take the value or default
 * before the key.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

    @Test
    public void theKeysOwnFileWinsOverTheDefaultStore() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PrefUtils.isAppOn(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_settings_speak", true).commit();
        assertTrue(PrefUtils.isAppOn(context));

        // The default store still holds true here, so this false can only come from what setAppOn
        // wrote.
        PrefUtils.setAppOn(context, false);
        assertFalse(PrefUtils.isAppOn(context));
    }

    @Test
    public void getIntTakesTheDefaultBeforeTheKey() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putInt(context, 7, "alert_for_hourly_index");

        assertEquals(7, PrefUtils.getInt(context, -1, "alert_for_hourly_index"));
        // A key that was never written gives back the default passed in, here -1.
        assertEquals(-1, PrefUtils.getInt(context, -1, "pref_battery_level"));
    }
}
