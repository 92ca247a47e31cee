/*
 * Lets the user pick a plain, prepaid or B330 taxi call and then hands the choice on to the
 * call-car flow. init reads the mode and payment from the arguments and works out a pickup
 * address, either from the passed route points or by reverse-geocoding a location. Each button
 * needs that address and the app's busy-business list first: whichever is missing is fetched by an
 * async task, which then calls toCallTaxi. In coupon mode toCallTaxi starts CallCarActivity with
 * the coupon's condition. In the other modes it resolves the payment type, fills the shared
 * DispatchActivity.dispatchInfo, finishes the fragment and reports through the Callback.
 */
package com.obtetec.gettaxi.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.ChkLatLngBusy;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.CouponSwitch;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelectConditionCallCarFragment extends BaseFragment {
    public static final int MODE_SELECT_CONDITION_CALL_CAR_COUPON = 0;
    public static final int MODE_SELECT_CONDITION_CALL_CAR_FIX_ROUTE = 1;
    public static final int MODE_SELECT_CONDITION_CALL_CAR_NORMAL = 2;

    /**
     * Set through setCallback. toCallTaxi calls it in the non-coupon modes after finishing the
     * fragment, passing whether the prepaid option was chosen.
     */
    public interface Callback {
        void callback(boolean isPrePay);
    }

    private View root;
    private MtaxiButton btnBack;
    private LinearLayout btnCallTaxi;
    private LinearLayout btnCallPrePayTaxi;
    private LinearLayout btnB330;

    /**
     * One of the MODE_ constants, read from the "mode" argument; it decides which path toCallTaxi
     * takes.
     */
    private int mode;
    /**
     * Route points from the arguments. They are never read in coupon mode, so there they stay
     * null.
     */
    private ArrayList<Address> point;
    private PayCouponBean selectedPayCouponBean;
    /**
     * The payment type from the "pay" argument, or -1 when it is absent. toCallTaxi turns -1 into
     * a real value.
     */
    private int selectedPay;
    private long lastTimeGetBusyBusiness;
    private Callback callback;

    private FusedLocationProviderClient locationClient;
    private Address address; // 實際使用現在位置/上車地點


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_menu_coupon_call_car, container,false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        btnBack = root.findViewById(R.id.btn_back);
        btnCallTaxi = root.findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = root.findViewById(R.id.btn_call_prepay_taxi);
        btnB330 = root.findViewById(R.id.btn_call_b330);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each button follows the same order. With no address yet it locates the device and then
        // calls. With a known address and a cached, non-empty busy list it calls at once.
        // Otherwise it fetches the busy list first.
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    if (app.getBusyBusiness() != null && app.getBusyBusiness().size() > 0 && isAdded()) {
                        toCallTaxi(activity, address, false);
                    } else {
                        doCheckBusy(false);
                    }
                } else {
                    getCurrentLocation(false);
                }
            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    if (app.getBusyBusiness() != null && app.getBusyBusiness().size() > 0 && isAdded()) {
                        toCallTaxi(activity, address, true);
                    } else {
                        doCheckBusy(true);
                    }
                } else {
                    getCurrentLocation(true);
                }
            }
        });

        // Behaves like the prepaid button and passes true as isPrePay.
        btnB330.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    if (app.getBusyBusiness() != null && app.getBusyBusiness().size() > 0 && isAdded()) {
                        toCallTaxi(activity, address, true);
                    } else {
                        doCheckBusy(true);
                    }
                } else {
                    getCurrentLocation(true);
                }
            }
        });
    }

    /**
     * getArguments() must be non-null and carry "mode"; "pay", "selectedPayCouponBean" and "point"
     * are read according to the mode.
     */
    private void init() {
        locationClient = LocationServices.getFusedLocationProviderClient(activity);

        Bundle bundle = getArguments();
        mode = bundle.getInt("mode");
        if (bundle.containsKey("pay")) {
            selectedPay = bundle.getInt("pay");
        } else {
            selectedPay = -1;
        }

        // In coupon mode there are no route points, so a first address comes from
        // reverse-geocoding the stored PickTeam point, or the LocationUtil default when nothing is
        // stored. Location permission is also asked for here so that the later device lookup can
        // succeed.
        if (mode == MODE_SELECT_CONDITION_CALL_CAR_COUPON) {
            selectedPayCouponBean = (PayCouponBean) bundle.getSerializable("selectedPayCouponBean");

            // （現在位置）
            boolean hasPermission = checkLocationPermission();
            if (!hasPermission) {
                requestLocationPermission();
            }

            SharedPreferences spDefault = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
            String default_Latitude = spDefault.getString("default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
            String default_Longitude = spDefault.getString("default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));

            ReverseGeocoding reverseGeocoding = new ReverseGeocoding(app,
                    new OnTaskCompleted<ReverseGeocoding.Response>() {
                        @Override
                        public void onTaskCompleted(ReverseGeocoding.Response response){
                            if (response != null && response.getAddress() != null) {
                                address = response.getAddress();
                            }
                        }
                    },
                    app.getMapApiSetting().getType());
            reverseGeocoding.executeOnExecutor(
                    Executors.newSingleThreadExecutor(),
                    new LatLng(Double.valueOf(default_Latitude), Double.valueOf(default_Longitude)));

        } else {
            point = (ArrayList<Address>) bundle.getSerializable("point");
        }

        // The first route point is used as the pickup only if its display text is non-empty.
        // Otherwise address stays null until a geocode fills it in.
        if (point != null) {
            if (point.get(0) != null) {
                if (point.get(0).getDisplay().length() > 0) {
                    address = point.get(0);
                }
            }
        }

        // Runs after the steps above and may replace address asynchronously. In coupon mode two
        // geocodes can be in flight, and whichever finishes last sets the address.
        getCurrentLocation();
    }

    // (現在位置)
    private void getCurrentLocation() {
        // Without permission nothing happens, and address keeps whatever init set.
        boolean hasPermission = checkLocationPermission();
        if (hasPermission) {
            SharedPreferences spDefault = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
            String default_Latitude = spDefault.getString("default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
            String default_Longitude = spDefault.getString("default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));
            // Once the last-location task succeeds, the device location, or without one the stored
            // PickTeam point, is geocoded.
            locationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    LatLng latLng = location != null
                            ? LocationUtil.locationToLatLng(location)
                            : new LatLng(Double.valueOf(default_Latitude), Double.valueOf(default_Longitude));
                    ReverseGeocoding reverseGeocoding = new ReverseGeocoding(app,
                            new OnTaskCompleted<ReverseGeocoding.Response>() {
                                @Override
                                public void onTaskCompleted(ReverseGeocoding.Response response){
                                    // A geocode result with empty display text is treated as no
                                    // result, and the first route point is used instead when one
                                    // exists.
                                    if (response != null && response.getAddress() != null && response.getAddress().getDisplay().length() > 0) {
                                        address = response.getAddress();
                                    } else {
                                        if (point != null && point.size() > 0) {
                                            address = point.get(0);
                                        }
                                    }
                                }
                            },
                            app.getMapApiSetting().getType());
                    reverseGeocoding.executeOnExecutor(
                            Executors.newSingleThreadExecutor(),
                            latLng);
                }
            });

        }
    }

    // (現在位置)
    private void getCurrentLocation(boolean isPrePay) {
        // Either fine or coarse permission is enough. Without both, the call goes ahead with the
        // current address, which may still be null.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //若不是都不是無法取得權限，則繼續取得位置//
            SharedPreferences spDefault = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
            // This fallback uses LocationUtil.getSettingLatLng(), whereas the no-argument
            // getCurrentLocation() uses getDefaultLatLng().
            String default_Latitude = spDefault.getString("default_latitude", String.valueOf(LocationUtil.getSettingLatLng().latitude));
            String default_Longitude = spDefault.getString("default_longitude", String.valueOf(LocationUtil.getSettingLatLng().longitude));

            locationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    LatLng latLng = location != null
                            ? LocationUtil.locationToLatLng(location)
                            : new LatLng(Double.valueOf(default_Latitude), Double.valueOf(default_Longitude));
                    // The loading dialog covers the geocode request and is cancelled in its
                    // callback before toCallTaxi runs.
                    JDialog.showLoading(activity);
                    ReverseGeocoding reverseGeocoding = new ReverseGeocoding(app,
                            new OnTaskCompleted<ReverseGeocoding.Response>() {
                                @Override
                                public void onTaskCompleted(ReverseGeocoding.Response response){
                                    JDialog.cancelLoading();
                                    if (response != null && response.getAddress() != null && response.getAddress().getDisplay().length() > 0) {
                                        address = response.getAddress();
                                    } else {
                                        if (point != null && point.size() > 0) {
                                            address = point.get(0);
                                        }
                                    }
                                    // Runs on every geocode outcome. If the geocode fails and
                                    // there are no route points, address may still be null here.
                                    toCallTaxi(activity, address, isPrePay);
                                }
                            },
                            app.getMapApiSetting().getType());
                    reverseGeocoding.executeOnExecutor(
                            Executors.newSingleThreadExecutor(),
                            latLng);
                }
            });

        } else {
            toCallTaxi(activity, address, isPrePay);
        }
    }

    /**
     * Callers only reach this with a non-null address, because its location is sent to
     * ChkLatLngBusy. A null result leaves the busy list unchanged and does not go on to call.
     */
    private void doCheckBusy(boolean isPrepay) {
        lastTimeGetBusyBusiness = System.currentTimeMillis();
        ChkLatLngBusy chkLatLngBusy = new ChkLatLngBusy(app, new OnTaskCompleted<ArrayList<String>>() {
            @Override
            public void onTaskCompleted(ArrayList<String> busyBusiness) {
                if (busyBusiness != null) {
                    // Caches the list on the app, so later clicks with a non-empty list skip this
                    // request.
                    app.setBusyBusiness(busyBusiness);

                    toCallTaxi(activity, address, isPrepay);
                }
            }
        });
        chkLatLngBusy.executeOnExecutor(
                Executors.newSingleThreadExecutor(), address.getLocation());
    }

    public void toCallTaxi(BaseActivity baseActivity, Address item, boolean isPrePay) {
        boolean isGacha = false;
        if (mode == MODE_SELECT_CONDITION_CALL_CAR_COUPON) {
            // The "pack-gacha" fleet is looked for among the dispatch businesses; finding it
            // switches both the business and the condition.
            for (Business b : app.getDispatchSettings().getBusiness()) {
                if (b.getBfleetId().equals("pack-gacha")) {
                    isGacha = true;
                    break;
                }
            }

            // The coupon's call flag selects its CouponSwitch, whose condition is used unless one
            // of the branches below replaces it.
            CouponSwitch couponSwitch = app.getDispatchSettings().getCouponSwitch().get(selectedPayCouponBean.getCallflag());
            String condition = couponSwitch.getSwitchCondition();

            // Condition chosen: with gacha, prepaid gives "fix0_auto_cond" and otherwise
            // "coupon_autocond". Without gacha, prepaid gives "fix0_comfort_nometer_thentaxi" and
            // otherwise the coupon switch's own condition.
            if (isGacha) {
                if (isPrePay) {
                    condition = "fix0_auto_cond";
                } else {
                    condition = "coupon_autocond";
                }
            } else if (isPrePay) {
                condition = "fix0_comfort_nometer_thentaxi";
            }

            Intent intent = new Intent(baseActivity, CallCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCouponCallCar", true);
            bundle.putSerializable("currentAddress", item);
            bundle.putString("business", isGacha ? "pack-gacha" : (isPrePay ? "pack-fix0" : "pack-taxi"));
            bundle.putString("condition", condition);
            bundle.putInt("pay", 1);
            bundle.putString("autocoupon", selectedPayCouponBean.getActId());
            bundle.putString("failmsg", couponSwitch.getFailMessage());
            intent.putExtras(bundle);

            // When scheme data is held by the app, the same keys are copied into it so the scheme
            // flow carries the same call settings as the intent.
            Bundle schemeBundle = app.getSchemeData();
            if (schemeBundle != null) {
                schemeBundle.putBoolean("isCouponCallCar", true);
                schemeBundle.putSerializable("currentAddress", item);
                schemeBundle.putString("business", isGacha ? "pack-gacha" : (isPrePay ? "pack-fix0" : "pack-taxi"));
                schemeBundle.putString("condition", condition);
                schemeBundle.putInt("pay", 1);
                schemeBundle.putString("autocoupon", selectedPayCouponBean.getActId());
                schemeBundle.putString("failmsg", couponSwitch.getFailMessage());
                app.setSchemeData(schemeBundle);
            }

            // The activity is started only while the fragment is attached, since startActivity
            // needs a host.
            if (isAdded()) {
                startActivity(intent);
            }

        } else {
            // Resolves the payment type, checking in this order. Prepaid with 0 or -1 becomes 1.
            // Otherwise fix-route mode becomes 0. Otherwise non-prepaid with -1 becomes 0. For
            // example, prepaid with pay 2 in fix-route mode skips the first check and becomes 0,
            // while non-prepaid with pay 2 in normal mode stays 2.
            if (isPrePay && (selectedPay == 0 || selectedPay == -1)) {
                selectedPay = 1;
            } else if (mode == MODE_SELECT_CONDITION_CALL_CAR_FIX_ROUTE) {
                selectedPay = 0;
            } else if (!isPrePay && selectedPay == -1) {
                selectedPay = 0;
            }
            int nowSelectedPay = selectedPay;

            try {
                Intent intent = new Intent(baseActivity, CallCarActivity.class);
                Bundle bundle = new Bundle();
                // dispatchInfo is static on DispatchActivity and is shared with the rest of the
                // call flow, so it is created on demand and given this fragment's route points.
                if (DispatchActivity.dispatchInfo == null) {
                    DispatchActivity.dispatchInfo = new DispatchInfo();
                }
                DispatchActivity.dispatchInfo.setPoint(point);
                bundle.putBoolean("isCouponCallCar", true);
                bundle.putString("business", "pack-urgent");
                // The isJsonBook flag is set only when dispatchInfo already holds non-empty JSON
                // booking data.
                if (DispatchActivity.dispatchInfo.getJsonBookInfo() != null && DispatchActivity.dispatchInfo.getJsonBookInfo().length() > 0) {
                    bundle.putBoolean("isJsonBook", true);
                }
                bundle.putString("condition", isPrePay? "fix0_urgent" : "coupon_B_urgent");
                bundle.putInt("pay", nowSelectedPay);
                intent.putExtras(bundle);

                Bundle schemeBundle = app.getSchemeData();
                if (schemeBundle != null) {
                    // Any pending scheme data is cleared in this path instead of being filled in.
                    app.setSchemeData(null);
                }

                // Here the fragment finishes and passes isPrePay to the callback; the intent built
                // above is not started in this branch.
                if (isAdded()) {
                    finish();
                    if (callback != null) {
                        callback.callback(isPrePay);
                    }
                }
            } catch (Exception ignored) { }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
