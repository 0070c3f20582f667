package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * Registered with ActiveAndroid (MyCarApplication) but not read or written by the app.
 */
@Table(name = "DrivePoints")
public class DrivePoints extends Model {
}
