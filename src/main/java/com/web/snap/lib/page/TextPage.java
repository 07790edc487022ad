/*
 * Holds a response body as a string and writes it out as bytes in the platform's default charset;
 * subclasses pass other bytes to the shared save helper.
 */
package com.web.snap.lib.page;

import com.web.snap.lib.FileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * The base configuration and handler for text pages.
 * 
 */
public class TextPage extends Page {

	protected String content;

	public TextPage( URL url, String content, FileType fileType )
			throws MalformedURLException {
		super( url );
		// The URL-only parent constructor leaves fileType unset, so it is assigned here.
		this.fileType = fileType;
		this.content = content;
	}

	public TextPage( URL url ) throws MalformedURLException {
		super( url );
	}

	@Override
	public void save( File file ) throws IOException {
		save( file, content.getBytes() );
	}

	protected void save( File file, byte[] contents ) throws IOException {

		// Creates missing parent folders; opening the stream then creates or truncates the file.
		file.getParentFile().mkdirs();

		try( FileOutputStream fop = new FileOutputStream( file ) ) {

			// if file doesnt exists, then create it
			if( !file.exists() ) {
				file.createNewFile();
			}

			fop.write( contents );
			fop.flush();
		}
	}
}
