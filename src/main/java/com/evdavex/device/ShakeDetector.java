/*
 * Detects shakes from the accelerometer, vibrates the device, then notifies registered listeners.
 * Adding the first listener registers this object with the sensor manager at game rate, and
 * removing the last listener unregisters it. Sensor readings are throttled to one every 70 ms or
 * more. Each accepted reading is compared with the previous one to get a speed, and notification
 * fires when that speed reaches a fixed threshold. The listener list is also the lock for add,
 * remove and notification.
 */
package com.evdavex.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.evdavex.core.system.SystemServices;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇感应
 *
 */
public class ShakeDetector implements SensorEventListener {
    private static ShakeDetector instance;
    private Context context;
    private long lastTime;
    private float lastY;
    private float lastZ;
    private float lastX;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private List<ShakeListener> listeners = new ArrayList<ShakeListener>();
    /**
     * True once listeners are being served, even if no accelerometer was found to register with.
     */
    private boolean active;

    private ShakeDetector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static final ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    private void start() {
        if (this.sensorManager == null) {
            try {
                // A failure to obtain the sensor manager is swallowed, which leaves shake
                // detection silently inactive.
                this.sensorManager = SystemServices.getSensorManager(this.context);
            } catch (Exception ignored) {
            }
        }
        Sensor activeSensor = null;
        if (this.sensorManager != null) {
            activeSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (activeSensor != null) {
            this.sensorManager.registerListener(this, activeSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Marked active whether or not registration happened, so later additions do not retry
        // start.
        setActive(true);
    }

    private void stop() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
        setActive(false);
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - this.lastTime;
        // Readings less than 70 ms after the last accepted one are dropped. Because lastTime
        // starts at 0, the first reading always passes with a huge duration and so cannot trigger.
        if (duration < 70) {
            return;
        }
        this.lastTime = currentTime;
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float dx = x - this.lastX;
        float dy = y - this.lastY;
        float dz = z - this.lastZ;
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
        // Speed is the distance between consecutive readings divided by the elapsed milliseconds.
        // For example, a 30-unit change on z after 100 ms gives 0.3, which scaled by 10000 reaches
        // exactly 3000 and triggers.
        double speed = Math.sqrt((double) (((dx * dx) + (dy * dy)) + (dz * dz))) / ((double) duration);
        if (speed * 10000.0d >= 3000.0d) {
            notifyShake();
        }
    }

    private void notifyShake() {
        if (!this.listeners.isEmpty()) {
            if (this.vibrator == null) {
                try {
                    this.vibrator = SystemServices.getVibrator(this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.vibrator != null) {
                // The pattern waits 100 ms, vibrates 300 ms, waits 100 ms and vibrates 300 ms; -1
                // means it does not repeat.
                this.vibrator.vibrate(new long[]{100, 300, 100, 300}, -1);
            }
            synchronized (this.listeners) {
                // A snapshot copy lets listeners unregister from within onShake.
                for (ShakeListener l : new ArrayList<ShakeListener>(this.listeners)) {
                    l.onShake();
                }
            }
        }
    }

    public final void addListener(ShakeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            if (!isActive()) {
                start();
            }
        }
    }

    protected void setActive(boolean isActive) {
        this.active = isActive;
    }

    public boolean isActive() {
        return this.active;
    }

    public final void removeListener(ShakeListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
            if (this.listeners.isEmpty()) {
                stop();
            }
        }
    }
}
