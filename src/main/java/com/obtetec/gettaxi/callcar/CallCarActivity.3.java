package com.obtetec.gettaxi.callcar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.data.CouponSwitch;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.obtetec.util.Triple;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Ride-call screen that applies the results of the pickers it launches to the shared dispatch
 * state, and listens for map camera idle events.
 */
public class CallCarActivity extends DispatchActivity implements
		GoogleMap.OnCameraIdleListener {
	private boolean isAgreeDangerLocationCallCar;

	private TabLayout tabBusiness;
	private Welfare selectedWelfare;
	private HashMap<String, String> estimateFareList;
	/**
	 * Fare cache, cleared whenever the route points change in request 7.
	 */
	private HashMap<String, Triple<PreFare, Long, String>> fixFarehashMap = new HashMap<String, Triple<PreFare, Long, String>>();
	private LinearLayout btnDest;
	private TextView textAddress, textDestAddr, textCoupon;
	private DirectionBean normalDirection, prefareDirection;
	private SharedPreferences bankSetting;
	private SharedPreferences businessSetting;
	private ArrayList<PaySigningBean> signingList;
	private boolean isChangePayMethod;
	private MtaxiButton btnOffset;
	private GetPreFare getPreFare;

	private boolean isNeedCardAlert = false;
	private boolean isInit = false;

	/**
	 * Each request code stands for one launched picker. No result is applied unless dispatchInfo
	 * and its business list already exist.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (dispatchInfo != null && dispatchInfo.getBusiness() != null)
			switch (requestCode) {
				case 1:
					if (resultCode == RESULT_OK && data.hasExtra("businessIndex")) {
						dispatchInfo.setBusinessIndex(data.getIntExtra("businessIndex", 0));
						if (tabBusiness != null)
							tabBusiness.getTabAt(dispatchInfo.getBusinessIndex()).select();
					}
					break;
				case 2:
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
				case 3:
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
				case 5:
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
										final CouponSwitch couponSwitch = (CouponSwitch) app.getDispatchSettings().getCouponSwitch().get(coupon.getCallflag());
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
																			payMethodIndex = businessSetting.getInt(String.format("%s_%s", business.getBfleetId(), condition.getCode()), -1);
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
				case 6:
					if (resultCode == RESULT_OK) {
						if (data.hasExtra("ps"))
							dispatchInfo.setExtraMessage(data.getStringExtra("ps"));

						if (data.hasExtra("driverCannedMessage"))
							dispatchInfo.setDriverText((HashMap<String, String>) data.getSerializableExtra("driverCannedMessage"));

                        setDriverMessage();
					}
					break;
				case 7:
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
				case 9:
					getMPointBalance();
					break;
				case 10:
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
							if (payDB.getCreditCardListByTypes(libCondition).size() == 0) {
								dispatchInfo.setReimburseCardBean(null);
							}
						}


					setPaymethod();
					break;
				case 11:
					// The result code is not checked here, and a missing extra selects index 0.
					dispatchInfo.setPayMethodIndex(data.getIntExtra("paymethod", 0));
					if (data.hasExtra("card_id"))
						businessSetting.edit().putString(
							String.format(Locale.TAIWAN, "%s_%s_%d", dispatchInfo.getSelectedBusiness().getBfleetId(), dispatchInfo.getSelectedCondition().getCode(), dispatchInfo.getSelectedPayMethod().getPayUi()),
							data.getStringExtra("card_id")
						).apply();
					setPaymethod();
					break;
				case 12:
					getDiscountBalance();
					break;
				case 13:
					if (dispatchInfo != null && dispatchInfo.getIsCarCallAgent() != null)
						setCallCarAgent();
					break;
				case 14:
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
				case 15:
					setPaymethod();
					break;
				case 17:
					// The screen closes if the shown origin or destination text no longer matches
					// dispatchInfo.
					if (dispatchInfo != null && ((dispatchInfo.getOrigin() != null && textAddress.getText() != null && !dispatchInfo.getOrigin().getAddress().equals(textAddress.getText())) || (dispatchInfo.getDestination() != null && textDestAddr.getText() != null && !dispatchInfo.getDestination().getAddress().equals(textDestAddr.getText()))))
						finish();
					break;
				case 18: {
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
}
