/*
 * Callback a RunnerThread calls on each listener when its run ends.
 */
package com.belrorix.shot.lib;

interface RunnerCompleteListener {

    public void runnerComplete();
            
}
