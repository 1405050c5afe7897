/*
 * An immutable snapshot of four ScanResult fields, copied once in the constructor so later scans
 * don't change it.
 */
package wifi;

import android.net.wifi.ScanResult;

/** One scanned Wi-Fi network as the place list shows it. */
public class WifiNetwork {
    public final String ssid;
    public final String bssid;
    /** Signal strength in dBm. */
    public final int level;
    /** Channel frequency in MHz. */
    public final int frequency;

    public WifiNetwork(ScanResult scanResult) {
        ssid = scanResult.SSID;
        bssid = scanResult.BSSID;
        level = scanResult.level;
        frequency = scanResult.frequency;
    }

    public boolean is5G() {
        // Both bounds are exclusive: 5180 MHz gives true, 2437 MHz gives false, and exactly 4900
        // or 5900 also give false.
        return frequency > 4900 && frequency < 5900;
    }
}
