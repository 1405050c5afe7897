/*
 * Plays one hourly or alarm announcement: an optional bell, then, after a configured delay, text
 * through the shared TextToSpeech engine, spoken again after each completion until a repeat count
 * runs out. Progress is shown in a notification, and play or pause icons are updated on settings
 * screens and widgets. The engine, speakText, from, the repeat counters, the handlers, the bell
 * player and the notification objects are static, so each new instance takes over what the
 * previous one left running. The constructor saves stream volumes, loads the repeat count and
 * either creates the engine, whose onInit calls prepareSpeakWord2, or calls prepareSpeakWord2
 * directly. prepareSpeakWord2 shows the notification, starts the bell, posts speakWhenReady and
 * starts RepeatCounter; speak2 calls the engine, and onDone leads through onSpeakDone to
 * continueRepeat, which either posts the next speak2 or ends through doStop2, which cancels the
 * notification and restores the saved volumes.
 */
package com.evtavo.hourlyreminder.wakelock;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmAlertFullScreen;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatIntervalPreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;
import com.evtavo.hourlyreminder.tools.AnalyticsApplication;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.BellMediaPlayer;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.AlarmSettingsActivity;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_large;
import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_medium;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Locale;

public class SpeakingTts
{
	/**
	 * One engine shared by every instance. shutdownTts releases it and sets it to null so the next
	 * constructor builds a new one, while a non-null engine is reused and only has the progress
	 * listener attached again.
	 */
	public static TextToSpeech tts = null;

	public float fadeLevel = 0;

	private boolean speakRequested = false;
	private boolean speakStopped = false;
	public boolean speakEnabled = false;
	public boolean showPrefix = false;
	/**
	 * Set true by a successful onInit and false by a failed one; speakWhenReady speaks at once
	 * when it is true and otherwise starts WaitAndSpeakTask to poll for it.
	 */
	public static boolean readyForTts = false;
	/**
	 * Text of the current announcement, set by prepareSpeakWord2 and read unchanged by every
	 * repeat, by the waiting task and by the analytics calls.
	 */
	public static String speakText = "";
	/**
	 * Value passed to the newest constructor. The values 11, 100, 101 and -3 pick different text
	 * builders, buttons to update, stop paths and analytics labels, and 12 makes the constructor
	 * skip volume, repeat and engine setup.
	 */
	public static int from = -1;
	public boolean silent = false;
	public boolean alwaysSpeak = false;
	public boolean vibrateFlag = false;
	public boolean muted = false;
	public int resultOfSpeak = -1;
	private boolean speakStarted = false;
	public static Locale locale = null;
	public static boolean paused = false;
	public static boolean repeatFinished = false;
	private static int repeatCount = 0;
	/**
	 * Remaining repeats of the current announcement: loaded by initRepeatCount and again by
	 * RepeatCounter.onPreExecute, decremented by continueRepeat after each utterance, and set to 0
	 * by stopSpeaking through resetTempRepeat.
	 */
	public static int tempRepeatCount = repeatCount;
	private static boolean firstFinished = false;
	public static Context appContext;
	public static boolean stopped = false;
	/**
	 * Called by the engine when construction finishes. On success it applies the TTS locale and
	 * starts the first announcement, and in both outcomes it attaches progressListener so
	 * utterance callbacks arrive.
	 */
	public TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener()
	{
		@SuppressLint("NewApi")
		@Override
		public void onInit(int status)
		{
			if (status == TextToSpeech.SUCCESS)
			{
				try
				{
					if (tts != null)
					{
						// setLanguage reports an unsupported locale through its return code rather
						// than by throwing, so the result is only logged and the flow below goes
						// on either way.
						int result = tts.setLanguage(ReminderUtils2.getTtsLocale(appContext));
						AppLogger.logInfo("[Speaking] setLanguage result=" + result);
					}
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}

				readyForTts = true;
				AppLogger.logInfo("[Speaking] onInit SUCCESS mReadyForTts = " + readyForTts);
				// readyForTts is set first, so the speakWhenReady call that prepareSpeakWord2
				// posts finds the engine ready and speaks directly instead of starting the waiting
				// task.
				prepareSpeakWord2();
				setRepeatFinished(false);
			}
			else
			{
				readyForTts = false;
				AppLogger.logError("[Speaking] ***************************************************************");
				AppLogger.logError("[Speaking] onInit Could not initialize TextToSpeech. status = " + status);
				AppLogger.logError("[Speaking] ***************************************************************");
			}

			// Runs after both branches, so even a failed engine gets the listener; initTtsListener
			// does the same for an engine reused from an earlier instance.
			if (tts != null)
				tts.setOnUtteranceProgressListener(progressListener);
		}
	};
	public static boolean busy = false;
	/**
	 * Handler that posts the next repeat of speech; stopSpeaking clears its pending callbacks and
	 * sets it to null so no repeat follows a stop.
	 */
	public static Handler repeatHandler = null;
	public static Handler imageHandler = null;
	public static Runnable imageRunnable = null;
	/**
	 * Stream levels captured in the constructor by setOriginalVolume (music stream) and
	 * setOriginalBellVolume (alarm stream), and written back by restoreHourlyVolume.
	 */
	public static int originalVolume = 0;
	public static int originalBellVolume = 0;
	/**
	 * Bell level that playBell checks; the bell plays only when it is above 0. setHourlyVolume2
	 * replaces it with the notification volume outside a call, and restoreHourlyVolume can reset
	 * it to the saved alarm-stream level.
	 */
	static int bellVolume = 2;
	private static int speechDelayMs = 1000;
	public static boolean receiverRegistered = false;
	/**
	 * Holds the delayed runnable that calls speakWhenReady after the speaking delay; kept static
	 * so stopSpeaking can remove it before it fires.
	 */
	static Handler delayHandler = null;
	static Runnable delayRunnable = null;
	public static BroadcastReceiver notificationReceiver = null;
	public static BellMediaPlayer mediaPlayer = null;
	/**
	 * Replaced in showBellNotification2 by the next alert hour, so the notification posted by
	 * RepeatCounter and the one cancelled later share that id.
	 */
	public static int notificationId = 30011;
	static NotificationCompat.Builder notificationBuilder = null;
	public static NotificationManager notificationManager = null;
	static int progressValue = 0;
	public static int bellRequestId = 99997;
	/**
	 * The running progress task. stopSpeaking, shutdownTts and stopBellPlayer cancel it, and it
	 * sets this reference to null itself when it finishes or is cancelled.
	 */
	public static RepeatCounter repeatCounter = null;
	Alarm alarm;
	private final int initialFlag = 1;

	/**
	 * Parameters for the HashMap-based speak call. onSpeakDone clears them and sets the map to
	 * null, so speak2 rebuilds them before each utterance.
	 */
	private HashMap<String, String> speakParams = new HashMap<String, String>();
	public int alarmType = -2;
	public int noneFrom = -3;
	/**
	 * Debounce flag for prepareSpeakWord2. It is cleared 500 ms after being set, and also by
	 * onSpeakDone and onError.
	 */
	public boolean preparing = false;
	AsyncTask speakTask;
	private TelephonyManager telephony;
	private int callState;
	private PhoneStateListener phoneListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			if (state != TelephonyManager.CALL_STATE_IDLE && state != callState)
			{
			}
		}
	};

	private final int retryCount = 1;

	/**
	 * Stores from and the context statically and keeps a TelephonyManager that setHourlyVolume2
	 * asks for the call state. Unless from is 11 it registers the headset and Bluetooth receivers,
	 * and it cuts off any utterance still playing. For any from other than 12 it saves the current
	 * stream volumes, loads the repeat count, and then either creates the engine, which starts the
	 * announcement from onInit, or reuses the existing engine and starts the announcement here.
	 */
	public SpeakingTts(Context context, int from)
	{
		AppLogger.logError("[Speaking] ****************************** SpeakingTTS mFrom = " + from + " ***************************************");
		SpeakingTts.from = from;
		appContext = context;
		stopped = false;

		telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		callState = telephony.getCallState();

		if (SpeakingTts.from != 11)
		{
			ReminderUtils.registerHeadSetReceiver(appContext.getApplicationContext());
			ReminderUtils.registerBlueToothReceiver(appContext.getApplicationContext());
		}

		boolean source = false;

		// An utterance from an earlier instance is stopped before the new one starts; when from is
		// 11 a toast is shown after such a stop.
		if (tts != null && tts.isSpeaking())
		{
			try
			{
				AppLogger.logError("[Speaking] SettingsActivity.mPreview.mSpeakingTts.mTts.top");
				tts.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			source = true;
		}

		if (SpeakingTts.from == 11 && source)
		{
			ReminderUtils.showToast(100, appContext.getString(R.string.listen_preview_playing), Toast.LENGTH_SHORT, appContext);
		}

		if (SpeakingTts.from != 12)
		{
			// The original levels must be read before initRepeatCount, because it ends in
			// setHourlyVolume2, which sets both the speak and the bell streams.
			setOriginalVolume();
			setOriginalBellVolume();
			initRepeatCount();

			try
			{
				// Init text to speech
				if (tts == null)
				{
					tts = new TextToSpeech(appContext, initListener);
				}
				else
				{
					initTtsListener();
					prepareSpeakWord2();
				}
			}
			catch (ExceptionInInitializerError e)
			{
				e.printStackTrace();
			}

			AppLogger.logError("[Speaking] **********************************************************************************************************");
		}
	}

	/**
	 * Reads the integer speed and pitch settings and scales each by 0.1 for the engine: the
	 * default 10 gives 1.0, and a stored 15 gives 1.5. Alarm settings are used while an alarm is
	 * running, hourly settings otherwise.
	 */
	private void applyTtsSettings()
	{
		int speechRate = getSpeedPref();
		float rate = (float) (speechRate * 0.1);
		AppLogger.logInfo("[Speaking] ttsSetting() speechRate = " + speechRate + " rate = " + rate);

		setSpeechRate(rate);

		int speechPitch = getPitchPref();
		rate = (float) (speechPitch * 0.1);
		AppLogger.logInfo("[Speaking] ttsSetting() speechPitch = " + speechPitch + " rate = " + rate);

		setPitch(rate);
	}

	/**
	 * Does nothing unless prepareSpeakWord2 has set speakRequested. With the engine ready it
	 * speaks speakText at once on the calling thread; otherwise the wait is handed to a background
	 * WaitAndSpeakTask so the main thread is not held.
	 */
	private void speakWhenReady()
	{
		if (speakRequested)
		{
			// Wait in the background until the TTS engine signals that it is ready.
			if (!readyForTts)
			{
				WaitAndSpeakTask waitTask = new WaitAndSpeakTask();
				if (waitTask != null)
				{
					waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else
			{
				AppLogger.logInfo("[Speaking] prepareSpeakWord() No Thread");
				speak2(speakText);
			}
		}
	}

	/**
	 * Static so other code can adjust the shared engine; ignored while no engine exists.
	 */
	public static void setSpeechRate(float rate)
	{
		if (tts != null)
		{
			try
			{
				tts.setSpeechRate(rate);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors the play state onto the header button of SettingsActivity. Either play icon turns it
	 * into the white play arrow and sets the fab tag to false; the system pause icon becomes the
	 * white pause icon; any other resource is shown as given.
	 */
	public static void updateImage(int resource)
	{
		if (resource != android.R.drawable.ic_media_play && resource != R.drawable.ic_play_arrow_white_24dp)
		{
			if (resource == android.R.drawable.ic_media_pause || resource == R.drawable.ic_play_arrow_white_24dp)
			{
				if (SettingsActivity.headerImageButton != null)
				{
					SettingsActivity.headerImageButton.setImageResource(R.drawable.ic_pause_white_24dp);
				}
			}
			else if (SettingsActivity.headerImageButton != null)
			{
				SettingsActivity.headerImageButton.setImageResource(resource);
			}
		}
		else if (SettingsActivity.headerImageButton != null && SettingsActivity.fab != null)
		{
			SettingsActivity.headerImageButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
			SettingsActivity.fab.setTag(new Boolean(false));
		}
	}

	/**
	 * Stops the bell, the speech and audio focus at once, but cancels the notification only after
	 * the given delay on the main thread; doStop2 passes 1000 ms.
	 */
	public static void cancelBellNotification2(long delay)
	{
		AppLogger.logInfo("[Speaking] cancelBellNotification()");
		stopBellPlayer();
		stopSpeaking(appContext);
		AlarmKlaxon.abandonAudioFocus(appContext);

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (notificationManager != null)
					{
						AppLogger.logError("[Speaking] cancelBellNotification() REAL CANCEL!!");
						notificationManager.cancel(notificationId);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				handler.removeCallbacks(this);
			}
		}, delay);
	}

	/**
	 * Changes a play or pause icon after the given delay on the main thread, which lets callers on
	 * engine or task threads update views. The target follows from: 100 uses the hourly-text play
	 * button, 101 the default-text fab, -3 changes nothing, and any other value sets the settings
	 * fab and the header through updateImage. Each call replaces the static handler and runnable.
	 */
	public static void scheduleImageChange(final long duration, final int iconRes)
	{
		imageHandler = new Handler(Looper.getMainLooper());
		imageRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				AppLogger.logInfo("[Speaking] setChangeImageHandler mFrom = " + from);
				if (iconRes == android.R.drawable.ic_media_play)
					AppLogger.logInfo("[Speaking] setChangeImageHandler ic_media_play");
				else if (iconRes == android.R.drawable.ic_media_pause)
					AppLogger.logInfo("[Speaking] setChangeImageHandler ic_media_pause");

				if (from == 100)
				{
					if (TextOfHourlyPreference.playButton != null)
						TextOfHourlyPreference.playButton.setImageResource(iconRes);
				}
				else if (from == 101)
				{
					if (TextOfDefaultPreference.speakFab != null)
						TextOfDefaultPreference.speakFab.setImageResource(iconRes);
				}
				else if (from != -3)
				{
					if (SettingsActivity.fab != null)
						SettingsActivity.fab.setImageResource(iconRes);
					updateImage(iconRes);
				}
			}
		};
		if (imageHandler != null)
			imageHandler.postDelayed(imageRunnable, duration);
	}

	/**
	 * Stops the spoken part: shows the play icon, zeroes tempRepeatCount so a later continueRepeat
	 * takes its finishing branch, cancels RepeatCounter, stops the engine, drops pending repeat
	 * and delayed-speak callbacks, closes any preview and restores volumes. stopped is set in
	 * finally, so it holds even when a step throws; with no engine nothing happens at all.
	 */
	public static void stopSpeaking(Context context)
	{
		if (tts != null)
		{
			AppLogger.logInfo("[Speaking] stopSpeakingTTS real stop");

			try
			{
				if (from == 100)
					scheduleImageChange(100, R.drawable.ic_play_arrow_white_24dp);
				else
					scheduleImageChange(100, android.R.drawable.ic_media_play);

				resetTempRepeat();
				if (repeatCounter != null)
					repeatCounter.cancel(true);

				if (tts.isSpeaking())
					tts.stop();

				if (repeatHandler != null)
					repeatHandler.removeCallbacksAndMessages(null);
				repeatHandler = null;

				if (delayHandler != null)
				{
					delayHandler.removeCallbacks(delayRunnable);
					delayHandler = null;
					delayRunnable = null;
				}
				// A preview dialog or preview runnable kept in ReminderUtils2 is cancelled as
				// well, so a stop also ends a preview.
				if (ReminderUtils2.previewDialog != null || ReminderUtils2.previewHandler != null)
				{
					if (ReminderUtils2.previewDialog != null)
						ReminderUtils2.previewDialog.cancel();
					if (ReminderUtils2.previewHandler != null && ReminderUtils2.previewRunnable != null)
						ReminderUtils2.previewHandler.removeCallbacks(ReminderUtils2.previewRunnable);

					ReminderUtils2.previewHandler = null;
					ReminderUtils2.previewRunnable = null;
				}

				restoreHourlyVolume(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				stopped = true;
			}
		}
	}

	/**
	 * Sends the action to the medium widget at once by wrapping an explicit broadcast in a
	 * one-shot PendingIntent; a cancelled intent is only logged. sendLargeWidgetBroadcast does the
	 * same for the large widget.
	 */
	public static void sendWidgetBroadcast(String what)
	{
		AppLogger.logInfo("[Speaking] sendBroadCastWidget() what = " + what);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
		}

		Intent intent = new Intent(appContext.getApplicationContext(), WidgetHourlyPro_medium.class);
		intent.setAction(what);
		PendingIntent pi = PendingIntent.getBroadcast(appContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
		try
		{
			pi.send();
		}
		catch (PendingIntent.CanceledException e)
		{
			AppLogger.logError("[Speaking] PendingIntent: " + e.getMessage());
		}
	}

	public static void setPaused(boolean paused)
	{
		SpeakingTts.paused = paused;
	}

	public static boolean isPaused()
	{
		return paused;
	}

	/**
	 * Returns true when anything would be spoken: time announcement on, a front or back message
	 * set, or hourly text enabled with a non-empty sentence. For who 11 the sentence is the
	 * real-time hourly text, otherwise the text for the next alarm; fadeOutOrStop forces a
	 * fade-out when this returns false.
	 */
	public static boolean hasSpeakSentence(int who, Context context)
	{
		boolean result = true;
		String speakSentence;

		if (who == 11)
			speakSentence = ReminderUtils.getRealTimeHourlyText(context);
		else
			speakSentence = ReminderUtils.getNextAlertHourlyText2(context, ReminderUtils.getNextAlarm(context));

		if (ReminderUtils.isSpeakTime(context) ||
			!ReminderUtils.getFrontMessage(context).equalsIgnoreCase("") ||
			!ReminderUtils.getBackMessage(context).equalsIgnoreCase("") ||
			(ReminderUtils.isSpeakHourlyTextEnabled(context) && !speakSentence.equalsIgnoreCase("")))
		{
			result = true;
		}
		else
		{
			result = false;
			AppLogger.logError("[Speaking] NO SPEAK SENTENCE!!");
		}

		return result;
	}

	/**
	 * Releases the shared engine, cancels RepeatCounter, restores volumes and unregisters the
	 * headset and Bluetooth receivers. tts and stopped are set in finally, so the next constructor
	 * creates a fresh engine even if a step failed.
	 */
	public static void shutdownTts()
	{
		if (tts != null)
		{
			try
			{
				if (repeatCounter != null)
					repeatCounter.cancel(true);
				tts.shutdown();
				restoreHourlyVolume(appContext);
				ReminderUtils.unregisterHeadSetReceiver(appContext.getApplicationContext());
				ReminderUtils.unregisterBlueToothReceiver(appContext.getApplicationContext());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				tts = null;
				stopped = true;
			}
		}
	}

	public static void setPitch(float rate)
	{
		if (tts != null)
		{
			try
			{
				tts.setPitch(rate);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the speech level only when the app does not use system volume. With a headset or
	 * Bluetooth device connected and the headset-speaker setting on, the alarm stream is set;
	 * otherwise the stream in ReminderUtils.speakVibrateMode. Passing 0 as flags shows no volume
	 * panel.
	 */
	public static void setVolume(int volume)
	{
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		boolean isSystemVolumeChecked = ReminderUtils.isSystemVolumeEnabled(appContext);
		if (!isSystemVolumeChecked)
		{
			boolean isUseHeadSetSpeakerChecked = ReminderUtils.getDefaultBoolPreference("key_settings_headset_speaker", false, appContext);
			boolean isHeadSetIn = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;
			AppLogger.logInfo("[Speaking] setVolume = " + volume + " isHeadSetIn = " + isHeadSetIn);

			if (isHeadSetIn && isUseHeadSetSpeakerChecked)
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
			else
				audioManager.setStreamVolume(ReminderUtils.speakVibrateMode, volume, 0);
		}
	}

	/**
	 * Writes the saved levels back unless music control value 3 is active while audio focus is
	 * ducked, in which case volumes are left alone. With system volume in use nothing is written
	 * either, matching setVolume and setBellVolume, which skip in that mode.
	 */
	public static void restoreHourlyVolume(Context context)
	{
		AppLogger.logInfo("[Speaking] setHourlyVolumeRestore() AlarmKlaxon.mIsAudioFocusDuckingNow = " + AlarmKlaxon.isAudioFocusDuckingNow);
		int controlValue = MusicControlPreference.getMusicControlValue2(context);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (controlValue == 3 && AlarmKlaxon.isAudioFocusDuckingNow)
		{
			AppLogger.logError("[Speaking] setHourlyVolumeRestore() DUCK RETURN");
		}
		else if (!ReminderUtils.isSystemVolumeEnabled(context))
		{
			bellVolume = getOriginalBellVolume();
			setVolume(getOriginalVolume());
			setBellVolume(getOriginalBellVolume());
		}
	}

	public static void sendLargeWidgetBroadcast(String what)
	{
		AppLogger.logInfo("[Speaking] sendBroadCastLargeWidget() what = " + what);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
		}

		Intent intent = new Intent(appContext.getApplicationContext(), WidgetHourlyPro_large.class);
		intent.setAction(what);
		PendingIntent pi = PendingIntent.getBroadcast(appContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
		try
		{
			pi.send();
		}
		catch (PendingIntent.CanceledException e)
		{
			AppLogger.logError("[Speaking] PendingIntent: " + e.getMessage());
		}
	}

	/**
	 * Same stream choice as setVolume, except that the case without a headset uses
	 * ReminderUtils.speakSilentMode.
	 */
	public static void setBellVolume(int volume)
	{
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		boolean isSystemVolumeChecked = ReminderUtils.isSystemVolumeEnabled(appContext);
		if (!isSystemVolumeChecked)
		{
			boolean isUseHeadSetSpeakerChecked = ReminderUtils.getDefaultBoolPreference("key_settings_headset_speaker", false, appContext);
			boolean isHeadSetIn = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;
			AppLogger.logInfo("[Speaking] setBellVolume = " + volume + " isHeadSetIn = " + isHeadSetIn);

			if (isHeadSetIn && isUseHeadSetSpeakerChecked)
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
			else
				audioManager.setStreamVolume(ReminderUtils.speakSilentMode, volume, 0);
		}
	}

	/**
	 * A zero count sends a later continueRepeat into its finishing branch and lets RepeatCounter
	 * return early once stopped is also set.
	 */
	public static void resetTempRepeat()
	{
		tempRepeatCount = 0;
	}

	/**
	 * Speaks one utterance with QUEUE_FLUSH, which drops anything still queued, and stores the
	 * engine's status in resultOfSpeak. The audio-route receivers are registered again here
	 * (onError and stopAlarmService2 unregister them), and rate and pitch are read and applied
	 * before every utterance, so a setting changed between repeats takes effect.
	 */
	private void speak2(String doSpeakWord)
	{
		try
		{
			if (SpeakingTts.from != 11)
			{
				ReminderUtils.registerHeadSetReceiver(appContext.getApplicationContext());
				ReminderUtils.registerBlueToothReceiver(appContext.getApplicationContext());
			}

			// onSpeakDone sets the map to null after each utterance, so a repeat must build it
			// again.
			if (speakParams == null)
			{
				speakParams = new HashMap<>();
			}
			speakParams.clear();
			// The utterance id makes the engine report onStart, onDone and onError to
			// progressListener for this HashMap-based speak call.
			speakParams.put(Engine.KEY_PARAM_UTTERANCE_ID, "messageID_HourlyReminder_original");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				speakParams.put(Engine.KEY_PARAM_SESSION_ID, "messageID_HourlyReminder__original_Speaking");
			}

			speakParams.put(Engine.KEY_PARAM_VOLUME, String.valueOf(ReminderUtils.getSpeakVolume(appContext)));
			boolean isUseHeadSetSpeakerChecked = ReminderUtils.getDefaultBoolPreference("key_settings_headset_speaker", false, appContext);
			boolean isHeadSetIn = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;

			// Speech is routed to the alarm stream only for a connected headset with the
			// headset-speaker setting on; otherwise the engine's default stream is used.
			if (isHeadSetIn && isUseHeadSetSpeakerChecked)
				speakParams.put(Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));

			AppLogger.logInfo("[Speaking] speak() getAppsVolume() = " + ReminderUtils.getSpeakVolume(appContext));

			applyTtsSettings();

			try
			{
				if (tts != null)
				{
					AppLogger.logInfo("[Speaking] speak() SPEAKING_STREAM_OUT = " + ReminderUtils.speakVibrateMode);
					AppLogger.logInfo("[Speaking] speak() BELL_STREAM_OUT = " + ReminderUtils.speakSilentMode);
					resultOfSpeak = tts.speak(doSpeakWord, TextToSpeech.QUEUE_FLUSH, speakParams);
				}

				// Analytics screen view with the locale and the text; while an alarm runs it also
				// carries the alarm's baby-voice setting, otherwise the voice index and the bell
				// title.
				String labelForLog = ReminderUtils.getStringPreference("alert_for_hourly_title", appContext);
				Locale currentLocale = appContext.getResources().getConfiguration().locale;
				if (AlarmKlaxon.isAlarmRunning())
					ReminderUtils.sendScreenView("[알람] 국가 = " + currentLocale.toString() + " 애기 = " + SetAlarm.isBabyVoice(AlarmKlaxon.currentAlarm.id, appContext) + " 텍스트 = " + speakText, appContext);
				else
					ReminderUtils.sendScreenView("[정각] 아기 목소리 index = " + VoiceDialog.getBellVoiceIndex(appContext) + " 벨 이름 = " + labelForLog + " 나라 = " + currentLocale.toString() + " 텍스트 = " + speakText, appContext);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				AppLogger.logInfo("[Speaking] speak() Real SpeakFromAlarmKlaXon vol = " + ReminderUtils.getSpeakVolume(appContext));
				AppLogger.logInfo("[Speaking] speak() Real SpeakFromAlarmKlaXon msg = " + doSpeakWord);
				AppLogger.logInfo("[Speaking] speak() Real SpeakFromAlarmKlaXon mResultOfSpeak = " + resultOfSpeak);
			}

			boolean notiBar = ReminderUtils.isNotiBarOn(appContext);
			if (notiBar)
				ReminderUtils.showNotificationDelayed(appContext, 100);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets speakStopped, which ends the WaitAndSpeakTask loop.
	 */
	private void markAsyncStopped(boolean fin)
	{
		speakStopped = true;
	}

	/**
	 * Ends a whole announcement: clears paused, shows the play icon, stops bell and speech and
	 * cancels the notification a second later, restores volumes, resets the widgets when from is
	 * -3, and releases audio focus again when music control is 2 or more. The static stopped flag
	 * is set first; RepeatCounter reads it to finish early.
	 */
	public static void doStop2()
	{
		AppLogger.logInfo("[Speaking] doStop()");
		stopped = true;
		setPaused(false);

		if (from == 100)
			scheduleImageChange(100, R.drawable.ic_play_arrow_white_24dp);
		else
			scheduleImageChange(100, android.R.drawable.ic_media_play);

		cancelBellNotification2(1000);
		restoreHourlyVolume(appContext);
		if (from == -3)
		{
			sendWidgetBroadcast("status_widget_media_play");
			sendLargeWidgetBroadcast("large_status_widget_media_play");
		}

		int controlValue = MusicControlPreference.getMusicControlValue2(appContext);

		if (controlValue >= 2)
		{
			AlarmKlaxon.abandonAudioFocus(appContext);
		}
	}

	public static String getSpeakText()
	{
		ReminderUtils.getCurrentHourOfDay();
		return speakText;
	}

	public static int getOriginalVolume()
	{
		AppLogger.logInfo("[Speaking] getOriginalVolume = " + originalVolume);

		return originalVolume;
	}

	public static int getOriginalBellVolume()
	{
		AppLogger.logInfo("[Speaking] getOriginalBellVolume = " + originalBellVolume);
		return originalBellVolume;
	}

	/**
	 * Releases the bell player and cancels RepeatCounter; stopped is set even when no player
	 * exists.
	 */
	public static void stopBellPlayer()
	{
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.releasePlayer();
				if (repeatCounter != null)
					repeatCounter.cancel(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				mediaPlayer = null;
			}
		}
		stopped = true;
	}

	/**
	 * Loads the repeat count from alarm settings while an alarm runs and from the hourly setting
	 * otherwise, copies it into tempRepeatCount, then applies the hourly volumes, so each call
	 * also changes stream levels.
	 */
	private void initRepeatCount()
	{
		if (AlarmKlaxon.isAlarmRunning())
		{
			repeatCount = AlarmSettingsActivity.getRepeatAlarmSpeakText(appContext);
			tempRepeatCount = repeatCount;
		}
		else
		{
			repeatCount = ReminderUtils.getRepeatValue(appContext);
			tempRepeatCount = repeatCount;
		}
		setHourlyVolume2();
	}

	/**
	 * Runs on the main thread 100 ms after onDone. It clears preparing, logs the spoken text with
	 * the locale's country, sends the analytics event, drops the parameter map and lets
	 * continueRepeat decide whether to speak again.
	 */
	private void onSpeakDone()
	{
		preparing = false;
		Locale currentLocale = this.appContext.getResources().getConfiguration().locale;

		if (speakText != null)
		{
			if (AlarmKlaxon.isAlarmRunning())
				ReminderUtils.sendScreenView("[알람콜] " + speakText + " " + currentLocale.getCountry(), appContext);
			else
				ReminderUtils.sendScreenView((ReminderUtils.hasSpeakSettingsText ? "[H] " : "") + speakText + " , " + speakText + " " + currentLocale.getCountry(), appContext);

			sendSpeakEvent();
		}

		if (speakParams != null)
		{
			speakParams.clear();
			speakParams = null;
		}

		continueRepeat();
	}

	/**
	 * Counts one finished utterance and either schedules the next or ends. With a count of 3, the
	 * first onDone leaves 2 and the second leaves 1, both scheduling speak2 after the repeat
	 * interval, and the third leaves 0, so the text is spoken 3 times. Ending depends on the mode:
	 * an alarm with an alert URI fades the bell, an alarm without one stops the service; hourly
	 * with the bell off stops, a negative voice index goes through fadeOutOrStop, and a voice bell
	 * is faded or stopped.
	 */
	private void continueRepeat()
	{
		AppLogger.logInfo("[Speaking] 2. onDone mTempRepeatCount = " + tempRepeatCount + " mRepeatCount = " + repeatCount);

		tempRepeatCount--;

		if (tempRepeatCount > 0)
		{
			AppLogger.logInfo("[Speaking] 2. onDone GO SPEAK mTempRepeatCount = " + tempRepeatCount);

			final int time = TextOfRepeatIntervalPreference.readRepeatInterval(appContext);

			stopped = false;

			// The handler is kept in repeatHandler so stopSpeaking can drop this pending repeat.
			repeatHandler = new Handler(Looper.getMainLooper());
			repeatHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					AppLogger.logError("[Speaking] 2. onDone mCountAndRepeatSpeakHandler GO SPEAK mTempRepeatCount = " + tempRepeatCount);
					speak2(speakText);
				}
			}, time);

		}
		else
		{
			setPaused(false);

			// Sets the default-text fab's tag to false, as updateImage does for the settings fab.
			if (TextOfDefaultPreference.speakFab != null)
				TextOfDefaultPreference.speakFab.setTag(new Boolean(false));

			if (AlarmKlaxon.isAlarmRunning())
			{
				if (AlarmKlaxon.currentAlarm != null)
				{
					// With an alert URI set, the bell is only faded here with fadeOut2(5000);
					// without one, stopAlarmService2 gets flag true, which stops the service even
					// when the alarm does not auto-dismiss.
					if (AlarmKlaxon.currentAlarm.alert != null)
					{
						if (mediaPlayer != null)
							mediaPlayer.fadeOut2(5000);
					}
					else
					{
						try
						{
							stopAlarmService2(true);
							doStop2();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				if (!BellPreference.isBellEnabled(appContext))
				{
					try
					{
						stopAlarmService2(false);
						doStop2();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// playBell builds a voice URI only for indexes above -1; a negative index is
					// handled by fadeOutOrStop.
					if (VoiceDialog.getBellVoiceIndex(appContext) < 0)
					{
						fadeOutOrStop();
					}
					else
					{
						if (mediaPlayer != null && BellMediaPlayer.bellPlayer != null)
							AppLogger.logInfo("[Speaking] 2. onDone GO SPEAK bMediaPlayer.mBellPlayer.isPlaying() = " + BellMediaPlayer.bellPlayer.isPlaying());

						if (mediaPlayer != null && BellMediaPlayer.bellPlayer != null)
						{
							try
							{
								if (BellMediaPlayer.bellPlayer.isPlaying())
								{
									// The fade length follows the fade-out setting: 8000 when on,
									// which is the default, and 1000 when off.
									boolean isFadeOutChecked = ReminderUtils.getDefaultBoolPreference("key_settings_fade_out", true, appContext);
									if (isFadeOutChecked)
										mediaPlayer.fadeOut2(8000);
									else
										mediaPlayer.fadeOut2(1000);

									// Stop once the bell has faded out completely.
									Handler fadeHandler = new Handler(Looper.getMainLooper());
									// Checks once, 500 ms later, whether the fade has brought
									// fadeOutVolume to 0, and only then stops the service and the
									// announcement; otherwise this runnable stops nothing.
									fadeHandler.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											try
											{
												if (mediaPlayer != null)
												{
													AppLogger.logInfo("[Speaking] 2. onDone GO SPEAK bMediaPlayer.fadeOutVolume = " + mediaPlayer.fadeOutVolume);
													if (mediaPlayer.fadeOutVolume <= 0f)
													{
														stopAlarmService2(false);
														doStop2();
													}
												}
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}

										}
									}, 500);

								}
								else
								{
									try
									{
										stopAlarmService2(false);
										doStop2();
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Speed setting as an integer, 10 when unset, which applyTtsSettings turns into 1.0.
	 */
	private int getSpeedPref()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		int value = prefs.getInt(AlarmKlaxon.isAlarmRunning() ? "alarm_speaking_speed" : "key_settings_speed", 10);

		return value;
	}

	private int getPitchPref()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		int value = prefs.getInt(AlarmKlaxon.isAlarmRunning() ? "alarm_speaking_pitch" : "key_settings_pitch", 10);
		return value;
	}

	/**
	 * Picks the voice bell for the hour: the current hour when from is 11, otherwise the next
	 * alert hour, folded onto 0 to 11 so 13 becomes 1 and 12 becomes 0. Voice indexes 0 to 3
	 * select one of four sound-name tables, and any other index returns ring unchanged. A -1 from
	 * getNextAlertHour2 is not folded and reaches getBellUriByIndex as -1.
	 */
	public Uri makeVoiceUri2(Uri ring)
	{
		int hourOfDay = 0;
		Uri mNewRingUri = ring;
		if (from == 11)
			hourOfDay = ReminderUtils.getCurrentHourOfDay();
		else
			hourOfDay = ReminderUtils.getNextAlertHour2(appContext);

		if (hourOfDay > 11)
			hourOfDay -= 12;

		String voiceBellName = "";

		voiceBellName = VoiceDialog.getVoiceBellName2(appContext, VoiceDialog.getBellVoiceIndex(appContext));

		if (VoiceDialog.getBellVoiceIndex(appContext) == 0)
			mNewRingUri = ReminderUtils2.getBellUriByIndex(appContext, hourOfDay, ReminderUtils2.babySoundNames);
		else if (VoiceDialog.getBellVoiceIndex(appContext) == 1)
			mNewRingUri = ReminderUtils2.getBellUriByIndex(appContext, hourOfDay, ReminderUtils2.babyIsSoundNames);
		else if (VoiceDialog.getBellVoiceIndex(appContext) == 2)
			mNewRingUri = ReminderUtils2.getBellUriByIndex(appContext, hourOfDay, ReminderUtils2.enBabySoundNames);
		else if (VoiceDialog.getBellVoiceIndex(appContext) == 3)
			mNewRingUri = ReminderUtils2.getBellUriByIndex(appContext, hourOfDay, ReminderUtils2.enBabyIsSoundNames);

		AppLogger.logInfo("[Speaking] makeVoiceUri() voiceBellName = " + voiceBellName + " uri = " + mNewRingUri + " alertHour = " + hourOfDay);
		return mNewRingUri;
	}

	/**
	 * Same hour folding as makeVoiceUri2, but the table depends only on ReminderUtils.isKorean;
	 * playBell uses it for alarms set to the baby voice.
	 */
	public Uri makeBellUri(Uri ring)
	{
		int hourOfDay = 0;
		Uri mNewRingUri = ring;
		if (from == 11)
			hourOfDay = ReminderUtils.getCurrentHourOfDay();
		else
			hourOfDay = ReminderUtils.getNextAlertHour2(appContext);

		if (hourOfDay > 11)
			hourOfDay -= 12;

		if (ReminderUtils.isKorean(appContext))
			mNewRingUri = ReminderUtils2.getBellUriByIndex(appContext, hourOfDay, ReminderUtils2.babySoundNames);
		else
			mNewRingUri = ReminderUtils2.getBellUriByIndex(appContext, hourOfDay, ReminderUtils2.enBabySoundNames);

		return mNewRingUri;
	}

	public void setRepeatFinished(boolean b)
	{
		repeatFinished = b;
	}

	/**
	 * Returns the label, or the default label string when it is null or empty.
	 */
	public String labelOrDefault(String label)
	{
		if (label == null || label.length() == 0)
		{
			return appContext.getString(R.string.default_label);
		}
		return label;
	}

	/**
	 * Receives engine callbacks for utterances that carry an utterance id. These callbacks are not
	 * guaranteed to run on the main thread, so view changes go through scheduleImageChange and
	 * onDone posts its work to the main looper.
	 */
	@SuppressLint("NewApi")
	private UtteranceProgressListener progressListener = new UtteranceProgressListener()
	{
		@Override
		public void onStart(String utteranceId)
		{

			AppLogger.logInfo("[Speaking] onStart mRepeatCount = " + repeatCount + " mFrom = " + from);

			// When a settings dialog is open and from is neither -3 nor 11, a starting utterance
			// is stopped at once along with the bell; otherwise paused is set true and the pause
			// icon is shown.
			if (from != -3 && SettingsActivity.isOnDialogShown && from != 11)
			{
				stopSpeaking(appContext);
				stopBellPlayer();
			}
			else
			{
				setPaused(true);
				if (from == 100)
					scheduleImageChange(100, R.drawable.ic_pause_white_24dp);
				else
					scheduleImageChange(100, android.R.drawable.ic_media_pause);

				if (from == -3)
				{
					sendWidgetBroadcast("status_widget_media_pause"); // 위젯
					sendLargeWidgetBroadcast("large_status_widget_media_pause");
				}
			}
		}

		// Posting with a 100 ms delay to the main looper runs onSpeakDone, and with it
		// continueRepeat and the handlers it creates, on the main thread.
		@Override
		public void onDone(String utteranceId)
		{
			AppLogger.logInfo("[Speaking] onDone");
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					onSpeakDone();
				}
			}, 100);

		}

		// Ends the announcement with no further repeats: stops the ALARM_ALERT service, shows the
		// play icon, restores volumes and unregisters the audio-route receivers. preparing is
		// cleared so a new prepareSpeakWord2 is accepted at once.
		@Override
		public void onError(String utteranceId)
		{
			AppLogger.logInfo("[Speaking] onError utteranceId = " + utteranceId);
			preparing = false;
			setPaused(false);
			appContext.getApplicationContext().stopService(new Intent("com.evtavo.hourlyreminder.ALARM_ALERT").setPackage(appContext.getPackageName()));

			if (from == 100)
				scheduleImageChange(100, R.drawable.ic_play_arrow_white_24dp);
			else
				scheduleImageChange(100, android.R.drawable.ic_media_play);

			restoreHourlyVolume(appContext);
			ReminderUtils.sendScreenView("onError = " + utteranceId, appContext);
			ReminderUtils.unregisterHeadSetReceiver(appContext.getApplicationContext());
			ReminderUtils.unregisterBlueToothReceiver(appContext.getApplicationContext());
		}
	};

	/**
	 * Reports the spoken text to analytics as one event whose label is speakText with an optional
	 * [H] prefix and a tag chosen by from: 11 gives REAL TIME, 100 FROM_HOURLY_TEXT, 101
	 * FROM_DEFAULT_TEXT, anything else PREVIEW. Failures are printed and never reach the caller.
	 */
	public void sendSpeakEvent()
	{
		Locale currentLocale = this.appContext.getResources().getConfiguration().locale;

		AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		ReminderUtils.getRingerMode(am);

		try
		{
			if (currentLocale != null)
			{
				String label = "";
				String label2 = "";

				label = "Sentence: " + speakText;
				label2 = "Sentence: " + speakText;

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			String labelForLog = ReminderUtils.getStringPreference("alert_for_hourly_title", appContext);
			int repeatCount = ReminderUtils.getRepeatValue(appContext);
			int time = ReminderUtils.getIntPreference("interval_minute", 30, appContext);
			boolean isSystemVolumeChecked = ReminderUtils.getDefaultBoolPreference("key_settings_volume_system", false, appContext);
			boolean isIntervalChecked = ReminderUtils.getDefaultBoolPreference("key_setting_interval", false, appContext);
			int speakDelay = ReminderUtils.getDefaultIntPreference("key_settings_speaking_delay", 2, appContext);

			// Package info is looked up once per instance and then kept in packageInfo.
			if (packageInfo == null)
			{
				packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			}
			String version = packageInfo.versionName;
			int versionNumber = packageInfo.versionCode;

			String strLabel = "";

			if (from == 11)
				strLabel = "REAL TIME";
			else if (from == 100)
				strLabel = "FROM_HOURLY_TEXT";
			else if (from == 101)
				strLabel = "FROM_DEFAULT_TEXT";
			else
				strLabel = "PREVIEW";

			try
			{
				((AnalyticsApplication) appContext.getApplicationContext()).getTracker().send(
						new HitBuilders.EventBuilder()
								.setCategory("[SPEAKING EVENT]")
								.setAction("TTS 말하기 문장")
								.setLabel((ReminderUtils.hasSpeakSettingsText ? " [H] " : "") + speakText + " <" + strLabel + ">")
								.build());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when from or alarmType is 11; then the alert service is stopped and the receivers
	 * unregistered if no alarm runs, flag is true, or the running alarm auto-dismisses. alarmType
	 * is reset to -2 whenever the outer check passes, so a later call relies on from alone.
	 */
	public void stopAlarmService2(boolean flag)
	{
		if (from == 11 || alarmType == 11)
		{
			if (!AlarmKlaxon.isAlarmRunning() || flag ||
				AlarmKlaxon.isAlarmRunning() && AlarmSettingsActivity.isAlarmAutoDismiss(appContext))
			{
				boolean res = appContext.getApplicationContext().stopService(new Intent("com.evtavo.hourlyreminder.ALARM_ALERT").setPackage(appContext.getPackageName()));
				ReminderUtils.unregisterHeadSetReceiver(appContext.getApplicationContext());
				ReminderUtils.unregisterBlueToothReceiver(appContext.getApplicationContext());
				AppLogger.logInfo("[Speaking] stopAlarmService() Stopped = " + res);
			}

			alarmType = -2;
		}
	}

	/**
	 * Ends an hourly announcement, fading the bell where it applies. The fade-out setting, on by
	 * default, is forced on when there is nothing to speak. If the bell player exists and fading
	 * applies, a playing bell is faded with fadeOut2(8000) and an idle one stops at once;
	 * otherwise the fab tag is reset and the service and announcement are stopped.
	 */
	public void fadeOutOrStop()
	{
		setPaused(false);
		boolean isFadeOutChecked = ReminderUtils.getDefaultBoolPreference("key_settings_fade_out", true, appContext);

		boolean hasText = hasSpeakSentence(from, appContext);

		if (!hasText)
			isFadeOutChecked = true;

		if (BellMediaPlayer.bellPlayer != null && isFadeOutChecked)
		{
			if (BellMediaPlayer.bellPlayer.isPlaying())
			{
				AppLogger.logError("[Speaking] goFadeOut !!");
				mediaPlayer.fadeOut2(8000);
			}
			else
			{
				try
				{
					doStop2();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			try
			{
				if (SettingsActivity.fab != null)
					SettingsActivity.fab.setTag(new Boolean(false));

				stopAlarmService2(false);
				doStop2();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Attaches progressListener to an existing engine; with none it creates one, and onInit
	 * attaches the listener once the engine is up.
	 */
	public void initTtsListener()
	{
		if (tts != null)
		{
			AppLogger.logInfo("[Speaking] initListener() mTts != null");
			tts.setOnUtteranceProgressListener(progressListener);
		}
		else
		{
			AppLogger.logInfo("[Speaking] initListener() = NEW TextToSpeech");
			tts = new TextToSpeech(appContext, initListener);
		}
	}

	/**
	 * Saves the music-stream level for restoreHourlyVolume; the constructor calls it before any
	 * volume is changed.
	 */
	public void setOriginalVolume()
	{
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		AppLogger.logInfo("[Speaking] setOriginalVolume = " + originalVolume);
	}

	public void setOriginalBellVolume()
	{
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		originalBellVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

		AppLogger.logInfo("[Speaking] setOriginalBellVolume = " + originalBellVolume);
	}

	/**
	 * Applies the levels for this announcement. During a call both are 0; otherwise the bell gets
	 * the notification volume, and speech keeps the current music level while music plays or takes
	 * the app's speak volume when it does not. Outside a call the bell level is also stored in the
	 * static bellVolume that playBell checks. If a step throws, the levels not yet assigned stay 0
	 * and are still applied.
	 */
	public void setHourlyVolume2()
	{
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		boolean isDeviceMusicPlaying = audioManager.isMusicActive();

		AppLogger.logInfo("[Speaking] setHourlyVolume() isDeviceMusicPlaying = " + isDeviceMusicPlaying);

		int speakVolume = 0;
		int bellVolume = 0;
		try
		{
			if (telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			{
				speakVolume = 0;
				bellVolume = 0;
			}
			else
			{
				if (isDeviceMusicPlaying)
				{
					bellVolume = ReminderUtils.getNotificationVolume(appContext);
					speakVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					SpeakingTts.bellVolume = bellVolume;
				}
				else
				{
					bellVolume = ReminderUtils.getNotificationVolume(appContext);
					speakVolume = ReminderUtils.getSpeakVolume(appContext);
					SpeakingTts.bellVolume = bellVolume;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		setVolume(speakVolume);
		setBellVolume(bellVolume);
	}

	/**
	 * Starts one announcement and returns a status: -1000 when a request with from other than 11
	 * arrives within 500 ms of the last one, -1 when speech is suppressed during music or the
	 * hourly text is empty, otherwise resultOfSpeak as it stands now, since speaking for this
	 * request happens later from the posted runnable.
	 */
	public int prepareSpeakWord2()
	{
		int result;

		if (from != 11)
		{
			// Ignore repeated requests within 500 ms.
			if (preparing)
			{
				result = -1000;
				return result;
			}
			preparing = true;

			// After 500 ms the flag is cleared, so only requests inside that window are rejected.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					preparing = false;
					handler.removeCallbacks(this);
				}
			}, 500);
		}

		// When speaking is suppressed during music, only the optional vibration happens, the
		// service is stopped for from 11, and the play icon is restored.
		if (ReminderUtils.doStopDuringMusic2(appContext))
		{
			if (ReminderUtils.isRealVibOn(appContext))
				ReminderUtils.doVibHourly2(appContext);

			if (from == 11)
				stopAlarmService2(false);

			if (from == 100)
				scheduleImageChange(100, R.drawable.ic_play_arrow_white_24dp);
			else
				scheduleImageChange(100, android.R.drawable.ic_media_play);

			result = -1;
			return result;
		}
		else
		{
			// Leaves one freshly registered REPEAT_ACTION receiver for this announcement in place
			// of any earlier one.
			toggleReceiver();

			speakStarted = true;
			stopped = false;
			String doSpeakWord = "";
			if (from == 100)
			{
				String hourlyText = TextOfHourlyPreference.getCurrentHourText(appContext);

				// The tag on the hourly use button holds a Boolean; when it is false the hourly
				// text is left out and a toast is shown instead.
				Boolean isOn = (Boolean) TextOfHourlyPreference.useButton.getTag();
				if (isOn)
				{
					doSpeakWord = ReminderUtils.makeSpeakTextForHourlyDialog(appContext) + hourlyText;
				}
				else
				{
					ReminderUtils.showToast(100, appContext.getString(R.string.settings_hourly_dialog_do_not_speak_will_you_turn_on), Toast.LENGTH_LONG, appContext);
					doSpeakWord = ReminderUtils.makeSpeakTextForHourlyDialog(appContext) + ".  ";
				}

				if (doSpeakWord.equalsIgnoreCase(""))
				{
					ReminderUtils.showToast(100, appContext.getString(R.string.hourly_sentence_no_message), Toast.LENGTH_SHORT, appContext);
					result = -1;
					return result;
				}
			}
			else if (from == 101)
			{
				doSpeakWord = ReminderUtils.makeSpeakTextForDefaultDialog(appContext);
			}
			else if (from == 11)
			{
				doSpeakWord = ReminderUtils.makeSpeakRealTimeText2(appContext);
			}
			else
				doSpeakWord = ReminderUtils.makeSpeakSettingsText2(appContext, tts);

			// Kept static so repeats from continueRepeat and the WaitAndSpeakTask all speak this
			// same text.
			speakText = doSpeakWord;

			AppLogger.logInfo("[Speaking] -----------------------------------------------------------------------");
			AppLogger.logInfo("[Speaking] prepareSpeakWord() mFrom        = " + from);
			AppLogger.logInfo("[Speaking] prepareSpeakWord() mTts         = " + tts);
			AppLogger.logInfo("[Speaking] prepareSpeakWord() mDoSpeakWord = " + speakText);
			AppLogger.logInfo("[Speaking] prepareSpeakWord() mReadyForTts = " + readyForTts);
			AppLogger.logInfo("[Speaking] prepareSpeakWord() mStopAsync   = " + speakStopped);
			AppLogger.logInfo("[Speaking] -----------------------------------------------------------------------");

			speakRequested = true;

			// initRepeatCount runs again so tempRepeatCount and the volumes match the current
			// alarm or hourly settings.
			initRepeatCount();

			// Delay before speech, stored in seconds with default 2, so 2 gives 2000 ms.
			int speechDelayNumber = ReminderUtils.getDefaultIntPreference(AlarmKlaxon.isAlarmRunning() ? "alarm_speaking_delay" : "key_settings_speaking_delay", 2, appContext);
			int delayTime = speechDelayNumber * 1000;
			AppLogger.logInfo("[Speaking] prepareSpeakWord() delayTime" + delayTime);

			// With a repeat count of 0, nothing is shown, played or spoken.
			if (tempRepeatCount >= 1)
			{
				showBellNotification2();
				BellPreference.isBellEnabled(appContext);
				playBell();

				// Speech is posted delayTime after the bell starts; the runnable sits in static
				// fields so stopSpeaking can remove it.
				delayHandler = new Handler(Looper.getMainLooper());
				delayRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						speakWhenReady();

						if (delayHandler != null)
							delayHandler.removeCallbacks(this);
					}
				};

				delayHandler.postDelayed(delayRunnable, delayTime);

				// RepeatCounter runs on the thread pool, so its sleeps and the notification
				// progress run alongside the bell and the speech.
				repeatCounter = null;
				if (repeatCounter == null)
				{
					repeatCounter = new RepeatCounter();
					repeatCounter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}

			result = resultOfSpeak;
			return result;
		}
	}

	/**
	 * Polls in the background until readyForTts turns true, then speaks speakText once and sets
	 * speakStopped, which ends the loop. If speakStopped is already true, the task returns without
	 * speaking.
	 */
	class WaitAndSpeakTask extends AsyncTask<Void, Void, Void>
	{
		protected Void waitForTts(Void... params)
		{
			while (!speakStopped)
			{
				if (tts != null)
				{
					if (readyForTts && !speakStopped)
					{
						speak2(speakText);
						markAsyncStopped(true);
						AppLogger.logInfo("[Speaking] WaitAndSpeakAsyncTask() Takes a mReadyForTts = " + readyForTts);
					}
				}
			}
			return null;
		}

		@Override
		protected Void doInBackground(Void... v)
		{
			return waitForTts(v);
		}
	}

	/**
	 * Leaves one REPEAT_ACTION receiver registered: with none it creates and registers one; with
	 * one it unregisters it, clears the reference and calls itself, which then takes the first
	 * branch. A broadcast with REPEAT true stops the announcement, and the receiver then
	 * unregisters itself if it is still marked registered.
	 */
	public void toggleReceiver()
	{
		if (notificationReceiver == null)
		{
			notificationReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					AppLogger.logInfo("[Speaking] notificationReceiver onReceive() ");

					if (intent != null)
					{
						boolean finish = intent.getBooleanExtra("REPEAT", false);

						if (finish)
						{
							AppLogger.logInfo("[Speaking] notificationReceiver onReceive() GO STOP!!");
							try
							{
								stopAlarmService2(false);
								doStop2();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							if (receiverRegistered)
							{
								try
								{
									appContext.unregisterReceiver(notificationReceiver);
								}
								catch (IllegalArgumentException e)
								{
									e.printStackTrace();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								finally
								{
									notificationReceiver = null;
									receiverRegistered = false;
								}
							}
						}
					}
				}
			};
			registerReceiver();
		}
		else
		{
			try
			{
				appContext.getApplicationContext().unregisterReceiver(notificationReceiver);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				notificationReceiver = null;
				receiverRegistered = false;
				toggleReceiver();
			}
		}
	}

	/**
	 * Listens for REPEAT_ACTION on appContext and records the registration, which the receiver
	 * checks before unregistering itself.
	 */
	public void registerReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("REPEAT_ACTION");
		appContext.registerReceiver(notificationReceiver, filter);
		receiverRegistered = true;
	}

	/**
	 * Builds the progress notification for RepeatCounter to post; nothing is posted here. The id
	 * becomes the next alert hour, and a -1 hour shows a toast and returns. On the lock screen or
	 * with the full-screen alert open, notificationManager is set to null, so every later notify
	 * is skipped.
	 */
	public void showBellNotification2()
	{
		AppLogger.logInfo("[Speaking] showBellNotification()");
		progressValue = 0;
		notificationId = 30022;
		notificationId = ReminderUtils.getNextAlertHour2(appContext);

		if (ReminderUtils.getNextAlertHour2(appContext) == -1)
		{
			ReminderUtils.showToast(10, appContext.getString(R.string.settings_use_time_no), Toast.LENGTH_LONG, appContext);
			return;
		}

		KeyguardManager km = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);

		// Skip the notification while the lock screen or the full-screen alert is shown.
		if (km.inKeyguardRestrictedInputMode() || AlarmAlertFullScreen.activeInstance != null)
		{
			notificationManager = null;
			AppLogger.logInfo("[Speaking] showBellNotification() RETURN For FULL POPUP");
		}
		else
		{

			// Outside an alarm, tapping the notification sends this REPEAT_ACTION broadcast, which
			// the receiver from toggleReceiver turns into a stop.
			Intent intent = new Intent("REPEAT_ACTION");
			intent.putExtra("REPEAT", true);
			PendingIntent deleteIntent = PendingIntent.getBroadcast(appContext, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			String content = "";

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				content = appContext.getString(R.string.hourly_speaking_notification_message_below_lollipop);
			else
				content = appContext.getString(R.string.hourly_speaking_notification_message);

			String title = appContext.getString(R.string.hourly_speaking_notification_title);

			notificationBuilder = new NotificationCompat.Builder(appContext);
			notificationBuilder.setContentTitle(title);
			notificationBuilder.setContentText(content);
			notificationBuilder.setSmallIcon(R.drawable.ic_stat_name);
			{
				int currentColor = ReminderUtils2.getCurrentColor2(appContext);
				notificationBuilder.setColor(currentColor);
			}

			notificationBuilder.setTicker(title + "\n" + content);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setOngoing(true);
			// Progress starts at tempRepeatCount on a 0 to 100 scale, and the text shows remaining
			// over total, for example 3 / 3 for a fresh count of 3.
			notificationBuilder.setProgress(100, tempRepeatCount, false);
			notificationBuilder.setContentText(appContext.getString(R.string.repeat_content) + tempRepeatCount + " / " + repeatCount);
			clearVibrate();

			String soundUri = ReminderUtils.getStringPreference("alert_for_hourly_uri", appContext);
			Uri alertTone = Uri.parse(soundUri);
			if (alertTone == null)
			{
				notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
			}

			// The LED colour follows the stored theme on Lollipop and later, and any unknown theme
			// or older release gets green. The light is on for 800 ms and off for 1000 ms.
			if (ReminderUtils.isNotiLedEnabled(appContext))
			{
				int lightsColor;

				if (ReminderUtils2.isLollipopOrLater())
				{
					String theme = ReminderUtils.getStringPreferenceOr(SettingsActivity.themeKey, "", appContext);
					AppLogger.logInfo("[Speaking] showBellNotification theme = " + theme);

					if (theme.equalsIgnoreCase("defaultTheme"))
						lightsColor = Color.GREEN;
					else if (theme.equalsIgnoreCase("AppTheme_Pink"))
						lightsColor = 0xFFFF6080;
					else if (theme.equalsIgnoreCase(ReminderUtils2.themeLightBlue))
						lightsColor = 0xFF4FC3F7;
					else if (theme.equalsIgnoreCase(ReminderUtils2.themeOrange))
						lightsColor = 0xFFFF9800;
					else
						lightsColor = Color.GREEN;
				}
				else
					lightsColor = Color.GREEN;

				notificationBuilder.setLights(lightsColor, 800, 1000);
			}

			notificationBuilder.setPriority(Notification.PRIORITY_MAX);

			// While an alarm runs, tapping opens AlarmAlertFullScreen for the alarm looked up with
			// the value of getNextAlertHour2, and the title becomes the current alarm's label.
			if (AlarmKlaxon.isAlarmRunning())
			{
				int id = ReminderUtils.getNextAlertHour2(appContext);
				alarm = AlarmStore.getAlarm(appContext.getContentResolver(), id);
				Intent newIntent = new Intent(appContext, AlarmAlertFullScreen.class);
				newIntent.putExtra("com.evtavo.hourlyreminder.intent.extra.alarm", alarm);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
								   | Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent fullScreenPendingIntent =
					PendingIntent.getActivity(appContext, notificationId, newIntent, 0);

				notificationBuilder.setContentIntent(fullScreenPendingIntent);

				if (AlarmKlaxon.currentAlarm != null)
					notificationBuilder.setContentTitle(labelOrDefault(AlarmKlaxon.currentAlarm.label));
				else
					notificationBuilder.setContentTitle(appContext.getString(R.string.default_label));
			}
			else
			{
				notificationBuilder.setContentIntent(deleteIntent);
			}

			notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Chooses and starts the bell. For an alarm the alert URI is used, or a per-hour baby-voice
	 * bell when the alarm is set to baby voice. For hourly bells, index -5 looks the bell up by
	 * title, any other index parses the stored URI, and a voice index above -1 replaces it with
	 * the voice bell for the hour. Nothing plays when bellVolume is 0; the player is created when
	 * absent and reused otherwise.
	 */
	public void playBell()
	{
		BellPreference.isBellEnabled(appContext);
		Uri ring = null;
		String bellTitle = "";

		if (AlarmKlaxon.isAlarmRunning())
		{
			ring = AlarmKlaxon.currentAlarm.alert;

			int id = AlarmKlaxon.currentAlarm != null ? AlarmKlaxon.currentAlarm.id : -1;
			boolean isFemaleVoice = id != -1 ? SetAlarm.isBabyVoice(id, appContext) : false;

			if (isFemaleVoice)
				ring = makeBellUri(ring);
		}
		else
		{
			int ringManagerIndex = ReminderUtils.getIntPreference("alert_for_hourly_index", -1, appContext);

			try
			{
				if (BellPreference.isBellEnabled(appContext))
				{
					if (ringManagerIndex == -5)
					{
						bellTitle = ReminderUtils.getStringPreference("alert_for_hourly_title", appContext);
						ring = ReminderUtils2.getPlusBellUriByTitle(appContext, bellTitle);
					}
					else
					{
						ring = Uri.parse(ReminderUtils.getStringPreference("alert_for_hourly_uri", appContext));
					}
				}

				if (VoiceDialog.getBellVoiceIndex(appContext) > -1)
					ring = makeVoiceUri2(ring);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		AppLogger.logInfo("[Speaking] playControlAllBells uri = " + ring + " bellName = " + bellTitle + " bellVolume = " + bellVolume);

		if (ring != null)
			AppLogger.logInfo("[Speaking] playControlAllBells uri.toString() = " + ring.toString());

		if (bellVolume > 0)
		{
			if (mediaPlayer == null)
				mediaPlayer = new BellMediaPlayer(null, from, appContext, this);

			try
			{
				if (mediaPlayer != null)
				{
					BellMediaPlayer.from = from;
					mediaPlayer.prepareBellPlayer(ring, bellRequestId);
					mediaPlayer.playBellPlayer(bellVolume, null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A pattern of zero wait and zero vibration keeps each rebuilt notification from vibrating; it
	 * is applied before every notify.
	 */
	public void clearVibrate()
	{
		if (notificationBuilder != null)
		{
			notificationBuilder.setVibrate(new long[]{0L, 0L});
		}
	}

	private PackageInfo packageInfo = null;

	/**
	 * Drives the notification progress for one announcement in 21 steps of the repeat interval
	 * and, when done, stops the announcement if nothing is still playing.
	 */
	private class RepeatCounter extends AsyncTask<Void, Integer, Integer>
	{
		int alarmRepeats = 0;
		boolean alarmMuted = false;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			AppLogger.logError("[Speaking] RepeatCounter() onPreExecute mTempRepeatCount = " + tempRepeatCount);

			// tempRepeatCount is reset to the configured count before the first notify, so the
			// text starts from the full count.
			if (AlarmKlaxon.isAlarmRunning())
			{
				tempRepeatCount = AlarmSettingsActivity.getRepeatAlarmSpeakText(appContext);
			}
			else
				tempRepeatCount = ReminderUtils.getRepeatValue(appContext);

			clearVibrate();
			try
			{
				if (ReminderUtils.isNotiBarOn(appContext) && notificationManager != null)
					notificationManager.notify(notificationId, notificationBuilder.build());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Read on the main thread before doInBackground; together they decide whether the task
			// waits for the alarm to be dismissed.
			alarmRepeats = AlarmSettingsActivity.getAutoSilenceMillis();
			alarmMuted = AlarmSettingsActivity.isAlarmAutoDismiss(appContext);
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			int i;
			// Steps 0, 5, ..., 100 give 21 updates, each followed by a sleep of the repeat
			// interval, or 500 ms when that is 0 or less; an interval of 3000 makes the loop take
			// about 63 seconds. It returns early only when tempRepeatCount is 0 and stopped is
			// set.
			for (i = 0; i <= 100; i += 5)
			{
				clearVibrate();
				if (tempRepeatCount == 0)
				{
					if (stopped)
						return null;
				}

				publishProgress(Math.min(i, 100));

				try
				{
					int time1 = TextOfRepeatIntervalPreference.readRepeatInterval(appContext);
					if (time1 > 0)
						Thread.sleep(time1);
					else
						Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
				}
			}
			// Wait until the alarm has been dismissed.
			if (alarmRepeats > 0 && !alarmMuted && AlarmKlaxon.isAlarmRunning())
			{
				// Runs only for an alarm with auto-silence set and auto-dismiss off, and loops
				// until the current alarm is cleared or the task is cancelled.
				while (true)
				{
					if (AlarmKlaxon.currentAlarm == null || isCancelled())
					{
						break;
					}
				}
			}

			// Normal completion returns 105, the first value past the loop bound.
			return i;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{

			AppLogger.logError("[Speaking] RepeatCounter() onProgressUpdate mTempRepeatCount = " + tempRepeatCount + " values[0].intValue() = " + values[0].intValue());

			if (notificationBuilder != null)
			{
				// During playback the bar is shown as indeterminate, while the text shows the
				// remaining and total repeats.
				notificationBuilder.setProgress(100, values[0], true);
				notificationBuilder.setContentText(appContext.getString(R.string.repeat_content) + tempRepeatCount + " / " + repeatCount);
			}

			clearVibrate();
			try
			{
				if (ReminderUtils.isNotiBarOn(appContext) && notificationManager != null)
					notificationManager.notify(notificationId, notificationBuilder.build());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			super.onProgressUpdate(values);
		}

		/**
		 * Called only when the task was not cancelled. It marks the progress complete, cancels the
		 * notification 500 ms later and, when fewer than 1 repeat remains, stops the service and
		 * the announcement if speech is idle and either the bell has stopped, the notification
		 * volume is 0 or the bell is off; with no engine, only a zero notification volume leads to
		 * a stop.
		 */
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);

			AppLogger.logError("[Speaking] RepeatCounter() onPostExecute mTempRepeatCount = " + tempRepeatCount);

			if (notificationBuilder != null)
			{
				notificationBuilder.setProgress(100, 100, false);
				notificationBuilder.setContentText(appContext.getString(R.string.repeat_content) + tempRepeatCount + " " + appContext.getString(R.string.repeat_finished));
			}

			clearVibrate();
			try
			{
				if (ReminderUtils.isNotiBarOn(appContext) && notificationManager != null)
					notificationManager.notify(notificationId, notificationBuilder.build());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable()
			{
				public void run()
				{

					try
					{
						if (notificationManager != null)
							notificationManager.cancel(notificationId);
					}
					catch (Exception e)
					{
						e.printStackTrace();

					}
				}
			}, 500);


			try
			{
				AppLogger.logError("[Speaking] RepeatCounter() onPostExecute mTts.isSpeaking() = " + (tts != null ? tts.isSpeaking() : null));
				AppLogger.logError("[Speaking] RepeatCounter() onPostExecute bMediaPlayer.isPlaying() = " + (mediaPlayer != null ? BellMediaPlayer.bellPlayer.isPlaying() : null));

				if (tts != null && !tts.isSpeaking() && mediaPlayer != null && BellMediaPlayer.bellPlayer != null && !BellMediaPlayer.bellPlayer.isPlaying())
				{
					try
					{
						if (tempRepeatCount < 1)
						{
							stopAlarmService2(false);
							doStop2();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if ((tts != null && !tts.isSpeaking() && (ReminderUtils.getNotificationVolume(appContext) == 0
															   || !BellPreference.isBellEnabled(appContext))))
				{
					try
					{
						if (tempRepeatCount < 1)
						{
							stopAlarmService2(false);
							doStop2();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (tts == null && ReminderUtils.getNotificationVolume(appContext) == 0)
				{
					try
					{
						if (tempRepeatCount < 1)
						{
							stopAlarmService2(false);
							doStop2();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Clearing the reference lets later stop paths skip cancelling a finished task.
			repeatCounter = null;
		}

		/**
		 * Runs instead of onPostExecute after a cancel. It shows the finished state, then on the
		 * main thread 500 ms later restores volumes and cancels the notification.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			AppLogger.logError("[Speaking] RepeatCounter() onCancelled");
			if (notificationBuilder != null)
			{
				notificationBuilder.setProgress(100, 100, false);
				notificationBuilder.setContentText(appContext.getString(R.string.repeat_content) + tempRepeatCount + " " + appContext.getString(R.string.repeat_finished));
			}

			clearVibrate();
			try
			{
				if (ReminderUtils.isNotiBarOn(appContext) && notificationManager != null)
					notificationManager.notify(notificationId, notificationBuilder.build());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					restoreHourlyVolume(appContext);

					try
					{
						if (notificationManager != null)
							notificationManager.cancel(notificationId);
					}
					catch (Exception e)
					{
						e.printStackTrace();

					}
				}

			}, 500);


			cancel(true);
			repeatCounter = null;
		}
	}
}
