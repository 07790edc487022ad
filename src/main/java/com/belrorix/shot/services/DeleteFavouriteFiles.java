/*
 * Background task whose only step returns null without doing any work.
 */
package com.belrorix.shot.services;

import android.os.AsyncTask;

public class DeleteFavouriteFiles extends AsyncTask<Void, Integer, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        return null;
    }
}
