package com.obtetec.gettaxi.callcar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.CustomerCancelCntNeedUseCardInfo;
import com.obtetec.gettaxi.asynctask.GetOffsetList;
import com.obtetec.gettaxi.asynctask.GetUpdateAlert;
import com.obtetec.gettaxi.asynctask.PxPayGetBindingStatus;
import com.obtetec.gettaxi.asynctask.SigningNegoCheck;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.UpdateAlert;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener {
    private MtaxiButton btnOffset;
    private LinearLayout btnCoupon;
    private TextView textCoupon;
    private TextView textCouponBalance;
    private View viewOffset;
    private View strokeCouponBalance;
    private TabLayout tabBusiness;
    public ProgressDialog stopLoading;
    private Boolean isMpointPurseHint;
    private ArrayList<Offset> offsetList;
    private Welfare selectedWelfare;
    private boolean isNeedNego;
    private SharedPreferences businessSetting, bankSetting;

    /**
     * 取得優惠券與里程相關資訊
     */
    private void getOffsetList(String offsetId) {
        GetOffsetList task = new GetOffsetList(app, new OnTaskCompleted<ArrayList<Offset>>() {
            @Override
            public void onTaskCompleted(ArrayList<Offset> result) {
                if (result != null) {
                    offsetList = result;
                    // The check runs only when a list arrives. A null result keeps the previous
                    // list and selection.
                    checkOffset();
                }
            }
        });

        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(offsetId));
    }

    /**
     * 是否展示優惠券與里程
     */
    private void showOffset() {
        // 福利方案未鎖定且付款方式允許時
        if (!isLockWelfare() && dispatchInfo.getSelectedPayMethod().getPayUi() != 3
            && dispatchInfo.getSelectedPayMethod().getPayUi() != 4
            && dispatchInfo.getSelectedPayMethod().getPayUi() != 9
            && dispatchInfo.getSelectedPayMethod().getPayUi() != 7) {
            // 是否顯示里程與優惠券
            btnOffset.setVisibility(View.VISIBLE);
            // The divider is shown only when the coupon button is visible beside the offset
            // button.
            viewOffset.setVisibility(btnCoupon.isShown() ? View.VISIBLE : View.GONE);
        } else {
            checkOffsetCoupon();
            btnOffset.setVisibility(View.GONE);
            viewOffset.setVisibility(View.GONE);
        }

        // 調整popup button 文字大小
        textCoupon.setTextSize(dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && btnOffset.isShown() && btnCoupon.isShown() ? 13 : 16);
        btnOffset.setTextSize(dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && btnOffset.isShown() && btnCoupon.isShown() ? 14 : 16);
        textCouponBalance.setTextSize(dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && btnOffset.isShown() && btnCoupon.isShown() ? 14 : 16);

        // isShown() is true only when the view and all its ancestors are visible. The stroke
        // appears for payUi 5 or 8 when at least one of the two buttons is actually on screen.
        strokeCouponBalance.setVisibility((dispatchInfo.getSelectedPayMethod().getPayUi() == 5 || dispatchInfo.getSelectedPayMethod().getPayUi() == 8) && (btnOffset.isShown() || btnCoupon.isShown()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 查詢優惠券與里程
     */
    private void checkOffset() {
        // 是否存在備選項中
        for (Offset offset : offsetList) {
            if (dispatchInfo.getOffset().getId().equals(offset.getId())) {
                return;
            }
        }

        // 未存在則 alert 並移除
        JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.slide_call_offset_select_disable).replace("@offset", dispatchInfo.getOffset().getName()), -1,
                app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The offset is cleared only after its name has been put into the alert text.
        dispatchInfo.setOffset(null);
        btnOffset.setText(app.getString(R.string.slide_call_offset_select));
    }

    /**
     * 查詢優惠券與補貼不得同時存在
     */
    private void checkOffsetCoupon() {
        // This does nothing unless an offset with a non-empty id is selected.
        if (dispatchInfo.getOffset() != null && dispatchInfo.getOffset().getId().length() > 0) {
            // 優惠券與里程不得同時存在
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.slide_call_offset_coupon_disable), -1,
                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            // 桃園孕婦優惠券
            if (dispatchInfo.getOffset().getId().equals("taoyuanpregnantcoupon")) {
                dispatchInfo.setOffset(null);

                if (selectedWelfare != null) {
                    selectedWelfare = null;
                }

                setPaymethod();
            } else {
                dispatchInfo.setOffset(null);
            }

            // 刷新 offset textUI
            btnOffset.setText(app.getString(R.string.slide_call_offset_select));
        }
    }

    /**
     * 查詢取消次數是否需使用信用卡資訊
     */
    private void checkCustomerCancelCntNeedUseCardInfo() {
        CustomerCancelCntNeedUseCardInfo customerCancelCntNeedUseCardInfo = new CustomerCancelCntNeedUseCardInfo(app);
        customerCancelCntNeedUseCardInfo.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * 查詢 PxPay 綁定狀態
     */
    private void getPxPayGetBindingStatus() {
        // 關閉 loading
        JDialog.cancelLoading();
        // 是否綁定 pxpay
        if (bankSetting.getString("PxPayToken", "").length() > 0) {
            // 尚未取得 pxpay token
            if (dispatchInfo.getPxpayToken().length() == 0) {
                PxPayGetBindingStatus pxPayGetBindingStatus = new PxPayGetBindingStatus(app, new OnTaskCompleted<PxPayGetBindingStatus.Response>() {
                    @Override
                    public void onTaskCompleted(PxPayGetBindingStatus.Response result) {
                        if (result != null) {
                            dispatchInfo.setPxpayToken(result.getAuthDebitToken());
                        }
                    }
                });
                pxPayGetBindingStatus.executeOnExecutor(Executors.newSingleThreadExecutor(), pxPayGetBindingStatus.new Request(bankSetting.getString("PxPayToken", "")));
            }
        }
    }

    /**
     * One dialog is reused. If it is already showing, only the hint is cleared and the bar hidden.
     * The context is cast to Activity, so it must be one.
     */
    public void showStopLoadingDialog(Context context, String hint, String title) {
        if (stopLoading == null) {
            stopLoading = new ProgressDialog(context);
        }

        if (stopLoading.isShowing()) {
            try {
                TextView progressingHit = stopLoading.findViewById(R.id.progressing_hit);
                ProgressBar progressBar = stopLoading.findViewById(R.id.progressbar);

                progressingHit.setText("");
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        if (!stopLoading.isShowing()) {
            // Showing a dialog for a finishing or destroyed activity fails, so it is skipped.
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }

            try {
                stopLoading.show();
                stopLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The custom layout is set after show(). ProgressDialog builds its own layout when
                // first shown and would replace one set earlier.
                stopLoading.setContentView(R.layout.progress_dialog);

                TextView progressingHit = stopLoading.findViewById(R.id.progressing_hit);
                ProgressBar progressBar = stopLoading.findViewById(R.id.progressbar);

                progressingHit.setText("");
                progressBar.setVisibility(View.GONE);
                stopLoading.setCancelable(false);
            } catch (Exception e) {
            }
        }
    }

    private void checkPurseMinAmt() {
        // The flag is set even when the activity is closing and no dialog appears.
        isMpointPurseHint = true;
        if (!isFinishing() && !isDestroy()) {
            JDialog.showDialog(this, app.getString(R.string.note), app.getDispatchSettings().getPurseMinusMsg(), -1,
                    app.getString(R.string.mpoint_go), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CallCarActivity.this, ActivityPointAdd.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mode", "0");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * 是否鎖定福利方案
     */
    private boolean isLockWelfare() {
        // The "pack-special" business always locks welfare unless the selected condition is the
        // pregnant auto condition.
        if (dispatchInfo.getSelectedBusiness().getBfleetId().equals("pack-special") && !dispatchInfo.getSelectedCondition().getCode().equals("special_pregnant_auto_cond")) {
            return true;
        }

        // Only the first welfare entry's flag list is read. A missing list, first entry or flag
        // list means "locked". isShow starts true and no branch sets it back to true, so a single
        // matching flag unlocks the welfare for good.
        if (app.getPaySettings().getWelfareList() != null && app.getPaySettings().getWelfareList().get(0) != null && app.getPaySettings().getWelfareList().get(0).getDflagList() != null) {
            boolean isShow = true;
            for (String dflag : app.getPaySettings().getWelfareList().get(0).getDflagList()) {
                // A manual condition whose dynamic flag equals this dflag unlocks when there is no
                // coupon, the coupon code is empty or "noUse", or the coupon enables this dflag.
                if (!dispatchInfo.getSelectedCondition().isAutoCond() && (dflag.equals(dispatchInfo.getSelectedCondition().getDynamicFlag())) && (
                        dispatchInfo.getCoupon() == null ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() == null) ||
                                (dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCoupon().equals("noUse")) ||
                                (dispatchInfo.getCoupon().getCoupon() != null && isCouponEnableWelfare(dflag, dispatchInfo.getCoupon())))) {
                    isShow = false;
                } else if (dispatchInfo.getCoupon() == null && (dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") || dispatchInfo.getSelectedCondition().getDynamicFlag().equals("Y0") || dispatchInfo.getSelectedCondition().getDynamicFlag().equals("P_") ||
                        dispatchInfo.getSelectedCondition().getDynamicFlag().equals("Y_"))) {
                    isShow = false;
                } else if (dispatchInfo.getCoupon() != null && ((dispatchInfo.getCoupon().getS_txt() != null && dispatchInfo.getCoupon().getS_txt().equals(app.getString(R.string.coupon_auto_vvip))) || (dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCoupon().equals("noUse")) ||
                        (dispatchInfo.getCoupon().getCoupon() != null && isCouponEnableWelfare(dflag, dispatchInfo.getCoupon())))) {
                    isShow = false;
                }
            }
            return isShow;
        }

        return true;
    }

    private boolean isCouponEnableWelfare(String dflag, PayCouponBean coupon) {
        return coupon != null && ((coupon != null && coupon.getCoupon() != null && coupon.getCoupon().equals("VVIP") && dispatchInfo.getSelectedCondition().getDynamicFlag() != null && dispatchInfo.getSelectedCondition().getDynamicFlag().equals(dflag))
                || (coupon.getCoupon().equals("noUse")) ||
                (coupon.getCallflag() != null && (coupon.getCallflag().equals("A") || coupon.getCallflag().equals("B") || (dflag.equals("P_") && coupon.getCallflag().equals("G"))
                        || (dflag.equals("P8") && coupon.getCallflag().equals("I")) || (dflag.equals("P7") && coupon.getCallflag().equals("F")))));
    }

    private void showDisableWelfareAlert() {
        if (dispatchInfo.getSelectedWelfare() != null && dispatchInfo.getSelectedWelfare() != null && isLockWelfare() && dispatchInfo.getSelectedPayMethod().getPayUi() == 2) {
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.welfare_pay_disable).replace("@welfare", dispatchInfo.getSelectedWelfare().getName()),
                    app.getString(R.string.understand), null, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false, null, -1);
        }
    }

    private void switchCondition(String bfleetId, String code) {
        // 查詢配置
        int businessIndex = dispatchInfo.findBusinessIndex(bfleetId);

        // Both indices are range-checked, so an unknown bfleetId or code leaves the selection
        // unchanged.
        if (businessIndex >= 0 && businessIndex < dispatchInfo.getBusiness().size()) {
            Business business = dispatchInfo.getBusiness(businessIndex);

            // 取出 condition
            int conditionIndex = dispatchInfo.findConditionIndex(business, code);

            // 切換 condition
            if (conditionIndex >= 0 && conditionIndex < dispatchInfo.getBusiness(businessIndex).getCondition().size()) {
                Condition condition = business.getCondition(conditionIndex);

                int payMethodIndex = dispatchInfo.findPaymethodIndex(condition, dispatchInfo.getPayMethodIndex());

                // -----------------------------
                // 取得付款方式
                // -----------------------------
                if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size()) {
                    String payDefaultKey = String.format("%s_%s", business.getBfleetId(), condition.getCode());
                    payMethodIndex = businessSetting.getInt(payDefaultKey, -1);
                }

                // All three indices are replaced together before the selection is written and the
                // tab switched.
                dispatchInfo.setBusinessIndex(businessIndex);
                dispatchInfo.setConditionIndex(conditionIndex);
                dispatchInfo.setPayMethodIndex(payMethodIndex);

                // 寫入選項
                writeSelection();

                // 切換選項
                tabBusiness.getTabAt(businessIndex).select();
            }
        }
    }

    /**
     * 取得更新提示
     */
    private void getUpdateAlert() {
        GetUpdateAlert getUpdateAlert = new GetUpdateAlert(app, new OnTaskCompleted<UpdateAlert>() {
            @Override
            public void onTaskCompleted(UpdateAlert result) {
                // An alert with no buttons is neither stored nor shown.
                if (result != null && result.getAlertButtonList() != null && result.getAlertButtonList().size() > 0) {
                    app.setUpdateAlert(result);
                    showUpdateAlert(app.getUpdateAlert());
                }
            }
        });
        getUpdateAlert.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showUpdateAlert(UpdateAlert alert) {
        ArrayList<CustomButton> list = new ArrayList<>();
        for (final UpdateAlert.AlertButtonList alertButtonList : alert.getAlertButtonList()) {
            list.add(new CustomButton(alertButtonList.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Buttons with a null or empty target open nothing.
                    if (alertButtonList.getTarget() != null && alertButtonList.getTarget().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(alertButtonList.getTarget()));
                        startActivity(intent);
                    }
                }
            }));
        }

        JDialog.showUpdateDialog(this, app.getString(R.string.map_main_update_alert_title), alert.getContent(), list.toArray());
    }

    private void checkNego() {
        JDialog.showLoading(this);

        SigningNegoCheck signingNegoCheck = new SigningNegoCheck(app, new OnTaskCompleted<Integer>() {
            @Override
            public void onTaskCompleted(Integer result) {
                // Loading is closed on every result, including null. isNeedNego is only ever set
                // to true here, for any result of 0 or more.
                JDialog.cancelLoading();

                if (result != null && result > -1) {
                    isNeedNego = true;
                }
            }
        });
        signingNegoCheck.executeOnExecutor(Executors.newSingleThreadExecutor(), signingNegoCheck.new Request(dispatchInfo.getSigning().getSigningNo()));
    }

    private void checkDiscount() {
        // The flag is reset first, so a discount from an earlier selection does not carry over.
        dispatchInfo.setDiscount(false);

        // Any coupon with a code and a non-empty callflag counts as a discount.
        if (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCallflag() != null && dispatchInfo.getCoupon().getCallflag().length() > 0) {
            dispatchInfo.setDiscount(true);
        } else {
            // 依調度費旗標清單判斷是否折扣
            if (app.getDispatchSettings().getDispFeeDlagList() != null) {
                for (String dispFeeFlag : app.getDispatchSettings().getDispFeeDlagList()) {
                    // 自動預約或非預約條件，且旗標相符
                    if (((dispatchInfo.getSelectedCondition().isAutoCond() && dispatchInfo.getSelectedCondition().isPreFare())
                            || !dispatchInfo.getSelectedCondition().isPreFare()) && dispFeeFlag.equals(dispatchInfo.getSelectedCondition().getDynamicFlag())) {
                        dispatchInfo.setDiscount(true);
                        break;
                    }
                }
            }
        }
    }

    private boolean isNeedCard() {
        // The result is also written to dispatchInfo. Either the condition's flag or the
        // pre-fare's flag may match, and a null list means no card is needed.
        if (app.getNeedCard().getList() != null) {
            for (String flag : app.getNeedCard().getList()) {
                if (dispatchInfo.getSelectedCondition().getDynamicFlag().equals(flag) || (dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getDynamicFlag().equals(flag))) {
                    dispatchInfo.setNeedCard(true);
                    return true;
                }
            }
        }

        dispatchInfo.setNeedCard(false);
        return false;
    }
}
