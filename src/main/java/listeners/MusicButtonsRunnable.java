/*
 * Repaints the 24 hour labels from preference.musicNames for the selected weekday. run may be
 * called from any thread, and the work is posted to the main looper because it changes views.
 * Colours and backgrounds come from AppUtils, so the labels follow the current theme.
 */
package listeners;

import android.os.Handler;
import android.os.Looper;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

import util.AppUtils;

/**
 * Colours the hour labels of the music dialog: hours with music of the selected weekday get the
 * gradient and white text, the others the plain look. Posts the work to the main thread. type is
 * the dialog mode it was made for (0 the hourly dialog).
 */
public final class MusicButtonsRunnable implements Runnable {
    public final HourlyTextPreference preference;
    public final int type;

    public MusicButtonsRunnable(HourlyTextPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HourlyTextPreference pref = preference;
                // A negative selectedDay (no weekday chosen) or a missing music table means there
                // is nothing to draw.
                if (pref.selectedDay < 0 || pref.musicNames == null) {
                    return;
                }
                // Hours 0 to 23 index both hourLabelViews and the inner musicNames arrays. Each of
                // these needs at least 24 entries, and selectedDay must be a valid row.
                for (int hour = 0; hour < 24; hour++) {
                    // Labels not built yet are skipped; the other hours are still coloured.
                    if (pref.hourLabelViews[hour] == null) {
                        continue;
                    }
                    // An hour whose name is empty has no music and gets the plain look; any other
                    // name gets the gradient.
                    if (!pref.musicNames[pref.selectedDay][hour].equalsIgnoreCase("")) {
                        AppUtils.setGradientBackground(AppUtils.getGradientStartColor(pref.context),
                                AppUtils.getGradientEndColor(pref.context), pref.context, pref.hourLabelViews[hour]);
                        pref.hourLabelViews[hour].setTextColor(AppUtils.getColor(pref.context, R.color.white));
                    } else {
                        // Only the plain background depends on the theme; the grey text is the
                        // same in both.
                        if (AppUtils.isDarkTheme(pref.context)) {
                            AppUtils.setDarkUnselectedBackground(pref.context, pref.hourLabelViews[hour]);
                        } else {
                            AppUtils.setUnselectedBackground(pref.context, pref.hourLabelViews[hour]);
                        }
                        pref.hourLabelViews[hour].setTextColor(AppUtils.getColor(pref.context, R.color.material_grey_600));
                    }
                }
            }
        });
    }
}
