/*
 * Sends broadcasts to CounterReminderReceiver and checks their effects on the notification
 * manager, speech, the stored counters and AlarmManager. Counters are saved through the
 * repository. Every later step is awaited by polling, because the receiver's work hops between a
 * disk thread and the main looper. One test checks the reminder action: the notification, the
 * spoken text and the rescheduled time. The other checks the auto-reset action, which resets only
 * counters with autoReset set.
 */
package com.evtavo.counter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.RuntimeEnvironment;

import com.evtavo.hourlyreminder.ui.AppApplication;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import a6.CounterItem;
import b6.CounterRepository;
import fc.Injection;
import tts.TtsManager;
import z5.ReminderUtils;

@RunWith(RobolectricTestRunner.class)
public class CounterReminderReceiverTest {
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
    private final CounterRepository repository = Injection.provideCounterRepository(app);

    /** Lets the disk thread and the main looper run until the condition holds. */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The lookup runs off the main thread because Room refuses main-thread queries. Failures are
     * rethrown as AssertionError, so the method can be called inside a BooleanSupplier, which
     * cannot throw checked exceptions.
     */
    private CounterItem stored(int id) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> repository.database.groupDao().getCounterById(id)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The save is asynchronous, and the test relies on the id being written into the same object
     * once the row is inserted. Waiting for a non-zero id makes sure later steps can look the
     * counter up.
     */
    private CounterItem save(CounterItem counter) throws Exception {
        repository.saveCounter(counter, null);
        await(() -> counter.id != 0);
        return counter;
    }

    /**
     * The explicit component delivers the broadcast straight to the receiver. The id travels in
     * the alarm_reminder_id extra.
     */
    private void send(String action, int id, BooleanSupplier done) throws Exception {
        app.sendBroadcast(new Intent(app, CounterReminderReceiver.class).setAction(action).putExtra("alarm_reminder_id", id));
        await(done);
    }

    @Test
    public void reminderPostsTheCounterNotificationAndSetsTheNextOne() throws Exception {
        CounterItem counter = new CounterItem();
        counter.name = "Water";
        counter.memo = "after lunch";
        counter.value = 3;
        counter.mounted = true;
        // The reminder time is one second in the past, so the next reminder time worked out after
        // the broadcast differs from it. The wait below uses that difference.
        counter.when = System.currentTimeMillis() - 1000;
        save(counter);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        send("com.evtavo.counter.alarm_counter_action", counter.id,
                () -> shadowOf(notifications).getNotification(counter.id) != null && stored(counter.id).when != counter.when);

        Notification notification = shadowOf(notifications).getNotification(counter.id);
        assertNotNull(notification);
        // The title is the name in brackets followed by the memo, and the text is "Value" followed
        // by the value as a whole number.
        assertEquals("[Water] after lunch", shadowOf(notification).getContentTitle().toString());
        assertEquals("Value 3", shadowOf(notification).getContentText().toString());
        shadowOf(TtsManager.instance.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the title and the text joined by a space, checked after init is
        // reported to the shadow engine.
        assertEquals("[Water] after lunch Value 3", shadowOf(TtsManager.instance.textToSpeech).getLastSpokenText());
        // This is computed after the broadcast with the current time. It matches only while both
        // calls fall into the same reminder slot.
        long next = ReminderUtils.nextReminderTime(counter, System.currentTimeMillis());
        assertEquals(next, stored(counter.id).when);
        assertEquals(next, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void autoResetResetsTheCountersThatResetThemselves() throws Exception {
        CounterItem resets = new CounterItem();
        resets.name = "Steps";
        resets.value = 5;
        resets.autoReset = true;
        CounterItem keeps = new CounterItem();
        keeps.name = "Books";
        keeps.value = 5;
        save(resets);
        save(keeps);

        // The id 0 in the extra does not select a counter; both counters are handed to the same
        // broadcast.
        send("com.evtavo.counter.alarm_auto_reset_action", 0, () -> stored(resets.id).value == 0);

        assertEquals(0.0, stored(resets.id).value, 0);
        // Books never set autoReset, so its value of 5 shows the reset is limited to counters that
        // ask for it.
        assertEquals(5.0, stored(keeps.id).value, 0);
    }
}
