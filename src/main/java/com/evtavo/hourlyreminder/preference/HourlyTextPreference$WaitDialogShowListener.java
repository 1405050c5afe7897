package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evtavo.hourlyreminder.R;

import d8.BillingHelper;

import w7.PrefUtils;
import w7.AppUtils;

/**
 * Runs when the hourly dialog appears. It stretches the window to full screen, shows the wait
 * view, then scrolls to and focuses the hour being edited.
 */
public final class HourlyTextPreference$WaitDialogShowListener implements DialogInterface.OnShowListener {
    public final HourlyTextPreference preference;

    public HourlyTextPreference$WaitDialogShowListener(HourlyTextPreference pref) {
        this.preference = pref;
    }

    @Override
    public final void onShow(DialogInterface dialog) {

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        HourlyTextPreference pref = this.preference;
        Window window = pref.dialog.getWindow();
        // Without a window there is nothing to size or scroll, so all of the setup below is
        // skipped.
        if (window == null) {
            return;
        }
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.setTitle(null);

        // setAttributes can throw here. The failure is logged and the rest of the setup still
        // runs.
        try {
            window.setAttributes(lp);
        } catch (IllegalArgumentException e) {
            AppUtils.logError(pref.context, "window.setAttributes ", e.getLocalizedMessage());
        }

        // Button centring applies only to pro users. Any exception there is logged and does not
        // stop the dialog setup.
        if (BillingHelper.ProVersionChecker.isProVersion(pref.context)) {
            try {
                pref.yesButton.setGravity(Gravity.CENTER);
                pref.noButton.setGravity(Gravity.CENTER);
                pref.resetButton.setGravity(Gravity.CENTER);

            } catch (Exception e) {
                AppUtils.logError(pref.context,"ALIGN_PARENT_BOTTOM ", e.getMessage());
            }
        }

        HourlyTextPreference.showWaitDialog(pref, R.string.waiting, pref.context);


        // pendingCount gets the coordinator layout height, or null when that view is unset.
        Integer height = null;
        View coordinatorLayout = pref.coordinatorLayout;
        if (coordinatorLayout != null) {
            height = coordinatorLayout.getHeight();
        }
        pref.pendingCount = height;

        // Posted 10 ms later so the positions read below come from views that have been laid out.
        pref.scrollView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    HourlyTextPreference$WaitDialogShowListener listener = HourlyTextPreference$WaitDialogShowListener.this;
                    int selectedEdit = PrefUtils.getCurrentHour();
                    int x = 0;
                    int y = 0;
                    try {
                        HourlyTextPreference pref3 = listener.preference;
                        // The hour-to-EditText map is built on first use if it is still missing.
                        if (pref3.hourEditTexts == null) {
                            pref3.initEditTextMap(pref3.context);
                        }

                        HourlyTextPreference pref2 = listener.preference;
                        EditText editText;
                        // A saved hour (anything but -1) takes priority over the current hour for
                        // focus and scroll.
                        if (pref2.savedHour != -1) {
                            editText = pref2.hourEditTexts.get(pref2.savedHour);
                            if (editText != null) {
                                pref2.hourEditTexts.get(pref2.savedHour).requestFocus();
                            }
                            pref2.selectedHour = pref2.savedHour;
                            x = pref2.hourEditTexts.get(pref2.selectedHour).getLeft();
                            y = pref2.hourEditTexts.get(pref2.savedHour).getTop();
                            // The scroll target sits a third of the use button's height above the
                            // field. For example, a top of 900 with a 120 px button gives y 860.
                            y = y - pref2.useButton.getHeight()/3;
                            Editable text = pref2.hourEditTexts.get(pref2.savedHour).getText();
                            // Puts the caret after the existing text.
                            Selection.setSelection(text, text.length());
                        } else {
                            HourlyTextPreference pref1 = listener.preference;

                            pref1.hourEditTexts.get(selectedEdit).requestFocus();
                            pref1.selectedHour = selectedEdit;

                            editText = pref1.hourEditTexts.get(selectedEdit);
                            x = editText.getLeft();
                            editText = pref1.hourEditTexts.get(selectedEdit);
                            y = editText.getTop();
                            y = y - pref1.useButton.getHeight()/3;
                            Editable text = pref1.hourEditTexts.get(selectedEdit).getText();
                            Selection.setSelection(text, text.length());
                        }


                        pref2.scrollView.smoothScrollTo(x, y);
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // The wait view is hidden 400 ms after the smooth scroll starts, on the
                        // main looper.
                        handler.postDelayed(new HourlyTextPreference$WaitDialogShowListener$HideWaitViewRunnable(), 400L);

                    } catch (Exception e) {
                        Context context = listener.preference.context;
                        android.support.v4.media.d_2.m(e, new StringBuilder("WaitDialogAsyncTask() onShow"), context);
                    }
                }

        }, 10L);

        // This runs right away, before the delayed scroll. Only a NullPointerException is caught
        // and logged here.
        try {
            pref.setupRadioLayout();
            HourlyTextPreference.refreshHeaderViews(pref);
            pref.boardLayout.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            AppUtils.logWarning(pref.context, "WaitDialogAsyncTask() " + e.getMessage());
        }

    }
}
