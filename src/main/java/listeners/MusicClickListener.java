/*
 * Hands a music button tap to the preference after recording the tapped hour as both selected and
 * pending.
 */
package listeners;

import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * An hour's music button: picks music for the hour from the music list, or clears the hour's
 * music when it has some. type is the dialog mode it was made for (0 the hourly dialog).
 */
public final class MusicClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;
    public final int type;

    public MusicClickListener(HourlyTextPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        int hour = HourClickListener.hourOf(view);
        preference.selectedHour = hour;
        // Both fields are set first, as FullEditClickListener does, so the hour stays current
        // while the music choice is made.
        preference.pendingHour = hour;
        preference.onMusicButtonClick(hour);
    }
}
