/*
 * Handles a tap by posting ClickActionRunnable on the view's handler, which then switches the app
 * on and refreshes the fragment.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import android.content.Context;
import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final OnTimeFragment fragment;
    public final Context context;

    public ActionClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        android.os.Handler handler = view.getHandler();

        // The 10 ms delay lets the click callback return before ClickActionRunnable does its work.
        handler.postDelayed(new ClickActionRunnable(this), 10);
    }
}
