/*
 * Holds the app's ad views in static fields, so screens can start, pause, resume and destroy them
 * across calls. Each start method stores the given or looked-up view, builds a default AdRequest
 * and loads it. Most also attach an AdListener that makes the view visible once an ad arrives and
 * hides a placeholder. Some start methods only resume when handed the same view again, so each
 * view loads once, while the others reload on every call. pauseNativeAds, resumeNativeAds and
 * destroyNativeAds act only on the large, medium and small native views.
 */
package com.evtavo.hourlyreminder.tools;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdManager {
    public static String TAG = "[ComoAds]";

    /**
     * Each field is the view last passed to or found by its start method, or null before that.
     */
    public static AdView bannerAdView = null;
    public static AdView babyBannerAdView = null;
    public static NativeExpressAdView alarmClockAdView = null;
    public static NativeExpressAdView largeNativeAdView = null;
    public static NativeExpressAdView alarmSettingsNativeMediumAdView = null;
    public static NativeExpressAdView setAlarmSettingsNativeMediumAdView = null;
    public static NativeExpressAdView nativeMediumAdView = null;
    public static NativeExpressAdView nativeSmallAdView = null;
    public static AdView fullBannerAdView = null;

    /**
     * The field is not cleared here; startBabyBannerAd2 replaces it on its next call.
     */
    public static void destroyBabyBanner() {
        if (AdManager.babyBannerAdView != null) {
            AppLogger.logInfo(TAG + "destroyBabyBannerAd()");
            babyBannerAdView.destroy();
        }
    }

    public static void startAlarmSettingsNativeMediumAd(View view) {
        // A new or different view is loaded fresh, while the same view passed again is only
        // resumed, so returning to a screen requests no second ad.
        if (alarmSettingsNativeMediumAdView == null || alarmSettingsNativeMediumAdView != view) {

            // Passing null clears the field and skips loading, since the later steps check for
            // null.
            alarmSettingsNativeMediumAdView = (NativeExpressAdView) view;
            Log.d(TAG, "startAlarmSettingsNativeMediumAd mAdNativeMediumView: " + alarmSettingsNativeMediumAdView);

            // Google
            try {
                AdRequest adRequest = new AdRequest.Builder().build();

                if (alarmSettingsNativeMediumAdView != null) {
                    alarmSettingsNativeMediumAdView.loadAd(adRequest);
                }

            } catch (Exception e) {
                // Failures are printed and swallowed, so the caller never sees an error, and the
                // field still holds the new view.
                e.printStackTrace();
            }
        } else if (alarmSettingsNativeMediumAdView != null) {

            // Resuming relies on an earlier call having loaded this same view.
            alarmSettingsNativeMediumAdView.resume();
        }
    }

    public static void startBabyBannerAd2(View rootView, final View placeholder) {
        try {
            AppLogger.logInfo(TAG + "startBabyBannerAd()");
            // Always reloads: the field is replaced with the view under adMobBabyView in rootView,
            // or with null if the layout has none.
            babyBannerAdView = null;

            babyBannerAdView = (AdView) rootView.findViewById(R.id.adMobBabyView);
            // Google
            AdRequest adRequest = new AdRequest.Builder().build();

            if (babyBannerAdView != null) {
                babyBannerAdView.loadAd(adRequest);
            }

            // The placeholder is hidden now and again when the ad loads, so it stays gone even if
            // loading never completes.
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
            // The listener reads the static field when it fires, so it shows whatever view the
            // field holds at that moment.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (babyBannerAdView != null) {
                        babyBannerAdView.setVisibility(View.VISIBLE);
                    }

                    AppLogger.logInfo(TAG + "startBabyBannerAd() onAdLoaded()");

                }
            };
            if (babyBannerAdView != null) {
                babyBannerAdView.setAdListener(adListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always reloads the given AdView and shows it once an ad arrives; a null view just clears the
     * field.
     */
    public static void startFullBannerAd2(AdView adView, View loadingView) {
        try {

            fullBannerAdView = null;
            fullBannerAdView = adView;

            AppLogger.logInfo(TAG + "startFullBannerAd() mAdFullBannerView = " + fullBannerAdView);

            // Google
            AdRequest adRequest = new AdRequest.Builder().build();

            if (fullBannerAdView != null) {
                fullBannerAdView.loadAd(adRequest);
            }

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (fullBannerAdView != null) {
                        fullBannerAdView.setVisibility(View.VISIBLE);
                    }

                    AppLogger.logInfo(TAG + "startFullBannerAd() onAdLoaded()");

                }
            };
            if (fullBannerAdView != null) {
                fullBannerAdView.setAdListener(adListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses whichever of the three native views exist; the banner fields are left untouched.
     */
    public static void pauseNativeAds() {
        if (largeNativeAdView != null) {
            AppLogger.logInfo(TAG + "pauseNativeLargeAd()");
            largeNativeAdView.pause();
        }
        if (nativeMediumAdView != null) {
            AppLogger.logInfo(TAG + "pauseNativeMediumAd()");
            nativeMediumAdView.pause();
        }
        if (nativeSmallAdView != null) {
            AppLogger.logInfo(TAG + "pauseNativeSmalld()");
            nativeSmallAdView.pause();
        }
    }

    /**
     * Always reloads, with no reuse check; its listener only logs and does not change visibility.
     */
    public static void startSetAlarmSettingsNativeMediumAd2(View view) {

        setAlarmSettingsNativeMediumAdView = null;

        // Stored before loading, so the field holds the view even if the load throws.
        setAlarmSettingsNativeMediumAdView = (NativeExpressAdView) view;
        Log.d(TAG, "startSetAlarmSettingsNativeMediumAd view: " + setAlarmSettingsNativeMediumAdView);

        // Google
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (setAlarmSettingsNativeMediumAdView != null) {
                setAlarmSettingsNativeMediumAdView.loadAd(adRequest);
            }

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "startSetAlarmSettingsNativeMediumAd() onAdLoaded");
                }
            };
            if (setAlarmSettingsNativeMediumAdView != null) {
                setAlarmSettingsNativeMediumAdView.setAdListener(adListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same flow as startBabyBannerAd2, but for the native view under
     * adMobAlarmClockView.
     */
    public static void startAlarmClockBannerAd2(View rootView, final View placeholder) {
        try {
            AppLogger.logInfo(TAG + "startAlarmClockBannerAd()");
            alarmClockAdView = null;

            // The view under adMobAlarmClockView must be a NativeExpressAdView; any failure in
            // this block, including a failed cast, is printed and swallowed.
            alarmClockAdView = (NativeExpressAdView) rootView.findViewById(R.id.adMobAlarmClockView);

            // Google
            AdRequest adRequest = new AdRequest.Builder().build();

            if (alarmClockAdView != null) {
                alarmClockAdView.loadAd(adRequest);
            }
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (alarmClockAdView != null) {
                        alarmClockAdView.setVisibility(View.VISIBLE);
                    }

                    AppLogger.logInfo(TAG + "startAlarmClockBannerAd() onAdLoaded()");

                }
            };

            if (alarmClockAdView != null) {
                alarmClockAdView.setAdListener(adListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the same three native views that pauseNativeAds pauses.
     */
    public static void resumeNativeAds() {

        if (largeNativeAdView != null) {
            AppLogger.logInfo(TAG + "resumeNativeLargeAd()");
            largeNativeAdView.resume();
        }
        if (nativeMediumAdView != null) {
            AppLogger.logInfo(TAG + "resumeNativeMediumAd()");
            nativeMediumAdView.resume();
        }
        if (nativeSmallAdView != null) {
            AppLogger.logInfo(TAG + "resumeNativeSmallAd()");
            nativeSmallAdView.resume();
        }

    }

    public static void startNativeMediumAd(View rootView) {
        // Loads only while the field is null; after that, every call just resumes the stored view,
        // even for another rootView, until destroyNativeAds clears the field.
        if (nativeMediumAdView == null) {

            nativeMediumAdView = (NativeExpressAdView) rootView.findViewById(R.id.adNativeMediumView);
            Log.d(TAG, "startNativeMediumAd mAdNativeMediumView: " + nativeMediumAdView);

            // Google
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                if (nativeMediumAdView != null) {
                    nativeMediumAdView.loadAd(adRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nativeMediumAdView != null) {
            nativeMediumAdView.resume();
        }
    }

    /**
     * Nulls the medium and small fields after destroying them, so their next start loads a fresh
     * ad; the large view is destroyed, but its field keeps the reference.
     */
    public static void destroyNativeAds() {
        if (largeNativeAdView != null) {
            AppLogger.logInfo(TAG + "destroyNativeLargeAd()");
            largeNativeAdView.destroy();
        }
        if (nativeMediumAdView != null) {
            AppLogger.logInfo(TAG + "destroyNativeMediumAd()");
            nativeMediumAdView.destroy();
            nativeMediumAdView = null;
        }

        if (nativeSmallAdView != null) {
            AppLogger.logInfo(TAG + "destroyNativeSmallAd()");
            nativeSmallAdView.destroy();
            nativeSmallAdView = null;
        }
    }

    public static void startNativeSmallAd(View rootView) {

        // Compares against the view now in rootView: a new layout triggers a fresh load and the
        // same view is only resumed. If rootView has no such view, the field becomes null and
        // nothing loads.
        if (nativeSmallAdView == null || nativeSmallAdView != rootView.findViewById(R.id.adNativeSmallView)) {
            nativeSmallAdView = (NativeExpressAdView) rootView.findViewById(R.id.adNativeSmallView);
            Log.d(TAG, "startNativeSmallAd mAdNativeSmallView: " + nativeSmallAdView);

            // Google
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                if (nativeSmallAdView != null) {
                    nativeSmallAdView.loadAd(adRequest);
                }

                // Looked up once here and captured by the listener, which hides this text when an
                // ad loads.
                final TextView settingsAdsText = (TextView) rootView.findViewById(R.id.SettingsAdsText);
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            if (settingsAdsText != null) {
                                settingsAdsText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (nativeSmallAdView != null) {
                            nativeSmallAdView.setVisibility(View.VISIBLE);
                        }

                        AppLogger.logInfo(TAG + "mAdNativeSmallView() onAdLoaded()");

                    }
                };
                if (nativeSmallAdView != null) {
                    nativeSmallAdView.setAdListener(adListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nativeSmallAdView != null) {

            nativeSmallAdView.resume();
        }
    }
}
