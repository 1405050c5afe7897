/*
 * Click listener for the board's default-sentence icon. It flips the fragment's defaultTextEnabled
 * flag, stores it as speak_sentence, then refreshes the button and summary.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's default-sentence icon: while the app is on, turns speaking the default sentence
 * on or off.
 */
public final class DefaultTextClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public DefaultTextClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // While the app is off, nothing changes: the flag, the preference and the button all stay
        // as they are.
        if (!PrefUtils.isAppOn(context)) {
            return;
        }
        // The new state comes from the fragment's field, so the field and the stored value must
        // agree beforehand.
        fragment.defaultTextEnabled = !fragment.defaultTextEnabled;
        PrefUtils.setBoolean(context, "speak_sentence", fragment.defaultTextEnabled);
        fragment.setDefaultTextButton(context, fragment.defaultTextEnabled);
        fragment.updateSummaryText(context);
    }
}
