package com.web.snap.lib;

/**
 * A URL waiting to be crawled, with the depth at which it was found.
 */
public class Link {

	String url;
	int depth;

	public Link(String url, int depth) {
		this.url = url;
		this.depth = depth;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDepth() {
		return depth;
	}
}
