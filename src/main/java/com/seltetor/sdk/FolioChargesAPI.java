package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.FolioChargesResult;

/**
 * A reservation's folio (charges and payments).
 */
public class FolioChargesAPI extends BaseAPI {

	public FolioChargesAPI(Context context) {
		super(context);
	}

	/** GET folio-charges?confirmationNumber=&amp;lastName= -> FolioChargesResult; 404 when no such reservation. */
	public void getFolioCharges(String confirmationNumber, String lastName, HttpCallback callback) {
		get("folio-charges", params("confirmationNumber", confirmationNumber, "lastName", lastName), FolioChargesResult.class, callback);
	}
}
