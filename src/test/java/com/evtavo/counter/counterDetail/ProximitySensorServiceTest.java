/*
 * Checks that ProximitySensorService adds the counter's increment for each proximity reading
 * except the first. The test adds a shadow proximity sensor and puts a view model holding the
 * counter into the static CounterDetailFragment.instance, where the service reaches the counter.
 * It then sends three readings. Two readings are counted at an increment of 2 each, so the value
 * goes from the counter's start to the asserted 4.0.
 */
package com.evtavo.counter.counterDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import com.evtavo.hourlyreminder.ui.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import a6.CounterItem;
import y5.CounterDetailFragment;
import y5.CounterDetailViewModel;

@RunWith(RobolectricTestRunner.class)
public class ProximitySensorServiceTest {

    @Test
    public void eachReadingAfterTheFirstAddsACount() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensors.addSensor(proximity);
        CounterItem counter = new CounterItem();
        counter.incrementValue = 2;
        CounterDetailViewModel viewModel = new CounterDetailViewModel(app);
        viewModel.currentCounter.setValue(counter);
        // The service updates the counter through this static fragment and its view model. Without
        // it the readings would have nothing to update.
        CounterDetailFragment.instance = new CounterDetailFragment();
        CounterDetailFragment.instance.viewModel = viewModel;

        // startCommand runs after create, so the sensor listener is registered before the readings
        // below are sent.
        Robolectric.buildService(ProximitySensorService.class).create().startCommand(0, 1);
        for (int i = 0; i < 3; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        }

        // Three readings: the first is skipped, and the next two add 2 each, giving 4.0.
        assertEquals(4.0, viewModel.currentCounter.getValue().value, 0);
    }
}
