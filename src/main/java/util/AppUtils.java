/*
 * Static helpers built around one stored theme name. themeIndex reads the preference and finds it
 * in THEMES. That index picks the style in THEME_STYLES and the colour in THEME_COLORS, and the
 * darker end colour, the gradients and the status bar are derived from that colour, while
 * isDarkTheme picks grey shades for backgrounds, cards and text. The static block fills the bell
 * sound-name tables, and getBellUri turns a name into an android.resource URI. Logging, toast,
 * haptic, locale and volume helpers complete it; the volume follows a logarithmic curve over the
 * alarm stream's range.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.evtavo.hourlyreminder.R;

import java.util.Locale;

/**
 * Theme, colour, locale, logging and feedback helpers. The theme is the name stored under
 * "app_theme" (as tools/ReminderUtils2 stores it); its colour is the primary colour.
 */
public class AppUtils {

    /**
     * Every log helper tags its line with this.
     */
    private static final String TAG = "AppUtils";

    public static boolean speakingPaused = false;

    private static final String THEME_KEY = "app_theme";
    /**
     * THEMES, THEME_COLORS and THEME_STYLES run in parallel: index i names, colours and styles the
     * same theme, and the result of themeIndex indexes all three. An entry added or moved in one
     * array must be matched in the others, or lookups go out of range or mismatch.
     */
    private static final String[] THEMES = {"defaultTheme", "app_theme_red", "AppTheme_Pink", "app_theme_orange",
            "app_theme_deep_orange", "app_theme_blue", "app_theme_black", "app_theme_Yellow", "app_theme_green",
            "app_theme_purple_Holo", "app_theme_saver", "app_theme_indigo", "app_theme_green_holo", "app_theme_green_darK"};
    /**
     * setAppTheme matches a picked colour against these by exact int equality, alpha included.
     */
    private static final int[] THEME_COLORS = {-11549705, -1754827, -40832, -26624, -765666, -14776091, -11382190, -4520,
            -10044566, -6732647, -16750968, -8812853, -6697984, -14527232};
    private static final int[] THEME_STYLES = {R.style.AppTheme, R.style.AppTheme_Red, R.style.AppTheme_Pink,
            R.style.AppTheme_Orange, R.style.AppTheme_Deep_Orange, R.style.AppTheme_Blue, R.style.AppTheme_Black,
            R.style.AppTheme_Yellow, R.style.AppTheme_Green, R.style.AppTheme_HoloPurple, R.style.AppTheme_HoloTilt,
            R.style.AppTheme_Indigo, R.style.AppTheme_HoloGreen, R.style.AppTheme_DarkGreen};

    /** Raw sound names of the first bells, values "1".."19" of the first-bell setting. */
    public static final String[] bellUris = new String[19];
    /** Raw sound names of the children's voice saying the hour (index hour % 12), Korean. */
    public static final String[] darkBellUris = new String[12];
    /** The same in English. */
    public static final String[] lightBellUris = new String[12];

    static {
        // Locale.US keeps the digits ASCII even after initLocale changes the default locale. For
        // example, i 0 gives "first_bell_01" and i 18 gives "first_bell_19".
        for (int i = 0; i < bellUris.length; i++) {
            bellUris[i] = String.format(Locale.US, "first_bell_%02d", i + 1);
        }
        for (int hour = 0; hour < 12; hour++) {
            // Index 0 holds the name for 12, so hour % 12 works for both 0 and 12. Hour 0 or 12
            // gives "baby_12", and hour 5 gives "baby_5" with no padding.
            darkBellUris[hour] = "baby_" + (hour == 0 ? 12 : hour);
            lightBellUris[hour] = "en_baby_" + (hour == 0 ? 12 : hour);
        }
    }

    /**
     * Reads the preference on every call. The match ignores case, so a stored "APP_THEME_RED"
     * gives 1; a missing or unknown name gives 0, the default theme.
     */
    private static int themeIndex(Context context) {
        String theme = PrefUtils.getString(context, THEME_KEY, "defaultTheme");
        for (int i = 0; i < THEMES.length; i++) {
            if (THEMES[i].equalsIgnoreCase(theme)) {
                return i;
            }
        }
        return 0;
    }

    public static boolean isDarkTheme(Context context) {
        // Compares the canonical name from THEMES, so the case of the stored spelling does not
        // matter.
        return THEMES[themeIndex(context)].equals("app_theme_black");
    }

    /** Stores the theme whose colour was picked; an unknown colour stores the default theme. */
    public static void setAppTheme(int color, Context context) {
        String theme = THEMES[0];
        // The loop does not stop at a match, so if two entries were equal, the later theme would
        // win. No match leaves THEMES[0].
        for (int i = 0; i < THEME_COLORS.length; i++) {
            if (THEME_COLORS[i] == color) {
                theme = THEMES[i];
            }
        }
        PrefUtils.setString(context, THEME_KEY, theme);
    }

    /** Sets the stored theme on the activity; call before its views are inflated. */
    public static void applyTheme(Activity activity) {
        // The style follows the name stored at the time of the call; changing the preference later
        // does not restyle an activity already themed by this call.
        activity.setTheme(THEME_STYLES[themeIndex(activity)]);
    }

    /** Colours the status bar with the theme's dark colour. */
    public static void setupWindow(Activity activity) {
        // Window.setStatusBarColor exists from API 21.
        activity.getWindow().setStatusBarColor(getGradientEndColor(activity));
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getPrimaryColor(Context context) {
        // Taken from the table, not from the activity's theme attributes, so it reflects the
        // stored preference even before applyTheme runs.
        return THEME_COLORS[themeIndex(context)];
    }

    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        // Unlike the primary colour, this is resolved from the context's current theme;
        // resolveRefs true follows a reference through to the colour value. If the attribute is
        // missing, data keeps its default of 0.
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    public static int getGradientStartColor(Context context) {
        return getPrimaryColor(context);
    }

    /** The theme's dark colour: three quarters of the primary, as the styles' colorPrimaryDark. */
    public static int getGradientEndColor(Context context) {
        int color = getPrimaryColor(context);
        // Each channel is multiplied by 3 and divided by 4 with integer truncation, and Color.rgb
        // sets full alpha. For example, red 200 becomes 150 and red 101 becomes 75.
        return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }

    public static int[] getThemeColors(Context context) {
        // Start colour first, then end colour, which is the order GradientDrawable draws along its
        // orientation.
        return new int[]{getGradientStartColor(context), getGradientEndColor(context)};
    }

    public static int backgroundColor(Context context) {
        // The dark theme, app_theme_black, gets the dark material background; every other theme
        // gets the light one.
        return getColor(context, isDarkTheme(context) ? R.color.background_material_dark : R.color.background_material_light);
    }

    public static int getProgressBackgroundColor(Context context) {
        return getColor(context, isDarkTheme(context) ? R.color.material_grey_800 : R.color.material_grey_300);
    }

    public static int getDefaultTextColor(Context context) {
        return getColor(context, isDarkTheme(context) ? R.color.material_grey_50 : R.color.material_grey_900);
    }

    public static GradientDrawable createGradientDrawable(Context context, GradientDrawable.Orientation orientation, int[] colors, int corner) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels, not dp, so 10 looks smaller on denser screens.
        drawable.setCornerRadius(corner);
        return drawable;
    }

    /** The theme gradient with square corners and a thin dark outline. */
    public static GradientDrawable createDefaultGradient(Context context, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = createGradientDrawable(context, orientation, getThemeColors(context), 0);
        // A 1-pixel outline in the darker end colour.
        drawable.setStroke(1, getGradientEndColor(context));
        return drawable;
    }

    public static GradientDrawable getButtonBackground(Context context, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(context, orientation, getThemeColors(context), 10);
    }

    /** From the primary colour to the given colour. */
    public static GradientDrawable gradientBackground(Context context, GradientDrawable.Orientation orientation, int color, int corner) {
        return createGradientDrawable(context, orientation, new int[]{getGradientStartColor(context), color}, corner);
    }

    public static GradientDrawable getCardBackground(Context context) {
        GradientDrawable card = new GradientDrawable();
        // A solid fill with no gradient: grey 850 on the dark theme, grey 100 otherwise.
        card.setColor(getColor(context, isDarkTheme(context) ? R.color.material_grey_850 : R.color.material_grey_100));
        card.setCornerRadius(10);
        return card;
    }

    public static void setGradientBackground(int startColor, int endColor, Context context, View view) {
        setBackgroundDrawable(view, createGradientDrawable(context, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor}, 10));
    }

    public static void setUnselectedBackground(Context context, View view) {
        setBackgroundDrawable(view, createGradientDrawable(context, GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getColor(context, R.color.material_grey_100), getColor(context, R.color.material_grey_300)}, 10));
    }

    public static void setDarkUnselectedBackground(Context context, View view) {
        setBackgroundDrawable(view, createGradientDrawable(context, GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getColor(context, R.color.material_grey_800), getColor(context, R.color.material_grey_900)}, 10));
    }

    /** A null view is ignored, as ReminderUtils2.setBackgroundCompat does. */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundColor(View view, int color) {
        // Unlike setBackgroundDrawable, a null view throws NullPointerException here.
        view.setBackgroundColor(color);
    }

    public static void setButtonTint(View button, int color) {
        // One colour for every state, so pressed and disabled tints look the same.
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
    }

    public static void setNumberPickerTextColor(Context context, NumberPicker picker, int color) {
        // Before API 29, NumberPicker has no text-colour setter, so only its EditText child, the
        // value being edited, is recoloured. From API 29, setTextColor colours the whole wheel.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                ((EditText) picker.getChildAt(i)).setTextColor(color);
            }
        }
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(color);
        }
    }

    /** The light font used on the dark theme. */
    public static Typeface getTypeface(Context context) {
        // The font does not depend on context; Typeface.create resolves the system family name.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static void setTypeface(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }

    public static Locale getLocale(Context context) {
        // Configuration.locale is the first of the configuration's locales.
        return context.getResources().getConfiguration().locale;
    }

    public static String getLocaleCode(Context context) {
        // An ISO 639 code in lower case, for example "ko" or "en".
        return getLocale(context).getLanguage();
    }

    /** Makes the app's locale the default one, so formats built without a locale follow it. */
    public static void initLocale(Activity activity) {
        // This changes the default for the whole process, and String.format and other calls
        // without an explicit locale then use it.
        Locale.setDefault(getLocale(activity));
    }

    /** The hour part of a time pattern: "HH" with the 24-hour setting, else "h". */
    public static String getHourFormat(Context context) {
        // Asks PrefUtils, whereas AlarmTextFormatter asks DateFormat.is24HourFormat, so the two
        // can disagree.
        return PrefUtils.is24HourFormat(context) ? "HH" : "h";
    }

    /** The label of dashboard events: the user's country. */
    public static String getEventLabel(Context context) {
        // Empty when the locale has no country part.
        return getLocale(context).getCountry();
    }

    public static String getHeaderLabel(Context context) {
        return context.getString(R.string.settings_use_time);
    }

    public static String getTtsEngine(Context context) {
        // "" when no engine has been stored under key_tts_engine_set.
        return PrefUtils.getString(context, "key_tts_engine_set", "");
    }

    public static void log(Context context, String message) {
        Log.i(TAG, message);
    }

    public static void log(Context context, String header, String message) {
        // header and message are joined with no separator, so "Alarm:" and "set" log "Alarm:set".
        Log.i(TAG, header + message);
    }

    public static void logWarning(Context context, String message) {
        Log.w(TAG, message);
    }

    public static void logWarning(Context context, String header, String message) {
        Log.w(TAG, header + message);
    }

    public static void logError(Context context, String message) {
        Log.e(TAG, message);
    }

    public static void logError(Context context, String header, String message) {
        Log.e(TAG, header + message);
    }

    public static void showMessage(Context context, String message) {
        PrefUtils.showToast(Toast.LENGTH_SHORT, 0L, context, message);
    }

    /** Tells the user that something was missing and asks to try again. */
    public static void handleNullPointer(Context context) {
        showMessage(context, context.getString(R.string.error_try_again));
    }

    public static void performHaptic(Context context, View view) {
        // VIRTUAL_KEY is the feedback of a key press, and the view honours the system haptic
        // setting.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public static void animateView(Context context, View view) {
        // Uses the platform fade_in animation, which replaces any animation already set on the
        // view.
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static String fromCodePoint(int codePoint) {
        // Character.toChars gives two chars for code points above U+FFFF, such as an emoji, and
        // throws IllegalArgumentException for a value that is not a valid code point.
        return new String(Character.toChars(codePoint));
    }

    public static Bitmap getLargeIcon(Resources resources) {
        // BitmapFactory returns null if the launcher mipmap is not a decodable bitmap, such as an
        // adaptive-icon XML.
        return BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
    }

    /**
     * A volume level (0..max of the alarm stream) as a player volume on a log scale:
     * 1 - ln(max - volume) / ln(max); 0.9 where that is not a number (volume at or above max).
     */
    /** The volume (0..1) of a sound at the given level, scaled by the alarm's own volume. */
    public static float volumeLevel(Context context, com.evtavo.hourlyreminder.alarm.Alarm alarm, int volume) {
        // alarm.volume is cast to float and multiplies the curve value, so an alarm volume of 0
        // silences the sound.
        return getVolumeFraction(volume, context) * (float) alarm.volume;
    }

    public static float getVolumeFraction(int volume, Context context) {
        int max = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // With max 7: volume 6 gives 1 - ln 1 / ln 7 = 1, volume 3 gives 1 - ln 4 / ln 7 ≈ 0.29,
        // and volume 0 gives 0. Volume 7 makes the log infinite and volume 8 makes it NaN; both
        // are replaced by 0.9, as is max 1, where 0 / 0 is NaN. Negative volumes give values below
        // 0 and pass through unchanged.
        float fraction = 1 - (float) (Math.log(max - volume) / Math.log(max));
        return Float.isNaN(fraction) || Float.isInfinite(fraction) ? 0.9f : fraction;
    }

    public static Uri getBellUri(Context context, String rawName) {
        // getIdentifier returns 0 for an unknown name, and the URI is still built, ending in /0.
        int resId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    /** The sound at index of names, or null outside the array. */
    public static Uri getBellUriForIndex(Context context, int index, String[] names) {
        // For example, index 12 of darkBellUris, whose length is 12, gives null.
        return index >= 0 && index < names.length ? getBellUri(context, names[index]) : null;
    }

    public static Uri getAlarmUri(Context context) {
        // RingtoneManager returns the settings URI of the default alarm sound, which resolves to
        // whatever sound the user has chosen.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }
}
