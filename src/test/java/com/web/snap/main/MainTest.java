package com.web.snap.main;

import static org.junit.Assert.*;

import com.belrorix.shot.lib.Runner;
import com.sun.net.httpserver.HttpServer;
import com.web.snap.lib.TestSite;
import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainCrawlsStartUrlIntoFolderGivenAsArguments() throws Exception {
		HttpServer s = TestSite.start();
		// The shared Runner is cleared before and after the run so that options from other tests
		// do not leak in.
		Runner.dealloc();
		try {
			// The class is named in full because the imported JUnit Test annotation already takes
			// the simple name.
			com.web.snap.main.Test.main(new String[] { TestSite.url(s), tmp.getRoot().getPath() });
			File host = new File(tmp.getRoot(), "127.0.0.1");
			assertTrue(Arrays.stream(TestSite.FILES).allMatch(n -> new File(host, n).isFile()));
		} finally {
			s.stop(0);
			Runner.dealloc();
		}
	}
}
