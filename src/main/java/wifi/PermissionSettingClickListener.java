/*
 * A positive-button handler that requests every permission in the activity's permissions array.
 * The answer comes back to the activity's onRequestPermissionsResult under the same request code.
 */
package wifi;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.evtavo.hourlyreminder.ui.dnd.DndWiFiActivity;

/** "Settings" of the location permission dialog: asks for the permissions (request code 10). */
public final class PermissionSettingClickListener implements DialogInterface.OnClickListener {
    public final DndWiFiActivity activity;

    public PermissionSettingClickListener(DndWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, activity.permissions, 10);
    }
}
