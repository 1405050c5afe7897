/*
 * A preference for the interval at which the timer speaks, held as milliseconds. m() reads the
 * value, using 10000 when Q() is false, and splits it into hours, minutes and seconds. It formats
 * that as HH:MM:SS into speaking_interval_summary, or returns not_use when the value is zero or
 * below. t() runs the same split to seed three number pickers in a themed dialog and passes those
 * pickers to IntervalDialogOkListener.
 */
package com.evtavo.hourlyreminder.preference.timer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.e;
import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import i4.f_2;

import listener.IntervalDialogCancelListener;
import listener.IntervalDialogOkListener;

import colors.ColorResolver;

import util.AppUtils;

public class TimerSpeakingIntervalPreference extends Preference {

    public final Context context;

    public TimerSpeakingIntervalPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final CharSequence m() {
        // 10000 ms is both the value used when Q() is false and the default handed to getLong.
        long mIntervalMillis = Q() ? b.d().getLong(l, 10000L) : 10000L;
        String result = context.getString(R.string.not_use);
        // A value of zero or below counts as off and is shown as the not_use text.
        if (mIntervalMillis > 0) {
            int hours = (int) TimeUnit.MILLISECONDS.toHours(mIntervalMillis);
            // Each step subtracts the whole units already taken, so the next conversion sees only
            // the remainder, and toSeconds truncates the leftover milliseconds. For example,
            // 3723500 ms gives 1 hour, the remaining 123500 ms gives 2 minutes, and the remaining
            // 3500 ms gives 3 seconds, shown as 01:02:03.
            long m_tmp = mIntervalMillis - TimeUnit.HOURS.toMillis(hours);
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(m_tmp);
            long s_tmp = m_tmp - TimeUnit.MINUTES.toMillis(minutes);
            int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(s_tmp);

            // The default of 10000 ms comes out as 00:00:10.
            String speaking_interval = String.format(Locale.getDefault(), "%02d", hours) + ":" + String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", seconds);
            result = context.getString(R.string.speaking_interval_summary, speaking_interval);
        }
        return result;
    }

    @Override
    public final void s(final f_2 preferenceViewHolder) {
        super.s(preferenceViewHolder);
    }

    @Override
    public final void t() {
        final e.a_2 builder = new e.a_2(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        final ViewGroup container = new FrameLayout(context);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, with the same padding on all
        // four sides.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = a.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        layoutParams.leftMargin = a.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        layoutParams.rightMargin = a.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        layoutParams.bottomMargin = a.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.number_picker_three, null);
        final NumberPicker hoursPicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker_hours);
        final NumberPicker minutesPicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker_minutes);
        final NumberPicker secondsPicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker_seconds);

        // Wrapping lets each wheel roll past its end, for example from 59 back to 0, and the
        // wheels do not carry into one another.
        hoursPicker.setWrapSelectorWheel(true);
        minutesPicker.setWrapSelectorWheel(true);
        secondsPicker.setWrapSelectorWheel(true);
        AppUtils.setNumberPickerTextColor(context, hoursPicker, ColorResolver.getColor(context, R.color.white));
        AppUtils.setNumberPickerTextColor(context, minutesPicker, ColorResolver.getColor(context, R.color.white));
        AppUtils.setNumberPickerTextColor(context, secondsPicker, ColorResolver.getColor(context, R.color.white));
        // These ranges cap a choice at 23:59:59, so the dialog cannot enter a longer interval.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        // This is the same split as in m(), so the pickers open on the value that m() reports.
        long mIntervalMillis = Q() ? b.d().getLong(l, 10000L) : 10000L;
        int hours = (int) TimeUnit.MILLISECONDS.toHours(mIntervalMillis);
        long m_tmp = mIntervalMillis - TimeUnit.HOURS.toMillis(hours);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(m_tmp);
        long s_tmp = m_tmp - TimeUnit.MINUTES.toMillis(minutes);
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(s_tmp);
        hoursPicker.setValue(hours);
        minutesPicker.setValue(minutes);
        secondsPicker.setValue(seconds);
        dialogView.setLayoutParams(layoutParams);
        container.addView(dialogView);
        builder.m(container);
        builder.l(R.string.speaking_interval);
        // The repeat drawable id is written straight into field c of builder.a, white by default
        // and replaced by black when the dark theme is off.
        AlertController.b_2 mAlert = builder.a;
        mAlert.c = R.drawable.ic_repeat_white_24dp;
        if (!AppUtils.isDarkTheme(context))
            mAlert.c = R.drawable.ic_repeat_black_24dp;

        // The OK listener receives the three pickers themselves, not the values set above.
        builder.g(android.R.string.ok, new IntervalDialogOkListener(this, hoursPicker, minutesPicker, secondsPicker));
        builder.c(android.R.string.cancel, new IntervalDialogCancelListener());
        builder.n();
    }

}
