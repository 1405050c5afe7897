/*
 * Keeps only the Context passed to its constructor, in a final field.
 */
package model;

import android.content.Context;

/**
 * Reminder schedule state.
 */
public final class ScheduleModel {
    public final Context context;

    public ScheduleModel(Context context) {
        this.context = context;
    }
}
