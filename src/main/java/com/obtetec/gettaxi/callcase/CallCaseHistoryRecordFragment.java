/*
 * Lists the call-case account's past orders. Each time the fragment resumes, it fetches the
 * "order" list with the credentials stored by ActivityCallCaseLogin and replaces the adapter
 * contents. All fetches run one after another on the fragment's own single-thread executor, which
 * is shut down when the fragment is destroyed.
 */
package com.obtetec.gettaxi.callcase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.asynctask.GetCallCaseOrder;
import com.obtetec.gettaxi.callcase.adapter.CallCaseHistoryRecordAdapter;
import com.obtetec.gettaxi.callcase.data.CallCaseOrder;
import com.obtetec.gettaxi.databinding.ActivityCallCaseHistoryRecordBinding;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Order history tab of ActivityMainCallCase: the last orders of the stored call-case account,
 * reloaded each time the tab comes to the front (a new order is shown after a save).
 */
public class CallCaseHistoryRecordFragment extends BaseFragment {

    private CallCaseHistoryRecordAdapter adapter;
    /**
     * Requests queue on this one thread in the order they were made, so repeated resumes never run
     * two fetches at once.
     */
    private final ExecutorService orderExecutor = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityCallCaseHistoryRecordBinding binding = ActivityCallCaseHistoryRecordBinding.inflate(inflater, container, false);
        adapter = new CallCaseHistoryRecordAdapter(activity, new ArrayList<>());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume rather than in onCreateView means that returning to the tab or the
        // screen refreshes the list.
        getOrderHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orderExecutor.shutdown();
    }

    private void getOrderHistory() {
        // Missing stored values are sent as empty strings.
        SharedPreferences callCaseSP = activity.getSharedPreferences("CallCase", Context.MODE_PRIVATE);
        JDialog.showLoading(activity);
        GetCallCaseOrder task = new GetCallCaseOrder(getCallCaseOrderHandler);
        task.executeOnExecutor(orderExecutor, task.new Request(
                callCaseSP.getString("callCaseAccount", ""),
                callCaseSP.getString("callCasePassword", ""),
                callCaseSP.getString("callCaseExt", ""),
                "order"));
    }

    private final OnTaskCompleted<ArrayList<CallCaseOrder>> getCallCaseOrderHandler = responses -> {
        JDialog.cancelLoading();
        // Once the fragment is detached, the answer is ignored after the loading dialog closes.
        if (!isAdded())
            return;
        // On null the old list stays and a no-response dialog is shown.
        if (responses != null)
            adapter.setList(responses);
        else
            JDialog.showNoResponseDialog(activity);
    };
}
