package androidx.concurrent.futures;

import android.content.Context;

/**
 * One of the app's string-building helpers (the shrinker moved them into this package).
 */
public final class a_2 {

    /** The builder's text followed by the string resource. */
    public static String g(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getString(resId)).toString();
    }

    /** The builder's text, the string resource, then text. */
    public static String h(Context context, int resId, StringBuilder builder, String text) {
        return builder.append(context.getString(resId)).append(text).toString();
    }

    public static String j(String first, String second) {
        return first + second;
    }

    public static StringBuilder m(String text) {
        return new StringBuilder().append(text);
    }
}
