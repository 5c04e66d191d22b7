package com.seltetor.models;

/**
 * A reservation as retrieved from the server: the lookup data (saved as the reservation
 * lookup) and the links of the services for it.
 */
public class ReservationDetail extends ReservationLookupData {
    /**
     * Adds only links. Being a ReservationLookupData, a detail can be used wherever a lookup is
     * expected.
     */
    private String BookServicesLink;
    private String ConciergeLink;
    private String TracNCareLink;

    public String getBookServicesLink() {
        return BookServicesLink;
    }

    public String getConciergeLink() {
        return ConciergeLink;
    }

    public String getTracNCareLink() {
        return TracNCareLink;
    }
}
