/*
 * Acts as a startup gate that either moves straight to billing setup or first runs a license
 * check. onCreate handles push extras that redirect to a store page or a beta link, then reads the
 * device's ANDROID_ID and looks up a boolean preference keyed by it. If that flag is set,
 * InAppInitializer.startBilling runs at once. Otherwise LoadingTask shows a spinner, starts the
 * check in onPreExecute, and loops on a pool thread until a LicenseCallback method sets
 * licenseResponded. On success the callback stores the flag so later launches skip the check. On
 * failure it shows a retry dialog, opens the store, or finishes the activity.
 */
package com.evtavo.hourlyreminder.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.receiver.PackageReceiver;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppInitializer;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.l;

import java.util.Locale;

public class LoadingPage extends Activity{

    /**
     * Set to this activity in onCreate and reassigned in showLicenseErrorDialog. The tasks and
     * dialogs build their ProgressDialogs and builders from it, so it needs an activity context.
     */
    static Context appContext = null;

    /**
     * Handed to InAppInitializer together with appContext, both from onCreate's assignment.
     */
    public static Activity currentActivity = null;

    PackageReceiver packageReceiver = new PackageReceiver();
    /**
     * Volatile because the callback writes it while the tasks' background loops read it. Each
     * completed wait resets it to false, so the next wait blocks until a new response arrives.
     */
    public volatile boolean licenseResponded = false;
    /**
     * Becomes true only in callback a; b and c set it to false.
     */
    public boolean isAllowed = false;

    AlertDialog.Builder dialogBuilder = null;
    LicensingTask licensingTask = null;
    private boolean initialized = false;

    // ********** START LICENSING PART
    private LicenseChecker licenseChecker;


    private LicenseCheckerCallback licenseCallback;
    private String deviceId= "";
    // Placeholder salt; replace with app-specific random bytes
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private void startLicenseCheck() {
        licenseCallback = new LicenseCallback();
        String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        licenseChecker = new LicenseChecker(this, new l(
                this, new AESObfuscator( salt, getPackageName(), deviceId )), publicKey);

        runLicenseCheck();
    }

    private void runLicenseCheck() {
        // The outcome arrives later through one of LicenseCallback's methods, each of which sets
        // licenseResponded.
        licenseChecker.checkAccess(licenseCallback);
    }
    /**
     * Shows the failure dialog built on the given context. Retry starts a new LoadingTask, whose
     * onPreExecute runs a fresh license check. Buy opens a store listing in a new task, and the
     * Back key ends the whole process.
     */
    public void showLicenseErrorDialog(Context context, String unlicensedDialogBody)
    {
        appContext = context;
        dialogBuilder = new AlertDialog.Builder(appContext);


        dialogBuilder.setTitle(R.string.check_license);

        dialogBuilder.setMessage(unlicensedDialogBody + " ver: 3.2.0");
        dialogBuilder.setIcon(R.mipmap.ic_launcher);

        dialogBuilder.setNegativeButton(R.string.retry_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {

                // Cleared first, so the new task's loop does not return at once on the previous
                // response.
                licenseResponded = false;

                LoadingTask myTask = new LoadingTask();

                if(myTask != null)
                {
                    myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        });



        dialogBuilder.setPositiveButton(appContext.getString(R.string.buy_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse( "https://play.google.com/store/apps/developer?id=Evtavo" ));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);

                dialog.cancel();
            }
        });

        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                    dialog.cancel();

                    // Back terminates the process outright instead of just dismissing the dialog.
                    System.exit(0);
                }

                return false;
            }
        });


        dialogBuilder.show();

    }


    /**
     * Re-reads the stored flag instead of trusting isAllowed. If unset, it starts LoadingTask and
     * shows the loading layout. If set, it starts billing without finishing this activity. It
     * always returns true.
     */
    public boolean checkAllowedAndProceed()
    {
        boolean allowed = ReminderUtils.getBoolPreference( deviceId, false, appContext);


        AppLogger.logError("[LoadingPage] LoadingPage isAllowed goSettingsActivity() = "+allowed);
        if (allowed==false) {

            LoadingTask myTask = new LoadingTask();

            if (myTask != null) {
                // THREAD_POOL_EXECUTOR keeps the waiting loop off AsyncTask's default serial
                // executor, which would otherwise stall other tasks queued there.
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

            setTitle(null);
            setContentView(R.layout.loading);
        } else {
            AppLogger.logError("[LoadingPage] LoadingPage InAppInit Go and Finish LoadingPageActivity");

            InAppInitializer initializer = new InAppInitializer(appContext, currentActivity);
            try {
                initializer.startBilling();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Shows a spinner and waits on owner.licenseResponded, but its onPreExecute starts no check.
     * It therefore only waits for a check started elsewhere, and owner must be assigned before it
     * is executed.
     */
    class LicensingTask extends AsyncTask {

        ProgressDialog progressDialog;
        LoadingPage owner;

        protected Void waitForLicense (Void... unused) {
            AppLogger.logInfo("[LoadingPage] LicensingAsyncTask on doInBackground ");

            // Spins on the pool thread until the callback flips the flag.
            while(owner.licenseResponded == false) {
            }

            return null;
        }

        protected void handleLicensingResult(Void result)
        {
            AppLogger.logInfo("[LoadingPage] LicensingAsyncTask on PostExecute ");

            // Reset so a later wait on the same flag blocks again.
            owner.licenseResponded = false;
            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.cancel();
            }

            super.onPostExecute(result);

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return waitForLicense((Void[])objects);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.cancel();
            }

            owner.licenseResponded = false;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleLicensingResult((Void)o);
        }

        @Override
        protected void onPreExecute() {
            AppLogger.logInfo("[LoadingPage] LicensingAsyncTask on PreExecute ");

            progressDialog = new ProgressDialog(appContext);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.setMessage(appContext.getString(R.string.checking_license));

            progressDialog.show();


            super.onPreExecute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // appContext is set before anything else, because the extras handling and any task started
        // below read it.
        super.onCreate(savedInstanceState); appContext = this;

        currentActivity = this;
        try {

            // Push extras go_google_play with "this" or "briefing", and go_link with
            // "this_app_beta", each open their page, toast, log a screen view, finish, and return
            // before any license logic. Other keys or values fall through. Any exception here is
            // printed and startup continues.
            if (getIntent().getExtras() != null) {

                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);


                    AppLogger.logError("[LoadingPage] Key: " + key + " Value: " + value);


                    if (key.equalsIgnoreCase("go_google_play")) {
                        // go market
                        if (String.valueOf(value).equals("this")) // .. this app
                        {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));


                            // A send failure is caught and printed, and the toast and finish still
                            // follow.
                            PendingIntent pemdingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                            try {
                                pemdingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }

                            ReminderUtils.showToast(10L, getApplicationContext().getString(R.string.moving_play_store), 0, getApplicationContext());


                            ReminderUtils.sendScreenView("FCM  이 앱 업데이트로 가자," + appContext.getResources().getConfiguration().locale, appContext);

                            finish();

                            return;
                        } else if (String.valueOf(value).equalsIgnoreCase("briefing")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.evtavo.hourlyremindera"));


                            PendingIntent pemdingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                            try {
                                pemdingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }

                            ReminderUtils.showToast(10L, getApplicationContext().getString(R.string.moving_play_store), 0, getApplicationContext());


                            ReminderUtils.sendScreenView("FCM  브리핑 앱으로 가자, " + appContext.getResources().getConfiguration().locale, appContext);

                            finish();

                            return;
                        }

                    } else if (key.equalsIgnoreCase("go_link")) {
                        if (String.valueOf(value).equals("this_app_beta")) // .. this app
                        {
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.evtavo.hourlyreminder"));

                            startActivity(it);


                            Locale mLocale = appContext.getResources().getConfiguration().locale;
                            ReminderUtils.sendScreenView("FCM 베타 링크로 가자, "+mLocale, appContext);
                            ReminderUtils.sendAnalyticsEvent(appContext, "[FCM]","<GO BETA> ",mLocale.getCountry());
                            ReminderUtils.showToast(10L, getApplicationContext().getString(R.string.moving_play_store), 0, getApplicationContext());


                            finish();

                            return;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Read only after the redirect branches have returned, so those paths never touch the
        // license state.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Used here only for logging; checkAllowedAndProceed reads the same preference again.
        boolean allowed = ReminderUtils.getBoolPreference(deviceId, false,appContext);

        AppLogger.logError("[LoadingPage] ****************************************************************");
        AppLogger.logError("[LoadingPage] LoadingPage deviceId  = "+deviceId);
        AppLogger.logError("[LoadingPage] LoadingPage preference isAllowed = "+allowed);
        AppLogger.logError("[LoadingPage] ****************************************************************");


        checkAllowedAndProceed();
    }

    /* Receives the result of the license check. */
    private class LicenseCallback implements LicenseCheckerCallback {

        /**
         * Success path: sets licenseResponded first, so the waiting loop ends even if the activity
         * is finishing. The flag is then stored under deviceId, so the next launch goes straight
         * to billing. Billing start is posted 200 ms later on the main looper while finish() runs
         * right away. InAppInitializer therefore receives this activity after it has started
         * finishing.
         */
        @Override
        public void a(final int reason) {


            licenseResponded = true;

            if (!isFinishing()) {

                {

                    if (ReminderUtils.getBoolPreference( deviceId, false, appContext)==false) {
                        ReminderUtils.savePreferenceBool( deviceId, true, appContext);
                    }


                }

                isAllowed = true;

                if (isAllowed == true) {

                    ReminderUtils.savePreferenceBool(deviceId, true,appContext);



                    AppLogger.logError("[LoadingPage] LoadingPage InAppInit Go and Finish LoadingPageActivity");

                    // Posting to the main looper lets the callback start billing from whichever
                    // thread it runs on.
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    mainHandler.postDelayed( new Runnable() {
                        @Override
                        public void run () {



                            InAppInitializer initializer = new InAppInitializer(appContext, currentActivity);
                            try {
                                initializer.startBilling();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }




                        }
                    }, 200L );

                    if (!isFinishing()) {

                        finish();
                    }
                }
            }

        }

        /**
         * Denial path: reason 291 shows the retry dialog; any other reason opens this app's store
         * page in a new task and finishes. Nothing is written to the stored flag here, so the next
         * launch checks again.
         */
        @Override
        public void b(final int reason) {
            licenseResponded = true;
            isAllowed = false;
            if (!isFinishing()) {
                // Don't allow use.
                if (reason == 291) { // the server asked for a retry
                    showLicenseErrorDialog(appContext, getString(R.string.unlicensed_dialog_retry_body));
                }  else {
                    ReminderUtils.showToast(10L, getApplicationContext().getString(R.string.moving_play_store), 0, getApplicationContext());

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse( "market://details?id=" + getApplicationContext().getPackageName() ));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                    finish();
                }
                AppLogger.logError("[LoadingPage] CheckerCallback dontAllow:reason=" + reason);

            }
        }

        @Override
        public void c(final int reason) {
            // Error path: marks the response so the loop ends, logs the reason, and finishes
            // without any dialog.
            licenseResponded = true;

            isAllowed = false;
            if (!isFinishing()) {
                AppLogger.logError("[LoadingPage] CheckerCallback applicationError:reason=" + reason);

                finish();

            }
        }
    }

    /**
     * Started by checkAllowedAndProceed and by the dialog's retry button. onPreExecute runs on the
     * UI thread, shows a spinner and starts the check. doInBackground loops until a response, and
     * onPostExecute resets the flag and hides the spinner.
     */
    public class LoadingTask extends AsyncTask
    {
        boolean loadingDone = false;
        protected Void waitForLoading (Void... unused) {
            AppLogger.logInfo("[LoadingPage] LoadingAsyncTask on doInBackground ");

            while(licenseResponded == false)
            {
            }



            return null;
        }

        ProgressDialog progressDialog = null;
        protected void handleLoadingResult(Void result)
        {
            AppLogger.logInfo("[LoadingPage] LoadingAsyncTask on PostExecute mIsAllow = "+isAllowed);

            // Reset so a retry's task waits for its own response.
            licenseResponded = false;

            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.cancel();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            licenseResponded = false;

            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.cancel();
            }

            // Cancellation also closes the activity, which LicensingTask does not do.
            finish();
        }

        @Override
        protected void onPreExecute() {
            AppLogger.logInfo("[LoadingPage] LoadingAsyncTask on PreExecute ");

            progressDialog = new ProgressDialog(appContext);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.setMessage(appContext.getString(R.string.checking_license));

            progressDialog.show();

            // The check starts before the background loop does, so a response that arrives first
            // just lets the loop return at once.
            startLicenseCheck();



            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return waitForLoading((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleLoadingResult((Void) o);
        }
    }


    /**
     * A checker exists only if a check was started, hence the null test. onDestroy releases it and
     * clears the reference.
     */
    @Override
    protected void onDestroy() {
        // Destroy the licence checker
        super.onDestroy();
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
            licenseChecker = null;
        }
    }

}
