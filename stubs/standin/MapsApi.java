/*
 * Part of the stand-in server (see StandInServer): the Google web APIs the app calls (Directions,
 * Places nearby search, autocomplete and details, Distance Matrix), which need Google's servers and
 * a key. Answers are computed from the request over places.json: routes run along a street grid
 * between the two points, distances by haversine.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static standin.StandInServer.Reply;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * Answers the Google Maps web-service paths from the places array rather than from Google. handle
 * picks a handler by request path, and each handler builds the JSON shape the real service
 * returns. point turns a request value into coordinates, route and haversine supply distances, and
 * address, distance and duration format the results.
 */
class MapsApi {

    /** Average city speed used for durations, in metres per second (30 km/h). */
    private static final double SPEED = 30 / 3.6;

    private final JsonArray places;

    MapsApi(JsonArray places) {
        this.places = places;
    }

    Reply handle(Request request) {
        switch (request.path) {
            case "/maps/api/directions/json":
                return directions(request);
            case "/maps/api/place/nearbysearch/json":
                return nearby(request);
            case "/maps/api/place/autocomplete/json":
                return autocomplete(request);
            case "/maps/api/place/details/json":
                return details(request);
            case "/maps/api/distancematrix/json":
                return distanceMatrix(request);
            default:
                return null;
        }
    }

    /**
     * Google Directions follows real roads, also accepts plain addresses, and can answer NOT_FOUND
     * or ZERO_RESULTS. Here only "lat,lng" or "place_id:ID" works, and any two points always give
     * status OK with one route and one leg along the fixed three-segment grid path.
     */
    private Reply directions(Request request) {
        double[] from = point(request.get("origin"));
        double[] to = point(request.get("destination"));
        if (from == null || to == null) {
            return Reply.json(obj("status", "INVALID_REQUEST", "routes", new JsonArray(),
                    "error_message", "origin and destination must be lat,lng or place_id:ID"));
        }
        List<double[]> path = route(from, to);
        JsonArray steps = new JsonArray();
        double metres = 0;
        for (int i = 1; i < path.size(); i++) {
            double length = haversine(path.get(i - 1), path.get(i));
            metres += length;
            steps.add(obj("distance", distance(length), "duration", duration(length),
                    "start_location", latLng(path.get(i - 1)), "end_location", latLng(path.get(i)),
                    "html_instructions", (i == 1 ? "Head <b>" : "Turn onto the <b>")
                            + heading(path.get(i - 1), path.get(i)) + "</b> street",
                    "polyline", obj("points", encode(path.subList(i - 1, i + 1))), "travel_mode", "DRIVING"));
        }
        JsonObject leg = obj("distance", distance(metres), "duration", duration(metres),
                "start_address", address(from), "end_address", address(to),
                "start_location", latLng(from), "end_location", latLng(to), "steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = obj("summary", "Stand-in street grid", "legs", legs,
                "overview_polyline", obj("points", encode(path)),
                "bounds", obj("northeast", latLng(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])}),
                        "southwest", latLng(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])})),
                "warnings", new JsonArray(), "waypoint_order", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        return Reply.json(obj("status", "OK", "routes", routes));
    }

    private Reply nearby(Request request) {
        double[] centre = point(request.get("location"));
        if (centre == null) {
            return Reply.json(obj("status", "INVALID_REQUEST", "results", new JsonArray()));
        }
        // Google ranks nearby results by prominence unless rankby=distance is set, and pages them
        // 20 at a time with a next_page_token. Here every match is returned at once, sorted by
        // distance, and a missing radius defaults to 50000 m.
        double radius = request.get("radius") != null ? Double.parseDouble(request.get("radius")) : 50000;
        String types = request.get("types") != null ? request.get("types") : request.get("type");
        String keyword = request.get("keyword") != null ? request.get("keyword") : request.get("name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (haversine(centre, where(place)) <= radius && hasType(place, types)
                    && (keyword == null || (str(place, "name") + " " + place.get("types")).toLowerCase()
                    .contains(keyword.toLowerCase()))) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(haversine(centre, where(a)), haversine(centre, where(b))));
        JsonArray results = new JsonArray();
        for (JsonObject place : found) {
            results.add(obj("place_id", str(place, "place_id"), "reference", "ref-" + str(place, "place_id"),
                    "name", str(place, "name"), "vicinity", str(place, "vicinity"), "types", place.get("types"),
                    "geometry", obj("location", latLng(where(place)))));
        }
        return Reply.json(obj("status", results.size() > 0 ? "OK" : "ZERO_RESULTS", "results", results,
                "html_attributions", new JsonArray()));
    }

    /** Every place whose name contains the input, ignoring case. */
    private Reply autocomplete(Request request) {
        // A missing input parameter throws a NullPointerException here, where Google answers
        // INVALID_REQUEST. Matching is any substring of the place name, in places-array order,
        // with no ranking.
        String input = request.get("input");
        JsonArray predictions = new JsonArray();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (str(place, "name").toLowerCase().contains(input.toLowerCase())) {
                predictions.add(obj("description", str(place, "name"), "place_id", str(place, "place_id")));
            }
        }
        return Reply.json(obj("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions));
    }

    private Reply details(Request request) {
        String id = request.get("placeid") != null ? request.get("placeid") : request.get("place_id");
        if (id == null && request.get("reference") != null) {
            id = request.get("reference").replaceFirst("^ref-", "");
        }
        JsonObject place = find(id);
        if (place == null) {
            return Reply.json(obj("status", id == null ? "INVALID_REQUEST" : "NOT_FOUND"));
        }
        JsonObject result = obj("place_id", str(place, "place_id"), "reference", "ref-" + str(place, "place_id"),
                "name", str(place, "name"), "vicinity", str(place, "vicinity"),
                "formatted_address", str(place, "vicinity"), "types", place.get("types"),
                "geometry", obj("location", latLng(where(place))));
        String phone = str(place, "phone");
        if (phone != null) {
            result.addProperty("international_phone_number", phone);
            // Google supplies the national phone format itself. Here it is derived by replacing a
            // leading "+digits " prefix with 0, so the result is only right where the national
            // trunk prefix is 0.
            result.addProperty("formatted_phone_number", phone.replaceFirst("^\\+\\d+ ", "0"));
        }
        return Reply.json(obj("status", "OK", "result", result, "html_attributions", new JsonArray()));
    }

    private Reply distanceMatrix(Request request) {
        String origins = request.get("origins");
        String destinations = request.get("destinations");
        if (origins == null || destinations == null) {
            return Reply.json(obj("status", "INVALID_REQUEST", "rows", new JsonArray()));
        }
        JsonArray rows = new JsonArray();
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        for (String destination : destinations.split("\\|")) {
            double[] to = point(destination);
            destinationAddresses.add(to == null ? destination : address(to));
        }
        for (String origin : origins.split("\\|")) {
            double[] from = point(origin);
            originAddresses.add(from == null ? origin : address(from));
            JsonArray elements = new JsonArray();
            for (String destination : destinations.split("\\|")) {
                double[] to = point(destination);
                if (from == null || to == null) {
                    elements.add(obj("status", "NOT_FOUND"));
                } else {
                    // Every origin and destination pair is measured along the same synthetic grid
                    // route as directions, so a pair's distance equals that route's leg distance.
                    double metres = length(route(from, to));
                    elements.add(obj("status", "OK", "distance", distance(metres), "duration", duration(metres)));
                }
            }
            rows.add(obj("elements", elements));
        }
        return Reply.json(obj("status", "OK", "origin_addresses", originAddresses,
                "destination_addresses", destinationAddresses, "rows", rows));
    }

    // ---- geometry ----

    /** "lat,lng" or "place_id:ID" to {lat, lng}; null if neither. */
    private double[] point(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith("place_id:")) {
            JsonObject place = find(text.substring(9));
            return place == null ? null : where(place);
        }
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Along the origin's street, across at the midpoint, then along the destination's street. */
    private static List<double[]> route(double[] from, double[] to) {
        List<double[]> path = new ArrayList<>();
        double middle = (from[1] + to[1]) / 2;
        path.add(from);
        path.add(new double[]{from[0], middle});
        path.add(new double[]{to[0], middle});
        path.add(to);
        return path;
    }

    private static double length(List<double[]> path) {
        double metres = 0;
        for (int i = 1; i < path.size(); i++) {
            metres += haversine(path.get(i - 1), path.get(i));
        }
        return metres;
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String heading(double[] a, double[] b) {
        if (Math.abs(b[0] - a[0]) >= Math.abs(b[1] - a[1])) {
            return b[0] >= a[0] ? "north" : "south";
        }
        return b[1] >= a[1] ? "east" : "west";
    }

    /** Google's encoded polyline: each delta of lat and lng, times 1e5, zigzag, in 5-bit chunks. */
    static String encode(List<double[]> path) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : path) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ---- places and formatting ----

    private JsonObject find(String placeId) {
        for (JsonElement element : places) {
            if (element.getAsJsonObject().get("place_id").getAsString().equals(placeId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static double[] where(JsonObject place) {
        return new double[]{num(place, "lat"), num(place, "lng")};
    }

    private static boolean hasType(JsonObject place, String types) {
        if (types == null || types.isEmpty()) {
            return true;
        }
        for (String type : types.split("\\|")) {
            for (JsonElement own : place.getAsJsonArray("types")) {
                if (own.getAsString().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The vicinity of a place within 100 m, else the coordinates. */
    private String address(double[] p) {
        for (JsonElement element : places) {
            if (haversine(p, where(element.getAsJsonObject())) < 100) {
                return str(element.getAsJsonObject(), "vicinity");
            }
        }
        return String.format(Locale.US, "%.5f,%.5f", p[0], p[1]);
    }

    private static JsonObject latLng(double[] p) {
        return obj("lat", p[0], "lng", p[1]);
    }

    private static JsonObject distance(double metres) {
        return obj("text", String.format(Locale.US, "%.1f km", metres / 1000), "value", Math.round(metres));
    }

    private static JsonObject duration(double metres) {
        // Durations assume a constant 30 km/h with no traffic. For example, 5000 m gives 600 s,
        // shown as "10 mins".
        long minutes = Math.max(1, Math.round(metres / SPEED / 60));
        String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes < 120 ? " hour " : " hours ") + minutes % 60 + " mins";
        return obj("text", text, "value", Math.round(metres / SPEED));
    }
}
