// Stand-in for Play services' fused location provider and settings check (Robolectric shadows), served
// from Android's LocationManager, whose position a run or test sets through Robolectric (Phone.moveTo).
package standin.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocation {
    private FusedLocation() {
    }

    static LocationManager locationManager(Context context) {
        return context.getSystemService(LocationManager.class);
    }

    /** The newest fix any enabled provider has, or null. */
    static Location lastLocation(LocationManager manager) {
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        return last;
    }

    @Implements(FusedLocationProviderClient.class)
    public static class ShadowFusedLocationProviderClient {
        @RealObject
        private FusedLocationProviderClient client;

        private static Map<LocationCallback, LocationListener> listeners() {
            return DeviceState.get(LocationCallback.class, HashMap::new);
        }

        @Implementation
        protected Task<Location> getLastLocation() {
            return Tasks.forResult(lastLocation(locationManager(client.getApplicationContext())));
        }

        /** Every fix of the device (the passive provider hears them all); the current one comes first. */
        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            removeLocationUpdates(callback);
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            listeners().put(callback, listener);
            Looper target = looper != null ? looper : Looper.myLooper();
            LocationManager manager = locationManager(client.getApplicationContext());
            manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, listener, target);
            Location current = lastLocation(manager);
            if (current != null) {
                new Handler(target).post(() -> {
                    if (listeners().get(callback) == listener) listener.onLocationChanged(current);
                });
            }
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = listeners().remove(callback);
            if (listener != null) locationManager(client.getApplicationContext()).removeUpdates(listener);
            return Tasks.forResult(null);
        }
    }

    @Implements(SettingsClient.class)
    public static class ShadowSettingsClient {
        @RealObject
        private SettingsClient client;

        /** Succeeds with GPS on; otherwise fails as resolvable, the resolution opening the location settings. */
        @Implementation
        protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            Context context = client.getApplicationContext();
            LocationManager manager = locationManager(context);
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                LocationSettingsStates states = new LocationSettingsStates(true, network, false, true, true, false);
                return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
            }
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(
                    new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)));
        }
    }
}
