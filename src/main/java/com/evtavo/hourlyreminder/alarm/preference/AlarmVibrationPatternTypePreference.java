/*
 * A list preference for vibration patterns that builds its own single-choice dialog instead of the
 * stock one. The stored value is a numeric string. buildDialog parses it into workingIndex and
 * wires click, OK and cancel listeners that each receive this preference. commitOrRevert copies
 * workingIndex into committedIndex on OK or restores it on cancel, then stops any vibration still
 * running. The static getVibrationPattern maps a choice index to a timing array. The constructor
 * picks the white or black icon by theme.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference_custom.CustomDialogState;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;

import listener.VibrationTypeCancelListener;
import listener.VibrationTypeClickListener;
import listener.VibrationTypeOkListener;

import util.AppUtils;
import util.PrefUtils;

public class AlarmVibrationPatternTypePreference extends CustomListPreference {

    public final String logTag = "[AlarmVibrationPatternTypePreference] ";
    public final Context context;

    public AlarmVibrationPatternTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if(AppUtils.isDarkTheme(context)) {
            setIcon(R.drawable.ic_line_style_white_24dp);
            setDialogIcon(R.drawable.ic_line_style_white_24dp);
        } else {
            setIcon(R.drawable.ic_line_style_black_24dp);
            setDialogIcon(R.drawable.ic_line_style_black_24dp);
        }
    }

    /**
     * Each array follows the Vibrator convention: index 0 is the delay before starting, then
     * durations in milliseconds alternate on and off. Case 2 waits 0, vibrates 100 ms, then stays
     * off for 1000 ms. Any value outside 0 to 5 reaches default and returns {500, 500}, the same
     * as case 0.
     */
    public static long[] getVibrationPattern(int value) {
        long[] pattern = {500, 500};

        switch (value) {
            case 0:
                pattern = new long[]{500, 500};
                break;
            case 1:
                pattern = new long[]{0, 200, 100, 150, 1000};
                break;
            case 2:
                pattern = new long[]{0, 100, 1000};

                break;
            case 3:
                pattern = new long[]{0, 100, 100, 140, 100, 160, 1500};

                break;
            case 4:
                // One long sequence whose on and off roles still alternate from index 0, so each
                // 1000 sits at an odd index (23, 47, 71, 95) and is a vibration rather than a
                // pause.
                pattern = new long[]{0,
                        100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 1000,
                        100, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 200, 50, 1000,
                        150, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 300, 50, 1000,
                        200, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 500, 50, 1000,
                        250};
                break;
            case 5:
                pattern = new long[]{0, 500, 2000};
                break;
            default:
                break;
        }

        return pattern;
    }

    @Override
    public void setSummary(CharSequence value) {
        // The argument is ignored; the summary always comes from getEntry().
        super.setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        // The parent stores the value first, so the later setSummary call reads the entry for the
        // new value.
        super.setValue(value);
        PrefUtils.logEvent(this.context, "[알람 진동]", "패턴", value);
        setSummary(value);
    }

    @Override
    public void commitOrRevert(boolean positiveResult) {
        // The parent handles the result first, and then the two index fields are synchronised.
        super.commitOrRevert(positiveResult);
        if (positiveResult) {
            committedIndex = workingIndex;
        } else {
            workingIndex = committedIndex;
        }
        // Cancelled whether the dialog was confirmed or dismissed, so a pattern started from the
        // dialog does not keep running.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void buildDialog(AlertDialog.Builder builder, CustomDialogState customDialogState) {
        String sValue = this.getValue();
        int dialogIndex = -1;
        try {
            // Integer.parseInt also throws NumberFormatException for null, so an unset value lands
            // in the catch too.
            dialogIndex = Integer.parseInt(sValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A non-numeric or missing value preselects the first entry.
            dialogIndex = 0;
        }
        // Seeded with the saved index before the listeners are attached, so confirming without a
        // new click keeps the same index.
        workingIndex = dialogIndex;
        builder.setSingleChoiceItems(R.array.vibration_type_entries, dialogIndex, new VibrationTypeClickListener(this));
        builder.setPositiveButton(android.R.string.ok, new VibrationTypeOkListener(this, customDialogState));
        builder.setNegativeButton(android.R.string.cancel, new VibrationTypeCancelListener(this));
    }

}
