/*
 * Handles the speech, bell and whole-app on/off buttons, each arriving as its own broadcast
 * action. onReceive keeps the receiver alive with goAsync and a wake lock, then after 100 ms runs
 * handleIntent2 on the main looper. handleIntent2 flips the chosen setting through ReminderUtils
 * and ReminderUtils2, then redraws the medium widget at once and the small one 500 ms later.
 */
package com.evtavo.hourlyreminder.receiver;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;

public class NotificationReceiver extends BroadcastReceiver {

	private ProgressDialog progressDialog = null;
	public static Context appContext = null;
	public static String logTag = "[NotificationReceiver ]";

	public NotificationReceiver () {
	}
	public NotificationReceiver (Context context) {
		AppLogger.logError(logTag + "NotificationReceiver ");
		appContext = context;
	}

	

	

	@Override
	public void onReceive(final Context context, final Intent intent) {

		AppLogger.logError(logTag + "NotificationReceiver onReceive()");
		// The static appContext set here is the one handleIntent2 later passes to both widget
		// updates.
		appContext = context;
		final PendingResult pendingResult = goAsync();
		final PowerManager.WakeLock wakeLock = WakeLockHelper.newWakeLock2(context);
		wakeLock.acquire();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() 
		{
			
			@ Override
			public void run() {
				
				handleIntent2(context.getApplicationContext(), intent);
				pendingResult.finish();
				wakeLock.release();
			}
		}, 100);

	}

	private void handleIntent2(Context context, Intent intent) {
		WakeLockHelper.acquireWakeLock(context);
		SettingsActivity.adDismissed = true;
		AppLogger.logError(logTag + "NotificationReceiver handleIntent() intent.getAction() = " + intent.getAction());
		// Read once before any change, so every branch below decides on the state the user saw
		// when pressing.
		boolean isOn  = ReminderUtils.isAppOn(context);
		if(intent.getAction().equalsIgnoreCase("com.evtavo.hourlyreminder_pro.on_off_speaking_action")) {

			ReminderUtils.doVibTwice2(context);
			boolean isHourSpeak = ReminderUtils.isSpeakDefaultTextEnabled(context);
			boolean isHourlySpeak = ReminderUtils.isSpeakHourlyTextEnabled(context);
			boolean isTimeSpeak = ReminderUtils.isSpeakTime(context);
			// When the app is off, pressing speech turns the app and all speech on rather than
			// toggling speech alone; setAppOnOff receives the state read before the change.
			if(!isOn) {
				ReminderUtils.saveAppOnOff(context, true);
				ReminderUtils2.setSpeakAllOn(context);
				ReminderUtils2.setAppOnOff(isOn, context);
				
			}
			else {
				
				// If any of the three speech kinds is on, all three are turned off; only when all
				// three are off are they all turned on.
				if((isHourSpeak || isHourlySpeak || isTimeSpeak)) {
					ReminderUtils2.setSpeakAllOff(context);	
				}
				else {
					ReminderUtils2.setSpeakAllOn(context);
				}
				ReminderUtils2.refreshAppState(context, true);
			}
			
		} // Hourly speech on/off button for all text on every hour
		else if(intent.getAction().equalsIgnoreCase("com.evtavo.hourlyreminder_pro.on_off_bell_action")) {
			ReminderUtils.doVibTwice2(context);

			boolean isBellOn = ReminderUtils.isBellEnabled(context);
			if(!isOn) {
				ReminderUtils.doVibTwice2(context);
				ReminderUtils.saveAppOnOff(context, true);
				ReminderUtils2.setAlertOn(context);
				ReminderUtils2.setAppOnOff(isOn, context);
				
			}
			else {
				// Stores the inverse of the current bell setting, and the alert is switched to
				// match: a bell that was on gives alert off, and the reverse.
				ReminderUtils.setBell(context, !isBellOn);

				if(isBellOn) {
					ReminderUtils2.setAlertOff(context);
				}
				else {
					ReminderUtils2.setAlertOn(context);
				}
				ReminderUtils2.refreshAppState(context, true); 
			}
			
		} // Hourly bell on/off button for all text on every hour
		else if(intent.getAction().equalsIgnoreCase("com.evtavo.hourlyreminder_pro.on_off_app_action")) {

			// The vibration pattern tells the user which way the app is switching; setAppOnOff
			// again gets the state from before the press.
			if(isOn) {
				ReminderUtils.doVibAppOff2(context);
				
			}
			else {
				ReminderUtils.doVibHourly2(context);
			}
			ReminderUtils2.setAppOnOff(isOn, context);
		} // On Off button all text on every hour
		
		ReminderUtils2.updateWidgetMedium(appContext);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() 
		{
			
			@ Override
			public void run() {
				ReminderUtils2.updateWidgetSmall(appContext);
				handler.removeCallbacks(this);
			}
		}, 500);		

	}

}
