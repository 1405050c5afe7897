/*
 * A preference row for the timer bell ringtone whose icon follows the dark or light theme; t()
 * opens the timer ringtone picker, and m() reads the ringtone title from the shared SoundSettings
 * instance. x() saves no state of its own and hands back the empty saved state.
 */
package com.evtavo.hourlyreminder.preference.timer;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.deskclock.data.SoundSettings;
import com.evtavo.hourlyreminder.deskclock.ringtone.RingtonePickerActivity;

import util.AppUtils;

public class TimerBellPreference extends Preference {

    public final Context context;

    public TimerBellPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (AppUtils.isDarkTheme(context))
            J(R.drawable.ic_notifications_active_white_24dp);
        else
            J(R.drawable.ic_notifications_active_black_24dp);
    }

    @Override
    public final void t() {
        context.startActivity(RingtonePickerActivity.createTimerRingtonePickerIntent(context));
    }

    @Override
    public final CharSequence m() {
        // Nothing is cached here, so each call asks SoundSettings again.
        return  SoundSettings.instance.getTimerRingtoneTitle();
    }

    @Override
    public final Parcelable x() {
        // nothing to save; mark the base call as done
        a0 = true;
        return AbsSavedState.EMPTY_STATE;
    }
}
