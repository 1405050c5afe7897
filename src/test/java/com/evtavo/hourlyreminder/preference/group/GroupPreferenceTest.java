/*
 * Seeds three named groups with an alarm in each, opens the group editor, renames and deletes rows
 * through its list, and checks what OK or Cancel did to the alarms and saved groups. Edits are
 * held in the editor until OK. On OK, renames move alarms to the new name and a deleted group
 * leaves its alarms with an empty name. A cancelled editor's renames must not carry over into a
 * later OK. The list and dialog are reached through the preference's groupAdapter and dialog
 * fields.
 */
package com.evtavo.hourlyreminder.preference.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The group editor: renames move the alarms to the new name, deleting a group frees its alarms. */
@RunWith(RobolectricTestRunner.class)
public class GroupPreferenceTest {
    private AppCompatActivity activity;

    /**
     * The id is read after saving, as the store assigns it.
     */
    private int alarmIn(String group) {
        Alarm alarm = new Alarm();
        alarm.groupName = group;
        AlarmStore.saveAlarm(activity, alarm);
        return alarm.id;
    }

    private String groupOf(int id) {
        return AlarmStore.getAlarm(activity.getContentResolver(), id).groupName;
    }

    private static void rename(ListView list, int position, String name) {
        // A click on the row opens the rename dialog, which is then the latest dialog shown.
        list.performItemClick(null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_decimal)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renamesAndDeletesApplyToTheAlarmsOnOk() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GroupPreference.saveGroups(activity, new ArrayList<>(Arrays.asList(
                new GroupItem("Work", "#FF0000"), new GroupItem("Home", "#00FF00"), new GroupItem("Gym", "#0000FF"))));
        int work = alarmIn("Work");
        int home = alarmIn("Home");
        int gym = alarmIn("Gym");

        GroupPreference preference = new GroupPreference(activity, null);
        preference.showGroupDialog(activity, null, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        GroupAdapter adapter = preference.groupAdapter;
        ListView list = adapter.listView;

        rename(list, 0, "Office");
        // Removing the renamed row deletes the group under its old name.
        ViewGroup row = (ViewGroup) adapter.getView(0, null, list);
        // The second child of the row is its delete control; deleting row 0 leaves Home at
        // position 0 and Gym at 1.
        row.getChildAt(1).performClick();
        rename(list, 1, "Fitness");
        preference.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Work was renamed and then deleted, so its alarm loses its group.
        assertEquals("", groupOf(work));
        assertEquals("Home", groupOf(home));
        assertEquals("a later rename still moves its alarms", "Fitness", groupOf(gym));
        ArrayList saved = GroupPreference.loadGroups(activity);
        // Home and Fitness remain, with Fitness second.
        assertEquals(2, saved.size());
        assertEquals("Fitness", ((GroupItem) saved.get(1)).getName());
    }

    @Test
    public void renameOfACancelledEditorIsNotAppliedByTheNextOk() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GroupPreference.saveGroups(activity, new ArrayList<>(Arrays.asList(new GroupItem("Work", "#FF0000"))));
        int work = alarmIn("Work");

        GroupPreference preference = new GroupPreference(activity, null);
        preference.showGroupDialog(activity, null, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        rename(preference.groupAdapter.listView, 0, "Office");
        // Cancel discards the pending rename.
        preference.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        preference.showGroupDialog(activity, null, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        // OK is pressed with no edits in the reopened editor.
        preference.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Work", groupOf(work));
    }
}
