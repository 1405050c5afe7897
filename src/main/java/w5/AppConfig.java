/*
 * Per-counter settings screen. newInstance packs the counter id, name and an item-style scroll
 * flag into the arguments. onCreatePreferences points the preference manager at a file named for
 * that id, inflates the rows, and loads the counter from the repository asynchronously. When the
 * counter arrives, showCounter fills the summaries; after that, the four listened rows copy their
 * new values into the loaded counter and store it through the repository.
 */
package w5;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;

import a6.CounterItem;
import b6.CounterDataSource;
import b6.CounterRepository;
import fc.Injection;
import m6.NumberFormatter;

/**
 * One counter's settings: steps, speaking, sounds and item style. The rows edit the counter loaded
 * here and store it again; the volumes live in the counter's own preferences file.
 */
public class AppConfig extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    /**
     * Static handle to the most recently created fragment; it is set in onCreatePreferences and
     * never cleared here.
     */
    public static AppConfig instance;

    public CounterItem currentCounter;
    public CounterRepository repository;

    public static AppConfig newInstance(int counterId, String counterName, boolean isNeedToMoveToItemStyle) {
        AppConfig appConfig = new AppConfig();
        Bundle arguments = new Bundle();
        arguments.putInt("COUNTER_ID", counterId);
        arguments.putString("COUNTER_NAME", counterName);
        arguments.putBoolean("MOVE_TO_ITEM_STYLE", isNeedToMoveToItemStyle);
        appConfig.setArguments(arguments);
        return appConfig;
    }

    public CounterItem getCurrentCounter() {
        return currentCounter;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        instance = this;
        // Without arguments, the id defaults to 0.
        final int counterId = getArguments() != null ? getArguments().getInt("COUNTER_ID") : 0;
        // This must be set before the rows are inflated so they read and write their own file; for
        // example, counter 7 uses counter_settings_7 and never sees counter 8's values.
        getPreferenceManager().setSharedPreferencesName("counter_settings_" + counterId);
        setPreferencesFromResource(R.xml.counter_config_preferences, rootKey);
        // Each of these keys must exist in the XML, or findPreference returns null and the call
        // throws a NullPointerException.
        for (String key : new String[]{"tts_speed", "tts_synthesis", "ringtone_increment", "ringtone_decrement"}) {
            findPreference(key).setOnPreferenceChangeListener(this);
        }
        repository = Injection.provideCounterRepository((AppApplication) requireActivity().getApplication());
        // The counter arrives later through the callback. Until then currentCounter is null, and
        // changes still land in the preferences file but not in the counter.
        repository.getCounter(counterId, new CounterDataSource.GetCallback() {
            @Override
            public void onCounterLoaded(CounterItem counter) {
                currentCounter = counter;
                showCounter();
            }

            @Override
            public void onDataNotAvailable() {
                // If loading fails, currentCounter stays null, and both summaries and saves are
                // skipped.
                currentCounter = null;
            }
        });
    }

    /**
     * Puts the loaded counter's steps and intervals into the summaries and, when asked for, scrolls
     * to the item style rows.
     */
    public void showCounter() {
        // The callback may arrive after the fragment is detached, or before any counter exists; in
        // either case nothing is touched.
        if (getContext() == null || currentCounter == null) {
            return;
        }
        findPreference("increment_value").setSummary(NumberFormatter.format(getContext(), currentCounter.incrementValue));
        findPreference("decrement_value").setSummary(NumberFormatter.format(getContext(), currentCounter.decrementValue));
        ((com.evtavo.counter.counterAddEdit.preference.IntervalIncrementPreference) findPreference("increment_interval"))
                .formatSummary(String.valueOf(currentCounter.incrementInterval));
        ((com.evtavo.counter.counterAddEdit.preference.IntervalDecrementPreference) findPreference("decrement_interval"))
                .formatSummary(String.valueOf(currentCounter.decrementInterval));
        if (getArguments() != null && getArguments().getBoolean("MOVE_TO_ITEM_STYLE")) {
            scrollToPreference("item_style");
        }
    }

    /**
     * Stores the current counter after a row changed it.
     */
    public void saveCurrentCounter() {
        if (currentCounter != null) {
            repository.update(currentCounter);
        }
    }

    /**
     * Speech speed and pitch and the two sounds are the counter's own fields.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true still lets the preference store the value in its own file.
        if (currentCounter == null) {
            return true;
        }
        switch (preference.getKey()) {
            case "tts_speed":
                // These casts require the rows to hand over Integer and String values; any other
                // type throws ClassCastException.
                currentCounter.ttsSpeed = (Integer) newValue;
                break;
            case "tts_synthesis":
                currentCounter.ttsSynthesis = (Integer) newValue;
                break;
            case "ringtone_increment":
                currentCounter.ringtoneIncrement = (String) newValue;
                break;
            case "ringtone_decrement":
                currentCounter.ringtoneDecrement = (String) newValue;
                break;
        }
        // The whole counter is stored after each change, not just the changed field.
        saveCurrentCounter();
        return true;
    }
}
