package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.uzmap.pkg.uzcore.widget.DeviceEventMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the web-app engine's controller of one Activity (the app's window). It keeps what
 * the engine keeps per Activity for the page's events: the window's event monitor, events that
 * came before the page listened for them (the app opened by an intent or a notification) and the
 * idle timer, which fires the app-idle system event into the monitor.
 */
public class AppController {
    private static final Map<Activity, AppController> controllers = new WeakHashMap<Activity, AppController>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> pendingEvents = new HashMap<String, Object>();
    private DeviceEventMonitor monitor;
    private Runnable idleTask;

    private AppController() {
    }

    public static synchronized AppController from(Activity activity) {
        AppController controller = controllers.get(activity);
        if (controller == null) {
            controller = new AppController();
            controllers.put(activity, controller);
        }
        return controller;
    }

    /** The engine's part: the monitor of the Activity's page. */
    public void setEventMonitor(DeviceEventMonitor monitor) {
        this.monitor = monitor;
    }

    /** The engine's part: an event that came before the page listened for it. */
    public void putPendingEvent(String name, Object extra) {
        pendingEvents.put(name, extra);
    }

    /** Delivers the pending event of that name, once, if there is one. */
    public void firePendingEvent(String name) {
        if (!pendingEvents.containsKey(name)) {
            return;
        }
        Object extra = pendingEvents.remove(name);
        if (monitor != null) {
            monitor.fireEvent(name, extra);
        }
    }

    /** Starts (or with {@code on} false stops) the idle timer of {@code timeoutMs} ms. */
    public void scheduleIdle(boolean on, int timeoutMs) {
        if (idleTask != null) {
            handler.removeCallbacks(idleTask);
            idleTask = null;
        }
        if (!on) {
            return;
        }
        idleTask = new Runnable() {
            @Override
            public void run() {
                idleTask = null;
                if (monitor != null) {
                    monitor.fireSystemEvent(SystemEvents.APP_IDLE);
                }
            }
        };
        handler.postDelayed(idleTask, timeoutMs);
    }
}
