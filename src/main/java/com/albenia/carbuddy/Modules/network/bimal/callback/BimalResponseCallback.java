/*
 * Turns Retrofit's two callback methods into success and failure hooks that subclasses implement.
 * A 2xx reply passes the parsed body to success and keeps a JSON copy of it for getBody. A non-2xx
 * reply or a transport failure is packed into an ApiParams with enabled set to false and passed to
 * failure.
 */
package com.albenia.carbuddy.Modules.network.bimal.callback;

import android.text.TextUtils;

import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BimalResponseCallback<T> implements Callback<T> {
    private String jsonBody;
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T responseData = response.body();
            try{
                Gson gson = new Gson();
                // Serializes the already parsed body again, and a null body, as with HTTP 204,
                // gives the text null.
                jsonBody = gson.toJson(responseData);
            }catch (Exception e){
                // serialization failure only leaves getBody() unset
            }
            success(responseData);
        } else {
            //API SUCCESS ERROR.e.g. 404, 403
            ApiParams response_api_error = new ApiParams();
            response_api_error.setEnabled(false);
            try {
                // These ApiParams fields are reused for the error: name holds the HTTP message,
                // url the error body text, value the status code as text (404 becomes "404") and
                // key the request URL.
                response_api_error.setName(response.message() != null ? response.message() : "None");
                // string() reads the error body only once. If it throws IOException, the value and
                // key setters are skipped, but failure still runs with whatever was set.
                response_api_error.setUrl(response.errorBody() != null ? response.errorBody().string() : "None");
                response_api_error.setValue(response.code() + "");
                response_api_error.setKey(!TextUtils.isEmpty(call.request().url().toString()) ? call.request().url().toString() : "None");
            } catch (IOException e) {
                e.printStackTrace();
            }
              failure(response_api_error);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        //API FALIURE
        t.printStackTrace();
        ApiParams api_failure = new ApiParams();
        api_failure.setEnabled(false);
        // A transport error has no status, so only key (the URL) and type (the exception message,
        // which can be null) are filled.
        api_failure.setKey(call.request().url().toString());
        api_failure.setType(t.getMessage());
        failure(api_failure);
    }

    public abstract void success(T data);

    public abstract void failure(ApiParams params);


    /**
     * Returns null until a successful response has been serialized, and error replies do not clear
     * it.
     */
    public String getBody() {
        return jsonBody;
    }

}
