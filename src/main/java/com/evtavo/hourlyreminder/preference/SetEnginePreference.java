package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;

/**
 * Preference row with its own layout and a fixed voice-settings icon.
 */
public class SetEnginePreference extends Preference {
    public static String logTag = "[SetEnginePreference] ";

    private ViewGroup parentView = null;
    public RelativeLayout widgetFrame = null;
    Drawable background;

    public Context context = null;

    private ImageView iconView = null;

    View rootView = null;

    public SetEnginePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppLogger.logInfo(logTag + "SetEnginePreference()");

        this.context = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        /*
         * Allows the client to change the view that is returned for the
         * Preference from this method. The default implementation inflates the
         * layout given by {@link #getLayoutResource()} and returns that.
         * <p>
         * Make sure to call through to the superclass's implementation.
         *
         * @param parent The parent that this View will eventually be attached to
         *
         * @return The View that displays this Preference.
         *
         * @see #onBindView(View)
         */
        parentView = parent;
        View view = super.onCreateView(parent);

        // rootView belongs to this instance, so each preference inflates its row once and returns
        // it on later calls. The view built by super is not used.
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_preference, parent, false);

            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);

            AppLogger.logInfo(logTag + "onCreateView() " );

            // The icon is set only if the layout contains iv_pref_icon.
            if (iconView != null)
                iconView.setImageResource(R.drawable.ic_settings_voice_black_24dp);

            widgetFrame = (RelativeLayout) rootView.findViewById(android.R.id.widget_frame);
            background = rootView.getBackground();
        }

        return rootView;
    }
}
