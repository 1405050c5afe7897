/*
 * Shows a list preference's choices in a single-choice dialog run by the nested fragment, and
 * keeps the row summary equal to the entry of the stored value. The fragment seeds clickedIndex
 * from the stored value, restores it across recreation, and asks the preference to fill the
 * builder through buildDialog. When the dialog closes, commitOrRevert runs first for every result,
 * and then the entry value at clickedIndex is stored only on a positive result. The preference
 * also keeps a reference to the dialog the fragment created.
 */
package com.evtavo.hourlyreminder.preference_custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import dialogs.CustomItemClickListener;
import dialogs.CustomNegativeListener;
import dialogs.CustomPositiveListener;
import util.AppUtils;

public class CustomListPreference extends ListPreference {

    /**
     * committedIndex and workingIndex are changed here only by commitOrRevert, which copies one
     * into the other, and both start at 0.
     */
    public int committedIndex = 0;
    public int workingIndex = 0;
    public boolean pending = false;
    /**
     * Set by the fragment's onCreateDialog to the dialog it has just created.
     */
    public Dialog dialog = null;

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Empty override, so a click on the row runs nothing from this class or from the base dialog
     * preference.
     */
    @Override
    public void onClick() {
    }

    /**
     * The given summary is ignored. The summary is always replaced by the entry of the current
     * value (getEntry()).
     */
    @Override
    public void setSummary(CharSequence summary)
    {
        super.setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // The summary is refreshed after every stored value. The string passed in is discarded by
        // setSummary above.
        setSummary(value);
    }

    /**
     * Accepting copies the working index over the committed one; rejecting restores the working
     * index from it. Example: committed 2, working 5 gives 5/5 on commit and 2/2 on revert.
     */
    public void commitOrRevert(boolean commit) {
        if (commit) {
            committedIndex = workingIndex;
        } else {
            workingIndex = committedIndex;
        }
    }

    /**
     * Both the positive and item-click listeners get this preference and the same state object,
     * while the negative listener gets neither.
     */
    public void buildDialog(AlertDialog.Builder builder, CustomDialogState state) {
        builder.setPositiveButton(android.R.string.yes, new CustomPositiveListener(this, state));
        builder.setNegativeButton(android.R.string.no, new CustomNegativeListener());


        // The checked row comes from the stored value, so a dismissed dialog reopens on the
        // committed entry.
        builder.setSingleChoiceItems(getEntries(), findIndexOfValue(getValue()),
                new CustomItemClickListener(this, state));
    }

    @SuppressWarnings("deprecation")
    public static class CustomListPreferenceDialog  extends PreferenceDialogFragmentCompat {
        /**
         * Bundle key under which clickedIndex survives recreation of the fragment.
         */
        private static final String KEY_CLICKED_ENTRY_INDEX =
                "settings.CustomListPrefDialog.KEY_CLICKED_ENTRY_INDEX";

        /**
         * Index into the entry values, or -1 when the stored value matches none of them.
         */
        public int clickedIndex;

        /**
         * The argument name "key" is the one PreferenceDialogFragmentCompat reads to find its
         * preference.
         */
        public static CustomListPreferenceDialog newInstance(String forKey) {
            CustomListPreferenceDialog fragment = new CustomListPreferenceDialog();
            Bundle args = new Bundle(1);
            args.putString("key", forKey);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The cast throws if the preference under that key is not a CustomListPreference.
         */
        public final CustomListPreference getPreference() {
            return (CustomListPreference) super.getPreference();
        }


        /**
         * The working index is committed or reverted before anything else, whether or not a value
         * ends up being stored.
         */
        @Override
        public final void onDialogClosed(boolean positiveResult) {
            getPreference().commitOrRevert(positiveResult);

            CustomListPreference preference = getPreference();
            final ListPreference listPreference = getPreference();
            // A negative clickedIndex or no entry values give null here, and then nothing is stored.
            String value = clickedIndex >= 0 && listPreference.getEntryValues() != null
                    ? listPreference.getEntryValues()[clickedIndex].toString() : null;
            if (positiveResult && value != null) {
                // The value is stored only when callChangeListener(value) returns true.
                if (preference.callChangeListener(value)) {
                    preference.setValue(value);
                }
            }
        }

        @Override
        public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);

            // findIndexOfValue gives -1 for a null or unknown value, which makes onDialogClosed
            // store nothing.
            clickedIndex = getPreference().findIndexOfValue(getPreference().getValue());
            CustomDialogState state = new CustomDialogState(this);
            getPreference().buildDialog(builder, state);
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Any failure while restoring the preference state from this bundle is logged and does
            // not stop the fragment.
            try {
                CustomListPreference listPreference = getPreference();
                listPreference.onRestoreInstanceState(savedInstanceState);
            } catch (Exception e) {
                AppUtils.logError(getContext(), "CustomListPreference() onActivityCreated ", e.getLocalizedMessage());
            }

        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog sDialog = super.onCreateDialog(savedInstanceState);
            // super.onCreateDialog has already run onPrepareDialogBuilder, so this saved index
            // replaces the one taken from the stored value.
            if (savedInstanceState != null) {
                clickedIndex = savedInstanceState.getInt(KEY_CLICKED_ENTRY_INDEX, clickedIndex);
            }

            CustomListPreference preference = getPreference();
            preference.dialog = sDialog;
            return sDialog;
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Read back in onCreateDialog when the fragment is recreated.
            outState.putInt(KEY_CLICKED_ENTRY_INDEX, clickedIndex);
        }
    }
}
