/*
 * Service that, for each start naming a favourite id, loads that favourite and runs a LocalTask on
 * it, after setting the application context and the default uncaught-exception handler.
 */
package com.belrorix.shot.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Favourite;
import com.belrorix.shot.exception.handlers.UncaughtExceptionHandler;

public class LocalService extends Service {

    /**
     * Same key as PreviewService.ID, so one extra addresses either service.
     */
    public static String ID = "fav.id";
    public static String CACHE_SERVICE_ACTION = "START_CACHE_SERVICE";
    Favourite job;
    LocalTask service;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("snapshot", "PreviewService started");
        Application.inst().setContext(this);
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
        // A null intent (the system restarting the service) gives no favourite either.
        int id = intent == null ? 0 : intent.getIntExtra(ID, 0);
        // Each start with an id runs a new task; the field keeps only the latest one.
        if (id != 0) {
            job = (Favourite) new Favourite().get(id);
            service = new LocalTask(job);
            service.execute();
        }
    }
}
