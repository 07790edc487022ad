/*
 * Runs Main under Robolectric twice on a reset app. The first launch must start Tutorial and store
 * a MAX_JOBS of 1; after one enabled snapshot is saved, the second must start Home and leave an
 * alarm scheduled. launch builds Main, waits for it to finish and returns the intent it started.
 * show lays out an activity's window at 480 by 800, writes it to a PNG and prints the text of
 * every visible TextView.
 */
package com.belrorix.shot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.entities.Snapshot;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1, and the README's start command: the launcher's Main on a first run and on the next, each
 * screen reached saved as a PNG under target/screens with the texts it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@Test
	public void firstRunShowsTutorialAndNextRunHome() throws Exception {
		Intent next = launch("1-first-run");
		assertEquals(Tutorial.class.getName(), next.getComponent().getClassName());
		// 1 is Snapshot.DEFAULT_JOB_LIMIT, the limit before any unlock.
		assertEquals(1, Preferences.get().getInt(Preferences.MAX_JOBS, 0));
		show(Robolectric.buildActivity(Tutorial.class, next).setup().get(), "2-tutorial");

		Snapshot s = new Snapshot();
		s.setName("Example");
		s.setUrl("http://example.com/");
		s.setEnabled(true);
		// Quartz cron for 07:30:00 each Monday and Wednesday, so scheduling always finds a next
		// time.
		s.setCron("0 30 7 ? * 2,4 *");
		// This path is relative to the working directory and points to a real drawable, so the
		// home row decodes an image.
		s.setImageFile("src/main/res/drawable/step_1.png");
		s.setId(s.save());

		next = launch("3-next-run");
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertTrue("the next run reschedules every snapshot", shadowOf(am).getNextScheduledAlarm() != null);
		show(Robolectric.buildActivity(Home.class, next).setup().get(), "4-home");
	}

	/** Starts Main as the launcher does and returns the activity that it opens. */
	private Intent launch(String name) throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		show(main, name);
		// Makes up to 300 passes of 20 ms, about 6 seconds. Each pass idles the main looper so
		// Main's posted work and background results get delivered.
		for (int i = 0; i < 300 && !main.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Null when Main started nothing, in which case the caller's getComponent fails.
		return shadowOf(main).getNextStartedActivity();
	}

	private void show(Activity activity, String name) throws Exception {
		// Pending main-thread work runs first so the drawn screen is current.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Exact specs give the decor view a 480 by 800 size to lay out in.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + " -> " + png + texts);
	}

	private void texts(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("\n  | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
