/*
 * Shows a meeting list in a RecyclerView in which a null entry stands for a header row and every
 * other entry for a meeting row with name, time and status. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills meeting rows and
 * wires their tap and long-press handlers. Taps on pending or started meetings go to the owning
 * MeetingsFragment, while cancelled, completed or rescheduled ones get an alert dialog instead.
 * The meeting whose id is saved in the start-route preference is drawn in bold.
 */
package com.jalrera.travelizepremiumplus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.fragments.MeetingsFragment;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

public class MeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private ArrayList<MeetingModel> meetingModels = null;
    /**
     * The fragment receives clicks on active meetings, while the activity and viewTop are only
     * passed through to each alert dialog.
     */
    private MeetingsFragment meetingsFragment = null;
    private AppCompatActivity appCompatActivity=null;
    private View viewTop=null;


    /**
     * View type ids returned by getItemViewType and matched again in onCreateViewHolder; any value
     * other than VIEW_TYPE_TITLE produces a meeting row.
     */
    private int VIEW_TYPE_TITLE = 1;
    private int VIEW_TYPE_DATA = 2;

    public MeetingAdapter(Context context, ArrayList<MeetingModel> meetingModels, MeetingsFragment meetingsFragment, AppCompatActivity activity,View viewTop) {
        this.context = context;
        this.meetingModels = meetingModels;
        this.meetingsFragment=meetingsFragment;
        this.appCompatActivity=activity;
        this.viewTop=viewTop;
    }

    @Override
    public int getItemCount() {
        // Null header entries count toward the size, so adapter positions line up with list
        // indexes.
        return meetingModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        int VIEW_TYPE = VIEW_TYPE_DATA;

        // A null slot marks a header row; for example a list [null, m1, m2] gives types 1, 2, 2.
        if (meetingModels.get(position) == null) {
            VIEW_TYPE = VIEW_TYPE_TITLE;
        }

        return VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Header holders get nothing bound. The model is read through getAdapterPosition rather
        // than pos, and the listeners below look it up again at click time, so a click acts on
        // whatever item the row shows at that moment.
        if (holder instanceof HolderMeetingDataRow) {
            ((HolderMeetingDataRow) holder).clientIdText.setText("" + meetingModels.get(holder.getAdapterPosition()).getFullName());
            ((HolderMeetingDataRow) holder).timeText.setText("" + meetingModels.get(holder.getAdapterPosition()).getOnTime());
            ((HolderMeetingDataRow) holder).statusText.setText("" + meetingModels.get(holder.getAdapterPosition()).getStatus());
            ((HolderMeetingDataRow) holder).rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status is trimmed before matching, so "Pending " still counts as
                    // pending; matching is case-sensitive, and a status not listed here falls
                    // through with no action.
                    switch (meetingModels.get(holder.getAdapterPosition()).getStatus().trim()) {
                        case "Cancelled":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert), "This meeting is already cancelled", false, appCompatActivity,viewTop);
                            break;
                        case "Completed":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert), "This meeting is already completed", false, appCompatActivity,viewTop);
                            break;
                        case "Follow up":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert), "This meeting is already rescheduled", false, appCompatActivity,viewTop);
                            break;
                        case "Pending":
                        case "Started":
                            // Only pending and started meetings reach the fragment; every other
                            // listed status stops at a dialog.
                            meetingsFragment.onMeetingListClick(meetingModels.get(holder.getAdapterPosition()));
                            break;
                    }
                }
            });

            ((HolderMeetingDataRow) holder).rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    switch (meetingModels.get(holder.getAdapterPosition()).getStatus().trim()) {
                        case "Cancelled":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert), "This meeting is already cancelled", false, appCompatActivity,viewTop);
                            break;
                        case "Completed":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert), "This meeting is already completed", false, appCompatActivity,viewTop);
                            break;
                        case "Follow up":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert), "This meeting is already rescheduled", false, appCompatActivity,viewTop);
                            break;
                        case "Pending":
                        case "Started":
                            // Same status rules as the tap handler, but active meetings go to
                            // onMeetingLongClick instead of onMeetingListClick.
                            meetingsFragment.onMeetingLongClick(meetingModels.get(holder.getAdapterPosition()));
                            break;
                    }
                    // Returning true consumes the long press so the tap handler does not also run.
                    return true;
                }
            });

            // When no start-route meeting id is stored, the row's typeface is left as it is.
            if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context) != null) {
                // A stored id of "42" bolds only the row whose getMeetingID() equals "42" and sets
                // every other meeting row back to normal, which clears bold left on recycled rows.
                if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context).equals(meetingModels.get(holder.getAdapterPosition()).getMeetingID())) {
                    ((HolderMeetingDataRow) holder).clientIdText.setTypeface(null, Typeface.BOLD);
                    (((HolderMeetingDataRow) holder).timeText).setTypeface(null, Typeface.BOLD);
                    ((HolderMeetingDataRow) holder).statusText.setTypeface(null, Typeface.BOLD);
                } else {
                    ((HolderMeetingDataRow) holder).clientIdText.setTypeface(null, Typeface.NORMAL);
                    (((HolderMeetingDataRow) holder).timeText).setTypeface(null, Typeface.NORMAL);
                    ((HolderMeetingDataRow) holder).statusText.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only VIEW_TYPE_TITLE gets the top-row layout; every other type, including the data type,
        // gets a meeting row holder.
        if (i == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.meeting_list_top_row, viewGroup, false);
            return new HolderMeetingTopRow(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.meeting_list_data_row, viewGroup, false);
            return new HolderMeetingDataRow(view);
        }
    }

    public class HolderMeetingTopRow extends RecyclerView.ViewHolder {
        public HolderMeetingTopRow(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the three text views and the clickable row container of one meeting row, looked up
     * once when the holder is created.
     */
    public class HolderMeetingDataRow extends RecyclerView.ViewHolder {
        public AppCompatTextView clientIdText = null,
                timeText=null,
                statusText=null;
        public LinearLayoutCompat rowLayout=null;

        public HolderMeetingDataRow(View view) {
            super(view);
            clientIdText = view.findViewById(R.id.meeting_list_data_row_client_id);
            timeText = view.findViewById(R.id.meeting_list_data_row_time_id);
            statusText = view.findViewById(R.id.meeting_list_data_row_status_id);
            rowLayout=view.findViewById(R.id.meeting_list_linear_layout);
        }
    }
}
