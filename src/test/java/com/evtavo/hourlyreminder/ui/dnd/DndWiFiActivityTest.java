/*
 * Runs the Wi-Fi picker of the do-not-disturb settings against two fake scan results. The list
 * must show both networks, strongest first. Tapping one must store its SSID, BSSID and 5 GHz flag
 * in preferences and finish the screen. Location permission and the DND Wi-Fi preference are set
 * first. The static fragment instance is cleared so nothing from an earlier test is reused.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import util.PrefUtils;

/** The Wi-Fi place picker lists the scanned networks, strongest first, and stores the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class DndWiFiActivityTest {

    @Test
    public void listsScannedNetworksAndStoresTheChoice() {
        Application app = RuntimeEnvironment.getApplication();
        // Android requires location permission to read Wi-Fi scan results, so it is granted before
        // the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrefUtils.putBoolean(app, "key_dnd_turn_on_from_now_to_ssid_dnd_on", true);
        DndSettingsFragment.instance = null;
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        // Levels are in dBm, and -40 is stronger than -70, so Home must sort first. The last
        // argument is the frequency in MHz: 5180 is in the 5 GHz band and 2412 in the 2.4 GHz
        // band.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "12:34:56:78:9a:01", "", -70, 2412),
                ShadowScanResult.newInstance("Home", "12:34:56:78:9a:02", "", -40, 5180)));

        Intent intent = new Intent(app, DndWiFiActivity.class).putExtra("title", app.getString(R.string.dnd_place));
        DndWiFiActivity activity = Robolectric.buildActivity(DndWiFiActivity.class, intent).setup().get();
        // The scan-results broadcast is sent by hand, then the looper runs whatever receives it.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.binding.recyclerView;
        // RecyclerView creates child views only during layout, so it is laid out in a 1000 px
        // square before getChildAt is used.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.dnd_item_ssid)).getText().toString());
        list.getChildAt(0).performClick();

        assertEquals("Home", DndSettingsFragment.getFromNowToWifiSsid(app));
        assertEquals("12:34:56:78:9a:02", PrefUtils.getString(app, "dnd_turn_on_from_now_to_ssid_dnd_on_bssid", ""));
        // Home's 5 GHz frequency is what sets the _5g flag.
        assertTrue(PrefUtils.getBoolean(app, "dnd_turn_on_from_now_to_ssid_dnd_on_5g", false));
        // Choosing a network finishes the picker.
        assertTrue(activity.isFinishing());
    }
}
