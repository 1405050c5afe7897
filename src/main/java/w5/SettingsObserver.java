/*
 * Passes each loading value from the observed LiveData to the add-edit activity; a null value
 * counts as not loading, because Boolean.TRUE.equals(null) is false.
 */
package w5;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterAddEdit.AddEditCounterActivity;

/**
 * The spinner runs while the counter loads or saves.
 */
public class SettingsObserver implements Observer<Boolean> {
    public final AddEditCounterActivity activity;

    public SettingsObserver(AddEditCounterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean loading) {
        activity.setLoading(Boolean.TRUE.equals(loading));
    }
}
