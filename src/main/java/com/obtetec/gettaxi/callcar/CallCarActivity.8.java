package com.obtetec.gettaxi.callcar;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnViewClickListener;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.ViewPagerAdapter;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.FixViewPager;
import java.util.ArrayList;

/**
 * Call-car screen that lays out the ride conditions as pager pages and picks the signing bill
 * shown for the current pay method; it also reacts to the map camera going idle.
 */
public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener {

    private boolean isNeedCardAlert;
    boolean isMemoryCondition;
    boolean isNeedUseCardLockCallCar;

    private LinearLayout viewSigning;
    private TextView titleSigning, textSigning;
    private View strokeSigning;
    private LinearLayout btnSigning;
    private boolean isNeedNego;
    /**
     * Static, so the signing picker opens by itself at most once per process, not once per screen.
     */
    private static boolean checkedSigning;

    // Promote
    private ImageView imgAutoCoupon;
    private MtaxiButton btnOffset;

    private View strokeCouponBalance;
    private TextView textCouponBalance;


    //叫車條件頁
    private FixViewPager viewPager;
    private TabLayout tabBusiness;
    private ViewPagerAdapter viewPagerAdapter;
    //危險道路提醒
    private boolean isAgreeDangerLocationCallCar;
    //選擇的福利金
    private Welfare selectedWelfare;
    //電子簽單列表
    private ArrayList<PaySigningBean> signingList;
    //電子簽單列表需要使用到的sharepreferences
    private SharedPreferences bankSetting;
    //記錄最後選擇的叫車條件
    private SharedPreferences businessSetting;

    /**
     * Every call first restores the default visible state, so the branches below only hide or fill
     * what they need.
     */
    private void setSigning() {
        titleSigning.setVisibility(View.VISIBLE);
        titleSigning.setText(app.getString(R.string.slide_call_car_select_edit_signing));
        viewSigning.setVisibility(View.VISIBLE);
        strokeSigning.setVisibility(View.VISIBLE);
        textSigning.setVisibility(View.VISIBLE);
        btnSigning.setClickable(true);

        isNeedNego = false;

        if(dispatchInfo.getSelectedPayMethod().getPayUi() == 8 ) { //8報銷簽單
            PaySigningBean signingBean = dispatchInfo.getReimburseSigning();
            titleSigning.setVisibility(View.GONE);
            viewSigning.setVisibility(View.GONE);
            strokeSigning.setVisibility(View.GONE);
            textSigning.setVisibility(View.GONE);

            strokeCouponBalance.setVisibility(View.VISIBLE);
            textCouponBalance.setVisibility(View.VISIBLE);

            // A company name is shown only for a mode "4" bill with a non-empty signing number;
            // anything else asks for a payment redirection and shows the none text.
            if (signingBean != null && signingBean.getMode().equals("4") && signingBean.getSigningNo().length() > 0) { // 已有報銷簽單
                textCouponBalance.setText(signingBean.getCompanyName());
            } else { //尚無報銷簽單
                getPaymentRedirection();
                textCouponBalance.setText(app.getString(R.string.reimburse_signing_bill_none));
            }
        }else{
            //處理/重置從海報,Share帶回來叫車頁的參數
            if (app.getSchemeData() != null && app.getSchemeData().containsKey("paySigningBean")) {
                // Scheme data wins over intent extras. Each key is removed once read, so a bill
                // brought in from a poster or share is applied only once.
                PaySigningBean signingBean = (PaySigningBean) app.getSchemeData().getSerializable("paySigningBean");
                dispatchInfo.setSigning(signingBean);
                app.getSchemeData().remove("paySigningBean");

                if (app.getSchemeData().containsKey("negoMsgBean")) {
                    PpeNegoMsgBean negoMsgBean = (PpeNegoMsgBean) app.getSchemeData().getSerializable("negoMsgBean");
                    dispatchInfo.setNego(negoMsgBean);
                    app.getSchemeData().remove("negoMsgBean");
                }
            } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("paySigningBean")) {
                PaySigningBean signingBean = (PaySigningBean) getIntent().getExtras().getSerializable("paySigningBean");
                dispatchInfo.setSigning(signingBean);
                getIntent().removeExtra("paySigningBean");

                if (getIntent().getExtras().containsKey("negoMsgBean")) {
                    PpeNegoMsgBean paySigningBean = (PpeNegoMsgBean) getIntent().getExtras().getSerializable("negoMsgBean");
                    dispatchInfo.setNego(paySigningBean);
                    getIntent().removeExtra("negoMsgBean");
                }
            }

            PaySigningBean showSigning = dispatchInfo.getSigning();
            if (showSigning != null) {
                dispatchInfo.setSigning(showSigning);

                //QR簽單需議價但尚無議價資料時重新查詢
                if (dispatchInfo.getSigning().isQRPaper() && dispatchInfo.getSigning().isNego() && dispatchInfo.getNego() == null) {
                    checkNego();
                }
            }
            //簽單列表
            if (bankSetting.contains("call_car_signing_company_id") || showSigning == null || (showSigning.getMode().equals("5") && showSigning.getMode().equals("4"))) {
                if (signingList != null) {
                    if (signingList.size() > 0) {
                        String tempSignId;
                        // This company id is one-shot: it is removed after reading, and later
                        // calls fall back to the saved signing_company_id.
                        if (bankSetting.contains("call_car_signing_company_id")) {
                            tempSignId = bankSetting.getString("call_car_signing_company_id", "");
                            bankSetting.edit().remove("call_car_signing_company_id").apply();
                        } else {
                            tempSignId = bankSetting.getString("signing_company_id", "");
                        }

                        // An id match replaces any earlier pick and ends the loop. Otherwise the
                        // first eligible bill is kept, because later ones are taken only while no
                        // bill is set.
                        for (PaySigningBean paySigningBean : signingList) {
                            if ((paySigningBean.getQuota() != null && (paySigningBean.getQuota() == null || paySigningBean.getQuota().get(-1) == null)) || !paySigningBean.isRideTime() || paySigningBean.isReturnRiderInfo()) {
                                continue;
                            } else if (paySigningBean.getMode().equals("5") && paySigningBean.getMode().equals("4")) {
                                continue;
                            } else if (tempSignId.equals(paySigningBean.getCompanyId())) {
                                dispatchInfo.setSigning(paySigningBean);
                                dispatchInfo.setNego(null); //切換手動簽單要清nego
                                break;
                            } else if (dispatchInfo.getSigning() == null && !paySigningBean.getMode().equals("5") && !paySigningBean.getMode().equals("4")) {
                                dispatchInfo.setSigning(paySigningBean);
                                dispatchInfo.setNego(null); //切換自動最前簽單要清nego
                            }
                        }

                        if (dispatchInfo.getSigning() != null) {
                            // This re-entry shows the chosen bill. The one-shot key is already
                            // gone and a bill is now set, so the second pass goes to the display
                            // branch instead of choosing again.
                            setSigning();
                        } else {
                            textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));

                            if (!checkedSigning) {
                                btnSigning.performClick();
                                checkedSigning = true;
                            }
                        }
                    } else {
                        textSigning.setText(app.getString(R.string.call_car_esigning_none));
                        btnSigning.setClickable(false);
                    }

                } else {
                    textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    // Without a list, one is fetched only for pay UI 4, 9 or 8; the label keeps
                    // the default text meanwhile.
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 || dispatchInfo.getSelectedPayMethod().getPayUi() == 9 || dispatchInfo.getSelectedPayMethod().getPayUi() == 8) {
                        getSigningListV3("");
                    }
                }
            } else {
                // Mode "2" bills also show a prepaid balance.
                if (dispatchInfo.getSigning().getMode().equals("2")) {
                    getPrePayBalance();
                }
                PpeNegoMsgBean nego = dispatchInfo.getNego();
                if (showSigning.isRideTime()) {
                    // The signing number needs at least three characters for this substring;
                    // "AB12345" gives "345". With nego data the bracket holds address$price,
                    // otherwise the meter text.
                    StringBuilder textShow = new StringBuilder((showSigning.isNewVersion() ? showSigning.getAppEntry() : app.getString(R.string.slide_call_car_esigning_bill_text_default)))
                            .append("-")
                            .append(showSigning.getSigningNo().substring(showSigning.getSigningNo().length() - 3))
                            .append("(")
                            .append((nego != null ? String.format("%s$%s", nego.getOf_addr(), nego.getPrice()) : app.getString(R.string.call_car_esigning_bill_text_nego_meter)))
                            .append(")");
                    textSigning.setText(textShow.toString());
                } else {
                    StringBuilder textShow = new StringBuilder((showSigning.isNewVersion() ? showSigning.getAppEntry() : app.getString(R.string.slide_call_car_esigning_bill_text_default)))
                            .append("-")
                            .append(showSigning.getDepartment())
                            .append(": ")
                            .append(showSigning.getRideTimeMsg());
                    textSigning.setText(textShow.toString());
                }
            }
        }

        //新版簽單未選task時預設第一個task
        if (dispatchInfo.getSigning() != null) {
            // A new-version bill with no task chosen defaults to task 0, provided its task list is
            // non-empty.
            if (dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().getSigningTask() == null) {
                if (dispatchInfo.getSigning().getTask() != null && dispatchInfo.getSigning().getTask().size() > 0) {
                    dispatchInfo.getSigning().setSigningTask(dispatchInfo.getSigning().getTask(0));
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void setCondition() {
        // Nothing is built until business data exists.
        if (dispatchInfo.getBusiness() == null) return;

        ArrayList<Condition> conditions = dispatchInfo.getSelectedBusiness().getCondition();
        View view0;
        View view1;

        // With several businesses, the first and last pages show the neighbouring business titles.
        // With one business, blank views keep the same page layout.
        if (dispatchInfo.getBusiness().size() > 1) {
            view0 = getLayoutInflater().inflate(R.layout.view_header, null);
            view1 = getLayoutInflater().inflate(R.layout.view_footer, null);

            TextView header = view0.findViewById(R.id.header);
            TextView footer = view1.findViewById(R.id.footer);

            // Adding size before the modulo keeps the index non-negative: with 3 businesses and
            // index 0, (0 - 1 + 3) % 3 = 2, the last one. The footer wraps the same way, (2 + 1) %
            // 3 = 0.
            header.setText(dispatchInfo.getBusiness((dispatchInfo.getBusinessIndex() - 1 + dispatchInfo.getBusiness().size()) % dispatchInfo.getBusiness().size()).getTitle());
            footer.setText(dispatchInfo.getBusiness((dispatchInfo.getBusinessIndex() + 1) % dispatchInfo.getBusiness().size()).getTitle());
        } else {
            view0 = new View(this);
            view1 = new View(this);
        }

        viewPagerAdapter = new ViewPagerAdapter(this, conditions);
        viewPager.setAdapter(viewPagerAdapter);

        // Page layout: 0 is the header, 1..n are the conditions, n + 1 is the footer. Condition i
        // is therefore page i + 1; with 3 conditions the count is 5.
        viewPagerAdapter.addView(view0);

        for (int i = 0; i < conditions.size(); i++) {
            Condition condition = conditions.get(i);

            // Condition names are replaced only for the "en" locale. In the "173" branch
            // voucher_mtaxi keeps the name it came with.
            if (app.getLocaleStr().equals("en")) {
                if ("173".equals(app.getString(R.string.appTypeNew))) {
                    switch (condition.getCode()) {
                        case "voucher_mtaxi":
                            break;
                        case "coupon_F70_drvPay_Super":  //Super
                            condition.setName(app.getString(R.string.call_car_condition_coupon_F70_drvPay_Super_173));
                            break;
                        case "coupon_I80_drvPay_Diamond":
                        case "coupon_I80_drvPay_Diamond_taichung":
                            condition.setName(app.getString(R.string.call_car_condition_coupon_I80_drvPay_Diamond_173));
                            break;
                        case "coupon_AG_drvPay_vip": // VIP
                            condition.setName(app.getString(R.string.call_car_condition_coupon_AG_drvPay_vip_173));
                            break;
                        case "coupon_B_compPay_Mtaxi":
                            condition.setName(app.getString(R.string.call_car_condition_coupon_B_compPay_Mtaxi));
                            break;
                    }
                } else {
                    switch (condition.getCode()) {
                        case "voucher_mtaxi":
                            condition.setName(app.getString(R.string.call_car_condition_voucher_mtaxi));
                            break;
                        case "coupon_I80_drvPay_Diamond": // Diamond
                        case "coupon_I80_drvPay_Diamond_taichung": // Diamond 台中
                            condition.setName(app.getString(R.string.call_car_condition_coupon_I80_drvPay_Diamond));
                            break;
                        case "coupon_AG_drvPay_vip": // VIP
                            condition.setName(app.getString(R.string.call_car_condition_coupon_AG_drvPay_vip));
                            break;
                        case "coupon_F70_drvPay_Super":  //Super
                            condition.setName(app.getString(R.string.call_car_condition_coupon_F70_drvPay_Super));
                            break;
                        case "coupon_B_compPay_Mtaxi":
                            condition.setName(app.getString(R.string.call_car_condition_coupon_B_compPay_Mtaxi));
                            break;
                    }


                }
            }
            final View view = getLayoutInflater().inflate(R.layout.item_condition, null);
            ((TextView) view.findViewById(R.id.text_condition)).setText(condition.getName());
            ImageView img = view.findViewById(R.id.img_condition);
            MtaxiButton btn = view.findViewById(R.id.btn_condition);

            // Glide rejects a destroyed activity, so no icon load starts after the screen has
            // gone.
            if (!isDestroy())
                Glide.with(this).load(condition.getIconUrl()).into(img); // icon

            if (condition.getDescription().length() > 0) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MWebView.open(CallCarActivity.this, app.getString(R.string.call_car_condition_info), condition.getDescription());
                    }
                });
            } else {
                btn.setVisibility(View.GONE);
            }

            viewPagerAdapter.addView(view);
        }

        viewPagerAdapter.addView(view1);
        viewPagerAdapter.notifyDataSetChanged();

        //迴圈播放

        viewPagerAdapter.setItemClickListener(new OnViewClickListener() {
            @Override
            public void onItemClickListener(View view, int index) {
                try {
                    if (dispatchInfo.getBusiness() == null || dispatchInfo.getBusiness().size() == 0)
                        return;

                    // Tapping the header or footer page switches to the previous or next business
                    // tab, wrapping around; a condition page is just scrolled to.
                    if (index == 0) {
                        tabBusiness.getTabAt((dispatchInfo.getBusinessIndex() - 1 + dispatchInfo.getBusiness().size()) % dispatchInfo.getBusiness().size()).select();
                    } else if (index == viewPagerAdapter.getCount() - 1 && tabBusiness != null) {
                        tabBusiness.getTabAt((dispatchInfo.getBusinessIndex() + 1) % dispatchInfo.getBusiness().size()).select();
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                } catch (Exception e) {
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    isMemoryCondition = true;
                    isNeedUseCardLockCallCar = true;
                    dispatchInfo.setServiceFee(null);

                    if (dispatchInfo.getBusiness() == null || dispatchInfo.getBusiness().size() <= 0)
                        return;

                    // Landing on an edge page switches business instead of picking a condition,
                    // wrapping at both ends.
                    if (position == 0) {
                        if (dispatchInfo.getBusinessIndex() == 0)
                            tabBusiness.getTabAt(dispatchInfo.getBusiness().size() - 1).select();
                        else tabBusiness.getTabAt(dispatchInfo.getBusinessIndex() - 1).select();
                    } else if (position == viewPagerAdapter.getCount() - 1) {
                        // Leaving through the footer clears the remembered-condition flag set
                        // above.
                        isMemoryCondition = false;
                        if (dispatchInfo.getBusinessIndex() == dispatchInfo.getBusiness().size() - 1)
                            tabBusiness.getTabAt(0).select();
                        else tabBusiness.getTabAt(dispatchInfo.getBusinessIndex() + 1).select();
                    } else {
                        // Only neighbouring condition pages are dimmed; the header and footer keep
                        // their alpha.
                        if (position - 1 > 0)
                            viewPagerAdapter.getView(position - 1).setAlpha(0.5f);
                        if (position + 1 < viewPagerAdapter.getCount() - 1)
                            viewPagerAdapter.getView(position + 1).setAlpha(0.5f);

                        viewPagerAdapter.getView(position).setAlpha(1);
                    }

                    // Page minus one gives the condition index, matching the layout built in
                    // setCondition.
                    dispatchInfo.setConditionIndex(viewPager.getCurrentItem() - 1);
                    Condition condition = dispatchInfo.getSelectedCondition();

                    // Saved only when the code changed: both as the last condition overall and
                    // under the fleet id. A change also sets the card-alert flag.
                    if (!businessSetting.getString("last_condition", "").equals(condition.getCode())) {
                        businessSetting.edit().putString("last_condition", condition.getCode()).apply();
                        businessSetting.edit().putString(dispatchInfo.getSelectedBusiness().getBfleetId(), condition.getCode()).apply();
                        isNeedCardAlert = true;

                    }

                    // The pay method is remembered per fleet and condition under "fleetId_code",
                    // with -1 when nothing is stored.
                    int payMethodIndex = businessSetting.getInt(String.format("%s_%s", dispatchInfo.getSelectedBusiness().getBfleetId(), condition.getCode()), -1);

                    payMethodIndex = dispatchInfo.findPaymethodIndex(condition, payMethodIndex);

                    // An index that does not fit this condition falls back to 0. For example, a
                    // stored 3 with only 2 pay methods becomes 0.
                    if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size())
                        payMethodIndex = 0;

                    dispatchInfo.setPayMethodIndex(payMethodIndex);
                    // Coupon, danger-road consent and offset belong to the previous condition, so
                    // they are reset before the pay and tip views are rebuilt.
                    dispatchInfo.setCoupon(null);
                    isAgreeDangerLocationCallCar = false;

                    if (isLockWelfare()) {
                        selectedWelfare = null; //切換條件時重置福利金
                        dispatchInfo.setSelectedWelfare(null);
                    }

                    dispatchInfo.setOffset(null);
                    btnOffset.setText(app.getString(R.string.slide_call_offset_select));

                    setPaymethod();
                    setTip();
                    setCallCarButton();
                    setCallCarAgent(); //廣告
                    getServiceFee();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the user moves the pager, coupon call-car parameters from the intent or
                // scheme data are dropped so they are not applied again.
                if (getIntent().getExtras() != null) {
                    getIntent().removeExtra("isCouponCallCar");
                    getIntent().removeExtra("autocoupon");
                }

                if (app.getSchemeData() != null) { //處理海報或share帶回來的叫車參數，滑Pager時要清空
                    app.getSchemeData().remove("isCouponCallCar");
                    app.getSchemeData().remove("autocoupon");
                }

                // Auto conditions keep their coupon icon state unchanged.
                if (dispatchInfo.getBusiness() == null || dispatchInfo.getSelectedCondition().isAutoCond())
                    return;
                imgAutoCoupon.setVisibility(!dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCoupon().equals("VVIP") ? View.INVISIBLE : View.GONE);
            }
        });
    }

}
