/*
 * Checks how Util maps URLs to file paths under a base folder and back again, and how
 * UrlParamEncoder percent-encodes query text.
 */
package com.web.snap.lib;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

public class UtilTest {
	static final String BASE = "/tmp/copy";

	@Test
	public void queryInFileNameMapsBackToTheSameUrl() {
		// The query mixes many punctuation marks, and every one of them must survive the round
		// trip unchanged.
		String url = "http://h/p.html?x_y=1,2&u=a.b/c:d@e;f$!g";
		File f = Util.toFilename(BASE, url);
		assertEquals(new File(BASE, "h"), f.getParentFile());
		assertEquals(url, Util.toUrl(f.getPath(), BASE));
	}

	@Test
	public void longQueryIsCutAndKeepsTheExtension() {
		String q = new String(new char[120]).replace('\0', 'q');
		File f = Util.toFilename(BASE, "http://h/my%20page.html?a=/" + q);
		// With a 120-character query the name is cut to 105 characters, keeps the decoded space
		// and still ends in .html.
		assertEquals(105, f.getName().length());
		assertTrue(f.getName(), f.getName().startsWith("my page---a=[") && f.getName().endsWith(".html"));
	}

	@Test
	public void nonAsciiQueryIsPercentEncodedAsUtf8() {
		// Δ and é each take two UTF-8 bytes, and the space becomes %20, while ?, = and & stay as
		// they are.
		assertEquals("p?q=%CE%94%20%C3%A9&r=1", UrlParamEncoder.encode("p?q=\u0394 \u00e9&r=1"));
	}
}
