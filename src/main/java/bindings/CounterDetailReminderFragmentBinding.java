/*
 * Binding that exposes no views of its layout; the base class only attaches it to the root.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of counter_detail_reminder_frament.
 */
public class CounterDetailReminderFragmentBinding extends LayoutBinding {
    public CounterDetailReminderFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
