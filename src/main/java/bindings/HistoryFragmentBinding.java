/*
 * Binding for the history screen: the constructor finds the history RecyclerView and the
 * historyEmptyTv text view once, by id in the root, and keeps both in final fields.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;

/**
 * Binding of history_fragment.
 */
public class HistoryFragmentBinding extends LayoutBinding {
    public final RecyclerView historyRecyclerView;
    public final TextView historyEmptyTv;

    public HistoryFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        historyRecyclerView = root.findViewById(R.id.history_recycler_view);
        historyEmptyTv = root.findViewById(R.id.history_empty_tv);
    }
}
