/*
 * Builds one Retrofit ApiService when the class first loads and hands that same instance to every
 * getService caller. Each request goes through RequestInterceptor, and bodies are mapped with a
 * default Gson converter.
 */
package com.albenia.carbuddy.Modules.network;

import com.albenia.carbuddy.Modules.network.interceptor.RequestInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CardekhoApiClient {

    /**
     * The carbuddy.api.url system property overrides this URL, and it must end with a slash or
     * Retrofit throws while the class loads.
     */
    private static final String PROD_BASE_URL = System.getProperty("carbuddy.api.url", "https://api.carservice.example/services/web/");

    private static ApiService service;

    // Static initializer block to do the heavy lifting in advance
    static {
        createService();
    }

    private static void createService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new RequestInterceptor());
        OkHttpClient client = builder.build();
        service = new Retrofit.Builder()
                .baseUrl(PROD_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
    }

    public static ApiService getService() {
        return service;
    }
}
