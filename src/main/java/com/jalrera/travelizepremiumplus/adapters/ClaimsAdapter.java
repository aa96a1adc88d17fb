/*
 * Shows a list of ClaimDetails in a RecyclerView. A null entry in the list stands for a title row,
 * and every other entry becomes a data row. getItemViewType picks the type from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in only data rows.
 * Tapping a data row hands that row's ClaimDetails back to the ClaimsNewFragment given to the
 * constructor. The adapter keeps the caller's list reference, so changes made to that list show up
 * after the usual notify calls.
 */
package com.jalrera.travelizepremiumplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.fragments.ClaimsNewFragment;
import com.jalrera.travelizepremiumplus.model.ClaimDetails;

import java.util.ArrayList;

public class ClaimsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context = null;

    /**
     * Kept as the caller's own list, not a copy; null entries in it mark title rows.
     */
    private ArrayList<ClaimDetails> ClaimsModelArrayList = null;
    private ClaimsNewFragment ClaimsFragment = null;

    private View viewTop = null;

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * VIEW_TYPE_TITLE as a data row.
     */
    private int VIEW_TYPE_TITLE  =  1;
    private int VIEW_TYPE_DATA  =  2;


    public ClaimsAdapter(Context context, ArrayList<ClaimDetails> ClaimsModelArrayList, ClaimsNewFragment ClaimsFragment, AppCompatActivity appCompatActivity, View viewTop){
        this.context = context;
        this.ClaimsModelArrayList = ClaimsModelArrayList;
        this.viewTop = viewTop;
        this.ClaimsFragment = ClaimsFragment;
    }

    @Override
    public int getItemCount() {
        return  ClaimsModelArrayList.size();
    }

    /**
     * Example: for a list [null, a, b], position 0 yields VIEW_TYPE_TITLE, and positions 1 and 2
     * yield VIEW_TYPE_DATA.
     */
    @Override
    public int getItemViewType(int position) {

        ClaimDetails ClaimsModel = ClaimsModelArrayList.get(position);

        if(ClaimsModel == null)
        {
            return  VIEW_TYPE_TITLE;
        }
        else
        {
            return  VIEW_TYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows fail this check and stay as inflated, because their layout has no per-item
        // content. Distance gets a " Kms" suffix and both amounts get the rupee string resource as
        // a prefix. Joining the date and status to an empty string turns a null value into the
        // text "null".
        if(holder instanceof HolderMeetingDataRow) {
            ((HolderMeetingDataRow) holder).dateText.setText("" + (ClaimsModelArrayList.get(holder.getAdapterPosition()).getClaimDate()));
            ((HolderMeetingDataRow) holder).kmText.setText(ClaimsModelArrayList.get(holder.getAdapterPosition()).getkMsTravelled()+" Kms");
            ((HolderMeetingDataRow) holder).statusText.setText("" + (ClaimsModelArrayList.get(holder.getAdapterPosition()).getStatus()));
            ((HolderMeetingDataRow) holder).approvedAmountText.setText(context.getString(R.string.rupee) + ClaimsModelArrayList.get(holder.getAdapterPosition()).getApprovedClaimAmount());
            ((HolderMeetingDataRow) holder).claimedAmountText.setText(context.getString(R.string.rupee) + ClaimsModelArrayList.get(holder.getAdapterPosition()).getTotalClaimAmount());

            ((HolderMeetingDataRow) holder).layoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not when it is bound, so the
                    // click reports the item currently shown in that row even after items have
                    // shifted.
                    ClaimsFragment.onClickClaimList(ClaimsModelArrayList.get(holder.getAdapterPosition()));
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == VIEW_TYPE_TITLE)
        {
            // Inflated against parent without attaching, so the layout params come from the
            // RecyclerView and the RecyclerView adds the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.clames_list_top_row, parent, false);
            return  (new HolderMeetingTopRow(view));
        }
        else
        {
            View view = LayoutInflater.from(context).inflate(R.layout.clames_list_data_row, parent, false);
            return  (new HolderMeetingDataRow(view));
        }
    }

    /**
     * Looks up the five text views and the clickable row container of one data row once, so
     * binding does not search the view tree again.
     */
    public class HolderMeetingDataRow extends RecyclerView.ViewHolder
    {
        public AppCompatTextView dateText = null;
        public AppCompatTextView statusText = null;
        public AppCompatTextView kmText = null;
        public AppCompatTextView approvedAmountText = null;
        public AppCompatTextView claimedAmountText = null;
        public LinearLayoutCompat layoutRow = null;

        public HolderMeetingDataRow(@NonNull View itemView) {
            super(itemView);

            dateText = (AppCompatTextView) itemView.findViewById(R.id.clames_list_data_row_date_id);
            kmText = (AppCompatTextView) itemView.findViewById(R.id.clames_list_data_row_km_id);
            statusText = (AppCompatTextView) itemView.findViewById(R.id.clames_list_data_row_claime_status_id);
            approvedAmountText = (AppCompatTextView) itemView.findViewById(R.id.clames_list_data_row_approved_amount_id);
            claimedAmountText = (AppCompatTextView) itemView.findViewById(R.id.clames_list_data_row_claimed_amount_id);
            layoutRow = (LinearLayoutCompat) itemView.findViewById(R.id.clames_list_linear_layout);

        }
    }

    /**
     * Holder for the title row; it has nothing to bind.
     */
    public class HolderMeetingTopRow extends RecyclerView.ViewHolder
    {

        public HolderMeetingTopRow(@NonNull View itemView) {
            super(itemView);

        }
    }

}
