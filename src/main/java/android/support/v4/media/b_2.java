package android.support.v4.media;

/**
 * One of the app's string-building helpers (the shrinker moved them into this package).
 */
public final class b_2 {

    public static String a(String text, Object value) {
        return text + value;
    }

    public static String b(String first, String second) {
        return first + second;
    }

    public static String c(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
