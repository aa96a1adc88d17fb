// Stand-in for the Google web services the app calls by URL: reverse geocoding to the nearest place of
// stubs/places.json, and directions as a straight route (real distance, 30 km/h). No key is checked.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Google {
    private final BackendServer s;

    Google(BackendServer s) {
        this.s = s;
    }

    /** maps/api/geocode/json?latlng=lat,lng */
    Object geocode(BackendServer.Req r) {
        double[] p = latLng(r.p("latlng"));
        JsonObject place = p == null ? null : nearest(p);
        if (place == null) return Api.obj("results", List.of(), "status", "ZERO_RESULTS");
        return Api.obj("results", List.of(Api.obj("formatted_address", place.get("address").getAsString(),
                "geometry", Api.obj("location", Api.obj("lat", place.get("lat"), "lng", place.get("lng")), "location_type", "APPROXIMATE"),
                "types", List.of("point_of_interest"))), "status", "OK");
    }

    /** maps/api/directions/json?origin=lat,lng&destination=lat,lng; one route even with alternatives=true. */
    Object directions(BackendServer.Req r) {
        double[] a = latLng(r.p("origin")), b = latLng(r.p("destination"));
        if (a == null || b == null) return Api.obj("geocoded_waypoints", List.of(), "routes", List.of(), "status", "NOT_FOUND");
        long m = Math.round(haversine(a[0], a[1], b[0], b[1]) * 1000);
        long sec = Math.round(m / (30000 / 3600.0));
        long min = Math.max(1, Math.round(sec / 60.0));
        Map<String, Object> dist = Api.obj("text", m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", m / 1000.0), "value", m);
        String mins = min % 60 + (min % 60 == 1 ? " min" : " mins");
        Map<String, Object> dur = Api.obj("text", min < 60 ? mins
                : min / 60 + (min < 120 ? " hour" : " hours") + (min % 60 == 0 ? "" : " " + mins), "value", sec);
        Map<String, Object> start = Api.obj("lat", a[0], "lng", a[1]), end = Api.obj("lat", b[0], "lng", b[1]);
        Map<String, Object> line = Api.obj("points", polyline(a, b));
        Map<String, Object> step = Api.obj("distance", dist, "duration", dur, "start_location", start, "end_location", end,
                "polyline", line, "travel_mode", "DRIVING", "html_instructions", "Head to the destination");
        Map<String, Object> leg = Api.obj("distance", dist, "duration", dur, "start_address", address(a), "end_address", address(b),
                "start_location", start, "end_location", end, "steps", List.of(step));
        Map<String, Object> route = Api.obj("summary", "Direct route", "overview_polyline", line, "legs", List.of(leg),
                "bounds", Api.obj("northeast", Api.obj("lat", Math.max(a[0], b[0]), "lng", Math.max(a[1], b[1])),
                        "southwest", Api.obj("lat", Math.min(a[0], b[0]), "lng", Math.min(a[1], b[1]))),
                "warnings", List.of(), "waypoint_order", List.of());
        return Api.obj("geocoded_waypoints", List.of(), "routes", List.of(route), "status", "OK");
    }

    /** Great-circle distance in kilometres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Google's encoded polyline of the points (1e-5 degrees). */
    static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private String address(double[] p) {
        JsonObject place = nearest(p);
        return place == null ? "" : place.get("address").getAsString();
    }

    private JsonObject nearest(double[] p) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : s.places) {
            JsonObject o = e.getAsJsonObject();
            double km = haversine(p[0], p[1], o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = o;
            }
        }
        return best;
    }

    private static double[] latLng(String v) {
        String[] t = v.split(",");
        if (t.length != 2) return null;
        double a = Api.num(t[0]), b = Api.num(t[1]);
        return Double.isNaN(a) || Double.isNaN(b) ? null : new double[]{a, b};
    }
}
