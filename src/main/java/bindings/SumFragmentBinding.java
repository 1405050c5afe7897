/*
 * Adds no fields; the constructor passes the component and root view unchanged to LayoutBinding.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of sum_fragment.
 */
public class SumFragmentBinding extends LayoutBinding {
    public SumFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
