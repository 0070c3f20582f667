package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.annotation.Table;

/**
 * A hard-braking event of a Drive, where it happened.
 */
@Table(name = "HardBrakePoints")
public class HardBrakePoints extends DrivePoints {
}
