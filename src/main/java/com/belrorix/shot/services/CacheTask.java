/*
 * Runs one snapshot crawl on a background thread and reports the outcome. onPreExecute builds the
 * crawl options and posts a liveness check. doInBackground waits until the RUNNING preference is
 * clear, checks run conditions, crawls with the shared Runner and deletes files the crawl did not
 * rewrite. onPostExecute saves the snapshot, notifies, reschedules all snapshots and releases the
 * wake lock. The RUNNING flag is the only lock between tasks and is cleared on each exit path.
 */
package com.belrorix.shot.services;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.entities.Url;
import com.belrorix.shot.lib.Runner;
import com.belrorix.shot.lib.Watchdog;
import com.belrorix.shot.notifications.Notification;
import com.belrorix.shot.services.reports.FailureReport;
import com.belrorix.shot.services.reports.NoChargeReport;
import com.belrorix.shot.services.reports.NoInternetReport;
import com.belrorix.shot.services.reports.NoWifiReport;
import com.belrorix.shot.services.reports.NotEnabledReport;
import com.belrorix.shot.services.reports.Report;
import com.belrorix.shot.services.reports.SuccessReport;
import com.util.wake.WakeLocker;
import com.web.snap.lib.Mode;
import com.web.snap.lib.Options;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as its own Watchdog, receiving stillAlive calls from the crawl, and as the Runnable the
 * handler runs for the liveness check.
 */
public class CacheTask extends AsyncTask<Void, Integer, Report> implements Watchdog, Runnable {

    /**
     * Milliseconds, so 30 seconds: both the delay before the liveness check and the longest
     * silence it tolerates.
     */
    final long ALIVE_OFFSET = 30000;
    Options ops;
    Runner scraper;
    Snapshot job;
    Set<String> cached;
    /**
     * Created with the task, so the liveness check runs on the looper of the thread that
     * constructed it.
     */
    Handler handler = new Handler();
    /**
     * Stays zero until the crawl first calls in, so a check with no call-in yet always finds the
     * gap over 30 seconds.
     */
    long lastCallIn = 0;

    public CacheTask(Snapshot job) {
        this.job = job;
    }

    @Override
    protected void onPreExecute() {
        ops = new Options();
        ops.setBaseFileDir(Application.DEFAULT_FOLDER + File.separator + job.getId());
        ops.setMaxDepth(3);
        ops.setMaxPages(Integer.MAX_VALUE);
        ops.setMaxSize(Integer.MAX_VALUE);
        ops.setMaxTime(60 * 1000 * Snapshot.DEFAULT_LENGTH);
        ops.setExternal(false);
        ops.setCss(true);
        ops.setImages(true);
        ops.setJs(true);
        ops.setMode(Mode.RUNNER);
        ops.setWatchdog(this);
        // Posted once and never reposted, so the liveness check runs a single time, 30 seconds
        // after onPreExecute.
        handler.postDelayed(this, ALIVE_OFFSET);
    }

    @Override
    protected void onPostExecute(Report report) {
        // Saves after each change, so a failure while setting the image or name still keeps the
        // run time and updated flag.
        try {
            if (report instanceof SuccessReport) {
                job.setLastRun(System.currentTimeMillis());
                job.setUpdated(true);
                job.save();

                if (scraper.getImageFile() != null && scraper.getImageFile().length() > 0) {
                    job.setImageFile(scraper.getImageFile());
                }
                job.save();

                if ((job.getName() == null || job.getName().length() == 0)
                        && scraper.getTitle() != null
                        && scraper.getTitle().length() > 0) {
                    job.setName(scraper.getTitle());
                }
                job.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Notifies for every outcome, including skipped and failed runs, whenever the snapshot
        // asks for notifications.
        if (job.isNotify()) {
            Notification.issue(report);
        }
        // A task that started after this one's crawl keeps its own Runner.
        if (Runner.get() == scraper) Runner.dealloc();
        // Rescheduling comes before releasing the wake lock taken by CacheBroadcastReceiver;
        // RUNNING is cleared again in case the crawl path left it set.
        Snapshot.scheduleAll(Application.inst().getContext());//Re-schedule all
        WakeLocker.release();
        Preferences.editPreferences(Preferences.RUNNING, false);
        Log.e("CACHE TASK", "Completed");
    }

    @Override
    protected Report doInBackground(Void... jobs) {
        waitToStart();

        Runner.dealloc();
        ops.setBias(getBiasUrls(job.getId()));
        scraper = Runner.inst(ops);
        Report report;

        // Set before the run checks; the branches below and onPostExecute clear it.
        Preferences.editPreferences(Preferences.RUNNING, true);
        try {

            report = canRun(job);
            if (report == null) {
                // The snapshot's own depth replaces the default of 3 set in onPreExecute.
                Runner.get().options.setMaxDepth(job.getMaxDepth());
                long jobStartTime = System.currentTimeMillis();
                Runner.get().run(job.getUrl());
                // Fewer than two stored items counts as no connection; for example, only the page
                // itself, size 1, gives a NoInternetReport.
                if (Runner.get().size < 2) {//Stored document and possible favicon
                    report = new NoInternetReport(job);
                } else {
                    //SUCCESS
                    this.cached = Runner.get().linkManager.cached.keySet();
                    // Files modified before the crawl started were not rewritten by it; they are
                    // deleted on a separate thread so the report does not wait.
                    deleteStaleFiles(jobStartTime);
                    Preferences.editPreferences(Preferences.RUNNING, false);
                    report = new SuccessReport(job, Runner.get().size);
                }

            } else {
                Preferences.editPreferences(Preferences.RUNNING, false);
            }
        } catch (Exception ex) {
            Logger.getLogger(CacheService.class.getName()).log(Level.SEVERE, null, ex);
            Preferences.editPreferences(Preferences.RUNNING, false);
            report = new FailureReport(job, ex.toString());
        }
        return report;
    }

    private List<String> getBiasUrls(int id) {
        List<String> out = new ArrayList<String>();
        for (Object e : Url.getJobUrls(id)) {
            Url u = (Url) e;
            out.add(u.getUrl());
        }
        return out;
    }

    /**
     * Polls every 60 seconds; an interrupt only cuts one sleep short, and the loop ends only once
     * RUNNING is false.
     */
    private void waitToStart() {
        while (Preferences.get().getBoolean(Preferences.RUNNING, false)) {
            try {
                System.out.println("Job currently running, delaying service.");
                Thread.sleep(60000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {
        Preferences.editPreferences(Preferences.RUNNING, false);
        super.onCancelled();
    }

    /**
     * Checks in a fixed order and returns the first failure, or null when the crawl may run; Wi-Fi
     * and charging are required unless turned off, as both preferences default to true.
     */
    private Report canRun(Snapshot s) {
        FailureReport report = null;
        if (!s.isEnabled()) {
            Log.e("snapshot", "Cannot Run - snapshot not enabled");
            return new NotEnabledReport(job);
        } else if (Preferences.get().getBoolean(Preferences.WIFI, true) && !Application.inst().hasWifi()) {
            Log.e("snapshot", "Cannot Run - no wifi");
            report = new NoWifiReport(job);
        } else if (Preferences.get().getBoolean(Preferences.CHARGING, true) && !Application.inst().isCharging()) {
            Log.e("snapshot", "Cannot Run - snapshot no charge");
            report = new NoChargeReport(job);
        } else if (!Application.inst().hasInternet()) {
            Log.e("snapshot", "Cannot Run - no internet");
            report = new NoInternetReport(job);
        }
        return report;
    }

    /**
     * listFiles is not recursive, so only the folder's direct entries are compared against the
     * start time.
     */
    private void deleteStaleFiles(final long jobStartTime) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                File folder = job.getFolder();
                FileFilter filter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.lastModified() < jobStartTime;
                    }
                };
                File[] toDelete = folder.listFiles(filter);
                System.out.println("" + toDelete.length + " files to delete");
                for (File file : toDelete) {
                    try {
                        boolean deleted = file.delete();
                        System.out.println(file.getName() + " deleted - " + deleted);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("Could not delete file: " + file.getName());
                    }
                }
                long time = System.currentTimeMillis() - start;
                System.out.println("Took " + (time / 1000) + " seconds to delete difference");
            }
        };
        thread.start();
    }

    /**
     * The job is alive and active, update the time live.
     *
     */
    @Override
    public void stillAlive() {
        lastCallIn = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Example: if the crawl last called in 25,000 ms before this check, nothing happens; if it
        // never called in, RUNNING is cleared and a task waiting in waitToStart proceeds at its
        // next poll.
        if (System.currentTimeMillis() - lastCallIn > ALIVE_OFFSET) {
            System.out.println("Not Alive therefore opening door");
            Preferences.editPreferences(Preferences.RUNNING, false);
        }
    }
}
