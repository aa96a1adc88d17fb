package com.jalrera.travelizepremiumplus.notifications;

import android.app.NotificationManager;
import android.content.Context;

import com.jalrera.travelizepremiumplus.utils.CommonFunc;

/**
 * The warning notification of the check-in/out and tracking services.
 */
public class CheckInOutNotifi {

    private CheckInOutNotifi() {
    }

    /** Removes the warning (e.g. of a failed check-in) once close is true, as after a check-in/out. */
    public static void closeCheckInAndOutWarnningNotification(Context context, boolean close) {
        if (close) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(CommonFunc.SERVICE_ERROR_NOTIFICATION_ID);
        }
    }
}
