/*
 * Watches the proximity sensor during a call and tells its listener whether something (the ear)
 * is near, so the call screens can hold a PROXIMITY_SCREEN_OFF_WAKE_LOCK and turn the screen off.
 */
package com.alrira.antphone.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DistanceSensor implements SensorEventListener {
    /** Readings below this many centimetres count as near even on sensors with a large range. */
    private static final float NEAR_CM = 5f;

    private final SensorManager sensorManager;
    private final Sensor proximity;
    private DistanceSensorListener listener;
    private Boolean lastNear;

    public DistanceSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void register(DistanceSensorListener listener) {
        this.listener = listener;
        lastNear = null;
        if (proximity != null) {
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegister() {
        if (proximity != null) {
            sensorManager.unregisterListener(this);
        }
        if (listener != null && Boolean.TRUE.equals(lastNear)) {
            listener.onPickupDetected(false);
        }
        listener = null;
        lastNear = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null || event.values == null || event.values.length == 0) {
            return;
        }
        float distance = event.values[0];
        float range = proximity != null && proximity.getMaximumRange() > 0 ? proximity.getMaximumRange() : NEAR_CM;
        boolean near = distance < Math.min(range, NEAR_CM);
        if (lastNear == null || lastNear != near) {
            lastNear = near;
            listener.onPickupDetected(near);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface DistanceSensorListener {
        void onPickupDetected(boolean near);
    }
}
