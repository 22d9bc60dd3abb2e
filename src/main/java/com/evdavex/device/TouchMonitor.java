/*
 * Relays view touch-state changes from ViewStateWatcher to registered StateListeners. One watcher
 * callback is registered when the first listener arrives and unregistered when the list becomes
 * empty. Each watcher notification updates a single shared StateEvent and dispatches it to a
 * snapshot of the listeners while holding the listener list's lock.
 */
package com.evdavex.device;

import android.content.Context;
import android.view.View;

import com.evdavex.core.system.ViewStateWatcher;

import java.util.ArrayList;
import java.util.List;

public class TouchMonitor {
    private static TouchMonitor instance;
    /**
     * The context from the first getInstance call, passed to ViewStateWatcher on both register and
     * unregister.
     */
    private Context context;
    private TouchListener listener;
    private boolean registered;
    private List<StateListener> listeners = new ArrayList<>();

    private class TouchListener implements ViewStateWatcher.Callback {
        /**
         * One event instance is overwritten on every change, so a listener must copy any field it
         * needs to keep.
         */
        private StateEvent event = new StateEvent();

        TouchListener() {
        }

        @Override
        public void onViewStateChanged(View v, int state) {
            // States above 1 count as active: state 2 is active, while 0 and 1 are not.
            boolean active = state > 1;
            this.event.state = state;
            this.event.active = active;
            TouchMonitor.this.dispatch(this.event);
        }
    }

    private TouchMonitor(Context context) {
        this.context = context;
    }

    public static TouchMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TouchMonitor(context);
        }
        return instance;
    }

    private void dispatch(StateEvent event) {
        synchronized (this.listeners) {
            // Iterating a copy lets listeners add or remove themselves during dispatch.
            for (StateListener l : new ArrayList<>(this.listeners)) {
                l.onStateChanged(event);
            }
        }
    }

    private void register() {
        if (this.listener == null) {
            // The callback is created once and reused, so unregister passes the same instance that
            // was registered.
            this.listener = new TouchListener();
        }
        ViewStateWatcher.register(this.context, this.listener);
        setRegistered(true);
    }

    private void unregister() {
        ViewStateWatcher.unregister(this.context, this.listener);
        setRegistered(false);
    }

    public void addListener(StateListener l) {
        if (l == null) {
            return;
        }
        synchronized (this.listeners) {
            if (!this.listeners.contains(l)) {
                this.listeners.add(l);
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

    public void removeListener(StateListener l) {
        synchronized (this.listeners) {
            this.listeners.remove(l);
            if (this.listeners.isEmpty()) {
                unregister();
            }
        }
    }
}
