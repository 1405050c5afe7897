/*
 * Binding for a header row of the inventory list: it holds the row's title text view, found by id
 * in the root.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.R;

/**
 * Binding of inventory_header.
 */
public class InventoryHeaderBinding extends LayoutBinding {
    public final TextView headerTitle;

    public InventoryHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        headerTitle = root.findViewById(R.id.header_title);
    }
}
