/*
 * Opens the dashboard with the app switched on and exercises its first page through the views that
 * OnTimeFragment.instance exposes. Each test starts with openBoard, which stores the app-on flag,
 * builds the dashboard and advances the main looper three seconds. The tests check what the page
 * shows, what its buttons and volume bars store, and that silent speaking needs
 * notification-policy access. They also check which theme colours are refused while unpaid and
 * which screens the rows open, as read from the saved dashboard's shadow.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.colorpicker.ColorPickerDialog;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity;
import com.evtavo.hourlyreminder.zAdsInApp.ui.InAppActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.PrefUtils;

/** The on-time board, the first page of the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class OnTimeFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DashBoardActivity dashBoard;

    /** The dialogs are static singletons; an earlier test's object belongs to its own sandbox. */
    @Before
    public void clearSingletons() {
        HourlyTextPreference.instance = null;
        DefaultTextPreference.instance = null;
    }

    private OnTimeFragment openBoard() {
        // Stored before the activity is built, so the page reads it on creation and shows the app
        // switch checked.
        PrefUtils.setAppOn(context, true);
        dashBoard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // idleFor moves the looper's clock ahead, so work posted with a delay of up to three
        // seconds runs before the instance is returned.
        idle(3000);
        return OnTimeFragment.instance;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsAppStateAndNextReminder() {
        OnTimeFragment board = openBoard();
        assertTrue(board.appSwitch.isChecked());
        assertEquals(ReminderUtils.getDefaultText2(context, false), board.speakingText.getText().toString());
        assertTrue(board.nextDateText.getText().length() > 0);
        assertTrue(board.hourlyText.getText().toString().startsWith("["));
    }

    @Test
    public void buttonsToggleSettingsAndVolumeBarsStoreVolumes() {
        OnTimeFragment board = openBoard();
        // Granted up front so the silent-speak click below changes the setting; without it a
        // dialog appears instead, as the silent-speaking test checks.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // One click on each button; the assertions after them give the state each setting is
        // expected to end in.
        board.vibButton.performClick();
        board.timeIconButton.performClick();
        board.notificationButton.performClick();
        board.systemVolumeButton.performClick();
        board.vibSpeakButton.performClick();
        board.silentSpeakButton.performClick();
        board.childIconButton.performClick();
        assertFalse(PrefUtils.isVibrateEnabled(context));
        assertFalse(PrefUtils.isTimeEnabled(context));
        assertFalse(PrefUtils.isNotificationEnabled(context));
        assertTrue(PrefUtils.isSystemVolume(context));
        assertFalse(PrefUtils.isVibSpeakEnabled(context));
        assertTrue(PrefUtils.isSilentSpeakEnabled(context));
        // The stored voice index depends on the page's voiceEnabled field: 2 when it is true, -1
        // when it is false.
        assertEquals(board.voiceEnabled ? 2 : -1, PrefUtils.getInt(context, 0, "alert_for_hourly_voice_index_paid"));

        // A second click flips system volume back from the on state asserted above before the bars
        // are moved.
        board.systemVolumeButton.performClick();
        board.speakVolumeSeekBar.setProgress(7);
        board.bellVolumeSeekBar.setProgress(3);
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(context).getInt("key_settings_volume", 0));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("key_settings_volume_notification", 0));
    }

    @Test
    public void silentSpeakingAsksForDoNotDisturbAccessFirst() {
        OnTimeFragment board = openBoard();
        board.silentSpeakButton.performClick();
        assertFalse(PrefUtils.isSilentSpeakEnabled(context));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void themeColourFourFreeOthersRefusedWhileUnpaid() {
        OnTimeFragment board = openBoard();
        board.themeButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);

        // Calls the picker's listener directly instead of tapping a swatch. This colour is refused
        // while unpaid: InAppActivity is started with a toast and app_theme is left unchanged.
        board.themeListener.onColorSelected2(-1754827);
        idle(100);
        assertEquals(InAppActivity.class.getName(), shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
        assertEquals(context.getString(R.string.settings_inapp_get_all_description_theme), ShadowToast.getTextOfLatestToast());
        assertNotEquals("app_theme_red", PrefUtils.getString(context, "app_theme", ""));

        // This colour, one of the free ones, is expected to be stored as AppTheme_Pink with no
        // purchase.
        board.themeListener.onColorSelected2(-40832);
        assertEquals("AppTheme_Pink", PrefUtils.getString(context, "app_theme", ""));
    }

    @Test
    public void opensHourlyDefaultTextAndDndSettings() {
        OnTimeFragment board = openBoard();
        board.hourlyText.performClick();
        // The hourly-text dialog is checked only after 500 ms of looper time, and the idle after
        // cancel runs its queued work before the next row is tapped.
        idle(500);
        assertTrue(HourlyTextPreference.getInstance(context).dialog.isShowing());
        HourlyTextPreference.getInstance(context).dialog.cancel();
        idle(500);

        board.speakingText.performClick();
        Dialog defaultText = DefaultTextPreference.getInstance(context).dialog;
        assertTrue(defaultText.isShowing());
        defaultText.dismiss();

        board.dndLayout.performClick();
        assertEquals(DoNotDisturbSettingsActivity.class.getName(),
                shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
    }
}
