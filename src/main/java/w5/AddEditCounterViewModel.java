/*
 * Holds the edited counter in LiveData that survives screen recreation. start either builds a new,
 * unsaved counter (id -1) or loads one from the repository; saveCounter stores a counter and
 * republishes the stored copy. settingsData is true while a repository call is outstanding, and
 * counterData fires one Event per successful save for the result observer.
 */
package w5;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;

import a6.CounterItem;
import b6.CounterDataSource;
import b6.CounterRepository;
import fc.Injection;
import t5.Event;

/**
 * The add/edit screen's state: the counter being edited (a new one for id -1) and its saving.
 */
public class AddEditCounterViewModel extends AndroidViewModel {
    public final CounterRepository repository;

    /** The counter being edited. */
    public final MutableLiveData<CounterItem> currentCounter = new MutableLiveData<>();
    /** The counter was saved. */
    public final MutableLiveData<Event<CounterItem>> counterData = new MutableLiveData<>();
    /** true while the counter loads or saves. */
    public final MutableLiveData<Boolean> settingsData = new MutableLiveData<>(false);

    public AddEditCounterViewModel(Application application) {
        super(application);
        // The Application must be an AppApplication, or the cast throws ClassCastException.
        repository = Injection.provideCounterRepository((AppApplication) application);
    }

    public void start(int counterId) {
        if (counterId == -1) {
            // A new counter exists only in memory until saveCounter; its created and value-changed
            // times are the same instant.
            CounterItem counter = new CounterItem();
            counter.name = getApplication().getString(R.string.counter_name);
            counter.createdTime = System.currentTimeMillis();
            counter.valueChangedTime = counter.createdTime;
            currentCounter.setValue(counter);
            return;
        }
        settingsData.setValue(true);
        // LiveData.setValue must be called on the main thread, so the repository callbacks are
        // expected to arrive there.
        repository.getCounter(counterId, new CounterDataSource.GetCallback() {
            @Override
            public void onCounterLoaded(CounterItem counter) {
                currentCounter.setValue(counter);
                settingsData.setValue(false);
            }

            @Override
            public void onDataNotAvailable() {
                // On failure the busy flag is cleared and currentCounter keeps its earlier value,
                // which is null on a first load.
                settingsData.setValue(false);
            }
        });
    }

    public void saveCounter(CounterItem counter) {
        settingsData.setValue(true);
        repository.saveCounter(counter, new CounterDataSource.GetCallback() {
            @Override
            public void onCounterLoaded(CounterItem saved) {
                // The saved copy replaces the edited one before the event fires, so observers of
                // both LiveData fields receive the same object.
                currentCounter.setValue(saved);
                settingsData.setValue(false);
                counterData.setValue(new Event<>(saved));
            }

            @Override
            public void onDataNotAvailable() {
                settingsData.setValue(false);
            }
        });
    }
}
