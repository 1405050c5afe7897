/*
 * Wraps the first-bell setting and keeps one shared instance. getSelectedIndex turns the stored
 * string into a bell number.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import androidx.preference.Preference;

import util.PrefUtils;

/**
 * The first bell, rung before the time is spoken: key_settings_first_bell holds its number, "0"
 * for none. mediaPlayer plays a preview while one runs.
 */
public class FirstBellPreference extends Preference {
    public static FirstBellPreference instance;
    public MediaPlayer mediaPlayer = null;

    public FirstBellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built lazily with no attributes, using the context of the first caller. Later callers get
     * the same object whatever context they pass.
     */
    public static FirstBellPreference getInstance(Context context) {
        if (instance == null) {
            instance = new FirstBellPreference(context, null);
        }
        return instance;
    }

    /**
     * An unset key reads as "1", and a stored value that is not a number also gives 1. For
     * example, "3" gives 3 and "x" gives 1.
     */
    public static int getSelectedIndex(Context context) {
        try {
            return Integer.parseInt(PrefUtils.getString(context, "key_settings_first_bell", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
