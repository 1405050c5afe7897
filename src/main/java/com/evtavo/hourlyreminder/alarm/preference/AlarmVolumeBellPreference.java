/*
 * Seek bar row for the alarm bell volume, stored as an integer step and shown as a percentage of
 * the alarm stream's maximum as reported by AudioManager. The constructor captures the alarm from
 * AlarmSettingsFragment.instance when one exists and loads the persisted step. Each bind re-reads
 * the step and the maximum before the parent bind runs. bindLayout then configures the bar, its
 * VolumeBellSeekBarListener, the title and the theme icon. updateSummary schedules a summary
 * refresh on the main thread.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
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

import listener.VolumeBellSeekBarListener;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import settings.AlarmSettingsFragment;

import util.AppUtils;

public class AlarmVolumeBellPreference extends Preference {

    /**
     * Stays 15 until AudioManager reports the real maximum, and remains the previous value
     * whenever that lookup throws; getSummary divides by it.
     */
    public int maxVolume = 15;
    /**
     * Fallback step when nothing is persisted; with the default maximum, 6 × 100 / 15 shows as
     * 40%.
     */
    public int progress = 6;

    public DiscreteSeekBar seekBar = null;
    public Context context = null;

    public Alarm alarm;

    public AlarmVolumeBellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int theResource = R.layout.z_seekbar_alarm_preference;
        setLayoutResource(theResource);

        AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
        if ((fragment != null) && (fragment.getAlarm() != null)) {
            // Left null when the fragment does not exist yet or holds no alarm.
            alarm = AlarmSettingsFragment.instance.getAlarm();
        }

        Objects.toString(alarm);

        progress = getPersistedInt(progress);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        Context context = getContext();

        // Re-read on every bind, so a value saved since construction is used for both the bar and
        // the summary.
        progress = getPersistedInt(progress);
        // The max is re-read from AudioManager on every bind, before the parent bind shows the
        // summary. If that fails, the previous value (15 at first) is kept.
        try {
            AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            AppUtils.logError(context, "getMaxVolume ", e.getMessage());
        }
        // Runs after maxVolume is refreshed, so the summary it shows uses the current maximum.
        super.onBindViewHolder(holder);

        View view = holder.itemView;
        if ((view != null) && (view instanceof ViewGroup)) {
            try {
                ViewGroup layoutContainer = (ViewGroup) view;
                // Any exception thrown inside bindLayout is written to the log, and the row keeps
                // only the parent's binding.
                bindLayout(layoutContainer);
            } catch (Exception e) {
                Log.e(AppLogger.LOG_PREFIX, "onBindViewHolder " + e.getMessage());

            }
        }
    }

    public final void bindLayout(View layoutView) {
        ImageView iconView = layoutView.findViewById(R.id.title_image);
        iconView.setImageResource(R.drawable.ic_music_note_black_24dp);
        seekBar = layoutView.findViewById(R.id.seekbar_compat);
        // The bar's range is the stream maximum, so one bar step equals one system volume step.
        seekBar.setMax(maxVolume);
        seekBar.setProgress(progress);
        seekBar.setOnProgressChangeListener(new VolumeBellSeekBarListener(this));

        TextView titleText = layoutView.findViewById(android.R.id.title);
        titleText.setTextSize(16);

        // The layout's title is replaced on every bind with two strings joined by a space.
        String title = context.getString(R.string.alert) + " " + context.getString(R.string.volume);
        titleText.setText(title);

        // Dark theme swaps to the white icon and greys the title.
        if(AppUtils.isDarkTheme(getContext())) {
            titleText.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            iconView.setImageResource(R.drawable.ic_music_note_white_24dp);
        }
    }

    public final void updateSummary(DiscreteSeekBar seekBar) {
        int progress = (seekBar != null) ? seekBar.getProgress() : this.progress;
        int percent = (progress * 100 / maxVolume);

        String percentString = context.getString(R.string.settings_volume_summary_adjust);

        // Posting to the main looper lets this be called from any thread while setSummary still
        // runs on the UI thread, after the current message finishes.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // getSummary() reads the stored progress through k, not the seekBar argument.
                setSummary(getSummary());
            }
        });
    }

    @Override
    public CharSequence getSummary() {
        String summary = "";
        // Integer division truncates: a stored 7 with a maximum of 15 gives 700 / 15 = 46, shown
        // as "46% ".
        int percent = (getPersistedInt(progress) * 100 / maxVolume);
        summary = "" + percent + "% ";
        summary = new StringBuilder(summary).append(this.context.getString(R.string.settings_volume_summary_adjust)).toString();
        return summary;
    }

}
