// Stand-in for Play services geofencing (Robolectric shadow): keeps the fences and, as the LocationManager's
// location moves, sends their PendingIntent the enter/exit events that GeofencingEvent.fromIntent reads.
package standin.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(GeofencingClient.class)
public class Geofencing {
    @RealObject
    private GeofencingClient client;

    private Fences fences() {
        Context context = client.getApplicationContext();
        return DeviceState.get(Fences.class, () -> new Fences(context));
    }

    @Implementation
    protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        Fences fences = fences();
        for (Geofence geofence : request.getGeofences()) {
            fences.list.removeIf(f -> f.geofence.getRequestId().equals(geofence.getRequestId()));
            fences.list.add(new Fence(geofence, intent, request.getInitialTrigger()));
        }
        Location current = FusedLocation.lastLocation(fences.manager);
        if (current != null) fences.onLocationChanged(current);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeGeofences(PendingIntent intent) {
        fences().list.removeIf(f -> f.intent.equals(intent));
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeGeofences(List<String> requestIds) {
        fences().list.removeIf(f -> requestIds.contains(f.geofence.getRequestId()));
        return Tasks.forResult(null);
    }

    private static class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        int initialTrigger;
        boolean inside;

        Fence(Geofence geofence, PendingIntent intent, int initialTrigger) {
            this.geofence = geofence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
        }
    }

    /** The app's fences, checked against every fix of the device. */
    private static class Fences implements LocationListener {
        final Context context;
        final LocationManager manager;
        final List<Fence> list = new ArrayList<>();

        Fences(Context context) {
            this.context = context;
            manager = FusedLocation.locationManager(context);
            manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
        }

        @Override
        public void onLocationChanged(Location location) {
            for (Fence fence : new ArrayList<>(list)) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        fence.geofence.getLatitude(), fence.geofence.getLongitude(), distance);
                boolean inside = distance[0] <= fence.geofence.getRadius();
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                boolean report;
                if (fence.initialTrigger >= 0) {
                    // first fix after adding: INITIAL_TRIGGER_ENTER (1) / _EXIT (2) report the state found
                    report = (fence.initialTrigger & (inside ? GeofencingRequest.INITIAL_TRIGGER_ENTER
                            : GeofencingRequest.INITIAL_TRIGGER_EXIT)) != 0;
                    fence.initialTrigger = -1;
                } else {
                    report = inside != fence.inside && (fence.geofence.getTransitionTypes() & transition) != 0;
                }
                fence.inside = inside;
                if (report) send(fence, transition, location);
            }
        }

        private void send(Fence fence, int transition, Location location) {
            Parcel parcel = Parcel.obtain();
            ((Parcelable) fence.geofence).writeToParcel(parcel, 0);
            ArrayList<byte[]> geofences = new ArrayList<>();
            geofences.add(parcel.marshall());
            parcel.recycle();
            Intent event = new Intent()
                    .putExtra("com.google.android.location.intent.extra.transition", transition)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                    .putExtra("com.google.android.location.intent.extra.triggering_location", location);
            try {
                fence.intent.send(context, 0, event);
            } catch (PendingIntent.CanceledException e) {
                list.remove(fence);
            }
        }
    }
}
