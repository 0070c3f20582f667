/*
 * Holds a user's car details for Gson: car and user ids, manufacture and purchase month and year,
 * meter reading and mileage, all as ints set by the single constructor and changeable through
 * setters.
 */
package com.albenia.carbuddy.Modules.CarProfile.Pojo;

import com.google.gson.annotations.Expose;

public class UserMyCarDetails {
	@Expose
	private int carId, userId, yrOfManufacture, monthOfManufacture, yrOfPurchase, monthOfPurchase, meterReading, mileage;

	public UserMyCarDetails(int carId, int userId, int yrOfManufacture, int monthOfManufacture, int yrOfPurchase,
			int monthOfPurchase, int meterReading, int mileage){
		this.carId = carId;
		this.userId = userId;
		this.yrOfManufacture = yrOfManufacture;
		this.monthOfManufacture = monthOfManufacture;
		this.yrOfPurchase = yrOfPurchase;
		this.monthOfPurchase = monthOfPurchase;
		this.meterReading = meterReading;
		this.mileage = mileage;
	}

	
	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getYrOfManufacture() {
		return yrOfManufacture;
	}

	public void setYrOfManufacture(int yrOfManufacture) {
		this.yrOfManufacture = yrOfManufacture;
	}

	public int getMonthOfManufacture() {
		return monthOfManufacture;
	}

	public void setMonthOfManufacture(int monthOfManufacture) {
		this.monthOfManufacture = monthOfManufacture;
	}

	public int getYrOfPurchase() {
		return yrOfPurchase;
	}

	public void setYrOfPurchase(int yrOfPurchase) {
		this.yrOfPurchase = yrOfPurchase;
	}

	public int getMonthOfPurchase() {
		return monthOfPurchase;
	}

	public void setMonthOfPurchase(int monthOfPurchase) {
		this.monthOfPurchase = monthOfPurchase;
	}

	public int getMeterReading() {
		return meterReading;
	}

	public void setMeterReading(int meterReading) {
		this.meterReading = meterReading;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	/**
	 * Produces "_"-separated labelled values, with manufacture month before year but purchase year
	 * before month. meterReading and mileage are left out. Example: carId 7 and userId 3 start the
	 * text as "Car Id:7_User Id:3_Month Manufacturer Id:".
	 */
	@Override
	public String toString() {
		return "Car Id:" + getCarId() + "_" +
				"User Id:" + getUserId() + "_" +
				"Month Manufacturer Id:" + getMonthOfManufacture() + "_" +
				"Year Manufacturer Id:" + getYrOfManufacture() + "_" +
				"Year Purchase Id:" + getYrOfPurchase() + "_" +
				"Month Purchase Id:" + getMonthOfPurchase();
	}
}
