/*
 * Eagerly created singleton. The private constructor blocks other instances, and the public fields
 * stay null until code assigns them.
 */
package model;

import android.content.Context;

/**
 * The app's shared models, built once by AppApplication.onCreate.
 */
public final class DataModel {
    public static final DataModel instance = new DataModel();

    public Context context;
    public ScheduleModel scheduleModel;
    public PrefsModel prefsModel;

    private DataModel() {
    }
}
