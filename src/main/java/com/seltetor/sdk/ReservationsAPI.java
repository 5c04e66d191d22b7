package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.ReservationDetail;

/**
 * Reservation look-ups.
 */
public class ReservationsAPI extends BaseAPI {

	public ReservationsAPI(Context context) {
		super(context);
	}

	/**
	 * GET reservations?lastName=&amp;confirmationNumber=&amp;email= -> ReservationDetail of the
	 * reservation with that confirmation number and last name (any case), or with that e-mail when
	 * the e-mail is given; 404 when there is none.
	 */
	public void reservationRetrieval(String lastName, String confirmationNumber, String email, HttpCallback callback) {
		get("reservations", params("lastName", lastName, "confirmationNumber", confirmationNumber, "email", email),
				ReservationDetail.class, callback);
	}
}
