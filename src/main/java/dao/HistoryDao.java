/*
 * Declares reading, writing and deleting a counter's history entries.
 */
package dao;

import com.evtavo.counter.data.History;

import java.util.List;

/**
 * A counter's history entries, newest first.
 */
public interface HistoryDao {
    List<History> getHistories(int counterId);

    void insertHistory(History history);

    int deleteHistories(int counterId);
}
