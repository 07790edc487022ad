/*
 * Tracks the crawl frontier. Links are normalised against the base file directory and queued in
 * one LinkHolder per depth. getNext serves the shallowest pending link and drops links whose
 * target file is already cached. Callers call remove once a link is handled and setCached once its
 * file is written. complete is true when nothing is queued and either more than three pages ran or
 * the deadline passed.
 */
package com.web.snap.lib;

import com.belrorix.shot.lib.Runner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkManager {

	public Map<String, Integer> cached = new HashMap<>();
	public Map<Integer, LinkHolder> holders = new HashMap<>();
	int cDepth = 0;
	long finishTime;

	public LinkManager(long finishTime) {
		this.finishTime = finishTime;
	}

	public void add(Link url) {
		url.setUrl(Util.toUrl(url.getUrl(), Runner.get().options
				.getBaseFileDir()));
		if (holders.get(url.getDepth()) == null)
			holders.put(url.getDepth(), new LinkHolder());

		if (holders.get(url.getDepth()) != null) {
			holders.get(url.getDepth()).add(url);
			cDepth = url.getDepth();
		}
	}

	public boolean complete(int maxDepth) {
		return (size() == 0 && (Runner.get().pages > 3 || System
				.currentTimeMillis() > finishTime));
	}

	public synchronized Link getNext() {
		int i = 0;

		// Depths are scanned from 0 upward, and the scan stops at the first depth with no holder,
		// as size does.
		while (holders.get(i) != null) {
			// once time is up, stop following further page links
			if (holders.get(i).size() > 0
					&& System.currentTimeMillis() > finishTime) {
				holders.get(i).anchors = new ArrayList<>();
			}

			Link next = holders.get(i).getNext();
			if (next == null) {
				i++;
				continue;
			} else {
				// Each pass removes one cached link before retrying, so the recursion ends.
				if (hasCached(next.getUrl())) {
					System.out.println(next.getUrl() + " cached!!");
					remove(next);
					return getNext();
				}

				return next;
			}
		}

		return null;
	}

	public int size() {
		int i = 0;
		int size = 0;
		while (holders.get(i) != null) {
			size += holders.get(i).size();
			i++;
		}

		return size;
	}

	public synchronized void remove(Link url) {
		holders.get(url.getDepth()).remove(url);
	}

	public synchronized void setCached(Link link) {
		cached.put(Util.toFilename(Runner.get().options.getBaseFileDir(),
				link.getUrl()).toString(), link.getDepth());
	}

	public synchronized boolean hasCached(String url) {
		return cached.containsKey(Util.toFilename(
				Runner.get().options.getBaseFileDir(), url).toString());
	}

	public List<String> getAll() {
		return new ArrayList(cached.keySet());
	}

}
