/*
 * Lets the user pick one of six vibration patterns. The constructor seeds workingIndex from the
 * stored setting, and buildDialog shows the entries with that index checked, attaching item, OK
 * and cancel listeners bound to this preference. commitOrRevert settles the index and stops any
 * running vibration. getVibrationPattern turns a chosen index into its timing array.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.AttributeSet;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference_custom.CustomDialogState;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;

import listeners.CancelVibrationListener;
import listeners.OkClickListener2;
import listeners.VibrationTypeClickListener;

import util.AppUtils;
import util.PrefUtils;

public class VibrationPatternTypePreference extends CustomListPreference {
    public final Context context;

    public VibrationPatternTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // The setting is stored as a string, so "2" yields index 2 and an unset value yields 0; a
        // non-numeric stored value makes Integer.valueOf throw and the constructor fails.
        workingIndex = Integer.valueOf(PrefUtils.getString(context, "key_settings_vibration_type", "0"));

        try {
            if (AppUtils.isDarkTheme(context)) {
                J(R.drawable.ic_line_style_white_24dp);
                T(R.drawable.ic_line_style_white_24dp);
            } else {
                J(R.drawable.ic_line_style_black_24dp);
                T(R.drawable.ic_line_style_black_24dp);
            }
        } catch (Resources.NotFoundException e) {
            AppUtils.logError(context, "VibrationPatternTypePreference setIcon() ", e.getMessage());
        }
    }

    @Override
    public final void buildDialog(androidx.appcompat.app.e.a_2 builder, CustomDialogState dialogState) {
        // Read before building so the list opens with the current working choice checked.
        final int typeIndex = this.workingIndex;

        builder.i(R.array.vibration_ontime_type_entries,
                typeIndex,
                new VibrationTypeClickListener(this));

        builder.g(android.R.string.ok, new OkClickListener2(this, dialogState));

        builder.c(android.R.string.cancel, new CancelVibrationListener(this));
    }

    @Override
    public final void commitOrRevert(boolean positiveResult) {
        if (positiveResult) {
            committedIndex = workingIndex;
        } else {
            workingIndex = committedIndex;
        }
        // Vibration is cancelled after both outcomes so nothing keeps vibrating once the choice is
        // settled; a missing Vibrator service is skipped.
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.cancel();
        }
    }

    /**
     * Arrays follow Android's vibration pattern form: a start delay, then alternating on and off
     * times in milliseconds. Case 2 waits 0, vibrates 100 and pauses 1000. Any index outside 0 to
     * 5 falls back to the same pattern as case 0, and a new array is returned on each call.
     */
    public static long[] getVibrationPattern(int position) {
        long[] vibrationPattern;

        switch (position) {
            case 0:
                vibrationPattern = new long[]{0, 100, 400, 100, 400, 600};
                break;
            case 1:
                vibrationPattern = new long[]{0, 200, 100, 150, 1000};
                break;
            case 2:
                vibrationPattern = new long[]{0, 100, 1000};
                break;
            case 3:
                vibrationPattern = new long[]{0, 100, 100, 140, 100, 160, 1500};
                break;
            case 4:
                vibrationPattern = new long[]{0, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 1000, 100, 200, 50, 200, 50, 200, 50, 200, 50, 200,
                        50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 1000, 150, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 1000, 200, 500, 50,
                        500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50,
                        500, 50, 500, 50, 500, 50, 500, 50, 1000, 250};
                break;
            case 5:
                vibrationPattern = new long[]{0L, 500, 2000};
                break;
            default:
                vibrationPattern = new long[]{0, 100, 400, 100, 400, 600};
        }

        return vibrationPattern;
    }

}
