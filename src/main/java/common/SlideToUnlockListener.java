package common;

/**
 * What SlideToUnlock tells when the slider is pulled to the end.
 */
public interface SlideToUnlockListener {
}
