/*
 * Hosts the do-not-disturb settings screen and the static helpers that decide whether
 * do-not-disturb applies at the current moment. The activity swaps in DndSettingsFragment, whose
 * "always on" and "from start to end time" switches turn each other off and show or hide their own
 * sub-preferences. Start and end times are kept in shared preferences as "H:M" strings, with
 * defaults of 15:15 and 16:30. The loaders, the formatters and isDndActiveNow all read them back.
 * Each accepted time change reschedules a daily repeating broadcast alarm, schedules the periodic
 * WifiJobService jobs when a Wi-Fi rule is on, and then refreshes the notification.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.dnd.DndWifiAlwaysOnPreference;
import com.evtavo.hourlyreminder.preference.dnd.DndWifiFromToOnPreference;
import com.evtavo.hourlyreminder.receiver.NotificationReceiver;
import com.evtavo.hourlyreminder.service.WifiJobService;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.ui.BaseActivity;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import ui.ViewColorUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import wifi.AlwaysOnRegistrar;
import wifi.FromToOnRegistrar;
import t5.AdHelper;
import screen.ReminderScreen;
import colors.ColorResolver;
import util.AppUtils;
import util.PrefUtils;

/**
 * Activity shell that places a fresh DndSettingsFragment into R.id.dnd_settings, enables the up
 * arrow when an action bar exists, loads the banner ad and logs the screen view.
 */
public class DoNotDisturbSettingsActivity extends BaseActivity
{

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Runs before setContentView, so anything it sets on the activity applies to the layout
		// inflated next.
		AppUtils.applyTheme(this);

		setContentView(R.layout.donotdisturb_settings_activity);

		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A new fragment replaces whatever the container holds each time onCreate runs, including
		// one restored from saved state.
		transaction.replace(R.id.dnd_settings, new DndSettingsFragment(), null);
		transaction.commit();

		final ActionBar supportActionBar = getSupportActionBar();
		// getSupportActionBar returns null when the applied theme provides no action bar, so the
		// up arrow is only enabled when one exists.
		if (supportActionBar != null)
		{
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		AdHelper.loadBannerAd(this, (AdManagerAdView) findViewById(R.id.dnd_ads_view));

		PrefUtils.logScreenView(this, "[방해금지] 설정 ");
	}

	/**
	 * Preference screen for the two do-not-disturb modes that also serves as its own change and
	 * click listener. Its static methods read the same preference keys, so code outside the screen
	 * can format times, schedule the alarm and jobs, and evaluate the current state without an
	 * instance.
	 */
	public static class DndSettingsFragment extends ReminderScreen implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
	{
		/**
		 * Assigned in onAttach; listeners, dialogs and lookups read it, so they must only run
		 * after the fragment is attached.
		 */
		public Context context;

		/**
		 * Overwritten in onCreate by each new fragment, so it refers to the most recently created
		 * one.
		 */
		public static DndSettingsFragment instance;
		/**
		 * Cached copies of the saved times; each time listener checks its new value against the
		 * opposite bound held here.
		 */
		public int startHour;
		public int startMinute;
		public int endHour;
		public int endMinute;

		/**
		 * Looked up by key in onViewCreated and null before then; refreshCategories later re-adds
		 * these same objects to their categories.
		 */
		public Preference startTimePreference;
		public Preference endTimePreference;

		public SwitchPreferenceCompat alwaysOnSwitch;
		public DndWifiAlwaysOnPreference wifiAlwaysOnPreference;
		public SwitchPreferenceCompat fromNowToSwitch;
		public DndWifiFromToOnPreference wifiFromToOnPreference;

		/**
		 * Inflated with the list view as the parent for layout parameters only, because
		 * attachToRoot is false.
		 */
		public Toolbar toolbar;

		@Override
		public void createPreferences(String rootKey)
		{
			// Loads the screen's preference hierarchy from XML; the keys looked up in
			// onViewCreated must exist there.
			setPreferencesFromResource(R.xml.dnd_root_preferences, rootKey);
		}

		@Override
		public final void onViewCreated(final View view, final Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);

			// The context comes from the onAttach field, not from a parameter.
			final Context context = this.context;
			view.setBackgroundColor(ColorResolver.getColor(context, R.color.colorPrimaryDeep));

			// The base class builds the header and footer views, and the code below hides them,
			// each only if it is non-null.
			super.initHeader();
			super.initFooter();

			initListView();
			setScreenTitle(R.string.do_not_disturb);

			if (this.headerView != null)
			{
				this.headerView.setVisibility(View.GONE);
			}

			if (this.subHeaderView != null)
			{
				this.subHeaderView.setVisibility(View.GONE);
			}

			if (this.footerView != null)
			{
				this.footerView.setVisibility(View.GONE);
			}

			// findPreference returns null for a key absent from the XML, and the listener calls
			// below would then throw, so these keys must match the resource.
			alwaysOnSwitch = getPreferenceManager().getPreferenceScreen().findPreference("key_dnd_turn_on_always");
			wifiAlwaysOnPreference = getPreferenceManager().getPreferenceScreen().findPreference("key_dnd_turn_on_always_wifi_exception");

			fromNowToSwitch = getPreferenceManager().getPreferenceScreen().findPreference("key_dnd_turn_on_from_now_to");
			startTimePreference = getPreferenceManager().getPreferenceScreen().findPreference("key_dnd_turn_on_from_now_to_start_time");
			endTimePreference = getPreferenceManager().getPreferenceScreen().findPreference("key_dnd_turn_on_from_now_to_end_time");
			wifiFromToOnPreference = getPreferenceManager().getPreferenceScreen().findPreference("key_dnd_turn_on_from_now_to_ssid_dnd_on");

			// Called once the preference fields are set, because it only tints preferences that
			// are non-null.
			applyIconTint(context);

			alwaysOnSwitch.setOnPreferenceChangeListener(this);
			wifiAlwaysOnPreference.setOnPreferenceChangeListener(this);

			fromNowToSwitch.setOnPreferenceChangeListener(this);
			startTimePreference.setOnPreferenceChangeListener(this);
			endTimePreference.setOnPreferenceChangeListener(this);
			wifiFromToOnPreference.setOnPreferenceChangeListener(this);

			// This preference gets both a change listener and a click listener; onPreferenceClick
			// returns true for any preference it is set on.
			wifiFromToOnPreference.setOnPreferenceClickListener(this);

			// The formatters parse the stored strings directly, so the stored values must be in
			// "H:M" form with numeric parts.
			startTimePreference.setSummary(formatStartTime(context));
			endTimePreference.setSummary(formatEndTime(context));

			alwaysOnSwitch.setOnPreferenceClickListener(new AlwaysOnClickListener(this, context));
			fromNowToSwitch.setOnPreferenceClickListener(new FromNowToClickListener(this, context));

			// Fills the cached bounds so the first dialog validates against the stored values, not
			// against zero.
			loadStartTime();
			loadEndTime();

			toolbar = (Toolbar) LayoutInflater.from(context).inflate(R.layout.settings_toolbar, getListView(), false);
			AppUtils.setBackgroundDrawable(toolbar, AppUtils.createDefaultGradient(context, GradientDrawable.Orientation.RIGHT_LEFT));
			toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

			// Runs last because it reads the switch states and needs every sub-preference field
			// already assigned.
			refreshCategories();
		}

		/**
		 * Only in light themes, each found preference's icon is drawn in grey with SRC_IN, so the
		 * icon keeps its shape and takes the grey colour; dark themes leave the icons untouched.
		 * onResume calls this again.
		 */
		public final void applyIconTint(final Context context) {
			if (!AppUtils.isDarkTheme(context)) {
				if (alwaysOnSwitch != null) {
					alwaysOnSwitch.getIcon().setColorFilter(ColorResolver.getColor(context, R.color.material_grey_900), PorterDuff.Mode.SRC_IN);
				}
				if (wifiAlwaysOnPreference != null) {
					wifiAlwaysOnPreference.getIcon().setColorFilter(ColorResolver.getColor(context, R.color.material_grey_900), PorterDuff.Mode.SRC_IN);
				}
				if (fromNowToSwitch != null) {
					fromNowToSwitch.getIcon().setColorFilter(ColorResolver.getColor(context, R.color.material_grey_900), PorterDuff.Mode.SRC_IN);
				}
				if (startTimePreference != null) {
					startTimePreference.getIcon().setColorFilter(ColorResolver.getColor(context, R.color.material_grey_900), PorterDuff.Mode.SRC_IN);
				}
				if (endTimePreference != null) {
					endTimePreference.getIcon().setColorFilter(ColorResolver.getColor(context, R.color.material_grey_900), PorterDuff.Mode.SRC_IN);
				}
				if (wifiFromToOnPreference != null) {
					wifiFromToOnPreference.getIcon().setColorFilter(ColorResolver.getColor(context, R.color.material_grey_900), PorterDuff.Mode.SRC_IN);
				}
			}
		}

		// Sub-preferences are only shown while their switch is on
		public final void refreshCategories() {
			// Each switch drives its own category: when unchecked, its sub-preferences are
			// removed, and when checked, the same objects held in the fields are added back. A
			// missing category is skipped.
			PreferenceCategory alwaysOnCategory = (PreferenceCategory) findPreference("category_dnd_turn_on_always");
			PreferenceCategory fromToCategory = (PreferenceCategory) findPreference("category_dnd_turn_on_from");
			if (!alwaysOnSwitch.isChecked()) {
				if (alwaysOnCategory != null) {
					alwaysOnCategory.removePreference(wifiAlwaysOnPreference);
				}
			} else if (alwaysOnCategory != null) {
				alwaysOnCategory.addPreference(wifiAlwaysOnPreference);
			}
			if (!fromNowToSwitch.isChecked()) {
				if (fromToCategory != null) {
					fromToCategory.removePreference(startTimePreference);
					fromToCategory.removePreference(endTimePreference);
					fromToCategory.removePreference(wifiFromToOnPreference);
				}
			} else if (fromToCategory != null) {
				fromToCategory.addPreference(startTimePreference);
				fromToCategory.addPreference(endTimePreference);
				fromToCategory.addPreference(wifiFromToOnPreference);
			}
		}

		/**
		 * Only delegates to the base class.
		 */
		@Override
		public final void setAnimationDuration(int duration)
		{
			super.setAnimationDuration(duration);
		}

		/**
		 * Splits the stored string at the colon. For example, "9:5" gives startHour 9 and
		 * startMinute 5, while an empty hour or minute part falls back to 15:15.
		 */
		public final void loadStartTime()
		{
			final String[] split = getStartTimeSetting(context).split(":");
			if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]))
			{
				startHour = 15;
				startMinute = 15;
			}
			else
			{
				startHour = Integer.parseInt(split[0]);
				startMinute = Integer.parseInt(split[1]);
			}
		}

		/**
		 * Reloads from preferences first so the dialog opens at the saved time, in 12-hour mode,
		 * styled by the dark-theme check. Any exception while building or showing the dialog is
		 * logged, and no dialog appears.
		 */
		public final void showStartTimeDialog()
		{
			loadStartTime();

			try
			{

				// Both variables refer to the same dialog object.
				TimePickerDialog accentTimePickerDialog2;
				TimePickerDialog accentTimePickerDialog =
						accentTimePickerDialog2 = new TimePickerDialog(getActivity(),
								AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog,
								startTimeListener, startHour, startMinute, false);
				accentTimePickerDialog2.setTitle(R.string.start_time);
				accentTimePickerDialog.show();
			}
			catch (Exception ex)
			{
				final Context context = this.context;
				Log.e(AppLogger.LOG_PREFIX, "showStartTime() " + ex.getMessage());
			}
		}

		/**
		 * Same parsing as loadStartTime, applied to the end key with a default of "16:30" and a
		 * fallback of 16:30 for an empty part.
		 */
		public final void loadEndTime()
		{
			final String[] split = PrefUtils.getString(context, "key_dnd_turn_on_from_now_to_end_time", "16:30").split(":");
			if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]))
			{
				endHour = 16;
				endMinute = 30;
			}
			else
			{
				endHour = Integer.parseInt(split[0]);
				endMinute = Integer.parseInt(split[1]);
			}
		}

		/**
		 * Mirrors showStartTimeDialog for the end time, validated later by endTimeListener.
		 */
		public final void showEndTimeDialog()
		{
			loadEndTime();

			try
			{
				TimePickerDialog accentTimePickerDialog2;
				final TimePickerDialog accentTimePickerDialog = accentTimePickerDialog2 = new TimePickerDialog(getActivity(), AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog, endTimeListener, endHour, endMinute, false);
				accentTimePickerDialog2.setTitle(R.string.end_time);
				accentTimePickerDialog.show();
			}
			catch (Exception ex)
			{
				final Context context = this.context;
				Log.e(AppLogger.LOG_PREFIX, "showEndTime() " + ex.getMessage());
			}
		}

		/**
		 * Each return to the screen reschedules the daily alarm and, through it, the Wi-Fi jobs,
		 * then tints the icons again.
		 */
		@Override
		public void onResume() {
			super.onResume();
			scheduleDailyAlarm(context);
			applyIconTint(context);
		}

		/**
		 * Initialised with the fragment, so it reads the cached endHour and endMinute at the
		 * moment a time is chosen. After a valid choice it updates the summary, the saved string
		 * and the cache, then reschedules and refreshes.
		 */
		public final TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public final void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {

				// The start time must be strictly earlier than the end time in endHour/endMinute
				// (as loaded or last saved). An equal time is rejected, and the dialog reopens.
				if (hourOfDay > endHour || (hourOfDay == endHour && minute >= endMinute)) {
					Toast.makeText(context, R.string.wong_time_set_start, Toast.LENGTH_SHORT).show();
					showStartTimeDialog();
					return;
				}

				// Only the hour and minute of today's Calendar matter, because the pattern built
				// from the a_hour_minutes resource and the hour format is used for display only.
				final String format = DndSettingsFragment.this.getContext().getString(R.string.a_hour_minutes, AppUtils.getHourFormat(getContext()));
				final Calendar instance = Calendar.getInstance();
				instance.set(Calendar.HOUR_OF_DAY, hourOfDay);
				instance.set(Calendar.MINUTE, minute);
				final String date = new SimpleDateFormat(format, AppUtils.getLocale(context)).format(instance.getTimeInMillis());

				startTimePreference.setSummary(date);

				// The value is saved without padding, so 9:05 becomes "9:5"; the loaders and
				// formatters parse it back to 9 and 5.
				String dndFrom = hourOfDay + ":" + minute;
				PrefUtils.setString(context, "key_dnd_turn_on_from_now_to_start_time", dndFrom);
				startHour = hourOfDay;
				startMinute = minute;

				// The alarm trigger is derived from the start time, so it must be rescheduled
				// after every start change.
				scheduleDailyAlarm(context);

				PrefUtils.updateNotification(0, context);
			}
		};

		/**
		 * Mirrors startTimeListener. For example, with a start of 15:15, choosing 15:15 is
		 * rejected and reopens the dialog, while 15:16 is saved as "15:16".
		 */
		public final TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public final void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {

				// The end time must be strictly later than the start time in startHour/startMinute,
				// and an equal time is rejected in the same way.
				if (hourOfDay < startHour || (hourOfDay == startHour && minute <= startMinute)) {
					Toast.makeText(context, R.string.wong_time_set_end, Toast.LENGTH_SHORT).show();
					showEndTimeDialog();
					return;
				}

				final String format = DndSettingsFragment.this.getContext().getString(R.string.a_hour_minutes, AppUtils.getHourFormat(getContext()));
				final Calendar instance = Calendar.getInstance();
				instance.set(Calendar.HOUR_OF_DAY, hourOfDay);
				instance.set(Calendar.MINUTE, minute);
				final String date = new SimpleDateFormat(format, AppUtils.getLocale(context)).format(instance.getTimeInMillis());

				endTimePreference.setSummary(date);

				String dndFrom = hourOfDay + ":" + minute;
				PrefUtils.setString(context, "key_dnd_turn_on_from_now_to_end_time", dndFrom);
				endHour = hourOfDay;
				endMinute = minute;

				// The end time does not change the alarm trigger, but this call also schedules the
				// Wi-Fi jobs when a rule is on.
				scheduleDailyAlarm(context);

				PrefUtils.updateNotification(0, context);
			}
		};

		/**
		 * Builds an explicit broadcast to NotificationReceiver with the refresh action. The
		 * request code and intent are fixed, and FLAG_UPDATE_CURRENT is set, so every call yields
		 * a matching PendingIntent. FLAG_IMMUTABLE is added only on API 23 and later.
		 */
		public static PendingIntent createRefreshPendingIntent(final Context context) {
			int pendingFlags = Build.VERSION.SDK_INT >= 23 ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;

			final Intent intent = new Intent(context, NotificationReceiver.class);
			intent.setPackage("com.evtavo.hourlyreminder");
			intent.setAction("com.evtavo.hourlyreminder_pro.refresh_action");
			return PendingIntent.getBroadcast(context, 123456, intent, pendingFlags);
		}

		/**
		 * The hour comes from one split and the minute from a second split of the same start
		 * setting. If either part is empty, both the hour and the minute become 15.
		 */
		public static void scheduleDailyAlarm(final Context context) {
			final String[] split = getStartTimeSetting(context).split(":");
			final int hour = (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) ? 15 : Integer.parseInt(split[0]);
			final String[] split2 = getStartTimeSetting(context).split(":");
			final int n = (TextUtils.isEmpty(split2[0]) || TextUtils.isEmpty(split2[1])) ? 15 : Integer.parseInt(split2[1]);

			final Calendar instance = Calendar.getInstance();
			// The trigger keeps today's date and only the hour, minute and second are replaced.
			instance.setTimeInMillis(System.currentTimeMillis());
			instance.set(Calendar.HOUR_OF_DAY, hour);
			instance.set(Calendar.MINUTE, n);
			// The trigger is set one minute and two seconds after the start time, e.g. 15:15 gives
			// 15:16:02 today.
			instance.set(Calendar.SECOND, 2);
			instance.add(Calendar.MINUTE, 1);

			((AlarmManager)context.getSystemService(ALARM_SERVICE))
					.setInexactRepeating(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, createRefreshPendingIntent(context));

			// Passes the application context so the jobs are built without the caller's context.
			scheduleWifiJobs(context.getApplicationContext());
		}

		/**
		 * Returns the not_use string when no SSID has been saved; the change listener treats that
		 * value like an empty one.
		 */
		public static String getAlwaysWifiExceptionSsid(Context context) {
			return PrefUtils.getString(context, "use_always_wifi_exception_ssid", context.getString(R.string.not_use));
		}

		/**
		 * Jobs are scheduled only when a mode and that mode's Wi-Fi rule are both on. Each job
		 * runs WifiJobService every 9,000,000 ms (150 minutes) and persists across reboots.
		 * Scheduling an ID again replaces the job already held under that ID.
		 */
		public static void scheduleWifiJobs(final Context context) {
			boolean startNeeded = false;
			if (isAlwaysOnEnabled(context) && isAlwaysOnWifiExceptionEnabled(context)) {
				startNeeded = true;
			} else if (PrefUtils.getBoolean(context, "key_dnd_turn_on_from_now_to", false)
					&& isFromNowToSsidDndOnEnabled(context)) {
				startNeeded = true;
			}

			// Returns without touching jobs that are already scheduled; cancelWifiJob is the only
			// code here that cancels them.
			if (!startNeeded) return;

			JobInfo jobInfo = new JobInfo.Builder(1911091,
					new ComponentName(context, WifiJobService.class))
					.setPeriodic(9000000L)
					.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
					.setPersisted(true)
					.build();
			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
			if (jobScheduler != null) jobScheduler.schedule(jobInfo);

			// From API 28 the second job uses the cellular constraint, and below that it uses any
			// network; each branch uses its own job ID.
			if (Build.VERSION.SDK_INT >= 28) {
				jobInfo = new JobInfo.Builder(1911092,
						new ComponentName(context, WifiJobService.class))
						.setPeriodic(9000000L)
						.setRequiredNetworkType(JobInfo.NETWORK_TYPE_CELLULAR)
						.setPersisted(true)
						.build();
				jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
				if (jobScheduler != null) jobScheduler.schedule(jobInfo);
			} else {
				jobInfo = new JobInfo.Builder(1911093,
						new ComponentName(context, WifiJobService.class))
						.setPeriodic(9000000L)
						.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
						.setPersisted(true)
						.build();
				jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
				if (jobScheduler != null) jobScheduler.schedule(jobInfo);
			}

			jobInfo = new JobInfo.Builder(1911094,
					new ComponentName(context, WifiJobService.class))
					.setPeriodic(9000000L)
					.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
					.setPersisted(true)
					.build();
			jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
			if (jobScheduler != null) jobScheduler.schedule(jobInfo);
		}

		public static void cancelWifiJob(Context context) {
			// The jobs are cancelled only when both Wi-Fi rules are off.
			if (!isAlwaysOnWifiExceptionEnabled(context)
					&& !isFromNowToSsidDndOnEnabled(context)) {
				// All four IDs are cancelled, including the one this API level never scheduled.
				// The check reads only the two Wi-Fi rule flags, not the mode switches.
				JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
				if (jobScheduler != null) {
					jobScheduler.cancel(1911091);
					jobScheduler.cancel(1911092);
					jobScheduler.cancel(1911093);
					jobScheduler.cancel(1911094);
				}
			}
		}

		/**
		 * Returns null only for a null context; otherwise it returns the current connection info
		 * from the system WifiManager, reached through the application context.
		 */
		public static WifiInfo getConnectionWifiInfo(Context context) {
			if (context == null) {
				return null;
			}
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			connectionInfo.getSSID();
			return connectionInfo;
		}

		/**
		 * Returns the formatted "start ~ end" when either mode is on, even though only the timed
		 * mode uses the range. For example, with the defaults and always-on checked it returns the
		 * formatted 15:15 and 16:30 joined by " ~ ". Otherwise it returns the none string.
		 */
		public static String getTimeRangeSummary(Context context) {
			final String startTimeSetting = getStartTimeSetting(context);
			final String endTimeSetting = PrefUtils.getString(context, "key_dnd_turn_on_from_now_to_end_time", "16:30");
			if (!TextUtils.isEmpty(startTimeSetting) && !TextUtils.isEmpty(endTimeSetting)) {
				if (isAlwaysOnEnabled(context) || PrefUtils.getBoolean(context, "key_dnd_turn_on_from_now_to", false)) {
					return formatStartTime(context) + " ~ " + formatEndTime(context);
				}
			}
			return context.getString(R.string.none);
		}

		/**
		 * The single reader of the start key, defaulting to "15:15"; the alarm, the loaders and
		 * the evaluators all go through it.
		 */
		public static String getStartTimeSetting(Context context) {
			return PrefUtils.getString(context, "key_dnd_turn_on_from_now_to_start_time", "15:15");
		}

		public static String getFromNowToWifiSsid(Context context) {
			return PrefUtils.getString(context, "use_from_now_to_wifi_on_ssid", context.getString(R.string.not_use));
		}

		/**
		 * Returns an empty string unless a mode is on together with its Wi-Fi rule. The timed-mode
		 * check runs second, so if both held at once its text would replace the always-on text.
		 */
		public static String getWifiExceptionSummary(Context context) {
			String str = "";

			if (isAlwaysOnEnabled(context) && isAlwaysOnWifiExceptionEnabled(context)) {
				str = "[" + context.getString(R.string.exception) + ": " + getAlwaysWifiExceptionSsid(context) + "]";
			}

			if (PrefUtils.getBoolean(context, "key_dnd_turn_on_from_now_to", false)
					&& isFromNowToSsidDndOnEnabled(context)) {
				str = "[" + context.getString(R.string.dnd_ssid_on_title) + ": "
						+ getFromNowToWifiSsid(context) + "]";
			}

			return str;
		}

		/**
		 * Parses the stored start time without the empty-part fallback and formats it with the
		 * locale's hour pattern; for example, "9:5" is shown as 9:05 in that pattern.
		 */
		public static String formatStartTime(Context context) {
			final String[] split = getStartTimeSetting(context).split(":");
			final int value_hour = Integer.parseInt(split[0]);
			final int value_minute = Integer.parseInt(split[1]);
			final String format = context.getString(R.string.a_hour_minutes,
					AppUtils.getHourFormat(context));
			final Calendar instance = Calendar.getInstance();
			instance.set(Calendar.HOUR_OF_DAY, value_hour);
			instance.set(Calendar.MINUTE, value_minute);
			return new SimpleDateFormat(format, AppUtils.getLocale(context)).format
					(instance.getTimeInMillis());
		}

		public static boolean isAlwaysOnEnabled(Context context) {
			return PrefUtils.getBoolean(context, "key_dnd_turn_on_always", false);
		}

		public static boolean isAlwaysOnWifiExceptionEnabled(Context context) {
			return PrefUtils.getBoolean(context, "key_dnd_turn_on_always_wifi_exception", false);
		}

		public static boolean isFromNowToSsidDndOnEnabled(Context context) {
			return PrefUtils.getBoolean(context, "key_dnd_turn_on_from_now_to_ssid_dnd_on", false);
		}

		/**
		 * Always-on mode is active unless its Wi-Fi exception is on and the device is connected to
		 * the saved access point. Timed mode is active only between start and end, and with its
		 * Wi-Fi rule on, only while connected to the saved access point.
		 */
		public static boolean isDndActiveNow(Context context) {
			boolean isActive = false;

			if (isAlwaysOnEnabled(context)) {
				if (isAlwaysOnWifiExceptionEnabled(context)) {
					WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);

					// A null WifiManager takes the else branch, so the decision falls to the
					// connection info.
					if (wifiManager != null && !wifiManager.isWifiEnabled()) {
						isActive = true;
					} else {
						WifiInfo connectionInfo = getConnectionWifiInfo(context);
						String connectionBssid = "";

						if (connectionInfo != null) {
							connectionBssid = connectionInfo.getBSSID();
						}

						String alwaysOnWifiExceptionBssid = PrefUtils.getString(context, "dnd_turn_on_always_wifi_execption_bssid", "");

						// No current BSSID counts as away from the exception, so DND stays on. A
						// missing saved BSSID, or either value shorter than 3 characters, turns
						// DND off.
						if (TextUtils.isEmpty(connectionBssid)) {
							isActive = true;
						} else if (TextUtils.isEmpty(alwaysOnWifiExceptionBssid)) {
							isActive = false;
						} else if (connectionBssid.length() < 3 || alwaysOnWifiExceptionBssid.length() < 3) {
							isActive = false;
						} else {
							// Characters 3 to 13 are compared, so "aa:bb:cc:dd:ee:ff" yields
							// "bb:cc:dd:ee". Two access points that differ only in the first or
							// last octet therefore match.
							String connectionKey = connectionBssid.substring(3, 14);
							String alwaysOnExceptionKey = alwaysOnWifiExceptionBssid.substring(3, 14);

							if (connectionKey.equalsIgnoreCase(alwaysOnExceptionKey)) {
								isActive = false;
							} else {
								isActive = true;
							}
						}
					}
				} else {
					isActive = true;
				}
			} else {
				if (PrefUtils.getBoolean(context, "key_dnd_turn_on_from_now_to", false)) {
					String[] startSplit = getStartTimeSetting(context).split(":");
					int startHour = Integer.parseInt(startSplit[0]);
					int startMinute = Integer.parseInt(startSplit[1]);
					String endTimeSetting = PrefUtils.getString(context, "key_dnd_turn_on_from_now_to_end_time", "16:30");
					String[] endSplit = endTimeSetting.split(":");
					int endHour = Integer.parseInt(endSplit[0]);
					int endMinute = Integer.parseInt(endSplit[1]);

					// Start and end are placed on today's date with only the hour and minute
					// replaced, so the window never crosses midnight; the listeners'
					// start-before-end check keeps the stored pair in that order.
					Calendar dateNow = Calendar.getInstance();
					dateNow.setTimeInMillis(System.currentTimeMillis());
					Calendar dateStart = Calendar.getInstance();
					dateStart.setTimeInMillis(System.currentTimeMillis());
					dateStart.set(Calendar.HOUR_OF_DAY, startHour);
					dateStart.set(Calendar.MINUTE, startMinute);
					Calendar dateEnd = Calendar.getInstance();
					dateEnd.setTimeInMillis(System.currentTimeMillis());
					dateEnd.set(Calendar.HOUR_OF_DAY, endHour);
					dateEnd.set(Calendar.MINUTE, endMinute);

					// Both bounds are inclusive, and outside the window isActive keeps its initial
					// false.
					if (dateNow.getTimeInMillis() >= dateStart.getTimeInMillis()
							&& dateNow.getTimeInMillis() <= dateEnd.getTimeInMillis()) {
						if (isFromNowToSsidDndOnEnabled(context)) {
							WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);

							// With Wi-Fi off, timed mode is inactive, the opposite of always-on
							// mode, where Wi-Fi off keeps DND active.
							if (wifiManager != null && !wifiManager.isWifiEnabled()) {
								isActive = false;
							} else {
								WifiInfo connectionInfo = getConnectionWifiInfo(context);
								String connectionBssid = "";

								if (connectionInfo != null) {
									connectionBssid = connectionInfo.getBSSID();
								}

								// Uses the timed rule's own saved BSSID despite the variable name.
								// No BSSID on either side, or too short a value, means inactive,
								// and only a match on characters 3 to 13 turns DND on.
								String alwaysOnWifiExceptionBssid = PrefUtils.getString(context, "dnd_turn_on_from_now_to_ssid_dnd_on_bssid", "");

								if (TextUtils.isEmpty(connectionBssid)) {
									isActive = false;
								} else if (TextUtils.isEmpty(alwaysOnWifiExceptionBssid)) {
									isActive = false;
								} else if (connectionBssid.length() < 3 || alwaysOnWifiExceptionBssid.length() < 3) {
									isActive = false;
								} else {
									String connectionKey = connectionBssid.substring(3, 14);
									String alwaysOnExceptionKey = alwaysOnWifiExceptionBssid.substring(3, 14);

									isActive = connectionKey.equalsIgnoreCase(alwaysOnExceptionKey);
								}
							}
						} else {
							isActive = true;
						}
					}
				}
			}
			return isActive;
		}


		/**
		 * Same as formatStartTime, applied to the end key with a default of "16:30".
		 */
		public static String formatEndTime(Context context) {
			final String[] split = PrefUtils.getString(context, "key_dnd_turn_on_from_now_to_end_time",
					"16:30").split(":");
			final int value_hour = Integer.parseInt(split[0]);
			final int value_minute = Integer.parseInt(split[1]);
			final String format = context.getString(R.string.a_hour_minutes,
					AppUtils.getHourFormat(context));
			final Calendar instance = Calendar.getInstance();
			instance.set(Calendar.HOUR_OF_DAY, value_hour);
			instance.set(Calendar.MINUTE, value_minute);
			return new SimpleDateFormat(format, AppUtils.getLocale(context)).format
					(instance.getTimeInMillis());
		}


		/**
		 * Changing either mode switch unchecks the other one if it is checked, so at most one mode
		 * stays on. The method returns true for every key, so every change is accepted.
		 */
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean result = false;
			Objects.toString(preference);
			switch (preference.getKey()) {
				case "key_dnd_turn_on_always":
					if (fromNowToSwitch != null && fromNowToSwitch.isChecked()) {
						fromNowToSwitch.setChecked(false);
					}
					break;
				case "key_dnd_turn_on_from_now_to":
					if (alwaysOnSwitch != null && alwaysOnSwitch.isChecked()) {
						alwaysOnSwitch.setChecked(false);
					}
					break;
				case "key_dnd_turn_on_always_wifi_exception":
					DndWifiAlwaysOnPreference wifiAlwaysOnPre = DndWifiAlwaysOnPreference.instance;
					// The registrar runnable is posted to the main looper and runs after this
					// listener returns.
					new Handler(Looper.getMainLooper()).post(new AlwaysOnRegistrar(wifiAlwaysOnPre, context));
					if (newValue != null) {
						// If no SSID has been saved (empty or the not_use string), the switch is
						// unchecked 600 ms later and a snackbar explains why. That happens after
						// this method has already returned true for the change.
						if (getAlwaysWifiExceptionSsid(context).equalsIgnoreCase("")
								|| getAlwaysWifiExceptionSsid(context).equalsIgnoreCase(context.getString(R.string.not_use))) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									wifiAlwaysOnPreference.setChecked(false);
									ViewColorUtils.showSnackbar(DndSettingsFragment.this.getView(), context.getString(R.string.no_ssid_always), 0);
								}
							}, 600L);
						} else {
							// An SSID exists, so the switch simply follows the requested value.
							wifiAlwaysOnPreference.setChecked((Boolean) newValue);
						}
					}
					break;
				case "key_dnd_turn_on_from_now_to_ssid_dnd_on":
					DndWifiFromToOnPreference wifiFromToPre = DndWifiFromToOnPreference.instance;
					// Same flow as the always-on Wi-Fi case, using the timed rule's SSID,
					// registrar and message.
					new Handler(Looper.getMainLooper()).post(new FromToOnRegistrar(wifiFromToPre, context));

					if (newValue != null) {
						if (getFromNowToWifiSsid(context).equalsIgnoreCase("")
								|| getFromNowToWifiSsid(context).equalsIgnoreCase(context.getString(R.string.not_use))) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									wifiFromToOnPreference.setChecked(false);
									ViewColorUtils.showSnackbar(DndSettingsFragment.this.getView(), context.getString(R.string.no_ssid), 0);
								}
							}, 600L);
						} else {
							wifiFromToOnPreference.setChecked((Boolean) newValue);
						}
					}
					break;
			}
			// Runs for every key, including ones with no case in the switch, before returning.
			PrefUtils.updateNotification(0, context);
			result = true;
			return result;
		}

		@Override
		public boolean onPreferenceTreeClick(Preference preference) {
			switch (preference.getKey()) {
				case "key_dnd_turn_on_from_now_to_start_time":
					showStartTimeDialog();
					break;
				case "key_dnd_turn_on_from_now_to_end_time":
					showEndTimeDialog();
					break;
				default:
					break;
			}
			return super.onPreferenceTreeClick(preference);
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			Objects.toString(preference);
			switch (preference.getKey()) {
				case "key_dnd_turn_on_always":
					break;
				case "key_dnd_turn_on_from_now_to":
					break;
				default:
					break;
			}

			return true;
		}

		/**
		 * Runs for each new fragment, so the static instance follows the latest one created.
		 */
		@Override public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			DndSettingsFragment.instance = this;
		}

		/**
		 * Stores the host context before onCreate and onViewCreated, which both rely on the field
		 * being set.
		 */
		@Override public void onAttach(Context context) {
			super.onAttach(context);
			this.context = context;
			Objects.toString(context);
		}
	}
}
