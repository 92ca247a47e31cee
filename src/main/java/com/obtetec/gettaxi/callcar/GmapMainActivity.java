/*
 * Runs the map screen where a rider picks a pickup point. It shows a Google map with a center pin,
 * nearby cars, service tabs for that point, an ad carousel in a bottom sheet, and entry points to
 * booking, coupons and other pages. onCreate runs findView, setListener and init in that order;
 * init starts background fetches and asks for the map, and most map work waits until the
 * onMapReady callback has set mapView. Each camera stop reverse-geocodes the center through
 * doPositionToAddress, and showOriginConfirm writes the confirmed origin into the shared
 * dispatchInfo and shows the call button. The flags isUpdateAddr and isNearbyOriginAddr let one
 * programmatic camera move skip or shorten the next onCameraIdle. The chosen origin leaves either
 * as an activity result for the caller, or through actionToCallCar, which starts the call or
 * booking screen.
 */
package com.obtetec.gettaxi.callcar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.EBillRedeemFragment;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.adapter.FormAdapter;
import com.obtetec.gettaxi.adapter.WorkAdapter;
import com.obtetec.gettaxi.asynctask.CallCaseLogin;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.asynctask.GetBookingOrder;
import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.asynctask.GetCarList;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetNearby;
import com.obtetec.gettaxi.asynctask.GetUpdateAlert;
import com.obtetec.gettaxi.asynctask.LogPositionChange;
import com.obtetec.gettaxi.asynctask.OpenCoupon;
import com.obtetec.gettaxi.asynctask.StopTimeGet;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.bean.Form;
import com.obtetec.gettaxi.bean.GmapMainBean;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.UpdateAlert;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.data.Service;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.AdapterLinearLayout;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.OnCircularPageChangeCallback;
import com.obtetec.util.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The camera listeners are attached in mapUiSettings only outside call-car mode, so in that mode
 * panning never changes the origin. Members such as app, dispatchInfo, isFromBackground and
 * REQUEST_PERMISSION_LOCATION are used here but come from the DispatchActivity side of the
 * hierarchy.
 */
public class GmapMainActivity extends DispatchActivity implements
																																	GoogleMap.OnCameraMoveStartedListener,
																																	GoogleMap.OnCameraMoveListener,
																																	GoogleMap.OnCameraIdleListener {
	/**
	 * Request codes for startActivityForResult, routed in onActivityResult. REQUEST_ADDRESS is
	 * also passed when opening the location-settings screen, so that screen's result reaches the
	 * same branch.
	 */
	private static final int REQUEST_ADDRESS = 0;
	private static final int REQUEST_DRIVER_MESSAGE = 6;
	private static final int REQUEST_CALL_TAXI = 7;
	private static final int REQUEST_MAP_POINT = 8;
	private static final int REQUEST_BOOKING = 9;
	private static final int REQUEST_HOME_PAGE = 10;
	/**
	 * Protected rather than private, so it is visible to subclasses and to the package as well.
	 */
	protected static final int REQUEST_CALL_CASE = 11;
	private static final int REQUEST_AUTOCOMPLETE = 12;

	/**
	 * moveCamera uses this zoom while dispatchInfo has no origin, and 19 once it has one.
	 */
	private static final float DEFAULT_ZOOM_LEVEL_DISABLE_GSP = 15;
	private static final float DEFAULT_ZOOM_LEVEL = 19;
	/**
	 * Seven seconds. setHintMarkerTimer uses it as both the countdown length and the tick
	 * interval, and since onTick is empty only onFinish matters.
	 */
	private static final int HINT_MARKER_TIMER_COUNT = 7 * 1000;

	/**
	 * Built by initFormAdapter from the first service's forms; the form click handler reads items
	 * back from it by position.
	 */
	private FormAdapter formAdapter;
	/**
	 * Created in init. doMyLocation treats a null client like a missing permission and falls back
	 * to the default point.
	 */
	private FusedLocationProviderClient locationClient;

	private MtaxiButton btnChangeTextMode, btnOpenCoupon, btnFastCallCar, btnPersonal, btnPay, btnToShare, btnMoreWork, btnOther, btnRetarget, btnUpdateSkip, btnUpdateNow;
	private LinearLayout btnCallCar, layoutMain, layoutHint, layoutBookingAlarm;
	private ConstraintLayout mapConstraintLayout, layoutUpdate, viewSlider, layoutSlideButton;
	private BottomSheetBehavior slideBottomLayout;
	private ClickableRecyclerView recyclerForm;
	private TabLayout tabBusiness;
	/**
	 * Tab index recorded by setBusiness. reselectLastServiceTab returns to it after a link-type
	 * tab has opened a page, so the link tab does not stay selected.
	 */
	private int lastServiceIndex;
	private HorizontalScrollView viewOtherWork;
	private AdapterLinearLayout viewOtherWorkMain;
	private ImageView imgCenter, imgHintMarker;
	/**
	 * Rebuilt on every setMoreCar call. Its notifyDataSetChanged override may switch the screen to
	 * another work.
	 */
	private WorkAdapter moreTaxiAdapter;

	private SupportMapFragment mapFragment;
	private GoogleMap mapView;
	/**
	 * Replaced with a fresh MarkerOptions for each car drawn by getCarList.
	 */
	private MarkerOptions carOptions = new MarkerOptions();
	
	/**
	 * Exists only while the ad list has more than one item. onPause and onStop pause it, and
	 * onResume restarts its timer at the current page.
	 */
	private OnCircularPageChangeCallback onCircularPageChangeCallback;

	/**
	 * When true, actionToCallCar shows the enable-GPS prompt instead of dispatching. It is cleared
	 * when a camera stop lands away from the default point, or when an address result with stops
	 * arrives.
	 */
	private boolean isDefaultAddr;
	/**
	 * Set when the rider chooses to open location settings from showEnableGPSAlert. Together with
	 * isEnableGps it makes onResume request fresh location updates.
	 */
	private boolean isChangeGPS;
	/**
	 * Set by locationStateChangedReceiver when the GPS provider comes on after that prompt.
	 */
	private boolean isEnableGps;
	/**
	 * showOriginConfirm sets both this and isOrigAddrComplete, and getNotCompleteAddr clears both.
	 * setErrorInfoation hides the call button while either one is false.
	 */
	private boolean isOrigAddrOk;
	private boolean isOrigAddrComplete;
	/**
	 * Set once getBookingState finds pending bookings. Each place that shows the call button shows
	 * the booking alarm only when this is true.
	 */
	private boolean isShowBookingAlarm = false;
	/**
	 * Pairs the registerReceiver call in showEnableGPSAlert with the unregister in onResume.
	 * onResume clears it first, so each registration is unregistered at most once.
	 */
	private boolean isLocationReceiverRegistered = false;

	/**
	 * Last real device fix from doMyLocation. getCarList measures from here to the map center to
	 * decide how many cars to draw.
	 */
	private LatLng mLoc;
	/**
	 * Camera target captured on each camera move. setOriginAddress falls back to it when an
	 * address result is unusable.
	 */
	private LatLng position;
	/**
	 * Point of the last car query. getCarList skips a new query when the next point matches this
	 * one to six decimal places.
	 */
	private LatLng lastPositionDoCarList;
	/**
	 * True after a nearby marker was tapped, so that showOriginConfirm skips zoomToFit for that
	 * pick. The next camera move clears it.
	 */
	private boolean isNearbyOrigin;
	/**
	 * True once a real fix arrives, or in call-car mode. While it is false, onResume retries
	 * gmapFindPosInit when the screen returns from the background.
	 */
	private boolean isGpsReady;
	/**
	 * Set when the origin came in through the intent or scheme bundle. While set, doMyLocation
	 * leaves the camera alone and a granted permission does not trigger relocating.
	 */
	private boolean isDefaultOrigAddr;
	/**
	 * A pinned origin. It overrides the device location, and when it has display text it also
	 * overrides any looked-up address. It is filled from the "origin_address_only" extra or from
	 * coordinates saved by an earlier dispatch.
	 */
	private Address lockOrigAddr = null;

	/**
	 * The single pending hint countdown. setHintMarkerTimer cancels any previous one before
	 * starting another, and onStop cancels it.
	 */
	private CountDownTimer hintMarkerTimer;
	
	private TextView textCallcarName, textCallcarContact, textAddressHint, textBookingAlarmCount;
	private ViewPager2 viewPager2;

	private int callCarButtonMargin;

	/**
	 * Call-case credentials. setCallCaseLoginInfo reads them from the "CallCase" preferences, and
	 * saveCallCaseLoginInfo writes them back after a correct login.
	 */
	private SharedPreferences callCaseSP;
	private String callCaseAccount;
	private String callCasePassword;
	private String callCaseExt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a successful login the method returns before the layout is set, so no view is
		// bound and init never runs.
		super.onCreate(savedInstanceState);
		if (!app.isLoginSuccess()) {
			return;
		}
		
		// findView must come first because setListener and init dereference the bound views. init
		// then starts the fetches and the map request.
		setContentView(R.layout.activity_gmap_main);
		findView();
		setListener();
		init();
	}

	@Override
	protected void onStart() {
		// If the superclass start throws, setBackup tries to geocode the device's current location
		// and rebuild the service tabs, instead of letting the exception escape.
		try {
			super.onStart();
		} catch (Exception e) {
			setBackup();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cached update alert with exactly one button is shown again on every resume. Alerts
		// with more buttons are shown only when getUpdateAlert fetches them.
		if (app.getUpdateAlert() != null && app.getUpdateAlert().getAlertButtonList() != null && app.getUpdateAlert().getAlertButtonList().size() == 1) {
			showUpdateAlert(app.getUpdateAlert());
		}

		// When returning from the background before any fix was obtained, locating is retried, but
		// only once the map exists.
		if (mapView != null && !isGpsReady && isFromBackground) {
			gmapFindPosInit();
		}
		// Clears any coupon chosen for the member each time the screen comes back.
		app.getMemberProfile().setCoupon(null);

		// Runs only after the rider went to settings from the GPS prompt and the receiver saw GPS
		// turn on. The callback from getLocationCallback centers the map and then stops the
		// updates.
		if (isEnableGps && isChangeGPS) {
			requestLocationUpdates();
		}

		// The flag is cleared before unregistering so a second resume does not unregister again. A
		// failure to unregister is only logged.
		if (locationStateChangedReceiver != null && isLocationReceiverRegistered) {
			isLocationReceiverRegistered = false;
			try {
				unregisterReceiver(locationStateChangedReceiver);
			} catch (Exception e) {
				CrashUtil.logException(e);
			}
		}
		// Restarts the carousel timer at the page currently shown, pairing with the pause in
		// onPause and onStop.
		if (adViewPagerAdapter != null && adViewPagerAdapter.getItemCount() > 0 && onCircularPageChangeCallback != null) {
			onCircularPageChangeCallback.setCountDownTimer(viewPager2.getCurrentItem());
		}
		// The booking alarm and the update alert are fetched again on every resume.
		getBookingState();
		getUpdateAlert();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the retry timer, the in-flight lookups and the hint timer so their callbacks do
		// not touch a stopped screen. AsyncTask.cancel(true) makes a cancelled task skip
		// onPostExecute.
		noGpsRetryTimer.cancel();
		if (getOrigAddr != null && getOrigAddr.getStatus() == AsyncTask.Status.RUNNING) {
			getOrigAddr.cancel(true);
		}
		if (getStopTime != null && getStopTime.getStatus() == AsyncTask.Status.RUNNING) {
			getStopTime.cancel(true);
		}
		if (hintMarkerTimer != null) {
			hintMarkerTimer.cancel();
		}
		if (onCircularPageChangeCallback != null) {
			onCircularPageChangeCallback.setPause();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (onCircularPageChangeCallback != null) {
			onCircularPageChangeCallback.setPause();
		}
	}

	@Override
	public void onWorkListChange() {
		// Keeps the strip of other works in step with the app's work list.
		super.onWorkListChange();
		setMoreCar();
	}

	@Override
	protected void onBackgroundWorkGetState(Work work) {
		super.onBackgroundWorkGetState(work);
		// Redraws the strip so a work's new state shows. The adapter override built in setMoreCar
		// may also switch views from here.
		moreTaxiAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result with "point" replaces the stop list, moves the camera to the new origin and
		// applies the destination. With at least one stop, the default-address flag is cleared and
		// dispatch starts. The location-settings screen also returns here, but without RESULT_OK
		// and data nothing happens.
		case (REQUEST_ADDRESS):
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.hasExtra("disp_msg")) {
						dispatchInfo.setDriverText((HashMap<String, String>) data.getSerializableExtra("disp_msg"));
					}
					if (data.hasExtra("point")) {
						dispatchInfo.setPoint((ArrayList<Address>) data.getSerializableExtra("point"));
						updateAddr(dispatchInfo.getOrigin());
						setDestinationAddress(dispatchInfo.getDestination());
					}
					// Runs even without a "point" extra, using whatever stops dispatchInfo already
					// holds.
					if (dispatchInfo.getPoint().size() >= 1) {
						isDefaultAddr = false;
						actionToCallCar();
					}
				}
			}
			break;
		case (REQUEST_DRIVER_MESSAGE):
			switch (resultCode) {
			case RESULT_OK:
				if (data.hasExtra("driverCannedMessage")) {
					dispatchInfo.setDriverText((HashMap<String, String>) data.getSerializableExtra("driverCannedMessage"));
				}
				setDriverMessage();
				break;
			}
			break;
		// When the call screen is cancelled, the map goes back to the origin and destination still
		// held in dispatchInfo. A null origin skips the camera move, but the destination is still
		// applied.
		case (REQUEST_CALL_TAXI):
			if (resultCode == RESULT_CANCELED) {
				if (dispatchInfo.getOrigin() != null) {
					updateAddr(dispatchInfo.getOrigin());
				}
				setDestinationAddress(dispatchInfo.getDestination());
			}
			break;
		// Unlike REQUEST_ADDRESS, this branch applies the stops whatever the result code; only the
		// dispatch waits for RESULT_OK.
		case (REQUEST_MAP_POINT):
			if (data != null) {
				if (data.hasExtra("disp_msg")) {
					dispatchInfo.setDriverText((HashMap<String, String>) data.getSerializableExtra("disp_msg"));
				}
				if (data.hasExtra("point")) {
					dispatchInfo.setPoint((ArrayList<Address>) data.getSerializableExtra("point"));
					updateAddr(dispatchInfo.getOrigin());
				}
				if (resultCode == RESULT_OK && dispatchInfo.getPoint().size() >= 1) {
					actionToCallCar();
				}
			}
			break;
		// Any result from the home page closes this screen.
		case (REQUEST_HOME_PAGE):
			finish();
			break;
		// Selecting the first tab fires onTabSelected for that service, so the strip moves back to
		// the first service after the call-case login screen returns.
		case (REQUEST_CALL_CASE):
			if (tabBusiness != null && tabBusiness.getTabCount() > 0) {
				tabBusiness.getTabAt(0).select();
			}
			break;
		// Passes the chosen address up to whichever activity started this one, then closes. The
		// address is put in the bundle only while an origin is set.
		case (REQUEST_AUTOCOMPLETE):
			if (resultCode == RESULT_OK && data != null) {
				Address address = (Address) data.getSerializableExtra("address");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
					bundle.putSerializable("address", address);
				}
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A grant restarts locating only when a provider is on and the origin did not come from the
	 * intent. The superclass still receives every result afterwards.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case (REQUEST_PERMISSION_LOCATION):
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (UiHelper.isAnyProvider(this) && !isDefaultOrigAddr) {
					gmapFindPosInit();
				}
			}
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Binds every view field, including the booking alarm count layout, whose field is declared
	 * further down.
	 */
	private void findView() {
		btnOpenCoupon = findViewById(R.id.btn_open_coupon);
		btnPersonal = findViewById(R.id.btn_personal);
		btnFastCallCar = findViewById(R.id.btn_fast_call_car);
		btnPay = findViewById(R.id.btn_pay);
		imgCenter = findViewById(R.id.img_center);
		btnRetarget = findViewById(R.id.btn_retarget);
		tabBusiness = findViewById(R.id.tab_business);
		// BottomSheetBehavior.from throws unless this view is a child of a CoordinatorLayout with
		// a BottomSheetBehavior, so the layout must keep that structure.
		slideBottomLayout = BottomSheetBehavior.from(findViewById(R.id.slideLayout));
		viewOtherWorkMain = findViewById(R.id.view_other_work_main);
		viewOtherWork = findViewById(R.id.view_other_work);
		btnMoreWork = findViewById(R.id.btn_more_work);
		btnOther = findViewById(R.id.btn_other);
		btnCallCar = findViewById(R.id.layout_call_car);
		mapConstraintLayout = findViewById(R.id.layout_map);
		layoutMain = findViewById(R.id.layout_main);
		btnToShare = findViewById(R.id.fuck2);
		textCallcarName = findViewById(R.id.text_callcar_name);
		textCallcarContact = findViewById(R.id.text_callcar_contact);
		viewSlider = findViewById(R.id.view_slider);
		layoutUpdate = findViewById(R.id.layout_update);
		btnUpdateSkip = findViewById(R.id.btn_update_skip);
		btnUpdateNow = findViewById(R.id.btn_update_now);
		recyclerForm = findViewById(R.id.recycler_form);
		layoutHint = findViewById(R.id.layout_hint);
		imgHintMarker = findViewById(R.id.img_hint_marker);
		textAddressHint = findViewById(R.id.text_address_hint);
		layoutBookingAlarm = findViewById(R.id.layout_booking_alarm);
		textBookingAlarmCount = findViewById(R.id.text_booking_alarm_count);
		layoutBookingAlarmCount = findViewById(R.id.layout_booking_alarm_count);
		viewPager2 = findViewById(R.id.viewpager_ad);
		btnChangeTextMode = findViewById(R.id.btn_change_text_mode);
		layoutSlideButton = findViewById(R.id.layout_slide_button);
	}
	
	private void setListener() {

		// Opens the menu page with "isToOpenCoupon" set, and leaves the coupon flow to that page.
		btnOpenCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isToOpenCoupon", true);
				changePage(Page.PAGE_MENU, bundle, null);
			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changePage(Page.PAGE_MPAY, null, null);
			}
		});

				//快速叫车
		btnFastCallCar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Needs a known origin. The fragment receives the origin and the
						// destination, which may be null. Without an origin, the rider is offered
						// location settings, and the return from there runs the REQUEST_CALL_TAXI
						// branch.
						if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
							FastCallCarFragment fastCallCarFragment = new FastCallCarFragment();
							Bundle fastCallCarBundle = new Bundle();

							fastCallCarBundle.putSerializable("origin_address", dispatchInfo.getOrigin());
							fastCallCarBundle.putSerializable("destination_address", dispatchInfo.getDestination());

							fastCallCarFragment.setArguments(fastCallCarBundle);
							startFragment(fastCallCarFragment, "fastCallCarFragment", true);
						}
						else {
							JDialog.showDialog(GmapMainActivity.this,
									GmapMainActivity.this.app.getString(R.string.note),
									GmapMainActivity.this.app.getString(R.string.map_main_gps_open_msg),
									-1,
									new Object[]{GmapMainActivity.this.app.getString(R.string.map_main_gps_open),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialogInterface, int i) {
													startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CALL_TAXI);
												}
											}
									}
							);
						}
					}
		});

				//个人
		btnPersonal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						changePage(Page.PAGE_MENU, null, null);
					}
		});

		btnOther.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						changePage(Page.PAGE_OTHER, null, null);
					}
		});

		//重新定位到目前位置
		btnRetarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Three outcomes: with the GPS provider off, a prompt offers location settings;
				// with permission missing, it is requested; otherwise the last known location goes
				// to retargetLocation, and the default point is used on failure.
				if (!UiHelper.isGPSProvider(GmapMainActivity.this)) {
					JDialog.showDialog(GmapMainActivity.this,
							app.getString(R.string.note),
							app.getString(R.string.gps_is_not_connected_msg),
							-1,
							new Object[]{app.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
										}
									},
									app.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ADDRESS);
										}
									}
							});
				} else {
					// Only when both fine and coarse permission are missing; either one alone is
					// enough to go on.
					if (ActivityCompat.checkSelfPermission(GmapMainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(GmapMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						requestLocationPermission();
						return;
					}
					locationClient.getLastLocation()
							.addOnSuccessListener(retargetGetLocationSuccessListener)
							.addOnFailureListener(retargetGetLocationFailureListener);
				}
			}
		});

		//服務項目分頁
		tabBusiness.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The "fex" service is the call-case login. Saved account and password trigger a
				// login, and its success opens ActivityCallCaseLogin with the state; otherwise the
				// login screen opens empty. In either case nothing else runs for that tab.
				Service service = (Service) tab.getTag();
				if (service.getId().equals("fex")) {
					callCaseSP = getSharedPreferences("CallCase", Context.MODE_PRIVATE);
					if (callCaseSP.getString("callCaseAccount", "").length() > 0 && callCaseSP.getString("callCasePassword", "").length() > 0) {
						setCallCaseLoginInfo();
						doCallCaseLogin();
					} else {
						toCallCaseLogin(null);
					}
					return;
				}
				// Type "2" opens the link in the in-app web view and type "4" in an external
				// viewer; both then reselect the recorded service tab. Any other type simply stays
				// selected.
				switch (service.getType()) {
					case "2":
						MWebView.open(GmapMainActivity.this, service.getName(), service.getLink());
						reselectLastServiceTab();
						break;
					case "4":
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(service.getLink())));
						reselectLastServiceTab();
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		//預約類服務項目
		recyclerForm.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
			@Override
			public void onClick(View view, int position, int id) {
				// Ignores taps while the map is not ready outside call-car mode, and whenever
				// dispatchInfo has no stops, so a booking only starts with at least one stop.
				if (mapView == null && !TaxiApp.isCallCar() || dispatchInfo.getPoint().size() < 1) {
					return;
				}
				Form form = formAdapter.getItem(position);
				// Forms are matched by the display names set in initFormAdapter, so renaming those
				// strings changes which forms open booking. Other forms, such as the plain taxi
				// form, do nothing here.
				if (form.getName().equals(app.getString(R.string.map_main_form_booking_airport_pickup))
						|| form.getName().equals(app.getString(R.string.booking_delivery_title))
						|| form.getName().contains(app.getString(R.string.map_main_form_booking_airport_seeoff))
						|| form.getName().contains(app.getString(R.string.map_main_form_booking_general))
						|| form.getName().contains(app.getString(R.string.map_main_form_booking_tour))
						|| form.getName().contains(app.getString(R.string.map_main_form_booking_tour_list))) {
					// Guests are sent to the login flow. Members see a loading dialog, which
					// toBooking dismisses when the settings arrive.
					if (app.getMemberProfile().isGuest()) {
						UiHelper.loginLaterAct(GmapMainActivity.this, false);
						return;
					}
					if (!isDestroy()) {
						JDialog.showLoading(GmapMainActivity.this, app.getString(R.string.waiting));
					}
					toBooking(form.getUrl());
				}
			}
		});

		viewOtherWorkMain.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterLinearLayout parent, View view, int position, long id) {
				// The tapped work becomes the app's focus. States other than 0 and 1 switch to
				// that work's view, while 0 and 1 rebuild this screen through init.
				app.setFocusWork((Work) parent.getAdapter().getItem(position));
				if (app.getFocusWork().getState() != 0 && app.getFocusWork().getState() != 1) {
					changeView();
				} else {
					init();
				}
			}
		});

		btnToShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Guests cannot share and are sent to the login flow.
				if (app.getMemberProfile().isGuest()) {
					UiHelper.loginLaterAct(GmapMainActivity.this, false);
					return;
				}
				changePage(Page.PAGE_SHARE, null, null);
			}
		});

		//切換文字模式
		btnChangeTextMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the origin back with target REQUEST_ADDRESS and the autocomplete list off,
				// closes, and stores "text" as the home page mode. apply() updates the in-memory
				// preferences at once, so the value read back for logging right after is "text".
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
					bundle.putSerializable("address", dispatchInfo.getOrigin());
				}
				bundle.putInt("target", REQUEST_ADDRESS);
				bundle.putBoolean("showAutoCompleteList", false);

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();

				getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("home_page_mode", "text").apply();
				new LogPositionChange(app).executeOnExecutor(Executors.newSingleThreadExecutor(), getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("home_page_mode", "").equals("map") ? "map" : "text");
			}
		});

		//叫車動作
		btnCallCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the confirmed origin, if any, back to the caller as RESULT_OK and closes;
				// this screen does not dispatch on this path.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
					bundle.putSerializable("address", dispatchInfo.getOrigin());
				}
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		layoutHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The same hand-back as the call button, with target REQUEST_ADDRESS added.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
					bundle.putSerializable("address", dispatchInfo.getOrigin());
				}
				bundle.putInt("target", REQUEST_ADDRESS);

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		btnUpdateSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the banner without storing the choice.
				layoutUpdate.setVisibility(View.INVISIBLE);
			}
		});
		btnUpdateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the store link from resources, then hides the banner.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.service_googleplay))));
				layoutUpdate.setVisibility(View.INVISIBLE);
			}
		});

		//預約亮點
		layoutBookingAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {//跳轉匹配預約狀態頁
				// Opens the booking page on its booking-state list.
				Bundle bundle = new Bundle();
				bundle.putString("type", "bookingstatelist");
				changePage(Page.PAGE_BOOKING, bundle, null);
			}
		});
	}
	
	private void init(){

		// Order matters: getCurrentLocation must fill lockOrigAddr before onMapReady calls
		// doMyLocation, and MapsInitializer readies the maps classes before the map callback
		// builds marker descriptors.
		hideKeyboard();
		setAdMediaHaveCar();

		getMPointBalance();
		getCurrentLocation();
		initFormAdapter();
		MapsInitializer.initialize(getApplicationContext());

		//初始化google位置提供者
		locationClient = LocationServices.getFusedLocationProviderClient(this);

		btnMoreWork.setVisibility(View.GONE);
		btnFastCallCar.setVisibility(View.VISIBLE);

		// Clears the leftover pay-choice entries on each init, so a new dispatch starts without
		// them.
		SharedPreferences prefs = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
		if (prefs.contains("dispatchPayIndex")) {
			prefs.edit().remove("dispatchPayIndex").apply();
		}
		if (prefs.contains("isPaySupportSuccess")) {
			prefs.edit().remove("isPaySupportSuccess").apply();
		}

		//非繁中語系時，上車點圖示換成英文版
		if (!app.getLocaleStr().equals("zh_TW")) {
			imgHintMarker.setImageResource(R.drawable.ic_origin_marker_en);
		}

		// An existing dispatchInfo is kept, so running init again from the work strip keeps the
		// current stops.
		if (dispatchInfo == null) {
			dispatchInfo = new DispatchInfo();
		}

		// Scheme data can carry a hail message for the driver and a coupon code. A non-empty code
		// is opened right away.
		if (app.getSchemeData() != null) {
			if (app.getSchemeData().containsKey("driver_msg_hail")) {
				dispatchInfo.setExtraMessageHail(app.getSchemeData().getString("driver_msg_hail"));
			}
			if (app.getSchemeData().containsKey("autocoupon")) {
				String couponCode = app.getSchemeData().getString("autocoupon");
				if (couponCode != null && couponCode.length() > 0) {
					doOpenCoupon(couponCode);
				}
			}
		}

		// Fetches the no-show and cancel stop times into dispatchInfo. The task is kept in a field
		// so onStop can cancel it.
		getStopTime = new StopTimeGet(app, getStopTimeHandler);
		getStopTime.executeOnExecutor(Executors.newSingleThreadExecutor());

		if (app.getMemberProfile() != null && app.getMemberProfile().getAlertText() != null && app.getMemberProfile().getAlertText().length() > 0) {
			showLoginAlert();
		}
		// The coupon list is fetched only while the app has none cached.
		if (app.getCouponList() == null) {
			getCouponV6();
		}

		// Replaces the map container with a new fragment. Everything that needs mapView lives in
		// the async callback below, which runs later on the main thread.
		addMapFragment();

		//依照mapFragment加上MapView
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(final GoogleMap googleMap) {
				// Car icons are created here, after map initialization; getCarList uses them, and
				// before this point they are null.
				CAR_UNAVAILABLE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_unavailable);
				CAR_AVAILABLE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_available);
				CAR_OUT_OF_SERVICE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_out_of_service);
				CAR_UNKNOW_STATE_IMG = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_state_unknown);

				mapView = googleMap;
				mapView.setMapStyle(MapStyleOptions.loadRawResourceStyle(GmapMainActivity.this, R.raw.mapstyle));

				mapUiSettings();

				doMyLocation();
				// A tap on the map shrinks the ad carousel when the ad adapter allows resizing.
				mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						if (mapView != null && adViewPagerAdapter.isEnableHaveCarChangeSize()) {
							adViewPagerAdapter.setHaveCarOriginalSize(false);
						}
					}
				});
				// Marker tags decide the action. An Address tag is a nearby landmark from
				// getNearby. A NearbyResult tag is a place from getNearbyLandMark. A String tag is
				// the info-window marker from showOriginConfirm. Returning true consumes the tap,
				// so the map skips its default camera move and info window.
				mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(final Marker marker) {
						// Before the tapped landmark becomes the origin, a faded landmark marker
						// is put back at the old origin, so the rider can return to it; the tapped
						// marker is then removed.
						if (marker.getTag() instanceof Address) {
							if (dispatchInfo.getOrigin() != null) {
								landMarker = mapView.addMarker(new MarkerOptions().position(dispatchInfo.getOrigin().getLocation())
										.icon(dispatchInfo.getOrigin().getPageId() != null && dispatchInfo.getOrigin().getPageId().equals("bookingairportpickup")
												? BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker)
												: app.getLocaleStr().equals("zh_TW") ? BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_marker)
												: BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_marker_en))
										.alpha(0.5f)
										.zIndex(0.9f));
								landMarker.setTag(dispatchInfo.getOrigin());
								showOriginConfirm((Address) marker.getTag());
								marker.remove();
							}
						} else if (marker.getTag() instanceof NearbyResult) {
							// The place is resolved to a full address first. isNearbyOrigin is set
							// before that result arrives, so showOriginConfirm skips zoomToFit for
							// it.
							GetAddressFromPlaceIdUrl task = new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
								@Override
								public void onTaskCompleted(Address address) {
									if (address != null) {
										if (dispatchInfo.getOrigin() != null) {
										mapView.addMarker(new MarkerOptions().position(dispatchInfo.getOrigin().getLocation())
												.icon(dispatchInfo.getOrigin().getPageId() != null && dispatchInfo.getOrigin().getPageId().equals("bookingairportpickup")
														? BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker)
														: app.getLocaleStr().equals("zh_TW") ? BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_marker)
														: BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_marker_en))
												.alpha(0.5f)
												.zIndex(0.9f)).setTag(dispatchInfo.getOrigin());
										}
										showOriginConfirm(address);
									}
									marker.remove();
								}
							});
							task.executeOnExecutor(Executors.newSingleThreadExecutor(), ((NearbyResult) marker.getTag()).getNextUrl());
							isNearbyOrigin = true;
						} else if (marker.getTag() instanceof String) {
							// Tapping the address label opens autocomplete with the current
							// origin; the pick returns through REQUEST_AUTOCOMPLETE.
							if (dispatchInfo.getPoint().size() > 0) {
								Intent intent = new Intent(GmapMainActivity.this, AutocompleteAddress.class);
								Bundle bundle = new Bundle();

								bundle.putInt("target", REQUEST_ADDRESS);
								bundle.putSerializable("address", dispatchInfo.getOrigin() != null ? dispatchInfo.getOrigin() : null);

								intent.putExtras(bundle);
								startActivityForResult(intent, REQUEST_AUTOCOMPLETE);
							}
						}
						return true;
					}
				});

				if (TaxiApp.isCallCar()) {
					// A saved index outside the call-car address list falls back to 0; for
					// example, index 3 with two addresses becomes 0. Only the first element of the
					// stored pair is the address.
					int defPosition = getSharedPreferences("PickTeam", MODE_PRIVATE).getInt("callcar_address_index", 0);
					if (defPosition >= app.getDispatchSettings().getCallCarInfo().getAddress().size() || defPosition < 0) {
						defPosition = 0;
					}

					Address defAddress = app.getDispatchSettings().getCallCarInfo().getAddress(defPosition).getFirst();
					setOriginAddress(defAddress, true);
					moveCamera(defAddress.getLocation());
					dispatchInfo.setExtraMessageCallcar(app.getDispatchSettings().getCallCarInfo().getAddrMemo(defPosition));
					setBusiness(defAddress.getLocation());
					setDriverMessage();
				} else {
					// Intent extras take precedence over scheme data; either one can carry the
					// keys below.
					Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : app.getSchemeData();
					if (bundle != null) {
						// Each key triggers one follow-up: "Sn" shows a reminder, "bookingnocar"
						// with "para" shows a no-car alert, and "ebqr_redeem" opens the redeem
						// fragment with the "id" value.
						if (bundle.containsKey("Sn")) {
							showRemindAction();
						}
						if (bundle.containsKey("page") && bundle.getString("page").equals("bookingnocar") && bundle.getString("para") != null) {
							showBookingNoCarAlert(bundle.getString("para"));
						}
						if (bundle.containsKey("page") && bundle.getString("page").equals("ebqr_redeem")) {
							showRedeemAction(bundle.getString("id", ""));
						}

						// "auto_next" chooses how dispatch starts once an optional destination has
						// been applied: "auto" uses the current origin or the device's last
						// location, and "1" uses the bundled origin.
						if (bundle.containsKey("auto_next")) {
							String auto_next = bundle.getString("auto_next");

							Address destination_addr = (Address) bundle.getSerializable("destination_address");
							if (destination_addr != null) {
								setDestinationAddress(destination_addr);
							}
							switch (auto_next) {
								// Without permission, the request is all that happens. With it, a
								// known origin dispatches at once; otherwise the last location is
								// reverse-geocoded, set as origin, and then dispatched.
								case "auto":
								if (!checkLocationPermission()) {
									requestLocationPermission();
								} else {
									if (dispatchInfo.getOrigin() != null) {
										actionToCallCar();
									} else {
										locationClient = LocationServices.getFusedLocationProviderClient(GmapMainActivity.this);
										locationClient.getLastLocation().addOnSuccessListener(GmapMainActivity.this, new OnSuccessListener<Location>() {
											@Override
											public void onSuccess(Location location) {
												if (location != null) {
													LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
													new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
														@Override
														public void onTaskCompleted(ReverseGeocoding.Response response) {
															if (response != null) {
																setOriginAddress(
																		response.getAddress(),
																		response.isFromMtaxiApi());
																actionToCallCar();
															}
														}
													}, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
												}
											}
										});
									}
								}
								break;
								case "1":
									Address origin_addr = (Address) bundle.getSerializable("origin_address");
									if (origin_addr != null) {
										updateAddr(origin_addr);
										isDefaultOrigAddr = true;
									}
									if (origin_addr != null) {
										actionToCallCar();
									}
									break;
							}
						} else {
							// Origin and destination are applied once and removed from the bundle,
							// so running init again does not apply them a second time.
							Address origin_addr = (Address) bundle.getSerializable("origin_address");
							if (origin_addr != null) {
								updateAddr(origin_addr);
								isDefaultOrigAddr = true;
							}
							Address destination_addr = (Address) bundle.getSerializable("destination_address");
							if (destination_addr != null) {
								setDestinationAddress(destination_addr);
							}
							bundle.remove("origin_address");
							bundle.remove("destination_address");
							dispatchInfo.getPoint().size();
							// The "_only" keys count only when "time" is at most 600000 ms (ten
							// minutes) old. A missing "time" reads as 0, which is never that
							// recent.
							if (System.currentTimeMillis() - bundle.getLong("time", 0) <= 600000) {
								// A lone origin detaches all three camera listeners so panning
								// cannot replace it, pins it in lockOrigAddr, dispatches, and ends
								// the callback.
								Address origin_addr_forbid = (Address) bundle.getSerializable("origin_address_only");
								if (origin_addr_forbid != null) {
									mapView.setOnCameraMoveStartedListener(null);
									mapView.setOnCameraMoveListener(null);
									mapView.setOnCameraIdleListener(null);
									lockOrigAddr = origin_addr_forbid;
									updateAddr(origin_addr_forbid);
									actionToCallCar();
									return;
								}
								// A lone destination dispatches from the current origin, or from a
								// reverse-geocoded last location when there is no origin yet.
								Address destination_addr_forbid = (Address) bundle.getSerializable("destination_address_only");
								if (destination_addr_forbid != null) {
									setDestinationAddress(destination_addr_forbid);
									if (dispatchInfo.getOrigin() != null) {
										actionToCallCar();
									} else {
										locationClient = LocationServices.getFusedLocationProviderClient(GmapMainActivity.this);
										locationClient.getLastLocation().addOnSuccessListener(GmapMainActivity.this, new OnSuccessListener<Location>() {
											@Override
											public void onSuccess(Location location) {
												if (location != null) {
													LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
													new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
														@Override
														public void onTaskCompleted(ReverseGeocoding.Response response) {
															if (response != null) {
																setOriginAddress(
																		response.getAddress(),
																		response.isFromMtaxiApi());
																actionToCallCar();
															}
														}
													}, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
												}
											}
										});
									}
									return;
								}
							}
							String campaign = bundle.getString("business", "");
							String taxitype = bundle.getString("condition", "");
							String fleet = bundle.getString("bfleet_id", "");
							// A taxi condition together with a business or a fleet id, plus a
							// bundled origin, confirms that origin and dispatches straight away.
							if ((campaign.length() > 0) && taxitype.length() > 0 || (fleet.length() > 0) && taxitype.length() > 0) {
								if (origin_addr != null) {
									showOriginConfirm(origin_addr);
									actionToCallCar();
								}
							}
						}
					}
				}
			}
		});

		// Call-car mode hides the share, pay, other, center and retarget controls, and shows the
		// fixed caller's name and contact. The flags are forced true so the call button can show
		// without a lookup.
		if (TaxiApp.isCallCar()) {
			btnToShare.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnOther.setVisibility(View.GONE);
			imgCenter.setVisibility(View.GONE);
			btnRetarget.setVisibility(View.GONE);
			textCallcarName.setVisibility(View.VISIBLE);
			textCallcarContact.setVisibility(View.VISIBLE);

			isGpsReady = true;
			isOrigAddrOk = true;
			isOrigAddrComplete = true;
			app.getDispatchSettings().setMaxCar(app.getDispatchSettings().getCallCarInfo().getMaxCar());
			textCallcarName.setText(app.getDispatchSettings().getCallCarInfo().getName());
			textCallcarContact.setText(app.getDispatchSettings().getCallCarInfo().getContact());

			int defPosition = getSharedPreferences("PickTeam", MODE_PRIVATE).getInt("callcar_address_index", 0);
			if (defPosition >= app.getDispatchSettings().getCallCarInfo().getAddress().size() || defPosition < 0) {
				defPosition = 0;
			}

			// At this point mapView is still null, so showOriginConfirm only stores the origin;
			// onMapReady repeats this step with markers and camera.
			Address defAddress = app.getDispatchSettings().getCallCarInfo().getAddress(defPosition).getFirst();
			setOriginAddress(defAddress, true);
			dispatchInfo.setExtraMessageCallcar(app.getDispatchSettings().getCallCarInfo().getAddrMemo(defPosition));
			setBusiness(defAddress.getLocation());
		} else {
			// Outside call-car mode, the permission result is handled in
			// onRequestPermissionsResult.
			requestLocationPermission();
		}

		if (app.getString(R.string.appTypeNew).equals("173")) {
			btnChangeTextMode.setTextColor(getResources().getColor(R.color.text_btn));
		} else {
			btnChangeTextMode.setTextColor(getResources().getColor(R.color.Light_Red));
		}

		setDriverMessage();
		// A one-shot listener that sizes the sheet and map after the first layout;
		// updateSlideBottomLayoutHeight adds a permanent one.
		layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(layoutMainGlobalFocusChangeListener);

		updateSlideBottomLayoutHeight();

	}

	private void getCurrentLocation(){
		// Reads the coordinates saved by the last dispatch and pins them only if nothing is pinned
		// yet. They are parsed with Double.parseDouble, matching the String.valueOf form used when
		// saving.
		final String orignal_lat = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
		final String orignal_lng = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
		if (!orignal_lat.isEmpty() && !orignal_lng.isEmpty() && lockOrigAddr == null) {
			lockOrigAddr = new Address("", new LatLng(Double.parseDouble(orignal_lat), Double.parseDouble(orignal_lng)));
		}
	}

	//初始化服務項目有哪些。
	private void initFormAdapter() {
		// Forms with a known URL key get a localized name and icon. Other forms keep their server
		// values. Names set here are matched later by the form click handler.
		ArrayList<Form> forms = app.getDispatchSettings().getService(0).getForm();
		for (Form form : forms) {
			switch (form.getUrl()) {
				case "CallTaxi":
					form.setName(app.getString(R.string.map_main_form_taxi));
					form.setDrawable(getResources().getDrawable(R.drawable.ic_form_taxi_focus));
					break;
				case "General":
					form.setName(app.getString(R.string.map_main_form_booking_general));
					form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_general));
					break;
				case "AirportSeeOff":
					form.setName(app.getString(R.string.map_main_form_booking_airport_seeoff));
					form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_seeoff));
					break;
				case "AirportPickUp":
					form.setName(app.getString(R.string.map_main_form_booking_airport_pickup));
					form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_pickup));
					break;
				case "Tour":
					form.setName(app.getString(R.string.map_main_form_booking_tour));
					form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_tour));
					break;
				case "Delivery":
					form.setName(app.getString(R.string.map_main_form_booking_delivery));
					form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_delivery));
					break;
			}
		}
		formAdapter = new FormAdapter(GmapMainActivity.this, forms);
		recyclerForm.setAdapter(formAdapter);
	}

	//加上MapFragment
	private void addMapFragment(){
		// A new fragment replaces whatever is in the container, so running init again swaps the
		// map. commit() is asynchronous, but getMapAsync still delivers the map once it is ready.
		FragmentManager fragmentManager = getSupportFragmentManager();
		mapFragment = SupportMapFragment.newInstance();
		fragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
	}

	private void showLoginAlert(){
		// The update choice opens the store link; the later choice only dismisses.
		JDialog.showDialog(this,
				app.getMemberProfile().getAlertTitle(),
				app.getMemberProfile().getAlertText(), -1,
				new Object[] {app.getString(R.string.map_main_update_now),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.service_googleplay))));
							}
						},
						app.getString(R.string.later),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}
				});
 	}

	/**
	 * Registered by init and by setAdAdapter. On the first layout pass it shrinks the ad, sizes
	 * the sheet and map, removes itself, and then builds the work strip, which needs measured
	 * widths.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutMainGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			adViewPagerAdapter.setHaveCarOriginalSize(false);
			setSlideBottomLayoutHeight();
			layoutMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			setMoreCar();
		}
	};

	public void updateSlideBottomLayoutHeight() {
		// This listener is never removed, so the sheet and map sizes are recomputed on every
		// layout pass.
		layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				setSlideBottomLayoutHeight();
			}
		});
	}

	private void setSlideBottomLayoutHeight() {
		// Peek height is the slide button, slider and ad pager heights added together; for
		// example, 60 + 40 + 300 = 400 px.
		int SLIDE_HEIGHT = layoutSlideButton.getHeight() + viewSlider.getHeight() + viewPager2.getHeight();
		slideBottomLayout.setPeekHeight(SLIDE_HEIGHT);

		ConstraintLayout.LayoutParams mapLayoutParams = (ConstraintLayout.LayoutParams) mapConstraintLayout.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The map gets the main layout's height minus the tab bar, the form list and the bottom
		// sheet's peek height, plus the slide button and a 3dp overlap. The product is cast to int
		// after multiplying, so 2.625 gives 2.625 * 3 = 7 px. For example, 2000 - 150 - 250 - 400 +
		// 60 + 7 = 1267 px.
		mapLayoutParams.height = layoutMain.getHeight() - tabBusiness.getHeight() - recyclerForm.getHeight() - SLIDE_HEIGHT + layoutSlideButton.getHeight() + (int) (Resources.getSystem().getDisplayMetrics().density * 3);
		mapConstraintLayout.setLayoutParams(mapLayoutParams);

		ConstraintLayout.LayoutParams btnLayoutParams = (ConstraintLayout.LayoutParams) btnRetarget.getLayoutParams();
		// Lifts the retarget button above the peeking sheet: peek height minus the call button
		// height minus (int) (15 * density) px.
		btnLayoutParams.bottomMargin = SLIDE_HEIGHT - btnCallCar.getHeight() - (int) (Resources.getSystem().getDisplayMetrics().density * 15);
		btnRetarget.setLayoutParams(btnLayoutParams);
	}

	/**gmap interface **/
	@Override
	public void onCameraMoveStarted(int reason) {
		// As soon as the camera starts moving, the center image shows and the markers and call
		// button are removed, until the next idle confirms a new origin.
		imgCenter.setAlpha((float) 1);
		layoutHint.setVisibility(View.GONE);
		removePinMarker();

		if (mapView != null && adViewPagerAdapter.isEnableHaveCarChangeSize() && adViewPagerAdapter.isHaveCarOriginalSize()) {
			adViewPagerAdapter.setHaveCarOriginalSize(false);
		}
	}

	@Override
	public void onCameraMove() {
		// Any move drops the nearby-tap flag. While zoomToFit is animating, the center is not
		// recorded.
		isNearbyOrigin = false;
		if (isNearbyOriginAddr) {
			return;
		}
		showCenterCoordinate();
	}
	/**
	 * updateAddr(Address) sets this to false before moving the camera, so the next idle is skipped
	 * once and the address it just set is not looked up again and overwritten.
	 */
	private boolean isUpdateAddr = true;
	@Override
	public void onCameraIdle() {
		if (!isUpdateAddr) {
			isUpdateAddr = true;
			return;
		}
		// Set by either zoomToFit just before it animates. The idle that follows that
		// animation only redraws the pin, marks the address complete and shows the call button
		// that the move hid; it does not clear markers or look the address up again.
		if (isNearbyOriginAddr) {
			addPinMarker();
			isNearbyOriginAddr = false;
			isOrigAddrComplete = true;
			setErrorInfoation();
			return;
		}
		// clear() removes every marker, including cars and landmarks; the lookups started below
		// draw them again.
		mapView.clear();
		// Only the longitude is compared with the default point. A camera on the default longitude
		// skips the address lookup and only rebuilds the service tabs.
		if (mapView.getCameraPosition().target.longitude != LocationUtil.getDefaultLatLng().longitude) {
			isDefaultAddr = false;
			textAddressHint.setText(app.getString(R.string.map_main_hint_address));
			layoutHint.setVisibility(View.VISIBLE);
			updateAddr(mapView.getCameraPosition().target);
		} else {
			textAddressHint.setText(app.getString(R.string.map_main_hint_address));
			layoutHint.setVisibility(View.VISIBLE);
			setBusiness(LocationUtil.getDefaultLatLng());
		}
		addPinMarker();
	}
	/**gmap interface end **/

	//記錄目前地圖中心座標
	private void showCenterCoordinate() {
		// Does nothing before the map is ready.
		if (mapView == null) {
			return;
		}
		position = mapView.getCameraPosition().target;
		imgCenter.setAlpha((float) 1);
	}

	//更新位置座標
	private void updateAddr(LatLng latLng) {
		// The lookup is asynchronous and sets the origin when it returns; tabs and cars are
		// updated right away for the same point.
		doPositionToAddress(latLng);// 反查地址
		setBusiness(latLng);
		getCarList(latLng);
	}

	private void updateAddr(Address address) {
		// In call-car mode the origin is fixed, so this does nothing. A null address is also
		// ignored.
		if (!TaxiApp.isCallCar()) {
			//移動攝影機位置並查詢附近車輛
			if (address != null) {
				isUpdateAddr = false;;
				moveCamera(address.getLocation());
				setOriginAddress(address, true);
				setBusiness(address.getLocation());
				getCarList(address.getLocation());
			}
		}
	}

	/**
	 * Created in onMapReady; null until then.
	 */
	private BitmapDescriptor CAR_UNAVAILABLE_IMG;
	private BitmapDescriptor CAR_AVAILABLE_IMG;
	private BitmapDescriptor CAR_OUT_OF_SERVICE_IMG;
	private BitmapDescriptor CAR_UNKNOW_STATE_IMG;

	private boolean samePoint(LatLng latlng1, LatLng latlng2) {
		// Truncates each coordinate times 1000000 to an int; for example, 25.0330001 and
		// 25.0330009 both give 25033000 and match. A null on either side never matches, so the
		// first query always runs.
		return latlng1 != null && latlng2 != null && (int) (latlng1.longitude * 1000000) == (int) (latlng2.longitude * 1000000) && (int) (latlng1.latitude * 1000000) == (int) (latlng2.latitude * 1000000);
	}

	/**
	 * 查詢地圖中心附近的車輛並標示在地圖上
	 * @param latLng 地圖中心
	 */
	private void getCarList(final LatLng latLng) {
		// A query is skipped before the map is ready or for the same point as the last one. That
		// point is recorded as soon as the task starts, not when it returns.
		if (latLng != null && !samePoint(latLng, lastPositionDoCarList) && mapView != null) {
			GetCarList getCarList = new GetCarList(app, new OnTaskCompleted<ArrayList<GmapMainBean>>() {
				@Override
				public void onTaskCompleted(ArrayList<GmapMainBean> mjbList) {
					GmapMainBean bean = null;
					// The first two cars are always drawn. After that, drawing stops when the
					// center is farther from the device fix than the map GPS distance setting,
					// unless the member is a test user; for example, with a 1000 m setting and a
					// 1500 m distance only two cars appear.
					int distanceOrgToCenter = (int) LocationUtil.getDistance(mLoc, latLng);
					if (mjbList != null) {
						for (int i = 0; i < mjbList.size(); i++) {
							if (i >= 2) {
								if (distanceOrgToCenter > app.getDispatchSettings().getMapGpsDistance() && !app.getMemberProfile().isTestUser()) {
									break;
								}
							}
							bean = mjbList.get(i);
							try {
								carOptions = new MarkerOptions().position(bean.getLatLng());
								// States "1" and "9" use the available icon, "2" and "8" the
								// unavailable one, "a" the out-of-service one, and anything else
								// the unknown one. A failure for one car is logged and the loop
								// moves on.
								switch (bean.getCarState()) {
									case "1":
									case "9":
										carOptions.icon(CAR_AVAILABLE_IMG);
										break;
									case "2":
									case "8":
										carOptions.icon(CAR_UNAVAILABLE_IMG);
										break;
									case "a":
										carOptions.icon(CAR_OUT_OF_SERVICE_IMG);
										break;
									default:
										carOptions.icon(CAR_UNKNOW_STATE_IMG);
										break;
								}
								mapView.addMarker(carOptions);
							} catch (Exception e) {
								CrashUtil.logException(e);
							}
						}
					}
				}
			});
			// The query always uses the first business's fleet and bfleet ids.
			getCarList.executeOnExecutor(Executors.newSingleThreadExecutor(), getCarList.new Request(app.getDispatchSettings().getBusiness(0).getFleetId(), app.getDispatchSettings().getBusiness(0).getBfleetId(), latLng.latitude, latLng.longitude));
			lastPositionDoCarList = latLng;
		}
	}
	/**
	 * Checks for a location each second for three seconds and stops early once one appears.
	 * Otherwise it shows a failure dialog that can open the default point, formatted with six
	 * decimals (a latitude of 25.033 becomes 25.033000), in the map app set on the intent, if that
	 * app is installed.
	 */
	private CountDownTimer noGpsRetryTimer = new CountDownTimer(3000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			Location loc = LocationUtil.getCurrentLocation(GmapMainActivity.this);
			if (loc != null) {
				noGpsRetryTimer.cancel();
			}
		}

		@Override
		public void onFinish() {
			try {
				JDialog.showDialog(GmapMainActivity.this,
						app.getString(R.string.note),
						app.getString(R.string.map_main_location_fail),
						-1,
						new Object[] {app.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										Uri gmmIntentUri = Uri.parse(String.format(Locale.TAIWAN, "geo:%.06f, %.06f",LocationUtil.getDefaultLatLng().latitude, LocationUtil.getDefaultLatLng().longitude));
										Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
										mapIntent.setPackage("com.google.android.apps.maps");
										if (mapIntent.resolveActivity(getPackageManager()) != null) {
											startActivity(mapIntent);
										}
										dialogInterface.dismiss();
									}
								}
						});
			} catch (Exception e) {

			}
		}
	};

	/**
	 * A null last location leaves the camera where it is.
	 */
	private OnSuccessListener<Location> retargetGetLocationSuccessListener = new OnSuccessListener<Location>() {
		@Override
		public void onSuccess(Location location) {
			if (location != null){
				retargetLocation(new LatLng(location.getLatitude(), location.getLongitude()));
			}
		}
	};
	/**
	 * On failure the camera goes to the default point.
	 */
	private OnFailureListener retargetGetLocationFailureListener = new OnFailureListener() {
		@Override
		public void onFailure(Exception e) {
			CrashUtil.logException(e);
			retargetLocation(LocationUtil.getDefaultLatLng());
		}
	};

	//判斷GPS是否有啟動。沒有，就開啟拉。
	private void gmapFindPosInit() {
		// Always moves the camera first. The enable-GPS prompt appears only when no provider is on
		// and the app-wide flag has not been set, and the flag is set before the prompt shows.
		doMyLocation();
		if (UiHelper.isAnyProvider(GmapMainActivity.this) || app.mTmpPayBean.isNetChecked) {
			return;
		}
		app.mTmpPayBean.isNetChecked = true;
		showEnableGPSAlert();
	}

	private void doMyLocation() {
		// Priority: a pinned origin, then the default point when permission or the client is
		// missing, then the last known location.
		if (mapView != null && lockOrigAddr != null) {
			moveCamera(lockOrigAddr.getLocation());
			return;
		}
		if (!checkLocationPermission() || locationClient == null) {
			LatLng loc = LocationUtil.getDefaultLatLng();
			if (mapView != null) {
				moveCamera(loc);
			}
			if (dispatchInfo != null && dispatchInfo.getOrigin() != null) {
				double dis = LocationUtil.getDistance(loc, dispatchInfo.getOrigin().getLocation());
			}
			return;
		}
		locationClient.getLastLocation()
				.addOnSuccessListener(this, new OnSuccessListener<Location>() {
					//如果有拿到座標，就把地圖移到該座標
					@Override
					public void onSuccess(Location location) {
						LatLng latLng;
						// A real fix records mLoc and marks GPS ready; a null fix uses the default
						// point without marking it.
						if (location != null) {
							latLng = new LatLng(location.getLatitude(), location.getLongitude());
							mLoc = latLng;
							isGpsReady = true;
						}
						else{
							latLng = LocationUtil.getDefaultLatLng();
						}
						if (mapView != null && !isDefaultOrigAddr) {
							// The first time per app run, the camera jumps to the nearest saved or
							// history address within the configured distance. isShowRecommend is
							// then set, so later calls use the raw location.
							if (filterRecommendLatLng(latLng) != null && !app.isShowRecommend) {
								moveCamera(filterRecommendLatLng(latLng));
							}
							else {
								moveCamera(latLng);
							}
							app.isShowRecommend = true;
						}
						if (dispatchInfo.getOrigin() != null) {
							double dis = LocationUtil.getDistance(latLng, dispatchInfo.getOrigin().getLocation());
						}
					}
				}).addOnFailureListener(new OnFailureListener() {
			//取位失敗時改用預設座標
			@Override
			public void onFailure(Exception e) {
				// If getting the location fails, the default point is used, unless the origin came
				// from the intent.
				LatLng loc = LocationUtil.getDefaultLatLng();
				if (mapView != null && !isDefaultOrigAddr) {
					moveCamera(loc);
				}
				if (dispatchInfo.getOrigin() != null) {
					double dis = LocationUtil.getDistance(loc, dispatchInfo.getOrigin().getLocation());
				}
			}
		});
	}

	private void mapUiSettings(){
		// Call-car mode disables pan and zoom and never registers the camera listeners. Both modes
		// keep zoom between 5 and 20 and turn off tilt, rotation and built-in controls.
		UiSettings setting = mapView.getUiSettings();
		if (TaxiApp.isCallCar()) {
			setting.setScrollGesturesEnabled(false);
			setting.setZoomGesturesEnabled(false);
		}
		else {
			mapView.setOnCameraMoveStartedListener(this);
			mapView.setOnCameraMoveListener(this);
			mapView.setOnCameraIdleListener(this);
			setMyLocation();
			setting.setScrollGesturesEnabled(true);
			setting.setZoomGesturesEnabled(true);
		}

		mapView.setMaxZoomPreference(20);
		mapView.setMinZoomPreference(5);
		setting.setTiltGesturesEnabled(false);
		setting.setRotateGesturesEnabled(false);

		setting.setCompassEnabled(false);
		setting.setMyLocationButtonEnabled(false);
		setting.setZoomControlsEnabled(false);
		setting.setMapToolbarEnabled(false);
	}

	private void setMyLocation() {
		// The map throws a SecurityException if the location layer is enabled without permission,
		// so the check decides between the two.
		if (mapView == null) {
			return;
		}
		if (checkLocationPermission()) {
			mapView.setMyLocationEnabled(true);
		} else {
			mapView.setMyLocationEnabled(false);
		}
	}

	private void moveCamera(LatLng loc) {
		// Jumps without animation. A null map or point is ignored. Outside call-car mode, the jump
		// still ends in an onCameraIdle.
		if (mapView != null && loc != null) {
			mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, dispatchInfo != null && dispatchInfo.getOrigin() != null ? DEFAULT_ZOOM_LEVEL : DEFAULT_ZOOM_LEVEL_DISABLE_GSP));
		}
	}

	private void setMoreCarWidth() {
		// Makes the scroll view as wide as the strip's content.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewOtherWork.getLayoutParams();
		params.width = viewOtherWorkMain.getWidth();
		viewOtherWork.setLayoutParams(params);
	}

	private void setMoreCar() {
		// Lists every work except the focused one. In call-car mode with expiry on, works in state
		// 5 or 6 are removed from the app's list and by id. The copy for the strip was taken
		// before this removal.
		ArrayList<Work> moreTaxiData = new ArrayList<Work>();
		if (app.getWorkList() != null) {
			moreTaxiData = new ArrayList<Work>(app.getWorkList().values());
			moreTaxiData.remove(app.getFocusWork());

			if (TaxiApp.isCallCar() && app.getDispatchSettings().getCallCarInfo() != null && app.getDispatchSettings().getCallCarInfo().isOnCarExpire()) {
				Iterator<Map.Entry<String, Work>> iterator = app.getWorkList().entrySet().iterator();
				while (iterator.hasNext()) {
					Work w = iterator.next().getValue();
					if (w.getState() == 5 || w.getState() == 6) {
						iterator.remove();
						removeWorkByWorkId(w.getWorkId());
					}
				}
			}
		}

		moreTaxiAdapter = new WorkAdapter(GmapMainActivity.this, moreTaxiData) {
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				setMoreCarWidth();
				// On each refresh, every work that is read-only "1", or every work when
				// isCallMoreCarVerify is off, is focused and changeView runs. The last match in
				// iteration order stays focused.
				for (Work value : app.getWorkList().values()) {
					if (value.getDispatchState().getReadOnly().equals("1") || !app.isCallMoreCarVerify) {
						app.setFocusWork(value);
						changeView();
					}
				}
			}
		};
		viewOtherWorkMain.setAdapter(moreTaxiAdapter);
	}

	private StopTimeGet getStopTime;
	/**
	 * A null response leaves the stop times unchanged.
	 */
	private OnTaskCompleted<StopTimeGet.Response> getStopTimeHandler = new OnTaskCompleted<StopTimeGet.Response>() {
		@Override
		public void onTaskCompleted(StopTimeGet.Response res) {
			if (res != null) {
				dispatchInfo.setNoshowStopTime(res.getNoshowStopTime());
				dispatchInfo.setCancelStopTime(res.getCancelStopTime());
				dispatchInfo.setLatecancelStopTime(res.getLatecancelStopTime());
			}
		}
	};
	private void setBusiness(final LatLng latlng) {
		// Points within 5000 m of (0, 0) are treated as unset, and the tabs stay as they are.
		double distance = LocationUtil.getDistance(latlng, new LatLng(0.0, 0.0));
		if (distance <= 5000) {
			return;
		}
		// Starts at -1 and records the tab index of the first service that received a
		// tab. It is then used as the tab index to select.
		lastServiceIndex = -1;
		tabBusiness.removeAllTabs();
		for (int i = 0; i < app.getDispatchSettings().getService().size(); i++) {
			Service service = app.getDispatchSettings().getService(i);
			// In the "en" locale, the taxi and "fex" services get localized names.
			if (app.getLocaleStr().equals("en")) {
				switch (service.getId()) {
					case "taxi":
						service.setName(app.getString(R.string.map_main_get_car));
						break;
					case "fex":
						service.setName(app.getString(R.string.map_main_call_case));
						break;
				}
			}
			// When the app name equals the literal checked here, the method returns at the "fex"
			// service. Later services, the fallback tab and the selection are all skipped.
			if (service.getId().equals("fex")) {
				if ("示範車隊".equals(app.getString(R.string.app_name))) {
					return;
				}
			}
			// A GPS-bound service is left out when the point is outside its range.
			if (service.isGps() && !service.getRange().isInArea(latlng)) {
				continue;
			}
			tabBusiness.addTab(tabBusiness.newTab().setText(service.getName()).setTag(service), false);
			if (lastServiceIndex == -1) {
				lastServiceIndex = tabBusiness.getTabCount() - 1;
			}
		}
		// With no tab added, a default Service tab keeps the strip from being empty.
		if (tabBusiness.getTabCount() == 0) {
			Service service = new Service();

			tabBusiness.addTab(tabBusiness.newTab().setText(service.getName()).setTag(service), false);
		}
		// select() fires onTabSelected, so whatever that handler does for the first added service
		// runs on every rebuild.
		if (lastServiceIndex >= 0 && lastServiceIndex < tabBusiness.getTabCount()) {
			tabBusiness.getTabAt(lastServiceIndex).select();
		}
	}

	/**
	 * Selects the last service's tab again, when that index is still a tab.
	 */
	private void reselectLastServiceTab() {
		if (lastServiceIndex >= 0 && lastServiceIndex < tabBusiness.getTabCount()) {
			tabBusiness.getTabAt(lastServiceIndex).select();
		}
	}

	private ReverseGeocoding getOrigAddr;
	private void doPositionToAddress(LatLng latLng) {
		// Only one lookup is kept in flight. The previous one is cancelled so a stale result from
		// an earlier pan cannot set the origin.
		if (getOrigAddr != null && getOrigAddr.getStatus() == AsyncTask.Status.RUNNING) {
			getOrigAddr.cancel(true);
		}
		// Each new lookup restarts the seven-second hint countdown.
		setHintMarkerTimer();
		getOrigAddr = new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
			@Override
			public void onTaskCompleted(ReverseGeocoding.Response response) {
				if (response != null) {
					// Landmarks from the response are drawn before the origin is set from the same
					// response.
					getNearby(response.getNearbyResult());
					setOriginAddress(
							response.getAddress(),
							response.isFromMtaxiApi()
					);
				}
			}
		}, app.getMapApiSetting().getType());
		getOrigAddr.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
	}

	//地址逾時未完成時顯示提示
	private void setHintMarkerTimer() {
		// When the countdown ends with the address still incomplete, the hint changes to the
		// countdown message and becomes visible.
		if (hintMarkerTimer != null) {
			hintMarkerTimer.cancel();
		}
		hintMarkerTimer = new CountDownTimer(HINT_MARKER_TIMER_COUNT, HINT_MARKER_TIMER_COUNT) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (!isOrigAddrComplete) {
					textAddressHint.setText(app.getString(R.string.map_main_hint_address_countdown));
					layoutHint.setVisibility(View.VISIBLE);
					hintMarkerTimer = null;
				}
			}
		};
		hintMarkerTimer.start();
	}

	/**
	 * A locked origin with display text wins over the requested location, as in
	 * showOriginConfirm. The saved origin that getCurrentLocation reads has none.
	 */
	private void retargetLocation(LatLng loc) {
		if (lockOrigAddr != null && lockOrigAddr.getDisplay().length() > 0) {
			moveCamera(lockOrigAddr.getLocation());
			return;
		}
		moveCamera(loc);
		// A camera target within 5 m of the requested point leaves the origin marker as it is.
		// Otherwise the marker is hidden until the next idle places a new one.
		if (mapView != null && mapView.getCameraPosition() != null) {
			double distance = LocationUtil.getDistance(loc, mapView.getCameraPosition().target);
			if (distance >= 0 && distance < 5) {
				return;//判斷誤差不到5公尺
			}
		}
		if (originMarker != null) {
			originMarker.setVisible(false);
		}
	}

	private void setOriginAddress(Address addr, boolean isMtaxiCoord) {
		// An address is accepted when its coordinates are trusted, or when it has a house number.
		// Otherwise nearby landmarks around the last camera center are used instead.
		if (addr != null && addr.getLocation() != null && (isMtaxiCoord || !addr.getNumber().isEmpty())) {
			if (isMtaxiCoord) {
				showOriginConfirm(addr);
			}
			else{
				// An untrusted address within 300 m of the camera target is confirmed; a farther
				// one, such as 450 m away, triggers a landmark search around it. This path reads
				// mapView, so it needs the map to be ready.
				if (LocationUtil.getDistance(mapView.getCameraPosition().target, addr.getLocation()) <= 300) {
					showOriginConfirm(addr);
				} else {
					getNearbyLandMark(addr.getLocation());
				}
			}
		} else {
			getNearbyLandMark(position);
		}
		// Runs after either path, but landmark searches finish later and can change the visibility
		// again.
		setErrorInfoation();
	}
	private void setDestinationAddress(Address addr) {
		// Call-car mode ignores destinations.
		if (TaxiApp.isCallCar()) {
			return;
		}
		if (addr != null) {
			dispatchInfo.setDestination(addr);
		} else {
			dispatchInfo.setDestination(null);
		}
	}
	
	private void removePinMarker(){
		// Also hides the call button and booking alarm, which only a confirmed origin shows again.
		if (centerPinMarker != null) {
			centerPinMarker.remove();
		}
		if (originMarker != null) {
			originMarker.remove();
		}
		if (infoWindowMarker != null) {
			infoWindowMarker.remove();
		}
		btnCallCar.setVisibility(View.INVISIBLE);
		layoutBookingAlarm.setVisibility(View.INVISIBLE);
	}
	
	private void addPinMarker(){
		// The center image is hidden and replaced by a real marker at the current target, so the
		// pin stays fixed at that point.
		imgCenter.setAlpha((float) 0);
		centerPinMarker = mapView.addMarker(new MarkerOptions().position(mapView.getCameraPosition().target)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_black)));
	}
	
	private Bitmap getInfoWindowMarker(Address address) {
		// Renders the address label layout into a bitmap for a marker icon. Airport pickup gets
		// the orange marker, and the localized display text wins when it is present.
		View rootView = getLayoutInflater().inflate(R.layout.item_infowindow_marker, null, false);
		TextView textAddress = rootView.findViewById(R.id.text_address);
		ImageView imgMarker = rootView.findViewById(R.id.img_marker);

		imgMarker.setImageDrawable(address.getPageId() != null && address.getPageId().equals("bookingairportpickup")
				? getResources().getDrawable(R.drawable.ic_origin_orange_marker)
				: getResources().getDrawable(R.drawable.ic_origin_marker));
		textAddress.setText(address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());

		return createDrawableFromView(rootView);
	}
	public Bitmap createDrawableFromView(View view) {
		// Raw pixel counts carry no mode bits, so they act as UNSPECIFIED measure specs and the
		// view takes its content size. The bitmap is created at that measured size.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
	
	private void showOriginConfirm(Address origAddr) {
		// Before the map is ready, only dispatchInfo is updated.
		if (mapView == null) {
			dispatchInfo.setOrigin(origAddr);
			return;
		}
		Address tmpAddr = origAddr;
		// A pinned origin with display text replaces whatever address was offered.
		if (lockOrigAddr != null && lockOrigAddr.getDisplay().length() > 0) {
			tmpAddr = lockOrigAddr;
		}
		if (originMarker != null) {
			originMarker.remove();
		}
		if (infoWindowMarker != null) {
			infoWindowMarker.remove();
		}
		layoutHint.setVisibility(View.GONE);
		if (mapView != null && tmpAddr.getLocation() != null) {
			if (infoWindowMarker != null) {
				infoWindowMarker.remove();
			}
			// The label sits at the origin's latitude but at the camera's longitude. Its String
			// tag makes a tap open autocomplete.
			infoWindowMarker = mapView.addMarker(new MarkerOptions().position(new LatLng(tmpAddr.getLocation().latitude, mapView.getCameraPosition().target.longitude))
					.icon(BitmapDescriptorFactory.fromBitmap(getInfoWindowMarker(tmpAddr)))
					.snippet(tmpAddr.getLocaleDisplay().length() > 0 ? tmpAddr.getLocaleDisplay() : tmpAddr.getDisplay()));
			infoWindowMarker.setTag(tmpAddr.getLocaleDisplay().length() > 0 ? tmpAddr.getLocaleDisplay() : tmpAddr.getDisplay());
			// zIndex 1 keeps the origin above landmarks at 0.9.
			originMarker = mapView.addMarker(new MarkerOptions().position(tmpAddr.getLocation())
					.icon(tmpAddr.getPageId() != null && tmpAddr.getPageId().equals("bookingairportpickup")
							? BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker)
							: app.getLocaleStr().equals("zh_TW") ? BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker) : BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker_en))
					.zIndex(1)
					.snippet(tmpAddr.getLocaleDisplay().length() > 0 ? tmpAddr.getLocaleDisplay() : tmpAddr.getDisplay()));

		}
		dispatchInfo.setOrigin(tmpAddr);
		isOrigAddrOk = true;
		isOrigAddrComplete = true;
		// Picks from a nearby tap skip framing; other picks frame the origin if it is far from the
		// center.
		if (!isNearbyOrigin && tmpAddr.getLocation() != null) {
			zoomToFit(tmpAddr);
		}
		btnCallCar.setVisibility(View.VISIBLE);
		layoutBookingAlarm.setVisibility(isShowBookingAlarm ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setErrorInfoation(){
		// The text only decides visibility: a failed or incomplete origin hides the call button
		// and alarm, otherwise they show, the alarm only when bookings are pending.
		String err = "";
		if (!isOrigAddrOk) {
			err += app.getString(R.string.map_main_address_fail);
		}
		if (err.equals("")) {
			if (!isOrigAddrComplete) {
				err += err.equals("") ? "" : "\n";
				err += app.getString(R.string.map_main_address_not_complete);
			}
		}
		if (!err.equals("")) {
			btnCallCar.setVisibility(View.INVISIBLE);
			layoutBookingAlarm.setVisibility(View.INVISIBLE);
		}
		else {
			btnCallCar.setVisibility(View.VISIBLE);
			layoutBookingAlarm.setVisibility(isShowBookingAlarm ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	private void getNotCompleteAddr() {
		// Clearing the origin makes actionToCallCar return early until a new origin is confirmed.
		dispatchInfo.setOrigin(null);
		isOrigAddrOk = false;
		isOrigAddrComplete = false;
		btnCallCar.setVisibility(View.INVISIBLE);
		layoutBookingAlarm.setVisibility(View.INVISIBLE);
	}
	
	private void actionToCallCar() {
		// Needs at least one stop and an origin with non-empty address text. When the default
		// point is in use, the GPS prompt shows instead.
		if (dispatchInfo.getPoint().size() == 0 || dispatchInfo.getOrigin() == null || dispatchInfo.getOrigin().getAddress().length() == 0) {
			return;
		}
		if (isDefaultAddr) {
			showEnableGPSAlert();
			return;
		}

		// An airport pickup origin goes to booking instead: the tab is the first setting typed
		// "AirportPickUp", or 0 if none is. The booking is book-only and started without a result
		// code.
		if (dispatchInfo.getOrigin().getPageId() != null && dispatchInfo.getOrigin().getPageId().equals("bookingairportpickup")) {
			GetBookingSetting getBookingSetting = new GetBookingSetting(app, new OnTaskCompleted<ArrayList<BookingSetting>>() {
				@Override
				public void onTaskCompleted(ArrayList<BookingSetting> settings) {
					if (settings != null) {
						int tabPosition = 0;
						for (int i = 0; i < settings.size(); i++) {
							if ("AirportPickUp".equals(settings.get(i).getTypes())) {
								tabPosition = i;
								break;
							}
						}
						Intent intent = new Intent(GmapMainActivity.this, BookingMainActivity.class);
						Bundle bundle = new Bundle();

						bundle.putInt("tabPosition", tabPosition);
						bundle.putSerializable("bookingSettings", settings);
						bundle.putSerializable("point", dispatchInfo.getPoint());
						bundle.putBoolean("isBookOnly", true);

						intent.putExtras(bundle);
						GmapMainActivity.this.startActivity(intent);
					} else {
						// With no settings, the member's booking error text is shown if there is
						// any; otherwise nothing happens.
						if (app.getMemberProfile().getBookingSettingErrMsg() != null && app.getMemberProfile().getBookingSettingErrMsg().length() > 0) {
							JDialog.showDialog(GmapMainActivity.this,
									app.getString(R.string.note),
									app.getMemberProfile().getBookingSettingErrMsg(),
									-1,
									new Object[]{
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
			});
			getBookingSetting.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingSetting.new Request(app.getString(R.string.appTypeNew), "Android", app.getPhone()));
		} else {
			Intent intent = new Intent(this, CallCarActivity.class);
			Bundle bundle = new Bundle();
			// The call screen gets this screen's extras plus dispatchInfo, and its cancel result
			// returns through REQUEST_CALL_TAXI.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				bundle.putAll(extras);
			}
			bundle.putSerializable("dispatchInfo", dispatchInfo);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CALL_TAXI);
			// The last origin that was dispatched is persisted here. On the next init,
			// getCurrentLocation reads it back into lockOrigAddr, which then takes priority in
			// doMyLocation.
			getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("default_latitude", String.valueOf(dispatchInfo.getOrigin().getLocation().latitude)).apply();
			getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("default_longitude", String.valueOf(dispatchInfo.getOrigin().getLocation().longitude)).apply();
		}
	}

	/**
	 * Replaced when the balance fetch returns a non-null result.
	 */
	private MPointBalance mPointBalance = new MPointBalance();
	private void checkPurseMinAmt() {
		// A negative balance offers a top-up screen opened in mode "0"; a zero or positive balance
		// shows nothing.
		if (mPointBalance.getBalance() < 0) {
			JDialog.showDialog(GmapMainActivity.this, app.getString(R.string.note), app.getDispatchSettings().getPurseMinusMsg(),-1,
					new Object[]{ app.getString(R.string.mpoint_go),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(GmapMainActivity.this, ActivityPointAdd.class);
									Bundle bundle = new Bundle();
									bundle.putString("mode", "0");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
					});
		}
	}

	private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler = new OnTaskCompleted<MPointBalance>() {
		@Override
		public void onTaskCompleted(MPointBalance response) {
			if (response != null) {
				mPointBalance = response;
				checkPurseMinAmt();
			}
		}
	};

	private void getMPointBalance() {
		GetMPointBalance getMPointBalance = new GetMPointBalance(app, getMPointBalanceHandler);
		getMPointBalance.executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	/**
	 * The list is stored app-wide, which is why init fetches only while it is null.
	 */
	private OnTaskCompleted<ArrayList<PayCouponBean>> getCouponV6Handler = new OnTaskCompleted<ArrayList<PayCouponBean>>() {
		@Override
		public void onTaskCompleted(ArrayList<PayCouponBean> response) {
			if (response != null) {
				app.setCouponList(response);
			}
		}
	};

	private void getCouponV6() {
		GetCouponV6 task = new GetCouponV6(app, getCouponV6Handler);
		// Fixed request parameters for the coupon list.
		task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request("", "D", "0"));
	}

	private void getBookingState() {
		GetBookingOrder getBookingOrder = new GetBookingOrder(app, new OnTaskCompleted<ArrayList<ArrayList<BookingState>>>() {
			@Override
			public void onTaskCompleted(ArrayList<ArrayList<BookingState>> result) {
				// Both alarm views are hidden first, so an empty or failed result leaves them
				// hidden.
				layoutBookingAlarm.setVisibility(View.INVISIBLE);
				layoutBookingAlarmCount.setVisibility(View.INVISIBLE);
				// Only the first inner list is counted. With 3 pending bookings, the alarm shows
				// "3" with the count badge; with 1, it shows "1" without the badge.
				if (result != null && result.size() > 0 && result.get(0) != null) {
					if (result.get(0).size() > 0) {
						isShowBookingAlarm = true;
						layoutBookingAlarm.setVisibility(View.VISIBLE);
						textBookingAlarmCount.setText(String.valueOf(result.get(0).size()));
					}
					if (result.get(0).size() > 1) {
						layoutBookingAlarmCount.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		getBookingOrder.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingOrder.new Request(app.getString(R.string.appTypeNew), app.getPhone()));
	}

	private AdViewPagerAdapter adViewPagerAdapter;
	private void setAdMediaHaveCar() {
		String lat = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
		String lng = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");

		// With nothing cached, a default ad is stored at once so the pager has content, and a
		// fetch runs in the background with the saved coordinates or the default point. A
		// non-empty result replaces the list and rebuilds the adapter.
		if (app.getAdSettings().getAdHaveCarMap() == null) {
			ArrayList<AdvertisementDatas> advertisementData = new ArrayList<>();
			advertisementData.add(AdvertisementDatas.DefaultHaveCarMap(this));
			app.getAdSettings().setAdHaveCarMap(advertisementData);

			final GetAdvertisementData task = new GetAdvertisementData(app, this, new OnTaskCompleted<ArrayList<AdvertisementDatas>>() {
				@Override
				public void onTaskCompleted(ArrayList<AdvertisementDatas> adDatas) {
					if (adDatas != null && adDatas.size() > 0) {
						app.getAdSettings().setAdHaveCarMap(adDatas);
						setAdAdapter();
					}
				}
			});
			task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request("have_car",
					lat.length() > 0 ? lat : String.valueOf(LocationUtil.getDefaultLatLng().latitude), lng.length() > 0 ? lng : String.valueOf(LocationUtil.getDefaultLatLng().longitude), "map"));
		}

		// Always runs, with whatever list is cached at this moment.
		setAdAdapter();
	}

	private void setAdAdapter() {
		if (app.getAdSettings().getAdHaveCarMap() != null) {
			for (int i = 0; i < app.getAdSettings().getAdHaveCarMap().size(); i++) {
				AdvertisementDatas data = app.getAdSettings().getAdHaveCarMap().get(i);
				// A video not yet cached by the proxy gets a hidden 1x1 VideoView in the title
				// bar, loaded with the proxy URL, and is dropped from this round's list.
				if (data.getFormat().equals("video")) {
					if (!app.getProxy().isCached(data.getFormat().equals("video") ? data.getUrl() : data.getSecondUrl())) {
						ConstraintLayout rootLayout = findViewById(R.id.title_bar);
						VideoView persistentVideo = new VideoView(this);
						persistentVideo.setVideoPath(app.getProxy().getProxyUrl(data.getFormat().equals("video") ? data.getUrl() : data.getSecondUrl()));
						persistentVideo.setLayoutParams(new ConstraintLayout.LayoutParams(1, 1));
						persistentVideo.setAlpha(0);
						rootLayout.addView(persistentVideo);
					}
					
					if (data.getFormat().equals("video") && !app.getProxy().isCached(data.getFormat().equals("video") ? data.getUrl() : data.getSecondUrl())) {
						app.getAdSettings().getAdHaveCarMap().remove(data);
						// Steps back so the item that shifted into this slot is not skipped; for
						// example, [uncached video, image] removes index 0, and the image is then
						// checked at index 0.
						i--;
					}
				}
			}
		}

		// With an empty list, the old adapter and callback stay in place.
		if (app.getAdSettings().getAdHaveCarMap() != null && app.getAdSettings().getAdHaveCarMap().size() > 0) {
			adViewPagerAdapter = new AdViewPagerAdapter(app, this, app.getAdSettings().getAdHaveCarMap(), "have_car", "map", "Map");
			viewPager2.setAdapter(adViewPagerAdapter);
			// The page indicator is added only once, however often the adapter is rebuilt.
			if (viewPager2.getItemDecorationCount() == 0) {
				viewPager2.addItemDecoration(new CirclePagerIndicatorDecoration());
			}
			adViewPagerAdapter.setHaveCarOriginalSize(false);
			// The old carousel callback is paused and detached before any new one, so two timers
			// never run.
			if (onCircularPageChangeCallback != null) {
				onCircularPageChangeCallback.setPause();
				viewPager2.unregisterOnPageChangeCallback(onCircularPageChangeCallback);
				onCircularPageChangeCallback = null;
			}

			// Only more than one ad gets a carousel callback, so a single ad never auto-scrolls.
			if (adViewPagerAdapter.getItemCount() > 1) {
				onCircularPageChangeCallback = new OnCircularPageChangeCallback(app, viewPager2, adViewPagerAdapter, "Map", "Show");
				viewPager2.registerOnPageChangeCallback(onCircularPageChangeCallback);
			}
		}

		// Re-adds the one-shot layout pass, so sheet and map sizes follow the new pager content.
		layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(layoutMainGlobalFocusChangeListener);
	}

	public void scrollToNext(int currentPosition) {
		// Wraps after the last page; with 3 ads, position 2 goes to 0.
		if (currentPosition != adViewPagerAdapter.getItemCount() - 1) {
			viewPager2.setCurrentItem(currentPosition + 1, true);
		} else {
			viewPager2.setCurrentItem(0, true);
		}
	}

	private void setDriverMessage() {
		//提示給司機的訊息
		StringBuilder builder = new StringBuilder();

		// The parts are joined with a full-width comma. The hail message counts only within 600000
		// ms (ten minutes) of the saved hail time, and the call-car memo is added only in call-car
		// mode.
		if (dispatchInfo.getDriverText() != null && dispatchInfo.getDriverText().size() > 0) {
			builder.append(UiHelper.Map2Str(dispatchInfo.getDriverText()));
		}
		long hailTime = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getLong("scheme_hail_time", 0);

		if (dispatchInfo.getExtraMessageHail() != null && dispatchInfo.getExtraMessageHail().length() > 0 && System.currentTimeMillis() - hailTime <= 600000) {
			if (builder.length() > 0) {
				builder.append("，");
			}
			builder.append(dispatchInfo.getExtraMessageHail());
		}
		if (TaxiApp.isCallCar()) {
			if (builder.length() > 0) {
				builder.append("，");
			}
			builder.append(dispatchInfo.getExtraMessageCallcar());
		}
	}

	//標出這區附近的地標。
	private Marker landMarker;
	/**
	 * landMarker holds only the last marker added, so only that one is removed here; earlier
	 * landmarks remain until onCameraIdle clears the map. Airport pickup places get the orange
	 * icon, and the Address tag routes taps to the Address branch.
	 */
	private void getNearby(ArrayList<Address> addressList) {
		if (addressList == null) {
			return;
		}

		if (landMarker != null) {
			landMarker.remove();
		}
		for (int i = 0; i < addressList.size(); i++) {
			if (addressList.get(i) != null)
				if (addressList.get(i).getPageId() != null && addressList.get(i).getPageId().equals("bookingairportpickup")) {
					landMarker = mapView.addMarker(new MarkerOptions().position(addressList.get(i).getLocation())
							.title(addressList.get(i).getLocaleDisplay().length() > 0 ? addressList.get(i).getLocaleDisplay() : addressList.get(i).getDisplay())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_orange_marker))
							.alpha(0.5f)
							.zIndex(0.9f));
					landMarker.setTag(addressList.get(i));
				} else {
						landMarker = mapView.addMarker(new MarkerOptions().position(addressList.get(i).getLocation())
								.title(addressList.get(i).getLocaleDisplay().length() > 0 ? addressList.get(i).getLocaleDisplay() : addressList.get(i).getDisplay())
								.icon(BitmapDescriptorFactory.fromResource(app.getLocaleStr().equals("zh_TW") ? R.drawable.ic_nearby_marker : R.drawable.ic_nearby_marker_en))
								.alpha(0.5f)
								.zIndex(0.9f));
						landMarker.setTag(addressList.get(i));
				}
		}
	}

	/**
	 * A null point does nothing.
	 */
	private void getNearbyLandMark(final LatLng latLng) {
		if (latLng == null) {
			return;
		}
		GetNearby getNearby = new GetNearby(app, new OnTaskCompleted<ArrayList<NearbyResult>>() {
			@Override
			public void onTaskCompleted(ArrayList<NearbyResult> result) {
				// No result means no usable origin: the origin is cleared, its markers are
				// removed, and the call button hides.
				if (result == null || result.size() == 0) {
					getNotCompleteAddr();
					if (originMarker != null) {
						originMarker.remove();
					}
					if (infoWindowMarker != null) {
						infoWindowMarker.remove();
					}

					return;
				}
				if (landMarker != null) {
					landMarker.remove();
				}
				// The first result is resolved to a full address and confirmed. The remaining
				// results are drawn as tappable NearbyResult markers.
				GetAddressFromPlaceIdUrl task = new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
					@Override
					public void onTaskCompleted(Address address) {
						if (address != null) {
							showOriginConfirm(address);
						}
					}
				});
				task.executeOnExecutor(Executors.newSingleThreadExecutor(), result.get(0).getNextUrl());

				result.remove(0);

				//在地圖上打上地標
				for (int i = 0; i < result.size(); i++) {
					try {
						String title = result.get(i).getAddress() + ", " + result.get(i).getName();

						landMarker = mapView.addMarker(new MarkerOptions().position(result.get(i).getLocation())
								.title(title)
								.icon(app.getLocaleStr().equals("zh_TW") ? BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_marker) : BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_marker_en))
								.alpha(0.5f)
								.zIndex(0.9f));
						landMarker.setTag(result.get(i));
					} catch (Exception ex) {
						CrashUtil.logException(ex);
					}
				}
				// The list has already lost its first entry, so the framing uses what was
				// originally the second result.
				zoomToFit(result);
			}
		});
		getNearby.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
	}

	/**
	 * Set just before either zoomToFit animates. onCameraIdle consumes it, and onCameraMove skips
	 * recording while it is set.
	 */
	private boolean isNearbyOriginAddr;
	private void zoomToFit(Address origin) {
		// Nothing happens when the origin is within 65% of the visible radius.
		double mapRadius = getMapRadius() * 0.65;
		double deltaRadius;
		LatLngBounds bounds;
		if (LocationUtil.getDistance(mapView.getCameraPosition().target, origin.getLocation()) <= mapRadius) {
			return;
		}
		double aboveLat = mapView.getCameraPosition().target.latitude;
		double aboveLng = mapView.getCameraPosition().target.longitude;

		// Mirrors the origin through the camera center, so the bounds keep the same center while
		// zooming out; for example, center (25.00, 121.50) and origin (25.01, 121.52) give (24.99,
		// 121.48).
		deltaRadius = origin.getLocation().latitude - aboveLat;
		aboveLat -= deltaRadius;
		deltaRadius = origin.getLocation().longitude - aboveLng;
		aboveLng -= deltaRadius;

		LatLng aboveRight = new LatLng(aboveLat, aboveLng);
		LatLngBounds.Builder builder = LatLngBounds.builder();
		builder.include(origin.getLocation());
		builder.include(aboveRight);
		bounds = builder.build();

		// The padding is the confirm icon's height. newLatLngBounds can throw before the map has a
		// size, and then the flag is reset so the next idle runs in full.
		int padding = getResources().getDrawable(R.drawable.ic_confirm_origin).getIntrinsicHeight();
		try {
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			isNearbyOriginAddr = true;
			mapView.animateCamera(cu);
		} catch (Exception ex) {
			isNearbyOriginAddr = false;
			CrashUtil.logException(ex);
		}
	}

	private void zoomToFit(ArrayList<NearbyResult> origin) {
		double mapRadius = getMapRadius() * 0.7;
		double deltaRadius;
		LatLngBounds bounds;
		// The threshold is 70% of the radius, or 50% when the offset is mostly north-south; for
		// example, a latitude gap of 0.004 against a longitude gap of 0.001 uses 50%.
		if (Math.abs(mapView.getCameraPosition().target.latitude - origin.get(0).getLocation().latitude) >
				Math.abs(mapView.getCameraPosition().target.longitude - origin.get(0).getLocation().longitude)) {
			mapRadius = getMapRadius() * 0.5;
		}

		if (LocationUtil.getDistance(mapView.getCameraPosition().target, origin.get(0).getLocation()) <= mapRadius) {
			return;
		}
		double aboveLat = mapView.getCameraPosition().target.latitude;
		double aboveLng = mapView.getCameraPosition().target.longitude;

		deltaRadius = origin.get(0).getLocation().latitude - aboveLat;
		aboveLat -= deltaRadius;
		deltaRadius = origin.get(0).getLocation().longitude - aboveLng;
		aboveLng -= deltaRadius;

		LatLng aboveRight = new LatLng(aboveLat, aboveLng);
		LatLngBounds.Builder builder = LatLngBounds.builder();
		builder.include(origin.get(0).getLocation());
		builder.include(aboveRight);
		bounds = builder.build();

		int padding = getResources().getDrawable(R.drawable.ic_confirm_origin).getIntrinsicHeight();
		// Unlike the Address version, this one has no try block, so the flag stays set until an
		// idle arrives.
		isNearbyOriginAddr = true;
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		mapView.animateCamera(cu);
	}

	private int getMapRadius() {
		// The distance in whole meters from the center to the far-right corner of the visible
		// region, or 0 without a target.
		LatLng center = mapView.getCameraPosition().target;
		if (center == null) {
			return 0;
		}
		return (int) LocationUtil.getDistance(mapView.getProjection().getVisibleRegion().farRight, center);
	}
	
	private void showEnableGPSAlert(){
		// Choosing to open settings registers the provider-change receiver and sets the flags that
		// onResume checks; the other choice only dismisses.
		JDialog.showDialog(GmapMainActivity.this,
				app.getString(R.string.note),
				app.getString(R.string.map_main_gps_open_msg),
				-1,
				new Object[] {app.getString(R.string.map_main_gps_open),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								isChangeGPS = true;
								registerReceiver(locationStateChangedReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
								isLocationReceiverRegistered = true;
								startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ADDRESS);
							}
						},
						app.getString(R.string.understand),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}
				});
	}

	/**
	 * Created on each request call; the callback stops the updates after its first fix.
	 */
	private LocationRequest locationRequest;
	private LocationCallback locationCallback;
	private void requestLocationUpdates() {
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// High accuracy every 5000 ms.
		locationRequest.setInterval(5000);

		getLocationCallback();
		// The callback is prepared first, but without permission no updates are requested.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
	}

	private void removeLocationUpdates() {
		// Uses the callback from the last request call.
		locationClient.removeLocationUpdates(locationCallback);
	}

	//回傳位置訊息
	private void getLocationCallback() {
		// Each non-null location in a batch moves the camera and removes the updates, so the last
		// location in the batch decides the final position.
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				if (locationResult == null) {
					return;
				}
				for (Location location : locationResult.getLocations()) {
					if (location != null) {
						moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
						removeLocationUpdates();
					}
				}
			}
		};
	}

	//從收藏與歷史地點中找出最近的推薦座標
	private LatLng filterRecommendLatLng(LatLng latLng) {
		// Collects home, company, favorites and history addresses that have coordinates, and
		// returns the nearest one only if it is within the configured distance; otherwise it
		// returns null.
		if (latLng == null) {
			return null;
		}
		ArrayList<Address> searchList = new ArrayList<>();
		FavoriteBean home = FavoriteBean.getFavoriteHome(this);
		FavoriteBean company = FavoriteBean.getFavoriteCompany(this);
		if (home != null && home.getAddress() != null && home.getAddress().getLocation() != null) {
			searchList.add(home.getAddress());
		}
		if (company != null && company.getAddress() != null && company.getAddress().getLocation() != null) {
			searchList.add(company.getAddress());
		}
		ArrayList<FavoriteBean> favoriteBeans = FavoriteBean.getFavoriteList(this);
		for (FavoriteBean bean : favoriteBeans) {
			if (bean.getAddress() != null && bean.getAddress().getLocation() != null) {
				searchList.add(bean.getAddress());
			}
		}

		ArrayList<Triple<Address, String, String>> historyAddrList = History.filterHistoryAddr(this, app);
		for (Triple<Address, String, String> addr : historyAddrList) {
			if (addr.getFirst() != null && addr.getFirst().getLocation() != null) {
				searchList.add(addr.getFirst());
			}
		}

		if (searchList.size() > 0) {
			return sortLocations(searchList, latLng);
		}
		return null;
	}

	private LatLng sortLocations(ArrayList<Address> adrList, LatLng loc) {
		// Sorts the list in place, nearest first, by distanceBetween meters. An exception leaves
		// the list in whatever order it reached.
		try {
			Collections.sort(adrList, (a, b) -> {
				float[] result1 = new float[3];
				Location.distanceBetween(loc.latitude, loc.longitude, a.getLocation().latitude, a.getLocation().longitude, result1);
				Float f1 = Float.valueOf(result1[0]);
				float[] result2 = new float[3];
				Location.distanceBetween(loc.latitude, loc.longitude, b.getLocation().latitude, b.getLocation().longitude, result2);
				Float f2 = Float.valueOf(result2[0]);
				return f1.compareTo(f2);
			});
		} catch (Exception e) {

		}
		return filterDistance(adrList, loc);
	}

	private LatLng filterDistance(ArrayList<Address> adrList, LatLng loc) {
		// A setting of 0 turns the recommendation off. With a 500 m setting, a nearest address 320
		// m away is returned, and one 600 m away is not.
		if (adrList.size() > 0) {
			float[] result = new float[3];
			Location.distanceBetween(loc.latitude, loc.longitude, adrList.get(0).getLocation().latitude, adrList.get(0).getLocation().longitude, result);
			Float distance = Float.valueOf(result[0]);
			int setDistance = app.getDispatchSettings().getHistoryAddrDist();
			if (setDistance != 0 && distance.floatValue() < (float) setDistance) {
				return new LatLng(adrList.get(0).getLocation().latitude, adrList.get(0).getLocation().longitude);
			}
		}
		return null;
	}

	private void doOpenCoupon(String couponCode) {
		// The loading dialog closes when the result arrives. A result that is not valid JSON is
		// ignored.
		if (!isDestroy()) {
			JDialog.showLoading(this, app.getString(R.string.waiting));
		}
		OpenCoupon openCoup = new OpenCoupon(app, new OnTaskCompletedOld() {
			@Override
			public void onTaskCompleted(String result) {

				try {
					JDialog.cancelLoading();

					JSONObject json = new JSONObject(result);
					boolean isSuccess = "1".equals(json.getString("retid"));

				} catch (Exception ex) {}
			}
		});
		openCoup.executeOnExecutor(Executors.newSingleThreadExecutor(), couponCode);
	}

	private void setBackup() {
		// Used only when onStart fails: geocodes the current location and rebuilds the tabs, and
		// does nothing when no location is known.
		if (LocationUtil.getCurrentLocation(this) != null) {
			LatLng currentLatLng = new LatLng(LocationUtil.getCurrentLocation(this).getLatitude(), LocationUtil.getCurrentLocation(this).getLongitude());
			doPositionToAddress(currentLatLng);
			setBusiness(currentLatLng);
		}
	}


	/**
	 * centerPinMarker comes from addPinMarker, and the other two from showOriginConfirm;
	 * removePinMarker removes all three.
	 */
	private Marker centerPinMarker,originMarker,infoWindowMarker;
	private LinearLayout layoutBookingAlarmCount;

	/**
	 * Only a correct login saves the credentials and opens the login screen with the state; a null
	 * or incorrect result leaves the screen unchanged.
	 */
	private final OnTaskCompleted<CallCaseLoginState> callCaseLoginHandler = new OnTaskCompleted<CallCaseLoginState>() {
		@Override
		public void onTaskCompleted(CallCaseLoginState result) {
			if (result != null && result.isCorrect()) {
				saveCallCaseLoginInfo();
				toCallCaseLogin(result);
			}
		}
	};

	private void doCallCaseLogin() {
		// setCallCaseLoginInfo must have filled the fields first.
		CallCaseLogin callCaseLogin = new CallCaseLogin(callCaseLoginHandler);
		callCaseLogin.executeOnExecutor(Executors.newSingleThreadExecutor(), callCaseLogin.new Request(callCaseAccount, callCasePassword, callCaseExt));
	}

	private void setCallCaseLoginInfo() {
		callCaseAccount = callCaseSP.getString("callCaseAccount", "");
		callCasePassword = callCaseSP.getString("callCasePassword", "");
		// The extension is replaced only when a non-empty one is saved; otherwise the earlier
		// value stays.
		if (callCaseSP.getString("callCaseExt", "").length() > 0) {
			callCaseExt = callCaseSP.getString("callCaseExt", "");
		}
	}

	private void saveCallCaseLoginInfo() {
		// The extension is written only when it is non-empty.
		callCaseSP.edit().putString("callCaseAccount", callCaseAccount).apply();
		callCaseSP.edit().putString("callCasePassword", callCasePassword).apply();
		if (callCaseExt != null && callCaseExt.length() > 0) {
			callCaseSP.edit().putString("callCaseExt", callCaseExt).apply();
		}
	}

	private void toCallCaseLogin(CallCaseLoginState state) {
		// The state is null when no credentials were saved; the result returns through
		// REQUEST_CALL_CASE.
		Intent intent = new Intent(this, ActivityCallCaseLogin.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("callCaseLoginState", state);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CALL_CASE);
	}

	public void setCallCarButtonMargin(int margin) {
		callCarButtonMargin = margin;
	}

	private void showRedeemAction(String qrid) {
		// The "page" and "id" keys are removed from scheme data and the intent, so running init
		// again does not reopen the fragment.
		EBillRedeemFragment eBillRedeemFragment = new EBillRedeemFragment();

		Bundle redeemBundle = new Bundle();
		redeemBundle.putString("qrid", qrid);

		eBillRedeemFragment.setArguments(redeemBundle);
		startFragment(eBillRedeemFragment, "eBillRedeemFragment", true);
		if (app.getSchemeData() != null) {
			app.getSchemeData().remove("page");
			app.getSchemeData().remove("id");
		}
		getIntent().removeExtra("page");
		getIntent().removeExtra("id");
	}

	private void toBooking(final String type) {
		// Dismisses the loading dialog first. The tab is the first setting whose type matches, or
		// 0, and the result comes back as REQUEST_BOOKING.
		GetBookingSetting getBookingSetting = new GetBookingSetting(app, new OnTaskCompleted<ArrayList<BookingSetting>>() {
			@Override
			public void onTaskCompleted(ArrayList<BookingSetting> settings) {
				JDialog.cancelLoading();
				if (settings != null) {
					int tabPosition = 0;
					for (int i = 0; i < settings.size(); i++) {
						if (type.equals(settings.get(i).getTypes())) {
							tabPosition = i;
							break;
						}
					}
					Intent intent = new Intent(GmapMainActivity.this, BookingMainActivity.class);
					Bundle bundle = new Bundle();

					bundle.putInt("tabPosition", tabPosition);
					bundle.putSerializable("bookingSettings", settings);
					bundle.putSerializable("point", dispatchInfo.getPoint());

					intent.putExtras(bundle);
					GmapMainActivity.this.startActivityForResult(intent, REQUEST_BOOKING);
				} else {
					if (app.getMemberProfile().getBookingSettingErrMsg() != null && app.getMemberProfile().getBookingSettingErrMsg().length() > 0) {
						JDialog.showDialog(GmapMainActivity.this,
								app.getString(R.string.note),
								app.getMemberProfile().getBookingSettingErrMsg(),
								-1,
								new Object[]{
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
		});
		getBookingSetting.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingSetting.new Request(app.getString(R.string.appTypeNew), "Android", app.getPhone()));
	}

	private BroadcastReceiver locationStateChangedReceiver = new BroadcastReceiver() {
		// Sets the flag only when GPS is on and the rider went through the prompt first; other
		// provider changes leave it unchanged.
		public void onReceive(Context context, Intent intent) {
			LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
			if (intent.getAction().matches("android.location.PROVIDERS_CHANGED") && isChangeGPS && locationManager.isProviderEnabled("gps")) {
				isEnableGps = true;
			}
		}
	};

	private void getUpdateAlert() {
		// Any alert with at least one button is cached app-wide and shown at once.
		GetUpdateAlert getUpdateAlert = new GetUpdateAlert(app, new OnTaskCompleted<UpdateAlert>() {
			@Override
			public void onTaskCompleted(final UpdateAlert alert) {
				if (alert != null && alert.getAlertButtonList() != null && alert.getAlertButtonList().size() > 0) {
					app.setUpdateAlert(alert);
					showUpdateAlert(app.getUpdateAlert());
				}
			}
		});
		getUpdateAlert.executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	private void showUpdateAlert(final UpdateAlert alert) {
		// Each button with a non-empty target opens it as an ACTION_VIEW URI; a button without a
		// target does nothing on its own.
		List<CustomButton> customButtonList = new ArrayList<>();
		for (final UpdateAlert.AlertButtonList alertButtonList : alert.getAlertButtonList()) {
			customButtonList.add(new CustomButton(alertButtonList.getText(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (alertButtonList.getTarget() != null && alertButtonList.getTarget().length() > 0) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(alertButtonList.getTarget()));
								startActivity(intent);
							}
						}
					}));
		}

		Object[] buttonList = customButtonList.toArray();
		JDialog.showUpdateDialog(GmapMainActivity.this,
				app.getString(R.string.map_main_update_alert_title),
				alert.getContent(),
				buttonList);
	}
}
