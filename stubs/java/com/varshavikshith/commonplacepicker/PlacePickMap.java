// Stand-in for the commonplacepicker library's PlacePickMap (not served here): takes the device's
// current place or one typed in, and returns it with RESULT_OK in the extras its callers read.
package com.varshavikshith.commonplacepicker;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.location.LocationServices;

import java.util.List;

public class PlacePickMap extends Activity {
    private EditText address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a place");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        address = field(layout, "Address", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitude = field(layout, "Latitude", number);
        longitude = field(layout, "Longitude", number);
        Button current = new Button(this);
        current.setText("Use current location");
        current.setOnClickListener(v -> useCurrentLocation());
        layout.addView(current);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> returnPlace());
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        layout.addView(editText);
        return editText;
    }

    private void useCurrentLocation() {
        try {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(this,
                    task -> showPlace(task.isSuccessful() && task.getResult() != null ? task.getResult() : lastKnownLocation()));
        } catch (SecurityException e) {
            showPlace(null);
        }
    }

    private Location lastKnownLocation() {
        try {
            LocationManager manager = getSystemService(LocationManager.class);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        } catch (SecurityException ignored) {
        }
        return null;
    }

    private void showPlace(Location location) {
        if (location == null) {
            Toast.makeText(this, "Current location is not available", Toast.LENGTH_SHORT).show();
            return;
        }
        latitude.setText(String.valueOf(location.getLatitude()));
        longitude.setText(String.valueOf(location.getLongitude()));
        String line = location.getLatitude() + ", " + location.getLongitude();
        try {
            List<Address> found = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) line = found.get(0).getAddressLine(0);
        } catch (Exception ignored) {
            // no geocoder on this device: the coordinates stand as the address
        }
        address.setText(line);
    }

    private void returnPlace() {
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter the latitude and longitude, or use the current location", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra("SELECT_LOCATION_LATITUDE", lat)
                .putExtra("SELECT_LOCATION_LONGITUDE", lng)
                .putExtra("PLACE_PICKER_ADDRESS", address.getText().toString().trim()));
        finish();
    }
}
