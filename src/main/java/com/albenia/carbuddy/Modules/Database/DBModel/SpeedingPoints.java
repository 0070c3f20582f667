package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.annotation.Table;

/**
 * A speeding event of a Drive, where it happened.
 */
@Table(name = "SpeedingPoints")
public class SpeedingPoints extends DrivePoints {
}
