/*
 * Seek bar row for the speaking volume, stored as an integer step and shown as a percentage of the
 * music stream's maximum. The constructor captures the alarm from AlarmSettingsFragment.instance
 * when available, but it does not load the persisted step. The progress field therefore holds 7
 * until the first bind reads storage. Each bind refreshes the step and the maximum before the
 * parent bind runs. bindLayout then sets the bar, attaches a VolumeSpeakingSeekBarListener and
 * applies the theme. getSummary always reads storage directly.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.tools.AppLogger;

import androidx.preference.PreferenceViewHolder;

import java.util.Objects;

import listener.VolumeSpeakingSeekBarListener;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import settings.AlarmSettingsFragment;

import util.AppUtils;

public class AlarmVolumeSpeakingPreference extends Preference {

    /**
     * Fallback maximum kept whenever the AudioManager lookup throws; it is also the divisor in
     * getSummary.
     */
    public int maxVolume = 15;
    /**
     * Used as the default for getPersistedInt, and it is also what the bar shows if storage holds
     * nothing.
     */
    public int progress = 7;

    public Context context = null;
    public DiscreteSeekBar seekBar = null;

    public Alarm alarm;

    public AlarmVolumeSpeakingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int theResource = R.layout.z_seekbar_alarm_preference;
        setLayoutResource(theResource);

        AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
        if ((fragment != null) && (fragment.getAlarm() != null)) {
            // Stays null when the fragment is absent or has no alarm yet.
            alarm = AlarmSettingsFragment.instance.getAlarm();
        }

        Objects.toString(alarm);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        Context context = getContext();

        // First point where the stored step replaces the field's default.
        progress = getPersistedInt(progress);
        try {
            AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            // Uses the music stream's maximum, which can differ from the alarm stream used for the
            // bell volume. It is read before the parent bind shows the summary.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            AppUtils.logError(context, "getMaxVolume ", e.getMessage());
        }

        super.onBindViewHolder(holder);

        super.onBindViewHolder(holder);

        View view = holder.itemView;
        if ((view != null) && (view instanceof ViewGroup)) {
            try {
                ViewGroup layoutContainer = (ViewGroup) view;
                // Any exception thrown inside bindLayout is only logged, leaving the row with the
                // parent's binding.
                bindLayout(layoutContainer);
            } catch (Exception e) {
                Log.e(AppLogger.LOG_PREFIX, "onBindViewHolder " + e.getMessage());
            }
        }

    }

    public final void bindLayout(View layoutView) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageView iconView = layoutView.findViewById(R.id.title_image);
        iconView.setImageResource(R.drawable.ic_record_voice_over_black_24dp);

        seekBar = layoutView.findViewById(R.id.seekbar_compat);

        seekBar.setProgress(progress);
        seekBar.setMax(maxVolume);
        seekBar.setOnProgressChangeListener(new VolumeSpeakingSeekBarListener(this));

        TextView titleText = layoutView.findViewById(android.R.id.title);
        titleText.setTextSize(16);

        Context context = getContext();
        // Dark theme greys the title and swaps in the white icon.
        if(AppUtils.isDarkTheme(context)) {
            titleText.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            iconView.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
        }
    }

    @Override
    public CharSequence getSummary() {
        String summary = "";
        // Integer division truncates: a stored 10 with a maximum of 15 gives 1000 / 15 = 66, shown
        // as "66% ".
        int percent = getPersistedInt(progress) * 100 / maxVolume;
        summary = "" + percent + "% ";
        summary = new StringBuilder(summary).append(this.context.getString(R.string.settings_volume_summary_adjust)).toString();
        return summary;
    }
}
