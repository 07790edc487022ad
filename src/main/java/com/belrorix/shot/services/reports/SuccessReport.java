/*
 * Report with message "Completed Successfully" that also records the page count passed in.
 */
package com.belrorix.shot.services.reports;

import com.belrorix.shot.entities.Snapshot;

public class SuccessReport extends Report {

	public SuccessReport(Snapshot job, int pages) {
		super(job, "Completed Successfully");
		setPages(pages);
	}
	
}
