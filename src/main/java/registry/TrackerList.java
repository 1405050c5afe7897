/*
 * Holds a mutable list of trackers presized to the given capacity; the field is final but the
 * list's contents are not.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import events.EventTracker;

/**
 * The registered analytics trackers.
 */
public final class TrackerList {
    public final List<EventTracker> items;

    public TrackerList(int capacity) {
        items = new ArrayList<>(capacity);
    }
}
