/*
 * Tests favourites end to end: deleting from the list fragment also removes that favourite's
 * recorded URLs, PreviewService crawls a page served by a local HTTP test site and records its
 * files and picture, and LocalService takes the picture from a favourite's saved copy. Services
 * install a default crash handler when started, so `start` restores the previous one. Background
 * work posts results to the main looper, so `waitForImages` idles it while waiting and then
 * requires that no Runner is left behind. The HTTP server, when a test starts one, is stopped in
 * `tearDown`.
 */
package com.belrorix.shot.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrorix.shot.activities.Home;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.entities.Favourite;
import com.belrorix.shot.entities.FavouriteUrl;
import com.belrorix.shot.free.R;
import com.belrorix.shot.lib.Runner;
import com.belrorix.shot.services.LocalService;
import com.belrorix.shot.services.PreviewService;
import com.sun.net.httpserver.HttpServer;
import com.web.snap.lib.TestSite;

import java.awt.image.BufferedImage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * Null unless a test starts the site; `tearDown` stops it with no delay.
	 */
	HttpServer server;

	@Before
	public void setUp() {
		TestApp.reset();
		Application.inst().setContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
	}

	/**
	 * The URL and the base file get the same string; `time` orders the list.
	 */
	static int save(String name, String baseFile, long time) {
		Favourite f = new Favourite();
		f.setName(name);
		f.setUrl(baseFile);
		f.setBaseFile(baseFile);
		f.setTime(time);
		return f.save();
	}

	static Favourite load(int id) {
		return (Favourite) new Favourite().get(id);
	}

	/** Starts the service with the intent (null: as the system restarts it) and puts the default handler back. */
	static void start(Class<? extends android.app.Service> service, Intent intent) {
		// Kept here because starting a service replaces the default uncaught-exception handler.
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		try {
			// `onStartCommand` is called directly so a null intent can be passed, as on a sticky
			// restart.
			Robolectric.buildService(service).create().get().onStartCommand(intent, 0, 1);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(h);
		}
	}

	/** Idles the main looper until each favourite has its picture; the tasks then leave no Runner. */
	static void waitForImages(int... ids) throws Exception {
		// `waitFor` is given the condition and a step that idles the main looper; the assertion
		// requires that it reports every id having an image file.
		assertTrue(TestSite.waitFor(() -> Arrays.stream(ids).allMatch(id -> load(id).getImageFile() != null),
				() -> shadowOf(Looper.getMainLooper()).idle()));
		// Once the work is done, the shared Runner must be gone.
		assertNull(Runner.get());
	}

	@Test // job 17: list and delete
	public void deleteFromListRemovesRowAndItsUrls() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Time 2 puts "kept" above "gone", so row 1 below is "gone".
		int kept = save("kept", "http://a.test/", 2), gone = save("gone", "http://b.test/", 1);
		FavouriteUrl.addAll(kept, new HashSet<>(Arrays.asList("a1")));
		FavouriteUrl.addAll(gone, new HashSet<>(Arrays.asList("b1", "b2")));
		FavouriteListFragment fragment = new FavouriteListFragment();
		// `commitNow` adds the fragment at once into container 1, so its view can be read on the
		// next line.
		home.getFragmentManager().beginTransaction().add(1, fragment).commitNow();
		ListView list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());

		// The delete button only asks; the positive button confirms.
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		assertEquals("Favourite has been deleted!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Favourite.getAll().size());
		assertEquals(kept, Favourite.getAll().get(0).getId());
		// Deleting removes the favourite's recorded URLs and leaves the other favourite's URLs
		// untouched.
		assertTrue(FavouriteUrl.getFavouriteFiles(gone).isEmpty());
		assertEquals(1, FavouriteUrl.getFavouriteFiles(kept).size());
	}

	@Test // job 17: PREVIEW crawl of a favourite's page
	public void previewRecordsUrlsAndImage() throws Exception {
		server = TestSite.start();
		String base = TestSite.url(server);
		int id = save("site", base, 1);

		// Crawls one level deep from the favourite's page.
		start(PreviewService.class, new Intent().putExtra(PreviewService.ID, id).putExtra(PreviewService.DEPTH, 1));
		waitForImages(id);
		List<String> urls = FavouriteUrl.getFavouriteFiles(id);
		// Six URLs are recorded, and the five named ones must be among them.
		assertEquals(6, urls.size());
		for (String f : new String[]{"index.html", "a.html", "c.html", "s.css", "p.png"})
			assertTrue(f, urls.contains(Application.DEFAULT_FOLDER + "/127.0.0.1/" + f));
		// The favourite's picture is taken from the crawled site's image.
		assertEquals(Application.DEFAULT_FOLDER + "/127.0.0.1/p.png", load(id).getImageFile());
	}

	/** A favourite with a local copy whose page shows one picture; returns the picture. */
	static File localCopy(int id) throws Exception {
		// The copy lives under the favourite's own id, with one 40×30 PNG and an index page whose
		// `img` tag uses the PNG's absolute path.
		File dir = new File(Application.DEFAULT_FAV_FOLDER + "/" + id + "/127.0.0.1");
		dir.mkdirs();
		File png = new File(dir, "p.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Files.write(new File(dir, "index.html").toPath(),
				("<html><body><img src=\"" + png.getAbsolutePath() + "\"></body></html>").getBytes());
		return png;
	}

	@Test // job 17: LOCAL crawl picks the image from the saved copy, also for two favourites started together
	public void localPicksImageFromLocalCopy() throws Exception {
		// Both favourites share one base file path, yet each must get the picture from the copy
		// under its own id.
		int id = save("local", Application.DEFAULT_FAV_FOLDER + "/127.0.0.1/index.html", 1);
		int other = save("other", Application.DEFAULT_FAV_FOLDER + "/127.0.0.1/index.html", 2);
		File png = localCopy(id), otherPng = localCopy(other);

		// Both services are started before waiting, so the two crawls overlap.
		start(LocalService.class, new Intent().putExtra(LocalService.ID, id));
		start(LocalService.class, new Intent().putExtra(LocalService.ID, other));
		waitForImages(id, other);
		assertEquals(png.getAbsolutePath(), load(id).getImageFile());
		assertEquals(otherPng.getAbsolutePath(), load(other).getImageFile());
	}

	@Test // job 17: the system restarts the sticky services with no intent
	public void servicesRestartedWithoutIntentStartNothing() {
		// A null intent starts no work, so no Runner exists afterwards.
		start(LocalService.class, null);
		start(PreviewService.class, null);
		assertNull(Runner.get());
	}
}
