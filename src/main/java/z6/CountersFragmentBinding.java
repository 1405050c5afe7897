/*
 * Holds the views of the counters_fragment layout, found by id once in the constructor, and the
 * list screen's view model. The binding framework passes that view model in through setVariable.
 */
package z6;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.BR;
import com.evtavo.hourlyreminder.R;

import bindings.LayoutBinding;

/**
 * Binding of counters_fragment.
 */
public class CountersFragmentBinding extends LayoutBinding {
    public final LinearLayout backgroundView;
    public final ImageButton headerButton;
    public final TextView titleText;
    public final TextView messageText;
    public final RecyclerView recyclerView;
    /** The list screen's CounterViewModel. */
    public ViewModel viewModel;

    public CountersFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Each final view field is filled once. If the layout lacks one of these ids, that field
        // stays null.
        backgroundView = root.findViewById(R.id.background_view);
        headerButton = root.findViewById(R.id.header_button);
        titleText = root.findViewById(R.id.title_text);
        messageText = root.findViewById(R.id.message_text);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * The view model is stored only here. This class sets up no observers for it.
     */
    public void setViewModel(ViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused, with false and no change.
        if (variableId != BR.viewModel) {
            return false;
        }
        // A value that is not a ViewModel throws ClassCastException here, before anything is
        // stored.
        setViewModel((ViewModel) variable);
        return true;
    }
}
