/*
 * Shows an AlertDialog for choosing one of four voice bells (index 0 to 3, with -1 meaning no
 * voice) and for toggling six announcement options, and previews the chosen bell through a
 * MediaPlayer. The constructor loads the stored index, name and volume. showVoiceBellDialog2
 * inflates the view, loads the options, wires the icon and button listeners, and shows the dialog;
 * its OnShowListener then binds the four checkboxes and syncs them to the index. The positive
 * button persists everything through handlePositive, and every dismissal runs release, which
 * writes back the stream volume raised for the preview and frees the player. selectedIndex,
 * voiceBellName and appContext are static, so all instances share them, and a non-null builder
 * keeps a second dialog from opening.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;
import com.evtavo.hourlyreminder.tools.AdManager;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppPurchaser.Entitlements;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.io.IOException;

public class VoiceDialog {

    /**
     * Set by the constructor, and overwritten by each new instance. Playback, selectBell and the
     * checkbox listeners use it rather than the context passed to showVoiceBellDialog2.
     */
    public static Context appContext = null;

    public static String logTag = "[VoiceDialog] ";


    /**
     * Stream that the last preview played on. It must stay the same between saveStreamVolume and
     * restoreStreamVolume so that the saved level goes back to the stream it was read from.
     */
    int bellStreamType;

    private String lastBellName = "";

    /**
     * Also serves as the re-entry guard: showVoiceBellDialog2 returns at once while this is
     * non-null. release and handlePositive set it back to null so that the dialog can be opened
     * again.
     */
    AlertDialog.Builder builder = null;
    AlertDialog dialog = null;
    View dialogView = null;
    public TextView voiceLabel = null;
    public View rootView = null;
    public View placeholderView = null;

    /**
     * Both are reset by release; dialogShown becomes true only after applyDialogStyle has run.
     */
    boolean dialogShown = false;
    int dialogState = 0;

    /**
     * Set to true by handlePositive and to false by the negative button; the dismiss listener only
     * logs it.
     */
    public boolean positiveClicked = false;


    /**
     * Shared working selection: -1 means no voice, and 0 to 3 index the bell slots, the checkboxes
     * and the name tables. The checkbox listeners change it before anything is saved.
     */
    public static String voiceBellName = "";
    public static int selectedIndex = -1;

    /**
     * Four preview URI slots, one per voice index. They are allocated lazily in three places, and
     * a slot can be null until something fills it.
     */
    private Uri[] bell = null;
    /**
     * Loaded from the notification volume at construction. selectBell plays a preview only while
     * this is above zero, and it is not re-read later.
     */
    public int bellVolume = 2;
    private int savedBellVolume = 2;
    /**
     * Level of bellStreamType before the preview raised it. There is a single slot, so a second
     * save before a restore would overwrite the first value.
     */
    public int savedStreamVolume = 0;
    /**
     * True between saving and restoring the stream volume, so that the restore in release, in the
     * next preview or in completion happens only once.
     */
    private boolean streamVolumeChanged = false;

    /**
     * Created on first preview and reused through reset() for later ones. release() frees it and
     * sets it to null so the next preview builds a fresh player.
     */
    MediaPlayer mp = null;


    /**
     * Must run before showVoiceBellDialog2, because the loaded index decides which checkbox starts
     * checked and whether the voice icon starts on.
     */
    public VoiceDialog(Context context)
    {
        AppLogger.logInfo(logTag + "VoiceDialog()");

        appContext = context;
        initDataFromPref2(context);

    }

    /**
     * Runs from the negative button and again from the dismiss listener. The second call does
     * nothing harmful, because the flag is already false and mp is already null. The volume is
     * restored before the player is freed, and builder is cleared so the dialog can be shown
     * again.
     */
    public void release()
    {
        if(streamVolumeChanged)
        {
            restoreStreamVolume(appContext, bellStreamType);
            streamVolumeChanged = false;
        }
        if(mp != null)
            mp.release();

        mp = null;

        dialogShown = false;
        dialogState = 0;
        rootView = null;
        AdManager.destroyBabyBanner();

        builder = null;


    }

    /**
     * Reads the stored index, which for a non-Korean locale can flip the first-run flag inside
     * getBellVoiceIndex. Only the Korean branch pre-fills all four URI slots; otherwise they stay
     * null until setRadioListener3, selectBell or saveVoiceBell2 fills them. Example: on a first
     * non-Korean run the index is 2 and the name is plus_voice_bell_en_01.
     */
    public void initDataFromPref2(Context context)
    {
                selectedIndex = getBellVoiceIndex(context);
                lastBellName = voiceBellName = getVoiceBellName2(context, selectedIndex);
                if(selectedIndex > -1)
                {
                    if(bell == null)
                        bell = new Uri[4];

                    if(ReminderUtils.isKorean(context) )
                    {
                        bell[0] = ReminderUtils2.getBabyPreviewUri(context, 0);
                        bell[1] = ReminderUtils2.getBabyPreviewUri(context, 1);
                        bell[2] = ReminderUtils2.getBabyPreviewUri(context, 2);
                        bell[3] = ReminderUtils2.getBabyPreviewUri(context, 3);
                    }
                }
                // The current and saved volumes start equal, both taken from the notification
                // volume.
                savedBellVolume = bellVolume  = ReminderUtils.getNotificationVolume(context);

                AppLogger.logInfo(logTag + "initDataFromPref() mVoiceBellName  = " + voiceBellName);
                AppLogger.logInfo(logTag + "initDataFromPref() mSelectedItemIndexForVoice  = " + selectedIndex);
    }

    /**
     * The mapping crosses the resource suffixes: 0 gives plus_voice_bell_01, 1 gives
     * plus_voice_bell_00, 2 gives en_01 and 3 gives en_00. Any other index, including -1, gives
     * voice_summary, which handlePositive then shows as the preference summary.
     */
    public static String getVoiceBellName2(Context context, int index)
    {
        String voiceBellRealName = "";
        if(index == 0)
        {
            voiceBellRealName = context.getString(R.string.plus_voice_bell_01);
        }
        else if(index == 1)
        {
            voiceBellRealName = context.getString(R.string.plus_voice_bell_00);
        }
        else if(index == 2)
        {
            voiceBellRealName = context.getString(R.string.plus_voice_bell_en_01);
        }
        else if(index == 3)
        {
            voiceBellRealName = context.getString(R.string.plus_voice_bell_en_00);
        }
        else
        {
            voiceBellRealName = context.getString(R.string.voice_summary);
        }

        AppLogger.logInfo(logTag + "getVoiceBellName() context = " + context);
        AppLogger.logInfo(logTag + "getVoiceBellName() voiceBellRealName = " + voiceBellRealName);

        return voiceBellRealName;

    }
    /**
     * Flag 0 changes the level without showing the system volume UI or playing a feedback sound.
     */
    public void setStreamVolume2(Context context, int stream, int index)
    {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(stream, index, 0);

    }
    /**
     * Preview is skipped entirely, with no stream change, when the computed gain is zero.
     * Otherwise it picks a stream, saves that stream's level, raises it to the notification
     * volume, and plays the URI once. The restore happens on completion, on the next preview, or
     * in release.
     */
    public void playEachBell2(Uri uri) {

        AppLogger.logInfo(logTag + "playEachBell() uri = " + uri);
        if(mp == null)
            mp = new MediaPlayer();

        // 백키를 누르는 등 이전 재생이 덜 끝난 경우 처리.
        try
        {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reset() returns the player to its idle state, which setDataSource needs before a second
        // URI can be loaded into the reused player.
        mp.reset();
        // Put back any level raised by an unfinished earlier preview before a new one is saved.
        // Without this, the raised level would become the saved baseline and the user's original
        // level would be lost.
        if(streamVolumeChanged)
        {
            restoreStreamVolume(appContext, bellStreamType);
            streamVolumeChanged = false;
        }

        int currentVolume = bellVolume;
        int volume = ReminderUtils.getNotificationVolume(appContext);
        // Converts the notification volume index into a player gain. A result of 0.0 means
        // silence, and the whole block below is then skipped.
        float bellVolumeFloat = ReminderUtils2.getBellVolume(appContext, volume, true);

        AppLogger.logInfo(logTag + "playEachBell() mCurrentBellVolume = " + bellVolume + " bellVolumeFloat = " + bellVolumeFloat);

        if(bellVolumeFloat > 0.0f)
        {
            bellStreamType = BellPreference.streamType;


            final AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            // Stream choice: music playing, or a wired or Bluetooth headset, selects STREAM_MUSIC,
            // and all other cases select STREAM_ALARM. The system-volume setting below then forces
            // STREAM_MUSIC in every case.
            if(audioManager.isMusicActive())
            {
                bellStreamType = AudioManager.STREAM_MUSIC;
                volume = ReminderUtils.getNotificationVolume(appContext);
            }
            else if(HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected)
            {
                bellStreamType = AudioManager.STREAM_MUSIC;
            }
            else
            {
                bellStreamType = AudioManager.STREAM_ALARM;
            }
            if(ReminderUtils.isSystemVolumeEnabled(appContext))
                bellStreamType = AudioManager.STREAM_MUSIC;

            mp.setAudioStreamType(bellStreamType);
            // Save before set, and mark the change, so that each later restore path writes the
            // original level back to this same stream.
            saveStreamVolume(appContext, bellStreamType);
            streamVolumeChanged = true;

            // Example: if the alarm stream is at 7 and the notification volume is 3, the preview
            // plays at 3, and 7 is written back when playback completes.
            setStreamVolume2(appContext, bellStreamType, volume);


            mp.setAudioStreamType(bellStreamType);
            // The gain applies to both channels on top of the stream level just set.
            mp.setVolume(bellVolumeFloat, bellVolumeFloat);


            // don't loop
            mp.setLooping(false);
            try {
                // A failed load is only logged, and the code still goes on to prepareAsync.
                mp.setDataSource(appContext, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns at once; playback begins only in the OnPreparedListener below.
            mp.prepareAsync();


            // Returning true marks the error as handled, so the MediaPlayer does not call
            // OnCompletion. The raised volume then stays until the next preview or release
            // restores it.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AppLogger.logError("Error occurred while playing audio.");
                    mp.stop();
                    return true;
                }
            });



            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });



            // Puts the level back as soon as the clip ends and clears the flag, so release does
            // not restore it a second time.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    restoreStreamVolume(appContext, bellStreamType);
                    streamVolumeChanged = false;


                }
            });

        } // if
    }

    /**
     * Gives the stored title key for index 0 to 3 from babyPreviewNames. Any other index gives an
     * empty string, and saveVoiceBell2 writes that as the title when no voice is chosen.
     */
    public String getBellKey(Context context, int index)
    {
        String voiceBellName = "";
        if(index == 0)
        {
            voiceBellName =  ReminderUtils2.babyPreviewNames[0];
        }
        else if(index == 1)
        {
            voiceBellName = ReminderUtils2.babyPreviewNames[1];
        }
        else if(index == 2)
        {
            voiceBellName = ReminderUtils2.babyPreviewNames[2];
        }
        else if(index == 3)
        {
            voiceBellName = ReminderUtils2.babyPreviewNames[3];
        }
        return voiceBellName;
    }


    /**
     * Called from the OnShowListener, because the buttons and window attributes are only in place
     * once the dialog is showing. It tints the three buttons with the primary colour, widens the
     * window to full width, and then binds the checkboxes.
     */
    public void applyDialogStyle() {


        int color = ReminderUtils2.getPrimaryColor(appContext);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.windowAnimations = R.style.PauseDialogAnimation;
        lp.setTitle(null);
        window.setAttributes(lp);


        // Order matters here: setRadioListener3 looks up the checkbox fields that
        // setCheckVoiceCheckButton2 writes to, so swapping these two calls would dereference null
        // views.
        setRadioListener3(true);
        setCheckVoiceCheckButton2();

        dialogShown = true;

    }


    /**
     * Keeps the four checkboxes acting as one radio group: index 0 checks Bell00, 1 checks Bell01,
     * 2 checks En00 and 3 checks En01. Any other value, such as -1, clears all four.
     */
    public void setCheckVoiceCheckButton2()
    {
        AppLogger.logInfo(logTag + "setCheckVoiceCheckButton() mSelectedItemIndexForVoice = " + selectedIndex);


        if(selectedIndex == 0)
        {
            voiceBell00CheckBox.setChecked(true);
            voiceBell01CheckBox.setChecked(false);
            voiceBellEn00CheckBox.setChecked(false);
            voiceBellEn01CheckBox.setChecked(false);


        }
        else if(selectedIndex == 1)
        {
            voiceBell01CheckBox.setChecked(true);
            voiceBell00CheckBox.setChecked(false);
            voiceBellEn01CheckBox.setChecked(false);
            voiceBellEn00CheckBox.setChecked(false);
        }
        else if(selectedIndex == 2)
        {
            voiceBellEn00CheckBox.setChecked(true);
            voiceBell00CheckBox.setChecked(false);
            voiceBell01CheckBox.setChecked(false);
            voiceBellEn01CheckBox.setChecked(false);
        }
        else if(selectedIndex == 3)
        {
            voiceBellEn01CheckBox.setChecked(true);
            voiceBell00CheckBox.setChecked(false);
            voiceBell01CheckBox.setChecked(false);
            voiceBellEn00CheckBox.setChecked(false);


        }
        else
        {
            voiceBell00CheckBox.setChecked(false);
            voiceBell01CheckBox.setChecked(false);
            voiceBellEn00CheckBox.setChecked(false);
            voiceBellEn01CheckBox.setChecked(false);
        }
    }


    /**
     * Does nothing while an earlier builder is still alive. Otherwise it vibrates and stops any
     * bell or speech already playing, so that the preview is not mixed with them, and then builds
     * the dialog.
     */
    public void showVoiceBellDialog2(final Context context)
    {

        AppLogger.logInfo(logTag + "showVoiceBellDialog() builder = " + builder);


        if(builder != null)
            return;

        ReminderUtils.doVibTwice2(context);
        SpeakingTts.stopBellPlayer();
        SpeakingTts.stopSpeaking(context);

        dialogState = 0;

        LayoutInflater layoutInflater
                = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        builder = new AlertDialog.Builder(context, R.style.PauseDialog);



        builder.setIcon(R.drawable.ic_child_care_black_24dp);
        builder.setTitle(R.string.voice_title);

        dialogView = layoutInflater.inflate(R.layout.z_voice_dialog, null);
        // With either entitlement the ad area is hidden; otherwise a banner is started, and
        // release destroys it later.
        if(Entitlements.hasNoAds(appContext) || Entitlements.hasAll(appContext))
        {
            RelativeLayout adLayout = (RelativeLayout)dialogView.findViewById(R.id.voice_ads_layout);
            adLayout.setVisibility(View.GONE);
        }
        else
        {
            TextView closeText = (TextView) dialogView.findViewById(R.id.BabyAdsText);
            AdManager.startBabyBannerAd2(dialogView, closeText);
        }

        HorizontalScrollView horizontalLayout = (HorizontalScrollView)dialogView.findViewById(R.id.voice_horizontal_layout);
        vibrationIcon = (AppCompatImageButton)dialogView.findViewById(R.id.voice_vib_icon);
        childIcon = (AppCompatImageButton)dialogView.findViewById(R.id.voice_child_icon);
        personIcon = (AppCompatImageButton)dialogView.findViewById(R.id.voice_person_icon);
        timeIcon = (AppCompatImageButton)dialogView.findViewById(R.id.voice_time_icon);
        peopleIcon = (AppCompatImageButton)dialogView.findViewById(R.id.voice_people_icon);
        bellIcon = (AppCompatImageButton)dialogView.findViewById(R.id.voice_bell_icon);

        descriptionText = (TextView)dialogView.findViewById(R.id.voice_description_text);

        LinearLayout voiceBellLayout = (LinearLayout) dialogView.findViewById(R.id.plus_voice_bell_layout);
        LinearLayout voiceEnBellLayout = (LinearLayout) dialogView.findViewById(R.id.plus_voice_en_bell_layout);
        LinearLayout voiceVibDescriptionLayout = (LinearLayout) dialogView.findViewById(R.id.voice_vib_description_layout);


        ReminderUtils2.setBackgroundCompat(voiceBellLayout, ReminderUtils2.createRoundRectDrawable(context));
        ReminderUtils2.setBackgroundCompat(voiceEnBellLayout, ReminderUtils2.createRoundRectDrawable(context));
        ReminderUtils2.setBackgroundCompat(voiceVibDescriptionLayout, ReminderUtils2.createShapeGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, ReminderUtils2.getDeepColor2(context), 0, 10));


        ReminderUtils2.setBackgroundCompat(horizontalLayout, ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(vibrationIcon, ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(childIcon, ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(personIcon, ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(timeIcon, ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(peopleIcon, ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(bellIcon, ReminderUtils2.createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));


        // The icon views are looked up just above, and must be, because loadOptionsFromPref sets
        // their images and setIconListeners attaches to them.
        loadOptionsFromPref(context);
        setIconListeners(context);

        builder.setView(dialogView);

        builder.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Indexes 1 and 3 need the bells entitlement. Without it nothing
                                // is saved, and the toast and purchase dialog appear instead; the
                                // AlertDialog still closes after the click, so the dismiss
                                // listener releases.
                                if((selectedIndex == 1 || selectedIndex == 3) && !Entitlements.hasBellsOrAll(context))
                                {
                                    ReminderUtils.showToast(10, context.getString(R.string.settings_inapp_get_bells_toast), Toast.LENGTH_SHORT, context);
                                    ReminderUtils.getSettingsActivity();
                                    SettingsActivity.inAppOfPurchasePreference.showPurchaseDialog();
                                }
                                else
                                    handlePositive(context);

                            }
                        });
        builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        positiveClicked = false;
                        ReminderUtils.showToast(10, context.getString(android.R.string.cancel), Toast.LENGTH_SHORT, context);
                        release();
                        // VoiceDialog.this.dialog is the field, while the plain dialog below is
                        // the callback's DialogInterface. release runs first, and the dismiss that
                        // follows calls it again.
                        if(VoiceDialog.this.dialog != null && VoiceDialog.this.dialog.isShowing())
                        {
                            dialog.cancel();

                        }


                        AppLogger.logInfo(logTag + "setNegativeButton() " );

                    }
                });

                // Every way of closing, whether positive, negative, back or outside touch, ends
                // here, so the volume restore and the player release in release are not skipped.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dlg) {
                        AppLogger.logInfo(logTag + "setOnDismissListener() mIsPositiveButton = " + positiveClicked);

                        release();
                    }
                });


        dialog = builder.create();


        // Attached before show() so that styling and checkbox binding run on the first display.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlg) {
                applyDialogStyle();
            }
        });

        if(!dialog.isShowing())
            dialog.show();


    }

    /**
     * Assigned in setRadioListener3 from the dialog view.
     */
    private ScrollView sv = null;
    private LinearLayout ll = null;


    /**
     * Icon buttons and the description text are bound in showVoiceBellDialog2; the checkboxes are
     * bound later, in setRadioListener3, after the dialog shows.
     */
    public AppCompatImageButton vibrationIcon = null;
    public AppCompatImageButton childIcon = null;
    public AppCompatImageButton personIcon = null;
    public AppCompatImageButton timeIcon = null;
    public AppCompatImageButton peopleIcon = null;
    public AppCompatImageButton bellIcon = null;
    TextView descriptionText = null;
    public AppCompatCheckBox voiceBell00CheckBox = null;
    public AppCompatCheckBox voiceBell01CheckBox = null;
    public AppCompatCheckBox voiceBellEn00CheckBox = null;
    public AppCompatCheckBox voiceBellEn01CheckBox = null;
    /**
     * Working copy of the six options. It is loaded by loadOptionsFromPref, toggled by the icons,
     * and written to preferences only by saveOptionsToPref on the positive button.
     */
    public boolean vibrateEnabled = true;
    public boolean voiceEnabled = true;
    public boolean defaultTextEnabled = true;
    public boolean timeEnabled = true;
    public boolean hourlyTextEnabled = true;
    public boolean alertEnabled = true;

    /**
     * Builds a bracketed list of the enabled options joined by " + ". Example: with vibrate off
     * and voice and time on, it gives "[ + voice + time]"; with vibrate also on, it gives
     * "[vibrate + voice + time]". When all six are off, the result becomes "[none]".
     */
    void updateDescriptionText(Context context)
    {
        String desc = "[";
        if(vibrateEnabled)
            desc = "[" + context.getString(R.string.alarm_vibrate);

        if(!vibrateEnabled)
        {
            desc = "[";
        }

        if(voiceEnabled)
        {
            desc = desc + " + " + context.getString(R.string.voice_baby);
        }

        if(alertEnabled) {
            desc = desc + " + " + context.getString(R.string.alert);
        }

        if(defaultTextEnabled)
        {
            desc = desc + " + " + context.getString(R.string.default_text);
        }


        if(timeEnabled)
        {
            desc = desc + " + " + context.getString(R.string.time);
        }

        if(hourlyTextEnabled) {
            desc = desc + " + " + context.getString(R.string.hourly_text);
        }

        desc = desc + "]";

        if(!vibrateEnabled && !voiceEnabled && !alertEnabled && !defaultTextEnabled && !timeEnabled && !hourlyTextEnabled) {
            desc = "[" + context.getString(R.string.none_text) + "]" ;
        }

        // descriptionText is null until the dialog view has been inflated.
        if(descriptionText != null)
            descriptionText.setText(desc);
    }

    /**
     * Voice is derived from selectedIndex, not from a separate flag. Default text counts as on
     * when the front or the back message is non-empty; for example, front "Hi" with an empty back
     * gives true.
     */
    public void loadOptionsFromPref(Context context)
    {
        vibrateEnabled = ReminderUtils.isRealVibOn(context);
        voiceEnabled = (selectedIndex > -1);
        // equalsIgnoreCase("") is only true for an empty string, so this checks emptiness of both
        // messages.
        defaultTextEnabled = !(ReminderUtils.getFrontMessage(context).equalsIgnoreCase("") && ReminderUtils.getBackMessage(context).equalsIgnoreCase("") );
        timeEnabled = ReminderUtils.isSpeakTime(context);
        hourlyTextEnabled = ReminderUtils.isSpeakHourlyTextEnabled(context);
        alertEnabled = ReminderUtils.isBellEnabled(context);


        // set icons
        setVibrationIcon(vibrateEnabled);
        setChildIcon(voiceEnabled);
        setPersonIcon(defaultTextEnabled);
        setTimeIcon(timeEnabled);
        setPeopleIcon(hourlyTextEnabled);
        setBellIcon(alertEnabled);

        updateDescriptionText(context);
    }



    /**
     * Each icon setter shows the white drawable for on and the black drawable for off; the other
     * setters below follow the same rule.
     */
    private void setVibrationIcon(boolean enable)
    {
        if(enable)
        {
            vibrationIcon.setImageResource(R.drawable.ic_vibration_white_24dp);
        }
        else
        {
            vibrationIcon.setImageResource(R.drawable.ic_vibration_black_24dp);
        }

    }

    private void setChildIcon(boolean enable)
    {
        if(enable)
        {
            childIcon.setImageResource(R.drawable.ic_child_care_white_24dp);
        }
        else
        {
            childIcon.setImageResource(R.drawable.ic_child_care_black_24dp);
        }

    }

    private void setPersonIcon(boolean enable)
    {
        if(enable)
        {
            personIcon.setImageResource(R.drawable.ic_person_white_24dp);
        }
        else
        {
            personIcon.setImageResource(R.drawable.ic_person_black_24dp);
        }

    }

    private void setTimeIcon(boolean enable)
    {
        if(enable)
        {
            timeIcon.setImageResource(R.drawable.ic_access_time_white_24dp);
        }
        else
        {
            timeIcon.setImageResource(R.drawable.ic_access_time_black_24dp);
        }

    }

    private void setPeopleIcon(boolean enable)
    {
        if(enable)
        {
            peopleIcon.setImageResource(R.drawable.ic_people_white_24dp);
        }
        else
        {
            peopleIcon.setImageResource(R.drawable.ic_people_black_24dp);
        }

    }

    private void setBellIcon(boolean enable)
    {
        if(enable)
        {
            bellIcon.setImageResource(R.drawable.ic_music_note_white_24dp);
        }
        else
        {
            bellIcon.setImageResource(R.drawable.ic_music_note_black_24dp);
        }

    }




    /**
     * Each icon toggles its flag, vibrates, swaps the icon and rebuilds the description. Nothing
     * is saved until the positive button.
     */
    public void setIconListeners(final Context context)
    {

        vibrationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateEnabled = !vibrateEnabled;
                ReminderUtils.doVibTwice2(appContext);
                setVibrationIcon(vibrateEnabled);
                updateDescriptionText(context);

            }
        });
        childIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceEnabled = !voiceEnabled;
                ReminderUtils.doVibTwice2(appContext);

                // Turning voice off clears the checkboxes and sets selectedIndex to -1. Turning it
                // on reloads the stored index, and any value other than 0 to 3 (that is, -1) falls
                // back to index 0.
                if(voiceEnabled == false)
                {
                    voiceBell00CheckBox.setChecked(false);
                    voiceBell01CheckBox.setChecked(false);
                    voiceBellEn00CheckBox.setChecked(false);
                    voiceBellEn01CheckBox.setChecked(false);
                    selectedIndex = -1;
                }
                else
                {
                    // load from pref.
                    int index = getBellVoiceIndex(context);
                    // Indexes 0 and 1 set only the two Korean checkboxes, while 2 and 3 go through
                    // setCheckVoiceCheckButton2, which sets all four. No preview plays and the
                    // bell slots are left unchanged here.
                    if(index == 0)
                    {
                        voiceBell00CheckBox.setChecked(true);
                        voiceBell01CheckBox.setChecked(false);
                        selectedIndex = 0;

                    }
                    else if(index == 1)
                    {
                        voiceBell00CheckBox.setChecked(false);
                        voiceBell01CheckBox.setChecked(true);
                        selectedIndex = 1;
                    }
                    else if(index == 2 || index == 3)
                    {
                        selectedIndex = index;
                        setCheckVoiceCheckButton2();
                    }
                    else
                    {
                        selectedIndex = 0;
                        voiceBell00CheckBox.setChecked(true);
                        voiceBell01CheckBox.setChecked(false);

                    }

                }
                setChildIcon(voiceEnabled);
                updateDescriptionText(context);

            }
        });

        personIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultTextEnabled = !defaultTextEnabled;
                ReminderUtils.doVibTwice2(appContext);

                setPersonIcon(defaultTextEnabled);
                updateDescriptionText(context);

            }
        });

        timeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeEnabled = !timeEnabled;
                ReminderUtils.doVibTwice2(appContext);

                setTimeIcon(timeEnabled);
                updateDescriptionText(context);

            }
        });

        peopleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hourlyTextEnabled = !hourlyTextEnabled;
                ReminderUtils.doVibTwice2(appContext);

                setPeopleIcon(hourlyTextEnabled);
                updateDescriptionText(context);

            }
        });

        bellIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertEnabled = !alertEnabled;
                ReminderUtils.doVibTwice2(appContext);

                setBellIcon(alertEnabled);
                updateDescriptionText(context);
            }
        });

    }

    /**
     * The voice choice itself is not written here; it is persisted through saveVoiceBell2 as the
     * stored index. The open settings screen's bell checkbox is updated so that it matches the new
     * alert flag.
     */
    public void saveOptionsToPref(Context context)
    {
        // The default text flag picks between the enable and disable setters, and both are called
        // with false.
        if(defaultTextEnabled)
            ReminderUtils2.setSpeakSentenceEnabled(context, false);
        else
            ReminderUtils2.setSpeakSentenceDisabled(context, false);

        ReminderUtils.setVibration(context, vibrateEnabled);
        ReminderUtils.setHourlyTextOnOff(context, hourlyTextEnabled);
        ReminderUtils.setSpeakTime(context, timeEnabled);
        ReminderUtils.setBell(context, alertEnabled);

        SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();

        if(settingsActivity != null && settingsActivity.bellPreference != null)
            settingsActivity.bellPreference.setChecked(alertEnabled);
    }


    /**
     * Order: the display name is taken from the current index, then the URI, title and index are
     * persisted, and then the options. The summary is set next and a refresh is scheduled.
     * Finally, cancel triggers the dismiss listener, which restores the preview volume. Example:
     * with index -1 the summary becomes voice_summary.
     */
    public void handlePositive(final Context context)
    {

        AppLogger.logInfo(logTag + "setPositiveButton() mSelectedItemIndexForVoice = " + selectedIndex);

        positiveClicked = true;


        SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();



        voiceBellName = getVoiceBellName2(context, selectedIndex);


        saveVoiceBell2(context);


        saveOptionsToPref(context);

        // Cleared here as well as in release, so the guard in showVoiceBellDialog2 allows a new
        // dialog.
        builder = null;



        SettingsActivity.voicePreference.setSummary(voiceBellName);

        settingsActivity.scheduleRefresh(false);

        dialog.cancel();

    }


    /**
     * For Korean, the stored index is used, with 0 as the default. Otherwise the first call
     * returns 2 and writes is_first_english_voice as false, so that read has a side effect. Later
     * calls return the stored index with 2 as the default, so a saved -1 comes back as -1.
     */
    public static int getBellVoiceIndex(Context activity)
    {
        int index = 0;


        if (ReminderUtils.isKorean(activity)) {
            index = ReminderUtils.getIntPreference("alert_for_hourly_voice_index_paid", 0, activity);

        } else {
            if (ReminderUtils.getBoolPreference("is_first_english_voice", true, activity))
            {
                ReminderUtils.savePreferenceBool("is_first_english_voice", false, activity);
                index = 2;
            }
            else
            {
                index = ReminderUtils.getIntPreference("alert_for_hourly_voice_index_paid", 2, activity);
            }

        }

        AppLogger.logInfo(logTag + "getBellVoiceIndexFromPref() index = " + index);
        return index;

    }


    /**
     * Persists the URI, title and index as a set. For -1 it writes an empty URI, an empty title
     * and -1, and shows a toast. For 0..3 the URI comes from the bell slot, which is filled here
     * when the slot is null.
     */
    public String saveVoiceBell2(Context context)
    {

        AppLogger.logInfo(logTag + "saveVoiceBell() mSelectedItemIndexForVoice = " + selectedIndex);

        int checkedBoxIndex = selectedIndex;


        // The title is the preview key from getBellKey, not the display string from
        // getVoiceBellName2, so the stored title and the shown summary can differ.
        String voiceBellName = getBellKey(context, checkedBoxIndex);


        AppLogger.logInfo(logTag + "saveVoiceBell() checkedBoxIndex = " + checkedBoxIndex + " voiceBellName = " + voiceBellName);

        String uriString = null;
        if(checkedBoxIndex > -1)
        {
            if (bell == null) {
                bell = new Uri[4];
                Uri uri = null;

                uri = ReminderUtils2.getBabyPreviewUri(appContext, checkedBoxIndex);


                if (checkedBoxIndex == -1) {
                    bell[0] = null;
                    bell[1] = null;
                    bell[2] = null;
                    bell[3] = null;
                } else {
                    bell[checkedBoxIndex] = uri;
                }

            }

            // Fills the chosen slot when the lazy allocation above left it empty. For example, a
            // slot set earlier to an empty Uri is not null and is kept as it is.
            if(bell[checkedBoxIndex] == null)
                bell[checkedBoxIndex] = ReminderUtils2.getBabyPreviewUri(appContext, checkedBoxIndex);

            if(bell[checkedBoxIndex] != null)
            {
                if(checkedBoxIndex != -1) {
                    uriString = bell[checkedBoxIndex].toString();
                }
            }
        }
        else
        {
            uriString = "";
            ReminderUtils.showToast(10, context.getString(R.string.auto_silence_never), Toast.LENGTH_SHORT, context);
        }



        // When the index is 0 to 3 but its slot stays null, uriString is still null when it is
        // written here.
        ReminderUtils.savePreferenceString("alert_for_hourly_voice_uri", uriString, context);
        ReminderUtils.savePreferenceString("alert_for_hourly_voice_title", voiceBellName, context);
        // This stored index is what getBellVoiceIndex and initDataFromPref2 read back the next
        // time the dialog is built.
        ReminderUtils.savePreferenceInt("alert_for_hourly_voice_index_paid", checkedBoxIndex, context);


        return voiceBellName;

    }

    /**
     * Binds the four checkboxes and seeds the URI slot for the current index. Each checkbox
     * listener then makes the boxes act as one radio group: checking one unchecks the other three
     * and selects and previews its bell, while unchecking it clears the selection to -1.
     */
    private void setRadioListener3(final boolean paid)
    {
        AppLogger.logError(logTag + "setRadioListener() ");

        sv = (ScrollView)dialogView.findViewById(R.id.scrollView2);

        ll = (LinearLayout)dialogView.findViewById(R.id.plus_voice_bell_layout);


        voiceBell00CheckBox = (AppCompatCheckBox)dialogView.findViewById(R.id.voice_bell_00);
        voiceBell01CheckBox = (AppCompatCheckBox)dialogView.findViewById(R.id.voice_bell_01);
        voiceBellEn00CheckBox = (AppCompatCheckBox)dialogView.findViewById(R.id.voice_bell_en_00);
        voiceBellEn01CheckBox = (AppCompatCheckBox)dialogView.findViewById(R.id.voice_bell_en_01);


        if(bell == null)
            bell = new Uri[4];


        Uri uri = null;

        // With selectedIndex -1 the returned URI is not stored, and all four slots are cleared
        // instead.
        uri = ReminderUtils2.getBabyPreviewUri(appContext, selectedIndex);


        if(selectedIndex == -1)
        {
            bell[0] = null;
            bell[1] = null;
            bell[2] = null;
            bell[3] = null;
        }
        else
        {
            bell[selectedIndex] = uri;
        }


        voiceBell00CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReminderUtils.doVibTwice2(appContext);

                // CompoundButton toggles before calling the click listener, so isChecked() here
                // already holds the state after the tap.
                if (voiceBell00CheckBox.isChecked()) {

                    voiceBell01CheckBox.setChecked(false);
                    voiceBellEn00CheckBox.setChecked(false);
                    voiceBellEn01CheckBox.setChecked(false);
                    selectBell(0);
                    setChildIcon(true);
                } else {
                    // Unchecking stores an empty Uri in the slot and clears the selection;
                    // saveVoiceBell2 then writes an empty URI with index -1.
                    bell[0] = Uri.parse("");
                    selectedIndex = -1;

                    setChildIcon(false);


                }

                updateDescriptionText(appContext);
            }
        });




        voiceBell01CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReminderUtils.doVibTwice2(appContext);
                if (voiceBell01CheckBox.isChecked()) {

                    voiceBell00CheckBox.setChecked(false);
                    voiceBellEn00CheckBox.setChecked(false);
                    voiceBellEn01CheckBox.setChecked(false);
                    selectBell(1);

                    setChildIcon(true);
                } else {
                    bell[1] = Uri.parse("");
                    selectedIndex = -1;
                    setChildIcon(false);
                }
                updateDescriptionText(appContext);
            }
        });

        voiceBellEn00CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReminderUtils.doVibTwice2(appContext);
                if (voiceBellEn00CheckBox.isChecked()) {

                    voiceBell00CheckBox.setChecked(false);
                    voiceBell01CheckBox.setChecked(false);
                    voiceBellEn01CheckBox.setChecked(false);
                    selectBell(2);

                    setChildIcon(true);
                } else {
                    bell[2] = Uri.parse("");
                    selectedIndex = -1;
                    setChildIcon(false);
                }

                updateDescriptionText(appContext);
            }
        });

        voiceBellEn01CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReminderUtils.doVibTwice2(appContext);
                if (voiceBellEn01CheckBox.isChecked()) {

                    voiceBell00CheckBox.setChecked(false);
                    voiceBell01CheckBox.setChecked(false);
                    voiceBellEn00CheckBox.setChecked(false);
                    selectBell(3);


                    setChildIcon(true);
                } else {
                    bell[3] = Uri.parse("");
                    selectedIndex = -1;
                    setChildIcon(false);
                }
                updateDescriptionText(appContext);
            }
        });


    }


    /**
     * Updates the static index and name and stores the URI in the slot. It previews only while the
     * volume loaded at construction is above zero. Indexes 1 and 3 stay selectable without the
     * entitlement and only show a toast; the positive button is what stops them from being saved.
     */
    private void selectBell(int index)
    {
        int currentVolume = bellVolume;
        selectedIndex = index;

        Uri uri = ReminderUtils2.getBabyPreviewUri(appContext, index);
        voiceBellName = getVoiceBellName2(appContext, index);
        bell[index] = uri;

        if(currentVolume > 0) {
            try {
                // Any exception from playback is caught and logged, so a failing preview leaves
                // the selection made above in place.
                playEachBell2(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppLogger.logError(logTag + "setOnCheckedChangeListener() mCurrentBellVolume = " + bellVolume + " mSelectedItemIndexForVoice = " + selectedIndex);

        if((index == 1 || index == 3) && !Entitlements.hasBellsOrAll(appContext))
        {
            ReminderUtils.showToast(10, appContext.getString(R.string.settings_inapp_get_bells_toast), Toast.LENGTH_SHORT, appContext);
        }

    }

    /**
     * Reads the level into the single savedStreamVolume slot, which replaces any earlier saved
     * value.
     */
    public void saveStreamVolume(Context context, int streamType)
    {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        savedStreamVolume = audioManager.getStreamVolume(streamType);

    }

    /**
     * Writes the saved level to whichever stream is passed; callers pass bellStreamType so that it
     * reaches the stream that was raised. Flag 0 shows no volume UI.
     */
    public void restoreStreamVolume(Context context, int streamType)
    {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(streamType, savedStreamVolume, 0);
    }

}
