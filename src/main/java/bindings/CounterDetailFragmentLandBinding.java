/*
 * Binding for the landscape variant of the detail layout; it adds nothing and relies on the
 * parent's id lookups, so the same fields apply.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-land/counter_detail_fragment: the same views as the default layout.
 */
public class CounterDetailFragmentLandBinding extends CounterDetailFragmentBinding {
    public CounterDetailFragmentLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
