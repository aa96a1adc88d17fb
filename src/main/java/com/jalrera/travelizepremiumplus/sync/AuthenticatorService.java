package com.jalrera.travelizepremiumplus.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the system the stub {@link Authenticator} for the sync account type.
 */
public class AuthenticatorService extends Service {

    private Authenticator authenticator = null;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
