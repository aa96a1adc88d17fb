package com.jalrera.travelizepremiumplus.utils;

/**
 * Request codes of the location-settings resolutions; NavigationActivity routes the results by them.
 */
public class ConstantUtils {

    public static final int REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY = 501;
    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT = 502;
    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT = 503;
    public static final int REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT = 504;
    public static final int REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT = 505;
    public static final int REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT = 506;
    public static final int REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY = 507;

    private ConstantUtils() {
    }
}
