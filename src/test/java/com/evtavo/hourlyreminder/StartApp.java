/*
 * Starts the launcher screen under Robolectric and prints the text it shows. First it pumps the
 * main looper until no progress dialog remains, or for about five seconds at most. Then it walks
 * the activity's view tree, and the tree of every dialog still showing, printing the text of
 * visible views. It asserts nothing, so it passes whatever the screen shows.
 */
package com.evtavo.hourlyreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtavo.hourlyreminder.ui.LoadingPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the launcher LoadingPage in its application under Robolectric
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity page = Robolectric.buildActivity(LoadingPage.class).setup().get();
        // The licence answer comes on the main looper; the "checking license" wait ends on its
        // own thread and then closes its progress dialog on the main looper.
        for (int i = 0; i < 250 && progressShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle handles anything posted just as the progress dialog closed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println();
        System.out.println("=== " + page.getClass().getSimpleName() + (page.isFinishing() ? " (finishing)" : ""));
        print(page.getWindow().getDecorView(), "    ");
        // getShownDialogs also lists dialogs already dismissed, so only those still showing are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("--- dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
        }
        System.out.println();
    }

    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first and in child order, all at one indent. Returning on a non-visible view also
     * skips its whole subtree. Button extends TextView, so buttons pass the text check and are
     * printed in brackets. Views with empty or null text print nothing.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + (view instanceof Button ? "[" + text + "]" : text));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
