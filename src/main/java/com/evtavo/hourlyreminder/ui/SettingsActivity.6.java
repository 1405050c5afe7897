package com.evtavo.hourlyreminder.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.VoicePreference;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.tools.AdManager;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Preference screen whose list carries an inflated header of shortcut buttons, with a quick bar
 * and an optional ad area. It listens both for preference changes and for scrolling of that list.
 */
public class SettingsActivity extends PreferenceActivity
    implements Preference.OnPreferenceChangeListener, AbsListView.OnScrollListener {
    /**
     * These are static, so every instance shares them and the most recently initialised activity
     * overwrites them. appContext must be set before initToolbarListView2 runs, because the
     * entitlement checks and every background helper read it.
     */
    public static Context appContext = null;
    public static VoicePreference voicePreference = null;
    public static AppCompatImageButton actionButton = null;
    public static AppCompatImageButton headerImageButton = null;
    static Toolbar toolbar = null;
    View containerView;
    public SharedPreferences preferences;
    public View contentView = null;
    public IntervalPreference intervalPreference = null;
    public InAppOfNativeAdsPreference nativeAdsPreference = null;
    public InAppOfNativeAdsPreference secondNativeAdsPreference = null;
    private TextView dayTextView = null;
    private TextView headNextSentenceMessageText = null;
    private TextView headHourlyText = null;
    private TextView bellStatusText = null;
    private TextView headPlusText = null;
    private TextView durationTextView = null;
    LinearLayout bottomBar = null;
    LinearLayout headerLayout = null;
    LinearLayout contentLayout = null;
    LinearLayout footerLayout = null;
    LinearLayout bottomLayout = null;
    private AppCompatImageButton headerSpeakDefaultSentenceButton = null;
    private AppCompatImageButton peopleButton = null;
    private AppCompatImageButton sunnyButton = null;
    private AppCompatImageButton convenienceButton = null;
    private AppCompatImageButton headerSpeakTimeButton = null;
    private AppCompatImageButton headerNotificationButton = null;
    private AppCompatImageButton ledButton = null;
    public AppCompatImageButton powerButton = null;
    private AppCompatImageButton childButton = null;
    private AppCompatImageButton deleteButton = null;
    private AppCompatImageButton addButton = null;
    private AppCompatImageButton editButton = null;
    private AppCompatImageButton colorPickerButton = null;
    HorizontalScrollView horizontalScroll = null;
    LinearLayout containerLayout = null;
    RelativeLayout containerLayout2 = null;
    AppCompatImageButton commonSettingsButton=null;
    AppCompatImageButton redoButton=null;
    AppCompatImageButton copyButton=null;
    AppCompatImageButton quickBarBell=null;
    AppCompatImageButton centerButton = null;
    AppCompatImageButton rightButton = null;
    AppCompatImageButton alarmButton = null;
    AppCompatImageButton fourthButton = null;
    TextView statusText=null;
    View headerView = null;
    TextView toolbarTitleText = null;
    ImageButton closeButton = null;
    LinearLayout activeLayout = null;
    public AppCompatImageButton vibrateButton=null;
    public AppCompatImageButton childCareButton=null;
    public AppCompatImageButton defaultTextButton=null;
    public AppCompatImageButton clockButton=null;
    public AppCompatImageButton firstButton=null;
    public AppCompatImageButton alertButton=null;
    TextView summaryText = null;
    AppCompatImageButton headerMinutesButton = null;
    AppCompatImageButton forwardButton = null;
    public AppCompatImageButton timelapseButton = null;
    AppCompatImageButton menuButton = null;
    public AppCompatImageButton voiceOverButton = null;
    public AppCompatImageButton musicNoteButton = null;
    AppCompatImageButton addAlarmButton = null;
    public LinearLayout headerTimeTableLayout = null;
    public LinearLayout headerMinutesLayout = null;
    public TextView headMinutesText = null;
    public LinearLayout headerIntervalLayout = null;
    public TextView intervalText = null;
    public LinearLayout dayLayout = null;
    public TextView dayLabel = null;
    public LinearLayout alarmLayout = null;
    public TextView alarmSummary = null;
    public TextView headerPlusSettingText = null;
    public LinearLayout headerVolumeLayout = null;
    public DiscreteSeekBar volumeSeekBar = null;
    public DiscreteSeekBar speedSeekBar = null;
    FrameLayout adContainer = null;
    Snackbar infoSnackbar = null;


    /**
     * Builds the list header, the ad area and the quick bar in one pass. contentView must already
     * be inflated, because the list, the ad layout, the quick bar and the shadow view are all
     * looked up inside it.
     */
    private void initToolbarListView2() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ListView listView = this.contentView.findViewById(android.R.id.list);
        boolean isRemovedAds = InAppPurchaser.Entitlements.hasNoAds(appContext);
        AppLogger.logError("[SettingsActivity] initToolbarListView() isRemovedAds "+isRemovedAds);
        // Either entitlement removes the ad block, so owning everything counts the same as owning
        // only ad removal.
        if(isRemovedAds || InAppPurchaser.Entitlements.hasAll(appContext))
        {
            //광고 제거 기능 포함했으면 광고 레이아웃을 사라지게 한다.
            RelativeLayout adsLayout= contentView.findViewById(R.id.settings_ads_layout);
            adsLayout.setVisibility(View.GONE);
        }else
        {
            TextView adsTextView = findViewById(R.id.SettingsAdsText);

            //광고창 뛰울 때는 미리 로딩한 광고가 있으면 지워야 한다.
            AdManager.nativeSmallAdView = null;
            AdManager.nativeMediumAdView =null;
            // The small and medium native ads are both started against contentView, and only when
            // neither entitlement is held.
            AdManager.startNativeSmallAd(contentView);
            AdManager.startNativeMediumAd(contentView);

        }

        // The title is shown through the custom TextView. setTitle(null) keeps the toolbar's own
        // title from appearing next to it. Selecting the view is what lets a marquee-style
        // TextView scroll a long label.
        if (toolbar != null) {
            toolbarTitleText = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitleText.setText(R.string.app_label_hourly);
            toolbarTitleText.setSelected(true);
            toolbar.setTitle(null);
            setupToolbar(toolbar);
        }
        // If this method runs again, the header from the earlier call is taken off first. Without
        // that, a second copy would stack above the first.
        if (this.headerView != null) {
            listView.removeHeaderView(this.headerView);
        }
        // Passing the list as parent with attachToRoot false gives the header the list's layout
        // params. The header is only attached later, by addHeaderView.
        this.headerView = LayoutInflater.from(this)
                .inflate(R.layout.z_listview_header, listView, false);
        this.containerView = this.headerView.findViewById(R.id.container);
        this.activeLayout = (LinearLayout) this.headerView.findViewById(R.id.head_easy_table);
        this.adContainer = (FrameLayout) this.headerView.findViewById(R.id.toolbar_frame);
        this.dayTextView = (TextView) this.headerView.findViewById(R.id.head_next_sentence_tv);
        headNextSentenceMessageText = (TextView) this.headerView.findViewById(R.id.head_next_sentence_message_tv);
        this.headHourlyText = (TextView) this.headerView.findViewById(R.id.head_hourly_tv);
        this.bellStatusText = (TextView) this.headerView.findViewById(R.id.head_hourly_content_tv);
        this.headPlusText = (TextView) this.headerView.findViewById(R.id.head_plus_tv);
        this.durationTextView = (TextView) this.headerView.findViewById(R.id.head_useful_tv);

        this.headerSpeakDefaultSentenceButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_speak_default_sentence_button);
        this.peopleButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_hourly_button);
        this.headerMinutesButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_minutes_button);
        this.forwardButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_interval_button);
        this.timelapseButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_use_time_button);
        this.menuButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_plus_button);
        this.voiceOverButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_speak_volume_button);
        this.musicNoteButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_bell_volume_button);
        this.addAlarmButton = (AppCompatImageButton)  this.headerView.findViewById(R.id.header_alarm_button);
        this.headerTimeTableLayout = (LinearLayout)  this.headerView.findViewById(R.id.header_time_table_layout);
        this.headerMinutesLayout = (LinearLayout)  this.headerView.findViewById(R.id.header_minutes_layout);
        this.headMinutesText = (TextView)  this.headerView.findViewById(R.id.head_minustes_tv);
        this.headerIntervalLayout = (LinearLayout)  this.headerView.findViewById(R.id.header_interval_layout);
        this.intervalText = (TextView)  this.headerView.findViewById(R.id.head_interval_tv);
        this.dayLayout = (LinearLayout)  this.headerView.findViewById(R.id.header_use_time_layout);
        this.dayLabel = (TextView)  this.headerView.findViewById(R.id.head_use_time_content_tv);
        this.alarmLayout = (LinearLayout)  this.headerView.findViewById(R.id.header_alarm_layout);
        this.alarmSummary = (TextView)  this.headerView.findViewById(R.id.head_alarm_content_tv);
        this.headerVolumeLayout = (LinearLayout)  this.headerView.findViewById(R.id.header_volume_layout);
        this.headerPlusSettingText = (TextView)  this.headerView.findViewById(R.id.header_plus_setting_tv);
        this.volumeSeekBar = (DiscreteSeekBar)  this.headerView.findViewById(R.id.head_speak_seekbar);
        this.speedSeekBar = (DiscreteSeekBar)  this.headerView.findViewById(R.id.head_bell_seekbar);
        this.bottomBar = (LinearLayout) this.headerView.findViewById(R.id.header_time_sentence_layout);
        this.headerLayout = (LinearLayout) this.headerView.findViewById(R.id.header_hourly_layout);
        // This runs after bottomBar and headerLayout are assigned, but before the remaining header
        // layouts below are looked up.
        setNewHeadLayout(appContext);
        this.contentLayout = (LinearLayout) this.headerView.findViewById(R.id.header_time_layout);
        this.footerLayout = (LinearLayout) this.headerView.findViewById(R.id.header_time_notification_layout);
        this.bottomLayout = (LinearLayout) this.headerView.findViewById(R.id.header_useful_layout);
        actionButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_bell);
        sunnyButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_am_pm);
        convenienceButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_24);
        headerSpeakTimeButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_speak_time);
        headerNotificationButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_notification);
        ledButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_notification_led);
        powerButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_system_volume);
        childButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_child);
        deleteButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_vib);
        addButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_vib_speak);
        this.editButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_silent_speak);
        this.colorPickerButton = (AppCompatImageButton) this.headerView.findViewById(R.id.header_in_call);
        this.closeButton = (ImageButton) this.headerView.findViewById(R.id.header_pull_button);
        // The scroll is posted on the list with a 100 ms delay rather than run inside the click.
        // It then re-targets whatever row is first visible at that moment.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    final ListView listView = getListView();

                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollToPosition(listView.getFirstVisiblePosition());

                        }
                    }, 100);
                }




        });
        HorizontalScrollView bellHorizontalScroll = this.headerView.findViewById(R.id.voice_horizontal_layout);
        vibrateButton = this.headerView.findViewById(R.id.voice_vib_icon);
        childCareButton = this.headerView.findViewById(R.id.voice_child_icon);
        defaultTextButton = this.headerView.findViewById(R.id.voice_person_icon);
        clockButton = this.headerView.findViewById(R.id.voice_time_icon);
        firstButton = this.headerView.findViewById(R.id.voice_people_icon);
        alertButton = (AppCompatImageButton) this.headerView.findViewById(R.id.voice_bell_icon);
        this.summaryText = (TextView) this.headerView.findViewById(R.id.voice_description_text);
        LinearLayout voiceVibIconLayout =(LinearLayout) this.headerView.findViewById(R.id.plus_voice_bell_layout);
        LinearLayout voiceVibDescriptionLayout =(LinearLayout) this.headerView.findViewById(R.id.voice_vib_description_layout);
        LinearLayout easyButtonLayout =(LinearLayout) this.headerView.findViewById(R.id.easy_button_layout);
        // Stored states are applied to the header before any click listeners are attached.
        loadPreferenceStates(appContext);
        bindClickListeners(appContext);
        //빠른퀵바 설정
        horizontalScroll = contentView.findViewById(R.id.quick_bar_scroll_bar);
        containerLayout= contentView.findViewById(R.id.quick_bar_layout);
        commonSettingsButton =contentView.findViewById(R.id.quick_bar_current_status);
        redoButton = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_time_text);
        copyButton = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_speaking_text);
        quickBarBell = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_bell);
        centerButton = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_premium);
        rightButton = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_share);
        alarmButton = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_alarm);
        fourthButton = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_top);
        containerLayout2= contentView.findViewById(R.id.quick_bar_play_button_layout);
        headerImageButton = (AppCompatImageButton)  contentView.findViewById(R.id.quick_bar_play_button);
        statusText = (TextView) contentView.findViewById(R.id.quick_bar_play_text);

        // The quick bar strip and the header container both use the deep colour with both trailing
        // arguments at 0. The status text uses the same helper with 20 as the last argument.
        ReminderUtils2.setBackgroundCompat(horizontalScroll, ReminderUtils2.createShapeGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM, ReminderUtils2.getDeepColor2(appContext),0,0));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)commonSettingsButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)redoButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)copyButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)quickBarBell, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)centerButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)rightButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)alarmButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)fourthButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));
        ReminderUtils2.setBackgroundCompat((RelativeLayout)containerLayout2, ReminderUtils2.createOvalGradient(appContext,GradientDrawable.Orientation.BOTTOM_TOP));

        ReminderUtils2.setBackgroundCompat((TextView)statusText, ReminderUtils2.createShapeGradient(appContext,GradientDrawable.Orientation.BOTTOM_TOP, ReminderUtils2.getDeepColor2(appContext),0,20));
        ReminderUtils2.setBackgroundCompat((ImageButton)closeButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));

        ReminderUtils2.setBackgroundCompat((TextView)headPlusText, ReminderUtils2.createTransparentGradient(appContext));
        ReminderUtils2.setBackgroundCompat((TextView)durationTextView, ReminderUtils2.createTransparentGradient(appContext));
        ReminderUtils2.setBackgroundCompat((AppCompatImageButton)actionButton, ReminderUtils2.createRoundedGradient(appContext,GradientDrawable.Orientation.TOP_BOTTOM));


        // Scroll the quick bar to the right and back once, to hint that it scrolls.
        final Handler handler = new Handler(Looper.getMainLooper()) ;
        // Timeline, measured from this post: the scroll right starts at 2 s and ends at 3 s. The
        // scroll back starts at 3.5 s, that is 2000 + 1000 + 500 after the inner 1500 ms delay
        // counted from 2 s, and it ends at 4.5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scrollX target is the view's right edge within its parent, read when the
                // runnable runs. HorizontalScrollView clamps scrollTo to its scrollable range, so
                // a target past the content end stops at the end.
                ObjectAnimator anim = ObjectAnimator.ofInt(horizontalScroll, "scrollX", new int[]{horizontalScroll.getRight()});
                anim.setDuration(1000);
                anim.start();
                handler.removeCallbacks(this);
                final Handler handler2 = new Handler(Looper.getMainLooper());
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This scrolls back to the view's left edge within its parent. That
                        // position is the scroll start only when that edge is 0.
                        ObjectAnimator anim2 = ObjectAnimator.ofInt(horizontalScroll, "scrollX", new int[]{horizontalScroll.getLeft()});
                        anim2.setDuration(1000);
                        anim2.start();
                        handler2.removeCallbacks(this);
                    }
                },1500);
            }
        }, 2000);
        setupQuickBarListeners();

        setupClickListeners();


        // The header is added only after every view in it has been found, styled and wired.
        listView.addHeaderView(this.headerView);
        ReminderUtils2.setBackgroundCompat( containerView,  ReminderUtils2.createShapeGradient(appContext,GradientDrawable.Orientation.RIGHT_LEFT, ReminderUtils2.getDeepColor2(appContext),0,0));
        listView.setOnScrollListener(this);
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles
        // clicks normally.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
            if( infoSnackbar != null )
                infoSnackbar.c();
            return false;
        }});

        View shadowView = contentView.findViewById(R.id.toolbar_shadow);
        // The separate shadow view is kept only below Lollipop.
        if (ReminderUtils2.isLollipopOrLater()) {
            shadowView.setVisibility(View.GONE);
        }
        getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbarActionBar().setHomeButtonEnabled(true);




    }



    /**
     * Hides the quick bar status text only while it is actually on screen. isShown() is false if
     * the text or any ancestor is not visible, or if it is detached, and in those cases its
     * visibility is left unchanged. A null statusText, meaning the quick bar is not set up yet, is
     * a no-op.
     */
    private void hideQuickBarCurrentStatus()
    {
        AppLogger.logInfo("[SettingsActivity] doGoneQuickBarCurrentStatusLayout()");
        if( statusText!= null  ) {
            if (statusText.isShown() == true) {
                AppLogger.logInfo("[SettingsActivity] doGoneQuickBarCurrentStatusLayout() GONE-->");
                if (statusText != null)
                    statusText.setVisibility(View.GONE);
            }
        }
    }


}
