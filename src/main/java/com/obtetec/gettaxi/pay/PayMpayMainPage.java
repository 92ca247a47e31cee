package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.menu.MenuPaySetting;
import com.obtetec.gettaxi.menu.MenuQrcode;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.HashMap;

/**
 * Mobile payment home (Page.PAGE_MPAY): pay the fare by scanning the taxi's QR code or by typing
 * its number, top up points, discount or company signing, open the reimbursement page, card
 * settings and the pay record, or call customer service. Extra "action" "qr" opens the scanner
 * at once; a ride's "qrid" (with encode, amt, sid or mvpn, old, dphwid...) goes on to the
 * pay-method choice. A paid fare returns RESULT_OK to the opening screen.
 */
public class PayMpayMainPage extends BaseActivity {

    private static final int REQUEST_PAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_main_page);
        MtaxiButton btnClose = findViewById(R.id.btn_close);
        MtaxiButton btnPayFareHelp = findViewById(R.id.btn_pay_fare_help);
        View btnPayFareQr = findViewById(R.id.btn_pay_fare_qr);
        View btnPayFareMvpn = findViewById(R.id.btn_pay_fare_mvpn);
        View btnCustomerService = findViewById(R.id.btn_customer_service);
        View btnMpointAdd = findViewById(R.id.btn_mpoint_add);
        View btnDiscountAdd = findViewById(R.id.btn_discount_add);
        View btnSigning = findViewById(R.id.btn_signing);
        View btnReimburse = findViewById(R.id.btn_reimburse);
        View btnPaySetting = findViewById(R.id.btn_pay_setting);
        View btnRecord = findViewById(R.id.btn_record);

        btnClose.setOnClickListener(v -> finish());
        String qrHelp = app.getRecommend().getQrHelp();
        btnPayFareHelp.setVisibility(qrHelp != null && qrHelp.length() > 0 ? View.VISIBLE : View.GONE);
        btnPayFareHelp.setOnClickListener(v -> MWebView.open(this, app.getString(R.string.help), qrHelp));
        btnPayFareQr.setOnClickListener(v -> toQrcode());
        btnPayFareMvpn.setOnClickListener(v -> showMvpnInput());
        btnCustomerService.setOnClickListener(v -> {
            if (checkPhonePermission()) {
                UiHelper.doDialAction(this, app.getDispatchSettings().getCsPhone(), "9");
            } else {
                requestPhonePermission();
            }
        });
        btnMpointAdd.setOnClickListener(v -> toPointAdd("0"));
        btnDiscountAdd.setOnClickListener(v -> toPointAdd("5"));
        btnSigning.setOnClickListener(v -> startActivity(new Intent(this, PayMpaySigning.class)));
        btnReimburse.setOnClickListener(v -> startActivity(new Intent(this, ReimburseActivity.class)));
        btnPaySetting.setOnClickListener(v -> startActivity(new Intent(this, MenuPaySetting.class)));
        btnRecord.setOnClickListener(v -> startActivity(new Intent(this, PayRecentRecord.class)));

        if ("qr".equals(getIntent().getStringExtra("action")))
            toQrcode();
        else if (getIntent().hasExtra("qrid"))
            toSelectPaymethod(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void toQrcode() {
        if (checkCameraPermission()) {
            app.mTmpMpayBean = new TmpMpayBean();
            startActivity(new Intent(this, MenuQrcode.class));
        } else {
            requestCameraPermission();
        }
    }

    /**
     * A ride's fare handed over by its caller (OnCar's pay change, a pay push): the payment goes
     * on to the pay-method choice with the ride's code, amount and car.
     */
    @SuppressWarnings("unchecked")
    private void toSelectPaymethod(Bundle extras) {
        app.mTmpMpayBean = new TmpMpayBean();
        app.mTmpMpayBean.setQrId(extras.getString("qrid"));
        app.mTmpMpayBean.setEncode(extras.getString("encode", ""));
        app.mTmpMpayBean.setAmt(extras.getString("amt", ""));
        app.mTmpMpayBean.setSid(extras.getString("sid", extras.getString("mvpn", "")));
        app.mTmpMpayBean.setOldFare(extras.getString("old", ""));
        app.mTmpMpayBean.setDphwid(extras.getString("dphwid", ""));
        app.mTmpMpayBean.setShowChangeCashMsg(extras.getBoolean("showChangeCashMsg"));
        app.mTmpMpayBean.setDynamicParamMap((HashMap<String, String>) extras.getSerializable("dynamicParamMap"));
        startActivityForResult(new Intent(this, PayMpaySelectPaymethod.class), REQUEST_PAY);
    }

    private void toPointAdd(String mode) {
        Intent intent = new Intent(this, ActivityPointAdd.class);
        intent.putExtra("mode", mode);
        startActivity(intent);
    }

    /**
     * The number shown on the taxi identifies it as a QR code does: encode "2" with the number as
     * QR id and sid.
     */
    private void showMvpnInput() {
        EditText editMvpn = new EditText(this);
        editMvpn.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(app.getString(R.string.mpay_pay_mvpn_title))
                .setView(editMvpn)
                .setNegativeButton(app.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                    String mvpn = editMvpn.getText().toString().trim();
                    dialog.dismiss();
                    if (mvpn.length() == 0)
                        return;
                    app.mTmpMpayBean = new TmpMpayBean();
                    app.mTmpMpayBean.setSid(mvpn);
                    app.mTmpMpayBean.setEncode("2");
                    app.mTmpMpayBean.setQrId(mvpn);
                    startActivityForResult(new Intent(this, PayMpaySelectPaymethod.class), REQUEST_PAY);
                })
                .show();
    }
}
