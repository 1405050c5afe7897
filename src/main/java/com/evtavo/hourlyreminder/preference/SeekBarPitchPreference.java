/*
 * Shows speech pitch as a discrete seek bar row and stores each accepted step as an int, shown in
 * the summary as a multiplier such as 1.4x. onSetInitialValue loads currentValue, and onCreateView
 * inflates the shared row and calls setupSeekBar only when rootView is null. The slider listeners
 * then keep currentValue, storage and summary in step. Because a built row is reused without
 * rewiring, its slider position and listeners come from whichever instance first ran onCreateView
 * after the latest constructor call.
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

/**
 * Preference for speech pitch as a factor from 0.1x to 2.0x, stored as an int in tenths from 1 to
 * 20. The view fields are static; each new instance clears the shared row so it is inflated again.
 */
public class SeekBarPitchPreference extends Preference {
    public static String logTag = "[SeekBarPitchPreference] ";

    public static SeekBar systemSeekBar = null;
    public static DiscreteSeekBar discreteSeekBar = null;

    static Context appContext = null;

    public static View rootView = null;
    private static ViewGroup parentView = null;

    public static TextView summaryView;
    public ImageView iconView;
    public ImageView volumeIconView;

    LayoutInflater inflater = null;

    /**
     * Pitch in tenths, so 10 means 1.0x. The initial value is only the fallback when nothing is
     * stored.
     */
    public int currentValue = 10;

    public AudioManager audioManager = null;

    /**
     * Top of the slider range: 20 means 2.0x. The bottom is fixed at 1 in setupSeekBar, so the
     * slider cannot reach 0.
     */
    public int maxValue = 20;

    int defaultValue = 14;

    /**
     * Value the slider was last set to in setupSeekBar.
     */
    public int previousValue = 10;


    public SeekBarPitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        rootView = null;

        // The title is the pitch label followed by the beta label in parentheses. onCreateView
        // sets the same title again when it builds the row.
        String title = context.getString(R.string.settings_pitch) + "(" + context.getString(R.string.beta) + ")";
        setTitle(title);
    }

    /**
     * Converts tenths to a factor: 14 gives 1.4 and 20 gives 2.0.
     */
    public float toScale(int progress) {
        int val = progress * 100 / maxValue;
        float scale = (float) (progress * 0.1);
        return scale;
    }

    /**
     * Binds the slider to 1..maxValue at currentValue. The listeners refer to the static
     * discreteSeekBar, so they act on the most recently wired slider.
     */
    public void setupSeekBar(View view) {
        discreteSeekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar_compat);

        discreteSeekBar.setMax(maxValue);
        discreteSeekBar.setMin(1);
        discreteSeekBar.setProgress(currentValue);
        previousValue = currentValue;

        discreteSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discreteSeekBar.clearAnimation();
            }
        });

        discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                discreteSeekBar.clearAnimation();
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                discreteSeekBar.clearAnimation();

                // False means a listener rejected the value. The slider snaps back to currentValue
                // and nothing is stored.
                if (!callChangeListener(value)) {
                    // Revert and don't record changes
                    seekBar.setProgress(currentValue);
                } else {
                    currentValue = value;
                    persistInt(value);

                    // Below API 23 the summary follows the drag, e.g. a step to 8 shows "0.8x "
                    // and then the adjust text. Newer versions update it only on release.
                    if (Build.VERSION.SDK_INT < 23) {
                        float scale = toScale(value);
                        String summary = scale + "x " + appContext.getString(R.string.settings_pitch_summary_adjust);
                        setSummary(summary);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                AudioManager mAudioManager = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));

                discreteSeekBar.clearAnimation();

                // On API 23 and above this is the only place the summary changes after the row is
                // built.
                if (Build.VERSION.SDK_INT >= 23) {
                    float scale = toScale(seekBar.getProgress());
                    String summary = scale + "x " + appContext.getString(R.string.settings_pitch_summary_adjust);
                    setSummary(summary);
                }

                if (seekBar != null) {
                    // Reports the final step as a screen view, e.g. "Pitch SeekBar = 14".
                    String msg = "Pitch SeekBar = " + seekBar.getProgress();
                    ReminderUtils.sendScreenView(msg, appContext);
                }

                // The second notification passes the context object instead of an Integer, and its
                // result is not checked.
                callChangeListener(appContext);
            }
        });
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        /*
         * Allows the client to change the view that is returned for the
         * Preference from this method. The default implementation inflates the
         * layout given by {@link #getLayoutResource()} and returns that.
         * <p>
         * Make sure to call through to the superclass's implementation.
         *
         * @param parent The parent that this View will eventually be attached to
         *
         * @return The View that displays this Preference.
         *
         * @see #onBindView(View)
         */
        parentView = parent;
        View view = super.onCreateView(parent);

        AppLogger.logInfo(logTag + "onCreateView()");

        // rootView is static: it is inflated and wired once per preference instance, and every
        // later call returns that same view.
        if (rootView == null) {
            // Setup view
            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_seekbar_preference, parent, false);

            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

            // The slider is configured before the summary, so both start from the same
            // currentValue.
            setupSeekBar(rootView);

            /* get summary reference */
            summaryView = (TextView) rootView.findViewById(android.R.id.summary);

            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon_seekbar);
            volumeIconView = (ImageView) rootView.findViewById(R.id.iv_volume);

            if (iconView != null)
                iconView.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
            if (volumeIconView != null)
                volumeIconView.setImageResource(R.drawable.ic_colorize_black_24dp);

            String title = appContext.getString(R.string.settings_pitch) + "(" + appContext.getString(R.string.beta) + ")";
            setTitle(title);

            // Initial summary from the stored value: 10 becomes "1.0x " followed by the adjust
            // text.
            float scale = toScale(currentValue);
            String summary = scale + "x " + appContext.getString(R.string.settings_pitch_summary_adjust);

            setSummary(summary);
        }
        // Later calls return the same row without calling setupSeekBar, so the slider keeps the
        // position and listeners it got when it was first wired.
        return rootView;
    }


    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValueObj) {

        super.onSetInitialValue(restoreValue, defaultValueObj);

        int defaultValue = 0;

        if (restoreValue) {
            // Falls back to 10, the field's initial value, when nothing is stored.
            currentValue = getPersistedInt(currentValue);
        } else {
            try {
                // A null or non-Integer default leaves 0. That is below the slider's minimum of 1,
                // but it is still stored and reads as 0.0x in the summary.
                defaultValue = (Integer) defaultValueObj;
            } catch (Exception ex) {
            }

            persistInt(defaultValue);
            currentValue = defaultValue;
        }

        AppLogger.logInfo(logTag + "onSetInitialValue mCurrentDelay: " + currentValue);
    }
}
