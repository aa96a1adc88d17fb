/*
 * Holds two map coordinates, named as north-east and south-west corners, in Google Maps LatLng
 * values that are set and read through plain accessors with no check between them.
 */
package com.jalrera.travelizepremiumplus.model.MultipleRoutes;

import com.google.android.gms.maps.model.LatLng;

public class Bound {
    private LatLng northEast;
    private LatLng southWest;

    public LatLng getNorthEast() {
        return northEast;
    }

    public LatLng getSouthWest() {
        return southWest;
    }

    public void setNorthEast(LatLng northEast) {
        this.northEast = northEast;
    }

    public void setSouthWest(LatLng southWest) {
        this.southWest = southWest;
    }
}
