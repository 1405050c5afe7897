/*
 * A preference row with a discrete seek bar for the timer speaking volume, built like the bell
 * volume row but with speaking icons, title and listeners. The value on the 1 to 15 scale is
 * refreshed through k() in the constructor and again in s(). It is shown in the seek bar and
 * reported by m() as a percentage, and the dark theme turns the title and icons white.
 */
package com.evtavo.hourlyreminder.preference.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import i4.f_2;

import listener.SpeakingVolumeClickListener;
import listener.SpeakingVolumeProgressListener;

import util.AppUtils;

/**
 * A {@link Preference} that displays a seek bar for the timer speaking volume.
 */
public class TimerSpeakingVolumePreference extends Preference {

    public Context context = null;
    /**
     * Serves as both the seek bar maximum and the percentage divisor.
     */
    public final int maxVolume = 15;
    public int volume = 6;
    public DiscreteSeekBar seekBar = null;

    public TimerSpeakingVolumePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        V = R.layout.timer_volume_preference;

        // Starts from the fallback 6, which m() would report as 40%.
        volume = k(6);
        J(R.drawable.ic_record_voice_over_black_24dp);
        M(R.string.timer_speaking_volume);

        // Replaces the black icon set above only under the dark theme.
        if (AppUtils.isDarkTheme(a))
            J(R.drawable.ic_record_voice_over_white_24dp);
    }

    @Override
    public final CharSequence m() {
        // Truncating integer math: 1 gives 6, 8 gives 800 / 15 = 53, and 15 gives 100.
        int current = (k(volume) * 100) / maxVolume;
        return new StringBuilder().append(current).append("% ").append(context.getString(R.string.settings_volume_summary_adjust)).toString();
    }

    @Override
    public final void s(f_2 holder) {
        super.s(holder);

        volume = k(volume);

        final View view = holder.a;
        seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxVolume);
        // The bar stops at 1, which m() would show as 6%.
        seekBar.setMin(1);
        seekBar.setProgress(volume);
        // Both listeners receive this preference rather than the current seek bar value.
        seekBar.setOnClickListener(new SpeakingVolumeClickListener(this));
        seekBar.setOnProgressChangeListener(new SpeakingVolumeProgressListener(this));

        TextView title = (TextView) view.findViewById(android.R.id.title);
        ImageView titleImage = (ImageView) view.findViewById(R.id.title_image);
        ImageView iv_volume = (ImageView) view.findViewById(R.id.iv_volume);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.timer_speaking_volume);
        // Only the two image views are null-checked; the title view is assumed to exist in the
        // layout.
        if (titleImage != null)
            titleImage.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
        if (iv_volume != null)
            iv_volume.setImageResource(R.drawable.ic_volume_up_black_24dp);

        if (AppUtils.isDarkTheme(context)) {
            title.setTextColor(AppUtils.getColor(a, R.color.material_grey_50));
            if (titleImage != null) {
                // SRC_IN keeps each icon's shape and paints it white.
                titleImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            if (iv_volume != null) {
                iv_volume.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
        }

    }
}
