package com.belrorix.shot.services.reports;

import com.belrorix.shot.entities.Snapshot;

/**
 * The outcome of one run of a snapshot, as shown in its notification.
 */
public class Report {

	Snapshot snapshot;
	String message;
	int pages;

	public Report(Snapshot job, String message) {
		this.snapshot = job;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public Snapshot getSnapshot() {
		return snapshot;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}
}
