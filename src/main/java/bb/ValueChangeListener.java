/*
 * A callback pair: one method for each value change and one for a reset.
 */
package bb;

/**
 * Told when a picked value changes: type says which value (1, 2 or 3), value is the new one.
 */
public interface ValueChangeListener {
    void onValueChanged(int type, int value);

    void onReset();
}
