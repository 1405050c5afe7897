/*
 * Binding for one history row: the time, title and event text views are found once by id in the
 * row's root, so rebinding a row only sets their text.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.R;

/**
 * Binding of history_recyclerview_item.
 */
public class HistoryRecyclerviewItemBinding extends LayoutBinding {
    public final TextView historyTimeTv;
    public final TextView historyTitleTv;
    public final TextView historyEventTv;

    public HistoryRecyclerviewItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        historyTimeTv = root.findViewById(R.id.history_time_tv);
        historyTitleTv = root.findViewById(R.id.history_title_tv);
        historyEventTv = root.findViewById(R.id.history_event_tv);
    }
}
