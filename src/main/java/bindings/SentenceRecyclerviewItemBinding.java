/*
 * Adds nothing to LayoutBinding: the one constructor hands the component and root view straight to
 * it.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of sentence_recyclerview_item.
 */
public class SentenceRecyclerviewItemBinding extends LayoutBinding {
    public SentenceRecyclerviewItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
