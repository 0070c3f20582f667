/*
 * Holds a user's profile and device details as a Serializable object, with every instance field
 * marked @Expose so that Gson configured to write only exposed fields still includes all of them.
 * Callers build it with one of three constructors, the shortest taking just name, email, app
 * version and device id. populateUserDetails can then fill the device fields from AppUtils.
 * dealerWebsiteId is set only through its setter, and id only through the longest constructor.
 */
package com.albenia.carbuddy.Modules.CarProfile.Pojo;

import android.content.Context;

import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserDetails implements Serializable {

    @Expose
    private static final long serialVersionUID = -7060210544600464482L;
    @Expose
    private String name, email, appVersion, deviceId, installedApps,
            secEmail, gpsLocation, gcmId, deviceOs, platform, mobNumber, city,
            deviceModel, deviceManufacturer;

    @Expose
    private String id, dealerWebsiteId;
    @Expose
    private String userId;

    /**
     * Every other field stays null until populateUserDetails or the setters fill it.
     */
    public UserDetails(String name, String email, String appVersion, String deviceId){
        this.name = name;
        this.email = email;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }
	/**
	 * Same as the fifteen-argument form below, except that id stays null.
	 */
	public UserDetails(String name, String email, String appVersion,
			String deviceId, String installedApps, String secEmail,
			String gpsLocation, String gcmId, String deviceOs, String platform,
			String mobNumber, String city, String deviceModel,
			String deviceManufacturer) {
		this.name = name;
		this.email = email;
		this.appVersion = appVersion;
		this.deviceId = deviceId;
		this.installedApps = installedApps;
		this.secEmail = secEmail;
		this.gpsLocation = gpsLocation;
		this.gcmId = gcmId;
		this.deviceOs = deviceOs;
		this.platform = platform;
		this.mobNumber = mobNumber;
		this.city = city;
		this.deviceModel = deviceModel;
		this.deviceManufacturer = deviceManufacturer;
	}

    public UserDetails(String id, String name, String email, String appVersion,
                       String deviceId, String installedApps, String secEmail,
                       String gpsLocation, String gcmId, String deviceOs, String platform,
                       String mobNumber, String city, String deviceModel,
                       String deviceManufacturer) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.installedApps = installedApps;
        this.secEmail = secEmail;
        this.gpsLocation = gpsLocation;
        this.gcmId = gcmId;
        this.deviceOs = deviceOs;
        this.platform = platform;
        this.mobNumber = mobNumber;
        this.city = city;
        this.deviceModel = deviceModel;
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDealerWebsiteId(String dealerWebsiteId) {
        this.dealerWebsiteId = dealerWebsiteId;
    }

    /**
     * Replaces installedApps, secEmail, gpsLocation, gcmId and deviceManufacturer with empty
     * strings. Fills the OS version, platform, phone number, city and device model from AppUtils.
     * Values given to a constructor for these ten fields are therefore lost, so call it before any
     * setter whose value should be kept. Name, email, app version, device id, id and
     * dealerWebsiteId are left as they are. The context is used only for the phone number and city
     * lookups.
     */
    public void populateUserDetails(Context context){
        this.installedApps = "";
        this.secEmail = "";
        this.gpsLocation = "";
        this.gcmId = "";
        this.deviceOs = AppUtils.getAndroidVersion();
        this.platform = AppUtils.getOsName();
        this.mobNumber = AppUtils.getPhoneNumber(context);
        this.city = AppUtils.updateCityFromLocation(context);
        this.deviceModel = AppUtils.getDeviceName();
        this.deviceManufacturer = "";
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getInstalledApps() {
		return installedApps;
	}

	public void setInstalledApps(String installedApps) {
		this.installedApps = installedApps;
	}

	public String getSecEmail() {
		return secEmail;
	}

	public void setSecEmail(String secEmail) {
		this.secEmail = secEmail;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public String getGcmId() {
		return gcmId;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	public String getDeviceOs() {
		return deviceOs;
	}

	public void setDeviceOs(String deviceOs) {
		this.deviceOs = deviceOs;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getMobNumber() {
		return mobNumber;
	}

	public void setMobNumber(String mobNumber) {
		this.mobNumber = mobNumber;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

}
