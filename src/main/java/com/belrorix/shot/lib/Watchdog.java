/*
 * Callback interface whose one method, stillAlive, signals liveness.
 */
package com.belrorix.shot.lib;

public interface Watchdog {
    void stillAlive();
}
