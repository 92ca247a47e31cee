/*
 * Searches signed bill photos by the bill number typed in editReceipt. The complete button starts
 * a GetCallCaseSearchBill request on the fragment's single-thread executor, and the answer
 * replaces the adapter list. The binding is kept because searchBill reads the field at click time.
 */
package com.obtetec.gettaxi.callcase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.asynctask.GetCallCaseSearchBill;
import com.obtetec.gettaxi.callcase.adapter.CallCaseBillAdapter;
import com.obtetec.gettaxi.callcase.data.CallCaseBill;
import com.obtetec.gettaxi.databinding.ActivityCallCaseSearchBillBinding;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bill search tab of ActivityMainCallCase: the signed bill photos of a bill number; a tap on a
 * photo opens it large (CallCaseBillAdapter).
 */
public class CallCaseSearchBillFragment extends BaseFragment {

    private ActivityCallCaseSearchBillBinding binding;
    private CallCaseBillAdapter adapter;
    /**
     * Searches run one at a time, in click order.
     */
    private final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActivityCallCaseSearchBillBinding.inflate(inflater, container, false);
        adapter = new CallCaseBillAdapter(activity, new ArrayList<>());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(adapter);
        binding.btnComplete.setOnClickListener(v -> searchBill());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops accepting new searches; a search already queued still runs to completion.
        searchExecutor.shutdown();
        super.onDestroy();
    }

    private void searchBill() {
        activity.hideKeyboard();
        JDialog.showLoading(activity);
        GetCallCaseSearchBill task = new GetCallCaseSearchBill(getCallCaseSearchBillHandler);
        // The trimmed number is sent as is, even when empty; nothing here checks it.
        task.executeOnExecutor(searchExecutor,
                task.new Request(binding.editReceipt.getText().toString().trim()));
    }

    private final OnTaskCompleted<ArrayList<CallCaseBill>> getCallCaseSearchBillHandler = responses -> {
        JDialog.cancelLoading();
        // A late answer after the fragment is detached only closes the loading dialog.
        if (!isAdded())
            return;
        // null keeps the previous results on screen and shows the no-response dialog.
        if (responses != null)
            adapter.setList(responses);
        else
            JDialog.showNoResponseDialog(activity);
    };
}
