/*
 * Lists the user's signings that can still be used and offers two buttons that call a taxi, plain
 * or prepaid, from the current location. init sizes the list once after the first layout and sends
 * guests to login. For other users it loads signings in the background; getSigningListHandler
 * filters the result and either fills the list or shows a no-data dialog. The call buttons show a
 * loading dialog, get the last known location, reverse-geocode it and pass the address to the
 * hosting activity. Every path that ends, including failure and missing permission, closes the
 * loading dialog.
 */
package com.obtetec.gettaxi.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.SigningDetailAdapter;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class MenuSigningUsable extends BaseFragment {

    private FusedLocationProviderClient locationClient;
    private View root;
    private ListView signingList;
    private boolean isPrepared;
    private SigningDetailAdapter adapter;
    private LinearLayout btnCallTaxi;
    private LinearLayout btnCallPrePayTaxi;
    private ConstraintLayout layoutSigning;
    private ConstraintLayout layoutCallTaxi;

    /**
     * Runs when SigningListGetV3 completes; a null result, or a list with nothing left after
     * filtering, counts as no data.
     */
    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler
            = new OnTaskCompleted<ArrayList<PaySigningBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PaySigningBean> result) {
            JDialog.cancelLoading();
            // filterSigning is called twice and returns a new list each time, so the adapter gets
            // a different list from the one whose size was checked.
            if (result != null && filterSigning(result).size() > 0) {
                adapter = new SigningDetailAdapter(getContext(), filterSigning(result));
                signingList.setAdapter(adapter);
            } else if (isAdded()) {
                JDialog.showDialog(getActivity(), app.getString(R.string.note), app.getString(R.string.data_not_found), app.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false, null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.pay_signing_mgr_query, container, false);
        findView();
        init();
        setListener();
        return root;
    }

    private void setListener() {
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDialog.showLoading(activity);
                getCurrentLocation(false);
            }
        });
        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDialog.showLoading(activity);
                getCurrentLocation(true);
            }
        });
    }

    private void findView() {
        signingList = (ListView) root.findViewById(R.id.signing_list);
        layoutSigning = (ConstraintLayout) root.findViewById(R.id.layout_signing);
        layoutCallTaxi = (ConstraintLayout) root.findViewById(R.id.layout_call_taxi);
        btnCallTaxi = (LinearLayout) root.findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = (LinearLayout) root.findViewById(R.id.btn_call_prepay_taxi);
    }

    protected void init() {
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        // Registered before the data loads, so the list height is set from the first layout pass.
        layoutSigning.getViewTreeObserver().addOnGlobalLayoutListener(layoutSigningGlobalFocusChangeListener);
        if (app.getMemberProfile().isGuest()) {
            // Guests are sent to login and the list is never loaded.
            UiHelper.loginLaterAct(getActivity(), false);
        } else {
            JDialog.showLoading(getActivity(), app.getString(R.string.waiting));
            getSigningListV3();
        }
    }

    // Leaves out signings whose mode is "4" or "5"
    private ArrayList<PaySigningBean> filterSigning(ArrayList<PaySigningBean> result) {
        ArrayList<PaySigningBean> newList = new ArrayList<>();
        // Null or empty input gives a new empty list, which the handler treats as no data; each
        // bean's mode is compared with equals, so it must not be null.
        if (result != null && result.size() > 0) {
            for (PaySigningBean b : result) {
                if (!b.getMode().equals("5") &&
                        !b.getMode().equals("4"))
                    newList.add(b);
            }
        }
        return newList;
    }

    private void getSigningListV3() {
        SigningListGetV3 signingListGetV3 = new SigningListGetV3(app, getSigningListHandler);
        // Both request parameters are empty strings, and a new single-thread executor runs the
        // task.
        signingListGetV3.executeOnExecutor(Executors.newSingleThreadExecutor(), signingListGetV3.new Request("", ""));
    }

    private void getCurrentLocation(boolean isPrePay) {
        // Either fine or coarse permission is enough. With neither, the loading dialog is closed
        // and nothing else happens; no permission request is made.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            JDialog.cancelLoading();
            return;
        }
        // The fallback coordinates are read up front from the PickTeam preferences, default to
        // LocationUtil's setting location, and are used only when no last location is known.
        String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                .getString("default_latitude", String.valueOf(LocationUtil.getSettingLatLng().latitude));
        String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                .getString("default_longitude", String.valueOf(LocationUtil.getSettingLatLng().longitude));
        locationClient.getLastLocation().addOnFailureListener(activity, e -> JDialog.cancelLoading()).addOnSuccessListener(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                JDialog.cancelLoading();
                // A null last location, meaning none is cached yet, falls back to the stored
                // coordinates parsed as doubles.
                LatLng latLng = location != null
                        ? LocationUtil.locationToLatLng(location)
                        : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        // A null geocoding response ends the flow silently. Otherwise the address
                        // and the prepaid flag go to toCallTaxi along with the fixed values 4 and
                        // an empty string.
                        if (response != null) {
                            activity.toCallTaxi(activity, response.getAddress(), isPrePay, 4, "");
                        }
                    }
                }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            }
        });
    }

    private void setRecyclerViewHeight() {
        ViewGroup.LayoutParams layoutParams = signingList.getLayoutParams();
        // The list height is the container minus the call-taxi block minus a margin. Density is
        // multiplied before the cast to int, so at 2.75 the margin is 2.75 × 40 = 110 px.
        layoutParams.height = layoutSigning.getHeight() - layoutCallTaxi.getHeight()
                - (int) (Resources.getSystem().getDisplayMetrics().density * 40);
        signingList.setLayoutParams(layoutParams);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutSigningGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            setRecyclerViewHeight();
            // The listener removes itself after the first call, so later layout changes do not
            // resize the list.
            layoutSigning.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
}
