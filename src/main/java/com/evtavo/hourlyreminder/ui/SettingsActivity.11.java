package com.evtavo.hourlyreminder.ui;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.SeekBarOfDelayPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.SpeechPreview;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

import java.util.ArrayList;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
		AbsListView.OnScrollListener {

	public static Context appContext = null;
	public static FloatingActionButton fab = null;

	public static UseTimePreference useTimePreference = null;
	public static SwitchCompat masterSwitch = null;
	public static String updateDialogPrefKey = "is_show_update_dialog";

	public static SpeechPreview preview = null;

	public boolean isSettingsDirty = false;
	public boolean finishing = false;
	public View contentView = null;

	public IntervalPreference intervalPreference = null;
	public BellPreference bellPreference = null;
	public SeekBarOfDelayPreference delayPreference = null;
	public TextOfRepeatPreference textOfRepeatPreference = null;

	public SharedPreferences preferences;
	private String defaultTtsEngine = null;

	HorizontalScrollView horizontalScroll = null;
	LinearLayout linearLayout = null;
	RelativeLayout relativeLayout = null;
	AppCompatImageButton firstImageButton = null;
	AppCompatImageButton secondImageButton = null;
	AppCompatImageButton thirdImageButton = null;
	AppCompatImageButton fourthImageButton = null;

	View headerView = null;
	public boolean drawerClosed = false;

	private DrawerLayout drawerLayout = null;
	ActionBarDrawerToggle drawerToggle = null;

	NavigationView navigationView = null;

	private Toast closingToast;

	public void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext,
				R.style.PauseDialog);

		builder.setTitle(R.string.upgrade_description_title);
		builder.setMessage(getString(R.string.upgrade_description_message_1)
				+ getString(R.string.upgrade_description_message_2));
		builder.setIcon(R.drawable.ic_briefing);
		// This button and the negative one are declared only so getButton returns them in onShow,
		// where their text and behaviour are replaced.
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// The flag is written however the dialog closes, including back or an outside touch, so
		// the dialog counts as shown once it is dismissed.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ReminderUtils.savePreferenceBool(updateDialogPrefKey, true,
						appContext);
			}
		});

		final AlertDialog markNamingDialog = builder.create();
		markNamingDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						int colorAccent = ReminderUtils2.getPrimaryColor(appContext);

						Button positive = markNamingDialog
								.getButton(AlertDialog.BUTTON_POSITIVE);

						Button negative = markNamingDialog
								.getButton(AlertDialog.BUTTON_NEGATIVE);

						positive.setText(R.string.download_briefing_alarm);
						negative.setText(android.R.string.cancel);

						positive.setTextColor(colorAccent);
						negative.setTextColor(colorAccent);

						// This handler does not close the dialog, so the flag is saved only when
						// the dialog is later dismissed.
						positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("market://details?id=com.evtavo.hourlyremindera"));

								appContext.startActivity(intent);

								ReminderUtils
										.sendAnalyticsEvent(
												appContext,
												"[New App]",
												"<새 앱 받으러 가기>",
												"*****");
								ReminderUtils
										.sendScreenView(
												"새 앱 받으러 가기 - 다이얼로그",
												appContext);
							}
						});

						negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								markNamingDialog.cancel();
							}
						});
					}
				});

		markNamingDialog.setCancelable(true);
		markNamingDialog.show();
	}



	public void showRatingDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext,
				R.style.PauseDialog);

		builder.setTitle(R.string.sweet_stars_to_developer);
		builder.setMessage(getString(R.string.sweet_stars_summary));
		builder.setIcon(R.drawable.ic_card_giftcard_black_24dp);
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// The builder must declare all three buttons, even with placeholder labels and empty
		// listeners, because getButton returns a button only for those declared. onShow then
		// relabels them and replaces their click handling.
		builder.setNeutralButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setCancelable(true);
		final AlertDialog markNamingDialog = builder.create();
		markNamingDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						int colorAccent = ReminderUtils2.getPrimaryColor(appContext);

						Button positive = markNamingDialog
								.getButton(AlertDialog.BUTTON_POSITIVE);

						Button negative = markNamingDialog
								.getButton(AlertDialog.BUTTON_NEGATIVE);

						Button neutral = markNamingDialog
								.getButton(AlertDialog.BUTTON_NEUTRAL);

						positive.setText(R.string.sweet_stars);
						negative.setText(R.string.default_help_show_next_time);
						neutral.setText(R.string.default_help_invisable);

						positive.setTextColor(colorAccent);
						negative.setTextColor(colorAccent);
						neutral.setTextColor(colorAccent);

						// Replacing the button listener stops the dialog from closing on its own,
						// so each handler cancels the dialog and finishes explicitly.
						positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The positive and neutral choices set the "never" flag. The
								// negative one does not, so the dialog comes back on the next
								// double back press.
								ReminderUtils.savePreferenceBool("simple_version_rating_dialog_never_2", true, appContext);
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("market://details?id=" + appContext.getPackageName()));
							
								appContext.startActivity(intent);
								markNamingDialog.cancel();

								finish();
							}
						});

						negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								markNamingDialog.cancel();
								finish();
							}
						});

						neutral.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// "Don't show again" gives up on rating without opening the store.
								ReminderUtils.savePreferenceBool("simple_version_rating_dialog_never_2", true, appContext);
								markNamingDialog.cancel();
								finish();
							}
						});
						
						// Cancelling by back or by touching outside also ends the activity, just
						// as the buttons do.
						markNamingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								markNamingDialog.cancel();
								finish();
							}
						});
					}
				});

		markNamingDialog.setCancelable(true);
		markNamingDialog.show();
	}

	@Override
	public void invalidateOptionsMenu() {
		// The options menu goes through the AppCompat delegate, because the toolbar acts as the
		// action bar.
		this.getAppCompatDelegate().invalidateOptionsMenu();
	}

	public void showFirstDescriptionDialog2() {
		AlertDialog.Builder builer = new AlertDialog.Builder(appContext,
				R.style.PauseDialog);
		LayoutInflater inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.z_first_description_dialog, null);

		AppLogger.logInfo("[SettingsActivity] showFirstDescriptionDialog()");

		final FloatingActionButton ok = (FloatingActionButton) view
				.findViewById(R.id.first_description_toggle);
		TextView description = (TextView) view
				.findViewById(R.id.first_description_text);

		view.clearAnimation();

		Animation fadeInAnim = AnimationUtils.loadAnimation(appContext,
				android.R.anim.fade_in);

		fadeInAnim.setDuration(2000L);
		fadeInAnim.setStartOffset(100L);
		// A repeat count of -1 makes the fade loop without end, so the button keeps pulsing while
		// the dialog is open.
		fadeInAnim.setRepeatCount(-1);

		ok.startAnimation(fadeInAnim);

		final ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.first_description_scroll_view);
		GradientDrawable gradient = ReminderUtils2.createRoundedGradient(
				appContext, GradientDrawable.Orientation.TOP_BOTTOM);
		ReminderUtils2.setBackgroundCompat(ok, gradient);

		gradient = ReminderUtils2.createRoundedGradient(appContext,
				GradientDrawable.Orientation.LEFT_RIGHT);
		ReminderUtils2.setBackgroundCompat(ok, gradient);

		builer.setTitle(R.string.app_on_dialog);
		builer.setIcon(R.drawable.ic_power_settings_new_black_24dp);
		builer.setView(view);

		final AlertDialog dialog = builer.create();

		Button showMeAgain = (Button) view
				.findViewById(R.id.first_description_ok);
		Button cancel = (Button) view
				.findViewById(R.id.first_description_cancel);

		cancel.setTextColor(ReminderUtils2.getPrimaryColor(appContext));

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReminderUtils.doVibAppOn2(appContext);

				ReminderUtils2.flashBackgroundPair(ok,
						ReminderUtils2.getPrimaryColor(appContext),
						ReminderUtils2.getDeepColor2(appContext), appContext);

				// The dialog is cancelled before the switch flips, and the switch change runs 10
				// ms later on the main looper rather than inside this click.
				dialog.cancel();

				final Handler handler = new Handler(Looper.getMainLooper());
				final Runnable runnable = new Runnable() {

					@Override
					public void run() {
						// masterSwitch is static and must already be set when this runs.
						masterSwitch.setChecked(true);

						ReminderUtils.saveAppOnOff(appContext, true);
						activateApp(true);

						handler.removeCallbacks(this);
					}

				};

				handler.postDelayed(runnable, 10L);
			}
		});

		builer.setNeutralButton(null, null);
		builer.setNegativeButton(null, null);
		builer.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface clickedDialog, int which) {
						dialog.cancel();
					}
				});

		builer.setCancelable(true);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface shownDialog) {
				// Scroll the description to its end once the user had time to read the top
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(0, scrollView.getBottom());
					}
				}, 2000L);
			}
		});
		dialog.show();
	}

	/**
	 * The listeners and settings are prepared before the drawer header is read. The static toolbar
	 * must already be set, because the toggle is built from it.
	 */
	public void setupDrawer() {
		setupNavigationListener();

		setupCheckListeners();

		initializeSettings();

		View headerLayout = navigationView.getHeaderView(0);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

		drawerToggle = new ActionBarDrawerToggle(this,
				drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View v) {
				super.onDrawerClosed(v);

				// A failure while refreshing must not break the drawer callback, so it is only
				// logged.
				try {
					drawerClosed = true;
					scheduleRefresh(true);
					loadPreferenceStates(appContext);
				} catch (Exception e) {
					e.printStackTrace();
				}

				AppLogger.logInfo("[SettingsActivity] onDrawerClosed() v = " + v);
			}

			@Override
			public void onDrawerOpened(View v) {
				super.onDrawerOpened(v);

				AppLogger.logInfo("[SettingsActivity] onDrawerOpened() v = " + v);

				ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]",
						"<DRAWER>", "go drawer");

				// The drawer stays closed while the app is switched off
				if (!ReminderUtils.isAppOn(appContext))
					drawerLayout.closeDrawer(navigationView);
				else {
					bindDrawerCheckBoxes();
				}
			}
		};

		// On KitKat and earlier, the header is shrunk to 80% of its measured height, for example
		// from 200 px to 160 px. Its greeting also moves into the blank text view.
		if (ReminderUtils2.isKitKatOrEarlier()) {
			RelativeLayout relativeLayout = (RelativeLayout) headerLayout
					.findViewById(R.id.nav_head_layout);
			final ViewGroup.LayoutParams params = relativeLayout
					.getLayoutParams();
			relativeLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, 80);

			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = (int) (relativeLayout.getMeasuredHeight() * 0.8);
			
				
			AppLogger.logInfo("[SettingsActivity] "
					+ "relativeLayout.getHeight()= " + params.height);
			
			relativeLayout.setLayoutParams(params);

			TextView desc = (TextView) headerLayout
					.findViewById(R.id.have_a_nice_day_tv);

			desc.setVisibility(View.GONE);

			TextView text = (TextView) headerLayout
					.findViewById(R.id.textView_blank_for_drawer);

			text.setText(getString(R.string.have_a_nice_day));
		}

		View v1 = headerLayout.findViewById(R.id.drawer_header_shadow);

		if (ReminderUtils2.isKitKatOrEarlier()) {
			v1.setVisibility(View.VISIBLE);
		}

		drawerLayout.a(drawerToggle);

		// The home button is enabled before syncState, so the toggle shows the right drawer icon.
		getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
		getToolbarActionBar().setHomeButtonEnabled(true);
		drawerToggle.syncState();
	}

	public android.support.v7.app.ActionBar getToolbarActionBar() {
		return this.getAppCompatDelegate().getSupportActionBar();
	}

	public void showClosingToast() {
		closingToast = Toast.makeText(this,
				appContext.getString(R.string.app_closing_ment),
				Toast.LENGTH_SHORT);
		closingToast.show();
	}

	BlinkTask blinkTask = null;
	AnimationDrawable animationDrawable = null;
	static Toolbar toolbar = null;
	static View blinkView = null;

	/**
	 * Clearing the reference makes a second call do nothing.
	 */
	public void stopBlinking() {
		if (animationDrawable != null) {
			animationDrawable.stop();

			animationDrawable = null;
		}
	}

	/**
	 * The static players, previews and receivers are shared beyond this activity. Each release is
	 * wrapped on its own, so one failure does not stop the rest. Each finally block nulls the
	 * field, so a repeated call skips what is already released.
	 */
	public void finishApp2() {
		stopBlinkAfter(2100);
		
		if(getListView() != null){
			getListView().clearAnimation();
		}
		
		dismissProgressDialog();

		if (contentView != null) {
			contentView.clearAnimation();
			
			if(contentView.animate() != null){
				contentView.animate().cancel();
			}
		}

		AppLogger.logInfo("[SettingsActivity] finishApp() mBlinkAsyncTask = "
				+ blinkTask);

		if (blinkTask != null) {
			blinkTask.onCancelled();
		}

		// The blinking view gets blinkColor back before the reference is dropped, so it does not
		// stay in a mid-blink colour.
		if (blinkView != null) {
			
			blinkView.setBackgroundColor(blinkColor);
		}

		blinkView = null;


		contentView = null;

		if (preview != null) {
			AppLogger.logInfo("[SettingsActivity] finishApp() this.mPreview");

			try {
				preview.releasePreview();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			} finally {
				preview = null;
			}
		}

		if (WidgetHourlyPro_medium.speechController != null) {
			AppLogger.logInfo("[SettingsActivity] "
					+ "finishApp() WidgetHourlyPro_medium.mPreview ");

			try {
				WidgetHourlyPro_medium.speechController.releasePreview();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			} finally {
				WidgetHourlyPro_medium.speechController = null;
			}
		}

		if (SpeakingTts.tts != null) {
			try {
				SpeakingTts.shutdownTts();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			} finally {
				SpeakingTts.tts = null;
			}
		}

		// The flag and receiver are cleared even when unregistering throws. unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		if (SpeakingTts.receiverRegistered) {
			try {
				SpeakingTts.appContext.unregisterReceiver(SpeakingTts.notificationReceiver);
			} catch (IllegalArgumentException ignore) {
				ignore.printStackTrace();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			} finally {
				SpeakingTts.receiverRegistered = false;
				SpeakingTts.notificationReceiver = null;
			}
		}

		ReminderUtils2.stopPreviewProgress();

		AppLogger.logInfo("[SettingsActivity] finishApp() Any");

		// Resetting this flag lets a later finish sequence start again.
		finishing = false;

		SpeakingTts.stopBellPlayer();
		SpeakingTts.cancelBellNotification2(100L);
	}

	int blinkColor;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing request code is handed to the helper first. With no helper, the method
		// returns at once.
		if (requestCode == 10001) {
			AppLogger.logInfo("[SettingsActivity] onActivityResult(" + requestCode + ","
					+ resultCode + "," + data);

			// Pass on the activity result to the helper for handling
			if (InAppPurchaser.billingHelper == null) {
				return;
			} else if (!InAppPurchaser.billingHelper.handleActivityResult(requestCode,
					resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				AppLogger.logInfo("[SettingsActivity] "
						+ "onActivityResult handled by IABUtil.");
			}
		}

		if (requestCode == 0) {
			switch (resultCode) {

			case 1000:
				// data is read without a null check, so a caller returning 1000 must include an
				// intent.
				isSettingsDirty = data.getBooleanExtra("is_checked", false);

				// An unconfirmed speech setting is rolled back by unchecking the preference. A
				// confirmed one is recorded as a saved flag.
				if (!isSettingsDirty) {
					CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("key_settings_speak");

					checkBoxPreference.setChecked(false);
				} else {
					saveBooleanPref(
							"shared_preference_check_tts_google",
							true);
				}
				break;

			default:
				AppLogger.logError("[SettingsActivity] onActivityResult default");
				break;
			}
		}

		if(requestCode == 7777){
			
			// The voice list is shown only for result code 1 with an intent attached.
			if(resultCode == 1){

				if(data != null){
					ArrayList<String> voices = data.getStringArrayListExtra("availableVoices");
					
					AppLogger.logInfo("[SettingsActivity] TTS LANGs>>*********" + voices);
					
					ReminderUtils2.showTtsLanguageDialog(appContext, voices,defaultTtsEngine,ReminderUtils2.getTtsLangCode(appContext));
				}

			}
		}
	}
	
	private long lastBackPressTime = 0L;

	@Override
	public void onBackPressed() {
		// Back needs two presses within 2000 ms. The first press always lands here, because
		// lastBackPressTime starts at 0, so closingToast is set before the else branch can use it.
		// For example, a press at t=10000 followed by one at t=11500 falls in the else branch, but
		// one at t=12001 restarts the window.
		if (System.currentTimeMillis() > lastBackPressTime + 2000L) {
			lastBackPressTime = System.currentTimeMillis();
			showClosingToast();
		} else if (System.currentTimeMillis() <= lastBackPressTime + 2000L) {
			closingToast.cancel();
			
			// Once the rating dialog has stored its "never" flag, a double press leaves normally.
			// Until then, the dialog takes over, and each of its buttons ends the activity.
			boolean goBack = ReminderUtils.getBoolPreference("simple_version_rating_dialog_never_2", false, appContext);
			
			if(!goBack){
				showRatingDialog();
			}else{
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		this.getAppCompatDelegate().onConfigurationChanged(newConfig);
		// drawerToggle exists only after setupDrawer, which must run before any configuration
		// change reaches here.
		drawerToggle.onConfigurationChanged(newConfig);
	}

}
