/*
 * Holds no state of its own; the constructor forwards component and root to LayoutBinding.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of summary_fragment.
 */
public class SummaryFragmentBinding extends LayoutBinding {
    public SummaryFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
