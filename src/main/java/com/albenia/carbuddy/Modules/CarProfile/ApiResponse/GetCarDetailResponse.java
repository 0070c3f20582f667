package com.albenia.carbuddy.Modules.CarProfile.ApiResponse;

/**
 * Reply of BimalApiService.sendCarDetails/editCar; no caller reads it.
 */
public class GetCarDetailResponse {
}
