package com.web.snap.lib.page;

import com.web.snap.lib.FileType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * The base configuration and handler for CSS pages.
 * 
 */
public class CssPage extends TextPage {

	public CssPage( URL url, String content, FileType fileType )
			throws MalformedURLException {
		super( url, content, fileType );
	}
	
}
