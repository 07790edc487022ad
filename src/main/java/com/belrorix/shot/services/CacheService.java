package com.belrorix.shot.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.exception.handlers.UncaughtExceptionHandler;
import com.util.wake.WakeLocker;

public class CacheService extends Service {

    public static String ID = "snapshot.id";
    public static String CACHE_SERVICE_ACTION = "START_CACHE_SERVICE";
    Snapshot job;
    CacheTask service;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("snapshot", "CacheService started");
        Application.inst().setContext(this);
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
        // A null intent means the system restarted the service; fall back to the id saved by
        // CacheBroadcastReceiver.
        if (intent == null) {
            intent = new Intent();
            intent.putExtra(ID, Preferences.get().getInt(ID, 0));
        }
        int id = intent.getIntExtra(ID, 0);
        // Id 0 means none was given. Each early return, and a failure below, releases the wake lock
        // taken by the receiver.
        if (id == 0) {
            Log.e("snapshot", "Could not start job - No Id");
            WakeLocker.release();
            return;
        }

        try {
            job = (Snapshot) new Snapshot().get(id);
            // With the 10 minute window, a job 9 minutes late still runs; one due in 11 minutes is
            // skipped.
            if (Math.abs(System.currentTimeMillis() - job.getNext()) > 1000 * 60 * 10) {//Periodic service call. SHOULD be the same but may not. Ensures we only run this service within 10 minutes of when it should run
                Log.e("snapshot", "Could not start job - Not within 10 minutes of scheduled time");
                WakeLocker.release();
                return;
            }

            if (job.isEnabled()) {
                // Once the task runs, its onPostExecute releases the wake lock.
                service = new CacheTask(job);
                service.execute();
            } else {
                Log.e("snapshot", "Could not start job - Job is not enabled");
                WakeLocker.release();
            }
        } catch (Exception e) {
            Log.e("snapshot", "Could not start job - " + e.toString());
            // Any failure while loading or checking the job unschedules it and releases the lock.
            Snapshot.stopScheduledJob(id);
            WakeLocker.release();
        }
    }
}
