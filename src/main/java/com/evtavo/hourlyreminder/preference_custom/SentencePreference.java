/*
 * Opens the spoken-sentence screen when the preference row is clicked. Only the two-argument
 * constructor, the one used for XML inflation, sets a theme-matching quote icon and registers the
 * preference as its own click listener. The click handler picks a fixed label from the key, starts
 * the activity with no extras, and logs a screen view with that label.
 */
package com.evtavo.hourlyreminder.preference_custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.sentence.SentenceActivity;

import util.AppUtils;
import util.PrefUtils;

public class SentencePreference extends Preference implements Preference.OnPreferenceClickListener {

    /**
     * Context used to start the activity and to log.
     */
    public final Context myContext;

    public SentencePreference(Context context)
    {
        super(context);
        myContext = context;
    }

    /**
     * This is the only constructor that sets an icon and a click listener, so instances made
     * through the other constructors open nothing on click.
     */
    public SentencePreference(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        myContext = context;
        if (AppUtils.isDarkTheme(context)) {
            setIcon(R.drawable.ic_format_quote_white_24dp);
        } else {
            setIcon(R.drawable.ic_format_quote_black_24dp);
        }
        setOnPreferenceClickListener(this);
    }

    public SentencePreference(Context context, AttributeSet attrs,int defStyle)
    {
        super(context,attrs,defStyle);
        myContext = context;
    }

    public SentencePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        myContext = context;
    }


    /**
     * Returns true on both paths, which marks the click as handled. A null key throws at the first
     * comparison, before the activity starts, and is only logged.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = myContext;
        try {
            String key = preference.getKey();
            // An unknown key keeps the label empty, but the activity still starts.
            String title = "";
            if (key.equalsIgnoreCase("alarm_speak_sentence")) {
                title = "알람 설정";
            } else if (key.equalsIgnoreCase("key_ontime_speak_sentence")) {
                title = "정각 설정";
            } else if (key.equalsIgnoreCase("key_desk_clock_speak_sentence")) {
                title = "시계 설정";
            }
            // The intent carries no key or label, so each key opens the same screen.
            Intent intent = new Intent(context, SentenceActivity.class);
            context.startActivity(intent);

            PrefUtils.logScreenView(context, "[" + title + "] 말하는 문장 목록 버튼");
            return true;
        } catch (Exception e) {
            AppUtils.logError(context, this.getClass().getSimpleName() + " 말하는 문장 목록 버튼 ", e.getMessage());
        }
        return true;
    }
}
