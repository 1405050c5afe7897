/*
 * Binding for the extra-large landscape variant of the detail layout; it adds nothing, and the
 * parent constructor finds every view by the same ids.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-xlarge-land/counter_detail_fragment: the same views as the default layout.
 */
public class CounterDetailFragmentXlargeLandBinding extends CounterDetailFragmentBinding {
    public CounterDetailFragmentXlargeLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
