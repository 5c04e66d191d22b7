// Stand-in for the Salto JustIN mobile SDK (com.saltosystems.justinmobile.sdk), a lock device: the result of an opening.
package com.saltosystems.justinmobile.sdk.model;

import java.util.List;

/**
 * Outcome of an opening: getOpResult() is 2 when the lock allowed it and 3 when it rejected it;
 * getAuditTrailEvents() lists what the lock recorded.
 */
public class Result {

	private final int opResult;
	private final List<String> auditTrailEvents;

	public Result(int opResult, List<String> auditTrailEvents) {
		this.opResult = opResult;
		this.auditTrailEvents = auditTrailEvents;
	}

	public int getOpResult() {
		return opResult;
	}

	public List<String> getAuditTrailEvents() {
		return auditTrailEvents;
	}
}
