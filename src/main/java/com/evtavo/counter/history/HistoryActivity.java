/*
 * Sets the history layout, gets a HistoryViewModel scoped to this activity, and puts a
 * MenuFragment into content_frame. A COUNTER_ID extra on the launching intent is passed to the
 * fragment as ARG_WHEN, which selects the counter whose list is shown.
 */
package com.evtavo.counter.history;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.evtavo.counter.drawer.MenuFragment;
import com.evtavo.hourlyreminder.R;

import g6.HistoryViewModel;
import t5.AdManager;

public class HistoryActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);

        // Uses the factory from AdManager when it returns one, and otherwise the activity's
        // default factory.
        ViewModelProvider.Factory factory = AdManager.getInstance(getApplication());
        if (factory == null) factory = getDefaultViewModelProviderFactory();
        ViewModelProvider viewModelProvider = new ViewModelProvider(this.getViewModelStore(), factory);
        // The model comes from this activity's ViewModelStore, so the same instance is returned
        // again after a configuration change.
        HistoryViewModel historyViewModel = viewModelProvider.get(HistoryViewModel.class);

        int valueIntent = getIntent().getIntExtra("COUNTER_ID", -1);
        Fragment fragment = new MenuFragment();
        // A missing extra reads as -1, and in that case no arguments are set, which leaves
        // MenuFragment.when at its own default of -1.
        if (valueIntent != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("ARG_WHEN", valueIntent);
            fragment.setArguments(bundle);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, fragment, null);
        transaction.commit();
    }
}
