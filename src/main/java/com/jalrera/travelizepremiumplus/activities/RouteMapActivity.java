/*
 * Draws a driving route between two coordinates on a Google Map. onCreate parses four coordinate
 * extras into startPoint and endPoint and requests the map. onMapReady stores the map, builds a
 * Directions API URL and starts ReadTask, which downloads the JSON off the main thread. ReadTask
 * hands that text to ParserTask, which turns it into point lists and adds a blue polyline. The
 * fields map, startPoint and endPoint are shared by every step, so the points must be parsed
 * before the map callback reads them.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.DirectionsJSONParser;
import com.jalrera.travelizepremiumplus.services.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the driving route between two lat/lng points on a map.
 */
public class RouteMapActivity extends SupportActivity implements OnMapReadyCallback {

    public GoogleMap map;
    public LatLng startPoint, endPoint;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_route_map,contentView);
        // The title uses the ClientName extra; if that extra is missing, the title reads "null's
        // Route".
        getSupportActionBar().setTitle("" + getIntent().getStringExtra("ClientName") + "'s Route");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map callback arrives later on the main thread, after the rest of onCreate has parsed
        // the points below.
        mapFragment.getMapAsync(this);


        String strStartLat=getIntent().getStringExtra("StartLatitude");
        String strStartLng=getIntent().getStringExtra("StartLongitude");
        String strEndLat=getIntent().getStringExtra("EndLatitude");
        String strEndLng=getIntent().getStringExtra("EndLongitude");

        // The coordinates arrive as strings, and each must parse as a double or onCreate throws.
        startPoint=new LatLng(Double.parseDouble(strStartLat),Double.parseDouble(strStartLng));
        endPoint=new LatLng(Double.parseDouble(strEndLat),Double.parseDouble(strEndLng));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) { // adds the start and end markers, requests the route and centers the camera on the end point.

        map = googleMap;

        String url = getMapsApiDirectionsUrl();
        ReadTask downloadTask = new ReadTask();
        downloadTask.execute(new String[]{url});
        // The camera centers on the end point at zoom 13 while the route loads in the background.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(endPoint, 13));
        // The markers are added after map is assigned, so the null check in addMarkers passes.
        addMarkers();
    }

    /**
     * For example, start 12.5,77.1 and end 12.9,77.6 give
     * directions/json?origin=12.5,77.1&destination=12.9,77.6&mode=driving&alternatives=true&key=…,
     * so the response may hold several routes.
     */
    private String getMapsApiDirectionsUrl() {
        String waypoints = "origin="+startPoint.latitude+","+startPoint.longitude;
        String destination = "destination="+endPoint.latitude+","+endPoint.longitude;
        String key = "key=" + getString(R.string.google_maps_key);
        String params = waypoints + "&" + destination + "&mode=driving&alternatives=true&" + key;
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/"
                + output + "?" + params;
        return url;
    }

    public class ReadTask extends AsyncTask{

        private ReadTask() {}

        @Override
        public Object doInBackground(Object[] url) {
            String data = "";
            try {
                HttpConnection http = new HttpConnection();
                data = http.readUrl(((String[]) url)[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // This runs on the main thread and chains the parse step onto the download.
            new ParserTask().execute(new String[]{(String) result});
        }
    }


    public class ParserTask extends AsyncTask{

        private ParserTask() {}

        @Override
        public Object doInBackground(Object[] jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                // An empty or malformed download makes the JSONObject constructor throw. The
                // exception is printed and null is returned, so onPostExecute draws nothing.
                jObject = new JSONObject(((String[]) jsonData)[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        public void onPostExecute(Object result) {
            // Each route is a list of maps whose "lat" and "lng" entries hold coordinate strings.
            List<List<HashMap<String, String>>> routes = (List<List<HashMap<String, String>>>) result;
            ArrayList<LatLng> points = null;
            PolylineOptions polyLineOptions = null;

            if(routes != null) {
                // traversing through routes
                for (int i = 0; i < routes.size(); i++) {
                    points = new ArrayList<LatLng>();
                    polyLineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = (List<HashMap<String, String>>) routes.get(i);

                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = (HashMap<String, String>) path.get(j);

                        double lat = Double.parseDouble((String) point.get("lat"));
                        double lng = Double.parseDouble((String) point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    polyLineOptions.addAll(points);
                    polyLineOptions.width(8);
                    polyLineOptions.color(Color.BLUE);
                }

                // With zero routes the loop never runs and polyLineOptions stays null, so no line
                // is added.
                if (polyLineOptions != null) {
                    map.addPolyline(polyLineOptions);
                }
            }
        }
    }

    private void addMarkers() {
        // This guards against being called before the map has been assigned.
        if (map != null) {
            map.addMarker(new MarkerOptions()
                    .position(startPoint)
                    .title("Start"));
            map.addMarker(new MarkerOptions()
                    .position(endPoint)
                    .title("End"));
        }
    }
}
