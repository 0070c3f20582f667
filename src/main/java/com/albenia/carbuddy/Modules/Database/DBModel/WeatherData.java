/*
 * Keeps one response as a raw JSON string in a single ActiveAndroid column; callers serialize
 * before setWeatherMessageJson, parse what the getter returns, and call save() to persist it.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The last greetings response (WeatherApiResponse) as JSON.
 */
@Table(name = "WeatherData")
public class WeatherData extends Model {

    @Column(name = "weatherMessageJson")
    private String weatherMessageJson;

    public String getWeatherMessageJson() {
        return weatherMessageJson;
    }

    public void setWeatherMessageJson(String weatherMessageJson) {
        this.weatherMessageJson = weatherMessageJson;
    }
}
