package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.annotation.Table;

/**
 * A fast-cornering event of a Drive, where it happened.
 */
@Table(name = "CorneringPoints")
public class CorneringPoints extends DrivePoints {
}
