/*
 * Shows and stores the bell (alert) volume as a discrete slider, and decides whether that slider
 * is enabled and what its summary says from the app's on state, the bell setting, the chosen bell
 * voice and the system-volume switch. onCreateView inflates once; inflateView picks the stream
 * whose maximum bounds the slider from the preference key, then binds the slider. Accepted slider
 * moves are persisted as ints and mirrored into the settings screen's speedSeekBar, while refused
 * ones snap back. onBindView re-reads the stored level and calls updateState with the
 * system-volume preference's saved state, so the settings activity must already hold that
 * preference when this one binds.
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
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class VolumeOfBellPreference extends Preference {
    
    public static String logPrefix = "[VolumeOfBellPreference] ";
    
    public static Context appContext = null;
    private static ViewGroup parentView = null;
    
    LayoutInflater inflater = null;
    public int currentValue = 2;
    public AudioManager audioManager = null;
    /**
     * Starts at 0, so toPercentage must not run before inflateView or buildSummary has set it from
     * AudioManager, or the division throws ArithmeticException.
     */
    public int maxVolume = 0;
    public SeekBar platformSeekBar = null;
    public DiscreteSeekBar seekBar = null;
    public View rootView = null;
    private ImageView iconView = null;
    public TextView summaryView;
        
    public VolumeOfBellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        AppLogger.logInfo(logPrefix + "VolumeOfBellPreference()");
        // The title is built in code from two string resources joined by a space, replacing any
        // title given in XML attributes.
        this.setTitle(appContext.getString(R.string.alert)+" "+appContext.getString(R.string.volume));
    }
    
    public int getBellVolume() {
        // The default 2 matches the start value of currentValue and is used when nothing has been
        // stored.
        int vol = getPersistedInt(2);
        AppLogger.logInfo(logPrefix + "getBellVolume = " + vol);
        return vol;
    }
    
    /**
     * notifyChanged makes the list rebind this row, so onBindView reads the new level and
     * refreshes the slider and the summary.
     */
    public void saveVolume(int volume) {
        persistInt(volume);
        notifyChanged();
    }
    
    public void bindSeekBar(View view) {
        this.seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar_compat);
        this.seekBar.setMax(maxVolume);
        
        this.currentValue = getPersistedInt(this.currentValue);
        this.seekBar.setProgress(this.currentValue);
        
        AppLogger.logInfo(logPrefix + "downLollipopItem()  getKey() = "+ getKey() +" mCurrentValue = "+this.currentValue);

        this.seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                AppLogger.logInfo(logPrefix + "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(final DiscreteSeekBar seekBar) {
                AppLogger.logInfo(logPrefix + "onStopTrackingTouch");
                // Besides syncing the summary and speedSeekBar once per drag on API 23 and later,
                // the final level is reported through sendScreenView.
                if(Build.VERSION.SDK_INT >= 23) {
                    updateSummary(seekBar);
                    ReminderUtils.getSettingsActivity().speedSeekBar.setProgress(seekBar.getProgress());
                    if (seekBar != null) ReminderUtils.sendScreenView("Volume SeekBar = " + seekBar.getProgress(), appContext);
                }
                callChangeListener(appContext);
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                AppLogger.logInfo(logPrefix + "onProgressChanged value = "+ value);
                // A listener that rejects the value makes callChangeListener return false; the
                // slider returns to the last accepted level and nothing is persisted.
                if (!callChangeListener(value)) {
                    // Abort, we do not want to change the value
                    seekBar.setProgress(currentValue);
                } else {
                    currentValue = value;
                    // Save to preferences, for next time it is opened
                    persistInt(value);
                    if(Build.VERSION.SDK_INT < 23) {
                        updateSummary(seekBar);
                        ReminderUtils.getSettingsActivity().speedSeekBar.setProgress(value);
                    }
                }
            }
        });

    }

    public void inflateView(ViewGroup parent) {
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = this.inflater.inflate(R.layout.z_seekbar_preference, parent, false);
        this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);        
        // The key key_settings_volume_notification uses the maximum of BellPreference.streamType;
        // any other key uses the music stream. buildSummary applies the same rule.
        if(getKey().equalsIgnoreCase("key_settings_volume_notification"))
            this.maxVolume = this.audioManager.getStreamMaxVolume(BellPreference.streamType);
        else
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        bindSeekBar(this.rootView);

        this.summaryView = (TextView)this.rootView.findViewById(android.R.id.summary);
        this.iconView = (ImageView)this.rootView.findViewById(R.id.iv_pref_icon_seekbar);

        if(getKey().equalsIgnoreCase("key_settings_volume_notification")) {
            if(this.iconView != null) this.iconView.setImageResource(R.drawable.ic_music_note_black_24dp);
        }
    }
    
    public void updateSummary(DiscreteSeekBar seekBar) {
        setSummary(toPercentage(seekBar.getProgress()) + "% "+ appContext.getString(R.string.settings_volume_summary_adjust));
    }


    /**
     * With volumeLevelAdjusted false, the slider is enabled with a percentage summary if the app
     * is on and the bell is enabled, or else if a bell voice index above -1 is stored; otherwise
     * it is disabled with the silent-alarm summary. With true it is disabled, and the summary
     * names the media volume only when the bell is enabled. Example: false, app off and voice
     * index 0 give an enabled slider with a summary such as "28% ...".
     */
    public void updateState(boolean volumeLevelAdjusted) {
        SettingsActivity sa = ReminderUtils.getSettingsActivity();
        if(!volumeLevelAdjusted) {
            if(ReminderUtils.isAppOn(appContext) && BellPreference.isBellEnabled(appContext)) {
                this.setEnabled(true);
                setSummary(buildSummary());
            } else {
                if(VoiceDialog.getBellVoiceIndex(appContext) > -1)  {// bell voice selected
                    this.setEnabled(true);
                    setSummary(buildSummary());
                }
                else {    
                    this.setEnabled(false);
                    setSummary(appContext.getString(R.string.silent_alarm_summary));
                }
            }
        } else {
            this.setEnabled(false);
            if(BellPreference.isBellEnabled(appContext))
                setSummary(appContext.getString(R.string.settings_volume_media_summary));
            else
                setSummary(appContext.getString(R.string.silent_alarm_summary));
        }
    }    
    
    
    public int toPercentage(int level) {
        int percentage = level * 100 / this.maxVolume;
        AppLogger.logDebug(logPrefix + "getPercentage value = "+level+" percentage = "+percentage);
        return percentage;
    }    
    
    /**
     * Reads the maximum from AudioManager on each call rather than relying on inflateView, so the
     * summary can be built before the slider exists. Example: stored level 2 and a stream maximum
     * of 7 give 200 / 7 = 28%.
     */
    public String buildSummary() {

        // use max from the bell's stream
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        
        // The same key rule as inflateView, so updateSummary and buildSummary divide alike.
        this.maxVolume = am.getStreamMaxVolume(getKey().equalsIgnoreCase("key_settings_volume_notification") ? BellPreference.streamType : AudioManager.STREAM_MUSIC);

        return toPercentage(getBellVolume()) + "% "+ appContext.getString(R.string.settings_volume_notification_summary_adjust);

    }

    /**
     * Follows the same pattern as updateState, but reads the system-volume switch itself and uses
     * volumeLevelAdjusted where updateState checks the bell setting. With the switch off, the
     * slider is enabled with a percentage summary when the app is on and the flag is true, or when
     * a bell voice is selected. Otherwise it is disabled with the silent summary. With the switch
     * on, it is disabled, with the media summary only when the flag is true.
     */
    public void updateStateFromSetting(boolean volumeLevelAdjusted) {
        SettingsActivity sa = ReminderUtils.getSettingsActivity();
        if(!sa.systemVolumePreference.getSavedState()) {
            if(ReminderUtils.isAppOn(appContext) && volumeLevelAdjusted) {
                this.setEnabled(true);
                setSummary(buildSummary());
            } else {
                if(VoiceDialog.getBellVoiceIndex(appContext) > -1)  {// bell voice selected
                    this.setEnabled(true);
                    setSummary(buildSummary());
                }
                else {
                    this.setEnabled(false);
                    setSummary(appContext.getString(R.string.silent_alarm_summary));
                }
            }
        } else {
            this.setEnabled(false);
            if(volumeLevelAdjusted)
                setSummary(appContext.getString(R.string.settings_volume_media_summary));
            else
                setSummary(appContext.getString(R.string.silent_alarm_summary));
        }
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        AppLogger.logInfo(logPrefix + "onBindView bellVolume() = " + getPersistedInt(this.currentValue) + " view = "+view);
        if (this.seekBar != null) {
            this.currentValue = getPersistedInt(this.currentValue);
            this.seekBar.setProgress(this.currentValue);
        }
        SettingsActivity sa = ReminderUtils.getSettingsActivity();

        // The system-volume switch decides; when it is on, updateState disables this preference.
        updateState(sa.systemVolumePreference.getSavedState() ? true : false);        
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
      parentView = parent;
      super.onCreateView(parent);
      AppLogger.logInfo(logPrefix + "onCreateView() mRootView = "+this.rootView+" parent = "+parent);
      if(this.rootView == null)
          inflateView(parent);
      return rootView;
    }
    
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
      super.onSetInitialValue(restore, defaultValue);
      int savedState;
      // restore held state, if possible
      if (restore) {
        // The restored level goes into currentValue, which bindSeekBar and onBindView later use as
        // the fallback for getPersistedInt.
        this.currentValue = getPersistedInt(this.currentValue);
      } else {
        // use default provided in 'defaultValue'
        try {
          // A missing or non-Integer default makes the cast or unboxing throw, and 0 is persisted
          // instead.
          savedState = (Integer) defaultValue;
        } catch (Exception e) {
          savedState = 0;
        }
        persistInt(savedState);
        this.currentValue = savedState;
      }
    }
    
}
