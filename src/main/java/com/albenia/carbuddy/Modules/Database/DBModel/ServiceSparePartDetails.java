/*
 * Caches spare parts per car as ActiveAndroid rows holding a name, a whole-number dealer price and
 * a VAT value. Rows are built through the four-argument constructor and read back by
 * getSparePartData, which keeps only rows whose carId equals the current car's id, so
 * MyCarApplication.getCar() must be set before the call.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;

import java.util.List;

/**
 * A spare part with its dealer price and VAT, cached per car from cardetails/sparepartdetails.
 */
@Table(name = "ServiceSparePartDetails")
public class ServiceSparePartDetails extends Model {

    @Column(name = "carId")
    private int carId;

    @Column(name = "sparePartName")
    private String sparePartName;

    /**
     * An int column, so it holds no fractional part of a price.
     */
    @Column(name = "dealerPrice")
    private int dealerPrice;

    @Column(name = "vat")
    private double vat;

    /**
     * ActiveAndroid needs this no-argument constructor to build objects from rows it reads.
     */
    public ServiceSparePartDetails() {
    }

    public ServiceSparePartDetails(int carId, String sparePartName, int dealerPrice, double vat) {
        this.carId = carId;
        this.sparePartName = sparePartName;
        this.dealerPrice = dealerPrice;
        this.vat = vat;
    }

    /**
     * The cached spare parts of the current car, which must be set.
     */
    public static List<ServiceSparePartDetails> getSparePartData() {
        return new Select().from(ServiceSparePartDetails.class).where("carId = ?", MyCarApplication.getCar().getCarId()).execute();
    }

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
