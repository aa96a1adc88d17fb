/*
 * Shows the activity_route layout as a plain screen, with no toolbar setup, data loading or
 * listeners of its own.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.R;

public class RouteActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
    }

}
