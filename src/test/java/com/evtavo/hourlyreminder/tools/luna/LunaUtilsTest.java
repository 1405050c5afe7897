/*
 * formatSolarAsLunar turns a yyyyMMdd solar date into a month-and-day lunar text. getLunaInfo
 * returns an empty string for an uncached day and later fills the given TextView once a month
 * fetch completes. Every fetched day is then kept in the default shared preferences. A later call
 * for a cached day returns its text straight away, even with no server to reach.
 */
package com.evtavo.hourlyreminder.tools.luna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

import kr.go.data.apis.LrsrCldInfoServer;
import network.LunaApiClient;

/** Lunar date texts: computed for a day, and fetched for a month, then cached per day. */
@RunWith(RobolectricTestRunner.class)
public class LunaUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lunarNewYearIsFirstOfFirstMonth() {
        assertEquals("January 1", LunaUtils.formatSolarAsLunar("20240210"));
    }

    @Test
    public void lunarDayPastTheEndOfTheSolarMonthStaysInItsMonth() {
        // Lunar months can run to day 30, so a solar day in the next solar month may still fall in
        // the same lunar month.
        assertEquals("February 30", LunaUtils.formatSolarAsLunar("20240408"));
    }

    @Test
    public void uncachedDayIsFetchedShownAndCached() throws Exception {
        // service is static; it is cleared so that the base URL written next is used.
        LunaApiClient.service = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key_luna_base_url", LrsrCldInfoServer.start()).commit();
        TextView view = new TextView(context);

        // The empty return means the text is not ready; the view is filled when the fetch
        // completes, which is polled below for up to 10 s.
        assertEquals("", LunaUtils.getLunaInfo(context, new GregorianCalendar(2024, 1, 10).getTime(), "Today", true, true, view));
        for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
            Thread.sleep(100);
        }
        // Moon U+1F311 for day 1, dragon U+1F432 for the 갑진 day (the 29th, 계해, gets the pig).
        assertEquals("Today\n Lunar \uD83C\uDF11January 1 \uD83D\uDC32", view.getText().toString());
        // One month fetch caches every day of that month, so the key for the 29th exists although
        // only the 10th was asked for.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("pref_luna_date_20240229"));

        LunaApiClient.service = null;
        // A base URL with nothing to fetch from, so the text below can only come from the cache.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_luna_base_url", "http://127.0.0.1:9/").commit();
        // Passing null for the view and still getting text back shows that cached days are
        // returned at once.
        assertEquals(" Lunar January 20 \uD83D\uDC16", LunaUtils.getLunaInfo(context, new GregorianCalendar(2024, 1, 29).getTime(), "", true, true, null));
    }
}
