package com.evtavo.hourlyreminder.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.preference.VolumeOfBellPreference;
import com.evtavo.hourlyreminder.preference.VolumeSpeakPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

/**
 * This is the settings screen. It listens for preference changes and list scrolling, shows the
 * current-status warning dialog, and blinks a chosen settings row.
 */
public class SettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener,
        AbsListView.OnScrollListener {

    /**
     * These are static, so they are shared by every instance of this activity.
     */
    public static UseTimePreference useTimePreference = null;
    public static VolumeSpeakPreference volumeSpeakPreference = null;
    public static VolumeOfBellPreference volumeOfBellPreference = null;

    public TextOfRepeatPreference textOfRepeatPreference = null;

    public SharedPreferences preferences;
    public static Context appContext = null;

    public InAppOfNativeAdsPreference nativeAdsPreference = null;

    // ui
    LayoutInflater layoutInflater = null;

    LinearLayout bottomBar = null;
    AppCompatImageButton thirdButton = null;
    AppCompatImageButton fourthButton = null;
    AppCompatImageButton fifthButton = null;
    TextView bottomBarTitle = null;

    /**
     * This holds the row background saved before a blink and restored when the blink ends.
     */
    int blinkColor;
    /**
     * This is the retry counter for BlinkTask lookups, shared across all tasks.
     */
    static int blinkCount = 0;

    /**
     * This is the index of the settings row to blink. -1 disables the blink lookup.
     */
    private static int defaultIndex = 0;

    public static String themeKey = "app_theme";
    /**
     * This is true only between a change-now click and the next reset in the dialog listeners.
     */
    private boolean changeNowRequested;

    public void showWarningDialog() {
        // The flag starts false each time the dialog opens. Only the change-now button sets it to
        // true.
        changeNowRequested = false;
        // appContext must be non-null before this is called. It inflates the layout and also
        // builds the dialog, so it has to be a context able to show a window.
        Context context = appContext;

        LayoutInflater layoutInflater=
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View warningContainer = layoutInflater.inflate(R.layout.z_warning_current_status, null);

        RelativeLayout personLayout = (RelativeLayout) warningContainer.findViewById(R.id.warning_person_layout);
        RelativeLayout peopleLayout = (RelativeLayout) warningContainer.findViewById(R.id.warning_people_layout);
        RelativeLayout timeLayout = (RelativeLayout) warningContainer.findViewById(R.id.warning_time_layout);
        RelativeLayout vibLayout = (RelativeLayout) warningContainer.findViewById(R.id.warning_vib_layout);
        RelativeLayout silentLayout = (RelativeLayout) warningContainer.findViewById(R.id.warning_silent_layout);
        RelativeLayout bellLayout = (RelativeLayout) warningContainer.findViewById(R.id.warning_bell_layout);

        TextView buttonMove = (TextView)warningContainer.findViewById(R.id.warning_move_to_drawer_button);
        TextView buttonCancel = (TextView)warningContainer.findViewById(R.id.warning_cancel_button);
        TextView buttonChangeNow = (TextView)warningContainer.findViewById(R.id.warning_change_now_button);

        // Each row gets a gradient running from the deep colour to transparent, right to left.
        ReminderUtils2.setBackgroundCompat(personLayout, ReminderUtils2.createShapeGradient(appContext, GradientDrawable.Orientation.RIGHT_LEFT, ReminderUtils2.getDeepColor2(appContext), Color.TRANSPARENT, 15));
        ReminderUtils2.setBackgroundCompat(peopleLayout, ReminderUtils2.createShapeGradient(appContext, GradientDrawable.Orientation.RIGHT_LEFT, ReminderUtils2.getDeepColor2(appContext), Color.TRANSPARENT, 15));
        ReminderUtils2.setBackgroundCompat(timeLayout, ReminderUtils2.createShapeGradient(appContext, GradientDrawable.Orientation.RIGHT_LEFT, ReminderUtils2.getDeepColor2(appContext), Color.TRANSPARENT, 15));
        ReminderUtils2.setBackgroundCompat(vibLayout, ReminderUtils2.createShapeGradient(appContext, GradientDrawable.Orientation.RIGHT_LEFT, ReminderUtils2.getDeepColor2(appContext), Color.TRANSPARENT, 15));
        ReminderUtils2.setBackgroundCompat(silentLayout, ReminderUtils2.createShapeGradient(appContext, GradientDrawable.Orientation.RIGHT_LEFT, ReminderUtils2.getDeepColor2(appContext), Color.TRANSPARENT, 15));
        ReminderUtils2.setBackgroundCompat(bellLayout, ReminderUtils2.createShapeGradient(appContext, GradientDrawable.Orientation.RIGHT_LEFT, ReminderUtils2.getDeepColor2(appContext), Color.TRANSPARENT, 15));

        AppCompatTextView personDesc = (AppCompatTextView) warningContainer.findViewById(R.id.warning_person_text);
        AppCompatTextView peopleDesc = (AppCompatTextView) warningContainer.findViewById(R.id.warning_people_text);
        AppCompatTextView timeDesc = (AppCompatTextView) warningContainer.findViewById(R.id.warning_time_text);
        AppCompatTextView vibDesc = (AppCompatTextView) warningContainer.findViewById(R.id.warning_even_vib_text);
        AppCompatTextView silentDesc = (AppCompatTextView) warningContainer.findViewById(R.id.warning_even_silent_text);
        AppCompatTextView bellDesc = (AppCompatTextView) warningContainer.findViewById(R.id.warning_bell_text);

        AppCompatImageButton personIcon= (AppCompatImageButton) warningContainer.findViewById(R.id.warning_person_icon);
        AppCompatImageButton peopleIcon= (AppCompatImageButton) warningContainer.findViewById(R.id.warning_people_icon);
        AppCompatImageButton timeIcon= (AppCompatImageButton) warningContainer.findViewById(R.id.warning_time_icon);
        AppCompatImageButton vibIcon= (AppCompatImageButton) warningContainer.findViewById(R.id.warning_even_vib_icon);
        AppCompatImageButton silentIcon= (AppCompatImageButton) warningContainer.findViewById(R.id.warning_even_silent_icon);
        AppCompatImageButton bellIcon= (AppCompatImageButton) warningContainer.findViewById(R.id.warning_bell_icon);

        ReminderUtils2.setBackgroundCompat(personIcon, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(peopleIcon, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(timeIcon, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(vibIcon, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(silentIcon, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat(bellIcon, ReminderUtils2.createRoundedGradient(appContext, GradientDrawable.Orientation.TOP_BOTTOM));

        // Each status row follows the same rule. When the setting is off it gets the black icon
        // and a warning line. When it is on it gets the white icon and a line describing the
        // behaviour. Both texts are the icon note, a newline, and then the detail.
        if(!ReminderUtils.isSpeakDefaultTextEnabled(appContext)) {
            personIcon.setImageResource(R.drawable.ic_person_black_24dp);
            personDesc.setText(appContext.getString(R.string.warning_current_description_icon) + "\n" + appContext.getString(R.string.warning_current_description_person));
        } else {
            personIcon.setImageResource(R.drawable.ic_person_white_24dp);
            personDesc.setText(appContext.getString(R.string.warning_current_description_white_icon) + "\n" + appContext.getString(R.string.settings_do_speak_sentence_behavior));
        }

        if(!ReminderUtils.isSpeakHourlyTextEnabled(appContext)) {
            peopleIcon.setImageResource(R.drawable.ic_people_black_24dp);
            peopleDesc.setText(appContext.getString(R.string.warning_current_description_icon) + "\n" + appContext.getString(R.string.warning_current_description_people));
        } else {
            peopleIcon.setImageResource(R.drawable.ic_people_white_24dp);
            peopleDesc.setText(appContext.getString(R.string.warning_current_description_white_icon) + "\n" + appContext.getString(R.string.settings_do_speak_hourly_sentence_behavior));
        }

        if(!ReminderUtils.isSpeakTime(appContext)) {
            timeIcon.setImageResource(R.drawable.ic_access_time_black_24dp);
            timeDesc.setText(appContext.getString(R.string.warning_current_description_icon) + "\n" + appContext.getString(R.string.warning_current_description_time));
        } else {
            timeIcon.setImageResource(R.drawable.ic_access_time_white_24dp);
            timeDesc.setText(appContext.getString(R.string.warning_current_description_white_icon) + "\n" + appContext.getString(R.string.settings_do_speak_time_behavior));
        }

        if(!ReminderUtils.isVibModeSpeak(appContext)) {
            vibIcon.setImageResource(R.drawable.ic_local_library_black_24dp);
            vibDesc.setText(appContext.getString(R.string.warning_current_description_icon) + "\n" + appContext.getString(R.string.warning_current_description_even_vib));
        } else {
            vibIcon.setImageResource(R.drawable.ic_local_library_white_24dp);
            vibDesc.setText(appContext.getString(R.string.warning_current_description_white_icon) + "\n" + appContext.getString(R.string.settings_vib_mode_speak_do));
        }

        if(!ReminderUtils.isRealSpeakOnSilent(appContext)) {
            silentIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            silentDesc.setText(appContext.getString(R.string.warning_current_description_icon) + "\n" + appContext.getString(R.string.warning_current_description_even_silent));
        } else {
            silentIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
            silentDesc.setText(appContext.getString(R.string.warning_current_description_white_icon) + "\n" + appContext.getString(R.string.settings_silence_mode_speak_do));
        }

        if(!ReminderUtils.isBellEnabled(appContext)) {
            bellIcon.setImageResource(R.drawable.ic_music_note_black_24dp);
            bellDesc.setText(appContext.getString(R.string.warning_current_description_icon) + "\n" + appContext.getString(R.string.warning_current_description_bell));
        } else {
            bellIcon.setImageResource(R.drawable.ic_music_note_white_24dp);
            bellDesc.setText(appContext.getString(R.string.warning_current_description_white_icon) + "\n" + appContext.getString(R.string.warning_current_description_bell_ok));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.PauseDialog);
        builder.setTitle(R.string.warning_current_status);
        builder.setIcon(R.drawable.ic_info_outline_black_24dp);
        builder.setView(warningContainer);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int primaryColor = ReminderUtils2.getPrimaryColor(appContext);

                buttonChangeNow.setText(R.string.change_settings_now);
                buttonCancel.setText(android.R.string.no);
                buttonMove.setText(R.string.warning_move_drawer);

                buttonMove.setTextColor(primaryColor);
                buttonCancel.setTextColor(primaryColor);
                buttonChangeNow.setTextColor(primaryColor);

                // The attributes are applied in onShow so that full width and the dialog animation
                // replace the values the dialog style set. copyFrom keeps every other attribute as
                // it was.
                final WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
                final Window window = dialog.getWindow();
                wlmp.copyFrom(window.getAttributes());

                wlmp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wlmp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wlmp.windowAnimations = R.style.PauseDialogAnimation;
                wlmp.setTitle(null);

                window.setAttributes(wlmp);

                // Button handlers and the cancel and dismiss listeners are attached only once the
                // dialog is shown, so none of them exist before show().
                buttonChangeNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Any exception thrown in this block skips dialog.cancel(), so the
                            // dialog stays open.
                            changeNowRequested = true;

                            String appName = appContext.getString(R.string.warning_current_description_try_to_change);
                            ReminderUtils.showToast(10L, appName, Toast.LENGTH_SHORT, appContext);

                            // This scrolls the settings list back to the first row.
                            getListView().smoothScrollToPosition(0);
                            ReminderUtils.sendAnalyticsEvent(appContext, "[WARNING]", "<CHANGE NOW>", "click change now");
                            dialog.cancel();
                        } catch(Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                });
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeNowRequested = false;
                        ReminderUtils.sendAnalyticsEvent(appContext, "[WARNING]", "<CANCEL>", "click cancel");
                        dialog.cancel();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface cancelledDialog) {
                        changeNowRequested = false;
                        dialog.cancel();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dismissedDialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                });
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    // Looks up the settings row at the requested index, retrying for a short while, then blinks it.
    class BlinkTask extends AsyncTask<View, Integer, View> {
        SettingsActivity activity;
        Animation blinkAnimation;
        View blinkView;
        int viewId;
        int attempts;

        /**
         * This runs on the worker thread through doInBackground. It returns the row view, or null
         * when none was found or the blink is disabled.
         */
        protected View loadBlinkView(View... params) {
            View view = null;
            try {
                view = activity.getBlinkView(viewId);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            // A defaultIndex of -1 means no row should blink: null is returned with no retries,
            // even when the first lookup found a view.
            if(defaultIndex != -1) {
                // blinkCount is static, so this limit is shared by every BlinkTask rather than
                // counted per task. Starting from 0 it allows at most 19 lookups, each followed by
                // a 100 ms sleep, about 1.9 s in all. Once it reaches 20, later tasks get only the
                // single lookup above.
                while (view == null && ++blinkCount < 20) {
                    // Retries read defaultIndex afresh on each pass instead of viewId. Only views
                    // found here are kept in blinkView, so it stays null when the first lookup
                    // succeeds.
                    view = activity.getBlinkView(defaultIndex);
                    this.blinkView = view;

                    try {
                        if(this.isCancelled() == false) {
                            Thread.sleep(100);
                        } else {
                            break;
                        }

                    } catch (InterruptedException ignored) {
                        ignored.printStackTrace();
                    }
                }
                AppLogger.logInfo("[SettingsActivity] BlinkAsyncTask doInBackground() count = " + blinkCount);
                return view;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.viewId = defaultIndex;
            this.attempts = 0;
            this.blinkAnimation = null;
            this.blinkView = null;

            // The activity field must be assigned before execute(), or this throws.
            // bindPreferences() runs on the UI thread before the background lookup starts.
            SettingsActivity activity = this.activity;
            activity.bindPreferences();
        }

        @Override
        protected View doInBackground(View... params) {
            return loadBlinkView(params);
        }

        /**
         * This runs on the UI thread. It blinks the found row, or falls back to a delayed pending
         * action.
         */
        protected void onPostExecute(final View view) {
            AppLogger.logInfo("[SettingsActivity] BlinkAsyncTask onPostExecute() view = " + view);

            if (view != null) {

                if (this.blinkAnimation != null) {
                    this.blinkAnimation.cancel();
                }
                if (blinkView != null) {
                    blinkView.clearAnimation();
                }
                // This saves the row's background colour so onAnimationEnd can put it back after
                // the row was painted with the primary colour.
                activity.blinkColor = view.getDrawingCacheBackgroundColor();

                blinkAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.blink);
                if (blinkAnimation != null) {
                    // With a repeat count of 5 the blink plays 6 times, starting 100 ms after
                    // startAnimation.
                    blinkAnimation.setRepeatCount(5);
                    blinkAnimation.setStartOffset(100);
                    blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            ReminderUtils.doVibTwice2(appContext);
                            view.setBackgroundColor(ReminderUtils2.getPrimaryColor(appContext));
                            // The waiting tip appears only for indexes that are not speakable. A
                            // speakable index gets its own tip on the no-view path below.
                            if(!activity.isSpeakableIndex(viewId)) {
                                ReminderUtils.showToast(100L, activity.getString(R.string.tip_of_waiting), Toast.LENGTH_SHORT, appContext);
                            }
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ReminderUtils.doVibOnce2(appContext);
                            if(blinkAnimation != null) {
                                blinkAnimation.cancel();
                            }
                            if(blinkView != null) {
                                blinkView.clearAnimation();
                            }
                            view.setBackgroundColor(activity.blinkColor);
                            try {
                                // The pending action runs only after the whole blink has finished.
                                // An exception from it is logged and does not stop the animation
                                // cleanup.
                                activity.runPendingAction();
                            } catch (Exception ingored) {
                                ingored.printStackTrace();
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(blinkAnimation);
                }
            } else {
                // If no row was found, the pending action still runs for a speakable index, 1000
                // ms after the tip toast. For any other index nothing runs.
                if(activity.isSpeakableIndex(viewId)) {
                    ReminderUtils.showToast(100L, activity.getString(R.string.tip_of_1s_waiting), Toast.LENGTH_SHORT, appContext);

                    // The runnable is posted once, on the main looper, so runPendingAction runs on
                    // the UI thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final Runnable runnable = new Runnable(){
                        @Override
                        public void run() {
                            activity.runPendingAction();
                            handler.removeCallbacks(this);
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                }
            }

            super.onPostExecute(view);
        }

        @Override
        protected void onCancelled(View view) {
            super.onCancelled(view);
            AppLogger.logInfo("[SettingsActivity] BlinkAsyncTask onCancelled() view = " + view);
            // attempts is set to 20 on cancellation, matching the retry limit.
            attempts = 20;
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            AppLogger.logInfo("[SettingsActivity] BlinkAsyncTask onCancelled()");
            attempts = 20;
            cancel(true);
        }
    }

}
