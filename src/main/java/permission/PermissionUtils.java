/*
 * Wraps a single check of the permission to read external storage, where the music files are read
 * from.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    /**
     * True when the app may read the music files on the device.
     */
    public static boolean hasPermission(Context context) {
        // ContextCompat does the check; any result other than granted, including denied, returns
        // false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
