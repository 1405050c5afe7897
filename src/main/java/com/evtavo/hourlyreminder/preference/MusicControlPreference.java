/*
 * Presents the music control setting as a list preference with a custom row layout, whose summary
 * shows a longer description of the chosen entry. The constructor sets the entries, values and
 * titles. onCreateView builds the row once through initViews and returns it afterwards, and
 * onDialogClosed refreshes the summary after a confirmed choice. getMusicControlValue2 lets other
 * code read the stored choice as an int without an instance. While the app is off, the dialog is
 * cancelled right after it opens.
 */
package com.evtavo.hourlyreminder.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

public class MusicControlPreference extends ListPreference {
	public static String TAG = "[MusicControlPreference] ";

	/**
	 * Static and overwritten by each constructor, so every instance shares the context of the most
	 * recently built one.
	 */
	public static Context appContext = null;
	LayoutInflater mInflater = null;

	
	
	private static ViewGroup rootGroup = null;
	
	public TextView summaryView;
	/**
	 * Fallback that onSetInitialValue uses when restoring; it starts at "0".
	 */
	public String mCurrentValue = "0";	
	public AudioManager mAudioManager = null;
	
	
	public View mRootView = null;

    private ImageView iconView = null;
	
	 public MusicControlPreference(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        appContext = context;
	        AppLogger.logInfo(TAG + "MusicControlPreference()");

    		setDialogIcon(R.drawable.ic_repeat_black_24dp);
    		setEntries(R.array.settings_music_control_entries);
    		setEntryValues(R.array.settings_music_control_entry_values);
    		setTitle(MusicControlPreference.appContext.getString(R.string.settings_music_control_title));
    		setDialogTitle(MusicControlPreference.appContext.getString(R.string.settings_music_control_title));

	        
		 AppLogger.logInfo(TAG + "onCreateView() getEntry() = " + this.getEntry());
	 }
	 
	 /**
	  * Reads key_settings_music_control, defaulting to "3". Integer.parseInt throws
	  * NumberFormatException if the stored string is not a number.
	  */
	 public static int getMusicControlValue2(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String value = sp.getString("key_settings_music_control", "3");
        int iValue = Integer.parseInt(value);

        AppLogger.logInfo(TAG + "getMusicControlValue() value = " + iValue);
		 return iValue;
	 }

    public void initViews(ViewGroup parent) {
    
    	mInflater = (LayoutInflater)appContext.getSystemService
  			      (Context.LAYOUT_INFLATER_SERVICE);   
    	// Passing the parent with attachToRoot false applies its layout params without attaching
    	// the row.
    	mRootView = mInflater.inflate(R.layout.z_preference, parent, false);
    	
 			mAudioManager = (AudioManager) appContext.getSystemService (Context.AUDIO_SERVICE);
 			
 			summaryView = (TextView) mRootView.findViewById(android.R.id.summary);
 			TextView titleView = (TextView) mRootView.findViewById(android.R.id.title);
 	        iconView = (ImageView) mRootView.findViewById(R.id.iv_pref_icon);
 	            
 	        if (iconView != null) {
 	             iconView.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
 	        }
    		
 	        setDialogIcon(R.drawable.ic_play_circle_outline_black_24dp);
    		setDialogTitle(appContext.getString(R.string.settings_music_control_title));
    		// The summary array is indexed in step with the entry values: if the current value
    		// sits at index 2 of the values, summary entry 2 is shown.
    		setSummary(getContext().getResources().getStringArray(R.array.settings_music_control_summary_entries)[findIndexOfValue(getValue())]);
    		
            
    }
    @Override
    protected View onCreateView(ViewGroup parent) {
        rootGroup = parent;
    	
        super.onCreateView(parent);
    	
        AppLogger.logInfo(TAG + "onCreateView() mRootView = " + mRootView + " parent = " + parent);
        // The row is built only once; later calls return the same mRootView.
        if (mRootView == null) {
            initViews(parent);
        }

        return mRootView;
    }
    
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// A cancelled dialog leaves the summary unchanged.
		if (positiveResult) {
			setSummary(getContext().getResources().getStringArray(R.array.settings_music_control_summary_entries)[findIndexOfValue(getValue())]);
		
			// Listeners get this preference object as the new value, not the chosen string.
			callChangeListener(this);
		}

	}
	
	

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);		
		setDialogTitle(appContext.getString(R.string.settings_music_control_title));
		setDialogIcon(R.drawable.ic_repeat_black_24dp);

	}
	
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        
        String defValue = "3";
        // When restoring, the persisted string is used, falling back to mCurrentValue if none is
        // stored.
        if (restore) {
            defValue = getPersistedString(mCurrentValue); 

        } else {
            // A non-String default fails the cast; the error is logged and "3" stays as the value
            // that is persisted.
            try {
                defValue = (String) defaultValue;
            } catch(Exception ex) {
                AppLogger.logError(TAG + "Invalid default value: " + defaultValue.toString());
            }
            persistString(defValue);
        }
        mCurrentValue = defValue;
        AppLogger.logError(TAG + "onSetInitialValue() mCurrentValue: " + mCurrentValue);
    }
    
    @Override
    protected void showDialog(Bundle state) {
    	// The dialog is shown first so getDialog() is set before the app state is checked.
    	super.showDialog(state);
    	// When the app is off, a toast asks the user to start it and the just-opened dialog is
    	// cancelled.
    	if (!ReminderUtils.isAppOn(getContext())) {
    		ReminderUtils.showToast(10L,
 	 			 appContext.getString(R.string.start_on_button),					 
 	 			 0,
 	 			 appContext);
    		
			if (getDialog() != null)
				getDialog().cancel();
    	}
    }

}
