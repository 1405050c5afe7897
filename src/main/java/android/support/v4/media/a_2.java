package android.support.v4.media;

/**
 * One of the app's string-building helpers (the shrinker moved them into this package).
 */
public final class a_2 {

    public static String g(String first, String second, String third) {
        return first + second + third;
    }
}
