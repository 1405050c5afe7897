/*
 * Declares the storage calls for counters and their history, each answered through a callback
 * rather than a return value. Loads report through LoadCallback, GetCallback or HistoryCallback.
 * Writes such as update, deleteCounter and addHistory give no answer.
 */
package b6;

import com.evtavo.counter.data.History;

import java.util.List;

import a6.CounterItem;

/**
 * The counters' storage. Work runs on the disk thread; every callback comes on the main thread.
 */
public interface CounterDataSource {

    interface LoadCallback {
        void onCountersLoaded(List<CounterItem> counters);

        /**
         * There is no counter (or the query failed).
         */
        void onDataNotAvailable();
    }

    interface GetCallback {
        /**
         * Also receives the saved counter from saveCounter.
         */
        void onCounterLoaded(CounterItem counter);

        void onDataNotAvailable();
    }

    interface HistoryCallback {
        /**
         * Receives the list even when it is empty, since HistoryCallback has no not-available
         * case.
         */
        void onHistoriesLoaded(List<History> histories);
    }

    void loadCounters(LoadCallback callback);

    /**
     * Loads the counters whose briefing is on, for a spoken briefing.
     */
    void requestBriefing(LoadCallback callback);

    void getCounter(int counterId, GetCallback callback);

    /**
     * Inserts a new counter (id 0) or updates one; the callback, if any, gets it with its id.
     */
    void saveCounter(CounterItem counter, GetCallback callback);

    /**
     * Saves the counter and gives no answer.
     */
    void update(CounterItem counter);

    /**
     * Deletes the counter and its history.
     */
    void deleteCounter(int counterId);

    void addHistory(History history);

    void loadHistories(int counterId, HistoryCallback callback);

    /**
     * One day's log of a counter (dayGroup yyyy-MM-dd).
     */
    void loadDayLog(int counterId, String dayGroup, HistoryCallback callback);
}
