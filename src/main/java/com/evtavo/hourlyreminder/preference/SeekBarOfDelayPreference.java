/*
 * Shows a speaking delay from 0 to 10 as a discrete seek bar row in a preference screen, and
 * stores each accepted slider value as an int. onSetInitialValue loads mCurrentDelay. That must
 * happen before setupSeekBar runs, because setupSeekBar reads mCurrentDelay for the starting
 * position. onCreateView builds or reuses the row and always calls setupSeekBar, whose listeners
 * keep the field, storage and summary in step. The slider, row, summary view and context are
 * static, so all instances share one row, and the instance that last called setupSeekBar owns its
 * listeners.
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
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SeekBarOfDelayPreference extends Preference {
    public static String logTag = "[SeekBarOfDelayPreference] ";    

    /**
     * Shared by all instances. The listeners reach the slider through this field rather than their
     * parameter, so they act on whichever row setupSeekBar wired last.
     */
    public static DiscreteSeekBar seekBar = null;

    /**
     * Every constructor call overwrites this, so it holds the context of the most recently created
     * instance. It is used for strings, system services and screen-view reports.
     */
    static Context appContext = null;

    public static View rootView = null;
    private static ViewGroup parentView = null;

    public static TextView summaryView;
    public ImageView iconView;
    public ImageView volumeIconView;

    LayoutInflater inflater = null;

    /**
     * Delay that is shown and stored. The initial 2 matters only as the fallback passed to
     * getPersistedInt when nothing is stored yet.
     */
    public int mCurrentDelay = 2;

    public AudioManager audioManager = null;

    /**
     * Upper end of the slider range. The lower end is fixed at 0 in setupSeekBar.
     */
    public int mMaxDelay = 10;
    public int lastDisplayedDelay = 10;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch of a drag.
     */
    boolean tracking = false;
    /**
     * Delay that was in effect when the current drag began.
     */
    public int previousDelay = 0;


    public SeekBarOfDelayPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;

        AppLogger.logInfo(logTag + "SeekBarOfDelayPreference()");
    }

    /**
     * Maps a slider step to tenths, so 7 gives 0.7.
     */
    public float toScale(int progress) {
        int val = progress * 100 / mMaxDelay;
        float scale = (float) (progress * 0.1);
        return scale;
    }

    /**
     * Finds the slider in the given row, limits it to 0..mMaxDelay, moves it to mCurrentDelay and
     * replaces its listeners. It runs on every onCreateView, so the listeners always belong to the
     * instance that built or reused the row.
     */
    public void setupSeekBar(View view) {
        seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar_compat);

        seekBar.setMax(mMaxDelay);
        seekBar.setMin(0);
        seekBar.setProgress(mCurrentDelay);
        lastDisplayedDelay = mCurrentDelay;

        seekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.clearAnimation();
                AppLogger.logInfo(logTag + "setOnClickListener onStartTrackingTouch");
            }
        });

        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                tracking = true;

                SeekBarOfDelayPreference.seekBar.clearAnimation();

                previousDelay = mCurrentDelay;
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                SeekBarOfDelayPreference.seekBar.clearAnimation();

                // callChangeListener returns true when no listener is set or the listener accepts
                // the value. On false the slider goes back to the last accepted delay, so the
                // shown and stored values stay equal.
                if (!callChangeListener(value)) {
                    // Revert and don't record changes
                    seekBar.setProgress(mCurrentDelay);
                } else {
                    mCurrentDelay = value;
                    // Each value the slider reports is written at once, so a drag from 2 to 5
                    // stores every step it passes and ends at 5.
                    persistInt(value);

                    // Below API 23 the summary follows the drag. From API 23 on it is set only
                    // once, on release.
                    if (Build.VERSION.SDK_INT < 23) {
                        float scale = toScale(value);
                        // Korean text is the string with the number. Other locales add the
                        // prefix "After ", so a delay of 3 reads "After 3 seconds".
                        if (ReminderUtils.isKorean(appContext))
                            setSummary(appContext.getString(R.string.settings_speaking_delay_summary_adjust, mCurrentDelay));
                        else
                            setSummary("After " + appContext.getString(R.string.settings_speaking_delay_summary_adjust, mCurrentDelay));
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                AudioManager mAudioManager = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));

                tracking = false;

                SeekBarOfDelayPreference.seekBar.clearAnimation();

                // On API 23 and above this is the only summary update after the row is first
                // built.
                if (Build.VERSION.SDK_INT >= 23) {
                    int progress = seekBar.getProgress();
                    float scale = toScale(progress);
                    if(ReminderUtils.isKorean(appContext))
                        setSummary(appContext.getString(R.string.settings_speaking_delay_summary_adjust, mCurrentDelay));
                    else
                        setSummary("After " + appContext.getString(R.string.settings_speaking_delay_summary_adjust, mCurrentDelay));
                }

                if (seekBar != null) {
                    // Reports the final position as a screen view, e.g. "Delay SeekBar = 4".
                    String msg = "Delay SeekBar = " + seekBar.getProgress();
                    ReminderUtils.sendScreenView(msg, appContext);
                }

                // Notifies the change listener a second time, now with the context object as the
                // new value instead of an Integer. The boolean result is ignored, so a rejection
                // here reverts nothing.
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

        // rootView is static, so the row is inflated only on the first call. Every later call,
        // from any instance, rewires the seek bar to that instance and returns that same view, and
        // the view built by super is not used.
        if (rootView == null) {
            // Setup view
            AppLogger.logInfo(logTag + "onCreateView()");
            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_seekbar_preference, parent, false);

            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

            setupSeekBar(rootView);

            /* get summary reference */
            summaryView = (TextView) rootView.findViewById(android.R.id.summary);

            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon_seekbar);
            volumeIconView = (ImageView) rootView.findViewById(R.id.iv_volume);

            // Icons are set only when the layout contains those views.
            if (iconView != null)
                iconView.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
            if (volumeIconView != null)
                volumeIconView.setImageResource(R.drawable.ic_slow_motion_video_black_24dp);

            if (ReminderUtils.isKorean(appContext))
                setSummary(appContext.getString(R.string.settings_speaking_delay_summary_adjust, mCurrentDelay));
            else
                setSummary("After " + appContext.getString(R.string.settings_speaking_delay_summary_adjust, mCurrentDelay));
        } else {
            // For a reused row, rewiring moves the slider to this instance's mCurrentDelay and
            // hands the listeners to this instance.
            setupSeekBar(rootView);
        }
        return rootView;
    }


    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValueObj) {

        super.onSetInitialValue(restoreValue, defaultValueObj);

        int defaultValue = 0;

        if (restoreValue) {
            // When no int is stored, getPersistedInt falls back to the field's current value,
            // which is 2 on a fresh instance.
            mCurrentDelay = getPersistedInt(mCurrentDelay);
        } else {
            try {
                // A null default fails unboxing and a non-Integer fails the cast. Both are caught,
                // so defaultValue stays 0 and 0 is then stored.
                defaultValue = (Integer) defaultValueObj;
            } catch (Exception ex) {
            }

            // Seeds storage so that later restores read this value instead of the fallback.
            persistInt(defaultValue);
            mCurrentDelay = defaultValue;
        }

        AppLogger.logInfo(logTag + "onSetInitialValue mCurrentDelay: " + mCurrentDelay);
    }
}
