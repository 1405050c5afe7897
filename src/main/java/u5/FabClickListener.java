/*
 * Click handler that starts AddEditCounterActivity from the fragment's activity with COUNTER_ID -1
 * and request code 2. The result therefore reaches the activity's onActivityResult, not the
 * fragment's.
 */
package u5;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evtavo.counter.counterAddEdit.AddEditCounterActivity;

/**
 * The list's + button opens the add screen for a new counter; its result comes back to the
 * activity as request 2.
 */
public class FabClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public FabClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no activity, and the click then does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().startActivityForResult(
                    new Intent(fragment.getActivity(), AddEditCounterActivity.class).putExtra("COUNTER_ID", -1), 2);
        }
    }
}
