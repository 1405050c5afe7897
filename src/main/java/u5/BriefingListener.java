/*
 * Load callback that turns the loaded counter list into one string and hands it to the shared
 * TtsManager at normal rate and pitch, keeping the engine's language. Either way it then closes
 * the open BriefingDialogFragment.
 */
package u5;

import android.text.TextUtils;

import com.evtavo.counter.counter.CounterViewModel;

import java.util.List;

import a6.CounterItem;
import b6.CounterDataSource;
import m6.NumberFormatter;
import tts.TtsManager;
import v5.BriefingDialogFragment;

/**
 * Speaks the counters whose briefing is on, each with its value, then closes the briefing dialog.
 */
public class BriefingListener implements CounterDataSource.LoadCallback {
    public final CounterViewModel viewModel;

    public BriefingListener(CounterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCountersLoaded(List<CounterItem> counters) {
        StringBuilder text = new StringBuilder();
        for (CounterItem counter : counters) {
            text.append(counter.name).append(". ").append(NumberFormatter.format(viewModel.getApplication(), counter.value));
            if (!TextUtils.isEmpty(counter.unit)) {
                text.append(" ").append(counter.unit);
            }
            // Each counter ends in ". ": name Water with unit cups gives "Water. <value> cups. ".
            // trim drops the last space.
            text.append(". ");
        }
        TtsManager.getInstance(viewModel.getApplication()).speak(text.toString().trim(), 10, 10, null);
        // Reused to dismiss the dialog. An empty list yields an empty text, which speak ignores,
        // but the dialog still closes.
        onDataNotAvailable();
    }

    @Override
    public void onDataNotAvailable() {
        if (BriefingDialogFragment.instance != null) {
            BriefingDialogFragment.instance.dismissAllowingStateLoss();
        }
    }
}
