/*
 * Edits the current counter's decrement interval through a custom numeric dialog instead of the
 * stock EditTextPreference one. onClick reads the counter from the shared AppConfig instance and
 * shows its decrementInterval, formatted by NumberFormatter, in a padded EditText with a length
 * cap. It then opens an AlertDialog whose apply button passes the preference and the field to
 * IntervalDecrementListener. formatSummary is separate from onClick: it places a given value into
 * the decrement-interval summary string resource.
 */
package com.evtavo.counter.counterAddEdit.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evtavo.counter.ErrorLog;
import androidx.preference.EditTextPreference;

import com.evtavo.hourlyreminder.R;

import a6.CounterItem;
import m6.NumberFormatter;

import w5.AppConfig;

import x5.IntervalDecrementListener;

public class IntervalDecrementPreference extends EditTextPreference
{

    /**
     * Both constructors pass their arguments straight to EditTextPreference.
     */
    public IntervalDecrementPreference(Context context, AttributeSet attrs) { super(context, attrs); }

    public IntervalDecrementPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }

    public final void formatSummary(String value)
    {
        // The value is the only format argument for the summary resource. Concatenating with ""
        // turns a null value into the text "null" rather than passing null.
        Object[] args = new Object[1];
        args[0] = value + "";
        setSummary(
                getContext().getString(R.string.settings_speaking_decrement_interval_summary, args));
    }

    @Override
    public final void onClick()
    {
        final Context context = getContext();

        final String title = context.getString(R.string.settings_speaking_decrement_interval_title);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.edittext_number, null);
        final EditText value = (EditText) view.findViewById(R.id.edit_text);

        // Extend layout for edit text view
        ViewGroup container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);

        value.setLayoutParams(params);
        container.addView(value);
        String errorMessage = context.getString(R.string.error_try_again);
        int index;
        // Only the counter is null-checked, so AppConfig.instance itself must already be set.
        AppConfig counterState = AppConfig.instance;
        CounterItem counterItem = counterState.getCurrentCounter();
        // With no current counter, ErrorLog.logCaught is called and no dialog is shown.
        if(counterItem == null)
        {
            ErrorLog.logCaught(context);
            return;
        }
        else
        {
            index = counterItem.decrementInterval;
        }
        String content;
        // The field starts with the interval as formatted by NumberFormatter for this context, not
        // with raw digits.
        content = NumberFormatter.format(context, index);

        value.setText(content);

        // Input filter
        int length = String.valueOf(Integer.MAX_VALUE).length();
        value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

        // Puts the cursor at the end of the pre-filled interval.
        value.setSelection(value.getText().length());

        // Dialog Event
        Dialog dialog = new AlertDialog.Builder(context)
                .setView(container)
                .setTitle(title)
                .setPositiveButton(context.getResources().getText(R.string.dialog_button_apply),
                        new IntervalDecrementListener(IntervalDecrementPreference.this, value))
                .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null)
                .create();

        // A touch outside the dialog dismisses it without calling the apply listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
