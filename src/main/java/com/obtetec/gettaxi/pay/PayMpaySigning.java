/*
 * Screen that gathers signing-account actions and taxi calling in one place. onCreate binds the
 * views, attaches click handlers and then runs init, which starts a location lookup that caches a
 * reverse-geocoded address and fetches the signing list in the background. When the launching
 * intent carries both "page" and "ppecomid", init also forwards those extras to the signing
 * authorization screen. The list handler fills signingList with carpool entries and
 * prepaySigningList with mode "2" entries, and keeps the first mode "2" entry as selectedSigning;
 * the prepay-add and carpool buttons read that state. The call-taxi buttons use the cached address
 * if one exists, otherwise they run a fresh lookup that hands its address straight to toCallTaxi.
 */
package com.obtetec.gettaxi.pay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.mPoint.ActivityPointApply;
import com.obtetec.gettaxi.menu.MenuPaySigningAuth;
import com.obtetec.gettaxi.menu.MenuSigning;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PayMpaySigning extends BaseActivity {

    private MtaxiButton btnBack;
    private MtaxiButton btnOpenSigning;
    private MtaxiButton btnSigningUrl;
    private MtaxiButton btnSigningRecord;
    private MtaxiButton btnPointAdd;
    private LinearLayout viewCarpoolJoin;
    private MtaxiButton btnCarpoolJoin;
    private LinearLayout btnCallTaxi;
    private LinearLayout btnCallPrePayTaxi;
    private ConstraintLayout layoutCallTaxi;
    private NestedScrollView layoutContent;
    private ConstraintLayout layoutSigning;
    /**
     * Set only by the no-argument getCurrentLocation once reverse geocoding answers, so it stays
     * null until then; the call-taxi buttons check it and fall back to a fresh lookup.
     */
    private Address address;

    private FusedLocationProviderClient locationClient;

    /**
     * Created non-null so the list handler can clear and refill it in place; after a result
     * arrives it holds only carpool entries.
     */
    private ArrayList<PaySigningBean> signingList = new ArrayList<PaySigningBean>();
    /**
     * Holds the entries whose mode equals "2"; the whole list goes to the point-add screen
     * together with the selected entry.
     */
    private ArrayList<PaySigningBean> prepaySigningList = new ArrayList<PaySigningBean>();
    /**
     * Assigned only when still null, so the first mode "2" entry of the first non-empty result
     * stays selected across later refreshes.
     */
    private PaySigningBean selectedSigning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findView must run before setListener and init, because both use the view fields it
        // fills; init comes last so the list handler can already touch viewCarpoolJoin.
        setContentView(R.layout.activity_pay_mpay_signing);
        findView();
        setListener();
        init();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void findView(){
        btnBack = (MtaxiButton) findViewById(R.id.btn_close);
        btnOpenSigning = (MtaxiButton) findViewById(R.id.btn_open_esigning);
        btnSigningUrl = (MtaxiButton) findViewById(R.id.btn_signing_url);
        btnSigningRecord = (MtaxiButton) findViewById(R.id.btn_signing_record);
        btnPointAdd = (MtaxiButton) findViewById(R.id.btn_prepay_add);
        viewCarpoolJoin = (LinearLayout) findViewById(R.id.view_carpool_join);
        btnCarpoolJoin = (MtaxiButton) findViewById(R.id.btn_carpool_join);
        btnCallTaxi = (LinearLayout) findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = (LinearLayout) findViewById(R.id.btn_call_prepay_taxi);
        layoutCallTaxi = (ConstraintLayout) findViewById(R.id.layout_call_taxi);
        layoutContent = (NestedScrollView) findViewById(R.id.layout_content);
        layoutSigning = (ConstraintLayout) findViewById(R.id.layout_signing);
    }

    private void setListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnOpenSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayMpaySigning.this, MenuPaySigningAuth.class);
                // Request code 1; onActivityResult only passes results to the superclass.
                startActivityForResult(intent, 1);
            }
        });

        btnSigningUrl.setOnClickListener(v -> {
            String origin = "";

            // Opens the e-bill URL from the dispatch settings with an empty origin string.
            MWebView.open(this, origin, app.getDispatchSettings().geteBillUrl());
        });

        btnSigningRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayMpaySigning.this, MenuSigning.class);
                startActivity(intent);
            }
        });

        btnPointAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedSigning is still null until a list containing a mode "2" entry has
                // arrived; without one the user goes to the apply screen instead of the add
                // screen.
                if (selectedSigning != null){
                    Intent intent = new Intent(PayMpaySigning.this, ActivityPointAdd.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", "2");
                    bundle.putSerializable("signing", selectedSigning);
                    bundle.putSerializable("signingList", prepaySigningList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(PayMpaySigning.this, ActivityPointApply.class);
                    startActivity(intent);
                }
            }
        });

        btnCarpoolJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capacity is sized to signingList, the upper bound, because only carpool entries
                // are copied into the extra sent to the edit screen.
                ArrayList<PaySigningBean> signingBeanList = new ArrayList<>(signingList.size());

                for (PaySigningBean bean : signingList){
                    if (bean.isCarpool()){
                        signingBeanList.add(bean);
                    }
                }

                Intent intent = new Intent(PayMpaySigning.this, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putInt("carpool_mode", 1);
                bundle.putSerializable("signing_list", signingBeanList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog shown in the else branch is dismissed inside
                // getCurrentLocation(boolean), on every path it takes.
                if (address != null) {
                    toCallTaxi(PayMpaySigning.this, address, false, 4, "");
                } else {
                    JDialog.showLoading(PayMpaySigning.this);
                    getCurrentLocation(false);
                }

            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    // Same as the plain call-taxi button, but passes true to request a prepaid
                    // ride.
                    toCallTaxi(PayMpaySigning.this, address, true, 4, "");
                } else {
                    JDialog.showLoading(PayMpaySigning.this);
                    getCurrentLocation(true);
                }
            }
        });
    }

    /**
     * Returns without asking for permission when neither fine nor coarse location is granted. The
     * fallback coordinates are stored as strings in the "PickTeam" preferences, with
     * getDefaultLatLng supplying the value when no key exists; Double.valueOf in the callback
     * throws if a stored value is not numeric.
     */
    private void getCurrentLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
        final String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));

        // The activity-scoped listener is removed when the activity stops, so a late result does
        // not reach a stopped screen.
        locationClient.getLastLocation().addOnSuccessListener(PayMpaySigning.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                LatLng defaultLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                LatLng myLatLng = defaultLatLng;
                // The last known location can be null, for example right after a location reset,
                // in which case the stored fallback point is geocoded instead.
                if (location != null) myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Got last known location. In some rare situations this can be null.
                new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        if (response != null) {
                            address = response.getAddress();
                        }
                    }
                }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), myLatLng);
            }
        });


    }

    /**
     * Variant for the call-taxi buttons: it dismisses the loading dialog on each exit (permission
     * missing, task failure, task success) and uses getSettingLatLng as the fallback point.
     */
    private void getCurrentLocation(boolean applyPrePay) {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            JDialog.cancelLoading();
            return;
        }
        final String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(LocationUtil.getSettingLatLng().latitude));
        final String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(LocationUtil.getSettingLatLng().longitude));

        // The failure listener only dismisses the dialog, so a failed lookup ends without calling
        // a taxi.
        locationClient.getLastLocation().addOnFailureListener(PayMpaySigning.this, e -> JDialog.cancelLoading()).addOnSuccessListener(PayMpaySigning.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The dialog closes before reverse geocoding starts, so the geocoding runs with no
                // spinner showing.
                JDialog.cancelLoading();
                LatLng defaultLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                LatLng myLatLng = defaultLatLng;
                if (location != null) myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Got last known location. In some rare situations this can be null.
                new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        if (response != null) {
                            // The geocoded address goes straight to toCallTaxi and is not stored
                            // in the address field.
                            toCallTaxi(PayMpaySigning.this, response.getAddress(), applyPrePay, 4, "");
                        }
                    }
                }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), myLatLng);
            }
        });
    }

    private void init(){
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Registered before layout finishes, so setHeight can read measured heights on the first
        // layout pass.
        layoutCallTaxi.getViewTreeObserver().addOnGlobalLayoutListener(layoutGlobalFocusChangeListener);
        // The location lookup and the list fetch are both asynchronous and run side by side; their
        // completion order is not fixed.
        getCurrentLocation();
        getSigningListV3();

        Bundle bundle = getIntent().getExtras();

        // Both keys must be present; the whole bundle is forwarded, not just those two values.
        if (bundle != null && bundle.containsKey("page") && bundle.containsKey("ppecomid") ){
            Intent intent = new Intent(PayMpaySigning.this, MenuPaySigningAuth.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = new OnTaskCompleted<ArrayList<PaySigningBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PaySigningBean> result) {
            // Dismisses any loading dialog still showing once the list request finishes.
            JDialog.cancelLoading();

            // A null or empty result leaves both lists and the current selection unchanged.
            if (result != null && result.size() > 0){
                // Clearing before refilling keeps a repeated result from duplicating entries.
                if (signingList != null && signingList.size() > 0){
                    signingList.clear();
                }

                if (prepaySigningList != null && prepaySigningList.size() > 0){
                    prepaySigningList.clear();
                }

                for (PaySigningBean bean : result){
                    if (bean.isCarpool()){
                        signingList.add(bean);
                        // The carpool section is shown as soon as one carpool entry appears; this
                        // handler never hides it again.
                        viewCarpoolJoin.setVisibility(View.VISIBLE);
                    }

                    // A bean can be both carpool and mode "2" and then lands in both lists; a null
                    // mode would throw here.
                    if (bean.getMode().equals("2")){

                        if (selectedSigning == null){
                            selectedSigning = bean;
                        }

                        prepaySigningList.add(bean);

                    }


                }
            }
        }
    };

    private void getSigningListV3() {
        SigningListGetV3 getV3 = new SigningListGetV3(app, getSigningListHandler);
        // The request is built as an inner instance of the task, with two empty strings as its
        // arguments.
        getV3.executeOnExecutor(Executors.newSingleThreadExecutor(), getV3.new Request("", ""));
    }

    /**
     * Removes itself after the first call, so the height is set only once per activity instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            setHeight();
            layoutCallTaxi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Gives the scroll area the signing layout's height minus the call-taxi bar's height; for
     * example, 1600 px minus 300 px makes the content 1300 px high.
     */
    private void setHeight() {
        ViewGroup.LayoutParams layoutParams = layoutContent.getLayoutParams();
        int height = layoutSigning.getHeight() - layoutCallTaxi.getHeight();
        layoutParams.height = height;
        layoutContent.setLayoutParams(layoutParams);
    }
}
