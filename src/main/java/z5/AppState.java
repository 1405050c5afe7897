/*
 * Holds the one counter being worked on in the detail screen, together with its repository, in a
 * static slot that CounterDetailViewModel.loadCounter replaces on every load.
 */
package z5;

import a6.CounterItem;
import b6.CounterRepository;

/**
 * The counter open in the detail screen and the repository that stores its changes.
 */
public class AppState {
    /**
     * Null until the first counter is loaded, and afterwards it keeps the last counter loaded
     * until the next load.
     */
    public static AppState instance;

    public CounterItem item;
    public CounterRepository repository;

    public AppState(CounterItem item, CounterRepository repository) {
        this.item = item;
        this.repository = repository;
    }

    public CounterItem getItem() {
        return item;
    }
}
