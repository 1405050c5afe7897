/*
 * Converts solar dates to lunar dates and builds display text for them, caching each lunar day as
 * JSON in default SharedPreferences under a key made from its solar date. getLunaInfo reads that
 * cache first; on a miss it asks a Retrofit service for the month, stores the returned items
 * through saveLunaList and fills the TextView once the reply arrives. buildLunaText turns a cached
 * LunarDate into a lunar month-day with a moon emoji plus lunIljin text or an animal emoji.
 * formatSolarAsLunar does the date part alone, using ICU's ChineseCalendar on API 24 and up and
 * the cache below that. The methods read AppApplication.appContext or a passed Context, so the
 * application must be created first.
 */
package com.evtavo.hourlyreminder.tools.luna;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.icu.util.ChineseCalendar;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import network.LunaApiClient;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import util.AppUtils;
import util.LunaTextFormatter;
import util.PrefUtils;

/**
 * Static-only helper; every cache read and write is synchronized on the class, so a list save and
 * a single read never interleave.
 */
public final class LunaUtils {
    // Earthly branch -> zodiac animal emoji code point
    public static final Map<String, Integer> ANIMAL_ICONS;

    static {
        LunaUtils.class.getSimpleName().concat(">>>");
        // Built once here and exposed read-only; buildLunaText looks up the second character of
        // lunIljin in this map, and a character outside these twelve keys makes get return null so
        // intValue throws.
        HashMap hashMap = new HashMap();
        hashMap.put("자", 128000);
        hashMap.put("축", 128002);
        hashMap.put("인", 128005);
        hashMap.put("묘", 128048);
        hashMap.put("진", 128050);
        hashMap.put("사", 128013);
        hashMap.put("오", 128052);
        hashMap.put("미", 128017);
        hashMap.put("신", 128018);
        hashMap.put("유", 128019);
        hashMap.put("술", 128021);
        hashMap.put("해", 128022);
        ANIMAL_ICONS = Collections.unmodifiableMap(hashMap);
    }

    /**
     * Returns the cached LunarDate for a yyyyMMdd solar key, or null when the key is absent,
     * stored empty, or holds JSON that Gson cannot parse, in which case the error is logged.
     */
    public static synchronized LunarDate getLunaFromPrefs(String solarDate) {
        LunarDate lunarDate = null;
        String string = PreferenceManager.getDefaultSharedPreferences(AppApplication.appContext).getString("pref_luna_date_" + solarDate, "");
        Gson gson = new Gson();
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            return (LunarDate) gson.fromJson(string, new TypeToken<LunarDate>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            AppUtils.logError(AppApplication.appContext, "getStringLunaPref ", e.getLocalizedMessage());
            return lunarDate;
        }
    }

    /**
     * Each item is stored under solYear, solMonth and solDay joined as strings; lookups use
     * zero-padded yyyyMMdd keys, so entries are found only when the fields arrive in that form,
     * e.g. "2024", "02", "09" gives "20240209".
     */
    public static synchronized void saveLunaList(List<LunarDate> list) {
        PreferenceManager.getDefaultSharedPreferences(AppApplication.appContext).edit();
        for (LunarDate lunarDate : list) {
            saveLunaPref(lunarDate.solYear + lunarDate.solMonth + lunarDate.solDay, lunarDate);
        }
    }

    /**
     * apply() writes to disk asynchronously, but a later read in the same process already sees the
     * new value; if serialization throws, the error is logged and nothing is written.
     */
    public static synchronized void saveLunaPref(String solarDate, LunarDate lunarDate) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppApplication.appContext).edit();
        try {
            String json = new Gson().toJson(lunarDate);
            edit.putString("pref_luna_date_" + solarDate, json);
            edit.apply();
        } catch (Exception e) {
            AppUtils.logError(AppApplication.appContext, "setStringLunaPref ", e.getLocalizedMessage());
        }
    }

    /**
     * Expects yyyyMMdd digits: characters 0-3 are the year, 4-5 the month, 6 onward the day;
     * shorter or non-numeric input throws. Returns the lunar month and day in the
     * full_month_day_no_year pattern and the app locale.
     */
    public static String formatSolarAsLunar(String solarDate) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, Integer.parseInt(solarDate.substring(0, 4)));
        instance.set(Calendar.MONTH, Integer.parseInt(solarDate.substring(4, 6)) - 1);
        instance.set(Calendar.DAY_OF_MONTH, Integer.parseInt(solarDate.substring(6)));
        // These solar values are what get formatted on API below 24 when the cache has no entry
        // for the day.
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        if (Build.VERSION.SDK_INT >= 24) {
            ChineseCalendar chineseCalendar = new ChineseCalendar();
            chineseCalendar.setTimeInMillis(instance.getTimeInMillis());
            // Convert the Chinese extended year to a Gregorian-based year
            year = chineseCalendar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
            // ICU MONTH is zero-based, hence the +1; a leap month reports the same number as the
            // month it repeats.
            month = chineseCalendar.get(ChineseCalendar.MONTH) + 1;
            day = chineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
        } else {
            // Rebuilds the zero-padded yyyyMMdd key from the calendar so the lookup matches the
            // keys getLunaInfo uses.
            LunarDate lunaFromPrefs = getLunaFromPrefs(("" + instance.get(Calendar.YEAR)) + String.format(Locale.getDefault(), "%02d", instance.get(Calendar.MONTH) + 1) + String.format(Locale.getDefault(), "%02d", instance.get(Calendar.DAY_OF_MONTH)));
            if (lunaFromPrefs != null) {
                year = Integer.parseInt(lunaFromPrefs.lunYear);
                month = Integer.parseInt(lunaFromPrefs.lunMonth);
                day = Integer.parseInt(lunaFromPrefs.lunDay);
            }
        }
        Context context = AppApplication.appContext;
        String pattern = LunaTextFormatter.getFormattedString(context, R.string.full_month_day_no_year, AppUtils.getLocaleCode(context));
        // formatMonthDay resets the calendar's date fields, so instance is not read after this.
        String formatted = formatMonthDay(new SimpleDateFormat(pattern, AppUtils.getLocale(context)), instance, year, month, day);
        return formatted;
    }

    /**
     * Returns the lunar text without the title. On a cache miss with showDate or showIljin set it
     * returns "" at once and the text reaches textView only later, from the network callback. When
     * both flags are false nothing is fetched and only the title is shown.
     */
    public static String getLunaInfo(final Context context, Date date, final String title, final boolean showDate, final boolean showIljin, final TextView textView) {
        // With no TextView the text is plain: buildLunaText leaves out the moon emoji and, in
        // Korean, the leap-month and animal parts.
        boolean textOnly = textView == null;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(date.getTime());
        String year = "" + instance.get(Calendar.YEAR);
        String month = String.format(Locale.getDefault(), "%02d", instance.get(Calendar.MONTH) + 1);
        // E.g. 2024-03-05 gives "20240305", the same key form the cache is read with.
        final String key = year + month + String.format(Locale.getDefault(), "%02d", instance.get(Calendar.DAY_OF_MONTH));
        LunarDate lunarDate = getLunaFromPrefs(key);
        if (lunarDate == null && (showDate || showIljin)) {
            // Not cached yet: fetch the month from the lunar calendar service
            if (LunaApiClient.service == null) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();
                LunaApiClient.service = new Retrofit.Builder()
                        // The setting "key_luna_base_url" can point the service elsewhere.
                        .baseUrl(PreferenceManager.getDefaultSharedPreferences(context).getString("key_luna_base_url", "http://apis.data.go.kr/B090041/openapi/service/LrsrCldInfoService/"))
                        .addConverterFactory(GsonConverterFactory.create(new Gson()))
                        .build()
                        .create(LunaService.class);
            }
            // Asks for the whole month of year and month; the reply is handled asynchronously and
            // this method returns before it arrives.
            LunaApiClient.service.getLunaDates("YOUR_SERVICE_KEY", year, month, "31").enqueue(new Callback<LunaResponse>() {
                @Override
                public void onResponse(Call<LunaResponse> call, Response<LunaResponse> response) {
                    if (response != null) {
                        try {
                            if (response.isSuccessful()) {
                                LunaResponse body = response.body();
                                if (body != null) {
                                    // The whole month is cached before the requested day is read
                                    // back; if that day is not among the items, savedDate is null
                                    // and only the title and a line break are shown.
                                    saveLunaList(body.response.body.items.item);
                                    LunarDate savedDate = getLunaFromPrefs(key);
                                    // Unlike the cached path, this always adds the line break and
                                    // builds with textOnly false.
                                    final String text = title + "\n" + buildLunaText(context, savedDate, showDate, showIljin, false);
                                    if (textView != null) {
                                        // With an Activity context the text is posted to its UI
                                        // thread; other contexts set it directly on the callback's
                                        // thread.
                                        if (context instanceof Activity) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    textView.setText(text);
                                                }
                                            });
                                        } else {
                                            textView.setText(text);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parsing or view errors are only logged; the TextView keeps its
                            // earlier text.
                            AppUtils.logError(context, "getLunaInfo e:", e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<LunaResponse> call, Throwable t) {
                }
            });
            return "";
        }
        // The line break goes between title and text only when there is a title and some part is
        // shown.
        String separator = !TextUtils.isEmpty(title) && (showDate || showIljin) ? "\n" : "";
        String text = "" + buildLunaText(context, lunarDate, showDate, showIljin, textOnly);
        if (textView != null) {
            textView.setText(title + separator + text);
        }
        return text;
    }

    /**
     * Returns "" for a null date or when neither part is wanted. Otherwise the date part is the
     * luna string, moon emoji and lunar month-day, and the lunIljin part follows after a space.
     */
    public static String buildLunaText(Context context, LunarDate lunarDate, boolean showDate, boolean showIljin, boolean textOnly) {
        String empty = "";
        if (lunarDate == null || (!showDate && !showIljin)) {
            return "";
        }
        String pattern = context.getString(R.string.full_month_day_no_year);
        String lunDay = lunarDate.lunDay;
        String lunIljin = lunarDate.lunIljin;
        int lunYear = Integer.parseInt(lunarDate.lunYear);
        int lunMonth = Integer.parseInt(lunarDate.lunMonth);
        // Non-numeric lunYear, lunMonth or lunDay make parseInt throw.
        int dayOfMonth = Integer.parseInt(lunDay);
        // Days 13 and 14 share the moon phase icon of day 12
        int moonDay = dayOfMonth;
        if (moonDay == 13 || moonDay == 14) {
            moonDay = 12;
        }
        Calendar instance = Calendar.getInstance();
        // Uses the device default locale here, unlike formatSolarAsLunar, which uses the app
        // locale.
        String formatted = formatMonthDay(new SimpleDateFormat(pattern), instance, lunYear, lunMonth, dayOfMonth);
        String branch = lunIljin.substring(1, 2);
        String text;
        if (showDate) {
            text = " " + context.getString(R.string.luna) + " ";
            // Moon phase emoji starting at U+1F311
            text = text + (textOnly ? "" : AppUtils.fromCodePoint(((moonDay - 1) / 3) + 127761));
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(formatted);
            text = sb.toString();
            if (PrefUtils.isKorean(context) && !textOnly) {
                // Korean output adds the lunLeapmonth value followed by "달".
                text = text + " " + lunarDate.lunLeapmonth + "달";
            }
        } else {
            text = "";
        }
        if (showIljin) {
            if (PrefUtils.isKorean(context)) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(text);
                sb3.append(" ");
                // Korean output: the animal emoji unless textOnly, then the first two characters
                // of lunIljin, then "일".
                sb3.append(!textOnly ? AppUtils.fromCodePoint(ANIMAL_ICONS.get(branch).intValue()).concat(" ") : empty);
                sb3.append(lunIljin.substring(0, 2));
                sb3.append("일");
                text = sb3.toString();
            } else {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(text);
                sb4.append(" ");
                // Other languages get only the animal emoji, even when textOnly is set.
                sb4.append(AppUtils.fromCodePoint(ANIMAL_ICONS.get(branch).intValue()));
                text = sb4.toString();
            }
        }
        return text;
    }

    /**
     * Prints the month from the month's day 1, then formats January of the same year with the
     * wanted day and splices that day field into the first result. January has 31 days, so lunar
     * day 30 never rolls over: month 2, day 30 formats February 1 and January 30 and yields
     * February 30. The passed calendar is left at the second date.
     */
    private static String formatMonthDay(SimpleDateFormat format, Calendar instance, int year, int month, int day) {
        instance.set(year, month - 1, 1);
        StringBuffer out = new StringBuffer();
        FieldPosition pos = new FieldPosition(DateFormat.DATE_FIELD);
        format.format(instance.getTime(), out, pos);
        instance.set(year, 0, day);
        StringBuffer dayOut = new StringBuffer();
        FieldPosition dayPos = new FieldPosition(DateFormat.DATE_FIELD);
        format.format(instance.getTime(), dayOut, dayPos);
        out.replace(pos.getBeginIndex(), pos.getEndIndex(), dayOut.substring(dayPos.getBeginIndex(), dayPos.getEndIndex()));
        return out.toString();
    }
}
