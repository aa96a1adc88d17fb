/*
 * Fetches the distance travelled and the time taken for a trip. After a connectivity check it
 * shows the progress dialog and asks the interactor, passing the trip id, a location and this
 * presenter as the listener. The success callback hands both values on as strings, and the failure
 * callback forwards the message, title and session flag; each dismisses the dialog first.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.mvp.intractor.DistanceTravelledIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.DistanceTravelledIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.DistanceTravelledPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.DistanceTravelledView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

public class DistanceTravelledPresentorImp implements DistanceTravelledPresentor, DistanceTravelledIntractor.OnDistanceTravelledDownlodeLisner{
    private DistanceTravelledView distanceTravelledView = null;
    private DistanceTravelledIntractor distanceTravelledIntractor = null;

    public DistanceTravelledPresentorImp(DistanceTravelledView distanceTravelledView) {
        this.distanceTravelledView = distanceTravelledView;
        distanceTravelledIntractor = new DistanceTravelledIntractorImp();
    }

    /********************************* to get Distance And Time Taken From the Server *****************************************/
    @Override
    public void getTheDistanceTravelledAndTimetaken(Context context, String tripId, LatLng latLng, AppCompatActivity parent_act, View view) {
        // If the check fails, the view gets neither a dialog nor a callback.
        if (NetworkUtils.checkInternetAndOpenDialog(context, parent_act, view))
        {
            distanceTravelledView.showProgressDialog();
            // The argument order differs from this method's: the listener comes second, then the
            // trip id and the location.
            distanceTravelledIntractor.getDistanceTravelledAndTimeTakenFromTheServer(context,this,tripId,latLng);
        }
    }

    /********************************* To Stop Mvp Presentor *****************************************/

    @Override
    public void onStopMvpPresentor() {
        // This only forwards the stop to the interactor; it does not dismiss a dialog that may be
        // showing.
        distanceTravelledIntractor.onStopMvpIntractor();
    }

   /******************************** Distance Travelled Success *****************************/
    @Override
    public void OnDistanceTravelledDownlodeSuccess(String distance, String timetaken) {
        distanceTravelledView.dismissProgressDialog();
        // The distance and time pass through as the interactor formatted them; the presenter does
        // not parse them.
        distanceTravelledView.afterDistanceTravelledDownlodeSuccess(distance,timetaken);

    }

    @Override
    public void OnDistanceTravelledDownlodeFail(String message, String title, boolean isSessionExpired) {
        distanceTravelledView.dismissProgressDialog();
        distanceTravelledView.afterDistanceTravelledDownlodeFail(message,title,isSessionExpired);

    }
}
