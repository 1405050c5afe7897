/*
 * Click listener for the board's child-care icon. It flips the fragment's voiceEnabled flag,
 * writes the matching voice Uri, title and index to preferences, then refreshes the icon and
 * summary. It does nothing while the app is off.
 */
package ontime;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's child-care icon: while the app is on, turns the children's voice bell on (the
 * locale's first voice, as VoiceDialog picks it) or off (index -1), with the keys VoiceDialog
 * stores.
 */
public final class ChildCareClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public ChildCareClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        if (!PrefUtils.isAppOn(context)) {
            return;
        }
        // The new state is taken from the fragment's field, not read back from the preferences.
        fragment.voiceEnabled = !fragment.voiceEnabled;
        // For example, turning it on gives index 0 on a Korean setting and 2 otherwise; turning it
        // off gives -1.
        int index = fragment.voiceEnabled ? (PrefUtils.isKorean(context) ? 0 : 2) : -1;
        Uri uri = index > -1 ? ReminderUtils2.getBabyPreviewUri(context, index) : null;
        // When off, or when getBabyPreviewUri returns null, the Uri is stored as an empty string,
        // but the index is still written as chosen.
        PrefUtils.setString(context, "alert_for_hourly_voice_uri", uri != null ? uri.toString() : "");
        PrefUtils.setString(context, "alert_for_hourly_voice_title", index > -1 ? context.getString(R.string.voice_baby) : "");
        PrefUtils.putInt(context, index, "alert_for_hourly_voice_index_paid");
        // The icon and summary are refreshed only after all three preferences are written.
        fragment.setChildCareIcon(context, fragment.voiceEnabled);
        fragment.updateSummaryText(context);
    }
}
