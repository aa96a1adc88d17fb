/*
 * Lists sync entries in a RecyclerView with a single row layout, showing each entry's name and
 * either a "Synced" label or a "Sync" button depending on its status flag. Pressing the button
 * first checks connectivity through NetworkUtils and, when that check passes, asks the hosting
 * SyncActivity to sync the entry's flag.
 */
package com.jalrera.travelizepremiumplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activities.SyncActivity;
import com.jalrera.travelizepremiumplus.model.SyncModel;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class SyncDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SyncModel> configurationModels = null;
    private Context context = null;
    private AppCompatActivity appCompatActivity = null;
    private View viewTopView = null;

    /**
     * context must be the SyncActivity itself, since the button handler casts it to that type; any
     * other Context would throw ClassCastException on click.
     */
    public SyncDataAdapter(ArrayList<SyncModel> configurationModels, Context context, AppCompatActivity appCompatActivity, View viewTopView) {
        this.configurationModels = configurationModels;
        this.context = context;
        this.appCompatActivity = appCompatActivity;
        this.viewTopView = viewTopView;
    }

    @Override
    public int getItemCount() {
        return configurationModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ConfigHolder) {
            // The model is captured once here and kept by the click listener, so a click syncs the
            // entry that was bound at this time.
            final SyncModel model = configurationModels.get(holder.getAdapterPosition());
            ((ConfigHolder) holder).nameTextView.setText("" + model.get_name());
            // Exactly one of button and label is visible: a true status hides the button and shows
            // "Synced", a false one does the opposite. Both branches set both visibilities because
            // a recycled row may still carry the other state.
            if (model.isStatus()) {
                ((ConfigHolder) holder).syncButton.setVisibility(View.GONE);
                ((ConfigHolder) holder).syncedTextView.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).syncedTextView.setText("Synced");
            } else {
                ((ConfigHolder) holder).syncedTextView.setVisibility(View.GONE);
                ((ConfigHolder) holder).syncButton.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).syncButton.setText("Sync");

            }
            ((ConfigHolder) holder).syncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OnSyncData runs only when the network check returns true; otherwise the
                    // click does nothing further here.
                    if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, viewTopView)) {
                        ((SyncActivity) context).OnSyncData(model.getFlag());
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses sync_row whatever the view type, as getItemViewType is not overridden.
        View view = LayoutInflater.from(context).inflate(R.layout.sync_row, viewGroup, false);
        return new ConfigHolder(view);
    }

    public class ConfigHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameTextView = null,
                syncedTextView = null;
        public AppCompatButton syncButton = null;

        private ConfigHolder(View view) {
            super(view);
            nameTextView = view.findViewById(R.id.configuration_row_textview_id);
            syncButton = view.findViewById(R.id.configuration_row_button_id);
            syncedTextView = view.findViewById(R.id.configuration_row_fixed_text_id);
        }
    }
}
