/*
 * Lets the user pick a default mode of travel from a spinner and save it in preferences. The
 * spinner is built from TempModeOfTravelDataModels, which puts a "Select mode of travel"
 * placeholder at index 0. The list is filled first from the offline database and, when that table
 * is empty, from the server through the presenter, which answers through the success or fail
 * callback. The item handler keeps selectedTravelMode and selectedMotId in step with the spinner,
 * and submit stores them and opens NavigationActivity. isRefresh marks the state where the list
 * holds only the fallback pair, so position 1 starts a new download instead of being a choice.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

public class DefaultMOTActivity extends SupportActivity implements View.OnClickListener, MeetingDetailsView {

    /**
     * Backing list for the spinner: list index i matches spinner position i, which the item
     * handler relies on to look up the MOT id.
     */
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<>();

    private OfflineDatabase offlineDatabase = null;
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private Dialog dialogProgress = null;
    /**
     * True only while the list holds the fallback pair from a failed download; each successful
     * load clears it.
     */
    private boolean isRefresh = false;

    /**
     * Starting choice of Bike with id 2, kept until the spinner reports a selection; submit saves
     * these two values.
     */
    public String selectedTravelMode = "Bike";
    public String selectedMotId = "2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_default_m_o_t, contentFrameLayout);
        getSupportActionBar().setTitle("Default MOT");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if(offlineDatabase==null){
            offlineDatabase = new OfflineDatabase(this);
        }

        // Fills the spinner from local rows straight away; with an empty table it shows only the
        // placeholder.
        afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());

        findViewById(R.id.default_mot_submit).setOnClickListener(this);
        findViewById(R.id.default_travel_by_spinner_id).setOnClickListener(this);

        // The presenter is created before the item listener is attached, so the refresh branch
        // always has a presenter to call.
        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);


        ((LabelledSpinner)findViewById(R.id.default_travel_by_spinner_id)).setSelection(getIndex(PreferenceUtils.getDefaultMOT(this)));

        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            // Fires for every selection, including the programmatic setSelection calls in this
            // class.
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView,
                                     int position, long id) {
                // While isRefresh is set, position 1 is "Click to refresh", which asks the server again.
                if (isRefresh && position == 1) {
                    ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setSelection(0);
                    // The selection was reset to the placeholder just above, so the refresh entry
                    // never stays chosen while the callback rebuilds the list.
                    meetingDetailsPresentor.reqToGetTheMOT(DefaultMOTActivity.this, DefaultMOTActivity.this, findViewById(R.id.default_activity_top_layout));
                    return;
                }
                selectedTravelMode = String.valueOf(((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).getSpinner().getSelectedItem());
                // The id comes from the list entry at the spinner's position; at position 0 this
                // is the placeholder, which submit never saves.
                selectedMotId = String.valueOf(((ModeOfTravelDataModel) getTempModeOfTravelDataModels(DefaultMOTActivity.this).get(((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).getSpinner().getSelectedItemPosition())).getMotId());
            }

            // Treats the stored default id as a one-based position, so a stored id of 2 selects
            // position 1; a stored value that is not an integer makes parseInt throw
            // NumberFormatException.
            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
                ((LabelledSpinner)findViewById(R.id.default_travel_by_spinner_id)).setSelection(Integer.parseInt(PreferenceUtils.getDefaultMOTID(DefaultMOTActivity.this))-1);
            }
        });

        // Runs after the local fill, so a download is requested only when that fill had no rows to
        // show.
        if (offlineDatabase.getMotFromDBCount() <= 0) {
            // no modes of travel stored locally, request them from the server
            meetingDetailsPresentor.reqToGetTheMOT(this, DefaultMOTActivity.this, findViewById(R.id.default_activity_top_layout));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_mot_submit:
                // Position 0 is the placeholder, so it counts as no choice and nothing is saved.
                if (((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).getSpinner().getSelectedItemPosition() == 0) {
                    Toast.makeText(this,"Please select mode of travel",Toast.LENGTH_SHORT).show();
                    break;
                }
                PreferenceUtils.addDefaultMOT(this,selectedMotId,selectedTravelMode);
                Toast.makeText(this,"Default MOT has been set successfully",Toast.LENGTH_SHORT).show();
                // Starts NavigationActivity without finishing this screen.
                startActivity(new Intent(this,NavigationActivity.class));
                break;
            case R.id.fragment_direct_vist_travel_by_spinner_id:
                // Reloads from the database only when the list is empty.
                if (TempModeOfTravelDataModels.size() <= 0) {
                    afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());
                }
                break;
        }
    }


    /**
     * Shows the error first. The two fallback entries are added only when the list holds just the
     * placeholder, so an existing list is kept; they set isRefresh.
     */
    @Override
    public void afterMOTlistDownlodeFail(String errorMSG, String Title, boolean isPositive) {
        dismissProgressDialog();
        CommonFunc.commonDialog(this, Title, errorMSG, isPositive, DefaultMOTActivity.this,
                findViewById(R.id.default_activity_top_layout));

        // A size of 0 or 1 means at most the placeholder; for example, after an empty local table
        // the list is just the placeholder, so the fallback pair replaces it.
        if (TempModeOfTravelDataModels.size() <= 1) {
            TempModeOfTravelDataModels.clear();
            isRefresh = true;
            TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select mode of travel"));
            TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Click to refresh"));

            // Copies each entry's label into a string array in list order, because the spinner
            // takes plain strings.
            final int TOTAL_LIST_ITEMS = TempModeOfTravelDataModels.size();
            int NUMBER_OF_LIST_ITEMS_PER_COLUMN = TOTAL_LIST_ITEMS;



            String[] item = new String[NUMBER_OF_LIST_ITEMS_PER_COLUMN];

            for(int i = 0; i < NUMBER_OF_LIST_ITEMS_PER_COLUMN; i++){
                item[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
            }



            ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setItemsArray(item);
            ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setDefaultErrorEnabled(false);
        }
    }

    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
        dismissProgressDialog();
        // Leaving refresh mode means position 1 becomes an ordinary travel mode again.
        isRefresh = false;

        // Rebuilds from scratch: the placeholder, then the given models in their order, so three
        // models give a spinner of four items.
        TempModeOfTravelDataModels.clear();

        TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select mode of travel"));
        TempModeOfTravelDataModels.addAll(modeOfTravelDataModels);


        final int TOTAL_LIST_ITEMS = TempModeOfTravelDataModels.size();
        int NUMBER_OF_LIST_ITEMS_PER_COLUMN = TOTAL_LIST_ITEMS;





        String[] item = new String[NUMBER_OF_LIST_ITEMS_PER_COLUMN];

        for(int i = 0; i < NUMBER_OF_LIST_ITEMS_PER_COLUMN; i++){
            item[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
        }



        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setItemsArray(item);
        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setDefaultErrorEnabled(false);
        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setSelection(getIndex(PreferenceUtils.getDefaultMOT(this)));
    }

    /**
     * Returns the first spinner position whose label contains defaultMOT, or 0 (the placeholder)
     * when none does; because matching is by substring, a stored "Bike" also matches any longer
     * label containing it.
     */
    private int getIndex(String defaultMOT) {
        for (int i=0;i<((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).getSpinner().getCount();i++){
            if (((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).getSpinner().getItemAtPosition(i).toString().contains(defaultMOT)){
                return i;
            }
        }

        return 0;
    }

    /**
     * Hands out the live list itself; its raw ArrayList type is why the item handler casts each
     * element.
     */
    public static ArrayList getTempModeOfTravelDataModels(DefaultMOTActivity defaultMOTActivity) {
        return defaultMOTActivity.TempModeOfTravelDataModels;

    }

    @Override
    public void showProgressDialog() {
        // The dialog is built lazily and reused until dismissed; setCancelable(false) stops the
        // back key from closing it.
        if(dialogProgress==null){
            dialogProgress = new Dialog(DefaultMOTActivity.this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if(!dialogProgress.isShowing()){
            dialogProgress.show();
        }
    }
    @Override
    public void dismissProgressDialog() {
        // Dropping the reference after dismissal makes the next show build a fresh dialog; with no
        // dialog this does nothing.
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress =null;
        }
    }
}
