/*
 * Preference screen for the counter's own fields, backed by the activity's shared
 * AddEditCounterViewModel instead of a preferences file. onCreatePreferences starts the load only
 * if the view model holds no counter yet, then waits for currentCounter. The first non-null value
 * is kept in counter, a CounterDataStore is installed, and the rows are inflated. From then on
 * every row reads from and writes to that counter object, and every accepted write calls
 * saveCounter.
 */
package w5;

import android.os.Bundle;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import com.evtavo.counter.counterAddEdit.AddEditCounterActivity;
import com.evtavo.hourlyreminder.R;

import a6.CounterItem;
import m6.NumberFormatter;

/**
 * The counter's own fields: name, value, unit, memo, goal, decimals and key control. Each change
 * is stored at once; a new counter (EDIT_COUNTER_ID -1) is inserted with its first change.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Static handle to the most recently created fragment; it is set on create and not cleared
     * here.
     */
    public static SettingsFragment instance;

    public AddEditCounterViewModel viewModel;
    public CounterItem counter;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        instance = this;
        viewModel = AddEditCounterActivity.getViewModel(requireActivity());
        // A recreated fragment finds the counter already in the view model and does not load it
        // again.
        if (viewModel.currentCounter.getValue() == null) {
            viewModel.start(getArguments() != null ? getArguments().getInt("EDIT_COUNTER_ID", -1) : -1);
        }
        viewModel.currentCounter.observe(this, new Observer<CounterItem>() {
            @Override
            public void onChanged(CounterItem loaded) {
                // The rows read the counter when they are made, so they are made once it is there.
                if (counter == null && loaded != null) {
                    // Later values are ignored, so the rows stay bound to the first counter
                    // object.
                    counter = loaded;
                    // The data store must be set before setPreferencesFromResource, so the rows
                    // take their initial values from the counter rather than from a preferences
                    // file.
                    getPreferenceManager().setPreferenceDataStore(new CounterDataStore());
                    setPreferencesFromResource(R.xml.counter_add_edit_preferences, null);
                }
            }
        });
    }

    /**
     * Reads the rows from the counter and writes them back to it, storing it after each change.
     */
    public class CounterDataStore extends PreferenceDataStore {
        @Override
        public String getString(String key, String defValue) {
            switch (key) {
                case "counter_name":
                    return counter.name;
                case "counter_value":
                    // Numbers are shown through NumberFormatter and read back through parseNumber.
                    return NumberFormatter.format(getContext(), counter.value);
                case "counter_unit":
                    return counter.unit;
                case "counter_memo":
                    return counter.memo;
                case "counter_goal_value":
                    return NumberFormatter.format(getContext(), counter.goalValue);
                // Keys not listed here fall back to defValue.
                default:
                    return defValue;
            }
        }

        @Override
        public void putString(String key, String value) {
            try {
                switch (key) {
                    case "counter_name":
                        counter.name = value;
                        break;
                    case "counter_value":
                        counter.value = parseNumber(value);
                        break;
                    case "counter_unit":
                        counter.unit = value;
                        break;
                    case "counter_memo":
                        counter.memo = value;
                        break;
                    case "counter_goal_value":
                        counter.goalValue = parseNumber(value);
                        break;
                }
            } catch (NumberFormatException e) {
                // Text that does not parse as a number leaves the field unchanged and skips the
                // save.
                return;
            }
            viewModel.saveCounter(counter);
        }

        private double parseNumber(String value) {
            try {
                // parseDouble handles the plain form, such as "12.5" or "1e3".
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                String text = value.trim();
                ParsePosition position = new ParsePosition(0);
                // Otherwise the default locale's number format is tried; for example, "12,5" in a
                // comma-decimal locale gives 12.5.
                Number number = NumberFormat.getInstance(Locale.getDefault()).parse(text, position);
                // The whole trimmed text must be consumed: "12abc" stops at index 2 of 5, so the
                // original exception is rethrown and the value is rejected.
                if (number == null || position.getIndex() != text.length()) {
                    throw e;
                }
                return number.doubleValue();
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            switch (key) {
                case "counter_goal_on":
                    return counter.goalValueOn;
                case "counter_decimal":
                    return counter.useDecimal;
                case "counter_key_control":
                    return counter.keyControlEnabled;
                default:
                    return defValue;
            }
        }

        @Override
        public void putBoolean(String key, boolean value) {
            switch (key) {
                case "counter_goal_on":
                    counter.goalValueOn = value;
                    break;
                case "counter_decimal":
                    counter.useDecimal = value;
                    break;
                case "counter_key_control":
                    counter.keyControlEnabled = value;
                    break;
            }
            // Each toggle stores the whole counter, even for a key without a case.
            viewModel.saveCounter(counter);
        }
    }
}
