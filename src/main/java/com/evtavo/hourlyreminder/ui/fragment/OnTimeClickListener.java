/*
 * Routes each click on the on-time dashboard screen to the dialog, screen or status panel that
 * matches the clicked view's id. One OnTimeClickListener holds the OnTimeFragment it serves. It
 * reads that fragment's context, views and cached preference objects, and writes some of them
 * back: useTimePreference, defaultTextPreference and expandLayout. onClick does nothing unless
 * PrefUtils reports the app as on; otherwise a switch on the view id picks a branch. Most branches
 * record the action, animate a view, open a dialog and then log an analytics event tagged with the
 * current event label. The help branch builds a status dialog on the dashboard activity's context
 * that shows the on or off state of six options.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.sentence.SentenceActivity;

import billing.BillingHelper;

import util.AppUtils;
import util.PrefUtils;

import y7.WarningDialogShowListener;

/**
 * Click handler shared by many header, quick-bar and fab views of one fragment; it keeps no state
 * of its own beyond the fragment reference, so every decision comes from the clicked id and from
 * preferences read at click time.
 */
public final class OnTimeClickListener implements View.OnClickListener {
    // OnTimeFragment reference
    public final OnTimeFragment fragment;

    /**
     * The fragment must already have mContext and the views this listener touches in place before
     * a click arrives, because the branches dereference them without null checks, except for
     * intervalText.
     */
    public OnTimeClickListener(OnTimeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Several ids share one branch, so adding a view to an existing behaviour only needs another
     * case label; an id that matches no case falls to default and is ignored.
     */
    @Override
    public final void onClick(View v) {
        // When the app is off, every click, including help and settings, is swallowed with no
        // feedback.
        if (PrefUtils.isAppOn(fragment.mContext)) {
            switch (v.getId()) {
                case R.id.faboptions_ontime:
                case R.id.header_next_date_tv:
                case R.id.head_minustes_title_tv:
                case R.id.head_minustes_tv:
                case R.id.head_next_date_iv:
                case R.id.head_next_date_layout:
                    // recordAction runs before any dialog opens, so the action is recorded even if
                    // the dialog later fails.
                    PrefUtils.recordAction(fragment.mContext);
                    // Only the image button gets haptic feedback, and it animates the minutes text
                    // instead of the whole next-message layout that the other ids in this group
                    // animate.
                    if (v.getId() == R.id.head_next_date_iv) {
                        AppUtils.performHaptic(fragment.mContext, v);
                        AppUtils.animateView(fragment.mContext, fragment.minutesText);
                    }
                    else {
                        AppUtils.animateView(fragment.mContext, fragment.nextMessageLayout);
                    }
                    // A fresh MinutelyPreference is built on each click with a null second
                    // argument, so no state carries over between opens from this listener.
                    new MinutelyPreference(fragment.mContext, null).show2(fragment.mContext);
                    // The empty-string prefix turns the label into a String; a null label would be
                    // logged as the text "null".
                    PrefUtils.logEvent(fragment.mContext, "[BOARD]", "정각설정", "" + AppUtils.getEventLabel(fragment.mContext));
                    break;

                case R.id.head_hourly_title_tv:
                case R.id.faboptions_hourly_dialog:
                case R.id.head_hourly_text_tv:
                case R.id.head_hourly_title_ib: {
                    // 시간별 문장을 클릭한 경우
                    PrefUtils.recordAction(fragment.mContext);
                    // From here on this branch works on the shared HourlyTextPreference singleton,
                    // the same object the music branch below uses.
                    AppUtils.animateView(fragment.mContext, fragment.hourlyMessageLayout);
                    HourlyTextPreference hourlyText = HourlyTextPreference.getInstance(fragment.mContext);
                    // musicMode is a flag on the shared singleton, so it must be reset to false on
                    // every open here; otherwise a previous music click would make this dialog
                    // open in music mode.
                    hourlyText.musicMode = false;
                    // Passes the fragment's current useTimePreference, which may be null until the
                    // use-time branch or other fragment code has set it.
                    hourlyText.showHourlyDialog(fragment.mContext, fragment.useTimePreference);
                    PrefUtils.logEvent(fragment.mContext, "[BOARD]", "시간별문장", "" + AppUtils.getEventLabel(fragment.mContext));
                }
                break;

                // Nine ids for the use-time and remaining-time header rows all lead to the same
                // dialog; only the animated view differs.
                case R.id.head_use_time_title_tv:
                case R.id.head_use_time_layout:
                case R.id.faboptions_use_time:
                case R.id.head_use_time_title_iv:
                case R.id.head_use_time_summary_tv:
                case R.id.head_use_time_today_tv:
                case R.id.header_remain_time_tv:
                case R.id.header_remain_time_title_tv:
                case R.id.header_remain_time_layout:
                    // 총 사용시간 문장을 클릭한 경우
                    try {
                        PrefUtils.recordAction(fragment.mContext);
                        // As in the next-date branch, the icon alone triggers haptics and animates
                        // the remaining-time layout, while the other ids animate the use-time
                        // layout.
                        if (v.getId() == R.id.head_use_time_title_iv) {
                            AppUtils.performHaptic(fragment.mContext, v);
                            AppUtils.animateView(fragment.mContext, fragment.remainTimeLayout);
                        }
                        else {
                            AppUtils.animateView(fragment.mContext, fragment.useTimeLayout);
                        }
                        // Replaces the fragment's cached UseTimePreference with the instance
                        // returned for this context and false, so later hourly dialogs are given
                        // this same object.
                        fragment.useTimePreference = UseTimePreference.getInstance(fragment.mContext, false);
                        fragment.useTimePreference.showDialogWhenReady(fragment.mContext); // 사용하는시간
                        PrefUtils.logEvent(fragment.mContext, "[BOARD]", "사용하는시간", "" + AppUtils.getEventLabel(fragment.mContext));
                    } catch (Exception e) {
                        // Any exception from recording, animating, fetching or showing is
                        // swallowed and logged with only its message, so the click simply has no
                        // visible effect.
                        AppUtils.logError(fragment.mContext, OnTimeClickListener.class.getSimpleName() + " # header_remain_time_tv ", e.getMessage());
                    }
                    break;

                // Music branch: unlike the others it does not call recordAction before opening the
                // dialog.
                case R.id.head_hourly_music_title_ib:
                case R.id.head_hourly_music_title_tv:
                case R.id.head_hourly_music_text_tv: {
                    // 시간별 음악을 클릭한 경우
                    HourlyTextPreference ht = HourlyTextPreference.getInstance(fragment.mContext);
                    // Sets the shared singleton to music mode before showing; the hourly-sentence
                    // branch resets it.
                    ht.musicMode = true;
                    ht.showHourlyDialog(fragment.mContext, fragment.useTimePreference);
                    // 인앱 구독 상태가 아니면 안내 토스트를 보여준다.
                    if (!BillingHelper.ProVersionChecker.isPurchased(fragment.mContext)) {
                        // The dialog is opened first and the toast follows, so a user without the
                        // purchase still sees the dialog together with a long toast on top of it.
                        Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.settings_inapp_sub_music_toast), Toast.LENGTH_LONG).show();
                    }
                    PrefUtils.logEvent(fragment.mContext, "[BOARD]", "시간별 음악", "" + AppUtils.getEventLabel(fragment.mContext));
                }
                break;

                // A new IntervalPreference is built for each click and published as the class-wide
                // sInstance before its dialog opens.
                case R.id.head_interval_ib:
                case R.id.head_interval_tv:

                    // 간격을 클릭한 경우
                    PrefUtils.recordAction(fragment.mContext);
                    AppUtils.animateView(fragment.mContext, v);
                    IntervalPreference instance = new IntervalPreference(fragment.mContext, null);

                    // Stored before the dialog is shown, so anything reading
                    // IntervalPreference.sInstance while the dialog is open sees this instance.
                    IntervalPreference.sInstance = instance;

                    // Both outcomes of the enabled check set the same grey text color and open the
                    // same dialog.
                    if (IntervalPreference.isIntervalEnabled(fragment.mContext)) {
                        // intervalText is the only fragment view this listener checks for null
                        // before use.
                        if (fragment.intervalText != null)
                            fragment.intervalText.setTextColor(AppUtils.getColor(fragment.mContext, R.color.material_grey_50));
                        instance.showMinutelyDialog2(fragment.mContext);
                    }
                    else {
                        if (fragment.intervalText != null)
                            fragment.intervalText.setTextColor(AppUtils.getColor(fragment.mContext, R.color.material_grey_50));
                        instance.showMinutelyDialog2(fragment.mContext);
                    }

                    // Logged after the dialog call returns, whichever branch ran.
                    PrefUtils.logEvent(fragment.mContext, "[BOARD]", "간격", "" + AppUtils.getEventLabel(fragment.mContext));
                    break;

                // Opens the sentence list screen; a failure to start the activity is caught so the
                // click cannot crash the dashboard.
                case R.id.head_sentence_layout:
                case R.id.head_sentence_title_tv:
                case R.id.head_sentence_title_ib:
                    // 정각 문장 - 문장 목록 버튼
                    try {
                        fragment.mContext.startActivity(new Intent(fragment.mContext, SentenceActivity.class));
                        PrefUtils.logScreenView(fragment.mContext, "[정각] 메인 말하는 문장 목록 버튼");
                    } catch (Exception e) {
                        AppUtils.logError(fragment.mContext, OnTimeClickListener.class.getSimpleName() + " 말하는 문장 목록 버튼 ", e.getMessage());
                    }
                    // Sits outside the try, so the analytics event is sent even when startActivity
                    // threw.
                    PrefUtils.logEvent(fragment.mContext, "[BOARD]", "메인 말하는 문장 목록 버튼", "" + AppUtils.getEventLabel(fragment.mContext));
                    break;

                // Default-sentence branch: it animates the next-message layout like the next-date
                // branch does, but opens the default text dialog.
                case R.id.head_next_message_layout:
                case R.id.head_speaking_text_tv:
                case R.id.head_speaking_text_title_tv:
                case R.id.head_speaking_text_title_iv:
                case R.id.faboptions_default_dialog:
                    // 정각 기본 문장을 클릭한 경우
                    AppUtils.animateView(fragment.mContext, fragment.nextMessageLayout);
                    // Lazily fills the fragment's cached DefaultTextPreference on first use, so
                    // later clicks reuse the same object.
                    if (fragment.defaultTextPreference == null) {
                        fragment.defaultTextPreference = DefaultTextPreference.getInstance(fragment.mContext);
                    }
                    fragment.defaultTextPreference.showDialog(fragment.mContext);
                    PrefUtils.logEvent(fragment.mContext, "[BOARD]", "기본문장", "" + AppUtils.getEventLabel(fragment.mContext));
                    break;

                // Expand toggle: the checked state is saved under the expand_toggle key first, so
                // it is stored even though the layout change follows.
                case R.id.head_expand_more:
                    PrefUtils.putBoolean(fragment.mContext, "expand_toggle", fragment.expandToggle.isChecked());

                    // Looks up the expand layout from the header on every click and stores it back
                    // on the fragment, so the fragment field always points at the current header's
                    // view after a toggle.
                    fragment.expandLayout = fragment.header.findViewById(R.id.head_expand_layout);

                    // A checked toggle means collapsed: checked hides the section and unchecked
                    // shows it.
                    if (fragment.expandToggle.isChecked()) {
                        fragment.expandLayout.setVisibility(View.GONE);
                    }
                    else {
                        fragment.expandLayout.setVisibility(View.VISIBLE);

                        // The scroll is posted rather than run at once because the newly visible
                        // section has not been measured yet; posting lets the layout pass finish
                        // so fullScroll reaches the real bottom.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((ScrollView) fragment.rootView.findViewById(R.id.fragment_on_time_scroll_view)).fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }

                    break;

                // Advanced-settings entry: it only queues a ScrollToBottomRunnable built from this
                // listener and logs; no dialog opens here.
                case R.id.header_advance_tv:
                case R.id.header_advance_button:

                    // A zero delay still defers the runnable to a later turn of the main looper,
                    // after this click handler returns.
                    new Handler(Looper.getMainLooper()).postDelayed(new ScrollToBottomRunnable(this), 0);

                    PrefUtils.logEvent(fragment.mContext, "[BOARD]", "고급 설정", "" + AppUtils.getEventLabel(fragment.mContext));
                    break;


                // The preview button gives haptic feedback and logs under the quick-bar category;
                // no other action happens in this handler.
                case R.id.ontime_quick_bar_preview: {
                    AppUtils.performHaptic(fragment.mContext, v);
                    PrefUtils.logEvent(fragment.mContext, "[QUICK]", "미리듣기", "" + AppUtils.getEventLabel(fragment.mContext));
                }
                break;

                // Same behaviour as the sentence-list branch above, but without the analytics
                // event.
                case R.id.head_speaking_sentence_ib:
                    // 정각 문장 - 문장 목록 버튼
                    try {
                        fragment.mContext.startActivity(new Intent(fragment.mContext, SentenceActivity.class));
                        PrefUtils.logScreenView(fragment.mContext, "[정각] 메인 말하는 문장 목록 버튼");
                    } catch (Exception e) {
                        AppUtils.logError(fragment.mContext, OnTimeClickListener.class.getSimpleName() + " 말하는 문장 목록 버튼 ", e.getMessage());
                    }
                    break;

                // The settings button animates fragment.settingsButton even when the click came
                // from its surrounding layout, then queues the same runnable as the advanced
                // entry.
                case R.id.header_settings_button_layout:
                case R.id.header_settings_button: {
                    // 설정화면
                    AppCompatImageButton button = fragment.settingsButton;
                    AppUtils.animateView(fragment.mContext, button);
                    new Handler(Looper.getMainLooper()).postDelayed(new ScrollToBottomRunnable(this), 0);
                }
                break;

                // Help branch: builds and shows the current-status dialog, or does nothing at all
                // when the dashboard activity instance is null.
                case R.id.header_help_tv:
                case R.id.header_help_button:
                case R.id.header_help_layout: {
                    //Help 도움말 안내창 클릭한경우
                    AppUtils.animateView(fragment.mContext, v);

                    if (DashBoardActivity.instance != null) {
                        // The layout is inflated with a null parent because AlertDialog.setView
                        // attaches it later; the dashboard activity's context is used here rather
                        // than the fragment's.
                        View view = ((LayoutInflater) DashBoardActivity.instance.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_warning_current_status, null);

                        RelativeLayout personLayout = view.findViewById(R.id.warning_person_layout);
                        RelativeLayout peopleLayout = view.findViewById(R.id.warning_people_layout);
                        RelativeLayout timeLayout = view.findViewById(R.id.warning_time_layout);
                        RelativeLayout vibLayout = view.findViewById(R.id.warning_vib_layout);
                        RelativeLayout silentLayout = view.findViewById(R.id.warning_silent_layout);
                        RelativeLayout bellLayout = view.findViewById(R.id.warning_bell_layout);

                        TextView moveToDrawerButton = view.findViewById(R.id.warning_move_to_drawer_button);
                        TextView cancelButton = view.findViewById(R.id.warning_cancel_button);
                        TextView okButton = view.findViewById(R.id.warning_change_now_button);

                        // Each of the six row layouts gets its own gradient drawable built from
                        // the theme colors with the same orientation and the value 15; a new
                        // drawable is created per view instead of being shared.
                        AppUtils.setBackgroundDrawable(personLayout, AppUtils.createGradientDrawable(DashBoardActivity.instance.context,
                                GradientDrawable.Orientation.RIGHT_LEFT, AppUtils.getThemeColors(DashBoardActivity.instance.context), 15));
                        AppUtils.setBackgroundDrawable(peopleLayout, AppUtils.createGradientDrawable(DashBoardActivity.instance.context,
                                GradientDrawable.Orientation.RIGHT_LEFT, AppUtils.getThemeColors(DashBoardActivity.instance.context), 15));
                        AppUtils.setBackgroundDrawable(timeLayout, AppUtils.createGradientDrawable(DashBoardActivity.instance.context,
                                GradientDrawable.Orientation.RIGHT_LEFT, AppUtils.getThemeColors(DashBoardActivity.instance.context), 15));
                        AppUtils.setBackgroundDrawable(vibLayout, AppUtils.createGradientDrawable(DashBoardActivity.instance.context,
                                GradientDrawable.Orientation.RIGHT_LEFT, AppUtils.getThemeColors(DashBoardActivity.instance.context), 15));
                        AppUtils.setBackgroundDrawable(silentLayout, AppUtils.createGradientDrawable(DashBoardActivity.instance.context,
                                GradientDrawable.Orientation.RIGHT_LEFT, AppUtils.getThemeColors(DashBoardActivity.instance.context), 15));
                        AppUtils.setBackgroundDrawable(bellLayout, AppUtils.createGradientDrawable(DashBoardActivity.instance.context,
                                GradientDrawable.Orientation.RIGHT_LEFT, AppUtils.getThemeColors(DashBoardActivity.instance.context), 15));

                        // Description text views, one per row, filled in by the state checks
                        // below.
                        AppCompatTextView personDesc = view.findViewById(R.id.warning_person_text);
                        AppCompatTextView peopleDesc = view.findViewById(R.id.warning_people_text);
                        AppCompatTextView timeDesc = view.findViewById(R.id.warning_time_text);
                        AppCompatTextView vibDesc = view.findViewById(R.id.warning_even_vib_text);
                        AppCompatTextView silentDesc = view.findViewById(R.id.warning_even_silent_text);
                        AppCompatTextView bellDesc = view.findViewById(R.id.warning_bell_text);

                        // Icon buttons, one per row, each given its own top-to-bottom default
                        // gradient background.
                        AppCompatImageButton personIB = view.findViewById(R.id.warning_person_icon);
                        AppCompatImageButton peopleIB = view.findViewById(R.id.warning_people_icon);
                        AppCompatImageButton timeIB = view.findViewById(R.id.warning_time_icon);
                        AppCompatImageButton vibIB = view.findViewById(R.id.warning_even_vib_icon);
                        AppCompatImageButton silentIB = view.findViewById(R.id.warning_even_silent_icon);
                        AppCompatImageButton bellIB = view.findViewById(R.id.warning_bell_icon);

                        AppUtils.setBackgroundDrawable(personIB,
                                AppUtils.createDefaultGradient(DashBoardActivity.instance.context, GradientDrawable.Orientation.TOP_BOTTOM));
                        AppUtils.setBackgroundDrawable(peopleIB,
                                AppUtils.createDefaultGradient(DashBoardActivity.instance.context, GradientDrawable.Orientation.TOP_BOTTOM));
                        AppUtils.setBackgroundDrawable(timeIB,
                                AppUtils.createDefaultGradient(DashBoardActivity.instance.context, GradientDrawable.Orientation.TOP_BOTTOM));
                        AppUtils.setBackgroundDrawable(vibIB,
                                AppUtils.createDefaultGradient(DashBoardActivity.instance.context, GradientDrawable.Orientation.TOP_BOTTOM));
                        AppUtils.setBackgroundDrawable(silentIB,
                                AppUtils.createDefaultGradient(DashBoardActivity.instance.context, GradientDrawable.Orientation.TOP_BOTTOM));
                        AppUtils.setBackgroundDrawable(bellIB,
                                AppUtils.createDefaultGradient(DashBoardActivity.instance.context, GradientDrawable.Orientation.TOP_BOTTOM));

                        // Every row follows one rule: option off gives the black icon plus the
                        // shared icon description and a row-specific warning line; option on gives
                        // the white icon plus the white-icon description and the row's setting
                        // description, separated by a newline.
                        if (!PrefUtils.isPersonSpeakEnabled(DashBoardActivity.instance.context)) {
                            personIB.setImageResource(R.drawable.ic_person_black_24dp);
                            personDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.warning_current_description_person));
                        }
                        else {
                            personIB.setImageResource(R.drawable.ic_person_white_24dp);
                            personDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_white_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.settings_do_speak_sentence_behavior));
                        }

                        // Same off/on pattern for the second row, keyed on
                        // PrefUtils.isSpeakHourlyOn.
                        if (!PrefUtils.isSpeakHourlyOn(DashBoardActivity.instance.context)) {
                            peopleIB.setImageResource(R.drawable.ic_people_black_24dp);
                            peopleDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.warning_current_description_people));
                        }
                        else {
                            peopleIB.setImageResource(R.drawable.ic_people_white_24dp);
                            peopleDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_white_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.settings_do_speak_hourly_sentence_behavior));
                        }

                        // Same pattern keyed on PrefUtils.isTimeEnabled.
                        if (!PrefUtils.isTimeEnabled(DashBoardActivity.instance.context)) {
                            timeIB.setImageResource(R.drawable.ic_access_time_black_24dp);
                            timeDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.warning_current_description_time));
                        }
                        else {
                            timeIB.setImageResource(R.drawable.ic_access_time_white_24dp);
                            timeDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_white_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.settings_do_speak_time_behavior));
                        }

                        // Same pattern keyed on PrefUtils.isVibSpeakEnabled.
                        if (!PrefUtils.isVibSpeakEnabled(DashBoardActivity.instance.context)) {
                            vibIB.setImageResource(R.drawable.ic_local_library_black_24dp);
                            vibDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.warning_current_description_even_vib));
                        }
                        else {
                            vibIB.setImageResource(R.drawable.ic_local_library_white_24dp);
                            vibDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_white_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.settings_vib_mode_speak_do));
                        }

                        // Same pattern keyed on PrefUtils.isSilentSpeakEnabled.
                        if (!PrefUtils.isSilentSpeakEnabled(DashBoardActivity.instance.context)) {
                            silentIB.setImageResource(R.drawable.ic_volume_off_black_24dp);
                            silentDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.warning_current_description_even_silent));
                        }
                        else {
                            silentIB.setImageResource(R.drawable.ic_volume_off_white_24dp);
                            silentDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_white_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.settings_silence_mode_speak_do));
                        }

                        // Only this row reads its state from BellPreference instead of PrefUtils;
                        // the on text uses warning_current_description_bell_ok.
                        if (!BellPreference.isBellEnabled(DashBoardActivity.instance.context)) {
                            bellIB.setImageResource(R.drawable.ic_music_note_black_24dp);
                            bellDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.warning_current_description_bell));
                        }
                        else {
                            bellIB.setImageResource(R.drawable.ic_music_note_white_24dp);
                            bellDesc.setText(DashBoardActivity.instance.context.getString(R.string.warning_current_description_white_icon)
                                    + "\n" + DashBoardActivity.instance.context.getString(R.string.warning_current_description_bell_ok));
                        }

                        // The dialog style and the title icon both follow the dark-theme check, so
                        // dark mode gets PauseDialog_Dark with the white info icon and light mode
                        // gets PauseDialog with the black icon.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.instance.context, AppUtils.isDarkTheme(DashBoardActivity.instance.context) ? R.style.PauseDialog_Dark
                                : R.style.PauseDialog);
                        builder.setTitle(R.string.warning_current_status);
                        builder.setIcon(AppUtils.isDarkTheme(DashBoardActivity.instance.context) ? R.drawable.ic_info_outline_white_24dp :
                                R.drawable.ic_info_outline_black_24dp);
                        builder.setView(view);
                        builder.setCancelable(true);

                        // The dialog is created before the show listener is attached, so the
                        // listener can receive the dialog itself together with the three buttons
                        // found in the inflated view.
                        final AlertDialog dialog = builder.create();
                        dialog.setOnShowListener(new WarningDialogShowListener(DashBoardActivity.instance,
                                okButton, cancelButton, moveToDrawerButton, dialog));
                        dialog.setCancelable(true);
                        // Showing a dialog on an activity that is finishing fails at window
                        // creation, so in that case the built dialog is simply dropped.
                        if (!DashBoardActivity.instance.isFinishing())
                            dialog.show();

                    }

                }
                break;

                // Unmatched ids are ignored silently.
                default:
                    break;
            }
        }
    }
}
