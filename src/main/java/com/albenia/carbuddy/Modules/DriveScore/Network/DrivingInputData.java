package com.albenia.carbuddy.Modules.DriveScore.Network;

/**
 * Body of ApiService.addTripData; nothing in the app calls it.
 */
public class DrivingInputData {
}
