/*
 * A dialog preference that keeps a time as an "H:M" string without zero padding, such as "9:5".
 * Its row layout holds two NumberPickers for hour and minute, and a click also opens a
 * TimePickerDialog. Both paths go through applyTime, which updates the hour and minute fields at
 * once and persists the string ten milliseconds later on the main thread.
 */
package com.evtavo.hourlyreminder.preference_custom;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;

import com.evtavo.hourlyreminder.R;

import androidx.preference.PreferenceViewHolder;
import util.AppUtils;

/*
NumberPickerで時・分選択　TimeNumberPickerPreference
 */
public class TimeNumberPickerPreference extends DialogPreference {
    public NumberPicker hourPicker = null;
    public NumberPicker minutePicker = null;
    /**
     * Hour (0–23) and minute (0–59), used to seed both the pickers and the dialog.
     */
    public int hour = 0;
    public int minute = 0;

    public TimeNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The layout must contain alarm_time_hour and alarm_time_minute as NumberPickers, because
        // binding looks them up without a null check.
        setLayoutResource(R.layout.z_alarm_time_number_preferernce_layout);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // A persisted value wins over the default, and "00:00" is used when there is no default. A
        // string without ":" or with a non-number part throws while parsing.
        String defaultValueString = (defaultValue == null) ? getPersistedString("00:00") : getPersistedString(
                defaultValue.toString());
        hour = Integer.parseInt(defaultValueString.split(":")[0]);
        minute = Integer.parseInt(defaultValueString.split(":")[1]);
        // persist
        String time = defaultValueString;
        // The same string is written straight back, and the listener's answer does not stop it.
        persistString(time);
        callChangeListener(time);
        notifyDependencyChange(shouldDisableDependents());
        notifyChanged();
        // The summary is set only here, so later changes in applyTime leave the summary as the
        // first value.
        setSummary(time);
    }

    /**
     * Each call posts its own write. During a fast scroll several writes are queued, and the last
     * one posted stores the final value.
     */
    public final void applyTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // Example: 9 and 5 give "9:5", which onSetInitialValue parses back to 9 and 5.
        final String time = String.valueOf(hour) + ":" + String.valueOf(minute);

        // Stores the new value shortly afterwards on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // persist
                persistString(time);
                // The change listener's return value is ignored, so the value is kept even when
                // the listener rejects it.
                callChangeListener(time);
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }, 10);
    }

    /**
     * Each picker's listener combines its new value with the other field's current value.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View v = holder.itemView;
        hourPicker = (NumberPicker) v.findViewById(R.id.alarm_time_hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hour);
        hourPicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        hour = newVal;
                        applyTime(hour, minute);
                    }
                });

        minutePicker = (NumberPicker) v.findViewById(R.id.alarm_time_minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        minutePicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        minute = newVal;
                        applyTime(hour, minute);
                    }
                });
    }

    /**
     * The base click runs first, and the TimePickerDialog (12-hour view, because of false) is
     * shown in addition. If creating or showing it throws, the exception is caught and no dialog
     * appears.
     */
    @Override
    public void onClick() {
        super.onClick();
        try {
            TimePickerDialog popup = new TimePickerDialog(  getContext(), AppUtils.isDarkTheme(getContext()) ? R.style.AppTheme_Dialog_Alert_Dark : R.style.AppTheme_Dialog_Alert, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    applyTime(hourOfDay, minute);
                }
            }, hour, minute, false);
            popup.setTitle(R.string.add_alarm);
            popup.setIcon(R.drawable.add_alarm);
            popup.show();
        } catch(InflateException ex) {
            ex.getMessage();
        } catch(Exception e) {
            e.getMessage();
        }
    }

}
