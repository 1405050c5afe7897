/*
 * A preference row and dialog for choosing the minute past each hour, 0 to 59. The minute is
 * stored under minutesPrefKey through ReminderUtils and also persisted under the preference's own
 * key, and the row's title and summary are rebuilt from the stored value. onCreateDialogView
 * inflates the dialog layout, and onPrepareDialogBuilder wires the picker and the layout's own yes
 * and no buttons. The yes button starts MinutesAndDayTask, which writes the minute into alarms 1
 * to 24, reschedules, refreshes the SettingsActivity rows and closes the dialog. The row views sit
 * in static fields, so every instance shares them.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

public class MinutelyPreference extends DialogPreference {
	public static String LOG_TAG = "[MinutelyPreference] ";
				
	/**
	 * Key under which ReminderUtils stores the chosen minute; readMinutes, the title and summary
	 * builders and the dialog all read it.
	 */
	public static String minutesPrefKey = "manually_minute_pro";
	/**
	 * Key under which each refresh of the dialog's example text saves the summary string.
	 */
	public static String summaryPrefKey = "minutely_summary";
		
	/**
	 * These cached row views are static, so they outlive any one instance; onCreateView rebuilds
	 * rootView when it belongs to another context or parent.
	 */
	public static TextView summaryView = null;
	public static TextView titleView;
	public static View rootView = null;
	private static ViewGroup parentView = null;
	public static RelativeLayout widgetFrame;
	public boolean valid = true;
	
	
	/**
	 * Minute currently shown; the picker listener updates it as the wheel moves, and makeSummary3
	 * resets it to the stored value.
	 */
	public int currentMinutes = 0;
	public Context context = null;
	public Alarm.RepeatDays repeatDays = new Alarm.RepeatDays(0);
	public boolean minutesChanged = false;

	/**
	 * Dialog content inflated by setDialogLayout2 and reused; it is cleared after a cancel or a
	 * finished save so the next opening inflates a fresh one.
	 */
	View mDialogView = null;
	ImageButton imageButton = null;
	NumberPicker minutePicker = null;

	LayoutInflater inflater;
	private boolean ready = true;
	
	LayoutInflater rootInflater = null;
	private ImageView iconView = null;
	private RelativeLayout frameLayout = null;
	LinearLayout boardLayout = null;
	private TextView exampleView = null;
	private TextView exampleDetailView = null;
	private Button yesButton = null;
	private Button noButton = null;
	public boolean enabled = true;
	public int savedMinutes = 0;
	private boolean autoSave = true;	
	Drawable background;
	
	AlertDialog.Builder dialogBuilder = null;
	AlertDialog dialog = null;
	private String summaryText = "";
	public String titleText = "";
	private boolean updating = false;

	
	public MinutelyPreference(Context context2, AttributeSet attrs) {
		super(context2, attrs);
		AppLogger.logInfo(LOG_TAG + "MinutelyPreference()");

		context = context2;
		// The title and summary are built from the stored minute at once, so the row shows it
		// before any view is bound.
		currentMinutes = ReminderUtils.getIntPreference(minutesPrefKey, 0, context);
		setSummary(makeSummary3());
		setTitle(makeTitle(currentMinutes));
		AppLogger.logInfo(LOG_TAG + "MinutelyPreference getTitle() = " + getTitle().toString());
	}

	public static int readMinutes(Context context) {		
		return ReminderUtils.getIntPreference(minutesPrefKey, 0, context);
	}

	/**
	 * Inflates z_minutes_dialog only when no dialog view is cached, and looks up the picker,
	 * example texts, buttons and board that onPrepareDialogBuilder and scheduleSummaryUpdate rely
	 * on.
	 */
	private void setDialogLayout2() {
		AppLogger.logInfo(LOG_TAG + "setDialogLayout() mDialogView = " + mDialogView);
				
		if (mDialogView == null) {
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDialogView = inflater.inflate(R.layout.z_minutes_dialog, null);
			
			minutePicker = (NumberPicker) mDialogView.findViewById(R.id.numberPicker_dialog);
			exampleView = (TextView) mDialogView.findViewById(R.id.custom_minutes_example);
			exampleDetailView = (TextView) mDialogView.findViewById(R.id.custom_minutes_example_detail);
			yesButton = (Button) mDialogView.findViewById(R.id.minutely_yes);
			noButton = (Button) mDialogView.findViewById(R.id.minutely_no);
			boardLayout = (LinearLayout) mDialogView.findViewById(R.id.minutely_board_layout);

			ReminderUtils2.setPickerDividerColor(minutePicker, ReminderUtils2.getPrimaryDarkColor(context));
			
			// Gradient background for the board
			ReminderUtils2.setBackgroundCompat(boardLayout,
					ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
		}
	}


	/**
	 * Reloads the stored minute into currentMinutes as a side effect, so an unsaved picker value
	 * is discarded; callers that run makeTitle(currentMinutes) after it, as the constructor and
	 * onPostExecute do, get the saved minute.
	 */
	public String makeSummary3() {
		int selectedMinutes = ReminderUtils.getIntPreference(minutesPrefKey, 0, context);
		currentMinutes = selectedMinutes;

		String prefix2 = "0";

		int showMinutes2 = currentMinutes;
		if (showMinutes2 < 10)  {
			String md1 =  prefix2 + showMinutes2 ;
			showMinutes2 = Integer.parseInt(md1);
		}

		if (showMinutes2 == 0)  {
			String md1 =  prefix2 + showMinutes2 ;
			showMinutes2 = Integer.parseInt(md1);
		}

		
		// The heading goes on its own line, and the same minute fills all four format arguments of
		// default_speaking_manually_summary_3.
		String summaryPackage = context.getString(R.string.speaking_clock_summary_manually) + "\n" +
			 context.getString(R.string.default_speaking_manually_summary_3, showMinutes2, showMinutes2, showMinutes2, showMinutes2)
			 + " ...";



		AppLogger.logInfo(LOG_TAG + "makeSummary() summary = " + summaryPackage);

		
		return summaryPackage;
	}

	/**
	 * Pads single digits with a leading zero, so 5 becomes "05" and 12 stays "12", then places it
	 * in brackets after the manual-speaking label.
	 */
	public String makeTitle(int currentMinutes) {
		String prefix2 = "0";

		String showMinutes = "" + currentMinutes;
		if (currentMinutes < 10)  {
			String md1 =  prefix2 + showMinutes ;
			showMinutes = md1;
		}

		String title = context.getString(R.string.default_speaking_manually) +
					" [" + context.getString(R.string.every_hourly) + " "
					+ context.getString(R.string.minutes, showMinutes) + "]";

		AppLogger.logInfo(LOG_TAG + "makeTitle title = " + title);
		return title;
	}

	public void show2(Context context) {
		AppLogger.logInfo(LOG_TAG + "show()");

		this.context = context;

		if (getDialog() != null) {
			getDialog().dismiss();
		}

		showDialog(null);   			
    }

	/**
	 * Reads the saved minute rather than currentMinutes. Korean locales get the every-hour word
	 * before the minute text, others the minute text alone; for example, a saved 7 is formatted as
	 * "07".
	 */
	public String describeInterval(  ) {
		int savedminutes = ReminderUtils.getIntPreference(minutesPrefKey, 0, context);

		String prefix2 = "0";

		String showMinutes2 = "" + savedminutes;
		if (savedminutes < 10)  {
			String md1 =  prefix2 + showMinutes2 ;
			showMinutes2 = md1;
		}

		String minutesSummary 	= "";
				
		if (ReminderUtils.isKorean(context))
			minutesSummary = context.getString(R.string.every_hourly) 
					+ " " + context.getString(R.string.minutes, showMinutes2);
		else
			minutesSummary	= context.getString(R.string.minutes, showMinutes2);

		return minutesSummary; 
	}

	/**
	 * Builds the example sentence shown in the dialog. For Korean the every-hour phrase leads and
	 * the remind phrase ends it; otherwise the remind phrase leads and the padded minute comes
	 * last.
	 */
	public String describeMinutes(int currentMinutes) {
		String prefix2 = "0";

		String showMinutes2 = "" + currentMinutes;
		if (currentMinutes < 10)  {
			String md1 =  prefix2 + showMinutes2;
			showMinutes2 = md1;
		}

		String title = "";
		if (ReminderUtils.isKorean(context)) {
			String once = context.getString(R.string.every_hourly);
			String minutes = showMinutes2 + context.getString(R.string.custom_minutes);
			String min3 = context.getString(R.string.once_in_every_hour);
			String min4 = context.getString(R.string.once_in_every_hour_remind);
			title = once + " " + minutes + min3 + " " + min4;
		} else {
			String once = context.getString(R.string.once_in_every_hour_remind);
			String minutes = context.getString(R.string.every);
			String min1 = showMinutes2 + context.getString(R.string.custom_minutes);
			title = once + " " + minutes + " " + min1;
		}
		return title;
	}

	/**
	 * Views are looked up lazily because this can run before onCreateView has bound the row; if
	 * they still cannot be found, that text is not set.
	 */
	public void setTitleSummary2(){
		AppLogger.logInfo(LOG_TAG + "setTitleSummary() mTitle = " + titleView + " mSummary = " + summaryView);
		
		if (titleView == null)
			titleView = getTitleView2();

		if (summaryView == null)
			summaryView = getSummaryView3();

		if (titleView != null)
			titleView.setText(makeTitle(currentMinutes));

		if (summaryView != null)
			summaryView.setText(makeSummary3());
	}

	/**
	 * Returns the cached view if there is one. Otherwise it needs a parent, taken from rootView
	 * when possible, and returns null without one. A missing rootView is inflated from
	 * z_preference without being attached, and onCreateView may later return that same root.
	 */
	public TextView getSummaryView3() {			
		AppLogger.logInfo(LOG_TAG + "getSummaryView() mSummary = " + summaryView + " mParent = "
				+ parentView + " mRootView = " + rootView);

		if (summaryView != null)
			return summaryView;
		
		if (parentView == null && rootView != null) {
			parentView = (ViewGroup) rootView.getParent();
		}

		if (parentView == null)
			return summaryView;

		if (rootView == null) {
			rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.z_preference, parentView, false);
		}

		if (rootView != null) {
			summaryView = (TextView) rootView.findViewById(android.R.id.summary);
		}

		return summaryView;
	}

	/**
	 * Same lookup as getSummaryView3, but for the title; both use the static rootView and
	 * parentView, so whichever runs first inflates the root for the other.
	 */
	public TextView getTitleView2() {
		AppLogger.logInfo(LOG_TAG + "getTitleView() mTitle = " + titleView + " mParent = "
				+ parentView + " mRootView = " + rootView);

		if (titleView != null)
			return titleView;
		
		if (parentView == null && rootView != null) {
			parentView = (ViewGroup) rootView.getParent();
		}

		if (parentView == null)
			return titleView;

		if (rootView == null) {
			rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.z_preference, parentView, false);
		}

		if (rootView != null) {
			titleView = (TextView) rootView.findViewById(android.R.id.title);
	    }

		return titleView;
	}

	/**
	 * Widens the dialog window to full width with content height. It does nothing while the dialog
	 * does not exist yet, which is why onPrepareDialogBuilder polls before calling it.
	 */
	public void setLayoutWidthHeight2() {
		AppLogger.logInfo(LOG_TAG + "setLayoutWidthHeight() getDialog() = " + getDialog());

		if (getDialog() != null) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			
			Window window = getDialog().getWindow();
			lp.copyFrom(window.getAttributes());
			
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.setTitle(null);
			window.setAttributes(lp); 
		}
	}

	
	/**
	 * Posts the refresh 100 ms later on the main thread, and currentMinutes is read when it runs
	 * rather than when it is posted. Each picker change posts its own refresh. It needs
	 * exampleView and exampleDetailView from setDialogLayout2.
	 */
	public void scheduleSummaryUpdate() {				
	    final Handler handler = new Handler(Looper.getMainLooper());
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
				String title = describeMinutes(currentMinutes);

				String summaryPackage = context.getString(R.string.default_speaking_manually_summary_3,
						currentMinutes, currentMinutes, currentMinutes, currentMinutes)
						+ " ...";
				summaryText = summaryPackage; 

				exampleView.setText(title);				
				exampleDetailView.setText(summaryPackage);

				
				// Each refresh overwrites summaryPrefKey with the latest example text, even before
				// yes is pressed.
				ReminderUtils.savePreferenceString(summaryPrefKey, summaryText, context);
				handler.removeCallbacks(this);
	        }
	    }, 100);		
	}

	/**
	 * DialogPreference calls this before onPrepareDialogBuilder, so the picker and buttons exist
	 * by then. A reused mDialogView is first detached from its old parent, because an Android view
	 * can have only one parent. The dialog's content is mDialogView, set on the builder in
	 * onPrepareDialogBuilder.
	 */
	@Override
	protected View onCreateDialogView() 
	{
		AppLogger.logInfo(LOG_TAG + "onCreateDialogView() mDialogView = " + mDialogView);
		if (mDialogView == null)  {
			setDialogLayout2();
		} else {
			ViewGroup parent = (ViewGroup) mDialogView.getParent();
			if (parent != null) {
				parent.removeView(mDialogView);
				AppLogger.logInfo(LOG_TAG + "setDialogLayout() removeView");			
			}
		}

		return super.onCreateDialogView();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// Stored first so getTitleView2 and getSummaryView3 have a parent to inflate into.
		parentView = parent;			
		
		super.onCreateView(parent);
		// The static root is dropped when it was built for another context or is still attached to
		// a different parent, since a view can have only one parent.
		if (rootView != null && (rootView.getContext() != getContext()
				|| (rootView.getParent() != null && rootView.getParent() != parent))) {
			rootView = null;
		}
		
		if (rootView == null) {	
			rootInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = rootInflater.inflate(R.layout.z_preference, parent, false);
			summaryView = (TextView) rootView.findViewById(android.R.id.summary); 
			titleView = (TextView) rootView.findViewById(android.R.id.title);

			iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
						
			AppLogger.logInfo(LOG_TAG + "onCreateView() ");
			
			// With the row views just found, this fills the title and summary from the stored
			// minute.
			setTitleSummary2();

			if (iconView != null)
				iconView.setImageResource(R.drawable.ic_raster_48);

			// widget frame
			widgetFrame = (RelativeLayout) rootView.findViewById(android.R.id.widget_frame);

			// default background 
			background  = rootView.getBackground();
		}
		
		return rootView;
	}

	
	/**
	 * The stock title and buttons are cleared so the layout's own yes and no buttons act in their
	 * place, and the picker is loaded from the stored minute.
	 */
	@Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        AppLogger.logInfo(LOG_TAG + "onPrepareDialogBuilder() builder = " + builder);
        dialogBuilder =  builder;
		// This is posted before currentMinutes is reloaded below, but it runs 100 ms later and
		// therefore shows the reloaded value.
		scheduleSummaryUpdate();
		
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				currentMinutes = newVal;	  
				scheduleSummaryUpdate();			
			}
		});

	 	currentMinutes = ReminderUtils.getIntPreference(minutesPrefKey, 0, context);
		// The picker covers every minute from 0 to 59 and wraps, so scrolling past 59 returns to
		// 0.
		minutePicker.setMaxValue(59);
	 	minutePicker.setMinValue(0);
	 	minutePicker.setWrapSelectorWheel(true);
	 	minutePicker.setValue(currentMinutes);

	 	dialogBuilder.setTitle(null);
		dialogBuilder.setPositiveButton(null, null); 
		dialogBuilder.setNegativeButton(null, null);

		yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				minutesChanged = false;
				 if (currentMinutes != minutePicker.getValue()) {
				 	minutesChanged = true;
				 }
				currentMinutes = minutePicker.getValue();
			 	// The minute is written twice: via persistInt under the preference's own key,
			 	// which onSetInitialValue restores, and under minutesPrefKey, which readMinutes
			 	// and the builders read.
			 	persistInt(currentMinutes);	
				ReminderUtils.savePreferenceInt(minutesPrefKey, currentMinutes, context);
				 
				 AppLogger.logInfo(LOG_TAG + "setPositiveButton mCurrentMinutes = " + currentMinutes);

				 // Rewriting and rescheduling run on the thread pool executor rather than the
				 // default serial one, and the dialog stays open until onPostExecute closes it.
				 MinutesAndDayTask task = new MinutesAndDayTask();
				 if (task != null)
				 	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				 
				 ReminderUtils.sendAnalyticsEvent(context, "[MINUTES]", "MINUTES", "" + currentMinutes);  
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Cancel shows a toast and tries an interstitial ad through SettingsActivity,
				// where any failure is only printed, before it cancels the dialog.
				ReminderUtils.showToast(10L, context.getString(android.R.string.cancel), 0, context);
				
				 try {
					 SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();
					 settingsActivity.showInterstitialAd();
				 }  catch (Exception e) {
					 e.printStackTrace();
				 }
								
				if (getDialog() != null)
					getDialog().cancel();

				// Clearing these makes the next opening inflate a fresh dialog view with a new
				// builder.
				dialogBuilder = null;
				mDialogView = null;
			}
		});
							

		// Also reached through the back button because the builder is cancelable; it repeats the
		// no button's ad attempt and cleanup.
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				 try {
					 SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();
					 settingsActivity.showInterstitialAd();
				 }  catch (Exception e) {
					 e.printStackTrace();
				 }
				
			 	 if (dialog != null) {			 	
			 	 	dialog.cancel();
			 	 }

				 dialogBuilder = null;
				 mDialogView = null;
			}
		});

		
		dialogBuilder.setCancelable(true);
		dialogBuilder.setView(mDialogView);
		
		// The dialog only exists after this builder method returns, so getDialog is polled every
		// 10 ms until it appears and the window can then be widened.
		final Handler handler = new Handler(Looper.getMainLooper());	    
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
				if (getDialog() != null) {
		        	setLayoutWidthHeight2();
					handler.removeCallbacks(this);
			    } else {
			        handler.postDelayed(this, 10);
			    }
	        }
	    }, 10);		
	}

	/**
	 * When restoring, the persisted int is read with the minutesPrefKey value as its default, but
	 * makeSummary3 then reloads currentMinutes from minutesPrefKey, so the title uses that stored
	 * value. Otherwise the XML default is cast to Integer, falling back to 0 when the cast fails,
	 * and then persisted.
	 */
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(restoreValue, defaultValue);
		currentMinutes = ReminderUtils.getIntPreference(minutesPrefKey, 0, context);

		if (restoreValue) {
			try {
				currentMinutes = getPersistedInt(currentMinutes);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			AppLogger.logInfo(LOG_TAG + "onSetInitialValue mCurrentMinutes = " + valid);
			
			setSummary(makeSummary3());
			setTitle(makeTitle(currentMinutes));
		} else {
	    	int defaultMinutes = 0;
			try {
				defaultMinutes = (Integer) defaultValue;
			} catch (Exception ex) {
	    		AppLogger.logError(LOG_TAG + "Invalid default Int value: " + defaultValue.toString());
			}
	    	persistInt(defaultMinutes);
	    	currentMinutes = defaultMinutes;	
		}
	}


	/**
	 * Background job started by the yes button. onPreExecute shows a spinner, doInBackground
	 * rewrites and reschedules the alarms, and onPostExecute refreshes the settings screen and
	 * closes the dialog.
	 */
	class MinutesAndDayTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog = null;

		@Override
		protected Void doInBackground(Void... params) {
			return saveMinutesToAlarms(params);
		}

		protected Void saveMinutesToAlarms(Void... params) {
			AppLogger.logInfo(LOG_TAG + "MinutesAndDayTask on doInBackground mCurrentMinutes = " + currentMinutes);
						
			// Covers ids 1 through 24 inclusive; only the minute field of each loaded alarm is
			// changed before it is saved.
			for (int id = 1; id < 25; ++id) {
				Alarm alarm2 = AlarmStore.getAlarm(context.getContentResolver(), id);
				alarm2.minute = currentMinutes;
				AlarmStore.saveAlarm(context, alarm2);
			}

			SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();
			IntervalPreference intervalPreference = settingsActivity.intervalPreference;
			// Rescheduling runs after all 24 saves so it sees the new minutes.
			IntervalPreference.rescheduleIfEnabled(context);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			AppLogger.logInfo(LOG_TAG + "MinutesAndDayTask on PostExecute mCurrentMinutes = " + currentMinutes);
			// Runs on the main thread, so the settings rows are updated directly. The interval row
			// is refreshed only when interval_from_oclock is on.
			if (progressDialog != null)
				progressDialog.cancel();
				
			ReminderUtils.showNotificationDelayed(context, 100);
			
			SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();

	   		SettingsActivity.textOfDefaultPreference.setSummary(SettingsActivity.textOfDefaultPreference.makeSummary());
			settingsActivity.scheduleRefresh(false);
			
			settingsActivity.minutelyPreference.setSummary(makeSummary3());
			settingsActivity.minutelyPreference.setTitle(makeTitle(currentMinutes));

			if (ReminderUtils.getBoolPreference("interval_from_oclock", false, context))
				settingsActivity.intervalPreference.updateSummary();


			try {
				// A failure fetching or formatting the next alarm only skips the toast.
				Alarm alarmNext = ReminderUtils.getNextAlarm(context);
			
				ReminderUtils.showToast(10L, SetAlarm.formatToast(context, alarmNext.time, true), 1, context);  
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Change listeners receive the title text, not the minute number.
			callChangeListener(getTitle());

			minutesChanged = false;
			mDialogView = null;

			try {
				 settingsActivity.showInterstitialAd();
			}  catch (Exception e) {
				 e.printStackTrace();
			}
			
			// The dialog closes here, once saving and rescheduling are done, not when yes is
			// pressed.
			if (getDialog() != null && getDialog().isShowing())
				getDialog().cancel();

			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			AppLogger.logInfo(LOG_TAG + "MinutesAndDayTask on PreExecute mChangedMinutes = " + minutesChanged);
			progressDialog = new ProgressDialog(context) ;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER) ; 
			progressDialog.setMessage( context.getString(R.string.loading_mid_alarm) ) ;
			progressDialog.show();
			super.onPreExecute();
		}
	}

}
