/*
 * Lets the user pick a place on a Google map, either by panning the camera under a center pin or
 * by tapping suggested markers, and returns the chosen Address as the activity result. After views
 * and listeners are bound, init loads the map asynchronously and reads the intent extras that
 * choose the mode, the target kind and the starting camera. Each camera stop the user causes
 * reverse-geocodes the center; the handler draws nearby markers and passes the address to
 * setAddress, which either confirms it through showOriginConfirm or searches nearby places
 * instead. Code-driven camera moves first lower isUpdateAddress so the next idle only drops the
 * pin; onCameraIdle then raises it again.
 */
package com.obtetec.gettaxi;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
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
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.asynctask.AddressUserFeedback;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetNearby;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * 編修地圖
 */
public class MapEditActivity extends BaseActivity implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener {

    /**
     * Zoom 17 is used when the camera goes to a specific address or a fresh device fix; the
     * zoom-15 constant frames the wider starting views on the default point or on originAddress.
     */
    public static final float DEFAULT_ZOOM_LEVEL = 17f; //default zoom level
    public static final float DEFAULT_ZOOM_LEVEL_15 = 15f; //default zoom level
    private static final int ICON_ANIME_FRAME = 2;

    /**
     * Request code for the address result handled in onActivityResult. The location-settings
     * screen opened from the GPS dialog is also started with code 0, so its result passes the same
     * check; it is acted on only when it is RESULT_OK and carries a non-null "address" extra.
     */
    private static final int REQUEST_AUTOCOMPLETE = 0;
    /**
     * Fallback when the intent has no "target" extra. Only 0 counts as an origin, so -1 gets the
     * destination/midway title, hint and marker icons.
     */
    private static final int TARGET_NONE = -1;
    /**
     * Also the value getIntExtra falls back to when the intent has no "mode". showOriginConfirm
     * tests for it with the literal 0.
     */
    public static final int MODE_MAP_EDIT = 0;
    /**
     * Custom mode shows the center coordinates and a message area and uses the edit-map pin. In
     * this mode the complete button returns the intent's display text together with the
     * coordinates picked on the map.
     */
    public static final int MODE_MAP_EDIT_CUSTOM = 1;

    /**
     * Read from the intent only once the map is ready; until then target and mode hold 0.
     */
    private int target;
    private int mode;
    private String msg;
    /**
     * clearMap removes every marker held here and then empties the list.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private MarkerOptions carOptions = new MarkerOptions();
    /**
     * True means the next camera stop came from the user and should start an address lookup. Code
     * that moves the camera sets it false first; onCameraIdle then only drops the pin and sets it
     * back to true. While it is false, onCameraMoveStarted also leaves a running lookup alone.
     * moveCamera and animateCamera can return without moving (no map, or multi-window mode), and
     * in that case the flag stays false until the next idle.
     */
    private boolean isUpdateAddress = true;

    /**
     * Copied from the "doReverseGeo" extra. When true, the map-ready code looks up the address at
     * targetAddress's location and stretches the map to the container's height.
     */
    private boolean doReverseGeo;

    /**
     * Passed back unchanged in the result bundle under "isCheckOrigin".
     */
    private boolean isCheckOrigin;

    private CoordinatorLayout viewContainer;
    private ConstraintLayout viewMap;
    /**
     * Latest device position, set by the location callbacks and by retargetLocation. It places the
     * current-location marker and drives the more-than-50 distance check on completion.
     */
    private LatLng currentLocation;
    private FusedLocationProviderClient locationClient;
    private MtaxiButton btnClose;
    private TextView textTitle;
    private MtaxiButton btnComplete;
    private MtaxiButton btnCancel;
    private MtaxiButton btnRetarget;
    private ImageView imgCenter;
    private TextView textAddress;
    /**
     * The address that will be returned. It starts from the intent and is replaced each time
     * showOriginConfirm runs.
     */
    private Address targetAddress;
    /**
     * Serves as the starting camera point, and as a retarget point, when GPS is off and no address
     * was passed.
     */
    private Address originAddress;
    private SupportMapFragment mapFragment;
    private GoogleMap mapView;
    private TextView textHint;
    /**
     * The current address lookup. At most one is kept running, because a new lookup or a user
     * camera move cancels the previous one while it is RUNNING.
     */
    private ReverseGeocoding reverseGeocoding;
    /**
     * Only the most recently added landmark marker is referenced here, so removing it later drops
     * that one marker, not all landmarks.
     */
    private Marker landMarker;
    /**
     * Half-opacity marker for the device position. mapView.clear() removes it too, which is why
     * onCameraIdle draws it again.
     */
    private Marker currentMarker;
    private MtaxiButton btnConfirm;
    /**
     * Marker that stands in for the center pin after the camera stops, while imgCenter is
     * transparent.
     */
    private Marker centerPinMarker;
    private TextView textLocationLatitude;
    private TextView textLocationLongitude;
    private LinearLayout layoutMsg;
    private TextView textMsg;
    /**
     * Marker for the confirmed target address. It is drawn with zIndex 1 so it sits above the
     * landmark and current-location markers, which use 0.9.
     */
    private Marker originMarker;
    /**
     * Bitmap marker that shows the hint text next to the target; it is tagged with the address
     * display string.
     */
    private Marker infoWindowMarker;

    @Override
    public void onStart() {
       // Any exception from the superclass start is caught and dropped, so this callback does not
       // throw.
       try {

           super.onStart();
       } catch (Exception ex) {

       }
    }

    /**
     * Runs on every camera move start, whether it comes from a gesture or from code.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        /** 地圖開始移動時，先移除原本的 pin */
        removePinMarker();

        // On a code-driven move (flag false), the running lookup and the shown address text are
        // kept; only the pin removal above applies.
        if (! isUpdateAddress) return;
        /**
         * 地圖開始移動時暫停 ReverseGeocoding，
         * 未被 cancel 的 reverseGeocoding 會一直執行，沒有 timeout
         */
        if ((this.reverseGeocoding != null) && (this.reverseGeocoding.getStatus() == AsyncTask.Status.RUNNING)) this.reverseGeocoding.cancel(true);

        // In edit mode the removed marker pin is replaced by the imgCenter image, and the address
        // text shows the searching message until the next lookup answers. Custom mode keeps its
        // text.
        if (this.mode == MODE_MAP_EDIT) {

            textAddress.setText(app.getString(R.string.map_main_address_searching));

            /** imgCenter 要顯示當前的 pin，把 Alpha 調 1 */
            this.imgCenter.setAlpha(1F);
        }
    }

    @Override
    public void onCameraMove() {
        this.imgCenter.setAlpha(1F);

        if (this.mode == MODE_MAP_EDIT_CUSTOM) {
            this.textLocationLatitude.setText(this.app.getString(R.string.address_map_edit_latitude).replace(
                    "@latitude", String.valueOf(this.mapView.getCameraPosition().target.latitude)));
            this.textLocationLatitude.setVisibility(View.VISIBLE);
            this.textLocationLongitude.setText(this.app.getString(R.string.address_map_edit_longitude).replace(
                    "@longitude", String.valueOf(this.mapView.getCameraPosition().target.longitude)));
            this.textLocationLongitude.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the camera settles and uses isUpdateAddress to tell a code-driven stop from a user
     * stop.
     */
    @Override
    public void onCameraIdle() {
        /**
         * flag 為 false 代表鏡頭是由程式移動的，只要把 pin 放下來，不更新地址
         * */
        if (! isUpdateAddress) {

            addPinMarker();
            isUpdateAddress = true;
            return;
        }
        // clear() removes every marker on the map, including landmarks and the current-location
        // marker that clearMap does not track, so each user stop starts from an empty map.
        this.mapView.clear();

        // Starts the reverse-geocoding lookup of the new center; its handler draws the
        // confirmation markers later. In custom mode no marker pin is added, so the imgCenter
        // image made visible during the move stays on screen.
        this.updateAddr(this.mapView.getCameraPosition().target);
        if (this.mode == MODE_MAP_EDIT) {
            /** 地圖停止移動後把 pin 放下來 */
            addPinMarker();
        }

        /** clear 之後要把 currentLocation 標記補回來 */
        if (this.currentLocation != null) {
            currentMarker = this.mapView.addMarker(new MarkerOptions().position(currentLocation).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)).alpha(0.5F).zIndex(0.9F));
        }
    }

    /**
     * Views must be looked up before listeners attach to them, and init runs last because its map
     * callback uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_map_edit);

        this.findView();
        this.setListener();
        this.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles the result of any activity started with request code 0 and applies a returned
     * address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check that the result was from the autocomplete widget.
        if (requestCode == REQUEST_AUTOCOMPLETE) {

            if (resultCode == Activity.RESULT_OK &&
                data != null) {

                // updateAddr(Address) moves the camera to the address without a new lookup and
                // confirms the address directly.
                Address address = (Address) data.getSerializableExtra("address");
                if (address != null) this.updateAddr(address);
            }
        }
    }

    /**
     * Continues the retarget flow once the location permission request has been answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 定位權限的回覆
        if (requestCode == REQUEST_PERMISSION_LOCATION) {

            // The loop stops at the first denied entry. Each granted entry before it clicks
            // btnRetarget, so a reply with two granted entries clicks it twice. An empty result
            // array does nothing.
            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) return;
                this.btnRetarget.performClick();
            }
        }
    }

    /**
     * Binds the layout's views to fields. Each id must exist in view_map_edit, or later calls on
     * the field fail.
     */
    private void findView() {

        this.btnClose = (MtaxiButton)findViewById(R.id.btn_close);
        this.textTitle = (TextView) findViewById(R.id.title);
        this.btnComplete = (MtaxiButton)findViewById(R.id.btn_complete);
        this.textAddress = (TextView)findViewById(R.id.text_address);
        this.viewContainer = (CoordinatorLayout)findViewById(R.id.view_container);
        this.viewMap = (ConstraintLayout)findViewById(R.id.view_map);
        this.btnRetarget = (MtaxiButton)findViewById(R.id.btn_retarget);
        this.imgCenter = (ImageView)findViewById(R.id.img_center);
        this.textLocationLatitude = (TextView)findViewById(R.id.text_location_latitude);
        this.textLocationLongitude = (TextView)findViewById(R.id.text_location_longitude);
        this.layoutMsg = (LinearLayout)findViewById(R.id.layout_msg);
        this.textHint = (TextView) findViewById(R.id.text_hint);
        this.btnConfirm = (MtaxiButton)findViewById(R.id.btn_confirm);
        this.textMsg = (TextView) findViewById(R.id.text_msg);
    }

    /**
     * Attaches the click handlers: close finishes, retarget centers on the device position, and
     * complete/confirm return the chosen address.
     */
    private void setListener() {

        this.btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        // Retarget checks GPS first, then permission, and only then asks the fused location
        // service for a position. The first check that fails ends the click.
        this.btnRetarget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 確認有開啟GPS
                if (! UiHelper.isGPSProvider(MapEditActivity.this))
                {
                    // The OK button opens the system location settings with request code 0, so
                    // that result arrives in onActivityResult.
                    JDialog.showDialog(MapEditActivity.this, MapEditActivity.this.app.getString(R.string.note),
                            MapEditActivity.this.app.getString(R.string.gps_is_not_connected_msg), -1,
                            new Object[] {
                                    MapEditActivity.this.app.getString(R.string.ok),
                                    (DialogInterface.OnClickListener) (dia, which) -> MapEditActivity.this.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),0),
                                    MapEditActivity.this.app.getString(R.string.cancel),
                                    (DialogInterface.OnClickListener) (d, whichButton) -> d.dismiss() });
                    return;
                }

                // 取得目前位置
                if (ActivityCompat.checkSelfPermission(
                            MapEditActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(
                        MapEditActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {

                    // Without fine or coarse permission, permission is requested and this click
                    // ends. A granted reply to REQUEST_PERMISSION_LOCATION clicks this button again.
                    MapEditActivity.this.requestLocationPermission();
                    return;
                }

                // A new token source is made for each click and is never cancelled, so the request
                // stays open until the service answers.
                CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
                /**
                 * 等 fusedLocation 服務取得位置後，再重新定位地圖
                 */
                locationClient.getCurrentLocation(
                        LocationRequest.PRIORITY_HIGH_ACCURACY, cancellationTokenSource.getToken())
                        .addOnSuccessListener(MapEditActivity.this, new OnSuccessListener<Location>() {

                            @Override
                            public void onSuccess(Location location) {

                                // A null location, which the service can return when no fix is
                                // available, is ignored.
                                if (location != null) {

                                    currentLocation = LocationUtil.locationToLatLng(location);
                                    retargetLocation(LocationUtil.locationToLatLng(location));
                                }
                            }
                        });
                // The cached last location is requested as well, alongside the fresh fix above.
                // Each answer that arrives with a location moves the camera; if the later one lies
                // within 5 of targetAddress, retargetLocation returns before starting another
                // lookup. Failures of this request are only logged.
                locationClient.getLastLocation().addOnSuccessListener(retargetGetLocationSuccessListener)
                        .addOnFailureListener(retargetGetLocationFailureListener);
            }
        });

        // Returns the picked address. Custom mode first rewrites the address text and sends
        // feedback.
        this.btnComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In custom mode the intent must carry an "address". Its display text replaces
                // both the display and the address of targetAddress, the coordinates stay the ones
                // picked on the map, and setDbNoData(true) flags the address.
                if (MapEditActivity.this.mode == MODE_MAP_EDIT_CUSTOM) {

                    Address address = (Address)MapEditActivity.this.getIntent().getSerializableExtra("address");
                    MapEditActivity.this.targetAddress.setDisplay(address.getDisplay());
                    MapEditActivity.this.targetAddress.setAddress(address.getDisplay());
                    MapEditActivity.this.targetAddress.setDbNoData(true);

                    // Builds "lat,lng" from the picked point; latitude 25.04 and longitude 121.51
                    // give "25.04,121.51". The string is sent with the shown address text on its
                    // own single-thread executor, and the code below does not wait for it.
                    StringBuilder latLng = new StringBuilder(String.valueOf(MapEditActivity.this.targetAddress.getLocation().latitude));
                    latLng.append(",").append(MapEditActivity.this.targetAddress.getLocation().longitude);
                    AddressUserFeedback addressUserFeedback = new AddressUserFeedback(MapEditActivity.this.app);
                    addressUserFeedback.executeOnExecutor(Executors.newSingleThreadExecutor(),
                            addressUserFeedback.new Request(MapEditActivity.this.textAddress.getText().toString(), latLng.toString()));

                    // 選定位置離目前位置超過 50 公尺時先確認
                    if (MapEditActivity.this.currentLocation != null && LocationUtil.getDistance(MapEditActivity.this.targetAddress.getLocation(),
                            MapEditActivity.this.currentLocation) > 50) {

                        // The first button only dismisses the dialog, leaving the user on the map
                        // to change the point; the second returns the address. When
                        // currentLocation is unknown the check is skipped and the address is
                        // returned at once.
                        JDialog.showDialog(MapEditActivity.this, MapEditActivity.this.app.getString(R.string.note),
                                MapEditActivity.this.app.getString(R.string.map_main_address_origin_gps_far), -1,
                                new Object[] {
                                        MapEditActivity.this.app.getString(R.string.map_main_address_origin_gps_far_change),
                                        (DialogInterface.OnClickListener) (d, whichButton) -> d.dismiss(),
                                        MapEditActivity.this.app.getString(R.string.map_main_address_origin_gps_far_confirm),
                                        (DialogInterface.OnClickListener) (d, whichButton) -> {

                                            MapEditActivity.this.setResult(MapEditActivity.this.targetAddress, null, null, true);
                                            d.dismiss();
                                        } });
                    }
                    else MapEditActivity.this.setResult(MapEditActivity.this.targetAddress, null, null, true);
                }
                else MapEditActivity.this.setResult(MapEditActivity.this.targetAddress, null, null, false);
            }
        });

        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm behaves exactly like complete because it delegates the click.
                MapEditActivity.this.btnComplete.performClick();
            }
        });
    }

    /**
     * Prepares the map: it selects the latest renderer, creates the location client and the map
     * fragment, and does the rest of the setup once the map is ready.
     */
    private void init() {

        MapsInitializer.initialize(MapEditActivity.this, MapsInitializer.Renderer.LATEST, null);
        locationClient =
                LocationServices.getFusedLocationProviderClient(MapEditActivity.this);

        // mapFragment must exist before getMapAsync is called on it, so the fragment is added
        // first.
        this.addMapFragment();
        // 取得地圖
        this.mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                // From here on mapView is non-null; methods that guard against a null map return
                // early until this point.
                MapEditActivity.this.mapView = googleMap;
                MapEditActivity.this.mapUiSettings();

                // 檢查定位權限
                if (ActivityCompat.checkSelfPermission(
                        MapEditActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                                MapEditActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                        PackageManager.PERMISSION_GRANTED) {

                    // The screen still reads its intent extras below; a granted reply to
                    // REQUEST_PERMISSION_LOCATION clicks btnRetarget.
                    MapEditActivity.this.requestLocationPermission();
                }

                // 移動鏡頭與設定縮放等級
                MapEditActivity.this.mode = MapEditActivity.this.getIntent().getIntExtra("mode", 0);
                // Missing extras leave isCheckOrigin false, the two addresses and msg null, and
                // target at TARGET_NONE.
                MapEditActivity.this.isCheckOrigin = MapEditActivity.this.getIntent().getBooleanExtra("isCheckOrigin", false);
                MapEditActivity.this.targetAddress = (Address) MapEditActivity.this.getIntent().getSerializableExtra("address");
                MapEditActivity.this.originAddress = (Address) MapEditActivity.this.getIntent().getSerializableExtra("originAddress");
                MapEditActivity.this.target = MapEditActivity.this.getIntent().getIntExtra("target", TARGET_NONE);
                MapEditActivity.this.msg = MapEditActivity.this.getIntent().getStringExtra("msg");

                // Starting camera: a passed address takes priority and is shown at zoom 17 with
                // its markers and pin. Without one, target 0 starts at the default point and
                // retargets. Otherwise, with GPS off, the camera goes to originAddress if it has a
                // location, or else to the default point with a retarget. With GPS on, it goes to
                // the default point and retargets.
                if (MapEditActivity.this.targetAddress != null) {

                    MapEditActivity.this.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            MapEditActivity.this.targetAddress.getLocation(), MapEditActivity.DEFAULT_ZOOM_LEVEL));
                    MapEditActivity.this.showOriginConfirm(MapEditActivity.this.targetAddress);
                    MapEditActivity.this.addPinMarker();
                }
                else {
                    // target 為 0 時地圖移到預設位置並重新定位
                    if (MapEditActivity.this.target == 0) {
                        MapEditActivity.this.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                LocationUtil.getDefaultLatLng(), DEFAULT_ZOOM_LEVEL_15));
                        MapEditActivity.this.btnRetarget.performClick();
                    }
                    else if (! UiHelper.isGPSProvider(MapEditActivity.this)) {
                        if (MapEditActivity.this.originAddress != null
                            && MapEditActivity.this.originAddress.getLocation() != null) {

                            MapEditActivity.this.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    MapEditActivity.this.originAddress.getLocation(), DEFAULT_ZOOM_LEVEL_15));
                        } else {

                            MapEditActivity.this.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    LocationUtil.getDefaultLatLng(), DEFAULT_ZOOM_LEVEL_15));
                            // With GPS off, this retarget click opens the GPS dialog instead of
                            // locating.
                            MapEditActivity.this.btnRetarget.performClick();
                        }
                    } else {

                        MapEditActivity.this.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                LocationUtil.getDefaultLatLng(), DEFAULT_ZOOM_LEVEL_15));
                        MapEditActivity.this.btnRetarget.performClick();
                    }
                }

                // doReverseGeo needs a passed address, because targetAddress's location is read
                // without a null check.
                MapEditActivity.this.doReverseGeo = MapEditActivity.this.getIntent().getBooleanExtra("doReverseGeo", false);
                if (MapEditActivity.this.doReverseGeo) {

                    MapEditActivity.this.doPositionToAddress(MapEditActivity.this.targetAddress.getLocation());

                    // viewMap 高度撐滿 viewContainer
                    ViewGroup.LayoutParams lp = MapEditActivity.this.viewMap.getLayoutParams();
                    int height = MapEditActivity.this.viewContainer.getHeight();
                    lp.height = height;
                    MapEditActivity.this.viewMap.setLayoutParams(lp);
                }

                // A non-empty msg extra is shown in textMsg; a null or empty one leaves the view
                // as laid out.
                if (MapEditActivity.this.msg != null && MapEditActivity.this.msg.length() > 0) {

                    MapEditActivity.this.textMsg.setText(MapEditActivity.this.msg);
                    MapEditActivity.this.textMsg.setVisibility(View.VISIBLE);
                }

                /** 根據 mode 來變更 title */
                if (MapEditActivity.this.mode == MODE_MAP_EDIT) {
                    /**
                     * target 不為 0 代表為中間站或目的地
                     */
                    if (MapEditActivity.this.target != 0) {
                        MapEditActivity.this.textTitle.setText(MapEditActivity.this.app.getString(
                                R.string.address_map_edit_destination_midway_pin));
                        MapEditActivity.this.textHint.setText(MapEditActivity.this.app.getString(
                                R.string.address_map_edit_destination_midway_hint));

                        // With GPS off and no passed address, the camera is re-centred on
                        // originAddress at zoom 17 and a lookup starts there.
                        if (! UiHelper.isGPSProvider(MapEditActivity.this)) {
                            if (MapEditActivity.this.targetAddress == null && MapEditActivity.this.originAddress != null) {

                                MapEditActivity.this.retargetLocation(MapEditActivity.this.originAddress.getLocation());
                            }
                        }
                    }
                    else {
                        MapEditActivity.this.textTitle.setText(MapEditActivity.this.app.getString(
                                R.string.address_map_edit_origin_pin));
                        MapEditActivity.this.textHint.setText(MapEditActivity.this.app.getString(
                                R.string.address_map_edit_origin_hint));
                    }
                }
                else {

                    MapEditActivity.this.textTitle.setText(MapEditActivity.this.app.getString(
                            R.string.address_map_edit_map));
                    MapEditActivity.this.textHint.setText(MapEditActivity.this.app.getString(
                            R.string.address_map_edit_map_hint));
                    MapEditActivity.this.textLocationLatitude.setVisibility(View.VISIBLE);
                    MapEditActivity.this.textLocationLongitude.setVisibility(View.VISIBLE);
                    MapEditActivity.this.layoutMsg.setVisibility(View.VISIBLE);

                    MapEditActivity.this.imgCenter.setAlpha(1F);

                    MapEditActivity.this.imgCenter.setImageDrawable(MapEditActivity.this.getResources().getDrawable(R.drawable.ic_edit_map_pin));

                    if (MapEditActivity.this.targetAddress != null) {
                        // The locale display is preferred; when it is empty the text falls back to
                        // getDisplay.
                        MapEditActivity.this.textAddress.setText(MapEditActivity.this.targetAddress.getLocaleDisplay().length() > 0 ?
                                MapEditActivity.this.targetAddress.getLocaleDisplay() : MapEditActivity.this.targetAddress.getDisplay());
                        MapEditActivity.this.showLocation(MapEditActivity.this.targetAddress);
                    }
                }

                // The last known location only places the current-location marker, and only if
                // none exists yet, since a retarget may already have added one. It does not move
                // the camera.
                locationClient.getLastLocation().addOnSuccessListener(
                        new OnSuccessListener<Location>() {

                    @Override
                    public void onSuccess(Location location) {

                        if (location != null) {

                            currentLocation = LocationUtil.locationToLatLng(location);
                            if (currentMarker == null) {
                                currentMarker = mapView.addMarker(new MarkerOptions().position(LocationUtil.locationToLatLng(location)).icon(
                                        BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)).alpha(0.5F).zIndex(0.9F));
                            }
                        }
                    }
                });

                // Marker taps swap targets. Returning true consumes the tap, so the map neither
                // opens an info window nor centres on the marker.
                MapEditActivity.this.mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        // A landmark tagged with an Address becomes the target: a landmark marker
                        // is put back at the previous targetAddress, the tapped address is
                        // confirmed, and the tapped marker is removed. targetAddress must be
                        // non-null here.
                        if (marker.getTag() instanceof Address) {

                            // 機場接機依車隊換圖示
                            BitmapDescriptor bitmap;
                            // The icon rule used throughout: a "bookingairportpickup" page whose
                            // fleet id equals "B320" gets the orange marker, and every other case
                            // gets the blue one.
                            if (MapEditActivity.this.targetAddress.getPageId() != null && MapEditActivity.this.targetAddress.getPageId().equals("bookingairportpickup")) {

                                if (MapEditActivity.this.targetAddress.getDph() != null && MapEditActivity.this.targetAddress.getDph().getFleetId() != null) {

                                    if (MapEditActivity.this.targetAddress.getDph().getFleetId().equals("B320"))
                                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
                                    else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                }
                                else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                            }
                            else
                                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);

                            MapEditActivity.this.landMarker = MapEditActivity.this.mapView.addMarker(new MarkerOptions().position(MapEditActivity.this.targetAddress.getLocation()).
                                    icon(bitmap).alpha(0.5F).zIndex(0.9F));
                            MapEditActivity.this.landMarker.setTag(MapEditActivity.this.targetAddress);
                            MapEditActivity.this.showOriginConfirm((Address)marker.getTag());
                            marker.remove();
                        }
                        else if (marker.getTag() instanceof NearbyResult) {

                            new GetAddressFromPlaceIdUrl(MapEditActivity.this.app, new OnTaskCompleted<Address>() {
                                @Override
                                public void onTaskCompleted(Address address) {

                                    if (address != null) {

                                        BitmapDescriptor bitmap;
                                        if (MapEditActivity.this.targetAddress.getPageId() != null && MapEditActivity.this.targetAddress.getPageId().equals("bookingairportpickup")) {

                                            if (MapEditActivity.this.targetAddress.getDph() != null && MapEditActivity.this.targetAddress.getDph().getFleetId() != null) {

                                                if (MapEditActivity.this.targetAddress.getDph().getFleetId().equals("B320"))
                                                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
                                                else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                            }
                                            else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                        }
                                        else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);

                                        MapEditActivity.this.mapView.addMarker(new MarkerOptions().position(MapEditActivity.this.targetAddress.getLocation()).
                                                icon(bitmap).alpha(0.5F).zIndex(0.9F)).setTag(MapEditActivity.this.targetAddress);
                                        MapEditActivity.this.showOriginConfirm(address);
                                    }
                                    marker.remove();
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), ((NearbyResult)marker.getTag()).getNextUrl());
                        }
                        else if (marker.getTag() instanceof String) {


                        }

                        return true;
                    }
                });
            }
        });
    }

    /**
     * 建立 SupportMapFragment 並放進 map_container
     */
    private void addMapFragment() {

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        this.mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Using replace rather than add leaves at most one fragment in map_container, even if this
        // runs again.
        fragmentTransaction.replace(R.id.map_container, mapFragment).commit();
    }

    // 取得目標地址
    private void updateAddr(LatLng latLng) {

        // 清空原有標示
        if (this.mapView != null) this.clearMap();

        // The reference is dropped after clearMap has removed the marker, so later code does not
        // remove it again.
        this.originMarker = null;

        this.doPositionToAddress(latLng);
    }

    // 取得目標地址
    private void updateAddr(Address address) {

        // 清空原有標示
        this.clearMap();
        this.originMarker = null;

        // Lowering the flag before the move makes the following idle only drop the pin, so the
        // picked address is kept rather than looked up again.
        this.isUpdateAddress = false;
        this.moveCamera(CameraUpdateFactory.newLatLngZoom(address.getLocation(), MapEditActivity.DEFAULT_ZOOM_LEVEL));
        // Passing true treats the address as confirmed. setAddress then skips the house-number and
        // 300-distance checks and calls showOriginConfirm directly, as long as the map has a
        // camera position.
        this.setAddress(address, true);
    }

    // 利用經緯度取得地址
    private void doPositionToAddress(LatLng latLng) {

        // A lookup that is still RUNNING is cancelled with interruption before the new one starts;
        // a lookup that has already finished is left as it is.
        if ((this.reverseGeocoding != null) && (this.reverseGeocoding.getStatus() == AsyncTask.Status.RUNNING)) this.reverseGeocoding.cancel(true);
        // Each lookup uses the map API type from the app settings and gets a fresh single-thread
        // executor, so it does not queue behind other tasks.
        this.reverseGeocoding = new ReverseGeocoding(this.app, this.reverseGeocodingHandler, app.getMapApiSetting().getType());
        this.reverseGeocoding.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
    }

    /** 執行 reverseGeocoding 後的處理 */
    private OnTaskCompleted<ReverseGeocoding.Response> reverseGeocodingHandler = new OnTaskCompleted<ReverseGeocoding.Response>() {

        // A null response changes nothing. Nearby landmarks are drawn before the address is
        // applied, and isFromMtaxiApi decides in setAddress whether the address is taken as it is.
        @Override
        public void onTaskCompleted(ReverseGeocoding.Response rs) {

            if (rs == null) return;
            MapEditActivity.this.getNearby(rs.getNearbyResult());
            boolean fromMtaxiApi = rs.isFromMtaxiApi();
            Address address = rs.getAddress();
            MapEditActivity.this.setAddress(address, fromMtaxiApi);
        }
    };

    /**
     * 在地圖上標出附近的地址
     * */
    private void getNearby(ArrayList<Address> addresses){

        // A null list leaves the map unchanged. Otherwise only the previously referenced landmark
        // is removed, then one marker is added per non-null address, titled with its display text
        // and tagged with the address for the tap handler. landMarker ends up as the last one
        // added.
        if (addresses == null) return;

        if (this.landMarker != null) this.landMarker.remove();
        for (int i = 0; i < addresses.size(); i++) {
            Address add = addresses.get(i);

            if (add == null) continue;
            BitmapDescriptor bitmap;
            if (add.getPageId() != null && add.getPageId().equals("bookingairportpickup")) {

                if (add.getDph() != null && add.getDph().getFleetId() != null) {

                    if (add.getDph().getFleetId().equals("B320")) {

                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
                    }
                    else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                }
                else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
            }
            else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);

            this.landMarker = this.mapView.addMarker(new MarkerOptions().position(add.getLocation()).title(add.getDisplay()).
                    icon(bitmap).alpha(0.5F).zIndex(0.9F));
            this.landMarker.setTag(add);
        }
    }

    /**
     * 查詢附近地標：第一筆設為目標地址，其餘標在地圖上
     * */
    private void getNearbyLandMark(LatLng latLng) {

        // A null point starts no search.
        if (latLng == null) return;
        new GetNearby(MapEditActivity.this.app, new OnTaskCompleted<ArrayList<NearbyResult>>() {
            @Override
            public void onTaskCompleted(ArrayList<NearbyResult> data) {

                // When there are no results, the target marker is removed, but targetAddress and
                // the address text stay as they were.
                if (data == null || data.isEmpty()) {
                    if (MapEditActivity.this.originMarker != null) MapEditActivity.this.originMarker.remove();
                    return;
                }

                if (landMarker != null) landMarker.remove();

                // The first result is resolved and, if it yields an address, confirmed as the new
                // target once its task finishes.
                new GetAddressFromPlaceIdUrl(MapEditActivity.this.app, new OnTaskCompleted<Address>() {
                    @Override
                    public void onTaskCompleted(Address address) {

                        if (address != null) {

                            MapEditActivity.this.showOriginConfirm(address);
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), data.get(0).getNextUrl());

                // The first entry is removed after its task already holds its URL, leaving only
                // the other results to be drawn as landmarks and used for zooming. For example,
                // four results give one target and three landmarks.
                data.remove(0);
                for (NearbyResult result : data) {

                    // Each start is wrapped so that a failure for one result is logged while the
                    // rest still start.
                    try {

                        new GetAddressFromPlaceIdUrl(MapEditActivity.this.app, new OnTaskCompleted<Address>() {
                            @Override
                            public void onTaskCompleted(Address address) {

                                if (address != null) {
                                    BitmapDescriptor bitmap;
                                    if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {

                                        if (address.getDph() != null && address.getDph().getFleetId() != null) {

                                            if (address.getDph().getFleetId().equals("B320"))
                                                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
                                            else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                        }
                                        else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                    }
                                    else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);

                                    MapEditActivity.this.landMarker = mapView.addMarker(new MarkerOptions().position(address.getLocation()).title(
                                            address.getDisplay()).icon(bitmap).alpha(0.5F).zIndex(0.9F));
                                    landMarker.setTag(address);
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), result.getNextUrl());
                    } catch (Exception ex) {

                        CrashUtil.logException(ex);
                    }
                }

                // Zooming runs at once on the NearbyResult locations, without waiting for the
                // address tasks. When only one result came back the list is now empty and the
                // camera stays where it is.
                MapEditActivity.this.zoomToFit(data);
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);

    }

    /**
     * 在地圖上標出目標地址與說明標記，並調整縮放
     * */
    private void showOriginConfirm(Address address) {

        // The previous target and info markers are removed first so that only one pair shows.
        // Markers are drawn only in mode 0 with a ready map, but targetAddress and the zoom are
        // updated regardless.
        if (this.originMarker != null) originMarker.remove();
        if (this.infoWindowMarker != null) infoWindowMarker.remove();
        if ((mapView != null) && (this.mode == 0)) {

            BitmapDescriptor bitmap;
            // Icon: a "bookingairportpickup" page with fleet "B320" is orange, and with another
            // fleet id blue. Without a fleet id, or on other pages, target 0 uses the origin
            // marker and other targets use the map marker.
            if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {

                if (address.getDph() != null && address.getDph().getFleetId() != null) {

                    if (address.getDph().getFleetId().equals("B320"))
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
                    else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                }
                else if (this.target == 0) bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker);
                else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker_map);
            }
            else if (this.target == 0) bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker);
            else bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker_map);
            this.originMarker = MapEditActivity.this.mapView.addMarker(new MarkerOptions().position(
                    address.getLocation()).
                            icon(bitmap).zIndex(1F));

            Bitmap portrait = this.getInfoWindowMarker(address);
            // The info marker sits at the address latitude but at the camera center's longitude,
            // which places it in the horizontal middle of the screen. Its default anchor is the
            // bitmap's bottom center.
            this.infoWindowMarker = mapView.addMarker(
                            new MarkerOptions().
                                    position(new LatLng(
                                            address.getLocation().latitude, mapView.getCameraPosition().target.longitude)).
                                    icon(BitmapDescriptorFactory.fromBitmap(portrait)).
                                    snippet(address.getDisplay()));
            // The marker tap handler recognises this String tag and ignores taps on the marker.
            this.infoWindowMarker.setTag(address.getDisplay());
        }
        this.targetAddress = address;

        if (this.mode == MODE_MAP_EDIT)
            this.textAddress.setText(address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());

        // zoomToFit reads mapView without a check, so a map must be ready whenever this runs.
        this.zoomToFit(address);
    }

    /**
     * 清除地圖上的標記
     * */
    private void clearMap() {

        // Only the markers this class tracks are removed; currentMarker and the landmarks stay,
        // unlike with mapView.clear() in onCameraIdle. The references are not nulled.
        if (this.originMarker != null) this.originMarker.remove();
        if (this.centerPinMarker != null) this.centerPinMarker.remove();
        if (this.infoWindowMarker != null) this.infoWindowMarker.remove();
        for (Marker marker : this.markers) {

            marker.remove();
        }
        this.markers.clear();
    }

    /**
     * 目標離地圖中心超過可視半徑的 60% 時，
     * 以地圖中心為中點取目標的對稱點，縮放到兩點都可見
     * */
    private void zoomToFit(Address targetAdr) {

        int scopeRate = 60;
        // Example: a visible radius of 1000 gives a scope of 600, so a target 800 away triggers
        // the zoom and one 500 away does not.
        double scope = this.getMapRadius() * (((double) scopeRate) / 100d);
        if (LocationUtil.getDistance(this.mapView.getCameraPosition().target, targetAdr.getLocation()) > scope) {
            double lat2, lon2;
            lat2 = this.mapView.getCameraPosition().target.latitude;
            lon2 = this.mapView.getCameraPosition().target.longitude;

            // Mirror point: a center at (25.00, 121.50) and a target at (25.01, 121.52) give
            // (24.99, 121.48). Bounds holding both points keep the center in place while widening
            // until the target fits.
            LatLng southPoint =
                    new LatLng(lat2 - (targetAdr.getLocation().latitude - lat2), lon2 - (targetAdr.getLocation().longitude - lon2));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(targetAdr.getLocation());
            builder.include(southPoint);

            // The padding in pixels equals the marker icon's height, which keeps the marker off
            // the edge.
            int padding = this.getResources().getDrawable(R.drawable.ic_origin_marker_map).getIntrinsicHeight();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            // Lowered so that the idle after this animation drops the pin without starting a new
            // lookup.
            this.isUpdateAddress = false;
            this.animateCamera(cu);
        }
    }

    /**
     * 與上方相同，但對多個附近地點一起計算
     * */
    private void zoomToFit(ArrayList<NearbyResult> points) {

        int scopeRate = 60;
        double scope = this.getMapRadius() * (((double) scopeRate) / 100d);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean needUpdateCameraLocation = false;
        // Only results beyond the scope, together with their mirror points, are added to the
        // bounds. If none is that far the camera does not move, which also avoids building empty
        // bounds, something the builder rejects.
        for (NearbyResult nrst : points) {

            if (LocationUtil.getDistance(this.mapView.getCameraPosition().target, nrst.getLocation()) > scope) {
                needUpdateCameraLocation = true;
                double lat2, lon2;
                lat2 = this.mapView.getCameraPosition().target.latitude;
                lon2 = this.mapView.getCameraPosition().target.longitude;

                LatLng southPoint =
                        new LatLng(lat2 - (nrst.getLocation().latitude - lat2), lon2 - (nrst.getLocation().longitude - lon2));

                builder.include(nrst.getLocation());
                builder.include(southPoint);
            }
        }

        if (needUpdateCameraLocation) {

            // Padding here uses the height of the ic_confirm_origin drawable.
            int padding = this.getResources().getDrawable(R.drawable.ic_confirm_origin).getIntrinsicHeight();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            this.isUpdateAddress = false;
            this.animateCamera(cu);
        }
    }

    /**
     * Distance from the camera center to the far-right corner of the visible region, roughly half
     * the screen diagonal on the ground, truncated to an int. It is 0 when the camera has no
     * target.
     */
    private int getMapRadius() {

        LatLng myTarget = this.mapView.getCameraPosition().target;

        if (myTarget == null) return 0;
        return (int) LocationUtil.getDistance(
                this.mapView.getProjection().getVisibleRegion().farRight, myTarget);
    }

    /**
     * 注意：不要在 OnSuccess 或 callback 中加入不必要的動作
     * */
    private OnSuccessListener<Location> retargetGetLocationSuccessListener = new OnSuccessListener<Location>() {

        @Override
        public void onSuccess(Location location) {

            // Same handling as the fresh-fix listener in the retarget click: store the position
            // and recentre on it.
            if (location != null) {

                currentLocation = LocationUtil.locationToLatLng(location);
                retargetLocation(LocationUtil.locationToLatLng(location));
            }
        }
    };

    private OnFailureListener retargetGetLocationFailureListener = new OnFailureListener() {

        @Override
        public void onFailure(Exception e) {

            // A failed last-location request is only logged, and the map stays where it is.
            CrashUtil.logException(e);
        }
    };

    /**
     * Centres on a device or origin position at zoom 17 and looks up its address, unless the
     * target is already there.
     */
    private void retargetLocation(LatLng location) {

        // Lowered so that the idle after the move below only drops the pin.
        this.isUpdateAddress = false;
        this.moveCamera(CameraUpdateFactory.newLatLngZoom(location, MapEditActivity.DEFAULT_ZOOM_LEVEL));

        /**
         * 目前位置與目標地址距離在 5 公尺內時，不再重新查詢地址
         */
        if (this.targetAddress != null) {
            double distance = LocationUtil.getDistance(location, this.targetAddress.getLocation());
            // Within 5 of targetAddress (for example 3) the camera still moves, but no lookup
            // starts and currentLocation is not updated here. The distance >= 0 test excludes
            // negative results.
            if (distance >= 0 && distance < 5d) {

                return;
            }
        }

        // Outside that range the old markers are cleared and a lookup starts for the new position.
        this.updateAddr(location);

        this.currentLocation = location;
        // The current-location marker is added only once; an existing marker is not moved.
        if (this.currentMarker == null) {
            this.currentMarker = this.mapView.addMarker(new MarkerOptions().position(location).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)).alpha(0.5F).zIndex(0.9F));
        }
    }

    /** 載入地圖 style */
    private void mapUiSettings() {

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        this.mapView.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));

        // The camera callbacks are registered only once the map exists, so onCameraMoveStarted,
        // onCameraMove and onCameraIdle cannot run before mapView is set.
        this.mapView.setOnCameraMoveStartedListener(this);
        this.mapView.setOnCameraMoveListener(this);
        this.mapView.setOnCameraIdleListener(this);

        // 設定地圖縮放範圍
        this.mapView.setMaxZoomPreference(20F);
        this.mapView.setMinZoomPreference(5F);
        // 設定地圖縮放控制
        UiSettings uiSetting = this.mapView.getUiSettings();
        // 縮放開關
        uiSetting.setZoomGesturesEnabled(true);
        // 設定拖曳功能開關
        uiSetting.setScrollGesturesEnabled(true);
        // 設定傾斜手勢開關
        uiSetting.setTiltGesturesEnabled(false);
        // 設定旋轉手勢開關
        uiSetting.setRotateGesturesEnabled(false);
        // 指南針開關
        uiSetting.setCompassEnabled(false);
        // 定位按鈕開關
        uiSetting.setMyLocationButtonEnabled(false);
        // 設定縮放按鈕是否顯示
        uiSetting.setZoomControlsEnabled(false);
        // 設定點擊地圖圖標開關
        uiSetting.setMapToolbarEnabled(false);
        /** 大車離線地圖 */
        if (TaxiApp.isTmcCallCar()) {

            // In this mode the base map is turned off and the tiles come from OfflineTileProvider
            // instead.
            this.mapView.setMapType(GoogleMap.MAP_TYPE_NONE);
            this.mapView.addTileOverlay(new TileOverlayOptions()
                                                .tileProvider(new OfflineTileProvider()));
        }
    }

    /**
     * 依查詢到的地址設定目標，地址不可用時改查附近地標
     * */
    private void setAddress(Address address, boolean isFromMtaxiApi) {

        // Without a map or a camera position there is nothing to compare the address against, so
        // it is dropped.
        if (MapEditActivity.this.mapView == null || MapEditActivity.this.mapView.getCameraPosition() == null) return;

        // An address is usable when it has a location and either isFromMtaxiApi is true or it has
        // a non-empty house number. getNumber is read only in the second case, and must not be
        // null then. A null or unusable address triggers a nearby search at the camera center.
        if (address != null && address.getLocation() != null && (isFromMtaxiApi || address.getNumber().length() > 0)) {

            if (isFromMtaxiApi) {
                this.showOriginConfirm(address);
            }
            else {

                // An address that did not come from the API and lies within 300 of the center (for
                // example 200) is confirmed. One 520 away triggers a nearby search around the
                // address's own location.
                if (LocationUtil.getDistance(this.mapView.getCameraPosition().target, address.getLocation()) <= 300) {

                    this.showOriginConfirm(address);
                }
                else this.getNearbyLandMark(address.getLocation());
            }
        }
        else this.getNearbyLandMark(this.mapView.getCameraPosition().target);
    }

    /**
     * Moves the camera at once. It does nothing without a map or in multi-window mode, and drops
     * any exception the map throws.
     */
    private void moveCamera(CameraUpdate cu) {

        if (MapEditActivity.this.mapView == null) return;

        if (this.isInMultiWindowMode()) return;

        try {
            MapEditActivity.this.mapView.moveCamera(cu);
        }
        catch (Exception ex) {}
    }

    /**
     * Animated variant with the same guards. newLatLngBounds updates throw while the map has no
     * size yet, and such exceptions are swallowed here.
     */
    private void animateCamera(CameraUpdate cu) {

        if (MapEditActivity.this.mapView == null) return;

        if (this.isInMultiWindowMode()) return;

        try {
            MapEditActivity.this.mapView.animateCamera(cu);
        }
        catch (Exception ex) {}
    }

    /**
     * Packs the result bundle: "address" always, "disp_msg" and "addr_desc" only when non-null,
     * plus the isCheckOrigin and isOriginEditCustom flags. It then sets RESULT_OK and finishes.
     * The calls shown pass null for both optional values.
     */
    private void setResult(Address address, HashMap<String, DriverCannedMsg> dispMsg, String addrDesc, boolean isOriginEditCustom) {

        Intent it = new Intent();
        Bundle bl = new Bundle();

        bl.putSerializable("address", address);
        if (dispMsg != null) bl.putSerializable("disp_msg", dispMsg);
        if (addrDesc != null) bl.putString("addr_desc", addrDesc);
        bl.putBoolean("isCheckOrigin", this.isCheckOrigin);
        bl.putBoolean("isOriginEditCustom", isOriginEditCustom);

        it.putExtras(bl);
        this.setResult(Activity.RESULT_OK, it);
        this.finish();
    }

    /**
     * 移除地圖中心的 pin
     * */
    private void removePinMarker() {

        // The field is not cleared, so a later call removes the same marker again.
        if (this.centerPinMarker != null) {

            this.centerPinMarker.remove();
        }
    }

    /**
     * 在地圖中心加入 pin 的 Icon
     * */
    private void addPinMarker() {

        /**
         * imgCenter 設為透明，改由 marker 顯示 pin
         * */
        this.imgCenter.setAlpha(0F);
        // Any earlier pin is removed so that only one stays at the center.
        this.removePinMarker();
        if (this.mode == MODE_MAP_EDIT_CUSTOM) {

            // The edit-map pin is drawn onto an ARGB_8888 bitmap of its intrinsic size, which lets
            // any drawable type, not only bitmap resources, serve as the icon.
            Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_edit_map_pin);
            Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);

            // The marker goes to the current camera target, so mapView must be ready.
            this.centerPinMarker = this.mapView.addMarker(new MarkerOptions().position(this.mapView.getCameraPosition().target).
                    icon(BitmapDescriptorFactory.fromBitmap(b)));
        } else {
            this.centerPinMarker = this.mapView.addMarker(new MarkerOptions().position(this.mapView.getCameraPosition().target).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_black)));
        }
    }

    /**
     * Renders a view that is not attached to any window into a bitmap of its measured size.
     */
    public Bitmap createDrawableFromView(View view) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel sizes are passed as measure specs. With no mode bits set they mean
        // UNSPECIFIED, so the view measures to its own wrap-content size, which the bitmap then
        // uses.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Builds the info-marker image: hint text chosen by mode and target, plus an icon chosen by
     * page, mode and locale, all rendered to a bitmap.
     */
    private Bitmap getInfoWindowMarker(Address address) {

        View viewMarker = this.getLayoutInflater().inflate(R.layout.item_map_pin_infowindow_marker, null, false);
        ImageView img_Marker = (ImageView)viewMarker.findViewById(R.id.img_marker);
        TextView textHint = (TextView) viewMarker.findViewById(R.id.text_hint);

        if (this.mode == MODE_MAP_EDIT) {

            if (this.target != 0) {

                textHint.setText(this.app.getString(R.string.address_map_edit_destination_midway_hint));
                // For a non-zero target in edit mode the icon is hidden but keeps its space, so
                // the hint sits beside an empty slot.
                if (this.mode == MODE_MAP_EDIT) img_Marker.setVisibility(View.INVISIBLE);
            }
            else {

                textHint.setText(this.app.getString(R.string.address_map_edit_origin_hint));
            }
        }
        else {

            textHint.setText(this.app.getString(R.string.address_map_edit_map_hint));
        }

        // Icon choice: "bookingairportpickup" pages always use the orange marker. In edit mode the
        // zh_TW locale uses the origin or map marker depending on target, and other locales use
        // ic_origin_marker_en. Custom mode uses the edit-map pin.
        Drawable d;
        // 機場接機
        if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup"))
            d = this.getResources().getDrawable(R.drawable.ic_origin_orange_marker);
        else if (this.mode == MODE_MAP_EDIT) {

            // 繁中與英文使用不同圖示
            if (this.app.getLocaleStr().equals("zh_TW")) {

                d = this.getResources().getDrawable(this.target == 0 ? R.drawable.ic_origin_marker : R.drawable.ic_origin_marker_map);
            }
            else d = this.getResources().getDrawable(R.drawable.ic_origin_marker_en);
        }
        else d = this.getResources().getDrawable(R.drawable.ic_edit_map_pin);

        img_Marker.setImageDrawable(d);

        return this.createDrawableFromView(viewMarker);
    }

    /**
     * Fills the coordinate labels from an address rather than from the camera, using the same
     * placeholders as onCameraMove.
     */
    private void showLocation(Address address) {
        this.textLocationLatitude.setText(this.app.getString(R.string.address_map_edit_latitude).replace(
                "@latitude",
                String.valueOf(address.getLocation().latitude)));
        this.textLocationLatitude.setVisibility(View.VISIBLE);
        this.textLocationLongitude.setText(this.app.getString(R.string.address_map_edit_longitude).replace(
                "@longitude", String.valueOf(address.getLocation().longitude)));
        this.textLocationLongitude.setVisibility(View.VISIBLE);

    }
}
