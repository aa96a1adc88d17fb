package com.jalrera.travelizepremiumplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;

/**
 * Bottom sheet with the details of the client whose marker was tapped on ClientsNearMap
 * (argument "CLICKED_CLIENT").
 */
public class ClientDetailsFrag extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_client_details, container, false);
        CustomerDataModel client = getArguments().getParcelable("CLICKED_CLIENT");

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_client_details_name_id)).setText("" + client.getCustomerName());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_client_details_contact_person_id)).setText("Contact person: " + client.getContactperson());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_client_details_mobile_id)).setText("Mobile: " + client.getMobile());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_client_details_email_id)).setText("E-mail: " + client.getEmail());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_client_details_address_id)).setText("Address: " + client.getLocation());

        viewFragment.findViewById(R.id.fragment_client_details_close_id).setOnClickListener(v -> dismiss());
        return viewFragment;
    }
}
