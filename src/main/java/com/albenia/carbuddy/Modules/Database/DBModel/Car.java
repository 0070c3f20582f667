/*
 * ActiveAndroid model for the Cars table that is also serialized with Gson, so most fields carry
 * both a column name and a JSON name. The static helpers look cars up by the carId column, not by
 * ActiveAndroid's own row id, and getData, getCarByCarId, getCarRegNoByCarId and deleteCar all
 * match on it. getLatestCars orders by the row id instead, newest first. The rest are accessors, a
 * field dump in toString and a helper that logs the first stored car.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * carId is a column separate from ActiveAndroid's id, and nothing here makes it unique, so several
 * rows can share one carId.
 */
@Table(name = "Cars")
public class Car extends Model implements Serializable{

    /**
     * The JSON name is car_id; every query in this class matches on this value.
     */
    @Column(name = "carId")
    @SerializedName("car_id")
    @Expose
    private int carId;

    @Column(name = "userId")
    @SerializedName("cust_id")
    @Expose
    private int userId;

    @Column(name = "yrOfManufacture")
    @SerializedName("yr_of_manufacture")
    @Expose
    private int yrOfManufacture;

    @Column(name = "monthOfManufacture")
    @SerializedName("month_of_manufacture")
    @Expose
    private int monthOfManufacture;

    @Column(name = "yrOfPurchase")
    @SerializedName("yr_of_purchase")
    @Expose
    private int yrOfPurchase;

    @Column(name = "monthOfPurchase")
    @SerializedName("month_of_purchase")
    @Expose
    private int monthOfPurchase;

    @Column(name = "meterReading")
    @SerializedName("meter_reading")
    @Expose
    private int meterReading;

    @Column(name = "mileage")
    @SerializedName("mileage")
    @Expose
    private double mileage;

    @Column(name = "User")
    @Expose
    private User user;

    @Column(name = "brand")
    @SerializedName("brand")
    @Expose
    private String brand;

    @Column(name = "model")
    @SerializedName("car_model")
    @Expose
    private String model;

    /**
     * The column name variant differs from the field name, so SQL conditions must use variant.
     */
    @Column(name = "variant")
    @SerializedName("car_variant")
    @Expose
    private String carVariant;

    @Column(name = "fuelType")
    @SerializedName("fuel_type")
    @Expose
    private String fuelType;

    @Column(name = "omVersion")
    @Expose
    private String omVersion;


    @Column(name = "omFileName")
    @Expose
    private String omFileName;

    @Column(name = "carRegistrationNumber")
    @SerializedName("vehicle_registration_no")
    @Expose
    private String carRegistrationNumber;

    @Expose
    private String gcmId;

    /**
     * Reached through getImageUrl and setImageUrl, which are not named after the field.
     */
    @Column(name = "carModelImageUrl")
    @SerializedName("image")
    @Expose
    private String carModelImageUrl;


    //Null Constructor Must have for Active Android
    public Car(){ }

    /**
     * Sets every persisted field except carRegistrationNumber; gcmId is not set either.
     */
    public Car(int carId, int userId, int yrOfManufacture, int monthOfManufacture, int yrOfPurchase, int monthOfPurchase, int meterReading, double mileage, User user, String brand, String model, String carVariant, String fuelType, String omVersion, String omFileName, String carModelImageUrl) {
        this.carId = carId;
        this.userId = userId;
        this.yrOfManufacture = yrOfManufacture;
        this.monthOfManufacture = monthOfManufacture;
        this.yrOfPurchase = yrOfPurchase;
        this.monthOfPurchase = monthOfPurchase;
        this.meterReading = meterReading;
        this.mileage = mileage;
        this.user = user;
        this.brand = brand;
        this.model = model;
        this.carVariant = carVariant;
        this.fuelType = fuelType;
        this.omVersion = omVersion;
        this.omFileName = omFileName;
        this.carModelImageUrl = carModelImageUrl;
    }
    /*
Get Data from Car ID
 */
    public static Car getData(int carId) {
        // Returns the first row whose carId matches, or null when none does.
        return new Select().from(Car.class).where("carId = ?", carId).executeSingle();
    }

    /*
 Get All Car List
  */
    public static List<Car> getAllCar(){
        return new Select().from(Car.class).execute();
    }

    /**
     * Unlike getData, returns every row with that carId, so duplicates show up here.
     */
    public static List<Car> getCarByCarId(int id) {
        return new Select().from(Car.class).where("carId = ?", id).execute();
    }

    /*
 Get Car RegistrationNumber by CarId
  */
    public static String getCarRegNoByCarId(int carIdServer) {

    // The result is never null: missing cars and empty registration numbers both give "".
    String regno = "";
    Car car = new Select().from(Car.class).where("carId = ?", carIdServer).executeSingle();

    if (car != null && !TextUtils.isEmpty(car.getCarRegistrationNumber())) {

        regno = car.getCarRegistrationNumber();
    }
    return regno;

}

    public static void deleteCar(int carId) {
        // Removes every row with this carId, not just one.
        new Delete().from(Car.class).where("carId = ?", carId).execute();
    }

    /**
     * Orders by row id, newest first, so the car inserted last is at index 0.
     */
    public static List<Car> getLatestCars() {
        return new Select()
                .from(Car.class)
                .orderBy("id desc")
                .execute();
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

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public String getOmVersion() {
        return omVersion;
    }

    public void setOmVersion(String omVersion) {
        this.omVersion = omVersion;
    }

    /**
     * A null part prints as the word null; for example, brand "X" with a null model gives "X
     * null".
     */
    public String getCarName() {
        return getBrand() + " " + getModel();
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarVariant() {
        return carVariant;
    }

    public void setCarVariant(String carVariant) {
        this.carVariant = carVariant;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getOmFileName() {
        return omFileName;
    }

    public void setOmFileName(String omFileName) {
        this.omFileName = omFileName;
    }

    public String getImageUrl() {
        return carModelImageUrl;
    }

    public void setImageUrl(String carModelImageUrl) {
        this.carModelImageUrl = carModelImageUrl;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public String getCarRegistrationNumber() {
        return carRegistrationNumber;
    }

    public void setCarRegistrationNumber(String carRegistrationNumber) {
        this.carRegistrationNumber = carRegistrationNumber;
    }

    @Override
    public String toString() {
    // A space-separated dump for logging. The user is printed through its own toString, and gcmId
    // and the image URL are left out.
    return "" + carId + " " + userId + " " + yrOfManufacture + " " + monthOfManufacture + " " + yrOfPurchase + " " + monthOfPurchase + " " + meterReading + " " + mileage + " " + user + " " + brand + " " + model + " " + carVariant + " " + fuelType + " " + omVersion + " " + omFileName + " " + carRegistrationNumber;}

    /**
     * An instance method that ignores this object and logs the first row of the whole table, if
     * there is one.
     */
    public void displayCarFromDB() {

        List<Car> cars = new Select().from(Car.class).execute();
        if (cars!=null && !cars.isEmpty() && cars.get(0)!=null){
            Log.i("CAR FROM DB", cars.get(0).toString());
        }
    }
}
