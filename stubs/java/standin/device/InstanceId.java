// Stand-in for Firebase instance IDs, issued on a phone through Play services (Robolectric shadow): getInstanceId()
// succeeds with an ID and token made here at random, kept for the process; no FirebaseApp needed.
package standin.device;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.security.SecureRandom;
import java.util.Base64;

@Implements(FirebaseInstanceId.class)
public class InstanceId {
    private static FirebaseInstanceId instance;
    private static InstanceIdResult result;

    @Implementation
    protected static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = Shadow.newInstanceOf(FirebaseInstanceId.class);
        return instance;
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        synchronized (InstanceId.class) {
            if (result == null) {
                String id = random(8), token = id + ":" + random(105);
                result = new InstanceIdResult() {
                    @Override
                    public String getId() {
                        return id;
                    }

                    @Override
                    public String getToken() {
                        return token;
                    }
                };
            }
            return Tasks.forResult(result);
        }
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        new SecureRandom().nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }
}
