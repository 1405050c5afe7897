/*
 * Reacts to each new list of purchases without reading the list itself: BillingHelper.reset runs,
 * and the open reminder screen, if there is one, refreshes its ads.
 */
package v6;

import androidx.lifecycle.Observer;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

import java.util.List;

import billing.BillingHelper;

/**
 * New purchase state: the pro checks read it again and the reminder screen's banner follows.
 * source tells which screen registered it (0 the reminder screen).
 */
public final class ViewStateObserver implements Observer<List<String>> {
    public final int source;

    public ViewStateObserver(int source) {
        this.source = source;
    }

    @Override
    public final void onChanged(List<String> purchases) {
        BillingHelper.reset();
        // activeInstance is null when no reminder screen is open; then only the reset happens.
        AlarmActivity activity = AlarmActivity.activeInstance;
        if (activity != null) {
            activity.updateAds();
        }
    }
}
