/*
 * Shows the text-to-speech language check setting with a theme-matched icon. Its summary can begin
 * with the current language in brackets.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;

public class AlarmSetLanguagePreference extends Preference {
	public Context context = null;
	/**
	 * Static, so the last value passed to setLanguage is shared by every instance.
	 */
	public static String language;

	public AlarmSetLanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
		if(AppUtils.isDarkTheme(context))
		{
			setIcon(R.drawable.ic_text_fields_white_24dp);
		}
		else
		{
			setIcon(R.drawable.ic_text_fields_black_24dp);
		}

	}

	public final void setLanguage(String language){
		AlarmSetLanguagePreference.language = language;
		// For example, "ko" gives "[ko]", then a newline, then the summary text. A null or empty
		// language gives the summary text alone.
		setSummary((!TextUtils.isEmpty(AlarmSetLanguagePreference.language) ? "[" + AlarmSetLanguagePreference.language + "]" + "\n" : "") + context.getString(R.string.settings_check_tts_lang_summary));
    }

}
