/*
 * Holds the views of the activity_sentencet layout: the content, the toolbar and the floating
 * action button, found by id once in the constructor. It also holds the single data-binding
 * variable inputListener. The binding framework sets that variable by id through setVariable.
 */
package z6;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.BR;
import com.evtavo.hourlyreminder.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bindings.LayoutBinding;

/**
 * Binding of activity_sentencet.
 */
public class ActivitySentencetBinding extends LayoutBinding {
    public final LinearLayout contentLayout;
    public final Toolbar toolbar;
    public final FloatingActionButton fab;
    /**
     * Stored as an Object with no type check. Nothing in this class uses it after it is set.
     */
    public Object inputListener;

    public ActivitySentencetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // findViewById returns null if the root has no view with this id, and the final field
        // keeps that null.
        contentLayout = root.findViewById(R.id.content_layout);
        toolbar = root.findViewById(R.id.toolbar);
        fab = root.findViewById(R.id.fab);
    }

    public void setInputListener(Object inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this layout has no variable with that id, and
        // nothing is stored.
        if (variableId != BR.inputListener) {
            return false;
        }
        setInputListener(variable);
        return true;
    }
}
