/*
 * ActiveAndroid row for one cost item of a next service, linked to its NextServiceDB through the
 * row Id in the NextService column. Deleting that parent row cascades to its items. Only the
 * kilometer, part name and price can be read back through getters.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * One cost item of a saved next service (NextServiceDB).
 */
@Table(name = "NextServiceDetailDB")
public class NextServiceDetailDB extends Model implements Serializable {

    /**
     * NextServiceDB.getNextServices() reads the items through this "NextService" column.
     */
    @Column(name = "NextService", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private NextServiceDB nextService;

    @Column(name = "serviceId")
    private int serviceId;

    @Column(name = "kilometer")
    private int kilometer;

    @Column(name = "month")
    private int month;

    @Column(name = "serviceType")
    private String serviceType;

    @Column(name = "partName")
    private String partName;

    /**
     * Kept as a whole number; no unit or currency is handled here.
     */
    @Column(name = "price")
    private int price;

    /**
     * ActiveAndroid uses this constructor when it loads rows.
     */
    public NextServiceDetailDB() {
    }

    /**
     * Builds the item in memory only; it is stored once save() is called on it.
     */
    public NextServiceDetailDB(NextServiceDB nextService, int serviceId, int kilometer, int month, String serviceType, String partName, int price) {
        this.nextService = nextService;
        this.serviceId = serviceId;
        this.kilometer = kilometer;
        this.month = month;
        this.serviceType = serviceType;
        this.partName = partName;
        this.price = price;
    }

    public int getKilometer() {
        return kilometer;
    }

    public String getPartName() {
        return partName;
    }

    public int getPrice() {
        return price;
    }
}
