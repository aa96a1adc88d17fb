package com.jalrera.travelizepremiumplus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.AttendanceModel;

import java.util.ArrayList;

/**
 * Attendance rows: date, check-in and check-out (time over place). The null entry AttendanceActivity
 * puts at position 0 is the column header.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceHolder> {

    private final Context context;
    private final ArrayList<AttendanceModel> attendanceModels;

    /** activity and topView are the caller's screen; the rows need neither. */
    public AttendanceAdapter(Context context, ArrayList<AttendanceModel> attendanceModels,
                             AppCompatActivity activity, View topView) {
        this.context = context;
        this.attendanceModels = attendanceModels;
    }

    @NonNull
    @Override
    public AttendanceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttendanceHolder(LayoutInflater.from(context).inflate(R.layout.attendance_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceHolder holder, int position) {
        AttendanceModel model = attendanceModels.get(position);
        boolean header = model == null;
        if (header) {
            holder.date.setText("Date");
            holder.checkIn.setText("Check in");
            holder.checkOut.setText("Check out");
        } else {
            holder.date.setText(text(model.getDate()));
            holder.checkIn.setText(text(model.getCheckInTime()) + "\n" + text(model.getCheckInLocation()));
            holder.checkOut.setText(text(model.getCheckOutTime()) + "\n" + text(model.getCheckOutLocation()));
        }
        int style = header ? Typeface.BOLD : Typeface.NORMAL;
        holder.date.setTypeface(null, style);
        holder.checkIn.setTypeface(null, style);
        holder.checkOut.setTypeface(null, style);
    }

    private static String text(String value) {
        return value == null || value.isEmpty() ? "-" : value;
    }

    @Override
    public int getItemCount() {
        return attendanceModels.size();
    }

    static class AttendanceHolder extends RecyclerView.ViewHolder {
        final TextView date, checkIn, checkOut;

        AttendanceHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.attendance_row_date_id);
            checkIn = itemView.findViewById(R.id.attendance_row_check_in_id);
            checkOut = itemView.findViewById(R.id.attendance_row_check_out_id);
        }
    }
}
