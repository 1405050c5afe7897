/*
 * Shows the stored alarms in a list and lets the user toggle, edit, delete or add them. onCreate
 * applies the theme, opens a cursor from AlarmStore.queryAlarms, and initViews hands that cursor
 * to an inner CursorAdapter whose bindView builds an Alarm from each row and fills in its time,
 * repeat days, spoken text, feature icons and label. Row clicks and the edit context item pass
 * that Alarm as an extra to SetAlarm. The row switch and the enable context item write through
 * AlarmStore.enableAlarm, and only when turning an alarm on do they also call
 * SetAlarm.scheduleAlarm. The cursor opened in onCreate is closed in onDestroy.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AdManager;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.tools.ToastManager;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.ui.AlarmSettingsActivity;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Calendar;

public class AlarmClock extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Set in onCreate before initViews, and used both by the adapter's newView and by the context
	 * menu header.
	 */
	private LayoutInflater			inflater;
	private ListView				alarmList;
	/**
	 * Owned by this activity: the adapter reads rows from it, and onDestroy closes it.
	 */
	private Cursor					alarmCursor;
	private SharedPreferences		prefs;
	public View						placeholderView	= null;

	private class AlarmListAdapter extends CursorAdapter
	{
		public AlarmListAdapter(Context context,
				Cursor cursor)
		{
			super(context, cursor);
		}

		@Override
		public void bindView(View view,
				Context context,
				Cursor cursor)
		{
			// Declared final so the click listener below keeps this row's alarm even after the row
			// view is recycled and bound to another row.
			final Alarm alarm = new Alarm(cursor);

			// fill in the right half (the on/off toggle)
			View indicator = view.findViewById(R.id.indicator);
		    final SwitchCompat switchView = (SwitchCompat) indicator.findViewById(R.id.clock_onoff);			
			switchView.setChecked(alarm.enabled);
			// A click anywhere on the indicator toggles the switch first and then stores the new
			// checked state. For example, an enabled alarm becomes unchecked, and
			// setAlarmEnabled(false, alarm) only updates the store without scheduling.
			indicator.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					switchView.toggle();
					setAlarmEnabled(switchView.isChecked(), alarm);
				}
			});

			// fill in the left half (the time and days of week)
			final DigitalClock digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);
			// Starts from the current date and time, and only the hour and minute are replaced. An
			// alarm at 7:30 therefore keeps today's date with 07:30.
			Calendar calander = Calendar.getInstance();

			calander.set(Calendar.HOUR_OF_DAY, alarm.hour);
			calander.set(Calendar.MINUTE, alarm.minute);

			digitalClock.setTime(calander);
			
			TextView mTextviewAlarmDays = (TextView) digitalClock.findViewById(R.id.daysOfWeek);
			String daysOfWeekStr = alarm.repeatDays.toDisplayString(AlarmClock.this, false);
			// The days line is hidden both when the string is null and when it is empty, so a
			// non-repeating alarm takes no space.
			if (daysOfWeekStr != null)
			{
				if (daysOfWeekStr.length() != 0)
				{
					mTextviewAlarmDays.setText(daysOfWeekStr);
					mTextviewAlarmDays.setVisibility(View.VISIBLE);
				} 
				else
				{
					mTextviewAlarmDays.setVisibility(View.GONE);
				}
			} 
			else
			{
				mTextviewAlarmDays.setVisibility(View.GONE);
			}
			
			TextView textviewSpeak = (TextView) digitalClock.findViewById(R.id.speakText);
			// equalsIgnoreCase is called on the result directly, so getSpeakText must not return
			// null here; an empty string hides the line.
			String speakText = SetAlarm.getSpeakText(alarm.id, context);
						
			if (speakText.equalsIgnoreCase(""))
			{
				textviewSpeak.setVisibility(View.GONE);
			} 
			else
			{
				textviewSpeak.setVisibility(View.VISIBLE);
				textviewSpeak.setText(speakText);
			}
			
			ImageView alarmSpeakDefaultText = (ImageView) digitalClock.findViewById(R.id.alarm_button_info_speak_default_text);
			ImageView alarmSpeakText = (ImageView) digitalClock.findViewById(R.id.alarm_button_info_speak_text);
			ImageView alarmSpeakChild = (ImageView) digitalClock.findViewById(R.id.alarm_button_info_speak_child);
			ImageView alarmSpeakBell = (ImageView) digitalClock.findViewById(R.id.alarm_button_info_speak_bell);
			ImageView alarmSpeakVib = (ImageView) digitalClock.findViewById(R.id.alarm_button_info_speak_vib);
			
			boolean isSpeakDefaultText = SetAlarm.isSpeakDefaultText(alarm.id, context);
			boolean isSpeakText = !(SetAlarm.getSpeakText(alarm.id, context).equalsIgnoreCase(""));
			boolean isChildCare = SetAlarm.isBabyVoice(alarm.id, context);
			// The bell icon shows whenever any alert value is set, whatever it is.
			boolean isBell = !(alarm.alert == null);
			boolean isVibrate = alarm.vibrate;
						
			if (isSpeakDefaultText)
				alarmSpeakDefaultText.setVisibility(View.VISIBLE);
			else
				alarmSpeakDefaultText.setVisibility(View.GONE);
									
			if (isSpeakText)
				alarmSpeakText.setVisibility(View.VISIBLE);
			else
				alarmSpeakText.setVisibility(View.GONE);
			
			if (isChildCare)
				alarmSpeakChild.setVisibility(View.VISIBLE);
			else
				alarmSpeakChild.setVisibility(View.GONE);
			
			if (isBell)
				alarmSpeakBell.setVisibility(View.VISIBLE);
			else
				alarmSpeakBell.setVisibility(View.GONE);
			
			if (isVibrate)
				alarmSpeakVib.setVisibility(View.VISIBLE);
			else
				alarmSpeakVib.setVisibility(View.GONE);
			
			TextView labelView = (TextView) view.findViewById(R.id.label);
			// As with the days line, a null or empty label hides the view.
			if (alarm.label == null)
				labelView.setVisibility(View.GONE);
			else
			{
				if (alarm.label.length() == 0)
				{
					labelView.setVisibility(View.GONE);
				} 
				else
				{
					labelView.setText(alarm.label);
					labelView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public View newView(Context context,
				Cursor cursor,
				ViewGroup parent)
		{
			// Passing the parent but attachToRoot false lets layout params resolve while leaving
			// it to the ListView to add the row.
			View view = inflater.inflate(R.layout.alarm_time,
					parent, false);
			
			final DigitalClock digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);
			digitalClock.setLive(false);
			
			return view;
		}
	}

	/**
	 * Relies on alarmCursor and inflater being set first, which is why onCreate calls it last but
	 * one.
	 */
	private void initViews()
	{
		setContentView(R.layout.alarm_clock);

		alarmList = (ListView) findViewById(R.id.alarms_list);
		AlarmListAdapter adapter = new AlarmListAdapter(AlarmClock.this, alarmCursor);
		alarmList.setAdapter(adapter);
		alarmList.setVerticalScrollBarEnabled(true);
		alarmList.setOnItemClickListener(this);
		alarmList.setOnCreateContextMenuListener(this);

		View addAlarm = findViewById(R.id.add_alarm);
		TextView addAlarmText = (TextView) findViewById(R.id.add_alarm_text);
		final View addAlarmSettingIcon = findViewById(R.id.add_alarm_setting_icon);
		final FloatingActionButton addAlarmFab = (FloatingActionButton) findViewById(R.id.add_alarm_fab);
		
		ReminderUtils2.setBackgroundCompat(addAlarm, ReminderUtils2.createThemeGradient(this.getApplicationContext(), GradientDrawable.Orientation.RIGHT_LEFT));
		
		// Appends the beta string in parentheses directly after the existing text, with no space
		// in between.
		addAlarmText.setText(addAlarmText.getText().toString() + "(" + this.getApplicationContext().getString(R.string.beta) + ")");
		
		// The add bar, the FAB and the settings icon are each null-checked, so a layout may omit
		// any of them. The bar and the FAB both lead to openSetAlarm.
		if (addAlarm != null)
		{
			addAlarm.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					openSetAlarm();
				}
			});
			
			addAlarm.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{			
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					v.setSelected(hasFocus);
				}
			});		
		}
		
		if (addAlarmFab != null)
		{
			addAlarmFab.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					openSetAlarm();
				}
			});
			
			addAlarmFab.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{			
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					v.setSelected(hasFocus);
				}
			});		
		}
		
		if (addAlarmSettingIcon != null)
		{
			addAlarmSettingIcon.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The icon is flashed before the settings screen opens, so the user sees
					// feedback on the tap.
					ReminderUtils2.flashDeepBackground(addAlarmSettingIcon, getApplicationContext());
					startActivity(new Intent(AlarmClock.this, AlarmSettingsActivity.class));
				}
			});
			
			addAlarmSettingIcon.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{			
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					v.setSelected(hasFocus);
				}
			});	
		}

		View done = findViewById(R.id.done);
		if (done != null)
		{
			done.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AlarmClock.this.finish();
				}
			});
		}
		
		Button settings = (Button) findViewById(R.id.settings);
		if (settings != null)
		{
			settings.setText(getApplicationContext().getString(R.string.common) + " " + getApplicationContext().getString(R.string.settings));
			settings.setVisibility(View.VISIBLE);
			settings.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Launches the alarm settings activity
					startActivity(new Intent(AlarmClock.this, AlarmSettingsActivity.class));
				}
			});
		}

		// The up arrow set here arrives as android.R.id.home in onOptionsItemSelected, which
		// finishes the activity.
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null)
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
		
		// show ads only when neither purchase check unlocks the ad-free mode
		if (!InAppPurchaser.Entitlements.hasNoAds(getApplicationContext())
				&& !InAppPurchaser.Entitlements.hasAll(getApplicationContext()))
		{
			TextView adsText = (TextView) findViewById(R.id.AlarmClockAdsText);
			NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adMobAlarmClockView);
			// The shared static ad view is cleared before a new ad is started, so a view held by
			// an earlier instance is not reused. The ad starts on the container of
			// adMobAlarmClockView, so that view must exist in the layout whenever ads are shown.
			AdManager.alarmClockAdView = null;
			AdManager.startAlarmClockBannerAd2((View) adView.getParent(), adsText);
		}
		else
		{
			((RelativeLayout) findViewById(R.id.alarm_clock_ads_layout)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turning an alarm off only updates the store. Turning one on also schedules it from the
	 * alarm's hour, minute and repeat days.
	 */
	private void setAlarmEnabled(boolean isEnabled, Alarm alarm)
	{
		AlarmStore.enableAlarm(AlarmClock.this, alarm.id, isEnabled);
		if (isEnabled)
			SetAlarm.scheduleAlarm(AlarmClock.this, alarm.hour, alarm.minute, alarm.repeatDays);
	}

	/**
	 * Starting SetAlarm without the alarm extra opens it for a new alarm, unlike the edit paths,
	 * which attach one.
	 */
	private void openSetAlarm()
	{
		startActivity(new Intent(AlarmClock.this, SetAlarm.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.alarm_list_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items return true; unknown ids fall through to the superclass.
		switch (item.getItemId())
		{
		case R.id.menu_item_add_alarm:
			openSetAlarm();
			break;

		case R.id.menu_item_settings:
			startActivity(new Intent(AlarmClock.this, SettingsActivity.class));
			break;

		case android.R.id.home:
			finish();
			break;

		// Finishing after the start replaces this screen with the desk clock instead of stacking
		// it.
		case R.id.menu_item_desk_clock:
			startActivity(new Intent(AlarmClock.this, DeskClock.class));
			finish();
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View view,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		getMenuInflater().inflate(R.menu.context_menu, menu);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// getItem moves the shared cursor to the long-pressed row, and the Alarm is read from that
		// position.
		Cursor c = (Cursor) alarmList.getAdapter().getItem(info.position);
		Alarm alarm = new Alarm(c);
		Calendar calander = Calendar.getInstance();
		calander.set(Calendar.HOUR_OF_DAY, alarm.hour);
		calander.set(Calendar.MINUTE, alarm.minute);
		String time = AlarmStore.formatTime(AlarmClock.this, calander);

		View v = inflater.inflate(R.layout.context_menu_header, null);
		TextView textView = (TextView) v.findViewById(R.id.header_time);
		textView.setText(time);
		textView = (TextView) v.findViewById(R.id.header_label);
		// If the label is null, TextView shows an empty header label.
		textView.setText(alarm.label);
		menu.setHeaderView(v);

		// The menu resource's title is kept for disabled alarms and swapped to the disable text
		// for enabled ones, so the one item works both ways.
		if (alarm.enabled)
		{
			menu.findItem(R.id.enable_alarm).setTitle(R.string.disable_alarm);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter supplies the row id as info.id, and -1 means there is no row id to act on.
		final int id = (int) info.id;
		if (id == -1)
		{
			// The item doesn't support context menus.
			return super.onContextItemSelected(item);
		}
		switch (item.getItemId())
		{
		case R.id.enable_alarm:
		{
			Cursor c = (Cursor) alarmList.getAdapter().getItem(info.position);
			Alarm alarm = new Alarm(c);
			// Flips the stored state. Scheduling happens when the alarm was disabled before the
			// flip, that is, when it is being turned on.
			AlarmStore.enableAlarm(AlarmClock.this, alarm.id, !alarm.enabled);
			if (!alarm.enabled)
				SetAlarm.scheduleAlarm(AlarmClock.this, alarm.hour, alarm.minute, alarm.repeatDays);
			break;
		}

		case R.id.delete_alarm:
		{
			// Confirm that the alarm will be deleted.
			new AlertDialog.Builder(this).setTitle(getString(R.string.delete_alarm))
					.setMessage(getString(R.string.delete_alarm_confirm))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int which)
						{
							// Deletion runs only on OK, using the row id captured as final above;
							// Cancel dismisses the dialog without changes.
							AlarmStore.delete(AlarmClock.this, id);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			break;
		}

		case R.id.edit_alarm:
		{
			Cursor c = (Cursor) alarmList.getAdapter().getItem(info.position);
			Alarm alarm = new Alarm(c);
			Intent intent = new Intent(AlarmClock.this, SetAlarm.class);
			intent.putExtra("com.evtavo.hourlyreminder.intent.extra.alarm", alarm);
			startActivity(intent);
			break;
		}
		
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent,
			View v,
			int pos,
			long id)
	{
		// Same path as the edit context item: the tapped row is read into an Alarm and passed to
		// SetAlarm for editing.
		Cursor c = (Cursor) alarmList.getAdapter().getItem(pos);
		Alarm alarm = new Alarm(c);
		Intent intent = new Intent(AlarmClock.this, SetAlarm.class);
		intent.putExtra("com.evtavo.hourlyreminder.intent.extra.alarm", alarm);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// The theme is applied right after super.onCreate and before setContentView runs in
		// initViews.
		ReminderUtils2.applyThemeToActivity(this);

		inflater = LayoutInflater.from(this);
		prefs = getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
		// The query must run before initViews, because the adapter is built on this cursor.
		alarmCursor = AlarmStore.queryAlarms(getContentResolver());
		initViews();
		ReminderUtils.sendScreenView("[Alarm Clock] ", getApplicationContext());
	}

	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
		ToastManager.cancelToast();
		// Guarded in case the query in onCreate returned no cursor.
		if (alarmCursor != null)
			alarmCursor.close();

		// Any exception from the interstitial call is caught and printed, so the rest of the
		// teardown still runs.
		try
		{
			ReminderUtils.getSettingsActivity().showInterstitialAd();
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Clears the shared text-to-speech reference held in SpeakingTts when this screen is
		// destroyed.
		SpeakingTts.tts = null;
	}
}
