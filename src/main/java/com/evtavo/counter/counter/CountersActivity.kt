/*
 * Runs the counter list screen. It wires a toolbar, navigation drawer and NavController, gets a
 * CounterViewModel and attaches one observer to each of its LiveData streams, then adds a banner
 * ad and a help dialog that can be switched off. Intents from reminder notifications, arriving in
 * onCreate or onNewIntent, open CounterDetailActivity one second later, and that activity's result
 * goes back into the view model through onActivityResult. Each resume rebuilds the drawer's
 * do-not-disturb summary from DoNotDisturbSettingsActivity state. Pause, back, save and destroy
 * handle the dashboard tab preference, speech, saved title and ad lifecycle, and the companion's
 * instance field gives other code the last created activity.
 */
package com.evtavo.counter.counter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI

import billing.BillingHelper

import com.evtavo.counter.counterDetail.CounterDetailActivity
import com.evtavo.hourlyreminder.R
import com.evtavo.hourlyreminder.ui.AppApplication
import com.evtavo.hourlyreminder.ui.DashBoardActivity
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics

import ui.ViewColorUtils

import y5.CounterDetailFragment

import util.AppUtils
import util.PrefUtils

import listeners.ChangeObserver
import listeners.ConsentUpdateListener
import listeners.CountObserver
import listeners.DialogShowListener
import listeners.DismissListener
import listeners.DndClickListener
import listeners.ErrorObserver
import listeners.FinishObserver
import listeners.ListObserver
import listeners.MessageObserver
import listeners.ModeObserver
import listeners.NeverShowHelpListener
import listeners.RefreshObserver
import listeners.RemoveObserver
import listeners.ResetObserver
import listeners.SelectObserver
import listeners.StepObserver
import listeners.UpdateObserver

import t5.AdHelper
import t5.AdManager

import tts.TtsManager

import ui.ShareUtils
import m6.UiUtils

class CountersActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    companion object {
        /**
         * Builds the view model through a ViewModelProvider scoped to the given activity, with the
         * AdManager instance for the application as the factory. Calls with the same activity
         * therefore return the same CounterViewModel, so observers and fragments share its state.
         */
        @JvmStatic
        fun obtainViewModel(activity: FragmentActivity) =
            ViewModelProvider(activity, AdManager.getInstance(activity.application)).get(CounterViewModel::class.java)

        /**
         * Set to this at every onCreate. The privacy branch of onNavigationItemSelected reads it
         * with !!, so it must be set before that menu item is used.
         */
        @JvmField
        var instance: CountersActivity? = null

    }

    /**
     * Banner created in onCreate. It is resumed, paused and destroyed alongside this activity, and
     * each of those calls checks it for null first.
     */
    var adView: AdView? = null
    lateinit var viewModel: CounterViewModel
    lateinit var activity: CountersActivity
    /**
     * Restored from the "name" key in a saved state bundle. onSaveInstanceState writes it back
     * only while a CounterDetailFragment instance is attached.
     */
    private var title: CharSequence? = null

    /**
     * These three views are looked up again on every onResume. They stay null when the drawer has
     * no do-not-disturb row, and the whole summary block is then skipped.
     */
    var dndLayout: LinearLayout? = null
    var dndTextView: TextView? = null
    var dndTitleView: TextView? = null

    lateinit var drawerLayout: DrawerLayout
    lateinit var navController: NavController
    lateinit var analytics: FirebaseAnalytics

    var consentForm: ConsentForm? = null

    /**
     * Number of consecutive showSoundSnackBar calls that found media volume at zero. Any call with
     * nonzero volume resets it to 0.
     */
    var volumeWarningCount = 0

    lateinit var navigationView: com.google.android.material.navigation.NavigationView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this

        instance = this
        if (intent != null) {

            // Both extras come from the reminder notification intent. A missing id reads as 0.
            val id = intent.getIntExtra("id", 0)
            val isFromCounterNotification =
                intent.getBooleanExtra("fromReminderNotification", false)

            if (isFromCounterNotification) {

                // Opening is posted to the main looper with a 1000 ms delay instead of starting
                // right away. openCounterDetail then starts CounterDetailActivity with source 0
                // and request code 1.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    openCounterDetail(id, 0)
                }, (1 * 1000).toLong())
            }
        }

        // The status bar and the navigation bar share the same colorPrimaryDeep color.
        val color = ContextCompat.getColor(this, R.color.colorPrimaryDeep)
        UiUtils.setStatusBarColor(this, color)
        UiUtils.setNavigationBarColor(this, color)

        setContentView(R.layout.activity_counter_layout)

        // The mobile ads SDK is initialized only when BillingHelper reports the user is not
        // ad-free.
        if (!BillingHelper.ProVersionChecker.isAdFree(this)) {
            MobileAds.initialize(this)
        }
        val application = application as AppApplication

        if (savedInstanceState != null) {
            title = savedInstanceState.getCharSequence("name")
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            // Replaces the default up indicator with the white back arrow drawable.
            val upArrow =
                ContextCompat.getDrawable(applicationContext, R.drawable.ic_arrow_back_white_24dp)
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
        }

        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)!!

        navigationView = findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)!!

        // Find the host view, then walk up from it to the first view holding a NavController
        val hostView: View
        // Both branches throw when fragment_navi_host is missing, so later code can rely on a
        // non-null host view.
        if (Build.VERSION.SDK_INT >= 28) {
            hostView = ActivityCompat.requireViewById<View>(this, R.id.fragment_navi_host)
        } else {
            hostView = findViewById<View>(R.id.fragment_navi_host)
                ?: throw IllegalArgumentException("ID does not reference a View inside this Activity")
        }
        navController = Navigation.findNavController(hostView)
        // Ties the action bar title and up/drawer toggle to the NavController's current
        // destination, with drawerLayout as the drawer opened from top-level destinations.
        NavigationUI.setupActionBarWithNavController(this, navController, drawerLayout)
        NavigationUI.setupWithNavController(navigationView, navController)
        // Set after setupWithNavController, so it replaces that listener. Drawer clicks then go to
        // onNavigationItemSelected, which navigates for nav_home only and handles the other items
        // itself.
        navigationView.setNavigationItemSelectedListener(this)
        // Tapping the drawer header title returns to the home destination.
        navigationView.getHeaderView(0)
            .findViewById<View>(R.id.drawer_title_tv)!!
            .setOnClickListener { view: View? ->
                navController.navigate(R.id.nav_home, null)
            }

        // start() runs before any observer is attached. Each LiveData below uses this activity as
        // lifecycle owner, so callbacks arrive only while it is started and stop when it is
        // destroyed.
        viewModel = obtainViewModel(this)
        viewModel.start()
        viewModel.countData.observe(this,
            CountObserver(this, 0)
        )
        viewModel.resetData.observe(this,
            ResetObserver(this)
        )
        viewModel.modeData.observe(this,
            ModeObserver(this)
        )
        viewModel.stepData.observe(this,
            StepObserver(this, viewModel)
        )
        viewModel.toastData.observe(this,
            ToastObserver(this)
        )

        viewModel.listData.observe(this,
            ListObserver(this)
        )
        viewModel.selectData.observe(this,
            SelectObserver(this)
        )
        viewModel.removeData.observe(this,
            RemoveObserver(this)
        )
        viewModel.errorData.observe(this,
            ErrorObserver(this)
        )
        viewModel.messageData.observe(this,
            MessageObserver(this)
        )
        viewModel.updateData.observe(this,
            UpdateObserver(viewModel)
        )
        viewModel.changeData.observe(this,
            ChangeObserver(this, viewModel)
        )
        viewModel.refreshData.observe(this,
            RefreshObserver(viewModel)
        )
        viewModel.finishData.observe(this,
            FinishObserver()
        )
        analytics = FirebaseAnalytics.getInstance(this)
        // Reports this screen to Analytics under a fixed screen name, with no class override.
        analytics.setCurrentScreen(this, "카운터 리스트", null)


        val mainContentView = findViewById<FrameLayout>(R.id.banner_ads_view)
        // Builds the banner inside the banner_ads_view frame, using an ad unit id read from a
        // string resource. The result is kept for the lifecycle calls.
        adView = AdHelper.createBannerAdView(
            activity,
            this,
            mainContentView,
            windowManager,
            activity.getString(R.string.ads_counter_banner_id)
        )


        // The preference file and its boolean key share one name. The flag defaults to false, so
        // the help dialog appears on every creation until something stores true.
        val prefs = getSharedPreferences("never_show_dialog_counter_counter_help", 0)

        val show_help_dialog =
            !prefs.getBoolean("never_show_dialog_counter_counter_help", false)

        if (show_help_dialog) {
            val dialogView =
                LayoutInflater.from(this)
                    .inflate(R.layout.dialog_textview_layout, null)
            if (dialogView != null) {

                val neutral: String = this.getString(R.string.default_help_invisable)

                val dialogViewText = dialogView.findViewById<TextView>(R.id.dialog_text_view)!!
                dialogViewText.text = this.getString(R.string.counter_how_to_use)

                // OK only dismisses. The neutral button goes to NeverShowHelpListener, the one
                // option here that can stop the dialog from coming back.
                val builder =
                    AlertDialog.Builder(this)
                        .setTitle(R.string.counter_name)
                        .setView(dialogView)
                        .setIcon(R.drawable.ic_counter_foreground)
                        .setPositiveButton(android.R.string.ok, DismissListener())
                        .setNeutralButton(neutral, NeverShowHelpListener(this))
                val dialog = builder.create()

                // The dialog is shown only when it has a window. The window is sized to full width
                // and content height before show().
                if (dialog.window != null) {
                    dialog.setOnShowListener(DialogShowListener(dialog, this))

                    dialog.getWindow()!!
                        .setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                    dialog.show()
                }
            }
        }


    }

    /**
     * Handles notification taps while this activity already exists, using the same one-second
     * delayed open as onCreate. setIntent then makes getIntent() return the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val id = intent.getIntExtra("id", 0)
        if (intent.getBooleanExtra("fromReminderNotification", false)) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                openCounterDetail(id, 0)
            }, (1 * 1000).toLong())
        }
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView!!.resume()

        }
        // While this screen is in front, the hardware volume keys change the media stream, the
        // same stream showSoundSnackBar checks.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)


        //Wifi etc settings for do not disturb.
        val recurringLayout = drawerLayout
        // The row is looked up in the drawer on every resume, so changes made in the
        // do-not-disturb settings screen show up when the user returns.
        dndLayout = recurringLayout.findViewById<LinearLayout>(R.id.do_not_disturb_layout_counter)
        if (dndLayout != null) {
            dndTextView = recurringLayout.findViewById<TextView>(R.id.quick_dnd_tv)
            dndTitleView = recurringLayout.findViewById(R.id.quick_dnd_title_tv)



            if (dndLayout != null && dndTitleView != null) {
                // If do-not-disturb is active now, the row is shown with the normal ring drawable.
                // Otherwise it gets the grey ring and is hidden, though its text and click
                // listeners are still set below.
                if (DoNotDisturbSettingsActivity.DndSettingsFragment.isDndActiveNow(activity)) {

                    dndLayout!!.visibility = View.VISIBLE
                    dndTitleView!!.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_do_not_disturb_on_white_18dp
                        ),
                        null,
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.a_roundr_ring
                        ),
                        null
                    )
                } else {
                    dndTitleView!!.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_do_not_disturb_on_white_18dp
                        ),
                        null,
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.a_roundr_ring_grey
                        ),
                        null
                    )
                    dndLayout!!.visibility = View.GONE
                }

            }


            dndTextView!!.isSelected = false
            val wifiNamePrefix: String
            val dndClickListener = DndClickListener(this)
            // The text comes from two summaries. In always-on mode it is turn_on_always followed
            // by the wifi summary; otherwise it is the time-range summary followed by the wifi
            // summary. For example, time range "T" and wifi "W" give "T W\n" with a wifi icon, and
            // an empty wifi summary gives "T " with a chevron icon.
            if (DoNotDisturbSettingsActivity.DndSettingsFragment.isAlwaysOnEnabled(activity)) {

                var wifiName: String
                var turnOnAlways: String
                var prefixText: String

                wifiName = DoNotDisturbSettingsActivity.DndSettingsFragment.getWifiExceptionSummary(activity)

                // A non-empty wifi summary gets a trailing newline and a wifi icon at the end. An
                // empty one gets a chevron instead.
                if (!wifiName.equals("", ignoreCase = true)) {
                    wifiName += "\n"
                    dndTextView!!.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        activity.getDrawable(R.drawable.ic_wifi_white_18dp),
                        null
                    )
                } else {
                    dndTextView!!.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        activity.getDrawable(R.drawable.ic_chevron_right_white_18dp),
                        null
                    )
                }
                turnOnAlways = activity.getString(R.string.turn_on_always)
                prefixText = "$turnOnAlways $wifiName"
                dndTextView!!.text = prefixText
            } else {

                var wifiName: String

                wifiName = DoNotDisturbSettingsActivity.DndSettingsFragment.getWifiExceptionSummary(activity)

                if (!wifiName.equals("", ignoreCase = true)) {
                    wifiName += "\n"
                    dndTextView!!.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        activity.getDrawable(R.drawable.ic_wifi_white_18dp),
                        null
                    )
                } else {
                    dndTextView!!.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        activity.getDrawable(R.drawable.ic_chevron_right_white_18dp),
                        null
                    )
                }
                var extraWifiName = DoNotDisturbSettingsActivity.DndSettingsFragment.getTimeRangeSummary(activity)
                wifiNamePrefix = "$extraWifiName $wifiName"

                dndTextView!!.text = wifiNamePrefix
            }
            // All three views share one DndClickListener, so a tap anywhere on the row has the
            // same effect.
            dndTextView!!.setOnClickListener(dndClickListener)
            dndTitleView!!.setOnClickListener(dndClickListener)
            dndLayout!!.setOnClickListener(dndClickListener)

        }


    }

    override fun onPause() {
        super.onPause()
        if (adView != null) {
            adView!!.pause()
        }

        // Unless PrefUtils returns 2 for last_dashboard_tab_position, 4 is stored there. A stored
        // 2 is left unchanged.
        if (PrefUtils.getInt(
                activity,
                1,
                "last_dashboard_tab_position"
            ) != 2
        ) {
            PrefUtils.putInt(
                activity,
                4,
                "last_dashboard_tab_position"
            )
        }
        // Speech is paused only when a TtsManager instance exists. Shutdown happens later, in
        // onDestroy.
        TtsManager.instance?.pauseSpeech()
    }

    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(navController, drawerLayout)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        if (menu is MenuBuilder) {
            // Show icons in the overflow menu
            menu.setOptionalIconsVisible(true)
        }
        return true
    }

    /**
     * Closes the drawer if it is open, otherwise finishes. In both cases tab position 1 is stored,
     * and 100 ms later DashBoardActivity's current instance, if any, is asked to show page 3, with
     * any exception logged rather than thrown.
     */
    override fun onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            finish()
        }

        PrefUtils.putInt(
            activity,
            1,
            "last_dashboard_tab_position"
        )

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            try {
                DashBoardActivity.instance?.setPage(3)
            } catch (ex: Exception) {

                AppUtils.logError(activity , "Recurring backkey e:", ex.message)
            }

        }, (1 * 100).toLong())

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * "name" is written only when a CounterDetailFragment instance exists and is not detached.
     * Otherwise onCreate finds no "name" on restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val currentTimerFragment = CounterDetailFragment.instance
        if (currentTimerFragment != null && !currentTimerFragment.isDetached) {
            outState.putCharSequence("name", title)
        }
        // An IllegalStateException from the superclass's save is logged and not rethrown.
        try {
            super.onSaveInstanceState(outState)
        } catch (e: IllegalStateException) {
            com.evtavo.counter.ErrorLog.logCaught(activity)
        }
    }

    override fun onDestroy() {
        // Releases the shared speech engine. State is set to 0 and the engine is stopped and shut
        // down, and the finally block clears the reference and sets isReady false even if shutdown
        // throws.
        TtsManager.instance?.let { manager: TtsManager ->
            try {
                manager.state = 0
                val tts = manager.textToSpeech
                if (tts != null) {
                    tts.stop()
                    tts.shutdown()
                }
            } catch (e: Exception) {
                com.evtavo.counter.ErrorLog.logCaught(manager.context)
            } finally {
                manager.textToSpeech = null
                manager.isReady = false
            }
        }
        if (adView != null) {
            // The banner is destroyed before super.onDestroy runs.
            adView!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Warns about zero media volume with a snackbar anchored to the given view. Three calls in a
     * row at volume 0 raise the count to 1, 2 and 3, and only the first two show a snackbar. A
     * null view still advances the count without showing anything.
     */
    fun showSoundSnackBar(view: View?) {
        val am = getSystemService(AUDIO_SERVICE) as AudioManager
        if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            volumeWarningCount++
            if (volumeWarningCount < 3) { // warn only the first two times in a row
                // If the string lookup fails, str stays empty, and an empty message suppresses the
                // snackbar.
                var str: String? = ""
                try {
                    str = getString(R.string.no_media_volume)
                } catch (e: Exception) {
                    com.evtavo.counter.ErrorLog.logCaught(applicationContext)
                    str = ""
                }
                if (view != null && !TextUtils.isEmpty(str)) {
                    val s = ViewColorUtils.makeSnackbar(view, str, Snackbar.LENGTH_LONG)
                    if (s != null) {
                        // The action button opens the system volume panel through
                        // VolumeClickListener.
                        s.setAction(R.string.do_change, VolumeClickListener(am))
                        s.setActionTextColor(ContextCompat.getColor(this, R.color.white))
                        s.show()
                    }
                }
            }
        } else volumeWarningCount = 0
    }

    /**
     * The counter id is sent under two extra keys, and fragment is sent as COUNTER_FROM. Request
     * code 1 comes back through onActivityResult, which hands it to the view model.
     */
    fun openCounterDetail(counterId: Int, fragment: Int) {
        val intent = Intent(this, CounterDetailActivity::class.java)

        intent.putExtra("COUNTER_ID", counterId)
        intent.putExtra("DETAIL_COUNTER_ID", counterId)
        intent.putExtra("COUNTER_FROM", fragment)

        startActivityForResult(intent, 1)
    }

    class IdPair {
        @JvmField
        var first: Int? = null
        @JvmField
        var second: Int? = null
    }

    /**
     * Each item is checked, the drawer is closed, and the item is then dispatched by id. Ids not
     * listed below get only the check and the close, and the method always returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.isChecked = true
        drawerLayout.closeDrawers()

        when (item.itemId) {

            R.id.nav_home -> {
                navController.navigate(R.id.nav_home, null)
            }

            R.id.nav_rate -> {
                // The rate item and nav_malal both open the same store listing through
                // ViewColorUtils.openUrl.
                ViewColorUtils.openUrl(this, "https://play.google.com/store/apps/details?id=com.example.reminder")
            }

            R.id.nav_share -> {
                try {
                    // A failure to build or start the share is logged and the drawer action ends
                    // quietly.
                    ShareUtils.shareText(this, getString(R.string.share_app_content))
                } catch (e: Exception) {
                    AppUtils.logError(this, "onNavigationItemSelected ", e.localizedMessage)
                }
            }
            R.id.nav_privacy -> {
                // If the request location is known to be outside the EEA, the privacy page opens.
                // Otherwise the stored consent is reset and requested again, and
                // ConsentUpdateListener receives the result.
                if(!ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    ViewColorUtils.openUrl(this, "https://studio.example/190")
                }else{
                    //Change GDPR custom consent
                    val current = instance!!
                    val publisherIds = arrayOf("pub-0000000000000000")
                    val consentInformation = ConsentInformation.getInstance(current.activity)
                    consentInformation.reset()
                    consentInformation.requestConsentInfoUpdate(
                        publisherIds,

                        ConsentUpdateListener(current)
                    )
                }

            }

            R.id.nav_malal -> {

                ViewColorUtils.openUrl(this,"https://play.google.com/store/apps/details?id=com.example.reminder")

            }

            R.id.nav_opensource -> {
                ViewColorUtils.openUrl(this, "https://studio.example/250")
            }

            R.id.nav_help -> {
                ViewColorUtils.openUrl(this, "https://studio.example/category/help")
            }

            R.id.nav_version -> {
                // Shows the package's versionName in a short toast. A NameNotFoundException is
                // logged and no toast is shown.
                var pInfo: PackageInfo? = null
                try {
                    pInfo = packageManager.getPackageInfo(this.packageName, 0)
                    var version = pInfo.versionName
                    Toast.makeText(this, getString(R.string.current_version) +": "+ version, Toast.LENGTH_SHORT).show()
                } catch (e: PackageManager.NameNotFoundException) {
                    AppUtils.logError(this, "onNavigationItemSelected ", e.localizedMessage)
                }
            }

            R.id.action_battery_saving -> {
                // The battery optimization dialog comes from DashBoardActivity's static helper,
                // called here with true.
                DashBoardActivity.showBatteryOptimizationDialog(this, true)
            }
        }


        return true
    }

    /**
     * Each selection is recorded twice, as an Analytics SELECT_CONTENT event and through PrefUtils.
     * The category goes in the LEVEL parameter.
     */
    fun logContentSelect(context: Context?, contentId: String?, name : String?, category: String?){
        val eventBundle = Bundle()
        eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId)
        eventBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
        eventBundle.putString(FirebaseAnalytics.Param.LEVEL, category)
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventBundle)


        PrefUtils.logEvent(context, category, contentId, name)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no data intent, addedName is the empty string. With data but no COUNTER_NAME extra,
        // getStringExtra returns null. The view model interprets both codes.
        val addedName: String? = if (data != null) data.getStringExtra("COUNTER_NAME") else ""
        viewModel.handleActivityResult(requestCode, resultCode, addedName)
    }


}
