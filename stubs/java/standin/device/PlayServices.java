// Stand-in for Google Play services on the Robolectric device (shadows): present and up to date, and a
// GoogleApiClient connects at once, calling back on its looper as the service would.
package standin.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public final class PlayServices {
    private PlayServices() {
    }

    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The client GoogleApiClient.Builder.build() makes (play-services-base 18.0.1 names it zabe). */
    @Implements(className = "com.google.android.gms.common.api.internal.zabe")
    public static class ShadowGoogleApiClient {
        private Handler handler;
        private List<GoogleApiClient.ConnectionCallbacks> callbacks;
        private boolean connecting, connected;

        @Implementation
        protected void __constructor__(Context context, Lock lock, Looper looper, ClientSettings settings,
                                       GoogleApiAvailability availability, Api.AbstractClientBuilder<?, ?> signIn,
                                       Map<?, ?> apis, List<GoogleApiClient.ConnectionCallbacks> callbacks,
                                       List<GoogleApiClient.OnConnectionFailedListener> failedListeners,
                                       Map<?, ?> clients, int autoManageId, int signInMode, ArrayList<?> apiCallbacks) {
            handler = new Handler(looper);
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Implementation
        protected void connect() {
            if (connected || connecting) return;
            connecting = true;
            handler.post(() -> {
                if (!connecting) return;
                connecting = false;
                connected = true;
                for (GoogleApiClient.ConnectionCallbacks callback : callbacks) callback.onConnected(null);
            });
        }

        @Implementation
        protected void disconnect() {
            connecting = false;
            connected = false;
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected boolean isConnecting() {
            return connecting;
        }
    }
}
