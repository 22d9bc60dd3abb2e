/*
 * Callback invoked once per detected shake, right after vibration is requested.
 */
package com.evdavex.device;

public interface ShakeListener {
    void onShake();
}
