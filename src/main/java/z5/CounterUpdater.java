/*
 * Applies reminder and value changes to a counter in place and reports whether any of when,
 * mounted or value changed. The original values are taken first. Then enable, disable, reset and
 * advance are applied in that order. Advancing asks ReminderUtils.nextReminderTime for the next
 * time and copies it into the separate date fields. Saving happens only if the caller asks for it
 * and something changed.
 */
package z5;

import android.content.Context;

import com.evtavo.counter.counter.CounterViewModel;

import java.util.Calendar;

import a6.CounterItem;
import b6.CounterRepository;

/**
 * Brings a counter up to date: switches its reminder on or off, resets its value, moves its
 * reminder to the next time after now (a reminder with no next time is switched off), and with
 * save stores a changed counter through the view model or the repository.
 */
public class CounterUpdater {

    /**
     * Returns whether the counter changed.
     */
    public static boolean updateCounter(CounterItem item, boolean resetValue, boolean advance, boolean enable, boolean disable, boolean save, CounterRepository repository, CounterViewModel viewModel, Context context) {
        // One timestamp is used for both the reset time and the search for the next reminder.
        long now = System.currentTimeMillis();
        long oldWhen = item.when;
        boolean oldMounted = item.mounted;
        double oldValue = item.value;

        // Disable is applied after enable, so when both are true the reminder ends up off.
        if (enable) {
            item.mounted = true;
        }
        if (disable) {
            item.mounted = false;
        }
        if (resetValue) {
            // Only value counts toward changed. A reset of a counter already at initValue still
            // updates valueChangedTime, but it reports no change and is not saved.
            item.value = item.initValue;
            item.valueChangedTime = now;
        }
        // Advancing checks mounted after the switches above, so a reminder just enabled gets its
        // next time, while a disabled one keeps its old when.
        if (advance && item.mounted) {
            item.when = ReminderUtils.nextReminderTime(item, now);
            // A result of 0 means there is no future time, as with a single date already past, so
            // the reminder is switched off and its date fields keep their old values.
            if (item.when == 0) {
                item.mounted = false;
            } else {
                // The fields are filled from the local calendar. reminderMonth follows
                // Calendar.MONTH, where January is 0.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(item.when);
                item.reminderYear = c.get(Calendar.YEAR);
                item.reminderMonth = c.get(Calendar.MONTH);
                item.reminderDay = c.get(Calendar.DAY_OF_MONTH);
                item.reminderHours = c.get(Calendar.HOUR_OF_DAY);
                item.reminderMinutes = c.get(Calendar.MINUTE);
                item.reminderSeconds = c.get(Calendar.SECOND);
            }
        }

        // A double compared with !=. Example: disable on a mounted counter makes oldMounted true
        // differ from false, so the result is true.
        boolean changed = oldWhen != item.when || oldMounted != item.mounted || oldValue != item.value;
        if (save && changed) {
            // A view model, when given, takes the save instead of the repository, with its sync
            // flag false. With neither one, nothing is stored, but changed is still returned.
            if (viewModel != null) {
                viewModel.updateItem(item, false);
            } else if (repository != null) {
                repository.update(item);
            }
        }
        return changed;
    }
}
