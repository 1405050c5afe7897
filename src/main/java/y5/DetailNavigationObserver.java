/*
 * Opens the add/edit activity for the counter id posted by CounterDetailViewModel.editCounter.
 */
package y5;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterAddEdit.AddEditCounterActivity;
import com.evtavo.counter.counterDetail.CounterDetailActivity;

import t5.Event;

/**
 * Opens the edit screen of the counter; its result comes back as request 1.
 */
public class DetailNavigationObserver implements Observer<Event<Integer>> {
    public final CounterDetailActivity activity;

    public DetailNavigationObserver(CounterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<Integer> value) {
        Integer counterId = value.getContentIfNotHandled();
        if (counterId != null) {
            // The extra name COUNTER_ID must match what AddEditCounterActivity reads. The result
            // comes back to this activity's onActivityResult with request code 1.
            activity.startActivityForResult(new Intent(activity, AddEditCounterActivity.class).putExtra("COUNTER_ID", counterId), 1);
        }
    }
}
