/*
 * Wraps the counter repository from Injection for the history screens. Each load method asks the
 * repository and publishes its callback's list into its own LiveData, which the fragment observes.
 * histories and dayLog are separate, so a summary observer and a day observer never see each
 * other's results. setValue is used, so the callbacks must arrive on the main thread.
 */
package g6;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evtavo.counter.data.History;
import com.evtavo.hourlyreminder.ui.AppApplication;

import java.util.List;

import b6.CounterDataSource;
import b6.CounterRepository;
import fc.Injection;

/**
 * The history screen's state: a counter's history, newest first, and one day's log.
 */
public class HistoryViewModel extends AndroidViewModel {
    public final CounterRepository repository;

    public final MutableLiveData<List<History>> histories = new MutableLiveData<>();
    public final MutableLiveData<List<History>> dayLog = new MutableLiveData<>();

    public HistoryViewModel(Application application) {
        super(application);
        // The cast needs the running Application to be an AppApplication.
        repository = Injection.provideCounterRepository((AppApplication) application);
    }

    public void loadHistories(int counterId) {
        repository.loadHistories(counterId, new CounterDataSource.HistoryCallback() {
            @Override
            public void onHistoriesLoaded(List<History> list) {
                histories.setValue(list);
            }
        });
    }

    /**
     * dayGroup: yyyy-MM-dd.
     */
    public void loadDayLog(int counterId, String dayGroup) {
        // dayGroup is passed through unchanged, so callers must format it as yyyy-MM-dd
        // themselves.
        repository.loadDayLog(counterId, dayGroup, new CounterDataSource.HistoryCallback() {
            @Override
            public void onHistoriesLoaded(List<History> list) {
                dayLog.setValue(list);
            }
        });
    }
}
