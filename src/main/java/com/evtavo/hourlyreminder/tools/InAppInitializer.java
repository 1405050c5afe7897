/*
 * Checks at startup which of six in-app products the user owns and saves the answers as preference
 * flags. The constructor stores the context and activity in static fields. startBilling then
 * creates an IabHelper, starts its setup and, when setup succeeds, queries the inventory for all
 * six SKUs. On success inventoryListener records the prices, rewrites every entitlement through
 * applyPurchaseState, opens settings and disposes the helper. On failure handleError opens
 * settings and shows an error dialog only when some product is already owned.
 */
package com.evtavo.hourlyreminder.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.billing.IabHelper;
import com.evtavo.hourlyreminder.billing.IabResult;
import com.evtavo.hourlyreminder.billing.Inventory;
import com.evtavo.hourlyreminder.billing.Purchase;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class InAppInitializer {
    /**
     * Static, so the setup callback, inventoryListener and disposeHelper all see the same helper;
     * null means disposed or never created, and both callbacks return early in that case.
     */
    private static IabHelper mHelper;
    /**
     * Static and overwritten by every constructor call, so the last instance's context is the one
     * used by openSettings, setEntitlement and both error-dialog paths.
     */
    public static Context mContext = null;
    public static Activity mActivity = null;

    /**
     * Price strings taken from the SKU details after a successful query; they stay empty when the
     * query fails or returns no inventory.
     */
    public static String noAdsStatus = "";
    public static String bellStatus = "";
    public static String repeatStatus = "";
    public static String intervalStatus = "";
    public static String widgetStatus = "";
    public static String allStatus = "";

    public boolean initialized = false;

    public Inventory inventory = null;

    public InAppInitializer(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * Starts SettingsActivity from the stored activity and then closes that activity, so the
     * settings screen replaces it on both the success path and the failure path.
     */
    private void openSettings() {
        //start the settings activity
        mActivity.startActivity(new Intent(mContext, SettingsActivity.class));
        if (!mActivity.isFinishing())
            mActivity.finish();
    }

    /**
     * Does nothing when billing is disabled; otherwise setup and the inventory query both run
     * asynchronously, so this returns before any entitlement has been written.
     */
    public void startBilling() {
        if (InAppPurchaser.billingEnabled) {
            final String base64EncodedPublicKey = "PLACEHOLDER_BASE64_PUBLIC_KEY";

            // Some sanity checks to see if the developer (that's you!) really followed the
            // instructions to run this sample (don't put these checks on your app!)
            if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
                throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
            }
            if (mContext.getPackageName().startsWith("com.example")) {
                throw new RuntimeException("Please change the sample's package name! See README.");
            }

            // Create the helper, passing it our context and the public key to verify signatures with
            AppLogger.logInfo("[InAppInitialize] Creating IAB helper.");
            mHelper = new IabHelper(mContext, base64EncodedPublicKey);

            // debug logging stays off here
            mHelper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            AppLogger.logInfo("[InAppInitialize] Starting setup.");
            mHelper.startSetup(new IabHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(IabResult result) {
                    AppLogger.logInfo("[InAppInitialize] Setup finished.");

                    // Quit if setup failed or we have been disposed of in the meantime.
                    if (!result.isSuccess() || mHelper == null) return;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    AppLogger.logInfo("[InAppInitialize] Setup successful. Querying inventory.");
                    // The list carries the same six SKUs that inventoryListener later reads prices
                    // for and passes to applyPurchaseState, so adding a product means adding it
                    // here and in both of those blocks.
                    List<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add(InAppPurchaser.IN_APP_ITEM_NO_ADS);
                    additionalSkuList.add(InAppPurchaser.IN_APP_ITEM_BELLS);
                    additionalSkuList.add(InAppPurchaser.IN_APP_ITEM_REPEAT);
                    additionalSkuList.add(InAppPurchaser.IN_APP_ITEM_INTERVAL);
                    additionalSkuList.add(InAppPurchaser.IN_APP_ITEM_WIDGET);
                    additionalSkuList.add(InAppPurchaser.IN_APP_ITEM_ALL);
                    mHelper.queryInventoryAsync(true, additionalSkuList,inventoryListener);
                }
            });
        }
    }

    /**
     * The success path writes prices, then entitlements, then opens settings and disposes the
     * helper, so the settings screen starts only after every preference flag has been rewritten.
     */
    IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory){
            // Have we been disposed of in the meantime? If so, quit.
            AppLogger.logInfo("[InAppInitialize] QueryInventoryFinishedListener() mHelper " + String.valueOf(mHelper));
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // hasAny stays false when no inventory came back, so a failed query with nothing
                // owned opens settings silently, while a failed query that still shows an owned
                // product also shows the error dialog.
                boolean hasAny = false;
                if (inventory != null) {
                    hasAny = hasAnyEntitlement(inventory);
                }
                handleError("QueryInventoryFinishedListener() Failed to query inventory: " + result, hasAny);
                return;
            }

            AppLogger.logInfo("[InAppInitialize] QueryInventoryFinishedListener() Query inventory was successful.");

            if (inventory != null) {
                // Each line needs SKU details for its product to be present in the inventory,
                // because getPrice is called directly on what getSkuDetails returns.
                noAdsStatus = inventory.getSkuDetails(InAppPurchaser.IN_APP_ITEM_NO_ADS).getPrice();
                bellStatus = inventory.getSkuDetails(InAppPurchaser.IN_APP_ITEM_BELLS).getPrice();
                repeatStatus = inventory.getSkuDetails(InAppPurchaser.IN_APP_ITEM_REPEAT).getPrice();
                intervalStatus = inventory.getSkuDetails(InAppPurchaser.IN_APP_ITEM_INTERVAL).getPrice();
                widgetStatus = inventory.getSkuDetails(InAppPurchaser.IN_APP_ITEM_WIDGET).getPrice();
                allStatus = inventory.getSkuDetails(InAppPurchaser.IN_APP_ITEM_ALL).getPrice();
            }

            // Every SKU is rewritten, not only the owned ones, so a product that no longer appears
            // as purchased is saved as false and any earlier true flag for it is cleared.
            applyPurchaseState(inventory,InAppPurchaser.IN_APP_ITEM_NO_ADS);
            applyPurchaseState(inventory,InAppPurchaser.IN_APP_ITEM_BELLS);
            applyPurchaseState(inventory,InAppPurchaser.IN_APP_ITEM_REPEAT);
            applyPurchaseState(inventory,InAppPurchaser.IN_APP_ITEM_INTERVAL);
            applyPurchaseState(inventory,InAppPurchaser.IN_APP_ITEM_WIDGET);
            applyPurchaseState(inventory,InAppPurchaser.IN_APP_ITEM_ALL);


            // update UI accordingly
            prepareUi();
            refreshUi(false);

            //Open the Settings here
            openSettings();

            // Disposing last releases the helper once this one-shot check is done, and the null it
            // leaves makes any late callback stop at its guard.
            disposeHelper();

            AppLogger.logInfo("[InAppInitialize] QueryInventoryFinishedListener() Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * A product counts as owned only when the inventory holds a purchase for it and verifyPurchase
     * accepts it; for example, no purchase for the bells SKU gives per false, and setEntitlement
     * stores false for bells.
     */
    public void applyPurchaseState(Inventory inventory, String skuName)
    {
        boolean per = false;
        Purchase purchase = inventory.getPurchase(skuName);
        per = (purchase != null && InAppPurchaser.verifyPurchase(purchase));

        AppLogger.logInfo("[InAppInitialize] QueryInventoryFinishedListener() User " + (per ? "[O] " : "[X] ") + " [" + skuName + "]" );
        setEntitlement(skuName, per);
    }

    /**
     * A background task polls SettingsActivity.appContext; onPostExecute, on the UI thread, then
     * builds the dialog on that context or, if none appeared, on mContext after another 100 ms.
     */
    void showErrorDialog(String message) {
        final String errorMsg = message;

        final AsyncTask task = new AsyncTask(){

            protected Void waitForContext(Object...obj)
            {
                // Wait up to about a second for the settings screen's context
                int attempt = 0;
                // The pre-increment ends the loop when attempt reaches 10, so at most 9 sleeps of
                // 100 ms run (about 900 ms), and the loop exits early as soon as the context is
                // set.
                while (++attempt < 10 && SettingsActivity.appContext == null) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
            @Override
            protected Void doInBackground(Object...params) {
                return waitForContext(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                AppLogger.logInfo("[InAppInitialize] Showing alertDialog SettingsActivity.mContext: " + SettingsActivity.appContext + " message:" + errorMsg);
                if (SettingsActivity.appContext == null) {
                    // No settings screen yet: fall back to our own context a little later
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // errorMsg already begins with the "Error: " prefix added by
                            // handleError, so the dialog text is the resource message followed
                            // directly by it.
                            String msg = mContext.getString(R.string.check_in_app_settings_message) + errorMsg;
                            alertBuilder = new AlertDialog.Builder(mContext);
                            alertBuilder.setTitle(R.string.check_in_app_settings_title);
                            alertBuilder.setMessage(msg);
                            alertBuilder.setNegativeButton(R.string.send_mail, null);
                            alertBuilder.setPositiveButton(android.R.string.yes, null);
                            alertBuilder.create().show();
                        }

                    }, 100L);
                } else {
                    String msg = mContext.getString(R.string.check_in_app_settings_message) + errorMsg;
                    alertBuilder = new AlertDialog.Builder(SettingsActivity.appContext);
                    alertBuilder.setTitle(R.string.check_in_app_settings_title);
                    alertBuilder.setMessage(msg);
                    alertBuilder.setNegativeButton(R.string.send_mail, null);
                    alertBuilder.setPositiveButton(android.R.string.yes, null);
                    alertBuilder.create().show();
                }
            }

        };
        // THREAD_POOL_EXECUTOR lets the waiting loop run in parallel instead of queuing behind
        // other AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps a SKU string to its Entitlements setter; the switch compares with equals, and an
     * unknown SKU falls to default and writes nothing.
     */
    public void setEntitlement(String itemname, boolean hasPurchase) {
        switch(itemname)
        {
            case InAppPurchaser.IN_APP_ITEM_NO_ADS:
                InAppPurchaser.Entitlements.setNoAds(mContext, hasPurchase);
                break;
            case InAppPurchaser.IN_APP_ITEM_BELLS:
                InAppPurchaser.Entitlements.setBells(mContext, hasPurchase);
                break;
            case InAppPurchaser.IN_APP_ITEM_REPEAT:
                InAppPurchaser.Entitlements.setRepeats(mContext, hasPurchase);
                break;
            case InAppPurchaser.IN_APP_ITEM_INTERVAL:
                InAppPurchaser.Entitlements.setIntervals(mContext, hasPurchase);
                break;
            case InAppPurchaser.IN_APP_ITEM_WIDGET:
                InAppPurchaser.Entitlements.setWidget(mContext, hasPurchase);
                break;
            case InAppPurchaser.IN_APP_ITEM_ALL:
                InAppPurchaser.Entitlements.setAll(mContext, hasPurchase);
                break;
            default:
                break;
        }
    }

    ProgressDialog progressDialog = null;

    IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

        }
    };

    AlertDialog.Builder alertBuilder = null;


    void refreshUi(boolean isRecreate) {
        if (InAppPurchaser.billingEnabled) {
        }
    }

    /**
     * Checks only whether the inventory holds a purchase for any of the six SKUs, without calling
     * verifyPurchase, and stops at the first match.
     */
    public boolean hasAnyEntitlement(Inventory inventory) {
        return inventory.hasPurchase(InAppPurchaser.IN_APP_ITEM_NO_ADS)
                || inventory.hasPurchase(InAppPurchaser.IN_APP_ITEM_BELLS)
                || inventory.hasPurchase(InAppPurchaser.IN_APP_ITEM_REPEAT)
                || inventory.hasPurchase(InAppPurchaser.IN_APP_ITEM_INTERVAL)
                || inventory.hasPurchase(InAppPurchaser.IN_APP_ITEM_WIDGET)
                || inventory.hasPurchase(InAppPurchaser.IN_APP_ITEM_ALL);
    }
    // Disposes of the billing client.  Can be called multiple times
    public void disposeHelper() {
        AppLogger.logInfo("[InAppInitialize] Destroying helper.");
        // Nulling after dispose makes repeat calls do nothing and is the signal the setup and
        // inventory callbacks test before they touch the helper.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Opens settings before showing the dialog, so the dialog's background wait has a starting
     * settings screen whose context it can pick up.
     */
    void handleError(String message, boolean showDialog) {
        AppLogger.logError("[InAppInitialize] **** TrivialDrive Error: " + message);
        openSettings();
        if (showDialog) {
            showErrorDialog("Error: " + message);
        }
    }

    public void prepareUi() {
        if (InAppPurchaser.billingEnabled) {
        }
    }
}
