/*
 * Handles a broadcast by storing the receiver's context on the application and then asking
 * Snapshot to schedule all snapshots.
 */
package com.belrorix.shot.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Snapshot;

public class BootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Application.inst().setContext(context);
        Snapshot.scheduleAll(context);
    }
}
