/*
 * Records in the static headsetPlugged flag whether a wired headset is plugged, read from the
 * integer "state" extra. The update runs 10 ms later on the main looper, while goAsync and a wake
 * lock keep the receiver and the device alive.
 */
package com.evtavo.hourlyreminder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;

public class HeadSetReceiver extends BroadcastReceiver {
	public static boolean headsetPlugged = false;

	@ Override 
	public void onReceive(Context context, final Intent intent) 
	{
				final PendingResult pendingResult = goAsync();
				final PowerManager.WakeLock wakeLock = WakeLockHelper.newWakeLock2(context);
				wakeLock.acquire();

        AppLogger.logInfo("[HeadSetReceiver] headSetReceiver()");
		if(intent!=null) 
		{

			AppLogger.logInfo("[HeadSetReceiver] headSetReceiver() state = " + intent.getIntExtra("state", 0));
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() 
			{
				
				@ Override
				public void run() {
					
					 // Only a state of exactly 1 counts as plugged; a missing extra defaults to 0
					 // and clears the flag.
					 if(intent.getIntExtra("state", 0)==1) {
						 headsetPlugged = true;
						 
					 }
					 else {
						 headsetPlugged = false;
						
					 }
					 // Closes the async window and the wake lock opened above, but only after the
					 // flag has been written.
					 pendingResult.finish();
					 wakeLock.release();
				}
			}, 10);		


		}
	}

}
