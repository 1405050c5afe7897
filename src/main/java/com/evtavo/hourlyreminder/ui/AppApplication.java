/*
 * Application subclass that prepares process-wide state before any screen runs. onCreate
 * initializes Firebase and publishes the instance and application context in static fields that
 * classes such as LunaUtils read. It then fills the SoundSettings, DataModel and AnalyticsManager
 * singletons with their models, each only when the singleton's stored context differs. Mobile Ads
 * start on a background task unless the user is ad-free or pro or Play services are unavailable.
 * Below API 26 it creates the BillingHolder that wraps the shared BillingDataSource in a
 * BillingRepository.
 */
package com.evtavo.hourlyreminder.ui;

import analytics.AnalyticsManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import billing.BillingHelper;
import billing.BillingRepository;

import com.evtavo.hourlyreminder.deskclock.data.AlarmModel;
import com.evtavo.hourlyreminder.deskclock.data.NotificationModel;
import com.evtavo.hourlyreminder.deskclock.data.RingtoneModel;
import com.evtavo.hourlyreminder.deskclock.data.SettingsModel;
import com.evtavo.hourlyreminder.deskclock.data.SoundSettings;
import com.evtavo.hourlyreminder.deskclock.data.TimeModel;
import com.evtavo.hourlyreminder.deskclock.data.TimerModel;
import com.evtavo.hourlyreminder.zAdsInApp.billing.BillingDataSource;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;

import config.AnalyticsLevel;

import constants.UriConstants;

import dao.CounterLogDaoImpl;

import events.EventTracker;

import executors.AppExecutors;

import java.lang.ref.WeakReference;

import localdb.LocalBillingDb;

import model.DataModel;
import model.PrefsModel;
import model.ScheduleModel;
import model.WidgetModel;

import registry.TrackerList;

import util.AppUtils;
import utils.StartupHelper;

/**
 * Main application class
 */
public class AppApplication extends MultiDexApplication {
    /**
     * Set in onCreate and null until then, so static helpers that read appContext must not run
     * before the Application is created.
     */
    public static AppApplication instance;
    public static Context appContext;
    public AppExecutors adsHolder;
    public BillingHolder billingHolder;
    public Tracker tracker = null;

    /**
     * Created on the first call and reused for the rest of the process.
     */
    public final AppExecutors getExecutors() {
        if (adsHolder == null) {
            adsHolder = new AppExecutors();
        }

        return adsHolder;
    }

    @Override
    public final void attachBaseContext(Context paramContext) {
        super.attachBaseContext(paramContext);
        // Loads the secondary dex files right after the base context is attached, before onCreate
        // runs code from them.
        MultiDex.install(this);
    }

    /**
     * Application method for lifecycle management
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        // Published before the models below are built, since they and utilities such as LunaUtils
        // read appContext.
        appContext = getApplicationContext();
        instance = this;

        Context localContext = getApplicationContext();
        UriConstants.initialize();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(localContext);

        /**
         * Initializes the SoundSettings Sound Settings
         */
        SoundSettings soundSettings = SoundSettings.instance;
        // The context check builds these models once per application context and skips them when
        // the singleton already holds it.
        if (soundSettings.context != localContext) {
            Context settingsContext = localContext.getApplicationContext();
            soundSettings.context = settingsContext;
            soundSettings.counterLogDao = new CounterLogDaoImpl(settingsContext, 7);
            soundSettings.notificationModel = new NotificationModel();
            soundSettings.ringtoneModel = new RingtoneModel(settingsContext, prefs);
            // SettingsModel comes first because TimeModel, AlarmModel and TimerModel each take it;
            // TimerModel also needs the ringtone and notification models built above.
            SettingsModel settingsModel = soundSettings.settingsModel = new SettingsModel(soundSettings.context, prefs, soundSettings.counterLogDao);
            new TimeModel(soundSettings.context, prefs, settingsModel);
            soundSettings.alarmModel = new AlarmModel(soundSettings.context, soundSettings.settingsModel);
            soundSettings.timerModel = new TimerModel(soundSettings.context, prefs, soundSettings.settingsModel, soundSettings.ringtoneModel, soundSettings.notificationModel);
        }

        /**
         * Initializes the DataModel Data Model
         */
        DataModel dataModel = DataModel.instance;
        // Same guard as for SoundSettings: the data models are built only when the singleton holds
        // a different context.
        if (dataModel.context != localContext) {
            dataModel.context = localContext.getApplicationContext();
            new WidgetModel(dataModel.context);
            dataModel.scheduleModel = new ScheduleModel(dataModel.context);
            dataModel.prefsModel = new PrefsModel(prefs);
        }

        /**
         * Initialize the Analytics
         */
        AnalyticsManager analytics = AnalyticsManager.instance;
        if (analytics.context != localContext) {
            analytics.context = localContext.getApplicationContext();
            // A new TrackerList is made only inside the guard, so an existing list keeps its
            // contents when the guard is skipped.
            analytics.trackers = new TrackerList(8);
            int level = AnalyticsLevel.value;
        }

        EventTracker eventTracker = new EventTracker(localContext);
        UriConstants.initialize();
        // Runs on every onCreate, outside the guard, appending one EventTracker to whatever list
        // the analytics singleton holds.
        analytics.trackers.items.add(eventTracker);

        if (BillingHelper.ProVersionChecker.isAdFree(this) || BillingHelper.ProVersionChecker.isProVersion(this)) {
            //SKIP ADS
        } else {
            // Ads start only when Play services report SUCCESS; any other status skips them
            // without notice.
            boolean hasGpaAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
            if (hasGpaAvailable) {
                new AdsInitTask(this).execute();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs only on API 26 and up.
            StartupHelper.initialize(this);
        }

        /**
         * Init in-app billing if android version < 8.0
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // billingHolder is created here only below API 26; on API 26 and up InAppActivity creates it.
            billingHolder = new BillingHolder();
        }
    }

    /**
     * doInBackground runs on a worker thread, so MobileAds.initialize does not hold up startup on
     * the main thread.
     */
    public static final class AdsInitTask extends AsyncTask<Void, Void, Void> {
        public AdsInitTask(AppApplication context) {
            new WeakReference<>(context);
        }

        @Override
        public Void doInBackground(Void... arrayOfVoid) {
            try {
                // Failures are logged through appContext and the task still finishes with null.
                MobileAds.initialize(AppApplication.appContext, new AdsInitListener());
            }catch (Exception e){
                AppUtils.logError(AppApplication.appContext, "MobileAdsAsyncTask ", e.getLocalizedMessage());
            }
            return null;
        }
    }

    /**
     * Holds the billing repository
     */
    public final class BillingHolder {
        public final BillingRepository repository;

        /**
         * Builds the repository over the shared BillingDataSource and a new LocalBillingDb, using
         * the in-app, subscription and consumable SKU arrays.
         */
        public BillingHolder() {
            LocalBillingDb localBillingDB = new LocalBillingDb();
            String[] skusWithCoins = BillingRepository.INAPP_SKUS;
            String[] skusWithPlayerClass = BillingRepository.SUBS_SKUS;
            String[] v5_Ui_Components = BillingRepository.CONSUMABLE_SKUS;
            // Double-checked locking: only the first holder creates BillingDataSource.instance
            // with the application and the three SKU lists; later holders reuse it.
            if (BillingDataSource.instance == null) {
                synchronized (BillingDataSource.class) {
                    if (BillingDataSource.instance == null) {
                        BillingDataSource.instance = new BillingDataSource(AppApplication.this, skusWithCoins, skusWithPlayerClass, v5_Ui_Components);
                    }
                }
            }
            BillingDataSource billingDataSource = BillingDataSource.instance;
            this.repository = new BillingRepository(billingDataSource, localBillingDB);
        }
    }

}
