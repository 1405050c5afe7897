/*
 * Static pass-throughs to ContextCompat for colours, colour state lists, drawables and permission
 * checks; the nested DrawableLoader holds the drawable lookup.
 */
package colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Colour, drawable and permission lookups through ContextCompat, so every API level reads them
 * the same way.
 */
public final class ColorResolver {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Takes the resource id before the context, the reverse of the other lookups here.
     */
    public static ColorStateList getColorStateList(int colorId, Context context) {
        return ContextCompat.getColorStateList(context, colorId);
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static final class DrawableLoader {

        public static Drawable getDrawable(Context context, int drawableId) {
            return ContextCompat.getDrawable(context, drawableId);
        }
    }
}
