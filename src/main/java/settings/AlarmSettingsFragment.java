package settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;

/**
 * The settings page of one alarm. instance is the page showing; the reminder screen and the
 * dashboard switch its speak-in-vibrate, speak-in-silent and do-not-disturb rows.
 */
public class AlarmSettingsFragment extends PreferenceFragmentCompat {
    public static AlarmSettingsFragment instance;

    public PreferenceScreen screen;
    public TwoStatePreference vibSpeakPref;
    public TwoStatePreference silentSpeakPref;
    public TwoStatePreference dndPreference;
    /** The alarm the page edits. */
    public Alarm currentAlarm;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        instance = this;
        screen = getPreferenceScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public Alarm getCurrentAlarm() {
        return currentAlarm;
    }

    /** The time left until time, as "2h 5m". */
    public static String formatRemainingTime(long time, Context context) {
        long minutes = Math.max(0, (time - System.currentTimeMillis()) / 60000L);
        return minutes / 60 + context.getString(R.string.time_hour) + " " + minutes % 60 + context.getString(R.string.time_minute);
    }
}
