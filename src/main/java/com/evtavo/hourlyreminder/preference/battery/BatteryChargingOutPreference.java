/*
 * Provides a switch preference for the battery plugged-out announcement. Its summary lists the
 * stored spoken text and three or four check-mark lines, and tapping the title or summary opens a
 * charging settings dialog. updateSummary and showDialog read the same PrefUtils keys with the
 * same defaults, and both take their text from getSpokenText. showDialog stores a fresh
 * ChargingDialogBuilder on the preference, so the yes, show and dismiss listeners, which receive
 * the preference, can reach it through getDialogBuilder. Switch changes go through
 * onCheckedChangeListener, which either opens the dialog or refreshes the summary.
 */
package com.evtavo.hourlyreminder.preference.battery;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.SwitchPreference;

import com.evtavo.hourlyreminder.R;

import batterydialog.ChargingDialogBuilder;
import batterydialog.ChargingPreference;
import batterydialog.DialogDismissListener2;
import batterydialog.DialogShowListener2;
import batterydialog.NoClickListener;
import batterydialog.YesClickListener2;

import util.AppUtils;
import util.PrefUtils;

import androidx.preference.PreferenceViewHolder;
import colors.ColorResolver;

public class BatteryChargingOutPreference extends SwitchPreference implements ChargingPreference {

    /**
     * Context from the constructor, used by the click listeners, the switch listener and
     * tintSwitch for resources and preferences.
     */
    public final Context context;

    /**
     * Null until showDialog first runs; each showDialog call replaces it with a new builder.
     */
    public ChargingDialogBuilder dialogBuilder;

    /**
     * Exposes the builder of the most recent dialog to the ChargingPreference listeners.
     */
    @Override
    public final ChargingDialogBuilder getDialogBuilder() {
        return dialogBuilder;
    }

    public BatteryChargingOutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // The summary is filled once at construction from stored values; later changes show only
        // after another updateSummary call, as the switch listener makes.
        updateSummary(context);
    }

    /**
     * Builds the summary as newline-joined lines: the base text, then the spoken text or the none
     * text when it is empty, then check-mark lines. Sound is ticked only when a bell URI is
     * stored; child and remaining capacity are ticked when unset. For example, with no bell URI
     * stored, voice children unavailable and nothing else set, the text ends with the spoken text
     * line, sound with an empty box and remaining capacity with a check mark.
     */
    public final void updateSummary(Context context) {
        String summary = context.getString(R.string.battery_plugged_out_use_summary);

        String settingsTxt =getSpokenText(context);
        boolean child = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_out_child", true);
        boolean sound = !TextUtils.isEmpty(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_out_bell_uri", ""));
        boolean remainingCapacity = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_out_remaining_capacity", true);

        summary += "\n";
        summary += context.getString(R.string.speaking_text);
        summary += ": ";
        summary += TextUtils.isEmpty(settingsTxt) ? context.getString(R.string.none_text) : settingsTxt;

        if (sound) {
            summary += "\n";
            summary += context.getString(R.string.battery_plugged_out_sound);
            summary += ": ";
            summary += "[\u2713] ";
        } else {
            summary += "\n";
            summary += context.getString(R.string.battery_plugged_out_sound);
            summary += ": ";
            summary += "[  ] ";
        }

        // The voice children line is added only when voice children are available, so either three
        // or four lines follow the base text.
        if (PrefUtils.isVoiceChildrenAvailable(context)) {
            if (child) {
                summary += "\n";
                summary += context.getString(R.string.voice_children);
                summary += ": ";
                summary += "[\u2713]";
            } else {
                summary += "\n";
                summary += context.getString(R.string.voice_children);
                summary += ": ";
                summary += "[  ]";
            }
        }


        if (remainingCapacity) {
            summary += "\n";
            summary += context.getString(R.string.battery_remaining_capacity_summary);
            summary += ": ";
            summary += "[\u2713]";
        } else {
            summary += "\n";
            summary += context.getString(R.string.battery_remaining_capacity_summary);
            summary += ": ";
            summary += "[  ]";
        }

        setSummary(summary);
    }

    /**
     * Searches the view tree depth first for a Switch and gives it a grey-tinted start icon and
     * left padding. The return ends only the current group's loop, so after a nested group
     * returns, its enclosing groups keep scanning their remaining children.
     */
    public final void tintSwitch(ViewGroup _view) {
        for (int i = 0; i < _view.getChildCount(); i++) {
            View child = _view.getChildAt(i);

            if (child instanceof Switch) {
                Switch sw = (Switch) child;
                sw.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_baseline_more_vert_24px), null, null, null);
                // Compound drawable tints need API 23; older versions tint the switch background
                // instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    sw.setCompoundDrawableTintList(ColorResolver.getColorStateList(R.color.material_grey_300, context));
                } else {
                    sw.setBackgroundTintList(ColorResolver.getColorStateList(R.color.material_grey_300, context));
                }
                sw.setPadding(10, 0, 0, 0);
                return;
            }

            if (child instanceof ViewGroup) {
                tintSwitch((ViewGroup) child);
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View widgetView = holder.itemView;
        if (widgetView != null) {
            widgetView.toString();
            if (widgetView instanceof ViewGroup) {
                // Tinting failures are logged rather than thrown, so the switch and text listeners
                // below are still attached.
                try {
                    tintSwitch((ViewGroup) widgetView);
                } catch (Exception e) {
                    String text = "onBindView " + e.getMessage();
                    AppUtils.logError(getContext(), text);
                }

                View switchView = widgetView.findViewById(android.R.id.switch_widget);
                // Bound views are recycled, so each bind reapplies this preference's checked state
                // and its own listener to the switch widget.
                if (switchView instanceof Checkable) {
                    ((Checkable) switchView).setChecked(isChecked());
                    ((CompoundButton) switchView).setOnCheckedChangeListener(onCheckedChangeListener);

                }
            }

            TextView title = (TextView) widgetView.findViewById(android.R.id.title);

            if (title != null) {
                title.setText(getTitle());
                // Tapping the title opens the charging settings dialog; the touch listener returns
                // false, so the tap still reaches this click handler.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(BatteryChargingOutPreference.this, context);
                    }
                });
                title.setOnTouchListener(new BatteryChargingOutTitleTouchListener());

            }

            TextView summary = (TextView) widgetView.findViewById(android.R.id.summary);
            // Summary taps open the same dialog as title taps.
            if (summary != null) {
                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(BatteryChargingOutPreference.this, context);
                    }
                });
                summary.setOnTouchListener(new BatteryChargingOutSummaryTouchListener());

            }

        }
    }

    /**
     * Builds and shows a new settings dialog from the current stored values, passing the spoken
     * text, bell URI and both flags with the same defaults updateSummary uses.
     */
    public static void showDialog(final BatteryChargingOutPreference preference, final Context context) {


        preference.dialogBuilder = new ChargingDialogBuilder(context, 1001, getSpokenText(context), PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_out_bell_uri", ""), 0, PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_out_child", true), PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_out_remaining_capacity", true));
        // The icon follows the theme: the white variant on dark, the black one on light.
        int drawable = AppUtils.isDarkTheme(context) ? R.drawable.ic_battery_unknown_white_24dp : R.drawable.ic_battery_unknown_black_24dp;
        preference.dialogBuilder.setIcon(drawable);
        preference.dialogBuilder.setTitle(R.string.battery_plugged_out);
        preference.dialogBuilder.setMessage(R.string.battery_out_text);
        preference.dialogBuilder.setNegativeButton(android.R.string.no, new NoClickListener());

        // The positive, show and dismiss listeners all receive the preference, so they work with
        // the builder stored above.
        preference.dialogBuilder.setPositiveButton(android.R.string.yes, new YesClickListener2(preference, context));

        Dialog d = preference.dialogBuilder.create();
        d.setOnShowListener(new DialogShowListener2(preference));
        d.setOnDismissListener(new DialogDismissListener2(preference, context));

        if (!d.isShowing()) {
            d.show();
        }

    }

    // Turning the switch on without a spoken text opens the settings dialog.
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

            // With voice children available, every change only refreshes the summary. Otherwise
            // turning off refreshes the summary, while turning on with a non-empty spoken text
            // does nothing here.
            if (!PrefUtils.isVoiceChildrenAvailable(context)) {
                if (isChecked) {
                    String settingsTxt = getSpokenText(context);
                    if (TextUtils.isEmpty(settingsTxt)) {
                        showDialog(BatteryChargingOutPreference.this, context);
                    }
                } else {
                    updateSummary(context);
                }
            } else {
                updateSummary(context);
            }
        }

    };

    /**
     * Returns the stored spoken text. The default is empty when voice children are available and
     * the plugged-out string resource otherwise, so in the first case an unset text makes the
     * summary show the none text.
     */
    public static String getSpokenText(Context context) {
        String defText;
        if (PrefUtils.isVoiceChildrenAvailable(context)) {
            defText = "";
        } else {
            defText = context.getString(R.string.battery_plugged_out_text);
        }
        String settingsTxt = PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_out_use_text", defText);
        return settingsTxt;
    }

}
