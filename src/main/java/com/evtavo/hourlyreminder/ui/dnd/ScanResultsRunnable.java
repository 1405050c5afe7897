/*
 * Reads the Wi-Fi scan results into the activity's network list and keeps one entry per SSID, the
 * one with the highest level. It then sorts by level, highest first, and sets a new adapter on the
 * recycler view. When the activity already has a Vector it is reused, so an older adapter's list
 * changes in place too.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import wifi.WifiNetwork;

/**
 * Lists the networks of the finished scan, strongest first: one row per network name (the
 * strongest access point of it), hidden networks left out.
 */
public final class ScanResultsRunnable implements Runnable {
    public final DndWiFiActivity activity;

    public ScanResultsRunnable(DndWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns early when the manager is gone or the screen is closing, so no adapter is set on
        // a finishing activity.
        if (activity.wifiManager == null || activity.isFinishing()) {
            return;
        }
        activity.scanResults = activity.wifiManager.getScanResults();
        Vector<WifiNetwork> networks = activity.networks != null ? activity.networks : new Vector<WifiNetwork>();
        networks.clear();
        for (ScanResult scanResult : activity.scanResults) {
            if (TextUtils.isEmpty(scanResult.SSID)) {
                continue;
            }
            WifiNetwork found = null;
            for (WifiNetwork network : networks) {
                if (network.ssid.equals(scanResult.SSID)) {
                    found = network;
                }
            }
            // remove(null) does nothing, so a new SSID is simply added. For example, levels -70
            // then -55 for one SSID leave only the -55 entry.
            if (found == null || found.level < scanResult.level) {
                networks.remove(found);
                networks.add(new WifiNetwork(scanResult));
            }
        }
        Collections.sort(networks, new Comparator<WifiNetwork>() {
            @Override
            public int compare(WifiNetwork first, WifiNetwork second) {
                // dBm levels are small, so the difference cannot overflow; -40 sorts before -80.
                return second.level - first.level;
            }
        });
        activity.networks = networks;
        activity.adapter = new DndWiFiListAdapter(networks, activity, activity.mode);
        activity.binding.recyclerView.setAdapter(activity.adapter);
    }
}
