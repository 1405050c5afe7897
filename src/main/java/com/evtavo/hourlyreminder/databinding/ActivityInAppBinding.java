/*
 * Binds the activity_in_app layout and keeps a reference to its toolbar, found once by id in the
 * root view passed to the constructor.
 */
package com.evtavo.hourlyreminder.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.evtavo.hourlyreminder.R;

import bindings.LayoutBinding;

/**
 * Binding of activity_in_app.
 */
public class ActivityInAppBinding extends LayoutBinding {
    public final Toolbar toolbar;

    public ActivityInAppBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
    }
}
