package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * The folio charges of a reservation.
 */
public class FolioChargesResult extends BaseVO {
    /**
     * The lines of the folio, in the order the server lists them.
     */
    private List<FolioCharge> FolioCharges;

    public List<FolioCharge> getFolioCharges() {
        return FolioCharges;
    }
}
