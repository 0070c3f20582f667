/*
 * A plain mutable bean with no JSON annotations: each field is filled through its setter, and
 * until then carId stays 0 and the strings stay null. CarListAdapter reads the model, variant and
 * registration number for its rows.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.model;

/**
 * A saved car as offered in the service booking car list.
 */
public class MyVehicleModel {

    private int carId;
    private String carModel;
    private String carVariant;
    private String registrationNo;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarVariant() {
        return carVariant;
    }

    public void setCarVariant(String carVariant) {
        this.carVariant = carVariant;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }
}
