/*
 * Redeems the e-bill behind a scanned QR id and shows the server's answer on a page that closes on
 * any tap. onCreateView inflates the page and starts the redeem with the "qrid" argument, or with
 * an empty id when there are no arguments. The task's callback closes the loading dialog, fills in
 * the message and, on success, asks the host activity to open the bill's page.
 */
package com.obtetec.gettaxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.asynctask.DoEBillRedeem;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.util.JDialog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Redeems the e-bill of a scanned QR id (argument "qrid") for the member and shows the answer;
 * a redeemed bill opens its page (PageId) as a notification's page does.
 * A tap closes the page.
 */
public class EBillRedeemFragment extends BaseFragment {
    /**
     * One worker thread runs the redeem requests of every instance in the order they are
     * submitted, so two redeems never run at the same time.
     */
    private static final Executor REDEEM_EXECUTOR = Executors.newSingleThreadExecutor();
    private View root;
    private TextView textTitle;
    private TextView textMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_ebill_redeem, container, false);
        textTitle = root.findViewById(R.id.text_title);
        textMsg = root.findViewById(R.id.text_msg);
        root.setOnClickListener(v -> finish());
        // The redeem starts while the view is being built, so the page is already showing when the
        // answer arrives.
        redeem(getArguments() != null ? getArguments().getString("qrid", "") : "");
        return onCreateView(root);
    }

    private void redeem(String qrid) {
        textTitle.setText(app.getString(R.string.note));
        if (!activity.isDestroy()) {
            JDialog.showLoading(activity);
        }
        // The answer may come after the fragment was removed. The loading dialog is closed first
        // in any case, and the views are touched only while the fragment is still added.
        DoEBillRedeem task = new DoEBillRedeem(app, response -> {
            JDialog.cancelLoading();
            if (!isAdded()) {
                return;
            }
            // A null response or an empty message shows the no-response text instead.
            textMsg.setText(response != null && response.getMessage().length() > 0
                    ? response.getMessage() : app.getString(R.string.no_resp));
            if (response != null && response.isSuccess()) {
                ((MtaxiActivity) activity).setPageIdAction(activity, 2, response.getPageId(), "");
            }
        });
        task.executeOnExecutor(REDEEM_EXECUTOR, task.new Request(qrid));
    }
}
