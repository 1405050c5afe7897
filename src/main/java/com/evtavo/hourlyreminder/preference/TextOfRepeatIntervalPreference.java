/*
 * Lets the user pick the interval between repeated alerts from a resource-backed list, and stores
 * the choice as a string under this preference's key. The constructor fills in the entries,
 * values, icon and titles. onCreateView builds a custom row once, through initLayout, and keeps it
 * in rootView. showDialog opens the list but cancels it again when fewer than two repeats are set.
 * onDialogClosed updates the summary and notifies listeners only on a positive result.
 * readRepeatInterval reads a fixed key from the default shared preferences, so it can be called
 * without an instance.
 */
package com.evtavo.hourlyreminder.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextOfRepeatIntervalPreference extends ListPreference {

    public static String logTag = "[TextOfRepeatIntervalPreference] ";
    /**
     * Static, so each constructed instance overwrites it, and every instance then uses the context
     * of the newest one.
     */
    public static Context appContext = null;
    private static ViewGroup parentGroup = null;

    public TextView summaryView;

    LayoutInflater inflater = null;

    public String currentValue = "0";
    public AudioManager audioManager = null;
    public int selectedInterval = 0;

    public SeekBar seekBar = null;
    public DiscreteSeekBar discreteSeekBar = null;
    public View rootView = null;
    private ImageView iconView = null;

    public TextOfRepeatIntervalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        appContext = context;
        AppLogger.logInfo(logTag + "TextOfRepeatIntervalPreference()");

        setDialogIcon(R.drawable.ic_repeat_black_24dp);
        setEntries(R.array.repeat_interval_entires);
        setEntryValues(R.array.repeat_interval_values);
        setTitle(appContext.getString(R.string.alarm_repeat) + " " + appContext.getString(R.string.settings_speak_do)+ " " + appContext.getString(R.string.custom_interval) + "(" + appContext.getString(R.string.beta) + ")");
        setDialogTitle(appContext.getString(R.string.alarm_repeat) + " " + appContext.getString(R.string.settings_speak_do) + appContext.getString(R.string.custom_interval));
    }

    /**
     * Parses the string stored under the fixed key. A missing key yields "0", which gives 0; a
     * stored "15" gives 15; a non-numeric stored string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int readRepeatInterval(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("key_repeat_interval_value", "0"));
    }

    /**
     * Builds the row view that onCreateView returns and sets its icon. The summary is the label of
     * the current entry (getEntry) followed by the custom_interval text.
     */
    public void initLayout(ViewGroup parent) {

        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with attachToRoot false, because the list that called onCreateView
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.z_preference, parent, false);

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        TextView titleView = (TextView) rootView.findViewById(android.R.id.title);

        iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);

        if (iconView != null) {
            iconView.setImageResource(R.drawable.ic_repeat_black_24dp);
        }

        setDialogIcon(R.drawable.ic_repeat_black_24dp);

        AppLogger.logInfo(logTag + "setLayout() getEntry() = " + getEntry());
        setTitle(appContext.getString(R.string.alarm_repeat) + " " + appContext.getString(R.string.settings_speak_do)+ " " + appContext.getString(R.string.custom_interval) + "(" + appContext.getString(R.string.beta) + ")");
        setSummary(getEntry() + " " + appContext.getString(R.string.custom_interval));
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        parentGroup = parent;

        super.onCreateView(parent);
        AppLogger.logInfo(logTag + "onCreateView() mRootView = " + rootView + " parent = " + parent);

        // The row is inflated only once per instance; later calls return the same cached rootView,
        // and the view built by super is discarded.
        if (rootView == null) {
            initLayout(parent);
        }

        return rootView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // When the user selects "OK", refresh the summary and notify the listener
        if (positiveResult) {
            setSummary(getEntry() + " " + appContext.getString(R.string.custom_interval));
            callChangeListener(this);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        setDialogTitle(appContext.getString(R.string.alarm_repeat) + " " + appContext.getString(R.string.settings_speak_do)+ appContext.getString(R.string.custom_interval));
        setDialogIcon(R.drawable.ic_repeat_black_24dp);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        // When restoring, the stored string is read, and currentValue ("0") is the fallback if
        // nothing is stored.
        if (restorePersistedValue) {
            // Restore existing state
            currentValue = getPersistedString(currentValue);
        } else {
            // Set default state from the XML attribute
            String value = "0";
            try {
                // If the XML default is not a String, the ClassCastException is swallowed and "0"
                // is kept; a null default passes the cast, so null is persisted.
                value = (String)defaultValue;
            } catch(Exception e) {
            }
            persistString(value);
            currentValue = value;
        }
    }

    @Override
    protected void showDialog(Bundle state) {

        // super runs first so the dialog exists before getDialog() is checked below.
        super.showDialog(state);

        // The interval only applies when the alert repeats at least twice
        if (ReminderUtils.getRepeatValue(appContext) < 2) {
            ReminderUtils.showToast(10L, appContext.getString(R.string.repeat_interval_cancel), Toast.LENGTH_SHORT, appContext);
            // close the dialog
            if (getDialog() != null) {
                getDialog().cancel();
            }
        }
    }
}
