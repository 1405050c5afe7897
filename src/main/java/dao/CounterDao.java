/*
 * Reads all counters or one by id, and inserts, updates or deletes a single counter, returning a
 * long or a count.
 */
package dao;

import java.util.List;

import a6.CounterItem;

/**
 * Counters of the table counter_table_name_190817.
 */
public interface CounterDao {
    List<CounterItem> getCounters();

    CounterItem getCounterById(int id);

    long insertCounter(CounterItem counter);

    int updateCounter(CounterItem counter);

    int deleteCounterById(int id);
}
