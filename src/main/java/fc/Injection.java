/*
 * Builds the counter repository. It takes the application's executors, passes them with the
 * application to CounterDatabase.getInstance, then hands that database and the same executors to
 * CounterRepository.getInstance.
 */
package fc;

import com.evtavo.counter.data.source.local.CounterDatabase;
import com.evtavo.hourlyreminder.ui.AppApplication;

import b6.CounterRepository;
import executors.AppExecutors;

/**
 * Builds the counter repository on the app's database and executors.
 */
public class Injection {
    public static CounterRepository provideCounterRepository(AppApplication application) {
        AppExecutors executors = application.getExecutors();
        CounterDatabase database = CounterDatabase.getInstance(application, executors);
        return CounterRepository.getInstance(database, executors);
    }
}
