/*
 * Provides a switch setting for the charging-completed announcement. Its row shows a summary built
 * from stored preferences: the text to speak, whether a bell sound is chosen, the child voice
 * option and remaining capacity. Binding restyles the row's switch and makes the title and summary
 * open a settings dialog. showDialog builds that dialog with a ChargingDialogBuilder fed from the
 * same preference keys, keeps the builder in chargingDialog for getDialogBuilder, and attaches
 * show, dismiss, yes and no listeners that receive this preference.
 */
package com.evtavo.hourlyreminder.preference.battery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import batterydialog.DialogDismissListener2;
import batterydialog.DialogShowListener2;
import batterydialog.NoClickListener;
import batterydialog.YesClickListener2;

import util.AppUtils;
import util.PrefUtils;

public class BatteryChargingCompletedPreference extends SwitchPreference implements ChargingPreference {

    /**
     * Null until showDialog first runs; each later call replaces it with a new builder.
     */
    public ChargingDialogBuilder chargingDialog;

    @Override
    public final ChargingDialogBuilder getDialogBuilder() {
        return chargingDialog;
    }
    /**
     * The constructor's context, passed to showDialog by the click handlers.
     */
    public final Context context;

    public BatteryChargingCompletedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // The summary is filled at construction from the stored values, so it is current before
        // the row is first bound.
        updateSummary(context);
    }

    /**
     * Static, so the preference is passed in. The builder is stored on it before the listeners
     * that receive the preference are attached, and those listeners are set on the created dialog
     * before show is called.
     */
    public static void showDialog(BatteryChargingCompletedPreference guide, Context context) {

        guide.chargingDialog = new ChargingDialogBuilder(context, 1002, getUseText(context),
                PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_completed_bell_uri", ""), 0, PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_child", true),
                PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_remaining_capacity", true));

        int drawableResId = AppUtils.isDarkTheme(context) ? R.drawable.ic_battery_full_white_24dp : R.drawable.ic_battery_full_black_24dp;
        guide.chargingDialog.setIcon(drawableResId);

        guide.chargingDialog.setTitle(R.string.battery_plugged_completed_use);
        guide.chargingDialog.setMessage(R.string.battery_completed_text);

        guide.chargingDialog.setNegativeButton(android.R.string.no, new NoClickListener());
        guide.chargingDialog.setPositiveButton(android.R.string.yes, new YesClickListener2(guide, context));

        Dialog dialog = guide.chargingDialog.create();
        dialog.setOnShowListener(new DialogShowListener2(guide));
        dialog.setOnDismissListener(new DialogDismissListener2(guide, context));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static String getUseText(Context context) {
        // The default depends on the voice children check: when it is unavailable the default is
        // the battery_plugged_completed_text string, otherwise empty text, which updateSummary
        // shows as none_text.
        return PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_completed_use_text", !PrefUtils.isVoiceChildrenAvailable(context) ? context.getString(R.string.battery_plugged_completed_text) : "");
    }

    public final void updateSummary(Context context) {
        String useSummary = context.getString(R.string.battery_plugged_completed_use_summary);
        String useText = getUseText(context);
        boolean childChecked = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_child", true);
        // The bell counts as chosen whenever its stored URI string is non-empty.
        boolean bellChecked = !TextUtils.isEmpty(PrefUtils.getString(context, "key_desk_clock_settings_battery_plugged_completed_bell_uri", ""));
        boolean remainingCapacityChecked = PrefUtils.getBoolean(context, "key_desk_clock_settings_battery_plugged_completed_remaining_capacity", true);

        // Example: stored text empty, bell URI set, voice children unavailable and remaining
        // capacity off give four lines: the use summary, the speaking line with none_text, the
        // sound line with [✓] and the capacity line with [  ]. The child voice line is added only
        // when voice children are available.
        String summarySequences = useSummary + "\n"
                + context.getString(R.string.speaking_text) + ": "
                + (TextUtils.isEmpty(useText) ? context.getString(R.string.none_text) : useText);
        if (bellChecked) {
            summarySequences = summarySequences + "\n"
                    + context.getString(R.string.battery_completed_sound) + ": " + "[\u2713] ";
        } else {
            summarySequences = summarySequences + "\n"
                    + context.getString(R.string.battery_completed_sound) + ": " + "[  ] ";
        }

        if (PrefUtils.isVoiceChildrenAvailable(context)) {
            if (childChecked) {
                summarySequences = summarySequences + "\n"
                        + context.getString(R.string.voice_children) + ": " + "[\u2713]";
            } else {
                summarySequences = summarySequences + "\n"
                        + context.getString(R.string.voice_children) + ": " + "[  ]";
            }
        }

        if (remainingCapacityChecked) {
            summarySequences = summarySequences + "\n"
                    + context.getString(R.string.battery_remaining_capacity_summary) + ": " + "[\u2713]";
        } else {
            summarySequences = summarySequences + "\n"
                    + context.getString(R.string.battery_remaining_capacity_summary) + ": " + "[  ]";
        }

        setSummary(summarySequences);
    }

    // Styles the first Switch found in the view tree and stops there.
    public final void styleSwitch(ViewGroup layout) {
        // Searches depth-first, entering a nested ViewGroup before later siblings; the return ends
        // only the current level's loop, so a parent level keeps scanning its remaining children.
        int cs = layout.getChildCount();

        for (int i = 0; i < cs; i++) {

            View v = layout.getChildAt(i);

            if (v instanceof Switch) {
                Switch sw = ((Switch) v);

                Drawable d = getContext().getResources().getDrawable(R.drawable.ic_baseline_more_vert_24px);
                sw.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);

                // setCompoundDrawableTintList needs API 23, so older systems tint the switch
                // background instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sw.setCompoundDrawableTintList(ColorResolver.getColorStateList(R.color.material_grey_300, getContext()));
                } else {
                    sw.setBackgroundTintList(ColorResolver.getColorStateList(R.color.material_grey_300, getContext()));
                }

                // Padding is in raw pixels, not density-independent units.
                sw.setPadding(10, 0, 0, 0);

                return;
            } else if (v instanceof ViewGroup) {
                styleSwitch((ViewGroup) v);
            }
        }
    }

    /**
     * Runs on each bind, so the click and touch listeners are reattached to whatever views the
     * holder currently holds.
     */
    @Override
    public final void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final View convertView = holder.itemView;
        if (convertView != null) {
            convertView.toString();
            if (convertView instanceof ViewGroup) {
                // A styling failure is logged so binding still attaches the listeners below.
                try {
                    styleSwitch((ViewGroup) convertView);
                } catch (Exception e) {
                    String message = "onBindView " + e.getMessage();
                    AppUtils.log(getContext(), message);
                }
            }

            final TextView title = convertView.findViewById(android.R.id.title);
            LinearLayout linear = convertView.findViewById(android.R.id.widget_frame);
            // Looked up by the summary id; tapping it opens the same dialog as the title.
            final View checkbox = convertView.findViewById(android.R.id.summary);

            if (title != null) {
                title.setText(getTitle());
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(BatteryChargingCompletedPreference.this, context);
                    }
                });
                // The touch listener returns false, so the tap still reaches the click listener
                // above.
                title.setOnTouchListener(new PassThroughTouchListener());
            }

            if (checkbox != null) {
                checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(BatteryChargingCompletedPreference.this, context);
                    }
                });
                checkbox.setOnTouchListener(new PassThroughTouchListener2());
            }

        }
    }
}
