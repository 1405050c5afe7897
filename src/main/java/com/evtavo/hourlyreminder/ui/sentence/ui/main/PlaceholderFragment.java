/*
 * Hosts the sentence input in a child fragment inside a frame built in code. The frame gets a
 * generated id for the transaction. The input fragment is added only on a fresh start, because
 * after recreation the child fragment manager restores it.
 */
package com.evtavo.hourlyreminder.ui.sentence.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The page of the sentence screen ("section_number" 0): holds the sentence input.
 */
public class PlaceholderFragment extends Fragment {
    public static PlaceholderFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(frame.getId(), new SentenceInputFragment()).commit();
        }
        return frame;
    }
}
