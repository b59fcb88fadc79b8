/*
 * DistanceSensor: a proximity reading below the sensor's range (at most 5 cm) counts as near, the
 * listener hears each change once, and unregistering while near reports far so the screen wakes.
 */
package com.alrira.antphone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DistanceSensorTest {

    @Test
    public void reportsNearAndFarChanges() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowManager = shadowOf(manager);
        // A proximity sensor with an 8 cm range is added to the shadow manager, so the manager has
        // a proximity sensor to hand out.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(8f);
        shadowManager.addSensor(proximity);

        // One entry per listener call, in call order.
        final List<Boolean> near = new ArrayList<>();
        DistanceSensor sensor = new DistanceSensor(context);
        sensor.register(new DistanceSensor.DistanceSensorListener() {
            @Override
            public void onPickupDetected(boolean isNear) {
                near.add(isNear);
            }
        });
        // Traced with the 5 cm limit: 8 gives far, 7 is also far and adds nothing, 0 gives near, 3
        // stays near, 8 gives far and 1 gives near. unRegister then adds a final far, making five
        // entries in all.
        for (float cm : new float[]{8f, 7f, 0f, 3f, 8f, 1f}) {
            shadowManager.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{cm}).build());
        }
        sensor.unRegister();

        assertEquals(List.of(false, true, false, true, false), near);
        // The DistanceSensor object itself is the registered sensor listener, and unRegister must
        // remove it.
        assertFalse(shadowManager.hasListener(sensor));
    }
}
