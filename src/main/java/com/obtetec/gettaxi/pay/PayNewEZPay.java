/*
 * Screen that asks the server for an EZPay link and opens it outside the app. init reads "page"
 * from the intent and, for each page value it knows, loads that page's extras, closing the screen
 * when a required extra is missing. The complete button builds a deep-link URI from the
 * dynamic-links base, the page as a path segment and the collected values as query parameters,
 * then sends it together with the user's phone number to EZPayGetLinkUrl. On success the member id
 * and the returned intent id are saved in the "BankSetting" preferences and the link is opened
 * with ACTION_VIEW; any other outcome shows a notice dialog.
 */
package com.obtetec.gettaxi.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.EZPayGetLinkUrl;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PayNewEZPay extends ModuleActivity {

    private MtaxiButton btnBack;
    private MtaxiButton btnComplete;

    private SharedPreferences bankSetting;
    private SharedPreferences businessSetting;
    private Address address;
    private String page;
    private String mvpn;
    private String amt;
    private String memberId;
    private String intentId;

    /**
     * Static and single-threaded, so link requests from every instance of this screen run one at a
     * time, in order.
     */
    private static final Executor LINK_EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new_ezpay);

        findView();
        setListener();
        init();

    }

    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnComplete = (MtaxiButton) findViewById(R.id.btn_complete);
    }

    private void setListener() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEZPayLinkUrl();
            }
        });
    }

    private void init() {

        bankSetting = getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        businessSetting = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        page = intent.getStringExtra("page");

        // A null or unrecognized page loads no extras and does not close the screen.
        if (page != null){
            if (page.equals("paymethod")){
                address = (Address) intent.getSerializableExtra("originAddr");

                // finish() only schedules the close, so init simply continues to its end.
                if (address == null){
                    finish();
                }

            } else if (page.equals("payconfirm")){
                mvpn = intent.getStringExtra("mvpn");
                amt = intent.getStringExtra("amt");

                if (mvpn == null || amt == null){
                    finish();
                }

            } else if (page.equals("mpointpaycomfirm")){
                amt = intent.getStringExtra("amt");

                if (amt == null){
                    finish();
                }
            }

        }
    }

    private void getEZPayLinkUrl(){
        JDialog.showLoading(this);
        // Saved in a field so the success handler stores the same member id that the request sent.
        memberId = app.getPhone();

        // Missing values are sent as empty strings, not left out; business and condition are the
        // last values saved under "BusSetting".
        Uri uri = Uri.parse(app.getString(R.string.dynamic_links))
                .buildUpon()
                .appendPath(page)
                .appendQueryParameter("mode", "ezpay")
                .appendQueryParameter("originAddr", address != null ? address.getDisplay() : "")
                .appendQueryParameter("latitude", address != null ? String.valueOf(address.getLocation().latitude) : "")
                .appendQueryParameter("longitude", address != null ? String.valueOf(address.getLocation().longitude) : "")
                .appendQueryParameter("business", businessSetting.getString("last_business", ""))
                .appendQueryParameter("condition", businessSetting.getString("last_condition", ""))
                .appendQueryParameter("mvpn", mvpn != null ? mvpn : "")
                .appendQueryParameter("amt", amt != null ? amt : "")
                .build();


        EZPayGetLinkUrl getLinkUrl = new EZPayGetLinkUrl(app, getEZPayLinkUrlHandler);
        getLinkUrl.executeOnExecutor(LINK_EXECUTOR, getLinkUrl.new Request(memberId, uri.toString()));
    }

    private OnTaskCompleted<EZPayGetLinkUrl.Result> getEZPayLinkUrlHandler = new OnTaskCompleted<EZPayGetLinkUrl.Result>() {
        @Override
        public void onTaskCompleted(EZPayGetLinkUrl.Result result) {
            JDialog.cancelLoading();

            // Success needs apiRet equal to 1 and a link that is not the literal text "null".
            if (result != null && result.getApiRet() == 1 && !"null".equals(result.getLinkUrl())){
                intentId = result.getIntentId();
                // Two separate edits, each applied asynchronously.
                bankSetting.edit().putString("EZPayMemberId", memberId).apply();
                bankSetting.edit().putString("EZPayIntendId", intentId).apply();

                Uri linkUri = Uri.parse(result.getLinkUrl()).buildUpon().build();
                Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                startActivity(intent);

            } else {
                showInvalidDialog(app.getString(R.string.mpay_ez_pay_account_get_link_fail));
            }

        }
    };


    private void showInvalidDialog(String msg) {

        // Shows msg under the note title with a single button whose click only dismisses the
        // dialog.
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.dismiss();
        }});
    }
}
