/*
 * Replaces the stock EditTextPreference dialog with a custom one for the current counter's
 * gradient alpha. On click it takes a decimal EditText from an inflated layout and places it alone
 * in a FrameLayout with side margins. The field is pre-filled with gradientAlpha read from the
 * shared AppConfig instance and given a DecimalInputFilter2 built with "255". An AlertDialog then
 * opens, whose Apply button passes the preference and the field to GradientAlphaListener; Cancel
 * closes it with no change.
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

import androidx.preference.EditTextPreference;

import com.evtavo.hourlyreminder.R;

import m6.DecimalInputFilter2;

import w5.AppConfig;

import x5.GradientAlphaListener;

public class GradientAlphaValuePreference extends EditTextPreference
{
    public GradientAlphaValuePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    public final void onClick(){
        final Context context = getContext();
        final String title = context.getString(R.string.item_style_gradient_alpha_title);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.edittext_number_decimal, null);
        final EditText value = (EditText) view.findViewById(R.id.edit_text_decimal);

        // Extend layout for edit text view
        ViewGroup container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The same dialog_layout_padding dimension is used for both the left and right margins.
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);

        value.setLayoutParams(params);
        container.addView(value);


        // Requires AppConfig.instance and its current counter to be set when the preference is
        // clicked. The value is turned into text by string concatenation.
        String content = AppConfig.instance.getCurrentCounter().gradientAlpha + "";

        value.setText(content);

        String maxValue = "255";
        // Setting the filter array replaces any filters the inflated field already had.
        value.setFilters(new InputFilter[]{new DecimalInputFilter2(maxValue)});

        // Puts the cursor after the pre-filled value so the user can delete or append at once.
        value.setSelection(value.getText().length());

        final String summary = context.getString(R.string.item_style_gradient_alpha_summary);

        // Xuất hiện dialog
        Dialog dialog = new AlertDialog.Builder(context)
                .setView(container)
                .setTitle(title)
                .setMessage(summary)
                .setPositiveButton(context.getResources().getText(R.string.dialog_button_apply),
                        new GradientAlphaListener(GradientAlphaValuePreference.this, value))
                .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null)
                .create();

        // A touch outside the dialog dismisses it the same way Cancel does, without applying.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
