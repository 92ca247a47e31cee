package com.obtetec.gettaxi.callcar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.maps.GoogleMap;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.PayNewEZPay;
import com.obtetec.gettaxi.pay.PayNewPxPay;
import com.obtetec.gettaxi.pay.iCashPay.PayNewICashPay;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.util.JDialog;
import java.util.ArrayList;


/**
 * Call-car screen. The dialogs here send the user on to pay selection, point top-up, wallet
 * binding or signing settings, each started for a result.
 */
public class CallCarActivity extends DispatchActivity implements
		GoogleMap.OnCameraIdleListener {


	/**
	 * Static, so one balance is shared by every instance of this activity. The dialogs only read
	 * it, and a value below zero counts as not enough points.
	 */
	public static MPointBalance mPointBalance = new MPointBalance();
	/**
	 * Sent to the pay selector as it stands, even if it was never filled.
	 */
	private ArrayList<Integer> needCardEnablePay;

	/**
	 * Sent along with isLockWelfare on every pay-selector path, even while still null.
	 */
	private Welfare selectedWelfare;

	private Dialog bindingAlert;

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
									2);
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
								(dispatchInfo.getSelectedPayMethod().getPayUi() == 5) ? 9
										: 12);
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
									2);
						}
					}
				});
	}

	/**
	 * 提示綁定錢包，或改選付款方式
	 */
	private void showEditEZPayDialog(final String thirdPay) {

		String msg = "", buttonText = "";
		// Matching is against localized string resources, so thirdPay must be one of those exact
		// strings. Any value that is not the EZ or iCash label falls through to the PX texts.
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
									2);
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
						// The binding result comes back to onActivityResult with request code 15.
						startActivityForResult(intent, 15);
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
						startActivityForResult(intent, 3);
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
								(dispatchInfo.getSelectedPayMethod().getPayUi() == 5) ? 9
										:
										12);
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
									2);
						}
					}
				});
	}


}
