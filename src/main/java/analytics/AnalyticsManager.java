/*
 * A single, eagerly built instance whose public context and trackers fields stay null until
 * assigned. The private constructor keeps it the only instance.
 */
package analytics;

import android.content.Context;

import registry.TrackerList;

/**
 * Holds the analytics trackers, set up by AppApplication.onCreate.
 */
public final class AnalyticsManager {
    public static final AnalyticsManager instance = new AnalyticsManager();

    public Context context;
    public TrackerList trackers;

    private AnalyticsManager() {
    }
}
