/*
 * Lists meter readings in a RecyclerView, one row per MeterReadingList entry, showing its date,
 * check-in reading, check-out reading and total distance. There is a single row layout and view
 * type, so onCreateViewHolder always builds a HolderMeetingDataRow. onBindViewHolder then fills
 * that row from the entry at the holder's adapter position. The caller's list reference is stored
 * as is, so its current size drives getItemCount directly.
 */
package com.jalrera.travelizepremiumplus.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.fragments.MeetingsFragment;
import com.jalrera.travelizepremiumplus.model.MeterReadingList;

import java.util.ArrayList;

public class KmReadingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private ArrayList<MeterReadingList> meterReadingList = null;
    private MeetingsFragment meetingsFragment = null;
    private AppCompatActivity appCompatActivity = null;
    private View viewTop = null;

    public KmReadingHistoryAdapter(Context context, ArrayList<MeterReadingList> meterReadingList, AppCompatActivity appCompatActivity, View viewTop)
    {
        this.context = context;
        this.meterReadingList = meterReadingList;
        this.appCompatActivity = appCompatActivity;
        this.viewTop = viewTop;
    }

    @Override
    public int getItemCount() {
        return  meterReadingList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each value is joined to an empty string so that numbers or other types become text; a
        // null value shows as the word "null". The entry is looked up by the holder's adapter
        // position rather than the position parameter.
        if(holder instanceof KmReadingHistoryAdapter.HolderMeetingDataRow) {
            ((HolderMeetingDataRow) holder).dateText.setText("" + (meterReadingList.get(holder.getAdapterPosition()).getDate()));
            ((HolderMeetingDataRow) holder).startKmText.setText("" + (meterReadingList.get(holder.getAdapterPosition()).getCheckInReading()));
            ((HolderMeetingDataRow) holder).endKmText.setText("" + (meterReadingList.get(holder.getAdapterPosition()).getCheckOutReading()));
            ((HolderMeetingDataRow) holder).totalDistanceText.setText("" + (meterReadingList.get(holder.getAdapterPosition()).getTotalDistance()));
            // Debug log of each bound row's total distance under a fixed tag.
            Log.d("meterReadingList==", "==="+meterReadingList.get(holder.getAdapterPosition()).getTotalDistance());
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, which leaves attachment to the
        // RecyclerView and keeps the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.meter_history_rv_child, parent, false);
            return  (new KmReadingHistoryAdapter.HolderMeetingDataRow(view));
    }

    /**
     * Caches the four TextViews of one reading row so that binding does not search the view tree
     * each time.
     */
    public class HolderMeetingDataRow extends RecyclerView.ViewHolder
    {
        public TextView dateText = null;
        public TextView startKmText = null;
        public TextView endKmText = null;
        public TextView totalDistanceText = null;

        public HolderMeetingDataRow(@NonNull View itemView) {
            super(itemView);

            dateText        = (TextView) itemView.findViewById(R.id.date);
            startKmText     = (TextView) itemView.findViewById(R.id.startKm);
            totalDistanceText     = (TextView) itemView.findViewById(R.id.totalDistance);
            endKmText       = (TextView) itemView.findViewById(R.id.endKm);
        }
    }

    public class HolderMeetingTopRow extends RecyclerView.ViewHolder
    {

        protected HolderMeetingTopRow() {
            super(null);
        }
    }

}
