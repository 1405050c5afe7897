/*
 * Runs when the dialog's button is clicked: it reads the preference's text box and parses it
 * according to the current counter's useDecimal flag. It then writes decrementValue, saves through
 * AppConfig and shows the formatted value as the summary. A missing AppConfig or counter, or text
 * that does not parse, leaves everything unchanged.
 */
package listener;

import android.content.DialogInterface;

import com.evtavo.counter.counterAddEdit.preference.ValueDecreasePreference;

import m6.NumberFormatter;
import w5.AppConfig;

/**
 * Apply stores the typed decrease step on the current counter; without decimals it is a whole number.
 */
public class DecreaseApplyListener implements DialogInterface.OnClickListener {
    public final ValueDecreasePreference preference;

    public DecreaseApplyListener(ValueDecreasePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig appConfig = AppConfig.instance;
        if (appConfig == null || appConfig.getCurrentCounter() == null) {
            return;
        }
        String text = preference.editText.getText().toString();
        double value;
        try {
            // Without decimals, "2.5" fails Integer.parseInt and nothing is stored, while "3"
            // becomes 3.0. With decimals, "2.5" is kept as 2.5.
            value = appConfig.getCurrentCounter().useDecimal ? Double.parseDouble(text) : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return;
        }
        // The counter is saved before the summary changes, so the summary only ever shows a stored
        // value.
        appConfig.getCurrentCounter().decrementValue = value;
        appConfig.saveCurrentCounter();
        preference.setSummary(NumberFormatter.format(preference.getContext(), value));
    }
}
