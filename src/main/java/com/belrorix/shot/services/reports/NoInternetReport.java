/*
 * Failure report whose fixed detail is "No Internet connection".
 */
package com.belrorix.shot.services.reports;

import com.belrorix.shot.entities.Snapshot;

public class NoInternetReport extends FailureReport {
	
	public NoInternetReport(Snapshot job) {
		super(job, "No Internet connection");
	}
}
