/*
 * Failure report whose fixed detail is "Device not on charge".
 */
package com.belrorix.shot.services.reports;

import com.belrorix.shot.entities.Snapshot;

public class NoChargeReport extends FailureReport{

	public NoChargeReport(Snapshot job) {
		super(job, "Device not on charge");
	}

}
