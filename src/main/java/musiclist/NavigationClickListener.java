/*
 * The toolbar's navigation tap calls onBackPressed, so leaving by the arrow follows the same path
 * as the system Back key.
 */
package musiclist;

import android.view.View;

import com.evtavo.hourlyreminder.alarm.MusicListActivity;

/** The toolbar's back arrow acts as Back. */
public class NavigationClickListener implements View.OnClickListener {
    public final MusicListActivity activity;

    public NavigationClickListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
