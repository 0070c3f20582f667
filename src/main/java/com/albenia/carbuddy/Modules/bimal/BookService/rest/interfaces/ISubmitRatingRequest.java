/*
 * Declares a Retrofit form-encoded POST to /service/servicerating.json. It sends each map entry as
 * a form field and reads the reply as SubmitRatingResponse.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.interfaces;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.SubmitRatingResponse;

import java.util.Map;

public interface ISubmitRatingRequest {
    @FormUrlEncoded
    @POST(value = "/service/servicerating.json")
    Call<SubmitRatingResponse> postRating(@retrofit2.http.FieldMap Map<String, String> map);
}
