/*
 * Holds process-wide app state in a lazily created singleton: a static Context, one shared
 * Database helper, storage folder paths under external storage and a payment configuration.
 * Callers must call setContext before getDatabase, the install flag, or the connectivity and
 * battery checks, since each reaches the Context directly or through Preferences. The database
 * helper is built on first request and reused afterwards. Both connectivity checks swallow any
 * exception and report false.
 */
package com.belrorix.shot.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;

import java.io.File;

public class Application {
	/**
	 * Static, so every caller of inst() shares one object for the life of the process.
	 */
	static Application app = null;
	/**
	 * Static as well, so setContext on the instance changes the Context seen by every method here
	 * and by Preferences.get().
	 */
	static Context context;
	public final static String TAG = "snapshot";
	public static final int HEIGHT_NORMAL = 427;
	public static final int WIDTH_NORMAL = 427;
	public static final String DEFAULT_FOLDER = Environment
			.getExternalStorageDirectory() + File.separator + ".cloudster";
	public static final String DEFAULT_FAV_FOLDER = Environment
			.getExternalStorageDirectory() + File.separator + ".cloudster"
			+ File.separator + "fav";
	public static final String DEFAULT_ICON_FOLDER = Environment
			.getExternalStorageDirectory() + File.separator + ".cloudster"
			+ File.separator + "sgimgs";

	int wWidth, wHeight;
	final String DB_NAME = "com.belrorix.shot.db";
	final int DB_VERSION = 1;
	Database db = null;
	static PayPalConfiguration config = new PayPalConfiguration()
			.environment("mock").clientId("<YOUR_CLIENT_ID>");

	private Application() {
	}

	/**
	 * Creates the instance on the first call only; later calls return the same object.
	 */
	public static Application inst() {
		if (app == null) {
			Log.i(TAG, "INSTANCE is null: this should only happen once!");
			app = new Application();
		}
		return app;
	}

	public void setContext(Context _context) {
		context = _context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The first call builds the helper from the current Context, so setContext must already have
	 * run; later calls ignore Context changes.
	 */
	public Database getDatabase() {
		if (this.db == null) {
			db = new Database(this.getContext(), DB_NAME,
					null, DB_VERSION);
		}
		return db;
	}

	public int getWindowWidth() {
		return wWidth;
	}

	public int getWindowHeight() {
		return wHeight;
	}

	public boolean isInstalled() {
		return Preferences.get().getBoolean("installed", false);
	}

	public void setInstalled() {
		Preferences.editPreferences("installed", true);
	}

	/**
	 * True as soon as any network reports connected; any exception, including a missing service,
	 * gives false.
	 */
	public boolean hasInternet() {
		try {
			ConnectivityManager connManager = (ConnectivityManager) this
					.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] activeNetwork = connManager.getAllNetworkInfo();
			for (int i = 0; i < activeNetwork.length; i++) {
				if (activeNetwork[i].isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasWifi() {
		boolean hasWiFi = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) this.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			hasWiFi = mWifi.isConnected();
		} catch (Exception e) {
		}
		return hasWiFi;
	}

	/**
	 * A null receiver returns the last sticky battery intent without registering anything; a
	 * missing extra reads as -1, and any source other than AC or USB counts as not charging.
	 */
	public boolean isCharging() {
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		return (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB);
	}
	
	public PayPalConfiguration getPayPalConfiguration() {
		return config;
	}


}
