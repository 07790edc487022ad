/*
 * Takes a wake lock and starts CacheService with the snapshot id from the broadcast, also saving
 * that id in preferences, where CacheService reads it back when it is restarted with a null
 * intent.
 */
package com.belrorix.shot.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrorix.shot.core.Preferences;
import com.util.wake.WakeLocker;

public class CacheBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker.acquire(context);
        Log.e("snapshot", "CacheBroadcastReceiver recieved");
        Intent i = new Intent(context, CacheService.class);
        i.putExtra(CacheService.ID, intent.getIntExtra(CacheService.ID, 0));
        Preferences.editPreferences(CacheService.ID, intent.getIntExtra(CacheService.ID, 0));
        context.startService(i);
    }
}
