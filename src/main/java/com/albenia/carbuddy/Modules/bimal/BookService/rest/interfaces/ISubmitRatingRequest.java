package com.albenia.carbuddy.Modules.bimal.BookService.rest.interfaces;

import b.b.e;
import b.b.o;
import b.d;

import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.SubmitRatingResponse;

import java.util.Map;

/**
 * Each map entry is sent as one string field to /service/servicerating.json.
 */
public interface ISubmitRatingRequest {
    @e
    @o(a = "/service/servicerating.json")
    void postRating(@b.b.d Map<String, String> map, d<SubmitRatingResponse> submitRatingResponse);
}
