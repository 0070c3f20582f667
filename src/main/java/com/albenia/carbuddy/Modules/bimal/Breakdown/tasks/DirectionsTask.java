/*
 * Fetches a driving route from the current location to one service center on a background thread
 * and stores the first leg's distance on that center. The constructor fixes the origin and this
 * task's position among totalCount tasks, and execute supplies the list index of the center to
 * route to. requestDirections builds the Directions URL and downloads the JSON in doInBackground,
 * and parseDirections updates the list on the main thread. Only the task whose index is totalCount
 * - 1 hides the progress views and hands the list to the callback, with a success flag.
 */
package com.albenia.carbuddy.Modules.bimal.Breakdown.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks.ServiceCenterListener;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsTask extends AsyncTask<Integer, Void, String> implements LocationListener {

    /**
     * Shared with the caller: distances are written into these same objects, and once the last
     * center is parsed the list itself is sorted in place.
     */
    private List<ServiceCenterModel> serviceCenters = new ArrayList<ServiceCenterModel>();
    /**
     * This task's position in the batch, compared with totalCount - 1 to decide whether it reports
     * to the callback. It is separate from currentIndex.
     */
    private int index;
    private int totalCount;
    private ServiceCenterListener callback;
    private Location location;
    private LatLng origin = null;
    /**
     * List index taken from execute's first argument in doInBackground and read again after the
     * result returns.
     */
    private int currentIndex = 0;
    ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private boolean progressShown = false;


    @Override
    protected String doInBackground(Integer... params) {
        return requestDirections(params);
    }

    @Override
    protected void onPostExecute(String data) {
        parseDirections(data);
    }

    public DirectionsTask(Context context, List<ServiceCenterModel> serviceCenters, int index, int totalCount, ServiceCenterListener callback, Location location, ProgressBar progressBar, ProgressDialog progressDialog) {
            this.serviceCenters = serviceCenters;
            this.index = index;
            this.totalCount = totalCount;
            if (progressDialog!=null){
                this.progressDialog = progressDialog;
            }
            this.location = location;
            // Without a location, origin stays null and requestDirections returns an empty string
            // unless onLocationChanged supplies a position first.
            if (this.location != null) {
                origin = new LatLng(this.location.getLatitude(), this.location.getLongitude());
            }
            this.callback = callback;
            if (progressBar!=null){
                this.progressBar = progressBar;
            }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!progressShown) {
            progressShown = true;
            if (progressDialog!=null){
                progressDialog.show();
            }
        }
    }

    protected String requestDirections(Integer... params) {
        AppUtils.logMessage("e", "RS", "locationError doInBackground");
        AppUtils.logMessage("e", "RS", "onConnected calling doInBackground: " + this.location);
        currentIndex = params[0];
        ServiceCenterModel sc = serviceCenters.get(currentIndex);
        // The base host can be replaced through the carbuddy.maps.url system property, and the
        // path and query are appended to it.
        String url = System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/directions/json?";
        StringBuilder sb = new StringBuilder(url);
        if (origin != null) {
            //Origin of route
            sb.append("origin=").append(origin.latitude);
            sb.append(",").append(origin.longitude);
            //Destination of route
            sb.append("&destination=").append(sc.getOutletLat().trim());
            sb.append(",").append(sc.getOutletLng());
            sb.append("&sensor=false&units=metric&mode=driving");
            // Spaces and tabs are replaced with %20 because the string is used as a URL with no
            // other encoding.
            Log.e("-------------", "" + sb.toString().replaceAll(" ", "%20").replaceAll("\\t", "%20").trim());
            url = downloadUrl(sb.toString().replaceAll(" ", "%20").replaceAll("\\t", "%20").trim());
        } else {
            // An empty result tells parseDirections that no request was made.
            url = "";
        }
        return url;
    }

    protected void parseDirections(String data) {
        super.onPostExecute(data);
        if (!"".equals(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // A reply without routes throws JSONException here, and an empty routes array
                // throws it at get(0); both go to the failure branch.
                JSONArray routes = (JSONArray) json.get("routes");
                if (routes != null) {
                    Log.e("========2222====", "" + json);
                    JSONArray legs = ((JSONObject) routes.get(0)).getJSONArray("legs");
                    Log.e("============", "" + legs);
                    if (legs != null) {
                        JSONObject distance = ((JSONObject) legs.get(0)).getJSONObject("distance");
                        // metres to kilometres, truncated to one decimal
                        float value = distance.getInt("value") / 100 / 10.0F;
                        serviceCenters.get(currentIndex).setDistance(value);
                        // Sorting waits for the center at the end of the list and uses
                        // ServiceCenterModel's natural order.
                        if (currentIndex == serviceCenters.size() - 1) {
                            Collections.sort(serviceCenters);
                        }
                        // Only the last task of the batch stops the progress views and notifies;
                        // earlier tasks just record their distance.
                        if (index == totalCount - 1) {
                            progressShown = false;
                            progressBar.setVisibility(View.GONE);
                            if (progressDialog!=null){
                                progressDialog.dismiss();
                            }
                            callback.onServiceCentersLoaded(serviceCenters, true);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key still ends the batch when this is the last task,
                // passing false so the callback knows distances may be missing.
                if (index == totalCount - 1) {
                    progressShown = false;
                    progressBar.setVisibility(View.GONE);
                    if (progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    callback.onServiceCentersLoaded(serviceCenters, false);
                }
                e.printStackTrace();
            }catch(NullPointerException e){
                // A NullPointerException in the steps above is reported the same way.
                if (index == totalCount - 1) {
                    progressShown = false;
                    progressBar.setVisibility(View.GONE);
                    if (progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    callback.onServiceCentersLoaded(serviceCenters, false);
                }
                e.printStackTrace();
            }
        } else {
            // An empty string, from a missing origin or a failed download, also ends the batch
            // with false.
            if (index == totalCount - 1) {
                progressShown = false;
                progressBar.setVisibility(View.GONE);
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
                callback.onServiceCentersLoaded(serviceCenters, false);
            }
        }
    }

    /**
     * Returns the body with its line breaks removed. If the URL is malformed or the request fails,
     * it returns an empty string, since both exceptions are caught and data keeps its initial
     * value.
     */
    public String downloadUrl(String strUrl) {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
            iStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        return data;
    }

    @Override
    public void onLocationChanged(Location location) {
        AppUtils.logMessage("e", "RS", "locationError onLocationChanged");
        if (location != null) {
            // Replaces only the origin, which is used if it arrives before doInBackground builds
            // the URL.
            origin = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        AppUtils.logMessage("e", "RS", "locationError onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        AppUtils.logMessage("e", "RS", "locationError onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        AppUtils.logMessage("e", "RS", "locationError onProviderDisabled");
    }

}
