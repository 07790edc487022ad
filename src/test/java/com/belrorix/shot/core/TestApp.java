package com.belrorix.shot.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrorix.shot.lib.Runner;

/**
 * Test support: Robolectric keeps one class loader for many tests, so the app's process-wide
 * singletons are cleared before each test, as a new process would have them.
 */
public class TestApp {

	public static void reset() {
		Application.app = null;
		Application.context = null;
		Runner.dealloc();
		InviteFriends.DAYS_UNTIL_PROMPT = 3;
		InviteFriends.LAUNCHES_UNTIL_PROMPT = 9;
	}

	/**
	 * Runs what the main thread has queued, as the device's main loop would.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
