/*
 * Opens the system chooser, titled with the share title string, for a plain-text ACTION_SEND
 * carrying the text. No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
 */
package ui;

import android.content.Context;
import android.content.Intent;

import com.evtavo.hourlyreminder.R;

/**
 * Hands a text to the apps that can share it.
 */
public final class ShareUtils {
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.default_settings_share_title)));
    }
}
