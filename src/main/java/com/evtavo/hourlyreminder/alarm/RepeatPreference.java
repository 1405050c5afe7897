/*
 * A list preference that shows the days of the week as a multiple-choice dialog and keeps the
 * chosen days as an Alarm.RepeatDays. selectedDays is the committed set, and pendingDays collects
 * ticks while the dialog is open. onDialogClosed either commits pendingDays and notifies the
 * change listener or discards the edits. setRepeatDays loads both copies and the summary.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class RepeatPreference extends ListPreference {
    private Alarm.RepeatDays selectedDays = new Alarm.RepeatDays(0);
    /**
     * Changed by each tick; it reaches selectedDays only when the dialog closes positively.
     */
    private Alarm.RepeatDays pendingDays = new Alarm.RepeatDays(0);

    public RepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] weekdays = symbols.getWeekdays();
        // getWeekdays is indexed by the Calendar constants. This Monday-first order makes dialog
        // index 0 Monday, which is the index set receives.
        String[] entries = new String[] {
            weekdays[Calendar.MONDAY],
            weekdays[Calendar.TUESDAY],
            weekdays[Calendar.WEDNESDAY],
            weekdays[Calendar.THURSDAY],
            weekdays[Calendar.FRIDAY],
            weekdays[Calendar.SATURDAY],
            weekdays[Calendar.SUNDAY]
        };

        setEntries(entries);
        setEntryValues(entries);
    }

    public Alarm.RepeatDays getSelectedDays() {
        return selectedDays;
    }

    public void setRepeatDays(Alarm.RepeatDays days) {
        selectedDays.copyFrom(days);
        pendingDays.copyFrom(days);
        setSummary(days.toDisplayString(getContext(), true));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            selectedDays.copyFrom(pendingDays);
            setSummary(selectedDays.toDisplayString(getContext(), true));
            callChangeListener(selectedDays);
        } else {
            // A negative close copies the committed days back, so the next opening starts from
            // them.
            pendingDays.copyFrom(selectedDays);
        }
    }

    /**
     * The base method is not called, so the list's single-choice items are replaced by checkboxes
     * initialised from selectedDays.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        getEntryValues();

        builder.setMultiChoiceItems(entries, selectedDays.getBooleanArray(), new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                pendingDays.set(which, isChecked);
            }
        });
    }
}
