package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * One line of a reservation folio: its date and description, and an amount charged or an
 * amount paid.
 */
public class FolioCharge extends BaseVO {
    /**
     * As the server formats it for display.
     */
    private String Date;
    private String Description;
    /**
     * Stored as plain doubles, so amounts may carry binary rounding until they are formatted.
     */
    private double AmountCharged;
    private double AmountPaid;

    public String getDate() {
        return Date;
    }

    public String getDescription() {
        return Description;
    }

    public double getAmountCharged() {
        return AmountCharged;
    }

    public double getAmountPaid() {
        return AmountPaid;
    }
}
