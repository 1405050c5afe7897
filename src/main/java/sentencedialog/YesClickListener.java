/*
 * Commits the sentence dialog. It copies the front and back texts and six checkbox states onto the
 * preference's alarmData, and stores the speak-time switch as an app-wide setting through
 * PrefUtils rather than on the alarm. It then rebuilds the summary, shows a toast and closes the
 * dialog.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;
import com.evtavo.hourlyreminder.alarm.Alarm;

import util.PrefUtils;

/**
 * Yes: the texts and the ticked boxes become the alarm's; the row's summary is rebuilt, which
 * hands the change on so the alarm is stored.
 */
public final class YesClickListener implements View.OnClickListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public YesClickListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AlarmDefaultTextPreference pref = preference;
        // alarmData is the editor's own Alarm object, so these writes change the alarm the editor
        // holds without any copy.
        Alarm alarm = pref.alarmData;
        alarm.frontText = pref.frontInput.getText().toString();
        alarm.backText = pref.backInput.getText().toString();
        alarm.speakYear = pref.checkYear.isChecked();
        alarm.speakDate = pref.checkDay.isChecked();
        alarm.speakWeekday = pref.checkWeekday.isChecked();
        alarm.use24Hour = pref.check24h.isChecked();
        alarm.speakLunaDate = pref.checkLunaDate.isChecked();
        alarm.speakGanji = pref.checkGanji.isChecked();
        PrefUtils.setSpeakTimeEnabled(context, pref.speakTimeSwitch.isChecked());
        // updateSummary must run after the copies above, because it is what reports the change
        // onward for storage.
        pref.setSummary(pref.updateSummary());
        PrefUtils.showToast(0, 10L, context, context.getString(R.string.sentence_applied));
        if (pref.dialog != null) {
            // dismiss rather than cancel, so only the dismiss path runs, unlike the No button.
            pref.dialog.dismiss();
        }
    }
}
