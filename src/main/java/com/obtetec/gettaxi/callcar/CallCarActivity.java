package com.obtetec.gettaxi.callcar;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.OnViewClickListener;
import com.obtetec.gettaxi.PreFareAddFareFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.Signing.SigningListActivity;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.ViewPagerAdapter;
import com.obtetec.gettaxi.asynctask.BonusValidate;
import com.obtetec.gettaxi.asynctask.CheckDiscountExtendableP2;
import com.obtetec.gettaxi.asynctask.ChkLatLngBusy;
import com.obtetec.gettaxi.asynctask.CustomerCancelCntNeedUseCardInfo;
import com.obtetec.gettaxi.asynctask.DiscountExtendableDaysP2;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.EZPayGetBindingInfo;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.asynctask.GetCustomInfo;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountRegion;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetEmail;
import com.obtetec.gettaxi.asynctask.GetEstimateFare;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetOffsetList;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.GetServiceFee;
import com.obtetec.gettaxi.asynctask.GetUpdateAlert;
import com.obtetec.gettaxi.asynctask.GetWorkIdList;
import com.obtetec.gettaxi.asynctask.PxPayGetBindingStatus;
import com.obtetec.gettaxi.asynctask.SendInviteData;
import com.obtetec.gettaxi.asynctask.SetActivity;
import com.obtetec.gettaxi.asynctask.SigningCheckLmtTask;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.asynctask.SigningNegoCheck;
import com.obtetec.gettaxi.asynctask.StopMissionGet;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.GpsRangeBean;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.bean.UpdateAlert;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.ActivityInfo;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.BusySwitch;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.data.CouponSwitch;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.CustomInfo;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.NoCarSwitch;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.dispatch.ActivityCallCarAgent;
import com.obtetec.gettaxi.dispatch.CarKindActivity;
import com.obtetec.gettaxi.dispatch.DispatchDialog;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.pay.PayNewEZPay;
import com.obtetec.gettaxi.pay.PayNewPxPay;
import com.obtetec.gettaxi.pay.PaySelectCoupon;
import com.obtetec.gettaxi.pay.iCashPay.PayNewICashPay;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.ws.StopMission;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.DrawableUtil;
import com.obtetec.util.FixViewPager;
import com.obtetec.util.JDialog;
import com.obtetec.util.MapApiType;
import com.obtetec.util.MapWrapperLayout;
import com.obtetec.util.OnInfoWindowItemTouchListener;
import com.obtetec.util.StrikeThroughSpanTextView;
import com.obtetec.util.Triple;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an OnCameraIdleListener, this class is called back once the map camera stops moving.
 *
 * Ride-call screen that applies the results of the pickers it launches to the shared dispatch
 * state, and listens for map camera idle events.
 *
 * Screen where the rider reviews the pickup, destination, business, condition and payment, then
 * sends the ride request. The user-facing blocks are the tab listener, which picks the condition,
 * and the call button's check chain.
 *
 * Screen for calling a car. It builds the business tabs from dispatch settings and listens for the
 * map camera settling.
 *
 * Call-car screen that lays out the ride conditions as pager pages and picks the signing bill
 * shown for the current pay method; it also reacts to the map camera going idle.
 *
 * Call-car screen. It fetches fare estimates and coupons, checks whether the pickup area is busy,
 * and offers to switch business or condition when no car is available.
 *
 * Ride-booking screen that builds the dispatch request, sends it, shows the in-dispatch dialog and
 * handles the "no car found" outcome. It also reacts to map camera idle events.
 *
 * Call-car screen. The dialogs here send the user on to pay selection, point top-up, wallet
 * binding or signing settings, each started for a result.
 */
public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener{
	
	/**
	 * Static, so this balance is shared by every instance of this screen in the process and
	 * outlives a recreated activity.
     * Static, so every instance of this screen shares one balance. A negative value turns on the
     * purse and need-card rules. A value of zero or less blocks pay type 5.
	 * Static, so one balance is shared by every instance of this activity. The dialogs only read
	 * it, and a value below zero counts as not enough points.
     * Static, so every instance of this activity in the process reads and writes the same balance.
	 */
	public static MPointBalance mPointBalance = new MPointBalance();		
	public PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();
	public PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
	/**
	 * Static timestamps survive recreation of this activity. A new instance therefore sees the
	 * last fetch time of an earlier one. They start at 0 when the class loads.
	 * The static timestamps are shared by all instances and are set only when a fetch returns a
	 * non-null result.
	 */
	public static long lastTimeGetDiscountBalance = 0;
	public static long lastTimeGetMPointBalance = 0;
	public ProgressDialog stopLoading;
	public static final int DISPATCH_TIME_OUT = 250000;

	
	/**
	 * These codes share one namespace with the codes further down, from 1 to 7. A new code must
	 * not reuse any value from 1 to 7 or from 9 to 18.
	 */
	public static final int REQUEST_MPOINT = 9;
	private static final int REQUEST_PAY = 10;
	private static final int NEWEZPAY = 11;
	public static final int REQUEST_DISCOUNT = 12;
	private static final int REQUEST_CALL_CAR_AGENT = 13;
	public static final int REQUEST_REIMBURSE = 14;
	private static final int REQUEST_ICASHPAY = 15;
	private static final int REQUEST_OFFSET = 16;
	private static final int REQUEST_BOOKING = 17;
	private static final int REQUEST_NEW_CREDIT_CARD = 18;
	
	/**
	 * Fare cache, cleared whenever the route points change in request 7.
	 * Keyed by condition code. Each value holds the fare, the time it was fetched in milliseconds,
	 * and the coupon callflag it was fetched with (null when no coupon applied).
	 */
	private HashMap<String, Triple<PreFare, Long, String>> fixFarehashMap = new HashMap<>();
	
	private DispatchDialog dispatchDialog;
	private DirectionBean normalDirection;
	private DirectionBean prefareDirection;

	private View strokeCoupon;
	private Dialog needCardPayDialog, dialog, bindingAlert;
	private Runnable dispatchTimeOutRunnable;
	private Handler dispatchTimeOutHandler;
	private CountDownTimer callcarTimer;
	private StopMissionGet getStopMission;
	private ChkLatLngBusy mChklatLngBusy;
	private Dialog disalbeFixFareAlert;

	private String textDestination;
	private String busyCouponFlag = "0";

	private LinearLayout layoutAddress, layoutDiscount, layoutDiscountPending, layoutBooking, btnOrigin, btnDest,
			btnCoupon, viewTip, btnSigning, btnDestHint, viewSigning, viewEstimate;
	private int tipIndex;
    //電子簽單列表需要使用到的sharepreferences
    //記錄最後選擇的叫車條件
    /**
     * stored coupon preference
     */
	private SharedPreferences bankSetting, businessSetting, pickTeamSetting;
	private MtaxiButton btnBack, btnTip, btnCallTaxi, btnRetarget, btnOpenCoupon, btnPayMethod, btnDriverMessage,
			btnMoreBusiness, btnPersonal, btnOther, btnPay, btnCallCarAgent, btnOffset;
	private TextView textTip, textAddress, textDestAddr,  textDistance, textDuration, titleSigning, textSigning,
			textArriveTime, textDestHint, textEstimate, textOriginAddr;
	private StrikeThroughSpanTextView textEstimateFare;
	private TextView textDiscountBalance, textDiscountPendingBalance, textCouponBalance, textCoupon, textDiscountTitle, textCouponEditDestination;
    //叫車條件頁
	private FixViewPager viewPager;
	private View strokeSigning, strokeCouponBalance;
	private TabLayout tabBusiness;
	private MapWrapperLayout mapWrapperLayout;
	private SupportMapFragment mapFragment;
	private GoogleMap mapView;
	private ActivityInfo activityInfo;
	private CheckBox cbBonus;
	public static final int REQUEST_SIGNING = 3;
	/**
	 * Request codes must stay distinct so each returned result can be told apart. 1 to 7 are taken
	 * here and 9 to 18 above, so 8 is the only free value below 19.
	 */
	private static final int REQUEST_PAYMETHOD = 2, REQUEST_CONDITION = 4, REQUEST_ADDRESS = 7,
							REQUEST_BUSINESS = 1;
	private static final int REQUEST_COUPON = 5, REQUEST_DRIVER_MESSAGE = 6;
	private OnInfoWindowItemTouchListener infoWindowListener, infoWindowBookingListener;

	private ViewPagerAdapter viewPagerAdapter;
	private Marker markerOrigin;
	private CameraUpdate cameraUpdate;
	private GpsRangeBean selectRegion;
    // Promote
	private ImageView imgAutoCoupon;
	private boolean isfromHomePage;
	
    /**
     * These are boxed Booleans. The call chain negates them, so each must be set before the first
     * press or unboxing throws NullPointerException.
     */
	private Boolean isInhibitArea = false;
	private Boolean isShowStopMissionAlert = false;
	private Boolean isShowNoCarAlert = false;
	private Boolean isMpointPurseHint = false;
	private Boolean isShowWelfareCallCarMsg = false;

    /**
     * Busy flags checked against the selected condition's getBusyFlag(). The call chain calls
     * contains() without a null check, so this must be set before the call button can be pressed.
     */
	private ArrayList<String> busyBusiness = new ArrayList<>();
	private String arriveTime = "0";
	private boolean isDestLock,isNeedNego, isOriginLock;
	
	/**
	 * A LinkedHashMap iterates in insertion order, so walking it returns entries in the order they
	 * were added.
	 */
	private LinkedHashMap<String, ArrayList<String>> busyEnableHashMap;
	private boolean inDispatch;
    /**
     * Cleared once an auto coupon dialog from the link has been shown.
     */
	private boolean isInit;
    /**
     * setCouponNew returns before touching the coupon UI while this is 0.
	 * Set when a busy check starts, not when its result arrives.
     */
	private long lastTimeGetBusyBusiness;
	
	/**
	 * Every callback is empty. Registration happens in onResume and unregistration in onStop.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override public void onLocationChanged(Location location) {}
		@Override public void onProviderEnabled(String provider) {}
		@Override public void onProviderDisabled(String provider) {}
	};

	private OnMapReadyCallback onMapReadyHandler = new OnMapReadyCallback() {
		@Override
		public void onMapReady(GoogleMap googleMap) {
			mapView = googleMap;
			mapView.setMapStyle(MapStyleOptions.loadRawResourceStyle(CallCarActivity.this, R.raw.mapstyle));
			mapUiSettings();
			setSlideBottomLayoutHeight();
			Glide.with(CallCarActivity.this).asGif().load(R.raw.auto_coupon).into(imgAutoCoupon);
			doCheckBusy();
			getCustomInfo("");
			isInit = true;
			dialog = new Dialog(CallCarActivity.this);
			needCardPayDialog = new Dialog(CallCarActivity.this);
			// The preference objects are assigned only here. doDispatchHandler writes to
			// businessSetting and pickTeamSetting, so it depends on the map having become ready
			// first.
			businessSetting = getSharedPreferences("BusSetting",Context.MODE_PRIVATE);
			bankSetting = getSharedPreferences("BankSetting",Context.MODE_PRIVATE);
			pickTeamSetting = getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
			bankSetting.edit().putString("coupon", "").apply();
			app.setSelectedTicketId(bankSetting.getString("selectedTicketId", ""));
			// Zeroing the timestamp marks the discount balance as never fetched.
			lastTimeGetDiscountBalance = 0;
			final Bundle extras = getIntent().getExtras();
			// extras must be non-null here. The activity has to be started with extras, otherwise
			// this call throws.
			isfromHomePage = extras.containsKey("dispatchInfo");
			final ViewTreeObserver observer = viewSlide.getViewTreeObserver();

			// The listener removes itself after the first layout pass, so the slide height is
			// recomputed once, after viewSlide has been measured.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					setSlideBottomLayoutHeight();
					viewSlide.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			if (TaxiApp.isCallCar()) {
				btnOther.setVisibility(View.GONE);
				btnPay.setVisibility(View.GONE);
				// The timeout is given in seconds and converted to milliseconds; 60 becomes 60000
				// ms, ticking every second. When it finishes, the screen closes.
				callcarTimer = new CountDownTimer(app
						.getDispatchSettings().getCallCarInfo()
						.getTimeout() * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						CallCarActivity.this.finish();
					}
				};
			}
			// With no dispatchInfo passed in, one is built from the scheme data, taking its
			// currentAddress as the origin.
			if (dispatchInfo == null && app.getSchemeData() != null) {
				dispatchInfo = new DispatchInfo();
				if (app.getSchemeData().containsKey("currentAddress")) {
					Address address = (Address) app.getSchemeData().getSerializable("currentAddress");
					dispatchInfo.setOrigin(address);
				}
			}
			if (getIntent().getExtras() != null) {
				if(getIntent().getExtras().containsKey("isOriginLock")){
					isOriginLock = getIntent().getExtras().getBoolean("isOriginLock");
					isDestLock = getIntent().getExtras().getBoolean("isDestLock");
				}
			}
			// An origin from the intent extras overrides the one taken from the scheme data.
			if (getIntent().getExtras() != null) {
				if(getIntent().getExtras().containsKey("currentAddress")){
					Address address = (Address) getIntent().getExtras().getSerializable("currentAddress");
					dispatchInfo.setOrigin(address);
				}
			}
			if (getIntent().getExtras() != null) {
				if(getIntent().getExtras().containsKey("currentDestination")){
					Address address = (Address) getIntent().getExtras().getSerializable("currentDestination");
					dispatchInfo.setDestination(address);
				}
			}

			// A partner booking opened without the isJsonBook extra is discarded. The return skips
			// the rest of the setup, including the info window listeners and the map click
			// handling.
			if (dispatchInfo.getJsonBookInfo() != null) {
				if (!getIntent().getExtras().containsKey("isJsonBook")) {
					dispatchInfo.setJsonBookInfo(null);
					return;
				} else {
					isDeleteBook = false;
					// A B330 fleet origin shows a waiting dialog while the partner booking is
					// processed.
					if(dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getFleetId().equals("B330")){
						showStopLoadingDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.waiting));
					}
				}
			}
			isNeedCardAlert = true;
			if (dispatchInfo.getOrigin() != null)
				mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.f));
			/* 是否為塗銷票券轉呼車 */
			if (app.getBusyBusiness() != null && app.getBusyBusiness().size() > 0 && getIntent().getExtras().getBoolean("isCouponCallCar")) {
				busyBusiness = app.getBusyBusiness();
			}
			couponList = app.getCouponList();
			// Coupon and offset are reset so that selections from an earlier visit never carry
			// over.
			dispatchInfo.setCoupon(null);
			dispatchInfo.setOffset(null);

			mapWrapperLayout.init(mapView);
			infoWindowListener = new OnInfoWindowItemTouchListener(layoutAddress) {
				@Override
				protected void onClickConfirmed(View v, Marker marker) {
					// Scheme data carrying origin_address_only disables address editing. A partner
					// booking asks before leaving. Otherwise the lock flags go back to the home
					// page, either as an activity result or through a page change.
					if (app.getSchemeData() != null && app.getSchemeData().getSerializable("origin_address_only") != null) {
						// do nothing
					} else if(dispatchInfo.getJsonBookInfo() != null && !isDeleteBook){
						// An already visible partner alert is left alone so dialogs do not stack.
						if(partnerAlert != null && partnerAlert.isShowing()){

						} else {
							partnerAlert = JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
									app.getString(R.string.call_car_partner_address_msg), -1,
									app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
										dispatchInfo.setJsonBookInfo(null);
										dialog.dismiss();
										CallCarActivity.this.finish();
									}, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
						}
					} else {
						if (isfromHomePage) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("target", 0);
							bundle.putBoolean("isOriginLock", isOriginLock);
							bundle.putBoolean("isDestLock", isDestLock);
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							CallCarActivity.this.finish();
						} else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("dispatchInfo", dispatchInfo);
							bundle.putInt("target", 0);
							bundle.putBoolean("isOriginLock", isOriginLock);
							bundle.putBoolean("isDestLock", isDestLock);
							changePage(Page.PAGE_HOME, bundle, null);
						}
					}
				}
			};
			infoWindowBookingListener = new OnInfoWindowItemTouchListener(layoutBooking) {
				@Override
				protected void onClickConfirmed(View v, Marker marker) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("point", dispatchInfo.getPoint());
					bundle.putSerializable("selectedPaymethod",
							dispatchInfo.getSelectedPayMethod());
					changePage(Page.PAGE_BOOKING, bundle, 17);
				}
			};

			layoutAddress.setOnTouchListener(infoWindowListener);
			layoutBooking.setOnTouchListener(infoWindowBookingListener);
			mapView.setInfoWindowAdapter(
					new GoogleMap.InfoWindowAdapter() {
						@Override
						public View getInfoContents(Marker marker) {
							// Returning null here lets getInfoWindow supply the whole window,
							// which takes precedence in the Maps API.
							return null;
						}

						@Override
						public View getInfoWindow(Marker marker) {
							infoWindowListener.setMarker(marker);
							infoWindowBookingListener.setMarker(marker);
							textAddress.setText(marker.getTitle());
							mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
							return infoWindow;
						}
					}
			);

			mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					// Tapping anywhere on the map reopens the origin marker's info window.
					if (markerOrigin != null)
						markerOrigin.showInfoWindow();
				}
			});


			setBusiness();
			// 取得塗銷票券資訊
			getCouponV6();
			setDriverMessage();

			// A balance already cached by the app is reused without a request.
			if (app.getmPointBalance() == null)
				getMPointBalance();
			else
				mPointBalance = app.getmPointBalance();


			if (app.getSchemeData() != null && app.getSchemeData().containsKey("mode") && (app.getSchemeData().getString("mode").equals("ezpay") || app.getSchemeData().getString("mode").equals("icashpay"))) {
				btnPayMethod.performClick();
				app.getSchemeData().remove("page");
			}

			getStopMission = new StopMissionGet(app, getStopMissionHandler);
			getStopMission.executeOnExecutor(Executors.newSingleThreadExecutor());
			// When Google Maps is disabled the backup view is used; otherwise the origin button is
			// hidden.
			if (!app.getMapApiSetting().isGoogleMapEnable() && dispatchInfo != null) {
				setBackup();
			} else {
				btnOrigin.setVisibility(View.GONE);
			}
			if(dispatchInfo != null && dispatchInfo.getOrigin() != null){
				GetDiscountRegion getDiscountRegion = new GetDiscountRegion(app, new OnTaskCompleted<Boolean>() {
					@Override
					public void onTaskCompleted(Boolean result) {
						if(result != null){
							isInhibitArea = result;
							// Only a true result re-runs setBusiness. A false or null result
							// leaves the business as it is.
							if(isInhibitArea){
								setBusiness();
							}
						}
					}
				});
				getDiscountRegion.executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchInfo.getOrigin().getLocation());
			}
			if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
				cameraUpdate = CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0f);
				mapView.animateCamera(cameraUpdate);
				// Null points are removed through the iterator, so the list is edited in place
				// without a ConcurrentModificationException.
				Iterator<Address> iterator = dispatchInfo.getPoint().iterator();
				while (iterator.hasNext()) {
					Address address = iterator.next();
					if (address == null) {
						iterator.remove();
					}

				}
			}
			// Both directions are reset so that any route is computed afresh for this dispatch.
			normalDirection = null;
			prefareDirection = null;
		}

	};

	private GetCouponV6 getCouponV6;
	private GetPreFare getPreFare;
	private ArrayList<PayCouponBean> couponList;
	private CountDownTimer autoCouponTimer;

	private int discountPackFailCount;
	/**
	 * Kept so that a newer fare request can cancel one that is still running.
	 */
	private GetEstimateFare getEstimateFare;
	private int distanceInKm;
	private HashMap<String, String> estimateFareList;
	private boolean isPayLink;
    //選擇的福利金
	/**
	 * Sent along with isLockWelfare on every pay-selector path, even while still null.
	 */
	private Welfare selectedWelfare;
	private boolean isChangePayMethod;
    //電子簽單列表
	private ArrayList<PaySigningBean> signingList;
	/**
	 * A Google Maps camera zoom level. Higher values show a closer view.
	 */
	private final static float DEFAULT_ZOOM_LEVEL = 17.0F;
	private Dialog partnerAlert;
	private boolean isCallCarAgentEnable;
	private LinearLayout viewSlide;
	private ArrayList<Offset> offsetList;
	private View viewOffset;
	private OptionWheelLayout optionWheelLayout;
	private BottomSheetDialog listBottomSheetDialog;
	/**
	 * Static, so this flag is shared across instances and keeps its value when the activity is
	 * recreated.
     * Static, so the signing picker opens by itself at most once per process, not once per screen.
	 */
	private static boolean checkedSigning;
    //危險道路提醒
	private boolean isAgreeDangerLocationCallCar;
	private ConstraintLayout constraintLayout;
	private boolean isNeedCardAlert;
	private ViewGroup infoWindow;
    /**
     * Compared with the stored "show_edit_dest" time so the edit-destination hint is shown at most
     * once per stored time.
     */
	private long lastTimeShowEditDestAlert;
	private boolean isDeleteBook;
    /**
     * Reset on every setCouponNew call, and set only when the stored coupon gives way to the auto
     * coupon.
     */
	private boolean isDisableLastCoupon;
    /**
     * Pay types that stay allowed under the need-card lock. It is passed to the pay selection
     * screen and checked again before dispatch.
	 * Sent to the pay selector as it stands, even if it was never filled.
	 * These are the pay UI codes listed as needing a card.
     */
	private ArrayList<Integer> needCardEnablePay = new ArrayList<>(Arrays.asList(1, 5, 8));
	private boolean checkCardSoonExpired;
	/**
	 * Package-private, so other classes in this package can read and set these two flags.
	 */
	boolean isNeedUseCardLockCallCar = true, isMemoryCondition = true;

	private OnTaskCompleted<HashMap<String, StopMission>> getStopMissionHandler =
			new OnTaskCompleted<HashMap<String, StopMission>>() {
				@Override
				public void onTaskCompleted(HashMap<String, StopMission> result) {
					if (result != null) {
						dispatchInfo.setStopMissions(result);
					}
				}
			};

	/**
	 * Final handlers must be assigned exactly once, in every constructor or initializer, and
	 * cannot be swapped later. The non-final handlers around them can be replaced at any time.
	 */
	private final OnTaskCompleted<String> getPaymentRedirectionHandler = result -> {
		JDialog.cancelLoading();
		if(result != null && result.length() > 0){
			// The URL is kept only for pay UI 8 without a reimburse signing; with a signing it is
			// ignored.
			if(dispatchInfo.getSelectedPayMethod().getPayUi() == 8 && dispatchInfo.getReimburseSigning() == null){
				app.getMemberProfile().setReimburseUrl(result);
			}
		}
	};

	private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler =
			new OnTaskCompleted<MPointBalance>() {
				@Override
				public void onTaskCompleted(MPointBalance result) {
					if (result != null) {
						lastTimeGetMPointBalance = System.currentTimeMillis();
						mPointBalance = result;

						if (dispatchInfo.getBusiness() != null && dispatchInfo.getSelectedPayMethod().getPayUi() == 5) {
							// The divider is shown only when the offset or coupon button is
							// visible, so it does not separate an empty row.
							strokeCouponBalance.setVisibility((btnOffset.isShown() || btnCoupon.isShown()) ? View.VISIBLE : View.GONE);
							textCouponBalance.setVisibility(View.VISIBLE);
							textCouponBalance.setText(app.getString(R.string.call_car_mpoint_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
						}
						// A negative balance triggers the card-info check only while no card info
						// is cached.
						if(mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() == null){
							checkCustomerCancelCntNeedUseCardInfo();
						}
					}

				}
			};

	private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler =
			new OnTaskCompleted<PrePayBalanceP2>() {

				@Override
				public void onTaskCompleted(PrePayBalanceP2 result) {
					JDialog.cancelLoading();
					if (result != null) {
						prePayBalanceP2 = result;
					}
				}
			};

	private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler =
			new OnTaskCompleted<PrePayBalanceP2>() {

				@Override
				public void onTaskCompleted(PrePayBalanceP2 result) {
					// Both lines are first filled with "0" when the result is null, so stale
					// figures are not left on screen.
					textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", (result != null ? String.valueOf(result.getBalance()) : "0")));
					textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", (result != null ? String.valueOf(result.getPendingBalance()) : "0")));
					if (result != null) {
						lastTimeGetDiscountBalance = System.currentTimeMillis();
						discountBalanceP2 = result;
						// The balance line changes only while pay UI 7 is selected, but the
						// pending amount is always refreshed.
						if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
							textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
						}
						textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(discountBalanceP2.getPendingBalance())));
					}
				}
			};

	private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler =
			new OnTaskCompleted<PrePayBalanceP2>() {
				@Override
				public void onTaskCompleted(PrePayBalanceP2 prePayBalanceP2) {
					if (prePayBalanceP2 != null) {
						lastTimeGetDiscountBalance = System.currentTimeMillis();
						discountBalanceP2 = prePayBalanceP2;
						if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
							textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
						}
					}
					else{
						// When the ticket lookup fails, the title falls back to the general
						// discount text, the general balance is fetched, and the selected ticket
						// id is cleared.
						textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
						textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
						getDiscountBalance();
						app.setSelectedTicketId("");
					}
				}
			};

	private final OnTaskCompleted<CustomInfo> getCustomInfoHandler =
			new OnTaskCompleted<CustomInfo>() {
				@Override
				public void onTaskCompleted(CustomInfo result) {
					// Only the "normal" and "shop" customer types raise the agent alert; other
					// types are ignored.
					if(result != null && result.typeList != null && result.typeList.size() > 0) {
						for (CustomInfo.CustomTypeList typeList : result.typeList) {
							switch (typeList.getCustType()){
								case "normal":
								case "shop":
									setCallCarAgentAlert(typeList);
									break;
							}
						}
					}
				}
			};

	private OnTaskCompleted<ArrayList<PayCouponBean>> getCouponV6Handler =
			new OnTaskCompleted<ArrayList<PayCouponBean>>() {
		@Override
		public void onTaskCompleted(ArrayList<PayCouponBean> result) {
			// The coupon is cleared before the check, so any earlier choice is dropped whenever a
			// new list arrives. setCouponNew and showOffset run only when the selected condition
			// allows coupons.
			dispatchInfo.setCoupon(null);
			couponList = result;
			if (dispatchInfo.getBusiness() != null && dispatchInfo.getSelectedCondition().isCouponAllow()) {
				if (dispatchInfo.getCoupon() == null) {
					setCouponNew();
					showOffset();
				}
			}
		}
	};

	private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = result -> {
		if (result != null && result.size() > 0) {
			// Pay UI 4 and 9 use a filtered signing list. Pay UI 8 takes the first entry as the
			// reimburse signing only when its mode is "4". With a null or empty result, setSigning
			// runs only for pay UI 8.
			if(dispatchInfo.getSelectedPayMethod().getPayUi() == 4 || dispatchInfo.getSelectedPayMethod().getPayUi() == 9) {
				signingList = filterSigning(result);
			}
			else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 && result.get(0).getMode().equals("4")) {
				dispatchInfo.setReimburseSigning(result.get(0));
			}
			setSigning();
		}
		else{
			if(dispatchInfo.getSelectedPayMethod().getPayUi() == 8){
				setSigning();
			}
		}
	};

	private final OnTaskCompleted<DoDispatch.Result> doDispatchHandler =
			new OnTaskCompleted<DoDispatch.Result>() {
		@Override
		public void onTaskCompleted(final DoDispatch.Result result) {
			isShowWelfareCallCarMsg = false;
			isAgreeDangerLocationCallCar = false;
			// Success needs a non-empty work list and a selected business. Anything else falls
			// through to one of the dialog branches, and startCallcarTimer runs again in the
			// failure branches.
			if (result != null && result.isSuccess() && result.getWorkList() != null && result.getWorkList().size() > 0 && dispatchInfo.getBusiness() != null) {
				businessSetting.edit().putInt("dispatchPayIndex", dispatchInfo.getSelectedPayMethod().getPayUi()).apply();
				pickTeamSetting.edit().putBoolean("isShowOffCarAudio", false).apply();
				pickTeamSetting.edit().putBoolean("isShowFindCarAlert", false).apply();
				showDispatchDialog();
				// Each returned work id is polled starting from state "0".
				for(String workId : result.getWorkList()){
					startPollingWorkState(workId, "0");
				}
				// set timeout
				if(dispatchTimeOutHandler != null) {
					// Clearing the handler first leaves at most one pending timeout, even when
					// dispatch succeeds repeatedly.
					dispatchTimeOutHandler.removeCallbacksAndMessages(null);
				}
				// The timeout is tied to the first work id only, although every returned id is
				// polled above.
				String workId = result.getWorkList(0);
				dispatchTimeOutHandler = new Handler();
				dispatchTimeOutRunnable = new Runnable() {
					@Override
					public void run() {
						// cancel workId
						new WorkIdCancel(app, CallCarActivity.this, null)
								.executeOnExecutor(Executors.newSingleThreadExecutor(), workId);
						// callback onFocusWorkSearchFail
						onFocusWorkSearchFail();
						// dismiss dialog
						removeWorkByWorkId(workId);
						dismissDispatchDialog();
						startCallcarTimer();
					}
				};
				// The delay is 1000 * 250 = 250000 ms, i.e. 250 s. When it expires, only the first
				// work id is cancelled and removed, the dispatch dialog is closed and the call-car
				// timer restarts.
				dispatchTimeOutHandler.postDelayed(dispatchTimeOutRunnable, 1000 * 250);
			} else if(result != null && !result.isSuccess() && result.isRedoCallCar()) {
				JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_redo_call_car), -1,
						app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new GetWorkIdList(app, new OnTaskCompleted<Boolean>() {
									@Override
									public void onTaskCompleted(Boolean result) {
										if (app.getWorkList() != null && app.getWorkList().size() > 0) {
											app.setFocusWork(app.getWorkList().values().iterator().next());
											changeView();
										}
									}
								}).executeOnExecutor(Executors.newSingleThreadExecutor());

								dialog.dismiss();
							}
						});
			} else if (result != null && !result.isSuccess() && result.getMsg().length() > 0) {
				JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
						result.getMsg(), -1, app.getString(R.string.iknow),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Closing the screen after the dialog applies only to a partner
								// booking at fleet B330 with condition airport_b330.
								if(dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null
										&& dispatchInfo.getOrigin().getDph() != null
										&& dispatchInfo.getOrigin().getDph().getFleetId().equals("B330")
										&& dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")){
									finish();
								}
							}
						});
				startCallcarTimer();
			} else {
				JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
						app.getString(R.string.call_car_dispatch_api_fail), -1,
						app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null
										&& dispatchInfo.getOrigin().getDph() != null
										&& dispatchInfo.getOrigin().getDph().getFleetId().equals("B330")
										&& dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")){
									finish();
								}
							}
						});
				startCallcarTimer();
			}
			// The loading indicator is cancelled on every outcome, successful or not.
			JDialog.cancelLoading();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!app.isLoginSuccess())
			return;
		setContentView(R.layout.activity_call_car);
		findView();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNeedUseCardLockCallCar = true;
		registerLocationListener(locationListener);
		if (inDispatch) {
			// set timeout
			dispatchTimeOutHandler.postDelayed(dispatchTimeOutRunnable, 1000 * 250);
		}
		setDefaultReimburseCreditCard();
		getUpdateAlert();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(dispatchTimeOutHandler != null) {
			dispatchTimeOutHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onStart() {
		// If start-up throws, the screen falls back to setBackup instead of crashing.
		try{
			super.onStart();
			startCallcarTimer();
		}catch (Exception e){
			setBackup();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopCallcarTimer();
		stopAutoCouponTimer();
		unregisterLocationListener(locationListener);
		// Cancelling running tasks on stop keeps their onPostExecute callbacks from firing;
		// AsyncTask delivers onCancelled instead.
		if (getPreFare != null && getPreFare.getStatus() == AsyncTask.Status.RUNNING)
			getPreFare.cancel(true);
		if (getStopMission != null && getStopMission.getStatus() == AsyncTask.Status.RUNNING)
			getStopMission.cancel(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDispatchDialog();
		// Partner booking info is cleared so it does not travel further with dispatchInfo once
		// this screen is gone.
		if(dispatchInfo != null && dispatchInfo.getJsonBookInfo() != null){
			dispatchInfo.setJsonBookInfo(null);
		}
		if(dispatchTimeOutHandler != null) {
			dispatchTimeOutHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Each request code stands for one launched picker. No result is applied unless dispatchInfo
	 * and its business list already exist.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (dispatchInfo != null && dispatchInfo.getBusiness() != null)
			switch (requestCode) {
				case REQUEST_BUSINESS:
					if (resultCode == RESULT_OK && data.hasExtra("businessIndex")) {
						dispatchInfo.setBusinessIndex(data.getIntExtra("businessIndex", 0));
						if (tabBusiness != null)
							tabBusiness.getTabAt(dispatchInfo.getBusinessIndex()).select();
					}
					break;
				case REQUEST_PAYMETHOD:
					if (resultCode == RESULT_OK) {
						dispatchInfo.setPayMethodIndex(data.getIntExtra("paymethod", 0));

						// Key is "<bfleetId>_<conditionCode>_<payUi>". For example, fleet "A1",
						// condition "pack-taxi" and payUi 3 give "A1_pack-taxi_3". It is built
						// after setPayMethodIndex, so payUi comes from the method just chosen.
						// Locale.TAIWAN fixes how %d is formatted.
						if (data.hasExtra("card_id") && businessSetting != null)
							businessSetting.edit().putString(
								String.format(Locale.TAIWAN, "%s_%s_%d", dispatchInfo.getSelectedBusiness().getBfleetId(), dispatchInfo.getSelectedCondition().getCode(), dispatchInfo.getSelectedPayMethod().getPayUi()),
								data.getStringExtra("card_id")
							).apply();
						if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8) {
							if (data.hasExtra("selectReimbursedCard")) {
								PayCardBean selectedCard = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
								dispatchInfo.setReimburseCardBean(selectedCard);
							}
						}

						if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
							if (data.hasExtra("selectedTicketId")) {
								String ticketId = data.getStringExtra("selectedTicketId");
								app.setSelectedTicketId(ticketId);
							}
						}
						// Cleared first so that a result without "selectedWelfare" drops any
						// earlier choice.
						selectedWelfare = null;
						dispatchInfo.setSelectedWelfare(null);
						if (data.hasExtra("selectedWelfare") && data.getSerializableExtra("selectedWelfare") != null) {
							selectedWelfare = (Welfare) data.getSerializableExtra("selectedWelfare");
							dispatchInfo.setSelectedWelfare(selectedWelfare);
						}

						if (data.hasExtra("isConditionToVip") && data.getBooleanExtra("isConditionToVip", false))
							switchCondition("pack-taxi", "coupon_AG_drvPay_vip");

						if (data.hasExtra("isConditionToNoDiscount") && data.getBooleanExtra("isConditionToNoDiscount", false))
							switchCondition("pack-urgent", "coupon_B_urgent");


						if (data.hasExtra("signing") && data.hasExtra("nego") && (PaySigningBean) data.getSerializableExtra("signing") != null && (PpeNegoMsgBean) data.getSerializableExtra("nego") != null) {
							PaySigningBean signing = (PaySigningBean) data.getSerializableExtra("signing");
							PpeNegoMsgBean nego = (PpeNegoMsgBean) data.getSerializableExtra("nego");

							dispatchInfo.setSigning(signing);
							bankSetting.edit().putString("signing_company_id", signing.getCompanyId()).apply();
							dispatchInfo.setNego(nego);
						}

						// Reset for the same reason. The else branch below puts back the default
						// button label.
						dispatchInfo.setOffset(null);
						if (data.hasExtra("selectedOffset") && data.getSerializableExtra("selectedOffset") != null) {
							dispatchInfo.setOffset((Offset) data.getSerializableExtra("selectedOffset"));
							btnOffset.setText(getString(R.string.slide_call_offset_title).replace("@offset", dispatchInfo.getOffset().getName()));

							if (data.hasExtra("selectedPayMethod") && data.getSerializableExtra("selectedPayMethod") != null) {
								PayMethod payMethod = (PayMethod) data.getSerializableExtra("selectedPayMethod");
								// The returned method is looked up again by payUi within the
								// current condition. A negative index means it was not found
								// there.
								int payMethodIndex = dispatchInfo.findPaymethodIndex(dispatchInfo.getSelectedCondition(), payMethod.getPayUi());

								if (payMethodIndex < 0)
									payMethodIndex = 0; // fallback

								dispatchInfo.setPayMethodIndex(payMethodIndex);
							}

							if (dispatchInfo.getOffset().getId().equals("taoyuanpregnantcoupon")) {
								JDialog.showDialog(
									this,
									app.getString(R.string.note),
									app.getString(R.string.slide_call_offset_select_taoyuan),
									-1,
									new Object[]{
										app.getString(R.string.iknow),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}
									}
								);
								if(selectedWelfare != null)
									selectedWelfare = null;
								setPaymethod();
							}
						} else {
							btnOffset.setText(app.getString(R.string.slide_call_offset_select));
						}

						// Only pre-fare conditions mark the pay method as changed.
						if (dispatchInfo.getSelectedCondition().isPreFare())
							isChangePayMethod = true;
						removeSchemePay();

						// Any coupon is dropped after a pay change and the auto-coupon timer
						// restarts.
						startAutoCouponTimer();
						dispatchInfo.setCoupon(null);

						// Set before setPaymethod so the card alert is raised on this refresh.
						isNeedCardAlert = true;
						setPaymethod();
					}
					break;
				case REQUEST_SIGNING:
					if (resultCode == RESULT_OK && data.hasExtra("signing") && data.hasExtra("nego")) {
						PaySigningBean signing = (PaySigningBean) data.getSerializableExtra("signing");
						PpeNegoMsgBean nego = (PpeNegoMsgBean) data.getSerializableExtra("nego");
						PayCardBean card = (PayCardBean) data.getSerializableExtra("card_bean");

						dispatchInfo.setSigning(signing);
						// The signing company id is persisted so it survives beyond this dispatch.
						bankSetting.edit().putString("signing_company_id", signing.getCompanyId()).apply();
						dispatchInfo.setNego(nego);

						// The returned card is applied only for signing mode "3".
						if (signing.getMode().equals("3") && card != null)
							dispatchInfo.setCreditCard(card);

						setSigning();
					}
					break;
				case REQUEST_COUPON:
					// Any exception while applying a coupon ends this case with no further action.
					try {
						// Scheme and intent coupon flags are removed first, so a coupon launch is
						// not applied a second time.
						if (getIntent().getExtras() != null) {
							getIntent().removeExtra("isCouponCallCar");
							getIntent().removeExtra("autocoupon");
						}
						if (app.getSchemeData() != null) {
							app.getSchemeData().remove("isCouponCallCar");
							app.getSchemeData().remove("autocoupon");
						}
						if(data != null){
							if (data.hasExtra("coupon")) {
								final PayCouponBean coupon = (PayCouponBean) data
										.getSerializableExtra("coupon");

								// The code is stored before the checks below, so it stays stored
								// even when the coupon is refused.
								bankSetting.edit()
										.putString("coupon", coupon.getCoupon())
										.apply();

								isNeedCardAlert = true;


								// 互斥條件
								if (dispatchInfo.getSelectedCondition().isAutoCond()) {
									dispatchInfo.getSelectedCondition().setDynamicFlag("0_");
								}

								// Auto conditions always leave through a break, so the non-auto
								// block below never runs for them. Checks run in order: "noUse",
								// "VVIP", region, busy (skipped for pre-fare), then the
								// coupon-type match. If nothing matches, the coupon is ignored
								// without a message.
								if (dispatchInfo.getSelectedCondition().isAutoCond()) {
									if ("noUse".equals(coupon.getCoupon())) {
										// Unlike the non-auto path, "noUse" here stores the coupon
										// object rather than null.
										dispatchInfo.setCoupon(coupon);
										dispatchInfo.getSelectedCondition().setDynamicFlag("0_");
										if (dispatchInfo.getSelectedCondition().isPreFare())
											getPreFare();

										setCouponNew();
										showOffset();
										break;
									} else if ("VVIP".equals(coupon.getCoupon())) {
										dispatchInfo.setCoupon(coupon);
										startAutoCouponTimer();

										setCouponNew();
										showOffset();
										if (dispatchInfo.getSelectedCondition().isPreFare())
											getPreFare();
										break;
									}else if(checkRegionEnable(coupon.getCallflag()).length() > 0){
										JDialog.showDialog(
												CallCarActivity.this,
												app.getString(R.string.note),
												checkRegionEnable(coupon.getCallflag()),
												-1,
												new Object[]{
													app.getString(R.string.iknow),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													}
												}
										);
										break;
									}
									else if(!dispatchInfo.getSelectedCondition().isPreFare() && checkBusyEnable(coupon.getCallflag()).length() > 0){
										JDialog.showDialog(
												CallCarActivity.this,
												app.getString(R.string.note),
												checkBusyEnable(coupon.getCallflag()),
												-1,
												new Object[]{
													app.getString(R.string.iknow),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													}
												}
										);
										break;
									}
									else if(dispatchInfo.getSelectedCondition().getCouponType().contains(coupon.getCallflag())){
										dispatchInfo.setCoupon(coupon);
										setCouponNew();
										showOffset();
									}
									break;
								}

								if (!"noUse".equals(coupon.getCoupon())) {
									if (dispatchInfo.getSelectedCondition().getCouponType().contains(coupon.getCallflag())) {
										dispatchInfo.setCoupon(coupon);
									} else {
										// force switch coupon
										final CouponSwitch couponSwitch = app.getDispatchSettings().getCouponSwitch().get(coupon.getCallflag());
										if (couponSwitch != null) {
											JDialog.showDialog(
													this,
													app.getString(R.string.note),
													couponSwitch.getMessage(),
													app.getString(R.string.iknow),
													app.getString(R.string.to_edit),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													},
													true,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															try {
																// Index fallback order: pay method by current payUi,
																// then the rule's pay method, then the saved int
																// under "<bfleetId>_<conditionCode>", then 0. That
																// saved key has two parts, unlike the three-part
																// string key above.
																int businessIndex = dispatchInfo.findBusinessIndex(couponSwitch.getSwitchBusiness());
																int conditionIndex = 0, payMethodIndex = 0;
																String message;

																if (businessIndex >= 0 && businessIndex < dispatchInfo.getBusiness().size()) {
																	Business business = dispatchInfo.getBusiness(businessIndex);
																	conditionIndex = dispatchInfo.findConditionIndex(business, couponSwitch.getSwitchCondition());
																	if (conditionIndex >= 0 && conditionIndex < dispatchInfo.getBusiness(businessIndex).getCondition().size()) {
																		Condition condition = business.getCondition(conditionIndex);
																		payMethodIndex = dispatchInfo.findPaymethodIndex(condition, dispatchInfo.getSelectedPayMethod().getPayUi());
																		if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size())
																			payMethodIndex = dispatchInfo.findPaymethodIndex(condition, couponSwitch.getSwitchPaymethod());

																		if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size())
																			payMethodIndex = findSavedPaymethodIndex(business, condition);
																		if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size())
																			payMethodIndex = 0;

																		dispatchInfo.setBusinessIndex(businessIndex);
																		dispatchInfo.setConditionIndex(conditionIndex);
																		dispatchInfo.setPayMethodIndex(payMethodIndex);

																		writeSelection();

																		// Stored again because the coupon is set on
																		// dispatchInfo only in the matching branch. Clearing
																		// the scheme "condition" keeps a scheme value from
																		// overriding the switch.
																		bankSetting.edit().putString("coupon", coupon.getCoupon()).apply();
																		Bundle bundle = app.getSchemeData();
																		if (bundle != null)
																			bundle.putString("condition", null);
																		tabBusiness.getTabAt(businessIndex).select();
																		// Return skips the failure dialog below.
																		return;
																	} else {
																		// Test users also see the target business and
																		// condition names.
																		message = app.getString(R.string.call_car_switch_condition_fail) + (app.getMemberProfile().isTestUser() ? couponSwitch.getSwitchBusiness() + " > " + couponSwitch.getSwitchCondition() : "");
																	}
																} else {
																	message = app.getString(R.string.call_car_switch_business_fail) + (app.getMemberProfile().isTestUser() ? couponSwitch.getSwitchBusiness() : "");
																}
																JDialog.showDialog(
																	CallCarActivity.this,
																	app.getString(R.string.note),
																	message,
																	-1,
																	new Object[]{
																		app.getString(R.string.iknow),
																		new DialogInterface.OnClickListener() {
																			@Override
																			public void onClick(DialogInterface dialog, int which) {
																				dialog.dismiss();
																			}
																		}
																	}
																);
															} catch (Exception e) {
																// Any failure while switching falls back to the
																// rule's own fail message.
																showCouponDisableAlert(couponSwitch.getFailMessage());
															}
														}
													},
													-1
												);
											} else {
												showCouponDisableAlert(app.getString(R.string.call_car_callflag_coupon_disable));
											}
										}

										// Runs at once, even while the switch dialog is still
										// open.
										setCouponNew();
										showOffset();
									} else {
										dispatchInfo.setCoupon(null);
										textCoupon.setText(app.getString(R.string.coupon_type_no_use));
										showOffset();
										if (dispatchInfo.getSelectedCondition().isPreFare())
											getPreFare();

									}
								}
						}
					}catch(Exception e){

					};
					break;
				case REQUEST_DRIVER_MESSAGE:
					if (resultCode == RESULT_OK) {
						if (data.hasExtra("ps"))
							dispatchInfo.setExtraMessage(data.getStringExtra("ps"));

						if (data.hasExtra("driverCannedMessage"))
							dispatchInfo.setDriverText((HashMap<String, String>) data.getSerializableExtra("driverCannedMessage"));

                        setDriverMessage();
					}
					break;
				case REQUEST_ADDRESS:
					if (resultCode == RESULT_OK){
						if (dispatchInfo != null){
							if (data.hasExtra("point")) {
								dispatchInfo.setPoint((ArrayList<Address>) data
										.getSerializableExtra("point"));

								// The new origin is saved as string latitude and longitude under
								// "PickTeam".
								getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putString("default_latitude", String.valueOf(dispatchInfo.getOrigin().getLocation().latitude)).apply();

								getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putString("default_longitude", String.valueOf(dispatchInfo.getOrigin().getLocation().longitude)).apply();

							}

							if (data.hasExtra("disp_msg")) {
								dispatchInfo.setDriverText((HashMap<String, String>) data.getSerializableExtra("disp_msg"));
							}

							if (data.hasExtra("addr_desc")) {
								dispatchInfo.setExtraMessage(data.getStringExtra("addr_desc"));
							}

							// Route, fare estimates and the danger-location consent depend on the
							// points, so all are reset.
							normalDirection = null;
							prefareDirection = null;
							estimateFareList = null;
							isAgreeDangerLocationCallCar = false;
							fixFarehashMap.clear();

							if (dispatchInfo.getDestination() == null)
								btnDest.setVisibility(View.GONE);

							// A pre-fare condition with at least origin and destination is marked
							// for initialisation again.
							if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPoint() != null && dispatchInfo.getPoint().size() >= 2)
								isInit = false;

							startAutoCouponTimer();
							dispatchInfo.setCoupon(null);

							doCheckBusy();
							setSlideBottomLayoutHeight();
							setDriverMessage();
							// Offsets depend on the origin country, so they are reloaded.
							if (dispatchInfo.getOffset() != null && dispatchInfo.getOrigin() != null) {
								getOffsetList(dispatchInfo.getOrigin().getCountry());
							}
						}
					} else {
						// remove empty points
						if (dispatchInfo != null)
							for (Iterator<Address> itr = dispatchInfo.getPoint().iterator(); itr.hasNext(); )
								if (itr.next() == null)
									itr.remove();
					}
					break;
				case REQUEST_MPOINT:
					getMPointBalance();
					break;
				case REQUEST_PAY:
					// setPaymethod runs after this chain in every case.
					if (dispatchInfo.getBusiness() != null)
						if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 || dispatchInfo.getSelectedPayMethod().getPayUi() == 9) {
							dispatchInfo.setSigning(null);
							dispatchInfo.setNego(null);
							signingList = null;
						} else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5) {
							getMPointBalance();
						} else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
							getDiscountBalance();
						} else if(dispatchInfo.getSelectedPayMethod().getPayUi() == PaySelectActivity.PAY_SELECT_REIMBURSE) {
							dispatchInfo.setReimburseSigning(null);
							PayDB payDB = new PayDB(CallCarActivity.this);
							payDB.open();
							ArrayList<String> libCondition = new ArrayList<>();
							libCondition.add("creditcard");
							// The reimburse card is cleared once no credit card remains stored.
							int cardCount = payDB.getCreditCardListByTypes(libCondition).size();
							payDB.close();
							if (cardCount == 0) {
								dispatchInfo.setReimburseCardBean(null);
							}
						}


					setPaymethod();
					break;
				case NEWEZPAY:
					// The result code is not checked here, and a missing extra selects index 0.
					dispatchInfo.setPayMethodIndex(data.getIntExtra("paymethod", 0));
					if (data.hasExtra("card_id"))
						businessSetting.edit().putString(
							String.format(Locale.TAIWAN, "%s_%s_%d", dispatchInfo.getSelectedBusiness().getBfleetId(), dispatchInfo.getSelectedCondition().getCode(), dispatchInfo.getSelectedPayMethod().getPayUi()),
							data.getStringExtra("card_id")
						).apply();
					setPaymethod();
					break;
				case REQUEST_DISCOUNT:
					getDiscountBalance();
					break;
				case REQUEST_CALL_CAR_AGENT:
					if (dispatchInfo != null && dispatchInfo.getIsCarCallAgent() != null)
						setCallCarAgent();
					break;
				case REQUEST_REIMBURSE:
					if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8) {
						// With no reimburse signing yet, the signing list is fetched with "4"
						// whatever the result.
						if (dispatchInfo.getReimburseSigning() == null) {
							getSigningListV3("4");
						} else {
							if (resultCode == RESULT_OK) {
								PaySigningBean selectedSigning = (PaySigningBean) data.getSerializableExtra("signing");
								if (selectedSigning != null) {
									dispatchInfo.setReimburseSigning(selectedSigning);
									setSigning();
								}

								if (dispatchInfo.getReimburseCardBean() != null)
									dispatchInfo.setCreditCard(dispatchInfo.getReimburseCardBean());
							}
						}
					}
					break;
				case REQUEST_ICASHPAY:
					setPaymethod();
					break;
				case REQUEST_BOOKING:
					// The screen closes if the shown origin or destination text no longer matches
					// dispatchInfo.
					if (dispatchInfo != null && ((dispatchInfo.getOrigin() != null && textAddress.getText() != null && !dispatchInfo.getOrigin().getAddress().equals(textAddress.getText())) || (dispatchInfo.getDestination() != null && textDestAddr.getText() != null && !dispatchInfo.getDestination().getAddress().equals(textDestAddr.getText()))))
						finish();
					break;
				case REQUEST_NEW_CREDIT_CARD: {
					if (resultCode == RESULT_OK) {
						// get credit card
						ArrayList<String> libCondition = new ArrayList<>();
						libCondition.add("creditcard");
						PayDB payDB = new PayDB(this);
						payDB.open();
						// Only the first card returned is used.
						ArrayList<PayCardBean> mHeaderList = payDB.getCreditCardListByTypes(libCondition, 0);
						payDB.close();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// This builds a result for request 2 with the pay method for payUi 1 and
						// that card, then runs the request 2 handling. The index is stored as an
						// Integer, so getIntExtra reads it.
						bundle.putSerializable("paymethod", dispatchInfo.findPaymethodIndex(dispatchInfo.getSelectedCondition(), 1));
						bundle.putSerializable("card_id", mHeaderList.get(0).getId());
						intent.putExtras(bundle);
						onActivityResult(2, RESULT_OK, intent);
					}
				}
				break;
			}
	}

   @Override
   public void onBackPressed() {
      Intent intent = new Intent();
      Bundle b = new Bundle();
      // Hands the current dispatchInfo back under the "dispatchInfo" key, so a caller reading this
      // extra sees any changes made on this screen.
      b.putSerializable("dispatchInfo",dispatchInfo);
      intent.putExtras(b);
      // Result code 0 is the value of Activity.RESULT_CANCELED, so callers that only act on
      // RESULT_OK will ignore this result.
      setResult(RESULT_CANCELED,intent);
      // setResult must run before super.onBackPressed, which finishes the activity; a result set
      // after finishing does not reach the caller.
      super.onBackPressed();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      //restart the call-car timer on every touch
      stopCallcarTimer();
      startCallcarTimer();
      // Activity.onTouchEvent only receives touches that no child view consumed, so taps handled
      // by buttons do not reach this restart.
      return super.onTouchEvent(event);
   }

   private void findView(){
      btnBack = findViewById(R.id.btn_back);
      tabBusiness = findViewById(R.id.tab_business);
      btnMoreBusiness = findViewById(R.id.btn_more_business);
      btnRetarget = findViewById(R.id.btn_retarget);
      btnCallTaxi = findViewById(R.id.btn_call_car);
      btnDriverMessage = findViewById(R.id.btn_driver_message);
      btnPayMethod = findViewById(R.id.btn_paymethod);
      cbBonus = findViewById(R.id.checkbox_bonus);
      btnSigning = findViewById(R.id.btn_signing);
      titleSigning = findViewById(R.id.title_signing);
      textEstimate = findViewById(R.id.text_estimate);
      textEstimateFare = findViewById(R.id.text_estimate_fare);
      textDistance = findViewById(R.id.text_distance);
      textDuration = findViewById(R.id.text_duration);
      viewTip = findViewById(R.id.view_tip);
      btnTip = findViewById(R.id.btn_tip);
      textTip = findViewById(R.id.text_tip);
      viewSlide = findViewById(R.id.view_slide_menu);
      viewEstimate = findViewById(R.id.view_estimate);
      viewSigning = findViewById(R.id.view_signing);
      strokeSigning = findViewById(R.id.stroke_signing);
      strokeCoupon = findViewById(R.id.stroke_coupon);
      viewPager = findViewById(R.id.viewPager);
      textDestAddr = findViewById(R.id.text_dest_address);
      constraintLayout = findViewById(R.id.constraint);
      btnOrigin = findViewById(R.id.btn_origin);
      btnDest = findViewById(R.id.btn_dest);
      btnDestHint = findViewById(R.id.btn_dest_hint);
      textDestHint = findViewById(R.id.text_dest_hint);
      btnOpenCoupon = findViewById(R.id.btn_open_coupon);
      btnPersonal = findViewById(R.id.btn_personal);
      btnPay = findViewById(R.id.btn_pay);
      btnOther = findViewById(R.id.btn_other);
      // Looked up inside btnOrigin rather than the whole activity because R.id.text_address also
      // exists in customwindow; an activity-wide lookup returns the first match in the hierarchy.
      textOriginAddr = btnOrigin.findViewById(R.id.text_address);
      textArriveTime = btnOrigin.findViewById(R.id.text_arrive_time);
      textSigning = findViewById(R.id.text_signing);
      btnCallCarAgent = findViewById(R.id.btn_call_car_agent);
      textCouponBalance = findViewById(R.id.text_coupon_balance);
      strokeCouponBalance = findViewById(R.id.stroke_coupon_balance);
      layoutDiscount = findViewById(R.id.layout_discount);
      textDiscountTitle = findViewById(R.id.text_discount_title);
      textDiscountBalance = findViewById(R.id.text_discount_balance);
      layoutDiscountPending = findViewById(R.id.layout_discount_pending);
      textDiscountPendingBalance = findViewById(R.id.text_discount_pending_balance);
      imgAutoCoupon = findViewById(R.id.img_auto_coupon);
      btnCoupon= findViewById(R.id.btn_coupon);
      textCoupon= findViewById(R.id.text_coupon);
      textCouponEditDestination= findViewById(R.id.text_coupon_edit_destination);
      mapWrapperLayout = findViewById(R.id.map_relative_layout);

      //from customwindow.xml
      infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.customwindow, null);
      // infoWindow is inflated with a null parent, so it is not in the activity's view tree; its
      // children are only reachable through infoWindow itself.
      textAddress = infoWindow.findViewById(R.id.text_address);
      layoutBooking = infoWindow.findViewById(R.id.layout_booking);
      layoutAddress = infoWindow.findViewById(R.id.layout_address);
      // These two come from the activity layout again, not from the info window.
      btnOffset = findViewById(R.id.btn_offset);
      viewOffset = findViewById(R.id.view_offset);

   }

    /**
     * Wires every control on the screen. The views must be bound before this runs, because the tab
     * listener and buttons are attached to them here. dispatchInfo and the preference objects are
     * read later, at click time.
     */
    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dispatchInfo", dispatchInfo);
                bundle.putSerializable("driverCannedMessage", dispatchInfo.getDriverText());
                intent.putExtras(bundle);
                finish();
            }
        });
        btnMoreBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the business list and a selected business are needed. The car kind result
                // comes back under REQUEST_BUSINESS.
                if (dispatchInfo.getBusiness() != null && dispatchInfo.getSelectedBusiness() != null) {
                    Intent intent = new Intent(CallCarActivity.this, CarKindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("business", dispatchInfo.getBusiness());
                    bundle.putString("selectedBusiness", dispatchInfo.getSelectedBusiness().getBfleetId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_BUSINESS);
                }
            }
        });
        btnRetarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the map is ready.
                if (mapView == null)
                    return;
                // A saved camera update is animated. Without one, the camera jumps to the origin
                // at zoom 17.
                if (cameraUpdate != null) {
                    mapView.animateCamera(cameraUpdate);
                } else {
                    if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                        mapView.moveCamera(CameraUpdateFactory
                                .newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17f));
                    }
                }
                if (markerOrigin != null) markerOrigin.showInfoWindow();
            }
        });
        btnDriverMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCarActivity.this, MsgsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("driverCannedMessage", dispatchInfo.getDriverText());
                intent.putExtras(bundle);
                // The message screen returns under REQUEST_DRIVER_MESSAGE.
                startActivityForResult(intent, REQUEST_DRIVER_MESSAGE);
            }
        });
        tabBusiness.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Business business = (Business) tab.getTag();
                dispatchInfo.setBusinessIndex(tab.getPosition());
                setCondition();
                if (businessSetting != null) {
                    String lastSelectedCondition = "";
                    if (businessSetting.contains(business.getBfleetId()))
                        lastSelectedCondition = businessSetting.getString(business.getBfleetId(), "");
                    int index = 0;
                    // The per-business memory is used only when isMemoryCondition is on. Otherwise
                    // the search starts from index 0 and only a scheme condition can move it.
                    if (isMemoryCondition)
                        index = dispatchInfo.findConditionIndex(business, lastSelectedCondition);
                    // A remembered condition that is no longer offered gives -1. A stale index
                    // past the end of a shorter list also counts as out of range. Both fall back
                    // to the first condition.
                    if (index < 0 || index > business.getCondition().size() - 1) {
                        index = 0;
                    }

                    // Scheme data held by the application takes precedence. The intent extras are
                    // read only when there is none, for example after the screen is recreated.
                    Bundle data = app.getSchemeData();
                    if (data == null)
                        data = getIntent().getExtras(); //重建,取得收藏,優惠券等Scheme
                    if (data != null) {
                        String condition = data.getString("condition");
                        int pay = 0;
                        if (data.containsKey("pay"))
                            pay = data.getInt("pay");
                        if (condition != null) {
                            // Removing the extra means a condition that came only through the
                            // intent is applied to this one selection. A condition held in the
                            // application's scheme data is read again on every tab selection.
                            getIntent().removeExtra("condition");
                            int schemeIndex = dispatchInfo.findConditionIndex(business, condition);

                            // The failure message is shown only for a coupon call whose condition
                            // is not offered by this business and whose failmsg is non-empty.
                            if (schemeIndex == -1) {
                                if (data.containsKey("isCouponCallCar")
                                        && data.getBoolean("isCouponCallCar")
                                        && data.containsKey("failmsg")
                                        && !data.getString("failmsg").isEmpty()) {
                                    JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note)
                                            , data.getString("failmsg"), -1
                                            , app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                    // Removed from the intent so the same failure message is not
                                    // shown again on the next selection.
                                    getIntent().removeExtra("failmsg");
                                }
                            }

                            // A scheme asking for pay type 8 whose condition is missing falls back
                            // to three condition codes. They are tried in the order written, and
                            // the first one this business offers is used.
                            if (pay == 8 && schemeIndex == -1) {
                                schemeIndex = dispatchInfo.findConditionIndex(business, "coupon_I80_drvPay_Diamond");
                                //查無鑽石會員方案
                                if (schemeIndex == -1) {
                                    schemeIndex = dispatchInfo.findConditionIndex(business, "coupon_B_compPay_Mtaxi");
                                    //查無月結方案
                                    if (schemeIndex == -1) {
                                        schemeIndex = dispatchInfo.findConditionIndex(business, "coupon_AG_drvPay_vip");
                                    }
                                }
                            }
                            // The scheme index replaces the remembered one only when it lies
                            // inside the condition list. If every lookup returned -1, the
                            // remembered choice stays.
                            if (schemeIndex >= 0 && schemeIndex < business.getCondition().size())
                                index = schemeIndex;
                        }
                    }
                    // The pager has one page before the first condition, so condition index i is
                    // shown at page i + 1. For example, condition 0 selects page 1 and condition 2
                    // selects page 3.
                    viewPager.setCurrentItem(index + 1);
                    // The business id is stored under "last_business". Each business id key
                    // separately holds the last condition chosen in that business.
                    businessSetting.edit().putString("last_business", business.getBfleetId()).apply();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the whole selection again, so a scheme condition that arrives
                // while its tab is already selected is still applied.
                onTabSelected(tab);
            }
        });
        btnPayMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchInfo != null && dispatchInfo.getBusiness() != null) {
                    Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("selected_condition", dispatchInfo.getSelectedCondition().getCode());
                    bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                    bundle.putInt("selectedPayTabPosition", dispatchInfo.getSelectedPayTabPosition());
                    // Pay type 1 sends the selected card id, or an empty string when no card is
                    // selected. Pay type 7 sends the selected ticket id.
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                        bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    if (dispatchInfo.getOffset() != null)
                        bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                    bundle.putBoolean("isLockWelfare", isLockWelfare());
                    bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                    // needCardEnablePay is sent only under these conditions: the balance is
                    // negative, need-card info exists, and a discount is in use (dynamic flag not
                    // "0_", or a coupon other than "noUse"). The other pay selection launches use
                    // the same rule.
                    if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                        if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                            bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                    }
                    if (selectedWelfare != null) {
                        bundle.putSerializable("selectedWelfare", selectedWelfare);
                    }
                    bundle.putBoolean("isDispatchCallCar", true);

                    intent.putExtras(bundle);
                    // Every pay selection launch uses request code 2, so one result handler covers
                    // them all.
                    startActivityForResult(intent, REQUEST_PAYMETHOD);
                }
            }
        });
        cbBonus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bonus needs a selected card. Checking the box without one leaves the bonus
                // flag cleared.
                if (isChecked && dispatchInfo.getCreditCard() != null) {
                    BonusValidate bonusValidate = new BonusValidate(app, new OnTaskCompleted<BonusValidate.Response>() {
                        @Override
                        public void onTaskCompleted(BonusValidate.Response result) {
                            if (result == null || !result.isValid()) {
                                dispatchInfo.setCreditCardBonus(false);
                                // setChecked(false) calls this listener again with false, which
                                // only clears the bonus flag again.
                                cbBonus.setChecked(false);
                                JDialog.showMessage(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_no_bonus));
                            } else {
                                dispatchInfo.setCreditCardBonus(true);
                            }
                            JDialog.cancelLoading();
                        }
                    });
                    // The lookup sends the first six characters of the card number, so the number
                    // must hold at least six. Each run gets its own new single-thread executor.
                    bonusValidate.executeOnExecutor(Executors.newSingleThreadExecutor(),
                            dispatchInfo.getCreditCard().getCardNum().substring(0, 6));
                    JDialog.showLoading(CallCarActivity.this);
                } else {
                    dispatchInfo.setCreditCardBonus(false);
                }
            }
        });
        textCouponBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8) {
                    // For pay type 8, a mode "4" reimbursement signing with a number opens for
                    // editing under request code 14. Otherwise the member's reimbursement URL
                    // opens, if it is set.
                    if (dispatchInfo.getReimburseSigning() != null && dispatchInfo.getReimburseSigning().getMode().equals("4") && dispatchInfo.getReimburseSigning().getSigningNo().length() > 0) {
                        Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", dispatchInfo.getReimburseSigning());
                        bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_REIMBURSE);
                    } else {
                        if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0) {
                            MWebView.open(CallCarActivity.this, app.getString(R.string.reimburse_signing_bill_apply), app.getMemberProfile().getReimburseUrl());
                        }
                    }
                }
            }
        });
        btnSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pay method whose title equals the ebillqr string opens the signing list.
                // Others open the signing editor. Both return under request code 3.
                if (dispatchInfo.getSelectedPayMethod().getTitle().equals(app.getString(R.string.mpay_select_paymethod_ebillqr))) {
                    Intent intent = new Intent(CallCarActivity.this, SigningListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signing", dispatchInfo.getSigning());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_SIGNING);
                } else {
                    Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signing", dispatchInfo.getSigning());
                    bundle.putSerializable("nego", dispatchInfo.getNego());
                    bundle.putInt("carpool_mode", 0);
                    bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_SIGNING);
                }
            }
        });
        layoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchInfo != null && dispatchInfo.getBusiness() != null) {
                    Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    // Unlike btnPayMethod, this launch sends no selected_condition and always puts
                    // selectedWelfare, even when it is null.
                    bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                    bundle.putInt("selectedPayTabPosition", dispatchInfo.getSelectedPayTabPosition());
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                        bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    if (dispatchInfo.getOffset() != null)
                        bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                    bundle.putSerializable("selectedWelfare", selectedWelfare);
                    bundle.putBoolean("isLockWelfare", isLockWelfare());
                    if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                        if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                            bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                    }
                    bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                    bundle.putBoolean("isDispatchCallCar", true);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_PAYMETHOD);
                }

            }
        });
        btnDestHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Scheme
                if (app.getSchemeData() != null && app.getSchemeData().getSerializable("origin_address_only") != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                    return;
                }
                // A partner booking keeps the addresses unless isDeleteBook is set. The isShowing
                // check stops the alert from stacking on repeated taps.
                if (dispatchInfo.getJsonBookInfo() != null && !isDeleteBook) { //由合作夥伴進入，不能修改起訖點
                    if (partnerAlert != null && partnerAlert.isShowing())
                        return;
                    partnerAlert = JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_partner_address_msg),
                            -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                                // Accepting drops the partner booking and closes this screen.
                                // Cancel leaves everything as it was.
                                dispatchInfo.setJsonBookInfo(null);
                                dialog.dismiss();
                                finish();
                            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dialog.dismiss();
                            });
                } else {
                    // A single-point list gets a null destination at index 1, so the target size()
                    // - 1 points at it. For example, [origin] becomes [origin, null] and the
                    // target is 1.
                    if (dispatchInfo.getPoint().size() == 1) //未設定目的地
                        dispatchInfo.getPoint().add(1, null); //補上目的地
                    // From the home page the choice goes back through setResult. Otherwise the
                    // home page is opened with the whole dispatch info.
                    if (isfromHomePage) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dispatchInfo", dispatchInfo);
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        changePage(Page.PAGE_HOME, bundle, null);
                    }
                }
            }
        });
        btnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipChooser(app.getString(R.string.call_car_tip_price_title));
            }
        });
        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCarActivity.this, PaySelectCoupon.class);
                Bundle bundle = new Bundle();
                // Any exception while filling the bundle is ignored. The coupon screen still opens
                // with whatever was added before it.
                try {
                    if (dispatchInfo.getCoupon() != null)
                        bundle.putString("used_coupon", dispatchInfo.getCoupon().getCoupon());
                    /** 是否分享VVIP */
                    bundle.putBoolean("isEnableVVIP", dispatchInfo.getSelectedCondition().isAutoCond());
                    bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare()); //是否為預估
                    bundle.putString("coupon_type", dispatchInfo.getSelectedCondition().getStringufyCouponType());
                    // Only the first entry the map's iterator returns is sent.
                    if (selectRegion.getDflagCouponMap() != null && selectRegion.getDflagCouponMap().size() > 0) {
                        String flag = selectRegion.getDflagCouponMap().entrySet().iterator().next().getKey();
                        ArrayList<String> temp = new ArrayList<>();
                        bundle.putSerializable("regionEnableFlagList", selectRegion.getDflagCouponMap().get(flag));
                    }
                    bundle.putSerializable("couponFlagList", dispatchInfo.getSelectedCondition().getCouponType());
                    if (busyBusiness != null && busyBusiness.size() > 0) {
                        bundle.putSerializable("busyBusiness", busyBusiness);
                    }
                    if (selectedWelfare != null) {
                        bundle.putString("welfare", selectedWelfare.getName());
                        bundle.putSerializable("welfareDflag", selectedWelfare.getDflagList());
                    }
                } catch (Exception e) {
                }
                intent.putExtras(bundle);
                // The coupon screen returns under request code 5.
                startActivityForResult(intent, REQUEST_COUPON);
            }
        });
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchInfo == null || dispatchInfo.getBusiness() == null)
                    return;

                dispatchInfo.setGpsEnable(UiHelper.isAnyProvider(CallCarActivity.this));
                // Per-trip flags left from the previous ride are cleared before a new request, so
                // they cannot carry over into it.
                businessSetting.edit().remove("isDangerAlertShow").apply();
                businessSetting.edit().remove("isCarArriveRequest").apply();
                businessSetting.edit().remove("autoOnCarCount").apply();
                businessSetting.edit().remove("originCarLat").apply();
                businessSetting.edit().remove("originCarLng").apply();
                pickTeamSetting.edit().remove("isCallMoreCarVerify").apply();
                businessSetting.edit().remove("showBookToDispatchChat").apply();
                app.setAnswerOnCar(false);
                // Pay type 9 is rewritten to 4 on the selected pay method object itself, before
                // any check. Every branch below and doDispatch see 4, and the change remains after
                // this press.
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 9) { //付款方式 9 改為 4
                    dispatchInfo.getSelectedPayMethod().setPayUi(4);
                }
                checkDiscount();
                // Loading is shown once here. Every branch below that stops the request cancels it
                // before showing its own dialog or returning.
                if (!isDestroy() && !isFinishing())
                    JDialog.showLoading(CallCarActivity.this);
                if (dispatchInfo.getBusiness() != null) {
                    // The reimbursement card number is saved before dispatch under
                    // "reimbursedCardNum".
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 && dispatchInfo.getReimburseCardBean() != null) { // 儲存報帳的卡號
                        businessSetting.edit().putString("reimbursedCardNum", dispatchInfo.getReimburseCardBean().getCardNum()).apply();
                    }
                    // Runs before any of the checks below, so it is sent even when a check stops
                    // the call.
                    sendInviteData();
                    // The checks below run in the order written, and the first one that matches
                    // stops the request. A check runs only after every earlier one has passed, so
                    // moving a branch changes which message the user sees first. Guests and
                    // "noRegister" conditions skip the chain and go to login.
                    if (!"noRegister".equals(dispatchInfo.getSelectedCondition().getCallCarButton())
                            && !app.getMemberProfile().isGuest()) {
                        // A condition marked "noShow" cannot be called; its no-car message is
                        // shown instead.
                        if ("noShow".equals(dispatchInfo.getSelectedCondition().getCallCarButton())) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null, dispatchInfo.getSelectedCondition().getNoCarMsg(),
                                    -1, app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (app.getMemberProfile().isGuest()) {
                            JDialog.cancelLoading();
                            UiHelper.loginLaterAct(CallCarActivity.this, false);
                            return;
                        } else if (!(app.getPhone().startsWith("0")) && app.getMemberProfile().isMailConfirm() == false) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null,
                                    app.getString(R.string.call_car_email_check_msg),
                                    -1,
                                    app.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CallCarActivity.this, MenuMember.class);
                                            startActivity(intent);
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedWelfare() != null && dispatchInfo.getSelectedWelfare().getCallCarMsg().length() > 0 && !isShowWelfareCallCarMsg) { //如果有選取福利身份,且有叫車提示訊息
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null, dispatchInfo.getSelectedWelfare().getCallCarMsg(),
                                    -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            isShowWelfareCallCarMsg = true;
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getOrigin() != null && (dispatchInfo.getOrigin().isB330() || dispatchInfo.getOrigin().getDisplay().contains(app.getString(R.string.booking_airport_address)))
                                && !dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) { //起點為機場但非機場方案
                            JDialog.cancelLoading();
                            finish();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && mPointBalance.getBalance() <= 0) { //mPoint 無點數
                            JDialog.cancelLoading();
                            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                            return;
                        } else if (dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDanger() != null
                                && dispatchInfo.getOrigin().getDanger().getAction() != null
                                && dispatchInfo.getOrigin().getDanger().getAction().equals("stop")
                                && checkDangerTime()) { //如果上車地點是危險地點
                            JDialog.cancelLoading();
                            JDialog.showNewDialog(CallCarActivity.this,
                                    app.getString(R.string.focus_on),
                                    dispatchInfo.getOrigin().getDanger().getPreMessage(),
                                    app.getString(R.string.call_car_danger_location_change_address),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isfromHomePage) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                intent.putExtras(bundle);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dispatchInfo", dispatchInfo);
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                changePage(Page.PAGE_HOME, bundle, null);
                                            }
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getPoint().size() == 2 && dispatchInfo.getDestination() != null &&
                                dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getAddress().equals(dispatchInfo.getDestination().getAddress())) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_same_address), -1,
                                    app.getString(R.string.modify), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isfromHomePage) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                intent.putExtras(bundle);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dispatchInfo", dispatchInfo);
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                changePage(Page.PAGE_HOME, bundle, null);
                                            }
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDanger() != null
                                && dispatchInfo.getOrigin().getDanger().getAction() != null
                                && dispatchInfo.getOrigin().getDanger().getAction().equals("alert")
                                && !isAgreeDangerLocationCallCar
                                && checkDangerTime()) { //如果上車地點是危險地點
                            JDialog.cancelLoading();
                            JDialog.showNewDialog(CallCarActivity.this,
                                    app.getString(R.string.focus_on),
                                    dispatchInfo.getOrigin().getDanger().getPreMessage(),
                                    app.getString(R.string.call_car_danger_location_agree),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            isAgreeDangerLocationCallCar = true;
                                            btnCallTaxi.performClick();
                                            dialog.dismiss();
                                        }
                                    },
                                    app.getString(R.string.call_car_danger_location_change_address),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isfromHomePage) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                intent.putExtras(bundle);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dispatchInfo", dispatchInfo);
                                                bundle.putInt("target", 0);
                                                bundle.putBoolean("isOriginLock", isOriginLock);
                                                bundle.putBoolean("isDestLock", isDestLock);
                                                changePage(Page.PAGE_HOME, bundle, null);
                                            }
                                        }
                                    });
                            return;
                        } else if (activityInfo != null) { //如果由活動頁進入
                            JDialog.cancelLoading();
                            showActivityAlert();
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isMailCheck() && (!app.getMemberProfile().isMailConfirm())) { //需判斷EMail 認證狀態
                            JDialog.cancelLoading();
                            JDialog.showLoading(CallCarActivity.this);
                            GetEmail getEmail = new GetEmail(app, new OnTaskCompleted<Boolean>() {
                                @Override
                                public void onTaskCompleted(Boolean result) {
                                    if (result != null && result) {
                                        btnCallTaxi.performClick();
                                    } else {
                                        JDialog.showDialog(CallCarActivity.this, null,
                                                app.getString(R.string.call_car_email_check_msg),
                                                -1,
                                                app.getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(CallCarActivity.this, MenuMember.class);
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                    JDialog.cancelLoading();
                                }
                            });
                            getEmail.executeOnExecutor(Executors.newSingleThreadExecutor());
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPoint().size() < 2) { //如果為預估收費需判斷是否有目的地
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null,
                                    app.getString(R.string.call_car_no_destination), -1,
                                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedCondition().getCode().equals("special_pregnant_auto_cond") && dispatchInfo.getOffset() == null) { //如果為[孕婦優惠] 自動分車條件，需判斷是否有選取折扣方案
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.slide_call_offset_select_condition), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                                            bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                                            bundle.putInt("selectedPayTabPosition", PaySelectActivity.PAY_SELECT_OFFSET);
                                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                                                bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                                                bundle.putString("selectedTicketId", app.getSelectedTicketId());
                                            if (dispatchInfo.getOffset() != null)
                                                bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                                            bundle.putSerializable("selectedWelfare", selectedWelfare);
                                            bundle.putBoolean("isLockWelfare", isLockWelfare());
                                            if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                                                if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                                        (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                                                    bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                                            }
                                            bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                                            bundle.putBoolean("isDispatchCallCar", true);

                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, REQUEST_PAYMETHOD);
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() == null) { //如果為預估收費需判斷是否有預估
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null,
                                    app.getString(R.string.call_car_get_fare_no_resp), -1,
                                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getPreFare().getErrorMsg() != null && dispatchInfo.getPreFare().getErrorMsg().length() > 0) { //預估有錯誤時重新取得預估
                            JDialog.cancelLoading();
                            dispatchInfo.setPreFare(null);
                            getPreFare();
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getPreFare().getErrorMsg() != null && dispatchInfo.getPreFare().getErrorMsg().length() > 0) {
                            JDialog.cancelLoading();
                            dispatchInfo.setPreFare(null);
                            getPreFare();
                            return;
                        } else if (!isMpointPurseHint && mPointBalance.getBalance() < 0 &&
                                (dispatchInfo.getSelectedCondition().getDynamicFlag().equals("") ||
                                        dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_"))) {
                            JDialog.cancelLoading();
                            checkPurseMinAmt();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && (mPointBalance.getBalance() == 0)) { //mPoint 無點數
                            JDialog.cancelLoading();
                            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && (mPointBalance.getBalance() < Integer.valueOf(app.getDispatchSettings().getMpointCallCarLimit()))) { //mPoint 點數低於叫車下限
                            JDialog.cancelLoading();
                            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_limit_balance).replace("@limit", (app.getDispatchSettings().getMpointCallCarLimit())));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 && //優惠券 餘額為0
                                (discountBalanceP2 != null && discountBalanceP2.getBalance() == 0)) {
                            JDialog.cancelLoading();
                            // The coupon-specific message is used only when a ticket id is
                            // selected. Otherwise the generic no-balance dialog shows the coupon
                            // balance.
                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                    (discountBalanceP2 != null && app.getSelectedTicketId().length() > 0)) { //如果目前付款方式為優惠券
                                showDiscountTicketAlert(app.getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            } else {
                                showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            }
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 && //優惠券 小於0時，不給叫車
                                (discountBalanceP2 != null && discountBalanceP2.getBalance() < 0)) {
                            JDialog.cancelLoading();
                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                    (discountBalanceP2 != null && app.getSelectedTicketId().length() > 0)) { //如果目前付款方式為優惠券
                                showDiscountTicketAlert(app.getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            } else {
                                showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                            }
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getSelectedPayMethod().getPayUi() == 5 &&
                                (mPointBalance.getBalance() < dispatchInfo.getPreFare().getFare())) { //预估费用大于 mPoint 点数，则不给叫车
                            JDialog.cancelLoading();
                            showBalanceNotEnoughDialog(app.getString(R.string.mpoint_call_car_not_enough).replace("@balance", String.valueOf(mPointBalance.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                (discountBalanceP2.getBalance() < dispatchInfo.getPreFare().getFare())) { //预估费用大于优惠券余额，则不给叫车
                            JDialog.cancelLoading();
                            if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7 &&
                                    (discountBalanceP2 != null && app.getSelectedTicketId().length() > 0)) { //如果目前付款方式為優惠券
                                showDiscountTicketNotEnoughDialog(app.getString(R.string.discount_call_car_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));

                            } else {
                                showBalanceNotEnoughDialog(app.getString(R.string.mpoint_call_car_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));
                            }
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null
                                && dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                && dispatchInfo.getSigning() != null && dispatchInfo.getSigning().getMode().equals("1") &&
                                dispatchInfo.getNego() != null) { //e簽單選擇議價派車
                            JDialog.cancelLoading();
                            showPreFareNegoErrorDialog(app.getString(R.string.call_car_esigning_bill_nego_pre_fare));
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null
                                && dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                && dispatchInfo.getSigning() != null && dispatchInfo.getSigning().getMode().equals("2") &&
                                prePayBalanceP2.getBalance() < dispatchInfo.getPreFare().getFare()
                        ) {//預付金額不足
                            JDialog.cancelLoading();
                            showErrorDialog(app.getString(R.string.mpoint_call_car_not_enough).replace("@balance", String.valueOf(prePayBalanceP2.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));
                            return;
                        } else if (dispatchInfo.getJsonBookInfo() == null
                                & dispatchInfo.getSelectedPayMethod().getPayUi() == 1
                                && dispatchInfo.getCreditCard() == null) {
                            JDialog.cancelLoading();
                            JDialog.showMessage(
                                    CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_credit_card_not_selected)
                            );
                            return;
                        } else if (isNeedCard() && dispatchInfo.getSelectedPayMethod().getPayUi() != 1) {
                            JDialog.cancelLoading();
                            ArrayList<String> cardType = new ArrayList<>();
                            cardType.add("creditcard");
                            PayDB payDb = new PayDB(CallCarActivity.this);
                            payDb.open();
                            // Only cards of type "creditcard" count. The database is opened and
                            // closed around this single read.
                            ArrayList<PayCardBean> list = payDb.getCreditCardListByTypes(cardType, 0);
                            payDb.close();
                            if (list.size() > 0) {
                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                        app.getNeedCard().getNeedCardDflagMsg(),
                                        -1, app.getString(R.string.call_car_change_credit_card), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                // Carries what findPaymethodIndex returns for pay
                                                // type 1 in the current condition. The key and card
                                                // id match what the pay selection screen sends back.
                                                bundle.putSerializable("paymethod", dispatchInfo.findPaymethodIndex(dispatchInfo.getSelectedCondition(), 1));
                                                bundle.putSerializable("card_id", list.get(0).getId());
                                                intent.putExtras(bundle);
                                                // Calling onActivityResult directly reuses the pay
                                                // selection result handler (request code 2). This
                                                // switches to the first saved card without opening
                                                // the selection screen.
                                                onActivityResult(2, RESULT_OK, intent);
                                            }
                                        });
                            } else {
                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                        app.getNeedCard().getNeedCardDflagMsg(),
                                        -1, app.getString(R.string.mpay_new_credit_card), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // setPaymethod runs before the new card screen
                                                // opens. The added card comes back under request
                                                // code 18.
                                                setPaymethod();
                                                Intent intent = new Intent(CallCarActivity.this, PayNewCreditCard.class);
                                                startActivityForResult(intent, REQUEST_NEW_CREDIT_CARD);
                                            }
                                        });
                            }
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                dispatchInfo.getCreditCard() != null &&
                                dispatchInfo.getCreditCard().isExpired() > 0) { //卡片已過期，提示變更
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_card_expired),
                                    -1, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            PayDB pDB = new PayDB(CallCarActivity.this);
                                            pDB.open();
                                            pDB.deleteCreditCardWhere(dispatchInfo.getCreditCard().getId());
                                            pDB.close();
                                            dispatchInfo.setCreditCard(null);
                                            setPaymethod();
                                            Intent intent = new Intent(CallCarActivity.this, PayNewCreditCard.class);
                                            startActivity(intent);
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                dispatchInfo.getCreditCard() != null &&
                                dispatchInfo.getCreditCard().isExpired() == 0 && !checkCardSoonExpired) { //卡片即將過期，提示變更
                            // The soon-to-expire warning is shown only once per screen, because
                            // checkCardSoonExpired stays true after "later".
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
                                    app.getString(R.string.call_car_card_will_expired),
                                    -1, app.getString(R.string.later), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // "Later" marks the warning as seen for the life of
                                            // this screen and presses the button again, so the
                                            // whole chain reruns past this check.
                                            checkCardSoonExpired = true;
                                            btnCallTaxi.performClick();
                                        }
                                    }, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            PayDB pDB = new PayDB(CallCarActivity.this);
                                            pDB.open();
                                            pDB.deleteCreditCardWhere(dispatchInfo.getCreditCard().getId());
                                            pDB.close();
                                            dispatchInfo.setCreditCard(null);
                                            setPaymethod();
                                            Intent intent = new Intent(CallCarActivity.this, PayNewCreditCard.class);
                                            startActivity(intent);
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() == null) {
                            JDialog.cancelLoading();
                            JDialog.showMessage(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_not_selected));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                !dispatchInfo.getSigning().isRideTime()) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), dispatchInfo.getSigning().getRideTimeMsg(),
                                    -1, app.getString(R.string.ok));
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null
                                && dispatchInfo.getSigning().getCompanyId().equals("16446274")
                                && dispatchInfo.getSigning().getSigningTask() == null) { //需選擇工作編號
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_task_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, REQUEST_SIGNING);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && (dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().isMemoFlag() ||
                                        (!dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().getCompanyId().equals("16446274")))
                                && dispatchInfo.getSigning().getMemo().length() == 0) { //e簽單 需填寫備註
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, REQUEST_SIGNING);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && EditSigning.requiredProjectList.contains(dispatchInfo.getSigning().getCompanyId()) &&
                                dispatchInfo.getSigning().getProjectId().length() == 0) { //e簽單 需填寫工程編號
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_project_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, REQUEST_SIGNING);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && //e簽單選擇議價派車
                                dispatchInfo.getSigning().isQRPaper() &&
                                dispatchInfo.getSigning().isNego() && isNeedNego && dispatchInfo.getNego() == null) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_nego_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getSigning());
                                            bundle.putSerializable("nego", dispatchInfo.getNego());
                                            bundle.putInt("carpool_mode", 0);
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, REQUEST_SIGNING);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (!dispatchInfo.getSelectedCondition().isPurseCheck() && //需提示現金帳戶最低金額
                                (dispatchInfo.getSelectedPayMethod().getPayUi() != 4) &&
                                mPointBalance.getBalance() <= app.getDispatchSettings().getPurseMinAmt() && !dispatchInfo.getIsCarCallAgent().equals("1")) { //現金帳戶
                            JDialog.cancelLoading();
                            showPurseCheckDialog();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 &&
                                (dispatchInfo.getReimburseSigning() == null)) { //報帳未選擇
                            JDialog.cancelLoading();
                            showReimburseErrorDialog();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 && //需判斷是否需填寫備註
                                (dispatchInfo.getReimburseSigning() != null && dispatchInfo.getReimburseSigning().isMemoFlag() && dispatchInfo.getReimburseSigning().getMemo().length() == 0)) {
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1,
                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(CallCarActivity.this, EditSigning.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signing", dispatchInfo.getReimburseSigning());
                                            bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, REQUEST_REIMBURSE);
                                            dialogInterface.dismiss();
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 //報帳需選擇信用卡
                                && dispatchInfo.getReimburseSigning() != null && (
                                dispatchInfo.getReimburseCardBean() == null ||
                                        (dispatchInfo.getReimburseCardBean() != null && dispatchInfo.getReimburseCardBean().getCardType().equals("ThirdPay"))
                        )

                        ) {
                            JDialog.cancelLoading();
                            showErrorDialog(app.getString(R.string.reimburse_call_car_credit_card_not_selected_msg));
                            return;
                        } else if ((dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                && dispatchInfo.getSigning().getMode().equals("3") && dispatchInfo.getCreditCard() == null)
                                ||
                                (dispatchInfo.getSelectedPayMethod().getPayUi() == 4
                                        && dispatchInfo.getSigning().getMode().equals("3") && dispatchInfo.getCreditCard() != null &&
                                        dispatchInfo.getCreditCard().getCardType().equals("ThirdPay"))
                        ) {
                            JDialog.cancelLoading();
                            showCreditSigningNoCreditCardDialog();
                            return;
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null && dispatchInfo.getSigning().isNewVersion() &&
                                dispatchInfo.getSigning().getSigningTask() == null &&
                                dispatchInfo.getSigning().getTask() != null && dispatchInfo.getSigning().getTask().size() > 0) {
                            JDialog.cancelLoading();
                            // The first task is assigned and the button is pressed again; that
                            // press reaches the limit check below, because a task is now set.
                            dispatchInfo.getSigning().setSigningTask(dispatchInfo.getSigning().getTask(0));
                            btnCallTaxi.performClick();
                            return;
                        }
                        /** 檢查名義 權限 */
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 &&
                                dispatchInfo.getSigning() != null &&
                                dispatchInfo.getSigning().isNewVersion() &&
                                dispatchInfo.getSigning().getSigningTask() != null) {
                            // Loading is cancelled before the limit check starts, so the lookup
                            // runs with no loading shown.
                            JDialog.cancelLoading();
                            SigningCheckLmtTask task = new SigningCheckLmtTask(app, new OnTaskCompleted<String>() {
                                @Override
                                public void onTaskCompleted(String result) {
                                    // A null result means the signing's limit allows the ride. Any
                                    // other value is the error text to show.
                                    if (result != null) {
                                        showErrorDialog(result);
                                    } else {
                                        doDispatch();
                                    }
                                }
                            });
                            // Each lookup runs on its own new single-thread executor.
                            task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                    task.new Request(dispatchInfo.getSigning().getSigningNo(), dispatchInfo.getSigning().getSigningTask().getTaskId(), dispatchInfo.getSigning().getCompanyId()));
                            return;
                        } else if (mPointBalance.getBalance() < 0 && isNeedUseCardLockCallCar &&
                                (app.getNeedUseCardInfo() != null && app.getNeedUseCardInfo().getDflagMsg() != null)
                                && (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                                && !needCardPayDialog.isShowing() && (!needCardEnablePay.contains(dispatchInfo.getSelectedPayMethod().getPayUi())
                                || (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && dispatchInfo.getCreditCard() != null && dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")))) {
                            JDialog.cancelLoading();
                            needCardPayDialog = JDialog.showDialog(CallCarActivity.this,
                                    app.getString(R.string.note),
                                    app.getNeedUseCardInfo().getDflagMsg().replace("@balance", String.valueOf(mPointBalance.getBalance())),
                                    -1, app.getString(R.string.mpoint_add),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent intent = new Intent(CallCarActivity.this, ActivityPointAdd.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("mode", "0");
                                            intent.putExtras(bundle);
                                            // The point top-up screen returns under request code
                                            // 9, with mode "0".
                                            startActivityForResult(intent, REQUEST_MPOINT);
                                        }
                                    },
                                    app.getString(R.string.call_car_call_car_non_discount),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // "Non-discount" moves to the "pack-urgent" business.
                                            // It picks fix0_urgent for estimated-fare conditions
                                            // and coupon_B_urgent otherwise. Nothing changes when
                                            // either the business or the condition is missing.
                                            int index = dispatchInfo.findBusinessIndex("pack-urgent");
                                            if (index >= 0 && index < dispatchInfo.getBusiness().size()) {
                                                Business business = dispatchInfo.getBusiness(index);
                                                int conditonIndex = dispatchInfo.findConditionIndex(business,
                                                        dispatchInfo.getSelectedCondition().isPreFare() ?
                                                                "fix0_urgent" : "coupon_B_urgent");
                                                if (conditonIndex >= 0 && conditonIndex < dispatchInfo.getBusiness(index).getCondition().size()) {
                                                    dispatchInfo.setBusinessIndex(index);
                                                    dispatchInfo.setConditionIndex(conditonIndex);
                                                    // Selecting the tab fires onTabSelected, which works
                                                    // out the pager position for that business again.
                                                    tabBusiness.getTabAt(index).select();
                                                }
                                            }
                                            dialogInterface.dismiss();
                                        }
                                    }, app.getString(R.string.call_car_cancel_term),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // getString does not return null for an existing
                                            // resource, so the length check is what skips an empty
                                            // link.
                                            if (app.getString(R.string.car_coming_cancel_term) != null && app.getString(R.string.car_coming_cancel_term).length() > 0) {
                                                intent.setData(Uri.parse(app.getString(R.string.car_coming_cancel_term)));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                // The link opens only in the package set here. When
                                                // that app is missing, resolveActivity returns null
                                                // and nothing happens.
                                                intent.setPackage("com.android.chrome");
                                                if (intent.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                            return;
                        } else if (dispatchInfo.getPoint().size() < 2 && dispatchInfo.getSelectedCondition().isButtonStopNoOffAddr() ||
                                (dispatchInfo.getPoint().size() > 1 && dispatchInfo.getPoint().get(dispatchInfo.getPoint().size() - 1) == null)) { //沒有目的地，或者有目的地但是目的地為null
                            JDialog.cancelLoading();
                            showStopNoOffAddrDialog();
                            return;
                        } else if (dispatchInfo.getPoint().size() < 2 && System.currentTimeMillis() - 3 * 1000 * 60 < pickTeamSetting.getLong("show_edit_dest", 0l) && (
                                (lastTimeShowEditDestAlert < pickTeamSetting.getLong("show_edit_dest", 0l))
                        )) { //是否顯示修改目的地提示
                            JDialog.cancelLoading();
                            showEditDestDialog();
                            return;
                        } else if (busyBusiness.contains(dispatchInfo.getSelectedCondition().getBusyFlag()) //忙碌判斷
                                && dispatchInfo.getSelectedCondition().getStopCallCar() == 1 &&
                                (app.getDispatchSettings().getBusySwitch().get(dispatchInfo.getSelectedCondition().getBusyJump()) != null)) {
                            JDialog.cancelLoading();
                            showBusySwitchDialog();
                            return;
                        } else if (dispatchInfo.getCancelStopTime() > System.currentTimeMillis()) { //取消訂單後禁止叫車
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getDispatchSettings().getCancelStopMsg().
                                            replace("@cancel_stop_time", new SimpleDateFormat("yyyy年M月d日HH時mm分", Locale.TAIWAN)
                                                    .format(new Date(dispatchInfo.getCancelStopTime()))),
                                    -1, app.getString(R.string.understand));
                            return;
                        } else if (dispatchInfo.getLatecancelStopTime() > System.currentTimeMillis()) { //【遲到銷單禁止叫車需顯示禁叫時間】
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, null, String
                                            .format("%s %s", app.getString(R.string.call_car_block),
                                                    new SimpleDateFormat("yyyy年M月d日HH時mm分", Locale.TAIWAN)
                                                            .format(new Date(dispatchInfo.getLatecancelStopTime()))),
                                    -1, app.getString(R.string.understand));
                            return;
                        } else if (dispatchInfo.getStopMissions(dispatchInfo.getSelectedCondition().getDynamicFlag()) != null) { //停權狀態
                            JDialog.cancelLoading();
                            // The mission is looked up by the condition's dynamic flag, so a stop
                            // for one flag does not block conditions with another.
                            String dynamicFlag = dispatchInfo.getSelectedCondition().getDynamicFlag();
                            StopMission stopMission = dispatchInfo.getStopMissions(dynamicFlag);
                            if (stopMission != null) {
                                try {
                                    // The start time is read from the mission as it was before the
                                    // refresh, and the deadline message is prefixed with it.
                                    String date = stopMission.getStartTime(); //獲得期限
                                    if (!isShowStopMissionAlert) {
                                        JDialog.showLoading(CallCarActivity.this);
                                        getStopMission = new StopMissionGet(app, new OnTaskCompleted<HashMap<String, StopMission>>() {
                                            @Override
                                            public void onTaskCompleted(HashMap<String, StopMission> result) {
                                                // A null result, or an exception while building the
                                                // dialog, falls through to doDispatch, so a failed
                                                // lookup does not block the call.
                                                if (result != null) {
                                                    try {
                                                        dispatchInfo.setStopMissions(result); //獲取停權資訊並存入
                                                        StopMission curMission = dispatchInfo.getStopMissions(dynamicFlag);
                                                        // compareToDate is false before the start time.
                                                        // Before it, the button uses getAfterkey and leads
                                                        // to setBusySwitch; from the start time on, it uses
                                                        // getBeforekey and dispatches.
                                                        boolean isBeforeStartTime = !UiHelper.compareToDate(curMission.getStartTime());

                                                        String strBtn = isBeforeStartTime ? curMission.getAfterkey() : curMission.getBeforekey();
                                                        String btnBefore = curMission.getBeforekey();
                                                        String btnAfter = curMission.getNocoupon();
                                                        String msg = curMission.getMsg();
                                                        String mode = curMission.getMode();
                                                        // In coupon mode a rider holding a coupon may still
                                                        // dispatch. Without a coupon, the second button
                                                        // leads to the busy switch.
                                                        if (mode.equals("coupon")) {
                                                            if (dispatchInfo.getCoupon() != null) {
                                                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), msg,
                                                                        -1, app.getString(R.string.to_share), (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            Intent intent = new Intent(CallCarActivity.this, MenuShareCoupon.class);
                                                                            startActivity(intent);
                                                                        }, btnBefore, (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            doDispatch();
                                                                        });
                                                                JDialog.cancelLoading();
                                                            } else {
                                                                JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), msg,
                                                                        -1, app.getString(R.string.to_share), (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            Intent intent = new Intent(CallCarActivity.this, MenuShareCoupon.class);
                                                                            startActivity(intent);
                                                                        }, btnAfter
                                                                        , (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                            setBusySwitch();
                                                                        });
                                                                JDialog.cancelLoading();
                                                            }
                                                        } else if (mode.equals("deadline")) {
                                                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), date + msg,
                                                                    -1, app.getString(R.string.to_edit), (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                        Intent intent = new Intent(CallCarActivity.this, MenuShareCoupon.class);
                                                                        startActivity(intent);
                                                                    }, strBtn, (DialogInterface.OnClickListener) (dialog, which) -> {
                                                                        if (isBeforeStartTime) {
                                                                            setBusySwitch();
                                                                        } else {
                                                                            doDispatch();
                                                                        }
                                                                        dialog.dismiss();
                                                                    });
                                                            JDialog.cancelLoading();
                                                        }
                                                        return;
                                                    } catch (Exception e) {
                                                        CrashUtil.logException(e);
                                                    }
                                                }
                                                doDispatch();
                                            }
                                        });
                                        getStopMission.executeOnExecutor(Executors.newSingleThreadExecutor());
                                        return;
                                    }
                                } catch (Exception e) {
                                    CrashUtil.logException(e);
                                }
                            }
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && "ezpay".equals(dispatchInfo.getCreditCard().getCardNum()) &&
                                ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken().length() == 0) { //如果為 EZPAY 且未建立連線
                            JDialog.cancelLoading();
                            if (ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken().length() == 0) {//需檢查 EZPay 是否有註冊或連接
                                showEditEZPayDialog(app.getString(R.string.mpay_ez_pay));
                                return;
                            }
                        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && "ezpay".equals(dispatchInfo.getCreditCard().getCardNum()) &&
                                (ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken().length() > 0 && ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardKey().length() > 0)
                        ) { //如果為 EZPAY 且已建立連線，則需判斷連線狀態
                            JDialog.cancelLoading();
                            JDialog.showLoading(CallCarActivity.this);
                            EZPayGetBindingInfo ezPayGetBindingInfo = new EZPayGetBindingInfo(new OnTaskCompleted<EZPayGetBindingInfo.Result>() {
                                @Override
                                public void onTaskCompleted(EZPayGetBindingInfo.Result result) {
                                    if (result != null) {
                                        // Only status "S" lets the call go ahead. Any other status
                                        // asks the user to set the wallet up again, and a null
                                        // result just ends the loading.
                                        if ("S".equals(result.getPaymentTokenStatus())) { //可正常綁定
                                            doDispatch();
                                        } else {
                                            showEditEZPayDialog(app.getString(R.string.mpay_ez_pay)); //重新設定 ezpay
                                        }
                                    }
                                    JDialog.cancelLoading();
                                }
                            });
                            ezPayGetBindingInfo.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                    ezPayGetBindingInfo.new Request(ThirdPay.getEZPayBeanFromDB(CallCarActivity.this).getCardToken()));
                            return;
                        } /**   icash checker **/
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                app.getString(R.string.mpay_icash_pay).equals(dispatchInfo.getCreditCard().getCardNum())
                                && (dispatchInfo.getCreditCard().getCardToken() == null || dispatchInfo.getCreditCard().getCardToken().length() == 0 || dispatchInfo.getCreditCard().getCardToken().equals("null"))) { //如果為 ICASH PAY 且未建立連線
                            JDialog.cancelLoading();
                            showEditEZPayDialog(app.getString(R.string.mpay_icash_pay));
                            return;
                        } /**   PXPAY checker **/
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                app.getString(R.string.mpay_px_pay).equals(dispatchInfo.getCreditCard().getCardNum())
                                && (bankSetting.getString("PxPayToken", "").length() == 0)) { //如果為 PXPAY 且未建立連線
                            JDialog.cancelLoading();
                            showEditEZPayDialog(app.getString(R.string.mpay_px_pay));
                            return;
                        } /**   PXPAY BINDER CHECKER  判斷 PXPAY 是否有註冊成功 **/
                        else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 &&
                                app.getString(R.string.mpay_px_pay).equals(dispatchInfo.getCreditCard().getCardNum())
                                && (bankSetting.getString("PxPayToken", "").length() > 0) && dispatchInfo.getPxpayToken().length() == 0) {
                            getPxPayGetBindingStatus();
                            return;
                        } else if (dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getFareMultiple() != null
                                && dispatchInfo.getPreFare().getFareMultiple().length() > 0 && Double.valueOf(dispatchInfo.getPreFare().getFareMultiple()) > 1.2
                                && !dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")
                        ) {
                            JDialog.cancelLoading();
                            showPreFareAddFareAlert(dispatchInfo.getPreFare().getFareMultiple());
                            return;
                        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null &&
                                (dispatchInfo.getPreFare().getDrvFare() != null)) { //如果為預估收費，需顯示預估收費
                            String msg = app.getString(R.string.call_car_pre_fare_alert_price).
                                    replace("@price", String.valueOf(dispatchInfo.getPreFare().getFare()));
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.car_coming_pre_fare_price),
                                    msg, -1, app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // A partner booking on the airport plan has origin
                                            // fleet "B330" and condition airport_b330. For that
                                            // booking, cancelling the estimate closes the screen.
                                            if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null
                                                    && dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getFleetId().equals("B330")
                                                    && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")
                                            ) {
                                                finish();
                                            }
                                        }
                                    }, app.getString(R.string.call_car_call_taxi), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            doDispatch();
                                        }
                                    }
                            );
                            //由合作夥伴進入的機場方案，一秒後關閉 stopLoading
                            if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null
                                    && dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getFleetId().equals("B330")
                                    && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")
                                    && stopLoading != null && stopLoading.isShowing()
                            ) {
                                // The interval equals the total, so onTick does no work and
                                // onFinish dismisses stopLoading after about one second.
                                new CountDownTimer(1000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        stopLoading.dismiss();
                                    }
                                }.start();
                            }
                            return;
                        } else if (dispatchInfo.getSelectedCondition().getCode().equals("special_petfriend")) { //如果為愛寵叫車，顯示提示
                            JDialog.cancelLoading();
                            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.call_car_pet_friendly_title), app.getString(R.string.call_car_pet_friendly_msg), -1,
                                    app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }, app.getString(R.string.call_car_call_taxi), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            doDispatch();
                                        }
                                    }
                            );
                            return;
                        } else if (dispatchInfo.getServiceFee() != null
                                && dispatchInfo.getServiceFee().getServiceFeeMsg().length() > 0) { //服務費提示
                            JDialog.cancelLoading();
                            JDialog.showRedRoundCornerDialog(CallCarActivity.this, dispatchInfo.getSelectedCondition().getName(),
                                    dispatchInfo.getServiceFee().getServiceFeeMsg(),
                                    app.getString(R.string.call_car_service_fee),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            doDispatch();
                                        }
                                    });
                            return;
                        }
                        // Reached when every check above passes. It is also reached when the
                        // stop-mission branch neither shows a dialog nor starts a lookup.
                        doDispatch();
                    } else { //非會員方案或訪客
                        // Guests and "noRegister" conditions are sent to login instead of the
                        // check chain.
                        JDialog.cancelLoading();
                        UiHelper.loginLaterAct(CallCarActivity.this, false);
                    }
                }
            }
        });
        btnOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Scheme
                if (app.getSchemeData() != null && app.getSchemeData().getSerializable("origin_address_only") != null) {
                    // Scheme data that fixes the origin keeps the origin button inactive.
                    return;
                }
                if (dispatchInfo.getJsonBookInfo() != null && !isDeleteBook) { //由合作夥伴進入，不能修改起訖點
                    if (partnerAlert != null && partnerAlert.isShowing())
                        return;
                    partnerAlert = JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_partner_address_msg),
                            -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dispatchInfo.setJsonBookInfo(null);
                                dialog.dismiss();
                                finish();
                            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dialog.dismiss();
                            });
                } else {
                    // The origin is always target 0.
                    if (isfromHomePage) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", 0);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dispatchInfo", dispatchInfo);
                        bundle.putInt("target", 0);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        changePage(Page.PAGE_HOME, bundle, null);
                    }
                }
            }
        });
        btnDest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Scheme
                if (app.getSchemeData() != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                    return;
                }
                if (dispatchInfo.getJsonBookInfo() != null && !isDeleteBook) { //由合作夥伴進入，不能修改起訖點
                    if (partnerAlert != null && partnerAlert.isShowing())
                        return;
                    partnerAlert = JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_partner_address_msg),
                            -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dispatchInfo.setJsonBookInfo(null);
                                dialog.dismiss();
                                finish();
                            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dialog.dismiss();
                            });
                } else {
                    // Same placeholder rule as the destination hint: [origin] becomes [origin,
                    // null] and the target is 1.
                    if (dispatchInfo.getPoint().size() == 1) //未設定目的地
                        dispatchInfo.getPoint().add(1, null); //補上目的地
                    if (isfromHomePage) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dispatchInfo", dispatchInfo);
                        bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                        bundle.putBoolean("isOriginLock", isOriginLock);
                        bundle.putBoolean("isDestLock", isDestLock);
                        changePage(Page.PAGE_HOME, bundle, null);
                    }
                }
            }
        });
        btnOpenCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isToOpenCoupon", true);
                // The menu page opens with isToOpenCoupon set.
                changePage(Page.PAGE_MENU, bundle, null);
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment page is opened with request code 10.
                changePage(Page.PAGE_MPAY, null, 10);
            }
        });
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(Page.PAGE_MENU, null, null);

            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(Page.PAGE_OTHER, null, null);

            }
        });
        // The agent screen returns under request code 13.
        btnCallCarAgent.setOnClickListener(view -> startActivityForResult(new Intent(this, ActivityCallCarAgent.class), REQUEST_CALL_CAR_AGENT));
        btnOffset.setOnClickListener(view -> {
            if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                Intent intent = new Intent(CallCarActivity.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                // Opens pay selection directly on the offset tab. Otherwise the bundle is the same
                // as the discount row's.
                bundle.putInt("selectedPayTabPosition", PaySelectActivity.PAY_SELECT_OFFSET); //直接顯示折扣tab
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1) //如果為刷卡
                    bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) //如果為優惠券
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                if (dispatchInfo.getOffset() != null)
                    bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                bundle.putSerializable("selectedWelfare", selectedWelfare);
                bundle.putBoolean("isLockWelfare", isLockWelfare());
                if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null) { //他幣他付時，需判斷當前的付款方式是否有優惠券
                    if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") ||
                            (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse")))
                        bundle.putSerializable("needCardEnablePay", needCardEnablePay); //傳送他幣他付方案
                }
                bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                bundle.putBoolean("isDispatchCallCar", true);

                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Start and end take today's date with the "H:mm" parts set, keeping the current seconds. Both
     * bounds are exclusive. With start later than end, as in 22:00–06:00, the test is always
     * false.
     */
    private boolean checkDangerTime() {
        boolean danger = false;
        if (dispatchInfo.getOrigin().getDanger() != null) {
            String[] danger_start_h_m = dispatchInfo.getOrigin().getDanger().getStartTime().split(":");
            String[] danger_end_h_m = dispatchInfo.getOrigin().getDanger().getEndTime().split(":");
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, Integer.valueOf(danger_start_h_m[0]));
            start.set(Calendar.MINUTE, Integer.valueOf(danger_start_h_m[1]));
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, Integer.valueOf(danger_end_h_m[0]));
            end.set(Calendar.MINUTE, Integer.valueOf(danger_end_h_m[1]));
            if (now.after(start) && now.before(end)) {
                return true;
            }
        }
        return danger;
    }

    private void init() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The rest of the map setup runs in onMapReadyHandler, so it must be assigned before
        // init() is called.
        mapFragment.getMapAsync(onMapReadyHandler);
    }

    private void setBackup()
    {
        btnOrigin.setVisibility(View.VISIBLE);
        // Prefer the localized address when it is non-empty.
        textOriginAddr.setText( (dispatchInfo.getOrigin().getLocaleDisplay().length() > 0)?dispatchInfo.getOrigin().getLocaleDisplay():dispatchInfo.getOrigin().getDisplay());

    }

    private void mapUiSettings()
    {
        // Turning on the my-location layer without permission throws SecurityException, hence the
        // check.
        if( checkLocationPermission() ) {
            mapView.setMyLocationEnabled(true);
        } else {
            mapView.setMyLocationEnabled(false);
        }

        mapView.setMaxZoomPreference(20.0f);
        mapView.setMinZoomPreference(5.0f);

        mapView.setOnCameraIdleListener(CallCarActivity.this);

        UiSettings uiSettings = mapView.getUiSettings();

        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
    }

    private void setDriverMessage() {
        StringBuilder sb = new StringBuilder();
        if (dispatchInfo.getDriverText() != null && dispatchInfo.getDriverText().size() > 0) {
            sb.append(UiHelper.Map2Str(dispatchInfo.getDriverText()));
        }

        SharedPreferences sp = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // The default of 0 means the hail message is added only if a hail time was stored within
        // the last 600000 ms.
        long hail_time = sp.getLong("scheme_hail_time", 0);

        // The hail message only applies within ten minutes of the scheme hail
        if (dispatchInfo.getExtraMessageHail() != null && dispatchInfo.getExtraMessageHail().length() > 0 && System.currentTimeMillis() - hail_time <= 10 * 60 * 1000) {
            if (sb.length() > 0) {
                // Parts are joined with a full-width comma.
                sb.append("，");
            }
            sb.append(dispatchInfo.getExtraMessageHail());
        }
        if (TaxiApp.isCallCar()) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(dispatchInfo.getExtraMessageCallcar());
        }

        Bundle scheme_data = app.getSchemeData();
        if (scheme_data == null) {
            scheme_data = getIntent().getExtras();
        }

        if (scheme_data != null && scheme_data.containsKey("disp_msg")) {
            // Add the separator only if something is already in the buffer.
            sb.append( (sb.toString().length() > 0) ? "，" : "");
            sb.append(scheme_data.getString("disp_msg"));
        }
        // With no message, show the hint text in the main style color instead.
        btnDriverMessage.setText( (sb.length() == 0)?app.getString(R.string.address_driver_message):sb );
        btnDriverMessage.setTextColor( (sb.length() == 0)?getResources().getColor(R.color.main_style):getResources().getColor(R.color.text_comment) );
    }

    private void setBusiness()
    {
        ArrayList<Business> availableBusiness = new ArrayList<Business>(app.getDispatchSettings().getBusiness().size());

        for( Business business: app.getDispatchSettings().getBusiness() ) {

            // Titles are set on the settings' own Business objects, so the English title stays on
            // them for later calls.
            if( app.getLocaleStr().equals("en") ) {

                switch (business.getBfleetId()) {

                    case "pack-taxi":
                        business.setTitle( app.getString(R.string.call_car_business_taxi) );
                        break;
                    case "pack-black":
                        business.setTitle( app.getString(R.string.call_car_business_limo) );
                        break;
                    case "pack-urgent":
                        business.setTitle( app.getString(R.string.call_car_business_urgent) );
                        break;
                    case "pack-fix":
                    case "pack-fix0":
                        business.setTitle( app.getString(R.string.call_car_business_fix) );
                        break;
                    case "pack-special":
                        business.setTitle(app.getString(R.string.call_car_business_special));
                        break;
                    case "pack-gacha":
                        business.setTitle(app.getString(R.string.call_car_business_gacha));
                        break;
                }
            }

            // A GPS-limited business is dropped when the origin is outside its range. Without an
            // origin, no range check is made.
            if( business.isGps() && dispatchInfo!=null && dispatchInfo.getOrigin()!=null) {
                if( ! business.getRange().isInArea(dispatchInfo.getOrigin().getLocation()) ) {
                    continue;
                }
            }

            Business ab = new Business(business);
            ArrayList<Condition> availableConditions = ab.getCondition();

            for( Iterator<Condition> iterator = availableConditions.iterator(); iterator.hasNext(); ) {
                Condition condition = iterator.next();
                if (condition.isGps() && dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                    // An out-of-range condition is kept anyway when the origin is B330.
                    if (!condition.getRange().isInArea(dispatchInfo.getOrigin().getLocation()) && (dispatchInfo.getOrigin() != null && !dispatchInfo.getOrigin().isB330())) {
                        iterator.remove();
                        continue;
                    }
                }

                // "busy" conditions are kept only when their flag is busy, and "notbusy" ones only
                // when it is not. Other show values pass through.
                if (condition.getShow().equals("busy") && !busyBusiness.contains(condition.getBusyFlag())) {
                    iterator.remove();
                    continue;
                }

                if (condition.getShow().equals("notbusy") && busyBusiness.contains(condition.getBusyFlag())) {
                    iterator.remove();
                    continue;
                }

                // isInhibitArea is a Boolean and is unboxed here, so it must be set before
                // setBusiness runs.
                if( isInhibitArea && condition.isInhibitCheck() ) {
                    iterator.remove();
                    continue;
                }
            }

            // A business left with no conditions gets no tab.
            if (availableConditions.size() > 0) {
                availableBusiness.add(ab);
            }
        }


        // Scheme data restricting business/condition is honoured for ten minutes
        if( app.getSchemeData() != null && ((System.currentTimeMillis()-app.getSchemeData().getLong("time"))<=(10*60*1000)) ) {
            // With no business_only given, nothing in the block below runs.
            boolean scheme_condition_found = (app.getSchemeData().getString("business_only", "").length()==0);

            String scheme_business_only = app.getSchemeData().getString("business_only", "");
            String scheme_condition_only = app.getSchemeData().getString("condition_only", "");
            if( scheme_business_only.length() > 0 ) {
               for( Business business: availableBusiness ) {
                    if( business.getBfleetId().equals(scheme_business_only) ) {

                        if( scheme_condition_only.length() > 0 ) {
                           for( Condition condition: business.getCondition() ) {
                                if( condition.getCode().equals(scheme_condition_only) ) {
                                    scheme_condition_found = true;
                                    // Reassigning the list does not disturb the loop's iterator
                                    // over the old one. The breaks end both loops right after.
                                    availableBusiness = new ArrayList<Business>(1);
                                    Business nb = Business.copyWithoutCondition(business);
                                    nb.getCondition().add(condition);
                                    availableBusiness.add(nb);
                                    break;
                                }
                            }
                        }

                        if( !scheme_condition_found ) {
                            availableBusiness = new ArrayList<Business>(1);
                            availableBusiness.add(business);
                        }
                        break;
                    }
                }
            }
        }

        // Disabled ids are removed after the scheme narrowing. If the scheme picked a disabled
        // business, the list ends empty here.
        removeDisableBusinessList(availableBusiness);

        // A placeholder keeps at least one tab, so getTabAt(dindex) in setDefaultBusiness always
        // finds one.
        if( availableBusiness.size() == 0 ) {
            availableBusiness.add(new Business());
        }

        if( dispatchInfo != null ) {
            dispatchInfo.setBusiness(availableBusiness);

            setBusinessTab();
            setDefaultBusiness();
        }
    }

    private void setDefaultBusiness() {
        int dindex = 0;

        String lastBusiness = (businessSetting != null)?businessSetting.getString("last_business", ""):"";
        dindex = dispatchInfo.findBusinessIndex(lastBusiness);
        // An unknown or stale last_business falls back to the first tab.
        if( dindex < 0 || dindex >= dispatchInfo.getBusiness().size() ) {
            dindex = 0;
        }

        Bundle scheme_data = app.getSchemeData();
        if (scheme_data == null) {
            scheme_data = getIntent().getExtras();
        }
        if (scheme_data != null) {
            String scheme_business = scheme_data.getString("business");
            if( scheme_business != null ) {
                int sindex = dispatchInfo.findBusinessIndex(scheme_business);
                // The key is consumed, so the scheme's choice wins once. Later calls use
                // last_business.
                scheme_data.remove("business");
                if (sindex >= 0 && sindex < dispatchInfo.getBusiness().size()) {
                    dindex = sindex;
                }
            }
        }

        tabBusiness.getTabAt(dindex).select();
    }

    private void removeDisableBusinessList(ArrayList<Business> availableBusinesses) {
        if( app.getDispatchSettings().getDisableBusinessList()!=null && app.getDispatchSettings().getDisableBusinessList().size()>0 ) {
            for( String disableBusinessId :app.getDispatchSettings().getDisableBusinessList() ) {
                // A fresh iterator is made for each disabled id. Removing through it keeps the
                // traversal valid.
                ListIterator<Business> businessIter = availableBusinesses.listIterator();
                while (businessIter.hasNext()) {
                    Business business = businessIter.next();
                    if( business.getBfleetId().equals(disableBusinessId)) {
                        businessIter.remove();
                    }
                }
            }
        }
    }

    private void setBusinessTab()
    {
        // Clear first so that repeated calls do not duplicate tabs. Tabs are added unselected, and
        // setDefaultBusiness picks the selection.
        tabBusiness.removeAllTabs();

        for( Business business: dispatchInfo.getBusiness() ) {
            tabBusiness.addTab(
                    tabBusiness.newTab()
                            .setText(business.getTitle())
                            .setTag(business)
                    ,false
            );
        }
    }

    /**
     * Resets pay-related views and flags, picks the pay method, stores it per fleet and condition,
     * then applies the UI for its payUi.
     */
    private void setPaymethod() {


        checkCardSoonExpired = false;
        isShowWelfareCallCarMsg = false;
        PayMethod payMethod = setDefaultPayMethod();
        // Under the call-car agent, setDefaultPayMethod already set the index to the payUi 0
        // entry, so nothing is stored or re-indexed here.
        if (!dispatchInfo.getSelectedCondition().isShowCallCarAgent() || !dispatchInfo.getIsCarCallAgent().equals("1")) {
            if (businessSetting != null)
                businessSetting.edit().putInt(String.format("%s_%s", dispatchInfo.getSelectedBusiness().getBfleetId(), dispatchInfo.getSelectedCondition().getCode()), payMethod.getPayUi()).apply();
            int payIndex = dispatchInfo.findPaymethodIndex(dispatchInfo.getSelectedCondition(),
                    payMethod.getPayUi());
            // An index not found (negative) or past the list end falls back to the first pay
            // method.
            payIndex = payIndex < 0
                    || payIndex >= dispatchInfo.getSelectedCondition().getPayMethod().size() ? 0 : payIndex;
            dispatchInfo.setPayMethodIndex(payIndex);
        }
        textCouponBalance.setVisibility(View.GONE);
        strokeCouponBalance.setVisibility(View.GONE);
        textCouponBalance.setClickable(false);

        layoutDiscount.setVisibility(View.GONE);
        viewSigning.setVisibility(View.GONE);
        strokeSigning.setVisibility(View.GONE);
        cbBonus.setVisibility(View.GONE);
        cbBonus.setChecked(false);

        textCoupon.setTextSize(16.0F);
        btnOffset.setTextSize(16.0F);
        textCouponBalance.setTextSize(16.0F);

        switch (payMethod.getPayUi()) {
            case 0:
            case 2:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                break;
            case 1:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                PayDB db;

                SharedPreferences pref;
                String creditCardId = "";
                if (businessSetting != null) {
                    pref = businessSetting;
                    // Key "<fleetId>_<condCode>_<payUi>" holds the last card id for this pay UI,
                    // unlike the "<fleetId>_<condCode>" key above that holds the payUi itself;
                    // with no settings the id stays empty and no stored lookup is made.
                    creditCardId = pref.getString(String.format(Locale.TAIWAN, "%s_%s_%d", dispatchInfo
                                    .getSelectedBusiness().getBfleetId(),
                            dispatchInfo.getSelectedCondition().getCode(), payMethod.getPayUi()), "");
                }
                PayCardBean creditCard;
                db = new PayDB(this);
                db.open();
                if (creditCardId.length() > 0)
                    creditCard = db.getCreditCardByIdInTypes(creditCardId, dispatchInfo.getSelectedPayMethod()
                            .getCreditLock());
                else
                    creditCard = null;
                // No stored or matching card falls back to the helper's selected credit card.
                if (creditCard == null) {
                    creditCard = UiHelper.getSelectedCreditCard(this, new ArrayList<>(Arrays.asList("creditcard")));
                }

                db.close();

                dispatchInfo.setCreditCard(creditCard);

                SharedPreferences sharedPreferences = getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);

                if (creditCard != null && "ThirdPay".equals(creditCard.getCardType())) {
                    boolean isLinked = sharedPreferences.getBoolean(creditCard.getCardNum(), false);

                    // Same as isPayLink || (enabled && linked): a card chosen by a pay link skips
                    // the enabled and linked checks; otherwise it falls back to the first pay
                    // method with no card, and payMethod is re-read so the button shows that
                    // fallback.
                    if ((isPayLink || creditCard.isEnabled()) && (isPayLink || isLinked)) {
                        businessSetting.edit().putString(String.format(Locale.TAIWAN, "%s_%s_%d",
                                dispatchInfo.getSelectedBusiness().getBfleetId(), dispatchInfo.getSelectedCondition().getCode(), dispatchInfo.getSelectedPayMethod().getPayUi()), creditCard.getId()).apply();
                    } else {
                        dispatchInfo.setPayMethodIndex(0);
                        dispatchInfo.setCreditCard(null);
                        payMethod = dispatchInfo.getSelectedPayMethod();
                    }

                    // PxPay binding is queried only when a token is stored.
                    if (app.getString(R.string.mpay_px_pay)
                            .equals(creditCard.getCardNum())
                            && 0 < bankSetting.getString("PxPayToken", "").length()) {
                        getPxPayGetBindingStatus();
                    }
                }

                // Bonus checkbox only for ordinary cards, not ThirdPay or ANDROIDPAY; the card may
                // have been cleared just above.
                if (dispatchInfo.getCreditCard() != null
                        && !"ThirdPay".equals(dispatchInfo.getCreditCard().getCardType())
                        && !"ANDROIDPAY".equals(dispatchInfo.getCreditCard().getCardType())) {
                    if (dispatchInfo.getSelectedPayMethod().isBonus()) {
                        cbBonus.setVisibility(View.VISIBLE);
                        cbBonus.setChecked(dispatchInfo.getCreditCard().getBonus().intValue() == 1);
                    }
                }
                break;
            case 3:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_COMPANY);
                break;
            case 4:
            case 9:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_COMPANY);
                btnCoupon.setVisibility(View.GONE);
                strokeCoupon.setVisibility(View.INVISIBLE);
                dispatchInfo.setCoupon(null);
                setSigning();
                break;
            case 5:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                getMPointBalance();
                btnCoupon.setVisibility(View.VISIBLE);
                strokeCouponBalance.setVisibility(View.VISIBLE);
                textCouponBalance.setVisibility(View.VISIBLE);
                // Shows the balance currently held in the shared mPointBalance.
                textCouponBalance.setText(app.getString(R.string.call_car_mpoint_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));


                break;
            case 7:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_DISCOUNT);
                btnCoupon.setVisibility(View.GONE);
                Bundle b = getIntent().getExtras();
                // Drops the one-shot "pay" extra of 7 so a later pass does not read it again.
                if (b != null && b.containsKey("pay") && b.getInt("pay") == 7) {
                    getIntent().removeExtra("pay");
                }
                layoutDiscount.setVisibility(View.VISIBLE);
                // A chosen ticket id loads that ticket; otherwise the discount balance is fetched
                // and the pending view shown.
                if (app.getSelectedTicketId().length() > 0) {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_ticket_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.teal));
                    layoutDiscountPending.setVisibility(View.INVISIBLE);
                    getDiscountTicketByID();
                } else {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                    layoutDiscountPending.setVisibility(View.VISIBLE);
                    getDiscountBalance();
                }
                break;
            case 8:
                dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_REIMBURSE);
                textCouponBalance.setClickable(true);
                // Reuses a loaded reimburse signing; only fetches the list when none is held.
                if (dispatchInfo.getReimburseSigning() != null)
                    setSigning();
                else
                    getSigningListV3("4");
                btnCoupon.setVisibility(View.VISIBLE);
                setDefaultReimburseCreditCard();
                break;
            default:
                break;
        }

        // Reimburse (payUi 8) shows the reimburse card instead of the credit card.
        UiHelper.setPaymethodView(app, btnPayMethod, payMethod, payMethod.getPayUi() == 8 ? dispatchInfo.getReimburseCardBean() : dispatchInfo.getCreditCard(), true, dispatchInfo.getSelectedWelfare());
        if (dispatchInfo.getSelectedCondition().isAutoCond()
                && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y"))
            startAutoCouponTimer();

        // Coupon is set here only when not initializing.
        if (!isInit)
            setCouponNew();
        showOffset();

        showDisableWelfareAlert();

        // Busy check runs at most once per 2 minutes (60 * 2 * 1000 = 120000 ms);
        // lastTimeGetBusyBusiness starts at 0, so the first pass always runs it.
        if (System.currentTimeMillis() - lastTimeGetBusyBusiness > 60 * 2 * 1000)
            doCheckBusy();
    }

    /**
     * Order of precedence: call-car agent, then welfare (cleared first for the
     * taoyuanpregnantcoupon offset), then a one-shot "pay" link from scheme data or intent extras,
     * else a copy of the selected pay method.
     */
    private PayMethod setDefaultPayMethod() {
        PayMethod payMethod;
        if (dispatchInfo.getSelectedCondition().isShowCallCarAgent() && dispatchInfo.getIsCarCallAgent().equals("1")) {
            // No break, so the last payUi 0 entry wins.
            for (PayMethod payMethod1 : dispatchInfo.getSelectedCondition().getPayMethod()) {
                if (payMethod1.getPayUi() == 0) {
                    dispatchInfo.setPayMethodIndex(payMethod1.getIndex());
                }
            }
            payMethod = new PayMethod();
        } else {
            if (dispatchInfo.getOffset() != null) {
                if (dispatchInfo.getOffset().getId().equals("taoyuanpregnantcoupon")) {
                    dispatchInfo.setSelectedWelfare(null);
                    selectedWelfare = null;
                }
                if (dispatchInfo.getSelectedWelfare() != null) {
                    payMethod = dispatchInfo.getSelectedCondition().getPayMethod(0);
                    return payMethod;
                }
            }

            if (dispatchInfo.getSelectedWelfare() != null) {
                // A locked welfare shows the alert and falls back to a copy of the first pay
                // method instead of the welfare method.
                if (!isLockWelfare()) {
                    payMethod = PayMethod.PayMethodEasyCard();
                    payMethod.setDispatchCond(dispatchInfo.getSelectedWelfare().getDispatchCond());
                    payMethod.setTitle(dispatchInfo.getSelectedWelfare().getName());
                } else {
                    showDisableWelfareAlert();
                    payMethod = new PayMethod(dispatchInfo.getSelectedCondition().getPayMethod(0));
                }
                return payMethod;
            }
            isPayLink = false;
            // Scheme data takes precedence; intent extras are read only when it is null.
            Bundle bundle = app.getSchemeData();
            if (bundle == null)
                bundle = getIntent().getExtras();

            if (bundle != null && bundle.containsKey("pay")) {
                int pay = -1;
                String pay2 = null;
                // "pay" may arrive as a numeric string or an int; an empty string falls to getInt,
                // which returns 0 when the stored value is not an int.
                if (bundle.getString("pay", "").length() > 0)
                    pay = Integer.parseInt(bundle.getString("pay", ""));
                else
                    pay = bundle.getInt("pay");
                pay2 = bundle.getString("pay2");

                String mode = bundle.getString("car_mode");
                // A link sets isPayLink, which setPaymethod later uses to accept a ThirdPay card.
                if (pay > -1) {
                    isPayLink = true;
                    if (pay2 != null) {
                        String creditCardNum = pay2;
                        // "mobilepay" in a link maps to the stored "androidpay" card number.
                        if ("mobilepay".equals(creditCardNum))
                            creditCardNum = "androidpay";
                        PayCardBean lastSelectedCard = null;
                        PayDB payDb = new PayDB(this);
                        payDb.open();
                        lastSelectedCard = payDb.getCreditCardByNum(creditCardNum);
                        payDb.close();

                        if (lastSelectedCard != null) {
                            dispatchInfo.setCreditCard(lastSelectedCard);
                            // The key uses the selected pay method's payUi, which is still the old
                            // one here, since payMethod from the link is built only afterwards.
                            businessSetting
                                    .edit()
                                    .putString(
                                            String.format(
                                                    Locale.TAIWAN,
                                                    "%s_%s_%d",
                                                    dispatchInfo.getSelectedBusiness().getBfleetId(),
                                                    dispatchInfo.getSelectedCondition().getCode(),
                                                    dispatchInfo.getSelectedPayMethod().getPayUi()),
                                            lastSelectedCard.getId()).apply();
                            // Mode "only" locks the pay method button to the linked card.
                            if (mode != null && "only".equals(mode)) {
                                btnPayMethod.setClickable(false);
                            }
                        } else {
                            businessSetting
                                    .edit()
                                    .putString(
                                            String.format(
                                                    Locale.TAIWAN,
                                                    "%s_%s_%d",
                                                    dispatchInfo.getSelectedBusiness().getBfleetId(),
                                                    dispatchInfo.getSelectedCondition().getCode(),
                                                    dispatchInfo.getSelectedPayMethod().getPayUi()),
                                            "").apply();
                            payMethod = new PayMethod(dispatchInfo.getSelectedPayMethod());
                        }
                    }

                    // remove pay & pay2 & desc
                    // can only use for one time;
                    removeSchemePay();

                    payMethod = new PayMethod(pay);

                } else {
                    payMethod = new PayMethod(dispatchInfo.getSelectedPayMethod());
                }
            } else {
                payMethod = new PayMethod(dispatchInfo.getSelectedPayMethod());
            }
        }

        return payMethod;
    }

    /**
     * Drops pay, pay2 and desc from both the app scheme data and the intent so a link is applied
     * only once.
     */
    private void removeSchemePay() {
        // application side
        if (app.getSchemeData() != null) {
            if (app.getSchemeData().containsKey("pay"))
                app.getSchemeData().remove("pay");
            if (app.getSchemeData().containsKey("pay2"))
                app.getSchemeData().remove("pay2");
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("desc")) {
                getIntent().removeExtra("desc");

            }
        }
        // Activity side
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("pay")) {
                getIntent().removeExtra("pay");
            }
            if (getIntent().getExtras().containsKey("pay2")) {
                getIntent().removeExtra("pay2");

            }

            if (getIntent().getExtras().containsKey("desc")) {
                getIntent().removeExtra("desc");
            }
        }
    }

    /**
     * Every call first restores the default visible state, so the branches below only hide or fill
     * what they need.
     */
    private void setSigning() {
        titleSigning.setVisibility(View.VISIBLE);
        titleSigning.setText(app.getString(R.string.slide_call_car_select_edit_signing));
        viewSigning.setVisibility(View.VISIBLE);
        strokeSigning.setVisibility(View.VISIBLE);
        textSigning.setVisibility(View.VISIBLE);
        btnSigning.setClickable(true);

        isNeedNego = false;

        if(dispatchInfo.getSelectedPayMethod().getPayUi() == 8 ) { //8報銷簽單
            PaySigningBean signingBean = dispatchInfo.getReimburseSigning();
            titleSigning.setVisibility(View.GONE);
            viewSigning.setVisibility(View.GONE);
            strokeSigning.setVisibility(View.GONE);
            textSigning.setVisibility(View.GONE);

            strokeCouponBalance.setVisibility(View.VISIBLE);
            textCouponBalance.setVisibility(View.VISIBLE);

            // A company name is shown only for a mode "4" bill with a non-empty signing number;
            // anything else asks for a payment redirection and shows the none text.
            if (signingBean != null && signingBean.getMode().equals("4") && signingBean.getSigningNo().length() > 0) { // 已有報銷簽單
                textCouponBalance.setText(signingBean.getCompanyName());
            } else { //尚無報銷簽單
                getPaymentRedirection();
                textCouponBalance.setText(app.getString(R.string.reimburse_signing_bill_none));
            }
        }else{
            //處理/重置從海報,Share帶回來叫車頁的參數
            if (app.getSchemeData() != null && app.getSchemeData().containsKey("paySigningBean")) {
                // Scheme data wins over intent extras. Each key is removed once read, so a bill
                // brought in from a poster or share is applied only once.
                PaySigningBean signingBean = (PaySigningBean) app.getSchemeData().getSerializable("paySigningBean");
                dispatchInfo.setSigning(signingBean);
                app.getSchemeData().remove("paySigningBean");

                if (app.getSchemeData().containsKey("negoMsgBean")) {
                    PpeNegoMsgBean negoMsgBean = (PpeNegoMsgBean) app.getSchemeData().getSerializable("negoMsgBean");
                    dispatchInfo.setNego(negoMsgBean);
                    app.getSchemeData().remove("negoMsgBean");
                }
            } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("paySigningBean")) {
                PaySigningBean signingBean = (PaySigningBean) getIntent().getExtras().getSerializable("paySigningBean");
                dispatchInfo.setSigning(signingBean);
                getIntent().removeExtra("paySigningBean");

                if (getIntent().getExtras().containsKey("negoMsgBean")) {
                    PpeNegoMsgBean paySigningBean = (PpeNegoMsgBean) getIntent().getExtras().getSerializable("negoMsgBean");
                    dispatchInfo.setNego(paySigningBean);
                    getIntent().removeExtra("negoMsgBean");
                }
            }

            PaySigningBean showSigning = dispatchInfo.getSigning();
            if (showSigning != null) {
                dispatchInfo.setSigning(showSigning);

                //QR簽單需議價但尚無議價資料時重新查詢
                if (dispatchInfo.getSigning().isQRPaper() && dispatchInfo.getSigning().isNego() && dispatchInfo.getNego() == null) {
                    checkNego();
                }
            }
            boolean isSigningMode5Or4 = showSigning != null && (showSigning.getMode().equals("5") || showSigning.getMode().equals("4"));
            //簽單列表
            if (bankSetting.contains("call_car_signing_company_id") || showSigning == null || isSigningMode5Or4) {
                if (signingList != null) {
                    if (signingList.size() > 0) {
                        String tempSignId;
                        // This company id is one-shot: it is removed after reading, and later
                        // calls fall back to the saved signing_company_id.
                        if (bankSetting.contains("call_car_signing_company_id")) {
                            tempSignId = bankSetting.getString("call_car_signing_company_id", "");
                            bankSetting.edit().remove("call_car_signing_company_id").apply();
                        } else {
                            tempSignId = bankSetting.getString("signing_company_id", "");
                        }

                        if (isSigningMode5Or4)
                            dispatchInfo.setSigning(null);
                        // An id match replaces any earlier pick and ends the loop. Otherwise the
                        // first eligible bill is kept, because later ones are taken only while no
                        // bill is set.
                        for (PaySigningBean paySigningBean : signingList) {
                            if ((paySigningBean.getQuota() != null && (paySigningBean.getQuota() == null || paySigningBean.getQuota().get(-1) == null)) || !paySigningBean.isRideTime() || paySigningBean.isReturnRiderInfo()) {
                                continue;
                            } else if (paySigningBean.getMode().equals("5") || paySigningBean.getMode().equals("4")) {
                                continue;
                            } else if (tempSignId.equals(paySigningBean.getCompanyId())) {
                                dispatchInfo.setSigning(paySigningBean);
                                dispatchInfo.setNego(null); //切換手動簽單要清nego
                                break;
                            } else if (dispatchInfo.getSigning() == null) {
                                dispatchInfo.setSigning(paySigningBean);
                                dispatchInfo.setNego(null); //切換自動最前簽單要清nego
                            }
                        }

                        if (dispatchInfo.getSigning() != null) {
                            // This re-entry shows the chosen bill. The one-shot key is already
                            // gone and a bill is now set, so the second pass goes to the display
                            // branch instead of choosing again.
                            setSigning();
                        } else {
                            textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));

                            if (!checkedSigning) {
                                btnSigning.performClick();
                                checkedSigning = true;
                            }
                        }
                    } else {
                        textSigning.setText(app.getString(R.string.call_car_esigning_none));
                        btnSigning.setClickable(false);
                    }

                } else {
                    textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    // Without a list, one is fetched only for pay UI 4, 9 or 8; the label keeps
                    // the default text meanwhile.
                    if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 || dispatchInfo.getSelectedPayMethod().getPayUi() == 9 || dispatchInfo.getSelectedPayMethod().getPayUi() == 8) {
                        getSigningListV3("");
                    }
                }
            } else {
                // Mode "2" bills also show a prepaid balance.
                if (dispatchInfo.getSigning().getMode().equals("2")) {
                    getPrePayBalance();
                }
                PpeNegoMsgBean nego = dispatchInfo.getNego();
                if (showSigning.isRideTime()) {
                    // The signing number needs at least three characters for this substring;
                    // "AB12345" gives "345". With nego data the bracket holds address$price,
                    // otherwise the meter text.
                    StringBuilder textShow = new StringBuilder((showSigning.isNewVersion() ? showSigning.getAppEntry() : app.getString(R.string.slide_call_car_esigning_bill_text_default)))
                            .append("-")
                            .append(showSigning.getSigningNo().substring(showSigning.getSigningNo().length() - 3))
                            .append("(")
                            .append((nego != null ? String.format("%s$%s", nego.getOf_addr(), nego.getPrice()) : app.getString(R.string.call_car_esigning_bill_text_nego_meter)))
                            .append(")");
                    textSigning.setText(textShow.toString());
                } else {
                    StringBuilder textShow = new StringBuilder((showSigning.isNewVersion() ? showSigning.getAppEntry() : app.getString(R.string.slide_call_car_esigning_bill_text_default)))
                            .append("-")
                            .append(showSigning.getDepartment())
                            .append(": ")
                            .append(showSigning.getRideTimeMsg());
                    textSigning.setText(textShow.toString());
                }
            }
        }

        //新版簽單未選task時預設第一個task
        if (dispatchInfo.getSigning() != null) {
            // A new-version bill with no task chosen defaults to task 0, provided its task list is
            // non-empty.
            if (dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().getSigningTask() == null) {
                if (dispatchInfo.getSigning().getTask() != null && dispatchInfo.getSigning().getTask().size() > 0) {
                    dispatchInfo.getSigning().setSigningTask(dispatchInfo.getSigning().getTask(0));
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void setCondition() {
        // Nothing is built until business data exists.
        if (dispatchInfo.getBusiness() == null) return;

        ArrayList<Condition> conditions = dispatchInfo.getSelectedBusiness().getCondition();
        View headerView;
        View footerView;

        // With several businesses, the first and last pages show the neighbouring business titles.
        // With one business, blank views keep the same page layout.
        if (dispatchInfo.getBusiness().size() > 1) {
            headerView = getLayoutInflater().inflate(R.layout.view_header, null);
            footerView = getLayoutInflater().inflate(R.layout.view_footer, null);

            TextView header = headerView.findViewById(R.id.header);
            TextView footer = footerView.findViewById(R.id.footer);

            // Adding size before the modulo keeps the index non-negative: with 3 businesses and
            // index 0, (0 - 1 + 3) % 3 = 2, the last one. The footer wraps the same way, (2 + 1) %
            // 3 = 0.
            header.setText(dispatchInfo.getBusiness((dispatchInfo.getBusinessIndex() - 1 + dispatchInfo.getBusiness().size()) % dispatchInfo.getBusiness().size()).getTitle());
            footer.setText(dispatchInfo.getBusiness((dispatchInfo.getBusinessIndex() + 1) % dispatchInfo.getBusiness().size()).getTitle());
        } else {
            headerView = new View(this);
            footerView = new View(this);
        }

        viewPagerAdapter = new ViewPagerAdapter(this, conditions);
        viewPager.setAdapter(viewPagerAdapter);

        // Page layout: 0 is the header, 1..n are the conditions, n + 1 is the footer. Condition i
        // is therefore page i + 1; with 3 conditions the count is 5.
        viewPagerAdapter.addView(headerView);

        for (int i = 0; i < conditions.size(); i++) {
            Condition condition = conditions.get(i);

            // Condition names are replaced only for the "en" locale. In the "173" branch
            // voucher_mtaxi keeps the name it came with.
            if (app.getLocaleStr().equals("en")) {
                if ("173".equals(app.getString(R.string.appTypeNew))) {
                    switch (condition.getCode()) {
                        case "voucher_mtaxi":
                            break;
                        case "coupon_F70_drvPay_Super":  //Super
                            condition.setName(app.getString(R.string.call_car_condition_coupon_F70_drvPay_Super_173));
                            break;
                        case "coupon_I80_drvPay_Diamond":
                        case "coupon_I80_drvPay_Diamond_taichung":
                            condition.setName(app.getString(R.string.call_car_condition_coupon_I80_drvPay_Diamond_173));
                            break;
                        case "coupon_AG_drvPay_vip": // VIP
                            condition.setName(app.getString(R.string.call_car_condition_coupon_AG_drvPay_vip_173));
                            break;
                        case "coupon_B_compPay_Mtaxi":
                            condition.setName(app.getString(R.string.call_car_condition_coupon_B_compPay_Mtaxi));
                            break;
                    }
                } else {
                    switch (condition.getCode()) {
                        case "voucher_mtaxi":
                            condition.setName(app.getString(R.string.call_car_condition_voucher_mtaxi));
                            break;
                        case "coupon_I80_drvPay_Diamond": // Diamond
                        case "coupon_I80_drvPay_Diamond_taichung": // Diamond 台中
                            condition.setName(app.getString(R.string.call_car_condition_coupon_I80_drvPay_Diamond));
                            break;
                        case "coupon_AG_drvPay_vip": // VIP
                            condition.setName(app.getString(R.string.call_car_condition_coupon_AG_drvPay_vip));
                            break;
                        case "coupon_F70_drvPay_Super":  //Super
                            condition.setName(app.getString(R.string.call_car_condition_coupon_F70_drvPay_Super));
                            break;
                        case "coupon_B_compPay_Mtaxi":
                            condition.setName(app.getString(R.string.call_car_condition_coupon_B_compPay_Mtaxi));
                            break;
                    }


                }
            }
            final View view = getLayoutInflater().inflate(R.layout.item_condition, null);
            ((TextView) view.findViewById(R.id.text_condition)).setText(condition.getName());
            ImageView img = view.findViewById(R.id.img_condition);
            MtaxiButton btn = view.findViewById(R.id.btn_condition);

            // Glide rejects a destroyed activity, so no icon load starts after the screen has
            // gone.
            if (!isDestroy())
                Glide.with(this).load(condition.getIconUrl()).into(img); // icon

            if (condition.getDescription().length() > 0) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MWebView.open(CallCarActivity.this, app.getString(R.string.call_car_condition_info), condition.getDescription());
                    }
                });
            } else {
                btn.setVisibility(View.GONE);
            }

            viewPagerAdapter.addView(view);
        }

        viewPagerAdapter.addView(footerView);
        viewPagerAdapter.notifyDataSetChanged();

        //迴圈播放

        viewPagerAdapter.setItemClickListener(new OnViewClickListener() {
            @Override
            public void onItemClickListener(View view, int index) {
                try {
                    if (dispatchInfo.getBusiness() == null || dispatchInfo.getBusiness().size() == 0)
                        return;

                    // Tapping the header or footer page switches to the previous or next business
                    // tab, wrapping around; a condition page is just scrolled to.
                    if (index == 0) {
                        tabBusiness.getTabAt((dispatchInfo.getBusinessIndex() - 1 + dispatchInfo.getBusiness().size()) % dispatchInfo.getBusiness().size()).select();
                    } else if (index == viewPagerAdapter.getCount() - 1 && tabBusiness != null) {
                        tabBusiness.getTabAt((dispatchInfo.getBusinessIndex() + 1) % dispatchInfo.getBusiness().size()).select();
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                } catch (Exception e) {
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    isMemoryCondition = true;
                    isNeedUseCardLockCallCar = true;
                    dispatchInfo.setServiceFee(null);

                    if (dispatchInfo.getBusiness() == null || dispatchInfo.getBusiness().size() <= 0)
                        return;

                    // Landing on an edge page switches business instead of picking a condition,
                    // wrapping at both ends.
                    if (position == 0) {
                        if (dispatchInfo.getBusinessIndex() == 0)
                            tabBusiness.getTabAt(dispatchInfo.getBusiness().size() - 1).select();
                        else tabBusiness.getTabAt(dispatchInfo.getBusinessIndex() - 1).select();
                    } else if (position == viewPagerAdapter.getCount() - 1) {
                        // Leaving through the footer clears the remembered-condition flag set
                        // above.
                        isMemoryCondition = false;
                        if (dispatchInfo.getBusinessIndex() == dispatchInfo.getBusiness().size() - 1)
                            tabBusiness.getTabAt(0).select();
                        else tabBusiness.getTabAt(dispatchInfo.getBusinessIndex() + 1).select();
                    } else {
                        // Only neighbouring condition pages are dimmed; the header and footer keep
                        // their alpha.
                        if (position - 1 > 0)
                            viewPagerAdapter.getView(position - 1).setAlpha(0.5f);
                        if (position + 1 < viewPagerAdapter.getCount() - 1)
                            viewPagerAdapter.getView(position + 1).setAlpha(0.5f);

                        viewPagerAdapter.getView(position).setAlpha(1);
                    }

                    // Page minus one gives the condition index, matching the layout built in
                    // setCondition.
                    dispatchInfo.setConditionIndex(viewPager.getCurrentItem() - 1);
                    Condition condition = dispatchInfo.getSelectedCondition();

                    // Saved only when the code changed: both as the last condition overall and
                    // under the fleet id. A change also sets the card-alert flag.
                    if (!businessSetting.getString("last_condition", "").equals(condition.getCode())) {
                        businessSetting.edit().putString("last_condition", condition.getCode()).apply();
                        businessSetting.edit().putString(dispatchInfo.getSelectedBusiness().getBfleetId(), condition.getCode()).apply();
                        isNeedCardAlert = true;

                    }

                    // The pay method is remembered per fleet and condition under "fleetId_code",
                    // with -1 when nothing is stored.
                    int payMethodIndex = findSavedPaymethodIndex(dispatchInfo.getSelectedBusiness(), condition);

                    // An index that does not fit this condition falls back to 0. For example, a
                    // stored 3 with only 2 pay methods becomes 0.
                    if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size())
                        payMethodIndex = 0;

                    dispatchInfo.setPayMethodIndex(payMethodIndex);
                    // Coupon, danger-road consent and offset belong to the previous condition, so
                    // they are reset before the pay and tip views are rebuilt.
                    dispatchInfo.setCoupon(null);
                    isAgreeDangerLocationCallCar = false;

                    if (isLockWelfare()) {
                        selectedWelfare = null; //切換條件時重置福利金
                        dispatchInfo.setSelectedWelfare(null);
                    }

                    dispatchInfo.setOffset(null);
                    btnOffset.setText(app.getString(R.string.slide_call_offset_select));

                    setPaymethod();
                    setTip();
                    setCallCarButton();
                    setCallCarAgent(); //廣告
                    getServiceFee();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the user moves the pager, coupon call-car parameters from the intent or
                // scheme data are dropped so they are not applied again.
                if (getIntent().getExtras() != null) {
                    getIntent().removeExtra("isCouponCallCar");
                    getIntent().removeExtra("autocoupon");
                }

                if (app.getSchemeData() != null) { //處理海報或share帶回來的叫車參數，滑Pager時要清空
                    app.getSchemeData().remove("isCouponCallCar");
                    app.getSchemeData().remove("autocoupon");
                }

                // Auto conditions keep their coupon icon state unchanged.
                if (dispatchInfo.getBusiness() == null || dispatchInfo.getSelectedCondition().isAutoCond())
                    return;
                imgAutoCoupon.setVisibility(!dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCoupon().equals("VVIP") ? View.INVISIBLE : View.GONE);
            }
        });
    }

    private void setCallCarButton() {
		// Label format is "(condition name) call taxi text".
		String text = String.format("(%s) %s", dispatchInfo.getSelectedCondition().getName(),
				app.getString(R.string.call_car_call_taxi));
			btnCallTaxi.setText(text);
	}

	
    /**
	 * show alert when select pre-fare UI
	 */
	private void  showPreFareAlert(final String message){
		// A null or empty message shows no dialog.
		if(message!=null && message.length()>0){
			JDialog.showDialog(this, app		
					.getString(R.string.note), message, -1, new Object[]{
									app.getString(R.string.understand),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}
									 ,app.getString(R.string.call_car_pre_fare_alert_change_condition), new DialogInterface.OnClickListener() {		
										@Override
										public void onClick(DialogInterface dialog, int which) {
											setBusySwitch();
										}
                                        }			                   
					});
		}
	}

    /****
     * get estimated fare for the current points
     */
    private void getEstimateFare() {
        // The cached fare list and route are reused; a new request is only made while
        // estimateFareList is null.
        if (estimateFareList != null) {
            setEstimateFare();
            doDirection(normalDirection);
        } else {
            // Runs on its own thread because the latch await blocks until every reverse geocoding
            // callback has arrived.
            new Thread() {
                @Override
                public void run() {
                    // One count per point, and every point must count down exactly once (a null
                    // address or one that already has a country counts down at once), or the await
                    // below never returns.
                    final CountDownLatch countDownLatch = new CountDownLatch(dispatchInfo.getPoint().size());
                    for (Address address : dispatchInfo.getPoint()) {
                        // Only addresses with an empty country are reverse geocoded before the
                        // fare is requested.
                        if (address != null && address.getCountry().length() == 0) {
                            new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                                @Override
                                public void onTaskCompleted(ReverseGeocoding.Response response) {
                                    // A response without a location leaves the address unchanged,
                                    // but the latch is still counted down.
                                    if (response != null && response.getAddress() != null && response.getAddress().getLocation() != null) {
                                        address.setAddress(response.getAddress());
                                    }
                                    countDownLatch.countDown();
                                }
                            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), address.getLocation());
                        } else {
        	                countDownLatch.countDown();
                        }
                    }
                    // If the wait is interrupted, the exception is logged and the fare is still
                    // requested with whatever addresses are filled in.
                    try {
                        countDownLatch.await();
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                    // Cancels a fare request still running, so that an older answer does not
                    // overwrite the fields set by the newest one.
                    if (getEstimateFare != null && getEstimateFare.getStatus() == AsyncTask.Status.RUNNING) {
                        getEstimateFare.cancel(true);
                    }

                    getEstimateFare = new GetEstimateFare(app, new OnTaskCompleted<GetEstimateFare.Response>() {
                        @Override
                        public void onTaskCompleted(GetEstimateFare.Response response) {
                            if (response != null) {
                                // The fare list and route are cached together, and the route is
                                // drawn before the fare text is set.
                                estimateFareList = response.getFareList();
                                normalDirection = response.getDirection();
                                doDirection(normalDirection);
                                setEstimateFare();
                            }
                        }
                    });
                    // The fare request always uses MapApiType.here, while reverse geocoding uses
                    // the app's configured map API type.
                    getEstimateFare.executeOnExecutor(Executors.newSingleThreadExecutor(), getEstimateFare.new Request(MapApiType.here, dispatchInfo.getPoint()));
                }
            }.start();
        }
    }

    /**
     * setting Coupon by UI
     */
	private void setCouponNew(){
		isDisableLastCoupon = false;
        btnOffset.setVisibility(View.GONE);
		viewOffset.setVisibility(View.GONE);
		
		if(textCoupon.getText().length()==0){ 
			textCoupon.setText(app.getString(R.string.coupon_select_title));	
    	}
		
    	// Scheme data takes precedence over the intent extras as the source of auto coupon ids.
    	Bundle bundle = app.getSchemeData();
    	if(bundle == null) {
    		bundle = getIntent().getExtras();
    	}
    	
		ArrayList<String> arrAutoCoupon = null;
    	if(bundle != null && bundle.containsKey("autocoupon")) {
    		arrAutoCoupon = new ArrayList<String>();
    		String[] autocoupon = null;
    		String mainCoupon = bundle.getString("autocoupon");
    		String subCoupon = bundle.getString("autocoupon_sub");
    		
    		try {
    			if(mainCoupon != null && mainCoupon.length() > 0 ) {
    				// With an "@", only the text after the first "@" is kept as the activity id.
    				if(mainCoupon.contains("@")) {
    					autocoupon = mainCoupon.split("@");
    					 arrAutoCoupon.add(autocoupon[1]);
    				
    				} else {
    				
    					arrAutoCoupon.add(mainCoupon);
    				}
    				
    				// Sub coupons are read as a JSON array, and only when a main coupon is
    				// present. If parsing fails, the ids added before the failure are kept.
    				if(subCoupon != null) {
    					JSONArray subArray = new JSONArray(subCoupon);
    					for(int i = 0; i < subArray.length(); i++) {
    						arrAutoCoupon.add(subArray.get(i).toString());
    					}
    				}
    			}
    		} catch(JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	
		getBusyEnableDflagMap();
		
		// Nothing below runs while lastTimeGetBusyBusiness is still 0 after getBusyEnableDflagMap,
		// so the coupon UI stays as it was.
		if(lastTimeGetBusyBusiness == 0) {
			return;
		}

        if (dispatchInfo.getCoupon() != null) {
            // Because && binds tighter than ||, the coupon is dropped if its callflag is not among
            // the condition's coupon types, or if the condition is not pre-fare and the coupon
            // text equals the coupon prompt.
            if (dispatchInfo.getCoupon().getCallflag() != null && !dispatchInfo.getSelectedCondition().getCouponType().contains(dispatchInfo.getCoupon().getCallflag())
                    || !dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon().getS_txt().equals(app.getDispatchSettings().getCouponPrompt())) {
                dispatchInfo.setCoupon(null);
            }
        }

		if (dispatchInfo.getSelectedCondition().isCouponAllow()) {
			// For pay UIs 3, 4, 7 and 9 no coupon is offered. The coupon is cleared and the route
			// redrawn before returning.
			if (dispatchInfo.getSelectedPayMethod().getPayUi() != 4 && dispatchInfo.getSelectedPayMethod().getPayUi() != 9 &&
                    dispatchInfo.getSelectedPayMethod().getPayUi() != 3 && dispatchInfo.getSelectedPayMethod().getPayUi() != 7) {
				btnCoupon.setVisibility(View.VISIBLE);
				strokeCoupon.setVisibility(View.VISIBLE);	
			} else {
				btnCoupon.setVisibility(View.GONE);	
				strokeCoupon.setVisibility(View.INVISIBLE);
				dispatchInfo.setCoupon(null);
				doDirection();
				return;
			}
		} else {
			btnCoupon.setVisibility(View.GONE);	
			strokeCoupon.setVisibility(View.INVISIBLE);
			dispatchInfo.setCoupon(null);
			doDirection();
			return;
		}
	
		// Ids from the link are matched against each coupon's activity id. The first match that
		// has a region or busy message applies the auto coupon, shows that message and returns.
		// Other matches are applied in turn, so the last one wins.
		if(arrAutoCoupon != null && arrAutoCoupon.size() > 0) {
			if(couponList != null && couponList.size() > 0) {
				if(arrAutoCoupon != null && arrAutoCoupon.size() > 0) {
					 for (PayCouponBean payCouponBean : couponList) {
						 for(String autoCoupon : arrAutoCoupon) {

							 if(autoCoupon.equals(payCouponBean.getActId())) {
								 if(bundle.containsKey("isCouponCallCar") && checkRegionEnable(payCouponBean.getCallflag()).length() > 0) {
									 if((dispatchInfo.getSelectedCondition().isAutoCond() && !dialog.isShowing() && isInit) || bundle.containsKey("isCouponCallCar")) {

										 dispatchInfo.setCoupon(getAutoCouponByDflag());
                                         if (dispatchInfo.getCoupon() != null) {
                                             textCoupon.setText(dispatchInfo.getCoupon().getS_txt());
                                         }
										 
										 isInit = false;					
										 
										 dialog = JDialog.showDialog(this, app.getString(R.string.note),
										 		checkRegionEnable(payCouponBean.getCallflag()), -1, new Object[]{app.getString(R.string.iknow),
						                   		 										new DialogInterface.OnClickListener() {
						               		                 							 @Override
						               		            								 public void onClick(DialogInterface dialog,int which) {
						                                 								dialog.dismiss();
						            								 			}	 
	                    								 	 			}	
	 	 							 						});
									 }
										 	
  	 							 	 doDirection();
									 return;
								 }
								 
								 if(bundle.containsKey("isCouponCallCar") && checkBusyEnable(payCouponBean.getCallflag()).length() > 0) {
											
									if(dispatchInfo.getSelectedCondition().isAutoCond() && !dialog.isShowing() && (isInit || bundle.containsKey("isCouponCallCar"))) {
										dispatchInfo.setCoupon(getAutoCouponByDflag());	
                                        if (dispatchInfo.getCoupon() != null) {
                                            textCoupon.setText(dispatchInfo.getCoupon().getS_txt());
                                        }
									
										isInit = false;			
											
										dialog = JDialog.showDialog(this, app.getString(R.string.note),
				 								checkBusyEnable(payCouponBean.getCallflag()), -1, new Object[]{app.getString(R.string.iknow),
				                    		 						new DialogInterface.OnClickListener() {
				                    		                			 @Override
				                    		            				 public void onClick(DialogInterface dialog,int which) {
				                                    					dialog.dismiss();
				                	 								}
				    													}
		 							 });
		 							 }
		 							 		
									doDirection();
									return;
								}
		 							 		
								dispatchInfo.setCoupon(payCouponBean);
                                textCoupon.setText(dispatchInfo.getCoupon().getS_txt());
										 				
                                if (dispatchInfo.getSelectedCondition().isPreFare()) {
                                    imgAutoCoupon.setVisibility(getIntent().hasExtra("isCouponCallCar") || dispatchInfo.getSelectedCondition().isPreFare()
											|| dispatchInfo.getCoupon() == null || dispatchInfo.getCoupon().getCoupon() == null || !"VVIP".equals(dispatchInfo.getCoupon().getCoupon()) ?
											View.GONE : View.INVISIBLE);
								}
							}
						}
					}
				}
			}
		} else {
			// With nothing stored, the saved coupon defaults to "VVIP".
			String coupon = bankSetting.getString("coupon","VVIP");	
			if((dispatchInfo.getSelectedCondition().isAutoCond()) && (coupon.equals("VVIP") || coupon.length() == 0)) {
				if(coupon.length() > 0 && "noUse".equals(coupon)) {  //不使用
					PayCouponBean payCouponBean = new PayCouponBean();
					payCouponBean.setCoupon("noUse");
					payCouponBean.setEdate("");
					payCouponBean.setS_txt(app.getString(R.string.coupon_type_no_use));
					// Without a real coupon, the dynamic flag is reset to "0_".
					dispatchInfo.getSelectedCondition().setDynamicFlag("0_");
					dispatchInfo.setCoupon(payCouponBean);  //不使用
				} else if((dispatchInfo.getCoupon() == null && lastTimeGetBusyBusiness > 0 && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y")) || 
						(dispatchInfo.getCoupon() == null && lastTimeGetBusyBusiness > 0 && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("N") && coupon.equals("VVIP")) || 
						(dispatchInfo.getCoupon() != null && "VVIP".equals(dispatchInfo.getCoupon().getCoupon()))) {
					
					dispatchInfo.setCoupon(getAutoCouponByDflag());
					startAutoCouponTimer();
				} else if(dispatchInfo.getSelectedCondition().getAutoCoupon().equals("N")) {
					PayCouponBean payCouponBean = new PayCouponBean();
					payCouponBean.setCoupon(null);
					payCouponBean.setEdate("");
					payCouponBean.setS_txt(app.getString(R.string.coupon_select_title));
					dispatchInfo.getSelectedCondition().setDynamicFlag("0_");
					dispatchInfo.setCoupon(payCouponBean);  //取消
				} else {
					if(dispatchInfo.getCoupon() != null){
						if(dispatchInfo.getCoupon().getCallflag() != null && !dispatchInfo.getSelectedCondition().isPreFare()) {		
							dispatchInfo.getSelectedCondition().setDynamicFlag(getDflagByCouponFlag(dispatchInfo.getCoupon().getCallflag()));
						}
					}					
				}
				
				if(dispatchInfo.getCoupon() != null){
    			  textCoupon.setText(dispatchInfo.getCoupon().getS_txt());
				}
			} else {
				// The auto coupon icon is INVISIBLE only when the screen was not opened with
				// isCouponCallCar, the condition is not pre-fare and the current coupon is "VVIP".
				// Otherwise it is GONE.
				imgAutoCoupon.setVisibility(getIntent().hasExtra("isCouponCallCar") || dispatchInfo.getSelectedCondition().isPreFare() || dispatchInfo.getCoupon() == null 
						|| dispatchInfo.getCoupon().getCoupon() == null || !"VVIP".equals(dispatchInfo.getCoupon().getCoupon()) ?
						View.GONE : View.INVISIBLE);
				
				String machCoupon = app.getString(R.string.coupon_select_title);	
				
				if (dispatchInfo.getCoupon() != null) {
                    machCoupon = dispatchInfo.getCoupon().getS_txt();
				} else if(couponList != null) {
					if(couponList.size() > 0) {
						 if("noUse".equals(coupon)) { 
							dispatchInfo.setCoupon(null);
        					machCoupon = app.getString(R.string.coupon_type_no_use);		
						} else if(coupon.length() == 0 && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("N")) {
							PayCouponBean payCouponBean = new PayCouponBean();
							payCouponBean.setCoupon(null);
							payCouponBean.setEdate("");
							payCouponBean.setS_txt(app.getString(R.string.coupon_select_title));
							dispatchInfo.getSelectedCondition().setDynamicFlag("0_");
							dispatchInfo.setCoupon(payCouponBean);  //取消  
							
						} else {
							// Only unused coupons whose callflag is among the condition's coupon
							// types are considered. While nothing is selected, the first such
							// coupon fills the selection when auto coupon is "Y". A coupon equal
							// to the stored code then overrides it and ends the scan.
							for (PayCouponBean payCouponBean : couponList) {
								if(!payCouponBean.isUsed()) {
									if(dispatchInfo.getSelectedCondition().getCouponType().contains(payCouponBean.getCallflag())) {		
										if(dispatchInfo.getCoupon() == null) {
											if(dispatchInfo.getSelectedCondition().isAutoCond() && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y") && (checkRegionEnable(payCouponBean.getCallflag()).length() > 0 || checkBusyEnable(payCouponBean.getCallflag()).length() > 0)) {
												dispatchInfo.setCoupon(getAutoCouponByDflag());	
												machCoupon =dispatchInfo.getCoupon().getS_txt();
												
												startAutoCouponTimer();
											
											} else if(dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y")) {
												dispatchInfo.setCoupon(payCouponBean);
												machCoupon =dispatchInfo.getCoupon().getS_txt();
											}
										}
										
										if(coupon.equals(payCouponBean.getCoupon())) {
											// The stored coupon is kept unless the condition is
											// automatic and the coupon has a region or busy
											// message. In that case the auto coupon replaces it
											// when auto coupon is "Y", and isDisableLastCoupon
											// records the replacement.
											if(!(dispatchInfo.getSelectedCondition().isAutoCond()) || (dispatchInfo.getSelectedCondition().isAutoCond() && 
													(checkRegionEnable(payCouponBean.getCallflag()).length() == 0 && checkBusyEnable(payCouponBean.getCallflag()).length() ==0))) {
												dispatchInfo.setCoupon(payCouponBean);
												machCoupon =dispatchInfo.getCoupon().getS_txt();
												break;
											} else if (dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y")) {
												dispatchInfo.setCoupon(getAutoCouponByDflag());	
												machCoupon =dispatchInfo.getCoupon().getS_txt();
												
												isDisableLastCoupon = true;
												startAutoCouponTimer();
												
												break;
											}
										}
									}
								}
							}
						}
					} else {
						if(coupon.equals("noUse")) { //不使用
        					dispatchInfo.setCoupon(null);
        					machCoupon = app.getString(R.string.coupon_type_no_use);		
        				}
						
						textCoupon.setText(app.getString(R.string.menu_coupon_nocoupon));	
						btnCoupon.setClickable(false);
					}
				} else {
					// The coupon list is not loaded yet, so it is fetched and the default select
					// text is shown for now.
					getCouponV6();
				}
				
				textCoupon.setText(machCoupon);	
                btnCoupon.setClickable(true);
			}
		}

		setTextCouponConstraint();
		doDirection();
		
		// For pre-fare conditions the icon was already set above.
		if (!dispatchInfo.getSelectedCondition().isPreFare()) {
            imgAutoCoupon.setVisibility(getIntent().hasExtra("isCouponCallCar") || dispatchInfo.getSelectedCondition().isPreFare() || dispatchInfo.getCoupon() == null 
					|| dispatchInfo.getCoupon().getCoupon() == null || !"VVIP".equals(dispatchInfo.getCoupon().getCoupon()) ?
					View.GONE : View.INVISIBLE);
		}
	}

    /**
     * get Mpoint Balance of current user
     */
	private void getMPointBalance() {
		// Each call runs on a new single-thread executor, so calls do not queue behind each other.
		new GetMPointBalance(app,getMPointBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	
	/**
     * get PrePay Balance of current user
     */
	private void getPrePayBalance(){
			
		JDialog.showLoading(this);
		
		GetPrePayBalanceP2 task = new GetPrePayBalanceP2(app,getPrePayBalanceP2Handler);
		// The balance is requested for the company of the current signing.
		GetPrePayBalanceP2.Request parameter = task.new Request(dispatchInfo.getSigning().getCompanyId());
		task.executeOnExecutor(Executors.newSingleThreadExecutor(), parameter);	
	}

	

	/**
     * get discount Balance of current user
     */	
	private void getDiscountBalance() {
		(new GetDiscountBalance(app,getDiscountBalanceHandler)).executeOnExecutor(Executors.newSingleThreadExecutor(),app.getPhone());
	}

	
	/**
     * get Balance of the selected ticket
     */	
	private void getDiscountTicketByID() {
		GetDiscountTicketByID getDiscountTicketByID = new GetDiscountTicketByID(app,getDiscountTicketByIDHandler);
		getDiscountTicketByID.executeOnExecutor(Executors.newSingleThreadExecutor(), getDiscountTicketByID.new Request(app.getSelectedTicketId()));	
	}

    private void setEstimateFare() {

        textDestHint.setText(app.getString(R.string.destination_main_title));

        // Only an empty entry for the selected condition's dynamic flag hides the estimate. The
        // else branch reads normalDirection, which must be non-null there.
        if (estimateFareList == null || dispatchInfo.getBusiness() == null || "".equals(estimateFareList.get(dispatchInfo.getSelectedCondition().getDynamicFlag()))) {
            textEstimate.setVisibility(View.GONE);
            textEstimateFare.setVisibility(View.GONE);
        } else {

            textEstimate.setText(estimateFareList.get(dispatchInfo.getSelectedCondition().getDynamicFlag()));
            textEstimate.setSelected(true);
            textEstimate.setVisibility(View.VISIBLE);
            textEstimateFare.setVisibility(View.GONE);

            textDistance.setText(app.getString(R.string.call_car_distance_msg).replace("@distance", String.valueOf(normalDirection.getDistance())));
            textDuration.setText(app.getString(R.string.call_car_duration_msg).replace("@duration", String.valueOf(normalDirection.getDuration())));

        }
        // The destination hint shows only while fewer than two points are set.
        btnDestHint.setVisibility(dispatchInfo.getPoint().size() >= 2 ? View.GONE : View.VISIBLE);

    }

    /**
     * A null PreFare means there is no quote, so the estimate views hide and the destination
     * prompt returns.
     */
    private void setEstimateFare(PreFare object) {

        if (object != null) {
            // Fare messages with "&" carry two fares. For "A&300&250", "300" goes to the
            // strike-through view and "250" to the estimate; the first part is not shown. This
            // needs at least three parts.
            if (object.getFareMsg().contains("&")) {
                String[] msg = object.getFareMsg().split("&");
                textEstimateFare.setText(msg[1]);
                textEstimate.setText(msg[2]);
            } else {
                textEstimate.setText(String.valueOf(object.getFareMsg()));
            }
            textEstimate.setVisibility(View.VISIBLE);
            textEstimateFare.setVisibility(object.getFareMsg().contains("&") ? View.VISIBLE : View.GONE);

            textDistance.setText(app.getString(R.string.call_car_distance_msg).replace("@distance", String.valueOf(object.getTravelLength())));
            textDuration.setText(app.getString(R.string.call_car_duration_msg).replace("@duration", String.valueOf(object.getTravelTime())));

            // A non-empty coupon message replaces the coupon on dispatchInfo. For auto conditions
            // the coupon code becomes "VVIP".
            if (object.getCouponOverMsg().length() > 0) {
                PayCouponBean couponBean = new PayCouponBean(object.getCouponOverMsg());
                if (dispatchInfo.getSelectedCondition().isAutoCond()) {
                    couponBean.setCoupon("VVIP");
                }
                dispatchInfo.setCoupon(couponBean);
                textCoupon.setText(object.getCouponOverMsg());
            }

            // The auto-coupon icon is never made visible here. It is GONE for pre-fare conditions.
            // Otherwise it is INVISIBLE, keeping its space, for a "VVIP" coupon, and GONE for
            // anything else.
            imgAutoCoupon.setVisibility(dispatchInfo.getSelectedCondition().isPreFare() ? View.GONE :
                    (dispatchInfo.getCoupon() != null) && (dispatchInfo.getCoupon().getCoupon() != null) && "VVIP".equals(dispatchInfo.getCoupon().getCoupon())
                            ? View.INVISIBLE : View.GONE);
        } else {
            textDestHint.setText(app.getString(R.string.call_car_destination_hint));
            textEstimate.setVisibility(View.GONE);
            textEstimateFare.setVisibility(View.GONE);
        }

        btnDestHint.setVisibility(dispatchInfo.getPoint().size() >= 2 ? View.GONE : View.VISIBLE);

    }

    /**
     * Applies the tip at tipIndex and decides whether the tip row is offered for the selected
     * condition. It does nothing until a business is set.
     */
    private void setTip() {
        if (dispatchInfo.getBusiness() != null) {

            // Removes the "元" suffix before parsing, so a tip entry must be digits plus that
            // suffix. tipIndex must be a valid index into getTips().
            dispatchInfo.setTip(Integer.parseInt(app.getDispatchSettings().getTips().get(tipIndex).replace("元", "")));

            // tips are shown for "Y", or for "B" while busy or within 30 minutes of the last no-car result
            if ("Y".equals(dispatchInfo.getSelectedCondition().getTipKey())
                    || ("B".equals(dispatchInfo.getSelectedCondition().getTipKey())
                    && (busyBusiness.contains(dispatchInfo.getSelectedCondition().getBusyFlag())
                    || (System.currentTimeMillis() - pickTeamSetting.getLong("last_no_car", 0) < (1000 * 30 * 2 * 30))))) {
                viewTip.setVisibility(View.VISIBLE);
                viewEstimate.setVisibility(dispatchInfo.getPoint().size() >= 2 ? View.VISIBLE : View.GONE);
                viewEstimate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textDestHint.setText(app.getString(R.string.destination_main_title));

                if (dispatchInfo.getTip() != 0) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(String.format(Locale.TAIWAN, "%s%d ", app.getString(R.string.call_car_tip_price), dispatchInfo.getTip()));
                    // The spans start at the last "$" in the built text, so the call_car_tip_price
                    // string must contain "$". Without it, lastIndexOf returns -1 and setSpan
                    // throws. With a prefix ending in "$" and a tip of 50, the span covers "$50 "
                    // at 14dp, bold.
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), spannableStringBuilder.toString().lastIndexOf("$"), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.toString().lastIndexOf("$"), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    textTip.setText(spannableStringBuilder);
                    btnTip.setText(app.getString(R.string.modify));
                } else {
                    textTip.setText("");
                    btnTip.setText(app.getString(R.string.call_car_tip_title));
                }
            } else {
                viewTip.setVisibility(View.GONE);
                viewEstimate.setVisibility(View.VISIBLE);
                viewEstimate.setGravity(Gravity.CENTER);
                // Resets the tip to 0 so an earlier choice is not kept for a condition that offers
                // no tip.
                dispatchInfo.setTip(0);
            }
        }
    }

    /**
     * Builds a new bottom sheet each time, with the wheel starting at the current tipIndex.
     */
    private void showTipChooser(final String customTitle) {
        listBottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.slide_select_list, null);
        final com.obtetec.gettaxi.view.MtaxiButton btnCancel = view.findViewById(R.id.btn_cancel);
        final TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(customTitle);
        final com.obtetec.gettaxi.view.MtaxiButton btnOK = view.findViewById(R.id.btn_ok);
        listBottomSheetDialog.setContentView(view);
        listBottomSheetDialog.dismiss();

        optionWheelLayout = view.findViewById(R.id.wheel_layout);
        optionWheelLayout.setData(app.getDispatchSettings().getTips());
        optionWheelLayout.setDefaultPosition(tipIndex);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBottomSheetDialog.dismiss();
            }
        });

        optionWheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // tipIndex follows the wheel as it moves, before OK is pressed.
                tipIndex = position;
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tip = app.getDispatchSettings().getTips().get(tipIndex);
                // Tips above 40 need an extra confirmation before they are applied.
                if (Integer.parseInt(tip) > 40) {
                    // setTip reads tipIndex, and the wheel listener has already moved it. So
                    // cancelling here leaves dispatchInfo's tip unchanged, but tipIndex keeps the
                    // new position.
                    JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_tip_price_msg).replace("@tip", tip), -1, new Object[]{app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setTip();
                        }
                    }});
                } else {
                    setTip();
                }
                // The sheet closes at once, whether or not the confirmation dialog is still open.
                listBottomSheetDialog.dismiss();
            }
        });

        listBottomSheetDialog.show();
    }

    private void writeSelection() {
        Business business = dispatchInfo.getSelectedBusiness();
        Condition condition = dispatchInfo.getSelectedCondition();
        PayMethod payMethod = dispatchInfo.getSelectedPayMethod();
        // The chosen condition code is stored under the fleet id. The pay UI is stored under
        // "<fleetId>_<conditionCode>", for example "F1_C2". The selected business, condition and
        // pay method must all be non-null.
        businessSetting.edit().putString(business.getBfleetId(), condition.getCode())
                .putInt(String.format("%s_%s", business.getBfleetId(), condition.getCode()), payMethod.getPayUi()).apply();
    }

    /**
     * Clears the map, then draws markers, the route and the camera bounds. Nothing happens when no
     * map is attached.
     */
    private void doDirection(DirectionBean object) {
        if (mapView == null)
            return;

        mapClear();
        ArrayList<Address> points = dispatchInfo.getPoint();
        if (object != null) {
            distanceInKm = object.getDistanceInKm();
            int padding = 0;
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i) != null) {
                    // Index 0 is always the origin. zIndex points.size() - i keeps earlier points
                    // drawn above later ones.
                    if (i == 0) { // start
                        markerOrigin = mapView.addMarker(new MarkerOptions()
                                .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                                .title(points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay())
                                .snippet(arriveTime)
                                .zIndex(points.size() - i)
                                .position(points.get(i).getLocation()));
                        markerOrigin.showInfoWindow();
                        textOriginAddr.setText(points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay());
                    } else { // end
                        if (points.get(i) != null) {
                            mapView.addMarker(new MarkerOptions()
                                    .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_destination))
                                    .position(points.get(i).getLocation())
                                    .title(points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay())
                                    .zIndex(points.size() - i));

                            textDestination = points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay();

                            btnDest.setVisibility(View.VISIBLE);
                            textDestAddr.setText(textDestination);
                            setConstraints();

                            // Each destination adds its own shifted origin to the bounds, because
                            // the origin is re-read from points.get(0) on every pass. padding
                            // keeps the value from the last destination.
                            try {
                                double originLat = points.get(0).getLocation().latitude;
                                double originLng = points.get(0).getLocation().longitude;
                                double destLat = points.get(i).getLocation().latitude;
                                double destLng = points.get(i).getLocation().longitude;

                                // shift the origin away from the destination so the bounds leave room around both markers
                                double latGap = originLat - destLat;
                                double lngGap = originLng - destLng;
                                if (Math.abs(latGap) > Math.abs(lngGap)) {
                                    // When the north-south gap dominates, the origin moves 40% of
                                    // the gap further out. For an origin at 25.05 and a
                                    // destination at 25.00, the origin latitude becomes 25.07.
                                    originLat = originLat + (0.4 * latGap);
                                    originLng = originLng + (0.8 * lngGap);
                                    boundBuilder.include(new LatLng(destLat, destLng));
                                    boundBuilder.include(new LatLng(originLat, originLng));
                                    // Padding is given in dp and converted to pixels; at density
                                    // 2.0, 60dp is 120px.
                                    padding = (int) (60 * getResources().getDisplayMetrics().density);
                                } else {
                                    originLat = originLat + (0.3 * latGap);
                                    originLng = originLng + (0.8 * lngGap);
                                    boundBuilder.include(new LatLng(destLat, destLng));
                                    boundBuilder.include(new LatLng(originLat, originLng));
                                    padding = (int) (25 * getResources().getDisplayMetrics().density);
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
            }

            try {
                // The route is drawn and the camera fitted only when the distance is at least 200;
                // shorter trips leave the camera where it is. If no destination reached the
                // bounds, build() throws, and the catch below swallows it after the polyline may
                // already be on the map.
                if (object.getDistance() >= 200) {
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .geodesic(true)
                            .color(Color.BLACK)
                            .width(3 * getResources().getDisplayMetrics().density);

                    for (LatLng latLng : object.getRoute()) {
                        polylineOptions.add(latLng);
                    }

                    mapView.addPolyline(polylineOptions);

                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), padding);
                    moveCamera(cameraUpdate);
                }
            } catch (Exception ignored) {

            }
        } else {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                Address p = points.get(i);
                if (i == 0) {
                    markerOrigin = mapView.addMarker(new MarkerOptions()
                            .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                            .title(p.getLocaleDisplay().length() > 0 ? p.getLocaleDisplay() : p.getDisplay())
                            .snippet(arriveTime)
                            .position(p.getLocation()));
                    markerOrigin.showInfoWindow();
                } else {
                    mapView.addMarker(new MarkerOptions()
                            .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_destination))
                            .title(p.getLocaleDisplay().length() > 0 ? p.getLocaleDisplay() : p.getDisplay())
                            .position(p.getLocation()));
                }
                // In this branch every point, including the origin, goes into the bounds, so no
                // point may be null here.
                boundBuilder.include(p.getLocation());
            }
            if (points.size() > 1) {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 50);
                moveCamera(cameraUpdate);
            } else {
                mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F));
            }
        }
    }

    /**
     * Rebuilds the map and the fare area for the selected condition. Pre-fare conditions request a
     * quote; the others draw a direction or request an estimate.
     */
    private void doDirection() {

        mapClear();

        // Distance and duration are shown only to test users.
        textDistance.setVisibility(app.getMemberProfile().isTestUser() ? View.VISIBLE : View.GONE);
        textDuration.setVisibility(app.getMemberProfile().isTestUser() ? View.VISIBLE : View.GONE);

        // Clears the previous pre-fare so a stale quote is not kept while a new one is computed.
        dispatchInfo.setPreFare(null);
        if (dispatchInfo.getSelectedCondition().isPreFare()) {
            // A pre-fare needs a non-null destination at index 1. Without one, only the origin is
            // shown, at zoom 17.
            if (dispatchInfo.getPoint().size() < 2 || dispatchInfo.getPoint().get(1) == null) {
                setEstimateFare(null);
                if (mapView != null && dispatchInfo.getOrigin() != null) {
                    markerOrigin = mapView.addMarker(new MarkerOptions()
                            .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                            .title(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay())
                            .snippet(arriveTime)
                            .position(dispatchInfo.getOrigin().getLocation()));
                    markerOrigin.showInfoWindow();

                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F);
                    moveCamera(cameraUpdate);
                }
            } else {
                // While isInit is true, one pre-fare request is skipped and the flag is cleared.
                // The next call fetches normally.
                if (!isInit) {
                    getPreFare();
                } else {
                    isInit = false;
                }
            }
        } else {
            if (normalDirection == null && dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                ArrayList<Address> points = dispatchInfo.getPoint();
                if (points.size() > 1) {
                    // Null points are removed through the iterator, so the list can be changed
                    // while it is walked.
                    for (Iterator<Address> iterator = dispatchInfo.getPoint().iterator(); iterator.hasNext(); ) {
                        if (iterator.next() == null)
                            iterator.remove();
                    }
                }
                textOriginAddr.setText(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay());

                if (points.size() == 1) {// 只有起點
                    if (mapView != null) {
                        markerOrigin = mapView.addMarker(new MarkerOptions()
                                .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                                .title(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay())
                                .snippet(arriveTime)
                                .position(dispatchInfo.getOrigin().getLocation()));
                        markerOrigin.showInfoWindow();

                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F);
                        moveCamera(cameraUpdate);
                    }
                    setEstimateFare();
                } else {
                    // The last point is taken as the destination.
                    if (points.get(points.size() - 1) != null) {
                        textDestination = points.get(points.size() - 1).getLocaleDisplay().length() > 0 ? points.get(points.size() - 1).getLocaleDisplay() : points.get(points.size() - 1).getDisplay();
                        btnDest.setVisibility(View.VISIBLE);
                        textDestAddr.setText(textDestination);
                        getEstimateFare();
                    }
                }
            } else {
                // Reuses the cached route instead of requesting a new estimate.
                if (normalDirection != null) {
                    doDirection(normalDirection);
                    setEstimateFare();
                } else {
                    getEstimateFare();
                }
            }
        }
    }

	/**
	 * Fetches or reuses a fare estimate. Nothing happens until there are at least two points and
	 * the last one is set.
	 */
	private void getPreFare() {
		if (dispatchInfo.getPoint().size() < 2
				|| dispatchInfo.getPoint().get(dispatchInfo.getPoint().size() - 1) == null)
			return;

		setEstimateFare(null);
		textEstimate.setText(app.getString(R.string.call_car_calculate_fare));
		textEstimate.setVisibility(View.VISIBLE);
		textEstimateFare.setVisibility(View.GONE);

		final Condition condition = dispatchInfo.getSelectedCondition();
		final PayCouponBean coupon = dispatchInfo.getCoupon();
		final String conditionCode = condition.getCode();
		final Triple<PreFare, Long, String> hashValue = fixFarehashMap.get(conditionCode);
		// A cached fare is reused only while it is recent and was fetched for the same coupon
		if (hashValue == null || (System.currentTimeMillis() - hashValue.getSecond() > 300000) || isChangePayMethod
				|| ((coupon == null || !condition.isCouponAllow()) && hashValue.getThird() != null)
				|| (coupon != null && condition.isCouponAllow() && coupon.getCallflag() != null && !coupon.getCallflag().equals(hashValue.getThird()))
				|| (coupon != null && coupon.getCoupon() != null && (coupon.getCoupon().equals("noUse") || coupon.getCoupon().equals("VVIP")))) {
			// Only one fare request is kept in flight. An older running one is cancelled before
			// the new one starts.
			if (getPreFare != null && getPreFare.getStatus() == AsyncTask.Status.RUNNING) {
				getPreFare.cancel(true);
			}
			// Cleared here so the next call can use the cache again once this fare is stored.
			isChangePayMethod = false;
			textEstimate.setText(app.getString(R.string.call_car_calculate_fare));
			bankSetting.getString("coupon", "VVIP");
			imgAutoCoupon.setVisibility(
					(!getIntent().hasExtra("isCouponCallCar") && !dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && ("VVIP".equals(dispatchInfo.getCoupon().getCoupon())))
							? View.INVISIBLE : View.GONE
			);
			JDialog.showLoading(CallCarActivity.this);
			getPreFare = new GetPreFare(app, new OnTaskCompleted<PreFare>() {
				@Override
				public void onTaskCompleted(final PreFare result) {
					JDialog.cancelLoading();
					if (result != null) {
						// A null or empty error message counts as success. Any other text is shown
						// to the user instead of a fare.
						if (result.getErrorMsg() == null || result.getErrorMsg().length() <= 0) {
							fixFarehashMap.remove(conditionCode);
							// The callflag is taken from the coupon captured when the request
							// started. The cache check compares against this value.
							fixFarehashMap.put(conditionCode, new Triple<>(result, System.currentTimeMillis(), coupon != null ? coupon.getCallflag() : null));
							result.setCarClass(dispatchInfo.getSelectedCondition().getCarClass());
							result.setDiscountMode(dispatchInfo.getSelectedCondition().getDiscount());
							result.setReturnTrip("");
							result.setNeedTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())));
							result.setDiscountFormula("");
							result.setRouteMin("");
							if (dispatchInfo.getCoupon() != null) {
								result.setCallflag(dispatchInfo.getCoupon().getCallflag());
								result.setAmt(dispatchInfo.getCoupon().getAmt());
								if (dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCoupon().equals("VVIP")) {
									dispatchInfo.getSelectedCondition().setDynamicFlag(dispatchInfo.getCoupon().getDynamic_flag());
								}
							} else {
								result.setCallflag("");
								result.setAmt("");
								result.setDynamicFlagFlag("");
							}
							setPreFare(result);
						} else {
							showPreFareMarker();
							// The failed fare is still stored, so dispatchInfo carries the error
							// result.
							dispatchInfo.setPreFare(result);
							// A second alert is suppressed only while one is already showing and
							// the condition is a pre-fare condition.
							if (disalbeFixFareAlert == null || !disalbeFixFareAlert.isShowing() || !dispatchInfo.getSelectedCondition().isPreFare())
								disalbeFixFareAlert = JDialog.showDialog(CallCarActivity.this, null, result.getErrorMsg(), -1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														final int which) {
										dialog.dismiss();

										if (result.isDisableFixFareFlag()) {
											setBusySwitch();
										}
									}
								}});
						}
					} else {
						if (mapView != null) {
							showPreFareMarker();
						}
						JDialog.showDialog(CallCarActivity.this, null,
								app.getString(R.string.call_car_get_fare_no_resp),
								-1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog,
														final int which) {
										dialog.dismiss();
									}
								}});
					}
				}
			});

			// This changes the condition itself before the request is built, so the change
			// persists after this call. getDynamicFlag must not be null here, because a switch on
			// a null String throws NullPointerException.
			switch (condition.getDynamicFlag()) {
				case "P7":
					condition.setDynamicFlag("Y7");
					break;
				case "P8":
					condition.setDynamicFlag("Y8");
					break;
				case "P_":
					condition.setDynamicFlag("Y9");
					break;
			}
			// With no usable coupon, the coupon fields are sent empty. Auto conditions send an
			// empty dynamic flag. In both branches, a selected welfare overrides the flag with
			// "Y9".
			if (coupon == null || !condition.isCouponAllow()) {
				// Each request runs on its own new single-thread executor.
				getPreFare.executeOnExecutor(Executors.newSingleThreadExecutor(),
						getPreFare.new Request(condition.getPreFareMapApiType(), dispatchInfo.getPoint(),
								condition.getCarClass(), condition.getDiscount(), condition.isReturnTrip(),
								selectedWelfare == null ? (condition.isAutoCond() ? "" : condition.getDynamicFlag()) : "Y9",
								condition.getDispatchCond(), dispatchInfo.getSelectedCondition().getFareLock(), dispatchInfo.getSelectedCondition().getFareCheck(),
								"", "", "", String.valueOf(dispatchInfo.getSelectedPayMethod().getPayUi()),
								getSigningBillType(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())),
								"", "", condition.isAutoCond(), false, dispatchInfo.getJsonBookInfo(), dispatchInfo.getTip(), null, dispatchInfo.getSelectedCondition().isPreFare()
						)
				);
			} else {
				getPreFare.executeOnExecutor(Executors.newSingleThreadExecutor(),
						getPreFare.new Request(condition.getPreFareMapApiType(), dispatchInfo.getPoint(),
								condition.getCarClass(), condition.getDiscount(), condition.isReturnTrip(),
								selectedWelfare == null ? condition.getDynamicFlag() : "Y9",
								condition.getDispatchCond(), dispatchInfo.getSelectedCondition().getFareLock(), dispatchInfo.getSelectedCondition().getFareCheck(),
								coupon.getCallflag(), coupon.getAmt(), coupon.getDynamic_flag_flag(), String.valueOf(dispatchInfo.getSelectedPayMethod().getPayUi()),
								getSigningBillType(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())),
								"", coupon.getCoupon(), condition.isAutoCond(), false, dispatchInfo.getJsonBookInfo(), dispatchInfo.getTip(), null, dispatchInfo.getSelectedCondition().isPreFare())
				);
			}
		} else {
			setPreFare(hashValue.getFirst());
		}
	}

	/**
	 * Applies a fare to the screen. result must not be null.
	 */
	private void setPreFare(final PreFare result) {
		dispatchInfo.setPreFare(result);
		prefareDirection = result.getDirection();
		if (prefareDirection != null) {
			doDirection(prefareDirection);
		}
		setEstimateFare(result);
		setCallCarButton();
		showPreFareAlert(result.getFareAlert());
		showOffset();
		// The fare is applied and the button updated before this, so the automatic call-car click
		// sees the current estimate. It fires only for fleet "B330" with condition "airport_b330"
		// when booking info is present.
		if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDph() != null) {
			if (dispatchInfo.getOrigin().getDph().getFleetId().equals("B330") && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) {
				btnCallTaxi.performClick();
			}
		}
	}

	private void getCouponV6() {
		// Fetches when launched with "isCouponCallCar", or when the coupon list is null or empty.
		// A non-empty list already loaded is kept.
		if (!getIntent().hasExtra("isCouponCallCar") && couponList != null && (couponList == null || couponList.size() != 0))
			return;

		if (getCouponV6 != null && getCouponV6.getStatus() == AsyncTask.Status.RUNNING)
			getCouponV6.cancel(true);

		getCouponV6 = new GetCouponV6(app, getCouponV6Handler);
		getCouponV6.executeOnExecutor(Executors.newSingleThreadExecutor(), getCouponV6.new Request("", "D", "0"));
	}

	private void getSigningListV3(String cellPhone) {
		SigningListGetV3 signingListGet = new SigningListGetV3(app, getSigningListHandler);
		signingListGet.executeOnExecutor(Executors.newSingleThreadExecutor(), signingListGet.new Request(cellPhone, ""));
	}

	private void doCheckBusy() {
		if (dispatchInfo == null || dispatchInfo.getOrigin() == null)
			return;
		// A check still running is left alone and no second one starts.
		if (mChklatLngBusy != null && mChklatLngBusy.getStatus() == AsyncTask.Status.RUNNING)
			return;

		lastTimeGetBusyBusiness = System.currentTimeMillis();

		mChklatLngBusy = new ChkLatLngBusy(app, new OnTaskCompleted<ArrayList<String>>() {

			@Override
			public void onTaskCompleted(ArrayList<String> result) {
				if (result != null) {
					busyBusiness = result;
					// isInit is cleared before setBusiness runs with the new busy list.
					isInit = false;
					setBusiness();
					// isShowNoCarAlert is a Boolean and must be non-null by the time a result
					// arrives, since unboxing null throws.
					if (isShowNoCarAlert) {
						showNoCarSwitchDialog();
					}
				}
			}
		});
		mChklatLngBusy.executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchInfo.getOrigin().getLocation());
	}

	private void showBusySwitchDialog() {

		// The busy switch is looked up by the selected condition's busyJump. With no entry, only
		// the condition's no-car message is shown.
		final BusySwitch busySwitch = app.getDispatchSettings().getBusySwitch()
				.get(dispatchInfo.getSelectedCondition().getBusyJump());
		if (busySwitch != null) {
			try {

				JDialog.showDialog(this, app.getString(R.string.note), busySwitch.getMessage(),
						app.getString(R.string.iknow), app.getString(R.string.call_car_busy_switch_switch),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						}, true, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								try {
									final int businessIndex = dispatchInfo.findBusinessIndex(busySwitch.getSwitchBusiness());
									// An index outside the business list means the target business
									// was not found. Test users also see the business name that
									// failed to match.
									if (businessIndex < 0 || businessIndex >= dispatchInfo.getBusiness().size()) {
										JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
												app.getString(R.string.call_car_switch_business_fail)
														+ (app.getMemberProfile().isTestUser() ? busySwitch.getSwitchBusiness() : ""),
												-1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {

													@Override
													public void onClick(final DialogInterface dialog,
																		final int which) {
														dialog.dismiss();
													}
												}});
									} else {
										final Business business = dispatchInfo.getBusiness(businessIndex);
										final int conditionIndex = dispatchInfo.findConditionIndex(business, busySwitch.getSwitchCondition());
										if (conditionIndex < 0 || conditionIndex >= dispatchInfo.getBusiness(businessIndex).getCondition().size()) {
											JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
													app.getString(R.string.call_car_switch_condition_fail)
															+ (app.getMemberProfile().isTestUser() ? busySwitch.getSwitchBusiness() + " > " + busySwitch.getSwitchCondition() : ""),
													-1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {

														@Override
														public void onClick(final DialogInterface dialog,
																			final int which) {
															dialog.dismiss();
														}
													}});
										} else {
											final Condition condition = business.getCondition(conditionIndex);
											// Pay method falls back in order: the switch's own pay
											// method, then the pay UI saved under
											// "<fleetId>_<conditionCode>" (e.g. fleet "F1", code
											// "c2" gives "F1_c2"), then 0.
											int payMethodIndex = dispatchInfo.findPaymethodIndex(condition, busySwitch.getSwitchPaymethod());
											if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size()) {
												payMethodIndex = findSavedPaymethodIndex(business, condition);
											}
											if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size()) {
												payMethodIndex = 0;
											}

											// The indices are set and persisted first, so they are
											// already in place when the tab is selected.
											dispatchInfo.setBusinessIndex(businessIndex);
											dispatchInfo.setConditionIndex(conditionIndex);
											dispatchInfo.setPayMethodIndex(payMethodIndex);
											writeSelection();

											tabBusiness.getTabAt(businessIndex).select();
										}
									}
								} catch (Exception e) {
									// Any exception while switching shows the busy switch's own
									// failure message.
									JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
											busySwitch.getFailMessage(),
											app.getString(R.string.iknow), null,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(final DialogInterface dialog,
																	final int which) {
													dialog.dismiss();
												}
											}, false, null, -1);
								}
							}
						}, -1);
			} catch (Exception e) {
			}
		} else {
			JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note),
					dispatchInfo.getSelectedCondition().getNoCarMsg(), -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog,
											final int which) {
							dialog.dismiss();
						}
					}});
		}
	}

    /**
     * Shows the configured "no car" dialog. The entry under the "" key is the default. A busy
     * business with its own entry overrides it, scanning from the last busy entry backwards.
     */
    private void showNoCarSwitchDialog() {
        // Cleared first, so one failed search leads to at most one dialog.
        isShowNoCarAlert = false;
        NoCarSwitch ncs = app.getDispatchSettings().getNoCarSwitchSwitch().get("");

        if (busyBusiness != null && busyBusiness.size() > 0) {
            for (int i = busyBusiness.size() - 1; i >= 0 && i < busyBusiness.size(); i--) {
                if (app.getDispatchSettings().getNoCarSwitchSwitch().get(busyBusiness.get(i)) != null) {
                    ncs = app.getDispatchSettings().getNoCarSwitchSwitch().get(busyBusiness.get(i));
                    break;
                }
            }
        }
        // With no default entry and no busy-business entry, nothing is shown.
        if (ncs == null) {
            return;
        }

        ArrayList<CustomButton> list = new ArrayList<>();

        // The close button is always the first button, ahead of the configured ones.
        list.add(new CustomButton(ncs.getTextClose(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }));

        for (NoCarSwitch.Button button : ncs.getButtonList()) {
            // Buttons with null or empty text are left out of the dialog.
            if (button != null && button.getText() != null && button.getText().length() > 0) {
                list.add(new CustomButton(button.getText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String msg = "";
                        int index = dispatchInfo.findBusinessIndex(button.getBusiness());
                        if (index >= 0 && index < dispatchInfo.getBusiness().size()) {
                            Business business = dispatchInfo.getBusiness(index);
                            int conditionIndex = dispatchInfo.findConditionIndex(business, button.getCond());
                            if (conditionIndex >= 0 && conditionIndex < dispatchInfo.getBusiness(index).getCondition().size()) {
                                // The pay method resets to 0 because the old index may not exist
                                // under the new condition.
                                dispatchInfo.setBusinessIndex(index);
                                dispatchInfo.setConditionIndex(conditionIndex);
                                dispatchInfo.setPayMethodIndex(0);
                                writeSelection();

                                tabBusiness.getTabAt(index).select();

                                // tipIndex changes only when the button's tip value matches a
                                // configured tip string exactly. For example, 50 matches "50";
                                // otherwise the current tip is kept.
                                if (button.getTipValue() > 0) {
                                    for (int i = 0; i < app.getDispatchSettings().getTips().size(); i++) {
                                        if (app.getDispatchSettings().getTips().get(i).equals(String.valueOf(button.getTipValue()))) {
                                            tipIndex = i;
                                            break;
                                        }
                                    }
                                }

                                if (button.isTipAction()) {
                                    btnTip.performClick();
                                }
                                // On success this returns, so the error note below is not shown.
                                return;

                            } else {
                                // Test users also see the business and condition that failed to
                                // match; other users see only the text resource.
                                msg = app.getString(R.string.call_car_switch_condition_fail)
                                        + (app.getMemberProfile().isTestUser() ? (button.getBusiness() + " > " + button.getCond()) : msg);
                            }
                        } else {
                            msg = app.getString(R.string.call_car_switch_business_fail)
                                    + (app.getMemberProfile().isTestUser() ? (button.getBusiness()) : msg);
                        }

                        JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }});
                        dialog.dismiss();
                    }
                }));
            }
        }

        Object[] os = list.toArray();

        JDialog.showNewDialog(this, ncs.getTitle(), ncs.getMessage(), os);
    }

    private void showStopNoOffAddrDialog() {
        JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_no_destination_msg), app.getString(R.string.iknow), app.getString(R.string.to_edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the scheme data carries both origin-only and destination-only addresses,
                // the edit action does nothing.
                if (app.getSchemeData() != null) {
                    if (app.getSchemeData().getSerializable("origin_address_only") != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                        return;
                    }
                }

                // Appends an empty slot for the destination. If the list was empty, a second slot
                // is added so the index stays at 1. Sizes 0 and 1 both end with target 1.
                dispatchInfo.getPoint().add(dispatchInfo.getPoint().size(), null);
                if (dispatchInfo.getPoint().size() == 1) {
                    dispatchInfo.getPoint().add(1, null);
                }

                // When opened from the home page, the result goes back to that caller. Otherwise
                // the home page is opened with the current dispatch info.
                if (isfromHomePage) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                    bundle.putBoolean("isOriginLock", isOriginLock);
                    bundle.putBoolean("isDestLock", isDestLock);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dispatchInfo", dispatchInfo);
                    bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                    bundle.putBoolean("isOriginLock", isOriginLock);
                    bundle.putBoolean("isDestLock", isDestLock);
                    changePage(Page.PAGE_HOME, bundle, null);
                }
            }
        }, -1);
    }

    private void showEditDestDialog() {
        // The show time is kept both in preferences, so it survives restarts, and in memory.
        pickTeamSetting.edit().putLong("show_edit_dest", System.currentTimeMillis()).apply();
        lastTimeShowEditDestAlert = System.currentTimeMillis();

        JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_edit_destination_msg), app.getString(R.string.iknow), app.getString(R.string.to_edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (app.getSchemeData() != null) {
                    if (app.getSchemeData().getSerializable("origin_address_only") != null && app.getSchemeData().getSerializable("destination_address_only") != null) {
                        return;
                    }
                }

                dispatchInfo.getPoint().add(dispatchInfo.getPoint().size(), null);
                if (dispatchInfo.getPoint().size() == 1) {
                    dispatchInfo.getPoint().add(1, null);
                }

                if (isfromHomePage) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                    bundle.putBoolean("isOriginLock", isOriginLock);
                    bundle.putBoolean("isDestLock", isDestLock);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dispatchInfo", dispatchInfo);
                    bundle.putInt("target", dispatchInfo.getPoint().size() - 1);
                    bundle.putBoolean("isOriginLock", isOriginLock);
                    bundle.putBoolean("isDestLock", isDestLock);
                    changePage(Page.PAGE_HOME, bundle, null);
                }
            }
        }, -1);
    }

    private void doDispatch() {
        // The offset option is sent only while its button is visible.
        dispatchInfo.setOffsetEnable(btnOffset.isShown());
        PayCouponBean coupon = dispatchInfo.getCoupon();
        JSONObject payCouponInfo = new JSONObject();
        try {
            payCouponInfo.put("gacha", "0");
            // Coupon details are sent only when a coupon exists, the condition allows coupons and
            // the pay UI is not 4, 9 or 7. Otherwise every field is sent empty.
            if (coupon != null && coupon.getCoupon() != null && dispatchInfo.getSelectedCondition().isCouponAllow() &&
                    dispatchInfo.getSelectedPayMethod().getPayUi() != 4 && dispatchInfo.getSelectedPayMethod().getPayUi() != 9 && dispatchInfo.getSelectedPayMethod().getPayUi() != 7) {

                // For auto conditions, a "VVIP" coupon sends only gacha=1 and no coupon fields.
                // Other coupons take dynamic_flag from the condition, not from the coupon.
                if (dispatchInfo.getSelectedCondition().isAutoCond()) {
                    if (coupon.getCoupon().equals("VVIP")) {
                        payCouponInfo.put("gacha", "1");
                    } else {
                        payCouponInfo.put("id", coupon.getCoupon());
                        payCouponInfo.put("callflag", coupon.getCallflag());
                        payCouponInfo.put("amt", coupon.getAmt());
                        payCouponInfo.put("dynamic_flag", dispatchInfo.getSelectedCondition().getDynamicFlag());
                        payCouponInfo.put("dynamic_flag_flag", coupon.getDynamic_flag_flag());
                    }

                } else {
                    payCouponInfo.put("id", coupon.getCoupon());
                    payCouponInfo.put("amt", coupon.getAmt());
                    payCouponInfo.put("callflag", coupon.getCallflag());
                    payCouponInfo.put("receive_key", coupon.getReceive_key());
                    payCouponInfo.put("dynamic_flag", coupon.getDynamic_flag());
                    payCouponInfo.put("dynamic_flag_flag", coupon.getDynamic_flag_flag());
                    payCouponInfo.put("zoneid", coupon.getZoneId());
                    payCouponInfo.put("coupon_title", coupon.getS_txt());
                }
            } else {
                payCouponInfo.put("id", "");
                payCouponInfo.put("amt", "");
                payCouponInfo.put("callflag", "");
                payCouponInfo.put("receive_key", "");
                payCouponInfo.put("dynamic_flag", "");
                payCouponInfo.put("dynamic_flag_flag", "");
                payCouponInfo.put("zoneid", "");
            }

        } catch (Exception e) {
        }

        // The call-car timer stops before the loading dialog so it cannot fire during the request.
        stopCallcarTimer();

        // The loading dialog is shown only while the activity is alive, since showing one on a
        // finishing activity would fail.
        if (!isDestroy()) {
            if (!isFinishing()) {
                JDialog.showLoading(CallCarActivity.this);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Builds the message shown during dispatch. For example, a tip of 50 replaces "@price"
        // with "50". A fare multiple is appended only for pre-fare conditions that have one.
        if (dispatchInfo.getTip() > 0) {
            stringBuilder.append(app.getString(R.string.call_car_in_dispatch_tip).replace("@price", String.valueOf(dispatchInfo.getTip())));
        }
        if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getFareMultiple() != null && dispatchInfo.getPreFare().getFareMultiple().length() > 0) {
            stringBuilder.append(app.getString(R.string.call_car_in_dispatch_fare_multiple).replace("@multiple", dispatchInfo.getPreFare().getFareMultiple()));
        }
        dispatchInfo.setInDispatchMsg(stringBuilder.toString());

        // Each dispatch runs on its own new single-thread executor. The result is delivered to
        // doDispatchHandler.
        new DoDispatch(app, doDispatchHandler).executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchInfo);
        // The pay push timestamp is cleared once the request is started. The request is also saved
        // as the last dispatch.
        businessSetting.edit().putString("PayPushTimeStamp", "").apply();
        pickTeamSetting.edit().putString("last_dispatch_info", dispatchInfo.toString()).apply();
    }

    private void showDispatchDialog() {
        // Set even when the dialog cannot be shown because the activity is ending.
        inDispatch = true;

        if (!isDestroy()) {
            if (!isFinishing()) {
                dispatchDialog = new DispatchDialog(CallCarActivity.this, app, dispatchInfo) {
                    // Every dismissal path cancels pending dispatch timeouts and clears
                    // inDispatch.
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        dispatchTimeOutHandler.removeCallbacksAndMessages(null);
                        inDispatch = false;
                    }
                };
                dispatchDialog.show();
            }
        }

        // The notification prompt is independent of the dispatch dialog, so it shows whenever
        // notifications are off.
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(this);
        if (!notificationCompat.areNotificationsEnabled()) {
            JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.dispatch_push_msg), -1, new Object[]{
                    app.getString(R.string.dispatch_push_msg_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, app.getString(R.string.dispatch_push_msg_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Errors from opening the notification settings screen are ignored, for
                    // example when no activity handles the intent.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }});
        }
    }

    private void dismissDispatchDialog() {
        if (dispatchDialog != null) {
            dispatchDialog.dismiss();
        }
    }

    @Override
    protected void onFocusWorkGetState() {
        // In state 2, the member's coupon is cleared before the base class handles the state.
        if (app.getFocusWork().getState() == 2) {
            app.getMemberProfile().setCoupon(null);
        }
        super.onFocusWorkGetState();
    }

    @Override
    protected void onFocusWorkSearchFail() {
        // Records the no-car time and replaces the failed work with an empty Work before anything
        // else reads the focus work.
        pickTeamSetting.edit().putLong("last_no_car", System.currentTimeMillis()).apply();
        removeWorkByWorkId(app.getFocusWork().getWorkId());
        app.setFocusWork(new Work());

        // For auto-discount pre-fare conditions, cached fixed fares are dropped so stale prices
        // are not reused.
        if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getDiscountMode().equals("auto")) {
            fixFarehashMap.clear();
        }

        // 1800000 ms is 30 minutes. After a longer quiet gap, the failure count starts again from
        // zero.
        if ((System.currentTimeMillis() - lastTimeGetDiscountBalance) > 1800000) {
            discountPackFailCount = 0;
        }

        if (dispatchInfo.getJsonBookInfo() != null) {
            if (dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDph() != null) {
                // Booking info is dropped only for fleet B330 with the airport_b330 condition.
                if (dispatchInfo.getOrigin().getDph().getFleetId().equals("B330") && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) {
                    dispatchInfo.setJsonBookInfo(null);
                }
            }
        }

        // With pay UI 7, the third failure within the 30-minute windows triggers a
        // discount-extension check instead of the no-car alert. For example, failures at 0, 10 and
        // 20 minutes trigger it, and the count then resets.
        if (dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
            discountPackFailCount = discountPackFailCount + 1;
            lastTimeGetDiscountBalance = System.currentTimeMillis();
            if (discountPackFailCount == 3) {
                discountPackFailCount = 0;
                checkDiscountExtendableP2();
            } else {
                isShowNoCarAlert = true;
            }
        } else {
            isShowNoCarAlert = true;
        }

        // The dialog is closed and the tip reset before the busy check runs.
        dismissDispatchDialog();
        setTip();
        doCheckBusy();
    }

    /**
     * The map height is the page's height less the parts above the map, so the map takes the window
     * under them and the slide panel follows below it. For example, 1920 - 617 = 1303 px.
     */
    private void setSlideBottomLayoutHeight() {
        View mapLayout = findViewById(R.id.map_relative_layout);
        int h = ((View) mapLayout.getParent().getParent()).getHeight() - mapLayout.getTop();
        // Nothing is resized until the map fragment has a view.
        if (mapFragment.getView() != null) {
            ViewGroup.LayoutParams lp = mapFragment.getView().getLayoutParams();
            lp.height = h;
            mapFragment.getView().setLayoutParams(lp);
        }
    }

	/**
	 * 麻豆點數帳戶錯誤彈跳
	 *
	 */
	private void showMPonitNullBalanceDialog(String msg) {
		JDialog.showDialog(this, app.getString(R.string.note), msg,
				-1, app
						.getString(R.string.mpoint_change_paymethod),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no business set this tap starts nothing.
						if (dispatchInfo.getBusiness() != null) {
							Intent payIntent = new Intent(CallCarActivity.this,
									PaySelectActivity.class);
							Bundle payInfo = new Bundle();
							payInfo.putSerializable("paymethod",
									dispatchInfo.getSelectedCondition()
											.getPayMethod());
							payInfo.putInt("selected_paymethod",
									dispatchInfo.getPayMethodIndex());
							payInfo.putInt("selectedPayTabPosition",
									dispatchInfo.getSelectedPayTabPosition());

							// With no card attached, an empty string is sent instead of null.
							if (dispatchInfo.getSelectedPayMethod()
									.getPayUi() == 1) { //如果原本是信用卡
								payInfo.putString(
										"selected_card_id",
										dispatchInfo.getCreditCard() == null ? ""
												: dispatchInfo.getCreditCard()
												.getId()); //帶入原本用的卡片
							}
							// payUi 7 also carries the app's selected ticket id.
							if(dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
								payInfo.putString("selectedTicketId",app.getSelectedTicketId());
							}
							// Offset is added only when present, so the selector sees the key
							// missing rather than null.
							if (dispatchInfo.getOffset() != null){
								payInfo.putSerializable("selectedOffset", dispatchInfo.getOffset());
							}
							payInfo.putSerializable("selectedWelfare", selectedWelfare);
							payInfo.putBoolean("isLockWelfare", isLockWelfare());
							// needCardEnablePay goes in only when the balance is negative, card
							// top-up info exists, and either the dynamic flag is not "0_" or a
							// coupon other than "noUse" is set. Otherwise the key is left out of
							// the bundle.
							if (mPointBalance.getBalance() < 0
									&& app.getNeedUseCardInfo() != null) { //如果原本麻豆點數不夠，且有設定為需要使用卡片進行補齊
								if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") //旗標不為"0_"
										|| (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null
										&& !dispatchInfo.getCoupon().getCoupon().equals("noUse"))){ //或者有使用box且不為"noUse"
                                    payInfo.putSerializable("needCardEnablePay", needCardEnablePay);
								}
							}
							payInfo.putSerializable("originAddr", dispatchInfo.getOrigin());
                            payInfo.putBoolean("isDispatchCallCar", true);

                            payIntent.putExtras(payInfo);
							// Request code 2 is shared by every path that opens the pay selector.
							startActivityForResult(payIntent,
									REQUEST_PAYMETHOD);
						}
					}
				},
				app.getString(R.string.mpoint_add),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 導到麻豆點數轉帳頁面
						Intent addMpointIntent = new Intent(CallCarActivity.this,
								ActivityPointAdd.class);
						Bundle globalPosition = new Bundle();

						// payUi 5 gives mode "0" with request code 9, and any other payUi gives
						// mode "5" with code 12. Both come from the same test, so change them
						// together.
						globalPosition.putString("mode",
								(dispatchInfo.getSelectedPayMethod().getPayUi() == 5) ? "0" : "5");

						addMpointIntent.putExtras(globalPosition);
						startActivityForResult(
								addMpointIntent,
								(dispatchInfo.getSelectedPayMethod().getPayUi() == 5) ? REQUEST_MPOINT
										: REQUEST_DISCOUNT);
					}
				});
	}

	//好康券提醒彈跳，可改選付款方式
	private void showDiscountTicketAlert(String msg) {
		// Builds the same pay-selector bundle as showMPonitNullBalanceDialog. Keep the keys and
		// conditions of all copies in sync.
		JDialog.showDialog(this, app.getString(R.string.note), msg,
				-1, app
						.getString(R.string.mpoint_change_paymethod),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dispatchInfo.getBusiness() != null) {
							Intent payIntent = new Intent(CallCarActivity.this,
									PaySelectActivity.class);
							Bundle payInfo = new Bundle();
							payInfo.putSerializable("paymethod",
									dispatchInfo.getSelectedCondition()
											.getPayMethod());
							payInfo.putInt("selected_paymethod",
									dispatchInfo.getPayMethodIndex());
							payInfo.putInt("selectedPayTabPosition",
									dispatchInfo.getSelectedPayTabPosition());

							if (dispatchInfo.getSelectedPayMethod()
									.getPayUi() == 1) { //如果原本是信用卡
								payInfo.putString(
										"selected_card_id",
										dispatchInfo.getCreditCard() == null ? "" //帶入原本用的卡片
												: dispatchInfo.getCreditCard()
												.getId());
							}
							if(dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
								payInfo.putString("selectedTicketId",app.getSelectedTicketId());
							}
							if (dispatchInfo.getOffset() != null){
								payInfo.putSerializable("selectedOffset", dispatchInfo.getOffset());
							}
							payInfo.putSerializable("selectedWelfare", selectedWelfare);
							payInfo.putBoolean("isLockWelfare", isLockWelfare());
							if (mPointBalance.getBalance() < 0
									&& app.getNeedUseCardInfo() != null) { //如果原本麻豆點數不夠，且有設定為需要使用卡片進行補齊
								if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") //旗標不為"0_"
										|| (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null
										&& !dispatchInfo.getCoupon().getCoupon().equals("noUse"))){
                                    payInfo.putSerializable("needCardEnablePay", needCardEnablePay);
								}
							}
							payInfo.putSerializable("originAddr", dispatchInfo.getOrigin());
                            payInfo.putBoolean("isDispatchCallCar", true);

                            payIntent.putExtras(payInfo);
							startActivityForResult(payIntent,
									REQUEST_PAYMETHOD);
						}
					}
				});
	}

	/**
	 * 提示綁定錢包，或改選付款方式
	 */
	private void showEditEZPayDialog(final String thirdPay) {

		String msg = "", buttonText = "";
		// thirdPay is a pay id from the mpay_ string resources. Any value that is not the EZ or
		// iCash id falls through to the PX texts.
		if (thirdPay.equals(app.getString(R.string.mpay_ez_pay))) {
			msg = app.getString(R.string.mpay_ez_pay_binding_msg);
			buttonText = app.getString(R.string.mpay_ez_pay_add);
		} else if (thirdPay.equals(app.getString(R.string.mpay_icash_pay))) {
			msg = app.getString(R.string.mpay_icash_pay_binding_msg);
			buttonText = app.getString(R.string.mpay_icash_pay_binding);
		} else {
			msg = app.getString(R.string.mpay_px_pay_binding_msg);
			buttonText = app.getString(R.string.mpay_px_pay_binding);
		}
		// Returns before a second binding prompt can stack on one already showing. msg and
		// buttonText are worked out above but go unused in that case.
		if (bindingAlert != null && bindingAlert.isShowing()) return;
		bindingAlert = JDialog.showDialog(this,
				app.getString(R.string.note), msg,
				-1, app
						.getString(R.string.mpoint_change_paymethod),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed before the business check, so the prompt closes even when
						// nothing opens.
						dialog.dismiss();
						if (dispatchInfo.getBusiness() != null) {
							Intent payIntent = new Intent(CallCarActivity.this,
									PaySelectActivity.class);
							Bundle payInfo = new Bundle();
							payInfo.putSerializable("paymethod",
									dispatchInfo.getSelectedCondition()
											.getPayMethod());
							payInfo.putInt("selected_paymethod",
									dispatchInfo.getPayMethodIndex());
							payInfo.putInt("selectedPayTabPosition",
									dispatchInfo.getSelectedPayTabPosition());

							if (dispatchInfo.getSelectedPayMethod()
									.getPayUi() == 1) { //如果原本是信用卡
								payInfo.putString(
										"selected_card_id",
										dispatchInfo.getCreditCard() == null ? "" //帶入原本用的卡片
												: dispatchInfo.getCreditCard()
												.getId());
							}
							if(dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
								payInfo.putString("selectedTicketId",app.getSelectedTicketId());
							}
							if (dispatchInfo.getOffset() != null){
								payInfo.putSerializable("selectedOffset", dispatchInfo.getOffset());
							}
							payInfo.putSerializable("selectedWelfare", selectedWelfare);
							payInfo.putBoolean("isLockWelfare", isLockWelfare());
							if (mPointBalance.getBalance() < 0
									&& app.getNeedUseCardInfo() != null) { //如果原本麻豆點數不夠，且有設定為需要使用卡片進行補齊
								if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") //旗標不為"0_"
										|| (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null
										&& !dispatchInfo.getCoupon().getCoupon().equals("noUse"))){
                                    payInfo.putSerializable("needCardEnablePay", needCardEnablePay);
								}
							}
							payInfo.putSerializable("originAddr", dispatchInfo.getOrigin());
                            payInfo.putBoolean("isDispatchCallCar", true);

                            payIntent.putExtras(payInfo);
							startActivityForResult(payIntent,
									REQUEST_PAYMETHOD);
						}
					}
				}, buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Bundle bd = new Bundle();
						Intent intent;
						// This branch order must mirror the one that picked msg and buttonText, so
						// the button label and the page it opens stay in step.
						if (thirdPay.equals(app.getString(R.string.mpay_ez_pay))) {
							intent = new Intent(CallCarActivity.this,
									PayNewEZPay.class);
						} else if (thirdPay.equals(app.getString(R.string.mpay_icash_pay))) {
							intent = new Intent(CallCarActivity.this,
									PayNewICashPay.class);
						} else {
							intent = new Intent(CallCarActivity.this,
									PayNewPxPay.class);
						}
						bd.putString("page", "paymethod");
                        bd.putSerializable("originAddr", dispatchInfo.getOrigin());

                        intent.putExtras(bd);
						// The binding result comes back to onActivityResult with REQUEST_ICASHPAY.
						startActivityForResult(intent, REQUEST_ICASHPAY);
					}
				});
	}

	/**
	 * One button, which only closes the dialog.
	 */
	private void showErrorDialog(String msg) {
		JDialog.showDialog(this, app.getString(R.string.note), msg,
				-1, app
						.getString(R.string.understand),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void showReimburseErrorDialog() {
		JDialog.showDialog(this, app.getString(R.string.note),
				app.getString(R.string.reimburse_signing_bill_none_info),
				-1,
				app.getString(R.string.reimburse_signing_bill_none_info_detail),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The reimburse page opens only for a non-null, non-empty URL. The dialog
						// is dismissed either way.
						if (app.getMemberProfile().getReimburseUrl() != null
								&& app.getMemberProfile().getReimburseUrl()
								.length() > 0) {
							MWebView.open(
									CallCarActivity.this,
									app.getString(R.string.reimburse_signing_bill_apply),
									app.getMemberProfile().getReimburseUrl());
						}
						dialog.dismiss();
					}
				}, app.getString(R.string.understand),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void showPreFareNegoErrorDialog(String msg) {
		JDialog.showDialog(this, app.getString(R.string.note), msg,
				-1,
				app.getString(R.string.to_setting),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(CallCarActivity.this,
								EditSigning.class);
						Bundle globalPosition = new Bundle();
						globalPosition.putSerializable("signing",
								dispatchInfo.getSigning());
						globalPosition.putSerializable("nego",
								dispatchInfo.getNego());
						// Carpool mode is fixed at 0 from here, and isPreFare follows the selected
						// condition.
						globalPosition.putInt("carpool_mode", 0);
						globalPosition.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());

						intent.putExtras(globalPosition);
						// The signing edit returns under request code 3.
						startActivityForResult(intent, REQUEST_SIGNING);
					}
				}, app.getString(R.string.understand),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void showBalanceNotEnoughDialog(String msg) {
		// Three choices: change the condition, top up points, or switch payment method.
		JDialog.showDialog(this, app.getString(R.string.note), msg,
				-1,
				app.getString(R.string.call_car_balance_not_enough_change_condition),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setBusySwitch();
					}
				},
				app.getString(R.string.call_car_balance_not_enough_add_point),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 導到麻豆點數轉帳頁面
						Intent addMpointIntent = new Intent(CallCarActivity.this,
								ActivityPointAdd.class);
						Bundle globalPosition = new Bundle();
						// Same mode and request-code pairing as the top-up button in
						// showMPonitNullBalanceDialog.
						globalPosition.putString("mode",
								(dispatchInfo.getSelectedPayMethod().getPayUi() == 5) ? "0" : "5");

						addMpointIntent.putExtras(globalPosition);
						startActivityForResult(
								addMpointIntent,
								(dispatchInfo.getSelectedPayMethod().getPayUi() == 5) ? REQUEST_MPOINT
										:
										REQUEST_DISCOUNT);
					}
				},
				app.getString(R.string.call_car_balance_not_enough_change_paymethod),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same pay-selector bundle as the other dialogs, so a key added or renamed
						// there must be changed here too.
						if (dispatchInfo.getBusiness() != null) {
							Intent payIntent = new Intent(CallCarActivity.this,
									PaySelectActivity.class);
							Bundle payInfo = new Bundle();
							payInfo.putSerializable("paymethod",
									dispatchInfo.getSelectedCondition()
											.getPayMethod());
							payInfo.putInt("selected_paymethod",
									dispatchInfo.getPayMethodIndex());
							payInfo.putInt("selectedPayTabPosition",
									dispatchInfo.getSelectedPayTabPosition());


							if (dispatchInfo.getSelectedPayMethod()
									.getPayUi() == 1) { //如果原本是信用卡
								payInfo.putString(
										"selected_card_id",
										dispatchInfo.getCreditCard() == null ? "" //帶入原本用的卡片
												: dispatchInfo.getCreditCard()
												.getId());
							}
							if(dispatchInfo.getSelectedPayMethod().getPayUi() == 7) {
								payInfo.putString("selectedTicketId",app.getSelectedTicketId());
							}
							if (dispatchInfo.getOffset() != null){
								payInfo.putSerializable("selectedOffset", dispatchInfo.getOffset());
							}
							payInfo.putSerializable("selectedWelfare", selectedWelfare);
							payInfo.putBoolean("isLockWelfare", isLockWelfare());
							if (mPointBalance.getBalance() < 0
									&& app.getNeedUseCardInfo() != null) { //如果原本麻豆點數不夠，且有設定為需要使用卡片進行補齊
								if (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") //旗標不為"0_"
										|| (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null
										&& !dispatchInfo.getCoupon().getCoupon().equals("noUse"))){ //或者有使用box且不為"noUse"
                                    payInfo.putSerializable("needCardEnablePay", needCardEnablePay);
								}
							}
							payInfo.putSerializable("originAddr", dispatchInfo.getOrigin());
                            payInfo.putBoolean("isDispatchCallCar", true);

							payIntent.putExtras(payInfo);
							startActivityForResult(payIntent,
									REQUEST_PAYMETHOD);
						}
					}
				});
	}

    /**
     * Offers two ways out of a shortfall: switch to the busy-switch fallback, or open the
     * pay-method picker with the current selection filled in.
     */
    private void showDiscountTicketNotEnoughDialog(String message){
        JDialog.showDialog(this, app.getString(R.string.note), message, -1, new Object[]{app.getString(R.string.call_car_balance_not_enough_change_condition), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setBusySwitch();
            }
        }
        , app.getString(R.string.call_car_balance_not_enough_change_paymethod), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a business list the pay screen is not opened.
                if(dispatchInfo.getBusiness() != null) {
                    Intent it = new Intent(CallCarActivity.this, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                    bundle.putInt("selectedPayTabPosition", dispatchInfo.getSelectedPayTabPosition());
                    // Which extras are sent depends on the selected pay UI. A missing credit card
                    // is sent as an empty id.
                    if(dispatchInfo.getSelectedPayMethod().getPayUi() == 1)
                        bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                    if(dispatchInfo.getSelectedPayMethod().getPayUi() == 7)
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    if(dispatchInfo.getOffset() != null)
                        bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                    bundle.putSerializable("selectedWelfare", selectedWelfare);
                    bundle.putBoolean("isLockWelfare", isLockWelfare());

                    // The card list goes to the pay screen only when the balance is below zero,
                    // card info is required, and either the dynamic flag differs from "0_" or a
                    // coupon other than "noUse" is chosen.
                    if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null &&
                            (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") || (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse"))))
                        bundle.putSerializable("needCardEnablePay", needCardEnablePay);

                    bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                    bundle.putBoolean("isDispatchCallCar", true);
                    it.putExtras(bundle);
                    // Request code 2 tells this pay-method result apart from the signing result
                    // (3) and the point top-up result (9).
                    startActivityForResult(it, REQUEST_PAYMETHOD);
                }
            }
        }});
    }

    private void showCreditSigningNoCreditCardDialog(){
        JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.esigning_creditpay_not_selected), -1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, app.getString(R.string.esigning_creditpay_selected_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(CallCarActivity.this, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", dispatchInfo.getSigning());
                bundle.putSerializable("nego", dispatchInfo.getNego());
                bundle.putInt("carpool_mode", 0);
                bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                it.putExtras(bundle);
                startActivityForResult(it, REQUEST_SIGNING);
            }
        }});
    }

    private void setConstraints(){
        if(dispatchInfo.getOrigin() != null) {
            double lat1 = dispatchInfo.getOrigin().getLocation().latitude;
            double lat2 = dispatchInfo.getPoint().get(dispatchInfo.getPoint().size() - 1).getLocation().latitude;

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Both vertical anchors are cleared first so that only the one connected below
            // applies.
            constraintSet.clear(R.id.btn_dest, ConstraintSet.TOP);
            constraintSet.clear(R.id.btn_dest, ConstraintSet.BOTTOM);
            // A higher latitude means the origin lies north of the last point. The destination
            // button is then anchored above the slide menu, otherwise below the business tabs, so
            // on a north-up map it sits on the destination's side of the screen.
            if (lat1 > lat2) {
                constraintSet.connect(R.id.btn_dest, ConstraintSet.BOTTOM, R.id.view_slide_menu, ConstraintSet.TOP, 10);
                constraintSet.connect(R.id.btn_dest, ConstraintSet.LEFT, R.id.view_slide_menu, ConstraintSet.LEFT, 15);
            }
            else {
                constraintSet.connect(R.id.btn_dest, ConstraintSet.TOP, R.id.tab_business, ConstraintSet.BOTTOM, 10);
                constraintSet.connect(R.id.btn_dest, ConstraintSet.LEFT, R.id.view_slide_menu, ConstraintSet.LEFT, 15);
            }

            constraintSet.applyTo(constraintLayout);
        }
    }

    private void startCallcarTimer(){
        if(TaxiApp.isCallCar()) {
            if (callcarTimer == null)
                callcarTimer = new CountDownTimer(app.getDispatchSettings().getCallCarInfo().getTimeout() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                };
            // The timer is built once and reused, and each start restarts the full countdown.
            callcarTimer.start();
        }
    }

    private void stopCallcarTimer(){
        // Cancelling only in call-car mode mirrors startCallcarTimer, which creates the timer only
        // in that mode.
        if(TaxiApp.isCallCar() && callcarTimer != null)
            callcarTimer.cancel();
    }

    private void mapClear(){
        if(mapView == null) return;
        mapView.clear();
    }

    private void moveCamera(CameraUpdate cameraUpdate){
        if(mapView == null) return;
        // The camera is not animated in multi-window mode. Any exception from animateCamera is
        // swallowed and the camera stays where it was.
        if(!isInMultiWindowMode()){
            try{
                mapView.animateCamera(cameraUpdate);
            }catch (Exception e){
            }

        }
    }

    private void sendInviteData(){
        if(app.getMemberProfile().isInviteMission()) {
            SendInviteData sendInviteData = new SendInviteData(app);
            // Each call gets its own single-thread executor.
            sendInviteData.executeOnExecutor(Executors.newSingleThreadExecutor(), sendInviteData.new Request(dispatchInfo.getSelectedCondition().getDynamicFlag()));
        }
    }

    private void showPurseCheckDialog(){
        JDialog.showDialog(this, app.getString(R.string.note), app.getDispatchSettings().getPurseMinusMsg() , -1, new Object[]{app.getString(R.string.skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
        ,app.getString(R.string.mpoint_add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(CallCarActivity.this, ActivityPointAdd.class);
                Bundle bundle = new Bundle();
                bundle.putString("mode", "0");
                it.putExtras(bundle);
                startActivityForResult(it, REQUEST_MPOINT);
            }
        }});
    }

    /**
     * Moves the selection to the fallback business, condition and pay method set up for the
     * current condition's busy jump. It changes nothing when no business list is loaded, no switch
     * is set up, or the target business or condition is not found.
     */
    private void setBusySwitch(){
        if(dispatchInfo.getBusiness() == null || dispatchInfo.getBusiness().size() <= 0) return;
        // With no busy-switch entry for this condition's key there is no fallback, so the method
        // returns.
        BusySwitch busySwitch = app.getDispatchSettings().getBusySwitch().get(dispatchInfo.getSelectedCondition().getBusyJump());
        if(busySwitch == null) return;

        int newBusinessIndex = dispatchInfo.findBusinessIndex(busySwitch.getSwitchBusiness());
        if(newBusinessIndex < 0 || newBusinessIndex >= dispatchInfo.getBusiness().size()) return;
        Business newBusiness = dispatchInfo.getBusiness(newBusinessIndex);
        int newConditionIndex = dispatchInfo.findConditionIndex(newBusiness,busySwitch.getSwitchCondition());
        if(newConditionIndex < 0 || newConditionIndex >= dispatchInfo.getBusiness(newBusinessIndex).getCondition().size()) return;
        Condition newCondition = newBusiness.getCondition(newConditionIndex);
        int newPayMethodIndex = dispatchInfo.findPaymethodIndex(newCondition, busySwitch.getSwitchPaymethod());

        PayMethod oldPayMethod = dispatchInfo.getSelectedPayMethod();

        //If paymethods are the same, map the oldPayMethods to newPayMethods
        ArrayList<PayMethod> newPayMethods = dispatchInfo.getBusiness(newBusinessIndex).getCondition(newConditionIndex).getPayMethod();
        // When several new pay methods share the old pay UI, the last match wins, and any match
        // overrides the index from the busy switch's own pay method. With no match, the index from
        // findPaymethodIndex is kept.
        for(int i = 0; i < newPayMethods.size(); i++){
            if(oldPayMethod.getPayUi() == newPayMethods.get(i).getPayUi()){
                newPayMethodIndex = i;
            }
        }

        // A pay method the busy switch could not resolve falls back to the first one, so the index
        // stored below always starts at 0 or higher.
        if(newPayMethodIndex < 0 || newPayMethodIndex >= newCondition.getPayMethod().size())
            newPayMethodIndex = 0;

        // All three indices are set before writeSelection, so the stored selection always names
        // one consistent business, condition and pay method.
        dispatchInfo.setBusinessIndex(newBusinessIndex);
        dispatchInfo.setConditionIndex(newConditionIndex);
        dispatchInfo.setPayMethodIndex(newPayMethodIndex);

        writeSelection();

        tabBusiness.getTabAt(newBusinessIndex).select();

        // The coupon saved under the old condition is emptied because the business and condition
        // have just changed.
        bankSetting.edit().putString("coupon", "").apply();
        setCouponNew();
        showOffset();
    }

    //Drops the signings whose mode is "4"
    private ArrayList<PaySigningBean> filterSigning(ArrayList<PaySigningBean> modeValueList){
        ArrayList<PaySigningBean> list = new ArrayList<>();
        // A null or empty input gives an empty list, never null.
        if(modeValueList != null && modeValueList.size() > 0){
            for(PaySigningBean i : modeValueList){
                if(!i.getMode().equals("4"))
                    list.add(i);
            }
        }
        return list;
    }

    private void setCallCarAgent(){
        if(dispatchInfo.getBusiness() != null){
            // The agent button shows only if the custom info has enabled it and the condition
            // allows it. INVISIBLE keeps its layout space.
            btnCallCarAgent.setVisibility(isCallCarAgentEnable && dispatchInfo.getSelectedCondition().isShowCallCarAgent() ? View.VISIBLE : View.INVISIBLE);
            if(dispatchInfo.getSelectedCondition().isShowCallCarAgent() && dispatchInfo.getIsCarCallAgent().equals("1")){
                btnCallCarAgent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_box_check, 0, R.drawable.ic_arrow_down_small_red, 0);
                // While the agent box is checked the pay method cannot be changed, and
                // setPaymethod reapplies it.
                btnPayMethod.setClickable(false);
                setPaymethod();
            }
            else{
                // Without the agent box checked, the pay method is changeable only when there is
                // no booking info.
                btnPayMethod.setClickable(dispatchInfo.getJsonBookInfo() == null ? true : false);
                btnCallCarAgent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_box_no_check, 0, R.drawable.ic_arrow_down_small_red, 0);
            }
        }
    }

    private void getCustomInfo(String type){
        GetCustomInfo getCustomInfo = new GetCustomInfo(app, getCustomInfoHandler);
        getCustomInfo.executeOnExecutor(Executors.newSingleThreadExecutor(),getCustomInfo.new Request(type));
    }

    private void getPaymentRedirection(){
        JDialog.showLoading(this);
        GetPaymentRedirection getPaymentRedirection = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
        getPaymentRedirection.executeOnExecutor(Executors.newSingleThreadExecutor(),getPaymentRedirection.new Request(dispatchInfo.getSelectedPayMethod().getPayUi()));
    }

    private void setActivity(String eventValue){
        SetActivity setActivity = new SetActivity(app);
        setActivity.executeOnExecutor(Executors.newSingleThreadExecutor(),setActivity.new Request(eventValue));
    }

    private void showPreFareMarker(){
        if(mapView == null || dispatchInfo.getOrigin() == null || dispatchInfo.getDestination() == null)
            return;

        // The map is cleared first so only one origin marker remains.
        mapClear();
        markerOrigin = mapView.addMarker(new MarkerOptions()
                .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                .title(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay())
                .snippet(arriveTime)
                .position(dispatchInfo.getOrigin().getLocation()));
        // The info window is opened at once so the arrival time in the snippet is visible without
        // a tap.
        markerOrigin.showInfoWindow();
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F);
        moveCamera(cameraUpdate);

        textDestination = dispatchInfo.getDestination().getLocaleDisplay().length() > 0 ? dispatchInfo.getDestination().getLocaleDisplay() : dispatchInfo.getDestination().getDisplay();
        btnDest.setVisibility(View.VISIBLE);
        textDestAddr.setText(textDestination);

    }

    private String getSigningBillType(){
        //pay UI 4 or 9 uses the normal signing, pay UI 8 the reimburse signing
        PaySigningBean signing = null;
        // Only pay UIs 4, 9 and 8 carry a signing. Any other UI, or a missing signing, returns "".
        if(dispatchInfo.getSelectedPayMethod().getPayUi() == 4 || dispatchInfo.getSelectedPayMethod().getPayUi() == 9)
            signing = dispatchInfo.getSigning();
        else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 8)
            signing = dispatchInfo.getReimburseSigning();

       return signing == null ? "" : signing.getMode();
    }

    private void showCouponDisableAlert(String msg){
        JDialog.showDialog(this, app.getString(R.string.note), msg, app.getString(R.string.iknow), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false, null, -1);
    }

    private void setCallCarAgentAlert(CustomInfo.CustomTypeList data){
        // The flag is set even when the message is empty. Only the dialog depends on the message.
        isCallCarAgentEnable = true;
        if(data.getMsg().length() > 0){
            // The second button, which requests "updateShop", is offered only when a non-empty
            // label for it was sent.
            if(data.getNextBtn() != null && data.getNextBtn().length() > 0)
                JDialog.showDialog(this, app.getString(R.string.note), data.getMsg(), -1, new Object[]{
                        app.getString(R.string.iknow),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        data.getNextBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCustomInfo("updateShop");
                    }
                }});
            else
                JDialog.showDialog(this, app.getString(R.string.note), data.getMsg(), -1, new Object[]{
                        app.getString(R.string.iknow),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }});
        }
    }

    private void showActivityAlert() {
        if(activityInfo == null) return;
        if (activityInfo.getPopButtons() != null && activityInfo.getPopButtons().size() > 0) {
            ArrayList<CustomButton> list = new ArrayList<>();
            for (ActivityInfo.PopButtons popButtons : activityInfo.getPopButtons()) {
                list.add(new CustomButton(popButtons.getButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event is saved only for "saveDB" buttons with a non-empty event
                        // value.
                        if (popButtons.getActivity().equals("saveDB") && popButtons.getEventValue().length() > 0)
                            setActivity(popButtons.getEventValue());
                        // Any button clears activityInfo, so the alert is not shown again.
                        activityInfo = null;
                        dialog.dismiss();
                    }
                }));
            }
            // Buttons keep the order of the pop buttons.
            Object[] buttons = list.toArray();
            JDialog.showActivityDialog(this, activityInfo.getTitle(),
                    activityInfo.getContent(), activityInfo.getSecondTitle(), activityInfo.getTips(), buttons);
        }
    }

    // region event

    private void checkDiscountExtendableP2() {
        JDialog.showLoading(this);
        new CheckDiscountExtendableP2(app, new OnTaskCompleted<CheckDiscountExtendableP2.RedeemDiscountResult>() {
            @Override
            public void onTaskCompleted(CheckDiscountExtendableP2.RedeemDiscountResult response) {
                JDialog.cancelLoading();
                if(response != null) {
                    // The "Ok" comparison is case-sensitive. A null response only closes the
                    // loading dialog.
                    showDiscountExtendCheck(response.getStatus().equals("Ok"), response.getStatusMessage());
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showDiscountExtendCheck(boolean status , String msg) {
        if(status)
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.call_car_discount_extend_call_car), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDispatch();
                }
            }, app.getString(R.string.call_car_discount_extend), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    discountExtendableDays();
                }
            }});
        else
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }});
    }

    private void discountExtendableDays() {
        JDialog.showLoading(this);
        new DiscountExtendableDaysP2(app, new OnTaskCompleted<DiscountExtendableDaysP2.RedeemDiscountResult>() {
            @Override
            public void onTaskCompleted(DiscountExtendableDaysP2.RedeemDiscountResult response) {
                JDialog.cancelLoading();
                // An empty status message shows no dialog at all.
                if(response != null && response.getStatusMessage().length() > 0) {
                    showDiscountExtend(response.getStatus().equals("Ok"), response.getStatusMessage());
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showDiscountExtend(boolean status , String msg) {
        if(status)
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, app.getString(R.string.call_car_discount_extend_record), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CallCarActivity.this, DiscountMainRecordActivity.class);
                    Bundle bundle = new Bundle();
                    // This opens the record tab so the newly extended discount can be seen.
                    bundle.putInt("type" , DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }});
        else
            JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{app.getString(R.string.understand), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }});
    }

    @Override
    public void onCameraIdle() {
        // The origin's info window is reopened after each camera move if it had closed.
        if(markerOrigin != null && !markerOrigin.isInfoWindowShown()) {
            markerOrigin.showInfoWindow();
        }
    }

    // endregion

    // region UI更新

    /**
     * 更新欲使用的車隊信用卡
     */
    private void setDefaultReimburseCreditCard() {
        if (bankSetting == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            bankSetting = getSharedPreferences("BankSetting", MODE_PRIVATE);
        }
        // This assumes getSelectedPayMethod() is non-null once business is set. Only pay UI 8 uses
        // a reimbursement card.
        if (dispatchInfo == null || dispatchInfo.getBusiness() == null || dispatchInfo.getSelectedPayMethod().getPayUi() != 8) { // 排除非車隊信用卡
            return;
        }
        PayDB payDB = new PayDB(this);
        payDB.open();
        ArrayList<String> filterArray = new ArrayList<>();
        filterArray.add("creditcard");
        ArrayList<PayCardBean> _payCardBeans = payDB.getCreditCardListByTypes(filterArray);
        payDB.close();
        if (_payCardBeans.size() > 0) {
            // 先看本地設定
            for (PayCardBean payCardBean : _payCardBeans) {
                // The stored id takes priority over any card already on dispatchInfo.
                if (bankSetting.contains("selected_reimburse_card_Id") && bankSetting.getString("selected_reimburse_card_Id", "").length() > 0) {
                    if (payCardBean.getId().equals(bankSetting.getString("selected_reimburse_card_Id", ""))) {
                        dispatchInfo.setReimburseCardBean(payCardBean);
                        return;
                    }
                }
            }
            // 本地無設定，遍歷拿第一張車隊卡
            if (dispatchInfo.getReimburseCardBean() == null) {
                for (PayCardBean payCardBean : _payCardBeans) {
                    // Cards with filter mode 8 are preferred. The last fallback is the first
                    // credit card of any kind.
                    if (payCardBean.getFilterMode() == 8 && dispatchInfo.getReimburseCardBean() == null) {
                        dispatchInfo.setReimburseCardBean(payCardBean);
                        bankSetting.edit().putString("selected_reimburse_card_Id", payCardBean.getId()).apply(); // 存入本地
                        return;
                    }
                }
            }
            if (dispatchInfo.getReimburseCardBean() == null) {
                dispatchInfo.setReimburseCardBean(_payCardBeans.get(0));
                bankSetting.edit().putString("selected_reimburse_card_Id", _payCardBeans.get(0).getId()).apply();
            }
        } else {
            // Storing "" makes the next call skip the stored-id match, because that check needs a
            // non-empty value.
            dispatchInfo.setReimburseCardBean(null);
            bankSetting.edit().putString("selected_reimburse_card_Id", "").apply();
        }
        // Reached only when no return above ran. The two early returns leave the button unchanged.
        UiHelper.setPaymethodView(app, btnPayMethod, dispatchInfo.getSelectedPayMethod(), dispatchInfo.getReimburseCardBean(), true, selectedWelfare);
    }

    // endregion

    // region 優惠券

    /**
     * 取得優惠券鎖定的動態(地點_距離_時間)
     */
    private void getBusyEnableDflagMap() {
        if (dispatchInfo.getOrigin() != null) {
            ArrayList<GpsRangeBean> gpsRanges = app.getRegionList();
            selectRegion = null;
            // The first region containing the origin wins. If none matches, busyEnableHashMap
            // keeps its previous value.
            for (GpsRangeBean gpsRangeBean : gpsRanges) {
                if (gpsRangeBean.isInArea(dispatchInfo.getOrigin().getLocation())) {
                    selectRegion = gpsRangeBean;
                    break;
                }
            }
            if (selectRegion != null) {
                LinkedHashMap<String, ArrayList<String>> dflags = new LinkedHashMap<>();
                // The map is copied so that removals never alter the region's own map.
                dflags.putAll(selectRegion.getDflagCouponMap());
                // 如果有找到車隊的商務車，又不是預繳的單，要把商務車的coupon拿掉
                if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                    // These keys must stay in step with checkBusyEnable and getDflagByCouponFlag.
                    // For example, "super" blocks coupon "F", which maps to dflag "P7".
                    for (String busyKey : busyBusiness) {
                        switch (busyKey) {
                            case "super":
                                dflags.remove("P7");
                                break;
                            case "diamond":
                                dflags.remove("P8");
                                break;
                            case "vip":
                                dflags.remove("P_");
                                break;
                            case "pa85":
                                dflags.remove("PA");
                                break;
                            case "pd85":
                                dflags.remove("PD");
                                break;
                        }
                    }
                }
                busyEnableHashMap = dflags;
            }
        }
    }

    /**
     * 取得該地區下車隊可用的券
     */
    private PayCouponBean getAutoCouponByDflag() {
        // 有些地區車隊沒有優惠卷，就設為不使用
        if (busyEnableHashMap != null && busyEnableHashMap.size() > 0) {
            PayCouponBean payCouponBean = new PayCouponBean();
            LinkedHashMap<String, ArrayList<String>> dflags = new LinkedHashMap<>();
            dflags.putAll(busyEnableHashMap);
            // 去掉PA
            if (dflags.containsKey("PA")) {
                dflags.remove("PA");
            }
            // 取第一個dflag
            Map.Entry<String, ArrayList<String>> entry = dflags.entrySet().iterator().next();
            String dflag = entry.getKey();
            // 如果不是預繳，則在記憶體去寫入dflag
            if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                // This sets a provisional dflag. It is overwritten below once a coupon in the list
                // matches this call's allowed coupon types.
                dispatchInfo.getSelectedCondition().setDynamicFlag(dflag);
            }
            ArrayList<String> couponList = dflags.get(dflag);
            if (couponList != null && couponList.size() > 0) {
                // 依照券的順序拿出第一個適合的
                String couponType = couponList.get(0);
                for (String coupon : couponList) {
                    if (dispatchInfo.getSelectedCondition().getCouponType().contains(coupon)) { // getCouponType為此次叫車可用的券種
                        // This is parsed as (welfare with a non-empty name) || (offset set).
                        // Either one switches the choice to "G" when listed, otherwise to "0_".
                        if (selectedWelfare != null && selectedWelfare.getName().length() > 0 || dispatchInfo.getOffset() != null) { // 有選補助補差價時，優惠券選'沒有具有效折扣資格的券'
                            if (couponList.contains("G")) {
                                couponType = "G";
                            } else {
                                couponType = "0_";
                            }
                        } else {
                            couponType = coupon;
                        }
                        // 如果不是預繳，則在記憶體去寫入dflag
                        if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                            dispatchInfo.getSelectedCondition().setDynamicFlag(getDflagByCouponFlag(couponType));
                        } else {
                            payCouponBean.setDynamic_flag(getDflagByCouponFlag(couponType));
                        }
                        break;
                    }
                }
                // 預繳不判斷dflag
                if (dispatchInfo.getSelectedCondition().isPreFare()) {
                    payCouponBean.setCoupon("VVIP");
                    payCouponBean.setS_txt(app.getString(R.string.coupon_auto_vvip));
                    return payCouponBean;
                }
                // 抓出可用的券種，如果為無券(ex.0_)或VVIP，VVIP需判斷不符合條件會自動變無券
                LinkedHashMap<String, String> couponTables = app.getVirtualCouponTitleHashMap();
                if (couponTables.containsKey(couponType)) {
                    payCouponBean.setCoupon("VVIP");
                    payCouponBean.setS_txt(couponTables.get(couponType));
                    // busyCouponFlag must be non-null here, since String.contains(null) throws.
                    // This is a substring match, not equality.
                    if (couponType.contains(busyCouponFlag)) {
                        payCouponBean.setCoupon(null);
                        return payCouponBean;
                    }
                }
            } else {
                payCouponBean.setCoupon(null);
                payCouponBean.setS_txt(app.getString(R.string.coupon_auto_0));
            }
            // If couponType is not in the virtual coupon table, the bean comes back without a
            // coupon or text set.
            return payCouponBean;
        }
        // null means no region map has been built yet or the region has no coupon dflags.
        return null;
    }

    private String checkBusyEnable(String couponFlag) {
        String mesg = "";
        if (!dispatchInfo.getSelectedCondition().isPreFare()) {
            // Every branch sets the same message, so the order of busyBusiness does not matter. An
            // empty result means the coupon is allowed.
            for (String busyKey : busyBusiness) {
                switch (busyKey) {
                    case "super":
                        if (couponFlag.equals("F")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "diamond":
                        if (couponFlag.equals("I")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "vip":
                        if (couponFlag.equals("G")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "pa85":
                        if (couponFlag.equals("H")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                    case "pd85":
                        if (couponFlag.equals("K")) { mesg = app.getString(R.string.coupon_check_busy_msg); }
                        break;
                }
            }
        }
        return mesg;
    }

    private String checkRegionEnable(String couponFlag) {
        if (selectRegion != null) {
            // A flag listed under any dflag of the current region is accepted with no alert. With
            // no region, every flag falls through to the alert table.
            for (ArrayList<String> keys : selectRegion.getDflagCouponMap().values()) {
                if (keys.contains(couponFlag)) {
                    return "";
                }
            }
        }
        LinkedHashMap<String, String> alertTables = app.getCouponAlert();
        if (alertTables.containsKey(couponFlag)) {
            return alertTables.get(couponFlag);
        }
        // An empty string means no warning. Flags with no alert entry are accepted.
        return "";
    }

    private String getDflagByCouponFlag(String couponFlag) {
        // The switch throws on a null flag. "B" and any unknown flag fall back to "0_". "G" and
        // "A" share "P_".
        switch (couponFlag) {
            case "F":
                return "P7";
            case "H":
                return "PA";
            case "I":
                return "P8";
            case "G":
            case "A":
                return "P_";
            case "K":
                return "PD";
            case "B":
            default:
                return "0_";
        }
    }

    // endregion

    // region 自動優惠券
    /**
     * 啟動自動優惠券彩蛋計時器
     */
    private void startAutoCouponTimer() {
        // This does nothing until bankSetting has been loaded.
        if (bankSetting == null) {
            return;
        }
        // With no stored value, the last coupon counts as "VVIP".
        String lastCouponDflag = bankSetting.getString("coupon", "VVIP");
        // Java binds && tighter than ||, so isAutoCond() and the missing "isCouponCallCar" extra
        // are required in every case. The isDisableLastCoupon flag and the pay UI 4, 9 and 7
        // exclusions apply only to the last alternative. A stored "VVIP" or empty last coupon
        // passes regardless of pay method.
        if (!getIntent().hasExtra("isCouponCallCar") && dispatchInfo.getSelectedCondition().isAutoCond() && (lastCouponDflag.equals("VVIP") || dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y") && lastCouponDflag.equals("") || lastCouponDflag.equals("") || lastCouponDflag.length() > 0 && !lastCouponDflag.equals("VVIP") && dispatchInfo.getSelectedCondition().getAutoCoupon().equals("Y") && isDisableLastCoupon && dispatchInfo.getSelectedPayMethod().getPayUi() != 4 && dispatchInfo.getSelectedPayMethod().getPayUi() != 9 && dispatchInfo.getSelectedPayMethod().getPayUi() != 7)) {
            if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                if (autoCouponTimer == null) {
                    // Total and interval are both 1000 ms, so onTick runs once right at start()
                    // and shows the egg. onFinish then hides or dims it about one second later.
                    // The timer is built once and reused, and each start() restarts it.
                    autoCouponTimer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // 彩蛋出現
                            if (!dispatchInfo.getSelectedCondition().isPreFare()) {
                                imgAutoCoupon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // 彩蛋變色或是消失都會影響最後選中的優惠券
                            if (dispatchInfo.getBusiness() != null && !dispatchInfo.getSelectedCondition().isPreFare()) {
                                // INVISIBLE keeps the egg's layout space when the auto VVIP coupon
                                // is the one chosen. GONE removes the space for any other coupon.
                                imgAutoCoupon.setVisibility(!dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && "VVIP".equals(dispatchInfo.getCoupon().getCoupon()) ? View.INVISIBLE : View.GONE);
                            }

                            autoCouponTimer.cancel();
                        }
                    };
                }
                autoCouponTimer.start();
            } else {
                imgAutoCoupon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 彩蛋計時器停止
     */
    private void stopAutoCouponTimer() {
        if (autoCouponTimer != null) {
            autoCouponTimer.cancel();
        }
    }

    // endregion

    // region 預繳車單面俱

    /**
     * 提醒加幾%車資
     *
     * @param addFarePercent 加幾%車資
     */
    private void showPreFareAddFareAlert(String addFarePercent) {

        PreFareAddFareFragment preFareAddFareFragment = new PreFareAddFareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("addFarePercent", addFarePercent);
        preFareAddFareFragment.setArguments(bundle);
        // The callback is attached after the fragment is started. Actions other than the two below
        // are ignored.
        startFragment(preFareAddFareFragment, "preFareAddFareFragment", true);

        preFareAddFareFragment.setCallBackData(new PreFareAddFareFragment.CallBackData() {
            @Override
            public void callBackData(String action) {
                switch (action) {
                    case "ADD_FARE_ACTION_CHANGE_METER":
                        setBusySwitch();
                        break;
                    case "ADD_FARE_ACTION_CALL_CAR":
                        doDispatch();
                        break;
                }
            }
        });
    }

    // endregion

    // region 營銷優惠券

    /**
     * 依條件切換優惠券欄位的顯示位置
     */
    private void setTextCouponConstraint() {
        // The default layout is restored first, so each call starts from the arrow being on
        // textCoupon.
        textCouponEditDestination.setVisibility(View.GONE);
        textCouponEditDestination.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        textCoupon.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down_small_red,0);
        if (dispatchInfo.getSelectedCondition().isPreFare()
                && dispatchInfo.getSelectedCondition().isAutoCond()
                && dispatchInfo.getPoint().size() == 1 && textCoupon.getText().equals(app.getString(R.string.coupon_auto_vvip))
        ) {
            // Inside this branch isPreFare() is true, so this expression always resolves to GONE.
            imgAutoCoupon.setVisibility(!getIntent().hasExtra("isCouponCallCar") && !dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && "VVIP".equals(dispatchInfo.getCoupon().getCoupon()) ? View.INVISIBLE : View.GONE);
            // Pay UI 5 keeps the arrow on textCoupon even for the auto VVIP case.
            if (dispatchInfo.getSelectedPayMethod().getPayUi() != 5 ) {
                textCouponEditDestination.setVisibility(View.VISIBLE);
                textCouponEditDestination.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small_red, 0);
                textCoupon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    // endregion

    // region 服務費活動

    /**
     * 取得服務費活動
     */
    private void getServiceFee() {
        // 有抓到活動
        if (dispatchInfo.getSelectedCondition().getActId().length() > 0) {
            // A null response leaves any earlier service fee in place.
            GetServiceFee task = new GetServiceFee(app, response -> {
                if (response != null) {
                    dispatchInfo.setServiceFee(response);
                }
            });
            // This requires a non-null origin. The request takes longitude before latitude.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(dispatchInfo.getSelectedCondition().getActId(), dispatchInfo.getOrigin().getCountry(), dispatchInfo.getOrigin().getLocation().longitude, dispatchInfo.getOrigin().getLocation().latitude));
        }
    }

    // endregion

    /**
     * 取得優惠券與里程相關資訊
     */
    private void getOffsetList(String offsetId) {
        GetOffsetList task = new GetOffsetList(app, new OnTaskCompleted<ArrayList<Offset>>() {
            @Override
            public void onTaskCompleted(ArrayList<Offset> result) {
                if (result != null) {
                    offsetList = result;
                    // The check runs only when a list arrives. A null result keeps the previous
                    // list and selection.
                    checkOffset();
                }
            }
        });

        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(offsetId));
    }

    /**
     * 是否展示優惠券與里程
     */
    private void showOffset() {
        // 福利方案未鎖定且付款方式允許時
        if (!isLockWelfare() && dispatchInfo.getSelectedPayMethod().getPayUi() != 3
            && dispatchInfo.getSelectedPayMethod().getPayUi() != 4
            && dispatchInfo.getSelectedPayMethod().getPayUi() != 9
            && dispatchInfo.getSelectedPayMethod().getPayUi() != 7) {
            // 是否顯示里程與優惠券
            btnOffset.setVisibility(View.VISIBLE);
            // The divider is shown only when the coupon button is visible beside the offset
            // button.
            viewOffset.setVisibility(btnCoupon.isShown() ? View.VISIBLE : View.GONE);
        } else {
            checkOffsetCoupon();
            btnOffset.setVisibility(View.GONE);
            viewOffset.setVisibility(View.GONE);
        }

        // 調整popup button 文字大小
        textCoupon.setTextSize(dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && btnOffset.isShown() && btnCoupon.isShown() ? 13 : 16);
        btnOffset.setTextSize(dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && btnOffset.isShown() && btnCoupon.isShown() ? 14 : 16);
        textCouponBalance.setTextSize(dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && btnOffset.isShown() && btnCoupon.isShown() ? 14 : 16);

        // isShown() is true only when the view and all its ancestors are visible. The stroke
        // appears for payUi 5 or 8 when at least one of the two buttons is actually on screen.
        strokeCouponBalance.setVisibility((dispatchInfo.getSelectedPayMethod().getPayUi() == 5 || dispatchInfo.getSelectedPayMethod().getPayUi() == 8) && (btnOffset.isShown() || btnCoupon.isShown()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 查詢優惠券與里程
     */
    private void checkOffset() {
        // 是否存在備選項中
        for (Offset offset : offsetList) {
            if (dispatchInfo.getOffset().getId().equals(offset.getId())) {
                return;
            }
        }

        // 未存在則 alert 並移除
        JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.slide_call_offset_select_disable).replace("@offset", dispatchInfo.getOffset().getName()), -1,
                app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The offset is cleared only after its name has been put into the alert text.
        dispatchInfo.setOffset(null);
        btnOffset.setText(app.getString(R.string.slide_call_offset_select));
    }

    /**
     * 查詢優惠券與補貼不得同時存在
     */
    private void checkOffsetCoupon() {
        // This does nothing unless an offset with a non-empty id is selected.
        if (dispatchInfo.getOffset() != null && dispatchInfo.getOffset().getId().length() > 0) {
            // 優惠券與里程不得同時存在
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.slide_call_offset_coupon_disable), -1,
                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            // 桃園孕婦優惠券
            if (dispatchInfo.getOffset().getId().equals("taoyuanpregnantcoupon")) {
                dispatchInfo.setOffset(null);

                if (selectedWelfare != null) {
                    selectedWelfare = null;
                }

                setPaymethod();
            } else {
                dispatchInfo.setOffset(null);
            }

            // 刷新 offset textUI
            btnOffset.setText(app.getString(R.string.slide_call_offset_select));
        }
    }

    /**
     * 查詢取消次數是否需使用信用卡資訊
     */
    private void checkCustomerCancelCntNeedUseCardInfo() {
        CustomerCancelCntNeedUseCardInfo customerCancelCntNeedUseCardInfo = new CustomerCancelCntNeedUseCardInfo(app);
        customerCancelCntNeedUseCardInfo.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * 查詢 PxPay 綁定狀態
     */
    private void getPxPayGetBindingStatus() {
        // 關閉 loading
        JDialog.cancelLoading();
        // 是否綁定 pxpay
        if (bankSetting.getString("PxPayToken", "").length() > 0) {
            // 尚未取得 pxpay token
            if (dispatchInfo.getPxpayToken().length() == 0) {
                PxPayGetBindingStatus pxPayGetBindingStatus = new PxPayGetBindingStatus(app, new OnTaskCompleted<PxPayGetBindingStatus.Response>() {
                    @Override
                    public void onTaskCompleted(PxPayGetBindingStatus.Response result) {
                        if (result != null) {
                            dispatchInfo.setPxpayToken(result.getAuthDebitToken());
                        }
                    }
                });
                pxPayGetBindingStatus.executeOnExecutor(Executors.newSingleThreadExecutor(), pxPayGetBindingStatus.new Request(bankSetting.getString("PxPayToken", "")));
            }
        }
    }

    /**
     * One dialog is reused. If it is already showing, only the hint is cleared and the bar hidden.
     * The context is cast to Activity, so it must be one.
     */
    public void showStopLoadingDialog(Context context, String hint, String title) {
        if (stopLoading == null) {
            stopLoading = new ProgressDialog(context);
        }

        if (stopLoading.isShowing()) {
            try {
                TextView progressingHit = stopLoading.findViewById(R.id.progressing_hit);
                ProgressBar progressBar = stopLoading.findViewById(R.id.progressbar);

                progressingHit.setText("");
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        if (!stopLoading.isShowing()) {
            // Showing a dialog for a finishing or destroyed activity fails, so it is skipped.
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }

            try {
                stopLoading.show();
                stopLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The custom layout is set after show(). ProgressDialog builds its own layout when
                // first shown and would replace one set earlier.
                stopLoading.setContentView(R.layout.progress_dialog);

                TextView progressingHit = stopLoading.findViewById(R.id.progressing_hit);
                ProgressBar progressBar = stopLoading.findViewById(R.id.progressbar);

                progressingHit.setText("");
                progressBar.setVisibility(View.GONE);
                stopLoading.setCancelable(false);
            } catch (Exception e) {
            }
        }
    }

    private void checkPurseMinAmt() {
        // The flag is set even when the activity is closing and no dialog appears.
        isMpointPurseHint = true;
        if (!isFinishing() && !isDestroy()) {
            JDialog.showDialog(this, app.getString(R.string.note), app.getDispatchSettings().getPurseMinusMsg(), -1,
                    app.getString(R.string.mpoint_go), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CallCarActivity.this, ActivityPointAdd.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mode", "0");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * 是否鎖定福利方案
     */
    private boolean isLockWelfare() {
        // The "pack-special" business always locks welfare unless the selected condition is the
        // pregnant auto condition.
        if (dispatchInfo.getSelectedBusiness().getBfleetId().equals("pack-special") && !dispatchInfo.getSelectedCondition().getCode().equals("special_pregnant_auto_cond")) {
            return true;
        }

        // Only the first welfare entry's flag list is read. A missing list, first entry or flag
        // list means "locked". isShow starts true and no branch sets it back to true, so a single
        // matching flag unlocks the welfare for good.
        if (app.getPaySettings().getWelfareList() != null && app.getPaySettings().getWelfareList().get(0) != null && app.getPaySettings().getWelfareList().get(0).getDflagList() != null) {
            boolean isShow = true;
            for (String dflag : app.getPaySettings().getWelfareList().get(0).getDflagList()) {
                // A manual condition whose dynamic flag equals this dflag unlocks when there is no
                // coupon, the coupon code is empty or "noUse", or the coupon enables this dflag.
                if (!dispatchInfo.getSelectedCondition().isAutoCond() && (dflag.equals(dispatchInfo.getSelectedCondition().getDynamicFlag())) && (
                        dispatchInfo.getCoupon() == null ||
                                (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() == null) ||
                                (dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCoupon().equals("noUse")) ||
                                (dispatchInfo.getCoupon().getCoupon() != null && isCouponEnableWelfare(dflag, dispatchInfo.getCoupon())))) {
                    isShow = false;
                } else if (dispatchInfo.getCoupon() == null && (dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") || dispatchInfo.getSelectedCondition().getDynamicFlag().equals("Y0") || dispatchInfo.getSelectedCondition().getDynamicFlag().equals("P_") ||
                        dispatchInfo.getSelectedCondition().getDynamicFlag().equals("Y_"))) {
                    isShow = false;
                } else if (dispatchInfo.getCoupon() != null && ((dispatchInfo.getCoupon().getS_txt() != null && dispatchInfo.getCoupon().getS_txt().equals(app.getString(R.string.coupon_auto_vvip))) || (dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCoupon().equals("noUse")) ||
                        (dispatchInfo.getCoupon().getCoupon() != null && isCouponEnableWelfare(dflag, dispatchInfo.getCoupon())))) {
                    isShow = false;
                }
            }
            return isShow;
        }

        return true;
    }

    private boolean isCouponEnableWelfare(String dflag, PayCouponBean coupon) {
        return coupon != null && ((coupon != null && coupon.getCoupon() != null && coupon.getCoupon().equals("VVIP") && dispatchInfo.getSelectedCondition().getDynamicFlag() != null && dispatchInfo.getSelectedCondition().getDynamicFlag().equals(dflag))
                || (coupon.getCoupon().equals("noUse")) ||
                (coupon.getCallflag() != null && (coupon.getCallflag().equals("A") || coupon.getCallflag().equals("B") || (dflag.equals("P_") && coupon.getCallflag().equals("G"))
                        || (dflag.equals("P8") && coupon.getCallflag().equals("I")) || (dflag.equals("P7") && coupon.getCallflag().equals("F")))));
    }

    private void showDisableWelfareAlert() {
        if (dispatchInfo.getSelectedWelfare() != null && dispatchInfo.getSelectedWelfare() != null && isLockWelfare() && dispatchInfo.getSelectedPayMethod().getPayUi() == 2) {
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.welfare_pay_disable).replace("@welfare", dispatchInfo.getSelectedWelfare().getName()),
                    app.getString(R.string.understand), null, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false, null, -1);
        }
    }

    private void switchCondition(String bfleetId, String code) {
        // 查詢配置
        int businessIndex = dispatchInfo.findBusinessIndex(bfleetId);

        // Both indices are range-checked, so an unknown bfleetId or code leaves the selection
        // unchanged.
        if (businessIndex >= 0 && businessIndex < dispatchInfo.getBusiness().size()) {
            Business business = dispatchInfo.getBusiness(businessIndex);

            // 取出 condition
            int conditionIndex = dispatchInfo.findConditionIndex(business, code);

            // 切換 condition
            if (conditionIndex >= 0 && conditionIndex < dispatchInfo.getBusiness(businessIndex).getCondition().size()) {
                Condition condition = business.getCondition(conditionIndex);

                int payMethodIndex = dispatchInfo.findPaymethodIndex(condition, dispatchInfo.getSelectedPayMethod().getPayUi());

                // -----------------------------
                // 取得付款方式
                // -----------------------------
                if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size()) {
                    payMethodIndex = findSavedPaymethodIndex(business, condition);
                }
                if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size()) {
                    payMethodIndex = 0;
                }

                // All three indices are replaced together before the selection is written and the
                // tab switched.
                dispatchInfo.setBusinessIndex(businessIndex);
                dispatchInfo.setConditionIndex(conditionIndex);
                dispatchInfo.setPayMethodIndex(payMethodIndex);

                // 寫入選項
                writeSelection();

                // 切換選項
                tabBusiness.getTabAt(businessIndex).select();
            }
        }
    }

    /**
     * The index in condition of the pay method whose pay UI is saved under
     * {@code "<bfleetId>_<conditionCode>"}, or -1 when nothing is saved or no pay method matches.
     */
    private int findSavedPaymethodIndex(Business business, Condition condition) {
        return dispatchInfo.findPaymethodIndex(condition, businessSetting.getInt(String.format("%s_%s", business.getBfleetId(), condition.getCode()), -1));
    }

    /**
     * 取得更新提示
     */
    private void getUpdateAlert() {
        GetUpdateAlert getUpdateAlert = new GetUpdateAlert(app, new OnTaskCompleted<UpdateAlert>() {
            @Override
            public void onTaskCompleted(UpdateAlert result) {
                // An alert with no buttons is neither stored nor shown.
                if (result != null && result.getAlertButtonList() != null && result.getAlertButtonList().size() > 0) {
                    app.setUpdateAlert(result);
                    showUpdateAlert(app.getUpdateAlert());
                }
            }
        });
        getUpdateAlert.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showUpdateAlert(UpdateAlert alert) {
        ArrayList<CustomButton> list = new ArrayList<>();
        for (final UpdateAlert.AlertButtonList alertButtonList : alert.getAlertButtonList()) {
            list.add(new CustomButton(alertButtonList.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Buttons with a null or empty target open nothing.
                    if (alertButtonList.getTarget() != null && alertButtonList.getTarget().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(alertButtonList.getTarget()));
                        startActivity(intent);
                    }
                }
            }));
        }

        JDialog.showUpdateDialog(this, app.getString(R.string.map_main_update_alert_title), alert.getContent(), list.toArray());
    }

    private void checkNego() {
        JDialog.showLoading(this);

        SigningNegoCheck signingNegoCheck = new SigningNegoCheck(app, new OnTaskCompleted<Integer>() {
            @Override
            public void onTaskCompleted(Integer result) {
                // Loading is closed on every result, including null. isNeedNego is only ever set
                // to true here, for any result of 0 or more.
                JDialog.cancelLoading();

                if (result != null && result > -1) {
                    isNeedNego = true;
                }
            }
        });
        signingNegoCheck.executeOnExecutor(Executors.newSingleThreadExecutor(), signingNegoCheck.new Request(dispatchInfo.getSigning().getSigningNo()));
    }

    private void checkDiscount() {
        // The flag is reset first, so a discount from an earlier selection does not carry over.
        dispatchInfo.setDiscount(false);

        // Any coupon with a code and a non-empty callflag counts as a discount.
        if (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && dispatchInfo.getCoupon().getCallflag() != null && dispatchInfo.getCoupon().getCallflag().length() > 0) {
            dispatchInfo.setDiscount(true);
        } else {
            // 依調度費旗標清單判斷是否折扣
            if (app.getDispatchSettings().getDispFeeDlagList() != null) {
                for (String dispFeeFlag : app.getDispatchSettings().getDispFeeDlagList()) {
                    // 自動預約或非預約條件，且旗標相符
                    if (((dispatchInfo.getSelectedCondition().isAutoCond() && dispatchInfo.getSelectedCondition().isPreFare())
                            || !dispatchInfo.getSelectedCondition().isPreFare()) && dispFeeFlag.equals(dispatchInfo.getSelectedCondition().getDynamicFlag())) {
                        dispatchInfo.setDiscount(true);
                        break;
                    }
                }
            }
        }
    }

    private boolean isNeedCard() {
        // The result is also written to dispatchInfo. Either the condition's flag or the
        // pre-fare's flag may match, and a null list means no card is needed.
        if (app.getNeedCard().getList() != null) {
            for (String flag : app.getNeedCard().getList()) {
                if (dispatchInfo.getSelectedCondition().getDynamicFlag().equals(flag) || (dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getDynamicFlag().equals(flag))) {
                    dispatchInfo.setNeedCard(true);
                    return true;
                }
            }
        }

        dispatchInfo.setNeedCard(false);
        return false;
    }
}
