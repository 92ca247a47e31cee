/*
 * onCreate reads the extras once and derives three values from mode: the bill type, the QR id (an
 * mvpn from app.getRecommend()) and the wallet label. pay and toConfirm reuse the bill type and QR
 * id later. The payment view offers only card methods: setPaymethod filters them, and
 * PaySelectActivity lets the user choose one. The chosen position is kept in the "BusSetting"
 * preferences under MPayIndex. The gateway's reply gives an aKey and a mid. toConfirm stores them,
 * with the amount and the chosen card, in app.mTmpMpayBean and also sends them as extras to the
 * confirm screen.
 */
package com.obtetec.gettaxi.mPoint;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.PromptDriverFCC07;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PartnerSalesItem;
import com.obtetec.gettaxi.pay.PayMpayConfirmV2;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Confirms a top-up and pays it by card. Extras: "mode" ("0" points, "2" a company's prepaid
 * signing, "5" discount points), "price", "company_id" (the signing company in mode "2"), and for
 * a partner sale "pid" and "selectedSaleItem". The top-up is registered with the pay gateway
 * (PromptDriverFCC07, on the wallet's mvpn) and charged in PayMpayConfirmV2; a paid top-up returns
 * RESULT_OK, on which the caller reloads its balance.
 */
public class ActivityPointAddConfirm extends BaseActivity {

    /**
     * REQUEST_PAYMETHOD brings back a newly chosen card-method position; REQUEST_PAY brings back
     * the outcome of the charge.
     */
    private static final int REQUEST_PAYMETHOD = 1;
    private static final int REQUEST_PAY = 2;

    private PayMethodView viewPaymethod;
    private MtaxiButton btnPayFare;
    /**
     * Preference file that holds MPayIndex, the last chosen position in the card-only list.
     */
    private SharedPreferences businessSetting;
    /**
     * Card-only subset of app.mMpayMethod, refilled by setPaymethod. The same list is sent to
     * PaySelectActivity, so the positions it returns match MPayIndex.
     */
    private final ArrayList<MPayMethodItem> mPayMethods = new ArrayList<>();
    private MPayMethodItem selectedMpaymethod;
    /**
     * Set by PayMethodView's callback. pay refuses to go on while it is null.
     */
    private PayCardBean selectedCard;

    private String mode, price, companyId, pid, billType, qrId;
    private PartnerSalesItem.SaleItems selectedSaleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_add_confirm);
        businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
        MtaxiButton btnBack = findViewById(R.id.btn_back);
        MtaxiButton btnPointHelp = findViewById(R.id.btn_point_help);
        btnPayFare = findViewById(R.id.btn_pay_fare);
        viewPaymethod = findViewById(R.id.view_paymethod);
        TextView titleBarTitle = findViewById(R.id.title_bar_title);
        TextView textWallet = findViewById(R.id.text_wallet);
        TextView textSigning = findViewById(R.id.text_signing);
        EditText textPrice = findViewById(R.id.text_price);
        // Top-ups are paid by card only: no bonus points, and Google Pay goes through the card list.
        findViewById(R.id.view_bonus).setVisibility(View.GONE);
        findViewById(R.id.btn_google_pay).setVisibility(View.GONE);

        // Without an extras bundle an empty one is used, so each getString returns its default:
        // mode "0", and empty price, company and pid.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mode = bundle.getString("mode", "0");
        price = bundle.getString("price", "");
        companyId = bundle.getString("company_id", "");
        pid = bundle.getString("pid", "");
        selectedSaleItem = (PartnerSalesItem.SaleItems) bundle.getSerializable("selectedSaleItem");

        String wallet;
        String helpUrl = "";
        // Example: mode "5" gives bill type "5", the prepaid mvpn as QR id, and the discount label
        // with its help page. Mode "2" uses the same mvpn with the e-purse name and no help page.
        // Mode "0", or any other value, uses the purse mvpn with an empty bill type.
        switch (mode) {
            case "2":
                billType = "2";
                qrId = app.getRecommend().getPrepayMvpn();
                wallet = app.getRecommend().getEpurseName();
                break;
            case "5":
                billType = "5";
                qrId = app.getRecommend().getPrepayMvpn();
                wallet = app.getString(R.string.discount_pay_add);
                helpUrl = app.getString(R.string.point_add_help_discount_url);
                break;
            default:
                billType = "";
                qrId = app.getRecommend().getPayMvpnPurse();
                wallet = app.getString(R.string.mpoint_third_pay_add);
                helpUrl = app.getString(R.string.mpoint_help_url);
                break;
        }
        titleBarTitle.setText(app.getString(R.string.mpoint_add_point));
        textWallet.setText(wallet);
        textPrice.setText(price);
        // The amount comes from the caller and cannot be edited on this screen.
        textPrice.setEnabled(false);
        // The signing row is visible only for a company top-up, though companyId is written into
        // it in every mode.
        findViewById(R.id.view_signing).setVisibility(mode.equals("2") ? View.VISIBLE : View.GONE);
        textSigning.setText(companyId);
        final String help = helpUrl;
        // In mode "2" helpUrl stays empty, so the help button is hidden.
        btnPointHelp.setVisibility(help.length() > 0 ? View.VISIBLE : View.GONE);
        btnPointHelp.setOnClickListener(v -> MWebView.open(this, app.getString(R.string.help), help));

        btnBack.setOnClickListener(v -> finish());
        btnPayFare.setOnClickListener(v -> pay());
        viewPaymethod.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void setCreditCard(PayCardBean payCardBean) {
                selectedCard = payCardBean;
                // The pay button is enabled only while the view reports a selected card.
                btnPayFare.setEnabled(selectedCard != null);
            }
        });
        viewPaymethod.setOnClickListener(v -> {
            Intent intent = new Intent(this, PaySelectActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("mpaymethod", mPayMethods);
            b.putInt("selected_paymethod", businessSetting.getInt("MPayIndex", 0));
            b.putInt("selectedPayTabPosition", PaySelectActivity.PAY_SELECT_PERSON);
            b.putBoolean("isLockOther", true);
            b.putBoolean("isLockGLuck", true);
            // The current card id is passed only when a card with an id is selected.
            if (selectedCard != null && selectedCard.getId() != null)
                b.putString("selected_card_id", selectedCard.getId());
            intent.putExtras(b);
            startActivityForResult(intent, REQUEST_PAYMETHOD);
        });
        setPaymethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYMETHOD && resultCode == RESULT_OK && data != null) {
            // The returned position is stored first, and setPaymethod then reads it back. The
            // choice therefore also applies the next time this screen opens.
            businessSetting.edit().putInt("MPayIndex", data.getIntExtra("paymethod", 0)).apply();
            setPaymethod();
        } else if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Only card methods (mType 1) can pay a top-up. MPayIndex is a position in that list.
     */
    private void setPaymethod() {
        // When the app has no method list yet, UiHelper.getMPayMethod is asked for one. If it is
        // still null afterwards, the list stays empty and nothing is selected.
        if (app.mMpayMethod == null)
            UiHelper.getMPayMethod(this);
        mPayMethods.clear();
        if (app.mMpayMethod == null || app.mMpayMethod.mMPayMethodItem == null)
            return;
        for (MPayMethodItem item : app.mMpayMethod.mMPayMethodItem) {
            if (item.getmType() == 1)
                mPayMethods.add(item);
        }
        if (mPayMethods.size() == 0)
            return;
        int index = businessSetting.getInt("MPayIndex", 0);
        // A stored position past the end falls back to the first card method. Example: index 3
        // with only two card methods gives position 0.
        selectedMpaymethod = mPayMethods.get(index < mPayMethods.size() ? index : 0);
        viewPaymethod.setPaymethod(selectedMpaymethod, app);
    }

    private void pay() {
        if (selectedMpaymethod == null || selectedCard == null) {
            showMessage(app.getString(R.string.mpay_confirm_paymethod_credit_card_none));
            return;
        }
        String payType;
        // Card type decides the gateway pay type: "ANDROIDPAY" gives "androidpay", "ThirdPay"
        // gives the card's number field, and any other type gives "credit".
        if ("ANDROIDPAY".equals(selectedCard.getCardType()))
            payType = "androidpay";
        else if ("ThirdPay".equals(selectedCard.getCardType()))
            payType = selectedCard.getCardNum();
        else
            payType = "credit";

        JDialog.showLoading(this, app.getString(R.string.mpay_confirm_transact));
        PromptDriverFCC07 task = new PromptDriverFCC07(app, new OnTaskCompleted<String[]>() {
            @Override
            public void onTaskCompleted(String[] result) {
                // The loading dialog is dismissed before the isDestroy check, so it is taken down
                // on every reply.
                JDialog.cancelLoading();
                if (isDestroy())
                    return;
                // A reply with fewer than two entries is an error and its first entry is shown as
                // the message. A null reply shows the no-response text.
                if (result == null || result.length < 2) {
                    showMessage(result != null ? result[0] : app.getString(R.string.no_resp));
                    return;
                }
                // Entry 0 is passed on as the aKey and entry 1 as the mid.
                toConfirm(result[0], result[1]);
            }
        });
        // The wallet's mvpn is the QR id; the add-point description, bill type and company tell
        // the gateway which wallet is topped up.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // companyId fills the company slot only in mode "2", but it is sent in a later slot in
        // every mode. Points are sent only when a partner sale item came with the extras.
        task.executeOnExecutor(executor, task.new Request(
                qrId, "2", String.valueOf(selectedMpaymethod.getmNoDiscount()), payType,
                "", "", "0", "N", "", "no", "",
                mode.equals("2") ? companyId : "", null, billType, app.getString(R.string.mpoint_add_point),
                "", "", "", selectedSaleItem != null ? String.valueOf(selectedSaleItem.getPoints()) : "",
                price, "", "", pid, "", companyId, "", ""));
        // Calling shutdown right after submitting lets the queued task run and then frees the
        // thread.
        executor.shutdown();
    }

    private void toConfirm(String aKey, String mid) {
        // A new TmpMpayBean replaces any earlier one on the app. The QR id doubles as sid, and
        // encode is "2", both in the bean and in the extras below.
        app.mTmpMpayBean = new TmpMpayBean();
        app.mTmpMpayBean.setSid(qrId);
        app.mTmpMpayBean.setEncode("2");
        app.mTmpMpayBean.setQrId(qrId);
        app.mTmpMpayBean.setAmt(price);
        app.mTmpMpayBean.setaKey(aKey);
        app.mTmpMpayBean.setMid(mid);
        app.mTmpMpayBean.setMpayMethod(selectedMpaymethod);
        app.mTmpMpayBean.setCardBean(selectedCard);
        Bundle bundle = new Bundle();
        bundle.putString("amt", price);
        bundle.putSerializable("mpaymethod", selectedMpaymethod);
        bundle.putSerializable("card", selectedCard);
        bundle.putString("qrid", qrId);
        bundle.putString("akey", aKey);
        bundle.putString("sid", qrId);
        bundle.putString("encode", "2");
        Intent intent = new Intent(this, PayMpayConfirmV2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_PAY);
    }

    private void showMessage(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1,
                app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }
}
