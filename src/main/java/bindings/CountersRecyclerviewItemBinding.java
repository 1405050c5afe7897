/*
 * Binding for one row of the counter list: the constructor finds the name, goal, reminder icon and
 * value views in the row's root once, so each rebind only sets their contents instead of searching
 * again.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.R;

/**
 * Binding of counters_recyclerview_item.
 */
public class CountersRecyclerviewItemBinding extends LayoutBinding {
    public final TextView itemNameTv;
    public final TextView itemGoalTv;
    public final ImageView itemReminderIv;
    public final TextView itemValueTv;

    public CountersRecyclerviewItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        itemNameTv = root.findViewById(R.id.item_name_tv);
        itemGoalTv = root.findViewById(R.id.item_goal_tv);
        itemReminderIv = root.findViewById(R.id.item_reminder_iv);
        itemValueTv = root.findViewById(R.id.item_value_tv);
    }
}
