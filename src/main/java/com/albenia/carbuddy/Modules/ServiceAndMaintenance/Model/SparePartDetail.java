/*
 * A read-only holder. dealerPrice is a whole amount and vat a double, both 0 when unset; how VAT
 * applies to the price is left to callers.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model;

/**
 * One spare part of cardetails/sparepartdetails with its dealer price and VAT.
 */
public class SparePartDetail {

    private String sparePartName;
    private int dealerPrice;
    private double vat;

    public String getSparePartName() {
        return sparePartName;
    }

    public int getDealerPrice() {
        return dealerPrice;
    }

    public double getVat() {
        return vat;
    }
}
