/*
 * Tests the crash handler that starting CacheService installs: an uncaught exception on any thread
 * clears the RUNNING flag, sets a plain RTC alarm for ScheduleAll, and calls `System.exit(2)`. A
 * SecurityManager records the exit status and refuses it, so the JVM running the tests survives.
 * The previous default handler and the manager are restored in `finally` so that later tests see
 * neither.
 */
package com.belrorix.shot.exception.handlers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.services.CacheService;
import com.belrorix.shot.services.ScheduleAll;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionHandlerTest {

	/** A crash after CacheService installed the handler; System.exit is refused by a SecurityManager (Java 17). */
	@SuppressWarnings("removal")
	@Test
	public void crashClearsRunningSetsScheduleAllAlarmAndExitsWith2() throws Exception {
		TestApp.reset();
		// Saved so the handler installed by the service can be undone whatever happens.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A one-element array, so the anonymous manager can write the status; -1 means exit was
		// never called.
		int[] exit = { -1 };
		try {
			// Creating and starting the service is what installs the handler.
			Robolectric.buildService(CacheService.class, new Intent()).create().startCommand(0, 1);
			// Set true beforehand so the check below proves the handler cleared it.
			Preferences.editPreferences(Preferences.RUNNING, true);
			System.setSecurityManager(new SecurityManager() {
				// Allows every other permission, including removing the manager in `finally`.
				public void checkPermission(Permission p) {
				}

				public void checkExit(int status) {
					exit[0] = status;
					// Throwing stops the exit after its status has been recorded.
					throw new SecurityException("exit refused");
				}
			});
			// The crash happens on a new thread so the default handler runs, not JUnit's handling
			// on the test thread.
			Thread t = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			t.start();
			// Waits until the handler has finished before anything is checked.
			t.join();
		} finally {
			// The manager is removed first, so restoring the handler is not subject to it.
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(2, exit[0]);
		assertFalse(Preferences.get().getBoolean(Preferences.RUNNING, true));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm a = shadowOf(am).getScheduledAlarms().get(0);
		// Plain `RTC`, not a wake-up alarm.
		assertEquals(AlarmManager.RTC, a.type);
		assertEquals(ScheduleAll.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
	}
}
