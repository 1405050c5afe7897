/*
 * Hosts the sentence screen. onCreate applies window flags when either full-screen preference is
 * on, places a PlaceholderFragment, binds the layout and toolbar, and sets up a banner ad unless
 * the pro check passes. onNewIntent swaps in the newest intent; onResume reads the alarm extras
 * from it, then strips them so a later resume falls back to defaults. Speech recognition results
 * return through onActivityResult and are appended to SentenceInputFragment's input field. The ad
 * view is paused, resumed and destroyed alongside the activity.
 */
package com.evtavo.hourlyreminder.ui.sentence;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmActivity;
import com.evtavo.hourlyreminder.ui.BaseActivity;
import com.evtavo.hourlyreminder.ui.sentence.DefaultSentenceInputListener;
import com.evtavo.hourlyreminder.ui.sentence.ui.main.SentenceInputFragment;
import com.evtavo.hourlyreminder.ui.sentence.ui.main.SentenceViewModel;
import com.evtavo.hourlyreminder.ui.sentence.ui.main.PlaceholderFragment;
import com.evtavo.hourlyreminder.ui.sentence.ui.main.SpeechResultFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import billing.BillingHelper;

import ui.ViewColorUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import colors.ColorResolver;
import t5.AdHelper;
import t5.AdManager;
import util.AppUtils;
import util.PrefUtils;

import z6.ActivitySentencetBinding;

import bb.ValueChangeListener;

public class SentenceActivity extends BaseActivity implements ValueChangeListener,
        SpeechResultFragment.SpeechResultListener
{
    /**
     * Static handle set in onCreate, giving other code access to the latest instance.
     */
    public static SentenceActivity instance = null;

    public View contentView;
    public ActivitySentencetBinding binding;
    public AdView adView;
    /**
     * Self reference set in onCreate and used as the Context for preferences, toasts and ads.
     */
    public SentenceActivity activity;

    /**
     * speakFlag, extraFlag and extraValue are refreshed from the launching intent on each
     * onResume.
     */
    public boolean speakFlag = false;
    public boolean extraFlag = false;
    public int extraValue = 0;

    /**
     * Audio stream given by the alarm intent, or AudioManager.STREAM_MUSIC when the extra is
     * absent.
     */
    public int alarmMode;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = SentenceActivity.this;
        instance = this;

        boolean alarm_full_screen = PrefUtils.getBoolean(this, "sentence_alarm_full_screen", false);
        boolean ontime_full_screen = PrefUtils.getBoolean(activity, "sentence_ontime_full_screen", false);
        // Either preference being true is enough to apply the window flags below.
        if (alarm_full_screen || ontime_full_screen)
        {
            Window win = getWindow();
            if (win == null)
            {
                win = getWindow();
            }
            if (win != null)
            {
                // From API 27 only FLAG_KEEP_SCREEN_ON is added here. Older versions also get the
                // flags that turn the screen on, dismiss the keyguard and show above it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                {
                    win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else
                {
                    win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        } else
        {
            // With both preferences off, API 27 and later explicitly turn off showing over the
            // lock screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            {
                setShowWhenLocked(false);
            }
        }

        AppUtils.initLocale(activity);

        // The placeholder gets section_number 0 and is published through its static instance field
        // before being placed in content_sentence_frame.
        final PlaceholderFragment placeholderFragment = new PlaceholderFragment();
        PlaceholderFragment.instance = placeholderFragment;
        Bundle args = new Bundle();
        args.putInt("section_number", 0);
        placeholderFragment.setArguments(args);
        ViewColorUtils.replaceFragment(getSupportFragmentManager(), placeholderFragment, R.id.content_sentence_frame);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sentencet);
        // inputListener is a field initialized at construction, so it is already set when handed
        // to the binding.
        binding.setInputListener(inputListener);

        contentView = binding.contentLayout;

        // The returned model is discarded. The call creates the activity-scoped SentenceViewModel,
        // and later calls with this activity return that same instance.
        getViewModel(this);

        setSupportActionBar(binding.toolbar);

        //Toolbar Setting
        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(R.string.sentence);
            ab.setHomeAsUpIndicator(ColorResolver.DrawableLoader.getDrawable(activity, R.drawable.ic_arrow_back_white_24dp));
        }

        w();
    }

    /**
     * AdManager is passed as the ViewModelProvider factory, so it builds the model the first time.
     * The method is static so fragments can get the shared model through their host activity.
     */
    public static SentenceViewModel getViewModel(FragmentActivity activity)
    {
        AdManager adManager = AdManager.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, adManager).get(SentenceViewModel.class);
    }

    @Override
    public final void onFinishRequested()
    {
        finish();
    }

    @Override
    public final void onDismiss()
    {
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Objects.toString(getIntent());

        // onResume follows onNewIntent, so storing the new intent here lets onResume read its
        // extras instead of the old ones.
        setIntent(intent);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        Objects.toString(getIntent());

        if (getIntent() != null)
        {
            Intent intent = getIntent();
            intent.getBooleanExtra(AlarmActivity.EXTRA_FROM_ALARM_ACTIVITY, false);
            alarmMode = getIntent().getIntExtra(AlarmActivity.EXTRA_FROM_ALARM_MEDIA_BEHAVIOR, AudioManager.STREAM_MUSIC);
            speakFlag = getIntent().getBooleanExtra(AlarmActivity.EXTRA_FROM_ALARM, false);
            extraFlag = getIntent().getBooleanExtra(AlarmActivity.EXTRA_FROM_ONTIME, false);
            extraValue = getIntent().getIntExtra(AlarmActivity.EXTRA_ORIGINAL_STREAM_VOLUME, 0);

            // Stripping the extras makes a later resume, such as returning from speech
            // recognition, read defaults: speakFlag false, extraFlag false, alarmMode STREAM_MUSIC
            // and extraValue 0.
            getIntent().removeExtra(AlarmActivity.EXTRA_FROM_ALARM);
            getIntent().removeExtra(AlarmActivity.EXTRA_FROM_ONTIME);
            getIntent().removeExtra(AlarmActivity.EXTRA_FROM_ALARM_MEDIA_BEHAVIOR);
            getIntent().removeExtra(AlarmActivity.EXTRA_FROM_ALARM_ACTIVITY);
            getIntent().removeExtra(AlarmActivity.EXTRA_ORIGINAL_STREAM_VOLUME);
        } else
        {
            speakFlag = false;
            extraFlag = false;
        }

        if (adView != null)
        {
            adView.resume();
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults)
    {
        if (requestCode == 100)
        {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // also shows the long toast.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                String toastMsg = getString(R.string.stt_permission);
                PrefUtils.showToast(Toast.LENGTH_LONG, 0, activity, toastMsg);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Objects.toString(data);

        // Result code -1 is Activity.RESULT_OK. Cancelled recognition and other request codes are
        // ignored.
        if (requestCode == 1000 && resultCode == -1 && data != null)
        {
            ArrayList<String> resultsList;
            resultsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (resultsList != null)
            {
                String[] resultsArray = new String[resultsList.size()];

                resultsList.toArray(resultsArray);

                // 인식 결과를 입력창 끝에 덧붙임
                SentenceInputFragment fragment = SentenceInputFragment.instance;
                EditText editText = fragment.inputEditText;
                if (editText != null)
                {
                    // For example, field text "Hello" and result "world" give "Hello world", while
                    // an empty field gives " world" with a leading space. The cursor is then moved
                    // to the end.
                    String text = (editText.getText() == null ? "" : fragment.inputEditText.getText().toString())
                            + " " + resultsArray[0];
                    fragment.inputEditText.setText(text);
                    EditText input = fragment.inputEditText;
                    input.setSelection(input.getText().length());
                }

                // The first result is shown as a short toast even when the input field is null.
                Toast.makeText(activity, resultsArray[0], Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPause()
    {
        // The ad is paused before super.onPause, and in onDestroy it is destroyed before
        // super.onDestroy and the reference dropped.
        if (adView != null)
        {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public final void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
        adView = null;

        super.onDestroy();
    }

    /**
     * An empty anonymous subclass, so the binding gets DefaultSentenceInputListener's behavior
     * unchanged.
     */
    public final DefaultSentenceInputListener inputListener = new DefaultSentenceInputListener()
    {
    };

    @Override
    public final void onValueChanged(final int colorSelectedState, int selectedColor)
    {
        // The mask drops the alpha byte, so selectedColor 0xFF3366CC formats as "#3366CC".
        String color = String.format(Locale.getDefault(), "#%06X", (0xFFFFFF & selectedColor));
    }

    @Override
    public final void onReset()
    {
    }

    public final void w()
    {
        // Pro users get the container hidden and no ad view. Otherwise the created banner is kept
        // in adView so the lifecycle methods can pause, resume and destroy it.
        FrameLayout adViewContainer = findViewById(R.id.banner_sentence_speaking_text_ads_view);

        if (BillingHelper.ProVersionChecker.isProVersion(activity))
        {
            adViewContainer.setVisibility(View.GONE);
        } else
        {
            adView = AdHelper.createBannerAdView(activity, this, adViewContainer, getWindowManager(), activity.getString(R.string.ads_speaking_text_banner_id));
        }
    }

    // FAB 숨기고 보이기
    public final void x(final boolean visibility)
    {
        // Posting to the main looper lets callers on any thread toggle the FAB.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (visibility)
                {
                    FloatingActionButton fab = binding.fab;
                    if (fab != null)
                    {
                        fab.show();
                    }
                } else
                {
                    FloatingActionButton fab = binding.fab;
                    if (fab != null)
                    {
                        fab.hide();
                    }
                }

                // The handler is new for each call, so this clears only what is still queued on
                // it, not other handlers' work.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }
}
