package com.obtetec.gettaxi.callcar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.asynctask.GetDiscountRegion;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.GetWorkIdList;
import com.obtetec.gettaxi.asynctask.StopMissionGet;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.CustomInfo;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.ws.StopMission;
import com.obtetec.util.JDialog;
import com.obtetec.util.MapWrapperLayout;
import com.obtetec.util.OnInfoWindowItemTouchListener;
import com.obtetec.util.Triple;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;

public class CallCarActivity extends DispatchActivity implements
		GoogleMap.OnCameraIdleListener {

	/**
	 * The static timestamps are shared by all instances and are set only when a fetch returns a
	 * non-null result.
	 */
	public static long lastTimeGetDiscountBalance;
	public static long lastTimeGetMPointBalance;
	private CountDownTimer callcarTimer;
	public static MPointBalance mPointBalance = new MPointBalance();
	private MtaxiButton btnPay, btnOffset, btnOther, btnPayMethod;
	private LinearLayout viewSlide, btnOrigin, btnCoupon;
	private SharedPreferences bankSetting;
	private SharedPreferences businessSetting;
	private SharedPreferences pickTeamSetting;
	private ArrayList<PayCouponBean> couponList;
	private Dialog dialog;
	private Handler dispatchTimeOutHandler;
	private Runnable dispatchTimeOutRunnable;
	private GetCouponV6 getCouponV6;
	private GetPreFare getPreFare;
	private ViewGroup infoWindow;
	private OnInfoWindowItemTouchListener infoWindowBookingListener;
	private OnInfoWindowItemTouchListener infoWindowListener;
	private boolean isAgreeDangerLocationCallCar;
	private boolean isOriginLock;
	private boolean isfromHomePage;
	private LinearLayout layoutAddress;
	private LinearLayout layoutBooking;
	private GoogleMap mapView;
	private MapWrapperLayout mapWrapperLayout;
	private Marker markerOrigin;
	private Dialog needCardPayDialog;
	private DirectionBean normalDirection;
	private Dialog partnerAlert;
	private DirectionBean prefareDirection;
	private ArrayList<PaySigningBean> signingList;
	private View strokeCouponBalance;
	private TextView textAddress;
	private TextView textCouponBalance;
	private TextView textDiscountBalance;
	private TextView textDiscountPendingBalance;
	private TextView textDiscountTitle;
	private Boolean isInhibitArea = false;
	private Boolean isShowStopMissionAlert = false;
	private Boolean isShowNoCarAlert = false;
	private Boolean isMpointPurseHint = false;
	private Boolean isShowWelfareCallCarMsg = false;
	private ArrayList<String> busyBusiness = new ArrayList<>();

	private String arriveTime = "0";
	private boolean isDestLock = false;
	private HashMap<String, Triple<PreFare, Long, String>> fixFarehashMap = new HashMap<>();


	public PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();
	public PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();

	private String busyCouponFlag = "0";
	/**
	 * These are the pay UI codes listed as needing a card.
	 */
	private ArrayList<Integer> needCardEnablePay = new ArrayList<>(Arrays.asList(1, 5, 8));


	private StopMissionGet getStopMission;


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


	private boolean inDispatch;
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
											app.setFocusWork(app.getWorkList().get(0));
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

	private boolean isNeedCardAlert;
	boolean isNeedUseCardLockCallCar = true, isMemoryCondition = true;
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

	private boolean isDeleteBook;
	private OnTaskCompleted<HashMap<String, StopMission>> getStopMissionHandler =
			new OnTaskCompleted<HashMap<String, StopMission>>() {
				@Override
				public void onTaskCompleted(HashMap<String, StopMission> result) {
					if (result != null) {
						dispatchInfo.setStopMissions(result);
					}
				}
			};

	private ImageView imgAutoCoupon;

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
	 * Every callback is empty. Registration happens in onResume and unregistration in onStop.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override public void onLocationChanged(Location location) {}
		@Override public void onProviderEnabled(String provider) {}
		@Override public void onProviderDisabled(String provider) {}
	};

	private boolean isInit;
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

	private CameraUpdate cameraUpdate;

}
