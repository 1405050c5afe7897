/*
 * A text preference for the words spoken when the timer expires, with a theme-dependent icon. t()
 * builds an AlertDialog around one EditText, prefilled from l() with timer_is_expired as the
 * fallback, and gives that EditText to TextDialogOkListener for the OK button.
 */
package com.evtavo.hourlyreminder.preference.timer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.preference.EditTextPreference;

import com.evtavo.hourlyreminder.R;

import listener.TextDialogOkListener;

import util.AppUtils;

public class TimerExpiredSpeakingTextPreference extends EditTextPreference {

    public final Context context;

    public TimerExpiredSpeakingTextPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (AppUtils.isDarkTheme(context))
            J(R.drawable.ic_record_voice_over_white_24dp);
        else
            J(R.drawable.ic_record_voice_over_black_24dp);
    }

    @Override
    public final void t() {
        String title = a.getString(R.string.timer_expired_text);
        // The layout is inflated with a null parent, so the layout params are set by hand below
        // before the field is added to the FrameLayout.
        EditText editText = (EditText) LayoutInflater.from(context).inflate(R.layout.edittext_string, null).findViewById(R.id.edit_text_decimal);
        ViewGroup container = new FrameLayout(context);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the side margins keep the
        // field off the dialog edges.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.leftMargin = a.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        layoutParams.rightMargin = a.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        editText.setLayoutParams(layoutParams);
        container.addView(editText);
        editText.setText(l(context.getString(R.string.timer_is_expired)));
        // Moving the cursor after the prefilled text lets typing append to it.
        editText.setSelection(editText.getText().length());
        Dialog dialog = new AlertDialog.Builder(a, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog)
                .setView(container)
                .setIcon(AppUtils.isDarkTheme(context) ? R.drawable.ic_record_voice_over_white_24dp : R.drawable.ic_record_voice_over_black_24dp)
                .setTitle(title)
                .setPositiveButton(a.getResources().getText(android.R.string.ok), new TextDialogOkListener(this, editText))
                .setNegativeButton(a.getResources().getText(R.string.dialog_button_cancel), null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public final CharSequence m() {
        // Calls l() with an empty fallback, unlike the dialog, which falls back to the
        // timer_is_expired text.
        return l("");
    }

}
