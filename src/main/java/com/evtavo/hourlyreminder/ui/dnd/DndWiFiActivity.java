/*
 * Lets the user pick a Wi-Fi network for one of two do-not-disturb rules, chosen by the "title"
 * extra: the scheduled-time place rule or the always-on exception place. onCreate sets the mode
 * and ties the switch to that mode's preference key and to the matching preference in
 * DndSettingsFragment. While the switch is on, startWifiScan registers wifiScanReceiver and starts
 * a scan. The receiver then posts ScanResultsRunnable to the main thread, and the list is shown
 * through DndWiFiListAdapter. saveWifiSettings stores the chosen SSID, BSSID and 5 GHz flag under
 * the mode's keys, syncs the fragment, shows a snackbar there and closes the screen.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.evtavo.hourlyreminder.ui.BaseActivity;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

import ui.ViewColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import util.AppUtils;
import utils.LocationUtils;
import util.PrefUtils;

import wifi.PermissionCancelClickListener;
import wifi.PermissionSettingClickListener;
import wifi.WifiNetwork;
import databinding.ActivityDndWifiBinding;

public class DndWiFiActivity extends BaseActivity {
    /**
     * Only fine location is listed; onStart checks each entry and shows the permission dialog if
     * any of them is not granted.
     */
    public final String[] permissions = new String[]
            {   Manifest.permission.ACCESS_FINE_LOCATION
            };

    public DndWiFiActivity activity;
    /**
     * Set to the newest screen in onCreate, so it points at the last created instance rather than
     * at the one on top.
     */
    public static DndWiFiActivity instance;
    /**
     * Tracks whether wifiScanReceiver has been registered by startWifiScan, so onDestroy only
     * tries to unregister after a scan was started.
     */
    public boolean receiverRegistered = false;
    /**
     * Stays null until the first startWifiScan, which replaces it with a new empty vector;
     * resetScanList does nothing to the list while it is null.
     */
    public Vector<WifiNetwork> networks;
    public WifiManager wifiManager;
    public List<ScanResult> scanResults;
    public ActivityDndWifiBinding binding;

    public DndWiFiListAdapter adapter;
    /** 0: place during the scheduled time, 1: always-on exception place */
    public int mode = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        instance = this;
        String title = getIntent().getStringExtra("title");
        // The comparison ignores case, and any title other than the dnd_place string selects mode
        // 1.
        if (title.equalsIgnoreCase(activity.getString(R.string.dnd_place))) {
            mode = 0;
        } else {
            mode = 1;
        }
        binding = ActivityDndWifiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);

        // Mode 0 shows whether the from-to Wi-Fi rule is enabled, and mode 1 shows whether the
        // always-on Wi-Fi exception is enabled.
        if (mode == 0) {
            binding.useSwitch.setChecked(DndSettingsFragment.isFromNowToSsidDndOnEnabled(activity));
            binding.summaryText.setText(R.string.dnd_ssid_on_summary);
        } else if (mode == 1) {
            binding.useSwitch.setChecked(DndSettingsFragment.isAlwaysOnWifiExceptionEnabled(activity));
            binding.summaryText.setText(R.string.dnd_ssid_off_summary);
        }
        // Persists the switch under the key for the current mode and updates that mode's
        // preference in the settings fragment; the Wi-Fi jobs are cancelled once both rules are off.
        binding.useSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the switch on starts a scan at once; turning it off hides the refresh button
            // and empties the shown list.
            if (isChecked) {
                startWifiScan();
                binding.useSwitchText.setText(R.string.use);
                binding.refreshButton.setVisibility(View.VISIBLE);
            } else {
                binding.useSwitchText.setText(R.string.not_use);
                resetScanList();
            }
            if (mode == 0)
                PrefUtils.putBoolean(activity, "key_dnd_turn_on_from_now_to_ssid_dnd_on", isChecked);
            else
                PrefUtils.putBoolean(activity, "key_dnd_turn_on_always_wifi_exception", isChecked);

            if (DndSettingsFragment.instance != null) {
                if (mode == 0)
                    DndSettingsFragment.instance.wifiFromToOnPreference.setChecked(isChecked);
                else
                    DndSettingsFragment.instance.wifiAlwaysOnPreference.setChecked(isChecked);
            }
            // cancelWifiJob runs on every toggle, whether the rule was turned on or off, and an
            // update is then requested with 300.
            DndSettingsFragment.cancelWifiJob(activity);
            PrefUtils.requestUpdate(300, activity);
        });

        // The old list is cleared first so entries from an earlier scan do not stay visible while
        // the new results arrive.
        binding.refreshButton.setOnClickListener(view -> {
            resetScanList();
            startWifiScan();
        });

        // Reset stores the not_use string as the SSID and an empty BSSID for the current mode.
        // onBackPressed and saveWifiSettings both treat an empty or not_use SSID as "no network
        // chosen".
        binding.resetButton.setOnClickListener(v -> {
            if (mode == 0) {
                PrefUtils.setString(activity, "use_from_now_to_wifi_on_ssid", activity.getString(R.string.not_use));
                PrefUtils.setString(activity, "dnd_turn_on_from_now_to_ssid_dnd_on_bssid", "");
            } else {
                PrefUtils.setString(activity, "use_always_wifi_exception_ssid", activity.getString(R.string.not_use));
                PrefUtils.setString(activity, "dnd_turn_on_always_wifi_execption_bssid", "");
            }
            resetScanList();
            startWifiScan();
            Toast.makeText(activity, activity.getString(R.string.sentence_applied), Toast.LENGTH_SHORT).show();
        });
        // The toolbar shows the same title extra that chose the mode.
        setSupportActionBar((Toolbar) findViewById(R.id.wifi_toolbar));
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(title);
            ab.setHomeAsUpIndicator(ContextCompat.getDrawable(activity, R.drawable.ic_arrow_back_white_24dp));
        }
        // The analytics label for the screen view and the start event is picked by mode.
        String userSetting = mode == 0 ? "예약 시간에 특정 장소" : "항상 사용 예외 장소";
        PrefUtils.logScreenView(this, "[방해금지] " + userSetting);
        PrefUtils.logEvent(activity, "[방해금지] 시작", "<From> ", userSetting);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is logged and the flag is still cleared.
        try {
            if (wifiScanReceiver != null && receiverRegistered) {
                unregisterReceiver(wifiScanReceiver);
            }
        } catch (IllegalArgumentException e) {
            AppUtils.logError(activity, "mWifiScanReceiver", e.getLocalizedMessage());
        }
        receiverRegistered = false;
        // An update is requested whenever the screen is destroyed, whatever was changed.
        PrefUtils.requestUpdate(300, activity);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 10 is handled. A cancelled request gives empty arrays and is
            // treated like a denial: a toast is shown and the screen closes, because scanning
            // needs location.
            case 10:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.checkLocationSetting(activity);
                } else {
                    String title = getString(R.string.dnd_permission_title);
                    PrefUtils.showToast(1, 0, activity, title);
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each time the screen comes to the foreground, the switch state decides whether a fresh
        // scan starts or the list is cleared. Any exception here is logged instead of crashing the
        // screen.
        try {
            if (binding != null) {
                if (binding.useSwitch.isChecked()) {
                    startWifiScan();
                    binding.refreshButton.setVisibility(View.VISIBLE);
                    binding.useSwitchText.setText(R.string.use);
                } else {
                    resetScanList();
                    binding.useSwitchText.setText(R.string.not_use);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(activity, "onResume() ", e.getLocalizedMessage());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Collects only the permissions not yet granted; when all are granted, no dialog is built.
        final List<String> permissionsToRequest = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED)
                permissionsToRequest.add(p);
        }

        if (!permissionsToRequest.isEmpty()) {
            View permissionCheckView;
            // The dialog style follows the app's dark-theme setting.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AppUtils.isDarkTheme(activity) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
            permissionCheckView = ((LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_permission_layout, null);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.permission_setting);
            builder.setCancelable(false);

            // The shared permission layout is reused. Its phone-call title row shows the location
            // text, and the write rows and the summary are hidden.
            TextView manage_phone_call_title = permissionCheckView.findViewById(R.id.manage_phone_call_title);
            TextView manage_phone_call_summary = permissionCheckView.findViewById(R.id.manage_phone_call_summary);
            TextView manage_write_title = permissionCheckView.findViewById(R.id.manage_write_title);
            TextView manage_write_summary = permissionCheckView.findViewById(R.id.manage_write_summary);
            TextView permission_title = permissionCheckView.findViewById(R.id.permission_title);
            permission_title.setText(R.string.dnd_permission_title);
            manage_phone_call_title.setText(R.string.dnd_permission_location);

            manage_write_title.setVisibility(View.GONE);
            manage_write_summary.setVisibility(View.GONE);
            manage_phone_call_summary.setVisibility(View.GONE);

            // In dark theme the text colours, typefaces and the white location icon are swapped in
            // so the row stays readable.
            if (AppUtils.isDarkTheme(activity)) {
                AppUtils.setTypeface(permission_title, AppUtils.getTypeface(activity));
                permission_title.setTextColor(AppUtils.getColor(activity, R.color.material_grey_50));
                manage_phone_call_title.setTextColor(AppUtils.getColor(activity, R.color.material_grey_50));
                manage_phone_call_title.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_location_on_white_24dp), null, null, null);
                manage_phone_call_summary.setTextColor(AppUtils.getColor(activity, R.color.material_grey_300));
                AppUtils.setTypeface(manage_phone_call_title, AppUtils.getTypeface(activity));
                AppUtils.setTypeface(manage_phone_call_summary, AppUtils.getTypeface(activity));
            }

            builder.setView(permissionCheckView);
            builder.setCancelable(false);
            // The dialog is not cancellable, so the user must leave through one of these two
            // listeners, both built with this activity.
            builder.setPositiveButton(R.string.permission_setting_go, new PermissionSettingClickListener(this));
            builder.setNegativeButton(android.R.string.cancel, new PermissionCancelClickListener(this));

            // Showing a dialog on a finishing activity would fail to attach a window, so it is
            // skipped then.
            if (!isFinishing())
                builder.show();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public final void onBackPressed() {
        // Runs after the default back handling. If the stored SSID for this mode is empty or
        // not_use, the fragment's preference is unchecked so the settings screen does not show the
        // rule as on. Only the back key does this; the toolbar up button just finishes.
        super.onBackPressed();
        String currentWifi;
        if (mode == 0) {
            currentWifi = DndSettingsFragment.getFromNowToWifiSsid(activity);
        } else {
            currentWifi = DndSettingsFragment.getAlwaysWifiExceptionSsid(activity);
        }
        if (currentWifi.equalsIgnoreCase("") || currentWifi.equalsIgnoreCase(activity.getString(R.string.not_use))) {
            if (mode == 0) {
                if (DndSettingsFragment.instance != null) {
                    DndSettingsFragment.instance.wifiFromToOnPreference.setChecked(false);
                }
            } else {
                if (DndSettingsFragment.instance != null) {
                    DndSettingsFragment.instance.wifiAlwaysOnPreference.setChecked(false);
                }
            }
        }
    }

    public final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Broadcasts without an action are ignored.
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // The results are handled by ScanResultsRunnable on the main looper, while the
                // scan animation and progress bar are hidden right away.
                new Handler(Looper.getMainLooper()).post(new ScanResultsRunnable(DndWiFiActivity.this));
                binding.scanAnimation.hide();
                binding.scanProgress.setVisibility(View.GONE);
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // Network state changes are passed on as the app's own
                // "wifi.ON_NETWORK_STATE_CHANGED" broadcast, using the receiving context.
                c.sendBroadcast(new Intent("wifi.ON_NETWORK_STATE_CHANGED"));
            }
        }
    };

    public final void startWifiScan() {
        // The location setting is checked and the progress UI is shown before the Wi-Fi manager is
        // used.
        LocationUtils.checkLocationSetting(activity);
        binding.refreshButton.setVisibility(View.VISIBLE);
        binding.scanAnimation.show();
        binding.scanProgress.setVisibility(View.VISIBLE);
        // A new vector replaces the old one, so an adapter built earlier keeps its own list until
        // resetScanList makes a new adapter.
        networks = new Vector<>();
        if (wifiManager == null) {
            return;
        } else {
            // Wi-Fi is switched on if it is off, since no scan can run while it is disabled.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }
        IntentFilter wifiFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver listens for both scan results and network state changes, and the flag lets
        // onDestroy unregister it. The scan results arrive later through onReceive.
        registerReceiver(wifiScanReceiver, wifiFilter);
        receiverRegistered = true;
        wifiManager.startScan();
    }

    /**
     * Hides the refresh button and the scan progress.
     */
    public final void resetScanList(){
        binding.refreshButton.setVisibility(View.GONE);
        binding.scanAnimation.hide();
        binding.scanProgress.setVisibility(View.GONE);
        if (networks != null) {
            if (networks.size() != 0) {
                networks.clear();
            }
            // A fresh adapter is built on the emptied vector with the current mode, so the
            // RecyclerView shows an empty list instead of stale rows.
            adapter = new DndWiFiListAdapter(networks, this, mode);
            binding.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the network under the keys for the current mode. For example, in mode 0 the SSID goes
     * to use_from_now_to_wifi_on_ssid and the BSSID to dnd_turn_on_from_now_to_ssid_dnd_on_bssid.
     */
    public final void saveWifiSettings(String ssid, String bssid, boolean fiveg) {
        if (mode == 0) {
            PrefUtils.setString(activity, "use_from_now_to_wifi_on_ssid", ssid);
            PrefUtils.setString(activity, "dnd_turn_on_from_now_to_ssid_dnd_on_bssid", bssid);
            PrefUtils.putBoolean(activity, "dnd_turn_on_from_now_to_ssid_dnd_on_5g", fiveg);
            if (DndSettingsFragment.instance != null) {
                // The SSID is read back through the fragment's getter after saving. The preference
                // is checked only when it is neither empty nor the not_use string, so passing an
                // empty SSID unchecks it.
                if (!DndSettingsFragment.getFromNowToWifiSsid(activity).equalsIgnoreCase("")
                        && !DndSettingsFragment.getFromNowToWifiSsid(activity).equalsIgnoreCase(activity.getString(R.string.not_use))) {
                    DndSettingsFragment.instance.wifiFromToOnPreference.setChecked(true);
                } else {
                    DndSettingsFragment.instance.wifiFromToOnPreference.setChecked(false);
                }
            }
        } else {
            PrefUtils.setString(activity, "use_always_wifi_exception_ssid", ssid);
            PrefUtils.setString(activity, "dnd_turn_on_always_wifi_execption_bssid", bssid);
            PrefUtils.putBoolean(activity, "dnd_turn_on_always_wifi_execption_5g", fiveg);
            if (DndSettingsFragment.instance != null) {
                if (!DndSettingsFragment.getAlwaysWifiExceptionSsid(activity).equalsIgnoreCase("")
                        && !DndSettingsFragment.getAlwaysWifiExceptionSsid(activity).equalsIgnoreCase(activity.getString(R.string.not_use))) {
                    DndSettingsFragment.instance.wifiAlwaysOnPreference.setChecked(true);
                } else {
                    DndSettingsFragment.instance.wifiAlwaysOnPreference.setChecked(false);
                }
            }
        }

        // The snackbar is posted 300 ms later on the fragment's view, after this activity has
        // finished. It takes its text from the application instance instead of this closing
        // activity, and shows the mode's summary with the SSID on a second line.
        if (DndSettingsFragment.instance != null && DndSettingsFragment.instance.getView() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    String summary = mode == 0 ?
                            AppApplication.instance.getString(R.string.turn_on_from_place_summary)
                            : AppApplication.instance.getString(R.string.always_execption_place_summary);
                    ViewColorUtils.showSnackbar(DndSettingsFragment.instance.getView(),
                            summary +
                                    "\nSSID: " + ssid,
                            0);
                }
            }, 300);
        }
        // Finishing here returns to the settings screen right after a network is chosen.
        finish();
    }
}
