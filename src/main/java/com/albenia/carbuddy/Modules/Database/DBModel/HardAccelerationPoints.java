package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.annotation.Table;

/**
 * A hard-acceleration event of a Drive, where it happened.
 */
@Table(name = "HardAccelerationPoints")
public class HardAccelerationPoints extends DrivePoints {
}
