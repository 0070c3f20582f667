/*
 * Gson model of the greetings JSON: a list of weather types, each holding the codes it covers and
 * its greetings. Only the tag lists are read when picking a random greeting.
 */
package com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse;

/**
 * Greetings per weather type: each type lists the weather codes it covers and its tag lines.
 */
public class WeatherApiResponse {

    /**
     * Null when the JSON lacks this key; showRandomGreeting then fails, logs, and keeps the old
     * text.
     */
    private WeatherType[] weatherTypeList;

    public WeatherType[] getWeatherTypeList() {
        return weatherTypeList;
    }

    public static class WeatherType {

        private WeatherCode[] codeList;
        private TagList[] tagList;

        public WeatherCode[] getCodeList() {
            return codeList;
        }

        public TagList[] getTagList() {
            return tagList;
        }
    }

    public static class WeatherCode {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
