/*
 * A dialog apply handler that reads the EditText, truncates its double value to int, writes it to
 * the current counter's gradientRadius and saves that counter.
 */
package x5;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavo.counter.counterAddEdit.preference.GradientRadiusValuePreference;

import w5.AppConfig;

/**
 * Apply stores the typed gradient radius on the current counter.
 */
public class GradientRadiusListener implements DialogInterface.OnClickListener {
    public final GradientRadiusValuePreference preference;
    public final EditText editText;

    public GradientRadiusListener(GradientRadiusValuePreference preference, EditText editText) {
        this.preference = preference;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig appConfig = AppConfig.instance;
        // When AppConfig or its current counter is missing, nothing is parsed or saved.
        if (appConfig == null || appConfig.getCurrentCounter() == null) {
            return;
        }
        String text = editText.getText().toString();
        try {
            // parseDouble trims spaces and takes fractions, so "8.9" becomes radius 8. Text that
            // isn't a number, such as "", throws and leaves the counter unsaved.
            appConfig.getCurrentCounter().gradientRadius = (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return;
        }
        appConfig.saveCurrentCounter();
    }
}
