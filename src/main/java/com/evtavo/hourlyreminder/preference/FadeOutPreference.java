/*
 * A checkbox preference drawn with a custom switch layout, in which the switch, the title and the
 * summary all change the stored value. onCreateView returns a cached rootView in place of the
 * superclass view. onBindView syncs the switch with isChecked, wires click handlers that ask
 * callChangeListener before setChecked, and sets the icon. onSetInitialValue loads the persisted
 * boolean or persists the default. The context of the most recently constructed instance sits in a
 * static field that all instances share.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import java.util.Locale;

public class FadeOutPreference extends CheckBoxPreference {

    LayoutInflater inflater = null;

    /**
     * Set from the initial value in onSetInitialValue; the click handlers change isChecked()
     * through setChecked but do not update this field.
     */
    public boolean value = false;
    public View rootView = null;
    private ImageView iconView = null;

    public static String logTag = "[FadeOutPreference] ";
    public static int instanceCount = 0;

    /**
     * Static, so every instance inflates and calls doVibTwice2 with the context of the most
     * recently constructed one.
     */
    public static Context context = null;
    public TextView summaryView;

    private static ViewGroup parentGroup = null;



    public FadeOutPreference() {
        this(null, null);
    }
    public FadeOutPreference(Context context) {
        this(context, null);
    }

    public FadeOutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        AppLogger.logInfo(logTag+"FadeOutPreference()");
    }

    public void inflateLayout(ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so parent supplies only layout params and the caller attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.z_switch_preference, parent, false);
        summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon_seekbar);
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        AppLogger.logInfo(logTag+"onBindView");

        View wContainer = view.findViewById(R.id.z_switch_compat);
        // The cast below needs a SwitchCompat, so the layout's z_switch_compat must be one.
        if (wContainer != null && wContainer instanceof Checkable) {
            ((Checkable) wContainer).setChecked(isChecked());
            ((SwitchCompat) wContainer).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // setChecked runs only if callChangeListener accepts the new value; both
                    // branches make the same doVibTwice2 call.
                    if (callChangeListener(isChecked)) {
                        if (isChecked) {
                            ReminderUtils.doVibTwice2(context);
                        }
                        else {
                            ReminderUtils.doVibTwice2(context);
                        }
                        setChecked(isChecked);
                    }

                }
            });
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText( getTitle());
            // Tapping the title or summary toggles the value when callChangeListener accepts it.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.logInfo(logTag+"onBindView() titleView OnClick");
                    if (callChangeListener(!isChecked())) {
                        setChecked(!isChecked());
                    }

                }
            });

            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppLogger.logInfo(logTag+"onBindView() titleView onTouch");
                    // Returning false leaves the touch unconsumed, so the click listener still
                    // receives it.
                    return false;
                }
            });
        }

        // The layout must contain android.R.id.summary, since unlike the title it is used without
        // a null check.
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logInfo(logTag+"onBindView() summaryView OnClick");
                if (callChangeListener(!isChecked())) {
                    setChecked(!isChecked());
                }
            }
        });
        summaryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLogger.logInfo(logTag+"onBindView() summaryView onTouch");
                return false;
            }
        });

        ImageView iconView = (ImageView)view.findViewById(R.id.iv_pref_icon);
        if(iconView!=null) {
            iconView.setImageResource(R.drawable.ic_hearing_black_24dp);
        }
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {

        // Static, so it holds the parent from the most recent onCreateView of any instance.
        this.parentGroup = parent;

        super.onCreateView(parent);
        // The layout is inflated again whenever the cached rootView is missing or still attached
        // to a parent; otherwise the cached rootView is returned. The view built by super is discarded.
        if(rootView==null || rootView.getParent()!=null)
        {
            AppLogger.logInfo(logTag+"onCreateView() mRootView = "+rootView+" parent = "+parent);
            inflateLayout(parent);

            Locale current = context.getResources().getConfiguration().locale;
        }

        return rootView;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersisted, Object defaultValue)
    {
        super.onSetInitialValue(restorePersisted, defaultValue);
        if (restorePersisted) {
            // Reads the stored boolean, falling back to the current field value (false unless set)
            // when nothing is stored.
            value = this.getPersistedBoolean(value);
        } else {
            boolean newValue = false;
            try {
                // A null default fails on unboxing and a non-Boolean one on the cast; either
                // exception is swallowed, so false is persisted.
                newValue = (Boolean) defaultValue;
            } catch (Exception e) {
            }

            persistBoolean(newValue);
            value = newValue;
        }
    }
}
