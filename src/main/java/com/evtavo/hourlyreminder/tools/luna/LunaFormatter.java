/*
 * Builds a year's 24 solar terms from a fixed month/day table and the names string array, then
 * finds the term on or after a given day. Dates are compared as yyyyMMdd strings. These sort the
 * same way as the dates because every field is zero-padded.
 */
package com.evtavo.hourlyreminder.tools.luna;

import android.content.Context;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Texts of the 24 solar terms. Each term is taken on the day it usually falls on (it moves by
 * at most a day from year to year).
 */
public final class LunaFormatter {
    /**
     * Month and day pairs in calendar order from January. Entry i pairs with names[i], so the
     * names array needs at least 24 entries in the same order.
     */
    private static final int[][] TERM_DAYS = {{1, 6}, {1, 20}, {2, 4}, {2, 19}, {3, 6}, {3, 21}, {4, 5}, {4, 20},
            {5, 6}, {5, 21}, {6, 6}, {6, 21}, {7, 7}, {7, 23}, {8, 8}, {8, 23}, {9, 8}, {9, 23}, {10, 8}, {10, 23},
            {11, 7}, {11, 22}, {12, 7}, {12, 22}};

    /** The year's 24 terms, locdate as yyyyMMdd. */
    public static ArrayList<Term24> getTerms(Context context, int year) {
        String[] names = context.getResources().getStringArray(R.array.terms24_names);
        ArrayList<Term24> terms = new ArrayList<>();
        for (int i = 0; i < TERM_DAYS.length; i++) {
            Term24 term = new Term24();
            term.dateName = names[i];
            term.locdate = String.format(java.util.Locale.US, "%04d%02d%02d", year, TERM_DAYS[i][0], TERM_DAYS[i][1]);
            terms.add(term);
        }
        return terms;
    }

    /**
     * The solar term of the day (today for null), or the next one with its date, e.g. "Start of
     * Spring (2/4)". The text is shown in textView too when one is given.
     */
    public static String getSolarTermsText(Context context, Date date, TextView textView) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        String today = String.format(java.util.Locale.US, "%04d%02d%02d", year, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // Used when no term of this year falls on or after the day, that is after 12/22: the first
        // term of next year, on 1/6.
        Term24 next = getTerms(context, year + 1).get(0);
        for (Term24 term : getTerms(context, year)) {
            if (term.locdate.compareTo(today) >= 0) {
                next = term;
                break;
            }
        }
        // On a term's own day only its name is shown. Otherwise parseInt drops the leading zeros,
        // so 20240204 becomes "2/4".
        String text = next.locdate.equals(today) ? next.dateName
                : next.dateName + " (" + Integer.parseInt(next.locdate.substring(4, 6)) + "/" + Integer.parseInt(next.locdate.substring(6)) + ")";
        if (textView != null) {
            textView.setText(text);
        }
        return text;
    }
}
