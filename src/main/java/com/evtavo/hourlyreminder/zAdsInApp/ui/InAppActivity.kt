/*
 * Hosts the in-app purchase screens: a navigation host fragment shown under a toolbar, plus a
 * billing view model bound to this activity. onCreate sets up the layout, navigation and action
 * bar first. It then gets or creates the application's billing holder, builds AdsViewModel from
 * its repository and registers the repository's lifecycle observer. Finally it merges four SKU
 * detail sources into one observed value. The toolbar's home button and up navigation both fall
 * back to the usual back handling.
 */
package com.evtavo.hourlyreminder.zAdsInApp.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import billing.AdsViewModel
import billing.SkuSourceObserver
import com.evtavo.hourlyreminder.R
import com.evtavo.hourlyreminder.databinding.ActivityInAppBinding
import com.evtavo.hourlyreminder.ui.AppApplication
import com.evtavo.hourlyreminder.ui.BaseActivity
import common.SimpleObserver
import inapp.SkuCombinedObserver
import util.AppUtils
import java.util.HashSet

class InAppActivity : BaseActivity() {
    /**
     * Both lateinit fields are set only in onCreate, so reading them earlier throws.
     */
    lateinit var binding: ActivityInAppBinding
     lateinit var subscriptionViewModel: AdsViewModel
    companion object {
        const val DEFAULT_FLAGS = 0
           }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_in_app)
        // The cast throws if the layout has no NavHostFragment under this id.
        val mNavController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val topLevelDestinationIds = HashSet<Int>()
        // Only the graph's start destination counts as top-level, so the toolbar shows an up arrow
        // on every other destination.
        topLevelDestinationIds.add(mNavController.graph.findStartDestination().id)
        val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds).build()
        // The non-null assertion throws if the layout has no view with this toolbar id.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        binding.toolbar.setBackgroundColor(AppUtils.getPrimaryColor(this))
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.setTitle(R.string.settings_inapp_title)
            // Swaps the default up indicator for a white back arrow drawable.
            supportActionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp))
        }
        NavigationUI.setupWithNavController(toolbar, mNavController, appBarConfiguration)
        // Subscription
        // The application makes the billing holder only below API 26; on later versions this screen makes it.
        val factory = AdsViewModel.Factory((application as AppApplication).run { billingHolder ?: BillingHolder().also { billingHolder = it } }.repository)
        // ViewModelProvider scopes the view model to this activity, so it survives configuration
        // changes and the factory is only used when no instance exists yet.
        subscriptionViewModel = ViewModelProvider(this, factory).get(AdsViewModel::class.java)
        subscriptionViewModel.billingRepository.purchaseEvents.observe(this, SimpleObserver(1))
        // Lets the repository receive this activity's lifecycle events.
        lifecycle.addObserver(subscriptionViewModel.billingRepository.lifecycleObserver)
        val repository = subscriptionViewModel.billingRepository
        // merges the four SKU sources into one observed value
        val skuStates = MediatorLiveData<Any>()
        val lifetimeSku = repository.getSkuDetails("great_whole_life_hourlyreminder.evtavo.com")
        val oneMonthSku = repository.getSkuDetails("sub_one_month_hourlyreminder.evtavo.com")
        val threeMonthSku = repository.getSkuDetails("sub_three_month_hourlyreminder.evtavo.com")
        val oneYearSku = repository.getSkuDetails("sub_a_year_hourlyreminder.evtavo.com")
        // Each observer gets all four sources, not only the one it is attached to, plus an
        // integer: 0 for the lifetime and one-month SKUs, 1 for the three-month and one-year SKUs.
        skuStates.addSource(lifetimeSku, SkuSourceObserver(repository, skuStates, lifetimeSku, oneMonthSku, threeMonthSku, oneYearSku, 0))
        skuStates.addSource(oneMonthSku, SkuSourceObserver(repository, skuStates, lifetimeSku, oneMonthSku, threeMonthSku, oneYearSku, 0))
        skuStates.addSource(threeMonthSku, SkuSourceObserver(repository, skuStates, lifetimeSku, oneMonthSku, threeMonthSku, oneYearSku, 1))
        skuStates.addSource(oneYearSku, SkuSourceObserver(repository, skuStates, lifetimeSku, oneMonthSku, threeMonthSku, oneYearSku, 1))
        // A MediatorLiveData observes its sources only while it has an active observer, so SKU
        // updates flow only while this activity is at least started.
        skuStates.observe(this, SkuCombinedObserver())

    }
    /**
     * The home item is consumed here and handled as a back press, not passed to navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }
}
