/*
 * Maps one outlet entry of the locator JSON onto Java fields. Each @SerializedName gives the JSON
 * key, so the Java field names can differ from the keys; for example, "outlet_name" fills
 * DealerName. All values are kept as strings, including coordinates and pin code.
 */
package com.albenia.carbuddy.Modules.Locator.Mapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealerDetailList {
    @Expose
    @SerializedName("outlet_name")
    private String DealerName;


    @Expose
    @SerializedName("outlet_id")
    private String dealerId;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Longitude arrives as text, so callers must parse it before using it as a number. A missing
     * key leaves it null.
     */
    @Expose
    @SerializedName("outlet_longitude")
    private String Long;
    @Expose
    @SerializedName("city_name")
    private String cityName;
    @Expose
    @SerializedName("state_name")
    private String state;
    /**
     * Latitude is also text and pairs with Long to give the outlet position.
     */
    @Expose
    @SerializedName("outlet_latitude")
    private String Lat;
    @Expose
    @SerializedName("pin_code")
    private String Pincode;
    @Expose
    @SerializedName("outlet_phone")
    private String phoneNo;
    @Expose
    @SerializedName("primary_contact_email")
    private String EmailId;
    /**
     * This field has a getter alone. Its value comes from the "breakdown_phone" key when Gson
     * fills the object.
     */
    @Expose
    @SerializedName("breakdown_phone")
    private String breakDownPhone;

    /**
     * Getters and setters pass values through as they are, with no trimming or validation, so an
     * empty string from the server reaches callers unchanged.
     */
    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getBreakDownPhone() {
        return breakDownPhone;
    }
}
