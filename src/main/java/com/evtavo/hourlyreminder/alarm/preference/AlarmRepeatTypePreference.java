/*
 * Lets the user pick how an alarm repeats, and rearranges the settings screen to match. It works
 * with the shared AlarmSettingsFragment and its sibling preferences: the day toggles, option,
 * detail and behavior rows. When the dialog result is committed or reverted, commitOrRevert
 * settles the working index and then calls applyRepeatType. applyRepeatType adds or removes the
 * sibling rows, clears the stored repeat values and resets the day toggles. For indices 3 to 10 it
 * hands the work to the behavior preference through RepeatChangeRunnable, which passes it back to
 * the UI thread through UiThreadRepeatRunnable. Indices 3, 4 and 5 also open a picker dialog on
 * the behavior preference.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceGroup;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;

import util.AppUtils;
import util.PrefUtils;

public class AlarmRepeatTypePreference extends CustomListPreference {
    public final Context context;
    /**
     * Set only inside applyRepeatType. Until applyRepeatType has run once, commitOrRevert neither
     * rearranges the screen nor opens any picker dialog.
     */
    public AlarmSettingsFragment fragment;

    public AlarmRepeatTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A failure during the theme check or icon loading is only logged, so the preference is
        // still built, just without icons.
        try {
             if(AppUtils.isDarkTheme(getContext()))
             {
                 setIcon(R.drawable.ic_repeat_white_24dp);
                 setDialogIcon(R.drawable.ic_repeat_white_24dp);
             }
             else
             {
                 setIcon(R.drawable.ic_repeat_black_24dp);
                 setDialogIcon(R.drawable.ic_repeat_black_24dp);
             }
        } catch (Exception e) {
            AppUtils.logError(this.context, "AlarmRepeatTypePreference() setIcon()", e.getMessage());
        }
        pending = true;

    }

    /**
     * Sets the three repeat values to 0 on the static fragment instance, and on its alarm when it
     * has one, so that a newly chosen repeat type starts from a clean state.
     */
    public static void resetRepeatState() {

        AlarmSettingsFragment u2 = AlarmSettingsFragment.instance;
        u2.firstRepeatValue = 0;
        u2.secondRepeatValue = 0;
        u2.thirdRepeatValue = 0;

        if (u2.getAlarm() != null) {
            u2.getAlarm().firstRepeatValue = 0;
            u2.getAlarm().secondRepeatValue = 0;
            u2.getAlarm().thirdRepeatValue = 0;
        }
    }

    @Override
    public final void commitOrRevert(boolean commit) {
        // A commit copies the working index into the committed one, and a revert copies it back.
        // The screen is then re-applied from the result with saveToDatabase false.
        if (commit) {
            committedIndex = workingIndex;
        } else {
            workingIndex = committedIndex;
        }

        if (fragment != null) {
            applyRepeatType(fragment, false);
        }

        // Only indices 3, 4 and 5 open a follow-up dialog. Each first copies the index into the
        // behavior preference's repeatType so that the preference holds the chosen type when its
        // dialog opens. Every other index opens no dialog.
        switch (workingIndex) {
            case 3:
                if (fragment != null && fragment.repeatBehaviorPreference != null) {
                    fragment.repeatBehaviorPreference.repeatType = workingIndex;
                    fragment.repeatBehaviorPreference.showDatePickerDialog();
                }
                break;

            case 4:
                if (fragment != null && fragment.repeatBehaviorPreference != null) {
                    fragment.repeatBehaviorPreference.repeatType = workingIndex;
                    fragment.repeatBehaviorPreference.showDayOfMonthDialog(false);
                }
                break;
            case 5:
                if (fragment != null && fragment.repeatBehaviorPreference != null) {
                    fragment.repeatBehaviorPreference.repeatType = workingIndex;
                    fragment.repeatBehaviorPreference.showMonthDayPickerDialog();
                }
                break;
        }
    }

    /**
     * Stores the fragment for later commits. It then switches on the working index to decide which
     * sibling rows are on the screen and how the day toggles start.
     */
    public final void applyRepeatType(AlarmSettingsFragment fragment, boolean saveToDatabase) {
        this.fragment = fragment;
        int stringIndex = workingIndex;
        Alarm alarm = fragment.getAlarm();

        // Without an alarm nothing on the screen changes. The user sees an error message instead.
        if (alarm == null) {
            AppUtils.showMessage(context, "changeAlarmRepeatPreference() " + context.getString(R.string.error_try_again));
            return;
        }

        try {
            PreferenceGroup parent = getPreferenceManager().getPreferenceScreen();
            switch (stringIndex) {
                // Shows only the day toggles, clears the repeat values and binds seven cleared
                // days, so every toggle starts switched off.
                case 0:
                    parent.addPreference(fragment.repeatDaysPreference);
                    parent.removePreference(fragment.repeatBehaviorPreference);
                    parent.removePreference(fragment.repeatOptionPreference);
                    parent.removePreference(fragment.repeatDetailPreference);
                    resetRepeatState();

                    fragment.repeatDaysPreference.bindState(
                            createEmptyRepeatDays()
                    );
                    fragment.repeatDaysPreference.bindToggles(getContext());
                    fragment.repeatDaysPreference.setAllDays(false);
                    break;
                case 1:
                    parent.addPreference(fragment.repeatDaysPreference);
                    parent.removePreference(fragment.repeatBehaviorPreference);

                    // The option row is shown only when PrefUtils.isKorean is true, and the detail
                    // row only when, in addition, alarm.detailEnabled is set. In any other
                    // language both rows are removed, whatever detailEnabled holds.
                    if (PrefUtils.isKorean(context)) {
                        parent.addPreference(fragment.repeatOptionPreference);
                        if (alarm.detailEnabled) {
                            parent.addPreference(fragment.repeatDetailPreference);
                        } else {
                            parent.removePreference(fragment.repeatDetailPreference);
                        }
                    } else {
                        parent.removePreference(fragment.repeatOptionPreference);
                        parent.removePreference(fragment.repeatDetailPreference);
                    }

                    resetRepeatState();
                    fragment.repeatDaysPreference.bindToggles(getContext());
                    // Same layout as index 0, but every day toggle starts switched on.
                    fragment.repeatDaysPreference.setAllDays(true);
                    break;
                case 2:
                    parent.addPreference(fragment.repeatDaysPreference);
                    parent.removePreference(fragment.repeatBehaviorPreference);

                    // The rules for the option and detail rows are the same as for index 1.
                    if (PrefUtils.isKorean(context)) {
                        parent.addPreference(fragment.repeatOptionPreference);
                        if (alarm.detailEnabled) {
                            parent.addPreference(fragment.repeatDetailPreference);
                        } else {
                            parent.removePreference(fragment.repeatDetailPreference);
                        }
                    } else {
                        parent.removePreference(fragment.repeatOptionPreference);
                        parent.removePreference(fragment.repeatDetailPreference);
                    }

                    resetRepeatState();
                    fragment.repeatDaysPreference.bindToggles(getContext());
                    // Here the toggles start with only the default day selected.
                    fragment.repeatDaysPreference.selectDefaultDay();
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    // Indices 3 to 10 hide the day, option and detail rows, show the behavior row
                    // and clear every day.
                    parent.removePreference(fragment.repeatDaysPreference);
                    parent.removePreference(fragment.repeatOptionPreference);
                    parent.removePreference(fragment.repeatDetailPreference);
                    parent.addPreference(fragment.repeatBehaviorPreference);
                    fragment.repeatDaysPreference.setAllDays(false);
                    fragment.repeatDaysPreference.bindState(
                            createEmptyRepeatDays()
                    );

                    try {
                        // The behavior preference's own update is handed to a new thread, which at
                        // once posts it back to the UI thread. saveToDatabase travels along as the
                        // runnable's flag.
                        Thread changeRunnable = new Thread(new RepeatChangeRunnable(this, fragment, stringIndex, alarm, saveToDatabase));
                        changeRunnable.start();
                    } catch (Exception e) {
                        String message = e.getMessage();
                        AppUtils.logError(context, getClass().getSimpleName() + " changeAlarmRepeatPreference() ", message);
                    }
                    break;
                default:
                    // Any other index returns without touching the screen.
                    return;
            }
            return;
        } catch (NullPointerException e) {
            // A missing preference or preference screen raises a NullPointerException. It is
            // reported to the user rather than thrown further.
            AppUtils.showMessage(context, "changeAlarmRepeatPreference() " + e.getMessage());
        }
    }

    /**
     * Builds a RepeatDays value with its seven entries, indices 0 to 6, each set to false.
     */
    public final Alarm.RepeatDays createEmptyRepeatDays() {

        Alarm.RepeatDays repeatDays = new Alarm.RepeatDays(0);
        repeatDays.set(0, false);
        repeatDays.set(1, false);
        repeatDays.set(2, false);
        repeatDays.set(3, false);
        repeatDays.set(4, false);
        repeatDays.set(5, false);
        repeatDays.set(6, false);

        return repeatDays;
    }
}
