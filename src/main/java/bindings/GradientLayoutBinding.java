/*
 * Binding with no view fields; it only associates the binding with the layout's root view.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of gradient_layout.
 */
public class GradientLayoutBinding extends LayoutBinding {
    public GradientLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
