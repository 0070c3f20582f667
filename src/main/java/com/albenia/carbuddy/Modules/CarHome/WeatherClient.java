/*
 * Fetches the current weather for a city name over HTTP and returns the parsed JSON, or null on
 * any failure. The network call blocks, so it must run off the main thread.
 */
package com.albenia.carbuddy.Modules.CarHome;

import android.content.Context;

import com.albenia.dealer.noveltyHyundai.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WeatherClient {

    public static JSONObject fetchWeather(Context context, String city) {

        try {
            // The city is URL-encoded and metric units are requested. A system property can
            // override the host.
            URL url = new URL(String.format(System.getProperty("carbuddy.weather.url", "http://api.openweathermap.org") + "/data/2.5/weather?q=%s&units=metric", URLEncoder.encode(city, "UTF-8")));
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.addRequestProperty("x-api-key", context.getString(R.string.open_weather_maps_app_id));
            InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder(1024);
            String temp;
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp).append("\n");
            }
            bufferedReader.close();
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            // A response whose "cod" field is not 200 gives null. Any exception also gives null,
            // whether from the network, an HTTP error or a missing "cod" field.
            if (jsonObject.getInt("cod") != 200) {
                jsonObject = null;
            }
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

}
