package com.obtetec.gettaxi.callcar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.Signing.SigningListActivity;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.BonusValidate;
import com.obtetec.gettaxi.asynctask.EZPayGetBindingInfo;
import com.obtetec.gettaxi.asynctask.GetEmail;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.SigningCheckLmtTask;
import com.obtetec.gettaxi.asynctask.StopMissionGet;
import com.obtetec.gettaxi.bean.GpsRangeBean;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.ActivityInfo;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.dispatch.ActivityCallCarAgent;
import com.obtetec.gettaxi.dispatch.CarKindActivity;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.pay.PaySelectCoupon;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.ws.StopMission;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.FixViewPager;
import com.obtetec.util.JDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Screen where the rider reviews the pickup, destination, business, condition and payment, then
 * sends the ride request. The user-facing blocks are the tab listener, which picks the condition,
 * and the call button's check chain.
 */
public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener {
    /**
     * Static, so every instance of this screen shares one balance. A negative value turns on the
     * purse and need-card rules. A value of zero or less blocks pay type 5.
     */
    public static MPointBalance mPointBalance = new MPointBalance();
    private ActivityInfo activityInfo;
    private SharedPreferences bankSetting;
    private MtaxiButton btnBack;
    private MtaxiButton btnCallCarAgent;
    private MtaxiButton btnCallTaxi;
    private LinearLayout btnCoupon;
    private LinearLayout btnDest;
    private LinearLayout btnDestHint;
    private MtaxiButton btnDriverMessage;
    private MtaxiButton btnMoreBusiness;
    private MtaxiButton btnOffset;
    private MtaxiButton btnOpenCoupon;
    private LinearLayout btnOrigin;
    private MtaxiButton btnOther;
    private MtaxiButton btnPay;
    private MtaxiButton btnPayMethod;
    private MtaxiButton btnPersonal;
    private MtaxiButton btnRetarget;
    private LinearLayout btnSigning;
    private MtaxiButton btnTip;
    private SharedPreferences businessSetting;
    private CameraUpdate cameraUpdate;
    private CheckBox cbBonus;
    private boolean checkCardSoonExpired;
    private GetPreFare getPreFare;
    private StopMissionGet getStopMission;
    private boolean isAgreeDangerLocationCallCar;
    private boolean isDeleteBook;
    private boolean isNeedNego;
    private boolean isOriginLock;
    private boolean isfromHomePage;
    /**
     * Compared with the stored "show_edit_dest" time so the edit-destination hint is shown at most
     * once per stored time.
     */
    private long lastTimeShowEditDestAlert;
    private LinearLayout layoutDiscount;
    private GoogleMap mapView;
    private Marker markerOrigin;
    private Dialog needCardPayDialog;
    private Dialog partnerAlert;
    private SharedPreferences pickTeamSetting;
    private GpsRangeBean selectRegion;
    private Welfare selectedWelfare;
    public ProgressDialog stopLoading;
    private TabLayout tabBusiness;
    private TextView textCouponBalance;
    private FixViewPager viewPager;
    /**
     * These are boxed Booleans. The call chain negates them, so each must be set before the first
     * press or unboxing throws NullPointerException.
     */
    private Boolean isShowStopMissionAlert;
    private Boolean isMpointPurseHint;
    private Boolean isShowWelfareCallCarMsg;
    /**
     * Busy flags checked against the selected condition's getBusyFlag(). The call chain calls
     * contains() without a null check, so this must be set before the call button can be pressed.
     */
    private ArrayList<String> busyBusiness;
    private boolean isDestLock;
    public PrePayBalanceP2 prePayBalanceP2;
    public PrePayBalanceP2 discountBalanceP2;
    boolean isMemoryCondition;
    boolean isNeedUseCardLockCallCar;
    /**
     * Pay types that stay allowed under the need-card lock. It is passed to the pay selection
     * screen and checked again before dispatch.
     */
    private ArrayList<Integer> needCardEnablePay;

    /**
     * Wires every control on the screen. The views must be bound before this runs, because the tab
     * listener and buttons are attached to them here. dispatchInfo and the preference objects are
     * read later, at click time.
     */
    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dispatchInfo", dispatchInfo);
                bundle.putSerializable("driverCannedMessage", dispatchInfo.getDriverText());
                intent.putExtras(bundle);
                finish();
            }
        });
        btnMoreBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the business list and a selected business are needed. The car kind result
                // comes back under request code 1.
                if (dispatchInfo.getBusiness() != null && dispatchInfo.getSelectedBusiness() != null) {
                    Intent intent = new Intent(CallCarActivity.this, CarKindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("business", dispatchInfo.getBusiness());
                    bundle.putString("selectedBusiness", dispatchInfo.getSelectedBusiness().getBfleetId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        btnRetarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the map is ready.
                if (mapView == null)
                    return;
                // A saved camera update is animated. Without one, the camera jumps to the origin
                // at zoom 17.
                if (cameraUpdate != null) {
                    mapView.animateCamera(cameraUpdate);
                } else {
                    if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                        mapView.moveCamera(CameraUpdateFactory
                                .newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17f));
                    }
                }
                if (markerOrigin != null) markerOrigin.showInfoWindow();
            }
        });
        btnDriverMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCarActivity.this, MsgsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("driverCannedMessage", dispatchInfo.getDriverText());
                intent.putExtras(bundle);
                // The message screen returns under request code 6.
                startActivityForResult(intent, 6);
            }
        });
        tabBusiness.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Business business = (Business) tab.getTag();
                dispatchInfo.setBusinessIndex(tab.getPosition());
                setCondition();
                if (businessSetting != null) {
                    String lastSelectedCondition = "";
                    if (businessSetting.contains(business.getBfleetId()))
                        lastSelectedCondition = businessSetting.getString(business.getBfleetId(), "");
                    int index = 0;
                    // The per-business memory is used only when isMemoryCondition is on. Otherwise
                    // the search starts from index 0 and only a scheme condition can move it.
                    if (isMemoryCondition)
                        index = dispatchInfo.findConditionIndex(business, lastSelectedCondition);
                    // A remembered condition that is no longer offered gives -1. A stale index
                    // past the end of a shorter list also counts as out of range. Both fall back
                    // to the first condition.
                    if (index < 0 || index > business.getCondition().size() - 1) {
                        index = 0;
                    }

                    // Scheme data held by the application takes precedence. The intent extras are
                    // read only when there is none, for example after the screen is recreated.
                    Bundle data = app.getSchemeData();
                    if (data == null)
                        data = getIntent().getExtras(); //重建,取得收藏,優惠券等Scheme
                    if (data != null) {
                        String condition = data.getString("condition");
                        int pay = 0;
                        if (data.containsKey("pay"))
                            pay = data.getInt("pay");
                        if (condition != null) {
                            // Removing the extra means a condition that came only through the
                            // intent is applied to this one selection. A condition held in the
                            // application's scheme data is read again on every tab selection.
                            getIntent().removeExtra("condition");
                            int index2 = dispatchInfo.findConditionIndex(business, condition);

                            // The failure message is shown only for a coupon call whose condition
                            // is not offered by this business and whose failmsg is non-empty.
                            if (index2 == -1) {
                                if (data.containsKey("isCouponCallCar")
                                        && data.getBoolean("isCouponCallCar")
                                        && data.containsKey("failmsg")
                                        && !data.getString("failmsg").isEmpty()) {
                                    JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note)
                                            , data.getString("failmsg"), -1
                                            , app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                    // Removed from the intent so the same failure message is not
                                    // shown again on the next selection.
                                    getIntent().removeExtra("failmsg");
                                }
                            }

                            // A scheme asking for pay type 8 whose condition is missing falls back
                            // to three condition codes. They are tried in the order written, and
                            // the first one this business offers is used.
                            if (pay == 8 && index2 == -1) {
                                index2 = dispatchInfo.findConditionIndex(business, "coupon_I80_drvPay_Diamond");
                                //查無鑽石會員方案
                                if (index2 == -1) {
                                    index2 = dispatchInfo.findConditionIndex(business, "coupon_B_compPay_Mtaxi");
                                    //查無月結方案
                                    if (index2 == -1) {
                                        index2 = dispatchInfo.findConditionIndex(business, "coupon_AG_drvPay_vip");
                                    }
                                }
                            }
                            // The scheme index replaces the remembered one only when it lies
                            // inside the condition list. If every lookup returned -1, the
                            // remembered choice stays.
                            if (index2 >= 0 && index2 < business.getCondition().size())
                                index = index2;
                        }
                    }
                    // The pager has one page before the first condition, so condition index i is
                    // shown at page i + 1. For example, condition 0 selects page 1 and condition 2
                    // selects page 3.
                    viewPager.setCurrentItem(index + 1);
                    // The business id is stored under "last_business". Each business id key
                    // separately holds the last condition chosen in that business.
                    businessSetting.edit().putString("last_business", business.getBfleetId()).apply();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the whole selection again, so a scheme condition that arrives
                // while its tab is already selected is still applied.
                onTabSelected(tab);
            }
        });
        btnPayMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchInfo != null && dispatchInfo.getBusiness() != null) {
                    Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("selected_condition", dispatchInfo.getSelectedCondition().getCode());
                    bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                    bundle.putInt("selectedPayTabPosition", dispatchInfo.getSelectedPayTabPosition());
                    // Pay type 1 sends the selected card id, or an empty string when no card is
                    // selected. Pay type 7 sends the selected ticket id.
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                        bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    if (dispatchInfo.getOffset() != null)
                        bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                    bundle.putBoolean("isLockWelfare", isLockWelfare());
                    bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                    // needCardEnablePay is sent only under these conditions: the balance is
                    // negative, need-card info exists, and a discount is in use (dynamic flag not
                    // "0_", or a coupon other than "noUse"). The other pay selection launches use
                    // the same rule.
                    if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                        if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                            bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                    }
                    if (selectedWelfare != null) {
                        bundle.putSerializable("selectedWelfare", selectedWelfare);
                    }
                    bundle.putBoolean("isDispatchCallCar", true);

                    intent.putExtras(bundle);
                    // Every pay selection launch uses request code 2, so one result handler covers
                    // them all.
                    startActivityForResult(intent, 2);
                }
            }
        });
        cbBonus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bonus needs a selected card. Checking the box without one leaves the bonus
                // flag cleared.
                if (isChecked && dispatchInfo.getCreditCard() != null) {
                    BonusValidate bonusValidate = new BonusValidate(app, new OnTaskCompleted<BonusValidate.Response>() {
                        @Override
                        public void onTaskCompleted(BonusValidate.Response result) {
                            if (result == null || !result.isValid()) {
                                dispatchInfo.setCreditCardBonus(false);
                                // setChecked(false) calls this listener again with false, which
                                // only clears the bonus flag again.
                                cbBonus.setChecked(false);
                                JDialog.showMessage(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_no_bonus));
                            } else {
                                dispatchInfo.setCreditCardBonus(true);
                            }
                            JDialog.cancelLoading();
                        }
                    });
                    // The lookup sends the first six characters of the card number, so the number
                    // must hold at least six. Each run gets its own new single-thread executor.
                    bonusValidate.executeOnExecutor(Executors.newSingleThreadExecutor(),
                            dispatchInfo.getCreditCard().getCardNum().substring(0, 6));
                    JDialog.showLoading(CallCarActivity.this);
                } else {
                    dispatchInfo.setCreditCardBonus(false);
                }
            }
        });
        textCouponBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8) {
                    // For pay type 8, a mode "4" reimbursement signing with a number opens for
                    // editing under request code 14. Otherwise the member's reimbursement URL
                    // opens, if it is set.
                    if (dispatchInfo.getReimburseSigning() != null && dispatchInfo.getReimburseSigning().getMode().equals("4") && dispatchInfo.getReimburseSigning().getSigningNo().length() > 0) {
                        Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", dispatchInfo.getReimburseSigning());
                        bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 14);
                    } else {
                        if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0) {
                            MWebView.open(CallCarActivity.this, app.getString(R.string.reimburse_signing_bill_apply), app.getMemberProfile().getReimburseUrl());
                        }
                    }
                }
            }
        });
        btnSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pay method whose title equals the ebillqr string opens the signing list.
                // Others open the signing editor. Both return under request code 3.
                if (dispatchInfo.getSelectedPayMethod().getTitle().equals(app.getString(R.string.mpay_select_paymethod_ebillqr))) {
                    Intent intent = new Intent(CallCarActivity.this, SigningListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signing", dispatchInfo.getSigning());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                } else {
                    Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signing", dispatchInfo.getSigning());
                    bundle.putSerializable("nego", dispatchInfo.getNego());
                    bundle.putInt("carpool_mode", 0);
                    bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                }
            }
        });
        layoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchInfo != null && dispatchInfo.getBusiness() != null) {
                    Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    // Unlike btnPayMethod, this launch sends no selected_condition and always puts
                    // selectedWelfare, even when it is null.
                    bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                    bundle.putInt("selectedPayTabPosition", dispatchInfo.getSelectedPayTabPosition());
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                        bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    if (dispatchInfo.getOffset() != null)
                        bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                    bundle.putSerializable("selectedWelfare", selectedWelfare);
                    bundle.putBoolean("isLockWelfare", isLockWelfare());
                    if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                        if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                            bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                    }
                    bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                    bundle.putBoolean("isDispatchCallCar", true);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }

            }
        });
        btnDestHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Scheme
                if (app.getSchemeData() != null && app.getSchemeData().getSerializable("origin_address_only") != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                    return;
                }
                // A partner booking keeps the addresses unless isDeleteBook is set. The isShowing
                // check stops the alert from stacking on repeated taps.
                if (dispatchInfo.getJsonBookInfo() != null && !isDeleteBook) { //由合作夥伴進入，不能修改起訖點
                    if (partnerAlert != null && partnerAlert.isShowing())
                        return;
                    partnerAlert = JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_partner_address_msg),
                            -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                                // Accepting drops the partner booking and closes this screen.
                                // Cancel leaves everything as it was.
                                dispatchInfo.setJsonBookInfo(null);
                                dialog.dismiss();
                                finish();
                            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dialog.dismiss();
                            });
                } else {
                    // A single-point list gets a null destination at index 1, so the target size()
                    // - 1 points at it. For example, [origin] becomes [origin, null] and the
                    // target is 1.
                    if (dispatchInfo.getPoint().size() == 1) //未設定目的地
                        dispatchInfo.getPoint().add(1, null); //補上目的地
                    // From the home page the choice goes back through setResult. Otherwise the
                    // home page is opened with the whole dispatch info.
                    if (isfromHomePage) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dispatchInfo", dispatchInfo);
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        changePage(Page.PAGE_HOME, bundle, null);
                    }
                }
            }
        });
        btnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipChooser(app.getString(R.string.call_car_tip_price_title));
            }
        });
        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCarActivity.this, PaySelectCoupon.class);
                Bundle bundle = new Bundle();
                // Any exception while filling the bundle is ignored. The coupon screen still opens
                // with whatever was added before it.
                try {
                    if (dispatchInfo.getCoupon() != null)
                        bundle.putString("used_coupon", dispatchInfo.getCoupon().getCoupon());
                    /** 是否分享VVIP */
                    bundle.putBoolean("isEnableVVIP", dispatchInfo.getSelectedCondition().isAutoCond());
                    bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare()); //是否為預估
                    bundle.putString("coupon_type", dispatchInfo.getSelectedCondition().getStringufyCouponType());
                    // Only the first entry the map's iterator returns is sent.
                    if (selectRegion.getDflagCouponMap() != null && selectRegion.getDflagCouponMap().size() > 0) {
                        String flag = selectRegion.getDflagCouponMap().entrySet().iterator().next().getKey();
                        ArrayList<String> temp = new ArrayList<>();
                        bundle.putSerializable("regionEnableFlagList", selectRegion.getDflagCouponMap().get(flag));
                    }
                    bundle.putSerializable("couponFlagList", dispatchInfo.getSelectedCondition().getCouponType());
                    if (busyBusiness != null && busyBusiness.size() > 0) {
                        bundle.putSerializable("busyBusiness", busyBusiness);
                    }
                    if (selectedWelfare != null) {
                        bundle.putString("welfare", selectedWelfare.getName());
                        bundle.putSerializable("welfareDflag", selectedWelfare.getDflagList());
                    }
                } catch (Exception e) {
                }
                intent.putExtras(bundle);
                // The coupon screen returns under request code 5.
                startActivityForResult(intent, 5);
            }
        });
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchInfo == null || dispatchInfo.getBusiness() == null)
                    return;

                dispatchInfo.setGpsEnable(UiHelper.isAnyProvider(CallCarActivity.this));
                // Per-trip flags left from the previous ride are cleared before a new request, so
                // they cannot carry over into it.
                businessSetting.edit().remove("isDangerAlertShow").apply();
                businessSetting.edit().remove("isCarArriveRequest").apply();
                businessSetting.edit().remove("autoOnCarCount").apply();
                businessSetting.edit().remove("originCarLat").apply();
                businessSetting.edit().remove("originCarLng").apply();
                pickTeamSetting.edit().remove("isCallMoreCarVerify").apply();
                businessSetting.edit().remove("showBookToDispatchChat").apply();
                app.setAnswerOnCar(false);
                // Pay type 9 is rewritten to 4 on the selected pay method object itself, before
                // any check. Every branch below and doDispatch see 4, and the change remains after
                // this press.
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 9) { //付款方式 9 改為 4
                    dispatchInfo.getSelectedPayMethod().setPayUi(4);
                }
                checkDiscount();
                // Loading is shown once here. Every branch below that stops the request cancels it
                // before showing its own dialog or returning.
                if (!isDestroy() && !isFinishing())
                    JDialog.showLoading(CallCarActivity.this);
                if (dispatchInfo.getBusiness() != null) {
                    // The reimbursement card number is saved before dispatch under
                    // "reimbursedCardNum".
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 && dispatchInfo.getReimburseCardBean() != null) { // 儲存報帳的卡號
                        businessSetting.edit().putString("reimbursedCardNum", dispatchInfo.getReimburseCardBean().getCardNum()).apply();
                    }
                    // Runs before any of the checks below, so it is sent even when a check stops
                    // the call.
                    sendInviteData();
                    // The checks below run in the order written, and the first one that matches
                    // stops the request. A check runs only after every earlier one has passed, so
                    // moving a branch changes which message the user sees first. Guests and
                    // "noRegister" conditions skip the chain and go to login.
                    if (!"noRegister".equals(dispatchInfo.getSelectedCondition().getCallCarButton())
                            && !app.getMemberProfile().isGuest()) {
                        // A condition marked "noShow" cannot be called; its no-car message is
                        // shown instead.
                        if ("noShow".equals(dispatchInfo.getSelectedCondition().getCallCarButton())) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null, dispatchInfo.getSelectedCondition().getNoCarMsg(),
                                    -1, app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (app.getMemberProfile().isGuest()) {
                            JDialog.cancelLoading();
                            UiHelper.loginLaterAct(CallCarActivity.this, false);
                            return;
                        } else if (!(app.getPhone().startsWith("0")) && app.getMemberProfile().isMailConfirm() == false) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null,
                                    app.getString(R.string.call_car_email_check_msg),
                                    -1,
                                    app.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CallCarActivity.this, MenuMember.class);
                                            startActivity(intent);
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedWelfare() != null && dispatchInfo.getSelectedWelfare().getCallCarMsg().length() > 0 && !isShowWelfareCallCarMsg) { //如果有選取福利身份,且有叫車提示訊息
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null, dispatchInfo.getSelectedWelfare().getCallCarMsg(),
                                    -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            isShowWelfareCallCarMsg = true;
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getOrigin() != null && (dispatchInfo.getOrigin().isB330() || dispatchInfo.getOrigin().getDisplay().contains(app.getString(R.string.booking_airport_address)))
                                && !dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) { //起點為機場但非機場方案
                            JDialog.cancelLoading();
                            finish();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && mPointBalance.getBalance() <= 0) { //mPoint 無點數
                            JDialog.cancelLoading();
                            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                            return;
                        } else if (dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDanger() != null
                                && dispatchInfo.getOrigin().getDanger().getAction() != null
                                && dispatchInfo.getOrigin().getDanger().getAction().equals("stop")
                                && checkDangerTime()) { //如果上車地點是危險地點
                            JDialog.cancelLoading();
                            JDialog.showNewDialog(CallCarActivity.this,
                                    app.getString(R.string.focus_on),
                                    dispatchInfo.getOrigin().getDanger().getPreMessage(),
                                    app.getString(R.string.call_car_danger_location_change_address),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isfromHomePage) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                intent.putExtras(bundle);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dispatchInfo", dispatchInfo);
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                changePage(Page.PAGE_HOME, bundle, null);
                                            }
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getPoint().size() == 2 && dispatchInfo.getDestination() != null &&
                                dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getAddress().equals(dispatchInfo.getDestination().getAddress())) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_same_address), -1,
                                    app.getString(R.string.modify), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isfromHomePage) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                intent.putExtras(bundle);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dispatchInfo", dispatchInfo);
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                changePage(Page.PAGE_HOME, bundle, null);
                                            }
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDanger() != null
                                && dispatchInfo.getOrigin().getDanger().getAction() != null
                                && dispatchInfo.getOrigin().getDanger().getAction().equals("alert")
                                && !isAgreeDangerLocationCallCar
                                && checkDangerTime()) { //如果上車地點是危險地點
                            JDialog.cancelLoading();
                            JDialog.showNewDialog(CallCarActivity.this,
                                    app.getString(R.string.focus_on),
                                    dispatchInfo.getOrigin().getDanger().getPreMessage(),
                                    app.getString(R.string.call_car_danger_location_agree),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            isAgreeDangerLocationCallCar = true;
                                            btnCallTaxi.performClick();
                                            dialog.dismiss();
                                        }
                                    },
                                    app.getString(R.string.call_car_danger_location_change_address),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isfromHomePage) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                intent.putExtras(bundle);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dispatchInfo", dispatchInfo);
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                changePage(Page.PAGE_HOME, bundle, null);
                                            }
                                        }
                                    });
                            return;
                        } else if (activityInfo != null) { //如果由活動頁進入
                            JDialog.cancelLoading();
                            showActivityAlert();
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isMailCheck() && (!app.getMemberProfile().isMailConfirm())) { //需判斷EMail 認證狀態
                            JDialog.cancelLoading();
                            JDialog.showLoading(CallCarActivity.this);
                            GetEmail getEmail = new GetEmail(app, new OnTaskCompleted<Boolean>() {
                                @Override
                                public void onTaskCompleted(Boolean result) {
                                    if (result != null && result) {
                                        btnCallTaxi.performClick();
                                    } else {
                                        JDialog.showDialog(CallCarActivity.this, null,
                                                app.getString(R.string.call_car_email_check_msg),
                                                -1,
                                                app.getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(CallCarActivity.this, MenuMember.class);
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                    JDialog.cancelLoading();
                                }
                            });
                            getEmail.executeOnExecutor(Executors.newSingleThreadExecutor());
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPoint().size() < 2) { //如果為預估收費需判斷是否有目的地
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null,
                                    app.getString(R.string.call_car_no_destination), -1,
                                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedCondition().getCode().equals("special_pregnant_auto_cond") && dispatchInfo.getOffset() == null) { //如果為[孕婦優惠] 自動分車條件，需判斷是否有選取折扣方案
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.slide_call_offset_select_condition), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                                            bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                                            bundle.putInt("selectedPayTabPosition", PaySelectActivity.PAY_SELECT_OFFSET);
                                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                                                bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                                                bundle.putString("selectedTicketId", app.getSelectedTicketId());
                                            if (dispatchInfo.getOffset() != null)
                                                bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                                            bundle.putSerializable("selectedWelfare", selectedWelfare);
                                            bundle.putBoolean("isLockWelfare", isLockWelfare());
                                            if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                                                if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                                        (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                                                    bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                                            }
                                            bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                                            bundle.putBoolean("isDispatchCallCar", true);

                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 2);
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() == null) { //如果為預估收費需判斷是否有預估
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null,
                                    app.getString(R.string.call_car_get_fare_no_resp), -1,
                                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getPreFare().getErrorMsg() != null && dispatchInfo.getPreFare().getErrorMsg().length() > 0) { //預估有錯誤時重新取得預估
                            JDialog.cancelLoading();
                            dispatchInfo.setPreFare(null);
                            getPreFare();
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getPreFare().getErrorMsg() != null && dispatchInfo.getPreFare().getErrorMsg().length() > 0) {
                            JDialog.cancelLoading();
                            dispatchInfo.setPreFare(null);
                            getPreFare();
                            return;
                        } else if (!isMpointPurseHint && mPointBalance.getBalance() < 0 &&
                                (dispatchInfo.getSelectedCondition().getDynamicFlag().equals("") ||
                                        dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_"))) {
                            JDialog.cancelLoading();
                            checkPurseMinAmt();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && (mPointBalance.getBalance() == 0)) { //mPoint 無點數
                            JDialog.cancelLoading();
                            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && (mPointBalance.getBalance() < Integer.valueOf(app.getDispatchSettings().getMpointCallCarLimit()))) { //mPoint 點數低於叫車下限
                            JDialog.cancelLoading();
                            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_limit_balance).replace("@limit", (app.getDispatchSettings().getMpointCallCarLimit())));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 && //優惠券 餘額為0
                                (discountBalanceP2 != null && discountBalanceP2.getBalance() == 0)) {
                            JDialog.cancelLoading();
                            // The coupon-specific message is used only when a ticket id is
                            // selected. Otherwise the generic no-balance dialog shows the coupon
                            // balance.
                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                    (discountBalanceP2 != null && app.getSelectedTicketId().length() > 0)) { //如果目前付款方式為優惠券
                                showDiscountTicketAlert(app.getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            } else {
                                showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            }
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 && //優惠券 小於0時，不給叫車
                                (discountBalanceP2 != null && discountBalanceP2.getBalance() < 0)) {
                            JDialog.cancelLoading();
                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                    (discountBalanceP2 != null && app.getSelectedTicketId().length() > 0)) { //如果目前付款方式為優惠券
                                showDiscountTicketAlert(app.getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            } else {
                                showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            }
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getSelectedPayMethod().getPayUi() == 5 &&
                                (mPointBalance.getBalance() < dispatchInfo.getPreFare().getFare())) { //预估费用大于 mPoint 点数，则不给叫车
                            JDialog.cancelLoading();
                            showBalanceNotEnoughDialog(app.getString(R.string.mpoint_call_car_not_enough).replace("@balance", String.valueOf(mPointBalance.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                (discountBalanceP2.getBalance() < dispatchInfo.getPreFare().getFare())) { //预估费用大于优惠券余额，则不给叫车
                            JDialog.cancelLoading();
                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                    (discountBalanceP2 != null && app.getSelectedTicketId().length() > 0)) { //如果目前付款方式為優惠券
                                showDiscountTicketNotEnoughDialog(app.getString(R.string.discount_call_car_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));

                            } else {
                                showBalanceNotEnoughDialog(app.getString(R.string.mpoint_call_car_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));
                            }
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null
                                && dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                && dispatchInfo.getSigning() != null && dispatchInfo.getSigning().getMode().equals("1") &&
                                dispatchInfo.getNego() != null) { //e簽單選擇議價派車
                            JDialog.cancelLoading();
                            showPreFareNegoErrorDialog(app.getString(R.string.call_car_esigning_bill_nego_pre_fare));
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null
                                && dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                && dispatchInfo.getSigning() != null && dispatchInfo.getSigning().getMode().equals("2") &&
                                prePayBalanceP2.getBalance() < dispatchInfo.getPreFare().getFare()
                        ) {//預付金額不足
                            JDialog.cancelLoading();
                            showErrorDialog(app.getString(R.string.mpoint_call_car_not_enough).replace("@balance", String.valueOf(prePayBalanceP2.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));
                            return;
                        } else if (dispatchInfo.getJsonBookInfo() == null
                                & dispatchInfo.getSelectedPayMethod().getPayUi() == 1
                                && dispatchInfo.getCreditCard() == null) {
                            JDialog.cancelLoading();
                            JDialog.showMessage(
                                    CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_credit_card_not_selected)
                            );
                            return;
                        } else if (isNeedCard() && dispatchInfo.getSelectedPayMethod().getPayUi() != 1) {
                            JDialog.cancelLoading();
                            ArrayList<String> cardType = new ArrayList<>();
                            cardType.add("creditcard");
                            PayDB payDb = new PayDB(CallCarActivity.this);
                            payDb.open();
                            // Only cards of type "creditcard" count. The database is opened and
                            // closed around this single read.
                            ArrayList<PayCardBean> list = payDb.getCreditCardListByTypes(cardType, 0);
                            payDb.close();
                            if (list.size() > 0) {
                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                        app.getNeedCard().getNeedCardDflagMsg(),
                                        -1, app.getString(R.string.call_car_change_credit_card), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                // Carries what findPaymethodIndex returns for pay
                                                // type 1 in the current condition. The key and card
                                                // id match what the pay selection screen sends back.
                                                bundle.putSerializable("paymethod", dispatchInfo.findPaymethodIndex(dispatchInfo.getSelectedCondition(), 1));
                                                bundle.putSerializable("card_id", list.get(0).getId());
                                                intent.putExtras(bundle);
                                                // Calling onActivityResult directly reuses the pay
                                                // selection result handler (request code 2). This
                                                // switches to the first saved card without opening
                                                // the selection screen.
                                                onActivityResult(2, RESULT_OK, intent);
                                            }
                                        });
                            } else {
                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                        app.getNeedCard().getNeedCardDflagMsg(),
                                        -1, app.getString(R.string.mpay_new_credit_card), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // setPaymethod runs before the new card screen
                                                // opens. The added card comes back under request
                                                // code 18.
                                                setPaymethod();
                                                Intent intent = new Intent(CallCarActivity.this, PayNewCreditCard.class);
                                                startActivityForResult(intent, 18);
                                            }
                                        });
                            }
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                dispatchInfo.getCreditCard() != null &&
                                dispatchInfo.getCreditCard().isExpired() > 0) { //卡片已過期，提示變更
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_card_expired),
                                    -1, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            PayDB pDB = new PayDB(CallCarActivity.this);
                                            pDB.open();
                                            pDB.deleteCreditCardWhere(dispatchInfo.getCreditCard().getId());
                                            pDB.close();
                                            dispatchInfo.setCreditCard(null);
                                            setPaymethod();
                                            Intent intent = new Intent(CallCarActivity.this, PayNewCreditCard.class);
                                            startActivity(intent);
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                dispatchInfo.getCreditCard() != null &&
                                dispatchInfo.getCreditCard().isExpired() == 0 && !checkCardSoonExpired) { //卡片即將過期，提示變更
                            // The soon-to-expire warning is shown only once per screen, because
                            // checkCardSoonExpired stays true after "later".
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_card_will_expired),
                                    -1, app.getString(R.string.later), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // "Later" marks the warning as seen for the life of
                                            // this screen and presses the button again, so the
                                            // whole chain reruns past this check.
                                            checkCardSoonExpired = true;
                                            btnCallTaxi.performClick();
                                        }
                                    }, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            PayDB pDB = new PayDB(CallCarActivity.this);
                                            pDB.open();
                                            pDB.deleteCreditCardWhere(dispatchInfo.getCreditCard().getId());
                                            pDB.close();
                                            dispatchInfo.setCreditCard(null);
                                            setPaymethod();
                                            Intent intent = new Intent(CallCarActivity.this, PayNewCreditCard.class);
                                            startActivity(intent);
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() == null) {
                            JDialog.cancelLoading();
                            JDialog.showMessage(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_not_selected));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                !dispatchInfo.getSigning().isRideTime()) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), dispatchInfo.getSigning().getRideTimeMsg(),
                                    -1, app.getString(R.string.ok));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null
                                && dispatchInfo.getSigning().getCompanyId().equals("16446274")
                                && dispatchInfo.getSigning().getSigningTask() == null) { //需選擇工作編號
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_task_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 3);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && (dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().isMemoFlag() ||
                                        (dispatchInfo.getSigning().isNewVersion() && !dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().getCompanyId().equals("16446274")))
                                && dispatchInfo.getSigning().getMemo().length() == 0) { //e簽單 需填寫備註
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 3);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && EditSigning.requiredProjectList.contains(dispatchInfo.getSigning().getCompanyId()) &&
                                dispatchInfo.getSigning().getProjectId().length() == 0) { //e簽單 需填寫工程編號
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_project_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 3);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && //e簽單選擇議價派車
                                dispatchInfo.getSigning().isQRPaper() &&
                                dispatchInfo.getSigning().isNego() && isNeedNego && dispatchInfo.getNego() == null) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_nego_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 3);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (!dispatchInfo.getSelectedCondition().isPurseCheck() && //需提示現金帳戶最低金額
                                (dispatchInfo.getSelectedPayMethod().getPayUi() != 4) &&
                                mPointBalance.getBalance() <= app.getDispatchSettings().getPurseMinAmt() && !dispatchInfo.getIsCarCallAgent().equals("1")) { //現金帳戶
                            JDialog.cancelLoading();
                            showPurseCheckDialog();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 &&
                                (dispatchInfo.getReimburseSigning() == null)) { //報帳未選擇
                            JDialog.cancelLoading();
                            showReimburseErrorDialog();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 && //需判斷是否需填寫備註
                                (dispatchInfo.getReimburseSigning() != null && dispatchInfo.getReimburseSigning().isMemoFlag() && dispatchInfo.getReimburseSigning().getMemo().length() == 0)) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getReimburseSigning());
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 14);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 //報帳需選擇信用卡
                                && dispatchInfo.getReimburseSigning() != null && (
                                dispatchInfo.getReimburseCardBean() == null ||
                                        (dispatchInfo.getReimburseCardBean() != null && dispatchInfo.getReimburseCardBean().getCardType().equals("ThirdPay"))
                        )

                        ) {
                            JDialog.cancelLoading();
                            showErrorDialog(app.getString(R.string.reimburse_call_car_credit_card_not_selected_msg));
                            return;
                        } else if ((dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                && dispatchInfo.getSigning().getMode().equals("3") && dispatchInfo.getCreditCard() == null)
                                ||
                                (dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                        && dispatchInfo.getSigning().getMode().equals("3") && dispatchInfo.getCreditCard() != null &&
                                        dispatchInfo.getCreditCard().getCardType().equals("ThirdPay"))
                        ) {
                            JDialog.cancelLoading();
                            showCreditSigningNoCreditCardDialog();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && dispatchInfo.getSigning().isNewVersion() &&
                                dispatchInfo.getSigning().getSigningTask() == null &&
                                dispatchInfo.getSigning().getTask() != null && dispatchInfo.getSigning().getTask().size() > 0) {
                            JDialog.cancelLoading();
                            // The first task is assigned and the press ends without dispatching.
                            // The next press reaches the limit check below, because a task is now
                            // set.
                            dispatchInfo.getSigning().setSigningTask(dispatchInfo.getSigning().getTask(0));
                            return;
                        }
                        /** 檢查名義 權限 */
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null &&
                                dispatchInfo.getSigning().isNewVersion() &&
                                dispatchInfo.getSigning().getSigningTask() != null) {
                            // Loading is cancelled before the limit check starts, so the lookup
                            // runs with no loading shown.
                            JDialog.cancelLoading();
                            SigningCheckLmtTask task = new SigningCheckLmtTask(app, new OnTaskCompleted<String>() {
                                @Override
                                public void onTaskCompleted(String result) {
                                    // A null result means the signing's limit allows the ride. Any
                                    // other value is the error text to show.
                                    if (result != null) {
                                        showErrorDialog(result);
                                    } else {
                                        doDispatch();
                                    }
                                }
                            });
                            // Each lookup runs on its own new single-thread executor.
                            task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                    task.new Request(dispatchInfo.getSigning().getSigningNo(), dispatchInfo.getSigning().getSigningTask().getTaskId(), dispatchInfo.getSigning().getCompanyId()));
                            return;
                        } else if (mPointBalance.getBalance() < 0 && isNeedUseCardLockCallCar &&
                                (app.getNeedUseCardInfo() != null && app.getNeedUseCardInfo().getDflagMsg() != null)
                                && (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                                && !needCardPayDialog.isShowing() && (!needCardEnablePay.contains(dispatchInfo.getSelectedPayMethod().getPayUi())
                                || (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && dispatchInfo.getCreditCard() != null && dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")))) {
                            JDialog.cancelLoading();
                            needCardPayDialog = JDialog.showDialog(CallCarActivity.this,
                                    app.getString(R.string.note),
                                    app.getNeedUseCardInfo().getDflagMsg().replace("@balance", String.valueOf(mPointBalance.getBalance())),
                                    -1, app.getString(R.string.mpoint_add),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent intent = new Intent(CallCarActivity.this, ActivityPointAdd.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("mode", "0");
                                            intent.putExtras(bundle);
                                            // The point top-up screen returns under request code
                                            // 9, with mode "0".
                                            startActivityForResult(intent, 9);
                                        }
                                    },
                                    app.getString(R.string.call_car_call_car_non_discount),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // "Non-discount" moves to the "pack-urgent" business.
                                            // It picks fix0_urgent for estimated-fare conditions
                                            // and coupon_B_urgent otherwise. Nothing changes when
                                            // either the business or the condition is missing.
                                            int index = dispatchInfo.findBusinessIndex("pack-urgent");
                                            if (index >= 0 && index < dispatchInfo.getBusiness().size()) {
                                                Business business = dispatchInfo.getBusiness(index);
                                                int conditonIndex = dispatchInfo.findConditionIndex(business,
                                                        dispatchInfo.getSelectedCondition().isPreFare() ?
                                                                "fix0_urgent" : "coupon_B_urgent");
                                                if (conditonIndex >= 0 && conditonIndex < dispatchInfo.getBusiness(index).getCondition().size()) {
                                                    dispatchInfo.setBusinessIndex(index);
                                                    dispatchInfo.setConditionIndex(conditonIndex);
                                                    // Selecting the tab fires onTabSelected, which works
                                                    // out the pager position for that business again.
                                                    tabBusiness.getTabAt(index).select();
                                                }
                                            }
                                            dialogInterface.dismiss();
                                        }
                                    }, app.getString(R.string.call_car_cancel_term),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // getString does not return null for an existing
                                            // resource, so the length check is what skips an empty
                                            // link.
                                            if (app.getString(R.string.car_coming_cancel_term) != null && app.getString(R.string.car_coming_cancel_term).length() > 0) {
                                                intent.setData(Uri.parse(app.getString(R.string.car_coming_cancel_term)));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                // The link opens only in the package set here. When
                                                // that app is missing, resolveActivity returns null
                                                // and nothing happens.
                                                intent.setPackage("com.android.chrome");
                                                if (intent.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getPoint().size() < 2 && dispatchInfo.getSelectedCondition().isButtonStopNoOffAddr() ||
                                (dispatchInfo.getPoint().size() > 1 && dispatchInfo.getPoint().get(dispatchInfo.getPoint().size() - 1) == null)) { //沒有目的地，或者有目的地但是目的地為null
                            JDialog.cancelLoading();
                            showStopNoOffAddrDialog();
                            return;
                        } else if (dispatchInfo.getPoint().size() < 2 && System.currentTimeMillis() - 3 * 1000 * 60 < pickTeamSetting.getLong("show_edit_dest", 0l) && (
                                (lastTimeShowEditDestAlert < pickTeamSetting.getLong("show_edit_dest", 0l))
                        )) { //是否顯示修改目的地提示
                            JDialog.cancelLoading();
                            showEditDestDialog();
                            return;
                        } else if (busyBusiness.contains(dispatchInfo.getSelectedCondition().getBusyFlag()) //忙碌判斷
                                && dispatchInfo.getSelectedCondition().getStopCallCar() == 1 &&
                                (app.getDispatchSettings().getBusySwitch().get(dispatchInfo.getSelectedCondition().getBusyJump()) != null)) {
                            JDialog.cancelLoading();
                            showBusySwitchDialog();
                            return;
                        } else if (dispatchInfo.getCancelStopTime() > System.currentTimeMillis()) { //取消訂單後禁止叫車
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getDispatchSettings().getCancelStopMsg().
                                            replace("@cancel_stop_time", new SimpleDateFormat("yyyy年M月d日hh時mm分", Locale.TAIWAN)
                                                    .format(new Date(dispatchInfo.getCancelStopTime()))),
                                    -1, app.getString(R.string.understand));
                            return;
                        } else if (dispatchInfo.getLatecancelStopTime() > System.currentTimeMillis()) { //【遲到銷單禁止叫車需顯示禁叫時間】
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null, String
                                            .format("%s %s", app.getString(R.string.call_car_block),
                                                    new SimpleDateFormat("yyyy年M月d日hh時mm分", Locale.TAIWAN)
                                                            .format(new Date(dispatchInfo.getLatecancelStopTime()))),
                                    -1, app.getString(R.string.understand));
                            return;
                        } else if (dispatchInfo.getStopMissions() != null) { //停權狀態
                            JDialog.cancelLoading();
                            // The mission is looked up by the condition's dynamic flag, so a stop
                            // for one flag does not block conditions with another.
                            String dynamicFlag = dispatchInfo.getSelectedCondition().getDynamicFlag();
                            StopMission stopMission = dispatchInfo.getStopMissions(dynamicFlag);
                            if (stopMission != null) {
                                try {
                                    // The start time is read from the mission as it was before the
                                    // refresh, and the deadline message is prefixed with it.
                                    String date = stopMission.getStartTime(); //獲得期限
                                    if (!isShowStopMissionAlert) {
                                        JDialog.showLoading(CallCarActivity.this);
                                        getStopMission = new StopMissionGet(app, new OnTaskCompleted<HashMap<String, StopMission>>() {
                                            @Override
                                            public void onTaskCompleted(HashMap<String, StopMission> result) {
                                                // A null result, or an exception while building the
                                                // dialog, falls through to doDispatch, so a failed
                                                // lookup does not block the call.
                                                if (result != null) {
                                                    try {
                                                        dispatchInfo.setStopMissions(result); //獲取停權資訊並存入
                                                        StopMission curMission = dispatchInfo.getStopMissions(dynamicFlag);
                                                        // compareToDate is false before the start time.
                                                        // Before it, the button uses getAfterkey and leads
                                                        // to setBusySwitch; from the start time on, it uses
                                                        // getBeforekey and dispatches.
                                                        boolean isBeforeStartTime = !UiHelper.compareToDate(curMission.getStartTime());

                                                        String strBtn = isBeforeStartTime ? curMission.getAfterkey() : curMission.getBeforekey();
                                                        String btnBefore = curMission.getBeforekey();
                                                        String btnAfter = curMission.getNocoupon();
                                                        String msg = curMission.getMsg();
                                                        String mode = curMission.getMode();
                                                        // In coupon mode a rider holding a coupon may still
                                                        // dispatch. Without a coupon, the second button
                                                        // leads to the busy switch.
                                                        if (mode.equals("coupon")) {
                                                            if (dispatchInfo.getCoupon() != null) {
                                                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), msg,
                                                                        -1, app.getString(R.string.to_share), (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            Intent intent = new Intent(CallCarActivity.this, MenuShareCoupon.class);
                                                                            startActivity(intent);
                                                                        }, btnBefore, (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            doDispatch();
                                                                        });
                                                                JDialog.cancelLoading();
                                                            } else {
                                                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), msg,
                                                                        -1, app.getString(R.string.to_share), (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            Intent intent = new Intent(CallCarActivity.this, MenuShareCoupon.class);
                                                                            startActivity(intent);
                                                                        }, btnAfter
                                                                        , (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            setBusySwitch();
                                                                        });
                                                                JDialog.cancelLoading();
                                                            }
                                                        } else if (mode.equals("deadline")) {
                                                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), date + msg,
                                                                    -1, app.getString(R.string.to_edit), (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                        Intent intent = new Intent(CallCarActivity.this, MenuShareCoupon.class);
                                                                        startActivity(intent);
                                                                    }, strBtn, (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                        if (isBeforeStartTime) {
                                                                            setBusySwitch();
                                                                        } else {
                                                                            doDispatch();
                                                                        }
                                                                        dialog.dismiss();
                                                                    });
                                                            JDialog.cancelLoading();
                                                        }
                                                        return;
                                                    } catch (Exception e) {
                                                        CrashUtil.logException(e);
                                                    }
                                                }
                                                doDispatch();
                                            }
                                        });
                                        getStopMission.executeOnExecutor(Executors.newSingleThreadExecutor());
                                        return;
                                    }
                                } catch (Exception e) {
                                    CrashUtil.logException(e);
                                }
                            }
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && "ezpay".equals(dispatchInfo.getCreditCard().getCardNum()) &&
                                ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken().length() == 0) { //如果為 EZPAY 且未建立連線
                            JDialog.cancelLoading();
                            if (ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken().length() == 0) {//需檢查 EZPay 是否有註冊或連接
                                showEditEZPayDialog(app.getString(R.string.mpay_ez_pay));
                                return;
                            }
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && "ezpay".equals(dispatchInfo.getCreditCard().getCardNum()) &&
                                (ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken().length() > 0 && ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardKey().length() > 0)
                        ) { //如果為 EZPAY 且已建立連線，則需判斷連線狀態
                            JDialog.cancelLoading();
                            JDialog.showLoading(CallCarActivity.this);
                            EZPayGetBindingInfo ezPayGetBindingInfo = new EZPayGetBindingInfo(new OnTaskCompleted<EZPayGetBindingInfo.Result>() {
                                @Override
                                public void onTaskCompleted(EZPayGetBindingInfo.Result result) {
                                    if (result != null) {
                                        // Only status "S" lets the call go ahead. Any other status
                                        // asks the user to set the wallet up again, and a null
                                        // result just ends the loading.
                                        if ("S".equals(result.getPaymentTokenStatus())) { //可正常綁定
                                            doDispatch();
                                        } else {
                                            showEditEZPayDialog(app.getString(R.string.mpay_ez_pay)); //重新設定 ezpay
                                        }
                                    }
                                    JDialog.cancelLoading();
                                }
                            });
                            ezPayGetBindingInfo.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                    ezPayGetBindingInfo.new Request(ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken()));
                            return;
                        } /**   icash checker **/
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                app.getString(R.string.mpay_icash_pay).equals(dispatchInfo.getCreditCard().getCardNum())
                                && (dispatchInfo.getCreditCard().getCardToken() == null || dispatchInfo.getCreditCard().getCardToken().length() == 0 || dispatchInfo.getCreditCard().getCardToken().equals("null"))) { //如果為 ICASH PAY 且未建立連線
                            JDialog.cancelLoading();
                            showEditEZPayDialog(app.getString(R.string.mpay_icash_pay));
                            return;
                        } /**   PXPAY checker **/
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                app.getString(R.string.mpay_px_pay).equals(dispatchInfo.getCreditCard().getCardNum())
                                && (bankSetting.getString("PxPayToken", "").length() == 0)) { //如果為 PXPAY 且未建立連線
                            JDialog.cancelLoading();
                            showEditEZPayDialog(app.getString(R.string.mpay_px_pay));
                            return;
                        } /**   PXPAY BINDER CHECKER  判斷 PXPAY 是否有註冊成功 **/
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                app.getString(R.string.mpay_px_pay).equals(dispatchInfo.getCreditCard().getCardNum())
                                && (bankSetting.getString("PxPayToken", "").length() > 0) && dispatchInfo.getPxpayToken().length() == 0) {
                            getPxPayGetBindingStatus();
                            return;
                        } else if (dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getFareMultiple() != null
                                && dispatchInfo.getPreFare().getFareMultiple().length() > 0 && Double.valueOf(dispatchInfo.getPreFare().getFareMultiple()) > 1.2
                                && !dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")
                        ) {
                            JDialog.cancelLoading();
                            showPreFareAddFareAlert(dispatchInfo.getPreFare().getFareMultiple());
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                (dispatchInfo.getPreFare().getDrvFare() != null)) { //如果為預估收費，需顯示預估收費
                            String msg = app.getString(R.string.call_car_pre_fare_alert_price).
                                    replace("@price", String.valueOf(dispatchInfo.getPreFare().getFare()));
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.car_coming_pre_fare_price),
                                    msg, -1, app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // A partner booking on the airport plan has origin
                                            // fleet "B330" and condition airport_b330. For that
                                            // booking, cancelling the estimate closes the screen.
                                            if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null
                                                    && dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getFleetId().equals("B330")
                                                    && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")
                                            ) {
                                                finish();
                                            }
                                        }
                                    }, app.getString(R.string.call_car_call_taxi), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            doDispatch();
                                        }
                                    }
                            );
                            //由合作夥伴進入的機場方案，一秒後關閉 stopLoading
                            if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null
                                    && dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getFleetId().equals("B330")
                                    && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")
                                    && stopLoading != null && stopLoading.isShowing()
                            ) {
                                // The interval equals the total, so onTick does no work and
                                // onFinish dismisses stopLoading after about one second.
                                new CountDownTimer(1000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        stopLoading.dismiss();
                                    }
                                }.start();
                            }
                            return;
                        } else if (dispatchInfo.getSelectedCondition().getCode().equals("special_petfriend")) { //如果為愛寵叫車，顯示提示
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.call_car_pet_friendly_title), app.getString(R.string.call_car_pet_friendly_msg), -1,
                                    app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }, app.getString(R.string.call_car_call_taxi), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            doDispatch();
                                        }
                                    }
                            );
                            return;
                        } else if (dispatchInfo.getServiceFee() != null
                                && dispatchInfo.getServiceFee().getServiceFeeMsg().length() > 0) { //服務費提示
                            JDialog.cancelLoading();
                            JDialog.showRedRoundCornerDialog(CallCarActivity.this, dispatchInfo.getSelectedCondition().getName(),
                                    dispatchInfo.getServiceFee().getServiceFeeMsg(),
                                    app.getString(R.string.call_car_service_fee),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            doDispatch();
                                        }
                                    });
                            return;
                        }
                        // Reached when every check above passes. It is also reached when the
                        // stop-mission branch neither shows a dialog nor starts a lookup.
                        doDispatch();
                    } else { //非會員方案或訪客
                        // Guests and "noRegister" conditions are sent to login instead of the
                        // check chain.
                        JDialog.cancelLoading();
                        UiHelper.loginLaterAct(CallCarActivity.this, false);
                    }
                }
            }
        });
        btnOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Scheme
                if (app.getSchemeData() != null && app.getSchemeData().getSerializable("origin_address_only") != null) {
                    // Scheme data that fixes the origin keeps the origin button inactive.
                    return;
                }
                if (dispatchInfo.getJsonBookInfo() != null && !isDeleteBook) { //由合作夥伴進入，不能修改起訖點
                    if (partnerAlert != null && partnerAlert.isShowing())
                        return;
                    partnerAlert = JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_partner_address_msg),
                            -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dispatchInfo.setJsonBookInfo(null);
                                dialog.dismiss();
                                finish();
                            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dialog.dismiss();
                            });
                } else {
                    // The origin is always target 0.
                    if (isfromHomePage) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", 0);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dispatchInfo", dispatchInfo);
                        bundle.putInt("target", 0);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        changePage(Page.PAGE_HOME, bundle, null);
                    }
                }
            }
        });
        btnDest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Scheme
                if (app.getSchemeData() != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                    return;
                }
                if (dispatchInfo.getJsonBookInfo() != null && !isDeleteBook) { //由合作夥伴進入，不能修改起訖點
                    if (partnerAlert != null && partnerAlert.isShowing())
                        return;
                    partnerAlert = JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_partner_address_msg),
                            -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dispatchInfo.setJsonBookInfo(null);
                                dialog.dismiss();
                                finish();
                            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dialog.dismiss();
                            });
                } else {
                    // Same placeholder rule as the destination hint: [origin] becomes [origin,
                    // null] and the target is 1.
                    if (dispatchInfo.getPoint().size() == 1) //未設定目的地
                        dispatchInfo.getPoint().add(1, null); //補上目的地
                    if (isfromHomePage) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dispatchInfo", dispatchInfo);
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        changePage(Page.PAGE_HOME, bundle, null);
                    }
                }
            }
        });
        btnOpenCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isToOpenCoupon", true);
                // The menu page opens with isToOpenCoupon set.
                changePage(Page.PAGE_MENU, bundle, null);
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment page is opened with request code 10.
                changePage(Page.PAGE_MPAY, null, 10);
            }
        });
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(Page.PAGE_MENU, null, null);

            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(Page.PAGE_OTHER, null, null);

            }
        });
        // The agent screen returns under request code 13.
        btnCallCarAgent.setOnClickListener(view -> startActivityForResult(new Intent(this, ActivityCallCarAgent.class), 13));
        btnOffset.setOnClickListener(view -> {
            if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                // Opens pay selection directly on the offset tab. Otherwise the bundle is the same
                // as the discount row's.
                bundle.putInt("selectedPayTabPosition", PaySelectActivity.PAY_SELECT_OFFSET); //直接顯示折扣tab
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                    bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                if (dispatchInfo.getOffset() != null)
                    bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                bundle.putSerializable("selectedWelfare", selectedWelfare);
                bundle.putBoolean("isLockWelfare", isLockWelfare());
                if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                    if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                            (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                        bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                }
                bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                bundle.putBoolean("isDispatchCallCar", true);

                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }
}
