/*
 * Hosts the screen for adding or editing a counter. It tints the status and navigation bars,
 * inflates the layout and sets up an advanced-settings panel that starts hidden behind a toggle
 * button. It then places a SettingsFragment in the content frame, passing it the counter id from
 * the launching intent (-1 when absent). An AddEditCounterViewModel, obtained through the shared
 * AdManager factory, feeds counter and settings data to two observers that are each given this
 * activity. setLoading switches the panel between a progress display and its settled label, using
 * runOnUiThread so it can be called from any thread.
 */
package com.evtavo.counter.counterAddEdit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evtavo.hourlyreminder.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import ui.ViewColorUtils;
import m6.UiUtils;
import colors.ColorResolver;
import t5.AdHelper;
import t5.AdManager;
import w5.AddEditCounterViewModel;
import w5.AdvancedToggleListener;
import w5.AppConfig;
import w5.CounterObserver;
import w5.SettingsFragment;
import w5.SettingsObserver;

public class AddEditCounterActivity extends AppCompatActivity
{
    public static final int DEFAULT_INDEX = 0;
    public AppConfig counterState;

    /**
     * Uses the application-wide AdManager as the ViewModelProvider factory. Because the provider
     * is scoped to the given activity, repeated calls with the same activity return the same
     * AddEditCounterViewModel instance.
     */
    public static AddEditCounterViewModel getViewModel(FragmentActivity activity) {
        AdManager adManager = AdManager.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, adManager).get(AddEditCounterViewModel.class);
    }

    // OnCreate method
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set context theme
        UiUtils.setStatusBarColor(this, ColorResolver.getColor(this, R.color.colorPrimaryDeep));
        // Both system bars get the same deep primary colour before the layout is set.
        UiUtils.setNavigationBarColor(AddEditCounterActivity.this, ColorResolver.getColor(this, R.color.colorPrimaryDeep));

        // Load the layout resource
        setContentView(R.layout.activity_add_edit_layout);

        // Toggle button
        ToggleButton advancedButton = (ToggleButton) findViewById(R.id.advanced_settings_button);

        // Layout with fragment
        FrameLayout advancedFrame = (FrameLayout) findViewById(R.id.content_frame_settings);

        // The collapsed label is two string resources joined by a space. It is set both as the
        // current text and as textOff, so it shows before any check change; the checked state
        // shows expand_less.
        String defaultString = getString(R.string.advanced) + " " + getString(R.string.settings_title);
        advancedButton.setText(defaultString);
        advancedButton.setTextOff(defaultString);
        advancedButton.setTextOn(getString(R.string.expand_less));
        // The settings frame starts hidden, and the toggle listener is given both the button and
        // the frame.
        advancedFrame.setVisibility(View.GONE);

        advancedButton.setOnCheckedChangeListener(
                new AdvancedToggleListener(this, advancedButton, advancedFrame));

        final Intent intent = getIntent();
        int editId = intent.getIntExtra("COUNTER_ID", -1);

        // Reuse the existing fragment or create a new one
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().
                findFragmentById(R.id.content_frame);

        // A new fragment is made only when none is already attached to content_frame. That happens
        // on first creation; a fragment restored by the FragmentManager keeps its own arguments,
        // and the static SettingsFragment.instance is set only here.
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            SettingsFragment.instance = settingsFragment;
            Intent startIntent = getIntent();
            // A null intent or a missing COUNTER_ID extra both become -1, which is passed on under
            // the key EDIT_COUNTER_ID.
            int counterId = startIntent != null ? startIntent.getIntExtra("COUNTER_ID", -1) : -1;
            Bundle arguments = new Bundle();
            arguments.putInt("EDIT_COUNTER_ID", counterId);
            settingsFragment.setArguments(arguments);
        }
        // Runs for both a reused and a newly made fragment.
        ViewColorUtils.replaceFragment(getSupportFragmentManager(), settingsFragment, R.id.content_frame);

        // The observers are registered with this activity as lifecycle owner, and each is also
        // given the activity.
        AddEditCounterViewModel mViewModel = getViewModel(this);
        mViewModel.counterData.observe(this, new CounterObserver(this));
        mViewModel.settingsData.observe(this, new SettingsObserver(this));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Loading the banner in onResume requests it again each time the activity returns to the
        // foreground.
        AdHelper.loadBannerAd(AddEditCounterActivity.this,
                (AdManagerAdView) findViewById(R.id.detail_counter_ads_view));
    }

    /**
     * The three views are looked up on the calling thread; only their changes run inside the
     * UI-thread runnable.
     */
    public final void setLoading(final boolean loading)
    {
        final ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) findViewById(R.id.content_frame_settings_content_progressbar);
        final TextView loadingText = (TextView) findViewById(R.id.content_frame_settings_loading_tv);
        final ToggleButton advancedButton = (ToggleButton) findViewById(R.id.advanced_settings_button);

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // ContentLoadingProgressBar.show() may delay the bar's appearance, so setting
                // VISIBLE directly makes it appear at once.
                if (loading)
                {
                    loadingText.setVisibility(View.VISIBLE);
                    progressBar.show();
                    progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    // When loading ends, the toggle text becomes expand_less whatever its checked
                    // state, and both loading views are hidden.
                    String defaultString = getString(R.string.expand_less);
                    advancedButton.setText(defaultString);
                    advancedButton.setTextOn(getString(R.string.expand_less));
                    loadingText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.hide();
                }
            }
        });
    }
}
