/*
 * Watches battery broadcasts for the whole process. Adding the first listener registers one
 * receiver for battery-changed and battery-low broadcasts, and removing the last listener
 * unregisters it. Each broadcast becomes a fresh BatteryState that is passed to a snapshot of the
 * listener list. The listener list also serves as the lock, so add, remove, registration and
 * dispatch do not interleave.
 */
package com.evdavex.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class BatteryMonitor {
    /**
     * Created lazily by getInstance, so only the first caller's context is kept.
     */
    private static BatteryMonitor instance;
    private Context context;
    private boolean registered;
    private List<BatteryListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;

    private BatteryMonitor(Context context) {
        // Keeping the application context rather than the caller's means the singleton never holds
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    private void dispatch(Context context, Intent intent) {
        if (!this.listeners.isEmpty() && intent != null) {
            String action = intent.getAction();
            // A missing status extra defaults to 1, which reads as not charging, and a missing
            // level reads as 0.
            int status = intent.getIntExtra("status", 1);
            int level = intent.getIntExtra("level", 0);
            // Only status 2 or 5 counts as charging.
            boolean charging = status == 2 || status == 5;
            BatteryState curState = new BatteryState();
            curState.level = level;
            curState.charging = charging;
            // Only the battery-low action sets the flag, so ordinary changed broadcasts always
            // report false.
            boolean islow = Intent.ACTION_BATTERY_LOW.equals(action);
            synchronized (this.listeners) {
                // Iterating a copy lets a listener add or remove itself inside the callback
                // without breaking the loop.
                for (BatteryListener l : new ArrayList<>(this.listeners)) {
                    l.onBatteryChanged(islow, curState);
                }
            }
        }
    }

    private void register() {
        // The same receiver object is reused across register and unregister cycles.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatch(context, intent);
                }
            };
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(Intent.ACTION_BATTERY_LOW);
        context.registerReceiver(receiver, iFilter);
        setRegistered(true);
    }

    private void unregister() {
        context.unregisterReceiver(receiver);
        setRegistered(false);
    }

    public void addListener(BatteryListener l) {
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
            if (!isRegistered()) {
                register();
            }
        }
    }

    protected void setRegistered(boolean reg) {
        this.registered = reg;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public void removeListener(BatteryListener l) {
        synchronized (listeners) {
            listeners.remove(l);
            if (listeners.isEmpty() && isRegistered()) {
                unregister();
            }
        }
    }
}
