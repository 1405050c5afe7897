/*
 * Runs the full-screen alert shown when either a user alarm or an hourly on-time reminder fires;
 * an alarm whose id is above 25 runs in alarm mode, and lower ids run as on-time reminders.
 * onCreate takes the Alarm from AlarmKlaxon when previewing or from AlarmReceiver otherwise. It
 * then sets lock-screen and screen-on behaviour from the mode and ringer state, builds the views
 * and the three drag animators, and registers a receiver for done, dismiss and snooze broadcasts.
 * Dragging the central image toward the snooze or dismiss icon feeds onTouch, which turns the
 * finger position into fractions for the animators; a full drag ends in snoozeAlarm, dismissAlarm
 * or showCalculateDialog. Dismissal can require solving arithmetic problems, which generateProblem
 * and adjustOperands write into a CalculateState and setupCalculateProblem renders. Static fields
 * publish the live instance and the showing, snoozed and speaking flags to other classes, and
 * onDestroy clears the instance references and isShowing.
 */
package com.evtavo.hourlyreminder.alarm;

import helper.AlarmHelper;
import a3.KeyguardHelper;
import a3.WindowParamsHelper;

import audio.AudioRouter;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.TwoStatePreference;

import a7.AdBannerLoader;

import settings.AlarmSettingsFragment;

import c3.InterpolatorFactory;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.tools.luna.LunaFormatter;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.evtavo.hourlyreminder.ui.BaseActivity;
import com.evtavo.hourlyreminder.ui.sentence.SentenceActivity;
import com.evtavo.hourlyreminder.ui.sentence.ui.main.PlaceholderFragment;
import com.evtavo.hourlyreminder.widget.AutoSizingTextView;
import com.evtavo.hourlyreminder.widget.CircleView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import billing.AdsViewModel;
import billing.BillingHelper;
import billing.MediaController;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import l6.SoundEffectPlayer;

import androidx.core.app.NotificationCompat;

import colors.ColorResolver;

import r6.BillingViewModel;

import androidx.core.graphics.ColorUtils;

import v6.AlertAnimatorListener;
import v6.AlertEndListener;
import v6.CalculateEditorActionListener;
import v6.CalculateKeyListener;
import v6.CalculateShowListener;
import v6.HintAnimationListener;
import v6.MuteClickListener;
import v6.NoteClickListener;
import v6.SetupRunnable;
import v6.SilentScreenOn30sRunnable;
import v6.SilentScreenOn8sRunnable;
import v6.TranslationEndListener;
import v6.VibScreenOn30sRunnable;
import v6.VibScreenOn8sRunnable;
import v6.ViewFadeListener;
import v6.ViewStateObserver;

import sound.AlarmSoundPlayer;

import util.AlarmTextFormatter;
import w7.AnimationUtil;
import util.AppUtils;
import util.DeviceUtil;
import util.DialogHolder;
import util.PrefUtils;

/**
 * The activity is its own click listener for the snooze, dismiss, speaking-text and numbered
 * snooze views, and its own touch listener for the central alarm image, so onClick and onTouch
 * tell the sources apart by comparing the incoming view with these fields.
 */
public class AlarmActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set in onCreate before the alarm is validated, so it is non-null even when onCreate finishes
     * early; cleared in onDestroy and passed to the BillingHelper purchase and subscription
     * checks.
     */
    public static AlarmActivity activeInstance;
    /**
     * Assigned as the very first step of onCreate and returned by getActiveInstance; onDestroy
     * sets it back to null.
     */
    public static AlarmActivity currentInstance;
    /**
     * Drives the repeating pulse circle behind the alarm image; the four numbers are the path
     * points handed to InterpolatorFactory.
     */
    public static final PathInterpolator scaleInterpolator = InterpolatorFactory.createPathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    /**
     * Used by the reveal circle's radius growth in createAlertAnimator.
     */
    public static final PathInterpolator fadeInterpolator = InterpolatorFactory.createPathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
    /**
     * Set to true as soon as createAlertAnimator runs, reset to false in onCreate and onDestroy,
     * and also reset when an on-time dismissal finishes at once without an alert animation.
     */
    public static boolean isShowing = false;
    /**
     * Becomes true once snoozeAlarm has saved the snooze alert, and false again at the end of
     * dismissAlarm or when a new alarm-mode alert is created.
     */
    public static boolean isSnoozed = false;
    /**
     * true while the calculation dialog was opened for an on-time reminder and false for an alarm;
     * onCreate resets it for every new alert.
     */
    public static boolean isSpeakingMode = false;
    /**
     * Extras written by startSentenceActivity so SentenceActivity can tell which kind of alert
     * launched it and which stream volume the sound player was using.
     */
    public static final String EXTRA_FROM_ALARM_ACTIVITY = "from_alarm_activity";
    public static final String EXTRA_FROM_ALARM_MEDIA_BEHAVIOR = "from_alarm_media_behavior";
    public static final String EXTRA_FROM_ALARM = "from_alarm";
    public static final String EXTRA_FROM_ONTIME = "from_ontime";
    public static final String EXTRA_ORIGINAL_STREAM_VOLUME = "from_original_stream_volume";

    /**
     * Handed to AudioRouter in configureAudioOutput together with the chosen attributes.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Replaced with a fresh object every time setupCalculateProblem runs, so each problem starts
     * from zero operands and empty operators.
     */
    public CalculateState calculateState;
    public ImageView dismissButton;
    public TextView hintView;
    public TextView speakingText;
    public LinearLayout snoozeLayout;
    public ImageButton snoozeButton1;
    public ImageButton snoozeButton2;
    public ImageButton snoozeButton3;
    public ImageButton snoozeButton4;
    public ImageButton snoozeButton5;
    public TextView musicTitle;
    public TextView remainTime;
    public ObjectAnimator scaleAnimator;
    public ObjectAnimator snoozeAnimator;
    public ObjectAnimator dismissAnimator;
    public ObjectAnimator pulseAnimator;
    public Alarm alarm;
    /**
     * Copied from the alarm in onCreate. In alarm mode, value 1 snoozes on a key-down and
     * dismisses on any other action, value 2 dismisses on key-up, and any other value leaves the
     * hardware keys alone.
     */
    public int volumeKeyAction;
    public AdsViewModel viewModel;
    public boolean isPreview;
    public BillingViewModel billingViewModel;
    public TelephonyManager telephonyManager;
    /**
     * Call state read right after the phone listener is registered; the listener finishes the
     * activity only when a new state differs from this one and is not idle.
     */
    public int callState;
    /**
     * Set by snoozeAlarm and dismissAlarm; once true, the broadcast receiver, onClick, onTouch and
     * the key handler all stop acting, which keeps a second snooze or dismiss from starting
     * another reveal animation.
     */
    public boolean isDismissed;
    public int iconColor;
    public AccessibilityManager accessibilityManager;
    public FirebaseAnalytics analytics;
    public FrameLayout frameLayout;
    public ViewGroup alertContainer;
    public TextView alertTitle;
    public TextView alertInfo;
    /**
     * onDestroy removes only the callbacks and messages posted with this activity as their token,
     * then drops the reference.
     */
    public Handler delayedHandler;
    public TextView alertInfo2;
    public TextView alertOnTimeInfo;
    public ViewGroup contentContainer;
    public ImageView alarmImage;
    public ImageView snoozeImageButton;
    public AutoSizingTextView calculateNumber;
    public Button calculateSubmitButton;
    public Button calculatePassButton;
    public TextView stepsText;
    public EditText calculateEditText;
    public final Handler uiHandler = new Handler();

    /**
     * Maps the three app broadcasts onto the same actions the on-screen controls use; any other
     * action falls through the switch and is ignored.
     */
    public final BroadcastReceiver alarmActionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A snoozed or dismissed alert ignores later broadcasts, so a late DISMISS cannot
            // replay the reveal.
            if (!isDismissed) {
                switch (action) {
                    case "com.evtavo.hourlyreminder.ALARM_DONE": {
                        finish();
                        break;
                    }
                    case "com.evtavo.hourlyreminder.ALARM_DISMISS": {
                        dismissAlarm(true, false);
                        break;
                    }
                    case "com.evtavo.hourlyreminder.ALARM_SNOOZE": {
                        // On-time reminders have no snooze, so the snooze broadcast opens the
                        // arithmetic dialog instead, just as a full drag to the left icon does.
                        if (isAlarmMode) {
                            snoozeAlarm(0);
                        } else {
                            showCalculateDialog();
                        }
                        break;
                    }
                }
            }
        }
    };

    public boolean isTouching = false;
    /**
     * Id of the pointer that started the current drag; -1 matches MotionEvent.INVALID_POINTER_ID
     * and means no drag is being tracked.
     */
    public int activePointerId = -1;
    /**
     * Decided once in onCreate from the alarm id (above 25 means alarm mode) and read by almost
     * every method to choose between alarm and on-time behaviour.
     */
    public boolean isAlarmMode = false;
    public PhoneStateListener callStateListener = null;
    /**
     * Keeps onDestroy from calling unregisterReceiver when onCreate returned before registering.
     */
    public boolean isReceiverRegistered = false;
    public long startTime = 0L;
    public long elapsedTime = 0L;
    public long lastTick = 0L;
    public String lastText = "";
    /**
     * Cancelled with interruption and cleared in onDestroy when present.
     */
    public AsyncTask backgroundTask = null;
    /**
     * Both flags are recomputed in the alarm branch of showSilentSnackbar and then read by its
     * snackbar action, which only changes the preference that matches the flag that was set.
     */
    public boolean isSilentMuted = false;
    public boolean isVibrateMuted = false;
    /**
     * Reset to 0 whenever a calculation dialog is opened.
     */
    public int solvedCount = 0;
    public int repeatCount = 0;
    /**
     * Number of problems the user must solve, set from the alarm or the on-time preference in
     * showCalculateDialog and shown as "0/N".
     */
    public int stepsTotal = 1;
    /**
     * Prefix for the calculation-dialog log lines; showCalculateDialog overwrites it according to
     * the mode.
     */
    public String logPrefix = "[계산문제]";
    /**
     * Records which of the two attribute sets configureAudioOutput chose: 3 for headset playback,
     * 4 for the speaker setup.
     */
    public int speakerMode = 4;
    public int snoozeDelay = 2000;

    /**
     * Builds, without starting, the animator for a target icon: scale from 0.7 to 1, alpha from 0
     * to 255, background alpha from 165 to 255 and a colour blend from white to the given colour.
     * setAnimatorFractions scrubs it by fraction as the finger approaches the icon.
     */
    public static ObjectAnimator createScaleAnimator(ImageView shrinkView, int color) {
        return ObjectAnimator.ofPropertyValuesHolder(shrinkView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.7f, 1.f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.7f, 1.f),
                PropertyValuesHolder.ofInt(AnimationUtil.ALPHA_PROPERTY, 0x0, 0xFF),
                PropertyValuesHolder.ofInt(AnimationUtil.BG_ALPHA_PROPERTY, 0xA5, 0xFF),
                PropertyValuesHolder.ofObject(AnimationUtil.COLOR_PROPERTY, AnimationUtil.ARGB_EVALUATOR,
                        Color.WHITE, color));
    }

    /**
     * Maps value linearly onto 0..1 between min and max and clamps it. With min 400, max 250 and
     * value 325 the result is (325 - 400) / (250 - 400) = 0.5; a value of 450 gives -0.33, clamped
     * to 0. Because only the ratio counts, min may be larger than max, which covers icons left of
     * the image and RTL layouts.
     */
    public static float clampFraction(float min, float max, float value) {
        return Math.max(Math.min((value - min) / (max - min), 1.f), 0.f);
    }

    /**
     * Returns currentInstance, not activeInstance; the two are set at different points in onCreate
     * but cleared together in onDestroy.
     */
    public static AlarmActivity getActiveInstance() {
        Objects.toString(currentInstance);
        return currentInstance;
    }

    /**
     * Picks an operator whose range grows with i: 0 allows only "+" and "-", any other value up to
     * 2 adds "*", and values of 3 or more add "/". Levels 0 to 2 therefore never produce division,
     * which adjustOperands relies on for two-operand problems.
     */
    public static String randomOperator(int i) {
        String operatorSymbol;
        int op;
        Random random = new Random();
        // nextInt(n) returns 0..n-1, so the default branch cannot be reached.
        op = random.nextInt(i == 0 ? 2 : (i <= 2 ? 3 : 4));
        switch (op) {
            case 0:
                operatorSymbol = "+";
                break;
            case 1:
                operatorSymbol = "-";
                break;
            case 2:
                operatorSymbol = "*";
                break;
            case 3:
                operatorSymbol = "/";
                break;
            default:
                operatorSymbol = "+";
                break;
        }
        return operatorSymbol;
    }

    /**
     * Rewrites a freshly generated problem in place so the answer stays a non-negative whole
     * number and multiplications stay small. The random object and level come from
     * generateProblem, and level only matters for the re-drawn dividend.
     */
    public static void adjustOperands(int operandCount, CalculateState calculateState, Random random, int level) {
        // Two-operand problems come from levels 0 to 2, whose operators are limited to "+", "-"
        // and "*".
        if (operandCount == 2) {
            // - 의 두번째 값
            if (calculateState.operator1.equalsIgnoreCase("-")) {
                if (calculateState.operand1 <= calculateState.operand2) {
                    // Equal operands also flip to addition, so for example 5 - 5 becomes 5 + 5 and
                    // the answer is never 0 or negative.
                    calculateState.operator1 = "+";
                }
                // * 의 두번째 값
            } else if (calculateState.operator1.equalsIgnoreCase("*")) {
                // The multiplier is always re-drawn to 1..9, whatever range the level used, e.g.
                // level 2 turns 120 * 87 into something like 120 * 6.
                calculateState.operand2 = random.nextInt(9) + 1;
            }
        } else if (operandCount == 3) {
            // This block runs only for three-operand problems that contain a multiplication or a
            // division; the subtraction checks further down run for every three-operand problem.
            if (calculateState.operator1.equalsIgnoreCase("*") || calculateState.operator1.equalsIgnoreCase("/")
                    || calculateState.operator2.equalsIgnoreCase("*") || calculateState.operator2.equalsIgnoreCase("/")) {
                // 중복 방지
                if (calculateState.operator1.equalsIgnoreCase(calculateState.operator2)) {
                    // Two identical "*" or "/" operators are broken up by turning the second into
                    // "+" or "-", so a problem never contains two multiplications or two
                    // divisions.
                    calculateState.operator2 = randomOperator(0);
                }
                // * 와 /가 있을 경우
                if (calculateState.operator1.equalsIgnoreCase("*")) {
                    // Multipliers above 10 or equal to 1 are re-drawn into 1..9; each check
                    // re-draws only once, so a second 1 can still survive.
                    if (calculateState.operand2 > 10) {
                        calculateState.operand2 = random.nextInt(9) + 1;
                    }
                    if (calculateState.operand2 == 1) {
                        calculateState.operand2 = random.nextInt(9) + 1;
                    }
                }
                if (calculateState.operator2.equalsIgnoreCase("*")) {
                    if (calculateState.operand3 > 10) {
                        calculateState.operand3 = random.nextInt(9) + 1;
                    }
                    if (calculateState.operand3 == 1) {
                        calculateState.operand3 = random.nextInt(9) + 1;
                    }
                }
                // For a leading division the divisor is pulled into 1..operand1 and, if the
                // division is not exact, both numbers are re-drawn until it is.
                if (calculateState.operator1.equalsIgnoreCase("/")) {
                    if (calculateState.operand1 < calculateState.operand2) {
                        calculateState.operand2 = random.nextInt(calculateState.operand1) + 1;
                    }
                    if (calculateState.operand2 == 1) {
                        calculateState.operand2 = random.nextInt(calculateState.operand1) + 1;
                    }

                    // Example: 150 / 7 leaves a remainder, so the loop draws new pairs, say 180 /
                    // 36, until the remainder is 0.
                    if (calculateState.operand1 % calculateState.operand2 != 0) {
                        int j = 0;

                        while (calculateState.operand1 % calculateState.operand2 != 0) {
                            // After 501 failed draws the pair falls back to 350 / 5, an exact
                            // division, so the loop always ends.
                            if (j > 500) {
                                calculateState.operand1 = 350;
                                calculateState.operand2 = 5;
                                break;
                            } else {
                                //얘만 조건 넣음
                                if (level == 3) {
                                    // Only levels 3 and 4 re-draw the dividend, using the same
                                    // ranges generateProblem gives them (100..198 and 100..1998);
                                    // other levels keep operand1 and only re-draw the divisor.
                                    calculateState.operand1 = random.nextInt(99) + 100;
                                } else if (level == 4) {
                                    calculateState.operand1 = random.nextInt(1899) + 100;
                                }

                                calculateState.operand2 = random.nextInt(calculateState.operand1) + 1;
                                if (calculateState.operand2 == 1) {
                                    calculateState.operand2 = random.nextInt(calculateState.operand1) + 1;
                                }
                                if (calculateState.operand1 == calculateState.operand2) {
                                    calculateState.operand2 = random.nextInt(calculateState.operand1) + 1;
                                }
                                j++;
                            }
                        }
                    }
                }
                // When the second operator divides, the first pair is evaluated first (the
                // rendered text puts it in parentheses), so the divisor must divide that
                // intermediate value, not operand2.
                if (calculateState.operator2.equalsIgnoreCase("/")) {
                    int tempOperand1 = calculateState.operand1;
                    int tempOperand2 = calculateState.operand2;

                    int tempResult = 0;

                    // Recomputes the intermediate value of the first pair; a subtraction whose
                    // result would be negative first gets a smaller subtrahend, as in 40 - 90
                    // becoming 40 - 23 = 17.
                    switch (calculateState.operator1) {
                        case "+":
                            tempResult = tempOperand1 + tempOperand2;
                            break;
                        case "-":
                            if (tempOperand1 < tempOperand2) {
                                calculateState.operand2 = random.nextInt(calculateState.operand1) + 1;
                                tempOperand2 = calculateState.operand2;
                            }
                            tempResult = tempOperand1 - tempOperand2;
                            break;
                        case "*":
                            tempResult = tempOperand1 * tempOperand2;
                            break;
                        case "/":
                            tempResult = tempOperand1 / tempOperand2;
                            break;
                    }

                    // The divisor is then limited to the intermediate value and, as with the first
                    // operator, re-drawn until it divides exactly; e.g. an intermediate of 120
                    // with operand3 7 ends on a divisor such as 8 or 15.
                    if (tempResult < calculateState.operand3) {
                        calculateState.operand3 = random.nextInt(tempResult) + 1;
                    }
                    if (calculateState.operand3 == 1) {
                        calculateState.operand3 = random.nextInt(tempResult) + 1;
                    }

                    if (tempResult % calculateState.operand3 != 0) {
                        int j = 0;

                        while (tempResult % calculateState.operand3 != 0) {
                            if (j > 500) {
                                // After 501 failed draws the divisor becomes the intermediate
                                // value itself, so the quotient is 1.
                                calculateState.operand3 = tempResult;
                                break;
                            } else {
                                calculateState.operand3 = random.nextInt(tempResult) + 1;
                                if (calculateState.operand3 == 1) {
                                    calculateState.operand3 = random.nextInt(tempResult) + 1;
                                }
                                if (calculateState.operand3 == tempResult) {
                                    calculateState.operand3 = random.nextInt(tempResult) + 1;
                                }
                                j++;
                            }
                        }
                    }
                }
            }
            // - 가 또 있을 경우
            if (calculateState.operator1.equalsIgnoreCase("-") || calculateState.operator2.equalsIgnoreCase("-")) {
                // A leading subtraction with a larger second operand becomes addition, as in the
                // two-operand case.
                if (calculateState.operator1.equalsIgnoreCase("-") && calculateState.operand1 < calculateState.operand2) {
                    calculateState.operator1 = "+";
                }
                // For a trailing subtraction the third operand is capped by the intermediate
                // value: (150 - 40) leaves 110, so an operand3 of 170 is re-drawn into 1..110 and
                // the final answer stays at or above 0.
                if (calculateState.operator2.equalsIgnoreCase("-")) {
                    int tempOperand1 = calculateState.operand1;
                    int tempOperand2 = calculateState.operand2;

                    int tempResult = 0;

                    switch (calculateState.operator1) {
                        case "+":
                            tempResult = tempOperand1 + tempOperand2;
                            break;
                        case "-":
                            if (tempOperand1 < tempOperand2) {
                                calculateState.operand2 = random.nextInt(calculateState.operand1) + 1;
                                tempOperand2 = calculateState.operand2;
                            }
                            tempResult = tempOperand1 - tempOperand2;
                            break;
                        case "*":
                            tempResult = tempOperand1 * tempOperand2;
                            break;
                        case "/":
                            tempResult = tempOperand1 / tempOperand2;
                            break;
                    }

                    if (calculateState.operand3 > tempResult) {
                        calculateState.operand3 = random.nextInt(tempResult) + 1;
                    }
                }
            }
        }
    }

    /**
     * Fills calculateState with operands and operators sized by difficulty level, then hands it to
     * adjustOperands. Levels 0 to 2 build "a op b", levels 3 and 4 build "a op b op c"; any other
     * level leaves the state at its defaults of zeros and empty operators.
     */
    public static void generateProblem(int level, CalculateState calculateState) {
        Random random = new Random();
        String operatorSymbol;

        random.nextInt(9);
        switch (level) {
            // Level 0: first operand 1..19, "+" or "-", second operand 1..9.
            case 0:
                calculateState.operand1 = random.nextInt(19) + 1;
                operatorSymbol = randomOperator(0);
                calculateState.operator1 = operatorSymbol;

                calculateState.operand2 = random.nextInt(9) + 1;
                adjustOperands(2, calculateState, random, level);

                break;
            // Level 1: first operand 50..168, second 1..39, with "*" now possible.
            case 1:
                calculateState.operand1 = random.nextInt(119) + 50;
                operatorSymbol = randomOperator(1);
                calculateState.operator1 = operatorSymbol;

                calculateState.operand2 = random.nextInt(39) + 1;
                adjustOperands(2, calculateState, random, level);

                break;
            // Level 2: first operand 80..148, second 1..99.
            case 2:
                calculateState.operand1 = random.nextInt(69) + 80;
                operatorSymbol = randomOperator(2);
                calculateState.operator1 = operatorSymbol;

                calculateState.operand2 = random.nextInt(99) + 1;
                adjustOperands(2, calculateState, random, level);

                break;
            // Level 3: first operand 100..198 and two further operands of 1..199 joined by any two
            // of the four operators.
            case 3:
                calculateState.operand1 = random.nextInt(99) + 100;
                operatorSymbol = randomOperator(3);
                calculateState.operator1 = operatorSymbol;

                calculateState.operand2 = random.nextInt(199) + 1;
                operatorSymbol = randomOperator(3);
                calculateState.operator2 = operatorSymbol;

                calculateState.operand3 = random.nextInt(199) + 1;
                adjustOperands(3, calculateState, random, level);

                break;
            // Level 4: first operand 100..1998 and two further operands of 1..999.
            case 4:
                calculateState.operand1 = random.nextInt(1899) + 100;
                operatorSymbol = randomOperator(3);
                calculateState.operator1 = operatorSymbol;

                calculateState.operand2 = random.nextInt(999) + 1;
                operatorSymbol = randomOperator(3);
                calculateState.operator2 = operatorSymbol;

                calculateState.operand3 = random.nextInt(999) + 1;
                adjustOperands(3, calculateState, random, level);

                break;
        }

    }

    /**
     * Feedback for a wrong answer: PrefUtils.warn runs, the layout shakes and the text view shows
     * s, or the retry string when s is empty.
     */
    public static void showShakeMessage(AlarmActivity activity, LinearLayout layout, TextView t, String s, Context c) {
        PrefUtils.warn(c);

        layout.startAnimation(AnimationUtils.loadAnimation(c, R.anim.shake_animator));

        String message;
        if (s.isEmpty()) {
            message = activity.getString(R.string.retry_button);
        } else {
            message = s;
        }
        t.setText(message);
        t.setVisibility(View.VISIBLE);
        // The fade runs 600 ms each way, starts after 20 ms and repeats twice in reverse, so the
        // text fades in, out and in again, about 1.8 s in total; HintAnimationListener receives
        // the view for when the animation ends.
        Animation anim = new AlphaAnimation(0.00f, 1.00f);
        anim.setDuration(600);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(2);
        t.startAnimation(anim);

        HintAnimationListener listener = new HintAnimationListener(t);
        anim.setAnimationListener(listener);
    }

    /**
     * Builds the circular reveal shown after a snooze or dismissal: a CircleView centred on the
     * source icon grows to cover the whole content view, then fades out. The caller must start the
     * returned set and must handle null, which is returned after the activity has already started
     * SentenceActivity and finished.
     */
    public final AnimatorSet createAlertAnimator(ImageView source, int alertTitleRes, String infoSeconds, String infoSeconds2, String accessibilityStringres, int circleFillColor, int fabIconColor) {
        isShowing = true;
        // Without a source icon or a content view there is nothing to reveal from, so the alert
        // hands over to SentenceActivity (when its full-screen pref is on) and finishes.
        if (source == null) {
            AppUtils.logError(getApplicationContext(), "getAlertAnimator() source == null ", " NULL");
            startSentenceActivity(getApplicationContext());
            finish();
            return null;
        }
        final ViewGroup containerView = findViewById(android.R.id.content);
        if (containerView == null) {
            AppUtils.logError(getApplicationContext(), "getAlertAnimator() ", " containerView == null ");
            startSentenceActivity(getApplicationContext());
            finish();
            return null;
        }

        PrefUtils.getBoolean(getApplicationContext(), "sentence_auto_start_briefing_full_screen", false);
        Context applicationContext = getApplicationContext();
        PlaceholderFragment fragment = PlaceholderFragment.instance;
        // Reads the stored sentence volume, defaulting to 5; alarm mode scales it through the
        // alarm's own volume, on-time mode through getVolumeFraction.
        int intPref = PrefUtils.getInt(applicationContext, 5, "sentence_volume");
        boolean isFullscreen;
        float volume;
        if (isAlarmMode) {
            isFullscreen = PrefUtils.getBoolean(getApplicationContext(), "sentence_alarm_full_screen", false);
            volume = AppUtils.volumeLevel(getApplicationContext(), alarm, intPref);
        } else {
            isFullscreen = PrefUtils.getBoolean(getApplicationContext(), "sentence_ontime_full_screen", false);
            volume = AppUtils.getVolumeFraction(intPref, getApplicationContext());
        }

        // The transition sound only plays when the full-screen sentence display is enabled for the
        // current mode.
        if (isFullscreen) {
            SoundEffectPlayer.playRaw(volume, R.raw.guitar_transition);
        }

        // Converts the icon bounds into the content view's coordinates so the circle centre lines
        // up with the icon on screen.
        Rect sourceBounds = new Rect(0, 0, source.getWidth(), source.getHeight());
        containerView.offsetDescendantRectToMyCoords(source, sourceBounds);
        int sourceCenterX = sourceBounds.centerX();
        int sourceCenterY = sourceBounds.centerY();

        // The end radius is the distance from the icon centre to the farthest corner of the
        // content view, so the circle ends up covering everything. Example: a 1080 x 1920 view
        // with the centre at (540, 1500) gives offsets 540 and 1500 and a radius of about 1594.
        int maxOffsetX = Math.max(sourceCenterX, containerView.getWidth() - sourceCenterX);
        int maxOffsetY = Math.max(sourceCenterY, containerView.getHeight() - sourceCenterY);

        // The circle starts at half the larger side of the icon, so a 200 x 200 icon starts it at
        // radius 100 and the growth seems to come out of the icon.
        float startRadius = Math.max(sourceBounds.width(), sourceBounds.height()) / 2f;
        float endRadius = (float) Math.sqrt(maxOffsetY * maxOffsetY + maxOffsetX * maxOffsetX);

        CircleView revealView = new CircleView(this, null);

        // Move the circle center, invalidating both the old and the new area
        float centerX = sourceCenterX;
        // Each axis is handled the same way: when the centre moves, both the old and the new
        // circle areas are invalidated, then that axis's gravity bits are cleared once its centre
        // has been set explicitly.
        float oldCenterX = revealView.centerX;
        if (oldCenterX != centerX) {
            revealView.centerX = centerX;
            revealView.invalidateCircle(oldCenterX, revealView.centerY, revealView.radius);
            revealView.invalidateCircle(centerX, revealView.centerY, revealView.radius);
        }
        revealView.gravity &= ~Gravity.HORIZONTAL_GRAVITY_MASK;

        float centerY = sourceCenterY;
        float oldCenterY = revealView.centerY;
        if (oldCenterY != centerY) {
            revealView.centerY = centerY;
            revealView.invalidateCircle(revealView.centerX, oldCenterY, revealView.radius);
            revealView.invalidateCircle(revealView.centerX, centerY, revealView.radius);
        }
        revealView.gravity &= ~Gravity.VERTICAL_GRAVITY_MASK;

        Paint fillPaint = revealView.fillPaint;
        // The fill colour is only touched and repainted when it actually differs from the
        // requested colour.
        if (fillPaint.getColor() != circleFillColor) {
            fillPaint.setColor(circleFillColor);
            revealView.invalidateCircle(revealView.centerX, revealView.centerY, revealView.radius);
        }

        // The circle is added on top of the existing content; ViewFadeListener receives the
        // container and the circle for when the fade ends.
        containerView.addView(revealView);

        // The radius grows over 500 ms; AlertAnimatorListener gets the title resource, both info
        // strings and the icon colour for the alert text.
        Animator radius = ObjectAnimator.ofFloat(revealView, CircleView.RADIUS, startRadius, endRadius);
        radius.setDuration(500);
        radius.setInterpolator(fadeInterpolator);
        radius.addListener(new AlertAnimatorListener(this, alertTitleRes, infoSeconds, infoSeconds2, fabIconColor));

        ObjectAnimator fade = ObjectAnimator.ofFloat(revealView, View.ALPHA, 0.0f);
        fade.setDuration(500);
        fade.addListener(new ViewFadeListener(containerView, revealView));

        // Plays the growth first and the 500 ms fade after it; AlertEndListener receives the
        // accessibility string once the whole set ends.
        AnimatorSet set = new AnimatorSet();
        set.play(radius).before(fade);
        set.addListener(new AlertEndListener(this, accessibilityStringres));

        return set;
    }

    /**
     * Slides the alarm image toward the dismiss icon and back as a hint of which way to drag.
     */
    public final void animateHintSlide() {
        View target = alarmImage;
        int imageLeft = target.getLeft() + target.getPaddingLeft();
        int imageRight = target.getRight() - target.getPaddingRight();
        // The slide distance is the gap between image and icon: with the icon to the right the
        // first term is the positive gap (image right 600, icon left 800 gives 200) and the second
        // is 0; with the icon to the left the first is 0 and the second is negative.
        int alarmPaddingOffset = Math.max(dismissButton.getLeft() - imageRight, 0);
        float distance = alarmPaddingOffset + Math.min(dismissButton.getRight() - imageLeft, 0);
        int accessibilityStringResId;
        if (distance < 0) {
            accessibilityStringResId = R.string.description_direction_left;
        } else {
            accessibilityStringResId = R.string.description_direction_right;
        }

        createSlideAnimator(distance, accessibilityStringResId).start();
    }

    /**
     * Puts the snooze and dismiss visuals back to rest and restarts the pulse with endless
     * repeats; onResume and a cancelled touch both use it.
     */
    public final void startPulse() {
        setAnimatorFractions(0.0f, 0.0f);
        if (pulseAnimator == null) {
            return;
        }
        // onTouch lowers the repeat count to 0 when a finger goes down, so this restores endless
        // repeats before starting again.
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        if (!pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }

    /**
     * Positions the three drag animators by fraction, each between 0 (rest) and 1 (fully engaged).
     */
    public final void setAnimatorFractions(float snooze, float dismiss) {
        // The image shrinks by whichever side the finger is nearer to: snooze 0.3 and dismiss 0.8
        // put the scale animator at 0.8.
        AnimationUtil.setFraction(scaleAnimator, Math.max(snooze, dismiss));
        AnimationUtil.setFraction(snoozeAnimator, snooze);
        AnimationUtil.setFraction(dismissAnimator, dismiss);
    }

    /**
     * Chooses the difficulty, generates a new problem into calculateState, logs it and writes the
     * expression into calculateNumber. showCalculateDialog must have inflated calculateNumber
     * before this runs.
     */
    public final void setupCalculateProblem() {
        Context applicationContext = getApplicationContext();
        Alarm alarm = this.alarm;
        boolean calculate_mode = alarm.calculateEnabled;
        int calculate_mode_level;

        // Alarm mode uses the per-alarm difficulty; on-time mode parses the stored string
        // preference, which defaults to "0".
        if (isAlarmMode) {
            calculate_mode_level = alarm.difficulty;
        } else {
            calculate_mode_level = Integer.valueOf(PrefUtils.getString(applicationContext, "ontime_dismiss_calculate_difficulty", "0"));
        }

        String levelMessage = "[계산문제] 난이도: " + calculate_mode_level;
        PrefUtils.logMessage(getApplicationContext(), levelMessage);
        PrefUtils.logEvent(applicationContext, "[계산문제] ", "난이도", "" + calculate_mode_level);

        // A new state per problem, so nothing from a previous problem carries over.
        calculateState = new CalculateState();

        // Each level is generated on its own; an exception thrown while adjusting is logged, and
        // the state keeps whatever values had been written before it.
        switch (calculate_mode_level) {
            case 0: {
                try {
                    generateProblem(0, calculateState);
                } catch (Exception e) {
                    AppUtils.logError(applicationContext, "setCalculateNumberMarkTextView() ", e.getLocalizedMessage());
                }
                break;
            }
            case 1: {
                try {
                    generateProblem(1, calculateState);
                } catch (Exception e) {
                    AppUtils.logError(applicationContext, "setCalculateNumberMarkTextView() ", e.getLocalizedMessage());
                }
                break;
            }
            case 2: {
                try {
                    generateProblem(2, calculateState);
                } catch (Exception e) {
                    AppUtils.logError(applicationContext, "setCalculateNumberMarkTextView() ", e.getLocalizedMessage());
                }
                break;
            }
            case 3: {
                try {
                    generateProblem(3, calculateState);
                } catch (Exception e) {
                    AppUtils.logError(applicationContext, "setCalculateNumberMarkTextView() ", e.getLocalizedMessage());
                }
                break;
            }
            case 4: {
                try {
                    generateProblem(4, calculateState);
                } catch (Exception e) {
                    AppUtils.logError(applicationContext, "setCalculateNumberMarkTextView() ", e.getLocalizedMessage());
                }
                break;
            }
        }

        String textTemp;
        // Levels 3 and 4 render three operands. Parentheses are added when the second operator is
        // "*" or "/", so the text matches the left-to-right order adjustOperands assumed: 120,
        // "+", 30, "/", 15 renders as "(120 + 30) / 15 = ".
        if (calculate_mode_level >= 3) {
            boolean hasParen = calculateState.operator2.equalsIgnoreCase("*") || calculateState.operator2.equalsIgnoreCase("/");
            textTemp = new StringBuilder()
                    .append(hasParen ? "(" : "")
                    .append(calculateState.operand1).append(" ")
                    .append(calculateState.operator1).append(" ")
                    .append(calculateState.operand2).append(hasParen ? ") " : " ")
                    .append(calculateState.operator2).append(" ").append(calculateState.operand3).append(" = ").toString();
        } else {
            textTemp = new StringBuilder()
                    .append(calculateState.operand1).append(" ")
                    .append(calculateState.operator1).append(" ").append(calculateState.operand2).append(" = ").toString();
        }

        String formulaMessage = "[계산문제] 수식: " + textTemp;
        PrefUtils.logMessage(getApplicationContext(), formulaMessage);
        PrefUtils.logEvent(applicationContext, "[계산문제] ", "수식", textTemp);

        calculateNumber.setText(textTemp);
    }

    public final void configureAudioOutput(Context context, Alarm currentAlarm) {
        boolean isAlarmMode = this.isAlarmMode;
        // Whether to stay on the speaker with a headset attached comes from the alarm in alarm
        // mode, and from a global preference for on-time reminders.
        boolean headsetSpeaker = isAlarmMode ? currentAlarm.headsetSpeaker
                : PrefUtils.getBoolean(context, "key_settings_headset_speaker", false);
        // A wired headset and a connected Bluetooth device count the same.
        boolean headsetConnected = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;
        // With a headset and speaker output requested, the attributes are the same as with no
        // headset at all; only a headset without that request gets the other set.
        if (headsetConnected && headsetSpeaker) {
            AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
            speakerMode = 4;
        } else if (headsetConnected) {
            AudioRouter.setAudioAttributes(1, 2, mediaPlayer);
            speakerMode = 3;
        } else {
            AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
            speakerMode = 4;
        }
    }

    /**
     * Shows or hides the full-screen banner from the purchase state; it runs at the end of
     * onCreate and after every configuration change.
     */
    public final void updateAds() {
        boolean paid = BillingHelper.ProVersionChecker.isPurchased(activeInstance);
        FrameLayout bannerLayout = findViewById(R.id.full_screen_ads_layout);
        View snoozeMarginView = findViewById(R.id.snooze_button_ads_margin);

        // Purchased or subscribed users get no banner, and in alarm mode the snooze margin view is
        // shown in its place.
        if (paid || BillingHelper.ProVersionChecker.isSubscribed(activeInstance)) {
            if (bannerLayout != null) bannerLayout.setVisibility(View.GONE);
            if (isAlarmMode && snoozeMarginView != null) {
                snoozeMarginView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // In alarm mode the margin is hidden and the banner is loaded with the alarm unit id;
        // on-time mode passes a null unit id to AdBannerLoader.
        if (isAlarmMode) {
            if (snoozeMarginView != null) snoozeMarginView.setVisibility(View.GONE);
            if (bannerLayout != null) {
                AdBannerLoader.loadBanner(this, bannerLayout, getAdSize(bannerLayout), getString(R.string.banner_alarm_full_popup_unit_id));
            }
        } else {
            if (bannerLayout != null) {
                AdBannerLoader.loadBanner(this, bannerLayout, getAdSize(bannerLayout), null);
            }
        }
    }

    /**
     * Opens the arithmetic dialog that guards snoozing in on-time mode and dismissing when the
     * alarm requires it. The view references it stores in fields (edit text, buttons, steps text,
     * number view) are what the key, editor-action and show listeners and setupCalculateProblem
     * work on.
     */
    public final void showCalculateDialog() {
        // Both the log prefix and the static speaking flag follow the mode, so code outside this
        // class can tell which kind of alert the dialog belongs to.
        if (!isAlarmMode) {
            logPrefix = "[계산문제 정각] ";
            isSpeakingMode = true;
        } else {
            isSpeakingMode = false;
            logPrefix = "[계산문제 알람] ";
        }

        // The solved count always restarts at 0 when a dialog opens.
        solvedCount = 0;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                AppUtils.isDarkTheme(getApplicationContext()) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        getResources().getStringArray(R.array.dismiss_entries);
        int icon = AppUtils.isDarkTheme(this) ? R.drawable.ic_casino_white_24dp : R.drawable.ic_casino_black_24dp;
        dialog.setIcon(icon);
        @SuppressLint("InflateParams")
        View content = LayoutInflater.from(this).inflate(R.layout.z_dismiss_calculate, null);
        final ScrollView calculate_container_layout = (ScrollView) content.findViewById(R.id.calculate_container_layout);
        final LinearLayout calculate_sub_container_layout = (LinearLayout) content.findViewById(R.id.calculate_sub_container_layout);
        // These references replace any from an earlier dialog, so only the newest dialog's views
        // are read.
        calculateEditText = (EditText) content.findViewById(R.id.calculate_edittext);
        calculateSubmitButton = (Button) content.findViewById(R.id.calculate_submit_button);
        calculatePassButton = (Button) content.findViewById(R.id.calculate_pass_button);
        final TextView calculate_title = (TextView) content.findViewById(R.id.calculate_title);
        final TextView calculate_retry_text = (TextView) content.findViewById(R.id.calculate_retry_text);
        ImageButton calculate_mute = (ImageButton) content.findViewById(R.id.calculate_mute);
        stepsText = (TextView) content.findViewById(R.id.calculate_steps_textView);
        calculateNumber = (AutoSizingTextView) content.findViewById(R.id.calculate_number_1);
        // MuteClickListener receives the activity twice, once as context and once as the owner,
        // plus the mute button it toggles.
        calculate_mute.setOnClickListener(new MuteClickListener(this, this, calculate_mute));

        calculate_retry_text.setVisibility(View.GONE);

        calculate_title.setText(R.string.solving_calculation_problems);

        AppUtils.setBackgroundDrawable(calculate_sub_container_layout, AppUtils.gradientBackground(
                getApplicationContext(), GradientDrawable.Orientation.BOTTOM_TOP,
                AppUtils.backgroundColor(getApplicationContext()),
                30));
        AppUtils.setBackgroundDrawable(calculateSubmitButton, AppUtils.gradientBackground(
                getApplicationContext(), GradientDrawable.Orientation.TOP_BOTTOM,
                AppUtils.backgroundColor(getApplicationContext()),
                30));
        AppUtils.setBackgroundDrawable(calculatePassButton, AppUtils.gradientBackground(
                getApplicationContext(), GradientDrawable.Orientation.TOP_BOTTOM,
                AppUtils.backgroundColor(getApplicationContext()),
                30));

        // The required step count comes from the alarm or from the on-time string preference
        // (default "1"); with 3 steps the label reads "0/3" followed by the solved text.
        if (isAlarmMode) {
            stepsTotal = alarm.calculateSteps;
        } else {
            stepsTotal = Integer.valueOf(PrefUtils.getString(this, "ontime_dismiss_calculate_steps", "1"));
        }
        String stepsMessage = "0/" + stepsTotal + " " + getString(R.string.solved);

        stepsText.setText(stepsMessage);

        String stepsLog = logPrefix + "Steps: " + stepsTotal;
        PrefUtils.logMessage(getApplicationContext(), stepsLog);
        PrefUtils.logEvent(getApplicationContext(), logPrefix, "Steps",
                String.valueOf(stepsTotal));

        // The first problem must be generated before the dialog is shown.
        setupCalculateProblem();

        // No title and null texts for the stock buttons, so only the inflated layout is visible;
        // answers are handled through the editor-action listener and the layout's own buttons.
        dialog.setView(content);
        dialog.setTitle(null);
        dialog.setPositiveButton((CharSequence) null, null);
        dialog.setNegativeButton((CharSequence) null, null);

        // CalculateKeyListener handles key presses while the dialog has focus.
        dialog.setOnKeyListener(new CalculateKeyListener(this));
        calculateEditText.requestFocus();

        BillingHelper.ProVersionChecker.isPurchased(activeInstance);

        calculateEditText.setOnEditorActionListener(new CalculateEditorActionListener(this));

        // The dialog window gets the same lock-screen and screen-on flags as the alert, so it can
        // appear above the keyguard.
        final AlertDialog finalD = dialog.create();
        if (finalD.getWindow() != null) {
            finalD.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            finalD.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            finalD.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            finalD.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // CalculateShowListener receives the dialog and the layouts it works on once the dialog
        // becomes visible.
        finalD.setOnShowListener(new CalculateShowListener(this, finalD, this, content,
                calculate_container_layout, calculate_sub_container_layout, calculate_retry_text));

        // Showing fails with BadTokenException when the activity window is no longer valid; the
        // error is shown as a message instead of crashing.
        try {
            finalD.show();
        } catch (WindowManager.BadTokenException e) {
            AppUtils.showMessage(this, "showCalculateDialog() " + e.getMessage());
        }
    }

    /**
     * Shows the full speaking text in a plain dialog when the user taps it; callers catch the
     * declared NullPointerException.
     */
    public final void showSpeakingDialog() throws NullPointerException {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AppUtils.isDarkTheme(getApplicationContext()) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        Context context = builder.getContext();
        String title;
        String message;
        // In alarm mode the message starts with the alarm's extra text only when repeatType is 1,
        // and a memo is appended after a blank line, or used alone when nothing precedes it.
        if (isAlarmMode) {
            title = getString(R.string.default_label);
            message = "";
            String alarmLabel;
            // Example: extra text "Gym" with memo "bring towel" produces "Gym", a blank line, then
            // the memo label, ": " and the memo.
            if (alarm.repeatType == 1) {
                alarmLabel = alarm.extraText;
            } else {
                alarmLabel = "";
            }
            if (alarmLabel != null) message = alarmLabel;
            String memo = alarm.memo;
            if (!TextUtils.isEmpty(memo)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.memo) + ": " + memo;
                } else {
                    message = new StringBuilder().append(message).append("\n\n").append(getString(R.string.memo)).append(": ").append(memo).toString();
                }
            }
            builder.setIcon(AppUtils.isDarkTheme(getApplicationContext()) ? R.drawable.ic_note_white_24dp : R.drawable.ic_note_black_24dp);
        } else {
            // On-time reminders show the speaking text stored in preferences under the app's
            // hourly title.
            title = getString(R.string.hourly_reminder);
            message = PrefUtils.getSpeakingText(getApplicationContext());
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // The OK listener does nothing itself; the dialog closes because AlertDialog buttons
        // dismiss it by default.
        builder.setPositiveButton(android.R.string.ok, new CancelClickListener());
        builder.show();

        PrefUtils.logMessage(getApplicationContext(), "[알람 액티비티] 쇼 스피킹");
        PrefUtils.logEvent(context, "[알람 액티비티] ", "Show Speaking", "Speaking");
    }

    /**
     * Starts SentenceActivity, but only when the full-screen sentence option is on for the current
     * mode. It runs when the reveal cannot be built and when an on-time dismissal finishes at
     * once.
     */
    public final void startSentenceActivity(Context context) {
        try {
            String text;
            boolean isFullscreen;
            // The text value only labels the log line that follows the launch.
            if (isAlarmMode) {
                text = "알람 액티비티";
                isFullscreen = PrefUtils.getBoolean(context, "sentence_alarm_full_screen", false);
            } else {
                text = "정각 액티비티";
                isFullscreen = PrefUtils.getBoolean(context, "sentence_ontime_full_screen", false);
            }

            // NEW_TASK is set because callers may pass the application context, and SINGLE_TOP
            // reuses an instance already on top.
            if (isFullscreen) {
                Intent intent = new Intent(this, SentenceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_FROM_ALARM_ACTIVITY, true);
                // Alarm launches also carry the alarm's media behaviour, when an alarm is loaded.
                if (isAlarmMode) {
                    intent.putExtra(EXTRA_FROM_ALARM, true);

                    if (alarm != null) {
                        intent.putExtra(EXTRA_FROM_ALARM_MEDIA_BEHAVIOR, alarm.mediaBehavior);
                    }
                } else {
                    intent.putExtra(EXTRA_FROM_ONTIME, true);
                }
                // The sound player's current volume travels along as the original stream volume,
                // but only when a player instance exists.
                AlarmSoundPlayer player = AlarmSoundPlayer.instance;
                if (player != null) {
                    int volume = player.volume;
                    intent.putExtra(EXTRA_ORIGINAL_STREAM_VOLUME, volume);
                }
                startActivity(intent);
                PrefUtils.logMessage(context, "[" + text + "] 말하는 문장 목록");
            }
        } catch (Exception e) {
            AppUtils.logError(context, getClass().getSimpleName().concat(" 말하는 문장 목록 "), e.getMessage());
        }
    }

    /**
     * Warns during a preview that the current ringer or popup settings would keep the reminder
     * from speaking, with an action that jumps to the fix in settings. Outside a preview it
     * returns at once.
     */
    public final void showSilentSnackbar(final Context c) throws NullPointerException {
        if (!AlarmKlaxon.isPreview) return;
        String snackbarMessage = "";

        // Ids below 26 are on-time reminders; each is checked against today's active set using id
        // - 1 as its index.
        if (alarm.id < 26) {
            final Context context = getApplicationContext();
            Alarm currentAlarm = alarm;
            final AudioManager audio = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            int mode;
            // The result is encoded as a mode: 6 when popups are off, 5 when this time is not
            // active today, 2 or 3 for vibrate without vibrate-speaking, 0 or 1 for silent or
            // do-not-disturb without silent-speaking, and 4 when speaking would go ahead. The odd
            // values come from isSilentEnabled being on.
            if (PrefUtils.isPopupEnabled(context)) {
                if (ReminderUtils2.isAlarmActiveToday(currentAlarm.id - 1, context)) {
                    int state = PrefUtils.getRingerMode(audio, context);
                    // Vibrate mode with vibrate-speaking on, and normal ringing, both fall through
                    // to mode 4.
                    if (state != AudioManager.RINGER_MODE_SILENT && !PrefUtils.isDoNotDisturb(context)) {
                        if (state == AudioManager.RINGER_MODE_VIBRATE && !PrefUtils.isVibSpeakEnabled(context)) {
                            if (PrefUtils.isSilentEnabled(context)) {
                                mode = 3;
                            } else {
                                mode = 2;
                            }
                        } else {
                            mode = 4;
                        }
                    } else if (!PrefUtils.isSilentSpeakEnabled(context)) {
                        if (PrefUtils.isSilentEnabled(context)) {
                            mode = 1;
                        } else {
                            mode = 0;
                        }
                    } else {
                        mode = 4;
                    }
                } else {
                    mode = 5;
                }
            } else {
                mode = 6;
            }

            // Modes that share a message differ only in the extra carried into
            // OptionClickListener, which receives the mode to choose its action.
            if (mode == 3 || mode == 2) {
                snackbarMessage = c.getString(R.string.settings_speak_nothing_in_vib_speak);
            } else if (mode == 1 || mode == 0) {
                snackbarMessage = c.getString(R.string.settings_speak_nothing_in_silent_speak);
            } else if (mode == 5) {
                snackbarMessage = c.getString(R.string.inactivated_time_go_mulitselect);
            }

            // mode 4: speaking is not blocked, nothing to report
            if (mode != 4) {
                // The snackbar stays until dismissed and allows five lines of white text; every
                // mode other than 4 shows it, and mode 6 shows it with the message left empty.
                final Snackbar snackbar = Snackbar.make(snoozeLayout, snackbarMessage, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.change_settings_now, new OptionClickListener(mode, c));
                TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
                text.setTextColor(Color.WHITE);
                text.setMaxLines(5);
                snackbar.show();
                snackbar.show();
            }
        } else {
            // Alarms check the ringer mode against the alarm's own speak-in-silent and
            // speak-in-vibrate choices instead of the global preferences.
            final AudioManager audio = (AudioManager) c.getSystemService(AUDIO_SERVICE);
            // silent speaking mode
            isSilentMuted = false;
            // Both flags are cleared first so a preview never carries a result over from an
            // earlier resume.
            isVibrateMuted = false;
            if (audio != null) {
                int ringerMode = audio.getRingerMode();
                // At most one flag ends up set: silent mode checks only the silent choice, vibrate
                // mode only the vibrate choice, and normal ringing sets neither.
                boolean askedSilentSpeak = alarm.speakInSilent;
                boolean askedVibSpeak = alarm.speakInVibrate;

                // Do-not-disturb is not considered in this branch, only the ringer mode itself.
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    if (!askedSilentSpeak) {
                        isSilentMuted = true;
                        snackbarMessage = c.getString(R.string.settings_speak_nothing_in_silent_speak);
                    }
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && !askedVibSpeak) {
                    isVibrateMuted = true;
                    snackbarMessage = c.getString(R.string.settings_speak_nothing_in_vib_speak);
                }
            }

            // Nothing is shown when speaking would happen in the current ringer mode.
            if (isSilentMuted || isVibrateMuted) {
                final Snackbar snackbar = Snackbar.make(snoozeLayout, snackbarMessage, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.change_settings_now, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        long[] vibratePattern = AlarmKlaxon.vibratePattern;

                        // The ringer mode is read again at click time, and a preference is changed
                        // only if it still matches the flag set when the snackbar appeared.
                        int ringerMode = audio.getRingerMode();
                        // The vibrate preference is ticked only while the settings fragment is
                        // alive and has a screen; the toast and the log run either way.
                        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && isVibrateMuted) {
                            AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
                            // The silent branch below checks the preference object itself for null
                            // instead of the screen.
                            if (fragment != null && fragment.screen != null) {
                                fragment.vibSpeakPref.setChecked(true);
                            }
                            PrefUtils.showToast(0, 100L, c, c.getString(R.string.changed_speak_even_in_vib));
                            PrefUtils.logEvent(c, "[SNACK BAR]", "Alarm EVEN SILENT SPEAK", "go snack");
                        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT && isSilentMuted) {
                            AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
                            if (fragment != null) {
                                TwoStatePreference silentSpeakPref = fragment.silentSpeakPref;
                                if (silentSpeakPref != null) {
                                    silentSpeakPref.setChecked(true);
                                }
                            }
                            PrefUtils.showToast(0, 100L, c, c.getString(R.string.changed_speak_even_in_silent));
                            PrefUtils.logEvent(c, "[SNACK BAR]", "Alarm EVEN VIB SPEAK", "go snack");
                        }
                    }
                });
                TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
                text.setTextColor(Color.WHITE);
                text.setMaxLines(5);
                snackbar.show();
                snackbar.show();
            }
        }
    }

    /**
     * minutes of 0 means the snooze length set in AlarmSettingsActivity (snooze_duration). The
     * numbered buttons pass 1 to 5 directly.
     */
    public final void snoozeAlarm(int minutes) {
        // onResume disables the snooze icon when the alarm no longer exists in AlarmStore;
        // snoozing such an alarm turns into a dismissal.
        if (!findViewById(R.id.alarm_activity_snooze).isEnabled()) {
            dismissAlarm(false, true);
            return;
        }
        // Marked dismissed before anything else, so touches, keys and broadcasts stop acting while
        // the reveal plays.
        isDismissed = true;
        // The stored preference is a string parsed as an int, falling back to "10" minutes when
        // unset.
        if (minutes == 0) {
            minutes = Integer.parseInt(PrefUtils.getString(this, "snooze_duration", "10"));
        }
        if (snoozeLayout != null) {
            snoozeLayout.setVisibility(View.GONE);
        }
        int accentColor = AppUtils.getAccentColor(this);
        int sdkInt = Build.VERSION.SDK_INT;
        // Forces the visuals to a full snooze position before the reveal grows out of the snooze
        // icon in the accent colour.
        setAnimatorFractions(1.0f, 0.0f);
        Animator animator = createAlertAnimator(snoozeImageButton, R.string.swn_paused,
                getString(R.string.alarm_alert_snooze_set, minutes), "",
                getString(R.string.alarm_alert_snooze_set, minutes), accentColor, accentColor);
        if (animator != null) {
            animator.start();
        }

        // The snooze fires minutes after now: 10 minutes adds 600000 ms.
        long snoozeTime = System.currentTimeMillis() + 60000 * minutes;
        // The saved time is keyed by alarm id, and isSnoozed only turns true after the save.
        AlarmStore.saveSnoozeAlert(this, alarm.id, snoozeTime);
        isSnoozed = true;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(snoozeTime);
        String label = alarm.label;
        String title = getString(R.string.alarm_notify_snooze_label,
                label != null && label.length() != 0 ? alarm.label : getString(R.string.default_label));

        // Tapping the notification sends the cancel-snooze action to AlarmReceiver; the alarm id
        // doubles as the PendingIntent request code, so each alarm gets its own intent, and
        // FLAG_IMMUTABLE is only available from API 23.
        Intent cancelIntent = new Intent(this, AlarmReceiver.class);
        cancelIntent.setAction("com.evtavo.hourlyreminder.cancel_snooze");
        cancelIntent.putExtra("com.evtavo.hourlyreminder.intent.extra.alarm", alarm);
        int pendingFlags = sdkInt >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent broadcast = PendingIntent.getBroadcast(this, alarm.id, cancelIntent, pendingFlags);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder starts with an empty channel id; on Oreo and later the dedicated snooze
        // channel id is set below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "");
        builder.setSmallIcon(R.drawable.ic_alarm_white_24dp);
        builder.setContentTitle(title);

        Object[] args = new Object[1];
        String pattern;
        // isTimeFirst decides whether the AM/PM marker comes before or after the time in 12-hour
        // format; 24-hour format uses the same pattern either way.
        if (DeviceUtil.isTimeFirst(this)) {
            if (!DateFormat.is24HourFormat(this)) {
                pattern = "aa h:mm";
            } else {
                pattern = "kk:mm";
            }
        } else if (!DateFormat.is24HourFormat(this)) {
            pattern = "h:mm aa";
        } else {
            pattern = "kk:mm";
        }
        args[0] = (String) DateFormat.format(pattern, calendar);
        builder.setContentText(getString(R.string.alarm_notify_snooze_text, args));
        builder.setContentIntent(broadcast);
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setAutoCancel(true);
        builder.setColor(AppUtils.getPrimaryColor(getApplicationContext()));
        if (sdkInt >= 31) {
            builder.setForegroundServiceBehavior(1);
        }

        // Channels only exist from Oreo; the snooze channel is created with no sound and a zero
        // vibration pattern so the reminder notification stays silent, and is placed in the
        // player's channel group.
        if (AppUtils.isAtLeastOreo()) {
            NotificationChannel channel = PrefUtils.createNotificationChannel(3, "Notification channel alarm snooze id", AlarmSoundPlayer.channelName);
            String groupId = AlarmSoundPlayer.groupId;
            String groupName = AlarmSoundPlayer.groupName;
            NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
            if (nm != null) {
                nm.createNotificationChannelGroup(group);
            }
            channel.setLockscreenVisibility(1);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0L, 0L});
            channel.setDescription("");
            channel.setGroup(groupId);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
            builder.setChannelId("Notification channel alarm snooze id");
        }
        // The notification id is the alarm id, the same id dismissAlarm cancels.
        if (nm != null) {
            nm.notify(alarm.id, builder.build());
        }

        Toast.makeText(this, getString(R.string.alarm_alert_snooze_set, minutes), Toast.LENGTH_LONG).show();

        // Stops the alert service through an explicit-package intent, which silences the running
        // alarm.
        Intent killer = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT");
        killer.setPackage("com.evtavo.hourlyreminder");
        getApplicationContext().stopService(killer);
    }

    /**
     * Lets hardware keys snooze or dismiss an alarm according to volumeKeyAction; on-time
     * reminders ignore these keys here.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Objects.toString(event);
        event.getAction();
        int keyCode = event.getKeyCode();

        // Volume, mute, camera, focus and headset-hook keys count, but only while the alert is not
        // yet dismissed.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_FOCUS) && !isDismissed) {
            if (volumeKeyAction == 1) {
                if (isAlarmMode) {
                    // The key-down snoozes; when snoozeAlarm sets isDismissed, the matching key-up
                    // fails the guard above and is not turned into a dismiss.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        snoozeAlarm(0);
                    } else {
                        dismissAlarm(false, true);
                    }
                }
            } else if (volumeKeyAction == 2) {
                // Mode 2 acts on key-up only, so a held key dismisses once, when released.
                if (isAlarmMode && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissAlarm(false, true);
                }
            }
        }
        // Every key event is still passed on, so the keys keep their normal system effect as well.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Left empty so the back key cannot close the alert; it has to be snoozed or dismissed.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * Taps on the controls normally only play hint slides, because the real action requires a
     * drag. With a screen reader active the taps act directly.
     */
    @Override
    public void onClick(View v) {
        // Once snoozed or dismissed, every tap is ignored.
        if (isDismissed) {
            Objects.toString(v);
            return;
        }
        Objects.toString(v);

        if (accessibilityManager != null) {
            boolean screenReaderActive = false;
            // A screen reader counts as active when touch exploration is on or any
            // generic-feedback accessibility service is enabled; dragging is impractical for those
            // users.
            if (accessibilityManager.isEnabled()) {
                screenReaderActive = accessibilityManager.isTouchExplorationEnabled()
                        || !accessibilityManager.getEnabledAccessibilityServiceList(
                        AccessibilityServiceInfo.FEEDBACK_GENERIC).isEmpty();
            }

            // In this mode the snooze icon snoozes, or opens the calculation dialog for on-time
            // reminders, and the dismiss icon dismisses.
            if (screenReaderActive) {
                if (v == snoozeImageButton) {
                    if (isAlarmMode) {
                        snoozeAlarm(0);
                    } else {
                        showCalculateDialog();
                    }
                } else if (v == dismissButton) {
                    dismissAlarm(false, true);
                }
                return;
            }
        }

        // Tapping the snooze icon slides the image toward it and back. With the icon left of the
        // image the distance is negative: image left 400 and icon right 250 give -150.
        if (v == snoozeImageButton) {
            View target = snoozeImageButton;
            int imageLeft = alarmImage.getLeft() + alarmImage.getPaddingLeft();
            int imageRight = alarmImage.getRight() - alarmImage.getPaddingRight();
            // Same gap calculation as animateHintSlide, applied to the snooze icon instead of the
            // dismiss icon.
            int alarmPaddingOffset = Math.max(target.getLeft() - imageRight, 0);
            float distance = alarmPaddingOffset + Math.min(target.getRight() - imageLeft, 0);
            int accessibilityStringResId;
            // A leftward slide in on-time mode announces the calculation prompt instead of a
            // direction, because that icon opens the problem dialog.
            if (distance < 0) {
                accessibilityStringResId = isAlarmMode ? R.string.description_direction_left : R.string.solving_calculation_problems_discription;
            } else {
                accessibilityStringResId = R.string.description_direction_right;
            }

            createSlideAnimator(distance, accessibilityStringResId).start();
        } else if (v == dismissButton) {
            animateHintSlide();
        } else if (v == speakingText) {
            try {
                showSpeakingDialog();
            } catch (NullPointerException e) {
                e.toString();
            }
        } else if (v == snoozeButton1) {
            snoozeAlarm(1);
        } else if (v == snoozeButton2) {
            snoozeAlarm(2);
        } else if (v == snoozeButton3) {
            snoozeAlarm(3);
        } else if (v == snoozeButton4) {
            snoozeAlarm(4);
        } else if (v == snoozeButton5) {
            snoozeAlarm(5);
        }
    }

    /**
     * Re-binds the snooze controls and refreshes the ad banner after a configuration change, and
     * logs any exception instead of crashing.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        try {
            // Alarm mode looks up the snooze layout and the five numbered buttons again, shows the
            // layout and re-attaches this activity as their click listener, skipping any view that
            // is not found.
            if (isAlarmMode) {
                if (frameLayout != null) {
                    snoozeLayout = frameLayout.findViewById(R.id.alarm_activity_snooze_layout);
                    snoozeButton1 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_1);
                    snoozeButton2 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_2);
                    snoozeButton3 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_3);
                    snoozeButton4 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_4);
                    snoozeButton5 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_5);
                    if (snoozeLayout != null) {
                        snoozeLayout.setVisibility(View.VISIBLE);
                    }
                    if (snoozeImageButton != null) {
                        snoozeImageButton.setOnClickListener(this);
                    }
                    if (snoozeButton1 != null) {
                        snoozeButton1.setOnClickListener(this);
                    }
                    if (snoozeButton2 != null) {
                        snoozeButton2.setOnClickListener(this);
                    }
                    if (snoozeButton3 != null) {
                        snoozeButton3.setOnClickListener(this);
                    }
                    if (snoozeButton4 != null) {
                        snoozeButton4.setOnClickListener(this);
                    }
                    if (snoozeButton5 != null) {
                        snoozeButton5.setOnClickListener(this);
                    }
                }
            } else {
                // Orientation 2 is landscape; on-time mode then re-binds only the big snooze icon
                // and keeps the numbered snooze row hidden.
                if (orientation == 2) {
                    if (frameLayout != null) {
                        if (snoozeImageButton != null) {
                            snoozeImageButton.setOnClickListener(this);
                        }
                        snoozeLayout = frameLayout.findViewById(R.id.alarm_activity_snooze_layout);
                        if (snoozeLayout != null) {
                            snoozeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The banner size depends on the width, so it is recalculated after every change.
            updateAds();
        } catch (Exception e) {
            AppUtils.logError(getApplicationContext(), "onConfigurationChanged() ", e.getMessage());
        }
    }

    /**
     * Sets up the whole alert: instance references, billing view models, call watching, alarm
     * selection and mode, window flags, views and texts, animators, broadcast receiver, analytics
     * and ads. Any path that finds no alarm finishes before the views are created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first, so getActiveInstance works even if the rest of onCreate returns early.
        currentInstance = this;

        AppUtils.initLocale(this);

        // Closes SentenceActivity.instance if it is still open and not already finishing, so it
        // does not remain behind the alert.
        Activity sentenceActivity = SentenceActivity.instance;
        if (sentenceActivity != null && !sentenceActivity.isFinishing()) {
            SentenceActivity.instance.finish();
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // From API 28, WindowParamsHelper adjusts the window attributes before content is set.
        if (sdkInt >= 28) {
            Window window = getWindow();
            if (window != null) {
                WindowParamsHelper.applyDefaults(window.getAttributes());
            }
        }

        // Below API 26 billing runs through AdsViewModel and its repository's lifecycle observer,
        // otherwise through BillingViewModel; onResume uses the same SDK split to refresh, so each
        // path always has its own model.
        if (sdkInt < 26) {
            AdsViewModel.Factory factory = new AdsViewModel.Factory(((AppApplication) getApplication()).billingHolder.repository);
            viewModel = new ViewModelProvider(this, factory).get(AdsViewModel.class);
            getLifecycle().addObserver(viewModel.billingRepository.lifecycleObserver);
        } else {
            billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
            billingViewModel.stateLiveData.observe(this, new ViewStateObserver(0));
        }

        // Call watching needs READ_PHONE_STATE; without it, or without a TelephonyManager, the
        // alert simply keeps running during calls.
        if (ColorResolver.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && (telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE)) != null) {
            // Created once and reused; onDestroy stops it with LISTEN_NONE and clears the
            // reference.
            if (callStateListener == null) {
                callStateListener = new PhoneStateListener() {
                    @Override
                    public final void onCallStateChanged(int state, String incomingNumber) {
                        // Any change into ringing or off-hook closes the alert. If a call was
                        // already active when the alert opened, repeating that same state does not
                        // close it, but a different non-idle state does.
                        if (state != TelephonyManager.CALL_STATE_IDLE && state != callState) {
                            finish();
                        }
                    }
                };
            }
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            // The baseline the listener compares against.
            callState = telephonyManager.getCallState();
        }

        // The instance and the static flags are reset before the alarm is validated, so a leftover
        // state from an earlier alert never leaks into this one.
        activeInstance = this;
        isShowing = false;
        isSpeakingMode = false;
        // Previews take their alarm from AlarmKlaxon; real alerts take the one AlarmReceiver
        // stored.
        isPreview = AlarmKlaxon.isPreview;

        if (isPreview) {
            getApplicationContext();
            alarm = AlarmKlaxon.currentAlarm;
        } else {
            alarm = AlarmReceiver.currentAlarm;
        }

        boolean isValidAlarm = false;

        if (alarm != null) {
            isValidAlarm = true;
        }

        // Without an alarm there is nothing to show: the null is logged and the activity finishes
        // before any view or receiver is set up.
        if (!isValidAlarm) {
            String message = "[알람 액티비티] X onCreate mAlarm: " + alarm;
            PrefUtils.logMessage(getApplicationContext(), message);
            finish();
            return;
        }

        // Ids above 25 are user alarms; a new alarm alert also clears isSnoozed, while on-time
        // reminders leave it unchanged.
        if (alarm.id > 25) {
            isAlarmMode = true;
            isSnoozed = false;
        } else {
            isAlarmMode = false;
        }

        Window window = getWindow();
        // Alarms always get screen flags; on-time reminders look at the ringer mode, treating
        // do-not-disturb like silent.
        if (isAlarmMode) {
            applyScreenFlags(window);
        } else {
            // With no AudioManager the ringer mode is treated as normal, which applies the flags.
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            int ringerMode = (am != null) ? am.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;

            // In silent mode the screen still wakes when silent-speaking is on; otherwise either
            // the vibrate/silent screen-on preference wakes it with a 30 s runnable, or
            // DialogHolder allows an 8 s showing, or the reminder is dismissed at once.
            if (ringerMode == AudioManager.RINGER_MODE_SILENT || PrefUtils.isDoNotDisturb(getApplicationContext())) {
                if (PrefUtils.isSilentSpeakEnabled(getApplicationContext())) {
                    applyScreenFlags(window);
                } else {
                    if (PrefUtils.getBoolean(getApplicationContext(), "key_settings_popup_screen_on_when_vib_silent", false)) {
                        applyScreenFlags(window);
                        new Handler(Looper.getMainLooper()).postDelayed(new SilentScreenOn30sRunnable(this), 30000L);
                    } else {
                        if (DialogHolder.canShow(getApplicationContext())) {
                            applyScreenFlags(window);
                            new Handler(Looper.getMainLooper()).postDelayed(new SilentScreenOn8sRunnable(this), 8000L);
                        } else {
                            // At this point dismissButton is still null, so unless the
                            // dismiss-time pref is "0", createAlertAnimator takes its null-source
                            // path: it starts SentenceActivity, finishes, and the notification and
                            // alert service are stopped.
                            dismissAlarm(false, false);
                        }
                    }
                }
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                // Vibrate mode follows the same three-step choice using the vibrate-speaking
                // preference and the vibrate runnables.
                if (PrefUtils.isVibSpeakEnabled(getApplicationContext())) {
                    applyScreenFlags(window);
                } else {
                    if (PrefUtils.getBoolean(getApplicationContext(), "key_settings_popup_screen_on_when_vib_silent", false)) {
                        applyScreenFlags(window);
                        new Handler(Looper.getMainLooper()).postDelayed(new VibScreenOn30sRunnable(this), 30000L);
                    } else {
                        if (DialogHolder.canShow(getApplicationContext())) {
                            applyScreenFlags(window);
                            new Handler(Looper.getMainLooper()).postDelayed(new VibScreenOn8sRunnable(this), 8000L);
                        } else {
                            dismissAlarm(false, false);
                        }
                    }
                }
            } else {
                // Normal ringing always wakes the screen.
                applyScreenFlags(window);
            }
        }

        // Errors from applying the system UI visibility are logged instead of aborting onCreate.
        Window alarmWindow = getWindow();
        if (alarmWindow != null) {
            try {
                if (alarmWindow.getDecorView() != null) {
                    alarmWindow.getDecorView().setSystemUiVisibility(4614);
                }
            } catch (Exception e) {
                AppUtils.logError(getApplicationContext(), "hideNavi", e.getMessage());
            }
        }

        int alarmId = alarm.id;
        // The ads SDK is only initialised for users who are not ad-free.
        if (!BillingHelper.ProVersionChecker.isAdFree(this)) {
            MobileAds.initialize(this);
        }
        // The alarm value goes through its string form before being parsed as an int.
        volumeKeyAction = Integer.parseInt(String.valueOf(alarm.volumeKeyAction));

        PrefUtils.applyDisplayMode(-1, this);
        // Unless the rotateAlarmAlert resource allows rotation, orientation is fixed to the
        // current one; API 26 is skipped.
        if (!getResources().getBoolean(R.bool.rotateAlarmAlert)) {
            if (Build.VERSION.SDK_INT != 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }

        accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The layout must be set before any of the findViewById lookups below.
        setContentView(R.layout.alarm_activity);
        Context context = getApplicationContext();

        alertContainer = findViewById(R.id.alert);
        alertTitle = alertContainer.findViewById(R.id.alert_title);
        alertInfo = alertContainer.findViewById(R.id.alert_info);
        alertInfo2 = alertContainer.findViewById(R.id.alert_info_2);
        alertOnTimeInfo = alertContainer.findViewById(R.id.alert_on_time_info);
        contentContainer = findViewById(R.id.content);
        alarmImage = contentContainer.findViewById(R.id.alarm);
        snoozeImageButton = contentContainer.findViewById(R.id.alarm_activity_snooze);
        dismissButton = contentContainer.findViewById(R.id.alarm_activity_dismiss);
        final TextView title = contentContainer.findViewById(R.id.title);
        speakingText = contentContainer.findViewById(R.id.speaking_text);
        CircleView pulse = contentContainer.findViewById(R.id.pulse);

        final String speakingString;

        // In alarm mode the title is the default label alone, or "default label: name" when the
        // alarm has a non-empty label.
        if (isAlarmMode) {
            if (alarm.label != null) {
                String alarmName = alarm.label;
                if (alarmName.equalsIgnoreCase("")) {
                    alarmName = getString(R.string.default_label);
                } else {
                    alarmName = getString(R.string.default_label) + ": " + alarmName;
                }
                title.setText(alarmName);
            } else {
                title.setText(R.string.default_label);
            }
            // A non-empty memo adds a note icon and makes the title blink forever (600 ms fades,
            // reversing); tapping the title hands the animation and memo to NoteClickListener.
            if (alarm.memo != null && !alarm.memo.equalsIgnoreCase("")) {
                title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_note_white_24dp, 0, 0);
                AlphaAnimation anim = new AlphaAnimation(0.00f, 1.00f);
                anim.setDuration(600);
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                title.startAnimation(anim);

                final String memo = alarm.memo;
                title.setOnClickListener(new NoteClickListener(this, anim, memo));
            }
            if (!TextUtils.isEmpty(alarm.extraText)) {
                String title2 = alarm.extraText;
            }
            // Repeating alarms get formatted speaking text; one-time alarms (repeatType 0) show
            // none.
            if (alarm.repeatType != 0) {
                speakingString = AlarmTextFormatter.format(this, alarm, false, AlarmKlaxon.isPreview, false);
            } else {
                speakingString = "";
            }
            snoozeImageButton.setVisibility(View.VISIBLE);
        } else {
            // On-time reminders build their speaking text from preferences, or use the stored
            // preview text when DialogHolder allows showing with dialog type 1002.
            title.setText(R.string.hourly_reminder);
            String speakingString2;
            if (DialogHolder.canShow(getApplicationContext()) && DialogHolder.dialogType == 1002) {
                try {
                    speakingString2 = PrefUtils.getString(AppApplication.appContext, "previewText", "");
                } catch (Exception e) {
                    speakingString2 = "";
                    AppUtils.logError(context, "makeSpeakTextForDefaultTextDialog() ", e.getMessage());
                }
            } else {
                String prefix = PrefUtils.getFrontText(context);
                String suffix = PrefUtils.getBackText(context);

                // Non-empty prefixes and suffixes gain a separating space: "Good" and "now" become
                // "Good " and " now", while empty values stay empty.
                prefix = (prefix.equalsIgnoreCase("") ? "" : prefix.concat(" "));
                suffix = (suffix.equalsIgnoreCase("") ? "" : " ".concat(suffix));

                String middleText;
                // 날짜
                if (PrefUtils.isTimeEnabled(context)) {
                    // When the time is enabled, the middle text is prefix, weekday, time and date
                    // (with the day name before or after when the speaker option is on), then
                    // suffix; otherwise only prefix and suffix remain.
                    String weekday = DeviceUtil.getWeekdayText(context, !AlarmKlaxon.weekdayDisabled);
                    middleText = new StringBuilder().append(prefix)
                            .append((weekday.equalsIgnoreCase("") ? "" : weekday.concat(" "))).append((PrefUtils.isSpeakerEnabled(context)) ? (DeviceUtil.isTimeFirst(context) ? (PrefUtils.getDayName(-1, context) + " "
                            + PrefUtils.getTimeString(context, true, false) + PrefUtils.getDateString(context, false)) : (PrefUtils.getTimeString(context, true, false) + PrefUtils.getDateString(context, false) + " " + PrefUtils.getDayName(-1, context)))
                            : (PrefUtils.getTimeString(context, true, false) + PrefUtils.getDateString(context, false))).append(suffix).toString();
                } else {
                    middleText = prefix + suffix;
                }

                String repeatText;
                // 반복
                if (PrefUtils.isExtraShown(context)) {
                    repeatText = AlarmHelper.getRepeatText(context, false);
                } else {
                    repeatText = "";
                }
                // Repeat text is appended when the sound player's request code is 1001 or a repeat
                // is configured; with the repeat display off it appends just a space.
                AlarmSoundPlayer player = AlarmSoundPlayer.instance;
                if (player != null && player.requestCode == 1001) {
                    middleText = middleText + " " + repeatText;
                } else {
                    if (AlarmHelper.hasRepeat(context, false)) {
                        middleText = middleText + " " + repeatText;
                    }
                }

                // 24절기
                String previewLuna;
                // With the terms option on, solar-term text from LunaFormatter is appended last.
                boolean isLuna = PrefUtils.getBoolean(context, "key_settings_hourly_show_terms24", false);
                if (isLuna) {
                    previewLuna = LunaFormatter.getSolarTermsText(context, null, null);
                } else {
                    previewLuna = "";
                }

                speakingString2 = middleText + previewLuna;
            }
            speakingString = speakingString2;
            snoozeImageButton.setVisibility(View.VISIBLE);
            // On-time reminders reuse the snooze icon as the calculation-dialog button, so it
            // shows the dice image.
            snoozeImageButton.setImageResource(R.drawable.ic_casino_white_80dp);
        }
        speakingText.setSelected(true);
        speakingText.setOnClickListener(this);
        speakingText.setText(speakingString);

        // Previews show the alarm's own hour and minute as fixed "HH:MM" text instead of the live
        // clock, since the preview does not run at that time.
        if (isAlarmMode) {
            if (isPreview) {
                TextView previewClock = contentContainer.findViewById(R.id.digital_clock_for_preview);
                previewClock.setVisibility(View.VISIBLE);
                previewClock.setText(String.format(Locale.getDefault(), "%02d", alarm.hour) + ":" + String.format(Locale.getDefault(), "%02d", alarm.minute));
                TextClock textClock = contentContainer.findViewById(R.id.digital_clock);
                textClock.setVisibility(View.GONE);
            } else {
                TextClock clock = contentContainer.findViewById(R.id.digital_clock);
                DeviceUtil.setClockFormat(clock);
                // After the device clock format is applied, real alarms override the 12-hour
                // pattern to include seconds.
                clock.setFormat12Hour("hh:mm:ss");
                TextView previewClock = contentContainer.findViewById(R.id.digital_clock_for_preview);
                previewClock.setVisibility(View.GONE);
            }
        } else {
            if (isPreview) {
                TextView previewClock = contentContainer.findViewById(R.id.digital_clock_for_preview);
                previewClock.setVisibility(View.VISIBLE);
                previewClock.setText(String.format(Locale.getDefault(), "%02d", alarm.hour) + ":" + String.format(Locale.getDefault(), "%02d", alarm.minute));
                TextClock textClock = contentContainer.findViewById(R.id.digital_clock);
                textClock.setVisibility(View.GONE);
            } else {
                DeviceUtil.setClockFormat((TextClock) contentContainer.findViewById(R.id.digital_clock));
            }
        }

        // Primary colour used as the dismiss icon's target colour and as the reveal icon colour
        // for dismissals.
        iconColor = AppUtils.getPrimaryColor(this);

        frameLayout = findViewById(R.id.alarm_activity_frame_layout);
        // All numbered snooze buttons and the music views are looked up in the frame layout; only
        // alarm mode wires the numbered buttons below.
        frameLayout.setBackgroundColor(AppUtils.backgroundColor(context));

        hintView = frameLayout.findViewById(R.id.hint);
        LinearLayout musicLayout = frameLayout.findViewById(R.id.alarm_music_layout);
        musicTitle = frameLayout.findViewById(R.id.music_title);
        remainTime = frameLayout.findViewById(R.id.remain_time);
        snoozeLayout = frameLayout.findViewById(R.id.alarm_activity_snooze_layout);
        snoozeButton1 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_1);
        snoozeButton2 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_2);
        snoozeButton3 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_3);
        snoozeButton4 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_4);
        snoozeButton5 = frameLayout.findViewById(R.id.alarm_activity_snooze_button_5);
        // Touches on the central image drive onTouch, the drag that snoozes or dismisses.
        alarmImage.setOnTouchListener(this);

        // Alarm mode shows the numbered snooze row and wires all its buttons; on-time mode hides
        // the row. Both post a SetupRunnable to the main looper, so it runs after onCreate
        // returns, with a flag telling it the mode.
        if (isAlarmMode) {
            if (snoozeLayout != null) {
                snoozeLayout.setVisibility(View.VISIBLE);
            }
            snoozeImageButton.setOnClickListener(this);
            snoozeButton1.setOnClickListener(this);
            snoozeButton2.setOnClickListener(this);
            snoozeButton3.setOnClickListener(this);
            snoozeButton4.setOnClickListener(this);
            snoozeButton5.setOnClickListener(this);

            Handler setupHandler = new Handler(Looper.getMainLooper());
            Runnable setupRunnable = new SetupRunnable(this, context, true);
            setupHandler.post(setupRunnable);
        } else {
            if (snoozeImageButton != null) {
                snoozeImageButton.setOnClickListener(this);
            }
            if (snoozeLayout != null) {
                snoozeLayout.setVisibility(View.GONE);
            }

            Handler setupHandler = new Handler(Looper.getMainLooper());
            Runnable setupRunnable = new SetupRunnable(this, context, false);
            setupHandler.post(setupRunnable);
        }

        // The dismiss icon only plays a hint on tap, through onClick.
        dismissButton.setOnClickListener(this);
        // The image scales from full size down to 0 as the drag fraction rises toward 1.
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(alarmImage,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.f, 0.f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.f, 0.f)
        );
        // The snooze icon blends from white to white, so only its scale and alpha change during a
        // drag.
        snoozeAnimator = createScaleAnimator(snoozeImageButton, Color.WHITE);

        // When dismissal requires a calculation, the dismiss icon shows the dice image instead.
        if (alarm.dismissRequired == 1.0) {
            dismissButton.setImageResource(R.drawable.ic_casino_white_80dp);
        }

        dismissAnimator = createScaleAnimator(dismissButton, iconColor);
        // The pulse grows from radius 0 to the view's own radius while fading its fill colour to
        // fully transparent, once per second, repeating endlessly.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(pulse,
                PropertyValuesHolder.ofFloat(CircleView.RADIUS, 0.0f, pulse.getRadius()),
                PropertyValuesHolder.ofObject(CircleView.FILL_COLOR, AnimationUtil.ARGB_EVALUATOR,
                        ColorUtils.setAlphaComponent(pulse.getFillColor(), 0))
        ).setDuration(1000);
        pulseAnimator.setInterpolator(scaleInterpolator);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.start();

        // The three actions the receiver handles; from API 33 the receiver is registered not
        // exported, so only broadcasts from this app or the system reach it.
        IntentFilter filter = new IntentFilter("com.evtavo.hourlyreminder.ALARM_DONE");
        filter.addAction("com.evtavo.hourlyreminder.ALARM_SNOOZE");
        filter.addAction("com.evtavo.hourlyreminder.ALARM_DISMISS");

        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(alarmActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmActionReceiver, filter);
        }
        // Recorded so onDestroy unregisters exactly once.
        isReceiverRegistered = true;

        // Logs and records which kind of alert opened, both in the app log and in Firebase
        // Analytics.
        String openLog = "[알람 액티비티 풀] ".concat(isAlarmMode ? "알람" : "정각");
        PrefUtils.logMessage(getApplicationContext(), openLog);
        PrefUtils.logEvent(getApplicationContext(), "[알람 액티비티 풀] ", isAlarmMode ? "알람" : "정각", "FROM");
        android.os.Bundle params;

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "[알람 액티비티 풀] ", isAlarmMode ? "알람" : "정각");

        String paramValue = "정각";
        if (isAlarmMode) {
            paramValue = "알람";
        }

        // A failed analytics call is only logged and does not stop the alert.
        try {
            params = new android.os.Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "[알람 액티비티 풀] ");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, paramValue);
            params.putString(FirebaseAnalytics.Param.LEVEL, "FROM");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception e) {
            AppUtils.logError(this, "sendFireBaseLog() AlarmActivity", e.getMessage());
        }

        // The banner is set up last, once the layout exists.
        updateAds();
    }

    /**
     * Tears down the alert: static references, the call listener, for on-time reminders the whole
     * sound pipeline, pending work, the receiver, the play state and both ad views.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Other classes reading isShowing, activeInstance or currentInstance see that no alert is
        // up any more.
        isShowing = false;

        activeInstance = null;
        currentInstance = null;

        if (callStateListener != null) {
            if (telephonyManager != null) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }
            callStateListener = null;
        }

        // Only on-time reminders stop AlarmKlaxon here; a snoozed or dismissed alarm relies on the
        // service stop done by snoozeAlarm or dismissAlarm.
        if (!isAlarmMode) {
            AlarmKlaxon.stopAll();
        }
        // Preview mode always ends with the activity, so the next alert is a real one unless set
        // again.
        AlarmKlaxon.isPreview = false;

        // For on-time reminders the dialog flag is cleared, the alert service stopped, the shared
        // state reset, and the sound player stopped and released, with failures logged.
        if (!isAlarmMode) {
            DialogHolder.showing = false;

            Intent killer = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT");
            killer.setPackage("com.evtavo.hourlyreminder");
            getApplicationContext().stopService(killer);

            try {
                getApplicationContext();
                PrefUtils.resetState();

                if (AlarmSoundPlayer.instance != null) {
                    AlarmSoundPlayer.instance.stop();
                }
                if (AlarmSoundPlayer.instance != null) {
                    AlarmSoundPlayer.instance.release(true);
                }
            } catch (Exception e) {
                AppUtils.logError(getApplicationContext(), "onDestroy ", e.getLocalizedMessage());
            }
        }

        // Only callbacks posted with this activity as the token are removed.
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(this);
            delayedHandler = null;
        }

        // An unfinished task is cancelled with interruption allowed.
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }

        // In both modes the player is marked not playing and its timer and fade handlers are
        // emptied, so no delayed sound steps run after the alert closes.
        if (AlarmSoundPlayer.instance != null) {
            AlarmSoundPlayer.instance.isPlaying = false;

            Objects.toString(AlarmSoundPlayer.instance.timerHandler);

            if (AlarmSoundPlayer.instance.timerHandler != null) {
                AlarmSoundPlayer.instance.timerHandler.removeCallbacksAndMessages(null);
            }

            if (AlarmSoundPlayer.instance.fadeHandler != null) {
                AlarmSoundPlayer.instance.fadeHandler.removeCallbacksAndMessages(null);
            }
        }

        // Unregistering can throw if registration did not take effect; the error is logged and the
        // flag cleared either way.
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(alarmActionReceiver);
            } catch (Exception e) {
                AppUtils.logError(getApplicationContext(), "AlarmActivity.onDestroy() ", e.getMessage());
            }
            isReceiverRegistered = false;
        }
        // Both the static playing flag and the stored play state (0) say nothing is playing any
        // more.
        AlarmKlaxon.isPlaying = false;
        PrefUtils.setPlayState(0, getApplicationContext());

        // The shared banner and full ad views are destroyed and their static references cleared,
        // so later screens load fresh ads.
        BaseAdView bannerAd = MediaController.bannerAd;
        if (bannerAd != null) {
            bannerAd.destroy();
            MediaController.bannerAd = null;
        }
        BaseAdView fullAd = MediaController.fullAd;
        if (fullAd != null) {
            fullAd.destroy();
            MediaController.fullAd = null;
        }
    }

    /**
     * Keeps getIntent() pointing at the newest launch intent when the activity is reused.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The full ad is paused with the activity and resumed in onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        MediaController.pause(MediaController.fullAd);
    }

    /**
     * Refreshes billing after the current message, resumes the ads, checks that the alarm still
     * exists, shows the preview snackbar and restarts the pulse.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // The SDK split must match onCreate: below 26 only viewModel exists, otherwise only
        // billingViewModel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                if (Build.VERSION.SDK_INT < 26) {
                    viewModel.billingRepository.lifecycleObserver.refresh();
                } else {
                    BillingClientWrapper billingWrapper = billingViewModel.billingWrapper;
                    Objects.toString(billingWrapper.billingClient);
                    try {
                        billingWrapper.queryPurchases();
                        billingWrapper.queryOneTimeProducts();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });
        // Both ad views are resumed only if they exist.
        BaseAdView bannerAd = MediaController.bannerAd;
        if (bannerAd != null) {
            bannerAd.resume();
        }
        BaseAdView fullAd = MediaController.fullAd;
        if (fullAd != null) {
            fullAd.resume();
        }

        Objects.toString(alarm);

        // An alert without an alarm cannot be shown, so it closes.
        if (alarm == null) {
            finish();
            return;
        }

        if (alarm != null) {
            // An alarm deleted while its alert is up loses snoozing; snoozeAlarm then dismisses
            // instead.
            boolean alarmMissing = AlarmStore.getAlarm(getContentResolver(), alarm.id) == null;
            if (alarmMissing) {
                ImageView snoozeImage = findViewById(R.id.alarm_activity_snooze);
                snoozeImage.setEnabled(false);
            }
        }

        Objects.toString(getIntent());

        // Snackbar errors are logged so they cannot break the resume.
        try {
            showSilentSnackbar(getApplicationContext());
        } catch (Exception e) {
            AppUtils.logError(getApplicationContext(), "showSnackBar() ", e.getMessage());
        }

        // Also resets the drag visuals to rest whenever the activity returns to the foreground.
        startPulse();
    }

    /**
     * Turns a horizontal drag of the central image into snooze and dismiss fractions and acts on
     * release. It always returns true so later events of the gesture keep arriving; after a snooze
     * or dismissal it returns false.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (isDismissed) {
            Objects.toString(event);
            return false;
        }

        // The down event records the tracked pointer and lets the pulse finish its current cycle
        // instead of repeating.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                event.toString();
                activePointerId = event.getPointerId(event.getActionIndex());
                pulseAnimator.setRepeatCount(0);
                break;
            }
            // A cancelled gesture forgets the pointer and restarts the pulse at rest.
            case MotionEvent.ACTION_CANCEL: {
                event.toString();
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                startPulse();
                break;
            }
        }

        // Events without a tracked pointer, or from any other finger, are consumed without moving
        // anything.
        int index = event.getActionIndex();
        if (activePointerId == MotionEvent.INVALID_POINTER_ID || activePointerId != event.getPointerId(index)) {
            return true;
        }

        // Raw screen coordinates minus the container's screen position give a finger position in
        // the same coordinates as the child views' left and right edges.
        int[] coords = new int[2];
        contentContainer.getLocationOnScreen(coords);
        float x = event.getRawX() - coords[0];
        float y = event.getRawY() - coords[1];

        // Inner edges of the image without its padding; each fraction measures progress from one
        // of these edges toward the icon on that side.
        int left = alarmImage.getLeft() + alarmImage.getPaddingLeft();
        int right = alarmImage.getRight() - alarmImage.getPaddingRight();

        float snoozeFraction;
        float dismissFraction;

        // In RTL layouts the snooze icon sits to the right, so it is measured from the image's
        // right edge; the dismiss icon is measured from the left edge.
        if (contentContainer.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            snoozeFraction = clampFraction(right, snoozeImageButton.getLeft(), x);
            dismissFraction = clampFraction(left, dismissButton.getRight(), x);
        } else {
            // LTR: image left 400 and snooze icon right 250 with the finger at 325 give a snooze
            // fraction of 0.5; a finger at 250 or further left gives 1.
            snoozeFraction = clampFraction(left, snoozeImageButton.getRight(), x);
            dismissFraction = clampFraction(right, dismissButton.getLeft(), x);
        }

        // Visuals follow the finger on every move, not only on release.
        setAnimatorFractions(snoozeFraction, dismissFraction);

        // A release (including a secondary finger lifting) ends the drag; reaching an icon's far
        // edge exactly, a fraction of 1, counts as selecting it, and snooze is checked first.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            event.toString();
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            // Full snooze snoozes an alarm but opens the calculation dialog for on-time reminders.
            if (snoozeFraction == 1.0f) {
                if (isAlarmMode) {
                    snoozeAlarm(0);
                } else {
                    showCalculateDialog();
                }
            } else if (dismissFraction == 1.0f) {
                dismissAlarm(false, true);
            } else {
                // A partial drag springs back: each animator that moved is reversed, with its
                // fraction set to 1 minus the fraction it had.
                if (snoozeFraction > 0 || dismissFraction > 0) {
                    try {
                        ValueAnimator[] fractionAnimators = new ValueAnimator[]{
                                scaleAnimator, snoozeAnimator, dismissAnimator
                        };
                        // Errors while reversing are logged so the release still restarts the
                        // pulse.
                        for (ValueAnimator animator : fractionAnimators) {
                            float fraction = animator.getAnimatedFraction();
                            if (fraction > 0) {
                                animator.reverse();
                                AnimationUtil.setFraction(animator, 1.0f - fraction);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logError(getApplicationContext(), "AlarmActivity.onTouch() ", e.getMessage());
                    }
                } else if (y < alarmImage.getTop() || y > alarmImage.getBottom()) {
                } else {
                    // A tap on the image without a drag, within its vertical bounds, plays the
                    // dismiss hint; taps above or below do nothing.
                    animateHintSlide();
                }
                // Any release that did not act restarts the endless pulse.
                pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                if (!pulseAnimator.isStarted()) {
                    pulseAnimator.start();
                }
            }
        }
        // Consuming the event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Reapplies the system UI visibility flags every time the window regains focus, for example
     * after a dialog closes.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Dismisses the alert. keepNotification leaves the notification and alert service running,
     * which the ALARM_DISMISS broadcast uses, and animate marks a user-driven dismissal that must
     * pass the calculation dialog when the alarm requires one.
     */
    public final void dismissAlarm(boolean keepNotification, boolean animate) {
        double dismissRequired = alarm.dismissRequired;

        // The dismiss visuals jump to full before any early return, so the icon already looks
        // dismissed while the calculation dialog is open. The on-time dismiss in onCreate comes
        // before the animators exist.
        if (scaleAnimator != null) {
            setAnimatorFractions(0.0f, 1.0f);
        }

        // A user-driven dismissal of an alarm requiring calculation only opens the dialog and
        // returns without setting isDismissed, so the alert stays live until the problems are
        // solved. Posting with no delay runs it after the current event finishes.
        if (animate && dismissRequired == 1.0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showCalculateDialog();
                }
            }, 0L);
            return;
        }

        // Only the immediate on-time path below sets finish, so most dismissals leave closing to
        // the reveal's listeners.
        boolean finish = false;
        isDismissed = true;

        AppUtils.getAccentColor(this);

        if (snoozeLayout != null) {
            snoozeLayout.setVisibility(View.GONE);
        }

        // Alarm mode reveals from the dismiss icon with a "next reminder" header and the next
        // alarm's time and label, or the none text when no alarm is scheduled.
        if (isAlarmMode) {
            String hour = String.format(Locale.getDefault(), "%02d", alarm.hour) + getString(R.string.time_hour);
            String minute = String.format(Locale.getDefault(), "%02d", alarm.minute) + getString(R.string.time_minute);

            Alarm nextAlarm = AlarmStore.getNextAlarm(getApplicationContext());
            String nextHeader = "\n\n" + getString(R.string.next_reminder) + " " + getString(R.string.alarm_list_title);
            String nextText;
            if (nextAlarm != null) {
                String nextLabel = "";
                hour = String.format(Locale.getDefault(), "%02d", nextAlarm.hour) + getString(R.string.time_hour);
                minute = String.format(Locale.getDefault(), "%02d", nextAlarm.minute) + getString(R.string.time_minute);
                // The label is prefixed with a newline and cut at 10 characters including that
                // newline: "Morning workout" becomes "\nMorning w...". A 9-character label reaches
                // length 10 and gains "..." without losing any characters.
                if (nextAlarm.label != null && !nextAlarm.label.equalsIgnoreCase("")) {
                    nextLabel = "\n" + nextAlarm.label;
                }
                if (nextLabel.length() >= 10) {
                    nextLabel = nextLabel.substring(0, 10) + "...";
                }
                nextLabel = nextLabel.length() > 0 ? nextLabel : "";
                nextText = nextLabel + "\n" + AlarmTextFormatter.formatNext(getApplicationContext(), nextAlarm, true);
            } else {
                nextText = getString(R.string.none_text);
            }

            // The reveal circle is white and the dismiss icon tints toward the primary colour.
            AnimatorSet animator = createAlertAnimator(dismissButton, R.string.disable_alarm, nextHeader, nextText, getString(R.string.disable_alarm), Color.WHITE, iconColor);
            if (animator != null) {
                animator.start();
            }
        } else {
            // A dismiss-time preference of "0" skips the reveal: isShowing is cleared,
            // SentenceActivity is started when enabled, and the activity finishes at the end.
            if (PrefUtils.getString(getApplicationContext(), "key_settings_popup_screen_dismiss_time", "3000").equalsIgnoreCase("0")) {
                isShowing = false;
                finish = true;
                startSentenceActivity(getApplicationContext());
            } else {
                // Otherwise the reveal shows the repeat header, the time text and the repeat text
                // on the lines below.
                String alarmText = AlarmHelper.getRepeatHeader(getApplicationContext()) + "\n"
                        + AlarmHelper.getTimeText(getApplicationContext(), false) + " "
                        + AlarmHelper.getRepeatText(getApplicationContext(), true);

                AnimatorSet animator = createAlertAnimator(dismissButton, R.string.repeat_finished, alarmText, "", getString(R.string.repeat_finished), Color.WHITE, iconColor);
                if (animator != null) {
                    animator.start();
                }
            }
        }

        // Unless kept, the alarm-id notification is cancelled and the alert service stopped
        // through the same explicit-package intent snoozeAlarm uses.
        if (!keepNotification) {
            if (alarm != null) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(alarm.id);
                }
            }
            Intent killer = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT");
            killer.setPackage("com.evtavo.hourlyreminder");
            getApplicationContext().stopService(killer);
        }

        // A dismissal always ends any snooze state.
        isSnoozed = false;

        if (finish) {
            finish();
        }
    }

    /**
     * Makes the alert show over the lock screen and, when the screen-on option is set, wake the
     * screen. API 27 and later use the activity methods and keyguard dismissal, and earlier
     * versions use window flags.
     */
    public final void applyScreenFlags(Window window) {
        // Alarms take the option from the alarm itself; on-time reminders use a preference that
        // defaults to true.
        boolean screenOn;
        if (isAlarmMode) {
            screenOn = alarm.screenOn;
        } else {
            screenOn = PrefUtils.getBoolean(getApplicationContext(), "key_settings_popup_screen_on", true);
        }
        try {
            // A null window falls back to getWindow() for the flags in this branch only.
            if (screenOn) {
                Window target = (window == null) ? getWindow() : window;
                if (target != null) {
                    // From API 27 the screen is turned on and the alert shown when locked through
                    // the activity methods, with the keyguard dismissed through KeyguardHelper
                    // when a KeyguardManager is available.
                    if (Build.VERSION.SDK_INT >= 27) {
                        target.toString();
                        target.addFlags(128 | 1);
                        KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
                        if (km != null) {
                            KeyguardHelper.dismissKeyguard(km, this);
                        }
                        setTurnScreenOn(true);
                        setShowWhenLocked(true);
                        getWindow().getDecorView().setSystemUiVisibility(5894);
                    } else {
                        // Before API 27 the same effect comes from window flags, including keeping
                        // the screen on and allowing it to lock while on.
                        target.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                    }
                }
                window.setNavigationBarColor(ColorResolver.getColor(getApplicationContext(), R.color.transparent));
            } else {
                // Without screen-on the alert still shows over the lock screen and asks to dismiss
                // the keyguard, but explicitly does not turn the screen on; older versions leave
                // out the turn-screen-on flag.
                if (Build.VERSION.SDK_INT >= 27) {
                    window.addFlags(128 | 1);
                    setShowWhenLocked(true);
                    setTurnScreenOn(false);
                    KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
                    if (km != null) {
                        KeyguardHelper.dismissKeyguard(km, this);
                    }
                } else {
                    window.addFlags(
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    );
                }
            }
            // A NullPointerException anywhere here, such as from a null window, is logged instead
            // of crashing.
            window.setNavigationBarColor(ColorResolver.getColor(getApplicationContext(), R.color.transparent));
        } catch (NullPointerException e) {
            AppUtils.logError(getApplicationContext(), "doScreenBehavior() ", e.getMessage());
        }
    }

    /**
     * Computes an anchored adaptive banner size from the available width converted to dp.
     */
    public final AdSize getAdSize(FrameLayout layout) {
        float effectiveWidth;
        float density;

        // From API 30 the layout's own width is used, falling back to the window bounds while the
        // layout has not been measured and reports 0.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            effectiveWidth = layout.getWidth();
            if (effectiveWidth == 0.0f) {
                effectiveWidth = bounds.width();
            }
            density = getResources().getDisplayMetrics().density;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Older versions use the full display width.
            effectiveWidth = outMetrics.widthPixels;
            density = outMetrics.density;
        }
        // Pixels divided by density give dp: 1080 px at density 2.75 gives 392.7, truncated to
        // 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (effectiveWidth / density));
    }

    /**
     * Slides the alarm image from its current offset to endX and back to 0 in 500 ms; callers
     * start it, and TranslationEndListener receives the string resource for the end of the slide.
     */
    public final ObjectAnimator createSlideAnimator(float endX, int infoStringRes) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(
                alarmImage,
                View.TRANSLATION_X,
                alarmImage.getTranslationX(),
                endX, 0.0f);
        anim.setInterpolator(AnimationUtil.defaultInterpolator);
        anim.setDuration(500);
        anim.addListener(new TranslationEndListener(this, infoStringRes));
        return anim;
    }

    /**
     * OK handler for the speaking dialog that does nothing; the button closes the dialog on its
     * own.
     */
    private static class CancelClickListener implements DialogInterface.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * One arithmetic problem. Levels 0 to 2 fill only the first two operands and operator1, and
     * levels 3 and 4 also set operator2 and operand3; adjustOperands edits these fields in place.
     */
    public final class CalculateState {
        /**
         * Zero until generateProblem assigns the operands; every level draws at least 1.
         */
        public int operand1 = 0;
        public int operand2 = 0;
        public int operand3 = 0;
        /**
         * Operators are stored as the strings "+", "-", "*" or "/"; an empty string means the
         * operator was never set.
         */
        public String operator1 = "";
        public String operator2 = "";
    }
}
