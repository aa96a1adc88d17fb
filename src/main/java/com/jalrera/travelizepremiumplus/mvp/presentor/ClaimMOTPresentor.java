/*
 * Declares fetching MOT data with only a Context, and stopping it.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;

public interface ClaimMOTPresentor {
    void getMOTFromPresenter(Context context);

    void stopMvp();

}
