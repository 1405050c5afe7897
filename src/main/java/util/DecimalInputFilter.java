/*
 * Refuses any edit to the field whose resulting text would not read as a decimal number.
 */
package util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only what keeps the field a decimal number: an optional leading minus, digits and
 * at most one point.
 */
public class DecimalInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit as typed, and "" drops it. For example, dest "1.5" with
        // "." typed at the end gives "1.5.", which fails.
        return result.matches("-?[0-9]*\\.?[0-9]*") ? null : "";
    }
}
