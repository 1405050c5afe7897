/*
 * Fills a list preference from two string-array resources, so the labels it shows and the strings
 * it saves both come from resources.
 */
package com.evtavo.hourlyreminder.preference_deskclock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.evtavo.hourlyreminder.R;

public class BatteryPowerFullMode extends ListPreference {

    public BatteryPowerFullMode(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Labels shown in the list, then the values that get stored
        setEntries(getContext().getResources().getTextArray(R.array
                .desk_clock_battery_powerful_mode_summary_entries));
        // Values are paired with entries by position, so both arrays need the same length and
        // order.
        setEntryValues(getContext().getResources().getTextArray(R.array
                .desk_clock_battery_powerful_mode_entry_value));
    }
}
