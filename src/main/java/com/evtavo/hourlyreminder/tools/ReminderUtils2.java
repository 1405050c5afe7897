/*
 * Static helpers for the reminder's settings screens. They map saved theme names to activity
 * styles and colors, build gradient backgrounds and short flash effects, and resolve bundled sound
 * resources and system ringtones to Uris. They also switch the speaking and alert options on and
 * off and refresh the three widget sizes. Most state lives in preferences reached through
 * ReminderUtils, with static fields caching the theme name, the alert-ringtone flag, the on/off
 * task and the speech-preview loop. Theme colors come two ways: getDeepColor2 and getCurrentColor2
 * read the saved theme name, while getPrimaryColor and its siblings read attributes of the given
 * context's theme, so the two agree only in a context themed by applyThemeToActivity.
 */
package com.evtavo.hourlyreminder.tools;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_large;
import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_medium;
import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_small;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All members are static and there is no instance state, so every caller shares the same cached
 * theme, preview, task and ringtone fields.
 */
public class ReminderUtils2 {
    // general infomation
    public static String ttsSelectedLang = "";
    public static boolean isSilenced = false;
    // Themes value
    public static String currentTheme = "app_theme_blue_light";
    /**
     * Theme names stored under SettingsActivity.themeKey, with currentTheme above caching the last
     * one read or saved. Every comparison uses equalsIgnoreCase, so the mixed case of values such
     * as app_theme_Yellow or app_theme_green_darK does not matter. getDeepColor2 repeats these
     * strings as literals, so renaming a value here needs the matching literal there changed too.
     */
    public static String themeBlack = "app_theme_black";
    public static String themeRed = "app_theme_red";
    public static String themeOrange = "app_theme_orange";
    public static String themeDeepOrange = "app_theme_deep_orange";
    public static String themeYellow = "app_theme_Yellow";
    public static String themeGreen = "app_theme_green";
    public static String themeGreenDark = "app_theme_green_darK";
    public static String themeGreenHolo = "app_theme_green_holo";
    public static String themeGrey = "app_theme_grey";
    public static String themeBlue = "app_theme_blue";
    public static String themeLightBlue = "app_theme_blue_light";
    public static String themeIndigo = "app_theme_indigo";
    public static String themePurple = "app_theme_purple_Holo";
    public static String themeSaver = "app_theme_saver";
    /**
     * Preference keys written by showTtsLanguageDialog; getTtsLanguage reads the language key
     * back.
     */
    public static String keyTtsLanguage = "key_tts_language_set";
    public static String keyTtsEngine = "key_tts_engine_set";
    /**
     * These twelve values are exactly twelve of the cases in setThemeByColor, so choosing any of
     * them saves a known theme. The purple and saver values that setThemeByColor also accepts are
     * not in this list.
     */
    public static int[] colorPalette = {
            -11549705,
            -40832,
            -6697984,
            -4520,
            -10044566,
            -14776091,
            -8812853,
            -14527232,
            -26624,
            -765666,
            -1754827,
            -11382190
    };
    /**
     * Delay in milliseconds before flashOvalBetweenColors shows its second color; the other flash
     * helpers use a fixed 500 ms.
     */
    public static int progressDelayMs = 250;
    /**
     * Raw resource names of the bundled bells. getPlusBellUri indexes this array, restoreAlertBell
     * searches it by name, and getPlusBellUriByTitle maps localized titles onto these same names.
     */
    public static String[] bellNames = {
            "cuckoo",
            "sea_gulls",
            "oriental_gong",
            "beep_beep",
            "rooster",
            "school_bell02",
            "guitar_transition"
    };
    /**
     * Set by pickRingtoneByTitle and restoreAlertBell; setAlertOn ticks the bell preference only
     * while it is true.
     */
    public static boolean hasAlertRingtone = false;
    /**
     * Last task started by setAppOnOff when no settings screen exists; isReady is false from its
     * onPreExecute until it finishes or is cancelled.
     */
    public static AsyncTask applyTask = null;
    /**
     * Holds the last isOn passed to setAppOnOff, while the stored preference receives its
     * negation.
     */
    public static boolean isAppOn = false;
    public static boolean isReady = true;
    /**
     * State of the single preview loop started by startPreviewProgress and cleared by
     * stopPreviewProgress. A second start replaces the handler and runnable, and pending runs
     * repost through these fields.
     */
    public static Handler previewHandler = null;
    public static Runnable previewRunnable = null;
    public static ProgressDialog previewDialog = null;
    /**
     * Counts the one-second polls of the preview loop, which stops after the count passes 11.
     * lastPreviewTicks keeps the latest count and is not reset when the loop ends.
     */
    public static int previewTicks = 0;
    public static int lastPreviewTicks = 0;
    public static boolean previewStopped = false;
    public static ProgressDialog loadingDialog = null;


    /**
     * Position 0 holds the _12 name and positions 1 to 11 the matching numbers, so an index taken
     * mod 12 lines up: 0 gives baby_is_12 and 5 gives baby_is_5. The other twelve-entry arrays
     * below follow the same order.
     */
    public static String[] babyIsSoundNames = {
            "baby_is_12",
            "baby_is_1",
            "baby_is_2",
            "baby_is_3",
            "baby_is_4",
            "baby_is_5",
            "baby_is_6",
            "baby_is_7",
            "baby_is_8",
            "baby_is_9",
            "baby_is_10",
            "baby_is_11"
    };

    public static String[] babySoundNames = {
            "baby_12",
            "baby_1",
            "baby_2",
            "baby_3",
            "baby_4",
            "baby_5",
            "baby_6",
            "baby_7",
            "baby_8",
            "baby_9",
            "baby_10",
            "baby_11"
    };

    /**
     * Four preview sounds addressed by getBabyPreviewUri, which returns null outside 0 to 3.
     */
    public static String[] babyPreviewNames = {
            "baby_preview",
            "baby_is_preview",
            "en_baby_preview",
            "en_baby_is_preview"
    };

    public static String[] enBabyIsSoundNames = {
            "en_baby_is_12",
            "en_baby_is_1",
            "en_baby_is_2",
            "en_baby_is_3",
            "en_baby_is_4",
            "en_baby_is_5",
            "en_baby_is_6",
            "en_baby_is_7",
            "en_baby_is_8",
            "en_baby_is_9",
            "en_baby_is_10",
            "en_baby_is_11"
    };

    public static String[] enBabySoundNames = {
            "en_baby_12",
            "en_baby_1",
            "en_baby_2",
            "en_baby_3",
            "en_baby_4",
            "en_baby_5",
            "en_baby_6",
            "en_baby_7",
            "en_baby_8",
            "en_baby_9",
            "en_baby_10",
            "en_baby_11"
    };

    /**
     * Get the bell volume on a logarithmic scale of the stream's maximum volume.
     */
    public static float getBellVolume(Context con, int volume, boolean isSilent) {
        AudioManager audioManager = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        // The maximum comes from the stream type held in ReminderUtils.speakSilentMode, so volume
        // is read as a step on that same stream.
        int maxVolume = audioManager.getStreamMaxVolume(ReminderUtils.speakSilentMode);
        // Result is 1 - ln(max - volume) / ln(max). With max 15 and volume 5: ln 10 / ln 15 ≈
        // 0.850, giving ≈ 0.150. Volume 0 gives 0, and steps nearer the maximum climb faster
        // toward 1.
        float log2 = (1 - (float) (Math.log(maxVolume - volume) / Math.log(maxVolume)));
        // Volume equal to max makes ln(0) negative infinity, so the result is Infinity. A max of 1
        // gives 0/0, and a volume above max takes the log of a negative number; both give NaN. All
        // three fall back to 0.9.
        if (String.valueOf(log2).equalsIgnoreCase("Infinity") || String.valueOf(log2).equalsIgnoreCase("NaN")) {
            log2 = 0.9f;
        }
        AppLogger.logInfo("[Utils] getBellVolumeFloat() calVolume = " + volume + " log2 = " + log2);
        return log2;
    }

    /**
     * Get primary colors
     */
    public static int getCurrentColor2(Context context) {


        // Starts from the default color and replaces it only on a matching name. The defaultTheme,
        // light blue, grey and any unknown name keep this value.
        int color = -11549705;
        // This local shadows the static currentTheme, which is not updated here. A missing
        // preference reads as defaultTheme.
        String currentTheme = ReminderUtils.getStringPreferenceOr(SettingsActivity.themeKey, "defaultTheme", context);
        AppLogger.logError("[Utils] getCurrentColor() currentTheme = " + currentTheme);
        // Most names round-trip through setThemeByColor: the color returned here saves the same
        // theme again. Light blue does not, because its color equals the default and
        // setThemeByColor turns that into defaultTheme. Grey also comes back as defaultTheme.
        if (currentTheme.equalsIgnoreCase("defaultTheme")) {
            // keeps the default color
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeGreen)) {
            color = -10044566;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeLightBlue)) {
            // keeps the default color
        } else if (currentTheme.equalsIgnoreCase("AppTheme_Pink")) {
            color = -40832;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeOrange)) {
            color = -26624;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeBlack)) {
            color = -11382190;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeSaver)) {
            color = -16750968;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeRed)) {
            color = -1754827;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeYellow)) {
            color = -4520;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeDeepOrange)) {
            color = -765666;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeBlue)) {
            color = -14776091;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeIndigo)) {
            color = -8812853;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeGreenHolo)) {
            color = -6697984;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeGreenDark)) {
            color = -14527232;
        } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themePurple)) {
            color = -6732647;
        }
        return color;
    }

    /**
     * Create rectangle gradient from the primary to the deep theme color
     * @param direction : TOP_BOTTOM or LEFT_RIGHT
     * @return
     */
    public static synchronized Drawable createThemeGradient(Context context, GradientDrawable.Orientation direction) {
        // The first stop is the primary color from the context's theme attribute. The second is
        // the deep color from the saved theme name; getDeepColor2 reads the preference on each of
        // its two calls here.
        GradientDrawable gradientDrawable = new GradientDrawable(
                direction,
                new int[] {
                        getPrimaryColor(context),
                        getDeepColor2(context)
                        });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE); // RECTANGLE / LINE
        // No rounding; createRoundedGradient builds the same drawable with radius 10.
        gradientDrawable.setCornerRadius(0f);
        gradientDrawable.setStroke(1, getDeepColor2(context));
        return gradientDrawable;
    }
    /**
     * Gradient from the context's primary color to darkColor. shape is one of the GradientDrawable
     * shape constants and corner a radius in pixels. Every flash helper that uses it keeps the
     * primary color at the top and varies only the second stop.
     */
    public static synchronized Drawable createShapeGradient(
            Context context,
            GradientDrawable.Orientation direction,
            int darkColor,
            int shape,
            int corner
    ) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                direction,
                new int[] {
                        getPrimaryColor(context),
                        darkColor,
                });
        gradientDrawable.setShape(shape); // RECTANGLE / LINE
        gradientDrawable.setCornerRadius(corner);
        gradientDrawable.setStroke(1, darkColor);
        return gradientDrawable;
    }
    /**
     * Same as createShapeGradient plus a square intrinsic size, used by flashOvalBetweenColors so
     * its two ovals share one width.
     */
    public static synchronized Drawable createSizedGradient(
            Context context,
            GradientDrawable.Orientation direction,
            int darkColor,
            int shape,
            int corner,
            int size
    ) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                direction,
                new int[] {
                        getPrimaryColor(context),
                        darkColor,
                });
        gradientDrawable.setShape(shape); // RECTANGLE / LINE
        gradientDrawable.setCornerRadius(corner);
        gradientDrawable.setStroke(1, darkColor);
        // setSize sets only the intrinsic size; as a view background the drawable is still drawn
        // across the view's bounds.
        gradientDrawable.setSize(size, size);
        return gradientDrawable;
    }
    /**
     * Get bell Uri from manual resources
     */
    public static Uri getBellUriByIndex(Context context, int soundIndex, String names[]) {
        Uri bellUri = null;
        // An index outside the array leaves bellUri null, so callers get null rather than an
        // exception. For example, index 12 against a twelve-entry array returns null.
        if(soundIndex < 0 || soundIndex >= names.length ) {

        } else {
            AppLogger.logInfo("[Utils] getRawVoiceBellUriFromIndex() voiceBell[index] = "+names[soundIndex]);
            // getUriFromName always returns a Uri, even for a name with no raw resource, in which
            // case the id part is 0.
            bellUri = getUriFromName(context, names[soundIndex]);
        }
        return bellUri;
    }

    public static String formatResourceString(int HeadId, int IdString, Context context) {
        String formatString = "";
        // The first resource is the format pattern and the second resource string fills its first
        // %s. A pattern with no placeholder comes back unchanged. One with a second placeholder
        // throws MissingFormatArgumentException.
        formatString = String.format(
                context.getString(HeadId),
                context.getString(IdString)
        );
        return formatString;
    }

    /**
     * Append a suffix after the resource string, separated by a space
     * @param HeadId
     * @param Suffix
     * @param context
     * @return
     */
    public static String getStringWithSuffix(int HeadId, String Suffix, Context context) {
        String and = context.getString(HeadId);
        // Suffix is appended as given, so a null Suffix becomes the text null after the space.
        return and + " " + Suffix;
    }
    /**
     * Show a loading dialog while the preview is not speaking yet, polling every second.
     */
    public static void startPreviewProgress(final long delay, final SpeechPreview listener, final Context context) {
        // isPreviewBlocked has side effects. It may switch off ducking, and past its first check
        // it reschedules alarms, so a call here can reschedule even when the preview then
        // proceeds.
        if (!isPreviewBlocked(context)) {

            // Bound to the main looper, so the dialog work runs on the UI thread whatever thread
            // calls this.
            previewHandler = new Handler(Looper.getMainLooper());
            previewRunnable = new Runnable() {
                @Override
                public void run() {

                    // Poll while speech has not started and the loop is not stopped. With a null
                    // listener, isSpeakingNow is always false, so only the tick limit ends the
                    // loop.
                    if (!previewStopped && !isSpeakingNow(listener)) {
                        // previewDialog doubles as the already-shown marker, so only one dialog is
                        // created per loop.
                        if (previewDialog == null) {
                            showLoadingDialog(context);
                        }
                        previewTicks++;
                        lastPreviewTicks = previewTicks;
                        // Tick 12 sets previewStopped, and the run posted after it takes the else
                        // branch. With delay D, the dialog closes about D + 12 s after the call if
                        // speech never starts.
                        if (previewTicks > 11) {
                            previewStopped = true;
                        }
                        // Re-run it after the update interval
                        previewHandler.postDelayed(previewRunnable, 1000);
                    } else {
                        // Reached when speech has started, a paused speaker counts, or the tick
                        // limit was hit.
                        AppLogger.logError("[Utils] " + "showPreviewProgressBarHandler() doStop <----");
                        // Cleanup needs a dialog. If speech is already under way on the very first
                        // run, nothing is shown or reset, and the loop ends without reposting.
                        if (previewDialog != null) {
                            if (previewDialog.isShowing()) {
                                previewDialog.cancel();
                            }
                            // Flags are reset here because stopPreviewProgress does not touch
                            // previewStopped; the next start then begins at tick 0 and not
                            // stopped.
                            previewStopped = false;
                            previewTicks = 0;
                            previewDialog = null;
                            stopPreviewProgress();
                        }
                    }
                }
            };
            // Start the initial runnable task by posting through the handler
            if (previewHandler != null) {
                // The first poll waits the caller's delay; later polls are one second apart.
                previewHandler.postDelayed(previewRunnable, delay);
            }
        }
    }
    /**
     * Position of the chosen language in the last list shown by showTtsLanguageDialog. It is set
     * on a preselected match and on each item click.
     */
    static int ttsIndex = 0;

    public static void applyThemeToActivity(Activity activity) {
        try {
            // Reads the saved name with an empty default and updates the static currentTheme. An
            // empty or unknown name matches no branch and leaves the activity's existing theme in
            // place.
            currentTheme = ReminderUtils.getStringPreferenceOr(SettingsActivity.themeKey, "", activity.getApplicationContext());
            AppLogger.logInfo("[Utils] setThemeToActivity = " + currentTheme);
            // Activity.setTheme affects only views inflated afterwards, so this has to run before
            // the activity sets its content view.
            if (currentTheme.equalsIgnoreCase("defaultTheme")) {
                activity.setTheme(R.style.AppTheme);
                AppLogger.logInfo("[Utils] Default theme is to be applied.");
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeGrey)) { // radial like
                activity.setTheme(R.style.AppTheme_Grey);
                AppLogger.logInfo("[Utils] radial theme is to be applied.");
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeRed)) {
                activity.setTheme(R.style.AppTheme_Red);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeBlack)) {
                activity.setTheme(R.style.AppTheme_Black);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeBlue)) {
                activity.setTheme(R.style.AppTheme_Blue);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeLightBlue)) {
                activity.setTheme(R.style.AppTheme_Light_Blue);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeIndigo)) {
                activity.setTheme(R.style.AppTheme_Indigo);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeOrange)) {
                activity.setTheme(R.style.AppTheme_Orange);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeDeepOrange)) {
                activity.setTheme(R.style.AppTheme_Deep_Orange);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeYellow)) {
                activity.setTheme(R.style.AppTheme_Yellow);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeGreen)) {
                activity.setTheme(R.style.AppTheme_Green);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeGreenHolo)) {
                activity.setTheme(R.style.AppTheme_HoloGreen);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeGreenDark)) {
                activity.setTheme(R.style.AppTheme_DarkGreen);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themePurple)) {
                activity.setTheme(R.style.AppTheme_HoloPurple);
            } else if (currentTheme.equalsIgnoreCase("AppTheme_Pink")) {
                AppLogger.logInfo("[Utils] setThemeToActivity go PINK ");
                activity.setTheme(R.style.AppTheme_Pink);
            } else if (currentTheme.equalsIgnoreCase(ReminderUtils2.themeSaver)) {
                // The saver name applies the AppTheme_HoloTilt style.
                activity.setTheme(R.style.AppTheme_HoloTilt);
            }
        } catch (Exception e) {
            // Any failure, including a null Activity, is printed and the activity keeps its
            // current theme.
            e.printStackTrace();
        }
    }

    /**
     * Save Theme [Green, Red...]
     *
     * @param colorCode
     */
    public static void setThemeByColor(final Context context, int colorCode) {
        AppLogger.logError("[Utils] setTHEME() color = " + colorCode);
        // Inverse of getCurrentColor2 for the values it lists; for example, -26624 saves the
        // orange theme. The default color saves defaultTheme rather than light blue. Any other
        // value also falls back to defaultTheme, so grey and light blue cannot be chosen through a
        // color.
        switch (colorCode) {
            case -11549705:
                saveTheme(context, "defaultTheme");
                break;
            case -1754827:
                saveTheme(context, ReminderUtils2.themeRed);
                break;
            case -40832:
                saveTheme(context, "AppTheme_Pink");
                break;
            case -26624:
                saveTheme(context, ReminderUtils2.themeOrange);
                break;
            case -765666:
                saveTheme(context, ReminderUtils2.themeDeepOrange);
                break;
            case -14776091:
                saveTheme(context, ReminderUtils2.themeBlue);
                break;
            case -11382190:
                saveTheme(context, ReminderUtils2.themeBlack);
                break;
            case -4520:
                saveTheme(context, ReminderUtils2.themeYellow);
                break;
            case -10044566:
                saveTheme(context, ReminderUtils2.themeGreen);
                break;
            case -6732647:
                saveTheme(context, ReminderUtils2.themePurple);
                break;
            case -16750968:
                saveTheme(context, ReminderUtils2.themeSaver);
                break;
            case -8812853:
                saveTheme(context, ReminderUtils2.themeIndigo);
                break;
            case -6697984:
                saveTheme(context, ReminderUtils2.themeGreenHolo);
                break;
            case -14527232:
                saveTheme(context, ReminderUtils2.themeGreenDark);
                break;
            default:
                saveTheme(context, "defaultTheme");
                break;
        }
    }
    public static void saveTheme(final Context context, String value) {
        AppLogger.logError("[Utils] setTHEME() color = " + value);
        // Updates the cached name and the preference together. The running activity's style
        // changes only after applyThemeToActivity runs again.
        currentTheme = value;
        ReminderUtils.savePreferenceString(SettingsActivity.themeKey, value, context);
    }
    /**
     * Let the user pick the TTS language of the given engine.
     */
    public static void showTtsLanguageDialog(final Context context, final ArrayList<String> langList, String selectedEngine, String ttsLang) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CharSequence[] finalLangs = new CharSequence[langList.size()];
        // -1 tells setSingleChoiceItems to preselect nothing, which stays so when ttsLang matches
        // no entry.
        int index = -1;
        for (int i = 0; i < langList.size(); i++) {
            String langs = langList.get(i);
            // Each entry needs at least six characters: characters 0–1 become the language and 4–5
            // the country. A shorter entry throws StringIndexOutOfBoundsException before the
            // dialog is built. The list shows that locale's display name in the device's default
            // language.
            Locale myLocale = new Locale(langs.substring(0, 2), langs.substring(4, 6));
            finalLangs[i] = myLocale.getDisplayName();
            // Case-insensitive match; if several entries match, the last one is preselected.
            if (langs.equalsIgnoreCase(ttsLang)) {
                ttsIndex = i;
                index = i;
            }
        }

        final String engine = selectedEngine;
        builder.setSingleChoiceItems(finalLangs, index, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Saves the raw list entry rather than its display name, along with the engine,
                // and closes at once; a tap on an item is enough.
                ttsIndex = id;
                AppLogger.logInfo("[Utils] " + "LANG>>*********Save ttslang:" + langList.get(ttsIndex));
                ReminderUtils.savePreferenceString(keyTtsLanguage, langList.get(ttsIndex), context);
                ReminderUtils.savePreferenceString(keyTtsEngine, engine, context);
                dialog.cancel();
            }
        });
        builder.setIcon(R.drawable.ic_text_fields_black_24dp);
        builder.setTitle(R.string.settings_check_tts_lang);

        builder.setNeutralButton(R.string.set_tts_language_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Intent ttsIntent = new Intent();
                    // The TextToSpeech.Engine install-data action, restricted to the selected
                    // engine's package. An engine without that activity raises
                    // ActivityNotFoundException and gets the not-supported toast.
                    ttsIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                    ttsIntent.setPackage(engine);
                    context.startActivity(ttsIntent);
                } catch (ActivityNotFoundException e) {
                    ReminderUtils.showToast(10, context.getString(R.string.this_tts_not_supported), 0, context);
                } catch (Exception e) {
                    ReminderUtils.showToast(10, context.getString(R.string.application_error), 0, context);
                }
                // Closes whether or not the install screen could be opened.
                dialog.cancel();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.set_tts_language_system, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AppLogger.logInfo("[Utils] " + "LANG>>*********Save ttslang:" + "default");
                // An empty language makes getTtsLanguage return 0none, which getTtsLocale turns
                // into the device default locale.
                ReminderUtils.savePreferenceString(keyTtsLanguage, "", context);
                ReminderUtils.savePreferenceString(keyTtsEngine, engine, context);
                dialog.cancel();
            }
        });
        // The buttons exist only once the dialog is shown, so they are tinted in the show listener
        // rather than right after create().
        final AlertDialog dialog = builder.create();

        // add a listener
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Uses the theme of the passed context, so the button color follows that context's
                // colorPrimary.
                int color = ReminderUtils2.getPrimaryColor(context);
                Button bttnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button bttnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button bttnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                bttnPositive.setTextColor(color);
                bttnNegative.setTextColor(color);
                bttnNeutral.setTextColor(color);

                try {
                    // Closes the settings screen's progress dialog. If the settings activity is
                    // gone, the exception is printed and this dialog still shows.
                    ReminderUtils.getSettingsActivity().dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();


    }

    /**
     * Enable speaking of the sentence and restore the backed-up messages.
     */
    public static void setSpeakSentenceEnabled(final Context context, boolean silent) {
        // Speaking is switched on before the messages are restored, so the flag is set even if a
        // preference write below fails.
        ReminderUtils.setSpeakSentence(context, true);
        String messageA = ReminderUtils.getFrontMessage(context);
        String messageB = ReminderUtils.getStringPreferenceOr("front_message_backup", "", context);
        String messageC = ReminderUtils.getBackMessage(context);
        String messageD = ReminderUtils.getStringPreferenceOr("back_message_backup", "", context);
        // A backup is restored only when the current message differs from the default summary
        // string. After setSpeakSentenceDisabled the messages are empty, so both backups come
        // back. A missing backup writes an empty message.
        if (!messageA.equalsIgnoreCase(context.getString(R.string.default_speaking_text_summary))) {
            ReminderUtils.savePreferenceString("front_message", messageB, context);
        }
        if (!messageC.equalsIgnoreCase(context.getString(R.string.default_speaking_text_back_summary))) {
            ReminderUtils.savePreferenceString("back_message", messageD, context);
        }

        // The toast appears only when silent is true; setSpeakAllOn passes true.
        if (silent) {
            ReminderUtils.showToast(100, context.getString(R.string.settings_do_speak_sentence_behavior), 0, context);
        }
    }

    /**
     * Flash an oval gradient and flip its direction after a short delay.
     */
    public static synchronized void flashBackgroundFromTwoColors(final View view, int color1, int color2, final Context context) {
        // Oval from primary to deep color. After 500 ms the same colors are drawn bottom to top,
        // and the view keeps that flipped drawable.
        final Drawable _drawable = createOvalGradient(context, GradientDrawable.Orientation.TOP_BOTTOM);

        setBackgroundCompat(view, _drawable);

        // A new main-looper handler per call, so overlapping calls each run their own delayed
        // swap.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = createOvalGradient(context, GradientDrawable.Orientation.BOTTOM_TOP);
                setBackgroundCompat(view, drawable);
                handler.removeCallbacks(this);
            }
        }, 500);
    }
    /**
     * Build bounced background to represent one click
     */
    public static synchronized void flashBackgroundOnce(final View view, int color1, final Context context) {
        // Captured before it is replaced so it can be put back. A second call within 500 ms
        // captures the first flash instead, and the view then ends on that flash.
        final Drawable originColor = view.getBackground();
        // Primary color at the top, color1 at the bottom, corner radius 10.
        final Drawable _drawable = createShapeGradient(
                context,
                GradientDrawable.Orientation.TOP_BOTTOM,
                color1,
                GradientDrawable.RECTANGLE,
                10);
        setBackgroundCompat(view, _drawable);

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundCompat(view, originColor);
                handler.removeCallbacks(this);
            }
        }, 500);
    }
    /**
     * Set a white oval background as wide as the view.
     */
    public static void setRoundedWhiteBackground(View view, Context context) {
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.OVAL);
        // Width is 0 before the view has been laid out, which gives a zero intrinsic size; the
        // background is still drawn to the view's bounds.
        int size = view.getWidth();
        bgShape.setSize(size, size);
        bgShape.setColor(getColorCompat(context, R.color.white));
        setBackgroundCompat(view, bgShape);
    }

    /**
     * Set Background Compat
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // A null view is logged and ignored, so callers may pass views that are not yet found.
        if (view == null) {
            AppLogger.logInfo("[Utils] " + "setBackground() view = " + view);
            return;
        }

        // setBackground exists from API 16; older versions use setBackgroundDrawable. A null
        // drawable clears the background in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    /**
     * Change the color of the divider
     * System of number pickers
     */
    public static void setPickerDividerColor(NumberPicker picker, int color) {
        // Looks up NumberPicker's own declared fields by name and replaces the private
        // mSelectionDivider with a ColorDrawable. If no field has that name, the loop ends with no
        // change. The first match is set, and then the loop stops.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // Required before a private field can be written through reflection.
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * doOnOffApp
     *
     * @param isOn
     */
    public static void setAppOnOff(boolean isOn, final Context context) {
        // The static field keeps isOn, while the saved preference receives its negation; for
        // example, setAppOnOff(true) stores false through saveAppOnOff.
        isAppOn = isOn;
        ReminderUtils.saveAppOnOff(context, !isAppOn);
        AppLogger.logInfo("[Utils] " + "doOnOffApp() isOn = " + isOn);

        SettingsActivity act = ReminderUtils.getSettingsActivity();

        // Presence is judged by the static SettingsActivity.activity, while the instance used
        // comes from getSettingsActivity.
        if (SettingsActivity.activity != null) {
            // The switch also receives the negation. Both branches then refresh the toggles, and
            // only isOn true also reschedules alarms.
            act.onSwitchChecked(!isOn);

            if (isOn) {
                refreshAppState(context, true);
            } else {
                refreshAppState(context, false);
            }
        } else {
            AppLogger.logInfo("[Utils] " + "doOnOffApp() mActivity == null");
            if (isOn) {
                try {
                    // Without the settings screen, turning off (isOn is the state before the
                    // toggle) disables alarm ids 1 to 25 on the thread pool. isReady is false
                    // from onPreExecute until the task finishes or is cancelled.
                    applyTask = new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            int index = 0;
                            int startIndex = 0;
                            int end = 25;
                            for (index = startIndex; index < end; index++) {
                                AlarmStore.enableAlarm(context, index + 1, false);
                            }
                            return null;
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            // A cancelled task only clears the busy flag, with no toast and no
                            // refresh.
                            isReady = true;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            // onPostExecute runs on the main thread after all 25 alarms are
                            // disabled, so the toast and the refresh with reschedule happen there.
                            isReady = true;
                            ReminderUtils.showToast(100, context.getString(R.string.app_finished), 0, context);
                            refreshAppState(context, true);
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            isReady = false;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    // A failure to start the task is printed only; no toast or refresh follows.
                    e.printStackTrace();
                }
            } else {
                // Go Listener for preference
                AppLogger.logInfo("[Utils] " + "doOnOffApp() Go UseTimePref");
                (new UseTimePreference(context, null)).runAppOnOffTask();
            }
        }
    }

    /**
     * isLollipopOrLater
     *
     * @return
     */
    public static boolean isLollipopOrLater() {
        // True on API 21 and higher.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Check if alarm is active today.
     *
     * @param index
     * @param context
     * @return
     */
    public static boolean isAlarmActiveToday(int index, Context context) {
        // The parameter is zero-based while alarm ids start at 1, so index 0 reads alarm 1.
        Alarm alarm = AlarmStore.getAlarm(context.getContentResolver(), index + 1);
        boolean active = alarm.enabled;
        Alarm.RepeatDays repeatDays = alarm.repeatDays;
        boolean isDayActived = false;
        // True only when the alarm is enabled, has repeat days set, and today's entry in that
        // array is set. An enabled alarm without repeat days is never reported as active.
        if (active && repeatDays.isRepeatSet()) {
            isDayActived = repeatDays.getBooleanArray()[ReminderUtils.getToday2()];
            if (isDayActived) {
                return true;
            }
        }
        return false;
    }



    /**
     * isSpeakingNow
     * @param listener
     * @return
     */
    public static boolean isSpeakingNow(SpeechPreview listener) {
        // Both checks need a listener that has a speaker. A paused SpeakingTts counts as speaking,
        // so a paused preview also ends the startPreviewProgress loop.
        if (listener != null && listener.speaker != null && SpeakingTts.isPaused()) {
            AppLogger.logInfo("[Utils] " + "isSpeaking() isSpeaking = true <----");
            return true;
        }
        // SpeakingTts.tts is checked for null before isSpeaking() is called.
        if (listener != null && listener.speaker != null && SpeakingTts.tts != null && SpeakingTts.tts.isSpeaking()) {
            return true;
        }
        return false;
    }

    /**
     * pickRingtoneByTitle
     *
     * @param info
     * @param context
     * @return
     */
    public static boolean pickRingtoneByTitle(String info, Context context) {
        boolean result = false;
        Uri uri = null;
        RingtoneManager manager = new RingtoneManager(context);
        // TYPE_ALL lists ringtones, notifications and alarms in one cursor; the index saved below
        // is the position in that combined list.
        manager.setType(RingtoneManager.TYPE_ALL);
        Cursor cursor = manager.getCursor();
        // Titles go into a fixed array of 1000 slots indexed by cursor position.
        CharSequence[] names = new CharSequence[1000];
        if (cursor != null && cursor.moveToFirst()) {
            int index = 0;
            do {
                // Get the Extras of the cursor
                Uri uri_ = Uri.parse(cursor.getString(2));
                long id_ = cursor.getLong(2);
                names[index] = cursor.getString(1);
                int id = cursor.getInt(0);
                uri = Uri.parse(uri_ + "/" + id);

                // The first title equal ignoring case wins. Its position, its title (under both
                // the current and old title keys) and its Uri are saved.
                if (info.equalsIgnoreCase(names[index].toString())) {
                    hasAlertRingtone = true;
                    ReminderUtils.savePreferenceInt("alert_for_hourly_index", index, context);
                    ReminderUtils.savePreferenceString("alert_for_hourly_title", cursor.getString(1), context);
                    ReminderUtils.savePreferenceString("alert_old_for_hourly_title", cursor.getString(1), context);

                    // If we had a ringtone
                    ReminderUtils.savePreferenceString("alert_for_hourly_uri", uri != null ? uri.toString() : "", context);
                    result = true;
                    break;
                }
                index++;
            } while (cursor.moveToNext());
        }
        // Reassigned from the result, so a miss clears the flag even if it was set before.
        hasAlertRingtone = result;
        return result;
    }

    /**
     * Resolve the colorPrimary attribute of the current theme.
     */
    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows a reference to a color resource, so data holds the color value
        // itself. The result depends on the passed context's theme, so an application context may
        // differ from an activity themed by applyThemeToActivity.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public static int getColorCompat(Context context, int colorId) {
        // Context.getColor exists from API 23; earlier versions use the deprecated
        // Resources.getColor.
        return isMarshmallowOrLater() ? context.getColor(colorId) : context.getResources().getColor(colorId);
    }

    /**
     * Create rounded rectangle gradient from the primary to the deep theme color
     */
    public static synchronized Drawable createRoundedGradient(Context context, GradientDrawable.Orientation direction) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                direction,
                new int[] {
                        getPrimaryColor(context),
                        getDeepColor2(context)
                });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Same two colors as createThemeGradient, with corners rounded to 10 px.
        gradientDrawable.setCornerRadius(10f);
        gradientDrawable.setStroke(1, getDeepColor2(context));
        return gradientDrawable;
    }

    /**
     * Get the Uri of a raw resource by its name
     */
    public static Uri getRawResourceUri(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, so the Uri then ends in /0 instead of being
        // null. Same result as getUriFromName, without the log line.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return Uri.parse("android.resource://" + context.getPackageName().toString() + "/" + resId);
    }

    /**
     * Disable speaking of the sentence and back up the current messages.
     */
    public static void setSpeakSentenceDisabled(final Context context, boolean silent) {
        ReminderUtils.setSpeakSentence(context, false);
        // Backups are written before the messages are cleared. In the other order they would hold
        // empty strings, and setSpeakSentenceEnabled would restore nothing.
        ReminderUtils.savePreferenceString("front_message_backup", ReminderUtils.getFrontMessage(context), context);
        ReminderUtils.savePreferenceString("back_message_backup", ReminderUtils.getBackMessage(context), context);
        ReminderUtils.savePreferenceString("front_message", "", context);
        ReminderUtils.savePreferenceString("back_message", "", context);

        if (silent) {
            // As in setSpeakSentenceEnabled, the toast appears only when silent is true.
            ReminderUtils.showToast(100, context.getString(R.string.settings_do_not_speak_sentence_behavior), 0, context);
        }
    }

    /**
     * Flash the first color, then switch to the second one after a short delay.
     */
    public static synchronized void flashBackgroundBetweenColors(final View view, int color1, final int color2, final Context context) {
        // Both stages keep the primary color at the top. After 500 ms only the bottom stop changes
        // from color1 to color2, and the view keeps the second drawable.
        setBackgroundCompat(view, createShapeGradient(
                context,
                GradientDrawable.Orientation.TOP_BOTTOM,
                color1,
                GradientDrawable.RECTANGLE,
                10));

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundCompat(view, createShapeGradient(
                        context,
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        color2,
                        GradientDrawable.RECTANGLE,
                        10));
                handler.removeCallbacks(this);
            }
        }, 500);
    }

    /**
     * Flash the deep theme color, then show the transparent primary gradient.
     */
    public static synchronized void flashThemeBackground(final View view, final Context context) {
        // Deep color first; after 500 ms the transparent-primary gradient replaces it and stays.
        setBackgroundCompat(view, createShapeGradient(
                context,
                GradientDrawable.Orientation.TOP_BOTTOM,
                getDeepColor2(context),
                GradientDrawable.RECTANGLE,
                10));

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundCompat(view, createTransparentPrimaryGradient(context));
                handler.removeCallbacks(this);
            }
        }, 500);
    }

    /**
     * isMarshmallowOrLater23
     *
     * @return
     */
    public static boolean isMarshmallowOrLater() {
        // True on API 23 and higher.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * Resolve the colorPrimaryDark attribute of the current theme.
     */
    public static int getPrimaryDarkColor(Context context) {
        TypedValue typedValue = new TypedValue();
        // Same lookup as getPrimaryColor, for colorPrimaryDark of the passed context's theme.
        context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    /**
     * Create oval gradient from the primary to the deep theme color
     */
    public static synchronized Drawable createOvalGradient(Context context, GradientDrawable.Orientation direction) {
        // Used by flashBackgroundFromTwoColors with opposite orientations for its two stages.
        GradientDrawable gradientDrawable = new GradientDrawable(
                direction,
                new int[] {
                        getPrimaryColor(context),
                        getDeepColor2(context)
                });
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadius(10f);
        gradientDrawable.setStroke(1, getDeepColor2(context));
        return gradientDrawable;
    }

    /**
     * Get the Uri of a bell from its index in bellNames
     */
    public static Uri getPlusBellUri(Context context, int index) {
        // Outside 0 to 6 gives null; for example, index 2 gives the Uri of oriental_gong.
        return index >= 0 && index < bellNames.length ? getRawResourceUri(context, bellNames[index]) : null;
    }

    public static Uri getUriFromName(Context context, String name) {
        // As in getRawResourceUri, an unknown name yields a Uri ending in /0; this variant also
        // logs the result.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        Uri uri = Uri.parse("android.resource://" + context.getPackageName().toString() + "/" + resId);
        AppLogger.logInfo("[Utils] getUriFromName name = " + name + " uri = " + uri);
        return uri;
    }

    public static void refreshAppState(Context context, boolean reschedule) {
        // The toggle refresh runs only while the settings screen exists; the reschedule runs
        // whenever requested.
        if (SettingsActivity.activity != null) {
            ReminderUtils.getSettingsActivity().refreshToggles(false);
        }
        if (reschedule) {
            AlarmStore.reschedule(context);
        }
    }

    /**
     * Flash an oval of the first color, then switch to the second one.
     */
    public static synchronized void flashOvalBetweenColors(final View view, int color1, final int color2, final Context context) {
        // Width is read once and reused so both ovals match; before layout it is 0. The swap waits
        // progressDelayMs rather than 500 ms.
        final int size = view.getWidth();
        setBackgroundCompat(view, createSizedGradient(
                context,
                GradientDrawable.Orientation.TOP_BOTTOM,
                color1,
                GradientDrawable.OVAL,
                10,
                size));

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundCompat(view, createSizedGradient(
                        context,
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        color2,
                        GradientDrawable.OVAL,
                        10,
                        size));
                handler.removeCallbacks(this);
            }
        }, progressDelayMs);
    }

    /**
     * Flash the deep theme color without corners, then restore the original background.
     */
    public static synchronized void flashDeepBackground(final View view, Context context) {
        // Same capture-and-restore pattern as flashBackgroundOnce, with the deep color, square
        // corners and a 500 ms delay.
        final Drawable originColor = view.getBackground();
        setBackgroundCompat(view, createShapeGradient(
                context,
                GradientDrawable.Orientation.TOP_BOTTOM,
                getDeepColor2(context),
                GradientDrawable.RECTANGLE,
                0));

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackground(originColor);
                handler.removeCallbacks(this);
            }
        }, 500);
    }

    public static boolean isMarshmallowOrEarlier() {
        // Inclusive, so API 23 counts both here and in isMarshmallowOrLater.
        return android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M;
    }

    /**
     * Resolve the colorAccent attribute of the current theme.
     */
    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        // Same lookup as getPrimaryColor, for colorAccent of the passed context's theme.
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    public static Uri getBabyPreviewUri(Context context, int index) {
        // Uses getUriFromName, so an in-range index always yields a Uri.
        return index >= 0 && index < babyPreviewNames.length ? getUriFromName(context, babyPreviewNames[index]) : null;
    }

    /**
     * Map a bell title to its raw resource and get its Uri
     */
    public static Uri getPlusBellUriByTitle(Context context, String name) {
        Resources resources = context.getResources();
        // Compares against the localized titles plus_bell_01 to plus_bell_07, so a title in the
        // current UI language maps to its raw name; the title in plus_bell_03 becomes rooster. A
        // title that matches none is used unchanged, so a raw name such as cuckoo passes straight
        // through.
        if (name.equalsIgnoreCase(context.getString(R.string.plus_bell_01))) {
            name = "cuckoo";
        } else if (name.equalsIgnoreCase(context.getString(R.string.plus_bell_02))) {
            name = "guitar_transition";
        } else if (name.equalsIgnoreCase(context.getString(R.string.plus_bell_03))) {
            name = "rooster";
        } else if (name.equalsIgnoreCase(context.getString(R.string.plus_bell_04))) {
            name = "school_bell02";
        } else if (name.equalsIgnoreCase(context.getString(R.string.plus_bell_05))) {
            name = "beep_beep";
        } else if (name.equalsIgnoreCase(context.getString(R.string.plus_bell_06))) {
            name = "sea_gulls";
        } else if (name.equalsIgnoreCase(context.getString(R.string.plus_bell_07))) {
            name = "oriental_gong";
        }
        // An unmatched name with no raw resource gives id 0, so the Uri ends in /0.
        int resId = resources.getIdentifier(name, "raw", context.getPackageName());
        Uri uri = Uri.parse("android.resource://" + context.getPackageName().toString() + "/" + resId);
        AppLogger.logInfo("[Utils] getUriFromName name = " + name + " uri = " + uri);
        return uri;
    }

    /**
     * Flash the deep theme color with rounded corners, then restore the original background.
     */
    public static synchronized void flashDeepRoundedBackground(final View view, Context context) {
        // Same as flashDeepBackground but with corner radius 10.
        final Drawable originColor = view.getBackground();
        setBackgroundCompat(view, createShapeGradient(
                context,
                GradientDrawable.Orientation.TOP_BOTTOM,
                getDeepColor2(context),
                GradientDrawable.RECTANGLE,
                10));

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackground(originColor);
                handler.removeCallbacks(this);
            }
        }, 500);
    }

    public static boolean isKitKatOrEarlier() {
        // True on API 19 and lower.
        return android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * Get the deep color of the current theme
     */
    public static int getDeepColor2(Context context) {
        // An empty or unknown name, or defaultTheme, all end on colorPrimaryDeep.
        String theme = ReminderUtils.getStringPreferenceOr(SettingsActivity.themeKey, "", context);
        AppLogger.logInfo("[Utils] getDeepColor() currentTheme = " + theme.toString());
        if (theme.toString().equalsIgnoreCase("defaultTheme")) {
            return getColorCompat(context, R.color.colorPrimaryDeep);
        } else if (theme.toString().equalsIgnoreCase("AppTheme_Pink")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_pink);
        } else if (theme.toString().equalsIgnoreCase("app_theme_orange")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_Orange);
        } else if (theme.toString().equalsIgnoreCase("app_theme_deep_orange")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_DeepOrange);
        } else if (theme.toString().equalsIgnoreCase("app_theme_blue_light")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_lightBlue);
        } else if (theme.toString().equalsIgnoreCase("app_theme_black")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_Black);
        } else if (theme.toString().equalsIgnoreCase("app_theme_red")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_red);
        } else if (theme.toString().equalsIgnoreCase("app_theme_Yellow")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_yellow);
        } else if (theme.toString().equalsIgnoreCase("app_theme_green_darK")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_DarkGreen);
        } else if (theme.toString().equalsIgnoreCase("app_theme_green")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_Green);
        } else if (theme.toString().equalsIgnoreCase("app_theme_green_holo")) {
            // Green holo and grey use framework colors rather than app color resources.
            return getColorCompat(context, android.R.color.holo_green_dark);
        } else if (theme.toString().equalsIgnoreCase("app_theme_grey")) {
            return getColorCompat(context, android.R.color.darker_gray);
        } else if (theme.toString().equalsIgnoreCase("app_theme_blue")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_Blue);
        } else if (theme.toString().equalsIgnoreCase("app_theme_indigo")) {
            return getColorCompat(context, R.color.colorPrimaryDeep_Indigo);
        } else if (theme.toString().equalsIgnoreCase("app_theme_purple_Holo")) {
            return getColorCompat(context, R.color.dark_purple);
        } else if (theme.toString().equalsIgnoreCase("app_theme_saver")) {
            return getColorCompat(context, R.color.color_screensaver_dark);
        }
        return getColorCompat(context, R.color.colorPrimaryDeep);
    }

    /**
     * Stop the preview progress handler and reset its state.
     */
    public static void stopPreviewProgress() {
        // Removing the pending runnable ends the loop; dropping the handler and runnable makes the
        // next start build fresh ones.
        if (previewHandler != null) {
            if (previewRunnable != null) {
                previewHandler.removeCallbacks(previewRunnable);
            }
            previewHandler = null;
            previewRunnable = null;
        }
        // Only the reference is dropped; the dialog is not dismissed here, and the loop cancels it
        // before calling this.
        previewDialog = null;
        previewTicks = 0;
    }

    /**
     * Show the transparent primary gradient, then the rounded theme gradient.
     */
    public static synchronized void flashTransparentBackground(final View view, final Context context) {
        // The transparent-primary gradient shows first; after 500 ms the rounded theme gradient
        // replaces it and stays.
        setBackgroundCompat(view, createTransparentPrimaryGradient(context));

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundCompat(view, createRoundedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM));
                handler.removeCallbacks(this);
            }
        }, 500);
    }

    public static synchronized Drawable createTransparentDeepGradient(Context context) {
        // The first stop is the android.R.color.transparent constant as written, and the second
        // the deep color; radius 10, stroke in the deep color.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        android.R.color.transparent,
                        getDeepColor2(context)
                });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(10f);
        gradientDrawable.setStroke(1, getDeepColor2(context));
        return gradientDrawable;
    }

    public static Drawable createTransparentPrimaryGradient(Context context) {
        // Same pattern with the primary color as second stop and stroke. flashThemeBackground and
        // flashTransparentBackground show it.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        android.R.color.transparent,
                        getPrimaryColor(context)
                });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(10f);
        gradientDrawable.setStroke(1, getPrimaryColor(context));
        return gradientDrawable;
    }

    public static Drawable createPrimaryDarkGradient(Context context) {
        // Both colors come from attributes of the context's theme; the stroke uses the primary
        // color.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        getPrimaryColor(context),
                        getPrimaryDarkColor(context)
                });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(10f);
        gradientDrawable.setStroke(1, getPrimaryColor(context));
        return gradientDrawable;
    }

    public static void turnOffAlertBell(Context context) {}

    /**
     * Restore the previously chosen alert bell, either a bundled bell or a system ringtone.
     */
    public static void restoreAlertBell(Context context) {
        // The old title defaults to the silent-alarm summary text, and the index defaults to -1.
        String bell = ReminderUtils.getStringPreferenceOr("alert_old_for_hourly_title", context.getString(R.string.silent_alarm_summary), context);
        int bellIndex = ReminderUtils.getIntPreference("alert_for_hourly_index", -1, context);
        boolean isFoundPaidBell = false;
        AppLogger.logError("[Utils] doAlertBell() bell = " + bell);
        AppLogger.logError("[Utils] doAlertBell() isPaid = " + bellIndex);
        // An index of -5 selects the search among bundled bells; any other index goes straight to
        // the system ringtone lookup.
        if (bellIndex == -5) {
            int childCount = bellNames.length;
            String name = "";
            AppLogger.logError("[Utils] doAlertBell() childCount = " + childCount);
            // Searches from the last name down, ignoring case. For bell rooster the loop checks
            // guitar_transition, then school_bell02, then matches rooster at position 4.
            for (; childCount > 0; childCount--) {
                name = bellNames[childCount - 1].toString();
                AppLogger.logError("[Utils] doAlertBell() Radio.getText.Name = " + name);
                if (name.equalsIgnoreCase(bell)) {
                    isFoundPaidBell = true;
                    break;
                }
            }
            AppLogger.logError("[Utils] doAlertBell() isFoundPaidBell = " + isFoundPaidBell);
            // A bundled match saves the raw Uri and the resource name under both title keys and
            // returns, leaving hasAlertRingtone as it was.
            if (isFoundPaidBell) {
                Uri uri = getRawResourceUri(context, name);
                ReminderUtils.savePreferenceString("alert_for_hourly_title", name, context);
                ReminderUtils.savePreferenceString("alert_old_for_hourly_title", name, context);
                ReminderUtils.savePreferenceString("alert_for_hourly_uri", uri != null ? uri.toString() : "", context);
                return;
            }
        }
        // Reached for any other index and for a -5 title not found among the bundled names.
        // pickRingtoneByTitle sets the flag itself, and this assignment repeats its result.
        hasAlertRingtone = pickRingtoneByTitle(bell, context);
    }

    public static void setAlertOn(Context context) {
        restoreAlertBell(context);
        SettingsActivity act = ReminderUtils.getSettingsActivity();
        // The preference is ticked only when the lookup reported a ringtone and the settings
        // screen exists; the toast shows either way.
        if (hasAlertRingtone && SettingsActivity.activity != null) {
            act.bellPreference.setChecked(true);
        }
        ReminderUtils.showToast(10, context.getString(R.string.alert) + " " + context.getString(R.string.app_on), 0, context);
    }

    public static void setAlertOff(Context context) {
        turnOffAlertBell(context);
        SettingsActivity act = ReminderUtils.getSettingsActivity();
        // The preference is unticked only while the settings screen exists; the toast shows either
        // way.
        if (SettingsActivity.activity != null) {
            act.bellPreference.setChecked(false);
        }
        ReminderUtils.showToast(10, context.getString(R.string.alert) + " " + context.getString(R.string.app_off), 0, context);
    }

    public static void setSpeakAllOn(Context context) {
        // Each step shows its own toast, with the sentence step passing true to get one, and the
        // combined toast follows, so four toasts queue up.
        setSpeakSentenceEnabled(context, true);
        setSpeakHourlySentenceOn(context);
        setSpeakTimeOn(context);
        ReminderUtils.showToast(10, context.getString(R.string.speak_sentence_and_time) + " " + context.getString(R.string.app_on), 0,
                context);
    }

    public static void setSpeakHourlySentenceOn(Context context) {
        // The toast shows even if the setting was already on.
        ReminderUtils.setHourlyTextOnOff(context, true);
        ReminderUtils.showToast(100, context.getString(R.string.settings_do_speak_hourly_sentence_behavior), 0, context);
    }

    public static void setSpeakTimeOn(Context context) {
        // As with the hourly sentence, the toast shows on every call.
        ReminderUtils.setSpeakTime(context, true);
        ReminderUtils.showToast(100, context.getString(R.string.settings_do_speak_time_behavior), 0, context);
    }

    public static void setSpeakAllOff(Context context) {
        // Mirror of setSpeakAllOn: the messages are backed up and cleared, both other options are
        // turned off, and four toasts queue up.
        setSpeakSentenceDisabled(context, true);
        setSpeakHourlySentenceOff(context);
        setSpeakTimeOff(context);
        ReminderUtils.showToast(10, context.getString(R.string.speak_sentence_and_time) + " " + context.getString(R.string.app_off), 0,
                context);
    }

    public static void setSpeakHourlySentenceOff(Context context) {
        ReminderUtils.setHourlyTextOnOff(context, false);
        ReminderUtils.showToast(100, context.getString(R.string.settings_do_not_speak_hourly_sentence_behavior), 0, context);
    }

    public static void setSpeakTimeOff(Context context) {
        ReminderUtils.setSpeakTime(context, false);
        ReminderUtils.showToast(100, context.getString(R.string.settings_do_not_speak_time_behavior), 0, context);
    }

    public static void updateWidgetLarge(Context context) {
        // Explicit broadcast to the large widget provider, with its own action string and a
        // ONE_SHOT extra, sent at once through a PendingIntent.
        Intent intent = new Intent(context.getApplicationContext(), WidgetHourlyPro_large.class);
        intent.setAction("status_widget_just_update_large");
        intent.putExtra("ONE_SHOT", true);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 0 is shared by all
        // three widget methods, but each targets a different class, so their intents stay
        // distinct.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is logged and this update is skipped.
            AppLogger.logError("[Utils] doUpdateWidget_large() PendingIntent: " + e.getMessage());
        }
    }

    public static void updateWidgetMedium(Context context) {
        // Same as updateWidgetLarge, for the medium provider and its own action string.
        Intent intent = new Intent(context.getApplicationContext(), WidgetHourlyPro_medium.class);
        intent.setAction("status_widget_just_update_medium");
        intent.putExtra("ONE_SHOT", true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            AppLogger.logError("[Utils] doUpdateWidget_medium() PendingIntent: " + e.getMessage());
        }
    }

    public static void updateWidgetSmall(Context context) {
        // Same as updateWidgetLarge, for the small provider and its own action string.
        Intent intent = new Intent(context.getApplicationContext(), WidgetHourlyPro_small.class);
        intent.setAction("status_widget_just_update_small");
        intent.putExtra("ONE_SHOT", true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            AppLogger.logError("[Utils] doUpdateWidget_small() PendingIntent: " + e.getMessage());
        }
    }

    /**
     * Returns true when the preview progress should not be shown.
     */
    public static boolean isPreviewBlocked(Context context) {
        try {
            // With the silent-during-music option on, the preview is always blocked; ducking is
            // switched off only when music is actually playing.
            if (ReminderUtils.isSilentDuringMusic(context)) {
                AppLogger.logInfo("[Utils] checkThenDoNotShowProgress() doStopDuringMusic() STOP DURING MUSIC");
                if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
                    AlarmKlaxon.setDucking(context, false);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Alarms are rescheduled on every call that gets this far.
            AlarmStore.reschedule(context);
            boolean isDefault = "".equalsIgnoreCase("");
            // When neither the time nor the hourly text is spoken, the preview is blocked unless
            // the default-text check lets it through. When either is spoken, it is not blocked.
            if (!ReminderUtils.isSpeakTime(context) && !ReminderUtils.isSpeakHourlyTextEnabled(context)) {
                if (ReminderUtils.isSpeakDefaultTextEnabled(context) && !isDefault) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showLoadingDialog(Context context) {
        // Needs an activity context: a dialog shown from an application context has no window
        // token, and show() throws. The stored reference is what the preview loop later cancels.
        previewDialog = new ProgressDialog(context);
        previewDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        previewDialog.setMessage(context.getString(R.string.settings_loading_tts));
        previewDialog.show();
    }

    public static Drawable createRoundRectDrawable(Context context) {
        // Eight radii form four corner x/y pairs, all 10. The inset of 5 on each side with inner
        // radii 10 cuts out the middle, so only a rounded frame 5 px wide is painted in the
        // primary color.
        float[] outerRadii = {10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f};
        RectF inset = new RectF(5f, 5f, 5f, 5f);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, inset,
                new float[]{10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f}));
        shapeDrawable.getPaint().setColor(getPrimaryColor(context));
        return shapeDrawable;
    }

    /**
     * Build the TTS locale from the saved "language-country-variant" value.
     */
    public static Locale getTtsLocale(Context context) {
        // Split on the hyphen: en-US gives Locale(en, US), and a three-part value adds the
        // variant. A single part, such as fr or the 0none placeholder, falls back to
        // Locale.getDefault().
        String[] parts = getTtsLanguage(context).split("-");
        Locale locale;
        if (parts.length > 2) {
            locale = new Locale(parts[0], parts[1], parts[2]);
        } else {
            locale = parts.length == 2 ? new Locale(parts[0], parts[1]) : Locale.getDefault();
        }
        return locale;
    }

    public static String getTtsLanguage(Context context) {
        String lang = ReminderUtils.getStringPreference(keyTtsLanguage, context);
        AppLogger.logError("[Utils]getTTSLang()=" + lang);
        // A null or empty stored language becomes the 0none placeholder, which has no hyphen, so
        // getTtsLocale uses the default locale.
        if (lang == null || lang.isEmpty()) {
            lang = "0none";
            AppLogger.logError("[Utils]from default locale getTTSLang()=" + "0none");
        }
        return lang;
    }


}
