/*
 * Turns an activity-recognition result into one of four labels, "Vehicle", "Unknown", "Walking" or
 * "Still", and broadcasts the label with a flag saying whether location requests should start.
 * onHandleIntent reads per-type confidences from the result, chooses a label by fixed thresholds
 * and hands both values to isStartLocReq. Only "Still" sends false.
 */
package com.jalrera.travelizepremiumplus.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public class DetectedActivitiesIntentService extends IntentService {


    public DetectedActivitiesIntentService() {
        super("DetectedActivitiesIS");
    }

    /**
     * Listeners register for this action string and read the two extras by these keys, so any
     * rename must be made on both sides.
     */
    private void isStartLocReq(String userActivity, boolean isStartLocReq) {
        Intent intent = new Intent("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME");
        intent.putExtra("ACTIVITY_DETECTION_BROADCAST_IS_START_LOC_REQ_BOOLEAN_KEY", isStartLocReq);
        intent.putExtra("ACTIVITY_DETECTION_BROADCAST_DETECTED_USER_ACTIVITY_KEY", userActivity);
        sendBroadcast(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public void onHandleIntent(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

        // Get the list of the probable activities associated with the current state of the
        // device. Each activity is associated with a confidence level, which is an int between
        // 0 and 100.
        ArrayList<DetectedActivity> detectedActivities = (ArrayList) result.getProbableActivities();


        // Each confidence starts at 0, so a type missing from the list never counts toward a
        // threshold.
        int IN_VEHICLE_confidence = 0, ON_BICYCLE_confidence = 0, WALKING_confidence = 0, RUNNING_confidence = 0, ON_FOOT_confidence = 0, UNKNOWN_confidence = 0;
        int confidence = 0;
        // If a type appears more than once, its later entry overwrites the earlier confidence.
        for (int i = 0; i < detectedActivities.size(); i++) {
            switch (detectedActivities.get(i).getType()) {
                case DetectedActivity.IN_VEHICLE: {
                    IN_VEHICLE_confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.ON_BICYCLE: {
                    ON_BICYCLE_confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.WALKING: {
                    WALKING_confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.RUNNING: {
                    RUNNING_confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.ON_FOOT: {
                    ON_FOOT_confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.TILTING: {
                    confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.UNKNOWN: {
                    UNKNOWN_confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.STILL: {
                    confidence = detectedActivities.get(i).getConfidence();
                    break;
                }
            }
        }
        String userActivity = "";
        boolean isStartLocRequired = false;
        // Vehicle and unknown confidences are summed. For example, vehicle 20 plus unknown 15
        // gives 35, which is at least 30, and since 15 is not above 30 the label is "Vehicle".
        // Unknown 31 on its own gives "Unknown". Vehicle 0 with unknown exactly 30 still passes
        // the sum test but yields "Vehicle".
        if ((IN_VEHICLE_confidence+UNKNOWN_confidence) >= 30) {

            isStartLocRequired = true;
            if (UNKNOWN_confidence > 30)
                userActivity = "Unknown";
            else
                userActivity = "Vehicle";
        } else {
            // Each on-foot type must reach 75 by itself. Walking 60 plus on-foot 30 does not
            // qualify and falls to "Still".
            if (ON_BICYCLE_confidence >= 75 || WALKING_confidence >= 75 || RUNNING_confidence >= 75 || ON_FOOT_confidence >= 75) {
                isStartLocRequired = true;
                userActivity = "Walking";
            } else {
                // Broadcasts "Still" with false and returns early, which sends the same broadcast
                // the fall-through path would.
                isStartLocRequired = false;
                userActivity = "Still";
                isStartLocReq(userActivity, isStartLocRequired);
                return;
            }
        }

        isStartLocReq(userActivity, isStartLocRequired);
    }
}
