/*
 * onCreate wires the views, then init reads the intent and builds the method list through
 * setPaymethod, which shows the matching balance through showBalance. The user's choices live in
 * app.mTmpMpayBean, which pay() fills and toConfirm hands on. The chosen list position persists in
 * the "MPayIndex" preference, so PaySelectActivity's answer comes back through onActivityResult
 * and setPaymethod. pay() either goes straight to confirmation with the work id, or first calls
 * registerPay, whose answer supplies the key and mid before toConfirm runs.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.PromptDriverFCC07;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Pays the fare through the platform when the driver refuses the in-car mobile payment. With
 * extra "workId" (from the ride screen) the ride's work id identifies the fare, which
 * PayMpayConfirmV2 looks up; opened from the QR payment pages, the scanned code in
 * app.mTmpMpayBean is registered with the gateway first. Step 2 picks the pay method (bonus points
 * and the ride's signing, extra "paySupportIndex" 4, included), step 3 pays. A paid fare returns
 * RESULT_OK.
 */
public class PayMpayDriverRefused extends BaseActivity {

    private static final int REQUEST_PAYMETHOD = 1;
    private static final int REQUEST_PAY = 2;
    /**
     * Static, so every instance shares one cached pool for the balance and registration tasks.
     */
    private static final Executor TASK_EXECUTOR = Executors.newCachedThreadPool();

    private PayMethodView viewPaymethod;
    private CheckBox cbBonus;
    private View mask, viewBonus, viewBalance, viewSigning, layoutDiscount, layoutDiscountPending, viewStep3;
    private TextView textBalance, textSigning, textDiscountBalance, textDiscountPendingBalance;
    /**
     * Holds "MPayIndex", the position of the chosen method in mPayMethods, kept across launches.
     */
    private SharedPreferences businessSetting;

    /**
     * The filtered methods offered here; each setPaymethod call rebuilds it.
     */
    private final ArrayList<MPayMethodItem> mPayMethods = new ArrayList<>();
    private MPayMethodItem selectedMpaymethod;
    private PayCardBean selectedCard;
    private PaySigningBean signing;
    private String workId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_driver_refused);
        businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a position in the same filtered list. That position is stored, then
        // applied by rebuilding the list.
        if (requestCode == REQUEST_PAYMETHOD && resultCode == RESULT_OK && data != null) {
            businessSetting.edit().putInt("MPayIndex", data.getIntExtra("paymethod", 0)).apply();
            setPaymethod();
        } else if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void findView() {
        viewPaymethod = findViewById(R.id.view_paymethod);
        cbBonus = findViewById(R.id.cb_bonus);
        mask = findViewById(R.id.mask);
        viewBonus = findViewById(R.id.view_bonus);
        viewBalance = findViewById(R.id.view_balance);
        viewSigning = findViewById(R.id.view_signing);
        layoutDiscount = findViewById(R.id.layout_discount);
        layoutDiscountPending = findViewById(R.id.layout_discount_pending);
        viewStep3 = findViewById(R.id.view_step3);
        textBalance = findViewById(R.id.text_balance);
        textSigning = findViewById(R.id.text_signing);
        textDiscountBalance = findViewById(R.id.text_discount_balance);
        textDiscountPendingBalance = findViewById(R.id.text_discount_pending_balance);
    }

    private void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_pay_fare).setOnClickListener(v -> pay());
        findViewById(R.id.btn_call_cs).setOnClickListener(v -> {
            // Dialling needs the phone permission; without it, this tap only requests the
            // permission and places no call.
            if (checkPhonePermission())
                UiHelper.doDialAction(this, app.getDispatchSettings().getCsPhone(), "9");
            else
                requestPhonePermission();
        });
        // The method view reports the card picked inside it, and pay() requires this card for
        // card-type methods.
        viewPaymethod.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void setCreditCard(PayCardBean payCardBean) {
                selectedCard = payCardBean;
            }
        });
        viewPaymethod.setOnClickListener(v -> {
            Intent intent = new Intent(this, PaySelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mpaymethod", mPayMethods);
            // The picker gets the same filtered list, the current position and a lock on other
            // choices, plus the current card id only when that card has one.
            bundle.putInt("selected_paymethod", businessSetting.getInt("MPayIndex", 0));
            bundle.putInt("selectedPayTabPosition", PaySelectActivity.PAY_SELECT_PERSON);
            bundle.putBoolean("isLockOther", true);
            if (selectedCard != null && selectedCard.getId() != null)
                bundle.putString("selected_card_id", selectedCard.getId());
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PAYMETHOD);
        });
    }

    private void init() {
        // The mask starts hidden, and the shared bean is created when absent so that the later
        // steps have one to fill.
        mask.setVisibility(View.GONE);
        if (app.mTmpMpayBean == null)
            app.mTmpMpayBean = new TmpMpayBean();
        workId = getIntent().getStringExtra("workId");
        // A signing ride (pay index 4) keeps paying with the ride's signing.
        if (getIntent().getIntExtra("paySupportIndex", 0) == 4)
            signing = app.mTmpMpayBean.getSigningBean();
        // The signing row shows the company name only for a signing ride; otherwise it is hidden
        // and blank.
        viewSigning.setVisibility(signing != null ? View.VISIBLE : View.GONE);
        textSigning.setText(signing != null ? signing.getCompanyName() : "");
        setPaymethod();
    }

    /**
     * Every method but cash; company signing only for a signing ride. MPayIndex is a position in
     * this list.
     */
    private void setPaymethod() {
        // When the method list is not loaded yet, a fetch is attempted. If the list is still
        // missing, mPayMethods stays empty and the selection is left as it was (null on first
        // entry), so pay() reports no method.
        if (app.mMpayMethod == null)
            UiHelper.getMPayMethod(this);
        mPayMethods.clear();
        if (app.mMpayMethod == null || app.mMpayMethod.mMPayMethodItem == null)
            return;
        for (MPayMethodItem item : app.mMpayMethod.mMPayMethodItem) {
            if ("cash".equals(item.getmCode()) || (item.getmType() == 3 && signing == null))
                continue;
            mPayMethods.add(item);
        }
        if (mPayMethods.size() == 0)
            return;
        int index = businessSetting.getInt("MPayIndex", 0);
        // With a signing, the stored position is replaced by the last "signing" entry in the list,
        // so the ride's signing stays selected even after the picker stored another position.
        if (signing != null) {
            for (int i = 0; i < mPayMethods.size(); i++) {
                if ("signing".equals(mPayMethods.get(i).getmCode()))
                    index = i;
            }
        }
        // A stored position past the end falls back to the first entry; index 5 with 3 methods
        // selects position 0.
        selectedMpaymethod = mPayMethods.get(index < mPayMethods.size() ? index : 0);
        viewPaymethod.setPaymethod(selectedMpaymethod, app);
        viewStep3.setVisibility(View.VISIBLE);
        // Bonus points go with card payments only.
        viewBonus.setVisibility(selectedMpaymethod.getmType() == 1 ? View.VISIBLE : View.GONE);
        showBalance();
    }

    private void showBalance() {
        // All balance rows are hidden first, so switching methods does not keep showing the
        // previous method's balance.
        viewBalance.setVisibility(View.GONE);
        layoutDiscount.setVisibility(View.GONE);
        layoutDiscountPending.setVisibility(View.GONE);
        if ("mpoint".equals(selectedMpaymethod.getmCode())) {
            new GetMPointBalance(app, new OnTaskCompleted<MPointBalance>() {
                @Override
                public void onTaskCompleted(MPointBalance balance) {
                    // The task may finish after the screen is gone, so the views are touched only
                    // while the screen lives and a balance came back.
                    if (isDestroy() || balance == null)
                        return;
                    viewBalance.setVisibility(View.VISIBLE);
                    // The number replaces @balance in the note; a balance of 120 puts "120" in its
                    // place.
                    textBalance.setText(app.getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(balance.getBalance())));
                }
            }).executeOnExecutor(TASK_EXECUTOR);
        } else if ("discount".equals(selectedMpaymethod.getmCode())) {
            // The discount balance is looked up for the user's phone number, which is passed as
            // the task argument.
            new GetDiscountBalance(app, new OnTaskCompleted<PrePayBalanceP2>() {
                @Override
                public void onTaskCompleted(PrePayBalanceP2 balance) {
                    if (isDestroy() || balance == null || !balance.isSuccess())
                        return;
                    layoutDiscount.setVisibility(View.VISIBLE);
                    textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(balance.getBalance())));
                    // The pending row shows only for a positive pending balance, though its text
                    // is set either way.
                    layoutDiscountPending.setVisibility(balance.getPendingBalance() > 0 ? View.VISIBLE : View.GONE);
                    textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(balance.getPendingBalance())));
                }
            }).executeOnExecutor(TASK_EXECUTOR, app.getPhone());
        }
    }

    private void pay() {
        // A card-type method (type 1) cannot proceed without a card chosen in the method view; the
        // same message also covers a missing method.
        if (selectedMpaymethod == null || (selectedMpaymethod.getmType() == 1 && selectedCard == null)) {
            showMessage(app.getString(R.string.mpay_confirm_paymethod_credit_card_none));
            return;
        }
        TmpMpayBean bean = app.mTmpMpayBean;
        bean.setMpayMethod(selectedMpaymethod);
        // Card and signing are kept only for their own method type, so a card or signing left over
        // from earlier does not travel with another method.
        bean.setCardBean(selectedMpaymethod.getmType() == 1 ? selectedCard : null);
        bean.setSigningBean(selectedMpaymethod.getmType() == 3 ? signing : null);
        // Bonus use needs the bonus row to be visible, which happens only for card methods, and
        // the box to be ticked.
        bean.setUseBonus(viewBonus.getVisibility() == View.VISIBLE && cbBonus.isChecked());
        if (workId != null && workId.length() > 0) {
            // The ride's work id keys the fare; PayMpayConfirmV2 fetches amount and mid for it.
            bean.setQrId(workId);
            bean.setEncode("3");
            bean.setaKey(workId);
            // The mid is left empty here, and an amount already in the bean is kept; only a null
            // amount is replaced by an empty string.
            bean.setMid("");
            if (bean.getAmt() == null)
                bean.setAmt("");
            toConfirm();
        } else {
            // Without a work id, the scanned code's data already held in the bean must be
            // registered first.
            registerPay();
        }
    }

    /**
     * A scanned code is registered with the gateway, which answers the payment key and the
     * driver's mid.
     */
    private void registerPay() {
        TmpMpayBean bean = app.mTmpMpayBean;
        String payType;
        // Type 3 or 6 gives "dpoint" for the discount code and "8" otherwise. A card method gives
        // "androidpay", or the card number for a ThirdPay card. The mpoint code gives "point", and
        // anything else gives "credit". pay() has already made sure a card is set for type 1.
        if (selectedMpaymethod.getmType() == 3 || selectedMpaymethod.getmType() == 6)
            payType = "discount".equals(selectedMpaymethod.getmCode()) ? "dpoint" : "8";
        else if (selectedMpaymethod.getmType() == 1 && "ANDROIDPAY".equals(selectedCard.getCardType()))
            payType = "androidpay";
        else if (selectedMpaymethod.getmType() == 1 && "ThirdPay".equals(selectedCard.getCardType()))
            payType = selectedCard.getCardNum();
        else if ("mpoint".equals(selectedMpaymethod.getmCode()))
            payType = "point";
        else
            payType = "credit";

        // The mask covers the screen while the request runs; the callback hides it first, before
        // the destroyed check.
        mask.setVisibility(View.VISIBLE);
        PromptDriverFCC07 task = new PromptDriverFCC07(app, new OnTaskCompleted<String[]>() {
            @Override
            public void onTaskCompleted(String[] result) {
                mask.setVisibility(View.GONE);
                if (isDestroy())
                    return;
                // A reply with fewer than two entries is an error whose first entry is the message
                // to show; a null reply shows the no-response text.
                if (result == null || result.length < 2) {
                    showMessage(result != null ? result[0] : app.getString(R.string.no_resp));
                    return;
                }
                // A successful reply gives the key and then the mid, which replace the bean's
                // values before confirmation.
                app.mTmpMpayBean.setaKey(result[0]);
                app.mTmpMpayBean.setMid(result[1]);
                toConfirm();
            }
        });
        // The arguments are positional: the bean's qr id and encode, the method's no-discount
        // value, the pay type, the bonus flag "1" or "0", the current key, and the signing number,
        // task id and company id when there is a signing. The remaining positions take empty
        // strings, one null and the fare title.
        task.executeOnExecutor(TASK_EXECUTOR, task.new Request(
                bean.getQrId(), bean.getEncode(), String.valueOf(selectedMpaymethod.getmNoDiscount()), payType,
                "", "", bean.isUseBonus() ? "1" : "0", "N", bean.getaKey(), "", signing != null ? signing.getSigningNo() : "",
                "", null, "", app.getString(R.string.mpay_confirm_fare_title), "", "", "", "", "", "", "", "",
                signing != null && signing.getSigningTask() != null ? String.valueOf(signing.getSigningTask().getTaskId()) : "",
                signing != null ? signing.getCompanyId() : "", "", ""));
    }

    private void toConfirm() {
        TmpMpayBean bean = app.mTmpMpayBean;
        Bundle bundle = new Bundle();
        // The confirm screen gets the method, card, qr id, encode and key from the bean, and the
        // work id only when this screen was started with one.
        bundle.putSerializable("mpaymethod", bean.getMpayMethod());
        bundle.putSerializable("card", bean.getCardBean());
        bundle.putString("qrid", bean.getQrId());
        bundle.putString("encode", bean.getEncode());
        bundle.putString("akey", bean.getaKey());
        if (workId != null)
            bundle.putString("workId", workId);
        Intent intent = new Intent(this, PayMpayConfirmV2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_PAY);
    }

    private void showMessage(String msg) {
        // A single-button notice, used for both validation errors and registration errors.
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1,
                app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }
}
