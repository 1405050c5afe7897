/*
 * Shows a switch for the on-time bell and a picker dialog where the user previews and stores a
 * sound. Tapping the row's title or summary calls showBellDialog2. It builds an AlertDialog that
 * lists system sounds from a RingtoneManager cursor, adds a radio group of extra bells and a
 * volume seek bar from its own layout, and plays each pick through a shared BellMediaPlayer. The
 * positive button runs saveBell2, which writes the bell's URI, title and index into preferences
 * and refuses radio bells the user has no entitlement for; applyChanges stores a pick made
 * elsewhere under the same keys. Static fields (the context, the player, the selected index, the
 * saved stream volume) are shared by all instances and outlive each dialog. A non-null
 * dialogBuilder keeps a second dialog from opening until dismiss, a successful save or the neutral
 * button clears it.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.BellMediaPlayer;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * A switch row whose checked state is the on/off flag of the bell. The chosen sound lives in
 * separate preference keys that only this class writes.
 */
public class BellPreference extends SwitchPreference
{
	/**
	 * Each constructor overwrites this, so every inflation, toast and system-service lookup below
	 * uses the context of the most recently constructed instance.
	 */
	public static Context context = null;

	/** The one the newer screens share; getInstance makes it. */
	public static BellPreference instance = null;

	/** The stored bell title. */
	public String ringtoneTitle = "";

	/** A bell picked in the music list and its title, kept until applyChanges stores them. */
	public boolean hasPendingChange = false;

	/**
	 * Stored by applyChanges under both title keys when hasPendingChange is set and a pending URI
	 * exists.
	 */
	public String pendingTitle = null;

	/**
	 * The stream whose volume is captured when the dialog opens and written back in saveBell2. It
	 * is also the stream the dialog's hardware volume keys control.
	 */
	public static final int streamType = ReminderUtils.speakSilentMode;

	public static String logTag = "[BellPreference] ";
	
	private boolean changedByUser;
	
	/**
	 * Static, so one parent is remembered across instances; onCreateView sets it and
	 * getSummaryView4 inflates into it.
	 */
	private static  ViewGroup parentGroup = null;

	/**
	 * Row of the system-sound list that is picked. It is loaded from alert_for_hourly_index on
	 * each opening; -1 means nothing is picked and -5 means a radio-group bell.
	 */
	private static  int selectedItemIndex = -1;

	/**
	 * One preview player for all instances. It is created lazily and released and nulled on
	 * dismiss, on save and whenever the chosen volume is 0.
	 */
	public static BellMediaPlayer bellPlayer = null;

	public static boolean playbackEnabled = true;
	
	/**
	 * Volume of streamType read just before any preview plays in a dialog session; saveBell2 sets
	 * the stream back to it.
	 */
	public static int savedStreamVolume = 0;
	
	public static MediaPlayer mediaPlayer = null;
	
	Drawable rootBackground;

	LayoutInflater inflater = null;

	private boolean showSummary = true;

	/**
	 * Mirrors the persisted switch value; onSetInitialValue fills it.
	 */
	public boolean checkedState = true;

	public String emptyText = "";

	public TextView summaryView = null;

	/**
	 * The row view built by setDialogLayout. onCreateView returns it, so the row is inflated once
	 * and reused, and each dialog opening replaces it.
	 */
	public View rootView = null;

	LayoutInflater prefInflater = null;

	private TextView titleView = null;

	private ImageView iconView = null;

	public  RelativeLayout widgetFrame = null;

	private RelativeLayout headerLayout = null;

	private RelativeLayout footerLayout = null;

	public  SwitchCompat switchView = null;

	public  View spacerView = null;

	public  Button okButton = null;

	public  Button cancelButton = null;

	private  TextView headerText = null;
	
	/**
	 * Backs the dialog's single-choice list; saveBell2 reads the title at selectedItemIndex from
	 * it.
	 */
	private Cursor ringtoneCursor = null;

	private RadioGroup radioGroup = null;

	private ScrollView radioScrollView = null;
	
	/**
	 * URI of the checked radio bell, or null after a list row is tapped. The seek bar previews it
	 * in preference to defaultUri.
	 */
	Uri selectedUri = null;
	
	/**
	 * The URI string of the list row tapped in the current opening, or null if none; saveBell2
	 * stores a list pick only when this is set.
	 */
	private String pendingUri = null;
	
	private String pendingUriString = null;
	
	boolean paidFlag = false;
	
	/**
	 * Non-null while a dialog is built or showing; showBellDialog2 returns at once in that case.
	 */
	AlertDialog.Builder dialogBuilder = null;

	AlertDialog alertDialog = null;
	
	LayoutInflater dialogInflater;

	View dialogContent = null;

	private  DiscreteSeekBar volumeSeekBar = null;
	
	/**
	 * URI of the last tapped list row. The seek bar previews it when no radio bell is chosen.
	 */
	public  Uri defaultUri = null;
	
	/**
	 * Counts radio selections since opening; previews play only once it passes 2. Opening sets 1,
	 * and onShow adds 1 either directly or through the programmatic check of a stored paid bell,
	 * giving 2. The user's first radio tap then makes 3 and plays.
	 */
	private int selectCount = 0;
	
	
	/**
	 * Copy of selectedItemIndex taken just before saving; saveBell2(true, ...) restores the index
	 * from it.
	 */
	int revertIndex = -1;
	
	/**
	 * Set by saveBell2 when any radio button is checked; the positive handler reads it afterwards
	 * to decide on ads and closing.
	 */
	boolean savedToPaid = false;
	
	
	/**
	 * Preview level and, after a save, the stored notification volume. setupVolumeSeekBar reloads
	 * it on each opening, and 0 means release the player instead of playing.
	 */
	public  int bellVolume = 2;

	/**
	 * Replaced by the stream maximum of streamType in setupVolumeSeekBar, which also makes it the
	 * seek bar's upper bound.
	 */
	public  int maxBellVolume = 15;

	/**
	 * Captured from the XML summaryOn/summaryOff in the constructor; onBindView shows these ahead
	 * of the bell summary.
	 */
	private CharSequence summaryOnText;

	private CharSequence summaryOffText;

	public static boolean isBellEnabled(Context mContext) {
		// Reads the switch's preference key, passing true as the value to use when nothing is
		// stored.
		return ReminderUtils.getDefaultBoolPreference("key_setting_bell", true, mContext);
	}
	
	
	/**
	 * Builds the summary as the alert text, the bell label and the stored title. With no stored
	 * title, the silent text is used, so the row reads as silent until a bell is saved.
	 */
	public BellPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppLogger.logInfo(logTag + "BellPreference() mContext = " + context + " isChecked = "
				+ getPersistedBoolean(false));
		BellPreference.context = context;
		summaryOnText = getSummaryOn();
		summaryOffText = getSummaryOff();

		String msg = ReminderUtils.getStringPreferenceOr("alert_for_hourly_title", context.getString(R.string.silent_alarm_summary), context);
		
		setSummary(context.getString(R.string.alert) + context.getString(R.string.bell_name) + " " + msg);
		ringtoneTitle = msg;

		setTitle(R.string.default_ringtone_setting_title);
		
	}

	private void updateViewState(View v, boolean enabled) 
	{
	}

	/**
	 * Must run after the dialog is shown, because it looks up the radio group inside the inflated
	 * dialogContent. An unchecked event, such as the one clearCheck fires, is only logged.
	 */
	private void setRadioListener2() 
	{
		AppLogger.logError(logTag + "setRadioListener() ");
		radioGroup = (RadioGroup) dialogContent.findViewById(R.id.radio_group);
		radioScrollView = (ScrollView) dialogContent.findViewById(R.id.scrollView2);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Cleared first so that an unchecked event leaves no radio URI behind.
				selectedUri = null;
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				boolean isChecked = checkedRadioButton != null ? checkedRadioButton.isChecked() : false;
				AppLogger.logInfo(logTag + "setOnCheckedChangeListener() Position() = "
						+ alertDialog.getListView().getCheckedItemPosition() + " checkedId = " + checkedId
						+ " checkedRadioButton.isChecked() = " + isChecked);

				if (!isChecked) 
				{
					AppLogger.logError(logTag + "setOnCheckedChangeListener() isChecked == FALSE");
				}
				else
				{
							if (alertDialog != null) 
							{
								// A radio pick unchecks the system-sound row, and a row tap clears
								// the radio group, so only one choice is visible across both.
								alertDialog.getListView().setItemChecked(alertDialog.getListView().getCheckedItemPosition(), false);
							}

							selectCount++;

							AppLogger.logError(logTag + "setOnCheckedChangeListener() mCountSelectItem = " + selectCount);

							if (bellPlayer == null) 
							{
								bellPlayer = new BellMediaPlayer(null, AudioManager.STREAM_MUSIC, context, null);
							}
							
							// The button's position among the group's children picks the bell URI.
							// saveBell2 later stores the same position as the paid index.
							int whichButton = group.indexOfChild(checkedRadioButton);
							
							selectedUri = ReminderUtils2.getPlusBellUri(context, whichButton);
							
							AudioManager manager3 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

							int currVolume = bellVolume;
							
							// At volume 0 nothing plays. Unlike the list path, the player is kept
							// here rather than released.
							if (currVolume > 0)
							{
								try {
									if (bellPlayer == null) 
									{
										bellPlayer = new BellMediaPlayer(null, AudioManager.STREAM_MUSIC, context, null);
									}
									if (bellPlayer != null) 
									{
										// the first selections come from restoring the dialog state, so they stay silent
										if (selectCount > 2) 
										{
											bellPlayer.prepareBellPlayer(selectedUri, SpeakingTts.bellRequestId);
											bellPlayer.playBellPlayer(currVolume, null);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							boolean isBoughtBells = InAppPurchaser.Entitlements.hasBells(context);

							AppLogger.logError(logTag + "setOnCheckedChangeListener() isBoughtBells = " + isBoughtBells);

							// Without the bells entitlement or the all-items one, a toast warns,
							// but the radio stays checked; the refusal happens in saveBell2 on
							// save.
							if (!isBoughtBells) 
							{
								if (!InAppPurchaser.Entitlements.hasAll(context)) 
								{
									ReminderUtils.showToast(10, context.getString(R.string.settings_inapp_get_bells_toast), Toast.LENGTH_SHORT, context);

								}
							}
					}
			}
		});
	}

	/**
	 * Returns the cached summary view when there is one. If neither a parent nor a row is known,
	 * it returns null. Otherwise it inflates a row against parentGroup without attaching it and
	 * takes its summary view.
	 */
	public TextView getSummaryView4() {
		
		AppLogger.logInfo(logTag + "getSummaryView() mSummary = " + summaryView + " mParent = " + parentGroup
				+ " mRootView = " + rootView);
		
		if (summaryView != null) 
		{
			return summaryView;
		}

		if (parentGroup == null && rootView != null) 
		{
			parentGroup = (ViewGroup) rootView.getParent();
		}
		if (parentGroup == null) 
		{
			return summaryView;
		}

		if (rootView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.z_switch_preference, parentGroup, false);
		}

		if (rootView != null) 
		{
			summaryView = (TextView) rootView.findViewById(android.R.id.summary);
		}

		return summaryView;
	}
	
	/**
	 * Order matters here: guard against a second dialog, rebuild the row, record the stream volume
	 * and stored index, and clear the pending URI before any listener can fire. Then it builds the
	 * list, buttons and dismiss handling, creates the dialog, and finishes the wiring in onShow,
	 * because buttons and the custom view are only reachable once the dialog is shown.
	 */
	public void showBellDialog2(final Context mContext) {
		AppLogger.logInfo(logTag + "showBellDialog() builder = "
				+ dialogBuilder);

		if (dialogBuilder != null) 
		{
			return;
		}

		Locale systemLocale = context.getResources().getConfiguration().locale;
		ReminderUtils.sendAnalyticsEvent(context,"[BELL DIALOG]", "is Used = " + isChecked(), systemLocale.getCountry());

		ReminderUtils.doVibTwice2(mContext);

		if (rootView != null) 
		{
			// Re-inflates the row on every opening, replacing rootView, summaryView and
			// switchView, with the old row's parent passed as the inflate parent.
			setDialogLayout((ViewGroup) rootView.getParent());
	
		} 
		else 
		{
			setDialogLayout(null);
		}

		selectCount = 0;
		
		// Leaves selectCount at 1; see the field for how it reaches 3.
		selectCount++;

		if (dialogBuilder == null) 
		{
			dialogBuilder = new  AlertDialog.Builder(mContext,R.style.PauseDialog);
			
			SpeakingTts.stopSpeaking(context);
			
		}

		final AudioManager audioSrv = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		savedStreamVolume = audioSrv.getStreamVolume(streamType); 
		
		selectedItemIndex = ReminderUtils.getIntPreference("alert_for_hourly_index", -1, mContext);
		
		// Ensures saveBell2 stores a list pick only if a row is tapped during this opening.
		setPendingUri(null);
		
		AppLogger.logInfo(logTag + "selectedItem = " + selectedItemIndex);

		if (bellPlayer == null) 
		{
			bellPlayer = new BellMediaPlayer(null, AudioManager.STREAM_MUSIC, mContext, null);
		}

		dialogBuilder.setIcon(R.drawable.ic_music_note_black_24dp);
		dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		dialogContent = dialogInflater.inflate(R.layout.z_bell_dialog_plus, null);

		dialogBuilder.setView(dialogContent);
		
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(RingtoneManager.TYPE_ALL);
		// TYPE_ALL lists ringtone, notification and alarm sounds together. The list pre-checks the
		// selectedItemIndex row; a negative index such as -1 or the paid marker -5 leaves no row
		// checked.
		ringtoneCursor = ringtoneManager.getCursor();
		
		dialogBuilder.setSingleChoiceItems(ringtoneCursor,
				selectedItemIndex,
				ringtoneCursor.getColumnName(RingtoneManager.TITLE_COLUMN_INDEX),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						AppLogger.logInfo(logTag
								+ "showBellDialog() setSingleChoiceItems which = " + which);

						ringtoneCursor.moveToPosition(which);
						
						selectedUri = null;
						
						selectedItemIndex = which;

						// Builds the row's content URI as its base URI column plus "/" plus its
						// id; for example, a base URI and id 12 give the base followed by "/12".
						String s = ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX)
								+ "/" + ringtoneCursor.getInt(RingtoneManager.ID_COLUMN_INDEX);

						setPendingUri(s);
						
						defaultUri = Uri.parse(s);

						int currVolume = bellVolume;

						AppLogger.logInfo(logTag
								+ "showBellDialog() getBellVolume() = "
								+ currVolume);

						if (radioGroup != null) 
						{
							// Clearing the radios fires the radio listener with an unchecked
							// event, which only logs. It also keeps savedToPaid false in
							// saveBell2, which scans the radios.
							radioGroup.clearCheck();
						}

						// A positive volume previews the row. Volume 0 releases the shared player
						// and nulls it, and the next preview recreates it.
						if (currVolume > 0) 
						{
							try {
								if (bellPlayer == null) 
								{
									bellPlayer = new BellMediaPlayer(null, AudioManager.STREAM_MUSIC, mContext, null);
								}
								
								if (bellPlayer != null) 
								{
									bellPlayer.prepareBellPlayer(defaultUri, SpeakingTts.bellRequestId);
									bellPlayer.playBellPlayer(currVolume, null);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}

						} 
						else 
						{
							if (bellPlayer != null) 
							{
								try {
									bellPlayer.releasePlayer();

								} catch (Exception e) {
									e.printStackTrace();

								} finally {
									bellPlayer = null;
								}
							}
						}

					}
				});

		// This listener does nothing. onShow replaces the button's click handling, so pressing it
		// does not dismiss the dialog by itself.
		dialogBuilder.setPositiveButton(mContext.getString(android.R.string.yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		
		dialogBuilder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
				// Exceptions from the toast or ad call are caught so that the settings refresh
				// below still runs. The dialog then dismisses and the dismiss listener cleans up.
				try {
					ReminderUtils.showToast(10, context.getString(android.R.string.cancel),Toast.LENGTH_SHORT, context);
					ReminderUtils.getSettingsActivity().showInterstitialAd();
				} catch (Exception e) {
					e.printStackTrace();
				}

				((SettingsActivity)SettingsActivity.activity).scheduleRefresh(true);
			}
		});

	// Runs on every way the dialog closes. It frees the preview player and clears dialogBuilder,
	// which is what lets showBellDialog2 open the dialog again.
	dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				if (bellPlayer != null) 
				{
					try {
						bellPlayer.releasePlayer();

					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						bellPlayer = null;
					}
				}
				
				dialogBuilder = null;
				selectCount = 0;
			}
		});

		
		// The silent choice only turns the switch off. The stored bell URI and title stay as they
		// were, so turning the switch back on restores the same bell.
		dialogBuilder.setNeutralButton(context.getString(R.string.silent_alarm_summary), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialogBuilder = null;
				selectCount = 0;
				setChecked(false);
				((SettingsActivity)SettingsActivity.activity).scheduleRefresh(true);
				if (dialog!=null) dialog.cancel();
			}
			
		});
		
		dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = dialogInflater.inflate(R.layout.z_bell_dialog_plus_default_category, null);

		dialogBuilder.setCustomTitle(headerView);

		// The show and cancel listeners below belong to the created dialog, so it is created
		// before they are set.
		alertDialog = dialogBuilder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() 
		{
			@Override
			public void onShow(DialogInterface dialogInterface) 
			{
				// Colours, the radio listener and the positive handler are set here, because
				// getButton and the custom view's children are only usable once the dialog is
				// showing.
				final int widgetColor = ReminderUtils2.getPrimaryColor(context);
				
				setRadioListener2();

				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(widgetColor);

				Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

				alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(widgetColor);

				alertDialog.setVolumeControlStream(streamType);

				btn.setTextColor(widgetColor);
				
				// The click handler replaces the default one, so the dialog closes only where this
				// code calls cancel. A refused paid bell therefore leaves it open for another
				// choice.
				btn.setOnClickListener(new View.OnClickListener() 
				{
						@Override
						public void onClick(View v) 
						{
							AppLogger.logInfo(logTag + "setPositiveButton() mSelectedItemIndex = " + selectedItemIndex);

							// Recorded before saving, so a later saveBell2(true, ...) can restore
							// this index.
							revertIndex = selectedItemIndex;
							
							saveBell2(false, mContext);

							// An unowned paid bell was refused in saveBell2: nothing more is saved.
							if (savedToPaid && !InAppPurchaser.Entitlements.hasBellsOrAll(mContext)) return;
							
							// Reached only after a successful save; it re-enables the next opening
							// and resets the preview count.
							dialogBuilder = null;
							
							selectCount = 0;
							
							// The volume chosen in the dialog is stored only on a successful save,
							// and the volume preference's seek bar and summary are synced when
							// that screen exists.
							ReminderUtils.saveDefaultPreferenceInt("key_settings_volume_notification", bellVolume,context);
							
							if (SettingsActivity.volumeOfBellPreference != null && SettingsActivity.volumeOfBellPreference.seekBar != null)
							{
								SettingsActivity.volumeOfBellPreference.seekBar.setProgress(bellVolume);
								SettingsActivity.volumeOfBellPreference.setSummary(SettingsActivity.volumeOfBellPreference.buildSummary());
							}
							setChecked(true);
							((SettingsActivity)SettingsActivity.activity).scheduleRefresh(true);
							ReminderUtils.showNotificationDelayed(context, 100);
							boolean isBoughtBells = InAppPurchaser.Entitlements.hasBells(mContext);

				            if (!isBoughtBells) {
								isBoughtBells = InAppPurchaser.Entitlements.hasAll(context);
				            }
				            // An interstitial is requested only for users with neither entitlement
				            // who saved a list bell.
				            if (!isBoughtBells && !savedToPaid)
							{
								try 
								{
									ReminderUtils.getSettingsActivity().showInterstitialAd();
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
				            
							if (!isBoughtBells) 
							{
								if (!savedToPaid) 
								{
									// cancel also fires the dialog's cancel listener, which
									// requests an interstitial too before dismiss cleanup runs.
									alertDialog.cancel();
								} 
							} 
							else 
							{
								alertDialog.cancel();
							}

						}
					});

					// Reloads bellVolume and the range from the stored notification volume and the
					// stream maximum on each opening, discarding any unsaved slider change from
					// earlier.
					setupVolumeSeekBar(dialogContent);
					
					// -5 marks a bell chosen from the paid list
					if (selectedItemIndex == -5) 
					{
						// Checking the stored paid button fires the radio listener with
						// selectCount becoming 2, so it stays silent. If no paid index is stored,
						// getChildAt(-1) gives null, the exception is caught, and the group stays
						// unchecked.
						int indexForPaid = ReminderUtils.getIntPreference("alert_for_hourly_index_paid", -1,mContext);
						
						try {
							View selectedButton = radioGroup.getChildAt(indexForPaid);
							radioGroup.check(selectedButton.getId());
							int top = selectedButton.getTop();
							radioScrollView.scrollTo(0,top);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Brings the count to 2 so that the user's first radio tap plays.
						selectCount++;

					}

					// After 500 ms the list scrolls to its last row over 3000 ms.
					alertDialog.getListView().postDelayed(new Runnable() {
						@Override
						public void run() 
						{
							if (alertDialog.getListView().getCount() > 0)
							{
								alertDialog.getListView()
										.smoothScrollToPositionFromTop(alertDialog.getListView().getAdapter().getCount() - 1, 0,3000);
							}
						}
					}, 500);
					
					// At 3500 ms, when the first scroll has run its course, the list scrolls back
					// to the checked row, or to the top if none is checked.
					alertDialog.getListView().postDelayed(new Runnable() {
						@Override
						public void run() 
						{
							if (alertDialog.getListView().getCount() > 0)
							{
								if (alertDialog.getListView().getCheckedItemCount()>0) 
								{
									alertDialog.getListView()
									.smoothScrollToPosition(	alertDialog.getListView().getCheckedItemPosition());
								}
								else
								{
									alertDialog.getListView().smoothScrollToPositionFromTop(0, 0,3000);
								}
							}
						}
					}, 3500);

					// While first_enter_app is still true, the stored row (0 if none) is checked,
					// so a list entry shows as selected.
					if (ReminderUtils.getBoolPreference("first_enter_app", true, context)) 
					{
						alertDialog.getListView().setItemChecked(
								ReminderUtils.getIntPreference("alert_for_hourly_index",0, context), true);
					}
			}
		});

		// Runs for back presses, outside taps and the cancel calls above; the dismiss listener
		// still runs afterwards.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				try {
					ReminderUtils.getSettingsActivity().showInterstitialAd();
					alertDialog.cancel();	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Shown only when not already visible; with the guard at the top, this keeps one dialog at
		// a time.
		if (!alertDialog.isShowing()) 
		{
			alertDialog.show();
		}
	}
	
	/**
	 * Sets the slider range to 0..stream maximum and mirrors every change into the settings
	 * activity's speedSeekBar. On release it previews the radio bell if one is chosen, otherwise
	 * the last tapped list row; a release at 0 frees the player.
	 */
	public void setupVolumeSeekBar(View rootView1) 
	{
		AudioManager manager3 = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		bellVolume = ReminderUtils.getNotificationVolume(context);

		maxBellVolume = manager3.getStreamMaxVolume(streamType);

		volumeSeekBar = (DiscreteSeekBar) rootView1.findViewById(R.id.bell_volume_seekBar_dialog);
		volumeSeekBar.setMax(maxBellVolume);
		volumeSeekBar.setProgress(bellVolume);

		AppLogger.logInfo(logTag + "bellVolumeSeekBar mCurrentBellValue = "
				+ bellVolume + " mMaxBellValue = " + maxBellVolume);

		volumeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
				AppLogger.logInfo(logTag + "onStartTrackingTouch");
			}

			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, 
					int value, boolean fromUser) {
				AppLogger.logInfo(logTag + "onProgressChanged");

				bellVolume = value;
				ReminderUtils.getSettingsActivity().speedSeekBar.setProgress(value);
			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) 
			{
				// Read from the bar on release so that the preview uses the final value, not an
				// intermediate one.
				bellVolume = seekBar.getProgress();

				AppLogger.logInfo(logTag + "onStopTrackingTouch mCurrentBellValue = "
						+ bellVolume);

				if (bellVolume > 0) {
					try {
						if (bellPlayer == null) {
							bellPlayer = new BellMediaPlayer(null,
									AudioManager.STREAM_MUSIC, context, null);
						}
						if (bellPlayer != null) {
							if (selectedUri==null) 
							{
								bellPlayer.prepareBellPlayer(defaultUri, SpeakingTts.bellRequestId);
							}
							else
							{
								bellPlayer.prepareBellPlayer(selectedUri, SpeakingTts.bellRequestId);
							}
								bellPlayer.playBellPlayer(bellVolume, null);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (bellPlayer != null) 
					{
						try 
						{
							bellPlayer.releasePlayer();

						} catch (Exception e) {
							e.printStackTrace();

						} finally {
							bellPlayer = null;
						}
					}
				}

			}
		});
	}

	/**
	 * Builds the preference row, not the dialog. It inflates the switch-preference layout without
	 * attaching it, fills the icon, title and summary, and caches the switch, widget frame and
	 * background. Each call replaces the cached views.
	 */
	public void setDialogLayout(ViewGroup parent) {
		AppLogger.logInfo(logTag + "setDialogLayout parent = " + parent);

		prefInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = prefInflater.inflate(R.layout.z_switch_preference, parent,false);

		summaryView = (TextView) rootView.findViewById(android.R.id.summary);
		titleView = (TextView) rootView.findViewById(android.R.id.title);
		iconView  = (ImageView) rootView.findViewById(R.id.iv_pref_icon);

		iconView.setImageResource(R.drawable.ic_queue_music_black_24dp);
		
		titleView.setText(R.string.bell_title);
		summaryView.setText(R.string.bell_summary);

		switchView = (SwitchCompat) rootView.findViewById(R.id.z_switch_compat);

		widgetFrame = (RelativeLayout) rootView.findViewById(android.R.id.widget_frame);
		
		rootBackground = rootView.getBackground();

	}

	/**
	 * Created lazily with no attributes. Its constructor overwrites the static context with the
	 * one passed here.
	 */
	public static BellPreference getInstance(Context context) {
		if (instance == null) {
			instance = new BellPreference(context, null);
		}
		return instance;
	}

	/**
	 * Turns the on-time bell on again with the stored bell.
	 */
	public void refresh(Context mContext) {
		// Writes the switch key directly rather than calling setChecked, then rebuilds the summary
		// in the same format as the constructor.
		ReminderUtils.saveDefaultPreferenceBool("key_setting_bell", true, mContext);
		ringtoneTitle = ReminderUtils.getStringPreferenceOr("alert_for_hourly_title", mContext.getString(R.string.silent_alarm_summary), mContext);
		setSummary(mContext.getString(R.string.alert) + mContext.getString(R.string.bell_name) + " " + ringtoneTitle);
	}

	/**
	 * Stores the pending pick as the on-time bell, the way saveBell2 stores a list row. A pick
	 * without a URI keeps the bell as it was.
	 */
	public void applyChanges(Context mContext) {
		if (!hasPendingChange) {
			return;
		}
		// The flag is cleared before the URI check, so a pick without a URI is consumed and not
		// applied later.
		hasPendingChange = false;
		if (pendingUri == null) {
			return;
		}
		// Only the URI and the two title keys are written. The index keys keep their old values,
		// so the dialog's pre-checked row still reflects the previous dialog pick.
		ReminderUtils.savePreferenceString("alert_for_hourly_uri", pendingUri, mContext);
		ReminderUtils.savePreferenceString("alert_for_hourly_title", pendingTitle, mContext);
		ReminderUtils.savePreferenceString("alert_old_for_hourly_title", pendingTitle, mContext);
		// The listener's return value is ignored; the values above are already stored.
		callChangeListener(pendingTitle);
		refresh(mContext);
	}

	void setPendingUri(String s) {
		pendingUri = s;
	}

	/**
	 * Restores the stream volume, frees the player, finds a checked radio, and gates paid bells on
	 * entitlement. It then handles the nothing-picked case, stores a radio bell with index -5, or
	 * stores the tapped list row. revert=true first restores selectedItemIndex from revertIndex.
	 */
	public  void saveBell2(boolean revert, Context mContext) 
	{
		int indexForPaid = 0;

		AppLogger.logInfo(logTag + "saveBell() revert = " + revert);
		
		if (revert) 
		{
			selectedItemIndex = revertIndex;
		}

		AudioManager audioSrv = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		
		// Flags 0 sets the volume without showing system volume UI.
		audioSrv.setStreamVolume(ReminderUtils.speakSilentMode, savedStreamVolume, 0);

		try {
			if (bellPlayer != null) 
			{
				bellPlayer.releasePlayer();
			}
			dialogBuilder = null;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The player is nulled even if releasing it throws; playbackEnabled is left false
			// after any save.
			bellPlayer = null;

			playbackEnabled = false;
			
		}

		savedToPaid = false;
		
		if (radioGroup!=null) 
		{
			// Stops at the first checked button, leaving indexForPaid at its position. For
			// example, with the third button checked it ends at 2. With none checked it ends at
			// the child count and savedToPaid stays false.
			for (; indexForPaid<radioGroup.getChildCount(); indexForPaid++)
			{
				AppCompatRadioButton rb = (AppCompatRadioButton) radioGroup.getChildAt(indexForPaid);
				
				if (rb != null && rb.isChecked()) 
				{
						savedToPaid = true;
						break;
				} 
			}
		}

		
		AppLogger.logInfo(logTag + "saveToPaid = " + savedToPaid + " mSelectedItemIndex = "	+ selectedItemIndex);

		if (savedToPaid) 
		{
			boolean isBoughtBells = InAppPurchaser.Entitlements.hasBells(mContext);

	        if (!isBoughtBells) 
			{
				isBoughtBells = InAppPurchaser.Entitlements.hasAll(context);
	        }
	        
	        // Without either entitlement, a toast and the purchase dialog appear and nothing is
	        // stored. The positive handler then returns as well, leaving the dialog open.
	        if (!isBoughtBells) 
			{
	        	ReminderUtils.showToast(10, context.getString(R.string.settings_inapp_get_bells_toast),Toast.LENGTH_LONG, context);
				
	        	ReminderUtils.getSettingsActivity();
	        	SettingsActivity.inAppOfPurchasePreference.showPurchaseDialog();
	        	
	        	return;
			}
		}

		try {
			
			// Nothing was picked in the list or the radios. The switch is turned off only if the
			// stored title is still the silent text; otherwise the stored bell is kept.
			if (selectedItemIndex == -1 && !savedToPaid) 
			{
				
				String msg = ReminderUtils.getStringPreferenceOr("alert_for_hourly_title", context.getString(R.string.silent_alarm_summary), mContext);
				
				if (msg.equalsIgnoreCase(context.getString(R.string.silent_alarm_summary))) 
				{
					turnOff();
				}
				
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		try
		{
			if (savedToPaid) 
			{
				// Looks up the checked button for its label. If the lookup fails, the title is
				// stored as an empty string.
				AppCompatRadioButton rb = (AppCompatRadioButton) dialogContent.findViewById(radioGroup.getCheckedRadioButtonId());
				
				String name = "";

				if (rb != null) 
				{
					name = rb.getText().toString();
					
				}
				
				// An unset radio URI is stored as an empty string, not left unchanged.
				ReminderUtils.savePreferenceString("alert_for_hourly_uri",this.selectedUri != null ? this.selectedUri
								.toString() : "", mContext);

				ReminderUtils.savePreferenceString("alert_for_hourly_title", name,mContext);
				ReminderUtils.savePreferenceString("alert_old_for_hourly_title", name,mContext);
				// -5 in the main index key marks a radio bell; the paid key holds which button,
				// and the next opening reads both.
				ReminderUtils.savePreferenceInt("alert_for_hourly_index", -5,mContext); // paid
				ReminderUtils.savePreferenceInt("alert_for_hourly_index_paid", indexForPaid, mContext);
				callChangeListener(name);

				setSummary(context.getString(R.string.alert)
						+ context.getString(R.string.bell_name) + " " + name);

				AppLogger.logInfo(logTag + "saveToPaid name = " + name
						+ " indexForPaid = " + indexForPaid);
				return;
			}
			
		}catch (Exception e) {e.printStackTrace();}
		
		try {

				// The title comes from the cursor row at selectedItemIndex, while the URI comes
				// from pendingUri. A reopened dialog confirmed without a tap has no pendingUri, so
				// nothing is stored and only analytics are sent.
				ringtoneCursor.moveToPosition(this.selectedItemIndex);
				String newT = ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
				
				this.pendingUriString = this.pendingUri;

				if (pendingUriString != null && pendingUriString != null) {
					ReminderUtils.savePreferenceString("alert_for_hourly_uri",
							this.pendingUriString != null ? this.pendingUriString.toString() : "", mContext);
					ReminderUtils.savePreferenceString("alert_for_hourly_title",newT, mContext);
					ReminderUtils.savePreferenceString("alert_old_for_hourly_title",newT, mContext);
					ReminderUtils.savePreferenceInt("alert_for_hourly_index",this.selectedItemIndex, mContext);
															
					callChangeListener(newT);

					setSummary(context.getString(R.string.alert)
							+ context.getString(R.string.bell_name) + " "
							+ newT);

					AppLogger.logInfo(logTag + "selectedItem mSelectedItemIndex = "
							+ selectedItemIndex);
					AppLogger.logInfo(logTag + "selectedItem newTitle = " + newT);

				}

				// Sends the current summary, which still holds the previous bell when nothing was
				// stored.
				ReminderUtils.sendAnalyticsEvent(context,"[BELL]", "NAME", getSummary().toString());
				ReminderUtils.sendAnalyticsEvent(context,"[BELL]", "PAID ? ", savedToPaid ? "true": "false");
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void turnOff() {
		setChecked(false);
	}

	/**
	 * Title and summary taps open the bell dialog, and the switch toggles the on/off state. The
	 * summary shown is summaryOn/summaryOff if set, else the bell summary; the summary is hidden
	 * when none of them is available.
	 */
	protected void onBindView(View view) {
		super.onBindView(view);

		AppLogger.logInfo(logTag + "onBindView() view = " + view);
		
		view.setClickable(true);
		
		final TextView titleView = (TextView) view.findViewById(android.R.id.title);

        if (titleView != null)
        {
            titleView.setText(getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) 
            	{
            		AppLogger.logInfo(logTag + "onBindView() titleView OnClick");
            		showBellDialog2(context);
            	}
            	
            });
            
            titleView.setOnTouchListener(new View.OnTouchListener() 
    		{
    			@Override
    			public boolean onTouch(View v, MotionEvent event) 
    			{
    				AppLogger.logInfo(logTag + "onBindView() titleView onTouch");
    				return false;
    			}
    		});
        }
        
        
        final TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) 
		{
			// This first pass is overwritten by the summary block further down, which sets the
			// text and visibility that actually show.
			if (!TextUtils.isEmpty(getSummary())) 
			{
				if (summaryView.getVisibility() != View.VISIBLE) 
				{
					summaryView.setVisibility(View.VISIBLE);
				}
				summaryView.setText(getSummary());
			} 
			else 
			{
				if (summaryView.getVisibility() != View.GONE) 
				{
					summaryView.setVisibility(View.GONE);
				}
			}
		}

		if (showSummary) 
		{
			updateViewState(view, isEnabled());
		}

		// Switch
		View checkableView = view.findViewById(R.id.z_switch_compat);
		// The switch is synced before this binding's listener is attached, so syncing does not
		// trigger the side effects below.
		if (checkableView != null && checkableView instanceof Checkable) 
		{
			((Checkable) checkableView).setChecked(isChecked());

			((SwitchCompat) checkableView)
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean istChecked) 
						{
							changedByUser = true;
							// If a change listener vetoes, none of the following steps run and the
							// preference value is unchanged.
							if (callChangeListener(istChecked)) 
							{
								if (istChecked) 
								{
									// Also switches the settings screen's action button icon and
									// updates the volume preference's enabled state to match.
									SettingsActivity.actionButton.setImageResource(R.drawable.ic_music_note_white_24dp);
								} 
								else 
								{
									SettingsActivity.actionButton.setImageResource(R.drawable.ic_music_note_black_24dp);
								}
								
								setChecked(istChecked);
								
								ReminderUtils.getSettingsActivity().scheduleRefresh(true);
								SettingsActivity.volumeOfBellPreference.updateStateFromSetting(istChecked);
								
								ReminderUtils.showNotificationDelayed(context, 100);
								
								AppLogger.logInfo(logTag + "onBindView() isChecked = "+ istChecked);
							}
						}
					});
		}

		if (summaryView != null) 
		{
			boolean useDefaultSummary = true;
			
			// An XML on/off summary takes precedence over the stored bell title shown by
			// getSummary.
			if (isChecked() && summaryOnText != null) 
			{
				summaryView.setText(summaryOnText);
				useDefaultSummary = false;
			} 
			else if (!isChecked() && summaryOffText != null) 
			{
				summaryView.setText(summaryOffText);
				useDefaultSummary = false;
			}
			
			if (useDefaultSummary) 
			{
				CharSequence summary = getSummary();
				if (summary != null) 
				{
					summaryView.setText(summary);
					useDefaultSummary = false;
				}
			}

			// Stays hidden only when no on/off summary exists and getSummary is null.
			int newVisibility = View.GONE;
			if (!useDefaultSummary) 
			{
				// Someone has written to it
				newVisibility = View.VISIBLE;
			}
			if (newVisibility != summaryView.getVisibility()) 
			{
				summaryView.setVisibility(newVisibility);
			}
			  
			 summaryView.setOnClickListener(new View.OnClickListener() {
	            	@Override
	            	public void onClick(View v) 
	            	{
	            		AppLogger.logInfo(logTag + "onBindView() summaryView OnClick");
	            		showBellDialog2(context);
	            	}
	            	
	            });
			 
		     summaryView.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					AppLogger.logInfo(logTag + "onBindView() summaryView onTouch");
					return false;
				}
			});
		     
		}
	}

	/**
	 * Assigns the static parentGroup and discards the superclass view, returning the row built by
	 * setDialogLayout. After the first call the same rootView is returned.
	 */
	@Override
	protected View onCreateView(ViewGroup parent) 
	{
		this.parentGroup = parent;
		
		super.onCreateView(parent);
		
		if (rootView == null) 
		{
			AppLogger.logInfo(logTag + "onCreateView()");
			setDialogLayout(parent);
			Locale systemLocale = context.getResources().getConfiguration().locale;
		}
		
		return rootView;
	}

	/**
	 * The superclass sets the switch itself; this copies the value into checkedState. For a fresh
	 * preference, a non-Boolean default is logged and true is persisted instead.
	 */
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

		super.onSetInitialValue(restoreValue, defaultValue);

		if (restoreValue) {
			try {
				checkedState = getPersistedBoolean(checkedState);

			} catch (Exception e) {
				e.printStackTrace();
			}

			AppLogger.logInfo(logTag + "onSetInitialValue mIsChecked = "
					+ checkedState);

		} else {
			boolean set = true;
			try {
				set = (Boolean) defaultValue;
			} catch (Exception e) {
				AppLogger.logError(logTag + "Invalid default Boolean value: "
						+ defaultValue.toString());
			}

			persistBoolean(set);
			checkedState = set;
		}
	}

	

}
