/*
 * Holds the state of the counter detail screen and turns its button actions into counter changes
 * and one-shot events. loadCounter fetches a counter through the repository, publishes it and
 * starts its reminder timer. addCount, subtractCount and resetCount all go through step, which
 * changes the value, stores it, writes a History row and then plays feedback. The screen's
 * Detail*Observer classes listen to the Event LiveData fields and do the activity-side work, such
 * as toasts, navigation, setting the result and finishing. Every setValue call here needs the main
 * thread, so repository callbacks must arrive on it.
 */
package y5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evtavo.counter.data.History;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import a6.CounterItem;
import b6.CounterDataSource;
import b6.CounterRepository;
import fc.Injection;
import l6.ReminderTimer;
import m6.NumberFormatter;
import t5.Event;
import tts.TtsManager;
import z5.AppState;

/**
 * The counter detail screen's state: the counter shown, counting with its sound, vibration and
 * speech, and the screen's one-shot events.
 */
public class CounterDetailViewModel extends AndroidViewModel {
    /**
     * Obtained once in the constructor from Injection and shared by every load, count, delete and
     * history write.
     */
    public final CounterRepository repository;

    /**
     * The counter most recently loaded or counted, holding the same object that step changed in
     * place.
     */
    public final MutableLiveData<CounterItem> currentCounter = new MutableLiveData<>();
    /** true while the counter loads. */
    public final MutableLiveData<Boolean> detailState = new MutableLiveData<>(false);
    /** The counter after it was loaded or changed. */
    public final MutableLiveData<CounterItem> counterChanged = new MutableLiveData<>();
    /** The counter was loaded again. */
    public final MutableLiveData<Event<CounterItem>> refreshEvent = new MutableLiveData<>();
    /** An error text to show. */
    public final MutableLiveData<Event<String>> errorEvent = new MutableLiveData<>();
    /** The counter was saved (its name). */
    public final MutableLiveData<Event<String>> saveEvent = new MutableLiveData<>();
    /** The counter was deleted (its id). */
    public final MutableLiveData<Event<Integer>> deleteEvent = new MutableLiveData<>();
    /** The counter was counted up or down. */
    public final MutableLiveData<Event<CounterItem>> countEvent = new MutableLiveData<>();
    /** A text for the log of the detail screen: "count", "reset", "delete". */
    public final MutableLiveData<Event<String>> detailEvent = new MutableLiveData<>();
    /** Open the edit screen of this counter id. */
    public final MutableLiveData<Event<Integer>> navigationEvent = new MutableLiveData<>();
    /** Close the screen. */
    public final MutableLiveData<Event<Boolean>> dismissEvent = new MutableLiveData<>();

    public CounterDetailViewModel(Application application) {
        super(application);
        // The cast assumes the application object is an AppApplication; any other Application
        // throws ClassCastException here.
        repository = Injection.provideCounterRepository((AppApplication) application);
    }

    /**
     * detailState is true until one of the two callbacks clears it, which hides the content while
     * the counter loads.
     */
    public void loadCounter(int counterId) {
        detailState.setValue(true);
        repository.getCounter(counterId, new CounterDataSource.GetCallback() {
            @Override
            public void onCounterLoaded(CounterItem counter) {
                // Read before the counter is replaced, so the first load reports false and any
                // later load, such as after an edit, reports true and also fires refreshEvent.
                boolean reloaded = currentCounter.getValue() != null;
                currentCounter.setValue(counter);
                // The process-wide AppState is replaced on every load, so it always names the
                // counter shown last.
                AppState.instance = new AppState(counter, repository);
                counterChanged.setValue(counter);
                detailState.setValue(false);
                if (reloaded) {
                    refreshEvent.setValue(new Event<>(counter));
                }
                // Runs on every load, reloads included, after the LiveData fields are updated.
                ReminderTimer.start(CounterDetailViewModel.this, counter);
            }

            @Override
            public void onDataNotAvailable() {
                // When the counter cannot be loaded, the screen clears its loading state, posts an
                // error text and then asks to be closed, in that order.
                detailState.setValue(false);
                errorEvent.setValue(new Event<>(getApplication().getString(R.string.error_try_again)));
                dismissEvent.setValue(new Event<>(true));
            }
        });
    }

    /**
     * Counts the counter up by its step; fromSensor: counted by the proximity sensor.
     */
    public void addCount(CounterItem counter, boolean fromSensor) {
        step(counter, counter.incrementValue, fromSensor);
    }

    /**
     * The delta passed to step is negative. If decrementValue is 0, step gets delta 0 and treats
     * it as a count up.
     */
    public void subtractCount(CounterItem counter) {
        step(counter, -counter.decrementValue, false);
    }

    public void resetCount(CounterItem counter) {
        // Resetting steps by the difference back to initValue, so it gets history and feedback
        // like any other count. Example: initValue 0 and value 7 give delta -7, a count down. A
        // counter already at initValue gets delta 0, a count up.
        step(counter, counter.initValue - counter.value, false);
        detailEvent.setValue(new Event<>("reset"));
    }

    public void deleteCounter(CounterItem counter) {
        // The delete is only requested. The events that follow fire right away, without waiting
        // for the repository to finish.
        repository.deleteCounter(counter.id);
        detailEvent.setValue(new Event<>("delete"));
        deleteEvent.setValue(new Event<>(counter.id));
        dismissEvent.setValue(new Event<>(true));
    }

    public void editCounter(CounterItem counter) {
        navigationEvent.setValue(new Event<>(counter.id));
    }

    /**
     * After the edit screen: a saved counter's name goes back to the list as this screen's result;
     * counterId, when not -1, is loaded.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, String name, int counterId) {
        // A cancelled edit changes nothing here: no result is set and nothing is reloaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The name goes back as this screen's own result under COUNTER_NAME, for the screen that
        // opened the detail.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("COUNTER_NAME", name));
        saveEvent.setValue(new Event<>(name));
        if (counterId != -1) {
            loadCounter(counterId);
        }
    }

    /**
     * A null counter is ignored, so no storage, history or feedback happens.
     */
    private void step(CounterItem counter, double delta, boolean fromSensor) {
        if (counter == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Zero counts as up, so the increment time and the increment sound and message are used.
        boolean up = delta >= 0;
        // The goal state is taken before and after the change, so feedback fires the goal message
        // only when the goal is crossed. Example: goal 10 and value 9 plus 1 goes from false to
        // true. The next count, to 11, starts at true and stays silent. Counting down from 11 to
        // 10 also stays silent.
        boolean goalBefore = counter.goalValueOn && counter.value >= counter.goalValue;
        counter.value += delta;
        counter.valueChangedTime = now;
        if (up) {
            counter.incrementTime = now;
        } else {
            counter.decrementTime = now;
        }
        boolean goalReached = counter.goalValueOn && counter.value >= counter.goalValue;
        // The counter is stored before the history row is written, and both happen before the
        // LiveData fields are updated.
        repository.update(counter);

        History history = new History();
        history.entryId = UUID.randomUUID().toString();
        history.counterId = counter.id;
        history.dateCreated = now;
        history.logTitle = counter.name;
        // The history event text is the new value, formatted the way the screen shows it.
        history.event = NumberFormatter.format(getApplication(), counter.value);
        // Groups entries by the local calendar day of the count. The US locale keeps the digits
        // ASCII in any system language.
        history.dayGroup = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        // Marks the entry completed whenever the value is at or above an enabled goal, not only at
        // the first crossing.
        history.completed = goalReached;
        repository.addHistory(history);

        currentCounter.setValue(counter);
        countEvent.setValue(new Event<>(counter));
        feedback(counter, up, fromSensor, goalReached && !goalBefore);
    }

    /**
     * The counter's sound, vibration and speech for one count.
     */
    private void feedback(CounterItem counter, boolean up, boolean fromSensor, boolean goalJustReached) {
        // Vibration, sound and speech are independent. Each depends only on its own switch on the
        // counter.
        Context context = getApplication();
        if (counter.vibrationOn) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // A fixed 50 ms pulse.
                vibrator.vibrate(50);
            }
        }
        // The ringtone follows the direction of the count. A null or empty URI string plays
        // nothing.
        String sound = up ? counter.ringtoneIncrement : counter.ringtoneDecrement;
        if (counter.soundOn && !TextUtils.isEmpty(sound)) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(sound));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (!counter.speakingOn) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // The title is spoken when title speaking is on, or when the count came from the proximity
        // sensor with proximitySensorSpeakTitleOn set.
        if (counter.speakingOnTitle || (fromSensor && counter.proximitySensorSpeakTitleOn)) {
            text.append(counter.name).append(". ");
        }
        if (counter.speakingOnValue) {
            text.append(NumberFormatter.format(context, counter.value)).append(". ");
        }
        String message = up ? counter.incrementMessage : counter.decrementMessage;
        // Only the message for this direction is used, and only if its own switch is on.
        if ((up ? counter.speakingOnIncrementMessage : counter.speakingOnDecrementMessage) && !TextUtils.isEmpty(message)) {
            text.append(message).append(". ");
        }
        // Appended last, with no ". " after it. The trim below removes the trailing space the
        // other parts leave.
        if (goalJustReached && counter.goalValueSpeakMessageOn && !TextUtils.isEmpty(counter.goalValueSpeakMessage)) {
            text.append(counter.goalValueSpeakMessage);
        }
        TtsManager.getInstance(context).speak(text.toString().trim(), counter.ttsSpeed, counter.ttsSynthesis, counter.ttsLanguage);
    }
}
