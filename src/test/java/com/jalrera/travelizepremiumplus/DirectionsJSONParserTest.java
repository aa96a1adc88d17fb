package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrera.travelizepremiumplus.model.DirectionsJSONParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectionsJSONParserTest {

    // Route 0: two steps, (38.5,-120.2) (40.7,-120.95) then (43.252,-126.453).
    // Route 1: one step, (12.97194,77.59369) (12.9352,77.6245).
    private static final String TWO_ROUTES = "{\"status\":\"OK\",\"routes\":["
            + route("Route A", 1500, "1.5 km", "4 mins", "_p~iF~ps|U_ulLnnqC", "_t~fGfzxbW")
            + "," + route("Route B", 5200, "5.2 km", "11 mins", "sqdnAq_rxMrdFq_E") + "]}";
    private static final String NO_ROUTES = "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";
    private static final double[][] ROUTE0 = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
    private static final double[][] ROUTE1 = {{12.97194, 77.59369}, {12.9352, 77.6245}};

    private static String route(String summary, long metres, String distance, String duration, String... polylines) {
        StringBuilder steps = new StringBuilder();
        for (String p : polylines) {
            steps.append(steps.length() == 0 ? "" : ",").append("{\"polyline\":{\"points\":\"").append(p).append("\"}}");
        }
        return "{\"summary\":\"" + summary + "\",\"legs\":[{\"distance\":{\"text\":\"" + distance + "\",\"value\":" + metres
                + "},\"duration\":{\"text\":\"" + duration + "\",\"value\":240},\"steps\":[" + steps + "]}]}";
    }

    private static void assertPoints(double[][] expected, List<HashMap<String, String>> path, int offset) {
        assertEquals(expected.length + offset, path.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], Double.parseDouble(path.get(i + offset).get("lat")), 1e-9);
            assertEquals(expected[i][1], Double.parseDouble(path.get(i + offset).get("lng")), 1e-9);
        }
    }

    @Test
    public void modelParser_decodesEveryRouteWithDistanceAndSummary() throws Exception {
        DirectionsJSONParser parser = new DirectionsJSONParser();
        List<List<HashMap<String, String>>> routes = parser.parse(new JSONObject(TWO_ROUTES));

        assertEquals(2, routes.size());
        assertPoints(ROUTE0, routes.get(0), 0);
        assertPoints(ROUTE1, routes.get(1), 0);
        assertEquals(Long.valueOf(1500), parser.distance.get(0));
        assertEquals(Long.valueOf(5200), parser.distance.get(1));
        assertEquals("Route A", parser.routeSummary.get(0));
        assertEquals("Route B", parser.routeSummary.get(1));
    }

    @Test
    public void utilsParser_putsDistanceAndDurationBeforeThePoints() throws Exception {
        List<List<HashMap<String, String>>> routes =
                new com.jalrera.travelizepremiumplus.utils.DirectionsJSONParser().parse(new JSONObject(TWO_ROUTES));

        assertEquals(2, routes.size());
        assertEquals("1.5 km", routes.get(0).get(0).get("distance"));
        assertEquals("4 mins", routes.get(0).get(1).get("duration"));
        assertPoints(ROUTE0, routes.get(0), 2);
        assertEquals("5.2 km", routes.get(1).get(0).get("distance"));
        assertEquals("11 mins", routes.get(1).get(1).get("duration"));
        assertPoints(ROUTE1, routes.get(1), 2);
    }

    @Test
    public void bothParsers_returnNoRoutesForAnEmptyReply() throws Exception {
        DirectionsJSONParser parser = new DirectionsJSONParser();
        assertTrue(parser.parse(new JSONObject(NO_ROUTES)).isEmpty());
        assertTrue(parser.distance.isEmpty());
        assertTrue(new com.jalrera.travelizepremiumplus.utils.DirectionsJSONParser().parse(new JSONObject(NO_ROUTES)).isEmpty());
    }
}
