/*
 * Holds one screen's switch and its listener in the static instance, so other code can move the
 * switch without firing that listener.
 */
package ontime;

import android.widget.CompoundButton;

/**
 * The app on/off switch of a screen that shows one, so the board can set it when the app is
 * turned off elsewhere. A screen registers itself in instance.
 */
public final class SpeakingSwitchHandler {
    public static SpeakingSwitchHandler instance;
    public CompoundButton switchButton;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public SpeakingSwitchHandler(CompoundButton switchButton, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.switchButton = switchButton;
        this.checkedChangeListener = checkedChangeListener;
    }

    public final void updateSwitch(boolean on) {
        // Skipped when the switch already shows the wanted state, so nothing is detached or reset
        // needlessly.
        if (switchButton != null && switchButton.isChecked() != on) {
            // Detaching the listener first keeps setChecked from being handled as if the user had
            // flipped the switch; it is reattached right after.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(on);
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        }
    }
}
