/*
 * A negative-button handler that finishes the Wi-Fi activity; no permission request is made on
 * this path.
 */
package wifi;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.ui.dnd.DndWiFiActivity;

/** "Cancel" of the location permission dialog: without the permission there is no scan, so the screen closes. */
public final class PermissionCancelClickListener implements DialogInterface.OnClickListener {
    public final DndWiFiActivity activity;

    public PermissionCancelClickListener(DndWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
