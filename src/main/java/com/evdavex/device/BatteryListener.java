/*
 * Callback contract for battery updates, with low-battery broadcasts flagged separately from
 * ordinary ones.
 */
package com.evdavex.device;

public interface BatteryListener {
    void onBatteryChanged(boolean isLow, BatteryState state);
}
