package com.web.snap.lib.page;

import com.web.snap.lib.FileType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * JavaScript page, that just extends text page.
 * 
 */
public class JavaScriptPage extends TextPage {
	public JavaScriptPage( URL url, String content, FileType fileType )
			throws MalformedURLException {
		super( url, content, fileType );
	}
}
