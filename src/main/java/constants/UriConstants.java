/*
 * Calling the empty initialize method loads the class, which runs the static initialiser that
 * reads the alarm Uri.
 */
package constants;

import android.net.Uri;
import android.provider.Settings;

public final class UriConstants {

    /** The device's default alarm sound. */
    public static final Uri DEFAULT_URI = Settings.System.DEFAULT_ALARM_ALERT_URI;

    /** Loads this class, so its constants are set before the application builds its models. */
    public static void initialize() {
    }
}
