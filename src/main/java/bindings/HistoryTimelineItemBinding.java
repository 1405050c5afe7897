/*
 * Binding with no view fields; it exists to attach the binding to the item's root view.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of history_timeline_item.
 */
public class HistoryTimelineItemBinding extends LayoutBinding {
    public HistoryTimelineItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
