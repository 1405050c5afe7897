/*
 * Holds everything needed for one spoken reminder and acts once when run. run checks the three
 * gates, builds one sentence from the prepared texts and the receiver's lastMessage, then queues
 * pauses and speech on the shared TtsManager. A count above 1 adds a reminderDelay pause before
 * the first speech.
 */
package j6;

import android.content.Context;
import android.text.TextUtils;

import com.evtavo.counter.receiver.CounterReminderReceiver;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity;

import java.util.ArrayList;

import a6.CounterItem;
import tts.TtsManager;

/**
 * Speaks a counter's reminder: the time (when announced), its name and value, and the next
 * reminder when the counter says so; repeated reminderSpeakRepeatCount more times. Nothing is
 * spoken unless the reminder was really handled, the counter speaks its reminders, and
 * do-not-disturb is off. Counters of one group are spaced by reminderDelay.
 */
public class ReminderDelayTask implements Runnable {
    public final CounterReminderReceiver receiver;
    public final boolean handleNoti;
    public final CounterItem counter;
    public final Context context;
    public final ArrayList<CounterItem> nextCounters;
    public final int count;
    public final String timeText;
    public final String nameText;
    public final String valueText;

    public ReminderDelayTask(CounterReminderReceiver receiver, boolean handleNoti, CounterItem counter, Context context, ArrayList<CounterItem> nextCounters, int count, String timeText, String nameText, String valueText) {
        this.receiver = receiver;
        this.handleNoti = handleNoti;
        this.counter = counter;
        this.context = context;
        this.nextCounters = nextCounters;
        this.count = count;
        this.timeText = timeText;
        this.nameText = nameText;
        this.valueText = valueText;
    }

    @Override
    public void run() {
        // The gates are checked at run time, not when the task is built, so a do-not-disturb
        // period that began in the meantime still silences it.
        if (!handleNoti || !counter.speakReminder || DoNotDisturbSettingsActivity.DndSettingsFragment.isDndActiveNow(context)) {
            return;
        }
        // Only nameText is trimmed, and timeText is joined without a space. For example, "It's 9.
        // ", " Water " and "3" give "It's 9. Water 3".
        String text = timeText + nameText.trim() + " " + valueText;
        String next = receiver.lastMessage;
        // The next reminder is appended only when lastMessage is non-empty and is not the NONE
        // marker.
        if (counter.speakNextReminder && !TextUtils.isEmpty(next) && !"NONE".equals(next)) {
            text = text + ". " + context.getString(R.string.next_reminder) + " " + next;
        }
        TtsManager tts = TtsManager.getInstance(context);
        if (count > 1) {
            tts.pause(counter.reminderDelay);
        }
        // The loop runs reminderSpeakRepeatCount + 1 times. For example, a repeat count of 2
        // speaks three times, with two reminderSpeakRepeatCountDelay pauses between the speeches
        // and none before the first.
        for (int i = 0; i <= counter.reminderSpeakRepeatCount; i++) {
            if (i > 0) {
                tts.pause(counter.reminderSpeakRepeatCountDelay);
            }
            tts.speak(text, counter.reminderSpeakRate, counter.reminderSpeakPitch, counter.reminderSpeakingLanguage);
        }
    }
}
