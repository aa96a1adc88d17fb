/*
 * Declares downloading business products for a screen, and a call to stop that work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface BusinessAddProductsPresentor {
    void onStopMvp();

    void reqToDownlodeBusinessProducts(Context context, AppCompatActivity activity, View viewRoot);

}
