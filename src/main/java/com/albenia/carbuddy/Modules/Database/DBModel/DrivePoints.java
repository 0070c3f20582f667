/*
 * ActiveAndroid base row for drive events. The event subclasses inherit its Drive link and
 * coordinates, and each subclass is stored in its own table.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A point of a Drive, where it happened. The event tables (hard braking, hard acceleration,
 * speeding, cornering) keep the same columns.
 */
@Table(name = "DrivePoints")
public class DrivePoints extends Model {

    /**
     * Stored as the Drive's row Id; the cascade deletes the point when its drive row is deleted.
     */
    @Column(name = "Drive", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Drive drive;

    @Column(name = "latitude")
    private double latitude;

    @Column(name = "longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
