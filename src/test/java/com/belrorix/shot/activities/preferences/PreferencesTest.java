/*
 * Drives the snapshot create and edit preference screens and the general settings screen through
 * their list rows and dialogs. It checks the schedule stored as a cron string, the alarm set for
 * it, and the save-on-back dialog. `tap` clicks a row by position (ENABLED, TIME, DAYS) and
 * returns the newest dialog, `press` clicks one of its buttons, and `leave` presses back and then
 * answers the save dialog. Expected alarm times come from Quartz's `CronExpression`, so they must
 * equal what the app schedules. Every test starts from reset singletons with the context set.
 */
package com.belrorix.shot.activities.preferences;

import static org.junit.Assert.*;
import static com.belrorix.shot.core.TestApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.belrorix.shot.activities.Home;
import com.belrorix.shot.activities.Suggestions;
import com.belrorix.shot.activities.Tutorial;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.free.R;
import com.belrorix.shot.prefs.MultiSelectListPreference;
import com.belrorix.shot.services.CacheService;
import com.belrorix.shot.util.CommonDateFormat;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.CronExpression;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	// Positions of the preferences in snapshot_create_prefs.
	static final int ENABLED = 0, TIME = 1, DAYS = 2;
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's alarm manager, read through its shadow to see what the app scheduled.
	 */
	AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp() {
		TestApp.reset();
		Application.inst().setContext(app);
	}

	/** A tap on the preference's row in the screen's list; returns the dialog it opened. */
	static Dialog tap(PreferenceActivity a, int position) {
		ListView l = a.getListView();
		// Only rows already laid out as children can be clicked, so positions must be within the
		// visible rows.
		l.performItemClick(l.getChildAt(position), position, position);
		idle();
		// Rows such as the checkbox open no dialog; callers then ignore what is returned.
		return ShadowDialog.getLatestDialog();
	}

	static void press(Dialog d, int button) {
		View b = ((AlertDialog) d).getButton(button);
		// Fails early when the dialog lacks that button, rather than clicking a hidden view.
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		idle();
	}

	/** Back, then the given button of the save dialog. */
	static void leave(Activity a, int button) {
		// Back does not leave straight away; it opens the save dialog that the chosen button
		// answers.
		a.onBackPressed();
		idle();
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	static TimePicker picker(View v) {
		// Depth-first search of the dialog's views; returns the first TimePicker found, or null.
		if (v instanceof TimePicker) return (TimePicker) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TimePicker t = picker(((ViewGroup) v).getChildAt(i));
			if (t != null) return t;
		}
		return null;
	}

	static long next(String cron) throws Exception {
		// The first time after now that the cron matches, by the same Quartz rules the app uses.
		return new CronExpression(cron).getNextValidTimeAfter(new Date()).getTime();
	}

	/**
	 * Opens CreatePreferences the way a user would, from the first suggestion (BBC News).
	 */
	CreatePreferences fromSuggestion() {
		Suggestions s = Robolectric.buildActivity(Suggestions.class).setup().get();
		idle();
		((ListView) s.findViewById(R.id.listView)).getChildAt(0).performClick();
		return Robolectric.buildActivity(CreatePreferences.class, shadowOf(s).getNextStartedActivity()).setup().get();
	}

	@Test
	public void createSavesScheduleAndAlarm() throws Exception {
		CreatePreferences c = fromSuggestion();
		Dialog d = tap(c, TIME);
		TimePicker p = picker(d.getWindow().getDecorView());
		// Sets 21:05, which the cron below stores as minute 5, hour 21.
		p.setCurrentHour(21);
		p.setCurrentMinute(5);
		press(d, AlertDialog.BUTTON_POSITIVE);
		d = tap(c, DAYS);
		ListView days = ((AlertDialog) d).getListView();
		// All seven start checked; leave Monday (2) and Wednesday (4).
		for (int i : new int[] { 0, 2, 4, 5, 6 })
			days.performItemClick(days.getChildAt(i), i, i);
		// The day values are "1" to "7" by position, so the two rows left checked, positions 1 and
		// 3, save as days 2 and 4.
		press(d, AlertDialog.BUTTON_POSITIVE);

		leave(c, AlertDialog.BUTTON_POSITIVE);
		Snapshot s = (Snapshot) Snapshot.getAll().get(0);
		assertEquals("BBC News", s.getName());
		assertEquals("0 5 21 ? * 2,4 *", s.getCron());
		// The alarm and the toast must both use this same moment.
		long at = next(s.getCron());
		assertEquals(at, shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals("Job will be ready " + new CommonDateFormat().format(new Date(at)), ShadowToast.getTextOfLatestToast());
		// The copy goes to a folder named by the new id; the row keeps the suggestion's icon.
		assertTrue(s.getBaseFile().startsWith(s.getFolder() + File.separator));
		// The icon path comes from the `IMAGE_URL` extra of the create intent.
		assertEquals(c.getIntent().getStringExtra(CreatePreferences.IMAGE_URL), s.getImageFile());
		assertTrue(c.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void createNoLeavesCancelStays() {
		CreatePreferences c = fromSuggestion();
		// Cancel in the time and days dialogs keeps what was there.
		Dialog d = tap(c, TIME);
		picker(d.getWindow().getDecorView()).setCurrentHour(9);
		press(d, AlertDialog.BUTTON_NEGATIVE);
		// Cancel keeps the default 00:00 summary even though the picker was moved to 9.
		assertEquals("00:00", c.findPreference("com.snaps.shot.specific").getSummary());
		d = tap(c, DAYS);
		ListView l = ((AlertDialog) d).getListView();
		l.performItemClick(l.getChildAt(0), 0, 0);
		press(d, AlertDialog.BUTTON_NEGATIVE);
		// The stored value joins the checked days with "|" and still holds all seven days after
		// Cancel.
		assertEquals("1|2|3|4|5|6|7", ((MultiSelectListPreference) c.findPreference("com.snaps.shot.days")).getValue());

		// Neutral keeps the screen open; negative then leaves without saving, so nothing is stored
		// and no alarm is set.
		leave(c, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(c.isFinishing());
		leave(c, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(c.isFinishing());
		assertTrue(Snapshot.getAll().isEmpty());
		assertNull(shadowOf(am).peekNextScheduledAlarm());
	}

	@Test
	public void createDisabledSavesWithoutAlarm() {
		CreatePreferences c = fromSuggestion();
		// The tap unticks the enabled checkbox; saving then stores the snapshot disabled with no
		// alarm and no toast.
		tap(c, ENABLED);
		leave(c, AlertDialog.BUTTON_POSITIVE);
		assertFalse(((Snapshot) Snapshot.getAll().get(0)).isEnabled());
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
	}

	@Test
	public void editShowsScheduleSavesAndDisables() throws Exception {
		Snapshot s = new Snapshot();
		s.setName("Local");
		s.setUrl("http://127.0.0.1/");
		s.setEnabled(true);
		s.setCron("0 30 7 ? * 1,3 *");
		s.setId(s.save());
		Home h = Robolectric.buildActivity(Home.class).setup().get();
		idle();
		// Finds the list the same way as Home's list helper: container 1's fragment, child 0.
		ListView list = (ListView) ((ViewGroup) h.getFragmentManager().findFragmentById(1).getView()).getChildAt(0);
		list.getChildAt(0).findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(h).getNextStartedActivity();
		// The edit intent carries the snapshot id under `CacheService.ID`; the default 0 would
		// mean it was missing.
		assertEquals(s.getId(), edit.getIntExtra(CacheService.ID, 0));

		EditPreferences e = Robolectric.buildActivity(EditPreferences.class, edit).setup().get();
		// The screen reads its time and days back out of the stored cron.
		assertEquals("07:30", e.findPreference("com.snaps.shot.specific").getSummary().toString());
		MultiSelectListPreference days = (MultiSelectListPreference) e.findPreference("com.snaps.shot.days");
		assertEquals(Arrays.asList("1", "3"), Arrays.asList(days.getCheckedValues()));
		Dialog d = tap(e, TIME);
		assertEquals(30, (int) picker(d.getWindow().getDecorView()).getCurrentMinute());
		// Only the hour changes, so the saved cron keeps minute 30 and days 1,3.
		picker(d.getWindow().getDecorView()).setCurrentHour(8);
		press(d, AlertDialog.BUTTON_POSITIVE);
		leave(e, AlertDialog.BUTTON_POSITIVE);
		assertEquals("0 30 8 ? * 1,3 *", ((Snapshot) s.get(s.getId())).getCron());
		assertEquals(next("0 30 8 ? * 1,3 *"), shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());

		// Unticking both days saves the job with no day to run on: no alarm is left.
		e = Robolectric.buildActivity(EditPreferences.class, edit).setup().get();
		d = tap(e, DAYS);
		ListView l = ((AlertDialog) d).getListView();
		// Positions 0 and 2 hold days 1 and 3, so both ticked days are cleared.
		for (int i : new int[] { 0, 2 })
			l.performItemClick(l.getChildAt(i), i, i);
		press(d, AlertDialog.BUTTON_POSITIVE);
		leave(e, AlertDialog.BUTTON_POSITIVE);
		assertTrue(e.isFinishing());
		// With no day left, the day-of-week field becomes `?` and no alarm is set.
		assertEquals("0 30 8 ? * ? *", ((Snapshot) s.get(s.getId())).getCron());
		assertNull(shadowOf(am).peekNextScheduledAlarm());

		e = Robolectric.buildActivity(EditPreferences.class, edit).setup().get();
		// A third edit turns the snapshot off, which also leaves no alarm.
		tap(e, ENABLED);
		leave(e, AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		assertFalse(((Snapshot) s.get(s.getId())).isEnabled());
	}

	@Test
	public void settingsStoredWhereCrawlAndNotificationReadThem() {
		GeneralPreferences g = Robolectric.buildActivity(GeneralPreferences.class).setup().get();
		// Keys and their defaults follow the first four rows. Each tap flips the stored boolean,
		// so wifi, for example, goes from true to false. Passing the default to `getBoolean` makes
		// an unwritten key fail the check.
		String[] keys = { "wifi", "charging", Preferences.VIBRATE, Preferences.SOUND };
		boolean[] was = { true, true, false, true };
		for (int i = 0; i < keys.length; i++) {
			tap(g, i);
			assertEquals(keys[i], !was[i], Preferences.get().getBoolean(keys[i], was[i]));
		}
		// Row 4 opens the feedback web page, and row 5 restarts the tutorial.
		tap(g, 4);
		assertEquals("https://www.surveymonkey.com/s/2F92VMV", shadowOf(g).getNextStartedActivity().getDataString());
		tap(g, 5);
		assertEquals(Tutorial.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}
}
