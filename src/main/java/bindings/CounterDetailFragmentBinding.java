/*
 * Binding for a counter's detail layout. The constructor resolves, once, the root container, the
 * name, value, goal and memo texts, the auto-repeat decrement and increment buttons, and the
 * action buttons. Each is kept in a final field, so the fragment can read and wire them without
 * further lookups.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.evtavo.counter.views.AutoRepeatButton;
import com.evtavo.hourlyreminder.R;

/**
 * Binding of counter_detail_fragment.
 */
public class CounterDetailFragmentBinding extends LayoutBinding {
    public final LinearLayout detailRoot;
    public final TextView detailNameTv;
    public final TextView detailValueTv;
    public final TextView detailGoalTv;
    public final TextView detailMemoTv;
    public final AutoRepeatButton decrementButton;
    public final AutoRepeatButton incrementButton;
    public final Button editButton;
    public final Button settingsButton;
    public final Button historyButton;
    public final Button resetButton;
    public final Button deleteButton;

    public CounterDetailFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Every id is looked up from the root passed to the constructor; the orientation and size
        // subclasses reuse these lookups, so their layouts must use the same ids or the matching
        // fields stay null.
        detailRoot = root.findViewById(R.id.detail_root);
        detailNameTv = root.findViewById(R.id.detail_name_tv);
        detailValueTv = root.findViewById(R.id.detail_value_tv);
        detailGoalTv = root.findViewById(R.id.detail_goal_tv);
        detailMemoTv = root.findViewById(R.id.detail_memo_tv);
        decrementButton = root.findViewById(R.id.decrement_button);
        incrementButton = root.findViewById(R.id.increment_button);
        editButton = root.findViewById(R.id.edit_button);
        settingsButton = root.findViewById(R.id.settings_button);
        historyButton = root.findViewById(R.id.history_button);
        resetButton = root.findViewById(R.id.reset_button);
        deleteButton = root.findViewById(R.id.delete_button);
    }
}
