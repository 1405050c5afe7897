/*
 * Shows speech speed as a discrete seek bar row from 0.1x to 4.0x, and stores each accepted step
 * as an int in tenths. onSetInitialValue loads currentValue, onCreateView builds or reuses the
 * static row, and setupSeekBar's listeners keep currentValue, storage and summary in step. All
 * instances share the row, slider, summary view and context. The constructor does not clear the
 * row, but onCreateView rebuilds it when it is still attached to another parent. getSummaryView5
 * finds the summary view from the same shared state.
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

public class SeekBarSpeedPreference extends Preference {
    public static String logTag = "[SeekBarSpeedPreference] ";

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
     * Speed in tenths, so 10 means 1.0x. The initial value is only the fallback when nothing is
     * stored.
     */
    public int currentValue = 10;

    public AudioManager audioManager = null;

    /**
     * 40 steps of 0.1 give a top speed of 4.0x. The bottom is fixed at 1 in setupSeekBar.
     */
    public int maxValue = 40;

    int defaultValue = 14;

    public int previousValue = 10;


    public SeekBarSpeedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
    }

    public float toScale(int progress) {
        int val = progress * 100 / maxValue;
        float scale = (float) (progress * 0.1);
        return scale;
    }

    /**
     * Returns the cached summary view if there is one. Otherwise it works from the shared row and
     * parent: it takes the row's parent when only the row is known, returns null when no parent is
     * known, and inflates a row when none exists yet.
     */
    public TextView getSummaryView5() {
        AppLogger.logInfo(logTag + "getSummaryView() mSummary = " + summaryView
                + " mParent = " + parentView + " mRootView = " + rootView);

        if (summaryView != null) {
            return summaryView;
        }

        if (parentView == null && rootView != null) {
            // A row that is not attached has no parent, so parentView can still be null after
            // this.
            parentView = (ViewGroup)rootView.getParent();
        }

        if (parentView == null) {
            return summaryView;
        }

        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false: the parent only supplies layout params, and the row is kept
            // in rootView without being added to the parent.
            rootView = inflater.inflate(R.layout.z_seekbar_preference, parentView, false);
        }

        if (rootView != null) {
            summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        }

        return summaryView;
    }


    /**
     * Binds the slider to 1..maxValue at currentValue and installs listeners that act through the
     * static discreteSeekBar. Only newly built rows pass through here, so a reused row keeps its
     * earlier wiring.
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

                // False means a listener rejected the value. The slider returns to currentValue
                // and nothing is stored.
                if (!callChangeListener(value)) {
                    // Revert and don't record changes
                    seekBar.setProgress(currentValue);
                } else {
                    currentValue = value;
                    persistInt(value);

                    // Below API 23 the summary follows the drag, e.g. a step to 15 shows "1.5x "
                    // and then the adjust text. Newer versions update it only on release.
                    if (Build.VERSION.SDK_INT < 23) {
                        float scale = toScale(value);
                        String summary = scale + "x " + appContext.getString(R.string.settings_speed_summary_adjust);
                        setSummary(summary);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                AudioManager mAudioManager = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));

                discreteSeekBar.clearAnimation();

                // On API 23 and above the summary changes here, once per drag.
                if (Build.VERSION.SDK_INT >= 23) {
                    float scale = toScale(seekBar.getProgress());
                    String summary = scale + "x " + appContext.getString(R.string.settings_speed_summary_adjust);
                    setSummary(summary);
                }

                if (seekBar != null) {
                    // Reports the final step as a screen view, e.g. "Speed SeekBar = 12".
                    String msg = "Speed SeekBar = " + seekBar.getProgress();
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

        // rootView is static, so it is inflated and wired on the first call, and again when the
        // row is still attached to another parent. Other calls return the same view.
        if (rootView == null || (rootView.getParent() != null && rootView.getParent() != parent)) {
            // Setup view
            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A view can have only one parent, and adding one that is still attached elsewhere
            // throws. So a row held by another parent is replaced with a fresh inflation instead
            // of being reused.
            rootView = inflater.inflate(R.layout.z_seekbar_preference, parent, false);

            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

            setupSeekBar(rootView);

            /* get summary reference */
            summaryView = (TextView) rootView.findViewById(android.R.id.summary);

            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon_seekbar);
            volumeIconView = (ImageView) rootView.findViewById(R.id.iv_volume);

            if (iconView != null)
                iconView.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
            if (volumeIconView != null)
                volumeIconView.setImageResource(R.drawable.ic_directions_run_black_24dp);

            // Initial summary from the stored value, e.g. 14 becomes "1.4x " followed by the
            // adjust text.
            float scale = toScale(currentValue);
            String summary = scale + "x " + appContext.getString(R.string.settings_speed_summary_adjust);

            setSummary(summary);
        }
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
                // A null default fails unboxing and a non-Integer fails the cast. Both are caught,
                // leaving 0, which is below the slider minimum of 1.
                defaultValue = (Integer) defaultValueObj;
            } catch (Exception ex) {
            }

            // Seeds storage so that later restores read this value instead of the fallback.
            persistInt(defaultValue);
            currentValue = defaultValue;
        }

        AppLogger.logInfo(logTag + "onSetInitialValue mCurrentDelay: " + currentValue);
    }
}
