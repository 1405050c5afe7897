/*
 * Holds one mutable static level, 0 until code assigns it.
 */
package config;

/**
 * The analytics level the app reports at.
 */
public final class AnalyticsLevel {
    public static int value = 0;

    private AnalyticsLevel() {
    }
}
