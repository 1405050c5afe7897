/*
 * Resolves the color state list resource text_color_state_list_dark against the given theme, so
 * any theme attributes it references take that theme's values.
 */
package theme;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import com.evtavo.hourlyreminder.R;

public final class ThemeColors {

    /**
     * The text colours of toggles on a dark theme (API 23 and later).
     */
    public static ColorStateList getDarkTextColorStateList(Resources resources, Resources.Theme theme) {
        return resources.getColorStateList(R.color.text_color_state_list_dark, theme);
    }
}
