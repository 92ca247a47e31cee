package com.obtetec.gettaxi.callcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.FixViewPager;
import com.obtetec.util.MapWrapperLayout;
import com.obtetec.util.StrikeThroughSpanTextView;

public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener {


   private TextView textAddress;
   private LinearLayout btnOrigin;
   private MtaxiButton btnOffset;
   private ConstraintLayout constraintLayout;
   private LinearLayout layoutDiscount;
   private TextView textDestAddr;
   private TextView textDestHint;
   private TextView textDiscountTitle;
   private TextView textDiscountBalance;
   private LinearLayout layoutDiscountPending;
   private TextView textDiscountPendingBalance;
   private LinearLayout btnDest;
   private LinearLayout btnDestHint;
   private MtaxiButton btnOpenCoupon;
   private MtaxiButton btnPersonal;
   private MtaxiButton btnPay;
   private MtaxiButton btnOther;
   private LinearLayout btnCoupon;
   private ImageView imgAutoCoupon;
   private MapWrapperLayout mapWrapperLayout;
   private ViewGroup infoWindow;
   private LinearLayout layoutBooking;
   private LinearLayout layoutAddress;
   private MtaxiButton  btnCallCarAgent;

   private TextView textCoupon;
   private TextView textCouponEditDestination;
   private View viewOffset;

   private MtaxiButton btnBack;
   private MtaxiButton btnCallTaxi;
   private MtaxiButton btnDriverMessage;
   private MtaxiButton btnMoreBusiness;
   private MtaxiButton btnPayMethod;
   private MtaxiButton btnRetarget;
   private LinearLayout btnSigning;
   private MtaxiButton btnTip;
   private CheckBox cbBonus;
   private View strokeCoupon;
   private View strokeCouponBalance;
   private View strokeSigning;
   private TabLayout tabBusiness;
   private TextView textArriveTime;
   private TextView textCouponBalance;
   private TextView textDistance;
   private TextView textDuration;
   private TextView textEstimate;
   private StrikeThroughSpanTextView textEstimateFare;
   private TextView textOriginAddr;
   private TextView textSigning;
   private TextView textTip;
   private TextView titleSigning;
   private LinearLayout viewEstimate;
   private FixViewPager viewPager;
   private LinearLayout viewSigning;
   private LinearLayout viewSlide;
   private LinearLayout viewTip;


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
      setResult(0,intent);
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


}
