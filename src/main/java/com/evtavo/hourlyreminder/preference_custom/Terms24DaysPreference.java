/*
 * A switch preference whose title and summary open a configuration dialog, and whose summary text
 * is built from two stored flags. The preference key decides everything: the desk-clock key reads
 * the desk-clock flags and gets dialog id 1003, and any other key reads the ontime flags and gets
 * 1000. showDialog reads the flags, builds a Terms24DialogBuilder over the time array, and passes
 * this preference to the dismiss listener. onBindViewHolder puts an icon and tint on the switch in
 * the row and sends title and summary clicks to showDialog.
 */
package com.evtavo.hourlyreminder.preference_custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.SwitchPreference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;

import dialogs.CancelClickListener;
import dialogs.ConfirmClickListener;
import dialogs.DialogDismissListener;
import dialogs.DialogShowListener;
import dialogs.Terms24DialogBuilder;
import androidx.preference.PreferenceViewHolder;
import util.AppUtils;
import util.PrefUtils;

public class Terms24DaysPreference extends SwitchPreference {

    /**
     * Context passed to PrefUtils whenever the stored flags are read.
     */
    public final Context prefContext;
    /**
     * Replaced with a new builder on each showDialog call.
     */
    public Terms24DialogBuilder dialogBuilder;
    /**
     * Chosen by key in showDialog and passed to the builder.
     */
    public int dialogId = 1003;

    public Terms24DaysPreference(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        prefContext = context;
        // buildSummary calls getKey().equalsIgnoreCase, so the preference must have a key when it
        // is built.
        setSummary(buildSummary(prefContext));
    }

    /**
     * The with-comment flag defaults to false and the next-day flag to true when they have never
     * been stored.
     */
    public static void showDialog(final Terms24DaysPreference pref, Context context)
    {
        if ("key_desk_clock_settings_show_terms24days".equals(pref.getKey())) {
            pref.dialogId = 1003;
        } else {
            pref.dialogId = 1000;
        }

        boolean bWithComment = false, bNextDay = false;
        if ("key_desk_clock_settings_show_terms24days".equals(pref.getKey())) {
            bWithComment = PrefUtils.getBoolean(pref.prefContext, "key_desk_clock_settings_terms24_with_comment",false);
        }else {
            bWithComment = PrefUtils.getBoolean(pref.prefContext, "key_ontime_settings_terms24_with_comment",false);
        }
        if ("key_desk_clock_settings_show_terms24days".equals(pref.getKey())) {
            bNextDay = PrefUtils.getBoolean(pref.prefContext, "key_desk_clock_settings_terms24_next_day",true);
        }else {
            bNextDay = PrefUtils.getBoolean(pref.prefContext, "key_ontime_settings_terms24_next_day",true);
        }
        Terms24DialogBuilder params = (pref.dialogBuilder = new Terms24DialogBuilder(pref.dialogId, context,bWithComment,bNextDay));
        // Passes null for both the checked-state array and the item listener.
        params.setMultiChoiceItems(params.getContext().getResources().getTextArray(R.array.time), null, null);
        int iconId = AppUtils.isDarkTheme(context) ? R.drawable.ic_brightness_5_white_24dp : R.drawable.ic_brightness_5_black_24dp;
        pref.dialogBuilder.setIcon(iconId);
        pref.dialogBuilder.setTitle(R.string.show_days24);
        pref.dialogBuilder.setNegativeButton(android.R.string.no, new CancelClickListener());
        pref.dialogBuilder.setPositiveButton(android.R.string.yes, new ConfirmClickListener());
        Dialog dialog = pref.dialogBuilder.create();
        dialog.setOnShowListener(new DialogShowListener());
        dialog.setOnDismissListener(new DialogDismissListener(pref,context));
        // A freshly created dialog is not showing yet, so this always shows it.
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * A new click listener is made on each bind. Only the title and summary get it, not the whole
     * row.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View v = holder.itemView;
        if (v != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                public void onClick(View arg0) {
                    showDialog(Terms24DaysPreference.this,prefContext);
                }
            };

            // A failure while tinting is logged, and binding then carries on with the title and
            // summary.
            try {
                if (v instanceof ViewGroup) {
                    tintSwitches((ViewGroup) v);
                }
            } catch (Exception e) {
                String msg = "onBindView " + e.getMessage();
                AppUtils.log(getContext(), msg);
            }

            TextView titleTextView = (TextView) v.findViewById(android.R.id.title);
            LinearLayout widgetLayout  = (LinearLayout) v.findViewById(android.R.id.widget_frame);
            TextView summaryTextView = (TextView) v.findViewById(android.R.id.summary);
            if (titleTextView != null) {
                titleTextView.setText(getTitle());
                titleTextView.setOnClickListener(clickListener);
                // The touch listeners return false, so the click listener still receives the
                // click.
                titleTextView.setOnTouchListener(new TitleTouchListener());
            }
            if  (summaryTextView != null) {
                summaryTextView.setOnClickListener(clickListener);
                summaryTextView.setOnTouchListener(new SummaryTouchListener());
            }
        }
    }

    /**
     * Overloads rather than overrides the CharSequence setter: calls with a String argument, such
     * as the one in the constructor, end here and ignore that argument, so the summary is computed
     * again.
     */
    public void setSummary(String summary)
    {
        super.setSummary(buildSummary(prefContext));
    }

    /**
     * The key key_settings_hourly_show_terms24 picks the spoken base text and next-day lines, but
     * its flags come from the ontime keys. Example: desk-clock key, comment on, next-day off gives
     * base + "(" + comment + ")" + newline + the on4 line. The comment text comes from the given
     * context, the other strings from the application context.
     */
    public final String buildSummary(Context context)
    {
        String default_title;
        if (getKey().equalsIgnoreCase("key_settings_hourly_show_terms24")) {
            default_title = AppApplication.appContext.getString(R.string.desk_clock_summary_show_days24_speak_on);
        } else {
            default_title = AppApplication.appContext.getString(R.string.desk_clock_summary_show_days24_on);
        }
        boolean bWithComment = false, bNextDay = false;
        if ("key_desk_clock_settings_show_terms24days".equals(getKey())) {
            bWithComment = PrefUtils.getBoolean(this.prefContext, "key_desk_clock_settings_terms24_with_comment",false);
        }else {
            bWithComment = PrefUtils.getBoolean(this.prefContext, "key_ontime_settings_terms24_with_comment",false);
        }
        if ("key_desk_clock_settings_show_terms24days".equals(getKey())) {
            bNextDay = PrefUtils.getBoolean(this.prefContext, "key_desk_clock_settings_terms24_next_day",true);
        }else {
            bNextDay = PrefUtils.getBoolean(this.prefContext, "key_ontime_settings_terms24_next_day",true);
        }

        if (bWithComment == true) {
            default_title = default_title + "(" + context.getString(R.string.show_terms24_speak_comment) + ")";
        } else {
            default_title = default_title + "";
        }
        if (bNextDay == true) {
            if (getKey().equalsIgnoreCase("key_settings_hourly_show_terms24")) {
                default_title = default_title + "\n" + AppApplication.appContext.getString(R.string.show_terms24_speak_nextday);
            } else {
                default_title = default_title + "\n" + AppApplication.appContext.getString(R.string.show_terms24_nextday);
            }
        } else {
            if (getKey().equalsIgnoreCase("key_settings_hourly_show_terms24")) {
                default_title = default_title + "\n" + AppApplication.appContext.getString(R.string.desk_clock_summary_show_days24_speak_on4);
            } else {
                default_title = default_title + "\n" + AppApplication.appContext.getString(R.string.desk_clock_summary_show_days24_on4);
            }
        }

        return default_title;
    }

    /**
     * Depth-first walk. The return ends only the current call, so each group stops after its first
     * direct Switch child, while the enclosing loop goes on to later siblings.
     */
    public final void tintSwitches(ViewGroup ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            if (v instanceof Switch) {
                Switch sw = (Switch) v;
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_baseline_more_vert_24px);
                sw.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                // From API 23 the start icon itself is tinted; older versions tint the switch
                // background instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sw.setCompoundDrawableTintList(ContextCompat.getColorStateList(getContext(), R.color.material_grey_300));
                }
                else {
                    sw.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.material_grey_300));
                }
                sw.setPadding(10,0,0,0);

                // Replaces the switch's check-change listener with one that does nothing.
                sw.setOnCheckedChangeListener(new SwitchCheckedListener());
                return;
            } else if (v instanceof ViewGroup) {
                tintSwitches((ViewGroup) v);
            }
        }
    }
}
