/*
 * Report whose message is the given detail prefixed with "Failed. ".
 */
package com.belrorix.shot.services.reports;

import com.belrorix.shot.entities.Snapshot;

public class FailureReport extends Report{

	public FailureReport(Snapshot job, String s) {
		super(job, "Failed. " + s);
	}

}
