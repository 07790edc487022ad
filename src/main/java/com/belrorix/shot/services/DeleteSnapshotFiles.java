/*
 * Removes a snapshot's folder in the background by running rm -r on its absolute path, then prints
 * the outcome.
 */
package com.belrorix.shot.services;

import android.os.AsyncTask;

import com.belrorix.shot.entities.Snapshot;

import java.io.File;
import java.io.IOException;

public class DeleteSnapshotFiles extends AsyncTask<Void, Integer, Boolean> {

    Snapshot snapshot;

    public DeleteSnapshotFiles(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        System.out.println(snapshot.getId() + " files where "
                + (result == false ? "NOT" : "") + "deleted!");
    }

    @Override
    protected Boolean doInBackground(Void... v) {
        File file = snapshot.getFolder();
        // True means only that the command was started: exec does not wait for rm or read its exit
        // status. A missing folder or a failed launch gives false.
        if (file.exists()) {
            String deleteCmd = "rm -r " + file.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }
}
