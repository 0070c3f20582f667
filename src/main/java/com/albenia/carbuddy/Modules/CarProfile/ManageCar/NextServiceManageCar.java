/*
 * Holds one car's id and its next-service date text for the manage-cars list. Both values are set
 * in the constructor and only read afterwards, since there are no setters.
 */
package com.albenia.carbuddy.Modules.CarProfile.ManageCar;

/**
 * The next-service date text shown for one car in the manage-cars list.
 */
public class NextServiceManageCar {

    private int carId;
    private String dateString;

    public NextServiceManageCar(int carId, String dateString) {
        this.carId = carId;
        this.dateString = dateString;
    }

    public int getCarId() {
        return carId;
    }

    public String getDateString() {
        return dateString;
    }
}
