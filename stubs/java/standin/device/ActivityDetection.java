// Stand-in for Play services activity recognition (Robolectric shadow): keeps the PendingIntents it is given;
// detect(type, confidence) sends them the ActivityRecognitionResult that extractResult reads.
package standin.device;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(ActivityRecognitionClient.class)
public class ActivityDetection {

    private static List<PendingIntent> requests() {
        return DeviceState.get(ActivityDetection.class, ArrayList::new);
    }

    @Implementation
    protected Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent intent) {
        if (!requests().contains(intent)) requests().add(intent);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeActivityUpdates(PendingIntent intent) {
        requests().remove(intent);
        return Tasks.forResult(null);
    }

    /** The device detects an activity (a DetectedActivity type) with a confidence of 0-100 and reports it. */
    public static void detect(int type, int confidence) {
        ActivityRecognitionResult result = new ActivityRecognitionResult(new DetectedActivity(type, confidence),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        Intent report = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                SafeParcelableSerializer.serializeToBytes(result));
        for (PendingIntent intent : new ArrayList<>(requests())) {
            try {
                intent.send(RuntimeEnvironment.getApplication(), 0, report);
            } catch (PendingIntent.CanceledException e) {
                requests().remove(intent);
            }
        }
    }
}
