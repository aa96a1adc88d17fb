package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * MeetingStatusFragView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface MeetingStatusFragView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Validation success takes no arguments, separate from the server update result, which carries
     * a message.
     */
    void afterMeetingStatusValidationSuccess();

    void afterMeetingStatusAndexpenceUpdatedToServerIsSuccess(String body);

    void afterMeetingStatusAndexpenceUpdatedToServerIsFail(String title, String body, boolean isDismissableOnTouchOutside);
}
