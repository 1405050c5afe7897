/*
 * Declares the read of one counter's log entries for a single day.
 */
package dao;

import com.evtavo.counter.data.History;

import java.util.List;

/**
 * A counter's log of one day (daygroup yyyy-MM-dd), oldest first.
 */
public interface CounterLogDao {
    List<History> getDayLog(int counterId, String dayGroup);
}
