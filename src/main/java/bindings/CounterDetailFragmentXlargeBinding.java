/*
 * Binding for the extra-large-screen variant of the detail layout; the parent's id lookups fill
 * every field, so code can treat it as the default binding.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-xlarge/counter_detail_fragment: the same views as the default layout.
 */
public class CounterDetailFragmentXlargeBinding extends CounterDetailFragmentBinding {
    public CounterDetailFragmentXlargeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
