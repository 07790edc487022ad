package com.web.snap.lib.page;

import com.web.snap.lib.FileType;

import java.net.URL;

/**
 * 
 * The base configuration and handler for image pages.
 * 
 */
public class ImagePage extends BinaryPage {

	public ImagePage( URL url, byte[] data, FileType fileType ) {
		super( url, data, fileType );
	}
	
}
