/*
 * Each event getter runs a new query on that event's own table, matching its Drive column against
 * this drive's Id. A drive must therefore be saved before its events can be found.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A recorded drive with its score; its events (hard braking, hard acceleration, speeding,
 * cornering) are rows of the point tables linked through their "Drive" column.
 */
@Table(name = "Drives")
public class Drive extends Model {

    @Column(name = "driveScore")
    private double driveScore;

    /**
     * There is no ORDER BY, so drives come back in whatever order SQLite returns.
     */
    public static List<Drive> getAllDrives() {
        return new Select().from(Drive.class).execute();
    }

    public double getDriveScore() {
        return driveScore;
    }

    public List<HardBrakePoints> getHardBrakingPoints() {
        // The "Drive" string must match the column name declared in DrivePoints.
        return getMany(HardBrakePoints.class, "Drive");
    }

    public List<HardAccelerationPoints> getHardAccelerationPoints() {
        return getMany(HardAccelerationPoints.class, "Drive");
    }

    public List<SpeedingPoints> getSpeedingPoints() {
        return getMany(SpeedingPoints.class, "Drive");
    }

    public List<CorneringPoints> getCorneringPoints() {
        return getMany(CorneringPoints.class, "Drive");
    }
}
