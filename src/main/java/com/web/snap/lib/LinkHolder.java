/*
 * Queues links in five lists, chosen by the content type Util.getContentType gives each URL. It
 * serves them by priority: page links first, then stylesheets, images, videos and the rest.
 * getNext only peeks, so callers must call remove to move on. remove classifies the URL again, so
 * it finds the link only if the URL is unchanged since add.
 */
package com.web.snap.lib;

import java.util.ArrayList;
import java.util.List;

public class LinkHolder {

	List<Link> anchors = new ArrayList<>();
	List<Link> stylesheets = new ArrayList<>();
	List<Link> images = new ArrayList<>();
	List<Link> videos = new ArrayList<>();
	List<Link> js = new ArrayList<>();

	public void add(Link url) {

		switch (Util.getContentType(url.getUrl())) {
		case HTML:
			anchors.add(url);
			break;
		case CSS:
			stylesheets.add(url);
			break;
		case IMAGE:
			images.add(url);
			break;
		case VIDEO:
			videos.add(url);
			break;
		// JS, INVALID and any other type share this last list.
		default:
			js.add(url);
			break;
		}
	}

	public Link getNext() {
		return anchors.size() > 0 ? anchors.get(0)
				: stylesheets.size() > 0 ? stylesheets.get(0)
						: images.size() > 0 ? images.get(0)
								: videos.size() > 0 ? videos.get(0)
										: js.size() > 0 ? js.get(0)
												: null;
	}

	public int size() {
		return anchors.size() + stylesheets.size() + images.size()
				+ videos.size() + js.size();
	}

	public void remove(Link url) {
		switch (Util.getContentType(url.getUrl())) {
		case HTML:
			anchors.remove(url);
			break;
		case CSS:
			stylesheets.remove(url);
			break;
		case IMAGE:
			images.remove(url);
			break;
		case VIDEO:
			videos.remove(url);
			break;
		default:
			js.remove(url);
			break;
		}
	}
}
