/*
 * Shows a discrete seek bar from 0 to 40 and renders its value as a multiplier of progress × 0.1.
 * The saved integer is read with getPersistedInt in the constructor and again on every bind, so
 * the bar opens at the stored step. A PitchSeekBarListener wrapping this preference is attached to
 * the bar. updateSummary builds the text from the bar's live progress, while getSummary builds the
 * same text from storage. After binding, dark theme greys the title and tints both icons.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;

import androidx.preference.PreferenceViewHolder;

import listener.PitchSeekBarListener;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import util.AppUtils;
import util.PrefUtils;

public class AlarmSpeakingSynthesisPreference extends Preference {

    /**
     * Upper bound of the bar; at 0.1 per step, 40 means 4.0x.
     */
    public final int maxProgress = 40;
    /**
     * Fallback when nothing is persisted yet; getSummary turns 10 into "1.0x " plus the adjust
     * string.
     */
    public int progress = 10;

    public DiscreteSeekBar seekBar = null;
    public Context context = null;

    public AlarmSpeakingSynthesisPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int theResource = R.layout.z_seekbar_alarm_preference;
        setLayoutResource(theResource);

        progress = getPersistedInt(progress);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        super.onBindViewHolder(holder);

        // Re-read on every bind so a value saved after construction is what the bar shows.
        progress = getPersistedInt(progress);
        View view = holder.itemView;
        if ((view != null) && (view instanceof ViewGroup)) {
            // Any exception thrown inside bindLayout, such as a view id missing from the layout,
            // is logged, and the row keeps only the parent's binding.
            try {
                ViewGroup layoutContainer = (ViewGroup) view;
                bindLayout(layoutContainer);
            } catch (Exception e) {
                String errorHeader = "onBindViewHolder " + e.getMessage();
                AppUtils.logError(getContext(), errorHeader);

            }
        }
    }

    public final void bindLayout(View layoutView) {
        ImageView iconView = layoutView.findViewById(R.id.title_image);
        iconView.setImageResource(R.drawable.ic_colorize_black_24dp);
        seekBar = layoutView.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxProgress);
        seekBar.setProgress(progress);
        seekBar.setOnProgressChangeListener(new PitchSeekBarListener(this));

        TextView titleText = layoutView.findViewById(android.R.id.title);
        titleText.setTextSize(16);

        Context context = getContext();
        if(AppUtils.isDarkTheme(context)) {
            titleText.setTextColor(AppUtils.getColor(context, R.color.material_grey_50));
            PrefUtils.tintDrawable(iconView.getDrawable(), context);
            PrefUtils.tintDrawable(getIcon(), context);
        }
    }

    public final void updateSummary(DiscreteSeekBar seekBar) {
        // Prefers the bar's current value and uses the field only when no bar is passed.
        int progress = (seekBar != null) ? seekBar.getProgress() : this.progress;
        String summary = "";
        int percent = (progress * 100 / maxProgress);
        // a progress of 10 stands for a rate of 1.0x
        summary = "" + (float) (progress * 0.1) + "x ";
        summary = new StringBuilder(summary).append(this.context.getString(R.string.settings_pitch_summary_adjust)).toString();

        // The event is logged with the same rate text before the summary is replaced.
        PrefUtils.logEvent(this.context, "[알람 합성]", "합성", "" + (float) (progress * 0.1) + "x");

        setSummary(summary);
    }

    @Override
    public CharSequence getSummary() {
        int progress = this.progress;
        // Reads storage rather than the bar, so the value shown here can lag a drag until it is
        // persisted.
        progress = getPersistedInt(progress);
        String summary = "";
        int percent = (progress * 100 / maxProgress);
        summary = "" + (float) (progress * 0.1) + "x ";
        summary = new StringBuilder(summary).append(this.context.getString(R.string.settings_pitch_summary_adjust)).toString();

        return summary;
    }
}
