/*
 * Maps the keyboard's Done action to a click on the activity's Submit button, so the typed answer
 * goes through the same check as a tap.
 */
package v6;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * Done on the keyboard submits the answer.
 */
public final class CalculateEditorActionListener implements TextView.OnEditorActionListener {
    public final AlarmActivity activity;

    public CalculateEditorActionListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Returning true consumes Done; any other action returns false so the text view
            // handles it as usual.
            activity.calculateSubmitButton.performClick();
            return true;
        }
        return false;
    }
}
