/*
 * Holds the next planned service for a user's car, including an estimated price, in an
 * ActiveAndroid table. Rows of NextServiceDetailDB point back to it through their "NextService"
 * column. The static lookups find the row either for the application's current car or for a given
 * car id.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Table(name = "NextServiceDB")
public class NextServiceDB extends Model implements Serializable {

    @Expose
    @Column (name = "userId")
    private int userId;
    @Expose
    @Column (name = "carId")
    private int carId;
    @Expose
    @Column (name = "modelName")
    private String modelName;
    @Expose
    @Column(name="estimatedPrice")
    private long estimatedPrice ;
    /**
     * Boxed Long, so a missing date stays null rather than becoming 0.
     */
    @Expose
    @Column(name = "nextServiceDate")
    private Long nextServiceDate;

    public NextServiceDB() {
    }

    public NextServiceDB(int userId, int carId, String modelName, long estimatedPrice, Long nextServiceDate) {
        this.userId = userId;
        this.carId = carId;
        this.modelName = modelName;
        this.estimatedPrice = estimatedPrice;
        this.nextServiceDate = nextServiceDate;
    }

    /**
     * Loads the detail rows whose "NextService" foreign key points to this row.
     */
    public List<NextServiceDetailDB> getNextServices() {
        return getMany(NextServiceDetailDB.class, "NextService");
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public long getEstimatedPrice() {
        return estimatedPrice;
    }

    public Long getNextServiceDate() {
        return nextServiceDate;
    }

    /**
     * Returns only the first row for the current car, or null if it has none. The application must
     * already have a current car.
     */
    public static NextServiceDB getNextServiceData() {
        return new Select().from(NextServiceDB.class).where("carId = ?", MyCarApplication.getCar().getCarId()).executeSingle();
    }

    /**
     * Same lookup as getNextServiceData, but for an explicit car id. Returns null when there is no
     * match.
     */
    public static NextServiceDB getNextServiceDataByCarId(int cId) {
        return new Select().from(NextServiceDB.class).where("carId = ?", cId).executeSingle();
    }
}
