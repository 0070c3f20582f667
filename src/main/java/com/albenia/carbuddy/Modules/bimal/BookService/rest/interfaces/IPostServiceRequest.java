/*
 * Declares a Retrofit form-encoded POST to /service/postservice.json. Each map entry becomes one
 * form field, and the reply is parsed into PostServiceResponse.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.interfaces;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PostServiceResponse;

import java.util.Map;

public interface IPostServiceRequest {

    @FormUrlEncoded
    @POST(value = "/service/postservice.json")
    Call<PostServiceResponse> postAppointmentDetails(@retrofit2.http.FieldMap Map<String,String> map);
}
