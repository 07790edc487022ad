/*
 * Failure report whose fixed detail is "No Wifi connection".
 */
package com.belrorix.shot.services.reports;

import com.belrorix.shot.entities.Snapshot;

public class NoWifiReport extends FailureReport {

	public NoWifiReport(Snapshot job) {
		super(job, "No Wifi connection");
	}
}
