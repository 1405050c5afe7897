/*
 * RecyclerView adapter over a CounterItem list held by reference. Each row is a data-binding
 * layout, and its binding is fetched back from the row view at bind time. replaceData swaps the
 * whole list and redraws every row. Taps and long presses pass the row's counter to the
 * ItemActionListener.
 */
package u5;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.counter.ItemActionListener;
import com.evtavo.hourlyreminder.R;

import java.util.List;

import a6.CounterItem;
import bindings.CountersRecyclerviewItemBinding;
import m6.NumberFormatter;

/**
 * The rows of the counter list: name, goal, value and whether a reminder is on, in the counter's
 * colour. A tap and a long press go to the listener.
 */
public class CountersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ItemActionListener listener;
    /**
     * Must not be null, because getItemCount reads its size.
     */
    public List<CounterItem> items;
    public final Activity activity;

    public CountersAdapter(ItemActionListener listener, List<CounterItem> items, Activity activity) {
        this.listener = listener;
        this.items = items;
        this.activity = activity;
    }

    public void replaceData(List<CounterItem> items) {
        this.items = items;
        // Redraws every row, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CountersRecyclerviewItemBinding item = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.counters_recyclerview_item, parent, false);
        // An empty anonymous holder is enough: the binding is stored on the root view, and
        // DataBindingUtil.getBinding finds it again in onBindViewHolder.
        return new RecyclerView.ViewHolder(item.getRoot()) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CounterItem counter = items.get(position);
        CountersRecyclerviewItemBinding item = DataBindingUtil.getBinding(holder.itemView);
        item.itemNameTv.setText(counter.name);
        item.itemValueTv.setText(NumberFormatter.format(activity, counter.value));
        // GONE removes the goal line and its space when the counter's goal is off.
        item.itemGoalTv.setVisibility(counter.goalValueOn ? View.VISIBLE : View.GONE);
        item.itemGoalTv.setText(activity.getString(R.string.counter_detail_goal, NumberFormatter.format(activity, counter.goalValue)));
        // INVISIBLE hides the reminder icon but keeps its space in the row.
        item.itemReminderIv.setVisibility(counter.mounted ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setBackgroundColor(counter.getColor());
        // New listeners are set on every bind and capture this row's counter, so a recycled view
        // never reports the counter it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(counter);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(counter);
                // true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
