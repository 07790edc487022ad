/*
 * Robolectric tests of the scheduled crawl. A saved Snapshot schedules an alarm. Firing the alarm
 * and idling the main looper lets its receiver start CacheService, which the test then builds and
 * runs itself before waiting for the result notification. setUp resets TestApp, points Application
 * at the shared context and starts a local TestSite; tearDown stops that site. The steps must run
 * in the order schedule, fire, idle, run service, because each one consumes what the step before
 * it posted.
 */
package com.belrorix.shot.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.entities.Snapshot;
import com.sun.net.httpserver.HttpServer;
import com.web.snap.lib.TestSite;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduledCrawlTest {
	Context c = RuntimeEnvironment.getApplication();
	AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
	NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
	HttpServer site;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		Application.inst().setContext(c);
		site = TestSite.start();
	}

	@After
	public void tearDown() {
		site.stop(0);
	}

	Snapshot snapshot(boolean enabled) {
		Snapshot s = new Snapshot();
		s.setEnabled(enabled);
		s.setNotify(true);
		s.setMaxDepth(3);
		s.setUrl(TestSite.url(site));
		s.setCron("* * * * * ? *");
		// save returns the stored id. Setting it back lets later reads by getId and the alarm's ID
		// extra refer to this saved row.
		s.setId(s.save());
		return s;
	}

	/** Runs the CacheService that the alarm's receiver started, putting the default handler back. */
	void startCacheService() {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// After the service is created and started, the default uncaught-exception handler is
		// replaced by the one saved here, so later tests keep the original.
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		Robolectric.buildService(CacheService.class, service).create().startCommand(0, 1);
		Thread.setDefaultUncaughtExceptionHandler(h);
	}

	/** Schedules s, fires its alarm, runs the CacheService it started; returns the notification text. */
	String runScheduled(Snapshot s, int plugged) throws Exception {
		Preferences.editPreferences(Preferences.WIFI, false);
		// The broadcast is sticky, so a later read of the battery state sees this plugged value. A
		// value of 0 means unplugged, which is how the charging test gets its failure text.
		c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		s.scheduleJob(c);
		shadowOf(am).fireAlarm(shadowOf(am).getScheduledAlarms().get(0));
		// Runs the alarm's broadcast receiver, which queues the CacheService start that
		// startCacheService then picks up.
		shadowOf(Looper.getMainLooper()).idle();
		startCacheService();
		// waitFor polls up to 300 rounds of 100 ms, about 30 s, and idles the main looper each
		// round so that work posted back from the crawl can run and notify. The slow TestSite
		// image alone adds at least 500 ms.
		assertTrue(TestSite.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(),
				() -> shadowOf(Looper.getMainLooper()).idle()));
		return String.valueOf(shadowOf(nm).getAllNotifications().get(0).extras.get(android.app.Notification.EXTRA_TEXT));
	}

	@Test
	public void alarmCrawlsSiteIntoSnapshotFolderAndReports() throws Exception {
		Snapshot s = snapshot(true);
		assertEquals("Completed Successfully", runScheduled(s, BatteryManager.BATTERY_PLUGGED_AC));
		File host = new File(s.getFolder(), "127.0.0.1");
		assertTrue(Arrays.stream(TestSite.FILES).allMatch(n -> new File(host, n).isFile()));
		Snapshot stored = (Snapshot) new Snapshot().get(s.getId());
		assertTrue(stored.getLastRun() > 0);
		assertEquals("Site", stored.getName());
		assertEquals(new File(host, "p.png").getPath(), stored.getImageFile());
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		// The wake lock taken for the alarm must be released and RUNNING cleared. RUNNING's
		// default of true makes an absent key fail the check.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(Preferences.get().getBoolean(Preferences.RUNNING, true));
	}

	@Test
	public void notChargingWhenChargingRequiredReportsFailure() throws Exception {
		Snapshot s = snapshot(true);
		// A plugged value of 0 fails the charge check, so the crawl never runs and lastRun stays
		// 0.
		assertEquals("Failed. Device not on charge", runScheduled(s, 0));
		assertEquals(0, ((Snapshot) new Snapshot().get(s.getId())).getLastRun());
	}

	@Test
	public void alarmForADeletedSnapshotReleasesTheWakeLock() throws Exception {
		Snapshot s = snapshot(true);
		s.scheduleJob(c);
		// The PendingIntent is kept before delete so that the alarm can still be sent for a
		// snapshot that no longer exists.
		PendingIntent alarm = shadowOf(am).getScheduledAlarms().get(0).operation;
		s.delete();
		alarm.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		startCacheService();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void watchdogKeepsRunningWhileCrawlCallsStillAlive() {
		CacheTask t = new CacheTask(new Snapshot());
		t.onPreExecute();
		Preferences.editPreferences(Preferences.RUNNING, true);
		t.ops.stillAlive();
		// Only the main looper's clock moves here. RUNNING staying true after 30 s of posted timed
		// work shows that the stillAlive call kept that work from ending the run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Preferences.get().getBoolean(Preferences.RUNNING, false));
	}

	@Test
	public void bootReschedulesEnabledSnapshotsOnly() {
		Snapshot on = snapshot(true);
		// A disabled snapshot is saved as well, so a single alarm after boot shows that disabled
		// ones are skipped.
		snapshot(false);
		c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		Intent i = shadowOf(shadowOf(am).getScheduledAlarms().get(0).operation).getSavedIntent();
		assertEquals(on.getId(), i.getIntExtra(CacheService.ID, 0));
	}
}
