/*
 * Handles a charger plug or unplug. The plugged value picks one of two on/off settings, and when
 * that setting is off (default false) only the wake lock is released. When it is on, the matching
 * notification is shown: the charging icon with CHARGER_CONNECTED for a nonzero plugged value, or
 * the unknown-battery icon with CHARGER_DISCONNECTED for 0.
 */
package com.evtavo.hourlyreminder.receiver;

import android.content.Context;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;
import util.PrefUtils;

/** Alerts a plug change (plugged above 0: charger connected) when that alert is switched on. */
public final class PowerChangedRunnable implements Runnable {
    public final int plugged;
    public final int level;
    public final Context context;
    public final BatteryReceiver receiver;

    public PowerChangedRunnable(int plugged, int level, Context context, BatteryReceiver receiver) {
        this.plugged = plugged;
        this.level = level;
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Any nonzero value counts as connected, negative ones included; only 0 means unplugged.
        boolean connected = plugged != 0;
        String key = connected ? "key_desk_clock_settings_battery_plugged_in_use" : "key_desk_clock_settings_battery_plugged_out_use";
        if (!PrefUtils.getBoolean(context, key, false)) {
            receiver.releaseWakeLock();
            return;
        }
        try {
            BatteryReceiver.showBatteryNotification(receiver, context, AppUtils.getBellUri(context, "baby_preview"),
                    connected ? R.drawable.ic_battery_charging_full_white_24dp : R.drawable.ic_battery_unknown_white_24dp,
                    level, connected ? BatteryReceiver.BatteryEvent.CHARGER_CONNECTED : BatteryReceiver.BatteryEvent.CHARGER_DISCONNECTED, false);
        } catch (Exception e) {
            AppUtils.logError(context, "PowerChangedRunnable ", e.getMessage());
            receiver.releaseWakeLock();
        }
    }
}
