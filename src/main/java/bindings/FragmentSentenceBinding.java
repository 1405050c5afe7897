/*
 * Binding with no view fields; the base constructor ties it to the given root and does nothing
 * else.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of fragment_sentence.
 */
public class FragmentSentenceBinding extends LayoutBinding {
    public FragmentSentenceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
