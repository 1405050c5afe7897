/*
 * A Runnable that aligns the from-now-to Wi-Fi row and the Wi-Fi check jobs with the stored rule.
 * The network name and the on/off state both come from DndSettingsFragment's static helpers.
 */
package wifi;

import android.content.Context;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.dnd.DndWifiFromToOnPreference;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

/**
 * Posted when the from-to Wi-Fi row is made or changed: its summary names the chosen network, and
 * the Wi-Fi check jobs run while the rule is on.
 */
public final class FromToOnRegistrar implements Runnable {
    public final DndWifiFromToOnPreference preference;
    public final Context context;

    public FromToOnRegistrar(DndWifiFromToOnPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void run() {
        // Without a preference only the summary update is skipped; scheduling still happens.
        if (preference != null) {
            preference.setSummary(context.getString(R.string.dnd_ssid_on_title) + ": "
                    + DndSettingsFragment.getFromNowToWifiSsid(context));
        }
        // Either scheduling or cancelling runs every time, so the jobs never outlast the rule
        // being switched off.
        if (DndSettingsFragment.isFromNowToSsidDndOnEnabled(context)) {
            DndSettingsFragment.scheduleWifiJobs(context.getApplicationContext());
        } else {
            DndSettingsFragment.cancelWifiJob(context);
        }
    }
}
