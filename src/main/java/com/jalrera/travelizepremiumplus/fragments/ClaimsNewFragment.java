package com.jalrera.travelizepremiumplus.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activities.LocalClaimsDates;
import com.jalrera.travelizepremiumplus.adapters.ClaimsAdapter;
import com.jalrera.travelizepremiumplus.model.ClaimDetails;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClaimPresenter;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ClaimPresenterImps;
import com.jalrera.travelizepremiumplus.mvp.views.ClaimView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Claims tab: the day claims between the From and To dates (this month so far by default). A row
 * opens OneClaimFragment; "Monthly" swaps in ClaimsFragment; the FAB opens LocalClaimsDates.
 */
public class ClaimsNewFragment extends Fragment implements ClaimView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View viewFragment = null;
    private Dialog dialog = null;
    private ClaimPresenter claimPresenter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_claims_new, container, false);
        // dd/MM/yyyy: from the 1st of this month to today
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claims_new_from_date_id)).setText("01" + CommonFunc.getTodayDate().substring(2));
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claims_new_to_date_id)).setText(CommonFunc.getTodayDate());
        viewFragment.findViewById(R.id.fragment_claims_new_from_date_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_claims_new_to_date_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_claims_new_monthly_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_claims_new_add_claims).setOnClickListener(this);
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_claims_new_swipe_refresh_id)).setOnRefreshListener(this);
        claimPresenter = new ClaimPresenterImps(this);
        return viewFragment;
    }

    /**
     * The pager keeps every tab resumed, so the list is loaded only while this tab is the one shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewFragment != null) {
            loadClaims();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadClaims();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        claimPresenter.stopClaimMvp();
        dismissProgressDialog();
    }

    @Override
    public void onRefresh() {
        loadClaims();
    }

    private void loadClaims() {
        // Nothing to load while the monthly list is shown instead.
        if (viewFragment.findViewById(R.id.fragment_claims_new_range_layout_id).getVisibility() != View.VISIBLE) {
            return;
        }
        if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment)) {
            claimPresenter.downloadClaimsListFromPresenter(getActivity(),
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claims_new_from_date_id)).getText().toString(),
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claims_new_to_date_id)).getText().toString());
        } else {
            ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_claims_new_swipe_refresh_id)).setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_claims_new_from_date_id:
            case R.id.fragment_claims_new_to_date_id:
                selectDate(view.getId());
                break;

            case R.id.fragment_claims_new_monthly_button_id:
                showMonthly(viewFragment.findViewById(R.id.fragment_claims_new_monthly_container_id).getVisibility() != View.VISIBLE);
                break;

            case R.id.fragment_claims_new_add_claims:
                Intent intent = new Intent(getActivity(), LocalClaimsDates.class);
                intent.setAction("Local claims");
                startActivity(intent);
                break;
        }
    }

    /**
     * The monthly list (ClaimsFragment) lives in the child container only while it is shown.
     */
    private void showMonthly(boolean show) {
        Fragment monthly = getChildFragmentManager().findFragmentById(R.id.fragment_claims_new_monthly_container_id);
        if (show) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_claims_new_monthly_container_id, new ClaimsFragment()).commit();
        } else if (monthly != null) {
            getChildFragmentManager().beginTransaction().remove(monthly).commit();
        }
        viewFragment.findViewById(R.id.fragment_claims_new_monthly_container_id).setVisibility(show ? View.VISIBLE : View.GONE);
        viewFragment.findViewById(R.id.fragment_claims_new_range_layout_id).setVisibility(show ? View.GONE : View.VISIBLE);
        ((MaterialButton) viewFragment.findViewById(R.id.fragment_claims_new_monthly_button_id)).setText(show ? "Date range" : "Monthly");
        if (!show) {
            loadClaims();
        }
    }

    private void selectDate(final int id) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
            ((AppCompatEditText) viewFragment.findViewById(id)).setText(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year));
            loadClaims();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    public void onClickClaimList(ClaimDetails claimDetails) {
        OneClaimFragment oneClaimFragment = new OneClaimFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ONE_CLAIM_LIST_DETAILS", claimDetails);
        oneClaimFragment.setArguments(bundle);
        oneClaimFragment.show(getChildFragmentManager(), oneClaimFragment.getTag());
    }

    //////////////////////////////// ClaimView ////////////////////////////////

    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(getActivity());
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_claims_new_swipe_refresh_id)).setRefreshing(false);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimsList) {
        // A null first entry is the adapter's title row.
        ArrayList<ClaimDetails> rows = new ArrayList<>();
        if (claimsList != null && !claimsList.isEmpty()) {
            rows.add(null);
            rows.addAll(claimsList);
        }
        showClaims(rows, rows.isEmpty() ? "No claims found" : null);
    }

    /**
     * The interactor passes the message first and the title second. A network failure (the flag)
     * also gets a dialog (not for the call onStop cancelled); the tab itself stays open.
     */
    @Override
    public void onDownloadFailClaimsList(String message, String title, boolean isNetworkError) {
        if (isNetworkError && isResumed()) {
            CommonFunc.commonDialog(getActivity(), title, message, false, (AppCompatActivity) getActivity(), viewFragment);
        }
        showClaims(new ArrayList<>(), message);
    }

    private void showClaims(ArrayList<ClaimDetails> rows, String alert) {
        RecyclerView recyclerView = viewFragment.findViewById(R.id.fragment_claims_new_recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ClaimsAdapter(getActivity(), rows, this, (AppCompatActivity) getActivity(), viewFragment));
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_claims_new_alert_textview_id)).setText(alert);
        viewFragment.findViewById(R.id.fragment_claims_new_alert_textview_id).setVisibility(alert == null ? View.GONE : View.VISIBLE);
    }
}
