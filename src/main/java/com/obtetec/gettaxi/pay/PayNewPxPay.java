/*
 * Lets the user bind a PxPay account in two server round trips around an external page. Tapping
 * complete asks PxPayGetBindingUrl for an authorization link. On success the binding token is
 * saved in the "BankSetting" preferences, and the link opens in an external viewer under
 * REQUEST_PXPAY. When that viewer returns, onActivityResult runs PxPayGetBindingInfo, and its
 * string result decides whether PxPayToken is saved or cleared before a dialog closes the screen.
 * init checks the launching intent's extras against its "page" value.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.PxPayGetBindingInfo;
import com.obtetec.gettaxi.asynctask.PxPayGetBindingUrl;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayNewPxPay extends ModuleActivity {

    /**
     * Request code that ties the external binding page's return in onActivityResult back to this
     * screen.
     */
    private static final int REQUEST_PXPAY = 1;
    private SharedPreferences businessSetting, bankSetting;
    private String page, mvpn, amt;
    /**
     * bindingToken comes from the link response and is saved under PxPayBindingToken before the
     * external page opens.
     */
    private String bindingToken, memberId;
    private Address address;

    private MtaxiButton btnBack, btnComplete;


    /**
     * Success needs apiRet 1 and a link other than the literal string "null". Any other outcome
     * shows the server message, or a fallback string when the message is empty.
     */
    private OnTaskCompleted<PxPayGetBindingUrl.Result> pxPayGetBindingUrlHandler = new OnTaskCompleted<PxPayGetBindingUrl.Result>() {
        @Override
        public void onTaskCompleted(PxPayGetBindingUrl.Result result) {
            // Cancels the loading dialog that getPxPayLinkUrl showed, on every outcome.
            JDialog.cancelLoading();
            if (result != null && result.getApiRet() == 1 && !"null".equals(result.getAuthBindingUrl())) {
                bindingToken = result.getBindingToken();
                bankSetting.edit()
                        .putString("PxPayBindingToken", bindingToken)
                        .apply();
                Uri.Builder uri = Uri.parse(result.getAuthBindingUrl()).buildUpon();
                // startActivityForResult makes the viewer's return arrive in onActivityResult with
                // REQUEST_PXPAY.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, uri.build()), REQUEST_PXPAY);
            } else {
                showInvalidDialog(result != null && result.getMsg().length() > 0 ? result.getMsg() : app.getString(R.string.mpay_px_pay_account_get_link_fail));
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The binding state is read back from the server, so any return with this code runs the
        // query, whatever resultCode or data hold.
        if (requestCode == REQUEST_PXPAY) {
            // A new single-thread executor for each call; shutdown() right after submitting lets
            // the queued task finish and then frees the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            new PxPayGetBindingInfo(app, new OnTaskCompleted<String>() {
                @Override
                public void onTaskCompleted(String obj) {
                    // A null result leaves the screen open with no dialog.
                    if (obj != null) {
                        if (!obj.equals("null")) { //返回token啟用，若返回"null"取消
                            // commit() writes synchronously, so the token is stored before the
                            // dialog can finish the activity.
                            getSharedPreferences("BankSetting", MODE_PRIVATE).edit()
                                    .putString("PxPayToken", obj).commit();
                            JDialog.showDialog(PayNewPxPay.this, app.getString(R.string.note), app.getString(R.string.mpay_px_pay_binding_success), -1, app.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // An empty string rather than a removed key marks the account as
                            // unbound.
                            getSharedPreferences("BankSetting", MODE_PRIVATE).edit()
                                    .putString("PxPayToken", "").commit();
                            JDialog.showDialog(PayNewPxPay.this, app.getString(R.string.note), app.getString(R.string.mpay_px_pay_binding_msg), -1, app.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }
            }).executeOnExecutor(executor);
            executor.shutdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new_pxpay);
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnComplete = findViewById(R.id.btn_complete);
    }

    private void setListener() {
        btnBack.setOnClickListener(onClick -> finish());
        btnComplete.setOnClickListener(onClick -> getPxPayLinkUrl());
    }

    /**
     * Checks extras by "page": "paymethod" needs originAddr, "payconfirm" needs mvpn and amt, and
     * "mpointpaycomfirm" needs amt. A missing extra finishes the activity, while a null or unknown
     * page skips the checks.
     */
    private void init() {
        bankSetting = getSharedPreferences("BankSetting", MODE_PRIVATE);
        businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);

        Intent intent = getIntent();
        page = intent.getStringExtra("page");
        if (page != null) {
            if (page.equals("paymethod")) {
                address = (Address) intent.getSerializableExtra("originAddr");
                if (address == null) finish();
            } else if (page.equals("payconfirm")) {
                mvpn = intent.getStringExtra("mvpn");
                amt = intent.getStringExtra("amt");
                if (mvpn == null || amt == null) {
                    finish();
                }
            } else if (page.equals("mpointpaycomfirm")) {
                amt = intent.getStringExtra("amt");
                if (amt == null) {
                    finish();
                }
            }
        }
    }

    /**
     * The loading dialog shown here is cancelled by pxPayGetBindingUrlHandler. The request carries
     * the pxpay_links resource URL.
     */
    private void getPxPayLinkUrl() {
        JDialog.showLoading(this);
        memberId = app.getPhone();
        Uri.Builder uri = Uri.parse(app.getString(R.string.pxpay_links)).buildUpon();
        PxPayGetBindingUrl task = new PxPayGetBindingUrl(app, pxPayGetBindingUrlHandler);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor, task.new Request(
                uri.build().toString()));
        executor.shutdown();
    }

    private void showInvalidDialog(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note),
                msg, -1, app.getString(R.string.iknow),
                (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }
}
