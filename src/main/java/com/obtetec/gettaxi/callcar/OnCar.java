/*
 * Runs the in-ride screen of a taxi booking: it shows the focused Work's car, driver, fare and
 * payment state, draws the remaining route and stop markers on a Google map, and raises the
 * dialogs for the ride (on-car confirmation, no-meter warning, payment results). init loads two
 * SharedPreferences files, starts the ad request, binds data through initCarInfo and adds the map
 * fragment. initCarInfo copies work, carInfo, dispatchState and payState from the app's focus work
 * into fields that almost every other method reads, so those four change together. State updates
 * arrive through onFocusWorkGetState, which calls doDirection; a route is fetched asynchronously,
 * then the map is cleared and markers, polylines and the car marker are redrawn in that order.
 * Network tasks each run on a new single-thread executor and report through callbacks, which
 * update views and boolean flags in the "BusSetting" preferences that keep one-time alerts from
 * repeating.
 */
package com.obtetec.gettaxi.callcar;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OffsetFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.adapter.WorkAdapter;
import com.obtetec.gettaxi.asynctask.ChgMpayFCC02_2;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.asynctask.GetOffCarAudio;
import com.obtetec.gettaxi.asynctask.GetPayFare;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.GetPreFareDirection;
import com.obtetec.gettaxi.asynctask.GetRecomSuccessList;
import com.obtetec.gettaxi.asynctask.GetTMCRoute;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.OnCarHelpSave;
import com.obtetec.gettaxi.asynctask.OnCarPressCheckFCC07_1;
import com.obtetec.gettaxi.asynctask.OnCarToDriver;
import com.obtetec.gettaxi.asynctask.QryOnCarCoupon;
import com.obtetec.gettaxi.asynctask.UpdatePoint;
import com.obtetec.gettaxi.asynctask.WidPayAppNotInCar;
import com.obtetec.gettaxi.asynctask.WorkIdListRedoAck;
import com.obtetec.gettaxi.asynctask.WorkIdOnCarStateUp;
import com.obtetec.gettaxi.asynctask._178Result;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.OffCarAudio;
import com.obtetec.gettaxi.bean.OnCarPromptBean;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.api.GetMqttInfo;
import com.obtetec.gettaxi.chatting.item.ChatMsgButton;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.DispatchState;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.PayState;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.database.WorkDb;
import com.obtetec.gettaxi.dispatch.ActivityShareWid;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayMpayDriverRefused;
import com.obtetec.gettaxi.pay.PayMpayPaperSigning;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.ws.GetOnCarHelperResp;
import com.obtetec.util.AdapterLinearLayout;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.DrawableUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.MapApiType;
import com.obtetec.util.OnCircularPageChangeCallback;
import com.obtetec.util.StrikeThroughSpanTextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The activity is also the map's camera-move listener, registered in mapUiSettings, so any camera
 * movement can shrink the ad pager back to its reduced size.
 */
public class OnCar extends DispatchActivity implements GoogleMap.OnCameraMoveStartedListener {

    /**
     * Zoom used whenever the camera is centred on one point (car, device or default location)
     * rather than fitted to bounds.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 17.0f;
    /**
     * Request codes dispatched in onActivityResult. The chat screen is started with the literal
     * code 6 in setupChatMsgButton and autoMsgChatRoom, so a new code here must not use 6.
     */
    private static final int REQUEST_CHANGE_POINT = 1;
    private static final int REQUEST_MENU_SHARE = 2;
    public static final int REQUEST_MENU_PROFILE = 3;
    private static final int REQUEST_SUPPORT_PAY = 4;
    public static final int REQUEST_NO_METER_EDIT_DESTINATION = 5;
    private GradientDrawable drawable = new GradientDrawable();
    /**
     * Snapshot of app.getFocusWork() taken in initCarInfo. carInfo, dispatchState and payState
     * below are read from it at the same moment, so they only refresh when initCarInfo runs again.
     */
    private Work work;
    private DispatchState dispatchState;
    private CarInfo carInfo;
    private PayState payState;
    private LinearLayout layoutFare;

    private StrikeThroughSpanTextView textOriginalFare;
    private TextView textTip;
    private TextView textPayHint;
    private TextView textFare;
    private TextView textPreFarePrice;
    private TextView textCoupon;

    private View viewOffset;
    private MtaxiButton btnOpenCoupon;
    private MtaxiButton btnOffset;
    private MtaxiButton btnPay;
    private MtaxiButton btnPersonal;
    private MtaxiButton btnRetarget;
    private MtaxiButton btnPaymethodChange;
    private MtaxiButton btnDriverInfo;
    private LinearLayout viewButtons;
    private SharedPreferences pickTeamSetting;
    private SharedPreferences businessSetting;
    private TextView textDriver;
    private TextView textRating;
    private TextView textCarNo;
    private TextView textDriverNo;
    private LinearLayout viewWork;
    private HorizontalScrollView viewOtherWork;
    private WorkAdapter adapter;
    private MtaxiButton btnMoreWork;
    private AdapterLinearLayout viewOtherWorkMain;
    private MtaxiButton btnCallCS;
    private ImageView imgDriver;
    private TextView textPaymethod;
    /**
     * Read once from BusSetting in init. Values 3, 4 and 7 make the pay-support button visible in
     * onResume; 4 and 7 also pick the cancel-and-repay branch of that button, and 4 passes the
     * signing into the temporary pay bean in cancelPay.
     */
    private int dispatchPayIndex;
    /**
     * Cache for isLockDiscountPay(). Only that method assigns it, and only to true, so once a
     * matching dynamic flag is seen the value stays true for this activity instance.
     */
    private boolean isLockDiscountPay;
    private MtaxiButton btnShare;
    private MtaxiButton btnGetCoupon;
    private MtaxiButton btnPaySupport;
    private MtaxiButton btnToShare;
    private TextView textInvite;
    private ImageView imgEditDest;
    private TextView textMidPointAddress;
    private TextView textMidPointHint;
    private TextView textTitle;
    private TextView textUserName;
    private TextView textUserPhone;
    private LinearLayout layoutMidPoint;
    private String arriveTime;
    /**
     * Last camera target computed by setCameraUpdate or onMapReady. The retarget button reuses it
     * first, so it reflects the most recent fit of car, stop and route bounds.
     */
    private CameraUpdate cameraUpdate;
    private DirectionBean directionBean;
    private AdViewPagerAdapter adViewPagerAdapter;
    private OnCircularPageChangeCallback onCircularPageChangeCallback;
    /**
     * Pay-result query in flight. getPayResult cancels it when it is still RUNNING before starting
     * a new one, so at most one result dialog comes from overlapping queries.
     */
    private _178Result payResult;
    private ViewPager2 viewPager2;
    /**
     * Set once a failure dialog has been shown. onFocusWorkGetState checks it so a pay state of -1
     * does not trigger a new query on every state update.
     */
    private boolean payFailure;
    /**
     * Set by onPaySuccess. onFocusWorkGetState checks it so a pay state of 1 only runs
     * onPaySuccess(true) again if this flag is still false.
     */
    private boolean paySuccess;
    /**
     * One-shot request to refit the camera. initCarInfo sets it, and doDirection(ArrayList)
     * consumes and clears it after the next route draw.
     */
    private boolean isUpdateCamera;
    /**
     * Cached route segments. A non-empty list lets doDirection redraw without a network call;
     * initCarInfo sets it to null so the next doDirection fetches a fresh route.
     */
    private ArrayList<PolylineOptions> polylineOptionList;

    /**
     * Arrive point the cached pre-fare route was drawn for. When the server reports a different
     * arrive point, doDirection clears the cache so the next draw refetches.
     */
    private int arrivePointIndex = 0;
    private Boolean isShowViewButton = true;
    private PreFare preFare;
    private MtaxiButton btnOther;
    private Dialog meterEditAddressDialog;
    /**
     * Set by showNoneMeterAlert so the no-meter warning (and its sound) is triggered at most once
     * from the two state-driven call sites.
     */
    private boolean isShowNoneMeterAlert = false;
    private LinearLayout viewContactDriver;
    private ConstraintLayout layoutMap;
    private MtaxiButton btnEmailSetting;
    private int inviteCount;
    /**
     * Computed in initCarInfo from the dispatch state's read-only value "1". When true, point
     * editing, the edit icon, payment change, extra cars and the invite text are hidden or
     * disabled.
     */
    private boolean readOnly;
    private ChatMsgButton mChatMsgButton;
    /**
     * Stays null until the invite-count response arrives; setRecommendViewAction does nothing
     * until then. An empty string here is a valid response value and leads to the profile branch.
     */
    private String hintMsg;
    private BottomSheetBehavior slideBottomLayout;
    private MtaxiButton btnDispatchInfo;
    private TextView textWid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the user is not logged in the method returns before setContentView, so findView,
        // setListener and init never run and every view field stays null.
        super.onCreate(savedInstanceState);

        if (!app.isLoginSuccess()) {
            return;
        }
        setContentView(R.layout.activity_on_car);

        findView();
        setListener();
        init();
    }

    @Override
    protected void onStart() {
        // Any exception thrown by super.onStart is caught and dropped, so the activity keeps
        // starting.
        try {
            super.onStart();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chat messages are routed to this activity; a fresh MQTT info request is made only when
        // the chat manager has none cached.
        ChatManager.getInstance().setActivity(this);
        if (ChatManager.getInstance().getMqttInfoItem() == null) {
            new GetMqttInfo(new OnTaskCompleted<MqttInfoItem>() {
                @Override
                public void onTaskCompleted(MqttInfoItem result) {
                    // The chat room is keyed by the booking work id when one exists and is
                    // non-empty, otherwise by the current work id, the same rule
                    // setupChatMsgButton and autoMsgChatRoom use.
                    ChatManager.getInstance().startChattingRoom(OnCar.this, ((dispatchState.getBookWid() == null || dispatchState.getBookWid().length() <= 0) ? work.getWorkId() : dispatchState.getBookWid()), false);
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor());
        }
        // Registers a listener whose callbacks are all empty, so location updates here do not
        // change any state of this screen.
        registerLocationListener(locationListener);
        setPreFareInfo();
        // The block needs a work with a pay state; payState and businessSetting are dereferenced
        // inside without further null checks, so init must have run first.
        if (work != null && (work == null || work.getPayState() != null)) {

            // Pay state 1 means paid. onPaySuccess(true) locks the change-pay button and may ask
            // the server for the pay result dialog.
            if (work.getPayState().getState() == 1) {
                onPaySuccess(true);
            }
            if (dispatchPayIndex == 4 || dispatchPayIndex == 7 || dispatchPayIndex == 3) {
                btnPaySupport.setVisibility(View.VISIBLE);
            }
            // This flag is written when the support-pay screen returns RESULT_OK, so a completed
            // support payment keeps the button locked after the activity resumes, without another
            // server query.
            if (businessSetting.getBoolean("isPaySupportSuccess", false)) {
                onPaySuccess(false);
            }
            // Card lookup for the payment label: paymethod 1 uses the third-party pay id when
            // paymethodV2 is non-empty, else the encoded card number; paymethod 8 uses the stored
            // reimbursed card number when one is saved; any other method keeps null. The same
            // lookup also appears in initCarInfo and cancelPay.
            PayCardBean payCardBean = null;
            if (payState.getPaymethod() == 1) {
                PayDB payDB = new PayDB(app);
                // The database is opened and closed around each single lookup, so no connection is
                // held between calls.
                payDB.open();
                if (payState.getPaymethodV2().length() > 0) {
                    payCardBean = payDB.getThirdPayByPayId(payState.getPaymethodV2());
                } else {
                    payCardBean = payDB.getCreditCardByEncodeNum(payState.getEncodeCardNo());
                }
                payDB.close();
            } else if (payState.getPaymethod() == 8 && businessSetting.contains("reimbursedCardNum")
                    && businessSetting.getString("reimbursedCardNum", "").length() > 0) {
                PayDB payDB = new PayDB(app);
                payDB.open();
                payCardBean = payDB.getCreditCardByNum(businessSetting.getString("reimbursedCardNum", ""));
                payDB.close();
            }

            UiHelper.setPaymethodView(app, textPaymethod, new PayMethod(payState.getPaymethod(), ""), payCardBean, false, new Welfare(payState.getWelfare(), payState.getWelfareUrl()));
            //從背景進來時，以Work資料重新啟動UI
            if (work != null && work.getDispatchState() != null) {
                // When the server has switched this ride to a redo work id and the app still needs
                // to sync it, the screen is rebound to the new focus work.
                if (work.getDispatchState().getRedoWid().length() > 0) {
                    if (app.isSyncRedoWid()) {
                        changeRedoWid();
                    }
                }
            }
            // Restarts the ad rotation timer at the current page; onPause and onStop pause it, so
            // this pairs with them.
            if (adViewPagerAdapter != null) {
                if (adViewPagerAdapter.getItemCount() > 0) {
                    if (onCircularPageChangeCallback != null) {
                        onCircularPageChangeCallback.setCountDownTimer(viewPager2.getCurrentItem());
                    }
                }
            }
        }
    }

    @Override
    protected void onFocusWorkGetState() {
        if (work != null) {
            if (work.getDispatchState() != null && work.getProcessState() != 5) {
                // Process state is set to 5 before the dialog is shown, so later updates for the
                // same work skip showOnCarDialog.
                work.setProcessState(5);
                showOnCarDialog();
            }
            // A non-empty extra-midpoint update timestamp means stops were changed on the server;
            // the edit icon is refreshed from the current point list.
            Boolean isExtraMidUdt = work.getExtraMidUdt().length() > 0;
            if (isExtraMidUdt) {
                showEditDest(work.getDispatchState().getPoint());
                isExtraMidUdt = false;
            }

            if (work.getDispatchState() != null && work.getDispatchState().getRedoWid() != null && work.getDispatchState().getRedoWid().length() > 0) {

                if (app.isSyncRedoWid()) {
                    changeRedoWid();
                    return;
                }
            }
            // Map padding and the route are refreshed on every state update; before the map is
            // ready doDirection only handles the midpoint alert and returns.
            setMapPadding();
            doDirection();
            if (work.getPayState() != null) {
                if (work.getPayState().getState() == 1 && !paySuccess) {
                    onPaySuccess(true);
                }
            }

            // Driver details are filled on the first update, when the car number text is still
            // empty, and again on every update for diversified cars.
            if (carInfo != null && textCarNo.getText().length() == 0) {
                setDriverInfo();
            } else {
                if (carInfo != null && carInfo.isDiversified()) {
                    setDriverInfo();
                }
            }

            if (work.getPayState() != null) {
                // Pay state -1 triggers a result query only when no failure dialog has been shown
                // in this instance and none was acknowledged since init reset the flag.
                if (work.getPayState().getState() == -1 && !payFailure &&
                        !businessSetting.getBoolean("isShowPayFailureAlert", false)) {
                    getPayResult();
                }
            }

            // A non-empty fixed-fare update timestamp means the destination was settled, so an
            // open no-meter dialog is closed.
            if (meterEditAddressDialog != null && meterEditAddressDialog.isShowing() && work.getFixfareUdt().length() > 0) {
                meterEditAddressDialog.dismiss();
            }

            // No-meter flow, three cases: with a pre-fare the alert names the last point (locale
            // name preferred); with no pre-fare and a single point the alert gets an empty string
            // and offers to edit the destination; otherwise getPreFare fetches a fare and its
            // callback shows the alert.
            if (dispatchState != null && carInfo.getMeter() != null && carInfo.getMeter().equals(CarInfo.METER_NONE) && !isShowNoneMeterAlert) {
                if (dispatchState.getPreFare() != null) {
                    preFare = dispatchState.getPreFare();
                    showNoneMeterAlert(dispatchState.getPoint().get(dispatchState.getPoint().size() - 1).getLocaleDisplay().length() > 0 ? dispatchState.getPoint().get(dispatchState.getPoint().size() - 1).getLocaleDisplay() :
                            dispatchState.getPoint().get(dispatchState.getPoint().size() - 1).getDisplay());
                } else if (dispatchState.getPreFare() == null && dispatchState.getPoint().size() == 1) {
                    showNoneMeterAlert("");
                } else if (dispatchState.getPreFare() == null) {
                    getPreFare();
                }
            }
            showContactDriver();

            showCouponAndTip();

            showArriveMidwayHint();

        }
        super.onFocusWorkGetState();
    }

    @Override
    public void onWorkListChange() {
        if (work.getDispatchState().getRedoWid().length() > 0) {
            // A pending redo-wid sync wins over the list refresh and returns early, because
            // changeRedoWid rebinds through initCarInfo, which rebuilds the list itself.
            if (app.isSyncRedoWid()) {
                changeRedoWid();
                return;
            }
        }

        // Rebuilds the other-works strip from the app's work list, then lets the superclass handle
        // the change.
        setMoreCar();
        super.onWorkListChange();
    }

    @Override
    protected void onBackgroundWorkGetState(Work work) {
        super.onBackgroundWorkGetState(work);
        // Background updates to other works only refresh the strip's rows; the focused work's
        // views are left untouched.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses ad auto-rotation while the screen is not visible; onResume restarts it from the
        // current page.
        if (onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Besides PlaceActivity returning, getPreFare calls this case directly with a built
            // intent and RESULT_OK, so the same update path sends fare-based point changes.
            case REQUEST_CHANGE_POINT:
                if (resultCode == RESULT_OK) {
                    ArrayList<Address> point = (ArrayList<Address>) data.getSerializableExtra("point");
                    PreFare preFare = (PreFare) data.getSerializableExtra("pre_fare");

                    // The edit icon is refreshed from the returned points before the server
                    // update, so its visibility reflects the new list even if the update fails.
                    showEditDest(point);
                    // The server is only updated when points came back and either the trip had no
                    // pre-fare or a new pre-fare was returned; a pre-fare trip edited without a
                    // new fare gets the failure dialog instead.
                    if (point != null && (work.getDispatchState().getPreFare() == null || preFare != null)) {
                        JDialog.showLoading(OnCar.this);
                        new UpdatePoint(app, new OnTaskCompleted<Boolean>() {
                            @Override
                            public void onTaskCompleted(Boolean resp) {

                                JDialog.cancelLoading();

                                // A null result means no server response; true means the points
                                // were accepted and the route is refetched; false means the server
                                // refused the change.
                                if (resp == null) {
                                    JDialog.showDialog(OnCar.this, null, app.getString(R.string.no_resp), -1, new Object[]{
                                            app.getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }
                                    });

                                } else {
                                    if (resp) {
                                        getDirection();
                                    } else {
                                        JDialog.showDialog(OnCar.this, null, app.getString(R.string.car_coming_update_point_fail), -1, new Object[]{
                                                app.getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                        });
                                    }
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), new UpdatePoint.Request[]{
                                new UpdatePoint.Request(work.getWorkId(),
                                        point,
                                        preFare
                                )});
                    } else {
                        JDialog.showDialog(this, null, app.getString(R.string.car_coming_update_point_fail), -1, new Object[]{
                                app.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        });
                    }

                } else {
                    // On a cancelled edit the pre-fare summary is shown once; the app-level flag
                    // is cleared right before showing, so later cancels skip it.
                    if (app.isShowPreFareAlert()) {
                        StringBuilder str = new StringBuilder();
                        if (preFare != null) {
                            // Equal old and new fares use the no-discount text with only @fare
                            // replaced; otherwise both @oldfare and @fare are filled in.
                            if (preFare.getOldFare() == preFare.getFare()) {
                                str.append(app.getString(R.string.car_coming_pre_fare_alert_price_no_discount)
                                        .replace("@fare", String.valueOf(preFare.getFare())));
                            } else {
                                str.append(app.getString(R.string.car_coming_pre_fare_alert_price)
                                        .replace("@oldfare", String.valueOf(preFare.getOldFare()))
                                        .replace("@fare", String.valueOf(preFare.getFare())));
                            }
                            str.append("\n\n");

                            ArrayList<Address> newPoint = work.getDispatchState().getPoint();
                            // Labels depend on the position in the full point list, not among
                            // visible points: index 0 gets the start label, the last index the end
                            // label, others the middle label; hidden points are skipped entirely.
                            for (int i = 0; i < newPoint.size(); i++) {
                                if (newPoint.get(i).isVisible()) {
                                    if (i == 0) {
                                        str.append("起: ");
                                    } else if (i == newPoint.size() - 1) {
                                        str.append("迄: ");
                                    } else {
                                        str.append("中: ");
                                    }
                                    str.append(newPoint.get(i).getLocaleDisplay().length() > 0 ? newPoint.get(i).getLocaleDisplay() : newPoint.get(i).getDisplay())
                                            .append("\n");
                                }
                            }
                            SpannableString span = new SpannableString(str);
                            // The strike-through covers a fixed range measured from the start of
                            // the message: from index 6 to the old fare's digit count plus 7,
                            // exclusive. An old fare of 350 gives the range 6 to 10.
                            if (preFare.getOldFare() != preFare.getFare()) {
                                span.setSpan(new StrikethroughSpan(),
                                        6, String.valueOf(preFare.getOldFare()).length() + 7,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            app.setShowPreFareAlert(false);
                            JDialog.showSpannableStringDialog(this,
                                    app.getString(R.string.on_car_pre_fare_title),
                                    span,
                                    -1,
                                    app.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });


                        }
                    }
                }
                break;
            case REQUEST_MENU_SHARE:
                // After the share screen the edit icon and invite count are refreshed, since the
                // invite state can change there.
                if (dispatchState != null) {
                    showEditDest(dispatchState.getPoint());
                }
                getInviteCount();
                break;
            case REQUEST_MENU_PROFILE:
                getInviteCount();
                break;
            case REQUEST_SUPPORT_PAY:
                // A successful support payment locks the pay button and persists
                // isPaySupportSuccess, which onResume reads to restore that state.
                if (resultCode == RESULT_OK) {
                    onPaySuccess(false);
                    businessSetting.edit()
                            .putBoolean("isPaySupportSuccess", true)
                            .apply();
                }
                break;
            // Handled for any result code: the route is refetched and all views rebound from the
            // focus work after the no-meter destination editor closes.
            case REQUEST_NO_METER_EDIT_DESTINATION:
                getDirection();
                initCarInfo();
                break;
            // Code 6 is the chat screen opened by the chat button and by autoMsgChatRoom;
            // returning stops the button's new-message animation.
            case 6:
                mChatMsgButton.clearAnimation();
                break;
        }

    }

    /**
     * Binds every view field from activity_on_car; all later methods assume these are non-null, so
     * a removed layout id would fail at first use.
     */
    private void findView() {

        btnOpenCoupon = findViewById(R.id.btn_open_coupon);
        btnPay = findViewById(R.id.btn_pay);
        btnPersonal = findViewById(R.id.btn_personal);
        btnRetarget = findViewById(R.id.btn_retarget);
        btnPaymethodChange = findViewById(R.id.btn_pay_change);
        btnDriverInfo = findViewById(R.id.btn_driver_info);
        viewButtons = findViewById(R.id.view_buttons);
        btnCallCS = findViewById(R.id.btn_call_cs);
        textDriver = findViewById(R.id.text_driver);
        textRating = findViewById(R.id.text_driver_rating);
        textCarNo = findViewById(R.id.text_car_no);
        textDriverNo = findViewById(R.id.text_driver_no);
        viewWork = findViewById(R.id.view_work);
        viewOtherWorkMain = findViewById(R.id.view_other_work_main);
        viewOtherWork = findViewById(R.id.view_other_work);
        btnMoreWork = findViewById(R.id.btn_more_work);
        imgDriver = findViewById(R.id.img_driver);
        textPaymethod = findViewById(R.id.text_pay_method);
        // The bottom sheet behaviour is read from the slide menu; setMapPadding later sets its
        // peek height from the button row's top.
        slideBottomLayout = BottomSheetBehavior.from(findViewById(R.id.view_slide_menu));
        btnShare = findViewById(R.id.btn_share);
        btnGetCoupon = findViewById(R.id.btn_get_coupon);
        textFare = findViewById(R.id.text_fare);
        textPreFarePrice = findViewById(R.id.text_pre_fare_price);
        textPayHint = findViewById(R.id.text_pay_hint);
        imgEditDest = findViewById(R.id.img_edit_dest);
        textUserName = findViewById(R.id.text_user_name);
        textUserPhone = findViewById(R.id.text_user_phone);
        btnOther = findViewById(R.id.btn_other);
        // addView is the container that UiHelper.setLayoutPoint fills with one row per point in
        // initCarInfo.
        addView = findViewById(R.id.addView);
        btnToShare = findViewById(R.id.fuck2);
        btnPaySupport = findViewById(R.id.btn_pay_support);

        viewContactDriver = findViewById(R.id.view_contact_driver);
        btnEmailSetting = findViewById(R.id.btn_email_setting);
        textInvite = findViewById(R.id.text_invite);
        layoutMap = findViewById(R.id.layout_map);
        textCoupon = findViewById(R.id.text_coupon);
        layoutFare = findViewById(R.id.layout_fare);
        textOriginalFare = findViewById(R.id.text_original_fare);
        textTip = findViewById(R.id.text_tip);
        btnOffset = findViewById(R.id.btn_offset);
        viewPager2 = findViewById(R.id.viewpager_ad);
        viewOffset = findViewById(R.id.view_offset);
        btnDispatchInfo = findViewById(R.id.btn_dispatch_info);
        textWid = findViewById(R.id.text_work_id);
        layoutMidPoint = findViewById(R.id.layout_mid_point);
        textMidPointAddress = findViewById(R.id.text_mid_point_address);
        textMidPointHint = findViewById(R.id.text_mid_point_hint);
        textTitle = findViewById(R.id.text_title);
    }

    private void setListener() {
        // Opens the menu page with isToOpenCoupon set so it goes straight to the coupon list.
        btnOpenCoupon.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isToOpenCoupon", true);
            changePage(Page.PAGE_MENU, bundle, null);
        });

        btnPay.setOnClickListener(v -> {
            // For an unpaid carpool signing, payment must be changed by editing the signing; the
            // editor is opened locked, with carpool mode 0 and the signing, nego and work passed
            // along.
            if (payState.getSigning() != null && payState.getSigning().isCarpool() && payState.getState() != 1) {
                JDialog.showDialog(this, null, app.getString(R.string.on_car_carpool_edit_msg), -1, app.getString(R.string.on_car_change_paymethod_alert_signing_carpool), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(OnCar.this, EditSigning.class);
                        Bundle b = new Bundle();
                        b.putSerializable("signing", payState.getSigning());
                        b.putSerializable("nego", payState.getNego());
                        b.putInt("carpool_mode", 0);
                        b.putBoolean("lock", true);
                        b.putSerializable("work", work);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }, app.getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
            } else {
                changePage(Page.PAGE_MPAY, null, null);
            }
        });
        btnPersonal.setOnClickListener(v -> changePage(Page.PAGE_MENU, null, null));

        btnOther.setOnClickListener(v -> changePage(Page.PAGE_OTHER, null, null));

        btnRetarget.setOnClickListener(v -> {

            // Recentres in order of preference: the last computed camera update, the car's
            // location at the default zoom, then the device location or the default location.
            if (cameraUpdate != null) {
                moveCamera(cameraUpdate);
            } else if (carInfo.getLocation() != null) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(carInfo.getLocation(), DEFAULT_ZOOM_LEVEL));
            } else {
                LatLng myLatlng = LocationUtil.getCurrentLatLngOrDefault(OnCar.this);
                moveCamera(CameraUpdateFactory.newLatLngZoom(myLatlng, DEFAULT_ZOOM_LEVEL));
            }

        });
        viewOtherWorkMain.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterLinearLayout parent, View view, int position, long id) {

                // Tapping another work makes it the focus work; state 5 works are rebound on this
                // screen, all others switch to the view for their state.
                app.setFocusWork((Work) parent.getAdapter().getItem(position));
                if (app.getFocusWork().getState() == 5) {
                    initCarInfo();
                } else {
                    changeView();
                }

            }
        });
        btnDriverInfo.setOnClickListener(v -> {
            // The license image is inserted at index 1 of the dialog's content layout with 15dp
            // padding on all sides; at density 2.0 that is 30 px each.
            float dpi = getResources().getDisplayMetrics().density;
            Dialog driverLicense = new Dialog(OnCar.this);
            driverLicense.requestWindowFeature(Window.FEATURE_NO_TITLE);
            driverLicense.setContentView(R.layout.dialog);
            driverLicense.getWindow().setBackgroundDrawableResource(R.color.transparent);
            LinearLayout newDialog = (LinearLayout) driverLicense.findViewById(R.id.dialog_context);
            TextView title = driverLicense.findViewById(R.id.title);
            ImageView image = new ImageView(OnCar.this);
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            image.setPadding(
                    (int) (15 * dpi),
                    (int) (15 * dpi),
                    (int) (15 * dpi),
                    (int) (15 * dpi));
            image.setLayoutParams(LayoutParams);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            title.setText(app.getString(R.string.on_car_driver_license));
            newDialog.addView(image, 1);
            driverLicense.show();
            if (!isDestroy() || !isFinishing()) {
                Glide.with(OnCar.this).load(work.getCarInfo().getLicenseImage()).into(image);
            }
        });
        btnCallCS.setOnClickListener(v -> {
            // Without phone permission the request is made instead; onRequestPermissionsResult
            // clicks this button again once it is granted.
            if (checkPhonePermission()) {
                UiHelper.doDialAction(this, dispatchState.getServicePhone(), "9");
            } else {
                requestPhonePermission();
            }
        });
        btnPaymethodChange.setOnClickListener(v -> {
            changePaymethod();
            UiHelper.FirebaseLog(app, "change_paymethod", "06", "change_paymethod");
        });

        btnPaySupport.setOnClickListener(v -> {
            JDialog.showDialog(OnCar.this, app.getString(R.string.note), app.getString(R.string.mpay_driver_refused_discount_alert), -1, new Object[]{
                    app.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pay index 4 or 7 with a non-cash method cancels the current payment
                            // via cancelPay(false), whose success callback opens the
                            // driver-refused payment screen.
                            if (dispatchPayIndex == 4 || dispatchPayIndex == 7) {

                                if (payState.getPaymethod() != 0) {
                                    cancelPay(false);
                                }
                            }
                            //這裡去判斷payState.getPaymethod()

                            else if (payState.getPaymethod() == 3) {
                                Intent intent = new Intent(OnCar.this, PayMpayPaperSigning.class);
                                startActivity(intent);
                            }

                        }
                    },
                    app.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            });
        });

        btnMoreWork.setOnClickListener(v -> {
            callMoreCar();
        });

        btnShare.setOnClickListener(v -> {
            // The share screen gets the work id and the car's mid to build the ride share.
            Intent intent = new Intent(OnCar.this, ActivityShareWid.class);
            Bundle bundle = new Bundle();
            bundle.putString("wid", work.getWorkId());
            bundle.putString("mid", carInfo.getMid());
            intent.putExtras(bundle);
            startActivity(intent);
        });

        btnGetCoupon.setOnClickListener(v -> {
            changePage(Page.PAGE_SHARE, null, null);
        });
        btnToShare.setOnClickListener(v -> {

            changePage(Page.PAGE_SHARE, null, null);

        });
        imgEditDest.setOnClickListener(v -> {
            Intent intent = new Intent(OnCar.this, PlaceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("point", dispatchState.getPoint());
            bundle.putSerializable("pre_fare", dispatchState.getPreFare());
            // disable_point is 1 when nothing has been reached yet, otherwise arrive point minus
            // one; with arrive point 3 the editor gets 2. The origin is locked in both cases.
            bundle.putInt("disable_point", dispatchState.getArrivePoint() == 0 ? 1 : dispatchState.getArrivePoint() - 1);
            bundle.putBoolean("isOriginLock", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CHANGE_POINT);
            UiHelper.FirebaseLog(app, "edit_dest", "05", "edit_dest");
        });
        btnEmailSetting.setOnClickListener(v -> {
            // An unconfirmed email leads to the member page; a confirmed one only shows an
            // acknowledgement dialog.
            if (!app.getMemberProfile().isMailConfirm()) {

                JDialog.showDialog(OnCar.this, null, app.getString(R.string.car_coming_email_setting_msg), -1, new Object[]{
                        "\u524d\u5f80",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(OnCar.this, MenuMember.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                });
            } else {

                JDialog.showDialog(OnCar.this, null, app.getString(R.string.car_coming_email_setting_confirm), -1, new Object[]{
                        app.getString(R.string.iknow),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }
                });
            }
        });
        textInvite.setOnClickListener(v -> setRecommendViewAction());
        btnOffset.setOnClickListener(v -> {
            // The offset picker gets the origin, the current offset id when one is set, and the
            // work id; its callback stores the chosen offset in the pay state and shows its name,
            // or the default label when it is null or unnamed.
            OffsetFragment offsetFragment = new OffsetFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("origin", dispatchState.getOrigin());
            if (work.getPayState().getOffset() != null) {
                bundle.putSerializable("offset", work.getPayState().getOffset().getId());
            }
            bundle.putSerializable("workId", work.getWorkId());
            offsetFragment.setArguments(bundle);
            startFragment(offsetFragment, "offsetFragment", true);
            offsetFragment.setCallBackData(offset -> {
                work.getPayState().setOffset(offset);
                if (offset != null && offset.getName().length() > 0) {
                    btnOffset.setText(offset.getName());
                } else {
                    btnOffset.setText(app.getString(R.string.slide_call_offset_select));
                }
            });
        });

        textWid.setOnClickListener(v -> {
            // Copies the work id to the clipboard and confirms with a short toast.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", work.getWorkId());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), getString(R.string.car_coming_copy_work_id), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Extra-midpoint timestamp the rider last acknowledged; doDirection raises the update alert
     * while the work's timestamp differs from it.
     */
    private String showUpdatePointTime = "";
    /**
     * Kept so showUpdatePointAlert does not stack a second alert while one is still showing.
     */
    private Dialog changePointAlert;
    private LinearLayout addView;

    private void init() {

        // Preferences are loaded first because the ad request, initCarInfo and onFocusWorkGetState
        // below all read them.
        pickTeamSetting = getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        businessSetting = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        // Both alert flags are reset for each new screen instance, so success and failure results
        // can be shown again here.
        businessSetting.edit()
                .putBoolean("isShowPaySuccessAlert", false)
                .apply();
        businessSetting.edit()
                .putBoolean("isShowPayFailureAlert", false)
                .apply();
        dispatchPayIndex = businessSetting.getInt("dispatchPayIndex", 0);

        setAdMediaHaveCar();
        // initCarInfo must run before onFocusWorkGetState, which reads the work, carInfo and
        // dispatchState fields it sets.
        initCarInfo();
        getInviteCount();
        // The map fragment is added before getMapAsync is called on it below.
        addMapFragment();
        // At this point the map is not ready, so the route is not drawn yet; onMapReady calls
        // doDirection again once it is.
        onFocusWorkGetState();
        ChatManager.getInstance().setActivity(this);

        if (!MqttManager.getInstance().isConnected() && ChatManager.getInstance().getMqttInfoItem() != null && ChatManager.getInstance().getMqttInfoItem().get_topic_list() != null) {
            MqttManager.getInstance();
        }

        showInDispatchInfo();
        // Marker icons are created only inside this callback, and addMarker and
        // doDirection(ArrayList) use them, so nothing can be drawn before the map is ready.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView = googleMap;
                mapUiSettings();
                CAR_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_unavailable);
                ORIGNIN_POSITION_IMG = DrawableUtil.bitmapDescriptorFromVector(OnCar.this, R.drawable.marker_origin);
                DESTINATION_POSITION_IMG = DrawableUtil.bitmapDescriptorFromVector(OnCar.this, R.drawable.marker_destination);
                POINT_POSITION_IMG = DrawableUtil.bitmapDescriptorFromVector(OnCar.this, R.drawable.marker_point);
                ORIGNIN_POSITION_ARRIVED_IMG = DrawableUtil.bitmapDescriptorFromVector(OnCar.this, R.drawable.marker_origin_arrived);
                DESTINATION_POSITION_ARRIVED_IMG = DrawableUtil.bitmapDescriptorFromVector(OnCar.this, R.drawable.marker_destination_arrived);
                POINT_POSITION_ARRIVED_IMG = DrawableUtil.bitmapDescriptorFromVector(OnCar.this, R.drawable.marker_point_arrived);

                // A tap on the map shrinks the ad pager when it supports resizing and is currently
                // at its original size.
                mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (mapView != null) {
                            if (adViewPagerAdapter != null && adViewPagerAdapter.isEnableHaveCarChangeSize()) {
                                if (adViewPagerAdapter.isHaveCarOriginalSize()) {
                                    adViewPagerAdapter.setHaveCarOriginalSize(false);
                                }
                            }
                        }
                    }
                });
                mapView.setMapStyle(MapStyleOptions.loadRawResourceStyle(OnCar.this, R.raw.mapstyle));
                // The first camera target is the device location when any location provider is on,
                // otherwise the car's location when known; with neither, the camera stays where it
                // is.
                if (UiHelper.isAnyProvider(OnCar.this)) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(LocationUtil.getCurrentLatLngOrDefault(OnCar.this), DEFAULT_ZOOM_LEVEL);
                    moveCamera(cameraUpdate);
                } else {
                    if (carInfo != null && carInfo.getLocation() != null) {
                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(carInfo.getLocation(), DEFAULT_ZOOM_LEVEL);
                        moveCamera(cameraUpdate);
                    }
                }
                // Forces a full marker redraw on the first route draw.
                isUpdateMarker = true;
                doDirection();
                mapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Nullable
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Only markers with a non-empty title get the custom window; the
                        // destination marker's title is the arrival time, shown with the
                        // destination's display name.
                        if (marker.getTitle() != null && marker.getTitle().length() > 0) {
                            View view = getLayoutInflater().inflate(R.layout.customwindow_oncar, null);

                            TextView textMinute = view.findViewById(R.id.text_minute);
                            TextView textAddress = view.findViewById(R.id.text_address);
                            textMinute.setText(marker.getTitle() + "\n" + getString(R.string.on_car_arrive_time));
                            textAddress.setText(dispatchState.getDestination().getDisplay());

                            return view;
                        }
                        return null;
                    }

                    @Nullable
                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
            }
        });

        setupChatMsgButton();
        setReadOnlySetting();
        setChatIsBookWithWid();

        // The work id label is shown only when the focus work has an id.
        if ((app.getFocusWork() != null && app.getFocusWork().getWorkId() != null)) {
            textWid.setVisibility(View.VISIBLE);
            textWid.setText(work.getWorkId());
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Any camera move, gesture or programmatic, shrinks the ad pager when it has items and
        // supports resizing.
        if (adViewPagerAdapter != null) {
            if (adViewPagerAdapter.getItemCount() > 0 && adViewPagerAdapter.isEnableHaveCarChangeSize()) {
                if (adViewPagerAdapter.isHaveCarOriginalSize()) {
                    adViewPagerAdapter.setHaveCarOriginalSize(false);
                }
            }
        }
    }

    private void addMapFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // Each call creates a new map fragment and replaces whatever is in map_container.
        mapFragment = SupportMapFragment.newInstance();
        mFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    private void initCarInfo() {
        // Rebinds everything from the app's focus work; it is called again after edits, detail
        // updates, redo switches and work selection.
        work = app.getFocusWork();
        //如果 work 為空 或 是空的 ，直接開啟首頁
        if (work == null || work.getWorkId().length() == 0) {
            changeView();
        } else {
            setMoreCar();
            carInfo = work.getCarInfo();
            dispatchState = work.getDispatchState();
            payState = work.getPayState();
            if (dispatchState != null) {
                showEditDest(dispatchState.getPoint());
            }
            // Read-only comes from the app's work list entry for this id, or from the focus work
            // when the list no longer holds it; "1" means read-only.
            readOnly = (app.getWorkList().containsKey(work.getWorkId()) ? app.getWorkList().get(work.getWorkId()) : work).getDispatchState().getReadOnly().equals("1");
            btnOffset.setVisibility(payState.isOffsetEnable() ? View.VISIBLE : View.GONE);
            float dpi = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.5 * dpi));
            lp.setMargins((int) (35 * dpi), 0, (int) (15 * dpi), 0);

            // Point rows are removed before being added again, so repeated calls do not duplicate
            // them.
            addView.removeAllViews();
            UiHelper.setLayoutPoint(addView, dispatchState.getPoint(), !readOnly, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty booking value blocks point changes and explains why; otherwise
                    // the point editor opens with the same extras as the edit-destination icon.
                    if (dispatchState != null && dispatchState.getBook() != null && dispatchState.getBook().length() > 0) {
                        JDialog.showDialog(OnCar.this, app.getString(R.string.note), app.getString(R.string.car_coming_change_point_disable), -1, new Object[]{
                                app.getString(R.string.understand),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }});
                    } else {
                        Intent intent = new Intent(OnCar.this, PlaceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("point", dispatchState.getPoint());
                        bundle.putSerializable("pre_fare", dispatchState.getPreFare());
                        bundle.putInt("disable_point", dispatchState.getArrivePoint() == 0 ? 1 : dispatchState.getArrivePoint() - 1);
                        bundle.putBoolean("isOriginLock", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CHANGE_POINT);
                    }
                }
            });

            getOffCarAudio();
            setDriverInfo();
            setPreFareInfo();
            setPayHint();

            showContactDriver();

            // The padding and camera depend on laid-out heights, so they are computed once after
            // the slide panel's first layout, and the listener then removes itself.
            NestedScrollView slideLayout = findViewById(R.id.view_slide_menu);
            if (slideLayout != null) {

                slideLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setMapPadding();
                        setCameraUpdate();
                        slideLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (adViewPagerAdapter != null) {
                            adViewPagerAdapter.setHaveCarOriginalSize(false);
                        }
                    }
                });
            }

            PayCardBean payCardBean = null;
            if (payState.getPaymethod() == 1) {
                PayDB payDB = new PayDB(app);
                payDB.open();
                if (payState.getPaymethodV2().length() > 0) {
                    payCardBean = payDB.getThirdPayByPayId(payState.getPaymethodV2());
                } else {
                    payCardBean = payDB.getCreditCardByEncodeNum(payState.getEncodeCardNo());
                }
                payDB.close();
            } else if (payState.getPaymethod() == 8 && businessSetting.contains("reimbursedCardNum")
                    && businessSetting.getString("reimbursedCardNum", "").length() > 0) {
                PayDB payDB = new PayDB(app);
                payDB.open();
                payCardBean = payDB.getCreditCardByNum(businessSetting.getString("reimbursedCardNum", ""));
                payDB.close();
            }

            UiHelper.setPaymethodView(app, textPaymethod, new PayMethod(payState.getPaymethod(), ""), payCardBean, false, new Welfare(payState.getWelfare(), payState.getWelfareUrl()));
            // Appends the bonus label when bonus is used, otherwise a trailing space.
            textPaymethod.setText(String.format("%s %s", textPaymethod.getText(), (work.getPayState().isBonus() ? app.getString(R.string.car_coming_paymethod_use_bonus) : "")));

            // The pay-support label uses the text before the first "(": a payment label of "Card
            // (1234)" gives "Card ".
            if (textPaymethod.getText().toString().contains("(")) {
                String[] text = textPaymethod.getText().toString().split("\\(");
                btnPaySupport.setText(app.getString(R.string.on_car_pay_help).replace("@pay", text[0]));
            } else {
                btnPaySupport.setText(app.getString(R.string.on_car_pay_help).replace("@pay", textPaymethod.getText()));
            }

            textUserName.setText(String.format("%s%s", app.getMemberProfile().getFamilyName(), app.getMemberProfile().getName()));
            textUserPhone.setText(app.getPhone());

            // Together these force a route refetch and a camera refit on the next draw.
            isUpdateCamera = true;
            polylineOptionList = null;
            doDirection();

            // if is NoMeter, show edit address
            if (dispatchState != null && carInfo.getMeter() != null && carInfo.getMeter().equals(CarInfo.METER_NONE) && !isShowNoneMeterAlert) {
                if (dispatchState.getPreFare() != null) {
                    preFare = dispatchState.getPreFare();
                    showNoneMeterAlert(dispatchState.getPoint().get(dispatchState.getPoint().size() - 1).getLocaleDisplay().length() > 0 ? dispatchState.getPoint().get(dispatchState.getPoint().size() - 1).getLocaleDisplay() :
                            dispatchState.getPoint().get(dispatchState.getPoint().size() - 1).getDisplay());
                } else if (dispatchState.getPreFare() == null && dispatchState.getPoint().size() == 1) {
                    showNoneMeterAlert("");
                } else if (dispatchState.getPreFare() == null) {
                    getPreFare();
                }
            }

            if (mapView != null && carInfo != null) {
                if (carInfo.getLocation() != null) {
                    // The old car marker is removed before the new one is added, so only one car
                    // icon is on the map.
                    if (carMarker != null) {
                        carMarker.remove();
                    }
                    carMarker = mapView.addMarker(new MarkerOptions().icon(CAR_IMG).position(carInfo.getLocation()));
                }
            }
            showCouponAndTip();

            if (work.getPayState().getOffset() != null && work.getPayState().getOffset().getName().length() > 0) {
                btnOffset.setText(work.getPayState().getOffset().getName());
            } else {
                btnOffset.setText(app.getString(R.string.slide_call_offset_select));
            }

            // When both the pre-fare and the offset button are shown, the fare texts drop to size
            // 14.
            if (textPreFarePrice.isShown() && btnOffset.isShown()) {
                textFare.setTextSize(14);
                textOriginalFare.setTextSize(14);
                textPreFarePrice.setTextSize(14);
            }

            if (carInfo != null && carInfo.getGroupId() != null) {
                // For this group id with a non-zero pre-fare the fare heading uses the
                // confirm-fare text.
                if (carInfo.getGroupId().equals("B330") && preFare != null && preFare.getFare() != 0) {
                    textFare.setText(app.getString(R.string.mpay_confirm_fare_title));
                }
            }
        }
    }

    private void showContactDriver() {
        if (carInfo != null) {
            viewContactDriver.setVisibility(carInfo.isChatFuncEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDetailUpdate(GetWorkIdDetail.Response response) {
        super.onDetailUpdate(response);
        // Detail updates for other works are ignored; a match forces a marker redraw and a full
        // rebind.
        if (work.getWorkId().equals(response.getWork().getWorkId())) {
            isUpdateMarker = true;
            initCarInfo();
        }
    }

    private void mapUiSettings() {
        // The blue-dot layer follows the location permission; the built-in location button stays
        // off, since the retarget button handles recentring.
        if (checkLocationPermission()) {
            mapView.setMyLocationEnabled(true);
        } else {
            mapView.setMyLocationEnabled(false);
        }
        mapView.setOnCameraMoveStartedListener(this);
        // Zoom is limited to 5 through 20, and tilt and rotation are off so the map stays flat and
        // north-up.
        mapView.setMaxZoomPreference(20);
        mapView.setMinZoomPreference(5);
        UiSettings settings = mapView.getUiSettings();
        settings.setZoomGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false); //右下角的放大縮小功能
        settings.setMapToolbarEnabled(false); //右下角的導航跟 Google map
    }

    /**
     * Route entry point: warns about stop changes, then, once the map is ready, reuses the cached
     * polylines or fetches a route, and finally redraws markers.
     */
    private void doDirection() {


        if (work.getExtraMidUdt() != null && work.getExtraMidUdt().length() > 0) {
            // The alert repeats on each call until the rider acknowledges the current timestamp.
            if (!showUpdatePointTime.equals(work.getExtraMidUdt())) {
                showUpdatePointAlert();
            }
        }
        if (dispatchState == null)
            return;

        if (mapView != null) {
            if (dispatchState.getPoint() == null) {
                return;
            }

            if (dispatchState.getPreFare() != null) {
                // Only pre-fare routes are tied to the arrive point; with the cache drawn at point
                // 1 and the server now at 2, the cache is cleared and the route refetched.
                if (polylineOptionList != null && arrivePointIndex != dispatchState.getArrivePoint()) {
                    arrivePointIndex = dispatchState.getArrivePoint();
                    polylineOptionList.clear();
                }
            }
            if (polylineOptionList != null && polylineOptionList.size() > 0) {
                doDirection(polylineOptionList);
            } else {
                getDirection();
            }
            addMarker();
        }
    }

    private void doDirection(DirectionBean result, boolean isPreFare) {
        // A null result leaves the map unchanged.
        if (result != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
            // Arrival time is now plus the route duration in seconds, formatted as HH:mm; at 14:05
            // a 900 s duration gives "14:20".
            arriveTime = sdf.format(new Date(System.currentTimeMillis() + result.getDuration() * 1000));
            isUpdateMarker = true;
            // Pre-fare routes come as segments; the branch is used only when there are segments
            // and the arrive point does not exceed their count.
            if (isPreFare && result.getRouteList() != null && result.getRouteList().size() > 0
                    && arrivePointIndex <= result.getRouteList().size()) {
                polylineOptionList = new ArrayList<>(result.getRouteList().size());
                for (int i = 0; i < result.getRouteList().size(); i++) {
                    polylineOptions = new PolylineOptions();
                    // Segment colours by count: with 2 segments index 1 is orange; with 3 the last
                    // (index 2); with 4 index 2; every other segment is black. All are 3dp wide.
                    if (result.getRouteList().size() == 2 && i != 0) {
                        polylineOptions.geodesic(true).color(getResources().getColor(R.color.Orange)).width(3 * getResources().getDisplayMetrics().density);
                    } else if (result.getRouteList().size() == 3 && i == result.getRouteList().size() - 1) {
                        polylineOptions.geodesic(true).color(getResources().getColor(R.color.Orange)).width(3 * getResources().getDisplayMetrics().density);
                    } else if (result.getRouteList().size() == 4 && i == result.getRouteList().size() - 2) {
                        polylineOptions.geodesic(true).color(getResources().getColor(R.color.Orange)).width(3 * getResources().getDisplayMetrics().density);
                    } else {
                        polylineOptions.geodesic(true).color(Color.BLACK).width(3 * getResources().getDisplayMetrics().density);
                    }
                    for (LatLng latLng : result.getRouteList().get(i)) {
                        polylineOptions.add(latLng);
                    }
                    polylineOptionList.add(polylineOptions);
                }
                doDirection(polylineOptionList);
            } else {
                // Without a pre-fare the whole route is one black 3dp polyline.
                polylineOptionList = new ArrayList<>();
                polylineOptions = new PolylineOptions().geodesic(true).color(Color.BLACK).width(3 * getResources().getDisplayMetrics().density);
                for (LatLng latLng : result.getRoute()) {
                    polylineOptions.add(latLng);
                }
                polylineOptionList.add(polylineOptions);
                doDirection(polylineOptionList);
            }
        }
    }

    private void doDirection(ArrayList<PolylineOptions> polylineOptionList) {
        // addMarker can clear the whole map, so it runs first and the route and car marker are
        // added after it.
        addMarker();
        if (polyline != null) {
            polyline.remove();
        }
        if (polylineOptionList != null && polylineOptionList.size() > 0) {
            if (polylineOptionList.size() == 1) {
                polyline = mapView.addPolyline(polylineOptionList.get(0));
            } else {
                for (PolylineOptions options : polylineOptionList) {
                    // With several segments each one is added, and the field keeps only the last
                    // polyline added.
                    polyline = mapView.addPolyline(options);
                }
            }
        }

        // The camera is refit at most once per request; the flag is cleared even when no refit
        // ran.
        if (isUpdateCamera) {
            setCameraUpdate();
        }
        isUpdateCamera = false;

        if (mapView != null && carInfo != null) {
            if (carInfo.getLocation() != null) {
                if (carMarker != null) {
                    carMarker.remove();
                }
                carMarker = mapView.addMarker(new MarkerOptions().icon(CAR_IMG).position(carInfo.getLocation()));
            }
        }
    }

    private void getDirection() {
        // Pre-fare trips get their route from the pre-fare uuid; without a non-empty uuid no
        // request is made.
        if (dispatchState.getPreFare() != null) {
            if (dispatchState.getPreFare() != null && dispatchState.getPreFare().getUuid() != null && dispatchState.getPreFare().getUuid().length() > 0) {
                GetPreFareDirection getPreFareDirection = new GetPreFareDirection(app, new OnTaskCompleted<DirectionBean>() {
                    @Override
                    public void onTaskCompleted(DirectionBean result) {
                        directionBean = result;
                        doDirection(result, true);
                    }
                });
                getPreFareDirection.executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchState.getPreFare().getUuid());
            }
        } else if (dispatchState.getArrivePoint() <= dispatchState.getPoint().size()) {

            // The remaining stops run from the arrive point to the end, and the car's location is
            // put in front. With 3 points and arrive point 1 that gives car, point 1 and point 2.
            List<LatLng> latLngs = Address.toLatLngArrayList(dispatchState.getPoint())
                    .subList(dispatchState.getArrivePoint(), dispatchState.getPoint().size());
            latLngs.add(0, carInfo.getLocation());
            // A route needs at least two positions; otherwise nothing is requested.
            if (latLngs.size() < 2) {
                return;
            }
            GetTMCRoute getTMCRoute = new GetTMCRoute(app, new OnTaskCompleted<DirectionBean>() {
                @Override
                public void onTaskCompleted(DirectionBean result) {
                    // A null route result is ignored here, while the pre-fare path passes it on,
                    // where doDirection(DirectionBean, boolean) ignores it.
                    if (result != null) {
                        directionBean = result;
                        doDirection(result, false);
                    }
                }
            });
            getTMCRoute.executeOnExecutor(Executors.newSingleThreadExecutor(), latLngs.toArray(new LatLng[0]));

        }
    }

    private void setMapPadding() {
        try {
            // The button row's top, before layout 0, becomes both the bottom sheet's peek height
            // and the space taken from the map's height.
            int paddingBottom = viewButtons.getTop();

            if (paddingBottom != 0) {
                // Peek height is only set once the layout has a real height; the sheet is then
                // collapsed to it.
                slideBottomLayout.setPeekHeight(paddingBottom);
                slideBottomLayout.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            if (mapView != null) {
                int heightProvider = findViewById(R.id.layout_map).getHeight() - paddingBottom;
                ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
                params.height = heightProvider;
                mapFragment.getView().setLayoutParams(params);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewWork.getLayoutParams();
                // The work strip sits 35 px above the sheet's peek edge.
                layoutParams.setMargins(0, 0, 0, paddingBottom + 35);
                viewWork.setLayoutParams(layoutParams);

                ConstraintLayout.LayoutParams layoutMid = (ConstraintLayout.LayoutParams) layoutMidPoint.getLayoutParams();
                // The product is cast to int after multiplying. A density of 2.75 gives 15 * 2.75 =
                // 41 px of left margin.
                layoutMid.setMargins((int) (15 * Resources.getSystem().getDisplayMetrics().density), 0, 0, paddingBottom + 35);
                layoutMidPoint.setLayoutParams(layoutMid);

            }
        } catch (Exception e) {

        }
    }

    private void setMoreCar() {
        List<Work> workList = new ArrayList<>();
        if (app.getWorkList() != null) {
            // The strip shows every work in the app's list except the focus work.
            workList = new ArrayList<>(app.getWorkList().values());
            Iterator<Work> it = workList.iterator();
            while (it.hasNext()) {
                Work work = it.next();
                if (app.getFocusWork() != null && work.getWorkId().equals(app.getFocusWork().getWorkId())) {
                    it.remove();
                }
            }

            // With this call-car expiry setting, works in state 5 or 6 are removed from the app's
            // list and from storage; the strip's list was copied before this step.
            if (TaxiApp.isCallCar() && app.getDispatchSettings().getCallCarInfo() != null && app.getDispatchSettings().getCallCarInfo().isOnCarExpire()) {
                for (Iterator<Map.Entry<String, Work>> iterator = app.getWorkList().entrySet().iterator(); iterator.hasNext(); ) {
                    Work w = iterator.next().getValue();
                    if (w.getState() == 5 || w.getState() == 6) {
                        iterator.remove();
                        removeWorkByWorkId(w.getWorkId());
                    }
                }
            }
            if (app.getDispatchSettings().getMaxCar() > 0) {
                // The more-car button is hidden when other works plus this one reach the maximum;
                // with a maximum of 3 and 2 others, 3 >= 3 hides it. A maximum of 0 or less means
                // no limit.
                if (workList.size() + 1 >= app.getDispatchSettings().getMaxCar()) {
                    btnMoreWork.setVisibility(View.GONE);
                }
            }
        }

        adapter = new WorkAdapter(OnCar.this, workList) {
            @Override
            public void notifyDataSetChanged() {
                // After each data change the scroll view is sized to the strip's current width.
                super.notifyDataSetChanged();
                setMoreCarWidth();
            }
        };
        viewOtherWorkMain.setAdapter(adapter);
        setMoreCarWidth();
    }

    private void setMoreCarWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewOtherWork.getLayoutParams();
        params.width = viewOtherWorkMain.getWidth();
        viewOtherWork.setLayoutParams(params);
    }

    private void setDriverInfo() {
        setDriverImage();
        setCarRating();
        // Shows the car id with its colour in parentheses.
        textCarNo.setText(String.format("%s %s", carInfo.getCarId(), String.format("(%s)", carInfo.getCarColor())));

        StringBuilder driverMsg = new StringBuilder();
        // For plate display the applicant name is shown, the license button appears when an image
        // URL exists, and the detail line lists brand, sub-brand, doors and year.
        if ("plate".equals(carInfo.getDrvDisplay())) {
            textDriver.setText(carInfo.getApplicant());
            btnDriverInfo.setVisibility(carInfo.getLicenseImage().length() > 0 ? View.VISIBLE : View.GONE);
            String carYear;
            carYear = carInfo.getCarYear();
            // A year range like "2018-2019" is shortened to "2018"; any other shape is kept as it
            // is.
            if (carInfo.getCarYear().contains("-")) {
                String[] carYears;
                carYears = carInfo.getCarYear().split("-");
                if (carYears.length == 2) {
                    carYear = carYears[0];
                }
            }
            driverMsg.append(carInfo.getCarBrand())
                    .append(" ")
                    .append(carInfo.getCarSubbrand())
                    .append(" ")
                    .append(carInfo.getDoor())
                    .append("(")
                    .append(carYear)
                    .append(")");
        } else {
            // Otherwise the generic taxi label and the car's short number are shown.
            textDriver.setText(app.getString(R.string.slide_taxi));
            btnDriverInfo.setVisibility(View.GONE);
            driverMsg.append(app.getString(R.string.car_coming_driver_mvpn))
                    .append(carInfo.getCarNo5());
        }
        // The fleet name is appended only when the setting is exactly "Y".
        if (app.getDispatchSettings().getShowDrvFleetName().equals("Y")) {
            driverMsg.append(" ").append(carInfo.getAfltidName());
        }
        textDriverNo.setText(driverMsg.toString());
    }

    private void setCarRating() {
        // The rating is shown for no-meter cars, plate-display drivers, or dispatch info with a
        // pre-fare.
        if ((carInfo != null &&
                ((carInfo.getMeter() != null && carInfo.getMeter().equals(CarInfo.METER_NONE)) || "plate".equals(carInfo.getDrvDisplay())))
                || (dispatchInfo != null && dispatchInfo.getPreFare() != null)) {
            textRating.setVisibility(View.VISIBLE);
            // The "%.3s" format keeps the first three characters: a rating of "4.87" shows as
            // "4.8".
            textRating.setText(String.format("%.3s", carInfo.getRating()));
        } else {
            textRating.setVisibility(View.GONE);
        }
    }

    private void setDriverImage() {
        // Image loads are skipped while the activity is finishing or destroyed.
        if (!isDestroy() && !isFinishing()) {
            if (carInfo != null && carInfo.isNotNormalYellowTaxi()) {
                Glide.with(this)
                        .load(R.drawable.driver_image_diversification)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imgDriver);
            } else {
                Glide.with(this)
                        .load(R.drawable.driver_image)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imgDriver);
            }
        }
    }

    private void showUpdatePointAlert() {
        // Only one update alert is shown at a time; pressing OK records the timestamp, which
        // silences later calls to doDirection.
        if (changePointAlert != null && changePointAlert.isShowing()) {
            return;
        }
        changePointAlert = JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.car_coming_update_point), -1, new Object[]{
                app.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showUpdatePointTime = work.getExtraMidUdt();
                        dialog.dismiss();
                    }
                }
        });
    }

    private void showEditDest(ArrayList<Address> point) {
        // Read-only rides leave the icon as it is.
        if (!readOnly) {

            if (!isDestroy()) {
                Glide.with(this)
                        .load(app.getLocaleStr().equals("zh_TW") ? R.raw.edit_dest : R.raw.edit_dest_en)
                        .into(imgEditDest);
            }
            // The icon is shown only when the trip has exactly one point.
            imgEditDest.setVisibility(point != null && point.size() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    private void showOnCarCouponDialog(String workId) {
        // Asks the server for an on-car coupon for this work; the task takes the activity as its
        // context.
        QryOnCarCoupon qryOnCarCoupon = new QryOnCarCoupon(app, OnCar.this);
        qryOnCarCoupon.executeOnExecutor(Executors.newSingleThreadExecutor(), workId);
    }

    //改付款方式
    private void changePaymethod() {
        // Fetches the payable fare first. The result is unboxed with result > 0, and the branch
        // taken depends on the pay state when the response arrives.
        new GetPayFare(app, new OnTaskCompleted<Integer>() {
            @Override
            public void onTaskCompleted(Integer result) {
                JDialog.cancelLoading();
                //換回現金
                if (work.getPayState() != null && work.getPayState().getPaymethod() == 0) {
                    // 取消付款
                    cancelPay(true);
                    Bundle b = new Bundle();
                    b.putString("mvpn", work.getCarInfo().getCarNo5());
                    b.putString("encode", "3");
                    b.putString("qrid", work.getWorkId());
                    // The cash branch prefers the pre-fare amount and old amount; only without a
                    // pre-fare does it use a positive fetched fare plus the discount-lock flag.
                    if (dispatchState.getPreFare() != null) {
                        b.putString("amt", String.valueOf(dispatchState.getPreFare().getFare()));
                        b.putString("old", String.valueOf(dispatchState.getPreFare().getOldFare()));
                    } else {
                        if (result > 0) {
                            b.putString("amt", String.valueOf(result));
                            b.putBoolean("isLockDiscountPay", isLockDiscountPay());
                        }
                    }
                    b.putString("dphwid", work.getWorkId());
                    b.putBoolean("showChangeCashMsg", true);
                    changePage(Page.PAGE_MPAY, b, null);
                } else {
                    ChangePayMethodFragment changePayMethodFragment = new ChangePayMethodFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("work", work);
                    // The non-cash branch prefers a positive fetched fare and falls back to the
                    // pre-fare amounts.
                    if (result > 0) {
                        b.putString("amt", String.valueOf(result));
                    } else {
                        if (dispatchState.getPreFare() != null) {
                            b.putString("amt", String.valueOf(dispatchState.getPreFare().getFare()));
                            b.putString("old", String.valueOf(dispatchState.getPreFare().getOldFare()));
                        }
                    }
                    b.putString("dphwid", work.getWorkId());
                    changePayMethodFragment.setArguments(b);
                    startFragment(changePayMethodFragment, "changePayMethodFragment", true);
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
    }

    public void cancelPay(final boolean isChangeCash) {
        // Cancels the current payment on the server. With isChangeCash false the follow-up screen
        // opens only after the server answers "OK"; with true the local state changes right away
        // below.
        JDialog.showLoading(this, app.getString(R.string.waiting));
        ChgMpayFCC02_2 chgMpayFCC02 = new ChgMpayFCC02_2(app, new OnTaskCompleted<String>() {
            @Override
            public void onTaskCompleted(String result) {
                JDialog.cancelLoading();
                if (result != null && result.equals("OK")) {
                    if (!isChangeCash) {
                        // A new temporary pay bean carries the booked fare and, for pay index 4,
                        // the signing to the driver-refused screen, which reports back under
                        // REQUEST_SUPPORT_PAY.
                        app.mTmpMpayBean = new TmpMpayBean();
                        //將booking的費用才傳給mpay
                        if (dispatchState.getPreFare() != null) {
                            app.mTmpMpayBean.setAmt(String.valueOf(dispatchState.getPreFare().getFare()));
                        }
                        if (dispatchPayIndex == 4) {
                            app.mTmpMpayBean.setSigningBean(payState.getSigning());
                        }

                        Intent intent = new Intent(OnCar.this, PayMpayDriverRefused.class);
                        Bundle b = new Bundle();
                        b.putInt("paySupportIndex", dispatchPayIndex);
                        b.putString("workId", work.getWorkId());
                        intent.putExtras(b);
                        startActivityForResult(intent, REQUEST_SUPPORT_PAY);
                    }
                }
            }
        });

        chgMpayFCC02.executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());

        if (isChangeCash) {
            // Switching to cash is written to the in-memory pay state, the work database and the
            // history record before the server replies.
            work.getPayState().setPaymethod(0, "");
            WorkDb workDb = new WorkDb(this);
            workDb.open();
            workDb.updatePaymethod(work.getWorkId(), work.getPayState().getPaymethod(),
                    work.getPayState().getPaymethodV2(),
                    work.getPayState().getEncodeCardNo(), work.getPayState().isBonus());
            workDb.close();

            HistoryDb historyDb = new HistoryDb(this);
            historyDb.open();
            historyDb.updatePay(work.getWorkId(), 0, app.getString(R.string.cash));
            historyDb.close();

            PayCardBean payCardBean = null;
            if (payState.getPaymethod() == 1) {
                PayDB payDB = new PayDB(app);
                payDB.open();
                if (payState.getPaymethodV2().length() > 0) {
                    payCardBean = payDB.getThirdPayByPayId(payState.getPaymethodV2());
                } else {
                    payCardBean = payDB.getCreditCardByEncodeNum(payState.getEncodeCardNo());
                }
                payDB.close();
            } else if (payState.getPaymethod() == 8 && businessSetting.contains("reimbursedCardNum")
                    && businessSetting.getString("reimbursedCardNum", "").length() > 0) {
                PayDB payDB = new PayDB(app);
                payDB.open();
                payCardBean = payDB.getCreditCardByNum(businessSetting.getString("reimbursedCardNum", ""));
                payDB.close();
            }

            // Redraws the payment label for the new method; for cash no card lookup applies, so
            // the card is null.
            UiHelper.setPaymethodView(app, textPaymethod, new PayMethod(payState.getPaymethod(), ""), payCardBean, false, new Welfare(payState.getWelfare(), payState.getWelfareUrl()));
        }
    }

    private void onPaySuccess(boolean isGetState) {
        // Locks the change-pay button with the paid label so the method cannot be changed after
        // payment.
        btnPaymethodChange.setText(app.getString(R.string.on_car_pay_success));
        btnPaymethodChange.setTextColor(getResources().getColor(R.color.text_normal));
        btnPaymethodChange.setEnabled(false);
        paySuccess = true;

        if (isGetState) {
            // The server result is only fetched when neither alert has been acknowledged, so one
            // pay result dialog is shown per success.
            if (!businessSetting.getBoolean("isShowPaySuccessAlert", false) &&
                    !businessSetting.getBoolean("isShowPayFailureAlert", false)) {
                getPayResult();

            }
        }
    }

    private void getPayResult() {
        if (payResult != null && payResult.getStatus() == AsyncTask.Status.RUNNING) {
            payResult.cancel(true);
        }
        payResult = new _178Result(app, new OnTaskCompletedOld() {
            @Override
            public void onTaskCompleted(String wsResultString) {
                try {
                    JSONObject resultJson = new JSONObject(wsResultString);
                    // The response's "res" field is pipe-separated: element 6 holds the status
                    // code and element 5 the message shown to the rider.
                    String[] res = resultJson.getString("res").split("\\|");
                    int statusResult = -1; // 0 success ; 1, 2 fail ; -1 unknown
                    // Status 541 maps to success, 540 and the literal "55x" to failure; any other
                    // code leaves -1 and shows nothing.
                    switch (res[6]) {
                        case "541":
                            statusResult = 0;
                            break;
                        case "540":
                            statusResult = 1;
                            break;
                        case "55x":

                            statusResult = 2;
                            break;
                    }
                    switch (statusResult) {
                        case 0: // 付款成功

                            // Success is written to history first, then the dialog is shown only
                            // while the activity is alive; acknowledging it sets the success flag.
                            savePaySuccessInfo(res);
                            if (!isDestroy() && !isFinishing()) {

                                JDialog.showDialog(OnCar.this
                                        , app.getString(R.string.mpay_confirm_transact_success)
                                        , res[5], -1
                                        , new Object[]{app.getString(R.string.iknow),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        businessSetting.edit()
                                                                .putBoolean("isShowPaySuccessAlert", true)
                                                                .apply();
                                                        dialog.dismiss();
                                                    }
                                                }
                                        });
                            }

                            break;
                        case 1: // 付款失敗
                        case 2:
                            // Both failure buttons set the failure flag; the second one also
                            // fetches the fare, switches to cash and opens the pay page with the
                            // discount-lock flag.
                            JDialog.showDialog(OnCar.this, app.getString(R.string.note), res[5], -1,
                                    new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            businessSetting.edit()
                                                    .putBoolean("isShowPayFailureAlert", true)
                                                    .apply();
                                            dialog.dismiss();
                                        }
                                    },
                                            app.getString(R.string.call_car_balance_not_enough_change_paymethod),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    businessSetting.edit()
                                                            .putBoolean("isShowPayFailureAlert", true)
                                                            .apply();
                                                    dialog.dismiss();
                                                    new GetPayFare(app, new OnTaskCompleted<Integer>() {
                                                        @Override
                                                        public void onTaskCompleted(Integer result) {
                                                            JDialog.cancelLoading();
                                                            cancelPay(true);
                                                            Bundle b = new Bundle();
                                                            b.putString("mvpn", work.getCarInfo().getCarNo5());
                                                            b.putString("encode", "3");
                                                            b.putString("qrid", work.getWorkId());
                                                            if (result > 0) {
                                                                b.putString("amt", String.valueOf(result));
                                                            }
                                                            b.putString("dphwid", work.getWorkId());
                                                            b.putBoolean("isLockDiscountPay", isLockDiscountPay());
                                                            b.putBoolean("showChangeCashMsg", true);
                                                            changePage(Page.PAGE_MPAY, b, null);
                                                        }
                                                    }).executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
                                                }
                                            }
                                    });
                            // Set as soon as the dialog is shown, before any button is pressed.
                            payFailure = true;
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        payResult.executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
    }

    private void savePaySuccessInfo(String[] res) {
        try {
            // Parses the success message: the second line from index 5 on must be the fare as an
            // integer, and the first line's text between "(" and ")" is the payment name. A second
            // line whose characters from index 5 on are "250" gives fare 250.
            String[] split = res[5].split("\n");
            int fare = Integer.valueOf(split[1].substring(5, split[1].length()));
            String paymethod;
            int paymethodStart = split[0].indexOf("(");
            int paymethodEnd = split[0].indexOf(")");
            paymethod = split[0].substring(paymethodStart + 1, paymethodEnd);
            // A non-empty welfare value replaces the parsed payment name in history.
            if (this.payState.getWelfare() != null && this.payState.getWelfare().length() > 0) {
                paymethod = this.payState.getWelfare();
            }

            HistoryDb historyDb = new HistoryDb(this);
            historyDb.open();
            historyDb.updatePay(work.getWorkId(), fare, paymethod);
            historyDb.close(); //儲存付款結果
        } catch (Exception e) {
        }
    }

    /**
     * Holds the open helper dialog so its button handler can read the typed text from view id
     * 1001.
     */
    private Dialog mHelpDialog;
    private SupportMapFragment mapFragment;
    private GoogleMap mapView;
    /**
     * Marker icons, all created in onMapReady and null before it.
     */
    private BitmapDescriptor CAR_IMG;
    private BitmapDescriptor ORIGNIN_POSITION_IMG;
    private BitmapDescriptor DESTINATION_POSITION_IMG;
    private BitmapDescriptor POINT_POSITION_IMG;
    private BitmapDescriptor ORIGNIN_POSITION_ARRIVED_IMG;
    private BitmapDescriptor DESTINATION_POSITION_ARRIVED_IMG;
    private BitmapDescriptor POINT_POSITION_ARRIVED_IMG;
    private PolylineOptions polylineOptions;
    private Polyline polyline;
    private Marker carMarker;
    /**
     * When true, addMarker clears the whole map and redraws every visible stop, then resets it.
     */
    boolean isUpdateMarker;

    @Override
    public void showOnCarDialog() {
        // The prompt is skipped for read-only rides, when the on-car request flag is set, or when
        // the rider already answered.
        if (readOnly || businessSetting.getBoolean("isCallOnCarRequest", false)
                || app.isAnswerOnCar()) {
            return;
        }
        PayDB payDB = new PayDB(this);
        payDB.open();
        // The prompt comes from local storage; the last stored entry is used.
        ArrayList<OnCarPromptBean> list = payDB.getPromptByPaymethod();
        payDB.close();
        if (list != null && list.size() > 0) {
            final OnCarPromptBean promptBean = list.get(list.size() - 1);
            if (promptBean != null) {
                // For English the stored title and message are replaced by the app's strings; the
                // button labels and their values are then set for every locale.
                if (app.getLocaleStr().equals("en")) {
                    promptBean.setTitle(app.getString(R.string.on_car_dialog_title));
                    promptBean.setMsgremid(app.getString(R.string.on_car_dialog_msg));
                    promptBean.setKey1(app.getString(R.string.on_car_dialog_key1));
                }
                promptBean.setKey1(app.getString(R.string.on_car_dialog_key1));
                promptBean.setKey1val("Yes");
                promptBean.setKey2(app.getString(R.string.on_car_dialog_key2));
                promptBean.setKey3(app.getString(R.string.on_car_dialog_key3));
                promptBean.setKey3val("No");
                JDialog.showDialog(this,
                        promptBean.getTitle(), promptBean.getMsgremid(), -1,
                        promptBean.getKey1(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //確認上車
                                autoMsgChatRoom(promptBean.getKey1());
                                app.setAnswerOnCar(true);
                                dialog.dismiss();
                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(), workIdOnCarStateUp.new Request(work.getWorkId(), "oncar_cfm"));

                                OnCarPressCheckFCC07_1 onCarPressCheckFCC07_1 = new OnCarPressCheckFCC07_1(app, new OnTaskCompleted<OnCarPressCheckFCC07_1.Response>() {
                                    @Override
                                    public void onTaskCompleted(OnCarPressCheckFCC07_1.Response result) {

                                    }
                                });
                                onCarPressCheckFCC07_1.executeOnExecutor(Executors.newSingleThreadExecutor(), onCarPressCheckFCC07_1.new Request(work.getWorkId(), promptBean.getKey1val(), String.valueOf(promptBean.getPayMethodUI())));

                                OnCarToDriver onCarToDriver = new OnCarToDriver(app, new OnTaskCompleted<OnCarToDriver.Response>() {
                                    @Override
                                    public void onTaskCompleted(OnCarToDriver.Response result) {
                                        closeOnCarDialog();
                                    }
                                });
                                onCarToDriver.executeOnExecutor(Executors.newSingleThreadExecutor(), onCarToDriver.new Request(work.getWorkId()));
                                showOnCarHelpDialog();
                            }
                        }, promptBean.getKey2(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //找到了車，未上車
                                autoMsgChatRoom(promptBean.getKey2());
                                app.setAnswerOnCar(true);
                                dialog.dismiss();
                                WidPayAppNotInCar widPayAppNotInCar = new WidPayAppNotInCar(app);
                                widPayAppNotInCar.executeOnExecutor(Executors.newSingleThreadExecutor(), widPayAppNotInCar.new Request(work.getWorkId()));

                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(), workIdOnCarStateUp.new Request(work.getWorkId(), "oncar_cfm"));
                            }
                        }, promptBean.getKey3(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //沒有車或發生問題，未上車
                                JDialog.showDialog(OnCar.this, null, app.getString(R.string.on_car_no_on_car_confirm), -1,
                                        app.getString(R.string.on_car_dialog_confirm_missed_car),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The missed-car answer reports "oncar_fail" and
                                                // sends the press check with "No"; this path does
                                                // not mark the question as answered.
                                                autoMsgChatRoom(app.getString(R.string.on_car_dialog_confirm_missed_car));
                                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(), workIdOnCarStateUp.new Request(work.getWorkId(), "oncar_fail"));

                                                OnCarPressCheckFCC07_1 onCarPressCheckFCC07_1 = new OnCarPressCheckFCC07_1(app, new OnTaskCompleted<OnCarPressCheckFCC07_1.Response>() {
                                                    @Override
                                                    public void onTaskCompleted(OnCarPressCheckFCC07_1.Response response) {
                                                        // A successful check offers to call again or not;
                                                        // both end the ride on this screen through
                                                        // onNoOnCar.
                                                        if (response != null && response.isStatus()) {
                                                            JDialog.showDialog(OnCar.this
                                                                    , app.getString(R.string.note)
                                                                    , app.getString(R.string.on_car_dialog_missing)
                                                                    , -1, new Object[]{
                                                                            app.getString(R.string.on_car_dialog_missing_redo),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    onNoOnCar(true);
                                                                                    dialog.dismiss();
                                                                                }
                                                                            },
                                                                            app.getString(R.string.on_car_dialog_missing_no_need),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    onNoOnCar(false);
                                                                                    dialog.dismiss();
                                                                                }
                                                                            }
                                                                    });
                                                        } else {
                                                            // A failed check shows the server's message, or the
                                                            // no-response text when there is no message.
                                                            JDialog.showDialog(OnCar.this, app.getString(R.string.note), (response != null && response.getMsg().length() > 0) ? response.getMsg() : app.getString(R.string.no_resp),
                                                                    -1,
                                                                    new Object[]
                                                                            {app.getString(R.string.iknow),
                                                                                    (new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    })
                                                                            });

                                                        }
                                                    }
                                                });
                                                onCarPressCheckFCC07_1.executeOnExecutor(Executors.newSingleThreadExecutor(), onCarPressCheckFCC07_1.new Request(work.getWorkId(), promptBean.getKey3val(), String.valueOf(promptBean.getPayMethodUI())));
                                            }
                                        },
                                        promptBean.getKey2(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //找到了車，未上車

                                                app.setAnswerOnCar(true);
                                                autoMsgChatRoom(promptBean.getKey2());
                                                WidPayAppNotInCar widPayAppNotInCar = new WidPayAppNotInCar(app);
                                                widPayAppNotInCar.executeOnExecutor(Executors.newSingleThreadExecutor(), widPayAppNotInCar.new Request(work.getWorkId()));

                                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(), workIdOnCarStateUp.new Request(work.getWorkId(), "oncar_cfm"));
                                            }
                                        }, promptBean.getKey1(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //確認上車
                                                app.setAnswerOnCar(true);
                                                autoMsgChatRoom(promptBean.getKey1());
                                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(), workIdOnCarStateUp.new Request(work.getWorkId(), "oncar_cfm"));

                                                OnCarPressCheckFCC07_1 onCarPressCheckFCC07_1 = new OnCarPressCheckFCC07_1(app, new OnTaskCompleted<OnCarPressCheckFCC07_1.Response>() {
                                                    @Override
                                                    public void onTaskCompleted(OnCarPressCheckFCC07_1.Response response) {
                                                        if (response != null && response.isStatus()) {
                                                        } else {
                                                            JDialog.showDialog(OnCar.this, app.getString(R.string.note), (response != null && response.getMsg().length() > 0) ? response.getMsg() : app.getString(R.string.no_resp),
                                                                    -1,
                                                                    new Object[]
                                                                            {app.getString(R.string.iknow),
                                                                                    (new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    })
                                                                            });
                                                        }
                                                    }
                                                });
                                                onCarPressCheckFCC07_1.executeOnExecutor(Executors.newSingleThreadExecutor(), onCarPressCheckFCC07_1.new Request(work.getWorkId(), promptBean.getKey1val(), String.valueOf(promptBean.getPayMethodUI())));

                                                OnCarToDriver onCarToDriver = new OnCarToDriver(app, new OnTaskCompleted<OnCarToDriver.Response>() {
                                                    @Override
                                                    public void onTaskCompleted(OnCarToDriver.Response result) {
                                                        closeOnCarDialog();
                                                    }
                                                });
                                                onCarToDriver.executeOnExecutor(Executors.newSingleThreadExecutor(), onCarToDriver.new Request(work.getWorkId()));
                                            }
                                        });
                            }
                        });
            } else {
                // Without a stored prompt the flow goes straight to the helper dialog.
                showOnCarHelpDialog();
            }
        }
    }

    private void showOnCarHelpDialog() {
        // Uses the helper text cached on the web service; with none, only the coupon query runs.
        GetOnCarHelperResp getOnCarHelperResp = app.webService.mGetOnCarHelperResp;
        if (getOnCarHelperResp != null) {
            JDialog.showDialog(OnCar.this
                    , app.getString(R.string.note)
                    , getOnCarHelperResp.getmMessageOne()
                    , -1
                    , new Object[]{getOnCarHelperResp.getMkeyOne(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showHelpfulDialog(false);
                                }
                            },
                            getOnCarHelperResp.getMkeyTwo(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showHelpfulDialog(true);
                                }
                            }
                    });
        } else {
            showOnCarCouponDialog(work.getWorkId());
        }
    }

    private void showHelpfulDialog(boolean ln) {
        // The cached helper text is cleared at the end, so the helpful dialog is shown once per
        // cached response; every button ends with the coupon query.
        GetOnCarHelperResp getOnCarHelperResp = app.webService.mGetOnCarHelperResp;
        if (getOnCarHelperResp != null) {
            // With ln false the dialog has a text field (id 1001) and saves "Dislike" or "CSR";
            // CSR also starts an email with the typed text.
            if (!ln) {
                mHelpDialog = JDialog.showOpionDialog(OnCar.this
                        , app.getString(R.string.note)
                        , getOnCarHelperResp.getmMessageTwo()
                        , getOnCarHelperResp.getMkeyThree()
                        , getOnCarHelperResp.getMkeyFour()
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnCarHelpSave onCarHelpSave = new OnCarHelpSave(OnCar.this);
                                onCarHelpSave.executeOnExecutor(Executors.newSingleThreadExecutor(), "Dislike");
                                dialog.dismiss();
                                showOnCarCouponDialog(work.getWorkId());
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnCarHelpSave onCarHelpSave = new OnCarHelpSave(OnCar.this);
                                onCarHelpSave.executeOnExecutor(Executors.newSingleThreadExecutor(), "CSR");
                                String msg = ((EditText) mHelpDialog.findViewById(1001)).getText().toString().trim();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:" + app.getString(R.string.call_car_service_email)));
                                intent.putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.on_car_advice));
                                // The email body appends tab-separated device model, OS name,
                                // release and app version code after the typed text.
                                intent.putExtra(Intent.EXTRA_TEXT, msg + "\n\n" + String.format("android\t%s\t%s\t%s\t%s"
                                        , Build.MODEL, "Android OS", Build.VERSION.RELEASE, app.getVersionCode()));
                                startActivity(intent);
                                dialog.dismiss();
                                showOnCarCouponDialog(work.getWorkId());
                            }
                        }, -1);
            } else {
                // With ln true the buttons save "Later" or "Rate"; Rate opens the store link from
                // resources.
                mHelpDialog = JDialog.showDialog(OnCar.this
                        , app.getString(R.string.note)
                        , getOnCarHelperResp.getmMessageThree()
                        , getOnCarHelperResp.getMkeyFive()
                        , getOnCarHelperResp.getMkeySix()
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnCarHelpSave onCarHelpSave = new OnCarHelpSave(OnCar.this);
                                onCarHelpSave.executeOnExecutor(Executors.newSingleThreadExecutor(), "Later");
                                dialog.dismiss();
                                showOnCarCouponDialog(work.getWorkId());
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnCarHelpSave onCarHelpSave = new OnCarHelpSave(OnCar.this);
                                onCarHelpSave.executeOnExecutor(Executors.newSingleThreadExecutor(), "Rate");
                                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(app.getString(R.string.service_googleplay)));
                                startActivity(mIntent);
                                dialog.dismiss();
                                showOnCarCouponDialog(work.getWorkId());
                            }
                        }, -1);
            }
            app.webService.mGetOnCarHelperResp = null;
        }
    }

    /**
     * 乘客選擇糾按或重叫時的代碼段
     *
     * @param isNeedToReCall 是否要重叫
     */
    private void onNoOnCar(boolean isNeedToReCall) {
        //更新付款方式
        work.getPayState().setPaymethod(0, "");
        // The pay method was set to cash just above; it is persisted to the work database, and
        // history records a zero fare with the missed-car label.
        WorkDb workDb = new WorkDb(this);
        workDb.open();
        workDb.updatePaymethod(work.getWorkId()
                , work.getPayState().getPaymethod()
                , work.getPayState().getPaymethodV2()
                , work.getPayState().getEncodeCardNo()
                , work.getPayState().isBonus());
        workDb.close();
        //儲存付款結果
        HistoryDb historyDb = new HistoryDb(this);
        historyDb.open();
        historyDb.updatePay(work.getWorkId(), 0, app.getString(R.string.on_car_missed_car));
        historyDb.close();
        DispatchState ds = work.getDispatchState();
        Bundle b = new Bundle();
        // auto_next "1" asks the next view to start a new call; origin and destination are passed
        // so the new call reuses them.
        if (isNeedToReCall) {
            b.putString("auto_next", "1");
        }
        b.putSerializable("origin_address", ds.getOrigin());
        b.putSerializable("destination_address", ds.getDestination());
        // The focus is replaced with an empty Work before switching, so initCarInfo would treat it
        // as no work.
        app.setFocusWork(new Work());
        changeView(b);
        // The verify flag is set both in preferences and on the app object.
        pickTeamSetting.edit()
                .putBoolean("isCallMoreCarVerify", true)
                .apply();
        app.isCallMoreCarVerify = true;
    }

    private void moveCamera(CameraUpdate cameraUpdate) {
        // No-op until the map is ready; errors such as bounds before layout are logged, not
        // thrown.
        if (mapView != null) {
            try {
                mapView.moveCamera(cameraUpdate);
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }
    }

    private void setPreFareInfo() {

        if (dispatchState != null) {
            // The fare block and email button show only with a pre-fare; all other cases hide
            // them.
            if (dispatchState == null || dispatchState.getPreFare() != null) {
                layoutFare.setVisibility(View.VISIBLE);
                // The original fare is only filled when positive and different from the final
                // fare; otherwise the view keeps its previous text.
                if (dispatchState.getPreFare().getOldFare() > 0) {
                    if (dispatchState.getPreFare().getOldFare() != dispatchState.getPreFare().getFare()) {
                        textOriginalFare.setText(app.getString(R.string.booking_price).replace("@cost", String.valueOf(dispatchState.getPreFare().getOldFare())));
                    }

                }

                if (dispatchState.getPreFare().getFare() > 0) {
                    textPreFarePrice.setText(app.getString(R.string.booking_price).replace("@cost", String.valueOf(dispatchState.getPreFare().getFare())));
                }

                // The email setting button shows only while the email is unconfirmed.
                btnEmailSetting.setVisibility(app.getMemberProfile().isMailConfirm() ? View.GONE : View.VISIBLE);
                viewOffset.setVisibility(View.VISIBLE);

            } else {
                layoutFare.setVisibility(View.GONE);
                btnEmailSetting.setVisibility(View.GONE);
            }
        } else {

            layoutFare.setVisibility(View.GONE);
            btnEmailSetting.setVisibility(View.GONE);
        }
    }

    private void setPayHint() {
        if (carInfo != null) {
            // The hint depends on the old-terminal text and on the new-mid flag not being "Y";
            // when the old terminal is null the view keeps its current visibility.
            if (carInfo.getOldTerminal() != null && !carInfo.getNewMidFlag().equals("Y")) {

                // It is shown for non-empty terminal text and pay methods other than 0, 2 and 3.
                if ((carInfo.getOldTerminal().length() > 0 && payState.getPaymethod() != 0 &&
                        payState.getPaymethod() != 2 && payState.getPaymethod() != 3)) {
                    textPayHint.setVisibility(View.VISIBLE);
                    textPayHint.setText(carInfo.getOldTerminal());
                } else {
                    textPayHint.setVisibility(View.GONE);
                }

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission granted in REQUEST_PERMISSION_PHONE re-triggers the call button.
        if (requestCode == REQUEST_PERMISSION_PHONE) {
            // The loop is bounded by the shorter of the two arrays.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {  //使用者在這次就允許權限
                    btnCallCS.performClick();
                }
            }
        }
    }

    private void setupChatMsgButton() {
        // The chat button is a shared singleton; this screen sets its view and click handler each
        // time init runs.
        mChatMsgButton = ChatMsgButton.getInstance();
        mChatMsgButton.button = findViewById(R.id.edit_chatting);
        mChatMsgButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean mIsAgent = mChatMsgButton.isAgent;
                Intent intent = new Intent(OnCar.this, ChatActivity.class);
                Bundle mBundle = new Bundle();
                StringBuilder builder = new StringBuilder();
                // Diversified cars are titled by car id only; others by short number, a bar, then
                // car id.
                if (carInfo != null && carInfo.isDiversified()) {
                    builder.append(app.getString(R.string.car_coming_car_no))
                            .append(carInfo.getCarId());
                } else {
                    builder.append(carInfo.getCarNo5())
                            .append(" | ")
                            .append(app.getString(R.string.car_coming_car_no))
                            .append(carInfo.getCarId());
                }

                mBundle.putString("title", builder.toString());
                mBundle.putBoolean("isAgent", mIsAgent);
                mBundle.putString("wid", dispatchState.getBookWid() != null && dispatchState.getBookWid().length() > 0 ? dispatchState.getBookWid() : work.getWorkId());
                mBundle.putString("mid", work.getCarInfo() != null ? work.getCarInfo().getMid() : null);
                intent.putExtras(mBundle);
                // Uses request code 6, which onActivityResult handles by stopping the button
                // animation.
                startActivityForResult(intent, 6);
            }
        });
    }

    @Override
    public void updateChatMsgButton(String topic, String data, boolean isAgent) {
        // New chat messages are passed to the button when it exists, so calls before init are
        // ignored.
        if (mChatMsgButton != null) {
            mChatMsgButton.updateChatMsgButton(topic, data, isAgent);
        }
    }

    private void setRecommendViewAction() {
        if (hintMsg != null) {
            // An empty hint, a non-negative count and an unconfirmed email lead to the profile
            // page; every other loaded state opens the share page.
            if (hintMsg != null && hintMsg.length() == 0 && inviteCount >= 0 && !app.getMemberProfile().isMailConfirm()) {
                changePage(Page.PAGE_PROFILE, null, REQUEST_MENU_PROFILE);
            } else {
                changePage(Page.PAGE_SHARE, null, REQUEST_MENU_SHARE);
            }
        }
    }

    private void getInviteCount() {
        // Read-only rides hide the invite text and make no request.
        if (!readOnly) {
            GetRecomSuccessList getRecomSuccessList = new GetRecomSuccessList(app, new OnTaskCompleted<JSONObject>() {
                @Override
                public void onTaskCompleted(JSONObject json) {
                    // Responses that arrive after the activity is destroyed, or null ones, are
                    // dropped.
                    if (json == null || isDestroy()) {
                        return;
                    }
                    //recNum 為0且信箱未驗證時，顯示emailMsg
                    inviteCount = json.optInt("rec_num");
                    hintMsg = json.optString("hint_msg", "");
                    String emailMsg = json.optString("email_msg", "");

                    String inviteFinish = app.getString(R.string.menu_share_invite_finish);
                    // A count of 0 shows the finished text when the email is confirmed, else the
                    // server's email message; a non-zero count shows the server hint for zh_TW,
                    // otherwise the resource text with @number, e.g. 3.
                    textInvite.setText(inviteCount == 0 ? (app.getMemberProfile().isMailConfirm() ? inviteFinish : emailMsg)
                            : app.getLocaleStr().equals("zh_TW") ? hintMsg : app.getString(R.string.menu_share_invite_hint).replace("@number", String.valueOf(inviteCount)));
                }
            });
            getRecomSuccessList.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            textInvite.setVisibility(View.GONE);
        }
    }

    private void setReadOnlySetting() {
        // Hides the payment change, extra-car and edit-destination controls for read-only rides.
        if (work != null && readOnly) {
            btnPaymethodChange.setVisibility(View.GONE);
            btnMoreWork.setVisibility(View.GONE);
            imgEditDest.setVisibility(View.GONE);
        }

    }

    public boolean isLockDiscountPay() {
        // The dynamic flag is compared with nine fixed codes; the first match sets the cached
        // field and stops the loop.
        String[] str = new String[]{"P7", "P8", "P9", "P_", "PA", "Y7", "Y8", "Y9", "YA"};
        List<String> dfList = new ArrayList<>(Arrays.asList(str));
        for (String flag : dfList) {
            if (dispatchState.getDynamicFlag().equals(flag)) {
                isLockDiscountPay = true;
                break;
            }
        }
        return isLockDiscountPay;
    }

    private void setAdMediaHaveCar() {
        String default_latitude = pickTeamSetting.getString("default_latitude", "");
        String default_longitude = pickTeamSetting.getString("default_longitude", "");
        // A single default ad is stored first, so the app's ad list is never empty; the pager only
        // gets an adapter after the server responds.
        ArrayList<AdvertisementDatas> list = new ArrayList<>();
        list.add(AdvertisementDatas.DefaultHaveCarMap(this));
        app.getAdSettings().setAdHaveCarOnCar(list);
        GetAdvertisementData getAdvertisementData = new GetAdvertisementData(app, this, new OnTaskCompleted<ArrayList<AdvertisementDatas>>() {
            @Override
            public void onTaskCompleted(ArrayList<AdvertisementDatas> result) {
                if (result != null && result.size() > 0) {
                    app.getAdSettings().setAdHaveCarOnCar(result);
                    setAdAdapter();
                }
            }
        });
        // The request uses the saved default coordinates, or the library's default location when
        // they are empty.
        getAdvertisementData.executeOnExecutor(Executors.newSingleThreadExecutor(), getAdvertisementData.new Request("have_car",
                default_latitude.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().latitude) : default_latitude,
                default_longitude.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().longitude) : default_longitude,
                "onCar"));
    }

    private void setAdAdapter() {
        // Uncached video ads get a hidden 1x1 VideoView in the title bar so the proxy starts
        // caching them, and are dropped from this round's list.
        for (int i = 0; i < app.getAdSettings().getAdHaveCarOnCar().size(); i++) {
            AdvertisementDatas data = app.getAdSettings().getAdHaveCarOnCar().get(i);
            if (data.getFormat().equals("video")) {
                if (!app.getProxy().isCached(data.getFormat().equals("video") ? data.getUrl() : data.getSecondUrl())) {
                    //預載待機畫面的 video 同樣透過 title_bar 進行預載。
                    LinearLayout title_bar = findViewById(R.id.title_bar);
                    VideoView videoView = new VideoView(this);
                    videoView.setVideoPath(app.getProxy().getProxyUrl(data.getFormat().equals("video") ? data.getUrl() : data.getSecondUrl()));
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(1, 1);
                    videoView.setLayoutParams(layoutParams);
                    videoView.setAlpha(0);
                    title_bar.addView(videoView);
                }
                //當影片匯入出問題，就移除該廣告
                String url = data.getFormat().equals("video") ? data.getUrl() : data.getSecondUrl();
                if (data.getFormat().equals("video") && !app.getProxy().isCached(url)) {
                    app.getAdSettings().getAdHaveCarOnCar().remove(data);
                    // Stepping back after a removal keeps the next item from being skipped; with
                    // [uncached video, image], removal at 0 makes i -1, then 0 for the image.
                    i--;
                }
            }
        }
        // The pager is built only when at least one ad remains; the circular page callback is
        // added only for more than one.
        if (app.getAdSettings().getAdHaveCarOnCar() != null && app.getAdSettings().getAdHaveCarOnCar().size() > 0) {
            adViewPagerAdapter = new AdViewPagerAdapter(app, this, app.getAdSettings().getAdHaveCarOnCar(), "have_car", "carComing", "CarGoing");
            viewPager2.setAdapter(adViewPagerAdapter);
            viewPager2.addItemDecoration(new CirclePagerIndicatorDecoration());
            // Ads start at their reduced size.
            adViewPagerAdapter.setHaveCarOriginalSize(false);
            if (adViewPagerAdapter.getItemCount() > 1) {
                onCircularPageChangeCallback = new OnCircularPageChangeCallback(app, viewPager2, adViewPagerAdapter,
                        "CarGoing",
                        "Show");

                viewPager2.registerOnPageChangeCallback(onCircularPageChangeCallback);
            }
        }
    }

    private void setCameraUpdate() {
        try {
            //設定鏡頭
            if (carInfo.getLocation() != null && dispatchState.getPoint() != null && dispatchState.getPoint().size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                int arriveIndex = dispatchState.getArrivePoint();
                // The reference stop is clamped to [1, size - 1]: with 3 points an arrive point of
                // 0 gives 1 and 5 gives 2; with a single point the result is 0.
                arriveIndex = arriveIndex < 1 ? 1 : arriveIndex;
                arriveIndex = arriveIndex >= dispatchState.getPoint().size() ? dispatchState.getPoint().size() - 1 : arriveIndex;
                LatLng orig = dispatchState.getPoint().get(arriveIndex).getLocation();
                double resetLongitude;
                double reSetCurrentLatitude;
                // Two extra corners push the bounds past the stop, away from the car. Stop lng
                // 121.50 and car 121.56 give 121.44; stop lat 25.03 and car 25.06 give 25.02 for
                // the first corner and 25.07 for the second.
                if (orig.longitude < carInfo.getLocation().longitude) {
                    resetLongitude = orig.longitude - (carInfo.getLocation().longitude - orig.longitude);
                } else {
                    resetLongitude = orig.longitude + (orig.longitude - carInfo.getLocation().longitude) / 3;
                }
                if (orig.latitude < carInfo.getLocation().latitude) {
                    reSetCurrentLatitude = orig.latitude - (carInfo.getLocation().latitude - orig.latitude) / 3;
                } else {
                    reSetCurrentLatitude = orig.latitude + (orig.latitude - carInfo.getLocation().latitude) / 3;
                }
                double reSetLatitude;
                if (carInfo.getLocation().latitude < orig.latitude) {
                    reSetLatitude = carInfo.getLocation().latitude - (orig.latitude - carInfo.getLocation().latitude) / 3;
                } else {
                    reSetLatitude = carInfo.getLocation().latitude + (carInfo.getLocation().latitude - orig.latitude) / 3;
                }


                LatLng preRightUp = new LatLng(reSetCurrentLatitude, resetLongitude);
                LatLng preLeftDown = new LatLng(reSetLatitude, resetLongitude);
                builder.include(carInfo.getLocation());
                builder.include(orig);
                builder.include(preRightUp);
                builder.include(preLeftDown);
                //判斷有沒有方向資訊，有的話，加入鏡頭範圍中
                if (directionBean != null && directionBean.getNorthLatLng() != null) {
                    builder.include(directionBean.getNorthLatLng());
                    builder.include(directionBean.getSouthLatLng());
                    builder.include(directionBean.getEastLatLng());
                    builder.include(directionBean.getWestLatLng());
                }
                // The product is cast to int after multiplying. A density of 2.75 therefore gives
                // 275 px of padding.
                int padding = (int) (getResources().getDisplayMetrics().density * 100);
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(LocationUtil.getCurrentLatLngOrDefault(this), DEFAULT_ZOOM_LEVEL);
            }
            moveCamera(cameraUpdate);
        } catch (Exception e) {
        }
    }

    public void scrollToNext(int currentItem) {
        // Advances one page and wraps from the last to the first.
        if (currentItem != adViewPagerAdapter.getItemCount() - 1) {
            viewPager2.setCurrentItem(currentItem + 1, true);
        } else {
            viewPager2.setCurrentItem(0, true);
        }
    }

    private void getOffCarAudio() {
        try {
            if (dispatchState != null) {
                // The off-car audio is requested only for an origin with a positive latitude; the
                // handler stores a non-null result on the app.
                if (dispatchState.getOrigPosition() != null && dispatchState.getOrigPosition().latitude > 0) {
                    GetOffCarAudio getOffCarAudio = new GetOffCarAudio(app, getOffCarAudioHandler);
                    getOffCarAudio.executeOnExecutor(Executors.newSingleThreadExecutor(), getOffCarAudio.new Request(String.valueOf(dispatchState.getOrigPosition().latitude), String.valueOf(dispatchState.getOrigPosition().longitude)));
                }
            }
        } catch (Exception e) {

        }
    }

    private void changeRedoWid() {
        // Rebinds to the redo work first, then acknowledges it; the sync flag is cleared on any
        // reply, null included.
        initCarInfo();
        WorkIdListRedoAck workIdListRedoAck = new WorkIdListRedoAck(app, new OnTaskCompleted<Boolean>() {
            @Override
            public void onTaskCompleted(Boolean response) {
                app.setSyncRedoWid(false);
            }
        });
        workIdListRedoAck.executeOnExecutor(Executors.newSingleThreadExecutor(), workIdListRedoAck.new Request(app.getFocusWork().getWorkId()));
    }

    /**
     * 顯示無跳表警告，有目的地時一併顯示預估車資
     */
    private void showNoneMeterAlert(String destinationStr) {
        // The sound plays on every call, even when the dialog already exists and is not recreated.
        showNoneMeterSound();
        isShowNoneMeterAlert = true;
        SpannableString span;
        StringBuilder msg = new StringBuilder();
        if (destinationStr.length() > 0) {
            msg.append(app.getString(R.string.car_coming_none_meter_msg))
                    .append("\n\n")
                    .append(app.getString(R.string.car_coming_none_meter_destination))
                    .append("  ")
                    .append(destinationStr);
            String noDiscoountMsg = "";
            // With a destination the preFare field must already be set; both callers assign it
            // before calling.
            if (preFare.getOldFare() == preFare.getFare()) {
                noDiscoountMsg =
                        msg.append("\n\n")
                                .append(app.getString(R.string.car_coming_pre_fare_alert_price_no_discount)
                                        .replace("@fare", String.valueOf(preFare.getFare())))
                                .toString();
                span = new SpannableString(noDiscoountMsg);
            } else {
                int start = 0;
                // start is the message length before the fare text; the strike-through runs from
                // start + 9 over the old fare's digits plus one. With start 40 and old fare 300 it
                // covers 49 to 53.
                start = msg.toString().length();
                noDiscoountMsg = msg.append("\n\n")
                        .append(app.getString(R.string.car_coming_pre_fare_alert_price)
                                .replace("@oldfare", String.valueOf(preFare.getOldFare()))
                                .replace("@fare", String.valueOf(preFare.getFare())))
                        .toString();
                span = new SpannableString(noDiscoountMsg);
                span.setSpan(new StrikethroughSpan(),
                        start + 9, start + 9 + (String.valueOf(preFare.getOldFare()).length()) + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else {
            msg.append(app.getString(R.string.car_coming_none_meter_edit_msg));
            span = new SpannableString(msg.toString());
        }

        // Only one dialog exists at a time; the button handler clears the field so a later call
        // can show it again.
        if (meterEditAddressDialog == null) {
            meterEditAddressDialog = JDialog.showSpannableStringDialog(this,
                    app.getString(R.string.car_coming_none_meter),
                    span, -1,
                    destinationStr.length() > 0 ? app.getString(R.string.car_coming_none_meter_confirm) : app.getString(R.string.car_coming_none_meter_edit_destination),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            meterEditAddressDialog = null;
                            // With a destination the button only closes the dialog; without one it
                            // opens the address editor on the last point in NoneMeter mode, with
                            // the pay state attached.
                            if (destinationStr.length() > 0) {
                                dialog.dismiss();
                            } else {
                                hideKeyboard();
                                Intent intent = new Intent(OnCar.this, AutocompleteAddress.class);
                                Bundle b = new Bundle();
                                b.putSerializable("point", dispatchState.getPoint());
                                b.putSerializable("address", null);
                                b.putInt("target", dispatchState.getPoint().size() - 1);
                                b.putString("title", app.getString(R.string.address_edit_title));
                                b.putString("mode", "NoneMeter");
                                b.putSerializable("payState", payState);
                                intent.putExtras(b);
                                startActivityForResult(intent, REQUEST_NO_METER_EDIT_DESTINATION);
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * 播放無跳表警告聲音
     */
    private void showNoneMeterSound() {
        // Plays the warning on the notification stream; the player releases itself on completion
        // or on an IOException.
        MediaPlayer mp = new MediaPlayer();

        AssetFileDescriptor afd = null;
        try {
            afd = app.getResources().openRawResourceFd(R.raw.none_meter_hint);
        } catch (Exception e) {

        }
        if (afd != null) {
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // Volume is log 30 / log 50, about 0.87, on both channels.
                final float volume = (float) (Math.log(30) / Math.log(50));
                mp.setVolume(volume, volume);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.prepare();
                mp.start();
            } catch (IOException e) {
                e.printStackTrace();
                mp.release();
            } finally {
                try {
                    // The descriptor is closed in every case once it was opened.
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * 取得預叫車資
     */

    private void getPreFare() {
        // The fare request starts from the current points; origin is the point before the arrive
        // point, or the first point when nothing is reached yet.
        List<Address> addresses = new ArrayList<Address>(dispatchState.getPoint());
        DispatchState ds = app.getFocusWork().getDispatchState();
        CarInfo carInfo = app.getFocusWork().getCarInfo();
        String dynamicFlag = ds.getDynamicFlag();
        int arrPointIndex = ds.getArrivePoint();
        LatLng origin = addresses.get(arrPointIndex > 0 ? arrPointIndex - 1 : 0).getLocation();
        // The index is lowered once for each hidden point. With points [A, hidden B, C] and arrive
        // point 2, origin is B and the index becomes 1.
        arrPointIndex = ds.getPoint().size() > addresses.size() ? arrPointIndex - 1 : arrPointIndex;
        if (ds.getPoint().size() <= addresses.size()) {
            for (Address point : ds.getPoint()) {
                if (!point.isVisible()) {
                    arrPointIndex--;
                }
            }
        }

        // For state 5 with the car away from that origin, the car's position is inserted at the
        // index as a hidden address, so the fare starts from the car.
        if (ds.getState() == 5 && !origin.equals(carInfo.getLocation())) {
            addresses.add(arrPointIndex, new Address("", carInfo.getLocation(), false));
        }

        JDialog.showLoading(this);

        GetPreFare getPreFare = new GetPreFare(app, new OnTaskCompleted<PreFare>() {
            @Override
            public void onTaskCompleted(PreFare result) {
                JDialog.cancelLoading();
                // A null result closes the loader and does nothing else; an error message is shown
                // in a dialog.
                if (result != null) {
                    if (result.getErrorMsg() != null && result.getErrorMsg().length() > 0) {
                        JDialog.showDialog(OnCar.this, app.getString(R.string.note), result.getErrorMsg()
                                , -1, new Object[]{
                                        app.getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                });
                    } else {
                        //回傳預叫車資
                        preFare = result;
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("point", ds.getPoint());
                        b.putSerializable("pre_fare", preFare);
                        intent.putExtras(b);
                        onActivityResult(REQUEST_CHANGE_POINT, RESULT_OK, intent);
                        showNoneMeterAlert(ds.getPoint().get(ds.getPoint().size() - 1).getLocaleDisplay().length() > 0 ? ds.getPoint().get(ds.getPoint().size() - 1).getLocaleDisplay() :
                                ds.getPoint().get(ds.getPoint().size() - 1).getDisplay());
                    }
                }
            }
        });
        // The request is stamped with the current time; gacha "1" adds "VVIP" and its flag, and
        // the no-meter and meter-call-car flags are passed along.
        getPreFare.executeOnExecutor(Executors.newSingleThreadExecutor(), getPreFare.new Request(MapApiType.here, addresses, "normal", "", false,
                dynamicFlag, "", "", "", payState.getCallflag(),
                String.valueOf(payState.getCouponAmt()), payState.getCoupon_dynamic_flag_flag(),
                String.valueOf(app.getFocusWork().getPayState().getPaymethod()), "",
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())),
                PreFare.PRE_FARE_MODE_SHORT, payState.getGacha().equals("1") ? "VVIP" : "",
                payState.getGacha().equals("1"), carInfo.getMeter().equals(CarInfo.METER_NONE), null, payState.getTip(),
                null, ds.isMeterCallCar()));
    }

    /**
     * 顯示 coupon && tip 資訊
     */
    private void showCouponAndTip() {
        // The coupon line shows only for trips without a pre-fare; the tip line is only ever made
        // visible here, never hidden.
        if (payState != null && payState.getCouponTitle() != null && payState.getCouponTitle().length() > 0 && dispatchState != null && dispatchState.getPreFare() == null) {
            textCoupon.setText(app.getString(R.string.car_coming_coupon)
                    .replace("@coupon", payState.getCouponTitle()));
            textCoupon.setVisibility(View.VISIBLE);
            viewOffset.setVisibility(View.VISIBLE);
        } else {

            textCoupon.setVisibility(View.GONE);
        }

        if (payState != null && payState.getTip() > 0) {
            StringBuilder tipStr = new StringBuilder(app.getString(R.string.call_car_tip_add_price))
                    .append(payState.getTip());

            textTip.setText(tipStr.toString());
            textTip.setVisibility(View.VISIBLE);
        }
    }

    private void showInDispatchInfo() {

        // When both dates are set, the button shows only strictly between them; with either date
        // missing there is no time limit.
        if (app.getDispatchSettings().getInDispatchButton() != null
                && app.getDispatchSettings().getInDispatchButton().getStartDate() != null
                && app.getDispatchSettings().getInDispatchButton().getEndDate() != null) {
            if (!(Calendar.getInstance().getTime().after(app.getDispatchSettings().getInDispatchButton().getStartDate())
                    && Calendar.getInstance().getTime().before(app.getDispatchSettings().getInDispatchButton().getEndDate()))) {
                return;
            }
        }
        // The button needs a non-empty display text; its colour string is parsed with
        // Color.parseColor.
        if (app.getDispatchSettings().getInDispatchButton() != null
                && app.getDispatchSettings().getInDispatchButton().getDisplay() != null
                && app.getDispatchSettings().getInDispatchButton().getDisplay().length() > 0) {
            btnDispatchInfo.setVisibility(View.VISIBLE);
            btnDispatchInfo.setText(app.getDispatchSettings().getInDispatchButton().getDisplay());
            btnDispatchInfo.setTextColor(Color.parseColor(app.getDispatchSettings().getInDispatchButton().getColor()));
            btnDispatchInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is parsed as an integer when tapped and passed with the target
                    // and display text.
                    setPageIdAction(OnCar.this, Integer.valueOf(app.getDispatchSettings().getInDispatchButton().getAction()), app.getDispatchSettings().getInDispatchButton().getTarget(), app.getDispatchSettings().getInDispatchButton().getDisplay());
                }
            });
        }
    }

    private void setChatIsBookWithWid() {
        // When a chat history already exists under the booking work id, it is marked as booked,
        // with the origin address attached.
        if (dispatchState != null && dispatchState.getBookWid() != null && dispatchState.getBookWid().length() > 0) {
            if (ChatPreferences.getChatItemListWithWid(dispatchState.getBookWid(), false) != null) {
                ChatPreferences.setIsBookWithWid(dispatchState.getBookWid(), true, false, "", dispatchState.getOrigAddr());
            }
        }
    }

    private void autoMsgChatRoom(String msg) {
        // Opens the chat screen with the given message as an automatic message, with the same
        // title and work id rules as the chat button, and isAgent false.
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle mBundle = new Bundle();
        StringBuilder builder = new StringBuilder();
        if (carInfo != null && carInfo.isDiversified()) {
            builder.append(app.getString(R.string.car_coming_car_no))
                    .append(carInfo.getCarId());
        } else {
            builder.append(carInfo.getCarNo5())
                    .append(" | ")
                    .append(app.getString(R.string.car_coming_car_no))
                    .append(carInfo.getCarId());
        }
        mBundle.putString("title", builder.toString());
        mBundle.putString("wid", dispatchState.getBookWid() != null && dispatchState.getBookWid().length() > 0 ? dispatchState.getBookWid() : work.getWorkId());
        mBundle.putBoolean("isAgent", false);
        if (work.getCarInfo() != null) {
            mBundle.putString("mid", work.getCarInfo() != null ? work.getCarInfo().getMid() : null);
        }
        mBundle.putString("autoMsg", msg);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 6);
    }

    private void showArriveMidwayHint() {
        int selectIndex = dispatchState.getArrivePoint();
        // The midway hint applies only when a middle stop has been reached: arrive point above 1
        // and below the point count.
        if (selectIndex > 1 && selectIndex < dispatchState.getPoint().size()) {
            ArrayList<Address> addresses = new ArrayList<>();
            addresses.addAll(dispatchState.getPoint());
            Iterator<Address> iterator = addresses.iterator();
            while (iterator.hasNext()) {
                Address address = iterator.next();
                // Hidden points are removed and the index lowered while it is above 1. With four
                // visible points and arrive point 2 the hint names stop 1 and shows the second
                // point's address.
                if (!address.isVisible() && selectIndex > 1) {
                    selectIndex--;
                    iterator.remove();
                }
            }
            layoutMidPoint.setVisibility(View.VISIBLE);
            textMidPointHint.setText(getString(R.string.on_car_arrived_midway).replace("@index", String.valueOf(selectIndex - 1)));
            textMidPointAddress.setText(addresses.get(selectIndex - 1).getDisplay());
            textTitle.setText(getString(R.string.main_midway_title) + (selectIndex - 1));
        } else {
            // Outside the midway case only the title is reset; the midway layout keeps its
            // previous visibility.
            textTitle.setText(getString(R.string.on_car_title));
        }
    }

    private void addMarker() {
        if (isUpdateMarker) {
            // Clearing removes every marker and polyline, which is why doDirection(ArrayList)
            // redraws the route and car after calling this.
            mapView.clear();

            for (int i = 0; i < dispatchState.getPoint().size(); i++) {
                Address address = dispatchState.getPoint().get(i);
                if (address != null && (address == null || address.isVisible())) {
                    // The first point gets the origin icon, the last the destination icon with the
                    // arrival time as title and an open info window, and middle points the arrived
                    // icon when their index is below the arrive point.
                    if (i == 0) {
                        mapView.addMarker(new MarkerOptions().position(address.getLocation()).icon(ORIGNIN_POSITION_IMG));
                    } else if (i == dispatchState.getPoint().size() - 1) {
                        if (arriveTime != null) {
                            mapView.addMarker(new MarkerOptions().position(address.getLocation())
                                    .icon(DESTINATION_POSITION_IMG).title(arriveTime).snippet(app.getString(R.string.on_car_arrive_time)))
                                    .showInfoWindow();
                        } else {
                            mapView.addMarker(new MarkerOptions().position(address.getLocation())
                                    .icon(DESTINATION_POSITION_IMG).title(arriveTime).snippet(app.getString(R.string.on_car_arrive_time)))
                                    .showInfoWindow();
                        }
                    } else {
                        mapView.addMarker(new MarkerOptions().position(address.getLocation()).icon(i < dispatchState.getArrivePoint() ? POINT_POSITION_ARRIVED_IMG : POINT_POSITION_IMG));
                    }
                }
            }
            isUpdateMarker = false;
        }
    }


    /**
     * All callbacks are empty; onResume registers this listener.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Stores a non-null off-car audio on the app for later use; a null result leaves the previous
     * value.
     */
    private OnTaskCompleted<OffCarAudio> getOffCarAudioHandler = new OnTaskCompleted<OffCarAudio>() {
        @Override
        public void onTaskCompleted(OffCarAudio result) {
            if (result != null) {
                app.setOffCarAudio(result);
            }
        }
    };
}
