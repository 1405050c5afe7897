/*
 * Runs every storage call on the executors' disk thread against the DAOs of CounterDatabase, and
 * posts each answer to the main thread. One instance is kept for the process. Counter lists and
 * single counters report missing data through onDataNotAvailable, while history lists are
 * delivered as they are.
 */
package b6;

import com.evtavo.counter.data.History;
import com.evtavo.counter.data.source.local.CounterDatabase;

import java.util.ArrayList;
import java.util.List;

import a6.CounterItem;
import executors.AppExecutors;

/**
 * The one CounterDataSource of the app, over CounterDatabase.
 */
public class CounterRepository implements CounterDataSource {
    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock.
     */
    private static volatile CounterRepository instance;

    public final CounterDatabase database;
    public final AppExecutors executors;

    private CounterRepository(CounterDatabase database, AppExecutors executors) {
        this.database = database;
        this.executors = executors;
    }

    public static CounterRepository getInstance(CounterDatabase database, AppExecutors executors) {
        // The second check inside the lock means two racing first calls build only one repository.
        // The arguments of every later call are ignored.
        if (instance == null) {
            synchronized (CounterRepository.class) {
                if (instance == null) {
                    instance = new CounterRepository(database, executors);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadCounters(final LoadCallback callback) {
        loadCounters(false, callback);
    }

    @Override
    public void requestBriefing(final LoadCallback callback) {
        loadCounters(true, callback);
    }

    /**
     * With briefingOnly false, every counter is kept; with true, only those with briefingOn. For
     * example, three counters with one briefing switched on give a list of one, and with none
     * switched on the caller gets onDataNotAvailable.
     */
    private void loadCounters(final boolean briefingOnly, final LoadCallback callback) {
        // The DAO read and the filter run on the disk thread; only the callback moves to the main
        // thread.
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                final List<CounterItem> counters = new ArrayList<>();
                for (CounterItem counter : database.groupDao().getCounters()) {
                    if (!briefingOnly || counter.briefingOn) {
                        counters.add(counter);
                    }
                }
                executors.mainThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list, whether from no rows or from none passing the filter, is
                        // reported as not available, never as an empty load.
                        if (counters.isEmpty()) {
                            callback.onDataNotAvailable();
                        } else {
                            callback.onCountersLoaded(counters);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getCounter(final int counterId, final GetCallback callback) {
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                final CounterItem counter = database.groupDao().getCounterById(counterId);
                executors.mainThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null result for the id is reported as not available.
                        if (counter == null) {
                            callback.onDataNotAvailable();
                        } else {
                            callback.onCounterLoaded(counter);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void saveCounter(final CounterItem counter, final GetCallback callback) {
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                // Id 0 marks an unsaved counter. The insert's row id, narrowed from long to int,
                // is written back into the same object, so the callback and any later save see the
                // new id.
                if (counter.id == 0) {
                    counter.id = (int) database.groupDao().insertCounter(counter);
                } else {
                    database.groupDao().updateCounter(counter);
                }
                // update passes no callback, so nothing is posted to the main thread.
                if (callback != null) {
                    executors.mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCounterLoaded(counter);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void update(CounterItem counter) {
        saveCounter(counter, null);
    }

    @Override
    public void deleteCounter(final int counterId) {
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                // The histories are deleted first and the counter row second, both within one disk
                // task.
                database.historyDao().deleteHistories(counterId);
                database.groupDao().deleteCounterById(counterId);
            }
        });
    }

    @Override
    public void addHistory(final History history) {
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                database.historyDao().insertHistory(history);
            }
        });
    }

    @Override
    public void loadHistories(final int counterId, final HistoryCallback callback) {
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                deliver(database.historyDao().getHistories(counterId), callback);
            }
        });
    }

    @Override
    public void loadDayLog(final int counterId, final String dayGroup, final HistoryCallback callback) {
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                deliver(database.sentenceDao().getDayLog(counterId, dayGroup), callback);
            }
        });
    }

    /**
     * Unlike the counter loads, the history list is delivered as it is, empty or not.
     */
    private void deliver(final List<History> histories, final HistoryCallback callback) {
        executors.mainThread.execute(new Runnable() {
            @Override
            public void run() {
                callback.onHistoriesLoaded(histories);
            }
        });
    }
}
