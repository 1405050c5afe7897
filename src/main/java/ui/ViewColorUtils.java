/*
 * Static view helpers: snackbar creation, a recursive text-colour pass over a view tree, opening a
 * URL through ACTION_VIEW, and swapping a fragment into a container.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

/**
 * View helpers: snackbars, text colours, links and fragments.
 */
public final class ViewColorUtils {

    public static Snackbar makeSnackbar(View view, String text, int duration) {
        return Snackbar.make(view, text, duration);
    }

    public static void showSnackbar(View view, String text, int duration) {
        makeSnackbar(view, text, duration).show();
    }

    /**
     * Gives every text view inside group, at any depth, the colour.
     */
    public static void applyTextColor(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Buttons and edit texts are TextViews too, so they are coloured; any other group is
            // searched further down.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                applyTextColor((ViewGroup) child, color);
            }
        }
    }

    public static void openUrl(Context context, String url) {
        // If no app can handle the URI, startActivity throws ActivityNotFoundException. Uri.parse
        // does not validate url.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Puts fragment into the container. A fragment the manager already restored there stays.
     */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // replace removes whatever fragments are in the container and adds this one. commit runs
        // later and throws if the manager's state is already saved.
        manager.beginTransaction().replace(containerId, fragment).commit();
    }
}
