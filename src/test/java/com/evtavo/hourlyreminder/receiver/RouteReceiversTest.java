/*
 * Checks the static flags that HeadSetReceiver and BlueToothReceiver keep. The headset receiver is
 * reached through a real broadcast, and the Bluetooth one by calling onReceive directly. Both
 * flags are static, so each test sets them both ways instead of relying on a starting value.
 */
package com.evtavo.hourlyreminder.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The headset and Bluetooth receivers keep the flags that route speech to a stream. */
@RunWith(RobolectricTestRunner.class)
public class RouteReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void plug(int state) {
        // The "state" extra is 1 for plugged and 0 for unplugged, as the assertions after each
        // call show.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        // 50 ms of looper time delivers the broadcast to the receiver registered on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void headsetPlugAndUnplugAreRecorded() {
        // Registered with a filter for ACTION_HEADSET_PLUG only, so the plug broadcasts reach it.
        context.registerReceiver(new HeadSetReceiver(), new android.content.IntentFilter(Intent.ACTION_HEADSET_PLUG));
        plug(1);
        assertTrue(HeadSetReceiver.headsetPlugged);
        plug(0);
        assertFalse(HeadSetReceiver.headsetPlugged);
    }

    @Test
    public void bluetoothConnectionIsRecorded() {
        BlueToothReceiver receiver = new BlueToothReceiver();
        // Called directly with an intent that has no device, so only the action decides the flag.
        receiver.onReceive(context, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        assertTrue(BlueToothReceiver.isConnected);
        receiver.onReceive(context, new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        assertFalse(BlueToothReceiver.isConnected);
    }
}
