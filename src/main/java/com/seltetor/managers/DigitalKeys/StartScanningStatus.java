/*
 * Plain holder that a manager's startScanning fills through the setters and the screen reads
 * through the getters. The Dormakaba manager sets every field except forceRestartKeyProcess, which
 * so keeps its default of false.
 */
package com.seltetor.managers.DigitalKeys;

/**
 * Outcome of a scan-and-open, as a manager reports it to the screen. showMessage tells the screen
 * to show userMessage; forceRestartKeyProcess makes it remove the device and start over.
 */
public class StartScanningStatus {
	private boolean showMessage;
	/**
	 * The Dormakaba manager sets this to false, so its failed scan offers no retry.
	 */
	private boolean allowRescan;
	private boolean didUnlock;
	private boolean forceRestartKeyProcess;
	/**
	 * The door's label, or null when the scan was started with no door, as the Dormakaba manager
	 * sets it.
	 */
	private String doorName;
	private String userMessage;
	/**
	 * Kept apart from userMessage: the Dormakaba manager puts a technical reason here and the text
	 * for the user in userMessage.
	 */
	private String unlockFailureReason;

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public boolean isAllowRescan() {
		return allowRescan;
	}

	public void setAllowRescan(boolean allowRescan) {
		this.allowRescan = allowRescan;
	}

	public boolean isDidUnlock() {
		return didUnlock;
	}

	public void setDidUnlock(boolean didUnlock) {
		this.didUnlock = didUnlock;
	}

	public boolean isForceRestartKeyProcess() {
		return forceRestartKeyProcess;
	}

	public void setForceRestartKeyProcess(boolean forceRestartKeyProcess) {
		this.forceRestartKeyProcess = forceRestartKeyProcess;
	}

	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public String getUnlockFailureReason() {
		return unlockFailureReason;
	}

	public void setUnlockFailureReason(String unlockFailureReason) {
		this.unlockFailureReason = unlockFailureReason;
	}
}
