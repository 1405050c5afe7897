/*
 * Binding for a layout with no views exposed; constructing it only attaches the binding to the
 * root.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of dnd_item_accesspoint.
 */
public class DndItemAccesspointBinding extends LayoutBinding {
    public DndItemAccesspointBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
