package com.jalrera.travelizepremiumplus.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions reply into one list per route: {"distance": text} and
 * {"duration": text} of the first leg come first, then the decoded "lat"/"lng" points.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject jLeg = jLegs.getJSONObject(j);
                if (j == 0) {
                    HashMap<String, String> hmDistance = new HashMap<>();
                    hmDistance.put("distance", jLeg.getJSONObject("distance").getString("text"));
                    path.add(hmDistance);
                    HashMap<String, String> hmDuration = new HashMap<>();
                    hmDuration.put("duration", jLeg.getJSONObject("duration").getString("text"));
                    path.add(hmDuration);
                }
                JSONArray jSteps = jLeg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String encoded = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(com.jalrera.travelizepremiumplus.model.DirectionsJSONParser.decodePoly(encoded));
                }
            }
            routes.add(path);
        }
        return routes;
    }
}
