/*
 * Routes the toolbar's up arrow to the activity's onBackPressed, so it leaves the list the same
 * way the system Back key does.
 */
package p7;

import android.view.View;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

/**
 * The toolbar's back arrow of the music list: works as Back.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final MusicOnTimeListActivity activity;

    public NavigationClickListener(MusicOnTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
