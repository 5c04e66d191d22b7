package com.seltetor.adapters;

import com.seltetor.models.FolioCharge;

/**
 * One row of the folio charges list: a charge or a payment of the reservation.
 */
public class FolioChargesListAdapterItem {
	/**
	 * The charge or payment this row shows; only the constructor sets it.
	 */
	private FolioCharge folioCharge;

	public FolioChargesListAdapterItem(FolioCharge folioCharge) {
		this.folioCharge = folioCharge;
	}

	public FolioCharge getFolioCharge() {
		return folioCharge;
	}
}
