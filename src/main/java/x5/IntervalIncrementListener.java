/*
 * A dialog apply handler that parses the typed text as an int into the current counter's
 * incrementInterval, saves it, then refreshes the summary.
 */
package x5;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavo.counter.counterAddEdit.preference.IntervalIncrementPreference;

import w5.AppConfig;

/**
 * Apply stores the typed speaking interval for increases on the current counter.
 */
public class IntervalIncrementListener implements DialogInterface.OnClickListener {
    public final IntervalIncrementPreference preference;
    public final EditText editText;

    public IntervalIncrementListener(IntervalIncrementPreference preference, EditText editText) {
        this.preference = preference;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig appConfig = AppConfig.instance;
        // If AppConfig or its current counter is absent, the input is ignored.
        if (appConfig == null || appConfig.getCurrentCounter() == null) {
            return;
        }
        String text = editText.getText().toString();
        try {
            // Integer.parseInt takes no decimals or spaces: "10" stores 10, while "1.5", "10 " or
            // "" return early and leave both the counter and the summary unchanged.
            appConfig.getCurrentCounter().incrementInterval = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return;
        }
        appConfig.saveCurrentCounter();
        // The summary shows the raw text, so "+3" is shown with its sign while 3 is stored.
        preference.formatSummary(text);
    }
}
