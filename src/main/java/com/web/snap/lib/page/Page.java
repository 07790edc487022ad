/*
 * Fetches a URL, classifies the response by its Content-Type, and returns a new subclass instance
 * holding the body as bytes or text; that returned instance is the one to save or ask for links.
 * Classification writes fileType on the instance that retrieve is called on, and the switch then
 * reads that field, so determineFileType must run before it.
 */
package com.web.snap.lib.page;

import com.web.snap.lib.FileType;
import com.web.snap.lib.Link;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 
 * This allows the retrieval of pages, and automatically determine the file type of the page.
 * 
 */
public class Page {

	protected URL url;
	protected byte[] data;
	protected FileType fileType;

	public Page( String url ) throws MalformedURLException {
		this.url = new URL( url );
	}

	public Page retrieve() throws IOException {

		Page page = null;

		// ignoreContentType lets jsoup return images, video and scripts instead of refusing bodies
		// that are not HTML.
		Connection.Response response = Jsoup.connect( url.toString() ).ignoreContentType( true ).execute();

		determineFileType( response.contentType() );

		switch( fileType ) {
		case IMAGE:
			page = new ImagePage( url, response.bodyAsBytes(), fileType );
			break;
		case VIDEO:
			page = new VideoPage( url, response.bodyAsBytes(), fileType );
			break;
		case CSS:
			page = new CssPage( url, response.body(), fileType );
			break;
		case HTML:
			page = new HtmlPage( url, response.body(), fileType );
			break;
		case JS:
			page = new JavaScriptPage( url, response.body(), fileType );
			break;
		// INVALID, for example from application/json, matches no case, so retrieve returns null.
		default:
			break;
		}

		return page;
	}

	protected void determineFileType( String contentType ) {
		// A response without a Content-Type header counts as an unknown type.
		if ( contentType == null ) {
			contentType = "";
		}
		// Checks run in order and the first matching prefix wins: text/css and the JavaScript
		// types are tested before the catch-all text/, so text/plain or text/html yields HTML
		// while text/css stays CSS.
		if ( contentType.startsWith( "text/css" ) ) {
			fileType = FileType.CSS;
		}
		else if ( contentType.startsWith( "text/javascript" ) || contentType.startsWith( "application/x-javascript" )
				|| contentType.startsWith( "application/javascript" ) ) {
			fileType = FileType.JS;
		}
		else if ( contentType.startsWith( "text/" ) ) {
			fileType = FileType.HTML;
		}
		else if ( contentType.startsWith( "image/" ) ) {
			fileType = FileType.IMAGE;
		}
		else if ( contentType.startsWith( "video/" ) ) {
			fileType = FileType.VIDEO;
		}
		else {
			fileType = FileType.INVALID;
		}
	}

	public void save( File file ) throws IOException {

		file.getParentFile().mkdirs();

	}

	public ArrayList<Link> links() {
		return new ArrayList<Link>();
	}

	protected Page( URL url, byte[] data, FileType fileType ) {
		this.url = url;
		this.data = data;
		this.fileType = fileType;
	}

	protected Page( URL url ) throws MalformedURLException {
		this.url = url;
	}

}
