package com.obtetec.gettaxi.callcar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.PreFareAddFareFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.CheckDiscountExtendableP2;
import com.obtetec.gettaxi.asynctask.DiscountExtendableDaysP2;
import com.obtetec.gettaxi.asynctask.GetServiceFee;
import com.obtetec.gettaxi.bean.GpsRangeBean;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CallCarActivity extends DispatchActivity implements
        GoogleMap.OnCameraIdleListener {

    // region view
    private MtaxiButton btnPayMethod;
    private TextView textCoupon, textCouponEditDestination;
    private ImageView imgAutoCoupon;
    private Marker markerOrigin;

    private SharedPreferences bankSetting;

    // region bean
    private Welfare selectedWelfare;

    private GpsRangeBean selectRegion;
    private LinkedHashMap<String , ArrayList<String>> busyEnableHashMap;
    private ArrayList<String> busyBusiness;
    private String busyCouponFlag;

    // region timer
    private CountDownTimer autoCouponTimer;
    private boolean isDisableLastCoupon;

    // region event

    private void checkDiscountExtendableP2() {
        JDialog.showLoading(this);
        new CheckDiscountExtendableP2(app, new OnTaskCompleted<CheckDiscountExtendableP2.RedeemDiscountResult>() {
            @Override
            public void onTaskCompleted(CheckDiscountExtendableP2.RedeemDiscountResult response) {
                JDialog.cancelLoading();
                if(response != null) {
                    // The "Ok" comparison is case-sensitive. A null response only closes the
                    // loading dialog.
                    showDiscountExtendCheck(response.getStatus().equals("Ok"), response.getStatusMessage());
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showDiscountExtendCheck(boolean status , String msg) {
        if(status)
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.call_car_discount_extend_call_car), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDispatch();
                }
            }, app.getString(R.string.call_car_discount_extend), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    discountExtendableDays();
                }
            }});
        else
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }});
    }

    private void discountExtendableDays() {
        JDialog.showLoading(this);
        new DiscountExtendableDaysP2(app, new OnTaskCompleted<DiscountExtendableDaysP2.RedeemDiscountResult>() {
            @Override
            public void onTaskCompleted(DiscountExtendableDaysP2.RedeemDiscountResult response) {
                JDialog.cancelLoading();
                // An empty status message shows no dialog at all.
                if(response != null && response.getStatusMessage().length() > 0) {
                    showDiscountExtend(response.getStatus().equals("Ok"), response.getStatusMessage());
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showDiscountExtend(boolean status , String msg) {
        if(status)
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, app.getString(R.string.call_car_discount_extend_record), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CallCarActivity.this, DiscountMainRecordActivity.class);
                    Bundle bundle = new Bundle();
                    // This opens the record tab so the newly extended discount can be seen.
                    bundle.putInt("type" , DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }});
        else
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }});
    }

    @Override
    public void onCameraIdle() {
        // The origin's info window is reopened after each camera move if it had closed.
        if(markerOrigin != null && !markerOrigin.isInfoWindowShown()) {
            markerOrigin.showInfoWindow();
        }
    }
    // endregion

    // region UI更新

    /**
     * 更新欲使用的車隊信用卡
     */
    private void setDefaultReimburseCreditCard() {
        if (bankSetting == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            bankSetting = getSharedPreferences("BankSetting", 0);
        }
        // This assumes getSelectedPayMethod() is non-null once business is set. Only pay UI 8 uses
        // a reimbursement card.
        if (dispatchInfo == null || dispatchInfo.getBusiness() == null || dispatchInfo.getSelectedPayMethod().getPayUi() != 8) { // 排除非車隊信用卡
            return;
        }
        PayDB payDB = new PayDB(this);
        payDB.open();
        ArrayList<String> filterArray = new ArrayList<>();
        filterArray.add("creditcard");
        ArrayList<PayCardBean> _payCardBeans = payDB.getCreditCardListByTypes(filterArray);
        if (_payCardBeans.size() > 0) {
            // 先看本地設定
            for (PayCardBean payCardBean : _payCardBeans) {
                // The stored id takes priority over any card already on dispatchInfo.
                if (bankSetting.contains("selected_reimburse_card_Id") && bankSetting.getString("selected_reimburse_card_Id", "").length() > 0) {
                    if (payCardBean.getId().equals(bankSetting.getString("selected_reimburse_card_Id", ""))) {
                        dispatchInfo.setReimburseCardBean(payCardBean);
                        return;
                    }
                }
            }
            // 本地無設定，遍歷拿第一張車隊卡
            if (dispatchInfo.getReimburseCardBean() == null) {
                for (PayCardBean payCardBean : _payCardBeans) {
                    // Cards with filter mode 8 are preferred. The last fallback is the first
                    // credit card of any kind.
                    if (payCardBean.getFilterMode() == 8 && dispatchInfo.getReimburseCardBean() == null) {
                        dispatchInfo.setReimburseCardBean(payCardBean);
                        bankSetting.edit().putString("selected_reimburse_card_Id", payCardBean.getId()).apply(); // 存入本地
                        return;
                    }
                }
            }
            if (dispatchInfo.getReimburseCardBean() == null) {
                dispatchInfo.setReimburseCardBean(_payCardBeans.get(0));
                bankSetting.edit().putString("selected_reimburse_card_Id", _payCardBeans.get(0).getId()).apply();
            }
        } else {
            // Storing "" makes the next call skip the stored-id match, because that check needs a
            // non-empty value.
            dispatchInfo.setReimburseCardBean(null);
            bankSetting.edit().putString("selected_reimburse_card_Id", "").apply();
        }
        // Reached only when no return above ran. The two early returns leave the button unchanged.
        UiHelper.setPaymethodView(app, btnPayMethod, dispatchInfo.getSelectedPayMethod(), dispatchInfo.getReimburseCardBean(), true, selectedWelfare);
    }
    // endregion

    // region 優惠券

    /**
     * 取得優惠券鎖定的動態(地點_距離_時間)
     */
    private void getBusyEnableDflagMap() {
        if (dispatchInfo.getOrigin() != null) {
            ArrayList<GpsRangeBean> gpsRanges = app.getRegionList();
            selectRegion = null;
            // The first region containing the origin wins. If none matches, busyEnableHashMap
            // keeps its previous value.
            for (GpsRangeBean gpsRangeBean : gpsRanges) {
                if (gpsRangeBean.isInArea(dispatchInfo.getOrigin().getLocation())) {
                    selectRegion = gpsRangeBean;
                    break;
                }
            }
            if (selectRegion != null) {
                LinkedHashMap<String, ArrayList<String>> dflags = new LinkedHashMap<>();
                // The map is copied so that removals never alter the region's own map.
                dflags.putAll(selectRegion.getDflagCouponMap());
                // 如果有找到車隊的商務車，又不是預繳的單，要把商務車的coupon拿掉
                if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                    // These keys must stay in step with checkBusyEnable and getDflagByCouponFlag.
                    // For example, "super" blocks coupon "F", which maps to dflag "P7".
                    for (String busyKey : busyBusiness) {
                        switch (busyKey) {
                            case "super":
                                dflags.remove("P7");
                                break;
                            case "diamond":
                                dflags.remove("P8");
                                break;
                            case "vip":
                                dflags.remove("P_");
                                break;
                            case "pa85":
                                dflags.remove("PA");
                                break;
                            case "pd85":
                                dflags.remove("PD");
                                break;
                        }
                    }
                }
                busyEnableHashMap = dflags;
            }
        }
    }

    /**
     * 取得該地區下車隊可用的券
     */
    private PayCouponBean getAutoCouponByDflag() {
        // 有些地區車隊沒有優惠卷，就設為不使用
        if (busyEnableHashMap != null && busyEnableHashMap.size() > 0) {
            PayCouponBean payCouponBean = new PayCouponBean();
            LinkedHashMap<String, ArrayList<String>> dflags = new LinkedHashMap<>();
            dflags.putAll(busyEnableHashMap);
            // 去掉PA
            if (dflags.containsKey("PA")) {
                dflags.remove("PA");
            }
            // 取第一個dflag
            Map.Entry<String, ArrayList<String>> entry = dflags.entrySet().iterator().next();
            String dflag = entry.getKey();
            // 如果不是預繳，則在記憶體去寫入dflag
            if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                // This sets a provisional dflag. It is overwritten below once a coupon in the list
                // matches this call's allowed coupon types.
                dispatchInfo.getSelectedCondition().setDynamicFlag(dflag);
            }
            ArrayList<String> couponList = dflags.get(dflag);
            if (couponList != null && couponList.size() > 0) {
                // 依照券的順序拿出第一個適合的
                String couponType = couponList.get(0);
                for (String coupon : couponList) {
                    if (dispatchInfo.getSelectedCondition().getCouponType().contains(coupon)) { // getCouponType為此次叫車可用的券種
                        // This is parsed as (welfare with a non-empty name) || (offset set).
                        // Either one switches the choice to "G" when listed, otherwise to "0_".
                        if (selectedWelfare != null && selectedWelfare.getName().length() > 0 || dispatchInfo.getOffset() != null) { // 有選補助補差價時，優惠券選'沒有具有效折扣資格的券'
                            if (couponList.contains("G")) {
                                couponType = "G";
                            } else {
                                couponType = "0_";
                            }
                        } else {
                            couponType = coupon;
                        }
                        // 如果不是預繳，則在記憶體去寫入dflag
                        if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                            dispatchInfo.getSelectedCondition().setDynamicFlag(getDflagByCouponFlag(couponType));
                        } else {
                            payCouponBean.setDynamic_flag(getDflagByCouponFlag(couponType));
                        }
                        break;
                    }
                }
                // 預繳不判斷dflag
                if (dispatchInfo.getSelectedCondition().isPreFare()) {
                    payCouponBean.setCoupon("VVIP");
                    payCouponBean.setS_txt(app.getString(R.string.coupon_auto_vvip));
                    return payCouponBean;
                }
                // 抓出可用的券種，如果為無券(ex.0_)或VVIP，VVIP需判斷不符合條件會自動變無券
                LinkedHashMap<String, String> couponTables = app.getVirtualCouponTitleHashMap();
                if (couponTables.containsKey(couponType)) {
                    payCouponBean.setCoupon("VVIP");
                    payCouponBean.setS_txt(couponTables.get(couponType));
                    // busyCouponFlag must be non-null here, since String.contains(null) throws.
                    // This is a substring match, not equality.
                    if (couponType.contains(busyCouponFlag)) {
                        payCouponBean.setCoupon(null);
                        return payCouponBean;
                    }
                }
            } else {
                payCouponBean.setCoupon(null);
                payCouponBean.setS_txt(app.getString(R.string.coupon_auto_0));
            }
            // If couponType is not in the virtual coupon table, the bean comes back without a
            // coupon or text set.
            return payCouponBean;
        }
        // null means no region map has been built yet or the region has no coupon dflags.
        return null;
    }

    private String checkBusyEnable(String couponFlag) {
        String mesg = "";
        if (!dispatchInfo.getSelectedCondition().isPreFare()) {
            // Every branch sets the same message, so the order of busyBusiness does not matter. An
            // empty result means the coupon is allowed.
            for (String busyKey : busyBusiness) {
                switch (busyKey) {
                    case "super":
                        if (couponFlag.equals("F")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "diamond":
                        if (couponFlag.equals("I")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "vip":
                        if (couponFlag.equals("G")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "pa85":
                        if (couponFlag.equals("H")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "pd85":
                        if (couponFlag.equals("K")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                }
            }
        }
        return mesg;
    }

    private String checkRegionEnable(String couponFlag) {
        if (selectRegion != null) {
            // A flag listed under any dflag of the current region is accepted with no alert. With
            // no region, every flag falls through to the alert table.
            for (ArrayList<String> keys : selectRegion.getDflagCouponMap().values()) {
                if (keys.contains(couponFlag)) {
                    return "";
                }
            }
        }
        LinkedHashMap<String, String> alertTables = app.getCouponAlert();
        if (alertTables.containsKey(couponFlag)) {
            return alertTables.get(couponFlag);
        }
        // An empty string means no warning. Flags with no alert entry are accepted.
        return "";
    }
    private String getDflagByCouponFlag(String couponFlag) {
        // The switch throws on a null flag. "B" and any unknown flag fall back to "0_". "G" and
        // "A" share "P_".
        switch (couponFlag) {
            case "F":
                return "P7";
            case "H":
                return "PA";
            case "I":
                return "P8";
            case "G":
            case "A":
                return "P_";
            case "K":
                return "PD";
            case "B":
            default:
                return "0_";
        }
    }
    // endregion

    // region 自動優惠券
    /**
     * 啟動自動優惠券彩蛋計時器
     */
    private void startAutoCouponTimer() {
        // This does nothing until bankSetting has been loaded.
        if (bankSetting == null) {
            return;
        }
        // With no stored value, the last coupon counts as "VVIP".
        String lastCouponDflag = bankSetting.getString("coupon", "VVIP");
        // Java binds && tighter than ||, so isAutoCond() and the missing "isCouponCallCar" extra
        // are required in every case. The isDisableLastCoupon flag and the pay UI 4, 9 and 7
        // exclusions apply only to the last alternative. A stored "VVIP" or empty last coupon
        // passes regardless of pay method.
        if (!getIntent().hasExtra("isCouponCallCar") && dispatchInfo.getSelectedCondition().isAutoCond() && (lastCouponDflag.equals("VVIP") || dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y") && lastCouponDflag.equals("") || lastCouponDflag.equals("") || lastCouponDflag.length() > 0 && !lastCouponDflag.equals("VVIP") && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y") && isDisableLastCoupon && dispatchInfo.getSelectedPayMethod().getPayUi() != 4 && dispatchInfo.getSelectedPayMethod().getPayUi() != 9 && dispatchInfo.getSelectedPayMethod().getPayUi() != 7)) {
            if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                if (autoCouponTimer == null) {
                    // Total and interval are both 1000 ms, so onTick runs once right at start()
                    // and shows the egg. onFinish then hides or dims it about one second later.
                    // The timer is built once and reused, and each start() restarts it.
                    autoCouponTimer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // 彩蛋出現
                            if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                                imgAutoCoupon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // 彩蛋變色或是消失都會影響最後選中的優惠券
                            if (dispatchInfo.getBusiness() != null && !dispatchInfo.getSelectedCondition().isPreFare()) {
                                // INVISIBLE keeps the egg's layout space when the auto VVIP coupon
                                // is the one chosen. GONE removes the space for any other coupon.
                                imgAutoCoupon.setVisibility(!dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && "VVIP".equals(dispatchInfo.getCoupon().getCoupon()) ? View.INVISIBLE : View.GONE);
                            }

                            autoCouponTimer.cancel();
                        }
                    };
                }
                autoCouponTimer.start();
            } else {
                imgAutoCoupon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 彩蛋計時器停止
     */
    private void stopAutoCouponTimer() {
        if (autoCouponTimer != null) {
            autoCouponTimer.cancel();
        }
    }
    // endregion

    // region 預繳車單面俱

    /**
     * 提醒加幾%車資
     *
     * @param addFarePercent 加幾%車資
     */
    private void showPreFareAddFareAlert(String addFarePercent) {

        PreFareAddFareFragment preFareAddFareFragment = new PreFareAddFareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("addFarePercent", addFarePercent);
        preFareAddFareFragment.setArguments(bundle);
        // The callback is attached after the fragment is started. Actions other than the two below
        // are ignored.
        startFragment(preFareAddFareFragment, "preFareAddFareFragment", true);

        preFareAddFareFragment.setCallBackData(new PreFareAddFareFragment.CallBackData() {
            @Override
            public void callBackData(String action) {
                switch (action) {
                    case "ADD_FARE_ACTION_CHANGE_METER":
                        setBusySwitch();
                        break;
                    case "ADD_FARE_ACTION_CALL_CAR":
                        doDispatch();
                        break;
                }
            }
        });
    }
    // endregion

    // region 營銷優惠券

    /**
     * 依條件切換優惠券欄位的顯示位置
     */
    private void setTextCouponConstraint() {
        // The default layout is restored first, so each call starts from the arrow being on
        // textCoupon.
        textCouponEditDestination.setVisibility(View.GONE);
        textCouponEditDestination.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        textCoupon.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down_small_red,0);
        if (dispatchInfo.getSelectedCondition().isPreFare()
                && dispatchInfo.getSelectedCondition().isAutoCond()
                && dispatchInfo.getPoint().size() == 1 && textCoupon.getText().equals(app.getString(R.string.coupon_auto_vvip))
        ) {
            // Inside this branch isPreFare() is true, so this expression always resolves to GONE.
            imgAutoCoupon.setVisibility(!getIntent().hasExtra("isCouponCallCar") && !dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && "VVIP".equals(dispatchInfo.getCoupon().getCoupon()) ? View.INVISIBLE : View.GONE);
            // Pay UI 5 keeps the arrow on textCoupon even for the auto VVIP case.
            if (dispatchInfo.getSelectedPayMethod().getPayUi() != 5 ) {
                textCouponEditDestination.setVisibility(View.VISIBLE);
                textCouponEditDestination.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small_red, 0);
                textCoupon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
    // endregion

    // region 服務費活動

    /**
     * 取得服務費活動
     */
    private void getServiceFee() {
        // 有抓到活動
        if (dispatchInfo.getSelectedCondition().getActId().length() > 0) {
            // A null response leaves any earlier service fee in place.
            GetServiceFee task = new GetServiceFee(app, response -> {
                if (response != null) {
                    dispatchInfo.setServiceFee(response);
                }
            });
            // This requires a non-null origin. The request takes longitude before latitude.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(dispatchInfo.getSelectedCondition().getActId(), dispatchInfo.getOrigin().getCountry(), dispatchInfo.getOrigin().getLocation().longitude, dispatchInfo.getOrigin().getLocation().latitude));
        }
    }
    // endregion

}
