/*
 * Drives the app's screens from the outside: Tutorial's steps, Home's snapshot list and its empty
 * state, deleting a row, the ordered Suggestions list, and the Share entry point. Snapshots are
 * saved through the entity, and screens are built with Robolectric. Each check reads the views or
 * the next intent the screen started. `next` pops Robolectric's queue of started intents, so a
 * null from it proves that nothing was started. `homeList` idles the main looper before reading
 * the fragment in container 1, because the list fills from queued work.
 */
package com.belrorix.shot.activities;

import static org.junit.Assert.*;
import static com.belrorix.shot.core.TestApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorix.shot.activities.preferences.CreatePreferences;
import com.belrorix.shot.activities.preferences.GeneralPreferences;
import com.belrorix.shot.browser.CreateBrowser;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.entities.Suggestion;
import com.belrorix.shot.free.R;
import com.belrorix.shot.util.CommonDateFormat;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Built per test instance from the Robolectric application, which `setUp` also hands to the
	 * app.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestApp.reset();
		// Main sets it before Home or Suggestions are reached.
		Application.inst().setContext(app);
	}

	/**
	 * Each call removes the intent it returns, so successive calls walk the started activities in
	 * order and give null when none are left.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The id returned by `save` is written back, so later calls such as `scheduleJob` or
	 * `stopScheduledJob` address the stored row.
	 */
	static Snapshot stored() {
		Snapshot s = new Snapshot();
		s.setName("Local");
		s.setUrl("http://127.0.0.1/");
		s.setBaseFile("/sd/.cloudster/1/index.html");
		// A real image in the source tree, so the row's icon loads it instead of falling back to
		// the logo, as checked in the list test.
		s.setImageFile("src/main/res/drawable/step_1.png");
		s.setEnabled(true);
		// Quartz-style fields: second 0, minute 30, hour 7, day-of-month `?`, any month, weekdays
		// 1 and 3, any year.
		s.setCron("0 30 7 ? * 1,3 *");
		s.setId(s.save());
		return s;
	}

	/** The list that Home shows on top, its first child being the ListView, then the empty image. */
	static ViewGroup homeList(Home h) {
		idle();
		// The fragment sits in container 1; its view holds the ListView at child 0 and the empty
		// image at child 1.
		return (ViewGroup) h.getFragmentManager().findFragmentById(1).getView();
	}

	@Test
	public void tutorialStepsForwardBackAndOutToHome() {
		int[] steps = { R.drawable.step_1, R.drawable.step_2, R.drawable.step_3, R.drawable.step_4, R.drawable.step_5,
				R.drawable.step_6, R.drawable.step_7, R.drawable.step_8 };
		// Backgrounds expected per step: step 5 uses `back_2` and step 7 uses `back_3`, and every
		// other step uses `back_1`.
		int b1 = R.drawable.back_1, backs[] = { b1, b1, b1, b1, R.drawable.back_2, b1, R.drawable.back_3, b1 };
		Tutorial t = Robolectric.buildActivity(Tutorial.class).setup().get();
		View step = t.findViewById(R.id.step), back = t.findViewById(R.id.background);
		// Each click moves one step and starts nothing until the eighth click, which leaves to
		// Home.
		for (int i = 0; i < 8; i++) {
			assertEquals(steps[i], shadowOf(step.getBackground()).getCreatedFromResId());
			assertEquals(backs[i], shadowOf(back.getBackground()).getCreatedFromResId());
			assertNull(next(t));
			step.performClick();
		}
		assertEquals(Home.class.getName(), next(t).getComponent().getClassName());

		// A fresh tutorial: one step forward, then back returns to step 1 without leaving, and a
		// second back on step 1 opens Home.
		t = Robolectric.buildActivity(Tutorial.class).setup().get();
		step = t.findViewById(R.id.step);
		step.performClick();
		t.onBackPressed();
		assertEquals(R.drawable.step_1, shadowOf(step.getBackground()).getCreatedFromResId());
		assertNull(next(t));
		t.onBackPressed();
		assertEquals(Home.class.getName(), next(t).getComponent().getClassName());
	}

	@Test
	public void homeListsSnapshotsAndOpensTheSavedCopy() throws Exception {
		Snapshot s = stored();
		// `scheduleJob` returns the next trigger time, which the row must print as its next run.
		long next = s.scheduleJob(app);
		Snapshot off = stored(); // unticked in Edit: its alarm cancelled, its old next run still stored
		off.scheduleJob(app);
		// The alarm is cancelled before the row is saved disabled; its row then prints an empty
		// last-run text even though a next run is still stored.
		Snapshot.stopScheduledJob(off.getId());
		off.setEnabled(false);
		off.save();
		Home h = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = (ListView) homeList(h).getChildAt(0);
		View row = list.getChildAt(0);
		// Both snapshots are listed; the disabled one is second.
		assertEquals(2, list.getChildCount());
		assertEquals("", text(list.getChildAt(1), R.id.lastRun));
		assertEquals("Local", text(row, R.id.title));
		assertEquals("http://127.0.0.1/", text(row, R.id.url));
		assertEquals("Next run " + new CommonDateFormat().format(new Date(next)), text(row, R.id.lastRun));
		android.widget.ImageView icon = row.findViewById(R.id.icon);
		// The icon is decoded from the image file, not the logo resource.
		assertNotEquals(R.drawable.logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// No prompt dialog appears on this first Home launch.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Tapping a row opens the saved copy through `ACTION_VIEW` on the file URI of its base
		// file.
		row.performClick();
		Intent view = next(h);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(s.getBaseFile())), view.getData());

		// Menu items and the screens they open are matched by index; create and open both lead to
		// Suggestions.
		int[] items = { R.id.settings, R.id.create, R.id.open };
		Class<?>[] opens = { GeneralPreferences.class, Suggestions.class, Suggestions.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(h).clickMenuItem(items[i]);
			assertEquals(opens[i].getName(), next(h).getComponent().getClassName());
		}
		// Feedback opens a web survey by its URL rather than an activity.
		shadowOf(h).clickMenuItem(R.id.feedback);
		assertEquals("https://www.surveymonkey.com/s/2F92VMV", next(h).getDataString());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void emptyHomeImageOpensSuggestions() {
		// With no snapshots stored, the empty image is visible, shows `ic_no_snaps`, and opens
		// Suggestions when tapped.
		Home h = Robolectric.buildActivity(Home.class).setup().get();
		View empty = homeList(h).getChildAt(1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(R.drawable.ic_no_snaps, shadowOf(((android.widget.ImageView) empty).getDrawable()).getCreatedFromResId());
		empty.performClick();
		assertEquals(Suggestions.class.getName(), next(h).getComponent().getClassName());
	}

	@Test
	public void deleteOnARowRemovesRowFilesAndAlarm() throws Exception {
		Snapshot s = stored();
		s.scheduleJob(app);
		// A file is created under the snapshot's folder so the deletion of the whole folder can be
		// checked.
		File copy = new File(s.getFolder(), "index.html");
		copy.getParentFile().mkdirs();
		copy.createNewFile();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Home h = Robolectric.buildActivity(Home.class).setup().get();
		ViewGroup frag = homeList(h);
		ListView list = (ListView) frag.getChildAt(0);
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		// The delete button only asks; the positive button of the confirmation does the work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Snapshot has been deleted!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getChildCount());
		assertEquals(View.VISIBLE, frag.getChildAt(1).getVisibility());
		// Home's container 1 keeps exactly one child, the list fragment's view, after the row is
		// gone.
		assertEquals("Home shows one list, with no rows under it", 1, ((ViewGroup) h.findViewById(1)).getChildCount());
		assertTrue(Snapshot.getAll().isEmpty());
		// Deleting also cancels the snapshot's alarm.
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		// Polls up to 300 times 100 ms, 30 s in all, while the copy still exists, since the files
		// may outlive the toast; then the whole folder must be gone.
		for (int i = 0; i < 300 && copy.exists(); i++)
			Thread.sleep(100);
		assertFalse(s.getFolder().exists());
	}

	@Test
	public void suggestionsInOrderHeaderNeedsConnection() {
		Suggestions a = Robolectric.buildActivity(Suggestions.class).setup().get();
		idle();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The list holds 29 suggestions, with BBC News and CNBC first.
		assertEquals(29, list.getAdapter().getCount());
		assertEquals("BBC News", text(list.getChildAt(0), R.id.title));
		assertEquals("CNBC", text(list.getChildAt(1), R.id.title));
		// By type, then heaviest first.
		for (int i = 1; i < 29; i++) {
			Suggestion p = (Suggestion) list.getItemAtPosition(i - 1), q = (Suggestion) list.getItemAtPosition(i);
			assertTrue(p.getType() < q.getType() || p.getType() == q.getType() && p.getWeight() >= q.getWeight());
		}

		// Tapping a suggestion hands its URL and name to CreatePreferences as `EXTRA_TEXT` and
		// `EXTRA_SUBJECT`.
		list.getChildAt(0).performClick();
		Intent create = next(a);
		assertEquals(CreatePreferences.class.getName(), create.getComponent().getClassName());
		assertEquals("http://m.bbc.co.uk/news", create.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("BBC News", create.getStringExtra(Intent.EXTRA_SUBJECT));

		// The header opens CreateBrowser only while a network is connected.
		View header = a.findViewById(R.id.container);
		header.performClick();
		assertEquals(CreateBrowser.class.getName(), next(a).getComponent().getClassName());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the shadow reports is marked disconnected, after which the header starts
		// nothing and shows a toast instead.
		for (NetworkInfo n : cm.getAllNetworkInfo())
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		header.performClick();
		assertNull(next(a));
		assertEquals("No internet connection detected.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsLinkToCreate() {
		// Share receives a plain-text `ACTION_SEND`, forwards both extras to CreatePreferences,
		// and finishes.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1/a");
		Share s = Robolectric.buildActivity(Share.class, send.putExtra(Intent.EXTRA_SUBJECT, "A page")).setup().get();
		Intent create = next(s);
		assertEquals(CreatePreferences.class.getName(), create.getComponent().getClassName());
		assertEquals("http://127.0.0.1/a", create.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("A page", create.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(s.isFinishing());

		// Without a subject the URL names the new snapshot.
		send.removeExtra(Intent.EXTRA_SUBJECT);
		s = Robolectric.buildActivity(Share.class, send).setup().get();
		// The intent Share forwarded is fed to CreatePreferences, whose action bar title falls
		// back to the URL.
		CreatePreferences c = Robolectric.buildActivity(CreatePreferences.class, next(s)).setup().get();
		assertEquals("http://127.0.0.1/a", c.getActionBar().getTitle());
	}
}
