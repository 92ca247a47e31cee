package com.obtetec.gettaxi.pay.iCashPay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.iCash.ICashPayGetLinkUrl;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts iCash Pay binding: asks the server for a binding link, opens it in whichever app handles
 * it, and on return reads the binding back from the server (ThirdPay.checkICashPayBindingInfo
 * stores the token and closes this screen with its result dialog). Extra "page" says where it
 * was opened from and which extras come with it, as for the other wallet binding screens.
 */
public class PayNewICashPay extends ModuleActivity {

    private static final int REQUEST_ICASH_PAY = 1;
    private static final ExecutorService LINK_EXECUTOR = Executors.newSingleThreadExecutor();

    private String page;
    private String mvpn;
    private String amt;
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new_icashpay);
        MtaxiButton btnBack = findViewById(R.id.btn_back);
        MtaxiButton btnComplete = findViewById(R.id.btn_complete);
        btnBack.setOnClickListener(v -> finish());
        btnComplete.setOnClickListener(v -> getICashPayLinkUrl());
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wallet app's answer is not read; the binding is asked from the server.
        if (requestCode == REQUEST_ICASH_PAY) {
            ThirdPay.checkICashPayBindingInfo(this, true);
        }
    }

    private void init() {
        Intent intent = getIntent();
        page = intent.getStringExtra("page");
        if (page == null)
            return;
        if (page.equals("paymethod")) {
            address = (Address) intent.getSerializableExtra("originAddr");
            if (address == null)
                finish();
        } else if (page.equals("payconfirm")) {
            mvpn = intent.getStringExtra("mvpn");
            amt = intent.getStringExtra("amt");
            if (mvpn == null || amt == null)
                finish();
        }
    }

    private void getICashPayLinkUrl() {
        JDialog.showLoading(this);
        // The link brings the user back to the page that opened this screen.
        Uri callback = Uri.parse(app.getString(R.string.dynamic_links))
                .buildUpon()
                .appendPath(page != null ? page : "")
                .appendQueryParameter("mode", "icashpay")
                .appendQueryParameter("originAddr", address != null ? address.getDisplay() : "")
                .appendQueryParameter("latitude", address != null ? String.valueOf(address.getLocation().latitude) : "")
                .appendQueryParameter("longitude", address != null ? String.valueOf(address.getLocation().longitude) : "")
                .appendQueryParameter("mvpn", mvpn != null ? mvpn : "")
                .appendQueryParameter("amt", amt != null ? amt : "")
                .build();
        ICashPayGetLinkUrl task = new ICashPayGetLinkUrl(app, new OnTaskCompleted<String>() {
            @Override
            public void onTaskCompleted(String linkUrl) {
                JDialog.cancelLoading();
                if (linkUrl != null && linkUrl.length() > 0 && !"null".equals(linkUrl)) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)), REQUEST_ICASH_PAY);
                } else {
                    JDialog.showDialog(PayNewICashPay.this, app.getString(R.string.note), app.getString(R.string.mpay_icash_pay_binding_fail), -1,
                            app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
                }
            }
        });
        task.executeOnExecutor(LINK_EXECUTOR, task.new Request(callback.toString()));
    }
}
