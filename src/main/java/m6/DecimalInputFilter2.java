/*
 * Android input filter for one numeric field that checks every edit against the text it would
 * produce, then keeps or cancels the whole edit.
 */
package m6;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only what keeps the field a number from 0 to max.
 */
public class DecimalInputFilter2 implements InputFilter {
    public final double max;

    public DecimalInputFilter2(String max) {
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text after the edit is dest up to dstart, then the new characters, then dest from
        // dend. With max 100, typing "5" after "12" gives "125", so "" cancels the edit; returning
        // null keeps it.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            return value >= 0 && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
