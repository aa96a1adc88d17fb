/*
 * Shows the signed-in user's claims for one month in a list, and lets the user pick another month
 * or open the screen for adding local claims. The month text in the edit field drives each load.
 * onResume, the visibility hint and pull-to-refresh read that text, and the pickers write their
 * choice into it before loading. reqToDownlodeClaims posts the period with the stored user id and,
 * when the reply arrives, swaps in a new list adapter or shows a message. Only the latest request
 * is kept in claimMonthlyModelCall, and a newer load or onStop cancels it. All view lookups go
 * through viewFragment, so every method needs onCreateView to have run first.
 */
package com.jalrera.travelizepremiumplus.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activities.LocalClaimsDates;
import com.jalrera.travelizepremiumplus.model.ClaimMonthlyDataModel;
import com.jalrera.travelizepremiumplus.model.ClaimMonthlyModel;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the add-claims button and the month field, and as its own
 * refresh listener for the swipe layout.
 */
public class ClaimsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * The most recent claims request; it stays null until the first load and is never cleared, so
     * cancel may be called on a call that has already finished.
     */
    private Call<ClaimMonthlyModel> claimMonthlyModelCall = null;
    private View viewFragment = null;
    /**
     * Set only by the month picker: the chosen month as a 1-based number, for example "3" for
     * March.
     */
    private String selectedMonthTemp = "";
    /**
     * Set only by the month picker: the chosen year as text.
     */
    private String selectedYearTemp = "";
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
     * load builds a fresh instance.
     */
    private Dialog dialogProgress = null;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.activity_claim_monthly_add_claims: {

                // The intent carries no extras, only the action string "Local claims".
                Intent intent = new Intent(getActivity(), LocalClaimsDates.class);
                intent.setAction("Local claims");
                startActivity(intent);
            }
            break;

            case R.id.activity_claim_monthly_editetxt_month: {
                selectMonthANYear();
            }
            break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        // The root view is kept in a field because the network callbacks, pickers and progress
        // helpers all find their child views through it.
        viewFragment = layoutInflater.inflate(R.layout.activity_claim_monthly, viewGroup, false);
        viewFragment.findViewById(R.id.activity_claim_monthly_add_claims).setOnClickListener(this);
        viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month).setOnClickListener(this);

        ((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).setText("" + CommonFunc.getTodayMonthAndYear());

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.activity_claim_monthly_swiperefresh_id)).setOnRefreshListener(this);

        return viewFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint may arrive before the view exists; onResume loads the claims then
        if (isVisibleToUser && viewFragment != null) {

            // When both this hint and onResume fire, the second load cancels the first one's call,
            // so only one reply fills the list.
            reqToDownlodeClaims(((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).getText().toString());
        }
    }

    private void selectMonthANYear()
    {
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getActivity(), new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {

                // Months from the previous year always pass this check. Only a month after
                // CommonFunc.getCurrentMonth() in the current year is refused, and then the field
                // and the list stay unchanged.
                if(selectedMonth > CommonFunc.getCurrentMonth() && selectedYear == CommonFunc.getCurrentYear())
                {
                    Toast.makeText(getActivity(),"You can not claim for upcoming month",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The picker's month is 0-based, in line with the Calendar.JANUARY..DECEMBER
                    // range below, so adding 1 gives the calendar number; a pick of 2 is stored as
                    // "3".
                    selectedMonthTemp = String.valueOf(selectedMonth + 1);
                    selectedYearTemp = String.valueOf(selectedYear);
                    System.out.println("bbbbbbbbbbbb-----value-------"+CommonFunc.decodeMonth(selectedMonth)+" "+selectedYearTemp);
                    ((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).setText(CommonFunc.decodeMonth(selectedMonth) + " " + selectedYearTemp);
                    // The same string that was just put into the field is sent, so a later refresh
                    // or resume repeats this exact period.
                    reqToDownlodeClaims(CommonFunc.decodeMonth(selectedMonth) + " " + selectedYearTemp);
                }

            }
        }
                , CommonFunc.getCurrentYear()
                , CommonFunc.getCurrentMonth());

        // The picker allows January of last year through December of this year. Later months of
        // this year fall inside that range, so the check in onDateSet is what keeps them out.
        builder.setMonthAndYearRange(Calendar.JANUARY, Calendar.DECEMBER, CommonFunc.getCurrentYear() - 1, CommonFunc.getCurrentYear()).build().show();
    }
    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only the first one, so coming back from the add-claims
        // screen reloads the list for the month shown.
        reqToDownlodeClaims(((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling makes Retrofit deliver onFailure, which returns early for a cancelled call.
        if(claimMonthlyModelCall != null)
            claimMonthlyModelCall.cancel();

        dismissProgressDialog();
    }

    /**
     * Posts the period text exactly as it appears in the field ("MonthYear") with the stored user
     * id. The call is kept so onStop can cancel it. Each call cancels the previous request before
     * replacing the reference.
     */
    private void reqToDownlodeClaims(String downloadPeriod)
    {
        // Turns on the swipe indicator before the request starts, and every non-cancelled reply
        // turns it off again.
        showProgressDialog();

        APIService an = ApiUtils.getAPIService("https://api.claims.example/app/api/user/PostClaimDetails/");

        // Request body: the period under "MonthYear" and the stored user id under "UserId".
        HashMap<String, String> hm = new HashMap<>();
        hm.put("MonthYear", downloadPeriod);
        System.out.println("fffffffffff-------------123------------"+PreferenceUtils.getUserIdFromThePreference(getActivity()));
        hm.put("UserId", PreferenceUtils.getUserIdFromThePreference(getActivity()));
        // Cancelling the older request keeps a slow reply for a previous month from overwriting
        // the list for the month just chosen.
        if(claimMonthlyModelCall != null)
            claimMonthlyModelCall.cancel();
        claimMonthlyModelCall = an.postToGetTheClaimByMonth(hm);
        // Retrofit runs these callbacks on Android's main thread, so they can update the views
        // directly.
        claimMonthlyModelCall.enqueue(new Callback<ClaimMonthlyModel>() {
            @Override
            public void onResponse(Call<ClaimMonthlyModel> call, Response<ClaimMonthlyModel> response) {
                System.out.println("fffffffffff-------------response------------"+response);
                // The indicator is cleared first, whichever of the three outcomes below follows.
                dismissProgressDialog();
                if(response.isSuccessful() && response.body() != null)
                {
                    // A success flag of 1 means the body holds rows for the period. Any other
                    // value shows the server's message instead.
                    if(response.body().getSuccess() == 1)
                    {
                        // Hides the alert text left over from an earlier failed or empty load.
                        showAlertMessage(false,"");
                        ((RecyclerView) viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        ((RecyclerView) viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setAdapter(new ClaimMonthlyAdapter((ArrayList<ClaimMonthlyDataModel>) response.body().getData()));
                        System.out.println("bbbbbbbbbbbbbbbb----------Gson-----"+new Gson().toJson((ArrayList<ClaimMonthlyDataModel>) response.body().getData()));
                    }
                    else
                    {
                        showAlertMessage(true, response.body().getMessage());
                        // An empty adapter replaces the old one, so rows from the previous month
                        // do not stay on screen under the new message.
                        ArrayList<ClaimMonthlyDataModel> claimMonthlyDataModel = new ArrayList<>();
                        ((RecyclerView) viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        ((RecyclerView) viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setAdapter(new ClaimMonthlyAdapter(claimMonthlyDataModel));
                    }
                }
                else
                {
                    // An HTTP error or an empty body shows the generic message but leaves the
                    // current adapter, and so the old rows, in place.
                    showAlertMessage(true, getString(R.string.internalError));
                }
            }

            @Override
            public void onFailure(Call<ClaimMonthlyModel> call, Throwable t) {
                // A cancelled call was replaced by a newer load or stopped in onStop, which
                // handles the indicator itself.
                if(call.isCanceled())
                    return;
                // This line is reached only for failures that were not cancelled, such as a
                // network error.
                dismissProgressDialog();
                // getString needs an attached fragment, and a detached one would throw.
                if(isVisible())
                    showAlertMessage(true, getString(R.string.noInternetMessage));
            }
        });
    }

    /**
     * Shows the alert line with the given text, or hides it with GONE so it takes no space in the
     * layout. Because of the "" + concatenation, a null message is displayed as the text "null".
     */
    private void showAlertMessage(boolean show, String message) {

        if (show) {
            viewFragment.findViewById(R.id.activity_claim_monthly_alert_textview_id).setVisibility(View.VISIBLE);
            ((AppCompatTextView) viewFragment.findViewById(R.id.activity_claim_monthly_alert_textview_id)).setText("" + message);
        } else {
            viewFragment.findViewById(R.id.activity_claim_monthly_alert_textview_id).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog with a year picker and a month picker. On Done it writes the chosen period
     * into the month field and loads claims for it, following the same path as the month picker.
     */
    private void showPeriodPickerDialog() {

        final Dialog dialog = new Dialog(getActivity());
        // The dialog can only be closed with the close icon or the Done button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.period_dialog2);

        dialog.findViewById(R.id.period_dialog_close_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final NumberPicker numberPickerYear = dialog.findViewById(R.id.period_dialog_year_numpicker);
        final NumberPicker numberPickerMonth = dialog.findViewById(R.id.period_dialog_month_numpicker);

        // The minimum and maximum are both 2018, so the year picker holds a single value.
        numberPickerYear.setMaxValue(2018);
        numberPickerYear.setMinValue(2018);
        numberPickerMonth.setMaxValue(12);
        numberPickerMonth.setMinValue(1);

        // Turning off focus keeps the pickers from opening the soft keyboard for typing a value.
        numberPickerYear.setFocusable(false);
        numberPickerMonth.setFocusable(false);

        numberPickerYear.setFocusableInTouchMode(false);
        numberPickerMonth.setFocusableInTouchMode(false);

        dialog.findViewById(R.id.period_dialog_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String value = "";

                // Maps month 1 to 12 to a three-letter name followed by " 2018"; for example,
                // month 3 gives "Mar 2018". The year picker's value is not read. value stays empty
                // only for a month outside 1 to 12, which the picker's range does not allow.
                switch (numberPickerMonth.getValue()) {

                    case 1: {
                        value = "Jan" + " " + 2018;
                    }
                    break;

                    case 2: {
                        value = "Feb" + " " + 2018;
                    }
                    break;

                    case 3: {
                        value = "Mar" + " " + 2018;
                    }
                    break;

                    case 4: {
                        value = "Apr" + " " + 2018;
                    }
                    break;

                    case 5: {
                        value = "May" + " " + 2018;
                    }
                    break;

                    case 6: {
                        value = "Jun" + " " + 2018;
                    }
                    break;

                    case 7: {
                        value = "Jul" + " " + 2018;
                    }
                    break;

                    case 8: {
                        value = "Aug" + " " + 2018;
                    }
                    break;

                    case 9: {
                        value = "Sep" + " " + 2018;
                    }
                    break;

                    case 10: {
                        value = "Oct" + " " + 2018;
                    }
                    break;

                    case 11: {
                        value = "Nov" + " " + 2018;
                    }
                    break;

                    case 12: {
                        value = "Dec" + " " + 2018;
                    }
                    break;
                }

                System.out.println("bbbbbbbbbbbb-----value-------"+value);

                ((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).setText("" + value);

                reqToDownlodeClaims(value);
            }
        });

        dialog.show();
    }

    @Override
    public void onRefresh() {

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.activity_claim_monthly_swiperefresh_id)).setRefreshing(false);
        reqToDownlodeClaims(((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).getText().toString());
    }

    /**
     * Renders one row per claim from the list it is given. It stores the reference without
     * copying, and a new adapter is created for every load.
     */
    public class ClaimMonthlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ClaimMonthlyDataModel> claimMonthlyDataModels = null;

        public ClaimMonthlyAdapter(ArrayList<ClaimMonthlyDataModel> claimMonthlyDataModels) {
            this.claimMonthlyDataModels = claimMonthlyDataModels;
        }

        @Override
        public int getItemCount() {
            // The list passed in must not be null, because its size is read here.
            return claimMonthlyDataModels.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            ClaimHolder claimHolder = (ClaimHolder) viewHolder;
            // The position comes from the holder, not from the position argument. Both point at
            // the same row while it is being bound.
            ClaimMonthlyDataModel claimMonthlyDataModel = claimMonthlyDataModels.get(viewHolder.getAdapterPosition());

            // Each "" + turns the model's value into text; a null field shows as "null" and a
            // number shows in its default string form.
            claimHolder.textViewStatus.setText("" + claimMonthlyDataModel.getStatus());

            claimHolder.textViewStartLoc.setText("" + claimMonthlyDataModel.getStartLocation());
            claimHolder.textViewEndLoc.setText("" + claimMonthlyDataModel.getEndLocation());
            claimHolder.textViewDistanceTravelled.setText("" + claimMonthlyDataModel.getDistanceTravelled());
            claimHolder.textViewModeOfTravell.setText("" + claimMonthlyDataModel.getModeOfTravel());
            claimHolder.textViewBaseFare.setText("" + claimMonthlyDataModel.getBaseFare());
            claimHolder.textViewAmount.setText("" + claimMonthlyDataModel.getAmount());
            claimHolder.textViewOtherExpence.setText("" + claimMonthlyDataModel.getOtherExpenses());

            claimHolder.textViewOnDate.setText("" + claimMonthlyDataModel.getOnDate());
            claimHolder.textViewClaimAmount.setText("" + claimMonthlyDataModel.getClaimAmount());
            claimHolder.textViewRemark.setText("" + claimMonthlyDataModel.getRemarks());

            claimHolder.linearLayoutCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

            // Rows are inflated into the RecyclerView parent with attachToRoot false, as
            // RecyclerView requires; RecyclerView attaches each row itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.claim_monthly_row, viewGroup, false);
            return new ClaimHolder(view);
        }

        /**
         * Looks up a row's views once, when the row is inflated, so rebinding a recycled row only
         * sets text.
         */
        public class ClaimHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView textViewStatus = null;
            private AppCompatTextView textViewStartLoc = null;
            private AppCompatTextView textViewEndLoc = null;
            private AppCompatTextView textViewDistanceTravelled = null;
            private AppCompatTextView textViewModeOfTravell = null;
            private AppCompatTextView textViewBaseFare = null;
            private AppCompatTextView textViewAmount = null;
            private AppCompatTextView textViewOtherExpence = null;
            private AppCompatTextView textViewOnDate = null;
            private AppCompatTextView textViewClaimAmount = null;
            private AppCompatTextView textViewRemark = null;

            private LinearLayoutCompat linearLayoutCompat = null;

            public ClaimHolder(View itemView) {
                super(itemView);

                this.textViewStatus = itemView.findViewById(R.id.claims_row_status_id);

                this.textViewStartLoc = itemView.findViewById(R.id.claims_row_start_location_id);
                this.textViewEndLoc = itemView.findViewById(R.id.claims_row_end_location_id);
                this.textViewDistanceTravelled = itemView.findViewById(R.id.claims_row_distance_travelled_id);
                this.textViewModeOfTravell = itemView.findViewById(R.id.claims_row_mode_of_travel_id);
                this.textViewBaseFare = itemView.findViewById(R.id.claims_row_base_fare_id);
                this.textViewAmount = itemView.findViewById(R.id.claims_row_amount_id);
                this.textViewOtherExpence = itemView.findViewById(R.id.claims_row_other_expences_id);

                this.textViewOnDate = itemView.findViewById(R.id.claims_row_on_date_id);
                this.textViewClaimAmount = itemView.findViewById(R.id.claims_row_claim_amount_id);
                this.textViewRemark = itemView.findViewById(R.id.claims_row_remark);

                // The row's container layout is kept so onBindViewHolder can attach a click
                // listener to the whole row.
                this.linearLayoutCompat = itemView.findViewById(R.id.claim_monthly_row_linear_layout_id);
            }
        }
    }

    /**
     * Turns on the swipe layout's indicator and builds the non-cancelable, transparent-background
     * loading dialog if none exists yet.
     */
    public void showProgressDialog() {

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.activity_claim_monthly_swiperefresh_id)).setRefreshing(true);
        if (dialogProgress == null) {

            dialogProgress = new Dialog(getActivity());
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }

        // The dialog itself is never shown; the swipe refresh indicator shows the progress
        dialogProgress.isShowing();
    }

    /**
     * Turns off the indicator, dismisses the dialog if it is showing, and drops the reference so
     * that the next showProgressDialog starts from a new dialog.
     */
    public void dismissProgressDialog() {

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.activity_claim_monthly_swiperefresh_id)).setRefreshing(false);
        if (dialogProgress != null) {
            if (dialogProgress.isShowing())
                dialogProgress.dismiss();

            dialogProgress = null;
        }
    }
}
