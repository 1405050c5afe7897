/*
 * Refreshes the on-time screen after an interval check. The background step sends
 * ReenableIntervalRunnable to the UI thread. onPostExecute returns early if the fragment is
 * detached or the activity is destroyed. Otherwise it stores a progress value of 100, reapplies
 * the theme for the app's on state and, 600 ms later, restarts the circular animation through
 * RefreshRunnable.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import android.os.AsyncTask;
import android.os.Looper;

import util.PrefUtils;

public final class IntervalCheckTask extends AsyncTask {

    public final OnTimeFragment fragment;

    public IntervalCheckTask(OnTimeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // doInBackground runs off the UI thread, so the rescheduling work is sent back to it.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ReenableIntervalRunnable(this));
        }
        return null;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();

        OnTimeFragment current = OnTimeFragment.instance;

        fragment.isDetachedFromFragment();
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (fragment.isDetachedFromFragment()) {
            return;
        }

        if (fragment.getActivity() != null && fragment.getActivity().isDestroyed()) {
            return;
        }

        final boolean enabled = PrefUtils.isAppOn(fragment.mContext);
        if (fragment.appSwitch != null) {
            fragment.appSwitch.isChecked();
        }
        PrefUtils.saveProgressValue(100, fragment.mContext);

        // The theme follows the stored app-on flag rather than the switch's state.
        boolean checked = enabled;
        fragment.applyTheme(fragment.mContext, checked);

        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.postDelayed(new RefreshRunnable(this), 600);
    }

    @Override
    public final void onCancelled(Object o) {
        super.onCancelled(o);
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
    }
}
