/*
 * Declares downloading claims between two date strings, and stopping that work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;

public interface ClaimPresenter {


    void downloadClaimsListFromPresenter(Context context, String fromDate,String toDate);

    void stopClaimMvp();


}
