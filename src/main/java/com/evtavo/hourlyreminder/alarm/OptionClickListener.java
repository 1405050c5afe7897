/*
 * Click handler whose behaviour is fixed by the option code passed at construction. Codes 2 and 3
 * turn on speaking in vibrate mode: they store the flag through two PrefUtils calls, update the
 * on-time screen if it exists, and show a toast. Codes 0 and 1 ask that screen to change its
 * silent-speak button. Code 5 shows the use-time dialog when ready. Each of these branches logs an
 * event; any other code does nothing.
 */
package com.evtavo.hourlyreminder.alarm;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

public final class OptionClickListener implements View.OnClickListener {

    public final int option;
    public final Context context;

    public OptionClickListener(int option, Context context) {
        this.option = option;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        if (option == 3 || option == 2) {
            Context context = this.context;
            PrefUtils.putBoolean(context, "key_setting_vib_mode_speak", true);
            PrefUtils.setBoolean(context, "key_setting_vib_mode_speak", true);
            // OnTimeFragment.instance is null-checked, and the flag is stored and the toast shown
            // even when it is null.
            OnTimeFragment onTimeFragment = OnTimeFragment.instance;
            if (onTimeFragment != null) {
                onTimeFragment.setVibSpeakButton(context, true, true);
            }
            PrefUtils.showToast(0, 100L, context, context.getString(R.string.changed_speak_even_in_vib));
            PrefUtils.logEvent(context, "[SNACK BAR]","ON_TIME EVEN SILENT SPEAK", "go snack");
        } else if(option == 1 || option == 0){
            OnTimeFragment onTimeFragment = OnTimeFragment.instance;
            if (onTimeFragment != null) {
                onTimeFragment.setSilentSpeakButton2(this.context, true, false, false);
            }
            PrefUtils.logEvent(context, "[SNACK BAR]", "ON_TIME EVEN VIB SPEAK", "go snack");
        } else if (option == 5) {
            // Uses the instance that getInstance returns for this context and false, then shows
            // its dialog through showDialogWhenReady.
            UseTimePreference.getInstance(context, false)
                .showDialogWhenReady(context);

            PrefUtils.logEvent(context, "[SNACK BAR]", "ON_TIME GO USE TIME DIALOG", "go use time");
        }
    }
}
