/*
 * Builds a second, separate BimalApiService when the class loads, set up the same way as
 * BimalApiClient: the same base URL property, BimalRequestInterceptor, and a Gson limited to
 * @Expose fields. Calling client before the converter on the builder gives the same result, but
 * each class builds its own OkHttp client and connection pool.
 */
package com.albenia.carbuddy.Modules.network.bimal;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BimalApiClientV2 {

    private static final String BASE_URL = System.getProperty("carbuddy.dealer.url", "https://api.dealersites.example/v1/");

    private static BimalApiService service;

    // Static initializer block to do the heavy lifting in advance
    static {
        createService();
    }

    private static void createService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BimalRequestInterceptor());
        OkHttpClient client = builder.build();
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build().create(BimalApiService.class);

    }

    public static BimalApiService getService() {
        return service;
    }
}
