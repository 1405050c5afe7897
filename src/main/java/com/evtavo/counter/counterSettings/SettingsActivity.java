/*
 * Opens the settings screen for one counter. It reads the counter's index and name from the intent
 * and puts an AppConfig fragment built from them into the settings container. The action bar title
 * is the settings label followed by the counter name in parentheses. The banner ad is hidden for
 * ad-free users and otherwise loaded.
 */
package com.evtavo.counter.counterSettings;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import billing.BillingHelper;

import com.evtavo.hourlyreminder.R;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import m6.UiUtils;
import colors.ColorResolver;
import w5.AppConfig;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // index defaults to 0, and name is null when the extra is missing, in which case the title
        // ends in "(null)".
        final int COUNTER_ID = intent.getIntExtra("index", 0);
        final String COUNTER_NAME = intent.getStringExtra("name");

        AppConfig appConfig = AppConfig.newInstance(COUNTER_ID, COUNTER_NAME, intent.getBooleanExtra("isNeedToMoveToItemStyle", false));
        setContentView(R.layout.activity_settings_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Create the new transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace runs on every onCreate, including recreation, so any restored fragment is
        // swapped for a fresh one built from the intent.
        transaction.replace(R.id.settings_activity_container, appConfig, null);
        transaction.commit();

        if(getSupportActionBar() != null) {
            String title = getString(R.string.menu_settings) + "(" + COUNTER_NAME + ")";
            getSupportActionBar().setTitle(title);

            getSupportActionBar().setBackgroundDrawable(UiUtils.createGradientDrawable(this, GradientDrawable.Orientation.TOP_BOTTOM, ColorResolver.getColor(this, R.color.colorPrimaryDeep), 0));

        }
        ViewGroup bannerViewGroup = findViewById(R.id.banner_settings_ads_view);
        final int visibleProperty;
        final AdManagerAdView bannerSettingAdView = (AdManagerAdView)bannerViewGroup;
        // The ad-free check comes first. When it passes, the banner is set to GONE and no ad
        // request is made.
        final boolean canRemoveAdsBySharedPreferences = BillingHelper.ProVersionChecker.isAdFree(this);
        if(canRemoveAdsBySharedPreferences){
            visibleProperty = View.GONE;
            bannerSettingAdView.setVisibility(visibleProperty);
        }else {
            int changingConfigMask = getChangingConfigurations();
            // getChangingConfigurations returns a bitmask, and the ad is skipped only when it
            // equals 2 exactly. A mask with other bits set as well still loads the ad.
            if(changingConfigMask != 2) {
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                        .build();
                if (bannerSettingAdView != null) {
                    bannerSettingAdView.loadAd(adRequest);
                }
            }

        }
    }

}
