/*
 * Wires the calculation dialog's Submit and Pass buttons once the dialog is shown. Submit compares
 * the typed number with answer(), computed from the activity's current CalculateState, and updates
 * the activity's counters: repeatCount for wrong answers, and solvedCount for right ones until it
 * reaches stepsTotal. The activity supplies each new problem through setupCalculateProblem, and
 * dismissAlarm ends the reminder after the last step.
 */
package v6;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmActivity;

import util.PrefUtils;

/**
 * The calculation dialog showing: Submit checks the answer. A right answer counts a step; after
 * the last step the dialog closes and the reminder is dismissed. A wrong one shakes and asks
 * again. Pass gives another problem.
 */
public final class CalculateShowListener implements DialogInterface.OnShowListener {
    public final AlarmActivity activity;
    public final AlertDialog dialog;
    public final Context context;
    public final View content;
    public final ScrollView containerLayout;
    public final LinearLayout subContainerLayout;
    public final TextView retryText;

    public CalculateShowListener(AlarmActivity activity, AlertDialog dialog, Context context, View content,
                                 ScrollView containerLayout, LinearLayout subContainerLayout, TextView retryText) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
        this.content = content;
        this.containerLayout = containerLayout;
        this.subContainerLayout = subContainerLayout;
        this.retryText = retryText;
    }

    /** The answer: the first two operands first, then the third (as the problem is shown). */
    public static int answer(AlarmActivity.CalculateState state) {
        // Evaluation runs strictly left to right with no operator precedence: 2 + 3 * 4 gives
        // apply(2, "+", 3) = 5, then 5 * 4 = 20, not 14. An empty operator2 marks a two-operand
        // problem, and operand3 is then ignored.
        int result = apply(state.operand1, state.operator1, state.operand2);
        return state.operator2.isEmpty() ? result : apply(result, state.operator2, state.operand3);
    }

    /**
     * Integer arithmetic throughout: 7 / 2 gives 3, a zero divisor yields 0 instead of throwing,
     * and any operator string other than -, * or / is treated as +.
     */
    private static int apply(int a, String operator, int b) {
        switch (operator) {
            case "-":
                return a - b;
            case "*":
                return a * b;
            case "/":
                return b == 0 ? 0 : a / b;
            default:
                return a + b;
        }
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        activity.calculateSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = activity.calculateEditText.getText().toString().trim();
                boolean right;
                try {
                    // Empty or non-numeric input, or a number outside int range, counts as a wrong
                    // answer instead of throwing.
                    right = Integer.parseInt(typed) == answer(activity.calculateState);
                } catch (NumberFormatException e) {
                    right = false;
                }
                // The field is cleared on every submit, right or wrong, so the next try starts
                // empty.
                activity.calculateEditText.setText("");
                if (!right) {
                    activity.repeatCount++;
                    AlarmActivity.showShakeMessage(activity, subContainerLayout, retryText, "", context);
                    return;
                }
                // For example, with stepsTotal 3 the third right answer sets solvedCount to 3,
                // shows "3/3" followed by the solved text, and logs the step.
                activity.solvedCount++;
                activity.stepsText.setText(activity.solvedCount + "/" + activity.stepsTotal + " " + context.getString(R.string.solved));
                PrefUtils.logMessage(context, activity.logPrefix + "solved " + activity.solvedCount);
                if (activity.solvedCount >= activity.stepsTotal) {
                    // The dialog closes first and then the reminder is dismissed; a lower count
                    // loads the next problem instead.
                    dialog.dismiss();
                    activity.dismissAlarm(false, false);
                } else {
                    activity.setupCalculateProblem();
                }
            }
        });
        activity.calculatePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pass swaps in a new problem without changing solvedCount or repeatCount.
                activity.calculateEditText.setText("");
                activity.setupCalculateProblem();
            }
        });
    }
}
