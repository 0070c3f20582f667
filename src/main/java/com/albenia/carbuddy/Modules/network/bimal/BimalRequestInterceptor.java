/*
 * Rebuilds each outgoing request with the x-user-agent header set and sends the copy on; header()
 * replaces any value already present under that name rather than adding a second.
 */
package com.albenia.carbuddy.Modules.network.bimal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tags every request of BimalApiClient/BimalApiClientV2 with the app's client header, the same
 * one Notification.DetailFetchTask sends.
 */
public class BimalRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("x-user-agent", "myCarUser").build());
    }
}
