/*
 * A dialog apply handler that turns the typed text into the current counter's gradientStrokeWidth
 * and saves it. The text is parsed as a double and cut to an int.
 */
package x5;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavo.counter.counterAddEdit.preference.GradientStrokeWidthPreference;

import w5.AppConfig;

/**
 * Apply stores the typed border width on the current counter.
 */
public class GradientStrokeListener implements DialogInterface.OnClickListener {
    public final GradientStrokeWidthPreference preference;
    public final EditText editText;

    public GradientStrokeListener(GradientStrokeWidthPreference preference, EditText editText) {
        this.preference = preference;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig appConfig = AppConfig.instance;
        // A missing AppConfig or current counter ends the handler before the text is read.
        if (appConfig == null || appConfig.getCurrentCounter() == null) {
            return;
        }
        String text = editText.getText().toString();
        try {
            // The cast drops the fraction, so "3.99" stores 3. Empty or non-numeric input throws
            // here and skips saveCurrentCounter.
            appConfig.getCurrentCounter().gradientStrokeWidth = (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return;
        }
        appConfig.saveCurrentCounter();
    }
}
