/*
 * Provides access to the default SharedPreferences, found through the Application singleton's
 * Context, and holds key names used by other classes. Each editPreferences overload opens a new
 * editor, writes one typed value, commits synchronously and returns true, or returns false if any
 * step throws. Application.setContext must have run first, since get() reads the Context from the
 * singleton.
 */
package com.belrorix.shot.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class Preferences {
	public static final String INSTALLED = "isInstalled";
	public static final String CHARGING = "charging";
	public static final String WIFI = "wifi";
	public static final String ENDING_SOON = "ending very very soon";
	public static final String ENABLED = "intro_time";
	public static String VIBRATE = "vibrate";
	public static String SOUND = "sound";
    public static String RUNNING = "running";
    public static String INVITED_FRIENDS = "invited";
	public static String MAX_JOBS = "maxJobs";
	
	public static SharedPreferences get() {
		return PreferenceManager.getDefaultSharedPreferences(Application
				.inst().getContext());
	}
	
	public static boolean editPreferences(String name, String value) {
		boolean success = false;
		
		try {
			SharedPreferences.Editor e = getEditor();
			e.putString(name, value);
			e.commit();
			success = true;
		} catch (Exception e) {
		}
		
		return success;
	}

	public static boolean editPreferences(String name, Boolean value) {
		boolean success = false;
		
		try {
			SharedPreferences.Editor e = getEditor();
			e.putBoolean(name, value);
			e.commit();
			success = true;
		} catch (Exception e) {
		}
		
		return success;
	}
	
	/**
	 * Raw Set passed to putStringSet, so its elements must be Strings.
	 */
	public static boolean editPreferences(String name, Set value) {
		boolean success = false;
		
		try {
			SharedPreferences.Editor e = getEditor();
			e.putStringSet(name, value);
			e.commit();
			success = true;
		} catch (Exception e) {
		}
		
		return success;
	}
	
	/**
	 * A null Integer throws when unboxed for putInt; the catch turns that into a false return with
	 * nothing stored. The Boolean and Long overloads behave the same way.
	 */
	public static boolean editPreferences(String name, Integer value) {
		boolean success = false;
		
		try {
			SharedPreferences.Editor e = getEditor();
			e.putInt(name, value);
			e.commit();
			success = true;
		} catch (Exception e) {
		}
		
		return success;
	}
	
	public static boolean editPreferences(String name, Long value) {
		boolean success = false;
		
		try {
			SharedPreferences.Editor e = getEditor();
			e.putLong(name, value);
			e.commit();
			success = true;
		} catch (Exception e) {
		}
		
		return success;
	}
	
	/**
	 * Returns a fresh editor on each call, so changes made on it are saved only after its own
	 * commit or apply.
	 */
	public static SharedPreferences.Editor getEditor() {
		return get().edit();
	}
}
