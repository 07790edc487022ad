/*
 * Crawls TestSite with Scraper into a temporary folder and checks two things: the stylesheet is
 * saved byte for byte, and each of TestSite's six paths is requested exactly once, even though
 * every page links to a, b, c and home. The shared Runner is reset before and after the run so
 * that its options come from this test.
 */
package com.web.snap.lib;

import static org.junit.Assert.*;

import com.belrorix.shot.lib.Runner;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScraperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runSavesStylesheetAsItIsAndFetchesEachPageOnce() throws Exception {
		HttpServer s = TestSite.start();
		Options ops = new Options();
		ops.setBaseFileDir(tmp.getRoot().getPath());
		ops.setMaxDepth(3);
		ops.setMaxPages(Integer.MAX_VALUE);
		ops.setMaxSize(Integer.MAX_VALUE);
		ops.setMaxTime(30000);
		// The link manager reads the folder from the shared Runner's options.
		Runner.dealloc();
		Runner.inst(ops);
		try {
			new Scraper(ops).run(TestSite.url(s));
			assertEquals("body{color:red}", new String(Files.readAllBytes(new File(tmp.getRoot(), "127.0.0.1/s.css").toPath())));
			// index.html is counted under "/", because the start URL and the home link both ask
			// for the root path.
			for (String f : TestSite.FILES)
				assertEquals(f, Integer.valueOf(1), TestSite.hits.get("/" + (f.equals("index.html") ? "" : f)));
		} finally {
			s.stop(0);
			Runner.dealloc();
		}
	}
}
