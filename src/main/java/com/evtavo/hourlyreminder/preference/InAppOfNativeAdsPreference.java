/*
 * A preference whose row is a native ad view chosen by its key. The constructor inflates the ad
 * layout at once and starts the matching AdManager load. onCreateView returns that same view,
 * inflating again only when none exists, and onBindView casts the bound view to
 * NativeExpressAdView. A key matching neither name leaves adView null.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AdManager;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.google.android.gms.ads.NativeExpressAdView;

public class InAppOfNativeAdsPreference extends Preference {

    public Context context = null;
    public View adView = null;

    public InAppOfNativeAdsPreference(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;


        inflateAdView();

        AppLogger.logInfo("[InAppOfNativeAdsPreference] InAppOfNativeAdsPreference()");
    }

    public void inflateAdView()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The preference must have a key, since getKey() is dereferenced; the match ignores case.
        if(this.getKey().equalsIgnoreCase("key_setting_native_medium_ad"))
        {
            adView = inflater.inflate(R.layout.z_native_medium_adview, null);
            // The static AdManager reference is cleared before the start call receives the new
            // view.
            AdManager.nativeMediumAdView = null;
            AdManager.startNativeMediumAd(adView);
        }
        if(this.getKey().equalsIgnoreCase("key_alarm_setting_native_medium_ad"))
        {
            adView = inflater.inflate(R.layout.z_native_alarm_settings_medium_adview, null);
            AdManager.alarmSettingsNativeMediumAdView = null;
            AdManager.startAlarmSettingsNativeMediumAd(adView);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        AppLogger.logInfo("[InAppOfNativeAdsPreference] onBindView() view: "+view);

        // The bound view is the inflated layout root, so both ad layouts need a
        // NativeExpressAdView as their root or this cast throws.
        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView)view;
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        super.onCreateView(parent);

        if(adView==null) {
            AppLogger.logError("[InAppOfNativeAdsPreference] onCreateView() getKey() = "+getKey());
            inflateAdView();
        }

        // Returned in place of the view that super built.
        return adView;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersisted, Object defaultValue) {
        super.onSetInitialValue(restorePersisted, defaultValue);
    }

}
