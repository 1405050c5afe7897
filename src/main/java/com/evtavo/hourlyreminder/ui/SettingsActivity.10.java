package com.evtavo.hourlyreminder.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.FadeOutPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.InAppOfPurchasePreference;
import com.evtavo.hourlyreminder.preference.TextOfDefaultPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * A PreferenceActivity that listens for preference changes and list scrolling. Its static fields
 * are shared by all instances and keep their values after an instance is destroyed.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
        AbsListView.OnScrollListener {

    public static Context appContext = null;
    public static Activity activity = null;
    public static UseTimePreference useTimePreference = null;
    public static TextOfDefaultPreference textOfDefaultPreference = null;
    public static TextOfHourlyPreference hourlyTextPreference = null;
    public static FadeOutPreference fadeOutPreference = null;
    public static VoicePreference voicePreference = null;
    public static InAppOfPurchasePreference inAppOfPurchasePreference = null;
    public static AppCompatImageButton headerImageButton = null;

    public static SwitchCompat masterSwitch = null;
    public static boolean adDismissed = false;

    static Toolbar toolbar = null;
    public SharedPreferences preferences;
    public MinutelyPreference minutelyPreference = null;
    public IntervalPreference intervalPreference = null;
    public BellPreference bellPreference = null;
    public TextOfRepeatPreference textOfRepeatPreference = null;

    public InAppOfNativeAdsPreference nativeAdsPreference = null;
    public InAppOfNativeAdsPreference inAppAdPreference2 = null;
    LayoutInflater layoutInflater = null;
    private TextView headNextSentenceMessageText = null;
    private TextView bellStatusText = null;
    LinearLayout bottomBar = null;
    private AppCompatImageButton colorPickerButton = null;
    AppCompatImageButton drawerButton = null;


    AppCompatImageButton rightButton = null;
    AppCompatImageButton alarmButton = null;
    TextView statusText2 = null;
    LinearLayout activeLayout = null;
    public AppCompatImageButton alertButton = null;
    AppCompatImageButton forwardButton = null;
    public AppCompatImageButton voiceOverButton = null;
    public AppCompatImageButton musicNoteButton = null;
    public TextView headMinutesText = null;
    public TextView intervalText = null;
    public TextView dayLabel = null;
    private String lastText = "";
    private String nextReminderSummary = "";


    private AsyncTask saveTask = null;
    ProgressDialog progressDialog = null;

    public boolean isPendingRestart = false;
    public boolean drawerClosed = false;

    Snackbar snackbar = null;

    public synchronized void startWaitHeadAsync(final boolean toogleStatus) {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }

        try {
            // Only creating and starting the task is synchronized. The task itself runs later, so
            // two quick calls can produce two overlapping runs.
            saveTask = new AsyncTask<Object, Object, Object>() {
                String nextTimeTitle = "";
                String placeHoldB = "";
                String placeHoldC = "";
                String placeHoldD = "";
                String placeHoldE = "";

                @Override
                protected Object doInBackground(Object[] params) {
                    int counter = 0;
                    if (useTimePreference != null) {
                        AppLogger.logInfo("[SettingsActivity] waitHeadAsync() doInBackground() doUpgradeOrRestoring = "
                                + useTimePreference.upgradingOrRestoring);
                    }

                    // A closed drawer presets the counter to 10, so the first pass of the loop
                    // below raises it to 11 and breaks at once without sleeping. The flag is then
                    // cleared so the next call polls normally.
                    if (drawerClosed) {
                        counter = 10;
                    }
                    drawerClosed = false;

                    // Poll a few times while an upgrade or restore is still running
                    while (true) {
                        // The counter allows at most 9 sleeps of 500 ms, about 4.5 s. The loop
                        // leaves early only once useTimePreference exists and reports
                        // upgradingOrRestoring as false. If useTimePreference is null, the full 9
                        // sleeps always run.
                        counter++;

                        if (counter < 10) {
                            AppLogger.logInfo("[SettingsActivity] waitHeadAsync() doInBackground() count = " + counter);

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (useTimePreference != null) {
                                if (useTimePreference.upgradingOrRestoring == false) {
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    // The title is stored in a field because doInBackground returns null.
                    // onPostExecute reads nextTimeTitle, not the result object.
                    nextTimeTitle = ReminderUtils.getNextTimeForTitle2(appContext);
                    boolean appOn = ReminderUtils.isAppOn(appContext);

                    // The interval alarm is rescheduled only when the app is on and the interval
                    // feature is enabled.
                    if (appOn && IntervalPreference.isIntervalEnabled(appContext)) {
                        IntervalPreference.rescheduleIfEnabled(appContext);
                    }
                    return null;
                }

                @Override
                protected void onCancelled(Object o) {
                    super.onCancelled(o);
                    dismissProgressDialog();
                    isPendingRestart = true;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    boolean canUpdate = false;

                    // isDestroyed() exists only from API 17, so older devices fall back to
                    // isFinishing(). Every UI write below is skipped when the activity is gone.
                    if (Build.VERSION.SDK_INT >= 17) {
                        canUpdate = !activity.isDestroyed();
                    } else {
                        canUpdate = !activity.isFinishing();
                    }

                    if (canUpdate) {
                        dismissProgressDialog();
                        boolean appOn = ReminderUtils.isAppOn(appContext);
                        AppLogger.logInfo("[SettingsActivity] waitHeadAsync() onPostExecute isAppOn = " + appOn + " isChecked = "
                                + masterSwitch.isChecked());
                        try {
                            if (appOn) {
                                statusText2.setText(nextTimeTitle);
                                statusText2.setSelected(true);
                                activeLayout.setVisibility(View.VISIBLE);
                                headNextSentenceMessageText.setSelected(true);
                                // The vibration setting is enabled here when the app is on and
                                // disabled in the off branch.
                                SwitchPreference vibrationPreference = (SwitchPreference) findPreference("key_setting_vibration_effect");
                                vibrationPreference.setEnabled(true);
                                boolean bellOn = BellPreference.isBellEnabled(appContext);
                                boolean isVibOn = ReminderUtils.isRealVibOn(appContext);
                                boolean isBarNotOn = ReminderUtils.isNotiBarOn(appContext);
                                boolean isLedOn = ReminderUtils.isNotiLedMode(appContext);
                                boolean isPhoneOn = ReminderUtils.isInCallEnabled(appContext);
                                boolean isTtsOn = ReminderUtils.isSpeakHourlyTextEnabled(appContext);


                                boolean isTimeOn = ReminderUtils.isSpeakTime(appContext);
                                lastText = ReminderUtils.getNextAlertText2(appContext, false);

                                // The next sentence is shown in white when at least one output
                                // (time, TTS, bell, vibration, notification bar, LED, in-call) is
                                // on. It turns grey if the sentence equals the "none" string,
                                // compared case-insensitively. With every output off, a grey hint
                                // replaces it.
                                if ((isTimeOn) || (isTtsOn) || (bellOn) || (isVibOn) || (isBarNotOn) || (isLedOn) || (isPhoneOn)) {
                                    headNextSentenceMessageText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.white));
                                    headNextSentenceMessageText.setText(appContext.getString(R.string.hourly_reminder_next_text) + " " + lastText);

                                    if (lastText.equalsIgnoreCase(appContext.getString(R.string.hourly_sentence_none))) {
                                        headNextSentenceMessageText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
                                    }
                                } else {
                                    headNextSentenceMessageText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
                                    headNextSentenceMessageText.setText(R.string.hourly_sentence_none_hint);
                                }

                                nextReminderSummary = refreshNextAlarmText();
                                bellStatusText.setSelected(true);


                                // With the bell on, the music note turns white only for a selected
                                // bell index above -1; otherwise the icon is left as it was. With
                                // the bell off, the voice bell index decides between white and
                                // black.
                                if (BellPreference.isBellEnabled(appContext)) {
                                    alertButton.setImageResource(R.drawable.ic_music_note_white_24dp);

                                    if (musicNoteButton != null) {
                                        int realBellIndex = ReminderUtils.getSelectedBellIndex(appContext);
                                        if (realBellIndex > -1) {
                                            musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                                        }
                                    }
                                } else {
                                    alertButton.setImageResource(R.drawable.ic_music_note_black_24dp);

                                    if (musicNoteButton != null) {
                                        int realBellIndex = VoiceDialog.getBellVoiceIndex(appContext);
                                        if (realBellIndex > -1) {
                                            musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                                        } else {
                                            musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);
                                        }
                                    }
                                }

                                textOfDefaultPreference.setSummary(textOfDefaultPreference.getSummaryText());

                                String timeStr = ReminderUtils.getNextAlertDateStr2(appContext, ReminderUtils.isAmPm(appContext), true);

                                // The summary is shown only when it is neither the "none" hint nor
                                // empty and hourly text speaking is enabled. For a timeStr of
                                // "10:00" it reads "[10:00] <summary>". Otherwise it reads
                                // "[10:00: X]" followed by a newline and the prompt string.
                                if ((!nextReminderSummary.equalsIgnoreCase(appContext.getString(R.string.hourly_sentence_none_hint)))
                                        && (!nextReminderSummary.equalsIgnoreCase("")) && (ReminderUtils.isSpeakHourlyTextEnabled(appContext))) {
                                    hourlyTextPreference.setSummary("[" + timeStr + "] " + nextReminderSummary);

                                    if (hourlyTextPreference.getSummaryView6() != null) {
                                        hourlyTextPreference.getSummaryView6().setTextColor(appContext.getResources().getColor(R.color.material_grey_600));
                                    }
                                } else {
                                    hourlyTextPreference.setSummary("[" + timeStr + ": X]" + "\n" + appContext.getString(R.string.hourly_sentence_none_please));

                                    if (hourlyTextPreference.getSummaryView6() != null) {
                                        hourlyTextPreference.getSummaryView6().setTextColor(ReminderUtils2.getCurrentColor2(appContext));
                                    }
                                }

                                // Toggles are refreshed here only when the caller did not pass
                                // toogleStatus as true.
                                if (!toogleStatus) {
                                    refreshToggles(true);
                                }

                                loadPreferenceStates(appContext);

                                if (colorPickerButton != null) {
                                    colorPickerButton.setImageResource(R.drawable.ic_palette_white_24dp);
                                }

                                refreshIntervalSummary();

                                masterSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_name, 0, 0, 0);

                                // Removes the indefinite snackbar that the off branch shows, once
                                // the app is on again.
                                if ((snackbar != null) && (snackbar.d())) {
                                    snackbar.dismiss();
                                }

                            } else {
                                statusText2.setText(nextTimeTitle);
                                String dayStr = ReminderUtils2.formatResourceString(R.string.settings_use_time, R.string.time, appContext);
                                dayLabel.setText(dayStr + ": " + appContext.getString(R.string.none_text));
                                headNextSentenceMessageText.setVisibility(View.VISIBLE);
                                bottomBar.setVisibility(View.VISIBLE);
                                masterSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_raster_48, 0, 0, 0);
                                SwitchPreference vibrationPreference = (SwitchPreference) findPreference("key_setting_vibration_effect");
                                vibrationPreference.setEnabled(false);

                                // LENGTH_INDEFINITE keeps the bar up until its action is tapped or
                                // it is dismissed in the on branch. Each off run replaces the
                                // stored reference with a new snackbar.
                                snackbar = Snackbar.make(getListView(), getString(R.string.start_on_button), Snackbar.LENGTH_INDEFINITE);

                                View snackbarView = snackbar.getView();
                                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

                                textView.setTextSize(20);
                                textView.setTextColor(Color.WHITE);

                                snackbar.setAction(R.string.app_on, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The action mirrors onSwitchChecked(true): check the
                                        // switch, persist the on state, then activate.
                                        masterSwitch.setChecked(true);
                                        ReminderUtils.saveAppOnOff(appContext, true);
                                        activateApp(true);
                                    }
                                });

                                snackbar.show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The notification is refreshed after a 100 ms delay, whether the app is
                        // on or off.
                        ReminderUtils.showNotificationDelayed(appContext, 100);

                        isPendingRestart = true;
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // isPendingRestart is false from the start of a run until onPostExecute
                    // finishes with a live activity or the task is cancelled. A run whose activity
                    // is already gone leaves it false.
                    isPendingRestart = false;
                    AppLogger.logInfo("[SettingsActivity] waitHeadAsync() onPreExecute() mIsFromWidgetNotification = " + adDismissed);

                    // The loading dialog is shown only when adDismissed is false.
                    // dismissProgressDialog() handles the case where none was shown.
                    if (!adDismissed) {
                        showLoadingDialog();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (NullPointerException e) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that was created but not
     * shown keeps its reference.
     */
    public void dismissProgressDialog() {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Takes the first row of all ringtone types as the default bell. It stores index 0 and the
     * same title as both the current and the old title.
     */
    public void setDefaultRingtone(Context ctx) {
        RingtoneManager mRingtoneManager = new RingtoneManager(ctx);
        mRingtoneManager.setType(RingtoneManager.TYPE_ALL);
        CharSequence[] titles = new CharSequence[1];
        Cursor cursor = mRingtoneManager.getCursor();
        String title = "";

        if ((cursor != null) && (cursor.moveToFirst())) {
            Uri ringtoneUri = Uri.parse((cursor.getString(RingtoneManager.URI_COLUMN_INDEX)));
            cursor.getLong(RingtoneManager.URI_COLUMN_INDEX);
            titles[0] = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            int index = cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
            String notifUri = ringtoneUri + "/" + index;
            title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);

            ReminderUtils.savePreferenceInt("alert_for_hourly_index", 0, ctx);
            ReminderUtils.savePreferenceString("alert_for_hourly_title", title, ctx);
            ReminderUtils.savePreferenceString("alert_old_for_hourly_title", title, ctx);
            ReminderUtils.savePreferenceString("alert_for_hourly_uri", notifUri != null ? notifUri
                    .toString() : "", ctx);


        }

        // If the cursor is null or empty, nothing is saved and the summary is set to an empty
        // title. bellPreference must already be assigned.
        bellPreference.setSummary(title);
    }

    /**
     * The on/off state is persisted before activating or turning off, so both paths see the new
     * value.
     */
    public void onSwitchChecked(boolean isChecked) {
        ReminderUtils.saveAppOnOff(appContext, isChecked);
        AppLogger.logError("[SettingsActivity] setOnClickListener isChecked = " + isChecked);

        if (isChecked) {
            activateApp(true);
        } else {
            turnAppOff();
        }
    }


    public void refreshIntervalSummary() {
        try {
            useTimePreference.refreshHeader();

            String summary = intervalPreference.getTitleForHead2();

            // A "[X]" marker in the head title means the interval is not set, shown in grey; any
            // other title is shown in white.
            if (summary.contains("[X]")) {
                intervalText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.material_grey_900));
            } else {
                intervalText.setTextColor(ReminderUtils2.getColorCompat(appContext, R.color.white));
            }

            intervalText.setText(summary);
            headMinutesText.setText(minutelyPreference.describeInterval());

            if (IntervalPreference.isIntervalEnabled(appContext)) {
                forwardButton.setImageResource(R.drawable.ic_forward_30_white_24dp);
            } else {
                forwardButton.setImageResource(R.drawable.ic_forward_30_black_24dp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHelpDialog(Context ctx) {
        ReminderUtils.sendAnalyticsEvent(appContext, "[MENU]", "<HELP>", "go helpdialog");
        // This replaces the static appContext used by every other method, not just this dialog.
        appContext = ctx;

        AlertDialog.Builder ad = new AlertDialog.Builder(appContext);
        ad.setTitle(R.string.default_help);
        ad.setMessage(appContext.getString(R.string.default_help_tips) + "\n" +
                appContext.getString(R.string.sweet_stars_summary));
        ad.setIcon(R.mipmap.ic_launcher);

        ad.setNegativeButton(R.string.sweet_stars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent justARateIntent = new Intent(Intent.ACTION_VIEW);
                justARateIntent.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
                appContext.startActivity(justARateIntent);
                dialogInterface.cancel();
            }
        });

        ad.setNeutralButton(appContext.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button only records "never_show_dialog_show" as true; checking that
                // flag happens elsewhere.
                saveBooleanPref("never_show_dialog_show", true);
                dialog.cancel();
            }
        });

        ad.setPositiveButton(appContext.getString(R.string.default_help_More_apps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent justARateIntent = new Intent(Intent.ACTION_VIEW);
                justARateIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                appContext.startActivity(justARateIntent);
                dialog.cancel();
            }
        });

        ad.show();
    }

    public void setNewsSubscription(final boolean flag) {
        String msg;
        if (flag)
        {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            msg = getString(R.string.msg_subscribed);
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
            msg = getString(R.string.msg_unsubscribed);
        }

        // The message string is used only for this log line.
        AppLogger.logDebug("[SettingsActivity] subscribed fcm msg"+msg+" 토큰: "+FirebaseInstanceId.getInstance().getToken());
    }

    public void onAppOnOffClicked() {
        try {
            // This reads the switch after the click has toggled it, so the saved value is the new
            // state.
            ReminderUtils.saveAppOnOff(appContext, masterSwitch.isChecked());
            AppLogger.logError("[SettingsActivity] setOnClickListener isChecked = " + masterSwitch.isChecked());
            // The event is labelled "widget/noti" whenever adDismissed is true, regardless of the
            // switch state.
            ReminderUtils.sendAnalyticsEvent(appContext, "[APP ON OFF]", "<FROM WHERE>", adDismissed ? "widget/noti" :
                    "switchisOn = " + masterSwitch.isChecked());

            if (masterSwitch.isChecked()) {
                activateApp(true);
            } else {
                turnAppOff();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Menus are inflated through the AppCompat delegate's inflater, not the one from
        // PreferenceActivity.
        MenuInflater delegateMenuInflater = getAppCompatDelegate().getMenuInflater();
        return delegateMenuInflater;
    }

}
