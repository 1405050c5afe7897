/*
 * Taps the settings screen's header icons, quick bar, drawer items and overflow menu on a screen
 * already switched on, then checks the effect. Stored preferences are checked through
 * ReminderUtils, and started activities are read from the shadow activity. For speech and
 * notifications, the test fires the real scheduled reminder through SettingsHarness.announce and
 * inspects what it produced. Speech checks rely on spoken() returning only text said since its
 * previous call, so each assertion sees just the latest announcement. Dialogs are found through
 * dialogWith, which fails when no showing dialog holds the given view.
 */
package com.evtavo.hourlyreminder.ui;

import static com.evtavo.hourlyreminder.ui.SettingsHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmClock;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The header, quick-bar, drawer and menu controls of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void overflowMenuEntriesOpenTheirDialogsAndScreens() {
        SettingsActivity activity = openSwitchedOn();
        Menu menu = SettingsActivity.toolbar.getMenu();

        menu.performIdentifierAction(R.id.action_help, 0);
        // The help message is matched by prefix, since more text may follow the default tips.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(context.getString(R.string.default_help_tips)));
        menu.performIdentifierAction(R.id.action_licence, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        menu.performIdentifierAction(R.id.action_email, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        // The mail body must hold the OS version line, with the value the test environment
        // reports.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[OS Version] 35"));

        menu.performIdentifierAction(R.id.action_share, 0);
        // Sharing goes through a chooser, so the real share Intent is unwrapped from EXTRA_INTENT
        // before its text is read.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + context.getPackageName()));
        menu.performIdentifierAction(R.id.action_rate, 0);
        // Rating opens the market details URI built from the package name.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.action_tts_engine, 0);
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void quickBarPlaysThePreviewOffersRateAndShareAndOpensTheAlarms() {
        SettingsActivity activity = openSwitchedOn();
        activity.findViewById(R.id.quick_bar_play_button).performClick();
        // spoken() starts the engine if needed and idles 4 s. It returns only the text said since
        // its last call, joined with " | ".
        String said = spoken();
        assertTrue(said, said.startsWith(context.getString(R.string.default_speaking_text_summary)));

        activity.findViewById(R.id.quick_bar_premium).performClick();
        // Premium opens a dialog, and tapping its share text is what starts the chooser.
        dialogWith(R.id.quick_bar_share_dialog_text).findViewById(R.id.quick_bar_share_dialog_text).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // The alarm button also scrolls the list; Robolectric never ends that smooth scroll, so no idling after it.
        activity.findViewById(R.id.quick_bar_alarm).performClick();
        assertEquals(AlarmClock.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerTimeTogglesShapeTheSpokenTime() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        // The expected AM/PM word is taken from the app's own helper, so the check holds whatever
        // the wording is.
        drawer.performIdentifierAction(R.id.key_setting_am_pm, 0);
        assertTrue(ReminderUtils.isAmPm(context));
        String said = announce();
        assertTrue(said, said.contains(ReminderUtils.getAmPmStr2(context, true, -1)));

        // 24-hour mode and AM/PM exclude each other: turning on 24-hour mode clears AM/PM.
        drawer.performIdentifierAction(R.id.key_setting_24_clock, 0);
        assertTrue(ReminderUtils.is24ClockMode(context));
        assertFalse(ReminderUtils.isAmPm(context));

        // The spoken time is captured before speak-time is turned off, and the next announcement
        // must not contain it.
        String time = ReminderUtils.getSpeakRealTimeStr(context);
        drawer.performIdentifierAction(R.id.key_setting_speak_time, 0);
        assertFalse(ReminderUtils.isSpeakTime(context));
        said = announce();
        assertFalse(said, said.contains(time));
    }

    @Test
    public void headerSentenceHourlyAndBellTogglesChangeTheAnnouncement() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        int hour = ReminderUtils.getCurrentHourOfDay();
        // An hourly sentence is stored under today's prefix and the current hour, so the hourly
        // toggle has text to add or drop.
        ReminderUtils.savePreferenceString(TextOfHourlyPreference.getDayPrefix(ReminderUtils.getToday2()) + "hourly_text_" + hour, "Drink water", context);
        String front = context.getString(R.string.default_speaking_text_summary);
        activity.findViewById(R.id.header_speak_default_sentence_button).performClick();
        activity.findViewById(R.id.header_hourly_button).performClick();
        activity.findViewById(R.id.header_bell).performClick();
        // 500 ms lets the work behind the three toggles finish before the stored flags are read.
        idle(500);
        assertFalse(ReminderUtils.isSpeakDefaultTextEnabled(context));
        assertFalse(ReminderUtils.isSpeakHourlyTextEnabled(context));
        assertFalse(BellPreference.isBellEnabled(context));
        String said = announce();
        // With the default sentence and the hourly text both off, neither may appear in what is
        // spoken.
        assertFalse(said, said.contains(front) || said.contains("Drink water"));

        activity.findViewById(R.id.header_speak_default_sentence_button).performClick();
        activity.findViewById(R.id.header_hourly_button).performClick();
        said = announce();
        // Once both are re-enabled, the default sentence must lead and the hourly text must follow
        // somewhere after it.
        assertTrue(said, said.startsWith(front) && said.contains("Drink water"));

        activity.findViewById(R.id.header_bell).performClick();
        // Each tap must leave a showing dialog that holds the given view, otherwise dialogWith
        // throws.
        dialogWith(R.id.bell_volume_seekBar_dialog);
        activity.findViewById(R.id.header_child).performClick();
        dialogWith(R.id.voice_ads_layout);
    }

    @Test
    public void headerNotificationTogglesDecideWhatTheReminderPosts() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the LED on, the next reminder's notification must request the default lights.
        activity.findViewById(R.id.header_notification_led).performClick();
        assertTrue(ReminderUtils.isNotiLedEnabled(context));
        announce();
        assertTrue((shadowOf(notifications).getNotification(ReminderUtils.notificationId).defaults & Notification.DEFAULT_LIGHTS) != 0);

        // Turning the notification bar off also turns the LED off.
        activity.findViewById(R.id.header_notification).performClick();
        assertFalse(ReminderUtils.isNotiBarOn(context));
        assertFalse(ReminderUtils.isNotiLedEnabled(context));
        // Earlier notifications are cleared so the null check below only sees what the new
        // announcement posts.
        notifications.cancelAll();
        announce();
        assertNull(shadowOf(notifications).getNotification(ReminderUtils.notificationId));
    }

    @Test
    public void headerVibrationAndRingerModeTogglesApplyToThePreview() {
        SettingsActivity activity = openSwitchedOn();
        ImageView vibSpeak = activity.findViewById(R.id.header_vib_speak);
        // The icon is checked by the resource it was created from: white before speak-on-vibrate
        // is toggled, black after.
        assertEquals(R.drawable.ic_local_library_white_24dp, shadowOf(vibSpeak.getDrawable()).getCreatedFromResId());
        // These three taps leave vibration off, speak-in-silent on and speak-on-vibrate off, as
        // the next asserts confirm.
        activity.findViewById(R.id.header_vib).performClick();
        activity.findViewById(R.id.header_silent_speak).performClick();
        activity.findViewById(R.id.header_vib_speak).performClick();
        assertFalse(ReminderUtils.isRealVibOn(context));
        assertTrue(ReminderUtils.isRealSpeakOnSilent(context));
        assertFalse(ReminderUtils.isRealSpeakOnVib(context));
        assertEquals(R.drawable.ic_local_library_black_24dp, shadowOf(vibSpeak.getDrawable()).getCreatedFromResId());

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.findViewById(R.id.quick_bar_play_button).performClick();
        assertTrue(spoken().length() > 0);
        assertFalse(ShadowToast.showedToast(context.getString(R.string.settings_speak_nothing_in_silent)));
        // Vibration is off, so the vibrator must not have been given this hourly pattern.
        long[] hourly = {0, 100, 400, 100, 400, 600};
        assertFalse(java.util.Arrays.equals(hourly, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));
    }

    @Test
    public void headerRowsOpenTheirDialogsTheDrawerAndTheAlarms() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        activity.findViewById(R.id.header_time_sentence_layout).performClick();
        // Some dialogs appear only after background work, so waitUntil polls for them, while the
        // minutes dialog is checked at once.
        waitUntil(() -> activity.textOfDefaultPreference.getDialog() != null);
        activity.textOfDefaultPreference.getDialog().dismiss();
        activity.findViewById(R.id.header_minutes_button).performClick();
        assertTrue(activity.minutelyPreference.getDialog().isShowing());
        activity.minutelyPreference.getDialog().dismiss();
        activity.findViewById(R.id.header_use_time_button).performClick();
        waitUntil(() -> activity.useTimePreference.getDialog() != null);
        activity.useTimePreference.getDialog().dismiss();
        activity.findViewById(R.id.header_interval_button).performClick();
        idle(300);
        // The interval dialog is found by its number picker view after 300 ms of idling.
        dialogWith(R.id.numberPicker_dialog_interval).dismiss();
        activity.findViewById(R.id.header_hourly_layout).performClick();
        // sentenceReady marks the hourly dialog as loaded; openSwitchedOn resets it, so an earlier
        // screen cannot satisfy this wait.
        waitUntil(() -> TextOfHourlyPreference.sentenceReady);
        assertTrue(activity.hourlyTextPreference.getDialog().isShowing());
        activity.hourlyTextPreference.getDialog().cancel();

        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        java.util.List<Integer> drawerStates = new java.util.ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                drawerStates.add(state);
            }
        });
        activity.findViewById(R.id.header_plus_button).performClick();
        // Robolectric does not run the slide itself; the drawer starting to settle open is what shows.
        assertTrue(drawerStates.contains(DrawerLayout.STATE_SETTLING));
        // The alarm button starts AlarmClock directly.
        activity.findViewById(R.id.header_alarm_button).performClick();
        assertEquals(AlarmClock.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeColourPickerAppliesFreeColoursAndRefusesOthersUnpaid() {
        SettingsActivity activity = openSwitchedOn();
        activity.findViewById(R.id.header_in_call).performClick();
        // Swatches are the picker's touchable views in layout order. Index 5 is refused without
        // payment, and index 2 is applied.
        java.util.List<View> swatches = dialogWith(R.id.color_picker).getWindow().getDecorView().getTouchables();
        int before = ReminderUtils2.getCurrentColor2(context);
        swatches.get(5).performClick();
        idle(100);
        // Unpaid, the theme toast appears and the stored colour stays what it was.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.settings_inapp_get_all_description_theme)));
        assertEquals(before, ReminderUtils2.getCurrentColor2(context));

        activity.findViewById(R.id.header_in_call).performClick();
        dialogWith(R.id.color_picker).getWindow().getDecorView().getTouchables().get(2).performClick();
        // The free swatch stores its colour at once, with no payment check in the way.
        assertEquals(0xFF99CC00, ReminderUtils2.getCurrentColor2(context));
    }
}
