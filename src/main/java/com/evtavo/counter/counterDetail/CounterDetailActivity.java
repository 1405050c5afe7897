/*
 * Hosts the detail screen for one counter. onCreate reads the counter id from the launching intent
 * and attaches a CounterDetailFragment to the content frame. It then gets a CounterDetailViewModel
 * through an AdManager-backed factory and subscribes a separate observer to each of its LiveData
 * streams. Hardware keys reach the fragment's view model, so volume keys add a count and the
 * camera key calls the fragment, but only when the current counter has key control enabled.
 * onPause stores the current counter id and stops the shared ReminderTimer, and value changes from
 * ValueChangeListener are written into the shared AppState item and persisted.
 */
package com.evtavo.counter.counterDetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.evtavo.hourlyreminder.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import a6.CounterItem;
import bb.ValueChangeListener;
import ui.ViewColorUtils;
import l6.ReminderTimer;
import m6.UiUtils;
import colors.ColorResolver;
import t5.AdHelper;
import t5.AdManager;
import y5.CounterChangeObserver;
import y5.CounterDetailFragment;
import y5.CounterDetailViewModel;
import y5.DetailCountObserver;
import y5.DetailDeleteObserver;
import y5.DetailDismissObserver;
import y5.DetailErrorObserver;
import y5.DetailEventObserver;
import y5.DetailNavigationObserver;
import y5.DetailRefreshObserver;
import y5.DetailSaveObserver;
import y5.DetailStateObserver;

import z5.AppState;

public class CounterDetailActivity extends AppCompatActivity implements ValueChangeListener {
    public static final int unset = 0;
    /**
     * Writes the id under key activeKey in the private preferences file of the same name. commit()
     * writes synchronously on the calling thread, so the value is stored before onPause returns. A
     * null context makes the call do nothing.
     */
    public static void saveActiveKey(int activeKey, Context appContext) {
        if(appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("activeKey",MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("activeKey", activeKey);
            editor.commit();
        }
    }
    /**
     * Set at the end of onCreate; logDetailEvent dereferences it, so it must not be called before
     * onCreate has run.
     */
    public FirebaseAnalytics analytics;
    public CounterDetailViewModel viewModel;
    /**
     * The AdManager instance acts as the ViewModelProvider factory that builds the view model. The
     * provider is scoped to the given activity, so repeated calls from the same activity,
     * including after rotation, return the same instance.
     */
    public static CounterDetailViewModel createViewModel(FragmentActivity activity) {
        AdManager adManager = AdManager.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, adManager).get(CounterDetailViewModel.class);
    }
    /**
     * Read from the COUNTER_FROM extra in onCreate, defaulting to 1 when the extra is absent.
     */
    public int counterFrom = 0;
    /**
     * Holds this activity so onActivityResult can pass it to handleActivityResult.
     */
    public CounterDetailActivity self;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        UiUtils.setStatusBarColor(this, ColorResolver.getColor(this,R.color.colorPrimaryDeep));
        UiUtils.setNavigationBarColor(this,ColorResolver.getColor(this,R.color.colorPrimaryDeep));
        setContentView(R.layout.activity_detail_layout);

        // Both extras default to 1 when missing. The notification intent built by
        // ProximitySensorService carries no extras, so opening the screen from it selects counter
        // 1.
        int counterId = getIntent().getIntExtra("COUNTER_ID", 1);
        counterFrom = getIntent().getIntExtra("COUNTER_FROM", 1);
        // After recreation the fragment manager has already restored the earlier fragment into
        // content_frame, so a new fragment is built only on first creation.
        Fragment fragment = (CounterDetailFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("DETAIL_COUNTER_ID", counterId);
            // The new fragment is also kept in the static CounterDetailFragment.instance, which
            // onKeyDown and ProximitySensorService read to reach its view model.
            CounterDetailFragment.instance = new CounterDetailFragment();
            CounterDetailFragment.instance.setArguments(arguments);
            fragment = CounterDetailFragment.instance;
            Bundle bundle = new Bundle();
            // This second bundle replaces the one set just above. It uses the DETAIL_COUNTER_ID
            // extra when present and otherwise counterId, so an intent with COUNTER_ID 7 and no
            // DETAIL_COUNTER_ID gives the fragment 7.
            bundle.putInt("DETAIL_COUNTER_ID", getIntent().getIntExtra("DETAIL_COUNTER_ID", counterId));
            fragment.setArguments(bundle);
        }
        ViewColorUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
        // Every observer below is bound to this activity's lifecycle, so LiveData delivers values
        // only while the activity is at least started and removes the observers on destroy.
        viewModel = createViewModel(this);
        viewModel.detailState.observe(this, new DetailStateObserver(this));
        CounterDetailViewModel finalViewModel = viewModel;
        viewModel.counterChanged.observe(this, new CounterChangeObserver(this, viewModel));
        viewModel.refreshEvent.observe(this, new DetailRefreshObserver(this, finalViewModel));
        viewModel.errorEvent.observe(this, new DetailErrorObserver(this, finalViewModel));
        viewModel.saveEvent.observe(this, new DetailSaveObserver(this, finalViewModel));
        viewModel.deleteEvent.observe(this, new DetailDeleteObserver(this, finalViewModel));
        viewModel.countEvent.observe(this, new DetailCountObserver(this, finalViewModel));
        viewModel.detailEvent.observe(this, new DetailEventObserver());
        viewModel.navigationEvent.observe(this, new DetailNavigationObserver(this));
        viewModel.dismissEvent.observe(this, new DetailDismissObserver(this));
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "카운터 디테일", null);
    }



    @Override public final void onDestroy() {
        super.onDestroy();
    }
    /**
     * Sends one analytics event with three string parameters.
     */
    public final void logDetailEvent(String name, String action, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("이름", name);
        bundle.putString("행동", action);
        bundle.putString("값", value);
        analytics.logEvent("디테일", bundle);
    }

    /**
     * Default key handling runs first. Volume and camera keys become counter actions only when it
     * returns false and a fragment is registered. Returning true then consumes the key, so the
     * system does not also act on it, for example by changing the volume.
     */
    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if(CounterDetailFragment.instance != null) {
            boolean handled = super.onKeyDown(keyCode, event);
            if (!handled) {
                CounterDetailFragment counterDetailFragment = CounterDetailFragment.instance;
                // Read from the fragment's own view model. The key stays unhandled when no counter
                // is loaded or its keyControlEnabled flag is off.
                CounterItem curCounterItem = counterDetailFragment.viewModel.currentCounter.getValue();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_UP:{
                        if(curCounterItem != null && curCounterItem.keyControlEnabled ) {
                            // Passes false, whereas the sensor path in ProximitySensorService
                            // calls addCount with true.
                            counterDetailFragment.viewModel.addCount(curCounterItem, false);
                            handled = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_CAMERA:{
                        if(curCounterItem != null && curCounterItem.keyControlEnabled ) {
                            counterDetailFragment.onCameraKey();
                            handled = true;
                        }
                        break;
                    }
                }
            }
            return handled;
        }else{
           // With no registered fragment, every key keeps its default behaviour.
           return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Saving here records the last viewed counter each time the screen leaves the foreground, and
     * any running ReminderTimer is stopped along with it.
     */
    @Override public final void onPause() {
        super.onPause();
        if (viewModel.currentCounter.getValue() != null ) {
            Context appContext = getApplicationContext();
            saveActiveKey(viewModel.currentCounter.getValue().id, appContext);
        }
        ReminderTimer reminderTimer = ReminderTimer.instance;
        if(reminderTimer != null){
            reminderTimer.stop();
        }
    }

    @Override public final void onResume() {
        super.onResume();
        Lifecycle lifeCycle = getLifecycle();
        lifeCycle.getCurrentState();
        if(viewModel.currentCounter.getValue() != null) {
            String mName = viewModel.currentCounter.getValue().name;
        }
        // The layout must declare detail_counter_ads_view as an AdManagerAdView, or the cast below
        // throws ClassCastException. The banner is requested again on every resume.
        ViewGroup detailTopLayout = findViewById(R.id.detail_counter_ads_view);
        AdManagerAdView adManagerView = (AdManagerAdView) detailTopLayout;
        AdHelper.loadBannerAd(this, adManagerView);
    }

    /**
     * type picks the field written: 1, 2 and 3 set firstValue, secondValue and thirdValue, and any
     * other type writes nothing but still runs the update. For example, onValueChanged(2, 15) sets
     * secondValue to 15 and then saves the item. Nothing happens when AppState.instance is null.
     */
    @Override public final void onValueChanged(int type, int value) {
        AppState appState = AppState.instance;
        if(appState != null) {
            switch (type) {
                case 1:
                    appState.getItem().firstValue = value;
                    break;
                case 2:
                    appState.getItem().secondValue = value;
                    break;
                case 3:
                    appState.getItem().thirdValue = value;
                    break;
            }

            appState.repository.update(appState.item);
        }
    }

    @Override public final void onReset() {

    }

    /**
     * Only request code 1 is handled. COUNTER_NAME is empty when no data came back, or null if the
     * extra is missing. It is passed on with -1 as the last argument, and the current counter is
     * then reloaded by id so the screen shows the stored state.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            String newCounterName = "";
            if(data != null) {
                newCounterName = data.getStringExtra("COUNTER_NAME");
            }
            viewModel.handleActivityResult(self,requestCode, resultCode, newCounterName, -1);
            if(viewModel.currentCounter.getValue() != null) {
                viewModel.loadCounter(viewModel.currentCounter.getValue().id);
            }
        }

    }


}
