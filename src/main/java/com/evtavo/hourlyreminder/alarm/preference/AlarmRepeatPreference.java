/*
 * A preference row that shows seven Monday-first toggle buttons for choosing the weekdays an alarm
 * repeats on. bindState loads a days value into three RepeatDays holders and into the summary. On
 * each view bind, bindViews finds and labels the toggles, and bindToggles checks them from
 * lastSavedState and attaches one listener per day. Each toggle change first calls
 * applyRepeatType, which rewrites the repeat type preference held by the static
 * AlarmSettingsFragment.instance to match the checked days, then records the day in editState,
 * copies it to lastSavedState and reports it through callChangeListener unless suppressListener is
 * set.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import theme.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;

import java.util.Calendar;

import androidx.preference.PreferenceViewHolder;
import util.PrefUtils;
import util.AppUtils;

public class AlarmRepeatPreference extends Preference {
    public final String[] threeLetterDayNames;
    public final String[] singleLetterDayNames;
    public final String[] shortWeekdayNames;
    /**
     * Starts empty and is replaced in bindViews by one of the name arrays, so it must not be
     * indexed before the toggles have been bound.
     */
    public String[] dayLabels = new String[0];

    public ToggleButton mondayToggle;
    public ToggleButton tuesdayToggle;
    public ToggleButton wednesdayToggle;
    public ToggleButton thursdayToggle;
    public ToggleButton fridayToggle;
    public ToggleButton saturdayToggle;
    public ToggleButton sundayToggle;
    /**
     * The item view from the most recent onBindViewHolder; bindToggles looks the toggles up in it
     * when they have not been found yet.
     */
    public View holderView;
    /**
     * While true, toggle listeners still run applyRepeatType and still update editState and
     * lastSavedState, but they skip callChangeListener; setAllDays and selectDefaultDay raise it
     * around their programmatic setChecked calls.
     */
    public boolean suppressListener = false;

    /**
     * Written only by bindState, with the days value it was given.
     */
    public final Alarm.RepeatDays boundState = new Alarm.RepeatDays(0);
    /**
     * Supplies the toggles' checked states in bindToggles and is the object passed to
     * callChangeListener; every toggle change overwrites its days with editState's.
     */
    public final Alarm.RepeatDays lastSavedState = new Alarm.RepeatDays(0);
    /**
     * Updated one day index at a time by the toggle listeners, with Monday at 0 and Sunday at 6.
     */
    public final Alarm.RepeatDays editState = new Alarm.RepeatDays(0);

    public final Context context;

    public AlarmRepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both arrays come from the default locale's DateFormatSymbols, so the names follow the
        // device language at the time this preference is constructed.
        String[] weekDays = new java.text.DateFormatSymbols().getWeekdays();
        String[] shortWeekdays = new java.text.DateFormatSymbols().getShortWeekdays();

        // getWeekdays is indexed by Calendar constants, with Sunday first and index 0 unused.
        // These arrays are reordered Monday first, so index 0 is Monday and 6 is Sunday, matching
        // the toggles and the set indices.
        threeLetterDayNames = new String[] {
                weekDays[Calendar.MONDAY].substring(0, 3),
                weekDays[Calendar.TUESDAY].substring(0, 3),
                weekDays[Calendar.WEDNESDAY].substring(0, 3),
                weekDays[Calendar.THURSDAY].substring(0, 3),
                weekDays[Calendar.FRIDAY].substring(0, 3),
                weekDays[Calendar.SATURDAY].substring(0, 3),
                weekDays[Calendar.SUNDAY].substring(0, 3)
        };

        // The first character of each full weekday name, in the same Monday-first order.
        singleLetterDayNames = new String[] {
                weekDays[Calendar.MONDAY].substring(0, 1),
                weekDays[Calendar.TUESDAY].substring(0, 1),
                weekDays[Calendar.WEDNESDAY].substring(0, 1),
                weekDays[Calendar.THURSDAY].substring(0, 1),
                weekDays[Calendar.FRIDAY].substring(0, 1),
                weekDays[Calendar.SATURDAY].substring(0, 1),
                weekDays[Calendar.SUNDAY].substring(0, 1)
        };

        // The locale's own abbreviations rather than a cut of the full name, also Monday first.
        shortWeekdayNames = new String[] {
                shortWeekdays[Calendar.MONDAY],
                shortWeekdays[Calendar.TUESDAY],
                shortWeekdays[Calendar.WEDNESDAY],
                shortWeekdays[Calendar.THURSDAY],
                shortWeekdays[Calendar.FRIDAY],
                shortWeekdays[Calendar.SATURDAY],
                shortWeekdays[Calendar.SUNDAY]
        };

        this.context = context;
        // The layout must contain the seven ToggleButtons whose ids bindViews looks up.
        setLayoutResource(R.layout.z_alarm_repeat_preferernce_layout);
    }

    /**
     * Copies the same days into all three holders and sets the summary from them; the toggles are
     * not touched here and pick up the new value from lastSavedState on the next bindToggles.
     */
    public final void bindState(Alarm.RepeatDays state) {
        boundState.days = state.days;
        lastSavedState.days = state.days;
        editState.days = state.days;
        setSummary(state.toDisplayString(getContext(), true));
    }

    /**
     * If the toggles were never found it tries bindViews on holderView, and it returns without
     * doing anything if they are still null, for example before the first view bind.
     */
    public final void bindToggles(Context context) {
        // The array is read with the toggles' indices, 0 for Monday through 6 for Sunday.
        boolean[] checkedArray = lastSavedState.getBooleanArray();

        if (mondayToggle == null)
            bindViews(context, holderView);

        if (mondayToggle == null)
            return;

        // setChecked is called only when a toggle differs from the saved state, so toggles that
        // already match are left as they are.
        if (mondayToggle.isChecked() != checkedArray[0])
            mondayToggle.setChecked(checkedArray[0]);

        if (tuesdayToggle.isChecked() != checkedArray[1])
            tuesdayToggle.setChecked(checkedArray[1]);

        if (wednesdayToggle.isChecked() != checkedArray[2])
            wednesdayToggle.setChecked(checkedArray[2]);

        if (thursdayToggle.isChecked() != checkedArray[3])
            thursdayToggle.setChecked(checkedArray[3]);

        if (fridayToggle.isChecked() != checkedArray[4])
            fridayToggle.setChecked(checkedArray[4]);

        if (saturdayToggle.isChecked() != checkedArray[5])
            saturdayToggle.setChecked(checkedArray[5]);

        if (sundayToggle.isChecked() != checkedArray[6])
            sundayToggle.setChecked(checkedArray[6]);

        // The seven listeners below differ only in their toggle and their day index.
        mondayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle already shows its new state when this listener runs, so
                // applyRepeatType judges the repeat type from the days after the change.
                applyRepeatType(AlarmRepeatPreference.this);
                editState.set(0, isChecked);
                // lastSavedState follows every change, so a later bindToggles restores the toggles
                // as the user left them.
                lastSavedState.days = editState.days;
                // The return value of callChangeListener is ignored; both states have already been
                // updated whatever the listener answers.
                if (!suppressListener) {
                    callChangeListener(lastSavedState);
                }
            }
        });

        tuesdayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyRepeatType(AlarmRepeatPreference.this);
                editState.set(1, isChecked);
                lastSavedState.days = editState.days;
                if (!suppressListener) {
                    callChangeListener(lastSavedState);
                }
            }
        });

        wednesdayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyRepeatType(AlarmRepeatPreference.this);
                editState.set(2, isChecked);
                lastSavedState.days = editState.days;
                if (!suppressListener) {
                    callChangeListener(lastSavedState);
                }
            }
        });

        thursdayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyRepeatType(AlarmRepeatPreference.this);
                editState.set(3, isChecked);
                lastSavedState.days = editState.days;
                if (!suppressListener) {
                    callChangeListener(lastSavedState);
                }
            }
        });

        fridayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyRepeatType(AlarmRepeatPreference.this);
                editState.set(4, isChecked);
                lastSavedState.days = editState.days;
                if (!suppressListener) {
                    callChangeListener(lastSavedState);
                }
            }
        });

        saturdayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyRepeatType(AlarmRepeatPreference.this);
                editState.set(5, isChecked);
                lastSavedState.days = editState.days;
                if (!suppressListener) {
                    callChangeListener(lastSavedState);
                }
            }
        });

        sundayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyRepeatType(AlarmRepeatPreference.this);
                editState.set(6, isChecked);
                lastSavedState.days = editState.days;
                if (!suppressListener) {
                    callChangeListener(lastSavedState);
                }
            }
        });
    }

    /**
     * Finds the seven toggles in the given item view and gives each a day label, plus, in dark
     * theme, the dark background and text colors. A null holder returns at once and leaves any
     * earlier toggle references in place.
     */
    public final void bindViews(Context context, View holder) {
        if (holder == null) {
            return;
        }

        mondayToggle = holder.findViewById(R.id.alarm_repeat_mon);
        tuesdayToggle = holder.findViewById(R.id.alarm_repeat_tue);
        wednesdayToggle = holder.findViewById(R.id.alarm_repeat_wed);
        thursdayToggle = holder.findViewById(R.id.alarm_repeat_tur);
        fridayToggle = holder.findViewById(R.id.alarm_repeat_fri);
        saturdayToggle = holder.findViewById(R.id.alarm_repeat_sat);
        sundayToggle = holder.findViewById(R.id.alarm_repeat_sun);

        // Korean or secondary locales get the first three letters of each full name; every other
        // locale gets the short weekday names.
        if (PrefUtils.isKorean(this.context) || PrefUtils.isSecondaryLocale(this.context))
            dayLabels = threeLetterDayNames;
        else
            dayLabels = shortWeekdayNames;

        mondayToggle.setText(dayLabels[0]);
        tuesdayToggle.setText(dayLabels[1]);
        wednesdayToggle.setText(dayLabels[2]);
        thursdayToggle.setText(dayLabels[3]);
        fridayToggle.setText(dayLabels[4]);
        saturdayToggle.setText(dayLabels[5]);
        sundayToggle.setText(dayLabels[6]);

        // A ToggleButton replaces its text with textOn or textOff when its checked state changes,
        // so both are set to the same label to keep the day name shown in either state.
        mondayToggle.setTextOn(dayLabels[0]);
        tuesdayToggle.setTextOn(dayLabels[1]);
        wednesdayToggle.setTextOn(dayLabels[2]);
        thursdayToggle.setTextOn(dayLabels[3]);
        fridayToggle.setTextOn(dayLabels[4]);
        saturdayToggle.setTextOn(dayLabels[5]);
        sundayToggle.setTextOn(dayLabels[6]);

        mondayToggle.setTextOff(dayLabels[0]);
        tuesdayToggle.setTextOff(dayLabels[1]);
        wednesdayToggle.setTextOff(dayLabels[2]);
        thursdayToggle.setTextOff(dayLabels[3]);
        fridayToggle.setTextOff(dayLabels[4]);
        saturdayToggle.setTextOff(dayLabels[5]);
        sundayToggle.setTextOff(dayLabels[6]);

        // In light theme nothing is set here, so the background and text color come from the
        // layout.
        if (AppUtils.isDarkTheme(context)) {
            mondayToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.a_toggle_button_on_off_dark));
            tuesdayToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.a_toggle_button_on_off_dark));
            wednesdayToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.a_toggle_button_on_off_dark));
            thursdayToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.a_toggle_button_on_off_dark));
            fridayToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.a_toggle_button_on_off_dark));
            saturdayToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.a_toggle_button_on_off_dark));
            sundayToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.a_toggle_button_on_off_dark));
            if (AppUtils.isDarkTheme(context)) {
                ColorStateList colorStateList;
                // From API 23 the color list is resolved against the current theme through
                // ThemeColors; older versions use the theme-less Resources.getColorStateList.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    colorStateList = ThemeColors.getDarkTextColorStateList(context.getResources(), context.getTheme());
                else
                    colorStateList = context.getResources().getColorStateList(R.color.text_color_state_list_dark);

                mondayToggle.setTextColor(colorStateList);
                tuesdayToggle.setTextColor(colorStateList);
                wednesdayToggle.setTextColor(colorStateList);
                thursdayToggle.setTextColor(colorStateList);
                fridayToggle.setTextColor(colorStateList);
                saturdayToggle.setTextColor(colorStateList);
                sundayToggle.setTextColor(colorStateList);
            }
        }
    }

    /**
     * Checks or clears every toggle; it does nothing until the toggles have been bound.
     */
    public final void setAllDays(boolean isChecked) {
        if (mondayToggle == null)
            return;

        // Clearing also unchecks the fragment's repeat option and detail preferences. If the
        // fragment instance is gone, it logs and returns before any toggle changes, whereas
        // checking needs no fragment.
        if (!isChecked) {
            AlarmSettingsFragment asf = AlarmSettingsFragment.instance;
            if (asf == null) {
                AppUtils.logError(context, "setChangedRepeatType() " + "alarmSettingsFragment = null");
                return;
            }
            if (asf.repeatOptionPreference != null)
                asf.repeatOptionPreference.setChecked(false);
            if (asf.repeatDetailPreference != null)
                asf.repeatDetailPreference.setChecked(false);
        }

        // Each toggle whose state changes still runs its listener, so applyRepeatType is
        // re-evaluated after every single change. Example: from type "1" with all seven checked,
        // clearing Monday stores "2"; clearing Sunday, the last one, leaves none checked and
        // stores "0", removing the option preferences.
        suppressListener = true;
        mondayToggle.setChecked(isChecked);
        tuesdayToggle.setChecked(isChecked);
        wednesdayToggle.setChecked(isChecked);
        thursdayToggle.setChecked(isChecked);
        fridayToggle.setChecked(isChecked);
        saturdayToggle.setChecked(isChecked);
        sundayToggle.setChecked(isChecked);
        suppressListener = false;
    }

    /**
     * When no day is checked, it checks today's toggle so that at least one day is selected. The
     * index maps Monday 0 through Sunday 6, and any other value checks nothing. The listener runs
     * under suppression, so the states and repeat type update without callChangeListener.
     */
    public final void selectDefaultDay() {
        if (mondayToggle == null)
            return;

        if (noDaysChecked()) {
            suppressListener = true;
            switch (PrefUtils.getTodayIndex()) {
                case 0:
                    mondayToggle.setChecked(true);
                    break;
                case 1:
                    tuesdayToggle.setChecked(true);
                    break;
                case 2:
                    wednesdayToggle.setChecked(true);
                    break;
                case 3:
                    thursdayToggle.setChecked(true);
                    break;
                case 4:
                    fridayToggle.setChecked(true);
                    break;
                case 5:
                    saturdayToggle.setChecked(true);
                    break;
                case 6:
                    sundayToggle.setChecked(true);
                    break;
            }
            suppressListener = false;
        }
    }

    /**
     * True only when all seven toggles are unchecked; it dereferences every toggle, so bindViews
     * must have found them first.
     */
    public final boolean noDaysChecked() {
        return !(mondayToggle.isChecked()
                || tuesdayToggle.isChecked()
                || wednesdayToggle.isChecked()
                || thursdayToggle.isChecked()
                || fridayToggle.isChecked()
                || saturdayToggle.isChecked()
                || sundayToggle.isChecked()
                );
    }

    // Keeps the repeat type setting in step with the days that are checked.
    public static void applyRepeatType(AlarmRepeatPreference arp) {
        // Reads and writes the preferences of the static fragment instance; if there is none, it
        // logs and returns without changing anything.
        AlarmSettingsFragment asf = AlarmSettingsFragment.instance;
        if (asf == null) {
            AppUtils.logError(arp.context, "setChangedRepeatType() " + "alarmSettingsFragment = null");
            return;
        }

        try {
            // A missing repeat type preference counts as "0"; otherwise its stored string is
            // parsed. Only 0, 1 and 2 are handled below, and any other value leaves everything
            // unchanged.
            int prefRepeatType = Integer.valueOf(null== asf.repeatTypePreference ?"0": asf.repeatTypePreference.getValue()).intValue();

            // In type 0, checking any day moves the type to "2" and unchecks the repeat option
            // preference. Example: type "0" with nothing checked, then Wednesday is checked, so
            // "2" is stored.
            if (prefRepeatType == 0) {
                // Some days check
                boolean shouldResetRepeatPreference = false;
                if (arp.mondayToggle.isChecked()
                    || arp.tuesdayToggle.isChecked()
                    || arp.wednesdayToggle.isChecked()
                    || arp.thursdayToggle.isChecked()
                    || arp.fridayToggle.isChecked()
                    || arp.saturdayToggle.isChecked()
                    || arp.sundayToggle.isChecked())
                    shouldResetRepeatPreference = true;

                if (shouldResetRepeatPreference) {
                    if (asf.repeatTypePreference != null)
                        asf.repeatTypePreference.setValue(String.valueOf(2));
                    if (asf.repeatOptionPreference != null) {
                        asf.repeatOptionPreference.setChecked(false);
                        // For Korean locales the option preference is also added back to the
                        // screen.
                        if (PrefUtils.isKorean(arp.context)) {
                            if (asf.getPreferenceScreen() != null)
                                asf.getPreferenceScreen().addPreference(asf.repeatOptionPreference);
                            if (asf.repeatOptionPreference.isChecked() && asf.repeatDetailPreference != null) {
                                asf.repeatDetailPreference.setChecked(false);
                                if (asf.getPreferenceScreen() != null)
                                    asf.getPreferenceScreen().addPreference(asf.repeatDetailPreference);
                            }
                        }
                    }
                }

            } else if (prefRepeatType == 1) {
                boolean shouldResetRepeatPreference = false;
                // Type 1 expects all seven days, so unchecking any one of them stores "2".
                // Example: type "1" with all days checked, then Friday is unchecked, so "2" is
                // stored.
                if (!arp.mondayToggle.isChecked()
                    || !arp.tuesdayToggle.isChecked()
                    || !arp.wednesdayToggle.isChecked()
                    || !arp.thursdayToggle.isChecked()
                    || !arp.fridayToggle.isChecked()
                    || !arp.saturdayToggle.isChecked()
                    || !arp.sundayToggle.isChecked())
                    shouldResetRepeatPreference = true;

                if (shouldResetRepeatPreference) {
                    if (asf.repeatTypePreference != null) asf.repeatTypePreference.setValue(String.valueOf(2));
                }

            } else if (prefRepeatType == 2) { // Custom days
                // Days check 1-7
                if (arp.mondayToggle.isChecked()
                    && arp.tuesdayToggle.isChecked()
                    && arp.wednesdayToggle.isChecked()
                    && arp.thursdayToggle.isChecked()
                    && arp.fridayToggle.isChecked()
                    && arp.saturdayToggle.isChecked()
                    && arp.sundayToggle.isChecked()) {

                    // In type 2, checking the last missing day, so that all seven are checked,
                    // stores "1".
                    if (asf.repeatTypePreference != null) asf.repeatTypePreference.setValue(String.valueOf(1));

                } else {
                    // In type 2, clearing the last checked day stores "0", unchecks the repeat
                    // option and detail preferences and removes both from the screen; a partial
                    // selection keeps "2".
                    if (arp.noDaysChecked()) {
                        if (asf.repeatTypePreference != null) asf.repeatTypePreference.setValue(String.valueOf(0));
                        if (asf.repeatOptionPreference != null) {
                            asf.repeatOptionPreference.setChecked(false);
                            asf.getPreferenceScreen().removePreference(asf.repeatOptionPreference);
                            if (asf.repeatDetailPreference != null) {
                                asf.repeatDetailPreference.setChecked(false);
                                if (asf.getPreferenceScreen() != null)
                                    asf.getPreferenceScreen().removePreference(asf.repeatDetailPreference);
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // Catches a NullPointerException from anywhere above, such as toggles that bindViews
            // has not found, and only logs it, so preference changes made before the failure stay
            // in place.
            AppUtils.logError(arp.context, "setChangedRepeatType() " + e.getMessage());
        }
    }

    /**
     * Runs each time the row is bound. It stores itemView, finds and labels the toggles again,
     * then syncs them and attaches fresh listeners, so the toggles follow lastSavedState after the
     * row is recycled. Errors are logged rather than thrown, so the list still draws.
     */
    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holderView = holder.itemView;
        // bindViews runs only when the item view is a ViewGroup, since only a ViewGroup can
        // contain the toggles it looks for.
        if (holderView!=null && holderView instanceof ViewGroup) {
            try {
                bindViews(context, holderView);
                bindToggles(context);
            } catch (Exception e) {
                AppUtils.logError(context, "onBindViewHolder " + e.getMessage());
            }
        }
    }

}
