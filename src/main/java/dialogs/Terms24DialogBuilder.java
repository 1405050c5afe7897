/*
 * Builds the options dialog in a dark or light style depending on AppUtils.isDarkTheme. It keeps
 * the dialog id and the two starting option values. The show and confirm listeners read them
 * through the static current.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;

/**
 * The solar-terms options dialog: "with a description" and "announce the next term", for the
 * desk clock (dialog id 1003) or the on-time speech (1000). The last one made is current, for its
 * listeners.
 */
public class Terms24DialogBuilder extends AlertDialog.Builder {
    public static Terms24DialogBuilder current;

    public final int dialogId;
    public final boolean withComment;
    public final boolean nextDay;

    public Terms24DialogBuilder(int dialogId, Context context, boolean withComment, boolean nextDay) {
        super(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        this.dialogId = dialogId;
        this.withComment = withComment;
        this.nextDay = nextDay;
        // Each new builder replaces current, so the listeners of an older dialog still open would
        // read this builder's values and keys.
        current = this;
    }

    /** The option keys of this dialog's id: [with comment, next day]. */
    public String[] keys() {
        // Any id other than 1003 gets the on-time prefix. For example, id 1000 yields
        // key_ontime_settings_terms24_with_comment and key_ontime_settings_terms24_next_day.
        String prefix = dialogId == 1003 ? "key_desk_clock_settings_terms24_" : "key_ontime_settings_terms24_";
        return new String[]{prefix + "with_comment", prefix + "next_day"};
    }
}
