package com.zalrolix.wrenda.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detector on the accelerometer. The constructor already registers the listener, so stop()
 * must be called to release it.
 */
public class SensorManageHelper implements SensorEventListener {
    //The triggered speed
    private static final int SPEED_SHRESHOLD = 5000;
    // the minimal interval between updates, in ms
    private static final int UPTATE_INTERVAL_TIME = 50;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private Context context;
    // last update time
    private long lastUpdateTime;
    // x y z acceleration
    private float lastX;
    private float lastY;
    private float lastZ;

    // constructor
    public SensorManageHelper(Context context) {
        this.context = context;
        start();
    }

    // start sensor
    public void start() {
        // get sensor service
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // get acceleromter sensor
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // register listener
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    // stop sensor
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    // set listener
    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    // sensor value changes
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();

        // time delta
        long timeInterval =  (currentUpdateTime - lastUpdateTime);
        // check interval
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        // x y z value
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // x y z delta
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // save the current values as the last ones
        lastX = x;
        lastY = y;
        lastZ = z;
        // compute speed change
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        if (speed >= SPEED_SHRESHOLD) {
            // A listener must be set before shaking starts, or this call throws.
            onShakeListener.onShake();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Shake Listener
    public interface OnShakeListener {
        public void onShake();
    }

}
