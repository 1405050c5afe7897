/*
 * Runs after the app package is replaced and carries the older settings into the current
 * preference layout. When SettingsActivity.isFirstEnter is set and the app is on, it re-enables
 * the stored hourly alarms from the saved hour list. It also copies settings into key_setting_
 * preferences and picks a default hourly ringtone if none is stored. Every PACKAGE_REPLACED
 * broadcast then shows the notification after a 300 ms delay, while other actions are only logged.
 */
package com.evtavo.hourlyreminder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

public class  PackageReceiver extends BroadcastReceiver {
	public PackageReceiver() {

	}

	@ Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		AppLogger.logError("PackageReceiver onReceive() action = " + action);
		if(action.equals("android.intent.action.PACKAGE_REPLACED")) {
			if(SettingsActivity.isFirstEnter == true) {
				if(ReminderUtils.isAppOn(context)) {
					// Alarm ids 1 to 24 map to hours 0 to 23, so alarm i is checked against hour i
					// - 1; for example, alarm 9 is checked against hour 8.
					for (int i = 1; i < 25; i++) {
						Alarm newAlarm = AlarmStore.getAlarm(context.getApplicationContext().getContentResolver(), i);
						// Every loaded alarm gets the current minute setting, but only alarms for
						// enabled hours are saved, so the others stay as stored.
						newAlarm.minute = MinutelyPreference.readMinutes(context.getApplicationContext());

						if (isHourEnabled(i - 1, context)) {

							newAlarm.enabled = true;
							AlarmStore.saveAlarm(context.getApplicationContext(), newAlarm);
						}
					}
					movePrefToDrawer2(context);
					migrateRingtonePref(context);
				}
			}

			ReminderUtils.showNotificationDelayed(context, 300);

		}
		else {
			AppLogger.logDebug("PackageReceiver action else = " + action);
		}
	}

	/**
	 * Fills newHoursList slot by slot from a comma-separated list; any entry other than true or
	 * false, in any letter case, becomes false. A list shorter than the array leaves the remaining
	 * slots at their default false. A list longer than the array throws when it runs past the end.
	 */
	private void parseBooleanList(
			String string, boolean[] newHoursList) {
		
		String[] multiArr = string.split(",");
		for (int i = 0; i < multiArr.length; i++) {
			
			if (multiArr[i].equalsIgnoreCase("false"))
				newHoursList[i] = false;
			else if (multiArr[i].equalsIgnoreCase("true"))
				newHoursList[i] = true;
			else
				newHoursList[i] = false;
			
		}
		
		
	}

	private boolean isHourEnabled(int hour, Context context) {
		// The default has 24 entries; its trailing comma adds no empty entry, because String.split
		// drops trailing empty strings.
		String hours = ReminderUtils.getStringPreferenceOr("key_my_use_time_set", "false,false,false,false,false,false,false,false,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,false,", context);
		boolean[] newHoursList = new boolean[24];
		parseBooleanList(hours, newHoursList);
		return newHoursList[hour];
	}


	private void movePrefToDrawer2(Context context) {

		AppLogger.logInfo("[PackageReceiver] movePrefToDrawer() 1 ");
		// Runs only while is_first_enter_app is true or unset; each value read through a
		// ReminderUtils getter is rewritten under its key_setting_ name.
		if(ReminderUtils.getBoolPreference("is_first_enter_app", true, context)) {

			AppLogger.logInfo("[PackageReceiver] movePrefToDrawer() 2 ");


			ReminderUtils.savePreferenceBool("key_setting_speak_time", ReminderUtils.isSpeakTime(context), context);
			ReminderUtils.savePreferenceBool("key_setting_am_pm", ReminderUtils.isAmPmMode(context), context);
			ReminderUtils.savePreferenceBool("key_setting_24_clock", ReminderUtils.is24ClockMode(context), context);
			ReminderUtils.savePreferenceBool("key_setting_noti_bar", ReminderUtils.isSpeakMode(context), context);
			ReminderUtils.savePreferenceBool("key_setting_noti_bar_led", ReminderUtils.isNotiLedMode(context), context);

			ReminderUtils.savePreferenceBool("key_setting_vibration", ReminderUtils.isVibOnMode(context), context);
			ReminderUtils.savePreferenceBool("key_setting_vib_mode_speak", ReminderUtils.isVibModeSpeak(context), context);
			ReminderUtils.savePreferenceBool("key_setting_silence_mode_speak", ReminderUtils.isSilentModeSpeak(context), context);

			ReminderUtils.savePreferenceBool("key_setting_in_call", ReminderUtils.isInCallMode(context), context);

			ReminderUtils.savePreferenceBool("key_setting_hourly_text", ReminderUtils.isSpeakHourlyTextEnabled(context), context);
		}
	}
	
	private void  migrateRingtonePref (Context context) {
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_ALL);
		CharSequence[] tuneTitles = new CharSequence[1];

		String path = ReminderUtils.getStringPreferenceOr("alert_for_hourly_uri", "", context);
		// An already stored ringtone URI is kept as it is and only logged.
		if(!path.equals("")) {

			AppLogger.logDebug("[PackageReceiver] Old RingTone path = " + path);

		}
		else {
			// With no stored URI, the first row of the ringtone cursor over all types becomes the
			// default: its index is saved as 0 and its title under both title keys.
			Cursor cursor = manager.getCursor();
			if (cursor != null && cursor.moveToFirst()) {

				Uri pathUri = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX));
				long rowId = cursor.getLong(RingtoneManager.URI_COLUMN_INDEX);
				tuneTitles[0] =  cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
				int rowId2 = cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
				// The saved URI is the cursor's base URI followed by "/" and the row id; for
				// example, id 5 gives the base URI plus "/5".
				String newUri = pathUri + "/" + rowId2;

				String key = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
				ReminderUtils.savePreferenceInt("alert_for_hourly_index", 0, context);
				ReminderUtils.savePreferenceString("alert_for_hourly_title", key, context);
				ReminderUtils.savePreferenceString("alert_old_for_hourly_title", key, context);
				ReminderUtils.savePreferenceString("alert_for_hourly_uri", newUri != null ? newUri.toString() : "", context);


			}
			
			
		}
		

	}
}
