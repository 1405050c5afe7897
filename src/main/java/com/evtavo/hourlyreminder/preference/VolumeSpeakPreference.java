/*
 * Shows and stores the speaking volume as a discrete slider bounded by the music stream's maximum
 * volume, and sets its enabled state and summary from the app's on state and the system-volume
 * switch. onCreateView inflates once, and inflateView reads the maximum before calling
 * bindSeekBar. Accepted slider moves are persisted and mirrored into the settings screen's
 * volumeSeekBar, at the end of a drag on API 23 and later and on each step below that, while
 * refused moves snap back. onBindView re-reads the stored level and calls updateEnabledState with
 * the system-volume preference's saved state.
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
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class VolumeSpeakPreference extends Preference {
  
  public static String logPrefix = "[VolumeSpeakPreference] ";
  
  /**
   * Static, so every instance shares it, and each new constructor call replaces it.
   */
  public static Context appContext = null;
  private static ViewGroup parentView = null;
  
  LayoutInflater inflater = null;
  public int currentValue = 5;
  public AudioManager audioManager = null;
  /**
   * Stays 15 until inflateView sets the music stream maximum, so a buildSummary call before
   * inflation divides by 15.
   */
  public int maxVolume = 15;
  public DiscreteSeekBar seekBar = null;
  int initialValue = 5;
  public View rootView = null;
  private ImageView iconView = null;
  public TextView summaryView;
    
    public VolumeSpeakPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        AppLogger.logInfo(logPrefix + "VolumeSpeakPreference()");
    }
    
    /**
     * Reads the persisted level with 5 as the default, the same start value that currentValue and
     * initialValue have.
     */
    public int getSpeakVolume2() {
        int vol = getPersistedInt(5);
        AppLogger.logInfo(logPrefix + "getSpeakVolume() = " + vol);
        return vol;
    }

    /**
     * notifyChanged makes the list rebind this row, so the slider and the summary pick up the new
     * level.
     */
    public void saveVolume(int volume) {
     persistInt(volume);
     notifyChanged();
   }
    
    
    public void bindSeekBar(View view) {
    
        this.seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar_compat);
        // The stored value wins; the field is only the fallback when nothing has been persisted.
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
                if(Build.VERSION.SDK_INT >= 23) {
                   updateSummary(seekBar);
                   ReminderUtils.getSettingsActivity().volumeSeekBar.setProgress(seekBar.getProgress());
                }
               callChangeListener(VolumeSpeakPreference.appContext);
           }

           @Override
           public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
               AppLogger.logInfo(logPrefix + "onProgressChanged value = "+ value);
               // A rejecting listener makes callChangeListener return false; the slider goes back
               // to the last accepted level and nothing is persisted.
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
      this.iconView = (ImageView)this.rootView.findViewById(R.id.iv_pref_icon_seekbar);
        
      // Only the key key_settings_volume_notification_on, compared without case, gets the music
      // note icon.
      if(getKey().equalsIgnoreCase("key_settings_volume_notification_on"))
        if (this.iconView != null) this.iconView.setImageResource(R.drawable.ic_music_note_black_24dp);
    }
    
    public void updateSummary(DiscreteSeekBar seekBar) {
        setSummary(toPercentage(seekBar.getProgress()) + "% "+ appContext.getString(R.string.settings_volume_summary_adjust));
    }
    
    /**
     * Three outcomes. A false flag with the app on enables the slider with a percentage summary; a
     * false flag with the app off disables it with the app-off summary. A true flag disables it
     * with the media-volume summary whatever the app state is. applyState in the system-volume
     * preference passes the switch's new state here.
     */
    public void updateEnabledState(boolean volumeLevelAdjusted) {
      if(!volumeLevelAdjusted) {
             if(ReminderUtils.isAppOn(appContext)) {
                 this.setEnabled(true);
                 setSummary(buildSummary());
             }
             else {
                 this.setEnabled(false);
                 setSummary(appContext.getString(R.string.app_off));
             }
         } else {
             this.setEnabled(false);
             setSummary(appContext.getString(R.string.settings_volume_media_summary));
         }
  }
        
  /**
   * Integer division truncates: stored level 5 with the default maximum 15 gives 500 / 15 = 33.
   */
  public int toPercentage(int level) {
      int percentage = level * 100 / this.maxVolume;
      AppLogger.logDebug(logPrefix + "getPercentage value = "+level+" percentage = "+percentage);
      return percentage;
  }    

  /**
   * Uses the stored level rather than the slider position, so it works before the view is
   * inflated.
   */
  public String buildSummary() {
      return toPercentage(getSpeakVolume2()) + "% "+ appContext.getString(R.string.settings_volume_summary_adjust);

  }

  
  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    AppLogger.logInfo(logPrefix + "onBindView");
    if (this.seekBar != null) {
        this.currentValue = getPersistedInt(this.currentValue);
        this.seekBar.setProgress(this.currentValue);
    }
    SettingsActivity sa = ReminderUtils.getSettingsActivity();
      updateEnabledState(sa.systemVolumePreference.getSavedState());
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
      // On restore the value only goes into initialValue; bindSeekBar and onBindView read the
      // stored int themselves.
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
