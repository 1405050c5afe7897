/*
 * Loads counters from the repository, sorts them by the stored list mode and publishes them
 * through several LiveData fields; the other fields carry one-shot Event values for the list
 * screen. start and refresh lead to reload, whose callback runs show; show sorts in place, syncs
 * the auto-reset state and then publishes. Edits go through updateItem or resetAll, which write to
 * the repository and post their events. Every publish uses setValue, so these methods and the
 * repository callbacks must run on the main thread.
 */
package com.evtavo.counter.counter;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evtavo.counter.receiver.CounterReminderReceiver;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import a6.CounterItem;
import b6.CounterDataSource;
import b6.CounterRepository;
import fc.Injection;
import m6.NumberFormatter;
import m6.ReminderSync;
import t5.Event;
import util.PrefUtils;

/**
 * The counter list's state: the counters in the stored sort order, and the list screen's one-shot
 * events.
 */
public class CounterViewModel extends AndroidViewModel {
    public final CounterRepository repository;

    /** The counters as last loaded, sorted. */
    public final MutableLiveData<List<CounterItem>> counterItems = new MutableLiveData<>();
    /** The same list, set on every load, for the list adapter. */
    public final MutableLiveData<List<CounterItem>> refreshLiveData = new MutableLiveData<>();
    /** true while the counters load. */
    public final MutableLiveData<Boolean> stateLiveData = new MutableLiveData<>(false);
    /** Open a counter's detail: first the counter id, second where from (0 the list). */
    public final MutableLiveData<Event<CountersActivity.IdPair>> navigateEvent = new MutableLiveData<>();
    /** A counter was long-pressed (its id). */
    public final MutableLiveData<Event<Integer>> counterIdEvent = new MutableLiveData<>();
    /** A counter's reminder was changed (its id). */
    public final MutableLiveData<Event<Integer>> reminderLiveData = new MutableLiveData<>();

    /** The number of counters, after each load. */
    public final MutableLiveData<Event<Integer>> countData = new MutableLiveData<>();
    /** The number of counters reset. */
    public final MutableLiveData<Event<Integer>> resetData = new MutableLiveData<>();
    /** The sort mode (NumberFormatter.setInt) after it changed. */
    public final MutableLiveData<Event<Integer>> modeData = new MutableLiveData<>();
    /** A counter counted up or down from the list. */
    public final MutableLiveData<Event<CounterItem>> stepData = new MutableLiveData<>();
    /** A short text for a toast. */
    public final MutableLiveData<Event<String>> toastData = new MutableLiveData<>();
    /** The loaded counters. */
    public final MutableLiveData<Event<List<CounterItem>>> listData = new MutableLiveData<>();
    /** A counter was chosen: the same event as navigateEvent, which the list posts. */
    public final MutableLiveData<Event<CountersActivity.IdPair>> selectData = navigateEvent;
    /** A counter was deleted (its id). */
    public final MutableLiveData<Event<Integer>> removeData = new MutableLiveData<>();
    /** An error text. */
    public final MutableLiveData<Event<String>> errorData = new MutableLiveData<>();
    /** A text for a snackbar, such as the name of a counter just saved. */
    public final MutableLiveData<Event<String>> messageData = new MutableLiveData<>();
    /** A counter was stored. */
    public final MutableLiveData<Event<CounterItem>> updateData = new MutableLiveData<>();
    /** The counters changed elsewhere (a reminder rang, an auto reset). */
    public final MutableLiveData<Event<Integer>> changeData = new MutableLiveData<>();
    /** The list was asked to refresh. */
    public final MutableLiveData<Event<Boolean>> refreshData = new MutableLiveData<>();
    /** The list screen should close. */
    public final MutableLiveData<Event<Boolean>> finishData = new MutableLiveData<>();

    /**
     * Belongs to this ViewModel instance, so it survives a configuration change along with the
     * model, and the first start after such a change does not reload.
     */
    private boolean started = false;

    public CounterViewModel(Application application) {
        super(application);
        // The cast requires the app's Application to be AppApplication.
        repository = Injection.provideCounterRepository((AppApplication) application);
    }

    /**
     * Loads the counters the first time, and again when the list was marked changed.
     */
    public void start() {
        // Example: the first start always loads; a later start loads only if the list-changed
        // preference was set true since the last reload.
        if (!started || PrefUtils.getBoolean(getApplication(), NumberFormatter.KEY_LIST_CHANGED, false)) {
            started = true;
            reload();
        }
    }

    public void reload() {
        stateLiveData.setValue(true);
        // The flag is cleared before the load begins, so a change marked while loading sets it
        // again and triggers the next start.
        PrefUtils.setBoolean(getApplication(), NumberFormatter.KEY_LIST_CHANGED, false);
        repository.loadCounters(new CounterDataSource.LoadCallback() {
            @Override
            public void onCountersLoaded(List<CounterItem> counters) {
                show(counters);
            }

            @Override
            public void onDataNotAvailable() {
                // No data is shown as an empty list, so the loading state still ends and countData
                // reports 0.
                show(new ArrayList<CounterItem>());
            }
        });
    }

    /**
     * The counters changed in the store (a reminder advanced them): loads them again.
     */
    public void refresh() {
        // refreshData fires before the load starts, ahead of the values that show will post.
        refreshData.setValue(new Event<>(true));
        reload();
    }

    private void show(List<CounterItem> counters) {
        // Sorted in place, and the same list object is then published to every field below.
        sort(counters, NumberFormatter.getInt(getApplication(), NumberFormatter.KEY_LIST_SORT));
        boolean anyAutoReset = false;
        for (CounterItem counter : counters) {
            // True if any counter auto-resets; an empty list gives false.
            anyAutoReset |= counter.autoReset;
        }
        // Called before anything is published, with false when no counter auto-resets.
        ReminderSync.syncAutoReset(anyAutoReset, getApplication());
        // resetAll later reads counterItems, so it always acts on the last list shown.
        counterItems.setValue(counters);
        refreshLiveData.setValue(counters);
        // Loading ends before the event values are posted.
        stateLiveData.setValue(false);
        listData.setValue(new Event<>(counters));
        countData.setValue(new Event<>(counters.size()));
    }

    /**
     * 0 by creation, 1 by name A-Z, 2 by name Z-A, 3 by next reminder (counters without one last).
     */
    public static void sort(List<CounterItem> counters, final int mode) {
        Collections.sort(counters, new Comparator<CounterItem>() {
            @Override
            public int compare(CounterItem a, CounterItem b) {
                switch (mode) {
                    case 1:
                        return a.name.compareToIgnoreCase(b.name);
                    case 2:
                        return b.name.compareToIgnoreCase(a.name);
                    case 3:
                        // Counters not mounted sort as Long.MAX_VALUE, after every scheduled one.
                        // Example: A mounted at 500, B not mounted and C mounted at 200 give C, A,
                        // B. Two unmounted counters compare equal and keep their earlier order,
                        // because Collections.sort is stable.
                        long whenA = a.mounted ? a.when : Long.MAX_VALUE;
                        long whenB = b.mounted ? b.when : Long.MAX_VALUE;
                        return Long.compare(whenA, whenB);
                    default:
                        // Mode 0 and any unknown mode order by id; Integer.compare avoids the
                        // overflow that a subtraction could give.
                        return Integer.compare(a.id, b.id);
                }
            }
        });
    }

    /**
     * Stores the counter; with sync the next reminder alarm is set again from all counters.
     */
    public void updateItem(CounterItem item, boolean sync) {
        // updateData and then reminderLiveData are posted right after update is called, in that
        // order.
        repository.update(item);
        updateData.setValue(new Event<>(item));
        reminderLiveData.setValue(new Event<>(item.id));
        if (sync) {
            new CounterReminderReceiver().fireNextReminder2(getApplication(), true, (AppApplication) getApplication(), -1, false, false);
        }
    }

    /**
     * Every counter back to its initial value.
     */
    public void resetAll() {
        List<CounterItem> counters = counterItems.getValue();
        // Before the first load there is nothing to reset, and resetData is not posted.
        if (counters == null) {
            return;
        }
        for (CounterItem counter : counters) {
            // Each counter is changed in place on the list counterItems holds, and each gets its
            // own timestamp, so the times can differ by a few milliseconds across counters.
            counter.value = counter.initValue;
            counter.valueChangedTime = System.currentTimeMillis();
            repository.update(counter);
        }
        // Counts every counter, including those already at their initial value.
        resetData.setValue(new Event<>(counters.size()));
        reload();
    }

    /**
     * After the detail or edit screen: a saved counter's name is shown, and the list loads again.
     */
    public void handleActivityResult(int requestCode, int resultCode, String name) {
        // The message is posted only when the result is OK and a name came back; the list reloads
        // in every case, cancelled results included.
        if (resultCode == Activity.RESULT_OK && name != null && !name.isEmpty()) {
            messageData.setValue(new Event<>(getApplication().getString(R.string.counter_saved, name)));
        }
        reload();
    }
}
