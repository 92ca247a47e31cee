package com.obtetec.gettaxi.callcar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CallCarActivity extends DispatchActivity implements
        GoogleMap.OnCameraIdleListener {
    private CheckBox cbBonus;
    private MtaxiButton btnPayMethod, btnOffset;
    private LinearLayout btnCoupon;
    private TextView textCoupon, textCouponBalance, textDiscountTitle;
    private LinearLayout layoutDiscount, layoutDiscountPending, viewSigning;
    private Welfare selectedWelfare;
    private View strokeCoupon, strokeCouponBalance, strokeSigning;

    private SharedPreferences businessSetting, bankSetting;


    public static MPointBalance mPointBalance = new MPointBalance();


    private boolean isPayLink = false, checkCardSoonExpired = false, isInit;
    private long lastTimeGetBusyBusiness;

    private Boolean isShowWelfareCallCarMsg;

    /**
     * Resets pay-related views and flags, picks the pay method, stores it per fleet and condition,
     * then applies the UI for its payUi.
     */
    private void setPaymethod() {


        checkCardSoonExpired = false;
        isShowWelfareCallCarMsg = false;
        PayMethod payMethod = setDefaultPayMethod();
        // Under the call-car agent, setDefaultPayMethod already set the index to the payUi 0
        // entry, so nothing is stored or re-indexed here.
        if (!dispatchInfo.getSelectedCondition().isShowCallCarAgent() || !dispatchInfo.getIsCarCallAgent().equals("1")) {
            if (businessSetting != null)
                businessSetting.edit().putInt(String.format("%s_%s", dispatchInfo.getSelectedBusiness().getBfleetId(), dispatchInfo.getSelectedCondition().getCode()), payMethod.getPayUi()).apply();
            int payIndex = dispatchInfo.findPaymethodIndex(dispatchInfo.getSelectedCondition(),
                    payMethod.getPayUi());
            // An index not found (negative) or past the list end falls back to the first pay
            // method.
            payIndex = payIndex < 0
                    || payIndex >= dispatchInfo.getSelectedCondition().getPayMethod().size() ? 0 : payIndex;
            dispatchInfo.setPayMethodIndex(payIndex);
        }
        textCouponBalance.setVisibility(View.GONE);
        strokeCouponBalance.setVisibility(View.GONE);
        textCouponBalance.setClickable(false);

        layoutDiscount.setVisibility(View.GONE);
        viewSigning.setVisibility(View.GONE);
        strokeSigning.setVisibility(View.GONE);
        cbBonus.setVisibility(View.GONE);
        cbBonus.setChecked(false);

        textCoupon.setTextSize(16.0F);
        btnOffset.setTextSize(16.0F);
        textCouponBalance.setTextSize(16.0F);

        switch (payMethod.getPayUi()) {
            case 0:
            case 2:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                break;
            case 1:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                PayDB db;

                SharedPreferences pref;
                String creditCardId = "";
                if (businessSetting != null) {
                    pref = businessSetting;
                    // Key "<fleetId>_<condCode>_<payUi>" holds the last card id for this pay UI,
                    // unlike the "<fleetId>_<condCode>" key above that holds the payUi itself;
                    // with no settings the id stays empty and no stored lookup is made.
                    creditCardId = pref.getString(String.format(Locale.TAIWAN, "%s_%s_%d", dispatchInfo
                                    .getSelectedBusiness().getBfleetId(),
                            dispatchInfo.getSelectedCondition().getCode(), payMethod.getPayUi()), "");
                }
                PayCardBean creditCard;
                db = new PayDB(this);
                db.open();
                if (creditCardId.length() > 0)
                    creditCard = db.getCreditCardByIdInTypes(creditCardId, dispatchInfo.getSelectedPayMethod()
                            .getCreditLock());
                else
                    creditCard = null;
                // No stored or matching card falls back to the helper's selected credit card.
                if (creditCard == null) {
                    creditCard = UiHelper.getSelectedCreditCard(this, new ArrayList<>(Arrays.asList("creditcard")));
                }

                db.close();

                dispatchInfo.setCreditCard(creditCard);

                SharedPreferences sharedPreferences = getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);

                if (creditCard != null && "ThirdPay".equals(creditCard.getCardType())) {
                    boolean isLinked = sharedPreferences.getBoolean(creditCard.getCardNum(), false);

                    // Same as isPayLink || (enabled && linked): a card chosen by a pay link skips
                    // the enabled and linked checks; otherwise it falls back to the first pay
                    // method with no card, and payMethod is re-read so the button shows that
                    // fallback.
                    if ((isPayLink || creditCard.isEnabled()) && (isPayLink || isLinked)) {
                        businessSetting.edit().putString(String.format(Locale.TAIWAN, "%s_%s_%d",
                                dispatchInfo.getSelectedBusiness().getBfleetId(), dispatchInfo.getSelectedCondition().getCode(), dispatchInfo.getSelectedPayMethod().getPayUi()), creditCard.getId()).apply();
                    } else {
                        dispatchInfo.setPayMethodIndex(0);
                        dispatchInfo.setCreditCard(null);
                        payMethod = dispatchInfo.getSelectedPayMethod();
                    }

                    // PxPay binding is queried only when a token is stored.
                    if (app.getString(R.string.mpay_px_pay)
                            .equals(creditCard.getCardNum())
                            && 0 < bankSetting.getString("PxPayToken", "").length()) {
                        getPxPayGetBindingStatus();
                    }
                }

                // Bonus checkbox only for ordinary cards, not ThirdPay or ANDROIDPAY; the card may
                // have been cleared just above.
                if (dispatchInfo.getCreditCard() != null
                        && !"ThirdPay".equals(dispatchInfo.getCreditCard().getCardType())
                        && !"ANDROIDPAY".equals(dispatchInfo.getCreditCard().getCardType())) {
                    if (dispatchInfo.getSelectedPayMethod().isBonus()) {
                        cbBonus.setVisibility(View.VISIBLE);
                        cbBonus.setChecked(dispatchInfo.getCreditCard().getBonus().intValue() == 1);
                    }
                }
                break;
            case 3:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_COMPANY);
                break;
            case 4:
            case 9:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_COMPANY);
                btnCoupon.setVisibility(View.GONE);
                strokeCoupon.setVisibility(View.INVISIBLE);
                dispatchInfo.setCoupon(null);
                setSigning();
                break;
            case 5:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                getMPointBalance();
                btnCoupon.setVisibility(View.VISIBLE);
                strokeCouponBalance.setVisibility(View.VISIBLE);
                textCouponBalance.setVisibility(View.VISIBLE);
                // Shows the balance currently held in the shared mPointBalance.
                textCouponBalance.setText(app.getString(R.string.call_car_mpoint_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));


                break;
            case 7:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_DISCOUNT);
                btnCoupon.setVisibility(View.GONE);
                Bundle b = getIntent().getExtras();
                // Drops the one-shot "pay" extra of 7 so a later pass does not read it again.
                if (b != null && b.containsKey("pay") && b.getInt("pay") == 7) {
                    getIntent().removeExtra("pay");
                }
                layoutDiscount.setVisibility(View.VISIBLE);
                // A chosen ticket id loads that ticket; otherwise the discount balance is fetched
                // and the pending view shown.
                if (app.getSelectedTicketId().length() > 0) {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_ticket_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.teal));
                    layoutDiscountPending.setVisibility(View.INVISIBLE);
                    getDiscountTicketByID();
                } else {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                    layoutDiscountPending.setVisibility(View.VISIBLE);
                    getDiscountBalance();
                }
                break;
            case 8:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_REIMBURSE);
                textCouponBalance.setClickable(true);
                // Reuses a loaded reimburse signing; only fetches the list when none is held.
                if (dispatchInfo.getReimburseSigning() != null)
                    setSigning();
                else
                    getSigningListV3("4");
                btnCoupon.setVisibility(View.VISIBLE);
                setDefaultReimburseCreditCard();
                break;
            default:
                break;
        }

        // Reimburse (payUi 8) shows the reimburse card instead of the credit card.
        UiHelper.setPaymethodView(app, btnPayMethod, payMethod, payMethod.getPayUi() == 8 ? dispatchInfo.getReimburseCardBean() : dispatchInfo.getCreditCard(), true, dispatchInfo.getSelectedWelfare());
        if (dispatchInfo.getSelectedCondition().isAutoCond()
                && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y"))
            startAutoCouponTimer();

        // Coupon is set here only when not initializing.
        if (!isInit)
            setCouponNew();
        showOffset();

        showDisableWelfareAlert();

        // Busy check runs at most once per 2 minutes (60 * 2 * 1000 = 120000 ms);
        // lastTimeGetBusyBusiness starts at 0, so the first pass always runs it.
        if (System.currentTimeMillis() - lastTimeGetBusyBusiness > 60 * 2 * 1000)
            doCheckBusy();
    }

    /**
     * Order of precedence: call-car agent, then welfare (cleared first for the
     * taoyuanpregnantcoupon offset), then a one-shot "pay" link from scheme data or intent extras,
     * else a copy of the selected pay method.
     */
    private PayMethod setDefaultPayMethod() {
        PayMethod payMethod;
        if (dispatchInfo.getSelectedCondition().isShowCallCarAgent() && dispatchInfo.getIsCarCallAgent().equals("1")) {
            // No break, so the last payUi 0 entry wins.
            for (PayMethod payMethod1 : dispatchInfo.getSelectedCondition().getPayMethod()) {
                if (payMethod1.getPayUi() == 0) {
                    dispatchInfo.setPayMethodIndex(payMethod1.getIndex());
                }
            }
            payMethod = new PayMethod();
        } else {
            if (dispatchInfo.getOffset() != null) {
                if (dispatchInfo.getOffset().getId().equals("taoyuanpregnantcoupon")) {
                    dispatchInfo.setSelectedWelfare(null);
                    selectedWelfare = null;
                }
                if (dispatchInfo.getSelectedWelfare() != null) {
                    payMethod = dispatchInfo.getSelectedCondition().getPayMethod(0);
                    return payMethod;
                }
            }

            if (dispatchInfo.getSelectedWelfare() != null) {
                // A locked welfare shows the alert and falls back to a copy of the first pay
                // method instead of the welfare method.
                if (!isLockWelfare()) {
                    payMethod = PayMethod.PayMethodEasyCard();
                    payMethod.setDispatchCond(dispatchInfo.getSelectedWelfare().getDispatchCond());
                    payMethod.setTitle(dispatchInfo.getSelectedWelfare().getName());
                } else {
                    showDisableWelfareAlert();
                    payMethod = new PayMethod(dispatchInfo.getSelectedCondition().getPayMethod(0));
                }
                return payMethod;
            }
            isPayLink = false;
            // Scheme data takes precedence; intent extras are read only when it is null.
            Bundle bundle = app.getSchemeData();
            if (bundle == null)
                bundle = getIntent().getExtras();

            if (bundle != null && bundle.containsKey("pay")) {
                int pay = -1;
                String pay2 = null;
                // "pay" may arrive as a numeric string or an int; an empty string falls to getInt,
                // which returns 0 when the stored value is not an int.
                if (bundle.getString("pay", "").length() > 0)
                    pay = Integer.parseInt(bundle.getString("pay", ""));
                else
                    pay = bundle.getInt("pay");
                pay2 = bundle.getString("pay2");

                String mode = bundle.getString("car_mode");
                // A link sets isPayLink, which setPaymethod later uses to accept a ThirdPay card.
                if (pay > -1) {
                    isPayLink = true;
                    if (pay2 != null) {
                        String creditCardNum = pay2;
                        // "mobilepay" in a link maps to the stored "androidpay" card number.
                        if ("mobilepay".equals(creditCardNum))
                            creditCardNum = "androidpay";
                        PayCardBean lastSelectedCard = null;
                        PayDB payDb = new PayDB(this);
                        payDb.open();
                        lastSelectedCard = payDb.getCreditCardByNum(creditCardNum);
                        payDb.close();

                        if (lastSelectedCard != null) {
                            dispatchInfo.setCreditCard(lastSelectedCard);
                            // The key uses the selected pay method's payUi, which is still the old
                            // one here, since payMethod from the link is built only afterwards.
                            businessSetting
                                    .edit()
                                    .putString(
                                            String.format(
                                                    Locale.TAIWAN,
                                                    "%s_%s_%d",
                                                    dispatchInfo.getSelectedBusiness().getBfleetId(),
                                                    dispatchInfo.getSelectedCondition().getCode(),
                                                    dispatchInfo.getSelectedPayMethod().getPayUi()),
                                            lastSelectedCard.getId()).apply();
                            // Mode "only" locks the pay method button to the linked card.
                            if (mode != null && "only".equals(mode)) {
                                btnPayMethod.setClickable(false);
                            }
                        } else {
                            businessSetting
                                    .edit()
                                    .putString(
                                            String.format(
                                                    Locale.TAIWAN,
                                                    "%s_%s_%d",
                                                    dispatchInfo.getSelectedBusiness().getBfleetId(),
                                                    dispatchInfo.getSelectedCondition().getCode(),
                                                    dispatchInfo.getSelectedPayMethod().getPayUi()),
                                            "").apply();
                            payMethod = new PayMethod(dispatchInfo.getSelectedPayMethod());
                        }
                    }

                    // remove pay & pay2 & desc
                    // can only use for one time;
                    removeSchemePay();

                    payMethod = new PayMethod(pay);

                } else {
                    payMethod = new PayMethod(dispatchInfo.getSelectedPayMethod());
                }
            } else {
                payMethod = new PayMethod(dispatchInfo.getSelectedPayMethod());
            }
        }

        return payMethod;
    }

    /**
     * Drops pay, pay2 and desc from both the app scheme data and the intent so a link is applied
     * only once.
     */
    private void removeSchemePay() {
        // application side
        if (app.getSchemeData() != null) {
            if (app.getSchemeData().containsKey("pay"))
                app.getSchemeData().remove("pay");
            if (app.getSchemeData().containsKey("pay2"))
                app.getSchemeData().remove("pay2");
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("desc")) {
                getIntent().removeExtra("desc");

            }
        }
        // Activity side
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("pay")) {
                getIntent().removeExtra("pay");
            }
            if (getIntent().getExtras().containsKey("pay2")) {
                getIntent().removeExtra("pay2");

            }

            if (getIntent().getExtras().containsKey("desc")) {
                getIntent().removeExtra("desc");
            }
        }
    }


}
