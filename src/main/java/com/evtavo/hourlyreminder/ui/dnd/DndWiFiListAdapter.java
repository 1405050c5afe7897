/*
 * Binds each scanned network to a row showing its name, BSSID, signal in dBm and a 5G mark. The
 * radio button is checked when the BSSID matches the one stored for this mode. Tapping a row hands
 * that network to the activity's saveWifiSettings. The adapter keeps the given Vector itself, so
 * changes to it show up here.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;

import java.util.Vector;

import util.PrefUtils;
import wifi.WifiNetwork;

/**
 * The scanned networks of DndWiFiActivity. The network stored for the mode (0: the from-to place,
 * 1: the always-on exception) is checked; a tap stores the tapped one.
 */
public class DndWiFiListAdapter extends RecyclerView.Adapter<DndWiFiListAdapter.ViewHolder> {
    public final Vector<WifiNetwork> networks;
    public final DndWiFiActivity activity;
    public final int mode;

    public DndWiFiListAdapter(Vector<WifiNetwork> networks, DndWiFiActivity activity, int mode) {
        this.networks = networks;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dnd_item_accesspoint, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WifiNetwork network = networks.get(position);
        // Read on every bind, so a newly stored BSSID moves the check once the rows are bound
        // again; any mode other than 0 reads the always-on key.
        String storedBssid = PrefUtils.getString(activity, mode == 0 ? "dnd_turn_on_from_now_to_ssid_dnd_on_bssid"
                : "dnd_turn_on_always_wifi_execption_bssid", "");
        holder.ssidText.setText(network.ssid);
        holder.detailText.setText(network.bssid + "  " + network.level + " dBm" + (network.is5G() ? "  5G" : ""));
        // BSSIDs are compared ignoring case, so a stored "aa:bb" form matches "AA:BB"; a network
        // with a null BSSID is never checked.
        holder.checkedButton.setChecked(network.bssid != null && network.bssid.equalsIgnoreCase(storedBssid));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the network of this bind; binding again sets a new listener, so a
                // reused row never saves an earlier network.
                activity.saveWifiSettings(network.ssid, network.bssid, network.is5G());
            }
        });
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView ssidText;
        public final TextView detailText;
        public final RadioButton checkedButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ssidText = itemView.findViewById(R.id.dnd_item_ssid);
            detailText = itemView.findViewById(R.id.dnd_item_detail);
            checkedButton = itemView.findViewById(R.id.dnd_item_checked);
        }
    }
}
