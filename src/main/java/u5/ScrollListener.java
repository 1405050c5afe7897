/*
 * Scroll handler that asks CountersFragment.updateFab to hide the button on downward scrolls and
 * show it on upward ones.
 */
package u5;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.counter.CountersFragment;

/**
 * The + button hides while the list scrolls down and shows again when it scrolls up.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final CountersFragment fragment;

    public ScrollListener(CountersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy > 0 means the content moved up. A dy of 0, as in a layout pass, changes nothing.
        if (dy > 0) {
            CountersFragment.updateFab(fragment, false);
        } else if (dy < 0) {
            CountersFragment.updateFab(fragment, true);
        }
    }
}
