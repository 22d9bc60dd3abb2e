package com.evdavex.device;

/**
 * 电池状态
 */
public class BatteryState {
    /** 电量 */
    public int level;
    /** 是否接通电源（充电中或已充满） */
    public boolean charging;
}
