package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * Registered with ActiveAndroid (MyCarApplication) but not read or written by the app;
 * notifications are stored by NotificationModel.
 */
@Table(name = "Notification")
public class Notification extends Model {
}
