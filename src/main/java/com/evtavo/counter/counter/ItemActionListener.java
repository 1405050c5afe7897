/*
 * Callback pair that receives the counter of the row that was tapped or long-pressed.
 */
package com.evtavo.counter.counter;

import a6.CounterItem;

/**
 * Taps and long presses on the rows of the counter list.
 */
public interface ItemActionListener {
    void onItemClick(CounterItem item);

    void onItemLongClick(CounterItem item);
}
