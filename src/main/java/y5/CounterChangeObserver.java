/*
 * A LiveData observer that sets the activity title to the counter's name. Null values are ignored,
 * so the last title stays.
 */
package y5;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;

import a6.CounterItem;

/**
 * The screen title follows the counter shown.
 */
public class CounterChangeObserver implements Observer<CounterItem> {
    public final CounterDetailActivity activity;
    public final CounterDetailViewModel viewModel;

    public CounterChangeObserver(CounterDetailActivity activity, CounterDetailViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(CounterItem value) {
        if (value != null) {
            activity.setTitle(value.name);
        }
    }
}
