/*
 * Shows a stored speaking volume as a discrete slider whose range is the music stream's maximum
 * from AudioManager, and writes each accepted slider move to shared preferences as an int.
 * onCreateView inflates the layout only once and keeps it in rootView; inflateView reads maxVolume
 * before calling bindSeekBar, so the slider range and the percentage summary use the real stream
 * maximum. Each move is offered to the change listener first, and a refusal snaps the slider back
 * to currentValue. On API 23 and later the summary and the settings screen's volumeSeekBar are
 * refreshed when a touch ends, on older versions on every accepted move.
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

public class VolumeAlarmSpeakPreference extends Preference {
    
    public static String logPrefix = "[VolumeAlarmSpeakPreference] ";
    
    /**
     * Static, so all instances share it and the context of the most recently constructed
     * preference is the one every instance uses.
     */
    public static Context appContext = null;
    private static ViewGroup parentView = null;
    
    LayoutInflater inflater = null;
    public int currentValue = 5;
    public AudioManager audioManager = null;
    /**
     * Stays 15 until inflateView replaces it with the music stream maximum; toPercentage divides
     * by it.
     */
    public int maxVolume = 15;
    public DiscreteSeekBar seekBar = null;
    int initialValue = 5;
    public View rootView = null;
    private ImageView iconView = null;
    public TextView summaryView;
    
    public VolumeAlarmSpeakPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        AppLogger.logInfo(logPrefix + "VolumeAlarmSpeakPreference()");
    }
    
    /**
     * Integer division truncates: with maxVolume 15, level 7 gives 700 / 15 = 46, and level 15
     * gives 100.
     */
    public int toPercentage(int level) {
        int percentage = level * 100 / this.maxVolume;
        AppLogger.logDebug(logPrefix + "getPercentage value = "+level+" percentage = "+percentage);
        return percentage;
    }    
    
    public void bindSeekBar(View view) {
        
        this.seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar_compat);
        // The stored value wins; the field only serves as the fallback when nothing has been
        // persisted yet.
        this.currentValue = getPersistedInt(this.currentValue);
        this.seekBar.setProgress(this.currentValue);        
        this.seekBar.setMax(maxVolume);

        AppLogger.logInfo(logPrefix + "downLollipopItem()  getKey() = "+ getKey() +" mCurrentValue = "+this.currentValue);
      
        this.seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                AppLogger.logInfo(logPrefix + "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(final DiscreteSeekBar seekBar) {
                AppLogger.logInfo(logPrefix + "onStopTrackingTouch");
                // Each API level syncs the summary and the settings screen's slider in just one of
                // the two callbacks: here once per drag on 23 and later, in onProgressChanged per
                // step below 23.
                if(Build.VERSION.SDK_INT >= 23) {
                    updateSummary(seekBar);
                    ReminderUtils.getSettingsActivity().volumeSeekBar.setProgress(seekBar.getProgress());
                }
                callChangeListener(VolumeAlarmSpeakPreference.appContext);
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                AppLogger.logInfo(logPrefix + "onProgressChanged value = "+ value);
                // A listener that rejects the value makes callChangeListener return false; the
                // slider then goes back to the last accepted level and nothing is persisted.
                if (!callChangeListener(value)) {
                    // Abort, we do not want to change the value
                    seekBar.setProgress(currentValue);
                } else {
                    currentValue = value;
                    // Save to preferences, for next time it is opened
                    persistInt(value);
                    if(Build.VERSION.SDK_INT < 23) {
                        updateSummary(seekBar);
                        ReminderUtils.getSettingsActivity().volumeSeekBar.setProgress(value);
                    }
                }
            }
        });
    }
    
    public void inflateView(ViewGroup parent) {
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = this.inflater.inflate(R.layout.z_seekbar_preference, parent, false);
        this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        bindSeekBar(this.rootView);
        this.summaryView = (TextView)this.rootView.findViewById(android.R.id.summary);

        ((TextView)this.rootView.findViewById(android.R.id.title)).setTextSize(16f);

        this.iconView = (ImageView)this.rootView.findViewById(R.id.iv_pref_icon_seekbar);
        // Only the key alarm_speak_volume, compared without case, gets the music note icon; other
        // keys keep what the layout defines.
        if(getKey().equalsIgnoreCase("alarm_speak_volume")) {
            if (this.iconView != null)
                this.iconView.setImageResource(R.drawable.ic_music_note_black_24dp);
        }
    }
    
    public void updateSummary(DiscreteSeekBar seekBar) {
        setSummary(toPercentage(seekBar.getProgress()) + "% "+ appContext.getString(R.string.settings_volume_summary_adjust));
    }
        
    @Override
    protected void onBindView(View view) {
      super.onBindView(view);
      AppLogger.logInfo(logPrefix + "onBindView");
      if (this.seekBar != null) {
          // Re-reads the stored level on each bind so a value persisted elsewhere appears on the
          // reused slider and in the summary.
          this.currentValue = getPersistedInt(this.currentValue);
          this.seekBar.setProgress(this.currentValue);
          updateSummary(this.seekBar);
      }
      ReminderUtils.getSettingsActivity();
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
        parentView = parent;
        super.onCreateView(parent);
        if(this.rootView == null) {
            AppLogger.logInfo(logPrefix + "onCreateView() mRootView = "+this.rootView+" parent = "+parent);
            inflateView(parent);
        }
        return rootView;
    }
    
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
      super.onSetInitialValue(restore, defaultValue);
      int savedState;
      // restore held state, if possible
      if (restore) {
        // On restore the stored int is read, with the current initialValue of 5 as fallback.
        this.initialValue = getPersistedInt(this.initialValue);
      } else {
        // use default provided in 'defaultValue'
        try {
          // A missing or non-Integer default makes the cast or unboxing throw, and 5 is persisted
          // instead.
          savedState = (Integer) defaultValue;
        } catch (Exception e) {
          savedState = 5;
        }
        persistInt(savedState);
        this.initialValue = savedState;
      }
    }


    
}
