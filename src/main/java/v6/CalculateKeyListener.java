/*
 * Consumes the Back key in the calculation dialog by returning true, which keeps the dialog open;
 * every other key returns false and is handled normally.
 */
package v6;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * Back does not close the calculation dialog: the problem has to be solved.
 */
public final class CalculateKeyListener implements DialogInterface.OnKeyListener {
    public final AlarmActivity activity;

    public CalculateKeyListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
