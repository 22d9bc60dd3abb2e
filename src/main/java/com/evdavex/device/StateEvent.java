/*
 * Mutable touch-state record; TouchMonitor overwrites a single instance for every dispatch.
 */
package com.evdavex.device;

public class StateEvent {
    public int state;
    public boolean active;
}
