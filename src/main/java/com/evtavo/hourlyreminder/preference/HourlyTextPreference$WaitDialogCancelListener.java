package com.evtavo.hourlyreminder.preference;

import android.content.DialogInterface;

import p7.CloseHourlyDialogRunnable;

public final class HourlyTextPreference$WaitDialogCancelListener implements DialogInterface.OnCancelListener {
    public final HourlyTextPreference preference;

    public HourlyTextPreference$WaitDialogCancelListener(HourlyTextPreference pref) {
        this.preference = pref;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
        HourlyTextPreference pref = this.preference;
        pref.closeHourlyDialog2(true);
        new Thread(new CloseHourlyDialogRunnable(pref)).start();
    }
}
