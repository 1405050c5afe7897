/*
 * Shows a fixed today-list screen for one counter and adds a history menu to the toolbar. onCreate
 * reads the counter id from the ARG_WHEN argument, and onCreateView passes it as COUNTER_ID to a
 * child TodayListFragment. The fragment's layout is inflated and returned as the view. Selecting
 * home goes back through the activity, and the briefing and graph items are consumed without
 * further handling here.
 */
package com.evtavo.counter.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtavo.hourlyreminder.R;

import i6.TodayListFragment;

public class MenuFragment extends Fragment {
    /**
     * Holds -1 when no arguments were set, and that -1 is passed on as COUNTER_ID to the child
     * list.
     */
    public int when = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            when = getArguments().getInt("ARG_WHEN");
        }

        // Without this, the system would not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 초기 화면 설정 : 고정 List
        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager keeps the list inside this fragment's own layout, so it goes
        // with this fragment when it is replaced or destroyed.
        FragmentTransaction transaction = fm.beginTransaction();

        TodayListFragment newFragment = new TodayListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("COUNTER_ID", when);
        bundle.putInt("SUMMARY_MODE", 1);
        newFragment.setArguments(bundle);

        transaction.replace(R.id.today_list_frame, newFragment, null);
        // commit() schedules the transaction instead of running it at once, so today_list_frame
        // inside the view inflated below is in place when it runs.
        transaction.commit();

        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history_list_menu, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) {
                    // Goes through the activity's back handling, so up-navigation acts like the
                    // back key.
                    getActivity().onBackPressed();
                }
                return true;
            // These items return true, which marks the click as handled, so the superclass call in
            // the default case never sees them.
            case R.id.menu_briefing:
                getActivity();
                return true;
            case R.id.menu_graph:
                getActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
