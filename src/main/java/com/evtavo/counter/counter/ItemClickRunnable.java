/*
 * Simulates a tap on the list row at a fixed adapter position. It looks up the view holder in the
 * fragment's RecyclerView and clicks its item view; it does nothing if that row is not currently
 * laid out.
 */
package com.evtavo.counter.counter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class ItemClickRunnable implements Runnable {
    public final CountersFragment fragment;
    public final int position;

    public ItemClickRunnable(CountersFragment cfi2, int position2) {
        fragment = cfi2;
        position = position2;
    }

    @Override
    public void run() {
        // Returns null for positions without a bound view, for example ones scrolled off screen or
        // not yet laid out.
        RecyclerView.ViewHolder viewHolder = fragment.binding.recyclerView.findViewHolderForAdapterPosition(position);

        Objects.toString(viewHolder);

        if (viewHolder != null) {
            viewHolder.itemView.performClick();
        }
    }
}
