/*
 * Shows one expense claim in a bottom sheet. onCreateView reads a ClaimDetails parcel from the
 * fragment arguments and fills text views with the date, visit count, distance, status, travel
 * modes and the applied and approved amount for each category, with both totals prefixed by the
 * rupee string resource. It registers this fragment as the click listener for the back button and
 * the five attachment buttons, and shows an attachment button only when its value contains "http".
 * onClick then dismisses the sheet or passes that category's attachment string to showAttachment,
 * reading the claimDetails field that onCreateView filled in.
 */
package com.jalrera.travelizepremiumplus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.ClaimDetails;

public class OneClaimFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView and handed back as the sheet's content; every
     * findViewById lookup in this class goes through it.
     */
    private View viewFragment = null;
    /**
     * Filled from the arguments in onCreateView and read again by onClick, so it only holds data
     * once the view has been created.
     */
    private ClaimDetails claimDetails = null;

    /**
     * Parses the stored string into a Uri and fires an implicit ACTION_VIEW intent, so the system
     * chooses the app that opens it, usually a browser for an http link.
     */
    private void showAttachment(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        String viewUrl = null;
        // The buttons are told apart by view id; each attachment case pairs one button with its
        // ClaimDetails getter, and the travel button reads the outstation (oS) attachment.
        switch (view.getId()) {
            case R.id.fragment_one_claim_back_button_id:
                // Closes the bottom sheet without touching the claim data.
                dismiss();
                break;

            case R.id.fragment_one_claim_local_attachment_id:
                viewUrl = claimDetails.getLocalClaimAttachment();
                showAttachment(viewUrl);
                break;

            case R.id.fragment_one_claim_travel_attachment_id:
                viewUrl = claimDetails.getoSClaimAttachment();
                showAttachment(viewUrl);
                break;

            case R.id.fragment_one_claim_food_attachment_id:
                viewUrl = claimDetails.getFoodClaimAttachment();
                showAttachment(viewUrl);
                break;

            case R.id.fragment_one_claim_hotel_attachment_id:
                viewUrl = claimDetails.getHotelClaimAttachment();
                showAttachment(viewUrl);
                break;

            case R.id.fragment_one_claim_other_attachment_id:
                viewUrl = claimDetails.getOtherClaimAttachment();
                showAttachment(viewUrl);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        viewFragment = inflater.inflate(R.layout.fragment_one_claim, container, false);
        // Callers must put a Parcelable ClaimDetails under exactly this key in the arguments
        // bundle before showing the sheet, since every later line in this method reads from it.
        claimDetails = getArguments().getParcelable("ONE_CLAIM_LIST_DETAILS");
        if (claimDetails == null)
            onDestroyView();

        viewFragment.findViewById(R.id.fragment_one_claim_back_button_id).setOnClickListener(this);

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_claim_date_id))
                .setText(new StringBuilder("").append(claimDetails.getClaimDate()).toString());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_visits_id))
                .setText(new StringBuilder("").append(claimDetails.getVisitCount()).toString());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_visit_kms_travelled_id))
                .setText(claimDetails.getkMsTravelled() + " Kms");
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_status_id))
                .setText(claimDetails.getStatus());

        // The mode is appended only when it is longer than two characters. fromHtml turns the
        // markup into text, and appending it to a StringBuilder keeps only that text, so "Bus"
        // gives "Local - Bus" while a two-character value such as "NA" leaves just "Local ".
        String localHtml = "<font color='#000000'><b>" + claimDetails.getLocalMOT() + "</b></font>";
        if (claimDetails.getLocalMOT().length() > 2)
            ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_local_mode_type_id))
                .setText(new StringBuilder("Local - ").append(Html.fromHtml(localHtml)).toString());
        else
            ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_local_mode_type_id))
                    .setText(new StringBuilder("Local ").toString());

        // Same rule for the outstation mode: "Train" gives "Outstation - Train", and a value of
        // two characters or fewer gives "Outstation" followed by two spaces.
        String outstationHtml =  new StringBuilder().append("<font color='#000000'><b>")
                .append(claimDetails.getoSMOT())
                .append("</b></font>").toString();
        if (claimDetails.getoSMOT().length() > 2)
            ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_travel_mode_type_id))
                    .setText(new StringBuilder("Outstation - ").append(Html.fromHtml(outstationHtml)).toString());
        else
            ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_travel_mode_type_id))
                    .setText(new StringBuilder("Outstation  ").toString());



        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_local_applied_id))
                .setText(new StringBuilder("").append(claimDetails.getLocalClaimAmount()).toString());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_local_approved_id))
                .setText(new StringBuilder("").append(claimDetails.getApprovedLocalClaimAmount()).toString());

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_travel_applied_id))
                .setText(new StringBuilder("").append(claimDetails.getoSClaimAmount()).toString());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_travel_approved_id))
                .setText(new StringBuilder("").append(claimDetails.getApprovedOSClaimAmount()).toString());

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_food_applied_id))
                .setText(new StringBuilder("").append(claimDetails.getFoodClaimAmount()).toString());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_food_approved_id))
                .setText(new StringBuilder("").append(claimDetails.getApprovedFoodClaimAmount()).toString());

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_hotel_applied_id))
                .setText(new StringBuilder("").append(claimDetails.getHotelClaimAmount()).toString());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_hotel_approved_id))
                .setText(new StringBuilder("").append(claimDetails.getApprovedHotelClaimAmount()).toString());

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_other_applied_id))
                .setText(new StringBuilder("").append(claimDetails.getOtherClaimAmount()).toString());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_other_approved_id))
                .setText(new StringBuilder("").append(claimDetails.getApprovedOthersClaimAmount()).toString());

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_total_applied_id))
                .setText(getString(R.string.rupee) + claimDetails.getTotalClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_total_approved_id))
                .setText(getString(R.string.rupee) + claimDetails.getApprovedClaimAmount());

        // All five attachment buttons share this fragment as listener and get one even if they are
        // hidden below; a GONE view cannot be clicked, so onClick only runs for visible ones.
        viewFragment.findViewById(R.id.fragment_one_claim_local_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_travel_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_food_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_hotel_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_other_attachment_id).setOnClickListener(this);

        // Attachment buttons are shown only when the claim carries a web link
        if(!claimDetails.getLocalClaimAttachment().equals("NA") && claimDetails.getLocalClaimAttachment().contains("http"))
            viewFragment.findViewById(R.id.fragment_one_claim_local_attachment_id).setVisibility(View.VISIBLE);
        else
            viewFragment.findViewById(R.id.fragment_one_claim_local_attachment_id).setVisibility(View.GONE);

        if(!claimDetails.getoSClaimAttachment().equals("NA") && claimDetails.getoSClaimAttachment().contains("http"))
            viewFragment.findViewById(R.id.fragment_one_claim_travel_attachment_id).setVisibility(View.VISIBLE);
        else
            viewFragment.findViewById(R.id.fragment_one_claim_travel_attachment_id).setVisibility(View.GONE);

        // Food attachment follows the same visibility rule.
        if(!claimDetails.getFoodClaimAttachment().equals("NA") && claimDetails.getFoodClaimAttachment().contains("http"))
            viewFragment.findViewById(R.id.fragment_one_claim_food_attachment_id).setVisibility(View.VISIBLE);
        else
            viewFragment.findViewById(R.id.fragment_one_claim_food_attachment_id).setVisibility(View.GONE);

        // Hotel attachment follows the same visibility rule.
        if(!claimDetails.getHotelClaimAttachment().equals("NA") && claimDetails.getHotelClaimAttachment().contains("http"))
            viewFragment.findViewById(R.id.fragment_one_claim_hotel_attachment_id).setVisibility(View.VISIBLE);
        else
            viewFragment.findViewById(R.id.fragment_one_claim_hotel_attachment_id).setVisibility(View.GONE);

        // Other attachment follows the same visibility rule, which ends the setup before the view
        // is returned.
        if(!claimDetails.getOtherClaimAttachment().equals("NA") && claimDetails.getOtherClaimAttachment().contains("http"))
            viewFragment.findViewById(R.id.fragment_one_claim_other_attachment_id).setVisibility(View.VISIBLE);
        else
            viewFragment.findViewById(R.id.fragment_one_claim_other_attachment_id).setVisibility(View.GONE);

        // The returned view becomes the bottom sheet's content.
        return viewFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
