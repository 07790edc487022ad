/*
 * Fetches pages from TestSite and checks that retrieve picks the Page subtype by the response's
 * content type, and that save writes the body to the given file.
 */
package com.web.snap.lib.page;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.web.snap.lib.TestSite;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void retrieveTypesByContentTypeThenSaveWritesTheFile() throws Exception {
		HttpServer s = TestSite.start();
		try {
			// TestSite answers a.html with text/html, so retrieve must give an HtmlPage.
			Page html = new Page(TestSite.url(s) + "a.html").retrieve();
			assertTrue(html instanceof HtmlPage);
			File f = new File(tmp.getRoot(), "site/a.html");
			html.save(f);
			assertTrue(new String(Files.readAllBytes(f.toPath())).contains("<title>Site</title>"));
			// No extension: the type comes from the image/png content type alone.
			Page img = new Page(TestSite.url(s) + "pic").retrieve();
			// TestSite treats any path starting with /p as the image, so /pic returns the PNG
			// bytes with image/png.
			assertTrue(img instanceof ImagePage);
			img.save(f = new File(tmp.getRoot(), "site/pic"));
			assertArrayEquals(TestSite.png, Files.readAllBytes(f.toPath()));
		} finally {
			s.stop(0);
		}
	}
}
