/*
 * Binding for the purchase screen: it holds the inventory RecyclerView, found by id in the root
 * when the binding is made.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;

/**
 * Binding of fragment_make_purchase.
 */
public class FragmentMakePurchaseBinding extends LayoutBinding {
    public final RecyclerView inventoryList;

    public FragmentMakePurchaseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        inventoryList = root.findViewById(R.id.inventory_list);
    }
}
