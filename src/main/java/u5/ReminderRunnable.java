/*
 * Sleeps delayInMilliseconds on whichever thread runs it, then posts a task to the main looper.
 * That task searches the adapter's current items for counterId; if it finds it and a layout
 * manager exists, it points the SnapScroller at that position and starts a smooth scroll.
 */
package u5;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.counter.CountersFragment;
import com.evtavo.counter.counter.SnapScroller;

import java.util.List;

import a6.CounterItem;

/**
 * Waits delayInMilliseconds on its own thread, then scrolls the list smoothly to the counter.
 */
public class ReminderRunnable implements Runnable {
    public final CountersFragment fragment;
    public final int counterId;
    public final SnapScroller scroller;
    public final long delayInMilliseconds;
    public final int kind;

    public ReminderRunnable(CountersFragment fragment, int counterId, SnapScroller scroller, long delayInMilliseconds, int kind) {
        this.fragment = fragment;
        this.counterId = counterId;
        this.scroller = scroller;
        this.delayInMilliseconds = delayInMilliseconds;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Blocks the thread that runs this; on the main thread the UI would freeze for the whole
        // delay.
        SystemClock.sleep(delayInMilliseconds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The fragment's view or adapter may be gone after the sleep, and then nothing is
                // scrolled.
                if (fragment.adapter == null || fragment.binding == null) {
                    return;
                }
                List<CounterItem> items = fragment.adapter.items;
                for (int position = 0; position < items.size(); position++) {
                    // The first match wins. For example, ids [4, 9, 7] with counterId 9 give
                    // position 1. No match means no scroll.
                    if (items.get(position).id == counterId) {
                        RecyclerView.LayoutManager layoutManager = fragment.binding.recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            scroller.setTargetPosition(position);
                            layoutManager.startSmoothScroll(scroller);
                        }
                        return;
                    }
                }
            }
        });
    }
}
