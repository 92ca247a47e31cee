package com.obtetec.gettaxi.callcar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.ChkLatLngBusy;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.BusySwitch;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.StrikeThroughSpanTextView;
import com.obtetec.util.Triple;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Call-car screen. It fetches fare estimates and coupons, checks whether the pickup area is busy,
 * and offers to switch business or condition when no car is available.
 */
public class CallCarActivity extends DispatchActivity implements
		GoogleMap.OnCameraIdleListener {

	private MtaxiButton btnCallTaxi;
	private ImageView imgAutoCoupon;
	private TabLayout tabBusiness;
	private TextView textEstimate;
	private StrikeThroughSpanTextView textEstimateFare;
	private GoogleMap mapView;
	private ArrayList<PayCouponBean> couponList;
	private ArrayList<String> busyBusiness;
	/**
	 * Set when a busy check starts, not when its result arrives.
	 */
	private long lastTimeGetBusyBusiness;
	private boolean isInit;

	private Dialog disalbeFixFareAlert;

	private Welfare selectedWelfare;

    private Boolean isShowNoCarAlert;

	private GetPreFare getPreFare;
	private DirectionBean prefareDirection;
	private boolean isChangePayMethod;
	private GetCouponV6 getCouponV6;
	private ChkLatLngBusy mChklatLngBusy;

	private SharedPreferences businessSetting;
	private SharedPreferences bankSetting;

	/**
	 * Keyed by condition code. Each value holds the fare, the time it was fetched in milliseconds,
	 * and the coupon callflag it was fetched with (null when no coupon applied).
	 */
	private HashMap<String, Triple<PreFare, Long, String>> fixFarehashMap;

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

	private OnTaskCompleted<ArrayList<PayCouponBean>> getCouponV6Handler;

	private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler;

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
		final BusySwitch busySwitch = (BusySwitch) app.getDispatchSettings().getBusySwitch()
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
											// method, then the index saved under
											// "<fleetId>_<conditionCode>" (e.g. fleet "F1", code
											// "c2" gives "F1_c2"), then 0.
											int payMethodIndex = dispatchInfo.findPaymethodIndex(condition, busySwitch.getSwitchPaymethod());
											if (payMethodIndex < 0 || payMethodIndex >= condition.getPayMethod().size()) {
												payMethodIndex = businessSetting.getInt(String.format("%s_%s", business.getBfleetId(), condition.getCode()), -1);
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
}
