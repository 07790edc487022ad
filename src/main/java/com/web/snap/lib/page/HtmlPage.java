/*
 * Keeps an HTML body as a parsed jsoup document and saves that document's serialized form rather
 * than the raw text.
 */
package com.web.snap.lib.page;

import com.web.snap.lib.FileType;
import com.web.snap.lib.Link;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 
 * The base configuration and handler for HTML pages.
 * 
 */
public class HtmlPage extends TextPage {

	protected Document document;

	public HtmlPage( URL url, String content, FileType fileType )
			throws MalformedURLException {
		// Goes through the URL-only constructor, so the inherited content field stays null and
		// only the parsed document is kept.
		super( url );
		this.fileType = fileType;
		document = Jsoup.parse( content );
	}

	@Override
	public void save( File file ) throws IOException {
		save( file, document.toString().getBytes() );
	}

	@Override
	public ArrayList<Link> links() {
		return super.links();
	}
}
