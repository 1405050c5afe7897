/*
 * Runnable that first inserts the default group and then, if no sentence exists yet, stores the
 * saved back text as a sentence in that group, all on the thread that runs it.
 */
package c6;

import com.evtavo.counter.data.source.local.CounterDatabase;
import com.evtavo.hourlyreminder.ui.AppApplication;

import util.PrefUtils;

/**
 * Seeds the sentence table with the sentence the hourly reminder speaks (its back text), in the
 * group 'default', when the table is still empty. source tells which migration queued it.
 */
public class SentenceInsertTask implements Runnable {
    public final int source;

    public SentenceInsertTask(int source) {
        this.source = source;
    }

    @Override
    public void run() {
        CounterDatabase database = CounterDatabase.instance;
        // The sentence's group must exist first (foreign key).
        new GroupInsertTask(source).run();
        String text = PrefUtils.getBackText(AppApplication.appContext);
        // The count check keeps repeated runs from adding a second seed, and an empty back text
        // seeds nothing, leaving the table empty.
        if (database.alarmDao().countSentences() == 0 && !text.isEmpty()) {
            database.alarmDao().insertSentence(text, GroupInsertTask.DEFAULT_GROUP, System.currentTimeMillis());
        }
    }
}
