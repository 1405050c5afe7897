/*
 * Touch handler for one AutoRepeatButton. A press clicks at once and posts the button's
 * repeatRunnable after its initialDelay. Lifting the finger or a cancel removes that pending post
 * and clears the pressed state.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.evtavo.counter.views.AutoRepeatButton;

/**
 * Clicks the button once when it is pressed, then repeats the click every repeatInterval ms after
 * initialDelay ms for as long as it is held.
 */
public final class AutoRepeatTouchListener implements View.OnTouchListener {
    private final AutoRepeatButton button;

    public AutoRepeatTouchListener(AutoRepeatButton button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears a post left from an earlier press, so two repeats never run side by side.
                button.removeCallbacks(button.repeatRunnable);
                button.setPressed(true);
                button.performClick();
                button.postDelayed(button.repeatRunnable, button.initialDelay);
                // Returning true for every action consumes the gesture, so the view's own click
                // handling never fires; the performClick call above supplies the click.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.removeCallbacks(button.repeatRunnable);
                button.setPressed(false);
                return true;
            default:
                return true;
        }
    }
}
