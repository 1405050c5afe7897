/*
 * Binds a TimePicker inside a custom row to the hour and minute of the alarm held by the static
 * AlarmSettingsFragment.instance. On each bind it finds the picker and colours its AM/PM, hour and
 * minute spinners by theme. It then forces 12-hour mode and copies the alarm's time in with the
 * setters suited to the API level. Last, it resets changeCount and attaches a TimeChangedListener.
 * That listener and CancelToastRunnable read and write this object's public context, alarm and
 * changeCount fields. If the fragment instance or its alarm is missing at bind time, only an error
 * is logged and no listener is attached.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;

import androidx.preference.PreferenceViewHolder;

import java.util.Objects;

import settings.AlarmSettingsFragment;

import util.AppUtils;

public class AlarmTimePickerPreference extends Preference {

    public Context context = null;
    /**
     * Last bound row view, replaced on every bind.
     */
    public View view = null;
    public TimePicker timePicker;
    /**
     * Filled in by TimeChangedListener on each change and later read by CancelToastRunnable;
     * binding itself does not set it.
     */
    public Alarm alarm = null;
    /**
     * Set to 0 on each bind just before the listener is attached, and incremented by
     * TimeChangedListener once per change event.
     */
    public int changeCount = 0;

    public AlarmTimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        try {
            int theResource = R.layout.z_alarm_time_preferernce_layout;
            setLayoutResource(theResource);
        } catch (InflateException e) {
            e.getMessage();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        this.view = holder.itemView;
        Objects.toString(this.view);

        // Only a ViewGroup can hold the picker, so any other row view skips binding entirely.
        if ((view != null) && (view instanceof ViewGroup)) {
            TextView item = view.findViewById(R.id.item_title_text);
            try {
                timePicker = view.findViewById(R.id.alarm_time_picker);
            } catch (Exception e) {
                String errorHeader = "AlarmTimePickerPreference " + e.getMessage();
                AppUtils.logError(getContext(), errorHeader);
            }
            bindTimePicker(view);
        }
    }

    public final void bindTimePicker(View layout) {
        try {
            timePicker = layout.findViewById(R.id.alarm_time_picker);
        } catch (Exception e) {
            String errorHeader = "AlarmTimePickerPreference setLayout " + e.getMessage();
            AppUtils.logError(getContext(), errorHeader);
        }

        // With no picker in the layout, the method stops before any theming or alarm setup.
        if (timePicker == null) {
            return;
        }

        // The picker's inner spinners are looked up by name in the framework's own resources,
        // because these ids are not public constants in android.R.
        final Resources systemRes = Resources.getSystem();
        final int ampmResId = systemRes.getIdentifier("amPm", "id", "android");
        final int hourResId = systemRes.getIdentifier("hour", "id", "android");
        final int minResId = systemRes.getIdentifier("minute", "id", "android");
        final int dividerResId = systemRes.getIdentifier("divider", "id", "android");

        final NumberPicker ampmNumberPicker = timePicker.findViewById(ampmResId);
        final NumberPicker hourNumberPicker = timePicker.findViewById(hourResId);
        final NumberPicker minNumberPicker = timePicker.findViewById(minResId);
        final TextView divider = timePicker.findViewById(dividerResId);

        final Context context = this.context;
        // All three spinners get the same colour: light grey in dark theme, the default text
        // colour otherwise.
        if(AppUtils.isDarkTheme(context)) {
            AppUtils.setNumberPickerTextColor(context, ampmNumberPicker, AppUtils.getColor(context, R.color.material_grey_50));
            AppUtils.setNumberPickerTextColor(context, hourNumberPicker, AppUtils.getColor(context, R.color.material_grey_50));
            AppUtils.setNumberPickerTextColor(context, minNumberPicker, AppUtils.getColor(context, R.color.material_grey_50));

        } else {
            AppUtils.setNumberPickerTextColor(context, ampmNumberPicker, AppUtils.getDefaultTextColor(context));
            AppUtils.setNumberPickerTextColor(context, hourNumberPicker, AppUtils.getDefaultTextColor(context));
            AppUtils.setNumberPickerTextColor(context, minNumberPicker, AppUtils.getDefaultTextColor(context));
        }

        if (timePicker != null) {
            // 12-hour display is chosen before the alarm's time is copied in.
            timePicker.setIs24HourView(Boolean.FALSE);
        }

        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;
        if ((alarmSettingsFragment != null) && (timePicker != null)) {
            Alarm alarm = alarmSettingsFragment.getAlarm();
            if (alarm == null) {
                String errorHeader = "setAlarmTimePicker() 0 alarm is null";
                AppUtils.logError(context, errorHeader);
                return;
            }

            // setHour and setMinute exist from API 23; older devices use the deprecated
            // setCurrentHour and setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(alarm.hour);
                timePicker.setMinute(alarm.minute);
            } else {
                timePicker.setCurrentHour(alarm.hour);
                timePicker.setCurrentMinute(alarm.minute);
            }
            // The listener created here is attached only after the alarm's time has been copied
            // in, so the setters above never reach it.
            changeCount = 0;
            if (timePicker != null) {
                timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
            } else {
                String errorHeader = "setAlarmTimePicker() timePicker is null";
                AppUtils.logError(context, errorHeader);
            }
        } else {
            String errorHeader = "setAlarmTimePicker() alarmSettingsFragment is null";
            AppUtils.logError(context, errorHeader);
        }
    }
}
