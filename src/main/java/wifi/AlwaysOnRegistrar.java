/*
 * A Runnable that brings the always-on Wi-Fi exception's row and its background jobs in line with
 * the stored setting. It reads both the SSID and the on/off state through DndSettingsFragment's
 * static helpers.
 */
package wifi;

import android.content.Context;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.dnd.DndWifiAlwaysOnPreference;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

/**
 * Posted when the always-on Wi-Fi exception row is made or changed: its summary names the chosen
 * network, and the Wi-Fi check jobs run while the exception is on.
 */
public final class AlwaysOnRegistrar implements Runnable {
    public final DndWifiAlwaysOnPreference preference;
    public final Context context;

    public AlwaysOnRegistrar(DndWifiAlwaysOnPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void run() {
        // A null preference skips only the summary; the job step below still runs.
        if (preference != null) {
            preference.setSummary(context.getString(R.string.dnd_ssid_on_title) + ": "
                    + DndSettingsFragment.getAlwaysWifiExceptionSsid(context));
        }
        // One branch runs on every call, so the jobs always end up matching the stored switch. For
        // example, turning the exception off cancels them.
        if (DndSettingsFragment.isAlwaysOnWifiExceptionEnabled(context)) {
            DndSettingsFragment.scheduleWifiJobs(context.getApplicationContext());
        } else {
            DndSettingsFragment.cancelWifiJob(context);
        }
    }
}
