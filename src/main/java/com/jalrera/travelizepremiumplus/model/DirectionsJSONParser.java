package com.jalrera.travelizepremiumplus.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions reply: one list of "lat"/"lng" points per route. parse() also fills
 * distance (metres, summed over the legs) and routeSummary, both keyed by route index.
 */
public class DirectionsJSONParser {
    public HashMap<Integer, Long> distance = new HashMap<>();
    public HashMap<Integer, String> routeSummary = new HashMap<>();

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONObject jRoute = jRoutes.getJSONObject(i);
            JSONArray jLegs = jRoute.getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            long metres = 0;
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject jLeg = jLegs.getJSONObject(j);
                metres += jLeg.getJSONObject("distance").getLong("value");
                JSONArray jSteps = jLeg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String encoded = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(decodePoly(encoded));
                }
            }
            distance.put(i, metres);
            routeSummary.put(i, jRoute.optString("summary"));
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline (Google's polyline algorithm, 1e-5 degrees) into point maps.
     */
    public static List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int[] delta = new int[2];
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[c] = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            }
            lat += delta[0];
            lng += delta[1];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            poly.add(point);
        }
        return poly;
    }
}
