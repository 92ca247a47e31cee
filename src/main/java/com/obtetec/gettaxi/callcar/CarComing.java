/*
 * Shows the phase between a car being found and the passenger boarding, for the app's focus work,
 * and redraws whenever that work changes. onCreate stops early without a login. Otherwise it finds
 * the views, wires the listeners and calls init, which starts the ad strip, fills every view
 * through initCarInfo and attaches a map that draws the pick-up point and the car once it is
 * ready. The state, detail, work-list and activity-result callbacks feed back into initCarInfo,
 * setMoreCar or updatePoint. Whenever the focus work is gone or outside states 2 to 4, control
 * passes to changeView. All requests run on one shared cached thread pool.
 */
package com.obtetec.gettaxi.callcar;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OffsetFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.adapter.WorkAdapter;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.asynctask.GetDriverPhone;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.UpdatePoint;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.item.ChatMsgButton;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.DispatchState;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.dispatch.ActivityShareWid;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.AdapterLinearLayout;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.DrawableUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.OnCircularPageChangeCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The car is coming (focus work in state 2 found, 3 arrived, 4 arrived a while ago): the map with
 * the car and the pick-up point, the state and arrival time, the driver card, the trip points and
 * pay, the other works, and the actions of this phase (call the driver or service, chat, share,
 * change the destination, offset, cancel). Once the work leaves these states the base class hands
 * over to the Controller.
 */
public class CarComing extends DispatchActivity {

    /**
     * Request codes for the place picker and the chat page; only the place picker's result is read
     * in onActivityResult.
     */
    private static final int REQUEST_CHANGE_POINT = 1;
    private static final int REQUEST_CHAT = 6;
    /**
     * Used when only one of the two markers can be placed, and by the retarget button before any
     * framing exists; it lies inside the 5 to 20 zoom range set in mapUiSettings.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 16;
    /** Shared by the requests of this screen; idle threads end by themselves. */
    private static final ExecutorService TASK_EXECUTOR = Executors.newCachedThreadPool();

    private TextView textTitle, textOnAddress, textWorkId, textPayMethod, textFare, textPayHint;
    private TextView textDriver, textDriverNo, textCarNo, textRating;
    private ImageView imgAlarm, imgEditDest, imgDriver;
    private MtaxiButton btnRetarget, btnCancel, btnCallDriver, btnCallCs, btnShare, btnOffset,
            btnDispatchInfo, btnDriverInfo, btnMoreWork;
    private Button btnChatting;
    private LinearLayout layoutPoint, viewContactDriver, layoutFare;
    private HorizontalScrollView viewOtherWork;
    private AdapterLinearLayout viewOtherWorkMain;
    private ViewPager2 viewPager2;

    private SupportMapFragment mapFragment;
    private GoogleMap mapView;
    /**
     * The last framing built by updateMap, reused by the retarget button. It stays null until a
     * marker has been placed.
     */
    private CameraUpdate cameraUpdate;
    private AdViewPagerAdapter adViewPagerAdapter;
    private OnCircularPageChangeCallback onCircularPageChangeCallback;

    /**
     * Refreshed from the focus work on each initCarInfo. The listeners read these fields rather
     * than the focus work, so they act on the work that was last drawn.
     */
    private Work work;
    private CarInfo carInfo;
    private DispatchState dispatchState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login nothing is set up. onResume still runs: it hands a null chat button on,
        // and its ad check sees a null adapter and skips the timer.
        if (!app.isLoginSuccess()) {
            return;
        }
        // findView must run before setListener and init, because both read the view fields.
        setContentView(R.layout.activity_car_coming);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the chat room this screen takes the driver's messages again, as OnCar does.
        ChatManager.getInstance().setActivity(this);
        // The shared chat button singleton is pointed at this screen's button each time the screen
        // returns, so incoming messages land on the visible button.
        ChatMsgButton.getInstance().button = btnChatting;
        // The carousel timer restarts from the current page only when a callback exists, and
        // setAdAdapter creates one only for more than one ad.
        if (adViewPagerAdapter != null && adViewPagerAdapter.getItemCount() > 0 && onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setCountDownTimer(viewPager2.getCurrentItem());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onCircularPageChangeCallback != null) {
            // Stops the carousel timer while the screen is hidden; onResume starts it again.
            onCircularPageChangeCallback.setPause();
        }
    }

    @Override
    protected void onFocusWorkGetState() {
        Work focus = app.getFocusWork();
        // The process state follows 2, 3 and 4 so the base class only leaves this screen for a
        // state outside them.
        if (focus != null && focus.getState() >= 2 && focus.getState() <= 4) {
            // Copying state into process state before super runs keeps the base class on this
            // screen. initCarInfo then redraws with the new state; for example, going from 2 to 3
            // turns the minutes title into the arrival text.
            focus.setProcessState(focus.getState());
            initCarInfo();
        }
        super.onFocusWorkGetState();
    }

    @Override
    protected void onDetailUpdate(GetWorkIdDetail.Response response) {
        super.onDetailUpdate(response);
        // Only a detail for the work on show triggers a redraw; a detail for another work in the
        // list is left to the base class.
        if (work != null && response != null && response.getWork() != null
                && work.getWorkId().equals(response.getWork().getWorkId())) {
            initCarInfo();
        }
    }

    /** A driver's message while this screen is on show: the chat button shows it. */
    @Override
    public void updateChatMsgButton(String text, String wid, boolean isAgent) {
        ChatMsgButton.getInstance().updateChatMsgButton(text, wid, isAgent);
    }

    @Override
    protected void onWorkListChange() {
        super.onWorkListChange();
        // Redraws only the other-works strip and the more-car button; the focus work's views are
        // left as they are.
        setMoreCar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled picker or missing data is ignored. The extras are
        // cast without a check, so the picker must return an ArrayList of Address under "point"
        // and either a PreFare or nothing under "pre_fare".
        if (requestCode == REQUEST_CHANGE_POINT && resultCode == RESULT_OK && data != null) {
            updatePoint((ArrayList<Address>) data.getSerializableExtra("point"),
                    (PreFare) data.getSerializableExtra("pre_fare"));
        }
    }

    private void findView() {
        textTitle = findViewById(R.id.text_title);
        textOnAddress = findViewById(R.id.text_on_address);
        imgAlarm = findViewById(R.id.img_alarm);
        imgEditDest = findViewById(R.id.img_edit_dest);
        btnRetarget = findViewById(R.id.btn_retarget);
        viewPager2 = findViewById(R.id.viewpager_ad);
        // slide_car_coming
        btnCancel = findViewById(R.id.btn_cancel);
        btnCallDriver = findViewById(R.id.btn_call_driver);
        btnCallCs = findViewById(R.id.btn_call_cs);
        btnChatting = findViewById(R.id.btn_chatting);
        btnShare = findViewById(R.id.btn_share);
        btnOffset = findViewById(R.id.btn_offset);
        btnDispatchInfo = findViewById(R.id.btn_dispatch_info);
        layoutPoint = findViewById(R.id.layout_point);
        layoutFare = findViewById(R.id.layout_fare);
        textFare = findViewById(R.id.text_fare);
        textPayHint = findViewById(R.id.text_pay_hint);
        textPayMethod = findViewById(R.id.text_pay_method);
        textWorkId = findViewById(R.id.text_work_id);
        viewContactDriver = findViewById(R.id.view_contact_driver);
        // layout_dirver_card
        btnDriverInfo = findViewById(R.id.btn_driver_info);
        imgDriver = findViewById(R.id.img_driver);
        textDriver = findViewById(R.id.text_driver);
        textDriverNo = findViewById(R.id.text_driver_no);
        textCarNo = findViewById(R.id.text_car_no);
        textRating = findViewById(R.id.text_driver_rating);
        // layout_works
        btnMoreWork = findViewById(R.id.btn_more_work);
        viewOtherWork = findViewById(R.id.view_other_work);
        viewOtherWorkMain = findViewById(R.id.view_other_work_main);
    }

    private void setListener() {
        btnRetarget.setOnClickListener(v -> {
            // Goes back to the last framing from updateMap, or centres on the current location (or
            // the default one) when no marker has been placed yet.
            if (cameraUpdate != null) {
                moveCamera(cameraUpdate);
            } else {
                moveCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.getCurrentLatLngOrDefault(this), DEFAULT_ZOOM_LEVEL));
            }
        });
        btnCancel.setOnClickListener(v -> cancelWork());
        btnCallCs.setOnClickListener(v -> {
            // Dials only when the phone permission is held; otherwise it asks for the permission
            // and does not dial in this tap.
            if (checkPhonePermission()) {
                UiHelper.doDialAction(this, dispatchState.getServicePhone(), "9");
            } else {
                requestPhonePermission();
            }
        });
        btnCallDriver.setOnClickListener(v -> {
            if (checkPhonePermission()) {
                callDriver();
            } else {
                requestPhonePermission();
            }
        });
        btnChatting.setOnClickListener(v -> toChat());
        btnShare.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityShareWid.class);
            Bundle bundle = new Bundle();
            bundle.putString("wid", work.getWorkId());
            bundle.putString("mid", carInfo.getMid());
            intent.putExtras(bundle);
            startActivity(intent);
        });
        btnOffset.setOnClickListener(v -> {
            OffsetFragment offsetFragment = new OffsetFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("origin", dispatchState.getOrigin());
            // The current offset id is passed only when an offset is already chosen.
            if (work.getPayState().getOffset() != null) {
                bundle.putSerializable("offset", work.getPayState().getOffset().getId());
            }
            bundle.putSerializable("workId", work.getWorkId());
            offsetFragment.setArguments(bundle);
            startFragment(offsetFragment, "offsetFragment", true);
            offsetFragment.setCallBackData(offset -> {
                // The pick is written into the work's pay state and shown on the button; a null or
                // nameless pick resets the label to the select prompt.
                work.getPayState().setOffset(offset);
                btnOffset.setText(offset != null && offset.getName().length() > 0
                        ? offset.getName() : app.getString(R.string.slide_call_offset_select));
            });
        });
        // The trip details fold away to leave room for the map.
        btnDispatchInfo.setOnClickListener(v -> {
            // The next visibility comes from the points list alone: while the points are visible,
            // both they and the pay method text are set to gone.
            int visibility = layoutPoint.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            layoutPoint.setVisibility(visibility);
            textPayMethod.setVisibility(visibility);
        });
        imgEditDest.setOnClickListener(v -> {
            // A booking, meaning a non-empty book, may not change its points; only a note is shown
            // and the picker is not opened.
            if (dispatchState.getBook() != null && dispatchState.getBook().length() > 0) {
                JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.car_coming_change_point_disable), -1,
                        app.getString(R.string.understand), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
                return;
            }
            Intent intent = new Intent(this, PlaceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("point", dispatchState.getPoint());
            bundle.putSerializable("pre_fare", dispatchState.getPreFare());
            bundle.putInt("disable_point", 0);
            bundle.putBoolean("isOriginLock", true);
            intent.putExtras(bundle);
            // The picker's answer comes back through onActivityResult under REQUEST_CHANGE_POINT
            // and is then sent on by updatePoint.
            startActivityForResult(intent, REQUEST_CHANGE_POINT);
            UiHelper.FirebaseLog(app, "edit_dest", "05", "edit_dest");
        });
        // The driver's license picture in a plain dialog.
        btnDriverInfo.setOnClickListener(v -> {
            // Padding of 15 dp is converted to pixels with the screen density; for example, 15 ×
            // 3.0 gives 45 px on a density 3 screen.
            float dpi = getResources().getDisplayMetrics().density;
            Dialog driverLicense = new Dialog(this);
            driverLicense.requestWindowFeature(Window.FEATURE_NO_TITLE);
            driverLicense.setContentView(R.layout.dialog);
            driverLicense.getWindow().setBackgroundDrawableResource(R.color.transparent);
            LinearLayout body = driverLicense.findViewById(R.id.dialog_context);
            ((TextView) driverLicense.findViewById(R.id.title)).setText(app.getString(R.string.on_car_driver_license));
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setPadding((int) (15 * dpi), (int) (15 * dpi), (int) (15 * dpi), (int) (15 * dpi));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Inserted at position 1 of the dialog body, so the dialog layout must already give
            // the body at least one child.
            body.addView(image, 1);
            driverLicense.show();
            // The picture loads after the dialog is shown, so the dialog first appears with the
            // title only.
            Glide.with(this).load(carInfo.getLicenseImage()).into(image);
        });
        textWorkId.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text label", work.getWorkId()));
            Toast.makeText(getApplicationContext(), getString(R.string.car_coming_copy_work_id), Toast.LENGTH_SHORT).show();
        });
        btnMoreWork.setOnClickListener(v -> callMoreCar());
        viewOtherWorkMain.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped work becomes the focus work. One in states 2 to 4 is drawn here; any
            // other state goes through changeView to its own screen.
            app.setFocusWork((Work) parent.getAdapter().getItem(position));
            int state = app.getFocusWork().getState();
            if (state >= 2 && state <= 4) {
                initCarInfo();
            } else {
                changeView();
            }
        });
    }

    private void init() {
        // The ads come first, then the views from the focus work; updateMap returns early at that
        // point because the map is not ready. The map is created last, and its callback draws the
        // markers once it exists.
        setAdMediaHaveCar();
        initCarInfo();
        addMapFragment();
        mapFragment.getMapAsync(googleMap -> {
            mapView = googleMap;
            mapUiSettings();
            mapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Nullable
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null falls through to getInfoContents, which also returns null, so
                    // untitled markers get the default window. The car marker's title becomes the
                    // arrival line above the pick-up address.
                    if (marker.getTitle() == null || marker.getTitle().length() == 0) {
                        return null;
                    }
                    View view = getLayoutInflater().inflate(R.layout.carcoming_info_window, null);
                    ((TextView) view.findViewById(R.id.text_arrive_time)).setText(marker.getTitle());
                    // The address is read when the window is drawn, so it follows the latest
                    // dispatch state.
                    Address origin = dispatchState != null ? dispatchState.getOrigin() : null;
                    ((TextView) view.findViewById(R.id.text_address)).setText(origin != null ? origin.getDisplay() : "");
                    return view;
                }

                @Nullable
                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
            updateMap();
        });
    }

    /**
     * Reloads every view from the focus work; without one (or without its car) the Controller
     * chooses the screen again.
     */
    private void initCarInfo() {
        work = app.getFocusWork();
        // An empty work id or a missing car means there is nothing for this screen to draw, so
        // changeView chooses the screen and no view is touched.
        if (work == null || work.getWorkId().length() == 0 || work.getCarInfo() == null) {
            changeView();
            return;
        }
        carInfo = work.getCarInfo();
        dispatchState = work.getDispatchState();

        // setStateTitle must run before updateMap, because the car marker reuses the title text in
        // states 3 and 4.
        setStateTitle();
        setDriverInfo();
        setMoreCar();
        // Without a dispatch state, the address, points and fare keep whatever an earlier work put
        // there.
        if (dispatchState != null) {
            Address origin = dispatchState.getOrigin();
            textOnAddress.setText(origin != null ? origin.getDisplay() : "");
            // Cleared before being refilled, since this runs on every refresh.
            layoutPoint.removeAllViews();
            UiHelper.setLayoutPoint(layoutPoint, dispatchState.getPoint(), false, null);
            PreFare preFare = dispatchState.getPreFare();
            layoutFare.setVisibility(preFare != null ? View.VISIBLE : View.GONE);
            if (preFare != null) {
                textFare.setText(String.valueOf(preFare.getFare()));
            }
        }
        if (work.getPayState() != null) {
            UiHelper.setPaymethodView(app, textPayMethod, new PayMethod(work.getPayState().getPaymethod(), ""), null, false, null);
            // The offset button follows the pay state's flag. Without a pay state, both the button
            // and the pay method text keep their earlier look.
            btnOffset.setVisibility(work.getPayState().isOffsetEnable() ? View.VISIBLE : View.GONE);
        }
        viewContactDriver.setVisibility(carInfo.isChatFuncEnabled() ? View.VISIBLE : View.GONE);
        textWorkId.setText(work.getWorkId());
        updateMap();
    }

    /** State text and colour: found (with minutes to arrival), arrived, arrived a while ago. */
    private void setStateTitle() {
        int color = ContextCompat.getColor(this, R.color.text_normal);
        // Any other state keeps the last title and alarm, and only resets the colour to normal
        // text.
        switch (work.getState()) {
            case 2:
                color = ContextCompat.getColor(this, R.color.work_state_found);
                textTitle.setText(getArriveTime());
                imgAlarm.setVisibility(View.GONE);
                break;
            case 3:
                color = ContextCompat.getColor(this, R.color.work_state_arrive);
                textTitle.setText("車輛已到，請上車");
                imgAlarm.setVisibility(View.VISIBLE);
                break;
            case 4:
                color = ContextCompat.getColor(this, R.color.work_state_hurry);
                textTitle.setText("車到3分鐘，請快上車");
                imgAlarm.setVisibility(View.VISIBLE);
                break;
        }
        textTitle.setTextColor(color);
    }

    /** Minutes left, rounded up and at least 1: found time plus the announced delay, minus now. */
    private String getArriveTime() {
        // Example: found at time T with a delay of 5 gives T + 300000 ms as the arrival. At now =
        // T + 130000 the difference is 170000 ms, or 2.83 minutes, which rounds up to 3. Once the
        // time has passed, the zero or negative result is raised to 1.
        int minutes = (int) Math.ceil((dispatchState.getCarFoundTime()
                + dispatchState.getCarDelay() * 60 * 1000L - System.currentTimeMillis()) / 60000.0);
        return String.format(Locale.TAIWAN, "%d分鐘到", Math.max(1, minutes));
    }

    private void setDriverInfo() {
        // Glide is skipped once the activity is destroyed, because loading into a destroyed
        // activity throws; the texts below are still set.
        if (!isDestroy()) {
            Glide.with(this)
                    .load(carInfo.isNotNormalYellowTaxi() ? R.drawable.driver_image_diversification : R.drawable.driver_image)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgDriver);
        }
        textCarNo.setText(String.format("%s (%s)", carInfo.getCarId(), carInfo.getCarColor()));
        // %.3s keeps at most the first three characters of the rating's text, so 4.875 shows as
        // 4.8.
        textRating.setText(String.format("%.3s", carInfo.getRating()));
        StringBuilder driverMsg = new StringBuilder();
        // With "plate", the applicant, the licence button and the brand are shown; any other value
        // shows the generic taxi label with carNo5.
        if ("plate".equals(carInfo.getDrvDisplay())) {
            textDriver.setText(carInfo.getApplicant());
            btnDriverInfo.setVisibility(carInfo.getLicenseImage().length() > 0 ? View.VISIBLE : View.GONE);
            driverMsg.append(carInfo.getCarBrand()).append(" ").append(carInfo.getCarSubbrand());
        } else {
            textDriver.setText(app.getString(R.string.slide_taxi));
            btnDriverInfo.setVisibility(View.GONE);
            driverMsg.append(app.getString(R.string.car_coming_driver_mvpn)).append(carInfo.getCarNo5());
        }
        // The fleet name is appended only when the setting is exactly "Y".
        if ("Y".equals(app.getDispatchSettings().getShowDrvFleetName())) {
            driverMsg.append(" ").append(carInfo.getAfltidName());
        }
        textDriverNo.setText(driverMsg.toString());
    }

    /** The other works, and the more-car button while the car limit is not reached. */
    private void setMoreCar() {
        // Works on a copy, so removing the shown work leaves the app's list intact. Every entry
        // with the shown id is dropped; with no shown work the whole list stays.
        List<Work> others = new ArrayList<>(app.getWorkList().values());
        Iterator<Work> it = others.iterator();
        while (it.hasNext()) {
            String workId = it.next().getWorkId();
            if (work != null && workId.equals(work.getWorkId())) {
                it.remove();
            }
        }
        int maxCar = app.getDispatchSettings().getMaxCar();
        // A maxCar of 0 or less means no limit. With maxCar 3 and two other works, 2 + 1 >= 3
        // hides the button; with only one other work, it stays shown.
        btnMoreWork.setVisibility(maxCar > 0 && others.size() + 1 >= maxCar ? View.GONE : View.VISIBLE);
        viewOtherWork.setVisibility(others.isEmpty() ? View.GONE : View.VISIBLE);
        viewOtherWorkMain.setAdapter(new WorkAdapter(this, others));
    }

    private void addMapFragment() {
        mapFragment = SupportMapFragment.newInstance();
        // replace puts a fresh map into map_container; init calls this only once.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    private void mapUiSettings() {
        // The location dot is turned on only with location permission, since setMyLocationEnabled
        // throws a SecurityException without it.
        mapView.setMyLocationEnabled(checkLocationPermission());
        mapView.setMaxZoomPreference(20);
        mapView.setMinZoomPreference(5);
        UiSettings settings = mapView.getUiSettings();
        settings.setZoomGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setMapToolbarEnabled(false);
    }

    /** The pick-up point and the car (titled with the arrival text), framed together. */
    private void updateMap() {
        if (mapView == null || work == null || dispatchState == null) {
            return;
        }
        // Everything is cleared and redrawn on each call, so no marker handles are kept between
        // calls.
        mapView.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int count = 0;
        Address origin = dispatchState.getOrigin();
        if (origin != null && origin.getLocation() != null) {
            mapView.addMarker(new MarkerOptions().position(origin.getLocation())
                    .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin)));
            bounds.include(origin.getLocation());
            count++;
        }
        LatLng car = carInfo != null ? carInfo.getLocation() : null;
        if (car != null) {
            // State 2 gets a freshly computed countdown. Other states reuse the title, which
            // setStateTitle has already set.
            String title = work.getState() == 2 ? getArriveTime() : textTitle.getText().toString();
            Marker marker = mapView.addMarker(new MarkerOptions().position(car)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_unavailable))
                    .title(title));
            if (marker != null) {
                // Opens the custom window for the car, showing its title and the pick-up address.
                marker.showInfoWindow();
            }
            bounds.include(car);
            count++;
        }
        // With both markers, the view frames them with 150 px padding. With one marker it centres
        // on that marker at the default zoom. With none, the previous cameraUpdate stays and the
        // camera moves to it again.
        if (count == 2) {
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.build(), 150);
        } else if (origin != null && origin.getLocation() != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(origin.getLocation(), DEFAULT_ZOOM_LEVEL);
        } else if (car != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(car, DEFAULT_ZOOM_LEVEL);
        }
        if (cameraUpdate != null) {
            moveCamera(cameraUpdate);
        }
    }

    private void moveCamera(CameraUpdate update) {
        if (mapView != null) {
            try {
                // newLatLngBounds throws when the map has not been laid out yet. The exception is
                // swallowed and the camera stays where it was.
                mapView.moveCamera(update);
            } catch (Exception ignore) {
            }
        }
    }

    /** Ads of this phase; the built-in one shows until the fetched ones arrive. */
    private void setAdMediaHaveCar() {
        // A saved default location is used when present; otherwise the request below falls back to
        // LocationUtil's default coordinates.
        String latitude = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String longitude = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        // The built-in ad is stored only when no list exists yet, so a list fetched earlier shows
        // at once.
        if (app.getAdSettings().getAdHaveCarCarComing() == null) {
            ArrayList<AdvertisementDatas> list = new ArrayList<>();
            list.add(AdvertisementDatas.DefaultHaveCarMap(this));
            app.getAdSettings().setAdHaveCarCarComing(list);
        }
        setAdAdapter();
        GetAdvertisementData task = new GetAdvertisementData(app, this, result -> {
            // An empty or null result keeps the current ads, and a result that arrives after
            // destroy is dropped.
            if (result != null && result.size() > 0 && !isDestroy()) {
                app.getAdSettings().setAdHaveCarCarComing(result);
                setAdAdapter();
            }
        });
        task.executeOnExecutor(TASK_EXECUTOR, task.new Request("have_car",
                latitude.length() > 0 ? latitude : String.valueOf(LocationUtil.getDefaultLatLng().latitude),
                longitude.length() > 0 ? longitude : String.valueOf(LocationUtil.getDefaultLatLng().longitude),
                "carComing"));
    }

    private void setAdAdapter() {
        ArrayList<AdvertisementDatas> ads = app.getAdSettings().getAdHaveCarCarComing();
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // The old callback is paused and unregistered before the adapter is swapped, so two timers
        // never drive the pager at the same time.
        if (onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setPause();
            viewPager2.unregisterOnPageChangeCallback(onCircularPageChangeCallback);
            onCircularPageChangeCallback = null;
        }
        adViewPagerAdapter = new AdViewPagerAdapter(app, this, ads, "have_car", "carComing", "CarComing");
        viewPager2.setAdapter(adViewPagerAdapter);
        // The indicator is added only once, because this method runs again when the fetched ads
        // arrive.
        if (viewPager2.getItemDecorationCount() == 0) {
            viewPager2.addItemDecoration(new CirclePagerIndicatorDecoration());
        }
        adViewPagerAdapter.setHaveCarOriginalSize(false);
        // A single ad gets no circular callback, and onResume then skips its timer.
        if (adViewPagerAdapter.getItemCount() > 1) {
            onCircularPageChangeCallback = new OnCircularPageChangeCallback(app, viewPager2, adViewPagerAdapter, "CarComing", "Show");
            viewPager2.registerOnPageChangeCallback(onCircularPageChangeCallback);
        }
    }

    /** The driver's numbers to choose from, or the pay telephone when none is given. */
    private void callDriver() {
        GetDriverPhone task = new GetDriverPhone(app, response -> {
            if (isDestroy()) {
                return;
            }
            // Each entry with both a title and a phone becomes a button, followed by a cancel
            // button; entries missing either are skipped. A null reply or an empty list dials the
            // pay telephone instead.
            if (response != null && response.getDialList() != null && response.getDialList().size() > 0) {
                ArrayList<CustomButton> buttons = new ArrayList<>();
                for (GetDriverPhone.Dial dial : response.getDialList()) {
                    if (dial != null && dial.getBtnTitle() != null && dial.getPhone() != null) {
                        buttons.add(new CustomButton(dial.getBtnTitle(), (dialog, which) -> {
                            UiHelper.doDialAction(this, dial.getPhone(), "");
                            dialog.dismiss();
                        }));
                    }
                }
                buttons.add(new CustomButton(app.getString(R.string.phone_state_call_cancel), (dialog, which) -> dialog.dismiss()));
                JDialog.showDialog(this, app.getString(R.string.note), response.getHint(), -1, buttons.toArray());
            } else {
                UiHelper.doDialAction(this, app.getDispatchSettings().getPayTelephone(), "1");
            }
        });
        task.executeOnExecutor(TASK_EXECUTOR, task.new Request(work.getWorkId(), GetDriverPhone.MODE_IN_TIME));
    }

    private void toChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        // Diversified cars show only the car-number label and id; other cars put carNo5 in front.
        bundle.putString("title", carInfo.isDiversified()
                ? app.getString(R.string.car_coming_car_no) + carInfo.getCarId()
                : carInfo.getCarNo5() + " | " + app.getString(R.string.car_coming_car_no) + carInfo.getCarId());
        // A booking's own wid is used when it is set; otherwise the work id is used.
        bundle.putString("wid", dispatchState.getBookWid() != null && dispatchState.getBookWid().length() > 0
                ? dispatchState.getBookWid() : work.getWorkId());
        bundle.putBoolean("isAgent", false);
        bundle.putString("mid", carInfo.getMid());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CHAT);
    }

    /** Cancels after a warning (the late warning after three minutes); a refused cancel names the service phone. */
    private void cancelWork() {
        // The warning is late once 180000 ms (3 minutes) have passed since the car was found. A
        // tap at T + 200000 after finding at T gets the late message.
        boolean late = System.currentTimeMillis() - dispatchState.getCarFoundTime() >= 180000;
        JDialog.showDialog(this, app.getString(R.string.slide_cancel_call),
                late ? app.getDispatchSettings().getLateCancelMsg() : app.getDispatchSettings().getCancelMsg(), -1,
                app.getString(R.string.call_car_call_taxi_cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                    JDialog.showLoading(this);
                    // The id is captured before the request, so the reply acts on the work that
                    // was cancelled even if the focus changes in the meantime.
                    String workId = work.getWorkId();
                    new WorkIdCancel(app, this, response -> {
                        JDialog.cancelLoading();
                        if (response != null && "OK".equals(response.getStatus())) {
                            // On "OK" the work leaves the list, the focus becomes an empty Work,
                            // the history row is marked cancelled, and changeView picks the next
                            // screen without redrawing this one.
                            removeWorkByWorkId(workId);
                            app.setFocusWork(new Work());
                            HistoryDb db = new HistoryDb(this);
                            db.open();
                            db.setCancel(workId);
                            db.close();
                            changeView();
                        } else {
                            // A null reply, or a reply with an empty message, shows the
                            // no-response text.
                            JDialog.showDialog(this, app.getString(R.string.note),
                                    response != null && response.getMsg().length() > 0 ? response.getMsg() : app.getString(R.string.no_resp), -1,
                                    app.getString(R.string.slide_call_cs), (DialogInterface.OnClickListener) (d, w) -> {
                                        if (checkPhonePermission()) {
                                            UiHelper.doDialAction(this, dispatchState.getServicePhone(), "9");
                                        } else {
                                            requestPhonePermission();
                                        }
                                    },
                                    app.getString(R.string.cancel), (DialogInterface.OnClickListener) (d, w) -> d.dismiss());
                        }
                    }).executeOnExecutor(TASK_EXECUTOR, workId);
                },
                app.getString(R.string.call_car_call_taxi_no_cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }

    /** Sends the points chosen in the place picker to the ride. */
    private void updatePoint(ArrayList<Address> point, PreFare preFare) {
        // Refused before any request when the picker returned no points, or dropped the pre-fare
        // of a ride that had one.
        if (point == null || (dispatchState.getPreFare() != null && preFare == null)) {
            JDialog.showDialog(this, null, app.getString(R.string.car_coming_update_point_fail), -1,
                    app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
            return;
        }
        JDialog.showLoading(this);
        new UpdatePoint(app, resp -> {
            JDialog.cancelLoading();
            // null means no reply and false means a refused change; both leave the old points on
            // screen.
            if (resp == null || !resp) {
                JDialog.showDialog(this, null, app.getString(resp == null ? R.string.no_resp : R.string.car_coming_update_point_fail), -1,
                        app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
            } else {
                // Only the points list is redrawn; dispatchState keeps the old points until a
                // later update replaces it.
                layoutPoint.removeAllViews();
                UiHelper.setLayoutPoint(layoutPoint, point, false, null);
            }
        }).executeOnExecutor(TASK_EXECUTOR,
                new UpdatePoint.Request[]{new UpdatePoint.Request(work.getWorkId(), point, preFare)});
    }
}
