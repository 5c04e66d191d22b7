// Stand-in for the Salto JustIN mobile SDK (com.saltosystems.justinmobile.sdk), a lock device: a mobile key made from hex data.
package com.saltosystems.justinmobile.sdk.model;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;

/**
 * A key given as hex text. Data that is null, empty, of odd length or has a character that is not
 * a hex digit is refused with a JustinException.
 */
public class MobileKey {

	private final byte[] data;

	public MobileKey(String hexData) throws JustinException {
		if (hexData == null || hexData.length() == 0 || hexData.length() % 2 != 0) {
			throw new JustinException("Mobile key data is not hex: " + hexData);
		}
		data = new byte[hexData.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(hexData.charAt(2 * i), 16);
			int low = Character.digit(hexData.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new JustinException("Mobile key data is not hex: " + hexData);
			}
			data[i] = (byte) ((high << 4) | low);
		}
	}
}
