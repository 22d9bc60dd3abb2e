/*
 * Single-method callback contract: implementers report through isReady whether they are ready.
 */
package com.evdavex.callback;

public interface Readiness {
    boolean isReady();
}
