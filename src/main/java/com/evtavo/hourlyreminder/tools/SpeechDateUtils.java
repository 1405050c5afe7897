/*
 * Builds the spoken hour, minute and date phrases for the reminder announcement, reading the
 * stored alarm's time from AlarmStore or using the present moment when no alarm is stored. Hour
 * and minute text is looked up first in resources named like tts_05h or tts_30m. That lookup
 * happens only when the TTS language's first two letters are ko, ja, jp or zh, and the text is
 * resolved in that language's locale. Otherwise it comes from the app's default string resources.
 * Date text takes one of three routes: a Korean numeric builder, Android DateUtils flag
 * formatting, or SimpleDateFormat patterns chosen from the speak preferences, with LunaUtils
 * adding lunar text. Every method is static and keeps no state, so each call reads preferences and
 * the stored alarm afresh.
 */
package com.evtavo.hourlyreminder.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.DateUtils;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.tools.luna.LunaUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.PrefUtils;

public class SpeechDateUtils {
    /**
     * Returns a locale-specific resource as soon as one is found; otherwise it falls through to
     * the default resources below. In that fallback, hours above 12 are read only when readMinutes
     * is true.
     */
    public static String getHourText(Context context, int hour, boolean readMinutes) {
        String result = "";
        AppLogger.logInfo("getHourOfLanguage");
        // rc holds the looked-up resource id; 0 means no resource with the built name exists.
        int rc = 0;
        if (isTtsLanguageSupported(context)) {
            String hrStr = "@string/tts_";
            // Midnight is read as twelve: hour 0 becomes 12 before the name is built, so it looks
            // up tts_12h.
            if (hour == 0) {
                hour = 12;
            }
            // Single-digit hours are zero-padded to match the resource names: hour 7 gives
            // @string/tts_07h, while hour 13 gives @string/tts_13h.
            if (hour < 10) {
                hrStr = hrStr + "0";
            }
            hrStr = hrStr + hour + "h";
            AppLogger.logInfo("isWellKnownTTS getHourOfLanguage = " + hrStr);
            // When getIdentifier returns 0, the method drops to the default chain below with hour
            // already remapped from 0 to 12.
            rc = context.getResources().getIdentifier(hrStr, "string", context.getPackageName());
            if (rc != 0) {
                result = getLocalizedString(context, rc, ReminderUtils2.getTtsLanguage(context));
                // For a Korean TTS language, the eight o'clock text from the resource is replaced
                // by a fixed Korean phrase.
                if ((hour == 8) && isKoreanLanguage(context)) {
                    result = "여덜시";
                }
                return result;
            }
        }

        /* Fallback to the default string resources */
        if (hour == 1) {
            result = context.getString(R.string.tts_01h);
        } else if (hour == 2) {
            result = context.getString(R.string.tts_02h);
        } else if (hour == 3) {
            result = context.getString(R.string.tts_03h);
        } else if (hour == 4) {
            result = context.getString(R.string.tts_04h);
        } else if (hour == 5) {
            result = context.getString(R.string.tts_05h);
        } else if (hour == 6) {
            result = context.getString(R.string.tts_06h);
        } else if (hour == 7) {
            result = context.getString(R.string.tts_07h);
        } else if (hour == 8) {
            result = context.getString(R.string.tts_08h);
            if (ReminderUtils.isKorean(context))
                result = "여덜시";
        } else if (hour == 9) {
            result = context.getString(R.string.tts_09h);
        } else if (hour == 10) {
            result = context.getString(R.string.tts_10h);
        } else if (hour == 11) {
            result = context.getString(R.string.tts_11h);
        } else if (hour == 12 || hour == 0) {
            result = context.getString(R.string.tts_12h);
        } else if (readMinutes) {
            if (hour == 13) {
                result = context.getString(R.string.tts_13h);
            } else if (hour == 14) {
                result = context.getString(R.string.tts_14h);
            } else if (hour == 15) {
                result = context.getString(R.string.tts_15h);
            } else if (hour == 16) {
                result = context.getString(R.string.tts_16h);
                // In the Korean app language, the sixteen o'clock text is swapped for a fixed
                // phrase, as is done for eight above.
                if (ReminderUtils.isKorean(context)) {
                    result = "십육시";
                }
            } else if (hour == 17) {
                result = context.getString(R.string.tts_17h);
            } else if (hour == 18) {
                result = context.getString(R.string.tts_18h);
            } else if (hour == 19) {
                result = context.getString(R.string.tts_19h);
            } else if (hour == 20) {
                result = context.getString(R.string.tts_20h);
            } else if (hour == 21) {
                result = context.getString(R.string.tts_21h);
            } else if (hour == 22) {
                result = context.getString(R.string.tts_22h);
            } else if (hour == 23) {
                result = context.getString(R.string.tts_23h);
            } else {
                // Any other value, such as 24 or a negative hour, is read as the number followed
                // by the time_hour resource, so 24 becomes "24" followed by that text.
                result = hour + (context.getString(R.string.time_hour));
            }
        }
        return result;
    }

    /**
     * The Korean app language uses the numeric year-month-day builder; other languages go through
     * DateUtils formatting with numericDate false.
     */
    public static String getDateTextByMode(Context context, boolean showYear, boolean showMonthDay, boolean showMonth, boolean showWeekdays) {
        if (ReminderUtils.isKorean(context)) {
            return getKoreanDateText(context, showYear, showMonthDay, showMonth, showWeekdays);
        } else {
            return getDateTimeText(context, false, showYear, showMonthDay, showMonth, showWeekdays);
        }
    }

    /**
     * Requests the weekday only, with numericDate true, so formatDateTimeText formats with
     * FORMAT_NUMERIC_DATE | FORMAT_SHOW_WEEKDAY and returns just the weekday for the alarm time or
     * now.
     */
    public static String getWeekdayText(Context context) {
        return getDateTimeText(context, true, false, false, false, true);
    }

    /**
     * On both routes, month-day is passed as true. The caller's showMonthDay and showMonth move
     * one position along, into the showMonth and showWeekdays parameters respectively.
     */
    public static String getDateStr(Context context, boolean numericDate, boolean showYear, boolean showMonthDay, boolean showMonth) {
        String result;
        if (ReminderUtils.isKorean(context)) {
            result = (getDateTextByMode(context, showYear, true, showMonthDay, showMonth));
        } else {
            result = getDateTimeText(context, numericDate, showYear, true, showMonthDay, showMonth);
        }
        AppLogger.logInfo("DateUtilDateUtilDateFormat getDateStrBoolean 4 = " + result);
        return result;
    }

    /**
     * Returns the solar and/or lunar text to be spoken, each part ending in ", " so the caller can
     * append more. The result is an empty string when every speak option is off.
     */
    public static String getDateText(Context context, boolean abbreviatedWeekday) {
        String result = "";
        boolean speak_year = ReminderUtils.getBoolPreference("option_speak_year", false, context);
        boolean speak_day = ReminderUtils.getBoolPreference("option_speak_day", false, context);
        boolean speak_days_week = ReminderUtils.getBoolPreference("option_speak_days_week", false, context);
        // With none of the three speak options on, no solar date is read.
        if (speak_year || speak_day || speak_days_week) {
            Alarm alarm = AlarmStore.getAlarm(context);
            // The spoken date is that of the stored alarm, or now when there is none.
            Date date = (alarm != null) ? new Date(alarm.time) : new Date();
            String formatString;
            // The weekday alone uses the pattern EEEE, which gives the full weekday name.
            if (speak_days_week && !(speak_year || speak_day)) {
                formatString = "EEEE";
            } else {
                // Pattern choice: all three options give the weekday-month-day-with-year pattern.
                // Weekday with only one of year or day gives the weekday-month-day pattern without
                // a year. Year and/or day without weekday keeps this month-day pattern, so year on
                // its own is not read.
                int formatResId = R.string.full_month_day_no_year;
                if (speak_year && speak_days_week && speak_day) {
                    formatResId = R.string.full_wday_month_day_with_year;
                } else if (speak_days_week) {
                    formatResId = R.string.full_wday_month_day_no_year;
                }
                if (formatResId > 0) {
                    // The pattern is read in the TTS language's locale, so its word order matches
                    // the voice rather than the app UI.
                    formatString = getLocalizedString(context, formatResId, ReminderUtils2.getTtsLanguage(context));
                } else {
                    formatString = context.getString(formatResId);
                }
            }
            // Month and weekday names are formatted with the TTS locale, so they come out in the
            // voice's language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, ReminderUtils2.getTtsLocale(context));
            result = simpleDateFormat.format(date);
            result += ", ";
            AppLogger.logInfo("DateUtilDateFormat 4 = " + result);
        }
        // The same dialog's lunar-date and 60-cycle-name boxes add LunaUtils' text for that day,
        // before the trailing ", ", once the day's lunar date is cached.
        boolean speak_luna = PrefUtils.getBoolean(context, "option_speak_lunaday", false);
        boolean speak_ganji = PrefUtils.getBoolean(context, "option_speak_lunaganji", false);
        if (speak_luna || speak_ganji) {
            Alarm alarm = AlarmStore.getAlarm(context);
            // The LunaUtils text is trimmed, and an empty result leaves the solar text as it was.
            String luna = LunaUtils.getLunaInfo(context, (alarm != null) ? new Date(alarm.time) : new Date(), "", speak_luna, speak_ganji, null).trim();
            if (!luna.isEmpty()) {
                // The regex is anchored at the end: "Monday, " becomes "Monday " before the lunar
                // text and a new ", " are appended. With no solar part, the result is just the
                // lunar text plus ", ".
                result = result.replaceFirst(", $", " ") + luna + ", ";
            }
        }
        return result;
    }

    public static boolean isKoreanLanguage(Context context) {
        // Only the first two characters of the TTS language code decide, so the code must have at
        // least two characters or substring throws.
        String language = ReminderUtils2.getTtsLanguage(context).substring(0, 2);
        AppLogger.logInfo("DateUtilisKoreanTTS() textToSpeech  lang = " + language);
        return language.equalsIgnoreCase("ko");
    }

    /**
     * Uses the alarm time, or the current time when no alarm is stored, and hands all formatting
     * to formatDateTimeText.
     */
    public static String getDateTimeText(Context context, boolean numericDate, boolean showYear, boolean showMonthDay, boolean showMonth, boolean showWeekdays) {
        Calendar calendar = Calendar.getInstance();
        Alarm alarm = AlarmStore.getAlarm(context);
        if (alarm != null) {
            calendar.setTimeInMillis(alarm.time);
        }
        final long milliseconds = calendar.getTimeInMillis();
        return formatDateTimeText(context, numericDate, milliseconds, showYear, showMonthDay, showMonth, showWeekdays);
    }

    /**
     * Builds the date from numbers with Korean year, month and day suffixes, joined by single
     * spaces; the showMonth argument is not read here.
     */
    public static String getKoreanDateText(Context context, boolean showYear, boolean showMonthDay, boolean showMonth, boolean showWeekdays) {
        String result = "";
        int year;
        int month;
        int day;
        Alarm alarm = AlarmStore.getAlarm(context);
        Calendar calendar = Calendar.getInstance();
        if (alarm != null) {
            calendar.setTimeInMillis(alarm.time);
        }
        if (showYear) {
            year = calendar.get(Calendar.YEAR);
            result = year + "년";

        }
        if (showMonthDay) {
            // Calendar.MONTH is zero-based, hence month + 1: MONTH 2 with DAY_OF_MONTH 5 is spoken
            // as 3월 5일.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            // The empty check keeps a leading space off the text when no year was added.
            if (result.equalsIgnoreCase("")) {
                result = (month + 1) + "월 " + day + "일";
            } else {
                result = result + " " + (month + 1) + "월 " + day + "일";
            }
        }
        if (showWeekdays) {
            if (result.equalsIgnoreCase("")) {
                // The weekday comes from getWeekdayText, which reads the alarm again. Only this
                // part appends the trailing ", ".
                result = getWeekdayText(context) + ", ";
            } else {
                result = result + " " + getWeekdayText(context) + ", ";
            }
        }
        return result;
    }

    public static String formatDateTimeText(Context context, boolean numericDate, long milliseconds, boolean showYear, boolean showMonthDay, boolean showMonth, boolean showWeekdays) {
        // With none of year, month or weekday requested, nothing is formatted and an empty string
        // is returned.
        if (!showYear && !showMonth && !showWeekdays) {
            return "";
        }
        // The year-only branch takes its year from this calendar, built from the stored alarm or
        // now, while the DateUtils calls format the milliseconds argument.
        Calendar tempCalendar = Calendar.getInstance();
        Alarm alarm = AlarmStore.getAlarm(context);
        if (alarm != null) {
            tempCalendar.setTimeInMillis(alarm.time);
        }
        int flags;
        // numericDate starts the flags with FORMAT_NUMERIC_DATE, so a shown date comes out in
        // numeric form instead of with month names.
        if (numericDate) {
            flags = DateUtils.FORMAT_NUMERIC_DATE;
        } else {
            flags = 0;
        }

        String datetime_text = "";
        // Year without month is written as the plain year number, optionally followed by a space
        // and the weekday formatted on its own.
        if (showYear && !showMonth) {
            datetime_text = "" + tempCalendar.get(Calendar.YEAR);
            if (showWeekdays) {
                datetime_text += " " + DateUtils.formatDateTime(context, milliseconds,
                        DateUtils.FORMAT_SHOW_WEEKDAY);
            }
        } else {
            // Otherwise each requested part adds its flag, and DateUtils lays them out together in
            // the order and punctuation of the default locale.
            if (showYear) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
            if (showMonth) {
                flags |= DateUtils.FORMAT_SHOW_DATE;
            }
            if (showWeekdays) {
                flags |= DateUtils.FORMAT_SHOW_WEEKDAY;
            }
            datetime_text = DateUtils.formatDateTime(context, milliseconds, flags);
        }
        return datetime_text;
    }

    /**
     * 주어진 분을 음성 문자열로 변환.
     */

    public static String getMinutesText(Context context, int minute) {
        // Minute 0 returns an empty string, so the hour can be spoken alone.
        String result = "";
        if (minute != 0) {
            if (isTtsLanguageSupported(context)) {
                AppLogger.logInfo("isWellKnownTTS getMinutesOfLanguage");
                int rc = 0;
                // Names are zero-padded like hours: minute 5 looks up @string/tts_05m and minute
                // 30 looks up @string/tts_30m.
                if (minute < 10) {
                    String hrStr = "@string/tts_0" + minute + "m";
                    rc = context.getResources().getIdentifier(hrStr, "string", context.getPackageName());
                } else {
                    String hrStr = "@string/tts_" + minute + "m";
                    rc = context.getResources().getIdentifier(hrStr, "string", context.getPackageName());
                }
                // A found resource is returned at once in the TTS language's locale; 0 falls
                // through to the default chain.
                if (rc != 0)
                    return getLocalizedString(context, rc, ReminderUtils2.getTtsLanguage(context));
            }
            /* Fallback to the default string resources */
            if (minute == 1) {
                // The default resources cover 1 to 59 one by one; a value outside that range
                // leaves result empty.
                result = context.getString(R.string.tts_01m);
            } else if (minute == 2) {
                result = context.getString(R.string.tts_02m);
            } else if (minute == 3) {
                result = context.getString(R.string.tts_03m);
            } else if (minute == 4) {
                result = context.getString(R.string.tts_04m);
            } else if (minute == 5) {
                result = context.getString(R.string.tts_05m);
            } else if (minute == 6) {
                result = context.getString(R.string.tts_06m);
            } else if (minute == 7) {
                result = context.getString(R.string.tts_07m);
            } else if (minute == 8) {
                result = context.getString(R.string.tts_08m);
            } else if (minute == 9) {
                result = context.getString(R.string.tts_09m);
            } else if (minute == 10) {
                result = context.getString(R.string.tts_10m);
            } else if (minute == 11) {
                result = context.getString(R.string.tts_11m);
            } else if (minute == 12) {
                result = context.getString(R.string.tts_12m);
            } else if (minute == 13) {
                result = context.getString(R.string.tts_13m);
            } else if (minute == 14) {
                result = context.getString(R.string.tts_14m);
            } else if (minute == 15) {
                result = context.getString(R.string.tts_15m);
            } else if (minute == 16) {
                result = context.getString(R.string.tts_16m);
            } else if (minute == 17) {
                result = context.getString(R.string.tts_17m);
            } else if (minute == 18) {
                result = context.getString(R.string.tts_18m);
            } else if (minute == 19) {
                result = context.getString(R.string.tts_19m);
            } else if (minute == 20) {
                result = context.getString(R.string.tts_20m);
            } else if (minute == 21) {
                result = context.getString(R.string.tts_21m);
            } else if (minute == 22) {
                result = context.getString(R.string.tts_22m);
            } else if (minute == 23) {
                result = context.getString(R.string.tts_23m);
            } else if (minute == 24) {
                result = context.getString(R.string.tts_24m);
            } else if (minute == 25) {
                result = context.getString(R.string.tts_25m);
            } else if (minute == 26) {
                result = context.getString(R.string.tts_26m);
            } else if (minute == 27) {
                result = context.getString(R.string.tts_27m);
            } else if (minute == 28) {
                result = context.getString(R.string.tts_28m);
            } else if (minute == 29) {
                result = context.getString(R.string.tts_29m);
            } else if (minute == 30) {
                result = context.getString(R.string.tts_30m);
            } else if (minute == 31) {
                result = context.getString(R.string.tts_31m);
            } else if (minute == 32) {
                result = context.getString(R.string.tts_32m);
            } else if (minute == 33) {
                result = context.getString(R.string.tts_33m);
            } else if (minute == 34) {
                result = context.getString(R.string.tts_34m);
            } else if (minute == 35) {
                result = context.getString(R.string.tts_35m);
            } else if (minute == 36) {
                result = context.getString(R.string.tts_36m);
            } else if (minute == 37) {
                result = context.getString(R.string.tts_37m);
            } else if (minute == 38) {
                result = context.getString(R.string.tts_38m);
            } else if (minute == 39) {
                result = context.getString(R.string.tts_39m);
            } else if (minute == 40) {
                result = context.getString(R.string.tts_40m);
            } else if (minute == 41) {
                result = context.getString(R.string.tts_41m);
            } else if (minute == 42) {
                result = context.getString(R.string.tts_42m);
            } else if (minute == 43) {
                result = context.getString(R.string.tts_43m);
            } else if (minute == 44) {
                result = context.getString(R.string.tts_44m);
            } else if (minute == 45) {
                result = context.getString(R.string.tts_45m);
            } else if (minute == 46) {
                result = context.getString(R.string.tts_46m);
            } else if (minute == 47) {
                result = context.getString(R.string.tts_47m);
            } else if (minute == 48) {
                result = context.getString(R.string.tts_48m);
            } else if (minute == 49) {
                result = context.getString(R.string.tts_49m);
            } else if (minute == 50) {
                result = context.getString(R.string.tts_50m);
            } else if (minute == 51) {
                result = context.getString(R.string.tts_51m);
            } else if (minute == 52) {
                result = context.getString(R.string.tts_52m);
            } else if (minute == 53) {
                result = context.getString(R.string.tts_53m);
            } else if (minute == 54) {
                result = context.getString(R.string.tts_54m);
            } else if (minute == 55) {
                result = context.getString(R.string.tts_55m);
            } else if (minute == 56) {
                result = context.getString(R.string.tts_56m);
            } else if (minute == 57) {
                result = context.getString(R.string.tts_57m);
            } else if (minute == 58) {
                result = context.getString(R.string.tts_58m);
            } else if (minute == 59) {
                result = context.getString(R.string.tts_59m);
            }
        }
        return result;
    }

    /**
     * Returns true only when the language's first two letters are ko, ja, jp or zh. Those are the
     * cases in which getHourText and getMinutesText try the named tts_ resources first.
     */
    public static boolean isTtsLanguageSupported(Context context) {

        final String lang = ReminderUtils2.getTtsLanguage(context);
        AppLogger.logInfo("isWellKnownTTS Language=" + lang);
        String iso3Code = lang;
        // The value "0none" stands for no chosen TTS language, so the device default locale's
        // three-letter ISO code is used instead.
        if (iso3Code.equals("0none")) {
            final Locale l = Locale.getDefault();
            iso3Code = l.getISO3Language();
        }
        // Comparing only two letters lets both two- and three-letter codes match: kor gives ko,
        // jpn gives jp and zho gives zh, so the jp check catches the three-letter Japanese code.
        String LangCode2 = iso3Code.substring(0, 2);
        if (LangCode2.equalsIgnoreCase("ko")) {
            return true;
        } else if (LangCode2.equalsIgnoreCase("ja")) {
            return true;
        } else if (LangCode2.equalsIgnoreCase("jp")) {
            return true;
        } else if (LangCode2.equalsIgnoreCase("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a string resource in the locale matching the given TTS language code.
     */
    public static String getLocalizedString(Context context, int resId, String langCode) {
        // A zero resource id gives an empty string without touching resources.
        String result;
        if (resId == 0) {
            result = "";
        } else {
            // Configuration.setLocale and createConfigurationContext exist from API 17. Older
            // versions read the string in the context's current locale and ignore langCode.
            if (Build.VERSION.SDK_INT >= 17) {
                // The configuration is copied, so the context's own configuration is left
                // unchanged.
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                Locale locale = ReminderUtils2.getTtsLocale(context);
                // Codes starting with ko, jp or zh replace the TTS locale with a fixed Korean,
                // Japanese or simplified Chinese locale. Any other code, including ja, keeps the
                // TTS locale.
                if (langCode != null) {
                    if (langCode.startsWith("ko")) {
                        locale = Locale.KOREAN;
                    } else if (langCode.startsWith("jp")) {
                        locale = Locale.JAPANESE;
                    } else if (langCode.startsWith("zh")) {
                        locale = Locale.SIMPLIFIED_CHINESE;
                    }
                }
                AppLogger.logInfo("getStringByLocal TTS TEXT locale=" + locale);
                configuration.setLocale(locale);
                try {
                    // A context built from the copied configuration resolves the resource in the
                    // chosen locale. If that throws, the literal none_lo is logged as the text and
                    // returned to the caller.
                    result = context.createConfigurationContext(configuration).getResources().getString(resId);
                } catch (Exception e) {
                    AppLogger.logError("getStringByLocal Error");
                    result = "none_lo";
                }
            } else {
                result = context.getString(resId);
            }
            AppLogger.logInfo("getStringByLocal TTS TEXT=" + result);
        }
        return result;
    }


}
