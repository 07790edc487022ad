package com.web.snap.lib.page;

import com.web.snap.lib.FileType;

import java.net.URL;

/**
 * 
 * The base configuration and handler for videos pages.
 * 
 */
public class VideoPage extends BinaryPage {

	public VideoPage( URL url, byte[] data, FileType fileType ) {
		super( url, data, fileType );
	}

}
