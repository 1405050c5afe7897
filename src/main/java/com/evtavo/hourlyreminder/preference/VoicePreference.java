/*
 * A settings row that does one of two things, depending on its key. With
 * "key_settings_morning_call" it shows an add-alarm title and icon, and a click opens the alarm
 * clock screen through SettingsActivity. With any other key it holds a VoiceDialog: its
 * voiceBellName becomes the summary, and a click reloads the dialog's data and shows the voice
 * picker. Both click paths send an analytics event and a screen view. onCreateView inflates the
 * custom row once per instance and reuses it after that.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

public class VoicePreference extends Preference {
    public static String logTag = "[VoicePreference] ";

    /**
     * The context passed to the constructor; the dialogs and string lookups use it.
     */
    public Context context = null;
    public VoiceDialog voiceDialog = null;

    private static ViewGroup parentGroup = null;
    private ImageView iconView = null;

    /**
     * Static, so it holds the widget frame of the row inflated last by any instance.
     */
    public static RelativeLayout frameLayout = null;
    View inflatedView = null;
    Drawable background;


    public VoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        AppLogger.logInfo(logTag + "VoicePreference()");

        // getKey() is called on the result without a null check, so the preference needs a key in
        // its XML.
        if (getKey().equalsIgnoreCase("key_settings_morning_call")) {
            setIcon(R.drawable.ic_alarm_add_black_24dp);
            setTitle(context.getString(R.string.add_alarm) + "(Beta)");
        } else {
            this.voiceDialog = new VoiceDialog(context);
            String summary = this.voiceDialog.voiceBellName;
            AppLogger.logInfo(logTag + "VoicePreference() summary = " + summary);
            // Falls back to the generic voice summary when the dialog has no stored bell name.
            if (summary == null) {
                summary = context.getString(R.string.voice_summary);
            }
            setSummary(summary);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        AppLogger.logInfo(logTag + "VoicePreference() mVoiceDialog = " + voiceDialog);

        if (getKey().equalsIgnoreCase("key_settings_morning_call")) {
            ReminderUtils.getSettingsActivity().openAlarmClock();
            ReminderUtils.sendAnalyticsEvent(context, "[\uc54c\ub78c]",
                    "<\uc54c\ub78c \uc624\ud508>", "*****");
            ReminderUtils.sendScreenView("\uc54c\ub78c \uc624\ud508", context);
        } else {
            // An existing dialog is reused; initDataFromPref2 is called on it first, so its data
            // is reloaded before each showing.
            if (this.voiceDialog == null) {
                this.voiceDialog = new VoiceDialog(context);
            } else {
                this.voiceDialog.initDataFromPref2(context);
            }
            if (voiceDialog != null) {
                this.voiceDialog.showVoiceBellDialog2(context);
            }
            ReminderUtils.sendAnalyticsEvent(context, "[VOICE]",
                    "<\uc560\uae30 \ubaa9\uc18c\ub9ac \uc624\ud508>", "*****");
            ReminderUtils.sendScreenView("\uc560\uae30 \ubaa9\uc18c\ub9ac \uc624\ud508", context);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        parentGroup = parent;

        super.onCreateView(parent);

        // Inflate the custom layout and set the properties on its views.

        if (inflatedView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflatedView = layoutInflater.inflate(R.layout.z_preference, parent, false);
            iconView = (ImageView) inflatedView.findViewById(R.id.iv_pref_icon);

            if (getKey().equalsIgnoreCase("key_settings_morning_call")) {
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.ic_alarm_add_black_24dp);
                }

                setTitle(context.getString(R.string.independently) + " " + context.getString(R.string.add_alarm) + "(" + context.getString(R.string.beta) + ")");
                // The alarm row returns early, so it never sets up frameLayout, background or a
                // VoiceDialog here.
                return inflatedView;
            }


            AppLogger.logInfo(logTag + "onCreateView() ");

            if (iconView != null) {
                iconView.setImageResource(R.drawable.ic_child_care_black_24dp);
            }

            frameLayout = (RelativeLayout) inflatedView.findViewById(android.R.id.widget_frame);
            background = inflatedView.getBackground();
            // This is the same create-or-reload step as onClick, so the dialog's data is current
            // when the row is shown.
            if (this.voiceDialog == null) {
                this.voiceDialog = new VoiceDialog(context);
            } else {
                this.voiceDialog.initDataFromPref2(context);
            }
        }

        return inflatedView;
    }
}
