/*
 * Receives touch-state changes; the event object passed in is reused between calls.
 */
package com.evdavex.device;

public interface StateListener {
    void onStateChanged(StateEvent state);
}
