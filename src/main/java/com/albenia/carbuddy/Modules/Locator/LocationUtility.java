/*
 * Holds the Google Maps web service endpoints and the locator constants, and fetches the body of
 * an HTTP GET as a single string.
 */
package com.albenia.carbuddy.Modules.Locator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LocationUtility {

	public static final String GOOGLE_SERVER_KEY = "YOUR_GOOGLE_SERVER_KEY";
	public static final int MIN_TIME_BW_UPDATES = 1000 * 5;
	public static final int MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;
	public static final int PROXIMITY_RADIUS = 5000;
	public static final String NO_NUMBER_AVAILABLE = "Phone number not provided";

	/* Google Maps APIs */
	public static final String PLACE_DETAIL_URL =
			System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/place/details/json?";
	/**
	 * Each endpoint's host is read from the system property carbuddy.maps.url when the class
	 * loads, falling back to the public Google Maps host. Callers append query parameters
	 * directly, so the nearby URL already ends in & for that.
	 */
	public static final String NAVIGATION_URL =
			System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/directions/json?";
	public static final String NEARBY_URL =
			System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/place/nearbysearch/json?rankBy=distance&";
	public static final String DISTANCE_URL =
			System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/distancematrix/json?";

	public LocationUtility() {}

	/**
	 * Opens the URI, reads the response line by line and joins the lines. readLine drops line
	 * breaks, so a multi-line body comes back without them. Any IOException, including one raised
	 * by getInputStream for an error status, is printed, and the method returns an empty string
	 * because data is set only after the whole body is read.
	 */
	public String getHTTPData (String uri) {
		HttpURLConnection con = null;
		InputStream is = null;
		String data = "";
		try {
			con = (HttpURLConnection) new URL(uri).openConnection();
			con.connect();
			is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			br.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			assert con != null;
			// The connection is released whether or not the read succeeded.
			con.disconnect();
		}
		return data;
	}
}
