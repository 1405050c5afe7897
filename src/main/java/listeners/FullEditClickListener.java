/*
 * Opens a larger editor for one hour's sentence, or hands the tap to the music handling when the
 * preference is in music mode. The hour comes from the tapped view's id. selectedHour and
 * pendingHour are set before either path, so later handlers see this hour as current. The editor
 * is kept in preference.inputText and the dialog in preference.copyDialog, so code outside this
 * listener can reach both.
 */
package listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

import util.AppUtils;

/**
 * An hour's edit button. In music mode it works as the hour's music button. Otherwise it opens
 * the hour's sentence in a larger editor (inputText): Yes puts it back in the hour's field, and
 * "apply to all hours" offers to copy it. type is the dialog mode it was made for (0 the hourly
 * dialog).
 */
public final class FullEditClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;
    public final int type;

    public FullEditClickListener(HourlyTextPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        final int hour = HourClickListener.hourOf(view);
        preference.selectedHour = hour;
        // Both hour fields are set before the music branch, so the music path also treats this
        // hour as current.
        preference.pendingHour = hour;
        if (preference.musicMode) {
            preference.onMusicButtonClick(hour);
            return;
        }
        final Context context = preference.context;
        final EditText field = preference.hourEditTexts.get(hour);
        preference.inputText = new AppCompatAutoCompleteTextView(context);
        // With no field for the hour, the editor starts empty, and Yes then has nothing to write
        // back to.
        preference.inputText.setText(field != null ? field.getText() : "");
        preference.inputText.setSelection(preference.inputText.length());
        preference.inputText.setHint(R.string.hourly_sentence_none_hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        builder.setTitle(preference.buildDayTimeLabel());
        builder.setView(preference.inputText);
        builder.setNegativeButton(android.R.string.no, null);
        builder.setNeutralButton(R.string.sentence_all_time_to_go_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HourlyTextPreference.showApplyAllTimeDialog(preference, context, false);
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is copied into the hour's field only on Yes. No drops the edit and
                // leaves the field as it was.
                if (field != null) {
                    field.setText(preference.inputText.getText());
                }
            }
        });
        // The built dialog is stored on the preference, so it stays reachable after this listener
        // returns.
        preference.copyDialog = builder.create();
        preference.copyDialog.show();
    }
}
