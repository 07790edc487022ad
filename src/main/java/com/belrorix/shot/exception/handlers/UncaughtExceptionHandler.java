package com.belrorix.shot.exception.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.services.ScheduleAll;

/**
 * Class: UncaughtExceptionHandler
 * 
 * This class is responsible for handling uncaught exceptions
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Function: uncaughtException()
	 * 
	 * Catches any uncaught exceptions, marks the application as not running and
	 * schedules a restart before exiting
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Set the running status of the application to false as the schedule will be lost
		Preferences.editPreferences(Preferences.RUNNING, false);
		
		// Restart the whole thing
		PendingIntent intent = PendingIntent.getBroadcast(Application.inst().getContext(), 0, new Intent(Application.inst().getContext(), ScheduleAll.class), 0);
		// The restart alarm is built on the application context, so it is independent of whatever
		// activity or thread failed.
		AlarmManager mgr = (AlarmManager)Application.inst().getContext().getSystemService(Context.ALARM_SERVICE);
		// RTC rather than RTC_WAKEUP: the ScheduleAll broadcast fires about 2 seconds from now, or
		// at the next wake if the device is asleep.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis()+2000, intent);
		
		//Print stack trace
		ex.printStackTrace();

		// Exit only after the alarm is set; the process dies with a non-zero status and the alarm
		// starts things again.
		System.exit(2);
	}
}
