/*
 * Lets the user set the speaking speed with a seek bar from 0 to 40, stored as a persisted int
 * with 10 as the default. It is shown as a multiplier of one tenth of that value. Binding reloads
 * the speed from storage and then fills the seek bar, attaching a SpeedSeekBarListener.
 * updateSummary logs the new speed and refreshes the summary on the main thread. The summary text
 * is always built from the persisted value.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evtavo.hourlyreminder.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import listener.SpeedSeekBarListener;

import util.AppUtils;
import util.PrefUtils;

/**
 * 내용말하기 속도
 */
public class AlarmSpeakingSpeedPreference extends Preference {

    public final int maxSpeed = 40;
    public int speed = 10;
    public DiscreteSeekBar seekBar = null;
    public Context context = null;

    public AlarmSpeakingSpeedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutResource(R.layout.z_seekbar_alarm_preference);

        speed = getPersistedInt(10);
    }

    public final void bindSeekBar(View view) {
        ImageView imageView = view.findViewById(R.id.title_image);
        imageView.setImageResource(R.drawable.ic_directions_run_black_24dp);

        seekBar = view.findViewById(R.id.seekbar_compat);

        seekBar.setMax(maxSpeed);
        seekBar.setProgress(speed);
        // The listener is given this preference, so seek bar changes can reach updateSummary.
        seekBar.setOnProgressChangeListener(new SpeedSeekBarListener(AlarmSpeakingSpeedPreference.this));

        TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
        titleTextView.setTextSize(16f);
        boolean isKor = context != null && context.getResources()
                .getConfiguration().locale
                .getLanguage().contains("en_");
        titleTextView.setText(isKor ?
                context.getString(R.string.speak) + " " + context.getString(R.string.settings_speed) : context.getString(R.string.settings_speed));

        Context context = getContext();
        // In dark theme the title is lightened and the image drawable is tinted.
        if(AppUtils.isDarkTheme(context)) {
            titleTextView.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            PrefUtils.tintDrawable(imageView.getDrawable(), context);
        }
    }


    @Override
    public final CharSequence getSummary() {

        StringBuilder summary = new StringBuilder();
        int speed2 = getPersistedInt(speed);

        // For example, a stored 10 gives "1.0x ", 15 gives "1.5x " and 40 gives "4.0x ".
        summary.append((float) (0.1 * speed2)).append("x ");
        return summary.append(context.getString(R.string.settings_speed_summary_adjust)).toString();
    }

    public final void updateSummary(DiscreteSeekBar seekBar) {

        // The seek bar's progress is used when a seek bar is given; otherwise the speed field is
        // used.
        int speed = seekBar != null ? seekBar.getProgress() : this.speed;

        int t = 0;
        t = 100* speed/maxSpeed;
        context.getString(R.string.settings_speed_summary_adjust);
        String ff = (float) (0.1 * speed) + "x";

        PrefUtils.logEvent(context, "[알람 스피드]", "스피드", ff);

        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // The summary is set on the main looper so that callers on any thread can use this method.
        // The text comes from getSummary, which reads the persisted value, not the progress read
        // above.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setSummary(getSummary());
            }
        });
    }

    @Override
    public final void onBindViewHolder(final PreferenceViewHolder holder) {



        super.onBindViewHolder(holder);

        super.onBindViewHolder(holder);

        // Reloading the speed before binding makes the seek bar start from the stored value.
        speed = getPersistedInt(speed);

        View view = holder.itemView;
        if(null != view && view instanceof ViewGroup) {

            try {
                ViewGroup viewGroup = (ViewGroup)view;
                bindSeekBar(viewGroup);
            } catch (Exception e) {
                String message = "onBindViewHolder " + e.getMessage();
                AppUtils.showMessage(getContext(), message);
            }
        }
    }
}
