package com.evtavo.hourlyreminder.alarm;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;

/**
 * Variant of the full-screen alert that, once the screen turns off, waits for the keyguard to
 * engage before handing over to AlarmAlertFullScreen.
 */
public class AlarmAlert extends AlarmAlertFullScreen
{
	/**
	 * Receives screen off events and polls the keyguard to see if it's time to shutdown
	 * ourselves.
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			AlarmAlert.this.handleKeyguardState(km);
		}
	};
	
	/**
	 * Receives a message on the handler and polls the keyguard to see if it's time to shutdown
	 * ourselves.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Delayed polls carry the KeyguardManager in msg.obj, set when the message is posted
			// with what 0.
			AlarmAlert.this.handleKeyguardState((KeyguardManager) msg.obj);
		}
	};
	
	/**
	 * The maximum number of times we are willing to attempt to check the keyguard
	 * status.
	 */
	private final int maxKeyguardChecks = 5;
	
	/**
	 * The number of times we have checked the keyguard status
	 */
	private int failedKeyguardChecks;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.alarm_alert;
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		findViewById(R.id.topPanel).setVisibility(View.GONE);
		
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}
	
	/**
	 * Either reposts a poll 500 ms later or launches the full-screen alert and finishes, so only
	 * one alert activity stays up.
	 */
	private void handleKeyguardState(KeyguardManager km)
	{
		// while the keyguard is not engaged yet, poll again rather than launching
		// the full screen alarm activity
		if (!km.inKeyguardRestrictedInputMode() && canRetryKeyguardCheck())
		{
			// delay to allow screen states to settle down before polling
			// again
			handler.sendMessageDelayed(handler.obtainMessage(0, km), 500);
		}
		else
		{
			// keyguard is engaged or we have no more retries, go ahead and launch the full screen activity
			Intent sendIntent = new Intent(this, AlarmAlertFullScreen.class);
			sendIntent.putExtra("com.evtavo.hourlyreminder.intent.extra.alarm", alarm);
			sendIntent.putExtra("screen_off", true);
			startActivity(sendIntent);
			finish();
		}
	}
	
	/**
	 * Keep track of whether we have hit the maximum number of keyguard status
	 * checks.
	 * 
	 * @return whether we should check for the keyguard status again.
	 */
	private boolean canRetryKeyguardCheck()
	{
		boolean doRetry = true;
		
		// Post-increment: with a limit of 5, calls seeing counts 0 through 4 return true and the
		// sixth call returns false.
		if (failedKeyguardChecks++ >= maxKeyguardChecks)
		{
			AppLogger.logError("Tried to read keyguard status too many times, bailing...");
			doRetry = false;
		}
		
		return doRetry;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with the registration in onCreate; removing what-0 messages stops a pending poll
		// from launching an activity after destroy.
		unregisterReceiver(screenOffReceiver);
		handler.removeMessages(0);
	}
}
