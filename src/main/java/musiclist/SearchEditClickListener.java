/*
 * Gives the tapped view the focus, whichever view the listener is set on.
 */
package musiclist;

import android.view.View;

/** A tap on the search field keeps the focus on it. */
public class SearchEditClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.requestFocus();
    }
}
