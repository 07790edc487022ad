/*
 * Tests that `scheduleJob` computes the next moment its cron matches, stores it as the snapshot's
 * next run, and sets a wake-up alarm whose broadcast reaches CacheBroadcastReceiver with the
 * snapshot id. It also checks that a cron with an out-of-range weekday throws `ParseException` and
 * that `delete` cancels the alarm. The expected time is worked out independently with a Calendar
 * rather than with Quartz.
 */
package com.belrorix.shot.entities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.services.CacheBroadcastReceiver;
import com.belrorix.shot.services.CacheService;
import java.text.ParseException;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {

	@Test
	public void scheduleJobSetsAlarmAtNextCronMomentBadCronThrowsDeleteCancels() throws Exception {
		TestApp.reset();
		Context c = RuntimeEnvironment.getApplication();
		Application.inst().setContext(c);
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		Snapshot s = new Snapshot();
		s.setEnabled(true);
		// In Quartz day numbering Sunday is 1, so 2 and 4 are Monday and Wednesday.
		s.setCron("0 30 7 ? * 2,4 *"); // Monday and Wednesday, 07:30
		s.setId(s.save());

		// Starts at today 07:30:00.000 and adds days until the time is after now and falls on
		// Monday or Wednesday. For example, Tuesday 08:00 gives Wednesday 07:30, and Monday 07:00
		// gives that same Monday 07:30.
		Calendar now = Calendar.getInstance(), next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, 7);
		next.set(Calendar.MINUTE, 30);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		while (!next.after(now) || next.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
				&& next.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY)
			next.add(Calendar.DAY_OF_MONTH, 1);
		long expected = next.getTimeInMillis();

		assertEquals(expected, s.scheduleJob(c));
		// The next run is read back from storage, not from the object in memory.
		assertEquals(expected, ((Snapshot) new Snapshot().get(s.getId())).getNext());
		ScheduledAlarm a = shadowOf(am).getScheduledAlarms().get(0);
		// `RTC_WAKEUP`, so the alarm fires even while the device sleeps.
		assertEquals(AlarmManager.RTC_WAKEUP, a.type);
		assertEquals(expected, a.triggerAtTime);
		assertTrue(shadowOf(a.operation).isBroadcast());
		Intent i = shadowOf(a.operation).getSavedIntent();
		assertEquals(CacheBroadcastReceiver.class.getName(), i.getComponent().getClassName());
		assertEquals(s.getId(), i.getIntExtra(CacheService.ID, 0));

		// Quartz weekdays run 1 to 7, so 9 fails to parse.
		s.setCron("0 30 7 ? * 9 *");
		assertThrows(ParseException.class, () -> s.scheduleJob(c));

		// The snapshot is still saved, and deleting it leaves no scheduled alarm.
		assertTrue(s.delete());
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}
}
