/*
 * A switch preference drawn with the same custom switch layout and a headset icon. onCreateView
 * inflates the layout once into rootView, records its widget frame and background, and returns
 * that cached view in place of the superclass view. onBindView syncs the switch with isChecked and
 * lets the switch, title and summary change the value; only the switch asks callChangeListener
 * first, while title and summary taps call setChecked with the toggled value directly.
 * onSetInitialValue loads the persisted boolean or persists the default.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;

public class HeadsetAndSpeakerPreference extends SwitchPreference {

    public boolean value = false;
    Drawable background;
    /**
     * Inflated once and returned by each onCreateView; unlike FadeOutPreference, it is not
     * inflated again when it already has a parent.
     */
    View rootView = null;

    private ImageView iconView = null;

    public Context context = null;
    public static String logPrefix = "[HeadsetAndSpeakerPreference] ";
    private static ViewGroup parentGroup = null;
    /**
     * Static, so it refers to the widget frame from the layout of the most recently inflated
     * instance.
     */
    public static RelativeLayout widgetFrame = null;

    public HeadsetAndSpeakerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLogger.logInfo(logPrefix+"HeadsetAndSpeakerPreference()");

        this.context = context;
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        AppLogger.logInfo(logPrefix+"onBindView");

        View wContainer = view.findViewById(R.id.z_switch_compat);
        // The cast below needs a SwitchCompat, so the layout's z_switch_compat must be one.
        if (wContainer != null && wContainer instanceof Checkable) {
            ((Checkable) wContainer).setChecked(isChecked());
            ((SwitchCompat) wContainer).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // setChecked runs only if callChangeListener accepts the new value.
                    if (callChangeListener(isChecked)) {
                        setChecked(isChecked);
                    }

                }
            });
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText( getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.logInfo(logPrefix+"onBindView() titleView OnClick");
                    // Toggles through setChecked, which persists the value, without consulting
                    // callChangeListener.
                    setChecked(!isChecked());

                }
            });

            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppLogger.logInfo(logPrefix+"onBindView() titleView onTouch");
                    return false;
                }
            });
        }

        // The layout must contain android.R.id.summary, since it is used without a null check.
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logInfo(logPrefix+"onBindView() summaryView OnClick");
                setChecked(!isChecked());
            }
        });
        summaryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLogger.logInfo(logPrefix+"onBindView() summaryView onTouch");
                return false;
            }
        });

        ImageView iconView = (ImageView)view.findViewById(R.id.iv_pref_icon);
        if(iconView!=null) {
            iconView.setImageResource(R.drawable.ic_headset_black_24dp);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        this.parentGroup = parent;

        super.onCreateView(parent);

        // Later calls reuse the first view whatever parent is passed.
        if(rootView==null)
        {
            rootView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_switch_preference, parent, false);
            iconView = (ImageView)rootView.findViewById(R.id.iv_pref_icon);
            AppLogger.logInfo(logPrefix+"onCreateView() ");

            if(iconView!=null) {
                iconView.setImageResource(R.drawable.ic_headset_black_24dp);
            }

            // The cast requires android.R.id.widget_frame in this layout to be a RelativeLayout.
            widgetFrame = (RelativeLayout)rootView.findViewById(android.R.id.widget_frame);
            background = rootView.getBackground();
        }

        return rootView;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersisted, Object defaultValue) {
        super.onSetInitialValue(restorePersisted, defaultValue);
        if (restorePersisted) {
            // Reads the stored boolean, falling back to the current field value when nothing is
            // stored.
            value = this.getPersistedBoolean(value);
        } else {
            boolean newValue = false;
            try {
                // A null or non-Boolean default throws here and is swallowed, so false is
                // persisted.
                newValue = (Boolean) defaultValue;
            } catch (Exception e) {
            }

            persistBoolean(newValue);
            value = newValue;
        }
    }
}
