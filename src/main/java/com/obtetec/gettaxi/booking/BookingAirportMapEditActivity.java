/*
 * Lets the user choose an airport pickup origin on a map and returns it to the caller as the
 * "point" extra. onCreate binds views, wires listeners and calls init, which loads the airport
 * list into the adapter and, once the map is ready, centres it on the incoming point. Each camera
 * stop while isUpdateAddress is true reverse-geocodes the centre. That result picks the nearest
 * airport item, builds per-fleet-id lists for the tabs and wheel (cached per airport index in
 * totalPicker), draws nearby markers, and then either confirms an origin or searches nearby
 * landmarks. showOriginConfirm is where marker taps, wheel and tab choices and lookups all end: it
 * draws the origin marker, syncs tab and wheel, and writes the address into point[0].
 */
package com.obtetec.gettaxi.booking;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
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
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OfflineTileProvider;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.BookingOriginAdapter;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetBookingAirportPickupList;
import com.obtetec.gettaxi.asynctask.GetNearby;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;

/**
 * Acts as its own marker-click and camera listener for the map; mapUiSettings registers all four
 * once the map is ready.
 */
public class BookingAirportMapEditActivity extends BaseActivity
        implements GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener {
    /**
     * Zoom used for every camera jump in this class, whether moved instantly or animated.
     */
    public static final float DEFAULT_ZOOM_LEVEL = 17.5f;
    /**
     * Currently confirmed origin; showOriginConfirm keeps it equal to point[0].
     */
    private Address address;
    /**
     * List handed back in the "point" extra; this class reads and replaces only index 0.
     */
    private ArrayList<Address> point;
    /**
     * Null until onMapReady runs; moveCamera and animateCamera check for null, while addPinMarker
     * and the marker methods expect it to be set.
     */
    private GoogleMap mapView;
    private SupportMapFragment mapFragment;
    /**
     * centerPinMarker is the black pin at the camera target, infoWindowMarker the text-label
     * bitmap, originMarker the confirmed origin, and landMarker holds only the most recently added
     * nearby marker, so removing it clears just that one.
     */
    private Marker centerPinMarker, infoWindowMarker, originMarker, landMarker;
    /**
     * The lookup in flight; doPositionToAddress and onCameraMoveStarted cancel it before a newer
     * camera position makes it stale.
     */
    private ReverseGeocoding reverseGeocoding;

    private FusedLocationProviderClient locationClient;
    /**
     * isUpdateAddress false means the next camera idle only redraws the pin and skips reverse
     * geocoding; isHaveNearbyList records whether the last lookup returned nearby addresses and
     * gates the picker's visibility.
     */
    private boolean isUpdateAddress = true, isFromBooking = false, isHaveNearbyList = false, isTabDisableMoveCamera = false;
    private BookingOriginAdapter bookingOriginAdapter;
    /**
     * Set from the selected airport item and used as the reference point for sortDistance.
     */
    private LatLng airportLatLng;//機場參考點
    /**
     * Names shown in the wheel; addresses with an empty name are left out, so it can be shorter
     * than the address list it came from.
     */
    private ArrayList<String> pickerList = new ArrayList<>();
    /**
     * b330List and b320List hold addresses whose fleet id is "B330" or "B320", taxiList those with
     * no fleet id; an address with any other fleet id lands in none of them.
     */
    private ArrayList<Address> nearbyAddressList = new ArrayList<>(), b330List = new ArrayList<>(), b320List = new ArrayList<>(), taxiList = new ArrayList<>();
    /**
     * Sorted nearby addresses keyed by the adapter's selected index, so switching back to an
     * airport can reuse them without a new lookup.
     */
    private HashMap<Integer, ArrayList<Address>> totalPicker = new HashMap<>();
    /**
     * Default wheel positions per tab, reset whenever the airport changes.
     */
    private int b330ListIndex, b320ListIndex, taxiListIndex;

    //Layout
    private MtaxiButton btnClose, btnComplete, btnRetarget, btnGuide;
    private ImageView imgCenter, imgIndicator;
    private ClickableRecyclerView recyclerAirport;
    private OptionWheelLayout optionWheelLayout;
    private ConstraintLayout layoutContent, viewMap, layoutPicker;
    private TabLayout tabLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 7 carrying a "point" list is passed straight on to this
        // activity's caller; setResult also finishes this screen.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    point = (ArrayList<Address>) data.getSerializableExtra("point");
                    setResult(point);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the location request, a granted entry retries the retarget button so the user does
        // not need to tap again; the first denied entry stops the loop.
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        btnRetarget.performClick();
                    } else {
                        return;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Any exception thrown by the base onStart is swallowed so the screen still starts.
        try {
            super.onStart();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Markers are removed on every camera move, but the running lookup is cancelled only when
        // the move will be followed by a new one.
        removePinMarker();
        if (!isUpdateAddress) return;

        if (reverseGeocoding != null
                && reverseGeocoding.getStatus() == AsyncTask.Status.RUNNING) {
            reverseGeocoding.cancel(true);
        }
        // The floating centre image stands in for the removed pin while the map is moving;
        // addPinMarker hides it again on idle.
        imgCenter.setAlpha(1);
    }

    @Override
    public void onCameraMove() {
        // Kept visible on each frame in case something hid it after the move started.
        imgCenter.setAlpha(1);
    }

    @Override
    public void onCameraIdle() {
        // A programmatic move with lookups suppressed: redraw the pin, re-arm the flag for the
        // next move, and keep the current markers and address.
        if (!isUpdateAddress) {
            addPinMarker();
            isUpdateAddress = true;
            return;
        }
        // clear() also drops every nearby and origin marker, so they are redrawn only by the
        // lookup's callback.
        mapView.clear();
        updateAddr(mapView.getCameraPosition().target);
        addPinMarker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run first because setListener and init dereference the bound views.
        setContentView(R.layout.fragment_booking_airport_map);
        findView();
        setListener();
        init();
    }

    private void findView() {
        //Button
        btnClose = findViewById(R.id.btn_close);
        btnComplete = findViewById(R.id.btn_complete);
        btnRetarget = findViewById(R.id.btn_retarget);
        //Image
        imgCenter = findViewById(R.id.img_center);
        //RecyclerView
        recyclerAirport = findViewById(R.id.recycler_airport);
        //Picker
        optionWheelLayout = findViewById(R.id.wheel_layout);
        layoutContent = findViewById(R.id.layout_content);
        viewMap = findViewById(R.id.view_map);
        imgIndicator = findViewById(R.id.img_indicator);
        layoutPicker = findViewById(R.id.layout_picker);
        btnGuide = findViewById(R.id.btn_guide);
        //Tab
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void setListener() {
        // Closing without calling setResult leaves the Android default of RESULT_CANCELED for the
        // caller.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns point as it stands, where index 0 holds the last confirmed origin.
                setResult(point);
            }
        });

        btnRetarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three branches: location provider off opens a dialog that offers the system
                // settings; neither fine nor coarse location permission requests it; otherwise the
                // last known location is used.
                if (!UiHelper.isGPSProvider(BookingAirportMapEditActivity.this)) {
                    JDialog.showDialog(BookingAirportMapEditActivity.this, app.getString(R.string.note), app.getString(R.string.gps_is_not_connected_msg), -1, new Object[]{
                            app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses request code 0, which onActivityResult does not act on,
                                    // so nothing happens when the user comes back from settings.
                                    startActivityForResult(
                                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                            0);
                                }
                            },
                            app.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }});
                } else if (ActivityCompat
                        .checkSelfPermission(BookingAirportMapEditActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat
                        .checkSelfPermission(BookingAirportMapEditActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                } else {
                    locationClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // A null location (no known fix) does nothing, while a failed
                                    // request falls back to the default position.
                                    if (location != null)
                                        retargetLocation(LocationUtil.locationToLatLng(location));
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    CrashUtil.logException(e);
                                    retargetLocation(LocationUtil.getDefaultLatLng());
                                }
                            });
                }
            }
        });

        recyclerAirport.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position, int id) {
                // Tapping an airport item re-arms lookups so the camera jump below triggers
                // reverse geocoding at the new airport.
                isUpdateAddress = true;
                // For the first two items the B330 tab starts at entry 2 when that list holds more
                // than two entries; for example position 0 with five entries gives 2, position 4
                // gives 0.
                b330ListIndex = (position == 0 || position == 1) && b330List.size() > 2 ? 2 : 0;
                b320ListIndex = 0;
                taxiListIndex = 0;
                isTabDisableMoveCamera = false;
                // Items 0 and 1 use fixed coordinates instead of the item's own location;
                // getPickerAddress() applies the same mapping.
                switch (position) {
                    case 0:
                        airportLatLng = new LatLng(25.083557, 121.237451);
                        break;

                    case 1:
                        airportLatLng = new LatLng(25.076229, 121.224166);
                        break;

                    default:
                        airportLatLng = bookingOriginAdapter.getItem(position).getLocation();
                        break;
                }

                // Instant move; the resulting camera idle clears the map and looks up the address
                // at the airport.
                moveCamera(CameraUpdateFactory.newLatLngZoom(airportLatLng, DEFAULT_ZOOM_LEVEL));
            }
        });

        optionWheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // The list is chosen by comparing the selected tab's text with the string
                // resources, so any tab matching neither string uses taxiList; position indexes
                // the names set by the tab handler.
                if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().equals(app.getString(R.string.booking_B330))) {
                    zoomToFit(b330List.get(position).getLocation());
                    showOriginConfirm(b330List.get(position));
                } else if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().equals(app.getString(R.string.booking_airport_title_type))) {
                    zoomToFit(b320List.get(position).getLocation());
                    showOriginConfirm(b320List.get(position));
                } else {
                    zoomToFit(taxiList.get(position).getLocation());
                    showOriginConfirm(taxiList.get(position));
                }
            }
        });

        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the guide page only when a guide exists and its URL is non-empty.
                if (address.getGuide() != null && address.getGuide().getGuideUrl().length() > 0)
                    MWebView.open(BookingAirportMapEditActivity.this, "", address.getGuide().getGuideUrl());
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ArrayList<String> list = new ArrayList<>();

                // Rebuilds the wheel from the chosen tab's names, scrolls it to that tab's saved
                // index, and confirms that entry on the map.
                if (tab.getText().equals(app.getString(R.string.booking_B330))) {
                    if (b330List != null && b330List.size() > 0) {
                        for (Address address : b330List)
                            list.add(address.getName());

                        optionWheelLayout.setData(list);
                        optionWheelLayout.setDefaultPosition(b330ListIndex);
                        zoomToFit(b330List.get(b330ListIndex).getLocation());
                        showOriginConfirm(b330List.get(b330ListIndex));
                        imgIndicator.setVisibility(View.VISIBLE);
                    } else {
                        // An empty tab clears the wheel and hides the indicator, leaving the
                        // current origin marker in place.
                        optionWheelLayout.setData(null);
                        imgIndicator.setVisibility(View.GONE);
                    }
                } else if (tab.getText().equals(app.getString(R.string.booking_airport_title_type))) {
                    if (b320List != null && b320List.size() > 0) {
                        for (Address address : b320List)
                            list.add(address.getName());

                        optionWheelLayout.setData(list);
                        optionWheelLayout.setDefaultPosition(b320ListIndex);
                        zoomToFit(b320List.get(b320ListIndex).getLocation());
                        showOriginConfirm(b320List.get(b320ListIndex));
                        imgIndicator.setVisibility(View.VISIBLE);
                    } else {
                        optionWheelLayout.setData(null);
                        imgIndicator.setVisibility(View.GONE);
                    }
                } else {
                    if (taxiList != null && taxiList.size() > 0) {
                        for (Address address : taxiList)
                            list.add(address.getName());

                        optionWheelLayout.setData(list);
                        optionWheelLayout.setDefaultPosition(taxiListIndex);
                        zoomToFit(taxiList.get(taxiListIndex).getLocation());
                        showOriginConfirm(taxiList.get(taxiListIndex));
                        imgIndicator.setVisibility(View.VISIBLE);
                    } else {
                        optionWheelLayout.setData(null);
                        imgIndicator.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //無使用
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //無使用
            }
        });
    }

    private void init() {
        // The renderer is initialised before the map fragment is created so it uses the requested
        // renderer.
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, null);
        final Bundle bundle = getIntent().getExtras();
        //Location
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        //Map Fragment
        addMapFragment();
        //Origin Adapter
        setOriginAdapter();

        //WheelLayout
        ViewGroup.LayoutParams vlp = optionWheelLayout.getLayoutParams();
        // The wheel is sized to 95% of the screen width; for example 1080 px wide gives 1026 px.
        vlp.width = (int) (getScreenWidth() * 0.95);
        optionWheelLayout.setLayoutParams(vlp);

        // Everything that needs the map is deferred to this callback, which runs once the map is
        // ready.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mapView = map;
                mapUiSettings();
                // Reads the caller's "point" list; a missing list becomes a one-item list holding
                // the default address.
                point = (ArrayList<Address>) bundle.getSerializable("point");
                if (point == null) {
                    point = new ArrayList<>();
                    point.add(LocationUtil.getDefaultAddr());
                }

                // A null first entry is also replaced by the default address so the camera has a
                // location to centre on.
                if (point != null && point.get(0) == null) point.set(0, LocationUtil.getDefaultAddr());

                address = point.get(0);
                isUpdateAddress = true;
                // isUpdateAddress was set to true just above, so the camera idle after this move
                // reverse-geocodes the starting position.
                moveCamera(CameraUpdateFactory.newLatLngZoom(address.getLocation(), DEFAULT_ZOOM_LEVEL));
                addPinMarker();

                // A map tap only re-arms lookups, so the drag that follows it triggers reverse
                // geocoding.
                mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        isUpdateAddress = true;
                    }
                });
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers tagged with an Address react; returning true consumes every tap, so the map
        // neither centres on the marker nor opens its default info window.
        if (marker.getTag() instanceof Address) {
            zoomToFit(((Address) marker.getTag()).getLocation());
            showOriginConfirm(((Address) marker.getTag()));
        }
        return true;
    }

    private void addMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mapFragment = SupportMapFragment.newInstance();

        // Replaces any fragment already in map_container instead of stacking a second one.
        fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    private void updateAddr(LatLng targetPos) {
        // Skipped before the map is ready, though the reference below is still dropped.
        if (mapView != null) clearMap();

        // The label marker is dropped here; showOriginConfirm creates a new one after the lookup.
        infoWindowMarker = null;
        doPositionToAddress(targetPos);
    }

    private void doPositionToAddress(LatLng targetPos) {
        // Only a running lookup is cancelled; a finished one is simply replaced.
        if (reverseGeocoding != null
                && reverseGeocoding.getStatus() == AsyncTask.Status.RUNNING) {
            reverseGeocoding.cancel(true);
        }

        reverseGeocoding = new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
            @Override
            public void onTaskCompleted(ReverseGeocoding.Response result) {
                // A null response, for example from a failed lookup, leaves the map unchanged.
                if (result == null) return;

                isHaveNearbyList = (result.getNearbyResult() != null && result.getNearbyResult().size() > 0);
                // An address without a location is swapped for adapter item 0, which makes item 0
                // the nearest; a null address is passed on as null and getNearbyAirport returns at
                // once.
                getNearbyAirport(result.getAddress() != null && result.getAddress().getLocation() == null ? bookingOriginAdapter.getItem(0) : result.getAddress());

                //Picker
                if (!totalPicker.containsKey(bookingOriginAdapter.getSelectIndex()) && result.getAddress() != null) {
                    if (result.getAddress().getDph() != null)
                        getPickerAddress(result.getAddress(), result.getNearbyResult());
                }

                // Nearby markers are drawn before setAddress so that a confirmed origin is drawn
                // over them.
                showNearbyMarker(result.getNearbyResult(), result.getAddress());
                setAddress(result.getAddress(), result.isFromMtaxiApi());
            }

        }, app.getMapApiSetting().getType());

        // Each lookup gets its own new single-thread executor, so lookups do not queue behind each
        // other.
        reverseGeocoding
                .executeOnExecutor(Executors.newSingleThreadExecutor(), targetPos);
    }

    /**
     * Used when no nearby origin is close enough: searches around targetPos, confirms the first
     * hit once its details arrive, and draws markers for all hits.
     */
    private void getNearbyLandMark(LatLng targetPos, final Address reverseGeoAddr) {
        if (targetPos == null) return;

        GetNearby getNearbyAPI = new GetNearby
                (app, new OnTaskCompleted<ArrayList<NearbyResult>>() {
                    @Override
                    public void onTaskCompleted(ArrayList<NearbyResult> result) {
                        // No hits removes the label marker, leaving the pin and any nearby
                        // markers.
                        if (result == null || result.size() == 0) {
                            if (infoWindowMarker != null) infoWindowMarker.remove();
                            return;
                        }

                        // The first hit's details come from its next URL; only a non-null address
                        // gets confirmed.
                        new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
                            @Override
                            public void onTaskCompleted(Address resultAddress) {
                                if (resultAddress != null) {
                                    showOriginConfirm(resultAddress);
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), result.get(0).getNextUrl());

                        // With a null picker list, the overload below resolves each hit through
                        // its own URL request before drawing it.
                        showNearbyMarker(result, null, reverseGeoAddr);
                        result.remove(0);
                    }
                });

        getNearbyAPI
                .executeOnExecutor(Executors.newSingleThreadExecutor(), targetPos);
    }

    /**
     * Draws reverseGeoAddr, then either the given addresses at once or, when pickerList is null,
     * one marker per nearby hit after each hit's details are fetched asynchronously.
     */
    private void showNearbyMarker(ArrayList<NearbyResult> result, final ArrayList<Address> pickerList, Address reverseGeoAddr) {
        if (result == null) return;

        // Only the last stored marker is removed; earlier nearby markers stay until the map is
        // cleared.
        if (landMarker != null) landMarker.remove();

        if (reverseGeoAddr != null) addNearbyMarker(reverseGeoAddr);

        if (pickerList != null) {
            for (Address address : pickerList) addNearbyMarker(address);
        } else {
            for (int i = 0; i < result.size(); i++) {
                new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
                    @Override
                    public void onTaskCompleted(Address resultAddress) {
                        if (resultAddress != null) addNearbyMarker(resultAddress);
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), result.get(i).getNextUrl());
            }
        }
    }

    //在附近標記
    private void showNearbyMarker(ArrayList<Address> result, Address reverseGeoAddr) {
        // Draws half-transparent markers for reverseGeoAddr and every address in result, each
        // tagged with its Address so onMarkerClick can confirm it.
        if (result == null) return;

        if (landMarker != null) landMarker.remove();

        if (reverseGeoAddr != null && reverseGeoAddr.getLocation() != null) {
            BitmapDescriptor orLandMark;
            // Orange marks a "bookingairportpickup" address whose fleet id is "B320"; every other
            // address gets blue.
            if (reverseGeoAddr.getPageId() != null && reverseGeoAddr.getPageId().equals("bookingairportpickup") &&
                    reverseGeoAddr.getDph() != null && reverseGeoAddr.getDph().getFleetId() != null &&
                    reverseGeoAddr.getDph().getFleetId().equals("B320")) {
                orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
            } else {
                orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
            }
            landMarker = mapView.addMarker(new MarkerOptions()
                    .position(reverseGeoAddr.getLocation()).title(reverseGeoAddr.getDisplay())
                    .icon(orLandMark).alpha(0.5f));
            landMarker.setTag(reverseGeoAddr);
        }

        for (Address address : result) {
            // Entries with no location are skipped, because a marker needs a position.
            if (address == null || address.getLocation() == null) continue;

            BitmapDescriptor orLandMark;
            if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup") &&
                    address.getDph() != null && address.getDph().getFleetId() != null &&
                    address.getDph().getFleetId().equals("B320")) {
                orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
            } else {
                orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
            }
            landMarker = mapView.addMarker(new MarkerOptions()
                    .position(address.getLocation()).title(address.getDisplay())
                    .icon(orLandMark).alpha(0.5f));
            landMarker.setTag(address);
        }
    }

    /**
     * Same colour rule as showNearbyMarker, but with no null check, so callers must pass an
     * address that has a location.
     */
    private void addNearbyMarker(Address reverseGeoAddr) {
        BitmapDescriptor orLandMark = null;
        if (reverseGeoAddr.getPageId() != null && reverseGeoAddr.getPageId().equals("bookingairportpickup")) {
            if (reverseGeoAddr.getDph() != null && reverseGeoAddr.getDph().getFleetId() != null) {
                if (reverseGeoAddr.getDph().getFleetId().equals("B320")) {
                    orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
                } else {
                    orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                }
            } else {
                orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
            }
        } else {
            orLandMark = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
        }

        landMarker = mapView.addMarker(new MarkerOptions()
                .position(reverseGeoAddr.getLocation()).title(reverseGeoAddr.getDisplay())
                .icon(orLandMark).alpha(0.5f));
        landMarker.setTag(reverseGeoAddr);
    }

    /**
     * Removes the previous label and origin markers, then draws the new ones for reverseGeoAddr,
     * moves the tab and wheel to it, and stores it as the result.
     */
    private void showOriginConfirm(Address reverseGeoAddr) {
        if (infoWindowMarker != null) {
            infoWindowMarker.remove();
            infoWindowMarker = null;
        }

        if (originMarker != null) originMarker.remove();

        // A null map or address, or an address without a location, exits here with both old
        // markers already removed.
        if (mapView == null || reverseGeoAddr == null) return;

        if (reverseGeoAddr != null && reverseGeoAddr.getLocation() == null) return;

        if (infoWindowMarker != null) infoWindowMarker.remove();

        // Any exception while building the label bitmap is swallowed, so the origin marker below
        // is still drawn without a label.
        try {
            infoWindowMarker = mapView.addMarker(new MarkerOptions()
                    .position(reverseGeoAddr.getLocation())
                    .icon(BitmapDescriptorFactory.fromBitmap(getInfoWindowMarker(reverseGeoAddr)))
                    .snippet(reverseGeoAddr.getDisplay()).zIndex(1));
        } catch (Exception e) {
        }

        isTabDisableMoveCamera = true;
        if (reverseGeoAddr.getDph() != null && reverseGeoAddr.getDph().getFleetId() != null) {
            // Fleet id "B320" selects tab 1 and "B330" tab 0, no fleet id selects tab 2, and any
            // other fleet id leaves the tab unchanged. Switching to a different tab runs
            // onTabSelected first, which confirms that tab's saved entry before this method
            // continues.
            switch (reverseGeoAddr.getDph().getFleetId()) {
                case "B320":
                    tabLayout.getTabAt(1).select();
                    for (int i = 0; i < b320List.size(); i++) {
                        // Entries are matched by name, and the wheel is moved to the first match.
                        if (b320List.get(i).getName().equals(reverseGeoAddr.getName())) {
                            optionWheelLayout.setDefaultPosition(i);
                            break;
                        }
                    }
                    break;

                case "B330":
                    tabLayout.getTabAt(0).select();
                    for (int i = 0; i < b330List.size(); i++) {
                        if (b330List.get(i).getName().equals(reverseGeoAddr.getName())) {
                            optionWheelLayout.setDefaultPosition(i);
                            break;
                        }
                    }
                    break;
            }
        } else {
            tabLayout.getTabAt(2).select();
            for (int i = 0; i < taxiList.size(); i++) {
                if (taxiList.get(i).getName().equals(reverseGeoAddr.getName())) {
                    optionWheelLayout.setDefaultPosition(i);
                    break;
                }
            }
        }

        BitmapDescriptor myLocationMarker;
        // Pickup addresses with a fleet id use the orange or blue icon; all others use the origin
        // icon for the locale, with "zh_TW" getting ic_origin_marker and the rest the _en variant.
        if (reverseGeoAddr.getPageId() != null && reverseGeoAddr.getPageId().equals("bookingairportpickup")) {
            if (reverseGeoAddr.getDph() != null && reverseGeoAddr.getDph().getFleetId() != null) {
                if (reverseGeoAddr.getDph().getFleetId().equals("B320")) {
                    myLocationMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker);
                } else {
                    myLocationMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_blue_marker);
                }
            } else {
                myLocationMarker = app.getLocaleStr().equals("zh_TW") ?
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker) :
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker_en);
            }
        } else {
            myLocationMarker = app.getLocaleStr().equals("zh_TW") ?
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker) :
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker_en);
        }

        originMarker = mapView.addMarker(new MarkerOptions()
                .position(reverseGeoAddr.getLocation())
                .icon(myLocationMarker)
                .zIndex(1)
                .snippet(reverseGeoAddr.getDisplay()));
        originMarker.setTag(reverseGeoAddr);

        // The confirmed address becomes point[0], which the complete button returns.
        address = reverseGeoAddr;
        point.set(0, address);
        // The guide button shows only when a guide with a non-empty URL exists.
        btnGuide.setVisibility(address.getGuide() != null && address.getGuide().getGuideUrl() != null && address.getGuide().getGuideUrl().length() > 0 ? View.VISIBLE : View.GONE);
        // The picker and its indicator appear only for a special-region address when the last
        // lookup found nearby addresses.
        layoutPicker.setVisibility(address.isSpecialRegion() && isHaveNearbyList ? View.VISIBLE : View.GONE);
        imgIndicator.setVisibility((!address.isSpecialRegion() || !isHaveNearbyList ? View.GONE : View.VISIBLE));
    }

    /**
     * Removes the label and the centre pin but leaves the origin and nearby markers.
     */
    private void clearMap() {
        if (infoWindowMarker != null) infoWindowMarker.remove();
        if (centerPinMarker != null) centerPinMarker.remove();
    }

    /**
     * Animates to latlng only when it lies farther from the camera centre than 20% of
     * getMapRadius. For example, a radius of 1000 gives 200: a point 150 away causes no move and
     * leaves isUpdateAddress false, while a point 250 away animates with the flag true, so the
     * idle that follows runs a new lookup.
     */
    private void zoomToFit(LatLng latlng) {
        isUpdateAddress = false;
        double radius = getMapRadius() * 0.2;//螢幕半徑*0.x
        double distance = LocationUtil.getDistance(mapView.getCameraPosition().target, latlng);

        if (distance > radius) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latlng, DEFAULT_ZOOM_LEVEL);
            isUpdateAddress = true;
            animateCamera(cu);
        }
    }

    /**
     * Measures from the camera target to the visible region's top-right corner; the int cast drops
     * any fraction.
     */
    private int getMapRadius() {
        LatLng centerLoc = mapView.getCameraPosition().target;

        if (centerLoc == null) return 0;

        LatLng rightLoc = mapView.getProjection().getVisibleRegion().farRight;
        return (int) LocationUtil.getDistance(rightLoc, centerLoc);
    }

    /**
     * Suppresses the idle lookup for this move, then looks up the address directly unless the new
     * position is within a getDistance of 5.0 of the current origin.
     */
    private void retargetLocation(LatLng latlng) {
        isUpdateAddress = false;
        moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, DEFAULT_ZOOM_LEVEL));
        if (address != null) {
            double distance = LocationUtil.getDistance(latlng, address.getLocation());
            if (distance >= 0 && distance < 5.0) return;
        }

        updateAddr(latlng);
    }

    /**
     * Allows zooming and panning between zoom 5 and 20 and turns off tilt, rotation, compass and
     * the built-in map buttons.
     */
    private void mapUiSettings() {
        mapView.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
        mapView.setOnMarkerClickListener(this);
        mapView.setOnCameraMoveStartedListener(this);
        mapView.setOnCameraMoveListener(this);
        mapView.setOnCameraIdleListener(this);
        mapView.setMaxZoomPreference(20f);
        mapView.setMinZoomPreference(5f);
        UiSettings uiSettings = mapView.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);

        // With isTmcCallCar true, the base map is hidden and tiles come from OfflineTileProvider
        // instead.
        if (TaxiApp.isTmcCallCar()) {
            mapView.setMapType(GoogleMap.MAP_TYPE_NONE);
            mapView.addTileOverlay(new TileOverlayOptions().tileProvider(new OfflineTileProvider()));
        }

        // The my-location layer is enabled only when checkLocationPermission reports true.
        if (checkLocationPermission()) {
            mapView.setMyLocationEnabled(true);
        } else {
            mapView.setMyLocationEnabled(false);
        }
    }

    /**
     * Decides what to do with a looked-up address. A located address that either has the
     * isFromMtaxiApi flag or a non-empty number is confirmed directly when flagged, or when it
     * lies within 300 of the camera centre; if farther away, a landmark search runs around it. Any
     * other address triggers a landmark search around the camera centre with no reverse address.
     */
    private void setAddress(Address addr, boolean isFromMtaxiApi) {
        if (mapView == null || mapView.getCameraPosition() == null) return;

        if (addr != null
                && addr.getLocation() != null
                && (isFromMtaxiApi || addr.getNumber().length() > 0)) {
            if (isFromMtaxiApi) {
                showOriginConfirm(addr);
            } else {
                if (LocationUtil.getDistance(mapView.getCameraPosition().target, addr.getLocation()) <= 300.0) {
                    showOriginConfirm(addr);
                } else {
                    getNearbyLandMark(addr.getLocation(), addr);
                }
            }
        } else {
            getNearbyLandMark(mapView.getCameraPosition().target, null);
        }
    }

    /**
     * A call before the map is ready does nothing, and exceptions from the map are swallowed.
     */
    private void moveCamera(CameraUpdate cu) {
        if (mapView != null) {
            try {
                mapView.moveCamera(cu);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Same guards as moveCamera, for animated moves.
     */
    private void animateCamera(CameraUpdate cu) {
        if (mapView != null) {
            try {
                mapView.animateCamera(cu);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Removes the three markers from the map but keeps the references, which later removals and
     * reassignments overwrite.
     */
    private void removePinMarker() {
        if (centerPinMarker != null) centerPinMarker.remove();
        if (originMarker != null) originMarker.remove();
        if (infoWindowMarker != null) infoWindowMarker.remove();
    }

    /**
     * Replaces the floating centre image with a real pin marker at the camera target, hiding the
     * image by making it transparent.
     */
    private void addPinMarker() {
        imgCenter.setAlpha(0);
        removePinMarker();
        centerPinMarker = mapView.addMarker(new MarkerOptions()
                .position(mapView.getCameraPosition().target)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_black)));
    }

    /**
     * Uses the airport list cached on the app when it is non-empty; otherwise it fetches the list,
     * caches it on the app and fills the adapter.
     */
    private void setOriginAdapter() {
        bookingOriginAdapter = new BookingOriginAdapter(this);
        recyclerAirport.setAdapter(bookingOriginAdapter);

        if (app.getAirportPickupList() != null && app.getAirportPickupList().size() > 0) {
            bookingOriginAdapter.setList(app.getAirportPickupList());
            optionWheelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    optionWheelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            GetBookingAirportPickupList api = new GetBookingAirportPickupList(new OnTaskCompleted<ArrayList<Address>>() {
                @Override
                public void onTaskCompleted(ArrayList<Address> result) {
                    if (result != null && result.size() > 0) {
                        app.setAirportPickupList(result);
                        bookingOriginAdapter.setList(app.getAirportPickupList());
                    }
                }
            });
            // The request flag is whether the app locale is "zh_TW".
            api.executeOnExecutor(Executors.newSingleThreadExecutor(), api.new Request(app.getLocaleStr().equals("zh_TW")));
        }
    }

    /**
     * Renders the text label marker: returns null once the activity is destroyed, picks the icon
     * by the same rule as the origin marker, and prefers the locale display text when it is
     * non-empty.
     */
    private Bitmap getInfoWindowMarker(Address address) {
        if (isDestroy()) return null;

        View customMarkerView = getLayoutInflater().inflate(R.layout.item_airport_marker, null, false);
        TextView markerText = customMarkerView.findViewById(R.id.text_address);
        ImageView markerImage = customMarkerView.findViewById(R.id.img_marker);
        if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {
            if (address.getDph() != null && address.getDph().getFleetId() != null) {
                if (address.getDph().getFleetId().equals("B320")) {
                    markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_orange_marker));
                } else {
                    markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_blue_marker));
                }
            } else {
                if (app.getLocaleStr().equals("zh_TW")) {
                    markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker));
                } else markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker_en));
            }
        } else {
            if (app.getLocaleStr().equals("zh_TW")) {
                markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker));
            } else markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker_en));
        }
        // A display text longer than 15 characters widens the label to 70% of the screen; for
        // example 1080 px wide gives 756 px.
        if (address.getDisplay().length() > 15) {
            markerText.getLayoutParams().width = (int) (getScreenWidth() * 0.7);
        }
        markerText.setText((address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay()));
        return createDrawableFromView(customMarkerView);
    }

    public int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Lays the view out at screen size and draws it into an ARGB_8888 bitmap of its measured size,
     * for use as a marker icon.
     */
    public Bitmap createDrawableFromView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Finds the adapter item nearest currentLocation by a linear scan, starting from item 0. For
     * example, with distances 800, 300 and 500 the index ends at 1. Only a change of selection
     * refreshes the picker.
     */
    private void getNearbyAirport(Address currentLocation) {
        if (bookingOriginAdapter == null || bookingOriginAdapter.getItem(0) == null || currentLocation == null || currentLocation.getLocation() == null) return;

        int index = 0;
        double distance = LocationUtil.getDistance(currentLocation.getLocation(), bookingOriginAdapter.getItem(0).getLocation());
        for (int i = 0; i < bookingOriginAdapter.getItemCount(); i++) {
            if (LocationUtil.getDistance(currentLocation.getLocation(), bookingOriginAdapter.getItem(i).getLocation()) < distance) {
                distance = LocationUtil.getDistance(currentLocation.getLocation(), bookingOriginAdapter.getItem(i).getLocation());
                index = i;
            }
        }

        // Keeps the index inside the adapter's range.
        if (bookingOriginAdapter.getItemCount() - 1 < index) return;

        if (bookingOriginAdapter.getSelectIndex() != index) {
            bookingOriginAdapter.setSelectIndex(index);

            // The cache is reused only while its first address is within 1000 of the airport item;
            // otherwise the entry is dropped and fetched again.
            if (totalPicker.containsKey(bookingOriginAdapter.getSelectIndex())) {
                ArrayList<Address> addressList = totalPicker.get(bookingOriginAdapter.getSelectIndex());
                if (LocationUtil.getDistance(addressList.get(0).getLocation(), bookingOriginAdapter.getItem(bookingOriginAdapter.getSelectIndex()).getLocation()) < 1000) {
                    pickerList = new ArrayList<>();
                    for (Address address : addressList) {
                        if (address.getName().length() > 0)
                            pickerList.add(address.getName());
                    }
                    classifyList(addressList);
                    setAddressPicker(pickerList);
                } else {
                    totalPicker.remove(bookingOriginAdapter.getSelectIndex());
                    getPickerAddress();
                }
            } else {
                getPickerAddress();
            }
        }
    }

    /**
     * Sets airportLatLng for the selected item (items 0 and 1 use fixed coordinates) and
     * reverse-geocodes it to fill the picker. Because the task is stored in reverseGeocoding, a
     * later camera move or lookup cancels it too.
     */
    private void getPickerAddress() {
        switch (bookingOriginAdapter.getSelectIndex()) {
            case 0:
                airportLatLng = new LatLng(25.083557, 121.237451);
                break;

            case 1:
                airportLatLng = new LatLng(25.076229, 121.224166);
                break;

            default:
                airportLatLng = bookingOriginAdapter.getItem(bookingOriginAdapter.getSelectIndex()).getLocation();
                break;
        }

        reverseGeocoding = new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
            @Override
            public void onTaskCompleted(ReverseGeocoding.Response reversedResult) {
                // Each response first empties the wheel and hides the indicator, and sets the
                // selected text colour from the appTypeNew string.
                if (optionWheelLayout != null) {
                    imgIndicator.setVisibility(View.GONE);
                    optionWheelLayout.setData(null);
                    optionWheelLayout.setSelectedTextColor("173".equals(
                            app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
                }
                if (reversedResult != null && reversedResult.getNearbyResult() != null && reversedResult.getNearbyResult().size() > 0) {
                    imgIndicator.setVisibility(View.VISIBLE);
                    getPickerAddress(reversedResult.getAddress(), reversedResult.getNearbyResult());
                    // Jumps to the first nearby address; if isUpdateAddress is true at this point,
                    // the camera idle that follows starts another lookup there.
                    moveCamera(CameraUpdateFactory.newLatLngZoom(reversedResult.getNearbyResult().get(0).getLocation(), DEFAULT_ZOOM_LEVEL));
                } else {
                    // No nearby results hides both the picker and the indicator.
                    layoutPicker.setVisibility(View.GONE);
                    imgIndicator.setVisibility(View.GONE);
                }
            }
        }, app.getMapApiSetting().getType());

        reverseGeocoding.executeOnExecutor(Executors.newSingleThreadExecutor(), airportLatLng);
    }

    //取得下拉選單的地址
    private void getPickerAddress(Address reverseGeoAddr, ArrayList<Address> nearbyResult) {
        nearbyAddressList = new ArrayList<>();
        nearbyAddressList.add(reverseGeoAddr);
        nearbyAddressList.addAll(nearbyResult);

        nearbyAddressList = sortDistance(nearbyAddressList);
        classifyList(nearbyAddressList);//分B320和B330List
        pickerList = new ArrayList<>();
        for (Address address : nearbyAddressList) {
            if (address.getName().length() > 0)
                pickerList.add(address.getName());//存一份新的AddressList給List比較
        }

        setAddressPicker(pickerList);

        // Never caches for index -1 (no selection) and never overwrites an existing entry.
        if (bookingOriginAdapter.getSelectIndex() != -1 && totalPicker.get(bookingOriginAdapter.getSelectIndex()) == null) {
            totalPicker.put(bookingOriginAdapter.getSelectIndex(), nearbyAddressList);
        }
    }

    /**
     * Chooses the starting tab: B320 when the current address isB320, else B330 when that list has
     * entries, else the taxi tab. The wheel then starts at the current address's name, or at 0
     * when the name is not in the list.
     */
    private void setAddressPicker(ArrayList<String> pickerList) {
        // With no names at all, the tabs and wheel keep their previous state.
        if (pickerList.size() <= 0) return;

        isTabDisableMoveCamera = false;
        int tabIndex;
        // Same start-index rule as an airport item tap: entry 2 for the first two airports when
        // B330 has more than two entries.
        b330ListIndex = ((bookingOriginAdapter.getSelectIndex() == 0 || bookingOriginAdapter.getSelectIndex() == 1) && b330List.size() > 2 ? 2 : 0);
        b320ListIndex = 0;
        taxiListIndex = 0;
        ArrayList<String> list = new ArrayList<>();
        if (address != null && address.isB320()) {
            tabIndex = 1;
            for (Address address : b320List) {
                list.add(address.getName());
            }
        } else {
            if (b330List.size() > 0) {
                tabIndex = 0;
                for (Address address : b330List) {
                    list.add(address.getName());
                }
            } else {
                tabIndex = 2;
                for (Address address : taxiList) {
                    list.add(address.getName());
                }
            }
        }

        // Selecting a different tab runs onTabSelected, which confirms that tab's saved entry; the
        // data and position set below then override its wheel state.
        tabLayout.getTabAt(tabIndex).select();//選中有資料的tab
        optionWheelLayout.setData(list);
        optionWheelLayout.setDefaultPosition(0);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(address.getName())) {
                optionWheelLayout.setDefaultPosition(i);
                return;
            }
        }
        layoutPicker.setVisibility(address.isSpecialRegion() ? View.VISIBLE : View.GONE);
        imgIndicator.setVisibility((!address.isSpecialRegion() ? View.GONE : View.VISIBLE));
    }

    //將陣列從距離較小(越近)排到距離較大(越遠)，同時將B320放到最後
    private ArrayList<Address> sortDistance(ArrayList<Address> arrayList) {
        // Orders by distance from airportLatLng, nearest first; equal distances compare as 0, and
        // since Collections.sort is stable those keep their input order. For example distances
        // 300, 120 (B320) and 500 sort to 120, 300, 500 and end as 300, 500, 120 after the step
        // below.
        Collections.sort(arrayList, new Comparator<Address>() {
            @Override
            public int compare(Address o1, Address o2) {
                if (LocationUtil.getDistance(airportLatLng, o1.getLocation()) < LocationUtil.getDistance(airportLatLng, o2.getLocation())) {
                    return -1;
                } else if (LocationUtil.getDistance(airportLatLng, o1.getLocation()) > LocationUtil.getDistance(airportLatLng, o2.getLocation())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        ArrayList<Address> lastAddrList = new ArrayList<>();
        // Removing through the iterator avoids a ConcurrentModificationException, and the B320
        // entries keep their distance order when appended.
        for (Iterator<Address> iterator = arrayList.iterator(); iterator.hasNext(); ) {
            Address value = iterator.next();
            if (value.getDph() != null && value.getDph().getFleetId() != null && value.getDph().getFleetId().equals("B320")) {
                iterator.remove();
                lastAddrList.add(value);
            }
        }
        arrayList.addAll(lastAddrList);
        return arrayList;
    }

    //將附近地址分B320和B330兩種
    private void classifyList(ArrayList<Address> addressList) {
        // The lists are cleared first, so they hold only this call's addresses.
        if (b330List != null) b330List.clear();
        if (b320List != null) b320List.clear();
        if (taxiList != null) taxiList.clear();
        for (Address address : addressList) {
            if (address.getDph() != null && address.getDph().getFleetId() != null) {
                switch (address.getDph().getFleetId()) {
                    case "B320":
                        b320List.add(address);
                        break;

                    case "B330":
                        b330List.add(address);
                        break;

                    default:
                        break;
                }
            } else {
                taxiList.add(address);
            }
        }
    }

    /**
     * Wraps the list in the "point" extra, reports RESULT_OK and closes the screen; both the
     * complete button and a result for request code 7 return through here.
     */
    private void setResult(ArrayList<Address> resultAddress) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", resultAddress);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
