/*
 * Turns each signal-strength update into a coarse label and stores it through PreferenceUtils.
 * onSignalStrengthsChanged picks a raw reading by network type and keeps it in signalPercentage.
 * convertSignalPercentageToLevel then maps that reading to NA, Weak, Fair, Good, Very Good or
 * Excellent before it is saved. The listener gets updates only after it is registered with the
 * telephony service for signal-strength events, and it needs the Context passed to its constructor
 * to write preferences.
 */
package com.jalrera.travelizepremiumplus.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.lang.reflect.Method;

public class CustomPhoneStateListener extends PhoneStateListener {

    public Context context = null;


    /**
     * Stays -1 until the first update, and is set to -1 again when GSM reports an unknown reading.
     */
    private int signalPercentage = -1;
    public CustomPhoneStateListener(Context context)
    {
        this.context= context;
    }


    /* Get the Signal strength from the provider, each time there is an update */
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (signalStrength.isGsm()) {
            int asu = signalStrength.getGsmSignalStrength();
            // GSM ASU runs from 0 to 31, and 99 means unknown. For example, asu 15 gives 1500/31 =
            // 48 by integer division, which is "Good"; asu 31 gives 100, "Excellent"; asu 99 gives
            // -1, "NA".
            signalPercentage = asu == 99 ? -1 : asu * 100 / 31;

        } else if(signalStrength.getCdmaDbm() <= 0) {
            try {
                // If this throws, signalPercentage keeps the previous update's value, and that
                // value is saved again below.
                signalPercentage = signalStrength.getEvdoSnr();
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        else
        {
            signalPercentage = signalStrength.getCdmaEcio();
        }
        PreferenceUtils.addlatestSignalStatusToPref(context, convertSignalPercentageToLevel(signalPercentage));

        /**
         * Looks up the LTE signal getters of SignalStrength
         */
        try {
            Class cmClass = SignalStrength.class;
            Method[] methods =  cmClass.getMethods();
            for (Method method : methods){
                if (method.getName().equals("getLteSignalStrength")) {

                }
                if (method.getName().equals("getLteRsrp")) {

                }
                if(method.getName().equals("getLteRsrq")) {

                }
                if(method.getName().equals("getLteRssnr")){

                }
                if(method.getName().equals("getLteCqi")){

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Each band's upper bound is inclusive: 1 and below gives NA, 2–30 Weak, 31–40 Fair, 41–60
     * Good, 61–80 Very Good, and above 80 Excellent. Non-GSM raw readings go through the same
     * bands without any scaling.
     */
    private String convertSignalPercentageToLevel(int signalPercentage){
        if (signalPercentage < -1){
            return "NA";

        }
        else if (signalPercentage <= 0)
        {
            return "NA";
        }
        else if (signalPercentage <= 1)
        {
            return "NA";
        }
        else if (signalPercentage <= 30)
        {
            return "Weak";
        }
        else if (signalPercentage <= 40)
        {
            return "Fair";
        }
        else if (signalPercentage <= 60)
        {
            return "Good";
        }
        else if (signalPercentage <= 80)
        {
            return "Very Good";
        }
        else if (signalPercentage > 80)
        {
            return "Excellent";
        }

        return "NA";
    }

}
