/*
 * Lists the user's leaves, loaded through LeaveFragPresentor on every resume, on swipe-to-refresh
 * and after a leave is cancelled. Each successful load shows the list with a new LeaveListAdapter.
 * The presenter reports back through the LeaveFragmentView callbacks for the loading dialog, list
 * success or failure, and cancel success or failure. OnCancelButtonClick passes a cancel request
 * to the presenter, and a successful cancel shows a toast and reloads the list. The floating
 * button opens ApplyForLeave and is hidden while the list is being dragged.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.adapters.LeaveListAdapter;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.LeaveDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.LeaveFragPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.LeaveFragPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.LeaveFragmentView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.util.ArrayList;

public class LeaveInfo extends SupportActivity implements LeaveFragmentView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * Loading dialog, built on demand and set back to null when dismissed.
     */
    private Dialog dialog = null;
    private LeaveFragPresentor leaveFragPresentor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = findViewById(R.id.content_support);
        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.activity_leave_info, content);
        getSupportActionBar().setTitle("My leaves");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setOnClickListener(this);
        leaveFragPresentor = new LeaveFragPresentorImp(this);
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ((FloatingActionButton) findViewById(R.id.fragment_leave_add_leave_floatbutton)).show();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ((FloatingActionButton) findViewById(R.id.fragment_leave_add_leave_floatbutton)).hide();
                        break;
                }
            }
        });
    }


    @Override
    public void showProgressDialog() {
        // A non-cancelable dialog with a transparent window, created once per show and dismiss
        // cycle. A second call while it is showing does nothing.
        if (dialog == null) {
            dialog = new Dialog(this);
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
        // onRefresh never stops the swipe spinner, so it keeps turning until progress is dismissed
        // here.
        if (((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)) != null) {
            if (((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).isRefreshing()) {
                ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
            }
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the reference makes the next showProgressDialog build a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void afterLeavesListDownlodeSuccess(ArrayList<LeaveDataModel> arrayList) {
        // Each success installs a new layout manager and a new adapter over the given list instead
        // of updating an existing one. The adapter also receives this activity.
        if (findViewById(R.id.fragment_leave_alert_textview_id).getVisibility() == View.VISIBLE) {
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        }
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(LeaveInfo.this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LeaveListAdapter(LeaveInfo.this, arrayList, this));
    }

    @Override
    public void afterLeavesListDownlodeFail(String text, String title, boolean showErrorDialog) {
        // An error dialog appears only when the flag is set, but the message is always written to
        // the alert view. The list keeps whatever rows it last showed.
        if (showErrorDialog) {
            CommonFunc.commonDialog(LeaveInfo.this, title, text, showErrorDialog, LeaveInfo.this, findViewById(R.id.fragment_leave_info_top_view));
        }
        if (findViewById(R.id.fragment_leave_alert_textview_id).getVisibility() == View.GONE) {
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
        }
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(text);

    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh runs the same load request as onResume.
        leaveFragPresentor.reqToLodeTheLeaveList(LeaveInfo.this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up any changes made in ApplyForLeave.
        leaveFragPresentor.reqToLodeTheLeaveList(LeaveInfo.this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void afterLeaveCancelSuccess(String toastMsg) {
        Toast.makeText(LeaveInfo.this, toastMsg, Toast.LENGTH_SHORT).show();
        // Reloads the list so the cancelled leave shows its new state.
        leaveFragPresentor.reqToLodeTheLeaveList(LeaveInfo.this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void afterLeaveCancelFail(String text, String title, boolean showDialog) {
        // A failed cancel leaves the list untouched and only reports through
        // CommonFunc.commonDialog.
        CommonFunc.commonDialog(LeaveInfo.this, title, text, showDialog, LeaveInfo.this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (leaveFragPresentor != null) {
            // Stops the presenter, then dismisses the dialog. The dismiss also stops any swipe
            // spinner still running.
            leaveFragPresentor.reqToMVPOnStop();
        }
        dismissProgressDialog();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_leave_add_leave_floatbutton) {
            Intent intent = new Intent(LeaveInfo.this, ApplyForLeave.class);
            startActivity(intent);
        }
    }

    /**
     * Public entry point that forwards the given text unchanged to reqToCancelTheLeave. The result
     * comes back through afterLeaveCancelSuccess or afterLeaveCancelFail.
     */
    public void OnCancelButtonClick(String text) {
        leaveFragPresentor.reqToCancelTheLeave(text, LeaveInfo.this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

}
