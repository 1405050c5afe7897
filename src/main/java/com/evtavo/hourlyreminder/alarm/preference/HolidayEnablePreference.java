/*
 * Builds a switch preference with a theme-dependent icon that restyles its switch widget each time
 * its row is bound. onBindViewHolder passes the row's root view to tintSwitches. tintSwitches
 * searches child views depth-first and gives the first Switch it finds in a group a leading
 * overflow icon, a grey tint and left padding. Errors while styling are logged instead of thrown,
 * so the row still binds.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.preference.SwitchPreference;

import com.evtavo.hourlyreminder.R;

import colors.ColorResolver;

import androidx.preference.PreferenceViewHolder;

import util.AppUtils;

public class HolidayEnablePreference extends SwitchPreference {
    public HolidayEnablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (AppUtils.isDarkTheme(context)) {
            setIcon(R.drawable.ic_nature_people_white_24dp);
        } else {
            setIcon(R.drawable.ic_nature_people_black_24dp);
        }
    }

    // Styles the first Switch found in the view tree and stops there.
    public final void tintSwitches(ViewGroup parent) {
        // Depth-first: a nested group is searched completely before its later siblings. The return
        // ends only the current level, so the caller one level up goes on with its remaining
        // children.
        for (int i = 0, len = parent.getChildCount(); i < len; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof Switch) {
                ((Switch) view).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getContext().getResources().getDrawable(
                                R.drawable.ic_baseline_more_vert_24px
                        ), null, null, null
                );


                // setCompoundDrawableTintList needs API 23, so older devices tint the switch
                // background instead.
                if(Build.VERSION.SDK_INT>=23){
                    ((Switch) view).setCompoundDrawableTintList(
                            ColorResolver.getColorStateList(R.color.material_grey_300, getContext())
                    );

                }
                else{
                    ((Switch) view).setBackgroundTintList(
                            ColorResolver.getColorStateList(R.color.material_grey_300, getContext())
                    );
                }

                // Padding is in raw pixels, 10 on the left and zero elsewhere, and replaces any
                // padding the switch had.
                view.setPadding(10, 0, 0, 0);
                return;
            } else if (view instanceof ViewGroup) {
                tintSwitches((ViewGroup) view);
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // super binds first, so the switch widget exists and shows its state before it is
        // restyled.
        super.onBindViewHolder(holder);

        View foo = holder.itemView;

        if (foo != null) {
            foo.toString();
            if (foo instanceof ViewGroup) {
                try {
                    tintSwitches((ViewGroup)foo);
                }
                catch (Exception e) {
                    AppUtils.log(getContext(), "HolidayEnablePreference() onBindView " + e.getMessage());
                }
            }
        }
    }
}
