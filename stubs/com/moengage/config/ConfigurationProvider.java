// Stand-in for MoEngage's ConfigurationProvider (push-marketing service): the 7.x SDK is not served on
// Maven Central. It carries no settings; the push listener only receives it.
package com.moengage.config;

import android.content.Context;

public class ConfigurationProvider {

    private static ConfigurationProvider instance;

    private ConfigurationProvider() {
    }

    public static synchronized ConfigurationProvider getInstance(Context context) {
        if (instance == null) instance = new ConfigurationProvider();
        return instance;
    }
}
