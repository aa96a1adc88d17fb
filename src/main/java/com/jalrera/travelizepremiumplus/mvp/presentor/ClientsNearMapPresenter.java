/*
 * Declares one request for clients within a float radius of a given map position.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface ClientsNearMapPresenter {
        void reqToGetNearestClientsFromPresenter(Context context, float radius, LatLng latLng);
    }
