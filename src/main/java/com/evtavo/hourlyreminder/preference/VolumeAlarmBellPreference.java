/*
 * Shows the alert volume as a DiscreteSeekBar and stores it as a raw stream step, from 0 to the
 * maximum for BellPreference.streamType, persisted as an int. onCreateView calls createLayout
 * once, which reads the maximum from AudioManager before initSeekBar uses it. A change is
 * persisted only if callChangeListener accepts it. The percentage summary and the mirror to
 * SettingsActivity's volumeSeekBar are updated on every step below API 23, and only when the touch
 * is released from API 23 on. onBindView moves the bar back to the stored value each time the row
 * is bound.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class VolumeAlarmBellPreference extends Preference {
    public static String logTag = "[VolumeOfBellPreference] ";
    /**
     * Static, so it holds the context of the most recently constructed instance.
     */
    public static Context appContext = null;
    private static ViewGroup parentGroup = null;

    public TextView summaryView;

    LayoutInflater inflater = null;

    /**
     * Used as the fallback by getPersistedInt until a volume has been stored.
     */
    public int currentVolume = 2;
    public AudioManager audioManager = null;
    /**
     * Stays 0 until createLayout reads the stream maximum; getPercentage divides by it.
     */
    public int maxVolume = 0;

    public SeekBar seekBar = null;
    public DiscreteSeekBar volumeSeekBar = null;
    public View rootView = null;
    private ImageView iconView = null;


    public VolumeAlarmBellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        AppLogger.logInfo(logTag + "VolumeOfBellPreference()");

        setTitle(appContext.getString(R.string.alert) + " " + appContext.getString(R.string.volume));

    }

    /**
     * Integer division truncates the result; for example, step 5 of 15 gives 500 / 15 = 33. Called
     * before createLayout, maxVolume is 0 and the division throws ArithmeticException.
     */
    public int getPercentage(int value) {

        int percentage = value * 100 / maxVolume;
        AppLogger.logDebug(logTag + "getPercentage value = " + value + " percentage = " + percentage);

        return percentage;
    }


    public void initSeekBar(View rootView) {
        volumeSeekBar = (DiscreteSeekBar) rootView.findViewById(R.id.seekbar_compat);
        // The maximum is set before the stored step is applied, so the bar spans the stream's
        // range when its progress is set.
        volumeSeekBar.setMax(maxVolume);
        currentVolume = getPersistedInt(currentVolume);
        volumeSeekBar.setProgress(currentVolume);
        AppLogger.logInfo(logTag + "downLollipopItem() " + " getKey() = " + getKey() + " mCurrentValue = " + currentVolume);

        volumeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                AppLogger.logInfo(logTag + "onStartTrackingTouch");
            }
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                AppLogger.logInfo(logTag + "onProgressChanged value = " + value);

                // If a listener rejects the value, the bar is moved back to the last accepted
                // volume and nothing is stored.
                if (callChangeListener(value)) {
                    currentVolume = value;

                    persistInt(value);
                    // Below API 23 the summary and the mirrored bar in SettingsActivity follow
                    // every step while dragging.
                    if (Build.VERSION.SDK_INT < 23) {
                        updateSummary(seekBar);
                        ReminderUtils.getSettingsActivity().volumeSeekBar.setProgress(value);
                    }
                } else {
                    seekBar.setProgress(currentVolume);
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                AppLogger.logInfo(logTag + "onStopTrackingTouch");
                // From API 23 on, the summary and mirror update only when the touch ends, from the
                // final progress.
                if (Build.VERSION.SDK_INT >= 23) {
                    updateSummary(seekBar);
                    ReminderUtils.getSettingsActivity().volumeSeekBar.setProgress(seekBar.getProgress());

                    if (seekBar != null) {
                        ReminderUtils.sendScreenView(
                                "Volume SeekBar = " + seekBar.getProgress(),
                                appContext
                        );
                    }
                }
                // Runs on every release on every API level, and passes the context rather than a
                // volume as the new value.
                callChangeListener(appContext);


            }
        });

    }


    public void createLayout(ViewGroup parent) {
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.z_seekbar_preference, parent, false);

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // This must come before initSeekBar, which uses maxVolume as the bar's maximum.
        maxVolume = audioManager.getStreamMaxVolume(BellPreference.streamType);

        initSeekBar(rootView);

        summaryView = (TextView) rootView.findViewById(android.R.id.summary);

        TextView titleView = (TextView) rootView.findViewById(android.R.id.title);
        // setTextSize(float) uses sp units. The title view is dereferenced without a check, so the
        // layout must contain android.R.id.title.
        titleView.setTextSize(16);


        iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon_seekbar);
        if (iconView != null) {
            iconView.setImageResource(R.drawable.ic_music_note_black_24dp);
        }
    }



    @Override
    protected View onCreateView(ViewGroup parent) {
        parentGroup = parent;

        super.onCreateView(parent);
        AppLogger.logInfo(logTag + "onCreateView() mRootView = " + rootView + " parent = " + parent);
        // The row is built once per instance and cached in rootView for later calls.
        if (rootView == null) {
            createLayout(parent);
        }


        return rootView;
    }

    /**
     * Example: progress 7 with a maximum of 14 gives "50% " followed by the adjust hint.
     */
    public void updateSummary(DiscreteSeekBar seekBar) {
        int value = seekBar.getProgress();
        String summary = getPercentage(value) + "%" + " " + appContext.getString(R.string.settings_volume_summary_adjust);
        setSummary(summary);

    }

    @Override
    protected void onBindView(View rootView) {
        super.onBindView(rootView);

        AppLogger.logInfo(logTag + "onBindView "
                        + "bellVolume() = " + getPersistedInt(currentVolume)
                        + " view = " + rootView
        );
        // volumeSeekBar is null until createLayout has run. After that, each bind moves the bar to
        // the stored step and recomputes the summary.
        if (volumeSeekBar != null) {
            currentVolume = getPersistedInt(currentVolume);
            volumeSeekBar.setProgress(currentVolume);
            updateSummary(volumeSeekBar);
        }
        ReminderUtils.getSettingsActivity();


    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        // When restoring, the stored step is read, with currentVolume (2) as the fallback.
        if (restorePersistedValue) {
            // Restore existing state
            currentVolume = this.getPersistedInt(currentVolume);
        } else {
            // Set default state from the XML attribute
            int defaultVolume = 0;
            try {
                // A default that is not an Integer, or is null, throws while being cast or
                // unboxed; the catch keeps 0, and 0 is then persisted.
                defaultVolume = (Integer) defaultValue;
            } catch (Exception e) {
            }
            persistInt(defaultVolume);
            currentVolume = defaultVolume;
        }
    }
}
