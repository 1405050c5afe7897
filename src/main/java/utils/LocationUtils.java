/*
 * Checks the device's location setting and shows a long toast when it is off. When the setting is
 * on, or no location service is returned, nothing is shown.
 */
package utils;

import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.core.location.LocationManagerCompat;

import com.evtavo.hourlyreminder.R;

/** Wi-Fi scan results list networks only while the location setting is on. */
public class LocationUtils {

    public static void checkLocationSetting(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // LocationManagerCompat gives the same on/off answer on every API level the library
        // supports.
        if (locationManager != null && !LocationManagerCompat.isLocationEnabled(locationManager)) {
            Toast.makeText(context, R.string.dnd_location_off, Toast.LENGTH_LONG).show();
        }
    }
}
