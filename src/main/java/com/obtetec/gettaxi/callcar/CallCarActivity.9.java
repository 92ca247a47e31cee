package com.obtetec.gettaxi.callcar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetEstimateFare;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.MapApiType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class CallCarActivity extends DispatchActivity implements
        GoogleMap.OnCameraIdleListener {
	/**
	 * Kept so that a newer fare request can cancel one that is still running.
	 */
	private GetEstimateFare getEstimateFare;
	
	private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler;
    private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler;
    private HashMap<String, String> estimateFareList;
    private DirectionBean normalDirection;
    private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler;
    private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler;
    /**
     * stored coupon preference
     */
    private SharedPreferences bankSetting;
    private MtaxiButton btnCallTaxi;
    private Dialog dialog;
    private LinearLayout btnCoupon;
    /**
     * Reset on every setCouponNew call, and set only when the stored coupon gives way to the auto
     * coupon.
     */
    private boolean isDisableLastCoupon;
    /**
     * setCouponNew returns before touching the coupon UI while this is 0.
     */
    private long lastTimeGetBusyBusiness;
    private TextView textCoupon;
    private GetCouponV6 getCouponV6;
    private ArrayList<PayCouponBean> couponList;
    /**
     * Cleared once an auto coupon dialog from the link has been shown.
     */
    private boolean isInit;
    private View viewOffset;
    private MtaxiButton btnOffset;
    private View strokeCoupon;
    private ImageView imgAutoCoupon;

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
}
