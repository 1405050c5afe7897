/*
 * Reads the battery switches through PrefUtils, with each missing key counting as off. It combines
 * them into plug alerts, level alerts and any alert, and reads the separate power mode.
 */
package battery;

import android.content.Context;

import util.PrefUtils;

/**
 * Which battery alerts are on. The four alert rows (preference/battery) are switches stored under
 * key_desk_clock_settings_battery_plugged_{in,out,low,completed}_use.
 */
public class PreferenceUtils {

    /** Alerts on plugging the charger in or out. */
    public static boolean isBatteryPlugAlertEnabled(Context context) {
        // Either the in switch or the out switch is enough.
        return PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_in_use", false)
                || PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_out_use", false);
    }

    /** Alerts on a low or a completed charge level. */
    public static boolean isBatteryLevelAlertEnabled(Context context) {
        // The low and completed switches count together as one level alert.
        return PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_use", false)
                || PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_use", false);
    }

    /** Any battery alert is on, so the battery receiver must be registered. */
    public static boolean isBatteryModeOn(Context context) {
        // With every switch off, or none ever stored, this is false.
        return isBatteryPlugAlertEnabled(context) || isBatteryLevelAlertEnabled(context);
    }

    /** The powerful mode, which restarts the battery receiver every few minutes after the task is removed. */
    public static boolean isPowerModeOn(Context context) {
        // Read on its own; it does not depend on any alert switch.
        return PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_power_mode", false);
    }
}
