/*
 * Wraps one final reference to the list dialog fragment, so several listeners reach the same
 * fragment instance.
 */
package com.evtavo.hourlyreminder.preference_custom;

/**
 * What the list dialog's listeners share: the dialog fragment, whose clickedIndex they set and
 * whose onClick(dialog, BUTTON_POSITIVE) confirms the choice.
 */
public class CustomDialogState {
    public final CustomListPreference.CustomListPreferenceDialog fragment;

    public CustomDialogState(CustomListPreference.CustomListPreferenceDialog fragment) {
        this.fragment = fragment;
    }
}
