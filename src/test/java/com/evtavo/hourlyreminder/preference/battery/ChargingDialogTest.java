/*
 * Opens the plugged-in dialog on a bare activity, fills its text, bell spinner and capacity
 * checkbox, confirms, and reads the stored values with PrefUtils. The bell is stored both as a URI
 * from the dialog builder and as an index. The summary then shows the stored text.
 */
package com.evtavo.hourlyreminder.preference.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtavo.hourlyreminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import util.PrefUtils;

/** The plugged-in row's dialog stores the spoken text, bell, and capacity option it shows. */
@RunWith(RobolectricTestRunner.class)
public class ChargingDialogTest {

    @Test
    public void yesStoresTheDialogValues() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Null attributes are enough, as the dialog is shown through the static showDialog.
        BatteryChargingInPreference preference = new BatteryChargingInPreference(activity, null);

        BatteryChargingInPreference.showDialog(preference, activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.battery_text_edit)).setText("Charging now");
        ((Spinner) dialog.findViewById(R.id.battery_bell_spinner)).setSelection(2);
        ((CheckBox) dialog.findViewById(R.id.battery_capacity_check)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the yes button.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Charging now", BatteryChargingInPreference.getUseText(activity));
        // Spinner position 2 is stored as bell index 1, one less, together with the URI the
        // builder gives for index 1.
        assertEquals(preference.dialogBuilder.getBellUri(1).toString(),
                PrefUtils.getString(activity, "key_desk_clock_settings_battery_plugged_in_bell_uri", ""));
        assertEquals(1, PrefUtils.getInt(activity, -1, "key_desk_clock_settings_battery_plugged_in_plus_bell_index"));
        // Read with a default of true, so false shows the unticked box was stored.
        assertFalse(PrefUtils.getBoolean(activity, "key_desk_clock_settings_battery_plugged_in_remaining_capacity", true));
        assertFalse(dialog.isShowing());
        assertTrue(preference.getSummary().toString().contains("Charging now"));
    }
}
