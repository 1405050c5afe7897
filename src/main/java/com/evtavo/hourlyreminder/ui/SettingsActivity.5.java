package com.evtavo.hourlyreminder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.FadeOutPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.SeekBarSpeedPreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Settings screen that switches header button icons and stored flags as options change, and drives
 * the guide's blinking highlights.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, AbsListView.OnScrollListener {

	/**
	 * These statics are shared with other classes and outlive any single instance of the activity.
	 */
	public static Context appContext = null;
	public static boolean appActivated = false;
	public static FloatingActionButton fab = null;
	public static UseTimePreference useTimePreference = null;
	public static TextOfDefaultPreference textOfDefaultPreference = null;
	public static TextOfHourlyPreference hourlyTextPreference = null;
	public static VolumeSpeakPreference volumeSpeakPreference = null;
	public static FadeOutPreference fadeOutPreference = null;
	public static VolumeOfSystemPreference systemVolumePreference = null;
	public static VoicePreference voicePreference = null;
	public static SwitchCompat masterSwitch = null;
	static Toolbar toolbar = null;
	static View blinkView = null;

	// Returns the view that should blink for the given guide step.
	private View getBlinkView(final int id) {
		AppLogger.logInfo("[SettingsActivity] BlinkAsyncTask getWillBlinkView which = " + id);
		// This runs before the switch because every case reads a preference or menu field.
		initializeSettings();

		// Ids 6 and 16 to 19 fall to default and return whatever blinkView held from the last
		// call, because the static field is not reset here. Ids 3, 8 and 9 all highlight the same
		// use-time row, and 20 to 25 all highlight the default-text row.
		switch (id) {
			case 0:
				blinkView = minutelyPreference.getHighlightView();
				break;
			case 1:
				blinkView = intervalPreference.getHighlightView();
				break;
			case 2:
				blinkView = textOfDefaultPreference.getHighlightView();
				break;
			case 3:
				blinkView = useTimePreference.getHighlightView();
				break;
			case 4:
				blinkView = bellPreference.getHighlightView();
				break;
			case 5:
				blinkView = textOfRepeatPreference.getHighlightView();
				break;
			case 7:
				blinkView = seekBarSpeedPreference.getHighlightView();
				break;
			case 8:
				blinkView = useTimePreference.getHighlightView();
				break;
			case 9:
				blinkView = useTimePreference.getHighlightView();
				break;
			case 10:
				blinkView = menuItemFirst.getActionView();
				break;
			case 11:
				blinkView = fridayItem.getActionView();
				break;
			case 12:
				blinkView = holidayItem.getActionView();
				break;
			case 13:
				blinkView = exportItem.getActionView();
				break;
			case 14:
				// Besides blinking, the import item takes focus.
				blinkView = importItem.getActionView();
				importItem.getActionView().requestFocus();
				break;
			case 15:
				blinkView = toolbar.getRootView();
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				blinkView = textOfDefaultPreference.getHighlightView();
				break;
			default:
				break;
		}
		return blinkView;
	}

	public boolean finishing = false;
	public SharedPreferences preferences;
	public SharedPreferences defaultPreferences;
	public View contentView = null;

	public MinutelyPreference minutelyPreference = null;
	public IntervalPreference intervalPreference = null;
	public BellPreference bellPreference = null;
	public TextOfRepeatPreference textOfRepeatPreference = null;
	public SeekBarSpeedPreference seekBarSpeedPreference = null;
	public InAppOfNativeAdsPreference nativeAdsPreference = null;

	private AppCompatImageButton headerSpeakDefaultSentenceButton = null;
	private AppCompatImageButton sunnyButton = null;
	private AppCompatImageButton convenienceButton = null;
	private AppCompatImageButton headerNotificationButton = null;
	private AppCompatImageButton ledButton = null;
	public AppCompatImageButton powerButton = null;
	private AppCompatImageButton deleteButton = null;
	private AppCompatImageButton addButton = null;
	private AppCompatImageButton editButton = null;
	RelativeLayout containerLayout2 = null;
	AppCompatImageButton rightButton = null;
	View headerView = null;

	public AppCompatImageButton vibrateButton = null;
	public AppCompatImageButton childCareButton = null;
	public AppCompatImageButton defaultTextButton = null;
	public AppCompatImageButton clockButton = null;
	public AppCompatImageButton firstButton = null;
	public AppCompatImageButton alertButton = null;
	public AppCompatImageButton voiceOverButton = null;
	public AppCompatImageButton musicNoteButton = null;

	public DiscreteSeekBar volumeSeekBar = null;
	public DiscreteSeekBar speedSeekBar = null;

	private MenuItem menuItemFirst = null;
	private MenuItem fridayItem = null;
	private MenuItem holidayItem = null;
	private MenuItem exportItem = null;
	private MenuItem importItem = null;

	/**
	 * The checked branch assumes the header buttons are bound. When the app is off it only darkens
	 * the vibrate icon and stores nothing.
	 */
	private void setSpeakTimeButton(final boolean isChecked, final boolean animate) {
		AppLogger.logError( "[SettingsActivity] setSpeakTimeButton isChecked = " + isChecked);
		if (isChecked) {

			if (!(ReminderUtils.isAppOn(appContext))) {
				vibrateButton.setImageResource(R.drawable.ic_vibration_black_24dp);
			} else {
				clockButton.setImageResource(R.drawable.ic_access_time_white_24dp);
				ReminderUtils.setSpeakTime(appContext, true);
			}

		} else {

			if (clockButton != null) clockButton.setImageResource(R.drawable.ic_access_time_black_24dp);
			if (sunnyButton != null) sunnyButton.setImageResource(R.drawable.ic_wb_sunny_black_24dp);
			if (convenienceButton != null) convenienceButton.setImageResource(R.drawable.ic_local_convenience_store_black_24dp);

			// Turning speaking time off also clears the AM/PM and 24-hour modes, since both are
			// only meaningful while the time is spoken.
			ReminderUtils.setSpeakTime(appContext, false);
			ReminderUtils.setAmPm(appContext, false);
			ReminderUtils.set24Clock(appContext, false);
		}

		announceSettingChange(R.id.key_setting_speak_time, isChecked, animate);
	}

	private void setAmPmButton(final boolean isChecked, final boolean animate) {
		AppLogger.logError( "[SettingsActivity] setAmPmButton isChecked = " + isChecked);

		if (isChecked) {
			sunnyButton.setImageResource(R.drawable.ic_wb_sunny_white_24dp);
			convenienceButton.setImageResource(R.drawable.ic_local_convenience_store_black_24dp);
			clockButton.setImageResource(R.drawable.ic_access_time_white_24dp);

			// AM/PM turns speaking time on and clears 24-hour mode, so the two formats are never
			// both set from here.
			ReminderUtils.setSpeakTime(appContext, true);

			ReminderUtils.set24Clock(appContext, false);

		} else {
			if (sunnyButton != null) sunnyButton.setImageResource(R.drawable.ic_wb_sunny_black_24dp);
		}

		announceSettingChange(R.id.key_setting_am_pm, isChecked, animate);
	}

	// Menu steps (10-19 except 15) and steps 5 and 7.
	private boolean isSpeakableIndex(final int index) {
		boolean result = false;

		// Step 15 is excluded before either range is tested, so it stays false even though it lies
		// inside 10 to 19.
		if ((index != 15)) {
			if ((index >= 10) && (index <= 19)) {
				result = true;
			}
			if ((index == 5) || (index == 7)) {
				result = true;
			}
		}
		return result;
	}

	private void set24TimeButton(final boolean isChecked, final boolean animate) {
		AppLogger.logError( "[SettingsActivity] set24TimeButton isChecked = " + isChecked);

		// The checked branch uses the three header buttons without null checks, so they must
		// already be bound. The unchecked branch tolerates null buttons.
		if (isChecked) {
			sunnyButton.setImageResource(R.drawable.ic_wb_sunny_black_24dp);
			convenienceButton.setImageResource(R.drawable.ic_local_convenience_store_white_24dp);
			clockButton.setImageResource(R.drawable.ic_access_time_white_24dp);

			// The 24-hour format turns speaking time on and clears AM/PM, mirroring setAmPmButton.
			ReminderUtils.setSpeakTime(appContext, true);
			ReminderUtils.setAmPm(appContext, false);
		} else {
			if (convenienceButton != null) convenienceButton.setImageResource(R.drawable.ic_local_convenience_store_black_24dp);
		}

		announceSettingChange(R.id.key_setting_24_clock, isChecked, animate);
	}

	private void setVibrateButton(final boolean isChecked) {

		if (isChecked) {
			// A checked option still shows the dark icon while the app is off, so the icon
			// reflects both the option and the master state.
			if (!(ReminderUtils.isAppOn(appContext))) {
				vibrateButton.setImageResource(R.drawable.ic_vibration_black_24dp);
			} else {
				vibrateButton.setImageResource(R.drawable.ic_vibration_white_24dp);
			}
		} else {
			if (vibrateButton != null) vibrateButton.setImageResource(R.drawable.ic_vibration_black_24dp);
		}
	}

	private void setNotificationButton2(final boolean isChecked, final boolean animate) {
		AppLogger.logError( "[SettingsActivity] setNotificationButton() isChecked = " + isChecked);

		if (isChecked) {
			headerNotificationButton.setImageResource(R.drawable.ic_notifications_active_white_24dp);
		} else {
			if (headerNotificationButton != null) headerNotificationButton.setImageResource(R.drawable.ic_notifications_active_black_24dp);
			if (ledButton != null) ledButton.setImageResource(R.drawable.ic_highlight_black_24dp);
			// Turning the notification bar off also switches the LED setting off and darkens its
			// icon.
			ReminderUtils.setNotiBarLed(appContext, false);
		}

		announceSettingChange(R.id.key_setting_noti_bar, isChecked, animate);
	}

	private void setPersonButton(final boolean isChecked) {
		if (isChecked) {
			if (!(ReminderUtils.isAppOn(appContext))) {
				defaultTextButton.setImageResource(R.drawable.ic_person_black_24dp);
			} else {
				defaultTextButton.setImageResource(R.drawable.ic_person_white_24dp);
			}

		} else {
			if (defaultTextButton != null) defaultTextButton.setImageResource(R.drawable.ic_person_black_24dp);
		}
	}

	private void setLedButton(final boolean isChecked, final boolean animate) {
		if (isChecked) {
			ledButton.setImageResource(R.drawable.ic_highlight_white_24dp);
		} else {
			ledButton.setImageResource(R.drawable.ic_highlight_black_24dp);
		}

		announceSettingChange(R.id.key_setting_noti_bar_led, isChecked, animate);
	}

	private void setChildCareButton(final boolean isChecked) {
		if (isChecked) {

			if (!(ReminderUtils.isAppOn(appContext))) {
				childCareButton.setImageResource(R.drawable.ic_child_care_black_24dp);
			} else {
				childCareButton.setImageResource(R.drawable.ic_child_care_white_24dp);
				musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
			}

		} else {
			if (childCareButton != null) childCareButton.setImageResource(R.drawable.ic_child_care_black_24dp);
		}
	}

	/**
	 * The icon is set first and then the dependent controls, with the same checked state for both.
	 */
	private void setSystemVolumeButton(final boolean isChecked, final boolean animate) {
		if (isChecked) {
			powerButton.setImageResource(R.drawable.ic_speaker_white_24dp);
		} else {
			if (powerButton != null) powerButton.setImageResource(R.drawable.ic_speaker_black_24dp);
		}

		if (isChecked) {

			// With system volume in use, the app's own volume and speed bars are disabled and the
			// voice icon is darkened. The music icon is darkened only when no bell is enabled.
			ReminderUtils.adjustVolumeSame(appContext);

			// The checked branch goes through ReminderUtils.getSettingsActivity() without null
			// checks, while the unchecked branch uses this activity's fields and checks each for
			// null.
			ReminderUtils.getSettingsActivity().volumeSeekBar.setEnabled(false);
			ReminderUtils.getSettingsActivity().voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
			ReminderUtils.getSettingsActivity().speedSeekBar.setEnabled(false);
			if (!(BellPreference.isBellEnabled(appContext))) ReminderUtils.getSettingsActivity().musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);


		} else {

			if (volumeSeekBar != null) volumeSeekBar.setEnabled(true);
			if (voiceOverButton != null) voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
			if (speedSeekBar != null) speedSeekBar.setEnabled(true);
			if (musicNoteButton != null) musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
		}

		announceSettingChange(R.id.key_setting_system_volume, isChecked, animate);
	}

	private void setPeopleButton(final boolean isChecked) {
		if (isChecked) {
			if (!(ReminderUtils.isAppOn(appContext))) {
				firstButton.setImageResource(R.drawable.ic_people_black_24dp);
			} else {
				firstButton.setImageResource(R.drawable.ic_people_white_24dp);
			}
		} else {
			if (firstButton != null) firstButton.setImageResource(R.drawable.ic_people_black_24dp);
		}
	}

	private void setVibrationModeButton(final boolean isChecked, final boolean animate) {
		if (isChecked) {
			deleteButton.setImageResource(R.drawable.ic_vibration_white_24dp);
		} else {
			if (deleteButton != null) deleteButton.setImageResource(R.drawable.ic_vibration_black_24dp);
		}

		announceSettingChange(R.id.key_setting_vibration, isChecked, animate);
	}

	private void setMusicButton(final boolean isChecked) {
		if (isChecked) {
			if (!(ReminderUtils.isAppOn(appContext))) {
				alertButton.setImageResource(R.drawable.ic_music_note_black_24dp);
			} else {
				alertButton.setImageResource(R.drawable.ic_music_note_white_24dp);
				// The music-note header icon lights up only when the volume level is above 0.
				if ((musicNoteButton != null) && (ReminderUtils.getVolumeLevel(appContext) > 0)) {
					musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
				}
			}
		} else {
			if (alertButton != null) alertButton.setImageResource(R.drawable.ic_music_note_black_24dp);
			if (musicNoteButton != null) {
				// With the alert off, the music-note icon stays lit while a bell voice is chosen,
				// meaning an index of 0 or more.
				if (VoiceDialog.getBellVoiceIndex(appContext) > -1) {
					musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
				} else {
					musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
				}
			}
		}
	}

	private void setSpeakLibraryButton(final boolean isChecked, final boolean animate) {
		if (isChecked) {
			addButton.setImageResource(R.drawable.ic_local_library_white_24dp);
		} else {
			if (addButton != null) addButton.setImageResource(R.drawable.ic_local_library_black_24dp);
		}

		announceSettingChange(R.id.key_setting_vib_mode_speak, isChecked, animate);
	}


	private void setPersonStateButton(final boolean isChecked) {

		if (isChecked) {
			headerSpeakDefaultSentenceButton.setImageResource(R.drawable.ic_person_white_24dp);
		} else {

			// With this option off, the icon stays lit while speaking time is on.
			if (!(ReminderUtils.isSpeakTime(appContext))) {
				if (headerSpeakDefaultSentenceButton != null) headerSpeakDefaultSentenceButton.setImageResource(R.drawable.ic_person_black_24dp);
			} else {
				if (headerSpeakDefaultSentenceButton != null) headerSpeakDefaultSentenceButton.setImageResource(R.drawable.ic_person_white_24dp);
			}
		}
	}


	private void setSilenceModeButton(final boolean isChecked, final boolean animate) {
		if (isChecked) {
			editButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
		} else {
			if (editButton != null) editButton.setImageResource(R.drawable.ic_volume_off_black_24dp);
		}

		announceSettingChange(R.id.key_setting_silence_mode_speak, isChecked, animate);
	}

	/**
	 * This takes the same arguments as the other setters but changes nothing.
	 */
	private void ignoreChange(final boolean isChecked, final boolean animate) {
	}

	private void activateApp(final boolean isDoUpgradeOrRestore) {
		AppLogger.logError( "[SettingsActivity] doAppOnBehavior() isDoUpgradeOrRestore = " + isDoUpgradeOrRestore);
		ReminderUtils.doVibAppOn2(appContext);

		// The toast text joins two string resources with no separator between them.
		ReminderUtils.showToast(10, appContext.getString(R.string.hourly_speaking_set_on_settings) + appContext.getString(R.string.hourly_speaking_set_on_default_time), Toast.LENGTH_LONG, appContext);

		ReminderUtils2.isAppOn = false;

		// Preferences are bound before the switch, FAB and preference rows are updated below.
		bindPreferences();

		masterSwitch.setChecked(true);
		masterSwitch.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_stat_name, 0, 0, 0);
		fab.setImageResource(android.R.drawable.ic_media_play);

		final Snackbar snackbar = Snackbar
				.make(getListView(),  getString(R.string.start_play_button), Snackbar.LENGTH_LONG);
		TextView textSnackbar = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
		textSnackbar.setTextColor(Color.WHITE);
		textSnackbar.setTextSize(20);
		snackbar.show();

		if (isDoUpgradeOrRestore) {
			// This flag is raised before runAppOnOffTask below so that the task runs in upgrade or
			// restore mode.
			UseTimePreference.upgradingOrRestoring = true;

			// A blank hourly alert title is taken as a first entry, which sets first_enter_app and
			// installs the default ringtone. Any other title clears first_enter_app.
			if ((ReminderUtils.getStringPreferenceOr("alert_for_hourly_title", "", appContext)).equalsIgnoreCase("")) {
				ReminderUtils.savePreferenceBool("first_enter_app", true, appContext);

				setDefaultRingtone(appContext);

			} else {
				ReminderUtils.savePreferenceBool("first_enter_app", false, appContext);
			}

			SettingsActivity.useTimePreference.runAppOnOffTask();
		}

		// These flags are set only after the snackbar and the optional upgrade or restore task
		// have been started.
		finishing = true;
		appActivated = true;
		// Every preference row is re-enabled here, and each of these fields must be non-null by
		// this point.
		minutelyPreference.setEnabled(true);
		textOfDefaultPreference.setEnabled(true);
		SettingsActivity.useTimePreference.setEnabled(true);
		hourlyTextPreference.setEnabled(true);
		volumeSpeakPreference.setEnabled(true);
		systemVolumePreference.setEnabled(true);
		voicePreference.setEnabled(true);
		seekBarSpeedPreference.setEnabled(true);
		fadeOutPreference.setEnabled(true);
		bellPreference.setEnabled(true);
		intervalPreference.setEnabled(true);
		textOfRepeatPreference.setEnabled(true);

		defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = defaultPreferences.edit();
		editor.putBoolean("isActivated", true);
		// commit() writes isActivated synchronously before updateIcons runs, unlike apply().
		editor.commit();

		updateIcons();

	}

}
