/*
 * Handles a broadcast by logging, storing the receiver's context on the application, and asking
 * Snapshot to schedule all snapshots.
 */
package com.belrorix.shot.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Snapshot;

public class ScheduleAll extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("system,out", "Scheduling all snapshots");
        Application.inst().setContext(context);
        Snapshot.scheduleAll(context);
    }
}
