/*
 * Shows leave requests in a RecyclerView and lets the user cancel a leave that is still in the
 * Requested state. Each row switches between a single-day layout and a date-range layout depending
 * on days on leave. The status text is coloured by its value, and the cancel button appears only
 * for requested leaves. A confirmed cancel passes the leave ID to the LeaveInfo object given to
 * the constructor; the adapter itself never changes its list.
 */
package com.jalrera.travelizepremiumplus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activities.LeaveInfo;
import com.jalrera.travelizepremiumplus.model.LeaveDataModel;

import java.util.ArrayList;

public class LeaveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private ArrayList<LeaveDataModel> leaveDataModels = null;
    /**
     * Receives the leave ID when the user confirms a cancel in the row dialog.
     */
    private LeaveInfo leaveFragment = null;

    public LeaveListAdapter(Context context, ArrayList<LeaveDataModel> leaveDataModels, LeaveInfo leaveFragment){
        this.context = context;
        this.leaveDataModels = leaveDataModels;
        this.leaveFragment = leaveFragment;
    }

    @Override
    public int getItemCount() {
        return leaveDataModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Only more than one day uses the range layout, for example 3 days shows both from and to
        // dates. A value of 1, 0 or less uses the single-day layout with only the from date. Both
        // layouts get their visibility set on every bind, so a recycled holder that last showed
        // the other layout is reset.
        if(leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave() > 1){
            ((LeaveListHolder)holder).singleDayLayout.setVisibility(View.GONE);
            ((LeaveListHolder)holder).moreDaysLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder)holder).fromDateText.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
            ((LeaveListHolder)holder).toDateText.setText(leaveDataModels.get(holder.getAdapterPosition()).getToDate());
        }else {
            ((LeaveListHolder)holder).moreDaysLayout.setVisibility(View.GONE);
            ((LeaveListHolder)holder).singleDayLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder)holder).singleDayDateText.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
        }
        ((LeaveListHolder)holder).leaveTypeText.setText(leaveDataModels.get(holder.getAdapterPosition()).getType());
        ((LeaveListHolder)holder).noOfDaysText.setText(""+leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave());
        ((LeaveListHolder)holder).remarkText.setText(leaveDataModels.get(holder.getAdapterPosition()).getRemarks());

        // Matching uses the trimmed status, so " Approved " still matches, while the text set
        // below is the untrimmed status. A status outside these four values leaves the colour and
        // the cancel button visibility as they already were.
        switch (leaveDataModels.get(holder.getAdapterPosition()).getStatus().trim()) {
            // Only a requested leave can be cancelled, so this is the single case that shows the
            // button.
            case "Requested":
                // getColor with a Theme argument exists from API 23 (M) onward; older versions
                // fall back to the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ((LeaveListHolder)holder).statusText.setTextColor(context.getResources().getColor(R.color.orangered, null));
                else
                    ((LeaveListHolder)holder).statusText.setTextColor(context.getResources().getColor(R.color.orangered));
                ((LeaveListHolder)holder).cancelButton.setVisibility(View.VISIBLE);
                break;
            case "Approved":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ((LeaveListHolder)holder).statusText.setTextColor(context.getResources().getColor(R.color.logo_colour, null));
                else
                    ((LeaveListHolder)holder).statusText.setTextColor(context.getResources().getColor(R.color.logo_colour));
                ((LeaveListHolder)holder).cancelButton.setVisibility(View.GONE);
                break;
            // Rejected and Cancelled share one colour, and both hide the cancel button.
            case "Rejected":
            case "Cancelled":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ((LeaveListHolder)holder).statusText.setTextColor(context.getResources().getColor(R.color.deadRead, null));
                else
                    ((LeaveListHolder)holder).statusText.setTextColor(context.getResources().getColor(R.color.deadRead));
                ((LeaveListHolder)holder).cancelButton.setVisibility(View.GONE);
                break;
        }
        ((LeaveListHolder)holder).statusText.setText(leaveDataModels.get(holder.getAdapterPosition()).getStatus());

        ((LeaveListHolder)holder).cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before cancelling. setCancelable(false) stops a back press
                // or outside tap from closing the dialog, so the user must pick YES or NO.
                new AlertDialog.Builder(context, R.style.DialogTheme)
                        .setTitle("Alert!!")
                        .setMessage("Do you want to cancel the requested leave ?")
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The position is read when YES is tapped, so the ID belongs to
                                // the leave shown in that row at confirmation time.
                                leaveFragment.OnCancelButtonClick(leaveDataModels.get(holder.getAdapterPosition()).getLeaveID());
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.leave_fragment_row, parent, false);
        return new LeaveListHolder(view);
    }

    /**
     * Holds both date layouts, the six text fields and the cancel button of one leave row, looked
     * up once per inflated view.
     */
    public class LeaveListHolder extends RecyclerView.ViewHolder{

        public LinearLayoutCompat moreDaysLayout = null;
        public LinearLayoutCompat singleDayLayout = null;

        public AppCompatTextView leaveTypeText = null;
        public AppCompatTextView noOfDaysText = null;
        public AppCompatTextView remarkText = null;
        public AppCompatTextView statusText = null;
        public AppCompatTextView fromDateText = null;
        public AppCompatTextView toDateText = null;
        public AppCompatTextView singleDayDateText = null;

        public  AppCompatButton cancelButton = null;


        public LeaveListHolder(@NonNull View itemView) {
            super(itemView);

            moreDaysLayout = (LinearLayoutCompat) itemView.findViewById(R.id.leave_fragment_row_more_days_layout);
            singleDayLayout = (LinearLayoutCompat) itemView.findViewById(R.id.leave_fragment_row_single_day_layout);

            leaveTypeText = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_leave_type_id);
            noOfDaysText = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_no_of_days_id);
            remarkText = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_remark_id);
            statusText = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_status_id);
            fromDateText = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_from_textview_id);
            toDateText = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_to_textview_id);
            singleDayDateText = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_single_day_date_textview_id);
            cancelButton = (AppCompatButton) itemView.findViewById(R.id.leave_fragment_row_cancel_button_id);

        }
    }
}
