/*
 * Shows the alert repeat count as a row of radio buttons (0, 1, 2, 3, 4, 5, 40 or 60 repeats) and
 * saves the user's pick. onCreateView inflates a fresh row on every call, looks up the buttons,
 * checks the one matching ReminderUtils.getRepeatValue, and only then attaches the change
 * listener. The listener maps the checked id to a count and blocks counts above 2 unless a
 * purchase entitlement exists. Otherwise it writes the count to the "repeat_count" setting and to
 * this preference's own key, notifies listeners, and refreshes the summary built by makeSummary4.
 * The view references are static fields, so all instances share them and they point at whichever
 * row was inflated last.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import java.util.Locale;

public class TextOfRepeatPreference extends Preference {
    public static String logTag = "[TextOfRepeatPreference] ";
    /**
     * Every view field below that is static is shared across instances and is overwritten whenever
     * any instance creates or looks up a row.
     */
    public static Context appContext = null;
    public static TextView summaryView = null;
    public static TextView titleView = null;
    public static View rootView = null;
    public static RadioGroup radioGroup = null;
    public static Drawable rootBackground = null;
    public static RelativeLayout radioLayout = null;
    private static ViewGroup parentGroup = null;
    /**
     * The last repeat count chosen or restored; it starts at 1, which makes makeSummary4 show the
     * "not used" text.
     */
    public int fromValue = 1;
    /**
     * Set to true once a user choice has been saved; nothing in this class sets it back to false.
     */
    public boolean changedByUser = false;
    private Button firstButton = null;
    private Button secondButton = null;

    private AppCompatRadioButton notUseButton = null;
    private AppCompatRadioButton radio01Button = null;
    private AppCompatRadioButton radio02Button = null;
    private AppCompatRadioButton radio03Button = null;
    private AppCompatRadioButton radio04Button = null;
    private AppCompatRadioButton radio05Button = null;

    private AppCompatRadioButton radio40Button = null;
    private AppCompatRadioButton radio60Button = null;

    View.OnClickListener clickListener = null;

    LayoutInflater inflater = null;

    public TextOfRepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        // apply summary
        setSummary(makeSummary4());
        setTitle(appContext.getString(R.string.alarm_repeat) + " " + appContext.getString(R.string.settings_speak_do)+ " " + appContext.getString(R.string.repeat_title));
        AppLogger.logInfo(logTag + "TextOfRepeatPreference() getTitle() = " + getTitle().toString());
    }

    /**
     * Builds the summary from fromValue. Korean locales put the quoted count straight before
     * timer_summary. Other locales wrap the count between timer_summary_front and
     * timer_summary_back; for example, 3 gives timer_summary_0 + " " + front + "'3'" + back. A
     * value of exactly 1 replaces either form with the "not used" text.
     */
    private String makeSummary4() {
        String summary = "";
        AppLogger.logInfo(logTag + "makeSummary() mFromValue = " + fromValue);
        if (ReminderUtils.isKorean(appContext)) {
            summary = appContext.getString(R.string.timer_summary_0) + " '" + fromValue + "'" + appContext.getString(R.string.timer_summary);
        } else {
            summary = appContext.getString(R.string.timer_summary_0) + " " + appContext.getString(R.string.timer_summary_front) + "'" + fromValue + "'" + appContext.getString(R.string.timer_summary_back);
        }

        if (fromValue == 1) {
            // a value of 1 shows the "not used" summary
            summary = appContext.getString(R.string.timer_summary_0) + " "
                    + appContext.getString(R.string.timer_not_use) + "";
        }
        return summary;
    }
    
    /**
     * Must run after updateRadioChecked, or the initial check would be handled as a user choice
     * and would vibrate, save and log an event.
     */
    private void setupListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroupView, int checkedId) {
                AppLogger.logError(logTag + "setOnCheckedChangeListener() ");
                // clearCheck() below re-enters this listener with -1: nothing is chosen then.
                if (checkedId == -1) {
                    return;
                }
                // The vibration happens before the entitlement check, so a blocked choice also
                // vibrates, followed by the second "off" vibration.
                ReminderUtils.doVibTwice2(appContext);
                // If checkedId matches none of the eight ids, this default of 1 is what gets
                // saved.
                int repeatValue = 1;
                switch (checkedId) {
                    case R.id.radio_not_use:
                        repeatValue = 0;
                        break;
                    case R.id.radio_01:
                        repeatValue = 1;
                        break;
                    case R.id.radio_02:
                        repeatValue = 2;
                        break;
                    case R.id.radio_03:
                        repeatValue = 3;
                        break;
                    case R.id.radio_04:
                        repeatValue = 4;
                        break;
                    case R.id.radio_05:
                        repeatValue = 5;
                        break;
                    case R.id.radio_40:
                        repeatValue = 40;
                        break;
                    case R.id.radio_60:
                        repeatValue = 60;
                        break;
                }
                Locale locale = appContext.getResources().getConfiguration().locale;
                // The block applies only when neither hasRepeats nor hasAll is granted; the inner
                // test then lets 0, 1 and 2 through. Example: picking 40 without either
                // entitlement clears the check, shows a toast and opens the purchase dialog, and
                // nothing is saved.
                if (!InAppPurchaser.Entitlements.hasRepeats(appContext)
                        && !InAppPurchaser.Entitlements.hasAll(appContext)) {
                    if (!InAppPurchaser.Entitlements.hasRepeats(appContext) && repeatValue > 2) {
                        // values above 2 need a purchase
                        radioGroupView.clearCheck();
                        ReminderUtils.doVibAppOff2(appContext);
                        ReminderUtils.showToast(10L, appContext.getString(R.string.settings_inapp_get_repeats_toast), Toast.LENGTH_LONG, appContext);
                        // show get repeats offer
                        ReminderUtils.getSettingsActivity();
                        // The purchase dialog is reached through a static field on
                        // SettingsActivity, so that activity must have set it before this runs.
                        SettingsActivity.inAppOfPurchasePreference.showPurchaseDialog();
                        return;
                    }
                }
                // save the value
                ReminderUtils.savePreferenceInt("repeat_count", repeatValue, appContext);
                changedByUser = true;
                fromValue = repeatValue;
                persistInt(fromValue);
                // Listeners get the new count as an int. The return value is ignored, so the value
                // is already saved whatever they return.
                callChangeListener(fromValue);
                // apply summary
                setSummary(makeSummary4());
                // refresh the preference view
                notifyChanged();
                ReminderUtils.sendAnalyticsEvent(appContext, "[REPEATITION]",
                        "VALUE", "" + fromValue);
            }
        });
    }

    /**
     * Checks the button that matches the stored count. Any count outside the eight listed values,
     * for example 7, falls to the "not used" button. It needs findRadioViews to have run first,
     * because each button reference is dereferenced.
     */
    private void updateRadioChecked() {
        int repeatValue = ReminderUtils.getRepeatValue(appContext);
        radioLayout.clearAnimation();

        switch(repeatValue) {
            case 0:
                notUseButton.setChecked(true);
                break;
            case 1:
                radio01Button.setChecked(true);
                break;
            case 2:
                radio02Button.setChecked(true);
                break;
            case 3:
                radio03Button.setChecked(true);
                break;
            case 4:
                radio04Button.setChecked(true);
                break;
            case 5:
                radio05Button.setChecked(true);
                break;
            case 40:
                radio40Button.setChecked(true);
                break;
            case 60:
                radio60Button.setChecked(true);
                break;
            default:
                notUseButton.setChecked(true);

                break;
        }
    }

    /**
     * Looks up views in the static rootView, so rootView must already be inflated. A missing id
     * leaves that field null.
     */
    private void findRadioViews() {
        summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        titleView = (TextView) rootView.findViewById(android.R.id.title);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        notUseButton = (AppCompatRadioButton) rootView.findViewById(R.id.radio_not_use);
        radio01Button = (AppCompatRadioButton) rootView.findViewById(R.id.radio_01);
        radio02Button = (AppCompatRadioButton) rootView.findViewById(R.id.radio_02);
        radio03Button = (AppCompatRadioButton) rootView.findViewById(R.id.radio_03);
        radio04Button = (AppCompatRadioButton) rootView.findViewById(R.id.radio_04);
        radio05Button = (AppCompatRadioButton) rootView.findViewById(R.id.radio_05);
        radio40Button = (AppCompatRadioButton) rootView.findViewById(R.id.radio_40);
        radio60Button = (AppCompatRadioButton) rootView.findViewById(R.id.radio_60);
    }

    /**
     * Returns the cached summary view if there is one. Otherwise it tries to find a parent, taken
     * from rootView's parent when parentGroup is unset, and returns null if no parent is found.
     * With a parent, it inflates a detached row only if rootView is absent and then looks up the
     * summary in it.
     */
    public TextView getSummaryView7() {
        AppLogger.logInfo(logTag + "getSummaryView() mSummary = " + summaryView + " mParent = " + parentGroup + " mRootView = " + rootView);
        if (summaryView != null) {
            return summaryView;
        }

        if (parentGroup == null && rootView != null) {
            parentGroup = (ViewGroup) rootView.getParent();
        }
        if (parentGroup == null) {
            return summaryView;
        }
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_repeat_preference, parentGroup, false);
        }
        if (rootView != null) {
            summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        }
        return summaryView;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // super.onCreateView is called, but its view is discarded in favour of the custom row
        // below.
        parentGroup = parent;

        super.onCreateView(parent);

        // rootView is static and holds the row most recently created by any instance; each call
        // inflates a fresh row bound to this instance.
        rootView = null;
        if (rootView == null) {
            AppLogger.logError(logTag + "onCreateView() mFromValue = " + fromValue);
            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_repeat_preference, parent, false);
            radioLayout = (RelativeLayout) rootView.findViewById(R.id.repeat_radio_layout);
            // The row's original background is kept in a static field; nothing in this class reads
            // it.
            rootBackground = rootView.getBackground();

            findRadioViews();
            // The radio button is checked before setupListeners attaches the listener, so
            // restoring the state does not count as a user choice.
            updateRadioChecked();
            setupListeners();
        }

        return rootView;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValueObj) {
        super.onSetInitialValue(restoreValue, defaultValueObj);
        // When restoring, the stored int is read, with the current fromValue (1) as the fallback,
        // and the summary is rebuilt from it.
        if (restoreValue) {
            // Restore existing state
            fromValue = this.getPersistedInt(fromValue);
            AppLogger.logError(logTag + "onSetInitialValue() restoreValue mFromValue = " + fromValue);

            setSummary(makeSummary4());
        } else {
            // Set default state from the XML attribute
            int defaultValue = 1;
            try {
                // If the default is not an Integer, the cast throws and the catch keeps 1. A null
                // default throws NullPointerException while unboxing and also keeps 1. This branch
                // does not rebuild the summary, so the one from the constructor (built with 1)
                // stays.
                defaultValue = (Integer) defaultValueObj;
            } catch (Exception e) {
            }
            persistInt(defaultValue);
            fromValue = defaultValue;
        }
    }
}
