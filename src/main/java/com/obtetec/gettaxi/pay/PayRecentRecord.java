/*
 * Shows the user's recent payment log in a list. onCreate binds the views, then init shows a
 * loading dialog, sets an adapter over an empty list and starts GetPayLog on a one-shot executor.
 * The handler cancels the loading dialog. It then either puts in a new adapter over the returned
 * records or, for an empty list, shows a not-found dialog that closes the screen.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.PayRecentAdapter;
import com.obtetec.gettaxi.asynctask.GetPayLog;
import com.obtetec.gettaxi.bean.CreditLogBean;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayRecentRecord extends ModuleActivity {

    private MtaxiButton btnClose;
    private ListView listRecord;

    /**
     * Stays empty; it only backs the placeholder adapter shown until the log arrives.
     */
    private ArrayList<CreditLogBean> creditLogList = new ArrayList<>();
    private PayRecentAdapter payRecentAdapter;

    /**
     * A non-empty result gets its own PayRecentAdapter, which replaces the placeholder. An empty
     * one goes to showErrMsg, whose OK button finishes the activity.
     */
    private OnTaskCompleted<ArrayList<CreditLogBean>> creditLogQueryRecHandler = new OnTaskCompleted<ArrayList<CreditLogBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<CreditLogBean> creditLogBeans) {
            JDialog.cancelLoading();
            if (creditLogBeans != null) {
                if (creditLogBeans == null) {
                    JDialog.showDialog(PayRecentRecord.this, app.getString(R.string.note), app.getString(R.string.no_resp), -1, app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    if (creditLogBeans.size() > 0) {
                        PayRecentAdapter creditLogListAdapter = new PayRecentAdapter(PayRecentRecord.this, creditLogBeans);
                        listRecord.setAdapter(creditLogListAdapter);
                    } else showErrMsg(app.getString(R.string.data_not_found));
                    JDialog.cancelLoading();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog from init may still be up if the screen closes before GetPayLog
        // completes.
        JDialog.cancelLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_recent_record);
        findView();
        setListener();
        init();
    }

    private void init() {
        // Dismissed in creditLogQueryRecHandler once the log request returns.
        JDialog.showLoading(this, app.getString(R.string.waiting));
        initPayRecentAdapter();
        getPayLog();
    }

    /**
     * Gives the list an empty adapter so it renders before any data arrives.
     */
    private void initPayRecentAdapter() {
        payRecentAdapter = new PayRecentAdapter(this, creditLogList);
        listRecord.setAdapter(payRecentAdapter);
    }

    private void getPayLog(){
        // One-shot executor; shutdown() lets the submitted task run and then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetPayLog(app, creditLogQueryRecHandler).executeOnExecutor(executor);
        executor.shutdown();
    }

    private void findView() {
        btnClose = findViewById(R.id.btn_close);
        listRecord = findViewById(R.id.list_record);
    }

    private void setListener() {
        btnClose.setOnClickListener(v -> finish());
    }

    /**
     * OK closes the whole screen, not just the dialog.
     */
    private void showErrMsg(String msg) {
        JDialog.showDialog(
                this, app.getString(R.string.note), msg, -1,
                app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }
}
