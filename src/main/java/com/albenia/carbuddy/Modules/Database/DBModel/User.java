/*
 * Maps one user record onto a row of the "User" table through ActiveAndroid, with each field
 * stored as its own column and marked @Expose so that Gson, when set to expose-only filtering,
 * serializes it too. Static helpers build Select and Delete queries against the table, matching
 * either the app-level userId or the row id that the Model base class supplies. The cars() method
 * follows a reverse relation to Car rows that point back at this user.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Table(name = "User")
public class User extends Model implements Serializable {

    /**
     * Nothing here makes userId unique, so several rows may share one value; getData and
     * deleteData both have to cope with that.
     */
    @Column(name = "userId")
    @Expose
    public int userId;

    @Column(name = "name")
    @Expose
    public String name;

    @Column(name = "email")
    @Expose
    public String email;

    @Column(name = "appVersion")
    @Expose
    public String appVersion;

    @Column(name = "deviceId")
    @Expose
    public String deviceId;

    @Column(name = "installedApps")
    @Expose
    public String installedApps;

    @Column(name = "secEmail")
    @Expose
    public String secEmail;

    @Column(name = "gpsLocation")
    @Expose
    public String gpsLocation;

    @Column(name = "gcmId")
    @Expose
    public String gcmId;

    @Column(name = "deviceOs")
    @Expose
    public String deviceOs;

    @Column(name = "platform")
    @Expose
    public String platform;

    @Column(name = "mobNumber")
    @Expose
    public String mobNumber;

    @Column(name = "city")
    @Expose
    public String city;

    @Column(name = "deviceModel")
    @Expose
    public String deviceModel;

    @Column(name = "deviceManufacturer")
    @Expose
    public String deviceManufacturer;

    /**
     * Only fills the fields in memory; the row is written when the inherited save() is called.
     */
    public User(int userId, String name, String email, String appVersion, String deviceId, String installedApps, String secEmail, String gpsLocation, String gcmId, String deviceOs, String platform, String mobNumber, String city, String deviceModel, String deviceManufacturer) {
        this.userId = userId;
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

    /**
     * ActiveAndroid needs a no-argument constructor so it can build objects from query results.
     */
    public User() {
        super();
    }

    /**
     * Ordering by RANDOM() and taking a single result gives one arbitrary row, or null when the
     * table is empty.
     */
    public static User getRandom() {

        User users = new Select()
                .from(User.class).orderBy("RANDOM()").executeSingle();
        return users;
    }

    /**
     * When several rows share the userId, the RANDOM() ordering means repeated calls can return
     * different ones; null when none match.
     */
    public static User getData(int userID) {

        User users = new Select()
                .from(User.class).where("userId = ?", userID).orderBy("RANDOM()").executeSingle();
        return users;
    }

    /**
     * Removes every row with this userId, not just the one getData would return.
     */
    public static void deleteData(int userID) {

        new Delete().from(User.class).where("userId = ?", userID).execute();

    }

    /**
     * "id" is the primary key column that ActiveAndroid adds, so at most one row matches and the
     * random ordering changes nothing.
     */
    public static User getDataById(long id) {

        User users = new Select()
                .from(User.class).where("id = ?", id).orderBy("RANDOM()").executeSingle();
        return users;
    }

    public static List<User> getAll() {

        return new Select()
                .from(User.class)
                .execute();
    }

    /**
     * Selects Car rows whose "User" column holds this object's row id, so this user must already
     * be saved for anything to match.
     */
    public List<Car> cars() {
        return getMany(Car.class, "User");
    }

    /**
     * Fields are joined with no separators and nulls print as "null". For example, userId 7, name
     * "Ann" and email "x" start the text as "User: 7Annx", followed by the remaining fields.
     */
    @Override
    public String toString() {

        return
                "User: " + userId +
                        name +
                        email +
                        appVersion +
                        deviceId +
                        installedApps +
                        secEmail +
                        gpsLocation +
                        gcmId +
                        deviceOs +
                        platform +
                        mobNumber +
                        city +
                        deviceModel +
                        deviceManufacturer;
    }

    /**
     * Fields are public, so these accessors and direct field access reach the same values.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    /**
     * As with every setter here, only the in-memory object changes; the stored row keeps its old
     * value until save() runs.
     */
    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }
}
