/*
 * Runs the call-car main screen: it fills dispatchInfo with an origin address, a driver message
 * and service tabs, then hands that object to the call, booking, place and message screens it
 * opens. When the call-car settings allow the address to change, a Google map is added. Camera
 * idle events then drive a chain of reverse geocoding, nearby-place search and updateAddr, and car
 * markers are refreshed for each new camera target. The flag isUpdateAddr is shared by the camera
 * callbacks, moveCamera and zoomToFit, so camera moves made by the code do not start another
 * address lookup. Background work runs as AsyncTask subclasses; a running one is cancelled before
 * its replacement starts, and onStop cancels every task held in a field.
 */
package com.obtetec.gettaxi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.adapter.CallcarAddressAdapter;
import com.obtetec.gettaxi.adapter.FormAdapter;
import com.obtetec.gettaxi.adapter.WorkRecyclerAdapter;
import com.obtetec.gettaxi.asynctask.CallCaseLogin;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.asynctask.GetCarList;
import com.obtetec.gettaxi.asynctask.GetNearby;
import com.obtetec.gettaxi.asynctask.GetUpdateAlert;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.StopMissionGet;
import com.obtetec.gettaxi.asynctask.StopTimeGet;
import com.obtetec.gettaxi.bean.Form;
import com.obtetec.gettaxi.bean.GmapMainBean;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.bean.UpdateAlert;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.callcar.MsgsActivity;
import com.obtetec.gettaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.CallCarInfo;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.data.Service;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.Triple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GmapMainActivityForCallCar extends DispatchActivity {
    /**
     * Request code used both for the place editor and for the system location settings screen.
     */
    private static final int REQUEST_ADDRESS = 0;
    /**
     * Shared cached pool, used here only by DoDispatch when a work is sent again; every other task
     * gets its own new single-thread executor.
     */
    private static final ExecutorService TASK_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Result of MsgsActivity, read back in onActivityResult to refresh the driver message.
     */
    private static final int REQUEST_DRIVER_MESSAGE = 6;
    private static final int REQUEST_CALL_TAXI = 7;
    private static final int REQUEST_BOOKING = 9;
    private static final int REQUEST_CALL_CASE = 11;
    private TabLayout tabService;
    private WorkRecyclerAdapter moreTaxiAdapter;
    private ClickableRecyclerView listForm, listWork;
    private FormAdapter formAdapter;
    private StopMissionGet getStopMission;
    private StopTimeGet getStopTime;
    private TextView textCallCarName, textCallCarContact, textOrigAddr, btnDrvMsg;
    private ConstraintLayout layoutMap;
    private GoogleMap mapView;
    private MtaxiButton btnMenu, btnUpdate, btnRetarget, btnCallCar;
    private FusedLocationProviderClient locationClient;
    /**
     * myLocation is rewritten on each location update and read by getCarList to limit the drawn
     * cars. lastPositionDoCarList holds the camera target of the last car search, so an unchanged
     * target skips the request.
     */
    private LatLng myLocation, lastPositionDoCarList;
    /**
     * The one origin marker; addOriginAddrMarker removes the previous one before drawing a new
     * one.
     */
    private Marker originMarker;
    /**
     * Faded alternative markers, each tagged with either an Address or a NearbyResult; the marker
     * click listener swaps them with the origin.
     */
    private final ArrayList<Marker> nearbyMarkers = new ArrayList<>();
    /**
     * Car markers from the latest GetCarList response, cleared before each new search.
     */
    private final ArrayList<Marker> carMarkers = new ArrayList<>();
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // A null result is ignored; otherwise only the newest location is kept, and no view is
            // touched.
            if(locationResult == null) return;
            Location location = locationResult.getLastLocation();
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
    };
    /**
     * Created inside the getMapAsync callback, after the maps library is initialized; they stay
     * null when no map is set up.
     */
    private BitmapDescriptor CAR_UNAVAILABLE_IMG, CAR_AVAILABLE_IMG, CAR_OUT_OF_SERVICE_IMG, CAR_UNKNOW_STATE_IMG;
    private GetNearby getNearby;
    private ReverseGeocoding getOrigAddr;
    private GetCarList getCarList;
    private GetBookingSetting getBookingSetting;
    private CallCaseLogin callCaseLogin;
    /**
     * Index of the first service tab after the tabs are rebuilt, or -1 while there is none; a type
     * "2" tab selects it again so the web link does not stay the chosen tab.
     */
    private int lastServiceIndex;

    private static final int POSITION_TO_ADDRESS_TIMER_COUNT = 7000;
    private static final float DEFAULT_ZOOM_LEVEL = 17.0f;
    /**
     * False while a camera move made by the code is in progress (moveCamera with isScale false, or
     * zoomToFit); the next onCameraIdle then only resets it to true instead of geocoding the new
     * centre.
     */
    private boolean isUpdateAddr = true;
    /**
     * One-shot 7000 ms timer: the tick interval equals the total, so only onFinish matters, and it
     * shows a countdown hint when reverse geocoding has not answered in time.
     */
    private final CountDownTimer positionToAddressTimer = new CountDownTimer(POSITION_TO_ADDRESS_TIMER_COUNT, POSITION_TO_ADDRESS_TIMER_COUNT) {
        public void onTick(long millisUntilFinished) {}
        public void onFinish() {
            textOrigAddr.setText(app.getString(R.string.map_main_hint_address_countdown));
        }
    };
    private ArrayList<GetAddressFromPlaceIdUrl> getNearbyAddress;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DRIVER_MESSAGE && resultCode == RESULT_OK) {
            if (data.hasExtra("ps")) {
                dispatchInfo.setExtraMessage(data.getStringExtra("ps"));
            }
            if (data.hasExtra("driverCannedMessage")) {
                dispatchInfo.setDriverText((HashMap<String, String>) data.getSerializableExtra("driverCannedMessage"));
            }
            setDriverMessage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i ++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            setMyLocation();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a successful login nothing is set up, not even the layout. findView, setListener
        // and init must keep this order, because the later steps use the views.
        if (!app.isLoginSuccess()) return;
        setContentView(R.layout.activity_gmap_main_for_callcar);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Does nothing until the map exists; on the first start, the map-ready callback in
        // setupMap registers again once mapView is set.
        registerLocationUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWorkList();
        // A cached update alert is shown again here only when it has exactly one button; alerts
        // with more buttons are shown once, when getUpdateAlert receives them.
        if (app.getUpdateAlert() != null && app.getUpdateAlert().getAlertButtonList() != null
                && app.getUpdateAlert().getAlertButtonList().size() == 1) {
            showUpdateAlert(app.getUpdateAlert());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every running task held in a field, so the normal completion callbacks do not
        // run against a stopped screen. It then stops the address timer and the location updates.
        if (getStopMission != null && getStopMission.getStatus() == AsyncTask.Status.RUNNING) {
            getStopMission.cancel(true);
        }
        if (getStopTime != null && getStopTime.getStatus() == AsyncTask.Status.RUNNING) {
            getStopTime.cancel(true);
        }
        if (getCarList != null && getCarList.getStatus() == AsyncTask.Status.RUNNING) {
            getCarList.cancel(true);
        }
        if (getOrigAddr != null && getOrigAddr.getStatus() == AsyncTask.Status.RUNNING) {
            getOrigAddr.cancel(true);
        }
        if (getNearby != null && getNearby.getStatus() == AsyncTask.Status.RUNNING) {
            getNearby.cancel(true);
        }
        if (callCaseLogin != null && callCaseLogin.getStatus() == AsyncTask.Status.RUNNING) {
            callCaseLogin.cancel(true);
        }
        if (getBookingSetting != null && getBookingSetting.getStatus() == AsyncTask.Status.RUNNING) {
            getBookingSetting.cancel(true);
        }
        positionToAddressTimer.cancel();
        unregisterLocationUpdate();
    }

    @Override
    protected void onGetState(Work work) {
        super.onGetState(work);
        // Redraws the work grid after the superclass has processed the new work state.
        moreTaxiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetailUpdate(GetWorkIdDetail.Response response) {
        super.onDetailUpdate(response);
        moreTaxiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onWorkListChange() {
        super.onWorkListChange();
        // Rebuilds the grid list, because works may have been added or removed.
        setWorkList();
    }

    private void findView() {
        // Must run before setListener and init, which use every field assigned here.
        tabService = findViewById(R.id.tab_business);
        listForm = findViewById(R.id.recycler_form);
        btnMenu = findViewById(R.id.btn_personal);
        btnUpdate = findViewById(R.id.btn_help);
        textCallCarName = findViewById(R.id.text_callcar_name);
        textCallCarContact = findViewById(R.id.text_callcar_contact);
        layoutMap = findViewById(R.id.layout_map);
        btnRetarget = findViewById(R.id.btn_retarget);
        listWork = findViewById(R.id.list_work);
        textOrigAddr = findViewById(R.id.text_origin_address);
        btnDrvMsg = findViewById(R.id.text_driver_msg);
        btnCallCar = findViewById(R.id.btn_call_car);
    }

    private void setListener() {
        btnUpdate.setOnClickListener(view -> {
            startActivity(new Intent(this, MenuUpdateActivity.class));
        });
        btnMenu.setOnClickListener(view -> changePage(Page.PAGE_MENU, null, null));
        tabService.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Service service = (Service) tab.getTag();
                if (service.getId().equals("fex")) {
                    SharedPreferences sharedPreferences = getSharedPreferences("CallCase", MODE_PRIVATE);
                    String account, pwd;
                    account = sharedPreferences.getString("callCaseAccount", "");
                    pwd = sharedPreferences.getString("callCasePassword", "");
                    String ext = sharedPreferences.getString("callCaseExt", null);
                    if (account.length() > 0 && pwd.length() > 0) {
                        // A running login is cancelled, so only the newest request delivers a
                        // state.
                        if (callCaseLogin != null && callCaseLogin.getStatus() == AsyncTask.Status.RUNNING) {
                            callCaseLogin.cancel(true);
                        }
                        callCaseLogin = new CallCaseLogin(GmapMainActivityForCallCar.this::toCallCaseLogin);
                        callCaseLogin.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                callCaseLogin.new Request(account, pwd, ext));
                    } else {
                        toCallCaseLogin(null);
                    }
                    return;
                }
                switch (service.getType()) {
                    case "2":
                        MWebView.open(GmapMainActivityForCallCar.this, service.getName(), service.getLink());
                        // The guard keeps getTabAt away from -1 or an index past the current tab
                        // count.
                        if (lastServiceIndex >= 0 && lastServiceIndex < tabService.getTabCount()) {
                            tabService.getTabAt(lastServiceIndex).select();
                        }
                        break;
                    case "4":
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(service.getLink())));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        listForm.setOnItemClickListener((view, position, id) -> {
            // Returns when dispatchInfo has no point yet, or when there is no map and
            // TaxiApp.isCallCar() is false.
            if (mapView == null && !TaxiApp.isCallCar() || dispatchInfo.getPoint().size() < 1) return;
            Form form = formAdapter.getItem(position);
            // Booking forms are recognised by display name: an exact match for the delivery title
            // and substring matches for the other three. Other forms do nothing on click. A guest
            // is sent to log in before any request.
            if (form.getName().equals(app.getString(R.string.booking_delivery_title))
                    || form.getName().contains(app.getString(R.string.map_main_form_booking_airport_seeoff))
                    || form.getName().contains(app.getString(R.string.map_main_form_booking_general))
                    || form.getName().contains(app.getString(R.string.map_main_form_booking_tour))) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(GmapMainActivityForCallCar.this, false);
                    return;
                }
                if (!isDestroy()) {
                    JDialog.showLoading(this, app.getString(R.string.waiting));
                }
                if (getBookingSetting != null && getBookingSetting.getStatus() == AsyncTask.Status.RUNNING) {
                    getBookingSetting.cancel(true);
                }
                // A running settings request is cancelled above, so only the newest one opens the
                // booking screen.
                getBookingSetting = new GetBookingSetting(app, form_settings -> {
                    if (form_settings != null) {
                        // The booking screen opens on the tab whose types equals this form's url,
                        // and on tab 0 when none matches. For example, settings with types
                        // [General, Tour] and a form url "Tour" give tabPosition 1.
                        int tabPosition = 0;
                        for (int i = 0; i < form_settings.size(); i ++) {
                            if (form.getUrl().equals(form_settings.get(i).getTypes())) {
                                tabPosition = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(GmapMainActivityForCallCar.this, BookingMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tabPosition", tabPosition);
                        bundle.putSerializable("bookingSettings", form_settings);
                        bundle.putSerializable("point", dispatchInfo.getPoint());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_BOOKING);
                    } else if (app.getMemberProfile().getBookingSettingErrMsg() != null && app.getMemberProfile().getBookingSettingErrMsg().length() > 0) {
                        JDialog.showDialog(GmapMainActivityForCallCar.this, app.getString(R.string.note), app.getMemberProfile()
                                .getBookingSettingErrMsg(), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    // Runs for every outcome, so the loading dialog never stays open after a
                    // reply.
                    JDialog.cancelLoading();
                });
                getBookingSetting.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingSetting.new Request(
                        app.getString(R.string.appTypeNew), "Android", app.getPhone()));
            }
        });
        listWork.setOnItemClickListener((view, position, id) -> {
            // A work in state 1 is dispatched again from its own DispatchInfo. Any other state
            // just becomes the focus work, and the view changes.
            Work clickWork = moreTaxiAdapter.getItem(position);
            if (clickWork.getState() == 1) {
                DispatchInfo info = clickWork.getDispatchInfo();
                // A state-1 work without DispatchInfo is ignored.
                if (info == null) return;
                DoDispatch doDispatch = new DoDispatch(app, dispatchState -> {
                    // On completion, the focus work is built from this screen's dispatchInfo, the
                    // old work id is removed, and polling and the grid are restarted.
                    app.setFocusWork(new Work(dispatchInfo));
                    removeWorkByWorkId(clickWork.getWorkId());
                    startPollingAllWorkState();
                    setWorkList();
                }, 1);
                doDispatch.executeOnExecutor(TASK_EXECUTOR, info);
            } else {
                app.setFocusWork(clickWork);
                changeView();
            }
        });
        btnRetarget.setOnClickListener(view -> {
            // With GPS off, a dialog offers the system location settings. Without fine or coarse
            // permission, permission is requested. Otherwise the last known location moves the
            // camera.
            if (!UiHelper.isGPSProvider(this)) {
                JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.gps_is_not_connected_msg), -1,
                        app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss(),
                        app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> startActivityForResult(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ADDRESS));
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                } else {
                    FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                        // A null last location leaves the camera where it is.
                        if (location == null) return;
                        // The single-argument moveCamera passes isScale true, so the following
                        // idle reverse geocodes the new centre.
                        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
                    }).addOnFailureListener(e -> {
                        // If the location lookup fails, the saved default call-car address is
                        // applied directly, without any lookup.
                        Triple<Address, String, String> models = getDefaultAddr();
                        moveCamera(models.getFirst().getLocation(), false);
                        updateAddr(models.getFirst(), models.getSecond(), models.getThird());
                    });
                }
            }
        });
        btnDrvMsg.setOnClickListener(view -> {
            // The message screen receives the current free text and canned map, and its reply
            // returns through onActivityResult.
            Intent intent = new Intent(this, MsgsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ps", dispatchInfo.getExtraMessage());
            bundle.putSerializable("driverCannedMessage", dispatchInfo.getDriverText());
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_DRIVER_MESSAGE);
        });
        btnCallCar.setOnClickListener(view -> toCallCar());
    }

    private void init() {
        // Created first, because every setup step below writes into it. setupCallCarInfo sets the
        // origin before setupMap, whose ready callback reads dispatchInfo.getOrigin().
        dispatchInfo = new DispatchInfo();
        app.isCallMoreCarVerify = true;
        setupForm();
        setupWorkList();
        setupSchemeData();
        setupStopMission();
        setupStopTime();
        setupLoginAlert();
        setupCallCarInfo();
        setupMap();
        getUpdateAlert();
        // The launching intent may ask to go straight to the call screen: "call_more" opens it
        // normally, and "search_fail" opens it flagged as a failed search.
        if (getIntent().getBooleanExtra("call_more", false)) {
            toCallCar();
        } else if (getIntent().getBooleanExtra("search_fail", false)) {
            toCallCar(true);
            // 消化掉
            getIntent().removeExtra("search_fail");
        }
    }

    private void setService(LatLng origin) {
        // An origin at or near latitude 0, longitude 0, as a zero coordinate gives, leaves the
        // current tabs untouched.
        if (LocationUtil.getDistance(origin, new LatLng(0, 0))
                > 5000) { //距離原點 5km 以上才重新過濾 service
            // Reset so that the first tab added below is recorded.
            lastServiceIndex = -1;
            tabService.removeAllTabs();
            for (int i = 0; i < app.getDispatchSettings().getService().size(); i++) {
                Service s = app.getDispatchSettings().getService(i);
                if (app.getLocaleStr().equals("en")) {
                    switch (s.getId()) {
                        case "taxi":
                            s.setName(app.getString(R.string.map_main_get_car));
                            break;
                        case "fex":
                            s.setName(app.getString(R.string.map_main_call_case));
                            break;
                    }
                }
                // When the app name resource matches a fixed name, a "fex" service ends the
                // method. Services after it are never added, and neither the placeholder tab nor
                // the selection below runs.
                if (s.getId().equals("fex") && "中彰計程車".equals(app.getString(R.string.app_name))) {
                    // 此 APP 遇到 fex 服務即停止建立分頁
                    return;
                } else if (s.isGps() && !s.getRange().isInArea(origin)) {
                    // 有設gps定位, 但不在range範圍內, 則不顯示service
                } else {
                    // Tabs are added unselected, so building them fires no onTabSelected; only the
                    // explicit select below does.
                    tabService.addTab(tabService.newTab().setText(s.getName()).setTag(s), false);
                    // Only the first added tab is recorded; later tabs leave the index unchanged.
                    if (lastServiceIndex == -1) lastServiceIndex = tabService.getTabCount() - 1;
                }
            }
            // With no visible service, one placeholder tab for an empty Service is added, and
            // nothing is selected.
            if (tabService.getTabCount() == 0) {
                Service empty = new Service();
                tabService.addTab(tabService.newTab().setText(empty.getName()).setTag(empty), false);
            } else if (lastServiceIndex >= 0 && lastServiceIndex < tabService.getTabCount()) {
                // After removeAllTabs nothing is selected, so this fires onTabSelected for the
                // first service and runs its action, such as the "fex" login or opening a link.
                tabService.getTabAt(lastServiceIndex).select();
            }
        }
    }

    private void setupForm() {
        // Only the first service's forms are shown. Known url keys get a localized name and icon;
        // other keys keep their own name and get no icon here.
        ArrayList<Form> form = app.getDispatchSettings().getService(0).getForm();
        for (Form f : form) {
            switch (f.getUrl()) {
                case "CallTaxi":
                    f.setName(app.getString(R.string.map_main_form_taxi));
                    f.setDrawable(ActivityCompat.getDrawable(this, R.drawable.ic_form_taxi_focus));
                    break;
                case "AirportSeeOff":
                    f.setName(app.getString(R.string.map_main_form_booking_airport_seeoff));
                    f.setDrawable(ActivityCompat.getDrawable(this, R.drawable.ic_form_booking_airport_seeoff));
                    break;
                case "Tour":
                    f.setName(app.getString(R.string.map_main_form_booking_tour));
                    f.setDrawable(ActivityCompat.getDrawable(this, R.drawable.ic_form_booking_tour));
                    break;
                case "Delivery":
                    f.setName(app.getString(R.string.map_main_form_booking_delivery));
                    f.setDrawable(ActivityCompat.getDrawable(this, R.drawable.ic_form_booking_delivery));
                    break;
                case "General":
                    f.setName(app.getString(R.string.map_main_form_booking_general));
                    f.setDrawable(ActivityCompat.getDrawable(this, R.drawable.ic_form_booking_general));
                    break;
            }
        }
        formAdapter = new FormAdapter(this, form);
        listForm.setAdapter(formAdapter);
    }

    private void setupWorkList() {
        moreTaxiAdapter = new WorkRecyclerAdapter(this, false);
        // Works are shown in a three-column grid.
        listWork.setLayoutManager(new GridLayoutManager(this, 3));
        listWork.setAdapter(moreTaxiAdapter);
    }

    private void setWorkList() {
        // Starts empty, so a null work map shows an empty grid.
        ArrayList<Work> workList = new ArrayList<>();
        if (app.getWorkList() != null) {
            // 有設定搭乘車輛期限時, 移除狀態 5、6 的工作
            if (app.getDispatchSettings().getCallCarInfo() != null
                    && app.getDispatchSettings().getCallCarInfo().isOnCarExpire()) {
                // When the call-car settings expire on-car works, works in states 5 and 6 are
                // dropped from the app map through the iterator, so the iteration stays valid, and
                // also through removeWorkByWorkId.
                Iterator<Map.Entry<String, Work>> iterator = app.getWorkList().entrySet().iterator();
                while (iterator.hasNext()) {
                    Work w = iterator.next().getValue();
                    if (w.getState() == 5
                            || w.getState() == 6) {
                        iterator.remove();
                        removeWorkByWorkId(w.getWorkId());
                    }
                }
            }
            workList = new ArrayList<>(app.getWorkList().values());
        }
        moreTaxiAdapter.setList(workList);
    }

    private void setupSchemeData() {
        Bundle schemeData = app.getSchemeData();
        if (schemeData != null) {
            // A scheme "driver_msg" is used when it has no "time", or was stamped at most 600000
            // ms ago. For example, one stamped 9 minutes ago is kept, and one stamped 11 minutes
            // ago is ignored.
            if (schemeData.containsKey("driver_msg")) {
                long time = schemeData.getLong("time", 0);
                if (!schemeData.containsKey("time")
                        || System.currentTimeMillis() - time <= 10 * 60 * 1000) {
                    dispatchInfo.setExtraMessage(schemeData.getString("driver_msg"));
                }
            }
            // The hail message is stored with no time check here; setDriverMessage applies its own
            // 10-minute window.
            if (schemeData.containsKey("driver_msg_hail")) {
                dispatchInfo.setExtraMessageHail(schemeData.getString("driver_msg_hail"));
            }
        }
    }

    private void setupStopMission() {
        // Fetched once at setup; a null result leaves dispatchInfo unchanged.
        getStopMission = new StopMissionGet(app, missions -> {
            if (missions != null) {
                dispatchInfo.setStopMissions(missions);
            }
        });
        getStopMission.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void setupStopTime() {
        // Copies the no-show, cancel and late-cancel stop times into dispatchInfo when the request
        // returns them.
        getStopTime = new StopTimeGet(app, times -> {
            if (times != null) {
                dispatchInfo.setNoshowStopTime(times.getNoshowStopTime());
                dispatchInfo.setCancelStopTime(times.getCancelStopTime());
                dispatchInfo.setLatecancelStopTime(times.getLatecancelStopTime());
            }
        });
        getStopTime.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void setupLoginAlert() {
        // Shown only when the alert text is non-empty. The update button opens the
        // service_googleplay link, and the later button just dismisses the dialog.
        if (app.getMemberProfile().getAlertText().length() > 0) {
            showLoginAlert();
        }
    }

    private void showLoginAlert() {
        JDialog.showDialog(this, app.getMemberProfile().getAlertTitle(), app.getMemberProfile().getAlertText(),
                -1, app.getString(R.string.map_main_update_now),
                (DialogInterface.OnClickListener) (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(app.getString(R.string.service_googleplay)))), app.getString(R.string.later),
                (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }

    private void setupCallCarInfo() {
        CallCarInfo info = app.getDispatchSettings().getCallCarInfo();
        // Copies the call-car maxCar into dispatch settings, then shows the name and contact
        // before the origin is set up.
        app.getDispatchSettings().setMaxCar(info.getMaxCar());
        textCallCarName.setText(info.getName());
        textCallCarContact.setText(info.getContact());
        setupAddress();
    }

    private void setupAddress() {
        CallCarInfo info = app.getDispatchSettings().getCallCarInfo();
        // The choice list holds the configured addresses, plus a trailing null entry when the
        // address may change; choosing the null entry opens the place editor.
        ArrayList<Triple<Address, String, String>> addresses = new ArrayList<>(6);
        addresses.addAll(info.getAddress());
        if (info.isAddrChange()) {
            addresses.add(null);
        }
        // With two or more entries, the address text opens a drop-down. With one entry, it either
        // opens the editor or, when changes are off, becomes unclickable.
        if (addresses.size() > 1) {
            textOrigAddr.setOnClickListener(view -> {
                PopupWindow popupWindow = new PopupWindow(this);
                popupWindow.setWidth((int) (view.getWidth() * 0.9));
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                View popupView = getLayoutInflater().inflate(R.layout.view_drop_callcar_address, null, false);
                ClickableRecyclerView listAddress = popupView.findViewById(R.id.list_address);
                popupWindow.setContentView(popupView);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(true);
                CallcarAddressAdapter addressAdapter = new CallcarAddressAdapter(this, addresses);
                listAddress.setAdapter(addressAdapter);
                listAddress.setOnItemClickListener((itemView, position, id) -> {
                    Triple<Address, String, String> address = addressAdapter.getItem(position);
                    if (address != null) {
                        SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
                        // The chosen index is saved in the "PickTeam" preferences, so setupAddress
                        // and getDefaultAddr start on the same address next time.
                        sharedPreferences.edit().putInt("callcar_address_index", position).apply();
                        // isScale false: the camera jump does not start reverse geocoding, because
                        // the address is already known.
                        moveCamera(address.getFirst().getLocation(), false);
                        removeNearbyMarker();
                        updateAddr(address.getFirst(), address.getSecond(), address.getThird());
                    } else {
                        toEditPoint();
                    }
                    popupWindow.dismiss();
                });
                // The popup is drawn above the text: the y offset is minus the view height plus 60
                // dp per item. For example, 3 items, density 2 and a 100 px view give -(100 +
                // 3*60*2) = -460 px. x is indented 5% to centre the 90% wide popup.
                popupWindow.showAsDropDown(view, (int) (view.getWidth() * 0.05),(int) (-(view.getHeight()
                        + (addressAdapter.getItemCount() * 60 * getResources().getDisplayMetrics().density))));
            });
        } else {
            if (info.isAddrChange()) {
                textOrigAddr.setOnClickListener(view -> toEditPoint());
            } else {
                textOrigAddr.setClickable(false);
                Drawable[] d = textOrigAddr.getCompoundDrawables();
                // Index 2 of getCompoundDrawables is the right-hand drawable, so only it is
                // removed, and the left, top and bottom ones stay.
                textOrigAddr.setCompoundDrawables(d[0], d[1], null, d[3]);
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
        int addressIndex = sharedPreferences.getInt("callcar_address_index", 0);
        // A saved index outside the current address list falls back to 0; for example, a saved 4
        // with three addresses gives 0.
        if (addressIndex >= app.getDispatchSettings().getCallCarInfo().getAddress().size() || addressIndex < 0)
            addressIndex = 0;
        Triple<Address, String, String> first = info.getAddress(addressIndex);
        // Before the map is ready, moveCamera and the marker step do nothing; the map-ready
        // callback later centres on this origin.
        moveCamera(first.getFirst().getLocation(), false);
        updateAddr(first.getFirst(), first.getSecond(), first.getThird());
    }

    private void setupMap() {
        if (!app.getDispatchSettings().getCallCarInfo().isAddrChange()) return;    // 地址不可變更, 不設定地圖
        // When the address cannot change, setupMap returns above and mapView stays null, so every
        // map step that checks it is skipped.
        layoutMap.setVisibility(View.VISIBLE);
        MapsInitializer.initialize(getApplicationContext());
        SupportMapFragment mapFragment = addMapFragment();
        mapFragment.getMapAsync(googleMap -> {
            CAR_UNAVAILABLE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_unavailable);
            CAR_AVAILABLE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_available);
            CAR_OUT_OF_SERVICE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_out_of_service);
            CAR_UNKNOW_STATE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_unknown);
            // The car icons must be created here, after initialization; mapView is set before
            // mapUiSettings and registerLocationUpdate, which both need it.
            mapView = googleMap;
            mapUiSettings();
            registerLocationUpdate();
            // Centres on the origin already chosen by setupAddress, with isScale false, so no
            // lookup runs for it.
            moveCamera(dispatchInfo.getOrigin().getLocation(), false);
            addOriginAddrMarker(dispatchInfo.getOrigin());
        });
    }

    private SupportMapFragment addMapFragment() {
        // Replaces whatever is in map_container with a new SupportMapFragment. The commit is
        // asynchronous, and getMapAsync reports readiness later.
        FragmentManager fm = getSupportFragmentManager();
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        return mapFragment;
    }

    private void mapUiSettings() {
        mapView.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
        UiSettings uiSettings = mapView.getUiSettings();
        // Camera listeners are attached only here, so the geocoding chain starts only once the map
        // is ready.
        mapView.setOnCameraMoveStartedListener(this::onCameraMoveStarted);
        mapView.setOnCameraMoveListener(this::onCameraMove);
        mapView.setOnCameraIdleListener(this::onCameraIdle);
        setMyLocation();
        uiSettings.setScrollGesturesEnabled(true); //捲動地圖手勢
        uiSettings.setZoomGesturesEnabled(true);  //縮放地圖手勢
        // Gestures are limited to scroll and zoom between levels 5 and 20, and built-in buttons
        // and the toolbar are hidden.
        mapView.setMaxZoomPreference(20f);
        mapView.setMinZoomPreference(5f);
        uiSettings.setTiltGesturesEnabled(false);  //傾斜地圖手勢
        uiSettings.setRotateGesturesEnabled(false);//旋轉地圖手勢
        uiSettings.setCompassEnabled(false);       //顯示指北針
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);//縮放加號減號按鈕
        uiSettings.setMapToolbarEnabled(false);    //Marks時單純開啟至Google Map 小圖標
        if (TaxiApp.isTmcCallCar()) {
            // For TaxiApp.isTmcCallCar() the base map is turned off, and OfflineTileProvider
            // supplies the tiles instead.
            mapView.setMapType(GoogleMap.MAP_TYPE_NONE);
            mapView.addTileOverlay(new TileOverlayOptions().tileProvider(new OfflineTileProvider()));
        }
        // A click on a nearby marker makes it the origin. A faded marker tagged with the current
        // origin is added at the origin's place, so the old origin stays selectable. Then the
        // clicked marker's address is applied, and that marker is removed. Returning true consumes
        // the click, so the default info window and camera move do not happen.
        mapView.setOnMarkerClickListener(marker -> {
            long startTime = System.currentTimeMillis();
            if (marker.getTag() instanceof Address) {
                Marker markerSelected = mapView.addMarker(new MarkerOptions()
                        .position(dispatchInfo.getOrigin().getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(app.getLocaleStr().equals("zh_TW") ? //點選
                                R.drawable.ic_nearby_marker : R.drawable.ic_nearby_marker_en))
                        .alpha(0.5f)
                        .zIndex(0.9f));
                markerSelected.setTag(dispatchInfo.getOrigin());
                nearbyMarkers.add(markerSelected);
                // The one-argument updateAddr passes the source flag as true, so an address with a
                // location is applied without the 300 m check.
                updateAddr((Address) marker.getTag());
                marker.remove();
                nearbyMarkers.remove(marker);
                Log.d("test", "camera: " + (System.currentTimeMillis() - startTime));
            } else if (marker.getTag() instanceof NearbyResult) {
                long apiStartTime = System.currentTimeMillis();
                // A NearbyResult is first resolved to a full address through its next url; a null
                // answer leaves every marker as it was.
                new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
                    @Override
                    public void onTaskCompleted(Address response) {
                        Log.d("test", "api: " + (System.currentTimeMillis() - apiStartTime));
                        if (response != null) {
                            Marker markerSelected = mapView.addMarker(new MarkerOptions()
                                    .position(dispatchInfo.getOrigin().getLocation())
                                    .icon(BitmapDescriptorFactory.fromResource(app.getLocaleStr()
                                            .equals("zh_TW") ? R.drawable.ic_nearby_marker : R.drawable.ic_nearby_marker_en))
                                    .alpha(0.5f)
                                    .zIndex(0.9f));
                            markerSelected.setTag(dispatchInfo.getOrigin());
                            nearbyMarkers.add(markerSelected);
                            updateAddr(response);
                            marker.remove();
                            nearbyMarkers.remove(marker);
                            Log.d("test", "camera: " + (System.currentTimeMillis() - startTime));
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                        ((NearbyResult) marker.getTag()).getNextUrl());
            }
            return true;
        });
    }

    private void registerLocationUpdate() {
        // Needs both location permission and a ready map. It requests high-accuracy updates every
        // 5000 ms, delivered to locationCallback on the main looper.
        if (!checkLocationPermission()) return;
        if (mapView == null) return;
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000 * 5);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void unregisterLocationUpdate() {
        try {
            // locationClient stays null when registration returned early; the catch absorbs the
            // resulting exception.
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e) {}
    }

    private void setMyLocation() {
        // Matches the map's my-location layer to the current permission; without a map nothing
        // changes.
        if (mapView == null) return;
        if (checkLocationPermission()) {
            mapView.setMyLocationEnabled(true);
        } else {
            mapView.setMyLocationEnabled(false);
        }
    }

    private Triple<Address, String, String> getDefaultAddr() {
        CallCarInfo info = app.getDispatchSettings().getCallCarInfo();
        SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
        // Same clamp as setupAddress: an index outside the address list gives the first address.
        int addressIndex = sharedPreferences.getInt("callcar_address_index", 0); // 上次選擇的地址index
        if (addressIndex >= app.getDispatchSettings().getCallCarInfo().getAddress().size() || addressIndex < 0)
            addressIndex = 0;
        return info.getAddress(addressIndex);
    }

    private void onCameraMoveStarted(int onCameraMoveStartedReason) {
        // Only a move made by the user hides the origin marker; moves made by the code keep it.
        if (!isUpdateAddr) return;
        removeOriginAddrMarker();
    }

    private void onCameraMove() {
        // While the user moves the map, the address text is cleared through showCenterCoordinate.
        showCenterCoordinate();
    }

    private void onCameraIdle() {
        // The car search runs after every idle, and samePoint skips it when the centre has not
        // changed.
        getCarList();
        // After a move made by the code, only the flag is reset, and no lookup starts.
        if (!isUpdateAddr) {
            isUpdateAddr = true;
            return;
        }
        // Old alternatives are cleared, and the hint stays until the new centre's address arrives.
        removeNearbyMarker();
        textOrigAddr.setText(app.getString(R.string.map_main_hint_address));
        updateAddr(mapView.getCameraPosition().target);
    }

    private void moveCamera(LatLng latLng) {
        moveCamera(latLng, true);
    }

    private void moveCamera(LatLng latLng, boolean isScale) {
        if (mapView == null || latLng == null) return;
        // The flag is set before the move, so the idle event that follows reads it: true geocodes
        // the new centre, false keeps the caller's address. The zoom is always reset to 17.
        isUpdateAddr = isScale;
        mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
    }

    private void addOriginAddrMarker(Address origin) {
        // Requires mapView to be set; callers check it. At z 1.0 the marker sits above the nearby
        // markers at 0.9.
        removeOriginAddrMarker();
        originMarker = mapView.addMarker(new MarkerOptions()
                .position(origin.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(app.getLocaleStr().equals("zh_TW") ?
                        R.drawable.ic_origin_marker : R.drawable.ic_origin_marker_en))
                .zIndex(1.0f)
                .snippet(origin.getDisplay()));
        zoomToFit();
    }

    private void removeOriginAddrMarker() {
        if (originMarker != null) originMarker.remove();
    }

    private void removeNearbyMarker() {
        for (Marker includeMarker : nearbyMarkers) {
            includeMarker.remove();
        }
        // The list is emptied after the markers leave the map, so it only ever holds markers that
        // are drawn.
        nearbyMarkers.clear();
    }

    private void removeCarMarker() {
        for (Marker carMarker : carMarkers) {
            carMarker.remove();
        }
        carMarkers.clear();
    }

    private void showCenterCoordinate() {
        // Clears the text only during a move made by the user, so a code move keeps the chosen
        // address visible.
        if(mapView != null && isUpdateAddr)
            textOrigAddr.setText(null);
    }

    private void updateAddr(LatLng position) {
        doPositionToAddress(position);
    }

    private void doPositionToAddress(final LatLng position) {
        // An older request is cancelled, so only the newest answer updates the address.
        if (this.getOrigAddr != null && this.getOrigAddr.getStatus() == AsyncTask.Status.RUNNING) {
            this.getOrigAddr.cancel(true);
        }
        // Restarts the full 7 s wait for this request.
        positionToAddressCountDown();
        this.getOrigAddr = new ReverseGeocoding(app, response -> {
            if (response != null) {
                // Only a non-null answer stops the timer; a null one leaves it running, so the
                // countdown hint appears.
                positionToAddressTimer.cancel();
                // The answer's alternative addresses are drawn first, then its main address is
                // passed on with its source flag.
                getNearby(response.getNearbyResult());
                updateAddr(response.getAddress(), response.isFromMtaxiApi());
            }
        }, app.getMapApiSetting().getType());
        this.getOrigAddr.executeOnExecutor(Executors.newSingleThreadExecutor(), position);
    }

    private void positionToAddressCountDown() {
        positionToAddressTimer.cancel();
        positionToAddressTimer.start();
    }

    private void getNearby(LatLng position) {
        // Searches places around a position. The first result is resolved to a full address and
        // applied; the rest become nearby markers, and the view is zoomed to fit. A null or empty
        // list shows the failure text.
        if (position == null) return;    // 防呆
        if (getNearby != null && getNearby.getStatus() == AsyncTask.Status.RUNNING) {
            getNearby.cancel(true);
        }
        getNearby = new GetNearby(app, addresses -> {
            if (addresses != null && addresses.size() != 0) {
                removeNearbyMarker();
                new GetAddressFromPlaceIdUrl(app, this::updateAddr)
                        .executeOnExecutor(Executors.newSingleThreadExecutor(), addresses.get(0).getNextUrl());
                // The first result is removed, so it is not also drawn as a nearby marker.
                addresses.remove(0);
                for (NearbyResult nearbyResult : addresses) {
                    addNearbyMarker(nearbyResult);
                }
                zoomToFit();
            } else {
                textOrigAddr.setText(app.getString(R.string.map_main_address_fail));
            }
        });
        getNearby.executeOnExecutor(Executors.newSingleThreadExecutor(), position);
    }

    private void getNearby(ArrayList<Address> addresses) {
        // Draws each address from reverse geocoding as a faded marker tagged with the Address,
        // zooming to fit after each one; this needs a ready map.
        if (addresses == null) return;    // 防呆
        for (Address address : addresses) {
            Marker marker = mapView.addMarker(new MarkerOptions()
                    .position(address.getLocation())
                    .title(address.getDisplay())
                    .icon(BitmapDescriptorFactory.fromResource(app.getLocaleStr().equals("zh_TW") ?
                            R.drawable.ic_nearby_marker : R.drawable.ic_nearby_marker_en))
                    .alpha(0.5f)
                    .zIndex(0.9f));
            marker.setTag(address);
            nearbyMarkers.add(marker);
            zoomToFit();
        }
    }

    private void addNearbyMarker(NearbyResult nearbyResult) {
        // Title is address plus name; the NearbyResult tag makes a click resolve it first.
        if (mapView == null) return;
        Marker marker = mapView.addMarker(new MarkerOptions()
                .position(nearbyResult.getLocation())
                .title(nearbyResult.getAddress() + ", " + nearbyResult.getName())
                .icon(BitmapDescriptorFactory.fromResource(app.getLocaleStr().equals("zh_TW") ?
                        R.drawable.ic_nearby_marker : R.drawable.ic_nearby_marker_en))
                .alpha(0.5f)
                .zIndex(0.9f));
        marker.setTag(nearbyResult);
        nearbyMarkers.add(marker);
    }

    private void getCarList() {
        if (mapView == null) return;
        LatLng position = mapView.getCameraPosition().target;
        // 判斷地圖是否有移動 來判斷是否要做搜尋車輛
        if (samePoint(position, lastPositionDoCarList)) {
            return;
        }
        // Only the newest search may draw cars; old car markers go before the request starts.
        if (this.getCarList != null && this.getCarList.getStatus() == AsyncTask.Status.RUNNING) {
            this.getCarList.cancel(true);
        }
        removeCarMarker();
        getCarList = new GetCarList(app, new OnTaskCompleted<ArrayList<GmapMainBean>>() {
            @Override
            public void onTaskCompleted(ArrayList<GmapMainBean> response) {
                // Distance from the user's last location to the searched centre. Beyond the
                // mapGpsDistance setting, only the first two cars are drawn, unless the member is
                // a test user. For example, with a setting of 1000 and a distance of 3000, cars 0
                // and 1 are drawn, and the loop stops at index 2.
                int distance = (int) LocationUtil.getDistance(myLocation, position);
                for (int i = 0; i < response.size(); i++) {
                    // 距離過遠時只顯示前兩台 (測試帳號除外)
                    if (!(i < 2 || distance <= app.getDispatchSettings().getMapGpsDistance() || app.getMemberProfile().isTestUser())) {
                        break;
                    }
                    GmapMainBean bean = response.get(i);
                    try {
                        MarkerOptions options = new MarkerOptions().position(bean.getLatLng());
                        // Icon by car state code: "1" and "9" use the available icon, "2" and "8"
                        // the unavailable one, "a" the out-of-service one, and any other code the
                        // unknown one.
                        switch (bean.getCarState()) {
                            case "1":
                            case "9":
                                options.icon(CAR_AVAILABLE_IMG);
                                break;
                            case "2":
                            case "8":
                                options.icon(CAR_UNAVAILABLE_IMG);
                                break;
                            case "a":
                                options.icon(CAR_OUT_OF_SERVICE_IMG);
                                break;
                            default:
                                options.icon(CAR_UNKNOW_STATE_IMG);
                                break;
                        }
                        Marker carMarker = mapView.addMarker(options);
                        carMarkers.add(carMarker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        getCarList.executeOnExecutor(Executors.newSingleThreadExecutor(), getCarList.new Request(
                dispatchInfo.getSelectedBusiness().getFleetId(),
                dispatchInfo.getSelectedBusiness().getBfleetId(),
                position.latitude, position.longitude));
        // Stored right after the request starts, so another idle at the same centre does not
        // search again, even if this request is later cancelled.
        lastPositionDoCarList = position;
    }

    private boolean samePoint(LatLng p1, LatLng p2) {
        // Compares coordinates truncated to 1e-6 degrees: for example, latitudes 25.0330001 and
        // 25.0330009 both become 25033000 and count as equal. A null on either side returns false,
        // so the first search always runs.
        return p1 != null && p2 != null
                && ((int) (p1.longitude * 1E6)) == ((int) (p2.longitude * 1E6))
                && ((int) (p1.latitude * 1E6)) == ((int) (p2.latitude * 1E6));
    }

    private void updateAddr(Address resultAddress) {
        updateAddr(resultAddress, true);
    }

    /**
     * Both search branches end with the first nearby result applied through the one-argument
     * updateAddr, which passes the source flag as true. For example, an address from another
     * source that is 450 m from the centre starts a nearby search around that address.
     */
    private void updateAddr(Address resultAddress, boolean isFromMtaxiApi) {
        // 無地址、無經緯度, 或非 mtaxi 來源且無門牌: 以地圖中心重新搜尋附近
        if (resultAddress == null
                || resultAddress.getLocation() == null
                || (!isFromMtaxiApi && resultAddress.getNumber().isEmpty())) {
            getNearby(mapView.getCameraPosition().target);
        }
        // mtaxi 來源 或 300M內 直接更新定位
        else if (isFromMtaxiApi
                || LocationUtil.getDistance(mapView.getCameraPosition().target, resultAddress.getLocation()) <= 300) {
            updateAddr(resultAddress, "", "");
        }
        // 300M以上 以該地址位置重新搜尋附近
        else {
            getNearby(resultAddress.getLocation());
        }
    }

    /**
     * A non-empty id replaces all points with a one-element list holding only the target.
     * Otherwise only index 0 is replaced, which needs at least one point already, or set throws.
     * The message and id are stored even when empty, so a map-chosen address ("", "") overwrites
     * an earlier preset's message and id.
     */
    private void updateAddr(Address target, String driverMsg, String id) {
        ArrayList<Address> point = dispatchInfo.getPoint();
        if (id != null && id.length() > 0) {
            // item id有資料, 建立新的地點列表
            point = new ArrayList<>(1);
            point.add(target);
        } else {
            // 只更新起點
            point.set(0, target);
        }
        dispatchInfo.setExtraMessageCallcar(driverMsg);
        dispatchInfo.setSetId(id);
        updateAddr(point);
    }

    private void updateAddr(ArrayList<Address> points) {
        // Applies the point list and refreshes everything that depends on the origin: the address
        // text, driver message and service tabs, plus the origin marker and zoom when there is a
        // map.
        dispatchInfo.setPoint(points);
        textOrigAddr.setText(dispatchInfo.getOrigin().getDisplay());
        setDriverMessage();
        // 更新地址後, service 動態切換
        setService(dispatchInfo.getOrigin().getLocation());
        if (mapView != null) {
            addOriginAddrMarker(dispatchInfo.getOrigin());
            zoomToFit();
        }
    }

    /**
     * 組合給司機的訊息並顯示
     */
    private void setDriverMessage() {
        // Parts are joined with a full-width comma in this order: canned texts, free text, then
        // hail text; the call-car preset message is put in front last. For example, canned "A",
        // free "B" and preset "C" give "C，A，B".
        StringBuilder sb = new StringBuilder();
        if (dispatchInfo.getDriverText() != null && dispatchInfo.getDriverText().size() > 0) {
            if (sb.length() > 0) sb.append("，");
            sb.append(UiHelper.Map2Str(dispatchInfo.getDriverText()));
        }
        if (dispatchInfo.getExtraMessage() != null && dispatchInfo.getExtraMessage().length() > 0) {
            if (sb.length() > 0) sb.append("，");
            sb.append(dispatchInfo.getExtraMessage());
        }
        // An unset preference reads as 0, which is far outside the 10-minute window, so the hail
        // text is left out.
        long schemeHailTime = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getLong("scheme_hail_time", 0);
        if (dispatchInfo.getExtraMessageHail() != null
                && dispatchInfo.getExtraMessageHail().length() > 0
                && System.currentTimeMillis() - schemeHailTime <= 10 * 60 * 1000) {
            if (sb.length() > 0) sb.append("，");
            sb.append(dispatchInfo.getExtraMessageHail());
        }
        if (dispatchInfo.getExtraMessageCallcar() != null && dispatchInfo.getExtraMessageCallcar().length() > 0) {
            // Inserting at index 0 puts the separator first and then the preset before it, so the
            // preset leads the line.
            if (sb.length() > 0) sb.insert(0, "，");
            sb.insert(0, dispatchInfo.getExtraMessageCallcar());
        }
        btnDrvMsg.setText(sb);
    }

    private void toEditPoint() {
        // Opens the place editor on point 0 with the current points, canned texts and free text.
        Intent intent = new Intent(this, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", dispatchInfo.getPoint());
        bundle.putInt("target", 0);
        bundle.putSerializable("disp_msg", dispatchInfo.getDriverText());
        bundle.putString("addr_desc", dispatchInfo.getExtraMessage());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    private void toCallCar() {
        toCallCar(false);
    }

    private void toCallCar(boolean fromSearchFail) {
        // With no point, nothing opens.
        if (dispatchInfo.getPoint().size() == 0) return;
        Intent intent = new Intent(this, CallCarActivityForCallCar.class);
        Bundle bundle = new Bundle();
        // The launching intent's own extras are forwarded first, so the "dispatchInfo" written
        // next replaces any extra of that name.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putSerializable("dispatchInfo", dispatchInfo);
        if (fromSearchFail) {
            bundle.putBoolean("search_fail", true);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CALL_TAXI);
    }

    private void toCallCaseLogin(CallCaseLoginState state) {
        // state is null when no saved credentials exist; the login screen receives it under
        // "callCaseLoginState".
        Intent intent = new Intent(this, ActivityCallCaseLogin.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("callCaseLoginState", state);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CALL_CASE);
    }

    private void zoomToFit() {
        // Finds the point farthest from the camera centre among the origin and all nearby markers.
        // When it lies beyond half the visible radius, the view zooms out to show it.
        long startTime = System.currentTimeMillis();
        double radiusHalf = getMapRadius() * 0.5;
        double targetDistance = LocationUtil.getDistance(
                mapView.getCameraPosition().target, dispatchInfo.getOrigin().getLocation());
        LatLng target = dispatchInfo.getOrigin().getLocation();

        for (Marker m : nearbyMarkers) {
            double distance = LocationUtil.getDistance(
                    mapView.getCameraPosition().target, m.getPosition());
            if (distance > targetDistance) {
                targetDistance = distance;
                target = m.getPosition();
            }
        }

        if (targetDistance > radiusHalf) {
            double lat, lng, latMirror, lngMirror;
            lat = mapView.getCameraPosition().target.latitude;
            lng = mapView.getCameraPosition().target.longitude;
            // The mirror of the target through the centre keeps the centre fixed in the bounds.
            // For example, centre (25.00, 121.50) and target (25.01, 121.52) give the mirror
            // (24.99, 121.48).
            latMirror = lat - (target.latitude - lat);
            lngMirror = lng - (target.longitude - lng);
            LatLng targetMirror = new LatLng(latMirror, lngMirror);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(target);
            builder.include(targetMirror);
            // The padding equals the confirm-origin icon height, so a marker at the edge is not
            // cut off.
            int paddingPx = getResources().getDrawable(R.drawable.ic_confirm_origin).getIntrinsicHeight();
            try {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), paddingPx);
                // The flag is set only after the update is built, so a failure while building the
                // bounds leaves it unchanged; on success the idle after the animation does not
                // geocode.
                isUpdateAddr = false;
                mapView.animateCamera(cameraUpdate);
            } catch (Exception ignored) {
            }
        }
        Log.d("test", "zoom fit: " + (System.currentTimeMillis() - startTime));
    }

    private int getMapRadius() {
        // The radius is the distance from the centre to the near-left corner of the visible
        // region, or 0 when there is no centre.
        LatLng center = mapView.getCameraPosition().target;
        if (center == null) return 0;
        return (int) LocationUtil.getDistance(
                mapView.getProjection().getVisibleRegion().nearLeft, center);
    }

    private void getUpdateAlert() {
        // Any reply with at least one button is cached in app, so onResume can show it again, and
        // it is shown now.
        GetUpdateAlert getUpdateAlert = new GetUpdateAlert(app, response -> {
            if (response != null
                    && response.getAlertButtonList() != null
                    && response.getAlertButtonList().size() > 0) {
                app.setUpdateAlert(response);
                showUpdateAlert(app.getUpdateAlert());
            }
        });
        getUpdateAlert.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showUpdateAlert(UpdateAlert updateAlert) {
        ArrayList<CustomButton> buttons = new ArrayList<>();
        for (UpdateAlert.AlertButtonList buttonList : updateAlert.getAlertButtonList()) {
            buttons.add(new CustomButton(buttonList.getText(), (dialog, which) -> {
                // A button with a null or empty target does nothing. Otherwise
                // TaxiApp.isTmcCallCar() opens MenuUpdateActivity instead of the target, and other
                // builds open the target with a view intent.
                if (buttonList.getTarget() == null || buttonList.getTarget().length() <= 0) return;
                if (TaxiApp.isTmcCallCar()) {
                    startActivity(new Intent(this, MenuUpdateActivity.class));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(buttonList.getTarget()));
                    startActivity(intent);
                }
            }));
        }
        JDialog.showUpdateDialog(this, app.getString(R.string.map_main_update_alert_title),
                updateAlert.getContent(), buttons.toArray());
    }
}
