/*
 * Opens the dashboard and taps the board's hourly sentence line or music line, then works the
 * dialog that opens, which HourlyTextPreference exposes as a shared static instance. One test
 * saves a sentence for hour 9 of the selected day and expects an alarm to be scheduled. Two more
 * set music for hour 10 through applyChangedMusic: it must be refused when the in-app item is not
 * owned and stored once it is. tearDown clears the owned items, the billing helper and the shared
 * instance so that purchase state and the dialog never carry over into the next test.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.BillingHelper;
import billing.BillingRepository;
import util.PrefUtils;

/** The hourly sentence and music dialog, opened from the on-time board. */
@RunWith(RobolectricTestRunner.class)
public class HourlyTextPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BillingClientWrapper.ownedForTest.clear();
        BillingHelper.reset();
        HourlyTextPreference.instance = null;
    }

    /** Opens the dialog from the board's sentence (or music) line. */
    private HourlyTextPreference open(boolean music) {
        PrefUtils.setAppOn(context, true);
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        // Three seconds of looper time let the dashboard finish its posted start-up work before
        // the board is used.
        idle(3000);
        OnTimeFragment board = OnTimeFragment.instance;
        (music ? board.musicText : board.hourlyText).performClick();
        idle(500);
        return HourlyTextPreference.getInstance(context);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the dialog's background work finish. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds, each a 20 ms real sleep plus 50 ms of looper time, so work on
        // other threads can post its results and have them run. When the limit is reached it
        // returns quietly and leaves the caller's assertion to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(50);
        }
    }

    @Test
    public void savesTheSentenceOfTheDayAndHourAndReschedules() throws Exception {
        final HourlyTextPreference pref = open(false);
        assertTrue(pref.dialog.isShowing());
        int day = pref.selectedDay;
        pref.hourEditTexts.get(9).setText("Stretch");
        pref.yesButton.performClick();
        waitFor(() -> !pref.dialog.isShowing());

        // Sentences are stored per day under dayPrefix(day) followed by hourly_text_ and the hour,
        // so text typed into box 9 lands under hourly_text_9.
        assertEquals("Stretch", PrefUtils.getString(context, HourlyTextPreference.dayPrefix(day) + "hourly_text_9", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void musicIsRefusedWhileUnpaid() throws Exception {
        final HourlyTextPreference pref = open(true);
        assertTrue(pref.musicMode);
        // pendingHour selects the hour that applyChangedMusic fills; here it is 10, the same hour
        // read back below.
        pref.pendingHour = 10;
        pref.applyChangedMusic("content://media/external/audio/media/1", "Morning");
        pref.yesButton.performClick();
        idle(100);

        assertEquals(context.getString(R.string.settings_inapp_sub_music_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(pref.dialog.isShowing());
        // Reading an empty string for hour 10 shows that nothing was stored.
        assertEquals("", HourlyTextPreference.readMusicName(pref.selectedDay, context, 10));
    }

    @Test
    public void musicIsSavedOncePaid() throws Exception {
        // Owning the first in-app SKU, then resetting the helper so it picks up ownership again,
        // makes the same steps succeed.
        BillingClientWrapper.ownedForTest.add(BillingRepository.INAPP_SKUS[0]);
        BillingHelper.reset();
        final HourlyTextPreference pref = open(true);
        pref.pendingHour = 10;
        pref.applyChangedMusic("content://media/external/audio/media/1", "Morning");
        pref.yesButton.performClick();
        waitFor(() -> !pref.dialog.isShowing());

        assertEquals("content://media/external/audio/media/1", HourlyTextPreference.readMusicName(pref.selectedDay, context, 10));
        assertEquals("Morning", HourlyTextPreference.readMusicTitle(pref.selectedDay, context, 10));
    }
}
