/*
 * Service that loads the favourite named in the start intent and runs a PreviewTask on it with the
 * crawl depth from the same intent.
 */
package com.belrorix.shot.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Favourite;
import com.belrorix.shot.exception.handlers.UncaughtExceptionHandler;

public class PreviewService extends Service {

    public static String ID = "fav.id";
    public static String DEPTH = "fav.depth";
    public static String CACHE_SERVICE_ACTION = "START_CACHE_SERVICE";
    Favourite job;
    PreviewTask service;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("snapshot", "PreviewService started");
        Application.inst().setContext(this);
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
        // A null intent (the system restarting the service) gives no favourite, and nothing starts.
        int id = intent == null ? 0 : intent.getIntExtra(ID, 0);
        if (id != 0) {
            // A missing depth extra gives 0, which PreviewTask crawls with a one-minute limit
            // instead of three minutes.
            int depth = intent.getIntExtra(DEPTH, 0);
            job = (Favourite) new Favourite().get(id);
            service = new PreviewTask();
            service.depth = depth;
            // The favourite is passed as the task's argument; depth must be set on the task before
            // execute, since onPreExecute reads it.
            service.execute(job);
        }
    }
}
