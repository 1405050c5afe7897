/*
 * A checkbox preference drawn as a switch. Turning it on calls ReminderUtils.adjustVolumeSame and
 * disables the settings screen's volumeSeekBar and speedSeekBar, and turning it off enables them
 * again. onCreateView inflates the switch layout once; onBindView wires the switch, the title and
 * the summary each time the row is bound. A flip of the switch is first offered to the change
 * listener; if it is accepted, the settings screen widgets are updated, applyState pushes the new
 * state into volumeSpeakPreference and volumeOfBellPreference, and setChecked stores it. The other
 * volume preferences read getSavedState to choose their own enabled state and summary.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import java.util.Locale;

public class VolumeOfSystemPreference extends CheckBoxPreference {

    public VolumeOfSystemPreference() {
        this(null, null);
    }

    public VolumeOfSystemPreference(Context context) {
        this(context, null);
    }
    
    public static String logPrefix = "[VolumeOfSystemPreference] ";
    public static int defaultValue = 0;
    /**
     * Static and overwritten by each constructor call; the listeners in onBindView and applyState
     * use it for vibration, volume and analytics calls.
     */
    public static Context appContext = null;
    private static ViewGroup parentView = null;
    
    LayoutInflater inflater = null;
    public boolean currentState = false;
    public View rootView = null;
    private ImageView iconView = null;
    public TextView summaryView;
    
    public VolumeOfSystemPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context; 
        AppLogger.logInfo(logPrefix + "VolumeOfSystemPreference()");
    }

    public void inflateView(ViewGroup parent) {
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = this.inflater.inflate(R.layout.z_switch_preference, parent, false);

        this.summaryView = (TextView)this.rootView.findViewById(android.R.id.summary);
        this.iconView = (ImageView)this.rootView.findViewById(R.id.iv_pref_icon_seekbar);

    }
    
    /**
     * isSummerTime is the switch's new checked state. True disables both slider preferences
     * through their updateEnabledState and updateState and shows the white speaker icon on
     * powerButton; false lets them re-enable by their own rules and shows the black icon.
     * Analytics receives the state as "true" or "false".
     */
    public void applyState(boolean isSummerTime) {
        SettingsActivity sa = ReminderUtils.getSettingsActivity();
        SettingsActivity.volumeSpeakPreference.updateEnabledState(isSummerTime);
        SettingsActivity.volumeOfBellPreference.updateState(isSummerTime);
        if (isSummerTime) {
            sa.powerButton.setImageResource(R.drawable.ic_speaker_white_24dp);
        } else {
            sa.powerButton.setImageResource(R.drawable.ic_speaker_black_24dp);
        }

        ReminderUtils.sendAnalyticsEvent(appContext, "[SYSTEM VOLUME]", "is Used", "" + isSummerTime);

    }

    
    /**
     * A switch that was never stored reads as off.
     */
    public boolean getSavedState() {
        return getPersistedBoolean(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        AppLogger.logInfo(logPrefix + "onBindView");

        // The switch is looked up in the bound view rather than in rootView, and a new listener is
        // attached on each bind, replacing the one set before.
        View widget = view.findViewById(R.id.z_switch_compat);
        if ((widget != null) && (widget instanceof Checkable)) {
            ((Checkable) widget).setChecked(isChecked());
            ((SwitchCompat) widget).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Nothing is updated or stored when the change listener refuses the new state.
                    if (!callChangeListener(isChecked)) {
                        // Abort change
                    } else {
                        AppLogger.logDebug(logPrefix + "onBindView() isChecked "+isChecked);

                        // Both branches vibrate twice. On adjusts the volume through
                        // adjustVolumeSame and disables both settings sliders with black icons;
                        // off re-enables them with white icons.
                        if(isChecked) {
                         ReminderUtils.doVibTwice2(appContext);
                         ReminderUtils.adjustVolumeSame(appContext);

                         ReminderUtils.getSettingsActivity().volumeSeekBar.setEnabled(false);
                         ReminderUtils.getSettingsActivity().voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);

                         ReminderUtils.getSettingsActivity().speedSeekBar.setEnabled(false);
                         ReminderUtils.getSettingsActivity().musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);                        
                        } else {

                         ReminderUtils.doVibTwice2(appContext);
                         ReminderUtils.getSettingsActivity().volumeSeekBar.setEnabled(true);
                         ReminderUtils.getSettingsActivity().voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                        
                         ReminderUtils.getSettingsActivity().speedSeekBar.setEnabled(true);
                         ReminderUtils.getSettingsActivity().musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);

                        } 

                        // applyState runs before setChecked, so the slider preferences receive the
                        // new state as an argument while getSavedState still returns the old one.
                        applyState(isChecked);
                        
                        setChecked(isChecked);
                    }}
            });
        }

        TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
        if (titleTextView != null) {
          titleTextView.setText(getTitle());
          // Tapping the title, like the summary below, flips the checked state through setChecked,
          // which persists it.
          titleTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              AppLogger.logInfo(logPrefix + "onBindView() titleView OnClick");
              setChecked(!isChecked());
            }
          });
          // Returning false leaves the touch unconsumed, so the click listener above still fires.
          titleTextView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              AppLogger.logInfo(logPrefix + "onBindView() titleView onTouch");
              return false;
            }
          });
        }
        TextView summaryTextView = (TextView) view.findViewById(android.R.id.summary);
        summaryTextView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            AppLogger.logInfo(logPrefix + "onBindView() summaryView OnClick");
            setChecked(!isChecked());
          }
        });

      summaryTextView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              AppLogger.logInfo(logPrefix + "onBindView() summaryView onTouch");
              return false;
            }
          });

          // Looks up iv_pref_icon, a different id from the iv_pref_icon_seekbar held in iconView;
          // when that view is present it always shows the black speaker icon.
          ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_pref_icon);
          if (iconImageView != null) {
           iconImageView.setImageResource(R.drawable.ic_speaker_black_24dp);
          }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
      parentView = parent;
      super.onCreateView(parent);
      if(this.rootView == null) {
          AppLogger.logInfo(logPrefix + "onCreateView() mRootView = "+this.rootView+" parent = "+parent);   
          inflateView(parent);
          Locale locale = appContext.getResources().getConfiguration().locale;
      }
      return rootView;
    }
    
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
      super.onSetInitialValue(restore, defaultValue);
      boolean savedState;
      // restore held state, if possible
      if (restore) {
        this.currentState = getPersistedBoolean(this.currentState);
      } else {
        // use default provided in 'defaultValue'
        try {
          // A missing or non-Boolean default makes the cast or unboxing throw, and false is
          // persisted instead.
          savedState = (Boolean) defaultValue;
        } catch (Exception e) {
          savedState = false;
        }
        persistBoolean(savedState);
        this.currentState = savedState;
      }
    }
}
