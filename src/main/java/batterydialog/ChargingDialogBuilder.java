/*
 * Builds the battery alert dialog from stored values: it inflates the layout, fills the text, the
 * bell spinner and the two check boxes, and picks the spinner row for the stored bell. save writes
 * the widgets back under keys named by the alert code, so spinner row i + 1 must stand for
 * bellNames[i].
 */
package batterydialog;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;

import java.util.ArrayList;
import java.util.List;

import util.AppUtils;
import util.PrefUtils;

/**
 * The editor of one battery alert: the spoken text, a bell, the children's voice and the remaining
 * capacity. The code names the alert (1000 plugged in, 1001 plugged out, 1002 charge completed,
 * 1003 battery low) and with it the keys save() writes.
 */
public class ChargingDialogBuilder extends AlertDialog.Builder {

    /** Raw bells offered after "none"; a bell's position here is its stored plus-bell index. */
    public static final String[] bellNames = {"cuckoo", "sea_gulls", "oriental_gong", "beep_beep", "rooster",
            "school_bell02", "guitar_transition"};

    public final Context context;
    public final int code;
    public final EditText textEdit;
    public final Spinner bellSpinner;
    public final CheckBox childCheck;
    public final CheckBox capacityCheck;

    public ChargingDialogBuilder(Context context, int code, String text, String bellUri, int plusBellIndex,
                                 boolean child, boolean capacity) {
        // The dialog style follows the app's dark or light theme.
        super(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        this.context = context;
        this.code = code;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.battery_charging_dialog, null);
        textEdit = view.findViewById(R.id.battery_text_edit);
        bellSpinner = view.findViewById(R.id.battery_bell_spinner);
        childCheck = view.findViewById(R.id.battery_child_check);
        capacityCheck = view.findViewById(R.id.battery_capacity_check);

        textEdit.setText(text);
        // Row 0 is "none", and row i + 1 stands for bellNames[i]; both the selection below and
        // save rely on this.
        List<CharSequence> entries = new ArrayList<>();
        entries.add(context.getString(R.string.none_text));
        for (CharSequence entry : context.getResources().getTextArray(R.array.battery_bell_entries)) {
            entries.add(entry);
        }
        bellSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, entries));
        // The stored URI picks the bell; a URI that is none of the list falls back to the stored index.
        int selection = 0;
        // bellUri must not be null, and an empty one keeps row 0. For example, stored index 2 with
        // a URI equal to bell 4's gives row 5. An unmatched URI gives row 3 with index 2, and row
        // 0 with index 9, which is out of range.
        if (!bellUri.isEmpty()) {
            selection = plusBellIndex >= 0 && plusBellIndex < bellNames.length ? plusBellIndex + 1 : 0;
            for (int i = 0; i < bellNames.length; i++) {
                if (getBellUri(i).toString().equals(bellUri)) {
                    selection = i + 1;
                }
            }
        }
        bellSpinner.setSelection(selection);
        childCheck.setChecked(child);
        // The children's voice exists only in the languages it was recorded in.
        childCheck.setVisibility(PrefUtils.isVoiceChildrenAvailable(context) ? View.VISIBLE : View.GONE);
        capacityCheck.setChecked(capacity);
        setView(view);
    }

    public final Uri getBellUri(int index) {
        // index must be within 0 to 6, the bounds of bellNames.
        return AppUtils.getBellUri(context, bellNames[index]);
    }

    /** The part of the key names that tells this dialog's alert, as the receiver reads them. */
    public final String getKeyPrefix() {
        switch (code) {
            case 1000:
                return "key_desk_clock_settings_battery_plugged_in";
            case 1001:
                return "key_desk_clock_settings_battery_plugged_out";
            case 1002:
                return "key_desk_clock_settings_battery_plugged_completed";
            // Code 1003 and any other code fall here, so an unknown code edits the low battery
            // alert.
            default:
                return "key_desk_clock_settings_battery_plugged_low";
        }
    }

    /** Stores what the dialog shows; "none" stores an empty bell URI and the index -1. */
    public final void save() {
        String prefix = getKeyPrefix();
        // Row 0 ("none") gives -1; row 3 gives index 2, the bell oriental_gong.
        int bellIndex = bellSpinner.getSelectedItemPosition() - 1;
        // The text is stored trimmed, so leading and trailing spaces are dropped.
        PrefUtils.setString(context, prefix + "_use_text", textEdit.getText().toString().trim());
        PrefUtils.setString(context, prefix + "_bell_uri", bellIndex < 0 ? "" : getBellUri(bellIndex).toString());
        // PrefUtils.putInt takes the value before the key.
        PrefUtils.putInt(context, bellIndex, prefix + "_plus_bell_index");
        PrefUtils.setBoolean(context, prefix + "_child", childCheck.isChecked());
        PrefUtils.setBoolean(context, prefix + "_remaining_capacity", capacityCheck.isChecked());
    }
}
