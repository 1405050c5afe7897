/*
 * Starts AlertDialogActivity with a "message" extra and reads the text of the dialog it shows. It
 * then presses OK and inspects the ACTION_SEND intent the activity starts. That intent carries the
 * message as its body and a fixed recipient, and the activity finishes afterwards.
 */
package com.evtavo.hourlyreminder.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The error dialog shows the message it was started with, and OK mails it to the developer. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogActivityTest {
    @Test
    public void okMailsTheShownError() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AlertDialogActivity.class).putExtra("message", "Alarm 3 failed");
        // setup runs create through resume, so the dialog is already shown when getLatestDialog is
        // called.
        AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, start).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alarm 3 failed", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the click handler's startActivity and finish have run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity is the mail intent; its recipients are an array, so they are
        // compared with assertArrayEquals.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is exactly the message the dialog showed.
        assertEquals("Alarm 3 failed", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
