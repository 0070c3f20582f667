/*
 * Reports whether the Wi-Fi or mobile network is connected or connecting. Only those two network
 * types are checked. Any exception during the check, such as a null NetworkInfo for a type the
 * device lacks, makes the result false.
 */
package com.albenia.carbuddy.Modules.Offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false; // Initial Value
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Counting CONNECTING as available means true can come back before traffic can
            // actually flow.
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
                    || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                    || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                    || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) {
                isConnected = true;
            }

        } catch (Exception e) {

        }

        return isConnected;
    }
}
