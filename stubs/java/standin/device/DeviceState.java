// Part of the device stand-ins: what Play services keeps for the running app (its registrations),
// started afresh with each Robolectric application.
package standin.device;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

final class DeviceState {
    private static Application app;
    private static final Map<Object, Object> STATE = new HashMap<>();

    private DeviceState() {
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T get(Object key, Supplier<T> initial) {
        Application current = RuntimeEnvironment.getApplication();
        if (current != app) {
            app = current;
            STATE.clear();
        }
        return (T) STATE.computeIfAbsent(key, k -> initial.get());
    }
}
