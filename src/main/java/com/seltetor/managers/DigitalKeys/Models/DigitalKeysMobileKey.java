package com.seltetor.managers.DigitalKeys.Models;

/**
 * A mobile key as the screens see it, whatever the lock maker: keyId is the key's data for the
 * lock, label the door's name, externalId the lock's own id.
 */
public class DigitalKeysMobileKey {
	private String keyId;
	private String label;
	private String externalId;
	/**
	 * False until a manager sets it.
	 */
	private boolean isActivated;

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public boolean getIsActivated() {
		return isActivated;
	}

	public void setIsActivated(boolean isActivated) {
		this.isActivated = isActivated;
	}
}
