/*
 * Shows a switch-style settings row for the battery plugged-in alert, whose summary lists the
 * stored alert options and whose title or summary opens a yes/no dialog for editing them. The
 * constructor builds the summary from preferences. onBindViewHolder restyles the row's switch and
 * attaches click listeners. Each click calls showDialog, which builds a new ChargingDialogBuilder
 * from the same preference keys and stores it in dialogBuilder before the dialog is created. The
 * dialog and the summary both call getUseText, so they start from the same default spoken text.
 */
package com.evtavo.hourlyreminder.preference.battery;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.SwitchPreference;

import com.evtavo.hourlyreminder.R;

import androidx.preference.PreferenceViewHolder;
import colors.ColorResolver;
import batterydialog.NoClickListener;
import batterydialog.ChargingDialogBuilder;
import batterydialog.ChargingPreference;
import batterydialog.YesClickListener2;
import batterydialog.DialogDismissListener2;
import batterydialog.DialogShowListener2;

import util.AppUtils;
import util.PrefUtils;

public class BatteryChargingInPreference
        extends SwitchPreference implements ChargingPreference
{
    /**
     * Kept from construction. styleSwitch reads resources through it, and the click listeners pass
     * it to showDialog and to the error log.
     */
    public final Context context;

    /**
     * Null until showDialog first runs, then replaced by a new builder on each call.
     * getDialogBuilder therefore returns the builder of the most recently opened dialog.
     */
    public ChargingDialogBuilder dialogBuilder;

    @Override
    public final ChargingDialogBuilder getDialogBuilder()
    {
        return dialogBuilder;
    }


    public BatteryChargingInPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // The summary reflects the stored values at construction time; updateSummary has to be
        // called again for later changes to appear.
        updateSummary(context);
    }


    /**
     * Static and given the preference explicitly, so the anonymous click listeners in
     * onBindViewHolder pass the enclosing instance.
     */
    public static void showDialog(BatteryChargingInPreference preference, final Context context)
    {
        // Reads the same keys and defaults as updateSummary. The tone URI is empty when none is
        // stored, both flags are true when unset, and -1 is passed alongside the bell-index key.
        ChargingDialogBuilder dialogBuilder = new ChargingDialogBuilder(context,
                1000,
                getUseText(context),
                PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_in_bell_uri", ""),
                PrefUtils.getInt(context, -1, "key_desk_clock_settings_battery_plugged_in_plus_bell_index"),
                PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_in_child", true),
                PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_in_remaining_capacity", true)
        );

        // Assigned before the listeners below are built, so code holding the preference can reach
        // this builder through getDialogBuilder while the dialog is open.
        preference.dialogBuilder = dialogBuilder;
        // White icon under a dark theme, black otherwise.
        int iconResourceId = AppUtils.isDarkTheme(context) ? R.drawable.ic_battery_charging_full_white_24dp :
                R.drawable.ic_battery_charging_full_black_24dp;
        // icon resource of the dialog
        dialogBuilder.setIcon(iconResourceId);
        dialogBuilder.setTitle(R.string.battery_plugged_in);
        dialogBuilder.setMessage(R.string.battery_text);
        dialogBuilder.setNegativeButton(android.R.string.no, new NoClickListener());
        dialogBuilder.setPositiveButton(android.R.string.yes, new YesClickListener2(preference, context));
        Dialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogShowListener2(preference));
        dialog.setOnDismissListener(new DialogDismissListener2(preference, context));
        if (!dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * A stored text always wins; only the default varies. Without voice children the default is
     * the localized plugged-in text. With voice children it is an empty string, which
     * updateSummary then shows as the none text.
     */
    public static String getUseText(Context context)
    {
        String defaultUseText;
        if (!PrefUtils.isVoiceChildrenAvailable(context))
        {
            defaultUseText = context.getString(R.string.battery_plugged_in_text);
        }
        else
        {
            defaultUseText = "";
        }

        return PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_in_use_text", defaultUseText);
    }

    public final void updateSummary(Context context)
    {
        final String pluggedInStr = context.getString(R.string.battery_plugged_in_use_summary);
        final String useCloudText = getUseText(context);
        // Tone counts as set when the stored URI is non-empty. Both flags default to true,
        // matching showDialog.
        final boolean voiceChildren = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_in_child", true);
        final boolean tone = !TextUtils.isEmpty(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_in_bell_uri", ""));
        final boolean remainingCapacity = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_in_remaining_capacity", true);

        // Each later line is a label followed by [✓] or [  ]. For example, an empty use text, a
        // stored tone URI and remaining capacity off give the lines: header, "speaking: none",
        // "sound: [✓] ", then the voice row if available, then "remaining: [  ]".
        String newSummary = pluggedInStr + "\n" + context.getString(R.string.speaking_text) + ": " +(TextUtils.isEmpty(useCloudText) ? context.getString(R.string.none_text) : useCloudText);
        if (tone)
        {
            newSummary += "\n" + context.getString(R.string.battery_plugged_in_sound) + ": [\u2713] ";
        }
        else
        {
            newSummary += "\n" + context.getString(R.string.battery_plugged_in_sound) + ": [  ] ";
        }
        // The voice-children row is left out entirely when the feature is unavailable. This is the
        // same check that picks getUseText's default.
        if (PrefUtils.isVoiceChildrenAvailable(context))
        {
            if (voiceChildren)
            {
                newSummary += "\n" + context.getString(R.string.voice_children) + ": [\u2713]";
            }
            else
            {
                newSummary += "\n" + context.getString(R.string.voice_children) + ": [  ]";
            }
        }
        if (remainingCapacity)
        {
            newSummary += "\n" + context.getString(R.string.battery_remaining_capacity_summary) + ": [\u2713]";
        }
        else
        {
            newSummary += "\n" + context.getString(R.string.battery_remaining_capacity_summary) + ": [  ]";
        }

        setSummary(newSummary);
    }

    // Replaces the look of the first switch found with a grey "more" icon.
    public final void styleSwitch(ViewGroup pref_view)
    {
        // Searches nested groups depth-first. After a switch is styled, break stops the scan of
        // the rest of that group.
        for (int i = 0; i < pref_view.getChildCount(); i++)
        {
            View itemView = pref_view.getChildAt(i);
            if (itemView instanceof Switch)
            {
                Switch readonlySwitch = (Switch) itemView;
                readonlySwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_baseline_more_vert_24px), null, null, null);
                // setCompoundDrawableTintList needs API 23, so older devices tint the background
                // instead.
                if (Build.VERSION.SDK_INT >= 23)
                {
                    readonlySwitch.setCompoundDrawableTintList(ColorResolver.getColorStateList(R.color.material_grey_300, context));
                }
                else
                {
                    readonlySwitch.setBackgroundTintList(ColorResolver.getColorStateList(R.color.material_grey_300, context));
                }
                readonlySwitch.setPadding(10, 0, 0, 0);
                break;
            }
            else if (itemView instanceof ViewGroup)
            {
                styleSwitch((ViewGroup) itemView);
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder)
    {
        // The base bind runs first so the title, summary and switch views hold their default
        // content before being restyled.
        super.onBindViewHolder(holder);

        final View itemView = holder.itemView;
        if (itemView != null)
        {
            final View pref_view = itemView;
            pref_view.toString();
            if (pref_view instanceof ViewGroup)
            {

                // A styling failure is logged and swallowed so the click listeners below are still
                // attached.
                try
                {
                    styleSwitch((ViewGroup) pref_view);
                }
                catch (Exception e)
                {
                    AppUtils.logError(context, "onBindView " + e.getMessage());
                }
            }
            TextView titleView = (TextView)pref_view.findViewById(android.R.id.title);
            LinearLayout widgetFrame = (LinearLayout)pref_view.findViewById(android.R.id.widget_frame);
            TextView summaryView = (TextView)pref_view.findViewById(android.R.id.summary);
            if (titleView != null)
            {
                titleView.setText(getTitle());
                // Clicks on the title and on the summary both open the dialog through showDialog.
                titleView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDialog(BatteryChargingInPreference.this, context);
                    }
                });
                // The touch listener returns false, so the click listener above still receives the
                // tap.
                titleView.setOnTouchListener(new BatteryChargingInTitleTouchListener());
            }
            if (summaryView != null)
            {
                summaryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDialog(BatteryChargingInPreference.this, context);
                    }
                });
                summaryView.setOnTouchListener(new BatteryChargingInSummaryTouchListener());
            }
        }
    }
}
