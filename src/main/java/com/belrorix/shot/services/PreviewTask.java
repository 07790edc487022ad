package com.belrorix.shot.services;

import android.os.AsyncTask;
import android.util.Log;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Favourite;
import com.belrorix.shot.entities.FavouriteUrl;
import com.belrorix.shot.lib.Runner;
import com.web.snap.lib.Mode;
import com.web.snap.lib.Options;
import com.web.snap.lib.Util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PreviewTask extends AsyncTask<Favourite, Integer, Integer> {

    Runner scraper;
    Favourite fav;
    Options ops;
    /**
     * Read in onPreExecute, so set it before execute. Depth 0 allows one minute; any other depth
     * allows three.
     */
    public int depth = 0;

    @Override
    protected void onPreExecute() {
        ops = new Options();
        ops.setBaseFileDir(Application.DEFAULT_FOLDER);
        ops.setMaxDepth(depth);
        ops.setMaxPages(Integer.MAX_VALUE);
        ops.setMaxSize(Integer.MAX_VALUE);
        // For example, depth 0 gives 60000 ms and depth 2 gives 180000 ms.
        ops.setMaxTime(depth == 0 ? 1000 * 60 : 1000 * 60 * 3);
        ops.setExternal(false);
        ops.setCss(true);
        ops.setImages(true);
        ops.setJs(true);
        ops.setMode(Mode.PREVIEW);
    }

    @Override
    protected void onPostExecute(Integer size) {
        try {
            fav.setImageFile(scraper.getImageFile());
            fav.save();
        } catch (Exception e) {
            Logger.getLogger(PreviewTask.class.getName()).log(Level.SEVERE, null, e);
        }
        // A Runner that a later task has already put in place of this one is left to it.
        if (Runner.get() == scraper) Runner.dealloc();
        Log.e("PREVIEW TASK", "Completed");
    }

    private void saveCachedUrls() {
        // Records every URL this crawl cached against the favourite.
        FavouriteUrl.addAll(fav.getId(), scraper.linkManager.cached.keySet());
    }

    @Override
    protected Integer doInBackground(Favourite... favs) {
        // Returns after the first favourite that runs. A favourite that throws is logged and the
        // next one is tried. Tasks run here one after another, so this task's own Runner replaces
        // the shared one only once the task before has crawled.
        Runner.dealloc();
        scraper = Runner.inst(ops);
        for (Favourite fav : favs) {
            try {
                this.fav = fav;
                if (canRun()) {
                    String u = Util.toUrl(fav.getBaseFile(),
                            Application.DEFAULT_FOLDER);
                    scraper.run(u);
                    saveCachedUrls();
                    return scraper.size;
                }
            } catch (Exception ex) {
                Logger.getLogger(CacheService.class.getName()).log(Level.SEVERE,
                        null, ex);
            }
        }
        return 0;
    }

    private boolean canRun() {
        return true;
    }
}
