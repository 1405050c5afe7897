/*
 * Keeps only the Context passed to its constructor, in a final field.
 */
package model;

import android.content.Context;

/**
 * Home-screen widget state.
 */
public final class WidgetModel {
    public final Context context;

    public WidgetModel(Context context) {
        this.context = context;
    }
}
