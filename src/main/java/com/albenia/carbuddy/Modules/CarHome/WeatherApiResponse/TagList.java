/*
 * Gson model of one greeting; home shows tagLine as the greeting and phrase as the one-liner.
 */
package com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse;

/**
 * A greeting (tag line) and the one-liner shown with it.
 */
public class TagList {

    private String tagLine;
    private String phrase;

    public String getTagLine() {
        return tagLine;
    }

    public String getPhrase() {
        return phrase;
    }
}
