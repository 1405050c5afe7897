/*
 * Checks the launcher screen when its licence check is refused. The screen must show an alert
 * whose message begins with the retry text. Retry must be on the negative button and Buy on the
 * positive one.
 */
package com.evtavo.hourlyreminder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: its licence check is refused, so the user gets the retry / buy dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoadingPageTest {
    @Test
    public void refusedLicenceShowsRetryAndBuyDialog() {
        LoadingPage page = Robolectric.buildActivity(LoadingPage.class).setup().get();
        // Running the queued main-looper work first means the licence answer has been handled
        // before getLatestDialog reads the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The check is a prefix match, not equality, so the message may carry more text after the
        // retry body.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith(page.getString(R.string.unlicensed_dialog_retry_body)));
        assertEquals(page.getString(R.string.retry_button), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(page.getString(R.string.buy_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
