package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.LeaveTypeDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * LeaveApplyView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface LeaveApplyView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Takes no arguments and is kept apart from the apply success below, which carries dialog
     * text.
     */
    void afterLeaveApplyValidationSuccess();

    void afterLeaveTypeDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterLeaveTypesDownlodeSuccess(ArrayList<LeaveTypeDataModel> leaveTypes);

    void afterLeaveApplyFail(String title, String body, boolean isDismissableOnTouchOutside);

    /**
     * Apply success carries the same title, body and dismiss flag as failure, unlike the
     * single-message success callbacks elsewhere.
     */
    void afterLeaveApplySuccess(String title, String body, boolean isDismissableOnTouchOutside);
}
