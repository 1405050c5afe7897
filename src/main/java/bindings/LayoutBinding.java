/*
 * Base for the hand-written bindings: it registers with ViewDataBinding with no observable fields
 * and makes every binding hook a no-op, so subclasses only need to look up their views.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of a layout without binding expressions: subclasses find their views by id in the
 * root when the binding is made.
 */
public abstract class LayoutBinding extends ViewDataBinding {

    protected LayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields, so onFieldChange has nothing to track.
        super(bindingComponent, root, 0);
        // The "layout/<name>_0" tag only served the mapper; the root now carries this binding.
        root.setTag(null);
        // Stores this binding on the root view's tag, where data binding looks up a view's
        // existing binding.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
