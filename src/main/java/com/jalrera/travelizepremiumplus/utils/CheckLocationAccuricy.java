package com.jalrera.travelizepremiumplus.utils;

import android.location.Location;

/**
 * Decides whether a new fix should replace the best one so far.
 */
public class CheckLocationAccuricy {

    private static final long TWO_MINUTES = 2 * 60 * 1000;

    private CheckLocationAccuricy() {
    }

    /**
     * A fix over two minutes newer wins, one over two minutes older loses; otherwise it wins when
     * more accurate, or when newer and not less accurate, or when newer, at most 200 m less
     * accurate and from the same provider. Anything beats no fix.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        boolean isNewer = timeDelta > 0;
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean sameProvider = location.getProvider() == null
                ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());
        if (accuracyDelta < 0) {
            return true;
        } else if (isNewer && accuracyDelta <= 0) {
            return true;
        }
        return isNewer && accuracyDelta <= 200 && sameProvider;
    }
}
