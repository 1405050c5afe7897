/*
 * Seeds the stored history, opens HistoryActivity and reads back the texts of the rows its list
 * lays out. The newest item is shown first. The screen adds its own marker row on opening, on
 * refresh and on sorting, so the expected strings mix those markers with the seeded texts. The
 * second test sends a counter-reminder broadcast and expects a row stamped with today's date.
 */
package com.evtavo.hourlyreminder.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.receiver.CounterReminderReceiver;
import com.evtavo.hourlyreminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The history screen lists, refreshes, sorts and deletes the stored history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A RecyclerView binds no rows until it is measured and laid out, so this forces a 480 by 2000
     * pixel pass, then joins each attached child's history_text in screen order.
     */
    private static String shown(HistoryActivity screen) {
        RecyclerView list = screen.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(((TextView) list.getChildAt(i).findViewById(R.id.history_text)).getText()).append(' ');
        }
        return texts.toString().trim();
    }

    @Test
    public void listsRefreshesSortsAndDeletes() {
        HistoryAdapter.saveHistory(context, new ArrayList<>(Arrays.asList(
                new HistoryItem("07:00", "beta"), new HistoryItem("08:00", "alpha"), new HistoryItem("09:00", "gamma"))));
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The stored order beta, alpha, gamma is shown reversed, with the opening marker on top as
        // the newest entry.
        assertEquals("[히스토리] : 진입 gamma alpha beta", shown(screen));

        ArrayList<HistoryItem> stored = HistoryAdapter.loadHistory(context);
        stored.add(new HistoryItem("10:00", "delta"));
        HistoryAdapter.saveHistory(context, stored);
        screen.findViewById(R.id.history_refresh).performClick();
        // delta was appended to the loaded list, which already held the opening marker; the
        // refresh marker comes last and is therefore shown first.
        assertEquals("[히스토리] : 리프레시 delta [히스토리] : 진입 gamma alpha beta", shown(screen));

        screen.findViewById(R.id.history_sort_by_alpa_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected order is descending by text. '[' (0x5B) sorts below 'a' (0x61), so every
        // marker falls under the words, and the markers order by their next character, highest
        // code point first.
        assertEquals("gamma delta beta alpha [히스토리] : 진입 [히스토리] : 정렬 [히스토리] : 리프레시", shown(screen));

        screen.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shown(screen));
        assertTrue(HistoryAdapter.loadHistory(context).isEmpty());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheCounterReminderWithItsTime() {
        // The next screen is expected to hold only its marker and the reminder, so this relies on
        // saving null leaving no earlier history.
        HistoryAdapter.saveHistory(context, null);
        context.sendBroadcast(new Intent(context, CounterReminderReceiver.class).setAction("com.evtavo.counter.alarm_counter_action")
                .putExtra("alarm_reminder_name", "Water").putExtra("alarm_reminder_memo", "daily")
                .putExtra("alarm_reminder_value", "3").putExtra("alarm_reminder_goal_value", "8"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals("[히스토리] : 진입 [미리 알림 R] Water, daily (3/8)", shown(screen));
        // Child 0 is the opening marker, so the reminder is child 1; only the date prefix is
        // compared because the exact time varies.
        View row = screen.recyclerView.getChildAt(1);
        assertTrue(((TextView) row.findViewById(R.id.history_time)).getText().toString()
                .startsWith(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString()));
    }
}
