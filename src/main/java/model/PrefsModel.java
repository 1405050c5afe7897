/*
 * Holds the SharedPreferences it is given in a final field, so it cannot be swapped later.
 */
package model;

import android.content.SharedPreferences;

/**
 * The default preferences of the app.
 */
public final class PrefsModel {
    public final SharedPreferences prefs;

    public PrefsModel(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
