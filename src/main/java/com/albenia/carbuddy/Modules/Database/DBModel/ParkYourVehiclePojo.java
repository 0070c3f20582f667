/*
 * Holds a parked-vehicle record in the Park_Your_Vehicle table through ActiveAndroid: a user id,
 * the vehicle's coordinates and the user's coordinates. Builder collects values and hands itself
 * to the private constructor in build(), and the caller saves the result. getVehicleData reads a
 * record back by user, and deleteAllData empties the table.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

@Table(name = "Park_Your_Vehicle")
public class ParkYourVehiclePojo extends Model {
    @Column(name = "userId")
    @Expose
    int userId;
    @Column(name = "vehicle_latitude")
    @Expose
    double vehicleLatitude;
    @Column(name = "vehicle_longitude")
    @Expose
    double vehicleLongitude;
    @Column(name = "user_latitude")
    @Expose
    double userLatitude;
    @Column(name = "user_longitude")
    @Expose
    double userLongitude;

    /**
     * No-argument constructor that ActiveAndroid uses when it loads rows.
     */
    public ParkYourVehiclePojo() {
    }

    private ParkYourVehiclePojo(Builder builder) {
        userId = builder.userId;
        vehicleLatitude = builder.vehicleLatitude;
        vehicleLongitude = builder.vehicleLongitude;
        userLatitude = builder.userLatitude;
        userLongitude = builder.userLongitude;
    }

    /**
     * Removes every row for all users, not just one user's record.
     */
    public static void deleteAllData() {
        new Delete().from(ParkYourVehiclePojo.class).execute();
    }

    /**
     * executeSingle returns the first matching row, or null when there is none. Nothing stops
     * several rows from sharing a userId, in which case only one of them comes back. The int is
     * joined into the clause, so 5 gives "userId = 5".
     */
    public static ParkYourVehiclePojo getVehicleData(int userId) {
        return new Select().from(ParkYourVehiclePojo.class).where("userId = " + userId).executeSingle();
    }

    public double getVehicleLatitude() {
        return vehicleLatitude;
    }

    public double getVehicleLongitude() {
        return vehicleLongitude;
    }

    public int getUserId() {
        return userId;
    }

    public double getUserLatitude() {
        return userLatitude;
    }

    public double getUserLongitude() {
        return userLongitude;
    }

    /**
     * Any coordinate never set stays 0.0, which is a valid latitude or longitude, so a missing
     * value cannot be told apart from a real zero.
     */
    public static class Builder {
        private int userId;
        private double vehicleLatitude;
        private double vehicleLongitude;
        private double userLatitude;
        private double userLongitude;

        public Builder() {
        }

        public Builder userId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder vehicleLatitude(double vehicleLatitude) {
            this.vehicleLatitude = vehicleLatitude;
            return this;
        }

        public Builder vehicleLongitude(double vehicleLongitude) {
            this.vehicleLongitude = vehicleLongitude;
            return this;
        }


        public Builder userLatitude(double userLatitude) {
            this.userLatitude = userLatitude;
            return this;
        }


        public Builder userLongitude(double userLongitude) {
            this.userLongitude = userLongitude;
            return this;
        }

        public ParkYourVehiclePojo build() {
            return new ParkYourVehiclePojo(this);
        }
    }
}
