/*
 * parseRoutes walks the routes, legs and steps of already-parsed JSON and hands each encoded
 * polyline to addPoints. addPoints decodes the polyline with decodePolyline and appends one
 * lat/lng map per point to that route's path. The decoder starts every polyline from a zero origin
 * and keeps no state between calls. The parser has no fields, so one instance can be reused.
 */
package com.albenia.carbuddy.Modules.ParkVehicle.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Google Directions API response into route points: one list per route, each point a map
 * with "lat" and "lng" as decimal strings.
 */
public class DirectionsParser {

    /**
     * Points come from the encoded polylines of every step of every leg; a route without steps
     * falls back to its overview polyline.
     */
    public List<List<HashMap<String, String>>> parseRoutes(JSONObject directions) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // getJSONArray throws JSONException when "routes" is missing, as on an error reply. Legs
        // and steps use optJSONArray and are skipped when absent.
        JSONArray jsonRoutes = directions.getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject route = jsonRoutes.getJSONObject(i);
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = route.optJSONArray("legs");
            for (int j = 0; legs != null && j < legs.length(); j++) {
                JSONArray steps = legs.getJSONObject(j).optJSONArray("steps");
                for (int k = 0; steps != null && k < steps.length(); k++) {
                    // Inside a step, "polyline" and "points" are required, so a step without them
                    // throws and the whole parse fails.
                    String encoded = steps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    addPoints(path, encoded);
                }
            }
            if (path.isEmpty() && route.has("overview_polyline")) {
                addPoints(path, route.getJSONObject("overview_polyline").getString("points"));
            }
            // Even an empty path is added, so index i of the result always matches route i of the
            // reply.
            routes.add(path);
        }
        return routes;
    }

    private static void addPoints(List<HashMap<String, String>> path, String encoded) {
        List<double[]> points = decodePolyline(encoded);
        for (double[] point : points) {
            HashMap<String, String> map = new HashMap<>();
            // Double.toString keeps full precision, so callers must parse these strings back to
            // get numbers.
            map.put("lat", Double.toString(point[0]));
            map.put("lng", Double.toString(point[1]));
            path.add(map);
        }
    }

    /**
     * Encoded polyline format: each coordinate is the difference from the previous one, in 1e-5
     * degrees, zigzag-signed and written as 5-bit chunks plus 63, low chunk first, with 0x20 marking
     * that another chunk follows.
     */
    static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each pass decodes one point, a latitude delta and then a longitude delta, until the
        // string is used up. A string that ends inside a number makes charAt throw
        // StringIndexOutOfBoundsException.
        while (index < encoded.length()) {
            int[] result = new int[2];
            for (int c = 0; c < 2; c++) {
                int shift = 0;
                int value = 0;
                int chunk;
                do {
                    // Example "g@": 'g' gives chunk 40, which has the 0x20 flag, so '@' gives a
                    // second chunk of 1, and value = 8 | (1 << 5) = 40.
                    chunk = encoded.charAt(index++) - 63;
                    value |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                // Zigzag sign: an even v means v/2 and an odd v means -(v+1)/2, so 40 becomes 20
                // and 1 becomes ~0 = -1.
                result[c] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += result[0];
            lng += result[1];
            // The running sums are ints in 1e-5 degrees; "A@" alone gives deltas 1 and -1, which
            // is the point (0.00001, -0.00001).
            points.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return points;
    }
}
