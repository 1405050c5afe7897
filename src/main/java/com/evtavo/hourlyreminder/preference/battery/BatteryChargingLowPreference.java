/*
 * Shows a switch-style settings row for the low-battery alert, with a summary of the stored alert
 * options and a yes/no dialog opened by clicking the title or summary. Construction builds the
 * summary, and binding restyles the switch and wires the clicks. showDialog makes a new
 * ChargingDialogBuilder from the low-battery preference keys and stores it in dialogBuilder before
 * the dialog is created and shown. Here the default spoken text is always the localized
 * low-battery text, whether or not voice children are available.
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
import batterydialog.ChargingDialogBuilder;
import batterydialog.ChargingPreference;
import batterydialog.NoClickListener;
import batterydialog.YesClickListener2;
import batterydialog.DialogDismissListener2;
import batterydialog.DialogShowListener2;

import util.AppUtils;
import util.PrefUtils;

public class BatteryChargingLowPreference
        extends SwitchPreference implements ChargingPreference {

    /**
     * Kept from construction. It supplies resources to styleSwitch and is passed to showDialog and
     * the error log by the click listeners.
     */
    public final Context context;

    /**
     * Null until showDialog first runs, then replaced on every call, so getDialogBuilder returns
     * the builder of the latest dialog.
     */
    public ChargingDialogBuilder dialogBuilder;

    @Override
    public final ChargingDialogBuilder getDialogBuilder() {
        return dialogBuilder;
    }

    public BatteryChargingLowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The summary reflects stored values at construction; later changes need another
        // updateSummary call.
        updateSummary(context);
    }

    /**
     * Static with an explicit preference argument, so the anonymous listeners in onBindViewHolder
     * pass the enclosing instance.
     */
    public static void showDialog(BatteryChargingLowPreference preference, final Context context) {
        String useText;
        // A stored text wins; otherwise the localized low-battery text is used. updateSummary
        // reads the same key with the same default, so both show the same text.
        useText = PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_low_use_text", context.getString(R.string.battery_plugged_low_text));

        // The tone URI defaults to empty, the index is fixed at 0, and both flags default to true,
        // the same defaults updateSummary uses.
        ChargingDialogBuilder dialogBuilder = new ChargingDialogBuilder(context,
                1003,
                useText,
                PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_low_bell_uri", ""),
                0,
                PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_child", true),
                PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_remaining_capacity", true)
        );

        // Assigned before the listeners are built, so code holding the preference can reach this
        // builder through getDialogBuilder while the dialog is open.
        preference.dialogBuilder = dialogBuilder;
        dialogBuilder.setTitle(R.string.battery_low);
        // White icon under a dark theme, black otherwise.
        int iconResourceId = AppUtils.isDarkTheme(context) ? R.drawable.ic_battery_alert_white_24dp :
                R.drawable.ic_battery_alert_black_24dp;
        // icon resource of the dialog
        dialogBuilder.setIcon(iconResourceId);
        dialogBuilder.setMessage(R.string.battery_low_text);
        dialogBuilder.setNegativeButton(android.R.string.no, new NoClickListener());
        dialogBuilder.setPositiveButton(android.R.string.yes, new YesClickListener2(preference, context));
        Dialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogShowListener2(preference));
        dialog.setOnDismissListener(new DialogDismissListener2(preference, context));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void updateSummary(Context context) {
        final String pluggedLowStr = context.getString(R.string.battery_low_summary);
        final String useCloudText = PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_low_use_text", context.getString(R.string.battery_plugged_low_text));
        final boolean voiceChildren = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_child", true);
        // Tone is shown as set only when a non-empty URI is stored.
        final boolean tone = !TextUtils.isEmpty(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_low_bell_uri", ""));
        final boolean remainingCapacity = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_low_remaining_capacity", true);

        // An empty stored text shows the none text. Example: a stored empty string gives
        // "speaking: none", while no stored value gives the default low-battery text.
        String newSummary = pluggedLowStr + "\n" + context.getString(R.string.speaking_text) + ": " + (TextUtils.isEmpty(useCloudText) ? context.getString(R.string.none_text) : useCloudText);
        if (tone) {
            newSummary += "\n" + context.getString(R.string.battery_low_sound) + ": [\u2713] ";
        } else {
            newSummary += "\n" + context.getString(R.string.battery_low_sound) + ": [  ] ";
        }
        // The voice-children row appears only when the feature is available. The use-text default
        // above does not depend on this check.
        if (PrefUtils.isVoiceChildrenAvailable(context)) {
            if (voiceChildren) {
                newSummary += "\n" + context.getString(R.string.voice_children) + ": [\u2713]";
            } else {
                newSummary += "\n" + context.getString(R.string.voice_children) + ": [  ]";
            }
        }
        if (remainingCapacity) {
            newSummary += "\n" + context.getString(R.string.battery_remaining_capacity_summary) + ": [\u2713]";
        } else {
            newSummary += "\n" + context.getString(R.string.battery_remaining_capacity_summary) + ": [  ]";
        }

        setSummary(newSummary);
    }

    // Replaces the look of the first switch found with a grey "more" icon.
    public final void styleSwitch(ViewGroup pref_view) {
        // Depth-first search through nested groups. After styling a switch, break ends the scan of
        // that group.
        for (int i = 0; i < pref_view.getChildCount(); i++) {
            View itemView = pref_view.getChildAt(i);
            if (itemView instanceof Switch) {
                Switch readonlySwitch = (Switch) itemView;
                readonlySwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_baseline_more_vert_24px), null, null, null);
                // Compound-drawable tinting needs API 23; older devices tint the background
                // instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    readonlySwitch.setCompoundDrawableTintList(ColorResolver.getColorStateList(R.color.material_grey_300, context));
                } else {
                    readonlySwitch.setBackgroundTintList(ColorResolver.getColorStateList(R.color.material_grey_300, context));
                }
                readonlySwitch.setPadding(10, 0, 0, 0);
                break;
            } else if (itemView instanceof ViewGroup) {
                styleSwitch((ViewGroup) itemView);
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // The base bind runs first so the default title, summary and switch views exist before
        // being restyled.
        super.onBindViewHolder(holder);

        final View itemView = holder.itemView;
        if (itemView != null) {
            final View pref_view = itemView;
            pref_view.toString();
            if (pref_view instanceof ViewGroup) {

                // A styling failure is logged and swallowed so the click listeners below are still
                // attached.
                try {
                    styleSwitch((ViewGroup) pref_view);
                } catch (Exception e) {
                    AppUtils.logError(context, "onBindView " + e.getMessage());
                }
            }
            TextView titleView = (TextView)pref_view.findViewById(android.R.id.title);
            LinearLayout widgetFrame = (LinearLayout)pref_view.findViewById(android.R.id.widget_frame);
            TextView summaryView = (TextView)pref_view.findViewById(android.R.id.summary);
            if (titleView != null)
            {
                titleView.setText(getTitle());
                // Clicks on the title and on the summary both open the low-battery dialog.
                titleView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDialog(BatteryChargingLowPreference.this, context);
                    }
                });
                // Returning false from the touch listener leaves the click listener above in
                // effect.
                titleView.setOnTouchListener(new BatteryChargingLowTitleTouchListener());
            }
            if (summaryView != null)
            {
                summaryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDialog(BatteryChargingLowPreference.this, context);
                    }
                });
                summaryView.setOnTouchListener(new BatteryChargingLowSummaryTouchListener());
            }
        }
    }
}
