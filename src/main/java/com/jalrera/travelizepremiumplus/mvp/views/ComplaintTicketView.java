package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.IssueTypeDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * ComplaintTicketView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface ComplaintTicketView
{
    void showProgressDialog();

    void dismissProgressDialog();

    void afterIssueTypeDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterIssueTypesDownlodeSuccess(ArrayList<IssueTypeDataModel> leaveTypes);

    void afterComplainTicketApplyApplyFail(String title, String body, boolean isDismissableOnTouchOutside);

    /**
     * Success takes the same title, body and dismiss-flag arguments as failure, so both can be
     * shown in the same dialog form.
     */
    void afterComplainTicketApplySuccess(String title, String body, boolean isDismissableOnTouchOutside);
}
