// Stand-in for the Salto JustIN mobile SDK (com.saltosystems.justinmobile.sdk), a lock device: the SDK's exception.
package com.saltosystems.justinmobile.sdk.exceptions;

public class JustinException extends Exception {

	public JustinException(String message) {
		super(message);
	}
}
