/*
 * Robolectric tests that drive the counter screens end to end against the app's real repository:
 * the detail buttons and volume key, the settings screen, add/edit, and the history list. Each
 * test stores data through the repository or a screen and then calls settle, which drains the disk
 * executor and the main looper. The tests then read the data back through the repository's load
 * callbacks. The order save, open, act, settle, read matters, because the writes and the callbacks
 * run on other queues.
 */
package com.evtavo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.preference.EditTextPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.counterAddEdit.AddEditCounterActivity;
import com.evtavo.counter.counterAddEdit.preference.ValueIncreasePreference;
import com.evtavo.counter.counterDetail.CounterDetailActivity;
import com.evtavo.counter.counterSettings.SettingsActivity;
import com.evtavo.counter.data.History;
import com.evtavo.counter.history.HistoryActivity;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import a6.CounterItem;
import b6.CounterDataSource;
import b6.CounterRepository;
import fc.Injection;
import w5.AppConfig;
import w5.SettingsFragment;

/**
 * Runs under the Robolectric runner, so Android classes and shadowOf work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CounterScreensTest {
    private AppApplication app;
    /**
     * The same repository the screens get from Injection, so the tests read what the screens
     * wrote.
     */
    private CounterRepository repository;

    @Before
    public void setUp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        repository = Injection.provideCounterRepository(app);
    }

    /** Lets the disk thread and the main looper finish what the screens started. */
    private void settle() throws InterruptedException {
        // Four rounds, because disk work can post to the main looper and main-looper work can
        // queue more disk work.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            // This task queues behind the disk work already submitted, so the wait ends when the
            // executor reaches it.
            repository.executors.diskIO.execute(latch::countDown);
            // Waits at most 5 seconds, and the result is ignored, so a timeout lets the test go on
            // and fail on its assertions.
            latch.await(5, TimeUnit.SECONDS);
            // Runs the main-thread tasks posted so far, such as load callbacks and LiveData
            // updates.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * keyControl sets keyControlEnabled, which the volume-key test needs. The save passes a null
     * callback and relies on settle for completion.
     */
    private CounterItem save(String name, boolean keyControl) throws InterruptedException {
        CounterItem counter = new CounterItem();
        counter.name = name;
        counter.keyControlEnabled = keyControl;
        repository.saveCounter(counter, null);
        settle();
        return counter;
    }

    private List<CounterItem> stored() throws InterruptedException {
        final List<CounterItem> counters = new ArrayList<>();
        // The callback adds to the list that was already returned. onDataNotAvailable leaves it
        // empty.
        repository.loadCounters(new CounterDataSource.LoadCallback() {
            @Override
            public void onCountersLoaded(List<CounterItem> loaded) {
                counters.addAll(loaded);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        settle();
        return counters;
    }

    /**
     * Returns null when no stored counter has this id, so a caller that reads a field from it
     * throws NullPointerException.
     */
    private CounterItem stored(int id) throws InterruptedException {
        for (CounterItem counter : stored()) {
            if (counter.id == id) {
                return counter;
            }
        }
        return null;
    }

    private CounterDetailActivity openDetail(CounterItem counter) throws InterruptedException {
        // The counter id goes in under both extra names the detail activity might read.
        Intent intent = new Intent(app, CounterDetailActivity.class)
                .putExtra("COUNTER_ID", counter.id).putExtra("DETAIL_COUNTER_ID", counter.id);
        // setup drives the activity through create, start and resume, and settle then lets the
        // counter load finish.
        CounterDetailActivity activity = Robolectric.buildActivity(CounterDetailActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void detailPlusMinusAndVolumeKeyStoreTheValue() throws Exception {
        CounterItem counter = save("Laps", true);
        CounterDetailActivity activity = openDetail(counter);

        // Each tap goes through the detail screen. The expected values 2, 1 and 2 follow from two
        // ups, one down and one volume-up, starting at 0 with steps of 1.
        activity.findViewById(R.id.increment_button).performClick();
        activity.findViewById(R.id.increment_button).performClick();
        settle();
        assertEquals(2, stored(counter.id).value, 0);
        activity.findViewById(R.id.decrement_button).performClick();
        settle();
        assertEquals(1, stored(counter.id).value, 0);
        // The volume-up key is expected to count up like the increment button because the counter
        // was saved with keyControl true.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        settle();
        assertEquals(2, stored(counter.id).value, 0);
    }

    @Test
    public void aStepSetInSettingsIsUsedByTheOpenDetail() throws Exception {
        CounterItem counter = save("Laps", false);
        CounterDetailActivity detail = openDetail(counter);
        // The settings button must start its screen for a result with request code 1, which the
        // next assertion checks.
        detail.findViewById(R.id.settings_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        settle();
        // The settings screen publishes its preference fragment through the static
        // AppConfig.instance, and the step is found by its key increment_value.
        ValueIncreasePreference step = AppConfig.instance.findPreference("increment_value");
        step.performClick();
        // The step is typed into the open dialog and confirmed with its positive button, the path
        // a user takes.
        step.editText.setText("2");
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        settings.finish();
        // The detail gets a cancelled result, so the new step must reach it without the OK result
        // path.
        shadowOf(detail).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, null);
        settle();

        detail.findViewById(R.id.increment_button).performClick();
        settle();
        // One tap from 0 with step 2 gives 2. The stored incrementValue is checked as well.
        assertEquals(2, stored(counter.id).value, 0);
        assertEquals(2, stored(counter.id).incrementValue, 0);
    }

    @Test
    public void addEditSavesANewCounterAndKeepsAnEdit() throws Exception {
        // COUNTER_ID -1 opens the add/edit screen for a new counter.
        Robolectric.buildActivity(AddEditCounterActivity.class,
                new Intent(app, AddEditCounterActivity.class).putExtra("COUNTER_ID", -1)).setup();
        settle();
        ((EditTextPreference) SettingsFragment.instance.findPreference("counter_name")).setText("Push-ups");
        settle();
        CounterItem added = null;
        // No break, so the last counter named Push-ups is kept.
        for (CounterItem counter : stored()) {
            if (counter.name.equals("Push-ups")) {
                added = counter;
            }
        }
        assertNotNull(added);

        int id = added.id;
        // Reopening with the stored id edits that counter instead of adding one.
        Robolectric.buildActivity(AddEditCounterActivity.class,
                new Intent(app, AddEditCounterActivity.class).putExtra("COUNTER_ID", id)).setup();
        settle();
        ((EditTextPreference) SettingsFragment.instance.findPreference("counter_value")).setText("12");
        settle();
        // Changing the value must not lose the name set earlier, which the second assertion
        // checks.
        assertEquals(12, stored(id).value, 0);
        assertEquals("Push-ups", stored(id).name);
    }

    @Test
    public void counterSettingsShowTheirRows() throws Exception {
        CounterItem counter = save("Laps", false);
        // The settings screen takes the counter's id and name as the extras index and name.
        Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)
                .putExtra("index", counter.id).putExtra("name", counter.name)).setup();
        settle();
        AppConfig appConfig = AppConfig.instance;
        assertEquals(counter.id, appConfig.getCurrentCounter().id);
        assertNotNull(appConfig.findPreference("ringtone_increment"));
        RecyclerView rows = appConfig.getListView();
        // A lower bound on the number of rows, so adding rows does not break it.
        assertTrue(rows.getAdapter().getItemCount() >= 18);
    }

    @Test
    public void historyListsTheCounterHistory() throws Exception {
        CounterItem counter = save("Laps", false);
        for (int i = 1; i <= 3; i++) {
            History history = new History();
            // Each entry has a distinct entryId and timestamp, so all three are kept as separate
            // rows.
            history.entryId = "entry" + i;
            history.counterId = counter.id;
            history.dateCreated = 1000L * i;
            history.logTitle = counter.name;
            history.event = String.valueOf(i);
            history.dayGroup = "2024-01-0" + i;
            repository.addHistory(history);
        }
        settle();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class).putExtra("COUNTER_ID", counter.id)).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.history_recycler_view);
        // Exactly the three entries added for this counter are listed.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
