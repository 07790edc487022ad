/*
 * Failure report whose fixed detail is "Snapshot not enabled".
 */
package com.belrorix.shot.services.reports;

import com.belrorix.shot.entities.Snapshot;

public class NotEnabledReport extends FailureReport {

	public NotEnabledReport(Snapshot job) {
		super(job, "Snapshot not enabled");
	}

}
