/*
 * Drives the counter list screen under Robolectric against the real repository database. Each test
 * saves counters on a background thread, starts the activity, and then calls settle() after each
 * action, so disk work and the main-thread updates it posts finish before anything is checked.
 * Rows are read back by laying out the RecyclerView, and stored state is read back through the
 * same DAO. setUp clears static singletons and every stored counter, so no test depends on what an
 * earlier one left behind.
 */
package com.evtavo.counter.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.counterDetail.CounterDetailActivity;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import a6.CounterItem;
import b6.CounterRepository;
import fc.Injection;
import t5.AdManager;
import tts.TtsManager;

@RunWith(RobolectricTestRunner.class)
public class CountersActivityTest {
    private AppApplication app;
    private CounterRepository repository;

    @Before
    public void setUp() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        repository = Injection.provideCounterRepository(app);
        // Singletons of earlier tests hold an earlier application or speech engine.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        TtsManager.instance = null;
        // Room rejects queries on the main thread, so the cleanup runs through onDisk. Every
        // counter is deleted, so each test's list holds only the counters that test saves.
        onDisk(() -> {
            for (CounterItem counter : repository.database.groupDao().getCounters()) {
                repository.database.groupDao().deleteCounterById(counter.id);
            }
            return null;
        });
    }

    /**
     * Blocks until the work has run on a fresh thread. If the work throws, get() throws
     * ExecutionException and the test fails at the call site.
     */
    private <T> T onDisk(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Each round posts a marker task to the repository's disk executor and waits up to five
     * seconds for it to run. It then idles the main looper so that results posted back from disk
     * work are delivered. A timeout is not reported; the round just goes on. Four rounds let
     * chains of disk work, main-thread work and further disk work run to the end.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            repository.executors.diskIO.execute(latch::countDown);
            latch.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The reminder argument is stored as the counter's mounted flag, which the reminder-off test
     * later checks.
     */
    private void save(String name, double value, boolean reminder) throws Exception {
        CounterItem counter = new CounterItem();
        counter.name = name;
        counter.value = value;
        counter.mounted = reminder;
        counter.briefingOn = true;
        onDisk(() -> repository.database.groupDao().insertCounter(counter));
    }

    private List<CounterItem> stored() throws Exception {
        return onDisk(() -> repository.database.groupDao().getCounters());
    }

    /**
     * setup() runs the activity through create, start and resume. settle() then lets the first
     * load from the database reach the list.
     */
    private CountersActivity start() throws Exception {
        CountersActivity activity = Robolectric.buildActivity(CountersActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * A RecyclerView creates no child rows until it is measured and laid out. Without these two
     * calls getChildCount() would be 0. Only rows that fit in the 1000 by 2000 area are returned,
     * in on-screen order.
     */
    private static List<String> shown(CountersActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void listShowsTheCountersAndKeepsTheChosenSort() throws Exception {
        save("beta", 1, false);
        save("Alpha", 2, false);
        save("gamma", 3, false);
        CountersActivity activity = start();
        // Before any sort is chosen, rows appear in the order the counters were saved.
        assertEquals(List.of("beta", "Alpha", "gamma"), shown(activity));

        // The first click sorts ascending (Alpha, beta, gamma) and the second sorts descending.
        // Each click needs settle() before the rows are read.
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        settle();
        assertEquals(List.of("Alpha", "beta", "gamma"), shown(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        settle();
        assertEquals(List.of("gamma", "beta", "Alpha"), shown(activity));

        // A freshly started activity still shows the descending order, so the sort choice outlives
        // the activity instance.
        assertEquals(List.of("gamma", "beta", "Alpha"), shown(start()));
    }

    @Test
    public void tapOnACounterOpensItsDetail() throws Exception {
        save("Water", 3, false);
        CountersActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The list is laid out again here so that child 0, the single Water row, exists and can be
        // clicked.
        list.getChildAt(0).performClick();
        settle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CounterDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The -1 default makes the test fail if the COUNTER_ID extra is missing.
        assertEquals(stored().get(0).id, detail.getIntExtra("COUNTER_ID", -1));
    }

    @Test
    public void menuTurnsRemindersOffResetsAfterConfirmingAndSpeaksTheBriefing() throws Exception {
        save("Water", 3, true);
        save("Steps", 5, true);
        CountersActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menu_reminder_off);
        settle();
        // Both counters were saved with mounted true, so this shows the menu item cleared the flag
        // on every counter.
        for (CounterItem counter : stored()) {
            assertFalse(counter.mounted);
        }

        shadowOf(activity).clickMenuItem(R.id.menu_briefing);
        settle();
        // The shadow speech engine never calls its init listener by itself, so the test reports
        // SUCCESS. Speech is checked only after that.
        shadowOf(TtsManager.instance.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        settle();
        // The stored double values 3 and 5 are spoken as whole numbers, each name and value ending
        // with a period.
        assertEquals("Water. 3. Steps. 5.", shadowOf(TtsManager.instance.textToSpeech).getLastSpokenText());

        shadowOf(activity).clickMenuItem(R.id.menu_reset);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Steps still holds 5 while the confirmation is open, so the reset waits for the positive
        // button.
        assertEquals(5, stored().get(1).value, 0);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        for (CounterItem counter : stored()) {
            assertEquals(0, counter.value, 0);
        }
    }

    @Test
    public void helpDialogShowsUntilNeverShowIsChosen() throws Exception {
        start();
        // The help dialog appears on every start until it is dismissed with the neutral button.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        start();
        // A second start shows a new dialog instance rather than the earlier one.
        assertNotSame(help, ShadowAlertDialog.getLatestAlertDialog());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        // reset() clears the latest dialog, so the null below shows the third start opened no help
        // dialog at all.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
