/*
 * Splits the clients stored in the offline database into located ones, which have coordinates, and
 * unlocated ones, which don't, then reports both lists to a listener. With no current position,
 * every client that has coordinates counts as located. With a position, located keeps only clients
 * within the given distance in kilometres, and that filtering runs on an AsyncTask. Results
 * collect in shared list fields that each request clears first. The currentTask field lets only
 * the newest background task publish. An empty database is reported as a failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClientsNearMapInteractor;

import java.util.ArrayList;

public class ClientsNearMapInteractorImps implements ClientsNearMapInteractor {
    public ClientsDownloadListner clientsListener;
    /**
     * The listener receives these list objects themselves, not copies, so the next request's clear
     * empties what the listener was given.
     */
    public ArrayList<CustomerDataModel> allClients = new ArrayList<>();
    public ArrayList<CustomerDataModel> locatedClients = new ArrayList<>();
    public ArrayList<CustomerDataModel> unlocatedClients = new ArrayList<>();
    private float distanceValue;
    private LatLng currentLatLng;
    private NearestClientsAsync currentTask;

    @Override
    public void getClientsNearMeFromDatabase(Context context, float aDistanceValue, LatLng aCurrentLatLng, ClientsDownloadListner listener) {
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        clientsListener = listener;
        currentLatLng = aCurrentLatLng;
        distanceValue = aDistanceValue;


        // Resetting currentTask before reading the database makes any older task still running
        // drop its result when it finishes. This holds even if the new request never starts a
        // task.
        currentTask = null;
        allClients.clear();
        locatedClients.clear();
        unlocatedClients.clear();

        ArrayList<CustomerDataModel> allClientsFromDb = offlineDatabase.getClientsFromDB();

        if (allClientsFromDb.size() > 0) {
            allClients.addAll(allClientsFromDb);

            if (aCurrentLatLng == null) {
                for (CustomerDataModel clientModel : allClients) {
                    // A client is unlocated when either coordinate is empty or exactly the string
                    // "0.0". Values such as "0" or "0.00" count as located.
                    if (clientModel.getLatitude().isEmpty() || clientModel.getLongitude().isEmpty() || clientModel.getLatitude().equals("0.0") || clientModel.getLongitude().equals("0.0")) {
                        unlocatedClients.add(clientModel);
                    } else {
                        locatedClients.add(clientModel);
                    }
                }
                // Without a position, the listener is called synchronously on the calling thread
                // before this method returns.
                listener.OnClientsSuccess(locatedClients, unlocatedClients);
            } else {
                // With a position, filtering runs on a background thread and the result is
                // delivered in onPostExecute, unless a newer request has started.
                NearestClientsAsync nearestClientsAsync = new NearestClientsAsync();
                currentTask = nearestClientsAsync;
                nearestClientsAsync.execute();
            }
        } else {
            listener.OnClientsFailure("No Clients Found", context.getString(R.string.alert), false);
        }
    }

    public class NearestClientsAsync extends AsyncTask<Void, Void, Void> {
        public Location currentLocation = null;
        /**
         * Field initialisers run when the task is constructed on the caller's thread. The task
         * thus works on its own snapshot of allClients and distanceValue, and later requests
         * cannot change them while it runs.
         */
        private final ArrayList<CustomerDataModel> taskClients = new ArrayList<>(allClients);
        private final ArrayList<CustomerDataModel> taskLocated = new ArrayList<>();
        private final ArrayList<CustomerDataModel> taskUnlocated = new ArrayList<>();
        private final float taskDistance = distanceValue;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built on the main thread from the currentLatLng field. The provider string is only a
            // label for the Location object.
            currentLocation = new Location("locationCurrentOfClient");
            currentLocation.setLatitude(currentLatLng.latitude);
            currentLocation.setLongitude(currentLatLng.longitude);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (CustomerDataModel clientModel : taskClients) {
                if (clientModel.getLatitude().isEmpty() || clientModel.getLongitude().isEmpty() || clientModel.getLatitude().equals("0.0") || clientModel.getLongitude().equals("0.0")) {
                    taskUnlocated.add(clientModel);
                } else {
                    Location clientLocation = new Location("locationOfClient");
                    // Coordinates are parsed from text here, and text that is not numeric throws
                    // NumberFormatException inside doInBackground.
                    clientLocation.setLatitude(Double.parseDouble(clientModel.getLatitude()));
                    clientLocation.setLongitude(Double.parseDouble(clientModel.getLongitude()));


                    float geoDistence = currentLocation.distanceTo(clientLocation);
                    // distanceTo returns metres, so dividing by 1000 compares kilometres. A client
                    // 2500 m away gives 2.5, which is kept for a distance of 5 but not for 2.
                    float disInKms = geoDistence / 1000;

                    // Clients beyond the distance go into neither list. On this path the two lists
                    // together can hold fewer clients than allClients.
                    if (disInKms <= taskDistance) {
                        System.out.println("---xxxxxxxxxxxxxxxx------geoDistance---" + geoDistence + "--------kms---" + disInKms);
                        taskLocated.add(clientModel);
                    } else {
                        System.out.println("---zzzzzzzzzzzzzzz------geoDistance---" + geoDistence + "--------kms---" + disInKms);
                    }
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A task superseded by a newer request returns here without touching the shared lists
            // or calling the listener. The comparison works because onPostExecute and the request
            // method both set currentTask on the main thread.
            if (currentTask != this) {
                return;
            }
            currentTask = null;
            // The shared lists were cleared when this request began, so after these additions they
            // hold exactly what this task found.
            locatedClients.addAll(taskLocated);
            unlocatedClients.addAll(taskUnlocated);
            clientsListener.OnClientsSuccess(locatedClients, unlocatedClients);
        }
    }
}
