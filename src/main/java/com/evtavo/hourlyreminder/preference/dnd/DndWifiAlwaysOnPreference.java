/*
 * Provides a switch preference whose title and summary open DndWiFiActivity titled with the place
 * exception string. The switch itself keeps its default toggle. The constructor stores the newest
 * instance in a static field and posts an AlwaysOnRegistrar, built with this preference and its
 * context, to the main thread. Binding tints the first switch found and attaches click handlers
 * and pass-through touch listeners to the title and summary views.
 */
package com.evtavo.hourlyreminder.preference.dnd;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.SwitchPreference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.dnd.DndWiFiActivity;

import wifi.AlwaysOnRegistrar;
import util.AppUtils;
import colors.ColorResolver;
import androidx.preference.PreferenceViewHolder;

public class DndWifiAlwaysOnPreference extends SwitchPreference {

    public final Context context;

    /**
     * Static reference to the most recently constructed preference; each construction overwrites
     * it.
     */
    public static DndWifiAlwaysOnPreference instance;

    public DndWifiAlwaysOnPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        instance = this;

        // Posting defers the registrar until the main looper reaches it, so it runs after the
        // constructor and superclass setup have returned, even when construction happens on the
        // main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new AlwaysOnRegistrar(this, context);
        handler.post(runnable);
    }

    /**
     * Depth-first search for a Switch. On finding one it sets a grey-tinted start icon and left
     * padding and stops scanning that group, while enclosing groups continue with their remaining
     * children.
     */
    public final void tintSwitch(ViewGroup _view) {
        for (int i = 0; i < _view.getChildCount(); i++) {
            View child = _view.getChildAt(i);
            if (child instanceof Switch) {
                Switch sw = (Switch) child;
                sw.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_baseline_more_vert_24px), null, null, null);
                // Below API 23 the background is tinted, because compound drawable tints need API
                // 23.
                if (Build.VERSION.SDK_INT >= 23) {
                    sw.setCompoundDrawableTintList(ColorResolver.getColorStateList(R.color.material_grey_300,context));
                } else {
                    sw.setBackgroundTintList(ColorResolver.getColorStateList(R.color.material_grey_300,context));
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
                // Errors while tinting are logged, so the click listeners below are still
                // attached.
                try {
                    tintSwitch((ViewGroup) widgetView);
                } catch (Exception e) {
                    String text = "onBindView " + e.getMessage();
                    AppUtils.logError(getContext(), text);
                }
            }

            TextView title = (TextView) widgetView.findViewById(android.R.id.title);
            LinearLayout checkBox = (LinearLayout) widgetView.findViewById(android.R.id.widget_frame);
            TextView summary = (TextView) widgetView.findViewById(android.R.id.summary);

            if (title != null){
                title.setText(getTitle());
                // Tapping the title launches the Wi-Fi screen, passing the place exception string
                // under the title extra. The touch listener returns false, so the tap still
                // reaches this handler.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DndWiFiActivity.class);
                        intent.putExtra("title", context.getString(R.string.dnd_place_exception));
                        context.startActivity(intent);
                    }
                });
                title.setOnTouchListener(new DndWifiAlwaysOnTitleTouchListener());

            }
            // Summary taps launch the same screen with the same extra.
            if (summary != null) {
                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DndWiFiActivity.class);
                        intent.putExtra("title", context.getString(R.string.dnd_place_exception));
                        context.startActivity(intent);
                    }
                });
                summary.setOnTouchListener(new DndWifiAlwaysOnSummaryTouchListener());

            }
        }
    }
}
