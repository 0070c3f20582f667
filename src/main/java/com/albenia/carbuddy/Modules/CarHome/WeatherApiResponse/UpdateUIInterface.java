/*
 * A single-method callback; implementers redraw their screen in updateUIScreen.
 */
package com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse;

/**
 * Told when data loaded in the background (e.g. dealers and service centres) is stored, so the
 * screen can redraw from it.
 */
public interface UpdateUIInterface {
    void updateUIScreen();
}
