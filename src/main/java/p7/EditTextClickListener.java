/*
 * Asks the input method service to show the keyboard for the tapped view.
 */
package p7;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on the search field brings the keyboard back.
 */
public final class EditTextClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup can return null; the tap then does nothing.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
