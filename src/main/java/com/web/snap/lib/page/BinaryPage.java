/*
 * Holds a fetched response body as raw bytes and writes it unchanged to disk; images and videos
 * reuse it through their subclasses.
 */
package com.web.snap.lib.page;

import com.web.snap.lib.FileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The base configuration and handler for binary pages
 * 
 */
public class BinaryPage extends Page {
	
	public BinaryPage( URL url, byte[] data, FileType fileType ) {
		super( url, data, fileType );
	}
	
	public BinaryPage( URL url ) throws MalformedURLException {
		super( url );
	}
	
	public void save( File file ) throws IOException {
		
		file.getParentFile().mkdirs();
		try( OutputStream os = new FileOutputStream( file ) ) {
			// The bytes are written exactly as received, replacing any earlier contents of the
			// file.
			os.write( data );
		}
		
	}
	
}
