package util;

import android.content.Context;
import android.view.View;

/**
 * The preview a settings dialog plays. dialogType is the request code of the dialog that made it
 * (1001 hourly text, 1002 default text); showing is true while its preview runs.
 */
public class DialogHolder {

    public static int dialogType;
    public static boolean showing = false;

    public DialogHolder(int dialogType, Context context, View view) {
        DialogHolder.dialogType = dialogType;
    }

    /**
     * True while a dialog's preview runs, so the reminder screen shows it even in silent mode.
     */
    public static boolean canShow(Context context) {
        return showing;
    }
}
