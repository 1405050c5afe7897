/*
 * Binding for a layout whose views are not exposed; it only ties the binding to the root view.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of add_edit_counter_fragment.
 */
public class AddEditCounterFragmentBinding extends LayoutBinding {
    public AddEditCounterFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
