package com.belrorix.shot.services;

import android.os.AsyncTask;
import android.util.Log;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Favourite;
import com.belrorix.shot.lib.Runner;
import com.web.snap.lib.Mode;
import com.web.snap.lib.Options;
import com.web.snap.lib.Util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Crawls a favourite's saved copy in LOCAL mode, then stores the resulting preview image on the
 * favourite.
 */
public class LocalTask extends AsyncTask<Void, Integer, Integer> {

    Runner scraper;
    Favourite fav;
    Options ops;

    public LocalTask(Favourite fav) {
        this.fav = fav;
    }

    @Override
    protected void onPreExecute() {
        ops = new Options();
        ops.setBaseFileDir(Application.DEFAULT_FAV_FOLDER
                + File.separator + fav.getId());
        ops.setMaxDepth(3);
        ops.setMaxPages(Integer.MAX_VALUE);
        ops.setMaxSize(Integer.MAX_VALUE);
        // Ten seconds, much shorter than the snapshot and preview limits.
        ops.setMaxTime(1000 * 10);
        ops.setExternal(false);
        ops.setCss(true);
        ops.setImages(true);
        ops.setJs(true);
        ops.setMode(Mode.LOCAL);
    }

    @Override
    protected void onPostExecute(Integer size) {
        try {
            fav.setImageFile(scraper.getImageFile());
            fav.save();
        } catch (Exception e) {
            Logger.getLogger(LocalTask.class.getName()).log(Level.SEVERE, null, e);
        }
        // Runs even when saving the image failed, so this task's Runner is always released; one
        // that a later task has already put in its place is left to that task.
        if (Runner.get() == scraper) Runner.dealloc();
        Log.e("LOCAL TASK", "Completed");
    }

    @Override
    protected Integer doInBackground(Void... favs) {
        try {
            // Tasks run here one after another: the shared Runner is replaced by this task's own
            // only once the task before has crawled, and onPostExecute reads the image from it.
            Runner.dealloc();
            scraper = Runner.inst(ops);
            String u = Util.toUrl(fav.getBaseFile(),
                    Application.DEFAULT_FAV_FOLDER);
            scraper.run(u);
            return scraper.size;
        } catch (Exception ex) {
            Logger.getLogger(CacheService.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
        // 0 on failure, the same value as an empty crawl.
        return 0;
    }
}
