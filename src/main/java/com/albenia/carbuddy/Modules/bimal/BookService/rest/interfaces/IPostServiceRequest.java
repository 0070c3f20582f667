package com.albenia.carbuddy.Modules.bimal.BookService.rest.interfaces;

import b.b.e;
import b.b.o;
import b.d;

import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PostServiceResponse;

import java.util.Map;

/**
 * Each map entry is sent as one string field to /service/postservice.json.
 */
public interface IPostServiceRequest {

    @e
    @o(a = "/service/postservice.json")
    void postAppointmentDetails(@b.b.d Map<String,String> map, d<PostServiceResponse> postServiceResponse);
}
