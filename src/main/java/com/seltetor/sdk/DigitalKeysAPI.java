package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.CallResult;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;

/**
 * Digital room keys of a reservation.
 */
public class DigitalKeysAPI extends BaseAPI {

	public DigitalKeysAPI(Context context) {
		super(context);
	}

	/**
	 * POST digital-keys {ConfirmationNumber, MemberReference, Email, DeviceToken} ->
	 * DigitalKeyCreateResponse: the key for this device (KeyCreated), or KeyCreated false with the
	 * failure message.
	 */
	public void createDigitalKey(String confirmationNumber, String memberReference, String email, HttpCallback callback) {
		post("digital-keys", body("ConfirmationNumber", confirmationNumber, "MemberReference", memberReference, "Email", email,
				"DeviceToken", deviceToken()), DigitalKeyCreateResponse.class, callback);
	}

	/** POST digital-keys/delete-device {ConfirmationNumber, DeviceToken} -> CallResult (the device's keys of that reservation revoked). */
	public void deleteDeviceForReservation(String confirmationNumber, String deviceToken, HttpCallback callback) {
		post("digital-keys/delete-device", body("ConfirmationNumber", confirmationNumber, "DeviceToken", deviceToken),
				CallResult.class, callback);
	}
}
