// Stand-in for the phone's geocoding service (Robolectric shadow of android.location.Geocoder): the address of
// the nearest place of stubs/places.json, as the backend stand-in's Google geocode answers it.
package standin.device;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class Geocoding {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        JsonObject best = null;
        float bestM = Float.MAX_VALUE;
        float[] m = new float[1];
        for (JsonElement e : JsonParser.parseString(Files.readString(Paths.get("stubs", "places.json"))).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            Location.distanceBetween(latitude, longitude, p.get("lat").getAsDouble(), p.get("lng").getAsDouble(), m);
            if (m[0] < bestM) {
                bestM = m[0];
                best = p;
            }
        }
        List<Address> found = new ArrayList<>();
        if (best != null && maxResults > 0) {
            Address a = new Address(Locale.getDefault());
            a.setFeatureName(best.get("name").getAsString());
            a.setAddressLine(0, best.get("address").getAsString());
            a.setLatitude(best.get("lat").getAsDouble());
            a.setLongitude(best.get("lng").getAsDouble());
            found.add(a);
        }
        return found;
    }
}
