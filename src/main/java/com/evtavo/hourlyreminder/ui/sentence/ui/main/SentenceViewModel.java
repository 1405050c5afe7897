/*
 * Holds the typed sentence and a saved flag, and stores a sentence on the disk executor. The save
 * first creates the default group when the settings table counts none. It then inserts the
 * sentence with the current time and posts true to saved for main-thread observers.
 */
package com.evtavo.hourlyreminder.ui.sentence.ui.main;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evtavo.counter.data.source.local.CounterDatabase;
import com.evtavo.hourlyreminder.ui.AppApplication;

import c6.GroupInsertTask;
import executors.AppExecutors;

/**
 * The sentence screen's state: the sentence typed so far, and saving it to the sentences that
 * alarms and on-time reminders speak (group "default").
 */
public class SentenceViewModel extends AndroidViewModel {
    public final MutableLiveData<String> sentence = new MutableLiveData<>("");
    /** Set to true once a save is stored. */
    public final MutableLiveData<Boolean> saved = new MutableLiveData<>(false);

    public SentenceViewModel(Application application) {
        super(application);
    }

    public void save(final String text) {
        final AppExecutors executors = ((AppApplication) getApplication()).getExecutors();
        executors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                CounterDatabase database = CounterDatabase.getInstance(getApplication(), executors);
                // A count of 0 means the default group is missing; any positive count skips the
                // insert.
                if (database.settingsDao().countGroups(GroupInsertTask.DEFAULT_GROUP) == 0) {
                    new GroupInsertTask(0).run();
                }
                database.alarmDao().insertSentence(text, GroupInsertTask.DEFAULT_GROUP, System.currentTimeMillis());
                // postValue is needed because this runs on the disk thread; setValue throws off
                // the main thread.
                saved.postValue(true);
            }
        });
    }
}
