/*
 * Builds an ACTION_SEND intent of type message/rfc822, so e-mail apps are offered, with one fixed
 * recipient and the activity's message as text. The activity is then finished, which closes the
 * dialog with it.
 */
package common;

import android.content.DialogInterface;
import android.content.Intent;

import com.evtavo.hourlyreminder.tools.AlertDialogActivity;

/**
 * OK of the error dialog: opens an e-mail to the developer with the error message, then closes
 * the dialog's screen.
 */
public class OkButtonListener implements DialogInterface.OnClickListener {
    private final AlertDialogActivity activity;

    public OkButtonListener(AlertDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        intent.putExtra(Intent.EXTRA_TEXT, activity.message);
        activity.startActivity(intent);
        activity.finish();
    }
}
