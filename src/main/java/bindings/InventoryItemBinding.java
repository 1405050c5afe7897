/*
 * Binding for one inventory row: the constructor finds the title, price and state text views in
 * the root once, so whoever binds a product sets text on the held views without searching again.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.R;

/**
 * Binding of inventory_item.
 */
public class InventoryItemBinding extends LayoutBinding {
    public final TextView skuTitle;
    public final TextView skuPrice;
    public final TextView skuState;

    public InventoryItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        skuTitle = root.findViewById(R.id.sku_title);
        skuPrice = root.findViewById(R.id.sku_price);
        skuState = root.findViewById(R.id.sku_state);
    }
}
