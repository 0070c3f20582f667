package com.albenia.carbuddy.Modules.CarProfile.ApiResponse;

/**
 * Reply of BimalApiService.sendUserDetails; no caller reads it.
 */
public class GetUserIdResponse {
}
