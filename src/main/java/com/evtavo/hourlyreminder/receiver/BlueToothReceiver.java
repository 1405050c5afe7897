/*
 * Tracks whether a Bluetooth headset-style audio link is up, in the static isConnected flag that
 * other code can read. The context constructor seeds the flag from the current HEADSET and A2DP
 * profile states. After that, onReceive keeps it current from ACL connect and disconnect
 * broadcasts.
 */
package com.evtavo.hourlyreminder.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtavo.hourlyreminder.tools.AppLogger;

public class BlueToothReceiver extends BroadcastReceiver {

	/**
	 * Set true by the context constructor or by any ACL connect, and recomputed from the profile
	 * states on disconnect.
	 */
	public static boolean isConnected = false;
	public static Context appContext = null;
	
	public BlueToothReceiver () {
		
	}

	public BlueToothReceiver(Context context) {
		appContext = context;

		int headsetState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);    //tests headset state
		int a2dpState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.A2DP);      //tests A2DP state
		// Only ever raises the flag; if neither profile is connected, the flag keeps whatever
		// value it already had.
		if(headsetState == BluetoothProfile.STATE_CONNECTED || a2dpState == BluetoothProfile.STATE_CONNECTED )
			isConnected = true;
		
		AppLogger.logInfo("[BlueToothReceiver] BlueToothReceiver() mIsConnectedBT = " + isConnected + " headsetState = " + headsetState + " a2dpState = " + a2dpState);

	}


	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.logInfo("[BlueToothReceiver] BlueToothReceiver() onReceive()");
		String action = intent.getAction();
		BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
		if(intent!=null) {
			
			if(action!=null)
				AppLogger.logInfo("[BlueToothReceiver] BlueToothReceiver() action = " + action);
			// Any ACL link counts, whatever kind of device sent it.
			if ( BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				isConnected = true;
				AppLogger.logInfo("[BlueToothReceiver] BlueToothReceiver() state = CONNECTED");
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				int headsetState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
				int a2dpState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.A2DP);
				// Rechecks both profiles instead of simply clearing the flag, so dropping one
				// device while another headset or A2DP link remains still leaves isConnected true.
				isConnected = (headsetState == BluetoothProfile.STATE_CONNECTED || a2dpState == BluetoothProfile.STATE_CONNECTED);
				AppLogger.logInfo("[BlueToothReceiver] BlueToothReceiver() state = DISCONNECTED ");
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				AppLogger.logInfo("[BlueToothReceiver] BlueToothReceiver() state = REQUESTED ");
			}
		
		}
	}
}
