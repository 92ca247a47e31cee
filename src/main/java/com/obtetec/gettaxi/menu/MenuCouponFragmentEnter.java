/*
 * Lets the user type in or receive a promo code and redeem it with the server. Setup waits in
 * lazyLoad until the view exists and the fragment is visible. init then reads the stored default
 * coordinates, fills in a code passed in the arguments, may submit it at once, and asks for the
 * device's last known location. A submit runs the OpenCoupon task with the code and the current
 * coordinates. A coupon reply shows an alert that can switch the host MenuEnterCoupon pager to its
 * second page, an affiliate reply opens its URL, and a failed or empty reply shows an error
 * dialog.
 */
package com.obtetec.gettaxi.menu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.LazyFragment;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.OpenCoupon;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MenuCouponFragmentEnter extends LazyFragment {
    private View child;
    private TaxiApp app;
    private MtaxiButton active_coupon;
    private EditText coupon_num;
    /**
     * Values compared against the reply's PromoCodeType field.
     */
    private String MODE_COUPON = "coupon", MODE_AFFILIATE = "affiliate";
    private boolean isPrepared;
    /**
     * Start as the stored default coordinates and are replaced by the device location once
     * getCurrentLocation succeeds; doOpenCoupon sends whatever they hold at that moment.
     */
    private String latitude;
    private String longitude;
    private FusedLocationProviderClient locationClient;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        child = inflater.inflate(R.layout.menu_coupon_fragment_enter, container, false);
        app = (TaxiApp) getActivity().getApplicationContext();
        isPrepared = true;
        // isPrepared is set first so lazyLoad can proceed; if the fragment is not visible yet,
        // setup is skipped at this point.
        lazyLoad();
        return child;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            findView();
            setListener();
            init();
        }
    }

    private void findView() {
        active_coupon = (MtaxiButton) child.findViewById(R.id.btn_active_coupon);
        coupon_num = (EditText) child.findViewById(R.id.coupon_num);
    }

    private void setListener() {
        active_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = coupon_num.getText().toString().trim();

                // The input is trimmed, so a code of only spaces also reaches this empty-code
                // dialog, which puts focus back on the field when it closes.
                if (input.length() == 0) {
                    JDialog.showDialog(getActivity(), app.getString(R.string.note), app.getString(R.string.coupon_enable_num_empty), -1,
                            new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    coupon_num.requestFocus();
                                    dialog.dismiss();
                                }
                            }});
                } else {
                    doOpenCoupon(input);
                }
            }
        });

    }


    private void init() {
        // 定位相關
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        latitude = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        longitude = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        // 接收外部夾帶的coupon參數
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Accepts the code under "coupon" or, when that key is absent, under "cp"; a null or
            // empty code leaves the field untouched.
            String params_key = bundle.getString("coupon") == null ? "cp" : "coupon";
            String couponCode = bundle.getString(params_key);
            if (couponCode != null && couponCode.length() > 0) {
                coupon_num.setText(couponCode);
                // Auto-submit defaults to true when "auto_open" is absent. It runs before
                // getCurrentLocation, so this request carries the stored default coordinates.
                boolean isAutoOpen = bundle.getBoolean("auto_open", true);
                if (isAutoOpen) {
                    active_coupon.performClick();
                }
            }
        }
        // firebase log
        UiHelper.FirebaseLog(app, "open_coupon", "03", "open_coupon");
        // 獲取當前位置
        getCurrentLocation();
    }

    private void doOpenCoupon(String input) {
        // The loading dialog is not shown for a closing activity; the completion callback still
        // calls cancelLoading either way.
        if (!activity.isDestroy() && !activity.isFinishing()) {
            JDialog.showLoading(getActivity(), app.getString(R.string.waiting));
        }

        OpenCoupon oc = new OpenCoupon(app, new OnTaskCompletedOld() {

            @Override
            public void onTaskCompleted(String r) {
                JDialog.cancelLoading();
                JSONObject jo;
                try {
                    jo = new JSONObject(r);
                    // Success needs a non-empty object with IsOk true. An IsOk reply whose type is
                    // neither "coupon" nor an affiliate with a non-empty PromoUrl just closes the
                    // loading dialog and shows nothing else.
                    if (jo.length() > 0 && jo.optBoolean("IsOk")) {
                        if (jo.optString("PromoCodeType").equals(MODE_COUPON)) {
                            showCouponAlert(jo.optString("Message"), true);
                        } else if (jo.optString("PromoCodeType").equals(MODE_AFFILIATE) && jo.optString("PromoUrl").length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jo.optString("PromoUrl")));
                            startActivity(intent);
                        }
                    } else {
                        // An empty Message falls back to the generic no-response text.
                        showErrorAlert(jo.optString("Message").length() == 0 ? app.getString(R.string.no_resp) : jo.optString("Message"));
                    }
                } catch (Exception e) {
                    // Reached when the reply cannot be parsed as JSON, for example null or plain
                    // text.
                    if (!activity.isDestroy()) {
                        showErrorAlert(app.getString(R.string.no_resp));
                    }
                }
            }
        });
        // A fresh single-thread executor runs this one task, and shutdown after queuing lets its
        // thread end when the task completes. The arguments go in the order code, latitude,
        // longitude.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        oc.executeOnExecutor(executor, input, latitude, longitude);
        executor.shutdown();
    }

    /**
     * Returns true when the string parses as a double, e.g. "12.5" or "1e3"; "12a" gives false.
     */
    public boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    private void showCouponAlert(String msg, final boolean isCoupon) {
        // The only caller passes true, so the button uses the check-coupon text, and pressing it
        // switches the host's page.
        final String goBtn = app.getString(isCoupon ? R.string.menu_coupon_check_coupon : R.string.ok);
        JDialog.showDialog(getActivity(), app.getString(R.string.note), msg, -1, new Object[]{goBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isCoupon) {
                    // The host activity must be a MenuEnterCoupon or this cast throws; the skip
                    // interface moves its ViewPager to page index 1.
                    MenuEnterCoupon enterCoupon = (MenuEnterCoupon) getActivity();
                    enterCoupon.setFragmentSkipInterface(new MenuEnterCoupon.FragmentSkipInterface() {
                        @Override
                        public void gotoFragment(ViewPager childview) {
                            childview.setCurrentItem(1);
                        }
                    });
                    enterCoupon.skipToFragment();
                }
            }
        }});
    }

    private void showErrorAlert(String msg) {
        // Skips the dialog once the activity is destroyed.
        if (!getActivity().isDestroyed()) {
            JDialog.showDialog(getActivity(), app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }});
        }
    }

    private void toDiscountRedeemUrl(String input) {
        String url = "https://evoucher.example/redeem";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("_AccountNumber", input);

        MWebView.open(activity, "", builder.build().toString());
    }

    /**
     * The lint warning is suppressed because the permission check is done by hand below; without
     * either location permission, the stored coordinates stay in use.
     */
    @SuppressLint("MissingPermission")
    private void getCurrentLocation() {
        // 检查权限
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // getLastLocation can deliver null, for instance when there is no recent fix, and the
        // fields then keep their previous values. The listener is bound to the activity and is
        // removed when the activity stops.
        locationClient.getLastLocation()
                .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                        }
                    }
                });
    }
}
