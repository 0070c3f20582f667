package com.albenia.carbuddy.Modules.DriveScore.Network;

/**
 * Reply of ApiService.addTripData; nothing in the app calls it.
 */
public class DrivingResponse {
}
