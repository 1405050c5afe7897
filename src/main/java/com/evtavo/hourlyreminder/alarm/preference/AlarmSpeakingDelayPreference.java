/*
 * Lets the user set a delay from 0 to 10 with a seek bar, stored as the preference's persisted int
 * with 2 as the default. Binding first reloads the delay from storage and keeps the row view, then
 * bindSeekBar fills the seek bar and attaches a SeekBarChangeListener. The summary is always
 * formatted from the persisted value.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evtavo.hourlyreminder.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import listener.SeekBarChangeListener;

import util.AppUtils;

/**
 * 내용말하기 전 지연시간
 */
public class AlarmSpeakingDelayPreference extends Preference {

    public final int maxDelay = 10;
    public int delay = 2;
    public DiscreteSeekBar seekBar = null;
    /**
     * The row view from the latest bind. bindSeekBar reads it, so bindSeekBar must run only after
     * onBindViewHolder has set it.
     */
    public View view = null;
    public Context context = null;

    public AlarmSpeakingDelayPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutResource(R.layout.z_seekbar_alarm_preference);

        delay = getPersistedInt(2);
    }

    public final void bindSeekBar() {

        // The custom layout draws its own title image, so any icon set on the preference is
        // cleared.
        if(getIcon() != null) {
            setIcon(null);
        }

        seekBar = view.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxDelay);
        seekBar.setProgress(delay);
        seekBar.setOnProgressChangeListener(new SeekBarChangeListener(AlarmSpeakingDelayPreference.this));
        TextView summaryTextView = view.findViewById(android.R.id.summary);
        TextView titleTextView = view.findViewById(android.R.id.title);
        titleTextView.setTextSize(16f);
        ImageView imageView = view.findViewById(R.id.title_image);
        imageView.setImageResource(R.drawable.ic_forward_5_black_24dp);

        if(AppUtils.isDarkTheme(getContext())) {
            titleTextView.setTextColor(AppUtils.getColor(getContext(), R.color.material_grey_50));
            imageView.setImageResource(R.drawable.ic_forward_5_white_24dp);
        }
    }


    @Override
    public final CharSequence getSummary() {
        // The number comes from storage, with the delay field as the fallback. For example, a
        // persisted 3 is formatted into the summary string as 3.
        return context.getString(
                R.string.settings_speaking_delay_summary_adjust,
                getPersistedInt(delay));
    }


    @Override
    public final void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        view = holder.itemView;
        // Reloading the delay before binding makes the seek bar start from the stored value rather
        // than from a stale field.
        delay = getPersistedInt(delay);
        if(null != view && view instanceof ViewGroup) {

            try {
                bindSeekBar();
            } catch (Exception e) {
                String message = "onBindViewHolder " + e.getMessage();
                AppUtils.showMessage(getContext(), message);
            }
        }
    }
}
