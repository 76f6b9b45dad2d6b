/*
 * Manages one sensor listener registration. The sensor type comes from the subclass through
 * getSensorType(), and the subclass also handles the events as the SensorEventListener. start()
 * looks up the default sensor of that type and registers this object at game rate. stop()
 * unregisters it and drops the reference, so a repeated stop() does nothing.
 */
package com.renvozo.library.account.camera.library.focusmanager.detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class AbsSensorDetector implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mSensor;

    public AbsSensorDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // A start() while a sensor is held unregisters it first, then registers again below.
        if (mSensor != null) {
            stop();
        }

        mSensor = mSensorManager
            .getDefaultSensor(getSensorType());
        mSensorManager
            .registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (mSensor != null && mSensorManager != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
        if (mSensor != null) {
            mSensor = null;
        }
    }

    public abstract int getSensorType();
}
