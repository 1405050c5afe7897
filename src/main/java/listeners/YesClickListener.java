/*
 * Writes every option of the default-sentence dialog to preferences, then refreshes everything
 * that shows the sentence and closes the dialog. Front and back text are always stored, even when
 * both are empty, and speak_sentence is derived from them. All writes come first, so the summary,
 * the fragment and the notification read the new values.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * Yes in the default-sentence dialog stores it as the settings screen does: front and back text
 * (both empty turns the sentence off), the date options, AM/PM or 24-hour, speaking the time and
 * the lunar options. The row summary, the board and the notification follow.
 */
public final class YesClickListener implements View.OnClickListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public YesClickListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        DefaultTextPreference pref = preference;
        String front = pref.frontInput.getText().toString();
        String back = pref.backInput.getText().toString();
        ReminderUtils.savePreferenceString("front_message", front, context);
        ReminderUtils.savePreferenceString("back_message", back, context);
        // Only both texts empty turns the sentence off and shows the toast. For example, front
        // empty and back "x" gives speak_sentence true.
        if (front.equalsIgnoreCase("") && back.equalsIgnoreCase("")) {
            PrefUtils.showToast(0, 100L, context, context.getString(R.string.settings_do_not_speak_sentence_behavior));
            ReminderUtils.savePreferenceBool("speak_sentence", false, context);
        } else {
            ReminderUtils.savePreferenceBool("speak_sentence", true, context);
        }
        // The date options come from the same checkboxes TimeClickListener reads, so what was
        // previewed is what gets stored.
        ReminderUtils.savePreferenceBool("option_speak_year", pref.yearCheckBox.isChecked(), context);
        ReminderUtils.savePreferenceBool("option_speak_day", pref.dayCheckBox.isChecked(), context);
        ReminderUtils.savePreferenceBool("option_speak_days_week", pref.weekdayCheckBox.isChecked(), context);
        // AM/PM and 24-hour are stored as they stand; Hour24CheckedListener has already cleared
        // AM/PM whenever 24-hour was checked.
        ReminderUtils.setAmPm(context, pref.ampmCheckBox.isChecked());
        ReminderUtils.set24Clock(context, pref.hour24CheckBox.isChecked());
        ReminderUtils.setSpeakTime(context, pref.speakTimeSwitch.isChecked());
        PrefUtils.putBoolean(context, "option_speak_lunaday", pref.lunaDateCheckBox.isChecked());
        PrefUtils.putBoolean(context, "option_speak_lunayear", pref.lunaYearCheckBox.isChecked());
        PrefUtils.putBoolean(context, "option_speak_lunaganji", pref.ganjiCheckBox.isChecked());

        // loadSpeakText runs after the writes, so the row summary shows the new sentence.
        pref.setSummary(pref.loadSpeakText());
        OnTimeFragment fragment = OnTimeFragment.instance;
        // The fragment instance is null when that screen is not alive; then only the summary and
        // the notification update.
        if (fragment != null) {
            fragment.initEasyButtons(context);
            fragment.refreshHeaderTexts(context);
        }
        PrefUtils.updateNotification(100, context);
        PrefUtils.showToast(0, 10L, context, context.getString(R.string.sentence_applied));
        // dismiss, unlike the cancel used by NoClickListener, closes the dialog without firing a
        // cancel callback.
        if (pref.dialog != null) {
            pref.dialog.dismiss();
        }
    }
}
