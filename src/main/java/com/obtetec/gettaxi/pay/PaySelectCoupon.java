/*
 * Lets the user pick a coupon for a payment and returns it to the caller. init reads the caller's
 * limits from the intent, then either reuses the member profile's cached coupons or fetches them
 * with GetCouponV6. orderCouponList marks each coupon's region, busy and condition state and ranks
 * the coupons. It puts a synthetic "no coupon" entry at the front, and a VVIP entry ahead of it
 * when VVIP is enabled. A tap is refused with a dialog when the coupon is region-disabled,
 * busy-disabled or welfare-locked; otherwise the coupon goes back with RESULT_OK.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.adapter.CouponAdapter;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PaySelectCoupon extends ModuleActivity {

    /**
     * Codes of the synthetic entries built by addVVIPCoupon and addUnusedCoupon;
     * isCouponEnableWelfare always lets them through.
     */
    public static final String COUPON_TYPE_VVIP = "VVIP";
    public static final String COUPON_TYPE_NO_USE = "noUse";

    private MtaxiButton btnClose;
    private ClickableRecyclerView couponRecyclerView;

    private String couponType;
    /**
     * A coupon is condition-enabled only if couponFlagList holds its call flag.
     * regionEnableFlagList disables coupons whose flag it lacks. busyBusiness lists busy types
     * that isBusyDisable maps to call flags.
     */
    private ArrayList<String> couponFlagList, regionEnableFlagList, busyBusiness;
    private String usedCoupon;
    /**
     * When isPreFare is true, the busy check is skipped.
     */
    private boolean isEnableVVIP, isPreFare;
    private String welfare;
    /**
     * Set only when the intent has "welfareDflag"; only a non-empty list turns on the welfare lock
     * at tap time.
     */
    private ArrayList<String> welfareDflagList;

    private CouponAdapter couponAdapter;

    private ArrayList<PayCouponBean> couponList = new ArrayList<>();

    private View.OnClickListener close = v -> {
        setResult(RESULT_CANCELED);
        finish();
    };

    /**
     * Fetched coupons are stored in the member profile, where init can reuse them, and then
     * ranked. A null result shows a no-response dialog that finishes the activity.
     */
    private OnTaskCompleted<ArrayList<PayCouponBean>> getCouponV6Handler = new OnTaskCompleted<ArrayList<PayCouponBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PayCouponBean> obj) {
            JDialog.cancelLoading();
            if (obj != null) {
                app.getMemberProfile().setCoupon(obj);
                orderCouponList(obj);
            } else {
                JDialog.showDialog(PaySelectCoupon.this, app.getString(R.string.note), app.getString(R.string.no_resp),
                        app.getString(R.string.iknow), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }, false, null, -1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select_coupon);
        setView();
        setListener();
        init();
    }

    private void setView() {
        btnClose = findViewById(R.id.btn_close);
        couponRecyclerView = findViewById(R.id.recyclerView_coupon);
    }

    private void setListener() {
        btnClose.setOnClickListener(close);

        couponRecyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                // Checks run in order: region, then busy, then welfare. Each refusal dismisses
                // only its dialog, so the user can pick again.
                PayCouponBean payCouponBean = couponAdapter.getItem(position);
                //check coupon still enable
                if (!payCouponBean.isRegionEnable()) {
                    JDialog.showDialog(PaySelectCoupon.this, app.getString(R.string.note), payCouponBean.getRegionDisableMsg(),
                            app.getString(R.string.iknow), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false, null, -1);
                } else if (!payCouponBean.isBusyEnable()) {
                    JDialog.showDialog(PaySelectCoupon.this, app.getString(R.string.note), app.getString(R.string.coupon_check_busy_msg),
                            app.getString(R.string.iknow), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false, null, -1);
                } else {
                    if (welfareDflagList != null && welfareDflagList.size() > 0 && isLockWelfare(payCouponBean)) {
                        String msg = app.getString(R.string.welfare_pay_disable).replace("@welfare", welfare);
                        JDialog.showDialog(PaySelectCoupon.this, app.getString(R.string.note), msg,
                                app.getString(R.string.understand), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, false, null, -1);
                    } else {
                        // The launching intent is reused as the result, so the caller's extras
                        // come back alongside "coupon".
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coupon", payCouponBean);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }

            }
        });

        couponRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls that reach the end, where canScrollVertically(1) is false,
                // show the bottom-of-list toast.
                if (dy > 0) {
                    if (!couponRecyclerView.canScrollVertically(1)) {
                        Toast.makeText(PaySelectCoupon.this, app.getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void init() {
        app = (TaxiApp) getApplicationContext();
        Intent intent = getIntent();

        // Missing string extras default to empty strings; the serializable lists stay null when
        // absent.
        couponType = intent.getStringExtra("coupon_type");
        if (couponType == null) {
            couponType = "";
        }

        couponFlagList = (ArrayList<String>) intent.getSerializableExtra("couponFlagList");

        usedCoupon = intent.getStringExtra("used_coupon");
        if (usedCoupon == null) {
            usedCoupon = "";
        }

        isEnableVVIP = intent.getBooleanExtra("isEnableVVIP", false);

        isPreFare = intent.getBooleanExtra("isPreFare", false);

        regionEnableFlagList = (ArrayList<String>) intent.getSerializableExtra("regionEnableFlagList");

        busyBusiness = (ArrayList<String>) intent.getSerializableExtra("busyBusiness");

        if (intent.hasExtra("welfareDflag")) {
            welfare = intent.getStringExtra("welfare");
            welfareDflagList = (ArrayList<String>) intent.getSerializableExtra("welfareDflag");
        }

        initCouponAdapter();

        // Reuse needs at least two cached coupons and a fetch under 180000 ms ago. For example,
        // three coupons fetched 100 s ago are reused, but a fetch 200 s ago means GetCouponV6 runs
        // again.
        if (app.getMemberProfile().getCoupon() != null && app.getMemberProfile().getCoupon().size() > 1
                && (System.currentTimeMillis() - app.getSharedPreferences("PickTeam", MODE_PRIVATE).getLong("last_get_coupon", 0) < 180000)) {
            orderCouponList(app.getMemberProfile().getCoupon());
        } else {
            getCouponV6();
        }
    }

    private void initCouponAdapter(){
        couponAdapter = new CouponAdapter(this, couponList, usedCoupon);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponRecyclerView.setAdapter(couponAdapter);
    }

    private void getCouponV6() {
        // The loading dialog is shown only while the activity is alive; the task still starts
        // either way.
        if (!isDestroy() && !isFinishing()) {
            JDialog.showLoading(this, app.getString(R.string.waiting));
        }
        GetCouponV6 task = new GetCouponV6(app, getCouponV6Handler);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor, task.new Request("", "D", "0"));
        executor.shutdown();
    }

    /**
     * All enable flags are true, so a tap on this entry is never refused; the empty end date
     * leaves it without an expiry.
     */
    private PayCouponBean addVVIPCoupon() {
        PayCouponBean bean = new PayCouponBean();
        bean.setCoupon(COUPON_TYPE_VVIP);
        bean.setEdate("");
        bean.setBusyEnable(true);
        bean.setRegionEnable(true);
        bean.setConditionEnable(true);
        bean.setS_txt(app.getString(R.string.coupon_type_vvip));
        return bean;
    }

    private PayCouponBean addUnusedCoupon() {
        PayCouponBean bean = new PayCouponBean();
        bean.setCoupon(COUPON_TYPE_NO_USE);
        bean.setEdate("");
        bean.setBusyEnable(true);
        bean.setRegionEnable(true);
        bean.setConditionEnable(true);
        bean.setS_txt(app.getString(R.string.coupon_type_no_use));
        return bean;
    }

    /**
     * With VVIP off, the second operand of && short-circuits to true, so the region, busy and
     * condition checks never run. Such a coupon is pending when couponFlagList is null or lacks
     * its flag. With VVIP on, the first operand is always true, and a coupon is pending if it is
     * region-disabled, busy-disabled or not condition-enabled. These checks short-circuit too:
     * once one fails, the later setters do not run.
     */
    private void orderCouponList(ArrayList<PayCouponBean> coupons) {
        ArrayList<PayCouponBean> rankCoupons = new ArrayList<>();
        ArrayList<PayCouponBean> sameCoupons = new ArrayList<>();
        ArrayList<PayCouponBean> pendingCoupons = new ArrayList<>();
        if (coupons != null && coupons.size() > 0) {
            for (PayCouponBean item : coupons) {
                // Resets the flags, because cached coupons may carry states from an earlier
                // ranking.
                item.setRegionEnable(true);
                item.setBusyEnable(true);
                item.setConditionEnable(true);
                if ((isEnableVVIP || couponFlagList == null || !couponFlagList.contains(item.getCallflag())) &&
                        (!isEnableVVIP || isRegionDisable(item) || isBusyDisable(item) || !isConditionEnable(item))) {
                    pendingCoupons.add(item);
                } else {
                    sameCoupons.add(item);
                }
            }
            // Ranked coupons keep their input order within each group, with usable ones ahead of
            // pending ones.
            rankCoupons.addAll(sameCoupons);
            rankCoupons.addAll(pendingCoupons);
        }

        if (isEnableVVIP) {
            rankCoupons.add(0, addVVIPCoupon());
        }
        // With VVIP on, the result is [VVIP, noUse, usable..., pending...]; with it off, [noUse,
        // usable..., pending...]. A null or empty input still yields the synthetic entries.
        rankCoupons.add(isEnableVVIP ? 1 : 0, addUnusedCoupon());
        couponAdapter.clear();
        couponAdapter.addAll(rankCoupons);
    }

    /**
     * A null regionEnableFlagList means no region limit. Otherwise a flag missing from it disables
     * the coupon. The message comes from app.getCouponAlert by call flag, and is left unchanged
     * when there is no entry.
     */
    private boolean isRegionDisable(PayCouponBean item) {
        if (regionEnableFlagList != null && !regionEnableFlagList.contains(item.getCallflag())) {
            item.setRegionEnable(false);
            if (item.getCallflag() != null) {
                LinkedHashMap<String, String> couponAlert = app.getCouponAlert();
                if (couponAlert.containsKey(item.getCallflag())) {
                    item.setRegionDisableMsg(couponAlert.get(item.getCallflag()));
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isBusyDisable(PayCouponBean item) {

        // Each busy type disables one call flag: super→F, diamond→I, vip→G, pa85→H, pd85→K. The
        // first match returns; unknown types are ignored. For example, busyBusiness ["vip"]
        // disables a "G" coupon and leaves an "F" coupon enabled.
        if (!isPreFare && busyBusiness != null && busyBusiness.size() > 0 && item.getCallflag() != null) {
            for (String busy : busyBusiness) {
                switch (busy) {
                    case "super":
                        if (item.getCallflag().equals("F")) {
                            item.setBusyEnable(false);
                            return true;
                        }
                        break;
                    case "diamond":
                        if (item.getCallflag().equals("I")) {
                            item.setBusyEnable(false);
                            return true;
                        }
                        break;
                    case "vip":
                        if (item.getCallflag().equals("G")) {
                            item.setBusyEnable(false);
                            return true;
                        }
                        break;
                    case "pa85":
                        if (item.getCallflag().equals("H")) {
                            item.setBusyEnable(false);
                            return true;
                        }
                        break;
                    case "pd85":
                        if (item.getCallflag().equals("K")) {
                            item.setBusyEnable(false);
                            return true;
                        }
                        break;

                }
            }
        }
        return false;
    }

    /**
     * A null or empty couponFlagList, or a null call flag, leaves every coupon condition-disabled.
     */
    private boolean isConditionEnable(PayCouponBean item) {
        if (couponFlagList != null && couponFlagList.size() > 0 && item.getCallflag() != null) {
            if (couponFlagList.contains(item.getCallflag())) {
                item.setConditionEnable(true);
                return true;
            }
        }
        item.setConditionEnable(false);
        return false;
    }

    /**
     * Starts locked and unlocks if any welfare flag permits the coupon, so an empty list means
     * locked. The click handler only calls this when the list is non-empty.
     */
    private boolean isLockWelfare (PayCouponBean item) {
        boolean lock = true;
        if (welfareDflagList != null && welfareDflagList.size() > 0) {
            for (String str : welfareDflagList) {
                if (isCouponEnableWelfare(str, item)) {
                    lock = false;
                }
            }
        }
        return lock;
    }

    private boolean isCouponEnableWelfare(String str, PayCouponBean item) {
        if (item == null)
            return false;
        else {
            if ((item != null && item.getCoupon().equals(PaySelectCoupon.COUPON_TYPE_VVIP))
                    || item.getCoupon().equals(PaySelectCoupon.COUPON_TYPE_NO_USE)
                    || item.getCallflag() != null
                    && (item.getCallflag().equals("A") || item.getCallflag().equals("B")
                    || (str.equals("P_") && item.getCallflag().equals("G")) //P_ >> VIP
                    || (str.equals("P8") && item.getCallflag().equals("I")) //P8 >> Diamond
                    || (str.equals("P7") && item.getCallflag().equals("F")))) { //P7 >> Super
                return true;
            } else
                return false;
        }
    }
}
