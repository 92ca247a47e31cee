package com.obtetec.gettaxi.callcar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.NoCarSwitch;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.dispatch.DispatchDialog;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.Triple;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import org.json.JSONObject;

/**
 * Ride-booking screen that builds the dispatch request, sends it, shows the in-dispatch dialog and
 * handles the "no car found" outcome. It also reacts to map camera idle events.
 */
public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener {

    private TabLayout tabBusiness;
    private MtaxiButton btnTip, btnOffset;

    private boolean isOriginLock = false, isDestLock = false;
    private boolean inDispatch = false;
    private SharedPreferences pickTeamSetting, businessSetting;

    private LinearLayout viewSlide;
    private DispatchDialog dispatchDialog;

    private int discountPackFailCount = 0;

    public static long lastTimeGetDiscountBalance = 0;
    private boolean isfromHomePage;
    private HashMap<String, Triple<PreFare, Long, String>> fixFarehashMap;
    private Handler dispatchTimeOutHandler;

    private int tipIndex;
    private SupportMapFragment mapFragment;
    private Boolean isShowNoCarAlert;
    private ArrayList<String> busyBusiness;
    private long lastTimeShowEditDestAlert;
    private final OnTaskCompleted<DoDispatch.Result> doDispatchHandler;

    /**
     * Shows the configured "no car" dialog. The entry under the "" key is the default. A busy
     * business with its own entry overrides it, scanning from the last busy entry backwards.
     */
    private void showNoCarSwitchDialog() {
        // Cleared first, so one failed search leads to at most one dialog.
        isShowNoCarAlert = false;
        NoCarSwitch ncs = (NoCarSwitch) app.getDispatchSettings().getNoCarSwitchSwitch().get("");

        if (busyBusiness != null && busyBusiness.size() > 0) {
            for (int i = busyBusiness.size() - 1; i >= 0 && i < busyBusiness.size(); i--) {
                if (app.getDispatchSettings().getNoCarSwitchSwitch().get(busyBusiness.get(i)) != null) {
                    ncs = (NoCarSwitch) app.getDispatchSettings().getNoCarSwitchSwitch().get(busyBusiness.get(i));
                    break;
                }
            }
        }
        // With no default entry and no busy-business entry, nothing is shown.
        if (ncs == null) {
            return;
        }

        ArrayList<CustomButton> list = new ArrayList<>();

        // The close button is always the first button, ahead of the configured ones.
        list.add(new CustomButton(ncs.getTextClose(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }));

        for (NoCarSwitch.Button button : ncs.getButtonList()) {
            // Buttons with null or empty text are left out of the dialog.
            if (button != null && button.getText() != null && button.getText().length() > 0) {
                list.add(new CustomButton(button.getText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String msg = "";
                        int index = dispatchInfo.findBusinessIndex(button.getBusiness());
                        if (index >= 0 && index < dispatchInfo.getBusiness().size()) {
                            Business business = dispatchInfo.getBusiness(index);
                            int index2 = dispatchInfo.findConditionIndex(business, button.getCond());
                            if (index2 >= 0 && index2 < dispatchInfo.getBusiness(index).getCondition().size()) {
                                // The pay method resets to 0 because the old index may not exist
                                // under the new condition.
                                dispatchInfo.setBusinessIndex(index);
                                dispatchInfo.setConditionIndex(index2);
                                dispatchInfo.setPayMethodIndex(0);
                                writeSelection();

                                tabBusiness.getTabAt(index).select();

                                // tipIndex changes only when the button's tip value matches a
                                // configured tip string exactly. For example, 50 matches "50";
                                // otherwise the current tip is kept.
                                if (button.getTipValue() > 0) {
                                    for (int i = 0; i < app.getDispatchSettings().getTips().size(); i++) {
                                        if (app.getDispatchSettings().getTips().get(i).equals(String.valueOf(button.getTipValue()))) {
                                            tipIndex = i;
                                            break;
                                        }
                                    }
                                }

                                if (button.isTipAction()) {
                                    btnTip.performClick();
                                }
                                // On success this returns, so the error note below is not shown.
                                return;

                            } else {
                                // Test users also see the business and condition that failed to
                                // match; other users see only the text resource.
                                msg = app.getString(R.string.call_car_switch_condition_fail)
                                        + (app.getMemberProfile().isTestUser() ? (button.getBusiness() + " > " + button.getCond()) : msg);
                            }
                        } else {
                            msg = app.getString(R.string.call_car_switch_business_fail)
                                    + (app.getMemberProfile().isTestUser() ? (button.getBusiness()) : msg);
                        }

                        JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }});
                        dialog.dismiss();
                    }
                }));
            }
        }

        Object[] os = list.toArray();

        JDialog.showNewDialog(this, ncs.getTitle(), ncs.getMessage(), os);
    }

    private void showStopNoOffAddrDialog() {
        JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_no_destination_msg), app.getString(R.string.iknow), app.getString(R.string.to_edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the scheme data carries both origin-only and destination-only addresses,
                // the edit action does nothing.
                if (app.getSchemeData() != null) {
                    if (app.getSchemeData().getSerializable("origin_address_only") != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                        return;
                    }
                }

                // Appends an empty slot for the destination. If the list was empty, a second slot
                // is added so the index stays at 1. Sizes 0 and 1 both end with target 1.
                dispatchInfo.getPoint().add(dispatchInfo.getPoint().size(), null);
                if (dispatchInfo.getPoint().size() == 1) {
                    dispatchInfo.getPoint().add(1, null);
                }

                // When opened from the home page, the result goes back to that caller. Otherwise
                // the home page is opened with the current dispatch info.
                if (isfromHomePage) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                    bundle.putBoolean("isOriginLock", isOriginLock);
                    bundle.putBoolean("isDestLock", isDestLock);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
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
        }, -1);
    }

    private void showEditDestDialog() {
        // The show time is kept both in preferences, so it survives restarts, and in memory.
        pickTeamSetting.edit().putLong("show_edit_dest", System.currentTimeMillis()).apply();
        lastTimeShowEditDestAlert = System.currentTimeMillis();

        JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_edit_destination_msg), app.getString(R.string.iknow), app.getString(R.string.to_edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (app.getSchemeData() != null) {
                    if (app.getSchemeData().getSerializable("origin_address_only") != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                        return;
                    }
                }

                dispatchInfo.getPoint().add(dispatchInfo.getPoint().size(), null);
                if (dispatchInfo.getPoint().size() == 1) {
                    dispatchInfo.getPoint().add(1, null);
                }

                if (isfromHomePage) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                    bundle.putBoolean("isOriginLock", isOriginLock);
                    bundle.putBoolean("isDestLock", isDestLock);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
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
        }, -1);
    }

    private void doDispatch() {
        // The offset option is sent only while its button is visible.
        dispatchInfo.setOffsetEnable(btnOffset.isShown());
        PayCouponBean coupon = dispatchInfo.getCoupon();
        JSONObject payCouponInfo = new JSONObject();
        try {
            payCouponInfo.put("gacha", "0");
            // Coupon details are sent only when a coupon exists, the condition allows coupons and
            // the pay UI is not 4, 9 or 7. Otherwise every field is sent empty.
            if (coupon != null && coupon.getCoupon() != null && dispatchInfo.getSelectedCondition().isCouponAllow() &&
                    dispatchInfo.getSelectedPayMethod().getPayUi() != 4 && dispatchInfo.getSelectedPayMethod().getPayUi() != 9 && dispatchInfo.getSelectedPayMethod().getPayUi() != 7) {

                // For auto conditions, a "VVIP" coupon sends only gacha=1 and no coupon fields.
                // Other coupons take dynamic_flag from the condition, not from the coupon.
                if (dispatchInfo.getSelectedCondition().isAutoCond()) {
                    if (coupon.getCoupon().equals("VVIP")) {
                        payCouponInfo.put("gacha", "1");
                    } else {
                        payCouponInfo.put("id", coupon.getCoupon());
                        payCouponInfo.put("callflag", coupon.getCallflag());
                        payCouponInfo.put("amt", coupon.getAmt());
                        payCouponInfo.put("dynamic_flag", dispatchInfo.getSelectedCondition().getDynamicFlag());
                        payCouponInfo.put("dynamic_flag_flag", coupon.getDynamic_flag_flag());
                    }

                } else {
                    payCouponInfo.put("id", coupon.getCoupon());
                    payCouponInfo.put("amt", coupon.getAmt());
                    payCouponInfo.put("callflag", coupon.getCallflag());
                    payCouponInfo.put("receive_key", coupon.getReceive_key());
                    payCouponInfo.put("dynamic_flag", coupon.getDynamic_flag());
                    payCouponInfo.put("dynamic_flag_flag", coupon.getDynamic_flag_flag());
                    payCouponInfo.put("zoneid", coupon.getZoneId());
                    payCouponInfo.put("coupon_title", coupon.getS_txt());
                }
            } else {
                payCouponInfo.put("id", "");
                payCouponInfo.put("amt", "");
                payCouponInfo.put("callflag", "");
                payCouponInfo.put("receive_key", "");
                payCouponInfo.put("dynamic_flag", "");
                payCouponInfo.put("dynamic_flag_flag", "");
                payCouponInfo.put("zoneid", "");
            }

        } catch (Exception e) {
        }

        // The call-car timer stops before the loading dialog so it cannot fire during the request.
        stopCallcarTimer();

        // The loading dialog is shown only while the activity is alive, since showing one on a
        // finishing activity would fail.
        if (!isDestroy()) {
            if (!isFinishing()) {
                JDialog.showLoading(CallCarActivity.this);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Builds the message shown during dispatch. For example, a tip of 50 replaces "@price"
        // with "50". A fare multiple is appended only for pre-fare conditions that have one.
        if (dispatchInfo.getTip() > 0) {
            stringBuilder.append(app.getString(R.string.call_car_in_dispatch_tip).replace("@price", String.valueOf(dispatchInfo.getTip())));
        }
        if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getFareMultiple() != null && dispatchInfo.getPreFare().getFareMultiple().length() > 0) {
            stringBuilder.append(app.getString(R.string.call_car_in_dispatch_fare_multiple).replace("@multiple", dispatchInfo.getPreFare().getFareMultiple()));
        }
        dispatchInfo.setInDispatchMsg(stringBuilder.toString());

        // Each dispatch runs on its own new single-thread executor. The result is delivered to
        // doDispatchHandler.
        new DoDispatch(app, doDispatchHandler).executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchInfo);
        // The pay push timestamp is cleared once the request is started. The request is also saved
        // as the last dispatch.
        businessSetting.edit().putString("PayPushTimeStamp", "").apply();
        pickTeamSetting.edit().putString("last_dispatch_info", dispatchInfo.toString()).apply();
    }

    private void showDispatchDialog() {
        // Set even when the dialog cannot be shown because the activity is ending.
        inDispatch = true;

        if (!isDestroy()) {
            if (!isFinishing()) {
                dispatchDialog = new DispatchDialog(CallCarActivity.this, app, dispatchInfo) {
                    // Every dismissal path cancels pending dispatch timeouts and clears
                    // inDispatch.
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        dispatchTimeOutHandler.removeCallbacksAndMessages(null);
                        inDispatch = false;
                    }
                };
                dispatchDialog.show();
            }
        }

        // The notification prompt is independent of the dispatch dialog, so it shows whenever
        // notifications are off.
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(this);
        if (!notificationCompat.areNotificationsEnabled()) {
            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.dispatch_push_msg), -1, new Object[]{
                    app.getString(R.string.dispatch_push_msg_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, app.getString(R.string.dispatch_push_msg_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Errors from opening the notification settings screen are ignored, for
                    // example when no activity handles the intent.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }});
        }
    }

    private void dismissDispatchDialog() {
        if (dispatchDialog != null) {
            dispatchDialog.dismiss();
        }
    }

    @Override
    protected void onFocusWorkGetState() {
        // In state 2, the member's coupon is cleared before the base class handles the state.
        if (app.getFocusWork().getState() == 2) {
            app.getMemberProfile().setCoupon(null);
        }
        super.onFocusWorkGetState();
    }

    @Override
    protected void onFocusWorkSearchFail() {
        // Records the no-car time and replaces the failed work with an empty Work before anything
        // else reads the focus work.
        pickTeamSetting.edit().putLong("last_no_car", System.currentTimeMillis()).apply();
        removeWorkByWorkId(app.getFocusWork().getWorkId());
        app.setFocusWork(new Work());

        // For auto-discount pre-fare conditions, cached fixed fares are dropped so stale prices
        // are not reused.
        if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getDiscountMode().equals("auto")) {
            fixFarehashMap.clear();
        }

        // 1800000 ms is 30 minutes. After a longer quiet gap, the failure count starts again from
        // zero.
        if ((System.currentTimeMillis() - lastTimeGetDiscountBalance) > 1800000) {
            discountPackFailCount = 0;
        }

        if (dispatchInfo.getJsonBookInfo() != null) {
            if (dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDph() != null) {
                // Booking info is dropped only for fleet B330 with the airport_b330 condition.
                if (dispatchInfo.getOrigin().getDph().getFleetId().equals("B330") && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) {
                    dispatchInfo.setJsonBookInfo(null);
                }
            }
        }

        // With pay UI 7, the third failure within the 30-minute windows triggers a
        // discount-extension check instead of the no-car alert. For example, failures at 0, 10 and
        // 20 minutes trigger it, and the count then resets.
        if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
            discountPackFailCount = discountPackFailCount + 1;
            lastTimeGetDiscountBalance = System.currentTimeMillis();
            if (discountPackFailCount == 3) {
                discountPackFailCount = 0;
                checkDiscountExtendableP2();
            } else {
                isShowNoCarAlert = true;
            }
        } else {
            isShowNoCarAlert = true;
        }

        // The dialog is closed and the tip reset before the busy check runs.
        dismissDispatchDialog();
        setTip();
        doCheckBusy();
    }

    /**
     * The map height is the container height minus the slide panel plus the pay-method view. For
     * example, 1800 - 700 + 150 = 1250 px.
     */
    private void setSlideBottomLayoutHeight() {
        int h = findViewById(R.id.constraint).getHeight() - viewSlide.getHeight() + findViewById(R.id.view_paymethod).getHeight();
        // Nothing is resized until the map fragment has a view.
        if (mapFragment.getView() != null) {
            ViewGroup.LayoutParams lp = mapFragment.getView().getLayoutParams();
            lp.height = h;
            mapFragment.getView().setLayoutParams(lp);
        }
    }

}
