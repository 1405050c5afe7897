/*
 * Exercises the small, medium and large home-screen widget providers. Each test binds a widget id,
 * sends the provider its own broadcast actions and reads the views Robolectric applied for that
 * id. Without the widget purchase, medium and large draw nothing and show a toast. With
 * entitlements set, they show the next reminder and their buttons change stored settings, which
 * the redrawn views then reflect. setUp makes AsyncTasks run inline, so each broadcast's work is
 * complete when send returns.
 */
package com.evtavo.hourlyreminder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ProgressDialogActivity;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The three home-screen widgets: drawn on update, their buttons change the settings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The widget manager shadow keeps the views last applied to each bound id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    /**
     * A test that binds a second provider changes this id, so each provider keeps its own views.
     */
    private int id = 7;

    @Before
    public void setUp() {
        // AsyncTasks now run inline on the calling thread, so a broadcast's work finishes inside
        // send.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // alphaStep is static and outlives a test, so it is reset to 0 before the alpha check
        // relies on the first step.
        WidgetHourlyPro_large.alphaStep = 0;
    }

    /** Binds the widget and sends its own refresh (APPWIDGET_UPDATE would reach all three here). */
    private View place(Class<? extends AppWidgetProvider> provider, String refresh) {
        widgets.bindAppWidgetId(id, new ComponentName(context, provider));
        send(provider, refresh);
        // This is null when the provider never applied views to this id, as the unpaid test
        // expects.
        return widgets.getViewFor(id);
    }

    private void send(Class<? extends AppWidgetProvider> provider, String action) {
        // setClass routes the broadcast to this provider only.
        context.sendBroadcast(new Intent(action).setClass(context, provider));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int image(View widget, int view) {
        // Icons are compared by the drawable resource they were created from.
        return shadowOf(((ImageView) widget.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    private String text(int view) {
        // The views are re-read on each call, since every update replaces them.
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    @Test
    public void smallWidgetTogglesTheApp() {
        View widget = place(WidgetHourlyPro_small.class, WidgetHourlyPro_small.appWidgetJustUpdate);
        // The small widget shows the off icon before the on/off broadcast and the on icon after
        // it.
        assertEquals(R.drawable.ic_power_settings_new_black_48dp, image(widget, R.id.widget_power_1_1));
        send(WidgetHourlyPro_small.class, WidgetHourlyPro_small.appWidgetAppOnOff);
        assertTrue(ReminderUtils.isAppOn(context));
        assertEquals(R.drawable.ic_settings_power_white_48dp, image(widgets.getViewFor(id), R.id.widget_power_1_1));
    }

    @Test
    public void unpaidMediumAndLargeOnlyToast() {
        assertNull(place(WidgetHourlyPro_medium.class, WidgetHourlyPro_medium.appWidgetJustUpdate));
        assertEquals(context.getString(R.string.settings_inapp_get_widget_toast), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A new id keeps the large widget from being read through the medium's binding.
        id = 8;
        assertNull(place(WidgetHourlyPro_large.class, "status_widget_just_update_large"));
        assertEquals(context.getString(R.string.settings_inapp_get_widget_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidMediumShowsNextReminderAndItsButtonsWork() {
        InAppPurchaser.Entitlements.setWidget(context, true);
        ReminderUtils.saveAppOnOff(context, true);
        assertNotNull(place(WidgetHourlyPro_medium.class, WidgetHourlyPro_medium.appWidgetJustUpdate));
        // The expected texts come from the same helpers the widget uses, so the check does not
        // depend on the current time.
        assertEquals(ReminderUtils.getNextTimeForTitle2(context), text(R.id.widget_medium_next_remind_message));
        assertEquals(ReminderUtils.getNextAlertText2(context, true), text(R.id.widget_medium_sentence_text));
        // The speak-time button turns speaking the time off and switches its icon.
        send(WidgetHourlyPro_medium.class, WidgetHourlyPro_medium.widgetSpeakTime);
        assertFalse(ReminderUtils.isSpeakTime(context));
        assertEquals(R.drawable.ic_access_time_black_48dp, image(widgets.getViewFor(id), R.id.widget_speak_time));
        // Preview starts ProgressDialogActivity instead of speaking inside the receiver.
        send(WidgetHourlyPro_medium.class, WidgetHourlyPro_medium.widgetPreview);
        assertEquals(ProgressDialogActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidLargeChangesBellVolumeAndTransparency() {
        InAppPurchaser.Entitlements.setAll(context, true);
        ReminderUtils.saveAppOnOff(context, true);
        assertNotNull(place(WidgetHourlyPro_large.class, "status_widget_just_update_large"));
        send(WidgetHourlyPro_large.class, "com.evtavo.hourlyreminder_pro.large_widget_alpha");
        // One alpha step from 0 leaves the upper layout at exactly 0.5.
        assertEquals(0.5f, widgets.getViewFor(id).findViewById(R.id.up_stair_layout).getAlpha(), 0f);
        int volume = ReminderUtils.getNotificationVolume(context);
        send(WidgetHourlyPro_large.class, "com.evtavo.hourlyreminder_pro.large_widget_bell_volume_minus");
        // Minus lowers the notification volume by exactly one, and the label shows the new value.
        assertEquals(volume - 1, ReminderUtils.getNotificationVolume(context));
        assertEquals(String.valueOf(volume - 1), text(R.id.widget_large_bell_volume_tv));
    }
}
