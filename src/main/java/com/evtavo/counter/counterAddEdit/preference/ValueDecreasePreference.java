/*
 * Shows its own input dialog for the current counter's decrement value. onClick reads the counter
 * from AppConfig.instance and, depending on its useDecimal flag, builds either a decimal field or
 * a whole-number field. It fills the field with the counter's decrementValue, puts it in a padded
 * frame and shows an Apply/Cancel dialog. Apply goes to DecreaseApplyListener, which gets this
 * preference. The field is kept in the public editText field.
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

import listener.DecreaseApplyListener;

import util.DecimalInputFilter;
import m6.NumberFormatter;

public class ValueDecreasePreference extends EditTextPreference {
    /**
     * Rebuilt on each click. It is set before the dialog appears and points to the field of the
     * latest dialog.
     */
    public EditText editText;

    public ValueDecreasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onClick() {
        final Context context = getContext();
        final String dialogTitle = context.getString(R.string.settings_default_decrement_value_title);
        final AppConfig config = AppConfig.instance;

        // Without a config or a current counter, no dialog is shown; the case is only logged.
        if (config != null && config.getCurrentCounter() != null) {
            // Used only by the decimal branch, as the raw String.valueOf text. The whole-number
            // branch formats through NumberFormatter instead.
            final String valueString = String.valueOf(AppConfig.instance.getCurrentCounter().decrementValue);

            if (AppConfig.instance.getCurrentCounter().useDecimal) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View rootView = inflater.inflate(R.layout.edittext_number_decimal, null);
                editText = rootView.findViewById(R.id.edit_text_decimal);
                // The decimal filter replaces any filters the layout gave the field.
                editText.setFilters(new InputFilter[]{new DecimalInputFilter()});
                // Accepts digits, a minus sign and a decimal point.
                editText.setKeyListener(DigitsKeyListener.getInstance(true, true));
                editText.setText(valueString);
            } else {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View rootView = inflater.inflate(R.layout.edittext_number, null);
                final InputFilter[] filterArray = new InputFilter[1];
                // Limits whole-number input to 10 characters, sign included.
                final InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10);
                filterArray[0] = lengthFilter;
                editText = rootView.findViewById(R.id.edit_text);
                editText.setFilters(filterArray);
                // Accepts digits and a sign only, with no decimal point.
                editText.setKeyListener(DigitsKeyListener.getInstance(true, false));
                final String formattedString = NumberFormatter.format(context, AppConfig.instance.getCurrentCounter().decrementValue);
                editText.setText(formattedString);
            }

            // The field goes into a new frame so it can take horizontal margins from
            // dialog_layout_padding on both sides.
            final ViewGroup rootView = new FrameLayout(context);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
            editText.setLayoutParams(layoutParams);
            rootView.addView(editText);

            // Puts the cursor after the prefilled text.
            editText.setSelection(editText.getText().length());
            final Dialog dialog = new AlertDialog.Builder(context)
                    .setView(rootView).setTitle(dialogTitle).setPositiveButton(context.getResources().getText(R.string.dialog_button_apply),
                            new DecreaseApplyListener(this))
                    .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null).create();
            // Tapping outside also dismisses, with no change applied.
            dialog.setCanceledOnTouchOutside(true);

            dialog.show();
        } else
            ErrorLog.logCaught(context);
    }

    /**
     * Passes the style attribute and resource through to EditTextPreference.
     */
    public ValueDecreasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
