/*
 * Shows its own input dialog for the current counter's increment value. onClick takes the counter
 * from AppConfig.instance and, depending on its useDecimal flag, builds a decimal or a
 * whole-number field. It fills the field with incrementValue, adds side padding through a frame
 * and shows an Apply/Cancel dialog. IncreaseApplyListener gets this preference for the Apply
 * button. The public editText field holds the field of the most recent dialog.
 */
package com.evtavo.counter.counterAddEdit.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evtavo.counter.ErrorLog;
import androidx.preference.EditTextPreference;

import com.evtavo.hourlyreminder.R;

import w5.AppConfig;

import listener.IncreaseApplyListener;

import util.DecimalInputFilter;
import m6.NumberFormatter;

public class ValueIncreasePreference extends EditTextPreference {
    /**
     * Replaced on every click, before the dialog shows, so it always refers to the latest dialog's
     * field.
     */
    public EditText editText;

    public ValueIncreasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onClick() {
        final Context context = getContext();
        final String dialogTitle = context.getString(R.string.settings_default_increment_value_title);
        final AppConfig config = AppConfig.instance;

        // A missing config or current counter leads only to a log entry and no dialog.
        if (config != null && config.getCurrentCounter() != null) {
            // Only the decimal branch uses this plain String.valueOf text. Whole numbers are
            // formatted by NumberFormatter.
            final String valueString = String.valueOf(AppConfig.instance.getCurrentCounter().incrementValue);

            if (AppConfig.instance.getCurrentCounter().useDecimal) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View rootView = inflater.inflate(R.layout.edittext_number_decimal, null);
                editText = rootView.findViewById(R.id.edit_text_decimal);
                // The decimal filter replaces the filter list the inflated field came with.
                editText.setFilters(new InputFilter[]{new DecimalInputFilter()});
                // Allows digits, a sign and a decimal point.
                editText.setKeyListener(DigitsKeyListener.getInstance(true, true));
                editText.setText(valueString);
            } else {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View rootView = inflater.inflate(R.layout.edittext_number, null);
                final InputFilter[] filterArray = new InputFilter[1];
                // At most 10 characters of whole-number input, counting a sign.
                final InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10);
                filterArray[0] = lengthFilter;
                editText = rootView.findViewById(R.id.edit_text);
                editText.setFilters(filterArray);
                // Allows digits and a sign, but no decimal point.
                editText.setKeyListener(DigitsKeyListener.getInstance(true, false));
                final String formattedString = NumberFormatter.format(context, AppConfig.instance.getCurrentCounter().incrementValue);
                editText.setText(formattedString);
            }

            // A new frame wraps the field so the left and right margins from dialog_layout_padding
            // take effect.
            final ViewGroup rootView = new FrameLayout(context);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
            editText.setLayoutParams(layoutParams);
            rootView.addView(editText);

            // Moves the cursor to the end of the prefilled value.
            editText.setSelection(editText.getText().length());
            final Dialog dialog = new AlertDialog.Builder(context)
                    .setView(rootView).setTitle(dialogTitle).setPositiveButton(context.getResources().getText(R.string.dialog_button_apply),
                            new IncreaseApplyListener(this))
                    .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null).create();
            // Tapping outside closes the dialog as well, without applying anything.
            dialog.setCanceledOnTouchOutside(true);

            dialog.show();
        } else
            ErrorLog.logCaught(context);
    }

    /**
     * Forwards the style attribute and resource to EditTextPreference.
     */
    public ValueIncreasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
