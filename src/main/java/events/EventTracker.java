/*
 * Holds the Context it is given and nothing else.
 */
package events;

import android.content.Context;

/**
 * An analytics tracker of app events.
 */
public final class EventTracker {
    public final Context context;

    public EventTracker(Context context) {
        this.context = context;
    }
}
