/*
 * Runs purchases of six in-app products and stores ownership as boolean preferences keyed by each
 * product ID. A buy method records the requested SKU in pendingSku and calls createHelper, which
 * builds an IabHelper, starts its setup and, once setup succeeds, launches the purchase flow from
 * the settings activity. The helper is kept in the static billingHelper. purchaseListener then
 * disposes that helper and writes the entitlement, for pendingSku when the item is already owned
 * or for the purchased SKU on success. The Entitlements methods are how other code reads these
 * flags.
 */
package com.evtavo.hourlyreminder.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.billing.IabHelper;
import com.evtavo.hourlyreminder.billing.IabResult;
import com.evtavo.hourlyreminder.billing.Purchase;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

public class InAppPurchaser {
    /**
     * Holds the helper of the purchase in progress; purchaseListener ignores a callback while it
     * is null and nulls it through disposeBillingHelper, so only the first result per helper is
     * handled.
     */
    public static IabHelper billingHelper;
    /**
     * Static fields written through this by the constructor, so the most recently constructed
     * instance decides the context and activity that every instance uses.
     */
    public static Context appContext = null;
    public static Activity activity = null;
    /**
     * When false, createHelper returns null without contacting billing, and
     * InAppInitializer.startBilling does nothing.
     */
    public static boolean billingEnabled = true;

    /**
     * These IDs serve both as store SKUs and as preference keys in Entitlements, so changing one
     * leaves any flag stored under the old key unread.
     */
    public static final String IN_APP_ITEM_NO_ADS = "no_ads_hourlyreminder.evtavo.com";
    public static final String IN_APP_ITEM_BELLS = "bell_hourlyreminder.evtavo.com";
    public static final String IN_APP_ITEM_REPEAT = "repeat_hourlyreminder.evtavo.com";
    public static final String IN_APP_ITEM_INTERVAL = "interval_hourlyreminder.evtavo.com";
    public static final String IN_APP_ITEM_WIDGET = "widget_hourlyreminder.evtavo.com";
    public static final String IN_APP_ITEM_ALL = "all_hourlyreminder.evtavo.com";

    /**
     * Passed as the last argument of launchPurchaseFlow for every purchase.
     */
    public static String appPackage = "com.evtavo.hourlyreminder";

    public static final String[] allSkus = {
            IN_APP_ITEM_NO_ADS,
            IN_APP_ITEM_BELLS,
            IN_APP_ITEM_REPEAT,
            IN_APP_ITEM_INTERVAL,
            IN_APP_ITEM_WIDGET,
            IN_APP_ITEM_ALL
    };

    /**
     * Each product has a setter and getter pair over a boolean preference whose key is the SKU ID;
     * the getters default to false, so a flag that was never written reads as not owned.
     */
    public static class Entitlements {
        public static void setNoAds(Context context, boolean hasNoAd) {
            ReminderUtils.savePreferenceBool(IN_APP_ITEM_NO_ADS, hasNoAd, context);
        }
        public static boolean hasNoAds(Context context) {
            return ReminderUtils.getBoolPreference(IN_APP_ITEM_NO_ADS, false, context);
        }
        public static void setBells(Context context, boolean hasBells) {
            ReminderUtils.savePreferenceBool(IN_APP_ITEM_BELLS, hasBells, context);
        }
        public static boolean hasBells(Context context) {
            return ReminderUtils.getBoolPreference(IN_APP_ITEM_BELLS, false, context);
        }
        public static void setRepeats(Context context, boolean hasRepeats) {
            ReminderUtils.savePreferenceBool(IN_APP_ITEM_REPEAT, hasRepeats, context);
        }
        public static boolean hasRepeats(Context context) {
            return ReminderUtils.getBoolPreference(IN_APP_ITEM_REPEAT, false, context);
        }
        public static void setIntervals(Context context, boolean hasIntervals) {
            ReminderUtils.savePreferenceBool(IN_APP_ITEM_INTERVAL, hasIntervals, context);
        }
        public static boolean hasIntervals(Context context) {
            return ReminderUtils.getBoolPreference(IN_APP_ITEM_INTERVAL, false, context);
        }
        public static void setWidget(Context context, boolean hasWidget) {
            ReminderUtils.savePreferenceBool(IN_APP_ITEM_WIDGET, hasWidget, context);
        }
        public static boolean hasWidget(Context context) {
            return ReminderUtils.getBoolPreference(IN_APP_ITEM_WIDGET, false, context);
        }
        public static void setAll(Context context, boolean hasAll) {
            ReminderUtils.savePreferenceBool(IN_APP_ITEM_ALL, hasAll, context);
        }
        public static boolean hasAll(Context context) {
            return ReminderUtils.getBoolPreference(IN_APP_ITEM_ALL, false, context);
        }

        /**
         * The all-products purchase also grants bells; the all flag is read only when the bells
         * flag is false, so bells false and all true returns true.
         */
        public static boolean hasBellsOrAll(Context context) {
            boolean hasPurchase = hasBells(context);
            if (!hasPurchase) {
                hasPurchase = hasAll(context);
            }
            return hasPurchase;
        }
        /**
         * Same rule for ads removal: true when either the no-ads flag or the all flag is set.
         */
        public static boolean hasNoAdsOrAll(Context context) {
            boolean hasPurchase = hasNoAds(context);
            if (!hasPurchase) {
                hasPurchase = hasAll(context);
            }
            return hasPurchase;
        }
    }

    public InAppPurchaser(Context context, Activity activity) {
        this.appContext = context;
        this.activity = activity;
    }

    /**
     * Reads the developer payload and returns true for every purchase, so the purchase must be
     * non-null; applyPurchaseState guarantees this by checking for null first.
     */
    public static boolean verifyPurchase(Purchase purchase) {
        // the developer payload is read but not checked
        purchase.getDeveloperPayload();
        return true;
    }

    // Disposes of the billing client.  Can be called multiple times
    public static void disposeBillingHelper() {
        AppLogger.logInfo("[InAppPurchase] Destroying helper.");
        // Nulling after dispose makes repeated calls do nothing and stops purchaseListener, which
        // returns while billingHelper is null.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }


    /**
     * Returns at once, before setup completes; the purchase flow starts later inside the setup
     * callback. It returns null when billing is disabled, and the buy methods store whatever comes
     * back in billingHelper.
     */
    public IabHelper createHelper(Context context, final String SKU, final IabHelper.PurchaseFinishedListener onPurchaseFinishedListener) {
        IabHelper mHelper = null;
        if (InAppPurchaser.billingEnabled) {
            final String base64EncodedPublicKey = "PLACEHOLDER_BASE64_PUBLIC_KEY";

            // Some sanity checks to see if the developer (that's you!) really followed the
            // instructions to run this sample (don't put these checks on your app!)
            if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
                throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
            }
            if (context.getPackageName().startsWith("com.example")) {
                throw new RuntimeException("Please change the sample's package name! See README.");
            }

            // Create the helper, passing it our context and the public key to verify signatures with
            AppLogger.logInfo("[InAppPurchase] Creating IAB helper.");
            mHelper = new IabHelper(context, base64EncodedPublicKey);

            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            AppLogger.logInfo("[InAppPurchase] Starting setup.");
            // The anonymous listener can only capture an effectively final local, and mHelper is
            // reassigned after its null initializer, hence this copy.
            final IabHelper finalHelper = mHelper;
            mHelper.startSetup(new IabHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(IabResult result) {
                    AppLogger.logInfo("[InAppPurchase] Setup finished.");

                    // Launch the purchase only if setup worked and the helper still exists.
                    if (result.isSuccess() && finalHelper != null) {
                        AppLogger.logInfo("[InAppPurchase] Setup successful. Querying inventory.");
                        // 10001 is the purchase request code
                        finalHelper.launchPurchaseFlow(ReminderUtils.getSettingsActivity(), SKU, 10001, onPurchaseFinishedListener, InAppPurchaser.appPackage);
                    }
                }
            });
        }
        return mHelper;
    }

    // called when the "Upgrade" button is clicked
    public void buyNoAds() {
        AppLogger.logInfo("[InAppPurchase] noAds button clicked; launching purchase flow for upgrade.");
        // Set before the flow starts because the already-owned branch of purchaseListener grants
        // the SKU named here rather than one read from the purchase.
        pendingSku = IN_APP_ITEM_NO_ADS;
        billingHelper = createHelper(appContext, IN_APP_ITEM_NO_ADS,  purchaseListener);
    }

    // updates UI to reflect model
    void updateUi(boolean isNoAds) {
        AppLogger.logInfo("[InAppPurchase] updateUi - isRecreate: " + isNoAds);
        if (isNoAds) {
            activity.recreate();
        }
        else {
            ReminderUtils.getSettingsActivity();
            if (SettingsActivity.inAppOfPurchasePreference != null) {
                ReminderUtils.getSettingsActivity().showRateShareDialog();
            }
        }
    }



    /**
     * Like the other buy methods, this overwrites pendingSku and billingHelper, so both describe
     * only the latest request.
     */
    public void buyBell() {
        AppLogger.logInfo("[InAppPurchase] bell button clicked; launching purchase flow for upgrade.");
        pendingSku = IN_APP_ITEM_BELLS;
        billingHelper = createHelper(appContext, IN_APP_ITEM_BELLS, purchaseListener);
    }

    public void buyRepeat() {
        AppLogger.logInfo("[InAppPurchase] Repeat button clicked; launching purchase flow for upgrade.");
        pendingSku = IN_APP_ITEM_REPEAT;
        billingHelper = createHelper(appContext, IN_APP_ITEM_REPEAT,  purchaseListener);
    }

    public void buyInterval() {
        AppLogger.logInfo("[InAppPurchase] Interval button clicked; launching purchase flow for upgrade.");
        pendingSku = IN_APP_ITEM_INTERVAL;
        billingHelper = createHelper(appContext, IN_APP_ITEM_INTERVAL, purchaseListener);
    }

    public void buyWidget() {
        AppLogger.logInfo("[InAppPurchase] Widget button clicked; launching purchase flow for upgrade.");
        pendingSku = IN_APP_ITEM_WIDGET;
        billingHelper = createHelper(appContext, IN_APP_ITEM_WIDGET, purchaseListener);
    }

    public void buyAll() {
        AppLogger.logInfo("[InAppPurchase] All button clicked; launching purchase flow for upgrade.");
        pendingSku = IN_APP_ITEM_ALL;
        billingHelper = createHelper(appContext, IN_APP_ITEM_ALL, purchaseListener);
    }

    /**
     * Starts empty, which matches no case in purchaseListener's switch, so an already-owned result
     * before any buy call grants nothing.
     */
    public String pendingSku = "";
    // callback when the purchase process finishes
    public IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            AppLogger.logInfo("[InAppPurchase] Purchase finished: " + result + ", purchase: " + purchase);

            // Disposing before looking at the result releases the helper on every outcome, and
            // nulling it means a duplicate callback stops at the check above.
            if (billingHelper == null) return;
            disposeBillingHelper();

            // response 7: item already owned
            if (result.getResponse() == 7) {
                // Only the flag is written here, along with a toast; no updateUi call follows in
                // this branch.
                ReminderUtils.showToast(100L,appContext.getString(R.string.already_purchased),Toast.LENGTH_SHORT, appContext);
                // The null check is needed because switching on a null String throws
                // NullPointerException.
                if (pendingSku != null) {
                    switch(pendingSku)
                    {
                        case IN_APP_ITEM_NO_ADS:
                            InAppPurchaser.Entitlements.setNoAds(appContext, true);
                            break;
                        case IN_APP_ITEM_BELLS:
                            InAppPurchaser.Entitlements.setBells(appContext, true);
                            break;
                        case IN_APP_ITEM_REPEAT:
                            InAppPurchaser.Entitlements.setRepeats(appContext, true);
                            break;
                        case IN_APP_ITEM_INTERVAL:
                            InAppPurchaser.Entitlements.setIntervals(appContext, true);
                            break;
                        case IN_APP_ITEM_WIDGET:
                            InAppPurchaser.Entitlements.setWidget(appContext, true);
                            break;
                        case IN_APP_ITEM_ALL:
                            InAppPurchaser.Entitlements.setAll(appContext, true);
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (!result.isFailure() && verifyPurchase(purchase)) {
                AppLogger.logInfo("[InAppPurchase] Purchase successful.");
                if (purchase.getSku().equals(InAppPurchaser.IN_APP_ITEM_NO_ADS)) {
                    // bought the no ads. congratulate the user.
                    AppLogger.logInfo("[InAppPurchase] Purchase is IN_APP_ITEM_NO_ Congratulating user.");
                    ReminderUtils.showToast(100L,appContext.getString(R.string.settings_inapp_remove_ads_success),Toast.LENGTH_SHORT, appContext);
                    InAppPurchaser.Entitlements.setNoAds(appContext, true);
                    // Ads removal and the all-products purchase recreate the activity through
                    // updateUi(true); the other four products take the rate-and-share path.
                    updateUi(true);
                }
                else if (purchase.getSku().equals(InAppPurchaser.IN_APP_ITEM_BELLS)) {
                    // bought the bells.
                    AppLogger.logInfo("[InAppPurchase] IN_APP_ITEM_BELLS purchased.");
                    ReminderUtils.showToast(100L,appContext.getString(R.string.settings_inapp_get_bells_success),Toast.LENGTH_SHORT, appContext);

                    InAppPurchaser.Entitlements.setBells(appContext, true);
                    updateUi(false);
                }
                else if (purchase.getSku().equals(InAppPurchaser.IN_APP_ITEM_REPEAT)) {
                    // bought the repeats.
                    AppLogger.logInfo("[InAppPurchase] IN_APP_ITEM_REPEAT purchased.");
                    ReminderUtils.showToast(100L,appContext.getString(R.string.settings_inapp_get_repeats_success),Toast.LENGTH_SHORT, appContext);

                    InAppPurchaser.Entitlements.setRepeats(appContext, true);
                    updateUi(false);
                }
                else if (purchase.getSku().equals(InAppPurchaser.IN_APP_ITEM_INTERVAL)) {
                    // bought the intervals.
                    AppLogger.logInfo("[InAppPurchase] IN_APP_ITEM_INTERVAL purchased.");
                    ReminderUtils.showToast(100L,appContext.getString(R.string.settings_inapp_get_interval_success),Toast.LENGTH_SHORT, appContext);

                    InAppPurchaser.Entitlements.setIntervals(appContext, true);
                    updateUi(false);
                }
                else if (purchase.getSku().equals(InAppPurchaser.IN_APP_ITEM_WIDGET)) {
                    // bought the widget.
                    AppLogger.logInfo("[InAppPurchase] IN_APP_ITEM_WIDGET purchased.");
                    ReminderUtils.showToast(100L,appContext.getString(R.string.settings_inapp_get_widget_success),Toast.LENGTH_SHORT, appContext);

                    InAppPurchaser.Entitlements.setWidget(appContext, true);

                    updateUi(false);
                }
                else if (purchase.getSku().equals(InAppPurchaser.IN_APP_ITEM_ALL)) {
                    // bought everything.
                    AppLogger.logInfo("[InAppPurchase] IN_APP_ITEM_ALL purchased.");
                    ReminderUtils.showToast(100L,appContext.getString(R.string.settings_inapp_get_all_success),Toast.LENGTH_SHORT, appContext);

                    InAppPurchaser.Entitlements.setAll(appContext, true);

                    updateUi(true);
                }
            }

        }


    };


    /**
     * Opens settings, calls doVibAppOff2, then after 100 ms on the main thread shows a long toast
     * and, if the settings purchase preference exists, dismisses the settings progress dialog.
     */
    public static void openSettingsWithToast(final Context context)
    {
        Intent i = new Intent(context.getApplicationContext(), SettingsActivity.class);
        final SettingsActivity settingsActivity = ReminderUtils.getSettingsActivity();
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        ReminderUtils.doVibAppOff2(context.getApplicationContext());

        final Handler handler = new Handler(Looper.getMainLooper());
        final int waitMilisec = 100;
        Runnable r= new Runnable()
        {
            @Override
            public void run() {
                ReminderUtils.showToast(10L,context.getString(R.string.settings_inapp_get_widget_toast),Toast.LENGTH_LONG, context);

                if (SettingsActivity.inAppOfPurchasePreference != null) {
                    ReminderUtils.getSettingsActivity().dismissProgressDialog();
                    // removeCallbacks drops any still-queued run of this Runnable on the handler
                    // once the progress dialog has been dismissed.
                    handler.removeCallbacks(this);
                }
                else {
                    handler.sendEmptyMessageDelayed(-1, waitMilisec);
                }
            }
        };

        //Set toast wating
        handler.postDelayed(r, waitMilisec);
    }
}
