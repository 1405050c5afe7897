/*
 * Dialog button handler that calls resetAll on the fragment's view model.
 */
package u5;

import android.content.DialogInterface;

import com.evtavo.counter.counter.CountersFragment;

/**
 * OK in the reset dialog puts every counter back to its initial value.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final CountersFragment fragment;

    public ResetConfirmListener(CountersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index of the pressed button is not checked, so every button this is attached to
        // resets.
        fragment.viewModel.resetAll();
    }
}
